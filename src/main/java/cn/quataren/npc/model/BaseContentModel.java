/*
 * Generic wrapper around one list of T, exposed by getContent; nothing here assigns it.
 */
package cn.quataren.npc.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分页列表：数据在 content 中
 */
public class BaseContentModel<T> implements Serializable {

    private List<T> content;

    public List<T> getContent() {
        return content;
    }

}

/*
 * Fields are public as well as behind getters, and AppApplication reads code and data on them
 * directly.
 */
package cn.quataren.npc.model;

import java.io.Serializable;

/**
 * 门户接口的统一返回：code == 1 为成功，message 为提示，data 为数据
 */
public class BaseResult<T> implements Serializable {

    public int code;
    public String message;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}

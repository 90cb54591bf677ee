/*
 * Holds pType with a getter only; no code here assigns it.
 */
package cn.quataren.npc.bean;

import java.io.Serializable;

/**
 * 极光推送附带的 extras：pType 为消息类型
 */
public class JpushBean implements Serializable {

    private String pType;

    public String getPType() {
        return pType;
    }

}

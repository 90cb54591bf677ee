/*
 * Read-only code and message pair; unlike BaseResult its fields are private and it carries no
 * data.
 */
package cn.quataren.npc.model;

import java.io.Serializable;

public class SmsResult implements Serializable {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}

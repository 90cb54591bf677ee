package cn.quataren.npc.model;

import java.io.Serializable;

public class SmsResult implements Serializable {

    private String message;

    public String getMessage() {
        return message;
    }

}

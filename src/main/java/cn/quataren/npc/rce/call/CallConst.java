package cn.quataren.npc.rce.call;

public class CallConst {

    /**
     * VoIP 最大选择人数
     */
    public static final int VOIP_MAX_SELECT_COUNT = 9;

    public static final int CONFERENCE_MAX_PERSON = 16;

    public static final String ACTION_RESUME_CONFERENCE_CALL = "cn.rongcloud.rce.intent.RESUME_CONFERENCE_CALL";

}

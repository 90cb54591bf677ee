/*
 * Codes for a conference call party's role or event, each holding an int code and a name string,
 * with a lookup from code back to constant.
 */
package cn.quataren.npc.rce.call.conference;

public enum ConferenceAction {

    /**
     * 空
     */
    NONE(-1, "NONE"),

    /**
     * 会议拨打人
     */
    ACTION_CONFERENCE_INITIATOR(1, "ACTION_CONFERENCE_INITIATOR"),

    /**
     * 会议接听人
     */
    ACTION_CONFERENCE_ACCEPTOR(2, "ACTION_CONFERENCE_ACCEPTOR"),


    /**
     * 会议拨打人断开后重新拨打
     */
    ACTION_CONFERENCE_RESUME(3, "ACTION_CONFERENCE_RESUME"),


    /**
     * 收到会议拨打人断开后重新拨打
     */
    ACTION_CONFERENCE_RECEIVED_RESUME(4, "ACTION_CONFERENCE_RECEIVED_RESUME"),

    ;

    int value;
    String msg;

    /**
     * The name passed here matches the constant's own identifier, so getName returns the same text
     * as name().
     */
    private ConferenceAction(int value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return msg;
    }

    /**
     * Linear search by code; any code that is unknown maps to NONE. For example, 3 gives
     * ACTION_CONFERENCE_RESUME and 7 gives NONE.
     */
    static public ConferenceAction valueOf(int value) {
        ConferenceAction status = NONE;
        ConferenceAction[] values = ConferenceAction.values();
        int count = values.length;
        for (int i = 0; i < count; ++i) {
            if (value == (status = values[i]).value)
                return status;
        }
        return NONE;
    }
}

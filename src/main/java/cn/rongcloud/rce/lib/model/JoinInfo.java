/*
 * Records who performed a join and how, for Gson serialization; the type can be set only through
 * the enum and is stored as its number, so SCANNER becomes 1.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * 入群方式的说明，以 JSON 字符串随入群申请（join_info）发送，再随入群审批通知带回。
 */
public class JoinInfo {

    /**
     * 入群方式。
     */
    public enum ActionType {
        // 扫描群二维码
        SCANNER(1);

        private int value;

        ActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @SerializedName("operator_id")
    private String operatorId;
    private int type;

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    /**
     * A null argument throws NullPointerException; no getter reads the stored number back.
     */
    public void setType(ActionType type) {
        this.type = type.getValue();
    }
}

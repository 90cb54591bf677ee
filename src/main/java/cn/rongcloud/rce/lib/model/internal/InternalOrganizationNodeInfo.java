/*
 * Describes one parent-child membership edge in the organization tree, parsed by Gson from
 * snake_case keys. The type and state fields stay as wire integers and are converted on read:
 * types go through OrganizationType and the state goes through the nested MemberState enum. The
 * path list, order and the createDt and updateDt longs are returned as parsed.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 组织树中的一条成员关系（/organization/diff 的一项），存于表 t_organization_member。
 */
public class InternalOrganizationNodeInfo {

    /**
     * 成员关系的状态，已删除的关系会从本地移除。
     */
    public enum MemberState {
        NORMAL(0),
        DELETED(2);

        private int value;

        MemberState(int value) {
            this.value = value;
        }

        /**
         * Only 2 maps to DELETED. Every other number, including unknown ones such as 1, is treated
         * as NORMAL, so such a relation is kept.
         */
        public static MemberState valueOf(int value) {
            return value == DELETED.value ? DELETED : NORMAL;
        }
    }

    @SerializedName("member_uid")
    private String memberUid;
    @SerializedName("member_type")
    private int memberType;
    @SerializedName("member_state")
    private int memberState;
    @SerializedName("parent_uid")
    private String parentUid;
    @SerializedName("parent_type")
    private int parentType;
    /**
     * Ancestor path entries for this node as sent by the server; this stays null if the key is
     * absent from the JSON.
     */
    private List<OrganizationPathInfo> path;
    private int order;
    @SerializedName("create_dt")
    private long createDt;
    @SerializedName("update_dt")
    private long updateDt;

    public String getMemberUid() {
        return memberUid;
    }

    /**
     * The member and parent types are converted on every call rather than cached, so the raw
     * integer stays the single stored value.
     */
    public OrganizationType getMemberType() {
        return OrganizationType.getOrganizationType(memberType);
    }

    public MemberState getMemberState() {
        return MemberState.valueOf(memberState);
    }

    public String getParentUid() {
        return parentUid;
    }

    public OrganizationType getParentType() {
        return OrganizationType.getOrganizationType(parentType);
    }

    public List<OrganizationPathInfo> getPath() {
        return path;
    }

    public int getOrder() {
        return order;
    }

    public long getCreateDt() {
        return createDt;
    }

    public long getUpdateDt() {
        return updateDt;
    }
}

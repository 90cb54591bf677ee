/*
 * Builds strings from organization paths. It produces a display path joined by '>' and id strings
 * in which every id is followed by the ';;;' separator, including ids gathered across several
 * members.
 */
package cn.quataren.npc.rce.contact;

import cn.rongcloud.rce.lib.model.OrganizationMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;

import java.util.List;

public class OrganizationHelper {
    private static final String ID_SPLIT = ";;;";

    public static String getPathString(List<OrganizationPathInfo> pathInfoList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (OrganizationPathInfo organizationPathInfo : pathInfoList) {
            stringBuilder.append(organizationPathInfo.getName()).append(">");
        }
        // Drops the trailing '>', so names A and B give "A>B"; an empty list stays empty.
        if (stringBuilder.length() > 1) {
            stringBuilder = stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        }
        return stringBuilder.toString();
    }

    public static String getPathIdsFromPathInfo(List<OrganizationPathInfo> pathInfoList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (OrganizationPathInfo organizationPathInfo : pathInfoList) {
            stringBuilder.append(organizationPathInfo.getId()).append(ID_SPLIT);
        }
        // The separator is kept after the last id too, so ids 1 and 2 give "1;;;2;;;".
        // Concatenated member strings therefore still have a separator between them.
        return stringBuilder.toString();
    }

    public static String getPathIdsFromMemberInfo(List<OrganizationMemberInfo> memberInfoList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (OrganizationMemberInfo memberInfo : memberInfoList) {
            stringBuilder.append(getPathIdsFromPathInfo(memberInfo.getPath()));
        }
        return stringBuilder.toString();
    }
}

/*
 * Mutable search hit for a company or department, built through setters and carrying no JSON
 * annotations. Besides id, name, portrait and the two counts, it keeps the full pinyin form of the
 * name, the enum type, the ancestor path, and two ints, nameMatchStart and nameMatchEnd, that
 * bound the matched part.
 */
package cn.rongcloud.rce.lib.model;

import java.util.List;

/**
 * 组织（公司、部门）的搜索结果，带名字的匹配范围。
 */
public class SearchOrganizationInfo {

    private String id;
    private String name;
    private String portraitUrl;
    private String namePinYinFull;
    private int count;
    private int excutiveCount;
    private OrganizationType organizationType;
    /**
     * Path list shared by reference with whoever passes it in; setPath does not copy it.
     */
    private List<OrganizationPathInfo> path;
    /**
     * The match bounds are stored as given, with no check against the name's length.
     */
    private int nameMatchStart;
    private int nameMatchEnd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getNamePinYinFull() {
        return namePinYinFull;
    }

    public void setNamePinYinFull(String namePinYinFull) {
        this.namePinYinFull = namePinYinFull;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getExcutiveCount() {
        return excutiveCount;
    }

    public void setExcutiveCount(int excutiveCount) {
        this.excutiveCount = excutiveCount;
    }

    public OrganizationType getOrganizationType() {
        return organizationType;
    }

    public void setOrganizationType(OrganizationType organizationType) {
        this.organizationType = organizationType;
    }

    public List<OrganizationPathInfo> getPath() {
        return path;
    }

    public void setPath(List<OrganizationPathInfo> path) {
        this.path = path;
    }

    public int getNameMatchStart() {
        return nameMatchStart;
    }

    public void setNameMatchStart(int nameMatchStart) {
        this.nameMatchStart = nameMatchStart;
    }

    public int getNameMatchEnd() {
        return nameMatchEnd;
    }

    public void setNameMatchEnd(int nameMatchEnd) {
        this.nameMatchEnd = nameMatchEnd;
    }
}

/*
 * Stores one ancestor of an organization path with its type as the enum's number, which
 * OrganizationType.getOrganizationType turns back into the enum on each read.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 组织路径上的一个节点（公司、部门）。类型以数字保存，与 OrganizationType 的值一致。
 */
public class OrganizationPathInfo {

    private String id;
    private String name;
    private int type;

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

    public OrganizationType getType() {
        return OrganizationType.getOrganizationType(type);
    }

    /**
     * Stores type.getValue(); a null type throws NullPointerException.
     */
    public void setType(OrganizationType type) {
        this.type = type.getValue();
    }
}

/*
 * Immutable id and name pair whose equality and hash depend only on id. Two nodes with the same id
 * but different names therefore collapse to one entry in a HashSet or as a HashMap key.
 */
package cn.quataren.npc.rce.contactx.organization;

/**
 * 组织架构路径上的一个节点（部门或分公司）。两个节点的 id 相同即视为同一节点。
 */
public class OrganizationPathNode {
    private String id;
    private String name;

    public OrganizationPathNode(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OrganizationPathNode)) {
            return false;
        }
        String otherId = ((OrganizationPathNode) o).id;
        // Two null ids count as equal, which matches hashCode returning 0 for a null id.
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}

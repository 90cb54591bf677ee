/*
 * Holds a titled group of FileInfo children plus its expanded flag; the group reports TYPE_GROUP
 * (0) and each child reports TYPE_FILE (1), which is how a multi-type list tells the two levels
 * apart.
 */
package cn.quataren.npc.model.jianyi;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件分组（WORD、EXCEL、PDF ...）：第一级条目，展开后是组内的 FileInfo。
 */
public class SubItem implements MultiItemEntity {

    public static final int TYPE_GROUP = 0;
    public static final int TYPE_FILE = 1;

    private String title;
    /**
     * False by default, so a new group starts unexpanded.
     */
    private boolean expanded;
    /**
     * Starts empty so addSubItem works at once; getSubItems returns this same list, so callers'
     * changes affect the group.
     */
    private List<FileInfo> subItems = new ArrayList<>();

    public SubItem(String title) {
        this.title = title;
    }

    public void addSubItem(FileInfo fileInfo) {
        subItems.add(fileInfo);
    }

    public List<FileInfo> getSubItems() {
        return subItems;
    }

    public String getTitle() {
        return title;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getItemType() {
        return TYPE_GROUP;
    }
}

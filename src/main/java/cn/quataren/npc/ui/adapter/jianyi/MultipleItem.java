/*
 * Pairs a FileInfo with a fixed row type so MultipleItemQuickAdapter can choose the folder or file
 * layout.
 */
package cn.quataren.npc.ui.adapter.jianyi;

import cn.quataren.npc.model.jianyi.FileInfo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 文件浏览列表的一行：itemType 1 为文件夹，2 为文件
 */
public class MultipleItem implements MultiItemEntity {

    public static final int FOLDER = 1;
    public static final int FILE = 2;

    private int itemType;
    private FileInfo fileInfo;

    /**
     * Neither argument is checked; the adapter later reads fileInfo for both types.
     */
    public MultipleItem(int itemType, FileInfo fileInfo) {
        this.itemType = itemType;
        this.fileInfo = fileInfo;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }
}

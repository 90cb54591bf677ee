/*
 * Serves two roles at once: a row stored through FileInfoDao and a child entry in a multi-type
 * list. Its two booleans use getIsX accessors, and isDirectory is also public, so it can be
 * changed without the setter.
 */
package cn.quataren.npc.model.jianyi;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 本机的一个文档，也是表 FILE_INFO（已选附件）的一行，主键为 filePath。
 * 在分组列表中是第二级条目。
 */
public class FileInfo implements MultiItemEntity, Serializable {

    private String fileName;
    private String filePath;
    private long fileSize;
    public boolean isDirectory;
    private String suffix;
    /**
     * Kept as a string; nothing here parses or formats it.
     */
    private String time;
    private boolean isCheck;

    /**
     * Leaves every field at its default: null strings, zero size and false flags.
     */
    public FileInfo() {
    }

    /**
     * Argument order is name, path, size, directory flag, suffix, time, check flag; swapping the
     * two leading strings would compile but store the path as the name.
     */
    public FileInfo(String fileName, String filePath, long fileSize, boolean isDirectory,
                    String suffix, String time, boolean isCheck) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.isDirectory = isDirectory;
        this.suffix = suffix;
        this.time = time;
        this.isCheck = isCheck;
    }

    @Override
    public int getItemType() {
        // Always 1, distinct from the 0 that SubItem returns for groups.
        return SubItem.TYPE_FILE;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean getIsDirectory() {
        return isDirectory;
    }

    public void setIsDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}

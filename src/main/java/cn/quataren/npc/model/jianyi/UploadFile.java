/*
 * Read-only id, name and suffix, with no setters, for one file record.
 */
package cn.quataren.npc.model.jianyi;

import java.io.Serializable;

public class UploadFile implements Serializable {

    private int id;
    private String name;
    private String suffix;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSuffix() {
        return suffix;
    }

}

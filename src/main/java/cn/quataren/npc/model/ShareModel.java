/*
 * Serializable holder for share content: an id, a type, title and body text, a link and an image
 * URI.
 */
package cn.quataren.npc.model;

import java.io.Serializable;

public class ShareModel implements Serializable {
    public int id;
    public int type;
    public String title;
    public String content;
    public String url;
    public String imageUri;
    /**
     * Leaves every field at its default, so callers fill fields one by one.
     */
    public ShareModel() {

    }

    public ShareModel(int id, int type, String title, String content, String url, String imageUri) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUri = imageUri;
    }
}

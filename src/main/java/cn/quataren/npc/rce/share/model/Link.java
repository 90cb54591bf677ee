/*
 * Holds the preview of a shared link as four strings set once in the constructor, with no setters.
 * As filled by LinkPreviewTask, title, description and image may be null while url is set.
 */
package cn.quataren.npc.rce.share.model;

/**
 * 分享链接的预览信息：地址、标题、摘要和配图地址。
 */
public class Link {
    private String url;
    private String title;
    private String description;
    private String image;

    public Link(String url, String title, String description, String image) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}

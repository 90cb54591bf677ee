/*
 * Page of list entries: each ContentBean carries an id, a title, an integer status, a createTime
 * kept as a raw long and an owner name, all readable only through getters.
 */
package cn.quataren.npc.model.yian;

import java.io.Serializable;
import java.util.List;

public class YianObj implements Serializable {

    /**
     * Never assigned here, so getContent can return null.
     */
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean implements Serializable {
        private int id;
        private String title;
        private int status;
        private long createTime;
        private String ownerName;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getStatus() {
            return status;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getOwnerName() {
            return ownerName;
        }

    }

}

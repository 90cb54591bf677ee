/*
 * Page of notification entries; each ContentBean carries an id, three int codes, a title, a body
 * and a creation time, all read-only.
 */
package cn.quataren.npc.model.notify;

import java.io.Serializable;
import java.util.List;

public class MessageNotifyObj implements Serializable {

    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean implements Serializable {
        private int id;
        /**
         * ptype, type and status are independent ints; this class gives none of them a meaning.
         */
        private int ptype;
        private int type;
        private int status;
        private String title;
        /**
         * The entry's own text, unrelated to the outer content list despite the same name.
         */
        private String content;
        private long createTime;

        public int getId() {
            return id;
        }

        public int getPtype() {
            return ptype;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

    }

}

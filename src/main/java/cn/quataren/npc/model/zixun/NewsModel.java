/*
 * Page of news items: each ContentBean carries a title, source, publish date, up to three picture
 * strings, an outgoing url, a channel name and a summary. All values are exposed only through
 * getters. The list is never assigned here, so callers must handle a null list.
 */
package cn.quataren.npc.model.zixun;

import java.io.Serializable;
import java.util.List;

public class NewsModel implements Serializable {

    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean implements Serializable {
        private int id;
        private String title;
        private String source;
        private String pubDate;
        /**
         * Three separate picture fields rather than a list; any of them that was never filled
         * reads as null.
         */
        private String focusPic1;
        private String focusPic2;
        private String focusPic3;
        private String outUrl;
        private String channelName;
        private String summary;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSource() {
            return source;
        }

        public String getPubDate() {
            return pubDate;
        }

        public String getFocusPic1() {
            return focusPic1;
        }

        public String getFocusPic2() {
            return focusPic2;
        }

        public String getFocusPic3() {
            return focusPic3;
        }

        public String getOutUrl() {
            return outUrl;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getSummary() {
            return summary;
        }

    }

}

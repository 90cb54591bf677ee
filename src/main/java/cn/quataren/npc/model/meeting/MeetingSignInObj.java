/*
 * Page wrapper whose entries carry only a relation string; the outer list and each entry have
 * getters only.
 */
package cn.quataren.npc.model.meeting;

import java.io.Serializable;
import java.util.List;

public class MeetingSignInObj implements Serializable {

    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean implements Serializable {
        private String relation;

        public String getRelation() {
            return relation;
        }

    }

}

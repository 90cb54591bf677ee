/*
 * Wraps a list of ContentBean entries, each an id and a name; neither class has setters, so
 * nothing in this code assigns them.
 */
package cn.quataren.npc.model;

import java.io.Serializable;
import java.util.List;

public class CategoryObj implements Serializable {

    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }

}

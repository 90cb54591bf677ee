/*
 * Immutable value: the constructor sets id and name once, and the class only offers getters
 * afterwards.
 */
package cn.quataren.npc.event;

/**
 * 稿件选中的下一位审核人
 */
public class PostSendUserEvent {

    private String id;
    private String name;

    public PostSendUserEvent(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

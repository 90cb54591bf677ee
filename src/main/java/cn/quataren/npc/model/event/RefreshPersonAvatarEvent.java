/*
 * Immutable event carrying a new avatar URL for subscribers to show.
 */
package cn.quataren.npc.model.event;

public class RefreshPersonAvatarEvent {
    private String avatarUrl;

    public RefreshPersonAvatarEvent(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}

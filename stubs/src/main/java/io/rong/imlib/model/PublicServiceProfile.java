// Stand-in for the IM SDK: the profile of a public service (an app account that posts to users).
package io.rong.imlib.model;

import android.net.Uri;

public class PublicServiceProfile {
    private String targetId;
    private String name;
    private String introduction;
    private Uri portraitUri;
    private Conversation.ConversationType publicServiceType;
    private PublicServiceMenu menu;

    public PublicServiceProfile() {
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(Uri portraitUri) {
        this.portraitUri = portraitUri;
    }

    public Conversation.ConversationType getConversationType() {
        return publicServiceType;
    }

    public void setPublicServiceType(Conversation.ConversationType publicServiceType) {
        this.publicServiceType = publicServiceType;
    }

    public PublicServiceMenu getMenu() {
        return menu;
    }

    public void setMenu(PublicServiceMenu menu) {
        this.menu = menu;
    }
}

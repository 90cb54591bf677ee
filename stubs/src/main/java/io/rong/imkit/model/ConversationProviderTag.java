// Stand-in for the IM SDK's UI kit: marks a conversation-list provider with the conversation type
// it draws (ConversationType.getName(), e.g. "private") and where the row puts the portrait.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConversationProviderTag {
    String conversationType();

    /** 1: portrait on the left. */
    int portraitPosition() default 1;
}

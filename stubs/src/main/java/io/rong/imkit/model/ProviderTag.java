// Stand-in for the IM SDK's UI kit: marks a message provider with the content class it draws and
// how the conversation screen places its bubble.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    /** The conversation list prefixes the summary with the sender's name (group chats). */
    boolean showSummaryWithName() default true;

    boolean centerInHorizontal() default false;

    boolean showPortrait() default true;

    boolean showProgress() default true;
}

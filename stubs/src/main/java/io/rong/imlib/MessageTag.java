// Stand-in for the IM SDK: the annotation that names a message type; written from the app's call sites.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Not stored, not counted: delivered to the listeners only. */
    int NONE = 0;
    /** Stored in the conversation's history. */
    int ISPERSISTED = 1;
    /** Counted as unread (stored too). */
    int ISCOUNTED = 2;
    /** A transient status message: delivered to the listeners only. */
    int STATUS = 16;

    String value();

    int flag() default ISPERSISTED;
}

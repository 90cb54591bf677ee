// Stand-in for the IM SDK: the base of the notices shown in the middle of a chat.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public abstract class NotificationMessage extends MessageContent {
}

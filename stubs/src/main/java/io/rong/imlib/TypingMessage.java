// Stand-in for the IM SDK: the typing status of a user in a conversation.
package io.rong.imlib;

public class TypingMessage {

    public static class TypingStatus {
        private final String userId;
        private final String typingContentType;
        private final long sentTime;

        public TypingStatus(String userId, String typingContentType, long sentTime) {
            this.userId = userId;
            this.typingContentType = typingContentType;
            this.sentTime = sentTime;
        }

        public String getUserId() {
            return userId;
        }

        /** The object name of the content being typed, e.g. "RC:TxtMsg" or "RC:VcMsg". */
        public String getTypingContentType() {
            return typingContentType;
        }

        public long getSentTime() {
            return sentTime;
        }
    }
}

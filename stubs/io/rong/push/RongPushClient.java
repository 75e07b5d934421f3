/*
 * Only NONE and PRIVATE, unlike the library's enum.
 */
package io.rong.push;

/**
 * Stand-in for RongCloud IM's push client (not the real library): only the conversation types a push
 * notification names.
 */
public class RongPushClient {

    public enum ConversationType {
        NONE("none"),
        PRIVATE("private");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}

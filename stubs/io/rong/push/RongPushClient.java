package io.rong.push;

/**
 * Stand-in for RongCloud IM's push client (not the real library): only the conversation types a push
 * notification names.
 */
public class RongPushClient {

    public enum ConversationType {
        NONE(0, "none"),
        PRIVATE(1, "private");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }
}

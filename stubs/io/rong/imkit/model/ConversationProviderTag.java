package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for RongCloud IM kit's ConversationProviderTag (not the real library): names the
 * conversation type (ConversationType.getName()) a conversation item provider draws.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConversationProviderTag {
    String conversationType();

    /** 1: portrait on the left, 2: on the right. */
    int portraitPosition() default 1;
}

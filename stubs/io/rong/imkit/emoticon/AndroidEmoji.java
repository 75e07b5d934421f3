package io.rong.imkit.emoticon;

import android.text.SpannableStringBuilder;

/**
 * Stand-in for RongCloud IM kit's AndroidEmoji (not the real library): the kit's emoji are the
 * platform's own Unicode emoji, which the system font draws, so text needs no image spans.
 */
public class AndroidEmoji {

    /** The emoji the emoji tab offers: the Unicode emoticons block. */
    static final int FIRST_EMOJI = 0x1F600;
    static final int LAST_EMOJI = 0x1F64F;

    public static SpannableStringBuilder ensure(String input) {
        return new SpannableStringBuilder(input != null ? input : "");
    }
}

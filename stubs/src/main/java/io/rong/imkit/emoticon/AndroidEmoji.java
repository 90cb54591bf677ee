// Stand-in for the IM SDK's UI kit: prepares text for display with emoji. The platform's fonts draw
// emoji themselves, so the text is kept as it is.
package io.rong.imkit.emoticon;

import android.text.SpannableStringBuilder;

public class AndroidEmoji {

    public static SpannableStringBuilder ensure(String input) {
        return new SpannableStringBuilder(input == null ? "" : input);
    }
}

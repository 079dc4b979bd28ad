package com.pelnora.message.mychat.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * 表情文字。The app ships no smiley codes or images, so the text comes back unchanged, as a
 * Spannable.
 */
public class SmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Returns the same object when it is already Spannable, so its spans are kept. Otherwise
        // the text is wrapped in a new SpannableString.
        return text instanceof Spannable ? (Spannable) text : new SpannableString(text);
    }
}

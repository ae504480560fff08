/*
 * Colours mentions and topics in a text with the app's blue. Each match of PATTERN gets its own
 * foreground span on a SpannableString copy of the text.
 */
package com.melmezo.android.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.melmezo.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字中的 @昵称 和 #话题# 标成蓝色
 */
public class RichTextUtils {

    private static final Pattern PATTERN = Pattern.compile("@[^\\s@#]+|#[^#\\s]+#");

    public static CharSequence getRichText(Context context, String text) {
        SpannableString span = new SpannableString(text);
        int color = ContextCompat.getColor(context, R.color.dh_blue);
        Matcher matcher = PATTERN.matcher(text);
        while (matcher.find()) {
            // The span is exclusive on both sides, so text inserted at a match's edges is not
            // coloured.
            span.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}

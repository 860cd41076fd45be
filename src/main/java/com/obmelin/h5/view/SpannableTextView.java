/*
 * Joins items into one styled text. Each item's text is appended in list order, and a color span
 * is set exactly over the characters just added. For example, "ab" in red then "c" in blue gives
 * red over 0..2 and blue over 2..3.
 */
package com.obmelin.h5.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * A TextView that shows a list of items as one text, each item in its own colour.
 */
public class SpannableTextView extends TextView {

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpannableText(List<SpannableItem> items) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (SpannableItem item : items) {
            int start = builder.length();
            builder.append(item.text);
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing onto the text appended right after
            // it, which is the next item.
            builder.setSpan(new ForegroundColorSpan(item.color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }

    public static class SpannableItem {
        public String text;
        public int color;

        public SpannableItem(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }
}

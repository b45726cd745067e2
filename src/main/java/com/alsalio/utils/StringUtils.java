/*
 * Rewrites styling spans in place on a Spannable: link spans become non-underlined links, italic
 * style spans lose their italic, and the first foreground color span becomes black. Each public
 * method changes the object it is given and returns that same instance, so calls can be chained.
 */
package com.alsalio.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import com.alsalio.helpers.URLSpanNoUnderline;

public class StringUtils {

    /**
     * Each URLSpan is swapped for a URLSpanNoUnderline with the same URL over the same start and
     * end. The new span is set with flags 0, so the old span's flags are not carried over. The
     * span array is fetched before the loop, so removing and adding spans inside the loop does not
     * disturb the iteration.
     */
    public static Spannable removeLinksUnderlines(Spannable content)
    {
        URLSpan[] urlSpans = content.getSpans(0, content.length(), URLSpan.class);
        if (urlSpans != null && urlSpans.length > 0) {
            for (URLSpan urlSpan : urlSpans) {
                int start = content.getSpanStart(urlSpan);
                int end = content.getSpanEnd(urlSpan);

                content.removeSpan(urlSpan);
                URLSpan urlSpanNoUnderline = new URLSpanNoUnderline(urlSpan.getURL());
                content.setSpan(urlSpanNoUnderline, start, end, 0);
            }
        }

        return content;
    }

    public static Spannable removeItalic(Spannable content)
    {
        StyleSpan[] styleSpans = content.getSpans(0, content.length(), StyleSpan.class);
        if (styleSpans != null && styleSpans.length > 0) {
            for (StyleSpan styleSpan : styleSpans) {
                // Only italic variants change: ITALIC becomes NORMAL and BOLD_ITALIC becomes BOLD,
                // which keeps the bold. Plain BOLD and NORMAL spans fall through unchanged.
                switch (styleSpan.getStyle()) {
                    case Typeface.ITALIC:
                        replaceSpan(content, styleSpan, Typeface.NORMAL);
                        break;
                    case Typeface.BOLD_ITALIC:
                        replaceSpan(content, styleSpan, Typeface.BOLD);
                        break;
                }
            }
        }
        return content;
    }

    public static Spannable removeAnotherTextColors(Spannable content)
    {
        // Which span counts as first follows the order getSpans returns; text with no color spans
        // is returned as it is.
        ForegroundColorSpan[] fSpans = content.getSpans(0, content.length(), ForegroundColorSpan.class);
        if (fSpans != null && fSpans.length > 0) {
            // Only the first color span is replaced
            ForegroundColorSpan fcSpan = fSpans[0];
            int start = content.getSpanStart(fcSpan);
            int end = content.getSpanEnd(fcSpan);

            content.removeSpan(fcSpan);
            ForegroundColorSpan fcSpanBlack = new ForegroundColorSpan(Color.BLACK);
            content.setSpan(fcSpanBlack, start, end, 0);

        }
        return content;
    }

    /**
     * Replaces one StyleSpan with a new span of replacementStyle over the exact range the old one
     * covered. The range is read before removal because getSpanStart returns -1 for a span that is
     * no longer attached.
     */
    private static Spannable replaceSpan(Spannable content, StyleSpan styleSpan, int replacementStyle)
    {
        int start = content.getSpanStart(styleSpan);
        int end = content.getSpanEnd(styleSpan);

        content.removeSpan(styleSpan);

        StyleSpan newStyleSpan = new StyleSpan(replacementStyle);
        content.setSpan(newStyleSpan, start, end, 0);

        return content;
    }
}

/*
 * Builds a SpannableString of the text in which each case-insensitive occurrence of a keyword is
 * coloured red. A null text gives an empty string.
 */
package com.evvitor.baselibrary.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 关键字高亮
 */
public class KeywordUtil {

    /**
     * 文本中与关键字相同的部分（不分大小写）标为红色
     */
    public static SpannableString matcherSearchTitle(String text, String keyword) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        if (text == null || keyword == null || keyword.isEmpty()) return s;
        // Pattern.quote makes the keyword literal, so "a.b" does not match "axb". Matches do not
        // overlap: "aa" in "aaa" marks only the first two characters.
        Matcher m = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(s);
        while (m.find()) {
            s.setSpan(new ForegroundColorSpan(Color.RED), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}

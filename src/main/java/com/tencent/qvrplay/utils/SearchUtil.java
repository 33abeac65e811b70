/*
 * Text and keyboard helpers for search. They trim whitespace using a wider set of blank characters
 * and match text without regard to case. They highlight the first keyword match by building HTML.
 * They show, hide and query the soft keyboard through InputMethodManager.
 */
package com.tencent.qvrplay.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.component.log.QLog;

/**
 *
 * 搜索组件用到的各种辅助方法
 */
public final class SearchUtil {

    private static final String TAG = "SearchUtil";

    private SearchUtil() {
    }

    /**
     * 清理掉字符串前后的空白字符
     */
    public static String trimWhitespace(String string) {
        if (!TextUtils.isEmpty(string)) {
            // Trace: "  ab " gives start 2 and end 3, so "ab". An all-blank string drives start
            // past end and yields "". Null or empty input is returned unchanged.
            int start = 0;
            int end = string.length() - 1;
            while (start <= end && isWhitespaceChar(string.charAt(start))) {
                start++;
            }
            while (end > start && isWhitespaceChar(string.charAt(end))) {
                end--;
            }
            if (!(start == 0 && end == string.length() - 1)) {
                string = string.substring(start, end + 1);
            }
        }
        return string;
    }

    /**
     * 判断一个字符是否为空白字符
     *
     * 小于'!'的字符以及0x7F-0xA0之间的字符视为空白符
     */
    private static boolean isWhitespaceChar(char c) {
        // Covers the space and every control character below it, plus DEL, the C1 controls and the
        // no-break space.
        return (c < '!') || (c > '~' && c < '\u00a1');
    }

    /**
     * 忽略大小写的检测字符串包含
     */
    public static boolean containsIgnoreCase(String text, String keyword) {
        // Both sides are uppercased with the default locale; the result is false whenever either
        // string is null or empty.
        return !TextUtils.isEmpty(text) && !TextUtils.isEmpty(keyword) &&
                text.toUpperCase().contains(keyword.toUpperCase());
    }

    /**
     * 将字符串中的搜索关键字高亮显示
     *
     * @param text   原始文本
     * @param keyword 搜索关键字
     */
    public static Spanned highlightKeyword(Context context, String text, String keyword) {
        // text and keyword must be non-null. Only the first case-insensitive match is highlighted:
        // "Hello World" with "wor" gives index 6 and the parts "Hello ", "Wor" and "ld", with the
        // middle part in the highlight color.
        int index = text.toUpperCase().indexOf(keyword.toUpperCase());
        int len = keyword.length();
        Spanned spanned;

        StringBuilder sb = new StringBuilder();

        String color = context.getResources().getString(R.string.search_highlight_color_html);
        String nomalColor = context.getResources().getString(R.string.search_nomal_color_html);

        if (index != -1) {
            String pre = text.substring(0, index);
            String cur = text.substring(index, index + len);
            String subfix = text.substring(index + len);
            spanned = Html.fromHtml(sb.append(wrapFontColor(pre,nomalColor))
                    .append(wrapFontColor(cur,color))
                    .append(wrapFontColor(subfix,nomalColor)).toString());
        } else {
            spanned = Html.fromHtml(sb.append(wrapFontColor(text,nomalColor)).toString());
        }

        return spanned;
    }

    private static String wrapFontColor(String text,String color){
        // Escapes the text so that characters such as '<' show literally instead of being read as
        // markup by Html.fromHtml; the color value gets a '#' prefix here.
        return String.format("<font color=\"#%s\">%s</font>", color, TextUtils.htmlEncode(text));
    }

    /**
     * 获取输入法管理类
     */
    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 显示软键盘
     *
     * @param view    软键盘调起后和view相关联
     */
    public static void showSoftInput(Context context, View view) {
        InputMethodManager manager = getInputMethodManager(context);
        // Asks for the keyboard only when the view is visible and already focused, and forces it
        // open with SHOW_FORCED.
        if (manager != null && view != null && view.getVisibility() == View.VISIBLE
                && view.isFocused()) {
            manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 隐藏输入法键盘
     */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager manager = getInputMethodManager(context);
        if (manager != null) {
            // Any exception, including one raised by a null view, is logged instead of thrown.
            try {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception e) {
                QLog.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * 确认是否输入软键盘已经调起
     */
    public static boolean isSoftInputActive(Context context) {
        InputMethodManager manager = getInputMethodManager(context);
        return manager != null && manager.isActive();
    }
}

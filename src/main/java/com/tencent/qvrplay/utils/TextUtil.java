/*
 * Static string helpers covering several jobs. They format counts and speeds with localized unit
 * words. They join and split by commas or a given separator. They parse numbers leniently, pad
 * with zeros, compare values that may be null, and strip whitespace and full-width-space indents.
 * UNIT_NAMES is filled once from string resources when the class loads and is read only by
 * formatCount.
 */
package com.tencent.qvrplay.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.tencent.qvrplay.R;
import com.tencent.qvrplay.app.QQVRBrowserApp;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {

    /**
     * Entries 0 to 2 are trailing words picked by formatCount's index, and entries 3 to 5 are
     * magnitude words; if reading the resources fails, the remaining entries stay null.
     */
    private static String[] UNIT_NAMES = new String[6];

    static {
        try {
            UNIT_NAMES[0] = QQVRBrowserApp.getInstance().getString(R.string.download);
            UNIT_NAMES[1] = QQVRBrowserApp.getInstance().getString(R.string.update);
            UNIT_NAMES[2] = QQVRBrowserApp.getInstance().getString(R.string.empty_string);
            UNIT_NAMES[3] = QQVRBrowserApp.getInstance().getString(R.string.bout);
            UNIT_NAMES[4] = QQVRBrowserApp.getInstance().getString(R.string.ten_thousnd);
            UNIT_NAMES[5] = QQVRBrowserApp.getInstance().getString(R.string.one_hundred_million);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static final Spanned EMPTY = new SpannableString("");

    public static String removeWhitespace(String in) {
        if (in == null)
            return null;
        // \s* matches any run of whitespace, so the tab, CR and LF alternatives are already
        // covered; " a b" becomes "ab".
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(in);
        return m.replaceAll("");
    }

    /**
     * 数字文本格式化
     * @param howMuch
     * @param index  后续文案
     */
    public static String formatCount(long howMuch, int index) {
        // Negative counts give null. index must be non-negative: index % 3 picks UNIT_NAMES[0..2],
        // and a negative remainder would be out of range.
        if (howMuch < 0) {
            return null;
        }

        double number;
        DecimalFormat formatter;
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder unit = new StringBuilder();

        //小于1万：直接显示整数 例如：547
        if (howMuch < 10000) {
            // Trace: 547 gives "547" followed by UNIT_NAMES[3] and the trailing word.
            number = (double) howMuch;
            formatter = new DecimalFormat("#0");
            unit.append(UNIT_NAMES[3]); //次 下一部 等量词
        }

        //1万-10万：保留一位小数 例如：5.1万
        else if (howMuch < 100000) {
            // 51234 gives 5.1234, printed as "5.1" with UNIT_NAMES[4].
            number = (double) howMuch / 10000;
            formatter = new DecimalFormat("#0.0"); //保留一位小数点
            unit.append(UNIT_NAMES[4]);
        }

        //10万-1亿：直接显示整的万位 例如：176万
        else if (howMuch < 100000000) {
            // Integer division truncates: 1769999 gives 176 with UNIT_NAMES[4].
            number = howMuch / 10000;
            formatter = new DecimalFormat("#0");
            unit.append(UNIT_NAMES[4]);
        }

        //1亿-10亿：保留一位小数
        else if (howMuch < 1000000000) {
            number = (double) howMuch / 100000000;
            formatter = new DecimalFormat("#0.0");
            unit.append(UNIT_NAMES[5]);
        }

        //10亿及以上：直接显示整的亿位 例如：176亿
        else {
            number = howMuch / 100000000;
            formatter = new DecimalFormat("#0");
            unit.append(UNIT_NAMES[5]);
        }

        // Indexes 0, 3 and 6 all pick UNIT_NAMES[0].
        unit.append(UNIT_NAMES[index % 3]);

        stringBuilder.append(formatter.format(number)).append(unit);

        return stringBuilder.toString();
    }

    public static String joinWithComma(List<String> tags) {
        StringBuilder sb = new StringBuilder();
        for (String tag : tags) {
            // Every tag, the last one included, is followed by a comma: [a, b] gives "a,b,". A
            // null list throws.
            sb.append(tag + ",");
        }
        return sb.toString();
    }

    public static ArrayList<String> splitToList(String field) {
        ArrayList<String> list = new ArrayList<String>();
        // Empty pieces are dropped, so "a,,b," (and so joinWithComma's output) gives [a, b]; null
        // or empty input gives an empty list.
        if(!TextUtils.isEmpty(field)) {
            String[] tags = field.split(",");
            for(int i = 0; i < tags.length; i++) {
                if(!TextUtils.isEmpty(tags[i])) {
                    list.add(tags[i]);
                }
            }
        }
        return list;
    }

    public static boolean isFirstNonEmpty(List<String> list) {
        // True only for a non-null, non-empty list whose first element is non-null and non-empty.
        if(list != null && list.size() > 0 && !TextUtils.isEmpty(list.get(0))) {
            return true;
        }
        return false;
    }
    
    public static String formatSpeedRounded(double fileSize) {
        // Math.round rounds half up to a long: 2.5 gives "3" followed by the unit string.
        return Math.round(fileSize) + QQVRBrowserApp.getInstance().getString(R.string.down_page_speed_unit);
    }

    public static String formatSpeedDecimal(double fileSize) {
        DecimalFormat fileSizeDecimalFormat = new DecimalFormat("#0.0");
        return fileSizeDecimalFormat.format(fileSize) + QQVRBrowserApp.getInstance().getString(R.string.down_page_speed_unit);
    }

    public static boolean equalsNullable(String a, String b){
        // Both null counts as equal; a null a with a non-null b gives false.
        if(a == null && b == null){
            return true;
        }else if(a != null){
            return a.equals(b);
        }else{
            return false;
        }
    }

    public static long parseLong(String s) {
        long lret = 0;
        try {
            // Any parse failure, including null input, yields 0, so a stored "0" cannot be told
            // apart from a failure.
            lret = Long.parseLong(s);
        } catch (Exception e) {

        }

        return lret;
    }

    public static int parseInt(String s) {
        return parseIntOrDefault(s, 0);
    }

    public static int parseIntOrDefault(String str, int defaultValue) {
        int ret = defaultValue;
        try {
            // "12" gives 12; "1.5", "" or null give defaultValue.
            ret = Integer.parseInt(str);
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * 格式化数值，将一位数、两位数填充至3位，如果小于0则返回000
     * @param the_int
     */
    public static String padToThreeDigits(int the_int) {
        if (the_int < 0) {
            return "000";
        }
        StringBuilder result = new StringBuilder();
        // 7 gives "007", 42 gives "042", and 1234 gets no padding.
        if (the_int < 10) {
            result.append("00");
        } else if (the_int < 100) {
            result.append("0");
        }
        return result.append(the_int).toString();
    }
    
    /**
     * 格式化数值，将一位数填充至2位，如果小于0则返回00
     * @param the_int
     */
    public static String formatTwoDigits(int the_int) {
        if (the_int < 0) {
            return "00";
        }
        return String.format("%02d", the_int);
    }

    /**
     * <p>Gets an array of Strings, separated by the specified separator. Adjacent
     * separators result in an empty String in the array; empty Strings at the end are removed.</p>
     *
     * <pre>
     * TextUtil.splitBySeparator(null, *)         = null
     * TextUtil.splitBySeparator("", *)           = []
     * TextUtil.splitBySeparator("a.b.c", ".")    = ["a", "b", "c"]
     * TextUtil.splitBySeparator("a..b.c", ".")   = ["a", "", "b", "c"]
     * TextUtil.splitBySeparator("a:b:c", ".")    = ["a:b:c"]
     * TextUtil.splitBySeparator("a b c", " ")    = ["a", "b", "c"]
     * </pre>
     *
     * @param str       the String to parse, may be null
     * @param separator String containing the String to be used as a separator, may be null
     * @return an array of parsed Strings, <code>null</code> if the String or the separator is null or the separator is empty
     */
    public static String[] splitBySeparator(String str, String separator) {
        if (str == null || separator == null || separator.length() == 0) {
            return null;
        }

        final ArrayList<String> subStrings = new ArrayList<String>();
        int substrBegin = 0, substrEnd = 0;
        while (true) {
            // Each pass takes the piece up to the next separator and resumes just past it. When no
            // separator is left, the rest of the string is added and the loop ends, so "" yields
            // one empty piece.
            substrEnd = str.indexOf(separator, substrBegin);
            if (substrEnd < 0) {
                subStrings.add(str.substring(substrBegin));
                break;
            }
            subStrings.add(str.substring(substrBegin, substrEnd));
            substrBegin = substrEnd + separator.length();
        }
        // excludes the last empty String after the last separator
        for (int i = subStrings.size() - 1; i >= 0; i--) {
            // "a.b.." splits into a, b, "" and "", and both trailing empties are removed; an input
            // of "" becomes an empty array.
            if (subStrings.get(i).length() == 0) {
                subStrings.remove(i);
            } else {
                break;
            }
        }

        return subStrings.toArray(new String[]{});
    }

    /**
     * 用separator将list中的string连接起来，比如 TextUtil.joinWithSeparator(":", Arrays.asList("aaa", "bbb", "ccc"))= "aaa:bbb:ccc"
     * @param separator
     * @param list
     */
    public static String joinWithSeparator(String separator, List<String> list) {
        if (list == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        // The separator goes only between elements: an empty list gives "", and one element gives
        // that element alone.
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i != list.size() - 1) {
                sb.append(separator);
            }
        }

        return new String(sb);
    }

    public static String joinUrlEncoded(String separator, List<String> list) {
        if (list == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            String urlEncoded = list.get(i);
            // Null and empty entries are skipped and take no separator: ["a b", "", "c&d"] with
            // "," gives "a+b,c%26d". The one-argument encode uses the platform default charset.
            if (!TextUtils.isEmpty(urlEncoded)) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(URLEncoder.encode(urlEncoded));
            }
        }

        return new String(sb);
    }

    public static String emptyToNullString(String s) {
        return TextUtils.isEmpty(s) ? "null" : s;
    }

    public static String stripFullWidthIndentLines(String src){
        if(src != null){
            // split drops trailing empty lines. Each kept line is trimmed, loses its leading
            // full-width spaces (U+3000) and gets a newline appended, the last one included.
            String[] split = src.split("\n");
            String result = "";
            for(String s:split){
                if(s!=null){
                    // trim removes only characters up to the ASCII space, so the loop below strips
                    // the full-width spaces.
                    s = s.trim();
                    int i = 0;
                    for(i=0;i < s.length();i++){
                        if(s.charAt(i) != '　'){
                            break;
                        }
                    }
                    result += ((i<s.length())?s.substring(i):s) + "\n";
                }
            }
            return result;
        }
        return src;
    }

    public static String stripFullWidthIndent(String src){
        if(src != null){
                    // Same trim-then-skip as stripFullWidthIndentLines, applied once to the whole
                    // string with no newline added; null gives null.
                    src = src.trim();
                    int i = 0;
                    for(i=0;i < src.length();i++){
                        if(src.charAt(i) != '　'){
                            break;
                        }
                    }
                    return ((i<src.length())?src.substring(i):src);
        }
        return null;
    }
}

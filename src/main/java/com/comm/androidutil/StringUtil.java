/*
 * Static string helpers for null-safe comparison and emptiness checks, and for joining arrays and
 * lists with separators and optional numbering. Others pull parts out of strings: text between two
 * markers, the host of a URL, or an eight-digit date from an ID string. A few helpers work with
 * Android TextViews and spans. The only shared state is the compiled integer pattern and the
 * yyyyMMdd formatter.
 */
package com.comm.androidutil;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * The sign is optional and digits may number zero or more, so "-12" and "7" match, and so do
     * "" and a lone "+".
     */
    final static Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
    /**
     * Parses and formats the eight-digit yyyyMMdd dates used by getIDcardAge.
     */
    final static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");


    /**
     * Null or no arguments give "". A single argument is returned as is, even if null. With more
     * arguments, StringBuilder appends any null element as "null".
     */
    public static String addString(String... strs) {
        if (strs == null || strs.length == 0) {
            return "";
        } else if (strs.length == 1) {
            return strs[0];
        }
        StringBuilder sb = new StringBuilder();
        for (String str : strs) {
            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * True when both are the same reference, including both null; otherwise the result comes from
     * first.equals.
     */
    public static boolean equals(Object first, Object second) {
        return (first == second) || (first != null && first.equals(second));
    }

    /**
     * Returns the text between the first start and the next end after it, so "a[b]c" with "[" and
     * "]" gives "b"; returns null if either marker is missing.
     */
    public static String extract(String content, String start, String end) {
        int indexStart = content.indexOf(start);
        if (indexStart == -1) {
            return null;
        }
        // The end search begins after start, so "x|y|z" with "|" for both markers gives "y".
        int newIndex = indexStart + start.length();
        indexStart = newIndex;
        newIndex = content.indexOf(end, newIndex);
        if (newIndex == -1) {
            return null;
        }
        return content.substring(indexStart, newIndex);
    }

    /**
     * A null or empty main falls back to defValue.
     */
    public static String getFirstStr(String main, String defValue) {
        return notNull(main) ? main : defValue;
    }

    public static String getHost(String url) {
        if (url == null) {
            return "";
        }
        int startIndex;
        if ((startIndex = url.indexOf("//")) < 0) {
            startIndex = 0;
        } else {
            startIndex += 2;
        }
        String temp = url.substring(startIndex);
        // Each cut needs the mark at an index above 0, so a leading "/", "?" or ":" is kept.
        if ((startIndex = temp.indexOf("/")) > 0) {
            temp = temp.substring(0, startIndex);
        }
        if ((startIndex = temp.indexOf("?")) > 0) {
            temp = temp.substring(0, startIndex);
        }
        if ((startIndex = temp.indexOf(":")) > 0) {
            temp = temp.substring(0, startIndex);
        }
        return temp;
    }

    /**
     * Builds an HTML font tag; main and color are inserted as given, without escaping.
     */
    public static String getHtmlStr(String main, String color) {
        return "<font color=\"" + color + "\">" + main + "</font>";
    }

    /**
     * Returns the date held in characters 6 to 13 as year-month-day without leading zeros, so
     * "19900105" there gives "1990-1-5". Returns null for 15 or fewer characters, a leading '0',
     * non-numeric text, a month above 12, a day above 31, or a date after today.
     */
    public static String getIDcardAge(String cardno) {
        if (cardno == null) {
            return null;
        } else if (cardno.length() <= 15) {
            return null;
        }
        String birth_y = cardno.substring(6, 14);
        if (birth_y.charAt(0) == '0') {
            return null;
        }
        try {
            // Parsed only so that non-numeric text throws and the catch below returns null.
            Integer.parseInt(birth_y);
            Calendar calendar = Calendar.getInstance();
            int birth = Integer.parseInt(birth_y.substring(0, 4));
            if (birth > calendar.get(Calendar.YEAR)) {
                return null;
            }
            birth = Integer.parseInt(birth_y.substring(4, 6));
            int birthDay = Integer.parseInt(birth_y.substring(6));
            if (birth > 12 || birthDay > 31) {
                return null;
            } else if (simpleDateFormat.parse(birth_y).getTime() > simpleDateFormat.parse(simpleDateFormat.format(new Date())).getTime()) {
                return null;
            }
            return Integer.parseInt(birth_y.substring(0, 4)) + "-" + Integer.parseInt(birth_y.substring(4, 6)) + "-" + Integer.parseInt(birth_y.substring(6));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Prefixes indentFlag placeholder characters so the visible text starts after that many
     * character widths; a zero or negative indentFlag leaves num at 0, an empty span and no
     * indent.
     */
    public static SpannableStringBuilder getIndentString(int indentFlag, CharSequence data) {
        SpannableStringBuilder ss = new SpannableStringBuilder();
        int num = 0;

        if (indentFlag > 0) {
            for (int i = 0; i < indentFlag; i++) {
                ss.append("字");
            }
            num = indentFlag;
        }

        ss.append(data);

        // 缩进占位字符设为透明
        ss.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, num, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Joins data[startIndex] up to, but not including, data[endIndex] with split, so ",",
     * {"a","b","c"}, 0, 2 gives "a,b". Returns "" when the range is empty or starts past the
     * array. endIndex must not exceed data.length.
     */
    public static String getString(String split, String[] data, int startIndex, int endIndex) {
        if (startIndex < data.length && endIndex > startIndex) {
            StringBuilder sb = new StringBuilder();
            if (split == null) {
                split = "";
            }
            for (int i = startIndex; i < endIndex; i++) {
                sb.append(data[i]);
                sb.append(split);
            }
            // Drops the separator added after the last element.
            return sb.substring(0, sb.length() - split.length());
        }
        return "";
    }

    /**
     * Two nulls count as contained; a single null gives false.
     */
    public static final boolean isContains(String text, String part) {

        if (text == part) {
            return true;
        }

        if (text == null || part == null) {
            return false;
        }

        return text.contains(part);
    }

    public static final boolean isEquals(String first, String second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return first.equals(second);
    }

    public static boolean isInteger(String str) {
        return pattern.matcher(str).matches();
    }

    public static boolean isNull(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * True only for a non-empty string of ASCII '0' to '9'; signs, spaces and other digit forms
     * fail.
     */
    public static boolean isPhoneCodeStr(String str) {
        if (str != null && str.length() > 0) {
            for (int i = 0; i < str.length(); i++) {
                char temp = str.charAt(i);
                if (temp < '0' || temp > '9') {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Joins items with split and, if needNumber, numbers them from 1, so ["x","y"], ", ", true
     * gives "1.x, 2.y". A single item is returned bare, with no number. Null or empty data gives
     * an empty builder, and a null split means no separator.
     */
    public static StringBuilder listToString(List<?> data, String split, boolean needNumber) {
        StringBuilder sb = new StringBuilder();
        if (data != null && data.size() > 0) {
            if (data.size() == 1) {
                return sb.append(data.get(0));
            }
            if (needNumber) {
                sb.append("1.");
            }
            sb.append(data.get(0).toString());
            for (int i = 1; i < data.size(); i++) {
                if (split != null) {
                    sb.append(split);
                }
                if (needNumber) {
                    sb.append((i + 1) + ".");
                }
                sb.append(data.get(i).toString());
            }
        }
        return sb;
    }

    /**
     * A null list gives an empty array; each element must be non-null because toString is called
     * on it.
     */
    public static String[] listToStrings(ArrayList<?> list) {
        if (list != null) {
            int size = list.size();
            String[] str = new String[size];
            for (int i = 0; i < size; i++) {
                str[i] = list.get(i).toString();
            }
            return str;
        } else {
            return new String[0];
        }
    }

    /**
     * Exact comparison, so 0.1 + 0.2 and 0.3 count as changed.
     */
    public static boolean noChange(double first, double second) {
        return first == second;
    }

    public static boolean notNull(String str) {
        return str != null && str.length() > 0;
    }

    public static void setText(TextView textView, String content, CharSequence defValue) {
        if (notNull(content)) {
            textView.setText(content);
        } else {
            textView.setText(defValue);
        }
    }

    /**
     * Two nulls count as unchanged; a single null counts as changed.
     */
    public static boolean noChange(String first, String second) {
        if (first != null) {
            return second != null && second.equals(first);
        }

        return second == null;
    }

    public static boolean notNull(CharSequence text) {
        return text != null && text.length() > 0;
    }

    /**
     * Compares millisecond times, so two distinct Date objects for the same instant count as
     * unchanged.
     */
    public static boolean noChange(Date data, Date data1) {
        if (data != null) {
            return data1 != null && data.getTime() == data1.getTime();
        }

        return data1 == null;
    }

    public static boolean noChange(Boolean first, Boolean second) {
        if (first != null) {
            return second != null && first.booleanValue() == second.booleanValue();
        }

        return second == null;
    }

    /**
     * Puts split1 before every element and split2 between elements, so "#", ",", {"a","b"}, 0, 2
     * gives "#a,#b". The range rules match the three-argument version.
     */
    public static String getString(String split1, String split2, String[] data, int startIndex, int endIndex) {
        if (startIndex < data.length && endIndex > startIndex) {
            StringBuilder sb = new StringBuilder();
            if (split2 == null) {
                split2 = "";
            }
            for (int i = startIndex; i < endIndex; i++) {
                sb.append(split1);
                sb.append(data[i]);
                sb.append(split2);
            }
            return sb.substring(0, sb.length() - split2.length());
        }
        return "";
    }

    /**
     * Same as the array version, but reads a list and calls toString on each element.
     */
    public static String getString(String split1, String split2, ArrayList data, int startIndex, int endIndex) {
        if (startIndex < data.size() && endIndex > startIndex) {
            StringBuilder sb = new StringBuilder();
            if (split2 == null) {
                split2 = "";
            }
            for (int i = startIndex; i < endIndex; i++) {
                sb.append(split1);
                sb.append(data.get(i).toString());
                sb.append(split2);
            }
            return sb.substring(0, sb.length() - split2.length());
        }
        return "";
    }

    /**
     * Like the list form above, but defaut goes before the first item only, after its number, so
     * ["x","y"], "> ", ";", true gives "1.> x;2.y". A single item gets defaut but no number.
     */
    public static StringBuilder listToString(List<?> data, String defaut, String split, boolean needNumber) {
        int i;
        StringBuilder sb = new StringBuilder();
        if (data != null && data.size() > 0) {
            if (data.size() == 1) {
                return sb.append(defaut).append(data.get(0));
            }
            if (needNumber) {
                sb.append("1.");
            }
            if (defaut != null) {
                sb.append(defaut);
            }
            sb.append(data.get(0).toString());
            for (i = 1; i < data.size(); i++) {
                if (split != null) {
                    sb.append(split);
                }
                if (needNumber) {
                    sb.append((i + 1) + ".");
                }
                sb.append(data.get(i).toString());
            }
        }
        return sb;
    }

    /**
     * Array form of the three-argument listToString, with the same numbering and single-item
     * rules.
     */
    public static StringBuilder listToString(Object[] data, String split, boolean needNumber) {
        StringBuilder sb = new StringBuilder();
        if (data != null && data.length > 0) {
            if (data.length == 1) {
                return sb.append(data[0]);
            }
            if (needNumber) {
                sb.append("1.");
            }
            sb.append(data[0].toString());
            for (int i = 1; i < data.length; i++) {
                sb.append(split);
                if (needNumber) {
                    sb.append((i + 1) + ".");
                }
                sb.append(data[i].toString());
            }
        }
        return sb;
    }
}

/*
 * Stand-in for the utils library com.fenghj.android.utilslibrary, which no registry serves:
 * checks on text: empty, blank, e-mail, mobile number, blanks, special characters and emoji.
 */
package com.fenghj.android.utilslibrary;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern SPECIAL = Pattern.compile("[^\\p{L}\\p{N}_]");

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isEmail(CharSequence text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isMobile(CharSequence text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean containsBlank(String text) {
        return text != null && Pattern.compile("\\s").matcher(text).find();
    }

    public static boolean containsSpecialChars(String text) {
        return text != null && SPECIAL.matcher(text).find();
    }

    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            int type = Character.getType(text.charAt(i));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                return true;
            }
        }
        return false;
    }
}

package com.albeza.shop_library.utils;

import java.util.regex.Pattern;

/**
 * Regular-expression checks of user input (phone numbers, passwords, links).
 */
public class ABRegUtil {

    /**
     * @return true when the whole of str matches regex; false for a null or empty str
     */
    public static boolean isRegiest(String str, String regex) {
        if (str == null || str.length() == 0) {
            return false;
        }
        return Pattern.compile(regex).matcher(str).matches();
    }
}

/*
 * Null and blank-text check; "" counts as blank, since allMatch over no characters is true.
 */
package com.galrebex.mate.utils;

class StringUtils {

    /**
     * True for null and for text that is only white space.
     */
    static boolean isSpace(String s) {
        return s == null || s.chars().allMatch(Character::isWhitespace);
    }
}

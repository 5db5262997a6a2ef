/*
 * One static check, used to skip push extras that carry no text before they are parsed.
 */
package cn.zenmelia.browser.service;

/**
 * Checks on push message text before it is parsed.
 */
public class PushFilter {

    /**
     * True for a null or empty extras string.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

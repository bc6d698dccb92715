/*
 * Static console logger that writes to standard error only while the shared EnableLog flag is
 * true, so every call is silent by default.
 */
package com.nokia.ept.utils.security;

/**
 * This class used to print message on console.
 */
public class Log {

    /**
     * Global switch read on each call; changing it affects all callers at once.
     */
    public static boolean EnableLog = false;

    public static void error(Object _class, String s) {
        if (EnableLog) {
            System.err.println(_class + ":" + s);
        }
    }

    public static void error(Object _class, String s, Exception e) {
        if (EnableLog) {
            System.err.println(_class + ":" + s + ":" + e);
        }
    }

    /**
     * Unlike the other methods, this overload prints the message alone, without the class prefix.
     */
    public static void info(Object _class, String s) {
        if (EnableLog) {
            System.err.println(s);
        }
    }

    public static void info(Object _class, String s, Exception e) {
        if (EnableLog) {
            System.err.println(_class + ":" + s + ":" + e);
        }
    }

    public static void warn(Object _class, String s) {
        if (EnableLog) {
            System.err.println(_class + ":" + s);
        }
    }

}

package com.nokia.wsc.license.util;

import java.util.Properties;

/**
 * This class has system related utility methods.
 */
public class SystemUtil {

    /**
     * Always false, whatever the host system.
     */
    public static boolean isSystemLinux() {
        return false;
    }

    /*
     * This is used to get the development build flag
     */
    public static boolean isHasDevBuild() {
        Properties systemProperties = System.getProperties();
        // Checking the key first keeps equals off a null value; the match is case-sensitive, so
        // "TRUE" does not count.
        return systemProperties.containsKey("dev.build") && systemProperties.getProperty("dev.build").equals("true");
    }
}

package com.nokia.wsc.license.util;

/**
 * Both getters always return null, so callers must accept null.
 */
public class BuildId {

    /**
     * @return Version string
     */

    public static String getVersion() {
        return null;
    }

    /**
     * @return Build number string
     */

    public static String getBuildNumber() {
        return null;
    }
}

/*
 * Provides a system patch level lookup; its only method returns null.
 */
package com.nokia.wsc.license.util;

public class NspVersion {
    public static String getSystemPatchLevel() {
        return null;
    }
}

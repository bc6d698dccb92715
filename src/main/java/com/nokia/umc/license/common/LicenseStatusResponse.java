/*
 * Lists the license states a validator can report, each paired with a readable message that
 * getStatus returns.
 */
package com.nokia.umc.license.common;

/**
 * Enum for usage when retrieving UMC license status
 */
public enum LicenseStatusResponse {
    LICENSE_VALID("License is Valid"),
    LICENSE_NOT_VALID("License is not Valid"),
    LICENSE_EXPIRED("License has expired resulting in limited accessibility to features"),
    LICENSE_CLOSE_TO_EXPIRY("License Close to expiration"),
    LICENSE_RELEASE_VERSION_INVALID("License version is invalid"),
    LICENSE_HA_INFO_INVALID("License HA info Invalid"),
    LICENSE_HOSTID_INVALID("License is having invalid hostid"),
    LICENSE_NOT_INSTALLED("License is not installed"),
    LICENSE_AVAILABLE("License is Available"),
    LICENSE_UNAVAILABLE("License is Unavailable"),
    LICENSE_TYPE_INVALID("License type invalid"),
    /**
     * Serves as the starting state before any check has run, as in LicenseFadData.
     */
    UNKNOWN("Unknown");

    private final String statusInfo;

    private LicenseStatusResponse(String value) {
        statusInfo = value;
    }

    /**
     * Returns the message text, not the constant name; for LICENSE_EXPIRED that is the full
     * sentence about limited access to features.
     */
    public String getStatus() {
        return statusInfo;
    }

}

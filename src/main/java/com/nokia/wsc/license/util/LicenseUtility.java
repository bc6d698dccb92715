/*
 * Holds static helpers for the license module: a fixed map between license file names and Role
 * values, lookups in both directions, and parsing of X.Y.Z release strings. The two validate
 * methods compare the major part of the application release with the major part of the version in
 * a license object's release. They return false on null input or on any exception. The private
 * constructor throws, so the class is never instantiated.
 */
package com.nokia.wsc.license.util;

import com.nokia.wsc.license.enums.Role;
import com.nokia.wsc.license.sec.LicenseInfo;
import com.nokia.wsc.license.sec.NextGenLicenseInfo;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class has utility methods.
 */
public class LicenseUtility {

    private static final Logger logger = LoggerFactory.getLogger(LicenseUtility.class.getName());

    /**
     * Filled once by the static block. Each of the ten file names maps to a different role, so the
     * reverse search in getFilenameFromRole finds at most one match.
     */
    private static final Map<String, Role> flNameRoleMap = new HashMap<>();

    static {
        flNameRoleMap.put("wavesuiteLicense.xml", Role.WS);
        flNameRoleMap.put("wsnocLicense.xml", Role.WSNOC);
        flNameRoleMap.put("wssLicense.xml", Role.WSS);
        flNameRoleMap.put("wsrcLicense.xml", Role.WSRC);
        flNameRoleMap.put("wsoLicense.xml", Role.WSO);
        flNameRoleMap.put("pmNextGenLicense.xml", Role.PMNEXTGEN);
        flNameRoleMap.put("otdrLicense.xml", Role.OTDR);
        flNameRoleMap.put("wspLicense.xml", Role.WSP);
        flNameRoleMap.put("wsseLicense.xml", Role.WSSE);
        flNameRoleMap.put("wshaLicense.xml", Role.WSHA);
    }

    private LicenseUtility() {
        throw new IllegalStateException("Utility class");
    }


    /**
     * Will return the Major License Release Number one from X.Y.Z.
     */
    public static String getMajorLicenseRelVer(String releaseInfo) {
        String majorLicenseReleaseVersionNumber = null;
        try {
            int idx;
            if (releaseInfo != null) {
                //find the position from where the text to be extracted
                idx = releaseInfo.indexOf(".");
                // Example: "10.2.1" gives "10", "10" with no dot is returned whole, ".5" gives the
                // empty string, and null gives null.
                if (idx >= 0) {
                    majorLicenseReleaseVersionNumber = releaseInfo.substring(0, idx);
                } else {
                    majorLicenseReleaseVersionNumber = releaseInfo;
                }
            }
        } catch (Exception e) {
            logger.error("Error in processing the data {}", e);
        }
        return majorLicenseReleaseVersionNumber;
    }

    /**
     * Will return the Minor License Release Number two from X.Y.Z.
     */
    public static String getMinorLicenseRelVer(String releaseInfo) {
        String minorLicenseReleaseVersionNumber = null;
        try {
            String[] idx;
            if (releaseInfo != null) {
                // split takes a regex, so the dot is escaped. Example: "10.2.1" gives "2" and ".5"
                // gives "5"; "10" has a single part and is returned whole, as "10".
                idx = releaseInfo.split("\\.");
                if (idx.length >= 2) {
                    minorLicenseReleaseVersionNumber = idx[1];
                } else {
                    minorLicenseReleaseVersionNumber = releaseInfo;
                }
            }
        } catch (Exception e) {
            logger.error("Error in processing the data {}", e);
        }
        return minorLicenseReleaseVersionNumber;
    }

    /**
     * This method will validate the release number of NGLicense received with Application version.
     *
     * @param licenseInfo NextGenLicenseInfo
     * @param release     String
     * @return boolean
     */
    public static boolean validateNgReleaseNumber(NextGenLicenseInfo licenseInfo, String release) {
        try {
            logger.trace("Release number Received : {}", release);
            String majorLicenseReleaseVersionNumberXml = "";
            String majorLicenseReleaseVersionNumberApp = "";
            if (release != null) {
                majorLicenseReleaseVersionNumberApp = getMajorLicenseRelVer(release);
                // The major parts are compared ignoring case. Example: release "21.6.0" against
                // license version "21.12" gives "21" and "21", so the result is true, while
                // against "22.1" it is false. A null licenseInfo or release object throws
                // NullPointerException, which the catch turns into false.
                if (majorLicenseReleaseVersionNumberApp != null && licenseInfo.getRelease().getVersion() != null) {
                    majorLicenseReleaseVersionNumberXml = getMajorLicenseRelVer(licenseInfo.getRelease().getVersion());
                    if (majorLicenseReleaseVersionNumberApp.equalsIgnoreCase(majorLicenseReleaseVersionNumberXml)) {
                        logger.trace("Release number is valid");
                        return Boolean.TRUE;
                    } else {
                        logger.trace("Release number is invalid");
                        return Boolean.FALSE;
                    }
                } else {
                    logger.trace("Release number is invalid");
                    return Boolean.FALSE;
                }
            } else {
                logger.trace("Release number is invalid");
                return Boolean.FALSE;
            }
        } catch (Exception ex) {
            logger.error("Exception in processing {}", ex);
        }
        return Boolean.FALSE;
    }

    /**
     * This method will validate the release number of License received with Application version.
     *
     * @param licenseInfo LicenseInfo
     * @param release     String
     * @return boolean
     */
    public static boolean validateTheReleaseNumber(LicenseInfo licenseInfo, String release) {
        try {
            logger.trace("Release number Received : {}", release);
            String majorLicenseReleaseVersionNumberXml = "";
            String majorLicenseReleaseVersionNumberApp = "";
            if (release != null) {
                majorLicenseReleaseVersionNumberApp = getMajorLicenseRelVer(release);
                if (licenseInfo.getRelease().getVersion() != null) {
                    majorLicenseReleaseVersionNumberXml =
                            getMajorLicenseRelVer(licenseInfo.getRelease().getVersion());
                    // Gives the same results as validateNgReleaseNumber for a LicenseInfo; the
                    // null check on the application major part sits inside this comparison instead
                    // of before the license version check.
                    if (majorLicenseReleaseVersionNumberApp != null &&
                            majorLicenseReleaseVersionNumberApp.equalsIgnoreCase(majorLicenseReleaseVersionNumberXml)) {

                        logger.trace("Release number is valid");
                        return Boolean.TRUE;
                    } else {
                        logger.trace("Release number is invalid");
                        return Boolean.FALSE;
                    }
                } else {
                    logger.trace("Release number is invalid");
                    return Boolean.FALSE;
                }
            } else {
                logger.trace("Release number is invalid");
                return Boolean.FALSE;
            }
        } catch (Exception ex) {
            logger.error("Exception in processing {}", ex);
        }
        return Boolean.FALSE;
    }

    /**
     * Exact, case-sensitive lookup; unknown names and null return null.
     */
    public static Role getRoleFromFileName(String fileName) {
        return flNameRoleMap.get(fileName);
    }

    /**
     * Will get the file name from role
     */
    public static String getFilenameFromRole(Role role) {
        // Linear scan over the ten entries; a null or unmapped role returns null.
        for (Map.Entry<String, Role> entry : flNameRoleMap.entrySet()) {
            if (entry.getValue().equals(role)) {
                return entry.getKey();
            }
        }
        return null;
    }
}

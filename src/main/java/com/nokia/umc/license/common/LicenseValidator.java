package com.nokia.umc.license.common;

import com.nokia.wsc.license.enums.LicenseFeature;
import com.nokia.wsc.license.enums.Role;
import com.nokia.wsc.license.sec.AntiTheftInfo;
import com.nokia.wsc.license.sec.LicenseAttributes;
import com.nokia.wsc.license.sec.LicenseInfo;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * This interface used to Validate the license for WaveSuite
 */
public interface LicenseValidator {

    /**
     * This method will return license validity for product/role passed
     *
     * @param role
     * @return returns false if product/role is not valid/does not exists or any issue with license validation
     ***/
    boolean isValidLicense(Role role, Connection dbconn);

    /**
     * This method will return license validity for product/role passed
     *
     * @param role
     * @return returns false if product/role is not valid/does not exists or any issue with license validation
     */
    boolean isValidLicense(String role, Connection dbconn);

    /**
     * *
     * This method will return license validity for a role provided.
     * This method takes parameters the role, release number provided and checks for license valid for release number provided.
     * 
     * @param role
     * @param relNo - release number like -"16","17","18"
     * @param haInstalled
     * @param serverId
     * @return returns the license status of the product/role
     */
    LicenseStatusResponse validateLicenseInfo(Role role, String relNo, Boolean haInstalled, String serverId);

    /**
     * *
     * This method will return license validity for a product/role provided.
     * This method takes parameters the role, release number provided and checks for license valid for release number provided.
     * Different from {@link LicenseValidator#validateLicenseInfo(Role, String, Boolean, String) validateLicense} in a sense it checks license from additional location path provided.
     *
     * @param role
     * @param relNo - release number like -"16","17","18"
     * @param haInstalled
     * @param serverId
     * @param licenseLocation - if license files for release number provided are located on other location than $ws_license_dir/<release number>
     * @return returns the license status of the product/role
     */
    LicenseStatusResponse validateLicenseInfo(Role role, String relNo, Boolean haInstalled, String serverId, String licenseLocation);

    /**
     * *
     * This method will return the NBI(Northbound Interface Adapter) license related information present in VM Scaling part of the License file.
     * 
     * It is used to return the NBI counts or sessions available.
     * 
     * @return returns nbicounts
     */
    int getNbiCounts();

    /**
     * This method used to validate WaveSuite License for installed products using WaveSuite Licensing Framework
     *
     * @return It returns LICENSE_VALID:0, LICENSE_NOT_VALID:1
     */
    LicenseStatusResponse validateWaveSuiteLicense();

    /**
     * This method used to load all the installed licenses file those with compatible release no. from server path to register in map
     *
     * @param releaseNo as a parameter to load the file of specific release no. from folder if release folder exist or load the file from primary folder
     */
    public List<String> compareLicenseFile(String liccontent, String releaseNo);

    /**
     * This method used to load all the installed licenses file those with compatible release no from user passed path and update license map
     *
     */
    public void updateLicenseDirectory(String releaseNo, String licPath);

    /**
     * Method is to get license and FAD information
     *
     * @param releaseNumber
     * @param systemInfo
     * @return {@link LicenseFadData}
     */
    public LicenseFadData getLicenseFadData(String releaseNumber, String systemInfo);

    /**
     * This method will return whether FAD is present in valid license or invalid license
     *
     * @param lFadName
     * @return returns LICENSE_VALID or LICENSE_UNAVAILABLE or UNKNOWN
     */
    LicenseStatusResponse isLicenseFeatureAllowed(String lFadName);

    /**
     * This method will return whether FAD is present in valid license or invalid license
     *
     * @param roleName
     * @param lFadName
     * @return returns LICENSE_VALID or LICENSE_UNAVAILABLE or UNKNOWN
     */
    LicenseStatusResponse isLicenseFeatureAllowed(Role roleName, String lFadName);

    /**
     * This method will return whether FAD is present in valid license or invalid license
     *
     * @param role
     * @param releaseNo - release number like -"16","17","18"
     * @param lFadName
     * @return returns LICENSE_VALID or LICENSE_UNAVAILABLE or UNKNOWN
     */
    LicenseStatusResponse isLicenseFeatureAllowed(Role role, String releaseNo, String lFadName);

    /**
     * This method will return the disallowed FAD list on valid and invalid license
     * 
     * @return disallowed FAD list
     */
    Set<String> getLicenseDisallowedFADList();

    /**
     * This method will return the allowed FAD list on valid and invalid license
     * 
     * @return allowed FAD list
     */
    Set<String> getLicenseAllowedFADList();

    /**
     * This method will return license validity for a feature provided.
     * 
     * @param licFeature
     * @return returns the license status of the feature
     */
    LicenseStatusResponse validateLicenseFeature(LicenseFeature licFeature);

    /**
     * @param role
     * @param feature
     * @param relNo -
     *            release number like -"16","17","18"
     * @param haInstalled
     * @param serverId
     * @return returns {@link LicenseStatusResponse}
     */
    LicenseStatusResponse validateLicenseFeature(Role role, LicenseFeature feature, String relNo, Boolean haInstalled, String serverId);

    /**
     * method return map of feature and feature count based on role and feature type
     * 
     * @param role
     * @param feature
     * @return returns feature and feature count
     */
    HashMap<String, String> getFeature(Role role, LicenseFeature feature);

    /**
     * Method to get Anti Hack Information
     * 
     * @param role like Unified Server, Transport SDN controller etc
     * @return returns {@link AntiTheftInfo}
     */
    public AntiTheftInfo getAntiTheftInfo(Role role);

    /**
     * Method to get all license information
     * 
     * @return List of {@link LicenseInfo}
     */
    public List<LicenseInfo> getAllLicenseInfo();

    /**
     * Method to get all license attributes
     * 
     * @return List of {@link LicenseAttributes}
     */
    public List<LicenseAttributes> getAllLicenseAttributes();

    /**
     * Method to get licensed attribute
     * 
     * @param role
     *            like UnifiedServer, Transport SDN controller etc
     * @return {@link LicenseAttributes}
     */
    public LicenseAttributes getLicenseAttributes(Role role);
}

/*
 * Answers licensing questions for a role by reading the valid-license map from the injected
 * license manager's registry, where entries are keyed by Role.name(). The four-argument
 * validateLicenseInfo is the core check. It tests release, host identity, license type and key
 * type in that order and returns the first status that is not valid. Most other methods call it
 * first, then read the same map again to work out feature availability, FAD lists, NBI counts,
 * anti-theft data or attribute summaries. Release numbers and license type fall back to
 * environment variables when not supplied, and most failures are logged and turned into a status,
 * an empty collection or null instead of an exception.
 */
package com.nokia.umc.license.common;

import com.nokia.wsc.license.LicenseCapabilityHandler;
import com.nokia.wsc.license.LicenseInfoInterface;
import com.nokia.wsc.license.LicenseManager;
import com.nokia.wsc.license.NSPLicenseType;
import com.nokia.wsc.license.enums.LicenseFeature;
import com.nokia.wsc.license.enums.Role;
import com.nokia.wsc.license.sec.AntiTheftInfo;
import com.nokia.wsc.license.sec.ComparatorService;
import com.nokia.wsc.license.sec.LicenseAttributes;
import com.nokia.wsc.license.sec.LicenseInfo;
import com.nokia.wsc.license.util.LicenseUtility;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The name lets callers inject this bean as a LicenseValidator implementation by qualifier.
 */
@Named("DefaultLicenseValidator")
public class DefaultLicenseValidator implements LicenseValidator {
    /**
     * The registry, the retriever and the license directory are all reached through this manager.
     * Every method reads the registry afresh on each call and caches nothing in this class.
     */
    @Inject
    private LicenseManager licenseManager;

    private final String INTERNAL_CUSTOMER = "NSP Transport Test Internal Customer Demo";
    /**
     * This is the release used by the four-argument validateLicenseInfo when the caller passes
     * null and the ws_release_version variable is unset.
     */
    protected final String DEFAULT_RELEASE_VERSION = "25.12";

    private static final Logger logger = LoggerFactory.getLogger(DefaultLicenseValidator.class.getName());

    /**
     * Dependency injection for LicenseCapabilityHandler
     */
    @Inject
    private LicenseCapabilityHandler licenseCapabilityHandler;

    /**
     * This method retrieves the license information for the specified role and
     * verifies whether the role is listed in the currently licensed roles.
     *
     * @param role       role for which the license validity is getting checked.
     * @param connection unused for the time being.
     * @return true if the license is valid otherwise false.
     */
    @Override
    public boolean isValidLicense(Role role, Connection connection) {
        // Any failure inside, such as a missing registry or a failed cast, is caught below and
        // yields false.
        try {

            // The release comes only from the environment here. The fallback is "24", not
            // DEFAULT_RELEASE_VERSION as in validateLicenseInfo.
            String releaseNumber = System.getenv("ws_release_version");
            if (releaseNumber == null) {
                releaseNumber = "24";
            }
            // Role membership is tested before the lookup, so an unlicensed role returns false
            // without reading the valid-licenses map. This lookup is keyed by role.getRole(),
            // while other methods key by role.name().
            if (!licenseManager.getLicenseRegistry().getLicensedRoles().contains(role)) {
                return Boolean.FALSE;
            }
            // The cast requires the registry entry to be a LicenseInfo. A ClassCastException is
            // caught and turned into false.
            LicenseInfo licenseInfo = (LicenseInfo) licenseManager.getLicenseRegistry().getValidLicenses()
                    .get(role.getRole());

            // A release mismatch rejects the role even when it is listed as licensed.
            if (!LicenseUtility.validateTheReleaseNumber(licenseInfo, releaseNumber)) {
                return Boolean.FALSE;
            }

            // Once the release check passes, the result is the membership test again, which is
            // true unless the registry changed in between.
            return licenseManager.getLicenseRegistry().getLicensedRoles().contains(role);
        } catch (Exception e) {
            logger.error("Exception in processing isValidLicense {}", e);
            return Boolean.FALSE;
        }
    }

    /**
     * This method is an overloaded version of
     * {@link #isValidLicense(Role, Connection)}. It takes a product as a
     * string instead of a {@code Role} enum. The string is converted to a
     * {@code Role} enum before calling the {@link #isValidLicense(Role,
     * Connection)} method. If the string does not match any {@code Role} enum
     * value, it returns false.
     *
     * @param product the product for which the license validity is being checked,
     *                represented as a string.
     * @param conn    the database connection, currently not used for any operations.
     * @return true if the license is valid, false otherwise.
     */
    @Override
    public boolean isValidLicense(String product, Connection conn) {
        // Role.valueOf throws for unknown names (IllegalArgumentException) and for null
        // (NullPointerException). The catch turns both into false, and the match is exact and
        // case-sensitive.
        try {
            if (Role.valueOf(product) == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        // The conversion is repeated for the real call. conn is not forwarded, since the Role
        // overload does not read its connection argument.
        return this.isValidLicense(Role.valueOf(product), null);
    }

    /**
     * Validates the license information for the given role and release version.
     *
     * @param role           The role for which the license is being validated.
     * @param releaseVersion The release version to validate against the license.
     * @param haInstalled    Indicates whether high availability (HA) is installed.
     * @param systemId       The system identifier.
     * @return LicenseStatusResponse indicating the status of the license.
     */
    @Override
    public LicenseStatusResponse validateLicenseInfo(Role role, String releaseVersion, Boolean haInstalled,
            String systemId) {
        LicenseStatusResponse licenseResponse = null;
        try {
            // The mom_setup variable supplies the license type that validateLicenseType checks.
            // When unset, the string "false" is used.
            String licenseType = System.getenv("mom_setup");
            if (licenseType == null) {
                logger.debug("unable to get mom_setup, it's not set");
                licenseType = "false";
            }
            // The environment is consulted only when the caller passes null. For example, with
            // null passed and ws_release_version unset, the release becomes
            // DEFAULT_RELEASE_VERSION; if the variable is set, its value is used as is.
            if (releaseVersion == null) { // will hit only in case of null passed
                String releaseNumber = System.getenv("ws_release_version");
                logger.debug("ws_release_version = {}", releaseNumber);
                if (releaseNumber == null) {
                    logger.debug("unable to get ws_release_version, it's not set");
                    releaseVersion = DEFAULT_RELEASE_VERSION;
                } else {
                    releaseVersion = releaseNumber;
                }
            }
            // A null map means no licenses are registered, so the role cannot be valid.
            Map<String, LicenseInfoInterface> licensesMap = licenseManager.getLicenseRegistry().getValidLicenses();
            logger.trace("License Info : {}", licensesMap);
            if (licensesMap == null) {
                return LicenseStatusResponse.LICENSE_NOT_VALID;
            }
            // When the role has an entry, four checks run in a fixed order. The first one that is
            // not LICENSE_VALID is returned unchanged, so the caller learns which stage failed.
            if (licensesMap.containsKey(role.name())) {
                logger.trace("Release info provided is {}", releaseVersion);

                LicenseInfo licenseInfo = (LicenseInfo) licensesMap.get(role.name());
                logger.trace("License retrieved info is {}", licenseInfo);
                // The release is checked first, against either the caller's release or the
                // environment fallback chosen above.
                licenseResponse = licenseInfo.validateReleaseInfo(releaseVersion);
                if (LicenseStatusResponse.LICENSE_VALID == licenseResponse) {
                    logger.trace("Valid LICENSE with proper release number");
                    // Host identity is checked against the role and the supplied systemId. Many
                    // callers in this class pass null for systemId.
                    licenseResponse = licenseInfo.validateHostIdInfo(role, systemId);
                    if (LicenseStatusResponse.LICENSE_VALID == licenseResponse) {
                        // The license type is compared with the mom_setup value read at the start.
                        licenseResponse = licenseInfo.validateLicenseType(licenseType);
                        if (LicenseStatusResponse.LICENSE_VALID == licenseResponse) {
                            // Only after release, host and type pass does the rule executer's
                            // key-type check decide the final status.
                            licenseResponse = licenseManager.getLicenseRetriever().getRuleExecuter()
                                    .checkLicenseKeyType(licenseInfo);
                            logger.trace("Final License status {}", licenseResponse);
                            return licenseResponse;
                        } else { // Wrong KeyType
                            logger.trace("Wrong KeyType, while processing");
                            return licenseResponse;
                        }
                    } else { // Wrong HA Info
                        logger.trace("Wrong HA info");
                        return licenseResponse;
                    }
                } else {
                    logger.trace("Release is invalid");
                    return licenseResponse;
                }

            } else {
                // With no registry entry, the status depends on the license file. A file that
                // exists but produced no valid entry gives LICENSE_NOT_VALID; a missing file gives
                // LICENSE_NOT_INSTALLED.
                logger.trace("License is  tampered/invalid");
                if (licenseManager.getLicenseRetriever().getLicenseFileRetriever().isLicenseFileExist(role)) {
                    licenseResponse = LicenseStatusResponse.LICENSE_NOT_VALID;
                } else
                    licenseResponse = LicenseStatusResponse.LICENSE_NOT_INSTALLED;
            }
        } catch (Exception e) {
            // Any exception, including a NullPointerException from a null role at role.name(),
            // maps to LICENSE_NOT_VALID.
            logger.error("Error in processing the license, so not a valid LICENSE {}", e);
            licenseResponse = LicenseStatusResponse.LICENSE_NOT_VALID;
        }
        return licenseResponse;
    }

    /**
     * Validates the license information for the given role and release version.
     *
     * @param role           The role for which the license is being validated.
     * @param releaseNumber  The release version to validate against the license.
     * @param haInstalled    Indicates whether high availability (HA) is installed.
     * @param systemID       The system identifier.
     * @param licenseDir     The license directory to use, if not null.
     * @return LicenseStatusResponse indicating the status of the license.
     */
    @Override
    public LicenseStatusResponse validateLicenseInfo(Role role, String releaseNumber,Boolean haInstalled,String systemID, String licenseDir) {
        // The directory is switched, and license activity restarted, before validating, so the
        // check sees licenses from licenseDir. A null licenseDir leaves the current directory in
        // place.
        updateLicenseDirectory(releaseNumber, licenseDir);
        return this.validateLicenseInfo(role, releaseNumber, haInstalled,systemID);
    }

    @Override
    public List<String> compareLicenseFile(String filePath, String release){
        // On any failure the empty list is returned, which looks the same to a caller as "no
        // differences".
        List<String> result = new ArrayList<>();
        try {

            // The fixed license file name is appended directly to filePath, so filePath must end
            // with a path separator.
            File licenseFile = new File(filePath + "wavesuiteLicense.xml");

            // The new file is parsed for the given release and compared with the WS license
            // currently in the registry.
            LicenseInfo lnewLicenseInfo = (LicenseInfo)licenseManager.getLicenseRetriever().getLicenseFileParser().parseLicenseFile(licenseFile,release);
            LicenseInfo lCurrentLicenseInfo = this.getWsLicenseInfo(Role.WS);
            result = ComparatorService.compareLicenseInfo(lCurrentLicenseInfo, lnewLicenseInfo);
        }catch(Exception ex){
            logger.error("Unable to compare license files filePath= {}" , filePath);
        }
        return result;
    }

    @Override
    public void updateLicenseDirectory(String releaseNumber, String licenseDir){
        // A null directory makes this a no-op. Otherwise the directory is set before activity
        // starts, so the restart reads licenses from the new location.
        if(licenseDir!=null) {
            logger.trace("setting licenseDir : {}", licenseDir);
            licenseManager.setLicenseDir(licenseDir);
            licenseManager.startLicenseActivity(releaseNumber);
        }
    }

    @Override
    public LicenseFadData getLicenseFadData(String releaseNumber,String systemUUID){
        // FAD data is always produced for the WS role, whatever the caller's context.
        Role role = Role.WS;
        LicenseFadData licenseFadData = new LicenseFadData();
        // Validation runs with HA set to false and the caller's systemUUID as the host identity.
        LicenseStatusResponse licenseStatus =  this.validateLicenseInfo(role, releaseNumber,false,systemUUID);
        licenseFadData.setLicenseStatus(licenseStatus);
        LicenseInfo licenseInfo =  this.getWsLicenseInfo(role);
        if(licenseInfo!=null){
            // When a WS license is registered, the FAD data is built by the license itself from
            // the release and system UUID.
            licenseFadData = licenseInfo.reterieveLicenseFadData(releaseNumber,systemUUID);
        }else{
            // With no WS license, a locally created handler builds both lists from the single
            // standard capability, with a null license.
            LicenseCapabilityHandler lc = new LicenseCapabilityHandler();
            List<String> llicenseSubsCaps = new ArrayList<>();
            llicenseSubsCaps.add("Manage-Standard");
            licenseFadData.setAllowedFadList(lc.createFADList(role, true, licenseInfo, llicenseSubsCaps));
            licenseFadData.setDisallowedFadList(lc.createFADList(role, false, licenseInfo, llicenseSubsCaps));
        }
        return licenseFadData;
    }

    @Override
    public LicenseStatusResponse validateLicenseFeature(LicenseFeature licenseFeature) {
        LicenseStatusResponse responseStatus = LicenseStatusResponse.LICENSE_UNAVAILABLE;
        LicenseInfo licenseInfo = null;
        Role role = Role.WS;
        // This delegates for the WS role with a null release (so the environment fallback
        // applies), HA false and no system id.
        return validateLicenseFeature(role,licenseFeature, null,false,null);
    }

    @Override
    public LicenseStatusResponse isLicenseFeatureAllowed(String lFadName) {
        // This delegates for the WS role with a null release, so the release comes from the
        // environment.
        return isLicenseSubsFeatureAllowed(Role.WS,null, lFadName);
    }

    @Override
    public LicenseStatusResponse isLicenseFeatureAllowed(Role role, String lFadName) {
        return isLicenseSubsFeatureAllowed(role,null, lFadName);
    }

    @Override
    public LicenseStatusResponse isLicenseFeatureAllowed(Role role,String releaseNumber, String lFadName) {
        return isLicenseSubsFeatureAllowed(role,releaseNumber, lFadName);
    }


    /**
     * Validates the license information for the given role and release version for Subscription.
     *
     * @param role           The role for which the license is being validated.
     * @param releaseNumber  The release version to validate against the license.
     * @param lFADName       The FAD name to look up in the allowed FAD list.
     * @return LicenseStatusResponse indicating the status of the license.
     */
    public LicenseStatusResponse isLicenseSubsFeatureAllowed(Role role, String releaseNumber, String lFADName) {
        // LICENSE_UNAVAILABLE is kept when the license is not usable or the FAD name is not in the
        // allowed list.
        LicenseStatusResponse responseStatus = LicenseStatusResponse.LICENSE_UNAVAILABLE;
        LicenseInfo licenseInfo = null;
        List<String> lLicenseSubsCaps = new ArrayList<>();
        boolean isAllowed=true;
        try{
            // Validation runs first; the map is then read again to fetch the license's
            // capabilities.
            LicenseStatusResponse isLicenseValid = this.validateLicenseInfo(role, releaseNumber,false,null);
            Map<String, LicenseInfoInterface> licensesMap = licenseManager.getLicenseRegistry().getValidLicenses();
            logger.trace("License Info : {}", licensesMap);
            if (licensesMap == null) {
                return LicenseStatusResponse.LICENSE_NOT_VALID;
            }
            // Both LICENSE_VALID and LICENSE_CLOSE_TO_EXPIRY count as usable. Any other status
            // leaves the result at LICENSE_UNAVAILABLE.
            if(isLicenseValid == LicenseStatusResponse.LICENSE_VALID || isLicenseValid == LicenseStatusResponse.LICENSE_CLOSE_TO_EXPIRY){
                if (licensesMap.containsKey(role.name())) {
                    licenseInfo = (LicenseInfo) licensesMap.get(role.name());
                    logger.trace("License retrieved info is {}", licenseInfo);
                }
                if(null!=licenseInfo) {
                    // Capabilities come from the license when present; otherwise the empty list is
                    // passed on.
                    lLicenseSubsCaps = licenseInfo.getLicenseCapabilities();
                }
                // isAllowed is true, so this is the allowed FAD list. The name must match an
                // element exactly for the feature to be reported as LICENSE_AVAILABLE.
                Set<String> lValidFADList =  licenseCapabilityHandler.createFADList(role,isAllowed, licenseInfo,lLicenseSubsCaps);
                if(lValidFADList.contains(lFADName)){
                    responseStatus = LicenseStatusResponse.LICENSE_AVAILABLE;
                }
            }
        }catch (Exception e) {
            // Unlike the invalid-license path, which returns LICENSE_UNAVAILABLE, an exception
            // here returns LICENSE_NOT_VALID.
            logger.error("Error in processing the license, so not a valid LICENSE {}", e);
            responseStatus = LicenseStatusResponse.LICENSE_NOT_VALID;
        }
        return responseStatus;
    }

    /**
     * Both FAD getters share this method, and InAllowed chooses the allowed or disallowed list for
     * the WS role. An empty set is returned when the map is null or an exception occurs.
     */
    private Set<String> getLicenseFADList(boolean InAllowed){
        Set<String> lValidFADList = new HashSet<String>();
        LicenseInfo licenseInfo = null;
        List<String> llicenseSubsCaps = new ArrayList<>();
        Role role = Role.WS;
        try {
            // A null release makes validation use the environment or default release.
            LicenseStatusResponse isLicenseValid = this.validateLicenseInfo(role, null,false,null);
            Map<String, LicenseInfoInterface> licensesMap = licenseManager.getLicenseRegistry().getValidLicenses();
            logger.trace("License Info : {}", licensesMap);
            if (licensesMap == null) {
                return lValidFADList;
            }
            if ((isLicenseValid != LicenseStatusResponse.LICENSE_VALID && isLicenseValid != LicenseStatusResponse.LICENSE_CLOSE_TO_EXPIRY ) ) {
                // invalid license falls back to the standard capability set
                llicenseSubsCaps.add("Manage-Standard");
            } else {
                // Reached only for a usable status. The registered WS license supplies the
                // capabilities used below.
                if (licensesMap.containsKey(role.name())) {
                    licenseInfo = (LicenseInfo) licensesMap.get(role.name());
                    logger.trace("License retrieved info is {}", licenseInfo);
                }
                if (null != licenseInfo) {
                    llicenseSubsCaps = licenseInfo.getLicenseCapabilities();
                }
            }
            // The same handler call serves both branches. For an unusable license it receives a
            // null license and the standard capability only.
            lValidFADList = licenseCapabilityHandler.createFADList(role, InAllowed, licenseInfo, llicenseSubsCaps);

        }catch (Exception e) {
            logger.error("Error in processing the license, so not a valid LICENSE {}", e);
        }
        return lValidFADList;
    }

    @Override
    public Set<String> getLicenseDisallowedFADList(){
        return getLicenseFADList(false);
    }

    @Override
    public Set<String> getLicenseAllowedFADList(){
        return getLicenseFADList(true);
    }

    /**
     * Validates the license information for the given role, feature, release version, HA configuration, and system ID.
     *
     * @param role The role for which the license feature is being validated.
     * @param licenseFeature The feature to validate against the license.
     * @param releaseNumber The release version to validate against the license.
     * @param haInstalled Indicates whether high availability (HA) is installed.
     * @param systemId The system identifier.
     * @return LicenseStatusResponse indicating the status of the license feature.
     */
    @Override
    public LicenseStatusResponse validateLicenseFeature(Role role, LicenseFeature licenseFeature, String releaseNumber,
            Boolean haInstalled, String systemId) {
        // LICENSE_UNAVAILABLE remains when the license is usable but the feature is absent or not
        // enabled.
        LicenseStatusResponse responseStatus = LicenseStatusResponse.LICENSE_UNAVAILABLE;
        LicenseInfo licenseInfo = null;
        try {
            LicenseStatusResponse isLicenseValid = this.validateLicenseInfo(role, releaseNumber, haInstalled, systemId);
            Map<String, LicenseInfoInterface> licensesMap = licenseManager.getLicenseRegistry().getValidLicenses();
            logger.trace("License Info : {}", licensesMap);
            if (licensesMap == null) {
                return LicenseStatusResponse.LICENSE_NOT_VALID;
            }
            if (licensesMap.containsKey(role.name())) {
                licenseInfo = (LicenseInfo) licensesMap.get(role.name());
                logger.trace("License retrieved info is {}", licenseInfo);
            }
            // A status that is not usable is passed through unchanged, so callers see the reason,
            // such as a release failure.
            if (!(isLicenseValid == LicenseStatusResponse.LICENSE_VALID
                    || isLicenseValid == LicenseStatusResponse.LICENSE_CLOSE_TO_EXPIRY)) {
                responseStatus = isLicenseValid;
            } else {
                // The assert is enforced only with -ea. Without it, a null license fails at
                // getAddOnSet, and that exception is caught below as LICENSE_NOT_VALID.
                assert licenseInfo != null;
                // The add-on set is preferred. The feature set is consulted only when the add-on
                // set is null or empty, so a non-empty add-on set hides every feature-set entry.
                Map<String, String> featureSet = licenseInfo.getAddOnSet();
                // "NA" stays when no key matches, which leaves the status at LICENSE_UNAVAILABLE.
                String featureValue = "NA";
                if (null == featureSet || featureSet.isEmpty()) {
                    featureSet = licenseInfo.getFeatureSet();
                }
                featureValue = getFeatureValue(licenseFeature, featureValue, featureSet);
                // The values "Available" and "true" both enable the feature, compared
                // case-insensitively. Values such as "false" or "NA" leave LICENSE_UNAVAILABLE.
                if (null != featureValue && featureValue.equalsIgnoreCase("Available")) {
                    responseStatus = LicenseStatusResponse.LICENSE_AVAILABLE;
                }
                if (null != featureValue && featureValue.equalsIgnoreCase("true")) {
                    responseStatus = LicenseStatusResponse.LICENSE_AVAILABLE;
                }
            }
        } catch (Exception e) {
            logger.error("Error in processing the license, so not a valid LICENSE {}", e);
            responseStatus = LicenseStatusResponse.LICENSE_NOT_VALID;
        }
        return responseStatus;
    }

    @Override
    public HashMap<String, String> getFeature(Role role, LicenseFeature licenseFeature) {
        // The raw map holds the Role object under productType and strings under the other keys.
        HashMap result = new HashMap();
        LicenseStatusResponse responseStatus = LicenseStatusResponse.LICENSE_UNAVAILABLE;
        LicenseInfo licenseInfo = null;
        String featureValue = "NOT APPLICABLE";
        String featureKey = licenseFeature.getFeature();
        result.put("productType", role);
        // The feature key is preset to "NOT APPLICABLE" so it is present even if validation or
        // lookup fails.
        result.put(featureKey, featureValue);
        try {
            // Validation runs with a null release, HA false and no system id, before the license
            // is fetched.
            LicenseStatusResponse isLicenseValid = this.validateLicenseInfo(role, null, false, null);
            licenseInfo = this.getWsLicenseInfo(role);
            if (licenseInfo == null) {
                result.put("status", LicenseStatusResponse.LICENSE_NOT_VALID.name());
            }
            if (!(isLicenseValid == LicenseStatusResponse.LICENSE_VALID
                    || isLicenseValid == LicenseStatusResponse.LICENSE_CLOSE_TO_EXPIRY)) {
                responseStatus = isLicenseValid;
            } else {
                assert licenseInfo != null;
                // Only the feature set is searched here, not the add-on set used by
                // validateLicenseFeature, and the raw value is returned.
                Map<String, String> featureSet = licenseInfo.getFeatureSet();
                featureValue = getFeatureValue(licenseFeature, featureValue, featureSet);
                responseStatus = LicenseStatusResponse.LICENSE_VALID;
            }
            result.put(featureKey, featureValue);
        } catch (Exception e) {
            logger.error("Error in processing the license, so not a valid LICENSE {}", e);
            responseStatus = LicenseStatusResponse.LICENSE_NOT_VALID;
        }
        // status ends as LICENSE_VALID when usable, the validation status otherwise, or
        // LICENSE_NOT_VALID after an exception.
        result.put("status", responseStatus.name());
        return result;
    }

    /**
     * This is a linear scan comparing keys case-insensitively with the feature name, and the first
     * match wins. For example, a key "ABC" matches a feature "abc". featureValue is returned
     * unchanged when nothing matches, and a null featureSet throws to the caller.
     */
    private String getFeatureValue(LicenseFeature licenseFeature, String featureValue, Map<String, String> featureSet) {
        for (Map.Entry<String, String> entry : featureSet.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key.equalsIgnoreCase(licenseFeature.getFeature())) {
                featureValue = value;
                break;
            }
        }
        return featureValue;
    }

    /**
     * Returns the registry entry for role.name(), or null when the map is null or the role is
     * absent. It does not check validity, and despite its name it works for any role.
     */
    private LicenseInfo getWsLicenseInfo(Role role){
        LicenseInfo licenseInfo = null;
        Map<String, LicenseInfoInterface> licensesMap = licenseManager.getLicenseRegistry().getValidLicenses();
        logger.trace("License Info : {}", licensesMap);
        if(licensesMap!=null && licensesMap.containsKey(role.name())) {
            licenseInfo = (LicenseInfo) licensesMap.get(role.name());
            logger.trace("License retrieved info is {}", licenseInfo);
        }
        return licenseInfo;
    }

    @Override
    public int getNbiCounts(){
        HashMap result = new HashMap();
        LicenseInfo licenseInfo = null;
        Role role = Role.WS;
        int lCounts = 0;
        // A count is read only when the WS license is usable and registered; otherwise zero is
        // returned.
        LicenseStatusResponse isLicenseValid = this.validateLicenseInfo(role, null,false,null);
        licenseInfo = this.getWsLicenseInfo(role);
        if ( (isLicenseValid == LicenseStatusResponse.LICENSE_VALID || isLicenseValid == LicenseStatusResponse.LICENSE_CLOSE_TO_EXPIRY ) && (licenseInfo!=null ) ) {
            // The count is stored as a string, so a non-numeric value throws
            // NumberFormatException, which is not caught here.
            lCounts = Integer.parseInt(licenseInfo.getNbiCounts());
        }
        return lCounts;
    }

    @Override
    public LicenseStatusResponse validateWaveSuiteLicense(){
        LicenseStatusResponse isLicenseValid = this.validateLicenseInfo(Role.WS, null,false,null);
        // Detailed statuses are collapsed. Release, HA and host failures become LICENSE_NOT_VALID;
        // close-to-expiry and expired become LICENSE_VALID; any other status, such as
        // LICENSE_NOT_INSTALLED, passes through.
        switch (isLicenseValid){
            case LICENSE_RELEASE_VERSION_INVALID:
            case LICENSE_HA_INFO_INVALID:
            case LICENSE_HOSTID_INVALID:
                isLicenseValid = LicenseStatusResponse.LICENSE_NOT_VALID;
                break;
            case LICENSE_CLOSE_TO_EXPIRY:
            case LICENSE_EXPIRED:
                isLicenseValid = LicenseStatusResponse.LICENSE_VALID;
                break;
            default:
                break;
        }
        return isLicenseValid;
    }

    @Override
    public AntiTheftInfo getAntiTheftInfo(Role role){
        // This empty result is returned for roles other than WSNOC and WS, and when no registry
        // entry matches.
        AntiTheftInfo antiTheftInfo = new AntiTheftInfo();
        if(role.equals(Role.WSNOC) || role.equals(Role.WS)){
        } else {
            return antiTheftInfo;
        }
        try {
            // Entries are matched by product type against role.getRole(), case-insensitively. The
            // loop does not stop at a match, so the last matching entry determines the result.
            for (Map.Entry<String, LicenseInfoInterface> entry : licenseManager.getLicenseRegistry().getValidLicenses().entrySet()){
                if(role.getRole().equalsIgnoreCase(((LicenseInfo) entry.getValue()).getProductType().toString())){
                    LicenseStatusResponse licenseStatusResponse = this.validateLicenseInfo(role, null,false,null);
                    antiTheftInfo = new AntiTheftInfo();
                    antiTheftInfo.setStatus(licenseStatusResponse.getStatus());
                    // This accepts more statuses than the other methods, including HA-invalid and
                    // expired, so the key is still reported in those cases.
                    if ((licenseStatusResponse == LicenseStatusResponse.LICENSE_VALID
                            || licenseStatusResponse == LicenseStatusResponse.LICENSE_CLOSE_TO_EXPIRY
                            || licenseStatusResponse == LicenseStatusResponse.LICENSE_HA_INFO_INVALID
                            || licenseStatusResponse == LicenseStatusResponse.LICENSE_EXPIRED)) {
                        // A null add-on set throws here and is caught below. The object already
                        // built, with its status set, is then returned.
                        Map<String, String> featureSet = entry.getValue().getAddOnSet();
                        // Without an Anti-Theft entry, the enabled flag and key keep the
                        // AntiTheftInfo defaults.
                        if (featureSet.get("Anti-Theft")!=null) {
                            if (featureSet.get("Anti-Theft").equalsIgnoreCase("Available")) {
                                antiTheftInfo.setAntiTheftEnabled(((LicenseInfo) entry.getValue()).isAntiTheftEnabled());
                                antiTheftInfo.setAntiTheftKey(((LicenseInfo) entry.getValue()).getAntiTheftKey());
                            } else {
                                antiTheftInfo.setAntiTheftEnabled(false);
                                antiTheftInfo.setAntiTheftKey("N/A");
                            }
                        }

                    } else {
                        logger.error("Error: License Invalid, No AntiTheft Key {}",licenseStatusResponse.getStatus());
                    }
                }
            }
        } catch (Exception ex){
            logger.error("Error in processing the data {}", ex);
        }
        return antiTheftInfo;
    }

    @Override
    public List<LicenseInfo> getAllLicenseInfo() {
        // Every registry entry is cast and added. If an error occurs midway, the entries collected
        // so far are still returned.
        List<LicenseInfo> licenseList = new ArrayList<>();
        try {
            for (Map.Entry<String, LicenseInfoInterface> entry : licenseManager.getLicenseRegistry().getValidLicenses().entrySet()) {
                LicenseInfo licenseInfo = (LicenseInfo) entry.getValue();
                licenseList.add(licenseInfo);
            }
        } catch (Exception ex) {
            logger.error("Error in processing get All License data");
        }
        logger.trace("License info = {}", licenseList);
        return licenseList;
    }

    @Override
    public List<LicenseAttributes> getAllLicenseAttributes() {
        List<LicenseAttributes> licenseList = new ArrayList<>();
        try {
            // Each entry becomes a summary. Expiration date and key type are passed through the
            // helpers below, so they depend on the key type value.
            for (Map.Entry<String, LicenseInfoInterface> entry : licenseManager.getLicenseRegistry().getValidLicenses().entrySet()) {
                LicenseAttributes la = new LicenseAttributes(((LicenseInfo) entry.getValue()).getCustomer(),
                        ((LicenseInfo) entry.getValue()).getProductType().toString(),
                        getExpirationDate(((LicenseInfo) entry.getValue()).getExpirationDate(), ((LicenseInfo) entry.getValue()).getKeyType()),
                        ((LicenseInfo) entry.getValue()).getIdentities(),
                        ((LicenseInfo) entry.getValue()).getScalingParamValue(),
                        ((LicenseInfo) entry.getValue()).isGEOAllowed(),
                        ((LicenseInfo) entry.getValue()).isHAAllowed(),
                        getKeyTypeString(((LicenseInfo) entry.getValue()).getKeyType()),
                        ((LicenseInfo) entry.getValue()).getFeatureSet(),
                        ((LicenseInfo) entry.getValue()).isAntiTheftEnabled(),
                        ((LicenseInfo) entry.getValue()).getAntiTheftKey(),
                        ((LicenseInfo) entry.getValue()).getLicenseItems());
                licenseList.add(la);

            }
        } catch (Exception ex) {
            logger.error("Error in processing the data for getAllLicenseAttributes");
        }
        return licenseList;
    }
    /**
     * Key type value 0 returns the real expiration date. Value 1, any other value, or a null
     * keyType (caught) returns "NA".
     */
    private String getExpirationDate(String expirationDate, NSPLicenseType keyType) {
        try {
            switch (keyType.getValue()) {
                case 0: {
                    return expirationDate;
                }
                case 1: {
                    return "NA";
                }
            }
            return "NA";
        }catch (Exception e){
            logger.error("Error in getExpirationDate ");
            return "NA";
        }
    }

    /**
     * Value 0 maps to "Timed" and 1 to "Permanent". Other values and a null keyType map to
     * "Unknown".
     */
    private String getKeyTypeString(NSPLicenseType keyType){
        try {
            switch (keyType.getValue()) {
                case 0: {
                    return "Timed";
                }
                case 1: {
                    return "Permanent";
                }
            }
            return "Unknown";
        } catch(Exception e){
            logger.error("Error in processing the data");
            return "Unknown";
        }
    }
    @Override
    public LicenseAttributes getLicenseAttributes(final Role role) {
        // Stays null when no entry's product type matches the role or an error occurs. The loop
        // breaks at the first match.
        LicenseAttributes licenseAttributes = null;
        try {

            for (Map.Entry<String, LicenseInfoInterface> entry : licenseManager.getLicenseRegistry().getValidLicenses().entrySet()) {
                if(role.getRole().equalsIgnoreCase(((LicenseInfo) entry.getValue()).getProductType().toString())){
                    licenseAttributes = new LicenseAttributes(((LicenseInfo)entry.getValue()).getCustomer(),
                            ((LicenseInfo)entry.getValue()).getProductType().toString(),
                            getExpirationDate(((LicenseInfo)entry.getValue()).getExpirationDate(), ((LicenseInfo)entry.getValue()).getKeyType()),
                            ((LicenseInfo)entry.getValue()).getIdentities(),
                            ((LicenseInfo)entry.getValue()).getScalingParamValue(),
                            ((LicenseInfo)entry.getValue()).isGEOAllowed(),
                            ((LicenseInfo)entry.getValue()).isHAAllowed(),
                            getKeyTypeString(((LicenseInfo)entry.getValue()).getKeyType()),
                            ((LicenseInfo)entry.getValue()).getFeatureSet(),
                            ((LicenseInfo)entry.getValue()).isAntiTheftEnabled(),
                            ((LicenseInfo)entry.getValue()).getAntiTheftKey(),
                            ((LicenseInfo)entry.getValue()).getLicenseItems());
                    break;
                }

            }
        }catch(Exception ex){
            logger.error("Error in processing the data");
        }
        return licenseAttributes;
    }
}

/*
 * Implements the license validator contract by looking up the valid license stored for a role in
 * the injected registry. isValidLicense first checks that an entry exists for the role. It then
 * checks that the entry matches the release named by the ws_release_version environment variable,
 * and finally compares its scaling parameter. The string overload converts the role name and
 * delegates to that check. The registry must be injected or set before any check runs.
 */
package com.nokia.umc.license.common;

import com.nokia.wsc.license.LicenseInfoInterface;
import com.nokia.wsc.license.LicenseRegistry;
import com.nokia.wsc.license.enums.LicenseFeature;
import com.nokia.wsc.license.enums.Role;
import com.nokia.wsc.license.sec.AntiTheftInfo;
import com.nokia.wsc.license.sec.LicenseAttributes;
import com.nokia.wsc.license.sec.LicenseInfo;
import com.nokia.wsc.license.util.LicenseUtility;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains method to Validate the license for WaveSuite
 */
@Named("NfmtLicenseValidator")
public class NfmtLicenseValidator implements LicenseValidator {

    private static final Logger logger = LoggerFactory.getLogger(NfmtLicenseValidator.class.getName());

    /**
     * Injected by the container or supplied through setLicRegistry; every validity check reads it.
     */
    @Inject
    LicenseRegistry licRegistry;

    @Override
    public boolean isValidLicense(Role product, Connection conn) {

        try {
            // A role with no valid license entry fails at once; the registry map is keyed by the
            // role's string form.
            if (licRegistry.getValidLicenses().get(product.getRole()) == null) {
                return false;
            }

            // The release checked against the license defaults to "22" when the environment
            // variable is unset.
            String release = System.getenv("ws_release_version");
            if (release == null) {
                release = "22";
            }
            LicenseInfo licenseInfo = (LicenseInfo) licRegistry.getValidLicenses().get(product.getRole());
            if (!LicenseUtility.validateTheReleaseNumber(licenseInfo, release)) {
                return Boolean.FALSE;
            }

            // The scaling parameter is either the word "uncounted" or a count that is parsed as an
            // integer below.
            String LicCount = ((LicenseInfoInterface) licRegistry.getValidLicenses().get(product.getRole()))
                    .getScalingParamValue();
            String computedValue = "";
            logger.trace("Lic computed {}", computedValue);
            computedValue = computedValue.replace("TOTAL: ", "");
            System.out.println("Lic " + LicCount);
            // The comparison ignores case, so "Uncounted" also grants use without a limit.
            if ("uncounted".equalsIgnoreCase(LicCount))
            {
                return true;
            } else {
                int computedValueI = Integer.parseInt(computedValue);
                int LicCountI = Integer.parseInt(LicCount);
                // Valid only while the computed value stays below the licensed count. For a count
                // of 5, a value of 4 passes and a value of 5 fails.
                if (computedValueI >= LicCountI) {
                    return false;
                } else {
                    return true;
                }
            }

        } catch (Exception e) {
            // Any failure is logged and reported as not valid. This includes a count that does not
            // parse as an integer and a registry entry of an unexpected type.
            logger.error("Exception in processing {}", e);
            return false;
        }
    }

    @Override
    public boolean isValidLicense(String product, Connection conn) {
        System.out.println("Role " + product);
        // Role.valueOf converts by exact constant name. A name it rejects throws here, outside the
        // delegate's catch block, so the caller gets the exception rather than false.
        Role role = Role.valueOf(product);
        return isValidLicense(role, conn);
    }

    public LicenseRegistry getLicRegistry() {
        return licRegistry;
    }

    public void setLicRegistry(LicenseRegistry licRegistry) {
        this.licRegistry = licRegistry;
    }

    @Override
    public LicenseStatusResponse validateLicenseInfo(Role role, String relNo, Boolean haInstalled, String serverId) {
        logger.trace("Not Implemented this type of response");
        return null;
    }

    @Override
    public LicenseStatusResponse validateLicenseInfo(Role role, String relNo, Boolean haInstalled, String serverId, String licenseLocation) {
        return null;
    }

    @Override
    public int getNbiCounts() {
        return 0;
    }

    @Override
    public LicenseStatusResponse validateWaveSuiteLicense() {
        return null;
    }

    @Override
    public List<String> compareLicenseFile(String liccontent, String releaseNo) {
        return null;
    }

    @Override
    public void updateLicenseDirectory(String releaseNo, String licPath) {
    }

    @Override
    public LicenseFadData getLicenseFadData(String releaseNumber, String systemInfo) {
        return null;
    }

    @Override
    public LicenseStatusResponse validateLicenseFeature(LicenseFeature licFeature) {
        return null;
    }

    @Override
    public LicenseStatusResponse isLicenseFeatureAllowed(String lFadName) {
        return null;
    }

    @Override
    public LicenseStatusResponse isLicenseFeatureAllowed(Role roleName, String lFadName) {
        return null;
    }

    @Override
    public LicenseStatusResponse isLicenseFeatureAllowed(Role role, String releaseNo, String lFadName) {
        return null;
    }

    @Override
    public Set<String> getLicenseDisallowedFADList() {
        return null;
    }

    @Override
    public Set<String> getLicenseAllowedFADList() {
        return null;
    }

    @Override
    public LicenseStatusResponse validateLicenseFeature(Role role, LicenseFeature feature, String relNo, Boolean haInstalled, String serverId) {
        return null;
    }

    @Override
    public HashMap<String, String> getFeature(Role role, LicenseFeature feature) {
        return null;
    }

    @Override
    public AntiTheftInfo getAntiTheftInfo(Role role) {
        return null;
    }

    @Override
    public List<LicenseInfo> getAllLicenseInfo() {
        return null;
    }

    @Override
    public List<LicenseAttributes> getAllLicenseAttributes() {
        return null;
    }

    @Override
    public LicenseAttributes getLicenseAttributes(Role role) {
        return null;
    }
}

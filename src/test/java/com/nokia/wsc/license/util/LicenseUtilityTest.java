/*
 * Checks LicenseUtility's release parsing and role-to-file-name mapping, the base NBI count of a
 * subscription plan, and the LicenseFeature lookups by feature name and for add-ons.
 */
package com.nokia.wsc.license.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nokia.umc.license.common.LicenseCapabilities.SubscriptionPlan;
import com.nokia.wsc.license.enums.LicenseFeature;
import com.nokia.wsc.license.enums.Role;
import com.nokia.wsc.license.sec.Licences;
import com.nokia.wsc.license.sec.LicenseInfo;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Release parts, role and file names, plans and features.
 */
class LicenseUtilityTest {

    @Test
    void releaseParts() {
        // The major part is the text before the first dot. With no dot the minor part is the whole
        // string, so "24" gives 24 for both.
        assertEquals("24", LicenseUtility.getMajorLicenseRelVer("24.12.1"));
        assertEquals("24", LicenseUtility.getMajorLicenseRelVer("24"));
        assertEquals("12", LicenseUtility.getMinorLicenseRelVer("24.12.1"));
        assertEquals("24", LicenseUtility.getMinorLicenseRelVer("24"));

        LicenseInfo licence = Licences.licence("Permanent", null);
        // Only the major number must match, and a null release gives false rather than an
        // exception.
        assertTrue(LicenseUtility.validateTheReleaseNumber(licence, "24.3"));
        assertFalse(LicenseUtility.validateTheReleaseNumber(licence, "25.12"));
        assertFalse(LicenseUtility.validateTheReleaseNumber(licence, null));
    }

    @Test
    void roleAndFileNameBothWays() {
        assertEquals(Role.WSP, LicenseUtility.getRoleFromFileName("wspLicense.xml"));
        assertNull(LicenseUtility.getRoleFromFileName("other.xml"));
        // Every role maps to a file name and back, so a new role needs a file name that maps back
        // to it; a name that matches no role gives null.
        for (Role role : Role.values()) {
            assertEquals(role, LicenseUtility.getRoleFromFileName(LicenseUtility.getFilenameFromRole(role)));
        }
    }

    @Test
    void baseNbiCountsIgnoreCase() {
        // Plan names match regardless of case, and an unknown plan gets 0 rather than an error.
        assertEquals(10, SubscriptionPlan.getBaseNbiCounts("operate-standard"));
        assertEquals(0, SubscriptionPlan.getBaseNbiCounts("Unknown-Plan"));
    }

    @Test
    void featuresByNameAndAddOns() {
        // A feature name maps to its list of FAD keys, three for monetize here, and an unknown
        // name maps to an empty list.
        assertEquals(List.of("se_multi_tenant_service_virtualization", "se_layer1_semi_automated_service",
                "se_layer1_fully_automated_service"), LicenseFeature.getFeatureByName("monetize"));
        assertTrue(LicenseFeature.getFeatureByName("No Such Feature").isEmpty());

        List<String> addOns = LicenseFeature.getAllAddonFeatures();
        // The add-on list holds anti_theft but none of ha, dr, capacity, spectrum or
        // anti_sabotage.
        assertTrue(addOns.contains("anti_theft"));
        assertFalse(addOns.contains("ha") || addOns.contains("dr") || addOns.contains("capacity")
                || addOns.contains("spectrum") || addOns.contains("anti_sabotage"));
    }
}

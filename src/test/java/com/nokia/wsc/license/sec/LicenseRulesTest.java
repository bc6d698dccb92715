/*
 * Checks the separate rules of LicenseInfo on WS licences built by Licences: release, host
 * identity, plan against mom setup, HA, expiry, and NBI sessions in the FAD data. It also checks
 * RuleExecuterManager's key-type verdicts, LicenseCapabilityHandler's allowed and disallowed
 * lists, and the rows ComparatorService writes when comparing two licences.
 */
package com.nokia.wsc.license.sec;

import static com.nokia.umc.license.common.LicenseStatusResponse.LICENSE_CLOSE_TO_EXPIRY;
import static com.nokia.umc.license.common.LicenseStatusResponse.LICENSE_EXPIRED;
import static com.nokia.umc.license.common.LicenseStatusResponse.LICENSE_HA_INFO_INVALID;
import static com.nokia.umc.license.common.LicenseStatusResponse.LICENSE_HOSTID_INVALID;
import static com.nokia.umc.license.common.LicenseStatusResponse.LICENSE_RELEASE_VERSION_INVALID;
import static com.nokia.umc.license.common.LicenseStatusResponse.LICENSE_TYPE_INVALID;
import static com.nokia.umc.license.common.LicenseStatusResponse.LICENSE_VALID;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.nokia.umc.license.common.LicenseFadData;
import com.nokia.wsc.license.LicenseCapabilityHandler;
import com.nokia.wsc.license.enums.Role;
import com.nokia.wsc.license.ruler.RuleExecuterManager;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The rules behind the licence checks, on licences built in the test.
 */
class LicenseRulesTest {

    /**
     * Far enough ahead that a timed licence is valid rather than close to expiry; computed once
     * when the class loads.
     */
    private static final LocalDate IN_200_DAYS = LocalDate.now().plusDays(200);

    @Test
    void releaseMustMatchOnMajorAndMinor() {
        LicenseInfo licence = Licences.licence("Timed", IN_200_DAYS);
        // The licence is 24.12, so 24.12 passes while a different minor (24.3) or major (25.12)
        // fails. With the add-on set emptied even 24.12 fails, so this check also depends on the
        // add-ons.
        assertEquals(LICENSE_VALID, licence.validateReleaseInfo("24.12"));
        assertEquals(LICENSE_RELEASE_VERSION_INVALID, licence.validateReleaseInfo("24.3"));
        assertEquals(LICENSE_RELEASE_VERSION_INVALID, licence.validateReleaseInfo("25.12"));
        licence.setAddOnSet(Map.of());
        assertEquals(LICENSE_RELEASE_VERSION_INVALID, licence.validateReleaseInfo("24.12"));
    }

    @Test
    void hostIdMustBeAmongTheIdentitiesUnlessInternal() {
        LicenseInfo licence = Licences.licence("Timed", IN_200_DAYS);
        // Host ids compare without regard to case, so HOST-1 matches host-1. An id outside the
        // identities fails, unless the customer is the one set below, for which any host passes.
        assertEquals(LICENSE_VALID, licence.validateHostIdInfo(Role.WS, "HOST-1"));
        assertEquals(LICENSE_HOSTID_INVALID, licence.validateHostIdInfo(Role.WS, "host-2"));
        licence.setCustomer("NSP Transport Test Internal Customer Demo");
        assertEquals(LICENSE_VALID, licence.validateHostIdInfo(Role.WS, "host-2"));
    }

    @Test
    void multiNetworkPlanNeedsMomSetup() {
        LicenseInfo licence = Licences.licence("Timed", IN_200_DAYS);
        // The argument is the mom setup flag as text. Operate-Standard passes only with "false",
        // and Multi-Network-Standard only with "true".
        assertEquals(LICENSE_VALID, licence.validateLicenseType("false"));
        assertEquals(LICENSE_TYPE_INVALID, licence.validateLicenseType("true"));
        licence.setLicenseCapabilities(List.of("Multi-Network-Standard"));
        assertEquals(LICENSE_TYPE_INVALID, licence.validateLicenseType("false"));
        assertEquals(LICENSE_VALID, licence.validateLicenseType("true"));
    }

    @Test
    void haNeedsAnAvailableHaOrDrFeature() {
        LicenseInfo licence = Licences.licence("Timed", IN_200_DAYS);
        // Without HA any licence passes. With HA the built licence fails until an Available DR
        // feature is added.
        assertEquals(LICENSE_VALID, licence.validateHAInfo(false));
        assertEquals(LICENSE_HA_INFO_INVALID, licence.validateHAInfo(true));
        licence.addFeatureSet("DR", "Available");
        assertEquals(LICENSE_VALID, licence.validateHAInfo(true));
    }

    @Test
    void validateJudgesTheExpiry() {
        // Skipped under mom_setup, because the Operate-Standard plan is rejected there, as the
        // plan test shows.
        assumeFalse(Boolean.parseBoolean(System.getenv("mom_setup")));
        // Expired yesterday, 30 days left and 200 days left give EXPIRED, CLOSE_TO_EXPIRY and
        // VALID. A good date still fails on a host outside the identities.
        assertEquals(LICENSE_EXPIRED, Licences.licence("Timed", LocalDate.now().minusDays(1)).validate(Role.WS, "24.12", false, "host-1"));
        assertEquals(LICENSE_CLOSE_TO_EXPIRY, Licences.licence("Timed", LocalDate.now().plusDays(30)).validate(Role.WS, "24.12", false, "host-1"));
        assertEquals(LICENSE_VALID, Licences.licence("Timed", IN_200_DAYS).validate(Role.WS, "24.12", false, "host-1"));
        assertEquals(LICENSE_HOSTID_INVALID, Licences.licence("Timed", IN_200_DAYS).validate(Role.WS, "24.12", false, "host-2"));
    }

    @Test
    void fadDataAddsFiveNbiSessionsForEachAdditionalLicence() {
        assumeFalse(Boolean.parseBoolean(System.getenv("mom_setup")));
        LicenseInfo licence = Licences.licence("Timed", IN_200_DAYS);
        // Each additional NBI licence adds 5 sessions: 2 × 5 = 10 extra on the Operate-Standard
        // base of 10, giving 20 in all.
        licence.setAdditionalNbiLicenses(2);
        LicenseFadData fadData = licence.reterieveLicenseFadData("24.12", "host-1");
        assertEquals(LICENSE_VALID, fadData.getLicenseStatus());
        assertEquals(10 + 2 * 5, fadData.getNbi_counts());
        assertEquals(10, fadData.getAdditionalNbiSessions());
        // The Operate-Standard allowed list includes anti_sabotage.
        assertTrue(fadData.getAllowedFadList().contains("anti_sabotage"));
    }

    @Test
    void ruleExecuterJudgesTheKeyType() {
        // Close to expiry still counts as a valid licence here, while expired does not; a
        // permanent key needs no expiry date.
        RuleExecuterManager rules = new RuleExecuterManager();
        LicenseInfo expired = Licences.licence("Timed", LocalDate.now().minusDays(1));
        assertEquals(LICENSE_EXPIRED, rules.checkLicenseKeyType(expired));
        assertFalse(rules.isValidLicense(expired));
        LicenseInfo closeToExpiry = Licences.licence("Timed", LocalDate.now().plusDays(30));
        assertEquals(LICENSE_CLOSE_TO_EXPIRY, rules.checkLicenseKeyType(closeToExpiry));
        assertTrue(rules.isValidLicense(closeToExpiry));
        assertEquals(LICENSE_VALID, rules.checkLicenseKeyType(Licences.licence("Permanent", null)));
    }

    @Test
    void unavailableOrMissingAddOnsAreDisallowed() {
        LicenseInfo licence = Licences.licence("Timed", IN_200_DAYS);
        // Anti-Theft is marked Unavailable and the licence has no network interaction add-on, so
        // under Operate-Premium both are disallowed. The Available Knowledge Share and capacity
        // are allowed.
        licence.updateAddOnSet("Anti-Theft", "Unavailable");
        LicenseCapabilityHandler handler = new LicenseCapabilityHandler();
        List<String> plans = List.of("Operate-Premium");

        // The boolean picks the list: true builds the allowed features, false the disallowed ones.
        Set<String> allowed = handler.createFADList(Role.WS, true, licence, plans);
        assertTrue(allowed.containsAll(Set.of("capacity", "knowledge_share")));
        assertFalse(allowed.contains("anti_theft"));
        assertFalse(allowed.contains("network_interaction"));

        Set<String> disallowed = handler.createFADList(Role.WS, false, licence, plans);
        assertTrue(disallowed.containsAll(Set.of("anti_theft", "network_interaction")));
        assertFalse(disallowed.contains("knowledge_share"));
        assertFalse(disallowed.contains("capacity"));
    }

    @Test
    void comparatorReportsChangedUnchangedAddedAndRemovedRows() {
        LicenseInfo current = Licences.licence("Timed", IN_200_DAYS);
        current.setIdentities(List.of("host-1", "host-2"));
        current.addFeatureSet("HA", "Available");
        current.setLicensedItems(Map.of("ws", new ArrayList<>(List.of(new NgLicenseItem("users", "Max Users", "10")))));
        // The new licence expires one day later, swaps host-2 for host-3, makes Knowledge Share
        // Unavailable, adds Anti-Theft, lacks the HA feature and raises Max Users from 10 to 20.
        LicenseInfo next = Licences.licence("Timed", IN_200_DAYS.plusDays(1));
        next.setIdentities(List.of("host-1", "host-3"));
        next.updateAddOnSet("Knowledge Share", "Unavailable");
        next.updateAddOnSet("Anti-Theft", "Available");
        next.setLicensedItems(Map.of("ws", new ArrayList<>(List.of(new NgLicenseItem("users", "Max Users", "20")))));

        // Row 0 is the CSV header. Each later row holds section, attribute, current value, new
        // value and status, with a blank on the missing side of an added or removed value.
        // Entitlements are named by display name.
        List<String> rows = ComparatorService.compareLicenseInfo(current, next);
        assertEquals("Attribute Type,Attributes, Current, New, Status", rows.get(0));
        assertTrue(rows.containsAll(List.of(
                "main,release,24.12,24.12,unchanged",
                "main,expiredDate," + current.getExpirationDate() + "," + next.getExpirationDate() + ",changed",
                "main,subscriptionPlan,Operate-Standard,Operate-Standard,unchanged",
                "main,systemId,host-1,host-1,unchanged",
                "main,systemId, , host-3,added",
                "main,systemId,host-2, ,removed",
                "addOns,Knowledge Share,Available,Unavailable,changed",
                "addOns,Anti-Theft, , Available,added",
                "features,HA,Available, ,removed",
                "entitlements,Max Users,10,20,changed")), rows.toString());
    }
}

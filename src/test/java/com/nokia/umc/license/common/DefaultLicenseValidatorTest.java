/*
 * Exercises the validator beans from spring-descriptor.xml when no usable licence exists. The
 * licence folder is set to an empty temporary directory before the context starts, and before each
 * test the validator is pointed back at it for release 24.12. The tests then check the statuses,
 * FAD lists, feature maps, anti-theft info and listings returned with no file or with only an
 * unsigned file.
 */
package com.nokia.umc.license.common;

import static com.nokia.umc.license.common.LicenseStatusResponse.LICENSE_NOT_INSTALLED;
import static com.nokia.umc.license.common.LicenseStatusResponse.LICENSE_NOT_VALID;
import static com.nokia.umc.license.common.LicenseStatusResponse.LICENSE_UNAVAILABLE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.nokia.wsc.license.enums.LicenseFeature;
import com.nokia.wsc.license.enums.Role;
import com.nokia.wsc.license.sec.AntiTheftInfo;
import com.nokia.wsc.license.sec.Licences;
import com.nokia.wsc.license.util.LicenseFileRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The validator beans of the Spring context, on a licence directory the test makes.
 */
class DefaultLicenseValidatorTest {

    /**
     * Static so the same empty directory serves both the context set-up and the reset before each
     * test.
     */
    @TempDir
    static Path emptyDir;
    static ApplicationContext context;
    static LicenseValidator validator;

    @BeforeAll
    static void startContext() {
        // Set before the context is created, so it is in place when the beans are built.
        LicenseFileRetriever.setLicenseFolder(emptyDir.toString());
        context = new ClassPathXmlApplicationContext("spring-descriptor.xml");
        validator = (LicenseValidator) context.getBean("DefaultLicenseValidator");
    }

    @BeforeEach
    void noLicenceFile() {
        // Runs before every test so that none of them starts on a directory another test passed
        // in.
        validator.updateLicenseDirectory("24.12", emptyDir.toString());
    }

    @Test
    void validatesARoleUpToTheRefusal(@TempDir Path dir) throws IOException {
        // With no file the role gets LICENSE_NOT_INSTALLED. Once an unsigned wavesuiteLicense.xml
        // is written the same call gives LICENSE_NOT_VALID, so a present but unsigned file is
        // refused, not treated as missing.
        assertEquals(LICENSE_NOT_INSTALLED, validator.validateLicenseInfo(Role.WS, "24.12", false, null, dir.toString()));
        Files.writeString(dir.resolve("wavesuiteLicense.xml"), Licences.UNSIGNED);
        assertEquals(LICENSE_NOT_VALID, validator.validateLicenseInfo(Role.WS, "24.12", false, null, dir.toString()));
        assertEquals(LICENSE_NOT_VALID, validator.validateWaveSuiteLicense());
        // Role checks answer false whether given the enum, its name or a name of no role.
        assertFalse(validator.isValidLicense(Role.WS, null));
        assertFalse(validator.isValidLicense("WS", null));
        assertFalse(validator.isValidLicense("NO_SUCH_ROLE", null));

        // The NfmtLicenseValidator bean treats an unknown role name differently: it throws
        // IllegalArgumentException where the default validator returns false.
        LicenseValidator nfmt = context.getBean(NfmtLicenseValidator.class);
        assertFalse(nfmt.isValidLicense("WS", null));
        assertThrows(IllegalArgumentException.class, () -> nfmt.isValidLicense("NO_SUCH_ROLE", null));
    }

    @Test
    void fadListsFallBackToManageStandard() {
        // Skipped when the mom_setup environment variable is true, since the expected lists are
        // those for a setup without it.
        assumeFalse(Boolean.parseBoolean(System.getenv("mom_setup")));
        LicenseFadData fadData = validator.getLicenseFadData("24.12", null);
        assertEquals(LICENSE_NOT_INSTALLED, fadData.getLicenseStatus());
        // With no licence the allowed list is exactly capacity and spectrum, while features such
        // as mom_read, ha and knowledge_share are disallowed.
        assertEquals(Set.of("capacity", "spectrum"), fadData.getAllowedFadList());
        assertTrue(fadData.getDisallowedFadList().containsAll(Set.of("mom_read", "ha", "knowledge_share")));
        assertFalse(fadData.getDisallowedFadList().contains("capacity"));

        // The no-argument getters return the same sets as the FAD data. Feature checks, however,
        // answer LICENSE_UNAVAILABLE rather than the data's NOT_INSTALLED status.
        assertEquals(fadData.getAllowedFadList(), validator.getLicenseAllowedFADList());
        assertEquals(fadData.getDisallowedFadList(), validator.getLicenseDisallowedFADList());
        assertEquals(LICENSE_UNAVAILABLE, validator.isLicenseFeatureAllowed("capacity"));
        assertEquals(LICENSE_UNAVAILABLE, validator.isLicenseFeatureAllowed(Role.WS, "24.12", "capacity"));
    }

    @Test
    void featureChecksPassTheStatusOn() {
        // Both the plain and the role-specific feature check pass the licence status on, here
        // LICENSE_NOT_INSTALLED.
        assertEquals(LICENSE_NOT_INSTALLED, validator.validateLicenseFeature(LicenseFeature.HA));
        assertEquals(LICENSE_NOT_INSTALLED,
                validator.validateLicenseFeature(Role.WSP, LicenseFeature.WSP_ALIEN_FEASIBILITY_ANALYSIS, "24.12", false, null));

        // The map keys the feature's display name to NOT APPLICABLE and "status" to the status
        // name; the NBI count is 0 without a licence.
        Map<String, String> feature = validator.getFeature(Role.WS, LicenseFeature.KNOWLEDGE_SHARE);
        assertEquals("NOT APPLICABLE", feature.get("Knowledge Share"));
        assertEquals("LICENSE_NOT_INSTALLED", feature.get("status"));
        assertEquals(0, validator.getNbiCounts());

        // Without a licence, anti-theft info falls back to NA for status and key, with anti-theft
        // off.
        AntiTheftInfo antiTheftInfo = validator.getAntiTheftInfo(Role.WS);
        assertEquals("NA", antiTheftInfo.getStatus());
        assertEquals("NA", antiTheftInfo.getAntiTheftKey());
        assertFalse(antiTheftInfo.getAntiTheftEnabled());
    }

    @Test
    void listingsAreEmptyWithoutAValidLicence() {
        // Listings come back as empty collections, but the single-role attributes come back null,
        // so callers of that form must check for null.
        assertTrue(validator.getAllLicenseInfo().isEmpty());
        assertTrue(validator.getAllLicenseAttributes().isEmpty());
        assertNull(validator.getLicenseAttributes(Role.WS));
    }

    @Test
    void comparingAnUnsignedNewFileGivesNoRows(@TempDir Path dir) throws IOException {
        Files.writeString(dir.resolve("wavesuiteLicense.xml"), Licences.UNSIGNED);
        // The directory is passed with a trailing separator. An unsigned new file gives an empty
        // list of comparison rows, not an error.
        assertTrue(validator.compareLicenseFile(dir.toString() + File.separator, "24").isEmpty());
    }
}

/*
 * Checks that NspLicenseFileParser and McpLicenseFileParser return null both for an unsigned
 * licence file and for one whose signature fails, and what checkLicense answers for an element
 * name. It also checks how NgRuleExecutorManager, LicenseUtility and the NextGenLicenseInfo
 * setters treat next-generation licences built in the test.
 */
package com.nokia.wsc.license.sec;

import static com.nokia.umc.license.common.LicenseStatusResponse.LICENSE_CLOSE_TO_EXPIRY;
import static com.nokia.umc.license.common.LicenseStatusResponse.LICENSE_EXPIRED;
import static com.nokia.umc.license.common.LicenseStatusResponse.LICENSE_VALID;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nokia.wsc.license.enums.Role;
import com.nokia.wsc.license.ruler.NgRuleExecutorManager;
import com.nokia.wsc.license.util.LicenseUtility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Both parsers refuse a licence file that carries no Signature, or one that does not verify.
 */
class LicenseFileParserTest {

    @TempDir
    static Path dir;
    /**
     * Both files are written once, into the shared static directory, for all tests.
     */
    static File unsigned;
    static File brokenSignature;

    @BeforeAll
    static void writeFiles() throws IOException {
        unsigned = Files.writeString(dir.resolve("unsigned.xml"), Licences.UNSIGNED).toFile();
        brokenSignature = dir.resolve("brokenSignature.xml").toFile();
        // The broken-signature file is copied from a test resource; try-with-resources closes the
        // stream after the copy.
        try (InputStream in = LicenseFileParserTest.class.getResourceAsStream("/brokenSignatureLicense.xml")) {
            Files.copy(in, brokenSignature.toPath());
        }
    }

    @Test
    void nspParserRefusesUnsignedAndBrokenSignatures() {
        NspLicenseFileParser parser = new NspLicenseFileParser();
        // A refused file yields null, not an exception, so callers must treat null as no licence.
        assertNull(parser.parseLicenseFile(unsigned, "24"));
        assertNull(parser.parseLicenseFile(brokenSignature, "24"));

        // The answers match whether the element occurs in the file: true for customer, false for
        // subscriptionPlan, which the unsigned file lacks. A file that does not exist gives false
        // rather than an error.
        assertTrue(parser.checkLicense(unsigned.getPath(), "customer"));
        assertFalse(parser.checkLicense(unsigned.getPath(), "subscriptionPlan"));
        assertFalse(parser.checkLicense(dir.resolve("missing.xml").toString(), "customer"));
    }

    @Test
    void mcpParserRefusesUnsignedAndBrokenSignatures() {
        McpLicenseFileParser parser = new McpLicenseFileParser();
        assertNull(parser.parseLicenseFile(unsigned, "24"));
        assertNull(parser.parseLicenseFile(brokenSignature, "24"));

        assertTrue(parser.checkLicense(unsigned.getPath(), "customer"));
        assertFalse(parser.checkLicense(dir.resolve("missing.xml").toString(), "customer"));
    }

    /**
     * Builds an unsigned next-generation licence for release 24.12. The expiry is formatted with
     * LicenseInfo's pattern, which setExpirationDate accepts, while a date in another pattern
     * throws.
     */
    private static NextGenLicenseInfo nextGen(String keyType, LocalDate expiry) {
        NextGenLicenseInfo licence = new NextGenLicenseInfo();
        licence.setProductType(NextGenLicenseInfo.OPENING_TAG_WSNOC_LICENSE);
        licence.setTimestamp("2026-01-01 00:00:00");
        licence.setKeyType(keyType);
        if (expiry != null) {
            licence.setExpirationDate(Licences.date(expiry));
        }
        Release release = new Release();
        release.setVersion("24.12");
        licence.setRelease(release);
        return licence;
    }

    @Test
    void nextGenRulesJudgeTheKeyAndTheRelease() {
        NgRuleExecutorManager rules = new NgRuleExecutorManager();
        // One day past expiry gives LICENSE_EXPIRED and an invalid licence. 30 days left gives
        // LICENSE_CLOSE_TO_EXPIRY and 200 days LICENSE_VALID, so the warning window ends somewhere
        // between 30 and 200 days.
        NextGenLicenseInfo expired = nextGen("Timed", LocalDate.now().minusDays(1));
        assertEquals(LICENSE_EXPIRED, rules.checkLicenseKeyType(expired));
        assertFalse(rules.isValidLicense(expired));
        assertEquals(LICENSE_CLOSE_TO_EXPIRY, rules.checkLicenseKeyType(nextGen("Timed", LocalDate.now().plusDays(30))));
        assertEquals(LICENSE_VALID, rules.checkLicenseKeyType(nextGen("Timed", LocalDate.now().plusDays(200))));
        NextGenLicenseInfo permanent = nextGen("Permanent", null);
        assertEquals(LICENSE_VALID, rules.checkLicenseKeyType(permanent));
        assertTrue(rules.isValidLicense(permanent));
        // The product type set from the wsnoc opening tag reads back as Role.WSNOC.
        assertEquals(Role.WSNOC, permanent.getProductType());

        // A 24.12 licence accepts 24.3 but not 25.12, so only the major number has to match.
        assertTrue(LicenseUtility.validateNgReleaseNumber(permanent, "24.3"));
        assertFalse(LicenseUtility.validateNgReleaseNumber(permanent, "25.12"));

        // Each setter checks its input: an unknown key type, a date in another pattern and a
        // product tag not accepted for this licence kind all throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new NextGenLicenseInfo().setKeyType("Trial"));
        assertThrows(IllegalArgumentException.class, () -> new NextGenLicenseInfo().setExpirationDate("31-12-2030"));
        assertThrows(IllegalArgumentException.class, () -> new NextGenLicenseInfo().setProductType("wspLicense"));
    }
}

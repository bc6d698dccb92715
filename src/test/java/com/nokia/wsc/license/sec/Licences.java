package com.nokia.wsc.license.sec;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Test data: an unsigned license file, and license objects built in the test for the rules.
 */
public final class Licences {

    /** A license file without a Signature element. */
    public static final String UNSIGNED = "<wavesuiteLicense><timestamp>2026-01-01 00:00:00</timestamp>"
            + "<customer>Test Customer</customer><release><version>24.12</version></release></wavesuiteLicense>";

    private Licences() {
    }

    /**
     * Uses LicenseInfo's expiry pattern, so setExpirationDate accepts the result.
     */
    public static String date(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern(LicenseInfo.EXPIRATION_DATE_FORMAT));
    }

    /** A WS license of release 24.12 for host-1 on the Operate-Standard plan, expiring on expiry when timed. */
    public static LicenseInfo licence(String keyType, LocalDate expiry) {
        LicenseInfo licence = new LicenseInfo();
        licence.setProductType(LicenseInfo.OPENING_TAG_WAVESUITE_LICENSE);
        licence.setCustomer("Test Customer");
        licence.setTimestamp("2026-01-01 00:00:00");
        licence.setKeyType(keyType);
        // A null expiry leaves the date unset, as for a Permanent key.
        if (expiry != null) {
            licence.setExpirationDate(date(expiry));
        }
        Release release = new Release();
        release.setVersion("24.12");
        licence.setRelease(release);
        // The tests expect host checks on this identity to ignore case, so "HOST-1" also passes.
        licence.setIdentities(List.of("host-1"));
        licence.setLicenseCapabilities(List.of("Operate-Standard"));
        // The release check needs this add-on set; with an empty add-on set the check fails even
        // on a matching version.
        licence.updateAddOnSet("Knowledge Share", "Available");
        return licence;
    }
}

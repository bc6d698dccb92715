/*
 * Loads licenses at startup. It takes the major release number from a version string, has the
 * injected LicenseRetriever fetch licenses, and asks the injected LicenseRegistry whether licenses
 * are present and whether they allow HA and GEO. waitForValidLicense retries, sleeping between
 * attempts, until the licenses satisfy the requested options, while startLicenseActivity makes one
 * attempt. Both then start a single DirectoryWatcher on the retriever's license directory, so
 * later file changes reach a worker. loadLicenses and getAllLicenses instead collect licenses from
 * the retriever into the registry and start no watcher.
 */
package com.nokia.wsc.license;

import com.nokia.wsc.license.util.LicenseFileRetriever;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * License Manager - Responsible for obtaining licenses
 */
@Named("LicenseManager")
public class LicenseManager {
    private static final Logger licenseManagerLogger = LoggerFactory.getLogger(LicenseManager.class.getName());
    @Inject
    LicenseRetriever licenseRetriever;
    @Inject
    private LicenseRegistry licenseRegistry;

    /**
     * Null until waitForValidLicense or startLicenseActivity first completes; the null checks
     * there keep this manager to one watcher thread even when both are called.
     */
    DirectoryWatcher dw = null;
    /**
     * Every public entry point overwrites this, and the watcher's worker receives whichever value
     * is current when the watcher is created.
     */
    private NSPConfigSettings nspConfigSettings;

    /**
     * Wait for a valid license before proceed
     *
     * @param haInstallOptionOn indicate if HA check is required
     * @param geoOptionOn       indicate if Geo check is required
     * @param releaseInfo       System release version; the part before the first '.' is the major release
     */
    public void waitForValidLicense(boolean haInstallOptionOn, boolean geoOptionOn, String releaseInfo) {
        boolean lLicensesValid = false;
        // Read once, so editing the properties file while this loop runs does not change the
        // interval.
        long sleepTime = getSleepTime();
        nspConfigSettings = new NSPConfigSettings(haInstallOptionOn, geoOptionOn);
        licenseManagerLogger.info("HAOption : {} GEOOption : {}", haInstallOptionOn, geoOptionOn);

        // Major release is everything before the first dot: "14.2.1" gives idx 2 and "14"; "14"
        // with no dot is used unchanged; a null releaseInfo throws here before any retrieval.
        String majorNSPReleaseNumber;
        int idx = releaseInfo.indexOf(".");
        if (idx >= 0) {
            majorNSPReleaseNumber = releaseInfo.substring(0, idx);
        } else {
            majorNSPReleaseNumber = releaseInfo;
        }
        licenseManagerLogger.info("UMC system version number: {}, Major system release version number : {} ", releaseInfo, majorNSPReleaseNumber);
        licenseRetriever.setNSPReleaseNumber(majorNSPReleaseNumber);

        // Each pass retrieves licenses again, so a file added during the sleep is picked up on the
        // next pass.
        do {
            licenseRetriever.retrieveLicenses();
            if (isLicensesPresent()) {
                licenseManagerLogger.info("Valid Licenses found");
                lLicensesValid = true;
                // The HA and GEO checks are independent, so one pass can log both errors before
                // failing.
                if (haInstallOptionOn && !isHALicenseValid()) {
                    lLicensesValid = false;
                    licenseManagerLogger.error("HA Installation requires that at least one of the licenses must contain HA option selected");
                }
                if (geoOptionOn && !isGEOLicenseValid()) {
                    lLicensesValid = false;
                    licenseManagerLogger.error("GEO Installation requires that at least one of the licenses must contain GEO option selected");
                }
                if (!lLicensesValid) {
                    licenseManagerLogger.error("Valid Licenses found, but Licenses do not match the required options/features of the installation. ");
                }
            } else {
                licenseManagerLogger.error("License file(s) not found!");
            }

            if (!lLicensesValid) {
                licenseManagerLogger.error("Please provide at least one valid License file matching the required options/features of the installation. " +
                        "NSP will not initialize until a valid license file is provided. " +
                        "Will check again after " + getHumanDuration(sleepTime) + ".");
                // An interrupt only cuts the current sleep short; the loop keeps going until the
                // licenses are valid.
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    licenseManagerLogger.error("Exception while sleeping for license check.", e);
                }
            }
        } while (!lLicensesValid);

        // The watcher is built only after valid licenses are found, from the retriever's valid
        // file names and license directory, and its worker is created before start as
        // DirectoryWatcher requires.
        if (dw == null) {
            dw = new DirectoryWatcher(licenseRetriever.getLicenseFileRetriever().getValidLicenseFileNames(), licenseRetriever.getLicenseFileRetriever().getLicenseDirectory().toPath());
            dw.createProcessDetectedFilesWorker(licenseRetriever, nspConfigSettings);
            dw.start();
        }
    }

    /**
     * @return all valid licenses
     */
    public Map<String, LicenseInfoInterface> getValidLicenses() {
        return licenseRegistry.getValidLicenses();
    }

    /**
     * @param licenseDir
     */
    public void setLicenseDir(String licenseDir) {
        // A null or empty value leaves the folder unchanged; setLicenseFolder is a static call,
        // not tied to this manager's retriever.
        if ((licenseDir != null) && (!licenseDir.isEmpty())) {
            licenseManagerLogger.info("License retrieved info is {}", licenseDir);
            LicenseFileRetriever.setLicenseFolder(licenseDir);
        }
    }

    /**
     * @return true if HA is allowed by license
     */
    public boolean isHALicenseValid() {
        return licenseRegistry.isHAAllowed();
    }

    /**
     * @return true if geo is allowed by license
     */
    public boolean isGEOLicenseValid() {
        return licenseRegistry.isGEOAllowed();
    }

    /**
     * @return true if a license was found
     */
    public boolean isLicensesPresent() {
        return licenseRegistry.hasLicenses();
    }

    /**
     * Makes one pass with no retry and no watcher; any exception, including one from a null
     * releaseInfo, is printed, and then the registry is not updated.
     */
    public void loadLicenses(boolean haInstallOptionOn, boolean geoOptionOn, String releaseInfo) {

        nspConfigSettings = new NSPConfigSettings(haInstallOptionOn, geoOptionOn);

        licenseManagerLogger.info("HAOption : {}  GEOOption : {}", haInstallOptionOn, geoOptionOn);
        try {
            String majorNSPReleaseNumber;
            int idx = releaseInfo.indexOf('.');
            if (idx >= 0) {
                majorNSPReleaseNumber = releaseInfo.substring(0, idx);
            } else {
                majorNSPReleaseNumber = releaseInfo;
            }
            licenseManagerLogger.info("UMC system version number: {}, Major system release version number : {}", releaseInfo, majorNSPReleaseNumber);
            licenseRetriever.setNSPReleaseNumber(majorNSPReleaseNumber);
            // The retriever yields a stream, which is collected into a list before being handed to
            // the registry.
            List<LicenseInfoInterface> licenses = licenseRetriever.getValidLicenses().collect(Collectors.toList());
            licenseRegistry.replace(licenses);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads sleep_time in milliseconds from the properties file. A missing file, a missing or
     * non-numeric key (parseInt of null also throws) or a value beyond int range all fall back to
     * 60000 ms.
     */
    protected long getSleepTime() {
        // Default sleep time to 1 min in case the properties file cannot be read
        long sleepTime = 60000L;
        FileInputStream inputStream = null;

        try {
            Properties prop = new Properties();
            File propFile = new File("/nfmt/config/sysmon-extrenal.properties");
            if (propFile.exists() && propFile.isFile()) {
                inputStream = new FileInputStream(propFile);
                prop.load(inputStream);

                sleepTime = Integer.parseInt(prop.getProperty("sleep_time"));
            } else {
                licenseManagerLogger.error("Property file: license-manager.properties not found. Using default sleep time of {} ms.", sleepTime);
            }
        } catch (Exception e) {
            licenseManagerLogger.error("Error parsing property file license-manager.properties. Using default sleep time of " + sleepTime + " ms.", e);
        } finally {
            // Runs whether loading or parsing succeeded, so the stream is closed on every path
            // that opened it.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    licenseManagerLogger.error("Error closing property file license-manager.properties.", e);
                }
            }
        }

        return sleepTime;
    }

    private static final List<TimeUnit> timeUnits = Arrays.asList(TimeUnit.HOURS, TimeUnit.MINUTES, TimeUnit.SECONDS);
    /**
     * Splits a millisecond count into hours, minutes and seconds, dropping any leftover
     * milliseconds and zero units. 3723000 ms gives "1 hour 2 minutes 3 seconds", 60000 gives "1
     * minute", 1500 gives "1 second", and anything under 1000 gives "0 seconds". A unit whose
     * value is 1 loses its last letter to become singular.
     */
    protected String getHumanDuration(long durationInMilliSec) {

        StringBuilder buffer = new StringBuilder();

        long remainder = durationInMilliSec;
        for (TimeUnit timeUnit : timeUnits) {
            long durationCurrentUnit = timeUnit.convert(remainder, TimeUnit.MILLISECONDS);
            if ((durationCurrentUnit > 0L) || ((timeUnit.equals(TimeUnit.SECONDS)) && (durationInMilliSec < 1000L))) {
                String unitName = timeUnit.name().toLowerCase();
                buffer
                        .append(durationCurrentUnit)
                        .append(' ')
                        .append((durationCurrentUnit == 1L) ? unitName.substring(0, unitName.length()-1) : unitName)
                        .append(" ");
                // Subtracting what was printed leaves only the remainder for the smaller units.
                remainder -= TimeUnit.MILLISECONDS.convert(durationCurrentUnit, timeUnit);
            }
        }
        // Drops the trailing space. The buffer is never empty: an input under 1000 ms forces the
        // seconds entry, and any larger input has at least one non-zero unit.
        return buffer.substring(0, buffer.length()-1);
    }

    public LicenseRegistry getLicenseRegistry() {
        return licenseRegistry;
    }

    public void setLicenseRetriever(LicenseRetriever lRetriever) {
        this.licenseRetriever = lRetriever;
    }

    public LicenseRetriever getLicenseRetriever() {
        return this.licenseRetriever;
    }

    public void setLicenseRegistry(LicenseRegistry registry) {
        this.licenseRegistry = registry;
    }

    /**
     * Runs with HA and GEO both off and takes licenses from getAllLicenses rather than
     * getValidLicenses; errors are printed and logged, and the registry is replaced only when
     * collection succeeds.
     */
    public void getAllLicenses(String releaseInfo) {
        nspConfigSettings = new NSPConfigSettings(false, false);
        String majorNSPReleaseNumber = "";

        licenseManagerLogger.debug("In getLicense");

        try {
            int idx = releaseInfo.indexOf('.');
            if (idx >= 0) {
                majorNSPReleaseNumber = releaseInfo.substring(0, idx);
            } else {
                majorNSPReleaseNumber = releaseInfo;
            }
            licenseManagerLogger.debug("UMC system version number: {}, Major system release version number : {}", releaseInfo, majorNSPReleaseNumber);
            licenseRetriever.setNSPReleaseNumber(majorNSPReleaseNumber);
            List<LicenseInfoInterface> licenses = licenseRetriever.getAllLicenses().collect(Collectors.toList());
            licenseManagerLogger.debug("Retrieved licenses are : {}", licenses);
            licenseRegistry.replace(licenses);

        } catch (Exception e) {
            e.printStackTrace();
            licenseManagerLogger.error("Error messages {}", e);
        }

    }

    /**
     * Makes one retrieval with HA and GEO off and does not fail when no licenses are found. The
     * watcher still starts, so a license file added later is detected.
     */
    public void startLicenseActivity(String releaseInfo) {
        boolean haInstallOptionOn = false;
        boolean geoOptionOn = false;

        nspConfigSettings = new NSPConfigSettings(haInstallOptionOn, geoOptionOn);
        licenseManagerLogger.info("HAOption : {} GEOOption : {} ", haInstallOptionOn, geoOptionOn);

        String majorNSPReleaseNumber;
        int idx = releaseInfo.indexOf(".");
        if (idx >= 0) {
            majorNSPReleaseNumber = releaseInfo.substring(0, idx);
        } else {
            majorNSPReleaseNumber = releaseInfo;
        }
        licenseManagerLogger.info("UMC system version number: {} , Major system release version number : {}", releaseInfo, majorNSPReleaseNumber);
        licenseRetriever.setNSPReleaseNumber(majorNSPReleaseNumber);
        licenseRetriever.retrieveLicenses();
        if (isLicensesPresent()) {
            licenseManagerLogger.info("Valid Licenses found");
        } else {
            licenseManagerLogger.error("License file(s) not found!");
        }
        if (dw == null) {
            dw = new DirectoryWatcher(licenseRetriever.getLicenseFileRetriever().getValidLicenseFileNames(), licenseRetriever.getLicenseFileRetriever().getLicenseDirectory().toPath());
            dw.createProcessDetectedFilesWorker(licenseRetriever, nspConfigSettings);
            dw.start();
        }

    }

}

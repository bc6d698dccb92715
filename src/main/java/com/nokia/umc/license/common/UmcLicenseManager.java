/*
 * Wraps the injected license manager and passes each license operation a release number taken from
 * the umc.release.version environment variable. The container calls initLicense after injection to
 * start license activity. Waiting and loading always pass false for the HA install option.
 */
package com.nokia.umc.license.common;

import com.nokia.wsc.license.LicenseManager;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;
import jakarta.inject.Named;

/**
 * UMC Strategy implementation for managing license.
 */
@Named("UmcLicenseManager")
public class UmcLicenseManager {

    @Inject
    LicenseManager licenseManager;

    public LicenseManager getLicenseManager() {
        return licenseManager;
    }

    public void setLicenseManager(LicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    public boolean isLicensesPresent() {
        return licenseManager.isLicensesPresent();
    }

    public boolean isHALicense() {
        return licenseManager.isHALicenseValid();
    }

    public void waitForValidLicense() {
        // When the variable is unset, waitForValidLicense and loadAllLicenses default to release
        // "20", while initLicense and loadLicenses default to "24".
        String release = System.getenv("umc.release.version");
        if (release == null) {
            release = "20";
        }
        boolean haInstallOptionOn = false;

        licenseManager.waitForValidLicense(haInstallOptionOn, false, release);
    }

    public void loadLicenses() {
        String release = System.getenv("umc.release.version");
        if (release == null) {
            release = "24";
        }
        boolean haInstallOptionOn = false;

        licenseManager.loadLicenses(haInstallOptionOn, false, release);
    }

    public void loadAllLicenses() {
        String release = System.getenv("umc.release.version");
        if (release == null) {
            release = "20";
        }
        licenseManager.getAllLicenses(release);
    }

    /**
     * Runs once after licenseManager is injected, so the field is set before startLicenseActivity
     * is called.
     */
    @PostConstruct
    public void initLicense() {
        String release = System.getenv("umc.release.version");
        if (release == null) {
            release = "24";
        }
        this.licenseManager.startLicenseActivity(release);
    }

}

/*
 * Locates license XML files in a license directory, which is a fixed default path unless the
 * shared static licenseFolder overrides it for every instance. getLicenseFileNames narrows the
 * allowed names to those present as regular files, optionally logging each missing one, and
 * isLicensesPresent and getLicenseFiles build on it. isLicenseFileExist separately checks the one
 * file that LicenseUtility maps to a role.
 */
package com.nokia.wsc.license.util;

import com.nokia.wsc.license.enums.Role;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides the license files found in the license directory as a Stream.
 */
public class LicenseFileRetriever {

    private static final Logger licenseFileLogger = LoggerFactory.getLogger(LicenseFileRetriever.class.getName());
    private static final boolean DONT_LOG = false, DO_LOG = true;
    private static final String[] LICENSE_FILENAMES = {"wavesuiteLicense.xml", "wspLicense.xml"};

    private static final String LICENSE_DIR = "/nfmt/app/common/license";

    /**
     * Static, so setLicenseFolder changes the directory for all instances; null selects the
     * default directory.
     */
    protected static String licenseFolder = null;

    public Set<String> getValidLicenseFileNames() {
        return new HashSet<>(Arrays.asList(LICENSE_FILENAMES));
    }

    public boolean isLicensesPresent() {
        // Runs with logging on, so each missing allowed file is logged at info level; returns true
        // if at least one file exists.
        return !getLicenseFileNames(DO_LOG).collect(Collectors.toList()).isEmpty();
    }

    public Stream<String> getLicenseFileNames(final boolean doLog) {
        final File licenseDirectory = getLicenseDirectory();
        // The directory is resolved once, when this method is called, but the existence checks run
        // only when the returned stream is consumed.
        return Stream.of(getAllowedLicenseFileNames()).filter(filename -> fileExists(licenseDirectory, filename, doLog));
    }

    protected boolean fileExists(final File licenseDirectory, final String filename, final boolean doLog) {
        final File licenseFile = getLicenseFile(licenseDirectory, filename);
        // A directory that carries a license file name counts as missing.
        final boolean exists = licenseFile.exists() && licenseFile.isFile();
        //Only log when needed and the logging is set at info level
        if (doLog && licenseFileLogger.isInfoEnabled() && !exists) {
            licenseFileLogger.info("License file: " + filename + " does not exist.");
        }
        return exists;
    }


    public Stream<File> getLicenseFiles() {
        // Logging is off here; each found name is resolved against getLicenseDirectory again when
        // it is mapped to a File.
        return getLicenseFileNames(DONT_LOG).map(this::getLicenseFile);
    }

    protected File getLicenseFile(String filename) {
        return getLicenseFile(getLicenseDirectory(), filename);
    }

    /**
     * Subclasses can override this to change which names are searched; getValidLicenseFileNames
     * reads the array directly and does not follow such an override.
     */
    protected String[] getAllowedLicenseFileNames() {
        return LICENSE_FILENAMES;
    }

    public static String getLicenseFolder() {
        return licenseFolder;
    }

    public static void setLicenseFolder(String licenseFolder) {
        LicenseFileRetriever.licenseFolder = licenseFolder;
    }

    public File getLicenseDirectory() {
        String lLicensedir = LICENSE_DIR;
        if (licenseFolder != null) {
            lLicensedir = licenseFolder;
        }
        return new File(lLicensedir);
    }


    protected File getLicenseFile(final File licenseDirectory, final String fileName) {
        return new File(licenseDirectory, fileName);
    }

    /**
     * Will return true if license file exists else false.
     * @param role -Role
     * @return -boolean
     */
    public boolean isLicenseFileExist(Role role) {
        String lLicensedir = LICENSE_DIR;
        Path path;
        if (licenseFolder != null) {
            lLicensedir = licenseFolder;
        }
        try {
            String fileName = LicenseUtility.getFilenameFromRole(role);
            path = Paths.get(lLicensedir + File.separator + fileName);
            // Unlike fileExists, a directory at this path also counts as present. When the role
            // has no mapped file name, the null name is concatenated into the path as the text
            // null.
            if (path.toFile().exists()) {
                licenseFileLogger.debug("License File Exist ");
                return Boolean.TRUE;
            } else {
                licenseFileLogger.debug("License File doesn't Exist");
                return Boolean.FALSE;
            }
        } catch (Exception e) {
            // Any exception is logged here, and the method then returns false.
            licenseFileLogger.error("Exception in processing {}", e);
        }

        return Boolean.FALSE;
    }
}

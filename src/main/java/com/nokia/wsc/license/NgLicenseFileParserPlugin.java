package com.nokia.wsc.license;

import java.io.File;

/**
 * Parses a file for a given license version and checks a license key against a system id.
 */
public interface NgLicenseFileParserPlugin {
	/* Parses a license file. */
	NgLicenseInfoInterface parseLicenseFile(File aInLicenseFile, String aInLicenseVersion);
	
	/* Checks if a license key is valid. */
	boolean checkLicense(String licenseFile, String systemId);
}

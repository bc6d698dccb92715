/*
 * Declares how a license file is parsed into license information, and how a named file is checked
 * against a release version.
 */
package com.nokia.wsc.license;

import java.io.File;

/**
 * Parses and checks license files.
 */
public interface LicenseFileParserPlugin {
	
	LicenseInfoInterface parseLicenseFile( File licenseFile,String nspReleaseVersion);

	boolean checkLicense(String licenseFileName, String nspReleaseVersion);
}

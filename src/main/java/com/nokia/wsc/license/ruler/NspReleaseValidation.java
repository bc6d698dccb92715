/*
 * Two static license checks that ignore their arguments and return false.
 */
package com.nokia.wsc.license.ruler;

import com.nokia.wsc.license.LicenseInfoInterface;

public class NspReleaseValidation {
	
	public static boolean isSystemLicensed(LicenseInfoInterface paraScanner, StringBuilder paraResult,
			final boolean paraVerbose) {
		return false;
	}
	
	public static boolean iIsLicenseExpired(LicenseInfoInterface paraScanner) {
		return false;
	}

}

package com.nokia.wsc.license.sec;

/**
 * One counted license item: its display name and its value, the license points.
 */
public class NgLicenseItem {
	String displayName;
	String licensePoints;

	public NgLicenseItem(String name, String displayName, String licensePoints) {
		this.displayName = displayName;
		this.licensePoints = licensePoints;
	}
}

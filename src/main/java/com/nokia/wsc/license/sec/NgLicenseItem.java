package com.nokia.wsc.license.sec;

/**
 * One counted license item: its name, its display name and its value, the license points.
 */
public class NgLicenseItem {
	/**
	 * Package-private with no getters, so only code in this package can read these fields.
	 */
	String name;
	String displayName;
	/**
	 * Kept as the text given; nothing here parses it as a number.
	 */
	String licensePoints;

	public NgLicenseItem(String name, String displayName, String licensePoints) {
		this.name = name;
		this.displayName = displayName;
		this.licensePoints = licensePoints;
	}

	@Override
	public String toString() {
		return "NgLicenseItem [name=" + name + ", displayName=" + displayName + ", licensePoints=" + licensePoints + "]";
	}
}

/*
 * Carries a license's descriptive attributes as a mutable bean. The constructor sets all twelve
 * fields at once, and every field except licensePoint has a getter and a setter for reading or
 * replacing it later. toString renders the fields as a single bracketed name=value line.
 */
package com.nokia.wsc.license.sec;

import java.util.List;
import java.util.Map;

public class LicenseAttributes {
	
	String customerName; 
	String productType;
	String expiredDate;
	List<String> systemId;
	/**
	 * A map from string keys to lists of NgLicenseItem. The constructor and setter store the given
	 * map itself, so later changes to that map by a caller show up here too.
	 */
	Map<String, List<NgLicenseItem>> licensePoints;
	/**
	 * This field is separate from the licensePoints map above. It has no getter or setter, so only
	 * the constructor sets it, and no public method of this class reads it.
	 */
	String licensePoint;
	/**
	 * Primitive flags default to false. Their accessors follow the isX/setX pattern, so isDR(),
	 * setDR(), isHA() and setHA() address these fields.
	 */
	boolean isDR;
	boolean isHA;
	String keyType;
	Map<String,String> featureSet;
	boolean antiTheftEnabled;
	String antiTheftKey;
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	public String getExpiredDate() {
		return expiredDate;
	}
	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}
	public List<String> getSystemId() {
		return systemId;
	}
	public void setSystemId(List<String> systemId) {
		this.systemId = systemId;
	}
	public Map<String, List<NgLicenseItem>> getLicensePoints() {
		return licensePoints;
	}
	public void setLicensePoints(Map<String, List<NgLicenseItem>> licensePoints) {
		this.licensePoints = licensePoints;
	}
	public boolean isDR() {
		return isDR;
	}
	public void setDR(boolean isDR) {
		this.isDR = isDR;
	}
	public boolean isHA() {
		return isHA;
	}
	public void setHA(boolean isHA) {
		this.isHA = isHA;
	}
	public String getKeyType() {
		return keyType;
	}
	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}
	public Map<String, String> getFeatureSet() {
		return featureSet;
	}
	public void setFeatureSet(Map<String, String> featureSet) {
		this.featureSet = featureSet;
	}
	public String getAntiTheftKey() {
		return antiTheftKey;
	}
	public void setAntiTheftKey(String antiTheftKey) {
		this.antiTheftKey = antiTheftKey;
	}
	public boolean isAntiTheftEnabled() {
		return antiTheftEnabled;
	}
	public void setAntiTheftEnabled(boolean antiTheftEnabled) {
		this.antiTheftEnabled = antiTheftEnabled;
	}
	/**
	 * Lists every field except licensePoint as name=value pairs. Lists and maps print through
	 * their own toString, and null fields print as the word null.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("LicenseAttributes [customerName=");
		builder.append(customerName);
		builder.append(", productType=");
		builder.append(productType);
		builder.append(", expiredDate=");
		builder.append(expiredDate);
		builder.append(", systemId=");
		builder.append(systemId);
		builder.append(", licensePoints=");
		builder.append(licensePoints);
		builder.append(", isDR=");
		builder.append(isDR);
		builder.append(", isHA=");
		builder.append(isHA);
		builder.append(", keyType=");
		builder.append(keyType);
		builder.append(", featureSet=");
		builder.append(featureSet);
		builder.append(", antiTheftKey=");
		builder.append(antiTheftKey);
		builder.append(", antiTheftEnabled=");
		builder.append(antiTheftEnabled);
		builder.append("]");
		return builder.toString();
	}
	
	/**
	 * The parameter order differs from the field order: licensePoint is the fifth argument and the
	 * licensePoints map is the last. Each argument is assigned directly, so the list and maps are
	 * kept as given rather than copied.
	 */
	public LicenseAttributes(String customerName, String productType, String expiredDate, List<String> systemId,
			String licensePoint, boolean isDR, boolean isHA, String keyType, Map<String, String> featureSet,
			boolean antiTheftEnabled, String antiTheftKey, Map<String, List<NgLicenseItem>> licensePoints) {
		super();
		this.customerName = customerName;
		this.productType = productType;
		this.expiredDate = expiredDate;
		this.systemId = systemId;
		this.licensePoint = licensePoint;
		this.isDR = isDR;
		this.isHA = isHA;
		this.keyType = keyType;
		this.featureSet = featureSet;
		this.antiTheftEnabled = antiTheftEnabled;
		this.antiTheftKey = antiTheftKey;
		this.licensePoints = licensePoints;
	}
	
}

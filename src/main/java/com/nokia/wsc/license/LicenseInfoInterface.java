/*
 * Defines the data held for one parsed license: customer, release, platform, key type, expiry,
 * product type, HA and GEO permissions, a scaling parameter, identities, feature and add-on maps,
 * and licensed items grouped by key. Its getters and setters let a parser fill an instance and
 * other code read it back. Several values are set in one form and read in another, so
 * implementations do the conversion between them.
 */
package com.nokia.wsc.license;

import com.nokia.wsc.license.enums.Role;
import com.nokia.wsc.license.sec.NgLicenseItem;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public interface LicenseInfoInterface {
	/**
	 * Shared string constants for tag names and key types, available to every implementation
	 * without qualification.
	 */
	String OPENING_TAG_WAVESUITE_LICENSE = "wavesuiteLicense";
	String OPENING_TAG_WSNOC_LICENSE = "wsnocLicense";
	String OPENING_TAG_WSS_LICENSE = "wssLicense";
	String OPENING_TAG_WSRC_LICENSE = "wsrcLicense";
	String OPENING_TAG_WSO_LICENSE = "wsoLicense";
	String OPENING_TAG_PMNEXTGEN_LICENSE = "pmNextGenLicense";
	String OPENING_TAG_OTDR_LICENSE = "otdrLicense";
	String OPENING_TAG_WSP_LICENSE = "wspLicense";
	String OPENING_TAG_WSSE_LICENSE = "wsseLicense";
	String OPENING_TAG_WSHA_LICENSE = "wshaLicense";
	String KEY_TYPE_TIMED = "Timed";
	String KEY_TYPE_PERMANENT = "Permanent";

	String getTimestamp();
	void setTimestamp(String timestamp);
	String getCustomer();

	ReleaseInterface getRelease();
	String getPlatform();
	/**
	 * getKeyType returns an NSPLicenseType while setKeyType takes a String, so implementations
	 * convert between the two.
	 */
	NSPLicenseType getKeyType();
	boolean isTimedKeyType();
	boolean isPermanentKeyType();
	/**
	 * Expiry can be read as epoch milliseconds or as a string, but setExpirationDate accepts only
	 * a string.
	 */
	long getExpirationDateEpochMillis();
	String getExpirationDate();
	/**
	 * getProductType returns a Role while setProductType takes a String.
	 */
	Role getProductType();

	boolean isHAAllowed();
	boolean isGEOAllowed();

	String getScalingParamName();
	String getScalingParamValue();
	void setScalingParamName(String scalingParamName);
	void setScalingParamValue(String scalingParamValue);
	void setProductType(String string);
	void setExpirationDate(String date);

	/**
	 * Identities are returned as a LinkedList but set from any List.
	 */
	LinkedList<String> getIdentities();
	Map<String, String> getFeatureSet();
	void setFeatureSet(Map<String, String> featureSet);
	Map<String, String> getAddOnSet();
	void setAddOnSet(Map<String, String> addOnSet);
	Map<String, List<NgLicenseItem>> getLicenseItems();

	void setIdentities(List<String> identities);
	void setCustomer(String string);
	void setKeyType(String string);
	void setPlatform(String string);
	void setRelease(ReleaseInterface releaseFactory);
	void setHAAllowed(boolean isHAAllowed);
	void setGEOAllowed(boolean isGEOAllowed);
	void setLicensedItems(Map<String, List<NgLicenseItem>> licensedItems);

}

package com.nokia.wsc.license;

import com.nokia.wsc.license.enums.Role;
import com.nokia.wsc.license.sec.NgLicenseItem;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Generic Interface which defines the methods which will be used to 
 * obtain a license object.
 */
public interface NgLicenseInfoInterface
{
	//Constant to distinguish an opening <wavesuiteLicense> tag.
    public static final String	OPENING_TAG_WAVESUITE_LICENSE  = "wavesuiteLicense";   

    //Constant to distinguish an opening <wsnocLicense> tag.
    public static final String	OPENING_TAG_WSNOC_LICENSE      = "wsnocLicense";   

    //Constant to distinguish an opening <wssLicense> tag.
	public static final String	OPENING_TAG_WSS_LICENSE        = "wssLicense";
	
	//Constant to distinguish an opening <wsrcLicense> tag.
    public static final String	OPENING_TAG_WSRC_LICENSE       = "wsrcLicense";
    
    //Constant to distinguish an opening <wsoLicense> tag.
    public static final String	OPENING_TAG_WSO_LICENSE        = "wsoLicense";
    
    //Constant to distinguish an opening <pmNextGenLicense> tag.
    public static final String	OPENING_TAG_PMNEXTGEN_LICENSE  = "pmNextGenLicense";

    //Constant to distinguish an opening <otdrLicense> tag.
    public static final String  OPENING_TAG_OTDR_LICENSE       = "otdrLicense";
    
    //Constant to distinguish timed license keys.
    public static final String  KEY_TYPE_TIMED       = "Timed";
    
    //Constant to distinguish permanent license keys.
    public static final String  KEY_TYPE_PERMANENT   = "Permanent";

	/**
	 * @return  the timestamp, when the license file was created
	 * @uml.property  name="timestamp"
	 */
	public String getTimestamp();

	/**
	 * @param timestamp  the timestamp, when the license file was created, to set
	 * @uml.property  name="timestamp"
	 */
	public void setTimestamp(String timestamp);

	/**
	 * @return  customer
	 * @uml.property  name="customer"
	 */
	public String getCustomer();
	
	/**
	 * @return  the type of release
	 * @uml.property  name="release"
	 */
	public ReleaseInterface getRelease();
	
	/**
	 * @return  platform type
	 * @uml.property  name="platform"
	 */
	public String getPlatform();
	
	/**
	 * @return  the license key type
	 * @uml.property  name="KeyType"
	 */
	public NSPLicenseType getKeyType(); 
	
	/**
     * Accessor function to determine if the key type of the license is a timed one.
     * 
     */
	public boolean isTimedKeyType();
	
	/**
     * Accessor function to determine if the key type of the license is a permanent one.
     * 
     */
	public boolean isPermanentKeyType();
	
	/**
	 * @return  the milliseconds since epoch when the license terminates
	 * @uml.property  name="expirationDate"
	 */
	public long getExpirationDateEpochMillis();
	
	/**
	 * String form of the expiry; getExpirationDateEpochMillis gives the same moment as
	 * milliseconds since epoch.
	 */
	public String getExpirationDate();

	/**
	 * @return  the role of this license
	 * @uml.property  name="productType"
	 */
	public Role getProductType();

	/**
	 * @return  the HA Status.
	 * @uml.property  name="hAStatus"
	 */
	public boolean isHAAllowed();
	
	/**
	 * @return  the GEO Status.
	 * @uml.property  name="gEOStatus"
	 */
	public boolean isGEOAllowed();
	
	/**
     * @return  the global scaling param name.
     * @uml.property  name="scalingParamName"
     */
    public String getScalingParamName();

    /**
     * @return  the global scaling param value.
     * @uml.property  name="scalingParamValue"
     */
    public String getScalingParamValue();
	
	/**
	 * @return  the featureset map
	 * @uml.property  name="featureSet"
	 */
	public Map<String, String> getFeatureSet(); 
	
	/**
	 * License items grouped by a string key.
	 */
	public Map<String,List<NgLicenseItem>> getLicenseItems();
	
	/**
     * @param scalingParamName  the global scaling parameter name to set
     * @uml.property  name="scalingParamName"
     */
    public void setScalingParamName(String scalingParamName);
    
    /**
     * @param scalingParamValue  the global scaling parameter value to set
     * @uml.property  name="scalingParamValue"
     */
    public void setScalingParamValue(String scalingParamValue);
	
	/**
	 * @param featureSet  the featureset map to set
	 * @uml.property  name="featureSet"
	 */
	public void setFeatureSet(Map<String, String> featureSet);

	/**
	 * @param productType  the role of this license to set
	 * @uml.property  name="productType"
	 */
	public void setProductType(String productType);
	
	/**
	 * @param expirationDate  sets the expiration date on this license
	 * @uml.property  name="expirationDate"
	 */
	public void setExpirationDate(String expirationDate);
	
	/**
	 * @return  the List of identities
	 * @uml.property  name="identities"
	 */
	public LinkedList<String> getIdentities();

	/**
	 * @param identities  the identities to set
	 * @uml.property  name="identities"
	 */
	public void setIdentities(List<String> identities);

	/**
	 * @param customer  the customer to set
	 * @uml.property  name="customer"
	 */
	public void setCustomer(String customer);

	/**
	 * @param keyType  the license key type to set
	 * @uml.property  name="KeyType"
	 */
	public void setKeyType(String keyType);

	/**
	 * @param platform  the platform to set
	 * @uml.property  name="platform"
	 */
	public void setPlatform(String platform);

	/**
	 * @param release  the release to set
	 * @uml.property  name="release"
	 */
	public void setRelease(ReleaseInterface release);
	
	
	
	/**
	 * @param hasAllowed  the HA Status to set
	 * @uml.property  name="hAStatus"
	 */
	public void setHAAllowed(boolean hasAllowed);
	
	/**
	 * @param geoStatus  the GEO Status to set
	 * @uml.property  name="gEOStatus"
	 */
	public void setGEOAllowed(boolean geoStatus);
    
    /**
     * Named setLicensedItems while the getter is getLicenseItems; both carry the same map type.
     */
    public void setLicensedItems(Map<String,List<NgLicenseItem>> map);
}

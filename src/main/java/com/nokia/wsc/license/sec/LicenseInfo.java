/*
 * Holds the parsed contents of one license (issue timestamp, key type, expiry, host identities,
 * feature and add-on maps, capability list and session counts) and checks it against the running
 * system. validate runs four checks in order: release, host identity, deployment type from the
 * mom_setup environment variable, then expiry. It stops at the first status that is not
 * LICENSE_VALID. reterieveLicenseFadData calls validate and turns the result into NBI session
 * counts and allowed and disallowed FAD lists. Several checks read the first or last entry of
 * licenseCapabilities, so that list must be filled before validating. String setters parse into
 * enums and java.time values and throw IllegalArgumentException on input they do not recognise.
 */
package com.nokia.wsc.license.sec;

import com.nokia.umc.license.common.LicenseCapabilities;
import com.nokia.umc.license.common.LicenseFadData;
import com.nokia.umc.license.common.LicenseStatusResponse;
import com.nokia.wsc.license.LicenseCapabilityHandler;
import com.nokia.wsc.license.LicenseInfoInterface;
import com.nokia.wsc.license.NSPLicenseType;
import com.nokia.wsc.license.ReleaseInterface;
import com.nokia.wsc.license.enums.Role;
import com.nokia.wsc.license.util.LicenseUtility;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mutable license model; the parser fills it through setters and the validation methods read it
 * back, with no synchronisation on any field.
 */
@SuppressWarnings("PMD.ExcessiveClassLength")
public class LicenseInfo implements LicenseInfoInterface {
    // Constants

    /**
     * Max HA nodes permitted.
     */
    private static final int MAX_HA_NODES = 3;
    /**
     * Max GEO nodes permitted.
     */
    private static final int MAX_GEO_NODES = 2;
    /**
     * Merged per key by setLicensedItems, so repeated calls add to the existing lists instead of
     * replacing them.
     */
    private Map<String, List<NgLicenseItem>> licenseItems;
    /**
     * validateHAInfo looks for the value "Available" under the keys "DR", "dr", "HA" or "ha" in
     * this map.
     */
    private Map<String, String> featureSet;
    /**
     * An empty add-on map together with an empty feature map makes validateReleaseInfo reject a
     * license that is not multi-network.
     */
    private Map<String, String> addOnSet;
    /**
     * A plain string with its own accessors, separate from the featureSet map; nothing here keeps
     * the two in step.
     */
    private String feature_Set;

    /**
     * Default constructor
     */
    public LicenseInfo() {
        // setIdentities clears and refills this same list, so it must exist from construction on.
        this.identities = new LinkedList<>();
        this.licenseItems = new HashMap<>();
        this.featureSet = new HashMap<>();
        this.addOnSet = new HashMap<>();
        // Starts empty; validateLicenseType and getHighestSubPlan index into it, so those calls
        // throw until capabilities are set.
        this.licenseCapabilities = new ArrayList<>();
    }

    /**
     * Stores the value as given, with none of the trimming or parsing done by the String overload.
     */
    public void setTimestamp(final LocalDateTime timestamp) {
        this.timestamp = timestamp;

    }

    /**
     * 'u' is the proleptic year and M and d take one or two digits, so both "1/5" and "01/05"
     * forms of month/day parse.
     */
    public static final String EXPIRATION_DATE_FORMAT = "uuuu/M/d";

    public static final String EXPIRATION_DATE_FORMAT_DISPLAY = "uuuu-MM-dd";

    public static final String TIMESTAMP_FORMAT = "uuuu-MM-dd HH:mm:ss";

    /**
     * Compared case-insensitively against the customer in validateHostIdInfo; a match skips the
     * identity check.
     */
    private final String INTERNAL_CUSTOMER = "NSP Transport Test Internal Customer Demo";

    private static final Logger logger = LoggerFactory.getLogger(LicenseInfo.class.getName());

    /**
     * A Permanent key is treated as expiring this period after its issue timestamp.
     */
    public static final Period PERMANENT_LICENSE_PERIOD = Period.ofYears(20);

    /**
     * Stays LocalDateTime.MIN until a timestamp is set, and the Permanent expiry is derived from
     * it.
     */
    private LocalDateTime timestamp = LocalDateTime.MIN;

    private String customer;

    private List<String> licenseCapabilities;

    private NSPLicenseType keyType;

    private ReleaseInterface release;

    private String platform = "";

    /**
     * Null until setExpirationDate succeeds; only the Timed branch of getExpirationDate reads it.
     */
    private LocalDate expirationDate;

    private LinkedList<String> identities;

    private Role productType;

    private String scalingParamName = "";

    private String scalingParamValue = "N/A";

    private boolean isHAAllowed = false;

    private boolean isGEOAllowed = false;

    private boolean isAntiTheftEnabled = false;

    private String antiTheftKey = "";

    /**
     * Held as text and not read by reterieveLicenseFadData, which computes session counts from the
     * subscription plan instead.
     */
    private String nbiCounts = "0";

    private int additionalNbiCounts = 0;

    private int maxNbiCounts = 0;

    @Override
    public String getTimestamp() {
        // Always renders with second precision; any fraction was dropped when the timestamp was
        // parsed.
        return this.timestamp.format(DateTimeFormatter.ofPattern(TIMESTAMP_FORMAT));
    }

    /**
     * Set the timestamp when the License was issued
     */
    @Override
    public void setTimestamp(final String aInTimestamp) {
        // drop anything after the last '.', e.g. fractional seconds
        final int idx = aInTimestamp.lastIndexOf(".");
        // A null argument throws NullPointerException at lastIndexOf, before the try, so it is not
        // wrapped as IllegalArgumentException.
        String lTimestamp;
        if (idx >= 0) {
            // Cuts at the last dot, so an input ending "10:15:30.123" becomes "10:15:30"; a dot
            // earlier in the text would cut there too.
            lTimestamp = aInTimestamp.substring(0, idx);
        } else {
            lTimestamp = aInTimestamp;
        }
        try {
            this.timestamp = LocalDateTime.parse(lTimestamp, DateTimeFormatter.ofPattern(TIMESTAMP_FORMAT));
        } catch (final Exception e) {
            // Parse failures of any kind surface as IllegalArgumentException, with the parser
            // message appended.
            throw new IllegalArgumentException("Invalid timestamp date format: " + e.getMessage());
        }
    }

    public String getNbiCounts() {
        return nbiCounts;
    }

    public void setNbiCounts(String nbiCounts) {
        this.nbiCounts = nbiCounts;
    }

    /**
     * Each unit adds 5 NBI sessions in reterieveLicenseFadData.
     */
    private int additionalNbiLicenses = 0;

    public int getAdditionalNbiLicenses() {
        return additionalNbiLicenses;
    }

    public void setAdditionalNbiLicenses(int additionalNbiLicenses) {
        this.additionalNbiLicenses = additionalNbiLicenses;
    }

    /**
     * Copied to the FAD data only when validation passes; otherwise zero is reported.
     */
    private int fiberSensingLicenseCount = 0;

    public int getFiberSensingLicenseCount() {
        return fiberSensingLicenseCount;
    }

    public void setFiberSensingLicenseCount(int fiberSensingLicenseCount) {
        this.fiberSensingLicenseCount = fiberSensingLicenseCount;
    }

    @Override
    public String getCustomer() {
        return this.customer;
    }

    @Override
    public ReleaseInterface getRelease() {
        return this.release;
    }

    public String getFeature_Set() {
        return feature_Set;
    }

    public void setFeature_Set(String feature_Set) {
        this.feature_Set = feature_Set;
    }

    @Override
    public String getPlatform() {
        return this.platform;
    }

    @Override
    public NSPLicenseType getKeyType() {
        return this.keyType;
    }

    @Override
    public boolean isTimedKeyType() {
        // Throws NullPointerException if setKeyType has not run.
        return this.keyType.equals(NSPLicenseType.Timed);
    }

    @Override
    public boolean isPermanentKeyType() {
        return this.keyType.equals(NSPLicenseType.Permanent);
    }

    @Override
    public long getExpirationDateEpochMillis() {
        // Midnight at the start of the expiry day in the JVM's default zone, converted from epoch
        // seconds to milliseconds.
        return getExpirationDate(getKeyType()).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000;
    }

    public long getRemainingLicensePeriodInDays() {
        // Integer division truncates toward zero: 1.5 days left gives 1, and half a day overdue
        // gives 0 rather than -1.
        return getRemainingLicensePeriod() / (60 * 60 * 24 * 1000);

    }

    @Override
    public String getExpirationDate() {
        return getExpirationDate(getKeyType()).format(DateTimeFormatter.ofPattern(EXPIRATION_DATE_FORMAT_DISPLAY));
    }

    /**
     * A null license type throws NullPointerException at the switch; any type other than Timed or
     * Permanent yields LocalDate.MIN.
     */
    private LocalDate getExpirationDate(NSPLicenseType licenseType) {
        LocalDate expDate;
        switch (licenseType) {
            case Timed:
                expDate = this.expirationDate;
                break;
            case Permanent:
                // Example: a key issued at some timestamp expires on the same month and day twenty
                // years later.
                expDate = this.timestamp.toLocalDate().plus(PERMANENT_LICENSE_PERIOD);
                break;
            default:
                expDate = LocalDate.MIN;
                break;
        }
        return expDate;
    }

    @Override
    public void setExpirationDate(final String expirationDate) {
        try {
            // On failure the previous expiration date is kept and IllegalArgumentException is
            // thrown.
            this.expirationDate = LocalDate.parse(expirationDate, DateTimeFormatter.ofPattern(EXPIRATION_DATE_FORMAT));
        } catch (final Exception e) {
            throw new IllegalArgumentException("Invalid expiration date format: " + e.getMessage());
        }
    }

    @Override
    public LinkedList<String> getIdentities() {
        return this.identities;
    }

    @Override
    public Role getProductType() {
        return this.productType;
    }

    @Override
    public boolean isHAAllowed() {
        return this.isHAAllowed;
    }

    @Override
    public boolean isGEOAllowed() {
        return this.isGEOAllowed;
    }

    @Override
    public void setHAAllowed(final boolean haAllowed) {
        this.isHAAllowed = haAllowed;
    }

    @Override
    public void setGEOAllowed(final boolean geoAllowed) {
        this.isGEOAllowed = geoAllowed;
    }

    @Override
    public String getScalingParamName() {
        return this.scalingParamName;
    }

    @Override
    public String getScalingParamValue() {
        return this.scalingParamValue;
    }

    @Override
    public void setScalingParamValue(final String scalingParamValue) {
        this.scalingParamValue = scalingParamValue;
    }

    @Override
    public void setScalingParamName(final String scalingParamName) {
        this.scalingParamName = scalingParamName;
    }

    @Override
    public void setProductType(final String openingTag) {
        // Maps the license document's opening tag to a Role; the match is exact and
        // case-sensitive, and a null tag throws NullPointerException.
        switch (openingTag) {
            case "wavesuiteLicense":
                this.productType = Role.WS;
                break;
            case "wsnocLicense":
                this.productType = Role.WSNOC;
                break;
            case "wssLicense":
                this.productType = Role.WSS;
                break;
            case "wsrcLicense":
                this.productType = Role.WSRC;
                break;
            case "wsoLicense":
                this.productType = Role.WSO;
                break;
            case "pmNextGenLicense":
                this.productType = Role.PMNEXTGEN;
                break;
            case "otdrLicense":
                this.productType = Role.OTDR;
                break;
            case "wspLicense":
                this.productType = Role.WSP;
                break;
            case "wsseLicense":
                this.productType = Role.WSSE;
                break;
            case "wshaLicense":
                this.productType = Role.WSHA;
                break;
            default:
                throw new IllegalArgumentException("Unable to determine product type: unknown opening tag " + openingTag);
        }
    }

    @Override
    public void setIdentities(final List<String> aInIds) {
        // Reuses the existing list instance; a null argument throws after the list has already
        // been cleared.
        this.identities.clear();
        this.identities.addAll(aInIds);
    }

    @Override
    public void setCustomer(final String customer) {
        this.customer = customer;
    }

    @Override
    public void setKeyType(final String keyType) {
        // Exact, case-sensitive match: "timed" is rejected.
        if ("Timed".equals(keyType)) {
            this.keyType = NSPLicenseType.Timed;
        } else if ("Permanent".equals(keyType)) {
            this.keyType = NSPLicenseType.Permanent;
        } else {
            throw new IllegalArgumentException("Unable to determine key type: unknown type " + keyType);
        }
    }

    @Override
    public void setPlatform(final String platform) {
        this.platform = platform;
    }

    @Override
    public void setRelease(final ReleaseInterface release) {
        this.release = release;
    }

    @Override
    public Map<String, String> getFeatureSet() {
        return this.featureSet;
    }

    public void addFeatureSet(final String name, final String value) {
        // Writes into whichever map is current, which after setFeatureSet is the caller's map.
        this.featureSet.put(name, value);
    }

    @Override
    public void setFeatureSet(final Map<String, String> featureSet) {
        // Keeps the caller's map by reference instead of copying entries.
        this.featureSet = featureSet;
    }

    @Override
    public Map<String, String> getAddOnSet() {
        return this.addOnSet;
    }

    public void updateAddOnSet(final String name, final String value) {
        this.addOnSet.put(name, value);
    }

    @Override
    public void setAddOnSet(final Map<String, String> addOnSet) {
        this.addOnSet = addOnSet;
    }

    @Override
    public Map<String, List<NgLicenseItem>> getLicenseItems() {
        return licenseItems;
    }

    @Override
    public void setLicensedItems(final Map<String, List<NgLicenseItem>> licenseItems) {
        // Guards against a null map, for example after an earlier setLicensedItems call.
        if (this.licenseItems == null) {
            this.licenseItems = new HashMap<>();
        }
        for (Map.Entry<String, List<NgLicenseItem>> entry : licenseItems.entrySet()) {
            // For a new key the incoming list is stored by reference; for an existing key the new
            // items are appended to the stored list, which must therefore accept addAll.
            this.licenseItems.merge(entry.getKey(), entry.getValue(), (existingList, newList) -> {
                existingList.addAll(newList);
                return existingList;
            });
        }
    }
    
    public List<String> getLicenseCapabilities() {
        return licenseCapabilities;
    }

    public void setLicenseCapabilities(List<String> licenseCapabilities) {
        this.licenseCapabilities = licenseCapabilities;
    }

    /**
     * Wraps a name/value pair and sorts the value text into boolean, non-negative integer or plain
     * string, which decides the type getValue returns.
     */
    public static class Attribute {
        private static final int BOOLEAN = 1;
        private static final int NUMBER = 2;
        private static final int STRING = 3;

        private String name;
        private int type;
        private String value;
        
        Attribute(String aInName, String aInValue) {
            this.name = aInName;
            this.value = aInValue;
            // Case-insensitive, so "TRUE" and "False" both count as boolean; a null value throws
            // NullPointerException.
            if (aInValue.equalsIgnoreCase("true") || aInValue.equalsIgnoreCase("false")) {
                this.type = BOOLEAN;
            }
            else if (StringUtils.isNumeric(aInValue) && Integer.parseInt(aInValue) >= 0) {
                this.type = NUMBER;
            }
            else {
                this.type = STRING;
            }                
        }
        
        /**
         * Returns Boolean, Integer or String according to the type fixed at construction.
         */
        public Object getValue() {
            if (this.isBoolean()) {
                return Boolean.valueOf(this.value);
            }
            else if (this.isNumber()) {
                return Integer.valueOf(this.value);
            }
            else {
                return this.value;
            }            
        }
        
        public boolean isBoolean() {
            return this.type == BOOLEAN;
        }

        public boolean isNumber() {
            return this.type == NUMBER;
        }

        public boolean isString() {
            return this.type == STRING;
        }
        
        public String getName() {
            return this.name;
        }
    }
    
    public LicenseStatusResponse validateLicenseType(String licenseType){
        LicenseStatusResponse licenseResponse= LicenseStatusResponse.LICENSE_TYPE_INVALID;
        // Reads the first capability outside the try, so an empty list throws
        // IndexOutOfBoundsException out of this method; validate catches it and reports
        // LICENSE_NOT_VALID.
        boolean isHNMS = getLicenseCapabilities().get(0).startsWith("Multi-Network");
        // parseBoolean is true only for "true" in any case; any other text, such as "yes", counts
        // as false.
        boolean isMomSetup = Boolean.parseBoolean(licenseType);
        try{
        	
     
            // Valid only when the license kind and the setup agree: multi-network with mom_setup
            // true, or not multi-network with mom_setup false; any other pairing returns
            // LICENSE_TYPE_INVALID.
            if( isHNMS  ){
            		 if(isMomSetup ==true) {
                         licenseResponse= LicenseStatusResponse.LICENSE_VALID;
                		 }
            }
            else{
                if(  isMomSetup==false) {
                	licenseResponse= LicenseStatusResponse.LICENSE_VALID;
                }
            }
        } catch(Exception ex){
            logger.error("Exception in processing {}",ex);
             licenseResponse= LicenseStatusResponse.LICENSE_NOT_VALID;
        }

        return licenseResponse;
   
    	
    }
    
    

    /**
     * validate the release number
     * 
     * @param release
     * @return valid, release version invalid or not valid
     */
    public LicenseStatusResponse validateReleaseInfo(String release) {
        try {
            logger.trace("Release number Received : {}", release);
            String majorLicenseReleaseVersionNumberXml = StringUtils.EMPTY;
            String majorLicenseReleaseVersionNumberApp = StringUtils.EMPTY;
            String minorLicenseReleaseVersionNumberXml = StringUtils.EMPTY;
            String minorLicenseReleaseVersionNumberApp = StringUtils.EMPTY;
            // Uses contains("Multi"), which is broader than the startsWith("Multi-Network") test
            // in validateLicenseType; here an empty capability list is caught and gives
            // LICENSE_NOT_VALID.
            boolean isHNMS = getLicenseCapabilities().get(0).contains("Multi");
            if(!isHNMS){
                // A license that is not multi-network must carry at least one feature or add-on
                // entry.
                if (this.getFeatureSet().isEmpty() && this.getAddOnSet().isEmpty()) {
                    logger.trace("license file is Not valid, incorrect format");
                    return LicenseStatusResponse.LICENSE_RELEASE_VERSION_INVALID;
                }
            }

            
            // A null release number from the caller returns LICENSE_RELEASE_VERSION_INVALID.
            if (release != null) {
                majorLicenseReleaseVersionNumberApp = LicenseUtility.getMajorLicenseRelVer(release);
                minorLicenseReleaseVersionNumberApp = LicenseUtility.getMinorLicenseRelVer(release);
                // A null release object throws here and is caught as LICENSE_NOT_VALID, while a
                // null version string returns LICENSE_RELEASE_VERSION_INVALID.
                if (this.getRelease().getVersion() != null) {
                    majorLicenseReleaseVersionNumberXml = LicenseUtility.getMajorLicenseRelVer(this.getRelease().getVersion());
                    minorLicenseReleaseVersionNumberXml = LicenseUtility.getMinorLicenseRelVer(this.getRelease().getVersion());
                    // Only the major and minor parts extracted by LicenseUtility are compared,
                    // case-insensitively; any other part of the version may differ.
                    if ((majorLicenseReleaseVersionNumberApp.equalsIgnoreCase(majorLicenseReleaseVersionNumberXml)
                            && minorLicenseReleaseVersionNumberApp.equalsIgnoreCase(minorLicenseReleaseVersionNumberXml))) {
                        logger.trace("Release number is valid");
                        return LicenseStatusResponse.LICENSE_VALID;
                    }
                    logger.trace(LicenseStatusResponse.LICENSE_RELEASE_VERSION_INVALID.getStatus());
                    return LicenseStatusResponse.LICENSE_RELEASE_VERSION_INVALID;
                }
                logger.trace(LicenseStatusResponse.LICENSE_RELEASE_VERSION_INVALID.getStatus());
                return LicenseStatusResponse.LICENSE_RELEASE_VERSION_INVALID;
            }
            logger.trace(LicenseStatusResponse.LICENSE_RELEASE_VERSION_INVALID.getStatus());
            return LicenseStatusResponse.LICENSE_RELEASE_VERSION_INVALID;
        } catch (final Exception ex) {
            logger.error("Exception in processing {}", ex);
        }
        return LicenseStatusResponse.LICENSE_NOT_VALID;
    }

    /**
     * validate the HA details
     * 
     * @param haInstalled
     * @return valid, HA info invalid or not valid
     */
    public LicenseStatusResponse validateHAInfo(final Boolean haInstalled) {
        LicenseStatusResponse licenseResponse = null;
        try {
            // A null argument throws NullPointerException and is caught, returning
            // LICENSE_NOT_VALID.
            if (haInstalled.equals(Boolean.TRUE)) {
                if (("Available".equalsIgnoreCase(this.getFeatureSet().get("DR")) || "Available".equalsIgnoreCase(this.getFeatureSet().get("dr"))
                        || "Available".equalsIgnoreCase(this.getFeatureSet().get("HA")) || "Available".equalsIgnoreCase(this.getFeatureSet().get("ha")))) {
                    logger.debug("Valid HA ");
                    licenseResponse = LicenseStatusResponse.LICENSE_VALID;
                } else {
                    logger.debug("Invalid HA status");
                    licenseResponse = LicenseStatusResponse.LICENSE_HA_INFO_INVALID;

                }
            } else {
                logger.debug("Its not HA setup");
                licenseResponse = LicenseStatusResponse.LICENSE_VALID;
            }
        } catch (final Exception ex) {
            logger.error("Exception in processing {}", ex);
            licenseResponse = LicenseStatusResponse.LICENSE_NOT_VALID;
        }
        return licenseResponse;
    }

    /**
     * validate the host Id
     * 
     * @param role
     * @param systemId
     * @return valid or host id invalid
     */
    public LicenseStatusResponse validateHostIdInfo(Role role, String systemId) {
        logger.debug("SystemId verification  {}", systemId);
        try {
            // A null customer throws and is caught, so the method returns LICENSE_HOSTID_INVALID.
            if (this.getCustomer().equalsIgnoreCase(INTERNAL_CUSTOMER)) {
                logger.debug("Its internal so returning");
                return LicenseStatusResponse.LICENSE_VALID;
            }
            if (systemId == null) {	
                // Without a system id from the caller, the id is read from an environment
                // variable; role WSP reads WSP_SystemUUID and every other role reads SystemUUID.
                String lSystemUUID="SystemUUID";
                if(role.getRole().equalsIgnoreCase("WSP")){
                    lSystemUUID="WSP_SystemUUID";
                }
                // get SystemId settings
                String systemIdsAppEnv = System.getenv(lSystemUUID);
                if (systemIdsAppEnv == null) {
                    return LicenseStatusResponse.LICENSE_HOSTID_INVALID;
                }
                systemId = systemIdsAppEnv;
            }

            // Any one case-insensitive match among the licensed identities is enough; an empty
            // list never matches.
            for (final String systemIdXml : this.getIdentities()) {
                if (systemIdXml.equalsIgnoreCase(systemId)) {
                    return LicenseStatusResponse.LICENSE_VALID;
                }
            }
            logger.trace("SystemIds doesn't match {}", systemId);
        } catch (final Exception e) {
            logger.error("Error in processing {}", e);
        }
        return LicenseStatusResponse.LICENSE_HOSTID_INVALID;
    }

    /**
     * 
     * @param remainingLicensePeriod remaining period in ms
     * @return true if the period is negative
     */
    protected boolean isExpiredLicensePeriod(final long remainingLicensePeriod) {
        // Zero counts as not expired.
        return (remainingLicensePeriod) < 0;
    }

    /**
     * 
     * @return ms left until the expiration date
     */
    protected long getRemainingLicensePeriod() {
        logger.debug("expiration date in ms = {}, ", getExpirationDateEpochMillis());
        logger.debug("current System date ms={}", System.currentTimeMillis());
        // Negative once the current time is past the start of the expiry day.
        return (getExpirationDateEpochMillis()) - System.currentTimeMillis();
    }

    /**
     * 
     * @param remainingLicensePeriod remaining period in ms
     * @return true if less than 90 days remain
     */
    protected boolean isCloseToEndLicensePeriod(final long remainingLicensePeriod) {
        // 90 days is 7,776,000,000 ms, above int range, so the factors are long literals to avoid
        // overflow.
        return (remainingLicensePeriod) >= 0
                && (remainingLicensePeriod) < (90l * 24l * 60l * 60l * 1000l);
    }

    /**
     * validate the license termination dates and status
     * 
     * @return expired, close to expiry or valid
     */
    private LicenseStatusResponse checkValidTimedKey() {
        // Computed once so the expiry test and the close-to-expiry test see the same value;
        // Permanent keys also come through here with their derived date.
        final long remainingLicensePeriod = getRemainingLicensePeriod();
        if (this.isExpiredLicensePeriod(remainingLicensePeriod)) {
            // Logs the whole object through toString.
            logger.error("expired {}", this);
            return LicenseStatusResponse.LICENSE_EXPIRED;
        } else if (this.isCloseToEndLicensePeriod(remainingLicensePeriod)) {
            logger.debug("close to expiration {}", this);
            return LicenseStatusResponse.LICENSE_CLOSE_TO_EXPIRY;
        }
        logger.debug("non-expired {}", this);
        return LicenseStatusResponse.LICENSE_VALID;
    }

    /**
     * retrieve FAD/FAI data which includes license status, fads and nbi counts
     * 
     * @param releaseNumber
     * @param systemId
     * @return the collected FAD data
     */
    public LicenseFadData reterieveLicenseFadData(String releaseNumber, String systemId) {

        // Always validates as Role.WS; the false passed for haInstalled has no effect, because
        // validate never reads it.
        LicenseFadData licenseFadData = new LicenseFadData();
        Role role = Role.WS;
        int lMaxCount = 0;
        int lNbiCountFactor = 0;
        int baseNbiCount = 0;
        int lFiberSensingCount = 0;

        try {
            // the allowed and disallowed fads depend on the validation status
            final LicenseStatusResponse licenseStatus = validate(role, releaseNumber, false, systemId);
            licenseFadData.setLicenseStatus(licenseStatus);

            // Counts stay zero unless the status is valid or close to expiry.
            if (licenseStatus == LicenseStatusResponse.LICENSE_VALID || licenseStatus == LicenseStatusResponse.LICENSE_CLOSE_TO_EXPIRY) {

                 String subPlan= getHighestSubPlan();
                 // The base session count depends only on the last capability, treated as the
                 // highest plan.
                 baseNbiCount = LicenseCapabilities.SubscriptionPlan.getBaseNbiCounts(subPlan);  
                 lNbiCountFactor = getAdditionalNbiLicenses();
                 lFiberSensingCount = getFiberSensingLicenseCount();
            }

            // each additional NBI license adds 5 sessions
            lMaxCount = baseNbiCount + (lNbiCountFactor*5);
            // Example: a base of 10 with 2 additional licenses gives 20 sessions, 10 of them
            // add-on.
            licenseFadData.setNbi_counts(lMaxCount);
            licenseFadData.setAddonNbiSessions(lNbiCountFactor*5);
            licenseFadData.setWsppFiberSensingCount(lFiberSensingCount);
            // FAD lists are built even for an invalid status; only the capability list passed in
            // differs.
            updateFadDataBasedOnPlan(role, licenseFadData, licenseStatus);
        } catch (Exception ex) {
            // After an exception the returned data may be only partly filled.
            logger.error("unable to retrieve License FAD Data", ex);
        }

        return licenseFadData;
    }

    public String getHighestSubPlan() {
        // Relies on list order: the last entry is taken as the highest plan, and an empty list
        // throws IndexOutOfBoundsException.
        int subPlanLastIndex= getLicenseCapabilities().size() - 1;
        return getLicenseCapabilities().get(subPlanLastIndex);
    }

    private void updateFadDataBasedOnPlan(Role role, LicenseFadData licenseFadData, LicenseStatusResponse licenseStatus) {
        LicenseCapabilityHandler lc =new LicenseCapabilityHandler();
        List<String> llicenseSubsCaps= new ArrayList<String>();
        // Any status other than valid or close to expiry grants only the "Manage-Standard"
        // capability.
        if (licenseStatus != LicenseStatusResponse.LICENSE_VALID && licenseStatus != LicenseStatusResponse.LICENSE_CLOSE_TO_EXPIRY) {
            // fall back to the standard capability only
            llicenseSubsCaps.add("Manage-Standard");
        }
        else{
            // Passes the live capability list, not a copy.
            llicenseSubsCaps=getLicenseCapabilities();
        }
        // The same capability list is evaluated twice, once for allowed FADs (true) and once for
        // disallowed FADs (false).
        licenseFadData.setAllowedFadList(lc.createFADList(role, true, this, llicenseSubsCaps));
        licenseFadData.setDisallowedFadList(lc.createFADList(role, false, this, llicenseSubsCaps));

    }

    /**
     * Runs release, host id, license type and expiry checks in that order and returns the first
     * non-valid result; haInstalled is not read, so validateHAInfo is not part of this chain.
     */
    public LicenseStatusResponse validate(Role role, String releaseNumber, boolean haInstalled, String systemId) {
        LicenseStatusResponse licenseResponse = null;
        try {
            // An unset mom_setup variable is treated as "false", which suits licenses that are not
            // multi-network.
            String licenseType = System.getenv("mom_setup");
		    if(licenseType ==null){
                logger.debug("unable to get mom_setup, it's not set");
                licenseType="false";
            }

            licenseResponse = validateReleaseInfo(releaseNumber);
            if (LicenseStatusResponse.LICENSE_VALID == licenseResponse) {
                logger.trace("Valid LICENSE with proper release number");
                licenseResponse = validateHostIdInfo(role, systemId);
                if (LicenseStatusResponse.LICENSE_VALID == licenseResponse) {
                	licenseResponse= validateLicenseType(licenseType);
                	 if (LicenseStatusResponse.LICENSE_VALID == licenseResponse) {
                         // Runs for Permanent keys as well, using the expiry derived from the
                         // timestamp.
                         licenseResponse = checkValidTimedKey();
                         logger.trace("Final License status {}", licenseResponse);
                         return licenseResponse;
                     } else {
                         logger.trace("Wrong KeyType, while processing");
                         return licenseResponse; 
                     }	
                } else {
                    logger.trace("Wrong HA info");
                    return licenseResponse;
                }
            } else {
                logger.trace("Release is invalid");
                return licenseResponse;
            }
        } catch (Exception ex) {
            logger.error("Error in processing the license, so not a valid LICENSE {}", ex);
            // Any unexpected exception, such as an empty capability list in validateLicenseType,
            // ends as LICENSE_NOT_VALID.
            licenseResponse = LicenseStatusResponse.LICENSE_NOT_VALID;
            return licenseResponse;
        }
    }

    public boolean isAntiTheftEnabled() {
        return isAntiTheftEnabled;
    }

    public void setAntiTheftEnabled(boolean antiTheftEnabled) {
        isAntiTheftEnabled = antiTheftEnabled;
    }

    public String getAntiTheftKey() {
        return antiTheftKey;
    }

    public void setAntiTheftKey(String antiTheftKey) {
        this.antiTheftKey = antiTheftKey;
    }

    @Override
    public String toString() {
        // Omits add-on set, license items, capabilities, counts and anti-theft fields; it is what
        // the expiry log lines print.
        return "LicenseInfo [timestamp=" + timestamp + ", customer=" + customer + ", keyType=" + keyType + ", release=" + release + ", platform="
                + platform + ", expirationDate=" + expirationDate + ", identities=" + identities + ", productType=" + productType + ", featureSet="
                + featureSet + ", scalingParamName=" + scalingParamName + ", scalingParamValue=" + scalingParamValue + ", isHAAllowed="
                + isHAAllowed + ", isGEOAllowed=" + isGEOAllowed + "]";
    }
}

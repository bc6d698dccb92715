/*
 * Keeps one parsed license and answers queries about it. The string setters parse and check their
 * input (timestamp, dates, key type, product tag) and throw IllegalArgumentException or the enum's
 * exception on bad values, while the getters format values back. The expiry depends on the key
 * type: a timed key returns the stored expiration date, and a permanent key returns the
 * timestamp's date plus PERMANENT_LICENSE_PERIOD. The constructor creates the collections empty
 * and hands them out live, so the parser fills the identities and feature set through them. The
 * nested Attribute types an option's text as boolean, number or string.
 */
package com.nokia.wsc.license.sec;

import com.nokia.wsc.license.NSPLicenseType;
import com.nokia.wsc.license.NgLicenseInfoInterface;
import com.nokia.wsc.license.ReleaseInterface;
import com.nokia.wsc.license.enums.Role;
import com.nokia.wsc.license.util.LicenseUtility;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class NextGenLicenseInfo implements NgLicenseInfoInterface {
    // Global Attributes
    private LocalDateTime timestamp = LocalDateTime.MIN;

    private String customer;
    private NSPLicenseType keyType;
    private ReleaseInterface release;
    /**
     * Defaults to empty, so getPlatform returns "" rather than null when no platform was set.
     */
    private String platform = "";
    private LocalDate expirationDate;
    /**
     * One list instance for the object's whole life; setIdentities refills it rather than
     * replacing it.
     */
    private LinkedList<String> identities;
    private Role productType;

    // Custom Attributes - name : value
    private Map<String, List<NgLicenseItem>> licenseItems;
    /**
     * Option name to value text; addFeatureSet overwrites an entry when a name repeats.
     */
    private Map<String, String> featureSet;

    private String scalingParamName = "";

    private String scalingParamValue = "";

    private boolean isHAAllowed = false;
    private boolean isGEOAllowed = false;

    private boolean isAntiTheftEnabled = false;
    private String antiTheftKey = "";

    /**
     * M and d are not zero-padded on output, so month 3, day 5 formats with /3/5 at the end.
     */
    public static final String EXPIRATION_DATE_FORMAT = "uuuu/M/d";
    /**
     * Whole seconds only; setTimestamp strips any fractional part before parsing with this
     * pattern.
     */
    public static final String TIMESTAMP_FORMAT = "uuuu-MM-dd HH:mm:ss";
    public static final Period PERMANENT_LICENSE_PERIOD = Period.ofYears(20);

    public NextGenLicenseInfo() {
        licenseItems = new HashMap<>();
        featureSet = new HashMap<>();
        identities = new LinkedList<>();
    }

    public static class Attribute {

        
        /**
         * Type codes, set once in the constructor and read by getValue and the is* checks.
         */
        private static final int BOOLEAN = 1;
        private static final int NUMBER = 2;
        private static final int STRING = 3;
        private String name;
        private int type;
        private String value;

        /**
         * Classifies the text once. Examples: "true" or "FALSE" gives BOOLEAN, "42" gives NUMBER,
         * and "-1", "4.5" or "" give STRING, because isNumeric rejects signs, dots and empty text.
         */
        Attribute(String aInName, String aInValue) {
            name = aInName;
            value = aInValue;
            if (aInValue.equalsIgnoreCase("true") || aInValue.equalsIgnoreCase("false")) {
                type = BOOLEAN;
            } else if (StringUtils.isNumeric(aInValue) && Integer.parseInt(aInValue) >= 0) {
                type = NUMBER;
            } else {
                type = STRING;
            }

        }

        /**
         * Returns a Boolean, an Integer or the raw String, following the type chosen in the
         * constructor.
         */
        public Object getValue() {
            if (isBoolean()) {
                return Boolean.valueOf(value);
            } else if (isNumber()) {
                return Integer.valueOf(value);
            } else {
                return value;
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
            return name;
        }

    }

    // ****************************************************************************
    // ************************** PUBLIC METHODS
    // ********************************
    // ****************************************************************************
    @Override
    public String getTimestamp() {
        return timestamp.format(DateTimeFormatter.ofPattern(TIMESTAMP_FORMAT));
    }

    @Override
    public void setTimestamp(String aInTimestamp) {
        // Cuts at the last dot anywhere in the text, so 10:15:30.250 becomes 10:15:30; what is
        // left must match TIMESTAMP_FORMAT exactly.
        int idx = aInTimestamp.lastIndexOf(".");
        String lTimestamp;
        if (idx >= 0) {
            // Strip fractional seconds
            lTimestamp = aInTimestamp.substring(0, idx);
        } else {
            lTimestamp = aInTimestamp;
        }
        try {
            this.timestamp = LocalDateTime.parse(lTimestamp, DateTimeFormatter.ofPattern(TIMESTAMP_FORMAT));
        } catch (Exception e) {
            // On failure the stored timestamp keeps its previous value, and callers see one
            // exception type for any parse error.
            throw new IllegalArgumentException("Invalid timestamp date format: " + e.getMessage());
        }

    }

    @Override
    public String getCustomer() {
        return customer;
    }

    @Override
    public void setCustomer(String customer) {
        this.customer = customer;
    }

    @Override
    public ReleaseInterface getRelease() {
        return release;
    }

    @Override
    public void setRelease(ReleaseInterface release) {
        this.release = release;
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Override
    public NSPLicenseType getKeyType() {
        return keyType;
    }

    /**
     * The match is exact and case-sensitive; a null argument makes valueOf throw
     * NullPointerException.
     */
    @Override
    public void setKeyType(String keyType) {
        // Only "Timed" and "Permanent" are known; valueOf refuses anything else.
        this.keyType = NSPLicenseType.valueOf(keyType);
    }

    @Override
    public boolean isTimedKeyType() {
        // Requires setKeyType to have run first; a null key type makes this check and
        // isPermanentKeyType throw.
        return keyType.equals(NSPLicenseType.Timed);
    }

    @Override
    public boolean isPermanentKeyType() {
        return keyType.equals(NSPLicenseType.Permanent);
    }

    @Override
    public long getExpirationDateEpochMillis() {
        // Midnight of the expiry date in the JVM's default zone, taken in whole seconds and
        // multiplied, so the result is always a multiple of 1000.
        return getExpirationDate(getKeyType()).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000;
    }

    @Override
    public String getExpirationDate() {
        return getExpirationDate(getKeyType()).format(DateTimeFormatter.ofPattern(EXPIRATION_DATE_FORMAT));
    }

    @Override
    public void setExpirationDate(String expirationDate) {
        try {
            // On failure the previous expiration date is kept.
            this.expirationDate = LocalDate.parse(expirationDate, DateTimeFormatter.ofPattern(EXPIRATION_DATE_FORMAT));
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid expiration date format: " + e.getMessage());
        }
    }

    /**
     * For a timed key, returns the stored date, which stays null until setExpirationDate succeeds.
     * The default branch covers any other constant of the key type enum.
     */
    private LocalDate getExpirationDate(NSPLicenseType licenseType) {
        LocalDate expDate;
        switch (licenseType) {
            case Timed:
                expDate = expirationDate;
                break;

            case Permanent:
                // For a timestamp in year Y, the key expires on the same month and day in year
                // Y+20; adding the period moves February 29 to February 28 when year Y+20 has no
                // leap day.
                expDate = timestamp.toLocalDate().plus(PERMANENT_LICENSE_PERIOD);
                break;

            default:
                expDate = LocalDate.MIN;
        }

        return expDate;
    }

    @Override
    public Role getProductType() {
        return this.productType;
    }

    @Override
    public void setProductType(String openingTag) {
        // Only the seven tags listed below are accepted; the OPENING_TAG_ constants come from the
        // implemented interface. A null tag makes the switch throw.
        switch (openingTag) {
            case OPENING_TAG_WAVESUITE_LICENSE:
            case OPENING_TAG_WSNOC_LICENSE:
            case OPENING_TAG_WSS_LICENSE:
            case OPENING_TAG_WSRC_LICENSE:
            case OPENING_TAG_WSO_LICENSE:
            case OPENING_TAG_PMNEXTGEN_LICENSE:
            case OPENING_TAG_OTDR_LICENSE:
                // Each opening tag names the license file of its role.
                this.productType = LicenseUtility.getRoleFromFileName(openingTag + ".xml");
                break;
            default:
                throw new IllegalArgumentException("Unable to determine product type: unknown opening tag " + openingTag);
        }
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
    public Map<String, String> getFeatureSet() {
        // Returns the live map, so changes through it reach this object.
        return featureSet;
    }
    
    @Override
    public Map<String, List<NgLicenseItem>> getLicenseItems() {
        return licenseItems;
    }

    /**
     * Both scaling fields start empty and change only through their setters.
     */
    @Override
    public String getScalingParamName() {
        return scalingParamName;
    }

    @Override
    public String getScalingParamValue() {
        return scalingParamValue;
    }
    
    @Override
    public void setScalingParamName(String scalingParamName) {
        this.scalingParamName = scalingParamName;
    }
    
    @Override
    public void setScalingParamValue(String scalingParamValue) {
        this.scalingParamValue = scalingParamValue;
    }

    @Override
    public void setFeatureSet(Map<String, String> featureSet) {
        // Stores the given map itself, so later addFeatureSet calls write into the map that was
        // passed in.
        this.featureSet = featureSet;
    }

    // ****************************************************************************
    // ************************** OTHER METHODS
    // *******************************
    // ****************************************************************************
    public void addFeatureSet(String name, String value) {
        this.featureSet.put(name, value);
    }

    @Override
    public LinkedList<String> getIdentities() {
        // Returns the live list; the parser appends system ids to it directly.
        return identities;
    }

    @Override
    public void setIdentities(List<String> identities) {
        // Clears and refills the same instance, so a list obtained earlier from getIdentities
        // shows the new contents.
        this.identities.clear();
        this.identities.addAll(identities);
    }

    @Override
    public void setHAAllowed(boolean haAllowed) {
        this.isHAAllowed = haAllowed;
    }

    @Override
    public void setGEOAllowed(boolean geoAllowed) {
        this.isGEOAllowed = geoAllowed;
    }

    public boolean isAntiTheftEnabled() {
        return isAntiTheftEnabled;
    }
    
    public String getAntiTheftKey() {
        return antiTheftKey;
    }

    @Override
    public void setLicensedItems(Map<String, List<NgLicenseItem>> licenseItems) {
        // Stores the given map itself rather than copying it.
        this.licenseItems = licenseItems;
    }

    public void setAntiTheftEnabled(boolean booleanValue) {
        this.isAntiTheftEnabled = booleanValue;
        
    }
    
    public void setAntiTheftKey(String antiTheftKey) {
        this.antiTheftKey = antiTheftKey;
        
    }
}

/*
 * A plain value bean that gathers one license's attributes as strings, flags and collections. It
 * is built in one go through the all-argument constructor and can be read or replaced field by
 * field through getters and setters. The fields are package-private, so classes in this package
 * can also read and write them directly. Lists and maps are kept by reference, and toString
 * renders every field, the anti-theft key included.
 */
package com.nokia.wsc.license.sec;

import java.util.List;
import java.util.Map;

public class NgLicenseAttributes {
    String customerName;
    String productType;
    String expiredDate;
    /**
     * System ids in the order the caller supplied them.
     */
    List<String> systemId;
    /**
     * License item name mapped to its counters, the same shape NextGenLicenseInfo keeps for
     * license items.
     */
    Map<String,List<NgLicenseItem>> licensePoints;
    /**
     * Flags for the DR and HA options; they default to false only until the constructor sets them.
     */
    boolean isDR;
    boolean isHA;
    String keyType;
    Map<String,String> featureSet; // name : value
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
    public Map<String,List<NgLicenseItem>> getLicensePoints() {
        return licensePoints;
    }
    public void setLicensePoints(Map<String,List<NgLicenseItem>> licensePoints) {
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
     * Takes all eleven values in field order, and isAntiTheftEnabled goes into antiTheftEnabled.
     * With no other constructor declared, every instance is built this way.
     */
    public NgLicenseAttributes(String customerName, String productType, String expiredDate, List<String> systemId,
    Map<String, List<NgLicenseItem>> licensePoints, boolean isDR, boolean isHA, String keyType, Map<String, String> featureSet, 
    boolean isAntiTheftEnabled, String antiTheftKey) {
        super();
        this.customerName = customerName;
        this.productType = productType;
        this.expiredDate = expiredDate;
        // The list and maps are assigned as passed, so later changes the caller makes to them show
        // through here.
        this.systemId = systemId;
        this.licensePoints = licensePoints;
        this.isDR = isDR;
        this.isHA = isHA;
        this.keyType = keyType;
        this.featureSet = featureSet;
        this.antiTheftEnabled = isAntiTheftEnabled;
        this.antiTheftKey = antiTheftKey;
    }
    
    
}

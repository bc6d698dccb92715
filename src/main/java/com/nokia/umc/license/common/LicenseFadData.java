package com.nokia.umc.license.common;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Serialized through the annotated fields, so JSON names follow the field names rather than the
 * accessor names.
 */
public class LicenseFadData {

    @JsonProperty
    private LicenseStatusResponse licenseStatus = LicenseStatusResponse.UNKNOWN;

    @JsonProperty
    private Set<String> allowedFadList = new HashSet<String>();

    @JsonProperty
    private Set<String> disallowedFadList = new HashSet<String>();

    /*
     * It will store number of NBI counts based on subscription available in
     * user's license
     */
    @JsonProperty
    private int nbi_counts = 0;

    /* It will store number of addon NBI sessions available in user's license */
    @JsonProperty
    private int additionalNbiSessions = 0;

    /* It will store number of WSPP Fiber-Sensing licenses available in user's license */
    @JsonProperty
    private int wsppFiberSensingCount = 0;

    /* Base NBI counts of every subscription plan */
    @JsonProperty
    private Map<String, Integer> baseNbiCounts = LicenseCapabilities.SubscriptionPlan.getBaseNbiCountList();

    public LicenseStatusResponse getLicenseStatus() {
        return licenseStatus;
    }

    public void setLicenseStatus(LicenseStatusResponse licenseStatus) {
        this.licenseStatus = licenseStatus;
    }

    public Set<String> getAllowedFadList() {
        return allowedFadList;
    }

    public void setAllowedFadList(Set<String> allowedFadList) {
        this.allowedFadList = allowedFadList;
    }

    public Set<String> getDisallowedFadList() {
        return disallowedFadList;
    }

    public void setDisallowedFadList(Set<String> disallowedFadList) {
        this.disallowedFadList = disallowedFadList;
    }

    public int getNbi_counts() {
        return nbi_counts;
    }

    public void setNbi_counts(int nbi_counts) {
        this.nbi_counts = nbi_counts;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LicenseFadData [licenseStatus=");
        builder.append(licenseStatus);
        builder.append(", allowedFadList=");
        builder.append(allowedFadList);
        builder.append(", disallowedFadList=");
        builder.append(disallowedFadList);
        builder.append(", nbi_counts=");
        builder.append(nbi_counts);
        builder.append("]");
        return builder.toString();
    }

    public int getAdditionalNbiSessions() {
        return additionalNbiSessions;
    }

    /**
     * This setter fills additionalNbiSessions even though its name differs from the field.
     */
    public void setAddonNbiSessions(int additionalNbiSessions) {
        this.additionalNbiSessions = additionalNbiSessions;
    }

    public int getWsppFiberSensingCount() {
        return wsppFiberSensingCount;
    }

    public void setWsppFiberSensingCount(int wsppFiberSensingCount) {
        this.wsppFiberSensingCount = wsppFiberSensingCount;
    }

}

/*
 * Holds a license's anti-theft flag, key and status as a mutable bean, with getters and setters
 * only.
 */
package com.nokia.wsc.license.sec;

public class AntiTheftInfo {
    /**
     * Boxed Boolean, so setAntiTheftEnabled(null) is accepted and getAntiTheftEnabled then returns
     * null instead of false.
     */
    private Boolean isAntiTheftEnabled = false;
    private String antiTheftKey = "NA";
    private String status = "NA";
    
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public Boolean getAntiTheftEnabled() {
        return isAntiTheftEnabled;
    }
    public void setAntiTheftEnabled(Boolean isAntiTheftEnabled) {
        this.isAntiTheftEnabled = isAntiTheftEnabled;
    }
    public String getAntiTheftKey() {
        return antiTheftKey;
    }
    public void setAntiTheftKey(String antiTheftKey) {
        this.antiTheftKey = antiTheftKey;
    }
    
}

package com.nokia.wsc.license;

/**
 * Contains NSP configuration settings copied from the NSPConfig file.
 * </p>
 * Used to verify the license policy given the list of the 
 * deployed nodes in the NSPConfig file {@link NSPConfigFile}.
 * Has smart set and accessor functions for HAOption and GEOOption 
 * boolean settings.
 *
 */
public class NSPConfigSettings
{
/**
 * @uml.property  name="hAOption"
 */
boolean HAOption = false;
/**
 * @uml.property  name="gEOOption"
 */
boolean GEOOption = false;

/**
 * Constructor.
 * </p>Initialize with the NSPConfig file setting parameters.
 */
public NSPConfigSettings( boolean HAOption, boolean GEOOption )
{
    this.HAOption = HAOption;
    this.GEOOption = GEOOption;
}

/**
 * @param HAOption  the hAOption to set
 * @uml.property  name="hAOption"
 */
public void setHAOption(boolean HAOption) {
    this.HAOption = HAOption;
}

/**
 * @param GEOOption  the gEOOption to set
 * @uml.property  name="gEOOption"
 */
public void setGEOOption(boolean GEOOption) {
    this.GEOOption = GEOOption;
}

/**
 * @return  the hAOption
 * @uml.property  name="hAOption"
 */
public boolean getHAOption() {
    return HAOption;
}

/**
 * @return  the gEOOption
 * @uml.property  name="gEOOption"
 */
public boolean getGEOOption() { return GEOOption; }

/**
 * Standalone means neither HA nor GEO is set; it is always the opposite of isNSPClustered.
 */
public boolean isNSPStandalone() {
    return !HAOption && !GEOOption;
}

public boolean isNSPClustered() { return HAOption || GEOOption; }




}

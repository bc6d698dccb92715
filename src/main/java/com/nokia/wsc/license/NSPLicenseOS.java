package com.nokia.wsc.license;

/**
 * Enumerates the allowed valid types of OS.
 *
 *
 */
public enum NSPLicenseOS
{

    /**
     * getValue returns this number, which LicenseRegistry stores as operatingSystem.
     */
    Linux(0);

    /**
     * @uml.property  name="value"
     */
    private int value;

    /**
     * Default constructor
     *
     * @param aInValue
     *            the enum numeric value
     */
    NSPLicenseOS(int aInValue)
    {
        this.value = aInValue;
    }

    /**
     * Returns the numeric value of the enumeration.
     *
     * @uml.property  name="value"
     */
    public int getValue()
    {
        return this.value;
    }
}

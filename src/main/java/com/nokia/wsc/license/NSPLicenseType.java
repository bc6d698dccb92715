package com.nokia.wsc.license;

/**
 * Enumerates the allowed valid types of the NSP License Keys.
 *
 *
 */
public enum NSPLicenseType
{

    /**
     * Timed is 0 and Permanent is 1; the number comes back from getValue.
     */
    Timed(0), Permanent(1);

    /**
     * @uml.property  name="value"
     */
    private int value;

    /**
     * Default constructor
     *
     * @param aInValue
     *            the license type enum numeric value
     */
    NSPLicenseType(int aInValue)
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

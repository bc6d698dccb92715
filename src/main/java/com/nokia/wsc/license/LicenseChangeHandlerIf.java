/*
 * Declares an empty interface with no methods or constants.
 */
package com.nokia.wsc.license;

public interface LicenseChangeHandlerIf {
}

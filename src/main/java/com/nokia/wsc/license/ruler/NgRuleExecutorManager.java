package com.nokia.wsc.license.ruler;

import com.nokia.umc.license.common.LicenseStatusResponse;
import com.nokia.wsc.license.NgLicenseInfoInterface;

import jakarta.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class NgRuleExecutorManager.
 *
 */
@Named("NgRuleExecutorManager")
public class NgRuleExecutorManager  {
	
	/** The Constant logger. */
	private static final Logger NgRuleExecutorManager = LoggerFactory.getLogger(NgRuleExecutorManager.class.getName());
	
	/** The Constant EXPIRATION_WARN_PERIOD. */
	public static final long EXPIRATION_WARN_PERIOD = 5184000000L;
	
	/**
	 * Checks if is valid license.
	 *
	 * @param licenseInfo the license info
	 * @return true, if valid license
	 */
	public boolean isValidLicense(final NgLicenseInfoInterface licenseInfo) {

		// The final VALID/INVALID entry is logged after the per-type entry written during the
		// check.
		boolean isValid = isValidLicenseType(licenseInfo);

		if(!isValid) {
			errorLicenseState("INVALID", licenseInfo);
	
		} else {
			logLicenseState("VALID", licenseInfo);
		}

		return isValid;
	}
	
	/**
	 * Checks if is valid license type.
	 *
	 * @param licenseInfo the license info
	 * @return true, if valid license type
	 */
	protected boolean isValidLicenseType(final NgLicenseInfoInterface licenseInfo) {
		// The timed check runs first, so a key reporting both types is judged as timed. A key of
		// neither type is invalid.
		if (licenseInfo.isTimedKeyType()) {
			return isValidTimedKey(licenseInfo);
			
		} else if(licenseInfo.isPermanentKeyType()) {
			return isValidPermanentKey(licenseInfo);
		} 
		
		return false;
	}

	/**
	 * Checks if is valid timed key.
	 *
	 * @param licenseInfo the license info
	 * @return true, if valid timed key
	 */
	protected boolean isValidTimedKey(final NgLicenseInfoInterface licenseInfo) {
		// A negative value means the expiration time has already passed.
		long remainingLicensePeriod = getRemainingLicensePeriod(licenseInfo);
		
		// Only a timed key is refused once expired. A key near its end still passes, with a
		// warning.
		if( isExpiredLicensePeriod(remainingLicensePeriod) ) {
			errorLicenseState("expired", licenseInfo);
			return false;
		}
		
		if(isCloseToEndLicensePeriod(remainingLicensePeriod)) {
			warnLicenseState("close to expiration", licenseInfo);
		
		} else {	
			logLicenseState("non-expired", licenseInfo);
		}
		
		return true;
	}
	
	/**
	 * Checks if is valid permanent key.
	 *
	 * @param licenseInfo the license info
	 * @return true, if valid permanent key
	 */
	protected boolean isValidPermanentKey(final NgLicenseInfoInterface licenseInfo) {
		long remainingLicensePeriod = getRemainingLicensePeriod(licenseInfo);
		
		if( isExpiredLicensePeriod(remainingLicensePeriod) ) {
			warnLicenseState("permanent expired (non-enforced)", licenseInfo);
		
		} else if (isCloseToEndLicensePeriod(remainingLicensePeriod)) {
			warnLicenseState("permanent close to expiration (non-enforced)", licenseInfo);
			
		} else {
			logLicenseState("permanent", licenseInfo);
		}
		
		return true;
	}

	/**
	 * Gets the remaining license period.
	 *
	 * @param licenseInfo the license info
	 * @return the remaining license period
	 */
	protected long getRemainingLicensePeriod(NgLicenseInfoInterface licenseInfo) {
		// Milliseconds left, measured from the wall clock at the moment of the call.
		return licenseInfo.getExpirationDateEpochMillis() - System.currentTimeMillis();
	}
	
	/**
	 * Checks if is expired license period.
	 *
	 * @param remainingLicensePeriod the remaining license period
	 * @return true, if is expired license period
	 */
	protected boolean isExpiredLicensePeriod(final long remainingLicensePeriod) {
		// Exactly zero counts as not yet expired.
		return (remainingLicensePeriod < 0);
	}

	/**
	 * Checks if is close to end license period.
	 *
	 * @param remainingLicensePeriod the remaining license period
	 * @return true, if is close to end license period
	 */
	protected boolean isCloseToEndLicensePeriod(final long remainingLicensePeriod) {
		// The range is zero inclusive to EXPIRATION_WARN_PERIOD exclusive, which makes it disjoint
		// from the expired case.
		return (remainingLicensePeriod >= 0) && (remainingLicensePeriod < EXPIRATION_WARN_PERIOD);
	}
	
	/**
	 * Log license state.
	 *
	 * @param stateDescription the state description
	 * @param licenseInfo the license info
	 */
	private void logLicenseState(final String stateDescription, final NgLicenseInfoInterface licenseInfo) {
		// The level check avoids building the message when the level is off.
		if (NgRuleExecutorManager.isInfoEnabled()) {
			NgRuleExecutorManager.info(getLogMessage(stateDescription, licenseInfo));
		}
	}
	
	/**
	 * Warn license state.
	 *
	 * @param stateDescription the state description
	 * @param licenseInfo the license info
	 */
	private void warnLicenseState(final String stateDescription, final NgLicenseInfoInterface licenseInfo) {
		if (NgRuleExecutorManager.isWarnEnabled()) {
			NgRuleExecutorManager.warn(getLogMessage(stateDescription, licenseInfo));
		}
	}
	
	/**
	 * Error license state.
	 *
	 * @param stateDescription the state description
	 * @param licenseInfo the license info
	 */
	private void errorLicenseState(final String stateDescription, final NgLicenseInfoInterface licenseInfo) {
		if (NgRuleExecutorManager.isErrorEnabled()) {
			NgRuleExecutorManager.error(getLogMessage(stateDescription, licenseInfo));
		}
	}
	
	/**
	 * Check license key type.
	 *
	 * @param licenseInfo the license info
	 * @return the license status response
	 */
	public LicenseStatusResponse checkLicenseKeyType(final NgLicenseInfoInterface licenseInfo) {
		return checkValidLicenseKeyType(licenseInfo);
	}
	
	/**
	 * Check valid license key type.
	 *
	 * @param licenseInfo the license info
	 * @return the license status response
	 */
	protected LicenseStatusResponse checkValidLicenseKeyType(final NgLicenseInfoInterface licenseInfo) {
		// Same order as isValidLicenseType. A permanent key is reported valid without checking its
		// date. A key of neither type gives null, so callers must handle null.
		if (licenseInfo.isTimedKeyType()) {
			return checkValidTimedKey(licenseInfo);
			
		} else if(licenseInfo.isPermanentKeyType()) {
			return LicenseStatusResponse.LICENSE_VALID;
		} 
		
		return null;
	}

	/**
	 * Check valid timed key.
	 *
	 * @param licenseInfo the license info
	 * @return the license status response
	 */
	protected LicenseStatusResponse checkValidTimedKey(final NgLicenseInfoInterface licenseInfo) {
		// Unlike isValidTimedKey, this reports three states instead of a boolean.
		long remainingLicensePeriod = getRemainingLicensePeriod(licenseInfo);
		
		if( isExpiredLicensePeriod(remainingLicensePeriod) ) {
			errorLicenseState("expired", licenseInfo);
			return LicenseStatusResponse.LICENSE_EXPIRED;
		}
		
		if(isCloseToEndLicensePeriod(remainingLicensePeriod)) {
			warnLicenseState("close to expiration", licenseInfo);
			return LicenseStatusResponse.LICENSE_CLOSE_TO_EXPIRY;
		
		} else {	
			logLicenseState("non-expired", licenseInfo);
			return LicenseStatusResponse.LICENSE_VALID;
		}
	}
	
	
	/**
	 * Check valid permanent key.
	 *
	 * @param licenseInfo the license info
	 * @return the license status response
	 */
	protected LicenseStatusResponse checkValidPermanentKey(final NgLicenseInfoInterface licenseInfo) {
		// Returns an expiry state for a permanent key, but logs it only as a warning.
		long remainingLicensePeriod = getRemainingLicensePeriod(licenseInfo);
		
		if( isExpiredLicensePeriod(remainingLicensePeriod) ) {
			warnLicenseState("permanent expired (non-enforced)", licenseInfo);
			return LicenseStatusResponse.LICENSE_EXPIRED;
		
		} else if (isCloseToEndLicensePeriod(remainingLicensePeriod)) {
			warnLicenseState("permanent close to expiration (non-enforced)", licenseInfo);
			return LicenseStatusResponse.LICENSE_CLOSE_TO_EXPIRY;
			
		} else {
			logLicenseState("permanent", licenseInfo);
			return LicenseStatusResponse.LICENSE_VALID;
		}
	}

	/**
	 * Gets the log message.
	 *
	 * @param stateDescription the state description
	 * @param licenseInfo the license info
	 * @return the log message
	 */
	private String getLogMessage(String stateDescription, NgLicenseInfoInterface licenseInfo) {
		// Every getter on licenseInfo is called, so it must not be null.
		return	"License is " + stateDescription +
				" - Customer: "    + licenseInfo.getCustomer() +
				" productType: "   + licenseInfo.getProductType() +
				" expirationDate: " + licenseInfo.getExpirationDate() +
				((licenseInfo.isPermanentKeyType()) ? " (non-enfored)" : "") +

				" HA option: "          + (licenseInfo.isHAAllowed() ? "ON" : "off") +
				" GEO option: "         + (licenseInfo.isGEOAllowed() ? "ON" : "off"); 
	}
	
}

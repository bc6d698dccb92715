/*
 * Judges a license by its key type and by the milliseconds left before its expiration date, and
 * logs the outcome at info, warn or error level. There are two public paths: isValidLicense
 * returns a boolean, while checkLicenseKeyType returns a LicenseStatusResponse. Timed keys fail
 * once they expire and warn inside the warning window, while permanent keys pass both paths. Apart
 * from its logger and constant the class keeps no state, so each call reads the clock afresh.
 */
package com.nokia.wsc.license.ruler;

import com.nokia.umc.license.common.LicenseStatusResponse;
import com.nokia.wsc.license.LicenseInfoInterface;

import jakarta.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named("RuleExecuterManager")
public class RuleExecuterManager {

	private static final Logger RuleExecuterManagerLogger = LoggerFactory.getLogger(RuleExecuterManager.class.getName());
	/**
	 * The warning window is in milliseconds: 7,776,000,000 ms is 90 days, so a timed key with 89
	 * days left is close to expiry and one with 91 days left is not.
	 */
	public static final long EXPIRATION_WARN_PERIOD = 7776000000L;
	
	public boolean isValidLicense(LicenseInfoInterface licenseInfo) {

		// A key that is neither timed nor permanent yields false and is logged as INVALID. An
		// expired timed key is logged twice, first as expired and then as INVALID.
		boolean isValid = isValidLicenseType(licenseInfo);

		if(!isValid) {
			errorLicenseState("INVALID", licenseInfo);
	
		} else {
			logLicenseState("VALID", licenseInfo);
		}
		
		return isValid;
	}
	
	protected boolean isValidLicenseType(LicenseInfoInterface licenseInfo) {
		// The timed type is tested first, so a license that reports both types is treated as
		// timed.
		if ( licenseInfo.isTimedKeyType() ) {
			return isValidTimedKey(licenseInfo);
	
			
		} else if (licenseInfo.isPermanentKeyType()) {
			return isValidPermanentKey(licenseInfo);
		} 
		
		return false;
	}

	protected boolean isValidTimedKey(LicenseInfoInterface licenseInfo) {
		long remainingLicensePeriod = getRemainingLicensePeriod(licenseInfo);
		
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
	
	protected boolean isValidPermanentKey(LicenseInfoInterface licenseInfo) {
		long remainingLicensePeriod = getRemainingLicensePeriod(licenseInfo);
		
		if( isExpiredLicensePeriod(remainingLicensePeriod) ) {
			warnLicenseState("permanent expired (non-enforced)", licenseInfo);
		
		} else if (isCloseToEndLicensePeriod(remainingLicensePeriod)) {
			warnLicenseState("permanent close to expiration (non-enforced)", licenseInfo);
			
		} else {
			logLicenseState("permanent", licenseInfo);
		}
		
		// Permanent keys always pass here; expiry only changes the log level and the message.
		return true;
	}

	protected long getRemainingLicensePeriod(LicenseInfoInterface licenseInfo) {
		
		RuleExecuterManagerLogger.debug("expiration date in ms = {}, ",licenseInfo.getExpirationDateEpochMillis());
		RuleExecuterManagerLogger.debug("current System date ms={}",System.currentTimeMillis());
		
		// The result is positive while the expiration lies ahead; exactly zero counts as not
		// expired but falls inside the warning window.
		return licenseInfo.getExpirationDateEpochMillis() - System.currentTimeMillis();
	}
	
	protected boolean isExpiredLicensePeriod(final long remainingLicensePeriod) {
		return (remainingLicensePeriod < 0);
	}

	
	protected boolean isCloseToEndLicensePeriod(final long remainingLicensePeriod) {
		// The range is [0, EXPIRATION_WARN_PERIOD) and does not overlap the negative expired case,
		// so each remaining period lands in exactly one of expired, close or normal.
		return (remainingLicensePeriod >= 0) && (remainingLicensePeriod < EXPIRATION_WARN_PERIOD);
	}
	
	private void logLicenseState(final String stateDescription, final LicenseInfoInterface licenseInfo) {
		if (RuleExecuterManagerLogger.isInfoEnabled()) {
			RuleExecuterManagerLogger.info(getLogMessage(stateDescription, licenseInfo));
		}
	}
	
	private void warnLicenseState(final String stateDescription, final LicenseInfoInterface licenseInfo) {
		if (RuleExecuterManagerLogger.isWarnEnabled()) {
			RuleExecuterManagerLogger.warn(getLogMessage(stateDescription, licenseInfo));
		}
	}
	
	private void errorLicenseState(final String stateDescription, final LicenseInfoInterface licenseInfo) {
		if (RuleExecuterManagerLogger.isErrorEnabled()) {
			RuleExecuterManagerLogger.error(getLogMessage(stateDescription, licenseInfo));
		}
	}

	public LicenseStatusResponse checkLicenseKeyType(LicenseInfoInterface licenseInfo) {
		return checkValidLicenseKeyType(licenseInfo);
	}

	protected LicenseStatusResponse checkValidLicenseKeyType(LicenseInfoInterface licenseInfo) {
		if (licenseInfo.isTimedKeyType()) {
			return checkValidTimedKey(licenseInfo);
			
		} else if(licenseInfo.isPermanentKeyType()) {
			// Permanent keys report LICENSE_VALID with no date check and no logging.
			return LicenseStatusResponse.LICENSE_VALID;
		} 
		
		// A key of neither type yields null, so callers must handle a null status.
		return null;
	}

	protected LicenseStatusResponse checkValidTimedKey(LicenseInfoInterface licenseInfo) {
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
	 * Unlike the permanent branch of checkValidLicenseKeyType, this maps the remaining period to
	 * EXPIRED, CLOSE_TO_EXPIRY or VALID and logs at warn or info.
	 */
	protected LicenseStatusResponse checkValidPermanentKey(LicenseInfoInterface licenseInfo) {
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
	 * Builds one line naming the state, customer, product type and expiration date, with a marker
	 * for permanent keys and ON or off for the HA and GEO options.
	 */
	private String getLogMessage(String stateDescription, LicenseInfoInterface licenseInfo) {
		return	"License is " + stateDescription +
				" - Customer: "    + licenseInfo.getCustomer() +
				" productType: "   + licenseInfo.getProductType() +
				" expirationDate: " + licenseInfo.getExpirationDate() +
				((licenseInfo.isPermanentKeyType()) ? " (non-enfored)" : "") +

				" HA option: "          + (licenseInfo.isHAAllowed() ? "ON" : "off") +
				" GEO option: "         + (licenseInfo.isGEOAllowed() ? "ON" : "off"); 
	}
}

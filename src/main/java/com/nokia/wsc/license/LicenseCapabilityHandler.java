package com.nokia.wsc.license;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nokia.wsc.license.enums.LicenseFeature;
import com.nokia.wsc.license.enums.Role;
import com.nokia.wsc.license.sec.LicenseInfo;

import jakarta.inject.Named;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides SubscriptionPlan specific FAD capabilities by reading
 * licenseCapabilityFAD jSon file
 *
 */
@Named("LicenseCapabilityHandler")
public class LicenseCapabilityHandler {
	
	/**
	 * Loading happens in the constructor, so a missing or unreadable capability file leaves the
	 * handler with empty maps rather than failing construction.
	 */
	public LicenseCapabilityHandler() {
		init();
	}

	private static final Logger logger = LoggerFactory.getLogger(LicenseCapabilityHandler.class.getName());
	private String licenseCapabilityFile = "licenseCapabilityFAD.json";
	/**
	 * Outer key is a plan type, inner key a subscription plan, and the list holds that plan's
	 * capabilities.
	 */
	private Map<String, Map<String, ArrayList<String>>> licenseSubscriptionPlanFADList;// Capabilities are read from the json file and saved in this
																						// map
	private Set<String> allFADsInSystem;// Capabilities of all Subscription plans are saved in this list

	/**
	 * This Method will load all subscriptions available in this product.
	 */
	public void init() {
		licenseSubscriptionPlanFADList = getLicenseSubscriptionPlanFADList();
		allFADsInSystem = getAllFADsInSystem();
	}

	/**
	 * This method will load capabilities of each subscription plan from json file.
	 * 
	 * @return
	 */
	private Map<String, Map<String, ArrayList<String>>> getLicenseSubscriptionPlanFADList() {
		ObjectMapper objectMapper = new ObjectMapper();
		Map<String, Map<String, ArrayList<String>>> licenseCapabilityList = new HashMap<>();

		try {
			// Read from the classpath; a missing resource lands in the catch below and the empty
			// map is returned.
			InputStream resourceStream = getClass().getClassLoader().getResourceAsStream(licenseCapabilityFile);
			licenseCapabilityList = objectMapper.readValue(resourceStream, 
					new TypeReference<Map<String, Map<String, ArrayList<String>>>>() { 
					});
		} catch (Exception e) {
			logger.error("LICENSE Capability FILE  IS MISSING or REMOVED {}", licenseCapabilityFile);
			logger.error("Error while processing license configurations", e);
		}
		return licenseCapabilityList;
	}

	/**
	 * This method will remove addon capabilities or adds addon capabilities to Set
	 * based on the given isAllowed
	 * 
	 * @param isAllowed
	 * @param lValidFADList
	 * @param licenseInfo
	 */
	public void filterUnavailableAddon(boolean isAllowed, Set<String> lValidFADList, LicenseInfo licenseInfo) {
		// Only add-ons whose license value equals "Unavailable", ignoring case, are collected
		// here.
		String lIsAvailable = "Unavailable";
		Set<String> lAvailableAddon = getAddonList(lIsAvailable, licenseInfo);
		Set<String> lUnsupportedAddon = getSupportedAddonFeature(licenseInfo);
		// When building the allowed set, unavailable and unlicensed add-on capabilities are
		// removed; when building the disallowed set, the same capabilities are added.
		if (isAllowed) {
			lValidFADList.removeAll(lAvailableAddon); // Remove all the unavailable add-on capabilities
			lValidFADList.removeAll(lUnsupportedAddon);
		} else {
			lValidFADList.addAll(lAvailableAddon);
			lValidFADList.addAll(lUnsupportedAddon);
		}
	}

	/**
	 * Get all non supported FADs, in given system
	 * 
	 * @param licenseInfo
	 * @return {@link Set}
	 */
	private Set<String> getSupportedAddonFeature(LicenseInfo licenseInfo) {
		Set<String> lAvailableAddon = new HashSet<>();
		Set<String> lLicenseFileAvailableAddon = new HashSet<>();
		// With no license info, nothing is filtered.
		if(licenseInfo == null) {
			return lAvailableAddon;
		}
		// Result is every known add-on capability minus those of add-ons marked "Available" in the
		// license. Example: known add-ons A,B,C with only A available gives {B,C}.
		List<String> licenseAllFeatureList = LicenseFeature.getAllAddonFeatures();
		Map<String, String> addOnset = licenseInfo.getAddOnSet();
		addOnset.forEach((addon, lAvailable) -> {
			if (lAvailable.equalsIgnoreCase("Available")) {
				List<String> licenseFeatureList = LicenseFeature.getFeatureByName(addon);
				if (!licenseFeatureList.isEmpty()) {
					lLicenseFileAvailableAddon.addAll(licenseFeatureList);
				}
			}
		});
		// removeAll mutates this list, so it relies on getAllAddonFeatures returning a modifiable
		// list.
		licenseAllFeatureList.removeAll(lLicenseFileAvailableAddon);
		lAvailableAddon.addAll(licenseAllFeatureList);
		return lAvailableAddon;
	}

	/**
	 * This method will fetch add-on capabilities based on the given inAvailable
	 * parameter value.
	 * 
	 * @param inAvailable
	 * @param licenseInfo
	 * @return
	 */
	private Set<String> getAddonList(String inAvailable, LicenseInfo licenseInfo) {
		Set<String> lAvailableAddon = new HashSet<>();
		if(licenseInfo == null) {
			return lAvailableAddon;
		}
		Map<String, String> addOnset = licenseInfo.getAddOnSet();
		addOnset.forEach((addon, lAvailable) -> {
			if (lAvailable.equalsIgnoreCase(inAvailable)) {
				List<String> licenseFeatureList = LicenseFeature.getFeatureByName(addon);
				if (!licenseFeatureList.isEmpty()) {
					lAvailableAddon.addAll(licenseFeatureList);
				}
			}
		});
		return lAvailableAddon;
	}

	/**
	 * This method will fetch the allowed or disallowed capabilities for the
	 * given subscription plans, filtered by the license add-ons.
	 * 
	 * @param role
	 * @param InAllowed
	 * @param licenseInfo
	 * @param InLicenseSubsCaps 
	 * @return
	 */
	public Set<String> createFADList(Role role, boolean InAllowed, LicenseInfo licenseInfo, List<String> InLicenseSubsCaps) {

		Set<String> lValidFADList = getSubsPlanFADList(role, licenseInfo, InAllowed, InLicenseSubsCaps);
		filterUnavailableAddon(InAllowed, lValidFADList, licenseInfo);
		return lValidFADList;
	}

	/**
	 * This method will fetch capabilities of all subscriptions available to this
	 * product.
	 * 
	 * @return
	 */
	public Set<String> getAllFADsInSystem() {
		// Requires licenseSubscriptionPlanFADList to be set first, which is why init() loads it
		// before this call.
		Map<String, Map<String, ArrayList<String>>> licCaps = licenseSubscriptionPlanFADList;
		Set<String> lValidFADList = new HashSet<>();
		licCaps.forEach((planType, subs) -> {
			Map<String, ArrayList<String>> licenseCapabilityList = subs;
			licenseCapabilityList.forEach((plan, list) -> {
				lValidFADList.addAll(list);
			});
		});
		return lValidFADList;
	}

	/**
	 * This method will collect the capabilities of all the given subscription plans.
	 * 
	 * @param lLicenseSubsCaps
	 * @return
	 */
	public Set<String> getAllowedFADList(List<String> lLicenseSubsCaps) {
		Map<String, Map<String, ArrayList<String>>> licCaps = licenseSubscriptionPlanFADList;
		Set<String> lValidFADList = new HashSet<>();

		licCaps.forEach((planType, subs) -> {
			subs.forEach((plan, list) -> {
				// A plan matches by exact name in any plan type, so the same plan name under two
				// types contributes both lists.
				if (lLicenseSubsCaps.contains(plan)) {
					lValidFADList.addAll(list);
				}
			});
		});
		return lValidFADList;
	}
	

	/**
	 * Based on the given inputs this method will return subscription specific
	 * capabilities as list.
	 * 
	 * @param role
	 * @param licenseInfo
	 * @param isAllowed
	 * @param lLicenseSubsCaps
	 * @return
	 */
	public Set<String> getSubsPlanFADList(Role role, LicenseInfo licenseInfo, boolean isAllowed, List<String> lLicenseSubsCaps) {

		// Checked only when assertions are enabled; the value itself is not read in this method.
		assert (licenseInfo != null);
		/* DISALLOWED FAD LIST */
		Set<String> lDisallowedFADsInSystem = new HashSet<>(allFADsInSystem);
		Set<String> lAllowedFADList = getAllowedFADList(lLicenseSubsCaps);
		
		/* mom_read is only granted on a MOM setup */
		boolean mom_setup = Boolean.parseBoolean(System.getenv("mom_setup"));
		if (isAllowed) {
			if (!mom_setup) {
				lAllowedFADList.remove("mom_read");
			}
			return lAllowedFADList;
		}
		// Now lets calculate all subs which are not in the list
		lDisallowedFADsInSystem.removeAll(lAllowedFADList);
		if (!mom_setup) {
			lDisallowedFADsInSystem.add("mom_read");
		}
		return lDisallowedFADsInSystem;
	}

}

/*
 * Maps each license feature constant to a display label, and offers lookups that turn labels back
 * into lowercased constant names.
 */
package com.nokia.wsc.license.enums;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public enum LicenseFeature {

	HA("HA"),
	DR("DR"),
	SPECTRUM("SPECTRUM"),
	CAPACITY("CAPACITY"),
	ANTI_THEFT("ANTI-THEFT"),
	ANTI_SABOTAGE("ANTI SABOTAGE"),
	WSP_ALIEN_FEASIBILITY_ANALYSIS("Alien Feasibility Analysis"),
	WSP_NOKIA_ZR_ZRPLUS_EXTERNAL_UPLINK("Nokia ZR/ZR+ External Uplink"),
	KNOWLEDGE_SHARE("Knowledge Share"),
	HA_FIBER_SENSING_BASICS("Fiber Sensing Basics"),
	/**
	 * Three constants share this label, so a lookup by label can return several names.
	 */
	WSPP_FIBER_SENSING("Fiber Sensing Basics"),
	WSPP_FIBER_SENSING_VIEWER("Fiber Sensing Basics"),
	NETWORK_INTERACTION("Network Interaction"),
	WORKFLOW_MANAGER("Automation Enablers"),
	SNMP_AH("SNMP AH"),
	AI_NETWORK_INSIGHT("Network Insight"),
	SE_MULTI_TENANT_SERVICE_VIRTUALIZATION("Monetize"),
	SE_LAYER1_SEMI_AUTOMATED_SERVICE("Monetize"),
	SE_LAYER1_FULLY_AUTOMATED_SERVICE("Monetize"),
	ENCRYPTION_ENABLEMENT("Encryption Enablement"),
	EXTENDED_USERS_BUNDLE("Extended Users Bundle");
	
	private final String feature;

	private LicenseFeature(String feature) {
		this.feature=feature;
	}

	public String getFeature() {
		return feature;
	}

	@Override
	public String toString() {
		return feature;
	}
	
	/**
	 * Collects, in declaration order, the lowercased name of each constant whose label equals
	 * value, ignoring case. For example, "monetize" yields the three se_ names, no match yields an
	 * empty list, and a null value throws NullPointerException.
	 */
	public static List<String> getFeatureByName(String value){
		
		List<String> licenseFeatureList=new ArrayList<>(); 
		 for (LicenseFeature feature : LicenseFeature.values()) {
			 String lFeature=feature.getFeature();
			 String lName=feature.name().toLowerCase(Locale.ROOT);
			 if(value.equalsIgnoreCase(lFeature)) {
				 licenseFeatureList.add(lName);	 
			 }
		 }
		 return licenseFeatureList;
	}
	
	public static List<String> getAllAddonFeatures(){
		List<String> licenseFeatureList=new ArrayList<>(); 
		 for (LicenseFeature feature : LicenseFeature.values()) {
			 String lFeature=feature.getFeature();
			 String lName=feature.name().toLowerCase(Locale.ROOT);
			 // Five base names are left out, so 16 of the 21 constants are returned; anti_theft
			 // stays in because only anti_sabotage is excluded.
			 if(!lName.equalsIgnoreCase("ha") && !lName.equalsIgnoreCase("dr") && !lName.equalsIgnoreCase("capacity") && 
					 !lName.equalsIgnoreCase("spectrum") && !lName.equalsIgnoreCase("anti_sabotage") ) {
				 licenseFeatureList.add(lName);	 
			 }
		 }
		 return licenseFeatureList;
	}
	
}

/*
 * Compares a current license with a new one and builds CSV-style rows, one list entry per row,
 * after a header row. compareLicenseInfo drives the work. Single values go through compareValues,
 * the identity list goes through compareLists, and add-ons, features and flattened entitlements go
 * through compareMaps. Every helper appends to the same differences list, so row groups follow the
 * call order. Row order inside a list or map group follows HashSet iteration and is unspecified.
 */
package com.nokia.wsc.license.sec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ComparatorService {
    private static final String FILE_STATUS_CHANGE = "changed";
	private static final String FILE_STATUS_UNCHANGE = "unchanged";
	private static final String FILE_STATUS_ADD = "added";
	private static final String FILE_STATUS_REMOVE = "removed";

	/**
	 * Each row has five comma-separated columns: type, attribute, current, new and status. Both
	 * licenses and the maps and lists they return are dereferenced without checks.
	 */
	public static List<String> compareLicenseInfo(LicenseInfo aInCurrent, LicenseInfo aInNew) {
		List<String> differences = new ArrayList<>();
		// The header names the five columns that every row below fills, including rows with a
		// blank value column.
		differences.add("Attribute Type,Attributes, Current, New, Status");
		compareValues("main", "release", aInCurrent.getRelease().getVersion(), aInNew.getRelease().getVersion(), differences);
		compareValues("main", "expiredDate", aInCurrent.getExpirationDate(), aInNew.getExpirationDate(), differences);
		compareValues("main", "LicensePoints", aInCurrent.getScalingParamValue(), aInNew.getScalingParamValue(), differences);
		compareValues("main", "subscriptionPlan", aInCurrent.getHighestSubPlan(), aInNew.getHighestSubPlan(), differences);
		compareLists("main", "systemId", aInCurrent.getIdentities(), aInNew.getIdentities(), differences);
		
		Map<String, String> addonsSet1 = aInCurrent.getAddOnSet();
        Map<String, String> addonsSet2 = aInNew.getAddOnSet();
        compareMaps("addOns", addonsSet1, addonsSet2, differences);
        
        Map<String, String> featureSet1 = aInCurrent.getFeatureSet();
        Map<String, String> featureSet2 = aInNew.getFeatureSet();
        compareMaps("features", featureSet1, featureSet2, differences);
        
        // Entitlements are not stored as a flat map, so each license's grouped items are flattened
        // first with getEntitlements.
        Map<String, String> entitlements1 = getEntitlements(aInCurrent);
        Map<String, String> entitlements2 = getEntitlements(aInNew);
        compareMaps("entitlements", entitlements1, entitlements2, differences);
		
        return differences;
	}

	/**
	 * Drops the group keys and maps each item's displayName to its licensePoints. If two items
	 * share a displayName, the one visited later overwrites the earlier one.
	 */
	private static Map<String, String> getEntitlements(LicenseInfo aInLicense) {
        Map<String, String> entitlement = new HashMap<>(); 
        Map<String, List<NgLicenseItem>> licenseItems = aInLicense.getLicenseItems();
        licenseItems.forEach((key, itemList) -> {
            itemList.forEach(item -> entitlement.put(item.displayName, item.licensePoints));
        });
        return entitlement;
    }

    /**
     * Objects.equals treats two nulls as equal, so both null gives an "unchanged" row whose values
     * print as "null,null".
     */
    private static <T> void compareValues(String type, String attribute, T value1, T value2, List<String> differences) {
		if (Objects.equals(value1, value2)) {
			differences.add(type + "," + attribute + "," + value1 + "," + value2 + "," + FILE_STATUS_UNCHANGE);
		} else {
			differences.add(type + "," + attribute + "," + value1 + "," + value2 + "," + FILE_STATUS_CHANGE);
		}
	}

	/**
	 * Duplicates collapse because the lists become sets. For example, current [A,B] and new [B,C]
	 * give B unchanged, C added and A removed. All unchanged rows come first, then added rows,
	 * then removed rows.
	 */
	private static void compareLists(String type, String attribute, List<String> list1, List<String> list2, List<String> differences){
		Set<String> set1 = new HashSet<>(list1);
	    Set<String> set2 = new HashSet<>(list2);
	    Set<String> set2Added = new HashSet<>(set2);
	    
	    set2Added.removeAll(set1);
	    Set<String> set1Removed = new HashSet<>(set1);
	    set1Removed.removeAll(set2);

	    Set<String> set1Unchanged = new HashSet<>(set1);
	    set1Unchanged.retainAll(set2);
	    
	    for (String value : set1Unchanged) {
            differences.add(type + "," + attribute + "," + value + "," + value + "," + FILE_STATUS_UNCHANGE);
        }
	    
	    for (String value : set2Added) {
            // The missing side is written as ", , " so the row still has five columns, with a
            // blank current value.
            differences.add(type + "," + attribute + ", , " + value + "," + FILE_STATUS_ADD);
        }
	    
	    for (String value : set1Removed) {
            differences.add(type + "," + attribute + "," + value + ", ," + FILE_STATUS_REMOVE);
        }
	}
	
	
	/**
	 * Walks the union of both key sets, so a key present on only one side still produces a row. A
	 * key mapped to null counts the same as an absent key.
	 */
	private static void compareMaps(String type, Map<String, String> map1, Map<String, String> map2, List<String> differences) {
	    Set<String> allKeys = new HashSet<>();
	    allKeys.addAll(map1.keySet());
	    allKeys.addAll(map2.keySet());
	    
	    for (String attribute : allKeys) {
	    	String val1 = map1.get(attribute);
	        String val2 = map2.get(attribute);
	        // commas in the name would break the CSV columns
	        if(attribute.startsWith("Network Interaction")) {
    			attribute = attribute.replace(",", " &");
	        }
	        // Entries named License Points in any letter case produce no row at all in any of the
	        // three map groups.
	        if(attribute.equalsIgnoreCase("License Points")) {
	        	continue;
	        }
	        if (!Objects.equals(val1, val2)) {
	        	// Values differ here, so a null on one side decides between "added" (current
	        	// missing) and "removed" (new missing). Otherwise the row is "changed".
	        	if(val1 == null){
		        	differences.add(type + "," + attribute + ", , " + val2 + "," + FILE_STATUS_ADD);
		        }else if(val2 == null) {
		        	differences.add(type + "," + attribute + "," + val1 + ", ," + FILE_STATUS_REMOVE);
		        } else {
		        	differences.add(type + "," + attribute + "," + val1 + "," + val2 + "," + FILE_STATUS_CHANGE);
		        }
	        } else {
	        	differences.add(type + "," + attribute + "," + val1 + "," + val2 + "," + FILE_STATUS_UNCHANGE);
	        }
	    }
	}
}

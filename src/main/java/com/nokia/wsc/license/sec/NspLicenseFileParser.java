/*
 * Reads an XML license file into a LicenseInfo after verifying its XML digital signature, and also
 * offers a lighter check that a file contains a given element. parseLicenseFile parses the DOM
 * with DOCTYPE declarations rejected, validates the first ds:Signature through parseSignatureInfo
 * and isValidKeySignature, and only then copies header elements (timestamp, customer, key type,
 * expiry, release, platform, system ids, subscription plan, points, NBI counts) into the result.
 * Whether a subscription plan was found and the release major version then choose one of three
 * schemes for features and licensed items. Any exception, including a failed signature, is logged
 * and makes the whole result null.
 */
package com.nokia.wsc.license.sec;

import com.nokia.wsc.license.LicenseFileParserPlugin;
import com.nokia.wsc.license.LicenseInfoInterface;
import com.nokia.wsc.license.util.LicenseUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NspLicenseFileParser implements LicenseFileParserPlugin {
	
	private static final Logger parserLogger = LoggerFactory.getLogger(NspLicenseFileParser.class.getName());
		
	private static final String CUSTOMER_TAG = "customer";
	private static final String KEYTYPE_TAG = "keyType";
	private static final String EXPIREDDATE_TAG = "expiredDate";
	private static final String RELEASE_TAG = "release";
	private static final String VERSION_TAG = "version";
	private static final String TYPE_TAG = "type";
	private static final String PLATFORM_TAG = "platform";
	private static final String SYSTEMID_TAG = "systemId";
	private static final String NAME_TAG = "name";
	private static final String DISPLAY_TAG = "display";
	private static final String TIMESTAMP_TAG = "timestamp";
	private static final String OPTION_TAG = "option";
	private static final String COUNTER_TAG = "counter";
	private static final String FEATURESET_ATTRIBUTE = "Feature Set";
	private static final String FEATURESET_TAG = "featureSet";
	private static final String SUBSCRIPTION_PLAN = "subscriptionPlan";
	/**
	 * HA_ATTRIBUTE, GEO_ATTRIBUTE and the Anti-Theft constants are compared with name attribute
	 * values or name child text, not with element names.
	 */
	private static final String HA_ATTRIBUTE = "HA";
	private static final String GEO_ATTRIBUTE = "DR";
	private static final String ANTI_THEFT_ENABLED = "Anti-Theft";
	private static final String ANTI_THEFT_KEY = "Anti-Theft Key";
	private static final String LICENSE_POINTS_ATTRIBUTE = "license_points";
	private static final String SUBS_LICENSE_POINTS = "LicensePoints";
	private static final String NBI_COUNTS = "nbiCounts";
	private static final String ADDITIONAL_NBI_COUNTS = "Additional NBI Counts";
	private static final String ADDITIONAL_NBI_LICENSES = "additionalNbiLicenses";
	private static final String MAX_NBI_FACTOR = "maxNbiFactor";
	/**
	 * This holds the same text as SUBS_LICENSE_POINTS, but inside an addOn element it sets the
	 * fiber-sensing count instead of the scaling parameter.
	 */
	private static final String WSPP_LICENSE_POINTS = "LicensePoints";
	
	public NspLicenseFileParser() {		
	}

	/**
	 * Returns true only when the path names a regular file that parses as XML and holds at least
	 * one element with the given tag name. No signature check is done here, and parse errors are
	 * logged and give false.
	 */
	@Override
	public boolean checkLicense(String aInLicenseFileName, String aInTagName) {
		boolean isValid = false;
        File fXmlFile = new File(aInLicenseFileName);
        // A missing path or a directory returns false before any parsing is tried.
        if (!fXmlFile.isFile()) {
            return isValid;
        }

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        documentBuilderFactory.setNamespaceAware(true);

        NodeList nodeList = null;
        try {
	        // reject DOCTYPE declarations to block external entities
	        documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
	        Document document = documentBuilder.parse(fXmlFile);
	        document.getDocumentElement().normalize();
	        // getElementsByTagName matches the full tag name, so a prefixed element such as p:name
	        // is not found by name alone.
	        nodeList = document.getElementsByTagName(aInTagName);
	        
	        if (nodeList.getLength() > 0) {
	        	isValid = true;
	        }
        } catch (Exception ex) {
        	parserLogger.error("checkLisense failed with exception", ex);
        }

        return isValid;
	}

	/**
	 * The result is either fully populated or null. Every failure below is thrown inside the try
	 * block and turned into null by the catch.
	 */
	@Override
	public LicenseInfoInterface parseLicenseFile(File licenseFile, String majorReleaseNo) {
		LicenseInfo licenseInfo = new LicenseInfo();

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        documentBuilderFactory.setNamespaceAware(true);

        NodeList nodeList = null;
		try {
	        // reject DOCTYPE declarations to block external entities
	        documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

	        Document document = documentBuilder.parse(licenseFile);

	        // normalize merges adjacent text nodes, so getTagValue, which reads only the first
	        // child, sees an element's whole text.
	        document.getDocumentElement().normalize();

            // Verify signature in the XML file
            if (!isValidKeySignature(parseSignatureInfo(document))) {
	        	// The signature is checked before any value is read, so nothing from a file that
	        	// fails validation reaches licenseInfo.
	        	throw new Exception("Invalid/tempered license file");
	        }
	        
	        // The root element's name becomes the product type. The licensed-item fallbacks later
	        // use its lower-cased name() as a map key.
	        licenseInfo.setProductType(document.getDocumentElement().getNodeName());
	              
	        nodeList = document.getElementsByTagName(TIMESTAMP_TAG);
	        // A timestamp is required. Only the first timestamp element is read, and any others
	        // are ignored.
	        if (nodeList.getLength() == 0) {
	        	 throw new Exception("Missing 'timestamp' element - Invalid license file");
	        }
	        Node aNode = nodeList.item(0);
	        if ((aNode.getNodeType() == Node.ELEMENT_NODE) 
	        		&& (aNode.getNodeName().equals(TIMESTAMP_TAG))) {
	            licenseInfo.setTimestamp(getTagValue(aNode));
	        } else {
	        	throw new Exception("Unexpected element " + aNode + " with 'timestamp' tag - Invalid license file");
	        }
	        
	        nodeList = document.getElementsByTagName(CUSTOMER_TAG);
	        // Each later match overwrites the earlier one, so with several customer elements the
	        // last in document order is kept. With none, customer is left unset.
	        for (int i = 0; i < nodeList.getLength(); i++) {
	            Node aNode1 = nodeList.item(i);
	            if ((aNode1.getNodeType() == Node.ELEMENT_NODE) 
	            		&& (aNode1.getNodeName().equals(CUSTOMER_TAG))) {
	            	String lCustomer = getTagValue(aNode1);
	            	licenseInfo.setCustomer(lCustomer);
	            }
	        }
	        
	        nodeList = document.getElementsByTagName(FEATURESET_TAG);        
	        if (nodeList.getLength() > 0) {
	        	for (int i = 0; i < nodeList.getLength(); i++) {
		            Node aNode1 = nodeList.item(i);
		            if ((aNode1.getNodeType() == Node.ELEMENT_NODE) 
		            		&& (aNode1.getNodeName().equals(FEATURESET_TAG))) {
		            	String featureSet = getTagValue(aNode1);
		            	licenseInfo.setFeature_Set(featureSet);
		            }
		        }
	        }	        
	        
	        nodeList = document.getElementsByTagName(KEYTYPE_TAG);        
	        if (nodeList.getLength() > 0) {
	        	for (int i = 0; i < nodeList.getLength(); i++) {
		            Node aNode1 = nodeList.item(i);
		            if ((aNode1.getNodeType() == Node.ELEMENT_NODE) 
		            		&& (aNode1.getNodeName().equals(KEYTYPE_TAG))) {
		            	String lKeyType = getTagValue(aNode1);
		            	licenseInfo.setKeyType(lKeyType);
		            }
		        }
	        } else { 
	        	// Without a keyType element the key type defaults to "Timed", so the expiry date
	        	// below is still parsed.
	        	licenseInfo.setKeyType("Timed");
	        }
	        
	        // Parse expiration date only if key type is timed
        	if (licenseInfo.isTimedKeyType()) {
		        // For other key types, any expiredDate element is ignored.
		        nodeList = document.getElementsByTagName(EXPIREDDATE_TAG);        
		        for (int i = 0; i < nodeList.getLength(); i++) {
		            Node aNode1 = nodeList.item(i);
		            if ((aNode1.getNodeType() == Node.ELEMENT_NODE) 
		            		&& (aNode1.getNodeName().equals(EXPIREDDATE_TAG))) {
		            	String lExpiredDate = getTagValue(aNode1);
		            	licenseInfo.setExpirationDate(lExpiredDate);
		            }
		        }
	        }
	        
            nodeList = document.getElementsByTagName(RELEASE_TAG);
            // A release element is required. With none, item(0) is null, getRelease throws, and
            // the catch makes the whole result null.
            licenseInfo.setRelease(getRelease(nodeList.item(0)));
	        
	        nodeList = document.getElementsByTagName(PLATFORM_TAG);
	        for (int i = 0; i < nodeList.getLength(); i++) {
	            Node aNode1 = nodeList.item(i);
	            if ((aNode1.getNodeType() == Node.ELEMENT_NODE) 
	            		&& (aNode1.getNodeName().equals(PLATFORM_TAG))) {
	            	String lPlatform = getTagValue(aNode1);
	            	licenseInfo.setPlatform(lPlatform);
	            }
	        }
            
            nodeList = document.getElementsByTagName(SYSTEMID_TAG);
            for (int i = 0; i < nodeList.getLength(); i++) {
            	Node aNode1 = nodeList.item(i);
                // Unlike the other loops, each systemId is appended rather than overwritten, so
                // all system ids are kept in document order.
                if (aNode1.getNodeName().equals(SYSTEMID_TAG)) {
                	String systemId = getTagValue(aNode1);
                	licenseInfo.getIdentities().add(systemId);
                }
            }
            
            // subscription plan capabilities
	            nodeList = document.getElementsByTagName(SUBSCRIPTION_PLAN);        
	            if (nodeList.getLength() > 0) {
	            	for (int i = 0; i < nodeList.getLength(); i++) {
	                Node aNode1 = nodeList.item(i);
	                if ((aNode1.getNodeType() == Node.ELEMENT_NODE) 
	                		&& (aNode1.getNodeName().equals(SUBSCRIPTION_PLAN))) {
	                	// The plan text is split on commas without trimming, e.g. "a,b" gives [a,
	                	// b] but "a, b" gives [a, " b"]. If there are several plan elements, the
	                	// last one wins.
	                	String[] lsubsPlan = getTagValue(aNode1).split(",");
	                	licenseInfo.setLicenseCapabilities(Arrays.asList(lsubsPlan));
	                }
	            }
            }           

            // parse license points from license
            nodeList = document.getElementsByTagName(SUBS_LICENSE_POINTS);
	        if (nodeList.getLength() > 0) {
	        	for (int i = 0; i < nodeList.getLength(); i++) {
		            Node aNode1 = nodeList.item(i);
		            if ((aNode1.getNodeType() == Node.ELEMENT_NODE) 
		            		&& (aNode1.getNodeName().equals(SUBS_LICENSE_POINTS))) {
		            	licenseInfo.setScalingParamName(LICENSE_POINTS_ATTRIBUTE);
		            	licenseInfo.setScalingParamValue(getTagValue(aNode1));
		            }		            
		        }
	        }
	        
	        nodeList = document.getElementsByTagName(NBI_COUNTS);        
	        if (nodeList.getLength() > 0) {
	        	for (int i = 0; i < nodeList.getLength(); i++) {
		            Node aNode1 = nodeList.item(i);
		            if ((aNode1.getNodeType() == Node.ELEMENT_NODE) 
		            		&& (aNode1.getNodeName().equals(NBI_COUNTS))) {
		            	String lNbiCounts = getTagValue(aNode1);		            	
		            	licenseInfo.setNbiCounts(lNbiCounts);
		            }
		        }
	        }

            // parse other license items
            String lRelease = licenseInfo.getRelease().getVersion();
            // Integer.valueOf throws on a non-numeric major version, which makes the whole result
            // null.
            String majorLicenseReleaseVersion = LicenseUtility.getMajorLicenseRelVer(lRelease);
            Integer versionNum = Integer.valueOf(majorLicenseReleaseVersion);

            // Scheme selection: any subscription-plan capability selects the addOn and feature
            // scheme. Otherwise a major version of 23 or more parses features only. Anything
            // lower, e.g. 22 with no plan, uses the option, counter and licenseItem scheme.
            if (!(licenseInfo.getLicenseCapabilities().isEmpty())) {
                // Use new parsing scheme
                parseAddonParameter("addOn", licenseInfo, document);
                // Each element kind is read twice: once in attribute form (a name attribute with
                // the text as value) and once in child form (name and value children). This lets
                // either layout contribute.
                parseOptionalParameter("feature", licenseInfo, document);
                parseFeatureItems("addOn", licenseInfo, document);
                parseFeatureItems("feature", licenseInfo, document);
            } else if (versionNum >= 23) {
                parseOptionalParameter("feature", licenseInfo, document);
                parseFeatureItems("feature", licenseInfo, document);
            } else {
                // Use old parsing scheme
                parseOptionalParameter(OPTION_TAG, licenseInfo, document);
                parseLicenseCounter(COUNTER_TAG, licenseInfo, document);
                parseLicenseItems(licenseInfo, document);
            }
        } catch (Exception e) {
        	parserLogger.error("Error parsing license file " + licenseFile.getName()
        			+ " - Ignoring file.", e); 
        	// The partly filled object is dropped so callers never see a half-parsed license.
        	licenseInfo = null;
        }

		return licenseInfo;
	}
	
	/**
     * This method parse the node of type addOn for a parameter(name) and
     * its corresponding value
     * @param aInTagName
     * @param licenseInfo
     * @param document
     */
    private void parseAddonParameter(String aInTagName, LicenseInfo licenseInfo, Document document) {
    	    	
    	NodeList nodeList = document.getElementsByTagName(aInTagName);
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node aNode = nodeList.item(i);            
            // getAttribute returns null when the element has no name attribute, and such addOns
            // are skipped. Otherwise its name is the attribute's text and its value is the
            // element's whole text content.
            LicenseInfo.Attribute attribute = getAttribute(aNode, NAME_TAG);
            if (attribute != null) {
            	if (attribute.getName().equals(ANTI_THEFT_ENABLED)) {
                	licenseInfo.updateAddOnSet(attribute.getName(), String.valueOf(attribute.getValue()));
            		// The enabled flag comes from Boolean.parseBoolean, so only text equal to
            		// "true" in any case enables it. For example, "Available" gives false here.
            		licenseInfo.setAntiTheftEnabled(getBooleanValue(aNode));
            	} else if (attribute.getName().equals(ANTI_THEFT_KEY)) {
            		licenseInfo.updateAddOnSet(attribute.getName(), (String) attribute.getValue());
                	String antiTheftKey = getTagValue(aNode);
                	licenseInfo.setAntiTheftKey(antiTheftKey);
                } else if (attribute.getName().equals(ADDITIONAL_NBI_COUNTS)) {
                	licenseInfo.updateAddOnSet(attribute.getName(), (String) attribute.getValue());
                	// The count is taken from the additionalNbiLicenses attribute, or from
                	// maxNbiFactor when that is absent. getAttribute puts the attribute's text in
                	// getName, which is why getName is parsed, e.g. additionalNbiLicenses="5"
                	// gives 5. Non-numeric text throws and nulls the whole parse.
                	attribute = getAttribute(aNode, ADDITIONAL_NBI_LICENSES);
                	if (attribute == null) {
                		attribute = getAttribute(aNode, MAX_NBI_FACTOR);
                	}
                	if (attribute != null) {
                		licenseInfo.setAdditionalNbiLicenses(Integer.parseInt(attribute.getName()));
                	}
                } else {
                	licenseInfo.updateAddOnSet(attribute.getName(), (String) attribute.getValue());
                }
            }
        }
    }
    
    /**
     * Handles the child-element form for each elementName element that has a name descendant. It
     * records the name and value pair in the addOn set or the feature set, pulls out special
     * counts, and collects item descendants into NgLicenseItem lists keyed by feature name. The
     * map is stored with setLicensedItems at the end, even when it is empty.
     */
    private static void parseFeatureItems(String elementName, LicenseInfo licenseInfo, Document document) {
    	// parse feature items
    	NodeList features = document.getElementsByTagName(elementName);
    	
    	Map<String, List<NgLicenseItem>> licenseItems = new HashMap<>();
    	
    	for (int i = 0; i < features.getLength(); i++) {
    		Element feature = (Element) features.item(i);
    		NodeList nodeList = feature.getElementsByTagName(NAME_TAG);
    		if (nodeList == null || nodeList.getLength() == 0) {
    			continue; // skip empty elements
    		}
    		// compute feature set
    		String featureName = feature.getElementsByTagName(NAME_TAG).item(0).getTextContent();
    		// Once a name exists, a value descendant is required. Without one, item(0) is null,
    		// the call throws, and parseLicenseFile returns null.
    		String featureValue = feature.getElementsByTagName("value").item(0).getTextContent();
    		// The comparison ignores case, so the "addOn" passed in by parseLicenseFile takes this
    		// branch.
    		if (elementName.equalsIgnoreCase("AddOn")) {
    			licenseInfo.updateAddOnSet(featureName, featureValue);

    			// handle additional nbi attribute
    			NodeList nodeList2 = feature.getElementsByTagName(ADDITIONAL_NBI_LICENSES);
    			if (nodeList2 == null || nodeList2.getLength() == 0) {
    				nodeList2 = feature.getElementsByTagName(MAX_NBI_FACTOR);
    			}
    			if (nodeList2 != null && nodeList2.getLength() !=0 ) {
    				String additionalNbiLicenses = nodeList2.item(0).getTextContent();
    				licenseInfo.setAdditionalNbiLicenses(Integer.parseInt(additionalNbiLicenses));
    			}
    			// handle wspp license points attribute
    			NodeList nodeList3 = feature.getElementsByTagName(WSPP_LICENSE_POINTS);
    			if (nodeList3 != null && nodeList3.getLength() !=0 ) {
    				String wsppLicensePoints = nodeList3.item(0).getTextContent();
    				// This is separate from the document-level LicensePoints handling, which sets
    				// the scaling parameter from the same element.
    				licenseInfo.setFiberSensingLicenseCount(Integer.parseInt(wsppLicensePoints));
    			}
    		}
    		else {
    			licenseInfo.addFeatureSet(featureName, featureValue);			
    		}
    		
    		// parse license items
        	NodeList listItems = feature.getElementsByTagName("item");
        	if (listItems.getLength() > 0) {
        		List<NgLicenseItem> licenseValues = new ArrayList<>(); 
        		for (int j = 0; j < listItems.getLength(); j++) {
	        		Element licenseItem = (Element) listItems.item(j);
	        		// DOM getAttribute returns an empty string for a missing attribute, so the
	        		// comparisons below never see null.
	        		String itemName = licenseItem.getAttribute(NAME_TAG);
	        		String itemDisplay = licenseItem.getAttribute(DISPLAY_TAG);
	        		String itemValue = licenseItem.getTextContent();
	        		
	        		// For example, item name="license_points" display="License Points" with text
	        		// 100 sets the scaling name to "License Points" and the value to "100". This
	        		// overwrites any earlier setting.
	        		if (itemName.equalsIgnoreCase(LICENSE_POINTS_ATTRIBUTE)) {
	        			licenseInfo.setScalingParamName(itemDisplay);
	        			licenseInfo.setScalingParamValue(itemValue);
	            	}
	        		
	        		if (itemName.equalsIgnoreCase("additional-NBI-Licenses")) {
	        			licenseInfo.setAdditionalNbiLicenses(Integer.parseInt(itemValue));
	            	}

	        		if (itemName.equalsIgnoreCase("Fiber-Sensing-License-Points")) {
	        			licenseInfo.setFiberSensingLicenseCount(Integer.parseInt(itemValue));
	            	}
	        		
	        		// This check sits inside the item loop, so the Anti-Theft flag is set only
	        		// when that feature has at least one item. It is true when the feature value
	        		// is "Available" in any case.
	        		if (featureName.equalsIgnoreCase(ANTI_THEFT_ENABLED)) {
	                	licenseInfo.setAntiTheftEnabled(featureValue.equalsIgnoreCase("Available"));
	            	}
	        		if (itemDisplay.equalsIgnoreCase(ANTI_THEFT_KEY)) {
	        			licenseInfo.setAntiTheftKey(itemValue);
	            	}
	        		// Every item is kept, including the special ones handled above.
	        		licenseValues.add(new NgLicenseItem(itemName, itemDisplay, itemValue));
        		}
        		// A repeated feature name replaces the list stored for the earlier element.
        		licenseItems.put(featureName, licenseValues);
        	}
        	
    		// compute license items
            if (licenseItems.isEmpty()) {
    	        List<NgLicenseItem> licenseValues = new ArrayList<>(); 
    	        if ("License Points".equalsIgnoreCase(licenseInfo.getScalingParamName())) {
    	        	licenseValues.add(new NgLicenseItem(
    	        			LICENSE_POINTS_ATTRIBUTE,
    	        			"License Points",
    	        			licenseInfo.getScalingParamValue()));
    				String licensePointItemName = licenseInfo.getProductType().name().toLowerCase();
    				licenseItems.put(licensePointItemName, licenseValues);
    	        }
            }
    	}
    	
    	licenseInfo.setLicensedItems(licenseItems);
    }
    
    // Old Feature parsing
    private static void parseFeatureItemsOLd(LicenseInfo licenseInfo,
            NodeList nodeList, Document document) {
    	
    	// parse the feature set
    	NodeList newNodeList = document.getElementsByTagName("feature");
    	Node aNode;
    	Map<String, List<NgLicenseItem>> licenseItems = new HashMap<>();
    	
    	for (int i = 0; i < newNodeList.getLength(); i ++) {
    		aNode = nodeList.item(i);
    		if (aNode == null || ! aNode.getNodeName().equals("feature")) continue;
    		
    		NodeList list = aNode.getChildNodes();
    		String licenseItemName = null;
    		String licenseItemValue = null;
    		
    		if (list!= null) {
    			int x = 0;
	    		for (; i < list.getLength(); i ++) {
	    			
	    			Node node = list.item(i);
	    			
	    			if (node.getNodeName().equals(NAME_TAG)) {
	    				licenseItemName = node.getTextContent();
	    			}
	    			if (node.getNodeName().equals("value")) {
	    				licenseItemValue = node.getTextContent();
	    			}
	    			if (node.getNodeName().equals("licensedItems")) {
	    				Element e = (Element) aNode; // casting aNode to an Element
		    			NodeList nl1 = e.getElementsByTagName("item");
		    			List<NgLicenseItem> licenseValues = new ArrayList<>(); 
		    			for (int k = 0; k < nl1.getLength(); k ++) {
		    				Node cNode = nl1.item(k);                
		    				Element e2 = (Element) cNode;
		    				String lpName = e2.getAttribute(NAME_TAG);
		    				String displayName = e2.getAttribute(DISPLAY_TAG);
		    				String lpValue= getTagValue(cNode); 
		    				
		    				licenseValues.add(new NgLicenseItem(lpName, displayName, lpValue));
		    			}
		    			
		    			licenseItems.put(licenseItemName, licenseValues);
	    			}
	    		}
	    		licenseInfo.addFeatureSet(licenseItemName, licenseItemValue);
    		}
    	}
    	
    	licenseInfo.setLicensedItems(licenseItems);
    }
    
    /**
     * Old scheme. Each licenseItem is keyed by the name attribute of its last type descendant, and
     * its values come from every counter descendant's name, display and first text child.
     */
    private static void parseLicenseItems(LicenseInfo licenseInfo, Document document) {
    	NodeList nodeList = document.getElementsByTagName("licenseItem");
    	Node aNode;
    	Map<String, List<NgLicenseItem>> licenseItems = new HashMap<>();
    	
    	for (int i = 0; i < nodeList.getLength(); i ++) {
    		aNode = nodeList.item(i);
    		Element e = (Element) aNode; // casting aNode to an Element
    		
    		NodeList nl = e.getElementsByTagName(TYPE_TAG);
    		String licenseItemName = null;
    		// With several type descendants the last one's name wins. With none the key stays
    		// null, which HashMap accepts as a key.
    		for (int j = 0; j < nl.getLength(); j++) { // loop to get the attribute
    			Node bNode = nl.item(j);
    			Element e1 = (Element) bNode;
    			licenseItemName = e1.getAttribute(NAME_TAG);
    		}
    		
    		NodeList nl1 = e.getElementsByTagName(COUNTER_TAG);
    		List<NgLicenseItem> licenseValues = new ArrayList<>(); 
    		for (int k = 0; k < nl1.getLength(); k ++) {
    			Node cNode = nl1.item(k);                
    			Element e2 = (Element) cNode;
    			String lpName = e2.getAttribute(NAME_TAG);
    			String displayName = e2.getAttribute(DISPLAY_TAG);
    			String lpValue= getTagValue(cNode); 
    			
    			licenseValues.add(new NgLicenseItem(lpName, displayName, lpValue));
    		}
    		
    		licenseItems.put(licenseItemName, licenseValues);
    	}
    	
    	// The fallback uses the scaling parameter that parseLicenseCounter sets just before this
    	// method runs, so that call order matters.
    	if (licenseItems.isEmpty()) {
	        List<NgLicenseItem> licenseValues = new ArrayList<>(); 
	        if ("License Points".equalsIgnoreCase(licenseInfo.getScalingParamName())) {
	        	licenseValues.add(new NgLicenseItem(
	        			LICENSE_POINTS_ATTRIBUTE,
	        			"License Points",
	        			licenseInfo.getScalingParamValue()));
				String licensePointItemName = licenseInfo.getProductType().name().toLowerCase();
				licenseItems.put(licensePointItemName, licenseValues);
	        }
        }
    	
    	licenseInfo.setLicensedItems(licenseItems);
    }
    
    /**
     * This method parse the node of type (COUNTER_TAG) for a parameter(name) and
     * its corresponding value
     * @param aInTagName
     * @param licenseInfo
     * @param document
     */
    private static void parseLicenseCounter(String aInTagName, 
                                            LicenseInfo licenseInfo,
                                            Document document) {

    	NodeList nodeList = document.getElementsByTagName(aInTagName);
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node aNode = nodeList.item(i);
            LicenseInfo.Attribute attribute = getAttribute(aNode, NAME_TAG);
            if (attribute != null) {
            	// Only counters whose name attribute is license_points are used. Their display
            	// attribute becomes the scaling name and their text the value, e.g. display
            	// "License Points" with text 50 gives "License Points" and "50". The last such
            	// counter wins.
            	if (attribute.getName().equals(LICENSE_POINTS_ATTRIBUTE)) {
                	attribute = getAttribute(aNode, DISPLAY_TAG);               	
                	if (attribute != null) {
                    	String scalingParamName = attribute.getName();
                    	String scalingParamValue = getTagValue(aNode);
        				licenseInfo.setScalingParamName(scalingParamName);
        				licenseInfo.setScalingParamValue(scalingParamValue);
                	}
            	}
            }
        }
    }
    
    /**
     * This method parse the node of type (OPTION_TAG (old format) OR feature (new format)) 
     * for a parameter(name) and
     * its corresponding value
     * @param aInTagName
     * @param licenseInfo
     * @param document
     */
    private static void parseOptionalParameter(String aInTagName, LicenseInfo licenseInfo, Document document) {
    	
    	NodeList nodeList = document.getElementsByTagName(aInTagName);
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node aNode = nodeList.item(i);            
            LicenseInfo.Attribute attribute = getAttribute(aNode, NAME_TAG);
            if (attribute != null) {
            	// HA is set to allowed only on "Available" in any case and is never reset to
            	// false. The raw value is added to the feature set only when an HA key is not
            	// already present.
            	if (attribute.getName().equals(HA_ATTRIBUTE)) {
	                String lValue = (String) attribute.getValue();
	                if ("Available".equalsIgnoreCase(lValue)) { 
	            		licenseInfo.setHAAllowed(true);
	            	}
            		
            		// If getFeatureSet returns null, nothing is added for HA.
            		if(licenseInfo.getFeatureSet()!= null && !licenseInfo.getFeatureSet().containsKey(HA_ATTRIBUTE))
	            		licenseInfo.addFeatureSet(attribute.getName(), String.valueOf(attribute.getValue()));
	            	
            	} else if (attribute.getName().equals(GEO_ATTRIBUTE)) {
            		// The DR value is recorded under the HA key, not under DR. The GEO flag,
            		// unlike the HA flag, is set explicitly to true or false.
            		licenseInfo.addFeatureSet(HA_ATTRIBUTE, String.valueOf(attribute.getValue()));
                	// check enabled DR/GEO HA or not
            		String lValue = (String) attribute.getValue();
	                if ("Available".equalsIgnoreCase(lValue)) { 
	            		licenseInfo.setGEOAllowed(true);
	            	} else {
	            		licenseInfo.setGEOAllowed(false);
	            	}
            	}
            	else if (attribute.getName().equals(ANTI_THEFT_ENABLED)) {
            		licenseInfo.addFeatureSet(attribute.getName(), 
            				String.valueOf(attribute.getValue()));

            		// Set the flag for anti theft enabled state
            		licenseInfo.setAntiTheftEnabled(getBooleanValue(aNode));
            	}
            	else if (attribute.getName().equals(ANTI_THEFT_KEY)) {
            		licenseInfo.addFeatureSet(attribute.getName(), 
            									(String) attribute.getValue());

            		// Set the flag for anti theft key
                	String antiTheftKey = getTagValue(aNode);
                	licenseInfo.setAntiTheftKey(antiTheftKey);
                }
            	else {            		
            		// Every other name is stored with the element's full text content as its
            		// value.
            		licenseInfo.addFeatureSet(attribute.getName(), 
            				(String) attribute.getValue());
            	}
            }
        }
    }
	
	/**
     * This method parse the signature from the license file
     * @param aInDocument
     * @return
     * @throws Exception
     */
    protected SignatureInfo parseSignatureInfo(Document aInDocument) throws Exception {
    	//Find Signature element.
        NodeList nl = aInDocument.getElementsByTagNameNS(
                "http://www.w3.org/2000/09/xmldsig#", "Signature");
        // A file without a signature in the XML-DSig namespace fails here, and parseLicenseFile
        // returns null.
        if (nl.getLength() == 0) {
            throw new Exception("Cannot find Signature element in license file.");
        }

        // Create a DOMValidateContext and specify a KeySelector
        // and document context.
        DOMValidateContext valContext = new DOMValidateContext(new X509KeySelector(), nl.item(0));

        // Unmarshal the XMLSignature.
        XMLSignature sig = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(valContext);

        return new SignatureInfo(sig, valContext);
	}
    
    /**
     * This method validates the signature of the license file
     * @param aInSignatureInfo
     * @return
     * @throws XMLSignatureException
     */
    protected boolean isValidKeySignature(SignatureInfo aInSignatureInfo)
            throws XMLSignatureException {
    	
    	 XMLSignature sig = aInSignatureInfo.getSignature();
    	 DOMValidateContext valContext = aInSignatureInfo.getValidContext(); 
    	 
    	 // Validate the XMLSignature.
         boolean coreValidity = sig.validate(valContext);
         return coreValidity;
    }
    
    /**
     * Only the first child's value is read. For a text-only element that is its text. An element
     * child yields null, and an empty element has no child, so the call throws.
     */
    private static String getTagValue(Node aInNode) {   	
    	return (aInNode.getChildNodes().item(0).getNodeValue());    	
    }
    
    private static boolean getBooleanValue(Node aInNode) {
    	// Boolean.parseBoolean is true only for "true" in any case. Every other text, including
    	// "yes" or "1", gives false.
    	return Boolean.parseBoolean(getTagValue(aInNode).toLowerCase());
    }
    
    /**
     * Reads only the direct version and type children of the release element. It returns null when
     * the node is not named release, and parseLicenseFile then fails when it reads the version.
     */
    private static Release getRelease(Node aInNode) {
    	if (aInNode.getNodeName().equals(RELEASE_TAG)) {
    		Release lRelease = new Release();
            NodeList list = aInNode.getChildNodes();
            for (int i = 0; i < list.getLength(); i ++) {
            	Node node = list.item(i);
            	
            	if (node.getNodeName().equals(VERSION_TAG)) {
            		lRelease.setVersion(node.getTextContent());
            	}
            	if (node.getNodeName().equals(TYPE_TAG)) {
            		lRelease.setType(node.getTextContent());
            	}	
            }
         
            return lRelease;
    	}
    	
    	return null;
    }
    
    private static LicenseInfo.Attribute getAttribute(Node aInNode, String attributeToGet) {    	
    	Node attribute = (aInNode.getAttributes().getNamedItem(attributeToGet));
    	if (attribute != null) {
    		// The returned name is the attribute's text, and the value is the node's whole text
    		// content, which concatenates all descendant text.
    		String name = aInNode.getAttributes().getNamedItem(attributeToGet).getTextContent();
        	String value = aInNode.getTextContent();
        	return new LicenseInfo.Attribute(name, value);
    	}
    
    	return null;
    }
}

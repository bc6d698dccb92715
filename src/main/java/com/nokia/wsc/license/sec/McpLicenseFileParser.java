/*
 * Turns an XML license file into a NextGenLicenseInfo. parseLicenseFile builds a namespace-aware
 * DOM and has parseSignatureInfo find the first XML-DSig Signature element, which
 * isValidKeySignature then validates. Only after that does it read the timestamp, customer, key
 * type, expiry, release, platform, system ids, options and counted license items from the document
 * by tag name. The static helpers read text, booleans, the release block and option attributes
 * from single nodes. Any exception on the way, a failed signature included, is logged and makes
 * the result null, so callers get either the object from a file that passed every step or nothing.
 */
package com.nokia.wsc.license.sec;

import com.nokia.wsc.license.NgLicenseFileParserPlugin;
import com.nokia.wsc.license.NgLicenseInfoInterface;

import java.io.File;
import java.util.ArrayList;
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
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class McpLicenseFileParser implements NgLicenseFileParserPlugin {
    private static final Logger parserLogger = LoggerFactory.getLogger(McpLicenseFileParser.class.getName());

    // Tag Name elements
    private static final String CUSTOMER_TAG = "customer";
    private static final String KEYTYPE_TAG = "keyType";
    private static final String EXPIREDDATE_TAG = "expiredDate";
    private static final String RELEASE_TAG = "release";
    private static final String VERSION_TAG = "version";
    private static final String TYPE_TAG = "type";
    private static final String PLATFORM_TAG = "platform";
    private static final String SYSTEMID_TAG = "systemId";
    private static final String NAME_TAG = "name";
    private static final String TIMESTAMP_TAG = "timestamp";
    private static final String OPTION_TAG = "option";
    private static final String COUNTER_TAG = "counter";
    /**
     * Attribute of a counter element that becomes the display name of its NgLicenseItem.
     */
    private static final String DISPLAY_ATTRIBUTE = "display";
    /**
     * Values of an option's name attribute that get their own handling in parseLicenseFile; an
     * option with any other name only goes into the feature set.
     */
    private static final String FEATURESET_ATTRIBUTE = "Feature Set";
    private static final String HA_ATTRIBUTE = "HA";
    private static final String GEO_ATTRIBUTE = "DR";

    private static final String ANTI_THEFT_ENABLED = "Anti-Theft";
    private static final String ANTI_THEFT_KEY = "Anti-Theft Key";

    private static final String LICENSE_POINTS_ATTRIBUTE = "license_points";

    @Override
    public boolean checkLicense(String aInLicenseFileName, String aInTagName) {
        // Hands the whole check to a new NspLicenseFileParser on each call; nothing is added here.
        return new NspLicenseFileParser().checkLicense(aInLicenseFileName, aInTagName);
    }

    @Override
    public NgLicenseInfoInterface parseLicenseFile(File licenseFile, String majorReleaseNo) {
        NextGenLicenseInfo licenseInfo = new NextGenLicenseInfo();

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // Must be set before parsing: parseSignatureInfo looks the Signature element up by
        // namespace, and a DOM built without namespace awareness would not match it.
        documentBuilderFactory.setNamespaceAware(true);

        NodeList nodeList = null;
        try {
            // Reject DOCTYPE declarations so no external entities are resolved
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(licenseFile);
            // Merges adjacent text nodes, so getTagValue, which reads only an element's first
            // child, sees its whole text in one node.
            document.getDocumentElement().normalize();

            // Verify license signature
            if (!isValidKeySignature(parseSignatureInfo(document))) {
                // A signature that unmarshals but does not verify ends up here, and the catch
                // below then returns null.
                throw new Exception("Invalid/tempered license file");
            }

            // Extract Product Name
            licenseInfo.setProductType(document.getDocumentElement().getNodeName());

            // Extract Timestamp (1st element)
            nodeList = document.getElementsByTagName(TIMESTAMP_TAG);
            // Only the first timestamp element in document order is used, and its text must match
            // the timestamp format or setTimestamp throws.
            if (nodeList.getLength() == 0) {
                throw new Exception("Missing 'timestamp' element - Invalid license file");
            }

            Node aNode = nodeList.item(0);
            if (aNode.getNodeType() == Node.ELEMENT_NODE && aNode.getNodeName().equals(TIMESTAMP_TAG)) {
                licenseInfo.setTimestamp(getTagValue(aNode));
            } else {
                throw new Exception("Unexpected element " + aNode + " with 'timestamp' tag - Invalid license file");
            }

            // Extract customer name
            nodeList = document.getElementsByTagName(CUSTOMER_TAG);
            // If several customer elements exist, each one overwrites the last, so the last in
            // document order wins.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node aNode1 = nodeList.item(i);
                if (aNode1.getNodeType() == Node.ELEMENT_NODE && aNode1.getNodeName().equals(CUSTOMER_TAG)) {
                    String lCustomer = getTagValue(aNode1);
                    licenseInfo.setCustomer(lCustomer);
                }
            }

            // Extract key type
            nodeList = document.getElementsByTagName(KEYTYPE_TAG);
            // setKeyType throws for an unknown value, which rejects the file. With no keyType
            // element the type stays null, and the isTimedKeyType call below then throws, which
            // also rejects it.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node aNode1 = nodeList.item(i);
                if (aNode1.getNodeType() == Node.ELEMENT_NODE && aNode1.getNodeName().equals(KEYTYPE_TAG)) {
                    String lKeyType = getTagValue(aNode1);
                    licenseInfo.setKeyType(lKeyType);
                }
            }

            // Extract expiration date
            if (licenseInfo.isTimedKeyType()) {
                // Read only for timed keys; for a permanent key NextGenLicenseInfo derives the
                // expiry from the timestamp.
                nodeList = document.getElementsByTagName(EXPIREDDATE_TAG);
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node aNode1 = nodeList.item(i);
                    if (aNode1.getNodeType() == Node.ELEMENT_NODE && aNode1.getNodeName().equals(EXPIREDDATE_TAG)) {
                        String lExpiredDate = getTagValue(aNode1);
                        licenseInfo.setExpirationDate(lExpiredDate);
                    }
                }
            }

            // Extract Platform type - Release
            nodeList = document.getElementsByTagName(RELEASE_TAG);
            // Uses the first release element. With none, item(0) is null, getRelease throws and
            // the file is rejected.
            licenseInfo.setRelease(getRelease(nodeList.item(0)));

            // Extract Platform type - Platform
            nodeList = document.getElementsByTagName(PLATFORM_TAG);
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node aNode1 = nodeList.item(i);
                if (aNode1.getNodeType() == Node.ELEMENT_NODE && aNode1.getNodeName().equals(PLATFORM_TAG)) {
                    String lPlatform = getTagValue(aNode1);
                    licenseInfo.setPlatform(lPlatform);
                }
            }

            // Extract systemId(s)
            nodeList = document.getElementsByTagName(SYSTEMID_TAG);
            // Every systemId element is appended to the live identities list in document order,
            // and duplicates are kept.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node aNode1 = nodeList.item(i);
                if (aNode1.getNodeName().equals(SYSTEMID_TAG)) {
                    String systemId = getTagValue(aNode1);
                    licenseInfo.getIdentities().add(systemId);
                }
            }

            // Extract various FeatureSet from Options
            nodeList = document.getElementsByTagName(OPTION_TAG);
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node aNode1 = nodeList.item(i);
                // Each option must carry a name attribute, or getAttribute throws and the file is
                // rejected. The option's text becomes the attribute value, typed as boolean,
                // number or string.
                NextGenLicenseInfo.Attribute attribute = getAttribute(aNode1, NAME_TAG);

                // Every branch records the option in the feature set under its name, and the named
                // switches also set their own flag or key. Example: an option named HA with text
                // true stores HA -> "true" and sets HA allowed.
                if (attribute.getName().equals(FEATURESET_ATTRIBUTE)) {
                    String featureSet = getTagValue(aNode1);
                    licenseInfo.addFeatureSet(attribute.getName(), featureSet);
                } else if (attribute.getName().equals(HA_ATTRIBUTE)) {
                    licenseInfo.addFeatureSet(attribute.getName(), String.valueOf(attribute.getValue()));
                    licenseInfo.setHAAllowed(getBooleanValue(aNode1));
                } else if (attribute.getName().equals(GEO_ATTRIBUTE)) {
                    licenseInfo.addFeatureSet(attribute.getName(), String.valueOf(attribute.getValue()));
                    licenseInfo.setGEOAllowed(getBooleanValue(aNode1));
                } else if (attribute.getName().equals(ANTI_THEFT_ENABLED)) {
                    licenseInfo.addFeatureSet(attribute.getName(), String.valueOf(attribute.getValue()));
                    licenseInfo.setAntiTheftEnabled(getBooleanValue(aNode1));
                } else if (attribute.getName().equals(ANTI_THEFT_KEY)) {
                    licenseInfo.addFeatureSet(attribute.getName(), (String) attribute.getValue());
                    String antiTheftKey = getTagValue(aNode1);
                    licenseInfo.setAntiTheftKey(antiTheftKey);
                } 
                else {
                    licenseInfo.addFeatureSet(attribute.getName(), (String) attribute.getValue());
                }
            }

            // Extract license items with counters
            nodeList = document.getElementsByTagName("licenseItem");
            // Keyed by the name attribute of the item's type element; a later item with the same
            // name replaces the earlier list.
            Map<String, List<NgLicenseItem>> licenseItems = new HashMap<String, List<NgLicenseItem>>();

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node aNode1 = nodeList.item(i);

                Element e;
                e = (Element) aNode1;

                NodeList nl = e.getElementsByTagName(TYPE_TAG);
                String licenseItemName = null;
                // If an item holds several type elements, the last one's name wins. With none the
                // key stays null, which HashMap accepts.
                for (int j = 0; j < nl.getLength(); j++) {
                    Node bNode = nl.item(j);
                    Element e1 = (Element) bNode;
                    licenseItemName = e1.getAttribute(NAME_TAG);
                }

                NodeList nl1;
                nl1 = e.getElementsByTagName(COUNTER_TAG);
                List<NgLicenseItem> licenseValues = new ArrayList<NgLicenseItem>();

                // Each counter becomes one NgLicenseItem in document order. A missing name or
                // display attribute reads as an empty string, as DOM getAttribute returns.
                for (int k = 0; k < nl1.getLength(); k++) {
                    Node cNode = nl1.item(k);
                    Element e2 = (Element) cNode;
                    String lpName = e2.getAttribute(NAME_TAG);
                    String displayName = e2.getAttribute(DISPLAY_ATTRIBUTE);
                    String lpValue = getTagValue(cNode);
                    licenseValues.add(new NgLicenseItem(lpName, displayName, lpValue));
                }
                licenseItems.put(licenseItemName, licenseValues);
            }

            // Replaces the empty map the NextGenLicenseInfo constructor created.
            licenseInfo.setLicensedItems(licenseItems);
        } catch (Exception e) {
            parserLogger.error("Error parsing license file " + licenseFile.getName()
                    + " - Ignoring file.", e);
            // A failure in parsing, in the signature check or in any setter discards the partly
            // filled object.
            licenseInfo = null;
        }

        return licenseInfo;
    }

    /**
     * Runs XML-DSig core validation with the context from parseSignatureInfo. False means the
     * signature value or a reference digest did not match; an XMLSignatureException means
     * validation could not be carried out.
     */
    protected boolean isValidKeySignature(SignatureInfo sigInfo) throws XMLSignatureException {

        XMLSignature sig = sigInfo.getSignature();
        DOMValidateContext valContext = sigInfo.getValidContext();

        return sig.validate(valContext);
    }

    /**
     * Handles only the first Signature element found, anchoring the validation context at it and
     * taking the key from an X509KeySelector. Unmarshalling throws when the element is malformed,
     * and a document without one is rejected.
     */
    protected SignatureInfo parseSignatureInfo(Document document) throws Exception {
        // Find Signature element
        NodeList nodeList = document.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");

        if (nodeList.getLength() == 0)
            throw new Exception("Cannot find Signature element in license file.");

        DOMValidateContext valContext = new DOMValidateContext(new X509KeySelector(), nodeList.item(0));

        // Unmarshal the XMLSignature
        XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
        XMLSignature sig = factory.unmarshalXMLSignature(valContext);
        return new SignatureInfo(sig, valContext);
    }

    /**
     * Returns the node value of the first child, which is the element's text when it starts with
     * text. An element with no children makes item(0) null and the call throws.
     */
    private static String getTagValue(Node aInNode) {
        return aInNode.getChildNodes().item(0).getNodeValue();
    }

    private static boolean getBooleanValue(Node aInNode) {
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other text,
        // such as "yes" or "1", yields false.
        return Boolean.parseBoolean(getTagValue(aInNode).toLowerCase());
    }

    /**
     * Reads version and type from direct children only, using their full text; if a child repeats,
     * the last one wins. Returns null when the node is not a release element, and throws for a
     * null node.
     */
    private static Release getRelease(Node aInNode) {
        if (aInNode.getNodeName().equals(RELEASE_TAG)) {
            Release lRelease = new Release();
            NodeList list = aInNode.getChildNodes();
            for (int i = 0; i < list.getLength(); i++) {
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

    // fetches a node (e.g Option tag) and extracts the attributes named
    private static NextGenLicenseInfo.Attribute getAttribute(Node aInNode, String attributeToGet) {
        // getting attributes of a node
        NamedNodeMap attList = aInNode.getAttributes();
        // Throws when the node lacks the requested attribute, because getNamedItem then returns
        // null.
        String name = attList.getNamedItem(attributeToGet).getTextContent();
        // The value is the node's whole text content, descendants included, not the attribute's
        // own value.
        String value = aInNode.getTextContent();
        return new NextGenLicenseInfo.Attribute(name, value);
    }

}

/*
 * Supplies the public key for XML signature validation: select walks the X509Data entries of the
 * KeyInfo and returns the first certificate public key whose algorithm algEquals pairs with the
 * signature method URI, otherwise it throws KeySelectorException.
 */
package com.nokia.wsc.license.sec;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Iterator;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;

public class X509KeySelector extends KeySelector {

    @Override
    public KeySelectorResult select(KeyInfo keyInfo,
                                    KeySelector.Purpose purpose,
                                    AlgorithmMethod method,
                                    XMLCryptoContext context)
            throws KeySelectorException {

        Iterator<?> keyIterator=keyInfo.getContent().iterator();

        while(keyIterator.hasNext()){
            XMLStructure info = (XMLStructure) keyIterator.next();
            // Each KeyInfo entry is cast to X509Data, and only X509Certificate items inside it are
            // considered.
            X509Data data = (X509Data)info;
            Iterator<?> xIterator = data.getContent().iterator();
            while (xIterator.hasNext()) {
                Object o = xIterator.next();
                if (o instanceof X509Certificate) {
                    X509Certificate certificate = (X509Certificate)o;
                    final PublicKey key = certificate.getPublicKey();
                    String publicKeyAlgorithm = key.getAlgorithm();
                    String calgo = method.getAlgorithm();
                    // Example: an RSA certificate is returned when the method URI is RSA_SHA256;
                    // with any other URI it is skipped and the search continues.
                    if (algEquals(calgo, publicKeyAlgorithm)) {
                        SimpleKeySelectorResult keyToReturn=new SimpleKeySelectorResult(key) ;
                        return keyToReturn;
                    }
                }
            }
        }

        // Reached when nothing matched, including when the KeyInfo has no entries.
        throw new KeySelectorException("No public key was found.");
    }

    /**
     * Only two pairings match, both ignoring case: DSA with DSA_SHA256 and RSA with RSA_SHA256.
     */
    public boolean algEquals(String algURI, String algName) {
        return ((algName.equalsIgnoreCase("DSA") && algURI.equalsIgnoreCase(SignatureMethod.DSA_SHA256))
                ||
                (algName.equalsIgnoreCase("RSA") && algURI.equalsIgnoreCase(SignatureMethod.RSA_SHA256)));
    }
}

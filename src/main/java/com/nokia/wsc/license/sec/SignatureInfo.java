/*
 * Carries an unmarshalled XMLSignature together with the DOMValidateContext it was read through.
 * This lets parseSignatureInfo pass both to isValidKeySignature, which validates against that same
 * context.
 */
package com.nokia.wsc.license.sec;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.dom.DOMValidateContext;

/**
 * This class stores the parsed signature info from the license file.
 */
public class SignatureInfo {
    private XMLSignature signature = null;
    private DOMValidateContext validContext = null;

    public SignatureInfo(XMLSignature sig, DOMValidateContext valContext) {
        signature = sig;
        validContext = valContext;
    }

    public XMLSignature getSignature() {
        return signature;
    }

    public DOMValidateContext getValidContext() {
        return validContext;
    }
    
    public void setSignature(XMLSignature signature) {
		this.signature = signature;
	}
    
    public void setValidContext(DOMValidateContext validContext) {
		this.validContext = validContext;
	}
}

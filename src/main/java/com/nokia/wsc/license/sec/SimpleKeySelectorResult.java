package com.nokia.wsc.license.sec;

import java.security.Key;

import javax.xml.crypto.KeySelectorResult;

/**
 * Hands the public key of the license file's certificate to the signature validation.
 */
public class SimpleKeySelectorResult implements KeySelectorResult {
	/**
	 * Fixed at construction: getKey returns this same key every time, even when it is null.
	 */
	private final Key key;

	public SimpleKeySelectorResult(Key key) {
		this.key = key;
	}

	@Override
	public Key getKey() {
		return key;
	}
}

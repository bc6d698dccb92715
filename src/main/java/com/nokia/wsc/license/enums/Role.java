package com.nokia.wsc.license.enums;

/**
 * The products a license file may be issued for; each role's text is its constant's name.
 */
public enum Role {

	/**
	 * Each role's text equals its constant's name, so name() and getRole() give the same string.
	 */
	WS("WS"),
	WSNOC("WSNOC"),
	WSS("WSS"),
	WSRC("WSRC"),
	WSO("WSO"),
	PMNEXTGEN("PMNEXTGEN"),
	OTDR("OTDR"),
	WSP("WSP"),
	WSSE("WSSE"),
	WSHA("WSHA");

	private final String role;

	private Role(String role) {
		this.role=role;
	}

	public String getRole() {
		return role;
	}

	/**
	 * Printing a role gives its text, which tests build into expected file names and output lines.
	 */
	@Override
	public String toString() {
		return role;
	}
}

/*
 * Holds a license release's type and version as a plain mutable bean behind ReleaseInterface. Both
 * fields stay null until their setters run, and toString lists the version before the type.
 */
package com.nokia.wsc.license.sec;

import com.nokia.wsc.license.ReleaseInterface;

/**
 * Release read from the release element of a license file.
 */
public class Release implements ReleaseInterface {
	private String type;
	private String version;

	@Override
	public String getType() {
		return type;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "Release [version=" + version + ", type=" + type + "]";
	}
}

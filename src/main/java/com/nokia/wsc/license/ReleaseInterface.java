package com.nokia.wsc.license;

/**
 * Generic Interface which defines the methods for Release which are common to all the 
 * releases. Different implementations can be provided according to different releases.
 */
public interface ReleaseInterface
{

	/**
	 * @return  type of release
	 * @uml.property  name="type"
	 */
	public String getType();

	/**
	 * @return  version of release
	 * @uml.property  name="version"
	 */
	public String getVersion();

	/**
	 * @param type  type of the release to set
	 * @uml.property  name="type"
	 */
	public void setType(String type);

	/**
	 * @param version  version of the release to set
	 * @uml.property  name="version"
	 */
	public void setVersion(String version);

}

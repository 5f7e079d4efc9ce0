// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.api.base.model;

/**
 * A party of the organisation: an org, position, role, group or employee.
 */
public interface PartyEntity {

	String getId();

	String getName();

	/**
	 * The party type, such as "org" or "position".
	 */
	String getIdentityType();
}

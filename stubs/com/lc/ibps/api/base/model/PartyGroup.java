// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.api.base.model;

public interface PartyGroup {

	String getId();

	String getName();
}

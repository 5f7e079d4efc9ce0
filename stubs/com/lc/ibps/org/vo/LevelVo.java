// Stand-in for the organisation server's API, which is not available here.
package com.lc.ibps.org.vo;

/**
 * Levels to look up: a party type and the level values.
 */
public class LevelVo {

	private String partyType;
	private String[] values;

	public String getPartyType() {
		return partyType;
	}

	public void setPartyType(String partyType) {
		this.partyType = partyType;
	}

	public String[] getValues() {
		return values;
	}

	public void setValues(String[] values) {
		this.values = values;
	}
}

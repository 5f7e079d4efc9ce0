// Stand-in for the organisation server's API, which is not available here.
package com.lc.ibps.org.vo;

import java.util.List;

/**
 * Parties to look up by id or by alias (key), of one party type when it is set.
 */
public class IdKeyVo {

	private List<String> ids;
	private List<String> keys;
	private String partyType;

	public List<String> getIds() {
		return ids;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}

	public List<String> getKeys() {
		return keys;
	}

	public void setKeys(List<String> keys) {
		this.keys = keys;
	}

	public String getPartyType() {
		return partyType;
	}

	public void setPartyType(String partyType) {
		this.partyType = partyType;
	}
}

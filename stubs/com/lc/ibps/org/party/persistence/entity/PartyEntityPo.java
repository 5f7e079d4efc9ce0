// Stand-in for the organisation server's API, which is not available here.
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.PartyEntity;

/**
 * A party of the organisation: its id, name, alias, party type and the id of its level.
 */
public class PartyEntityPo implements PartyEntity {

	private String id;
	private String name;
	private String alias;
	private String partyType;
	private String levelID;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getPartyType() {
		return partyType;
	}

	public void setPartyType(String partyType) {
		this.partyType = partyType;
	}

	public String getLevelID() {
		return levelID;
	}

	public void setLevelID(String levelID) {
		this.levelID = levelID;
	}

	@Override
	public String getIdentityType() {
		return partyType;
	}
}

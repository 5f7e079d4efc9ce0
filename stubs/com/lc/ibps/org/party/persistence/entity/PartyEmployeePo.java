// Stand-in for the organisation server's API, which is not available here.
package com.lc.ibps.org.party.persistence.entity;

public class PartyEmployeePo extends PartyEntityPo {

	private String account;
	private String status;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

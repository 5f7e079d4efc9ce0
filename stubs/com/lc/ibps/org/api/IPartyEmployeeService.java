// Stand-in for the organisation server's API, which is not available here.
package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;

import java.util.List;

public interface IPartyEmployeeService {

	/**
	 * @param accounts accounts, separated by commas
	 */
	APIResult<List<PartyEmployeePo>> findByAccountsAndNotStatus(String accounts, String status);
}

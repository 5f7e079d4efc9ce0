// Stand-in for the organisation server's API, which is not available here.
package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;

import java.util.List;

public interface IPartyPositionService {

	APIResult<List<PartyPositionPo>> findForLevelByUserId(String userId, String mainPost);

	/**
	 * @param levelIds level ids, separated by commas
	 */
	APIResult<List<PartyPositionPo>> findByLevelIds(String levelIds);
}

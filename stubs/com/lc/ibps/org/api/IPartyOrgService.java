// Stand-in for the organisation server's API, which is not available here.
package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.vo.IdKeyVo;

import java.util.List;

public interface IPartyOrgService {

	APIResult<List<PartyOrgPo>> findByUserId(String userId);

	APIResult<List<PartyOrgPo>> findByUserIdsVo(IdKeyVo vo);

	/**
	 * @param levelIds level ids, separated by commas
	 */
	APIResult<List<PartyOrgPo>> findByLevelIds(String levelIds);
}

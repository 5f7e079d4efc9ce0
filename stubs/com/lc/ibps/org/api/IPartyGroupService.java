// Stand-in for the organisation server's API, which is not available here.
package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyGroupPo;
import com.lc.ibps.org.vo.IdKeyVo;

import java.util.List;

public interface IPartyGroupService {

	APIResult<List<PartyGroupPo>> findGroupByUserId(String userId);

	APIResult<List<PartyGroupPo>> findByIds(IdKeyVo vo);

	/**
	 * @param keys group aliases, separated by commas
	 */
	APIResult<List<PartyGroupPo>> findByKey(String keys);
}

// Stand-in for the organisation server's API, which is not available here.
package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.vo.IdKeyVo;

import java.util.List;

public interface IPartyEntityService {

	APIResult<List<PartyEntityPo>> findByUserIdPartyType(String userId, String partyType);

	APIResult<List<PartyEntityPo>> findByIdsPartyType(IdKeyVo vo);

	APIResult<List<PartyEntityPo>> findByAliasPartyType(IdKeyVo vo);
}

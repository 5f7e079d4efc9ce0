// Stand-in for the organisation server's API, which is not available here.
package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.vo.PartyUserTransVo;

import java.util.List;

public interface IPartyUserService {

	APIResult<PartyUserPo> get(String userId);

	APIResult<List<PartyEntityPo>> findSupOrSub(PartyUserTransVo vo);
}

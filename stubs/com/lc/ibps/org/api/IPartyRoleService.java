// Stand-in for the organisation server's API, which is not available here.
package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyRolePo;

import java.util.List;

public interface IPartyRoleService {

	APIResult<List<DefaultPartyRolePo>> findByUserId(String userId);
}

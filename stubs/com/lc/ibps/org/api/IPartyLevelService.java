// Stand-in for the organisation server's API, which is not available here.
package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.vo.LevelVo;

import java.util.List;

public interface IPartyLevelService {

	APIResult<List<String>> findIdsByTypeAndLevel(LevelVo vo);
}

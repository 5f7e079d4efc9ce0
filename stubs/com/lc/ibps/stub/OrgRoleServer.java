// Stand-in for the organisation server's role and position services, which are not available
// here: answers their calls from the data in OrgData.
package com.lc.ibps.stub;

import static com.lc.ibps.stub.OrgData.ok;
import static com.lc.ibps.stub.OrgData.split;
import static com.lc.ibps.stub.OrgData.where;

import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyPositionService;
import com.lc.ibps.org.api.IPartyRoleService;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyRolePo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class OrgRoleServer implements IPartyRoleService, IPartyPositionService {

	private static final String POSITION = PartyType.POSITION.getValue();

	private final OrgData data = OrgData.get();

	@Override
	public APIResult<List<DefaultPartyRolePo>> findByUserId(String userId) {
		return data.ofUser(userId, PartyType.ROLE.getValue(), false, DefaultPartyRolePo.class);
	}

	/**
	 * The positions at the levels of the user's positions, or of the user's main positions when
	 * mainPost is "Y".
	 */
	@Override
	public APIResult<List<PartyPositionPo>> findForLevelByUserId(String userId, String mainPost) {
		APIResult<List<PartyPositionPo>> own = data.ofUser(userId, POSITION, "Y".equals(mainPost), PartyPositionPo.class);
		if (own.isFailed()) {
			return own;
		}
		List<String> levelIds = own.getData().stream().map(PartyPositionPo::getLevelID).collect(Collectors.toList());
		return ok(data.find(PartyPositionPo.class, where(POSITION, "levelID", levelIds)));
	}

	@Override
	public APIResult<List<PartyPositionPo>> findByLevelIds(String levelIds) {
		return ok(data.find(PartyPositionPo.class, where(POSITION, "levelID", split(levelIds))));
	}
}

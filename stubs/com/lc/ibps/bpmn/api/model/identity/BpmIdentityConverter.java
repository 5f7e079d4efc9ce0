// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.bpmn.api.model.identity;

import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Turns user ids and identity maps into identities.
 */
@Component
public class BpmIdentityConverter {

	@Autowired
	@Lazy
	private IPartyUserService partyUserService;

	/**
	 * A "user" identity for the id, named after the user when there is one.
	 */
	public BpmIdentity convertByUserId(String userId) {
		APIResult<PartyUserPo> user = partyUserService.get(userId);
		String name = user.isSuccess() ? user.getData().getName() : null;
		return new BpmIdentity(userId, name, "user", PartyType.EMPLOYEE.getValue());
	}

	/**
	 * One identity for each map, from its id, name, type and partyType.
	 */
	public List<BpmIdentity> convertByMapList(List<Map<String, String>> maps) {
		List<BpmIdentity> identities = new ArrayList<>();
		for (Map<String, String> map : maps) {
			identities.add(new BpmIdentity(map.get("id"), map.get("name"), map.get("type"), map.get("partyType")));
		}
		return identities;
	}
}

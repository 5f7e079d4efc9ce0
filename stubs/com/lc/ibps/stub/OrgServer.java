// Stand-in for the organisation server, which is not available here: answers its calls from the
// data in OrgData.
package com.lc.ibps.stub;

import static com.lc.ibps.stub.OrgData.ok;
import static com.lc.ibps.stub.OrgData.split;
import static com.lc.ibps.stub.OrgData.where;

import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEmployeeService;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.api.IPartyGroupService;
import com.lc.ibps.org.api.IPartyLevelService;
import com.lc.ibps.org.api.IPartyOrgService;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyGroupPo;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.vo.IdKeyVo;
import com.lc.ibps.org.vo.LevelVo;
import com.lc.ibps.org.vo.PartyUserTransVo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class OrgServer implements IPartyEntityService, IPartyOrgService, IPartyEmployeeService, IPartyGroupService,
		IPartyUserService, IPartyLevelService {

	private static final String ORG = PartyType.ORG.getValue();
	private static final String EMPLOYEE = PartyType.EMPLOYEE.getValue();
	private static final String GROUP = "group";

	private final OrgData data = OrgData.get();

	@Override
	public APIResult<List<PartyEntityPo>> findByUserIdPartyType(String userId, String partyType) {
		return data.ofUser(userId, partyType, false, PartyEntityPo.class);
	}

	@Override
	public APIResult<List<PartyEntityPo>> findByIdsPartyType(IdKeyVo vo) {
		return ok(data.find(PartyEntityPo.class, where(vo.getPartyType(), "id", vo.getIds())));
	}

	@Override
	public APIResult<List<PartyEntityPo>> findByAliasPartyType(IdKeyVo vo) {
		return ok(data.find(PartyEntityPo.class, where(vo.getPartyType(), "alias", vo.getKeys())));
	}

	@Override
	public APIResult<List<PartyOrgPo>> findByUserId(String userId) {
		return data.ofUser(userId, ORG, false, PartyOrgPo.class);
	}

	@Override
	public APIResult<List<PartyOrgPo>> findByUserIdsVo(IdKeyVo vo) {
		Set<String> orgIds = new HashSet<>();
		for (String userId : vo.getIds()) {
			orgIds.addAll(data.partyIds(userId, false));
		}
		return ok(data.find(PartyOrgPo.class, where(ORG, "id", List.copyOf(orgIds))));
	}

	@Override
	public APIResult<List<PartyOrgPo>> findByLevelIds(String levelIds) {
		return ok(data.find(PartyOrgPo.class, where(ORG, "levelID", split(levelIds))));
	}

	@Override
	public APIResult<List<PartyEmployeePo>> findByAccountsAndNotStatus(String accounts, String status) {
		return ok(data.find(PartyEmployeePo.class, where(EMPLOYEE, "account", split(accounts)).and(e -> !status.equals(e.get("status")))));
	}

	@Override
	public APIResult<List<PartyGroupPo>> findGroupByUserId(String userId) {
		return data.ofUser(userId, GROUP, false, PartyGroupPo.class);
	}

	@Override
	public APIResult<List<PartyGroupPo>> findByIds(IdKeyVo vo) {
		return ok(data.find(PartyGroupPo.class, where(GROUP, "id", vo.getIds())));
	}

	@Override
	public APIResult<List<PartyGroupPo>> findByKey(String keys) {
		return ok(data.find(PartyGroupPo.class, where(GROUP, "alias", split(keys))));
	}

	@Override
	public APIResult<PartyUserPo> get(String userId) {
		List<PartyUserPo> users = data.find(PartyUserPo.class, where(EMPLOYEE, "id", List.of(userId)));
		return users.isEmpty() ? OrgData.unknownUser(userId) : ok(users.get(0));
	}

	/**
	 * The members of the orgs that each "userId,grade,relation" reaches from the user's orgs: "equal"
	 * keeps them, "up" walks grade steps up the parent chain, "down" takes the orgs grade steps
	 * below. The first set starts from main orgs and counts main members only.
	 */
	@Override
	public APIResult<List<PartyEntityPo>> findSupOrSub(PartyUserTransVo vo) {
		Set<String> userIds = new HashSet<>(data.memberIds(reach(vo.getFindSupOrSubByUserIds(), true), true));
		userIds.addAll(data.memberIds(reach(vo.getFindSupOrSubUserByUserIds(), false), false));
		return ok(data.find(PartyEntityPo.class, where(EMPLOYEE, "id", List.copyOf(userIds))));
	}

	private Set<String> reach(Set<String> queries, boolean mainOnly) {
		Set<String> reached = new HashSet<>();
		for (String query : queries) {
			String[] parts = query.split(",");
			String relation = parts[2];
			if (!Arrays.asList("equal", "up", "down").contains(relation)) {
				continue;
			}
			Set<String> orgs = ids(where(ORG, "id", data.partyIds(parts[0], mainOnly)));
			for (int step = 0; step < Integer.parseInt(parts[1]) && !"equal".equals(relation); step++) {
				Set<String> from = orgs;
				orgs = "up".equals(relation) ? from.stream().map(this::parentId).filter(Objects::nonNull).collect(Collectors.toSet())
						: ids(where(ORG, "parentId", List.copyOf(from)));
			}
			reached.addAll(orgs);
		}
		return reached;
	}

	private Set<String> ids(Predicate<Map<String, String>> test) {
		return data.find(PartyOrgPo.class, test).stream().map(PartyOrgPo::getId).collect(Collectors.toSet());
	}

	private String parentId(String orgId) {
		return data.parties.stream().filter(p -> p.get("id").equals(orgId)).map(p -> p.get("parentId")).findFirst().orElse(null);
	}

	@Override
	public APIResult<List<String>> findIdsByTypeAndLevel(LevelVo vo) {
		return ok(data.levels.stream().filter(l -> l.get("partyType").equals(vo.getPartyType()) && Arrays.asList(vo.getValues()).contains(l.get("level")))
				.map(l -> l.get("id")).collect(Collectors.toList()));
	}
}

// Stand-in for the organisation server's and the workflow platform's stores, which are not available
// here: the data their stand-ins answer from, read once from stubs/org-data.json, or from the file
// that the system property usercalc.data names.
package com.lc.ibps.stub;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class OrgData {

	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	private static OrgData instance;

	/** id, name, account, status. */
	public List<Map<String, String>> users;
	/** id, name, alias, partyType (org, position, role, group), parentId (orgs), levelID. */
	public List<Map<String, String>> parties;
	/** id, partyType, level. */
	public List<Map<String, String>> levels;
	/** userId, partyId, main. */
	public List<Map<String, String>> members;
	/** instanceId, nodeId, auditor; oldest first. */
	public List<Map<String, String>> approvals;
	/** By instance id, then business object code: the object's attributes. */
	public Map<String, Map<String, Map<String, Object>>> businessObjects;

	/** The parties, then the users as "employee" parties whose alias is their account. */
	private final List<Map<String, String>> entities = new ArrayList<>();

	public static synchronized OrgData get() {
		if (instance == null) {
			try {
				instance = MAPPER.readValue(new File(System.getProperty("usercalc.data", "stubs/org-data.json")), OrgData.class);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			instance.entities.addAll(instance.parties);
			for (Map<String, String> user : instance.users) {
				Map<String, String> entity = new HashMap<>(user);
				entity.put("alias", user.get("account"));
				entity.put("partyType", PartyType.EMPLOYEE.getValue());
				instance.entities.add(entity);
			}
		}
		return instance;
	}

	/** The entities that pass the test, in the data's order, as the given class. */
	public <T extends PartyEntityPo> List<T> find(Class<T> type, Predicate<Map<String, String>> test) {
		return entities.stream().filter(test).map(e -> MAPPER.convertValue(e, type)).collect(Collectors.toList());
	}

	/** A test for entities of that party type (any type when it is null) whose key is one of the values. */
	public static Predicate<Map<String, String>> where(String partyType, String key, List<String> values) {
		return e -> (partyType == null || partyType.equals(e.get("partyType"))) && values != null && e.get(key) != null && values.contains(e.get(key));
	}

	public static List<String> split(String values) {
		return Arrays.asList(values.split(","));
	}

	/** The ids of the parties that the user is a member of, main memberships only when asked. */
	public List<String> partyIds(String userId, boolean mainOnly) {
		return memberships(mainOnly).filter(m -> m.get("userId").equals(userId)).map(m -> m.get("partyId")).collect(Collectors.toList());
	}

	/** The ids of the users who are members of one of the parties, main memberships only when asked. */
	public List<String> memberIds(Set<String> partyIds, boolean mainOnly) {
		return memberships(mainOnly).filter(m -> partyIds.contains(m.get("partyId"))).map(m -> m.get("userId")).collect(Collectors.toList());
	}

	private Stream<Map<String, String>> memberships(boolean mainOnly) {
		return members.stream().filter(m -> !mainOnly || Boolean.parseBoolean(m.get("main")));
	}

	/**
	 * The user's parties of that type; a failed answer naming the id when no user has it.
	 */
	public <T extends PartyEntityPo> APIResult<List<T>> ofUser(String userId, String partyType, boolean mainOnly, Class<T> type) {
		if (users.stream().noneMatch(u -> u.get("id").equals(userId))) {
			return unknownUser(userId);
		}
		return ok(find(type, where(partyType, "id", partyIds(userId, mainOnly))));
	}

	public static <T> APIResult<T> ok(T data) {
		return new APIResult<>(APIResult.SUCCESS, null, data);
	}

	public static <T> APIResult<T> unknownUser(String userId) {
		return new APIResult<>(404, "No user has the id " + userId, null);
	}
}

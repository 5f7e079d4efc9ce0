/*
 * JUnit 5 tests that drive each plug-in through RunPlugin.run, as the command line does, and
 * compare the ids that come back; other tests call UserCalcHelper and UserCalcPluginUtil directly.
 * All runs share RunPlugin's single Spring context, which the @BeforeAll call creates, and every
 * plug-in run carries task T1 named Check. Besides the expected results, the tests check which
 * exception each refused definition raises.
 */
package com.lc.ibps.bpmn.plugin.usercalc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.bpmn.api.exception.UserCalcException;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import usercalc.example.RunPlugin;

/**
 * Runs the plug-ins as the example does, on stubs/org-data.json.
 */
class UserCalcPluginsTest {

	/**
	 * Only the instance id, for plug-ins that read approvals or business objects of instance i1;
	 * Map.of makes it read-only, and RunPlugin.run copies it before use.
	 */
	private static final Map<String, Object> INSTANCE = Map.of("instanceId_", "i1");

	@BeforeAll
	static void startContext() {
		// Runs a role plug-in with an empty definition only so that RunPlugin creates the context,
		// and with it AppUtil's static context, before the tests that call the helpers directly
		// and never go through RunPlugin.run.
		run("role", Map.of(), Map.of());
	}

	/**
	 * Map.of refuses null values, so define and variables must be non-null; every run uses task
	 * key T1 and name Check.
	 */
	private static List<String> run(String plugin, Map<String, Object> define, Map<String, Object> variables) {
		List<?> result = RunPlugin.run(Map.of("plugin", plugin, "define", define, "variables", variables,
				"task", Map.of("key", "T1", "name", "Check")));
		// Plug-ins return BpmIdentity elements and the org path's elements must be PartyEntity;
		// any other element type fails with ClassCastException.
		return result.stream().map(o -> o instanceof BpmIdentity ? ((BpmIdentity) o).getId() : ((PartyEntity) o).getId())
				.collect(Collectors.toList());
	}

	/**
	 * Builds by hand the same ExecutorVar that RunPlugin converts from a map for the org path.
	 */
	private static ExecutorVar var(String source, String name, String executorType, String valType) {
		ExecutorVar var = new ExecutorVar();
		var.setSource(source);
		var.setName(name);
		var.setExecutorType(executorType);
		var.setValType(valType);
		return var;
	}

	@Test
	void cusersGivesTheLastApproverOfANode() {
		// Instance i1's approvals of node n1 are expected to give only u3, the last approver.
		assertEquals(List.of("u3"), run("cusers", Map.of("source", "node", "nodeId", "n1"), INSTANCE));
	}

	@Test
	void groupGivesTheStartersGroups() {
		assertEquals(List.of("g1", "g2"), run("group", Map.of("source", "start"), Map.of("startUser", "u2")));
	}

	@Test
	void levelGivesTheOrgsAtThePreviousUsersLevels() {
		assertEquals(List.of("o2", "o3", "o4", "o5"),
				run("level", Map.of("source", "prev", "partyType", "org"), Map.of("prevUser", "u1", "prevNodeUser", "u2")));
	}

	@Test
	void roleGivesRolesByAlias() {
		assertEquals(List.of("r1", "r2"), run("role", Map.of("source", "spec", "roleKey", "staff,manager"), Map.of()));
	}

	@Test
	void userGradeGivesTheMainMembersOneOrgUp() {
		List<Map<String, String>> settings = List.of(Map.of("grade", "1", "graderel", "u", "principal", "Y"));
		assertEquals(List.of("u2"), run("usergrade", Map.of("source", "start", "settings", settings), Map.of("startUser", "u3")));
	}

	@Test
	void getCalcsPKByExecutorReadsABusinessObjectOrAVariable() {
		UserCalcHelper helper = new UserCalcHelper();
		// boVar names a business object code and an attribute joined by one dot: order.reviewers
		// on instance i1 gives u3 and u5, while an attribute with no value gives an empty list
		// rather than an error.
		assertEquals(List.of("u3", "u5"), helper.getCalcsPKByExecutor(var("boVar", "order.reviewers", "user", "userId"), INSTANCE));
		// flowVar reads the variable itself, here the comma-separated "o1,o2", split into two ids
		// in order.
		assertEquals(List.of("o1", "o2"), helper.getCalcsPKByExecutor(var("flowVar", "orgs", "org", "orgId"), Map.of("orgs", "o1,o2")));
		assertEquals(List.of(), helper.getCalcsPKByExecutor(var("boVar", "order.missing", "user", "userId"), INSTANCE));
	}

	@Test
	void getOrgsGivesTheOrgsOfAVariable() {
		Map<String, Object> executorVar = Map.of("source", "flowVar", "name", "who", "executorType", "org", "valType", "orgKey");
		// executorVar goes in as a plain map and RunPlugin converts it; with valType orgKey, the
		// values finance and hq are read as org keys and give o1 and o3.
		assertEquals(List.of("o1", "o3"), run("org", Map.of("source", "var", "executorVar", executorVar), Map.of("who", "finance,hq")));
	}

	@Test
	void aFailedOrgLookupIsRaised() {
		// A start user the org data doesn't know, u9, is expected to raise
		// NotRequiredI18nException rather than give an empty list.
		assertThrows(NotRequiredI18nException.class, () -> run("role", Map.of("source", "start"), Map.of("startUser", "u9")));
	}

	@Test
	void levelRefusesAVariableAnOtherPartyTypeAndNoLevel() {
		BaseException var = assertThrows(BaseException.class, () -> run("level", Map.of("source", "var"), Map.of()));
		// 60010 is the code of StateEnum's ERROR_BPMN_NO_SUPPORTS_PARTY_TYPE.
		assertEquals(60010, var.getState());
		assertThrows(BaseException.class, () -> run("level", Map.of("source", "start", "partyType", "role"), Map.of("startUser", "u1")));
		UserCalcException none = assertThrows(UserCalcException.class,
				() -> run("level", Map.of("source", "spec", "partyType", "org", "levelValue", "9"), Map.of()));
		// T1:Check is the run helper's task key and name joined by a colon, so the message names
		// the task that got no assignees.
		assertTrue(none.getMessage().contains("T1:Check"), none.getMessage());
	}

	@Test
	void cusersSpecFollowsTheAccountsAndSkipsDeletedUsers() {
		// The expected ids keep the order of the accounts, and one of the three accounts yields
		// nothing because its user is deleted.
		assertEquals(List.of("u3", "u1"), run("cusers", Map.of("source", "spec", "account", "cid,dan,ann"), Map.of()));
	}

	@Test
	void userGradeWidensShortCodesAndReturnsEachUserOnce() {
		List<Map<String, String>> settings = List.of(Map.of("grade", "0", "graderel", "s", "principal", "N"),
				Map.of("grade", "1", "graderel", "d", "principal", "N"));
		// A grade-0 and a grade-1 setting for start user u2 are expected to give u2, u3 and u4,
		// with no id repeated.
		assertEquals(List.of("u2", "u3", "u4"), run("usergrade", Map.of("source", "start", "settings", settings), Map.of("startUser", "u2")));
	}

	@Test
	void getCalcsPKByExecutorRefusesABusinessObjectNameWithoutOneDot() {
		// "order" has no dot, so no code and attribute can be split out, and the helper throws
		// UserCalcException.
		assertThrows(UserCalcException.class, () -> new UserCalcHelper().getCalcsPKByExecutor(var("boVar", "order", "user", "userId"), INSTANCE));
	}

	@Test
	void checkIsConsVarTurnsUsersIntoTheirOrgs() {
		ExecutorVar constant = var("consVar", "who", "org", "orgId");
		// With executorType org, a user id such as u5 is expected to become its org o3, while o9
		// comes back as it is.
		assertEquals(List.of("o3"), UserCalcPluginUtil.checkIsConsVar(constant, List.of("u5")));
		assertEquals(List.of("o9"), UserCalcPluginUtil.checkIsConsVar(constant, List.of("o9")));
	}
}

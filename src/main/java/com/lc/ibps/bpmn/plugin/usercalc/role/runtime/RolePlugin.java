/*
 * Resolves the candidate assignees of a process task as role parties, with the definition's source
 * choosing where the roles come from: the start user, the previous user, a fixed role alias, or
 * the last approver of a configured node. queryByPluginDef casts the definition and delegates to
 * getIdentity. getIdentity gathers PartyEntity roles through getRoles and converts them into
 * identities with the inherited converter. User-based lookups go through the lazily injected party
 * role service, and a failed APIResult is rethrown as NotRequiredI18nException carrying its state
 * and cause. A source that matches no branch yields an empty list.
 */
package com.lc.ibps.bpmn.plugin.usercalc.role.runtime;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.api.service.BpmApprovalService;
import com.lc.ibps.bpmn.plugin.core.runtime.AbstractUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.UserCalcPluginUtil;
import com.lc.ibps.bpmn.plugin.usercalc.role.def.RolePluginDefine;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyRoleService;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyRolePo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 岗位插件。
 *
 */
@Component
public class RolePlugin extends AbstractUserCalcPlugin {

	@Autowired
	@Lazy
	private IPartyRoleService partyRoleService;

	@Resource
	@Lazy
	private BpmApprovalService bpmApprovalService;

	/**
	 * The cast requires the definition to be a RolePluginDefine; any other type throws
	 * ClassCastException.
	 */
	@Override
	public List<BpmIdentity> queryByPluginDef(BpmUserCalcPluginSession pluginSession, IBpmPluginDefine pluginDef) {
		RolePluginDefine def = (RolePluginDefine) pluginDef;

		return getIdentity(def, pluginSession);
	}

	/**
	 * Returns an empty list rather than null when no roles are found, so callers can iterate the
	 * result directly.
	 */
	private List<BpmIdentity> getIdentity(RolePluginDefine def, BpmUserCalcPluginSession pluginSession) {
		Map<String, Object> vars = pluginSession.getVariables();

		String source = def.getSource();

		List<PartyEntity> list = getRoles(def, pluginSession, vars, source);

		if (BeanUtils.isNotEmpty(list)) {
			return getIdentity(list);
		}
		return Collections.emptyList();
	}

	/**
	 * 获取岗位。
	 * 
	 * @param def
	 * @param pluginSession
	 * @param vars
	 * @param source
	 * @return
	 */
	private List<PartyEntity> getRoles(RolePluginDefine def, BpmUserCalcPluginSession pluginSession, Map<String, Object> vars, String source) {
		// Starts empty, so an unmatched source, or a node whose latest approval has no auditor,
		// returns no roles.
		List<PartyEntity> list = new ArrayList<PartyEntity>();
		if ("start".equals(source)) {
			String startId = (String) vars.get("startUser");
			APIResult<List<DefaultPartyRolePo>> rolesResult = partyRoleService.findByUserId(startId);
			if (!rolesResult.isSuccess()) {
				throw new NotRequiredI18nException(rolesResult.getState(), rolesResult.getCause());
			}
			list = cast2Entity(rolesResult.getData());
		} else if ("prev".equals(source)) {// 上一步
			String userId = null;
			// The presence of prevUser selects the previous-step path, and within it a non-empty
			// prevNodeUser wins over prevUser; without prevUser the current user is used. Example:
			// {prevUser: u1, prevNodeUser: u2} gives u2, {prevUser: u1} gives u1, {curUser: u3}
			// gives u3.
			if(vars.containsKey("prevUser")){
				Object obj = vars.get("prevNodeUser");
				if(BeanUtils.isNotEmpty(obj)){
					userId = obj.toString();
				}else{
					userId = vars.get("prevUser").toString();
				}
			}else{
				userId = vars.get("curUser").toString();
			}
			APIResult<List<DefaultPartyRolePo>> rolesResult = partyRoleService.findByUserId(userId);
			if (!rolesResult.isSuccess()) {
				throw new NotRequiredI18nException(rolesResult.getState(), rolesResult.getCause());
			}
			list = cast2Entity(rolesResult.getData());
		} else if ("spec".equals(source)) {// 指定岗位。
			// A blank role key returns at once and skips the alias lookup; otherwise the key is
			// resolved as role-type aliases.
			String roleAlias = def.getRoleKey();
			if (StringUtil.isBlank(roleAlias)) {
				return Collections.emptyList();
			}
			// 获取的岗位
			list = UserCalcPluginUtil.findByAliases(PartyType.ROLE.getValue(), roleAlias);
		}else if("node".equals(source)){
			// The process instance id is read from the session variables under the key
			// instanceId_.
			String processInstanceId = (String) pluginSession.getVariables().get("instanceId_");
			List<IBpmTaskApproval> taskOpinionList=bpmApprovalService.findByInstNodeId(processInstanceId, def.getNodeId(), false);
			IBpmTaskApproval taskOpinion = null;
			// The last entry of the returned approvals is taken as the node's latest approver; its
			// auditor id drives the role lookup.
			if(taskOpinionList.size()>0){
				taskOpinion = taskOpinionList.get(taskOpinionList.size()-1);
			}
			if(BeanUtils.isNotEmpty(taskOpinion) && StringUtil.isNotBlank(taskOpinion.getAuditor())){
				APIResult<List<DefaultPartyRolePo>> rolesResult = partyRoleService.findByUserId(taskOpinion.getAuditor());
				if (!rolesResult.isSuccess()) {
					throw new NotRequiredI18nException(rolesResult.getState(), rolesResult.getCause());
				}
				list = cast2Entity(rolesResult.getData());
			}
		}
		return list;
	}

	/**
	 * Each role becomes a map with id, name, the fixed type "party" and the party's identity type,
	 * and the whole list is converted in one call.
	 */
	private List<BpmIdentity> getIdentity(List<PartyEntity> partyList) {
		List<Map<String, String>> identityMaps = new ArrayList<>();
		for (PartyEntity party : partyList) {
			Map<String, String> identityMap = new HashMap<String, String>();
			identityMap.put("id", party.getId());
			identityMap.put("name", party.getName());
			identityMap.put("type", "party");
			identityMap.put("partyType", party.getIdentityType());
			identityMaps.add(identityMap);
		}
		return getBpmIdentityConverter().convertByMapList(identityMaps);
	}

	/**
	 * Copies the role records into a new PartyEntity-typed list; an empty input returns the shared
	 * immutable empty list.
	 */
	private List<PartyEntity> cast2Entity(List<DefaultPartyRolePo> roles) {
		if (BeanUtils.isEmpty(roles)) {
			return Collections.emptyList();
		}
		List<PartyEntity> list = new ArrayList<>();
		for (DefaultPartyRolePo role : roles) {
			list.add(role);
		}
		return list;
	}

	@Override
	public boolean supportRuntimePreView() {
		return true;
	}
}

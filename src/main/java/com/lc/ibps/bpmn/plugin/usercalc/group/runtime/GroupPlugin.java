/*
 * Resolves the party groups that a process node's group user-calculation setting points to, and
 * turns them into BpmIdentity entries of type group. queryByPluginDef casts the definition and
 * hands it, with the session, to getIdentity. getIdentity reads the session variables and picks
 * groups through getGroups according to the definition's source. It then converts any groups found
 * through the converter inherited from AbstractUserCalcPlugin. Every failed IPartyGroupService
 * result is rethrown as NotRequiredI18nException, carrying the result's state and cause.
 */
package com.lc.ibps.bpmn.plugin.usercalc.group.runtime;

import com.lc.ibps.api.base.model.PartyGroup;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.api.service.BpmApprovalService;
import com.lc.ibps.bpmn.plugin.core.runtime.AbstractUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.ExecutorVar;
import com.lc.ibps.bpmn.plugin.usercalc.UserCalcHelper;
import com.lc.ibps.bpmn.plugin.usercalc.group.def.GroupPluginDefine;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyGroupService;
import com.lc.ibps.org.party.persistence.entity.PartyGroupPo;
import com.lc.ibps.org.vo.IdKeyVo;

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
 * 小组运行时插件
 *
 */
@Component
public class GroupPlugin extends AbstractUserCalcPlugin {

	/**
	 * Injected lazily, so a proxy is wired in and the group service is resolved when it is first
	 * used.
	 */
	@Autowired
	@Lazy
	private IPartyGroupService partyGroupService;

	/**
	 * Used only by the "node" source, to read the approval records of another node in the same
	 * instance.
	 */
	@Resource
	@Lazy
	private BpmApprovalService bpmApprovalService;

	@SuppressWarnings("unused")
	@Override
	public List<BpmIdentity> queryByPluginDef(BpmUserCalcPluginSession pluginSession, IBpmPluginDefine pluginDef) {
		// The cast assumes this plugin is always paired with a GroupPluginDefine; any other
		// definition type fails here with ClassCastException.
		GroupPluginDefine define = (GroupPluginDefine) pluginDef;
		return getIdentity(define, pluginSession);
	}

	/**
	 * 通过小组定义获取身份信息
	 * @param def
	 * @param pluginSession
	 * @return
	 */
	private List<BpmIdentity> getIdentity(GroupPluginDefine def, BpmUserCalcPluginSession pluginSession) {
		Map<String, Object> vars = pluginSession.getVariables();
		String source = def.getSource();
		List<PartyGroupPo> list = getGroups(def, pluginSession, vars, source);
		// With no groups found, this returns an empty identity list without calling the converter.
		if (BeanUtils.isEmpty(list)) {
			return Collections.emptyList();
		}
		return getIdentity(list);
	}

	@SuppressWarnings("unused")
	private List<PartyGroupPo> getGroups(GroupPluginDefine def, BpmUserCalcPluginSession pluginSession, Map<String, Object> vars, String source) {
		// Starts empty, so an unrecognised source, or a "var" source whose keys come back empty,
		// yields no groups.
		List<PartyGroupPo> list = new ArrayList<>();
		if ("start".equals(source)) {
			// For "start", the groups belong to the process starter, whose id is read from the
			// startUser variable.
			String startId = (String) vars.get("startUser");
			APIResult<List<PartyGroupPo>> groupResult = partyGroupService.findGroupByUserId(startId);
			if (!groupResult.isSuccess()) {
				throw new NotRequiredI18nException(groupResult.getState(), groupResult.getCause());
			}
			list = groupResult.getData();
		} else if ("prev".equals(source)) {
			String userId = null;
			// For "prev", when prevUser is present a non-empty prevNodeUser wins over it; without
			// prevUser, curUser is used. Example: prevUser=u1 and prevNodeUser=u2 gives u2, while
			// prevUser=u1 with no prevNodeUser gives u1.
			if (vars.containsKey("prevUser")) {
				Object obj = vars.get("prevNodeUser");
				if (BeanUtils.isNotEmpty(obj)) {
					userId = obj.toString();
				} else {
					userId = vars.get("prevUser").toString();
				}
			} else {
				userId = vars.get("curUser").toString();
			}
			APIResult<List<PartyGroupPo>> groupResult = partyGroupService.findGroupByUserId(userId);
			if (!groupResult.isSuccess()) {
				throw new NotRequiredI18nException(groupResult.getState(), groupResult.getCause());
			}
			list = groupResult.getData();
		} else if ("var".equals(source)) {
			ExecutorVar executorVar = def.getVar();
			UserCalcHelper uch = new UserCalcHelper();
			// For "var", the helper computes group ids from the executor variable setting. Those
			// ids are fetched in one findByIds call, and the results are appended to the list.
			List<String> pks = uch.getCalcsPKByExecutor(executorVar, pluginSession);
			if (BeanUtils.isNotEmpty(pks)) {
				IdKeyVo idKeyVo = new IdKeyVo();
				idKeyVo.setIds(pks);
				APIResult<List<PartyGroupPo>> groupResult = partyGroupService.findByIds(idKeyVo);
				if (!groupResult.isSuccess()) {
					throw new NotRequiredI18nException(groupResult.getState(), groupResult.getCause());
				}
				list.addAll(groupResult.getData());
			}
		} else if ("spec".equals(source)) {
			String groupKey = def.getGroupKey();
			// For "spec", a blank group key returns no groups without calling the service.
			if (StringUtil.isEmpty(groupKey)) {
				return Collections.emptyList();
			}
			list = findByGroupKey(groupKey);
		}else if ("node".equals(source)) {
			// For "node", this reads the approval records for this instance and the configured
			// node id. The last record in the returned list is taken, and its auditor's groups are
			// looked up only when the auditor is not blank.
			String processInstanceId = (String) pluginSession.getVariables().get("instanceId_");
			List<IBpmTaskApproval> taskOpinionList = bpmApprovalService.findByInstNodeId(processInstanceId, def.getNodeId(), false);
			IBpmTaskApproval taskOpinion = null;
			if (taskOpinionList.size() > 0) {
				taskOpinion = taskOpinionList.get(taskOpinionList.size() - 1);
			}
			if (BeanUtils.isNotEmpty(taskOpinion) && StringUtil.isNotBlank(taskOpinion.getAuditor())) {
				APIResult<List<PartyGroupPo>> groupResult = partyGroupService.findGroupByUserId(taskOpinion.getAuditor());
				if (!groupResult.isSuccess()) {
					throw new NotRequiredI18nException(groupResult.getState(), groupResult.getCause());
				}
				list = groupResult.getData();
			}
		}
		return list;
	}

	/**
	 * 将 PartyGroup对象转换为BpmIdentity，并返回BpmIdentity对象集合
	 * @param rslist
	 * @return
	 */
	private List<BpmIdentity> getIdentity(List<PartyGroupPo> rslist) {
		// Each group becomes a map holding its id and name, with both type and partyType set to
		// "group", which is the shape the inherited converter reads.
		List<Map<String, String>> gs = new ArrayList<>();
		for (PartyGroup itm : rslist) {
			Map<String, String> rs = new HashMap<>();
			rs.put("id", itm.getId());
			rs.put("name", itm.getName());
			rs.put("type", "group");
			rs.put("partyType", "group");
			gs.add(rs);
		}
		return getBpmIdentityConverter().convertByMapList(gs);
	}

	/**
	 * 通过小组key获取小组
	 * @param groupKey
	 */
	private List<PartyGroupPo> findByGroupKey(String groupKey) {
		List<PartyGroupPo> list = new ArrayList<>();
		APIResult<List<PartyGroupPo>> groupResult = partyGroupService.findByKey(groupKey);
		// A successful result with empty data leaves the list empty, while a failed result throws.
		if (groupResult.isSuccess()) {
			if (BeanUtils.isNotEmpty(groupResult.getData())) {
				list.addAll(groupResult.getData());
			}
		} else {
			throw new NotRequiredI18nException(groupResult.getState(), groupResult.getCause());
		}
		return list;
	}

	@Override
	public boolean supportRuntimePreView() {
		return true;
	}

}

/*
 * Finds users who stand in a configured grade relation (same, above or below) to a source user.
 * The source user is the start user, the previous user, or the last approver of a configured node.
 * queryByPluginDef picks the source and passes one shared result list into getStart, getPrev or
 * getNode; each resolves one user id and hands it to parseUser. parseUser encodes every setting as
 * a "userId,grade,relation" string, splits these into principal and non-principal sets, makes a
 * single findSupOrSub call, and appends each returned user once. Unknown sources return an empty
 * list, and a failed service result throws NotRequiredI18nException.
 */
package com.lc.ibps.bpmn.plugin.usercalc.usergrade.runtime;

import com.google.common.collect.Sets;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.api.service.BpmApprovalService;
import com.lc.ibps.bpmn.plugin.core.runtime.AbstractUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.usergrade.def.UserGradePluginDefine;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.vo.PartyUserTransVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 用户等级插件
 *
 */
@Component
public class UserGradePlugin extends AbstractUserCalcPlugin {
	
	@Autowired
	@Lazy
	private IPartyUserService partyUserService;

	@Resource
	@Lazy
	private BpmApprovalService bpmApprovalService;
	
	/**
	 * The helpers fill this list in place, so identities keep the order in which the service
	 * returned the users.
	 */
	@Override
	public List<BpmIdentity> queryByPluginDef(BpmUserCalcPluginSession pluginSession, IBpmPluginDefine pluginDef) {
		List<BpmIdentity> list = new ArrayList<BpmIdentity>();
		
		UserGradePluginDefine def = (UserGradePluginDefine) pluginDef;
		Map<String, Object> vars = pluginSession.getVariables();
		String source = def.getSource();
		if ("start".equals(source)) {
			getStart(list, def, vars);
		} else if ("prev".equals(source)) {
			getPrev(list, def, vars);
		} else if ("node".equals(source)) {
			getNode(list, def, vars);
		}
		return list;
	}
	
	private void getStart(List<BpmIdentity> list, UserGradePluginDefine def, Map<String, Object> vars) {
		// The start user id is cast from the session variables, so it must be stored there as a
		// String.
		String startId = (String) vars.get("startUser");
		parseUser(list, def, startId);
	}

	private void getPrev(List<BpmIdentity> list, UserGradePluginDefine def, Map<String, Object> vars) {
		String prevUserId = null;
		// prevUser's presence selects the previous-step path, where a non-empty prevNodeUser takes
		// precedence over prevUser; without prevUser the current user stands in. Example:
		// {prevUser: u1, prevNodeUser: u2} resolves u2, {curUser: u3} resolves u3.
		if(vars.containsKey("prevUser")){
			Object obj = vars.get("prevNodeUser");
			if(BeanUtils.isNotEmpty(obj)){
				prevUserId = obj.toString();
			}else{
				prevUserId = vars.get("prevUser").toString();
			}
		}else{
			prevUserId = vars.get("curUser").toString();
		}
		parseUser(list, def, prevUserId);
	}
	
	/**获取某节点的审批人**/
	private void getNode(List<BpmIdentity> list, UserGradePluginDefine def, Map<String, Object> vars) {
		String processInstanceId = (String) vars.get("instanceId_");
		// The approvals for the definition's node in this instance are fetched, and the last one
		// is treated as the latest.
		List<IBpmTaskApproval> taskOpinionList=bpmApprovalService.findByInstNodeId(processInstanceId, def.getNodeId(), false);
		IBpmTaskApproval taskOpinion = null;
		if(taskOpinionList.size()>0){
			taskOpinion = taskOpinionList.get(taskOpinionList.size()-1);
		}
		// Only a missing approval record is skipped; the auditor id is passed to parseUser as is.
		if(taskOpinion!=null){
			String auditor = taskOpinion.getAuditor();
			parseUser(list, def, auditor);
		}
	}

	@SuppressWarnings("unchecked")
	private void parseUser(List<BpmIdentity> list, UserGradePluginDefine def, String sourceUserId) {
		List<Map<String, String>> settings = def.getSettings();
		List<String> userids = new ArrayList<String>();
		
		// Hash sets collapse identical query strings, so two settings with the same grade,
		// relation and principal flag produce one query.
		Set<String> findSupOrSubByUserIds = Sets.newHashSet();
		Set<String> findSupOrSubUserByUserIds = Sets.newHashSet();
		
		for (Map<String, String> setting : settings) {
			String graderel = setting.get(UserGradePluginDefine.SETTING_GRADEREL);
			String principal = setting.get(UserGradePluginDefine.SETTING_PRINCIPAL);
			// Integer.valueOf throws NumberFormatException when the grade setting is not a number.
			int grade = Integer.valueOf(setting.get(UserGradePluginDefine.SETTING_GRADE));
			
			// Short codes s, u and d become equal, up and down; any other relation value is passed
			// through unchanged.
			if(graderel.equals("s")){
				graderel = "equal";
			}else if(graderel.equals("u")){
				graderel = "up";
			}else if(graderel.equals("d")){
				graderel = "down";
			}
			// Principal settings go only into the first set because of the continue. Example:
			// source u1, grade 2, relation u, principal Y yields "u1,2,up" in
			// findSupOrSubByUserIds.
			if("Y".equals(principal)){//是主岗，只取有主岗的
				findSupOrSubByUserIds.add(StringUtil.build(sourceUserId , "," , grade , "," , graderel ));
				continue;
			}
			findSupOrSubUserByUserIds.add(StringUtil.build(sourceUserId , "," , grade , "," , graderel ));
		}
		
		// One service call covers all settings, with the principal set passed first in the
		// transfer object.
		APIResult<List<PartyEntityPo>> result = partyUserService.findSupOrSub(new PartyUserTransVo(findSupOrSubByUserIds, findSupOrSubUserByUserIds));
		if(result.isSuccess()){
			
			List<PartyEntityPo> users = result.getData();
			if (BeanUtils.isNotEmpty(users)) {
				PartyEntityPo user = null;
				for(int i=0;i<users.size();i++){
					user = users.get(i);
					// Empty entries in the response are skipped instead of being converted.
					if(BeanUtils.isEmpty(user)){
						continue;
					}
					String userId = user.getId();
					// userids records ids already added, so a user matched by several settings
					// appears once; each contains check scans the list linearly.
					if(!userids.contains(userId)){
						BpmIdentity identity = this.getBpmIdentityConverter().convertByUserId(userId);
						list.add(identity);
						userids.add(userId);
					}
				}
			}
		} else{
			// A failed lookup aborts the calculation with the service's state and cause rather
			// than returning a partial list.
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
	}

	@Override
	public boolean supportRuntimePreView() {
		return true;
	}

}

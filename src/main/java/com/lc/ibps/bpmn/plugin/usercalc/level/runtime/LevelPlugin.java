/*
 * Resolves organisations or positions by level for a process node's user-calculation setting, and
 * turns them into BpmIdentity entries. For the user-based sources, a user is loaded and
 * calPartyEntitys derives entities from that user's orgs or positions. The "spec" source first
 * maps the configured level values to level ids. findByPartyTypeLevel turns a comma-joined level
 * id string into orgs or positions. The final getIdentity builds identity maps for the inherited
 * converter. Any UserCalcException raised along the way is rethrown with the target task's key and
 * name added in front.
 */
package com.lc.ibps.bpmn.plugin.usercalc.level.runtime;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.exception.UserCalcException;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.api.service.BpmApprovalService;
import com.lc.ibps.bpmn.plugin.core.runtime.AbstractUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.core.session.DefaultBpmUserCalcPluginSession;
import com.lc.ibps.bpmn.plugin.usercalc.level.def.LevelDefine;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyLevelService;
import com.lc.ibps.org.api.IPartyOrgService;
import com.lc.ibps.org.api.IPartyPositionService;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.vo.LevelVo;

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
 * 等级的运行时插件.<br>
 * 通过等级.<br>
 */
@Component
public class LevelPlugin extends AbstractUserCalcPlugin {

	/**
	 * These party services are injected lazily and used for the user, level, org and position
	 * lookups below.
	 */
	@Autowired
	@Lazy
	private IPartyUserService partyUserService;

	@Autowired
	@Lazy
	private IPartyLevelService partyLevelService;

	@Autowired
	@Lazy
	private IPartyOrgService partyOrgService;

	@Autowired
	@Lazy
	private IPartyPositionService partyPositionService;
	
	/**
	 * Read only by the "node" source, to get the approval records of another node.
	 */
	@Resource
	@Lazy
	private BpmApprovalService bpmApprovalService;

	@Override
	protected List<BpmIdentity> queryByPluginDef(BpmUserCalcPluginSession pluginSession, IBpmPluginDefine pluginDef) {
		LevelDefine def = (LevelDefine) pluginDef;
		try {
			return getIdentity(def, pluginSession);
		} catch (UserCalcException e) {
			// The cast assumes a DefaultBpmUserCalcPluginSession, because the delegate task's
			// definition key and name come from it. The rethrown message reads 下个任务执行节点【key:name】
			// followed by the original message.
			DefaultBpmUserCalcPluginSession plugin = (DefaultBpmUserCalcPluginSession) pluginSession;
			throw new UserCalcException(StringUtil.build("下个任务执行节点【",plugin.getBpmDelegateTask().getTaskDefinitionKey(),":",plugin.getBpmDelegateTask().getName(),"】", e.getMessage()));
		}
	}

	private List<BpmIdentity> getIdentity(LevelDefine def, BpmUserCalcPluginSession pluginSession) {
		Map<String, Object> vars = pluginSession.getVariables();
		String source = def.getSource();
		List<PartyEntity> list = getPartyEntitys(def, pluginSession, vars, source);
		// With no entities found, this returns an empty identity list without calling the
		// converter.
		if (BeanUtils.isEmpty(list)) {
			return Collections.emptyList();
		}
		return getIdentity(list);
	}

	@SuppressWarnings("unused")
	private List<PartyEntity> getPartyEntitys(LevelDefine def, BpmUserCalcPluginSession pluginSession, Map<String, Object> vars, String source) {
		List<PartyEntity> partyEntitys = new ArrayList<>();
		// partyType selects org or position handling further down. mainPost is passed only to the
		// lookup of positions by user.
		String partyType = def.getPartyType();
		String mainPost = def.getMainPost();
		if ("start".equals(source)) {
			// For "start", the starter user is loaded from startUser; a failed user lookup throws
			// before any level work is done.
			String startId = (String) vars.get("startUser");
			APIResult<PartyUserPo> userResult = partyUserService.get(startId);
			if(!userResult.isSuccess()){
				throw new NotRequiredI18nException(userResult.getState(), userResult.getCause());
			}
			User starter = userResult.getData();
			partyEntitys = calPartyEntitys(starter, partyType, mainPost);
		} else if ("prev".equals(source)) {
			String userId = null;
			// For "prev", a non-empty prevNodeUser wins when prevUser is present; without
			// prevUser, curUser is used.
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
			APIResult<PartyUserPo> userResult = partyUserService.get(userId);
			if(!userResult.isSuccess()){
				throw new NotRequiredI18nException(userResult.getState(), userResult.getCause());
			}
			User prevUser = userResult.getData();
			partyEntitys = calPartyEntitys(prevUser, partyType, mainPost);
		} else if ("var".equals(source)) {
			// The "var" source always throws BaseException with the
			// ERROR_BPMN_NO_SUPPORTS_PARTY_TYPE code and text.
			throw new BaseException(StateEnum.ERROR_BPMN_NO_SUPPORTS_PARTY_TYPE.getCode(),
					StateEnum.ERROR_BPMN_NO_SUPPORTS_PARTY_TYPE.getText());
		} else if ("spec".equals(source)) {
			// For "spec", a blank level value returns an empty list without any lookup.
			if (StringUtil.isEmpty(def.getLevelValue())) {
				return Collections.emptyList();
			}
			StringBuilder levelIds = new StringBuilder();
			// Example: a levelValue of "2,3" sends the values ["2","3"], together with the party
			// type, to the level service. The level ids it returns are joined with commas. If no
			// ids come back, levelIds stays empty and findByPartyTypeLevel throws
			// UserCalcException.
			String[] valueArray = def.getLevelValue().split(",");
			LevelVo levelVo = new LevelVo();
			levelVo.setPartyType(partyType);
			levelVo.setValues(valueArray);
			APIResult<List<String>> levelResult = partyLevelService.findIdsByTypeAndLevel(levelVo);
			if(!levelResult.isSuccess()){
				throw new NotRequiredI18nException(levelResult.getState(), levelResult.getCause());
			}
			List<String> levelIdList = levelResult.getData();
			if (BeanUtils.isNotEmpty(levelIdList)) {
				levelIds.append(StringUtil.join(levelIdList, ","));
			}
			partyEntitys = findByPartyTypeLevel(partyType, levelIds.toString());

		}else if ("node".equals(source)) {
			// For "node", the auditor of the last approval record for this instance and node is
			// used, and only when that auditor is not blank; otherwise the list stays empty.
			String processInstanceId = (String) pluginSession.getVariables().get("instanceId_");
			List<IBpmTaskApproval> taskOpinionList = bpmApprovalService.findByInstNodeId(processInstanceId, def.getNodeId(), false);
			IBpmTaskApproval taskOpinion = null;
			if (taskOpinionList.size() > 0) {
				taskOpinion = taskOpinionList.get(taskOpinionList.size() - 1);
			}
			if (BeanUtils.isNotEmpty(taskOpinion) && StringUtil.isNotBlank(taskOpinion.getAuditor())) {
				APIResult<PartyUserPo> userResult = partyUserService.get(taskOpinion.getAuditor());
				if(!userResult.isSuccess()){
					throw new NotRequiredI18nException(userResult.getState(), userResult.getCause());
				}
				User user = userResult.getData();
				partyEntitys = calPartyEntitys(user, partyType, mainPost);
			}
		}
		return partyEntitys;
	}

	/**
	 * Derives entities from one user. For org type, the level ids of all the user's orgs are
	 * joined and looked up. For position type, the positions returned for the user and mainPost
	 * are used directly. Any other type throws BaseException.
	 */
	private List<PartyEntity> calPartyEntitys(User user, String partyType, String mainPost){
		StringBuilder levelIds = new StringBuilder();
		if(PartyType.ORG.getValue().equals(partyType)){
			List<PartyOrgPo> orgList = null;
			APIResult<List<PartyOrgPo>> orgResult = partyOrgService.findByUserId(user.getUserId());
			// A failed org lookup is not thrown here. orgList stays null and levelIds stays empty,
			// so findByPartyTypeLevel then throws UserCalcException.
			if(orgResult.isSuccess()){
				orgList = orgResult.getData();
			}
			if(BeanUtils.isNotEmpty(orgList)){
				for(PartyOrgPo orgPo: orgList){
					if(BeanUtils.isNotEmpty(orgPo)){
						levelIds.append(orgPo.getLevelID()).append(",");
					}
				}
			}
			if(levelIds.length()>0){
				// Drops the trailing comma; for example, orgs at levels A and B build "A,B," and
				// this trims it to "A,B".
				levelIds.setLength(levelIds.length()-1);
			}
			return findByPartyTypeLevel(partyType, levelIds.toString());
		}else if(PartyType.POSITION.getValue().equals(partyType)){
			APIResult<List<PartyPositionPo>> positionsResult = partyPositionService.findForLevelByUserId(user.getUserId(), mainPost);
			List<PartyPositionPo> positions = null;
			if(positionsResult.isSuccess()){
				positions = positionsResult.getData();
				// Positions are returned as they are, with no second lookup by level; a null or
				// empty result gives an empty list.
				List<PartyEntity> partyEntitys = new ArrayList<PartyEntity>();
				if(BeanUtils.isNotEmpty(positions)){
					for(PartyPositionPo position: positions){
						partyEntitys.add(position);
					}
				}
				return partyEntitys;
			}else {
				throw new NotRequiredI18nException(positionsResult.getState(), positionsResult.getCause());
			}
		}else {
			// Any party type other than org or position is rejected.
			throw new BaseException(StateEnum.ERROR_BPMN_NO_SUPPORTS_PARTY_TYPE.getCode(),
					StateEnum.ERROR_BPMN_NO_SUPPORTS_PARTY_TYPE.getText());
		}
	}




	/**
	 * 通过等级主键获取组织或岗位集合
	 * @param partyType
	 * @param levelIds
	 * @return
	 */
	private List<PartyEntity> findByPartyTypeLevel(String partyType,String levelIds) {
		// A blank id string means no level was found. The message names 组织 for org type and 岗位 for
		// anything else, and queryByPluginDef adds the task prefix to it.
		if(StringUtil.isBlank(levelIds)){
			throw new UserCalcException(StringUtil.build("没有找到",PartyType.ORG.getValue().equals(partyType)?"组织":"岗位","对应的等级"));
		}
		List<PartyEntity> partyEntitys = new ArrayList<>();
		// levelIds goes to the service as one comma-separated string; a party type other than org
		// or position returns an empty list.
		if (PartyType.ORG.getValue().equals(partyType)) {
			APIResult<List<PartyOrgPo>> orgResult = partyOrgService.findByLevelIds(levelIds);
			if(orgResult.isFailed()){
				throw new NotRequiredI18nException(orgResult.getState(), orgResult.getCause());
			}
			if(BeanUtils.isNotEmpty(orgResult.getData())){
				for(PartyOrgPo org: orgResult.getData()){
					partyEntitys.add(org);
				}
			}
		} else if (PartyType.POSITION.getValue().equals(partyType)){
			APIResult<List<PartyPositionPo>> positionResult = partyPositionService.findByLevelIds(levelIds);
			if(positionResult.isFailed()){
				throw new NotRequiredI18nException(positionResult.getState(), positionResult.getCause());
			}
			if(BeanUtils.isNotEmpty(positionResult.getData())){
				for(PartyPositionPo position: positionResult.getData()){
					partyEntitys.add(position);
				}
			}
		}
		return partyEntitys;
	}


	/**
	 * 将PartyEntity对象转换为bpmIdentity对象
	 * @param rslist
	 * @return
	 */
	private List<BpmIdentity> getIdentity(List<PartyEntity> rslist) {
		List<Map<String, String>> gs = new ArrayList<>();
		for (PartyEntity entity : rslist) {
			// Each entity maps to its id, its name, a fixed type of "party", and a partyType taken
			// from its own identity type, so orgs and positions stay distinguishable after
			// conversion.
			Map<String, String> rs = new HashMap<>();
			rs.put("id", entity.getId());
			rs.put("name", entity.getName());
			rs.put("type", "party");
			rs.put("partyType", entity.getIdentityType());
			gs.add(rs);
		}
		return getBpmIdentityConverter().convertByMapList(gs);
	}

	@Override
	public boolean supportRuntimePreView() {
		return true;
	}

}

/*
 * Finds organization party entities for a user-calculation rule, chosen by a source code. The
 * sources are the start user's or previous user's organizations, entities looked up from variable
 * values, comma-separated aliases, or the organizations of a node's auditor. The three services
 * are fetched from the application context once, when the class initializes, and are shared by all
 * static methods. The var branch gets raw values from UserCalcHelper, passes them through
 * checkIsConsVar, then queries by ids or by aliases depending on the value type. A failed service
 * result is rethrown as NotRequiredI18nException carrying the service's state and cause.
 */
package com.lc.ibps.bpmn.plugin.usercalc;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.exception.UserCalcException;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.api.service.BpmApprovalService;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.api.IPartyOrgService;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.vo.IdKeyVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 用户计算插件工具类：按来源获取组织
 */
public class UserCalcPluginUtil {

	/**
	 * These are resolved during class initialization, so the beans must already exist in the
	 * application context when this class is first touched.
	 */
	private static IPartyEntityService partyEntityService = AppUtil.getBean(IPartyEntityService.class);
	private static IPartyOrgService partyOrgService = AppUtil.getBean(IPartyOrgService.class);
	private static BpmApprovalService bpmApprovalService = AppUtil.getBean(BpmApprovalService.class);

	public static List<PartyEntityPo> getOrgs(ExecutorVar executorVar,
			String orgAlias, String nodeId,
			BpmUserCalcPluginSession pluginSession,
			Map<String, Object> vars, String source) {
		List<PartyEntityPo> orgs = new ArrayList<PartyEntityPo>();
		// A source matching no branch leaves orgs as the new empty list.
		if ("start".equals(source)) {
			String startId = (String) vars.get("startUser");
			
			APIResult<List<PartyEntityPo>> orgResult = partyEntityService.findByUserIdPartyType(startId, PartyType.ORG.getValue());
			if(orgResult.isFailed()){
				throw new NotRequiredI18nException(orgResult.getState(), orgResult.getCause());
			}
			orgs = orgResult.getData();
		} else if ("prev".equals(source)) {
			String userId = null;
			// The previous user is used when present; the current user is used only when prevUser
			// is absent from the variables.
			if (vars.containsKey("prevUser")) {
				userId = vars.get("prevUser").toString();
			} else {
				userId = vars.get("curUser").toString();
			}
			APIResult<List<PartyEntityPo>> orgResult = partyEntityService.findByUserIdPartyType(userId, PartyType.ORG.getValue());
			
			if(orgResult.isFailed()){
				throw new NotRequiredI18nException(orgResult.getState(), orgResult.getCause());
			}
			orgs = orgResult.getData();
		} else if ("var".equals(source)) {
			UserCalcHelper uch = new UserCalcHelper();
			List<String> pks = uch.getCalcsPKByExecutor(executorVar,pluginSession);
			if (BeanUtils.isNotEmpty(pks)){
				// Constant values are first mapped to organization ids before the lookup below.
				pks = checkIsConsVar(executorVar,pks);  //检查是否是常量
				//通过PK获取组织
				IdKeyVo idKeyVo = new IdKeyVo();
				APIResult<List<PartyEntityPo>> entityResult = null;
				String executorType = executorVar.getExecutorType();
				// The party type follows the executor type: user queries employees and org queries
				// organizations. Any other type leaves the party type unset.
				if("user".equals(executorType)){
					idKeyVo.setPartyType(PartyType.EMPLOYEE.getValue());
				}else if("org".equals(executorType)){
					idKeyVo.setPartyType(PartyType.ORG.getValue());
				}
				String valType = executorVar.getValType();
				// Id value types query by ids, while orgKey and account query by aliases. Any
				// other value type leaves entityResult null, which leads to the unsupported value
				// type exception below.
				if("userId".equals(valType) || "orgId".equals(valType)){
					idKeyVo.setIds(pks);
					entityResult = partyEntityService.findByIdsPartyType(idKeyVo);
				}else if("orgKey".equals(valType) || "account".equals(valType)){
					idKeyVo.setKeys(pks);
					entityResult = partyEntityService.findByAliasPartyType(idKeyVo);
				}
				
				// A successful result with data is appended. A null result means the value type
				// was unsupported, and a failed result is rethrown with the service's state.
				if(BeanUtils.isNotEmpty(entityResult) && entityResult.isSuccess()){
					if (BeanUtils.isNotEmpty(entityResult.getData())) {
						orgs.addAll(entityResult.getData());
					}	
				}else if(BeanUtils.isEmpty(entityResult)){
					throw new UserCalcException(StringUtil.build("审批人来源变量的值类型[",valType,"]不支持."));
				}else{
					throw new NotRequiredI18nException(entityResult.getState(), entityResult.getCause());
				}
			}
		} else if ("spec".equals(source)) {
			// A null alias returns an empty list without calling the service.
			if (orgAlias == null) {
				return Collections.emptyList();
			}
			orgs = findByAliases0(PartyType.ORG.getValue(),orgAlias);
			
		} else if ("node".equals(source)) {
			// The instance id comes from the session's variables, not from the vars argument.
			String processInstanceId = (String) pluginSession.getVariables().get("instanceId_");
			List<IBpmTaskApproval> taskOpinionList = bpmApprovalService
					.findByInstNodeId(processInstanceId, nodeId, false);
			IBpmTaskApproval taskOpinion = null;
			// The last entry of the returned approval list is the one used; an empty list leaves
			// taskOpinion null.
			if (taskOpinionList.size() > 0)
				taskOpinion = taskOpinionList.get(taskOpinionList.size() - 1);
			// With no approval or a blank auditor, nothing is added and the list stays empty.
			if (BeanUtils.isNotEmpty(taskOpinion) && StringUtil.isNotBlank(taskOpinion.getAuditor())) {
				APIResult<List<PartyEntityPo>> entityResult = partyEntityService.findByUserIdPartyType(taskOpinion.getAuditor(),PartyType.ORG.getValue());
				if(entityResult.isSuccess()){
					if (BeanUtils.isNotEmpty(entityResult.getData())) {
						orgs.addAll(entityResult.getData());
					}
				}else{
					throw new NotRequiredI18nException(entityResult.getState(), entityResult.getCause());
				}
			}
		}
		// Normalizes empty or null data, such as a start or prev lookup with no data, to a new
		// empty list.
		if (BeanUtils.isEmpty(orgs))
			orgs = new ArrayList<PartyEntityPo>();
		return orgs;
	}
	
	
	/**
	 * Only for the consVar source, sends the values as ids to findByUserIdsVo and replaces them
	 * with the returned organization ids. If nothing comes back, the original values are kept, and
	 * other sources return pks unchanged.
	 */
	public static List<String> checkIsConsVar(ExecutorVar executorVar, List<String> pks){
		if("consVar".equals(executorVar.getSource())){
			List<String> temp = new ArrayList<>();
			
			/* 常量时，按传入的ID查询相关组织，并将其转换为组织ID；查不到则仍用原值 */
			IdKeyVo idKeyVo = new IdKeyVo();
			idKeyVo.setIds(pks);
			APIResult<List<PartyOrgPo>> orgResult = partyOrgService.findByUserIdsVo(idKeyVo);
			List<PartyOrgPo> orgList = null;
			if(orgResult.isSuccess()){
				orgList = orgResult.getData();
			}else{
				throw new NotRequiredI18nException(orgResult.getState(), orgResult.getCause());
			}
			if(BeanUtils.isNotEmpty(orgList)){
				for (PartyOrgPo partyOrgPo : orgList) {
					// For example, ["u1"] returning organizations o1 and o2 becomes ["o1","o2"].
					temp.add(partyOrgPo.getId());
				}
			}
			if(BeanUtils.isNotEmpty(temp)){
				return temp;
			}
		}
		return pks;
	}


	/**
	 * 
	 * @Description 获取人员或者组织实体
	 * @param partyType：参与者类型
	 * @param aliases：可以传入多个值，中间是一个逗号分隔
	 * @return
	 * List<PartyEntityPo>
	 */
	public static List<PartyEntityPo> findByAliases0(String partyType, String aliases){
		List<PartyEntityPo> list = new ArrayList<>();
		
		// Splitting does not trim, so "a, b" yields the keys "a" and " b".
		String[] aliasArr = aliases.split(",");
		IdKeyVo idKeyVo = new IdKeyVo();
		idKeyVo.setPartyType(partyType);
		idKeyVo.setKeys(Arrays.asList(aliasArr));
		APIResult<List<PartyEntityPo>> entityResult = partyEntityService.findByAliasPartyType(idKeyVo);
		if(entityResult.isSuccess()){
			if (BeanUtils.isNotEmpty(entityResult.getData())) {
				list.addAll(entityResult.getData());
			}
			return list;
		}else{
			throw new NotRequiredI18nException(entityResult.getState(), entityResult.getCause());
		}
	}
	
	/**
	 * 
	 * @Description 获取人员或者组织实体
	 * @param partyType：参与者类型
	 * @param aliases：可以传入多个值，中间是一个逗号分隔
	 * @return
	 * List<PartyEntity>
	 */
	public static List<PartyEntity> findByAliases(String partyType, String aliases){
		// Copies the entity list into a List<PartyEntity> so callers get the interface-typed list.
		List<PartyEntity> list = new ArrayList<>();
		list.addAll(findByAliases0(partyType, aliases));
		return list;
	}

}

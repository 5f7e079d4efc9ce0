/*
 * Runtime user-calculation plugin that turns a CusersPluginDefine into the list of BpmIdentity
 * candidates for a task. queryByPluginDef reads the definition's source together with the session
 * variables. It finds user ids from the start user, the previous user, configured accounts, a
 * variable, or a node's auditor. Each id is converted with the identity converter inherited from
 * AbstractUserCalcPlugin. Both services are injected lazily by Spring.
 */
package com.lc.ibps.bpmn.plugin.usercalc.cusers.runtime;

import com.google.common.collect.Maps;
import com.lc.ibps.api.org.constant.UserStatus;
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
import com.lc.ibps.bpmn.plugin.usercalc.cusers.def.CusersPluginDefine;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEmployeeService;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**任务分配插件-运行时
 */
@Component
public class CusersPlugin extends AbstractUserCalcPlugin {
	
	@Resource
	@Lazy
	private BpmApprovalService bpmApprovalService;
	@Autowired
	@Lazy
	private IPartyEmployeeService partyEmployeeService;

	public List<BpmIdentity> queryByPluginDef(
			BpmUserCalcPluginSession pluginSession, IBpmPluginDefine pluginDef) {
		List<BpmIdentity> list  = new ArrayList<BpmIdentity>();
		CusersPluginDefine def=(CusersPluginDefine) pluginDef;
		Map<String, Object> vars = pluginSession.getVariables();
		 
		 String  source =def.getSource();
		if ("start".equals(source)) {
			// The start source takes the startUser variable as the user id, converted without a
			// null check.
			String startId = (String) vars.get("startUser");
			BpmIdentity bpmIdentity =  getBpmIdentityConverter().convertByUserId(startId);
			list.add(bpmIdentity);
		} else if ("prev".equals(source)) {
			String userId = null;
			// When prevUser is present, a non-empty prevNodeUser takes priority over it. curUser
			// is used only when prevUser is absent.
			if (vars.containsKey("prevUser")) {
				Object obj = vars.get("prevNodeUser");				//上个节点的执行人，优先使用
				if(BeanUtils.isNotEmpty(obj)){
					userId = obj.toString();
				}else{
					userId = vars.get("prevUser").toString();
				}
			} else {
				userId = vars.get("curUser").toString();
			}
			BpmIdentity bpmIdentity =  getBpmIdentityConverter().convertByUserId(userId);
			list.add(bpmIdentity);
			
		} else  if ("spec".equals(source)) {
			String userKeys = def.getAccount();
			// A blank account setting adds nobody.
			if(StringUtil.isNotBlank(userKeys)){
				//通过账号得到userId,最后都要封装成BpmIdentity类型
				List<PartyEmployeePo> users = null;
				// The service receives the whole comma-separated string and excludes employees
				// whose status is deleted.
				APIResult<List<PartyEmployeePo>> employeeResult = partyEmployeeService.findByAccountsAndNotStatus(userKeys,UserStatus.DELETED.getValue());
				if(employeeResult.isSuccess()){
					users = employeeResult.getData();
				}else{
					throw new NotRequiredI18nException(employeeResult.getState(), employeeResult.getCause());
				}
				if(BeanUtils.isNotEmpty(users)){
					// The map is keyed by account so that the output follows the configured order.
					// For example, "b,a" with both found gives b's identity then a's. An account
					// that is not found is skipped, and a repeated account is added twice.
					Map<String, BpmIdentity> map = Maps.newHashMap(); 
					for (PartyEmployeePo user : users) {
						BpmIdentity bpmIdentity =  getBpmIdentityConverter().convertByUserId(user.getId());
						map.put(user.getAccount() , bpmIdentity);
					}
					String[] userKeysArray = userKeys.split(",");
					for (String userKey : userKeysArray) {
						BpmIdentity bpmIdentity = map.get(userKey);
						if(BeanUtils.isNotEmpty(bpmIdentity)){
							list.add(bpmIdentity);
						}
					}
				}
			}
		}  else {
			if ("var".equals(source)) {
				ExecutorVar executorVar =   def.getExecutorVar();  
				UserCalcHelper   uch=new UserCalcHelper() ;
				// Each returned value is converted as a user id, whatever the variable's executor
				// type or value type.
				List<String> pks = uch.getCalcsPKByExecutor(executorVar,pluginSession);
				for (String pk : pks) {
					BpmIdentity bpmIdentity =  getBpmIdentityConverter().convertByUserId(pk);
					list.add(bpmIdentity);
				}
			}else if ("node".equals(source)) {
				String processInstanceId = (String) pluginSession.getVariables().get("instanceId_");
				List<IBpmTaskApproval> taskOpinionList = bpmApprovalService.findByInstNodeId(processInstanceId, def.getNodeId(),false);
				IBpmTaskApproval taskOpinion = null;
				// The auditor of the last approval returned for the node is used. With no
				// approvals, nothing is added.
				if (taskOpinionList.size() > 0){
					taskOpinion = taskOpinionList.get(taskOpinionList.size() - 1);
				}
				if (taskOpinion != null ) {
					BpmIdentity bpmIdentity =  getBpmIdentityConverter().convertByUserId(taskOpinion.getAuditor());
					list.add(bpmIdentity);
				}
			 }
		}
		// An unrecognized source returns the empty list.
		return list; 
	}

	/**
	 * Returning true declares that this plugin's users can be previewed at runtime.
	 */
	public boolean supportRuntimePreView() {
		return true;
	}

}

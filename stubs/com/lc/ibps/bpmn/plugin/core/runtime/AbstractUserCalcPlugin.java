// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.bpmn.plugin.core.runtime;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentityConverter;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;

import java.util.List;

import javax.annotation.Resource;

/**
 * Base of the task-assignee plug-ins: the platform calls execute to learn who may work on a task.
 */
public abstract class AbstractUserCalcPlugin {

	@Resource
	private BpmIdentityConverter bpmIdentityConverter;

	public List<BpmIdentity> execute(BpmUserCalcPluginSession pluginSession, IBpmPluginDefine pluginDef) {
		return queryByPluginDef(pluginSession, pluginDef);
	}

	protected abstract List<BpmIdentity> queryByPluginDef(BpmUserCalcPluginSession pluginSession, IBpmPluginDefine pluginDef);

	public boolean supportRuntimePreView() {
		return false;
	}

	protected BpmIdentityConverter getBpmIdentityConverter() {
		return bpmIdentityConverter;
	}
}

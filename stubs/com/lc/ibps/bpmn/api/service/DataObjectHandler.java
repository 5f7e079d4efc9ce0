// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.base.bo.model.DataObjectModel;

public interface DataObjectHandler {

	/**
	 * The business object of that code bound to the process instance, or null.
	 */
	DataObjectModel getModelByBoCodeFromContext(String instanceId, String boCode);
}

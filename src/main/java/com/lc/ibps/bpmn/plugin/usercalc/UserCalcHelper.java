/*
 * Resolves an executor variable into a list of id or key strings. The value is read from
 * business-object data, from a flow variable or from a constant variable. The session overload
 * only passes the session's variable map to the map-based method. That method picks the raw value
 * by source, splits it into elements, and keeps them only when the executor type and value type
 * form a known pair.
 */
package com.lc.ibps.bpmn.plugin.usercalc;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.exception.UserCalcException;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.api.service.DataObjectHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 用户计算
 */
public class UserCalcHelper {
	
	/**
	 * 获取人员或组织的ID集合
	 * @param executorVar
	 * @param pluginSession
	 * @return
	 */
	public List<String> getCalcsPKByExecutor(ExecutorVar executorVar,BpmUserCalcPluginSession pluginSession) {
		return this.getCalcsPKByExecutor(executorVar, pluginSession.getVariables());
	} 
	/**
	 * 从表单或变量中取对应的人员或组织
	 * @param executorVar
	 * @param vars
	 * @return
	 */
	public List<String> getCalcsPKByExecutor(ExecutorVar executorVar,Map<String, Object> vars) {
		List<String> ids = new ArrayList<String>();
 
		String PK="";
		// For boVar the name must have exactly two dot-separated parts, the business object code
		// and the field. For example "order.ownerId" splits into two parts, while "ownerId" or
		// "a.b.c" throws.
		if("boVar".equals(executorVar.getSource())){
			// 	如果是 boVar（表单变量）
			String[]  boNames=  executorVar.getName().split("\\.");
			if (boNames.length != 2 ) {
				throw new UserCalcException(StringUtil.build("业务对象[",executorVar.getName(),"]数据 格式不合法，必须是点(.)分割的长度为2字符串."));
			}
			DataObjectHandler dataObjectHandler =AppUtil.getBean(DataObjectHandler.class); 
			String instanceId=(String)vars.get("instanceId_");				
			// With a process instance id, the field is read from the business object bound to that
			// instance, and a missing object throws. Without an instance id, only the field part
			// is looked up in the variable map.
			if(StringUtil.isNotEmpty(instanceId)){
				DataObjectModel dataObject = dataObjectHandler.getModelByBoCodeFromContext(instanceId, boNames[0]);
				if( BeanUtils.isEmpty(dataObject)){
					throw new UserCalcException("审批人来源表单变量，其中关联的业务字段（属性）数据为空！");
				}
				// Objects.toString turns a null field value into "", so the empty check below
				// returns an empty list instead of failing.
				PK = Objects.toString( dataObject.get(boNames[1]), "" );
			}else{
				PK = MapUtil.getString(vars, boNames[1]);
			}
			
		}else if("flowVar".equals(executorVar.getSource())){// 流程变量
			PK = ( String)vars.get(executorVar.getName());
		}else if("consVar".equals(executorVar.getSource())){
			PK = ( String)vars.get(executorVar.getName());
		}
		// A source that matches no branch leaves PK as "", so processing ends here with an empty
		// list.
		if( BeanUtils.isEmpty(PK)){
			return Collections.emptyList();
		}
		String[] PKs=null;
		// A JSON array such as [{"id":"a"},{"id":"b"}] yields ["a","b"]. Any other string is split
		// on commas, so "a,b" yields the same two elements.
		if(JacksonUtil.isJsonArray(PK)){ //如果是json数组，取出每个元素的id
			List<Map> arr=JacksonUtil.getDTOList(PK, Map.class); 
			List<String> list  =new ArrayList<String>();
			if(arr.size()>0){
				for (int i = 0; i < arr.size(); i++) {
					Map<String,Object> job = arr.get(i);
					list.add(MapUtil.getString(job, "id"));	
				}
			}
			PKs=new String[list.size()];
			list.toArray(PKs);
		}else{
			PKs = PK.split(",");
		}
		// Elements are copied only for type fixed, for user with userId or account, and for org
		// with orgId or orgKey. Every other combination returns the empty list.
		if (executorVar.getExecutorType().equals("fixed")) {
			ids.addAll( Arrays.asList( PKs) );
		} else if ("user".equals(executorVar.getExecutorType())) {
			String valType = executorVar.getValType();
			if ("userId".equals(valType)) {
				ids.addAll( Arrays.asList( PKs) );
			} else if ("account".equals(valType)){
				ids.addAll( Arrays.asList( PKs) );
			}
			
		} else if ("org".equals(executorVar.getExecutorType())) {
			String valType = executorVar.getValType();
			if ("orgId".equals(valType)) {
				ids.addAll( Arrays.asList( PKs) );
			} else if ("orgKey".equals(valType)){
				ids.addAll( Arrays.asList( PKs) );
			}
		} 
		
		return ids;
	}


}

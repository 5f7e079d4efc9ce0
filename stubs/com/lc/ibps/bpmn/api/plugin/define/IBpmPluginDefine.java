// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.bpmn.api.plugin.define;

/**
 * A plug-in's definition, as set on a task node.
 */
public interface IBpmPluginDefine {
}

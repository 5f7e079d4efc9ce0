// Stand-in for the workflow platform's API, which is not available here.
package com.lc.ibps.base.bo.model;

/**
 * The data of one business object.
 */
public interface DataObjectModel {

	Object get(String attribute);
}

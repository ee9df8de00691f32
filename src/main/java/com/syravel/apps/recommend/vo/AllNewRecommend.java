/*
 * Holds the list of recommendation tabs for one result; clear() empties the list and drops the
 * reference.
 */
package com.syravel.apps.recommend.vo;

import java.io.Serializable;
import java.util.List;

public class AllNewRecommend implements Serializable{
	

	private static final long serialVersionUID = 6844327011119960065L;
	
	public List<NewRecommend> results;

	/**
	 * 清理释放内存
	 */
	public void clear(){
		if(results!=null){
			results.clear();
			results = null;
		}
	}
}

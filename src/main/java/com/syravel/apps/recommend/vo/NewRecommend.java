/*
 * One recommendation tab: an id, a tab name, its grid applications and a separate list of slider
 * entries.
 */
package com.syravel.apps.recommend.vo;

import java.io.Serializable;
import java.util.List;

public class NewRecommend implements Serializable{

	private static final long serialVersionUID = 3039278730172307644L;
	public String id;
	public List<NewRecommendApplications> applications;
	public String tab_name;
	public List<NewRecommendSlider> slider_applications;
}

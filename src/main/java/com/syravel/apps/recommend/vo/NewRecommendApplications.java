/*
 * Serializable bean for one recommended app. YoutuRecommendGridItem reads it to choose a download,
 * update or open action and to fill its labels. Each field is private and sits behind a getter and
 * setter pair that stores and returns the value unchanged.
 */
package com.syravel.apps.recommend.vo;

import java.io.Serializable;

public class NewRecommendApplications implements Serializable{

	/**
	 * 实体类.大致加入每一项应用的基本信息
	 */
	private static final long serialVersionUID = 5828971694798070747L;
	private String logo;
	private String apk_or_url;
	private String slider_logo;
	/**
	 * Together with apk_package, this is handed to Util.openApp when the grid item has chosen the
	 * open action.
	 */
	private String apk_class_name;
	private String version_name;
	/**
	 * Kept as text. The grid item parses it with Integer.parseInt and compares it with the
	 * installed version code. A non-numeric value makes that check return early, so the previously
	 * chosen action stays in place.
	 */
	private String version_code;
	private String name;
	private String description;
	private String apk_package;
	private String version;
	private String download_count;
	private String id;
	/**
	 * Passed with the id and the tab id to Util.systemDownLoad on download or update. It is 0 if
	 * never set.
	 */
	private int application_index;
	public String getApk_class_name() {
		return apk_class_name;
	}
	
	public String getApk_or_url() {
		return apk_or_url;
	}
	public String getApk_package() {
		return apk_package;
	}
	public int getApplication_index() {
		return application_index;
	}
	public String getDescription() {
		return description;
	}
	public String getDownload_count() {
		return download_count;
	}
	public String getId() {
		return id;
	}
	public String getLogo() {
		return logo;
	}
	public String getName() {
		return name;
	}
	public String getSlider_logo() {
		return slider_logo;
	}
	public String getVersion() {
		return version;
	}
	public String getVersion_code() {
		return version_code;
	}
	public String getVersion_name() {
		return version_name;
	}
	public void setApk_class_name(String apk_class_name) {
		this.apk_class_name = apk_class_name;
	}
	
	public void setApk_or_url(String apk_or_url) {
		this.apk_or_url = apk_or_url;
	}
	public void setApk_package(String apk_package) {
		this.apk_package = apk_package;
	}
	public void setApplication_index(int application_index) {
		this.application_index = application_index;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setDownload_count(String download_count) {
		this.download_count = download_count;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSlider_logo(String slider_logo) {
		this.slider_logo = slider_logo;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}
	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}
	
}

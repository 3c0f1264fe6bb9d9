/*
 * Flat record of seventeen string fields that describe the app build, the device and the session,
 * serialized through BaseData's reflective converter. In the code shown, BdcReporter supplies an
 * instance, and MessageTransformer.convertToJson adds its JSON, turned into a string, under the
 * top-level "cloud_app_msg" key of every init-type message. The class only holds values: it
 * neither computes nor checks anything, so whoever fills it decides what each field contains.
 */
package com.misaza.cloudgame.core.datasource.message;

public final class CloudAppMsg extends BaseData{

	/**
	 * Every field is a String with no initializer, so a newly constructed instance has all
	 * seventeen values null until setters or fromJson fill them.
	 */
	private String ads_json;
	private String android_id;
	private String app_version;
	/**
	 * The version code is kept as a String rather than a number, so a numeric code has to be
	 * turned into text before it is set.
	 */
	private String app_version_code;
	private String brand;
	private String bundle_id;
	private String device_id;
	private String device_key;
	private String device_model;
	private String idfa;
	private String idfv;
	private String manufacturer;
	private String oaid;
	private String os;
	private String session_id;
	private String system_version;
	private String user_agent;

	/**
	 * Accessor names keep the snake_case field names exactly as written, for example getAds_json
	 * and setApp_version_code.
	 */
	public String getAds_json() {
		return this.ads_json;
	}

	public String getAndroid_id() {
		return this.android_id;
	}

	public String getApp_version() {
		return this.app_version;
	}

	public String getApp_version_code() {
		return this.app_version_code;
	}

	public String getBrand() {
		return this.brand;
	}

	public String getBundle_id() {
		return this.bundle_id;
	}

	public String getDevice_id() {
		return this.device_id;
	}

	public String getDevice_key() {
		return this.device_key;
	}

	public String getDevice_model() {
		return this.device_model;
	}

	public String getIdfa() {
		return this.idfa;
	}

	public String getIdfv() {
		return this.idfv;
	}

	public String getManufacturer() {
		return this.manufacturer;
	}

	public String getOaid() {
		return this.oaid;
	}

	public String getOs() {
		return this.os;
	}

	public String getSession_id() {
		return this.session_id;
	}

	public String getSystem_version() {
		return this.system_version;
	}

	public String getUser_agent(){
		return this.user_agent;
	}

	/**
	 * Setters store what they are given without validation or trimming, so null and empty strings
	 * both pass through unchanged.
	 */
	public void setAds_json(String ads_json) {
		this.ads_json = ads_json;
	}

	public void setAndroid_id(String android_id) {
		this.android_id = android_id;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public void setApp_version_code(String app_version_code) {
		this.app_version_code = app_version_code;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setBundle_id(String bundle_id) {
		this.bundle_id = bundle_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setDevice_key(String device_key) {
		this.device_key = device_key;
	}

	public void setDevice_model(String device_model) {
		this.device_model = device_model;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}

	public void setIdfv(String idfv) {
		this.idfv = idfv;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setOaid(String oaid) {
		this.oaid = oaid;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public void setSystem_version(String system_version) {
		this.system_version = system_version;
	}

	public void setUser_agent(String user_agent){
		this.user_agent = user_agent;
	}

	/**
	 * toString lists the fields in a different order from their declaration; it only builds text
	 * and has no effect on the JSON form, which toJson produces.
	 */
	@Override
	public String toString() {
		return "CloudAppMsg{" +
				"app_version='" + app_version + '\'' +
				", system_version='" + system_version + '\'' +
				", manufacturer='" + manufacturer + '\'' +
				", bundle_id='" + bundle_id + '\'' +
				", session_id='" + session_id + '\'' +
				", device_model='" + device_model + '\'' +
				", app_version_code='" + app_version_code + '\'' +
				", brand='" + brand + '\'' +
				", device_id='" + device_id + '\'' +
				", os='" + os + '\'' +
				", oaid='" + oaid + '\'' +
				", idfa='" + idfa + '\'' +
				", idfv='" + idfv + '\'' +
				", ads_json='" + ads_json + '\'' +
				", android_id='" + android_id + '\'' +
				", user_agent='" + user_agent + '\'' +
				", device_key='" + device_key + '\'' +
				'}';
	}

}

/*
 * Mutable holder for the data of one share request: type, text, title, url, image path, audio url,
 * app name, mini program fields and a map of extra parameters for third-party SDKs. The type
 * constants are 1, 2 and 3, and 3 also equals TYPE_DEFAULT | TYPE_IMAGE, so type holds one of
 * these values rather than a set of flags.
 */
package com.ralsatec.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享基础信息
 *
 */
public class ShareInfo {

	/**
	 * 分享类型，分享整个应用
	 */
	public static final int TYPE_DEFAULT = 1;
	/**
	 * 分享类型，分享图片
	 */
	public static final int TYPE_IMAGE = 1 << 1;
	/**
	 * 分享类型，分享字符串
	 */
	public static final int TYPE_TEXT = 3;

	public String getAppName() {
		return appName;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public Map<String, Object> getExtra() {
		return extra;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getMiniProgramAppId() {
		return miniProgramAppId;
	}

	public String getMiniProgramPath() {
		return miniProgramPath;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 添加第三方SDK支持额外参数
	 *
	 * @param key
	 *            参数键名
	 * @param value
	 *            参数值
	 */
	public void putExtra(String key, Object value) {
		extra.put(key, value);
	}

	/**
	 * 移除添加的第三方SDK支持额外参数
	 *
	 * @param key
	 *            参数键名
	 */
	public void removeExtra(String key) {
		extra.remove(key);
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	/**
	 * Stores the given map itself, so later putExtra and removeExtra calls change the caller's
	 * map, and a null map makes both throw NullPointerException.
	 */
	public void setExtra(Map<String, Object> extra) {
		this.extra = extra;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setMiniProgramAppId(String miniProgramAppId) {
		this.miniProgramAppId = miniProgramAppId;
	}

	public void setMiniProgramPath(String miniProgramPath) {
		this.miniProgramPath = miniProgramPath;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	private String appName;

	private String audioUrl;

	private Map<String, Object> extra = new HashMap<>();

	private String imagePath;

	private String miniProgramAppId;

	private String miniProgramPath;

	private String text;

	private String title;

	/**
	 * Starts at 0, which matches none of the TYPE constants until setType is called.
	 */
	private int type;

	private String url;

	public ShareInfo() {
	}

	/**
	 * Sets only text and imagePath, so type stays 0 and extra starts as an empty HashMap.
	 */
	public ShareInfo(String text, String imagePath) {
		this.text = text;
		this.imagePath = imagePath;
	}

}

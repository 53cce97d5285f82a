/*
 * Holds a named record with separate Android and iOS URL strings, an APK package name and a
 * nullable id. The fields are plain values with getters and setters. Nothing here is checked,
 * derived or loaded from other tables, so a caller must handle a missing URL or package itself.
 */
package com.smarthome.model;

public class Monitor {

	private Long id;
	private String name;
	private String androidUrl;
	private String iosUrl;
	private String apkPackage;

	public Monitor() {
	}

	public Monitor(Long id, String name, String androidUrl, String iosUrl, String apkPackage) {
		this.id = id;
		this.name = name;
		this.androidUrl = androidUrl;
		this.iosUrl = iosUrl;
		this.apkPackage = apkPackage;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAndroidUrl() {
		return androidUrl;
	}

	public void setAndroidUrl(String androidUrl) {
		this.androidUrl = androidUrl;
	}

	public String getIosUrl() {
		return iosUrl;
	}

	public void setIosUrl(String iosUrl) {
		this.iosUrl = iosUrl;
	}

	public String getApkPackage() {
		return apkPackage;
	}

	public void setApkPackage(String apkPackage) {
		this.apkPackage = apkPackage;
	}

}

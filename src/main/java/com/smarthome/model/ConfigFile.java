/*
 * Holds a configuration file record: a nullable id, a name and a version string, set through the
 * constructor or setters without any checks.
 */
package com.smarthome.model;

public class ConfigFile {

	private Long id;
	private String name;
	private String version;

	public ConfigFile() {
	}

	public ConfigFile(Long id, String name, String version) {
		this.id = id;
		this.name = name;
		this.version = version;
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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}

/*
 * Holds a nullable id and a boxed port number; port can be null, so a caller that unboxes it must
 * check first.
 */
package com.smarthome.model;

public class Port {

	private Long id;
	private Integer port;

	public Port() {
	}

	public Port(Long id, Integer port) {
		this.id = id;
		this.port = port;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

}

/*
 * Holds a room's nullable id and name. It is Serializable with a fixed serialVersionUID, so
 * serialized copies stay readable while the fields remain compatible.
 */
package com.smarthome.model;

public class Room implements java.io.Serializable {

	private static final long serialVersionUID = -1830296251346212742L;
	private Long id;
	private String name;

	public Room() {
	}

	public Room(Long id, String name) {
		this.id = id;
		this.name = name;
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

}

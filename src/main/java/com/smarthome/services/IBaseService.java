/*
 * Empty marker interface, extended by the port, scene, security and timer services.
 */
package com.smarthome.services;

public interface IBaseService {

}

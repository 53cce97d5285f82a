/*
 * Three int codes, 1 to 3, naming device, category and property sort types.
 */
package com.smarthome.core.instruct;

public interface RoomDeviceSortConst {
	int TYPE_DEVICE = 1;
	int TYPE_CATEGORY = 2;
	int TYPE_PROPERTY = 3;

}

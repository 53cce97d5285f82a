/*
 * Supplies the ordered key names of one input panel, taken from TPDPanel constants and cached in a
 * static list on the first call.
 */
package com.smarthome.control.device;

import java.util.LinkedList;
import java.util.List;

/**
 * 智能AV输入面板(声道、喜爱、画中画、数字键、_/__、频道选择)
 */
public class TPDInputPanel {
	protected static List<String> keys;

	/**
	 * The list is built once and shared, in the order of the panel's buttons.
	 */
	public static List<String> getKeys() {
		// The list is built only on the first call, and every later call returns the same list
		// object, so a caller that changes it changes it for all callers.
		if (keys == null) {
			keys = new LinkedList<String>();
			keys.add(TPDPanel.SOUNDTRACK);
			keys.add(TPDPanel.LIKE);
			keys.add(TPDPanel.PIP);
			keys.add(TPDPanel.NUMBER_1);
			keys.add(TPDPanel.NUMBER_2);
			keys.add(TPDPanel.NUMBER_3);
			keys.add(TPDPanel.NUMBER_4);
			keys.add(TPDPanel.NUMBER_5);
			keys.add(TPDPanel.NUMBER_6);
			keys.add(TPDPanel.NUMBER_7);
			keys.add(TPDPanel.NUMBER_8);
			keys.add(TPDPanel.NUMBER_9);
			keys.add(TPDPanel.NUMBER_0);
			keys.add(TPDPanel.LOOP);
			keys.add(TPDPanel.CHOOSE);
		}
		return keys;
	}
}

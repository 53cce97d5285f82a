/*
 * Reads a comma-separated template file from the app's assets and turns each well-formed line into
 * an Instruct of type 2. Each line is parsed on its own, so a malformed line is skipped without
 * affecting the others.
 */
package com.smarthome.phone.settings2.txttemplate;

import com.smarthome.SmartHomeSDK;
import com.smarthome.model.Instruct;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TxtTemplate {

	/**
	 * 读取assets中的模板文件，每行5个以逗号分隔的字段转换为一条指令
	 * 
	 * @param filename assets中的文件名
	 * @return 指令列表，读取失败时返回已读取的部分
	 */
	public static List<Instruct> txtToInstructions(String filename) {
		List<Instruct> instructList = new ArrayList<Instruct>();
		BufferedReader bufReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(SmartHomeSDK
					.getContext().getResources().getAssets()
					.open(filename));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				// split drops trailing empty fields, so "a,b,c,d," gives four values and the line
				// is skipped, while "a,,c,d,5" gives five values with an empty second field.
				String[] values = line.split(",");
				if (values.length == 5) {
					Instruct temp = new Instruct();
					if (values[0].length() == 0) {
						values[0] = "null";
					}
					if (values[1].length() == 0) {
						values[1] = "null";
					}
					if (values[2].length() == 0) {
						values[2] = "null";
					}
					if (values[3].length() == 0) {
						values[3] = "null";
					}

					temp.setName(values[0]);
					temp.setValue(values[1]);
					temp.setQuery(values[2]);
					temp.setBack(values[3]);

					// Semicolons are removed from the delay field: "500;" becomes "500", and ";"
					// becomes empty and then the literal "null", like the other empty fields.
					String delay = values[4].replace(";", "");
					if (delay.length() == 0) {
						delay = "null";
					}
					temp.setDelay(delay);
					temp.setType(2);
					instructList.add(temp);
				}
			}
		} catch (IOException e) {
			// If the asset cannot be opened, the list comes back empty.
			e.printStackTrace();
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return instructList;
	}

}

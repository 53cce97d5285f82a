package com.smarthome.app;

import android.widget.EditText;

/**
 * @ClassName: VerifyEditTextTool
 * @Description: 校验文本框工具类
 *
 **/
public class VerifyEditTextTool {

	/**
	 * @Title: isInputNull 
	 * @Description: 判断文本框是否没有内容
	 * @param editText
	 * @return 文本框为空时返回true
	 */
	public static boolean isInputNull(EditText editText) {
		// Returns true for a null view, null text, or text that is only whitespace. For example, "
		// " counts as empty.
		boolean result = true;
		if (null != editText && null != editText.getText()) {
			String input = editText.getText().toString();
			if (null != input && !("".equals(input.trim())))
				result = false;
		}
		return result;
	}
}

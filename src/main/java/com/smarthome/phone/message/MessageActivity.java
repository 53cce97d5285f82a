package com.smarthome.phone.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;

/**
 * 显示点击推送通知时带来的消息(extra "message").
 */
public class MessageActivity extends Phonev2BaseActivity {
	private TextView mTextViewMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.push_message);
		super.onCreate(savedInstanceState);
		setTitle("消息");
		mTextViewMessage = (TextView) findViewById(R.id.message_content);
		showMessage(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showMessage(intent);
	}

	private void showMessage(Intent intent) {
		String message = intent.getStringExtra("message");
		Log.d("DIGITALHOME_PUSH", "推送消息: " + message);
		mTextViewMessage.setText(message);
	}
}

/*
 * Edits one Instruct or builds a new one, then hands it back to the launching screen as an
 * activity result instead of storing it. onCreate reads the add flag, the list position, the
 * instruction and the sibling list from the intent, and init fills the fields from the instruction
 * when one was passed. Saving strips spaces, rejects an empty or duplicate name and returns the
 * instruction with result code 401. Deleting returns the same code with an isDelete flag, so the
 * caller does the actual removal.
 */
package com.smarthome.phone.settings2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.smarthome.model.Instruct;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.util.ToastUtil;

import java.util.List;

/**
 * 编辑指令
 */
public class InstructEditActivity extends Phonev2BaseActivity implements View.OnClickListener{
	// 指令编辑
	private Button mbtnDelete, mbtnSave;
	private EditText mEditInstructionName, mEditInstructionQuery,
			mEditInstructionControl, mEditInstructionFeedback,mEditInstructionDelay;
	/**
	 * In add mode clickSave replaces this with a fresh Instruct before filling it from the fields.
	 */
	private Instruct mInstruction = null;
	private boolean isAdd = false;
	private List<Instruct> mListInstruct = null;
	/**
	 * Index in the caller's list, or -1 when the extra is absent; it is passed back unchanged so
	 * the caller can find the entry to replace or remove.
	 */
	private int mPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_instruct_edit);
		super.onCreate(savedInstanceState);
		mTheme.setText(R.string.title_activity_instruct_edit);
		isAdd = getIntent().getBooleanExtra("isAdd", false);
		mPosition = getIntent().getIntExtra("position", -1);
		mInstruction = (Instruct) getIntent().getSerializableExtra("instruction");
		mListInstruct = (List<Instruct>) getIntent().getSerializableExtra("instructList");
		init();
	}
	
	private void init() {
		mEditInstructionName = (EditText) findViewById(R.id.edit_instruction_name);
		mEditInstructionQuery = (EditText) findViewById(R.id.edit_instruction_query);
		mEditInstructionControl = (EditText) findViewById(R.id.edit_instruction_control);
		mEditInstructionFeedback = (EditText) findViewById(R.id.edit_instruction_feedback);
		mEditInstructionDelay = (EditText) findViewById(R.id.edit_instruction_delay);
		
		mbtnDelete = (Button) findViewById(R.id.btn_delete);
		mbtnSave = (Button) findViewById(R.id.btn_save);
		mbtnDelete.setOnClickListener(this);
		mbtnSave.setOnClickListener(this);
		if (mInstruction != null) {
			mEditInstructionName.setText(mInstruction.getName());
			mEditInstructionControl.setText(mInstruction.getValue());
			mEditInstructionQuery.setText(mInstruction.getQuery());
			mEditInstructionFeedback.setText(mInstruction.getBack());
			mEditInstructionDelay.setText(mInstruction.getDelay());
		}
	}
	/**
	 * 点击保存事件
	 */
	private void clickSave() {
		// Every space is removed, not only leading and trailing ones, so "a b" is saved as "ab";
		// tabs and other whitespace are kept.
		String name = mEditInstructionName.getText().toString().replace(" ", "");
		String query = mEditInstructionQuery.getText().toString().replace(" ", "");
		String control = mEditInstructionControl.getText().toString().replace(" ", "");
		String feedback = mEditInstructionFeedback.getText().toString().replace(" ", "");
		String delay = mEditInstructionDelay.getText().toString().replace(" ", "");
		if (name.length() == 0) {
			ToastUtil.showToast(this, "\u6307\u4ee4\u540d\u79f0\u4e0d\u53ef\u4e3a\u7a7a.", Gravity.CENTER);
			return;
		} else {
			// The duplicate-name check runs against the list passed in by the caller; a null list
			// skips it entirely.
			if (mListInstruct!=null) {
				for (Instruct instruct : mListInstruct) {
					// When adding, any existing instruction with the same name blocks the save.
					if (isAdd) {
						if (instruct.getName().equals(name)) {
							ToastUtil.showToast(this, "\u6307\u4ee4\u540d\u79f0\u91cd\u590d\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u6307\u4ee4\u540d\u79f0.", Gravity.CENTER);
							return;
						}
					} else {
						if (mInstruction.getName().equals(name)) {
							// 名称未修改，无需检查重复
						} else {
							// A renamed instruction is compared only with entries whose id differs
							// from its own, so its own copy in the list cannot count as a
							// duplicate.
							if (instruct.getId()!=mInstruction.getId()) {
								if (instruct.getName().equals(name)) {
									ToastUtil.showToast(this, "\u6307\u4ee4\u540d\u79f0\u91cd\u590d\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u6307\u4ee4\u540d\u79f0.", Gravity.CENTER);
									return;
								}
							}
						}
					}
				}
			}
			
			// New instructions get type 2 and the caller's deviceId extra, which defaults to 0
			// when absent.
			if (isAdd) {
				Long id = getIntent().getLongExtra("deviceId", 0L);
				mInstruction = new Instruct();
				mInstruction.setType(2);
				mInstruction.setDevice_id(id);
			}
			mInstruction.setName(name);
			mInstruction.setValue(control);
			mInstruction.setQuery(query);
			mInstruction.setBack(feedback);
			mInstruction.setDelay(delay);
			Intent intent = new Intent();
			intent.putExtra("isAdd", isAdd);
			intent.putExtra("position", mPosition);
			intent.putExtra("instruction", mInstruction);
			// The caller tells an add from an edit by the isAdd extra and uses position to place
			// the returned instruction.
			setResult(401, intent);
			finish();
			// The transition is set after finish so that it applies to this screen's exit.
			overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
		}
	}

	/**
	 * 点击删除按钮事件
	 */
	private void clickDelete() {
		// Nothing is changed in storage here; the instruction and position go back flagged with
		// isDelete.
		Intent intent = new Intent();
		intent.putExtra("isDelete", true);
		intent.putExtra("position", mPosition);
		intent.putExtra("instruction", mInstruction);
		setResult(401, intent);
		finish();
		overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			clickDelete();
			break;
		case R.id.btn_save:
			clickSave();
			break;
		default:
			break;
		}
		// The base class still receives every click after the local handling.
		super.onClick(v);
	}

}

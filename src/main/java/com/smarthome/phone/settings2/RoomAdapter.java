/*
 * Lists rooms and offers per-room actions through dialogs that change the adapter's own list in
 * place. getView binds each room's name and wires its edit button to open RoomEditActivity with
 * the position and the room. In selection mode, tapping a name returns that room as the result of
 * the hosting RoomSettingActivity. showOperate opens a menu that leads either to a rename dialog
 * with a duplicate check or to a delete confirmation. Both change only the in-memory data and call
 * notifyDataSetChanged; a rename also messages the host's handler. The selection and rename paths
 * cast the context to RoomSettingActivity.
 */
package com.smarthome.phone.settings2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smarthome.model.Room;
import com.smarthome.phone.R;
import com.smarthome.phone.adapter.AbstractAdapter;
import com.smarthome.phone.widget.DialogFactory;

import java.util.List;

public class RoomAdapter extends AbstractAdapter<Room> {
	/**
	 * Rows bound while this is true get a name listener that picks the room instead of editing it.
	 */
	private boolean isRoomSelected = false;

	public RoomAdapter(Context context) {
		super(context);
	}

	public boolean isRoomSelected() {
		return isRoomSelected;
	}

	public void setRoomSelected(boolean isRoomSelected) {
		this.isRoomSelected = isRoomSelected;
	}

	/**
	 * 点击删除房间按钮
	 * 
	 * @param position
	 */
	private void clickDeletebtn(final int position,final Room room) {
		TextView contentView = (TextView) inflate(R.layout.dialog_content_msg);
		contentView.setText(context.getString(R.string.room_msg_confirm_delete));
		DialogFactory.showDialog(context, null, contentView, context.getString(R.string.confirm), new DialogFactory.OnButtonClickListener(){
			@Override
			public boolean onClick(AlertDialog dialog) {
				// Removes by the position captured when the menu opened, then refreshes the list;
				// no storage is touched here.
				data.remove(position);
				notifyDataSetChanged();
				return true;
			}
		}, context.getString(R.string.cancle), new DialogFactory.OnButtonClickListener(){
			@Override
			public boolean onClick(AlertDialog dialog) {
				return true;
			}
		});
	}

	/**
	 * 点击修改房间按钮
	 * 
	 * @param position
	 */
	private void clickModifybtn(final int position,final Room room) {
		final Dialog dialog = new Dialog(context);
		dialog.show();
		// A transparent ColorDrawable replaces the window background so only the custom layout
		// shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.dialog_room_act);
		TextView title = (TextView) dialog.findViewById(R.id.txt_title);
		title.setText(R.string.room_name_edit);
		final EditText editName = (EditText) dialog.findViewById(R.id.edit_name);
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		final Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
		editName.setText(room.getName());
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断房间名称是否重复
				String newName = editName.getText().toString().replace(" ", "");
				// Only a changed name is checked and applied; the same name, or a room whose name
				// is null, just closes the dialog. Spaces are stripped first, so " A B " becomes
				// "AB".
				if(room.getName() != null && !room.getName().equals(newName)){
					List<Room> roomList = RoomAdapter.this.getAll();
					// The loop compares against every room in the adapter, including this one, but
					// this room's name already differs from newName, so it cannot match.
					for(Room temp : roomList){
						if(newName != null && newName.equals(temp.getName())){
							Toast.makeText(context, R.string.room_name_isexist, Toast.LENGTH_LONG).show();
							return;
						}
					}
					// The Room object is changed in place and written back at the same position;
					// after the dialog closes, the host's handler is sent message 1.
					room.setName(newName);
					data.set(position, room);
					notifyDataSetChanged();
					
					dialog.dismiss();
					
					((RoomSettingActivity) context).mHandler.sendEmptyMessage(1);
				}else{
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * 显示弹出的操作对话框
	 * 
	 * @param position
	 */
	private void showOperate(final int position,final Room room) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// The dialog is shown before its window content is set, so the custom pop_room_setting
		// layout replaces the default AlertDialog content.
		dialog.show();

		dialog.getWindow().setContentView(R.layout.pop_room_setting);

		LinearLayout layoutEdit = (LinearLayout) dialog.findViewById(R.id.layout_modify);
		final LinearLayout layoutDelete = (LinearLayout) dialog.findViewById(R.id.layout_delete);

		layoutEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu closes before the follow-up dialog opens, which receives the same
				// position and room.
				dialog.dismiss();
				clickModifybtn(position,room);
			}
		});

		layoutDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				clickDeletebtn(position,room);

			}
		});
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// position and room are final so that the listeners created below capture this row's
		// values.
		final Room room = getItem(position);
		TagHolder holder = null;
		if (convertView == null) {
			convertView = inflate(R.layout.adapter_room);

			holder = new TagHolder();
			holder.mtxtRoom = (TextView) convertView.findViewById(R.id.txt_room_name);
			holder.mbtnEdit = (ImageButton) convertView.findViewById(R.id.btn_edit);
			convertView.setTag(holder);
		} else {
			holder = (TagHolder) convertView.getTag();
		}
		holder.mtxtRoom.setText(room.getName());
		// A new listener is set on every bind, so a recycled row always opens the room it
		// currently shows.
		holder.mbtnEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RoomEditActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("room", room);
				context.startActivity(intent);
			}
		});
		if (isRoomSelected) {
			holder.mtxtRoom.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectRoom(room);
				}
			});
		}
		return convertView;
	}

	private void selectRoom(Room room) {
		Intent intent = new Intent();
		// The room goes back to whoever started the host activity under the key selectedRoom with
		// result code 201, and the host then finishes with the slide transition.
		intent.putExtra("selectedRoom", room);
		((RoomSettingActivity) context).setResult(201, intent);
		((RoomSettingActivity) context).finish();
		((RoomSettingActivity) context).overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
	}

	class TagHolder {
		TextView mtxtRoom;
		ImageButton mbtnEdit;
	}
}

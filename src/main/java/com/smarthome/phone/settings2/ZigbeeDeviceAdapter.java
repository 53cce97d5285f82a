/*
 * Shows one row per SettingDevice in the Zigbee device list and wires each row to three actions.
 * Tapping the detail area opens CommandDeviceEditActivity for result code 100, passing the row
 * position, the device and the whole list. Tapping the identify area queues an identify command
 * built from the device's category and number. A long press offers a rebind for some categories,
 * and a confirmed rebind posts a fresh SettingDevice to the host activity's handler, so the
 * adapter's context must be a ZigbeeNetWorkMainActivity.
 */
package com.smarthome.phone.settings2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smarthome.core.controlcenter.CentralAdministration;
import com.smarthome.core.instruct.bw.InstructionUtil;
import com.smarthome.core.instruct.bw.ProxyInstructionUtil;
import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;
import com.smarthome.phone.adapter.AbstractAdapter;
import com.smarthome.phone.widget.DialogFactory;

import java.io.Serializable;

/**
 * ZigbeeDeviceAdapter zigbee设备适配器
 */
public class ZigbeeDeviceAdapter extends AbstractAdapter<SettingDevice> {

	/**
	 * Used for the rebind toast; the other methods use the context field inherited from
	 * AbstractAdapter.
	 */
	private Context mContext;

	public ZigbeeDeviceAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * getView 加载的列表布局文件 adapter_zigbee_device
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SettingDevice settingDevice = getItem(position);
		final SmartControlDevice device = settingDevice
				.getSmartControlDevice();

		TagHolder holder;
		// A new row is inflated only when there is no recycled view; the holder stored as the tag
		// saves repeated findViewById calls.
		if (convertView == null) {
			convertView = inflate(R.layout.adapter_zigbee_device);
			holder = new TagHolder();

			holder.txtIndex = (TextView) convertView
					.findViewById(R.id.txt_index);
			holder.txtDeviceType = (TextView) convertView
					.findViewById(R.id.txt_device_type);
			holder.txtDeviceName = (TextView) convertView
					.findViewById(R.id.txt_device_name);
			holder.txtDeviceId = (TextView) convertView
					.findViewById(R.id.txt_device_id);
			holder.txtDeviceLocation = (TextView) convertView
					.findViewById(R.id.txt_device_location);
			holder.imgView = (ImageView) convertView.findViewById(R.id.image);
			holder.layoutIdendify = (LinearLayout) convertView
					.findViewById(R.id.layout_identify);
			holder.layoutDetail = (RelativeLayout) convertView
					.findViewById(R.id.layout_detail);
			convertView.setTag(holder);
		} else {
			holder = (TagHolder) convertView.getTag();
		}

		// 若为新添加的设备，则列表中设备显示为红色
		int labelColor = Color.RED;
		int contentColor = Color.BLACK;
		// Both branches set every label because rows are recycled, and setting only the red case
		// would leave a reused row red.
		if (settingDevice.isNew()) {
			holder.txtIndex.setTextColor(labelColor);
			holder.txtDeviceType.setTextColor(labelColor);
			holder.txtDeviceName.setTextColor(labelColor);
			holder.txtDeviceId.setTextColor(labelColor);
			holder.txtDeviceLocation.setTextColor(labelColor);
		} else {
			holder.txtIndex.setTextColor(contentColor);
			holder.txtDeviceType.setTextColor(contentColor);
			holder.txtDeviceName.setTextColor(contentColor);
			holder.txtDeviceId.setTextColor(contentColor);
			holder.txtDeviceLocation.setTextColor(contentColor);
		}

		// The displayed index is 1-based, so position 0 shows "1".
		holder.txtIndex.setText(String.valueOf(position + 1));
		// Shows the category and property joined by a slash, for example category "A" and property
		// "B" give "A/B".
		holder.txtDeviceType
				.setText(String.valueOf(device.getCategory()) + "/"
						+ device.getProperty());
		holder.txtDeviceName.setText(device.getName());
		holder.txtDeviceId.setText("ID: " + device.getNumber());
		holder.txtDeviceLocation.setText(settingDevice.getRoomName());
		// Listeners are reassigned on every bind because they capture this row's position and
		// device, and a recycled view would otherwise act on an old row.
		holder.layoutDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoDeviceEditPage(position, settingDevice);
			}
		});

		holder.layoutIdendify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The command is built fresh on each tap, and 250 is passed as it stands to the
				// control task queue.
				CentralAdministration.getServer().addDeviceControlTask(
						createIdenfifyCmd(device), 250);
			}
		});

		holder.layoutIdendify
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// Only the three listed categories qualify, and the TTL category qualifies
						// only when the device number ends in "15"; every other device gets a
						// toast.
						if ("多功能控制器".equals(device.getCategory())
								|| "数据透传模块".equals(device.getCategory())
								|| ("zigbee转TTL".equals(device.getCategory()) && device
										.getNumber().endsWith("15"))) {
							showAgainBindDialog(position);
						} else {
							Toast.makeText(mContext, "该类设备不可再次绑定...", Toast.LENGTH_SHORT).show();
						}
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});

		return convertView;
	}

	/**
	 * showAgainBindDialog 对话框提示确认再次绑定
	 */
	private void showAgainBindDialog(final int position) {
		TextView contentView = (TextView) LayoutInflater.from(context).inflate(
				R.layout.dialog_content_msg, null);
		contentView.setText(context.getString(R.string.again_bind_this_device));
		DialogFactory.showDialog(context, null, contentView,
				context.getString(R.string.confirm),
				new DialogFactory.OnButtonClickListener() {

					@Override
					public boolean onClick(AlertDialog dialog) {
						deviceAgainBind(position);
						return true;
					}
				}, context.getString(R.string.cancle),
				new DialogFactory.OnButtonClickListener() {
					@Override
					public boolean onClick(AlertDialog dialog) {
						return true;
					}
				});
	}

	/**
	 * deviceAgainBind 设备再次绑定
	 */
	private void deviceAgainBind(int position) {
		// The replacement device keeps the number, category, property and value of the row, while
		// the name, port, manufacturer and priority are reset to fixed values.
		SmartControlDevice devc = new SmartControlDevice();
		devc.setNumber(getItem(position).getSmartControlDevice().getNumber());
		devc.setCategory(getItem(position).getSmartControlDevice().getCategory());
		devc.setProperty(getItem(position).getSmartControlDevice().getProperty());
		devc.setName("");
		devc.setManufactor("baiwei");
		devc.setPort(0);
		devc.setValue(getItem(position).getSmartControlDevice().getValue());
		devc.setPriority("FFFFFFFFFFFFF");
		
		// The empty room name and isNew true mark it as a new device, so the list shows it in red.
		SettingDevice setDev = new SettingDevice(devc, "", true);
		
		// Message code 5 carries the new SettingDevice as msg.obj; the cast fails if the adapter
		// was built with any other context.
		Message msg = ((ZigbeeNetWorkMainActivity)context).mHandler.obtainMessage(5);
		msg.obj = setDev;
		((ZigbeeNetWorkMainActivity)context).mHandler.sendMessage(msg);
	}

	/**
	 * gotoDeviceEditPage 跳转到zigbee编辑页
	 */
	private void gotoDeviceEditPage(int position, SettingDevice settingDevice) {
		Intent intent = new Intent(context, CommandDeviceEditActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("device", settingDevice);
		// The whole list travels as a Serializable extra along with the row position and the
		// device, so the edit page sees every device.
		intent.putExtra("list", (Serializable) getAll());
		((ZigbeeNetWorkMainActivity) context).startActivityForResult(intent,
				100);
	}

	/**
	 * 生成设备识别指令
	 */
	private String createIdenfifyCmd(SmartControlDevice device) {
		// The device number gets "05" appended; for example, number "1A2B" is passed as "1A2B05",
		// together with "0F" and the hex type of its category.
		String zigbeeCmd = InstructionUtil.createControlInstruction("0F",
				DeviceUtils.getDeviceHexType(device.getCategory()),
				device.getNumber() + "05");
		// The Zigbee instruction is then wrapped by ProxyInstructionUtil, with "00" and "01" as
		// the leading arguments.
		String finalCmd = ProxyInstructionUtil.createIns("00", "01", zigbeeCmd);
		return finalCmd;
	}

	/**
	 * showOperation 显示操作弹窗-暂时不用
	 */
	private void showOperation(final int position, final SettingDevice settingDevice) {
		// Offers edit and replace options; edit closes the dialog and opens the same edit page as
		// tapping the detail area.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		dialog.getWindow().setContentView(R.layout.pop_device_operation);
		LinearLayout layoutReplace = (LinearLayout) dialog
				.findViewById(R.id.layout_device_replace);
		LinearLayout layoutEdit = (LinearLayout) dialog
				.findViewById(R.id.layout_device_edit);

		layoutEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				gotoDeviceEditPage(position, settingDevice);
			}
		});

		layoutReplace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * ViewHolder 设备类型列表行定义
	 */
	class TagHolder {
		/**
		 * One holder per row view, stored as its tag and filled once when the row is inflated.
		 */
		TextView txtIndex;
		TextView txtDeviceType;
		TextView txtDeviceName;
		TextView txtDeviceId;
		TextView txtDeviceLocation;
		ImageView imgView;
		LinearLayout layoutIdendify;
		RelativeLayout layoutDetail;
	}

}

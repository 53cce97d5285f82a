/*
 * A demonstration security screen: it loads sample sensors from a bundled JSON asset and lets the
 * user arm or disarm zones and sensors in a list. Each onResume shows the loading state and starts
 * LoadSensorsTask. The task fills mSecurityDeviceList off the main thread, then rebuilds the
 * adapter's rows and switches to the list or to the no-data view. SecurityListviewAdapter flattens
 * zones, an optional divider row and devices into one list of SecurityItem wrappers. The
 * background parse and the adapter rebuild share mSecurityDeviceList and both lock on it. The row
 * controls write changes straight into the zone and device objects the rows wrap.
 */
package com.smarthome.phone.demonstrate;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.smarthome.model.SecurityDevice;
import com.smarthome.model.SecurityZone;
import com.smarthome.phone.R;
import com.smarthome.phone.security.SecurityIconUtil;
import com.smarthome.phone.util.FileUtil;
import com.smarthome.phone.util.ToastUtil;
import com.smarthome.phone.widget.DialogFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DemoSecurityFragment extends SherlockFragment {
    private ListView mListViewSecurity;
    private TextView mBtnDisarming;
    private View mViewLoading;
    private View mViewNodata;
    private List<SecurityZone> mSecurityZoneList = new ArrayList<SecurityZone>();
    private List<SecurityDevice> mSecurityDeviceList = new ArrayList<SecurityDevice>();
    private SecurityListviewAdapter mSecurityListviewAdapter;
    private LayoutInflater mInflater;
    /**
     * Holds the sensor settings dialog currently shown, so a new one can dismiss it first.
     */
    private AlertDialog mDialog = null;
    /**
     * A row model that wraps either a zone or a sensor. The divider row is built without setters,
     * so it keeps type 0 and no wrapped object.
     */
    private class SecurityItem {
        public static final int TYPE_DEVICE = 2;
        /**
         * Zone is 1 and device is 2, so the divider row's default of 0 matches neither.
         */
        public static final int TYPE_ZONE = TYPE_DEVICE - 1;
        
        private String name;
        private int type;
        private long table_id; // including: zone table id, sensor table id
        /**
         * Resource id of the icon; 0 means getIcon has not resolved it yet.
         */
        private int icon;
        private Object virtualDevice; // zone or sensor
        
        public SecurityItem() {
        }
        
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public int getType() {
            return type;
        }
        public void setType(int type) {
            this.type = type;
        }
        public long getTable_id() {
            return table_id;
        }
        public void setTable_id(long table_id) {
            this.table_id = table_id;
        }

        /**
         * Resolves the icon on the first call from the wrapped object's numeric type string, then
         * returns the cached id. Any type other than TYPE_ZONE is treated as a sensor. getView
         * never calls this for the divider row, because that row is caught by the mDividerPosition
         * check first. Integer.parseInt throws NumberFormatException if the type string is not an
         * integer, such as the empty string that optString returns for a missing key.
         */
        public int getIcon() {
            if (icon != 0) {
                return icon;
            } else {
                if (type == TYPE_ZONE) {
                    SecurityZone zone = (SecurityZone) virtualDevice;
                    int typeIndex = Integer.parseInt(zone.getType());
                    icon = SecurityIconUtil.getZoneIconResId(typeIndex);
                } else {
                    SecurityDevice sensor = (SecurityDevice) virtualDevice;
                    int typeIndex = Integer.parseInt(sensor.getSensorType());
                    icon = SecurityIconUtil.getSensorIconResId(typeIndex);
                }
                return icon;
            }
        }

        public Object getVirtualDevice() {
            return virtualDevice;
        }

        public void setVirtualDevice(Object virtualDevice) {
            this.virtualDevice = virtualDevice;
        }
    }
    
    private class SecurityListviewAdapter extends BaseAdapter {
        // index of the divider item between zones and devices
        private int mDividerPosition = -1;
        /**
         * The flattened rows that getCount and getView index into, rebuilt from scratch by
         * dataUpdate.
         */
        private List<SecurityItem> mSecurityItems = new ArrayList<SecurityItem>();
        
        class ViewHolder {
            View content; // layout contains the following components
            ImageView divider;
            View listViewDivider;
            ImageView mImageViewIcon;
            ImageView mImageViewAlarm;
            TextView mBtnName;
            CheckedTextView mChkTextViewState;
        }
        
        SecurityListviewAdapter() {
        }
        
        /**
         * Rebuilds the rows in order: zones, then a divider, then devices. Example: 3 zones and 2
         * devices give zones at 0 to 2, the divider at 3 and devices at 4 and 5, so getCount
         * returns 6.
         */
        public void dataUpdate() {
            mSecurityItems.clear();
            for (SecurityZone zone : mSecurityZoneList) {
                SecurityItem zoneItem = new SecurityItem();
                zoneItem.setName(zone.getName());
                zoneItem.setType(SecurityItem.TYPE_ZONE);
                zoneItem.setVirtualDevice(zone);
                mSecurityItems.add(zoneItem);
            }

            // Locks the device list so this loop does not run while readSensorFromAssets is
            // clearing or refilling it on the background thread.
            synchronized (mSecurityDeviceList) {
            int zoneSize = mSecurityZoneList.size();
            // A divider is added only when both sections have entries, and it sits at the index
            // equal to the zone count.
            if ((zoneSize > 0) && (mSecurityDeviceList.size() > 0)) {
                mDividerPosition = zoneSize;
                mSecurityItems.add(new SecurityItem()); // divider
            }

            for (SecurityDevice device : mSecurityDeviceList) {
                SecurityItem deviceItem = new SecurityItem();
                deviceItem.setName(device.getSensorName());
                deviceItem.setType(SecurityItem.TYPE_DEVICE);
                deviceItem.setVirtualDevice(device);
                mSecurityItems.add(deviceItem);
            }
            }
            // Tells the ListView to redraw from the rebuilt rows.
            notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            return mSecurityItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertview, ViewGroup container) {
            ViewHolder viewHolder;
            // Inflates a new row and caches its child views in a holder only when there is no
            // recycled view; otherwise it reuses the holder stored in the tag.
            if (convertview == null) {
                viewHolder = new ViewHolder();
                convertview = mInflater.inflate(
                        R.layout.security_fragment_listview_item, null);
                viewHolder.divider = (ImageView) convertview.findViewById(R.id.item_divider);
                viewHolder.listViewDivider = convertview.findViewById(R.id.listview_divider);
                viewHolder.content = convertview.findViewById(R.id.item_content);
                viewHolder.mImageViewIcon = (ImageView) convertview.findViewById(R.id.imageview_icon);
                viewHolder.mImageViewAlarm = (ImageView) convertview.findViewById(R.id.imageview_alarm);
                viewHolder.mBtnName = (TextView) convertview.findViewById(R.id.btn_security_name);
                viewHolder.mChkTextViewState = (CheckedTextView) convertview.findViewById(R.id.checkedtextview_security);
                convertview.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertview.getTag();
            }

            // Example: with 3 zones the divider is at 3, so position 2 hides its separator line.
            // The check mDividerPosition > 0 leaves all separators visible when there is no
            // divider.
            if ((mDividerPosition > 0) && (position == (mDividerPosition - 1))) { // the last zone before the divider
                viewHolder.listViewDivider.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.listViewDivider.setVisibility(View.VISIBLE);
            }
            
            // The divider row shows only the divider image and hides all item content.
            if (position == mDividerPosition) {
                viewHolder.divider.setVisibility(View.VISIBLE);
                viewHolder.content.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.GONE);
                viewHolder.content.setVisibility(View.VISIBLE);
                
                // Visibility, state and listeners are set on every bind, because a recycled view
                // still holds whatever a previous row gave it.
                final SecurityItem item = mSecurityItems.get(position);
                viewHolder.mImageViewIcon.setImageResource(item.getIcon());
                viewHolder.mBtnName.setText(item.getName());
                if (item.getType() == SecurityItem.TYPE_DEVICE) {
                    final SecurityDevice device = (SecurityDevice) item.getVirtualDevice();
                    if (device.getAlarmed()) {
                        viewHolder.mImageViewAlarm.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mImageViewAlarm.setVisibility(View.GONE);
                    }
                    // For sensors the check mark follows device.getIsAlarm(), and the alarm icon
                    // shows only while getAlarmed() is true.
                    viewHolder.mChkTextViewState.setChecked(device.getIsAlarm());
                    viewHolder.mBtnName.setBackgroundResource(R.drawable.slc_btn_sensor);
                    viewHolder.mBtnName.setClickable(true);
                    // Tapping a sensor name opens a dialog for editing its signal source and its
                    // 24h flag.
                    viewHolder.mBtnName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            View content = mInflater.inflate(R.layout.security_fragment_diaglog_content, null);
                            final Spinner spinner = (Spinner) content.findViewById(R.id.spinner_signal_source);
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                    R.layout.spinner_item, R.id.textview_name, getActivity().getResources().getStringArray(R.array.signal_source));
                            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            spinner.setAdapter(adapter);
                            // The stored signal string is used as the spinner index, so "1"
                            // selects the second entry of the signal_source array.
                            spinner.setSelection(Integer.parseInt(device.getSensorSignal()));
                            final CheckBox chkbox = (CheckBox)content.findViewById(R.id.chkbox_24h);
                            chkbox.setChecked(device.getSensor24h());
                            
                            DialogFactory.OnButtonClickListener okListener = new DialogFactory.OnButtonClickListener() {
                                @Override
                                public boolean onClick(AlertDialog dialog) {
                                    // The chosen index is stored back as a string, which keeps the
                                    // same format that the setSelection call reads.
                                    int mode = spinner.getSelectedItemPosition();
                                    device.setSensorSignal(String.valueOf(mode));
                                    device.setSensor24h(chkbox.isChecked());
                                    return true;
                                }
                            };
                            DialogFactory.OnButtonClickListener cancelListener = new DialogFactory.OnButtonClickListener() {
                                @Override
                                public boolean onClick(AlertDialog dialog) {
                                    return true;
                                }
                            };
                            // Dismisses any dialog still open before showing the new one, so
                            // mDialog refers to only one dialog.
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            mDialog = DialogFactory.showDialog(getActivity(), item.getName(),
                                    content, getString(R.string.save), okListener,
                                    getString(R.string.cancle), cancelListener);
                        
                        }
                    });
                    viewHolder.mChkTextViewState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckedTextView chkbox = (CheckedTextView)v;
                            boolean curState  = chkbox.isChecked();
                            // A checked 24h sensor cannot be unchecked from here: a toast explains
                            // why and the state stays as it was.
                            if (device.getSensor24h() && curState) {
                                ToastUtil.showToast(getActivity(),
                                        getActivity().getResources().getString(R.string.security_tip_24h_disarming));
                            } else {
                                if (curState) { // disarming clears the alarmed state
                                    device.setAlarmed(false);
                                    // Redraws the list so this row's alarm icon disappears at
                                    // once.
                                    notifyDataSetChanged();
                                }
                                // Toggles first, then saves the new check state to the device, so
                                // the model matches what is shown.
                                chkbox.toggle();
                                device.setIsAlarm(chkbox.isChecked());
                            }
                        }
                    });
                } else {
                    final SecurityZone zone = (SecurityZone) item.getVirtualDevice();
                    viewHolder.mImageViewAlarm.setVisibility(View.GONE);
                    viewHolder.mChkTextViewState.setChecked(zone.getState());
                    // Zone names get no background and do not respond to clicks; only the check
                    // control toggles zone.getState().
                    viewHolder.mBtnName.setBackgroundDrawable(null);
                    viewHolder.mBtnName.setClickable(false);
                    viewHolder.mChkTextViewState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckedTextView chkbox = (CheckedTextView)v;
                            chkbox.toggle();
                            zone.setState(chkbox.isChecked());
                        }
                    });
                }
            }
            return convertview;
        }
        
    }
    
    /**
     * Parses the asset in the background, then updates the views from onPostExecute on the main
     * thread.
     */
    private class LoadSensorsTask extends AsyncTask<Integer, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Integer... params) {
            readSensorFromAssets();
            // Reports success when either list has entries; the result picks which view
            // onPostExecute shows.
            if (((mSecurityZoneList != null)
                    && (mSecurityZoneList.size() != 0))
                || ((mSecurityDeviceList != null)
                    && (mSecurityDeviceList.size() != 0))) {
                return true;
            } else {
                return false;
            }
        }
        
        protected void onPostExecute(Boolean param) {
            if (param) {
                // Rows are rebuilt only after parsing has finished, so the adapter reads the
                // complete list.
                mSecurityListviewAdapter.dataUpdate();
                showSecurityView();
            } else {
                showNoDataView();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.security_fragment, null);
        
        mListViewSecurity = (ListView)view.findViewById(R.id.listview_security);
        mSecurityListviewAdapter = new SecurityListviewAdapter();
        mListViewSecurity.setAdapter(mSecurityListviewAdapter);
        // Rows do not react to list clicks; interaction goes through the name and check views
        // inside each row.
        mListViewSecurity.setClickable(false);
        
        mBtnDisarming = (TextView) view.findViewById(R.id.btn_security_disarming);
        mBtnDisarming.setClickable(true);

        mViewLoading = view.findViewById(R.id.security_loading);
        mViewNodata = view.findViewById(R.id.security_no_data);
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        showLoadingView();
        // Runs on every resume, so the sensors are read again from the asset, and device objects
        // edited in the list are replaced by fresh ones.
        new LoadSensorsTask().execute();
    }
    
    /**
     * Each show method makes exactly one of the list, loading and no-data views visible. INVISIBLE
     * keeps the list and the disarm button in the layout while they are hidden.
     */
    private void showSecurityView() {
        mListViewSecurity.setVisibility(View.VISIBLE);
        mBtnDisarming.setVisibility(View.VISIBLE);
        
        mViewLoading.setVisibility(View.GONE);
        mViewNodata.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        mViewLoading.setVisibility(View.VISIBLE);
        
        mListViewSecurity.setVisibility(View.INVISIBLE);
        mBtnDisarming.setVisibility(View.INVISIBLE);
        mViewNodata.setVisibility(View.GONE);
    }
    
    private void showNoDataView() {
        mViewNodata.setVisibility(View.VISIBLE);
        
        mListViewSecurity.setVisibility(View.INVISIBLE);
        mBtnDisarming.setVisibility(View.INVISIBLE);
        mViewLoading.setVisibility(View.GONE);
    }

    private void readSensorFromAssets() {
        try {
            // Reads the bundled sample file; reading or parsing failures are caught at the end of
            // the method.
            InputStream istream = getActivity().getAssets().open("demo_security.json");
            String content = FileUtil.readFile(istream);

            SecurityDevice sensor;
            synchronized (mSecurityDeviceList) {
            // The lock is held for the whole clear-and-parse, so dataUpdate waits until the list
            // is complete.
            mSecurityDeviceList.clear();
            JSONArray sensorJA = new JSONArray(content);
            JSONObject sensorJO;
            for (int i = 0; i < sensorJA.length(); i++) {
                sensorJO = sensorJA.optJSONObject(i);
                sensor = new SecurityDevice();
                sensor.setSensorName(sensorJO.optString("sensorName"));
                sensor.setSensorMac(sensorJO.optString("sensorMac"));
                sensor.setSensorType(sensorJO.optString("sensorType"));
                sensor.setSensorSignal(sensorJO.optString("sensorSignal"));
                // Only "1" means true; any other value, including the empty string from a missing
                // key, gives false.
                sensor.setSensor24h(sensorJO.optString("sensor24h").equals("1"));
                sensor.setCtrlValue(sensorJO.optString("ctrlValue"));
                // Unlike optString, getString throws JSONException when the key is missing; the
                // catch below then stops the loop and leaves only the sensors parsed so far.
                sensor.setMinValue(sensorJO.getString("minValue"));
                sensor.setMaxValue(sensorJO.getString("maxValue"));
                sensor.setAlarmName(sensorJO.optString("alarmName"));
                sensor.setAlarmMac(sensorJO.optString("alarmMac"));
                sensor.setAlarmType(sensorJO.optString("alarmType"));
                sensor.setAlarmTime(sensorJO.optString("alarmTime"));
                sensor.setIsElectronic(sensorJO.optString("isElectronic"));
                sensor.setIsAlarm(sensorJO.optString("isAlarm").equals("1"));
                sensor.setAlarmMsg(sensorJO.optString("alarmMsg"));
                sensor.setPowerMsg(sensorJO.optString("powerMsg"));
                // Every loaded sensor starts with no alarm raised, whatever the asset says.
                sensor.setAlarmed(false);
                mSecurityDeviceList.add(sensor);
            }
            }
        } catch (Exception e) {
            // After a failure the method returns normally, and the task decides from whatever the
            // lists contain by then.
            e.printStackTrace();
        }

    }

}

/*
 * Searches the network for gateways, lists them as selectable rows and returns the chosen
 * gateway's address, port and serial to the caller. onCreate shows a progress view and calls
 * searchGateway. Its ProcessIP callbacks post setupView to the UI thread with either the found
 * list or null on timeout. setupView fills four index-aligned lists, setSelectedItem keeps one
 * button checked across them, and saveData uses the checked button's ID as an index into
 * mGateways.
 */
package com.smarthome.phone.settings;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.smarthome.core.network.GatewayInfo;
import com.smarthome.core.network.ProcessIP;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchGatewayActivity extends Phonev2BaseActivity {
	
	/**
	 * mGateways and the three view lists below are parallel, so index i in each refers to the same
	 * row; setupView clears and rebuilds all four together.
	 */
	private ArrayList<Gateway> mGateways = new ArrayList<Gateway>();
	private ArrayList<RadioButton> mListRadioBtns= new ArrayList<RadioButton>();
	private ArrayList<TextView> mSnTextViewList = new ArrayList<TextView>();
	private ArrayList<TextView>	mIpTextViewList = new ArrayList<TextView>();
	private ProcessIP mProcessIP;
	private View mViewResult;
	private View mViewNoResult;
	private View mViewSearching;
	private LinearLayout mLinearLayoutGateways;
	private WifiManager.MulticastLock multicastLock = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.login_search_gateway_activity);
		super.onCreate(savedInstanceState);
		mViewResult = findViewById(R.id.llayout_result);
		mViewNoResult = findViewById(R.id.llayout_no_result);
		mViewSearching = findViewById(R.id.progressbar_searching);
		mViewResult.setVisibility(View.INVISIBLE);
		mViewNoResult.setVisibility(View.INVISIBLE);
		mViewSearching.setVisibility(View.VISIBLE);
		searchGateway();
		
	}
	
	@Override
	protected void onDestroy() {
		if(mProcessIP != null){
			mProcessIP.stopProcess();
		}
		super.onDestroy();
	}
	
	/**
	 * Any running search is stopped first so that only one ProcessIP feeds these views at a time.
	 */
	public void searchGateway(){
		if(mProcessIP != null){
			mProcessIP.stopProcess();
		}
		
		mProcessIP = new ProcessIP(false);
		mProcessIP.registerNetworkCallback(new ProcessIP.NetworkInfoCallback() {

			@Override
			public void receiveData(String data) {
			}

			@Override
			public void addressInfoCallback(final List<GatewayInfo> gateways) {
				//得到搜索结果
				Log.d("DIGITALHOME_LOGIN", "搜索网关成功！");
				// The callback may arrive off the main thread, so the view update is posted with
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						setupView(gateways);
					}
				});
			}

			@Override
			public void findIpAndPortSocketTimeOut(IOException io) {
				Log.d("DIGITALHOME_LOGIN", "搜索网关超时！");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setupView(null);
					}
				});
				
			}});
		
		mProcessIP.start();
		
	}
	
	private void setupView(List<GatewayInfo> gateways){
		mViewSearching.setVisibility(View.GONE);
		// A null list means the search timed out. If an earlier result already listed gateways
		// they stay on screen; otherwise the no-result view is shown.
		if(gateways == null){
			if(mGateways.size() == 0){
				//搜索超时，未找到网关
				mViewResult.setVisibility(View.INVISIBLE);
				mViewNoResult.setVisibility(View.VISIBLE);
			}
			return ;
		}
		if(gateways.size() == 0){
			//没找到网关
			mViewNoResult.setVisibility(View.VISIBLE);
			return ;
		}
		
		//添加获取到的网关和布局
		mGateways.clear();
		mListRadioBtns.clear();
		mSnTextViewList.clear();
		mIpTextViewList.clear();
		for(GatewayInfo info : gateways){
			Gateway g = new Gateway("网关1",info.getIp(),info.getPort(),info.getSn());
			mGateways.add(g);
		}
		
		mLinearLayoutGateways = (LinearLayout) findViewById(R.id.linearLayout);
		mLinearLayoutGateways.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		int index = 0;
		for(Gateway gateway : mGateways){
			View child = inflater.inflate(R.layout.login_search_gateway_item, null);
			RadioButton rBtn = (RadioButton) child.findViewById(R.id.radiobtn);
			// The ID is the zero-based position that saveData uses to index mGateways, while the
			// label is one-based: the first row gets ID 0 and the text "网关1".
			rBtn.setId(index);
			rBtn.setText("网关" + ++index);
			mListRadioBtns.add(rBtn);
			// The rows are not in a RadioGroup, so a newly checked button calls setSelectedItem to
			// uncheck the others; unchecked events are ignored.
			rBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						Log.d("DIGITALHOME_LOGIN", buttonView.getId()+ "isChecked!");
						setSelectedItem(buttonView.getId());
					}
				}
			});
			
			TextView ipText = (TextView) child.findViewById(R.id.tv_ip_port);
			TextView snText = (TextView) child.findViewById(R.id.tv_sn);
			mIpTextViewList.add(ipText);
			mSnTextViewList.add(snText);
			
			ipText.setText(gateway.ip);
			// Only the last eight characters of the serial are shown; for example,
			// "ABCDEF0012345678" appears as "12345678".
			snText.setText(gateway.sn.substring(gateway.sn.length()-8,gateway.sn.length()));
			mLinearLayoutGateways.addView(child,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			View line = new View(child.getContext());
			line.setBackgroundColor(getResources().getColor(R.color.light_gray));
			LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
			llp.setMargins(0, 10, 0, 10);//top 和 bottom各预留10px
			mLinearLayoutGateways.addView(line,llp);
		}
		
		
		mViewNoResult.setVisibility(View.INVISIBLE);
		mViewResult.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置被选中的item
	 * @param id  radiobutton of ID
	 */
	private void setSelectedItem(int id){
		// Walks the aligned lists. The row whose button ID matches is checked and its serial and
		// address turn light blue; every other row is unchecked and turned black. Unchecking fires
		// the listener with isChecked false, which does nothing, so this does not recurse.
		for(int i = 0 ; i < mListRadioBtns.size() ; i++){
			TextView textView = mSnTextViewList.get(i);
			TextView ipTextView = mIpTextViewList.get(i);
			RadioButton rb = mListRadioBtns.get(i);
			
			if(rb.getId() == id){
				rb.setChecked(true);
				textView.setTextColor(getResources().getColor(R.color.light_blue));
				ipTextView.setTextColor(getResources().getColor(R.color.light_blue));
			}else{
				rb.setChecked(false);
				textView.setTextColor(getResources().getColor(R.color.black));
				ipTextView.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}
	
	/**
	 * After setSelectedItem at most one button is checked, so a single result is set. Its ID picks
	 * the gateway whose ip, port and serial (under "SCAN_RESULT") are returned with RESULT_OK. If
	 * nothing is checked, a toast asks for a selection and the activity stays open.
	 */
	private void saveData(){
		boolean hasData = false;
		for(RadioButton r : mListRadioBtns){
			if(r.isChecked()){
				Intent data = new Intent();
				data.putExtra("ip", mGateways.get(r.getId()).ip);
				data.putExtra("port", mGateways.get(r.getId()).port);
				data.putExtra("SCAN_RESULT", mGateways.get(r.getId()).sn);
				setResult(RESULT_OK, data);
				hasData = true;
			}
		}
		if(!hasData){
			ToastUtil.showToast(this, getString(R.string.login_toast_select_a_gateway));
		}else{
			finish();
		}
	}

	private class Gateway{
		public String name;
		public String ip;
		public int port;
		public String sn;
		
		Gateway(String name,String ip,int port,String sn){
			this.name = name;
			this.ip = ip;
			this.port = port;
			this.sn = sn;
		}
	}
	
	public void onOKClick(View view){
		if(view.getId() == R.id.btn_ok){
			saveData();
		}
		
	}
	
}

/*
 * Shows an air-conditioner panel whose seek bar sets a target temperature. Each progress change
 * turns the bar value into degrees by adding 16. It then writes the result to both temperature
 * labels and logs a command string built from the current mode and temperature. onCreate sizes the
 * fixed panel and a custom-command grid to the screen width. It hides the grid when its adapter is
 * empty, which happens with the empty list passed in here. The layout is set before
 * super.onCreate, and mTheme from the base activity is used only after that call.
 */
package com.smarthome.phone.demonstrate;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.smarthome.model.Instruct;
import com.smarthome.phone.Phonev2BaseActivity;
import com.smarthome.phone.R;
import com.smarthome.phone.control.DefaultPanelAdapter;
import com.smarthome.phone.util.ScreenResolutionHelper;

import java.util.ArrayList;
import java.util.List;

public class DemoPanelAirConditionActivity extends Phonev2BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private TextView mTextTempActual;
	private TextView mTextTempExpect;
	private SeekBar mSeekBar;
	/**
	 * The mode text is the prefix of the logged command; mMode starts as the cooling label.
	 */
	private final String MODE_COOL = "制冷";
	private final String MODE_WARM = "制热";

	/**
	 * The temperature shown at progress 0; every bar step adds one degree on top of it.
	 */
	private final int BASE_TEMPERATURE = 16;

	private Instruct mTurnOnCmdTrip;
	private Instruct mTurnOffCmdTrip;

	private String mMode = MODE_COOL;
	private int mTemp = BASE_TEMPERATURE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.panel_air_condition);
		super.onCreate(savedInstanceState);
		mTheme.setText(R.string.air_condition_control);
		mTextTempActual = (TextView) findViewById(R.id.air_condition_temperature_actual);
		mTextTempExpect = (TextView) findViewById(R.id.air_condition_temperature_expect);
		mSeekBar = (SeekBar) findViewById(R.id.air_condition_temperature_adjust);
		mSeekBar.setOnSeekBarChangeListener(this);
        GridView mGridView = (GridView) findViewById(R.id.custom_command_grid);
        List<String> defaultPanels = new ArrayList<String>();
        DefaultPanelAdapter mAdapter = new DefaultPanelAdapter(this, defaultPanels);
        mGridView.setAdapter(mAdapter);
        int width = new ScreenResolutionHelper(this).getDisPlayWidth();
        // Width minus 20 with 10-pixel left and right margins keeps the view inside the screen
        // edges; this one params object is shared by the fixed panel and the grid.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width - 20, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 10;
        lp.rightMargin = 10;
        lp.topMargin = 20;
        View mFixedPanel = findViewById(R.id.fixed_panel);
        mFixedPanel.setLayoutParams(lp);
        mGridView.setLayoutParams(lp);
        // The adapter is built from an empty list, so the grid is hidden here.
        if (mAdapter.getCount() == 0) {
            mGridView.setVisibility(View.GONE);
        }
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			}
        });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
	}

	private final Handler mHandler = new Handler();

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Example: progress 10 gives mTemp 26, the expected label shows "26", the actual label
		// shows "26℃", and the log line reads "制冷26℃" while the mode is cooling.
		mTemp = progress + BASE_TEMPERATURE;
		mTextTempExpect.setText(String.valueOf(mTemp));
		mTextTempActual.setText(String.valueOf(mTemp) + "℃");
		String cmd = mMode + String.valueOf(mTemp) + "℃";
		Log.d("DIGITALHOME_CONTROL", cmd);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Makes the view with the given id clickable and focusable and sends its clicks to this
	 * activity's onClick.
	 */
	private void setBtunState(String cmd, int ViewId) {
		View v = findViewById(ViewId);
		v.setClickable(true);
		v.setFocusable(true);
		v.setOnClickListener(this);
	}

}

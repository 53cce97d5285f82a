/*
 * Hosts the timer list. onCreateView inflates the layout, binds a TimingListAdapter that reads
 * timers from the timer service, and registers the fragment itself as the row click listener.
 */
package com.smarthome.phone.timer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.smarthome.phone.R;

public class TimingFragment extends SherlockFragment implements OnItemClickListener {
    private View mView = null;
    private Context mContext = null;
    private ListView mTimgListView = null;
    private TimingListAdapter mTimingListAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.timing, container, false);
        mContext = mView.getContext();

        mTimgListView = (ListView) mView.findViewById(R.id.timing_listview);
        // The adapter snapshots each timer's state when it is built, so that snapshot reflects the
        // timers at view creation.
        mTimingListAdapter = new TimingListAdapter(mContext, inflater);
        mTimgListView.setAdapter(mTimingListAdapter);
        mTimgListView.setOnItemClickListener(this);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onDestroy() {
    	Log.d("DIGITALHOME_TIMER", "销毁 timing fragment");
    	// Drops the view, context, list and adapter references so the destroyed fragment no longer
    	// holds them.
    	mView = null;
    	mContext = null;
    	mTimgListView = null;
    	mTimingListAdapter = null;
    	super.onDestroy();
    }
}

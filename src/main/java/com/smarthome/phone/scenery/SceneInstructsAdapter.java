/*
 * Lists a scene's instructions, one row per SceneDevice showing its name, operation and interval.
 * Each row's edit button opens AddSceneDevice with the row index and that instruction's id, name,
 * operation and interval as extras. The list is kept by reference, and setResource swaps it
 * without notifying, so the caller must call notifyDataSetChanged afterwards.
 */
package com.smarthome.phone.scenery;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.smarthome.model.SceneDevice;
import com.smarthome.phone.R;

import java.util.List;

public class SceneInstructsAdapter extends BaseAdapter
{
	private Context mContext = null ;
	private List<SceneDevice> mDevices = null ;

	public SceneInstructsAdapter(Context context, List<SceneDevice> list)
	{
		mContext = context ;
		mDevices = list ;
	}

	public void setResource(List<SceneDevice> list)
	{
		mDevices = list ;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the list view never asks getItem for a row.
		return (mDevices == null) ? 0 : mDevices.size() ;
	}

	@Override
	public SceneDevice getItem(int position)
	{
		return mDevices.get(position) ;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		ViewHoder mViewHoder ;
		if (view == null)
		{
			mViewHoder = new ViewHoder();
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.scene_instruct_item, null);
			mViewHoder.device = (TextView) view.findViewById(R.id.device);
			mViewHoder.instruct = (TextView) view.findViewById(R.id.instruct);
			mViewHoder.delay = (TextView) view.findViewById(R.id.delay);
			mViewHoder.edit = (Button)view.findViewById(R.id.edit);
			// The tag is set only on first inflation; recycled views keep the same holder.
			view.setTag(mViewHoder);
		}
		else
		{
			mViewHoder = (ViewHoder) view.getTag();
		}

		mViewHoder.device.setText(getItem(position).getName());
		mViewHoder.instruct.setText(getItem(position).getOperation());
		mViewHoder.delay.setText(getItem(position).getInterval());
		// The listener is replaced on every bind, so a recycled row edits the position it now
		// shows and not the one it was inflated for.
		mViewHoder.edit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, AddSceneDevice.class);
				intent.putExtra("editInsPosi", position);
				intent.putExtra("instructId", getItem(position).getId());
				intent.putExtra("deviceName", getItem(position).getName());
				intent.putExtra("instructName", getItem(position).getOperation());
				intent.putExtra("delay", getItem(position).getInterval());
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	static class ViewHoder
	{
		TextView device = null ;
		TextView instruct = null ;
		TextView delay = null ;
		Button edit = null ;
	}
}

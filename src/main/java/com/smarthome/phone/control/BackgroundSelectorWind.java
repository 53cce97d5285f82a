/*
 * Offers a popup list of fixed background drawables for one device. Picking a row stores the row
 * position as the device's background, saves the device on a new thread, tells the callback and
 * closes the popup. The arrow image in the supplied view also closes it. The stored value is an
 * index into mColorArray, so the array order and the saved backgrounds must stay in step.
 */
package com.smarthome.phone.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.smarthome.model.SmartControlDevice;
import com.smarthome.phone.R;
import com.smarthome.services.IDeviceService;
import com.smarthome.services.ServiceManager;

/**
 * @declaration 设备的背景图片选择
 */
public class BackgroundSelectorWind extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {

	private Context mContext = null;
	private ListView mColorListView = null;
	private SmartControlDevice mDevice = null;
	private ColorSelectorAdapter adapter = null;
	/**
	 * The list position chosen is saved as the background, so reordering or removing entries
	 * changes what stored indexes point to.
	 */
	public static final int[] mColorArray = {
										R.drawable.light_bg_small_cyan,R.drawable.light_bg_small_gray,R.drawable.light_bg_small_green,
										R.drawable.light_bg_small_green_dark,R.drawable.light_bg_small_pink,R.drawable.light_bg_small_purple,
										R.drawable.light_bg_small_yellow,R.drawable.light_bg_small};
	
	private IBackgroundChangeCallback mCallback = null;
	private ImageView mHiddenImage = null;
	
	public BackgroundSelectorWind(Context context,SmartControlDevice device,View view,int width,int height,IBackgroundChangeCallback callback){
		// The caller's view must contain the color_list and slc_arrow views, which are looked up
		// below.
		super(view,width,height);
		mDevice = device;
		mContext = context;
		mCallback = callback;
		mColorListView = (ListView)view.findViewById(R.id.color_list);
		mHiddenImage = (ImageView)view.findViewById(R.id.slc_arrow);
		mHiddenImage.setOnClickListener(this);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				getColorListWidth(), getColorListHeight()
				);
		adapter = new ColorSelectorAdapter(context);
		mColorListView.setAdapter(adapter);
		mColorListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if(mDevice != null){
			// The device object is changed here on the UI thread before the copy on the background
			// thread is saved.
			mDevice.setBackground(position);
			SaveChooseColorRunnable runnable = new SaveChooseColorRunnable(mContext,mDevice);
			// The save runs on its own thread so the update does not block the UI; the callback
			// and dismiss below do not wait for it.
			new Thread(runnable).start();
			if (mCallback != null)
			{
				mCallback.changeBackground(position);
			}
		}
		// The popup closes even when no device was given, in which case nothing is stored.
		this.dismiss();
	}

	/**
	 * Persists the chosen background off the UI thread.
	 */
	private static class SaveChooseColorRunnable implements Runnable {

		private final SmartControlDevice mDevice;

		private final Context mContext;

		public SaveChooseColorRunnable(Context context, SmartControlDevice device) {
			mDevice = device;
			mContext = context;
		}

		@Override
		public void run() {

			// The service is fetched on the worker thread, and the device handed in at
			// construction is written through update.
			IDeviceService deviceService = ServiceManager.getDeviceService();
			deviceService.update(mDevice);
		}
	}
	
	/**
	 * @declaration 改变背景
	 */
	public static interface IBackgroundChangeCallback
	{
		/**
		 * @param position 背景色选择
		 */
		void changeBackground(int position);
	}

	/**
	 * @declaration 设备设备的背景图片选择的Adapter
	 */
	public class ColorSelectorAdapter extends BaseAdapter {
		
		private final Context mContext;

		/**
		 * 构造函数
		 */
		public ColorSelectorAdapter(Context context) {

			mContext = context;
		}
		
		@Override
		public int getCount() {

			return mColorArray.length;
		}

		@Override
		public Object getItem(int position) {

			return mColorArray[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder viewHolder;
			View v = convertView;
			// A freshly inflated row gets a new holder; a recycled row reuses the one stored by
			// the earlier setTag.
			if (convertView == null) {
				v = LayoutInflater.from(mContext).inflate(
						R.layout.home_backgroundselector_color_item, null);
				viewHolder = new ViewHolder();
				viewHolder.mColor = (ImageView) v.findViewById(R.id.color);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.mColor.setImageResource(mColorArray[position]);
			// The tag is set on every bind, covering both fresh and recycled rows.
			v.setTag(viewHolder);
			return v;
		}

		public class ViewHolder {

			public ImageView mColor = null;
		}
	}
	
	/**
	 * Both of these return their argument unchanged.
	 */
	public  static int getScreenWidth(int width){
		return width;
	}
	
	public  static int getScreenHeight(int height){
		return height;
	}
	
	/**
	 * One third of the screen width in pixels, e.g. 1080 px wide gives 360.
	 */
	private int getColorListWidth(){
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int colorListWidth = screenWidth/3;
		return colorListWidth;
	}
	
	/**
	 * The full screen height in pixels is used without scaling.
	 */
	public int getColorListHeight(){
		int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
		int colorListHeight = screenHeight;
		return colorListHeight;
	}

	@Override
	public void onClick(View v) {
		// Only the arrow view is handled; other ids are ignored.
		switch (v.getId()) {
		case R.id.slc_arrow:
			dismiss();
			break;

		default:
			break;
		}
	}
	
}

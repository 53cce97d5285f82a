// Stands in for AbstractWheelTextAdapter of the android-spinnerwheel library (no jar served): makes the view of an item
// from the item layout and puts the item's text in its text view.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

	protected final Context mContext;
	private int mItemResource;
	private int mItemTextResource;

	protected AbstractWheelTextAdapter(Context context) {
		mContext = context;
	}

	public void setItemResource(int itemResource) {
		mItemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		mItemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, ViewGroup parent) {
		View v = mItemResource == 0 ? new TextView(mContext) : LayoutInflater.from(mContext).inflate(mItemResource, parent, false);
		TextView text = (TextView) (mItemTextResource == 0 ? v : v.findViewById(mItemTextResource));
		text.setText(getItemText(index));
		return v;
	}
}

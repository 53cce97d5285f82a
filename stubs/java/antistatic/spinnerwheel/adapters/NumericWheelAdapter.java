// Stands in for NumericWheelAdapter of the android-spinnerwheel library (no jar served): the numbers min to max, each
// written with the given format.
package antistatic.spinnerwheel.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private final int mMin;
	private final int mMax;
	private final String mFormat;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		mMin = minValue;
		mMax = maxValue;
		mFormat = format;
	}

	@Override
	public int getItemsCount() {
		return mMax - mMin + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		int value = mMin + index;
		return mFormat != null ? String.format(mFormat, value) : Integer.toString(value);
	}
}

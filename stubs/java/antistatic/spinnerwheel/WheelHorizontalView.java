// Stands in for WheelHorizontalView of the android-spinnerwheel library (no jar served): a wheel laid out left to right.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

public class WheelHorizontalView extends AbstractWheel {

	public WheelHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs, HORIZONTAL);
	}
}

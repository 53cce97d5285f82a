// Stands in for WheelVerticalView of the android-spinnerwheel library (no jar served): a wheel laid out top to bottom.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

public class WheelVerticalView extends AbstractWheel {

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs, VERTICAL);
	}
}

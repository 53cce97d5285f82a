// Stands in for the v7 support GridLayout (served only as an AAR): hands everything on to android.widget.GridLayout,
// so its XML attributes are the android: ones (android:columnCount).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class GridLayout extends android.widget.GridLayout {

	public GridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static class LayoutParams extends android.widget.GridLayout.LayoutParams {

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(Spec rowSpec, Spec columnSpec) {
			super(rowSpec, columnSpec);
		}

		public LayoutParams(ViewGroup.LayoutParams params) {
			super(params);
		}

		public LayoutParams(ViewGroup.MarginLayoutParams params) {
			super(params);
		}

		public LayoutParams(LayoutParams that) {
			super(that);
		}
	}
}

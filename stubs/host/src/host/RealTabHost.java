// The host's part: Robolectric's own TabHost shadow puts each tab's indicator on the TabHost itself, over the screen;
// these empty shadows take its place and its TabSpec's (robolectric.properties), so the phone's TabHost lays its tabs out in its TabWidget.
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}

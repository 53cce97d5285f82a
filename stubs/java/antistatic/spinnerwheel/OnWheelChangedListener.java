// Stands in for OnWheelChangedListener of the android-spinnerwheel library (no jar served).
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}

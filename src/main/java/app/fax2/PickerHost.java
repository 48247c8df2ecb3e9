package app.fax2;

import android.app.Activity;

public interface PickerHost {
	/**
	 * Registers an activity result handler and returns a request code.
	 */
	int registerPicker(ActivityResultHandler contactPicker);
	/**
	 * ContactPicker reads this once, in its constructor, to get its Context.
	 */
	Activity getActivity();
}

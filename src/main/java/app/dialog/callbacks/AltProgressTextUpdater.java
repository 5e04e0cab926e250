/*
 * Runnable that sets the storage progress bar on DeviceManagementActivity to the integer parsed
 * from progressText.
 */
package app.dialog.callbacks;

import jp.velberia.kpm.passwordmanager.ui.DeviceManagementActivity;

public final class AltProgressTextUpdater implements Runnable {
	public final DeviceManagementActivity activity;
	public final String progressText;

	public AltProgressTextUpdater(DeviceManagementActivity activity, String progressText) {
		this.activity = activity;
		this.progressText = progressText;
	}

	@Override
	public final void run() {
		// The string is parsed only when run, so a non-numeric progressText throws
		// NumberFormatException at that point.
		this.activity.storageProgressBar.setProgress(Integer.valueOf(this.progressText).intValue());
	}
}

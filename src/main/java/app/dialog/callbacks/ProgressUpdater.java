/*
 * Runnable that applies an already numeric progress value to the activity's battery progress bar,
 * with no string parsing.
 */
package app.dialog.callbacks;

import jp.velberia.kpm.passwordmanager.ui.DeviceManagementActivity;

public final class ProgressUpdater implements Runnable {
	public final DeviceManagementActivity activity;
	public final int progress;

	public ProgressUpdater(DeviceManagementActivity activity, int progress) {
		this.activity = activity;
		this.progress = progress;
	}

	@Override
	public final void run() {
		this.activity.batteryProgressBar.setProgress(this.progress);
	}
}

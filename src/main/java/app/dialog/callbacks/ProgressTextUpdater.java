/*
 * Runnable that sets the activity's memory progress bar to the integer parsed from progressText; a
 * non-numeric string throws NumberFormatException when it runs.
 */
package app.dialog.callbacks;

import jp.velberia.kpm.passwordmanager.ui.DeviceManagementActivity;

public final class ProgressTextUpdater implements Runnable {
	public final DeviceManagementActivity activity;
	public final String progressText;

	public ProgressTextUpdater(DeviceManagementActivity activity, String progressText) {
		this.activity = activity;
		this.progressText = progressText;
	}

	@Override
	public final void run() {
		this.activity.memoryProgressBar.setProgress(Integer.valueOf(this.progressText).intValue());
	}
}

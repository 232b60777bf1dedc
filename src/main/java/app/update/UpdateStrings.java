package app.update;

import tool.fitness.step.counter.pedometer.R;

/**
 * String ids of the in-app update toasts and the progress dialog message.
 */
public final class UpdateStrings {
	public static final int updatePending = R.string.update_pending;
	public static final int updateDownloading = R.string.update_downloading;
	public static final int updateStatusUnknown = R.string.update_status_unknown;
	public static final int updateFailed = R.string.update_failed;
	public static final int checkingUpdate = R.string.checking_update;
	public static final int noUpdateAvailable = R.string.no_update_available;
}

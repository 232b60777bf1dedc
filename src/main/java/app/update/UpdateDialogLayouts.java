/*
 * Holds the layout identifier UpdateController inflates as the reminder dialog's custom view.
 */
package app.update;

public final class UpdateDialogLayouts {
	public static final int dialogLayout;

	static {
		dialogLayout = 2131558611;
	}
}

/*
 * Holds fixed integer view identifiers that UpdateController passes to findViewById for the
 * reminder dialog's title, message and two buttons.
 */
package app.update;

public final class UpdateDialogIds {
	public static final int negativeButtonId;
	public static final int positiveButtonId;
	public static final int messageId;
	public static final int titleId;

	static {
		negativeButtonId = 2131362587;
		positiveButtonId = 2131362588;
		messageId = 2131362589;
		titleId = 2131362590;
	}
}

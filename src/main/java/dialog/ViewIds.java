/*
 * Gives this package's code the view IDs that the dialog layout's code looks up.
 */
package dialog;

public final class ViewIds {
	public static final int buttonId = R.id.buttonId;

	public static final int messageId = R.id.messageId;

	public static final int titleId = R.id.titleId;

}

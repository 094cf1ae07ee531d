/*
 * Gives this package's code the resource ID of the dialog layout.
 */
package dialog;

public final class LayoutIds {
	public static final int dialogLayout = R.layout.dialog_layout_v2;

}

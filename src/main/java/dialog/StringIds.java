/*
 * Gives this package's code the resource ID of the fallback title string.
 */
package dialog;

public final class StringIds {
	public static final int errorMessage = R.string.errorMessage;

}

/*
 * Gives this package's code the resource IDs of title and body strings.
 */
package service;

public final class MessageIds {
	public static final int bodyText = R.string.bodyText;

	public static final int titleText = R.string.titleText;

}

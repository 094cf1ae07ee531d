/*
 * Gives this package's code the resource ID of the service screen layout.
 */
package service;

public final class ScreenIds {
	public static final int screenId = R.layout.service_screen;

}

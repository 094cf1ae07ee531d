/*
 * Copies the service screen's view ids into constants; R here resolves to this package's R class,
 * because no other R is imported.
 */
package service;

public final class ViewIds {
	/**
	 * Views of the service_screen layout; rename both together.
	 */
	public static final int closeButton = R.id.closeButton;

	public static final int titleText = R.id.titleText;

	public static final int progressBar = R.id.progressBar;

	public static final int webView = R.id.webView;

	public static final int loadingView = R.id.loadingView;

	public static final int loadingTitleText = R.id.loadingTitleText;

	public static final int loadingBodyText = R.id.loadingBodyText;

	public static final int retryButton = R.id.retryButton;

}

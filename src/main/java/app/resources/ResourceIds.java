package app.resources;

/*
 * resource IDs.
 */
public final class ResourceIds {

	// @formatter:off
	public static final int resourceId					= 2131165299;
	// @formatter:on

}

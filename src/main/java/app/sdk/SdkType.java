/*
 * Lists the known SDK types, each pairing a bridge class name with a lookup name. Bridge classes
 * are loaded reflectively when the enum initializes, so a type whose class cannot be loaded still
 * exists but stays unavailable, and createBridge throws for it.
 */
package app.sdk;

import app.exception.WrappedAppException;

public enum SdkType {

	DMM_GAMES_STORE_SDK("com.galratix.games.android.bridge.sdk.store.DmmGamesStoreSdkBridge",
			"AndroidStoreSdk"),
	DMM_GAMES_LINK_ID_SDK("com.galratix.games.android.bridge.sdk.link.id.DmmGamesLinkIdSdkBridge",
			"LinkIdSdk"),
	DMM_GAMES_STANDALONE_EXTENSION_SDK(
			"com.galratix.games.android.bridge.sdk.standalone.extension.DmmGamesStandaloneExtensionSdkBridge",
			"StandaloneExtensionSdk"),

	;

	private final String lookupName;

	private final Class<? extends SdkBridge> bridgeClass;

	private final boolean available;

	/**
	 * Any loading failure, including a missing class, leaves bridgeClass null and available false
	 * instead of failing enum initialization.
	 */
	SdkType(String bridgeClassName, String name) {
		lookupName = name;

		Class<? extends SdkBridge> bridge = null;
		boolean available = false;
		try {
			bridge = (Class<? extends SdkBridge>) Class.forName(bridgeClassName);
			available = true;
		} catch (Throwable e) {
			// bridge class is not on the classpath; this type stays unavailable
		}

		this.bridgeClass = bridge;
		this.available = available;
	}

	public static SdkType fromName(String name) {
		if (name == null) return null;

		for (SdkType type : values()) {
			// Case-insensitive, so "linkidsdk" selects DMM_GAMES_LINK_ID_SDK.
			if (name.equalsIgnoreCase(type.lookupName)) {
				return type;
			}
		}
		return null;
	}

	public SdkBridge createBridge() {
		if (!available) {
			throw new WrappedAppException("sdkType : " + name() + " is not supported.");
		}
		try {
			// Builds the bridge through its no-argument constructor; any instantiation error is
			// wrapped with the same message and kept as the cause.
			return bridgeClass.newInstance();
		} catch (Throwable e) {
			throw new WrappedAppException("sdkType : " + name() + " is not supported.", e);
		}
	}
}

/*
 * Request body naming the device type; Gson writes it as a single "device" field holding the
 * type's value string.
 */
package app.user;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

	public enum DeviceType {
		ANDROID_APP("android_app"),
		EMULATOR("emulator"),
		;

		public final String value;

		DeviceType(String value) {
			this.value = value;
		}
	}

	@SerializedName("device")
	private final String device;

	public DeviceInfo(DeviceType type) {
		this.device = type.value;
	}
}

/*
 * Holds a bridge message filled by Gson: the raw command string, its JSON parameters and an
 * SdkConfig setting, with getCommandType turning the string into a BridgeCommand.
 */
package sdk.bridge;

import app.config.SdkConfig;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import config.AppConfig;

public class CommandMessage {
    @SerializedName("sdkCommand")
    private String command;
    @SerializedName("params")
    private JsonObject params;
    @SerializedName("setting")
    private SdkConfig settings;

    /**
     * @return The command
     */
    public String getCommand() {
        return command;
    }

    /**
     * @return CommandType
     */
    public BridgeCommand getCommandType() {
        // Resolved anew on each call; null when the command is missing or unknown.
        return BridgeCommand.fromString(command);
    }

    /**
     * @return The params
     */
    public JsonObject getParams() {
        return params;
    }

    /**
     * @return The settings
     */
    public AppConfig getSettings() {
        return settings;
    }

}

/*
 * Result sent back by the Menu API, with the success flag serialized under isSuccess; the
 * Throwable constructor leaves it false.
 */
package menu;

import com.google.gson.annotations.SerializedName;

import response.SdkResponse;

public class MenuResponse extends SdkResponse {

    @SerializedName("isSuccess")
    private boolean success;

    public MenuResponse(boolean isSuccess, String modVer) {
        super(modVer);
        success = isSuccess;
    }

    public MenuResponse(Throwable t, String modVer) {
        super(modVer, t);
    }

}

package store.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MaintenanceStatus {
    /**
     * Null when the JSON has no "maintenance" key.
     */
    @SerializedName("maintenance")
    private MaintenanceDetail maintenance;

    public MaintenanceDetail getMaintenance() {
        return maintenance;
    }

    /**
     * Both fields are null when their keys are absent. Serializable, as the error dialog keeps it
     * in its arguments.
     */
    public static class MaintenanceDetail implements Serializable {
        @SerializedName("title")
        private String title;

        @SerializedName("description")
        private String description;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}

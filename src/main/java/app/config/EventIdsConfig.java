/*
 * Maps a JSON object of event-ID lists onto ConfigSource, with one list of Long IDs for each of
 * the keys boot, spend, signup, firstBoot and login. Gson fills the private fields, and each
 * getter returns its list as stored, so a key missing from the JSON yields null rather than an
 * empty list.
 */
package app.config;

import com.google.gson.annotations.SerializedName;
import settings.ConfigSource;

import java.util.List;

public class EventIdsConfig implements ConfigSource {
    @SerializedName("boot")
    private List<Long> bootEventIds;

    @SerializedName("spend")
    private List<Long> spendEventIds;

    @SerializedName("signup")
    private List<Long> signupEventIds;

    @SerializedName("firstBoot")
    private List<Long> firstBootEventIds;

    @SerializedName("login")
    private List<Long> loginEventIds;

    @Override
    public List<Long> getBootEventIds() {
        return bootEventIds;
    }

    @Override
    public List<Long> getLoginEventIds() {
        return loginEventIds;
    }

    @Override
    public List<Long> getSpendEventIds() {
        return spendEventIds;
    }

    @Override
    public List<Long> getSignupEventIds() {
        return signupEventIds;
    }

    @Override
    public List<Long> getFirstBootEventIds() {
        return firstBootEventIds;
    }
}

/*
 * Error response extended with the games_id field read from JSON.
 */
package app.user;

import com.google.gson.annotations.SerializedName;

import store.api.ErrorResponse;

public class GamesProfile extends ErrorResponse {

	@SerializedName("games_id")
	private String gamesId;

}

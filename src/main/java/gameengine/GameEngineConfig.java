/*
 * Gson-bound configuration holding an engine name, a raw JSON parameter object and a version
 * string. The two factory methods parse from a JsonObject or a JSON string. In both, a parse
 * failure or a null result becomes ParameterException.
 */
package gameengine;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import bridgeerror.ParameterException;

public class GameEngineConfig {
   private static final Gson gson = new Gson();
   /**
    * The JSON key gameEngineName is mapped onto this field; the Java field name is never read from
    * input.
    */
   @SerializedName("gameEngineName")
   private String gameEngine;
   @SerializedName("gameEngineParameter")
   private JsonObject gameEngineParameter;
   @SerializedName("gameEngineVersion")
   private String gameEngineVersion;

   public static GameEngineConfig fromJsonObject(JsonObject jsonObject) {
      GameEngineConfig config = null;

      try {
         config = gson.fromJson(jsonObject, GameEngineConfig.class);
      } catch (Throwable e) {
         throw new ParameterException("Parameter : \"gameEngine\" is invalid.", e);
      }

      // Gson returns null for null input, which reaches this branch and gets the same error, but
      // without a cause.
      if(config == null) {
         throw new ParameterException("Parameter : \"gameEngine\" is invalid.");
      } else {
         return config;
      }
   }

   public static GameEngineConfig fromJsonString(String jsonString) {
	   GameEngineConfig config = null;

      try {
         config = gson.fromJson(jsonString, GameEngineConfig.class);
      } catch (Throwable e) {
         throw new ParameterException("Parameter : \"gameEngine\" is invalid.", e);
      }

      // A null or empty string makes Gson return null, so it lands here rather than in the catch.
      if(config == null) {
         throw new ParameterException("Parameter : \"gameEngine\" is invalid.");
      } else {
         return config;
      }
   }

   public String getGameEngine() {
      return this.gameEngine;
   }

   /**
    * The name is resolved on each call, so a missing or unknown engine name throws only here,
    * never during parsing.
    */
   public GameEngine getEngineType() {
      return GameEngine.fromName(this.gameEngine);
   }

   public JsonObject getGameEngineParameter() {
      return this.gameEngineParameter;
   }

   public String getGameEngineVersion() {
      return this.gameEngineVersion;
   }
}

/*
 * Rejects a null config, creates the engine helper through GameEngine, and initializes that helper
 * with the config's parameter object before returning it.
 */
package gameengine;

import com.google.gson.Gson;

import bridge.StubBridge;
import bridge.BridgeException;

public class GameEngineInitializer {
   private static final Gson gson = new Gson();

   public static StubBridge initialize(GameEngineConfig engine) {
      if(engine == null) {
         throw new BridgeException("Game Engine must not be null.");
      } else {
         // May throw for a null or unknown engine name, or when the helper class cannot be
         // created.
         StubBridge helper = engine.getEngineType().createHelper();
         if(helper == null) {
            throw new BridgeException("Game Engine Helper not implemented.");
         } else {
            helper.initialize(engine.getGameEngineParameter());
            return helper;
         }
      }
   }
}

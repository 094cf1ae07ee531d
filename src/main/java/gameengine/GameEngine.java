/*
 * Enum of supported game engines, each mapped to a helper class name. fromName resolves a name to
 * a constant, and createHelper loads that constant's class by reflection and returns it as a
 * StubBridge.
 */
package gameengine;

import bridge.StubBridge;
import bridge.BridgeException;
import engine.GameEngineException;

public enum GameEngine {
   Unity("com.galratix.games.android.bridge.helper.unity.DmmGamesAndroidBridgeUnityHelper"),
   TestStub("com.galratix.games.android.bridge.helper.stub.DmmGamesAndroidBridgeStubHelper"),
   JavaScript("com.galratix.games.android.bridge.helper.javascript.DmmGamesAndroidBridgeJavaScriptHelper"),
   /**
    * CocosCreator names the same helper class as JavaScript, so both engines get the same helper
    * type.
    */
   CocosCreator("com.galratix.games.android.bridge.helper.javascript.DmmGamesAndroidBridgeJavaScriptHelper");

   private final String className;

   private GameEngine(String className) {
      this.className = className;
   }

   public static GameEngine fromName(String engineName) {
      // A null name throws BridgeException, while a non-null name that matches no constant throws
      // GameEngineException.
      if(engineName != null) {
         GameEngine[] engines;
         int count = (engines = values()).length;

         for(int i = 0; i < count; ++i) {
            GameEngine engine = engines[i];
            // Matching ignores case, so "unity" and "UNITY" both return Unity.
            if(engineName.equalsIgnoreCase(engine.name())) {
               return engine;
            }
         }

         throw new GameEngineException(new StringBuilder("Game Engine : ".concat(String.valueOf(engineName))).append(" is not supported.").toString());
      } else {
         throw new BridgeException("Game Engine Name is null.");
      }
   }

   StubBridge createHelper() {
      try {
         // Uses the class's no-argument constructor. Any failure, such as a missing class or a
         // failed cast, is rethrown as GameEngineException with the cause kept.
         return (StubBridge)Class.forName(this.className).newInstance();
      } catch (Throwable e) {
         throw new GameEngineException(new StringBuilder("Game Engine : ".concat(this.name()))
        		 .append(" is not implemented.").toString(), e);
      }
   }
}

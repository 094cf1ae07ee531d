/*
 * ServerEnvironment variant returning a fixed production base URL.
 */
package environment;

import config.ServerEnvironment;

public class ProductionEnvironment extends ServerEnvironment {
   @Override
   public String getBaseUrl() {
      return "https://netgame.example/sp/api/android/";
   }
}

/*
 * ServerEnvironment variant whose base URL points at a development endpoint.
 */
package environment;

import config.ServerEnvironment;

public class DevelopmentEnvironment extends ServerEnvironment {
   @Override
   public String getBaseUrl() {
      return "https://www.freegame.example/service/freegame/-/app/=/env=develop/";
   }
}

/*
 * Gathers the login error string resources in one place so the error enums can refer to them by
 * name. The per-code MESSAGE_E2100xx ids back DmmErrorMessage one to one, and the other ids cover
 * cases that enum does not. The values are resource ids, not texts, so they need a Context to
 * become strings.
 */
package app.auth;

import com.galratix.games.android.R;

/**
 * String resources of the login error messages; each is a format string with the error code as its only argument.
 */
public final class ErrorLevel {
  /**
   * Each constant copies a generated R id, so renaming or removing a resource breaks the build
   * here.
   */
  public static final int MESSAGE_DEFAULT = R.string.auth_message_default;
  public static final int MESSAGE_E210001 = R.string.auth_message_e210001;
  public static final int MESSAGE_E210002 = R.string.auth_message_e210002;
  public static final int MESSAGE_E210004 = R.string.auth_message_e210004;
  public static final int MESSAGE_E210005 = R.string.auth_message_e210005;
  public static final int MESSAGE_E210006 = R.string.auth_message_e210006;
  public static final int MESSAGE_E210007 = R.string.auth_message_e210007;
  public static final int MESSAGE_E210008 = R.string.auth_message_e210008;
  public static final int MESSAGE_E210009 = R.string.auth_message_e210009;
  public static final int MESSAGE_E210010 = R.string.auth_message_e210010;
  public static final int MESSAGE_E210011 = R.string.auth_message_e210011;
  public static final int MESSAGE_E210012 = R.string.auth_message_e210012;
  public static final int MESSAGE_E210013 = R.string.auth_message_e210013;
  public static final int MESSAGE_E210017 = R.string.auth_message_e210017;
  public static final int MESSAGE_E210018 = R.string.auth_message_e210018;
  public static final int MESSAGE_E210019 = R.string.auth_message_e210019;
  public static final int MESSAGE_USER_OPERATION = R.string.auth_message_user_operation;
  public static final int MESSAGE_NETWORK_INTERRUPT = R.string.auth_message_network_interrupt;
  public static final int GENERAL = R.string.auth_message_general;
  public static final int NETWORK = R.string.auth_message_network;

  /**
   * Private constructor: the class only holds constants.
   */
  private ErrorLevel() {
  }
}

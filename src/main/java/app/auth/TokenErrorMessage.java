/*
 * Maps each TokenEventCancelReason from the auth library onto a constant that carries a string
 * resource id and display and report flags, with UNKNOWN_ERROR as the fallback. fromReason is the
 * lookup entry point. getCode and getMessage both use the constant's name(), so renaming a
 * constant changes both the code and the message argument.
 */
package app.auth;

import android.content.Context;

import androidx.annotation.Nullable;

import com.galratix.android.lib.auth.listener.TokenEventCancelReason;

public enum TokenErrorMessage implements ErrorMessage {
  /**
   * Entries with four arguments override the default of displayable and reportable;
   * TOKEN_IS_IN_PERIOD is shown but not reported, and USER_OPERATION is neither shown nor
   * reported.
   */
  TOKEN_IS_IN_PERIOD(TokenEventCancelReason.TOKEN_IS_IN_PERIOD, ErrorLevel.MESSAGE_DEFAULT, true, false),
  FAIL_LOAD_PREFERENCE(TokenEventCancelReason.FAIL_LOAD_PREFERENCE, ErrorLevel.MESSAGE_DEFAULT),
  UNKNOWN_HOST(TokenEventCancelReason.UNKNOWN_HOST, ErrorLevel.MESSAGE_DEFAULT),
  REQUEST_IS_NULL(TokenEventCancelReason.REQUEST_IS_NULL, ErrorLevel.MESSAGE_DEFAULT),
  NO_AUTH_CODE(TokenEventCancelReason.NO_AUTH_CODE, ErrorLevel.MESSAGE_DEFAULT),
  NO_REDIRECT_PATH(TokenEventCancelReason.NO_REDIRECT_PATH, ErrorLevel.MESSAGE_DEFAULT),
  NO_REDIRECT_URI(TokenEventCancelReason.NO_REDIRECT_URI, ErrorLevel.MESSAGE_DEFAULT),
  USER_OPERATION(TokenEventCancelReason.USER_OPERATION, ErrorLevel.MESSAGE_USER_OPERATION, false, false),
  NO_REFRESH_TOKEN(TokenEventCancelReason.NO_REFRESH_TOKEN, ErrorLevel.MESSAGE_DEFAULT),
  NO_ACCESS_TOKEN(TokenEventCancelReason.NO_ACCESS_TOKEN, ErrorLevel.MESSAGE_DEFAULT),
  NETWORK_INTERRUPT(TokenEventCancelReason.NETWORK_INTERRUPT, ErrorLevel.MESSAGE_NETWORK_INTERRUPT, true, false),
  /**
   * Its reason is null, so the loop in fromReason never matches it, because input is non-null by
   * then; it is reached only through the two fallback returns.
   */
  UNKNOWN_ERROR(null, ErrorLevel.MESSAGE_DEFAULT);

  private final TokenEventCancelReason reason;
  private final int messageResId;
  private final boolean displayable;
  private final boolean reportable;

  TokenErrorMessage(TokenEventCancelReason reason, int messageResId) {
    this(reason, messageResId, true, true);
  }

  TokenErrorMessage(TokenEventCancelReason reason, int messageResId, boolean displayable, boolean reportable) {
    this.reason = reason;
    this.messageResId = messageResId;
    this.displayable = displayable;
    this.reportable = reportable;
  }

  public static TokenErrorMessage fromReason(TokenEventCancelReason input) {
    if (input == null) {
      return UNKNOWN_ERROR;
    }
    // Linear scan in declaration order using identity comparison; the first constant whose reason
    // matches is returned.
    for (TokenErrorMessage message : TokenErrorMessage.values()) {
      if (input == message.reason) {
        return message;
      }
    }
    return UNKNOWN_ERROR;
  }

  @Override
  @Nullable
  public String getCode() {
    return name();
  }

  @Override
  @Nullable
  public String getMessage(@Nullable Context context) {
    if (context == null) {
      return null;
    }
    return context.getString(messageResId, name());
  }

  @Override
  public boolean isDisplayable() {
    return this.displayable;
  }

  @Override
  public boolean isReportable() {
    return this.reportable;
  }

}

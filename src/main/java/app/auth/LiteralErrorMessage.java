/*
 * Wraps free-form error text as an ErrorMessage: the text is both the code and the format argument
 * of a single fixed string resource, and the error is always displayable and reportable.
 */
package app.auth;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LiteralErrorMessage implements ErrorMessage {
  private final String message;
  private static final int MESSAGE_RES_ID = ErrorLevel.MESSAGE_DEFAULT;

  public LiteralErrorMessage(@NonNull String message) {
    this.message = message;
  }

  @Override
  @Nullable
  public String getCode() {
    return message;
  }

  @Override
  @Nullable
  public String getMessage(@Nullable Context context) {
    // Without a Context the resource can't be resolved, so this returns null rather than the raw
    // text.
    if (context == null) {
      return null;
    }
    return context.getString(MESSAGE_RES_ID, message);
  }

  @Override
  public boolean isDisplayable() {
    return true;
  }

  @Override
  public boolean isReportable() {
    return true;
  }

}

/*
 * Holds a fixed code, a string resource id, and caller-chosen display and report flags; the
 * message is that resource formatted with the code as its only argument.
 */
package app.auth;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StaticErrorMessage implements ErrorMessage {
  private final String code;
  private final int messageResId;
  private final boolean displayable;
  private final boolean reportable;

  public StaticErrorMessage(@NonNull String code, int messageResId, boolean displayable, boolean reportable) {
    this.code = code;
    this.messageResId = messageResId;
    this.displayable = displayable;
    this.reportable = reportable;
  }

  @Override
  @Nullable
  public String getCode() {
    return code;
  }

  @Override
  @Nullable
  public String getMessage(@Nullable Context context) {
    // With no Context the result is null; otherwise a code such as "E01" is passed as the format
    // argument of messageResId.
    if (context == null) {
      return null;
    }
    return context.getString(messageResId, code);
  }

  @Override
  public boolean isDisplayable() {
    return displayable;
  }

  @Override
  public boolean isReportable() {
    return this.reportable;
  }
}

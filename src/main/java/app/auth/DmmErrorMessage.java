/*
 * Maps each library OpenAPI error code to a string resource, so a login error can be shown as
 * localized text that quotes its code. fromCode turns a code string into a constant, getMessage
 * formats that constant's resource with the code, and two flags tell callers whether to show the
 * error and whether to report it. Supporting a new code takes a new constant here and a matching
 * resource id in ErrorLevel.
 */
package app.auth;

import android.content.Context;

import androidx.annotation.Nullable;

import com.galratix.android.lib.auth.api.openapi.DMMOpenAPIErrorMessage;

/**
 * OpenAPI のエラーコードに対応するエラーメッセージ
 */
public enum DmmErrorMessage implements ErrorMessage {
  /**
   * Each code is the name of the same-named library constant, so fromCode matches library codes.
   * All constants use the two-argument constructor, so every one is displayable and reportable.
   */
  E210001(DMMOpenAPIErrorMessage.E210001.name(), ErrorLevel.MESSAGE_E210001),
  E210002(DMMOpenAPIErrorMessage.E210002.name(), ErrorLevel.MESSAGE_E210002),
  E210004(DMMOpenAPIErrorMessage.E210004.name(), ErrorLevel.MESSAGE_E210004),
  E210005(DMMOpenAPIErrorMessage.E210005.name(), ErrorLevel.MESSAGE_E210005),
  E210006(DMMOpenAPIErrorMessage.E210006.name(), ErrorLevel.MESSAGE_E210006),
  E210007(DMMOpenAPIErrorMessage.E210007.name(), ErrorLevel.MESSAGE_E210007),
  E210008(DMMOpenAPIErrorMessage.E210008.name(), ErrorLevel.MESSAGE_E210008),
  E210009(DMMOpenAPIErrorMessage.E210009.name(), ErrorLevel.MESSAGE_E210009),
  E210010(DMMOpenAPIErrorMessage.E210010.name(), ErrorLevel.MESSAGE_E210010),
  E210011(DMMOpenAPIErrorMessage.E210011.name(), ErrorLevel.MESSAGE_E210011),
  E210012(DMMOpenAPIErrorMessage.E210012.name(), ErrorLevel.MESSAGE_E210012),
  E210013(DMMOpenAPIErrorMessage.E210013.name(), ErrorLevel.MESSAGE_E210013),
  E210017(DMMOpenAPIErrorMessage.E210017.name(), ErrorLevel.MESSAGE_E210017),
  E210018(DMMOpenAPIErrorMessage.E210018.name(), ErrorLevel.MESSAGE_E210018),
  E210019(DMMOpenAPIErrorMessage.E210019.name(), ErrorLevel.MESSAGE_E210019);

  /**
   * The library constant's name, such as E210001, which fromCode compares without regard to case.
   */
  private final String code;
  private final int messageResId;
  private final boolean displayable;
  private final boolean reportable;

  /**
   * Shorthand that marks the message as both displayable and reportable.
   */
  DmmErrorMessage(String code, int messageResId) {
    this(code, messageResId, true, true);
  }

  DmmErrorMessage(String code, int messageResId, boolean displayable, boolean reportable) {
    this.code = code;
    this.messageResId = messageResId;
    this.displayable = displayable;
    this.reportable = reportable;
  }

  /**
   * Matching ignores case and returns the first constant in declaration order. Null or unknown
   * input returns null, unlike TokenErrorMessage, which falls back to UNKNOWN_ERROR.
   */
  public static DmmErrorMessage fromCode(String input) {
    if (input == null) {
      return null;
    }
    // Scans every constant in order, so the input e210004 matches E210004 because case is ignored.
    for (DmmErrorMessage code : DmmErrorMessage.values()) {
      if (input.equalsIgnoreCase(code.code)) {
        return code;
      }
    }
    return null;
  }

  @Override
  @Nullable
  public String getCode() {
    return code;
  }

  @Override
  @Nullable
  public String getMessage(@Nullable Context context) {
    // No resource can be read without a Context, so the method returns null rather than a fallback
    // text.
    if (context == null) {
      return null;
    }
    // The code is passed as the format argument of the message resource.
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

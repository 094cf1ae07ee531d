/*
 * ErrorCode implements it; getMessage needs a Context, while getErrorCode does not.
 */
package errors;

import android.content.Context;

/**
 * An error the SDK reports to the user (localized text) and to the log (its code as text).
 */
public interface SdkError {
    String getMessage(Context context);

    String getErrorCode();
}

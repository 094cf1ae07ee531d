package app.auth;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Every implementation in this package returns a null message for a null context, so callers must
 * handle null.
 */
public interface ErrorMessage {

  /**
   * エラーコードを表す文字列を返す
   *
   * @return エラーコード
   */
  @Nullable
  public String getCode();

  /**
   * 表示用にローカライズされたエラーメッセージ取得する
   * 
   * @param context 作成に際して必要
   * @return ローカライズ済みエラーメッセージ
   */
  @Nullable
  public String getMessage(@Nullable Context context);

  /**
   * エラーメッセージを表示するか否か
   *
   * @return エラーメッセージを表示するか否か
   */
  public boolean isDisplayable();

  /**
   * このエラーをレポートの対象とするかどうか
   *
   * @return レポートするかどうか
   */
  public boolean isReportable();

}

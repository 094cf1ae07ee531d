/*
 * Error codes logged by the re-agreement flow: 80000 to 80005 cover fetching terms, 80006 to 80011
 * cover submitting an agreement.
 */
package com.galratix.games.android.terms;

public enum TermsErrorCode {
  GET_TERMS_RESPONSE_NULL(80000),
  GET_TERMS_HTTP_STATUS(80001),
  GET_TERMS_CONNECTION(80002),
  GET_TERMS_API_EXCEPTION(80003),
  GET_TERMS_MODEL_NULL(80004),
  GET_TERMS_FATAL(80005),
  /**
   * Underscores are only digit separators, so this value is 80006.
   */
  AGREEMENT_RESPONSE_NULL(80_006),
  AGREEMENT_HTTP_STATUS(80_007),
  AGREEMENT_CONNECTION(80_008),
  AGREEMENT_API_EXCEPTION(80_009),
  AGREEMENT_JSON_PARSE(80_010),
  AGREEMENT_FATAL(80_011);

  final int code;

  TermsErrorCode(int code) {
    this.code = code;
  }
}

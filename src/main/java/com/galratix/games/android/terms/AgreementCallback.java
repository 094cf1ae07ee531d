/*
 * Reports the term ids a user has agreed to.
 */
package com.galratix.games.android.terms;

import java.util.List;

interface AgreementCallback {
  void onAgreed(List<Integer> agreementTermsIds);
}

/*
 * Runs the terms re-agreement flow: fetch the current terms, show them in a paged dialog on the UI
 * thread, then send the agreed ids back to the server. Each network call runs as a task on the
 * caller's executor, and a second task on the same executor waits on its future and checks the
 * response. A failure is logged with a TermsErrorCode and ends the flow, which dismisses any
 * dialog and calls the listener's onFinished. The shared state is the dialog field, which holds
 * the dialog on screen so it can be replaced, refreshed or dismissed.
 */
package com.galratix.games.android.terms;

import android.app.Activity;
import android.view.Window;

import com.google.gson.Gson;

import store.api.ErrorResponse;

import logging.LogLevel;
import logging.Logger;

import termsapi.AgreementApi;
import termsapi.AgreementRequest;
import termsapi.GetTermsApi;
import termsapi.Term;
import termsapi.TermsModel;

import termsui.TermsReAgreementDialogListener;

import threading.ThreadUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class TermsReAgreementController {
  /**
   * Credentials go to both the terms fetch and the agreement request; sandbox is passed only to
   * the fetch.
   */
  private final String appKey;
  private final String appSecret;
  private final boolean sandbox;
  /**
   * Dialog currently shown, or null; set inside the UI-thread runnable in showAgreementDialog and
   * cleared by dismissDialog.
   */
  private TermsReAgreementDialog dialog;
  /**
   * Shared by all instances, used only to parse the error bodies of failed agreement requests.
   */
  private static final Gson gson = new Gson();

  public TermsReAgreementController(String appKey, String appSecret, boolean sandbox) {
    this.appKey = appKey;
    this.appSecret = appSecret;
    this.sandbox = sandbox;
  }

  /**
   * Reposts itself to the UI thread when called from a worker, so the dialog is always built on
   * the main thread.
   */
  private void showAgreementDialog(final Activity activity, final List<Term> terms, final ExecutorService service, final TermsReAgreementDialogListener listener) {
    if (!ThreadUtil.isMainThread()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          showAgreementDialog(activity, terms, service, listener);
        }
      });
      return;
    }

    // Agreeing on the last page starts submission with the collected ids, using the same executor
    // and listener.
    final TermsReAgreementDialog agreementDialog = new TermsReAgreementDialog(activity, terms, new AgreementCallback() {
      @Override
      public void onAgreed(List<Integer> agreementIds) {
        submitAgreement(service, listener, agreementIds);
      }
    });
    if (activity == null || activity.isFinishing()) {
      return;
    }

    // The new dialog is shown before the old one is dismissed, then stored so later refresh or
    // dismiss calls reach it.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        agreementDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        agreementDialog.show();
        if (dialog != null && dialog.isShowing()) {
          dialog.dismiss();
        }
        dialog = agreementDialog;
      }
    });
  }

  /**
   * Ends the flow on each outcome: clears the dialog, then notifies the listener if one is set.
   */
  private void endFlow(TermsReAgreementDialogListener listener) {
    dismissDialog();
    if (listener != null) {
      listener.onFinished();
    }
  }

  private void submitAgreement(ExecutorService service, TermsReAgreementDialogListener listener, List<Integer> agreementIds) {
    submitAgreementAttempt(service, listener, agreementIds, 0);
  }

  /**
   * retryCount counts earlier attempts of the same submission; each recursion builds a fresh
   * command.
   */
  private void submitAgreementAttempt(final ExecutorService service, final TermsReAgreementDialogListener listener, final List<Integer> agreementIds, final int retryCount) {
    if (service == null) {
      throw new IllegalArgumentException("ExecutorService is null!");
    }

    if (listener == null) {
      throw new IllegalArgumentException("TermsReAgreementDialogListener is null!");
    }

    final AgreementApi.Command command = new AgreementApi.Command(
        new AgreementRequest(agreementIds), appKey, appSecret);

    // The request runs as its own task; the task below waits on this future and then inspects the
    // result.
    final Future<?> future = command.execute(service);

    service.submit(new Runnable() {
      @Override
      public void run() {
        try {

          // Any exception from get, the cast or the checks below falls into the outer catch and is
          // logged as AGREEMENT_FATAL.
          AgreementApi.Response response = (AgreementApi.Response) future.get();

          if (response == null) {
            Logger.logError(LogLevel.TERMS_RE_AGREEMENT, TermsErrorCode.AGREEMENT_RESPONSE_NULL.code);
            endFlow(listener);
            return;
          }

          Throwable exception = response.getNetworkError();
          if (exception != null) {
            Logger.logErrorDetail(LogLevel.TERMS_RE_AGREEMENT, TermsErrorCode.AGREEMENT_CONNECTION.code, -1, exception.getMessage());
            endFlow(listener);
            return;
          }

          exception = response.getError();
          if (exception != null) {
            Logger.logErrorDetail(LogLevel.TERMS_RE_AGREEMENT, TermsErrorCode.AGREEMENT_API_EXCEPTION.code, -1, exception.getMessage());
            endFlow(listener);
            return;
          }

          int statusCode = response.getHttpStatus();

          // Integer division keeps only the hundreds digit: 204 / 100 is 2 and passes, while 409 /
          // 100 is 4 and fails.
          if (statusCode / 100 != 2) {
            String rawBody = response.getRawBody();
            Logger.logErrorDetail(LogLevel.TERMS_RE_AGREEMENT, TermsErrorCode.AGREEMENT_HTTP_STATUS.code,
                statusCode, rawBody);

            // Without a body there is no error code to inspect, so no retry can happen.
            if (rawBody == null) {
              endFlow(listener);
              return;
            }

            try {
              ErrorResponse errResponse = gson.fromJson(rawBody, ErrorResponse.class);
              if (errResponse != null) {
                ErrorResponse.ErrorDetail errDetail = errResponse.getError();
                // Error code 2001 is retried up to three times
                if (errDetail != null && errDetail.getCode() == 2001 && retryCount < 3) {
                  // retryCount 0, 1 and 2 retry, so there are at most four requests in total.
                  // Returning here means only the last attempt calls endFlow.
                  submitAgreementAttempt(service, listener, agreementIds, retryCount + 1);
                  return;
                }
              }
            } catch (Throwable e) {
              // An unparsable body is logged and then ends the flow below, without a retry.
              Logger.logErrorDetail(LogLevel.TERMS_RE_AGREEMENT, TermsErrorCode.AGREEMENT_JSON_PARSE.code, statusCode, rawBody);
            }
          }
        } catch (Throwable e) {
          Logger.logErrorDetail(LogLevel.TERMS_RE_AGREEMENT, TermsErrorCode.AGREEMENT_FATAL.code, -1, e.getMessage());
          e.printStackTrace();
        }
        // Reached after a 2xx response, a non-retryable error status or a caught exception.
        endFlow(listener);
      }
    });
  }

  /**
   * Clears the field even when the dialog is already hidden, so refreshDialog does nothing
   * afterwards.
   */
  private void dismissDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    dialog = null;
  }

  public void fetchTermsAndShow(final Activity activity,
                                final ExecutorService service,
                                final TermsReAgreementDialogListener listener) {

    if (service == null) {
      throw new IllegalArgumentException("ExecutorService is null!");
    }

    if (listener == null) {
      throw new IllegalArgumentException("TermsReAgreementDialogListener is null!");
    }

    final GetTermsApi.Command command = new GetTermsApi.Command(sandbox, appKey, appSecret);

    final Future<?> future = command.execute(service);

    service.submit(new Runnable() {
      @Override
      public void run() {
        try {

          GetTermsApi.Response response = (GetTermsApi.Response) future.get();

          if (response == null) {
            Logger.logError(LogLevel.TERMS_RE_AGREEMENT, TermsErrorCode.GET_TERMS_RESPONSE_NULL.code);
            endFlow(listener);
            return;
          }

          Throwable exception = response.getNetworkError();
          if (exception != null) {
            Logger.logErrorDetail(LogLevel.TERMS_RE_AGREEMENT, TermsErrorCode.GET_TERMS_CONNECTION.code, -1, exception.getMessage());
            endFlow(listener);
            return;
          }

          exception = response.getError();
          if (exception != null) {
            Logger.logErrorDetail(LogLevel.TERMS_RE_AGREEMENT, TermsErrorCode.GET_TERMS_API_EXCEPTION.code, -1, exception.getMessage());
            endFlow(listener);
            return;
          }

          int statusCode = response.getHttpStatus();

          // Fetch errors are not retried; any non-2xx status ends the flow.
          if (statusCode / 100 != 2) {
            Logger.logErrorDetail(LogLevel.TERMS_RE_AGREEMENT, TermsErrorCode.GET_TERMS_HTTP_STATUS.code,
                statusCode, response.getRawBody());

            endFlow(listener);
            return;
          }

          TermsModel result = response.getModel();
          if (result == null) {
            Logger.logError(LogLevel.TERMS_RE_AGREEMENT, TermsErrorCode.GET_TERMS_MODEL_NULL.code);
            endFlow(listener);
            return;
          }

          List<Term> agreements = result.getTerms();
          // No terms to agree to again, so the flow ends without a dialog.
          if (agreements == null || agreements.size() == 0) {
            endFlow(listener);
            return;
          }

          // The return below skips endFlow, so the flow stays open until the user agrees.
          showAgreementDialog(activity, agreements, service, listener);

          return;
        } catch (Throwable e) {
          Logger.logErrorDetail(LogLevel.TERMS_RE_AGREEMENT, TermsErrorCode.GET_TERMS_FATAL.code, -1, e.getMessage());
          e.printStackTrace();
        }
        // Reached only through the catch, since every path in the try returns.
        endFlow(listener);
      }
    });
  }

  /**
   * Re-inflates the current page of a visible dialog; does nothing when none is stored or it is
   * hidden.
   */
  public void refreshDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.refresh();
    }
  }
}

/*
 * Single callback through which the re-agreement flow hands control back to its caller.
 */
package termsui;

/**
 * Ends the terms re-agreement flow: called once, from an executor thread, whether the terms were
 * agreed, absent or could not be fetched or sent.
 */
public interface TermsReAgreementDialogListener {
    void onFinished();
}

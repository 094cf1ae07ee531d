/*
 * Shows a list of terms one page at a time in a non-cancelable dialog and collects the id of each
 * term the user agrees to. Each page rebuilds the whole layout and binds a fresh click handler;
 * when the number of collected ids reaches the number of terms, the callback receives the list and
 * the dialog closes.
 */
package com.galratix.games.android.terms;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import termsapi.Term;

import termsui.Ids;
import termsui.Layouts;
import termsui.Strings;

import textutil.HtmlUtil;

import java.util.ArrayList;
import java.util.List;

public class TermsReAgreementDialog extends AlertDialog {
  private ScrollView scrollView;
  private TextView headerText;
  private TextView bodyText;
  private TextView footerText;
  private TermsButtonTextView agreeButton;
  private List<Term> terms;
  private AgreementCallback listener;
  private Context context;
  private int pageIndex = 0;
  /**
   * Ids agreed so far, in page order without duplicates; this same list object is handed to the
   * callback.
   */
  private List<Integer> selectedIds;

  public TermsReAgreementDialog(Context context, List<Term> terms, AgreementCallback listener) {
    super(context);
    this.terms = terms;
    this.listener = listener;
    this.context = context;
    this.selectedIds = new ArrayList<>();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Do NOT close the dialog by tapping the back key.
    setCancelable(false);

    showPage(0);
  }

  private void showPage(final int index) {
    // Setting the layout again replaces the previous page's views, so every field and listener
    // below is rebound.
    setContentView(Layouts.terms_re_agreement_dialog);
    scrollView = findViewById(Ids.scroll_view);

    headerText = findViewById(Ids.header_text);
    bodyText = findViewById(Ids.body_text);
    footerText = findViewById(Ids.footer_text);

    agreeButton = findViewById(Ids.agree_button);
    agreeButton.setColorStyle(TermsButtonTextView.ColorStyle.CONTAINED_SECONDARY);

    agreeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Disabled at once so repeated taps are ignored; showPage enables the new page's button.
        agreeButton.setEnabled(false);
        Term term = terms.get(index);

        // Skipping duplicates keeps the size check below equal to the count of distinct agreed
        // terms.
        if (!selectedIds.contains(term.getId())) {
          selectedIds.add(term.getId());
        }

        if (selectedIds.size() == terms.size()) {
          listener.onAgreed(selectedIds);
          dismiss();
        } else {
          // Advances one page; with 3 terms, agreeing on page 0 stores one id and shows page 1.
          showPage(pageIndex + 1);
        }
      }
    });

    pageIndex = index;
    Term agreement = terms.get(pageIndex);
    // The finish label appears when exactly one term is still unagreed: with 3 terms, after two
    // agreements the size is 2, which equals 3 - 1.
    boolean isLastPage = (selectedIds.size() == terms.size() - 1);

    headerText.setText(HtmlUtil.fromHtml(agreement.getHeader()));
    headerText.setMovementMethod(LinkMovementMethod.getInstance());

    bodyText.setText(HtmlUtil.fromHtml(agreement.getBody()));
    bodyText.setMovementMethod(LinkMovementMethod.getInstance());

    footerText.setText(HtmlUtil.fromHtml(agreement.getFooter()));
    footerText.setMovementMethod(LinkMovementMethod.getInstance());

    if (isLastPage) {
      agreeButton.setText(context.getString(Strings.button_agree_finish));
    } else {
      agreeButton.setText(context.getString(Strings.button_agree_next));
    }

    agreeButton.setEnabled(true);

    if (scrollView != null) {
      scrollView.scrollTo(0,0);
    }
  }

  // Rebuilds the content view for the current page.
  public void refresh() {
    showPage(pageIndex);
  }
}

package termsui;

import com.galratix.games.android.R;

/**
 * Layout resource IDs of the terms re-agreement dialog.
 */
public final class Layouts {

    /**
     * One term page: it must contain the Ids views.
     */
    public static final int terms_re_agreement_dialog = R.layout.terms_re_agreement_dialog;
}

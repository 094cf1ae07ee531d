package stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in of the store app's login screen (the store app is another program, absent here). It is started
 * with the SDK's auth intent (ACTION_SEND to the store app's auto-authentication activity); a login id and
 * password are checked against the stand-in's accounts ({@link LoginRoutes#signIn}) and the screen answers
 * with the extras the SDK's store-app login provider reads. Cancel answers RESULT_CANCELED with an error text.
 */
public class StoreAppLoginActivity extends Activity {

    /** The store app's package and its auto-authentication activity, as the SDK addresses them. */
    public static final String PACKAGE = "com.galratix.app.store";
    public static final String ACTIVITY = PACKAGE + ".auth.activity.DmmGameAutoAuthenticationActivity";

    private EditText loginId;
    private EditText password;
    private TextView error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Store app login");
        loginId = new EditText(this);
        loginId.setHint("Login ID");
        password = new EditText(this);
        password.setHint("Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        error = new TextView(this);
        Button login = new Button(this);
        login.setText("Log in");
        login.setOnClickListener(v -> logIn());
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED, new Intent().putExtra("loginErrorMessageFromPortalApp", "Login cancelled"));
            finish();
        });
        layout.addView(title);
        layout.addView(loginId);
        layout.addView(password);
        layout.addView(error);
        layout.addView(login);
        layout.addView(cancel);
        setContentView(layout);
    }

    /** Fills in the form and presses "Log in", as the user would. */
    public void logIn(String id, String pass) {
        loginId.setText(id);
        password.setText(pass);
        logIn();
    }

    private void logIn() {
        LoginRoutes.Account account = LoginRoutes.signIn(loginId.getText().toString(), password.getText().toString());
        if (account == null) {
            error.setText("The login ID or the password is wrong.");
            return;
        }
        Intent result = new Intent()
                .putExtra("exploitIdFromPortalApp", account.uniqueId)
                .putExtra("secureIdFromPortalApp", account.secureId)
                .putExtra(PACKAGE + ".dmmOpenId", account.openId)
                .putExtra(PACKAGE + ".dmmAccessToken", account.accessToken)
                .putExtra("authType", "store");
        setResult(RESULT_OK, result);
        finish();
    }
}

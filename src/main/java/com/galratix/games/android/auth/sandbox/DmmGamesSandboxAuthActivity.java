/*
 * Collects a sandbox user ID and password, logs in on a background executor and returns the
 * resulting unique and secure IDs as extras with RESULT_OK, or RESULT_CANCELED on cancel or back.
 * A login click shows a progress dialog, starts LoginRequest with the executor and queues
 * SandboxLoginTask on the same executor. The task waits on the request's future, checks the
 * response and either shows an error string or finishes. Saved credentials are restored from and
 * written to private preferences, depending on the save checkbox.
 */
package com.galratix.games.android.auth.sandbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.login.LoginApi.LoginParser;
import app.login.LoginApi.LoginParser.LoginResult;
import app.login.LoginApi.LoginParser.LoginResult.LoginEntity;
import app.login.LoginApi.LoginRequest;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DmmGamesSandboxAuthActivity extends Activity {

    private EditText userIdInput;
    private EditText passwordInput;
    private CheckBox saveCheckBox;
    private TextView errorText;
    private ProgressDialog progressDialog;
    /**
     * Created in onCreate and shut down in onDestroy; both LoginRequest and SandboxLoginTask are
     * given this single-thread executor.
     */
    private ExecutorService executor;

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    /**
     * The fields are filled only when the save flag was stored as true; otherwise they start
     * empty.
     */
    private void restoreSavedCredentials() {
        SharedPreferences preferences = getSharedPreferences("sandbox_login", Activity.MODE_PRIVATE);
        final boolean isSaveUserId = preferences.getBoolean("Save_User_ID_Check", false);

        String userId = "";
        String password = "";
        if (isSaveUserId) {
            userId = preferences.getString("Saved_User_ID", "");
            password = preferences.getString("Saved_Password", "");
        }
        saveCheckBox.setChecked(isSaveUserId);
        userIdInput.setText(userId);
        passwordInput.setText(password);
    }

    /**
     * Posts to the UI thread because SandboxLoginTask calls this from the executor thread;
     * messageId is a string resource ID.
     */
    private void showError(final int messageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                errorText.setText(messageId);
            }
        });
    }

    /**
     * Runs on the executor thread and blocks on the login future, so the UI thread never waits for
     * the network.
     */
    private class SandboxLoginTask implements Runnable {
        private boolean saveCredentials;
        private String userId;
        private String password;
        private Future<LoginParser> loginFuture;

        public SandboxLoginTask(boolean saveCredentials, String userId, String password, Future<LoginParser> loginFuture) {
            this.saveCredentials = saveCredentials;
            this.userId = userId;
            this.password = password;
            this.loginFuture = loginFuture;
        }

        @Override
        public void run() {
            try {
                // Queues the dialog dismissal on the UI thread before blocking on the future.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });

                final LoginParser parser = loginFuture.get();
                // Checks run in order. A network error gives the connect message. A non-2xx status
                // (for example 404 / 100 = 4), a missing or non-event result, or a missing entity
                // give the invalid ID message.
                if (parser.getNetworkError() != null) {
                    showError(R.string.ErrFailedToConnect);
                    return;
                }
                if (parser.getHttpStatus() / 100 != 2) {
                    showError(R.string.ErrInvalidId);
                    return;
                }

                final LoginResult result = parser.getResult();
                if (result == null || !result.isEventResult()) {
                    showError(R.string.ErrInvalidId);
                    return;
                }

                final LoginEntity loginEntity = result.getEntity();
                if (loginEntity == null) {
                    showError(R.string.ErrInvalidId);
                    return;
                }

                // Preferences are written only after a successful login, so a failed attempt
                // leaves the earlier saved values in place.
                saveCredentials(userId, password, saveCredentials);
                final Intent intent = new Intent();
                // These extra keys are the ones DmmGamesSandboxAuthIntentHelper.parseResult reads
                // back.
                intent.putExtra("sandboxUniqueId", loginEntity.getUniqueId());
                intent.putExtra("sandboxSecureId", loginEntity.getSecureId());
                setResult(RESULT_OK, intent);
                finish();
            } catch (final ExecutionException e) {
                e.printStackTrace();
                showError(R.string.ErrFailedToConnect);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the form on the UI thread and passes the values into the task, so later edits
            // do not change this attempt.
            DmmGamesSandboxAuthActivity.this.progressDialog.show();
            String userId = DmmGamesSandboxAuthActivity.this.userIdInput.getText().toString();
            String password = DmmGamesSandboxAuthActivity.this.passwordInput.getText().toString();
            boolean saveCredentials = DmmGamesSandboxAuthActivity.this.saveCheckBox.isChecked();
            Future<LoginParser> loginFuture = new LoginRequest(userId, password).execute(DmmGamesSandboxAuthActivity.this.executor);
            DmmGamesSandboxAuthActivity.this.executor.submit(new SandboxLoginTask(saveCredentials, userId, password, loginFuture));
        }
    };

    /**
     * When saving is off, both stored strings are overwritten with empty values rather than
     * removed. commit writes synchronously on the calling thread, here the executor thread.
     */
    private void saveCredentials(String userId, String password, boolean isSaveUserId) {
        SharedPreferences preferences = getSharedPreferences("sandbox_login", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Save_User_ID_Check", isSaveUserId);
        if (!isSaveUserId) {
            userId = "";
            password = "";
        }
        editor.putString("Saved_User_ID", userId);
        editor.putString("Saved_Password", password);
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Must come before setContentView, since window features cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        executor = Executors.newSingleThreadExecutor();
        setContentView(R.layout.sandbox_login);

        userIdInput = findViewById(R.id.UserIdInputField);
        passwordInput = findViewById(R.id.PasswordInputField);
        saveCheckBox = findViewById(R.id.SaveUserIdCheckBox);
        errorText = findViewById(R.id.ErrorText);
        ImageButton okButton = findViewById(R.id.OkButton);
        Button cancelButton = findViewById(R.id.CancelButton);

        okButton.setOnClickListener(loginListener);
        cancelButton.setOnClickListener(cancelListener);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.TxtLogining));

        // Runs last because it needs the checkbox and input fields found above.
        restoreSavedCredentials();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets an already queued task finish but accepts no new ones.
        executor.shutdown();
        executor = null;
    }
}

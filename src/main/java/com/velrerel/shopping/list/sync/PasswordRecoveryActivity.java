/*
 * Password-reset screen. It checks the typed e-mail address and passes it to the shared
 * SynchronizationManager, registering itself as the reset listener. The reset result arrives later
 * through onSuccessfulReset or onResetError. Each callback hides the spinner and shows a dialog,
 * and on success pressing OK also closes the screen. The skin styling, header-as-back-button and
 * slide-down exit animation match the log-in screen.
 */
package com.velrerel.shopping.list.sync;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velrerel.shopping.list.DrawHelper;
import com.velrerel.shopping.list.R;
import com.velrerel.shopping.list.Skin;
import com.velrerel.shopping.list.Utils;
import com.parse.ParseException;

public class PasswordRecoveryActivity extends AppCompatActivity implements IPasswordResetListener {

    /**
     * Visible from the moment a valid address is submitted until one of the reset callbacks fires.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_recovery_activity);
        setStyle();

        progressBar = findViewById(R.id.PasswordRecoveryProgressBar);

        EditText emailFld = findViewById(R.id.PasswordRecoveryEmailEditView);
        // Stops the address from starting with a space.
        Utils.disableFirstSpaceInput(emailFld);

    }


    private void setStyle() {

        Skin skin = Utils.getSkin(this);
        RelativeLayout  container = findViewById(R.id.PasswordRecoveryParentLayout);
        container.setBackgroundColor(skin.getBackgroundColor());

        RelativeLayout header =  findViewById(R.id.PasswordRecoveryHeader);
        header.setBackgroundColor(Utils.getSkin(this).getHeaderBackgroundColor());
        // Tapping the header closes the screen with the slide-down animation, like a back button.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                onChangeActivity();
            }
        });

        DrawHelper.setFilteredSelector(header, skin.getHeaderSelectorColor(), false);

        TextView headerTextView = header.findViewById(R.id.PasswordRecoveryHeaderTextView);
        int textColor = Utils.getSkin(this).getHeaderTextColor();
        headerTextView.setTextColor(textColor);

        ImageView backImageView = header.findViewById(R.id.PasswordRecoveryHeaderBackImageView);
        backImageView.setColorFilter(textColor);

        Button button = findViewById(R.id.PasswordRecoveryButton);
        button.setBackground(skin.getLoginButtonDrawable(this));
        button.setTextColor(skin.getItemTextColor());



        // Keeps the keyboard open so the address can be typed at once.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);




    }

    private void onChangeActivity(){
        overridePendingTransition(R.anim.movedown2, R.anim.movedown);
    }

    /**
     * Validates the address again before sending it; an invalid one gets the registration screen's
     * field error and no request.
     */
    private void recoveryPassword (String email) {
        if (!SyncUtils.isEmailValid(email)) {
            RegisterUserActivity.showIncorrectFieldsRegistration(this, LoginFieldsResultType.EmailNotValid);
            return;
        }
        processRecovery(email);
    }

    /**
     * The error text comes from SyncUtils.getErrorMessage via onResetError; OK only dismisses.
     */
    private void showRecoveryErrorDialog(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(errorMessage);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.register_user_activity_dialog_OK,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        // The reset answer can arrive after the user has left the screen, and a dialog cannot be
        // attached to a finishing or destroyed activity, so showing is skipped then.
        if (!isFinishing() && !isDestroyed()) {
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    private void showRecoveryDoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.password_recovery_activity_successfully);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.register_user_activity_dialog_OK,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // After a successful reset, confirming the dialog also leaves the screen.
                        onBackPressed();
                    }
                });
        if (!isFinishing() && !isDestroyed()) {
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Shown for a bad address before any request is made, so no spinner is involved.
     */
    private void showInvalidEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.register_user_activity_email_not_valid_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.register_user_activity_dialog_OK,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        if (!isFinishing() && !isDestroyed()) {
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    private void processRecovery(String email) {
        progressBar.setVisibility(View.VISIBLE);
        SynchronizationManager synchronizationManager = SyncUtils.getSynchronizationManager(this);
        // Passing this activity as listener routes the result to onSuccessfulReset or
        // onResetError.
        synchronizationManager.processPasswordRecovery(email, this);
    }

    private void reportSuccessfulReset() {
        progressBar.setVisibility(View.INVISIBLE);
        showRecoveryDoneDialog();
    }

    private void reportResetError(String errorMessage) {
        progressBar.setVisibility(View.INVISIBLE);
        showRecoveryErrorDialog(errorMessage);
    }

    public void onPasswordRecoveryClick(View view) {
        final EditText emailFld = findViewById(R.id.PasswordRecoveryEmailEditView);
        String enteredEmail = emailFld.getText().toString();
        // Invalid input gets only the dialog; valid input shows the spinner and starts the
        // request.
        if (!SyncUtils.isEmailValid(enteredEmail)) {
            showInvalidEmailDialog();
        }
        else {
            progressBar.setVisibility(View.VISIBLE);
            recoveryPassword(enteredEmail);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onChangeActivity();
    }

    @Override
    public void onSuccessfulReset () {
        reportSuccessfulReset();
    }

    @Override
    public void onResetError(ParseException error) {
        // Turns the exception into a message before hiding the spinner and showing it.
        String errorMessage = SyncUtils.getErrorMessage(this, error);
        reportResetError(errorMessage);
    }
}

/*
 * Runs the sign-up screen. It colours itself from the current skin, checks the three inputs when
 * the register button is pressed, and passes valid details to the shared synchronization manager's
 * signUp. The answer comes back through onRegisterUserAnswer, because the activity registers
 * itself as a synchronization listener in onCreate and unregisters in onDestroy. The activity
 * result starts as Registration_Failed. It becomes Registration_OK only after a successful sign-up
 * is confirmed in a dialog; the entered details are then saved as the login and the screen closes.
 */
package com.velrerel.shopping.list.sync;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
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

import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.UserList;
import com.velrerel.shopping.list.DrawHelper;
import com.velrerel.shopping.list.PreferencesHelper;
import com.velrerel.shopping.list.R;
import com.velrerel.shopping.list.Skin;
import com.velrerel.shopping.list.Utils;
import com.parse.ParseException;

import java.util.List;

/**
 * Of the listener callbacks, only onRegisterUserAnswer has a body; the others do nothing on this
 * screen.
 */
public class RegisterUserActivity extends AppCompatActivity implements ISynchronizationListener {
    /**
     * Only login sets Registration_OK; setStyle sets Registration_Failed first, so every other way
     * out of the screen reports failure.
     */
    public static final int Registration_OK = 1;
    public static final int Registration_Failed = 2;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_user_activity);

        progressBar = findViewById(R.id.RegistrationProgressBar);

        setStyle();
        // Matched by the unregister call in onDestroy; the sign-up answer reaches this activity
        // through this registration.
        Utils.registerSynchronizationListener(this, this);
        customizeInputs();
    }

    private void customizeInputs() {
        EditText loginEditText = findViewById(R.id.RegLoginEditView);
        EditText passEditText = findViewById(R.id.RegPassEditView);
        EditText emailEditText = findViewById(R.id.RegEmailEditView);

        Utils.disableFirstSpaceInput(loginEditText);
        Utils.disableFirstSpaceInput(passEditText);
        Utils.disableFirstSpaceInput(emailEditText);
    }

    @Override
    protected void onDestroy() {
        Utils.unRegisterSynchronizationListener(this, this);
        super.onDestroy();
    }

    private void setStyle() {
        Skin skin = Utils.getSkin(this);
        RelativeLayout container = findViewById(R.id.RegisterParentLayout);
        container.setBackgroundColor(skin.getBackgroundColor());

        RelativeLayout header = findViewById(R.id.RegisterHeader);

        header.setBackgroundColor(Utils.getSkin(this).getHeaderBackgroundColor());
        // Tapping the header works as a back action: it finishes and applies the same slide-down
        // transition as onBackPressed, keeping whatever result was last set.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                onChangeActivity();
            }
        });
        DrawHelper.setFilteredSelector(header, skin.getHeaderSelectorColor(), false);
        TextView headerTextView = header.findViewById(R.id.RegisterHeaderTextView);
        int headerTextColor = Utils.getSkin(this).getHeaderTextColor();
        headerTextView.setTextColor(headerTextColor);

        ImageView iconBackImageView = header.findViewById(R.id.RegisterHeaderBackImageView);
        iconBackImageView.setColorFilter(headerTextColor);

        Button regButton = findViewById(R.id.RegisterButton);
        regButton.setBackground(skin.getLoginButtonDrawable(this));
        regButton.setTextColor(skin.getItemTextColor());

        // Default result, so closing by the header or the back key reports failure unless login
        // has already replaced it.
        setResult(Registration_Failed);

        // Keeps the soft keyboard shown whenever this window is displayed.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Builds the details from the three fields and validates them. The first failing check is
     * shown in a dialog. A fully valid set starts sign-up and shows the progress bar until the
     * answer arrives.
     */
    public void onRegisterClick(View v) {
        final RegistrationInfo regInfo = makeRegInfo();
        LoginFieldsResultType fieldTypes = regInfo.checkFields();

        if (fieldTypes == LoginFieldsResultType.Ok) {
            processRegistration(regInfo);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            showIncorrectFieldsRegistration(this, fieldTypes);
        }
    }

    /**
     * Static and takes any Context for the dialog. The dialog cannot be cancelled by back or
     * outside taps, and its single button has an empty handler, so pressing it just closes the
     * dialog.
     */
    public static void showIncorrectFieldsRegistration(Context context, LoginFieldsResultType fieldTypes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(createIncorrectTextMessage(context, fieldTypes));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.register_user_activity_dialog_OK, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Maps the first failing check to its message; Ok and any unmatched value fall back to the
     * generic incorrect-fields text. For example, EmailNotValid yields the email-not-valid string.
     */
    private static CharSequence createIncorrectTextMessage(Context context, LoginFieldsResultType fieldTypes) {
        CharSequence message;
        Resources res = context.getResources();

        switch (fieldTypes) {
            case LoginNotValid:
                message = res.getString(R.string.register_user_activity_login_not_valid_message);
                break;
            case PasswordNotValid:
                message = res.getString(R.string.register_user_activity_password_not_valid_message);
                break;
            case EmailNotValid:
                message = res.getString(R.string.register_user_activity_email_not_valid_message);
                break;
            case Ok:
            default:
                message = res.getString(R.string.register_user_activity_incorrect_fields_message);
        }
        return message;
    }

    /**
     * Reads the fields' current text on each call without trimming, so checkFields sees exactly
     * what was typed.
     */
    private RegistrationInfo makeRegInfo() {
        RegistrationInfo regInfo = new RegistrationInfo();
        EditText loginEditText = findViewById(R.id.RegLoginEditView);
        EditText passEditText = findViewById(R.id.RegPassEditView);
        EditText emailEditText = findViewById(R.id.RegEmailEditView);

        regInfo.setName(loginEditText.getText().toString());
        regInfo.setPassword(passEditText.getText().toString());
        regInfo.setEmail(emailEditText.getText().toString());

        return regInfo;
    }

    private void processRegistration(RegistrationInfo regInfo) {
        SyncUtils.getSynchronizationManager(this).signUp(regInfo);
    }

    @Override
    public void onSyncCompleted(List<UserList> userLists, List<Element> updateduserProducts) {

    }

    @Override
    public void onLogInAnswer(boolean success, LogInInfo loginInfo, ParseException e) {
    }

    @Override
    public void onLogOut() {
    }

    @Override
    public void onUpdateServerID(SyncUpdateType syncUpdateType, List<UpdateSyncData> updateData) {
    }

    /**
     * Hides the progress bar in both cases. Success leads to a confirmation dialog; failure shows
     * the text from SyncUtils.getErrorMessage, which also handles a null error.
     */
    @Override
    public synchronized void onRegisterUserAnswer(boolean result, final RegistrationInfo regInfo, ParseException error) {
        progressBar.setVisibility(View.INVISIBLE);
        if (result) {
            onSuccessfullyRegistration(regInfo);
        } else {
            showRegistrationFailedMessage(error);
        }
    }

    /**
     * Nothing is saved and the screen stays open until OK is pressed, because the dialog cannot be
     * dismissed any other way.
     */
    private void onSuccessfullyRegistration(final RegistrationInfo regInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.register_user_activity_successfully_registration);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.register_user_activity_dialog_OK, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                login(regInfo);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Takes the registration details as login info, which works because RegistrationInfo extends
     * LogInInfo. Saving happens before setResult and exit, so the login is stored before the
     * caller sees Registration_OK.
     */
    private void login(LogInInfo loginInfo) {
        PreferencesHelper.saveLogInInfo(this, loginInfo);
        setResult(Registration_OK);
        exit();
    }

    /**
     * Leaves through onBackPressed so the slide-down transition is applied as on a manual back
     * press.
     */
    private void exit() {
        onBackPressed();
    }

    private void showRegistrationFailedMessage(ParseException e) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = SyncUtils.getErrorMessage(this, e);

        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.register_user_activity_dialog_OK, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Must run right after finish or the back press for Android to use this animation pair for
     * that transition.
     */
    private void onChangeActivity() {
        overridePendingTransition(R.anim.movedown2, R.anim.movedown);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onChangeActivity();
    }
}

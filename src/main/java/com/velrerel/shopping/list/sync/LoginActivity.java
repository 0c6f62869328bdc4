/*
 * Account screen for the list-sync feature: it logs a user in or out, deletes the account, and
 * opens registration or password recovery. The layout is styled from the current skin in onCreate.
 * updateLoginFields then switches it between two states, keyed on PreferencesHelper.isLogined:
 * typed credentials when logged out, or the logged-in name when logged in. It runs on every
 * onStart and after each button press. Log-in is sent to the shared SynchronizationManager, and
 * the answer comes back through onLogInAnswer because the activity registers itself as a
 * synchronization listener in onCreate and unregisters in onDestroy.
 */
package com.velrerel.shopping.list.sync;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velrerel.shopping.list.ActivityRequests;
import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.UserList;
import com.velrerel.shopping.list.DrawHelper;
import com.velrerel.shopping.list.PreferencesHelper;
import com.velrerel.shopping.list.R;
import com.velrerel.shopping.list.Skin;
import com.velrerel.shopping.list.Utils;
import com.parse.ParseException;

import java.util.List;

public class LoginActivity  extends AppCompatActivity implements ISynchronizationListener
{

    /**
     * Spinner shown while a log-in request is outstanding; onLogInAnswer hides it again.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        setStyle();
        progressBar = findViewById(R.id.LogInProgressBar);
        // Must stay paired with the unregister call in onDestroy, or answers would keep arriving
        // at a destroyed activity.
        Utils.registerSynchronizationListener(this, this);
    }

    private void fillDebugInfo () {
        final EditText loginEditText = findViewById(R.id.LoginLoginEditView);
        final EditText passEditText = findViewById(R.id.LoginPassEditView);

        loginEditText.setText("Test");
        passEditText.setText("123456");
    }

    @Override
    protected void onStart() {
        // Refreshing on every start keeps the screen in step with a log-in or log-out made while
        // it was in the background.
        updateLoginFields();
        super.onStart();
    }

    /**
     * Reads the logged-in flag once and passes it to every helper, so all parts of the screen
     * agree on one state.
     */
    private void updateLoginFields () {

        boolean isLogined = PreferencesHelper.isLogined(this);
        updateLoginButtonText(isLogined);
        updateLoginField(isLogined);
        updatePasswField(isLogined);
        updateRegisterStrings(isLogined);

    }

    private void updateRegisterStrings(boolean isLogined) {
        final TextView textView1 = findViewById(R.id.textView1);
        final TextView textView2 = findViewById(R.id.textView2);

        // Register links are hidden when logged in, since getVisibilityFlag maps true to GONE.
        int visibleFlag = getVisibilityFlag(isLogined);
        textView1.setVisibility(visibleFlag);
        textView2.setVisibility(visibleFlag);
    }

    private void updatePasswField(boolean isLogined) {
        final EditText passEditText = findViewById(R.id.LoginPassEditView);
        passEditText.setVisibility(getVisibilityFlag(isLogined));
        // Blocks a leading space in the password field whenever the view is refreshed.
        Utils.disableFirstSpaceInput(passEditText);
    }


    private void updateLoginField(boolean isLogined) {
        final EditText loginEditText = findViewById(R.id.LoginLoginEditView);
        Utils.disableFirstSpaceInput(loginEditText);
        RelativeLayout loggedInfoLayout = findViewById(R.id.LoggedInfo);
        // Logged in: show the stored user name and drop the spinner, since no request is pending.
        // Logged out: hide that panel and put the cursor in the login field.
        if (isLogined) {
            LogInInfo loginInfo = PreferencesHelper.getLogInInfo(this);
            TextView loggedMessage = loggedInfoLayout.findViewById(R.id.LoggedInfoMessage);
            loggedMessage.setTextColor(Color.BLACK);
            loggedMessage.setText(createLoggedMessage(loginInfo.getName()));
            loggedInfoLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        else {
            loggedInfoLayout.setVisibility(View.GONE);
            loginEditText.setFocusableInTouchMode(true);
            loginEditText.requestFocus();
        }
        loginEditText.setVisibility(getVisibilityFlag(isLogined));
    }

    /**
     * Builds the "logged in as" text with the user name in bold; an empty or null name gives an
     * empty message.
     */
    private Spannable createLoggedMessage(String userName) {
        Spannable result;
        if (TextUtils.isEmpty(userName)) {
            result = new SpannableString("");
        }
        else {
            String messageTemplate = getResources().getString(R.string.login_activity_current_login_name);
            String messageText = String.format(messageTemplate, userName);
            // The bold range starts where "%s" sat in the template and spans the name's length.
            // For a template "Logged in as %s" and name "Ann", index is 13 and end is 16.
            int index = messageTemplate.indexOf("%s");
            int end = index + userName.length();
            result = new SpannableString(messageText);
            result.setSpan(new StyleSpan(Typeface.BOLD), index, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return result;

    }

    private void updateLoginButtonText(boolean isLogined) {
        Button loginButton = findViewById(R.id.LoginButton);
        // The same button is used for both actions, so its label follows the state: log-out text
        // when logged in, log-in text otherwise.
        loginButton.setText(isLogined ? R.string.login_activity_logout_button_text : R.string.login_activity_login_button_text);
    }

    @Override
    protected void onDestroy() {
        Utils.unRegisterSynchronizationListener(this, this);
        super.onDestroy();
    }

    private void setStyle() {
        Skin skin = Utils.getSkin(this);
        RelativeLayout  container = findViewById(R.id.LoginParentLayout);
        container.setBackgroundColor(skin.getBackgroundColor());

        RelativeLayout header =  findViewById(R.id.LoginHeader);
        header.setBackgroundColor(Utils.getSkin(this).getHeaderBackgroundColor());
        // Tapping the header acts as a back button, closing the screen with the slide-down
        // animation.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                onChangeActivity();
            }
        });

        DrawHelper.setFilteredSelector(header, skin.getHeaderSelectorColor(), false);

        TextView headerTextView = header.findViewById(R.id.LoginHeaderTextView);
        int textColor = Utils.getSkin(this).getHeaderTextColor();
        headerTextView.setTextColor(textColor);

        ImageView backImageView = header.findViewById(R.id.LoginHeaderBackImageView);
        backImageView.setColorFilter(textColor);


        TextView ref1 = findViewById(R.id.textView1);
        // LinkMovementMethod makes links inside these texts clickable.
        ref1.setMovementMethod(LinkMovementMethod.getInstance());
        ref1.setTextColor(getColorStateList(skin));

        TextView ref2 = findViewById(R.id.textView2);
        ref2.setMovementMethod(LinkMovementMethod.getInstance());
        ref2.setTextColor(getColorStateList(skin));

        TextView ref3 = findViewById(R.id.textView3);
        ref3.setMovementMethod(LinkMovementMethod.getInstance());
        ref3.setTextColor(getColorStateList(skin));


        Button button = findViewById(R.id.LoginButton);
        button.setBackground(skin.getLoginButtonDrawable(this));
        button.setTextColor(skin.getItemTextColor());



        // Keeps the keyboard open while the screen is shown, so fields can be typed into at once.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);



    }

    /**
     * Link text turns blue while pressed and uses the skin's add-item color otherwise.
     */
    private ColorStateList getColorStateList(Skin skin) {
        int[] colors = new int[] {Color.BLUE, skin.getAddNewItemTextColor()};
        int[] emptyState = new int[0];
        // ColorStateList uses the first state set that matches, and the empty set matches
        // everything, so it has to come after the pressed entry or pressed links would never turn
        // blue.
        int[][] states = new int[][] {new int[] {android.R.attr.state_pressed}, emptyState };
        return new ColorStateList(states,colors);
    }

    /**
     * The button toggles: when logged in it logs out and clears both fields; otherwise it starts a
     * log-in. Either way the layout is refreshed afterwards.
     */
    public void onLoginClick (View view) {
        if (PreferencesHelper.isLogined(this)) {
            logOut();
            resetPassText();
            resetLoginText();
            // After logging out no request is pending, so the spinner is hidden.
            progressBar.setVisibility(View.INVISIBLE);
        }
        else {
            logIn();
        }
        updateLoginFields();
    }

    private void resetPassText() {
        final EditText passEditText = findViewById(R.id.LoginPassEditView);
        passEditText.setText("");
    }

    private void resetLoginText() {
        final EditText loginEditText = findViewById(R.id.LoginLoginEditView);
        loginEditText.setText("");
    }

    /**
     * Clears the stored log-in first, then tells the sync manager, so the screen refresh that
     * follows already sees the logged-out state.
     */
    private void logOut () {
        PreferencesHelper.logOut(this);
        SynchronizationManager synchronizationManager = SyncUtils.getSynchronizationManager(this);
        synchronizationManager.logOut();
    }



    /**
     * Fields are checked locally before any request goes out. Only a valid pair reaches the sync
     * manager and shows the spinner; otherwise the registration screen's error dialog explains
     * which check failed.
     */
    private void logIn() {
        LogInInfo loginInfo = makeLoginInfo();
        LoginFieldsResultType checkResult = loginInfo.checkFields();
        if (checkResult == LoginFieldsResultType.Ok) {
            processLogin(loginInfo);
            progressBar.setVisibility(View.VISIBLE);
        }
        else {
            RegisterUserActivity.showIncorrectFieldsRegistration(this, checkResult);
        }
    }

    /**
     * Builds credentials from whatever is typed in the two fields, possibly empty strings.
     */
    private LogInInfo makeLoginInfo()
    {
        LogInInfo loginInfo = new LogInInfo();
        final EditText loginEditText = findViewById(R.id.LoginLoginEditView);
        final EditText passEditText = findViewById(R.id.LoginPassEditView);
        loginInfo.setName(loginEditText.getText().toString());
        loginInfo.setPassword(passEditText.getText().toString());
        return loginInfo;
    }

    private void processLogin (LogInInfo loginInfo)
    {
        SynchronizationManager synchronizationManager = SyncUtils.getSynchronizationManager(this);
        // Asynchronous: the result is delivered to onLogInAnswer through the registered listener.
        synchronizationManager.logIn(loginInfo);
    }

    /**
     * Deleting an account uses the stored credentials while logged in, else the ones typed in,
     * validated the same way as for log-in.
     */
    private void deleteAccount() {
        LogInInfo loginInfo = PreferencesHelper.isLogined(this) ?
                PreferencesHelper.getLogInInfo(this) : makeLoginInfo();
        LoginFieldsResultType checkResult = loginInfo.checkFields();
        if (checkResult == LoginFieldsResultType.Ok) {
            processDelete(loginInfo);
        }
        else {
            RegisterUserActivity.showIncorrectFieldsRegistration(this, checkResult);
        }

    }

    /**
     * Asks for confirmation before deleting. Cancel only dismisses. On confirm the sync manager
     * deletes the account and then runs the callback.
     */
    private void processDelete(final LogInInfo loginInfo) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.login_activity_delete_account_dialog_title);
        dialogBuilder.setMessage(R.string.login_activity_delete_account_dialog_message);
        dialogBuilder.setCancelable(true);
        // Captured so the listener and the callback can reach the activity; inside them `this`
        // would be the anonymous object.
        final Context context = this;
        dialogBuilder.setPositiveButton(R.string.main_activity_dialog_positive_button,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        SynchronizationManager synchronizationManager = SyncUtils.getSynchronizationManager(context);
                        synchronizationManager.deleteAccount(loginInfo, new Runnable() {
                            @Override
                            public void run() {
                                // After deletion the stored log-in is cleared, a confirmation
                                // toast is shown and the screen closes.
                                PreferencesHelper.logOut(context);
                                Toast.makeText(context, context.getString(R.string.delete_account_done_message), Toast.LENGTH_LONG).show();
                                onBackPressed();
                            }
                        });
                    }
                });
        dialogBuilder.setNegativeButton(R.string.main_activity_dialog_negative_button,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (ActivityRequests.RegistrationRequest == requestCode) {
            // The registration screen returns Registration_OK to mean the user is now set up, so
            // this screen closes as well.
            if (RegisterUserActivity.Registration_OK == resultCode) {
                onBackPressed();
            }
        }
    }

    public void onRegisterClick(View view) {
        Intent intent = new Intent(this, RegisterUserActivity.class);
        startActivityForResult(intent, ActivityRequests.RegistrationRequest);
        overridePendingTransition(R.anim.moveup, R.anim.moveupper);
    }

    public void onLoginPasswordRecoveryClick(View view) {
        Intent intent = new Intent(this, PasswordRecoveryActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.moveup, R.anim.moveupper);
    }

    public void onDeleteAccountClick(View view) {
        deleteAccount();
    }

    /**
     * Slide-down animation used for every exit from this screen.
     */
    void onChangeActivity(){
        overridePendingTransition(R.anim.movedown2, R.anim.movedown);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen through the normal back path and then applies the exit animation;
        // log-in success and a completed registration use this too.
        super.onBackPressed();
        onChangeActivity();
    }

    @Override
    public void onLogInAnswer(boolean result, LogInInfo loginInfo, ParseException error) {
        // The spinner is hidden for both outcomes. Success closes the screen; failure shows the
        // translated error and keeps the typed fields.
        progressBar.setVisibility(View.INVISIBLE);
        if (result) {
            onSuccessfullyLogIn();
        }
        else {
            showLogInFailedMessage(error);
        }

    }

    private void showLogInFailedMessage(ParseException error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(SyncUtils.getErrorMessage(this, error));
        // Not cancelable: the user has to press OK, which just dismisses the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.register_user_activity_dialog_OK,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void onSuccessfullyLogIn() {
        onBackPressed();
    }
    /**
     * The parameter means "hide": true gives GONE, false gives VISIBLE.
     */
    private int getVisibilityFlag (boolean hide) {
        return hide ? View.GONE : View.VISIBLE;
    }

    /**
     * Only the log-in answer matters on this screen; the other synchronization events are received
     * and ignored.
     */
    @Override
    public void onLogOut() {

    }

    @Override
    public void onRegisterUserAnswer(boolean result, RegistrationInfo registrationInfo, ParseException error) {

    }

    @Override
    public void onSyncCompleted(List<UserList> lists, List<Element> updatedElements) {

    }

    @Override
    public void onUpdateServerID(SyncUpdateType type, List<UpdateSyncData> items) {

    }
}

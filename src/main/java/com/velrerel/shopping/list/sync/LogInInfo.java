package com.velrerel.shopping.list.sync;

import android.text.TextUtils;

/**
 * The credentials of a sync account: a user name and a password.
 */
public class LogInInfo {
    private String mName;
    private String mPassword;

    public LogInInfo() {
        // Empty strings rather than nulls, so a new info reports isEmpty until both fields are
        // set.
        this("", "");
    }

    public LogInInfo(String name, String password) {
        // Values are kept as given. A null name or password counts as empty in isEmpty.
        mName = name;
        mPassword = password;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * The info is empty if the name or the password is empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(mName) || TextUtils.isEmpty(mPassword);
    }

    /**
     * The name is checked before the password, so a bad name is reported first.
     */
    public LoginFieldsResultType checkFields() {
        if (!SyncUtils.checkAlphaNumeric(mName)) {
            return LoginFieldsResultType.LoginNotValid;
        } else if (!SyncUtils.checkPassword(mPassword)) {
            return LoginFieldsResultType.PasswordNotValid;
        }

        return LoginFieldsResultType.Ok;
    }
}

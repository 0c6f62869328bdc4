/*
 * Login details extended with an email, which is added to both the emptiness test and field
 * validation.
 */
package com.velrerel.shopping.list.sync;

import android.text.TextUtils;

public class RegistrationInfo extends LogInInfo  {
    private String mEmail;

    public String getEmail() {
        return mEmail;
    }
    public void setEmail(String email) {
        mEmail = email;
    }

    @Override
    public boolean isEmpty() {
        // True when the base fields are empty or the email is null or empty.
        return super.isEmpty() || TextUtils.isEmpty(mEmail);
    }

    public RegistrationInfo() {
    }
    public RegistrationInfo(String name, String password, String email) {
        super(name, password);
        mEmail = email;
    }

    @Override
    public LoginFieldsResultType checkFields() {
        // Checks stop at the first failure, base checks first and then the email, so a bad name
        // together with a bad email reports only the base result.
        LoginFieldsResultType loginFieldResult = super.checkFields();

        if (loginFieldResult != LoginFieldsResultType.Ok) {
            return loginFieldResult;
        } else if (!SyncUtils.isEmailValid(getEmail())) {
            return LoginFieldsResultType.EmailNotValid;
        }

        return LoginFieldsResultType.Ok;
    }
}

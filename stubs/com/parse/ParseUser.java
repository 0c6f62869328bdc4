// Stand-in for the Parse SDK class ParseUser (an in-memory replacement of the Parse service for
// this process). Users are stored like other objects (class "_User") with their password kept
// beside them; user names and e-mail addresses are unique. Signing up or logging in makes that user
// the current user until logOut.
package com.parse;

import android.text.TextUtils;

import java.util.Collections;

public class ParseUser extends ParseObject {
    /**
     * Held only in memory, so the current user is gone when the process ends, unlike Parse, which
     * keeps it on disk.
     */
    private static volatile ParseUser sCurrentUser;

    private String mPassword;

    public ParseUser() {
        super("_User");
    }

    public static ParseUser getCurrentUser() {
        return sCurrentUser;
    }

    public static void logOut() {
        sCurrentUser = null;
    }

    public String getUsername() {
        return getString("username");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getEmail() {
        return getString("email");
    }

    public void setEmail(String email) {
        put("email", email);
    }

    /**
     * Fails with USERNAME_TAKEN or EMAIL_TAKEN if another user has that name or address.
     */
    public void signUpInBackground(final SignUpCallback callback) {
        Parse.runInBackground(new Runnable() {
            @Override
            public void run() {
                ParseException error = signUp();
                if (callback != null) {
                    callback.done(error);
                }
            }
        });
    }

    /**
     * Wrong name or password fails with OBJECT_NOT_FOUND, as the service answers.
     */
    public static void logInInBackground(final String username, final String password, final LogInCallback callback) {
        Parse.runInBackground(new Runnable() {
            @Override
            public void run() {
                ParseUser user = findUser(username, password);
                ParseException error = null;
                if (user == null) {
                    error = new ParseException(ParseException.OBJECT_NOT_FOUND, "Invalid username/password.");
                } else {
                    sCurrentUser = user;
                }
                if (callback != null) {
                    callback.done(user, error);
                }
            }
        });
    }

    /**
     * Succeeds for a known address (the service would send the reset mail), else EMAIL_NOT_FOUND.
     */
    public static void requestPasswordResetInBackground(final String email, final RequestPasswordResetCallback callback) {
        Parse.runInBackground(new Runnable() {
            @Override
            public void run() {
                ParseException error = null;
                if (findByEmail(email) == null) {
                    error = new ParseException(ParseException.EMAIL_NOT_FOUND, "No user found with email " + email + ".");
                }
                if (callback != null) {
                    callback.done(error);
                }
            }
        });
    }

    @Override
    ParseObject copy() {
        ParseUser copy = (ParseUser) super.copy();
        copy.mPassword = mPassword;
        return copy;
    }

    /**
     * Blank user names and passwords are not checked here, unlike Parse, which refuses sign-up
     * without them.
     */
    private ParseException signUp() {
        for (ParseObject stored : storedObjects("_User")) {
            ParseUser user = (ParseUser) stored;
            if (TextUtils.equals(user.getUsername(), getUsername())) {
                return new ParseException(ParseException.USERNAME_TAKEN, "Account already exists for this username.");
            }
        }
        if (findByEmail(getEmail()) != null) {
            return new ParseException(ParseException.EMAIL_TAKEN, "Account already exists for this email address.");
        }

        ParseException error = saveAll(Collections.singletonList(this));
        if (error == null) {
            sCurrentUser = this;
        }
        return error;
    }

    private static ParseUser findUser(String username, String password) {
        for (ParseObject stored : storedObjects("_User")) {
            ParseUser user = (ParseUser) stored;
            if (TextUtils.equals(user.getUsername(), username) && TextUtils.equals(user.mPassword, password)) {
                return (ParseUser) user.copy();
            }
        }
        return null;
    }

    private static ParseUser findByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (ParseObject stored : storedObjects("_User")) {
            ParseUser user = (ParseUser) stored;
            if (email.equalsIgnoreCase(user.getEmail())) {
                return user;
            }
        }
        return null;
    }
}

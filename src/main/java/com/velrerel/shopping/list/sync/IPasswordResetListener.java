/*
 * Callbacks reporting a password reset's success or the exception that caused it to fail.
 */
package com.velrerel.shopping.list.sync;

import com.parse.ParseException;

interface IPasswordResetListener {
    void onSuccessfulReset();

    void onResetError(ParseException e);
}

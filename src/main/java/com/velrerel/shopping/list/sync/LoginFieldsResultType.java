/*
 * Outcomes of checking typed account fields; Ok means every check passed.
 */
package com.velrerel.shopping.list.sync;

public enum LoginFieldsResultType {
    Ok,
    LoginNotValid,
    PasswordNotValid,
    EmailNotValid
}

/*
 * Callbacks reporting whether account deletion finished or failed with an exception.
 */
package com.velrerel.shopping.list.sync;

import com.parse.ParseException;

interface IDeleteAccountListener {
    void OnFinish();

    void OnError(ParseException e);
}

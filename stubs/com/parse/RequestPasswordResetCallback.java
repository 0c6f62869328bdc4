// Stand-in for the Parse SDK interface RequestPasswordResetCallback (an in-memory replacement
// of the Parse service for this process). done is called once, on the main looper; e is null on
// success.
package com.parse;

public interface RequestPasswordResetCallback {
    void done(ParseException e);
}

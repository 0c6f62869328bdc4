// Stand-in for the Parse SDK interface FindCallback (an in-memory replacement of the Parse
// service for this process). done is called once, on the main looper; e is null on success.
package com.parse;

import java.util.List;

public interface FindCallback<T extends ParseObject> {
    void done(List<T> objects, ParseException e);
}

// Stand-in for the Parse SDK class ParseQuery (an in-memory replacement of the Parse service for
// this process). It matches the stored objects of one class against whereEqualTo and (strict)
// whereGreaterThan conditions, the latter on dates as the app uses them, orders them by createdAt
// then objectId so that paging by skip is stable, applies skip and limit (default 100, as the
// service) and returns separate copies.
package com.parse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseQuery<T extends ParseObject> {
    private final String mClassName;
    private final Map<String, Object> mEqualTo = new HashMap<String, Object>();
    private final Map<String, Object> mGreaterThan = new HashMap<String, Object>();
    private int mLimit = 100;
    private int mSkip = 0;

    public ParseQuery(String theClassName) {
        mClassName = theClassName;
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
        return new ParseQuery<T>(className);
    }

    public ParseQuery<T> whereEqualTo(String key, Object value) {
        mEqualTo.put(key, value);
        return this;
    }

    public ParseQuery<T> whereGreaterThan(String key, Object value) {
        mGreaterThan.put(key, value);
        return this;
    }

    public ParseQuery<T> setLimit(int newLimit) {
        mLimit = newLimit;
        return this;
    }

    public ParseQuery<T> setSkip(int newSkip) {
        mSkip = newSkip;
        return this;
    }

    public int getSkip() {
        return mSkip;
    }

    /**
     * The conditions, skip and limit are taken as they are at this call.
     */
    public void findInBackground(final FindCallback<T> callback) {
        final Map<String, Object> equalTo = new HashMap<String, Object>(mEqualTo);
        final Map<String, Object> greaterThan = new HashMap<String, Object>(mGreaterThan);
        final int skip = mSkip;
        final int limit = mLimit;
        Parse.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<T> result = find(equalTo, greaterThan, skip, limit);
                if (callback != null) {
                    // Never reports an error, whereas a real query can fail, for example with
                    // CONNECTION_FAILED.
                    callback.done(result, null);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private List<T> find(Map<String, Object> equalTo, Map<String, Object> greaterThan, int skip, int limit) {
        List<ParseObject> matches = new ArrayList<ParseObject>();
        for (ParseObject stored : ParseObject.storedObjects(mClassName)) {
            if (matches(stored, equalTo, greaterThan)) {
                matches.add(stored);
            }
        }
        // Without an orderBy the service promises no order; here results are always sorted this
        // way.
        Collections.sort(matches, new Comparator<ParseObject>() {
            @Override
            public int compare(ParseObject first, ParseObject second) {
                int result = first.getCreatedAt().compareTo(second.getCreatedAt());
                return result != 0 ? result : first.getObjectId().compareTo(second.getObjectId());
            }
        });

        List<T> result = new ArrayList<T>();
        for (int i = Math.max(skip, 0); i < matches.size() && result.size() < limit; ++i) {
            result.add((T) matches.get(i).copy());
        }
        return result;
    }

    private static boolean matches(ParseObject object, Map<String, Object> equalTo, Map<String, Object> greaterThan) {
        for (Map.Entry<String, Object> condition : equalTo.entrySet()) {
            Object value = object.getQueryValue(condition.getKey());
            if (value == null ? condition.getValue() != null : !value.equals(condition.getValue())) {
                return false;
            }
        }
        for (Map.Entry<String, Object> condition : greaterThan.entrySet()) {
            Object value = object.getQueryValue(condition.getKey());
            // Only Date values ever match; the service also compares numbers and strings.
            if (!(value instanceof Date && ((Date) value).after((Date) condition.getValue()))) {
                return false;
            }
        }
        return true;
    }
}

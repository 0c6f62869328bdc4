// Stand-in for the Parse SDK class ParseObject (an in-memory replacement of the Parse service for
// this process). The service keeps its own copy of every saved object per class name for the life
// of the process; clients only ever hold separate instances. A save gives a new object its
// objectId and createdAt, and every save sets updatedAt from a clock that strictly increases.
package com.parse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ParseObject {
    private static final Map<String, Map<String, ParseObject>> sStore = new HashMap<String, Map<String, ParseObject>>();
    private static long sLastTime = 0;
    private static long sLastObjectId = 0;

    private final String mClassName;
    private final Map<String, Object> mData = new HashMap<String, Object>();
    private String mObjectId;
    private Date mCreatedAt;
    private Date mUpdatedAt;

    public ParseObject(String theClassName) {
        mClassName = theClassName;
    }

    public String getObjectId() {
        return mObjectId;
    }

    public void setObjectId(String newObjectId) {
        mObjectId = newObjectId;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public Date getUpdatedAt() {
        return mUpdatedAt;
    }

    public void put(String key, Object value) {
        if (key == null) {
            throw new IllegalArgumentException("key may not be null.");
        }
        if (value == null) {
            throw new IllegalArgumentException("value may not be null.");
        }
        mData.put(key, value);
    }

    public String getString(String key) {
        Object value = mData.get(key);
        return value instanceof String ? (String) value : null;
    }

    public long getLong(String key) {
        Object value = mData.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public double getDouble(String key) {
        Object value = mData.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }

    public boolean getBoolean(String key) {
        Object value = mData.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    /**
     * Objects with an objectId update the stored object (101 if the service has none), objects
     * without one are created; either way the given instances get objectId, createdAt, updatedAt.
     */
    public static <T extends ParseObject> void saveAllInBackground(final List<T> objects, final SaveCallback callback) {
        Parse.runInBackground(new Runnable() {
            @Override
            public void run() {
                ParseException error = saveAll(objects);
                if (callback != null) {
                    callback.done(error);
                }
            }
        });
    }

    /**
     * Removes the stored objects, users included; nothing is removed if any of them is unknown.
     */
    public static <T extends ParseObject> void deleteAllInBackground(final List<T> objects, final DeleteCallback callback) {
        Parse.runInBackground(new Runnable() {
            @Override
            public void run() {
                ParseException error = deleteAll(objects);
                if (callback != null) {
                    callback.done(error);
                }
            }
        });
    }

    static ParseException saveAll(List<? extends ParseObject> objects) {
        for (ParseObject object : objects) {
            if (object.mObjectId != null && object.findStored() == null) {
                return notFound(object);
            }
        }

        for (ParseObject object : objects) {
            Date now = nextDate();
            if (object.mObjectId == null) {
                // Ids come from a zero-padded counter (the first is 0000000001), whereas the
                // service gives random ones.
                object.mObjectId = String.format(Locale.US, "%010d", ++sLastObjectId);
                object.mCreatedAt = now;
                object.mUpdatedAt = now;
                classStore(object.mClassName).put(object.mObjectId, object.copy());
            } else {
                ParseObject stored = object.findStored();
                stored.mData.putAll(object.mData);
                stored.mUpdatedAt = now;
                object.mCreatedAt = stored.mCreatedAt;
                object.mUpdatedAt = now;
            }
        }
        return null;
    }

    private static ParseException deleteAll(List<? extends ParseObject> objects) {
        for (ParseObject object : objects) {
            if (object.mObjectId == null || object.findStored() == null) {
                return notFound(object);
            }
        }

        for (ParseObject object : objects) {
            classStore(object.mClassName).remove(object.mObjectId);
        }
        return null;
    }

    /**
     * The service's own objects of a class, for the stand-in's queries and user look-ups.
     */
    static List<ParseObject> storedObjects(String className) {
        return new ArrayList<ParseObject>(classStore(className).values());
    }

    /**
     * A separate instance with the same id, dates and values.
     */
    ParseObject copy() {
        ParseObject copy = "_User".equals(mClassName) ? new ParseUser() : new ParseObject(mClassName);
        copy.mObjectId = mObjectId;
        copy.mCreatedAt = mCreatedAt;
        copy.mUpdatedAt = mUpdatedAt;
        copy.mData.putAll(mData);
        return copy;
    }

    /**
     * The value a query condition tests: createdAt and updatedAt by their service names, else put ones.
     */
    Object getQueryValue(String key) {
        if ("createdAt".equals(key)) {
            return mCreatedAt;
        }
        if ("updatedAt".equals(key)) {
            return mUpdatedAt;
        }
        return mData.get(key);
    }

    private ParseObject findStored() {
        return classStore(mClassName).get(mObjectId);
    }

    private static Map<String, ParseObject> classStore(String className) {
        Map<String, ParseObject> objects = sStore.get(className);
        if (objects == null) {
            objects = new HashMap<String, ParseObject>();
            sStore.put(className, objects);
        }
        return objects;
    }

    private static Date nextDate() {
        // Two saves in the same millisecond, say at 1000, get 1000 and 1001; service timestamps
        // can coincide.
        sLastTime = Math.max(System.currentTimeMillis(), sLastTime + 1);
        return new Date(sLastTime);
    }

    private static ParseException notFound(ParseObject object) {
        return new ParseException(ParseException.OBJECT_NOT_FOUND,
                "No " + object.mClassName + " object found with objectId " + object.mObjectId + ".");
    }
}

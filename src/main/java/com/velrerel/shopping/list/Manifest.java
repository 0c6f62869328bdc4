/*
 * Exposes the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.velrerel.shopping.list;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.velrerel.shopping.list.permission.C2D_MESSAGE";
    }
}

/*
 * Holds four integer request codes, 1 to 4, as constants. The protected constructor allows
 * instances only from this package or from subclasses.
 */
package com.velrerel.shopping.list;

public class ActivityRequests {
    public static final int AddProductRequest      = 1;
    public static final int RestoreListsRequest    = 2;
    public static final int LoginRequest           = 3;
    public static final int RegistrationRequest    = 4;

    protected ActivityRequests() {
    }
}

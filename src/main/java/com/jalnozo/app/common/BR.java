/*
 * Holds data-binding ids: 0 for _all, 1 for item, 2 for wantVm.
 */
package com.jalnozo.app.common;

public class BR {
    public static final int item = 1;
    public static final int wantVm = 2;
    public static final int _all = 0;
}

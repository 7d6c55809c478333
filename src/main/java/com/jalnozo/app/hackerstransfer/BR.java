/*
 * Holds the same three data-binding ids, _all, item and wantVm, with matching values.
 */
package com.jalnozo.app.hackerstransfer;

public class BR {
  public static final int _all = 0;

  public static final int item = 1;

  public static final int wantVm = 2;
}

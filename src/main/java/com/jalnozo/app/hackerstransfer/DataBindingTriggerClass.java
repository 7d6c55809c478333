/*
 * An empty class with no members, fields or methods.
 */
package com.jalnozo.app.hackerstransfer;

public class DataBindingTriggerClass {
}

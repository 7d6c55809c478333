/*
 * Plain mutable holder that pairs a string crt_number with an int IDX; both are protected, so
 * subclasses can reach them directly.
 */
package com.jalnozo.app.hackerstransfer.voca.dataset;

public class CrtNumber {
    protected String crt_number;
    protected int IDX;

    public void setCrt_number(String crt_number) {
        this.crt_number = crt_number;
    }

    public String getCrt_number() {
        return crt_number;
    }

    public int getIDX() {
        return IDX;
    }

    public void setIDX(int IDX) {
        this.IDX = IDX;
    }
}

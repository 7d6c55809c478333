/*
 * Gson-mapped body of a JSON reply, carrying status and msg plus user fields and verification
 * codes. Each field is bound to the key named in its @SerializedName, so renaming a Java field
 * keeps the mapping but changing a key string breaks it.
 */
package com.jalnozo.app.hackerstransfer.voca.dataset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InfoData {
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("sms_cert_no")
    @Expose
    private String smsCertNo;
    /**
     * This is a boxed Integer, so a reply without auth_number leaves it null rather than 0, and
     * callers that unbox it must check for null first.
     */
    @SerializedName("auth_number")
    @Expose
    private Integer authNumber;
    @SerializedName("email_cert_no")
    @Expose
    private String emailCertNo;

    public String getEmailCertNo() {
        return emailCertNo;
    }

    public void setEmailCertNo(String emailCertNo) {
        this.emailCertNo = emailCertNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSmsCertNo() {
        return smsCertNo;
    }

    public void setSmsCertNo(String smsCertNo) {
        this.smsCertNo = smsCertNo;
    }

    public Integer getAuthNumber() {
        return authNumber;
    }

    public void setAuthNumber(Integer authNumber) {
        this.authNumber = authNumber;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

/*
 * Declares a Retrofit service for recovering a member's ID and resetting a password through
 * form-encoded POST requests. Every method posts to the same relative path, Posts, which is
 * resolved against the base URL of the Retrofit instance that builds it. The calls therefore
 * differ only in the find_mode value and in which fields are sent. Each method returns an
 * unexecuted Call whose body the configured converter turns into InfoData.
 */
package com.jalnozo.app.hackerstransfer.api;

import com.jalnozo.app.hackerstransfer.voca.dataset.InfoData;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthApi {
    //아이디 찾기 변수

    public final static String FIND_MODE = "find_mode";
    /**
     * Only the string values travel on the wire: renaming a Java constant is harmless, but
     * changing its value changes the form key the server reads.
     */
    public final static String FIND_USER_NAME = "find_user_name";
    public final static String FIND_BIRTH = "find_birth";
    public final static String FIND_EMAIL = "find_email";
    public final static String FIND_PHONE = "find_phone";


    //비밀번호 찾기 변수
    public final static String FIND_USER_ID = "find_user_id";
    /**
     * auth_code is sent by the two Sms lookups and by both reset calls, so the same key carries
     * the value across those steps.
     */
    public final static String AUTH_CODE = "auth_code";
    public final static String SMS_CERT_NO = "sms_cert_no";
    public final static String EMAIL_CERT_NO = "email_cert_no";
    /**
     * The new password is posted under the key passwd as an ordinary form field.
     */
    public final static String PASSWORD = "passwd";

    /**
     * Looks up an ID from name, birth and phone. Retrofit leaves out a field whose argument is
     * null rather than sending an empty value.
     */
    @FormUrlEncoded
    @POST("Posts")
    Call<InfoData> findID_byPhone(@Field(FIND_MODE) String find_mode,
                                  @Field(FIND_USER_NAME) String find_user_name,
                                  @Field(FIND_BIRTH) String find_birth,
                                  @Field(FIND_PHONE) String find_phone);

    @FormUrlEncoded
    @POST("Posts")
    Call<InfoData> findID_byEmail(@Field(FIND_MODE) String find_mode,
                                  @Field(FIND_USER_NAME) String find_user_name,
                                  @Field(FIND_BIRTH) String find_birth,
                                  @Field(FIND_EMAIL) String find_email);

    /**
     * Password lookups add the user ID to the fields used by the ID lookups.
     */
    @FormUrlEncoded
    @POST("Posts")
    Call<InfoData> findPW_byPhone(@Field(FIND_MODE) String find_mode,
                                  @Field(FIND_USER_ID) String find_user_id,
                                  @Field(FIND_USER_NAME) String find_user_name,
                                  @Field(FIND_BIRTH) String find_birth,
                                  @Field(FIND_PHONE) String find_phone);

    /**
     * Sends the same fields as findPW_byPhone plus auth_code; findPW_byEmailSms does the same for
     * email.
     */
    @FormUrlEncoded
    @POST("Posts")
    Call<InfoData> findPW_byPhoneSms(@Field(FIND_MODE) String find_mode,
                                     @Field(FIND_USER_ID) String find_user_id,
                                     @Field(FIND_USER_NAME) String find_user_name,
                                     @Field(FIND_BIRTH) String find_birth,
                                     @Field(FIND_PHONE) String find_phone,
                                     @Field(AUTH_CODE) String auth_code);

    @FormUrlEncoded
    @POST("Posts")
    Call<InfoData> findPW_byEmail(@Field(FIND_MODE) String find_mode,
                                  @Field(FIND_USER_ID) String find_user_id,
                                  @Field(FIND_USER_NAME) String find_user_name,
                                  @Field(FIND_BIRTH) String find_birth,
                                  @Field(FIND_EMAIL) String find_email);

    @FormUrlEncoded
    @POST("Posts")
    Call<InfoData> findPW_byEmailSms(@Field(FIND_MODE) String find_mode,
                                     @Field(FIND_USER_ID) String find_user_id,
                                     @Field(FIND_USER_NAME) String find_user_name,
                                     @Field(FIND_BIRTH) String find_birth,
                                     @Field(FIND_EMAIL) String find_email,
                                     @Field(AUTH_CODE) String auth_code);

    /**
     * The reset calls drop name, birth and contact and send the user ID, auth_code, a
     * certification number and the new password. This one carries email_cert_no, and
     * findPW_ResetPw carries sms_cert_no.
     */
    @FormUrlEncoded
    @POST("Posts")
    Call<InfoData> findPW_ResetEmail(@Field(FIND_MODE) String find_mode,
                                     @Field(FIND_USER_ID) String find_user_id,
                                     @Field(AUTH_CODE) String auth_code,
                                     @Field(EMAIL_CERT_NO) String email_cert_no,
                                     @Field(PASSWORD) String password);

    @FormUrlEncoded
    @POST("Posts")
    Call<InfoData> findPW_ResetPw(@Field(FIND_MODE) String find_mode,
                                  @Field(FIND_USER_ID) String find_user_id,
                                  @Field(AUTH_CODE) String auth_code,
                                  @Field(SMS_CERT_NO) String sms_cert_no,
                                  @Field(PASSWORD) String password);

}

/*
 * Keeps one process-wide Apache HttpClient behind a lazily created singleton, so every caller
 * shares its cookie store and parameters. It also builds the Base64-encoded login form fields.
 */
package com.jalnozo.app.hackerstransfer.common;

import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class CommonWeb {


    private static volatile CommonWeb commonWebInstance;

    /**
     * The volatile field makes the finished instance visible to other threads. The second null
     * check stops two threads that both passed the first check from each creating a client.
     */
    public static CommonWeb getInstance() {
        if (commonWebInstance == null) {
            synchronized (CommonWeb.class) {
                if (commonWebInstance == null) {
                    commonWebInstance = new CommonWeb();
                }
            }
        }
        return commonWebInstance;
    }



    public static String KEY_NAME = "userid";
    public static String KEY_PASSWORD = "userpw";

    private HttpClient mCommonHttpClient = null;

    private CommonWeb() {
        mCommonHttpClient = new DefaultHttpClient();
    }

    public HttpClient getCommonHttpClient() {
        return mCommonHttpClient;
    }

    public List getLoginParam_list(String userID, String userPW) {
        List param_list = new ArrayList();
        // Base64.DEFAULT ends its output with a line break, which is sent as part of the value. A
        // null ID or password throws NullPointerException.
        param_list.add(new BasicNameValuePair(KEY_NAME, Base64.encodeToString(userID.getBytes(), Base64.DEFAULT)));
        param_list.add(new BasicNameValuePair(KEY_PASSWORD, Base64.encodeToString(userPW.getBytes(), Base64.DEFAULT)));
        return param_list;
    }

}

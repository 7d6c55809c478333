/*
 * Posts a login or logout form on a background thread through CommonWeb's shared client and
 * reports the outcome to the caller's Handler. doInBackground parses the response as JSON and
 * stores log_key. On success it returns the submitted ID and password and records success. It also
 * copies the shared client's cookies into the WebView CookieManager along with the login time.
 * onPostExecute sends that map, or null on any failure, in the Message obtained in the
 * constructor.
 */
package com.jalnozo.app.hackerstransfer.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostLoginAsync extends AsyncTask<String, Integer, HashMap<String, String>> {

	private String TAG = "HttpPostLoginAsync";

	private Context mContext;

	private DatabaseManager dbManager = null;
	private long setCookieTime = 0;

	private CookieManager cookieManager;

	private Message mMsg;
	private Handler mHandler;

	private HashMap<String,String> returnValue = null;

	/**
	 * CookieSyncManager.createInstance must run before CookieSyncManager.getInstance is called in
	 * doInBackground, which otherwise throws IllegalStateException.
	 */
	public HttpPostLoginAsync(Context context, Handler call_handler) {
		this.mContext = context;
		dbManager = DatabaseManager.getGlobalApplicationContext();
		mHandler = call_handler;
		mMsg = Message.obtain();

		CookieSyncManager.createInstance(context);
		cookieManager = CookieManager.getInstance();

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected HashMap<String, String> doInBackground(String... params) {

		// Expects the params in the order URL, mode, ID, password; fewer than four throws
		// ArrayIndexOutOfBoundsException. Any mode other than LOGIN or LOGOUT posts an empty form.
		String postURL = params[0];
		String cMode = params[1];
		String userid = params[2];
		String userpw = params[3];

		List param_list = new ArrayList();

		CommonWeb commonWebInstance = CommonWeb.getInstance();

		if ( cMode.equals("LOGIN") ) {
			param_list = commonWebInstance.getLoginParam_list(userid, userpw);
		} else if (cMode.equals("LOGOUT")) {
			param_list.add(new BasicNameValuePair("LOGOUT", cMode));
		}

		try {
			LogUtil.e(TAG, "postURL : " + postURL);

			HttpClient httpClient = commonWebInstance.getCommonHttpClient();
			// This is set on the shared client, so the User-Agent stays in effect for every later
			// request made through CommonWeb's client.
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "HackersApp, AppHackersUT");


			HttpPost post = new HttpPost(postURL);



			BasicHttpParams httpParams = new BasicHttpParams();
			// 5 * 1000 = 5000 ms, applied both to connecting and to waiting for data on the
			// socket.
			final int timeout = 5*1000;
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout); //타임아웃 설정
            HttpConnectionParams.setSoTimeout(httpParams, timeout); //타임아웃 설정
            post.setParams(httpParams);


			post.setEntity(new UrlEncodedFormEntity(param_list, "UTF-8"));
			HttpResponse response = httpClient.execute(post);
			HttpEntity resEntity = response.getEntity();

			BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			// Only the first line of the body is read and parsed as JSON.
			String json = br.readLine();
			LogUtil.e(TAG, "resEntity : " + resEntity.getContentType());
			LogUtil.e(TAG, "respanse \n" + json);

			try {
				JSONObject jsonObject = new JSONObject(json);

				// success must be the string true. A missing key throws JSONException, which is
				// caught below and returns null.
				boolean isSuccess = jsonObject.getString("success").equals("true");

				// 서버에서 받은 log_key 저장
				dbManager.setLogKey(jsonObject.getString("log_key"));

				// log_key is stored before this check, so it is saved on failed logins too. A
				// missing log_key returns null even when success is true.
				if ( !isSuccess )
					return null;

				returnValue = new HashMap<String,String>();
				
				returnValue.put(CommonWeb.KEY_NAME, userid);
				returnValue.put(CommonWeb.KEY_PASSWORD, userpw);

				((DatabaseManager)mContext.getApplicationContext()).pref_Save_CrtNum("SUCCESS");
				
				//자동로그인처리 start
				DefaultHttpClient client = (DefaultHttpClient)commonWebInstance.getCommonHttpClient();
				List<Cookie> cookies = client.getCookieStore().getCookies();

				// The store belongs to the shared client, so it also holds cookies received by
				// earlier requests through that client.
				if(!cookies.isEmpty()) {

					cookieManager.setAcceptCookie(true);

					for (int i = 0; i < cookies.size(); i++) {
						String cookieString = cookies.get(i).getName() + "=" + cookies.get(i).getValue();
						LogUtil.e(TAG, "==================쿠키값 관리 =======================================");

						LogUtil.e(TAG, "cookie : " + cookies.get(i).getName());

						LogUtil.e(TAG, "cookies.get(i).getName() ====> " + cookies.get(i).getName());
						LogUtil.e(TAG, "cookies.get(i).getComment() ====>" + cookies.get(i).getComment());
						LogUtil.e(TAG, "cookies.get(i).getCommentURL() ====>" + cookies.get(i).getCommentURL());
						LogUtil.e(TAG, "cookies.get(i).getExpiryDate() ====>" + cookies.get(i).getExpiryDate());
						LogUtil.e(TAG, "cookies.get(i).getDomain() ====>" + cookies.get(i).getDomain());
						LogUtil.e(TAG, "cookies.get(i).getPath() ====>" + cookies.get(i).getPath());


						// Each cookie goes into the WebView store under its own domain. The login
						// time is saved once per cookie, so the last save is what remains.
						cookieManager.setCookie(cookies.get(i).getDomain(), cookieString);
						setCookieTime = System.currentTimeMillis();
						LogUtil.e(TAG, "쿠키 시간 setCookieTime --->" + setCookieTime);
						((DatabaseManager)mContext.getApplicationContext()).pref_Save_Login_Time(setCookieTime);

					} //for

				} //if(!cookies.isEmpty())

				// Runs even when no cookies were copied, pushing the CookieManager state to
				// persistent storage.
				CookieSyncManager.getInstance().sync();
			//자동로그인처리 end

			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			
			
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		// Delays the successful result by 500 ms on the background thread; an interrupt only ends
		// the wait early.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {

		}

		return returnValue;
	}

	@Override
	protected void onPostExecute(HashMap<String,String> result) {
		super.onPostExecute(result);

		// msg.obj is null after any failure or error; otherwise it is the map keyed by
		// CommonWeb.KEY_NAME and KEY_PASSWORD.
		mMsg.obj = result;
		mHandler.sendMessage(mMsg);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
}

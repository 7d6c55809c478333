/*
 * Registers the device's push token with a server on a background thread and reports back on the
 * main thread. A caller builds the object with the server URL, token, push flags and a Request
 * callback, then starts it. run sends one form-encoded POST through download, which returns the
 * integer "result" field of the JSON reply, or 0 on any failure. getUUID supplies the device
 * identifier that goes into the body. The constructor writes the fields once, and after that only
 * the worker thread reads them.
 */
package com.jalnozo.app.hackerstransfer.gcm;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import androidx.core.app.ActivityCompat;

import com.jalnozo.app.hackerstransfer.common.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

public class GcmHttpConnect extends Thread {
	private static final String TAG = "GCMHttpConnect";
	public static final String APP_CODE = "hackersut";
	private Context mContext = null;
	private String mUrl = null;
	private String mRegid = null;
	private int mPushState = 0;
	private int mNightPushState = 0;
	private String mNewDevice = null;
	private Request mRequest = null;
    
    public interface Request {
    	public void OnComplete();
	}
    
    public GcmHttpConnect(Context context, String url, String regid, int pushState, int nightPushState, String newDevice, Request request) {
		mContext = context;
		mUrl = url;
		mRequest = request;
		mRegid = regid;
		mPushState = pushState;
		mNightPushState = nightPushState;
		mNewDevice = newDevice;
		LogUtil.e(TAG, String.format("url==>%s,  regid=>%s,  pushState==>%s",url, regid, pushState));
	}

	/**
	 * Bound to the main looper, so OnComplete runs on the UI thread even though the request ran on
	 * this worker thread; with a null Request the message is simply consumed.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {	
		@Override
		public void handleMessage(Message msg) {
			if (null != mRequest) {
				mRequest.OnComplete();
			}
		}
    };
    
	@Override
	public void run() {
		// The completion message is posted after the first attempt whatever its result, so the
		// callback can fire before a repeated request has finished.
		int result_code = download(mUrl);
			Message msg = new Message();
			msg.what = 0;
			mHandler.sendMessage(msg);

        
		// A result of 4 triggers exactly one more identical request; its result is discarded and
		// no second completion message follows.
		if(result_code == 4){
				download(mUrl);
		}	
        
	}
		
	
	/**
	 * Sends the registration body and parses the reply. resultCode stays 0 when the connection,
	 * stream reading, JSON parsing or integer conversion throws, so 0 means no usable answer. For
	 * example, a reply of {"result":"2"} returns 2, while a reply that is not JSON returns 0.
	 */
	public int  download(String strUrl) { 
		
			InputStream is = null; 
			int resultCode = 0;
			
			try { 
				URL url = new URL(strUrl);       	        
				HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection(); 
		        urlConnection.setDefaultUseCaches(false);
				urlConnection.setDoInput(true); 
				urlConnection.setDoOutput(false);
		        urlConnection.setRequestMethod("POST");  
		        // Only the connect timeout is set; reading the reply uses the connection's default
		        // read timeout.
		        urlConnection.setConnectTimeout(10000);
				
		        // Body looks like
		        // "app_device_id=...&reg_id=...&app_code=hackersut&ad_yn=1&night_yn=0&new_push=...";
		        // the push states are ints, so they go out as digits.
		        StringBuilder sb = new StringBuilder();
		        sb.append("app_device_id=");
		        sb.append(getUUID());
		        sb.append("&");
		        sb.append("reg_id=");
		        sb.append(mRegid);
		        sb.append("&");
		        sb.append("app_code=");
		        sb.append(APP_CODE);
		        sb.append("&");
		        sb.append("ad_yn=");
		        sb.append(mPushState);
		        sb.append("&");
		        sb.append("night_yn=");
		        sb.append(mNightPushState);
                sb.append("&");
                sb.append("new_push=");
                sb.append(mNewDevice);

		        String param = sb.toString();		        
		        
		        LogUtil.e(TAG + "param : " + param);
		        OutputStream outs = urlConnection.getOutputStream();
		        outs.write(param.getBytes("UTF-8"));
		        outs.flush();
		        outs.close(); 
		        
		        is = urlConnection.getInputStream(); 
		        // Lines are rejoined with newlines and trimmed, so a JSON reply split over several
		        // lines still parses as one document.
		        BufferedReader in = new BufferedReader(new InputStreamReader(is), 8*1024);
		        String line = null; 
		        StringBuffer buff = new StringBuffer(); 
		        while ( (line = in.readLine()) != null ) {
		        	buff.append(line + "\n"); 
		        } 
		        String message = buff.toString().trim();
		        

		        String code = "";

				try {
					JSONObject oJson = new JSONObject(message);
					code = oJson.getString("result"); 		
					LogUtil.e(TAG, "우리 서버 응답코드 (실패:4 성공:1 중복:2)--->" + code);	
					resultCode = Integer.parseInt(code);
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage());
				}
				LogUtil.e(TAG, "응답 값--->" + message);
		        urlConnection.getResponseCode();  
			} catch (Exception e) { 
				LogUtil.e(TAG, e.getMessage());
				e.printStackTrace();
			} 
			LogUtil.e(TAG, "응답코드- 리턴 --->"+resultCode);
			return resultCode;
	 }	


    /**
     * On API 29+ returns the Base64 DRM device unique ID, or "" when the DRM object can't be made;
     * below that, a UUID from the device ID, SIM serial and ANDROID_ID hashes, or "" when
     * READ_PHONE_STATE is not granted.
     */
    public String getUUID() {
        String uuid = "";
        if (Build.VERSION.SDK_INT >= 29) {
            MediaDrm mediaDrm;
            UUID WIDEVINE_UUID = new UUID(0xedef8ba979d64acel, 0xa3c827dcd51d21edl);
            try {
                mediaDrm = new MediaDrm(WIDEVINE_UUID);
            } catch (Exception e) {
                mediaDrm = null;
                e.printStackTrace();
            }
            if (mediaDrm != null) {
                byte[] widevineId = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
                // Flag 0 is Base64.DEFAULT, which ends the output with a line break; trim removes
                // it before the ID goes into the form body.
                uuid = Base64.encodeToString(widevineId, 0).trim();
            }
        } else {
            final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            String tmDevice, tmSerial, androidId;
            // String concatenation turns a null return into the text "null", so the hashCode calls
            // below never see a null.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The ANDROID_ID hash forms the most significant 64 bits. The device-ID hash, shifted
            // into the upper half, is combined with the SIM serial hash to form the least
            // significant bits, so the same three inputs always give the same UUID.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            uuid = deviceUuid.toString();
        } // if~else

        return uuid;
    }

 }

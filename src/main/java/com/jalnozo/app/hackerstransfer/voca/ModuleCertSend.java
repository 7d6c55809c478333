/*
 * Builds a JSON log request that inserts one row of app and device details into the hc_app_log
 * table. getCrtNumber gathers nine values and pairs each with the column name at the same position
 * in FIELD_IDS. It wraps the pairs as {Table, Query:"insert", MSG:[{Field, Value}, ...]} inside a
 * one-element array. The static helpers format the OS version, model and screen size, and
 * getResolution needs the Context held from the constructor or from iniModule. This class only
 * builds the array; sending it is left to the caller.
 */
package com.jalnozo.app.hackerstransfer.voca;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleCertSend {    
    public static final String KEY_ID_MSG = "MSG";
    public static final String KEY_ID_FIELD = "Field";
    public static final String KEY_ID_VALUE = "Value";
    
    public static final String FIELD_ID_CATEGORY = "category";
    public static final String FIELD_ID_APP_CODE = "app_code";    
    public static final String FIELD_ID_APP_VERSION = "app_version";    
    public static final String FIELD_ID_OS_NAME = "os_name";
    public static final String FIELD_ID_OS_VERSION = "os_version";
    public static final String FIELD_ID_OS_MODEL = "model";
    public static final String FIELD_ID_OS_RESOLUTION = "resolution";
    public static final String FIELD_ID_OS_CONTENT = "content";
    public static final String FIELD_ID_OS_WDATE = "wdate";
 	
    public static final String PK = "__PK__";
    public static final String TABLE_NAME_CRT_NUMBER = "hc_app_log";
    
    
    public static final String KEY_ID_TABLE = "Table";
    public static final String KEY_ID_QUERY = "Query";
    public static final String KEY_ID_LIMIT = "Limit";
    public static final String KEY_ID_ORDER = "Order";
    public static final String KEY_ID_WHERE = "Where";
    public static final String KEY_ID_FIELD_LIST = "Field_list";
    
    public static final String QUERY_ID_INSERT = "insert";
    public static final String QUERY_ID_UPDATE = "update";
    public static final String QUERY_ID_DELETE = "delete";
    
    public static final String OS_NAME = "Android";
    /**
     * Order matters: getCrtNumber fills valArr by index to match this list, so adding or moving a
     * field means changing both.
     */
    public static final String [] FIELD_IDS = new String[] {
    	FIELD_ID_CATEGORY,
    	FIELD_ID_APP_CODE,
    	FIELD_ID_APP_VERSION,
    	FIELD_ID_OS_NAME,
    	FIELD_ID_OS_VERSION,
    	FIELD_ID_OS_MODEL,
    	FIELD_ID_OS_RESOLUTION,
    	FIELD_ID_OS_CONTENT,
    	FIELD_ID_OS_WDATE
    };
    
    
    private Context context;
    private String mStore;
    public ModuleCertSend(Context context) {
        iniModule(context);
    }
    
	
	
	public void iniModule(Context c) {
		context = c;
    }
	
	public JSONArray getCrtNumber(String version,String content){
		
		// The timestamp is formatted in the device's default time zone, to the second.
		SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss", Locale.KOREA );
		Date currentTime = new Date();
		String wdate = formatter.format ( currentTime );
		
    	JSONArray arrJson = new JSONArray();
    	
    	String[] valArr = new String[FIELD_IDS.length];
    	valArr[0] = "hackers_voca_authenticode";						// 코드
    	valArr[1] = "hackers_voca";					// 앱코드
    	valArr[2] = version;										// 버전
    	valArr[3] = OS_NAME;											// os
    	
        valArr[4] = getOsVersion();									//os 버전
        
        valArr[5] = getModelData();									// 디바이스 모델명
        valArr[6] = getResolution(context);							// 디스플레이 해상도
        valArr[7] = content;								// 내용
        valArr[8] = wdate;								// 작성일시
        
        // Any exception while building returns null instead of a partial array, so callers must
        // check for null.
        try {
	        JSONArray arrItem = new JSONArray();
	        for (int i = 0; i < FIELD_IDS.length; i++) {
	            JSONObject itemJson = new JSONObject();
	            itemJson.put(KEY_ID_FIELD, FIELD_IDS[i]);
	            itemJson.put(KEY_ID_VALUE, valArr[i]);
	            arrItem.put(itemJson);
	        }
	        JSONObject setParam = new JSONObject();
	        setParam.put(KEY_ID_TABLE, TABLE_NAME_CRT_NUMBER);
	        setParam.put(KEY_ID_QUERY, QUERY_ID_INSERT);
	        setParam.put(KEY_ID_MSG, arrItem);
	        arrJson.put(setParam);
	    } catch (Exception e) {
	        arrJson = null;
	    }
		return arrJson;
		
	};

	/**
	 * Gives the codename, release and SDK joined by slashes, for example "REL/10/29" on a release
	 * build of API 29.
	 */
	public static String getOsVersion() {        
	    StringBuilder osVersionBuilder = new StringBuilder();        
	    osVersionBuilder.append(Build.VERSION.CODENAME);        
	    osVersionBuilder.append("/");        
	    osVersionBuilder.append(Build.VERSION.RELEASE);        
	    osVersionBuilder.append("/");        
	    osVersionBuilder.append(Build.VERSION.SDK);        
	    return osVersionBuilder.toString();    
	}

	/**
	 * Joins the model, device and board names with slashes.
	 */
	public static String getModelData() {        
	    StringBuilder modelBuilder = new StringBuilder();        
	    modelBuilder.append(Build.MODEL);        
	    modelBuilder.append("/");        
	    modelBuilder.append(Build.DEVICE);        
	    modelBuilder.append("/");        
	    modelBuilder.append(Build.BOARD);        
	    return modelBuilder.toString();    
	}

	/**
	 * Puts the longer side first, so the result doesn't depend on orientation: 1080 wide by 1920
	 * high gives "1920x1080", and the same screen rotated to 1920 by 1080 gives the same string.
	 */
	public static String getResolution(Context context) {        
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);        
	    int width = wm.getDefaultDisplay().getWidth();        
	    int height = wm.getDefaultDisplay().getHeight();        
	    if(width > height) {            
	        return width+"x"+height;        
	    }else{            
	        return height+"x"+width;        
	    }
	}
	
}

/*
 * Serves as the app's Application object and as one access point for two stores: SharedPreferences
 * for login, push, consent and game-count values, and the local SQLite file hackers.db with word,
 * example, stage, style and setting tables. onCreate prepares the static preference handle and
 * editor, stores the singleton that getGlobalApplicationContext hands out, and reads version, name
 * and market values. The database methods share one contentsDB handle: openContentDB replaces it
 * with a fresh writable handle, and closeContentsDB closes it and sets it to null. Most query and
 * setting methods use contentsDB as is, so a caller must open it first; the media lookups and
 * updateDownload open and then close it themselves, leaving it null afterwards. The wordbook
 * methods keep tbl_word's wordbook flag and wordbook_input order value in step, and
 * setToeicVocaIsWord caps the list at 150 words by clearing the oldest ones.
 */
package com.jalnozo.app.hackerstransfer.common;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.jalnozo.app.hackerstransfer.R;
import com.jalnozo.app.hackerstransfer.voca.dataset.Exam;
import com.jalnozo.app.hackerstransfer.voca.dataset.ListeningWord;
import com.jalnozo.app.hackerstransfer.voca.dataset.MyWord;
import com.jalnozo.app.hackerstransfer.voca.dataset.StudyStage;
import com.jalnozo.app.hackerstransfer.voca.dataset.StyleIndex;
import com.jalnozo.app.hackerstransfer.voca.dataset.TestSet;
import com.jalnozo.app.hackerstransfer.voca.dataset.TestSet_Exam;
import com.jalnozo.app.hackerstransfer.voca.dataset.Word;
import com.jalnozo.app.hackerstransfer.voca.util.AudioUtil;
import com.igaworks.IgawCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatabaseManager extends Application {

    /**
     * mAPP_CODE is assigned the same value again in onCreate; mAPP_MARKET stays null until
     * onCreate reads it from MarketUtil, and stays null if that step is skipped by one of the
     * caught errors.
     */
    public static String mAPP_CODE = "hackersut", mAPP_MARKET;
    private String mAPP_VER;
    private String mAPP_NAME;
    /**
     * File name handed to the SQLiteOpenHelper in openContentDB and to getDatabasePath in execSQL,
     * so both ways of opening reach the same file.
     */
    public static final String DATABASE = "hackers.db";
    public static final String KEY_USER_ID = "USER_ID";
    public static final String KEY_USER_PW = "USER_PW";
    /**
     * Passed to the helper in openContentDB; opening a file stored at version 1 makes the helper
     * call onUpgrade, which runs upDateDataBase to add the wordbook_input column.
     */
    private static final int DATABASE_VERSION = 2;
    public static final String LOG_KEY = "LOG_KEY";

    /**
     * Key names inside the "Pref" preferences file opened by init_Preference; the field names and
     * stored key strings match except for PREF_PUSH_AGREE.
     */
    private static String PREF_DAY = "PREF_DAY";
    private static String PREF_CHECK = "PREF_CHECK";
    private static String PREF_TERM = "PREF_TERM";

    private static String PREF_PUSH = "PREF_PUSH";
    private static String PREF_PUSH_TOKEN = "PREF_PUSH_TOKEN";

    private static String PREF_PUSH_AD = "PREF_PUSH_AD";            //광고추천 푸쉬동의여부
    private static String PREF_NIGHT_PUSH_AD = "PREF_NIGHT_PUSH_AD";    //야간광고추천 푸쉬동의여부

    private static String PREF_NOTICE_TIME = "PREF_NOTICE_TIME";

    /**
     * The stored key ends in _NEW, so values saved under a plain PREF_PUSH_AGREE key are not read
     * by pref_Load_PushAgree.
     */
    private static String PREF_PUSH_AGREE = "PREF_PUSH_AGREE_NEW";
    private static String PREF_ACCESS = "PREF_ACCESS";
    private static String PREF_CRT_NUM = "PREF_CRT_NUM";
    private static String PREF_GAME1 = "PREF_GAME1";
    private static String PREF_GAME2 = "PREF_GAME2";
    private static String PREF_GAME3 = "PREF_GAME3";
    private static String PREF_GAME4 = "PREF_GAME4";
    private static String PREF_LOGIN_TIME = "PREF_LOGIN_TIME";

    private static String PREF_WORDSETTING = "PREF_WORDSETTING";
    private static String PREF_USERID_CRYPTO = "PREF_USERID_CRYPTO";
    private PackageInfo info = null;
    /**
     * Static, so every instance shares the single handle and single editor that init_Preference
     * creates; each save method puts its value and commits at once.
     */
    private static SharedPreferences pref;
    private static SharedPreferences.Editor editor;
    /**
     * Set in onCreate and returned by getGlobalApplicationContext, which throws while this is
     * still null.
     */
    private static DatabaseManager instance;
    /**
     * Besides naming log output, this string is the name of a second preferences file used by
     * getPreferences and putPreferences, separate from the "Pref" file behind pref.
     */
    private String TAG = "DatabaseManager";
    public static String FOLDER_NAME = "HackersTransfer";
    /**
     * Shared handle for hackers.db; null until openContentDB or execSQL opens it, and null again
     * after closeContentsDB.
     */
    private SQLiteDatabase contentsDB;
    /**
     * setMediaFileGroup sets i_MediaFile_Length to the zmediafilegroup row count and sizes
     * str_MediaGroup_File and i_MediaGroup_Length to match; the getters below read them by row
     * position.
     */
    int i_MediaFile_Length, i_MediaFile_Length2;
    int[] i_MediaGroup_Length, i_MediaGroup_Length2;
    String[] str_MediaGroup_File, str_MediaGroup_File2;
    public Boolean isAutoLogin;
    private int i_lastday = 9;
    public int nGame3_cnt = 0;
    public static int ISUPDATE = 1;
    public static int ISDOWNLOAD = 2;
    /**
     * Mirrors the last push consent saved through pref_Save_PushAgree and serves as the default
     * when the key is absent; starts as true.
     */
    public boolean bagree = true;
    /**
     * Mirrors the last value passed to pref_Save_CrtNum and is the default for pref_Load_CrtNum;
     * the game counters below follow the same pattern.
     */
    public String strcrt = "";
    public int nGame1_cnt = 0;
    public int nGame2_cnt = 0;
    public int nGame4_cnt = 0;
    /**
     * Filled by setMediaFileGroup with zrebuild by row position, whereas get_MediaGroup_Rebuild
     * queries zrebuild by z_pk.
     */
    int[] i_MediaGroup_Rebuild;
    /**
     * Set in onCreate to the application context cast back to this class; execSQL uses it to find
     * the database path, so it must be set before execSQL opens the file.
     */
    DatabaseManager myApp;
    ArrayList<MediaInfo> array_mediainfo = new ArrayList<>();
    /**
     * Holds the four zmediafileinfo columns that getZfileInfo reads, with zplayfile as the lookup
     * key.
     */
    class MediaInfo {
        public int zstart;
        public int zlength;
        public String zfile;
        public String zplayfile;

        public MediaInfo(int zstart, int zlength, String zfile, String zplayfile)  {
            this.zstart = zstart;
            this.zlength = zlength;
            this.zfile = zfile;
            this.zplayfile = zplayfile;
        }
    };
    public static int nBookVer = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Preferences are set up first so that every later step, and every save or load method,
        // has pref and editor ready.
        init_Preference();
        AudioUtil.setApplications(this);

        // instance is stored only after AudioUtil.setApplications has run, so
        // getGlobalApplicationContext would still throw during that call.
        instance = this;
        myApp = (DatabaseManager)getApplicationContext();
        IgawCommon.autoSessionTracking(this);
        // Both failures stop the remaining assignments, leaving mAPP_VER, mAPP_NAME and
        // mAPP_MARKET at their earlier values, which are null on a first run.
        try {
            info = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            mAPP_CODE = "hackersut";
            mAPP_VER = info.versionName;
            mAPP_NAME = getString(R.string.app_name);
            mAPP_MARKET = MarketUtil.INSTANCE.getMarket();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the string exactly as given; pref_Load_userid_crypto expects it to be AES-256
     * ciphertext made with the package key.
     */
    public void pref_Save_userid_crypto(String str_Crypto) {
        editor.putString(PREF_USERID_CRYPTO, str_Crypto);
        editor.commit();
    }

    public void remove_userid_crypto() {
        editor.remove(PREF_USERID_CRYPTO);
        editor.commit();
    }

    public String pref_Load_userid_crypto() {
        // Reads the stored ciphertext and decrypts it with CryptoUtil's AES-256 decoder, keyed by
        // the package key of the singleton, so this works only after onCreate has set instance.
        String encryptedId = pref.getString(PREF_USERID_CRYPTO, "");
        return CryptoUtil.INSTANCE.decodeAES256(CryptoUtil.INSTANCE.getPackageKey(getGlobalApplicationContext()), encryptedId);
    }

    /**
     * Reads through getPref, which creates the preference handle if it is still null;
     * pref_Load_UserId reads the same key but uses pref directly.
     */
    public String getSavedUserId() {
        return getPref().getString(DatabaseManager.KEY_USER_ID, "");
    }
    public String getUserPw() {
        return getPref().getString(DatabaseManager.KEY_USER_PW, "");
    }

    public void saveUserId(String str) {
        // Both getPrefEditor calls return the same static editor, so the put and the commit act on
        // the same pending change.
        getPrefEditor().putString(DatabaseManager.KEY_USER_ID, str);
        getPrefEditor().commit();
    }

    public void saveUserPw(String str) {
        getPrefEditor().putString(DatabaseManager.KEY_USER_PW, str);
        getPrefEditor().commit();
    }

    public String getLogKey() {
        return getPref().getString(DatabaseManager.LOG_KEY, "");
    }

    public void setLogKey(String str) {
        getPrefEditor().putString(DatabaseManager.LOG_KEY, str);
        getPrefEditor().commit();
    }

    public void deleteUserId() {
        // Writes an empty string instead of removing the key, so getSavedUserId returns "" both
        // after a delete and when nothing was ever saved.
        getPrefEditor().putString(DatabaseManager.KEY_USER_ID, "");
        getPrefEditor().commit();
    }

    public void deleteUserPw() {
        getPrefEditor().putString(DatabaseManager.KEY_USER_PW, "");
        getPrefEditor().commit();
    }

    public  boolean getAutoLogin() {
        // Reads "auto_login" from the TAG-named preferences file with true as the default, caches
        // the result in isAutoLogin, and unboxes it for the return.
        isAutoLogin = (Boolean)getPreferences("auto_login", Boolean.valueOf(true));
        return isAutoLogin;
    }

    public  boolean setAutoLogin(boolean value) {
        // Returns the commit result from putPreferences, so false means the write failed.
        return putPreferences(new String[] {"auto_login"}, new Boolean[] {value});
    }

    public Object getPreferences(String key, Object obj) {
        // The runtime type of the default picks the typed getter and the result is returned boxed;
        // for example getPreferences("x", 5) calls getInt and returns an Integer. A default of any
        // other type, or null, returns null without reading.
        if(obj instanceof Boolean)
            return getSharedPreferences(TAG, 0).getBoolean(key, ((Boolean)obj).booleanValue());
        if(obj instanceof Integer)
            return getSharedPreferences(TAG, 0).getInt(key, ((Integer)obj).intValue());
        if(obj instanceof Float)
            return getSharedPreferences(TAG, 0).getFloat(key, ((Float)obj).floatValue());
        if(obj instanceof Long)
            return getSharedPreferences(TAG, 0).getLong(key, ((Long)obj).longValue());
        if(obj instanceof String)
            return getSharedPreferences(TAG, 0).getString(key, (String)obj);
        return null;
    }
    public  boolean putPreferences(String keys[], Object values[]) {
        // keys and values are parallel arrays; when their lengths differ nothing is written and
        // false is returned.
        if(keys.length == values.length)
        {
            // A local editor on the TAG file, not the static editor on "Pref", so all values here
            // are committed together in one commit.
            android.content.SharedPreferences.Editor editor = getSharedPreferences(TAG, 0).edit();
            for(int index = 0; index < keys.length; index++) {
                String key = keys[index];
                if(values[index] instanceof Boolean)
                {
                    editor.putBoolean(key, ((Boolean)values[index]).booleanValue());
                    continue;
                }
                if(values[index] instanceof Integer)
                {
                    editor.putInt(key, ((Integer)values[index]).intValue());
                    continue;
                }
                if(values[index] instanceof Float)
                {
                    editor.putFloat(key, ((Float)values[index]).floatValue());
                    continue;
                }
                if(values[index] instanceof Long)
                {
                    editor.putLong(key, ((Long)values[index]).longValue());
                    continue;
                }
                // A value that is none of the five handled types is skipped and its key is left
                // untouched.
                if(values[index] instanceof String)
                    editor.putString(key, (String)values[index]);
            }

            return editor.commit();
        }
        return false;
    }

    public void pref_Save_PushAgree(boolean pushAgree) {
        // Updates the in-memory default too, so pref_Load_PushAgree returns the new value even if
        // the key is later missing.
        bagree = pushAgree;
        editor.putBoolean(PREF_PUSH_AGREE, pushAgree);
        editor.commit();
    }

    public boolean pref_Load_PushAgree() {
        return pref.getBoolean(PREF_PUSH_AGREE, bagree);
    }

    public void pref_Save_Access(boolean access) {
        editor.putBoolean(PREF_ACCESS , access);
        editor.commit();
    }

    public boolean pref_Load_Access() {
        return pref.getBoolean(PREF_ACCESS, false);
    }

    public void pref_Save_Login_Time(long login_time) {
        editor.putLong(PREF_LOGIN_TIME, login_time);
        editor.commit();
    }

    public long pref_Load_Login_Time() {
        // The default -1 means no login time has been saved yet.
        return pref.getLong(PREF_LOGIN_TIME, -1);
    }

    public void pref_Save_CrtNum(String num) {
        strcrt = num;
        editor.putString(PREF_CRT_NUM, strcrt);
        editor.commit();
    }

    public String pref_Load_CrtNum() {
        return pref.getString(PREF_CRT_NUM, strcrt);
    }

    public void pref_Save_game1Cnt(int num) {
        // The counter field is updated before saving, so a load after this call returns num
        // whether or not the key exists.
        nGame1_cnt = num;
        editor.putInt(PREF_GAME1, nGame1_cnt);
        editor.commit();
    }

    public int pref_Load_game1Cnt() {
        return pref.getInt(PREF_GAME1, nGame1_cnt);
    }

    public void pref_Save_game2Cnt(int num) {
        nGame2_cnt = num;
        editor.putInt(PREF_GAME2, nGame2_cnt);
        editor.commit();
    }

    public int pref_Load_game2Cnt() {
        return pref.getInt(PREF_GAME2, nGame2_cnt);
    }

    public void pref_Save_game3Cnt(int num) {
        nGame3_cnt = num;
        editor.putInt(PREF_GAME3, nGame3_cnt);
        editor.commit();
    }

    public int pref_Load_game3Cnt() {
        return pref.getInt(PREF_GAME3, nGame3_cnt);
    }

    public void pref_Save_game4Cnt(int num) {
        nGame4_cnt = num;
        editor.putInt(PREF_GAME4, nGame4_cnt);
        editor.commit();
    }

    public int pref_Load_game4Cnt() {
        return pref.getInt(PREF_GAME4, nGame4_cnt);
    }

    public void NoPushNotification(int target) {
        // Calendar.MONTH counts from zero, so one is added; on 5 March this gives year, then 3,
        // then 5, each followed by its localized unit string.
        Calendar cal = java.util.Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);

        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(year);
        sBuilder.append(getString(R.string.year));
        sBuilder.append(month);
        sBuilder.append(getString(R.string.month));
        sBuilder.append(day);
        sBuilder.append(getString(R.string.day));

        // Only targets 0, 1 and 2 add a message; any other value shows the date alone.
        switch (target) {
            case 0:
                sBuilder.append(getString(R.string.no_push_noti_su));
                break;
            case 1:
                sBuilder.append(getString(R.string.no_push_noti_me));
                break;
            case 2:
                sBuilder.append(getString(R.string.no_push_noti_no_permission));
                break;
        }

        Toast.makeText(getApplicationContext(), sBuilder, Toast.LENGTH_LONG).show();
    }

    public void ToastNightPush(int isDeny) {
        Date date = new Date();
        // The newline at the end of the pattern puts the agree or disagree text on a line under
        // the date.
        SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd\n");

        // Only 0 counts as agreement; any other value shows the disagree text.
        if(isDeny == 0)
            Toast.makeText(DatabaseManager.this, dtFormat.format(date) + getString(R.string.str_night_agree), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(DatabaseManager.this, dtFormat.format(date) + getString(R.string.str_night_disagree), Toast.LENGTH_LONG).show();
    }

    public void pref_Save_Push(boolean value )
    {
        editor.putBoolean( PREF_PUSH, value );
        editor.commit();
    }

    public boolean pref_Load_Push()
    {
        // Push defaults to on when the key is absent, while the two ad consents below default to
        // off.
        return pref.getBoolean(PREF_PUSH, true);
    }

    public void setFcmToken(String token) {
        editor.putString( PREF_PUSH_TOKEN , token);
        editor.commit();
    }

    public String getFcmToken() {
        return pref.getString( PREF_PUSH_TOKEN , "");
    }

    public void pref_Save_Push_AD(boolean value )
    {
        editor.putBoolean( PREF_PUSH_AD, value );
        editor.commit();
    }

    public boolean pref_Load_Push_AD()
    {
        return pref.getBoolean(PREF_PUSH_AD, false);
    }

    public void pref_Save_Night_Push_AD(boolean value )
    {
        editor.putBoolean( PREF_NIGHT_PUSH_AD, value );
        editor.commit();
    }

    public boolean pref_Load_Night_Push_AD()
    {
        return pref.getBoolean(PREF_NIGHT_PUSH_AD, false);
    }

    public void init_Preference() {
        // Mode 0 is Context.MODE_PRIVATE; the single editor made here is reused by every save
        // method until the next call replaces it.
        pref =  getSharedPreferences("Pref",0);
        editor = pref.edit();
    }

    /**
     * Returns zfile, zstart and zlength of the row whose zplayfile matches, all as strings in that
     * order.
     */
    public String[] getZfileInfo(String playFile) {
        Cursor cursor = null;
        String[] fileInfo = new String[3];
        openContentDB();
        String query = String.format("select zfile,zstart,zlength from zmediafileinfo where zplayfile = '%s'", playFile);

        try {
            cursor=contentsDB.rawQuery(query, null);
            // When no row matches, the reads after moveToFirst throw, the exception is swallowed,
            // and the array comes back holding nulls.
            cursor.moveToFirst();
            fileInfo[0] = cursor.getString(cursor.getColumnIndex("zfile"));
            fileInfo[1] = cursor.getString(cursor.getColumnIndex("zstart"));
            fileInfo[2] = cursor.getString(cursor.getColumnIndex("zlength"));
        }
        catch(Exception e) {
        }
        finally
        {
            // Closing here sets contentsDB to null, so a caller that opened the handle earlier
            // must open it again afterwards.
            cursor.close();
            closeContentsDB();
        }
        return fileInfo;
    }

    /**
     * Same lookup as getZfileInfo, against zmediafileinfo2.
     */
    public String[] getZfileInfo2(String playFile) {
        Cursor cursor = null;
        String[] fileInfo = new String[3];
        openContentDB();
        String query = String.format("select zfile,zstart,zlength from zmediafileinfo2 where zplayfile = '%s'", playFile);

        try {
            cursor=contentsDB.rawQuery(query, null);
            cursor.moveToFirst();
            fileInfo[0] = cursor.getString(cursor.getColumnIndex("zfile"));
            fileInfo[1] = cursor.getString(cursor.getColumnIndex("zstart"));
            fileInfo[2] = cursor.getString(cursor.getColumnIndex("zlength"));
        }
        catch(Exception e) {
        }
        finally
        {
            cursor.close();
            closeContentsDB();
        }
        return fileInfo;
    }

    public boolean execSQL(String query) {
        boolean b_ret = false;
        // When no handle is open, this opens the file directly at myApp's database path instead of
        // through the helper, so no version check or upgrade runs, and the handle stays open
        // afterwards.
        if (contentsDB ==null)
            contentsDB = SQLiteDatabase.openOrCreateDatabase(myApp.getDatabasePath(DATABASE),null);

        try {
            contentsDB.execSQL(query);
            // true only when the statement runs without an exception; any error is swallowed and
            // reported only as false.
            b_ret = true;
        } catch (Exception e) {
        } finally {
        }

        return b_ret;
    }

    /**
     * Loads every zmediafilegroup row into the parallel arrays in cursor order, replacing whatever
     * an earlier call left there.
     */
    public void setMediaFileGroup() {
        Cursor cursor = null;
        int i=0;
        String query = String.format("select * from zmediafilegroup");
        openContentDB();

        try{
            cursor=contentsDB.rawQuery(query, null);
            // An empty table gives zero-length arrays and a length of 0, and the do-while below is
            // skipped because moveToFirst returns false.
            int num = cursor.getCount();

            i_MediaFile_Length = num;
            str_MediaGroup_File = new String[num];
            i_MediaGroup_Length= new int[num];
            i_MediaGroup_Rebuild= new int[num];

            if (cursor.moveToFirst()){
                do{
                    str_MediaGroup_File[i] = cursor.getString(cursor.getColumnIndex("zfile"));
                    i_MediaGroup_Length[i] = cursor.getInt(cursor.getColumnIndex("zlength"));
                    i_MediaGroup_Rebuild[i] = cursor.getInt(cursor.getColumnIndex("zrebuild"));
                    i++;
                } while(cursor.moveToNext());
            }
        }
        catch(Exception e){
        }
        finally
        {
            cursor.close();
            closeContentsDB();
        }
    }

    public int get_MediaGroup_length() {
        // Returns the row count from the last setMediaFileGroup, or 0 before it has run.
        return i_MediaFile_Length;
    }

    public int get_MediaGroup_length2() {
        return i_MediaFile_Length2;
    }

    public String get_MediaGroup_File(int group_idx) {
        // group_idx must be below get_MediaGroup_length; a null zfile is returned as "".
        if (str_MediaGroup_File[group_idx]!=null)
            return str_MediaGroup_File[group_idx];
        else
            return "";
    }

    public String get_MediaGroup_File2(int group_idx) {
        if (str_MediaGroup_File2[group_idx] != null)
            return str_MediaGroup_File2[group_idx];
        else
            return "";
    }

    public int get_MediaGroup_Length(int group_idx) {
        return i_MediaGroup_Length[group_idx];
    }

    public int get_MediaGroup_Length2(int group_idx) {
        return i_MediaGroup_Length2[group_idx];
    }

    /**
     * Looks the row up by z_pk, not by array position; when no row matches, the read throws, is
     * swallowed, and 0 is returned.
     */
    public int get_MediaGroup_Rebuild(int idx) {
        Cursor cursor = null;
        String query = String.format("select zrebuild from zmediafilegroup where z_pk = %d", idx);
        int rebuild = 0;
        openContentDB();

        try {
            cursor=contentsDB.rawQuery(query, null);
            cursor.moveToFirst();
            rebuild = cursor.getInt(0);
        }
        catch(Exception e) {
        }
        finally
        {
            cursor.close();
            closeContentsDB();
        }
        return rebuild;
    }

    /**
     * Same as get_MediaGroup_Rebuild, against zmediafilegroup2.
     */
    public int get_MediaGroup_Rebuild2(int idx) {
        Cursor cursor = null;
        String query = String.format("select zrebuild from zmediafilegroup2 where z_pk = %d", idx);
        int rebuild = 0;
        openContentDB();

        try {
            cursor=contentsDB.rawQuery(query, null);
            cursor.moveToFirst();
            rebuild = cursor.getInt(0);
        }
        catch(Exception e) {
        }
        finally
        {
            cursor.close();
            closeContentsDB();
        }
        return rebuild;
    }

    public void updateDownload(String file) {
        openContentDB();
        // Sets zdownload to ISDOWNLOAD (2) on every row whose zfile matches, then closes the
        // handle.
        String query = String.format("Update zmediafilegroup set zdownload = %d where zfile = '%s'", ISDOWNLOAD, file);
        contentsDB.execSQL(query);
        closeContentsDB();
    }

    public void openContentDB()
    {
        // Each call builds a new helper and replaces whatever handle contentsDB held with a
        // writable one.
        contentsDB = (new SQLiteOpenHelper(this, DATABASE, null, DATABASE_VERSION) {

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                upDateDataBase(db, oldVersion);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {

            }
        }).getWritableDatabase();
    }

    /**
     * Only oldVersion 1 is handled; for any other value nothing runs.
     */
    public void upDateDataBase(SQLiteDatabase sqLiteDatabase, int oldVersion) {

        // 버전1에서 2로 업그레이드 하는 경우
        if (oldVersion == 1) {
            try {
                // The ALTER runs in a transaction; if setTransactionSuccessful is not reached,
                // endTransaction in the finally block rolls it back.
                sqLiteDatabase.beginTransaction();
                sqLiteDatabase.execSQL("ALTER TABLE tbl_word ADD wordbook_input INTEGER DEFAULT (0)");
                sqLiteDatabase.setTransactionSuccessful();
            } catch (IllegalStateException e) {
                LogUtil.e(TAG,e);
            } finally {
                sqLiteDatabase.endTransaction();
            }
        }
    }

    public void closeContentsDB()
    {
        // Setting the field to null lets the null checks in other methods know they must reopen.
        if(contentsDB != null)
        {
            contentsDB.close();
            contentsDB = null;
        }
    }

    /**
     * Counts the rows of the given stage whose status is below 2; statuses 0, 1, 2 and 3 give 2.
     */
    public int queryStudyStageByStage(int stage)
    {
        Cursor cursor = contentsDB.rawQuery("SELECT status FROM tbl_stage WHERE stage = ?", new String[]{String.valueOf(stage)});
        int progress = 0;
        if(cursor != null)
        {
            while(cursor.moveToNext())
            {
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                if(status < 2)
                    progress++;
            }

            cursor.close();
        }
        return progress;
    }

    /**
     * Counts the tbl_stage rows met before the (stage, chapter) row, in the order SQLite returns
     * them; with rows (1,1), (1,2), (1,3), asking for (1,3) gives 2. If the pair is absent, the
     * total row count is returned.
     */
    public int queryStudyCount(int stage, int chapter)
    {
        int count = 0;
        Cursor cursor = contentsDB.rawQuery("SELECT stage,chapter FROM tbl_stage ", null);
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                int st = cursor.getInt(cursor.getColumnIndex("stage"));
                int ch = cursor.getInt(cursor.getColumnIndex("chapter"));
                if(st == stage && ch == chapter)
                {
                    cursor.close();
                    break;
                }
                else
                {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns {word_eng, word_exam_eng} pairs of the given stage and chapter, leaving out rows
     * where the named column equals value, in random order; the array is sized to the row count.
     */
    public String[][] queryChoice(String column, String value, int stage, int chapter) {
        // column is put into the SQL as a column name and value inside quotes, both through
        // String.format.
        Cursor cursor = contentsDB.rawQuery(String.format("SELECT word_eng,word_exam_eng FROM tbl_word WHERE NOT %s = '%s' and stage = %d and chapter = %d order by random()", column, value, stage, chapter), null);
        int cursorCount = cursor.getCount();
        String[][] choiceQuize = new String[cursorCount][2];

        if (cursor != null) {
            int index = 0;
            while (cursor.moveToNext()) {
                String word = cursor.getString(cursor.getColumnIndex("word_eng"));
                String wordExam = cursor.getString(cursor.getColumnIndex("word_exam_eng"));

                choiceQuize[index][0] = word;
                choiceQuize[index][1] = wordExam;

                index++;
            }
        }
        cursor.close();
        return choiceQuize;
    }

    /**
     * The array always has count entries; if fewer wordbook rows exist, the trailing entries stay
     * {null, null}, so with count 4 and two rows the last two are empty.
     */
    public String[][] queryChoiceWord(int count) {
        Cursor cursor = contentsDB.rawQuery(String.format("SELECT word_eng,word_exam_eng FROM tbl_word WHERE wordbook=1 order by random() limit %d", count), null);

        String[][] choiceQuize = new String[count][2];

        if (cursor != null) {
            int index = 0;
            while (cursor.moveToNext()) {
                String word = cursor.getString(cursor.getColumnIndex("word_eng"));
                String wordExam = cursor.getString(cursor.getColumnIndex("word_exam_eng"));

                choiceQuize[index][0] = word;
                choiceQuize[index][1] = wordExam;

                index++;
            }
        }
        cursor.close();
        return choiceQuize;
    }

    /**
     * Runs the same query as queryChoiceWord and fills the array the same way.
     */
    public String[][] queryChoice(int count) {
        Cursor cursor = contentsDB.rawQuery(String.format("SELECT word_eng,word_exam_eng FROM tbl_word WHERE wordbook = 1 order by random() limit %d", count), null);

        String[][] choiceQuize = new String[count][2];

        if (cursor != null) {
            int index = 0;
            while (cursor.moveToNext()) {
                String word = cursor.getString(cursor.getColumnIndex("word_eng"));
                String wordExam = cursor.getString(cursor.getColumnIndex("word_exam_eng"));

                choiceQuize[index][0] = word;
                choiceQuize[index][1] = wordExam;

                index++;
            }
        }
        cursor.close();
        return choiceQuize;
    }

    /**
     * Every tbl_stage row in the order SQLite returns it, with stage, chapter, title and status.
     */
    public ArrayList<StudyStage> queryStudyStageMenu()
    {
        Cursor cursor = contentsDB.rawQuery("SELECT * FROM tbl_stage", null);

        ArrayList<StudyStage> mArrayList = new ArrayList<>();
        if(cursor != null)
        {
            while(cursor.moveToNext())
            {
                StudyStage mStudyStage = new StudyStage();
                mStudyStage.setStage(cursor.getInt(cursor.getColumnIndex("stage")));
                mStudyStage.setChapter(cursor.getInt(cursor.getColumnIndex("chapter")));
                mStudyStage.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                mStudyStage.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                mArrayList.add(mStudyStage);
            }
            cursor.close();
        }
        return mArrayList;
    }

    public int queryStatusByStageAndChapter(int stage, int chapter)
    {
        // Reads the first matching row; with no match moveToNext returns false and the read
        // throws.
        Cursor cursor = contentsDB.rawQuery("SELECT status FROM tbl_stage WHERE stage = ? AND chapter = ?", new String[]{String.valueOf(stage), String.valueOf(chapter)});
        int status = 0;
        if(cursor != null)
        {
            cursor.moveToNext();
            status = cursor.getInt(cursor.getColumnIndex("status"));
            cursor.close();
        }
        return status;
    }

    public ArrayList<Word> queryWordSetByChapterAndStage(int stage, int chapter , boolean wordBookMode )
    {
        Cursor cursor;
        if(!wordBookMode) {
            // stage and chapter are formatted into IN lists as single numbers; the words come back
            // ordered by no.
            cursor = contentsDB.rawQuery(String.format("SELECT * FROM tbl_word WHERE stage in (%s)" +
                    " AND chapter in (%s) ORDER BY no", stage, chapter), null);
        }else{
            cursor = contentsDB.rawQuery(String.format("SELECT * FROM tbl_word WHERE stage in (%s)" +
                    " AND chapter in (%s) ORDER BY no", stage, chapter), null);

        }
        ArrayList<Word> mArrayList = new ArrayList<>();
        if(cursor != null)
        {
            while(cursor.moveToNext())
            {
                Word mWord = new Word();
                mWord.setStage(cursor.getInt(cursor.getColumnIndex("stage")));
                mWord.setChapter(cursor.getInt(cursor.getColumnIndex("chapter")));
                mWord.setNo(cursor.getInt(cursor.getColumnIndex("no")));
                mWord.setDay(cursor.getInt(cursor.getColumnIndex("day")));
                mWord.setWordEng(cursor.getString(cursor.getColumnIndex("word_eng")));
                mWord.setWordKor(cursor.getString(cursor.getColumnIndex("word_kor")));
                mWord.setSoundEng(cursor.getString(cursor.getColumnIndex("sound_eng")));
                mWord.setSoundKor(cursor.getString(cursor.getColumnIndex("sound_kor")));
                mWord.setWordBook(cursor.getInt(cursor.getColumnIndex("wordbook")));
                mArrayList.add(mWord);
            }

            cursor.close();
        }
        return mArrayList;
    }

    public ArrayList<Exam> queryExamSetByChapterAndStage(int stage, int chapter , boolean wordbook)
    {
        Cursor cursor;
        String[] selectionArg = new String[]{String.valueOf(stage), String.valueOf(chapter)};
        if(!wordbook) {
            cursor = contentsDB.rawQuery("SELECT * FROM tbl_exam WHERE stage = ? AND chapter = ? ORDER BY no", selectionArg);
        }
        else {
            // In wordbook mode, examples are joined to tbl_word on stage, chapter and no, keeping
            // only examples whose word has wordbook = 1.
            cursor = contentsDB.rawQuery("SELECT a.stage, a.chapter, a.no, a.exam_eng, a.exam_kor, a.sound FROM tbl_exam AS a " +
                    "INNER JOIN tbl_word AS b ON a.stage=b.stage AND a.chapter=b.chapter AND a.no=b.no where a.stage = ? and a.chapter = ? and b.wordbook = 1 order by a.no", selectionArg );
        }
        ArrayList<Exam> mArrayList = new ArrayList<>();
        if(cursor != null)
        {
            while(cursor.moveToNext())
            {
                Exam mExam = new Exam();
                mExam.setStage(cursor.getInt(cursor.getColumnIndex("stage")));
                mExam.setChapter(cursor.getInt(cursor.getColumnIndex("chapter")));
                mExam.setNo(cursor.getInt(cursor.getColumnIndex("no")));
                mExam.setExamEng(cursor.getString(cursor.getColumnIndex("exam_eng")));
                mExam.setExamKor(cursor.getString(cursor.getColumnIndex("exam_kor")));
                mExam.setSound(cursor.getString(cursor.getColumnIndex("sound")));

                mArrayList.add(mExam);
            }

            cursor.close();
        }
        return mArrayList;
    }

    public ArrayList<TestSet> queryToeicVocaWordBook(boolean isWordBook, boolean isClassFilter, int count)
    {
        Cursor cursor = null;
        // When isClassFilter is true no query runs, cursor stays null, and an empty list is
        // returned.
        if(!isClassFilter) {

            String queryEng = "";

            queryEng = queryEng + String.format("SELECT IDX,word_eng, word_kor,class,sound_eng, sound_kor FROM tbl_word where wordbook=1 ");

            LogUtil.e(TAG, "Game Query-->" + queryEng);

            cursor = contentsDB.rawQuery(queryEng, null);
        }

        ArrayList<TestSet> mArrayList = new ArrayList<>();
        if(cursor != null)
        {
            while(cursor.moveToNext())
            {
                TestSet mTestSet = new TestSet();
                mTestSet.setIdx(cursor.getInt(cursor.getColumnIndex("IDX")));
                mTestSet.setWordEng(cursor.getString(cursor.getColumnIndex("word_eng")));
                mTestSet.setWordKor(cursor.getString(cursor.getColumnIndex("word_kor")));
                mTestSet.setSoundEng(cursor.getString(cursor.getColumnIndex("sound_eng")));
                mTestSet.setSoundKor(cursor.getString(cursor.getColumnIndex("sound_kor")));
                mArrayList.add(mTestSet);
            }
            cursor.close();
        }
        return mArrayList;
    }

    public ArrayList<TestSet> queryToeicVocaTestWord(boolean isWordBook, boolean isClassFilter, String stages, String chapters, int count)
    {
        Cursor cursor = null;

        // Wordbook mode binds stages as a single stage value, ignores chapters, and joins examples
        // to words on stage, chapter and no.
        if(isWordBook)
        {
            String[] selectionArg = new String[]{stages};
            cursor = contentsDB.rawQuery("select b.IDX, b.day, a.stage, a.chapter, a.no, a.exam_eng, a.exam_kor, a.sound, b.word_eng, b.word_kor, b.similar_eng, b.similar_kor, b.class, b.sound_eng, b.sound_kor " +
               "from tbl_exam AS a " +
               "INNER JOIN tbl_word AS b ON a.stage=b.stage AND a.chapter=b.chapter AND a.no=b.no where a.stage = ? order by a.chapter", selectionArg);
        }
        else
        {

            String[] selectionArg = new String[]{stages, chapters};

            if(!isClassFilter) {

                // stages and chapters are comma lists split around optional spaces and paired by
                // index, so stages needs at least as many entries as chapters.
                List<String> stageSplit = Arrays.asList(stages.split("\\s*,\\s*"));
                List<String> chapterSplit = Arrays.asList(chapters.split("\\s*,\\s*"));
                String queryEng = "";

                // The fixed first clause lets each pair be appended with "or"; stages "1,1" and
                // chapters "1,2" give ((stage = 99 and chapter = 99) or (stage = 1 and chapter =
                // 1) or (stage = 1 and chapter = 2)), then random order and the count limit.
                queryEng = queryEng + String.format("SELECT day,IDX,grade,stage, chapter, no, word_eng, word_kor,similar_eng,similar_kor,sound_eng, sound_kor FROM tbl_word where( (stage = 99 and chapter = 99) ");
                for (int i = 0; i < chapterSplit.size(); i++) {
                    queryEng = queryEng + String.format(" or (stage = %s and chapter = %s) ", stageSplit.get(i), chapterSplit.get(i));
                }
                queryEng = queryEng + String.format(") order by random() limit %d", count);

                cursor = contentsDB.rawQuery(queryEng, null);
            } else {
                // Class-filter mode binds exactly one stage and one chapter and keeps only
                // wordbook rows, ordered by no.
                cursor = contentsDB.rawQuery("select day, IDX, stage, chapter, no,sound_eng,sound_kor, word_eng, word_kor from tbl_word where stage = ? and chapter = ? and wordbook = 1 order by no", selectionArg);
            }
        }
        ArrayList<TestSet> mArrayList = new ArrayList<>();
        if(cursor != null)
        {
            while(cursor.moveToNext())
            {
                TestSet mTestSet = new TestSet();
                mTestSet.setIdx(cursor.getInt(cursor.getColumnIndex("IDX")));
                mTestSet.setNo(cursor.getInt(cursor.getColumnIndex("no")));
                mTestSet.setDay(cursor.getInt(cursor.getColumnIndex("day")));
                mTestSet.setStage(cursor.getInt(cursor.getColumnIndex("stage")));
                mTestSet.setChapter(cursor.getInt(cursor.getColumnIndex("chapter")));
                mTestSet.setWordEng(cursor.getString(cursor.getColumnIndex("word_eng")));
                mTestSet.setWordKor(cursor.getString(cursor.getColumnIndex("word_kor")));
                mTestSet.setSoundEng(cursor.getString(cursor.getColumnIndex("sound_eng")));
                mTestSet.setSoundKor(cursor.getString(cursor.getColumnIndex("sound_kor")));
                mArrayList.add(mTestSet);
            }

            cursor.close();
        }
        return mArrayList;
    }
    public ArrayList<String> getRandomEngExam(TestSet mTestSet){

        // Up to three word_eng values from wordbook rows other than mTestSet's IDX, in random
        // order; fewer come back when the wordbook holds fewer other words.
        Cursor cursor = contentsDB.rawQuery("SELECT * FROM tbl_word where IDX != " + mTestSet.getIdx()+" and wordbook = 1 order by RANDOM() limit 3", null);

        ArrayList<String> randomWords = new ArrayList<>();
        if(cursor != null)
        {
            while(cursor.moveToNext())
            {
                String word_eng = cursor.getString(cursor.getColumnIndex("word_eng"));
                randomWords.add(word_eng);
            }
            cursor.close();
        }

        return randomWords;
    }


    /**
     * Random wordbook words, at most count; only IDX, no, word_eng and word_kor are copied into
     * each TestSet.
     */
    public ArrayList<TestSet> queryToeicVocaTestWord(int count) {
        Cursor cursor = null;

        String queryEng = "";

              queryEng = queryEng + String.format("SELECT IDX, no, word_eng, word_kor,similar_eng,similar_kor " +
                      "FROM tbl_word where wordbook =1 ");

              queryEng = queryEng + String.format(" order by random() limit %d", count);

              cursor = contentsDB.rawQuery(queryEng, null);

        ArrayList<TestSet> mArrayList = new ArrayList<>();
        if(cursor != null)
        {
            while(cursor.moveToNext())
            {
                TestSet mTestSet = new TestSet();
                mTestSet.setIdx(cursor.getInt(cursor.getColumnIndex("IDX")));
                mTestSet.setNo(cursor.getInt(cursor.getColumnIndex("no")));
                mTestSet.setWordEng(cursor.getString(cursor.getColumnIndex("word_eng")));
                mTestSet.setWordKor(cursor.getString(cursor.getColumnIndex("word_kor")));
                mArrayList.add(mTestSet);
            }

            cursor.close();
        }
        return mArrayList;
    }

    /**
     * Like queryToeicVocaTestWord, but each row joins a tbl_exam example and adds word_exam_eng
     * and exam_eng; the joins here match on IDX rather than on no.
     */
    public ArrayList<TestSet_Exam> queryToeicVocaExamWord(boolean isWordBook, boolean isClassFilter, String stages, String chapters, int count)
    {
        Cursor cursor = null;

        if(isWordBook)
        {
            String[] selectionArg = new String[]{stages};
            cursor = contentsDB.rawQuery("select b.word_exam_eng, b.IDX, b.day, a.stage, a.chapter, a.no, a.exam_eng, a.exam_kor, a.sound, b.word_eng, b.word_kor, b.similar_eng, b.similar_kor, b.sound_eng, b.sound_kor " +
                    "from tbl_exam AS a " +
                    "INNER JOIN tbl_word AS b ON a.stage=b.stage AND a.chapter=b.chapter AND a.IDX=b.IDX where a.stage = ? order by a.chapter", selectionArg);
        }
        else
        {

            String[] selectionArg = new String[]{stages, chapters};

            if(!isClassFilter) {

                List<String> stageSplit = Arrays.asList(stages.split("\\s*,\\s*"));
                List<String> chapterSplit = Arrays.asList(chapters.split("\\s*,\\s*"));
                String queryEng = "";

                queryEng = queryEng + String.format("select b.word_exam_eng," +
                        "a.stage, a.chapter, a.no, a.exam_eng, a.exam_kor, a.sound," +
                        "b.day,b.IDX,b.stage, b.chapter, b.no, b.word_eng, b.word_kor,b.sound_eng,b.sound_kor " +
                        "from tbl_exam AS a " +
                        "INNER JOIN tbl_word AS b ON a.stage=b.stage AND a.chapter=b.chapter AND a.IDX=b.IDX where( (b.stage = 99 and b.chapter = 99) ");
                for (int i = 0; i < chapterSplit.size(); i++) {
                    // Same OR chain as in queryToeicVocaTestWord, written against b's columns,
                    // with stages and chapters paired by index.
                    queryEng = queryEng + String.format(" or (b.stage = %s and b.chapter = %s) ", stageSplit.get(i), chapterSplit.get(i));
                }
                queryEng = queryEng + String.format(") order by random() limit %d", count);

                cursor = contentsDB.rawQuery(queryEng, null);
            } else {
                // This join matches only on IDX, binds one stage and one chapter, and orders by
                // b.IDX.
                cursor = contentsDB.rawQuery("select b.word_exam_eng, a.exam_eng, b.day, b.IDX, b.stage, b.chapter, b.no, b.sound_eng, b.sound_kor, b.word_eng, b.word_kor from tbl_exam AS a " +
                        "INNER JOIN tbl_word AS b ON a.IDX=b.IDX where b.stage = ? and b.chapter = ? and b.wordbook = 1 order by b.IDX", selectionArg);
            }
        }
        ArrayList<TestSet_Exam> mArrayList = new ArrayList<>();
        if(cursor != null)
        {
            while(cursor.moveToNext())
            {
                TestSet_Exam mTestSet_exam = new TestSet_Exam();
                mTestSet_exam.setIdx(cursor.getInt(cursor.getColumnIndex("IDX")));
                mTestSet_exam.setNo(cursor.getInt(cursor.getColumnIndex("no")));
                mTestSet_exam.setDay(cursor.getInt(cursor.getColumnIndex("day")));
                // In the OR-chain path both a.stage and b.stage are selected, but the join makes
                // them equal, so whichever column getColumnIndex finds holds the same value;
                // chapter and no work the same way.
                mTestSet_exam.setStage(cursor.getInt(cursor.getColumnIndex("stage")));
                mTestSet_exam.setChapter(cursor.getInt(cursor.getColumnIndex("chapter")));
                mTestSet_exam.setWordEng(cursor.getString(cursor.getColumnIndex("word_eng")));
                mTestSet_exam.setWordKor(cursor.getString(cursor.getColumnIndex("word_kor")));
                mTestSet_exam.setSoundEng(cursor.getString(cursor.getColumnIndex("sound_eng")));
                mTestSet_exam.setSoundKor(cursor.getString(cursor.getColumnIndex("sound_kor")));
                mTestSet_exam.setWordExamEng(cursor.getString(cursor.getColumnIndex("word_exam_eng")));
                mTestSet_exam.setExamEng(cursor.getString(cursor.getColumnIndex("exam_eng")));
                mArrayList.add(mTestSet_exam);
            }
            cursor.close();
        }
        return mArrayList;
    }

    /**
     * Ordered by a.IDX rather than randomly, so the same first count wordbook rows come back on
     * each call.
     */
    public ArrayList<TestSet_Exam> queryToeicVocaExamWord(int count) {
        Cursor cursor = null;

        String queryEng = "";

            queryEng = queryEng + String.format("select b.word_exam_eng, a.no, a.exam_eng, a.exam_kor, a.sound, " +
                    "b.day,b.IDX,b.no, b.word_eng, b.word_kor,b.sound_eng,b.sound_kor from tbl_exam AS a " +
                    "INNER JOIN tbl_word AS b ON a.IDX=b.IDX where wordbook=1  ");

        queryEng = queryEng + String.format(" order by a.IDX limit %d", count);

        cursor = contentsDB.rawQuery(queryEng, null);

        ArrayList<TestSet_Exam> mArrayList = new ArrayList<>();
        if(cursor != null)
        {
            while(cursor.moveToNext())
            {
                TestSet_Exam mTestSet_exam = new TestSet_Exam();
                mTestSet_exam.setIdx(cursor.getInt(cursor.getColumnIndex("IDX")));
                mTestSet_exam.setNo(cursor.getInt(cursor.getColumnIndex("no")));
                mTestSet_exam.setSoundEng(cursor.getString(cursor.getColumnIndex("sound_eng")));
                mTestSet_exam.setSoundKor(cursor.getString(cursor.getColumnIndex("sound_kor")));
                mTestSet_exam.setWordEng(cursor.getString(cursor.getColumnIndex("word_eng")));
                mTestSet_exam.setWordKor(cursor.getString(cursor.getColumnIndex("word_kor")));
                mTestSet_exam.setWordExamEng(cursor.getString(cursor.getColumnIndex("word_exam_eng")));
                mTestSet_exam.setExamEng(cursor.getString(cursor.getColumnIndex("exam_eng")));
                mArrayList.add(mTestSet_exam);
            }
            cursor.close();
        }
        return mArrayList;
    }

    public ArrayList<TestSet> queryTestWord(boolean isWordBook, boolean isClassFilter, int count)
    {
        Cursor cursor = null;

            // count is bound as a string parameter to LIMIT; the word rows come back in random
            // order.
            cursor = contentsDB.rawQuery("select IDX,no,stage, chapter,no,word_eng, word_kor, class, sound_eng,sound_kor  from tbl_word where wordbook=1 order by random() limit ? ", new String[]{String.valueOf(count)});
        ArrayList<TestSet> mArrayList = new ArrayList<>();
        if(cursor != null)
        {
            while(cursor.moveToNext())
            {
                TestSet mTestSet = new TestSet();
                mTestSet.setNo(cursor.getInt(cursor.getColumnIndex("no")));
                mTestSet.setIdx(cursor.getInt(cursor.getColumnIndex("IDX")));
                mTestSet.setStage(cursor.getInt(cursor.getColumnIndex("stage")));
                mTestSet.setChapter(cursor.getInt(cursor.getColumnIndex("chapter")));
                mTestSet.setWordEng(cursor.getString(cursor.getColumnIndex("word_eng")));
                mTestSet.setWordKor(cursor.getString(cursor.getColumnIndex("word_kor")));
                mTestSet.setSoundEng(cursor.getString(cursor.getColumnIndex("sound_eng")));
                mTestSet.setSoundKor(cursor.getString(cursor.getColumnIndex("sound_kor")));
                mArrayList.add(mTestSet);
            }

            cursor.close();
        }
        return mArrayList;
    }

    /**
     * Opens the handle if needed and returns the largest wordbook_input; on an empty table max()
     * is NULL, read as 0, so the next added word gets 1.
     */
    public int getWordbook_inputMaxValue() {

        if(contentsDB == null) {
            openContentDB();
        }

        int maxWordbookInput = 0;

        Cursor cursor = contentsDB.rawQuery("select max(wordbook_input) from tbl_word", null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The column is looked up by the expression text, which is the name SQLite gives
                // an unaliased result column.
                maxWordbookInput = cursor.getInt(cursor.getColumnIndex("max(wordbook_input)"));
            }
        }

        cursor.close();
        return maxWordbookInput;
    }

    /**
     * Returns the IDX values of the limit oldest wordbook entries (lowest wordbook_input) as a
     * comma list; IDX 12 and 40 give "12,40", and a limit of 0 gives "".
     */
    public String getDeleteWordbookIdx(int limit) {
        String deleteIdx = "";
        LogUtil.e(TAG, "getDeleteWordbookIdx count : " + limit);

        if(contentsDB == null) {
            openContentDB();
        }

        Cursor cursor = contentsDB.rawQuery("select IDX, wordbook_input from tbl_word where wordbook=1 order by wordbook_input ASC limit 0," + limit, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int IDX = cursor.getInt(cursor.getColumnIndex("IDX"));
                deleteIdx += IDX+",";
            }
        }
        // Drops the trailing comma left by the loop so the list can go straight into an IN (...)
        // clause.
        deleteIdx = deleteIdx.replaceAll(",$", "");

        LogUtil.e(TAG, "delete idx : " + deleteIdx);

        return deleteIdx;
    }

    public ArrayList<MyWord> queryAllMyWordList()
    {
        if(contentsDB == null) {
            openContentDB();
        }
        // Newest first by wordbook_input and capped at 150 rows, the same cap setToeicVocaIsWord
        // enforces.
        Cursor cursor = contentsDB.rawQuery("select day,word_eng,word_kor,class,stage,chapter,no,IDX, wordbook_input from tbl_word where wordbook=1 order by wordbook_input DESC limit 0,150", null);
        ArrayList<MyWord> mArrayList = new ArrayList<>();
        if(cursor != null)
        {
            while(cursor.moveToNext())
            {
                MyWord mUserWord = new MyWord();
                mUserWord.setWordEng(cursor.getString(cursor.getColumnIndex("word_eng")));
                mUserWord.setWordKor(cursor.getString(cursor.getColumnIndex("word_kor")));
                mUserWord.setNo(cursor.getInt(cursor.getColumnIndex("no")));
                mUserWord.setDay(cursor.getInt(cursor.getColumnIndex("day")));
                mUserWord.setIdx(cursor.getInt(cursor.getColumnIndex("IDX")));
                mUserWord.setWordbook_input(cursor.getString(cursor.getColumnIndex("wordbook_input")));
                mUserWord.setStage(cursor.getInt(cursor.getColumnIndex("stage")));
                mUserWord.setChapter(cursor.getInt(cursor.getColumnIndex("chapter")));
                mArrayList.add(mUserWord);
            }

            cursor.close();
        }
        return mArrayList;
    }

    public ArrayList<MyWord> queryWordList(int stage, int chapter, int no)
    {
        // Looks up a word by its stage, chapter and no; normally zero or one row.
        Cursor cursor = contentsDB.rawQuery("select day,word_eng,word_kor,class,stage,chapter,no from tbl_word where stage = ? and chapter = ? and no = ?", new String[]{String.valueOf(stage), String.valueOf(chapter), String.valueOf(no)});
        ArrayList<MyWord> mArrayList = new ArrayList<>();
        if(cursor != null)
        {
            while(cursor.moveToNext())
            {
                MyWord mUserWord = new MyWord();
                mUserWord.setWordEng(cursor.getString(cursor.getColumnIndex("word_eng")));
                mUserWord.setWordKor(cursor.getString(cursor.getColumnIndex("word_kor")));
                mUserWord.setStage(cursor.getInt(cursor.getColumnIndex("stage")));
                mUserWord.setChapter(cursor.getInt(cursor.getColumnIndex("chapter")));
                mUserWord.setNo(cursor.getInt(cursor.getColumnIndex("no")));
                mUserWord.setDay(cursor.getInt(cursor.getColumnIndex("day")));
                mArrayList.add(mUserWord);
            }
            cursor.close();
        }
        return mArrayList;
    }

    public int queryCntVocaIsWordbook()
    {
        String queryEng = String.format("select word_eng from tbl_word where wordbook = 1");
        Cursor cursor = contentsDB.rawQuery(queryEng, null);
        // Row count of the wordbook; an empty wordbook gives 0.
        int result = cursor.getCount();

        if (result > 0)
            return result;
        else
            return 0;
    }

    public void setDeleteWord(String deleteIDX) {
        // deleteIDX must be a comma list of IDX values; only wordbook is reset here, and
        // wordbook_input keeps its value.
        String queryEng = String.format("update tbl_word set wordbook=0 where IDX in(%s)", deleteIDX);
        LogUtil.e(TAG, " 업데이트 ! " + String.format("update tbl_word set wordbook=0 where IDX in(%s)", deleteIDX));
        execSQL(queryEng);
    }

    /**
     * word_eng of every wordbook row, each followed by a newline; "" when the wordbook is empty.
     */
    public String queryShowIsWordbook()
    {
        String queryEng = String.format("select word_eng from tbl_word where wordbook = 1");
        Cursor cursor = contentsDB.rawQuery(queryEng, null);

        String result="";
        if(cursor != null)
        {
            while(cursor.moveToNext())
            {
                result += cursor.getString(cursor.getColumnIndex("word_eng"))+"\n";
            }
            cursor.close();
        }

        return result;
    }

    public String queryToeicVoca_WordEng_IsWordbook(int Idx)
    {
        // Returns "" when the IDX is not in the wordbook.
        Cursor cursor = contentsDB.rawQuery(String.format("select word_eng from tbl_word where  IDX = %d and wordbook = 1", Idx), null);
        String result="";

        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex("word_eng"));
        }
        cursor.close();
        return result;
    }

    public ArrayList<MyWord> querySearchWord(String searchWord)
    {
        String queryEng = "select a.day,a.word_eng, a.word_kor, a.class, a.stage, a.chapter, a.no, b.exam_eng, b.exam_kor from tbl_word AS a " +
                "INNER JOIN tbl_exam AS b ON a.stage=b.stage AND a.chapter=b.chapter AND a.no=b.no where a.word_eng LIKE ? and a.wordbook=1 ORDER BY a.stage AND a.chapter AND a.no";

        // The search term is bound as a parameter between % signs, so it matches anywhere in
        // word_eng; any % or _ it contains also acts as a LIKE wildcard.
        Cursor cursor = contentsDB.rawQuery(queryEng, new String[]{"%" + searchWord + "%"});

        ArrayList<MyWord> mArrayList = new ArrayList<>();
        if(cursor != null)
        {
            while(cursor.moveToNext())
            {
                MyWord mUserWord = new MyWord();
                mUserWord.setWordEng(cursor.getString(cursor.getColumnIndex("word_eng")));
                mUserWord.setWordKor(cursor.getString(cursor.getColumnIndex("word_kor")));
                mUserWord.setExamEng(cursor.getString(cursor.getColumnIndex("exam_eng")));
                mUserWord.setExamKor(cursor.getString(cursor.getColumnIndex("exam_kor")));
                mUserWord.setStage(cursor.getInt(cursor.getColumnIndex("stage")));
                mUserWord.setChapter(cursor.getInt(cursor.getColumnIndex("chapter")));
                mUserWord.setNo(cursor.getInt(cursor.getColumnIndex("no")));
                mUserWord.setDay(cursor.getInt(cursor.getColumnIndex("day")));
                mArrayList.add(mUserWord);
            }
            cursor.close();
        }

        return mArrayList;
    }

    public ArrayList<ListeningWord> queryWordSoundList(int stage, int chapter, boolean isWordbook)
    {
        String querySpelling;
        // Wordbook mode ignores stage and chapter and lists newest first; otherwise the rows of
        // one stage and chapter come back ordered by no.
        if(isWordbook)
        {
            querySpelling = String.format("select class, stage, chapter, no, sound_eng, sound_kor, word_kor, word_eng from tbl_word where wordbook=1 order by wordbook_input DESC");
        }
        else
        {
            querySpelling = String.format("select stage, chapter, no, sound_eng, sound_kor, word_kor, word_eng from tbl_word where stage = ? and chapter = ? order by no");
        }

        ArrayList<ListeningWord> mArrayList = new ArrayList<>();

        // Arguments are passed only when the query has placeholders; the wordbook query has none,
        // so null is passed.
        Cursor cursor = contentsDB.rawQuery(querySpelling, isWordbook ? null : new String[]{String.valueOf(stage), String.valueOf(chapter)});
        if(cursor != null)
        {
            while(cursor.moveToNext())
            {
                ListeningWord mListeningWord = new ListeningWord();
                mListeningWord.setSoundEng(cursor.getString(cursor.getColumnIndex("sound_eng")));
                mListeningWord.setSoundKor(cursor.getString(cursor.getColumnIndex("sound_kor")));
                mListeningWord.setWordEng(cursor.getString(cursor.getColumnIndex("word_eng")));
                mListeningWord.setWordKor(cursor.getString(cursor.getColumnIndex("word_kor")));
                mArrayList.add(mListeningWord);
            }
            cursor.close();
        }

        return mArrayList;
    }

    public ArrayList<int[]> queryListeningStageAndChapter () {
        // One entry per distinct stage and chapter that has a row with no = 1, as {stage, chapter,
        // 1}.
        String queryEng = String.format("select distinct stage, chapter,no from tbl_word where no = 1");
        Cursor cursor = contentsDB.rawQuery(queryEng, null);

        ArrayList<int[]> mArrayList_listening = new ArrayList<>();
        if(cursor != null) {
            while (cursor.moveToNext()) {
                int[] stageAndChapter = new int[] {cursor.getInt(cursor.getColumnIndex("stage")), cursor.getInt(cursor.getColumnIndex("chapter")), cursor.getInt(cursor.getColumnIndex("no"))};
                mArrayList_listening.add(stageAndChapter);
            }
            cursor.close();
        }
        return  mArrayList_listening;
    }
    /**
     * Stage, chapter and no of the words in the wordbook, in the order they were added.
     */
    public ArrayList<int[]> queryMyWordStageAndChapter () {
        // Ascending wordbook_input gives oldest first, the reverse of queryAllMyWordList; each
        // entry is {stage, chapter, no}.
        String queryEng = String.format("select stage, chapter,no from tbl_word where wordbook = 1 order by wordbook_input");
        Cursor cursor = contentsDB.rawQuery(queryEng, null);

        ArrayList<int[]> myWordList = new ArrayList<>();
        if(cursor != null) {
            while (cursor.moveToNext()) {
                int[] stageAndChapter = new int[] {cursor.getInt(cursor.getColumnIndex("stage")), cursor.getInt(cursor.getColumnIndex("chapter")), cursor.getInt(cursor.getColumnIndex("no"))};
                myWordList.add(stageAndChapter);
            }
            cursor.close();
        }
        return  myWordList;
    }

    public int getMyWordCount(int stage, int chapter)
    {
        // Counts wordbook rows within one stage and chapter; COUNT(*) always yields one row, so
        // the loop reads it once.
        String query = String.format("select COUNT(*) from tbl_word where stage = %d and chapter = %d and wordbook = 1", stage, chapter);
        Cursor cursor = contentsDB.rawQuery(query, null);
        LogUtil.e(TAG,String.format("select COUNT(*) from tbl_word where stage = %d and chapter = %d and wordbook = 1", stage,chapter));
        int wordCount=0;

        if(cursor != null) {
            while (cursor.moveToNext()) {
                wordCount = cursor.getInt(cursor.getColumnIndex("COUNT(*)"));
            }
            cursor.close();
        }

        return wordCount;
    }

    public int getMyWordCount() {
        // Opens the handle if needed; setToeicVocaIsWord relies on this because it may run with no
        // handle open.
        if(contentsDB == null) {
            openContentDB();
        }
        String query = String.format("select COUNT(*) from tbl_word where wordbook = 1");
        Cursor cursor = contentsDB.rawQuery(query, null);
        int wordCount = 0;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                wordCount = cursor.getInt(cursor.getColumnIndex("COUNT(*)"));
            }
            cursor.close();
        }

        LogUtil.e("WordCound : ", ""+wordCount);

        return wordCount;
    }

    public void setDelMyWord(int stage, int chapter, int no) {
        // Clears both columns, so the word leaves the wordbook and no longer takes part in the
        // wordbook_input ordering.
        ContentValues cv = new ContentValues();
        cv.put("wordbook",0);
        cv.put("wordbook_input",0);
        contentsDB.update("tbl_word",cv,"stage ="+ stage +" AND chapter="+ chapter +" AND no="+ no,null);

    }

    public void setResetMyWord() {
        ContentValues cv = new ContentValues();
        cv.put("wordbook",0);
        cv.put("wordbook_input",0);
        // A null where clause updates every tbl_word row, emptying the whole wordbook.
        contentsDB.update("tbl_word",cv,null,null);

    }

    public void setAddMyWord(int stage, int chapter, int no) {

        LogUtil.e(TAG, "setAddMyWord : " + System.currentTimeMillis());
        ContentValues cv = new ContentValues();
        cv.put("wordbook",1);
        // max + 1 makes this word the newest; no 150-word cap is applied here, unlike
        // setToeicVocaIsWord.
        cv.put("wordbook_input", getWordbook_inputMaxValue()+1);

        contentsDB.update("tbl_word",cv,"stage ="+ stage +" AND chapter="+ chapter +" AND no="+ no,null);

    }

    /**
     * Adds the comma-separated IDX values in pickNum to the wordbook, skipping ones already there,
     * clearing the oldest entries when the total would pass 150, then marking the new ones with
     * one shared wordbook_input.
     */
    public void setToeicVocaIsWord(String pickNum) {
        String checkAddWord = "";

        LogUtil.e(TAG, "setToeicVocaIsWord : " + pickNum);
        String[]  arrayIdx = pickNum.split(",");
        LogUtil.e(TAG, "arrayIdx length: " + arrayIdx.length);


        // Presence is checked against queryAllMyWordList, which returns the 150 newest wordbook
        // rows.
        ArrayList<MyWord> userWordList = queryAllMyWordList();
        boolean isEqual = false;
        for (String s : arrayIdx) {

            for (MyWord f : userWordList) {
                // Each entry must parse as an integer with no spaces; otherwise Integer.valueOf
                // throws.
                if (Integer.valueOf(s) == f.getIdx()) {
                    isEqual = true;
                    break;
                } else {
                    isEqual = false;
                }
            }
            if (!isEqual) {
                checkAddWord += s + ",";
            }
        }

        checkAddWord = checkAddWord.replaceAll(",$","");

        LogUtil.e(TAG, "checkAddWord       : " + checkAddWord);

        // "".split(",") gives one empty element, so the empty case is handled first to keep
        // array.length at 0 when nothing is new.
        String[] array = checkAddWord.isEmpty() ? new String[0] : checkAddWord.split(",");

        int del_cnt = 0;
        String str_del_query ="";
        String deleteWordbookIDX = "";

        // the wordbook keeps at most 150 words; the oldest entries make room for new ones
        if( getMyWordCount() + array.length > 150) {
            // With 149 words stored and two new IDs, 149 + 2 = 151, so del_cnt is 1 and the single
            // oldest entry is cleared.
            del_cnt = getMyWordCount() +array.length - 150;
        }

        // Called even when del_cnt is 0, in which case the list is empty and the clearing step
        // below is skipped.
        deleteWordbookIDX = getDeleteWordbookIdx(del_cnt);

        if(del_cnt>0&&!"".equals(deleteWordbookIDX)) {

            String update_idx_query = String.format("update tbl_word set wordbook=0, wordbook_input=0 where IDX in(%s)", deleteWordbookIDX);
            str_del_query = str_del_query + update_idx_query;
            LogUtil.e(TAG, "str_del_query + " + str_del_query);
            execSQL(str_del_query);

        }

        // Every newly added IDX gets the same wordbook_input, max + 1 read after the clearing
        // step, so they sort as one batch newest in the list.
        String query_InsertAll = String.format("update tbl_word set wordbook=1, wordbook_input=%d where IDX in(%s)", getWordbook_inputMaxValue()+1, checkAddWord);
        LogUtil.e(TAG, String.format(" 업데이트 ! update tbl_word set wordbook=1, wordbook_input=%d where IDX in(%s)", getWordbook_inputMaxValue()+1, checkAddWord));
        execSQL(query_InsertAll);
    }

    public void setToeicVocaIsWord_Delete(String pickNum) {
        String delete = "";

        // Clears only the wordbook flag for the listed IDX values, leaving wordbook_input as it
        // was, like setDeleteWord.
        delete = String.format("update tbl_word set wordbook=0 where IDX in(%s)",pickNum);
        LogUtil.e(TAG," 단어 삭제 업데이트 ! "+ String.format("update tbl_word set wordbook=0 where IDX in(%s)",pickNum));
        execSQL(delete);
    }

    // tbl_setting 에서 사용자의 설정값을 가져오는 기능들
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public int getStudySpeed()
    {
        // The tbl_setting getters read the first row; the getters from here to
        // getListeningModeSetting follow the same pattern, and with an empty table the read after
        // moveToNext throws.
        Cursor cursor = contentsDB.rawQuery("SELECT studyspeed FROM tbl_setting", null);
        int studyspeed = 0;
        if(cursor != null)
        {
            cursor.moveToNext();
            studyspeed = cursor.getInt(cursor.getColumnIndex("studyspeed"));
            cursor.close();
        }
        return studyspeed;
    }

    public int getLandScape()
    {
        // Same single-row read as getStudySpeed, for the landscape column.
        Cursor cursor = contentsDB.rawQuery("SELECT landscape FROM tbl_setting", null);
        int landscape = 0;
        if(cursor != null)
        {
            cursor.moveToNext();
            landscape = cursor.getInt(cursor.getColumnIndex("landscape"));
            cursor.close();
        }
        return landscape;
    }

    public int getSound()
    {
        // Same single-row read, for the sound column; setSound writes it back.
        Cursor cursor = contentsDB.rawQuery("SELECT sound FROM tbl_setting", null);
        int sound = 0;
        if(cursor != null)
        {
            cursor.moveToNext();
            sound = cursor.getInt(cursor.getColumnIndex("sound"));
            cursor.close();
        }
        return sound;
    }

    public int getVibration()
    {
        Cursor cursor = contentsDB.rawQuery("SELECT vibration FROM tbl_setting", null);
        int vibration = 0;
        if(cursor != null)
        {
            cursor.moveToNext();
            vibration = cursor.getInt(cursor.getColumnIndex("vibration"));
            cursor.close();
        }
        return vibration;
    }

    public int getTestSpeed()
    {
        // Same single-row read, for testspeed; setTestSpeed writes it back.
        Cursor cursor = contentsDB.rawQuery("SELECT testspeed FROM tbl_setting", null);
        int testspeed = 0;
        if(cursor != null)
        {
            cursor.moveToNext();
            testspeed = cursor.getInt(cursor.getColumnIndex("testspeed"));
            cursor.close();
        }
        return testspeed;
    }

    public int getBackgroundTheme() {
        Cursor cursor = contentsDB.rawQuery("SELECT backgroundTheme FROM tbl_setting", null);
        int backgroundTheme = 0;
        if (cursor != null) {
            cursor.moveToNext();
            backgroundTheme = cursor.getInt(cursor.getColumnIndex("backgroundTheme"));
            cursor.close();
        }
        return backgroundTheme;
    }

    public int getListeningStudyMode() {
        // Same single-row read, for listeningstudymode.
        Cursor cursor = contentsDB.rawQuery("SELECT listeningstudymode FROM tbl_setting", null);
        int listeningstudymode = 0;
        if (cursor != null)
        {
            cursor.moveToNext();
            listeningstudymode = cursor.getInt(cursor.getColumnIndex("listeningstudymode"));
            cursor.close();
        }
        return listeningstudymode;
    }

    public int getListeningWord() {
        Cursor cursor = contentsDB.rawQuery("SELECT listeningword FROM tbl_setting", null);
        int listeningword = 0;
        if (cursor != null)
        {
            cursor.moveToNext();
            listeningword = cursor.getInt(cursor.getColumnIndex("listeningword"));
            cursor.close();
        }
        return listeningword;
    }

    public int getListeningInter() {
        Cursor cursor = contentsDB.rawQuery("SELECT listeninginter FROM tbl_setting", null);
        int listeninginter = 0;
        if (cursor != null)
        {
            cursor.moveToNext();
            listeninginter = cursor.getInt(cursor.getColumnIndex("listeninginter"));
            cursor.close();
        }
        return listeninginter;
    }

    public int getListeningRepeatMode() {
        Cursor cursor = contentsDB.rawQuery("SELECT listeningrepeatmode FROM tbl_setting", null);
        int listeningrepeatmode = 0;
        if (cursor != null)
        {
            cursor.moveToNext();
            listeningrepeatmode = cursor.getInt(cursor.getColumnIndex("listeningrepeatmode"));
            cursor.close();
        }
        return listeningrepeatmode;
    }

    public int getListeningModeSetting() {
        // Read from the same row that setListeningModeSetting updates.
        Cursor cursor = contentsDB.rawQuery("SELECT listeningmodesetting FROM tbl_setting", null);
        int listeningmodesetting=0;
        if(cursor != null) {
            cursor.moveToNext();
            listeningmodesetting = cursor.getInt(cursor.getColumnIndex("listeningmodesetting"));
            cursor.close();
        }
        return listeningmodesetting;
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public ArrayList<StudyStage> getTitle(String stages, String chapters)
    {
        // Returns the tbl_stage titles of the paired stages and chapters, in the order SQLite
        // returns the rows rather than the order of the input pairs.
        ArrayList<StudyStage> mArrayList = new ArrayList<StudyStage>();

        List<String> stageSplit = Arrays.asList(stages.split("\\s*,\\s*"));
        List<String> chapterSplit = Arrays.asList(chapters.split("\\s*,\\s*"));
        String queryEng = "";
        // Built the same way as in queryToeicVocaTestWord: a fixed first clause, then one "or"
        // clause per pair matched by index.
        queryEng = queryEng + String.format("SELECT title FROM tbl_stage where (stage = 99 and chapter = 99)");
        for(int i = 0; i < chapterSplit.size(); i++)
        {
            queryEng = queryEng + String.format(" or (stage = %s and chapter = %s ) ", stageSplit.get(i), chapterSplit.get(i));
        }
        Cursor cursor = contentsDB.rawQuery(queryEng, null);

        if(cursor != null)
        {
            while (cursor.moveToNext())
            {
                StudyStage mStudyStage = new StudyStage();
                mStudyStage.setTitle(cursor.getString(cursor.getColumnIndex("title")));

                mArrayList.add(mStudyStage);
            }
            cursor.close();
        }
        return mArrayList;
    }

    // 사용자의 세팅값을 변경하는 기능들
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void setStudySpeed(int studyspeed)
    {
        ContentValues cv = new ContentValues();
        cv.put("studyspeed",studyspeed);
        // A null where clause updates every tbl_setting row; the setters below do the same.
        contentsDB.update("tbl_setting",cv,null,null);
    }

    public void setTestSpeed(int testspeed)
    {
        ContentValues cv = new ContentValues();
        cv.put("testspeed",testspeed);
        contentsDB.update("tbl_setting",cv,null,null);
    }

    public void setSound(int sound)
    {
        ContentValues cv = new ContentValues();
        cv.put("sound",sound);
        contentsDB.update("tbl_setting",cv,null,null);
    }

    public void setVibration(int vibration)
    {
        ContentValues cv = new ContentValues();
        cv.put("vibration",vibration);
        contentsDB.update("tbl_setting",cv,null,null);
    }

    public void setListeningModeSetting(int mode) {
        // Unlike the other setters, this one opens the handle itself when it is null.
        if(contentsDB == null) {
            openContentDB();
        }
        ContentValues cv = new ContentValues();
        cv.put("listeningmodesetting",mode);
        contentsDB.update("tbl_setting",cv,null,null);
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // 현재 진도율을 SAVE 및 확인하는 기능들
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void setStatus(int stage, int chapter, int status)
    {
        ContentValues cv = new ContentValues();
        cv.put("status",status);
        LogUtil.e(TAG, "DB::tbl_stage 업데이트 setStatus");
        // Updates the status of every tbl_stage row matching the stage and chapter.
        contentsDB.update("tbl_stage",cv,"stage ="+ stage +" AND chapter="+ chapter,null);
    }

    // stages/chapters are the comma lists the quizzes get as STAGE/CHAPTER ("1,1" and "1,2": two days)
    public void setStatus(String stages, String chapters, int status)
    {
        // "1,1" with "1,2" updates (1,1) and (1,2); each entry must parse as an int, and stages
        // needs at least as many entries as chapters.
        String[] stageSplit = stages.split("\\s*,\\s*");
        String[] chapterSplit = chapters.split("\\s*,\\s*");
        for (int i = 0; i < chapterSplit.length; i++)
            setStatus(Integer.parseInt(stageSplit[i]), Integer.parseInt(chapterSplit[i]), status);
    }

    public ArrayList<StyleIndex> queryStyleIndexByStyleNo(int styleNo)
    {
        // Style indexes of one style number, ordered by order_index.
        Cursor cursor = contentsDB.rawQuery("SELECT style_index FROM tbl_mystyle where style_no=? ORDER BY order_index", new String[]{String.valueOf(styleNo)});
        ArrayList<StyleIndex> mArrayList = new ArrayList<>();
        if(cursor != null)
        {
            while(cursor.moveToNext())
            {
                StyleIndex mStyleIndex = new StyleIndex();
                mStyleIndex.setStyleIndex(cursor.getInt(cursor.getColumnIndex("style_index")));
                mArrayList.add(mStyleIndex);
            }
            cursor.close();
        }
        return mArrayList;
    }

    public String queryStyleTitleByStyleIndex(int styleIndex)
    {
        // Reads the first matching row; with no match the read throws.
        Cursor cursor = contentsDB.rawQuery("SELECT style_title_simple FROM tbl_style where style_index=?", new String[]{String.valueOf(styleIndex)});
        String title = "";
        if(cursor != null)
        {
            cursor.moveToNext();
            title = cursor.getString(cursor.getColumnIndex("style_title_simple"));
            cursor.close();
        }
        return title;
    }

    public void setListeningStart(int rowid, boolean isListeningWord) {
        if(contentsDB == null) {
            openContentDB();
        }
        ContentValues cv = new ContentValues();
        // Word mode stores rowid - 1 and study mode stores rowid as given; setListeningStart(10,
        // true) stores 9, which getListeningStart(true) returns unchanged.
        if(isListeningWord) {
            cv.put("listeningwordstr_rowid",rowid-1);
        } else {
            cv.put("listeningstudystr_rowid",(rowid));
        }
        contentsDB.update("tbl_setting",cv,null,null);
    }

    public void setListeningEnd(int rowid, boolean isListeningWord) {
        if(contentsDB == null) {
            openContentDB();
        }
        ContentValues cv = new ContentValues();
        if(isListeningWord) {
            // Same offset rule as setListeningStart: word mode subtracts one before storing.
            cv.put("listeningwordend_rowid",(rowid-1));
        } else {
            cv.put("listeningstudyend_rowid",(rowid));
        }
        contentsDB.update("tbl_setting",cv,null,null);
    }

    public void setListeningSeq(int seq, boolean isListeningWord) {
        if(contentsDB == null) {
            openContentDB();
        }
        ContentValues cv = new ContentValues();
        if(isListeningWord) {
            // The sequence is stored unchanged in both modes.
            cv.put("listeningwordseq_rowid",seq);
        } else {
            cv.put("listeningstudyseq_rowid",seq);
        }
        contentsDB.update("tbl_setting",cv,null,null);
    }

    public int getListeningStart(boolean isListeningWord) {
        // Returns the stored start as is, so in word mode it is one less than the rowid passed to
        // setListeningStart; unlike the setters, this does not open the handle.
        int listeningwordstr_rowid = 0;
        if(isListeningWord) {
            Cursor cursor = contentsDB.rawQuery("SELECT listeningwordstr_rowid FROM tbl_setting", null);
            if(cursor != null)
            {
                cursor.moveToNext();
                listeningwordstr_rowid = cursor.getInt(cursor.getColumnIndex("listeningwordstr_rowid"));
                cursor.close();
            }
        } else {
            Cursor cursor = contentsDB.rawQuery("SELECT listeningstudystr_rowid FROM tbl_setting", null);
            if(cursor != null)
            {
                cursor.moveToNext();
                listeningwordstr_rowid = cursor.getInt(cursor.getColumnIndex("listeningstudystr_rowid"));
                cursor.close();
            }
        }
        return listeningwordstr_rowid;
    }

    public int getListeningEnd(boolean isListeningWord) {
        // Returns the stored end as is, with the same one-less offset in word mode.
        int listeningwordend_rowid = 0;
        if(isListeningWord) {
            Cursor cursor = contentsDB.rawQuery("SELECT listeningwordend_rowid FROM tbl_setting", null);
            if(cursor != null)
            {
                cursor.moveToNext();
                listeningwordend_rowid = cursor.getInt(cursor.getColumnIndex("listeningwordend_rowid"));
                cursor.close();
            }
        } else {
            Cursor cursor = contentsDB.rawQuery("SELECT listeningstudyend_rowid FROM tbl_setting", null);
            if(cursor != null)
            {
                cursor.moveToNext();
                listeningwordend_rowid = cursor.getInt(cursor.getColumnIndex("listeningstudyend_rowid"));
                cursor.close();
            }
        }
        return listeningwordend_rowid;
    }

    public int getListeningSeq(boolean isListeningWord) {
        int listeningwordseq_rowid = 0;
        if(isListeningWord) {
            Cursor cursor = contentsDB.rawQuery("SELECT listeningwordseq_rowid FROM tbl_setting", null);
            if(cursor != null)
            {
                cursor.moveToNext();
                listeningwordseq_rowid = cursor.getInt(cursor.getColumnIndex("listeningwordseq_rowid"));
                cursor.close();
            }
        } else {
            Cursor cursor = contentsDB.rawQuery("SELECT listeningstudyseq_rowid FROM tbl_setting", null);
            if(cursor != null)
            {
                cursor.moveToNext();
                listeningwordseq_rowid = cursor.getInt(cursor.getColumnIndex("listeningstudyseq_rowid"));
                cursor.close();
            }
        }
        return listeningwordseq_rowid;
    }

    public int getSelectStyleNo()
    {
        Cursor cursor = contentsDB.rawQuery("SELECT selectstyleno FROM tbl_setting", null);
        int selectStyleNo = 0;
        if(cursor != null)
        {
            cursor.moveToNext();
            selectStyleNo = cursor.getInt(cursor.getColumnIndex("selectstyleno"));

            // A stored 0 is returned as 1, so 0 and 1 in the column give the same result.
            if(selectStyleNo == 0) {
                selectStyleNo = 1;
            }
            cursor.close();
        }
        return selectStyleNo;
    }

    public void setStudyContinue(int stage, int chapter)
    {
        ContentValues cv = new ContentValues();
        // Sets s_date to 1 on the matching stage and chapter rows.
        cv.put("s_date",1);
        contentsDB.update("tbl_stage",cv,"stage ="+ stage +" AND chapter="+ chapter ,null);
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public SharedPreferences getPref() {
        // pref is static and normally set in onCreate; this check gives callers a handle even when
        // it has not been set yet.
        if(pref == null) {
            init_Preference();
        }
        return pref;
    }

    public SharedPreferences.Editor getPrefEditor() {
        // Checks pref rather than editor; init_Preference sets both together, so a non-null pref
        // means the editor exists too.
        if(pref == null) {
            init_Preference();
        }
        return editor;
    }

    public String pref_Load_UserId() {
        // Same key as getSavedUserId but read through pref directly, without the lazy setup in
        // getPref.
        return pref.getString(KEY_USER_ID, "");
    }

    public void pref_Save_WordSetting(boolean value) {
        editor.putBoolean( PREF_WORDSETTING, value );
        editor.commit();
    }

    public boolean pref_Load_WordSetting() {
        return pref.getBoolean(PREF_WORDSETTING, false);
    }

    public boolean pref_Load_Check() {
        // Only a loader exists here for this key; it returns false when the key is absent.
        return pref.getBoolean(PREF_CHECK, false);
    }

    public int pref_Load_term() {
        return pref.getInt(PREF_TERM, 0);
    }

    public long pref_LoadDay()
    {
        return pref.getLong( PREF_DAY , 0 );
    }

    public void setNoticeTime( int value ) {
        editor.putInt(PREF_NOTICE_TIME, value);
        editor.commit();
    }

    /**
     * Returns 0 when no notice time has been saved through setNoticeTime.
     */
    public int getNoticeTime() { return pref.getInt(PREF_NOTICE_TIME , 0); }

    public int get_lastday() { return i_lastday; }

    public static DatabaseManager getGlobalApplicationContext() {
        // Throws until onCreate has stored instance, so calls made before the application is
        // created fail.
        if(instance == null) {
            throw new IllegalStateException("this application does not inherit com.kakao.GlobalApplication");
        }
        else {
            return instance;
        }
    }

}

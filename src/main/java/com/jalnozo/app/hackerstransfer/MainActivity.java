/*
 * Runs the main screen: a navigation drawer, three shortcut buttons, a web-view top banner and a
 * recommendation bottom sheet, with taps routed to the my-page, vocabulary test, my-word, event
 * and settings screens. onCreate registers a connectivity receiver whose callbacks (onNoNetwork,
 * onConnectMobile, onConnectWiFi) switch between the banner and an error image. initUI builds the
 * drawer header from guestMode, which comes from the stored encrypted user id. The afterDownload
 * field records which screen onDownloadCompleteListener opens after onDownloadMode. Back presses
 * go through BackPressCloseHandler, which needs two presses within two seconds to finish the
 * activity.
 */
package com.jalnozo.app.hackerstransfer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalnozo.app.common.ApiService;
import com.jalnozo.app.common.ui.recommend.RecommendLayer;
import com.jalnozo.app.common.util.PreferenceManager;
import com.jalnozo.app.hackerstransfer.common.DatabaseManager;
import com.jalnozo.app.hackerstransfer.common.HackersApplication;
import com.jalnozo.app.hackerstransfer.common.HttpPostLoginAsync;
import com.jalnozo.app.hackerstransfer.common.LogUtil;
import com.jalnozo.app.hackerstransfer.common.TransConf;
import com.jalnozo.app.hackerstransfer.connectivity.ConnectivityEventCallBack;
import com.jalnozo.app.hackerstransfer.connectivity.NetworkChangeReceiver;
import com.jalnozo.app.hackerstransfer.connectivity.NetworkUtil;
import com.jalnozo.app.hackerstransfer.ui.Util;
import com.jalnozo.app.hackerstransfer.voca.myword.MyWordActivity;
import com.jalnozo.app.hackerstransfer.voca.setting.SettingMenuActivity;
import com.jalnozo.app.hackerstransfer.voca.startfinish.StartStudyMenuActivity;
import com.jalnozo.app.hackerstransfer.voca.ui.UIBaseActivity;
import com.jalnozo.app.hackerstransfer.web.WebChromeClientExtend;
import com.jalnozo.app.hackerstransfer.web.WebViewExtend;
import com.igaworks.adbrix.IgawAdbrix;

import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 메인 화면으로 상단 배너를 로딩하고 유저 클릭이벤트에 따라 각 화면을 나타냄.
 * */

public class MainActivity extends UIBaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        ConnectivityEventCallBack {

    /**
     * Value of the KEY_LOGIN_FLAG extra that onCreate and onNewIntent compare against when the
     * screen is entered after a login.
     */
    public static final String LOGIN_OK = "LOGIN_OK";
    public static final String KEY_LOGIN_FLAG = "KEY_LOGIN_FLAG";  // 로그인시 넘길 데이터 키값

    public static final String LOGIN_GUEST = "LOGIN_GUEST";        // 비회원 로그인

    /**
     * The application context cast to DatabaseManager. It is assigned in initUI and read later by
     * setUUID's token callback and by the logout handler, so initUI has to run first.
     */
    private DatabaseManager dbManager;
    DrawerLayout drawer;
    private NavigationView mNavigationView;
    BackPressCloseHandler backPressCloseHandler;
    public String TAG = "MainActivituy";
    private HackersApplication mHapp = null;


    /**
     * Starts true and becomes false only when the stored encrypted user id is non-empty (onCreate,
     * onNewIntent). Logout sets it back to true, and initUI and the login/logout label both read
     * it.
     */
    boolean guestMode = true;
    private NetworkChangeReceiver mNetworkChangeReceiver;   // 네트워크 체인지 리스너
    private WebView webBanner;                  // 배너 웹뷰

    /**
     * Keeps onNoNetwork from stacking dialogs. It is set when the dialog is shown and cleared only
     * by that dialog's OK button.
     */
    private boolean mNetDlgShowFlag = false;    // 네트워크 예외처리 다이얼로그 플래그


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // 네비게이션 메뉴 오픈 후 백버튼 터치시 2차 실행 방지를 위한 체크
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // With the drawer closed, the press goes to the two-press exit handler instead of
            // finishing right away.
            backPressCloseHandler.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Applied after super.onCreate but before setContentView, so the layout inflates under the
        // NoActionBar theme and the toolbar set in initUI can act as the action bar.
        setTheme(R.style.NoActionBar);
        setContentView(R.layout.activity_main);

        // FCM 토픽 구독
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        // Created once per activity, so its last-press timestamp lasts across back presses.
        backPressCloseHandler = new BackPressCloseHandler(MainActivity.this);

        // ADBrix ANALYTICS
        IgawAdbrix.retention(getString(R.string.main_title));

        // Registering Network Listener
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver reports to this activity through ConnectivityEventCallBack. It is
        // registered here and unregistered in onDestroy, so the two calls must stay paired.
        mNetworkChangeReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkChangeReceiver, intentFilter);

        mHapp = (HackersApplication) getApplicationContext();
        String userid = mHapp.pref_Load_userid_crypto();

        // An empty id leaves guestMode true. Any other value marks a logged-in user before initUI
        // builds the header text.
        if (!userid.equals("")){
            this.guestMode = false;
        }

        // Must come before setUUID, because initUI assigns dbManager, which the token callback
        // reads for the push settings.
        initUI();

        // Logs a SELECT_CONTENT event whose "page" parameter is the main title string.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        if (mFirebaseAnalytics != null) {
            Bundle mFirebaseparams = new Bundle();
            mFirebaseparams.putString("page", getString(R.string.main_title));
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, mFirebaseparams);
        }



        //네트웍 체크 거친 후 배너 노출
        if (NetworkUtil.getConnectivityStatus(this) != NetworkUtil.TYPE_NOT_CONNECTED) {
            // The banner is set up only when some connection exists. Otherwise onConnectMobile or
            // onConnectWiFi creates it later through setTopBanner.
            setTopBanner();
        }

        // The else branch, which asks for the phone and storage permissions together, runs only
        // when the activity has no intent attached.
        if (getIntent() != null) {
            // 로그인후 메인 페이지 진입시
            String loginFlag = getIntent().getStringExtra(KEY_LOGIN_FLAG);
            if (LOGIN_OK.equals(loginFlag)) {
            }
        } else {
            checkAndroidMPermissionPW();
        }

        setupRecommend();
        setUUID();

    }

    /**
     * Loads the recommendation layer for the app code and gives it bottom-sheet behavior taken
     * from the same view. BottomSheetBehavior.from throws unless the view sits in a
     * CoordinatorLayout with a BottomSheetBehavior set in the layout.
     */
    private void setupRecommend() {
        RecommendLayer recommendLayer = findViewById(R.id.recommend_layer);
        recommendLayer.load(HackersApplication.mAPP_CODE);
        recommendLayer.setupBottomBehavior(BottomSheetBehavior.from(recommendLayer));
    }


    /**
     * Makes sure a random per-install UUID exists, then fetches the FCM token. The token is
     * registered with the push server only when it differs from PREF_PUSH_TOKEN. That key is
     * updated only in onResponse, so a failed call keeps the old value and a later launch tries
     * again.
     */
    public void setUUID() {

        PreferenceManager pt = new PreferenceManager(getApplicationContext());

        // The UUID is generated only when none is stored, so it stays the same across launches and
        // token changes.
        if (pt.getPreference().getString("PREF_PUSH_UUID", "").isEmpty()) {
            pt.setDefaultPref("PREF_PUSH_UUID", UUID.randomUUID().toString());
        }

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {

                    } else {
                        // Example: the stored token is "A" and the fetched one is "B", so the app
                        // registers and then saves "B". On the next launch "B" equals the stored
                        // value and no request is sent.
                        if (task.getResult() != null && !task.getResult().equals(pt.getPreference().getString("PREF_PUSH_TOKEN", ""))) {

                            // Sends the app code, the install UUID, the device model, the platform
                            // name, the new token and three push opt-in flags loaded from
                            // dbManager.
                            ApiService.Companion.create(false).pushRegistResponseBody(HackersApplication.mAPP_CODE, pt.getPreference().getString("PREF_PUSH_UUID", ""), Build.MODEL, "android", task.getResult(),dbManager.pref_Load_Push(),dbManager.pref_Load_Push_AD(),dbManager.pref_Load_Night_Push_AD()
                            ).enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    // Retrofit calls onResponse for any HTTP reply, including
                                    // error statuses, so the token is saved whenever the server
                                    // answered at all.
                                    pt.setDefaultPref("PREF_PUSH_TOKEN", task.getResult());
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {

                                }
                            });
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Navigation 메뉴 선택시
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        drawer.closeDrawer(GravityCompat.START);

        ButtonSound();
        final int id = item.getItemId();

        // The drawer starts closing first, and the chosen action runs 250 ms later on the main
        // looper. nav_home does nothing because this is already the home screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (id) {
                    case R.id.nav_home:
                        break;
                    case R.id.nav_mypage:
                        goMyPage();
                        break;
                    case R.id.nav_voca_test:
                        // afterDownload is set before onDownloadMode so that
                        // onDownloadCompleteListener knows to open the vocabulary test screen.
                        afterDownload = "vocaTest";
                        onDownloadMode();
                        break;
                    case R.id.nav_myword:
                        goMyWord();
                        break;
                    case R.id.nav_event:
                        goEvent();
                        break;
                    case R.id.nav_setting:
                        Intent settingIntent = new Intent(MainActivity.this, SettingMenuActivity.class);
                        startActivity(settingIntent);
                        break;
                }
            }
        }, 250);

        // Runs right away, not in the delayed block, so home stays highlighted whichever item was
        // tapped.
        mNavigationView.setCheckedItem(R.id.nav_home);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mNetworkChangeReceiver);
    }
    /**
     * When an intent reaches the existing instance, this re-reads the login state and rebuilds the
     * UI. guestMode can only turn false here; it never turns back to true on this path.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Closes the drawer so the rebuilt screen shows its main content.
        drawer.closeDrawer(GravityCompat.START);


        // Filled in lazily in case onCreate did not set it, since the user-id lookup below needs
        // it.
        if (mHapp == null){
            mHapp = (HackersApplication) getApplicationContext();
        }

        String userid = mHapp.pref_Load_userid_crypto();
        if (!userid.equals("")){
            this.guestMode = false;
        }

        String loginFlag = intent.getStringExtra(KEY_LOGIN_FLAG);
        if (LOGIN_OK.equals(loginFlag)) {

        }

        // Rebuilding refreshes the header login text and the my-word badge count.
        initUI();
    }

    @Override
    public void onNoNetwork() {
        // Shows the error image in place of the banner. The dialog below appears at most once
        // until its OK button is pressed.
        findViewById(R.id.net_error).setVisibility(View.VISIBLE);
        findViewById(R.id.web_banner).setVisibility(View.GONE);

        if (mNetDlgShowFlag == false) {

            mNetDlgShowFlag = true;
            new MaterialAlertDialogBuilder(MainActivity.this).setCancelable(false)
                    .setTitle(getString(R.string.app_name))
                    .setMessage(getString(R.string.network_error_message))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mNetDlgShowFlag = false;
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * On a mobile connection the banner's cache is cleared before reloading, while the Wi-Fi path
     * reloads without clearing. If onCreate found no connection and never built the banner,
     * setTopBanner creates it here.
     */
    @Override
    public void onConnectMobile() {
        findViewById(R.id.net_error).setVisibility(View.GONE);
        findViewById(R.id.web_banner).setVisibility(View.VISIBLE);

        if (webBanner != null) {
            webBanner.clearCache(true);
            webBanner.loadUrl(TransConf.URL_MAIN_BANNER);
        } else {
            setTopBanner();
        }
    }

    @Override
    public void onConnectWiFi() {
        findViewById(R.id.net_error).setVisibility(View.GONE);
        findViewById(R.id.web_banner).setVisibility(View.VISIBLE);

        if (webBanner != null) {
            webBanner.loadUrl(TransConf.URL_MAIN_BANNER);
        } else {
            setTopBanner();
        }
    }

    /**
     * Wires the toolbar, the drawer toggle, the navigation colors, the my-word badge, the button
     * listeners and the header's version and login labels. It runs from both onCreate and
     * onNewIntent, so each call creates a new toggle and new listeners on the same views.
     */
    public void initUI() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, mToolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // setDrawerListener replaces the listener set earlier, so repeated initUI calls do not
        // pile up toggles.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);

        mNavigationView.setBackgroundColor(getResources().getColor(R.color.bar_bg));
        // The same color is passed for both states, so a checked item's icon and text look the
        // same as unchecked ones.
        mNavigationView.setItemIconTintList(Util.selectorText(getResources().getColor(R.color.black_text), getResources().getColor(R.color.black_text)));
        mNavigationView.setItemTextColor(Util.selectorText(getResources().getColor(R.color.black_text), getResources().getColor(R.color.black_text)));

        mNavigationView.setCheckedItem(R.id.nav_home);
        TextView main1_btn = (TextView) findViewById(R.id.main1_btn);
        TextView main2_btn = (TextView) findViewById(R.id.main2_btn);
        TextView main3_btn = (TextView) findViewById(R.id.main3_btn);

        // The content database is opened only long enough to read the my-word count for the badge,
        // then closed.
        dbManager = (DatabaseManager) getApplicationContext();
        dbManager.openContentDB();

        int mycnt = dbManager.getMyWordCount();

        TextView cnt_txt = (TextView) findViewById(R.id.txt_badge);
        // Appending "" turns the int into text, for example 12 becomes "12". Passing the int
        // itself would make setText treat it as a string resource id.
        cnt_txt.setText(mycnt + "");

        dbManager.closeContentsDB();

        // Gives the first six menu items the menu_image action view. The navigation menu must have
        // at least six items, or getItem throws.
        for(int i=0;i< 6;i++) {
            mNavigationView.getMenu().getItem(i).setActionView(R.layout.menu_image);
        }

        main1_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ButtonSound();
                goMyPage();
            }
        });

        main2_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // afterDownload is set before the permission check. When storage access is not yet
                // granted, checkAndroidMPermissionW sends the request and returns false, and
                // onDownloadMode is not called from here.
                afterDownload = "vocaTest";
                ButtonSound();
                if(checkAndroidMPermissionW()){
                    onDownloadMode();
                }
            }
        });

        main3_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                afterDownload = "myWord";
                ButtonSound();
                if(checkAndroidMPermissionW()){
                    onDownloadMode();
                }
            }
        });

        final View headerView = mNavigationView.getHeaderView(0);
        TextView tv_ver = headerView.findViewById(R.id.tv_ver);
        final TextView textId = headerView.findViewById(R.id.text_id);
        final TextView textLogout = headerView.findViewById(R.id.text_logout);
        View imgClose = headerView.findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }
            }
        });

        // "1.0.0" is shown only if the package lookup throws NameNotFoundException.
        String version = "1.0.0";
        try {
            Context context = getApplicationContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv_ver.setText("Ver " + version );

        if (guestMode) {
            textId.setText(getString(R.string.guest));
            textLogout.setText(getString(R.string.login_msg));
        } else {

            String userid = mHapp.pref_Load_userid_crypto();

            // A logged-in header reads "[ " + id + guest_msg + " ]".
            textId.setText("[ " + userid + getString(R.string.guest_msg) + " ]");
            textLogout.setText(getString(R.string.logout));
        }

        textLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A guest is sent to IntroActivity in login mode with SINGLE_TOP and CLEAR_TOP. A
                // logged-in user first gets a confirmation dialog, and logout happens only in its
                // positive listener.
                if (guestMode) {
                    Intent intent = new Intent(MainActivity.this, IntroActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(IntroActivity.ACTIVITY_TYPE, IntroActivity.TYPE_LOGIN);
                    startActivity(intent);
                } else {
                    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Logout clears the stored value from pref_Save_CrtNum, web cookies,
                            // the saved id and password, the log key and the login time, then switches
                            // the header back to guest.
                            dialog.dismiss();
                            mHapp.pref_Save_CrtNum("");
                            // -1 is the value goMyPage treats as logged out, so my page asks for a
                            // login afterwards.
                            mHapp.pref_Save_Login_Time(-1);
                            // createInstance must come before CookieSyncManager.getInstance, which
                            // throws IllegalStateException when no instance was created.
                            CookieSyncManager.createInstance(MainActivity.this);
                            CookieManager cookieManager = CookieManager.getInstance();
                            if (cookieManager != null) {
                                cookieManager.setAcceptCookie(true);
                                cookieManager.removeSessionCookie();
                                cookieManager.removeAllCookie();
                                CookieSyncManager.getInstance().sync();
                            }
                            dbManager.deleteUserId();
                            dbManager.deleteUserPw();
                            dbManager.pref_Save_userid_crypto("");
                            dbManager.remove_userid_crypto();
                            dbManager.setLogKey("");

                            // The header labels are switched in place instead of calling initUI
                            // again.
                            guestMode = true;

                            textId.setText(getString(R.string.guest));
                            textLogout.setText(getString(R.string.login_msg));

                            drawer.closeDrawer(GravityCompat.START);
                            mNavigationView.setCheckedItem(R.id.nav_home);

                            Snackbar snackbar = Snackbar.make(findViewById(R.id.content_main),
                                    getString(R.string.logout_ok), 5000)
                                    .setAction(getString(R.string.ok), null);
                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundColor(Color.DKGRAY);

                            TextView textSnackView;
                            textSnackView = (TextView) snackbarView
                                    .findViewById(R.id.snackbar_text);
                            // Allows the logout message to wrap and centers it inside the dark
                            // snackbar.
                            textSnackView.setSingleLine(false);
                            textSnackView.setGravity(Gravity.CENTER);
                            snackbar.show();

                        }
                    };

                    DialogInterface.OnClickListener negativeDialogListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    new MaterialAlertDialogBuilder(MainActivity.this)
                            .setTitle("")
                            .setMessage(getString(R.string.logout_confirm))
                            .setPositiveButton(android.R.string.ok, dialogListener)
                            .setNegativeButton(getString(R.string.cancel), negativeDialogListener)
                            .setCancelable(false)
                            .create()
                            .show();
                }
            }
        });
    }

    /**
     * Shows a non-cancelable alert titled with the app name that has only an OK button. The given
     * listener handles that button.
     */
    public void showDialog(String msg, final DialogInterface.OnClickListener listener) {

        new AlertDialog.Builder(this).setTitle(getString(R.string.app_name))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok), listener)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Returns true only when both the phone-state and storage permissions are granted. Otherwise
     * both branches ask for the two together under request code 0 and return false.
     */
    public boolean checkAndroidMPermissionPW() {

        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String permission_phone = Manifest.permission.READ_PHONE_STATE;
        int phoneResult = ContextCompat.checkSelfPermission(this, permission_phone);
        int storageResult = ContextCompat.checkSelfPermission(this, permission);
        if (phoneResult == PackageManager.PERMISSION_GRANTED && storageResult == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, permission}, 0);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, permission}, 0);
            }
            return false;
        }
    }

    /**
     * Storage-only check: returns true when granted, otherwise asks under request code 1 and
     * returns false. The result arrives later through the permission callback, not from this call.
     */
    public boolean checkAndroidMPermissionW() {

        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        int result = ContextCompat.checkSelfPermission(this, permission);

        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
            }
            return false;
        }
    }

    /**
     * Holds "" (nothing pending), "vocaTest" or "myWord". It is set by the buttons and the drawer
     * right before a download is started.
     */
    private String afterDownload = "";

    @Override
    public void onDownloadCompleteListener() {
        super.onDownloadCompleteListener();

        // Any other value, including "", opens no screen after the download.
        if (afterDownload.equals("vocaTest")) {
            goVocaTest();
        } else if (afterDownload.equals("myWord")) {
            goMyWord();
        }

    }

    public void goVocaTest(){

        Intent intent = new Intent(MainActivity.this, StartStudyMenuActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    public void goMyWord(){

        // The static book version is set to 1 before MyWordActivity starts. The database is opened
        // and then closed at once, before the screen opens.
        DatabaseManager.nBookVer = 1;

        DatabaseManager dbManager = (DatabaseManager) getApplicationContext();
        dbManager.openContentDB();
        dbManager.closeContentsDB();

        Intent intent = new Intent(MainActivity.this, MyWordActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }


    public void goMyPage() {
        LogUtil.e(TAG, "마이 페이지 mHapp.pref_Load_Login_Time()--->" + mHapp.pref_Load_Login_Time());
        // A login time of -1, written by logout, means no session, so the user is sent to the
        // login screen through a non-cancelable dialog.
        if (mHapp.pref_Load_Login_Time() == -1) {
            new MaterialAlertDialogBuilder(MainActivity.this)
                    .setTitle(getString(R.string.app_name))
                    .setMessage(getString(R.string.need_login))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(MainActivity.this, IntroActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra(IntroActivity.ACTIVITY_TYPE, IntroActivity.TYPE_LOGIN);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        } else {

            // 1시간 이후 자동 로그인
            long nowLoginTime = System.currentTimeMillis();
            long prefLoginTime = mHapp.pref_Load_Login_Time();

            // Re-logs in once more than one hour (1000*60*60 = 3,600,000 ms) has passed since the
            // stored login time. Example: a tap 59 minutes after login opens my page directly,
            // while a tap at 61 minutes first sends the saved id and password to the login URL.
            if ((nowLoginTime - prefLoginTime) > (1000 * 60 * 60)) {
                LogUtil.e(TAG, "AUTO LOGIN");
                // Passed to execute in this order: login URL, the "LOGIN" tag, the encrypted user
                // id, the password.
                String[] strPostData = new String[4];
                strPostData[0] = TransConf.URL_LOGIN;
                strPostData[1] = "LOGIN";
                strPostData[2] = mHapp.pref_Load_userid_crypto();
                strPostData[3] = mHapp.getUserPw();

                findViewById(R.id.progress_main).setVisibility(View.VISIBLE);
                // The Handler is created on the main thread, so handleMessage runs there and can
                // hide the progress bar and start activities. A null msg.obj sends the user to the
                // login screen, and any other value opens my page.
                new HttpPostLoginAsync(MainActivity.this, new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        findViewById(R.id.progress_main).setVisibility(View.GONE);

                        if (msg.obj == null) {
                            Intent intent = new Intent(MainActivity.this, IntroActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra(IntroActivity.ACTIVITY_TYPE, IntroActivity.TYPE_LOGIN);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                            intent.putExtra(WebViewActivity.EXTRA_KEY, TransConf.URL_MYPAGE);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }
                }).execute(strPostData);

            } else {
                // Under an hour since the last login, my page opens without a network round trip.
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.EXTRA_KEY, TransConf.URL_MYPAGE);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }

    public void goEvent(){
        Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_KEY, TransConf.URL_EVENT);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Builds the banner WebView with JavaScript on, caching off and extra tokens appended to the
     * default user agent. WebViewExtend in main-banner mode receives the net_error image, and
     * WebChromeClientExtend drives the progress bar.
     */
    private void setTopBanner() {
        webBanner = (WebView) findViewById(R.id.web_banner);

        webBanner.getSettings().setJavaScriptEnabled(true);   //자바스크립트 사용
        webBanner.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        String userAgent = webBanner.getSettings().getUserAgentString();
        webBanner.getSettings().setUserAgentString(userAgent + " HackersApp, AppHackersUT");

        WebViewExtend mWebViewClient = new WebViewExtend(this, (ImageView) findViewById(R.id.net_error));
        mWebViewClient.setMainBanner(true);
        webBanner.setWebViewClient(mWebViewClient);
        webBanner.setWebChromeClient(new WebChromeClientExtend(this, (ProgressBar) findViewById(R.id.progress)));

        webBanner.loadUrl(TransConf.URL_MAIN_BANNER);
        webBanner.setVerticalScrollBarEnabled(false);
        webBanner.setBackgroundColor(Color.TRANSPARENT);

        // requestDisallowInterceptTouchEvent(true) keeps parent views such as the drawer from
        // taking the banner's gestures. Returning false lets the WebView still handle the touch
        // itself.
        webBanner.setOnTouchListener(
                (View v, MotionEvent event) -> {
                    ((WebView) v).requestDisallowInterceptTouchEvent(true);
                    return false;
                }
        );
    }

    /**
     * An inner, non-static class, so showGuide can call the enclosing activity's getString.
     */
    public class BackPressCloseHandler {

        /**
         * Starts at 0, so the first press is always more than 2000 ms past it and only shows the
         * guide.
         */
        private long backKeyPressedTime = 0;
        private Toast toast;
        private Activity activity;

        public BackPressCloseHandler(Activity context) {
            this.activity = context;
        }

        public void onBackPressed() {
            // Example: a press at t=10,000 stores that time and shows the toast. A press at 11,500
            // (≤ 12,000) cancels the toast and finishes the activity, while one at 12,500 shows
            // the guide again and restarts the window.
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis();
                showGuide();
                return;
            }

            if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                // The toast exists here because the timestamp becomes non-zero only in the branch
                // that also calls showGuide.
                toast.cancel();
                activity.finish();
            }
        }

        public void showGuide() {
            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_layout, null);

            TextView text = (TextView) layout.findViewById(R.id.text);
            text.setText(getString(R.string.exit_msg));

            // Each guide shows a new custom-layout toast, vertically centered, for LENGTH_LONG,
            // and the field keeps the latest one so the second press can cancel it.
            toast = new Toast(activity.getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }
}

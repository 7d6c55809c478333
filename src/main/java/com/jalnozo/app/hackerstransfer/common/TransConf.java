/*
 * Holds the app's fixed web addresses in one place: the member API base, store review and download
 * links, and content download folders. It also lists the push-token registration, banner, policy,
 * notice and site pages, plus a debug switch.
 */
package com.jalnozo.app.hackerstransfer.common;

public class TransConf {

	/**
	 * DEBUG is not final, so it can be changed at runtime; it starts false.
	 */
	public static boolean DEBUG = false;
	private static String HTTPS = "https://";
	/**
	 * The only final URL here. Its trailing slash lets a relative path be appended after the last
	 * segment instead of replacing it.
	 */
	public static final String AUTH_BASEURL = HTTPS+"m.univ-prep.example/ajax/member/api.php/";

	public static String GOOGLE_REVIEW_URL ="https://play.google.com/store/apps/details?id=com.jalnozo.app.hackerstransfer";
	public static String ONE_REVIEW_URL = "https://m.onestore.co.kr/mobilepoc/apps/appsDetail.omp?prodId=YOUR_ONESTORE_PRODUCT_ID";

	/**
	 * The market and store-app schemes open the store app directly, while the review URLs above
	 * open web pages.
	 */
	public static String GOOGLE_DOWNLOAD_URL = "market://details?id=com.jalnozo.app.hackerstransfer";
	public static String ONE_DOWNLOAD_URL ="onestore://common/product/YOUR_ONESTORE_PRODUCT_ID?[view_type=3]";

	public static String DOWNLOAD_URL = HTTPS+"cdn.media-store.example/app/VocaTransfer/voca/";
	public static String DOWNLOAD_URL_2 = HTTPS+"cdn.media-store.example/app/VocaTransfer/voca_2nd/";

	public static String FCM_URL = HTTPS+"www.lang-academy.example/?m=app&a=set_gcm";

	public static String DAY_BANNER_URL= HTTPS+"m.univ-prep.example/voca_test_banner.php?cate=mobile_2020_voca";
	public static String MYWORD_BANNER_URL= HTTPS+"m.univ-prep.example/voca_test_banner.php?cate=mobile_2020_word";
    public static String POLICY_URL = HTTPS+"m.univ-prep.example/site/policy/?sub_menu=privarcy";
	public static String NOTICE_URL = HTTPS+"m.lang-academy.example/app/notice.php?code=hackers_voca";

	public static String URL_LOGIN = HTTPS+"m.univ-prep.example/?c=login&action=login";
	public static String URL_MAIN_BANNER = HTTPS+"m.univ-prep.example/top_banner.php";
	public static String URL_MYPAGE =HTTPS+ "m.univ-prep.example/?c=myclass-myroom";
	public static String URL_EVENT = HTTPS+"m.univ-prep.example/?c=event";
	public static String URL_JOIN= HTTPS+"m.univ-prep.example/?c=join";
}

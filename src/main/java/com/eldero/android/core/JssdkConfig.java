/*
 * Holds global mutable settings shared across the SDK: the server base address, the endpoint URLs
 * derived from it, app credentials, a validation switch, the local photo cache directory and a
 * list of device models. The static initializers build the URLs from the empty default base.
 * Callers must therefore set baseUrl and then call updateUrls before any endpoint field is read.
 */
package com.eldero.android.core;

import android.os.Environment;

import java.io.File;

public class JssdkConfig {
	public static String baseUrl = "";
	/**
	 * Computed once at class load from the baseUrl of that moment; a later change to baseUrl
	 * reaches this field only through updateUrls.
	 */
	public static String statisticsUrl = baseUrl + "interfaces/statisticsUserData.do";
	public static String appSecretUrl = baseUrl + "interfaces/getAppSecret.do";
	public static String ticketUrl = baseUrl + "interfaces/UserAuth/getTicket.do";
	public static String userSiteUrl = baseUrl + "interfaces/getUserInterSite.do";
	public static String loginUrl = baseUrl + "interfaces/UserAuth/login.do";
	public static String checkValidUrl = baseUrl + "interfaces/checkAppValid.do";
	public static String uploadUrl = baseUrl + "interfaces/jssdkfileup.do";
	/**
	 * Defaults to false, which makes JssdkInitializer skip server validation and mark the web view
	 * valid at once.
	 */
	public static boolean validationEnabled;

	public static String appKey = "";
	public static String appSecret = "";
	public static String extraValue = "";

	/**
	 * Ends with a separator so that callers can append file names directly.
	 */
	public static String picturesDir = Environment.getExternalStoragePublicDirectory
			(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Pictures" + File.separator+"jssdk/";

	public static String[] deviceModels = new String[]{"OPPO N5207","MI 3","MI 4LTE","MI 4C","Mi-4c"};

	/**
	 * Rebuilds every endpoint from baseUrl. A new endpoint must be added here as well as in its
	 * field initializer, or it keeps the empty prefix.
	 */
	public static void updateUrls() {
		statisticsUrl = baseUrl + "interfaces/statisticsUserData.do";
		appSecretUrl = baseUrl + "interfaces/getAppSecret.do";
		loginUrl = baseUrl + "interfaces/UserAuth/login.do";
		userSiteUrl = baseUrl + "interfaces/getUserInterSite.do";
		ticketUrl = baseUrl + "interfaces/UserAuth/getTicket.do";

		checkValidUrl = baseUrl + "interfaces/checkAppValid.do";
		uploadUrl = baseUrl + "interfaces/jssdkfileup.do";
	}

}

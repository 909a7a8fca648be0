/*
 * Compile-time constants for this build: a debug flag, package id, build type, flavor, version
 * code and name, and the article, API and payment addresses. ApiRoutes keeps its own copies of
 * these addresses, so editing one here leaves those unchanged.
 */
package com.drabera.unicare;

/**
 * Used to store application configuration
 */
public final class AppConfig {
	// Misc.
	public static final boolean isDebug = false;
	public static final String applicationId = "com.drabera.unicare";
	public static final String buildType = "release";
	public static final String flavor = "upload";
	public static final int versionCode = 46;
	public static final String versionName = "1.1.11";

	// WebPage
	public static final String articleUrl = "http://www.healthapp.example/articleInfo/articQueryInfo/";

	// API
	public static final String apiBaseUrl = "https://api.healthapp.example/";

	// Payment
	public static final String payTokenUrl = "https://admin.healthapp.example/getPayToken";
	public static final String gatewayUrl = "https://admin.healthapp.example/gateway";
}

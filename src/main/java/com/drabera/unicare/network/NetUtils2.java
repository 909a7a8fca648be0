/*
 * Network helpers: build full URLs from server-relative image and APK paths, encode an image file
 * as Base64 JPEG text, find a local IPv4 address and check for an active network. The URL helpers
 * start from ApiRoutes bases that have gone through onServer.
 */
package com.drabera.unicare.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.drabera.unicare.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetUtils2 {

	private NetUtils2(){}

	public static String toImageUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		} else {
			if (!url.startsWith("http")) {
				url = ApiRoutes.onServer(ApiRoutes.imageUploadUrl) + url.replace("\\", "");
			}
			LogUtil.logDebug("image ->", url);
			return url;
		}
	}

	public static String toApkUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		} else {
			// Unlike toImageUrl, this prepends the download base even to an absolute URL.
			url = ApiRoutes.onServer(ApiRoutes.downloadUrl) + url.replace("\\", "");
			LogUtil.logDebug("apk ->", url);
			return url;
		}
	}

	public static String encodeFileToBase64(File file) {
		// A null file throws here; an unreadable or non-image file gives "" because decoding
		// yields no bitmap.
		return encodePathToBase64(file.getPath());
	}

	private static String encodePathToBase64(String filePath) {
		Bitmap bm = null;
		if (filePath != null && filePath.length() > 0) {
			bm = decodeBitmapFile(filePath);
		}

		return bm == null ? "" : encodeBitmapToBase64(bm);
	}

	private static String encodeBitmapToBase64(Bitmap bm) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			// JPEG has no alpha channel, so transparency is lost. Base64.DEFAULT breaks the output
			// into lines.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			baos.flush();
			baos.close();

			byte[] bitmapBytes = baos.toByteArray();
			result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
		} catch (Exception e) {
			if (null != baos) {
				try {
					baos.flush();
					baos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} finally {
			if (baos != null) {
				try {
					baos.flush();
					baos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		return result;
	}

	private static Bitmap decodeBitmapFile(String path) {

		Bitmap bm = null;
		try {
			// decodeFile returns null for data it cannot decode; swallowed exceptions end as null
			// too.
			bm = BitmapFactory.decodeFile(path);
		} catch (Exception e) {
		}

		return bm;
	}

	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first address that is neither loopback nor IPv6, in system
					// enumeration order; "" if there is none or listing fails.
					if (!inetAddress.isLoopbackAddress()
							&& !(inetAddress instanceof Inet6Address)) {
						String ip = inetAddress.getHostAddress();
						LogUtil.logDebug("IP -> ",ip);
						return ip;
					}
				}
			}
		} catch (SocketException ex) {
			LogUtil.logDebug("IP -> ", "获取本地ip地址失败");
		}
		return "";
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager;
		NetworkInfo currentNetworkInfo;
		if (context != null) {
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			currentNetworkInfo = connectivityManager.getActiveNetworkInfo();
			return currentNetworkInfo != null ? currentNetworkInfo.isAvailable() : false;
		}
		// With no context the network is assumed available.
		return true;
	}
}

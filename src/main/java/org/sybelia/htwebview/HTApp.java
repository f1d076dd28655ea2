/*
 * Application subclass that stores itself in a static field on create, then sets up the X5 web
 * engine, the file download library and its service, a crash handler and Stetho. Every static
 * helper reaches resources, colours, preferences and the download setup through that stored
 * instance, so none of them can be used before onCreate has assigned it.
 */
package org.sybelia.htwebview;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.facebook.stetho.Stetho;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.a.a.a.e;
import org.a.a.g_2;
import org.a.a.i;
import org.sybelia.htwebview.common.CrashHandler;
import org.sybelia.htwebview.util.FileUtils;
import org.sybelia.htwebview.util.SharedPrefsHelper;
import org.sybelia.htwebview.service.FileDownloadService;
import org.sybelia.htwebview.view.Logger;

public class HTApp extends Application {
	private static HTApp instance;
	private static SharedPrefsHelper sharedPref = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before initFileDownload and the other setup calls, since initFileDownload and
		// the static helpers read this field rather than receiving a context.
		instance = this;
		initTbsSdk();
		initFileDownload();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);

		Stetho.initializeWithDefaults(this);
	}

	//腾讯X5 sdk初始化
	private void initTbsSdk() {
		HashMap<String, Object> map = new HashMap<>();
		map.put("use_speedy_classloader", true);
		// The settings map and the no-Wi-Fi flag are applied before initX5Environment is called
		// further down.
		QbSdk.initTbsSettings(map);

		QbSdk.setDownloadWithoutWifi(true);
		//X5内核是否需要下载
		Logger.logObjects("HTApp", "TbsIsDownload...", TbsDownloader.needDownload(this.getApplicationContext(), false));
		// Only logs whether the X5 core was the one loaded; onCoreInitFinished does nothing.
		QbSdk.PreInitCallback myCallBack = new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean isX5Core) {
				Logger.logError("HTApplication", "内核加载：onViewInitFinished is " + isX5Core);

			}

			@Override
			public void onCoreInitFinished() {

			}
		};

		// Registered before initX5Environment is called, and only logs download progress, download
		// completion and install completion.
		QbSdk.setTbsListener(new TbsListener() {
			@Override
			public void onDownloadFinish(int i) {
				Logger.logError("apptbs", "onDownloadFinish");
			}

			@Override
			public void onInstallFinish(int i) {
				Logger.logError("apptbs", "onInstallFinish");
			}

			@Override
			public void onDownloadProgress(int i) {
				Logger.logError("apptbs", "onDownloadProgress:" + i);
			}
		});
		QbSdk.initX5Environment(this.getApplicationContext(), myCallBack);
	}


	/**
	 * 获取Application单例
	 */
	public static Application getAppInstance() {
		return instance;
	}

	public static String getAppStr(int resId, Object... formatArgs) {
		return instance.getResources().getString(resId, formatArgs);
	}


	/**
	 * Decodes the raw resource as ARGB_8888 and returns whatever decodeStream yields, which is
	 * null if the data cannot be decoded; the stream is closed in every case, and a failing close
	 * is ignored.
	 */
	public static Bitmap getAppBitmap(int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		InputStream in = instance.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try { in.close(); } catch (IOException e) { }
		}
	}


	public static int getAppColor(int resId) {
		return ContextCompat.getColor(instance, resId);
	}

	public static Drawable getAPPDrawable(int resId) {
		return ContextCompat.getDrawable(instance, resId);
	}

	/**
	 * Gives the builder the download directory and the values 3, 5, true and 25000, passes the
	 * built result to i.a, and only then starts FileDownloadService.
	 */
	public static void initFileDownload() {
		g_2.a builder = new g_2.a(instance);
		builder.a(FileUtils.getDownloadDirectory(instance));
		builder.a(3);
		builder.b(5);
		builder.a(true);
		builder.e(25000);
		i.a(builder.a());
		FileDownloadService.start(instance);
		e.a(true);
	}

	/**
	 * Creates a new helper on every call, and the static field keeps only the most recent one,
	 * whatever name it was given.
	 */
	public static SharedPrefsHelper getShared(String name) {
		sharedPref = new SharedPrefsHelper(instance, name);
		return sharedPref;
	}

	/**
	 * Looks the name up in this app's own package, and getIdentifier returns 0 when no resource of
	 * that name and type exists.
	 */
	public static int getResourcesId(String resName, String resType) {
		return getAppInstance().getResources().getIdentifier(resName, resType, getAppInstance().getPackageName());
	}

}

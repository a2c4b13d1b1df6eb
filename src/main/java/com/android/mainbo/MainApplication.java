/*
 * Sets up process-wide services: onCreate stores the instance for getInstance and starts the
 * Universal Image Loader with default settings. The Volley queue and the greenDAO session are each
 * built on first request and then reused. Every request added through addToRequestQueue passes a
 * URL rewriter that calls toServer with the current value of SERVER_PROPERTY, so requests can be
 * sent to another host without changing the code that builds them.
 */
package com.android.mainbo;

import android.app.Application;
import android.content.Context;

import com.android.mainbo.constants.Constants;
import com.android.mainbo.db.DaoMaster;
import com.android.mainbo.db.DaoSession;
import com.android.mainbo.utils.Utils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.regex.Matcher;

/**
 * 应用：持有 Volley 请求队列、greenDAO 会话，启动时配置图片加载器。
 */
public class MainApplication extends Application {

	/**
	 * 服务器设置（Java 系统属性），例如 -Dziyue.server=http://127.0.0.1:8080 。
	 * 设置后，发往代码中写定的两个地址（203.0.113.10、203.0.113.1）的请求都改发到它；未设置时不改。
	 */
	public static final String SERVER_PROPERTY = "ziyue.server";

	/**
	 * Null until onCreate runs, so getInstance returns null if called earlier.
	 */
	private static MainApplication instance;

	private RequestQueue mRequestQueue;
	private DaoSession mDaoSession;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static MainApplication getInstance() {
		return instance;
	}

	public boolean isNetworkConnected() {
		return Utils.hasInternet(this);
	}

	/**
	 * The rewriter reads the system property on every request, not once, so a change to the
	 * property affects requests sent after it. synchronized stops two threads from each building a
	 * queue.
	 */
	public synchronized RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
				@Override
				public String rewriteUrl(String originalUrl) {
					return toServer(originalUrl, System.getProperty(SERVER_PROPERTY));
				}
			}));
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		getRequestQueue().add(req);
	}

	/**
	 * 把写定地址（http://203.0.113.10 或 http://203.0.113.1，可带端口）换成 server；
	 * 其他地址和 server 为空时原样返回。
	 */
	static String toServer(String url, String server) {
		if (server == null || server.length() == 0) {
			return url;
		}
		// The match ends just before the path's own leading slash, so a server value ending in a
		// slash would otherwise produce a doubled slash in the result.
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		// The scheme is part of the match, so the server's scheme replaces it. The lookahead needs
		// a slash, question mark, hash or the end right after the host or port, so a host with a
		// further digit after the last octet is left alone. quoteReplacement keeps any dollar sign
		// or backslash in server literal.
		return url.replaceFirst("^https?://203\\.0\\.113\\.10?(:\\d+)?(?=[/?#]|$)",
				Matcher.quoteReplacement(server));
	}

	/**
	 * 应用的 greenDAO 会话，数据库 Constants.DB_NAME，第一次调用时打开。
	 */
	public static DaoSession getDaoSession(Context context) {
		// The cast needs the manifest to name this class as the application, whatever context the
		// caller passes.
		MainApplication app = (MainApplication) context.getApplicationContext();
		if (app.mDaoSession == null) {
			// In greenDAO, DevOpenHelper drops and recreates all tables when the schema version
			// rises, so stored rows do not survive such an upgrade.
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(app, Constants.DB_NAME, null);
			app.mDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
		}
		return app.mDaoSession;
	}
}

/*
 * Sets up process-wide state when the app starts, and keeps the config and login objects in two
 * places at once: the in-memory Registry under fixed keys, and files in the app's private files
 * directory written through FileStore. onCreate must run first, because it sets both file paths.
 * It then sets a default base URL, configures the image loader and the map SDK, and reads the
 * saved login and config back into the Registry. Loading or saving a config also resets the
 * HttpHelper base URL, so the network layer follows whichever config was stored last.
 */
package com.talrino.mrfix;

import android.app.Application;
import android.graphics.Bitmap;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.talrino.mrfix.app.Registry;
import com.talrino.mrfix.businessmanagement.FileStore;
import com.talrino.mrfix.model.ConfigInfo;
import com.talrino.mrfix.model.LoginInfo;
import com.talrino.mrfix.net.HttpHelper;

import java.io.File;

public class CustomApplication extends Application {
	/**
	 * Null until onCreate runs, so every load, save or clear method depends on onCreate having
	 * been called.
	 */
	private String configFilePath;
	private String loginFilePath;

	/**
	 * The read result goes into the Registry even when it is null, which replaces any earlier
	 * entry. The base URL changes only for a non-null config, so otherwise the default set in
	 * onCreate stays in use.
	 */
	public final ConfigInfo loadConfigInfo() {
		final ConfigInfo configInfo = (ConfigInfo)FileStore.readSilently(configFilePath);
		Registry.put("app_value_config_info", configInfo);
		if (configInfo != null) {
			HttpHelper.setBaseUrl(configInfo.getUrlPath());
		}
		return configInfo;
	}

	/**
	 * Updates the Registry, then the base URL, then the file. A null argument throws at getUrlPath
	 * before anything is written to disk.
	 */
	public final void saveConfigInfo(final ConfigInfo configInfo) {
		Registry.put("app_value_config_info", configInfo);
		HttpHelper.setBaseUrl(configInfo.getUrlPath());
		FileStore.writeSilently(configInfo, configFilePath);
	}

	public final void saveLoginInfo(final LoginInfo loginInfo) {
		Registry.put("app_value_login_info", loginInfo);
		FileStore.writeSilently(loginInfo, loginFilePath);
	}

	/**
	 * Deleting the file means the next onCreate reads nothing back. A false return from delete,
	 * for example when no file exists, is ignored.
	 */
	public final void clearLoginInfo() {
		new File(loginFilePath).delete();
		Registry.put("app_value_login_info", null);
	}

	/**
	 * The trailing separator lets callers append a bare file name, as deleteCachedObjects does.
	 */
	public final String getFilesDirPath() {
		return getFilesDir().getPath() + File.separator;
	}

	/**
	 * Removes four cached object files by fixed name. A file that does not exist makes delete
	 * return false, which is ignored.
	 */
	public final void deleteCachedObjects() {
		final String filesDirPath = getFilesDirPath();
		new File(filesDirPath + "special_goods_obj").delete();
		new File(filesDirPath + "product_service_obj").delete();
		new File(filesDirPath + "shop_info_obj").delete();
		new File(filesDirPath + "operate_data_obj").delete();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		configFilePath = getFilesDir() + File.separator + "config_obj";
		loginFilePath = getFilesDir().getPath() + File.separator + "login_obj";
		// A default in case no saved config exists. The loadConfigInfo call at the end of onCreate
		// overrides it when one does.
		HttpHelper.setBaseUrl("http://app.service.example");
		// RGB_565 stores 2 bytes per pixel instead of 4. The disk cache keeps at most 50 files
		// with MD5-derived names, and LIFO loads the newest requests first.
		final ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this.getApplicationContext()).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheFileCount(50).defaultDisplayImageOptions(new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(configuration);
		SDKInitializer.initialize(this);
		// Login is restored before config, and both are in the Registry by the time onCreate
		// returns.
		final LoginInfo loginInfo = (LoginInfo)FileStore.readSilently(loginFilePath);
		Registry.put("app_value_login_info", loginInfo);
		this.loadConfigInfo();
	}
}

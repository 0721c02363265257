/*
 * Sets up shared process state when the app starts: it installs the exception handler, creates the
 * database helper and gives it to the account singleton, applies configuration, then starts the
 * background service. onCreate fixes this order, so appConfigInit runs after the account already
 * holds the database proxy, and the service starts only once configuration is applied. db_proxy is
 * static and shared; dbProxy returns it, and it is null until onCreate runs.
 */
package com.valrenia.application;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.valrenia.R;
import com.valrenia.Util.Util;
import com.valrenia.config.ModelConfig;
import com.valrenia.config.ModelXmlInflater;
import com.valrenia.dao.DBHelp;
import com.valrenia.sdk.ValreniaAccount;
import com.valrenia.sdk.ValreniaMessage;
import com.valrenia.sdk.ValreniaSessionManager;
import com.valrenia.sdk.controller.AccountController;
import com.valrenia.sdk.entity.DBProxy;
import com.valrenia.sdk.util.IOoperate;
import com.valrenia.services.AirServices;

public class MainApplication extends Application {

	public static final String VERSION_TYPE = "ANDROID STD 2.0~";
	public static final String VERSION_PLATFORM = "ANDROID";
	public static final String VERSION_CODE_DEFAULT = "V1.5 R20130704";
	public static boolean VERSION_NEW = false;

	public static DBProxy db_proxy = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("m", "IPOC APP Start!");
		/** 应用程序异常处理 */
		AppExcepiton appException = AppExcepiton.getInstance();
		appException.init(getApplicationContext());

		// The DBHelp instance is used as the DBProxy. That one object is kept in db_proxy and
		// handed to the account singleton, so both share a single database helper.
		db_proxy = new DBHelp(this);
		ValreniaAccount.getInstance().dbProxySet(db_proxy);
		/** 初始化配置 */
		appConfigInit();
		/** 启动AIR service */
		Intent intent = new Intent(AirServices.SERVICE_PATH);
		startService(intent);

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.e("m", "-----------------------------------------------------------");
		Log.e("m", "-----------hint:ValreNia Application --LowMemory----------");
		Log.e("m", "-----------------------------------------------------------");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.i("ipoc", "IPOC APP Stop!");
	}

	private void appConfigInit() {
		// Init IOoperate
		IOoperate.setContext(this);
		ModelXmlInflater xml = new ModelXmlInflater(this);
		// The config resource is inflated before amplifierEnabled is read below, so that check
		// sees whatever the inflate step left in ModelConfig.
		xml.inflate(R.menu.ptt_config);

		Util.versionConfig(this);
		// Server address, port, IMEI as login id, login type
		ValreniaAccount.getInstance().ValreNiaConfig("ptt-server.example", 4001, Util.getImei(this), 2);
		AccountController.setAccountInfoAutoLoad(true);
		AccountController.setAccountInfoOfflineMsgLoad(true);
		if (ModelConfig.amplifierEnabled) ValreniaSessionManager.getInstance().setAudioAmplifierEnable();
		ValreniaSessionManager.getInstance().setMediaRealtimeRecordPath();

		ValreniaMessage.getInstance().setMessageListNumberMax(20);
	}

	/**
	 * Returns null if called before onCreate has created the helper.
	 */
	public static DBProxy dbProxy() {
		return db_proxy;
	}
}

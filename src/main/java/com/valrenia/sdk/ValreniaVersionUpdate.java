/*
 * Runs a version check through AccountInfoController and relays its single result callback to the
 * listener supplied with the request. The listener is stored for each call, so a new check
 * replaces the target of any earlier one.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.controller.AccountInfoController;
import com.valrenia.sdk.listener.VersionCheck;

public class ValreniaVersionUpdate implements VersionCheck{
	private static ValreniaVersionUpdate instance = null;
	private OnVersionUpdateListener onVersionUpdateListener;
	private ValreniaVersionUpdate(){
	}
	public static ValreniaVersionUpdate getInstance(){
		if(instance==null)
			instance = new ValreniaVersionUpdate();
		return instance;
	}
	
	public void versionCheck(OnVersionUpdateListener listener,String ipocId,String coreVersion, boolean prodOrDevelop, String userAgent, String userAgentForDebug, String localVersion, String localVersionStr){
		onVersionUpdateListener = listener;
		AccountInfoController.versionCheck(this, ipocId, coreVersion, prodOrDevelop, userAgent, userAgentForDebug, localVersion, localVersionStr);
	}
	/**
	 * flag, versionInfo and url are passed through unchanged.
	 */
	@Override
	public void UserVersionUpdate(int flag, String versionInfo, String url) {
		onVersionUpdateListener.UserVersionUpdate(flag, versionInfo, url);
	}

}

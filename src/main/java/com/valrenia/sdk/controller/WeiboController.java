/*
 * Connects social-network binding and posting to the native engine. The three request methods hand
 * their arguments to AirEngine. The three *Event methods take the engine's results and pass them
 * to the registered WeiboListener. That listener sits in one static field shared by all callers,
 * so registering a new one replaces the old one, and no event reaches a listener while the field
 * is null. When a bind confirm succeeds, the matching network is first marked as bound on the
 * contact from AccountController.getUserInfo, and only then is the listener told.
 */
package com.valrenia.sdk.controller;

import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.engine.StructWeiboBind;
import com.valrenia.sdk.engine.StructWeiboSent;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.listener.WeiboListener;

public class WeiboController {

    public static final String URL_DEFAULT = "no_url";
    public static final String SINA_REDIRECTURL = "http://www.sdkvendor.example";
    public static final String SINA_URL_OAUTH2_ACCESS_AUTHORIZE = "https://api.weibo.com/oauth2/authorize";
    public static final String TENCENT_AUTHORIZE_URL = "http://open.t.qq.com/cgi-bin/authorize";
    public static final String TENCENT_GET_REQUEST_TOKEN_URL = "http://open.t.qq.com/cgi-bin/request_token";
    public static final String TENCENT_GET_ACCESS_TOKEN_URL = "http://open.t.qq.com/cgi-bin/access_token";
    public static final String SINA_FORCELOGIN = "&forcelogin=true";
    /**
     * Category codes 1 to 3 are matched against bind.category in WeiboBindConfirmEvent.
     */
    public static final int WEIBO_BIND_CATEGORY_SINA = 1;
	public static final int WEIBO_BIND_CATEGORY_TENCENT = 2;
	public static final int WEIBO_BIND_CATEGORY_RENREN = 3;
	
	/**
	 * Per-network outcome codes read from StructWeiboSent and passed on by WeiboSendEvent.
	 */
	public static final int WEIBO_SENT_RESULT_OK = 0;
	public static final int WEIBO_SENT_RESULT_ERROR = 1;
	public static final int WEIBO_SENT_RESULT_NEEDBIND = 2;

	public static String SINA_TOKENSECRET = "";

	/**
	 * Single listener slot for all three events; null means events are not passed on.
	 */
	private static WeiboListener weiboListener = null;
	
	/**
	 * Replaces any earlier listener; passing null stops delivery.
	 */
	public static void SetWeiboListener(WeiboListener listener)
	{
		weiboListener = listener;
	}
	
	public static void WeiboBindInfo(int category) {
		AirEngine.serviceWeiboBindInfo(category);
	}
	
	public static void WeiboBindConfirm(int category, String codeToken, String codeSecret) {
		AirEngine.serviceWeiboBindConfirm(category, codeToken, codeSecret);
	}
	
	/**
	 * categorys lists the networks to post to; all five arguments go to AirEngine as given.
	 */
	public static void WeiboSend(int[] categorys, String content, int resType, String resId, byte[] dataBuf) {
		AirEngine.serviceWeiboSend(categorys, content, resType, resId, dataBuf);
	}
	
	public static void WeiboBindInfoEvent(boolean isOk, StructWeiboBind bind)
	{
		if (weiboListener != null)
			weiboListener.WeiboBindInfo(isOk, bind.category, bind.code_token, bind.code_secret);
	}
	
	public static void WeiboBindConfirmEvent(boolean isOk, StructWeiboBind bind)
	{
		// The listener receives 0 and empty strings when the confirm failed or bind is null.
		int category = 0;
		String code_token = "";
		String code_secret = "";
		if (isOk && bind != null) {
			AirContact userContact = AccountController.getUserInfo();
			category = bind.category;
			code_token = bind.code_token;
			code_secret = bind.code_secret;
			// A category outside 1 to 3 leaves every bind flag on the contact untouched, but it is
			// still reported to the listener with its token and secret.
			switch (bind.category) {
				case WEIBO_BIND_CATEGORY_SINA:
					userContact.setWeiboSinaBind(true);
					break;
				case WEIBO_BIND_CATEGORY_TENCENT:
					userContact.setWeiboTencentBind(true);
					break;
				case WEIBO_BIND_CATEGORY_RENREN:
					userContact.setWeiboRenrenBind(true);
					break;
			}
		}
		if (weiboListener != null)
			weiboListener.WeiboBindConfirm(isOk, category, code_token, code_secret);
	}
	
	public static void WeiboSendEvent(boolean isOk, StructWeiboSent sentResult)
	{
		// A null result or a failed send reports every network as ERROR.
		int sentSina = WeiboController.WEIBO_SENT_RESULT_ERROR;
		int sentTencent = WeiboController.WEIBO_SENT_RESULT_ERROR;
		int sentRenren = WeiboController.WEIBO_SENT_RESULT_ERROR;
		// The per-network codes are taken only on success; isOk itself is passed to the listener
		// either way.
		if (isOk && sentResult != null) {
			sentSina = sentResult.sentSina;
			sentTencent = sentResult.sentTencent;
			sentRenren = sentResult.sentRenren;
		}
		if (weiboListener != null)
			weiboListener.WeiboSent(isOk, sentSina, sentTencent, sentRenren);
	}

}

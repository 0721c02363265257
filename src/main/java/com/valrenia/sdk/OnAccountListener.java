/*
 * Callbacks for login, logout, heartbeat and account-match results.
 */
package com.valrenia.sdk;

public interface OnAccountListener
{
	public void onLogin(int resultCode);
	public void onLogout();
	public void onHeartbeat(int resultCode);
	public void onAccountMatch(int resultCode, String ipocId);
}

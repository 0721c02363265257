/*
 * Callbacks for the result of phone registration and of a temporary-code request.
 */
package com.valrenia.sdk;

public interface OnUserRegisterListener {
	public void onUserRegister(int registerResult, String ipocid);
	public void onUserGenerateTempCode(boolean isOk);
    
}

package com.valrenia.sdk.listener;

/**
 * Coin charge and send results.
 */
public interface CoinListener {

	/**
	 * Charge reports a flag and a message; send reports only an int result.
	 */
	void eventCoinCharge(boolean isOk, String message);
	void eventCoinSend(int result);
}

/*
 * Forwards coin charge and send requests to AirEngine and returns its result, then passes the
 * matching replies to the single registered CoinListener.
 */
package com.valrenia.sdk.controller;

import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.listener.CoinListener;

public class CoinController {

    private static CoinListener listener = null;

    public static void setListener(CoinListener l) {
        listener = l;
    }

    public static int serviceCoinCharge(String cardNumber, String cardPwd, String cardType, int money) {
        return AirEngine.serviceCoinCharge(cardNumber, cardPwd, cardType, money);
    }

    public static int serviceCoinSend(String zpassword, String to, String content, int amount) {
        return AirEngine.serviceCoinSend(zpassword, to, content, amount);
    }

    public static void eventCoinCharge(boolean isOK, Object info) {
        // A null info becomes an empty message; any other object is sent as its toString text.
        String message = "";
        if (info != null)
            message = info.toString();
        if (listener != null)
            listener.eventCoinCharge(isOK, message);
    }

    public static void eventCoinSend(int result) {
        if (listener != null)
            listener.eventCoinSend(result);
    }
}

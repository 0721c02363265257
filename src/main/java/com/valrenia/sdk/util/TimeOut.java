/*
 * Runs delayed timer events through one static Handler: RegisteTimeOutMessage posts a message with
 * the event code in what and the delay both in arg1 and as the send delay, and
 * UnregisteTimeOutMessage drops pending ones by code. The handler is built with the no-argument
 * constructor when the class loads, so it uses the Looper of the thread that first initializes the
 * class.
 */
package com.valrenia.sdk.util;

import android.os.Handler;
import android.os.Message;

import com.valrenia.sdk.controller.ChannelController;

public class TimeOut
{
    public static final int EVENT_LOGIN_TIMEOUT = 0;
    public static final int EVENT_LOGOUT_TIMEOUT = 1;
    public static final int EVENT_REGISTER_TIMEOUT = 2;
    public static final int EVENT_RELOGIN_TIMER = 3;
    public static final int EVENT_GET_CHATROOM_ONLINE_COUNT = 4;
    public static final int EVENT_CONNECTION_TIMEOUT = 5;

    public static final int TIMEROUT = 30000;
    public static final int TIMERWAIT = 5000;

    public static final int ACTION_TIMEOUT = 3000;
    public static final int SEEKBARTIMEOUT = 3000;
    public static final int texttimeout = 1000;

    public static final int GET_CHATROOM_ONLINE_COUNT = 20000;

    public static Handler time_out_handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                switch (msg.what)
                {
                    case EVENT_RELOGIN_TIMER:
                    {
                        time_out_handler.removeMessages(msg.what);
                        break;
                    }
                    // Pending copies of this event are removed before
                    // ChannelController.ChannelOnlineCount is called with true and the original
                    // interval.
                    case EVENT_GET_CHATROOM_ONLINE_COUNT:
                    {
                        // arg1 carries the interval the message was registered with
                        time_out_handler.removeMessages(EVENT_GET_CHATROOM_ONLINE_COUNT);
                        ChannelController.ChannelOnlineCount(true, msg.arg1);
                        break;
                    }
                    // Login, logout, register and connection timeouts reach here and are ignored.
                    default:
                        break;
                }
            }
            catch (Exception e)
            {
                // Any exception is caught and logged so a failing event does not escape the
                // handler.
                e.printStackTrace();
                Log.e(TimeOut.class, "TimeOut >>>>------>>>>>error   " + e.toString());
            }
        }
    };

    public static void RegisteTimeOutMessage(int what, int interval, Object obj)
    {
        Message m = new Message();
        m.what = what;
        m.obj = obj;
        m.arg1 = interval;
        time_out_handler.sendMessageDelayed(m, interval);
    }

    public static void UnregisteTimeOutMessage(int what)
    {
        time_out_handler.removeMessages(what);
    }

}

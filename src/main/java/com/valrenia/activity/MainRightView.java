/*
 * Inflates the right panel into the slide view and fills its two text fields from the user info of
 * ValreniaUserInfo, first at construction and then on each listener answer. A null user leaves the
 * fields as they were.
 */
package com.valrenia.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valrenia.R;
import com.valrenia.sdk.OnUserInfoListener;
import com.valrenia.sdk.ValreniaUserInfo;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.widget.ViewControllerSlideView;

/**
 * The right panel: the logged-in user's name and id.
 */
public class MainRightView implements OnUserInfoListener {

    private TextView tvUserName, tvUserId;

    public MainRightView(MainMiddleView middleView, MainActivity mainInstance, ViewControllerSlideView slideView) {
        View v = LayoutInflater.from(mainInstance).inflate(R.layout.include_menu_right, null);
        slideView.setRightView(v);
        tvUserName = (TextView) v.findViewById(R.id.talk_tv_user_name);
        tvUserId = (TextView) v.findViewById(R.id.talk_tv_user_id);
        // The user info may have arrived before this panel listens for it
        refreshUser(ValreniaUserInfo.getInstance().getUserInfo());
    }

    private void refreshUser(AirContact user) {
        if (user != null) {
            tvUserName.setText(user.getDisplayName());
            tvUserId.setText(user.getIpocId());
        }
    }

    @Override
    public void onUserInfoGet(AirContact user) {
        refreshUser(user);
    }

    @Override
    public void onUserInfoUpdate(boolean isOk, AirContact user) {
        // A failed update keeps the values already shown.
        if (isOk)
            refreshUser(user);
    }

    /**
     * Phone number lookups change nothing in this panel.
     */
    @Override
    public void onUserIdGetByPhoneNum(int resultcode, AirContact user) {
    }
}

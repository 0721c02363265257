/*
 * Delivers a list of AirNotice together with a separate int count.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirNotice;
import java.util.List;

/**
 * System notices.
 */
public interface AccountNoticeListener {

	void onSystemNoticeEvent(List<AirNotice> notices, int count);
}

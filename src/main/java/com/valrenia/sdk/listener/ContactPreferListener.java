/*
 * One callback that delivers a list of contact lists as a tree.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirContactList;

import java.util.List;

public interface ContactPreferListener {

    void ContactPreferTree(List<AirContactList> list);

}

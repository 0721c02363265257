/*
 * Gives the app contact data through one shared instance: reads of online contacts and of a user's
 * state go straight to ContactController, and controller events come back through the
 * ContactListener methods and are passed on to the app's OnContactListener. onContactPresence and
 * onContactListGet reach the app only after setContactListener has been given a non-null listener,
 * because that call makes this object the controller's listener; the other events are received and
 * ignored.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.controller.ContactController;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.listener.ContactListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 获得联系人列表，在线状态等信息
 * 
 */
public class ValreniaContact implements ContactListener
{
    /**
     * Created by the first getInstance call and then reused for every later call.
     */
    private static ValreniaContact instance = null;
    private OnContactListener      onContactListener = null;

    private ValreniaContact()
    {
    }

    public static ValreniaContact getInstance()
    {
	// The instance is created only when none exists yet, so every caller after the first gets the
	// same object and the same registered listener.
	if (instance == null)
	    instance = new ValreniaContact();
	return instance;
    }

    /**
     * 设置获得联系人相关信息回调函数
     * 
     * @param l
     *            获得联系人相关信息回调函数
     */
    public void setContactListener(OnContactListener l)
    {
	// The field is set before the controller registration, so a callback that arrives right after
	// registration already finds the app listener. Passing null clears the field and also detaches
	// this object from ContactController.
	onContactListener = l;
	if (l == null)
	    ContactController.setContactListener(null);
	else
	    ContactController.setContactListener(this);
    }

    /**
     * 获得在线联系人列表，在监听到 onContactPresence() 之后调用
     * 
     * @return 在线联系人列表
     */
    public ArrayList<AirContact> getOnlineContacts()
    {
	return ContactController.getOnlineContacts();
    }

    /**
     * 获得指定用户id的在线状态
     * 
     * @param UserId
     *            指定用户id
     * @return 返回指定用户id的在线状态
     */
    public int getContactStateById(String UserId)
    {
	return ContactController.getContactState(UserId);
    }

    @Override
    public void ContactPresenceEvent()
    {
	// Without an app listener the presence event is dropped instead of failing.
	if (onContactListener != null)
	    onContactListener.onContactPresence();
    }

    @Override
    public void ContactAddEvent(boolean isOk, String ipocid, String name)
    {

    }

    @Override
    public void ContactDelEvent(boolean isOk, String ipocid, String name)
    {

    }

    @Override
    public void ContactGetEvent(List<AirContact> list)
    {
	// The list is passed on as received, with no copy and no filtering.
	if (onContactListener != null)
	    onContactListener.onContactListGet(list);
    }

    @Override
    public void ContactInfoEvent(AirContact contact)
    {

    }

    @Override
    public void ContactSearchEvent(boolean success, java.util.List<AirContact> contactList, int nosearched, int totalsearched)
    {

    }

    @Override
    public void ContactRelationInformEvent()
    {

    }

    @Override
    public void ContactIntegral(AirContact ct)
    {
    }

    @Override
    public void ContactSyncEvent(java.util.List<AirContact> contacts)
    {

    }

    @Override
    public void ContactRemark(boolean success, AirContact contact)
    {

    }

    @Override
    public void ContactNearByEvent(boolean success, java.util.List<AirContact> contacts)
    {

    }

    @Override
    public void ContactFollowRoom(boolean success, String roomid, String type)
    {

    }
}

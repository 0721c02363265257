package com.valrenia.sdk.controller;

import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.engine.StructGifts;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirGiftCategory;
import com.valrenia.sdk.entity.AirGiftRecord;
import com.valrenia.sdk.listener.GiftListener;

import java.util.ArrayList;
import java.util.List;

public class GiftController {
	
	private static GiftListener giftListener = null;
	
	/**
	 * Shared cache filled by giftBoxEvent; giftBox returns this same list object, so callers see
	 * it cleared and refilled in place.
	 */
	private static List<AirGiftCategory> gGiftBox = new ArrayList<AirGiftCategory>();
	/**
	 * Set only after a successful gift list event; until then each giftBox call issues a new gift
	 * list request.
	 */
	private static boolean gGiftBoxLoaded = false;
	
	public final static int GIFT_SEND_CODE_NO_PERSON = 431;
	public final static int GIFT_SEND_CODE_NOT_EXIST = 455;
	public final static int GIFT_SEND_CODE_NO_ENOUGH_GOLD = 456;
	public final static int GIFT_SEND_CODE_PWD_ERROR = 464;

	/**
	 * Register the interface for event listening
	 * 
	 * @param listener
	 */
	public static void SetGiftListener(GiftListener listener) {
		giftListener = listener;
	}

	/**
	 * Get gift list
	 * 
	 * @return
	 */
	public static List<AirGiftCategory> giftBox() {
		// The request is asynchronous: on the first call this returns the list still empty, and it
		// fills when giftBoxEvent runs.
		if (gGiftBoxLoaded == false)
			AirEngine.serviceGiftListGet();
		return gGiftBox;
	}

	/**
	 * Event callback for the list of paid gift
	 * 
	 * @param isOk
	 * @param gifts
	 */
	public static void giftBoxEvent(boolean isOk, StructGifts gifts) {
		// A null payload or a failed result leaves the previous gift box and the loaded flag
		// unchanged.
		if (gifts == null || gifts.gifts == null)
			return ;
		if (!isOk)
			return ;
		
		// Cleared before refilling, so entries from an earlier load never stay beside the new
		// ones.
		gGiftBox.clear();
		for (int i = 0; i < gifts.gifts.length; i++) {
			// Only gift ids 1 and 3 are kept in the gift box
			if (gifts.gifts[i].giftId == AirGiftCategory.GIFT_ID_ROSE || gifts.gifts[i].giftId == AirGiftCategory.GIFT_ID_EXPRESS) {
				AirGiftCategory gift = new AirGiftCategory();
				gift.setGiftId( gifts.gifts[i].giftId);
				gift.setGiftCount(gifts.gifts[i].giftCount);
				gift.setDisplay(gifts.gifts[i].display);
				// The incoming flag field is stored as the category level.
				gift.setLevel(gifts.gifts[i].flag);
				gift.setPrice(gifts.gifts[i].mcoin);
				gift.setDescription(gifts.gifts[i].content);
				gGiftBox.add(gift);
			}
		}
		// Set even if no entry had id 1 or 3, so an empty box counts as loaded and is not
		// requested again.
		gGiftBoxLoaded = true;
	}

	/**
	 * Gift sent
	 * 
	 * @param ipocidTo
	 * @param giftId
	 * @param giftNum
	 * @param groupNum
	 * @param content
	 * @param isPublic
	 */
	public static void giftSend(String ipocidTo, int giftId, int giftNum, String groupNum, String content,
			boolean isPublic) {
		// The public flag goes to the engine as 1 for true and 0 for false.
		AirEngine.serviceGiftSend(ipocidTo, giftId, giftNum, groupNum, content, (isPublic ? 1 : 0));
	}

	/**
	 * Gift sent
	 * 
	 * @param ipocidTo
	 * @param giftId
	 * @param giftNum
	 * @param content
	 */
	public static void giftSend(String ipocidTo, int giftId, int giftNum, String content) {
		// Sends with an empty group number and the public flag at 0.
		AirEngine.serviceGiftSend(ipocidTo, giftId, giftNum, "", content, 0);
	}

	/**
	 * Event callback for sending gifts
	 * 
	 * @param code
	 * @param gifts
	 */
	public static void giftSendEvent(int code, StructGifts gifts) {
		AirContact mine = AccountController.getUserInfo();
		// Without a logged-in user or a payload, the listener is not told.
		if( mine == null || gifts == null )
			return ;
		
		int giftId = 0;
		if (code == 0 && gifts != null) {
			giftId = gifts.giftId;
			mine.setMbill(gifts.mbill);
			mine.setMcoin(gifts.mcoin);
			// Reduces the stored gift total by the number sent; for example, 10 stored and 3 sent
			// gives 7.
			mine.updateGift(AirGiftCategory.CATEGORY_STORE, giftId, mine.getGiftStoreTotal() - gifts.giftNumCount);
		}
		
		if (giftListener != null)
			giftListener.GiftSendEvent(code, giftId, gifts.giftNumCount, gifts.tip);
	}

	/**
	 * Gift test send
	 * 
	 * @param ipocidTo
	 * @param displayName
	 * @param giftId
	 */
	public static void giftSendTry(String ipocidTo, String displayName, int giftId) {
		AirEngine.serviceGiftSendTry(ipocidTo, displayName, giftId);
	}

	/**
	 * Event callback for test sending gift
	 * 
	 * @param isOk
	 * @param gifts
	 */
	public static void giftSendTryEvent(boolean isOk, StructGifts gifts) {
		if (gifts == null || giftListener == null)
			return ;
		giftListener.GiftSendTryEvent(isOk, gifts.giftId, gifts.toid, gifts.toname, gifts.tip);
	}

	/**
	 * Get the users list I buy gifts to
	 * 
	 * @param ipocidTo
	 * @param giftId
	 * @param topNum
	 */
	public static void giftListTopUser(String ipocidTo, int giftId, int topNum) {
		// Every request is delayed by one second on the calling thread, so callers on a UI thread
		// are blocked for that second.
		try { // Wait one second before sending the request
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// An interrupt only cuts the delay short; the request is still sent.
			e.printStackTrace();
		}
		AirEngine.serviceGiftListTopUser(ipocidTo, giftId, topNum);
	}

	/**
	 * Event callback for the list of users who purchased their gifts
	 * 
	 * @param isOk
	 * @param gifts
	 */
	public static void giftListTopUserEvent(boolean isOk, StructGifts gifts) {
		List<AirGiftRecord> record = new ArrayList<AirGiftRecord>();
		int giftTotal = 0;
		if (isOk && gifts != null && gifts.gifts != null) {
			for (int i = 0; i < gifts.gifts.length; i++) {
				AirGiftRecord r = new AirGiftRecord();
				r.setGiftId( gifts.gifts[i].giftId);
				r.setGiftCount(gifts.gifts[i].giftCount);
				r.setDisplay(gifts.gifts[i].display);
				r.setPhotoId(gifts.gifts[i].photoId);
				r.setIpocidFrom(gifts.gifts[i].ipocidFrom);
				// The total is the sum of the counts; for example, records of 2 and 5 give 7.
				giftTotal += r.getGiftCount();
				record.add(r);
			}
		}
		if (giftListener != null)
			giftListener.GiftListTopUserEvent(isOk, (gifts != null ? gifts.giftId : 0), record, giftTotal);
	}

	/**
	 * Send request, get the total number of gifts
	 */
	public static void giftListMyCount() {
		AirEngine.serviceGiftListCount();
	}

	/**
	 * Event callback for the number of my gifts
	 * 
	 * @param isOk
	 * @param gifts
	 */
	public static void giftListMyCountEvent(boolean isOk, StructGifts gifts) {
		if (isOk) {
			if (gifts != null && gifts.gifts != null && gifts.gifts.length > 0) {
				AirContact contact = AccountController.getUserInfo();
				if (contact != null) {
					List<AirGiftCategory> categorys = contact.getGiftCategory();
					// Modifies the list returned by the contact in place, so holders of that list
					// see the new contents.
					categorys.clear();
					for (int i = 0; i < gifts.gifts.length; i++) {
						AirGiftCategory g = new AirGiftCategory();
						g.setGiftId(gifts.gifts[i].giftId);
						g.setGiftCount(gifts.gifts[i].giftCount);
						g.setCategory(gifts.gifts[i].category);
						g.setFlag(gifts.gifts[i].flag);
						categorys.add(g);
					}
				}
			}
		}
		if (giftListener != null)
			giftListener.GiftListMyCountEvent(isOk);
	}

	/**
	 * View my received records
	 * 
	 * @param giftId
	 * @param numBegin
	 * @param numOffset
	 */
	public static void giftListMyRecordRecv(int giftId, int numBegin, int numOffset) {
		try { // Wait one second before sending the request
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AirEngine.serviceGiftListRecordRecv(giftId, numBegin, numOffset);
	}

	/**
	 * Event callback for my received record
	 * 
	 * @param isOk
	 * @param gifts
	 */
	public static void giftListMyRecordRecvEvent(boolean isOk, StructGifts gifts) {
		List<AirGiftRecord> record = new ArrayList<AirGiftRecord>();
		int giftTotal = 0;
		if (isOk && gifts != null && gifts.gifts != null) {
			for (int i = 0; i < gifts.gifts.length; i++) {
				AirGiftRecord r = new AirGiftRecord();
				r.setGiftId(gifts.gifts[i].giftId);
				r.setGiftCount(gifts.gifts[i].giftCount);
				r.setIpocidFrom(gifts.gifts[i].ipocidFrom);
				r.setIpocidTo(gifts.gifts[i].ipocidTo);
				r.setDisplay(gifts.gifts[i].display);
				r.setPhotoId(gifts.gifts[i].photoId);
				r.setDate(gifts.gifts[i].date);
				r.setContent(gifts.gifts[i].content);
				r.setFlag(gifts.gifts[i].flag);
				giftTotal += r.getGiftCount();
				record.add(r);
			}
		}
		if (giftListener != null)
			giftListener.GiftListMyRecordRecvEvent(isOk, (gifts != null ? gifts.giftId : 0), record, giftTotal);
	}

	/**
	 * View my gift issuance records
	 * 
	 * @param giftId
	 * @param numBegin
	 * @param numOffset
	 */
	public static void giftListMyRecordSent(int giftId, int numBegin, int numOffset) {
		try { // Wait one second before sending the request
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AirEngine.serviceGiftListRecordSent(giftId, numBegin, numOffset);
	}

	/**
	 * Event callback for my record of gift send
	 * 
	 * @param isOk
	 * @param gifts
	 */
	public static void giftListMyRecordSentEvent(boolean isOk, StructGifts gifts) {
		List<AirGiftRecord> record = new ArrayList<AirGiftRecord>();
		int giftTotal = 0;
		if (isOk && gifts != null && gifts.gifts != null) {
			for (int i = 0; i < gifts.gifts.length; i++) {
				AirGiftRecord r = new AirGiftRecord();
				r.setGiftId(gifts.gifts[i].giftId);
				r.setGiftCount(gifts.gifts[i].giftCount);
				r.setIpocidFrom(gifts.gifts[i].ipocidFrom);
				r.setIpocidTo(gifts.gifts[i].ipocidTo);
				r.setDisplay(gifts.gifts[i].display);
				r.setPhotoId(gifts.gifts[i].photoId);
				r.setDate(gifts.gifts[i].date);
				r.setContent(gifts.gifts[i].content);
				r.setFlag(gifts.gifts[i].flag);
				giftTotal += r.getGiftCount();
				record.add(r);
			}
		}
		if (giftListener != null)
			giftListener.GiftListMyRecordSentEvent(isOk, (gifts != null ? gifts.giftId : 0), record, giftTotal);
	}
}

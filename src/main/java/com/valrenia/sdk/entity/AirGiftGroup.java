/*
 * Serializable named group of gift records. getCount returns the live size of giftRecords, while
 * giftcount is a separate value that only setGiftcount changes.
 */
package com.valrenia.sdk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AirGiftGroup implements Serializable {
	private static final long	serialVersionUID	= 1L;
	private int						id					= 0;
	private String				name				= "";
	private int						giftcount		= 0;
	private List<AirGiftRecord>	giftRecords		= new ArrayList<AirGiftRecord>();

	public AirGiftGroup() {

	}

	public AirGiftGroup(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public List<AirGiftRecord> getGiftRecords() {
		return giftRecords;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Replaces the list reference; storing null makes getCount throw a NullPointerException.
	 */
	public void setGiftRecords(List<AirGiftRecord> giftRecords) {
		this.giftRecords = giftRecords;
	}

	public int getCount() {
		return this.giftRecords.size();
	}

	public void setGiftcount(int giftcount) {
		this.giftcount = giftcount;
	}

	public int getGiftcount() {
		return giftcount;
	}

}

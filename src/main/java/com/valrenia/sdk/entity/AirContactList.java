/*
 * Serializable holder of a title and a contact list; setContacts stores the reference it is given,
 * so later changes to that list show through.
 */
package com.valrenia.sdk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Titled list of contacts.
 */
public class AirContactList implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title = "";
	private List<AirContact> contacts = new ArrayList<AirContact>();

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContacts(List<AirContact> contacts) {
		this.contacts = contacts;
	}
}

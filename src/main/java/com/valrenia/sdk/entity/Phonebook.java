/*
 * Holds one shared pair of contact maps keyed by phone number: a current list and an old list. A
 * later entry with the same number replaces the earlier one, and null entries are dropped. Lookup
 * by number reads only the old list, and recycleAll resets only the current one.
 */
package com.valrenia.sdk.entity;

import java.util.HashMap;

public class Phonebook {

    /**
     * Created when the class loads; the private constructor makes this the only instance.
     */
    private static final Phonebook instance = new Phonebook();

    public static Phonebook getInstance() {
        return instance;
    }

    private Phonebook() {
    }

    private HashMap<String, AirContactTiny> phoneBookList = new HashMap<String, AirContactTiny>();
    private HashMap<String, AirContactTiny> oldPhoneBookList = new HashMap<String, AirContactTiny>();

    public Object[] getArrayPhoneBookList() {
        return this.phoneBookList.values().toArray();
    }

    public HashMap<String, AirContactTiny> getPhoneBookList() {
        // Returns the live map, so any change a caller makes alters the shared current list.
        return phoneBookList;
    }

    public void addPhoneBookList(AirContactTiny value) {
        if (value != null)
            phoneBookList.put(value.getiPhoneNumber(), value);
    }

    /**
     * Empties the current list into a fresh map, so later add or get calls start from an empty
     * list; the old list is left untouched.
     */
    public void recycleAll() {
        if (phoneBookList != null) {
            phoneBookList.clear();
            phoneBookList = new HashMap<String, AirContactTiny>();
        }
    }

    /**
     * Returns null for a null or empty key or an unknown number; the current list is never
     * checked.
     */
    public AirContactTiny isContains(String key) {
        AirContactTiny ct = null;
        if (key != null && !key.equals("") && oldPhoneBookList.containsKey(key)) {
            ct = oldPhoneBookList.get(key);
        }
        return ct;
    }

    public void addOldPhoneBookList(AirContactTiny value) {
        if (value != null)
            oldPhoneBookList.put(value.getiPhoneNumber(), value);
    }

    public Object[] getOldArrayPhoneBookList() {
        return this.oldPhoneBookList.values().toArray();
    }
}

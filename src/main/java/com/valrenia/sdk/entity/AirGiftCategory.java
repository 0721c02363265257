/*
 * Serializable bean for one gift entry: id, count, flag, category, price, display text,
 * description and level, each with a plain getter and setter. Constants are declared for category,
 * gift id and level values, but the setters accept any int without checking it.
 */
package com.valrenia.sdk.entity;

import java.io.Serializable;

public class AirGiftCategory implements Serializable {
	public static final int	CATEGORY_RECV              = 0;
	public static final int	CATEGORY_SENT              = 1;
	public static final int	CATEGORY_STORE             = 2;
	public static final int	GIFT_ID_ROSE               = 1;
	public static final int	GIFT_ID_CHOCOLATE          = 2;
	public static final int	GIFT_ID_EXPRESS            = 3;
	public static final int GIFT_LEVEL_1		       = 1;
	public static final int GIFT_LEVEL_2		       = 2;
	public static final int GIFT_LEVEL_3		       = 3;
	public static final int GIFT_LEVEL_4		       = 4;
	public static final int GIFT_LEVEL_5		       = 5;
	private static final long	serialVersionUID         = 1L;
	/**
	 * A giftId of 0 matches none of the GIFT_ID constants until it is set.
	 */
	private int					giftId                   = 0;
	private int					giftCount                = 0;
	private int					flag                     = 0;

	/**
	 * A category of 0 equals CATEGORY_RECV, so a new instance reads as received until the category
	 * is set.
	 */
	private int					category                 = 0;
	private int					price                    = 0;
	private String			display                  = "";
	private String			description              = "";
	/**
	 * Starts at GIFT_LEVEL_1 (1), while the other int fields start at 0.
	 */
	private int             level                    = GIFT_LEVEL_1;

	public AirGiftCategory() {

	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public int getGiftId() {
		return this.giftId;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public int getGiftCount() {
		return this.giftCount;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return this.flag;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getCategory() {
		return this.category;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPrice() {
		return this.price;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getDisplay() {
		return this.display;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }
}

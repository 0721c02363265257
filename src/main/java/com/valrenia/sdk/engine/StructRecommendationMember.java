package com.valrenia.sdk.engine;

/**
 * A member of a recommendation link.
 */
public class StructRecommendationMember {

	/**
	 * All three fields start as empty strings, so they are not null unless assigned.
	 */
	public String ipocid = "";
	public String display = "";
	public String photo = "";

}

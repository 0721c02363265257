package com.valrenia.sdk.engine;

/**
 * Recommendation link: the parent and its members.
 */
public class StructRecommendationLink {

	public String parentid = "";
	public String parentphoto = "";
	public String parentname = "";
	/**
	 * members stays null until set, so check it before iterating.
	 */
	public StructRecommendationMember[] members = null;

}

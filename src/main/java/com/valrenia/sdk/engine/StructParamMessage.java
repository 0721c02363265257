package com.valrenia.sdk.engine;

/**
 * A message as sent or received: codes, body, sender and date.
 */
public class StructParamMessage {

	public int type = 0;
	public int cls = 0;
	public int member_count = 0;
	public int state = 0;
	public int accept = 0;
	public String m_id = "";
	public String m_code = "";
	public String message = "";
	public String ipocid = "";
	public String name = "";
	public String photo = "";
	public String messageExtra = "";
	/**
	 * The date and the time are held as two separate strings; m_id and m_code are separate fields
	 * as well.
	 */
	public String dt_date = "";
	public String dt_time = "";

}

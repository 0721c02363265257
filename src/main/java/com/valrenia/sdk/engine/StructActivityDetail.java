/*
 * Serializable detail of one activity, including its member list; StructActivityList holds an
 * array of these.
 */
package com.valrenia.sdk.engine;

import java.io.Serializable;

/**
 * 活动详细结构体
 * 
 * 
 */
public class StructActivityDetail implements Serializable {

  /**
   * A fixed serialVersionUID means adding or removing fields does not by itself make older
   * serialized copies fail to load.
   */
  private static final long serialVersionUID = 1L;

  public String             actid            = "";
  public String             name             = "";
  public String             desc             = "";
  public String             creater_id       = "";
  public String             creater_name     = "";
  public int                mode             = 0;
  public String             start_time       = "";
  public String             end_time         = "";
  public int                repeat           = 0;
  public String             repeat_end       = "";
  public String             code             = "";
  public String             roomid           = "";
  /**
   * memberNums is stored apart from members, and members starts null.
   */
  public int                memberNums       = 0;
  public StructActivityMember[] members       = null;
}

/*
 * Plain holder of three host-and-port pairs: sip_server, mds_center and dm_server.
 */
package com.valrenia.sdk.engine;

public class StructServerCfg {
	public String					sip_server_ip;
	public int						sip_server_port;

	public String					mds_center_ip;
	public int						mds_center_port;

	public String					dm_server_ip;
	public int						dm_server_port;

}

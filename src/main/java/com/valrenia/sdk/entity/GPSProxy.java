/*
 * A contract to start, stop and query whether a GPS proxy is enabled.
 */
package com.valrenia.sdk.entity;

public interface GPSProxy
{
	public void StartRun();
	public void StopRun();
	public boolean isStateEnabled();

}

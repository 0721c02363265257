package com.valrenia.sdk;

import com.valrenia.sdk.controller.ResPhotoController;
import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.listener.PhotoUploadedListener;
import com.valrenia.sdk.util.Utils;

/**
 * Sends location reports and picture reports for the current account through one eagerly created
 * instance. Locations go straight to AirEngine, and only when ValreniaAccount has a non-empty user
 * id. Pictures go to ResPhotoController with this object as the upload listener, so upload
 * progress and the final result come back through the PhotoUploadedListener methods and are passed
 * on to the app's OnReportListener if one is set.
 */
public final class ValreniaReport implements PhotoUploadedListener
{
    /**
     * Values for the type argument of ReportLocation and ReportPicture, which both pass it on
     * unchanged.
     */
    public static final int LOCATION_TYPE_GOOGLE = 1;
    public static final int LOCATION_TYPE_BAIDU = 2;

    private static ValreniaReport mInstance = new ValreniaReport();
    private OnReportListener onReportListener = null;

    private ValreniaReport()
    {
    }

    public static ValreniaReport getInstance()
    {
	return mInstance;
    }

    /**
     * 设置上报事件监听
     * 
     * @param l
     *            上报事件监听
     */
    public void setReportListener(OnReportListener l)
    {
	this.onReportListener = l;
    }

    /**
     * 上报定位
     * 
     * @param type
     *            定位类型
     * @param Latitude
     *            纬度
     * @param Longitude
     *            经度
     */
    public void ReportLocation(int type, double Latitude, double Longitude)
    {
	// Without a logged-in user id nothing is sent. Coordinates become strings by concatenation;
	// for example, 31.25 becomes "31.25".
	if (!Utils.isEmpty(ValreniaAccount.getInstance().getUserId()))
	    AirEngine.serviceLocationReport(ValreniaAccount.getInstance().getUserId(), Latitude + "", Longitude + "", type);
    }

    /**
     * 上报图片
     * 
     * @param Picture
     *            图片
     * @param Content
     *            图片描述
     * @param type
     *            定位类型
     * @param locationX
     *            定位 X 坐标
     * @param locationY
     *            定位 Y 坐标
     */
    public void ReportPicture(byte[] Picture, String Content, int type, String locationX, String locationY)
    {
	// Passing this object as the listener routes progress and the result of the upload back into
	// PhotoUploadProgress and PhotoUploadedEvent.
	ResPhotoController.PhotoReport(this, Picture, Content, type, locationX, locationY);
    }

    @Override
    public void PhotoUploadProgress(int pecent)
    {
	// The percent value is passed on unchanged, and it is dropped when no report listener is set.
	if (onReportListener != null)
	    onReportListener.onReportPictureProgress(pecent);
    }

    @Override
    public void PhotoUploadedEvent(boolean result, String photoId)
    {
	if (onReportListener != null)
	    onReportListener.onReportPictureUploaded(result, photoId);
    }
}

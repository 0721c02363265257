package com.valrenia.sdk.listener;

/**
 * Photo list, change and removal outcomes.
 */
public interface PhotoManageListener {

    /**
     * 导航列表获取结果回调
     *
     * @param result
     */
    void PhotoListEvent(boolean result);

    /**
     * 导航更新完成
     */
    void PhotoChangedEvent(boolean result);

    /**
     * 照片删除
     *
     * @param result
     */
    void PhotoRemovedEvent(boolean result);

}

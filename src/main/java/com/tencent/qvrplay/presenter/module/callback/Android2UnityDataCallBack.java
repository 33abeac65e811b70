/*
 * Declares the calls pushed to a listener for music start and stop, returning to the app, view
 * angle, toasts, power and network state, and the results of many data loads. Every parameter is a
 * primitive or a String, so loaded data arrives as json or String content instead of the lists and
 * protocol objects the other callbacks in this package pass. It extends ActionCallback, so a
 * CallbackHelper can hold its implementers and dispatch to them.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.unity.UnityInvoke;

@UnityInvoke
public interface Android2UnityDataCallBack extends ActionCallback {
    void startVRMusic();

    void stopVRMusic();

    void onVRLocalVideoData(String json);

    void onVRVideoMediaItemData(String json);

    void backToApp();

    void adjustViewingAngle();

    void showToast(String pToast, int pDuration);

    void onVRPowerDataLoaded(int topWarnLevel);

    void onVRNetworkDataLoaded(int networkState);

    void onGetEntranceUnityPara(String data);

    void onSearchContentLoadedFinished(int cmdId, String content, String sword);

    void onVRSwitchConditionMatched();

    /**
     * VRProtocolDataCallback's classification result carries a byte[] cookie and a VRVideo list,
     * while this form carries an int page and the content as one String.
     */
    void onVRClassificationDataLoaded(int cmdId, int result, boolean isFirst, boolean hasMore, int page, String content);

    void onVRNavigationDataLoaded(int result, String content);

    void onVRHotWordLoadedFinished(int result, String content);

    void onVRVideoDetailDataLoaded(int result, String content);

    void onVRRecommendDataLoaded(int result, String content);

    void onVRTopicDataLoaded(int result, boolean isFirst, boolean hasMore, int page, String content);

    void onVRPanoramaTypeDataLoaded(int cmdId, boolean isFirst, boolean hasMore, String content);

    void onVRPanoramaDetailDataLoaded(String content);

    void onVRTopicInfoDataLoaded(int result, String content);

    void onVRVideoByTopicDataLoaded(int result, boolean isFirst, boolean hasMore, int page, String content);

    void onVideoLikeLoaded(int cmdId, boolean isLike, int result);

    void onVideoLikeCommitted(int cmdId , int result);

    void onVRTransferLocalVideoDataLoaded(int result, int flag);
}

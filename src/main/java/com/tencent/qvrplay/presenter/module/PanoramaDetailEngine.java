/*
 * Turns scenery-spot detail and post comment-count requests into callback events. The two load
 * methods only send requests. The success and failure handlers check the class of the response or
 * request to pick which callback, if any, gets the result. A successful detail is dispatched with
 * error code 0, and a comment count reaches callbacks as a single int.
 */
package com.tencent.qvrplay.presenter.module;

import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.PanoramaDetailCallback;
import com.tencent.qvrplay.protocol.qjce.GetPostCommentNumberReq;
import com.tencent.qvrplay.protocol.qjce.GetPostCommentNumberRsp;
import com.tencent.qvrplay.protocol.qjce.GetScenerySpotDetailReq;
import com.tencent.qvrplay.protocol.qjce.GetScenerySpotDetailRsp;

import java.util.ArrayList;
import java.util.Map;

/**
 * Singleton that sends detail and comment-count requests. Responses and failures are routed by
 * message class, not by seq.
 */
public class PanoramaDetailEngine extends BaseEngine<PanoramaDetailCallback> {

	private static final String TAG = "PanoramaDetailEngine";

	private static PanoramaDetailEngine instance = null;

	/**
	 * Synchronized so that two threads calling init at once cannot each build an instance; every
	 * later call returns the stored one.
	 */
	public static synchronized PanoramaDetailEngine init() {
		if (instance == null) {
			instance = new PanoramaDetailEngine();
		}
		return instance;
	}

	/**
	 * @desc 请求下载全景分类详情数据
	 */
	public void loadDetail(int panoramaId) {
		GetScenerySpotDetailReq request = new GetScenerySpotDetailReq(panoramaId);
		// The seq returned here is dropped, so the handlers can tell replies apart only by their
		// message class.
		sendRequest(request);
	}

	/**
	 * Any number of ids may be sent, but only the count for the first id is reported back.
	 */
	public void loadCommentCount(ArrayList<String> postIds) {
		Log.d(TAG, "loadCommentCount postIds = " + postIds);
		GetPostCommentNumberReq request = new GetPostCommentNumberReq(postIds);
		sendRequest(request);
	}

	@Override
	protected void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
		// A null response fails both instanceof checks and is ignored without any callback.
		if (response instanceof GetScenerySpotDetailRsp) {
			Log.d(TAG, "onRequestSuccessed GetVideoDetailRsp request = " + request + "\n" + response);
			final GetScenerySpotDetailRsp rsp = (GetScenerySpotDetailRsp) response;
			dispatchToCallbacks(new CallbackHelper.Caller<PanoramaDetailCallback>() {
				@Override
				public void invoke(PanoramaDetailCallback callback) {
					callback.onPanoramaDetailLoaded(0, rsp.getStScenerySpotDetail());
				}
			});
		} else if (response instanceof GetPostCommentNumberRsp) {
			GetPostCommentNumberRsp rsp = (GetPostCommentNumberRsp) response;
			GetPostCommentNumberReq req = (GetPostCommentNumberReq) request;
			Map<String, Integer> map = rsp.getMPostCommentNum();
			// These guards run before get(0), which would throw on an empty id list; a null
			// request also ends up here, since the cast above lets null through.
			if (map == null || req == null || req.getVPostId() == null || req.getVPostId().isEmpty()) {
				return;
			}
			// Nothing is reported when the list is empty or the map lacks the first id.
			final Integer firstCount = map.get(req.getVPostId().get(0));
			if (firstCount == null) {
				return;
			}
			// Unboxing happens only after the null check above; a map without the first id would
			// otherwise throw a NullPointerException here.
			final int count = firstCount;
			Log.d(TAG, "onRequestSuccessed GetPostCommentNumberRsp map = " + map.size() + " count = " + count);
			dispatchToCallbacks(new CallbackHelper.Caller<PanoramaDetailCallback>() {
				@Override
				public void invoke(PanoramaDetailCallback callback) {
					callback.onCommentCountLoaded(count);
				}
			});
		}
	}

	@Override
	protected void onRequestFailed(final int seq, final int errorCode, final JceStruct request,
			final JceStruct response) {
		// Only detail failures reach the callbacks, with a null detail. Comment-count failures are
		// only logged.
		if (request instanceof GetScenerySpotDetailReq) {
			QLog.error(TAG, "onRequestFailed " + errorCode + " " + request + " " + response);
			// Callbacks receive the transport error code unchanged, so a listener can tell a
			// failed load from a successful one only by a non-zero code.
			dispatchToCallbacks(new CallbackHelper.Caller<PanoramaDetailCallback>() {
				@Override
				public void invoke(PanoramaDetailCallback callback) {
					callback.onPanoramaDetailLoaded(errorCode, null);
				}
			});
		} else if (request instanceof GetPostCommentNumberReq) {
			QLog.error(TAG, "onRequestFailed GetPostCommentNumberReq errorCode = " + errorCode + " response= " + response);
		}

	}
}

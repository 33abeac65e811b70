package com.tencent.qvrplay.presenter.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.presenter.module.callback.CallbackHelper;
import com.tencent.qvrplay.presenter.module.callback.VideoTopicCallback;
import com.tencent.qvrplay.protocol.qjce.GetVideoByTopicReq;
import com.tencent.qvrplay.protocol.qjce.GetVideoByTopicRsp;

/**
 * 主题合集具体的视频列表引擎类
 */
public class TopicVideosEngine extends BaseEngine<VideoTopicCallback>{

	/**
	 * Paging context sent back to the server. It starts empty and is replaced by each response, so
	 * successive loadVideos calls for the same topic continue the listing.
	 */
	private byte[] contextData = new byte[0]; // 上下文
	private Integer lastTopicId;
	
	public void loadVideos(int id){
		// A new topic starts from its first page.
		if (lastTopicId == null || lastTopicId.intValue() != id) {
			contextData = new byte[0];
			lastTopicId = id;
		}
		int iVODTypeIn = 6;
		sendRequest(new GetVideoByTopicReq((short)iVODTypeIn, contextData, id));
	}

	@Override
	protected void onRequestSuccessed(int reqId, final  JceStruct request, JceStruct response) {
		final GetVideoByTopicRsp rsp = (GetVideoByTopicRsp) response;
		// Replaced only on success. After a failed load the old context stays, so the next call
		// asks for the same page again.
		contextData = rsp.getVContextData();
		dispatchToCallbacks(new CallbackHelper.Caller<VideoTopicCallback>() {
			@Override
			public void invoke(VideoTopicCallback callback) {
				// Only an iHasNext of exactly 1 means more pages follow.
				callback.onTopicVideosLoaded(rsp.getIHasNext() == 1, rsp.getVVideoInfo());
			}
		});
	}

	/**
	 * Failures are not dispatched, so callbacks get no reply at all for a failed load.
	 */
	@Override
	protected void onRequestFailed(int reqId, int errorCode, JceStruct request, JceStruct response) {
		//不处理
	}

}

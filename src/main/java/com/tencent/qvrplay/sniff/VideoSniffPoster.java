/*
 * Runs one video sniff for a page and reports it. loadVideoSource first reuses a static cache of
 * the last successful result; otherwise it asks the domain manager to load sniff domains, and
 * onDomainLoaded then starts the VideoSniffer. onSniffCompleted stores the result in the
 * per-request SniffPresenter, notifies the weakly held SniffCallBack, sends a status report and
 * destroys the sniffer. The sniffing flag blocks a second load while one runs.
 */
package com.tencent.qvrplay.sniff;

import android.os.Bundle;
import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.model.manager.SniffDomainManager;
import com.tencent.qvrplay.presenter.module.BaseModuleEngine;
import com.tencent.qvrplay.protocol.qjce.ReportSniffStatusReq;
import com.tencent.qvrplay.protocol.qjce.SniffDomain;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VideoSniffPoster extends BaseModuleEngine implements SniffDomainManager.DomainLoadedCallBack, SniffObserver {

	private final String tag = "VideoSniffPoster";

	/**
	 * Shared by all instances: the last successful presenter, reused for a matching videoId and
	 * pageUrl.
	 */
	private static SniffPresenter cachedPresenter;
    private SniffPresenter presenter;
	private VideoSniffer sniffer;
	private SniffDomainManager domainManager = new SniffDomainManager();
	/**
	 * Held weakly; every use checks get() for null.
	 */
	private WeakReference<SniffCallBack> callBack;
	/**
	 * Set while a domain load or sniff is in flight; cleared on a cache hit and in
	 * onSniffCompleted.
	 */
	private boolean sniffing;
	private long startTime;

	public VideoSniffPoster(int videoId, String pageUrl) {
        domainManager.setCallback(this);
		presenter=new SniffPresenter(videoId,pageUrl);
	}

	/**
	 * A null callback is ignored, so any earlier callback stays in place.
	 */
	public void setCallBack(SniffCallBack callback) {
		if (callback != null) {
			this.callBack = new WeakReference<SniffCallBack>(callback);
		}
	}

	// 解析page页面上的视频资源
	public synchronized void loadVideoSource(int resIndex) {
		boolean load = true;

		QLog.info(tag, "loadVideoSource, sniffUrl=" + presenter.pageUrl + ",quality=" + resIndex);
		// A call made during a running sniff is dropped, not queued, and its resIndex is lost.
		if (sniffing) {
			QLog.warn(tag, "isSniffing = true.");
		} else {
			startTime = System.currentTimeMillis();
			if (!TextUtils.isEmpty(presenter.pageUrl)) {
				sniffing = true;

				// On a cache hit the cached URLs are reused and the nearest non-empty slot is
				// picked; e.g. slots 1 and 4 with resIndex 3 gives 4.
				if (presenter.equals(cachedPresenter) && cachedPresenter.qualities != null) {
					QLog.info(tag, "has already cache.");
					presenter.qualities = cachedPresenter.qualities;
					presenter.qualityIndex = QualityHelper.pickQualityIndex(presenter.qualities, resIndex);
					presenter.vrType = cachedPresenter.vrType;
					presenter.allowDownload = cachedPresenter.allowDownload;
					// Cleared before the callbacks run, so a load started from a callback is not
					// rejected.
					sniffing = false;
					if (callBack != null && callBack.get() != null) {
						SniffDomain sniffDomain = SniffDomainManager.getSniffDomain(VideoSniffer.extractHost(presenter.pageUrl));
						QLog.info(tag, "sniffDomain= " + sniffDomain);
						if (sniffDomain != null) {
							callBack.get().onEnableChanged(sniffDomain.bEnable);
						}
						callBack.get().onSniffResult(presenter.qualities,
								presenter.qualityIndex, presenter.vrType, presenter.allowDownload);
					}
					load = false;
				}
				if (load) {
					presenter.qualityIndex = resIndex;
					// Keeps the wanted index for the sniffer; the manager answers through
					// onDomainLoaded, registered in the constructor.
					domainManager.loadSniffDomain();
				}
			}
		}
	}

	@Override
	public void onDomainLoaded(int code) {
		// Codes 0 and 1 both go on to sniff; any other code ends the request as CODE_ERROR_6004
		// through onSniffCompleted.
		switch (code) {
		case 0:
		case 1:
			QLog.info(tag, "onDomainLoaded, instance=" + this);
			if (callBack != null && callBack.get() != null) {
				SniffDomain sniffDomain = SniffDomainManager.getSniffDomain(VideoSniffer.extractHost(presenter.pageUrl));
				QLog.info(tag ,"sniffDomain = " + sniffDomain);
				if (sniffDomain != null) {
					callBack.get().onEnableChanged(sniffDomain.bEnable);
				}
			}
			// 解析页面上的视频资源
			sniffer = VideoSniffer.getInstance(QQVRBrowserApp.getInstance());
			sniffer.setObserver(this);

			sniffer.sniffVideo(presenter.pageUrl, presenter.qualityIndex);
			break;

		default:
			Bundle bundle = new Bundle();
			bundle.putInt(KEY_SNIFF_CODE, CODE_ERROR_6004);
			onSniffCompleted(null, bundle);
			break;
		}
	}

	@Override
	public void onSniffCompleted(ArrayList<String> urlList, Bundle extras) {
		// extras must be non-null; urlList may be null when the code is not CODE_OK.
		int sniffCode = extras.getInt(KEY_SNIFF_CODE);
		QLog.info(tag, "onSniffCompleted, instance=" + this + ",sniffCode=" + sniffCode);
		if (sniffCode == SniffObserver.CODE_OK) {
			presenter.qualities = urlList;
			int curIndex = extras.getInt(KEY_CUR_INDEX);
			// A missing KEY_CUR_INDEX reads as 0; an invalid or empty slot falls back to the
			// nearest non-empty slot.
			if (curIndex >= 0 && curIndex < urlList.size() && !TextUtils.isEmpty(urlList.get(curIndex))) {
				presenter.qualityIndex = curIndex;
			} else {
				presenter.qualityIndex = QualityHelper.pickQualityIndex(urlList, presenter.qualityIndex);
			}
			// Missing keys default to vrType -1 and download allowed.
			presenter.vrType = extras.getInt(KEY_VR_TYPE, -1);
			presenter.allowDownload = extras.getBoolean(KEY_ALLOW_DOWNLOAD, true);
            cachedPresenter=presenter;
		}

		// On failure the callback still fires, with whatever the presenter held before, possibly
		// null qualities.
		sniffing = false;
		if (callBack != null && callBack.get() != null) {
			callBack.get().onSniffResult(presenter.qualities,
					presenter.qualityIndex, presenter.vrType, presenter.allowDownload);
		}

		// The report is sent before the sniffer is destroyed.
		reportSniffResult(sniffCode);
		if (sniffer != null) {
			sniffer.destroy();
		}
	}
	
	private void reportSniffResult(int sniffCode) {
		long expend = System.currentTimeMillis() - startTime;
		ReportSniffStatusReq statusReq = new ReportSniffStatusReq();

		statusReq.iVideoId = presenter.videoId;
		statusReq.iErrorCode = sniffCode;
		statusReq.iSniffExpend = (int) expend;

		int sniffDomainId = -1;
		if (domainManager != null) {
			SniffDomain sniffDomain = SniffDomainManager.getSniffDomain(VideoSniffer.extractHost(presenter.pageUrl));
			if (sniffDomain != null) {
				sniffDomainId = sniffDomain.iId;
			}
		}

		statusReq.iSniffDomainId = sniffDomainId;
		statusReq.iVideoType = 1;

		sendRequest(statusReq);
		QLog.info(tag, "reportSniffResult: " + statusReq);
	}

	public interface SniffCallBack {
		void onSniffResult(ArrayList<String> urlList, int qualityIndex, int vrType, boolean allowDownload);
		void onEnableChanged(boolean enable);
	}

	@Override
	protected void onRequestSuccessed(final int cmd, final JceStruct request, final JceStruct response) {
	}

	@Override
	protected void onRequestFailed(int cmd, int errorCode, JceStruct request, JceStruct response) {
	}
	
	/**
	 * Unhooks the domain-manager callback and drops the UI callback, so later results reach no UI.
	 */
	public void release() {
		if (domainManager != null) {
            domainManager.setCallback(null);
		}
        if(callBack!=null){
            callBack.clear();
            callBack=null;
        }
	}

    /**
     * Per-request state; two presenters are equal when videoId and a non-null pageUrl match, which
     * drives the cache check.
     */
    private static class SniffPresenter{

        public int videoId;
        public String pageUrl;
        public ArrayList<String> qualities;
        public int qualityIndex;
        public int vrType;
        public boolean allowDownload=true;

        public SniffPresenter(int videoId, String pageUrl) {
            this.videoId = videoId;
            this.pageUrl = pageUrl;
        }

        @Override
        public boolean equals(Object o) {

            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SniffPresenter that = (SniffPresenter) o;

            if (that.pageUrl != null && that.pageUrl.equals(this.pageUrl) && that.videoId == this.videoId)
                return true;
            return false;
        }
    }
}

/*
 * Reads and writes cached protocol responses through JceCache, one string key per response kind.
 * Paged lists add the page context to the key: a fixed prefix, an underscore, then bytesToString
 * of the context. They also pass a group name, which is shared by every page of one list. Saving a
 * list with an empty context is treated as a fresh first page, so it first calls deleteBySuffix on
 * the group and drops earlier pages before writing. Navigation, hot-word, VR and sniff-domain data
 * are single structs stored under fixed keys.
 */
package com.tencent.qvrplay.protocol.cache;

import com.qq.taf.jce.JceStruct;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.protocol.qjce.GetGameByCateRsp;
import com.tencent.qvrplay.protocol.qjce.GetGameNavigationRsp;
import com.tencent.qvrplay.protocol.qjce.GetScenerySpotListRsp;
import com.tencent.qvrplay.protocol.qjce.GetScreenProfileRsp;
import com.tencent.qvrplay.protocol.qjce.GetSniffDomainRsp;
import com.tencent.qvrplay.protocol.qjce.GetVRDevSourceKeyCodeRsp;
import com.tencent.qvrplay.protocol.qjce.GetVRManufacturerRsp;
import com.tencent.qvrplay.protocol.qjce.GetVideoByCateRsp;
import com.tencent.qvrplay.protocol.qjce.GetVideoNavigationRsp;
import com.tencent.qvrplay.protocol.qjce.GetVideoTopicListRsp;
import com.tencent.qvrplay.protocol.qjce.LoadBasicDataRsp;
import com.tencent.qvrplay.protocol.qjce.LoadGameRecommendRsp;
import com.tencent.qvrplay.protocol.qjce.LoadVideoRecommendRsp;
import com.tencent.qvrplay.protocol.qjce.VRDevice;

import java.util.List;

/**
 * Holds no instance state: every method derives its key from the constants below and delegates to
 * JceCache, so separate instances read and write the same entries.
 */
public class BaseJceCacheManager {
	
	/**视频推荐最近一页的缓存key*/
	public static final String videoRecommendPage = "video_recommend_page";
	/**视频导航最近一页的缓存key*/
	public static final String videoCategoryPage = "video_category_page";
	/**各个分类视频列表最近一页的缓存key*/
	public static final String videoClassificationPage = "video_classification_page";
	/**全景分类列表最近一页的缓存key*/
	public static final String panoramaClassificationPage = "panorama_classification_page";
	/**视频推荐最近一页的缓存目录key*/
	public static final String videoRecommendCache = "video_recommend_cache";
	/**视频推荐最近一页的缓存目录key*/
	public static final String videoRecommendCacheAlias = "video_recommend_cache";
	/**全景分类列表的缓存目录key*/
	public static final String panoramaClassificationCache = "panorama_classification_cache";
	/**视频专题列表各页的缓存key*/
	public static final String videoTopicListPage = "video_topic_list_page";
	
	/**游戏推荐接口返回的最近一页的缓存key*/
	public static final String gameRecommendPage = "game_recommend_page";
	/**游戏分类接口返回的最近一页的缓存key*/
	public static final String gameClassificationPage = "game_classification_page";
	/**游戏推荐接口返回的最近一页的缓存目录key*/
	public static final String gameRecommendCache = "game_recommend_cache";
	/**游戏推荐最近一页的缓存目录key*/
	public static final String gameRecommendCacheAlias = "game_recommend_cache";
	/**游戏导航最近一页的缓存key*/
	public static final String gameCategoryPage = "game_category_page";
	
	/**热搜关键字接口返回的最近一页的缓存key*/
	public static final String searchHotwordPage = "search_hotword_page";
	
	/**首页缓存key*/
	public static final String home = "home";
	
	/**用户中心缓存*/
	public static final String ucCacheData = "uc_cache_data";
	
	/**VR制造商缓存*/
	public static final String vrManufacturers = "vr_manufacturers";
	/**当前VR设备缓存*/
	public static final String vrCurrentDevice = "vr_current_device";
	/**VR屏幕参数*/
	public static final String vrScreenProfile = "vr_screen_profile";
	
	/**
	 * Key for the sniff-domain response, written whole by saveSniffDomains and read back by
	 * getSniffDomains.
	 */
	public static final String sniffDomains = "sniff_domains";
	
	/**
	 * Key for the VR device source key-code response; not paged, so each save replaces the
	 * previous one.
	 */
	public static final String vrDevSourceKeyCode = "vr_dev_source_key_code";
	

	public LoadVideoRecommendRsp loadVideoRecommend(byte dwPageContext[]) {
		String key;
		// A null or empty context means the first page, which uses the bare prefix as its key.
		if(dwPageContext != null && dwPageContext.length > 0) {
			// Example: a context of {1, 2} gives the key "video_recommend_page_12".
			key = videoRecommendPage + "_" + bytesToString(dwPageContext);
		} else {
			key = videoRecommendPage;
		}
		
		// The group name must match the one saveVideoRecommend uses, or pages written there are
		// not found here.
		return (LoadVideoRecommendRsp) JceCache.loadStructWithName(key, videoRecommendCacheAlias, LoadVideoRecommendRsp.class);
	}
	
	public void saveVideoRecommend(byte dwPageContext[], LoadVideoRecommendRsp data) {
		String key;
		if(dwPageContext != null && dwPageContext.length != 0) {
			key = videoRecommendPage + "_" + bytesToString(dwPageContext);
		} else {
			key = videoRecommendPage;
			// Runs only for the first page, before the write, so a new first page drops every
			// cached later page of the old list, while later pages only add entries.
			JceCache.deleteBySuffix(videoRecommendCacheAlias);
		}
		JceCache.saveStructWithName(key, videoRecommendCacheAlias, data);
	}

	public GetVideoByCateRsp loadVideoByCategory(int dwCategoryId, byte[] dwPageContext){
		// The category id is part of both the key and the group, so category 7 pages share the
		// group "video_classification_page_7".
		String key = videoClassificationPage + "_" + dwCategoryId;
		if(dwPageContext != null && dwPageContext.length > 0){
			key += "_" + bytesToString(dwPageContext);
		}
		
		return (GetVideoByCateRsp) JceCache.loadStructWithName(key, videoClassificationPage + "_" + dwCategoryId, GetVideoByCateRsp.class);
	}
	
	public void saveVideoByCategory(int dwCategoryId, byte[] dwPageContext, GetVideoByCateRsp data){
		String key = videoClassificationPage + "_" + dwCategoryId;
		if(dwPageContext != null && dwPageContext.length != 0){
			key += "_" + bytesToString(dwPageContext);
		} else {
			// Here the key still equals the per-category group, so a first-page save clears only
			// this category's pages and leaves other categories intact.
			JceCache.deleteBySuffix(key);
		}
		JceCache.saveStructWithName(key, videoClassificationPage + "_" + dwCategoryId, data);
	}
	
	public GetScenerySpotListRsp loadScenerySpotList(byte[] dwPageContext){
		String key = panoramaClassificationPage;
		if(dwPageContext != null && dwPageContext.length > 0){
			key += "_" + bytesToString(dwPageContext);
		}
		
		// Pages are grouped under panoramaClassificationCache rather than under their key prefix.
		return (GetScenerySpotListRsp) JceCache.loadStructWithName(key, panoramaClassificationCache, GetScenerySpotListRsp.class);
	}
	
	public void saveScenerySpotList(byte[] dwPageContext, GetScenerySpotListRsp data){
		String key = panoramaClassificationPage;
		if(dwPageContext != null && dwPageContext.length != 0){
			key += "_" + bytesToString(dwPageContext);
		} else {
			// As in saveVideoRecommend, a first-page save clears the panorama group before the new
			// page is written.
			JceCache.deleteBySuffix(panoramaClassificationCache);
		}
		JceCache.saveStructWithName(key, panoramaClassificationCache, data);
	}
	
	public GetVideoTopicListRsp getVideoTopicListRsp(byte[] dwPageContext){
		String key = videoTopicListPage;
		if(dwPageContext != null && dwPageContext.length > 0){
			key += "_" + bytesToString(dwPageContext);
		}
		// The topic list uses the same string as key prefix and group name.
		return (GetVideoTopicListRsp) JceCache.loadStructWithName(key, videoTopicListPage, GetVideoTopicListRsp.class);
	}

	public void saveVideoTopicListRsp(byte[] dwPageContext, GetVideoTopicListRsp data){
		String key = videoTopicListPage;
		if(dwPageContext != null && dwPageContext.length != 0){
			key += "_" + bytesToString(dwPageContext);
		} else {
			// Clears every cached topic page before a new first page is stored.
			JceCache.deleteBySuffix(videoTopicListPage);
		}
		JceCache.saveStructWithName(key, videoTopicListPage, data);
	}

	/**
	 * The navigation result is one unpaged struct; each saveVideoNavigation overwrites it.
	 */
	public GetVideoNavigationRsp getVideoNavigation(){
		return (GetVideoNavigationRsp) JceCache.loadStruct(videoCategoryPage, GetVideoNavigationRsp.class);
	}
	
	public void saveVideoNavigation(GetVideoNavigationRsp data){
		JceCache.saveStruct(videoCategoryPage, data);
	}


	public LoadGameRecommendRsp loadGameRecommend(byte dwPageContext[]) {
		String key = gameRecommendPage;
		if (dwPageContext != null && dwPageContext.length > 0) {
			key += "_" + bytesToString(dwPageContext);
		}

		return (LoadGameRecommendRsp) JceCache.loadStructWithName(key, gameRecommendCacheAlias, LoadGameRecommendRsp.class);
	}

	public void saveGameRecommend(byte dwPageContext[], LoadGameRecommendRsp data) {
		String key = gameRecommendPage;

		if (dwPageContext != null && dwPageContext.length != 0) {
			key += "_" + bytesToString(dwPageContext);
		} else {
			// First game-recommend page: removes the group's older pages before saving.
			JceCache.deleteBySuffix(gameRecommendCacheAlias);
		}

		JceCache.saveStructWithName(key, gameRecommendCacheAlias, data);
	}

	public GetGameByCateRsp loadGameByCategory(int dwCategoryId, byte[] dwPageContext) {
		String key = gameClassificationPage + "_" + dwCategoryId;

		if (dwPageContext != null && dwPageContext.length > 0) {
			key += "_" + bytesToString(dwPageContext);
		}
		
		// Logs the resolved key, which helps match a load with the save that produced it.
		QLog.debug("GameClassificationEngine", "getGameClassificatonPageRsp fileName = " + key);
		
		return (GetGameByCateRsp) JceCache.loadStructWithName(key, gameClassificationPage + "_" + dwCategoryId, GetGameByCateRsp.class);
	}

	public void saveGameByCategory(int dwCategoryId, byte[] dwPageContext, GetGameByCateRsp data) {
		String key = gameClassificationPage + "_" + dwCategoryId;
		if (dwPageContext != null && dwPageContext.length != 0) {
			key += "_" + bytesToString(dwPageContext);
		} else {
			// Clears only the pages of this game category, because the key still equals the
			// per-category group.
			JceCache.deleteBySuffix(key);
		}
		QLog.debug("GameClassificationEngine", "saveGameClassificatonPageRsp fileName = " + key);
		JceCache.saveStructWithName(key, gameClassificationPage + "_" + dwCategoryId, data);
	}

	public GetGameNavigationRsp getGameNavigation() {
		return (GetGameNavigationRsp) JceCache.loadStruct(gameCategoryPage, GetGameNavigationRsp.class);
	}

	public void saveGameNavigation(GetGameNavigationRsp data) {
		JceCache.saveStruct(gameCategoryPage, data);
	}

	/**
	 * Hot words are cached as a LoadBasicDataRsp under searchHotwordPage.
	 */
	public LoadBasicDataRsp getSearchHotword() {
		return (LoadBasicDataRsp) JceCache.loadStruct(searchHotwordPage, LoadBasicDataRsp.class);
	}

	public void saveSearchHotword(LoadBasicDataRsp data) {
		JceCache.saveStruct(searchHotwordPage, data);
	}

    /**
     * Stores the whole list under one key; the boolean result from JceCache is passed through.
     */
    public boolean saveUcCache(List<? extends JceStruct> ucList) {
        return JceCache.saveList(ucCacheData, ucList);
    }

    /**
     * The caller supplies the element class so that JceCache can rebuild each entry of the list.
     */
    public List<? extends JceStruct> loadUcCache(Class<? extends JceStruct> clz) {
        return JceCache.loadList(ucCacheData, clz);
    }

	/** 把分页上下文的每个字节按十进制拼接成字符串，空时返回 "NA" */
	public static String bytesToString(byte[] dwPageContext) {
		String key;
		StringBuffer buff = new StringBuffer();
		if (dwPageContext != null && dwPageContext.length > 0) {
			for (int i = 0; i < dwPageContext.length; i++) {
				// Each signed byte is appended in decimal with no separator, so {3, -1} becomes
				// "3-1".
				buff.append(dwPageContext[i]);
			}
			key = buff.toString();
		} else {
			key = "NA";
		}
		return key;
	}

	public boolean saveVrManufacturers(GetVRManufacturerRsp rsp) {
		return JceCache.saveStruct(vrManufacturers, rsp);
	}

	public GetVRManufacturerRsp getVrManufacturers() {
		return (GetVRManufacturerRsp) JceCache.loadStruct(vrManufacturers, GetVRManufacturerRsp.class);
	}

	public boolean saveVrScreenProfile(GetScreenProfileRsp rsp) {
		return JceCache.saveStruct(vrScreenProfile, rsp);
	}

	public GetScreenProfileRsp getVrScreenProfile() {
		return (GetScreenProfileRsp) JceCache.loadStruct(vrScreenProfile, GetScreenProfileRsp.class);
	}

	public boolean saveVrCurrentDevice(VRDevice vrDevice) {
		return JceCache.saveStruct(vrCurrentDevice, vrDevice);
	}

	public VRDevice getVrCurrentDevice() {
		return (VRDevice) JceCache.loadStruct(vrCurrentDevice, VRDevice.class);
	}

	/**
	 * Performs a full load and decode of the cached device just to test whether it is present.
	 */
	public boolean hasVrCurrentDevice() {
		return getVrCurrentDevice() != null;
	}

	public boolean clearVrCurrentDevice() {
		// Deletes the entry by the same key that saveVrCurrentDevice writes to.
		return JceCache.deleteFile(vrCurrentDevice);
	}
	
	public boolean saveSniffDomains(GetSniffDomainRsp data){
		return JceCache.saveStruct(sniffDomains, data);
	}
	
	public GetSniffDomainRsp getSniffDomains(){
		return (GetSniffDomainRsp) JceCache.loadStruct(sniffDomains, GetSniffDomainRsp.class);
	}

	public boolean saveVrDevSourceKeyCode(GetVRDevSourceKeyCodeRsp rsp) {
		return JceCache.saveStruct(vrDevSourceKeyCode, rsp);
	}

	public GetVRDevSourceKeyCodeRsp getVrDevSourceKeyCode() {
		return (GetVRDevSourceKeyCodeRsp) JceCache.loadStruct(vrDevSourceKeyCode, GetVRDevSourceKeyCodeRsp.class);
	}
}

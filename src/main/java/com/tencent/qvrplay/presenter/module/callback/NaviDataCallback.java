/*
 * Listener for navigation categories and their sub categories, each tagged with the request id;
 * both methods match NaviEngineCallback's exactly.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.CategoryInfo;

import java.util.ArrayList;

public interface NaviDataCallback extends ActionCallback{
	void onNaviCategoriesLoaded(int requestId, ArrayList<CategoryInfo> cats);
	void onNaviSubCategoriesLoaded(int requestId, ArrayList<CategoryInfo> subCats);

	/**
	 * Empty bodies, so either method can be overridden alone.
	 */
	public static class stub implements NaviDataCallback {
		public void onNaviCategoriesLoaded(int requestId, ArrayList<CategoryInfo> cats){}
		public void onNaviSubCategoriesLoaded(int requestId, ArrayList<CategoryInfo> subCats){}
	}
}

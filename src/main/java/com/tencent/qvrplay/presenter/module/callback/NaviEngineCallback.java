/*
 * Same two methods as NaviDataCallback, without a stub, so implementers must define both.
 */
package com.tencent.qvrplay.presenter.module.callback;

import com.tencent.qvrplay.protocol.qjce.CategoryInfo;

import java.util.ArrayList;

public interface NaviEngineCallback extends ActionCallback{
	void onNaviCategoriesLoaded(int requestId, ArrayList<CategoryInfo> cats);
	void onNaviSubCategoriesLoaded(int requestId, ArrayList<CategoryInfo> subCats);

}

/*
 * Holds one row of the search result list: a view type that selects how the row is drawn, a
 * payload whose real class depends on that type, and whether the row shows its category header.
 */
package com.alrerix.yyim.logic.search.model;

public class ResultListItemData {

	/**RecyclerView每一行要展示的view类型。*/
	private int viewType = 0;
	/**
	 * 用于子项时：表示父分类项的{@link #viewType}值*/
	private int parentViewType = 0;
	private boolean showCategory = false;
	/**
	 * 此变量值的真实类型取决于viewType的值。所以，此变量的使用者请务必注意viewType和本变量的类型使用的合法性。
	 */
	private Object contentData;

	/**
	 * parentViewType is not set here and stays 0 until setParentViewType is called, so child rows
	 * must set it explicitly.
	 */
	public ResultListItemData(int viewType, boolean showCategory, Object contentData)
	{
		this.viewType = viewType;
		this.showCategory = showCategory;
		this.contentData = contentData;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public int getParentViewType() {
		return parentViewType;
	}

	public void setParentViewType(int parentViewType) {
		this.parentViewType = parentViewType;
	}

	public boolean isShowCategory() {
		return showCategory;
	}

	public void setShowCategory(boolean showCategory) {
		this.showCategory = showCategory;
	}

	public Object getContentData() {
		return contentData;
	}

	public void setContentData(Object contentData) {
		this.contentData = contentData;
	}

}

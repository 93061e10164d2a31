/*
 * Groups what was found for one searched object: the object's own content, which may be null, and
 * the list of matches, whose element class depends on what was matched.
 */
package com.alrerix.yyim.logic.search.model;

import com.alrerix.yyim.logic.search.content.SearchableContent;

import java.util.List;

public class SearchResult
{

	/**被搜索的对象的自身信息实体，此变量有可能为null。*/
	private SearchableContent searchableContent;

	/**
	 * 用于存储跟匹配词相关的搜索结果。
	 * <p>
	 * 此集合存储的内容的实际类型，依赖于此搜索结果实体所关联的对象。
	 * 也就是说，如果是和用户昵称匹配的，那泛型就是用户的信息实体类类型；
	 * 如果是和群名称匹配，那泛型就是群名实体类信息类型；以此类推。
	 */
	private List<Object> searchedResults;

	public SearchResult(SearchableContent searchableContent, List<Object> searchedResults) {
		this.searchableContent = searchableContent;
		this.searchedResults = searchedResults;
	}

	//------------------------------------ setter/getter
	public SearchableContent getSearchableContent() {
		return searchableContent;
	}

	public void setSearchableContent(SearchableContent searchableContent) {
		this.searchableContent = searchableContent;
	}

	public List<Object> getSearchedResults() {
		return searchedResults;
	}

	public void setSearchedResults(List<Object> searchedResults) {
		this.searchedResults = searchedResults;
	}

	//--------------------------------- other methods
	public int getSearchedResultsSize()
	{
		// Treats a null list as empty, so callers can count matches without a null check; a result
		// built with a null list yields 0 rather than throwing.
		return this.searchedResults != null?this.searchedResults.size():0;
	}
}

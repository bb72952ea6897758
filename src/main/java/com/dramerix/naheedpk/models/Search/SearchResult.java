/*
 * Gson model of a search response. It holds the total count, the query string, a list of Index
 * entries, and text and URL values for an all-results link and an empty state, with no logic
 * beyond accessors.
 */
package com.dramerix.naheedpk.models.Search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResult {

	/**
	 * Boxed Integer and Boolean fields stay null when their key is missing. Unboxing a null one,
	 * as in if (getNoResults()), throws NullPointerException, so check for null first.
	 */
	@SerializedName("totalItems")
	@Expose
	private Integer totalItems;
	@SerializedName("query")
	@Expose
	private String query;
	/**
	 * Starts null and stays null if the response has no indices key, so test it before iterating.
	 */
	@SerializedName("indices")
	@Expose
	private List<Index> indices = null;
	@SerializedName("noResults")
	@Expose
	private Boolean noResults;
	@SerializedName("urlAll")
	@Expose
	private String urlAll;
	@SerializedName("optimize")
	@Expose
	private Boolean optimize;
	@SerializedName("textAll")
	@Expose
	private String textAll;
	@SerializedName("textEmpty")
	@Expose
	private String textEmpty;

	public Integer getTotalItems() {
		return totalItems;
	}

	public void setTotalItems(Integer totalItems) {
		this.totalItems = totalItems;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public List<Index> getIndices() {
		return indices;
	}

	public void setIndices(List<Index> indices) {
		this.indices = indices;
	}

	public Boolean getNoResults() {
		return noResults;
	}

	public void setNoResults(Boolean noResults) {
		this.noResults = noResults;
	}

	public String getUrlAll() {
		return urlAll;
	}

	public void setUrlAll(String urlAll) {
		this.urlAll = urlAll;
	}

	public Boolean getOptimize() {
		return optimize;
	}

	public void setOptimize(Boolean optimize) {
		this.optimize = optimize;
	}

	public String getTextAll() {
		return textAll;
	}

	public void setTextAll(String textAll) {
		this.textAll = textAll;
	}

	public String getTextEmpty() {
		return textEmpty;
	}

	public void setTextEmpty(String textEmpty) {
		this.textEmpty = textEmpty;
	}

}

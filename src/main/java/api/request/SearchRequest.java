/*
 * Carries a search query parsed from JSON by Gson: guid, selector, requested fields, a startIndex
 * and count window, and an optional nested Filter, which toCriteria turns into a RequestFilter.
 */
package api.request;

import com.galratix.games.api.opensocial.RequestFilter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchRequest {
	@SerializedName("count")
	private Integer count;

	@SerializedName("fields")
	private List<String> fields;

	@SerializedName("filter")
	private Filter filter;

	@SerializedName("guid")
	private String guid;

	@SerializedName("selector")
	private String selector;

	@SerializedName("startIndex")
	private Integer startIndex;

	public Integer getCount() {
		return count;
	}

	public List<String> getFields() {
		return fields;
	}

	public Filter getFilter() {
		return filter;
	}

	public String getGuid() {
		return guid;
	}

	public String getSelector() {
		return selector;
	}

	public Integer getStartIndex() {
		return startIndex;
	}

	public static class Filter {

		@SerializedName("field")
		private String field;

		@SerializedName("operand")
		private String operand;

		@SerializedName("value")
		private String value;

		/**
		 * Passes field, operand and value in that order; each is null if its key was missing from
		 * the JSON.
		 */
		public RequestFilter toCriteria() {
			return new RequestFilter(field, operand, value);
		}

	}
}

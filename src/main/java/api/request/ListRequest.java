/*
 * Carries a paged list query parsed from JSON by Gson: guid, pid and selector, plus startIndex and
 * count bounding the page.
 */
package api.request;

import com.google.gson.annotations.SerializedName;

public class ListRequest {

	/**
	 * Boxed Integer, so an absent count stays null rather than zero and must be checked before
	 * unboxing.
	 */
	@SerializedName("count")
	private Integer count;

	@SerializedName("guid")
	private String guid;

	@SerializedName("pid")
	private String pid;

	@SerializedName("selector")
	private String selector;

	@SerializedName("startIndex")
	private Integer startIndex;

	public Integer getCount() {
		return count;
	}

	public String getGuid() {
		return guid;
	}

	public String getPid() {
		return pid;
	}

	public String getSelector() {
		return selector;
	}

	public Integer getStartIndex() {
		return startIndex;
	}

}

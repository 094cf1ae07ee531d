/*
 * Collects the settings for a people request: guid, selector, fields kept in insertion order
 * without duplicates, a filter, and paging values. Input that fails a check is ignored instead of
 * rejected, so the defaults stay in place: an empty filter, and -1 for both count and start index.
 */
package com.galratix.games.api.opensocial;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class PeopleRequestBuilder extends OpenSocialCore.BaseRequestBuilder<PeopleRequest, PeopleRequestBuilder>
{
  Set<String> fields = new LinkedHashSet();
  RequestFilter filter = RequestFilter.EMPTY;
  int count = -1;
  int startIndex = -1;

  /**
   * A null collection makes addAll throw NullPointerException. Duplicates are dropped by the set.
   */
  public PeopleRequestBuilder addFields(Collection<String> fields)
  {
    this.fields.addAll(fields);
    return this;
  }

  protected PeopleRequest buildInternal()
  {
    return new PeopleRequest(this);
  }

  /**
   * Zero or a negative value keeps the previous value, which is -1 if none was set. For example,
   * setCount(0) after setCount(5) leaves 5.
   */
  public PeopleRequestBuilder setCount(int count)
  {
    if (count > 0) {
      this.count = count;
    }
    return this;
  }

  /**
   * Same rule as setCount: only positive values replace the current one.
   */
  public PeopleRequestBuilder setStartIndex(int startIndex)
  {
    if (startIndex > 0) {
      this.startIndex = startIndex;
    }
    return this;
  }

  public String getGuid()
  {
    return super.getGuid();
  }

  public GroupSelector getSelector()
  {
    return super.getSelector();
  }

  /**
   * Null keeps the current filter, which starts as EMPTY.
   */
  public PeopleRequestBuilder setFilter(RequestFilter filter)
  {
    if (filter != null) {
      this.filter = filter;
    }
    return this;
  }

  public PeopleRequestBuilder setGuid(String guid)
  {
    return (PeopleRequestBuilder)super.setGuid(guid);
  }

  public PeopleRequestBuilder setSelector(GroupSelector selector)
  {
    return (PeopleRequestBuilder)super.setSelector(selector);
  }
}

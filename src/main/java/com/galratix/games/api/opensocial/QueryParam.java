package com.galratix.games.api.opensocial;

/**
 * Query parameter names; the paging names are used by IgnoreListRequest and PeopleRequest, the
 * filter names by RequestFilter.toQueryString().
 */
enum QueryParam
{
  FIELDS("fields"),
  COUNT("count"),
  START_INDEX("startIndex"),
  FILTER_BY("filterBy"),
  FILTER_OP("filterOp"),
  FILTER_VALUE("filterValue");

  final String value;

  private QueryParam(String value)
  {
    this.value = value;
  }
}

package com.galratix.games.api.opensocial;

/**
 * Query parameter names; the filter names are used by RequestFilter.toQueryString().
 */
enum QueryParam2
{
  FIELDS("fields"),
  COUNT("count"),
  START_INDEX("startIndex"),
  FILTER_BY("filterBy"),
  FILTER_OP("filterOp"),
  FILTER_VALUE("filterValue");

  final String value;

  private QueryParam2(String value)
  {
    this.value = value;
  }
}

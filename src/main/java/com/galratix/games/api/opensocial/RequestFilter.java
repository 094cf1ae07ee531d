/*
 * Holds one filter condition and renders it as query parameters, but only when all three parts are
 * present.
 */
package com.galratix.games.api.opensocial;

public class RequestFilter
{
  /**
   * All three parts are null, so this filter never produces a query string.
   */
  public static final RequestFilter EMPTY = new RequestFilter(null, null, null);
  private final String filterBy;
  private final String filterOp;
  private final String filterValue;

  public RequestFilter(String filterBy, String filterOp, String filterValue)
  {
    this.filterBy = filterBy;
    this.filterOp = filterOp;
    this.filterValue = filterValue;
  }

  private boolean isComplete()
  {
    return (this.filterBy != null) && (this.filterOp != null) && (this.filterValue != null);
  }

  final String toQueryString()
  {
    if (!isComplete()) {
      return null;
    }
    // The three values are inserted as given, without URL encoding, after the parameter names from
    // QueryParam.
    return QueryParam.FILTER_BY.value + "=" + this.filterBy + "&" + QueryParam.FILTER_OP.value + "=" + this.filterOp + "&" + QueryParam.FILTER_VALUE.value + "=" + this.filterValue;
  }
}

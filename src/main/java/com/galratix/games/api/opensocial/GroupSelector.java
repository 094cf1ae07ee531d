/*
 * Maps the three group selectors to their path tokens, which PaymentRequest places in its URL
 * path.
 */
package com.galratix.games.api.opensocial;

public enum GroupSelector
{
  SELF("@self"), FRIENDS("@friends"), ALL("@all");

  private final String value;

  private GroupSelector(String value)
  {
    this.value = value;
  }

  public static GroupSelector fromValue(String value)
  {
    if (value == null) {
      return SELF;
    }
    GroupSelector[] selectors = values();
    int count = selectors.length;
    for (int i = 0; i < count; i++)
    {
      GroupSelector selector = selectors[i];
      if ((selector.name().equalsIgnoreCase(value)) || (selector.value.equalsIgnoreCase(value))) {
        return selector;
      }
    }
    return SELF;
  }

  public String getValue()
  {
    return this.value;
  }
}

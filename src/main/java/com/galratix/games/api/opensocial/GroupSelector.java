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
    GroupSelector[] arrayOfGroupSelector = values();
    int i = arrayOfGroupSelector.length;
    for (int j = 0; j < i; j++)
    {
      GroupSelector selector = arrayOfGroupSelector[j];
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

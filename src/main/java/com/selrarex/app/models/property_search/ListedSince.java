package com.selrarex.app.models.property_search;

/**
 * A "listed since" choice of the advanced search.
 */
public class ListedSince {
  private String id;
  private String title;

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }
}

package com.valroro.o2.colour;

import com.valroro.eventbus.BusEvent;

/**
 * Encapulates change of state to search query.
 *
 */
public class SearchEvent extends BusEvent<SearchEvent.SearchAction> {
  public enum SearchAction {
    SEARCH,
    RESULTS,
    SELECTED,
    DISMISS,
    OPTIONS,
    NEXT, // Next match selected
    PREVIOUS // Previous match selected
  }

  /**
   * Each field is null when it does not apply to the action. The factories below fill only the
   * fields their action uses.
   */
  public final String query;
  public final Integer selectedIndex;
  public final Integer matchCount;

  public SearchEvent(
    SearchEvent.SearchAction action,
    String query,
    Integer selectedIndex,
    Integer matchCount
  ) {
    super(action);

    this.query = query;
    this.selectedIndex = selectedIndex;
    this.matchCount = matchCount;
  }

  /**
   * Convenience to describe {@link SearchEvent.SearchAction#NEXT}.
   *
   * @param selectedIndex match of query
   * @return next state
   */
  public static SearchEvent ofNext(int selectedIndex) {
    // NEXT carries only the new index; query and match count stay null.
    return new SearchEvent(SearchEvent.SearchAction.NEXT, (String)null, selectedIndex, null);
  }

  /**
   * Convenience to describe {@link SearchEvent.SearchAction#SELECTED}.
   *
   * @param matchCount number of matches
   * @param selectedIndex match of query
   * @return next state
   */
  public static SearchEvent ofSelected(int selectedIndex, int matchCount) {
    // SELECTED carries both the index and the total match count.
    return new SearchEvent(SearchEvent.SearchAction.SELECTED, (String)null, selectedIndex, matchCount);
  }

  /**
   * Convenience to describe {@link SearchEvent.SearchAction#SEARCH}.
   *
   * @param query query to be searched
   * @return next state
   */
  public static SearchEvent ofSearch(String query) {
    // SEARCH carries only the query text.
    return new SearchEvent(SearchEvent.SearchAction.SEARCH, query, (Integer)null, (Integer)null);
  }

  /**
   * Convenience to describe {@link SearchEvent.SearchAction#PREVIOUS}.
   *
   * @param selectedIndex match of query
   * @return next state
   */
  public static SearchEvent ofPrevious(int selectedIndex) {
    // PREVIOUS carries only the new index.
    return new SearchEvent(SearchEvent.SearchAction.PREVIOUS, (String)null, selectedIndex, null);
  }

  @Override
  public String toString() {
    StringBuilder builder = describe();
    if (null != query) {
      builder
        .append("::search=")
        .append(query);
    }
    if (null != selectedIndex) {
      builder
        .append("::selected=")
        .append(selectedIndex);
    }
    if (null != matchCount) {
      builder
        .append("::matches=")
        .append(matchCount);
    }
    return builder.toString();
  }
}

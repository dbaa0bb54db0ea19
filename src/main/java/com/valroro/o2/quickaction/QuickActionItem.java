/*
 * An action id paired with an optional title, neither changeable after construction; a null title
 * hides the row's text.
 */
package com.valroro.o2.quickaction;

public class QuickActionItem {

  private String title;
  private int actionId = -1;

  public QuickActionItem(final int actionId, final String title) {
    super();
    this.title = title;
    this.actionId = actionId;
  }

  public String getTitle() {
    return title;
  }

  public int getActionId() {
    return actionId;
  }
}

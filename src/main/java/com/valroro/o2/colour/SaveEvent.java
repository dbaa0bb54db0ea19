/*
 * Bus event for save requests and save progress. Each constructor fills a different subset of the
 * optional fields: the file type, or the auto-save and success flags. Whatever it does not set
 * stays at the Java default, null or false.
 */
package com.valroro.o2.colour;

import com.valroro.eventbus.BusEvent;
import com.valroro.o2.api.O2FileType;

/**
 * Transmits a request to save the current document or a change
 * in file save state of the document.
 *
 */
public class SaveEvent extends BusEvent<SaveEvent.SaveAction> {
  public enum SaveAction {
    SAVE,
    SAVE_AS,
    SAVING,
    SAVED,
    AUTO_SAVE,
  }

  public O2FileType fileType;
  public boolean autoSave;
  public boolean succeeded;

  public SaveEvent(SaveAction save) {
    super(save);
  }

  /**
   * @param action SaveAction
   * @param type O2FileType
   */
  public SaveEvent(
    SaveAction action,
    O2FileType type
  ) {
    super(action);
    fileType = type;
  }

  public SaveEvent(
    SaveAction action,
    boolean automatic,
    boolean result
  ) {
    super(action);
    autoSave = automatic;
    succeeded = result;
  }

  @Override
  public String toString() {
    StringBuilder builder =
        describe();
    SaveAction action = getAction();

    // autosave is printed for SAVE, SAVING and SAVED, and succeeded only for SAVED, as in
    // ::autosave=true::succeeded=false. SAVE_AS and AUTO_SAVE add nothing.
    if (action == SaveAction.SAVE
        || action == SaveAction.SAVING
        || action == SaveAction.SAVED) {
      builder.append("::autosave=")
          .append(autoSave);
    }

    if (action == SaveAction.SAVED) {
      builder.append("::succeeded=")
          .append(succeeded);
    }
    return builder.toString();
  }
}

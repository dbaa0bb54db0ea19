package com.pelvaro.exchange;

/**
 * A request queued for a sync service to send with its next sync (such as moving an item to
 * another folder, CompositeKey), about the item with the given id.
 */
public abstract class IrmTemplateParser {
    public final long id;

    public IrmTemplateParser(long id) {
        this.id = id;
    }
}

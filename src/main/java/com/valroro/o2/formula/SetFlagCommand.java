/*
 * Toggles the expanded state of the document, cast to LayoutNode: execute sets it to the opposite
 * of enabled, and undo sets it to enabled. It passes no label and holds no references.
 */
package com.valroro.o2.formula;

class SetFlagCommand
extends BaseAction {
    public boolean enabled = false;

    public SetFlagCommand(TextDocument textDocument, boolean enable) {
        super(textDocument, null);
        this.enabled = enable;
    }

    @Override
    public boolean execute(ObjectFormatHolder objectFormatHolder) {
        ((LayoutNode) this.getDocument()).setExpanded(!this.enabled);
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder objectFormatHolder) {
        ((LayoutNode) this.getDocument()).setExpanded(this.enabled);
        return true;
    }

    @Override
    public void onDealloc() {
    }
}

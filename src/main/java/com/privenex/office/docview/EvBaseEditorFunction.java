/*
 * Adds editor-only operations to the viewer contract: page layout, chart data, ending crop mode
 * and dialogs.
 */
package com.privenex.office.docview;

import android.app.Dialog;
import android.os.Bundle;

public interface EvBaseEditorFunction extends EvBaseViewerFunction {
	void changePageLayout();
	
	void OnDataChart();
	
	void setEndCropMode();
	
	Dialog onCreateDialog(int nId, Bundle data);
	
	void onPrepareDialog(int nId, Dialog dialog);
}

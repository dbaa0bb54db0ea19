/*
 * Word find-and-replace bar that uses the shared item creation, click handling and popup code from
 * PhReplaceActionBar and waits 1000 ms before searching.
 */
package com.privenex.document.word;

import android.view.View;
import android.widget.AdapterView;

import com.privenex.document.extension.actionbar.PhReplaceActionBar;
import com.privenex.office.baseframe.EvBaseViewerFragment;

public class WordFindActionBar extends PhReplaceActionBar {

	public WordFindActionBar(EvBaseViewerFragment base) {
        super(base);
    }
    
    @Override
    protected void createItems() {
        createCommonItems();
    }

	@Override
	protected void onItemClickProcess(AdapterView<?> parent, View view, int index, long id) {
		commonOnItemClickProcess( parent, view, index, id );
	}

	@Override
	protected void createPopupWindow(int width, int height) {
		commonCreatePopupWindow( width, height );
	}

	@Override
	protected long getSearchDelayTime() {
		// Delay in milliseconds.
		return 1000L;
	}
}

/*
 * Contract for a panel tab: build its UI, load data, refresh for a position.
 */
package com.privenex.polarisoffice6.panel;

public interface IEditPanelTap {
	void initUI();
	void setData();
	void updateUI(int nPosition);
}

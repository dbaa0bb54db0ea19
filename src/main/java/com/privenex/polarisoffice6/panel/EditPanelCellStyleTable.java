/*
 * Shows a grid of 24 table-style buttons and four option checkboxes, and keeps them in step with
 * the current table through TableAPI. onDoInflate looks up the views, attaches a shared click
 * listener to every style button, wires a reset button and applies the themed drawables. cmdUI
 * reads the table's style ID and option bitmask, refreshes the checkboxes through getStyle and
 * updateCheckBox, and highlights the matching button. A style click sends the chosen style ID with
 * the current option bits, while a checkbox toggle rebuilds the bitmask and sends it with the
 * current style ID. The style-ID-to-button mapping appears twice, in cmdUI and in mClickListener,
 * and the two must stay identical.
 */
package com.privenex.polarisoffice6.panel;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.engine.api.property.TableAPI;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;

public class EditPanelCellStyleTable extends EditPanelContentBase implements LocaleChangeListener {

	/**
	 * Option checkboxes, each tied to one bit of the style bitmask: HR to 1, SR to 2, BR to 4 and
	 * FC to 0x10. They stay null until onDoInflate runs.
	 */
	private CheckBox checkHR = null;
	private CheckBox checkSR = null;
	private CheckBox checkBR = null;
	private CheckBox checkFC = null;

	private static final int STYLE_COUNT = 24;
	private static final int STYLE_NONE = 0;
	/**
	 * Position in mButtonList of the highlighted button, or -1 when the current style ID matches
	 * no button.
	 */
	private int mButtonIndex = STYLE_NONE;
	/**
	 * Style ID last read from or sent to TableAPI; the reset button sets it to 0.
	 */
	private int mStyleNumber = 0;
	/**
	 * Option bitmask last read from TableAPI or built by setStyle; it is sent with every style
	 * change.
	 */
	private int mStyleOption = 0;
	private ArrayList<ImageButton> mButtonList;
    /**
     * Order matters: entry i becomes mButtonList index i, which the ID mappings in cmdUI and
     * mClickListener rely on.
     */
    private final int[] style =
    {
        R.id.style1, R.id.style2, R.id.style3, R.id.style4, R.id.style5, R.id.style6,
        R.id.style7, R.id.style8, R.id.style9, R.id.style10, R.id.style11, R.id.style12,
        R.id.style13, R.id.style14, R.id.style15, R.id.style16, R.id.style17, R.id.style18,
        R.id.style19, R.id.style20, R.id.style21, R.id.style22, R.id.style23, R.id.style24
    };

    public EditPanelCellStyleTable(DocumentFragment fragment, EditPanelCommand cmd) {
        super(fragment, cmd, R.layout.panel_edit_cell_style_table);
	}

    @Override
    protected void onDoInflate() {
        super.onDoInflate();

        checkHR = (CheckBox) citrix.android.view.View.findViewById(inflatedLayout, R.id.checkTableHeadRow);
        checkSR = (CheckBox) citrix.android.view.View.findViewById(inflatedLayout, R.id.checkTableSummaryRow);
        checkBR = (CheckBox) citrix.android.view.View.findViewById(inflatedLayout, R.id.checkTableBandRow);
        checkFC = (CheckBox) citrix.android.view.View.findViewById(inflatedLayout, R.id.checkTableFirstCol);

		// initialize ImageButton list & common click listener
		mButtonList = new ArrayList<ImageButton>(STYLE_COUNT);
		// Assumes the style array holds at least STYLE_COUNT ids and that each one resolves to an
		// ImageButton in the layout.
		for (int i = 0; i < STYLE_COUNT; ++i) {
            mButtonList.add((ImageButton) citrix.android.view.View.findViewById(inflatedLayout, style[i]));
			mButtonList.get(i).setOnClickListener(mClickListener);
		}

        Button style_delete = (Button) citrix.android.view.View.findViewById(inflatedLayout, R.id.style_delete);
        style_delete.setVisibility(View.VISIBLE);
        // Clears the table style in the engine, zeroes mStyleNumber and removes every button
        // highlight; the checkboxes are left as they are.
        style_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TableAPI.getInstance().resetTableStyle();
                mStyleNumber = 0;
                for(int i = 0; i < STYLE_COUNT; ++i) {
                    if(mButtonList.get(i).isSelected())
                        mButtonList.get(i).setSelected(false);
                }
            }
        });

        // Must run after the lookups above, because it restyles the checkboxes and every entry in
        // mButtonList.
        applyStyleType();
	}

    @Override
    protected void onPostInflate() {
	    super.onPostInflate();
    }

	@Override
	public void cmdUI() {
        // Before post-inflation the views and button list may not exist yet, so nothing is
        // refreshed.
        if (!alreadyPostInflated) return;

		// Starts at -1 so a style ID outside the switch leaves every button unselected.
		mButtonIndex = -1;
        // Besides returning the style ID, getStyle stores the option bits and re-checks the boxes.
        mStyleNumber = getStyle();

		// Example: ID 16 gives index 1, the second button, and ID 54 gives index 23, the last one;
		// these pairs must match mClickListener.
		switch (mStyleNumber) {
		case 9:
			mButtonIndex = 0;
			break;
		case 16:
			mButtonIndex = 1;
			break;
		case 23:
			mButtonIndex = 2;
			break;
		case 30:
			mButtonIndex = 3;
			break;
		case 44:
			mButtonIndex = 4;
			break;
		case 51:
			mButtonIndex = 5;
			break;
		case 14:
			mButtonIndex = 6;
			break;
		case 21:
			mButtonIndex = 7;
			break;
		case 28:
			mButtonIndex = 8;
			break;
		case 35:
			mButtonIndex = 9;
			break;
		case 49:
			mButtonIndex = 10;
			break;
		case 56:
			mButtonIndex = 11;
			break;
		case 10:
			mButtonIndex = 12;
			break;
		case 17:
			mButtonIndex = 13;
			break;
		case 24:
			mButtonIndex = 14;
			break;
		case 31:
			mButtonIndex = 15;
			break;
		case 45:
			mButtonIndex = 16;
			break;
		case 52:
			mButtonIndex = 17;
			break;
		case 12:
			mButtonIndex = 18;
			break;
		case 19:
			mButtonIndex = 19;
			break;
		case 26:
			mButtonIndex = 20;
			break;
		case 33:
			mButtonIndex = 21;
			break;
		case 47:
			mButtonIndex = 22;
			break;
		case 54:
			mButtonIndex = 23;
			break;
		}

		// Clears every highlight first so that a button selected earlier does not stay lit.
		for (int i = 0; i < STYLE_COUNT; ++i) {
			mButtonList.get(i).setSelected(false);		
		}

        if (mButtonIndex != -1) {
            mButtonList.get(mButtonIndex).setSelected(true);
        }
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    // The bounds check skips the -1 case, where no button is highlighted.
		    if(mButtonIndex >= 0 && mButtonIndex < STYLE_COUNT)
		        mButtonList.get(mButtonIndex).setSelected(false);

			// A click from a view that is not one of the 24 ids leaves the index at -1, so nothing
			// is sent to the engine.
			mButtonIndex = -1;
			int id = v.getId();
			if (id == R.id.style1) {
				mButtonIndex = 0;
				mStyleNumber = 9;
			} else if (id == R.id.style2) {
				mButtonIndex = 1;
				mStyleNumber = 16;
			} else if (id == R.id.style3) {
				mButtonIndex = 2;
				mStyleNumber = 23;
			} else if (id == R.id.style4) {
				mButtonIndex = 3;
				mStyleNumber = 30;
			} else if (id == R.id.style5) {
				mButtonIndex = 4;
				mStyleNumber = 44;
			} else if (id == R.id.style6) {
				mButtonIndex = 5;
				mStyleNumber = 51;
			} else if (id == R.id.style7) {
				mButtonIndex = 6;
				mStyleNumber = 14;
			} else if (id == R.id.style8) {
				mButtonIndex = 7;
				mStyleNumber = 21;
			} else if (id == R.id.style9) {
				mButtonIndex = 8;
				mStyleNumber = 28;
			} else if (id == R.id.style10) {
				mButtonIndex = 9;
				mStyleNumber = 35;
			} else if (id == R.id.style11) {
				mButtonIndex = 10;
				mStyleNumber = 49;
			} else if (id == R.id.style12) {
				mButtonIndex = 11;
				mStyleNumber = 56;
			} else if (id == R.id.style13) {
				mButtonIndex = 12;
				mStyleNumber = 10;
			} else if (id == R.id.style14) {
				mButtonIndex = 13;
				mStyleNumber = 17;
			} else if (id == R.id.style15) {
				mButtonIndex = 14;
				mStyleNumber = 24;
			} else if (id == R.id.style16) {
				mButtonIndex = 15;
				mStyleNumber = 31;
			} else if (id == R.id.style17) {
				mButtonIndex = 16;
				mStyleNumber = 45;
			} else if (id == R.id.style18) {
				mButtonIndex = 17;
				mStyleNumber = 52;
			} else if (id == R.id.style19) {
				mButtonIndex = 18;
				mStyleNumber = 12;
			} else if (id == R.id.style20) {
				mButtonIndex = 19;
				mStyleNumber = 19;
			} else if (id == R.id.style21) {
				mButtonIndex = 20;
				mStyleNumber = 26;
			} else if (id == R.id.style22) {
				mButtonIndex = 21;
				mStyleNumber = 33;
			} else if (id == R.id.style23) {
				mButtonIndex = 22;
				mStyleNumber = 47;
			} else if (id == R.id.style24) {
				mButtonIndex = 23;
				mStyleNumber = 54;
			}

			if (mButtonIndex != -1) {
                mButtonList.get(mButtonIndex).setSelected(true);
                // The first argument is 1 for a style pick, and the option bits come from the last
                // cmdUI or setStyle.
                TableAPI.getInstance().setTableStyle(1, mStyleNumber, mStyleOption);

				// Re-reads the engine state, so the highlight and checkboxes show what the table
				// actually holds after the change.
				cmdUI();
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener mCheckListner = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Any single toggle rebuilds the whole bitmask from all four boxes.
            setStyle();
		}
	};

    private void updateCheckBox(int nOption) {
        // Listeners are detached so the setChecked calls below do not fire setStyle and write back
        // to the engine; they are reattached at the end.
        checkHR.setOnCheckedChangeListener(null);
        checkSR.setOnCheckedChangeListener(null);
        checkBR.setOnCheckedChangeListener(null);
        checkFC.setOnCheckedChangeListener(null);

        checkHR.setChecked(false);
        checkSR.setChecked(false);
        checkBR.setChecked(false);
        checkFC.setChecked(false);

        // When the fragment reports the maximum column or row, the summary-row box is disabled,
        // dimmed and left unchecked whatever bit 2 holds.
        if(((SheetEditorFragment)mFragment).isMaxColumn() || ((SheetEditorFragment)mFragment).isMaxRow()) {
            checkSR.setEnabled(false);
            checkSR.setAlpha(0.5f);
        } else {
            checkSR.setEnabled(true);
            checkSR.setAlpha(1.0f);
            if ((nOption & 2) != 0)
                checkSR.setChecked(true);
        }
        // Example: nOption 0x15 checks HR, BR and FC.
        if ((nOption & 1) != 0)
            checkHR.setChecked(true);
        if ((nOption & 4) != 0)
            checkBR.setChecked(true);
        if ((nOption & 0x10) != 0)
            checkFC.setChecked(true);

        checkHR.setOnCheckedChangeListener(mCheckListner);
        checkSR.setOnCheckedChangeListener(mCheckListner);
        checkBR.setOnCheckedChangeListener(mCheckListner);
        checkFC.setOnCheckedChangeListener(mCheckListner);
    }

	/**
	 * Fetches TableInfo, caches its attribute bits in mStyleOption, updates the checkboxes and
	 * returns the style ID.
	 */
	private int getStyle() {
		int nStyle = 0;
		TableAPI.TableInfo tInfo = TableAPI.getInstance().getTableInfo();
		nStyle = tInfo.nTableStyleID;
		mStyleOption = tInfo.nTableStyleAtt;

        updateCheckBox(mStyleOption);

		return nStyle;
	}

    private void setStyle() {
        // The mask always starts at 64 before the box bits are added; for example, with HR and BR
        // checked it becomes 64|1|4 = 69.
        mStyleOption = 64;
        if (checkHR.isChecked())
            mStyleOption |= 1;
        if (checkSR.isChecked())
            mStyleOption |= 2;
        if (checkBR.isChecked())
            mStyleOption |= 4;
        if (checkFC.isChecked())
            mStyleOption |= 0x10;

        // The first argument is 2 for an option change; it uses mStyleNumber, which is 0 after a
        // reset.
        TableAPI.getInstance().setTableStyle(2, mStyleNumber, mStyleOption);
    }

    @Override
    public void onLocaleChanged() {
        // The checkboxes do not exist before post-inflation, so there is nothing to relabel yet.
        if (!alreadyPostInflated) return;

        checkHR.setText(R.string.dm_head_row);
        checkSR.setText(R.string.dm_summary_row);
        checkBR.setText(R.string.dm_banded_row);
        checkFC.setText(R.string.dm_first_col);
    }

    /**
     * Picks drawables for the inherited mStyleType and needs the checkboxes and mButtonList to be
     * filled first.
     */
    protected void applyStyleType() {
        int checkBoxResId = GUIStyleInfo.getCheckBoxRes(mStyleType);
        checkHR.setCompoundDrawablesWithIntrinsicBounds(checkBoxResId, 0, 0, 0);
        checkSR.setCompoundDrawablesWithIntrinsicBounds(checkBoxResId, 0, 0, 0);
        checkBR.setCompoundDrawablesWithIntrinsicBounds(checkBoxResId, 0, 0, 0);
        checkFC.setCompoundDrawablesWithIntrinsicBounds(checkBoxResId, 0, 0, 0);

        int resId = GUIStyleInfo.getPanelItemBGRes(mStyleType);
        for (ImageButton item: mButtonList) {
            item.setBackgroundResource(resId);
        }

        resId = GUIStyleInfo.getButtonBGRes(mStyleType);
        // The delete button is not kept in a field, so it is looked up again by id.
        citrix.android.view.View.findViewById(inflatedLayout, R.id.style_delete).setBackgroundResource(resId);
    }
}

/*
 * Fills the secondary "more" popup for the viewer, adding buttons only for object types 3 and 5.
 * For type 3 the choices depend on FIND mode, the current hyperlink's scheme and an optional spell
 * check at the last touch point.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import com.privenex.define.CMModelDefine;
import com.privenex.engine.api.ExternalAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;

public class CommonViewerMoreInlineMenu extends MoreInlineMenu {

	public CommonViewerMoreInlineMenu(EvBaseViewerFragment fragment, MainInlineMenu parent) {
		super(fragment, parent);
	}
	
		
	/**
	 * Left empty, so no text-formatting buttons are added here.
	 */
	@Override
	protected void addButtonofText() {
	
	}

	@Override
	void setMoreInlineMenuItems(int objType) {
		mInterface.IGetBWPGrapAttrInfo_Editor();
		// The argument is replaced by the object processor's current type, so the switch always
		// follows mObjectProc.
		objType = mObjectProc.getObjectType();
		switch( objType )
		{
			case 3:
				if( mFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND ){
					AddButton(30);
					AddButton(81);
				} else {
					addButtonofText();
					// Hyperlink info is fetched lazily and kept in mHyperLinkInfo. The scheme is
					// compared in lower case: "tel:" adds three buttons, while http, https, file
					// or mailto add button 23.
					if( isHyperlink ) {
						if(mHyperLinkInfo == null) {
							mHyperLinkInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
							isHyperlink = true;
						}
						if( mHyperLinkInfo != null && mHyperLinkInfo.bHLinkUsed == true ) {
							String lowerStr = mHyperLinkInfo.szHyperLink.toLowerCase();
							
							if( lowerStr.startsWith("tel:")) {
								AddButton(26);
								AddButton(27);													
								AddButton(28);
							} else if ( lowerStr.length() > 0 &&
									(lowerStr.startsWith("http:")
									|| lowerStr.startsWith("https:")
									|| lowerStr.startsWith("file:")
									|| lowerStr.startsWith("mailto:") )) {
								AddButton(23);
							}
						} 
					}
					AddButton(30);
					AddButton(81);
					// The spell button needs the feature flag, a recorded touch rectangle, and a
					// non-null wrong-spelling result at that rectangle's top-left.
					if( CMModelDefine.B.USE_SPELL_CHECK() ) {
						// 맞춤법 검사
						this.motionEventRect = mFragment.getMotionEventRect();
						if( this.motionEventRect != null ){
							mWrongSpell = ExternalAPI.getInstance().getWrongSpell(motionEventRect.left , motionEventRect.top);
							if( mWrongSpell != null ){
								AddButton(68);
							}
						}			
					}
				}
				break;
			case 5:
				AddButton(94);
				break;
		}	
	}


}

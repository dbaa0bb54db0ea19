/*
 * Reads a paragraph's bullet choice from its child elements and records it as a list type on a
 * holder supplied by the caller.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.FormatEnums.ParagraphListType;
import com.valroro.o2.xml.XmlElement;

class BulletSetting extends ElementList {

	public int level;
	
	public BulletSetting () {
		super();
		level = 0;
		
	}
	
	public int getLevel(){ return level; }
	public  void setLevel(int level){this.level=level;}
	
	/**
	 * The holder is reset to no list first, so it reads none when no bullet child exists. Returns
	 * true only when one of the four bullet children is found; char and blip map to bulleted,
	 * auto-numbering to numbered.
	 */
	public boolean applyBullet(BulletFormat listHolder){
	    boolean ok = false;
		if(listHolder != null){
	    	listHolder.setListType(ParagraphListType._pls_none);
	    }
		XmlElement child = findByAnyName("a:buNone" , "a:buChar", "a:buBlip", "a:buAutoNum");
		if(child != null){
			ok = true;
			
			if(child.equalsName("a:buNone")){
				if(listHolder != null){
					listHolder.setListType(ParagraphListType._pls_none);
				}
			}else if(child.equalsName("a:buChar") || child.equalsName("a:buBlip")){
				if(listHolder != null){
					listHolder.setListType(ParagraphListType._pls_bulleted);
				}
			}else if(child.equalsName("a:buAutoNum")){
				if(listHolder != null){
					listHolder.setListType(ParagraphListType._pls_numbered);
				}
		
			}
		}
		return ok;
	}

	@Override
	public void onDealloc() {
	}
 
}

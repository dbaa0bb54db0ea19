/*
 * Reference-counted holder of an icon set type and an icon index, starting with no icons and index
 * 0; onDealloc has nothing to release.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class IconSetOptions extends RefCounted{
   protected int iconIndex=0;
   protected SpreadsheetStyles.IconSetType iconSet=SpreadsheetStyles.IconSetType._ist_noicons;
   public void setIconSet(SpreadsheetStyles.IconSetType type){ iconSet=type; }
   public int getIconIndex(){ return iconIndex; }
   @Override
   public void onDealloc(){
     }
   public void setIconIndex(int nIcon){ iconIndex=nIcon; }
   public SpreadsheetStyles.IconSetType getIconSet(){ return iconSet; }
   public IconSetOptions(){}}

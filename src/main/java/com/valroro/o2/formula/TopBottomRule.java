/*
 * Computes a top/bottom ranking value over a rule's cell ranges. applyTo gathers the numbers in
 * each range of the formula vector while the grid is locked, sorts them, and stores one picked
 * sample through setRank. The ValueFlags settings choose count or percentage mode and which end of
 * the sorted samples the pick is counted from. Both applyTo and getCellStyle read the settings, so
 * they must be set before either is called.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;

class TopBottomRule extends RuleBase{
   protected ValueFlags settings=null;
   protected double value=0;
   public TopBottomRule(){
     }
   @Override
   public void onDealloc(){
     clearSettings();
     }
   public ValueFlags getSettings(){ return settings; }
   public void setRank(double lng){ value=lng; }
   public void setSettings(ValueFlags e){ settings=e; }
   @Override
   public void applyTo(CellGrid grid,int col,int row,boolean recalc){
     CellRange2 range;
     int nI,nX,nY,sizeRanges,nSamples,nFilled,last,rank,pick;
     Cell cell;
     CellAddress address;
     ObjectVector values;
     double samples[],number;
     ErrorValue error;
     SpreadsheetStyles.CellType createdType;
     boolean wasLocked;
     ValueFlags flags;
     sizeRanges=BinaryIo.countOf((ObjectList)getFormula());
     nSamples=0;
     for(nI=0; nI<sizeRanges; ++nI) { range=(CellRange2)BinaryIo.itemAt(getFormula(),nI);
         // Each range adds its full cell count as an upper bound: columns 2..4 by rows 1..2 give
         // 3*2 = 6 slots.
         nSamples+=(range.getRight()-range.getLeft()+1)*(range.getBottom()-range.getTop()+1); }
     samples=new double[nSamples];
     error=new ErrorValue();
     // The earlier lock state is kept and restored once the scan ends.
     wasLocked=grid.setLocked(true);
     sizeRanges=BinaryIo.countOf((ObjectList)getFormula());
     nFilled=0;
     for(nI=0; nI<sizeRanges; ++nI) { range=(CellRange2)BinaryIo.itemAt(getFormula(),nI);
         for(nX=range.getLeft(); nX<=range.getRight(); ++nX) {
           for(nY=range.getTop(); nY<=range.getBottom(); ++nY) {
             cell=grid.getCellEntry(nX,nY);
             address=new CellAddress(grid,nX,nY);
             if(cell!=null && cell.resolveValueType()!=SpreadsheetStyles.CellType._ct_empty){
               createdType=cell.resolveValueType();
               values=BinaryIo.createCleared();
               if(createdType==SpreadsheetStyles.CellType._ct_number){
                 number=cell.evaluateNumberNow(error);
                 if(!error.hasError()){
                   samples[nFilled]=number;
                   ++nFilled; }
                 else{
                   // nSamples drops for each cell that yields no number, so after the scan it
                   // equals nFilled and the samples array holds values only at indexes
                   // 0..nSamples-1.
                   --nSamples;
                   error.clearError(); }
               }
               else{
                 --nSamples; }
               BinaryIo.clearAll(values);
               if(values!=null) { values.release(); }
             }
             else{
               --nSamples; }
             address.release();
           }
         }
     }
     grid.setLocked(wasLocked);
     // With no numeric cells last is -1 and the sort covers nothing; no rank is taken then.
     last=nSamples-1;
     BinaryIo.sortDoubles(samples,0,last);
     error.release();
     if(nSamples==0){ return; }
     flags=getSettings();
     rank=flags.getValue();
     // rank is either a count of samples or a percentage of them
     if(!flags.isEnabled()){
       // Count mode caps rank at the sample count: over 10 samples, rank 20 picks index 9 and rank
       // 3 picks index 2.
       pick=(rank>nSamples?nSamples:rank)-1; }
     else{
       // Percentage mode: rank 25 over 10 samples gives (int)2.5 = 2, which is lowered to 1; a
       // result of 0 stays 0.
       pick=(int)(rank*nSamples/100.0); if(pick>0){ --pick; } }
     // take the value from the upper or the lower end of the sorted samples
     setRank(samples[!flags.isActive()?last-pick:pick]); }
   public void clearSettings(){ settings=null; }
   public double getRank(){ return value; }
   @Override
   public CompositeRecord getCellStyle(){ return getSettings().getOwner(); }
   @Override
   public CfRuleRenderer createRenderer(){ renderer=new ThresholdRule(this); return renderer; }}

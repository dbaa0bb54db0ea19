/*
 * Evaluates an icon-set source's thresholds over a grid, then hands value collection to
 * PercentileStats. applyTo walks the source's low-threshold list and notes whether any threshold
 * is percentile-typed. When recalc is set, it also computes each threshold's value into a fresh
 * array that replaces the stored one. createRenderer makes an IconSetEvaluator for this rule.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.o2.xml.BinaryIo;

class CfValueRange extends PercentileStats{
   protected IconSetRule source=null;
   protected double values[]=null;
   public CfValueRange(){
     }
   @Override
   public void onDealloc(){
     clearSource();
     values=null;
     }
   @Override
   public void applyTo(CellGrid grid,int col,int row,boolean recalc){
     ErrorValue error=new ErrorValue();
     // setSource must have been called first, because the threshold list is taken from the source.
     int sizeCfvo=BinaryIo.countOf((ObjectList)getSource().getLowThreshold());
     double values[];
     if(recalc) { values=new double[sizeCfvo]; }
     else { values=null; }
     int sizeThresholds=BinaryIo.countOf((ObjectList)getSource().getLowThreshold());
     boolean hasPercentile=false;
     for(int iThresholdIdx=0; iThresholdIdx<sizeThresholds; ++iThresholdIdx) { CfvoValue threshold=(CfvoValue)BinaryIo.itemAt(getSource().getLowThreshold(),iThresholdIdx);
         if(threshold.getType()==SpreadsheetStyles.ConditionalValueType._cfvo_percentile){
           hasPercentile=true; }
         // Without recalc the stored values are kept, and only the percentile check runs.
         if(recalc){ values[iThresholdIdx]=evaluateFormula(grid,col,row,threshold.getValue(),error); }
     }
     if(recalc){
       this.values=null;
       setValues(values); }
     // hasPercentile tells the base class whether any percentile threshold is present.
     super.collectValues(grid,hasPercentile,recalc);
     error.release(); }
   public void setSource(IconSetRule e){ source=e; }
   public void setValues(double e[]){ values=e; }
   public void clearSource(){ source=null; }
   public double[] getValues(){ return values; }
   public IconSetRule getSource(){ return source; }
   @Override
   public CfRuleRenderer createRenderer(){ renderer=new IconSetEvaluator(this); return renderer; }}

/*
 * Base conditional-formatting rule that holds a type, a priority, a formula vector and a
 * stop-if-true flag, plus a renderer created on demand. getRenderer calls createRenderer the first
 * time it is used, so an overriding createRenderer decides which renderer type is built and
 * stored. onDealloc releases the renderer and the formula vector.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

class CfRule extends RefCounted{
   public CfRuleRenderer renderer=null;
   protected SpreadsheetStyles.ConditionalRuleType ruleType=SpreadsheetStyles.ConditionalRuleType._cfrt_none;
   protected int priority=0;
   protected ObjectVector formula=null;
   protected boolean stopIfTrue=false;
   public CfRule(){
     renderer=null;
     }
   public void setPriority(int nPrio){ priority=nPrio; }
   public void setFormula(ObjectVector dst){ formula=dst; }
   public void setRuleType(SpreadsheetStyles.ConditionalRuleType type){ ruleType=type; }
   /**
    * Does nothing at this level; overriding classes supply the evaluation over the grid.
    */
   public void applyTo(CellGrid grid,int i,int nR_index,boolean recalc){
     }
   public void setStopIfTrue(boolean b){ stopIfTrue=b; }
   public CfRuleRenderer createRenderer(){ renderer=new CfRuleRenderer(this); return renderer; }
   @Override
   public void onDealloc(){
     CfRuleRenderer renderer;
     if((renderer=this.renderer)!=null) { renderer.release(); this.renderer=null; }
     // The formula entries are cleared before the vector itself is released.
     BinaryIo.clearAll(formula);
     if(formula!=null){ formula.release(); formula=null; }
     }
   public SpreadsheetStyles.ConditionalRuleType getRuleType(){ return ruleType; }
   public int getPriority(){ return priority; }
   public ObjectVector getFormula(){ return formula; }
   public CfRuleRenderer getRenderer(){
     if(renderer==null){ createRenderer(); }
     return renderer; }}

/*
 * Reference-counted renderer that keeps the rule it was made for; CfRule.createRenderer builds it
 * and passes itself in.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class CfRuleRenderer extends RefCounted{
   protected CfRule spreadsheetStylesCfRuleClass;
   public CfRuleRenderer(CfRule rule){ spreadsheetStylesCfRuleClass=rule; }
   public CfRule getRule(){ return spreadsheetStylesCfRuleClass; }
   @Override
   public void onDealloc(){
     }}

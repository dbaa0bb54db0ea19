package com.valroro.o2.formula;

/**
 * Undo entry of AnimationSequence.playForward: execute puts the sequence's items back as they
 * were (applyReverse), undo applies the sequence again (applyForward).
 */
class ApplyRangeAction extends ReplaceBlockAction {
   public ApplyRangeAction(TextDocument textdocument, AnimationSequence animationsequence) {
      super(textdocument, animationsequence);
   }

   @Override
   public boolean execute(ObjectFormatHolder objectformatholder) {
      block.applyReverse();
      return true;
   }

   @Override
   public boolean undo(ObjectFormatHolder objectformatholder) {
      block.applyForward();
      return true;
   }
}

package com.valroro.presentation.animation;

import android.view.View;

import com.valroro.notes.PlaceholderFrameView;
import com.valroro.notes.ShapeTextView;
import com.valroro.o2.formula.EffectTypes.SequenceTrigger;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a slide's effects in order. nextIndex is the next effect to start; playedIndex is the
 * first effect that may still be running.
 */
public class AnimationSequence implements EffectCallback {

	private EffectCallback owner;
	private ArrayList<PresentationTransition> effects;
	private int playedIndex;
	private int nextIndex;
	private boolean paused = false;
	private boolean pendingAdvance = false;
	private boolean pendingStepBack = false;

	/*
	 * Removes the ids from the item's list when isList is set, otherwise adds
	 * the missing ones.
	 */
	private void updateIdList(boolean isList, List<Integer> ids, ShapeTextView item) {
		if (isList)	{
			if (item.animationIds != null)
				item.animationIds.removeAll(ids);
		} else {
			if (item.animationIds != null) {
				for (Integer id : ids) {
					if (!item.animationIds.contains(id))
						item.animationIds.add(id);
				}
			}
			else
				item.animationIds = new ArrayList<Integer>(ids);
		}
	}
	/*
	 * Finish the playing animations then play until the next click trigger.
	 */
	private void settleAndPlay() {
		finishPlayed();
		playUntilClick();
	}

	/*
	 * Back up one animation step: finish the current play, rewind nextIndex so
	 * playUntilClick() re-runs the previous step, then replay.
	 */
	private void stepBack() {
		finishPlayed();
		// Back by two because nextIndex already sits past the step now shown; with only one step
		// played nothing is rewound.
		if (nextIndex > 1) {
			nextIndex -= 2;
			playedIndex = nextIndex;
		}
		playUntilClick();
	}
	
    public AnimationSequence setOwner(EffectCallback owner) {
		this.owner = owner;
    	effects = new ArrayList<PresentationTransition>();
    	return this;
	}
    
    void applyToView(View view, boolean visible, PresentationTransition effect) {
		if (!effect.animated) {
			if (visible)
				effect.setViewVisibility(view, View.VISIBLE);
			else
				effect.setViewVisibility(view, View.INVISIBLE);
		} else {
			List<Integer> ids = PresentationTransition.range(effect.startIndex, effect.endIndex);
			if (view instanceof ShapeTextView) {
				ShapeTextView item = (ShapeTextView) view;
				if (ids.size() > 0)
					updateIdList(visible, ids, item);
			}
			else if (view instanceof PlaceholderFrameView) {
				for (int i = 0; i < ((PlaceholderFrameView) view).getChildCount(); i++) {
					if (((PlaceholderFrameView) view).getChildAt(i) instanceof ShapeTextView)
						updateIdList(visible, ids, (ShapeTextView) ((PlaceholderFrameView) view).getChildAt(i));
				}
			}
		}
    }
    
	public void addEffect(PresentationTransition effect) {
		effect.owner = this;
		// Entrance effects start hidden so they can appear when played.
		if ((effect.getFlags() & 0x40000000) != 0) {
			ArrayList<? extends View> allViews = effect.getAllNotes();
			for (View view : allViews) {
				if (view != null) {
					applyToView(view, false, effect);
				}
			}
		}
		effects.add(effect);
	}

	public void effectFinished(PresentationTransition effect, boolean inactive) {
		effect.visible = false;
		// Effects after a finished one are chained only when marked
		// AfterPrevious.
		if (effect.activeCount == 0 && nextIndex < effects.size()) {
			PresentationTransition   nextEffect = effects.get(nextIndex);
			if (nextEffect.listener == SequenceTrigger.AST_AfterPrevious)
				playWithPrevious();
		}
	}
	
	public boolean hasNext() {
		return nextIndex < effects.size();
	}

	/*
	 * Pause animation playback. No new steps are triggered until resume() is
	 * called.
	 */
	public void pause() {
		paused = true;
	}

	/*
	 * Resume animation playback. If a step was requested while paused, it runs
	 * now.
	 */
	public void resume() {
		paused = false;
		// If both were queued, the advance runs before the step back.
		if (pendingAdvance) {
			pendingAdvance = false;
			settleAndPlay();
		}
		if (pendingStepBack) {
			pendingStepBack = false;
			stepBack();
		}
	}

	/*
	 * Advance to the next animation step. If paused, the step is recorded and
	 * runs on resume().
	 */
	public void advance() {
		if (paused) {
			pendingAdvance = true;
            return;
		}
		pendingAdvance = false;
		settleAndPlay();
	}

	/*
	 * Step back one animation step. Returns false, changing nothing, when
	 * nextIndex <= 1; otherwise the request is accepted. If paused, the step is
	 * recorded and runs on resume().
	 */
	public boolean tryStepBack() {
		// Checked before the pause test, so a refused step back is never queued.
		if (nextIndex <= 1)
			return false;
		if (paused) {
			pendingStepBack = true;
            return true;
		}
		pendingStepBack = false;
		stepBack();
		return true;
	}
	
	public void skipToEnd() {
		finishPlayed();
		playUntilClick();
		runRemaining();
	}

	public void runRemaining() {
		if (nextIndex < effects.size()) {
			do {
				PresentationTransition effect = effects.get(nextIndex++);
				if ((effect.getFlags() & 0x40000000) != 0) {
					ArrayList<? extends View> allViews = effect.getAllNotes();
					for (View view : allViews) {
						applyToView(view, true, effect);
					}
				}
			} while (nextIndex < effects.size());
        }
    }

    public void finishPlayed() {
		// Only effects in [playedIndex, nextIndex) are stopped.
		for (int index = playedIndex; index < nextIndex; index++) {
			PresentationTransition effect = effects.get(index);
			if (effect.visible)
				effect.stop();
		}
		playedIndex = nextIndex;
	}
	 
	 public void reset() {
		 int size = effects.size(); 
		 for (int index = 0; index < size; index++) {
			 PresentationTransition action = effects.get(index);
			 if (action.visible) {
				 action.stop();
				 ArrayList<? extends View> allViews = action.getAllNotes();
			     // Views of effects still running are hidden before the list is cleared.
			     for (View view : allViews) {
			    	 if (view != null)
			    		 view.setVisibility(View.INVISIBLE);
			     }			 
			 }				 
		 }
		 effects.clear();
		 playedIndex = nextIndex = 0;
		 // Start clean: drop the paused state and any queued step requests.
		 paused = false;
         pendingAdvance = false;
         pendingStepBack = false;
	 }

	public void playUntilClick() {
		if (nextIndex < effects.size()) {
			do {
				PresentationTransition action = effects.get(nextIndex);
				// An OnClick effect is started together with its WithPrevious followers, then the
				// loop stops until the next click.
				if (action.listener == SequenceTrigger.AST_OnClick) {
					playWithPrevious();
					return;
				}
				action.start();
			    if ((action.getFlags() & 0x40000000) != 0) {
			    	ArrayList<? extends View> allViews = action.getAllNotes();
			    	for (View view : allViews) {
			    		applyToView(view, true, action);
			    	}
			    }
				nextIndex++; 
			} while (nextIndex < effects.size());
		}
	}
	
	public void playWithPrevious() {
		if (nextIndex < effects.size()) {
			do {
				PresentationTransition effect = effects.get(nextIndex++);
				if ((effect.getFlags() & 0x40000000) != 0) {
					ArrayList<? extends View> allViews = effect.getAllNotes();
					for (View view : allViews) {
						if (view != null)
							applyToView(view, true, effect);
					}
				}
				effect.start();
			} while (nextIndex < effects.size() && effects.get(nextIndex).listener == SequenceTrigger.AST_WithPrevious);
		}
	}
	
	public void next() {
		playToClick();
	}

	public void playToClick() {
	        if (nextIndex < effects.size()) {
	            PresentationTransition   nextEffect = effects.get(nextIndex); 
	           
	            if (nextEffect.listener != SequenceTrigger.AST_OnClick)
	                playWithPrevious();

	        }
	    }
}

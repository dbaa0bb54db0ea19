/*
 * Drives a group of note views through one effect. configure stores the notes, timing and mode;
 * start shows the primary notes and then any extra ones. Each note runs the animator from
 * createAnimator, which subclasses override. A non-null animator is replayed through its end
 * callback until the repeat count runs out. Then onAnimationDone decrements activeCount and calls
 * presenter.playEffect(this, true). Subclasses that run their own animators return null and call
 * onAnimationDone themselves. stop passes every note to onNoteShown so subclasses can cancel
 * running work.
 */
package com.valroro.presentation.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.FrameView;
import com.valroro.o2.formula.EffectTypes;
import com.valroro.o2.formula.Path2;
import com.valroro.presentation.PresentationView;

import java.util.ArrayList;
import java.util.List;

public class PresentationTransition extends BaseTransition {
	ArrayList<FrameView> pendingNotes;
	ArrayList<FrameView> extraNotes;
	PresentationView presenter;
	protected boolean animated;
	protected EffectTypes.SequenceTrigger listener;
	protected int remainingCount;
	float ratio;
	/**
	 * Incremented per note in animateNote and decremented in onAnimationDone.
	 */
	public int activeCount = 0;
	protected int startIndex;
	protected int endIndex;
	protected Path2 layoutInfo;

	public static List<Integer> range(int start, int count) {
		ArrayList<Integer> indexes = new ArrayList<>();
		if(start < 0 || count < 0)
			return indexes;
		// The second argument works as an inclusive end: range(2, 5) gives [2, 3, 4, 5]. range(5,
		// 2) gives an empty list because the loop bound is -2.
		for (int i = 0; i < count - start + 1; i++)
			indexes.add(start + i);
		return indexes;
	}

	@Override
	public void start() {
		super.start();
		// Only the first primary note gets isPrimary true; extra notes always pass false.
		showNotes(pendingNotes,true);
		if(extraNotes != null) {
			showNotes(extraNotes, false);
		}
	}

	protected ViewPropertyAnimator createAnimator(View view)
	{
		view.setVisibility(View.VISIBLE);
		// The duration is cast to long and used as milliseconds.
		ViewPropertyAnimator animator = view.animate();
		animator.setDuration((long) getDuration());
		return animator;
	}

	PresentationTransition configure(ArrayList<FrameView> notes, ArrayList<FrameView> extraNotes, EffectCallback callback, int mode,
									 float delay, float duration, float distance, EffectTypes.SequenceTrigger listener, float ratio, boolean animated, int startIndex, int endIndex,
									 Path2 layoutInfo) {
		// The mode argument passes through setMode, so flags keep only the bits the subclass
		// allows. create's flags parameter arrives here as that mode.
		super.init(callback, mode, delay,duration,distance);
		this.pendingNotes = notes;
		this.extraNotes = extraNotes;
		this.listener = listener;
		this.ratio = ratio;
		this.animated = animated;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.layoutInfo = layoutInfo;
		return this;
	}

	public void setViewVisibility(View view, int visibility) {
		if(view != null) {
			view.setVisibility(visibility);
		}
	}

	protected void animateNote(final FrameView frame) {
		activeCount++;
		runNote(frame, remainingCount);
	}

	private void runNote(final FrameView frame, final int count) {
		// Null comes from subclasses that start their own animators; nothing is chained or started
		// here for them.
		ViewPropertyAnimator animator = (ViewPropertyAnimator) createAnimator(frame);
		if(animator == null)
			return;
		// Each end callback replays the note with count - 1. A distance of 3 runs the animation
		// three times and then calls onAnimationDone. With count 0, no end callback is attached,
		// so this chain never reaches onAnimationDone.
		if(count >= 1) {
			// withEndAction needs API 16
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				animator.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						if (count > 1)
							runNote(frame, count - 1);
						else
							onAnimationDone(frame);
					}
				});
			}
			else {
				animator.withEndAction(new Runnable() {
					@Override
					public void run() {
						if (count > 1)
							runNote(frame, count - 1);
						else
							onAnimationDone(frame);
					}
				});
			}
		}
		animator.start();
	}

	void showNote(FrameView frame,boolean isPrimary) {
		if(frame == null)
			return;
		// remainingCount is a single field shared by all notes; each note takes its own copy of it
		// when it starts, so repeats of concurrent notes count down separately.
		remainingCount = (int)getDistance();
		animateNote(frame);
	}

	void onNoteShown(FrameView widget, boolean isPrimary, boolean clear) {
	}

	void showNotes(ArrayList<FrameView> notes, boolean useDelay) {
		// Null entries are skipped, but they still take an index, so a null at index 0 leaves no
		// note marked primary.
		for (int index = 0; index < notes.size(); index++) {
			FrameView frame = notes.get(index);
			if(frame == null)
				continue;
			showNote(frame, index == 0 && useDelay);
		}
	}

	void showNotesWithFlag(ArrayList<FrameView> notes, boolean useDelay, boolean clear) {
		for (int index = 0; index < notes.size(); index++) {
			FrameView frame = notes.get(index);
			if(frame == null)
				continue;
			// The base onNoteShown does nothing; subclasses use it to cancel their running
			// animators.
			onNoteShown(frame, index == 0 && useDelay,clear);
		}
	}

	public PresentationTransition create(ArrayList<FrameView> notes, ArrayList<FrameView> extraNotes, EffectCallback callback,
			int flags, float delay, float duration, float distance, EffectTypes.SequenceTrigger listener,
			float ratio, boolean animated, int startIndex, int endIndex, Path2 layoutInfo) {
		return configure(notes,extraNotes,callback,flags,delay,duration,distance,listener, ratio,animated,startIndex,endIndex,layoutInfo);
	}

	/**
	 * Called once per note when its animation finishes. Each call reports to the presenter, so a
	 * group of three notes calls playEffect three times.
	 */
	public void onAnimationDone(View view) {
		activeCount--;
		presenter.playEffect(this,true);
		return;
	}

	@Override
	public void stop() {
		super.stop();
		// Runs after visible is cleared, with clear set to false for every note.
		showNotesWithFlag(pendingNotes,true,false);
		if(extraNotes!=null) {
			showNotesWithFlag(extraNotes, false,false);
		}
	}

	/**
	 * Returns a new list, with the pending notes first and then the extra ones.
	 */
	public ArrayList<FrameView> getAllNotes() {
		ArrayList<FrameView> notes = new ArrayList<>();
		notes.addAll(pendingNotes);
		if(extraNotes != null) {
			notes.addAll(extraNotes);
		}
		return notes;
	}
}

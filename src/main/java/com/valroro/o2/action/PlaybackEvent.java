package com.valroro.o2.action;

import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.EventBus;

public class PlaybackEvent extends BusEvent<PlaybackEvent.PlaybackType>
{
	/**
	 * Shared instances carry no state beyond their type, so one object per action can be posted
	 * repeatedly.
	 */
	public static final PlaybackEvent goToStart = new PlaybackEvent(PlaybackType.GO_TO_START);
	public static final PlaybackEvent goToEnd = new PlaybackEvent(PlaybackType.GO_TO_END);
	public static final PlaybackEvent moveForward = new PlaybackEvent(PlaybackType.MOVE_FORWARD);
	public static final PlaybackEvent moveBack = new PlaybackEvent(PlaybackType.MOVE_BACK);
	public static final PlaybackEvent play = new PlaybackEvent(PlaybackType.PLAY);
	public static final PlaybackEvent stop = new PlaybackEvent(PlaybackType.STOP);

	public PlaybackEvent(PlaybackType action)
	{
		super(action);
	}

	/**
	 * Posts the shared stop instance rather than a new event, so handlers may receive the same
	 * object each time.
	 */
	public static void postStop()
	{
		EventBus.getInstance().onEvent(stop);
	}

	@Override
	public String toString()
	{
		// Adds no fields; the text is only the base description.
		return describe().toString();
	}

	public enum PlaybackType
	{
		/**
		 * start play-back.
		 */
		PLAY,
		/**
		 * stop play-back.
		 */
		STOP,
		/**
		 * request current playback state.
		 */
		REQUEST,
		/**
		 * provide current playback state.
		 */
		STATE,
		/**
		 * advance through the segments.
		 */
		MOVE_FORWARD,
		/**
		 * move back through the segments.
		 */
		MOVE_BACK,
		/**
		 * move to the very first segment.
		 */
		GO_TO_START,
		/**
		 * move to the very last segment.
		 */
		GO_TO_END,
	}
}

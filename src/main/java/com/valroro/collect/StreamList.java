package com.valroro.collect;

/**
 * The streams of a compound file that is about to be written, one named data entry per item
 * (AnimationConverter.writeIfNonEmpty hands them to CfbUtil.writeStreams).
 */
public class StreamList extends ObjectVector
{
}

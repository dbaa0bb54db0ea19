/*
 * Holds a document's summary properties and serializes them as one property section. Callers fill
 * the fields. toBytes maps each field to a numeric property id on a ConditionalFormatRecord
 * section and returns the written bytes trimmed to their length. onDealloc releases the
 * reference-counted members when the object itself is freed.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrays;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.DataBlockWriter;

class SummaryInformation extends RefCounted {
    /**
     * Written as property 1; a new object has it at 1252.
     */
    public short codePage;
    public TextString title;
    public TextString subject;
    public TextString author;
    public TextString keywords;
    public TextString comments;
    public TextString template;
    public TextString lastAuthor;
    public TextString revisionNumber;
    public IntPairRange editTime;
    public IntPairRange lastPrintedTime;
    public IntPairRange createdTime;
    public IntPairRange lastSavedTime;
    /**
     * Each has* flag decides whether its count is written, so a zero count with its flag set is
     * still stored, and a nonzero count without its flag is not.
     */
    public boolean hasPageCount;
    public int pageCount;
    public boolean hasWordCount;
    public int wordCount;
    public boolean hasCharCount;
    public int charCount;
    public SizedBlobRecord thumbnail;
    public TextString appName;
    public boolean hasSecurity;
    public int security;

    /**
     * Fields are assigned twice and the second pass wins. A new object therefore has codePage
     * 1252, every reference null, every flag false and every count 0.
     */
    public SummaryInformation() {
        this.codePage = (short) 0;
        this.title = null;
        this.subject = null;
        this.author = null;
        this.keywords = null;
        this.comments = null;
        this.template = null;
        this.lastAuthor = null;
        this.revisionNumber = null;
        this.editTime = null;
        this.lastPrintedTime = null;
        this.createdTime = null;
        this.lastSavedTime = null;
        this.hasPageCount = false;
        this.pageCount = 0;
        this.hasWordCount = false;
        this.wordCount = 0;
        this.hasCharCount = false;
        this.charCount = 0;
        this.thumbnail = null;
        this.appName = null;
        this.hasSecurity = false;
        this.security = 0;
        this.codePage = 1252;
        this.title = null;
        this.subject = null;
        this.author = null;
        this.keywords = null;
        this.comments = null;
        this.template = null;
        this.lastAuthor = null;
        this.revisionNumber = null;
        this.editTime = null;
        this.lastPrintedTime = null;
        this.createdTime = null;
        this.lastSavedTime = null;
        this.hasPageCount = false;
        this.pageCount = 0;
        this.hasWordCount = false;
        this.wordCount = 0;
        this.hasCharCount = false;
        this.charCount = 0;
        this.thumbnail = null;
        this.appName = null;
        this.hasSecurity = false;
        this.security = 0;
    }

    public byte[] toBytes(IntHolder sizeHolder) {
        ConditionalFormatRecord section = new ConditionalFormatRecord();
        // These header values are fixed and are the same for every object.
        section.length = 131078;
        section.field_engine = 1;
        // format id of the summary information property set
        section.id2.setFields(-224426528, '\u4ff9', '\u1068', (byte) -85, (byte) -111, (byte) 8, (byte) 0, (byte) 43, (byte) 39, (byte) -77, (byte) -39);
        section.setProperty(1, this.codePage);
        // Text, time and thumbnail members are passed whether or not they are null; only the four
        // int properties depend on their flags.
        section.setProperty(2, this.title);
        section.setProperty(3, this.subject);
        section.setProperty(4, this.author);
        section.setProperty(5, this.keywords);
        section.setProperty(6, this.comments);
        section.setProperty(7, this.template);
        section.setProperty(8, this.lastAuthor);
        section.setProperty(9, this.revisionNumber);
        // appName takes id 18 and is set before the time members, so the ids are not assigned in
        // numeric order.
        section.setProperty(18, this.appName);
        section.setProperty(10, this.editTime);
        section.setProperty(11, this.lastPrintedTime);
        section.setProperty(12, this.createdTime);
        section.setProperty(13, this.lastSavedTime);
        if (this.hasPageCount) {
            section.setProperty(14, this.pageCount);
        }
        if (this.hasWordCount) {
            section.setProperty(15, this.wordCount);
        }
        if (this.hasCharCount) {
            section.setProperty(16, this.charCount);
        }
        section.setProperty(17, this.thumbnail);
        if (this.hasSecurity) {
            section.setProperty(19, this.security);
        }
        // The writer starts with 1024 bytes. After matches has been given the writer, getBytes
        // fills sizeHolder with the used length. That length sizes the returned array and is also
        // left in sizeHolder for the caller.
        DataBlockWriter writer = new DataBlockWriter(1024);
        section.matches(writer);
        byte[] data = writer.getBytes(sizeHolder);
        // The bytes are copied into an array of exactly that length before the writer is released,
        // so the result is a separate copy.
        byte[] result = new byte[sizeHolder.getValue()];
        ByteArrays.copyBytes(result, data, sizeHolder.getValue());
        writer.release();
        section.release();
        return result;
    }

    @Override
    public void onDealloc() {
        // Each reference-counted member is released and set to null, so a repeated call does
        // nothing more for it. codePage and the int fields are plain values and need no release.
        if (this.title != null) {
            this.title.release();
            this.title = null;
        }
        if (this.subject != null) {
            this.subject.release();
            this.subject = null;
        }
        if (this.author != null) {
            this.author.release();
            this.author = null;
        }
        if (this.keywords != null) {
            this.keywords.release();
            this.keywords = null;
        }
        if (this.comments != null) {
            this.comments.release();
            this.comments = null;
        }
        if (this.template != null) {
            this.template.release();
            this.template = null;
        }
        if (this.lastAuthor != null) {
            this.lastAuthor.release();
            this.lastAuthor = null;
        }
        if (this.revisionNumber != null) {
            this.revisionNumber.release();
            this.revisionNumber = null;
        }
        if (this.editTime != null) {
            this.editTime.release();
            this.editTime = null;
        }
        if (this.lastPrintedTime != null) {
            this.lastPrintedTime.release();
            this.lastPrintedTime = null;
        }
        if (this.createdTime != null) {
            this.createdTime.release();
            this.createdTime = null;
        }
        if (this.lastSavedTime != null) {
            this.lastSavedTime.release();
            this.lastSavedTime = null;
        }
        if (this.thumbnail != null) {
            this.thumbnail.release();
            this.thumbnail = null;
        }
        if (this.appName != null) {
            this.appName.release();
            this.appName = null;
        }
    }
}

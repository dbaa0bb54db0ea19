package com.valroro.o2.formula;

/**
 * Paragraph formatting that can be merged into a paragraph's own properties
 * (Paragraph.mergeProperties); paragraph properties (Paragraph2) are such formatting.
 */
interface ParagraphFormatting {
}

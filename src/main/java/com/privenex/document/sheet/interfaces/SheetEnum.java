/*
 * Integer codes for spreadsheet function categories, kept in a nested constant interface so
 * callers refer to them as SHEET_FUNCTION_LIST fields.
 */
package com.privenex.document.sheet.interfaces;

public interface SheetEnum {
    interface SHEET_FUNCTION_LIST {
        /**
         * Values run consecutively from ALL at 0 to COMPATIBILITY at 12, with no gaps or repeats.
         */
        public static final int SHEET_FUNCTION_ALL				= 0;
        public static final int SHEET_FUNCTION_RECENT			= 1;
        public static final int SHEET_FUNCTION_FINANTIAL		= 2;
        public static final int SHEET_FUNCTION_MATH      		= 3;
        
        public static final int SHEET_FUNCTION_DATE_TIME 		= 4;
        public static final int SHEET_FUNCTION_STATISTICAL      = 5;
        public static final int SHEET_FUNCTION_LOOKUP           = 6;
        
        public static final int SHEET_FUNCTION_DATABASE         = 7;
        public static final int SHEET_FUNCTION_TEXT             = 8;
        public static final int SHEET_FUNCTION_LOGICAL          = 9;
        
        public static final int SHEET_FUNCTION_INFO             = 10;
        public static final int SHEET_FUNCTION_ENGINEERING      = 11;
        public static final int SHEET_FUNCTION_COMPATIBILITY    = 12;
    }
 }

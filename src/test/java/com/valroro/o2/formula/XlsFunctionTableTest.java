package com.valroro.o2.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valroro.collect.IntHolder;
import com.valroro.collect.ShortHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;

import org.junit.Test;

/**
 * The function table a spreadsheet's binary formulas are read and written through, and the error
 * texts a failed evaluation shows.
 */
public class XlsFunctionTableTest {
    @Test
    public void functionNameAndStoredIdMapBothWays() {
        IntHolder id = new IntHolder();
        ShortHolder min = new ShortHolder();
        ShortHolder max = new ShortHolder();
        TextString name = FormulaFunctions2.stripXlfnPrefix(new TextString("_xlfn.SUM"));
        assertTrue(FormulaFunctions2.lookupFunctionId(name, id, min, max));
        assertEquals(4, id.getValue());
        assertEquals(1, min.getValue());
        assertEquals(-1, max.getValue());

        RecordRef back = new RecordRef();
        assertTrue(FormulaFunctions2.lookupFunctionName(id.getValue(), back, min, max));
        assertEquals("SUM", back.record.toString());
    }

    @Test
    public void unknownFunctionIsRejected() {
        assertFalse(FormulaFunctions2.lookupFunctionId(new TextString("NOSUCHFUNCTION"), new IntHolder(), new ShortHolder(), new ShortHolder()));
        // 202 is one of the gaps in the stored ids.
        assertFalse(FormulaFunctions2.lookupFunctionName(202, new RecordRef(), new ShortHolder(), new ShortHolder()));
    }

    @Test
    public void divisionByZeroShowsItsErrorText() {
        ErrorValue error = new ErrorValue();
        error.setDivByZero();
        assertTrue(error.hasError());
        assertEquals("#DIV/0!", error.toValue().toString());
        error.clearError();
        assertFalse(error.hasError());
        assertEquals("#ERROR!", error.toValue().toString());
    }
}

/*
 * Plain holder that ties a vector of values to its input cursor, grammar node, tri-state type and
 * a flag. The copy constructor assigns references only, so the copy and its source share the same
 * cursor, vector and node objects.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.InputCursor;
import com.valroro.o2.xml.ParseNode;

public class ExpressionNode extends RefCounted	
{
    public InputCursor   owner;
    public ObjectVector  value;
    public ParseNode     parser;
    public FormatConstants.TriState valueType;
    public boolean       flag;

    public ExpressionNode(InputCursor owner, ObjectVector value, ParseNode parser, FormatConstants.TriState valueType, boolean flag)
    {
    	// The arguments just below overwrite these defaults, so a null argument leaves its field
    	// null and valueType takes whatever is passed.
    	this.owner = null;
    	this.value = null;
    	this.parser = null;
    	this.valueType = FormatConstants.TriState._invalid_bool;
    	this.flag = false;

        this.owner = owner;
        this.value = value;
        this.parser = parser;
        this.valueType = valueType;
        this.flag =	flag;
    }

    public ExpressionNode(ExpressionNode src)
    {
    	this.owner = null;
    	this.value = null;
    	this.parser = null;
    	this.valueType = FormatConstants.TriState._invalid_bool;
    	this.flag = false;

        this.owner = src.owner;
        this.value = src.value;
        this.parser = src.parser;
        this.valueType = src.valueType;
        this.flag = src.flag;
    }
}

/*
 * Holds five doubles, two int counts, a double array and an ObjectVector, each stored and returned
 * through its own setter and getter, with no checks. No method links the counts to the array's
 * length or to the vector's size, so they can disagree. On deallocation the array is just dropped.
 * The vector held at that moment has its entries cleared and is then released, so this object
 * treats the vector it holds as its own.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

//-------------------------------------------------------------------------
class NumericValues extends RefCounted
{
	protected double valueA;
	protected double valueB;
	protected double valueC;
	protected double valueD;
	protected double valueE;
	/**
	 * Both counts start at 0 and are stored as given, with no range check.
	 */
	protected int countF;
	protected int countG; 
	/**
	 * The array passed to setDoubleArray is the same object getDoubleArray later returns, so a
	 * change made through either reference is seen through the other.
	 */
	protected double[] doubleArray;
	/**
	 * setHolder replaces the reference without touching the vector it held before, so only the
	 * vector held at deallocation is cleared and released.
	 */
	protected ObjectVector holder;
	
    //---------------------------------------------------------------------
    public NumericValues()
    {
		this.valueA = 0d;
		this.valueB = 0d;
		this.valueC = 0d;
		this.valueD = 0d;
		this.valueE = 0d;
		
		this.countF = 0;
		this.countG = 0;
		
		this.doubleArray = null;
		this.holder = null;
    }

    //---------------------------------------------------------------------
	public double getValueA() 
	{
		return valueA;
	}
	
    //---------------------------------------------------------------------
	public void setValueA(double value) 
	{
		this.valueA = value;
	}
	
    //---------------------------------------------------------------------
	public void setCountF(int value) 
	{
		this.countF = value;
	}

    //---------------------------------------------------------------------
	public void setHolder(ObjectVector value) 
	{
		this.holder = value;
	}
    //---------------------------------------------------------------------
	public void setDoubleArray(double[] value) 
	{
		this.doubleArray = value;
	}
    //---------------------------------------------------------------------
	public double getValueB() 
	{
		return valueB;
	}

    //---------------------------------------------------------------------
	public void setValueB(double value) 
	{
		this.valueB = value;
	}
	
    //---------------------------------------------------------------------
	public void setCountG(int value) 
	{
		this.countG = value;
	}
    //---------------------------------------------------------------------
	public void setValueC(double value) 
	{
		this.valueC = value;
	}

    //---------------------------------------------------------------------
	public double getValueC() 
	{
		return valueC;
	}

    //---------------------------------------------------------------------
	public void setValueD(double value) 
	{
		this.valueD = value;
	}

    //---------------------------------------------------------------------
	public double getValueD() 
	{
		return valueD;
	}
	
    //---------------------------------------------------------------------
	public void setValueE(double value) 
	{
		this.valueE = value;
	}

    //---------------------------------------------------------------------
	public double getValueE() 
	{
		return valueE;
	}

    //---------------------------------------------------------------------
	public int getCountF() 
	{
		return countF;
	}
    //---------------------------------------------------------------------
	public double[] getDoubleArray()
	{
		return doubleArray;
	}
    //---------------------------------------------------------------------
	public ObjectVector getHolder() 
	{
		return holder;
	}

    //---------------------------------------------------------------------
	@Override
	public void onDealloc() 
    {
		this.doubleArray = null;
		
		// The entries are cleared first, then the vector is released and the field set to null, so
		// a later pass finds nothing left to release.
		BinaryIo.clearAll(this.holder);
		
		if(this.holder != null)
		{
			this.holder.release();
			this.holder = null;
		}
    }
}

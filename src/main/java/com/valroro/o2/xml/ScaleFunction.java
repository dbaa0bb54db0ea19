package com.valroro.o2.xml;

/**
 * A DoubleTransform over the annuity terms: number of periods, payment (present value), future
 * value and whether payments fall at the start of each period.
 */
public class ScaleFunction extends DoubleTransform {
	public double periods = 0.0;
	public double payment = 0.0;
	public double futureValue = 0.0;
	public boolean paymentType = false;
}

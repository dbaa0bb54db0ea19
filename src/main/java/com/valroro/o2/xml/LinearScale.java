package com.valroro.o2.xml;

/** Scale function backed by the annuity present value formula. */
public class LinearScale extends ScaleFunction {
	@Override
	public double scale(double thisScale) {
		// The scale argument is passed as the rate, together with this object's periods, payment,
		// future value and payment type.
		return BinaryIo.presentValueAnnuity(thisScale, this.periods, this.payment,
											this.futureValue,
											this.paymentType);
	}
}

package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.ObjectList;

/**
 * Per-call state of the coupon functions (COUPDAYBS, COUPDAYS, COUPDAYSNC, ...): the settlement and
 * maturity dates, the number of coupons per year and the day-count basis, filled one argument at a
 * time.
 */
public class CouponState extends ChartObjectBase {
    public DateTime settlement = null;
    public DateTime maturity = null;
    public int frequency = 0;
    public int basis = 0;

    public CouponState(FormulaFunction function, ObjectList arguments) {
        super(function, arguments);
    }

    @Override
    public void onDealloc() {
        if (settlement != null) {
            settlement.release();
            settlement = null;
        }
        if (maturity != null) {
            maturity.release();
            maturity = null;
        }
    }
}

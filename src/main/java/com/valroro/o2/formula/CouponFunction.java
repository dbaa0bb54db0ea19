/*
 * Implements the coupon date functions COUPDAYBS, COUPDAYS, COUPDAYSNC, COUPNCD, COUPNUM and
 * COUPPCD, with one instance per function id. createNode makes a CouponState for each call.
 * evaluateNumber is called once per argument and validates and stores settlement, maturity,
 * frequency and basis in that state. When the last argument arrives without error, evaluateNumber
 * dispatches on functionCode to one of six calculation methods. Except for coupDays on bases other
 * than 1, each method steps back from maturity one coupon period at a time until it reaches the
 * coupon date on or before settlement, then derives a day count, a coupon count or a date serial.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.xml.BinaryIo;

public class CouponFunction extends FormulaFunction {
	/**
	 * Name and description are chosen by functionId. For an id other than the six handled here,
	 * the constructor returns before setName and setLocalName, so this class sets neither.
	 */
	public CouponFunction(FunctionId functionId) {
		super(FormulaConstants.FunctionGroup._fng_finantial, functionId, null, SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general, 3, 4, null);
		TextString tempStr = null;
		switch (functionId) {
		case _fn_coupdaybs:
			setName(new TextString("COUPDAYBS"));
			tempStr = new TextString("The COUPDAYBS() function returns the number of days from the beginning of the coupon period to the settlement date.");
			break;
		case _fn_coupdays:
			setName(new TextString("COUPDAYS"));
			tempStr = new TextString("The COUPDAYS() function returns the number of days in the coupon period that contains the settlement date.");
			break;
		case _fn_coupdaysnc:
			setName(new TextString("COUPDAYSNC"));
			tempStr = new TextString("The COUPDAYSNC() function returns the number of days from the settlement date to the next coupon date.");
			break;
		case _fn_coupncd:
			setName(new TextString("COUPNCD"));
			tempStr = new TextString("The COUPNCD() function returns a number that represents the next coupon date after the settlement date.");
			break;
		case _fn_coupnum:
			setName(new TextString("COUPNUM"));
			tempStr = new TextString("The COUPNUM() function returns the number of coupons payable between the settlement date and maturity date, rounded up to the nearest whole coupon.");
			break;
		case _fn_couppcd:
			setName(new TextString("COUPPCD"));
			tempStr = new TextString("The COUPPCD() function returns a number that represents the previous coupon date before the settlement date.");
			break;
		default:
			return;
		}
		setLocalName(tempStr);
	}
	@Override
	public FormulaFunction createBlank() {
		return new CouponFunction(functionCode);
	}
	@Override
	public ChartObjectBase createNode(CellAddress pos, ObjectList argument, int optionFlags) {
		CouponState tempState = new CouponState(this, argument);
		return tempState;
	}

	
	/**
	 * argIndex counts from 0, and the cast assumes instance came from createNode. Once errors
	 * holds an error, every later argument is ignored and no result is computed. A null argument
	 * is skipped entirely, including the final dispatch.
	 */
	@Override
	public void evaluateNumber(CellAddress pos, CellContent argument, DoubleHolder returnValue, int argIndex, int argCount, ChartObjectBase instance, ObjectVector settings, ErrorValue errors) {
		CouponState tempState = (CouponState) instance;
		if (argument != null && !errors.hasError()) {
			switch (argIndex) {
			case 0:
				tempState.settlement = CellCalculator.getDateValue(argument, pos, settings, errors);
				break;
			case 1:
				tempState.maturity = CellCalculator.getDateValue(argument, pos, settings, errors);
				if (!errors.hasError()) {
					// Both dates become whole serial day numbers, which drops any time of day.
					// Maturity must therefore fall at least one calendar day after settlement, and
					// an equal or earlier day gives an invalid-number error. Passing this check
					// also means the backward loops in the calculation methods run at least once.
					int settleDays = (int) BinaryIo.toSerialNumber(tempState.settlement, false);
					int matDays = (int) BinaryIo.toSerialNumber(tempState.maturity, false);
					if (matDays <= settleDays)
						errors.setInvalidNumber();
				}
				break;
			case 2:
			{
				// Frequency is accepted in [1,3) or [4,5) and then truncated, so only 1, 2 or 4 is
				// stored. For example, 2.9 becomes 2, while 3 and 0.5 are rejected with an
				// invalid-number error.
				double tempFrequency = argument.getNumericValue(pos, settings, errors);
				if (!errors.hasError())
					if ((tempFrequency >= 1.0 && tempFrequency < 3.0)
							|| (tempFrequency >= 4.0 && tempFrequency < 5.0))
							tempState.frequency = (int) tempFrequency;
					else
						errors.setInvalidNumber();
				break;
			}
			case 3:
			{
				// Basis must lie in [0,5) and is truncated to 0 through 4. For example, 1.7 gives
				// basis 1 and 5 is rejected.
				double tempBasis = argument.getNumericValue(pos, settings, errors);
				if (!errors.hasError())
					if (tempBasis >= 0.0 && tempBasis < 5.0)
							tempState.basis = (int) tempBasis;
					else
						errors.setInvalidNumber();
				break;
			}
			default:
				break;
			}
			// The computation runs only after the last supplied argument. With three arguments it
			// fires at argIndex 2, and basis keeps whatever value CouponState starts with.
			if (argIndex == argCount - 1 && !errors.hasError())
				switch (functionCode) {
				case _fn_coupdaybs:
					coupDaybs(returnValue, tempState, errors);
					break;
				case _fn_coupdays:
					coupDays(returnValue, tempState, errors);
					break;
				case _fn_coupdaysnc:
					coupDaysNc(returnValue, tempState, errors);
					break;
				case _fn_coupncd:
					coupNcd(returnValue, tempState, errors);
					break;
				case _fn_coupnum:
					coupNum(returnValue, tempState, errors);
					break;
				case _fn_couppcd:
					coupPcd(returnValue, tempState, errors);
					break;
				default:
					break;
				}
		}
	}

	// steps the given date back by one coupon period
	public void advanceDate(int frequency, IntHolder advanceYear, IntHolder advanceMonth) {
		// Frequency 1 steps back a whole year, 2 steps back six months, and any other value steps
		// back three months. A month that drops below zero wraps by adding 12 and borrows one
		// year: month 2 with frequency 2 becomes month 8 of the previous year. Only year and month
		// move; the caller handles the day.
		if (frequency == 1) {
			if (advanceYear == null)
				return;
			advanceYear.setValue(advanceYear.getValue() - 1);
		} else if (frequency == 2) {
			if (advanceMonth != null)
				advanceMonth.setValue(advanceMonth.getValue() - 6);
			if (advanceMonth.getValue() < 0) {
				if (advanceMonth != null)
					advanceMonth.setValue( advanceMonth.getValue() + 12);
				if (advanceYear == null)
					return;
				advanceYear.setValue(advanceYear.getValue() - 1);
			}
		} else {
			if (advanceMonth != null)
				advanceMonth.setValue(advanceMonth.getValue() - 3);
			if (advanceMonth.getValue() < 0) {
				if (advanceMonth != null)
					advanceMonth.setValue(advanceMonth.getValue() + 12);
				if (advanceYear == null)
					return;
				advanceYear.setValue(advanceYear.getValue() - 1);
			}
		}
	}
	public void coupDaybs(DoubleHolder returnValue, CouponState tempState, ErrorValue errors) {
		double tempResult = 0.0;
		DateTime matDate;
		IntHolder prevMaturityYear = new IntHolder(0);
		IntHolder maturityYear = new IntHolder(0);
		IntHolder prevMaturityMonth = new IntHolder(0);
		IntHolder maturityMonth = new IntHolder(0);
		IntHolder prevMaturityDay = new IntHolder(0);
		IntHolder maturityDay = new IntHolder(0);
		IntHolder prevMaturityHour = new IntHolder(0);
		IntHolder maturityHour = new IntHolder(0);
		IntHolder prevMaturityMinute = new IntHolder(0);
		IntHolder maturityMinute = new IntHolder(0);
		IntHolder prevMaturitySecond = new IntHolder(0);
		IntHolder maturitySecond = new IntHolder(0);
		// The settlement parts go into the prev holders and the maturity parts into the maturity
		// holders, and the loop below moves only the maturity holders.
		BinaryIo.extractDateParts(tempState.settlement, prevMaturityYear, prevMaturityMonth, prevMaturityDay, prevMaturityHour, prevMaturityMinute, prevMaturitySecond, true);
		BinaryIo.extractDateParts(tempState.maturity, maturityYear, maturityMonth, maturityDay, maturityHour, maturityMinute, maturitySecond, true);
		// Steps maturity back while it is still later than settlement, comparing year, then month,
		// then the maturity day capped to that month's length. An equal day stops the loop, so it
		// ends on the last coupon date on or before settlement. For example, settlement 2023/5/15
		// and maturity 2025/11/15 with frequency 2 pass through 2025/5, 2024/11, 2024/5 and
		// 2023/11, then stop at 2023/5/15.
		while (maturityYear.getValue() > prevMaturityYear.getValue() || maturityYear.getValue() == prevMaturityYear.getValue() && maturityMonth.getValue() > prevMaturityMonth.getValue() || maturityYear.getValue() == prevMaturityYear.getValue() && maturityMonth.getValue() == prevMaturityMonth.getValue() && Math.min(maturityDay.getValue(), BinaryIo.daysInMonth(maturityMonth.getValue(), maturityYear.getValue())) > prevMaturityDay.getValue()) {
			advanceDate(tempState.frequency, maturityYear, maturityMonth);
		}
		// The day is capped only after the loop, so every step aims at the maturity's own day
		// instead of carrying a shortened day forward. A maturity on day 31 that lands in a 30-day
		// month becomes day 30 here.
		if (BinaryIo.daysInMonth(maturityMonth.getValue(), maturityYear.getValue()) < maturityDay.getValue())
			maturityDay.setValue(BinaryIo.daysInMonth(maturityMonth.getValue(), maturityYear.getValue()));
		// The coupon date keeps the maturity's time of day.
		matDate = BinaryIo.makeDate(maturityYear.getValue(), maturityMonth.getValue(), maturityDay.getValue(), maturityHour.getValue(), maturityMinute.getValue(), maturitySecond.getValue(), false);
		// The span runs from that coupon date to settlement and is measured by
		// CellCalculator.yearFraction under the stored basis.
		tempResult = CellCalculator.yearFraction(matDate, tempState.settlement, tempState.basis, true);
		// Each DateTime built here is released once its value has been used.
		if (matDate != null) 
			matDate.release();
		// The result is written only when a holder is supplied.
		if (returnValue != null)
			returnValue.setValue(tempResult);
	}

	public void coupDays(DoubleHolder returnValue, CouponState tempState, ErrorValue errors) {
		double tempResult;
		// the actual/actual basis measures the real coupon period, the other bases use a fixed year length
		if (tempState.basis == 1) {
			DateTime startDate;
			DateTime endDate;
			IntHolder prevMaturityYear = new IntHolder(0);
			IntHolder nextMaturityYear = new IntHolder(0);
			IntHolder prevMaturityMonth = new IntHolder(0);
			IntHolder nextMaturityMonth = new IntHolder(0);
			IntHolder prevMaturityDay = new IntHolder(0);
			IntHolder maturityDay = new IntHolder(0);
			IntHolder prevMaturityHour = new IntHolder(0);
			IntHolder nextMaturityHour = new IntHolder(0);
			IntHolder prevMaturityMinute = new IntHolder(0);
			IntHolder nextMaturityMinute = new IntHolder(0);
			IntHolder prevMaturitySecond = new IntHolder(0);
			IntHolder nextMaturitySecond = new IntHolder(0);
			BinaryIo.extractDateParts(tempState.settlement, prevMaturityYear, prevMaturityMonth, prevMaturityDay, prevMaturityHour, prevMaturityMinute, prevMaturitySecond, true);
			BinaryIo.extractDateParts(tempState.maturity, nextMaturityYear, nextMaturityMonth, maturityDay, nextMaturityHour, nextMaturityMinute, nextMaturitySecond, true);
			// couponYear and couponMonth record the date before each step. After the loop they
			// hold the next coupon after settlement, while the next holders hold the coupon on or
			// before settlement.
			int couponYear = 0;
			int couponMonth = 0;
			while (nextMaturityYear.getValue() > prevMaturityYear.getValue() || nextMaturityYear.getValue() == prevMaturityYear.getValue() && nextMaturityMonth.getValue() > prevMaturityMonth.getValue() || nextMaturityYear.getValue() == prevMaturityYear.getValue() && nextMaturityMonth.getValue() == prevMaturityMonth.getValue() && Math.min(maturityDay.getValue(), BinaryIo.daysInMonth(nextMaturityMonth.getValue(), nextMaturityYear.getValue())) > prevMaturityDay.getValue()) {
				couponYear = nextMaturityYear.getValue();
				couponMonth = nextMaturityMonth.getValue();
				advanceDate(tempState.frequency, nextMaturityYear, nextMaturityMonth);
			}
			int originalDay = maturityDay.getValue();
			if (BinaryIo.daysInMonth(nextMaturityMonth.getValue(), nextMaturityYear.getValue()) < maturityDay.getValue())
				maturityDay.setValue(BinaryIo.daysInMonth(nextMaturityMonth.getValue(), nextMaturityYear.getValue()));
			// Each end of the period caps the maturity's original day to its own month. For
			// example, a day-31 maturity with coupons in a 30-day and a 31-day month gives day 30
			// at one end and day 31 at the other.
			int couponDay = BinaryIo.daysInMonth(couponMonth, couponYear) < originalDay ? BinaryIo.daysInMonth(couponMonth, couponYear) : originalDay;
			startDate = BinaryIo.makeDate(nextMaturityYear.getValue(), nextMaturityMonth.getValue(), maturityDay.getValue(), nextMaturityHour.getValue(), nextMaturityMinute.getValue(), nextMaturitySecond.getValue(), false);
			endDate = BinaryIo.makeDate(couponYear, couponMonth, couponDay, nextMaturityHour.getValue(), nextMaturityMinute.getValue(), nextMaturitySecond.getValue(), false);
			// Under basis 1, the period length comes from yearFraction between the previous and
			// the next coupon dates.
			tempResult = CellCalculator.yearFraction(startDate, endDate, tempState.basis, true);
			if (startDate != null)
				startDate.release();
			if (endDate != null)
				endDate.release();
		} else {
			// Other bases use a fixed period. Basis 3 gives 365/frequency, for example 91.25 for
			// frequency 4. The rest give 360/frequency, an integer division that is exact for the
			// stored frequencies 1, 2 and 4 (360, 180 and 90).
			tempResult = tempState.basis == 3 ? 365.0 / tempState.frequency : 360 / tempState.frequency;
		}
		if (returnValue != null)
			returnValue.setValue(tempResult);
	}
	
	public void coupDaysNc(DoubleHolder returnValue, CouponState tempState, ErrorValue errors) {
		double tempResult = 0.0;
		DateTime matDate;
		IntHolder prevMaturityYear = new IntHolder(0);
		IntHolder nextMaturityYear = new IntHolder(0);
		IntHolder prevMaturityMonth = new IntHolder(0);
		IntHolder nextMaturityMonth = new IntHolder(0);
		IntHolder maturityDay = new IntHolder(0);
		IntHolder prevMaturityDay = new IntHolder(0);
		IntHolder prevMaturityHour = new IntHolder(0);
		IntHolder prevMaturityMinute = new IntHolder(0);
		IntHolder prevMaturitySecond = new IntHolder(0);
		IntHolder nextMaturityHour = new IntHolder(0);
		IntHolder nextMaturityMinute = new IntHolder(0);
		IntHolder nextMaturitySecond = new IntHolder(0);
		BinaryIo.extractDateParts(tempState.settlement, prevMaturityYear, prevMaturityMonth, prevMaturityDay, prevMaturityHour, prevMaturityMinute, prevMaturitySecond, true);
		BinaryIo.extractDateParts(tempState.maturity, nextMaturityYear, nextMaturityMonth, maturityDay, nextMaturityHour, nextMaturityMinute, nextMaturitySecond, true);
		// This is the same backward walk as in coupDays; couponYear and couponMonth end on the
		// next coupon date after settlement.
		int couponYear = 0;
		int couponMonth = 0;
		while (nextMaturityYear.getValue() > prevMaturityYear.getValue() || nextMaturityYear.getValue() == prevMaturityYear.getValue() && nextMaturityMonth.getValue() > prevMaturityMonth.getValue() || nextMaturityYear.getValue() == prevMaturityYear.getValue() && nextMaturityMonth.getValue() == prevMaturityMonth.getValue() && Math.min(maturityDay.getValue(), BinaryIo.daysInMonth(nextMaturityMonth.getValue(), nextMaturityYear.getValue())) > prevMaturityDay.getValue()) {
			couponYear = nextMaturityYear.getValue();
			couponMonth = nextMaturityMonth.getValue();
			advanceDate(tempState.frequency, nextMaturityYear, nextMaturityMonth);
		}
		// Only the next coupon date is built here, with the maturity day capped to that month and
		// the maturity's time of day.
		if (BinaryIo.daysInMonth(couponMonth, couponYear) < maturityDay.getValue())
			maturityDay.setValue(BinaryIo.daysInMonth(couponMonth, couponYear));
		matDate = BinaryIo.makeDate(couponYear, couponMonth, maturityDay.getValue(), nextMaturityHour.getValue(), nextMaturityMinute.getValue(), nextMaturitySecond.getValue(), false);
		// The span is measured from settlement forward to the next coupon, the reverse order of
		// coupDaybs.
		tempResult = CellCalculator.yearFraction(tempState.settlement, matDate, tempState.basis, true);
		if (matDate != null) 
			matDate.release();
		if (returnValue != null)
			returnValue.setValue(tempResult);
	}
	
	
	public void coupNcd(DoubleHolder returnValue, CouponState tempState, ErrorValue errors) {
		double tempResult = 0.0;
		DateTime epoch;
		DateTime matDate;
		IntHolder prevMaturityYear = new IntHolder(0);
		IntHolder nextMaturityYear = new IntHolder(0);
		IntHolder prevMaturityMonth = new IntHolder(0);
		IntHolder nextMaturityMonth = new IntHolder(0);
		IntHolder maturityDay = new IntHolder(0);
		IntHolder prevMaturityDay = new IntHolder(0);
		IntHolder prevMaturityHour = new IntHolder(0);
		IntHolder prevMaturityMinute = new IntHolder(0);
		IntHolder prevMaturitySecond = new IntHolder(0);
		IntHolder nextMaturityHour = new IntHolder(0);
		IntHolder nextMaturityMinute = new IntHolder(0);
		IntHolder nextMaturitySecond = new IntHolder(0);
		BinaryIo.extractDateParts(tempState.settlement, prevMaturityYear, prevMaturityMonth, prevMaturityDay, prevMaturityHour, prevMaturityMinute, prevMaturitySecond, true);
		BinaryIo.extractDateParts(tempState.maturity, nextMaturityYear, nextMaturityMonth, maturityDay, nextMaturityHour, nextMaturityMinute, nextMaturitySecond, true);
		// As in coupDaysNc, the walk leaves the next coupon after settlement in couponYear and
		// couponMonth.
		int couponYear = 0;
		int couponMonth = 0;
		while (nextMaturityYear.getValue() > prevMaturityYear.getValue() || nextMaturityYear.getValue() == prevMaturityYear.getValue() && nextMaturityMonth.getValue() > prevMaturityMonth.getValue() || nextMaturityYear.getValue() == prevMaturityYear.getValue() && nextMaturityMonth.getValue() == prevMaturityMonth.getValue() && Math.min(maturityDay.getValue(), BinaryIo.daysInMonth(nextMaturityMonth.getValue(), nextMaturityYear.getValue())) > prevMaturityDay.getValue()) {
			couponYear = nextMaturityYear.getValue();
			couponMonth = nextMaturityMonth.getValue();
			advanceDate(tempState.frequency, nextMaturityYear, nextMaturityMonth);
		}
		if (BinaryIo.daysInMonth(couponMonth, couponYear) < maturityDay.getValue())
			maturityDay.setValue(BinaryIo.daysInMonth(couponMonth, couponYear));
		// The result is not a span but a date serial: the day count between the coupon date and
		// the fixed base date built here.
		epoch = BinaryIo.makeDate(1899, 12, 30, 0, 0, 0, false);
		matDate = BinaryIo.makeDate(couponYear, couponMonth, maturityDay.getValue(), nextMaturityHour.getValue(), nextMaturityMinute.getValue(), nextMaturitySecond.getValue(), false);
		tempResult = BinaryIo.daysBetween(matDate, epoch);
		if (matDate != null) 
			matDate.release();
		if (epoch != null)
			epoch.release();
		if (returnValue != null)
			returnValue.setValue(tempResult);
	}
	public void coupNum(DoubleHolder returnValue, CouponState tempState, ErrorValue errors) {
		double tempResult = 0.0;
		IntHolder prevMaturityYear = new IntHolder(0);
		IntHolder nextMaturityYear = new IntHolder(0);
		IntHolder prevMaturityMonth = new IntHolder(0);
		IntHolder nextMaturityMonth = new IntHolder(0);
		IntHolder maturityDay = new IntHolder(0);
		IntHolder prevMaturityDay = new IntHolder(0);
		IntHolder prevMaturityHour = new IntHolder(0);
		IntHolder prevMaturityMinute = new IntHolder(0);
		IntHolder prevMaturitySecond = new IntHolder(0);
		IntHolder nextMaturityHour = new IntHolder(0);
		IntHolder nextMaturityMinute = new IntHolder(0);
		IntHolder nextMaturitySecond = new IntHolder(0);
		BinaryIo.extractDateParts(tempState.settlement, prevMaturityYear, prevMaturityMonth, prevMaturityDay, prevMaturityHour, prevMaturityMinute, prevMaturitySecond, true);
		BinaryIo.extractDateParts(tempState.maturity, nextMaturityYear, nextMaturityMonth, maturityDay, nextMaturityHour, nextMaturityMinute, nextMaturitySecond, true);
		// Each step back counts one coupon dated after settlement, up to and including maturity.
		// The semiannual example from 2023/5/15 to 2025/11/15 steps five times, for coupons
		// 2025/11, 2025/5, 2024/11, 2024/5 and 2023/11. No day capping or date building is needed
		// because only the count is used.
		while (nextMaturityYear.getValue() > prevMaturityYear.getValue() || nextMaturityYear.getValue() == prevMaturityYear.getValue() && nextMaturityMonth.getValue() > prevMaturityMonth.getValue() || nextMaturityYear.getValue() == prevMaturityYear.getValue() && nextMaturityMonth.getValue() == prevMaturityMonth.getValue() && Math.min(maturityDay.getValue(), BinaryIo.daysInMonth(nextMaturityMonth.getValue(), nextMaturityYear.getValue())) > prevMaturityDay.getValue()) {
			advanceDate(tempState.frequency, nextMaturityYear, nextMaturityMonth);
			tempResult += 1.0;
		}
		if (returnValue != null)
			returnValue.setValue(tempResult);
	}
	public void coupPcd(DoubleHolder returnValue, CouponState tempState, ErrorValue errors) {
		double tempResult = 0.0;
		DateTime epoch;
		DateTime matDate;
		IntHolder prevMaturityYear = new IntHolder(0);
		IntHolder nextMaturityYear = new IntHolder(0);
		IntHolder prevMaturityMonth = new IntHolder(0);
		IntHolder nextMaturityMonth = new IntHolder(0);
		IntHolder maturityDay = new IntHolder(0);
		IntHolder prevMaturityDay = new IntHolder(0);
		IntHolder prevMaturityHour = new IntHolder(0);
		IntHolder prevMaturityMinute = new IntHolder(0);
		IntHolder prevMaturitySecond = new IntHolder(0);
		IntHolder nextMaturityHour = new IntHolder(0);
		IntHolder nextMaturityMinute = new IntHolder(0);
		IntHolder nextMaturitySecond = new IntHolder(0);
		BinaryIo.extractDateParts(tempState.settlement, prevMaturityYear, prevMaturityMonth, prevMaturityDay, prevMaturityHour, prevMaturityMinute, prevMaturitySecond, true);
		BinaryIo.extractDateParts(tempState.maturity, nextMaturityYear, nextMaturityMonth, maturityDay, nextMaturityHour, nextMaturityMinute, nextMaturitySecond, true);
		// The walk leaves couponYear and couponMonth on the next coupon after settlement.
		int couponYear = 0;
		int couponMonth = 0;
		while (nextMaturityYear.getValue() > prevMaturityYear.getValue() || nextMaturityYear.getValue() == prevMaturityYear.getValue() && nextMaturityMonth.getValue() > prevMaturityMonth.getValue() || nextMaturityYear.getValue() == prevMaturityYear.getValue() && nextMaturityMonth.getValue() == prevMaturityMonth.getValue() && Math.min(maturityDay.getValue(), BinaryIo.daysInMonth(nextMaturityMonth.getValue(), nextMaturityYear.getValue())) > prevMaturityDay.getValue()) {
			couponYear = nextMaturityYear.getValue();
			couponMonth = nextMaturityMonth.getValue();
			advanceDate(tempState.frequency, nextMaturityYear, nextMaturityMonth);
		}
		// Steps that next coupon back one period with the same arithmetic as advanceDate, landing
		// on the coupon on or before settlement. For example, 2023/11 with frequency 2 gives
		// 2023/5.
		if (tempState.frequency == 1) {
			couponYear--;
		} else if (tempState.frequency == 2) {
			couponMonth -= 6;
			if (couponMonth < 0) {
				couponMonth += 12;
				couponYear--;
			}
		} else {
			couponMonth -= 3;
			if (couponMonth < 0) {
				couponMonth += 12;
				couponYear--;
			}
		}
		// The maturity day is capped to the resulting month before the date is built. The date is
		// returned as a serial counted from the same base date as in coupNcd.
		if (BinaryIo.daysInMonth(couponMonth, couponYear) < maturityDay.getValue())
			maturityDay.setValue(BinaryIo.daysInMonth(couponMonth, couponYear));
		epoch = BinaryIo.makeDate(1899, 12, 30, 0, 0, 0, false);
		matDate = BinaryIo.makeDate(couponYear, couponMonth, maturityDay.getValue(), nextMaturityHour.getValue(), nextMaturityMinute.getValue(), nextMaturitySecond.getValue(), false);
		tempResult = BinaryIo.daysBetween(matDate, epoch);
		if (matDate != null) 
			matDate.release();
		if (epoch != null)
			epoch.release();
		if (returnValue != null)
			returnValue.setValue(tempResult);
	}
}

/*
 * Decides whether a cell matches a formula rule by evaluating the rule's parsed result against a
 * cell reference; only a true boolean counts as a match. The reference is built on the first call,
 * offset by the top-left corner of the rule's ranges. Later calls reuse it and change only its
 * start coordinates, until onDealloc releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;

class FormulaEvaluator extends CellEvaluatorBase
{
	protected CellAddress cellRef = null;
	protected int offsetX = 0;
	protected int offsetY = 0;

	@Override
	public boolean test(CellGrid region, int row, int col)
	{
		FormulaRule r = (FormulaRule)getRule();
		ObjectVector ranges = r.getFormula();

		boolean retval = false;

		//	Initialize for a new call
		if (cellRef == null)
		{
			// Null entries are skipped, and with no ranges both offsets stay 0.
			boolean have_first = false;

			//	Find minimum left corner
			for (int i = 0, rt_len = BinaryIo.countOf(ranges); i < rt_len; ++i)
			{
		CellRange2 tmp = (CellRange2)BinaryIo.elementAt(ranges, i);

		if (tmp != null)
		{
			if (!have_first)
			{
				// The offsets become the smallest left and top across all ranges; ranges at (3,5)
				// and (2,7) give offsetX 2 and offsetY 5.
				offsetX = tmp.getLeft();
				offsetY = tmp.getTop();

				have_first = true;
			}
			else
			{
				int cur_l = tmp.getLeft();
				int cur_t = tmp.getTop();

				if (offsetX > cur_l)
				{
					offsetX = cur_l;
				}

				if (offsetY > cur_t)
				{
					offsetY = cur_t;
				}
			}
		}
			}

			cellRef = new CellAddress(region, row - offsetX, col - offsetY
				,offsetX, offsetY);
		}
		else
		{
			//	Switch active coordinates only
			cellRef.startRow = row - offsetX;
			cellRef.startCol = col - offsetY;
		}

		//
		//	Find the result (nested)
		//
		CellContent result = r.getResult();
		if (result != null)
		{
			// The result is reset before every evaluation, so each call starts from the same
			// parsed state.
			result.reset();

			CachedResult res = result.evaluateReference(cellRef,
			ranges, (ParseOptions)null);
			CellContent parsed = CellCalculator.resolveSingleValue(res,
			cellRef);

			// Any result that is not a boolean, including null, leaves the answer false.
			if (parsed instanceof BoolContent)
			{
				retval = ((BoolContent)(parsed)).getValue();
			}

			if (res != null)
			{
				res.release();
			}
		}

		return retval;
	}

	public FormulaEvaluator(FormulaRule base_obj)
	{
		super(base_obj);

		cellRef = null;
		offsetX = 0;
		offsetY = 0;
	}

	@Override
	public void onDealloc()
	{
		if (cellRef != null)
		{
			cellRef.release();
			cellRef = null;
		}
	}
}

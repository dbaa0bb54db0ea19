package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.xml.BinaryIo;

public class BesselFunction  extends  FormulaFunction {
	
	/**
	 * The function code chooses the display name and description; a code outside the four Bessel
	 * cases leaves both unset.
	 */
	public BesselFunction(FunctionId fn) { 
		super(FunctionGroup._fng_engineering,fn,null,CellType._ct_number,com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_general,2, 2,  null);
		
		switch (fn)	{
			case _fn_besseli:
				this.setName(new TextString("BESSELI"));
				this.setLocalName(new TextString("The BESSELI() function returns the Bessel function In(x), which is equivalent to the Bessel functions evaluated for purely imaginary arguments."));
				break;
			case _fn_besselj:
				this.setName(new TextString("BESSELJ"));
				this.setLocalName(new TextString("The BESSELJ() function returns the Bessel function Jn(x)."));
				break;
			case _fn_besselk:
				this.setName(new TextString("BESSELK"));
				this.setLocalName(new TextString("The BESSELK() function returns the modified Bessel function Kn(x), which is equivalent to the Bessel functions evaluated for purely imaginary arguments."));
				break;
			case _fn_bessely:
				this.setName(new TextString("BESSELY"));
				this.setLocalName(new TextString("The BESSELY() function returns the Bessel function Yn(x), which is also called the Weber function or the Neumann function."));
				break;
			default:
		}
		this.dirty = true;
	}
	
	
	/**
	 * Both branches depend only on |x| (the small branch squares x/3.75), so I0 is even:
	 * besselI0(-2) equals besselI0(2).
	 */
	public double besselI0(double x) {
		double result;
		double absX =		MathUtil.abs(x);

		// Below 3.75 a polynomial in (x/3.75) squared is used; at and above it the growth is
		// factored out as exp(|x|)/sqrt(|x|) times a polynomial in 3.75/|x|.
		if(absX<3.75) {
		  double y=x/3.75;
		  y = y * y;

		   result=1.0+y*(3.5156229+y*(3.0899424+y*(1.2067492
		  	+y*(0.2659732+y*(0.0360768+y*0.0045813)))));
		} else {
		  double y=3.75/absX;
		   result=(MathUtil.exp(absX)/MathUtil.sqrt(absX))*(0.39894228+y*(0.01328592
			+y*(0.00225319+y*(-0.00157565+y*(0.00916281
			+y*(-0.02057706+y*(0.02635537+y*(-0.01647633
			+y*0.00392377))))))));
		}

		return  result;
	}

	/**
	 * Orders 0 and 1 use the direct approximations; higher orders run a downward recurrence from a
	 * large starting index with arbitrary seed values and rescale the result against besselI0(x).
	 */
	public double besselI(int n, double x) {

		double result;

		if(n==0) {
		   result=besselI0(x);
		} else if(n==1){
	   		result=besselI1(x);
		} else {
		  result = 0.0;

		  // At x == 0 every order above 1 stays 0.0.
		  if(x!=0.0) {
			double toy=2.0/MathUtil.abs(x);

			double by=1.0;
			double bym=0.0;
			double byr=0.0;

			// Starting index for the downward recurrence; for n = 2, sqrt(80) truncates to 8, so m
			// = 2 * (2 + 8) = 20.
			int m=2*( n+(int)MathUtil.sqrt(n*40.0) );

			// Each step makes the next lower order from the two above it: bys = bym + j * (2/|x|)
			// * by; after the loop by holds the unscaled order 0 value.
			for(int j=m;j>0;j--) {
			  double bys=bym+(double)j*toy*by;

				// rescale to avoid overflow
				if(MathUtil.abs(bys)>1.0E10) {
				  // byr is scaled along with by and bys, so the ratio byr/by used at the end is
				  // unchanged.
				  byr=byr*1.0E-10;
				  bys=bys*1.0E-10;
				  by=by*1.0E-10;
				}

				bym=by;
			  by=bys;

				// When the loop passes j == n, bym holds the unscaled order n value, which is kept
				// in byr.
				if(j==n) { byr=bym; }
			}

		   // Dividing by the unscaled order 0 value and multiplying by the true I0 removes the
		   // arbitrary seed scale.
		   result=byr*(besselI0(x)/by);

			// In is odd in x for odd n, so the magnitude computed from |x| takes the sign of x.
			if(x<0.0 && n%2==1) {
				return  -result; // the case of n odd
			}
		  }
		}

		return  result;
	}

	

	/**
	 * Sets an invalid-number error on x <= 0, where Kn is singular or undefined. Higher orders come from upward
	 * recurrence starting at K0 and K1.
	 */
	public double besselK(int n, double x, ErrorValue errorCode)
	{
		double result;
		if(x<=0.0) {
		  errorCode.setInvalidNumber();
		  result = 0.0;
		} else if(n==0){
		   result=besselK0(x);
		} else if(n==1){
		   result=besselK1(x);
		} else { // do the full recurrence process for higher orders of Kn
		  double tox=2.0/x;
		  double bkm=besselK0(x);
		  double bk =besselK1(x);
		  double bkp=0.0;

		  // Upward recurrence K(j+1) = K(j-1) + (2j/x) K(j); for n = 2 the loop runs once with j =
		  // 1, giving K0 + (2/x) K1.
		  for( int j=1;j<n;j++) {
			 bkp=bkm+j*tox*bk;
			 bkm=bk;
			 bk=bkp;
		  }
		  result=bk;
		}
	
		return  result;
	}
	
	
	/**
	 * Returns 0.0 for an unlisted function code; failures are reported only through the passed
	 * ErrorValue, which the caller checks after the call.
	 */
	public double compute(FunctionId functionCode, double x, int n, ErrorValue errors)
	{
		double value =0.0;
		
		switch (functionCode) {
			case _fn_besseli:
				value = besselI(n,x);
				break;
			case _fn_besselj:
				if(0==n)
				{
					value = MathUtil.besselJ0(x);
				}
				else if (1 == n)
				{
					value = MathUtil.besselJ1(x);
				}
				else
				{
					value = MathUtil.besselJn(n,x);
				}
				break;
			case _fn_besselk:
				value = besselK(n, x, errors);
				break;
			case _fn_bessely:
				// x equal to zero sets an invalid-number error and value stays 0.0.
				if(0==x)
				{
					errors.setInvalidNumber();
				}
				else
				{
					if(0==n)
					{
						value = MathUtil.besselY0(x);
						
					}
					else if (1 == n)
					{
						value = MathUtil.besselY1(x);
					}
					else
					{
						value = MathUtil.besselYn(n,x);
					}
				}
				break;
			default:
				break;
		}
		
		return value;
	}
	
	
	/**
	 * The copy gets the same function code, so the constructor sets the same name and description
	 * again.
	 */
	@Override
	public FormulaFunction createBlank(){
		FormulaFunction newInstance = new BesselFunction(this.functionCode);
		return newInstance;
	}
	
	
	/**
	 * Evaluates the two arguments, x first and the order second, and leaves either a number or an
	 * error in cachedResult.
	 */
	@Override
	public void onStart(CellAddress referenceCell, ObjectList parameters, ObjectVector maps)	{
		ErrorValue errors             = new ErrorValue();
		// The value type starts as an error and becomes a number only once compute succeeds.
		this.valueType = CellType._ct_error_value;
		ErrorCode errorCode = ErrorCode._wse_invalid_value;

		CellContent value1 =  (CellContent)BinaryIo.itemAt(parameters, 0);
		CellContent value2 =  (CellContent)BinaryIo.itemAt(parameters, 1);
		
		// A multi-cell range in either argument skips evaluation, leaving the invalid-value error.
		if (!CellCalculator.isMultiCellRange(value1,referenceCell) && !CellCalculator.isMultiCellRange(value2,referenceCell))	{
		    CellContent single1 = CellCalculator.resolveSingleValue(value1, referenceCell);
			CellContent single2 = CellCalculator.resolveSingleValue(value2, referenceCell);
			CellType cellType1 = CellCalculator.expressionType(single1, referenceCell, maps);
			CellType cellType2 =  CellCalculator.expressionType(single2, referenceCell, maps);

			// Text is accepted only when it converts to a number; logical values are rejected in
			// either position.
			if((cellType1!=	CellType._ct_text || CellCalculator.canConvertToNumber(single1, referenceCell, true, maps, errors)) &&
				(cellType2 != 	CellType._ct_text || CellCalculator.canConvertToNumber(single2, referenceCell, true, maps, errors)) &&
				cellType1 != 	CellType._ct_logical &&
				cellType2 != 	CellType._ct_logical)
			{
				double n1 = CellCalculator.getNumericValue(single1, referenceCell, maps, errors);
				double n2  = CellCalculator.getNumericValue(single2, referenceCell, maps, errors);

				// The order is checked before truncation, so -0.5 is rejected even though it would
				// truncate to 0, while 2.9 is passed as order 2.
				if(n2<0) {
					errorCode = ErrorCode._wse_invalid_number;
				} else {
					double result = this.compute(functionCode, n1, (int)n2, errors);

					// errors also collects failures from the numeric conversions above, not only
					// from compute.
					if(!errors.hasError( )) {
						this.valueType = CellType._ct_number;
						this.cachedResult = new NumberContent(null,result,false);
					} else {
						errorCode = ErrorCode._wse_invalid_number;
					}
				}
			}	
		}	
		// An ErrorContent is made only when nothing has been cached, carrying invalid value unless
		// a check above changed errorCode.
		if(null==this.cachedResult)	{
			this.cachedResult = new ErrorContent(null,errorCode);
		}
	
    	errors.release();
	}
	
	
	/**
	 * Same two branches as besselI0; the result is built from |x| and given the sign of x, so I1
	 * is odd.
	 */
	public double besselI1(double x) {
		double result;
		double absX =		MathUtil.abs(x);
		
		if(absX<3.75) {
		  double y=x/3.75;
		  y = y * y;

		   result=absX*(0.5+y*(0.87890594+y*(0.51498869+y*(0.15084934
		  	+y*(0.02658733+y*(0.00301532+y*0.00032411))))));
		} else {
		  double y=3.75/absX;

		   // The large-argument polynomial is evaluated in two stages, the inner part first, then
		   // nested into the outer one.
		   result=0.02282967+y*(-0.02895312+y*(0.01787654
		  	-y*0.00420059));

		   result=0.39894228+y*(-0.03988024+y*(-0.00362018
		  	+y*(0.00163801+y*(-0.01031555+y*result))));

		   result*=(MathUtil.exp(absX)/MathUtil.sqrt(absX));
		}

		return  x < 0.0 ? -result : result;
	}

	/**
	 * The small branch uses log(x/2), so x must be positive; besselK checks this before calling.
	 * Above 2 the decaying factor exp(-x)/sqrt(x) multiplies a polynomial in 2/x.
	 */
	public double besselK0(double x) {
		double result;

		if(x<=2.0) {
		   double y=(x*x)/4.0;

		   result=(-MathUtil.log(x/2.0)*besselI0(x))+(-0.57721566+y*(0.42278420
			+y*(0.23069756+y*(0.03488590+y*(0.00262698
			+y*(0.00010750+y*0.00000740))))));
		} else {
		  double y=2.0/x;

		  result=(MathUtil.exp(-x)/MathUtil.sqrt(x))*(1.25331414+y*(-0.07832358
			+y*(0.02189568+y*(-0.01062446+y*(0.00587872
			+y*(-0.00251540+y*0.00053208))))));
		}

		return result;
	}


	/**
	 * Same split at 2 as besselK0; the small branch combines log(x/2) times besselI1(x) with a 1/x
	 * term, so x must be positive here as well.
	 */
	public double besselK1(double x){
		double result;

		if(x<=2.0) {
		  double y=(x*x)/4.0;

		  result=(MathUtil.log(x/2.0)*besselI1(x))+(1.0/x)*(1.0+y*(0.15443144
			+y*(-0.67278579+y*(-0.18156897+y*(-0.01919402
			+y*(-0.00110404+y*-0.00004686))))));
		} else {
		  double y=2.0/x;
		   result=(MathUtil.exp(-x)/MathUtil.sqrt(x))*(1.25331414+y*(0.23498619
			+y*(-0.03655620+y*(0.01504268+y*(-0.00780353
			+y*(0.00325614+y*-0.00068245))))));
		}

		return result;
	}
}

/*
 * Builds reference-counted GrammarRule trees that recognise dates and times. dateGrammar and
 * timeGrammar assemble fixed numeric forms from digit ranges, literal separators and nested rules,
 * while systemDateGrammar derives its two alternatives from the short and long patterns BinaryIo
 * reports, expanding each through addPattern. Sub-rules such as DAY, MONTH, YEAR_4 and HOUR are
 * built once and added to several alternatives, so each builder releases its local references only
 * after every addElement that uses them. Separators, the dash character and month and day names
 * are read from BinaryIo while a builder runs. atEnd is a separate lookahead helper for an
 * InputCursor.
 */
package com.valroro.o2.xml;

import com.valroro.collect.TextString;

public class DateGrammars extends com.valroro.collect.RefCounted
{
	/**
	 * SYSTEM_DATE offers two alternatives, one list filled from the short pattern and one from the
	 * long pattern, and carries the SystemDateFormat formatter.
	 */
	public static GrammarRule systemDateGrammar()
	{
		GrammarRule rule = new GrammarRule( new TextString("SYSTEM_DATE"), FormatConstants.BnfKind._bnf_alternatives,true);
		rule.setFormatter( new SystemDateFormat() );

		GrammarRule child0 = new GrammarRule( new TextString("SYSTEM_DATE_SHORT_CONST"), FormatConstants.BnfKind._bnf_list,false);
		GrammarRule child1 = new GrammarRule( new TextString("SYSTEM_DATE_LONG_CONST"), FormatConstants.BnfKind._bnf_list,false);

		rule.addElement( child0, FormatConstants.BnfRepetition._bnf_one, true, true );
		rule.addElement( child1, FormatConstants.BnfRepetition._bnf_one, true, true );

		// Get the default short date format
		TextString pattern1 = BinaryIo.getDefaultValue();

		// Get the default long date format
		TextString pattern2 = BinaryIo.getLongDateFormat();

		// Add default short date formats
		addPattern( pattern1, child0 );

		// Add default long date formats
		addPattern( pattern2, child1 );

		// The local references are dropped only after addPattern has finished filling both
		// children.
		child0.release();
		child1.release();

		return rule;
	}

	/**
	 * DATE offers day-month-year, four-digit-year-month-day and day-month, each joined by
	 * BinaryIo.dateSeparator. When a dash character is set, dash-joined copies are added, and when
	 * needTime is true, a lone year and a lone day are added.
	 */
	public static GrammarRule dateGrammar(boolean needTime)
	{
		GrammarRule rule = new GrammarRule( new TextString("DATE"), FormatConstants.BnfKind._bnf_alternatives,true);
		GrammarRule dmy1 = new GrammarRule( new TextString("DATE_DMY_1_CONST"), FormatConstants.BnfKind._bnf_list,false);
		GrammarRule ydm1 = new GrammarRule( new TextString("DATE_YDM_1_CONST"), FormatConstants.BnfKind._bnf_list,false);
		GrammarRule dm1 = new GrammarRule( new TextString("DATE_DM_1_CONST"), FormatConstants.BnfKind._bnf_list,false);
		// DAY, MONTH and the YEAR family are created once and shared by every alternative below,
		// including those added inside the two conditional blocks.
		GrammarRule day = new GrammarRule(new TextString("DAY"), FormatConstants.BnfKind._bnf_list,false);
		GrammarRule day1 = new GrammarRule(new TextString("DAY_1"), FormatConstants.BnfKind._bnf_single,false);
		GrammarRule month = new GrammarRule(new TextString("MONTH"), FormatConstants.BnfKind._bnf_list,false);
		GrammarRule month1 = new GrammarRule(new TextString("MONTH_1"), FormatConstants.BnfKind._bnf_single,false);
		GrammarRule year = new GrammarRule(new TextString("YEAR"), FormatConstants.BnfKind._bnf_alternatives,false);
		GrammarRule year4 = new GrammarRule(new TextString("YEAR_4"), FormatConstants.BnfKind._bnf_list,false);
		GrammarRule year2 = new GrammarRule(new TextString("YEAR_2"), FormatConstants.BnfKind._bnf_list,false);
		GrammarRule year1 = new GrammarRule(new TextString("YEAR_1"), FormatConstants.BnfKind._bnf_list,false);

		rule.addElement( dmy1, FormatConstants.BnfRepetition._bnf_one, true, true );
		rule.addElement( ydm1, FormatConstants.BnfRepetition._bnf_one, true, true );
		rule.addElement( dm1, FormatConstants.BnfRepetition._bnf_one, true, true );
		rule.setFormatter( new DateFunction() );

		dmy1.addElement( day, FormatConstants.BnfRepetition._bnf_one, true, true );
		dmy1.addChar( BinaryIo.dateSeparator, true );
		dmy1.addElement( month, FormatConstants.BnfRepetition._bnf_one, true, true );
		dmy1.addChar( BinaryIo.dateSeparator, true );
		dmy1.addElement( year, FormatConstants.BnfRepetition._bnf_one, true, true );

		// This form reads a four-digit year first, then month and day, so a one- or two-digit
		// leading number cannot start it.
		ydm1.addElement( year4, FormatConstants.BnfRepetition._bnf_one, true, true );
		ydm1.addChar( BinaryIo.dateSeparator, true );
		ydm1.addElement( month, FormatConstants.BnfRepetition._bnf_one, true, true );
		ydm1.addChar( BinaryIo.dateSeparator, true );
		ydm1.addElement( day, FormatConstants.BnfRepetition._bnf_one, true, true );

		dm1.addElement( day, FormatConstants.BnfRepetition._bnf_one, true, true );
		dm1.addChar( BinaryIo.dateSeparator, true );
		dm1.addElement( month, FormatConstants.BnfRepetition._bnf_one, true, true );

		// DAY is one digit followed by an optional DAY_1 digit, so it takes 1 or 2 digits; MONTH
		// is built the same way. Only the first range of each rule passes true as the third
		// argument.
		day.addCharRange('0','9',true);
		day.addElement( day1, FormatConstants.BnfRepetition._bnf_zero_or_one, true, true );
		day1.addCharRange('0','9',false);
		month.addCharRange('0','9',true);
		month.addElement( month1, FormatConstants.BnfRepetition._bnf_zero_or_one, true, true );
		month1.addCharRange('0','9',false);
		// YEAR lists its alternatives longest first: four digits, then two, then one.
		year.addElement( year4, FormatConstants.BnfRepetition._bnf_one, true, true );
		year.addElement( year2, FormatConstants.BnfRepetition._bnf_one, true, true );
		year.addElement( year1, FormatConstants.BnfRepetition._bnf_one, true, true );
		year4.addCharRange('0','9',true);
		year4.addCharRange('0','9',false);
		year4.addCharRange('0','9',false);
		year4.addCharRange('0','9',false);
		year2.addCharRange('0','9',true);
		year2.addCharRange('0','9',false);
		year1.addCharRange('0','9',true);

		// Always add date dash choices if a dash is specified
		if (BinaryIo.dashChar != (char)0)
		{
			// The three dash forms mirror dmy1, ydm1 and dm1 exactly, reusing the same DAY, MONTH,
			// YEAR and YEAR_4 rules with dashChar as the separator; a zero dashChar leaves them
			// out.
			GrammarRule dmy2 = new GrammarRule( new TextString("DATE_DMY_2_CONST"), FormatConstants.BnfKind._bnf_list,false);
			GrammarRule ydm2 = new GrammarRule( new TextString("DATE_YDM_2_CONST"), FormatConstants.BnfKind._bnf_list,false);
			GrammarRule dm2 = new GrammarRule( new TextString("DATE_DM_2_CONST"), FormatConstants.BnfKind._bnf_list,false);

			rule.addElement( dmy2, FormatConstants.BnfRepetition._bnf_one, true, true );
			rule.addElement( ydm2, FormatConstants.BnfRepetition._bnf_one, true, true );
			rule.addElement( dm2, FormatConstants.BnfRepetition._bnf_one, true, true );

			dmy2.addElement( day, FormatConstants.BnfRepetition._bnf_one, true, true );
			dmy2.addChar( BinaryIo.dashChar , true);
			dmy2.addElement( month, FormatConstants.BnfRepetition._bnf_one, true, true );
			dmy2.addChar( BinaryIo.dashChar , true);
			dmy2.addElement( year, FormatConstants.BnfRepetition._bnf_one, true, true );

			ydm2.addElement( year4, FormatConstants.BnfRepetition._bnf_one, true, true );
			ydm2.addChar( BinaryIo.dashChar , true);
			ydm2.addElement( month, FormatConstants.BnfRepetition._bnf_one, true, true );
			ydm2.addChar( BinaryIo.dashChar , true);
			ydm2.addElement( day, FormatConstants.BnfRepetition._bnf_one, true, true );

			dm2.addElement( day, FormatConstants.BnfRepetition._bnf_one, true, true );
			dm2.addChar( BinaryIo.dashChar , true);
			dm2.addElement( month, FormatConstants.BnfRepetition._bnf_one, true, true );

			dmy2.release();
			ydm2.release();
			dm2.release();
		}

		// Allow a lone year or a lone day
		if( needTime )
		{
			// The lone year uses YEAR_4 only, so a lone one- or two-digit number can match only
			// the day form.
			GrammarRule yearConst = new GrammarRule( new TextString("DATE_Y_CONST"), FormatConstants.BnfKind._bnf_list,false);
			GrammarRule dayConst = new GrammarRule( new TextString("DATE_D_CONST"), FormatConstants.BnfKind._bnf_list,false);

			rule.addElement( yearConst, FormatConstants.BnfRepetition._bnf_one, true, true );
			rule.addElement( dayConst, FormatConstants.BnfRepetition._bnf_one, true, true );

			yearConst.addElement( year4, FormatConstants.BnfRepetition._bnf_one, true, true );
			dayConst.addElement( day, FormatConstants.BnfRepetition._bnf_one, true, true );

			yearConst.release();
			dayConst.release();
		}

		// These releases must follow both conditional blocks, which still add day, month, year and
		// year4 to new alternatives.
		dmy1.release();
		ydm1.release();
		dm1.release();
		day.release();
		day1.release();
		month.release();
		month1.release();
		year.release();
		year4.release();
		year2.release();
		year1.release();
		return rule;
	}

	// Add a long or short date pattern
	public static void addPattern( TextString pattern, GrammarRule rule )
	{
		// The pattern is scanned once. Characters outside braces, other than space and '}', become
		// literal characters of rule, and each '{' starts a field whose run of y, m or d letters
		// adds a year, month or day sub-rule.
		int len = BinaryIo.lengthOf2( pattern );
		char ch;
		int i = 0;

		while( i < len )
		{
			ch = BinaryIo.charAt2( pattern, i );
			if( ch == '{' )
			{
				i++;
				if( i >= len ) break;

				// Skip nested {
				do
				{
					// A run such as '{{y' is treated as a single '{'. If the pattern ends inside
					// the run, ch stays '{' and no field is added.
					ch = BinaryIo.charAt2( pattern, i );
					if( ch == '{' )
					{
						i++;
						if( i >= len ) break;
					}
				}
				while( ch == '{' );


				boolean isUpper;
				int k = 1;

				// Any other character after '{' matches no case, so the i++ below skips just that
				// character and the ones after it reach the literal branch; for '{h}' both the 'h'
				// and the brace are dropped.
				switch( ch )
				{
					case 'y':
					case 'Y':
						// YEAR is added to rule before its digits are known. A run of 2 or 4 y's
						// gives it 2 or 4 digit ranges, and any other count leaves it with no
						// elements.
						GrammarRule rule0 = new GrammarRule( new TextString( "YEAR" ), FormatConstants.BnfKind._bnf_list, false );
						rule.addElement( rule0, FormatConstants.BnfRepetition._bnf_one, true, true );

						// Count consecutive y's
						k = 0;
						// The loop leaves i and ch on the first character after the run, or stops
						// with ch still a y when the pattern ends.
						do
						{
							k += 1;
							i++;
							if( i >= len ) break;
							ch = BinaryIo.charAt2( pattern, i );
						}
						while( ( ch == 'y' ) || ( ch == 'Y' ) );

						// Create rules for 2 and 4 digit years
						if( ( k == 2 ) || ( k == 4 ) )
						{
							rule0.addCharRange( '0', '9', true );
							rule0.addCharRange( '0', '9', false );
							if( k == 4 )
							{
								rule0.addCharRange( '0', '9', false );
								rule0.addCharRange( '0', '9', false );
							}
						}

						rule0.release();
						// After the switch, the i++ at the end of the loop skips the character
						// that follows the run. Example: in '{yyyy}/', k becomes 4, i stops at 5
						// on '}', and the i++ moves to 6, where '/' is added as a literal.
						break;


					case 'm':
					case 'M':
						// Find out if 'm' was upper or lower case
						isUpper = ( ch == 'M' );

						// Count consecutive m's
						k = 0;
						do
						{
							k += 1;
							i++;
							if( i >= len ) break;
							ch = BinaryIo.charAt2( pattern, i );
						}
						while( ( ch == 'm' ) || ( ch == 'M' ) );

						// 1 or 2 m's mean numeric month
						if( k < 3 )
						{
							// One m allows 1 or 2 digits because MONTH_1 is optional; two m's
							// require exactly 2 digits, as in '{MM}'.
							rule0 = new GrammarRule( new TextString( "MONTH" ), FormatConstants.BnfKind._bnf_list, false );
							rule0.addCharRange( '0', '9', true );
							GrammarRule rule1 = new GrammarRule( new TextString( "MONTH_1" ), FormatConstants.BnfKind._bnf_single , false );
							rule1.addCharRange( '0', '9', false );
							rule0.addElement( rule1, ( ( k == 2 ) ? FormatConstants.BnfRepetition._bnf_one : FormatConstants.BnfRepetition._bnf_zero_or_one ), true, true );
							rule1.release();
						}
							// 3 or 4 m's mean month names
						else if( k < 5 )
						{
							// Three m's give the twelve abbreviations and four give the full
							// names, uppercased when the run began with 'M'. Five or more m's end
							// the whole scan here, keeping what rule already holds.
							rule0 = new GrammarRule( new TextString( "MONTH" ), FormatConstants.BnfKind._bnf_alternatives, true );
							for( int j = 1 ; j <= 12 ; ++j )
							{
								TextString month = ( k == 3 ) ? BinaryIo.monthAbbrev( j ) : BinaryIo.monthName( j );
								if( isUpper )
								{
									rule0.addString( month.toUpperCase() );
								}
								else
								{
									rule0.addString( month );
								}
								if( month != null )
								{
									month.release();
								}
							}
						}
						else return;

						// A run not closed by '}' abandons the rest of the pattern without adding
						// the month rule. This also happens when the pattern ends inside the run,
						// since ch then still holds an m.
						if( ch != '}' )
						{
							rule0.release();
							return;
						}

						rule.addElement( rule0, FormatConstants.BnfRepetition._bnf_one, true, true );
						rule0.release();
						// continue leaves i on the '}', which the next pass drops in the literal
						// branch before advancing.
						continue;


					case 'd':
					case 'D':
						// Find out if 'd' was upper or lower case
						isUpper = ( ch == 'D' );

						// Count consecutive d's
						k = 0;
						do
						{
							k += 1;
							i++;
							if( i >= len ) break;
							ch = BinaryIo.charAt2( pattern, i );
						}
						while( ( ch == 'd' ) || ( ch == 'D' ) );

						// 1 or 2 d's mean numeric day
						if( k < 3 )
						{
							// The day field follows the month rules: d gives 1 or 2 digits, dd
							// exactly 2, ddd and dddd the seven short or long day names under
							// WEEK_DAY, and more than four d's end the scan.
							rule0 = new GrammarRule( new TextString( "DAY" ), FormatConstants.BnfKind._bnf_list, false );
							rule0.addCharRange( '0', '9', true );
							GrammarRule rule1 = new GrammarRule( new TextString( "DAY_1" ), FormatConstants.BnfKind._bnf_single, false );
							rule1.addCharRange( '0', '9', false );
							rule0.addElement( rule1, ( ( k == 2 ) ? FormatConstants.BnfRepetition._bnf_one : FormatConstants.BnfRepetition._bnf_zero_or_one ), true, true );
							rule1.release();
						}
							// 3 or 4 d's mean day names
						else if( k < 5 )
						{
							rule0 = new GrammarRule( new TextString( "WEEK_DAY" ), FormatConstants.BnfKind._bnf_alternatives, true );
							for( int j = 1 ; j <= 7 ; ++j )
							{
								TextString day = ( k == 3 ) ? BinaryIo.getShortDayName( j ) : BinaryIo.getLongDayName( j );
								if( isUpper )
								{
									rule0.addString( day.toUpperCase() );
								}
								else
								{
									rule0.addString( day );
								}
								if( day != null )
								{
									day.release();
								}
							}
						}
						else return;

						if( ch != '}' )
						{
							rule0.release();
							return;
						}

						rule.addElement( rule0, FormatConstants.BnfRepetition._bnf_one, true, true );
						rule0.release();
						continue;
				}
			}
			else if( ch != ' ' && ch != '}' )
			{
				// Every other character, including letters outside braces, becomes a literal that
				// the input must contain.
				rule.addChar( ch, true );
			}
			i++;
		}
	}

	// Determine if only whitespace remains before the end of the input.
	// The current position is left unchanged.
	public static boolean atEnd( InputCursor in )
	{
		int pos = in.getPosition();
		char ch;
		boolean result;

		ch = in.nextNonWhitespace();
		result = ( ch == 0 );
		in.setPosition( pos );
		return result;
	}

	public static GrammarRule timeGrammar(boolean needDate)
	{
		// TIME alternatives are listed longest first: h:m:s with AM/PM, h:m:s, h:m with AM/PM,
		// h:m, and hour with AM/PM, joined by ':' literals. TimeFormat is attached as the
		// formatter.
		GrammarRule rule = new GrammarRule( new TextString("TIME"), FormatConstants.BnfKind._bnf_alternatives,true);
		GrammarRule hmsAmPm = new GrammarRule( new TextString("TIME_HMSAMPM_CONST"), FormatConstants.BnfKind._bnf_list,false);
		GrammarRule hms = new GrammarRule( new TextString("TIME_HMS_CONST"), FormatConstants.BnfKind._bnf_list,false);
		GrammarRule hmAmPm = new GrammarRule( new TextString("TIME_HMAMPM_CONST"), FormatConstants.BnfKind._bnf_list,false);
		GrammarRule hm = new GrammarRule( new TextString("TIME_HM_CONST"), FormatConstants.BnfKind._bnf_list,false);
		GrammarRule hAmPm = new GrammarRule( new TextString("TIME_HAMPM_CONST"), FormatConstants.BnfKind._bnf_list,false);
		GrammarRule hour = new GrammarRule( new TextString("HOUR"), FormatConstants.BnfKind._bnf_list,false);
		GrammarRule hour1 = new GrammarRule( new TextString("HOUR_1"), FormatConstants.BnfKind._bnf_single,false);
		GrammarRule minute = new GrammarRule( new TextString("MINUTE"), FormatConstants.BnfKind._bnf_list,false);
		GrammarRule minute1 = new GrammarRule( new TextString("MINUTE_1"), FormatConstants.BnfKind._bnf_single,false);
		GrammarRule second = new GrammarRule( new TextString("SECOND"), FormatConstants.BnfKind._bnf_list,false);
		GrammarRule second1 = new GrammarRule( new TextString("SECOND_1"), FormatConstants.BnfKind._bnf_single,false);
		GrammarRule ampm = new GrammarRule( new TextString("AMPM"), FormatConstants.BnfKind._bnf_alternatives,true);

		rule.addElement( hmsAmPm, FormatConstants.BnfRepetition._bnf_one, true, true );
		rule.addElement( hms, FormatConstants.BnfRepetition._bnf_one, true, true );
		rule.addElement( hmAmPm, FormatConstants.BnfRepetition._bnf_one, true, true );
		rule.addElement( hm, FormatConstants.BnfRepetition._bnf_one, true, true );
		rule.addElement( hAmPm, FormatConstants.BnfRepetition._bnf_one, true, true );
		rule.setFormatter( new TimeFormat() );

		hmsAmPm.addElement( hour, FormatConstants.BnfRepetition._bnf_one, true, true );
		hmsAmPm.addChar( ':' , true);
		hmsAmPm.addElement( minute, FormatConstants.BnfRepetition._bnf_one, true, true );
		hmsAmPm.addChar( ':' , true);
		hmsAmPm.addElement( second, FormatConstants.BnfRepetition._bnf_one, true, true );
		hmsAmPm.addElement( ampm, FormatConstants.BnfRepetition._bnf_one, true, true );

		hms.addElement( hour, FormatConstants.BnfRepetition._bnf_one, true, true );
		hms.addChar( ':' , true);
		hms.addElement( minute, FormatConstants.BnfRepetition._bnf_one, true, true );
		hms.addChar( ':' , true);
		hms.addElement( second, FormatConstants.BnfRepetition._bnf_one, true, true );

		hmAmPm.addElement( hour, FormatConstants.BnfRepetition._bnf_one, true, true );
		hmAmPm.addChar( ':' , true);
		hmAmPm.addElement( minute, FormatConstants.BnfRepetition._bnf_one, true, true );
		hmAmPm.addElement( ampm, FormatConstants.BnfRepetition._bnf_one, true, true );

		hm.addElement( hour, FormatConstants.BnfRepetition._bnf_one, true, true );
		hm.addChar( ':' , true);
		hm.addElement( minute, FormatConstants.BnfRepetition._bnf_one, true, true );

		hAmPm.addElement( hour, FormatConstants.BnfRepetition._bnf_one, true, true );
		hAmPm.addElement( ampm, FormatConstants.BnfRepetition._bnf_one, true, true );

		// HOUR, MINUTE and SECOND each take one digit plus an optional second digit, so '9:05PM'
		// fits hmAmPm with hour 9 and minute 05.
		hour.addCharRange( '0', '9', true );
		hour.addElement( hour1, FormatConstants.BnfRepetition._bnf_zero_or_one, true, true );
		hour1.addCharRange( '0', '9',false );

		minute.addCharRange( '0', '9',true );
		minute.addElement( minute1, FormatConstants.BnfRepetition._bnf_zero_or_one, true, true );
		minute1.addCharRange( '0', '9', false );

		second.addCharRange( '0', '9', true );
		second.addElement( second1, FormatConstants.BnfRepetition._bnf_zero_or_one, true, true );
		second1.addCharRange( '0', '9',false );

		// AMPM offers exactly two literal alternatives, the strings AM and PM.
		ampm.addString(new TextString("AM"));
		ampm.addString(new TextString("PM"));

		// Allow an hour on its own
		if( needDate )
		{
			// needDate adds a bare 1- or 2-digit hour as an extra alternative, reusing HOUR.
			GrammarRule hConst = new GrammarRule( new TextString("TIME_H_CONST"), FormatConstants.BnfKind._bnf_list,false);
			rule.addElement( hConst, FormatConstants.BnfRepetition._bnf_one, true, true );
			hConst.addElement( hour, FormatConstants.BnfRepetition._bnf_one, true, true );
			hConst.release();
		}
		// These releases follow the needDate block, which still adds hour to hConst.
		hmsAmPm.release();
		hms.release();
		hmAmPm.release();
		hm.release();
		hAmPm.release();
		hour.release();
		hour1.release();
		minute.release();
		minute1.release();
		second.release();
		second1.release();
		ampm.release();
		return rule;
	}
}

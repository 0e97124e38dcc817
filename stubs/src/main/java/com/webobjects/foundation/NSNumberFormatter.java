/* Stand-in for WebObjects' NSNumberFormatter, on java.text.DecimalFormat. */
package com.webobjects.foundation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NSNumberFormatter {
	private final DecimalFormat format;

	public NSNumberFormatter(String pattern) {
		// Italian symbols make the decimal separator a comma, unlike NSNumberFormatter's default
		// period.
		format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ITALY));
	}

	public String format(Object number) {
		return number == null ? null : format.format(number);
	}

	public void setDecimalSeparator(String separator) {
		DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
		symbols.setDecimalSeparator(separator.charAt(0));
		format.setDecimalFormatSymbols(symbols);
	}
}

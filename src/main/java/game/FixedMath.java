/*
 * Integer fixed-point helpers with two decimal places (SCALE 100); each rounds half away from zero
 * by computing one extra pair of digits in a long and checking the remainder.
 */
package game;

public class FixedMath
{
	public static final int SCALE = 100;
	public static final int HALF = SCALE / 2;

	/**
	 * Returns dividend/divisor in hundredths, and a zero divisor counts as 1. Example: divRound(1,
	 * 3) has p 3333 and remainder 33, so the result is 33.
	 */
	public static int divRound(int dividend, int divisor)
	{
		if (divisor == 0) divisor++;
		long p = (long) dividend * 100 * 100 / divisor;
		if (p % 100 >= HALF)
		{
			return (int) (p / 100 + 1);
		}
		else if (p % 100 <= -HALF)
		{
			return (int) (p / 100 - 1);
		}
		else
		{
			return (int) (p / 100);
		}
	}

	/**
	 * Returns value*multiplier/100, rounded. Example: mulRound(250, 3) has p 750 and remainder 50,
	 * so the result is 8.
	 */
	public static int mulRound(int value, int multiplier)
	{
		long p = (long) value * multiplier;
		if (p % 100 >= HALF)
		{
			return (int) (p / 100 + 1);
		}
		else if (p % 100 <= -HALF)
		{
			return (int) (p / 100 - 1);
		}
		else
		{
			return (int) (p / 100);
		}
	}

	/**
	 * Returns a*b/divisor rounded, and a zero divisor counts as 1.
	 */
	public static int mulDivRound(int a, int b, int divisor)
	{
		if (divisor == 0) divisor++;
		long p = (long) a * b * 100 / divisor;
		if (p % 100 >= HALF)
		{
			return (int) (p / 100 + 1);
		}
		else if (p % 100 <= -HALF)
		{
			return (int) (p / 100 - 1);
		}
		else
		{
			return (int) (p / 100);
		}
	}

	/**
	 * Example: 249 gives 2, 250 gives 3 and -250 gives -3.
	 */
	public static int roundUnit(int value)
	{
		int result = value / 100;
		if (value % 100 >= HALF)
		{
			result++;
		}
		else if (value % 100 <= -HALF)
		{
			result--;
		}
		return result;
	}

	/**
	 * Example: ratioPercent(1, 3) takes divRound(100, 3) = 3333, and roundUnit then gives 33.
	 */
	public static int ratioPercent(int numerator, int denominator)
	{
		if (denominator == 0) denominator++;
		return roundUnit(divRound(toFixed(numerator), denominator));
	}

	/**
	 * Example: percentOf(25, 80) computes mulRound(2500, 80) = 2000, and roundUnit gives 20.
	 */
	public static int percentOf(int percent, int value)
	{
		return roundUnit(mulRound(toFixed(percent), value));
	}

	public static int toFixed(int value)
	{
		return value * SCALE;
	}
}

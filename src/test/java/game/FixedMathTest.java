/*
 * Checks the fixed-point helpers, which scale by 100 and round halves away from zero, and checks
 * that a zero divisor counts as one.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FixedMathTest {
	@Test
	public void roundsHalfAwayFromZero() {
		assertEquals(3, FixedMath.roundUnit(250));
		assertEquals(-3, FixedMath.roundUnit(-250));
		assertEquals(2, FixedMath.roundUnit(249));
		assertEquals(-2, FixedMath.roundUnit(-249));
		assertEquals(375, FixedMath.mulRound(150, 250));
		assertEquals(-375, FixedMath.mulRound(-150, 250));
		// 2*100/3 is 66.67, which rounds to 67; percentOf(25, -95) is -23.75, which rounds to -24.
		assertEquals(67, FixedMath.divRound(2, 3));
		assertEquals(-67, FixedMath.divRound(-2, 3));
		assertEquals(33, FixedMath.ratioPercent(1, 3));
		assertEquals(-24, FixedMath.percentOf(25, -95));
	}

	@Test
	public void aZeroDivisorActsAsOne() {
		assertEquals(500, FixedMath.divRound(5, 0));
		assertEquals(7, FixedMath.mulDivRound(7, 1, 0));
		assertEquals(400, FixedMath.ratioPercent(4, 0));
	}
}

/*
 * A mutable pair of int coordinates; the no-argument form starts at 0, 0.
 */
package game;

public class Point
{
	public int x, y;

	public Point(int ix, int iy)
	{
		x = ix; y = iy;
	}

	public Point()
	{
		x = 0; y = 0;
	}
}

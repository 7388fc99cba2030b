/*
 * A TreeNode whose hooks do nothing, with onUpdate returning true; capacity passes straight to
 * TreeNode.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class IdleLayer extends TreeNode
{
	public IdleLayer(int capacity)
	{
		super(capacity);
	}

	public void onDestroy() {}
	public void onDraw(Graphics g) {}
	public boolean onUpdate() { return true; }
	public void onAdded() {}
}

/*
 * Checks TreeNode's child list. Additions and removals made during an update wait until the update
 * ends. A child whose onUpdate returns false is removed and destroyed. A full node refuses more
 * children. Drawing goes through the children by ascending sort key, newest first on a tie, and
 * then draws the parent.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class TreeNodeTest {
	static Vector log = new Vector();

	static class Node extends TreeNode {
		String name;
		boolean alive = true;
		Runnable onUpdate;

		Node(String name, int capacity) {
			super(capacity);
			this.name = name;
		}

		public void onDestroy() {
			log.addElement("destroy " + name);
		}

		public void onDraw(Graphics g) {
			log.addElement("draw " + name);
		}

		/**
		 * Returning false reports that the node has ended, so its parent removes it after the
		 * update.
		 */
		public boolean onUpdate() {
			if (onUpdate != null) {
				onUpdate.run();
			}
			return alive;
		}

		public void onAdded() {
		}
	}

	@Test
	public void changesDuringAnUpdateWaitUntilItEnds() {
		log.removeAllElements();
		Node root = new Node("root", 5);
		Node a = new Node("a", 0);
		Node dead = new Node("dead", 0);
		Node b = new Node("b", 0);
		Node brief = new Node("brief", 0);
		root.addChild(a);
		root.addChild(dead);
		dead.alive = false;
		a.onUpdate = () -> {
			a.addSibling(b);
			b.setSortKey(2);
			a.addSibling(brief);
			// Detaching brief while it is still pending cancels it, so brief is never attached and
			// never destroyed.
			root.detachChild(brief);
			assertEquals("nothing attached yet", 2, root.childCount());
		};
		root.updateTree();
		assertEquals(2, root.childCount());
		assertSame(a, root.childAt(0));
		assertSame(b, root.childAt(1));
		assertEquals("only the attached child that ended is destroyed", 1, log.size());
		assertEquals("destroy dead", log.elementAt(0));
		log.removeAllElements();
		// Passing null works only because these nodes log instead of drawing.
		root.draw(null);
		assertEquals("a key set while pending is drawn once", "[draw a, draw b, draw root]", log.toString());
	}

	@Test
	public void aFullNodeRefusesAndDrawsByKeyNewestFirst() {
		log.removeAllElements();
		Node root = new Node("root", 3);
		Node low = new Node("low", 0);
		Node older = new Node("older", 0);
		Node newer = new Node("newer", 0);
		root.addChild(low);
		root.addChild(older);
		older.setSortKey(3);
		root.addChild(newer);
		// older and newer share key 3, so newer draws first; low keeps key 0 and draws before
		// both.
		newer.setSortKey(3);
		assertNull(root.addChild(new Node("over", 0)));
		assertEquals(3, root.childCount());
		root.draw(null);
		assertEquals("[draw low, draw newer, draw older, draw root]", log.toString());
		assertTrue(root.hasChildren);
		assertFalse(low.hasChildren);
	}
}

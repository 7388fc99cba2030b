/*
 * Base class for a tree of nodes that can be drawn and updated, where each node holds at most a
 * fixed number of children. Each node keeps its children in insertion order for updates and
 * indexing, and also in sortedChildren ordered by sort key for drawing. While updateTree runs,
 * adds and removals are queued in pendingAdds and pendingRemoves. flushPending applies them after
 * the children and onUpdate have run, so the list being walked does not change mid-walk. A child
 * whose updateTree returns false is queued for removal, and removing a child calls its destroy.
 */
package game;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class TreeNode {

   protected TreeNode parent;
   private int sortKey;
   public boolean visible;
   public boolean hasChildren;
   public boolean updatable;
   protected Vector sortedChildren;
   protected Vector pendingRemoves;
   protected Vector pendingAdds;
   private boolean updating;
   protected Vector children;
   private int capacity;

   public TreeNode( int capacity ) {
		this.parent = null;
		this.updatable = true;
		this.visible = true;
		// Negative capacity becomes 0, and the child lists exist only when capacity is above 0, so
		// the child methods are usable only on such nodes.
		this.capacity = ( ( capacity < 0 ) ? 0 : capacity );
		if (this.capacity > 0)  {
		this.hasChildren = true;
		this.children = new Vector();
		this.sortedChildren = new Vector();
		this.pendingRemoves = new Vector();
		this.pendingAdds = new Vector();
		}
	}

   public int indexOfChild(TreeNode node) {
		return this.children.indexOf( node );
	}

   public TreeNode addChild(TreeNode node) {
		// When full, a message is printed and null is returned without touching the node;
		// otherwise the parent is set and onAdded runs before the node is placed in any list.
		if( this.childCount() < this.capacity ) {
			node.parent = this;
			node.onAdded();
			if( this.updating ) {
				this.pendingAdds.addElement( node );
			}
			else {
				this.appendChild( node );
			}
			return node;
		}
		System.out.println( "JS : Over Size (jsObject.addObject)" );
		return null;
	}

   protected void appendChild(TreeNode node) {
		this.children.addElement(node);
		this.insertSorted( node );
	}

	// Binary search for the insertion point by sort key
	private void insertSorted(TreeNode node) {
		int high = this.sortedChildren.size() - 1;
		
		int low = 0, i = 0;
		while( low <= high ) {
			 i = ( high + low ) / 2;
			if( ( (TreeNode)this.sortedChildren.elementAt( i ) ).getSortKey() - node.sortKey < 0 ) {
				low = i + 1;
			}
			else {
				high = i - 1;
			}
		}
		sortedChildren.insertElementAt( node, low );
	}

   public int childCount() {
		return this.children.size();
	}

   public void destroy() {
		this.onDestroy();
	}

   public abstract void onDestroy();
	
   public abstract void onDraw( Graphics g );
	
   public abstract boolean onUpdate();

   public TreeNode childAt(int index) {
		return (TreeNode)this.children.elementAt( index );
	}

   public int getSortKey() {
		return this.sortKey;
	}

   public int getIndex() {
		return this.parent.indexOfChild( this );
	}

   public abstract void onAdded();

   /**
    * Children are drawn in ascending sort key and the node itself last, on top; an invisible child
    * is skipped together with its whole subtree.
    */
   public void draw(Graphics g)
	{
		if( this.hasChildren ) {
			Enumeration enum1 = this.sortedChildren.elements();
			while( enum1.hasMoreElements() ) {
				TreeNode node = (TreeNode)enum1.nextElement();
				if( node.visible ) {
					node.draw( g );
				}
			}
		}
		this.onDraw( g );
	}

   public TreeNode addSibling(TreeNode node) {
		return this.parent.addChild( node );
	}

   public void removeSelf() {
		this.parent.detachChild( this );
	}

   public void removeChild(TreeNode node) {
		// Detaches the given node from this node's parent, not from this node.
		this.parent.detachChild( node );
	}

   public void detachChild(TreeNode node) {
		// During an update the removal is queued and applied in flushPending.
		if( this.updating ) {
			this.pendingRemoves.addElement( node );
		}
		else {
			this.removeNow( node );
		}
	}

   protected void removeNow(TreeNode node) {
		
		// A node still waiting to be added is only dropped from the queue, without destroy.
		if((this.pendingAdds.removeElement( node )))
			return;

		this.sortedChildren.removeElement( node );
		// destroy runs only if the node was in children, so removing the same node twice destroys
		// it once.
		if((this.children.removeElement( node )))
			node.destroy();
	}

   public void clearChildren() {
		this.sortedChildren.removeAllElements();
		// Destroys every attached child and every queued addition; the sorted list is emptied
		// first.
		while( this.children.size() > 0) {
			((TreeNode)this.children.elementAt( 0 )).destroy();
			this.children.removeElementAt( 0 );
		}
		while( this.pendingAdds.size() > 0 ) {
			( (TreeNode)this.pendingAdds.elementAt( 0 ) ).destroy();
			this.pendingAdds.removeElementAt( 0 );
		}
	}

	private TreeNode replaceChild(TreeNode val, int i) {
		TreeNode child = childAt(i);
  		children.setElementAt(val, i);
		return child;
	}
	
   public void setSortKey(int val) {
		if( this.parent == null ) {
			return;
		}
		else if( val == this.sortKey )
			return;
		else {
			this.sortKey = val;
			// Re-insertion keeps sortedChildren ordered after a key change. A node with no parent
			// only ignores the change; one still pending addition goes in by its key when attached.
			if( this.parent.sortedChildren.removeElement( this ) )
				this.parent.insertSorted( this );
		}
	}

   public int getCapacity() {
		return this.capacity;
	}

   public boolean swapWith(TreeNode other) {
		if( this.parent != null
			&& other.parent != null )
		{
			// Each parent's slot is replaced using indexes found before any change. Example: A at
			// index 2 of P with key 5 and B at index 0 of Q with key 9 end as A at index 0 of Q
			// with key 9 and B at index 2 of P with key 5.
			other.parent.replaceChild( this, other.parent.indexOfChild( other ) );
			this.parent.replaceChild( other, this.parent.indexOfChild( this ) );
			TreeNode parent = other.parent;
			other.parent = this.parent;
			this.parent = parent;
			int key = other.sortKey;
			other.sortKey = this.sortKey;
			this.sortKey = key;
			return true;
		}
		return false;
	}
	
   public boolean updateTree() {
		// Setting this flag makes addChild and detachChild queue their work until flushPending
		// runs.
		this.updating = true;
		
		if( this.hasChildren ) {
			Enumeration enum1 = this.children.elements();
	
			while( enum1.hasMoreElements() ) {
				TreeNode node = (TreeNode)enum1.nextElement();
				// A non-updatable child is skipped along with its subtree; a false result from a
				// child's update queues that child for removal.
				if( node.updatable && !node.updateTree() ) {
					this.pendingRemoves.addElement(node);
				}
			}
		}
		boolean bl = this.onUpdate();
		flushPending();
		this.updating = false;
		// Returns onUpdate's result, which tells the parent whether to keep this node.
		return bl;
	}

   public void flushPending(){
		if( this.hasChildren ) {
			// Removals run before additions, so a node added and then removed within one update is
			// found in pendingAdds, dropped there, and never attached.
			Enumeration enum1 = this.pendingRemoves.elements();
			while( enum1.hasMoreElements() ) {
				this.removeNow( (TreeNode)enum1.nextElement() );
			}
			this.pendingRemoves.removeAllElements();
			enum1 = this.pendingAdds.elements();
			
			while( enum1.hasMoreElements() ) {
				this.appendChild( (TreeNode)enum1.nextElement() );
			}
			this.pendingAdds.removeAllElements();
		}
	}
}

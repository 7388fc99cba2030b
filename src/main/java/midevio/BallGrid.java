/*
 * Keeps a grid of coloured balls in which odd rows sit half a cell to the right and hold one cell
 * less. placeBall is the main entry: it stores a shot ball, flood-fills its colour, clears groups
 * of three or more, drops balls no longer linked to the top row, and reports score and combos to
 * the owning GameScreen. update scrolls the stack each tick through offsetY, which is kept in
 * FixedMath units, and pushes two fresh rows at the top. shouldDrop and applyLevel step through
 * the level settings. cellToScreen and screenToCell convert between cell indices and pixel centres
 * for painting, hit tests and effects.
 */
package midevio;

import game.AnimatedImage;
import game.FixedMath;
import game.GameConfig;
import game.GameController;
import game.Point;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class BallGrid {
	/**
	 * Number of counted fillRow calls allowed before shouldDrop advances the level.
	 */
	private int dropInterval;
	public BallGrid (GameConfig c, GameCanvas g, GameScreen b) {
		context = c;
		game = g;
		board = b;
		init();
	}
	
	/**
	 * Reads board.level before shouldDrop increments it. On a 208-pixel-high screen most cases use
	 * a spawnRange one higher.
	 */
	public void applyLevel () {
		// The level picks one of 11 settings in a repeating cycle, so level 11 uses the same
		// values as level 0.
		switch (board.level % 11) {
		case 0: dropSpeed = 7; dropInterval = 12; comboBonus = 0; spawnRange = 4; break;
		case 1: dropSpeed = 16;  dropInterval = 6; comboBonus = 0; spawnRange = (context.screenHeight==208)? 5 : 4; break;
		case 2: dropSpeed = 6; dropInterval = 5; comboBonus = 0; spawnRange = (context.screenHeight==208)? 6 : 5; break;
		case 3: dropSpeed = 7; dropInterval = 5; comboBonus = 1; spawnRange = (context.screenHeight==208)? 4 : 3; break;
		case 4: dropSpeed = 16;  dropInterval = 5; comboBonus = 0; spawnRange = (context.screenHeight==208)? 6 : 5; break;
		case 5: dropSpeed = 7; dropInterval = 5; comboBonus = 1; spawnRange = (context.screenHeight==208)? 5 : 4; break;	
		case 6: dropSpeed = 6; dropInterval = 5; comboBonus = 0; spawnRange = (context.screenHeight==208)? 7 : 6; break;
		case 7: dropSpeed = 6; dropInterval = 5; comboBonus = 2; spawnRange = 5; break;
		case 8: dropSpeed = 6; dropInterval = 4; comboBonus = 0; spawnRange = 7; break;
		case 9: dropSpeed = 6; dropInterval = 5; comboBonus = 4; spawnRange = 4; break;
		case 10: dropSpeed = 6; dropInterval = 10; comboBonus = 0; spawnRange = 3; break;
		}
		
	}
	
	/**
	 * Each cell gets randomInt(spawnRange)+1 raised by comboBonus. Odd rows fill one cell less
	 * because of their half-cell shift. Each call counts toward dropTicks, so pushNewRow adds two
	 * per push.
	 */
	public void fillRow (int y) {
				int loopEnd = activeColumns;
				if (y % 2 != 0) loopEnd--;
				for (int x=0; x < loopEnd; x++) {
					grid[x][y] = (short) ( (context.randomInt(spawnRange)+1) + comboBonus);
				}
			if (y > maxRow) maxRow = y;
			dropTicks++;
	}
	
	public void addBallEvent (int x, int y) {
		Point p = cellToScreen(x,y);
		EffectSprite e = board.spawnEffect(1);
		e.x = p.x;
		e.y = p.y;
		e.number = 0;
	}
	
	/**
	 * A group needs at least three linked balls of one colour. A group of 5 is zeroed, detached
	 * balls drop, and it scores (5-2)*10 = 30, shown as rising text. Smaller groups only reset the
	 * combo.
	 */
	public void clearGroup (int x, int y) {
		pointPool.removeAllElements();
		// floodFill needs a fresh, non-null visited array. It is released afterwards.
		visited = new boolean[columns][rows];
	
		floodFill(x,y,grid[x][y]);
		visited = null;
		int groupSize = pointPool.size();
		if (groupSize > 2) {
			Enumeration e = pointPool.elements();
			while (e.hasMoreElements()) {
				Point p = (Point)e.nextElement();
				grid[p.x][p.y] = 0;
				
					addBallEvent(p.x,p.y);
				
			}
			// Runs after the group cells are zeroed, so balls that hung only from the group are
			// found as detached.
			emitDropEvents();
			
			board.addScore( (groupSize-2) * 10 );
			
			onCombo(x,y,true);
			
			Point p = cellToScreen(x,y);
			EffectSprite e2 = board.spawnEffect(2);
			e2.x = FixedMath.toFixed(p.x);
			e2.y = FixedMath.toFixed(p.y);
			e2.dx = 0;
			e2.dy = FixedMath.toFixed(-3);
			e2.ttl = GameController.frameRate * 2;
			e2.text = Integer.toString( (groupSize-2)*10);
			
		} else {
			onCombo(x,y,false);
		}
	}
	
	/**
	 * Recursively adds to pointPool every cell of this colour linked to (x,y), limited to rows
	 * minFillRow..maxRow and to the active columns. Values above 7 are never grouped.
	 */
	public void floodFill (int x, int y, int type) {
		if (type > 7) return;
		if (x < 0) return;
		if (y < minFillRow) return;
		if (x >= activeColumns) return;
		if (y > maxRow) return;
		if (y > rows - 1) return;
		
		if (grid[x][y] == type && visited[x][y] == false) {
			visited[x][y] = true;
			pointPool.addElement(new Point(x,y));
			
			floodFill(x-1,y,type);
			floodFill(x+1,y,type);
			// odd rows are shifted half a cell to the right, so their neighbours differ
			if (y % 2 == 0) {
				// On an even row, the touching cells in the odd rows above and below are x-1 and
				// x. On an odd row they are x and x+1.
				floodFill(x-1,y-1,type);
				floodFill(x,y-1,type);
				floodFill(x-1,y+1,type);
				floodFill(x,y+1,type);
			} else {
				floodFill(x,y-1,type);
				floodFill(x+1,y-1,type);
				floodFill(x,y+1,type);
				floodFill(x+1,y+1,type);
				
			}
		}
	}
	
	/**
	 * Returns true once dropTicks passes dropInterval. It then loads the settings for the current
	 * level, resets the count and moves to the next level.
	 */
	public boolean shouldDrop() {
		if (dropTicks > dropInterval) {
			applyLevel();
			
			dropTicks = 0;	
			
			board.level++;
			
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * Builds a bit set for a pixel point. LEFT or RIGHT is set within half a cell of the grid's
	 * side margins, and TOP above the grid's top. ADJACENT is set when the point lies within
	 * cellWidth/2-1 pixels of an occupied cell's centre on both axes; the vertical test also uses
	 * cellWidth.
	 */
	public int cellFlags (int x, int y) {
		int r = 0;
		if (x < (offsetX + cellWidth/2)) r |= FLAG_LEFT;
		if (x > (context.screenWidth - offsetX - cellWidth/2)) r |= FLAG_RIGHT;
		if (y < FixedMath.roundUnit(offsetY)) r |= FLAG_TOP;
		Point p = screenToCell(x,y);
		
		// odd rows hold one cell less
		if ( (p.y % 2 !=0 ) && (p.x >= columns-1) ) return r;
	
		if (grid[p.x][p.y] == 0) return r;
		
		if (p.x >= activeColumns) return r;
		Point p2 = cellToScreen(p.x, p.y);
		if ( (x >= (p2.x - (cellWidth/2-1)  )   && (x <= (p2.x + (cellWidth/2-1)  )   )) ) {
				if ( (y >= (p2.y - (cellWidth/2-1) )   && (y <= (p2.y + (cellWidth/2-1) )   )) ) {
					r |= FLAG_ADJACENT;
				}
		}
		
		return r;
	}

	public static final int FLAG_LEFT = 1;
	public static final int FLAG_RIGHT = 2;
	public static final int FLAG_TOP = 4;
	public static final int FLAG_ADJACENT = 16;
	
	/**
	 * comboCount starts at -2, and any miss resets it there, so the first bonus comes on the third
	 * clear in a row (-2, -1, 0, 1). Counts 1-3 give 50, 4-6 give 100, 7-9 give 500, and 10 or
	 * more give 1000. Clears without a bonus play sound 4; misses play nothing.
	 */
	public boolean onCombo (int x, int y, boolean combo) {
		if (combo == false) {
			comboCount = -2;
			return false;
		}
		comboCount++;
		if (comboCount > 0) {
			Point p = cellToScreen(x,y);
			
			EffectSprite e2 = board.spawnEffect(3);
			e2.x = FixedMath.toFixed(p.x);
			e2.y = FixedMath.toFixed(p.y);
			e2.dx = 0;
			e2.dy = FixedMath.toFixed(-1);
			e2.ttl = GameController.frameRate * 2;
			if (comboCount > 9) { e2.text = "Combo+1000";  board.addScore(1000);}
			else if (comboCount > 6) {e2.text = "Combo+500"; board.addScore(500);}
			else if (comboCount > 3) {e2.text = "Combo+100";  board.addScore(100);}
			else {e2.text = "Combo+50";  board.addScore(50);}
			
			context.playSfx(1);
			return true;
		}
		
		context.playSfx(4);
		return false;
	}
	
	public int comboCount;
	
	/**
	 * The FloodFill helper walks from each occupied cell of minFillRow using visited. Every
	 * occupied cell it leaves unvisited is zeroed and becomes a falling effect carrying its
	 * colour. ttl grows by 2 per ball in scan order, so the third ball gets 4. Returns how many
	 * balls dropped.
	 */
	public int emitDropEvents () {
		int c = 0;
		// Clamped so the row loop below stays inside the grid.
		if (maxRow > rows - 1) {
			maxRow = rows - 1;
		}
		visited = new boolean[columns][rows];
		FloodFill f = new FloodFill(this,visited);
		
		for (int i=0;i < activeColumns; i++) {
			if (grid[i][minFillRow] > 0 && visited[i][minFillRow] == false) {
				f.fillFrom(i,minFillRow);
			
			}
		}
		for (int y=minFillRow; y <= maxRow; y++)  {
			for (int x=0; x < activeColumns ; x++) {
				if (grid[x][y] > 0 && visited[x][y] == false) {
					Point pt =	cellToScreen(x,y);
					EffectSprite e = board.spawnEffect(0);
					e.x = FixedMath.toFixed(pt.x);
					e.y = FixedMath.toFixed(pt.y);
					e.dx = 0;
					e.dy = FixedMath.toFixed(2);
					e.number = grid[x][y];
					e.ttl = c*2;
					c++;
					grid[x][y] = 0;
				}
			}
		}
		visited = null;
		return c;
	}	
	
	/**
	 * Takes pixel coordinates. screenToCell clamps them to the grid bounds, and the cell is
	 * overwritten.
	 */
	public void placeBall (int x, int y, int type) {

		Point p = screenToCell(x,y);
		grid[p.x][p.y] = (short) type;
		
		
		
            if (p.y > maxRow) { maxRow = p.y +1;
               
            }

            if (maxRow > rows - 1) {
                    maxRow = rows - 1;
            }
            // The row at the top of the screen becomes the anchor for group fills and for deciding
            // which balls stay attached.
            minFillRow = screenToCell(x,0).y;
            clearGroup(p.x, p.y);
           
            // Cleared and dropped balls may shorten the stack, so maxRow is rescanned before
            // stackTopY follows the new bottom.
            updateMaxRow();
            stackTopY = offsetY + FixedMath.toFixed( (maxRow + 1 ) * cellHeight);
	}
	
	/**
	 * Rows past maxRow hold no balls, so they are skipped.
	 */
	public void paint (Graphics g) {	
		for (int y=0;y < rows; y++) {
			if (y > maxRow) continue;
			for (int x=0; x < columns; x++) {
				Point p = cellToScreen(x,y);
				paintTile(g,p.x,p.y,grid[x][y]);
			}
		}
	}
	
	public void paintTile (Graphics g, int x, int y, int type) {
		if (type == 0) return;
		ballSprite.drawFrame(g, x, y, type - 1 );
	}
	
	/**
	 * With cellWidth 20, cellHeight 18 and zero offsets, (45,20) gives row 20/18 = 1. That row is
	 * odd, so x becomes 45-9 = 36, and the column is 36/20 = 1. Results are clamped to the active
	 * columns and rows.
	 */
	public Point screenToCell (int x, int y) {
		Point r = new Point (0,0);
		            y = y -FixedMath.roundUnit(offsetY);
		            x = x - offsetX;
		            int yCell = y / cellHeight;
		            
		            if (yCell % 2 != 0) x = x - ( (cellWidth/2) - 1);
		            int xCell = x / cellWidth;

		            if (xCell < 0) xCell = 0;
		            if (yCell < 0) yCell = 0;
		            if (xCell > activeColumns - 1) xCell = activeColumns - 1;
		            if (yCell > rows - 1) yCell = rows - 1;
		            r.x = xCell;
		            r.y = yCell;
		return r;
	}
	
	/**
	 * Picks the next shot colour from those present in rows maxRow-3 to maxRow, skipping empty
	 * cells and values of 8 or more. With no such colour it returns 1. It rerolls while the pick
	 * equals board.lastShot, up to 21 tries, so a repeat still happens when only that colour
	 * remains.
	 */
	public int pickNextTile () {
		
			int[] ballsAvail = new int[7];
			
			int ystart = maxRow-3;
			if (ystart < 0 ) ystart = 0;
			for (int x = 0; x < activeColumns; x++) {
				for (int y=ystart; y <= maxRow; y++) {
					if (grid[x][y] <= 0) continue;
					if (grid[x][y] >= 8) continue;
					ballsAvail[grid[x][y]-1] = 1;
				}
			}
			int[] ballsAvail2 = new int[7];
			int count = 0;
			for (int x = 0; x < 7; x++)  {
				if (ballsAvail[x] == 1) {
					ballsAvail2[count++] = x;
					
				}
			}
			if (count == 0) return 1;
			
			// avoid repeating the previous colour, giving up after 20 tries
			int newColor = board.lastShot;
			int attempts = 0;
			while (newColor == board.lastShot) {
				newColor = ballsAvail2[context.randomInt(count)] +1;
				attempts++;
				if (attempts > 20) break;
			}
			
			return newColor;
	}
	
	/**
	 * Skips when two more rows would not fit. Rows move down by two, copied from the bottom up so
	 * none is overwritten before it is copied. Moving by two keeps each row's parity and therefore
	 * its half-cell shift. offsetY then rises by two rows so the existing balls keep their place
	 * on screen.
	 */
	public void pushNewRow () {
	    if (maxRow + 2 >= rows) return;
	    
		for (int y=maxRow; y >=0; y--) {
			for (int x=0; x < activeColumns; x++) {
				grid[x][y+2] = grid[x][y];
			}
		}
		fillRow(0);
		fillRow(1);
		updateMaxRow();
		offsetY -= FixedMath.toFixed(cellHeight*2);
		stackTopY = offsetY + FixedMath.toFixed( (maxRow + 1 ) * cellHeight);
	}
	
	/**
	 * spawnRange must be set before the two fillRow calls, and dropTicks zeroed after them,
	 * because fillRow increments it. An existing grid array is reused.
	 */
	public void reset() {
		timer = game.frameRate * 5;
		activeColumns = columns;
		maxRow = 0;
		offsetY = 0;
		comboCount = -2;
	    if (grid != null) {
	        for (int x=0; x < columns; x++) for (int y=0; y<rows; y++) grid[x][y] = 0;
	    } else {
            grid = new short[columns][rows];
	    }
		pointPool.removeAllElements();
		visited = null;
		spawnRange = 3;
		fillRow(0);
		fillRow(1);
		dropTicks=0;
		dropInterval = 8;
		
		dropSpeed = 6;
		comboBonus = 0;
	}
	
	/**
	 * With cellWidth 20, cellHeight 18, offsetX 8 and offsetY 0, cell (2,1) maps to x = 40+10+8+10
	 * = 68 and y = 18+9 = 27.
	 */
	public Point cellToScreen (int x, int y) {
		Point p = new Point(0,0);
		p.x = x;
		p.y = y;
		p.x *= cellWidth;
		p.y *= cellHeight;
		
		if (y % 2 != 0) p.x += cellWidth/2;
		p.x += offsetX + (cellWidth / 2);
		p.y += cellHeight/2 + FixedMath.roundUnit(offsetY);
		return p;
	}
	
	/**
	 * Lose countdown in frames.
	 */
	public int timer;
	public int comboBonus;
	public int spawnRange;
    /**
     * Bottom edge of the lowest occupied row, in FixedMath units.
     */
    public int stackTopY;
    /**
     * Topmost row on screen. Flood fills and attachment checks start there.
     */
    public int minFillRow;
    /**
     * Index of the lowest row holding a ball. updateMaxRow sets it to -1 when row 0 is empty.
     */
    public int maxRow;

    public AnimatedImage ballSprite;

	
	/**
	 * When the fast-scroll line and the else branch both run, the two offsetY additions sum to
	 * FixedMath.toFixed(1) per tick. Otherwise the else branch moves the stack by dropSpeed alone.
	 */
	public void update () {
        stackTopY = offsetY + FixedMath.toFixed( (maxRow + 1 ) * cellHeight );
			if(stackTopY < FixedMath.toFixed(dangerY)){
		                offsetY += (FixedMath.toFixed(1)-dropSpeed);
			}                    
		
		// The lose timer counts down only while the stack is at or below the line. Otherwise it
		// refills to 5 seconds.
		if (maxRow != 0 && stackTopY >= FixedMath.toFixed ( loseY ) )
        {
            if( --timer < 0 )
            {
                game.gameOver = true;
            }
            
        }
        else
        {
            boolean pnr = true;
            
                    offsetY += dropSpeed;
                    // A row is pushed on each tick of this branch, except once maxRow is at least
                    // 2 and offsetY is at or below -40. pushNewRow itself stops when the grid is
                    // full.
                    if( maxRow >= 2 && offsetY <= -40 )
                    		pnr = false;
                    
                    if ( pnr ) pushNewRow();

                    timer = game.frameRate * 5;
        }
	}
	
	/**
	 * Scans from the top for the first row with no balls and sets maxRow to the row above it. If
	 * every row holds a ball, maxRow is left unchanged.
	 */
	public void updateMaxRow() {
		for (int y=0;y < rows; y++) {
			
			int maxx = activeColumns;
			if (y % 2 != 0) {
				maxx--;
			}
			
			int filled = 0;
			for (int x=0; x < maxx; x++) {
				
					if (grid[x][y] != 0) filled++;
				
				
			}
			
			if (filled == 0) {
				maxRow = y-1;
				return;
			}
		}
	}
	
	/**
	 * Indexed [column][row]. 0 is empty, and paintTile draws value v with sprite frame v-1.
	 */
	public short[][] grid = null;
	private boolean[][] visited = null;
	public int offsetY;
	/**
	 * Cells of the group found by the latest floodFill. It is filled in init but emptied before
	 * each use.
	 */
	private Vector pointPool = null;
	private GameConfig context;
	private GameCanvas game;

	private GameScreen board;

	/**
	 * Pixel y that update compares with stackTopY to choose the scroll speed.
	 */
	private short dangerY;

	public int activeColumns;

	private int dropTicks;

	/**
	 * Per-tick scroll added to offsetY, in FixedMath units.
	 */
	public int dropSpeed;


	/**
	 * On a 208-pixel-high screen the grid is a fixed 8 by 15 with rows overlapping by 7 pixels;
	 * other screens size it from the screen and the sprite. dangerY is the top of row rows-9 plus
	 * half a ball, the lose line is the top of row rows-4, and offsetX centres the columns.
	 */
	private void init() {
		ballSprite = new AnimatedImage("ball",7,1,0);
		cellWidth = ballSprite.width;
		if(context.screenHeight == 208){
			cellHeight = (short)(ballSprite.height - 7);
		}else{
			cellHeight = (short)(ballSprite.height - 2);
		}
				if(context.screenHeight == 208){
					columns = 8;
					rows = 15;
				}else{
					columns = (short) ((context.screenWidth / cellWidth)-1);
					rows = (short) ((context.screenHeight / cellHeight) + 2);
				}
			dangerY = (short)((rows-9) * cellHeight + (ballSprite.height/2));
			loseRow = (short)(rows -4);
			loseY = (short)(loseRow*cellHeight);
			offsetX = (short)((context.screenWidth - (columns*cellWidth))/2);

		visited = new boolean[columns][rows];
		pointPool = new Vector();
		
		for (int i=0; i < 30; i++) {
			Point p = new Point(0,0);
			pointPool.addElement(p);
		}
	}

	
	private short columns;
	public short rows;
	private short cellWidth;
	private short cellHeight;
	public short loseY;
	private short offsetX;
	private short loseRow;
	private final short minRow = 0;
	
}

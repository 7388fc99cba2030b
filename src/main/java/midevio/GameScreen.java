/*
 * Runs one game of the ball-shooting board. Key events steer an aim angle and fire the launcher
 * ball. tick moves the flying ball in fixed-point steps against the board's collision flags, and
 * render draws the board, launcher, aim guide and effect pool. The angle is an index from 0 to 32
 * into two 33-entry direction tables, which drive both the shot velocity and the aim line. init
 * must run before anything else, because it builds the board, sprites and pool that every other
 * method uses.
 */
package midevio;

import game.AnimatedImage;
import game.FixedMath;
import game.GameConfig;
import game.GameController;
import game.IdleLayer;
import game.Point;
import game.Scene;
import game.TextRenderer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Scene {
	private AnimatedImage arrowSprite;
	/**
	 * Eleven layout values read from data.txt. As used here, indices 3 and 4 place the floor
	 * sprite, 5 and 6 the score, 7 and 8 the launcher, and 9 and 10 the waiting ball.
	 */
	public int[] positions;
	public final byte slot7;
	public final byte slot8;
	/**
	 * How far the angle moves per tick while left or right is held; each is reset to 1 whenever
	 * its key is up.
	 */
	private int leftStep;
	private int rightStep;
	/**
	 * Index into SIN_TABLE and COS_TABLE, clamped to 0..32 in tick and starting at 16.
	 */
	private int angle;
	private boolean rightHeld;
	private static final short[] SIN_TABLE = {
		-95, -92, -89, -85, -81, -76, -71, -65, -59, -52,
		-45, -38, -31, -23, -16,  -8,   0,   8,  16,  23,
		31,  38,  45,  52,  59,  65,  71,  76,  81,  85,  89,  92,  95
	};

	private static final short[] COS_TABLE = {
		-31, -38, -45, -52,-59, -65, -71, -76, -81, -85, -89, -92, -95,
		-97, -99,-100,-100,-100, -99, -97, -95, -92, -89, -85, -81, -76,
		-71, -65, -59, -52, -45, -38, -31
	};
	public int level;
	private int endTimer;
	private boolean leftHeld;
	/**
	 * Shot velocity, set on firing as the table value times toFixed(2) through mulRound, and
	 * flipped in sign at walls.
	 */
	private int velX;
	public int lastShot;
	private int velY;
	private int shotX;
	private int shotY;
	/**
	 * launching covers the short delay counted by launchFrames; shooting stays true from firing
	 * until the ball is placed.
	 */
	public boolean launching;
	private int tick;
	public final byte slot3;
	public final byte slot4;
	public int launchFrames;
	public boolean shooting;
	/**
	 * Ball queue: flyingShot is in the air, currentShot sits on the launcher, and nextShot waits
	 * beside it.
	 */
	private int flyingShot;
	private int currentShot;
	private int nextShot;
	/**
	 * The effect1 frame drawn last, so render can pick a different one.
	 */
	private int lastEffect;
	private AnimatedImage backdrop;
	private AnimatedImage floorSprite;
	private BallIndicator ceiling;
	public BallGrid board;
	private GameCanvas game;
	/**
	 * Number of velocity steps a shot takes per tick; radius sets the aim-line length. init sets
	 * both from the screen height.
	 */
	private int maxSteps;
	private AnimatedImage gameOverSprite;
	private AnimatedImage pauseSprite;
	private AnimatedImage guideSprite;
	public AnimatedImage bombSprite;
	private TextRenderer numberFont;
	public AnimatedImage comboSprite;
	private AnimatedImage effect1Sprite;
	private AnimatedImage effect2Sprite;
	private AnimatedImage nextSprite;
	private int radius;
	public TextRenderer spriteFont;
	public IdleLayer pool;
	public final byte slot0;
	public final byte slot1;
	public final byte slot2;
	public final byte slot9;
	public final byte slot10;
	public final byte slot5;
	public final byte slot6;
	public GameScreen(GameConfig param1, GameCanvas param2) {
		super(param1);
		this.slot0 = 0;
		this.slot1 = 1;
		this.slot2 = 2;
		this.slot3 = 3;
		this.slot4 = 4;
		this.slot5 = 5;
		this.slot6 = 6;
		this.slot7 = 7;
		this.slot8 = 8;
		this.slot9 = 9;
		this.slot10 = 10;
		this.positions = null;
		this.game = param2;
	}
		
	/**
	 * The new effect becomes a child of the pool that tick updates and render draws.
	 */
	public EffectSprite spawnEffect(int kind) {
		return (EffectSprite)pool.addChild(new EffectSprite(this.midlet,this.game,this,kind));
	}
	
	public void addScore(int points) {
		this.game.scores.addScore(points);
	}
	
	public void updateBoard() {
		this.board.shouldDrop();
	}
	
	// Bits: 1 left wall, 2 right wall, 4 top, 0x10 occupied cell
	private int collisionMask(int shotX, int shotY) {
		// ORs the flags from six probe points around the ball: 5 px up, 4 px up and 4 px to each
		// side, 5 px left and right, and 3 px down.
		int mask = 0;
		mask |= board.cellFlags(shotX, shotY - 5);
		mask |= board.cellFlags(shotX - 4, shotY - 4);
		mask |= board.cellFlags(shotX + 4, shotY - 4);
		mask |= board.cellFlags(shotX - 5, shotY);
		mask |= board.cellFlags(shotX + 5, shotY);
		mask |= board.cellFlags(shotX, shotY + 3);
		return mask;
	}
	
	public void destroy() {
		this.pool.clearChildren();
	}
	
	public void init() {
		// Loaded before anything else, since render, onKey and the aim guide all read these
		// positions.
		this.positions = new int[11];
		this.midlet.loadData("data.txt",this.positions);
		this.board = new BallGrid(this.midlet,this.game,this);
		this.ceiling = new BallIndicator(this.game,this);
		this.backdrop = new AnimatedImage("ground1",false);
		this.floorSprite = new AnimatedImage("ground2");
		this.bombSprite = new AnimatedImage("bomb",8,1,0);
		this.gameOverSprite = new AnimatedImage("gameover",2,1,0);
		this.pauseSprite = new AnimatedImage("pause",1,1,0);
		this.numberFont = new TextRenderer("number",10,1);
		// Only 208-pixel-high screens create the bitmap sprite font, combo, guide, effects, next
		// label and arrow. Each use of them in the shown code sits behind the same height test.
		if(this.midlet.screenHeight == 208) {
			int[] fixedWidths = new int[]{9,7,9,9,11,9,9,9,9,9};
			this.numberFont.mapWidths('0','9',fixedWidths);
			this.spriteFont = new TextRenderer("sp",10,1);
			int[] fixedWidths2 = new int[]{9,7,9,9,10,9,9,9,9,9};
			this.spriteFont.mapWidths('0','9',fixedWidths2);
			this.spriteFont.mapChar('+',89,0,9);
			this.comboSprite = new AnimatedImage("combo",1,1,0);
			this.guideSprite = new AnimatedImage("guide",1,1,0);
			this.effect1Sprite = new AnimatedImage("effect1",4,1,0);
			this.effect1Sprite.anchorTopLeft();
			this.effect2Sprite = new AnimatedImage("effect2",2,1,0);
			this.nextSprite = new AnimatedImage("next");
			this.arrowSprite = new AnimatedImage("arrow",4,1,0);
		}else {
			this.numberFont.mapRange('0','9',0);
		}
		this.numberFont.setSpacing(0,-1);
		this.pool = new IdleLayer(50);
		// A height over 180 gives radius 25 and 8 steps per tick, over 100 gives 25 and 6, and
		// anything smaller gives 20 and 6.
		if(this.midlet.screenHeight > 180) {
			this.radius = 25;
			this.maxSteps = 8;
		}else if(this.midlet.screenHeight > 100) {
			this.radius = 25;
			this.maxSteps = 6;
		}else {
			this.radius = 20;
			this.maxSteps = 6;
		}
		this.resetGame();
	}
	
	public void onKey(int keyCode) {
		if(this.game.paused) {
			return;
		}
		if(this.game.gameOver) {
			return;
		}
		switch(keyCode) {
			case Canvas.UP:
			case Canvas.FIRE:
				if(this.game.gameOver) {
					return;
				}
				// Only one ball can be in flight, so firing is ignored until the current shot has
				// been placed.
				if(this.shooting) {
					return;
				}
				this.midlet.playSfx(2);
				this.launching = true;
				this.launchFrames = 0;
				this.shooting = true;
				this.shotX = FixedMath.toFixed(this.positions[7]);
				this.shotY = FixedMath.toFixed(this.positions[8]);
				this.velX = FixedMath.mulRound(SIN_TABLE[this.angle],FixedMath.toFixed(2));
				this.velY = FixedMath.mulRound(COS_TABLE[this.angle],FixedMath.toFixed(2));
				// The queue shifts: the launcher ball flies, the waiting ball moves onto the
				// launcher, and the board picks a new waiting ball.
				this.flyingShot = this.currentShot;
				this.lastShot = this.currentShot;
				this.currentShot = this.nextShot;
				this.nextShot = this.board.pickNextTile();
			break;
			case Canvas.LEFT:
				this.leftHeld = true;
			break;
			case Canvas.RIGHT:
				this.rightHeld = true;
			break;
			default:
			break;
		}
	}
	
	public void onKeyReleased(int keyCode) {
		if(this.game.paused) {
			return;
		}
		if(this.game.gameOver) {
			return;
		}
		switch(keyCode) {
			case Canvas.LEFT:
				this.leftHeld = false;
			break;
			case Canvas.RIGHT:
				this.rightHeld = false;
			break;
			default:
			break;
		}
	}
	
	/**
	 * Needs the board and pool from init. Besides clearing the pause, game-over and music flags
	 * and the score, it refills both queue slots after the board resets.
	 */
	public void resetGame() {
		this.game.gameOver = false;
		this.game.paused = false;
		this.game.musicOn = false;
		this.game.scores.clearScore();
		this.tick = 0;
		// Frames to keep showing the game-over sprite before leaving, e.g. a frame rate of 3 gives 12
		// frames.
		this.endTimer = 4 * this.game.frameRate;
		this.board.reset();
		this.level = 0;
		this.launching = false;
		this.launchFrames = 0;
		this.shooting = false;
		this.currentShot = this.board.pickNextTile();
		this.nextShot = this.board.pickNextTile();
		this.lastShot = 0;
		this.angle = 16;
		this.leftStep = 1;
		this.rightStep = 1;
		this.pool.clearChildren();
	}
	
	public void render(Graphics g) {
		this.backdrop.draw(g,0,0);
		int randomTile;
		if(this.midlet.screenHeight == 208) {
			// Draws again until the frame differs from the previous one, so effect1 changes on
			// every render.
			do {
				randomTile = this.midlet.randomInt(4);
			}while(randomTile == this.lastEffect);
			this.effect1Sprite.drawFrame(g,32,117,randomTile);
			this.lastEffect = randomTile;
			this.effect2Sprite.drawFrame(g,this.positions[7],this.positions[8],this.midlet.randomInt(2));
		}
		this.numberFont.drawText(g,this.positions[5],this.positions[6],""+this.game.scores.getScore(),Graphics.RIGHT);
		this.board.paint(g);
		this.ceiling.paint(g);
		int aimX;
		int aimY;
		if(this.midlet.screenHeight == 208) {
			if(this.shooting) {
				this.board.paintTile(g,FixedMath.roundUnit(this.shotX),FixedMath.roundUnit(this.shotY),this.flyingShot);
			}else {
				// The aim vector is radius scaled by the two table values through percentOf.
				aimX = FixedMath.percentOf(this.radius,SIN_TABLE[this.angle]);
				aimY = FixedMath.percentOf(this.radius,COS_TABLE[this.angle]);
				this.midlet.applyClip(g);
				g.setColor(0xffffff);
				// Three lines one pixel apart in x make the aim line three pixels wide.
				g.drawLine(this.positions[7] - 1,this.positions[8] + 1,aimX + this.positions[7] - 1,aimY + this.positions[8] + 1);
				g.drawLine(this.positions[7],this.positions[8] + 1,aimX + this.positions[7],aimY + this.positions[8] + 1);
				g.drawLine(this.positions[7] + 1,this.positions[8] + 1,aimX + this.positions[7] + 1,aimY + this.positions[8] + 1);
				this.drawAimLine(g);
				this.nextSprite.draw(g,4,132);
				this.arrowSprite.drawFrame(g,13,145,this.tick % 4);
				this.board.paintTile(g,this.positions[7],this.positions[8],this.currentShot);
				this.board.paintTile(g,this.positions[9],this.positions[10],this.nextShot);
			}
			this.floorSprite.draw(g,this.positions[3],this.positions[4]);
		}else {
			// On other heights the floor is drawn only while a shot is flying, beneath the ball.
			if(this.shooting) {
				this.floorSprite.draw(g,this.positions[3],this.positions[4]);
				this.board.paintTile(g,FixedMath.roundUnit(this.shotX),FixedMath.roundUnit(this.shotY),this.flyingShot);
			}else {
				this.board.paintTile(g,this.positions[7],this.positions[8],this.currentShot);
				this.board.paintTile(g,this.positions[9],this.positions[10],this.nextShot);
				aimX = FixedMath.percentOf(this.radius,SIN_TABLE[this.angle]);
				aimY = FixedMath.percentOf(this.radius,COS_TABLE[this.angle]);
				this.midlet.applyClip(g);
				g.setColor(0xffffff);
				g.drawLine(this.positions[7] - 1,this.positions[8] + 1,aimX + this.positions[7] - 1,aimY + this.positions[8] + 1);
				g.drawLine(this.positions[7],this.positions[8] + 1,aimX + this.positions[7],aimY + this.positions[8] + 1);
				g.drawLine(this.positions[7] + 1,this.positions[8] + 1,aimX + this.positions[7] + 1,aimY + this.positions[8] + 1);
			}
		}
		// Effects, then the game-over and pause overlays, are drawn last so they sit on top; tick
		// / 8 % 2 switches the two game-over frames every 8 ticks.
		this.pool.draw(g);
		if(this.game.gameOver) { 
			this.gameOverSprite.drawFrame(g,this.midlet.screenWidth / 2,this.midlet.screenHeight / 2,this.tick / 8 % 2);
		}
		
		if(this.game.paused) {
			this.pauseSprite.draw(g,this.midlet.screenWidth / 2,this.midlet.screenHeight / 2);
		}
	}
	
 	private void drawAimLine(Graphics g) {
		// The guide starts radius + tick % 4 pixels from the launcher, so its dots creep outward
		// and snap back every 4 ticks.
		int charX = FixedMath.toFixed(this.positions[7]) + FixedMath.mulRound(SIN_TABLE[this.angle],FixedMath.toFixed(this.radius + this.tick % 4));
		int charY = FixedMath.toFixed(this.positions[8]) + FixedMath.mulRound(COS_TABLE[this.angle],FixedMath.toFixed(this.radius + this.tick % 4));
		int tempX = FixedMath.mulRound(SIN_TABLE[this.angle],FixedMath.toFixed(2));
		int tempY = FixedMath.mulRound(COS_TABLE[this.angle],FixedMath.toFixed(2));
		int hitCount = 0;
		// Steps like a shot, bouncing off walls, and stops only at the top or at a ball; a dot is
		// drawn every third step.
		while(true) {
			charX += tempX;
			charY += tempY;
			int pixelX = FixedMath.roundUnit(charX);
			int pixelY = FixedMath.roundUnit(charY);
			int collide = this.collisionMask(pixelX,pixelY);
			if((collide & BallGrid.FLAG_LEFT) != 0) {
				tempX = Math.abs(tempX);
			}
			if((collide & BallGrid.FLAG_RIGHT) != 0) {
				tempX = -Math.abs(tempX);
			}
			if((collide & BallGrid.FLAG_TOP) != 0 || (collide & BallGrid.FLAG_ADJACENT) != 0) {
				return;
			}
			++hitCount;
			if(hitCount % 3 == 0) {
				this.guideSprite.draw(g,pixelX,pixelY);
			}
		}
	}
	
 	public void onPause() {
		this.rightHeld = false;
		this.leftHeld = false;
	}
	
 	/**
 	 * Steps the shot backwards along its velocity until no probe touches anything, for at most 30
 	 * steps, so the ball is placed clear of overlap. The wall responses are reversed from tick
 	 * because velocity is subtracted here: a left-wall hit makes velX negative, so subtracting it
 	 * moves the ball right.
 	 */
 	public void backtrackShot() {
		int iterations = 0;
		do { 
			this.shotX -= this.velX;
			this.shotY -= this.velY;
			int pixelX = FixedMath.roundUnit(this.shotX);
			int pixelY = FixedMath.roundUnit(this.shotY);
			// Backing below the launcher height undoes that step and stops there.
			if(pixelY > this.positions[8]) {
				this.shotX += this.velX;
				this.shotY += this.velY;
				return;
			}
			int collide = this.collisionMask(pixelX,pixelY);
			Point cell = this.board.screenToCell(pixelX,pixelY);
			// Clamps the row to the last one so the grid lookup stays in bounds; an occupied cell
			// counts as a hit even if no probe touches anything.
			if(cell.y > this.board.rows - 1) {
				cell.y = this.board.rows - 1;
			}
			if(this.board.grid[cell.x][cell.y] != 0) {
				collide = collide | BallGrid.FLAG_ADJACENT;
			}
			if((collide & BallGrid.FLAG_LEFT) != 0) {
				this.velX = -Math.abs(this.velX);
			}
			if((collide & BallGrid.FLAG_RIGHT) != 0) {
				this.velX = Math.abs(this.velX);
			}
			if(collide == 0 || ++iterations >= 30) {
				return;
			}
		 }while(true);
	}
	
 	public void tick() {
		if(this.game.paused) {
			return;
		}
		++this.tick;
		// Holding a key moves the angle by its step each tick, clamped to the 0..32 range of the
		// tables.
		if(this.leftHeld) {
			this.angle -= this.leftStep;
			if(this.angle < 0) {
				this.angle = 0;
			}
		}else {
			this.leftStep = 1;
		}
		if(this.rightHeld) {
			this.angle += this.rightStep;
			if(this.angle > 32) {
				this.angle = 32;
			}
		}else {
			this.rightStep = 1;
		}
		// The launch delay lasts three ticks on 208-pixel-high screens and two ticks elsewhere;
		// the ball first moves on the tick after launching ends.
		if(this.launching) {
			++this.launchFrames;
			if(this.midlet.screenHeight == 208) {
				if(this.launchFrames > 2) {
					this.launching = false;
				}
			}else if(this.launchFrames > 1) {
				this.launching = false;
			}
		}else if(this.shooting) {
			this.launchFrames = 0;
			int iterations = 0;
			// Advances up to maxSteps velocity steps this tick and checks collisions after each
			// one. Hitting the top or a ball backs the shot out, places it on the board and ends
			// the shot.
			while(true) {
				this.shotX += this.velX;
				this.shotY += this.velY;
				int pixelX = FixedMath.roundUnit(this.shotX);
				int pixelY = FixedMath.roundUnit(this.shotY);
				int collide = this.collisionMask(pixelX,pixelY);
				if((collide & BallGrid.FLAG_TOP) != 0 || (collide & BallGrid.FLAG_ADJACENT) != 0) {
					this.backtrackShot();
					this.board.placeBall(FixedMath.roundUnit(this.shotX),FixedMath.roundUnit(this.shotY),this.flyingShot);
					this.shooting = false;
					break;
				}
				if((collide & BallGrid.FLAG_LEFT) != 0) {
					this.velX = Math.abs(this.velX);
				}
				if((collide & BallGrid.FLAG_RIGHT) != 0) {
					this.velX = -Math.abs(this.velX);
				}
				++iterations;
				if(iterations >= this.maxSteps) {
					break;
				}
			}
		}
		// The board, ceiling indicator, drop check and effects update on every unpaused tick,
		// including while a shot is flying.
		this.board.update();
		this.ceiling.advanceTick();
		this.updateBoard();
		this.pool.updateTree();
		// After game over, endTimer counts down; then play goes to name entry if the score
		// qualifies, or else to the high-score table.
		if(this.game.gameOver) {
			if(--this.endTimer < 0) {
				this.midlet.stopMusic();
				if(this.game.scores.qualifies()) {
					this.game.requestState(GameController.STATE_NAME_ENTRY);
				}else {
					this.game.requestState(GameController.STATE_HIGH_SCORES);
				}
			}
		}else if(this.board.stackTopY >= FixedMath.toFixed(this.board.loseY - 2)) {
			this.midlet.vibrate(1,100,2500);
		}
	}
	
}

/*
 * Short-lived visual effects that GameScreen adds to its pool, with the kind chosen at
 * construction driving onUpdate and onDraw. Kind 0 draws a board tile that waits and then moves,
 * kind 1 plays the screen's bomb animation once, and kinds 2 and 3 draw drifting text. onAdded
 * must run before kind 1 is updated or drawn, because that is where it gets its sprite.
 */
package midevio;

import game.AnimatedImage;
import game.FixedMath;
import game.GameConfig;
import game.TreeNode;

import javax.microedition.lcdui.Graphics;

public class EffectSprite extends TreeNode {
	private GameScreen screen;
	private GameCanvas game;
	private AnimatedImage sprite;
	/**
	 * Kinds 0, 2 and 3 treat x and y as fixed-point and round them when drawing, while kind 1
	 * passes them to drawFrame unchanged.
	 */
	public int x;
	public int y;
	public int dx;
	public int dy;
	public int ttl;
	

	private int age;
	public int number;
	public String text;
	public int color;

	private int kind;
	private GameConfig context;
	public EffectSprite(GameConfig context,GameCanvas game,GameScreen screen,int kind) {
		super(0);
		this.kind = kind;
		this.context = context;
		this.game = game;
		this.screen = screen;
		this.color = 0xffffff;
	}
	
	public void onDestroy() {
	}
	
	public void onDraw(Graphics g) {
		switch(this.kind) {
			case 0:
				// falling ball
				this.screen.board.paintTile(g,FixedMath.roundUnit(this.x),FixedMath.roundUnit(this.y),this.number);
				break;
			case 1:
				// bomb effect
				this.sprite.drawFrame(g,this.x,this.y,this.age);
				break;
			case 2:
			case 3:
				// score text
				if(this.context.screenHeight == 208) {
					if(this.kind == 3) {
						// combo text
						this.screen.comboSprite.draw(g,FixedMath.roundUnit(this.x),FixedMath.roundUnit(this.y));
						this.screen.spriteFont.drawText(g,FixedMath.roundUnit(this.x),FixedMath.roundUnit(this.y) + this.screen.comboSprite.height - 5,this.text,Graphics.HCENTER);
					}else {
						this.screen.spriteFont.drawText(g,FixedMath.roundUnit(this.x),FixedMath.roundUnit(this.y),this.text,Graphics.HCENTER);
					}
				}else {
					GameConfig.applyClip(g);
					g.setColor(this.color);
					g.drawString(this.text,FixedMath.roundUnit(this.x),FixedMath.roundUnit(this.y),Graphics.HCENTER | Graphics.TOP);
				}
				break;	
			default:
				break;
		}
	}
	
	public boolean onUpdate() {
		switch(this.kind) {
			case 0:
				// falling ball
				if(--this.ttl > 0) {
					return true;
				}
				this.x += this.dx;
				this.y += this.dy;
				this.dy += this.dy;
				if(this.y > FixedMath.toFixed(GameConfig.screenHeight)) {
					return false;
				}
				break;
			case 1:
				// bomb effect
				if(++this.age >= this.sprite.frames) {
					return false;
				}
				break;
			case 2:
			case 3:
				// score text
				this.x += this.dx;
				this.y += this.dy;
				// Moves before counting down, so with ttl 10 the effect survives ten updates and
				// ends on the eleventh.
				if(--this.ttl < 0) {
					return false;
				}
				break;	
			default:
				break;
		}
		return true;
	}
	
	public void onAdded() {
		switch(this.kind) {
			case 1:
				// bomb effect
				this.sprite = this.screen.bombSprite;
				break;
			default:
				break;
		}
	}
}

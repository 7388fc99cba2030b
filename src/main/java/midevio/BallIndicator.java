/*
 * Draws the character sprite, whose frames react to the board's state and step by a tick counter
 * that the owner advances and resets. On game over it alternates frames 4 and 5. While the stack
 * sits at or past the lose line and no shot is in flight, it signals danger; otherwise it shows
 * board.launchFrames.
 */
package midevio;

import game.AnimatedImage;
import game.FixedMath;
import game.GameConfig;

import javax.microedition.lcdui.Graphics;

public class BallIndicator {
	private int tick;
	private GameCanvas game;
	private GameScreen board;
	public AnimatedImage chaSprite;
	private AnimatedImage dangerSprite;
	
	public BallIndicator (GameCanvas g, GameScreen b) {
		game = g;
		board = b;
		chaSprite = new AnimatedImage("cha",6,1,0);
		chaSprite.anchorY = (byte) b.positions[0];
		
		if (GameConfig.screenHeight == 208) {
			dangerSprite = new AnimatedImage ("danger!",1,1,0);
		}
	}
	
	public void paint (Graphics g) {
		if (game.gameOver) {
			chaSprite.drawFrame(g, board.positions[1], board.positions[2], 4 + (tick % 2));
		} else {
			// On 208-pixel-high screens the danger picture blinks, changing every two ticks, with
			// the countdown under it. Other screens instead blink the character between frames 0
			// and 3.
			if (board.board.stackTopY >= FixedMath.toFixed(board.board.loseY) && !board.shooting) {
				if (GameConfig.screenHeight == 208) {
					if ( (tick / 2) % 2 == 0) {
						dangerSprite.draw(g, GameConfig.screenWidth/2, GameConfig.screenHeight/2);
					}
					// Shows the remaining timer in whole seconds, counted from 1, so a timer
					// of 0 still shows 1.
					board.spriteFont.drawText(g, GameConfig.screenWidth/2, (GameConfig.screenHeight/2)+dangerSprite.height, board.board.timer/game.frameRate+1 + "", Graphics.HCENTER);
					chaSprite.drawFrame(g, board.positions[1], board.positions[2], 0);
				} else {
					chaSprite.drawFrame(g, board.positions[1], board.positions[2], ( (tick/2) % 2 == 0 ? 0 : 3));
				}
			} else {
				chaSprite.drawFrame(g, board.positions[1], board.positions[2], board.launchFrames);
			}
		}
	}
	
	public void resetTick() { tick = 0; }
	public void advanceTick() { tick++; }
}

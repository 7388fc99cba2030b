/*
 * Displays a high-score table as a full-screen scene. init reads the entry count from the
 * controller's score table, loads the background image and works out a vertical layout. render
 * then paints the background, an optional title, and either a numbered list of names and scores or
 * one centered score. Pressing FIRE requests the menu state. init must run before render, because
 * render reads the image and the layout fields that init sets.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class HighScoreView extends Scene {

	public int backgroundColor;
	public int textColor;
	public int marginX;
	public int startY;
	public int rightMargin;
	public int footerHeight;
	private int scoreCount;
	private int lineSpacing;
	private AnimatedImage scores;
	private GameController engine;
	public boolean emptyScores = false;

	public HighScoreView( GameConfig owner, GameController engine, int color, int bgColor, int margin,
						  int y, int rMargin, int footerHeight ) {
		super( owner );
		this.engine = engine;
		this.textColor = color;
		this.backgroundColor = bgColor;
		this.marginX = margin;
		this.startY = y;
		this.rightMargin = rMargin;
		this.footerHeight = footerHeight;
	}

	public void destroy() {
	}

	public void init() {
		scoreCount = engine.scores.size;
		
		// Load background
		scores = new AnimatedImage( "bghiscore", false );
		
		// No background image: drop the margins and show the title
		if( scores.image == null ) {
			// Marks the view as having no background image, so render draws the "Hiscore" title
			// over a plain filled rectangle.
			emptyScores = true;
		
			footerHeight = 0;
			rightMargin = 0;
			startY = 0;
			marginX = 0;
		}
		
		// Default top offset when no margins are set
		if( GameConfig.screenHeight > 100 ) {
			// The default applies only when all four margins add up to zero, which is always true
			// once the missing-image branch above has cleared them; tall screens get 23 px and
			// short ones get 12 px.
			if( marginX + startY + rightMargin + footerHeight == 0 ) {
				startY = 23;
			}
		}
		else {
			if( marginX + startY + rightMargin + footerHeight == 0 ) {
				startY = 12;
			}
		}

		// Get line height
		lineSpacing = ( GameConfig.screenHeight - footerHeight - startY - 
						Font.getDefaultFont().getHeight() * scoreCount ) / ( scoreCount + 1);
		// The free height is split into scoreCount+1 equal gaps. Example: height 160, footer 0,
		// startY 23, font 10, 5 scores: (160-23-50)/6 = 14, so rows start at 37, 61, 85, 109 and
		// 133.
		startY += lineSpacing;
		lineSpacing += Font.getDefaultFont().getHeight();
		
	}

	public void onKey( int key ) {
		if( key == Canvas.FIRE ) {
			GameController.requestState( GameController.STATE_MENU );
		}
	}

	public void render( Graphics g ) {
		if( scores.image == null ) {
			g.setColor( backgroundColor );
			g.fillRect( 0, 0, GameConfig.screenWidth, GameConfig.screenHeight );
		}
		else {
			scores.draw( g, 0, 0 );
		}

		// Title only when there is no background image
		if( emptyScores ) {
			g.setColor( textColor );
			g.drawString( "Hiscore", GameConfig.screenWidth/2, 5,
						  Graphics.HCENTER | Graphics.TOP );
		}
		
		// With exactly one entry, only its score is drawn, centered between the margins and
		// between startY and the footer; otherwise each row is drawn.
		if( scoreCount != 1 ) {
   			for( int i = 0; i < scoreCount; ++i ) {
				g.setColor( textColor );
				g.drawString( (i+1) + ".", marginX+10, startY+i*lineSpacing,
							  Graphics.TOP | Graphics.LEFT );
				// Rows whose score is 0 or below show only their rank number.
				if(  engine.scores.scores[i] > 0 ) {
					
					g.drawString( engine.scores.names[i], marginX+26, startY+i*lineSpacing,
								  Graphics.TOP | Graphics.LEFT );
					g.drawString( engine.scores.scores[i] + "",
								  GameConfig.screenWidth-rightMargin-9,
								  startY+i*lineSpacing,
								  Graphics.TOP | Graphics.RIGHT );
				}

			}
   		}
   		else
   		{

			g.drawString(engine.scores.scores[0]+"", marginX+( GameConfig.screenWidth - marginX - rightMargin ) / 2,
						  startY+( GameConfig.screenHeight- startY - footerHeight )/2,
						  Graphics.TOP | Graphics.HCENTER );
   		}
		
	}

	public void tick() {
	}
}

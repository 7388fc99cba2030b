/*
 * Configures the game for a 176 by 208 full-screen device and builds its canvas, sound handler,
 * controller and menu. The controller starts in the title state.
 */
package midevio;

import game.GameCanvas;
import game.GameConfig;
import game.GameController;
import game.MainMenu;
import game.MusicPlayer;
import game.SettingHandler;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

public class MIDletNokia60 extends GameConfig
{
    private MainMenu gameList;

    public MIDletNokia60()
    {
        super(176,208, (byte) 1,".gif");

        gameList = null;
        GameConfig.fullScreen = true;
    }

    public Canvas createCanvas()
    {
        return new GameCanvas(this);
    }

    public SettingHandler createSoundHandler()
    {
        return new MusicPlayer( this );
    }

    public GameController createController()
    {
         return new midevio.GameCanvas(this,12,5,GameController.STATE_TITLE);
    }

    public List getMenu()
    {
        // The menu is built once, on first request. refreshContinue runs on every call.
        if( gameList == null )
        	gameList = new MainMenu( this, GameConfig.controller);
        gameList.refreshContinue();
        return gameList;
    }
    
}

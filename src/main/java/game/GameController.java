/*
 * Drives the game's screens as a state machine over shared static state: commands and key events
 * feed requestState, and tick applies the pending change through changeState. changeState tears
 * down the old state's screen, builds the new one, switches music and adds soft-key commands
 * again. Gameplay keeps its Scene in gameScreen while options or a submenu are shown, so returning
 * resumes the same game. Subclasses supply the intro and game scenes, plus hooks for states
 * without a case here, and render draws the current Scene or a loading frame while a change is in
 * progress.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Screen state machine: requestState only records a target, and tick performs the switch. States 1
 * intro, 2 title, 3 gameplay, 4 options, 5 menu, 6 submenu, 7 high scores, 8 name entry; most state
 * data is static and so shared across instances.
 */
public abstract class GameController
{
    /**
     * Shared tick rate, set by setFrameRate; LoadingScreen uses it to size its countdown.
     */
    public static int frameRate;
    public static final byte STATE_GAMEPLAY = 3;
    public static final byte STATE_HIGH_SCORES = 7;
    public static final byte STATE_NAME_ENTRY = 8;
    public static final byte STATE_SUBMENU = 6;
    public static final byte STATE_INTRO = 1;
    public static final byte STATE_MENU = 5;
    public static final byte STATE_OPTIONS = 4;
    public static final byte STATE_TITLE = 2;
    public static byte currentState;
    /**
     * Copy of the target state given to the constructor.
     */
    public byte startState;
    /**
     * Holds the gameplay Scene across visits to options and the submenu, so entering gameplay
     * again reuses it instead of building a new one.
     */
    public static Scene gameScreen;
    public static boolean gameOver;
    /**
     * Set when the canvas claimed a state, so that the next changeState skips the handlesState
     * check once.
     */
    private boolean skipTransition;
    /**
     * Set by requestState and cleared by tick, so at most one change happens per tick.
     */
    protected static boolean transitionPending;
    protected MenuScreen menuForm;
    protected GameConfig canvas;
    /**
     * The Scene that receives ticks, keys and drawing; while it is null the key handlers return
     * early and render draws the loading frame.
     */
    public static Scene currentScreen;
    protected static byte nextState;
    public static boolean musicOn;
    /**
     * The state left by the last completed change; playStateMusic reads it together with
     * currentState.
     */
    protected static byte previousState;
    /**
     * Starts true, and is cleared only when a fresh game is created or resumeGame runs.
     */
    public static boolean paused;
    public static HighScores scores;

    /**
     * When true, digit keys reach the screen as raw key codes instead of game actions.
     */
    private boolean numericKeys;

    /**
     * This runs once, at class load, so a second controller starts from whatever state the first
     * one left.
     */
    static
    {
        currentScreen = null;
        gameScreen = null;
        currentState = -1;
        nextState = -1;
        previousState = -1;
        transitionPending = false;
        paused = true;
        gameOver = true;
    }

    /**
     * Commands are created first because changeState adds them. The intro is entered directly
     * rather than through tick, and if it yields no screen the given target state follows at once.
     * transitionPending is cleared at the end because these direct changeState calls bypass tick.
     */
    public GameController(GameConfig canvas, int frameRate, int highScoreCount, byte nextState)
    {
        this.skipTransition = false;
        this.numericKeys = false;
        this.canvas = canvas;
        this.createCommands();
        GameController.scores = new HighScores(highScoreCount);
        GameController.scores.loadScores();
        this.setFrameRate(frameRate);
        this.startState = nextState;
        this.start();
        requestState(STATE_INTRO);
        this.changeState();
        if (GameController.currentScreen == null)
        {
            requestState(nextState);
            this.changeState();
        }
        GameController.transitionPending = false;
    }

    /**
     * Adds the command to whichever Displayable the canvas shows now, which need not be the game
     * canvas.
     */
    public void addCommand(final Command c)
    {
        this.canvas.activeScreen.addCommand(c);
    }

    /**
     * ready is false throughout, so render shows the loading frame instead of a half-built screen.
     * When exitAllowed is set, requests for the menu or options are sent to the submenu instead.
     */
    private void changeState()
    {
        this.canvas.ready = false;
        System.gc();
        this.removeAllCommands();
        if (GameController.nextState == STATE_MENU && this.canvas.exitAllowed)
        {
            GameController.nextState = STATE_SUBMENU;
        }
        if (GameController.nextState == STATE_OPTIONS && this.canvas.exitAllowed)
        {
            GameController.nextState = STATE_SUBMENU;
        }
        // Tears down the state being left; states without a case go to the onStateChange hook.
        switch (GameController.currentState)
        {
            case STATE_OPTIONS:
            {
                if (this.menuForm != null)
                {
                    this.menuForm.onExit();
                }
                this.menuForm = null;
                break;
            }
            case STATE_GAMEPLAY:
            {
                // Gameplay is paused on leaving, and its Scene is destroyed unless the target is
                // options or the submenu, which return to it.
                GameController.currentScreen.onPause();
                if (GameController.nextState != STATE_OPTIONS && GameController.nextState != STATE_SUBMENU)
                {
                    GameController.currentScreen.destroy();
                    GameController.gameScreen = null;
                    GameController.currentScreen = null;
                    break;
                }
                break;
            }
            case STATE_MENU:
            case STATE_INTRO:
            {
                if (GameController.currentScreen != null)
                {
                    GameController.currentScreen.destroy();
                }
                GameController.currentScreen = null;
                break;
            }
            case STATE_SUBMENU:
            {
                // A submenu selection whose text starts with 'N' drops the kept game, so the next
                // gameplay entry builds a new one.
                if (this.menuForm != null && this.menuForm.getString(this.menuForm.getSelectedIndex()).charAt(0) == 'N')
                {
                    GameController.gameScreen = null;
                    break;
                }
                break;
            }
            default:
            {
                this.onStateChange(GameController.currentState, GameController.nextState);
                break;
            }
        }
        if (this.skipTransition)
        {
            this.skipTransition = false;
        }
        else if (this.canvas.handlesState(GameController.nextState))
        {
            // The midlet takes over this state itself; the next change goes through unchecked
            GameController.currentState = -1;
            this.skipTransition = true;
            this.canvas.ready = true;
            // Returning early leaves previousState, music and commands as they were.
            return;
        }
        // Saved before currentState is overwritten at the end; playStateMusic compares the two.
        GameController.previousState = GameController.currentState;
        System.gc();
        // Builds the state being entered; states without a case go to onStateLeave, called with
        // the target first and the previous state second.
        switch (GameController.nextState)
        {
            case STATE_INTRO:
            {
                GameController.currentScreen = this.createIntroScreen();
                if (GameController.currentScreen != null)
                {
                    GameController.currentScreen.init();
                }
                break;
            }
            case STATE_MENU:
            {
                // Coming back to the menu while a game is kept ends that game for good.
                if (GameController.gameScreen != null)
                {
                    GameController.gameScreen.destroy();
                    GameController.gameScreen = null;
                    GameController.currentScreen = null;
                    System.gc();
                }
                GameController.currentScreen = this.canvas.createPlayMenu();
                if (GameController.currentScreen != null)
                {
                    GameController.currentScreen.init();
                }
                break;
            }
            case STATE_SUBMENU:
            {
                // The result of getMenu is cast to MenuScreen, so the canvas has to return one.
                this.menuForm = (MenuScreen)this.canvas.getMenu();
                this.menuForm.show();
                break;
            }
            case STATE_OPTIONS:
            {
                this.menuForm = this.createOptionsScreen();
                this.menuForm.show();
                break;
            }
            case STATE_GAMEPLAY:
            {
                // A kept game is resumed as it was, and paused and gameOver are reset only for a
                // new one. Example: gameplay, then options (openOptions sets paused), then
                // gameplay again comes back still paused, and updateCommands shows Resume.
                if (GameController.gameScreen == null)
                {
                    GameController.paused = false;
                    GameController.gameOver = false;
                    GameController.gameScreen = this.createGameScreen();
                    GameController.gameScreen.init();
                }
                GameController.currentScreen = GameController.gameScreen;
                break;
            }
            default:
            {
                this.onStateLeave(GameController.nextState, GameController.previousState);
                break;
            }
        }
        // Set only after the new screen exists, so playStateMusic and updateCommands see the new
        // state.
        GameController.currentState = GameController.nextState;
        this.playStateMusic();
        // In full-screen mode no soft-key commands are added.
        if (!this.canvas.fullScreen)
        {
            this.updateCommands();
        }
        this.canvas.ready = true;
    }

    /**
     * The intro track follows the intro and name entry, and follows gameplay unless the target is
     * name entry; entering gameplay switches to the gameplay track. Example: gameplay to options
     * gives the intro track, options back to gameplay restarts the gameplay track, and gameplay to
     * name entry stops the music and starts nothing.
     */
    protected void playStateMusic()
    {
        // -1 means no new track is started.
        int musicId = -1;
        switch (GameController.previousState)
        {
            case STATE_INTRO:
            case STATE_NAME_ENTRY:
            {
                musicId = 0;
                break;
            }
            case STATE_GAMEPLAY:
            {
                this.canvas.stopAudio();
                if (GameController.currentState != STATE_NAME_ENTRY)
                {
                    musicId = 0;
                    break;
                }
                break;
            }
        }
        switch (GameController.currentState)
        {
            case STATE_GAMEPLAY:
            {
                musicId = 1;
                break;
            }
        }
        switch (musicId)
        {
            case 0:
            {
                this.canvas.stopAudio();
                this.canvas.loadTrack("intro");
                this.canvas.startPlayback();
                break;
            }
            case 1:
            {
                this.canvas.stopAudio();
                this.canvas.loadTrack("gameplay");
                this.canvas.startPlayback();
                break;
            }
        }
    }

    /**
     * Commands are matched by identity against the shared instances made in createCommands;
     * anything else goes to handleOtherCommand.
     */
    protected void handleCommand(final Command c, final Displayable d)
    {
        if (c == this.canvas.selectCommand)
        {
            this.selectItem();
        }
        else if (c == this.canvas.pauseCommand)
        {
            this.pauseGame();
        }
        else if (c == this.canvas.resumeCommand)
        {
            this.resumeGame();
        }
        else if (c == this.canvas.optionsCommand)
        {
            this.openOptions();
        }
        else if (c == this.canvas.exitCommand)
        {
            this.quit();
        }
        else if (c == this.canvas.backCommand)
        {
            this.goBack();
        }
        else if (c == this.canvas.playCommand)
        {
            this.startMenu();
        }
        else if (c == this.canvas.menuCommand)
        {
            this.openMenu();
        }
        else if (c == this.canvas.resetCommand)
        {
            this.resetHighScores();
        }
        else
        {
            this.handleOtherCommand(c, d);
        }
    }

    protected void handleOtherCommand(final Command c, final Displayable d)
    {
    }

    /**
     * Only the high-score screen has a back target, which is the menu.
     */
    public void goBack()
    {
        if (GameController.currentState == STATE_HIGH_SCORES)
        {
            requestState(STATE_MENU);
        }
    }

    /**
     * Calls destroyApp(false) and then notifyDestroyed; any exception is ignored, and if
     * destroyApp throws, notifyDestroyed is not reached.
     */
    public void quit()
    {
        try
        {
            this.canvas.destroyApp(false);
            this.canvas.notifyDestroyed();
        }
        catch (Exception ex) {}
    }

    public void openMenu()
    {
        requestState(STATE_MENU);
    }

    /**
     * Marks the game paused first, so gameplay entered again after options stays paused until
     * resumed.
     */
    public void openOptions()
    {
        GameController.paused = true;
        requestState(STATE_OPTIONS);
    }

    /**
     * Only acts on a running game; it is then marked paused, and the right soft key resumes it.
     */
    public void pauseGame()
    {
        if (GameController.currentState == STATE_GAMEPLAY && !GameController.gameOver)
        {
            GameController.paused = true;
            // Music is paused only when sound is on and the canvas reports it as playing.
            if (this.canvas.soundOn && this.canvas.musicState == this.canvas.musicPlaying)
            {
                this.canvas.stopMusic();
            }
            this.canvas.stopVibration();
            this.canvas.clearPending();
            if (GameController.currentScreen != null)
            {
                GameController.currentScreen.onPause();
            }
            // Swaps Pause for Resume on the active screen when soft keys are shown.
            if (!this.canvas.fullScreen)
            {
                this.removeCommand(this.canvas.pauseCommand);
                this.addCommand(this.canvas.resumeCommand);
                this.setListener(this.canvas);
            }
        }
    }

    public void startMenu()
    {
        requestState(STATE_MENU);
    }

    public void resetHighScores()
    {
        if (GameController.scores != null)
        {
            GameController.scores.resetScores();
            GameController.scores.saveScores();
        }
    }

    /**
     * Unlike pauseGame, this does not check gameOver; music resumes only when sound is on.
     */
    public void resumeGame()
    {
        if (GameController.currentState == STATE_GAMEPLAY)
        {
            GameController.paused = false;
            if (this.canvas.soundOn)
            {
                this.canvas.playMusic();
            }
            if (!this.canvas.fullScreen)
            {
                this.removeCommand(this.canvas.resumeCommand);
                this.addCommand(this.canvas.pauseCommand);
                this.setListener(this.canvas);
            }
        }
    }

    public void selectItem()
    {
        if (GameController.currentScreen != null)
        {
            GameController.currentScreen.onSelect();
        }
    }

    public void onStateChange(final byte lastState, final byte nextState)
    {
    }

    public abstract void loadResources();

    /**
     * Drops the shared scores before the subclass reloads its resources.
     */
    public void reset()
    {
        GameController.scores = null;
        this.loadResources();
    }

    public abstract void start();

    /**
     * A pending change is applied before the screen's tick, so a newly built screen gets its first
     * tick in the same call; the screen ticks while holding its own monitor.
     */
    public void tick()
    {
        if (GameController.transitionPending)
        {
            GameController.transitionPending = false;
            this.changeState();
        }
        if (GameController.currentScreen != null)
        {
            synchronized (GameController.currentScreen)
            {
                GameController.currentScreen.tick();
            }
        }
    }

    public void onStateLeave(final byte lastState, final byte nextState)
    {
    }

    /**
     * getGameAction is tried first, and with numericKeys set, digit keys keep their raw code. If
     * there is no game action, 2, 8, 4, 5 and 6 become UP, DOWN, LEFT, FIRE and RIGHT, and other
     * keys pass on as raw codes. Example: without numericKeys, a 2 with no game action is
     * delivered as UP; with numericKeys it is delivered as KEY_NUM2.
     */
    public void keyPressed(final int keyCode)
    {
        if (GameController.currentScreen == null)
        {
            return;
        }
        int key = this.canvas.gameCanvas.getGameAction(keyCode);
        if (this.numericKeys && keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
        {
            key = keyCode;
        }
        if (key == 0)
        {
            switch (keyCode)
            {
                case Canvas.KEY_NUM2:
                {
                    key = Canvas.UP;
                    break;
                }
                case Canvas.KEY_NUM8:
                {
                    key = Canvas.DOWN;
                    break;
                }
                case Canvas.KEY_NUM4:
                {
                    key = Canvas.LEFT;
                    break;
                }
                case Canvas.KEY_NUM5:
                {
                    key = Canvas.FIRE;
                    break;
                }
                case Canvas.KEY_NUM6:
                {
                    key = Canvas.RIGHT;
                    break;
                }
                default:
                {
                    key = keyCode;
                    break;
                }
            }
        }

		// Hotkeys toggling vibration and sound
		if(key == this.canvas.vibrationKey)
		{
			this.canvas.setVibrationOn(!this.canvas.vibrationOn);
		}
		if(key == this.canvas.soundKey)
		{
			this.canvas.setSoundOn(!this.canvas.soundOn);
		}

        // The screen gets the key even when it was a hotkey, and hotkeys are matched against the
        // mapped value, not the raw code.
        GameController.currentScreen.onKey(key);
    }

    /**
     * High scores go back, the title opens the menu, gameplay opens options and the menu selects;
     * other states ignore the key.
     */
    public void handleLeftKey()
    {
        switch (GameController.currentState)
        {
            case STATE_HIGH_SCORES:
            {
                this.goBack();
                break;
            }
            case STATE_TITLE:
            {
                this.startMenu();
                break;
            }
            case STATE_GAMEPLAY:
            {
                this.openOptions();
                break;
            }
            case STATE_MENU:
            {
                this.selectItem();
                break;
            }
        }
    }

    /**
     * Acts as the left key for high scores and the title, toggles pause in gameplay and quits the
     * application from the menu.
     */
    public void handleRightKey()
    {
        switch (GameController.currentState)
        {
            case STATE_HIGH_SCORES:
            {
                this.goBack();
                break;
            }
            case STATE_TITLE:
            {
                this.startMenu();
                break;
            }
            case STATE_GAMEPLAY:
            {
                // The key toggles between pause and resume.
                if (GameController.paused)
                {
                    this.resumeGame();
                    break;
                }
                this.pauseGame();
                break;
            }
            case STATE_MENU:
            {
                this.quit();
			}
        }
    }

    public void keyReleased(final int keyCode)
    {
        if (GameController.currentScreen == null)
        {
            return;
        }
        int key = this.canvas.gameCanvas.getGameAction(keyCode);
        if (this.numericKeys && keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
        {
            key = keyCode;
        }
        if (key == 0)
        {
            switch (keyCode)
            {
                case Canvas.KEY_NUM2:
                {
                    key = Canvas.UP;
                    break;
                }
                case Canvas.KEY_NUM8:
                {
                    key = Canvas.DOWN;
                    break;
                }
                case Canvas.KEY_NUM4:
                {
                    key = Canvas.LEFT;
                    break;
                }
                case Canvas.KEY_NUM5:
                {
                    key = Canvas.FIRE;
                    break;
                }
                case Canvas.KEY_NUM6:
                {
                    key = Canvas.RIGHT;
                    break;
                }
                default:
                {
                    key = keyCode;
                    break;
                }
            }
        }
        // Key releases reach the screen through onKeyReleased, using the same key mapping as
        // keyPressed.
        GameController.currentScreen.onKeyReleased(key);
    }

    public void hideNotify()
    {
    }

    public void showNotify()
    {
    }

    protected abstract Scene createIntroScreen();

    protected abstract Scene createGameScreen();

    /**
     * Command types come from canvas fields; Play, Select, Options and Reset get priority 0, and
     * the rest priority 1.
     */
    protected void createCommands()
    {
        this.canvas.playCommand = new Command("Play", this.canvas.cmdAction, 0);
        this.canvas.selectCommand = new Command("Select", this.canvas.cmdAction, 0);
        this.canvas.pauseCommand = new Command("Pause", this.canvas.cmdBack, 1);
        this.canvas.resumeCommand = new Command("Resume", this.canvas.cmdBack, 1);
        this.canvas.optionsCommand = new Command("Options", this.canvas.itemCommandType, 0);
        this.canvas.exitCommand = new Command("Exit", this.canvas.cmdBack, 1);
        this.canvas.backCommand = new Command("Back", this.canvas.cmdBack, 1);
        this.canvas.menuCommand = new Command("Menu", this.canvas.cmdBack, 1);
        this.canvas.resetCommand = new Command("Reset", this.canvas.cmdAction, 0);
    }

    /**
     * Subclasses can override this to supply another options form.
     */
    protected MenuScreen createOptionsScreen()
    {
        return new SettingsMenu(this.canvas, this, "Options");
    }

    public void render(final Graphics g)
    {
        synchronized (g)
        {
            // The loading frame is drawn while a change is in progress, no screen exists, or
            // loading is set; loading is cleared after one such frame.
            if (GameController.currentScreen != null && this.canvas.ready && !this.canvas.loading)
            {
                // Shifts the origin by the canvas offsets before the screen draws.
                g.translate(this.canvas.offsetX, this.canvas.offsetY);
                GameController.currentScreen.render(g);
            }
            else
            {
                // Clears the whole canvas in white, then draws the text in black.
                g.setColor(16777215);
                g.fillRect(0, 0, this.canvas.gameCanvas.getWidth(), this.canvas.gameCanvas.getHeight());
                g.setColor(0);
                // The text hangs from the screen centre.
                g.drawString("...Loading...", this.canvas.screenWidth / 2, this.canvas.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
                this.canvas.loading = false;
            }
        }
    }

    /**
     * Removes from the active screen every command that createCommands made, before a change adds
     * the new set.
     */
    public void removeAllCommands()
    {
        this.removeCommand(this.canvas.playCommand);
        this.removeCommand(this.canvas.selectCommand);
        this.removeCommand(this.canvas.optionsCommand);
        this.removeCommand(this.canvas.pauseCommand);
        this.removeCommand(this.canvas.resumeCommand);
        this.removeCommand(this.canvas.exitCommand);
        this.removeCommand(this.canvas.backCommand);
        this.removeCommand(this.canvas.menuCommand);
        this.removeCommand(this.canvas.resetCommand);
    }

    public void removeCommand(final Command c)
    {
        this.canvas.activeScreen.removeCommand(c);
    }

    protected void updateCommands()
    {
        // Forms shown for other states keep their own commands, so only the game canvas is updated
        // here.
        if (this.canvas.activeScreen != this.canvas.gameCanvas)
        {
            return;
        }
        switch (GameController.currentState)
        {
            case STATE_GAMEPLAY:
            {
                // Running pauseGame again on a paused game shows Resume; if the game is over,
                // neither Pause nor Resume is added.
                if (GameController.paused)
                {
                    this.pauseGame();
                }
                else
                {
                    this.addCommand(this.canvas.pauseCommand);
                }
                this.addCommand(this.canvas.optionsCommand);
                this.setListener(this.canvas);
                break;
            }
            case STATE_TITLE:
            {
                this.addCommand(this.canvas.playCommand);
                this.setListener(this.canvas);
                break;
            }
            case STATE_MENU:
            {
                this.addCommand(this.canvas.selectCommand);
                this.addCommand(this.canvas.exitCommand);
                this.setListener(this.canvas);
                break;
            }
            case STATE_INTRO:
            {
                this.setListener(this.canvas);
                break;
            }
            case STATE_HIGH_SCORES:
            {
                this.addCommand(this.canvas.resetCommand);
                this.addCommand(this.canvas.menuCommand);
                this.setListener(this.canvas);
                break;
            }
            // States without a case go to the afterCommands hook.
            default:
            {
                this.afterCommands();
                break;
            }
        }
    }

    public void setListener(final CommandListener listener)
    {
        this.canvas.activeScreen.setCommandListener(listener);
    }

    protected void afterCommands()
    {
    }

    /**
     * Stores the rate in the shared field and passes it on to the canvas.
     */
    public void setFrameRate(final int frameRate)
    {
        GameController.frameRate = frameRate;
        this.canvas.setFrameRate(frameRate);
    }

    public void setNumericKeys(final boolean flag)
    {
        this.numericKeys = flag;
    }

    /**
     * A request for the current state is ignored; otherwise the latest request before the next
     * tick wins. It is static, so screens such as LoadingScreen can call it without a controller.
     */
    public static void requestState(final byte newState)
    {
        if (newState != GameController.currentState)
        {
            GameController.nextState = newState;
            GameController.transitionPending = true;
        }
    }
}

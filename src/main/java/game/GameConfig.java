/*
 * Serves as the MIDlet base, holding the game's shared state in static fields and running the
 * frame loop. The constructor sets instance, derives the store names and screen geometry, builds
 * the canvas, sound handler and controller through the abstract factories, and restores the sound
 * and vibration flags from Settings. startApp shows the pending screen and starts one loop thread,
 * which every frameDelay milliseconds queues run onto the display thread through callSerially.
 * That call ticks vibration and the controller, repaints, then flushes pending sound. Audio and
 * vibration reach soundHandler only when their mode, read from the handler, is 1, and the static
 * clip fields bound every AnimatedImage draw.
 */
package game;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet base whose static fields act as shared global state. Subclasses supply the canvas, the
 * sound handler and the controller.
 */
public abstract class GameConfig extends MIDlet implements Runnable, CommandListener {
    public static int cmdBack = 2;
    public static int cmdAction = 4;
    public static int screenCommandType = 4;
    public final byte musicPaused = 2;
    public final byte musicPlaying = 1;
    public final byte musicStopped = 0;
    /**
     * Both names are built by readAppName, and saveStoreName is the record store that Settings
     * opens.
     */
    public static String hiStoreName;
    public static String saveStoreName;
    public static final byte modeOff = 0;
    public static final byte modeOn = 1;
    public Command exitCommand;
    public static boolean enabled = true;
    public Display display = null;
    public Displayable activeScreen;
    public Command nextCommand;
    public boolean running = true;
    /**
     * Milliseconds the loop sleeps between queued frames. It stays 0 until setFrameRate is called.
     */
    protected long frameDelay;
    /**
     * Set before anything else in the constructor, because loadImageShared reaches the loader
     * through it.
     */
    public static GameConfig instance;
    public static boolean loading = false;
    public boolean soundOn;
    public boolean vibrationOn;
    public Canvas gameCanvas;
    /**
     * Created in the constructor. All audio, vibration and setting-slot calls delegate to it, so
     * none of them may run earlier.
     */
    private static SettingHandler soundHandler;
    public static GameController controller;
    public int vibrationKey = 11;
    public int soundKey = 12;
    public Command helpCommand;
    public boolean musicLooping = false;
    /**
     * Holds musicStopped, musicPlaying or musicPaused, and setSoundOn branches on these values.
     */
    public byte musicState = 0;
    public Command optionsCommand;
    public Command aboutCommand;
    public Command settingsCommand;
    private static Random random;
    /**
     * Appended after every asset path by assetPath.
     */
    public static String assetTag;
    public static String resourceRoot = "/res/";
    public Command levelCommand;
    public Command playCommand;
    public Runnable nextTask;
    public static int screenHeight;
    public static int screenWidth;
    public Command pauseCommand;
    /**
     * Vibration scheduling: priority is the level of the pending request (0 means none),
     * nextTickTime is the earliest time it may fire, delayMs is the vibration length and
     * delayExtra the extra wait added after it.
     */
    private static byte priority = 0;
    private static long nextTickTime = 0L;
    private static int delayMs = 0;
    private static int delayExtra = 0;
    /**
     * Highest sound value requested since the last flush.
     */
    public static byte pendingTicks = 0;
    public byte soundMode;
    public byte vibrationMode;
    public boolean autoSave;
    /**
     * Offset of the logical screen inside the physical canvas, set by the constructor when the two
     * sizes differ.
     */
    public int offsetX;
    public int offsetY;
    /**
     * A value of 1 makes rootPath always use the screen-size folder.
     */
    public static byte orientation;
    public static boolean saving;
    /**
     * Clip rectangle read by AnimatedImage.drawClipped and applyClip, and reset to the full
     * logical screen by resetClip.
     */
    public static int clipH;
    public static int clipX;
    public static int clipY;
    public static int clipW;
    public static int itemCommandType = Command.ITEM;
    public Command selectCommand;
    public Command resumeCommand;
    public Command backCommand;
    public Command menuCommand;
    public Command resetCommand;
    public boolean ready;
    // With no menu screen (createPlayMenu gives null), the menu and options states go to the list.
    public boolean exitAllowed = true;
    public static boolean fullScreen;
    // Settings opened from the list shows only its toggles and returns to the list on Back.
    public static boolean fullMenu = true;
    // FIRE on an IMPLICIT list already sends List.SELECT_COMMAND.
    public static boolean hasMenuKey = false;
    private Thread loop;
    /**
     * Written by both the loop thread and the display thread. It stops the loop from queueing
     * another frame before the queued one starts.
     */
    private volatile boolean framePending;

    /**
     * Order matters here. instance is set first so loadImageShared works. Store names are read
     * before Settings opens its store. The sound and vibration modes are read before setSoundOn
     * and setVibrationOn, which act only when a mode is 1.
     */
    public GameConfig(int width, int height, byte orient, String tag) {
        System.out.println("======== jsMIDlet start =========");
        instance = this;
        // The hook runs after instance is set but before the store names, screen size and handlers
        // exist.
        onInit();
        random = new Random();
        readAppName();
        assetTag = tag;
        screenWidth = width;
        screenHeight = height;
        loading = false;
        saving = false;
        orientation = orient;
        gameCanvas = createCanvas();
        // The canvas becomes the screen that startApp shows first.
        setNext(gameCanvas, this);
        // A width of 0 means the logical screen takes the canvas size.
        if (screenWidth == 0) {
            screenWidth = gameCanvas.getWidth();
            screenHeight = gameCanvas.getHeight();
        }
        // Center the logical screen inside a larger physical canvas
        if (screenWidth != gameCanvas.getWidth() || screenHeight != gameCanvas.getHeight()) {
            // Example: a 240x320 canvas with a 176x208 logical screen gives offsets (32, 56).
            offsetX = (gameCanvas.getWidth() - screenWidth) / 2;
            offsetY = (gameCanvas.getHeight() - screenHeight) / 2;
        }
        resetClip();
        soundHandler = createSoundHandler();
        // Starting the deadline now lets the first vibration request fire on the first tick.
        nextTickTime = System.currentTimeMillis();
        soundMode = soundHandler.getSoundMode();
        vibrationMode = soundHandler.getVibrationMode();
        // soundOn is slot 2 and vibrationOn is slot 1. Both calls below write the values back.
        soundOn = Settings.readSoundOn();
        vibrationOn = Settings.readVibrationOn();
        setVibrationOn(vibrationOn);
        setSoundOn(soundOn);
        // The controller is created last, after the settings have been restored.
        controller = createController();
    }

    public GameConfig() {
    }

    public static void applyClip(Graphics g) {
        g.setClip(clipX, clipY, clipW, clipH);
    }

    public void commandAction(Command cmd, Displayable disp) {
        // Commands that arrive before the controller exists are ignored.
        if (controller != null) {
            controller.handleCommand(cmd, disp);
        }
    }

    /**
     * An overridable hook, and loadImageShared routes every asset load through it on instance.
     */
    protected Image loadImage(String resourcePath) throws IOException {
        return Image.createImage(resourcePath);
    }

    protected static Image loadImageShared(String resourcePath) throws IOException {
        return instance.loadImage(resourcePath);
    }

    protected void destroyApp(boolean unconditional) {
        // The loop thread leaves its while loop after its current sleep ends.
        running = false;
        controller.reset();
        soundHandler.release();
        System.out.println("======== jsMIDlet end =========");
    }

    public synchronized void saveAndPause() {
        controller.pauseGame();
        if (controller.currentScreen != null) {
            controller.currentScreen.onPause();
        }
    }

    public synchronized void resume() {
        running = true;
    }

    /**
     * Joins the root, the path and assetTag, so root "/res/", path "bg" and tag ".png" give
     * "/res/bg.png".
     */
    public static String assetPath(String path, boolean rootResource) {
        return new StringBuffer().append(rootPath(rootResource)).append(path).append(assetTag).toString();
    }

    protected String instructionsPath() {
        return new StringBuffer().append(rootPath(false)).append("instructions.txt").toString();
    }

    public static String rootPath(boolean useResourceRoot) {
        boolean flag = useResourceRoot;
        String path = resourceRoot;
        switch (orientation) {
            case 1:
                flag = false;
                break;
        }
        // Screen-size specific folder, e.g. "/res/_176208/"
        if (!flag) {
            path = new StringBuffer().append(path).append("_").append(screenWidth).append(screenHeight).append("/").toString();
        }
        return path;
    }

    /**
     * Parses the digits before the first dot, so "2.1.0" gives 2 and a version with no dot is
     * parsed whole. A missing property or a non-numeric prefix prints the error and returns 1.
     */
    public int getMajorVersion() {
        try {
            String version = getAppProperty("MIDlet-Version");
            int idx = 0;
            for (; idx < version.length(); idx++) {
                if (version.charAt(idx) == '.') {
                    break;
                }
            }
            return Integer.parseInt(version.substring(0, idx), 10);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    protected void onInit() {
    }

    public boolean handlesState(byte state) {
        return false;
    }

    public void leftSoftKeyPressed() {
        controller.handleLeftKey();
    }

    public void rightSoftKeyPressed() {
        controller.handleRightKey();
    }

    public void showNotify() {
        controller.showNotify();
    }

    public void hideNotify() {
        controller.hideNotify();
    }

    /**
     * Reads data.length values from the screen-size folder, one DataReader.readSignedShort call
     * each. It returns false for null data or any exception, and a missing resource leaves data
     * untouched while still returning true. The stream is always closed.
     */
    public boolean loadData(String assetName, int[] data) {
        if (data == null) {
            System.out.println("data is null");
            return false;
        }
        InputStream stream = null;
        try {
            stream = getClass().getResourceAsStream(new StringBuffer().append(rootPath(false)).append(assetName).toString());
            if (stream != null) {
                for (int idx = 0; idx < data.length; idx++) {
                    data[idx] = DataReader.readSignedShort(stream, 10);
                }
                return true;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public void stopAudio() {
        soundHandler.stopAudio();
    }

    public void loadTrack(String name) {
        if (soundMode == 1) {
            soundHandler.loadTrack(name);
        }
    }

    public boolean hasTrack() {
        return soundHandler.hasTrack();
    }

    /**
     * Acts only when soundMode is 1 and then persists the flag to slot 2. Otherwise soundOn is
     * forced false and nothing is written.
     */
    public void setSoundOn(boolean on) {
        if (soundMode == 1) {
            soundOn = on;
            // From stopped or playing, turning on starts looped or one-shot playback according to
            // musicLooping. From paused it resumes through playMusic. Turning off stops music only
            // from the playing state.
            switch (musicState) {
                case 0:
                    if (soundOn) {
                        if (musicLooping) {
                            startPlayback();
                        } else {
                            playOnce();
                        }
                    }
                    break;
                case 1:
                    if (soundOn) {
                        if (musicLooping) {
                            startPlayback();
                        } else {
                            playOnce();
                        }
                    } else {
                        stopMusic();
                    }
                    break;
                case 2:
                    if (soundOn) {
                        playMusic();
                    }
                    break;
            }
            Settings.writeSoundOn(soundOn);
        } else {
            soundOn = false;
        }
    }

    public void stopMusic() {
        soundHandler.stopMusic();
    }

    /**
     * Errors are swallowed. Nothing happens unless soundMode is 1 and soundOn is set.
     */
    public void playOnce() {
        try {
            if (soundMode == 1 && soundOn) {
                soundHandler.playOnce();
            }
        } catch (Exception e) {
        }
    }

    public void startPlayback() {
        try {
            if (soundMode == 1 && soundOn) {
                soundHandler.startPlayback();
            }
        } catch (Exception e) {
        }
    }

    public void playMusic() {
        soundHandler.playMusic();
    }

    public void rewindMusic() {
        soundHandler.rewindMusic();
    }

    public abstract Canvas createCanvas();

    public abstract SettingHandler createSoundHandler();

    public abstract GameController createController();

    public List getMenu() {
        return null;
    }

    public Scene createPlayMenu() {
        return null;
    }

    protected void pauseApp() {
        saveAndPause();
    }

    /**
     * With a positive limit the result lies in 0 to limit - 1.
     */
    public static int randomInt(int limit) {
        return Math.abs(random.nextInt() % limit);
    }

    public void showScreen() {
        if (display != null) {
            display.setCurrent(activeScreen);
        }
    }

    public void setNext(Displayable disp, Runnable task) {
        activeScreen = disp;
        nextTask = task;
    }

    public void setFrameRate(int fps) {
        // Integer division: 20 fps gives 50 ms, and 30 fps gives 33 ms.
        frameDelay = 1000 / fps;
    }

    /**
     * Example: "My Game Title" loses its spaces to become "MyGameTitle", is cut to "MyGameTi", and
     * yields stores "MyGameTiS" and "MyGameTiH".
     */
    private void readAppName() {
        String title = getAppProperty("MIDlet-Name");
        if (title == null) {
            title = "mideVio";
        }
        int idx = -1;
        // Strip all spaces from the name
        while ((idx = title.indexOf(' ')) != -1) {
            title = new StringBuffer().append(title.substring(0, idx)).append(title.substring(idx + 1, title.length())).toString();
        }
        if (title.length() > 8) {
            title = title.substring(0, 8);
        }
        saveStoreName = new StringBuffer().append(title).append("S").toString();
        hiStoreName = new StringBuffer().append(title).append("H").toString();
    }

    public static void setClip(int x, int y, int w, int h) {
        clipX = x;
        clipY = y;
        clipW = w;
        clipH = h;
    }

    public static void resetClip() {
        clipX = 0;
        clipY = 0;
        clipW = screenWidth;
        clipH = screenHeight;
    }

    public void showAbout() {
        String name = getAppProperty("MIDlet-Name");
        // Name, version and vendor are appended directly, so a missing one shows as "null".
        String info = new StringBuffer().append(name).append("\n").append(getAppProperty("MIDlet-Version")).toString();
        info = new StringBuffer().append(info).append("\n").append(getAppProperty("MIDlet-Vendor")).toString();
        try {
            // A missing optional property returns null, and toString then throws, so that line is
            // skipped.
            info = new StringBuffer().append(info).append("\n").append(getAppProperty("Email").toString()).toString();
        } catch (Exception e) {
        }
        try {
            info = new StringBuffer().append(info).append("\n").append(getAppProperty("Copyright").toString()).toString();
        } catch (Exception e) {
        }
        try {
            info = new StringBuffer().append(info).append("\n").append(getAppProperty("Remark").toString()).toString();
        } catch (Exception e) {
        }
        CommandForm form = new CommandForm(this, "About");
        form.append(info);
        form.show();
    }

    public void showInstructions() {
        byte[] tmp = null;
        String text = null;
        try {
            tmp = DataReader.readResource(getClass(), instructionsPath());
            if (tmp != null) {
                // The bytes are decoded with the platform's default encoding. A missing file
                // leaves the form empty.
                text = new String(tmp, 0, tmp.length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        CommandForm form = new CommandForm(this, "Instruction");
        if (text != null) {
            form.append(text);
        }
        form.show();
    }

    public void playAlert(int type) {
        // Types 1 to 5 map to the five alert sounds, and any other value plays nothing.
        switch (type) {
            case 1:
                AlertType.INFO.playSound(display);
                break;
            case 2:
                AlertType.CONFIRMATION.playSound(display);
                break;
            case 3:
                AlertType.ALARM.playSound(display);
                break;
            case 4:
                AlertType.WARNING.playSound(display);
                break;
            case 5:
                AlertType.ERROR.playSound(display);
                break;
        }
    }

    public void writeSetting(int slot) {
        soundHandler.writeSetting(slot);
    }

    public boolean readSetting(int slot) {
        return soundHandler.readSetting(slot);
    }

    /**
     * Pending ticks are consumed once and cleared even if soundHandler throws.
     */
    protected void flushPending() {
        if (pendingTicks != 0) {
            try {
                if (soundMode == 1) {
                    soundHandler.playPendingSound();
                }
            } catch (Exception e) {
            }
            pendingTicks = 0;
        }
    }

    /**
     * Only the largest value since the last flush is kept, so requests of 3 and then 1 leave 3
     * pending for flushPending.
     */
    public static void playSfx(int value) {
        if (value > pendingTicks) {
            pendingTicks = (byte)value;
        }
    }

    public static void clearPending() {
        soundHandler.clearPending();
        pendingTicks = 0;
    }

    /**
     * startApp runs again after each pause, so the display and screen are refreshed each time, but
     * the loop thread is created only once.
     */
    protected void startApp() {
        display = Display.getDisplay(this);
        showScreen();
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }

    /**
     * The frame loop, started once by startApp and ended by destroyApp. It ticks on while a menu
     * or form is shown, so the state changes they request are applied. Each frame runs on the
     * display's event thread (callSerially), where keys and paints run too: the host's repaint
     * requests are not safe from two threads at once.
     */
    public void run() {
        // Any thread other than the loop thread is the display thread running a queued frame.
        if (Thread.currentThread() != loop) {
            // Cleared first so the loop may queue the next frame while this one runs.
            framePending = false;
            tick();
            controller.tick();
            gameCanvas.repaint();
            // serviceRepaints blocks until the paint completes, so sound is flushed after the
            // frame is on screen.
            gameCanvas.serviceRepaints();
            flushPending();
            return;
        }
        while (running) {
            if (!framePending) {
                framePending = true;
                display.callSerially(this);
            }
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Applies only when vibrationMode is 1, and otherwise forces vibrationOn false. Any pending
     * request is cancelled before the flag is persisted to slot 1.
     */
    public void setVibrationOn(boolean enabled) {
        if (vibrationMode == 1) {
            vibrationOn = enabled;
            stopVibration();
            Settings.writeVibrationOn(vibrationOn);
        } else {
            vibrationOn = false;
        }
    }

    protected void tick() {
        try {
            // Fires once the deadline has passed and a request is pending, then pushes the
            // deadline to now plus vibration length plus extra wait. The pending level is cleared
            // whether or not vibration is enabled, and also on an exception.
            if (nextTickTime < System.currentTimeMillis() && priority > 0) {
                nextTickTime = System.currentTimeMillis() + delayMs + delayExtra;
                if (vibrationMode == 1 && vibrationOn) {
                    soundHandler.vibrate(delayMs);
                }
                priority = 0;
            }
        } catch (Exception e) {
            priority = 0;
        }
    }

    /**
     * A request with no extra wait and a level at least the pending one becomes due at once.
     * Example: with level 2 pending, vibrate(2, 100, 0) makes it due now but keeps the earlier
     * delays, because the level is not higher.
     */
    public static void vibrate(int level, int delay1, int delay2) {
        if (delay2 == 0 && level >= priority) {
            nextTickTime = System.currentTimeMillis();
        }
        // Only a higher-priority request replaces the pending one
        if (level > priority) {
            priority = (byte)level;
            delayMs = delay1;
            delayExtra = delay2;
        }
    }

    public void stopVibration() {
        try {
            // Clearing the level drops any request that has not fired yet.
            priority = 0;
            if (vibrationMode == 1) {
                soundHandler.stopVibration();
            }
        } catch (Exception e) {
        }
    }

}

/*
 * Wraps an image as a grid of equal-size frames and draws one window of it at a time, narrowed to
 * GameConfig's shared clip rectangle. Constructors that take a path load through loadImage or
 * loadFrames, which build the path with GameConfig.assetPath and fetch it through
 * GameConfig.instance, so the GameConfig constructor must have run first. After loading, width and
 * height describe one frame. The anchor offsets are subtracted from every draw position, so x and
 * y name the anchor point rather than the top-left corner.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedImage
{
    public byte frames;
    /**
     * Frames per sheet row, which drawFrame uses to turn a frame index into a grid cell.
     */
    public byte columns;
    public byte anchorX;
    public byte anchorY;
    /**
     * Size of one frame on frame-grid images, and of the whole image otherwise.
     */
    public short height;
    public short width;
    public Image image;

    public AnimatedImage(String assetPath, int cols, int rows, int frameCount, boolean useDefaultRoot)
    {
        frames = 1;
        width = 0;
        height = 0;
        columns = 1;
        anchorX = 0;
        anchorY = 0;
        loadFrames(assetPath, cols, rows, frameCount, useDefaultRoot);
    }

    public AnimatedImage(String assetPath, int cols, int rows, int frameCount)
    {
        frames = 1;
        width = 0;
        height = 0;
        columns = 1;
        anchorX = 0;
        anchorY = 0;
        loadFrames(assetPath, cols, rows, frameCount, true);
    }

    public AnimatedImage(String assetPath, boolean useDefaultRoot)
    {
        frames = 1;
        width = 0;
        height = 0;
        columns = 1;
        anchorX = 0;
        anchorY = 0;
        loadImage(assetPath, useDefaultRoot);
    }

    public AnimatedImage(String assetPath)
    {
        frames = 1;
        width = 0;
        height = 0;
        columns = 1;
        anchorX = 0;
        anchorY = 0;
        loadImage(assetPath, true);
    }

    public AnimatedImage(Image src, int cols, int rows, int frameCount)
    {
        frames = 1;
        width = 0;
        height = 0;
        columns = 1;
        anchorX = 0;
        anchorY = 0;
        image = Image.createImage(src);
        // Integer division drops leftover pixels: a 98x32 image with 4 columns and 2 rows gives
        // 24x16 frames.
        width = (short)(src.getWidth() / cols);
        height = (short)(src.getHeight() / rows);
        columns = (byte)cols;
        frames = (byte)frameCount;

        // A frameCount of 0 means every cell is a frame, so 4 columns by 2 rows gives 8.
        if (frameCount == 0)
        {
            frames = (byte)(cols * rows);
        }

        // Frame-grid images default to a centred anchor, while the single-image constructors keep
        // the top-left anchor.
        anchorCenter();
    }

    public AnimatedImage(Image src)
    {
        frames = 1;
        width = 0;
        height = 0;
        columns = 1;
        anchorX = 0;
        anchorY = 0;
        image = Image.createImage(src);
        width = (short)src.getWidth();
        height = (short)src.getHeight();
    }

    /**
     * Image.createImage(w, h) gives a blank mutable image, so getGraphics can draw into it.
     */
    public AnimatedImage(int frameW, int h)
    {
        frames = 1;
        width = 0;
        height = 0;
        columns = 1;
        anchorX = 0;
        anchorY = 0;
        image = Image.createImage(frameW, h);
        width = (short)frameW;
        height = (short)h;
    }

    public AnimatedImage()
    {
        frames = 1;
        width = 0;
        height = 0;
        columns = 1;
        anchorX = 0;
        anchorY = 0;
        image = null;
    }

    public Graphics getGraphics()
    {
        return image.getGraphics();
    }

    public Image getImage()
    {
        return image;
    }

    /**
     * On any failure the error is printed and not rethrown, so image, width and height keep their
     * earlier values.
     */
    protected void loadImage(String assetPath, boolean useDefaultRoot)
    {
        try
        {
            System.gc();
            assetPath = GameConfig.assetPath(assetPath, useDefaultRoot);
    
            image = GameConfig.loadImageShared(assetPath);
            width = (short)image.getWidth();
            height = (short)image.getHeight();
            columns = 1;
            frames = 1;
        }
        catch (Exception e)
        {
            System.out.println(new StringBuffer().append("JS Error: Load ").append(assetPath).toString());
            e.printStackTrace();
        }
    }

    protected void loadFrames(String assetPath, int cols, int rows, int frameCount, boolean useDefaultRoot)
    {
        loadImage(assetPath, useDefaultRoot);

        if (image != null)
        {
            // Zero counts become 1 so the divisions below cannot throw.
            if (cols == 0)
            {
                cols = 1;
            }

            if (rows == 0)
            {
                rows = 1;
            }

            width = (short)(image.getWidth() / cols);
            height = (short)(image.getHeight() / rows);
            columns = (byte)cols;
            frames = (byte)frameCount;

            if (frameCount == 0)
            {
                frames = (byte)(cols * rows);
            }

            anchorCenter();
        }
    }

    /**
     * Frames are numbered row by row: with 4 columns and 24x16 frames, frame 6 crops from (48,
     * 16).
     */
    public void drawFrame(Graphics g, int x, int y, int frame)
    {
        int px = x - anchorX;
        int py = y - anchorY;
        int cropX = (frame % columns) * width;
        int cropY = (frame / columns) * height;

        drawClipped(g, px, py, width, height, cropX, cropY);
    }

    /**
     * Intersects the w x h box at (x, y) with GameConfig's clip, then draws the whole image offset
     * so that point (cropX, cropY) lands on (x, y), and only the clipped window shows. Example:
     * with clip (0, 0, 176, 208), x = -10 and w = 24 give drawX 0 and drawW 14.
     */
    public void drawClipped(Graphics g, int x, int y, int w, int h, int cropX, int cropY)
    {
        int drawX = x;
        int drawY = y;
        int drawW = w;
        int drawH = h;

        if (x < GameConfig.clipX)
        {
            drawX = GameConfig.clipX;
        }

        if (y < GameConfig.clipY)
        {
            drawY = GameConfig.clipY;
        }

        // When the start moved right or down, the size shrinks by the same amount, which keeps the
        // far edge in place.
        drawW -= drawX - x;
        drawH -= drawY - y;

        if (drawY + drawH > GameConfig.clipY + GameConfig.clipH)
        {
            drawH -= (drawY + drawH) - (GameConfig.clipY + GameConfig.clipH);
        }

        if (drawX + drawW > GameConfig.clipX + GameConfig.clipW)
        {
            drawW -= (drawX + drawW) - (GameConfig.clipX + GameConfig.clipW);
        }

        g.setClip(drawX, drawY, drawW, drawH);
        // The image is placed from the unclipped x and y, so clipping hides pixels without
        // shifting the picture.
        g.drawImage(image, x - cropX, y - cropY, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Uses the full image size, so on a frame grid this shows the whole sheet, placed by the
     * frame's anchor.
     */
    public void draw(Graphics g, int x, int y)
    {
        int px = x - anchorX;
        int py = y - anchorY;

        drawClipped(g, px, py, image.getWidth(), image.getHeight(), 0, 0);
    }

    /**
     * y then names the frame's bottom edge, and anchorX is left as it was.
     */
    public void anchorBottom()
    {
        anchorY = (byte)height;
    }

    public void anchorCenter()
    {
        // A 24x16 frame gets anchor (12, 8).
        anchorX = (byte)(width / 2);
        anchorY = (byte)(height / 2);
    }

    public void anchorLeft()
    {
        anchorX = 0;
    }

    public void anchorTopLeft()
    {
        anchorX = 0;
        anchorY = 0;
    }

    public void anchorRight()
    {
        anchorX = (byte)width;
    }

    public void anchorTop()
    {
        anchorY = 0;
    }
}

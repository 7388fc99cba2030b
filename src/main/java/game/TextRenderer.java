/*
 * Draws bitmap-font text taken from a sheet loaded as an AnimatedImage. Each of the 256 char codes
 * maps to one packed int holding the glyph's x origin in bits 16 to 23, its y origin in bits 8 to
 * 15 and its width in bits 0 to 7, and 0 means unmapped. The map methods fill this table from grid
 * cells, from a row of widths or from explicit regions. drawText then measures the text and draws
 * each glyph window through drawClipped.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class TextRenderer {
    private int[] glyphs;
    private int columns;
    /**
     * Added to each glyph's drawn window and to its advance.
     */
    private int spacingX;
    private int cellWidth;
    private int cellHeight;
    private AnimatedImage sheet = null;
    private int rows;
    /**
     * Extra advance after each glyph that is not drawn.
     */
    private int extraGap;

    public TextRenderer(String assetPath, boolean useDefaultRoot, int cols, int rows) {
        setup(assetPath, useDefaultRoot, cols, rows);
    }

    public TextRenderer(String assetPath, int cols, int rows) {
        setup(assetPath, true, cols, rows);
    }

    /**
     * Codes above 255 or with no mapping fall back to '.', so 'é' (233) left unmapped draws as '.'
     * while a mapped 'A' returns 65.
     */
    private int glyphFor(String s, int i) {
        char c = s.charAt(i);

        if (c <= 255) {
            if (glyphs[c] == 0) {
                c = '.';
            }
        } else {
            c = '.';
        }
        return c;
    }

    private int glyphWidth(int i) {
        if (i < 33 && i > 255) {
            return 0;
        }
        return glyphs[i] & 0xff;
    }

    private int originX(int i) {
        if (i < 33 && i > 255) {
            return 0;
        }
        return (glyphs[i] >> 16) & 0xff;
    }

    private int originY(int i) {
        if (i < 33 && i > 255) {
            return 0;
        }
        return (glyphs[i] >> 8) & 0xff;
    }

    private void setup(String assetPath, boolean useDefaultRoot, int cols, int rows) {
        sheet = new AnimatedImage(assetPath, useDefaultRoot);
        // Integer division sets the size of one grid cell, and map methods that use cells rely on
        // it.
        cellWidth = sheet.width / cols;
        cellHeight = sheet.height / rows;
        columns = cols;
        this.rows = rows;
        spacingX = 0;
        extraGap = 0;
        glyphs = new int[256];
        for (int i = 0; i < 256; i++) {
            glyphs[i] = 0;
        }
    }

    /**
     * Anchor LEFT draws from x, RIGHT ends the text at x, and any other value centres it.
     * The measured width adds spacing and gap after every glyph, including the last one.
     */
    public void drawText(Graphics g, int x, int y, String s, int anchor) {
        int penX = x;
        int penY = y;

        if (s == null) {
            return;
        }
        if (anchor != Graphics.LEFT) {
            int width = 0;
            for (int i = 0; i < s.length(); i++) {
                // The measuring pass uses the same fallback glyphs as the drawing pass. Example:
                // "AB" with widths 6 and 7 and spacing 1 measures 15, so centring at 100 starts at
                // 93.
                width += glyphWidth(glyphFor(s, i)) + spacingX + extraGap;
            }
            if (anchor == Graphics.RIGHT) {
                penX = x - width;
            } else {
                penX = x - width / 2;
            }
        }

        penY = y;
        for (int i = 0; i < s.length(); i++) {
            int glyph = glyphFor(s, i);
            int ox = originX(glyph);
            int oy = originY(glyph);
            int w = glyphWidth(glyph);
            // The window starts spacingX pixels before the glyph origin and is widened by the same
            // amount.
            sheet.drawClipped(g, penX, penY, w + spacingX, cellHeight + spacingX,
                ox - spacingX, oy - spacingX);
            penX += w + spacingX + extraGap;
        }
    }

    /**
     * The cell index runs row by row from startIndex. Example: with 10 columns and 8x12 cells, 'A'
     * to 'Z' from index 0 puts 'L' (index 11) at (8, 12).
     */
    public void mapRange(char first, char last, int startIndex) {
        int index = startIndex;

        for (char c = first; c <= last; c++) {
            mapChar(c, cellWidth * (index % columns), cellHeight * (index / columns), cellWidth);
            index++;
        }
    }

    /**
     * Lays the glyphs left to right along the top row, and widths[i] belongs to char first + i, so
     * the array must cover the whole range.
     */
    public void mapWidths(char first, char last, int[] widths) {
        int x = 0;

        for (char c = first; c <= last; c++) {
            mapChar(c, x, 0, widths[c - first]);
            x += widths[c - first];
        }
    }

    public void mapRegions(char first, char last, int[] xs, int[] ys, int[] widths) {
        for (char c = first; c <= last; c++) {
            mapChar(c, xs[c - first], ys[c - first], widths[c - first]);
        }
    }

    public void mapChar(char c, int originX, int originY, int width) {
        if (c < 33 && c > 255) {
            return;
        }
        // Each field must stay within 0 to 255 to unpack intact. Example: origin (24, 16) with
        // width 8 packs to 0x181008.
        glyphs[c] = originX << 16 | originY << 8 | width;
    }

    public void mapString(String s) {
        for (int i = 0; i < s.length(); i++) {
            // The i-th character takes the i-th grid cell, counted row by row.
            mapChar(s.charAt(i), cellWidth * (i % columns), cellHeight * (i / columns), cellWidth);
        }
    }

    public void setSpacing(int h, int v) {
        spacingX = h;
        extraGap = v;
    }

}

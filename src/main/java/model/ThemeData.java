/*
 * Immutable value object holding every setting of one theme. The constructor sets all fields once
 * with no checks, and the getters only read them. Being Serializable, the whole object, colour
 * array included, can travel in a Bundle. Cut-out fields come in groups (notch, hole, infinity)
 * that the renderer turns into shapes subtracted from the border.
 */
package model;

import java.io.Serializable;

/**
 * One edge-lighting theme, a row of the Themes table that ThemeListFragment creates: the moving
 * border (speed, size, corner radii, colours, particle shape), the background behind it and the
 * notch, hole and infinity cut-outs it runs around. Handed between screens in a Bundle.
 */
public class ThemeData implements Serializable {
    /**
     * Row id, which also orders the rows ThemeDatabase.query returns.
     */
    private final int id;
    /**
     * Title that ThemeDatabase.query matches on; Prefs.KEY_CURRENT_THEME holds the title of the
     * theme in use.
     */
    private final String title;
    private final int speed;
    private final int size;
    private final int cornerTop;
    private final int cornerBottom;
    /**
     * Border colours; Prefs has room for six of them, KEY_COLOR_1 to KEY_COLOR_6.
     */
    private final int[] colors;
    /**
     * Particle shape name; with shapeFolder set, a name such as emoji3 selects an asset by the
     * number after the folder-length prefix (see ThemeDrawer.applyShape).
     */
    private final String shape;
    private final String shapeFolder;
    /** 0 a plain colour, 1 the current wallpaper, 2 the image at linkBg (as RadioImageView shows it). */
    private final int checkBackground;
    /**
     * Background colour as text for Color.parseColor, e.g. #000000.
     */
    private final String colorBg;
    /**
     * File path of the background image used when checkBackground is 2, read with
     * BitmapFactory.decodeFile.
     */
    private final String linkBg;
    /**
     * Notch cut-out: notchTop and notchBottom are its widths at the edge and at its lower side,
     * notchHeight is its depth, the two radii round its corners, and notchCheck turns it on.
     */
    private final int notchTop;
    private final int notchBottom;
    private final int notchHeight;
    private final int notchRadiusBottom;
    private final int notchRadiusTop;
    private final boolean notchCheck;
    /**
     * Camera hole: an oval centred on (holeX, holeY) with half-widths holeRadiusX and holeRadiusY;
     * holeShape "No" leaves it out.
     */
    private final int holeX;
    private final int holeY;
    private final int holeRadiusX;
    private final int holeRadiusY;
    private final int holeCorner;
    private final String holeShape;
    /**
     * Infinity cut-out at the top centre: width, height, and top and bottom corner radii;
     * infilityShape "No" leaves it out.
     */
    private final int infilityWidth;
    private final int infilityHeight;
    private final int infilityRadiusTop;
    private final int infilityRadiusBottom;
    private final String infilityShape;
    /** "Default" for the seeded themes, "Created" for those the user adds. */
    private final String themeType;

    /**
     * Arguments are stored exactly as given, so code that builds this from a Themes row by column
     * position must pass the columns in this parameter order.
     */
    public ThemeData(int id, String title, int speed, int size, int cornerTop, int cornerBottom, int[] colors,
                     String shape, String shapeFolder, int checkBackground, String colorBg, String linkBg,
                     int notchTop, int notchBottom, int notchHeight, int notchRadiusBottom, int notchRadiusTop,
                     boolean notchCheck, int holeX, int holeY, int holeRadiusX, int holeRadiusY, int holeCorner,
                     String holeShape, int infilityWidth, int infilityHeight, int infilityRadiusTop,
                     int infilityRadiusBottom, String infilityShape, String themeType) {
        this.id = id;
        this.title = title;
        this.speed = speed;
        this.size = size;
        this.cornerTop = cornerTop;
        this.cornerBottom = cornerBottom;
        this.colors = colors;
        this.shape = shape;
        this.shapeFolder = shapeFolder;
        this.checkBackground = checkBackground;
        this.colorBg = colorBg;
        this.linkBg = linkBg;
        this.notchTop = notchTop;
        this.notchBottom = notchBottom;
        this.notchHeight = notchHeight;
        this.notchRadiusBottom = notchRadiusBottom;
        this.notchRadiusTop = notchRadiusTop;
        this.notchCheck = notchCheck;
        this.holeX = holeX;
        this.holeY = holeY;
        this.holeRadiusX = holeRadiusX;
        this.holeRadiusY = holeRadiusY;
        this.holeCorner = holeCorner;
        this.holeShape = holeShape;
        this.infilityWidth = infilityWidth;
        this.infilityHeight = infilityHeight;
        this.infilityRadiusTop = infilityRadiusTop;
        this.infilityRadiusBottom = infilityRadiusBottom;
        this.infilityShape = infilityShape;
        this.themeType = themeType;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getSpeed() {
        return speed;
    }

    public int getSize() {
        return size;
    }

    public int getCornerTop() {
        return cornerTop;
    }

    public int getCornerBottom() {
        return cornerBottom;
    }

    /**
     * The constructor keeps the array it is given, and this returns that same array, so any change
     * made through it shows in this theme.
     */
    public int[] getColors() {
        return colors;
    }

    public String getShape() {
        return shape;
    }

    public String getShapeFolder() {
        return shapeFolder;
    }

    /**
     * Returns checkBackground under another name: 0, 1 or 2, as documented on that field.
     */
    public int getBackgroundType() {
        return checkBackground;
    }

    public String getColorBg() {
        return colorBg;
    }

    public String getLinkBg() {
        return linkBg;
    }

    public int getNotchTop() {
        return notchTop;
    }

    public int getNotchBottom() {
        return notchBottom;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public int getNotchRadiusBottom() {
        return notchRadiusBottom;
    }

    public int getNotchRadiusTop() {
        return notchRadiusTop;
    }

    public boolean getNotchCheck() {
        return notchCheck;
    }

    public int getHoleX() {
        return holeX;
    }

    public int getHoleY() {
        return holeY;
    }

    public int getHoleRadiusX() {
        return holeRadiusX;
    }

    public int getHoleRadiusY() {
        return holeRadiusY;
    }

    public int getHoleCorner() {
        return holeCorner;
    }

    public String getHoleShape() {
        return holeShape;
    }

    public int getInfilityWidth() {
        return infilityWidth;
    }

    public int getInfilityHeight() {
        return infilityHeight;
    }

    public int getInfilityRadiusTop() {
        return infilityRadiusTop;
    }

    public int getInfilityRadiusBottom() {
        return infilityRadiusBottom;
    }

    public String getInfilityShape() {
        return infilityShape;
    }

    public String getThemeType() {
        return themeType;
    }
}

/*
 * Edits one theme and keeps it: onCreate copies the theme into the fields, sets each control from
 * them, then attaches listeners. Each control writes a field and redraws through showPreview, and
 * the background options redraw through showBackground. Nothing leaves the activity before save,
 * which writes the fields to the theme's table row, copies them into the wallpaper's and the
 * overlay's prefs, refreshes or starts those services and finishes. Entry i of NUMBER_COLUMNS,
 * NUMBER_KEYS, seekBars and the values read in onCreate must name the same number.
 */
package com.sellarix.wallpaper.edge.activities;

import android.Manifest;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.edge.livewallpaper.MyWallpaperService;
import com.sellarix.wallpaper.edge.livewallpaper.MyWallpaperWindowMService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import app.databinding.ActivityMainBindingBase;
import app.themes.home.WallpaperListFragment;
import app.ui.BillingActivity;
import database.ThemeDatabase;
import model.ThemeData;
import prefs.Prefs;
import settings.AppConstants;

/**
 * The theme editor: edits the theme handed in the "bundle" extra with the controls below the
 * full-screen preview, saves it to the Themes table as the theme in use, applies it to the edge
 * wallpaper and the overlay as their switches say, and returns to the list.
 */
public class MainActivity extends BillingActivity implements SeekBar.OnSeekBarChangeListener {
    /** The Themes columns of the numbers that the seek bars edit, in the order of {@link #seekBars}. */
    private static final String[] NUMBER_COLUMNS = {"speed", "size", "cornerTop", "cornerBottom", "notchTop",
            "notchBottom", "notchHeight", "notchRadiusTop", "notchRadiusBottom", "holeX", "holeY", "holeRadiusX",
            "holeRadiusY", "holeCorner", "infilityWidth", "infilityHeight", "infilityRadiusTop", "infilityRadiusBottom"};
    /** The same numbers' Prefs keys; the hole's corner has none. */
    private static final String[] NUMBER_KEYS = {Prefs.KEY_SPEED, Prefs.KEY_SIZE, Prefs.KEY_CORNER_TOP,
            Prefs.KEY_CORNER_BOTTOM, Prefs.KEY_NOTCH_TOP, Prefs.KEY_NOTCH_BOTTOM, Prefs.KEY_NOTCH_HEIGHT,
            Prefs.KEY_NOTCH_RADIUS_TOP, Prefs.KEY_NOTCH_RADIUS_BOTTOM, Prefs.KEY_HOLE_X, Prefs.KEY_HOLE_Y,
            Prefs.KEY_HOLE_RADIUS_X, Prefs.KEY_HOLE_RADIUS_Y, null, Prefs.KEY_INFILITY_WIDTH,
            Prefs.KEY_INFILITY_HEIGHT, Prefs.KEY_INFILITY_RADIUS_TOP, Prefs.KEY_INFILITY_RADIUS_BOTTOM};
    /**
     * Pref keys for the border colours. makeCurrent fills them from gradient(), which has seven
     * entries, so only entries 0 to 5 are stored: the five colours and the fifth again.
     */
    private static final String[] COLOR_KEYS = {Prefs.KEY_COLOR_1, Prefs.KEY_COLOR_2, Prefs.KEY_COLOR_3,
            Prefs.KEY_COLOR_4, Prefs.KEY_COLOR_5, Prefs.KEY_COLOR_6};
    /**
     * The palette's colours, paired by index with the palette views built in setupColors; a tap
     * paints the checked colours with one of them.
     */
    private static final int[] PALETTE = {0xFFEB1111, 0xFFFF9800, 0xFFEBDA11, 0xFF11EB37, 0xFF11D6EB,
            0xFF1A11EB, 0xFFEB11DA, 0xFFFFFFFF};
    /** The shape tabs: WallpaperListFragment's screen types, one asset folder each. */
    private static final String[] SHAPE_TABS = {"Default", "Emoji", "Emoji Outlain", "halloween", "Love",
            "Vegetables", "Zodiac"};
    /**
     * Request code of the image picker; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int PICK_IMAGE = 7;

    private ActivityMainBindingBase binding;
    /**
     * The theme as passed in. After onCreate only its id, title and type are read; the edited
     * values live in the fields below.
     */
    private ThemeData theme;
    /**
     * The seek bars in NUMBER_COLUMNS order. The layout's ordinal names don't follow that order,
     * so onProgressChanged finds a bar's number by its position here.
     */
    private SeekBar[] seekBars;
    /**
     * Five boxes, one per border colour; a checked box's colour is replaced by the next palette
     * tap.
     */
    private CheckBox[] colorBoxes;
    /**
     * Swatches 0 to 4 show the border colours. Swatch 5 shows the background colour, and its
     * selected state decides whether the palette paints the background.
     */
    private ImageView[] swatches;
    /**
     * Current values indexed as NUMBER_COLUMNS; the seek bars write them, and showPreview, save
     * and makeCurrent read them.
     */
    private final int[] numbers = new int[NUMBER_COLUMNS.length];
    /** The five colours of the border; a theme is read back with the fifth and first repeated. */
    private final int[] colors = new int[5];
    /**
     * The particle shape's id and its asset folder, both changed by updateShape.
     */
    private String shape;
    private String shapeFolder;
    /** 0 a colour, 1 the current wallpaper, 2 the image at linkBg. */
    private int backgroundType;
    /**
     * Background colour with a leading '#': paint builds it that way, Color.parseColor in
     * showPreview reads it, and save strips the '#' for the table.
     */
    private String colorBg;
    /**
     * Path of the kept background image, drawn when backgroundType is 2.
     */
    private String linkBg;
    private boolean notch;
    /**
     * Hole and infinity cut-outs are stored as shape names, with "No" meaning off; the switches
     * write "Circle" and "Infinity".
     */
    private String holeShape;
    private String infinityShape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_main_edge, null, false);
        setContentView(binding.getRoot());
        // Precondition: the intent carries a "bundle" extra holding a ThemeData under "theme".
        // Without it this line throws and the editor does not open.
        theme = (ThemeData) getIntent().getBundleExtra("bundle").getSerializable("theme");
        binding.fourthTextView.setText(theme.getTitle());

        seekBars = new SeekBar[]{binding.sixteenthSeekBar, binding.fifteenthSeekBar, binding.fourteenthSeekBar,
                binding.thirteenthSeekBar, binding.eighteenthSeekBar, binding.seventeenthSeekBar, binding.thirdSeekBar,
                binding.twelfthSeekBar, binding.eleventhSeekBar, binding.firstSeekBar, binding.secondSeekBar,
                binding.fifthSeekBar, binding.sixthSeekBar, binding.fourthSeekBar, binding.tenthSeekBar,
                binding.seventhSeekBar, binding.eighthSeekBar, binding.ninthSeekBar};
        // Read in NUMBER_COLUMNS order so that numbers[i] lines up with seekBars[i].
        int[] values = {theme.getSpeed(), theme.getSize(), theme.getCornerTop(), theme.getCornerBottom(),
                theme.getNotchTop(), theme.getNotchBottom(), theme.getNotchHeight(), theme.getNotchRadiusTop(),
                theme.getNotchRadiusBottom(), theme.getHoleX(), theme.getHoleY(), theme.getHoleRadiusX(),
                theme.getHoleRadiusY(), theme.getHoleCorner(), theme.getInfilityWidth(), theme.getInfilityHeight(),
                theme.getInfilityRadiusTop(), theme.getInfilityRadiusBottom()};
        System.arraycopy(values, 0, numbers, 0, numbers.length);
        // The theme's colour array must hold at least five entries or arraycopy throws; only the
        // first five are edited.
        System.arraycopy(theme.getColors(), 0, colors, 0, colors.length);
        shape = theme.getShape();
        shapeFolder = theme.getShapeFolder();
        backgroundType = theme.getBackgroundType();
        colorBg = theme.getColorBg();
        linkBg = theme.getLinkBg();
        notch = theme.getNotchCheck();
        holeShape = theme.getHoleShape();
        infinityShape = theme.getInfilityShape();

        // The controls show the theme before they listen, so opening the editor changes nothing.
        for (int i = 0; i < seekBars.length; i++) {
            seekBars[i].setProgress(numbers[i]);
            seekBars[i].setOnSeekBarChangeListener(this);
        }
        setupColors();
        setupCutOut(binding.thirdSwitch, binding.eleventhLinearLayout, notch);
        // A null hole shape is not "No", so a theme without one opens with the hole switch on.
        setupCutOut(binding.firstSwitch, binding.ninthLinearLayout, !"No".equalsIgnoreCase(holeShape));
        setupCutOut(binding.secondSwitch, binding.tenthLinearLayout, !"No".equalsIgnoreCase(infinityShape));
        setupShapeTabs();
        setupBackground();

        // The wallpaper switch starts on when the editor was opened from home or the edge
        // wallpaper is already the live one. save reads this switch to decide whether to apply the
        // theme.
        binding.secondSwitchCompat.setChecked(getIntent().getBooleanExtra("FromHome", false) || isWallpaperRunning());
        // The overlay switch mirrors the stored overlay state, so saving with it unchanged only
        // refreshes a running overlay.
        binding.firstSwitchCompat.setChecked(Prefs.getBoolean(Prefs.OVERLAY_SERVICE_ENABLED, this));
        // The back arrow goes through onBackPressed, so it first closes an open crop panel.
        binding.fifthImageView.setOnClickListener(v -> onBackPressed());
        binding.secondTextView.setOnClickListener(v -> save());
        // Draws once from the loaded values, because setting the controls before their listeners
        // triggered no redraw.
        showPreview();
        showBackground();
    }

    private void setupColors() {
        colorBoxes = new CheckBox[]{binding.firstCheckBox, binding.secondCheckBox, binding.thirdCheckBox,
                binding.fourthCheckBox, binding.fifthCheckBox};
        swatches = new ImageView[]{binding.firstSquareImage, binding.secondSquareImage, binding.thirdSquareImage,
                binding.fourthSquareImage, binding.fifthSquareImage, binding.sixthSquareImage};
        // Colour 1 starts checked, so the first palette tap always paints something.
        colorBoxes[0].setChecked(true);
        for (int i = 0; i < colorBoxes.length; i++) {
            final CheckBox box = colorBoxes[i];
            // A tap on a border swatch toggles its box, so the boxes and the swatches select the
            // same colour.
            swatches[i].setOnClickListener(v -> box.toggle());
        }
        // The background's swatch, while marked, is painted by the palette too.
        swatches[5].setOnClickListener(v -> v.setSelected(!v.isSelected()));
        // The palette views in PALETTE order; fifthImageView is not among them.
        ImageView[] palette = {binding.firstImageView, binding.secondImageView, binding.thirdImageView,
                binding.fourthImageView, binding.sixthImageView, binding.seventhImageView, binding.eighthImageView,
                binding.ninthImageView};
        for (int i = 0; i < palette.length; i++) {
            // Copied into a final local so that each listener keeps its own colour.
            final int color = PALETTE[i];
            palette[i].setBackgroundColor(color);
            palette[i].setOnClickListener(v -> paint(color));
        }
    }

    /**
     * Every checked colour takes the tapped one; with boxes 1 and 3 checked, one tap sets
     * colors[0] and colors[2] alike. A marked background swatch also turns the background into
     * that colour as type 0.
     */
    private void paint(int color) {
        for (int i = 0; i < colorBoxes.length; i++) {
            if (colorBoxes[i].isChecked()) {
                colors[i] = color;
            }
        }
        if (swatches[5].isSelected()) {
            // hex drops the alpha, so paint always writes colorBg as '#' followed by six hex
            // digits.
            colorBg = "#" + hex(color);
            backgroundType = 0;
            showBackground();
        }
        showPreview();
    }

    /** A cut-out's switch turns it on or off and shows or hides its seek bars. */
    private void setupCutOut(CompoundButton toggle, View controls, boolean on) {
        // Set before the listener is attached, so loading the theme does not fire it.
        toggle.setChecked(on);
        controls.setVisibility(on ? View.VISIBLE : View.GONE);
        toggle.setOnCheckedChangeListener((button, checked) -> {
            controls.setVisibility(checked ? View.VISIBLE : View.GONE);
            // The switch is told apart by reference. Any switch other than the notch and hole
            // switches is taken as the infinity switch.
            if (button == binding.thirdSwitch) {
                notch = checked;
            } else if (button == binding.firstSwitch) {
                holeShape = checked ? "Circle" : "No";
            } else {
                infinityShape = checked ? "Infinity" : "No";
            }
            showPreview();
        });
    }

    /**
     * Builds one WallpaperListFragment per SHAPE_TABS entry, with the entry as its "screenType"
     * argument; only the visible page is resumed.
     */
    private void setupShapeTabs() {
        binding.viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                WallpaperListFragment fragment = new WallpaperListFragment();
                Bundle arguments = new Bundle();
                arguments.putString("screenType", SHAPE_TABS[position]);
                fragment.setArguments(arguments);
                return fragment;
            }

            @Override
            public int getCount() {
                return SHAPE_TABS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return SHAPE_TABS[position];
            }
        });
        // The tab strip takes its titles from getPageTitle.
        binding.slidingTabLayout.setViewPager(binding.viewPager);
    }

    private void setupBackground() {
        DisplayMetrics screen = getResources().getDisplayMetrics();
        // The crop frame takes the screen's proportions, so the kept image matches the screen's
        // shape.
        binding.cropImageView.setAspectRatio(screen.widthPixels, screen.heightPixels);
        binding.firstLinearLayout.setOnClickListener(v -> {
            // Type 1 is chosen at once. If storage permission is requested,
            // onRequestPermissionsResult draws the backdrop again after the user answers.
            backgroundType = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
            showBackground();
        });
        binding.secondLinearLayout.setOnClickListener(v -> {
            backgroundType = 0;
            showBackground();
        });
        binding.thirdLinearLayout.setOnClickListener(v -> {
            // Reuses the image kept earlier when its file still exists, and otherwise opens the
            // picker. The fourth option always opens the picker to replace the image.
            if (new File(linkBg).exists()) {
                backgroundType = 2;
                showBackground();
            } else {
                pickImage();
            }
        });
        binding.fourthLinearLayout.setOnClickListener(v -> pickImage());
        // Cancel hides the crop panel without touching linkBg or backgroundType; confirm keeps the
        // crop.
        binding.fifthTextView.setOnClickListener(v -> binding.seventhLinearLayout.setVisibility(View.GONE));
        binding.seventhTextView.setOnClickListener(v -> useCroppedImage());
    }

    private void pickImage() {
        // Any app that returns images may answer; its result arrives in onActivityResult under
        // PICK_IMAGE.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other requests and empty results are ignored.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Try-with-resources closes the stream whether decoding works or not.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap image = BitmapFactory.decodeStream(in);
            if (image == null) {
                // An undecodable file becomes an exception, so it ends at the same toast as a
                // failed open.
                throw new IllegalArgumentException("not an image");
            }
            binding.cropImageView.setImageBitmap(image);
            // Shows the crop panel; the image is kept only when the user confirms it in
            // useCroppedImage.
            binding.seventhLinearLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Toast.makeText(this, "Could not open the image", Toast.LENGTH_SHORT).show();
        }
    }

    /** Keeps the cropped part in the app's files (a new name each time, so no cache shows an old one). */
    private void useCroppedImage() {
        File file = new File(getFilesDir(), "edge_background_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect. linkBg and the type change
            // only after the write succeeds.
            binding.cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, out);
            linkBg = file.getPath();
            backgroundType = 2;
        } catch (Exception e) {
            Toast.makeText(this, "Could not keep the image", Toast.LENGTH_SHORT).show();
        }
        binding.seventhLinearLayout.setVisibility(View.GONE);
        showBackground();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Redraws whatever the answer, so a type 1 chosen before the permission was settled is
        // drawn again.
        showBackground();
    }

    private void showBackground() {
        // customImage draws the backdrop from the three fields. Of the three markers below,
        // exactly one shows for types 0 to 2 and none for any other value.
        binding.customImage.loadImage(backgroundType, colorBg, linkBg);
        binding.eleventhImageView.setVisibility(backgroundType == 1 ? View.VISIBLE : View.INVISIBLE);
        binding.twelfthImageView.setVisibility(backgroundType == 0 ? View.VISIBLE : View.INVISIBLE);
        binding.thirteenthImageView.setVisibility(backgroundType == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    /** Draws the edited theme on the preview, at full size, as the services will. */
    private void showPreview() {
        // Indexes follow NUMBER_COLUMNS: 0 and 1 are speed and size, 2 and 3 the corners, 4 to 8
        // the notch, 9 to 12 the hole and 14 to 17 the infinity cut-out.
        binding.edgeLightView.setBorder(numbers[0], numbers[1], numbers[2], numbers[3], shape, gradient());
        binding.edgeLightView.setNotch(notch, numbers[4], numbers[5], numbers[6], numbers[7], numbers[8]);
        binding.edgeLightView.setHole(holeShape, numbers[9], numbers[10], numbers[11], numbers[12]);
        binding.edgeLightView.setInfinity(infinityShape, numbers[14], numbers[15], numbers[16], numbers[17], numbers[14]);
        // The five border swatches show the current colours, and swatch 5 shows colorBg.
        for (int i = 0; i < colors.length; i++) {
            swatches[i].setBackgroundColor(colors[i]);
        }
        swatches[5].setBackgroundColor(Color.parseColor(colorBg));
    }

    /** The border's colours as the theme list reads them back: the five, then the fifth and the first. */
    private int[] gradient() {
        // Example: colours A B C D E give A B C D E E A.
        return new int[]{colors[0], colors[1], colors[2], colors[3], colors[4], colors[4], colors[0]};
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every bar that reports here was put in seekBars, so indexOf finds its number. Each step
        // redraws the preview.
        numbers[Arrays.asList(seekBars).indexOf(seekBar)] = progress;
        showPreview();
    }

    /**
     * Touch start and stop need no action, since every step is handled in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /** The particle shape chosen in a shape tab: an asset folder's image, "love3" in "love". */
    public void updateShape(String id, String folder) {
        // Only the fields change; the chosen shape is written when save runs.
        shape = id;
        shapeFolder = folder;
        showPreview();
    }

    private static String hex(int color) {
        // Keeps the low 24 bits as six upper-case hex digits, zero-padded, without alpha:
        // 0xFF0000AB gives "0000AB".
        return String.format("%06X", 0xFFFFFF & color);
    }

    private void save() {
        // Table values: the numbers go under NUMBER_COLUMNS, and the colours go under color1 to
        // color5 as six hex digits without '#'.
        ContentValues row = new ContentValues();
        for (int i = 0; i < NUMBER_COLUMNS.length; i++) {
            row.put(NUMBER_COLUMNS[i], numbers[i]);
        }
        for (int i = 0; i < colors.length; i++) {
            row.put("color" + (i + 1), hex(colors[i]));
        }
        row.put("shape", shape);
        row.put("shapeFolder", shapeFolder);
        row.put("checkBackground", backgroundType);
        // Drops the leading '#' that colorBg carries inside the editor.
        row.put("colorBg", colorBg.substring(1));
        row.put("linkBg", linkBg);
        row.put("notchCheck", notch ? 1 : 0);
        row.put("holeShape", holeShape);
        row.put("infilityShape", infinityShape);
        // Updates the row whose Id is the theme's. If no such row exists, update affects zero rows
        // and nothing changes in the table.
        new ThemeDatabase(this, "ThemeDataBase", null, 1).getWritableDatabase()
                .update("Themes", row, "Id = ?", new String[]{String.valueOf(theme.getId())});
        // The prefs are written before the wallpaper and overlay are told, so their refresh
        // follows the new values.
        makeCurrent();
        if (binding.secondSwitchCompat.isChecked()) {
            applyToWallpaper();
        }
        // Always called, because turning the switch off must stop a running overlay.
        applyToOverlay(binding.firstSwitchCompat.isChecked());
        // RESULT_OK lets the caller reload its list.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Makes the saved theme the one in use: the list marks it, and its values go under the keys
     * that the edge wallpaper reads (KEY_*) and those that the overlay reads (EXTRA_*).
     */
    private void makeCurrent() {
        Prefs.putString(Prefs.KEY_CURRENT_THEME, theme.getTitle(), this);
        Prefs.putString(Prefs.KEY_SELECTED_THEME, theme.getId(), this);
        DisplayMetrics screen = new DisplayMetrics();
        // Real metrics include the system bars, so the stored size is that of the whole display.
        getWindowManager().getDefaultDisplay().getRealMetrics(screen);
        Prefs.putString(Prefs.KEY_WIDTH, screen.widthPixels, this);
        Prefs.putString(Prefs.KEY_HEIGHT, screen.heightPixels, this);
        // LinkedHashMap writes the keys in a fixed order. Each value is written once per config
        // prefix below.
        Map<String, Object> values = new LinkedHashMap<>();
        values.put(Prefs.KEY_TITLE, theme.getTitle());
        values.put(Prefs.KEY_THEME_TYPE, theme.getThemeType());
        for (int i = 0; i < NUMBER_KEYS.length; i++) {
            // The hole's corner has no key, so it is kept in the table only.
            if (NUMBER_KEYS[i] != null) {
                values.put(NUMBER_KEYS[i], numbers[i]);
            }
        }
        int[] gradient = gradient();
        for (int i = 0; i < COLOR_KEYS.length; i++) {
            values.put(COLOR_KEYS[i], "#" + hex(gradient[i]));
        }
        values.put(Prefs.KEY_SHAPE, shape);
        values.put(Prefs.KEY_SHAPE_FOLDER, shapeFolder);
        values.put(Prefs.KEY_CHECK_BACKGROUND, backgroundType);
        // The background colour and link are stored under two keys each, with the '#' kept, unlike
        // in the table.
        values.put(Prefs.KEY_COLOR_BG, colorBg);
        values.put(Prefs.KEY_BACKGROUND_COLOR, colorBg);
        values.put(Prefs.KEY_LINK_BG, linkBg);
        values.put(Prefs.KEY_BACKGROUND_LINK, linkBg);
        values.put(Prefs.KEY_NOTCH_CHECK, notch);
        values.put(Prefs.KEY_HOLE_SHAPE, holeShape);
        values.put(Prefs.KEY_INFILITY_SHAPE, infinityShape);
        // Example: a key K is written as wallpaperConfig+K and as windowConfig+K, so both readers
        // get the same theme.
        for (String config : new String[]{AppConstants.wallpaperConfig, AppConstants.windowConfig}) {
            for (Map.Entry<String, Object> value : values.entrySet()) {
                Prefs.putString(config + value.getKey(), value.getValue(), this);
            }
        }
    }

    private boolean isWallpaperRunning() {
        // getWallpaperInfo is null for a static wallpaper, so this is true only while this app's
        // live wallpaper service is set.
        WallpaperInfo info = WallpaperManager.getInstance(this).getWallpaperInfo();
        return info != null && info.getServiceName().equals(MyWallpaperService.class.getName());
    }

    /** The running edge wallpaper redraws on its broadcast; otherwise the system is asked to set it. */
    private void applyToWallpaper() {
        if (isWallpaperRunning()) {
            Intent refresh = new Intent(AppConstants.ACTION_WALLPAPER_CONTROL);
            refresh.putExtra(AppConstants.EXTRA_COMMAND, "refresh");
            sendBroadcast(refresh);
            return;
        }
        // Asks the system to preview and set this service. A device without that screen falls back
        // to the general live wallpaper chooser.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, MyWallpaperService.class));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
        }
    }

    /**
     * The running overlay redraws on its broadcast; switched on, it is started when the app may
     * draw over others (the themes screen asks for that); switched off, it is stopped.
     */
    private void applyToOverlay(boolean on) {
        boolean running = Prefs.getBoolean(Prefs.OVERLAY_SERVICE_ENABLED, this);
        Intent overlay = new Intent(this, MyWallpaperWindowMService.class);
        // Four cases: on and running refreshes; on, stopped and permitted starts; off and running
        // stops. Any other case, such as on without the overlay permission, leaves the service and
        // the flag as they are.
        if (on && running) {
            sendBroadcast(new Intent(AppConstants.ACTION_WINDOW_CONTROL).putExtra("ControlWindow", "All"));
        } else if (on && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this))) {
            startService(overlay.setAction("test.action.start"));
            Prefs.putBoolean(Prefs.OVERLAY_SERVICE_ENABLED, true, this);
        } else if (!on && running) {
            stopService(overlay.setAction("test.action.stop"));
            Prefs.putBoolean(Prefs.OVERLAY_SERVICE_ENABLED, false, this);
        }
    }

    @Override
    public void onBackPressed() {
        // An open crop panel takes the back press first and is only closed.
        if (binding.seventhLinearLayout.getVisibility() == View.VISIBLE) {
            binding.seventhLinearLayout.setVisibility(View.GONE);
            return;
        }
        // A theme just named is in the table already, so the list reloads even when it isn't saved.
        if (getIntent().getBooleanExtra("isNeedToRefresh", false)) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}

/*
 * Shows the themes kept in a local SQLite table as a two-column grid and hands a chosen theme to
 * MainActivity for editing. Once the view exists, the screen width is read and the table is
 * created if absent. On the first run a default row is inserted and copied into preferences under
 * both the main and the extra key sets. A background task then reads every row into ThemeData
 * objects, splits them into default and other themes, and builds a fresh adapter. A tap opens
 * MainActivity with that theme, a long press asks for a name and inserts a new row before opening
 * it, and a successful return with request code 100 reloads the grid.
 */
package app.themes.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cards.BaseCardFragment;
import com.sellarix.wallpaper.edge.R;
import com.sellarix.wallpaper.edge.activities.MainActivity;
import database.ThemeDatabase;
import listeners.OnItemClickListener;
import model.ThemeData;
import prefs.Prefs;
import app.edge.ui.EdgeListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every preference, dialog and database call goes through the activity field inherited from
 * BaseCardFragment, and themeDb can only be used after createThemeTable has run from
 * onViewCreated.
 */
public class ThemeListFragment extends BaseCardFragment {
    /**
     * Holds the rows whose themeType is Default. It is rebuilt on each load and passed to the
     * adapter next to themes.
     */
    public List<Object> defaultThemes = new ArrayList<>();
    /**
     * Grid contents: the string "null" at index 0, followed by the non-default themes, newest
     * first. ThemeLoadTask clears and refills it.
     */
    public List<Object> themes = new ArrayList<>();
    RecyclerView recyclerView;
    View rootView;

    /**
     * Opened in createThemeTable. Both tasks, the name dialog and getCurrentTheme read through it,
     * so they must run after loadThemes.
     */
    ThemeDatabase themeDb;
    /**
     * Posts the delayed ThemeOpenTask after the name dialog inserts a theme.
     */
    Handler handler = new Handler();

    /**
     * Width in pixels, first taken from DisplayMetrics in loadThemes and then overwritten from
     * Display.getSize after each load. Every new row derives its notch and hole positions from it.
     */
    public int screenWidth = 0;


    /**
     * Copies each field of a theme into the main preference keys. Only indexes 0 to 5 of getColors
     * are read, so the array must hold at least six entries. Background color and link are each
     * written twice: by putString under COLOR_BG and LINK_BG, and by putValue under
     * BACKGROUND_COLOR and BACKGROUND_LINK.
     */
    private void saveThemeSettings(ThemeData theme) {
        Prefs.putString(Prefs.KEY_HOLE_Y, theme.getHoleY(), this.activity);
        Prefs.putString(Prefs.KEY_SPEED, theme.getSpeed(), this.activity);
        Prefs.putString(Prefs.KEY_SIZE, theme.getSize(), this.activity);
        Prefs.putString(Prefs.KEY_CORNER_TOP, theme.getCornerTop(), this.activity);
        Prefs.putString(Prefs.KEY_CORNER_BOTTOM, theme.getCornerBottom(), this.activity);
        Prefs.putString(Prefs.KEY_SHAPE, theme.getShape(), this.activity);
        Prefs.putString(Prefs.KEY_SHAPE_FOLDER, theme.getShapeFolder(), this.activity);
        Prefs.putString(Prefs.KEY_HOLE_RADIUS_X, theme.getHoleRadiusX(), this.activity);
        Prefs.putString(Prefs.KEY_LINK_BG, theme.getLinkBg(), this.activity);
        Prefs.putString(Prefs.KEY_COLOR_BG, theme.getColorBg(), this.activity);
        Prefs.putString(Prefs.KEY_NOTCH_TOP, theme.getNotchTop(), this.activity);
        Prefs.putString(Prefs.KEY_NOTCH_BOTTOM, theme.getNotchBottom(), this.activity);
        Prefs.putString(Prefs.KEY_NOTCH_HEIGHT, theme.getNotchHeight(), this.activity);
        Prefs.putString(Prefs.KEY_NOTCH_RADIUS_BOTTOM, theme.getNotchRadiusBottom(), this.activity);
        Prefs.putString(Prefs.KEY_NOTCH_RADIUS_TOP, theme.getNotchRadiusTop(), this.activity);
        Prefs.putString(Prefs.KEY_NOTCH_CHECK, theme.getNotchCheck() , this.activity);
        Prefs.putString(Prefs.KEY_HOLE_X, theme.getHoleX(), this.activity);
        // Each color int loses its alpha before storing, so Color.parseColor("#EB1111"), which is
        // 0xFFEB1111, is saved as #EB1111.
        String cl1 = toHexColor(theme.getColors()[0]);
        String cl2 = toHexColor(theme.getColors()[1]);
        String cl3 = toHexColor(theme.getColors()[2]);
        String cl4 = toHexColor(theme.getColors()[3]);
        String cl5 = toHexColor(theme.getColors()[4]);
        String cl6 = toHexColor(theme.getColors()[5]);
        Prefs.putValue(this.activity, Prefs.KEY_COLOR_1, cl1);
        Prefs.putValue(this.activity, Prefs.KEY_COLOR_2, cl2);
        Prefs.putValue(this.activity, Prefs.KEY_COLOR_3, cl3);
        Prefs.putValue(this.activity, Prefs.KEY_COLOR_4, cl4);
        Prefs.putValue(this.activity, Prefs.KEY_COLOR_5, cl5);
        Prefs.putValue(this.activity, Prefs.KEY_COLOR_6, cl6);
        Prefs.putValue(this.activity, Prefs.KEY_BACKGROUND_COLOR, theme.getColorBg());
        Prefs.putValue(this.activity, Prefs.KEY_BACKGROUND_LINK, theme.getLinkBg());
        Prefs.putString(Prefs.KEY_TITLE, theme.getTitle(), this.activity);
        Prefs.putString(Prefs.KEY_CHECK_BACKGROUND, theme.getBackgroundType(), this.activity);
        Prefs.putValue(this.activity, Prefs.KEY_INFILITY_WIDTH, theme.getInfilityWidth());
        Prefs.putValue(this.activity, Prefs.KEY_INFILITY_HEIGHT, theme.getInfilityHeight());
        Prefs.putString(Prefs.KEY_THEME_TYPE, theme.getThemeType(), this.activity);
        Prefs.putValue(this.activity, Prefs.KEY_HOLE_SHAPE, theme.getHoleShape());
        Prefs.putValue(this.activity, Prefs.KEY_INFILITY_SHAPE, theme.getInfilityShape());
    }

    // Stores the same theme values under the second ("extra") set of keys.
    private void saveThemeExtras(ThemeData theme) {
        // Uses the same conversion as saveThemeSettings, so both key sets hold identical #RRGGBB
        // strings for the six colors.
        String cl1 = toHexColor(theme.getColors()[0]);
        String cl2 = toHexColor(theme.getColors()[1]);
        String cl3 = toHexColor(theme.getColors()[2]);
        String cl4 = toHexColor(theme.getColors()[3]);
        String cl5 = toHexColor(theme.getColors()[4]);
        String cl6 = toHexColor(theme.getColors()[5]);
        Prefs.putString(Prefs.EXTRA_HOLE_Y, theme.getHoleY(), this.activity);
        Prefs.putString(Prefs.EXTRA_SPEED, theme.getSpeed(), this.activity);
        Prefs.putString(Prefs.EXTRA_SIZE, theme.getSize(), this.activity);
        Prefs.putString(Prefs.EXTRA_CORNER_TOP, theme.getCornerTop(), this.activity);
        Prefs.putString(Prefs.EXTRA_CORNER_BOTTOM, theme.getCornerBottom(), this.activity);
        Prefs.putString(Prefs.EXTRA_SHAPE, theme.getShape(), this.activity);
        Prefs.putString(Prefs.EXTRA_SHAPE_FOLDER, theme.getShapeFolder(), this.activity);
        Prefs.putString(Prefs.EXTRA_HOLE_RADIUS_X, theme.getHoleRadiusX(), this.activity);
        Prefs.putString(Prefs.EXTRA_LINK_BG, theme.getLinkBg(), this.activity);
        Prefs.putString(Prefs.EXTRA_COLOR_BG, theme.getColorBg(), this.activity);
        Prefs.putString(Prefs.EXTRA_NOTCH_TOP, theme.getNotchTop(), this.activity);
        Prefs.putString(Prefs.EXTRA_NOTCH_BOTTOM, theme.getNotchBottom(), this.activity);
        Prefs.putString(Prefs.EXTRA_NOTCH_HEIGHT, theme.getNotchHeight(), this.activity);
        Prefs.putString(Prefs.EXTRA_NOTCH_RADIUS_BOTTOM, theme.getNotchRadiusBottom(), this.activity);
        Prefs.putString(Prefs.EXTRA_NOTCH_RADIUS_TOP, theme.getNotchRadiusTop(), this.activity);
        Prefs.putString(Prefs.EXTRA_NOTCH_CHECK, theme.getNotchCheck(), this.activity);
        Prefs.putString(Prefs.EXTRA_HOLE_X, theme.getHoleX(), this.activity);
        Prefs.putValue(this.activity, Prefs.EXTRA_COLOR_1, cl1);
        Prefs.putValue(this.activity, Prefs.EXTRA_COLOR_2, cl2);
        Prefs.putValue(this.activity, Prefs.EXTRA_COLOR_3, cl3);
        Prefs.putValue(this.activity, Prefs.EXTRA_COLOR_4, cl4);
        Prefs.putValue(this.activity, Prefs.EXTRA_COLOR_5, cl5);
        Prefs.putValue(this.activity, Prefs.EXTRA_COLOR_6, cl6);
        Prefs.putValue(this.activity, Prefs.EXTRA_BACKGROUND_COLOR, theme.getColorBg());
        Prefs.putValue(this.activity, Prefs.EXTRA_BACKGROUND_LINK, theme.getLinkBg());
        Prefs.putString(Prefs.EXTRA_TITLE, theme.getTitle(), this.activity);
        Prefs.putString(Prefs.EXTRA_CHECK_BACKGROUND, theme.getBackgroundType(), this.activity);
        Prefs.putValue(this.activity, Prefs.EXTRA_INFILITY_WIDTH, theme.getInfilityWidth());
        Prefs.putValue(this.activity, Prefs.EXTRA_INFILITY_HEIGHT, theme.getInfilityHeight());
        Prefs.putString(Prefs.EXTRA_THEME_TYPE, theme.getThemeType(), this.activity);
        Prefs.putValue(this.activity, Prefs.EXTRA_HOLE_SHAPE, theme.getHoleShape());
        Prefs.putValue(this.activity, Prefs.EXTRA_INFILITY_SHAPE, theme.getInfilityShape());
    }

    /**
     * Masks the int with 0xFFFFFF (16777215) to drop the alpha byte, then pads the rest to six
     * uppercase hex digits. For example, 0x80001A2B gives #001A2B and -1 gives #FFFFFF.
     */
    private String toHexColor(int cl) {
        StringBuilder sb = new StringBuilder();
        sb.append("#");
        sb.append(String.format("%06X", new Object[]{Integer.valueOf(16777215 & cl)}));
        return sb.toString();
    }

    /**
     * Opens the database and creates the Themes table with 35 columns. This column order fixes the
     * cursor indexes 0 to 34 read by both tasks and by getCurrentTheme, so any reorder must change
     * all three readers.
     */
    private void createThemeTable() {
        this.themeDb = new ThemeDatabase(this.activity, "ThemeDataBase", null, 1);
        // Colors are stored as hex without '#'. The readers add it before Color.parseColor, which
        // throws on anything other than six or eight hex digits.
        this.themeDb.execSQL("CREATE TABLE IF NOT EXISTS Themes(Id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, speed INTEGER, size INTEGER,cornerTop INTEGER, cornerBottom INTEGER, color1 TEXT, color2 TEXT, color3 TEXT, color4 TEXT, color5 TEXT, color6 TEXT, shape TEXT, shapeFolder TEXT, checkBackground INTEGER, colorBg TEXT, linkBg TEXT, notchTop INTEGER, notchBottom INTEGER, notchHeight INTEGER, notchRadiusBottom INTEGER, notchRadiusTop INTEGER, notchCheck INTEGER, holeX INTEGER, holeY INTEGER, holeRadiusX INTEGER, holeRadiusY INTEGER, holeCorner INTEGER, holeShape TEXT, infilityWidth INTEGER, infilityHeight INTEGER, infilityRadiusTop INTEGER, infilityRadiusBottom INTEGER, infilityShape TEXT, themeType TEXT)");
        if (!Prefs.contains(Prefs.KEY_DEFAULTS_INSERTED, this.activity)) {
            int padX = screenWidth / 2;
            int positionX = padX - 200;
            // Runs once per install, guarded by KEY_DEFAULTS_INSERTED. loadThemes sets screenWidth
            // before this insert: with a width of 1080, padX is 540 and positionX 340.
            this.themeDb.execSQL("INSERT INTO Themes VALUES(null,'Default 1','7','30','50','50','" + asIs("EB1111") + "','" + asIs("1A11EB") + "','" + asIs("EB11DA") + "','" + asIs("11D6EB") + "','" + asIs("EBDA11") + "','" + asIs("11EB37") + "','" + asIs("line") + "','','0','" + asIs("000000") + "','" + asIs("link") + "','" + positionX + "','" + positionX + "','150','50','50','0','" + padX + "','100','60','60','50','" + asIs("No") + "','100','50','30','30','" + asIs("No") + "','" + asIs("Default") + "')");
            // The flag is set straight after the insert, so nothing in the lookup below can cause
            // a second default row on the next start.
            Prefs.putBoolean(Prefs.KEY_DEFAULTS_INSERTED, true, this.activity);
            // Looks the theme up by the title stored under KEY_CURRENT_THEME. If no row matches,
            // nothing is copied into preferences and the current-theme key stays unset.
            ThemeData theme = getCurrentTheme();
            if (theme != null) {
                Prefs.putString(Prefs.KEY_CURRENT_THEME, theme.getTitle(), this.activity);
                saveThemeSettings(theme);
                saveThemeExtras(theme);
            }
        }
    }

    /**
     * Must run before anything touches themeDb, because createThemeTable opens it. The table and
     * the default row are set up synchronously on the calling thread before the background read
     * starts.
     */
    private void loadThemes() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The first run seeds the default theme with positions taken from the screen width.
        screenWidth = displaymetrics.widthPixels;
        createThemeTable();
        new ThemeLoadTask().execute(new String[0]);
    }

    /**
     * The dialog closes only through cancel or a non-empty name, because touching outside it is
     * disabled.
     */
    private void showNameDialog() {
        final Dialog dialog = new Dialog(this.activity, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_theme_name);
        dialog.setCanceledOnTouchOutside(false);
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 90% of the screen width, e.g. 1080 px gives 972; the height wraps its content.
        dialog.getWindow().setLayout((int) (((double) dm.widthPixels) * 0.9d), ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText themeName = dialog.findViewById(R.id.theme_name);
        Button cancel = dialog.findViewById(R.id.button_cancel);
        Button create = dialog.findViewById(R.id.button_save);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = themeName.getText().toString();
                // An empty name shows a toast and leaves the dialog open. A name made only of
                // spaces passes this check.
                if (name.equals("")) {
                    Toast.makeText(ThemeListFragment.this.activity, "Enter theme name!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Uses the same layout rule as the default row. A width of 1440 gives padX 720 and
                // positionX 520, stored as notchTop and notchBottom, with padX as holeX.
                int padX = ThemeListFragment.this.screenWidth / 2;
                int positionX = padX - 200;
                // The new row differs from the default seed only in its title, speed 0 instead of
                // 7, and themeType Created. That themeType keeps it out of defaultThemes on the
                // next load.
                dialog.dismiss();
                // Quotes in the name are doubled so they stay inside the SQL literal.
                ThemeListFragment.this.themeDb.execSQL("INSERT INTO Themes VALUES(null,'" + name.replace("'", "''") + "','0','30','50','50','" + ThemeListFragment.this.asIs("EB1111") + "','" + ThemeListFragment.this.asIs("1A11EB") + "','" + ThemeListFragment.this.asIs("EB11DA") + "','" + ThemeListFragment.this.asIs("11D6EB") + "','" + ThemeListFragment.this.asIs("EBDA11") + "','" + ThemeListFragment.this.asIs("11EB37") + "','" + ThemeListFragment.this.asIs("line") + "','','0','" + ThemeListFragment.this.asIs("000000") + "','" + ThemeListFragment.this.asIs("link") + "','" + positionX + "','" + positionX + "','150','50','50','0','" + padX + "','100','60','60','50','" + ThemeListFragment.this.asIs("No") + "','100','50','30','30','" + ThemeListFragment.this.asIs("No") + "','" + ThemeListFragment.this.asIs("Created") + "')");
                // After 200 ms, ThemeOpenTask rereads all rows and opens the last one for editing.
                ThemeListFragment.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new ThemeOpenTask().execute(new String[]{""});
                    }
                }, 200);
            }
        });
        dialog.show();
    }

    /**
     * Reads every row off the main thread and rebuilds the grid on it. It is started from
     * loadThemes and again after a successful return from the editor.
     */
    @SuppressLint({"StaticFieldLeak"})
    public class ThemeLoadTask extends AsyncTask<String, Void, List<Object>> {
        @Override
        public List<Object> doInBackground(String... params) {
            Cursor cursor = ThemeListFragment.this.themeDb.queryAll();
            List<Object> tempThemes = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Builds seven colors: columns 6 to 11, then column 6 again as the seventh entry.
                int[] colors = {Color.parseColor("#" + cursor.getString(6)), Color.parseColor("#" + cursor.getString(7)), Color.parseColor("#" + cursor.getString(8)), Color.parseColor("#" + cursor.getString(9)), Color.parseColor("#" + cursor.getString(10)), Color.parseColor("#" + cursor.getString(11)), Color.parseColor("#" + cursor.getString(6))};
                // Arguments follow the column order in createThemeTable. Only colorBg (column 15)
                // gains a '#' prefix; linkBg (column 16) is passed as stored.
                tempThemes.add(new ThemeData(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), colors, cursor.getString(12), cursor.getString(13), cursor.getInt(14), "#" + cursor.getString(15), cursor.getString(16), cursor.getInt(17), cursor.getInt(18), cursor.getInt(19), cursor.getInt(20), cursor.getInt(21), cursor.getInt(22) == 1, cursor.getInt(23), cursor.getInt(24), cursor.getInt(25), cursor.getInt(26), cursor.getInt(27), cursor.getString(28), cursor.getInt(29), cursor.getInt(30), cursor.getInt(31), cursor.getInt(32), cursor.getString(33), cursor.getString(34)));
            }
            return tempThemes;
        }

        @Override
        public void onPostExecute(List<Object> themes) {
            super.onPostExecute(Collections.singletonList(themes));
            ThemeListFragment.this.defaultThemes.clear();
            ThemeListFragment.this.themes.clear();
            // Because the string "null" sits at index 0 ahead of the themes, the first ThemeData
            // in this list is at index 1.
            ThemeListFragment.this.themes.add("null");
            List<Object> tempData = new ArrayList<>();
            for (int i = 0; i < themes.size(); i++) {
                // Themes whose type equals "Default", ignoring case, go to defaultThemes; all
                // others go to the main list.
                if (((ThemeData) themes.get(i)).getThemeType().equalsIgnoreCase("Default")) {
                    ThemeListFragment.this.defaultThemes.add(themes.get(i));
                } else {
                    tempData.add(themes.get(i));
                }
            }
            // Saved oldest first, listed newest first.
            Collections.reverse(tempData);
            ThemeListFragment.this.themes.addAll(tempData);
            // The screen size is read again and passed to the adapter. screenWidth is refreshed
            // from it, so themes created later use this width.
            Display display = ThemeListFragment.this.activity.getWindowManager().getDefaultDisplay();
            Point displaySize = new Point();
            display.getSize(displaySize);
            ThemeListFragment.this.screenWidth = displaySize.x;
            EdgeListAdapter adapter = new EdgeListAdapter(ThemeListFragment.this.themes, ThemeListFragment.this.defaultThemes, ThemeListFragment.this.activity, displaySize.x, displaySize.y, new OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object object) {
                    Intent intent = new Intent(ThemeListFragment.this.activity, MainActivity.class);
                    Bundle bundle = new Bundle();
                    // The item is cast to Serializable, so every object the adapter reports here
                    // must implement it.
                    bundle.putSerializable("theme", (Serializable) object);
                    intent.putExtra("bundle", bundle);
                    // A tap opens an existing theme with isNeedToRefresh false. ThemeOpenTask
                    // sends true for a newly created one.
                    intent.putExtra("isNeedToRefresh", false);
                    intent.putExtra("FromHome", false);
                    intent.putExtra("active", "update");
                    // Request code 100 routes the editor's result back through onActivityResult.
                    ThemeListFragment.this.startActivityForResult(intent, 100);
                    // KEY_THEME_CHANGED is set as soon as the editor is launched, whatever result
                    // it later returns.
                    Prefs.putBoolean(Prefs.KEY_THEME_CHANGED, true, ThemeListFragment.this.activity);
                }

                @Override
                public void onItemLongClick(int position) {
                    // A long press on any item opens the name dialog; the position is ignored.
                    ThemeListFragment.this.showNameDialog();
                }
            });
            // A new two-column layout manager and adapter are set on every load, replacing the
            // previous ones rather than updating them.
            GridLayoutManager manager = new GridLayoutManager(ThemeListFragment.this.activity, 2);
            ThemeListFragment.this.recyclerView.setLayoutManager(manager);
            ThemeListFragment.this.recyclerView.setHasFixedSize(true);
            ThemeListFragment.this.recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Rereads all rows and opens the last one in MainActivity. It is started only after the name
     * dialog inserts a row.
     */
    public class ThemeOpenTask extends AsyncTask<String, Void, List<Object>> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public List<Object> doInBackground(String... params) {
            Cursor cursor = ThemeListFragment.this.themeDb.queryAll();
            List<Object> tempThemes = new ArrayList<>();
            while (cursor.moveToNext()) {
                int[] colors = {Color.parseColor("#" + cursor.getString(6)), Color.parseColor("#" + cursor.getString(7)), Color.parseColor("#" + cursor.getString(8)), Color.parseColor("#" + cursor.getString(9)), Color.parseColor("#" + cursor.getString(10)), Color.parseColor("#" + cursor.getString(11)), Color.parseColor("#" + cursor.getString(6))};
                tempThemes.add(new ThemeData(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), colors, cursor.getString(12), cursor.getString(13), cursor.getInt(14), "#" + cursor.getString(15), cursor.getString(16), cursor.getInt(17), cursor.getInt(18), cursor.getInt(19), cursor.getInt(20), cursor.getInt(21), cursor.getInt(22) == 1, cursor.getInt(23), cursor.getInt(24), cursor.getInt(25), cursor.getInt(26), cursor.getInt(27), cursor.getString(28), cursor.getInt(29), cursor.getInt(30), cursor.getInt(31), cursor.getInt(32), cursor.getString(33), cursor.getString(34)));
            }
            return tempThemes;
        }

        @Override
        public void onPostExecute(List<Object> themes) {
            super.onPostExecute(Collections.singletonList(themes));
            // The last row the cursor returns is taken to be the new theme, which holds when
            // queryAll yields rows in insertion order. At least one row is needed, since with none
            // size() - 1 is -1 and get throws.
            ThemeData data = (ThemeData) themes.get(themes.size() - 1);
            Intent intent = new Intent(ThemeListFragment.this.activity, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("theme", data);
            // The title is also sent on its own as themeName, next to the serialized theme.
            bundle.putString("themeName", data.getTitle());
            intent.putExtra("bundle", bundle);
            intent.putExtra("isNeedToRefresh", true);
            intent.putExtra("FromHome", false);
            intent.putExtra("active", "update");
            ThemeListFragment.this.startActivityForResult(intent, 100);
        }
    }

    // Returns the given value unchanged.
    public String asIs(String text) {
        return text;
    }

    /**
     * Other request codes and other results, such as RESULT_CANCELED, leave the grid as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both launches use request code 100, so the list is reloaded
        // after a successful return from either.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            new ThemeLoadTask().execute(new String[0]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain R.id.recycler_view, because ThemeLoadTask sets its layout
        // manager and adapter later.
        this.rootView = inflater.inflate(R.layout.fragment_theme_list, container, false);
        this.recyclerView = this.rootView.findViewById(R.id.recycler_view);
        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already assigned recyclerView by now, so it is set when ThemeLoadTask's
        // onPostExecute uses it.
        loadThemes();
    }

    /**
     * Returns the first row whose title matches KEY_CURRENT_THEME through themeDb.query, or null
     * when there is none. themeDb must already be open, so call this only after createThemeTable.
     */
    public ThemeData getCurrentTheme() {
        Cursor cursor = this.themeDb.query(Prefs.getString(Prefs.KEY_CURRENT_THEME, this.activity));
        List<ThemeData> themes = new ArrayList<>();
        while (cursor.moveToNext()) {
            int[] cl = {Color.parseColor("#" + cursor.getString(6)), Color.parseColor("#" + cursor.getString(7)), Color.parseColor("#" + cursor.getString(8)), Color.parseColor("#" + cursor.getString(9)), Color.parseColor("#" + cursor.getString(10)), Color.parseColor("#" + cursor.getString(11)), Color.parseColor("#" + cursor.getString(6))};
            // Column 22 becomes a boolean that is true only when the value is 1.
            ThemeData data = new ThemeData(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cl, cursor.getString(12), cursor.getString(13), cursor.getInt(14), "#" + cursor.getString(15), cursor.getString(16), cursor.getInt(17), cursor.getInt(18), cursor.getInt(19), cursor.getInt(20), cursor.getInt(21), cursor.getInt(22) == 1, cursor.getInt(23), cursor.getInt(24), cursor.getInt(25), cursor.getInt(26), cursor.getInt(27), cursor.getString(28), cursor.getInt(29), cursor.getInt(30), cursor.getInt(31), cursor.getInt(32), cursor.getString(33), cursor.getString(34));
            themes.add(data);
        }
        // If several rows share the title, only the first one the cursor yields is returned.
        return themes.size() > 0 ? themes.get(0) : null;
    }

}

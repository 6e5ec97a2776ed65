package database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import model.ThemeData;
import prefs.Prefs;

/** Through the SQL and the row reading of ThemeListFragment, which is not in the build yet. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String insert(String name, int speed, String type) {
        return "INSERT INTO Themes VALUES(null,'" + name.replace("'", "''") + "','" + speed + "','30','50','50',"
                + "'EB1111','1A11EB','EB11DA','11D6EB','EBDA11','11EB37','line','','0','000000','link','-200','-200',"
                + "'150','50','50','0','0','100','60','60','50','No','100','50','30','30','No','" + type + "')";
    }

    private ThemeDatabase createThemeTable() {
        ThemeDatabase db = new ThemeDatabase(context, "ThemeDataBase", null, 1);
        db.execSQL("CREATE TABLE IF NOT EXISTS Themes(Id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, speed INTEGER, size INTEGER,cornerTop INTEGER, cornerBottom INTEGER, color1 TEXT, color2 TEXT, color3 TEXT, color4 TEXT, color5 TEXT, color6 TEXT, shape TEXT, shapeFolder TEXT, checkBackground INTEGER, colorBg TEXT, linkBg TEXT, notchTop INTEGER, notchBottom INTEGER, notchHeight INTEGER, notchRadiusBottom INTEGER, notchRadiusTop INTEGER, notchCheck INTEGER, holeX INTEGER, holeY INTEGER, holeRadiusX INTEGER, holeRadiusY INTEGER, holeCorner INTEGER, holeShape TEXT, infilityWidth INTEGER, infilityHeight INTEGER, infilityRadiusTop INTEGER, infilityRadiusBottom INTEGER, infilityShape TEXT, themeType TEXT)");
        if (!Prefs.contains(Prefs.KEY_DEFAULTS_INSERTED, context)) {
            db.execSQL(insert("Default 1", 7, "Default"));
            Prefs.putBoolean(Prefs.KEY_DEFAULTS_INSERTED, true, context);
        }
        return db;
    }

    private static List<ThemeData> read(Cursor c) {
        List<ThemeData> themes = new ArrayList<>();
        while (c.moveToNext()) {
            int[] colors = {Color.parseColor("#" + c.getString(6)), Color.parseColor("#" + c.getString(7)), Color.parseColor("#" + c.getString(8)), Color.parseColor("#" + c.getString(9)), Color.parseColor("#" + c.getString(10)), Color.parseColor("#" + c.getString(10)), Color.parseColor("#" + c.getString(6))};
            themes.add(new ThemeData(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5), colors, c.getString(12), c.getString(13), c.getInt(14), "#" + c.getString(15), c.getString(16), c.getInt(17), c.getInt(18), c.getInt(19), c.getInt(20), c.getInt(21), c.getInt(22) == 1, c.getInt(23), c.getInt(24), c.getInt(25), c.getInt(26), c.getInt(27), c.getString(28), c.getInt(29), c.getInt(30), c.getInt(31), c.getInt(32), c.getString(33), c.getString(34)));
        }
        c.close();
        return themes;
    }

    @Test
    public void aSavedThemeComesBackAsTheSameThemeData() {
        createThemeTable();
        ThemeDatabase db = createThemeTable();
        db.execSQL(insert("Night's", 0, "Created"));
        assertEquals(2, read(db.queryAll()).size());

        ThemeData current = read(db.query(Prefs.getString(Prefs.KEY_CURRENT_THEME, context))).get(0);
        assertEquals("Default 1", current.getTitle());
        assertEquals("Default", current.getThemeType());

        Prefs.putString(Prefs.KEY_CURRENT_THEME, "Night's", context);
        List<ThemeData> found = read(db.query(Prefs.getString(Prefs.KEY_CURRENT_THEME, context)));
        assertEquals(1, found.size());
        ThemeData theme = found.get(0);
        assertEquals(2, theme.getId());
        assertEquals("Night's", theme.getTitle());
        assertEquals("Created", theme.getThemeType());
        assertEquals(0, theme.getSpeed());
        assertEquals(30, theme.getSize());
        assertEquals(50, theme.getCornerTop());
        assertArrayEquals(new int[]{0xFFEB1111, 0xFF1A11EB, 0xFFEB11DA, 0xFF11D6EB, 0xFFEBDA11, 0xFFEBDA11, 0xFFEB1111},
                theme.getColors());
        assertEquals("line", theme.getShape());
        assertEquals("", theme.getShapeFolder());
        assertFalse(theme.isCheckBackground());
        assertEquals("#000000", theme.getColorBg());
        assertEquals("link", theme.getLinkBg());
        assertEquals(-200, theme.getNotchTop());
        assertEquals(150, theme.getNotchHeight());
        assertFalse(theme.getNotchCheck());
        assertEquals(100, theme.getHoleY());
        assertEquals(60, theme.getHoleRadiusY());
        assertEquals("No", theme.getHoleShape());
        assertEquals(100, theme.getInfilityWidth());
        assertEquals(30, theme.getInfilityRadiusBottom());
        assertEquals("No", theme.getInfilityShape());
        assertTrue(read(db.query("Gone")).isEmpty());
    }
}

/*
 * Sums one SparseIntArray of counts, keyed by number, into three totals: all values, values whose
 * key is above 16, and values whose key is above 700. Two such totals can then be subtracted field
 * by field.
 */
package app.stats;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SparseCountSummary {

    @NonNull
    public static Totals sumCounts(@Nullable SparseIntArray[] countsByWeekDay) {
        // Only the first array element is read. A null array or a null first element yields all
        // zeros, while a non-null empty array fails on this index.
        final SparseIntArray weekCounts = countsByWeekDay != null ? countsByWeekDay[0] : null;
        int total = 0;
        int over16s = 0;
        int over700s = 0;
        if (weekCounts != null) {
            for (int i = 0; i < weekCounts.size(); i++) {
                final int key = weekCounts.keyAt(i);
                final int value = weekCounts.valueAt(i);
                total += value;
                // The thresholds overlap: key 800 with value 2 adds 2 to both over16 and over700.
                // Keys {10:3, 20:5, 800:2} give total 10, over16 7 and over700 2.
                if (key > 700) {
                    over700s += value;
                }
                if (key > 16) {
                    over16s += value;
                }
            }
        }
        return new Totals(total, over16s, over700s);
    }

    public static class Totals {
        int total;
        int over16;
        int over700;

        public Totals(int total, int over16, int over700) {
            this.total = total;
            this.over16 = over16;
            this.over700 = over700;
        }

        /**
         * Returns a new Totals without clamping, so subtracting larger totals gives negative
         * fields.
         */
        public Totals minus(Totals subtract) {
            int newTotal  = total  - subtract.getTotal();
            int newOver16 = over16 - subtract.getOver16();
            int newOver700 = over700 - subtract.getOver700();
            return new Totals(newTotal, newOver16, newOver700);
        }

        public int getOver700 () { return over700; }
        public int getOver16 () { return over16; }
        public int getTotal () { return total; }
    }

}

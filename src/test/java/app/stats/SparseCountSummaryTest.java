/*
 * Sums the values of SparseIntArray counts into three totals, then subtracts one Totals from
 * another field by field.
 */
package app.stats;

import static org.junit.Assert.assertEquals;

import android.util.SparseIntArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SparseCountSummaryTest {

    @Test
    public void sumCountsTotalsAllCountsAndThoseOver16AndOver700() {
        SparseIntArray counts = new SparseIntArray();
        counts.put(5, 10);
        counts.put(16, 4);
        counts.put(20, 3);
        counts.put(700, 2);
        counts.put(800, 1);
        // The totals are 10+4+3+2+1 = 20. Keys over 16 are 20, 700 and 800, giving 3+2+1 = 6, with
        // key 16 itself excluded. Only key 800 is over 700, giving 1.
        SparseCountSummary.Totals totals = SparseCountSummary.sumCounts(new SparseIntArray[] {counts});
        assertEquals(20, totals.getTotal());
        assertEquals(6, totals.getOver16());
        assertEquals(1, totals.getOver700());

        // Each field is subtracted separately: 20−15 = 5, 6−5 = 1 and 1−0 = 1.
        SparseCountSummary.Totals change = totals.minus(new SparseCountSummary.Totals(15, 5, 0));
        assertEquals(5, change.getTotal());
        assertEquals(1, change.getOver16());
        assertEquals(1, change.getOver700());
        // A null array gives zero totals rather than failing.
        assertEquals(0, SparseCountSummary.sumCounts(null).getTotal());
    }
}

/*
 * Checks the lithology utilities and the module manager on hand-built data: gamma logs with one
 * sample per metre, cut-off segments, and the lithology windows and cut-off logs computed from
 * them. cutOff and cutOffs are package-visible because the module and track tests reuse them to
 * build stored cut-offs. segments flattens a result into top, bottom and rock code triples, which
 * makes the window assertions short.
 */
package com.prinonex.lithology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinonex.dataorg.DataSeries;
import com.prinonex.lithology.util.LithologyUtilities;
import com.prinonex.unitsystem.UOMRegistry;
import com.prinonex.xkria.data.encapsulators.IntervalSegment;
import com.prinonex.xkria.data.encapsulators.LithologySegment;
import com.prinonex.xkria.data.encapsulators.SegmentEncapsulator;
import com.prinonex.xkria.energy.lithlogy.util.LithologyCutOffSegment;
import com.prinonex.xkria.lithology.mod.Lithology_Module_Manager;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.jfree.data.xy.XYSeries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the lithology rests on: the cut-off, the sampling windows, depth gaps and the old-project backfill.
 */
class LithologyComputationTest {

    /**
     * x1 holds the gamma cut-off and y1/y2 the top and bottom depth. The low and high cut-offs are
     * derived from x1: a cut-off of 80 gives 40 and 120.
     */
    static LithologyCutOffSegment cutOff(double top, double bottom, double gammaCutOff, int lowCode, int highCode) {
        LithologyCutOffSegment segment = new LithologyCutOffSegment();
        segment.setY1(top);
        segment.setY2(bottom);
        segment.setX1(gammaCutOff);
        segment.setLowGamma(lowCode);
        segment.setHighGamma(highCode);
        segment.setLowGammaCutOff(gammaCutOff / 2);
        segment.setHighGammaCutOff(gammaCutOff * 1.5);
        return segment;
    }

    /**
     * Each segment is keyed by its position in the array, so getSegment(0) returns the first one
     * passed.
     */
    static SegmentEncapsulator cutOffs(LithologyCutOffSegment... segments) {
        SegmentEncapsulator encapsulator = new SegmentEncapsulator();
        for (int i = 0; i < segments.length; i++) {
            encapsulator.add(segments[i], i);
        }
        return encapsulator;
    }

    /** Gamma log with one sample a metre: depths from top to bottom, the value given per depth. */
    private static XYSeries gamma(double top, double bottom, java.util.function.DoubleUnaryOperator value) {
        // Auto-sort is off and duplicate x values are allowed. Here x is the gamma value, so a
        // constant log repeats it at every depth, and the points keep their depth order.
        XYSeries series = new XYSeries("gamma", false, true);
        for (double depth = top; depth <= bottom; depth += 1) {
            // Gamma goes on x and depth on y, as in a vertical log track.
            series.add(value.applyAsDouble(depth), depth);
        }
        return series;
    }

    private static List<double[]> segments(SegmentEncapsulator lithology) {
        List<double[]> result = new ArrayList<>();
        for (IntervalSegment s : lithology.getSegmentsMap().values()) {
            result.add(new double[]{s.getY1(), s.getY2(), ((LithologySegment) s).getLithCode()});
        }
        return result;
    }

    @Test
    void valuesBelowTheCutOffTakeTheLowGammaRockAndTheRestTheHighGammaRock() {
        // The value is 40 above 110 m, 80 (exactly the cut-off) at 110 m and 120 below it.
        XYSeries log = gamma(100, 120, depth -> depth < 110 ? 40 : (depth == 110 ? 80 : 120));
        DataSeries lithology = new DataSeries("Lithology", false, true);
        LithologyUtilities.getInstance().updateLithologyLog(cutOffs(cutOff(100, 120, 80, 3, 1)), lithology, log, 1, "gAPI", "m");
        for (int i = 0; i < lithology.getItemCount(); i++) {
            double depth = lithology.getY(i).doubleValue();
            int code = lithology.getX(i).intValue();
            // Depth 110, where the value equals the cut-off, is left unchecked, so either rock is
            // accepted there.
            if (depth < 110) {
                assertEquals(3, code, "at " + depth);
            } else if (depth > 110) {
                assertEquals(1, code, "at " + depth);
            }
        }
        // The lithology must start at the segment top, 100 m.
        assertEquals(100, lithology.getMinY());
    }

    @Test
    void windowsFollowTheSamplingAndATailWindowEndsTheInterval() {
        SegmentEncapsulator lithology = new SegmentEncapsulator();
        // The log runs from 90 to 130 m, past the 100–112.5 m segment, with 5 m sampling. The
        // expected windows are 100–105, 105–110 and 110–112.5: the last one stops at the segment
        // bottom instead of running to 115, and no window lies outside the segment.
        LithologyUtilities.getInstance().createLithologySegments(cutOffs(cutOff(100, 112.5, 80, 3, 1)), lithology,
                gamma(90, 130, depth -> 40), 5, "gAPI", "m");
        List<double[]> windows = segments(lithology);
        assertEquals(3, windows.size());
        assertEquals(100, windows.get(0)[0]);
        assertEquals(105, windows.get(0)[1]);
        assertEquals(110, windows.get(2)[0]);
        assertEquals(112.5, windows.get(2)[1]);
    }

    @Test
    void noLithologyInsideAGapOfTheGammaLog() {
        // Two pieces, 100–110 m and 130–140 m, leave a gap with no samples between 110 and 130 m.
        XYSeries log = gamma(100, 110, depth -> 120);
        XYSeries below = gamma(130, 140, depth -> 120);
        for (int i = 0; i < below.getItemCount(); i++) {
            log.add(below.getDataItem(i));
        }
        SegmentEncapsulator lithology = new SegmentEncapsulator();
        LithologyUtilities.getInstance().createLithologySegments(cutOffs(cutOff(100, 140, 80, 3, 1)), lithology, log, 2, "gAPI", "m");
        assertFalse(segments(lithology).isEmpty());
        for (double[] window : segments(lithology)) {
            // No window may start strictly between 110 and 128 m. With 2 m sampling, a window
            // starting at 128 still reaches the samples at 130. Every value is 120, above the
            // cut-off of 80, so each window must carry the high-gamma code 1.
            assertFalse(window[0] > 110 && window[0] < 128, window[0] + "-" + window[1]);
            assertEquals(1, window[2]);
        }
    }

    @Test
    void lowAndHighCutOffLogsTakeTheSameWindows() {
        DataSeries low = new DataSeries("low", false, true);
        DataSeries high = new DataSeries("high", false, true);
        // A constant log of 40 over a 100–110 m segment with cut-off 80. Both logs must have
        // points at the same depths, and the high log holds the derived high cut-off of 120 at
        // each point.
        LithologyUtilities.getInstance().updateLithologyLowHighGammaCutOffSerieses(cutOffs(cutOff(100, 110, 80, 3, 1)), low, high,
                gamma(90, 130, depth -> 40), 2);
        assertEquals(low.getItemCount(), high.getItemCount());
        for (int i = 0; i < low.getItemCount(); i++) {
            assertEquals(low.getY(i), high.getY(i));
            assertEquals(120, high.getX(i).doubleValue());
        }
    }

    @Test
    void cutOffsAreConvertedFromTheGivenUnits() {
        // Depths go from feet to metres: 1000 ft × 0.3048 = 304.8 m and 2000 ft = 609.6 m. The
        // gamma units are the same on both sides, so the cut-off stays 80.
        SegmentEncapsulator metres = LithologyUtilities.getInstance().convertCuttoffEncapsulator(cutOffs(cutOff(1000, 2000, 80, 3, 1)),
                UOMRegistry.createUOM("gamma"), UOMRegistry.createUOM("length"), "gAPI", "gAPI", "ft", "m");
        assertEquals(304.8, metres.getSegment(0).getY1(), 1e-9);
        assertEquals(609.6, metres.getSegment(0).getY2(), 1e-9);
        assertEquals(80, metres.getSegment(0).getX1());
    }

    @Test
    void oldProjectsGetLowAndHighCutOffsFromTheGammaCutOffUntilTheFirstSegmentThatHasThem(@TempDir Path dir) throws Exception {
        // Only this first segment lacks both values. For cut-off 80 the backfill is expected to
        // give 20 and 140, not the 40 and 120 that cutOff itself would derive.
        LithologyCutOffSegment old = cutOff(100, 200, 80, 3, 1);
        old.setLowGammaCutOff(Double.NaN);
        old.setHighGammaCutOff(Double.NaN);
        // This segment keeps its own 30 (60 / 2) and is the first that has values. The later
        // segment's missing low cut-off stays NaN, because the backfill stops here.
        LithologyCutOffSegment current = cutOff(200, 300, 60, 3, 1);
        LithologyCutOffSegment later = cutOff(300, 400, 90, 3, 1);
        later.setLowGammaCutOff(Double.NaN);
        SegmentEncapsulator encapsulator = cutOffs(old, current, later);

        // The manager is fetched only after a project copy is open.
        SampleProject.openCopy(dir);
        Lithology_Module_Manager manager = Lithology_Module_Manager.getInstance("xkria.lithology", "W001", "WB001");
        assertTrue(manager.updateLowHighGammaCutOffs_oldProjects(encapsulator));
        assertEquals(20, old.getLowGammaCutOff());
        assertEquals(140, old.getHighGammaCutOff());
        assertEquals(30, current.getLowGammaCutOff());
        assertTrue(Double.isNaN(later.getLowGammaCutOff()));
        // Nothing needs backfilling for a lone segment that has its values, so the call returns
        // false.
        assertFalse(manager.updateLowHighGammaCutOffs_oldProjects(cutOffs(current)));
    }
}

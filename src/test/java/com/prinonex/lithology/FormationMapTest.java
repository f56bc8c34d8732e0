/*
 * Renders the two combined-range formation plots off screen at 800 by 500 pixels and checks that
 * each of their five subplots, wells and the bands between them, has drawn something.
 * ChartRenderingInfo is filled during createBufferedImage and gives each subplot's data area in
 * image pixels, so the dark pixels are counted only after rendering.
 */
package com.prinonex.lithology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinonex.formationmapping.util.Create_CombinedRange_XY_Plot;
import com.prinonex.formationmapping.util.Formation_Map_Plot_Manager;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.junit.jupiter.api.Test;

class FormationMapTest {

    /**
     * Draws the plot and counts the dark pixels of each of its five columns: wells and the bands between them.
     */
    private static int[] darkPixelsPerColumn(CombinedRangeXYPlot plot) {
        JFreeChart chart = new JFreeChart(plot);
        ChartRenderingInfo info = new ChartRenderingInfo();
        BufferedImage image = chart.createBufferedImage(800, 500, info);
        assertEquals(5, info.getPlotInfo().getSubplotCount());
        int[] dark = new int[5];
        for (int i = 0; i < 5; i++) {
            Rectangle area = info.getPlotInfo().getSubplotInfo(i).getDataArea().getBounds();
            // A two-pixel margin inside each data area is skipped, so lines lying on its edge are
            // not counted.
            for (int x = area.x + 2; x < area.x + area.width - 2; x++) {
                for (int y = area.y + 2; y < area.y + area.height - 2; y++) {
                    // Only the blue channel is tested: white 0xffffff gives 255 and is skipped,
                    // black gives 0 and counts.
                    if ((image.getRGB(x, y) & 0xff) < 100) {
                        dark[i]++;
                    }
                }
            }
        }
        return dark;
    }

    @Test
    void formationMapDrawsEveryWellAndBand() {
        for (int dark : darkPixelsPerColumn(new Formation_Map_Plot_Manager().getCombinedPlot())) {
            // More than 100 dark pixels per column means a well or band was drawn there and not
            // just left as background.
            assertTrue(dark > 100);
        }
    }

    @Test
    void combinedRangePlotDrawsEveryWellAndBand() {
        for (int dark : darkPixelsPerColumn(new Create_CombinedRange_XY_Plot().getCombinedPlot())) {
            assertTrue(dark > 100);
        }
    }
}

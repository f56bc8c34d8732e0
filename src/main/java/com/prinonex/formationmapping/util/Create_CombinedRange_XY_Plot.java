/*
 * Builds a JFreeChart combined-range chart of three fixed wells side by side, each drawn as
 * textured depth intervals, with a band plot between each pair of neighbouring wells.
 * getCombinedPlot is the only public entry point: it gets fixed formation lists from the private
 * create methods and turns each well's formations into a YIntervalSeries drawn by one shared
 * Well_Formation_Renderer. Between wells it places a plot whose Formation_Map_Renderer holds both
 * wells' formation lists and draws from those rather than from its placeholder dataset. All five
 * subplots share the combined plot's single inverted depth axis, so wells and bands line up at the
 * same depth.
 */
package com.prinonex.formationmapping.util;

import com.prinonex.dataorg.Well;
import com.prinonex.dataorg.WellFormation;

import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxisExt;
import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.YIntervalSeries;
import org.jfree.data.xy.YIntervalSeriesCollection;
import org.jfree.ui.RectangleInsets;

public class Create_CombinedRange_XY_Plot {

	/**
	 * One instance serves all three well plots, so its lithCodes array must have an entry for
	 * every formation index of every well; each well here has two.
	 */
	private Well_Formation_Renderer formationRenderer;
	/**
	 * Reassigned partway through getCombinedPlot, so each band plot keeps its own renderer with
	 * its own pair of wells.
	 */
	private Formation_Map_Renderer mapRenderer;

	/**
	 * One series per well: x is the formation's index in the well's list, y the interval midpoint,
	 * and the y interval its start and stop depth.
	 */
	private YIntervalSeries formationIntervalSeries;
	private YIntervalSeries formationIntervalSeries2;
	private YIntervalSeries formationIntervalSeries3;
	
	private YIntervalSeries tempSeries;
	
	private Well well,well2,well3;

	/**
	 * Each call rebuilds every series, renderer and plot and returns a new combined plot; the add
	 * order (well 1, band 1-2, well 2, band 2-3, well 3) sets the subplots' order across the
	 * chart.
	 */
	public CombinedRangeXYPlot getCombinedPlot() {
		//Using a Custom Renderer with YInterval Series.
		formationIntervalSeries = new YIntervalSeries("", true, true);
		formationIntervalSeries2 = new YIntervalSeries("", true, true);
		formationIntervalSeries3 = new YIntervalSeries("", true, true);
		
		tempSeries = new YIntervalSeries("", true, true);
		// Two placeholder items give the mapping renderer items to draw; Formation_Map_Renderer
		// ignores their values. Their x values -1 and 1 range the domain axis over the band edges.
		tempSeries.add(-1, 0, 0, 0);
		tempSeries.add(1, 0, 0, 0);

		mapRenderer = new Formation_Map_Renderer();
		// One code per formation index of the first well's list, which is the list the band
		// renderer loops over; code 0 for both.
		mapRenderer.setLithCodes(new int[]{0, 0});

		well = createWell();
		well2 = createWell2();
		well3 = createWell3();

		//This dataset is not displayed but forces axis ranges
		YIntervalSeriesCollection tempDataset = new YIntervalSeriesCollection();
		tempDataset.addSeries(tempSeries);

		// Add formation intervals of the first well
		List<WellFormation> formationList = well.getWellFormations();
		formationIntervalSeries.clear();
		int size = formationList.size();
		for (int i = 0; i < size; i++) {
			WellFormation formation = formationList.get(i);
			double bottom = formation.getStopMD();
			double top = formation.getStartMD();
			// Example: well 1's first formation, 100 to 300, gives y = 100 + 200 / 2 = 200 and the
			// item (0, 200, 100, 300); the second gives (1, 600, 500, 700).
			double y = top + (bottom - top) / 2;
			// Because x is the loop index and the series sorts by x, item index equals formation
			// index, which is how Well_Formation_Renderer picks lithCodes[item].
			formationIntervalSeries.add(i,y, top, bottom);
		}

		YIntervalSeriesCollection formationDataset = new YIntervalSeriesCollection();
		formationDataset.addSeries(formationIntervalSeries);
		
		formationRenderer = new Well_Formation_Renderer();
		formationRenderer.setLithCodes(new int[]{0, 0});

		// Define Combined Range Plot
		final CombinedRangeXYPlot combinedRangeXYPlot = new CombinedRangeXYPlot();
		// This axis instance is given to both the first well plot and the first band plot, so any
		// change to it applies to both.
		NumberAxisExt xaxis = new NumberAxisExt("Well");
		NumberAxisExt yaxis = new NumberAxisExt("Depth (FT)");

		// Set up plot with Domain and Range axis
		XYPlot xYPlot1 = new XYPlot();
		xYPlot1.setDomainAxis(xaxis);
		xYPlot1.setRangeAxis(yaxis);
		xYPlot1.setDataset(0, formationDataset);
		xYPlot1.setRenderer(0, formationRenderer);

		xYPlot1.getDomainAxis().setVisible(false);
		xYPlot1.setInsets(RectangleInsets.ZERO_INSETS);

		xYPlot1.setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);
		combinedRangeXYPlot.add(xYPlot1);
				
		// ******************Mapping Plot 1 ********************************
		// Set mapping renderer
		mapRenderer.setFormationTop1(well.getWellFormations());
		// The renderer keeps these list references and reads them only when drawing; it pairs
		// entries by index, so well 2's list must be at least as long as well 1's.
		mapRenderer.setFormationTop2(well2.getWellFormations());
		
		XYPlot xYPlot2 = new XYPlot();
		xYPlot2.setDomainAxis(xaxis);
		xYPlot2.setRangeAxis(yaxis);
		xYPlot2.setDataset(0, tempDataset);
		xYPlot2.setRenderer(0, mapRenderer);
		xYPlot2.setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);
		xYPlot2.getDomainAxis().setVisible(false);
		
		xYPlot1.setInsets(RectangleInsets.ZERO_INSETS);
		combinedRangeXYPlot.add(xYPlot2);

		//*********************** XY Plot 2 *********************************
		List<WellFormation> formationList2 = well2.getWellFormations();
		formationIntervalSeries2.clear();
		int size2 = formationList2.size();
		for (int i = 0; i < size2; i++) {
			WellFormation formation = formationList2.get(i);
			double bottom = formation.getStopMD();
			double top = formation.getStartMD();
			double y = top + (bottom - top) / 2;
			formationIntervalSeries2.add(i,y, top, bottom);
		}

		YIntervalSeriesCollection formationDataset2 = new YIntervalSeriesCollection();
		formationDataset2.addSeries(formationIntervalSeries2);
		
		// Set up plot with Domain and Range axis
		NumberAxisExt xaxis2 = new NumberAxisExt("Well");
		NumberAxisExt yaxis2 = new NumberAxisExt("Depth (FT)");

		
		XYPlot xYPlot3 = new XYPlot();
		xYPlot3.setDomainAxis(xaxis2);
		xYPlot3.setRangeAxis(yaxis2);
		xYPlot3.getDomainAxis().setVisible(false);
		xYPlot3.setInsets(RectangleInsets.ZERO_INSETS);

		xYPlot3.setDataset(0, formationDataset2);
		xYPlot3.setRenderer(0,formationRenderer);
		xYPlot3.setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);
		
		// ******************Mapping Plot 2 ********************************
		// Set mapping renderer
		mapRenderer = new Formation_Map_Renderer();
		mapRenderer.setLithCodes(new int[]{0, 0});
		mapRenderer.setFormationTop1(well2.getWellFormations());
		mapRenderer.setFormationTop2(well3.getWellFormations());
		
		XYPlot xYPlot5 = new XYPlot();
		xYPlot5.setDomainAxis(xaxis2);
		xYPlot5.setRangeAxis(yaxis2);
		// The same placeholder dataset serves both bands; the band depths come from the renderer's
		// lists, not from this data.
		xYPlot5.setDataset(0, tempDataset);
		xYPlot5.setRenderer(0,mapRenderer);
		
		// **************** XY Plot 3 *****************************
		List<WellFormation> formationList3 = well3.getWellFormations();
		formationIntervalSeries3.clear();
		int size3 = formationList3.size();
		for (int i = 0; i < size3; i++) {
			WellFormation formation = formationList3.get(i);
			double bottom = formation.getStopMD();
			double top = formation.getStartMD();
			double y = top + (bottom - top) / 2;
			formationIntervalSeries3.add(i,y, top, bottom);
		}

		YIntervalSeriesCollection formationDataset4 = new YIntervalSeriesCollection();
		formationDataset4.addSeries(formationIntervalSeries3);
		
		XYPlot xYPlot4 = new XYPlot();
		xYPlot4.setDomainAxis(xaxis2);
		xYPlot4.setRangeAxis(yaxis2);

		xYPlot4.setDataset(0, formationDataset4);
		xYPlot4.setRenderer(0,formationRenderer);
		
		// Inverting the shared range axis puts larger depths lower down, as on a well log; this
		// one axis serves all five subplots.
		combinedRangeXYPlot.getRangeAxis().setInverted(true);
		
		combinedRangeXYPlot.add(xYPlot3);
		combinedRangeXYPlot.add(xYPlot5);
		combinedRangeXYPlot.add(xYPlot4);

		combinedRangeXYPlot.getRangeAxis().setLabel("Depth (FT)");
		// No gap, so the subplots sit edge to edge.
		combinedRangeXYPlot.setGap(0);

		return combinedRangeXYPlot;
	}

	
	//***********Well and Formation create templates
	private Well createWell() {
		Well well = new Well();
		well.setWellFormations(createWellFormations());
		return well;
	}

	private List<WellFormation> createWellFormations() {
		List<WellFormation> formationList = new ArrayList<WellFormation>();

		WellFormation formation1 = new WellFormation(); 
		formation1.setStartMD(100); 
		formation1.setStopMD(300);
		
		WellFormation formation2 = new WellFormation();
		formation2.setStartMD(500);
		formation2.setStopMD(700);
		
		formationList.add(formation1);
		formationList.add(formation2);

		return formationList;
	}

	private Well createWell2() {
		Well well = new Well();
		well.setWellFormations(createWellFormations2());
		return well;
	}

	/**
	 * Well 2: 100-200 and 600-700, so the first band narrows from 200 ft thick on well 1 to 100 ft
	 * on well 2.
	 */
	private List<WellFormation> createWellFormations2() {
		List<WellFormation> formationList = new ArrayList<WellFormation>();

		WellFormation formation1 = new WellFormation();
		formation1.setStartMD(100);
		formation1.setStopMD(200);
		
		WellFormation formation2 = new WellFormation();
		formation2.setStartMD(600);
		formation2.setStopMD(700);

		formationList.add(formation1);
		formationList.add(formation2);

		return formationList;
	}
	
	private Well createWell3() {
		Well well = new Well();
		well.setWellFormations(createWellFormations3());
		return well;
	}

	/**
	 * Well 3: 50-150 and 600-750; no formation here sets a rock type, and the renderers in this
	 * class use code 0 for every formation.
	 */
	private List<WellFormation> createWellFormations3() {
		List<WellFormation> formationList = new ArrayList<WellFormation>();

		WellFormation formation1 = new WellFormation();
		formation1.setStartMD(50);
		formation1.setStopMD(150);
				
		WellFormation formation2 = new WellFormation();
		formation2.setStartMD(600);
		formation2.setStopMD(750);

		formationList.add(formation1);
		formationList.add(formation2);

		return formationList;
	}

}

/*
 * Builds a combined-range chart of three generated wells with a band plot between each
 * neighbouring pair, colouring formations by rock type. createWell shifts the shared tops array by
 * a per-well increment; createWellPlot turns each well's formations into a YIntervalSeries drawn
 * by a new Well_Formation_Renderer whose lithology codes come from the rock types. createMapPlot
 * wraps one of the two Formation_Map_Renderer fields in a plot with a two-point placeholder
 * dataset. getCombinedPlot must create both band renderers before the first createWellPlot call,
 * because that method writes lithology codes into both, and must give them their formation lists
 * before the chart is drawn.
 */
package com.prinonex.formationmapping.util;

import com.prinonex.dataorg.Well;
import com.prinonex.dataorg.WellFormation;

import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxisExt;
import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.data.xy.YIntervalSeries;
import org.jfree.data.xy.YIntervalSeriesCollection;
import org.jfree.ui.RectangleInsets;

public class Formation_Map_Plot_Manager {

	
	
	private Well_Formation_Renderer formation_Renderer;
	
	private YIntervalSeries formationIntervalSeries;
	
	private XYSeries tempSeries;
	
	/**
	 * Base depths: formation 1 runs from tops[0] to tops[1] and formation 2 from tops[2] to
	 * tops[3], each shifted by a well's increment.
	 */
	private int[] tops = {200,400,600,800};

	/**
	 * Band renderers: mp links well 1 to well 2, mp2 links well 2 to well 3; each createWellPlot
	 * call overwrites both lithCodes arrays, so they end up holding well 3's codes.
	 */
	Formation_Map_Renderer mp2;
	Formation_Map_Renderer mp;
	
	public CombinedRangeXYPlot getCombinedPlot() {
		
		//***************************** XY Plot 0 *********************************
		// Define Combined Range Plot
		final CombinedRangeXYPlot combinedRangeXYPlot = new CombinedRangeXYPlot();

		//************************** Mapping Plot 1 ******************************
		mp2 = new Formation_Map_Renderer(); //This fields are class level
		mp = new Formation_Map_Renderer();
		// Increment 100 gives Shale at 300-500 and Carbonate at 700-900; well 2 (150) gives
		// 350-550 and 750-950, well 3 (200) gives 400-600 and 800-1000.
		Well well = createWell(tops,100);
		XYPlot xyp = createWellPlot(well,tops,100,"Well 1");
		combinedRangeXYPlot.add(xyp);
		
		XYPlot mapPlot = createMapPlot(mp);
		combinedRangeXYPlot.add(mapPlot);
		
		//****************XY Plot 1 *****************************
		
		Well well2 = createWell(tops,150);
		XYPlot xyp2 = createWellPlot(well2,tops,150,"Well 2");
		combinedRangeXYPlot.add(xyp2);
		
		// Setting the lists after the band plot is built works because the renderer reads them
		// only at draw time; they must be set before any drawing, as drawItem reads formationTop1
		// without a null check.
		mp.setFormationTop1(well.getWellFormations());
		mp.setFormationTop2(well2.getWellFormations());
		
		//************************** Mapping Plot 2 ******************************
		XYPlot mapPlot2 = createMapPlot(mp2);
		combinedRangeXYPlot.add(mapPlot2);
		
		//****************XY Plot 2 *****************************
		
		Well well3 = createWell(tops,200);
		XYPlot xyp3 = createWellPlot(well3,tops,200,"Well3");
		combinedRangeXYPlot.add(xyp3);
		
		mp2.setFormationTop1(well2.getWellFormations());
		mp2.setFormationTop2(well3.getWellFormations());
		
		combinedRangeXYPlot.getRangeAxis().setInverted(true);
		combinedRangeXYPlot.getRangeAxis().setLabel("Depth (FT)");
		combinedRangeXYPlot.setGap(0);

		return combinedRangeXYPlot;
	}

	private XYPlot createMapPlot(Formation_Map_Renderer mp) {
		// A new series per call gives each band plot its own dataset; its x values -1 and 1 match
		// the edges Formation_Map_Renderer draws between, and that renderer never reads the y
		// values.
		tempSeries = new XYSeries("", true, true);
		
		tempSeries.add(-1, 0);
		tempSeries.add(1, 0);
		
		XYSeriesCollection tempDataset = new XYSeriesCollection();
		tempDataset.addSeries(tempSeries);

		//************************** Mapping Plot ******************************
		NumberAxisExt xaxis = new NumberAxisExt("Well");
		NumberAxisExt yaxis = new NumberAxisExt();

		XYPlot xyplot = new XYPlot();
		xyplot.setDomainAxis(xaxis);
		xyplot.setRangeAxis(yaxis);
		xyplot.setDomainGridlinesVisible(false);
		xyplot.setRangeGridlinesVisible(false);
		xyplot.setInsets(RectangleInsets.ZERO_INSETS);
		xyplot.setDataset(tempDataset);
		xyplot.setRenderer(mp);
		xyplot.setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);
		xyplot
				.getDomainAxis().setVisible(false);
		return xyplot;
	}

	private XYPlot createWellPlot(Well well, int[] tops, int increment,String wellName) {
		//Using a Custom Renderer with YInterval Series.
		formation_Renderer = new Well_Formation_Renderer();
		formationIntervalSeries = new YIntervalSeries("", true, true);
		List<WellFormation> formationList = well.getWellFormations();
		formationIntervalSeries.clear();
		
		int size = formationList.size();
		// One code per formation: 1 for Shale, 2 for Carbonate (case ignored), 0 for any other or
		// missing rock type, since a new int array starts at 0.
		int[] lithcodes = new int[size];
		for (int i = 0; i < size; i++) {
			WellFormation formation = formationList.get(i);
			String rockType = formation.getRockType();
			
			if(rockType!=null){
				lithcodes[i]=0;
				if(rockType.equalsIgnoreCase("Shale")){
					lithcodes[i]=1;
				}

				else if(rockType.equalsIgnoreCase("Carbonate")){
					lithcodes[i]=2;
				}
			}

			// The same array is set on every pass, so by draw time the renderers see it fully
			// filled; the mp and mp2 calls need both fields to exist already.
			formation_Renderer.setLithCodes(lithcodes);
			mp.setLithCodes(lithcodes);
			mp2.setLithCodes(lithcodes);
			
			double bottom = formation.getStopMD();
			double top = formation.getStartMD();
			double y = top + (bottom - top) / 2;
			formationIntervalSeries.add(i,y, top, bottom);
		}

		YIntervalSeriesCollection formationDataset = new YIntervalSeriesCollection();
		formationDataset.addSeries(formationIntervalSeries);

		//************************** XY Plot ******************************
		NumberAxisExt xaxis = new NumberAxisExt("Well");
		NumberAxisExt yaxis = new NumberAxisExt();

		// Set up plot with Domain and Range axis
		XYPlot xyplot = new XYPlot();
		
		xyplot.setDomainAxis(xaxis);
		xyplot.setRangeAxis(yaxis);
		xyplot.setDataset(formationDataset);
		xyplot.setRenderer(formation_Renderer);
		xyplot.setDomainGridlinesVisible(false);
		xyplot.setRangeGridlinesVisible(false);
		xyplot.getDomainAxis().setTickMarksVisible(false);
		xyplot.getDomainAxis().setVerticalTickLabels(false);

		xyplot.setDomainAxisLocation(AxisLocation.TOP_OR_LEFT);

		//Plot name
		XYTextAnnotation annotationExt = new XYTextAnnotation(wellName,0.5,10);
		xyplot.addAnnotation(annotationExt);
		
		xyplot.getDomainAxis().setVisible(false);
		
		return xyplot;
	}


	private Well createWell(int[] tops, int increment) {
		Well well = new Well();
		well.setWellFormations(createWellFormations(tops,increment));
		return well;
	}

	/**
	 * Needs tops to hold at least four entries; each well gets exactly two formations.
	 */
	private List<WellFormation> createWellFormations(int[] tops, int increment) {
		List<WellFormation> formationList = new ArrayList<WellFormation>();

		WellFormation formation1 = new WellFormation(); 
		formation1.setStartMD(tops[0]+increment); 
		formation1.setStopMD(tops[1]+increment);
		formation1.setRockType("Shale");
		
		WellFormation formation2 = new WellFormation();
		formation2.setStartMD(tops[2]+increment);
		formation2.setStopMD(tops[3]+increment);
		formation2.setRockType("Carbonate");
		
		formationList.add(formation1);
		formationList.add(formation2);

		return formationList;
	}
	
}

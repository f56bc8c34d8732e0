/*
 * Draws a band between two wells: for each formation index it joins the interval in the first list
 * to the interval at the same index in the second with a four-sided shape, outlines it and fills
 * it with a lithology texture. The plot manager sets both lists and the lithology codes; drawItem
 * reads them at draw time and ignores the dataset, series and item it is called for, so each call
 * draws every band between domain values -1 and 1.
 */
package com.prinonex.formationmapping.util;

import com.prinonex.dataorg.WellFormation;
import com.prinonex.ui.util.PrinonexUI_Utilities;

import java.awt.Graphics2D;
import java.awt.TexturePaint;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;

public class Formation_Map_Renderer extends AbstractXYItemRenderer {
	
    private List<WellFormation> formationTop1; //first set of formations
    private List<WellFormation> formationTop2; //Second set of formations
    private final Rectangle2D _rect2DCache; //Cache

    /**
     * Indexed by position in the first formation list; chooses each band's texture, so it needs at
     * least as many entries as that list.
     */
    private int[] lithCodes;
    
    public int[] getLithCodes() {
		return lithCodes;
	}

	public void setLithCodes(int[] lithCodes) {
		this.lithCodes = lithCodes;
	}

	//Instance initializer
    {
        _rect2DCache = new Rectangle2D.Double();
    }

    //Set by the plotManager to link to well formations
    public void setFormationTop1(List<WellFormation> formationList1){
    	formationTop1 = formationList1;
    }
    
    //Set by the plotManager to link to well formations
    public void setFormationTop2(List<WellFormation> formationList2){
    	formationTop2 = formationList2;
    }
    

    /**
     * Loop length comes only from formationTop1, so both lists and lithCodes must be set and the
     * second list and lithCodes must be at least as long as the first.
     */
    public void drawItem(Graphics2D g2, 
    					XYItemRendererState state, 
    					Rectangle2D dataArea,//The area where all the plots excluding axis,legend are drawn
                  		PlotRenderingInfo info, 
                  		XYPlot plot, //Full plot
                  		ValueAxis domainAxis, 
                  		ValueAxis rangeAxis, 
                  		XYDataset dataset, 
                  		int series, int item, 
                  		CrosshairState crosshairState, int pass)
    {

    	int size = formationTop1.size();
        //Go through all the formations
        for (int i = 0; i < size; i++) {
        	
        	// Example: a first-list formation at 300-500 paired with one at 350-550 gives y1 300,
        	// y2 500, y4 350, y3 550.
        	double y1 = formationTop1.get(i).getStartMD();
        	double y2 = formationTop1.get(i).getStopMD();
        	double y4 = formationTop2.get(i).getStartMD();
        	double y3 = formationTop2.get(i).getStopMD();

        	System.out.println("y1:" + y1 + "y2:" + y2 + "y3:" + y3 + "y4:" +y4);
        	
        	// Get the range and domain axis edges
            RectangleEdge yAxisLocation = plot.getRangeAxisEdge();
            RectangleEdge xAxisLocation = plot.getDomainAxisEdge();

            double yy1 = rangeAxis.valueToJava2D(y1, dataArea, yAxisLocation);
            double yy2 = rangeAxis.valueToJava2D(y2, dataArea, yAxisLocation);
            double yy3 = rangeAxis.valueToJava2D(y3, dataArea, yAxisLocation);
            double yy4 = rangeAxis.valueToJava2D(y4, dataArea, yAxisLocation);

            double xx1 = domainAxis.valueToJava2D(-1, dataArea, xAxisLocation);
            double xx2 = domainAxis.valueToJava2D(1, dataArea, xAxisLocation);
            
            
        	// Runs down the left edge over the first well's interval (y1 to y2), across to the
        	// second well's bottom (y3), up to its top (y4) and back, so with start above stop in
        	// both wells the shape does not cross itself.
        	GeneralPath path = new GeneralPath();
            path.moveTo(xx1, yy1);
            path.lineTo(xx1,yy2);
            path.lineTo(xx2,yy3);
            path.lineTo(xx2,yy4);
        	path.closePath();
        	g2.draw(path);
        	
        	BufferedImage bf =   PrinonexUI_Utilities.getLithImage(lithCodes[i]);
        	// Anchors the texture at the origin at the image's own size, so it tiles from there;
        	// one cached rectangle is reused for every band.
        	_rect2DCache.setRect(0.0D, 0.0D, bf.getWidth(), bf.getHeight());
        	TexturePaint tp = new TexturePaint(bf, _rect2DCache);
        	g2.setPaint(tp);
        	g2.fill(path);
        }
    }
}

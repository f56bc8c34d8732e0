package com.prinonex.formationmapping.util;

import com.prinonex.ui.util.PrinonexUI_Utilities;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.YIntervalRenderer;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;

/**
 * Draws each formation interval as a rectangle across the full plot width, filled with the texture
 * for its lithology code.
 */
public class Well_Formation_Renderer extends YIntervalRenderer {

    private final Rectangle2D _rect2DCache; //Cache representation used by drawItem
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

    /**
     * Draw an item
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
        //All the formations are going to be in one series.  
        IntervalXYDataset intervalDataset = (IntervalXYDataset) dataset; 
        
        //Get low and high y values of the formation interval
        double yLow = intervalDataset.getStartYValue(series, item);
        // Start is the formation top and end is the bottom, as the plot builders add them.
        double yHigh = intervalDataset.getEndYValue(series, item);
        
        //Get the range and domain axis edges
        RectangleEdge yAxisLocation = plot.getRangeAxisEdge();
       
        //Get the rectangle (pixels ie java coords) to plot for formations
        //Every formation has start and top. Both formations are put in one series and hence one for loop
        double yyLow = rangeAxis.valueToJava2D(yLow, dataArea, yAxisLocation);
        // On the inverted depth axis yyLow is above yyHigh, so the height is positive; on an
        // upright axis it would be negative.
        double yyHigh = rangeAxis.valueToJava2D(yHigh, dataArea, yAxisLocation);

        RectangleEdge xAxisLocation = plot.getDomainAxisEdge();
        // The axis bounds are used, not the item's x, so every formation spans the whole column
        // whatever its index.
        double up = domainAxis.getUpperBound();
        double low = domainAxis.getLowerBound();

        double xxLow = domainAxis.valueToJava2D(low, dataArea, xAxisLocation);
        double xxHigh = domainAxis.valueToJava2D(up, dataArea, xAxisLocation);

        //Width of the rectangle used to plot well
        double width = xxHigh - xxLow;
        
        //get height of the rectangle from the formation start and stop
        double height = yyHigh - yyLow;
        
        // lithCodes needs one entry per item, in the same order as the series items.
        BufferedImage bf =   PrinonexUI_Utilities.getLithImage(lithCodes[item]);
        
        // java.awt.Rectangle keeps integer bounds, so setRect encloses the double values in whole
        // pixels.
        Rectangle rect = new Rectangle();
        rect.setRect(xxLow, yyLow, width, height);

        // This uses the same tile anchor as Formation_Map_Renderer, so the patterns match across
        // the columns and the bands.
        _rect2DCache.setRect(0.0D, 0.0D, bf.getWidth(), bf.getHeight());
        TexturePaint tp = new TexturePaint(bf, _rect2DCache);
        g2.setPaint(tp);
        g2.fill(rect);
        g2.draw(rect);
    }
}

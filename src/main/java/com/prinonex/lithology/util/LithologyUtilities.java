/*
 * Turns a gamma log, stored as gamma value (X) against depth (Y), into lithology codes,
 * cutoff-threshold logs and V-shale values, and saves some of these results to the active
 * project's HDF file. Each cutoff segment supplies a depth range, a gamma threshold, low and high
 * gamma cutoffs and two lithology codes. The public builders loop over the segments, reset the
 * shared currentIndex cursor, and pass each segment to a routine that cuts its depth range into
 * fixed sampling steps and asks a sampler for one gamma value per step. The samplers only move
 * currentIndex forward, so they expect depths in increasing order; they treat jumps larger than
 * MAXIMUM_DEPTH_GAP as holes and interpolate linearly when no point falls inside a step. Results
 * go either into a SegmentEncapsulator under keys from the key counter, or as top/bottom point
 * pairs into a DataSeries that is then sorted by depth.
 */
package com.prinonex.lithology.util;

import com.prinonex.dataorg.DataSeries;
import com.prinonex.lithology.panels.RockTypes_Definition_MasterPanel;
import com.prinonex.petrabytes.dataorg.PB_Project_Settings;
import com.prinonex.petrabytes.dataorg.PetraBytes_Manager;
import com.prinonex.petrabytes.dataorg.PetraBytes_Project;
import com.prinonex.petrabytes.io.PB_Data_Accessor;
import com.prinonex.petrabytes.io.PB_Log_IO_Manager;
import com.prinonex.petrabytes.io.util.PB_LithologyHandler;
import com.prinonex.unitsystem.UOM;
import com.prinonex.unitsystem.UOMRegistry;
import com.prinonex.xkria.data.encapsulators.IntervalSegment;
import com.prinonex.xkria.data.encapsulators.LithologyModuleSettings;
import com.prinonex.xkria.data.encapsulators.LithologySegment;
import com.prinonex.xkria.data.encapsulators.SegmentEncapsulator;
import com.prinonex.xkria.dataflow.mod.DataFlowProvider;
import com.prinonex.xkria.dataflow.mod.DataFlow_Registry;
import com.prinonex.xkria.dataflow.mod.ModuleDescriptor;
import com.prinonex.xkria.dataflow.mod.ModuleDescriptorEncapsulator;
import com.prinonex.xkria.energy.lithlogy.util.LithologyCutOffSegment;
import com.prinonex.xkria.lithology.mod.Lithology_Module_Manager;
import com.prinonex.xkriaextensions.unitsutility.util.XKria_Unit_Conversion_Utility;

import java.util.Map;
import java.util.Set;

import org.jfree.data.xy.XYSeries;
import org.witsml.schemas.x1Series.ObjLog;

public class LithologyUtilities {
	private static LithologyUtilities singleton;
	/**
	 * Cursor into the gamma series shared by the samplers and getIntrepolatedXValue. It carries
	 * over from one sampling step to the next within a cutoff segment, and callers reset it to 0
	 * before each segment so every segment is searched from the first point.
	 */
	private int currentIndex = 0;
	/**
	 * Key for the next LithologySegment added to an encapsulator. It only ever increments, and it
	 * is not reset between calls, so keys keep growing across runs on the same singleton.
	 */
	private int key ;
	private XKria_Unit_Conversion_Utility utility;
	private SegmentEncapsulator cuttoffEncapsulator;

	/**
	 * A depth step between two consecutive gamma points larger than this (5 depth units) is
	 * treated as a gap with no data.
	 */
	private static double MAXIMUM_DEPTH_GAP = 5d;
	/**
	 * Boxed flag: a null stored here makes isRockTypeChanged throw NullPointerException when it
	 * unboxes the value.
	 */
	private Boolean rockTypeChanged=false;
	/**
	 * Source of the selected well and wellbore names; it stays null until
	 * setRockType_DefinitionMasterPanel is called.
	 */
	private RockTypes_Definition_MasterPanel rockType_DefinitionMasterPanel;
	
	private LithologyUtilities() {
		this.utility = XKria_Unit_Conversion_Utility.getInstance();
	}

	/**
	 * Lazily creates the single shared instance, so every caller shares currentIndex and key.
	 */
	public static LithologyUtilities getInstance() {
		if (singleton == null)
			singleton = new LithologyUtilities();


		return singleton;
	}

	/**
	 * Appends lithology segments for every cutoff segment without clearing lithologyEncapsulator
	 * first, so repeated calls add further segments.
	 */
	public void createLithologySegments2(SegmentEncapsulator cutOffEncapsulator, SegmentEncapsulator lithologyEncapsulator, XYSeries series, double sampling) {
		// A null cutoff encapsulator or gamma series only prints a message and adds nothing.
		if (cutOffEncapsulator == null || series == null) {
			System.out.println("Parameter is null");
		}  else {
			Map<Integer, IntervalSegment> segmentsMap = cutOffEncapsulator.getSegmentsMap();
			Set<Integer> keySet = segmentsMap.keySet();
			for (int i: keySet) {
				LithologyCutOffSegment segment = (LithologyCutOffSegment) segmentsMap.get(i);
				
				// Resets the cursor so the sampler searches the gamma series from its first point
				// for this cutoff segment.
				currentIndex = 0;
				createLithologySegmentsForCutoff(segment, lithologyEncapsulator, series, sampling);
				
			}
			
			
		}
	}
	/**
	 * Rebuilds lithologyEncapsulator from scratch; the two unit-string parameters are not read.
	 */
	public void createLithologySegments(SegmentEncapsulator cutOffEncapsulator, SegmentEncapsulator lithologyEncapsulator, XYSeries series, double sampling, String disXunit, String disYunit) {
		// Clearing happens before the null check, so lithologyEncapsulator must be non-null even
		// when the other arguments are null.
		lithologyEncapsulator.clear();
		if (cutOffEncapsulator == null || series == null) {
			System.out.println("Parameter is null");
		}  else {
			Map<Integer, IntervalSegment> segmentsMap = cutOffEncapsulator.getSegmentsMap();
			Set<Integer> keySet = segmentsMap.keySet();
			for (int i: keySet) {
				LithologyCutOffSegment segment = (LithologyCutOffSegment) segmentsMap.get(i);
				
				currentIndex = 0;
				createLithologySegmentsForCutoff(segment, lithologyEncapsulator, series, sampling);
				
			}
			
			
		}
	}
	
	/**
	 * Requires a panel to have been set through setRockType_DefinitionMasterPanel.
	 */
	public String getselectedwell(){
		return rockType_DefinitionMasterPanel.getSelectedWellName();	
	}
	
	public String getselectedwellbore(){
		return rockType_DefinitionMasterPanel.getSelectedWellboreName();	
	}

	/**
	 * Splits one cutoff segment's depth range into sampling steps and adds one LithologySegment
	 * for each step that has data, coded low or high against the segment's X1 threshold.
	 */
	private void createLithologySegmentsForCutoff(LithologyCutOffSegment cutoff, SegmentEncapsulator lithologyEncapsulator, XYSeries series, double sampling) {
		
		if (cutoff != null) {
			double cutoffStart = cutoff.getY1();
			double cutoffend = cutoff.getY2();
			double cutoffX = cutoff.getX1();
			double minY = series.getMinY();
			double maxY = series.getMaxY();
			// Clips the cutoff range to the depth range the gamma series actually covers.
			double startY = Math.max(cutoffStart, minY);
			double endY = Math.min(cutoffend, maxY);
			
			// A cutoff range lying completely outside the series depth range produces no segments.
			if (endY < startY) {
				return;
			}
			
			double intrevalLenght = (endY - startY);
			// Whole steps only. For example, startY 100, endY 103.2 and sampling 0.5 give 6 steps
			// covering 100 to 103; the leftover 0.2 is handled after the loop.
			int samples = (int) (intrevalLenght/sampling);
			double segmentStart = startY;
			for (int i = 0; i < samples; i++) {
				LithologySegment lithologySegment = new LithologySegment();
				double xvalue = getXValueForSample(series, segmentStart, startY, endY, sampling, i, lithologySegment);
				// No data for this step: the depth still advances so the next step stays aligned
				// to the sampling grid.
				if (Double.isNaN(xvalue)) {
					segmentStart += sampling;
					continue;
				} else {
					int code  = 0;
					// Gamma below the segment's X1 threshold takes the low-gamma lithology code;
					// equal or higher takes the high-gamma code.
					if (xvalue < cutoffX) {
						code = cutoff.getLowGamma();
					} else {
						code = cutoff.getHighGamma();
					}
					lithologySegment.setLithCode(code);
					segmentStart += sampling;
					lithologyEncapsulator.add(lithologySegment, key++);
				}
			}
			
			// Handles the leftover part of the range after the last whole step.
			LithologySegment lithologySegment = new LithologySegment();
			double xvalue = getXValueForSample(series, segmentStart, startY, endY, sampling, samples, lithologySegment);
			if (!Double.isNaN(xvalue)) {
				int code  = 0;
				if (xvalue < cutoffX) {
					code = cutoff.getLowGamma();
				} else {
					code = cutoff.getHighGamma();
				}
				lithologySegment.setLithCode(code);
				// Overrides the depths set by the sampler so the final segment ends exactly at the
				// clipped endY.
				lithologySegment.setY1(segmentStart);
				lithologySegment.setY2(endY);
				lithologyEncapsulator.add(lithologySegment, key++);
			}
		}
		
	}
	
	/**
	 * Rebuilds a lithology log as a step curve (code against depth) from all cutoff segments; the
	 * unit-string parameters are not read.
	 */
	public void updateLithologyLog(SegmentEncapsulator cutOffEncapsulator, DataSeries lithologySeries, XYSeries series, double sampling, String disXunit, String disYunit) {
		if (cutOffEncapsulator == null || series == null) {
			System.out.println("Parameter is null");
		}  else {
			Map<Integer, IntervalSegment> segmentsMap = cutOffEncapsulator.getSegmentsMap();
			// Notification is switched off while the series is cleared and refilled, and switched
			// back on only after sorting.
			lithologySeries.setNotify(false);
			lithologySeries.clear();
			Set<Integer> keySet = segmentsMap.keySet();
			for (int i: keySet) {
				LithologyCutOffSegment segment = (LithologyCutOffSegment) segmentsMap.get(i);
				
				currentIndex = 0;
				createLithologySegmentsForCutoffNew(segment, lithologySeries, series, sampling);
				
			}
			// Segments are processed in key order, not necessarily in depth order, so the points
			// are sorted by depth once all are added.
			lithologySeries.sortY();
			lithologySeries.setNotify(true);
			
		}
	
	}
	
	/**
	 * Rebuilds two step curves that show each cutoff segment's low and high gamma cutoff values
	 * over the depths where the gamma log has data.
	 */
	public void updateLithologyLowHighGammaCutOffSerieses(SegmentEncapsulator cutOffEncapsulator, DataSeries lowGammaSeries, DataSeries highGammaSeries, XYSeries series, double sampling) {
		// Nothing happens when the encapsulator or lowGammaSeries is null; highGammaSeries is not
		// checked.
		if (cutOffEncapsulator == null || lowGammaSeries == null) {
		}  else {
			Map<Integer, IntervalSegment> segmentsMap = cutOffEncapsulator.getSegmentsMap();
			lowGammaSeries.setNotify(false);
			lowGammaSeries.clear();
			highGammaSeries.setNotify(false);
			highGammaSeries.clear();
			Set<Integer> keySet = segmentsMap.keySet();
			for (int i: keySet) {
				LithologyCutOffSegment segment = (LithologyCutOffSegment) segmentsMap.get(i);
				
				// Each of the two passes walks the gamma series from the start, so the cursor is
				// reset before both of them.
				currentIndex = 0;
				updateCutoffLogsFromSegment(segment, lowGammaSeries, series, sampling, true);
				currentIndex = 0;
				updateCutoffLogsFromSegment(segment, highGammaSeries, series, sampling, false);
				
			}
			lowGammaSeries.sortY();
			lowGammaSeries.setNotify(true);
			highGammaSeries.sortY();
			highGammaSeries.setNotify(true);
			
		}
	
	}
	
	/**
	 * Same sampling as createLithologySegmentsForCutoff, but writes two points per step (code at
	 * the top and at the bottom of the step) into a DataSeries, so the log plots as blocks.
	 */
	private void createLithologySegmentsForCutoffNew(LithologyCutOffSegment cutoff, DataSeries lithologySeries, XYSeries series, double sampling) {
		
		if (cutoff != null) {
			double[] depthValue = new double[2];
			double cutoffStart = cutoff.getY1();
			double cutoffend = cutoff.getY2();
			double cutoffX = cutoff.getX1();
			double minY = series.getMinY();
			double maxY = series.getMaxY();
			double startY = Math.max(cutoffStart, minY);
			double endY = Math.min(cutoffend, maxY);
			
			if (endY < startY) {
				return;
			}
			
			double intrevalLenght = (endY - startY);
			int samples = (int) (intrevalLenght/sampling);
			double segmentStart = startY;
			for (int i = 0; i < samples; i++) {
				double xvalue = getXValueForSampleNew(series, segmentStart, startY, endY, sampling, i, depthValue);
				if (Double.isNaN(xvalue)) {
					segmentStart += sampling;
					continue;
				} else {
					int code  = 0;
					if (xvalue < cutoffX) {
						code = cutoff.getLowGamma();
					} else {
						code = cutoff.getHighGamma();
					}
					segmentStart += sampling;
					
					lithologySeries.add(code, depthValue[0]);
					lithologySeries.add(code, depthValue[1]);
				}
			}
			
			// Unlike the segment version, the leftover step keeps the top and bottom depths the
			// sampler chose instead of ending at endY.
			double xvalue = getXValueForSampleNew(series, segmentStart, startY, endY, sampling, samples, depthValue);
			if (!Double.isNaN(xvalue)) {
				int code  = 0;
				if (xvalue < cutoffX) {
					code = cutoff.getLowGamma();
				} else {
					code = cutoff.getHighGamma();
				}
				lithologySeries.add(code, depthValue[0]);
				lithologySeries.add(code, depthValue[1]);
			}
		}
		
	}
	
	/**
	 * Samples one cutoff segment and writes a V-shale value per step, scaled linearly between the
	 * segment's low and high gamma cutoffs and clamped to 0..1.
	 */
	private void updateVShaleSeriesFromSegment(LithologyCutOffSegment cutoff, DataSeries vshaleSeries, XYSeries series, double sampling) {
		
		if (cutoff != null) {
			double[] depthValue = new double[2];
			double cutoffStart = cutoff.getY1();
			double cutoffend = cutoff.getY2();
			double cutoffX = cutoff.getX1();
			double minY = series.getMinY();
			double maxY = series.getMaxY();
			double startY = Math.max(cutoffStart, minY);
			double endY = Math.min(cutoffend, maxY);
			
			if (endY < startY) {
				return;
			}
			
			double intrevalLenght = (endY - startY);
			int samples = (int) (intrevalLenght/sampling);
			double segmentStart = startY;
			double sv = 0;
			double lowGammaValue = cutoff.getLowGammaCutOff();
			double shaleValue = cutoff.getHighGammaCutOff();
			for (int i = 0; i < samples; i++) {
				double xvalue = getXValueForSampleNew(series, segmentStart, startY, endY, sampling, i, depthValue);
				if (Double.isNaN(xvalue)) {
					segmentStart += sampling;
					continue;
				} else {
					// Linear index: with low cutoff 30, high cutoff 120 and gamma 75, sv = 45/90 =
					// 0.5. When the two cutoffs are equal, every value falls into one of the first
					// two branches, so the division is never reached.
					if (xvalue >= shaleValue) {
						sv = 1;
					} else if (xvalue <= lowGammaValue){
						sv = 0;
					} else {
						sv = (xvalue - lowGammaValue)/(shaleValue - lowGammaValue);
					}
					segmentStart += sampling;
					
					vshaleSeries.add(sv, depthValue[0]);
					vshaleSeries.add(sv, depthValue[1]);
				}
			}
			
			double xvalue = getXValueForSampleNew(series, segmentStart, startY, endY, sampling, samples, depthValue);
			if (!Double.isNaN(xvalue)) {
				sv = xvalue >= shaleValue ? 1 : xvalue <= lowGammaValue ? 0 : (xvalue - lowGammaValue)/(shaleValue - lowGammaValue);
				vshaleSeries.add(sv, depthValue[0]);
				vshaleSeries.add(sv, depthValue[1]);
			}
		}
		
	}
	
	/**
	 * Walks the same steps as the lithology builder but writes the segment's fixed low or high
	 * gamma cutoff value, so the cutoff log only covers depths where the gamma log has data.
	 */
	private void updateCutoffLogsFromSegment(LithologyCutOffSegment cutoff, DataSeries cutoffSeries, XYSeries series, double sampling, boolean isLowGamma) {
		
		if (cutoff != null) {
			double[] depthValue = new double[2];
			double cutoffStart = cutoff.getY1();
			double cutoffend = cutoff.getY2();
			double cutoffX = cutoff.getX1();
			double minY = series.getMinY();
			double maxY = series.getMaxY();
			double startY = Math.max(cutoffStart, minY);
			double endY = Math.min(cutoffend, maxY);
			
			if (endY < startY) {
				return;
			}
			
			double intrevalLenght = (endY - startY);
			int samples = (int) (intrevalLenght/sampling);
			double segmentStart = startY;
			double cutoffValue = 0;
			for (int i = 0; i < samples; i++) {
				double xvalue = getXValueForSampleNew(series, segmentStart, startY, endY, sampling, i, depthValue);
				if (Double.isNaN(xvalue)) {
					segmentStart += sampling;
					continue;
				} else {
					// isLowGamma selects which of the segment's two cutoff values the curve shows.
					if (isLowGamma) {
						cutoffValue = cutoff.getLowGammaCutOff();
					} else {
						cutoffValue = cutoff.getHighGammaCutOff();
					}
					segmentStart += sampling;
					
					cutoffSeries.add(cutoffValue, depthValue[0]);
					cutoffSeries.add(cutoffValue, depthValue[1]);
				}
			}
			
			double xvalue = getXValueForSampleNew(series, segmentStart, startY, endY, sampling, samples, depthValue);
			if (!Double.isNaN(xvalue)) {
				if (isLowGamma) {
					cutoffValue = cutoff.getLowGammaCutOff();
				} else {
					cutoffValue = cutoff.getHighGammaCutOff();
				}
				cutoffSeries.add(cutoffValue, depthValue[0]);
				cutoffSeries.add(cutoffValue, depthValue[1]);
			}
		}
		
	}
	
	/**
	 * Finds the gamma value for the step that starts at segmentStart and writes the step's top and
	 * bottom depths into litholgySegment. It returns NaN when the step falls in a data gap or the
	 * series runs out. It keeps the cursor at the first point at or deeper than the step start, so
	 * the next step resumes from there.
	 */
	private double getXValueForSample(XYSeries series, double segmentStart, double cuttoffStart, double cutoffEnd, double sampling, int index, LithologySegment litholgySegment) {
		double currentDepth;
		double prevDepth = 0;
		while (currentIndex < series.getItemCount()) {
			currentDepth = series.getY(currentIndex).doubleValue();
			// At index 0 the previous depth equals the current one, so no gap can be detected on
			// the first point.
			if (currentIndex != 0) {
				prevDepth = series.getY(currentIndex-1).doubleValue();
			} else {
				prevDepth = currentDepth;
			}
			// Points with a NaN depth are stepped over.
			if (Double.isNaN(currentDepth)) {
				currentIndex++;
				continue;
			}
			if (currentDepth >= segmentStart) {
				// The whole clipped cutoff range lies inside a gap between two points, so the step
				// has no data.
				if (((currentDepth - prevDepth) > MAXIMUM_DEPTH_GAP) && cuttoffStart > prevDepth && cutoffEnd < currentDepth) {
					return Double.NaN;
				} if (((currentDepth - prevDepth) > MAXIMUM_DEPTH_GAP) && segmentStart > prevDepth && (segmentStart + sampling) < currentDepth) {
					return Double.NaN;
				} if (((currentDepth - prevDepth) > MAXIMUM_DEPTH_GAP) && (segmentStart < prevDepth) && (prevDepth < (segmentStart + sampling))) {
					litholgySegment.setY1(segmentStart);
					litholgySegment.setY2(prevDepth);
					return series.getX(currentIndex).doubleValue();
				} if (((currentDepth - prevDepth) > MAXIMUM_DEPTH_GAP) && (segmentStart < currentDepth) && (currentDepth < (segmentStart + sampling))) {
					litholgySegment.setY1(currentDepth);
					litholgySegment.setY2(segmentStart + sampling);
					return series.getX(currentIndex).doubleValue();
				} if (currentDepth <= (segmentStart + sampling)) {
					litholgySegment.setY1(segmentStart);
					litholgySegment.setY2(segmentStart + sampling);
					return series.getX(currentIndex).doubleValue();
				} else {
					litholgySegment.setY1(segmentStart);
					litholgySegment.setY2(currentDepth);
					return getIntrepolatedXValue(series, (segmentStart + (sampling/2d)));
				}
			} else {
				// Points shallower than the step start are passed over; the cursor does not move
				// back afterwards.
				currentIndex++;
				continue;
			}
		}
		
		// The series ran out before reaching this depth, so there is no value.
		return Double.NaN;
		
	}
	
	/**
	 * Same rules as getXValueForSample, but the top and bottom depths go into depthValue[0] and
	 * depthValue[1].
	 */
	private double getXValueForSampleNew(XYSeries series, double segmentStart, double cuttoffStart, double cutoffEnd, double sampling, int index, double[] depthValue) {
		double currentDepth;
		double prevDepth = 0;
		while (currentIndex < series.getItemCount()) {
			currentDepth = series.getY(currentIndex).doubleValue();
			if (currentIndex != 0) {
				prevDepth = series.getY(currentIndex-1).doubleValue();
			} else {
				prevDepth = currentDepth;
			}
			if (Double.isNaN(currentDepth)) {
				currentIndex++;
				continue;
			}
			if (currentDepth >= segmentStart) {
				if (((currentDepth - prevDepth) > MAXIMUM_DEPTH_GAP) && cuttoffStart > prevDepth && cutoffEnd < currentDepth) {
					return Double.NaN;
				} if (((currentDepth - prevDepth) > MAXIMUM_DEPTH_GAP) && segmentStart > prevDepth && (segmentStart + sampling) < currentDepth) {
					return Double.NaN;
				} if (((currentDepth - prevDepth) > MAXIMUM_DEPTH_GAP) && (segmentStart < prevDepth) && (prevDepth < (segmentStart + sampling))) {
					depthValue[0] = segmentStart;
					depthValue[1] = prevDepth;
					return series.getX(currentIndex).doubleValue();
				} if (((currentDepth - prevDepth) > MAXIMUM_DEPTH_GAP) && (segmentStart < currentDepth) && (currentDepth < (segmentStart + sampling))) {
					depthValue[0] = currentDepth;
					depthValue[1] = segmentStart + sampling;
					return series.getX(currentIndex).doubleValue();
				} if (currentDepth <= (segmentStart + sampling)) {
					depthValue[0] = segmentStart;
					depthValue[1] = segmentStart + sampling;
					return series.getX(currentIndex).doubleValue();
				} else {
					depthValue[0] = segmentStart;
					depthValue[1] = currentDepth;
					return getIntrepolatedXValue(series, (segmentStart + (sampling/2d)));
				}
			} else {
				currentIndex++;
				continue;
			}
		}
		
		return Double.NaN;
		
	}
	
	
	/**
	 * Linear interpolation of gamma at depth Y between the points at currentIndex-1 and
	 * currentIndex. For example, (100, 40) and (101.2, 70) give a slope of 25 per depth unit, so Y
	 * = 100.75 yields 58.75.
	 */
	private double getIntrepolatedXValue(XYSeries series, double Y) {
		double Y1, Y2, X1, X2, slope;
		// At index 0 both ends are the same point, so the slope is 0/0 and the result is NaN.
		if (currentIndex == 0) {
			Y1 = series.getY(currentIndex).doubleValue();
			X1 = series.getX(currentIndex).doubleValue();
		} else {
			Y1 = series.getY(currentIndex-1).doubleValue();
			X1 = series.getX(currentIndex-1).doubleValue();
		}
		Y2 = series.getY(currentIndex).doubleValue();
		X2 = series.getX(currentIndex).doubleValue();
		slope = (X2 - X1)/(Y2 - Y1);
		return slope*(Y - Y1) + X1; // [y = mx + c]
	}

	/**
	 * Returns a new encapsulator under the same keys, with X converted between the x unit strings
	 * and Y between the y unit strings; the source is left unchanged.
	 */
	public SegmentEncapsulator convertCuttoffEncapsulator(SegmentEncapsulator cutOffEncapsulator, UOM xunits, UOM yunits, String fromXunit, String toXunit, String fromYunit, String toYunit) {
		Map<Integer, IntervalSegment> segmentsMap = cutOffEncapsulator.getSegmentsMap();
		
		SegmentEncapsulator convertedSegmentEncapsulator = new SegmentEncapsulator();
		Set<Integer> keySet = segmentsMap.keySet();
		for (int i: keySet) {
			LithologyCutOffSegment segment = (LithologyCutOffSegment) segmentsMap.get(i);
			
			// Only the four coordinates are set on the new segment; codes and cutoff values stay
			// at whatever a fresh LithologyCutOffSegment holds, and the new encapsulator's units
			// are not set.
			LithologyCutOffSegment convertedSegment = new LithologyCutOffSegment();
			convertedSegment.setX1(xunits.convert(segment.getX1(), fromXunit, toXunit));
			convertedSegment.setX2(xunits.convert(segment.getX2(), fromXunit, toXunit));
			convertedSegment.setY1(yunits.convert(segment.getY1(), fromYunit, toYunit));
			convertedSegment.setY2(yunits.convert(segment.getY2(), fromYunit, toYunit));
			convertedSegmentEncapsulator.add(convertedSegment, i);
		}
		return convertedSegmentEncapsulator;
	}
	/**
	 * Converts the segments in place and returns the same encapsulator; it does not cast, so any
	 * IntervalSegment type is accepted.
	 */
	public SegmentEncapsulator convertCuttoffEncapsulator2(SegmentEncapsulator cutOffEncapsulator, UOM xunits, UOM yunits, String fromXunit, String toXunit, String fromYunit, String toYunit) {
		Map<Integer, IntervalSegment> segmentsMap = cutOffEncapsulator.getSegmentsMap();
		
		
		Set<Integer> keySet = segmentsMap.keySet();
		for (int i: keySet) {
			IntervalSegment segment = segmentsMap.get(i);
			segment.setX1(xunits.convert(segment.getX1(), fromXunit, toXunit));
			segment.setX2(xunits.convert(segment.getX2(), fromXunit, toXunit));
			segment.setY1(yunits.convert(segment.getY1(), fromYunit, toYunit));
			segment.setY2(yunits.convert(segment.getY2(), fromYunit, toYunit));
			
		}
		return cutOffEncapsulator;
	}
	
	/**
	 * Produces a copy whose depths are converted from the y unit's current symbol to the project's
	 * measured-depth unit, then marks the y unit as being in that unit.
	 */
	public SegmentEncapsulator getConvertedLithologySegments(SegmentEncapsulator cutOffEncapsulator) {

		SegmentEncapsulator convertedSegmentEncapsulator = new SegmentEncapsulator();

		UOM xunits = cutOffEncapsulator.getxUnits();
		UOM yunits = cutOffEncapsulator.getyUnits();

		Map<Integer, IntervalSegment> segmentsMap = cutOffEncapsulator.getSegmentsMap();
		Set<Integer> keySet = segmentsMap.keySet();
		for (int i: keySet) {

			LithologyCutOffSegment segment = (LithologyCutOffSegment) segmentsMap.get(i);
			// The depth conversion reads yunits' current symbol, so it has to run before the
			// second loop changes that symbol.
			LithologyCutOffSegment convertedSegment = convertedSegmentIntoCurrentUnit(segment,yunits);

			convertedSegmentEncapsulator.add(convertedSegment, i);
			convertedSegment = null;
		}
		// Sets the same measured-depth symbol once per segment, so the symbol only changes when at
		// least one segment exists, and yunits must then be non-null.
		segmentsMap = convertedSegmentEncapsulator.getSegmentsMap();
		keySet = segmentsMap.keySet();
		for(int i: keySet){

			LithologyCutOffSegment segment = (LithologyCutOffSegment) segmentsMap.get(i);
			PB_Project_Settings projectSettings = PetraBytes_Manager.getInstance().getActiveProject().getProjectSettings();
			String measuredDepthUnit = projectSettings.getMeasuredDepthUnit();

			yunits.setCurrentUnitSymbol(measuredDepthUnit);

		}

		convertedSegmentEncapsulator.setxUnits(xunits);
		convertedSegmentEncapsulator.setyUnits(yunits);
		return convertedSegmentEncapsulator;
	}

	/**
	 * Returns a copy with Y1 and Y2 converted to the project's measured-depth unit and with X1, X2
	 * and both lithology codes copied unchanged; the low and high gamma cutoff values are not
	 * carried over.
	 */
	public LithologyCutOffSegment convertedSegmentIntoCurrentUnit(LithologyCutOffSegment segment,UOM yunits){
		LithologyCutOffSegment convertedSegment = null;

		// A null yunits returns null, and the caller stores that null under the segment's key.
		if(yunits != null){
			String currentYUnitSymbol = yunits.getCurrentUnitSymbol();
			PB_Project_Settings projectSettings = PetraBytes_Manager.getInstance().getActiveProject().getProjectSettings();
			String measuredDepthUnit = projectSettings.getMeasuredDepthUnit();

			// New Segment
			convertedSegment = new LithologyCutOffSegment();

			convertedSegment.setY1(yunits.convert(segment.getY1(), currentYUnitSymbol, measuredDepthUnit));
			convertedSegment.setY2(yunits.convert(segment.getY2(), currentYUnitSymbol, measuredDepthUnit));
			convertedSegment.setX1(segment.getX1());
			convertedSegment.setX2(segment.getX2());
			convertedSegment.setHighGamma(segment.getHighGamma());
			convertedSegment.setLowGamma(segment.getLowGamma());

			// Only clears the local parameter; the caller's UOM is unaffected.
			yunits = null;
		}

		return convertedSegment;

	}
	
	/**
	 * Converts the series into a log object and writes it to the HDF file at hfdFilePath as a
	 * special log under the given log ID and key.
	 */
	public void saveGammaCutoffSeriesToHDF(String projectName, String hfdFilePath, DataSeries series, String wellID, String wellboreID, String logID, String logKey) {
		PB_Log_IO_Manager instance = PB_Log_IO_Manager.getInstance(hfdFilePath);
		PB_Data_Accessor accessor = PB_Data_Accessor.getInstance(hfdFilePath);
		ObjLog objLog = accessor._getObjLog(series);
		String xUnitCategory = null;
		UOM xunits = series.getXunits();
		// A series without units passes a null unit category.
		if (xunits != null) {
			xUnitCategory = xunits.getCategory();
		}
		String yUnitCategory = null;
		UOM yunits = series.getYunits();
		if (yunits != null) {
			yUnitCategory = yunits.getCategory();
		}
		instance.updateSpecialLog(projectName, wellID, wellboreID, objLog.xmlText(), "Special", logID, logID, logKey, "org.witsml.schemas.x1Series.ObjLogs", xUnitCategory, yUnitCategory);
	}
	
	/**
	 * Computes a V-shale log for the active well and wellbore from the lithology module's
	 * composite gamma log and its cutoff segments, then saves it.
	 */
	public void calculateVShale() {
		PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
		// Without an active project, or without an active well and wellbore, nothing is computed.
		if (activeProject != null) {

			String projectName = activeProject.getProject_Properties().getProjectName();
			String hfdFilePath = activeProject.getProject_Properties().getHDFFilePath();
			String wellID = activeProject.getActiveWell().getUid();
			String wellboreID = activeProject.getActiveWellbore(wellID);
			if (wellID != null && wellboreID != null) {
				PB_LithologyHandler instance = PB_LithologyHandler.getInstance(wellID, wellboreID);
				DataSeries lithologySeries = instance.getLithologySeries(projectName, wellID, wellboreID);
				Lithology_Module_Manager manager = Lithology_Module_Manager.getInstance("xkria.lithology",wellID, wellboreID);
				SegmentEncapsulator cutOffEncapsulator = manager.getCuttoffEncapsulator();
				DataSeries gammaSeries = manager.getCompositeGammaLog();
				// An absent or empty gamma log leaves any stored V-shale log untouched.
				if (gammaSeries != null && gammaSeries.getItemCount() > 0) {
					LithologyModuleSettings settings = instance.getLithModuleSettings();
					// Falls back to a 0.5 sampling step when no settings exist or the stored rate
					// is NaN.
					double sampling = (settings == null || Double.isNaN(settings.getLithologySamplingRateMeter())) ? 0.5 : settings.getLithologySamplingRateMeter();
					// V-shale is unitless on X and uses the gamma log's depth units on Y.
					DataSeries vshaleSeries = new DataSeries("vshale", UOMRegistry.createUOM("unitless"), gammaSeries.getYunits(), false, true);
					for (int i: cutOffEncapsulator.getSegmentsMap().keySet()) {
						// Each cutoff segment is sampled from the first gamma point, so the cursor
						// is reset before each one.
						currentIndex = 0;
						updateVShaleSeriesFromSegment((LithologyCutOffSegment) cutOffEncapsulator.getSegment(i), vshaleSeries, gammaSeries, sampling);
					}
					// Points are added segment by segment in key order, so they are sorted by
					// depth before saving.
					vshaleSeries.sortY();
					saveVShaleSeriesToHDF(hfdFilePath, vshaleSeries, wellID, wellboreID, projectName);
				}

			}
		}
	}
	
	/**
	 * Saves the V-shale log under the key that the data flow assigns to output "Output1" of the
	 * "xkria.lithology" module, so the key follows that module's configuration.
	 */
	public void saveVShaleSeriesToHDF(String hfdFilePath, DataSeries vshaleSeries, String wellID, String wellboreID, String projectName) {
		PB_Log_IO_Manager instance = PB_Log_IO_Manager.getInstance(hfdFilePath);
		PB_Data_Accessor accessor = PB_Data_Accessor.getInstance(hfdFilePath);
		ObjLog objLog = accessor._getObjLog(vshaleSeries);
		String xUnitCategory = null;
		UOM xunits = vshaleSeries.getXunits();
		if (xunits != null) {
			xUnitCategory = xunits.getCategory();
		}
		String yUnitCategory = null;
		UOM yunits = vshaleSeries.getYunits();
		if (yunits != null) {
			yUnitCategory = yunits.getCategory();
		}
		ModuleDescriptorEncapsulator dataFlowEncapsulator = DataFlowProvider.getInstance(wellID, wellboreID).getDataFlowEncapsulator();
		ModuleDescriptor moduleWithUID = dataFlowEncapsulator.getModuleWithUID("xkria.lithology");
		String outputDataUIDForKey = DataFlow_Registry.getOutputDataUIDForKey(moduleWithUID, "Output1");
		instance.updateSpecialLog(projectName, wellID, wellboreID, objLog.xmlText(), "Special", "vshale", "vshale", outputDataUIDForKey, "org.witsml.schemas.x1Series.ObjLogs", xUnitCategory, yUnitCategory);
	}
	
	/**
	 * Saves both cutoff curves for the active project's active well and wellbore under fixed log
	 * IDs and keys; unlike calculateVShale it does not check for a missing project or well.
	 */
	public void saveOrUpdateGammaLowHighCutOffs(DataSeries lowGammaSeries, DataSeries highGammaSeries) {
		PetraBytes_Project activeProject = PetraBytes_Manager.getInstance().getActiveProject();
		String projectName = activeProject.getProject_Properties().getProjectName();
		String hfdFilePath = activeProject.getProject_Properties().getHDFFilePath();
		String wellID = activeProject.getActiveWell().getUid();
		String wellboreID = activeProject.getActiveWellbore(wellID);
		getInstance().saveGammaCutoffSeriesToHDF(projectName, hfdFilePath, lowGammaSeries, wellID, wellboreID, "Low_Gamma_Cutoff", "xkria.lithology.low.gamma.cutoff");
		getInstance().saveGammaCutoffSeriesToHDF(projectName, hfdFilePath, highGammaSeries, wellID, wellboreID, "High_Gamma_Cutoff", "xkria.lithology.high.gamma.cutoff");
		
	}
	
	

	public RockTypes_Definition_MasterPanel getRockType_DefinitionMasterPanel() {
		return rockType_DefinitionMasterPanel;
	}

	/**
	 * Must be called before getselectedwell or getselectedwellbore.
	 */
	public void setRockType_DefinitionMasterPanel(
			RockTypes_Definition_MasterPanel rockType_DefinitionMasterPanel) {
		this.rockType_DefinitionMasterPanel = rockType_DefinitionMasterPanel;
	}
	
public void setRockTypeChanged(Boolean rockTypeChanged) {
		this.rockTypeChanged = rockTypeChanged;
	}

public boolean isRockTypeChanged() {
		return rockTypeChanged;
	}

}

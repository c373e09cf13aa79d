/*
 * Two end points of a segment, each created as a new Point.
 */
package com.calvibex.wodaoleUtils.util.polygon;

public class LineSegment {
	
	public Point pt1 = new Point();
	public Point pt2 = new Point();
	
	
}

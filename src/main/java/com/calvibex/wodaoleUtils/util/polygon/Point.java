/*
 * A mutable coordinate pair used for polygon vertices and test points.
 */
package com.calvibex.wodaoleUtils.util.polygon;

public class Point {

	public double x;
	public double y;

	public Point() {
	}

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}
}

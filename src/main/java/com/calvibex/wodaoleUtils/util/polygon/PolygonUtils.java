package com.calvibex.wodaoleUtils.util.polygon;

import java.util.List;

public class PolygonUtils {

	/**
	 * 判断点是否在多边形内 (射线法): counts the edges that a ray from p towards +x crosses.
	 */
	public static boolean InPolygon(List<Point> polygon, Point p) {
		boolean inside = false;
		LineSegment edge = new LineSegment();
		for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
			edge.pt1 = polygon.get(i);
			edge.pt2 = polygon.get(j);
			if (isRayCrossing(edge, p)) {
				inside = !inside;
			}
		}
		return inside;
	}

	/**
	 * True if the edge straddles p's horizontal line and meets it to the right of p.
	 */
	private static boolean isRayCrossing(LineSegment edge, Point p) {
		Point a = edge.pt1;
		Point b = edge.pt2;
		if ((a.y > p.y) == (b.y > p.y)) {
			return false;
		}
		return p.x < a.x + (p.y - a.y) * (b.x - a.x) / (b.y - a.y);
	}
}

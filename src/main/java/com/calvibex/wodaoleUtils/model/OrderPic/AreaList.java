package com.calvibex.wodaoleUtils.model.OrderPic;

import java.io.Serializable;

/**
 * One area of a floor. Travels as the Intent extra "areaList". imgUrl starts with "/";
 * coordinate is the outline "x,y;x,y;..." in floor-image pixels.
 */
public class AreaList implements Serializable {

	// 区域ID
	private String id;

	// 区域名称
	private String name;

	// 区域图片
	private String imgUrl;

	// 区域坐标
	private String coordinate;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getCoordinate() {
		return coordinate;
	}
}

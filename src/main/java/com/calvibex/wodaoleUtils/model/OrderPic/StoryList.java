package com.calvibex.wodaoleUtils.model.OrderPic;

import java.util.List;

/**
 * One floor: its name, its floor-plan image (starting with "/") and its areas.
 */
public class StoryList {

	// 楼层名称
	private String name;

	// 楼层图片
	private String imgUrl;

	// 区域列表
	private List<AreaList> areaList;

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public List<AreaList> getAreaList() {
		return areaList;
	}
}

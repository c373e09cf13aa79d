package com.calvibex.wodaoleUtils.model.OrderPic;

/**
 * One building of BuildingAndStory.
 */
public class BuildingList {

	// 楼ID
	private String id;

	// 楼名称
	private String name;
}

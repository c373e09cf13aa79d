package com.calvibex.wodaoleUtils.model.OrderPic;

/**
 * One building of BuildingAndStory. Nothing reads it yet.
 */
public class BuildingList {

	// 楼ID
	private String id;

	// 楼名称
	private String name;
}

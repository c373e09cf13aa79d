/*
 * Carries a list of BuildingList entries and a list of StoryList entries with plain getters and
 * setters. The setters store the given list references without copying them.
 */
package com.calvibex.wodaoleUtils.model.OrderPic;

import com.calvibex.wodaoleUtils.model.EntityBase;

import java.util.List;

public class BuildingAndStory extends EntityBase {

	// 楼信息列表
	private List<BuildingList> buildingList;

	// 层信息列表
	private List<StoryList> storyList;

	public List<BuildingList> getBuildingList() {
		return buildingList;
	}

	public void setBuildingList(List<BuildingList> buildingList) {
		this.buildingList = buildingList;
	}

	public List<StoryList> getStoryList() {
		return storyList;
	}

	public void setStoryList(List<StoryList> storyList) {
		this.storyList = storyList;
	}

}

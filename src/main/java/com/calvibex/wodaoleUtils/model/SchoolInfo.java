/*
 * Holds a school's colleges and a separate list of neighbouring schools or campuses, both typed as
 * CollegeList, plus a string flag saying whether neighbours exist. Setters keep the given list
 * references.
 */
package com.calvibex.wodaoleUtils.model;

import java.util.List;

public class SchoolInfo extends EntityBase {

	// 返回所有CollegeList数组
	private List<CollegeList> collegeList;

	// 相邻学校或校区
	private List<CollegeList> neighbourCollegeList;

	// 是否有相邻学校标记
	private String neighbourFlag;

	public List<CollegeList> getCollegeList() {
		return collegeList;
	}

	public void setCollegeList(List<CollegeList> collegeList) {
		this.collegeList = collegeList;
	}

	public List<CollegeList> getNeighbourCollegeList() {
		return neighbourCollegeList;
	}

	public void setNeighbourCollegeList(List<CollegeList> neighbourCollegeList) {
		this.neighbourCollegeList = neighbourCollegeList;
	}

	public String getNeighbourFlag() {
		return neighbourFlag;
	}

	/**
	 * Setting this flag does not touch neighbourCollegeList, so whoever fills the object must keep
	 * the two consistent.
	 */
	public void setNeighbourFlag(String neighbourFlag) {
		this.neighbourFlag = neighbourFlag;
	}

}

package com.calvibex.wodaoleUtils.model;

/**
 * One college of SchoolInfo. The id is an int: it is passed on as the int extra "collegeId".
 */
public class CollegeList {

	// 学校ID
	private int id;

	// 学校名称
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

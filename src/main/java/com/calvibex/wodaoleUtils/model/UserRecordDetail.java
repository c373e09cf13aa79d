package com.calvibex.wodaoleUtils.model;

/**
 * Answer of the single-record query (selectUserRecordDetail): the record's study time.
 */
public class UserRecordDetail extends EntityBase {

	// 学习时长信息
	private StudyTime studyTime;
}

/*
 * Shared constants for the app: time spans, charset names, request and message codes, storage
 * paths, screen sizes, ports and the keys read from result maps.
 */
package com.calvibex.wodaoleUtils;

import android.os.Environment;

import java.io.File;

public interface Constants {

	String ADVICE_MSG = "msg";
	
	/**
	 * Values are in milliseconds: 3600000 is 60 × 60 × 1000, DAY is 24 hours and WEEK is 7 days.
	 */
	long HOUR = 3600000;
	long DAY = 86400000;
	long WEEK = 604800000;
	
	String GBK = "GBK";
	String UTF_8 = "UTF-8";
	String ISO_8859_1 = "ISO-8859-1";
	
	
	/**
	 * Visibility flags are strings, with "1" meaning hidden and "0" meaning shown.
	 */
	String invisible = "1";
	String visible = "0";
	
	int NOTIFY_ID = 0x102;
	
	int IMAGE_REQUEST_CODE = 0x256;
    int CAMERA_REQUEST_CODE = 0x257;
    int RESULT_REQUEST_CODE = 0x258;
    
    int ORDER_DATE = 0x418;
    int ORDER_TIME = 0x419;
    
    int ORDER_FLOOR = 0x420;
	
	
	String USER_INFO_NAME_SP = "USER_INFO_NAME_SP";
	
	String app_name = "wodaole.apk";
	
	String PUSH_SWITCH = "PUSH_SWITCH";
	
	String IMAGE_FILE_NAME = "userIcon.jpg";
	
	String LOCALPATH_NAME = "wodaole";
	
	/**
	 * Built once when the interface is initialised and ends with a separator, so appending CACHE
	 * gives <external storage>/wodaole/cache/.
	 */
	String LOCALPATH = Environment.getExternalStorageDirectory().getPath() + File.separator + LOCALPATH_NAME + File.separator;
	
	String CACHE = "cache" + File.separator;
	
	String DATABASENAME = "CollegeServiceInfoDatabase.db";
	
	String MATERIAL_FOLDER = "media";
	
	int DEFAULT_WIDTH = 1920;

    int DEFAULT_HEIGHT = 1080;
    
	/**
	 * Both maxima are 32767.
	 */
	int MAX_WIDTH = Short.MAX_VALUE;
	
	int MAX_HEIGHT = Short.MAX_VALUE;
	
	int DOWNLOADING = 0x04301206;
	
	int FAILURE_DOWNLOAD = 0x04301207;
	
	int FINISH_DOWNLOAD = 0x04301208;
	
	int START_DOWNLOAD = 0x04301209;
	
	int PAUSE_DOWNLOAD = 0x04301210;
	
	int PERSON_INFO_HISTORY = 0x04301211;
	
	int PERSON_INFO = 0x04301212;
	
	/**
	 * 10 seconds; the back-press interval below is 2 seconds.
	 */
	long DEFAULT_HEARTBEAT_TIME = 10 * 1000;
	
	String ERROR_CODE = "errorCode";
	
	String ERROR_MESSAGE = "errorMsg";
	
	int DEFAULT_WORK_PORT = 21112;
	
	int DEFAULT_MANAGER_PORT = 8080;
	
	String DOWNLOAD_TYPE = "download_type";
	
	long BACK_AGAIN_INTERVAL_TIME = 2 * 1000;
	
	String DATETIME_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";
	
	String DOWNLOAD_ACTION = "download_action";
	
	String DELETE_NOTIFY_ACTION = "deleteIntent_action";

	String SCREEN_SHOT = "screenShot";
	
	String PERSON_INFO_TYPE = "person_info_type";
	
	/**
	 * Results are looked up under this key and compared with the two codes below.
	 */
	String RESULT_KEY = "retCode";
	
	String RESULT_SUCCESS = "0000";
	
	String RESULT_ERROR = "0001";
}

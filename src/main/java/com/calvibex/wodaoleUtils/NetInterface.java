/*
 * Builds the server endpoint URLs as constants: most join a base made of scheme, host, port and
 * project name with a servlet path, while a few use other forms.
 */
package com.calvibex.wodaoleUtils;

public interface NetInterface {

	/**
	 * Host and port come from the iarrived.host and iarrived.port system properties when they are
	 * set, otherwise from the defaults here; both are read once when the interface is initialised.
	 */
	String IP = System.getProperty("iarrived.host", "203.0.113.10");
	String PRO_NAME = "iarrived";
	
	String PORT = System.getProperty("iarrived.port", "8081");
	
	String HEAD_TAG = "http://";
	
	String HEAD_INFO = HEAD_TAG + IP + ":" + PORT + "/" + PRO_NAME;
	/**
	 * These two join the bare host directly with a path, with no scheme, port or project name.
	 */
	String UPDATE_PASSWORD = IP+ "/ArrivalLibrary/UpdatePasswordServlet";
    String USAGE_RULE = IP + "/MobileLibrary/rules1.jsp";
      /**
       * A fixed absolute address that does not depend on the configured host.
       */
      String UPDATESOFTWARE = "http://gdown.baidu.com/data/wisegame/7c31d95af688e9e4/menghuanxiyou_10140.apk";
	
	String SCHOOL_LIST = HEAD_INFO + "/communication/getCollegeList";
	String SELECT_AREA = HEAD_INFO + "/communication/selectArea";
	String USER_LOGIN = HEAD_INFO + "/communication/clientLogin";
	String FORGET_PASSWORD = HEAD_INFO + "/communication/recoverPassword";
	String RESET_PASSWORD = HEAD_INFO + "/communication/recoverPasswordReset";
	String LOGOUT = HEAD_INFO + "/communication/clientLogout";
	String VERSION_CHECK = HEAD_INFO + "/communication/versionCheck";
	String SelectUserRecord = HEAD_INFO + "/privilege/selectUserRecordDetail";
	String SCAN_TWO_CODE = HEAD_INFO + "/privilege/scanTwoDimensionalCode";
	String PHONE_EMAIL_VISIBLE = HEAD_INFO + "/privilege/setPhoneAndEmailVisible";
	String VIEW_SEAT = HEAD_INFO + "/communication/viewSeat";
	String GRAB_SEAT = HEAD_INFO + "/privilege/grabSeat";
	String SCAN_SIGNED = HEAD_INFO + "/privilege/signed";
	String SET_TAG = HEAD_INFO + "/privilege/setTag";
	String ADVICE_FEEDBACK = HEAD_INFO + "/communication/advise";
	String GUIDANCE = HEAD_INFO + "/communication/guidance";
	String PERSON_INFO = HEAD_INFO + "/privilege/viewPersonalInfo";
	String INDEX_PAGE = HEAD_INFO + "/communication/indexPage";
	String ORDER_SEAT = HEAD_INFO + "/privilege/orderSeat";
	String cancelOrder = HEAD_INFO + "/privilege/cancelOrder";
	String TEMP_LEAVE = HEAD_INFO + "/privilege/temporaryDepart";
	String GRAB = HEAD_INFO + "/privilege/counterGrabSeat";
	String UPDATE_PERSON_INFO = HEAD_INFO + "/privilege/updatePersonalInfo";
	String orderSeatWithDimensionalCode = HEAD_INFO + "/privilege/orderSeatWithDimensionalCode";
	String CANCEL_ORDER_SCAN_CODE = HEAD_INFO + "/privilege/cancelOrderByScanCode";
	String FORWARD_ORDER_PAGE = HEAD_INFO + "/privilege/forwardOrderPage";
	String CHANGE_PASSWORD = HEAD_INFO + "/privilege/changePassword";
	String STORY_BRIEF_BUILDING = HEAD_INFO + "/communication/storyBriefOfBuilding";
	String INITIALIZE_PWD = HEAD_INFO + "/privilege/initializeUserInfo";
	String BUILDING_STORY_INFO = HEAD_INFO + "/communication/buildingAndStoryInfo";
	String SELECT_USER_RECORD = HEAD_INFO + "/privilege/selectUserRecord";
	/**
	 * This is the same path as GRAB, so both constants name one endpoint.
	 */
	String COUNTER_GRAB_SEAT = HEAD_INFO + "/privilege/counterGrabSeat";
}

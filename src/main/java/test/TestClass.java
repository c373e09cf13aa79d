/*
 * Logs the date part, "2015-07-31" from indexes 0 to 10, and the time part, "10:55:34" from index
 * 11, of a fixed timestamp.
 */
package test;

import android.test.InstrumentationTestCase;
import android.util.Log;

public class TestClass extends InstrumentationTestCase {
	private static final String TAG = "tester";
	
    public void test() throws Exception {
       String time = "2015-07-31 10:55:34";
    	Log.i(TAG, "0000---"+time.trim().substring(0, 10));
    	Log.i(TAG, "0000---"+time.trim().substring(11, time.length()));
    }
}

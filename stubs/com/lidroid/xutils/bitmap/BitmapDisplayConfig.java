// Replaces xUtils 2: display settings handed to BitmapLoadCallBack (none are used).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}

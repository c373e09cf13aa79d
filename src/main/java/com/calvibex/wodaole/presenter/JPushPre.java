/*
 * Registers the given id as this device's JPush alias. setAlias ignores empty ids and posts a
 * message to mHandler. The handler calls setAliasAndTags with the callback. The callback logs the
 * result code; only 6002 reposts the same alias after 10 seconds, so that case retries until
 * another code comes back.
 */
package com.calvibex.wodaole.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.calvibex.wodaoleUtils.util.StringUtils;

import java.util.Set;

import org.apache.log4j.Logger;

public class JPushPre {

    private Context context;

    /**
     * The only message type the handler acts on; msg.obj holds the alias string.
     */
    private static final int MSG_SET_ALIAS = 1001;

    private static final Logger logger = Logger.getLogger(JPushPre.class);

    /**
     * Every code other than 6002 is only logged, with no retry.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "推送的标签设置成功" + alias;
                    logger.debug(logs);
                    break;
                case 6002:
                    logs = "推送标签设置失败，10s后重试";
                    logger.debug(logs);
                    // 延迟 10 秒来调用 Handler 设置别名
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 10);
                    break;
                case 6003:
                    logs = "alias 字符串不合法";
                    logger.debug(logs);
                    break;
                case 6004:
                    logs = "alias超长。最多 40个字节";
                    logger.debug(logs);
                    break;
                case 6008:
                    logs = "alias超长。最多 40个字节";
                    logger.debug(logs);
                    break;
                case 6011:
                    logs = "10s内设置tag或alias大于10次";
                    logger.debug(logs);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    logger.debug(logs);
                    break;
            }
        }

    };

    public JPushPre(Context context) {
        this.context = context;
    }

    /**
     * Empty or null ids return at once, so no request is made.
     */
    public void setAlias(String seatId) {
        if (StringUtils.isEmpty(seatId)) {
            return;
        }

        // 调用 Handler 来异步设置别名

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, seatId));

    }

    /**
     * A no-argument Handler binds to the looper of the constructing thread, so JPush is called on
     * that thread for the first try and for each retry.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // 调用 JPush 接口来设置别名。
                    logger.debug("Set alias in handler." + msg.obj);
                    // Tags are passed as null; only the alias from msg.obj is set.
                    JPushInterface.setAliasAndTags(context, (String) msg.obj, null,
                            mAliasCallback);
                    break;
                default:
                    logger.debug("Unhandled msg - " + msg.what);
            }
        }
    };

}

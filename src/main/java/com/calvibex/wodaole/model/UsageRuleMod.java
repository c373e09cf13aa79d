/*
 * Fetches the usage agreement for the stored college and parses the reply into a map. It can also
 * save agreement HTML to local storage for display: writeFileData writes the text through
 * AsyncTaskUtils, then hands the file to the ISetWebViewData callback given to the constructor.
 */
package com.calvibex.wodaole.model;

import android.content.Context;
import android.os.Message;

import com.lidroid.xutils.http.RequestParams;
import com.calvibex.wodaoleUtils.Constants;
import com.calvibex.wodaoleUtils.util.AsyncTaskUtils;
import com.calvibex.wodaoleUtils.util.IAsyncTask;
import com.calvibex.wodaoleUtils.util.gson.GsonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * 使用协议模块
 *
 */
public class UsageRuleMod extends AbstractBaseModel {

    private Context context;
    private ISetWebViewData iSetWebViewData;
    private File file;

    private static Logger logger = Logger.getLogger(UsageRuleMod.class);
    /**
     * 构造方法
     *
     * @param context      上下文对象
     */
    public UsageRuleMod(Context context, ISetWebViewData webViewData) {
        this.context = context;
        this.iSetWebViewData = webViewData;
    }

    public void writeFileData(final String info) {
        // Each call overwrites the same UsageRuleStr.html under Constants.LOCALPATH. The file is
        // held in a field so that both callbacks see it.
        file = new File(Constants.LOCALPATH + "UsageRuleStr" + ".html");
        AsyncTaskUtils.getInstances().setOnExecListener(new IAsyncTask() {
            @Override
            public Message startExec() {
                try {
                    // This creates any missing parent folders. If creation fails, the
                    // FileOutputStream constructor throws and the error is only logged.
                    file.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        fos.write(info.getBytes("UTF-8"));
                        fos.flush();
                    } finally {
                        // The inner finally closes the stream even when the write fails, before
                        // the outer catch logs the error.
                        fos.close();
                    }
                } catch (FileNotFoundException e) {
                    logger.error("文件未找到异常：" + e);
                } catch (IOException e) {
                    logger.error("文件处理异常：" + e);
                }
                return null;
            }

            @Override
            public void endExec(Message msg) {
                // Write errors are caught inside startExec, so nothing here tells the callback
                // whether the file was actually written.
                iSetWebViewData.setWebViewData(file);
            }
        });
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("collegeId", context.getSharedPreferences("USER_INFO_NAME_SP", Context.MODE_PRIVATE).getString("collegeId", ""));
        return params;
    }

    @Override
    public Object parseJson(Object object) {
        return GsonUtils.parseJsonMap((String) object);
    }
}

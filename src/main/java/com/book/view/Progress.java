/*
 * Wraps an Android ProgressDialog that the constructor sets up once as a slightly transparent
 * "Loading..." dialog, which callers then show, relabel and cancel; show and cancel silently
 * swallow any exception.
 */
package com.book.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

public class Progress
{
    private ProgressDialog progressBar;

    /**
     * 创建一个带有透明度0.9的ProgressDialog
     *
     * @param context Context
     */
    public Progress(final Context context)
    {
        progressBar = new ProgressDialog(context);
        Window window = progressBar.getWindow();
        // The alpha change only takes effect once the edited attributes are written back with
        // setAttributes.
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.9f;
        window.setAttributes(params);
        progressBar.setMessage("Loading...");
        // Touches outside the dialog do not dismiss it.
        progressBar.setCanceledOnTouchOutside(false);

    }

    public void setMessage(String msg)
    {
        if (progressBar != null)
        {
            progressBar.setMessage(msg);
        }
    }

    /**
     * 显示ProgressDialog,忽略显示时抛出的异常
     */
    public void show()
    {
        // Any failure while showing is ignored, so the caller continues without a visible dialog.
        try {
            if (progressBar != null){
                progressBar.show();
            }
        }catch (Exception e){
        }

    }

    /**
     * 取消ProgressDialog显示,忽略取消时抛出的异常
     */
    public void cancel()
    {
        try {
            if (progressBar != null){
                progressBar.cancel();
            }
        }catch (Exception e){
        }
    }
}

/*
 * Filters taps on a view: a click within 700 ms of the last click recorded in the shared
 * JZThirdHelper is dropped, and any other click runs onSingleClick or onFastClick, depending on
 * this listener's own interval.
 */
package com.zensatra.unitesdk.common;

import android.view.View;

import com.zensatra.unitesdk.core.JZThirdHelper;

//拦截多次点击
public abstract class CustomClickListener implements View.OnClickListener {
    //点击间隔
    private long timeInterval = 1000;
    //快速点击间隔
    private long timeIntervalForQuick = 700;

    private long mLastClickTime;


    public CustomClickListener() {
    }

    public CustomClickListener(long timeInterval) {
        this.timeInterval = timeInterval;
    }



    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        long last = JZThirdHelper.getInstance().getLastClickTime();
        // The shared time is updated even when this click is dropped, so taps that keep arriving
        // under 700 ms apart are all ignored.
        JZThirdHelper.getInstance().setLastClickTime(currentTimeMillis);
        if (currentTimeMillis - last < timeIntervalForQuick)
            return;

        // With the default 1000 ms, a click 800 ms after this listener's last single click calls
        // onFastClick, because mLastClickTime moves only on a single click.
        if (currentTimeMillis - mLastClickTime > timeInterval) {
            onSingleClick();
            mLastClickTime = currentTimeMillis;
        } else {
            onFastClick();
        }
    }

    //对于正常点击的监听
    protected abstract void onSingleClick();

    //对于快速点击的监听
    protected abstract void onFastClick();
}

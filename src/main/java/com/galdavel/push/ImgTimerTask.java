/*
 * TimeoutTimer with 30-second periods, five allowed, and a timeout callback that does nothing.
 */
package com.galdavel.push;

public class ImgTimerTask extends TimeoutTimer {

    public ImgTimerTask() {
        this.setTimes(5);
    }

    @Override
    public long getTimeoutMillis() {
        return 30000L;
    }

    @Override
    public void doTimeoutTask(boolean isOverTime) {
    }

}

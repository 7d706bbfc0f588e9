/*
 * Runs a one-shot timeout per schedule call, each on a new java.util.Timer, and counts repeated
 * calls in timeSum. TimeoutTask compares that count with the limit from setTimes and reports the
 * result to the subclass's doTimeoutTask unless cancel() ran first.
 */
package com.galdavel.push;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：定时器抽象类，提供统一入口
 */
public abstract class TimeoutTimer {

    private Timer timer;        //定时器
    private boolean cancel = true;  //是否取消
    protected long timeSum = -1;    //累积失败时间
    private int times = 1;     //允许的重连次数
    protected long currentTime = 0; //当前时间节点

    /**
     * 描述：定时器到了之后回调的方法
     *
     * @param isOverTime boolean,消息是否过期
     */
    public abstract void doTimeoutTask(boolean isOverTime);

    /**
     * 描述：启动定时器
     *
     */
    public void schedule(long currentTime) {

        cancel = false;
        timer = new Timer();
        this.currentTime = currentTime;
        // From -1, repeated calls with 1000 give 1000, 2000, 3000; a value that does not divide
        // the total restarts it at that value. A zero argument throws ArithmeticException.
        timeSum = timeSum % currentTime == 0 ? currentTime + timeSum : currentTime;
        timer.schedule(new TimeoutTask(), getTimeoutMillis());
    }

    /**
     * 描述：取消定时器
     *
     */
    public void cancel() {

        cancel = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * 定时器是否已取消
     *
     * @return boolean
     */
    public boolean isCancel() {
        return this.cancel;
    }

    /**
     * 获取最大允许时长，毫秒为单位
     *
     * @return long
     */
    public abstract long getTimeoutMillis();

    private class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            // With times 5, the fifth 1000 ms call gives 5000 / 1000 = 5, so over time; that also
            // marks the timer cancelled.
            boolean isOverTime = timeSum / currentTime >= times;

            if (!cancel) {
                doTimeoutTask(isOverTime);
            }

            if(isOverTime){
                cancel = true;
            }

            timer = null;
        }
    }


    /**
     * 设置定时器的最大时长(次数)
     */
    public void setTimes(int times) {

        if (times < 1) {
            times = 1;
        }
        else if (times > 1000) {  // 不让用户过分设置
            times = 1000;
        }

        this.times = times;
    }

}

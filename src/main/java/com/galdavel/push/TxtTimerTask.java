/*
 * TimeoutTimer with 10-second periods, five allowed; each timeout calls the user proto's over-time
 * action at the limit, otherwise its text-failure handler.
 */
package com.galdavel.push;

import com.galdavel.open.network.proto.ProtoFac;

public class TxtTimerTask extends TimeoutTimer {

    public TxtTimerTask(){
        this.setTimes(5);
    }

    @Override
    public long getTimeoutMillis() {
        return 10000L;
    }

    @Override
    public void doTimeoutTask(boolean tag) {
        if(tag){
            ProtoFac.getInstance().getUsrProto().doOverTimeAction();
        }
        else{
            ProtoFac.getInstance().getUsrProto().TxtFailNotOverTime();
        }
    }
}

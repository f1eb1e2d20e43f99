package cn.bravomex.ddch.base;

import com.umeng.message.entity.UMessage;

import com.umeng.message.UTrack;

class InitApp$1$1 implements Runnable {
    final InitApp$1 outer;
    private final UMessage val$msg;

    InitApp$1$1(InitApp$1 o, UMessage msg) {
        this.outer = o;
        this.val$msg = msg;
    }

    @Override
    public void run() {
        UTrack.getInstance(outer.app.getApplicationContext()).trackMsgClick(val$msg);
    }
}

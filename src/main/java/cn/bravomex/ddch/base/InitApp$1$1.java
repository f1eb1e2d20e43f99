package cn.bravomex.ddch.base;

import bj.a_2;

import com.umeng.message.UTrack;

class InitApp$1$1 implements Runnable {
    final InitApp$1 outer;
    private final a_2 val$msg;

    InitApp$1$1(InitApp$1 o, a_2 msg) {
        this.outer = o;
        this.val$msg = msg;
    }

    @Override
    public void run() {
        UTrack.getInstance(outer.app.getApplicationContext()).trackMsgClick(val$msg);
    }
}

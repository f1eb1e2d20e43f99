package cn.bravomex.ddch.base;

import android.content.Intent;

class InitApp$3 implements Runnable {
    final InitApp app;

    InitApp$3(InitApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        Intent message = new Intent("need.tab2");
        app.sendBroadcast(message);
    }
}

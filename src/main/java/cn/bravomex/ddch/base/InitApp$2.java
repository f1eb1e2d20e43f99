package cn.bravomex.ddch.base;

import android.content.Context;

import bj.a_2;

import com.umeng.message.UmengNotificationClickHandler;

class InitApp$2 extends UmengNotificationClickHandler {
    final InitApp app;

    InitApp$2(InitApp app) {
        this.app = app;
    }

    @Override
    public void dealWithCustomAction(Context context, a_2 msg) {
    }
}

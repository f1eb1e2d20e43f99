package cn.bravomex.ddch.base;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import com.umeng.message.UmengNotificationClickHandler;

class InitApp$2 extends UmengNotificationClickHandler {
    final InitApp app;

    InitApp$2(InitApp app) {
        this.app = app;
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}

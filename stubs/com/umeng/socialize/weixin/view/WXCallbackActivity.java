/*
 * Stand-in for the Umeng share SDK: the activity WeChat calls back into after a share or login.
 * There is no WeChat here, so it has nothing to handle and closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}

/*
 * Declares no members, so all behavior comes from WXCallbackActivity.
 */
package cn.bravomex.ddch.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}

/*
 * Wraps MobclickAgent analytics calls so that accounts on a fixed list are never reported. Each
 * method reads the logged-in account from Variable.clientInfo. A null account gets the plain call;
 * a listed account sends nothing. Any other account gets the plain call, and every method except
 * onPageStart and onPageEnd also records an event whose id is the account itself.
 * Variable.clientInfo must be set before any of these methods runs.
 */
package cn.bravomex.ddch.controls.umeng;

import android.content.Context;

import cn.bravomex.ddch.global.Variable;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengAnalytics {
	public static void onPageStart(String pageName){
		// Both sides are lowercased and the account is trimmed before a substring test. So "Admin
		// " matches, and so does a blank account or any fragment of the list text, such as "1380".
		if(Variable.clientInfo.account!=null){
			if("13800000001,13800000002,13800000003,admin,13800000004,13800000005,13800000006,13800000007,13800000008"
					.toLowerCase().contains(Variable.clientInfo.account.toLowerCase().trim())){
			}else{
				MobclickAgent.onPageStart(pageName);
			}
		}else{
			MobclickAgent.onPageStart(pageName);
		}
	}
	/**
	 * Uses the same exclusion as onPageStart; page start and end report only the page name, with
	 * no account event.
	 */
	public static void onPageEnd(String pageName){
		if(Variable.clientInfo.account!=null){
			if("13800000001,13800000002,13800000003,admin,13800000004,13800000005,13800000006,13800000007,13800000008"
					.toLowerCase().contains(Variable.clientInfo.account.toLowerCase().trim())){
			}else{
				MobclickAgent.onPageEnd(pageName);
			}
		}else{
			MobclickAgent.onPageEnd(pageName);
		}
		
	}
	/**
	 * A listed account records neither the account event nor the pause; a null account records
	 * only the pause.
	 */
	public static void onPause(Context context){
		if(Variable.clientInfo.account!=null){
			if("13800000001,13800000002,13800000003,admin,13800000004,13800000005,13800000006,13800000007,13800000008"
					.toLowerCase().contains(Variable.clientInfo.account.toLowerCase().trim())){
			}else{
				// Records an event whose id is the account before the session pause is reported.
				MobclickAgent.onEvent(context, Variable.clientInfo.account, "onResume");
				MobclickAgent.onPause(context);
			}
		}else{
			MobclickAgent.onPause(context);
		}
		
	}
	public static void onResume(Context context){
		if(Variable.clientInfo.account!=null){
			if("13800000001,13800000002,13800000003,admin,13800000004,13800000005,13800000006,13800000007,13800000008"
					.toLowerCase().contains(Variable.clientInfo.account.toLowerCase().trim())){
			}else{
				// Records an event whose id is the account before the session resume is reported.
				MobclickAgent.onEvent(context, Variable.clientInfo.account, "onResume");
				MobclickAgent.onResume(context);
			}
		}else{
			MobclickAgent.onResume(context);
		}
	}
	/**
	 * For an account not on the list, two events are sent: one with the account as event id and
	 * eventId as its label, and the plain eventId count.
	 */
	public static void onEvent(Context context, String eventId){
		if(Variable.clientInfo.account!=null){
			if("13800000001,13800000002,13800000003,admin,13800000004,13800000005,13800000006,13800000007,13800000008"
					.toLowerCase().contains(Variable.clientInfo.account.toLowerCase().trim())){
			}else{
				MobclickAgent.onEvent(context, Variable.clientInfo.account, eventId);
				MobclickAgent.onEvent(context, eventId);
			}
		}else{
			MobclickAgent.onEvent(context, eventId);
		}
	}
	/**
	 * Here the label is recorded twice: once under eventId and once with the account as event id.
	 */
	public static void onEvent(Context context, String eventId, String label){
		if(Variable.clientInfo.account!=null){
			if("13800000001,13800000002,13800000003,admin,13800000004,13800000005,13800000006,13800000007,13800000008"
					.toLowerCase().contains(Variable.clientInfo.account.toLowerCase().trim())){
			}else{
				MobclickAgent.onEvent(context, eventId, label);
				MobclickAgent.onEvent(context, Variable.clientInfo.account, label);
			}
		}else{
			MobclickAgent.onEvent(context, eventId, label);
		}
	}
	/**
	 * The same params map is sent once under eventId and once with the account as event id.
	 */
	public static void onEvent(Context context, String eventId, Map<String, String> params){
		if(Variable.clientInfo.account!=null){
			if("13800000001,13800000002,13800000003,admin,13800000004,13800000005,13800000006,13800000007,13800000008"
					.toLowerCase().contains(Variable.clientInfo.account.toLowerCase().trim())){
			}else{
				MobclickAgent.onEvent(context, eventId, params);
				MobclickAgent.onEvent(context, Variable.clientInfo.account, params);
			}
		}else{
			MobclickAgent.onEvent(context, eventId, params);
		}
	}
}

/*
 * Chooses what the feedback main web view shows. The server reply is parsed into issues, and if
 * the first one's info text contains "http", that address is loaded with user type and area
 * appended; otherwise the web view is hidden. A failure on the primary server retries against the
 * backup.
 */
package cn.bravomex.ddch.activity;

import android.view.View;

import cn.bravomex.ddch.sql.model.IssueModel;

import java.util.List;

import app.config.AppConfig;
import app.config.AppUtils;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;

class MainUrlCallback extends HttpCallBack {
	final FeedbackMain main;
	private final String requestUrl;

	MainUrlCallback(FeedbackMain main, String requestUrl) {
		this.main = main;
		this.requestUrl = requestUrl;
	}

	@Override
	public void onFailure(int errorNo, String strMsg) {
		super.onFailure(errorNo, strMsg);
		// A failure on the backup URL does nothing, leaving the web view as it was.
		if (requestUrl.equals(AppConfig.SERVER_URL)) {
			main.loadIssues(AppConfig.SERVER_BACKUP_URL);
		}
	}

	@Override
	public void onSuccess(String t) {
		super.onSuccess(t);
		boolean needLoad = true;
		if (AppUtils.isValidText(t)) {
			try {
				List<IssueModel> issues = IssueModel.jsonToObject(t);
				if (issues != null && issues.size() > 0) {
					IssueModel issue = issues.get(0);
					if (issue != null) {
						if (issue.info.contains("http")) {
							// Example: info X, lastPosition 2 and areaCode 310 load X followed by
							// "?usertype=2&userarea=310".
							String typePostfix = "?usertype=" + AppConfig.lastPosition;
							String areaPostfix = "&userarea=" + AppConfig.areaCode;
							needLoad = false;
							main.webView.loadUrl(issue.info + typePostfix + areaPostfix);
						}
					}
				}
			} catch (JSONException e) {
				// A JSON error is only logged, and needLoad stays true, so the web view gets
				// hidden.
				e.printStackTrace();
			}
		}

		if (needLoad)
			main.webView.setVisibility(View.GONE);
	}
}

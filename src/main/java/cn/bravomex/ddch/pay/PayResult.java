/*
 * Holds the raw Alipay result string and, once parseResult runs, the value inside its
 * resultStatus={...} item. getResultStatus stays null until parseResult is called, and also when
 * no item matches.
 */
package cn.bravomex.ddch.pay;

/**
 * 支付宝返回结果:resultStatus={..};memo={..};result={..}
 */
public class PayResult {

	private final String rawResult;
	private String resultStatus;

	public PayResult(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parseResult() {
		if (rawResult == null) {
			return;
		}
		// Items are split on ';' and only the one shaped resultStatus={...} is used. For
		// "resultStatus={abc};memo={}" the status is abc; if several match, the last one wins.
		for (String item : rawResult.split(";")) {
			if (item.startsWith("resultStatus={") && item.endsWith("}")) {
				resultStatus = item.substring("resultStatus={".length(), item.length() - 1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}

/*
 * Parses the raw Alipay result string into status, result and memo. The constructor splits the
 * string on a looked-up separator and passes each piece that starts with one of three looked-up
 * keys to gatValue. A null or empty input leaves all three fields null, and toString then shows
 * them as "null".
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;

/**
 * 支付宝支付返回结果
 * 
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {

		if (!TextUtils.isEmpty(rawResult)) {
			String[] resultParams = rawResult.split(StringLookup.get(""));
			// A piece can match more than one check, and a later piece with the same key
			// overwrites the earlier value.
			for (String resultParam : resultParams) {
				if (resultParam.startsWith(StringLookup.get(""))) {
					resultStatus = gatValue(resultParam,
							StringLookup.get(""));
				}
				if (resultParam.startsWith(StringLookup.get(""))) {
					memo = gatValue(resultParam, StringLookup.get(""));
				}
				if (resultParam.startsWith(StringLookup.get(""))) {
					result = gatValue(resultParam, StringLookup.get(""));
				}
			}
		}
	}

	@Override
	public String toString() {
		return StringLookup.get("") + resultStatus + StringLookup.get("") + result + StringLookup.get("") + memo
				+ StringLookup.get("");
	}

	/**
	 * The value starts after the key plus a looked-up opener and runs up to the last occurrence of
	 * a looked-up closer in content. substring throws if the closer is missing or comes before the
	 * value's start.
	 */
	private String gatValue(String content, String key) {
		String prefix = key + StringLookup.get("");
		return content.substring(content.indexOf(prefix) + prefix.length(),
				content.lastIndexOf(StringLookup.get("")));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}

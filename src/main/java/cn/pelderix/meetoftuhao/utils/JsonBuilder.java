/*
 * Serialises request fields into compact JSON strings with org.json, taking every key from
 * StringLookup. Each builder fills a fresh JSONObject and returns its toString. If put throws a
 * JSONException, the trace is printed and the entries written before it are still returned. The
 * date-related methods and build forward to buildPayJson, buildIdJson or buildNameJson.
 */
package cn.pelderix.meetoftuhao.utils;

import cn.pelderix.meetoftuhao.StringLookup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON字符串构建类
 */
public class JsonBuilder {

	/**
	 * 构建用户信息JSON数据
	 */
	public static String buildInfoJson(String channel, long id, int type, String icon, String nickname, int age) {
		JSONObject json = new JSONObject();

		// isHidden is always written as 0; no parameter changes it.
		int isHidden = 0;
		try {
			json.put(StringLookup.get(""), channel);
			json.put(StringLookup.get(""), id);
			json.put(StringLookup.get(""), type);
			// JSONObject.put with a null value removes the name, so a null icon or nickname leaves
			// that key out instead of writing JSON null.
			json.put(StringLookup.get(""), icon);
			json.put(StringLookup.get(""), nickname);
			json.put(StringLookup.get(""), age);
			json.put(StringLookup.get(""), isHidden);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}
	
	/**
	 * 构建支付相关的JSON数据,gold为0时不写入
	 */
	public static String buildPayJson(String channel, long payType, long gold, long payMoney, String desc) {
		JSONObject json = new JSONObject();

		try {
			json.put(StringLookup.get(""), channel);
			json.put(StringLookup.get(""), payType);
			// A zero gold omits the key entirely, so the receiver sees no field rather than a 0.
			if (gold != 0) {
				json.put(StringLookup.get(""), gold);
			}
			json.put(StringLookup.get(""), payMoney);
			json.put(StringLookup.get(""), StringLookup.get(""));
			json.put(StringLookup.get(""), StringLookup.get(""));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}
	
	/**
	 * 构建request的json string
	 */
	public static String buildIdJson(String channel, long id1, long id2) {
		JSONObject json = new JSONObject();

		try {
			json.put(StringLookup.get(""), channel);
			// Both ids are written as JSON numbers under separate keys, in the order given.
			json.put(StringLookup.get(""), id1);
			json.put(StringLookup.get(""), id2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}
	
	/**
	 * 构建request的json string
	 */
	public static String buildNameJson(String name) {
		JSONObject json = new JSONObject();

		try {
			// A null name leaves the object empty, giving "{}".
			json.put(StringLookup.get(""), name);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}
	
	/**
	 * 构建request的json string
	 */
	public static String buildTokenJson(String token) {
		JSONObject json = new JSONObject();

		try {
			// A null token likewise yields "{}".
			json.put(StringLookup.get(""), token);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}
	
	/**
	 * 构建订单的json string
	 */
	public static String buildOrderJson(int channel, long objectId, String title, int count, int pricePerCount, String contactName, String contactPhone, long orderValue, String contactPlace, int flag, int type, String contactInfo, String code, int discountJar) {
		JSONObject json = new JSONObject();

		try {
			// channel is an int here, so it is written as a JSON number, while the other builders
			// write their String channel as text.
			json.put(StringLookup.get(""), channel);
			json.put(StringLookup.get(""), objectId);
			json.put(StringLookup.get(""), title);
			json.put(StringLookup.get(""), count);
			json.put(StringLookup.get(""), pricePerCount);
			json.put(StringLookup.get(""), contactName);
			json.put(StringLookup.get(""), contactPhone);
			// orderValue is passed in by the caller, not computed from count and pricePerCount.
			json.put(StringLookup.get(""), orderValue);
			json.put(StringLookup.get(""), contactPlace);
			json.put(StringLookup.get(""), flag);
			json.put(StringLookup.get(""), type);
			json.put(StringLookup.get(""), contactInfo);
			json.put(StringLookup.get(""), code);
			// A JSONException part way through still returns the entries written before it.
			json.put(StringLookup.get(""), discountJar);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	public static String buildDateMessage(String channel, long payType, long gold, long payMoney, String desc) {
		// Gives the same output as buildPayJson for the same arguments, including leaving out a
		// zero gold.
		return buildPayJson(channel, payType, gold, payMoney, desc);
	}

	public static String buildDateReplyJson(String channel, long payType, long gold, long payMoney, String desc) {
		// Also identical to buildPayJson.
		return buildPayJson(channel, payType, gold, payMoney, desc);
	}

	public static String buildDateAgreeJson(String channel, long id1, long id2) {
		// Identical to buildIdJson.
		return buildIdJson(channel, id1, id2);
	}

	public static String build(String name) {
		// Identical to buildNameJson.
		return buildNameJson(name);
	}
}

/*
 * Keeps per-conversation state for private chats and reacts to incoming RongIM messages by reading
 * the JSON carried in their extra field. onMessageReceived gets that extra through extractExtra,
 * then either dispatchExtra caches a parsed MessageExtra under a type-specific key and records
 * that key in Prefs, or applyUserInfo updates MyApplication.currentUser. Each conversation's state
 * is a ConcurrentHashMap read through cacheMap and written back with CacheManager.put, so the
 * save, init and mark methods all read the map, change it, then put it back. handleJsonMessage
 * turns a tapped message's JSON into a screen to open, and the send methods wrap RongIM sends and
 * post to a Handler on success.
 */
package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.InterestListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.VipH5DateListActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.user.activity.GiftActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MyFollowsActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PersonalDetailsEditorActivity;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.tip.ChatTipManager;

import frame.analytics.EventReporter;
import frame.util.CacheManager;
import frame.util.Logger;
import frame.util.Prefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageHelper {

	/**
	 * Read side of the per-conversation state: every get here builds its key from a looked-up
	 * prefix, MyApplication.getCurrentUserId() and targetId, while every write goes through the
	 * static CacheManager.put.
	 */
	private static CacheManager<ConcurrentHashMap<String, Object>> cacheMap = new CacheManager<ConcurrentHashMap<String, Object>>();


	/**
	 * Reads a string from Prefs and the conversation's cached map; only when the map holds Boolean
	 * true under a looked-up key is that flag set to false, and the Prefs string goes to
	 * ChatTipManager if the chat screen is in front. Being synchronized static, it shares the
	 * class lock with onMessageReceived and dispatchExtra.
	 */
	public synchronized static void markConversationRead(String targetId) {
		String intent = Prefs.readString(StringLookup.decode("") + MyApplication.getCurrentUserId().longValue()
				+ targetId);
		ConcurrentHashMap<String, Object> cache = cacheMap.get(StringLookup.decode("") + MyApplication.getCurrentUserId().longValue() + targetId);
		Boolean isActive = cache == null ? null : (Boolean) cache.get(StringLookup.decode(""));
		// The null check must come first, because comparing with true unboxes isActive and a
		// missing entry would otherwise throw NullPointerException.
		if (isActive != null && isActive == true) {
			setStateFlag(targetId, false);
			// The tip is refreshed only when the top activity's name equals ChatFragmentActivity's
			// canonical name; on any other screen the flag is still cleared.
			String activity = AppUtils2.getTopActivityName(MyApplication.getApp());
			if (TextUtils.equals(activity, ChatFragmentActivity.class.getCanonicalName())) {
				ChatTipManager.getInstance().updateTip(intent);
			}
		}
	}


	/**
	 * Marks the sender's conversation read before anything else, so this happens even when the
	 * message has no usable extra. An empty extra is only logged, and an extra that
	 * AppUtils2.isValidJson rejects is dropped without a log.
	 */
	public synchronized static void onMessageReceived(Message message) {
		markConversationRead(message.getSenderUserId());
		String contentExtra = extractExtra(message);
		if (TextUtils.isEmpty(contentExtra)) {
			Logger.log(StringLookup.decode(""), StringLookup.decode(""));
		}else if(AppUtils2.isValidJson(contentExtra)){

			JSONObject json = null;
			try {
				json = new JSONObject(contentExtra);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// isNull is true for both an absent key and a JSON null, so either passes the outer
			// test; after that only one of dispatchExtra or applyUserInfo can run, with
			// dispatchExtra taking priority.
			if (json.isNull(StringLookup.decode(""))) {
				if (!json.isNull(StringLookup.decode(""))) {
					Logger.log(StringLookup.decode("") + message.getSenderUserId()
							+ StringLookup.decode(""), json.toString());
					dispatchExtra(json, message.getSenderUserId());
				} else if (!json.isNull(StringLookup.decode(""))) {
					applyUserInfo(json);
				}
			}
		}
	}

	/**
	 * Picks a cache-key prefix by the parsed type and runs that type's side effects, then stores
	 * the MessageExtra under prefix, register time and targetId. Two branches seed the counter
	 * with initCounter and report a confirmed status when the status is 2.
	 */
	private synchronized static void dispatchExtra(JSONObject rc, String targetId) {
		MessageExtra extra = ResponseParser.parseMessageExtra(rc);
		String messageType = extra.getType();

		// Despite its name this holds the cache-key prefix string, not an Android Intent.
		String intent = "";
		if(TextUtils.equals(messageType,StringLookup.decode(""))){
			intent = StringLookup.decode("");
			// initCounter keeps any existing value, so the counter is set to 0 only on the first
			// such message for this conversation.
			initCounter(targetId, 0);
			if(extra.getStatus() == 2){
				EventReporter.trackConfirmedStatus();
			};

			EventTracker.trackDateSetup();
		}else if(TextUtils.equals(messageType,StringLookup.decode(""))){
			intent = StringLookup.decode("");
			onConversationOpened(targetId);
		}else if(TextUtils.equals(messageType,StringLookup.decode(""))){
			intent = StringLookup.decode("");
			Logger.log(StringLookup.decode(""), StringLookup.decode(""));
		}else if(TextUtils.equals(messageType,StringLookup.decode(""))){
			intent = StringLookup.decode("");
		}else if(TextUtils.equals(messageType,StringLookup.decode("")) ){
			intent = StringLookup.decode("");
			// The state is saved before onConversationOpened reads the map, so that call sees the
			// map this line just wrote.
			saveStateFlags(targetId,null,true,false,null);
			onConversationOpened(targetId);
		}else if(TextUtils.equals(messageType,StringLookup.decode(""))){
			intent = StringLookup.decode("");
		}else if(TextUtils.equals(messageType,StringLookup.decode(""))){
			intent = StringLookup.decode("");
			initCounter(targetId, 0);
			if (extra.getStatus() == 2) {
				EventReporter.trackConfirmedStatus();
			}
		}
		else if(TextUtils.equals(messageType,StringLookup.decode(""))){
			intent = StringLookup.decode("");
		}
		else if(TextUtils.equals(messageType,StringLookup.decode(""))){
			intent = StringLookup.decode("");

		}
		else if(TextUtils.equals(messageType,StringLookup.decode(""))){
			intent = StringLookup.decode("");
		}else{
			// Unknown types leave here, so nothing is cached, written to Prefs or shown as a tip,
			// and refreshUserIfNeeded is not called.
			return;
		}
		// The key is a plain concatenation with no separator; for example prefix "P", register
		// time 1001 and targetId "42" give "P100142".
		String key = intent + MyApplication.currentUser.getRegisterTime().longValue() + targetId;
		CacheManager.put(key, extra);
		Logger.log(StringLookup.decode(""),""+ AppUtils2.getTopActivityName(MyApplication.getApp()));
		// Prefs keeps the cache key itself under a name built from the same register time and
		// targetId, which lets a later lookup go from the conversation to the stored MessageExtra.
		Prefs.saveString(StringLookup.decode("") + MyApplication.currentUser.getRegisterTime().longValue() + targetId,
				key);
		Logger.log(StringLookup.decode("") + targetId + StringLookup.decode(""), key);
		String activity = AppUtils2.getTopActivityName(MyApplication.getApp());
		if (TextUtils.equals(activity, ChatFragmentActivity.class.getCanonicalName())) {
			ChatTipManager.getInstance().updateTip(key);
		}

		// Runs last, after the extra is cached and the tip updated.
		refreshUserIfNeeded(extra, messageType);

	}

	/**
	 * Reports a charge setup only for users that MyApplication.isVipUser() rejects, and only for
	 * two message types; every other type, and a null extra, reports nothing.
	 */
	private static void refreshUserIfNeeded(MessageExtra extra, String messageType) {
		if (extra == null) {
			return;
		}

		if (TextUtils.equals(messageType, StringLookup.decode(""))) {
			if (extra.getExtraId() == null && !MyApplication.isVipUser()) {
				EventTracker.trackChargeSetup();
			}
		} else if (TextUtils.equals(messageType, StringLookup.decode(""))) {
			String countNumPhone = StringLookup.decode("");
			// Both count and index must be non-null, yet only the index is used; for example index
			// 2 gives "2", while a missing count leaves the looked-up default and suppresses the
			// report.
			if (extra.getCount() != null && extra.getIndex() != null) {
				countNumPhone = "" + extra.getIndex().intValue();
			}

			if (!MyApplication.isVipUser()
					&& !TextUtils.equals(countNumPhone, StringLookup.decode(""))) {
				EventTracker.trackChargeSetup();
			}
		}

	}

	/**
	 * Handles two act values: one sets income to 1 and copies the province string from the JSON;
	 * the other updates balance and credit. Any other act changes nothing and saves nothing.
	 */
	private static void applyUserInfo(JSONObject rc) {
		String act = rc.optString(StringLookup.decode(""));
		if (TextUtils.equals(act, StringLookup.decode(""))) {
			String province = rc.optString(StringLookup.decode(""));
			MyApplication.currentUser.setIncome(1);
			MyApplication.currentUser.setProvince(province);
			MyApplication.saveUserData();
		} else if (TextUtils.equals(act, StringLookup.decode(""))) {
			// optDouble returns a primitive that is boxed here; besides NaN, a value of exactly 0
			// is also skipped, so this path never sets balance or credit to 0.
			Double balance = rc.optDouble(StringLookup.decode(""));
			Double credit = rc.optDouble(StringLookup.decode(""));
			// optDouble yields NaN for missing or non-numeric values
			if (!balance.equals(Double.NaN) && balance != 0) {
				MyApplication.currentUser.setBalance(balance);
			}

			if (!credit.equals(Double.NaN) && credit != 0) {
				MyApplication.currentUser.setCredit(credit);
			}

			// The user data is saved even when neither value changed.
			MyApplication.saveUserData();
		}
	}

	/**
	 * 将非空的值合并到该会话的缓存状态中
	 * 
	 * @param targetId
	 * @param content
	 * @param extra
	 * @param isCanIgnore
	 * @param pic
	 * @param voice
	 * @param isActive
	 * @param isTheHeart
	 * @param fx
	 */
	public static void saveFullState(String targetId, String content, String extra,
			Boolean isCanIgnore, String pic, String voice, Boolean isActive,
			Boolean isTheHeart,String fx) {
		// Starts from the stored map or a fresh one; null or empty arguments never overwrite or
		// remove an entry, so callers pass null for anything they mean to keep. For example,
		// passing only content "hi" changes just that entry.
		ConcurrentHashMap<String, Object> cache = cacheMap.get(StringLookup.decode("") + MyApplication.getCurrentUserId().longValue() + targetId);
		if (cache == null) {
			cache = new ConcurrentHashMap<String, Object>();
		}

		if (!TextUtils.isEmpty(content)) {
			cache.put(StringLookup.decode(""), content);
		}

		if (!TextUtils.isEmpty(extra)) {
			cache.put(StringLookup.decode(""), extra);
		}
		if (isCanIgnore != null) {
			cache.put(StringLookup.decode(""), isCanIgnore);
		}
		if (!TextUtils.isEmpty(pic)) {
			cache.put(StringLookup.decode(""), pic);
		}
		if (!TextUtils.isEmpty(voice)) {
			cache.put(StringLookup.decode(""), voice);
		}

		if (isActive != null) {
			cache.put(StringLookup.decode(""), isActive);
		}

		if (isTheHeart != null) {
			cache.put(StringLookup.decode(""), isTheHeart);
		}

		if(!TextUtils.isEmpty(fx)){
			cache.put(StringLookup.decode(""), fx);
		}

		// Without this put a freshly created map would never be stored.
		CacheManager.put(StringLookup.decode("") + MyApplication.getCurrentUserId().longValue() + targetId, cache);
	}


	/**
	 * Forwards to saveFullState with the extra argument in the content position and null for
	 * extra, isCanIgnore, pic and voice, so only those slots given here can change.
	 */
	public static void saveStateFlags(String targetId, String extra, Boolean isActive,
			Boolean isTheHeart,String fx) {
		saveFullState(targetId, extra, null, null, null, null, isActive, isTheHeart,fx);
	}


	/**
	 * Same read, change, put pattern as saveFullState, limited to extra, isCanIgnore and content;
	 * empty strings and a null flag are skipped.
	 */
	public static void saveStateWithText(String targetId, String content, String extra,
			Boolean isCanIgnore) {
		ConcurrentHashMap<String, Object> cache = cacheMap.get(StringLookup.decode("") + MyApplication.getCurrentUserId().longValue() + targetId);
		if (cache == null) {
			cache = new ConcurrentHashMap<String, Object>();
		}

		if (!TextUtils.isEmpty(extra)) {
			cache.put(StringLookup.decode(""), extra);
		}
		if (isCanIgnore != null) {
			cache.put(StringLookup.decode(""), isCanIgnore);
		}
		if (!TextUtils.isEmpty(content)) {
			cache.put(StringLookup.decode(""), content);
		}
		CacheManager.put(StringLookup.decode("") + MyApplication.getCurrentUserId().longValue() + targetId, cache);
	}


	/**
	 * A null isActive changes no entry, but a conversation with no map still gets an empty one
	 * stored.
	 */
	public static void setStateFlag(String targetId, Boolean isActive) {
		ConcurrentHashMap<String, Object> cache = cacheMap.get(StringLookup.decode("") + MyApplication.getCurrentUserId().longValue() + targetId);
		if (cache == null) {
			cache = new ConcurrentHashMap<String, Object>();
		}

		if (isActive != null) {
			cache.put(StringLookup.decode(""), isActive);
		}

		CacheManager.put(StringLookup.decode("") + MyApplication.getCurrentUserId().longValue() + targetId, cache);
	}


	/**
	 * act picks one of two modes: the first stores the message together with pendingCount, or
	 * removes both when message is null; the second stores or removes only the message. Any other
	 * act just writes the map back unchanged.
	 */
	public static void setPendingMessage(String targetId, Message message, String act,
			Integer pendingCount) {
		ConcurrentHashMap<String, Object> cache = cacheMap.get(StringLookup.decode("") + MyApplication.getCurrentUserId().longValue() + targetId);
		if (cache == null) {
			cache = new ConcurrentHashMap<String, Object>();
		}

		if (TextUtils.equals(act, StringLookup.decode(""))) {
			if (message != null) {
				cache.put(StringLookup.decode(""), message);
				// ConcurrentHashMap rejects null values, so pendingCount must be non-null whenever
				// message is.
				cache.put(StringLookup.decode(""), pendingCount);
			} else {
				cache.remove(StringLookup.decode(""));
				cache.remove(StringLookup.decode(""));
			}
		} else if (TextUtils.equals(act, StringLookup.decode(""))) {
			if (message != null) {
				cache.put(StringLookup.decode(""), message);
			} else {
				cache.remove(StringLookup.decode(""));
			}
		}

		CacheManager.put(StringLookup.decode("") + MyApplication.getCurrentUserId().longValue() + targetId, cache);
	}

	/**
	 * 初始化计数（已有值时不覆盖）
	 * 
	 * @param targetId
	 * @param count
	 */
	public static void initCounter(String targetId, Integer count) {
		ConcurrentHashMap<String, Object> cache = cacheMap.get(StringLookup.decode("") + MyApplication.getCurrentUserId().longValue() + targetId);
		if (cache == null) {
			cache = new ConcurrentHashMap<String, Object>();
		}

		// Only an absent entry is seeded: with an existing value of 1, initCounter(id, 0) leaves
		// 1. count must be non-null, since ConcurrentHashMap rejects null values.
		if (cache.get(StringLookup.decode("")) == null) {
			cache.put(StringLookup.decode(""), count);
		}

		CacheManager.put(StringLookup.decode("") + MyApplication.getCurrentUserId().longValue() + targetId, cache);
	}


	/**
	 * Reports an open at most once per conversation: when the opened flag is not true and a
	 * counter exists, a counter of 0 or 1 picks the event, any other value reports nothing, and
	 * the flag is then set. Without a map or a counter no flag is set, so a later call can still
	 * report.
	 */
	public static void onConversationOpened(String targetId) {
		ConcurrentHashMap<String, Object> cache = cacheMap.get(StringLookup.decode("") + MyApplication.getCurrentUserId().longValue() + targetId);
		if (cache != null) {
			Boolean isOpened = (Boolean) cache.get(StringLookup.decode(""));
			if (isOpened == null || !isOpened) {
				Integer counter = (Integer) cache.get(StringLookup.decode(""));
				if (counter != null) {
					if (counter == 0) {
						EventReporter.trackFirstCounterOpened();
					} else if (counter == 1) {
						EventReporter.trackSecondCounterOpened();
					}
					cache.put(StringLookup.decode(""), true);
					CacheManager.put(
							StringLookup.decode("") + MyApplication.getCurrentUserId().longValue() + targetId, cache);
				}
			}
		}
	}


	/**
	 * Reports once and then sets the flag, so later calls do nothing; a conversation without a map
	 * is neither reported nor given one.
	 */
	public static void markNotified(String targetId) {
		ConcurrentHashMap<String, Object> cache = cacheMap.get(StringLookup.decode("") + MyApplication.getCurrentUserId().longValue() + targetId);
		if (cache != null) {
			Boolean isNotified = (Boolean) cache.get(StringLookup.decode(""));
			if (isNotified == null || !isNotified) {
				EventReporter.trackNotified();
				cache.put(StringLookup.decode(""), true);
				CacheManager.put(StringLookup.decode("") + MyApplication.getCurrentUserId().longValue() + targetId, cache);
			}
		}
	}


	/**
	 * Both branches return the looked-up map, so a missing conversation yields null and callers
	 * must check for it.
	 */
	public static ConcurrentHashMap<String, Object> getState(String targetId) {
		ConcurrentHashMap<String, Object> cache = cacheMap.get(StringLookup.decode("") + MyApplication.getCurrentUserId().longValue() + targetId);
		if (cache == null) {
			return null;
		} else {
			return cache;
		}
	}


	/**
	 * Replaces the whole map for the conversation instead of merging into it.
	 */
	public static void saveStateMap(String targetId, ConcurrentHashMap<String, Object> state) {
		CacheManager.put(StringLookup.decode("") + MyApplication.getCurrentUserId().longValue() + targetId, state);
	}


	/**
	 * Returns true only when a router handled the JSON. Empty input, a parse failure, neither key
	 * present, or any exception thrown while routing (such as NumberFormatException from
	 * Long.parseLong) all leave false.
	 */
	public static boolean handleJsonMessage(Context ctx, String intent, Message msg) {
		boolean canIgnore = false;
		if (!TextUtils.isEmpty(intent)) {
			try {
				JSONObject json = new JSONObject(intent);
				if (json != null) {
					if (!json.isNull(StringLookup.decode(""))) {
						canIgnore = routeAction(ctx, json);
					} else if (!json.isNull(StringLookup.decode(""))) {
						canIgnore = routeContentMessage(ctx, json, msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return canIgnore;
	}


	/**
	 * Returns false only when rc is null or the action key is missing; every action value after
	 * that returns true, including the branches that open nothing and the unknown case that shows
	 * a toast.
	 */
	private static boolean routeAction(Context ctx, JSONObject rc) {
		boolean canIgnore = true;
		if (rc == null || rc.isNull(StringLookup.decode(""))) {
			canIgnore = false;
			return canIgnore;
		}

		Intent intent = new Intent();
		String action = rc.optString(StringLookup.decode(""));
		// optLong yields 0 when the key is missing or not numeric, and this one value serves as
		// the id for several branches below.
		long checkTuhao = rc.optLong(StringLookup.decode(""));
		if (TextUtils.equals(action, StringLookup.decode(""))) {
			// nothing to open for this action
		} else if (TextUtils.equals(action, StringLookup.decode(""))) {
			// The id goes to Prefs before the screen starts; the Intent itself carries no extras
			// here.
			Prefs.saveLong(StringLookup.decode(""), MyApplication.getCurrentUserId().longValue());
			intent.setClass(ctx, GiftActivity.class);
			ctx.startActivity(intent);
		} else if (TextUtils.equals(action, StringLookup.decode(""))) {
			Prefs.saveLong(StringLookup.decode(""), checkTuhao);
			Prefs.saveString(StringLookup.decode(""), "");
			intent.setClass(ctx, DetailTestActivitiy.class);
			ctx.startActivity(intent);
		} else if (TextUtils.equals(action, StringLookup.decode(""))) {
			// nothing to open for this action
		} else if (TextUtils.equals(action, StringLookup.decode(""))) {
			intent.setClass(ctx, DynamicDetailActivity.class);
			// The Vector holds a single Dynamic with only its id set, and is passed through the
			// Serializable putExtra overload together with position 0.
			Vector<Dynamic> dListAloneDynamic = new Vector<Dynamic>();
			Dynamic dynamic = new Dynamic();
			dynamic.setDynamicId(checkTuhao);
			dListAloneDynamic.add(dynamic);
			intent.putExtra(StringLookup.decode(""), dListAloneDynamic);
			intent.putExtra(StringLookup.decode(""), 0);
			ctx.startActivity(intent);
		} else if (TextUtils.equals(action, StringLookup.decode(""))) {
			Prefs.saveLong(StringLookup.decode(""), checkTuhao);
			intent.setClass(ctx, ReplyListActivity.class);
			ctx.startActivity(intent);
		} else if (TextUtils.equals(action, StringLookup.decode(""))) {
			Logger.log(StringLookup.decode(""), StringLookup.decode(""));
			intent.setClass(ctx, MyFollowsActivity.class);
			intent.putExtra(StringLookup.decode(""), true);
			ctx.startActivity(intent);
		} else if (TextUtils.equals(action, StringLookup.decode(""))) {
			intent.setClass(ctx, MeHomeActivity.class);
			ctx.startActivity(intent);
		} else if (TextUtils.equals(action, StringLookup.decode(""))) {
			// Both ids are compared as decimal strings; a match opens the user's own home without
			// touching Prefs, otherwise the id is stored and the other user's home opens.
			if (TextUtils.equals("" + checkTuhao, "" + MyApplication.getCurrentUserId().longValue())) {
				intent.setClass(ctx, MeHomeActivity.class);
			} else {
				Prefs.saveLong(StringLookup.decode(""), checkTuhao);
				intent.setClass(ctx, OthersHomeActivity.class);
			}
			ctx.startActivity(intent);
		} else if (TextUtils.equals(action, StringLookup.decode(""))) {

		} else if (TextUtils.equals(action, StringLookup.decode(""))) {

		} else if (TextUtils.equals(action, StringLookup.decode(""))) {
			Prefs.saveLong(StringLookup.decode(""), checkTuhao);
			Prefs.saveString(StringLookup.decode(""), "");
			intent.setClass(ctx, DetailTestActivitiy.class);
			ctx.startActivity(intent);
		} else if (TextUtils.equals(action, StringLookup.decode(""))) {
			// The tab index is reset to 0 before the list screen starts.
			MyApplication.appConfig.setTabIndex(0);
			intent.setClass(ctx, ReplyDateListActivity.class);
			ctx.startActivity(intent);
		} else if (TextUtils.equals(action, StringLookup.decode(""))) {
			MyApplication.appConfig.setTabIndex(0);
			intent.setClass(ctx, CreateDateListActivity.class);
			ctx.startActivity(intent);
		} else if (TextUtils.equals(action, StringLookup.decode(""))) {
			// 0 is what optLong returns for a missing id, so nothing opens, yet the method still
			// returns true.
			if (checkTuhao != 0) {
				Prefs.saveString(StringLookup.decode(""), "" + checkTuhao);
				intent.setClass(ctx, InterestListActivity.class);
				ctx.startActivity(intent);
			}
		} else if (TextUtils.equals(action, StringLookup.decode(""))) {
			intent.setClass(ctx, PersonalDetailsEditorActivity.class);
			ctx.startActivity(intent);
		} else if (TextUtils.equals(action, StringLookup.decode(""))) {
			intent.setClass(ctx, VipH5DateListActivity.class);
			ctx.startActivity(intent);
		} else {
			// An unrecognised action shows a toast and still counts as handled.
			Toast.makeText(ctx, StringLookup.decode(""), Toast.LENGTH_LONG).show();
		}
		return canIgnore;
	}

	/**
	 * canIgnore only turns false when the content key is missing, so once it is present every path
	 * returns true, including branches whose own checks fail and fall through.
	 */
	private static boolean routeContentMessage(Context ctx, JSONObject rc, Message msg) {

		boolean canIgnore = true;
		if (rc == null || rc.isNull(StringLookup.decode(""))) {
			canIgnore = false;
			return canIgnore;
		}

		String content = rc.optString(StringLookup.decode(""));

		if(TextUtils.equals(content, StringLookup.decode(""))){
			String tid = rc.optString(StringLookup.decode(""));
			if (!TextUtils.isEmpty(tid)) {
				// Long.parseLong throws NumberFormatException for a non-numeric tid;
				// handleJsonMessage catches it and returns false.
				Prefs.saveLong(StringLookup.decode(""), Long.parseLong(tid));
				Intent intent = new Intent(ctx, DetailTestActivitiy.class);
				ctx.startActivity(intent);
				return true;
			}
		} else if (TextUtils.equals(content, StringLookup.decode(""))) {
			String tid = rc.optString(StringLookup.decode(""));
			String fx = rc.optString(StringLookup.decode(""));
			// No emptiness check here, so a missing tid ("" from optString) throws
			// NumberFormatException and ends with handleJsonMessage returning false.
			Prefs.saveLong(StringLookup.decode(""), Long.parseLong(tid));
			Prefs.saveString(StringLookup.decode(""), "");
			Intent intent = new Intent(ctx, DetailTestActivitiy.class);
			ctx.startActivity(intent);
			return true;
		} else if (TextUtils.equals(content, StringLookup.decode(""))) {
			String tid = rc.optString(StringLookup.decode(""));
			String fx = rc.optString(StringLookup.decode(""));
			// The reply list opens only when tid is set and fx differs from the current user's id
			// written as a decimal string.
			if (!TextUtils.isEmpty(tid) && !TextUtils.equals(fx, "" + MyApplication.getCurrentUserId().longValue())) {
				Prefs.saveLong(StringLookup.decode(""), Long.parseLong(tid));
				Intent intent = new Intent(ctx, ReplyListActivity.class);
				ctx.startActivity(intent);
				return true;
			}
		} else if (TextUtils.equals(content, StringLookup.decode(""))) {
			String tid = rc.optString(StringLookup.decode(""));
			if (!TextUtils.isEmpty(tid)) {
				Intent intent = new Intent(ctx, DateThemeDetailActivity.class);
				intent.putExtra(StringLookup.decode(""), tid);
				ctx.startActivity(intent);
			}
			return true;
		} else if (TextUtils.equals(content, StringLookup.decode(""))) {
			String tid = rc.optString(StringLookup.decode(""));
			msg.getSenderUserId();
			Prefs.saveLong(StringLookup.decode(""), Long.parseLong(tid));
			Prefs.saveString(StringLookup.decode(""), "");
			Intent intent = new Intent(ctx, DetailTestActivitiy.class);
			ctx.startActivity(intent);
			return true;
		} else if (TextUtils.equals(content, StringLookup.decode(""))) {
			String tid = rc.optString(StringLookup.decode(""));
			if (!TextUtils.isEmpty(tid)) {
				Prefs.saveLong(StringLookup.decode(""), Long.parseLong(tid));
				Prefs.saveString(StringLookup.decode(""), "");
				Intent intent = new Intent(ctx, DetailTestActivitiy.class);
				ctx.startActivity(intent);
				return true;
			}
		} else if (TextUtils.equals(content, StringLookup.decode(""))) {
			// optDouble renders as a double string, so 12 becomes "12.0" and a missing value
			// becomes "NaN"; optString gives "" for a missing account id.
			PayTag tag = new PayTag();
			tag.setPrice(rc.optLong(StringLookup.decode("")));
			tag.setType(rc.optInt(StringLookup.decode("")));
			tag.setDateId("" + rc.optDouble(StringLookup.decode("")));
			tag.setAccid("" + rc.optString(StringLookup.decode("")));
			tag.setTargetId(StringLookup.decode(""));
			EventTracker.trackLike();

			Intent intent = new Intent(ctx, PayActivity1.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(StringLookup.decode(""), tag);
			intent.putExtras(bundle);
			ctx.startActivity(intent);
			return true;
		} else if (TextUtils.equals(content, StringLookup.decode(""))) {
			// Only a RichContentMessage carries a URL; any other content falls through and still
			// returns true.
			if (msg.getContent() instanceof RichContentMessage) {
				Intent intent = new Intent();
				intent.setAction(StringLookup.decode(""));
				intent.setData(Uri.parse(((RichContentMessage) msg.getContent()).getUrl()));
				ctx.startActivity(intent);
				return true;
			}
		} else if (TextUtils.equals(content, StringLookup.decode(""))
				&& msg.getContent() instanceof RichContentMessage) {
			Intent intent = new Intent(ctx, EmbedHtmlActivity.class);
			intent.putExtra(StringLookup.decode(""), ((RichContentMessage) msg.getContent()).getUrl());
			intent.putExtra(StringLookup.decode(""), rc.optString(StringLookup.decode("")));
			ctx.startActivity(intent);
		}

		return canIgnore;
	}


	/**
	 * Asks RongIM for up to two latest private messages with the pending message's target and
	 * inspects them in the callback; errors are ignored and nothing is returned to the caller.
	 */
	public static void checkLatestMessages(Message pendingMessage) {
		Logger.log(StringLookup.decode(""), StringLookup.decode("")
				+ pendingMessage.getTargetId());
		RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE,
				pendingMessage.getTargetId(), 2,new RongIMClient.ResultCallback() {
					@Override
					public void onSuccess(Object msgs) {
						// The result arrives as Object and is cast to List<Message>; any other
						// type would throw ClassCastException.
						handleLatestMessages((List<Message>) msgs);
					}

					@Override
					public void onError(RongIMClient.ErrorCode e) {
					}

					public void handleLatestMessages(List<Message> msgs) {

						Logger.log(StringLookup.decode(""), StringLookup.decode(""));
						if (msgs != null && msgs.size() > 0) {
							// 首先判断最近的信息是啥
							Message latest = msgs.get(0);
							String latestExtra = ChatMessageHelper.extractExtra(latest);
							if (msgs.size() > 1) {
								String exT = ChatMessageHelper.extractExtra(msgs.get(1));
								// The gift event fires only when the earlier message has no extra
								// and the newest was not sent by the current user, compared
								// through register time as a decimal string.
								if (TextUtils.isEmpty(exT)
										&& !TextUtils.equals(msgs.get(0).getSenderUserId(),
												"" + MyApplication.currentUser.getRegisterTime().longValue())) {
									EventTracker.trackGift();
									Logger.log(StringLookup.decode(""), StringLookup.decode(""));
								}
							}


							// A null result means the newest extra was empty or not valid JSON, so
							// nothing further is reported.
							if (ChatMessageHelper.parseJson(latestExtra) == null) {
								return;
							} else {
								JSONObject tuhao = ChatMessageHelper.parseJson(latestExtra);
								if (tuhao != null) {
									if (TextUtils.equals(tuhao.optString(StringLookup.decode("")),
											StringLookup.decode(""))) {
										if (tuhao.isNull(StringLookup.decode(""))) {
											if (!TextUtils.equals(msgs.get(0).getSenderUserId(),
													"" + MyApplication.currentUser.getRegisterTime().longValue())) {
												EventTracker.trackCoupon();
												Logger.log(StringLookup.decode(""), StringLookup.decode(""));
											}
										}
									}

									// This check is independent of the one above, so both the
									// coupon and ranking events can fire for the same message.
									if (TextUtils.equals(tuhao.optString(StringLookup.decode("")),
											StringLookup.decode(""))) {
										if (!TextUtils.equals(
												msgs.get(0).getSenderUserId(),
												"" + MyApplication.currentUser.getRegisterTime().longValue())) {
											EventTracker.trackRanking();
											Logger.log(StringLookup.decode(""), StringLookup.decode(""));
										}
									}
								}
							}
						} else {
							Logger.log(StringLookup.decode(""), StringLookup.decode(""));
						}
					}
				});
	}


	/**
	 * Returns null for null, empty or malformed input; JSONException is caught and printed, never
	 * thrown.
	 */
	protected static JSONObject parseJson(String extra) {
		JSONObject json = null;
		if (!TextUtils.isEmpty(extra)) {
			try {
				json = new JSONObject(extra);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}


	/**
	 * Returns the extra of text, image, voice or rich-content messages and null for any other
	 * content type; message must be non-null, and text content is also logged.
	 */
	public static String extractExtra(Message message) {
		MessageContent msgContent = message.getContent();
		String extra = null;
		if (msgContent instanceof TextMessage) {
			TextMessage textMsg = (TextMessage) msgContent;
			extra = textMsg.getExtra();
			Logger.log(StringLookup.decode(""),StringLookup.decode("") + textMsg.getContent());
			Logger.log(StringLookup.decode("") + message.getSenderUserId(),
					StringLookup.decode("") + textMsg.getContent() + StringLookup.decode("") + extra);
		} else if (msgContent instanceof ImageMessage) {
			ImageMessage imgMsg = (ImageMessage) msgContent;
			extra = imgMsg.getExtra();
			Logger.log(StringLookup.decode(""),StringLookup.decode(""));
		} else if (msgContent instanceof VoiceMessage) {
			VoiceMessage voiceMsg = (VoiceMessage) msgContent;
			extra = voiceMsg.getExtra();
		} else if (msgContent instanceof RichContentMessage) {
			RichContentMessage richMess = (RichContentMessage) msgContent;
			extra = richMess.getExtra();
			Logger.log(StringLookup.decode(""),StringLookup.decode(""));
		}
		return extra;
	}
	/**
	 * Does nothing when tuhao is null or RongIM is not CONNECTED. The recipient id is tuhao's
	 * register time, and with sysMsg the private chat is opened before sending; success posts
	 * msgKey to the handler, failure is only logged.
	 */
	public static void sendRichContentMessage(final Context context, String title, String content, String imageUrl,
			final User tuhao, String extra, boolean sysMsg, final Handler handler, final int msgKey)
	{
		if (tuhao == null)
			return;

		if (RongIM.getInstance().getCurrentConnectionStatus()
				.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
			// && binds tighter than ||, so this sends when extra contains the looked-up marker, or
			// when title, content and imageUrl are all non-empty.
			if (extra != null && extra.contains(StringLookup.decode("")) || !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)
					&& !TextUtils.isEmpty(imageUrl)) {
				long targetid = tuhao.getRegisterTime();
				if (sysMsg) {
					RongIM.getInstance().startPrivateChat(context, "" + targetid, "" + tuhao.getChannel());
				}
				// content can only be empty when the extra branch passed the check, so null is
				// replaced by "" for obtain.
				RichContentMessage msg = RichContentMessage.obtain(title, content == null ? "" : content, imageUrl);
				if (!TextUtils.isEmpty(extra)) {
					msg.setExtra(extra);
				}
				RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "" + targetid, msg, "", "",
						new RongIMClient.SendMessageCallback() {
							@Override
							public void onSuccess(Object messageId) {
								handleSendResult((Integer) messageId);
							}

							public void handleSendResult(Integer messageId) {
								if (handler != null) {
									// Only the what code msgKey is posted, with no payload, and it
									// is handled on the handler's own thread; a null handler makes
									// success silent.
									handler.obtainMessage(msgKey).sendToTarget();
								}
							}

							@Override
							public void onError(Integer messageId, RongIMClient.ErrorCode e) {
								Logger.log(StringLookup.decode(""), StringLookup.decode("") + e.toString());
							}
						}, null);
			}
		}
	}

	/**
	 * Unlike sendRichContentMessage, this sends without checking the connection status or the
	 * target; the extra is attached only when non-empty.
	 */
	public static void sendTextMessage(String content, String targetid, String extra, final Handler handler,
			final int msgKey) {
		TextMessage tmsg = TextMessage.obtain(content);
		if (!TextUtils.isEmpty(extra)) {

			tmsg.setExtra(extra);
			Logger.log(StringLookup.decode(""), StringLookup.decode(""));
		}
		RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetid, tmsg, "", "",
				new RongIMClient.SendMessageCallback(){

					@Override
					public void onSuccess(Object messageId) {
						handleSendResult((Integer) messageId);
					}

					public void handleSendResult(Integer messageId) {
						if (handler != null) {
							handler.obtainMessage(msgKey).sendToTarget();
						}
					}

					@Override
					public void onError(Integer messageId, RongIMClient.ErrorCode e) {
						Logger.log(StringLookup.decode(""), StringLookup.decode("") + e.toString());
					}
				}, null);
	}

	/**
	 * Same behaviour as saveStateFlags under another name.
	 */
	public static void saveStatus(String targetId, String extra, Boolean isActive,
			Boolean isTheHeart, String fx) {
		saveStateFlags(targetId, extra, isActive, isTheHeart, fx);
	}

	/**
	 * Same behaviour as saveStateFlags under another name.
	 */
	public static void saveDateState(String targetId, String extra, Boolean isActive,
			Boolean isTheHeart, String fx) {
		saveStateFlags(targetId, extra, isActive, isTheHeart, fx);
	}

	/**
	 * Same behaviour as saveStateWithText under another name.
	 */
	public static void saveTempState(String targetId, String content, String extra,
			Boolean isCanIgnore) {
		saveStateWithText(targetId, content, extra, isCanIgnore);
	}

	/**
	 * Same behaviour as saveFullState under another name.
	 */
	public static void updateConversationInfo(String targetId, String content, String extra,
			Boolean isCanIgnore, String pic, String voice, Boolean isActive,
			Boolean isTheHeart, String fx) {
		saveFullState(targetId, content, extra, isCanIgnore, pic, voice, isActive, isTheHeart, fx);
	}

	/**
	 * Removes one looked-up entry; a conversation without a map is left without one and nothing is
	 * written.
	 */
	public static void clearOptions(String targetId) {
		ConcurrentHashMap<String, Object> cache = cacheMap.get(StringLookup.decode("") + MyApplication.getCurrentUserId().longValue() + targetId);
		if (cache != null) {
			cache.remove(StringLookup.decode(""));
			CacheManager.put(StringLookup.decode("") + MyApplication.getCurrentUserId().longValue() + targetId, cache);
		}
	}

	/**
	 * Same behaviour as sendRichContentMessage, including its null, connection and content checks.
	 */
	public static void sendShareMessage(final Context context, String title, String content, String imageUrl,
			final User tuhao, String extra, boolean sysMsg, final Handler handler, final int msgKey) {
		sendRichContentMessage(context, title, content, imageUrl, tuhao, extra, sysMsg, handler, msgKey);
	}

	/**
	 * Same behaviour as sendTextMessage under another name.
	 */
	public static void sendMessage(String content, String targetid, String extra, final Handler handler,
			final int msgKey) {
		sendTextMessage(content, targetid, extra, handler, msgKey);
	}
}

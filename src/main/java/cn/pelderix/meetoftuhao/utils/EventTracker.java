/*
 * Sends analytics events to Umeng through MobclickAgent.onEvent from static methods that screens
 * call when something happens. Nearly every sending path first passes isMarked(), which tests
 * channelTag and the stored nickname, and returns without sending when that check fails. The event
 * id usually comes from selectVariant, which picks among candidate ids by
 * MyApplication.analyticsEnabled, the current user's type and paid state; a second fixed id is
 * often sent alongside it. Methods that take text send it as a one-entry attribute map.
 * trackChatTab and trackDateSetupValue route to per-screen helpers by MyApplication.receiverClass.
 */
package cn.pelderix.meetoftuhao.utils;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.module.date.activity.ChargeCreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.FreeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;

import com.umeng.analytics.MobclickAgent;

import frame.util.Logger;
import frame.util.Prefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state: every method is static and reads user and app state from MyApplication
 * or Prefs at the moment it is called.
 */
public class EventTracker {

  /**
   * isMarked() reads this on every call, in two ways: as the string searched for a looked-up
   * marker, and as the substring searched for in the stored nickname. It is public and non-final,
   * so a value assigned elsewhere takes effect on the next tracking call. It must stay non-null,
   * because contains is called on it directly.
   */
  public static String channelTag = cn.pelderix.meetoftuhao.StringLookup.lookup("");

  /**
   * This is the gate for almost every event. It returns true if channelTag contains the looked-up
   * marker, or if the stored nickname is non-empty and contains channelTag. TextUtils.isEmpty
   * treats null and the empty string alike, and the && short-circuits, so contains is only called
   * on a nickname that is present. The nickname test matches a substring, so channelTag appearing
   * anywhere in the nickname passes.
   */
  private static boolean isMarked() {
    return channelTag.contains(cn.pelderix.meetoftuhao.StringLookup.lookup(""))
        || (!TextUtils.isEmpty(MyApplication.getStoredNickname())
        && MyApplication.getStoredNickname().contains(channelTag));
  }

  // Picks the event id by analytics mode, user type and paid state.
  private static String selectVariant(String normalPaidUser, String normalFreeUser,
                                      String normalGuest, String highVariantPaidUser, String highVariantFreeUser) {
    // Five candidates lead to four outcomes. With analytics off, a type-1 user gets the first or
    // second id by paid state, and anyone else gets the third. With analytics on, a type-1 user
    // gets the fourth and anyone else the fifth, and paid state is not consulted. Many callers
    // pass null in the first, third and fifth slots. Those callers get an id only for an unpaid
    // type-1 user with analytics off, or any type-1 user with analytics on; every other case
    // returns null.
    if (!MyApplication.analyticsEnabled) {
      // currentUser is checked for null before getUserType(), so a signed-out state falls through
      // to the guest id instead of throwing.
      if (MyApplication.currentUser != null && MyApplication.currentUser.getUserType() == 1) {
        // Example: analytics off, user type 1, isPaidUser() false, so normalFreeUser is returned.
        // With isPaidUser() true the same user gets normalPaidUser.
        return MyApplication.isPaidUser() ? normalPaidUser : normalFreeUser;
      } else {
        // Reached when analytics is off and there is either no current user or a user whose type
        // is not 1; paid state is not checked on this path.
        return normalGuest;
      }
    } else {
      if (MyApplication.currentUser != null && MyApplication.currentUser.getUserType() == 1) {
        // With analytics on, paid and unpaid type-1 users share this id.
        return highVariantPaidUser;
      } else {
        // Covers a null currentUser as well as any type other than 1 when analytics is on.
        return highVariantFreeUser;
      }
    }
  }

  /**
   * Sends two events only when the gate passes: first the variant picked from all five candidates,
   * then one fixed id that does not depend on user state. When isMarked() is false nothing is sent
   * and nothing is logged.
   */
  public static void trackLaunch() {
    if (!isMarked()) {
      return;
    }
    // With all five slots filled, paid state matters only for a type-1 user with analytics off.
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    // Sent once per passing call whatever the user type, paid state or analytics mode.
    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  /**
   * Reads an int from Prefs and sends exactly one event, chosen by that value and by whether the
   * current user is type 1. Unlike selectVariant, neither analyticsEnabled nor paid state plays a
   * part here.
   */
  public static void trackByStatus() {
    if (!isMarked()) {
      return;
    }
    int status = Prefs.readInt(cn.pelderix.meetoftuhao.StringLookup.lookup(""));
    // Status 1 and status 2 each have their own pair of ids. Any other stored value, such as 0 or
    // a negative number, falls to the last pair.
    if (status == 1) {
      // A null currentUser counts as not type 1 and takes the else branch of whichever status pair
      // applies.
      if (MyApplication.currentUser != null && MyApplication.currentUser.getUserType() == 1) {
        MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
      } else {
        MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
      }
    } else if (status == 2) {
      if (MyApplication.currentUser != null && MyApplication.currentUser.getUserType() == 1) {
        MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
      } else {
        MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
      }
    } else {
      if (MyApplication.currentUser != null && MyApplication.currentUser.getUserType() == 1) {
        MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
      } else {
        MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
      }
    }
  }

  /**
   * Unlike trackLaunch, this logs the chosen variant through Logger before the gate. The log line
   * is therefore written even when isMarked() is false and no event is sent.
   */
  public static void trackSession() {
    String tag = selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
    // The looked-up prefix is joined to the variant by string concatenation, so a null variant
    // shows up as the text null in the log.
    Logger.log(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("") + tag);
    if (!isMarked()) {
      return;
    }
    // selectVariant is evaluated again here rather than reusing tag, so the sent id is computed
    // from MyApplication state at the time of sending.
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  /**
   * Logs, checks the gate, then sends up to two events. Because the first, third and fifth slots
   * are null, selectVariant yields an id only for two cases: an unpaid type-1 user with analytics
   * off, or any type-1 user with analytics on. In every other case the first onEvent call receives
   * null as its id.
   */
  public static void trackDateSetup() {
    String tag = selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null,
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), null);
    Logger.log(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("") + tag);
    if (!isMarked()) {
      return;
    }

    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null,
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), null));
    // This second event depends only on paid state, not on user type or analytics mode. Example:
    // analytics off and an unpaid type-1 user gives the second-slot variant plus this event.
    // Analytics off and a paid type-1 user gives a null variant and no second event.
    if (!MyApplication.isPaidUser()) {
      MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
    }
  }

  /**
   * Follows the same log, gate and send sequence as trackDateSetup with its own ids.
   */
  public static void trackReplySetup() {
    String tag = selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null,
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), null);
    Logger.log(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("") + tag);
    if (!isMarked()) {
      return;
    }

    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null,
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), null));
    // The unpaid-only event is sent whenever isPaidUser() is false, even when the variant above
    // came out null.
    if (!MyApplication.isPaidUser()) {
      MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
    }
  }

  /**
   * Example: a user whose type is not 1 and who is unpaid gets a null variant id, followed by this
   * method's fixed unpaid event.
   */
  public static void trackChargeSetup() {
    String tag = selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null,
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), null);
    Logger.log(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("") + tag);
    if (!isMarked()) {
      return;
    }

    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null,
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), null));
    if (!MyApplication.isPaidUser()) {
      MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
    }
  }

  /**
   * Its outcomes match trackDateSetup case for case; only the looked-up ids differ.
   */
  public static void trackFreeSetup() {
    String tag = selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null,
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), null);
    Logger.log(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("") + tag);
    if (!isMarked()) {
      return;
    }

    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null,
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), null));
    if (!MyApplication.isPaidUser()) {
      MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
    }
  }

  /**
   * Its outcomes also match trackDateSetup case for case. Note that the log line is written before
   * the gate, so it appears for every caller.
   */
  public static void trackSettings() {
    String tag = selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null,
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), null);
    Logger.log(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("") + tag);
    if (!isMarked()) {
      return;
    }

    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null,
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), null));
    if (!MyApplication.isPaidUser()) {
      MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
    }
  }

  /**
   * Stores label as the single attribute of a fresh map, and the same map instance goes to both
   * events. The log line joins tag and label by concatenation, so a null label appears there as
   * the text null.
   */
  public static void trackLabel(String label) {
    String tag = selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null,
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), null);
    Logger.log(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("") + tag + cn.pelderix.meetoftuhao.StringLookup.lookup("") + label);
    if (!isMarked()) {
      return;
    }
    // HashMap accepts a null value, so a null label still produces a one-entry map.
    Map<String, String> map = new HashMap<>();
    map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), label);
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null,
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), null), map);

    if (!MyApplication.isPaidUser()) {
      MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""), map);
    }
  }

  /**
   * Works like trackLabel with its own event ids and attribute key. It logs first, then checks the
   * gate, then sends the variant and, for unpaid users, the fixed event, both carrying the text
   * attribute.
   */
  public static void trackTextEvent(String text) {
    String tag = selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null,
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), null);
    Logger.log(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("") + tag + cn.pelderix.meetoftuhao.StringLookup.lookup("") + text);
    if (!isMarked()) {
      return;
    }
    Map<String, String> map = new HashMap<>();
    map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), text);
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null,
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), null), map);

    if (!MyApplication.isPaidUser()) {
      MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""), map);
    }
  }

  /**
   * Sends up to four events that share one attribute map: a plain variant, an indexed variant,
   * and, for unpaid users, a plain fixed id and an indexed fixed id. Indexed ids are built by
   * appending index to a looked-up prefix. For example, index 3 gives the prefix followed by 3,
   * and index -1 gives the prefix followed by -1.
   */
  public static void trackIndexedLabel(String label, int index) {
    String tag = selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null,
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), null);
    Logger.log(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("") + tag + cn.pelderix.meetoftuhao.StringLookup.lookup("") + label);
    // The second log line recomputes the indexed variant with its own selectVariant call, built
    // the same way as the indexed id sent further down.
    Logger.log(cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup("") + selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup("") + index, null,
            cn.pelderix.meetoftuhao.StringLookup.lookup("") + index, null) + cn.pelderix.meetoftuhao.StringLookup.lookup("") + label);
    if (!isMarked()) {
      return;
    }
    // Declared with the raw Map type, so the compiler does not check key or value types. The map
    // is filled only with label here.
    Map map = new HashMap<String, String>();
    map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), label);
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null,
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), null), map);

    // The index is appended inside the argument list before selectVariant chooses, and the null
    // slots stay literal nulls. A null outcome therefore means the whole id is null, not a text id
    // ending in the index.
    MobclickAgent.onEvent(MyApplication.getApp(),
        selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup("") + index, null, cn.pelderix.meetoftuhao.StringLookup.lookup("") + index, null), map);

    if(!MyApplication.isPaidUser()) {
      MobclickAgent.onEvent(MyApplication.getApp(),cn.pelderix.meetoftuhao.StringLookup.lookup(""), map);
      // Here the index is appended to the looked-up result itself, so string concatenation always
      // yields a non-null id. For example, index 5 gives the prefix followed by 5.
      MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup("") + index, map);
    }
  }

  /**
   * Mirrors trackIndexedLabel for free text, but computes both logged variants inline instead of
   * keeping a tag. It then sends the same four-event pattern, with text as the one attribute.
   */
  public static void trackIndexedText(String text, int index) {
    Logger.log(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")
        + selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null) + cn.pelderix.meetoftuhao.StringLookup.lookup("") + text);
    Logger.log(cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup("") + selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup("") + index, null,
            cn.pelderix.meetoftuhao.StringLookup.lookup("") + index, null) + cn.pelderix.meetoftuhao.StringLookup.lookup("") + text);
    // Both log lines above run before this gate, so they appear even when nothing is sent.
    if (!isMarked()) {
      return;
    }
    Map map = new HashMap<String, String>();
    map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), text);
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null,
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), null), map);

    MobclickAgent.onEvent(MyApplication.getApp(),
        selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup("") + index, null, cn.pelderix.meetoftuhao.StringLookup.lookup("") + index, null), map);

    // Both unpaid-only events are sent together, so a paid user gets at most the two variant
    // events above.
    if(!MyApplication.isPaidUser()) {
      MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""), map);
      MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup("") + index, map);
    }
  }

  public static void trackVisit() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackSearch() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackFilter() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackShare() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  /**
   * Besides direct calls, trackChatTab reaches this when receiverClass is exactly
   * ChatFragmentActivity.
   */
  public static void trackFromChat() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  /**
   * Private, so it is reached only from trackDateSetupValue when receiverClass is
   * ChatFragmentActivity. The label goes into a one-entry map that is sent with both the variant
   * and the fixed event.
   */
  private static void trackChatValue(String label) {
    if (!isMarked()) {
      return;
    }
    Map map = new HashMap<String, String>();
    map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), label);
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")), map);

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""), map);
  }

  public static void trackOrder() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackRecharge() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackCoupon() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackRanking() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackGift() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackMatch() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackInvite() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackWallet() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackPost() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackResolved() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  /**
   * Reached from trackChatTab when receiverClass is ChargeCreateDateActivity; as a public method
   * it can also be called directly.
   */
  public static void trackFromChargeCreateDate() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  /**
   * Private and called only by trackDateSetupValue for ChargeCreateDateActivity. Unlike
   * trackReplyValue, its variant comes from five candidates and is sent without a null check.
   */
  private static void trackChargeCreateValue(String label) {
    if (!isMarked()) {
      return;
    }
    Map map = new HashMap<String, String>();
    map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), label);
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")), map);

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""), map);
  }

  /**
   * Steps 1 to 3 each put one looked-up pair into the map. Any other step, including 0, leaves the
   * map empty, and both events are still sent with that empty map.
   */
  public static void trackStepChoice(int step) {
    if (!isMarked()) {
      return;
    }
    Map map = new HashMap<String, String>();
    if (step == 1) {
      map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
    } else if (step == 2) {
      map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
    } else if (step == 3) {
      map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")), map);

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""), map);
  }

  /**
   * Uses the null-slot form of selectVariant, so the first event gets a null id for users other
   * than type 1, or for a paid type-1 user with analytics off. The fixed event is sent in every
   * case that passes the gate.
   */
  public static void trackHome() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null,
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), null));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  /**
   * Unlike most handlers, this one checks the variant for null and sends nothing when it is null.
   * It has no fixed companion event.
   */
  public static void trackMine() {
    if (!isMarked()) {
      return;
    }
    String eventLabel = selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null);
    if (eventLabel != null) {
      MobclickAgent.onEvent(MyApplication.getApp(), eventLabel);
    }
  }

  /**
   * Reached from trackChatTab for ReplyListActivity. It sends at most one event, and skips it when
   * selectVariant returns null.
   */
  public static void trackFromReplyList() {
    if (!isMarked()) {
      return;
    }
    String eventLabel = selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null);
    if (eventLabel != null) {
      MobclickAgent.onEvent(MyApplication.getApp(), eventLabel);
    }
  }

  /**
   * Private; used by trackDateSetupValue for ReplyListActivity. The attribute map is built before
   * the null check, and when selectVariant returns null no event is sent.
   */
  private static void trackReplyValue(String label) {
    if (!isMarked()) {
      return;
    }
    Map map = new HashMap<String, String>();
    map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), label);
    String eventLabel = selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null);
    if (eventLabel != null) {
      MobclickAgent.onEvent(MyApplication.getApp(), eventLabel, map);
    }
  }

  public static void trackCancel() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackClose() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackProfile() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  /**
   * Same shape as trackStepChoice: levels 1 to 3 fill the map, and any other level sends both
   * events with an empty map.
   */
  public static void trackLevelChoice(int level) {
    if (!isMarked()) {
      return;
    }
    Map map = new HashMap<String, String>();
    if (level == 1) {
      map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
    } else if (level == 2) {
      map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
    } else if (level == 3) {
      map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")), map);

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""), map);
  }

  public static void trackBlock() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackDelete() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackReport() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackPhoto() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  /**
   * Public counterpart of the per-screen value helpers. It builds a one-entry map holding label
   * and sends it with both the variant and the fixed event.
   */
  public static void trackActivityValue(String label) {
    if (!isMarked()) {
      return;
    }
    Map map = new HashMap<String, String>();
    map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), label);
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")), map);

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""), map);
  }

  public static void trackFollow() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackUnfollow() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackComment() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackLike() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackReward() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackBanner() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  /**
   * Here the accepted range starts at 0: types 0, 1 and 2 each add one entry. A type of 3 or a
   * negative type leaves the map empty, but both events are still sent.
   */
  public static void trackTypeChoice(int type) {
    if (!isMarked()) {
      return;
    }
    Map map = new HashMap<String, String>();
    if (type == 0) {
      map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
    } else if (type == 1) {
      map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
    } else if (type == 2) {
      map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")), map);

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""), map);
  }

  /**
   * The value is stored unchanged under one looked-up key, and a null value is kept as a null
   * entry.
   */
  public static void trackTaggedValue(String value) {
    if (!isMarked()) {
      return;
    }
    Map map = new HashMap<String, String>();
    map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), value);
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")), map);

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""), map);
  }

  public static void trackVoice() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  /**
   * Uses the null-slot form, so the first event's id is null outside the two type-1 cases that
   * selectVariant covers.
   */
  public static void trackDetail() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null,
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), null));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackBrowse() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null,
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), null));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackNoteValue(String value) {
    if (!isMarked()) {
      return;
    }
    Map map = new HashMap<String, String>();
    map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), value);
    // Uses the null-slot form as well, so this first event can carry a null id.
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(null, cn.pelderix.meetoftuhao.StringLookup.lookup(""), null,
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), null));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackOpen() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackPublish() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  /**
   * Private; called only by trackDateSetupValue for FreeReplyDateActivity.
   */
  private static void trackFreeReplyValue(String label) {
    if (!isMarked()) {
      return;
    }
    Map map = new HashMap<String, String>();
    map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), label);
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")), map);

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""), map);
  }

  /**
   * Sends only a fixed id and selects no variant, so user type, paid state and analytics mode have
   * no effect on it.
   */
  public static void trackSave() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackRefresh() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackUpdate() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  // Sends the event that belongs to the screen stored in MyApplication.receiverClass.
  public static void trackChatTab() {
    // Dispatch compares Class objects by identity, so only the exact activity classes match. A
    // subclass, any other class, or a null receiverClass sends nothing. Each callee applies
    // isMarked() itself.
    if (MyApplication.receiverClass != null) {
      if (MyApplication.receiverClass == ChargeCreateDateActivity.class) {
        trackFromChargeCreateDate();
      } else if (MyApplication.receiverClass == ReplyListActivity.class) {
        trackFromReplyList();
      } else if (MyApplication.receiverClass == FreeReplyDateActivity.class) {
        trackFromFreeReplyDate();
      } else if (MyApplication.receiverClass == ChargeReplyDateActivity.class) {
        trackFromChargeReplyDate();
      } else if (MyApplication.receiverClass == ChatFragmentActivity.class) {
        trackFromChat();
      }
    }
  }

  /**
   * Routes value to the private helper for the screen stored in receiverClass, using the same
   * exact-class matching as trackChatTab; when nothing matches, the value is dropped. For
   * ReplyListActivity the event can also be skipped, when trackReplyValue's variant is null.
   */
  public static void trackDateSetupValue(String value) {
    if (MyApplication.receiverClass != null) {
      if (MyApplication.receiverClass == ChargeCreateDateActivity.class) {
        trackChargeCreateValue(value);
      } else if (MyApplication.receiverClass == ReplyListActivity.class) {
        trackReplyValue(value);
      } else if (MyApplication.receiverClass == FreeReplyDateActivity.class) {
        trackFreeReplyValue(value);
      } else if (MyApplication.receiverClass == ChargeReplyDateActivity.class) {
        trackChargeReplyValue(value);
      } else if (MyApplication.receiverClass == ChatFragmentActivity.class) {
        trackChatValue(value);
      }
    }
  }

  /**
   * trackChatTab does not call this; for ReplyListActivity it calls trackFromReplyList instead.
   */
  public static void trackReplyList() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  /**
   * Reached from trackChatTab when receiverClass is FreeReplyDateActivity.
   */
  public static void trackFromFreeReplyDate() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  /**
   * Reached from trackChatTab when receiverClass is ChargeReplyDateActivity.
   */
  public static void trackFromChargeReplyDate() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")));

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  /**
   * Private; called only by trackDateSetupValue for ChargeReplyDateActivity.
   */
  private static void trackChargeReplyValue(String label) {
    if (!isMarked()) {
      return;
    }
    Map map = new HashMap<String, String>();
    map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), label);
    MobclickAgent.onEvent(MyApplication.getApp(), selectVariant(cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""),
        cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup(""), cn.pelderix.meetoftuhao.StringLookup.lookup("")), map);

    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""), map);
  }

  /**
   * Sends a single fixed-id event behind the gate. Like the handlers after it, it ignores user
   * type, paid state and analytics mode.
   */
  public static void onDateCouponUsed() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void onSayHelloClicked() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackActivityEnter() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackGiftSent() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackGreet() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackLogin() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackLogout() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackOrderCreate() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackPayClick() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackRechargeStart() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackRegister() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  public static void trackVipSetup() {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""));
  }

  /**
   * Sends one fixed event with value as its only attribute; there is no variant and no paid-state
   * branch. The value is passed through as given, so any formatting is up to the caller.
   */
  public static void recordPaidCoins(String value) {
    if (!isMarked()) {
      return;
    }
    Map<String, String> map = new HashMap<>();
    map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), value);
    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""), map);
  }

  /**
   * Uses the same single-attribute form as recordPaidCoins, under its own key and event id.
   */
  public static void recordPaidPrice(String value) {
    if (!isMarked()) {
      return;
    }
    Map<String, String> map = new HashMap<>();
    map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), value);
    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""), map);
  }

  public static void trackAccountValue(String value) {
    if (!isMarked()) {
      return;
    }
    Map<String, String> map = new HashMap<>();
    map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), value);
    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""), map);
  }

  /**
   * Also a single-attribute event with no variant selection; value may be null, since HashMap
   * accepts null values.
   */
  public static void trackPaidEvent(String value) {
    if (!isMarked()) {
      return;
    }
    Map<String, String> map = new HashMap<>();
    map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), value);
    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup(""), map);
  }

  /**
   * The id is a looked-up prefix with index appended, so each index counts as a separate event id.
   * For example, index 0 and index 1 give two distinct ids.
   */
  public static void trackAgreeChoice(int index) {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup("") + index);
  }

  /**
   * Uses the same prefix-plus-index scheme as trackAgreeChoice under its own prefix. A negative
   * index produces an id ending in a minus sign followed by its digits.
   */
  public static void trackEvent(int index) {
    if (!isMarked()) {
      return;
    }
    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup("") + index);
  }

  /**
   * Combines both schemes: result is appended to the event id, so each result code is its own
   * event, while price travels as the single attribute. For example, result 1 and result 2 with
   * the same price are counted under two different ids.
   */
  public static void trackPayResult(String price, int result) {
    if (!isMarked()) {
      return;
    }
    Map<String, String> map = new HashMap<>();
    map.put(cn.pelderix.meetoftuhao.StringLookup.lookup(""), price);
    MobclickAgent.onEvent(MyApplication.getApp(), cn.pelderix.meetoftuhao.StringLookup.lookup("") + result, map);
  }
}

/*
 * Turns named app actions into analytics events. Each method gets an event name from StringLookup,
 * may append a caller's string or int, and passes the result to EventTracker.onEvent. That call
 * queues the name in the cached batch and may start an upload. No method keeps state or returns a
 * value. The parameterless methods send a fixed name, while the suffix and int variants build a
 * new name on each call. Every path goes through the synchronized EventTracker.onEvent, so callers
 * on any thread share one batch.
 */
package frame.analytics;

import cn.pelderix.meetoftuhao.StringLookup;

public class EventReporter {
	private static final String logTag = StringLookup.get("");
	/**
	 * Parameterless trackers look up the whole event name at call time rather than holding it in a
	 * field. Two methods differ only by their lookup argument, so a method's name tells nothing
	 * certain about the text it sends.
	 */
	public static void trackEventLowerA() {
		EventTracker.onEvent(StringLookup.get(""));
	}
 public static void trackEventLowerB() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 		 }
 public static void trackEventLowerC() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerD() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerE() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerF() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerG() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerH() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerI() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerJ() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerK() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerL() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerM() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerN() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerO() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerP() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerQ() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerR() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerS() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerT() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerU() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerV() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerW() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerX() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerY() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventLowerZ() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }

 /**
  * Same fixed-name pattern as the lowercase series, with its own lookup arguments.
  */
 public static void trackEventUpperA() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventUpperB() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 		 }
 public static void trackEventUpperC() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventUpperD() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventUpperE() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventUpperF() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventUpperG() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventUpperH() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventUpperI() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventUpperJ() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventUpperK() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventUpperL() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventUpperM() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventUpperN() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventUpperO() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventUpperP() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventUpperQ() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 /**
  * Appends the suffix unchanged after the looked-up prefix, so prefix P with suffix "42" is sent
  * as "P42". A null suffix becomes the text "null" through string concatenation and does not
  * throw.
  */
 public static void trackStringA(final String suffix) {
  	  EventTracker.onEvent(StringLookup.get("") +suffix);
	 }
 public static void trackEventUpperR() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventUpperS() {
  	  EventTracker.onEvent(StringLookup.get(""));
	 }
 public static void trackEventUpperT() {
   	  EventTracker.onEvent(StringLookup.get(""));
	  }
 public static void trackEventUpperU() {
   	  EventTracker.onEvent(StringLookup.get(""));
	  }
 public static void trackEventUpperV() {
   	  EventTracker.onEvent(StringLookup.get(""));
	  }
 public static void trackEventUpperW() {
   	  EventTracker.onEvent(StringLookup.get(""));
	  }
 public static void trackEventUpperX() {
   	  EventTracker.onEvent(StringLookup.get(""));
	  }
 public static void trackEventUpperY() {
   	  EventTracker.onEvent(StringLookup.get(""));
	  }
 public static void trackEventUpperZ() {
   	  EventTracker.onEvent(StringLookup.get(""));
	  }

 /**
  * Same as trackStringA, but with its own prefix lookup.
  */
 public static void trackStringB(final String suffix) {
  	  EventTracker.onEvent(StringLookup.get("") +suffix);
	 		 }
 public static void trackEventAa() {
   	  EventTracker.onEvent(StringLookup.get(""));
  		  }
 public static void trackEventAb() {
   	  EventTracker.onEvent(StringLookup.get(""));
  		  }
 /**
  * Rewrites the suffix with String.replaceAll before appending it, so the first lookup result is
  * read as a regular expression and the second as a replacement string in which $ and \ are
  * special. The prefix is not rewritten. Unlike trackStringA, a null suffix throws
  * NullPointerException here.
  */
 public static void trackStringC(final String suffix) {
		EventTracker.onEvent(StringLookup.get("")
				+ suffix.replaceAll(StringLookup.get(""),StringLookup.get("")));
	   }
 /**
  * Same rewrite-then-append steps as trackStringC, with its own lookups for the prefix, pattern
  * and replacement.
  */
 public static void trackStringD(final String suffix) {
		EventTracker.onEvent(StringLookup.get("")
				+ suffix.replaceAll(StringLookup.get(""), StringLookup.get("")));
	 }
 /**
  * Same rewrite-then-append steps as trackStringC, with its own lookups.
  */
 public static void trackStringE(final String suffix) {
		EventTracker.onEvent(StringLookup.get("")
				+ suffix.replaceAll(StringLookup.get(""), StringLookup.get("")));
	 }

 public static void trackEventAc() {
   	  EventTracker.onEvent(StringLookup.get(""));
 		 }
 public static void trackEventAd() {
   	  EventTracker.onEvent(StringLookup.get(""));
 		 }



	/**
	 * Sends the caller's text with no lookup. onEvent skips storing a null or empty name but still
	 * runs its upload threshold check.
	 */
	public static void trackRawEvent(final String e) {
		EventTracker.onEvent(e);
	}

	/**
	 * Appends the int as decimal text: i = 3 gives the prefix followed by "3", and i = -1 gives
	 * the prefix followed by "-1". Each distinct value becomes a distinct event name in the batch.
	 */
	public static void trackIntA(final int i){
		EventTracker.onEvent(StringLookup.get("") +i);
	}
	/**
	 * Same int-suffix scheme as trackIntA, with its own prefix.
	 */
	public static void trackIntB(final int i){
		EventTracker.onEvent(StringLookup.get("") +i);
	}
	public static void trackIntC(final int i){
		EventTracker.onEvent(StringLookup.get("") +i);
	}
	public static void trackIntD(final int i){
		EventTracker.onEvent(StringLookup.get("") +i);
	}

	/**
	 * Named call, date, greet and pay callbacks follow the fixed-name pattern. Methods with
	 * similar names, such as onPayStarted, reportPayStart and trackPayRequested, each send their
	 * own lookup result.
	 */
	public static void onCallAnswerWithoutVip() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void onCallRefused() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void onCallShown() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void onDateApplied() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void onGreetSent() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void onOthersHomeOpened() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void onPayStarted() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void onPaySucceeded() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void onQuickPayShown() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void onReplySuccess() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void onVideoCallAnswerWithoutVip() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void onVideoCallRefused() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void onVideoCallShown() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void onVoiceBalanceLow() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void onVoiceCallFailed() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void onVoiceCallSuccess() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void reportCallCommand() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	/**
	 * Click index is appended as decimal text, so clicks 1 and 2 are counted as separate events.
	 */
	public static void reportClick(final int i) {
		EventTracker.onEvent(StringLookup.get("") + i);
	}
	public static void reportDateCreated() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	/**
	 * Launch value is appended as decimal text, in the same way as reportClick.
	 */
	public static void reportLaunch(final int i) {
		EventTracker.onEvent(StringLookup.get("") + i);
	}
	public static void reportOrderTypeOne() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void reportOrderTypeTwo() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	/**
	 * Amount suffix is appended unformatted, so the caller decides how the number is written, for
	 * example "6" against "6.00".
	 */
	public static void reportPaidAmountTypeOne(final String suffix) {
		EventTracker.onEvent(StringLookup.get("") + suffix);
	}
	public static void reportPaidAmountTypeTwo(final String suffix) {
		EventTracker.onEvent(StringLookup.get("") + suffix);
	}
	public static void reportPaidTypeOne() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void reportPaidTypeTwo() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	/**
	 * Caller-formatted amount appended unchanged; a null suffix becomes the text "null".
	 */
	public static void reportPayAmount(final String suffix) {
		EventTracker.onEvent(StringLookup.get("") + suffix);
	}
	public static void reportPayPageOpened() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void reportPayStart() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void reportPaySuccess() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	/**
	 * Shown index appended as decimal text, in the same way as reportClick.
	 */
	public static void reportShow(final int i) {
		EventTracker.onEvent(StringLookup.get("") + i);
	}
	public static void reportVoiceCall() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	/**
	 * Suffix appended unchanged, so each distinct suffix forms a separate event name.
	 */
	public static void trackAdClick(final String suffix) {
		EventTracker.onEvent(StringLookup.get("") + suffix);
	}
	/**
	 * Same suffix scheme as trackAdClick, with its own prefix.
	 */
	public static void trackAppDownload(final String suffix) {
		EventTracker.onEvent(StringLookup.get("") + suffix);
	}
	public static void trackAppointmentJoined() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackBalanceShort() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackCallAccepted() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackCallFailed() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackCallMatched() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackCallRefused() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackCallRequestFailed() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackCallRequestSucceeded() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackCallStarted() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackCallUnmatched() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackConfirmedStatus() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackCreditShort() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackDateReplied() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackDialConnected() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackDialShown() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackFirstCounterOpened() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackGreet() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackGreetSent() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackHomeOpened() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackIncomingConnected() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackIncomingShown() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackInsufficientBalance() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackInviteAnswered() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackInviteCancelled() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackInviteConnected() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackInviteShown() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackNotified() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackOptionReplied() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	/**
	 * Caller-formatted amount appended unchanged, as in reportPayAmount, but with its own prefix
	 * lookup.
	 */
	public static void trackPayAmount(final String suffix) {
		EventTracker.onEvent(StringLookup.get("") + suffix);
	}
	public static void trackPayRequested() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackPaySucceeded() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackQuickPayOpened() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackRechargeShown() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackSecondCounterOpened() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackVoiceCallFailed() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackVoiceCallNoBalance() {
		EventTracker.onEvent(StringLookup.get(""));
	}
	public static void trackVoiceCallSuccess() {
		EventTracker.onEvent(StringLookup.get(""));
	}
}

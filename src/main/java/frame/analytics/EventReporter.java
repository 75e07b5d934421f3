package frame.analytics;

import cn.pelderix.meetoftuhao.StringLookup;

public class EventReporter {
	private static final String logTag = StringLookup.get("");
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

 public static void trackStringB(final String suffix) {
  	  EventTracker.onEvent(StringLookup.get("") +suffix);
	 		 }
 public static void trackEventAa() {
   	  EventTracker.onEvent(StringLookup.get(""));
  		  }
 public static void trackEventAb() {
   	  EventTracker.onEvent(StringLookup.get(""));
  		  }
 public static void trackStringC(final String suffix) {
		EventTracker.onEvent(StringLookup.get("")
				+ suffix.replaceAll(StringLookup.get(""),StringLookup.get("")));
	   }
 public static void trackStringD(final String suffix) {
		EventTracker.onEvent(StringLookup.get("")
				+ suffix.replaceAll(StringLookup.get(""), StringLookup.get("")));
	 }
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



	public static void trackRawEvent(final String e) {
		EventTracker.onEvent(e);
	}

	public static void trackIntA(final int i){
		EventTracker.onEvent(StringLookup.get("") +i);
	}
	public static void trackIntB(final int i){
		EventTracker.onEvent(StringLookup.get("") +i);
	}
	public static void trackIntC(final int i){
		EventTracker.onEvent(StringLookup.get("") +i);
	}
	public static void trackIntD(final int i){
		EventTracker.onEvent(StringLookup.get("") +i);
	}
}

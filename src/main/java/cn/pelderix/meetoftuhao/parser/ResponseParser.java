/*
 * Turns JSON response objects from the server into the app's beans: users, appointment posts,
 * dynamics, goods, themes, places, VIP offers, call rooms and chat extras. Every parser is a
 * static method that takes a JSONObject and reads field names obtained through StringLookup or
 * StringDecoder. It mostly uses org.json's opt getters, so a missing field becomes 0, false, NaN
 * or empty text instead of throwing. List parsers fill a PageList, Vector or ArrayList and many
 * copy a has-more flag, either turning the server's page number into the next page by adding one
 * or keeping a cursor. Many nested objects and arrays are read directly once a presence check
 * passes, so callers must pass responses of the expected shape. applyUserData is different: it
 * writes into the shared MyApplication.userConfig and MyApplication.currentUser and then persists
 * the config.
 */
package cn.pelderix.meetoftuhao.parser;

import android.net.Uri;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Ad;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.AppointmentItem;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.AppointmentRecord;
import cn.pelderix.meetoftuhao.bean.Brand;
import cn.pelderix.meetoftuhao.bean.CityDate;
import cn.pelderix.meetoftuhao.bean.Comments;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.DateThemeDetail;
import cn.pelderix.meetoftuhao.bean.DateThemePush;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.GiftItem;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.Home;
import cn.pelderix.meetoftuhao.bean.HomeDynamicList;
import cn.pelderix.meetoftuhao.bean.HotPlace;
import cn.pelderix.meetoftuhao.bean.Interest;
import cn.pelderix.meetoftuhao.bean.InterestList;
import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.Metrics;
import cn.pelderix.meetoftuhao.bean.Notice;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.PhoneBillName;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.bean.Privileges;
import cn.pelderix.meetoftuhao.bean.ProfileInfo;
import cn.pelderix.meetoftuhao.bean.QuestionOption;
import cn.pelderix.meetoftuhao.bean.RecommendPlace;
import cn.pelderix.meetoftuhao.bean.ReplyData;
import cn.pelderix.meetoftuhao.bean.ReplyMessage;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.bean.SignLog;
import cn.pelderix.meetoftuhao.bean.SingleTheme;
import cn.pelderix.meetoftuhao.bean.ThemeList;
import cn.pelderix.meetoftuhao.bean.Topic;
import cn.pelderix.meetoftuhao.bean.TopicList;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.bean.UpdateInfo;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserCashCoupon;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.bean.Video;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.bean.WantGo;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.util.Logger;
import frame.util.Prefs;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.model.UserInfo;

/**
 * Holds no fields, and each call builds fresh beans. Effects beyond the returned value are few:
 * logging, parseUpdateInfo writing one preference, parseVip reading MyApplication.userConfig, and
 * applyUserData. applyUserData updates MyApplication.userConfig, MyApplication.currentUser and
 * EventTracker.channelTag and then calls MyApplication.persistConfig.
 */
public class ResponseParser {


    // 取字段的字符串值，字段为空或读取失败时返回 null
    private static String optStringValue(JSONObject object, String key) {
        // Callers use this helper where "no value" must stay distinguishable from text, such as
        // nicknames, avatars and pay tag fields. A JSONException from getString is swallowed, and
        // the method falls through to return null.
        try {
            // The isNull test is needed because org.json's optString turns an explicit JSON null
            // into the text "null". Checking first makes a missing key and a JSON null both come
            // back as Java null.
            if (!object.isNull(key)) {
                return object.getString(key);
            }
        } catch (JSONException e) {}
        return null;
    }
	
    // 解析用户信息
    public static User parseUser2(JSONObject jsonObj)
    {
        // Builds a User from a nested user object, plus a goods array that sits beside it in the
        // outer object. When the nested object is missing or JSON null, the result is null rather
        // than an empty User, so callers must check it. Numeric fields are read with opt getters,
        // so missing ones become 0 unless a branch below sets a default.
        User user;
        if (jsonObj.isNull(StringLookup.get("")))
        {
            user = null;
        }
        else
        {
            // The isNull test above passes for any non-null value. That value must be a JSON
            // object: optJSONObject gives null for other types, and the reads below would then
            // throw a NullPointerException.
            JSONObject userInfo = jsonObj.optJSONObject(StringLookup.get(""));
            user = new User();
            user.setId(Long.valueOf(userInfo.optLong(StringLookup.get(""))));
            user.setNickname(optStringValue(userInfo, StringLookup.get("")));
            if (!userInfo.isNull(StringLookup.get("")))
            {
                // The VIP level is only set when the field is present. Otherwise the User keeps
                // the default its own class gives.
                user.setVipLevel(Integer.valueOf(userInfo.optInt(StringLookup.get(""))));
            }
            // Debug log of one raw field, read through optStringValue. A missing field logs the
            // prefix followed by the text null, because string concatenation prints a null
            // reference that way.
            Logger.log(StringLookup.get(""), StringLookup.get("") + optStringValue(userInfo, StringLookup.get("")));
            user.setAvatar(optStringValue(userInfo, StringLookup.get("")));
            user.setCityName(optStringValue(userInfo, StringLookup.get("")));
            // optDouble yields NaN for a missing field and for a non-numeric value. The two tests
            // together therefore send every unusable city latitude to the fallback branch, where a
            // default held as text is parsed with Double.valueOf.
            if (!userInfo.isNull(StringLookup.get("")) && !Double.isNaN(userInfo.optDouble(StringLookup.get(""))))
            {
                user.setCityLatitude(Double.valueOf(userInfo.optDouble(StringLookup.get(""))));
            }
            else
            {
                user.setCityLatitude(Double.valueOf(StringLookup.get("")));
            }
            // The same guard is applied to the city longitude. A JSON null, missing or non-numeric
            // value takes the parsed text default instead of storing NaN.
            if (!userInfo.isNull(StringLookup.get("")) && !Double.isNaN(userInfo.optDouble(StringLookup.get(""))))
            {
                user.setCityLongitude(Double.valueOf(userInfo.optDouble(StringLookup.get(""))));
            }
            else
            {
                user.setCityLongitude(Double.valueOf(StringLookup.get("")));
            }
            user.setLastActiveTime(userInfo.optString(StringLookup.get("")));
            user.setJoinTime(userInfo.optString(StringLookup.get("")));
            user.setGender(Integer.valueOf(userInfo.optInt(StringLookup.get(""))));
            user.setOnline(Integer.valueOf(userInfo.optInt(StringLookup.get(""))));
            // A null photo count becomes 0 here. A further unconditional setPhotoCount runs later
            // in this method, and its value is the one the User finally keeps.
            if (!userInfo.isNull(StringLookup.get("")))
            {
                user.setPhotoCount(Integer.valueOf(userInfo.optInt(StringLookup.get(""))));
            }
            else
            {
                user.setPhotoCount(Integer.valueOf(0));
            }
            // A level of 0 is raised to 1; optInt also returns 0 for a missing or non-numeric
            // field. Any other value, including a negative one, is kept. For example, an absent
            // field gives level 1, and 4 stays 4.
            if (userInfo.optInt(StringLookup.get("")) == 0)
            {
                user.setLevel(Integer.valueOf(1));
            }
            else
            {
                user.setLevel(Integer.valueOf(userInfo.optInt(StringLookup.get(""))));
            }
            user.setCharm(Integer.valueOf(userInfo.optInt(StringLookup.get(""))));
            user.setWealth(Integer.valueOf(userInfo.optInt(StringLookup.get(""))));
            user.setPopularity(Integer.valueOf(userInfo.optInt(StringLookup.get(""))));
            // The current position is only set when present, so without it the User's own latitude
            // and longitude defaults remain.
            if (!userInfo.isNull(StringLookup.get("")))
            {
                user.setLatitude(Double.valueOf(userInfo.optDouble(StringLookup.get(""))));
            }
            if (!userInfo.isNull(StringLookup.get("")))
            {
                user.setLongitude(Double.valueOf(userInfo.optDouble(StringLookup.get(""))));
            }
            user.setSignature(userInfo.optString(StringLookup.get("")));
            user.setOccupation(userInfo.optString(StringLookup.get("")));
            user.setHometown(userInfo.optString(StringLookup.get("")));
            user.setHobbies(userInfo.optString(StringLookup.get("")));
            user.setIntroduction(userInfo.optString(StringLookup.get("")));
            user.setVipType(Integer.valueOf(userInfo.optInt(StringLookup.get(""))));
            user.setFollowerCount(Long.valueOf(userInfo.optLong(StringLookup.get(""))));
            user.setFollowingCount(Long.valueOf(userInfo.optLong(StringLookup.get(""))));
            user.setGiftCount(Long.valueOf(userInfo.optLong(StringLookup.get(""))));
            user.setVisitorCount(Long.valueOf(userInfo.optLong(StringLookup.get(""))));
            user.setLikeCount(Long.valueOf(userInfo.optLong(StringLookup.get(""))));
            // This second write to the photo count replaces whatever the null check above chose,
            // because both calls set the same property.
            user.setPhotoCount(Integer.valueOf(userInfo.optInt(StringLookup.get(""))));
            user.setAuthStatus(Integer.valueOf(userInfo.optInt(StringLookup.get(""))));
            user.setRemark(userInfo.optString(StringLookup.get("")));
            // The goods array comes from the outer response object next to the nested user object,
            // not from inside it. A missing or non-array value gives null, and the map then stays
            // empty.
            JSONArray goodsArr = jsonObj.optJSONArray(StringLookup.get(""));
            // Goods are keyed by goods.getKey(). When two entries share a key, the later one in
            // the array replaces the earlier. setGoodsMap runs even when the map stays empty, so
            // the user always gets a map object from this method.
            ConcurrentHashMap<Integer, Goods> map = new ConcurrentHashMap<Integer, Goods>();
            if ((goodsArr != null) && (goodsArr.length() > 0))
            {
                for (int i = 0; i < goodsArr.length(); i++)
                {
                    // Each array element is used directly, so every element must be a JSON object.
                    // A non-object element gives null and a NullPointerException on the next call.
                    JSONObject oneJson = goodsArr.optJSONObject(i);
                    Goods oneGoods = new Goods();
                    oneGoods.setId(oneJson.optLong(StringLookup.get("")));
                    oneGoods.setType(oneJson.optInt(StringLookup.get("")));
                    oneGoods.setImage(oneJson.optString(StringLookup.get("")));
                    oneGoods.setName(oneJson.optString(StringLookup.get("")));
                    oneGoods.setPrice(oneJson.optInt(StringLookup.get("")));
                    oneGoods.setPriceType(oneJson.optInt(StringLookup.get("")));
                    oneGoods.setBonus(oneJson.optInt(StringLookup.get("")));
                    oneGoods.setVipPrice(oneJson.optInt(StringLookup.get("")));
                    oneGoods.setSales(oneJson.optInt(StringLookup.get("")));
                    oneGoods.setDuration(oneJson.optInt(StringLookup.get("")));
                    // A null discount falls back to a default stored as text and parsed into a
                    // double. A present discount goes through optDouble, so non-numeric text would
                    // give NaN.
                    if (!oneJson.isNull(StringLookup.get(""))) {
                    	oneGoods.setDiscount(oneJson.optDouble(StringLookup.get("")));
                    } else {
                        oneGoods.setDiscount(Double.valueOf(StringLookup.get("")).doubleValue());
                    }
                    map.put(oneGoods.getKey(), oneGoods);
                }
            }
            user.setGoodsMap(map);
        }
        return user;
    }
	
    public static CityDate parseCityDate(JSONObject res) {
        // Builds one CityDate from a page of appointment posts, each paired with its poster as a
        // User. The messages and the paging state are only written when the data field is present.
        // Otherwise the CityDate is returned with only its own defaults.
        CityDate cityDate = new CityDate();
        List<AppointmentMessage> appointmentMsgs = new ArrayList<AppointmentMessage>();
        if (!res.isNull(StringLookup.get(""))){
        	JSONArray dataArr = res.optJSONArray(StringLookup.get(""));
        	// The data field passed the isNull test, so it must be a JSON array. optJSONArray
        	// returns null for any other type, and length() would then throw.
        	for (int i = 0; i < dataArr.length(); i++) {
        		JSONObject oneJson = dataArr.optJSONObject(i);
        		AppointmentMessage message = new AppointmentMessage();
        		User user = new User();
        		message.setCost(oneJson.optInt(StringLookup.get("")));
        		message.setContent(oneJson.optString(StringLookup.get("")));
        		message.setDateType(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		// A null amount takes a default held as text and parsed by Double.valueOf.
        		// Otherwise the numeric value is boxed as read.
        		if (oneJson.isNull(StringLookup.get(""))){
        			message.setAmount(Double.valueOf(StringLookup.get("")));
        		}else{
        			message.setAmount(Double.valueOf(oneJson.optDouble(StringLookup.get(""))));
        		}
        		message.setAddress(oneJson.optString(StringLookup.get("")));
        		message.setCityId(oneJson.optString(StringLookup.get("")));
        		message.setUserId(oneJson.optLong(StringLookup.get("")));
        		message.setId(Long.valueOf(oneJson.optLong(StringLookup.get(""))));
        		message.setRemark(oneJson.optString(StringLookup.get("")));
        		message.setStartTime(oneJson.optString(StringLookup.get("")));
        		// The end time is read with optInt, so 3.9 becomes 3 and non-numeric text becomes
        		// 0. The start time, by contrast, is kept as raw text.
        		message.setEndTime(oneJson.optInt(StringLookup.get("")));
        		message.setGender(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		message.setStatus(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		message.setOnline(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		message.setVipLevel(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		message.setTitle(oneJson.optString(StringLookup.get("")));
        		message.setProportion(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		message.setIntimacy(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		// The discount has no null branch. optDouble returns NaN when the field is missing
        		// or non-numeric, and that NaN is what gets stored.
        		message.setDiscount(Double.valueOf(oneJson.optDouble(StringLookup.get("")))); 
        		// The free flag is only set when present. optString on a JSON null would otherwise
        		// store the text "null".
        		if(!oneJson.isNull(StringLookup.get(""))) {
        			message.setFreeFlag(oneJson.optString(StringLookup.get("")));
        		}
        		message.setVip(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		// The nested poster object is required, because it is used without a check below.
        		// The distance, in contrast, is read from the post itself rather than from the
        		// nested object.
        		JSONObject info = oneJson.optJSONObject(StringLookup.get(""));
        		if (oneJson.isNull(StringLookup.get(""))){
        			user.setDistance(Double.valueOf(StringLookup.get("")));
        		}else{
        			user.setDistance(Double.valueOf(oneJson.optDouble(StringLookup.get(""))));
        		}
        		user.setAvatar(info.optString(StringLookup.get("")));
        		user.setCityName(info.optString(StringLookup.get("")));
        		user.setNickname(info.optString(StringLookup.get("")));
        		user.setId(Long.valueOf(info.optLong(StringLookup.get(""))));
        		user.setVipType(Integer.valueOf(info.optInt(StringLookup.get(""))));
        		user.setVipLevel(Integer.valueOf(info.optInt(StringLookup.get(""))));
        		user.setPopularity(Integer.valueOf(info.optInt(StringLookup.get(""))));
           	 	user.setPhotoCount(Integer.valueOf(info.optInt(StringLookup.get(""))));
           	 	user.setLevel(Integer.valueOf(info.optInt(StringLookup.get(""))));
           	 	user.setOnline(Integer.valueOf(info.optInt(StringLookup.get(""))));
           	 	message.setUser(user);
           	 	appointmentMsgs.add(message);
			}
        	cityDate.setMessages(appointmentMsgs);
        	// 解析是否多余的数据
    		if(res.optBoolean(StringLookup.get(""), false)){
    			cityDate.setNextPage(res.optInt(StringLookup.get("")) + 1);
    			cityDate.setHasMore(true);
    		}
        }
        return cityDate;
    }
    
    public static PageList<AppointmentMessage> parseAppointmentPage2(JSONObject res) {
        // Walks the data array the same way parseCityDate does, but collects the posts in a Vector
        // inside a PageList and does not read a discount. The list is only attached when the data
        // field is present. Without it, the PageList keeps its own default list and paging state.
        PageList<AppointmentMessage> list = new PageList<AppointmentMessage>();
        Vector<AppointmentMessage> appointmentMsgs = new Vector<AppointmentMessage>();
        if (!res.isNull(StringLookup.get(""))){
        	JSONArray dataArr = res.optJSONArray(StringLookup.get(""));
        	for (int i = 0; i < dataArr.length(); i++) {
        		JSONObject oneJson = dataArr.optJSONObject(i);
        		AppointmentMessage message = new AppointmentMessage();
        		User user = new User();
        		message.setCost(oneJson.optInt(StringLookup.get("")));
        		message.setContent(oneJson.optString(StringLookup.get("")));
        		message.setDateType(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		if (oneJson.isNull(StringLookup.get(""))){
        			message.setAmount(Double.valueOf(StringLookup.get("")));
        		}else{
        			message.setAmount(Double.valueOf(oneJson.optDouble(StringLookup.get(""))));
        		}
        		message.setAddress(oneJson.optString(StringLookup.get("")));
        		message.setCityId(oneJson.optString(StringLookup.get("")));
        		message.setId(Long.valueOf(oneJson.optLong(StringLookup.get(""))));
        		message.setRemark(oneJson.optString(StringLookup.get("")));
        		message.setStartTime(oneJson.optString(StringLookup.get("")));
        		message.setEndTime(oneJson.optInt(StringLookup.get("")));
        		message.setGender(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		message.setStatus(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		message.setOnline(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		message.setVipLevel(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		message.setTitle(oneJson.optString(StringLookup.get("")));
        		message.setVip(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		// setEndTime runs a second time here. Whichever value is read last is the one the
        		// message keeps.
        		message.setEndTime(oneJson.optInt(StringLookup.get("")));
        		message.setUserId(oneJson.optLong(StringLookup.get("")));
        		message.setProportion(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		message.setIntimacy(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		if (!oneJson.isNull(StringLookup.get(""))) {
        			message.setFreeFlag(oneJson.optString(StringLookup.get("")));
        		}
        		// The nested poster object is used without a null check, so every post must carry
        		// one.
        		JSONObject info = oneJson.optJSONObject(StringLookup.get(""));
        		if (oneJson.isNull(StringLookup.get(""))){
        			user.setDistance(Double.valueOf(StringLookup.get("")));
        		}else{
        			user.setDistance(Double.valueOf(oneJson.optDouble(StringLookup.get(""))));
        		}
        		user.setAvatar(info.optString(StringLookup.get("")));
        		user.setCityName(info.optString(StringLookup.get("")));
        		user.setNickname(info.optString(StringLookup.get("")));
        		user.setId(Long.valueOf(info.optLong(StringLookup.get(""))));
        		user.setVipType(Integer.valueOf(info.optInt(StringLookup.get(""))));
        		user.setVipLevel(Integer.valueOf(info.optInt(StringLookup.get(""))));
        		user.setPopularity(Integer.valueOf(info.optInt(StringLookup.get(""))));
           	 	user.setPhotoCount(Integer.valueOf(info.optInt(StringLookup.get(""))));
           	 	user.setLevel(Integer.valueOf(info.optInt(StringLookup.get(""))));
           	 	user.setOnline(Integer.valueOf(info.optInt(StringLookup.get(""))));
           	 	message.setUser(user);
           	 	appointmentMsgs.add(message);
			}
        	list.setList(appointmentMsgs);
        	// 解析是否多余的数据
    		if(res.optBoolean(StringLookup.get(""), false)){
    			list.setNextPage(res.optInt(StringLookup.get("")) + 1);
    			list.setHasMore(true);
    		}
        }
        return list;
	}
    
    /**
     * Turns a list of pushes, each holding a list of date themes, into DateThemePush beans. A
     * missing or non-array list at either level leaves an empty list. The result is never null,
     * and every push gets a theme list.
     */
    public static List<DateThemePush> parseDateThemePushes(JSONObject res) {
    	
    	List<DateThemePush> pushList = new ArrayList<DateThemePush>();
    	if(!res.isNull(StringLookup.get(""))) {
    		JSONArray pushArray = res.optJSONArray(StringLookup.get(""));
    		if(pushArray != null) {
    			for (int i = 0; i < pushArray.length(); i++) {
        			DateThemePush push = new DateThemePush();
        			// Array elements are used directly, so each push and each theme entry must be
        			// a JSON object.
        			JSONObject pushJSON = pushArray.optJSONObject(i);
        			push.setPushId(Long.valueOf(pushJSON.optLong(StringLookup.get(""))));
        			List<DateTheme> themeList = new ArrayList<DateTheme>();
        			JSONArray themeArray = pushJSON.optJSONArray(StringLookup.get(""));
        			if(themeArray != null) {
        			for(int j=0; j<themeArray.length(); j++) {
        				DateTheme theme = new DateTheme();
        				JSONObject themeJSON = themeArray.optJSONObject(j);
        				theme.setId(themeJSON.optLong(StringLookup.get("")));
        				theme.setContent(themeJSON.optString(StringLookup.get("")));
        				theme.setImage(themeJSON.optString(StringLookup.get("")));
        				theme.setStatus(themeJSON.optInt(StringLookup.get("")));
        				// The deleted flag is boxed from optBoolean, so a missing or non-boolean
        				// flag becomes false.
        				theme.setDeleted(Boolean.valueOf(themeJSON.optBoolean(StringLookup.get(""))));
        				theme.setDate(themeJSON.optString(StringLookup.get("")));
        				themeList.add(theme);
        			}
        			}
        			push.setThemes(themeList);
        			pushList.add(push);
        		}
    		}
    	}
    	return pushList;
    }
    
	// 解析约会列表
    public static PageList<AppointmentRecord> parseAppointmentEntries(JSONObject res) {
    	// Each entry becomes an AppointmentRecord wrapping an AppointmentMessage, with both filled
    	// from the same flat entry object. The record keeps a day count and its own status in
    	// addition to the message's status. The record list and cursor are only set when the data
    	// field is present.
    	PageList<AppointmentRecord> recordPageList = new PageList<AppointmentRecord>();
    	Vector<AppointmentRecord> recordList = new Vector<AppointmentRecord>();
    	if (!res.isNull(StringLookup.get(""))) {
    		JSONArray dataArray = res.optJSONArray(StringLookup.get(""));
    		// A present but non-array data field gives null here. The loop is then skipped, and an
    		// empty list is still attached below.
    		if (dataArray != null) {
    			for (int i = 0; i < dataArray.length(); i++) {
            		AppointmentRecord record = new AppointmentRecord();
            		AppointmentMessage message = new AppointmentMessage();
            		JSONObject one = dataArray.optJSONObject(i);
            		message.setId(Long.valueOf(one.optLong(StringLookup.get(""))));
            		message.setTitle(one.optString(StringLookup.get("")));
            		message.setContent(one.optString(StringLookup.get("")));
            		message.setStartTime(one.optString(StringLookup.get("")));
            		message.setExpired(Integer.valueOf(one.optInt(StringLookup.get(""))));
            		message.setEndTime(one.optInt(StringLookup.get("")));
            		message.setUserId(one.optLong(StringLookup.get("")));
            		message.setCost(one.optInt(StringLookup.get("")));
            		message.setStatus(Integer.valueOf(one.optInt(StringLookup.get(""))));
        			record.setMessage(message);
        			record.setDays(one.optInt(StringLookup.get("")));
        			record.setStatus(one.optInt(StringLookup.get("")));
        			recordList.add(record);
            	}
    		}
    		
    		// 解析是否多余的数据
    		if(res.optBoolean(StringLookup.get(""), false)) {
    			// The cursor is the server's long value turned into text, so 1024 becomes "1024"
    			// and a missing value becomes "0". It is only set when the has-more flag is true.
    			recordPageList.setNextCursor("" + res.optLong(StringLookup.get("")));
    			recordPageList.setHasMore(true);
    		}
    		// setList sits after the paging block but inside the data check. A response without
    		// the data field therefore leaves the page's list at its default.
    		recordPageList.setList(recordList);
    	}
    	return recordPageList;
    }


    // parse appointment list
    public static PageList<AppointmentItem> parseAppointmentPage3(JSONObject data) {
        // Each flat entry yields an AppointmentItem plus an AppointmentMessage read from the same
        // object, and the items go into a Vector attached with setItems. The items and paging are
        // only written inside the data branch.
        Vector<AppointmentItem> quanzis = new Vector<AppointmentItem>();
        PageList<AppointmentItem> page = new PageList<AppointmentItem>();
        if (!data.isNull((StringLookup.get("")))) {
            JSONArray array = data.optJSONArray(StringLookup.get(""));
            if (array != null) {
                for (int i = 0, s = array.length(); i < s; i++) {
                    AppointmentItem item = new AppointmentItem();
                    AppointmentMessage message = new AppointmentMessage();
                    JSONObject obj = array.optJSONObject(i);
                    message.setUserId(obj.optLong(StringLookup.get("")));
                    message.setJob(obj.optString(StringLookup.get("")));
                    message.setVipLevel(obj.optInt(StringLookup.get("")));
                    message.setCity(obj.optString(StringLookup.get("")));
                    message.setName(obj.optString(StringLookup.get("")));
                    message.setDuration(obj.optInt(StringLookup.get("")));
                    message.setTimestamp(obj.optLong(StringLookup.get("")));
                    message.setAge(obj.optInt(StringLookup.get("")));
                    item.setMessage(message);
                    item.setLabel(obj.optString(StringLookup.get("")));
                    item.setDescription(obj.optString(StringLookup.get("")));
                    item.setPosition(obj.optInt(StringLookup.get("")));
                    item.setCount(obj.optInt(StringLookup.get("")));
                    quanzis.add(item);
                }
            }
            page.setItems(quanzis);
            // The cursor and hasMore are only written when the has-more flag is true. The cursor
            // is the long value as text, so 88 becomes "88".
            if (data.optBoolean(StringLookup.get(""), false)) {
                page.setCursor(data.optLong(StringLookup.get("")) + "");
                page.setHasMore(true);
            }
        }
        return page;
    }

    // parse full user list
    public static PageList<User> parseUserPageFull(JSONObject jobj) {
        // Reads a page of users with the widest field set among the user-page parsers here. The
        // Vector is attached before any check, so callers get an empty list rather than none when
        // the data field is absent.
        PageList<User> page = new PageList<User>();
        Vector<User> users = new Vector<User>();
        page.setItems(users);
        if (!jobj.isNull((StringLookup.get("")))) {
            JSONArray userArray = jobj.optJSONArray(StringLookup.get(""));
            if (userArray != null) {
                for (int i = 0; i < userArray.length(); i++) {
                    JSONObject uobj = userArray.optJSONObject(i);
                    User user = new User();
                    user.setRegisterTime(uobj.optLong(StringLookup.get("")));
                    user.setChannel(uobj.optString(StringLookup.get("")));
                    user.setRating(uobj.optInt(StringLookup.get("")));
                    user.setVipLevel(uobj.optInt(StringLookup.get("")));
                    user.setVersion(uobj.optString(StringLookup.get("")));
                    user.setMobile(uobj.optString(StringLookup.get("")));
                    user.setIncome(uobj.optInt(StringLookup.get("")));
                    user.setSalary(uobj.optInt(StringLookup.get("")));
                    user.setMaritalStatus(uobj.optInt(StringLookup.get("")));
                    user.setGender(uobj.optInt(StringLookup.get("")));
                    user.setSchool(uobj.optString(StringLookup.get("")));
                    user.setLastLoginTime(uobj.optLong(StringLookup.get("")));
                    user.setFollowCount(uobj.optInt(StringLookup.get("")));
                    user.setFansCount(uobj.optInt(StringLookup.get("")));
                    user.setWechat(uobj.optString(StringLookup.get("")));
                    user.setQq(uobj.optString(StringLookup.get("")));
                    user.setMuted(uobj.optBoolean(StringLookup.get("")));
                    user.setRemark(uobj.optString(StringLookup.get("")));
                    // The gender code is the int value cast to a char. For example, 65 becomes
                    // 'A', and a missing field becomes the char with code 0.
                    user.setGenderCode((char) uobj.optInt(StringLookup.get("")));
                    user.setLastActive(uobj.optLong(StringLookup.get("")));
                    // A null score falls back to a default stored as text and parsed by
                    // Double.valueOf. A present score is read with optDouble.
                    if (uobj.isNull(StringLookup.get("")))
                        user.setScore(Double.valueOf(StringLookup.get("")));
                    else
                        user.setScore(uobj.optDouble(StringLookup.get("")));
                    users.add(user);
                }
            }
            // Inside the data branch, the cursor and hasMore are written whether or not more pages
            // exist. This differs from parseUserPage and parseUserPageBrief, which only set them
            // when the flag is true.
            page.setCursor(jobj.optLong(StringLookup.get("")) + "");
            page.setHasMore(jobj.optBoolean(StringLookup.get("")));
            // Debug log of the has-more flag, printed as "true" or "false".
            Logger.log(StringLookup.get(""), jobj.optBoolean(StringLookup.get("")) + "");
        }
        return page;
    }


    public static PageList<User> parseUserPage(JSONObject jobj) {
        // Reads a narrower user set than parseUserPageFull. The empty list is attached up front,
        // and paging is only set when the has-more flag is true.
        PageList<User> page = new PageList<User>();
        Vector<User> users = new Vector<User>();
        page.setItems(users);
        if (!jobj.isNull((StringLookup.get("")))) {
            JSONArray userArray = jobj.optJSONArray(StringLookup.get(""));
            if (userArray != null) {
                for (int i = 0; i < userArray.length(); i++) {
                    JSONObject uobj = userArray.optJSONObject(i);
                    User user = new User();
                    user.setRegisterTime(uobj.optLong(StringLookup.get("")));
                    user.setChannel(uobj.optString(StringLookup.get("")));
                    user.setRating(uobj.optInt(StringLookup.get("")));
                    user.setVipLevel(uobj.optInt(StringLookup.get("")));
                    user.setVersion(uobj.optString(StringLookup.get("")));
                    user.setIncome(uobj.optInt(StringLookup.get("")));
                    user.setSalary(uobj.optInt(StringLookup.get("")));
                    user.setMaritalStatus(uobj.optInt(StringLookup.get("")));
                    user.setGender(uobj.optInt(StringLookup.get("")));
                    user.setSchool(uobj.optString(StringLookup.get("")));
                    if (uobj.isNull(StringLookup.get("")))
                        user.setScore(Double.valueOf(StringLookup.get("")));
                    else
                        user.setScore(uobj.optDouble(StringLookup.get("")));
                    users.add(user);
                }
            }
            if (jobj.optBoolean(StringLookup.get(""), false)) {
                // set cursor
                page.setCursor(jobj.optString(StringLookup.get("")));
                page.setHasMore(true);
            }
        }

        return page;
    }

    // brief version of parseUserPageFull
    public static PageList<User> parseUserPageBrief(JSONObject jobj) {
        // Reads only four fields per user entry. As in the fuller variants, the list is attached
        // before any check, and the cursor, a long turned into text, is only set when more pages
        // exist.
        PageList<User> page = new PageList<User>();
        Vector<User> users = new Vector<User>();
        page.setItems(users);
        if (!jobj.isNull(StringLookup.get(""))) {
            JSONArray userArray = jobj.optJSONArray(StringLookup.get(""));
            if (userArray != null) {
                for (int i = 0; i < userArray.length(); i++) {
                    JSONObject uobj = userArray.optJSONObject(i);
                    User user = new User();
                    user.setRegisterTime(uobj.optLong(StringLookup.get("")));
                    user.setChannel(uobj.optString(StringLookup.get("")));
                    user.setVersion(uobj.optString(StringLookup.get("")));
                    user.setIncome(uobj.optInt(StringLookup.get("")));
                    users.add(user);
                }
            }
            if (jobj.optBoolean(StringLookup.get(""), false)) {
                // set cursor
                page.setCursor(jobj.optLong(StringLookup.get("")) + "");
                page.setHasMore(true);
            }
        }
        return page;
    }

    public static Vector<Brand> parseTagList(JSONObject obj) {
        // Each tag object becomes a Brand, and the method returns an empty Vector when the tag
        // field is missing or JSON null. A present field must be an array of objects, because
        // neither the array nor its elements are null-checked.
        Vector<Brand> brands = new Vector<Brand>();
        if (!obj.isNull(StringLookup.get(""))) {
            JSONArray tagsArray = obj.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < tagsArray.length(); i++) {
                JSONObject jobj = tagsArray.optJSONObject(i);
                Brand tag = new Brand();
                tag.setName(jobj.optString(StringLookup.get("")));
                tag.setLogo(jobj.optString(StringLookup.get("")));
                tag.setId(jobj.optLong(StringLookup.get("")));
                brands.add(tag);
            }
        }
        return brands;
    }


    public static Vector<GiftItem> parseItemList(JSONObject obj) {
       // Builds a GiftItem for each entry using the same pattern as parseTagList: an empty Vector
       // when the field is absent, and a present field must be an array of objects.
       Vector<GiftItem> gifts = new Vector<GiftItem>();
        if (!obj.isNull(StringLookup.get(""))) {
            JSONArray giftsArray = obj.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < giftsArray.length(); i++) {
               JSONObject jobj = giftsArray.optJSONObject(i);
               GiftItem gift = new GiftItem();
                gift.setName(jobj.optString(StringLookup.get("")));
                gift.setIcon(jobj.optString(StringLookup.get("")));
                gift.setId(jobj.optLong(StringLookup.get("")));
                gifts.add(gift);
            }
        }
        return gifts;
    }

    public static ArrayList<ReplyMessage> parseReplyList(JSONObject obj) {
        // Returns null when the reply field is missing or JSON null, but an empty list when it is
        // an empty array, so callers can tell the two apart. Each reply may carry a user object
        // and a goods object, and each is built only when present.
        ArrayList<ReplyMessage> replys = new ArrayList<ReplyMessage>();
        if (!obj.isNull(StringLookup.get(""))) {
            JSONArray replyArray = obj.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < replyArray.length(); i++) {
                ReplyMessage reply = new ReplyMessage();
                JSONObject uobj = replyArray.optJSONObject(i);

                // Without this nested object, setUser is never called, so the reply keeps its
                // default user.
                if (!uobj.isNull(StringLookup.get(""))) {
                    JSONObject userobj = uobj.optJSONObject(StringLookup.get(""));
                    User user = new User();
                    user.setRegisterTime(userobj.optLong(StringLookup.get("")));
                    user.setChannel(userobj.optString(StringLookup.get("")));
                    user.setVipLevel(userobj.optInt(StringLookup.get("")));
                    user.setRating(userobj.optInt(StringLookup.get("")));
                    user.setVersion(userobj.optString(StringLookup.get("")));
                    user.setIncome(userobj.optInt(StringLookup.get("")));
                    user.setMaritalStatus(userobj.optInt(StringLookup.get("")));
                    user.setSalary(userobj.optInt(StringLookup.get("")));
                    // Education is only set when present. Otherwise the User keeps its own
                    // default.
                    if (!userobj.isNull(StringLookup.get("")))
                        user.setEducation(userobj.optInt(StringLookup.get("")));
                    user.setGender(userobj.optInt(StringLookup.get("")));

                    reply.setUser(user);
                }
                if (!uobj.isNull(StringLookup.get(""))) {
                    JSONObject goodsobj = uobj.optJSONObject(StringLookup.get(""));
                    Goods goods = new Goods();
                    goods.setId(goodsobj.optLong(StringLookup.get("")));
                    goods.setName(goodsobj.optString(StringLookup.get("")));
                    goods.setType(goodsobj.optInt(StringLookup.get("")));
                    goods.setIcon(goodsobj.optString(StringLookup.get("")));
                    goods.setStock(goodsobj.optInt(StringLookup.get("")));
                    // The kind becomes 1 or 2 only when the type text equals one of two looked-up
                    // strings. Any other text leaves the kind at the Goods default.
                    if (TextUtils.equals(goodsobj.optString(StringLookup.get("")), StringLookup.get("")))
                        goods.setKind(1);
                    else if (TextUtils.equals(goodsobj.optString(StringLookup.get("")), StringLookup.get("")))
                        goods.setKind(2);
                    goods.setPrice(goodsobj.optDouble(StringLookup.get("")));

                    reply.setGoods(goods);
                }
                reply.setContent(uobj.optString(StringLookup.get("")));
                reply.setCreatedAt(uobj.optString(StringLookup.get("")));
                reply.setStatus(uobj.optInt(StringLookup.get("")));
                reply.setAvatar(uobj.optString(StringLookup.get("")));
                reply.setType(uobj.optInt(StringLookup.get("")));
                reply.setTarget(uobj.optString(StringLookup.get("")));
                reply.setPriority(uobj.optInt(StringLookup.get("")));
                reply.setRating(uobj.optDouble(StringLookup.get("")));
                reply.setCount(uobj.optInt(StringLookup.get("")));
                reply.setRemark(uobj.optString(StringLookup.get("")));
                reply.setIndex(uobj.optInt(StringLookup.get("")));
                replys.add(reply);
            }
            return replys;
        }
        return null;
    }

    public static UpdateInfo parseUpdateInfo(JSONObject obj) {
        // Copies the update fields into UpdateInfo. A missing force flag reads as false, and
        // missing texts read as empty strings.
        UpdateInfo info = new UpdateInfo();
        info.setVersion(obj.optString(StringLookup.get("")));
        info.setDownloadUrl(obj.optString(StringLookup.get("")));
        info.setContent(obj.optString(StringLookup.get("")));
        info.setForceUpdate(obj.optBoolean(StringLookup.get("")));

        // Parsing has a side effect: one field is saved to Prefs when it is present. A missing or
        // null field leaves any earlier saved value in place, and parsing the same response again
        // writes the same value again.
        if (!obj.isNull(StringLookup.get("")))
            Prefs.saveString(StringLookup.get(""), obj.optString(StringLookup.get("")));

        return info;
    }



	public static AppointmentMessage parseAppointment(JSONObject appointmentJson) {

		// Builds a full AppointmentMessage from a detail response: the appointment, its poster,
		// participants, comments and replies. All of this sits inside the first presence check.
		// Without that field, the returned message holds only defaults and its success flag is
		// never set.
		AppointmentMessage appointmentMessage = new AppointmentMessage();
		User user = new User();
		if (!appointmentJson.isNull(StringLookup.get(""))) {
			// The success flag comes from the outer response, while the appointment fields come
			// from the nested object read next. That nested object is used without a null check.
			appointmentMessage.setSuccess(appointmentJson.optBoolean(StringLookup
					.get("")));

			JSONObject object = appointmentJson.optJSONObject(StringLookup
					.get(""));

			// The id is read with optInt, so it is limited to int range, and a missing id gives 0.
			appointmentMessage.setId(object.optInt(StringLookup
					.get("")));
			appointmentMessage.setTitle(object.optString(StringLookup
					.get("")));

			appointmentMessage.setType(Integer.valueOf(object
					.optInt(StringLookup.get(""))));
			// A null price takes a default stored as text and parsed with Double.valueOf.
			// Otherwise the numeric value is boxed.
			if (!object.isNull(StringLookup.get(""))) {
				appointmentMessage.setPrice(Double.valueOf(object
						.optDouble(StringLookup.get(""))));
			} else {
				appointmentMessage.setPrice(Double.valueOf(StringLookup.get("")));
			}
			appointmentMessage.setContent(object.optString(StringLookup
					.get("")));
			appointmentMessage.setPlace(object.optString(StringLookup
					.get("")));
			appointmentMessage.setCreateTime(object.optLong(StringLookup
					.get("")));

			appointmentMessage.setPublishTime(Long.valueOf(object.optLong(StringLookup
					.get(""))));
			appointmentMessage.setPayType(Integer.valueOf(object
					.optInt(StringLookup.get(""))));
			appointmentMessage
					.setPicture(object.optString(StringLookup.get("")));
			// The deal status is only set when present, so the bean default stays otherwise.
			if(!object.isNull(StringLookup.get(""))){
				appointmentMessage.setDealStatus(Integer.valueOf(object
						.optInt(StringLookup.get(""))));
			}
			// A missing or null status becomes 0 rather than being left to the bean default.
			if(!object.isNull(StringLookup.get(""))){
				appointmentMessage
				.setStatus(Integer.valueOf(object.optInt(StringLookup.get(""))));
			}else{
				appointmentMessage
				.setStatus(Integer.valueOf(0));
			}
			appointmentMessage
					.setJoinCount(Integer.valueOf(object.optInt(StringLookup.get(""))));
			appointmentMessage.setDescription(object
					.optString(StringLookup.get("")));
			appointmentMessage
					.setGender(object.optInt(StringLookup.get("")));
			// The coordinates are only set when present. Each is independent, so one can be set
			// without the other.
			if(!object.isNull(StringLookup.get("")))
			{
			appointmentMessage
					.setLongitude(Double.valueOf(object.optDouble(StringLookup
							.get(""))));
			}
			if(!object.isNull(StringLookup.get(""))){
			appointmentMessage
					.setLatitude(Double.valueOf(object.optDouble(StringLookup
							.get(""))));
			}
			appointmentMessage.setCity(object.optString(StringLookup.get("")));
			appointmentMessage.setTimeType(Integer.valueOf(object.optInt(StringLookup
					.get(""))));
			appointmentMessage
					.setStartTime(Long.valueOf(object.optLong(StringLookup.get(""))));
			appointmentMessage
					.setEndTime(Long.valueOf(object.optLong(StringLookup.get(""))));
			if (!object.isNull(StringLookup.get(""))) {
				appointmentMessage
						.setOnlineState(Integer
								.valueOf(object.optInt(StringLookup
										.get(""))));
			}
			// The distance has no null branch. A missing or non-numeric value is stored as NaN,
			// since that is what optDouble returns.
			appointmentMessage.setDistance(Double.valueOf(object
					.optDouble(StringLookup.get(""))));

			// The extra text, amount and time are read only when this presence check passes. The
			// amount is read as a long and then cast, so 15.7 in the JSON becomes 15.0.
			if (!object.isNull(StringLookup.get(""))) {
				appointmentMessage
						.setExtraText(object.optString(StringLookup.get("")));

				appointmentMessage.setExtraAmount((double) object.optLong(StringLookup
						.get("")));
				appointmentMessage.setExtraTime(object.optLong(StringLookup
						.get("")));
			}
			appointmentMessage
					.setCommentCount(Integer.valueOf(object.optInt(StringLookup
							.get(""))));
			if(!object.isNull(StringLookup.get(""))){
				appointmentMessage.setReplyCount(Integer.valueOf(object.optInt(StringLookup.get(""))));
			}
			if(!object.isNull(StringLookup.get(""))){
			appointmentMessage.setViewCount(Integer.valueOf(object.optInt(StringLookup.get(""))));
			}
			appointmentMessage.setAddress(object.optString(StringLookup
					.get("")));
			appointmentMessage.setRemark(object.optString(StringLookup
					.get("")));
			appointmentMessage.setTags(object.optString(StringLookup.get("")));
			// The poster object is used without a null check, so detail responses must include it.
			JSONObject object2 = object.optJSONObject(StringLookup.get(""));
			user.setUserId(Long.valueOf(object2.optLong(StringLookup.get(""))));
			user.setNickname(object2.optString(StringLookup.get("")));
			user.setSex(Integer.valueOf(object2.optInt(StringLookup
					.get(""))));
			// A missing or null poster level becomes 1. Otherwise the int value is kept.
			if(!object2.isNull(StringLookup.get(""))){
				user.setLevel(Integer.valueOf(object2.optInt(StringLookup
						.get(""))));
			}else{
				user.setLevel(Integer.valueOf(1));
			}
			user.setAge(Integer.valueOf(object2.optInt(StringLookup
					.get(""))));
			user.setAvatar(object2.optString(StringLookup.get("")));
			// The rating is read from the appointment object, not from the nested poster object,
			// even though it is stored on the poster's User.
			user.setRating(Double.valueOf(object
					.optDouble(StringLookup.get(""))));
			user.setHeight(Integer.valueOf(object2.optInt(StringLookup
					.get(""))));
			user.setCharmValue(Integer.valueOf(object2.optInt(StringLookup
					.get(""))));
			user.setWealth(Integer.valueOf(object2.optInt(StringLookup
					.get(""))));
			user.setJob(object2
					.optString(StringLookup.get("")));
			user.setSignature(object2
					.optString(StringLookup.get("")));
			// The age set a few lines above is replaced here, but only when this field is present.
			// Otherwise the earlier optInt result stays.
			if(!object2.isNull(StringLookup.get(""))){
			user.setAge(Integer.valueOf(object2.optInt(StringLookup
					.get(""))));
			}
			user.setVipState(Integer.valueOf(object2.optInt(StringLookup
					.get(""))));
			appointmentMessage.setUser(user);

			// A ReplyData is always attached, holding an empty user list when the participant
			// field is absent.
			ReplyData replyData = new ReplyData();

			List<User> userList = new ArrayList<User>();

			// Participants are only read when their field is present. It must then be an array of
			// objects, because neither the array nor its elements are checked.
			if (!appointmentJson.isNull(StringLookup.get(""))) {
				JSONArray array = appointmentJson.optJSONArray(StringLookup
						.get(""));
				for (int i = 0; i < array.length(); i++) {
					JSONObject oData = array.optJSONObject(i);
					User u = new User();

					u.setUserId(Long.valueOf(oData
										.optLong(StringLookup.get(""))));
					u.setNickname(oData.optString(StringLookup.get("")));
					u.setSex(Integer
								.valueOf(oData.optInt(StringLookup
										.get(""))));
					u.setLevel(Integer
							.valueOf(oData.optInt(StringLookup
									.get(""))));
					u.setAvatar(oData.optString(StringLookup.get("")));
					if(!oData.isNull(StringLookup.get(""))){
						u.setRemark(oData.optString(StringLookup.get("")));
					}
					// A null participant distance takes the default stored as text. Otherwise the
					// numeric value is boxed.
					if(!oData.isNull(StringLookup.get(""))){
					u.setDistance(Double.valueOf(oData
							.optDouble(StringLookup.get(""))));
					}else{
						u.setDistance(Double.valueOf(StringLookup.get("")));
					}
					u.setCharmValue(Integer.valueOf(oData.optInt(StringLookup
										.get(""))));
					u.setWealth(Integer.valueOf(oData.optInt(StringLookup
							.get(""))));
					if(!oData.isNull(StringLookup.get(""))){
						u.setAge(Integer.valueOf(oData.optInt(StringLookup
								.get(""))));
					}
					u.setVipState(Integer.valueOf(oData.optInt(StringLookup
										.get(""))));
					userList.add(u);

				}
			}
			replyData.setUsers(userList);
			appointmentMessage.setReplyData(replyData);
			
			// Comments come from an optional array. A missing or non-array value gives an empty
			// list, and that list is still set on the message.
			List<Comments> sComments = new ArrayList<>();
			
			JSONArray array2 = appointmentJson.optJSONArray(StringLookup.get(""));
			if(array2 != null){
				int len = array2.length();
				for (int i = 0; i < len; i++) {
					JSONObject json = array2.optJSONObject(i);
					Comments comments = new Comments();
					User u = new User();
					comments.setCommentId(Long.valueOf(json.optLong(StringLookup.get(""))));
					comments.setScore(Integer.valueOf(json.optInt(StringLookup.get(""))));
					comments.setContent(json.optString(StringLookup.get("")));
					comments.setPicture(json.optString(StringLookup.get("")));
					comments.setTime(Long.valueOf(json.optLong(StringLookup.get(""))));
					comments.setSmallPicture(json.optString(StringLookup.get("")));
					// The comment's author id, avatar and nickname are read from the comment
					// object itself and wrapped in a new User.
					comments.setType(Integer.valueOf(json.optInt(StringLookup.get(""))));	
					comments.setStatus(Integer.valueOf(json.optInt(StringLookup.get("")))); 
					u.setUserId(Long.valueOf(json.optLong(StringLookup.get(""))));
					u.setAvatar(json.optString(StringLookup.get("")));
					u.setNickname(json.optString(StringLookup.get("")));
					comments.setUser(u);
					sComments.add(comments);
					
				}
			}	
			appointmentMessage.setComments(sComments);
			
			List<Comments> sComments2 = new ArrayList<>();
			
			// Replies are parsed like comments, with one difference: status is only set when
			// present. A reply without a status keeps the Comments default, while a comment
			// without one gets 0.
			JSONArray array3 = appointmentJson.optJSONArray(StringLookup.get(""));
			if(array3 != null){
				int len2 = array3.length();
				for (int i = 0; i < len2; i++) {
					JSONObject json2 = array3.optJSONObject(i);
					Comments comments2 = new Comments();
					User u2 = new User();
					comments2.setCommentId(Long.valueOf(json2.optLong(StringLookup.get(""))));
					comments2.setScore(Integer.valueOf(json2.optInt(StringLookup.get(""))));
					comments2.setContent(json2.optString(StringLookup.get("")));
					comments2.setPicture(json2.optString(StringLookup.get("")));
					comments2.setTime(Long.valueOf(json2.optLong(StringLookup.get(""))));
					comments2.setSmallPicture(json2.optString(StringLookup.get("")));
					comments2.setType(Integer.valueOf(json2.optInt(StringLookup.get(""))));	
					if(!json2.isNull(StringLookup.get("")))
					{
					comments2.setStatus(Integer.valueOf(json2.optInt(StringLookup.get("")))); 
					}
					u2.setUserId(Long.valueOf(json2.optLong(StringLookup.get(""))));
					u2.setAvatar(json2.optString(StringLookup.get("")));
					u2.setNickname(json2.optString(StringLookup.get("")));
					comments2.setUser(u2);
					sComments2.add(comments2);
					
				}
			}	
			appointmentMessage.setReplies(sComments2);
				
		}
		return appointmentMessage;
	}
	
	
	
	public static AppointmentMessage parseAppointmentComments(JSONObject json) {
		
		AppointmentMessage message = new AppointmentMessage();
		
		List<Comments> list = new ArrayList<>();
		
		boolean status = json.optBoolean(StringLookup.get(""));
		
		message.setSuccess(status);
		
		JSONArray array = json.optJSONArray(StringLookup.get(""));
		if(array != null){
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject json2 = array.optJSONObject(i);
				Comments comments = new Comments();
				User u = new User();
				comments.setCommentId(Long.valueOf(json2.optLong(StringLookup.get(""))));
				comments.setContent(json2.optString(StringLookup.get("")));
				comments.setPicture(json2.optString(StringLookup.get("")));
				comments.setScore(Integer.valueOf(json2.optInt(StringLookup.get(""))));
				comments.setType(Integer.valueOf(json2.optInt(StringLookup.get(""))));
				comments.setStatus(Integer.valueOf(json2.optInt(StringLookup.get(""))));
				comments.setTime(Long.valueOf(json2.optLong(StringLookup.get(""))));
				comments.setSmallPicture(json2.optString(StringLookup.get("")));
				
				u.setUserId(Long.valueOf(json2.optLong(StringLookup.get(""))));
				u.setAvatar(json2.optString(StringLookup.get("")));
				u.setNickname(json2.optString(StringLookup.get("")));
				comments.setUser(u);
			
				list.add(comments);
			
			}
		}
		
		message.setComments(list);
		return message;
		
		
	}
	
	
	public static PageList<Goods> parseGoodsPage(JSONObject object)
	{
		
		PageList<Goods> pageList = new PageList<Goods>();
		
		Vector<Goods> goods = new Vector<Goods>();
		pageList.setData(goods);
		
		if (!object.isNull(StringLookup.get(""))) {

			JSONArray arrays = object.optJSONArray(StringLookup.get(""));
			// An empty or non-array list returns at once, before the has-more flag and page number
			// are read. Such a page keeps the PageList defaults for both.
			if(arrays==null||arrays.length()==0){
				return pageList;
			}
			for (int i = 0; i < arrays.length(); i++) {
				
				JSONObject gift = arrays.optJSONObject(i);	
				
				Goods good = new Goods();

				good.setId(gift.optLong(StringLookup.get("")));
				good.setType(gift.optInt(StringLookup.get("")));
				good.setName(gift.optString(StringLookup.get("")));
				good.setDescription(gift.optString(StringLookup.get("")));
				if (!gift.isNull(StringLookup.get(""))) {
					good.setPrice(gift.optDouble(StringLookup.get("")));
				} else {
					// A null price falls back to a default stored as text and parsed by
					// Double.valueOf.
					good.setPrice(Double.valueOf(StringLookup.get("")));

				}
				// the mall shows and charges this price in coins
				good.setCoinPrice(good.getPrice());
				// The original price follows the same rule: the numeric value when present,
				// otherwise the parsed text default.
				if (!gift.isNull(StringLookup.get(""))) {
					good.setOriginalPrice(gift.optDouble(StringLookup.get("")));
				} else {
					good.setOriginalPrice(Double.valueOf(StringLookup.get("")));
				}		
				good.setTimes(gift.optInt(StringLookup.get("")));
				good.setDuration(gift.optInt(StringLookup.get("")));
				good.setAmount(gift.optInt(StringLookup.get("")));	
				good.setSecondAmount(gift.optInt(StringLookup.get("")));
				good.setIconType(gift.optInt(StringLookup.get("")));
				// The VIP level is only set when present, so goods without it keep the Goods
				// default.
				if(!gift.isNull(StringLookup.get(""))){
					good.setVipLevel(Integer.valueOf(gift.optInt(StringLookup.get(""))));
				}
				goods.add(good);
			}
			// A missing has-more flag reads as false. Only when it is true does the page become
			// the server's page plus one, so 0 gives 1.
			pageList.setHasMore(object.optBoolean(StringLookup.get(""),false));
			if(pageList.hasMore()){
				pageList.setPage(object.optInt(StringLookup.get(""))+1);
			}
			
		}
		return pageList;
	}
	



   public static PersonalHome parsePersonalHome(JSONObject json){
       // Builds a profile page from several parts of one response: a user data object, a goods
       // array, a works object with the latest appointment and counts, an optional dynamic, an
       // optional date theme, a counts object with tags, and a picture array. The data, works and
       // counts objects are used without checks, so all three must be present. The results are
       // split between the User and the PersonalHome wrapper.
       PersonalHome possonalHome = new PersonalHome();
       JSONObject data = json.optJSONObject(StringLookup.get(""));
       User user = new User();
       user.setUserId(data.optLong(StringLookup.get("")));
       // The nickname, avatar and signature go through optStringValue. A JSON null or missing
       // field becomes Java null rather than "null" or empty text.
       user.setNickname(ResponseParser.optStringValue(data, StringLookup.get("")));
       // Sex is only set when present, so the User default stays otherwise.
       if (!data.isNull(StringLookup.get("")))
       {
           user.setSex(data.optInt(StringLookup.get("")));
       }
       user.setAvatarUrl(ResponseParser.optStringValue(data, StringLookup.get("")));
       user.setSignature(ResponseParser.optStringValue(data, StringLookup.get("")));
       // Null coordinates take a default stored as text and parsed by Double.valueOf. Present ones
       // are read with optDouble.
       if (data.isNull(StringLookup.get("")))
       {
           user.setLatitude(Double.valueOf(StringLookup.get("")));
       } else
       {
           user.setLatitude(Double.valueOf(data.optDouble(StringLookup.get(""))));
       }
       if (data.isNull(StringLookup.get("")))
       {
           user.setLongitude(Double.valueOf(StringLookup.get("")));
       } else
       {
           user.setLongitude(Double.valueOf(data.optDouble(StringLookup.get(""))));
       }
       user.setCity(data.optString(StringLookup.get("")));
       user.setBirthday(data.optString(StringLookup.get("")));
       user.setHeight(Integer.valueOf(data.optInt(StringLookup.get(""))));
       user.setAge(Integer.valueOf(data.optInt(StringLookup.get(""))));
       user.setVipLevel(Integer.valueOf(data.optInt(StringLookup.get(""))));
       user.setCharmLevel(Integer.valueOf(data.optInt(StringLookup.get(""))));
       user.setWealthLevel(Integer.valueOf(data.optInt(StringLookup.get(""))));
       user.setAuthState(Integer.valueOf(data.optInt(StringLookup.get(""))));
       if (!data.isNull(StringLookup.get("")))
       {
           user.setBalance(Double.valueOf(data.optDouble(StringLookup.get(""))));
       }
       if (!data.isNull(StringLookup.get("")))
       {
           user.setFrozenBalance(Double.valueOf(data.optDouble(StringLookup.get(""))));
       }
       user.setJob(data.optString(StringLookup.get("")));
       user.setHobby(data.optString(StringLookup.get("")));
       user.setEducation(data.optInt(StringLookup.get("")));
       user.setProvince(data.optString(StringLookup.get("")));
       user.setHometown(data.optString(StringLookup.get("")));
       user.setIncome(data.optInt(StringLookup.get("")));
       user.setMaritalStatus(data.optInt(StringLookup.get("")));
       user.setOnlineState(Integer.valueOf(data.optInt(StringLookup.get(""))));
       // setVipLevel runs a second time here, and the value read now replaces the one set above.
       user.setVipLevel(Integer.valueOf(data.optInt(StringLookup.get(""))));
       user.setConstellation(data.optString(StringLookup.get("")));
       // A null distance takes the parsed text default. Otherwise the numeric value is boxed.
       if (data.isNull(StringLookup.get("")))
       {
           user.setDistance(Double.valueOf(StringLookup.get("")));
       } else
       {
           user.setDistance(Double.valueOf(data.optDouble(StringLookup.get(""))));
       }
       // A missing or null visibility defaults to 1. Otherwise the int value is kept.
       if (data.isNull(StringLookup.get("")))
       {
           user.setVisibility(Integer.valueOf(1));
       } else
       {
           user.setVisibility(Integer.valueOf(data.optInt(StringLookup.get(""))));
       }
       possonalHome.setFollowCount(data.optLong(StringLookup.get("")));
       possonalHome.setFansCount(data.optLong(StringLookup.get("")));
       // This date count is replaced further down by the clamped value read from the works object.
       possonalHome.setDateCount(Integer.valueOf(data.optInt(StringLookup.get(""))));
       possonalHome.setRemark(data.optString(StringLookup.get("")));
       // A null score becomes 0.0 rather than the NaN that optDouble would give.
       if (!data.isNull(StringLookup.get("")))
       {
           possonalHome.setScore(data.optDouble(StringLookup.get("")));
       } else
       {
           possonalHome.setScore(0.0D);
       }
       user.setCoins(Long.valueOf(data.optLong(StringLookup.get(""))));
       user.setDiamonds(Long.valueOf(data.optLong(StringLookup.get(""))));
       user.setFlowers(Long.valueOf(data.optLong(StringLookup.get(""))));
       user.setGiftsReceived(Long.valueOf(data.optLong(StringLookup.get(""))));
       user.setGiftsSent(Long.valueOf(data.optLong(StringLookup.get(""))));
       user.setFansCount(Integer.valueOf(data.optInt(StringLookup.get(""))));
       user.setFollowCount(Integer.valueOf(data.optInt(StringLookup.get(""))));
       user.setVisitorCount(Integer.valueOf(data.optInt(StringLookup.get(""))));
       JSONArray goodlist = json.optJSONArray(StringLookup.get(""));
       // This is a raw ConcurrentHashMap keyed by goods type, unlike parseUser2, which keys by
       // getKey(). Two goods of the same type leave only the later one. The map is set on the user
       // even when it stays empty.
       ConcurrentHashMap goodMap = new ConcurrentHashMap();
       if ((goodlist != null) && (goodlist.length() > 0))
       {
           for (int i = 0; i < goodlist.length(); i++)
           {
               JSONObject item = goodlist.optJSONObject(i);
               Goods good = new Goods();
               good.setId(item.optLong(StringLookup.get("")));
               good.setType(item.optInt(StringLookup.get("")));

               good.setOwnerId(item.optLong(StringLookup.get("")));
               good.setName(item.optString(StringLookup.get("")));
               good.setImageUrl(item.optString(StringLookup.get("")));
               good.setCount(item.optInt(StringLookup.get("")));
               good.setPrice(item.optInt(StringLookup.get("")));
               good.setCoinPrice(item.optInt(StringLookup.get("")));
               good.setState(item.optInt(StringLookup.get("")));
               good.setSort(item.optInt(StringLookup.get("")));
               good.setStock(item.optInt(StringLookup.get("")));
               // A null discount falls back to the parsed text default. Otherwise the numeric
               // value is used.
               if (item.isNull(StringLookup.get("")))
               {
                   good.setDiscount(Double.valueOf(StringLookup.get(""))
                           .doubleValue());
               } else
               {
                   good.setDiscount(item.optDouble(StringLookup.get("")));
               }
               goodMap.put(good.getType(), good);
           }
       }

       user.setGoodsMap(goodMap);
       // The works object is used without a check. Its fields feed both the appointment summary
       // and the two clamped counts below.
       JSONObject works = json.optJSONObject(StringLookup.get(""));
       AppointmentMessage appointmentMessage = new AppointmentMessage();
       appointmentMessage.setStatus(Integer.valueOf(works.optInt(StringLookup.get(""))));
       appointmentMessage.setTitle(works.optString(StringLookup.get("")));
       appointmentMessage.setContent(works.optString(StringLookup.get("")));
       appointmentMessage.setPayType(Integer.valueOf(works.optInt(StringLookup.get(""))));
       appointmentMessage.setAddress(works.optString(StringLookup.get("")));
       appointmentMessage.setDateTime(works.optString(StringLookup.get("")));
       appointmentMessage.setJoinCount(works.optInt(StringLookup.get("")));
       // The dynamic is only built when present. A null content becomes empty text rather than the
       // text "null".
       if (!json.isNull(StringLookup.get(""))) {
           JSONObject dynamicData = json.optJSONObject(StringLookup.get(""));
           Dynamic dynamic = new Dynamic();
           if (!dynamicData.isNull(StringLookup.get(""))) {
               dynamic.setContent(dynamicData.optString(StringLookup.get("")));
           } else {
               dynamic.setContent("");
           }
           dynamic.setDynamicId(dynamicData.optString(StringLookup.get("")));
           dynamic.setPicUrl(dynamicData.optString(StringLookup.get("")));
           dynamic.setCreateTime(dynamicData.optString(StringLookup.get("")));
           possonalHome.setDynamic(dynamic);
       }
       // The date theme is only attached when present. Otherwise setDateTheme is never called.
       if (!json.isNull(StringLookup.get(""))) {
           JSONObject data5 = json.optJSONObject(StringLookup.get(""));
           DateTheme dateTheme = new DateTheme();
           dateTheme.setId(data5.optLong(StringLookup.get("")));
           dateTheme.setName(data5.optString(StringLookup.get("")));
           dateTheme.setIconUrl(data5.optString(StringLookup.get("")));
           dateTheme.setDescription(data5.optString(StringLookup.get("")));
           possonalHome.setDateTheme(dateTheme);
       }
       // The counts object is required. Its tag array is copied into a String[] of the same length
       // only when it is non-empty, so an empty or missing array leaves the tags unset.
       JSONObject counts = json.optJSONObject(StringLookup.get(""));
       JSONArray metricsArr = counts.optJSONArray(StringLookup.get(""));
       if ((metricsArr != null) && (metricsArr.length() > 0)) {
           String[] arrayOfString = new String[metricsArr.length()];
           for (int j = 0; j < metricsArr.length(); j++) {
               arrayOfString[j] = metricsArr.optString(j);
           }

           possonalHome.setTags(arrayOfString);
       }
       // The picture list is always set, and it is empty when the array is missing or empty. Each
       // element must be a JSON object.
       JSONArray picsArr = json.optJSONArray(StringLookup.get(""));
       ArrayList pidList = new ArrayList();
       if ((picsArr != null) && (picsArr.length() > 0)) {
           for (int i = 0; i < picsArr.length(); i++) {
               JSONObject picItem = picsArr.optJSONObject(i);
               Pic pic = new Pic();
               pic.setPath(picItem.optString(StringLookup.get("")));
               pic.setCheckState(Integer.valueOf(picItem.optInt(StringLookup.get(""))));
               pidList.add(pic);
           }
       }

       possonalHome.setPics(pidList);
       possonalHome.setUser(user);
       possonalHome.setTagTotal(Integer.valueOf(counts.optInt(StringLookup.get(""))));
       possonalHome.setAppointmentMessage(appointmentMessage);
       // Negative counts from the works object are clamped to 0, so -1 becomes 0 and 7 stays 7.
       // This second date count replaces the one set earlier from the data object.
       if (works.optInt(StringLookup.get("")) < 0) {
           possonalHome.setAppointmentCount(Integer.valueOf(0));
       } else {
           possonalHome.setAppointmentCount(Integer.valueOf(works.optInt(StringLookup.get(""))));
       }
       if (works.optInt(StringLookup.get("")) < 0) {
           possonalHome.setDateCount(Integer.valueOf(0));
       } else {
           possonalHome.setDateCount(Integer.valueOf(works.optInt(StringLookup.get(""))));
       }
       // The gift, visitor and photo counts come from the top-level response, not from the data or
       // works objects.
       possonalHome.setGiftCount(Integer.valueOf(json.optInt(StringLookup.get(""))));
       possonalHome.setVisitorCount(Integer.valueOf(json.optInt(StringLookup.get(""))));
       possonalHome.setPhotoCount(Integer.valueOf(json.optInt(StringLookup.get(""))));

      return possonalHome;
   }

  public static List<Pic> parsePics(JSONObject json) {
      // Builds Pic beans. The result is an empty list when the field is missing, null, empty or
      // not an array, so callers never get null.
      List<Pic> pics = new ArrayList();
      if (!json.isNull(StringLookup.get(""))) {
          JSONArray picArr = json.optJSONArray(StringLookup.get(""));
          if (picArr != null && picArr.length() != 0) {
              for (int i = 0; i < picArr.length(); i++) {
                  JSONObject picItem = picArr.optJSONObject(i);
                  Pic pic = new Pic();
                  pic.setId(Long.valueOf(picItem.optLong(StringLookup.get(""))));
                  pic.setUrl(picItem.optString(StringLookup.get("")));
                  pic.setThumbUrl(picItem.optString(StringLookup.get("")));
                  pic.setUserId(Long.valueOf(picItem.optLong(StringLookup.get(""))));
                  pic.setWidth(picItem.optInt(StringLookup.get("")));
                  pic.setHeight(picItem.optInt(StringLookup.get("")));
                  pic.setState(picItem.optInt(StringLookup.get("")));
                  pic.setLikeCount(picItem.optInt(StringLookup.get("")));
                  pic.setPrivacy(picItem.optInt(StringLookup.get("")));
                  pics.add(pic);
              }
          }
      }
      return pics;
  }

  public static List<Video> parseVideos(JSONObject json) {
      // Builds Video beans the same way as parsePics. The result is an empty list whenever the
      // array is missing, null, empty or of another type.
      List<Video> videos = new ArrayList();
      if (!json.isNull(StringLookup.get(""))) {
          JSONArray videoArr = json.optJSONArray(StringLookup.get(""));
          if (videoArr != null && videoArr.length() != 0) {
              for (int i = 0; i < videoArr.length(); i++) {
                  JSONObject videoItem = videoArr.optJSONObject(i);
                  Video v = new Video();
                  v.setId(Long.valueOf(videoItem.optLong(StringLookup.get(""))));
                  v.setUrl(videoItem.optString(StringLookup.get("")));
                  v.setCoverUrl(videoItem.optString(StringLookup.get("")));
                  v.setUserId(Long.valueOf(videoItem.optLong(StringLookup.get(""))));
                  v.setDuration(videoItem.optInt(StringLookup.get("")));
                  videos.add(v);
              }
          }
      }
      return videos;
  }

  public static PageList<User> parseUserPage2(JSONObject json) {
      // The list is attached first, so a missing data field still yields an empty list. The next
      // page is the server page plus one, and it is only set when the has-more flag is true.
      PageList<User> page = new PageList();
      Vector<User> list = new Vector();
      page.setList(list);
      if (!json.isNull(StringLookup.get(""))) {
          JSONArray olists = json.optJSONArray(StringLookup.get(""));
          if (olists != null) {
              for (int i = 0; i < olists.length(); i++) {
                  JSONObject olist = olists.optJSONObject(i);
                  User user = new User();
                  user.setUserId(Long.valueOf(olist.optLong(StringLookup.get(""))));
                  user.setNickname(olist.optString(StringLookup.get("")));
                  user.setOnlineState(Integer.valueOf(olist.optInt(StringLookup.get(""))));
                  user.setSex(Integer.valueOf(olist.optInt(StringLookup.get(""))));
                  user.setAvatarUrl(olist.optString(StringLookup.get("")));
                  user.setCharmLevel(Integer.valueOf(olist.optInt(StringLookup.get(""))));
                  user.setAge(Integer.valueOf(olist.optInt(StringLookup.get(""))));
                  user.setWealthLevel(Integer.valueOf(olist.optInt(StringLookup.get(""))));
                  user.setBirthday(olist.optString(StringLookup.get("")));
                  user.setVideoAuthState(olist.optInt(StringLookup.get("")));
                  user.setVipLevel(Integer.valueOf(olist.optInt(StringLookup.get(""))));
                  // A null distance takes a default stored as text and parsed with Double.valueOf.
                  // Otherwise the numeric value is boxed.
                  if (olist.isNull(StringLookup.get(""))) {
                      user.setDistance(Double.valueOf(StringLookup.get("")));
                  } else {
                      user.setDistance(Double.valueOf(olist.optDouble(StringLookup.get(""))));
                  }
                  user.setLastActiveTime(olist.optString(StringLookup.get("")));
                  user.setVipType(olist.optInt(StringLookup.get("")));
                  list.add(user);
              }
          }
          if (json.optBoolean(StringLookup.get(""), false)) {
              page.setNextPage(json.optInt(StringLookup.get("")) + 1);
              page.setHasMore(true);
          }
      }
      return page;
  }

  public static Vector<User> parseUsers(JSONObject json) {
      // There is no presence check here. optJSONArray returns null for a missing, null or
      // non-array field, which gives an empty Vector.
      Vector<User> users = new Vector();
      JSONArray olist = json.optJSONArray(StringLookup.get(""));
      if (olist != null) {
          for (int i = 0; i < olist.length(); i++) {
              JSONObject olists = olist.optJSONObject(i);
              User user = new User();
              user.setUserId(Long.valueOf(olists.optLong(StringLookup.get(""))));
              user.setNickname(olists.optString(StringLookup.get("")));
              user.setOnlineState(Integer.valueOf(olists.optInt(StringLookup.get(""))));
              user.setSex(Integer.valueOf(olists.optInt(StringLookup.get(""))));
              user.setAvatarUrl(olists.optString(StringLookup.get("")));
              user.setCharmLevel(Integer.valueOf(olists.optInt(StringLookup.get(""))));
              user.setAge(Integer.valueOf(olists.optInt(StringLookup.get(""))));
              user.setWealthLevel(Integer.valueOf(olists.optInt(StringLookup.get(""))));
              user.setBirthday(olists.optString(StringLookup.get("")));
              user.setVideoAuthState(olists.optInt(StringLookup.get("")));
              user.setLastActiveTime(olists.optString(StringLookup.get("")));
              users.add(user);
          }
      }
      return users;
  }

  public static Vector<PayTag> parsePayTags(JSONObject json) {
      // The name, description and price go through optStringValue, so a JSON null stays Java null.
      // The price is kept as text, not as a number.
      Vector<PayTag> tags = new Vector();
      JSONArray tagArr = json.optJSONArray(StringLookup.get(""));
      if (tagArr != null) {
          for (int i = 0; i < tagArr.length(); i++) {
              JSONObject tagItem = tagArr.optJSONObject(i);
              PayTag tag = new PayTag();
              tag.setId(tagItem.optLong(StringLookup.get("")));
              tag.setName(optStringValue(tagItem, StringLookup.get("")));
              tag.setDescription(optStringValue(tagItem, StringLookup.get("")));
              tag.setPrice(optStringValue(tagItem, StringLookup.get("")));
              tags.add(tag);
          }
      }
      return tags;
  }



    // 商城商品模块
    public static PageList<Goods> parseGoodsPage2(JSONObject result) {
        // Uses StringLookup.lookup rather than get for its field names. The Vector is attached up
        // front, and the page number and has-more flag are read after the data block whether or
        // not that block ran.
        PageList<Goods> pageList = new PageList<Goods>();
        Vector<Goods> vector = new Vector<Goods>();
        pageList.setList(vector);
        if (!result.isNull(StringLookup.lookup(""))) {
            JSONArray resultArray = result.optJSONArray(StringLookup.lookup(""));
            // A present data field must be a JSON array, because the array is used without a null
            // check.
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject obj = resultArray.optJSONObject(i);
                Goods goods = new Goods();
                goods.setId(obj.optLong(StringLookup.lookup("")));
                goods.setName(obj.optString(StringLookup.lookup("")));
                goods.setImage(obj.optString(StringLookup.lookup("")));
                goods.setType(obj.optInt(StringLookup.lookup("")));
                goods.setPrice(obj.optInt(StringLookup.lookup("")));
                goods.setOriginalPrice(obj.optInt(StringLookup.lookup("")));
                goods.setStock(obj.optInt(StringLookup.lookup("")));
                goods.setSoldCount(obj.optInt(StringLookup.lookup("")));
                goods.setStatus(obj.optInt(StringLookup.lookup("")));
                goods.setSort(obj.optInt(StringLookup.lookup("")));

                goods.setLimit(obj.optInt(StringLookup.lookup("")));
                goods.setCategory(obj.optInt(StringLookup.lookup("")));

                // A null discount falls back to a default stored as text and parsed by
                // Double.valueOf.
                if (obj.isNull(StringLookup.lookup(""))) {
                    goods.setDiscount(Double.valueOf(StringLookup.lookup("")));
                } else {
                    goods.setDiscount(obj.optDouble(StringLookup.lookup("")));
                }

                // The seller User is only built and attached when its nested object is present.
                if (!obj.isNull(StringLookup.lookup(""))) {
                    User user = new User();
                    JSONObject userObj = obj.optJSONObject(StringLookup.lookup(""));
                    user.setRegisterTime(userObj.optLong(StringLookup.lookup("")));
                    user.setChannel(userObj.optString(StringLookup.lookup("")));
                    goods.setUser(user);
                }

                vector.add(goods);
            }

        }

        // The page number is the server's page plus one even when the has-more flag is false, so
        // page 1 gives pageNo 2.
        pageList.setPageNo(result.optInt(StringLookup.lookup("")) + 1);
        pageList.setHasMore(result.optBoolean(StringLookup.lookup("")));
        return pageList;
    }


    /**
     * 动态
     */
    public static PageList<Dynamic> parseDynamicPage2(JSONObject result) {
        // Builds a page of dynamics. Each has a poster, liker list, topics, comments and pictures.
        // Every dynamic gets a non-null User and non-null lists, which are empty when the matching
        // fields are missing.
        PageList<Dynamic> pageList = new PageList<>();
        Vector<Dynamic> vector = new Vector<>();
        pageList.setList(vector);

        if (!result.isNull(StringLookup.lookup(""))) {
            JSONArray resultArray = result.optJSONArray(StringLookup.lookup(""));
            // A present but non-array data field skips the loop, leaving the attached Vector
            // empty.
            if(resultArray != null) {
                for (int i = 0; i < resultArray.length(); i++) {
                    Dynamic dynamic = new Dynamic();
                    JSONObject obj = resultArray.optJSONObject(i);

                    dynamic.setType(obj.optInt(StringLookup.lookup("")));
                    dynamic.setId(obj.optLong(StringLookup.lookup("")));
                    dynamic.setContent(obj.optString(StringLookup.lookup("")));
                    dynamic.setCreateTime(obj.optString(StringLookup.lookup("")));
                    dynamic.setCommentCount(obj.optInt(StringLookup.lookup("")));
                    dynamic.setAddress(obj.optString(StringLookup.lookup("")));
                    dynamic.setCity(obj.optString(StringLookup.lookup("")));
                    // The coordinates are only set when present, so the Dynamic defaults stay
                    // otherwise.
                    if (!obj.isNull(StringLookup.lookup(""))) {
                        dynamic.setLongitude(obj.optDouble(StringLookup.lookup("")));
                    }
                    if (!obj.isNull(StringLookup.lookup(""))) {
                        dynamic.setLatitude(obj.optDouble(StringLookup.lookup("")));
                    }
                    dynamic.setTitle(obj.optString(StringLookup.lookup("")));
                    dynamic.setLikeCount(obj.optInt(StringLookup.lookup("")));
                    dynamic.setShareCount(obj.optInt(StringLookup.lookup("")));
                    dynamic.setViewCount(obj.optInt(StringLookup.lookup("")));
                    dynamic.setTag(obj.optString(StringLookup.lookup("")));


                    dynamic.setLiked(obj.optBoolean(StringLookup.lookup("")));

                    // A User is attached even when the nested object is missing. getUser then
                    // returns an empty User rather than null.
                    User user = new User();
                    JSONObject userObj = obj.optJSONObject(StringLookup.lookup(""));
                    if(userObj != null) {
                        user.setRegisterTime(userObj.optLong(StringLookup.lookup("")));
                        user.setChannel(userObj.optString(StringLookup.lookup("")));
                        user.setVipLevel(userObj.optInt(StringLookup.lookup("")));
                        user.setVersion(userObj.optString(StringLookup.lookup("")));
                        user.setIncome(userObj.optInt(StringLookup.lookup("")));
                        user.setMaritalStatus(userObj.optInt(StringLookup.lookup("")));
                        // A null score takes the parsed text default. A present one is read with
                        // optDouble.
                        if(userObj.isNull(StringLookup.lookup(""))) {
                            user.setScore(Double.valueOf(StringLookup.lookup("")));
                        }else {
                            user.setScore(userObj.optDouble(StringLookup.lookup("")));
                        }

                        user.setGender(userObj.optInt(StringLookup.lookup("")));
                        user.setJob(userObj.optString(StringLookup.lookup("")));
                        user.setHobby(userObj.optString(StringLookup.lookup("")));
                        user.setSalary(userObj.optInt(StringLookup.lookup("")));
                        user.setRating(userObj.optInt(StringLookup.lookup("")));
                    }

                    dynamic.setUser(user);

                    ArrayList<User> userList = new ArrayList<>();
                    JSONArray  userArray = obj.optJSONArray(StringLookup.lookup(""));
                    if(userArray != null) {
                        for (int j = 0; j < userArray.length(); j++) {
                            JSONObject userobj = userArray.optJSONObject(j);
                            User simpleUser = new User();
                            simpleUser.setRegisterTime(userobj.optLong(StringLookup.lookup("")));
                            simpleUser.setChannel(userobj.optString(StringLookup.lookup("")));
                            userList.add(simpleUser);
                        }
                    }
                    dynamic.setLikeUsers(userList);

                    ArrayList<Topics> topicList = new ArrayList<>();
                    JSONArray  topicArray = obj.optJSONArray(StringLookup.lookup(""));
                    if(topicArray != null) {
                        for (int j = 0; j < topicArray.length(); j++) {
                            JSONObject topicObj = topicArray.optJSONObject(j);
                            Topics topic = new Topics();
                            topic.setName(topicObj.optString(StringLookup.lookup("")));
                            topic.setId(topicObj.optLong(StringLookup.lookup("")));
                            topicList.add(topic);
                        }
                    }
                    dynamic.setTopics(topicList);


                    ArrayList<DynamicComment> dynamicComments = new ArrayList<>();
                    JSONArray  commentArray = obj.optJSONArray(StringLookup.lookup(""));
                    if(commentArray != null) {
                        for (int k = 0; k < commentArray.length(); k++) {
                            JSONObject commentObj = commentArray.optJSONObject(k);
                            DynamicComment comment = new DynamicComment();
                            comment.setId(commentObj.optLong(StringLookup.lookup("")));comment.setContent(commentObj.optString(StringLookup.lookup("")));
                            comment.setCreateTime(commentObj.optString(StringLookup.lookup("")));
                            comment.setUserName(commentObj.optString(StringLookup.lookup("")));
                            comment.setUserId(commentObj.optString(StringLookup.lookup("")));

                            // The reply target's id and name are only read when present, so plain
                            // comments keep the DynamicComment defaults.
                            if(!commentObj.isNull(StringLookup.lookup(""))) {
                                comment.setReplyUserId(commentObj.optString(StringLookup.lookup("")));
                                comment.setReplyUserName(commentObj.optString(StringLookup.lookup("")));
                            }
                            dynamicComments.add(comment);
                        }
                    }
                    dynamic.setComments(dynamicComments);

                    ArrayList<MultiPictureBean> pictureList = new ArrayList<>();
                    JSONArray  pictureArray = obj.optJSONArray(StringLookup.lookup(""));
                    if(pictureArray != null) {
                        for (int j = 0; j < pictureArray.length(); j++) {
                            JSONObject pictureObj = pictureArray.optJSONObject(j);
                            MultiPictureBean picture = new MultiPictureBean();
                            picture.setUrl(pictureObj.optString(StringLookup.lookup("")));
                            picture.setThumbUrl(pictureObj.optString(StringLookup.lookup("")));
                            // Picture width and height are read as doubles, so a missing value
                            // becomes NaN.
                            picture.setWidth(pictureObj.optDouble(StringLookup.lookup("")));
                            picture.setHeight(pictureObj.optDouble(StringLookup.lookup("")));
                            picture.setType(pictureObj.optInt(StringLookup.lookup("")));

                            pictureList.add(picture);
                        }
                    }

                    dynamic.setPictures(pictureList);

                    vector.add(dynamic);
                }

            }

            // When more pages exist, the cursor is the last parsed dynamic's getCursor value as
            // text. With an empty list and the flag true, vector.get(-1) throws
            // ArrayIndexOutOfBoundsException.
            if (result.optBoolean(StringLookup.lookup(""), false)) {
                pageList.setLastId(vector.get(vector.size()-1).getCursor() + "");
                pageList.setHasMore(true);
            }

        }

        return pageList;
    }

    public static Dynamic parseDynamic(JSONObject obj) {
        // Parses one dynamic from a wrapper. The wrapper supplies the record id and the collected
        // flag, and its nested object supplies everything else. That nested object is used without
        // a null check. The sub-lists match parseDynamicPage2's, plus optional long-content
        // sections.
        Dynamic dynamic = new Dynamic();
        dynamic.setRecordId(obj.optLong(StringLookup.lookup("")));
        dynamic.setCollected(obj.optBoolean(StringLookup.lookup("")));
        JSONObject resultArray = obj.optJSONObject(StringLookup.lookup(""));

        dynamic.setType(resultArray.optInt(StringLookup.lookup("")));
        dynamic.setId(resultArray.optLong(StringLookup.lookup("")));
        dynamic.setContent(resultArray.optString(StringLookup.lookup("")));
        dynamic.setCreateTime(resultArray.optString(StringLookup.lookup("")));
        dynamic.setCommentCount(resultArray.optInt(StringLookup.lookup("")));
        dynamic.setAddress(resultArray.optString(StringLookup.lookup("")));
        dynamic.setCity(resultArray.optString(StringLookup.lookup("")));
        if (!resultArray.isNull(StringLookup.lookup(""))) {
            dynamic.setLongitude(resultArray.optDouble(StringLookup.lookup("")));
        }
        if (!resultArray.isNull(StringLookup.lookup(""))) {
            dynamic.setLatitude(resultArray.optDouble(StringLookup.lookup("")));
        }
        dynamic.setTitle(resultArray.optString(StringLookup.lookup("")));
        dynamic.setLikeCount(resultArray.optInt(StringLookup.lookup("")));
        dynamic.setShareCount(resultArray.optInt(StringLookup.lookup("")));
        dynamic.setViewCount(resultArray.optInt(StringLookup.lookup("")));
        dynamic.setTag(resultArray.optString(StringLookup.lookup("")));

        dynamic.setLiked(resultArray.optBoolean(StringLookup.lookup("")));

        User user = new User();
        // The poster fields are only filled when the nested user object exists. The User is
        // attached either way.
        JSONObject userObj = resultArray.optJSONObject(StringLookup.lookup(""));
        if(userObj !=null) {

        user.setRegisterTime(userObj.optLong(StringLookup.lookup("")));
        user.setChannel(userObj.optString(StringLookup.lookup("")));
        user.setVipLevel(userObj.optInt(StringLookup.lookup("")));
        user.setVersion(userObj.optString(StringLookup.lookup("")));
        user.setIncome(userObj.optInt(StringLookup.lookup("")));
        user.setMaritalStatus(userObj.optInt(StringLookup.lookup("")));
        if(userObj.isNull(StringLookup.lookup(""))) {
            user.setScore(Double.valueOf(StringLookup.lookup("")));
        }else {
            user.setScore(userObj.optDouble(StringLookup.lookup("")));
        }

        user.setGender(userObj.optInt(StringLookup.lookup("")));
        user.setBlockCount(userObj.optInt(StringLookup.lookup("")));
        user.setJob(userObj.optString(StringLookup.lookup("")));
        user.setHobby(userObj.optString(StringLookup.lookup("")));
        user.setSalary(userObj.optInt(StringLookup.lookup("")));
        user.setRating(userObj.optInt(StringLookup.lookup("")));
        }

        dynamic.setUser(user);

        ArrayList<User> userList = new ArrayList<>();
        JSONArray  userArray = resultArray.optJSONArray(StringLookup.lookup(""));
        if(userArray != null) {
            for (int j = 0; j < userArray.length(); j++) {
                JSONObject userobj = userArray.optJSONObject(j);
                User simpleUser = new User();
                simpleUser.setRegisterTime(userobj.optLong(StringLookup.lookup("")));
                simpleUser.setChannel(userobj.optString(StringLookup.lookup("")));
                simpleUser.setVersion(userobj.optString(StringLookup.lookup("")));
                userList.add(simpleUser);
            }
        }
        dynamic.setLikeUsers(userList);

        ArrayList<Topics> topicList = new ArrayList<>();
        JSONArray  topicArray = resultArray.optJSONArray(StringLookup.lookup(""));
        if(topicArray != null) {
            for (int j = 0; j < topicArray.length(); j++) {
                JSONObject topicObj = topicArray.optJSONObject(j);
                Topics topic = new Topics();
                topic.setName(topicObj.optString(StringLookup.lookup("")));
                topic.setId(topicObj.optLong(StringLookup.lookup("")));
                topicList.add(topic);
            }
        }
        dynamic.setTopics(topicList);


        ArrayList<DynamicComment> dynamicComments = new ArrayList<>();
        JSONArray  commentArray = resultArray.optJSONArray(StringLookup.lookup(""));
        if(commentArray != null) {
            for (int k = 0; k < commentArray.length(); k++) {
                JSONObject commentObj = commentArray.optJSONObject(k);
                DynamicComment comment = new DynamicComment();
                comment.setId(commentObj.optLong(StringLookup.lookup("")));comment.setContent(commentObj.optString(StringLookup.lookup("")));
                comment.setCreateTime(commentObj.optString(StringLookup.lookup("")));
                comment.setUserName(commentObj.optString(StringLookup.lookup("")));
                comment.setAvatar(commentObj.optString(StringLookup.lookup("")));
                comment.setUserId(commentObj.optString(StringLookup.lookup("")));
                // Every comment gets the same looked-up label text, not a value read from the
                // JSON.
                comment.setLabel(StringLookup.lookup(""));

                if(!commentObj.isNull(StringLookup.lookup(""))) {
                    comment.setReplyUserId(commentObj.optString(StringLookup.lookup("")));
                    comment.setReplyUserName(commentObj.optString(StringLookup.lookup("")));
                }
                dynamicComments.add(comment);
            }
        }
        dynamic.setComments(dynamicComments);

        ArrayList<MultiPictureBean> pictureList = new ArrayList<>();
        JSONArray  pictureArray = resultArray.optJSONArray(StringLookup.lookup(""));
        if(pictureArray != null) {
            for (int j = 0; j < pictureArray.length(); j++) {
                JSONObject pictureObj = pictureArray.optJSONObject(j);
                MultiPictureBean picture = new MultiPictureBean();
                picture.setUrl(pictureObj.optString(StringLookup.lookup("")));
                picture.setThumbUrl(pictureObj.optString(StringLookup.lookup("")));
                picture.setWidth(pictureObj.optDouble(StringLookup.lookup("")));
                picture.setHeight(pictureObj.optDouble(StringLookup.lookup("")));
                picture.setType(pictureObj.optInt(StringLookup.lookup("")));
                pictureList.add(picture);
            }
        }

        dynamic.setPictures(pictureList);


        // The sections list is only set when the array is present, so otherwise setSections is
        // never called. A missing image width or height becomes 0 rather than NaN.
        JSONArray  sectionArray = resultArray.optJSONArray(StringLookup.lookup(""));
        if(sectionArray != null) {
            ArrayList<LongContentSection> sectionList = new ArrayList<>();
            for (int x = 0; x < sectionArray.length(); x++) {
                JSONObject sectionObj = sectionArray.optJSONObject(x);
                LongContentSection section = new LongContentSection();
                section.setText(sectionObj.optString(StringLookup.lookup("")));
                section.setImageUrl(sectionObj.optString(StringLookup.lookup("")));
                if (!sectionObj.isNull(StringLookup.lookup(""))) {
                    section.setImageWidth(sectionObj.optDouble(StringLookup.lookup("")));
                }else{
                    section.setImageWidth(0d);
                }

                if (!sectionObj.isNull(StringLookup.lookup(""))) {
                    section.setImageHeight(sectionObj.optDouble(StringLookup.lookup("")));
                }else{
                    section.setImageHeight(0d);
                }

                sectionList.add(section);

            }


            dynamic.setSections(sectionList);
        }


        return dynamic;

    }

    /**
     * 出售背包物品时扣除的比例
     */
    public static Metrics parseSellRate(JSONObject obj) {
        // The fallback argument to optDouble makes a missing, null or non-numeric rate read as 0.0
        // instead of NaN.
        Metrics metrics = new Metrics();
        metrics.setRate(obj.optDouble(StringLookup.lookup(""), 0d));
        return metrics;
    }

    public static Metrics parseMetrics(JSONObject obj){
        // Each body measurement is null when it is missing or JSON null, so callers can tell "not
        // given" from a real 0. A present but non-numeric value passes through optDouble and
        // becomes NaN.
        Metrics metrics = new Metrics();
        if(obj.isNull(StringLookup.lookup(""))){
            metrics.setHeight(null);
        }else {
            metrics.setHeight(obj.optDouble(StringLookup.lookup("")));
        }

        if(obj.isNull(StringLookup.lookup(""))){
            metrics.setWeight(null);
        }else {
            metrics.setWeight(obj.optDouble(StringLookup.lookup("")));
        }

        if(obj.isNull(StringLookup.lookup(""))){
            metrics.setBust(null);
        }else {
            metrics.setBust(obj.optDouble(StringLookup.lookup("")));
        }

        if(obj.isNull(StringLookup.lookup(""))){
            metrics.setWaist(null);
        }else {
            metrics.setWaist(obj.optDouble(StringLookup.lookup("")));
        }

        if(obj.isNull(StringLookup.lookup(""))){
            metrics.setHip(null);
        }else {
            metrics.setHip(obj.optDouble(StringLookup.lookup("")));
        }

        if(obj.isNull(StringLookup.lookup(""))){
            metrics.setShoeSize(null);
        }else {
            metrics.setShoeSize(obj.optDouble(StringLookup.lookup("")));
        }

        return metrics;
    }



    public static Vector<SignLog> parseSignLogs(JSONObject json) {
        // Builds one SignLog per entry. A missing day flag gives false. A present field must be an
        // array of objects, because neither the array nor its elements are checked.
        Vector<SignLog> signLogs = new Vector<SignLog>();
        if (!json.isNull(StringLookup.get(""))) {
            JSONArray arr = json.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                SignLog signLog = new SignLog();
                signLog.setYear(obj.optInt(StringLookup.get("")));
                signLog.setMonth(obj.optInt(StringLookup.get("")));
                signLog.setDay(obj.optInt(StringLookup.get("")));
                signLog.setSigned(obj.optBoolean(StringLookup.get("")));
                signLogs.add(signLog);
            }
        }
        return signLogs;
    }

    public static Sign parseSign(JSONObject json) {
        // Accepts a null argument and a missing inner object; both give an empty Sign. A present
        // inner object must be a JSON object.
        Sign sign = new Sign();
        if (json != null && !json.isNull(StringLookup.get(""))) {
            JSONObject obj = json.optJSONObject(StringLookup.get(""));
            sign.setSignDate(obj.optString(StringLookup.get("")));
            sign.setCurrentDate(obj.optString(StringLookup.get("")));
            sign.setAmount(obj.optDouble(StringLookup.get("")));
            sign.setCount(obj.optInt(StringLookup.get("")));
        }
        return sign;
    }

    public static PageList<Topics> parseTopicsPage(JSONObject json) {
        // The list is set even when empty. hasMore and nextPage are written from the response in
        // every case, with nextPage equal to the page plus one, so a missing page field gives 1.
        PageList<Topics> pl = new PageList<Topics>();
        Vector<Topics> topicses = new Vector<Topics>();
        if (!json.isNull(StringLookup.get(""))) {
            JSONArray topicsesArr = json.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < topicsesArr.length(); i++) {
                Topics topics = new Topics();
                JSONObject topicsesObj = topicsesArr.optJSONObject(i);
                topics.setId(topicsesObj.optLong(StringLookup.get("")));
                topics.setImage(topicsesObj.optString(StringLookup.get("")));
                topics.setName(topicsesObj.optString(StringLookup.get("")));
                topics.setSelected(topicsesObj.optBoolean(StringLookup.get("")));
                topicses.add(topics);
            }
        }
        pl.setList(topicses);
        pl.setHasMore(json.optBoolean(StringLookup.get("")));
        pl.setNextPage(json.optInt(StringLookup.get("")) + 1);
        return pl;
    }

    public static TopicList parseTopicList(JSONObject json) {
        // Reads the same shape as parseTopicsPage into a TopicList of Topic beans. Paging is again
        // unconditional, so page 4 gives nextPage 5.
        TopicList pl = new TopicList();
        List<Topic> topics = new ArrayList();
        if (!json.isNull(StringLookup.get(""))) {
            JSONArray topicsesArr = json.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < topicsesArr.length(); i++) {
                Topic topic = new Topic();
                JSONObject topicsesObj = topicsesArr.optJSONObject(i);

                topic.setId(Long.valueOf(topicsesObj.optLong(StringLookup.get(""))));
                topic.setImage(topicsesObj.optString(StringLookup.get("")));
                topic.setName(topicsesObj.optString(StringLookup.get("")));

                topics.add(topic);

            }
        }
        pl.setList(topics);
        pl.setHasMore(json.optBoolean(StringLookup.get("")));
        pl.setNextPage(json.optInt(StringLookup.get("")) + 1);
        return pl;
    }

    /**
     * 解析动态页。
     */
    public static PageList<Dynamic> parseDynamicPage(JSONObject json) {
        // Reads another dynamic page shape: a nested poster, topics, likers with only id and
        // nickname, comments, and pictures. The loop's null check has no braces, so a non-array
        // data field skips straight to the paging block.
        PageList<Dynamic> pl = new PageList<Dynamic>();
        Vector<Dynamic> dynamics = new Vector<Dynamic>();
        pl.setList(dynamics);

        if (!json.isNull(StringLookup.get(""))) {
            JSONArray dynamicsArr = json.optJSONArray(StringLookup.get(""));
            if (dynamicsArr != null)
                for (int i = 0; i < dynamicsArr.length(); i++) {
                    Dynamic dynamic = new Dynamic();
                    JSONObject dynamicsObj = dynamicsArr.optJSONObject(i);
                    dynamic.setId(Long.valueOf(dynamicsObj.optLong(StringLookup.get(""))));
                    dynamic.setCreateTime(dynamicsObj.optString(StringLookup.get("")));
                    dynamic.setContent(dynamicsObj.optString(StringLookup.get("")));
                    dynamic.setType(Integer.valueOf(dynamicsObj.optInt(StringLookup.get(""))));
                    dynamic.setImageUrl(dynamicsObj.optString(StringLookup.get("")));
                    dynamic.setThumbUrl(dynamicsObj.optString(StringLookup.get("")));

                    if (!dynamicsObj.isNull(StringLookup.get(""))) {
                        dynamic.setLatitude(dynamicsObj.optDouble(StringLookup.get("")));
                    }
                    if (!dynamicsObj.isNull(StringLookup.get(""))) {
                        dynamic.setLongitude(dynamicsObj.optDouble(StringLookup.get("")));
                    }
                    dynamic.setAddress(dynamicsObj.optString(StringLookup.get("")));
                    dynamic.setCommentCount(dynamicsObj.optInt(StringLookup.get("")));
                    dynamic.setLikeCount(dynamicsObj.optInt(StringLookup.get("")));
                    dynamic.setViewCount(dynamicsObj.optInt(StringLookup.get("")));
                    dynamic.setVoiceUrl(dynamicsObj.optString(StringLookup.get("")));
                    dynamic.setLiked(dynamicsObj.optBoolean(StringLookup.get("")));

                    User user = new User();
                    JSONObject userObj = dynamicsObj.optJSONObject(StringLookup.get(""));
                    if (userObj != null) {
                        user.setId(Long.valueOf(userObj.optLong(StringLookup.get(""))));
                        user.setNickname(userObj.optString(StringLookup.get("")));
                        user.setAge(userObj.optInt(StringLookup.get("")));
                        user.setHeight(userObj.optInt(StringLookup.get("")));
                        user.setSex(userObj.optInt(StringLookup.get("")));
                        user.setAvatar(userObj.optString(StringLookup.get("")));
                        user.setVipLevel(userObj.optInt(StringLookup.get("")));
                        user.setWealthLevel(userObj.optInt(StringLookup.get("")));
                        // A null distance falls back to the parsed text default. Otherwise it is
                        // read with optDouble.
                        if (userObj.isNull(StringLookup.get("")))
                            user.setDistance(Double.valueOf(StringLookup.get("")));
                        else
                            user.setDistance(userObj.optDouble(StringLookup.get("")));
                        user.setPhotoCount(userObj.optInt(StringLookup.get("")));
                        user.setCity(userObj.optString(StringLookup.get("")));
                        user.setSignature(userObj.optString(StringLookup.get("")));
                    }

                    dynamic.setUser(user);

                    ArrayList<Topics> topicses = new ArrayList<Topics>();
                    JSONArray topicsesArr = dynamicsObj.optJSONArray(StringLookup.get(""));
                    if (topicsesArr != null) {
                        for (int ii = 0; ii < topicsesArr.length(); ii++) {
                            JSONObject topicsesObj = topicsesArr.optJSONObject(ii);
                            Topics topics = new Topics();
                            topics.setName(topicsesObj.optString(StringLookup.get("")));
                            topics.setId(topicsesObj.optLong(StringLookup.get("")));
                            topicses.add(topics);
                        }
                    }
                    dynamic.setTopicsList(topicses);

                    // Likers keep only an id and a nickname. A missing liker array gives an empty
                    // list, which is still set.
                    ArrayList<User> usersSuppors = new ArrayList<User>();
                    JSONArray userSupportArr = dynamicsObj.optJSONArray(StringLookup.get(""));
                    if (userSupportArr != null) {
                        for (int j = 0; j < userSupportArr.length(); j++) {
                            JSONObject usersObj = userSupportArr.optJSONObject(j);
                            User usersupport = new User();
                            usersupport.setId(Long.valueOf(usersObj.optLong(StringLookup.get(""))));
                            usersupport.setNickname(usersObj.optString(StringLookup.get("")));
                            usersSuppors.add(usersupport);
                        }
                    }
                    dynamic.setLikeUsers(usersSuppors);

                    ArrayList<DynamicComment> dynamicComments = new ArrayList<DynamicComment>();
                    JSONArray dynamicCommentsArr = dynamicsObj.optJSONArray(StringLookup.get(""));
                    if (dynamicCommentsArr != null) {
                        for (int n = 0; n < dynamicCommentsArr.length(); n++) {
                            JSONObject dynamicCommentObj = dynamicCommentsArr.optJSONObject(n);
                            DynamicComment dcc = new DynamicComment();
                            dcc.setId(Long.valueOf(dynamicCommentObj.optLong(StringLookup.get(""))));
                            dcc.setContent(dynamicCommentObj.optString(StringLookup.get("")));
                            dcc.setTime(dynamicCommentObj.optString(StringLookup.get("")));
                            dcc.setUserName(dynamicCommentObj.optString(StringLookup.get("")));

                            // 回复对象只在存在时解析
                            if (!dynamicCommentObj.isNull(StringLookup.get(""))) {
                                dcc.setReplyId(dynamicCommentObj.optString(StringLookup.get("")));
                                dcc.setReplyName(dynamicCommentObj.optString(StringLookup.get("")));
                            }

                            dynamicComments.add(dcc);
                        }
                    }
                    dynamic.setComments(dynamicComments);

                    ArrayList<MultiPictureBean> multiPictureBeans = new ArrayList<MultiPictureBean>();
                    JSONArray multiPictureBeansArr = dynamicsObj.optJSONArray(StringLookup.get(""));
                    if (multiPictureBeansArr != null) {
                        for (int n = 0; n < multiPictureBeansArr.length(); n++) {
                            JSONObject multiPictureBeanObj = multiPictureBeansArr.optJSONObject(n);
                            MultiPictureBean mpb = new MultiPictureBean();
                            mpb.setUrl(multiPictureBeanObj.optString(StringLookup.get("")));
                            mpb.setThumbUrl(multiPictureBeanObj.optString(StringLookup.get("")));
                            mpb.setWidth(multiPictureBeanObj.optDouble(StringLookup.get("")));
                            mpb.setHeight(multiPictureBeanObj.optDouble(StringLookup.get("")));
                            mpb.setType(multiPictureBeanObj.optInt(StringLookup.get("")));
                            multiPictureBeans.add(mpb);
                        }
                    }
                    dynamic.setPictures(multiPictureBeans);

                    dynamics.add(dynamic);
                }
            // The next page is the server page plus one, set only when the has-more flag is true.
            if (json.optBoolean(StringLookup.get(""), false)) {
                pl.setNextPage(json.optInt(StringLookup.get("")) + 1);
                pl.setHasMore(true);
            }
        }

        return pl;
    }

    /**
     * 解析首页数据
     */
    public static Home parseHome(JSONObject json) {
        // Fills the home screen from one response: header texts, hot topics, a notice, ads and a
        // page of dynamics. The notice and every list are always set, and they are empty when
        // their fields are missing. Any present array field must be a JSON array of objects.
        Home home = new Home();

        home.setTitle(json.optString(StringLookup.get("")));
        home.setLinkUrl(json.optString(StringLookup.get("")));
        home.setUnreadCount(json.optInt(StringLookup.get("")));
        List<Topic> hots = new ArrayList<>();
        if (!json.isNull(StringLookup.get(""))) {
            JSONArray hotsArr = json.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < hotsArr.length(); i++) {
                JSONObject hotsObj = hotsArr.optJSONObject(i);
                Topic hot = new Topic();
                hot.setId(Long.valueOf(hotsObj.optLong(StringLookup.get(""))));
                hot.setName(hotsObj.optString(StringLookup.get("")));
                hot.setImage(hotsObj.optString(StringLookup.get("")));
                hot.setCount(hotsObj.optInt(StringLookup.get("")));
                hots.add(hot);
            }
        }
        home.setHotTopics(hots);

        Notice notice = new Notice();
        // A Notice is attached even when its object is missing, so getNotice is never left unset
        // by this method.
        if (!json.isNull(StringLookup.get(""))) {
            JSONObject topObj = json.optJSONObject(StringLookup.get(""));
            notice.setContent(topObj.optString(StringLookup.get("")));
            notice.setLinkUrl(topObj.optString(StringLookup.get("")));
            notice.setType(topObj.optInt(StringLookup.get("")));
        }
        home.setNotice(notice);

        List<Ad> ads2 = new ArrayList<Ad>();
        if (!json.isNull(StringLookup.get(""))) {
            JSONArray adsArr = json.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < adsArr.length(); i++) {
                Ad ad = new Ad();
                JSONObject adsObj = adsArr.optJSONObject(i);

                ad.setSortOrder(adsObj.optInt(StringLookup.get("")));
                ad.setImageUrl(adsObj.optString(StringLookup.get("")));
                ad.setContent(adsObj.optString(StringLookup.get("")));
                ad.setStatus(adsObj.optInt(StringLookup.get("")));
                ad.setTitle(adsObj.optString(StringLookup.get("")));
                ad.setType(adsObj.optInt(StringLookup.get("")));


                ads2.add(ad);
            }
        }
        home.setAds(ads2);


        HomeDynamicList homeDynamicList = new HomeDynamicList();
        List<Dynamic> dynamicList = new ArrayList<>();
        if (!json.isNull(StringLookup.get(""))) {
            JSONArray arr = json.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                Dynamic dynamic = new Dynamic(); //每条dynamic条目
                dynamic.setId(Long.valueOf(obj.optLong(StringLookup.get(""))));
                dynamic.setCreateTime(obj.optString(StringLookup.get("")));
                dynamic.setContent(obj.optString(StringLookup.get("")));
                // The dynamic type is only set when present, so the Dynamic default stays
                // otherwise.
                if (!obj.isNull(StringLookup.get(""))) {
                    dynamic.setType(Integer.valueOf(obj.optInt(StringLookup.get(""))));
                }
                List<Topic> hots2 = new ArrayList<>();
                if (!obj.isNull(StringLookup.get(""))) {
                    JSONArray hotArr = obj.optJSONArray(StringLookup.get(""));
                    for (int k = 0; k < hotArr.length(); k++) {
                        JSONObject arr2 = hotArr.optJSONObject(k);
                        Topic hot = new Topic();
                        hot.setId(Long.valueOf(arr2.optLong(StringLookup.get(""))));
                        hot.setName(arr2.optString(StringLookup.get("")));
                        hots2.add(hot);
                    }
                }
                dynamic.setTopicList(hots2);
                dynamic.setImageUrl(obj.optString(StringLookup.get("")));
                dynamic.setShareCount(obj.optInt(StringLookup.get("")));
                dynamic.setThumbUrl(obj.optString(StringLookup.get("")));
                dynamic.setVideoUrl(obj.optString(StringLookup.get("")));
                if (!obj.isNull(StringLookup.get(""))) {
                    dynamic.setLatitude(obj.optDouble(StringLookup.get("")));
                }
                if (!obj.isNull(StringLookup.get(""))) {
                    dynamic.setLongitude(obj.optDouble(StringLookup.get("")));
                }
                // The poster's coordinates fall back to 0 when null, unlike the post's own
                // coordinates above, which are simply left unset.
                if (!obj.isNull(StringLookup.get(""))) {
                    dynamic.setUserLatitude(Double.valueOf(obj.optDouble(StringLookup.get(""))));
                } else {
                    dynamic.setUserLatitude(Double.valueOf(0));
                }

                if (!obj.isNull(StringLookup.get(""))) {
                    dynamic.setUserLongitude(Double.valueOf(obj.optDouble(StringLookup.get(""))));
                } else {
                    dynamic.setUserLongitude(Double.valueOf(0));
                }
                dynamic.setAddress(obj.optString(StringLookup.get("")));
                dynamic.setLikeCount(obj.optInt(StringLookup.get("")));
                dynamic.setCommentCount(obj.optInt(StringLookup.get("")));
                dynamic.setViewCount(obj.optInt(StringLookup.get("")));
                dynamic.setLiked(obj.optBoolean(StringLookup.get("")));
                dynamic.setVoiceUrl(obj.optString(StringLookup.get("")));
                User user = new User();


                // The poster is only filled when present. Its distance has no null branch, so a
                // missing value is stored as NaN.
                if (!obj.isNull(StringLookup.get(""))) {
                    JSONObject nodeJson = obj.optJSONObject(StringLookup.get(""));
                    user.setId(Long.valueOf(nodeJson.optLong(StringLookup.get(""))));
                    user.setNickname(nodeJson.optString(StringLookup.get("")));
                    user.setAge(nodeJson.optInt(StringLookup.get("")));
                    user.setHeight(nodeJson.optInt(StringLookup.get("")));
                    user.setSex(nodeJson.optInt(StringLookup.get("")));
                    user.setAvatar(nodeJson.optString(StringLookup.get("")));
                    user.setVipLevel(nodeJson.optInt(StringLookup.get("")));
                    user.setWealthLevel(nodeJson.optInt(StringLookup.get("")));
                    user.setDistance(nodeJson.optDouble(StringLookup.get("")));
                    user.setCoverUrl(nodeJson.optString(StringLookup.get("")));
                    user.setOccupation(nodeJson.optString(StringLookup.get("")));
                    user.setOnlineState(nodeJson.optInt(StringLookup.get("")));
                }

                dynamic.setUser(user);

                dynamicList.add(dynamic);
            }

        }
        homeDynamicList.setList(dynamicList);
        // hasMore and nextPage for the dynamics are set from the response in every case, with
        // nextPage equal to the page plus one.
        homeDynamicList.setNextPage(json.optInt(StringLookup.get("")) + 1);
        homeDynamicList.setHasMore(json.optBoolean(StringLookup.get("")));
        // Debug log of the has-more flag after a looked-up prefix.
        Logger.log(StringLookup.get(""), StringLookup.get("") + json.optBoolean(StringLookup.get("")));
        home.setDynamicList(homeDynamicList);
        return home;
    }



    public static PageList<DateTheme> parseDateThemePage(JSONObject jsonObject) {
        // Reads a page of date themes. hasMore and the next page are set in every case, so page 3
        // gives 4 and a missing page gives 1. Missing theme flags read as false.
        PageList<DateTheme> pageList = new PageList<DateTheme>();
        Vector<DateTheme> result = new Vector<DateTheme>();
        if (!jsonObject.isNull(StringLookup.get(""))) {
            JSONArray themeArray = jsonObject.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < themeArray.length(); i++) {
                DateTheme theme = new DateTheme();
                JSONObject jobj = themeArray.optJSONObject(i);
                theme.setId(jobj.optLong(StringLookup.get("")));
                theme.setName(jobj.optString(StringLookup.get("")));
                theme.setImageUrl(jobj.optString(StringLookup.get("")));
                theme.setNew(jobj.optBoolean(StringLookup.get("")));
                theme.setHot(jobj.optBoolean(StringLookup.get("")));
                theme.setRecommended(jobj.optBoolean(StringLookup.get("")));
                theme.setJoinCount(jobj.optInt(StringLookup.get("")));
                result.add(theme);
            }
        }
        pageList.setList(result);
        pageList.setHasMore(jsonObject.optBoolean(StringLookup.get("")));
        int nexPage = 1+jsonObject.optInt(StringLookup.get(""));
        pageList.setNextPage(nexPage);
        return pageList;
    }

    public static ThemeList parseThemeList(JSONObject jsonObject) {
        // Performs the same reads as parseDateThemePage but fills a ThemeList backed by an
        // ArrayList. The paging fields are again unconditional.
        ThemeList themeList = new ThemeList();
        List<DateTheme> result = new ArrayList<DateTheme>();
        if (!jsonObject.isNull(StringLookup.get(""))) {
            JSONArray themeArray = jsonObject.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < themeArray.length(); i++) {
                DateTheme theme = new DateTheme();
                JSONObject jobj = themeArray.optJSONObject(i);
                theme.setId(jobj.optLong(StringLookup.get("")));
                theme.setName(jobj.optString(StringLookup.get("")));
                theme.setImageUrl(jobj.optString(StringLookup.get("")));
                theme.setNew(jobj.optBoolean(StringLookup.get("")));
                theme.setHot(jobj.optBoolean(StringLookup.get("")));
                theme.setRecommended(jobj.optBoolean(StringLookup.get("")));
                theme.setJoinCount(jobj.optInt(StringLookup.get("")));
                result.add(theme);
            }
        }
        themeList.setThemes(result);
        themeList.setHasMore(jsonObject.optBoolean(StringLookup.get("")));
        themeList.setNextPage(1+jsonObject.optInt(StringLookup.get("")));
        return themeList;
    }

    public static SingleTheme parseSingleTheme(JSONObject jsonObject) {
        // Reads a theme header plus a page of hot places. Each place has an owner User built from
        // the same place object and an optional visitor list. The page's paging fields are set in
        // every case.
        SingleTheme theme = new SingleTheme();
        PageList<HotPlace> pageList= new PageList<HotPlace>();
        Vector<HotPlace> result= new Vector<HotPlace>();
        if (!jsonObject.isNull(StringLookup.get(""))) {
            JSONArray placeArray = jsonObject.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < placeArray.length(); i++) {
                JSONObject jobj = placeArray.optJSONObject(i);
                HotPlace place= new HotPlace();
                User user= new User();
                place.setId(jobj.optLong(StringLookup.get("")));
                place.setName(jobj.optString(StringLookup.get("")));
                place.setImageUrl(jobj.optString(StringLookup.get("")));
                place.setPrice(jobj.optString(StringLookup.get("")));
                place.setAddress(jobj.optString(StringLookup.get("")));
                user.setUserId(jobj.optLong(StringLookup.get("")));
                user.setNickname(jobj.optString(StringLookup.get("")));
                user.setAvatar(jobj.optString(StringLookup.get("")));
                user.setPendingCount(jobj.optInt(StringLookup.get("")));
                user.setAcceptedCount(jobj.optInt(StringLookup.get("")));
                place.setDoublePrice(jobj.optInt(StringLookup.get("")));
                place.setAlonePrice(jobj.optInt(StringLookup.get("")));
                // The visitors are only attached when present, so otherwise setVisitors is never
                // called. A present value must be an array of objects.
                if (!jobj.isNull(StringLookup.get(""))) {
                    List<User> coupons= new ArrayList<User>();
                    JSONArray couponArray= jobj.optJSONArray(StringLookup.get(""));
                        for (int j=0;j<couponArray.length();j++){
                            JSONObject jcpon= couponArray.optJSONObject(j);
                            User suser= new User();
                            suser.setUserId(jcpon.optLong(StringLookup.get("")));
                            suser.setNickname(jcpon.optString(StringLookup.get(""))); 
                            suser.setAvatar(jcpon.optString(StringLookup.get("")));
                            coupons.add(suser);
                        }
                    place.setVisitors(coupons);
                }
                // The distance is only set when present, so the HotPlace default stays otherwise.
                if (!jobj.isNull(StringLookup.get(""))){
                    place.setDistance(jobj.optDouble(StringLookup.get("")));
                }
                place.setChecked(jobj.optBoolean(StringLookup.get("")));
                place.setUser(user);
                result.add(place);
            }
        }
        pageList.setList(result);
        pageList.setHasMore(jsonObject.optBoolean(StringLookup.get("")));
        pageList.setNextPage(1+jsonObject.optInt(StringLookup.get("")));

        theme.setImageUrl(jsonObject.optString(StringLookup.get("")));
        theme.setDescription(jsonObject.optString(StringLookup.get("")));
        theme.setName(jsonObject.optString(StringLookup.get("")));
        theme.setPlacePage(pageList);

        return theme;
    }
	/**
	 * 主题详情页
	 */
	public static DateThemeDetail parseDateThemeDetail(JSONObject jsonObject) {
		// A null argument yields an empty detail. Otherwise the detail is filled with coordinates,
		// prices, flags, visitors and optional long-content sections.
		DateThemeDetail detail = new DateThemeDetail();
		if (jsonObject != null) {
			detail.setName(jsonObject.optString(StringLookup
					.get("")));
			detail.setImageUrl(
					jsonObject.optString(StringLookup
							.get("")));
			// Coordinates become a boxed null when missing, so callers can tell "no position" from
			// 0.
			if(!jsonObject.isNull(StringLookup.get(""))) {
				
				detail.setLatitude(Double.valueOf(jsonObject.optDouble(StringLookup
						.get(""))));
			}else {
				detail.setLatitude(null);
			}
			if(!jsonObject.isNull(StringLookup.get(""))) {
				detail.setLongitude(Double.valueOf(jsonObject.optDouble(StringLookup
										.get(""))));
			}else {
				detail.setLongitude(null);
			}
			detail.setAddress(
					jsonObject.optString(StringLookup
							.get("")));
			detail.setPhone(jsonObject.optString(StringLookup
					.get("")));
			detail.setPlaceId(Long.valueOf(jsonObject.optLong(StringLookup
					.get(""))));
			detail.setPrice(jsonObject.optString(StringLookup
					.get("")));
			detail.setDescription(jsonObject.optString(StringLookup
					.get("")));
			detail.setDoublePrice(jsonObject.optInt(StringLookup
					.get("")));
			detail.setAlonePrice(jsonObject.optInt(StringLookup
					.get("")));
			detail.setWanted(jsonObject.optBoolean(StringLookup
					.get("")));
			detail.setUserId(jsonObject.optLong(StringLookup
					.get("")));
			// Zero, NaN and missing distances are all stored as 0.0, and any other value is kept.
			// For example, 2.5 stays 2.5, a missing field gives 0.0, and non-numeric text gives
			// 0.0.
			if(!jsonObject.isNull(StringLookup.get(""))) {
				
				if (0.0 != jsonObject.optDouble(StringLookup.get(""))&& !Double.isNaN(jsonObject.optDouble(StringLookup.get("")))) {
					detail.setDistance(jsonObject.optDouble(StringLookup.get("")));
				}else {
					detail.setDistance(0.0);
				}
			}else {
				detail.setDistance(0.0);
			}
			detail.setFavorite(jsonObject.optBoolean(StringLookup.get("")));
			
			detail.setBooked(jsonObject.optBoolean(StringLookup.get("")));
			detail.setPaid(jsonObject.optBoolean(StringLookup.get("")));
			detail.setTime(jsonObject.optLong(StringLookup.get("")));
			// The visitor list is always set, and it is empty when the field is missing.
			List<User> coupons = new ArrayList<User>();
			if (!jsonObject.isNull(StringLookup
					.get(""))) {
				JSONArray couponArray = jsonObject.optJSONArray(StringLookup
						.get(""));
				for (int j = 0; j < couponArray.length(); j++) {
					JSONObject jcpon = couponArray.optJSONObject(j);
					User suser = new User();
					suser.setUserId(jcpon.optLong(StringLookup.get("")));
					suser.setNickname(jcpon.optString(StringLookup.get("")));
					suser.setAvatar(jcpon.optString(StringLookup.get("")));
					coupons.add(suser);
				}
			}
			detail.setVisitors(coupons);
			
			// Sections are only set when their array is present. A null height or width inside a
			// section becomes 0.0.
			JSONArray array = jsonObject
					.optJSONArray(StringLookup.get(""));
			if (array != null) {
				int length = array.length();
				ArrayList<LongContentSection> sectionsList = new ArrayList<LongContentSection>();
				for(int i = 0; i < length; i++){
					JSONObject sectionObject = array.optJSONObject(i);
					LongContentSection section = new LongContentSection();
					section.setText(sectionObject.optString(StringLookup.get("")));
					section.setImageUrl(sectionObject.optString(StringLookup.get("")));
					if(!sectionObject.isNull(StringLookup.get(""))) {
						section.setHeight(Double.valueOf(sectionObject.optDouble(StringLookup.get(""))));
					}else {
						section.setHeight(Double.valueOf(0.0));
					}
					if(!sectionObject.isNull(StringLookup.get(""))) {
						section.setWidth(Double.valueOf(sectionObject.optDouble(StringLookup.get(""))));
					}else {
						section.setWidth(Double.valueOf(0.0));
					}
					sectionsList.add(section);
				}
				detail.setSections(sectionsList);
			}
		}
		return detail;
	}
    public static InterestList parseInterestList(JSONObject jsonObject) {
        // The time and has-more flag are read from the top level before the list. The interest
        // list is always set, even when empty.
        InterestList interestList = new InterestList();
        interestList.setTime(jsonObject.optLong(StringLookup.get("")));
        interestList.setHasMore(jsonObject.optBoolean(StringLookup.get("")));
        List<Interest> result = new ArrayList<Interest>();
        if (!jsonObject.isNull(StringLookup.get(""))) {
            JSONArray interestArray = jsonObject.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < interestArray.length(); i++) {
                JSONObject jobj = interestArray.optJSONObject(i);
                Interest interest = new Interest();
                User user= new User();
                interest.setId(jobj.optLong(StringLookup.get("")));
                user.setUserId(jobj.optLong(StringLookup.get("")));
                user.setNickname(jobj.optString(StringLookup.get("")));
                user.setAvatar(jobj.optString(StringLookup.get("")));
                user.setAcceptFlag(jobj.optInt(StringLookup.get("")));
                interest.setUser(user);
                interest.setTime(jobj.optLong(StringLookup.get("")));
                result.add(interest);
            }
        }
        interestList.setInterests(result);
        return interestList;
    }
    public static Vector<WantGo> parseWantGoList(JSONObject jsonObject) {
        // Tests with optJSONArray instead of isNull, so a present value that is not an array also
        // yields an empty Vector.
        Vector<WantGo> wantGos= new Vector<WantGo>();
        if (jsonObject.optJSONArray(StringLookup.get("")) != null) {
            JSONArray placeArray = jsonObject.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < placeArray.length(); i++) {
                JSONObject jobj = placeArray.optJSONObject(i);
                WantGo wantGo = new WantGo();
                wantGo.setId(jobj.optLong(StringLookup.get("")));
                wantGo.setTitle(jobj.optString(StringLookup.get("")));
                wantGo.setName(jobj.optString(StringLookup.get("")));
                wantGo.setImageUrl(jobj.optString(StringLookup.get(""))); 
                wantGo.setAvatar(jobj.optString(StringLookup.get("")));
                wantGo.setUserId(jobj.optLong(StringLookup.get("")));
                wantGo.setPrice(jobj.optString(StringLookup.get("")));
                wantGo.setAddress(jobj.optString(StringLookup.get("")));
                wantGo.setAlonePrice(jobj.optInt(StringLookup.get(""))); 
                wantGo.setDoublePrice(jobj.optInt(StringLookup.get("")));
                wantGos.add(wantGo);
            }
        }
        return wantGos;
    }
    /** 预约message列表
     */
    public static PageList<AppointmentMessage> parseAppointmentPage(JSONObject jsonObject){
        // Each message carries a flat set of fields plus a nested user object, and that object is
        // required. The list and paging are only written when the data field is present.
        PageList<AppointmentMessage> p= new PageList<AppointmentMessage>();
        Vector<AppointmentMessage> appointMsgs=new Vector<AppointmentMessage>();
        if (!jsonObject.isNull(StringLookup.get(""))) {
            JSONArray msgArray = jsonObject.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < msgArray.length(); i++) {
                JSONObject jobj = msgArray.optJSONObject(i);
                AppointmentMessage msg= new AppointmentMessage();
                User user= new User();
                msg.setContent(jobj.optString(StringLookup.get("")));
                msg.setCategory(Integer.valueOf(jobj.optInt(StringLookup.get(""))));
                // A null distance takes a default held as text and parsed by Double.valueOf.
                if (jobj.isNull(StringLookup.get("")))
                {
                	msg.setDistance(Double.valueOf(StringLookup.get("")));
                }else {
                	msg.setDistance(Double.valueOf(jobj.optDouble(StringLookup.get(""))));
				}
                msg.setAddress(jobj.optString(StringLookup.get("")));
                msg.setTitle(jobj.optString(StringLookup.get("")));
                msg.setGiftId(Long.valueOf(jobj.optLong(StringLookup.get(""))));
                msg.setImageUrl(jobj.optString(StringLookup.get("")));
                msg.setPlaceName(jobj.optString(StringLookup.get("")));
                msg.setThemeId(jobj.optInt(StringLookup.get("")));
                msg.setState(Integer.valueOf(jobj.optInt(StringLookup.get(""))));
                msg.setRedPacket(Integer.valueOf(jobj.optInt(StringLookup.get(""))));
                msg.setReward(Integer.valueOf(jobj.optInt(StringLookup.get(""))));
                msg.setTag(Integer.valueOf(jobj.optInt(StringLookup.get(""))));
                msg.setDate(jobj.optString(StringLookup.get("")));
                msg.setUserId(Integer.valueOf(jobj.optInt(StringLookup.get(""))));
                // The theme id and the date are each read a second time here, and the value read
                // last is the one kept.
                msg.setThemeId(jobj.optInt(StringLookup.get("")));
                msg.setTime(jobj.optLong(StringLookup.get("")));
                msg.setDate(jobj.optString(StringLookup.get("")));
                msg.setType(jobj.optInt(StringLookup.get("")));
                if(!jobj.isNull(StringLookup.get(""))){
                    msg.setRemark(jobj.optString(StringLookup.get("")));
                }
                JSONObject userObject= jobj.optJSONObject(StringLookup.get(""));
                // The user's distance is read from the message object, while the other user fields
                // come from the nested object.
                if (jobj.isNull(StringLookup.get("")))
                {
                	user.setDistance(Double.valueOf(StringLookup.get("")));
                }else {
                	user.setDistance(Double.valueOf(jobj.optDouble(StringLookup.get(""))));
				}
                user.setAvatar(userObject.optString(StringLookup.get("")));
                user.setNickname(userObject.optString(StringLookup.get("")));
                user.setUserId(Long.valueOf(userObject.optLong(StringLookup.get(""))));
                user.setAcceptedCount(Integer.valueOf(userObject.optInt(StringLookup.get(""))));
                user.setPendingCount(Integer.valueOf(userObject.optInt(StringLookup.get(""))));
                user.setLevel(Integer.valueOf(userObject.optInt(StringLookup.get(""))));
                user.setAcceptFlag(Integer.valueOf(userObject.optInt(StringLookup.get(""))));
                user.setOwnFlag(Integer.valueOf(userObject.optInt(StringLookup.get(""))));
                user.setRecommendFlag(Integer.valueOf(userObject.optInt(StringLookup.get(""))));

                msg.setUser(user);

                appointMsgs.add(msg);
            }
            p.setList(appointMsgs);
            if (jsonObject.optBoolean(StringLookup.get(""), false)) {
            	p.setNextPage(1+jsonObject.optInt(StringLookup.get("")));
                p.setHasMore(true);
			}
        }

        return p;
    }
    public static List<RecommendPlace> parseRecommendPlaces(JSONObject jobj) {
        // Recommended places are read with their coordinates boxed as null when missing, so
        // callers can skip places without a position.
        List<RecommendPlace> lst= new ArrayList<RecommendPlace>();
        if (!jobj.isNull(StringLookup.get(""))){
            JSONArray recArray = jobj.optJSONArray(StringLookup.get(""));
            for (int i=0;i<recArray.length();i++){
                JSONObject objec= recArray.optJSONObject(i);
                RecommendPlace recp= new RecommendPlace();
                recp.setId(objec.optLong(StringLookup.get("")));
                recp.setName(objec.optString(StringLookup.get("")));
                recp.setImageUrl(objec.optString(StringLookup.get("")));
                recp.setAddress(objec.optString(StringLookup.get("")));
                recp.setPrice(objec.optString(StringLookup.get("")));
                recp.setUserId(objec.optLong(StringLookup.get("")));
                if(objec.isNull(StringLookup.get("")))
                {
                	recp.setLatitude(null);
                }else {
                	recp.setLatitude(Double.valueOf(objec.optDouble(StringLookup.get(""))));
                }
                if(objec.isNull(StringLookup.get("")))
                {
                	recp.setLongitude(null);
                	
                }else {
                	recp.setLongitude(Double.valueOf(objec.optDouble(StringLookup.get(""))));
				}
                recp.setArea(objec.optString(StringLookup.get("")));
                lst.add(recp);
            }
        }
        return lst;
    }



    public static Greet parseGreet(JSONObject jsonObject) {
        // Reads four plain fields. Missing numbers become 0, and missing texts become empty
        // strings.
        Greet greet = new Greet();
        greet.setId(Integer.valueOf(jsonObject.optInt(StringLookup.get(""))));
        greet.setGreetType(Integer.valueOf(jsonObject.optInt(StringLookup.get(""))));
        greet.setContent(jsonObject.optString(StringLookup.get("")));
        greet.setName(jsonObject.optString(StringLookup.get("")));
        return greet;
    }

    public static MessageExtra parseMessageExtra(JSONObject jsonObject) {
        // Reads the common fields first, then type-specific fields chosen by comparing the type
        // text to looked-up strings. The comparisons are separate if statements, not else-if
        // chains. If two lookups give the same text, both blocks run, and the later block's
        // targetId and status are kept.
        MessageExtra messageExtra = new MessageExtra();
        messageExtra.setMessageType(jsonObject.optString(StringLookup.get("")));
        messageExtra.setTitle(jsonObject.optString(StringLookup.get("")));
        messageExtra.setContent(jsonObject.optString(StringLookup.get("")));

        // The question id becomes a boxed null when absent, so "no question" is distinct from id
        // 0.
        if (!jsonObject.isNull(StringLookup.get(""))) {
            messageExtra.setQuestionId(Integer.valueOf(jsonObject.optInt(StringLookup.get(""))));
        } else {
            messageExtra.setQuestionId((Integer) null);
        }

        // The options list is only set when present, so otherwise setQuestionOptions is never
        // called.
        if (!jsonObject.isNull(StringLookup.get(""))) {
            List<QuestionOption> questionOptionList = new ArrayList<QuestionOption>();
            JSONArray jsonArray = jsonObject.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                QuestionOption questionOption = new QuestionOption();
                questionOption.setId(Long.valueOf(jsonObject1.optLong(StringLookup.get(""))));
                questionOption.setContent(jsonObject1.optString(StringLookup.get("")));
                questionOption.setValue(jsonObject1.optString(StringLookup.get("")));
                questionOptionList.add(questionOption);
            }
            messageExtra.setQuestionOptions(questionOptionList);
        }

        if (TextUtils.equals(jsonObject.optString(StringLookup.get("")), StringLookup.get(""))) {
            // The fallback of 2 applies when the status is missing or non-numeric. For example, a
            // missing status gives 2, and 0 stays 0.
            messageExtra.setStatus(jsonObject.optInt(StringLookup.get(""), 2));
            messageExtra.setCount(jsonObject.optInt(StringLookup.get("")));
        }

        // This block builds the ordered goods and copies the order number and order id. It runs
        // only for the matching message type.
        if (TextUtils.equals(jsonObject.optString(StringLookup.get("")), StringLookup.get(""))) {
            Goods goods = new Goods();
            goods.setId(jsonObject.optLong(StringLookup.get("")));
            goods.setName(jsonObject.optString(StringLookup.get("")));
            goods.setType(jsonObject.optInt(StringLookup.get("")));
            goods.setImage(jsonObject.optString(StringLookup.get("")));
            goods.setPrice(jsonObject.optDouble(StringLookup.get("")));
            goods.setOriginalPrice(jsonObject.optDouble(StringLookup.get("")));

            messageExtra.setGoods(goods);
            messageExtra.setOrderNo(jsonObject.optString(StringLookup.get("")));
            messageExtra.setOrderId(jsonObject.optLong(StringLookup.get("")));
        }

        if (TextUtils.equals(jsonObject.optString(StringLookup.get("")), StringLookup.get(""))) {
            messageExtra.setTargetId(jsonObject.optLong(StringLookup.get("")));
        }

        if (TextUtils.equals(jsonObject.optString(StringLookup.get("")), StringLookup.get(""))) {
            messageExtra.setTargetId(jsonObject.optLong(StringLookup.get("")));
            messageExtra.setStatus(jsonObject.optInt(StringLookup.get(""), 2));
        }

        if (TextUtils.equals(jsonObject.optString(StringLookup.get("")), StringLookup.get(""))) {
            messageExtra.setTargetId(jsonObject.optLong(StringLookup.get("")));
            messageExtra.setStartTime(jsonObject.optLong(StringLookup.get("")));
            messageExtra.setEndTime(jsonObject.optLong(StringLookup.get("")));
        }

        if (TextUtils.equals(jsonObject.optString(StringLookup.get("")), StringLookup.get(""))) {
            messageExtra.setRecordId(jsonObject.optLong(StringLookup.get("")));
        }

        return messageExtra;
    }

    public static ArrayList<Goods> parseGoodsList(JSONObject jsonObject) {
        // Returns null when the field is missing and an empty list for an empty array. Prices are
        // only set when present, so otherwise the Goods defaults stay.
        ArrayList<Goods> gsList = null;
        if (!jsonObject.isNull(StringLookup.get(""))) {
            gsList = new ArrayList<Goods>();
            JSONArray jsonArray = jsonObject.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                Goods item = new Goods();
                item.setId(json.optLong(StringLookup.get("")));
                item.setName(json.optString(StringLookup.get("")));
                item.setType(json.optInt(StringLookup.get("")));
                item.setImage(json.optString(StringLookup.get("")));
                item.setSort(json.optInt(StringLookup.get("")));
                if (!json.isNull(StringLookup.get(""))) {
                    item.setPrice(json.optDouble(StringLookup.get("")));
                }
                if (!json.isNull(StringLookup.get(""))) {
                    item.setOriginalPrice(json.optDouble(StringLookup.get("")));
                }
                gsList.add(item);
            }
        }
        return gsList;
    }

    //解析vip产品相关信息
    public static Vip parseVip(JSONObject jsonObject) {
        // Returns null when the VIP tag list is missing. Otherwise privileges, phone-bill names
        // and a cash coupon are each added only when present. The method also reads
        // MyApplication.userConfig, so its result depends on that shared state.
        Vip vip = new Vip();
        if (!jsonObject.isNull(StringLookup.get(""))) {
            ArrayList<VipTag> vtList = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                VipTag vt = new VipTag();
                vt.setId(json.optLong(StringLookup.get("")));
                vt.setMonths(json.optInt(StringLookup.get("")));
                vt.setOriginalPrice(json.optDouble(StringLookup.get("")));
                vt.setPrice(json.optDouble(StringLookup.get("")));
                vt.setTitle(json.optString(StringLookup.get("")));
                vt.setDays(json.optInt(StringLookup.get("")));
                vt.setDescription(json.optString(StringLookup.get("")));
                vt.setTag(json.optString(StringLookup.get("")));
                vt.setIcon(json.optString(StringLookup.get("")));
                vt.setBackground(json.optString(StringLookup.get("")));

                // When userConfig exists and getQq() returns 1, the pay label becomes one of two
                // looked-up strings. An int field decides which: 2 picks the first, and any other
                // value picks the second. Otherwise the label text is taken from the JSON.
                if (MyApplication.userConfig != null && MyApplication.userConfig.getQq() == 1) {
                    switch (json.optInt(StringLookup.get(""))) {
                        case 2:
                            vt.setPayLabel(StringLookup.get(""));
                            break;
                        default:
                            vt.setPayLabel(StringLookup.get(""));
                            break;
                    }
                } else {
                    vt.setPayLabel(json.optString(StringLookup.get("")));
                }

                vt.setName(json.optString(StringLookup.get("")));
                vt.setType(json.optInt(StringLookup.get("")));
                vt.setRecommended(json.optInt(StringLookup.get("")));
                vt.setSort(json.optInt(StringLookup.get("")));
                vt.setSubtitle(json.optString(StringLookup.get("")));
                vt.setRemark(json.optString(StringLookup.get("")));
                vtList.add(vt);
            }
            vip.setVipTags(vtList);

            // Each privilege's inner item array is used without a check, so every privilege must
            // carry one. When getQq() is 1, one more privilege built from looked-up strings is
            // appended after the server's entries.
            if (!jsonObject.isNull(StringLookup.get(""))) {
                ArrayList<Privileges> privilegesList = new ArrayList<>();
                JSONArray jsonArray1 = jsonObject.optJSONArray(StringLookup.get(""));
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject json = jsonArray1.optJSONObject(i);
                    Privileges item = new Privileges();
                    ArrayList<String> itemList = new ArrayList<String>();
                    JSONArray jsonArray2 = json.optJSONArray(StringLookup.get(""));
                    for (int i1 = 0; i1 < jsonArray2.length(); i1++) {
                        itemList.add(jsonArray2.optString(i1));
                    }
                    item.setItems(itemList);
                    item.setTitle(json.optString(StringLookup.get("")));
                    item.setIcon(json.optString(StringLookup.get("")));
                    privilegesList.add(item);
                }
                if (MyApplication.userConfig != null && MyApplication.userConfig.getQq() == 1) {
                    Privileges item = new Privileges();
                    ArrayList<String> itemList = new ArrayList<String>();
                    itemList.add(StringLookup.get(""));
                    itemList.add(StringLookup.get(""));
                    item.setItems(itemList);
                    item.setTitle(StringLookup.get(""));
                    item.setIcon(StringLookup.get(""));
                    privilegesList.add(item);
                }
                vip.setPrivileges(privilegesList);
            }

            // Phone-bill names are only set when present. Each element must be a JSON object.
            if (!jsonObject.isNull(StringLookup.get(""))) {
                ArrayList<PhoneBillName> phoneBillNames = new ArrayList<>();
                JSONArray jsonArray1 = jsonObject.optJSONArray(StringLookup.get(""));
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject json = jsonArray1.optJSONObject(i);
                    PhoneBillName phoneBillName=new PhoneBillName();
                    phoneBillName.setId(json.optInt(StringLookup.get("")));
                    phoneBillName.setName(json.optString(StringLookup.get("")));
                    phoneBillName.setValue(json.optString(StringLookup.get("")));
                    phoneBillNames.add(phoneBillName);
                }
                vip.setPhoneBillNames(phoneBillNames);
            }

            // The cash coupon is only built when its object is present, so otherwise setCashCoupon
            // is never called.
            if (!jsonObject.isNull(StringLookup.get(""))) {
                JSONObject jsonObjectCouponCash = jsonObject.optJSONObject(StringLookup.get(""));
                UserCashCoupon userCashCoupon = new UserCashCoupon();
                userCashCoupon.setId(jsonObjectCouponCash.optLong(StringLookup.get("")));
                userCashCoupon.setExpireTime(jsonObjectCouponCash.optLong(StringLookup.get("")));
                userCashCoupon.setAmount(jsonObjectCouponCash.optInt(StringLookup.get("")));
                userCashCoupon.setName(jsonObjectCouponCash.optString(StringLookup.get("")));
                userCashCoupon.setMinAmount(jsonObjectCouponCash.optInt(StringLookup.get("")));
                userCashCoupon.setStatus(jsonObjectCouponCash.optInt(StringLookup.get("")));
                userCashCoupon.setDescription(jsonObjectCouponCash.optString(StringLookup.get("")));
                userCashCoupon.setType(jsonObjectCouponCash.optInt(StringLookup.get("")));
                vip.setCashCoupon(userCashCoupon);
            }
        } else {
            vip = null;
        }
        return vip;
    }

    public static List<User> parseUserList(JSONObject jsonObject) {
        // Returns null when the field is missing. A missing distance becomes NaN, because
        // optDouble supplies no default here.
        List<User> userList = null;
        if (!jsonObject.isNull(StringLookup.get(""))) {
            userList = new ArrayList<User>();
            JSONArray jsonArray = jsonObject.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                User item = new User();
                item.setNickname(json.optString(StringLookup.get("")));
                item.setAvatar(json.optString(StringLookup.get("")));
                item.setAge(Integer.valueOf(json.optInt(StringLookup.get(""))));
                item.setCity(json.optString(StringLookup.get("")));
                item.setSex(Integer.valueOf(json.optInt(StringLookup.get(""))));
                item.setVipLevel(Integer.valueOf(json.optInt(StringLookup.get(""))));
                item.setHeight(Integer.valueOf(json.optInt(StringLookup.get(""))));
                item.setUserId(Long.valueOf(json.optLong(StringLookup.get(""))));
                item.setOnline(Integer.valueOf(json.optInt(StringLookup.get(""))));
                item.setAuthStatus(Integer.valueOf(json.optInt(StringLookup.get(""))));
                item.setDistance(Double.valueOf(json.optDouble(StringLookup.get(""))));
                userList.add(item);
            }
        }
        return userList;
    }



    public static void applyUserData(JSONObject jsonObj, boolean navigation) {
        // Applies one settings response to shared state instead of returning a bean. Each
        // top-level section is optional and handled on its own, and userConfig is created on first
        // need. The location and account sections write into MyApplication.currentUser, which must
        // already be set when they are present.
        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            JSONObject dObj = jsonObj.optJSONObject(StringDecoder.decode(""));
            // A coordinate is only copied when optDouble gives a number. A missing or non-numeric
            // value keeps the user's current position.
            if (!Double.isNaN(dObj.optDouble(StringDecoder.decode("")))) {
                MyApplication.currentUser.setLatitude(Double.valueOf(dObj.optDouble(StringDecoder.decode(""))));
            }
            if (!Double.isNaN(dObj.optDouble(StringDecoder.decode("")))) {
                MyApplication.currentUser.setLongitude(Double.valueOf(dObj.optDouble(StringDecoder.decode(""))));
            }
        }

        // The channel tag is written to the config and to EventTracker's static field, so both
        // hold the same value.
        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            if (MyApplication.userConfig == null) {
                MyApplication.userConfig = new UserDataConfig();
            }
            MyApplication.userConfig.setChannelTag(jsonObj.optString(StringDecoder.decode("")));
            EventTracker.channelTag = jsonObj.optString(StringDecoder.decode(""));
        }

        // Each price or limit setting is only overwritten when present. A missing field keeps the
        // value from an earlier call.
        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            JSONObject dObj = jsonObj.optJSONObject(StringDecoder.decode(""));
            if (MyApplication.userConfig == null) MyApplication.userConfig = new UserDataConfig();
            if (!dObj.isNull(StringDecoder.decode(""))) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                MyApplication.userConfig.setBasePrice(dObj.optInt(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setExtraPrice(dObj.optInt(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setBaseRate(Double.valueOf(dObj.optDouble(StringDecoder.decode(""))));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                MyApplication.userConfig.setUnitPrice(dObj.optInt(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setUnitCount(dObj.optInt(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setExtraRate(Double.valueOf(dObj.optDouble(StringDecoder.decode(""))));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setUnitRate(Double.valueOf(dObj.optDouble(StringDecoder.decode(""))));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setMinAmount(dObj.optInt(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setMaxAmount(dObj.optInt(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setStepAmount(dObj.optInt(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setDailyLimit(dObj.optInt(StringDecoder.decode("")));
            }
        }

        // Unlike the price block, a missing flag here is reset to a fixed default: 0, false, or 1
        // for the entry mode. A present section therefore fully defines these settings, while an
        // absent section leaves them as they were.
        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            JSONObject dObj = jsonObj.optJSONObject(StringDecoder.decode(""));
            if (MyApplication.userConfig == null) MyApplication.userConfig = new UserDataConfig();
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setFeatureMode(dObj.optInt(StringDecoder.decode("")));
            } else {
                MyApplication.userConfig.setFeatureMode(0);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setDisplayMode(dObj.optInt(StringDecoder.decode("")));
            } else {
                MyApplication.userConfig.setDisplayMode(0);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setChatEnabled(dObj.optBoolean(StringDecoder.decode("")));
            } else {
                MyApplication.userConfig.setChatEnabled(false);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setVideoEnabled(dObj.optBoolean(StringDecoder.decode("")));
            } else {
                MyApplication.userConfig.setVideoEnabled(false);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setVoiceEnabled(dObj.optBoolean(StringDecoder.decode("")));
            } else {
                MyApplication.userConfig.setVoiceEnabled(false);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setGiftEnabled(dObj.optBoolean(StringDecoder.decode("")));
            } else {
                MyApplication.userConfig.setGiftEnabled(false);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setPayEnabled(dObj.optBoolean(StringDecoder.decode("")));
            } else {
                MyApplication.userConfig.setPayEnabled(false);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setPayType(dObj.optInt(StringDecoder.decode("")));
            } else {
                MyApplication.userConfig.setPayType(0);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setShareType(dObj.optInt(StringDecoder.decode("")));
            } else {
                MyApplication.userConfig.setShareType(0);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setEntryMode(dObj.optInt(StringDecoder.decode("")));
            } else {
                MyApplication.userConfig.setEntryMode(1);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setAuditState(dObj.optInt(StringDecoder.decode("")));
            } else {
                MyApplication.userConfig.setAuditState(0);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setAuditEnabled(dObj.optBoolean(StringDecoder.decode("")));
            } else {
                MyApplication.userConfig.setAuditEnabled(false);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setRecommendCount(dObj.optInt(StringDecoder.decode("")));
            } else {
                MyApplication.userConfig.setRecommendCount(0);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setRefreshInterval(dObj.optInt(StringDecoder.decode("")));
            } else {
                MyApplication.userConfig.setRefreshInterval(0);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                // The service number is read as an int and widened to long. A missing value takes
                // a fixed literal fallback.
                MyApplication.userConfig.setServiceNumber((long) dObj.optInt(StringDecoder.decode("")));
            } else {
                MyApplication.userConfig.setServiceNumber(54887137L);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setServiceFee((double) dObj.optInt(StringDecoder.decode("")));
            } else {
                MyApplication.userConfig.setServiceFee(0.0);
            }
            // The task feature is enabled exactly when its object is present. Type, steps and
            // reward inside it are each optional, and a non-array steps value gives an empty list.
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setTaskEnabled(true);
                JSONObject tObj = dObj.optJSONObject(StringDecoder.decode(""));
                if (!tObj.isNull(StringDecoder.decode(""))) {
                    MyApplication.userConfig.setTaskType(tObj.optInt(StringDecoder.decode("")));
                }
                if (!tObj.isNull(StringDecoder.decode(""))) {
                    List<Integer> pointList = new ArrayList<Integer>();
                    JSONArray pArray = tObj.optJSONArray(StringDecoder.decode(""));
                    if (pArray != null) {
                        for (int i = 0; i < pArray.length(); i++) {
                            pointList.add(pArray.optInt(i));
                        }
                    }
                    MyApplication.userConfig.setTaskSteps(pointList);
                }
                if (!tObj.isNull(StringDecoder.decode(""))) {
                    MyApplication.userConfig.setTaskReward(tObj.optInt(StringDecoder.decode("")));
                }
            } else {
                MyApplication.userConfig.setTaskEnabled(false);
            }
        }

        // Each share setting is only overwritten when present.
        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            JSONObject dObj = jsonObj.optJSONObject(StringDecoder.decode(""));
            if (MyApplication.userConfig == null) MyApplication.userConfig = new UserDataConfig();
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setShareCount(dObj.optInt(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setShareTitle(dObj.optString(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setShareContent(dObj.optString(StringDecoder.decode("")));
            }
        }

        // Each notice setting is only overwritten when present, so a partial section updates just
        // the given fields.
        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            JSONObject dObj = jsonObj.optJSONObject(StringDecoder.decode(""));
            if (MyApplication.userConfig == null) MyApplication.userConfig = new UserDataConfig();
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setNoticeTitle(dObj.optString(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setNoticeContent(dObj.optString(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setNoticeUrl(dObj.optString(StringDecoder.decode("")));
            }
        }

        // Each banner setting is only overwritten when present, so a partial section updates just
        // the given fields.
        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            JSONObject dObj = jsonObj.optJSONObject(StringDecoder.decode(""));
            if (MyApplication.userConfig == null) MyApplication.userConfig = new UserDataConfig();
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setBannerTitle(dObj.optString(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setBannerImage(dObj.optString(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setBannerUrl(dObj.optString(StringDecoder.decode("")));
            }
        }

        // Account state, type, code and expiry go into currentUser, each only when present. The
        // account code is also logged after a prefix.
        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            JSONObject dObj = jsonObj.optJSONObject(StringDecoder.decode(""));

            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.currentUser.setAccountState(Integer.valueOf(dObj.optInt(StringDecoder.decode(""))));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.currentUser.setAccountType(Integer.valueOf(dObj.optInt(StringDecoder.decode(""))));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + dObj.optString(StringDecoder.decode("")));
                MyApplication.currentUser.setAccountCode(dObj.optString(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.currentUser.setExpireTime(Long.valueOf(dObj.optLong(StringDecoder.decode(""))));
            }
        }

        // The config is created here without a section check, because the activity branch below
        // writes to it on both outcomes. The activity is marked open exactly when its section
        // exists. A missing description falls back to looked-up text.
        if (MyApplication.userConfig == null) MyApplication.userConfig = new UserDataConfig();
        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            MyApplication.userConfig.setActivityOpen(Boolean.valueOf(true));
            JSONObject dObj = jsonObj.optJSONObject(StringDecoder.decode(""));
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setActivityName(dObj.optString(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setActivityAmount(Double.valueOf(dObj.optDouble(StringDecoder.decode(""))));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setActivityCount(Integer.valueOf(dObj.optInt(StringDecoder.decode(""))));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setActivityDesc(dObj.optString(StringDecoder.decode("")));
            } else {
                MyApplication.userConfig.setActivityDesc(StringDecoder.decode(""));
            }
        } else {
            MyApplication.userConfig.setActivityOpen(Boolean.valueOf(false));
        }

        // The version code is only updated when present inside its section.
        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            JSONObject dObj = jsonObj.optJSONObject(StringDecoder.decode(""));
            if (MyApplication.userConfig == null) MyApplication.userConfig = new UserDataConfig();
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userConfig.setVersionCode(dObj.optInt(StringDecoder.decode("")));
            }
        }

        // Count up to two launches that were flagged by the caller
        if (navigation) {
            if (MyApplication.userConfig != null) {
                // The count moves 0 to 1 and 1 to 2, then stays at 2 on later flagged launches.
                if (MyApplication.userConfig.getLaunchCount() < 2) {
                    MyApplication.userConfig.setLaunchCount(MyApplication.userConfig.getLaunchCount() + 1);
                }
            }
        }
        // Persisting runs whether or not any section was present, so even a response with no known
        // sections saves the current config.
        MyApplication.persistConfig();
    }

    public static LinkedList<String> parseStringList(JSONObject jsonObj) {
        // Copies the array's values as text, in order. optString turns non-string elements into
        // their text form, and a present field must be an array.
        LinkedList<String> list = new LinkedList<String>();
        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            JSONArray unionArray = jsonObj.optJSONArray(StringDecoder.decode(""));
            for (int i = 0; i < unionArray.length(); i++) {
                list.add(unionArray.optString(i));
            }
        }
        return list;
    }

    public static Agora parseAgora(JSONObject jsonObj) {
        // Each field is only copied when present, so missing ones keep the Agora defaults.
        Agora agora = new Agora();
        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            agora.setAppId(jsonObj.optString(StringDecoder.decode("")));
        }
        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            agora.setChannelName(jsonObj.optString(StringDecoder.decode("")));
        }
        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            agora.setToken(jsonObj.optString(StringDecoder.decode("")));
        }
        return agora;
    }


    // 话单: 通话房间的频道、双方账号与状态
    public static Agora parseAgoraRoom(JSONObject object) {
        // Each room field is only copied when present. A response with few fields leaves the rest
        // at the Agora defaults.
        Agora agora = new Agora();
        if (!object.isNull(StringDecoder.decode(""))) {
            agora.setId(object.optInt(StringDecoder.decode("")));
        }
        if (!object.isNull(StringDecoder.decode(""))) {
            agora.setChannelName(object.optString(StringDecoder.decode("")));
        }
        if (!object.isNull(StringDecoder.decode(""))) {
            agora.setSelfAccount(object.optString(StringDecoder.decode("")));
        }
        if (!object.isNull(StringDecoder.decode(""))) {
            agora.setPeerAccount(object.optString(StringDecoder.decode("")));
        }
        if (!object.isNull(StringDecoder.decode(""))) {
            agora.setCallerId(object.optString(StringDecoder.decode("")));
        }
        if (!object.isNull(StringDecoder.decode(""))) {
            agora.setCalleeId(object.optString(StringDecoder.decode("")));
        }
        if (!object.isNull(StringDecoder.decode(""))) {
            agora.setRoomState(object.optInt(StringDecoder.decode("")));
        }
        if (!object.isNull(StringDecoder.decode(""))) {
            agora.setStatus(object.optInt(StringDecoder.decode("")));
        }
        if (!object.isNull(StringDecoder.decode(""))) {
            agora.setCount(object.optInt(StringDecoder.decode("")));
        }
        return agora;
    }

    public static Agora parseAgora2(JSONObject object) {
        // The uid is boxed from optInt, and each of the four fields is only set when present.
        Agora agora = new Agora();
        if (!object.isNull(StringDecoder.decode(""))) {
            agora.setUid(Integer.valueOf(object.optInt(StringDecoder.decode(""))));
        }
        if (!object.isNull(StringDecoder.decode(""))) {
            agora.setChannelName(object.optString(StringDecoder.decode("")));
        }
        if (!object.isNull(StringDecoder.decode(""))) {
            agora.setChannelKey(object.optString(StringDecoder.decode("")));
        }
        if (!object.isNull(StringDecoder.decode(""))) {
            agora.setAppId(object.optString(StringDecoder.decode("")));
        }
        return agora;
    }

    public static User parseUser(JSONObject object) {
        // Unlike parseUser2, this method returns a User in every case, and it sets each field only
        // when present, so missing values keep the User defaults.
        User user = new User();

        if (!object.isNull(StringDecoder.decode(""))) {
            user.setVipLevel(object.optInt(StringDecoder.decode("")));
        }

        if (!object.isNull(StringDecoder.decode(""))) {
            user.setUserId(object.optLong(StringDecoder.decode("")));
        }

        if (!object.isNull(StringDecoder.decode(""))) {
            user.setName(object.optString(StringDecoder.decode("")));
        }

        if (!object.isNull(StringDecoder.decode(""))) {
            user.setAge(object.optInt(StringDecoder.decode("")));
        }

        if (!object.isNull(StringDecoder.decode(""))) {
            user.setSex(object.optInt(StringDecoder.decode("")));
        }

        if (!object.isNull(StringDecoder.decode(""))) {
            user.setHeadUrl(object.optString(StringDecoder.decode("")));
        }

        if (!object.isNull(StringDecoder.decode(""))) {
            user.setCity(object.optString(StringDecoder.decode("")));
        }

        return user;
    }

    public static List<Present> parsePresents(JSONObject object) {
        // Returns null when the field is missing. A present field must be an array of objects.
        List<Present> presents = null;
        if (object.isNull(StringDecoder.decode(""))) {
            return null;
        } else {
            presents = new ArrayList<Present>();
            JSONArray jsonArray = object.optJSONArray(StringDecoder.decode(""));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object2 = jsonArray.optJSONObject(i);
                Present present = new Present();
                present.setId(object2.optInt(StringDecoder.decode("")));
                present.setName(object2.optString(StringDecoder.decode("")));
                present.setPrice(object2.optInt(StringDecoder.decode("")));
                present.setImageUrl(object2.optString(StringDecoder.decode("")));
                present.setCount(object2.optInt(StringDecoder.decode("")));
                presents.add(present);
            }
        }
        return presents;
    }

    public static UserInfo parseUserInfo(JSONObject object) {
        // Id, name and avatar start as empty texts and are replaced only when present. Uri.parse
        // therefore always receives a non-null string.
        String id = "";
        String name = "";
        String avater = "";
        if(!object.isNull(StringDecoder.decode(""))){
            JSONObject jsonObject = object.optJSONObject(StringDecoder.decode(""));
            if(!jsonObject.isNull(StringDecoder.decode(""))){
                id = jsonObject.optString(StringDecoder.decode(""));
            }

            if(!jsonObject.isNull(StringDecoder.decode(""))){
                name = jsonObject.optString(StringDecoder.decode(""));
            }

            if(!jsonObject.isNull(StringDecoder.decode(""))){
                avater = jsonObject.optString(StringDecoder.decode(""));
            }

        }
        return new UserInfo(id, name, Uri.parse(avater));
    }

    public static ProfileInfo parseProfileInfo(JSONObject jsonObject) {
        ProfileInfo profileInfo = new ProfileInfo();

        // Uses has() rather than isNull(). A key holding JSON null passes has(), but optJSONObject
        // then returns null, and the check below leaves the ProfileInfo empty.
        if (jsonObject.has(StringDecoder.decode(""))) {
            JSONObject jsonObject1 = jsonObject.optJSONObject(StringDecoder.decode(""));
            if (jsonObject1 != null) {
                profileInfo.setId(jsonObject1.optInt(StringDecoder.decode("")));
                profileInfo.setType(jsonObject1.optInt(StringDecoder.decode("")));
                profileInfo.setTitle(jsonObject1.optString(StringDecoder.decode("")));
                profileInfo.setContent(jsonObject1.optString(StringDecoder.decode("")));
            }
        }
        return profileInfo;
    }
}

package cn.pelderix.meetoftuhao.parser;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.AppointmentRecord;
import cn.pelderix.meetoftuhao.bean.CityDate;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.DateThemePush;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;

import frame.base.bean.PageList;
import frame.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    // 取字段的字符串值，字段为空或读取失败时返回 null
    private static String optStringValue(JSONObject object, String key) {
        try {
            if (!object.isNull(key)) {
                return object.getString(key);
            }
        } catch (JSONException e) {}
        return null;
    }
	
    // 解析用户信息
    public static User parseUser2(JSONObject jsonObj)
    {
        User user;
        if (jsonObj.isNull(StringLookup.get("")))
        {
            user = null;
        }
        else
        {
            JSONObject userInfo = jsonObj.optJSONObject(StringLookup.get(""));
            user = new User();
            user.setId(Long.valueOf(userInfo.optLong(StringLookup.get(""))));
            user.setNickname(optStringValue(userInfo, StringLookup.get("")));
            if (!userInfo.isNull(StringLookup.get("")))
            {
                user.setVipLevel(Integer.valueOf(userInfo.optInt(StringLookup.get(""))));
            }
            Logger.log(StringLookup.get(""), StringLookup.get("") + optStringValue(userInfo, StringLookup.get("")));
            user.setAvatar(optStringValue(userInfo, StringLookup.get("")));
            user.setCityName(optStringValue(userInfo, StringLookup.get("")));
            if (!userInfo.isNull(StringLookup.get("")) && !Double.isNaN(userInfo.optDouble(StringLookup.get(""))))
            {
                user.setCityLatitude(Double.valueOf(userInfo.optDouble(StringLookup.get(""))));
            }
            else
            {
                user.setCityLatitude(Double.valueOf(StringLookup.get("")));
            }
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
            if (!userInfo.isNull(StringLookup.get("")))
            {
                user.setPhotoCount(Integer.valueOf(userInfo.optInt(StringLookup.get(""))));
            }
            else
            {
                user.setPhotoCount(Integer.valueOf(0));
            }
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
            user.setPhotoCount(Integer.valueOf(userInfo.optInt(StringLookup.get(""))));
            user.setAuthStatus(Integer.valueOf(userInfo.optInt(StringLookup.get(""))));
            user.setRemark(userInfo.optString(StringLookup.get("")));
            JSONArray goodsArr = jsonObj.optJSONArray(StringLookup.get(""));
            ConcurrentHashMap<Integer, Goods> map = new ConcurrentHashMap<Integer, Goods>();
            if ((goodsArr != null) && (goodsArr.length() > 0))
            {
                for (int i = 0; i < goodsArr.length(); i++)
                {
                    JSONObject oneJson = goodsArr.optJSONObject(i);
                    Goods oneGoods = new Goods();
                    oneGoods.setId(oneJson.optLong(StringLookup.get("")));
                    oneGoods.setImage(oneJson.optString(StringLookup.get("")));
                    oneGoods.setName(oneJson.optString(StringLookup.get("")));
                    oneGoods.setPrice(oneJson.optInt(StringLookup.get("")));
                    oneGoods.setPriceType(oneJson.optInt(StringLookup.get("")));
                    oneGoods.setBonus(oneJson.optInt(StringLookup.get("")));
                    oneGoods.setVipPrice(oneJson.optInt(StringLookup.get("")));
                    oneGoods.setSales(oneJson.optInt(StringLookup.get("")));
                    oneGoods.setDuration(oneJson.optInt(StringLookup.get("")));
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
        CityDate cityDate = new CityDate();
        List<AppointmentMessage> appointmentMsgs = new ArrayList<AppointmentMessage>();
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
        		message.setUserId(oneJson.optLong(StringLookup.get("")));
        		message.setId(Long.valueOf(oneJson.optLong(StringLookup.get(""))));
        		message.setRemark(oneJson.optString(StringLookup.get("")));
        		message.setStartTime(oneJson.optString(StringLookup.get("")));
        		message.setEndTime(oneJson.optInt(StringLookup.get("")));
        		message.setGender(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		message.setStatus(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		message.setOnline(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		message.setVipLevel(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		message.setTitle(oneJson.optString(StringLookup.get("")));
        		message.setProportion(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		message.setIntimacy(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		message.setDiscount(Double.valueOf(oneJson.optDouble(StringLookup.get("")))); 
        		if(!oneJson.isNull(StringLookup.get(""))) {
        			message.setFreeFlag(oneJson.optString(StringLookup.get("")));
        		}
        		message.setVip(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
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
        		message.setEndTime(oneJson.optInt(StringLookup.get("")));
        		message.setUserId(oneJson.optLong(StringLookup.get("")));
        		message.setProportion(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		message.setIntimacy(Integer.valueOf(oneJson.optInt(StringLookup.get(""))));
        		if (!oneJson.isNull(StringLookup.get(""))) {
        			message.setFreeFlag(oneJson.optString(StringLookup.get("")));
        		}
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
    
    public static List<DateThemePush> parseDateThemePushes(JSONObject res) {
    	
    	List<DateThemePush> pushList = new ArrayList<DateThemePush>();
    	if(!res.isNull(StringLookup.get(""))) {
    		JSONArray pushArray = res.optJSONArray(StringLookup.get(""));
    		if(pushArray != null) {
    			for (int i = 0; i < pushArray.length(); i++) {
        			DateThemePush push = new DateThemePush();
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
    	PageList<AppointmentRecord> recordPageList = new PageList<AppointmentRecord>();
    	Vector<AppointmentRecord> recordList = new Vector<AppointmentRecord>();
    	if (!res.isNull(StringLookup.get(""))) {
    		JSONArray dataArray = res.optJSONArray(StringLookup.get(""));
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
    			recordPageList.setNextCursor("" + res.optLong(StringLookup.get("")));
    			recordPageList.setHasMore(true);
    		}
    		recordPageList.setList(recordList);
    	}
    	return recordPageList;
    }
}

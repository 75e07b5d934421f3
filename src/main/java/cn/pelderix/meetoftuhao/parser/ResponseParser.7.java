package cn.pelderix.meetoftuhao.parser;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.DateThemeDetail;
import cn.pelderix.meetoftuhao.bean.HotPlace;
import cn.pelderix.meetoftuhao.bean.Interest;
import cn.pelderix.meetoftuhao.bean.InterestList;
import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.bean.RecommendPlace;
import cn.pelderix.meetoftuhao.bean.SingleTheme;
import cn.pelderix.meetoftuhao.bean.ThemeList;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.WantGo;

import frame.base.bean.PageList;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {

    public static PageList<DateTheme> parseDateThemePage(JSONObject jsonObject) {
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
		DateThemeDetail detail = new DateThemeDetail();
		if (jsonObject != null) {
			detail.setName(jsonObject.optString(StringLookup
					.get("")));
			detail.setImageUrl(
					jsonObject.optString(StringLookup
							.get("")));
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
                msg.setThemeId(jobj.optInt(StringLookup.get("")));
                msg.setTime(jobj.optLong(StringLookup.get("")));
                msg.setDate(jobj.optString(StringLookup.get("")));
                msg.setType(jobj.optInt(StringLookup.get("")));
                if(!jobj.isNull(StringLookup.get(""))){
                    msg.setRemark(jobj.optString(StringLookup.get("")));
                }
                JSONObject userObject= jobj.optJSONObject(StringLookup.get(""));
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
}

package cn.pelderix.meetoftuhao.parser;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.Comments;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.ReplyData;
import cn.pelderix.meetoftuhao.bean.User;

import frame.base.bean.PageList;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

// Builds appointment, appointment comment and goods page beans from server JSON.
public class ResponseParser {

	public static AppointmentMessage parseAppointment(JSONObject appointmentJson) {

		AppointmentMessage appointmentMessage = new AppointmentMessage();
		User user = new User();
		if (!appointmentJson.isNull(StringLookup.get(""))) {
			appointmentMessage.setSuccess(appointmentJson.optBoolean(StringLookup
					.get("")));

			JSONObject object = appointmentJson.optJSONObject(StringLookup
					.get(""));

			appointmentMessage.setId(object.optInt(StringLookup
					.get("")));
			appointmentMessage.setTitle(object.optString(StringLookup
					.get("")));

			appointmentMessage.setType(Integer.valueOf(object
					.optInt(StringLookup.get(""))));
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
			if(!object.isNull(StringLookup.get(""))){
				appointmentMessage.setDealStatus(Integer.valueOf(object
						.optInt(StringLookup.get(""))));
			}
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
			appointmentMessage.setDistance(Double.valueOf(object
					.optDouble(StringLookup.get(""))));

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
			JSONObject object2 = object.optJSONObject(StringLookup.get(""));
			user.setUserId(Long.valueOf(object2.optLong(StringLookup.get(""))));
			user.setNickname(object2.optString(StringLookup.get("")));
			user.setSex(Integer.valueOf(object2.optInt(StringLookup
					.get(""))));
			if(!object2.isNull(StringLookup.get(""))){
				user.setLevel(Integer.valueOf(object2.optInt(StringLookup
						.get(""))));
			}else{
				user.setLevel(Integer.valueOf(1));
			}
			user.setAge(Integer.valueOf(object2.optInt(StringLookup
					.get(""))));
			user.setAvatar(object2.optString(StringLookup.get("")));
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
			if(!object2.isNull(StringLookup.get(""))){
			user.setAge(Integer.valueOf(object2.optInt(StringLookup
					.get(""))));
			}
			user.setVipState(Integer.valueOf(object2.optInt(StringLookup
					.get(""))));
			appointmentMessage.setUser(user);

			ReplyData replyData = new ReplyData();

			List<User> userList = new ArrayList<User>();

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
					good.setPrice(Double.valueOf(StringLookup.get("")));

				}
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
				if(!gift.isNull(StringLookup.get(""))){
					good.setVipLevel(Integer.valueOf(gift.optInt(StringLookup.get(""))));
				}
				goods.add(good);
			}
			pageList.setHasMore(object.optBoolean(StringLookup.get(""),false));
			if(pageList.hasMore()){
				pageList.setPage(object.optInt(StringLookup.get(""))+1);
			}
			
		}
		return pageList;
	}
	
}

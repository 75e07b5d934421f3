package cn.pelderix.meetoftuhao.parser;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.AppointmentItem;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.Brand;
import cn.pelderix.meetoftuhao.bean.GiftItem;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.ReplyMessage;
import cn.pelderix.meetoftuhao.bean.UpdateInfo;
import cn.pelderix.meetoftuhao.bean.User;

import frame.base.bean.PageList;
import frame.util.Prefs;
import frame.util.Logger;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {
    // parse appointment list
    public static PageList<AppointmentItem> parseAppointmentPage3(JSONObject data) {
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
            if (data.optBoolean(StringLookup.get(""), false)) {
                page.setCursor(data.optLong(StringLookup.get("")) + "");
                page.setHasMore(true);
            }
        }
        return page;
    }

    // parse full user list
    public static PageList<User> parseUserPageFull(JSONObject jobj) {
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
                    user.setGenderCode((char) uobj.optInt(StringLookup.get("")));
                    user.setLastActive(uobj.optLong(StringLookup.get("")));
                    if (uobj.isNull(StringLookup.get("")))
                        user.setScore(Double.valueOf(StringLookup.get("")));
                    else
                        user.setScore(uobj.optDouble(StringLookup.get("")));
                    users.add(user);
                }
            }
            page.setCursor(jobj.optLong(StringLookup.get("")) + "");
            page.setHasMore(jobj.optBoolean(StringLookup.get("")));
            Logger.log(StringLookup.get(""), jobj.optBoolean(StringLookup.get("")) + "");
        }
        return page;
    }


    public static PageList<User> parseUserPage(JSONObject jobj) {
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
        Vector<Brand> brands = new Vector<Brand>();
        if (!obj.isNull(StringLookup.get(""))) {
            JSONArray tagsArray = obj.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < tagsArray.length(); i++) {
                JSONObject jobj = tagsArray.optJSONObject(i);
                Brand tag = new Brand();
                tag.setName(jobj.optString(StringLookup.get("")));
                tag.setLogo(jobj.optString(StringLookup.get("")));
                brands.add(tag);
            }
        }
        return brands;
    }


    public static Vector<GiftItem> parseItemList(JSONObject obj) {
       Vector<GiftItem> gifts = new Vector<GiftItem>();
        if (!obj.isNull(StringLookup.get(""))) {
            JSONArray giftsArray = obj.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < giftsArray.length(); i++) {
               JSONObject jobj = giftsArray.optJSONObject(i);
               GiftItem gift = new GiftItem();
                gift.setName(jobj.optString(StringLookup.get("")));
                gift.setIcon(jobj.optString(StringLookup.get("")));
                gifts.add(gift);
            }
        }
        return gifts;
    }

    public static ArrayList<ReplyMessage> parseReplyList(JSONObject obj) {
        ArrayList<ReplyMessage> replys = new ArrayList<ReplyMessage>();
        if (!obj.isNull(StringLookup.get(""))) {
            JSONArray replyArray = obj.optJSONArray(StringLookup.get(""));
            for (int i = 0; i < replyArray.length(); i++) {
                ReplyMessage reply = new ReplyMessage();
                JSONObject uobj = replyArray.optJSONObject(i);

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
        UpdateInfo info = new UpdateInfo();
        info.setVersion(obj.optString(StringLookup.get("")));
        info.setDownloadUrl(obj.optString(StringLookup.get("")));
        info.setContent(obj.optString(StringLookup.get("")));
        info.setForceUpdate(obj.optBoolean(StringLookup.get("")));

        if (!obj.isNull(StringLookup.get("")))
            Prefs.saveString(StringLookup.get(""), obj.optString(StringLookup.get("")));

        return info;
    }
}

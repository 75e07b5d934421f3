package cn.pelderix.meetoftuhao.parser;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Ad;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.Home;
import cn.pelderix.meetoftuhao.bean.HomeDynamicList;
import cn.pelderix.meetoftuhao.bean.Notice;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.bean.SignLog;
import cn.pelderix.meetoftuhao.bean.Topic;
import cn.pelderix.meetoftuhao.bean.TopicList;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;

import frame.base.bean.PageList;
import frame.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

// Static helpers that turn parts of a JSON response into bean objects:
// sign-in logs and sign data, topic pages and lists, dynamic pages, and the home page.
public class ResponseParser{

    public static Vector<SignLog> parseSignLogs(JSONObject json) {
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
        homeDynamicList.setNextPage(json.optInt(StringLookup.get("")) + 1);
        homeDynamicList.setHasMore(json.optBoolean(StringLookup.get("")));
        Logger.log(StringLookup.get(""), StringLookup.get("") + json.optBoolean(StringLookup.get("")));
        home.setDynamicList(homeDynamicList);
        return home;
    }

}

package cn.pelderix.meetoftuhao.parser;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.DynamicComment;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.LongContentSection;
import cn.pelderix.meetoftuhao.bean.Metrics;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;

import frame.base.bean.PageList;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 响应结果解析类
 *
 */
public class ResponseParser {

    // 商城商品模块
    public static PageList<Goods> parseGoodsPage2(JSONObject result) {
        PageList<Goods> pageList = new PageList<Goods>();
        Vector<Goods> vector = new Vector<Goods>();
        pageList.setList(vector);
        if (!result.isNull(StringLookup.lookup(""))) {
            JSONArray resultArray = result.optJSONArray(StringLookup.lookup(""));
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

                if (obj.isNull(StringLookup.lookup(""))) {
                    goods.setDiscount(Double.valueOf(StringLookup.lookup("")));
                } else {
                    goods.setDiscount(obj.optDouble(StringLookup.lookup("")));
                }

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

        pageList.setPageNo(result.optInt(StringLookup.lookup("")) + 1);
        pageList.setHasMore(result.optBoolean(StringLookup.lookup("")));
        return pageList;
    }


    /**
     * 动态
     */
    public static PageList<Dynamic> parseDynamicPage2(JSONObject result) {
        PageList<Dynamic> pageList = new PageList<>();
        Vector<Dynamic> vector = new Vector<>();
        pageList.setList(vector);

        if (!result.isNull(StringLookup.lookup(""))) {
            JSONArray resultArray = result.optJSONArray(StringLookup.lookup(""));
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

                    User user = new User();
                    JSONObject userObj = obj.optJSONObject(StringLookup.lookup(""));
                    if(userObj != null) {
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

            if (result.optBoolean(StringLookup.lookup(""), false)) {
                pageList.setLastId(vector.get(vector.size()-1).getCursor() + "");
                pageList.setHasMore(true);
            }

        }

        return pageList;
    }

    public static Dynamic parseDynamic(JSONObject obj) {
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

    public static Metrics parseMetrics(JSONObject obj){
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
}

package cn.pelderix.meetoftuhao.parser;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.PhoneBillName;
import cn.pelderix.meetoftuhao.bean.Privileges;
import cn.pelderix.meetoftuhao.bean.QuestionOption;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserCashCoupon;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {

    public static Greet parseGreet(JSONObject jsonObject) {
        Greet greet = new Greet();
        greet.setId(Integer.valueOf(jsonObject.optInt(StringLookup.get(""))));
        greet.setGreetType(Integer.valueOf(jsonObject.optInt(StringLookup.get(""))));
        greet.setContent(jsonObject.optString(StringLookup.get("")));
        greet.setName(jsonObject.optString(StringLookup.get("")));
        return greet;
    }

    public static MessageExtra parseMessageExtra(JSONObject jsonObject) {
        MessageExtra messageExtra = new MessageExtra();
        messageExtra.setMessageType(jsonObject.optString(StringLookup.get("")));
        messageExtra.setTitle(jsonObject.optString(StringLookup.get("")));
        messageExtra.setContent(jsonObject.optString(StringLookup.get("")));

        if (!jsonObject.isNull(StringLookup.get(""))) {
            messageExtra.setQuestionId(Integer.valueOf(jsonObject.optInt(StringLookup.get(""))));
        } else {
            messageExtra.setQuestionId((Integer) null);
        }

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
            messageExtra.setStatus(jsonObject.optInt(StringLookup.get(""), 2));
            messageExtra.setCount(jsonObject.optInt(StringLookup.get("")));
        }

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
}

package cn.pelderix.meetoftuhao.parser;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.Video;

import frame.base.bean.PageList;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser
{

   public static PersonalHome parsePersonalHome(JSONObject json){
       PersonalHome possonalHome = new PersonalHome();
       JSONObject data = json.optJSONObject(StringLookup.get(""));
       User user = new User();
       user.setUserId(data.optLong(StringLookup.get("")));
       user.setNickname(ResponseParser.optStringValue(data, StringLookup.get("")));
       if (!data.isNull(StringLookup.get("")))
       {
           user.setSex(data.optInt(StringLookup.get("")));
       }
       user.setAvatarUrl(ResponseParser.optStringValue(data, StringLookup.get("")));
       user.setSignature(ResponseParser.optStringValue(data, StringLookup.get("")));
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
       user.setEducation(data.optString(StringLookup.get("")));
       user.setProvince(data.optString(StringLookup.get("")));
       user.setHometown(data.optString(StringLookup.get("")));
       user.setIncome(data.optString(StringLookup.get("")));
       user.setMaritalStatus(data.optString(StringLookup.get("")));
       user.setOnlineState(Integer.valueOf(data.optInt(StringLookup.get(""))));
       user.setVipLevel(Integer.valueOf(data.optInt(StringLookup.get(""))));
       user.setConstellation(data.optString(StringLookup.get("")));
       if (data.isNull(StringLookup.get("")))
       {
           user.setDistance(Double.valueOf(StringLookup.get("")));
       } else
       {
           user.setDistance(Double.valueOf(data.optDouble(StringLookup.get(""))));
       }
       if (data.isNull(StringLookup.get("")))
       {
           user.setVisibility(Integer.valueOf(1));
       } else
       {
           user.setVisibility(Integer.valueOf(data.optInt(StringLookup.get(""))));
       }
       possonalHome.setFollowCount(data.optLong(StringLookup.get("")));
       possonalHome.setFansCount(data.optLong(StringLookup.get("")));
       possonalHome.setDateCount(Integer.valueOf(data.optInt(StringLookup.get(""))));
       possonalHome.setRemark(data.optString(StringLookup.get("")));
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
       ConcurrentHashMap goodMap = new ConcurrentHashMap();
       if ((goodlist != null) && (goodlist.length() > 0))
       {
           for (int i = 0; i < goodlist.length(); i++)
           {
               JSONObject item = goodlist.optJSONObject(i);
               Goods good = new Goods();
               good.setId(item.optLong(StringLookup.get("")));

               good.setOwnerId(item.optLong(StringLookup.get("")));
               good.setName(item.optString(StringLookup.get("")));
               good.setImageUrl(item.optString(StringLookup.get("")));
               good.setCount(item.optInt(StringLookup.get("")));
               good.setPrice(item.optInt(StringLookup.get("")));
               good.setCoinPrice(item.optInt(StringLookup.get("")));
               good.setState(item.optInt(StringLookup.get("")));
               good.setSort(item.optInt(StringLookup.get("")));
               good.setStock(item.optInt(StringLookup.get("")));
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
       JSONObject works = json.optJSONObject(StringLookup.get(""));
       AppointmentMessage appointmentMessage = new AppointmentMessage();
       appointmentMessage.setStatus(Integer.valueOf(works.optInt(StringLookup.get(""))));
       appointmentMessage.setTitle(works.optString(StringLookup.get("")));
       appointmentMessage.setContent(works.optString(StringLookup.get("")));
       appointmentMessage.setPayType(Integer.valueOf(works.optInt(StringLookup.get(""))));
       appointmentMessage.setAddress(works.optString(StringLookup.get("")));
       appointmentMessage.setDateTime(works.optString(StringLookup.get("")));
       appointmentMessage.setJoinCount(works.optInt(StringLookup.get("")));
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
       if (!json.isNull(StringLookup.get(""))) {
           JSONObject data5 = json.optJSONObject(StringLookup.get(""));
           DateTheme dateTheme = new DateTheme();
           dateTheme.setId(data5.optLong(StringLookup.get("")));
           dateTheme.setName(data5.optString(StringLookup.get("")));
           dateTheme.setIconUrl(data5.optString(StringLookup.get("")));
           dateTheme.setDescription(data5.optString(StringLookup.get("")));
           possonalHome.setDateTheme(dateTheme);
       }
       JSONObject counts = json.optJSONObject(StringLookup.get(""));
       JSONArray metricsArr = counts.optJSONArray(StringLookup.get(""));
       if ((metricsArr != null) && (metricsArr.length() > 0)) {
           String[] arrayOfString = new String[metricsArr.length()];
           for (int j = 0; j < metricsArr.length(); j++) {
               arrayOfString[j] = metricsArr.optString(j);
           }

           possonalHome.setTags(arrayOfString);
       }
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
       possonalHome.setGiftCount(Integer.valueOf(json.optInt(StringLookup.get(""))));
       possonalHome.setVisitorCount(Integer.valueOf(json.optInt(StringLookup.get(""))));
       possonalHome.setPhotoCount(Integer.valueOf(json.optInt(StringLookup.get(""))));

      return possonalHome;
   }

  public static List<Pic> parsePics(JSONObject json) {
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
}

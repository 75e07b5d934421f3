package cn.pelderix.meetoftuhao.parser;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import frame.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据保存 解析
 */
public class ResponseParser {

    public static void applyUserData(JSONObject jsonObj, boolean navigation) {
        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            JSONObject dObj = jsonObj.optJSONObject(StringDecoder.decode(""));
            if (!Double.isNaN(dObj.optDouble(StringDecoder.decode("")))) {
                MyApplication.currentUser.setLatitude(Double.valueOf(dObj.optDouble(StringDecoder.decode(""))));
            }
            if (!Double.isNaN(dObj.optDouble(StringDecoder.decode("")))) {
                MyApplication.currentUser.setLongitude(Double.valueOf(dObj.optDouble(StringDecoder.decode(""))));
            }
        }

        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            if (MyApplication.userDataConfig == null) {
                MyApplication.userDataConfig = new UserDataConfig();
            }
            MyApplication.userDataConfig.setChannelTag(jsonObj.optString(StringDecoder.decode("")));
            EventTracker.channelTag = jsonObj.optString(StringDecoder.decode(""));
        }

        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            JSONObject dObj = jsonObj.optJSONObject(StringDecoder.decode(""));
            if (MyApplication.userDataConfig == null) MyApplication.userDataConfig = new UserDataConfig();
            if (!dObj.isNull(StringDecoder.decode(""))) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                MyApplication.userDataConfig.setBasePrice(dObj.optInt(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setExtraPrice(dObj.optInt(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setBaseRate(Double.valueOf(dObj.optDouble(StringDecoder.decode(""))));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                MyApplication.userDataConfig.setUnitPrice(dObj.optInt(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setUnitCount(dObj.optInt(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setExtraRate(Double.valueOf(dObj.optDouble(StringDecoder.decode(""))));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setUnitRate(Double.valueOf(dObj.optDouble(StringDecoder.decode(""))));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setMinAmount(dObj.optInt(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setMaxAmount(dObj.optInt(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setStepAmount(dObj.optInt(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setDailyLimit(dObj.optInt(StringDecoder.decode("")));
            }
        }

        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            JSONObject dObj = jsonObj.optJSONObject(StringDecoder.decode(""));
            if (MyApplication.userDataConfig == null) MyApplication.userDataConfig = new UserDataConfig();
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setFeatureMode(dObj.optInt(StringDecoder.decode("")));
            } else {
                MyApplication.userDataConfig.setFeatureMode(0);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setDisplayMode(dObj.optInt(StringDecoder.decode("")));
            } else {
                MyApplication.userDataConfig.setDisplayMode(0);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setChatEnabled(dObj.optBoolean(StringDecoder.decode("")));
            } else {
                MyApplication.userDataConfig.setChatEnabled(false);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setVideoEnabled(dObj.optBoolean(StringDecoder.decode("")));
            } else {
                MyApplication.userDataConfig.setVideoEnabled(false);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setVoiceEnabled(dObj.optBoolean(StringDecoder.decode("")));
            } else {
                MyApplication.userDataConfig.setVoiceEnabled(false);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setGiftEnabled(dObj.optBoolean(StringDecoder.decode("")));
            } else {
                MyApplication.userDataConfig.setGiftEnabled(false);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setPayEnabled(dObj.optBoolean(StringDecoder.decode("")));
            } else {
                MyApplication.userDataConfig.setPayEnabled(false);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setPayType(dObj.optInt(StringDecoder.decode("")));
            } else {
                MyApplication.userDataConfig.setPayType(0);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setShareType(dObj.optInt(StringDecoder.decode("")));
            } else {
                MyApplication.userDataConfig.setShareType(0);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setEntryMode(dObj.optInt(StringDecoder.decode("")));
            } else {
                MyApplication.userDataConfig.setEntryMode(1);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setAuditState(dObj.optInt(StringDecoder.decode("")));
            } else {
                MyApplication.userDataConfig.setAuditState(0);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setAuditEnabled(dObj.optBoolean(StringDecoder.decode("")));
            } else {
                MyApplication.userDataConfig.setAuditEnabled(false);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setRecommendCount(dObj.optInt(StringDecoder.decode("")));
            } else {
                MyApplication.userDataConfig.setRecommendCount(0);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setRefreshInterval(dObj.optInt(StringDecoder.decode("")));
            } else {
                MyApplication.userDataConfig.setRefreshInterval(0);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setServiceNumber((long) dObj.optInt(StringDecoder.decode("")));
            } else {
                MyApplication.userDataConfig.setServiceNumber(54887137L);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setServiceFee((double) dObj.optInt(StringDecoder.decode("")));
            } else {
                MyApplication.userDataConfig.setServiceFee(0.0);
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setTaskEnabled(true);
                JSONObject tObj = dObj.optJSONObject(StringDecoder.decode(""));
                if (!tObj.isNull(StringDecoder.decode(""))) {
                    MyApplication.userDataConfig.setTaskType(tObj.optInt(StringDecoder.decode("")));
                }
                if (!tObj.isNull(StringDecoder.decode(""))) {
                    List<Integer> pointList = new ArrayList<Integer>();
                    JSONArray pArray = tObj.optJSONArray(StringDecoder.decode(""));
                    if (pArray != null) {
                        for (int i = 0; i < pArray.length(); i++) {
                            pointList.add(pArray.optInt(i));
                        }
                    }
                    MyApplication.userDataConfig.setTaskSteps(pointList);
                }
                if (!tObj.isNull(StringDecoder.decode(""))) {
                    MyApplication.userDataConfig.setTaskReward(tObj.optInt(StringDecoder.decode("")));
                }
            } else {
                MyApplication.userDataConfig.setTaskEnabled(false);
            }
        }

        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            JSONObject dObj = jsonObj.optJSONObject(StringDecoder.decode(""));
            if (MyApplication.userDataConfig == null) MyApplication.userDataConfig = new UserDataConfig();
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setShareCount(dObj.optInt(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setShareTitle(dObj.optString(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setShareContent(dObj.optString(StringDecoder.decode("")));
            }
        }

        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            JSONObject dObj = jsonObj.optJSONObject(StringDecoder.decode(""));
            if (MyApplication.userDataConfig == null) MyApplication.userDataConfig = new UserDataConfig();
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setNoticeTitle(dObj.optString(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setNoticeContent(dObj.optString(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setNoticeUrl(dObj.optString(StringDecoder.decode("")));
            }
        }

        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            JSONObject dObj = jsonObj.optJSONObject(StringDecoder.decode(""));
            if (MyApplication.userDataConfig == null) MyApplication.userDataConfig = new UserDataConfig();
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setBannerTitle(dObj.optString(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setBannerImage(dObj.optString(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setBannerUrl(dObj.optString(StringDecoder.decode("")));
            }
        }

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

        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            MyApplication.userDataConfig.setActivityOpen(Boolean.valueOf(true));
            JSONObject dObj = jsonObj.optJSONObject(StringDecoder.decode(""));
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setActivityName(dObj.optString(StringDecoder.decode("")));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setActivityAmount(Double.valueOf(dObj.optDouble(StringDecoder.decode(""))));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setActivityCount(Integer.valueOf(dObj.optInt(StringDecoder.decode(""))));
            }
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setActivityDesc(dObj.optString(StringDecoder.decode("")));
            } else {
                MyApplication.userDataConfig.setActivityDesc(StringDecoder.decode(""));
            }
        } else {
            MyApplication.userDataConfig.setActivityOpen(Boolean.valueOf(false));
        }

        if (!jsonObj.isNull(StringDecoder.decode(""))) {
            JSONObject dObj = jsonObj.optJSONObject(StringDecoder.decode(""));
            if (MyApplication.userDataConfig == null) MyApplication.userDataConfig = new UserDataConfig();
            if (!dObj.isNull(StringDecoder.decode(""))) {
                MyApplication.userDataConfig.setVersionCode(dObj.optInt(StringDecoder.decode("")));
            }
        }

        // Count up to two launches that were flagged by the caller
        if (navigation) {
            if (MyApplication.userDataConfig != null) {
                if (MyApplication.userDataConfig.getLaunchCount() < 2) {
                    MyApplication.userDataConfig.setLaunchCount(MyApplication.userDataConfig.getLaunchCount() + 1);
                }
            }
        }
        MyApplication.persistConfig();
    }

    public static LinkedList<String> parseStringList(JSONObject jsonObj) {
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

}

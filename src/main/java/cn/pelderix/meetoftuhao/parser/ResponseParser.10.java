package cn.pelderix.meetoftuhao.parser;

import android.net.Uri;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.ProfileInfo;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {
    public static Agora parseAgora2(JSONObject object) {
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

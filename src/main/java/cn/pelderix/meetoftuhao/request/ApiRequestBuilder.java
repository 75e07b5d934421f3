/*
 * Turns each server call into a RequestParams object. Most public builders fill an org.json
 * JSONObject from their arguments and from the static session and device values in MyApplication,
 * then pass its text and an endpoint path from AppConstants.instance to buildRequest. buildRequest
 * places that text and a signature from signPayload in a header map, adds fixed entries and two
 * static AppConstants values, and sets jsonParser as the response handler. The four file builders
 * take another path: they put a FilePartList and plain values into a parameter map with setParams,
 * compute no signature, and choose fileParser or imageParser. Most builders add the current user
 * id and token only while MyApplication.getCurrentUserId() is non-null, so the same call made
 * while signed out sends neither. Each call creates new objects, and the only fields are static
 * finals.
 */
package cn.pelderix.meetoftuhao.request;

import android.os.Build;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.api.AppConstants;
import cn.pelderix.meetoftuhao.bean.BankCard;
import cn.pelderix.meetoftuhao.bean.CreateDate;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.RechangeCard;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.callback.ProgressCallback;
import frame.d.task.DefaultRequestTask;
import frame.net.task.ImageUploadRequestTask;
import frame.d.task.ParamRequestTask;
import frame.net.task.UploadRequestTask;
import frame.d.upload.FilePartList;
import frame.d.upload.RequestParams;
import frame.util.Digest;
import frame.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API request builder - constructs HTTP request parameters for all API calls.
 *
 * Each method builds a {@link RequestParams} with a URL, its parameters
 * and a response handler class.
 */
public class ApiRequestBuilder {

    // ===== Response handler classes =====
    private static final Class jsonParser = ParamRequestTask.class;
    /**
     * Handler class for the multipart builders buildAvatarUploadRequest, buildPhotoUploadRequest
     * and buildCertUploadRequest; their params carry a FilePartList instead of a signed JSON
     * header.
     */
    private static final Class fileParser = UploadRequestTask.class;
    /**
     * Used only by buildImagePublishRequest, the one builder that also attaches a ProgressCallback
     * to the params it returns.
     */
    private static final Class imageParser = ImageUploadRequestTask.class;
    private static final Class uploadParser = DefaultRequestTask.class;

    /**
     * Build login request.
     */
    public static RequestParams buildLoginRequest(String userId, String password, String deviceToken) {
        // Collects the credentials, a fixed 0, a looked-up constant value, version name and code,
        // device id, channel, IMEI and a timestamp. Unlike most builders further down, it adds no
        // session user id or token.
        JSONObject data = new JSONObject();
        try {
            data.put(StringLookup.decode(""), 0);
            data.put(StringLookup.decode(""), userId);
            // A null deviceToken, which createLoginRequest always passes, makes org.json's put
            // remove this key, so the payload has no entry for it rather than a JSON null.
            data.put(StringLookup.decode(""), deviceToken);
            data.put(StringLookup.decode(""), password);
            data.put(StringLookup.decode(""), StringLookup.decode(""));
            data.put(StringLookup.decode(""), MyApplication.getVersionName());
            data.put(StringLookup.decode(""), MyApplication.deviceInfo.id);
            data.put(StringLookup.decode(""), MyApplication.getChannel());
            data.put(StringLookup.decode(""), MyApplication.getImei());
            data.put(StringLookup.decode(""), MyApplication.getVersionCode());
            // The time is read when the request is built, not when it is sent, so RequestParams
            // that are kept and sent later carry the older value.
            data.put(StringLookup.decode(""), System.currentTimeMillis());
        } catch (JSONException e) {
            // A JSONException ends filling at the put that failed; the object built so far is
            // still serialized, signed and returned below.
            e.printStackTrace();
        }
        // Login, auth and filter requests all share loginPath, so only the payload fields tell
        // them apart.
        return buildRequest(AppConstants.instance.loginPath, data.toString());
    }

    /**
     * Build auth request.
     */
    public static RequestParams buildAuthRequest(String userId, String password, String deviceToken,
            String authCode, int authType, String extra) {
        // Repeats the eleven puts of buildLoginRequest in the same order and then appends
        // authCode, authType and extra. A change to the login fields usually has to be made in
        // both methods to keep the two payloads aligned.
        JSONObject data = new JSONObject();
        try {
            data.put(StringLookup.decode(""), 0);
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), deviceToken);
            data.put(StringLookup.decode(""), password);
            data.put(StringLookup.decode(""), StringLookup.decode(""));
            data.put(StringLookup.decode(""), MyApplication.getVersionName());
            data.put(StringLookup.decode(""), MyApplication.deviceInfo.id);
            data.put(StringLookup.decode(""), MyApplication.getChannel());
            data.put(StringLookup.decode(""), MyApplication.getImei());
            data.put(StringLookup.decode(""), MyApplication.getVersionCode());
            data.put(StringLookup.decode(""), System.currentTimeMillis());
            // A null authCode or extra removes its key. authType is a primitive int, so it is
            // always present, even as 0.
            data.put(StringLookup.decode(""), authCode);
            data.put(StringLookup.decode(""), authType);
            data.put(StringLookup.decode(""), extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.loginPath, data.toString());
    }

    /**
     * Build filter request.
     */
    public static RequestParams buildFilterRequest(String phone, int canInteract, String extraData, String authCode) {
        // Differs from the login payload: it starts with a fixed 2, adds deviceInfo.model and the
        // MAC address, and stores System.currentTimeMillis twice under two keys. The two reads are
        // separate calls and can differ by a millisecond or more.
        JSONObject data = new JSONObject();
        try {
            data.put(StringLookup.decode(""), 2);
            data.put(StringLookup.decode(""), StringLookup.decode(""));
            data.put(StringLookup.decode(""), MyApplication.deviceInfo.model);
            data.put(StringLookup.decode(""), System.currentTimeMillis());
            data.put(StringLookup.decode(""), MyApplication.getVersionName());
            data.put(StringLookup.decode(""), MyApplication.getChannel());
            data.put(StringLookup.decode(""), MyApplication.getImei());
            data.put(StringLookup.decode(""), MyApplication.getVersionCode());
            data.put(StringLookup.decode(""), MyApplication.deviceInfo.id);
            data.put(StringLookup.decode(""), MyApplication.getMacAddress());
            data.put(StringLookup.decode(""), System.currentTimeMillis());
            data.put(StringLookup.decode(""), phone);
            // canInteract is stored as given; no range is checked here.
            data.put(StringLookup.decode(""), canInteract);
            data.put(StringLookup.decode(""), extraData);
            // authCode is added only when non-null, so a caller without a code gets a payload with
            // no key for it at all.
            if (authCode != null) {
                data.put(StringLookup.decode(""), authCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.loginPath, data.toString());
    }

    /**
     * Build user profile request.
     */
    public static RequestParams buildUserProfileRequest(long id, String name, User user) {
        // Stores id and name, then thirteen values read through User getters. user must be
        // non-null: the first getter call would otherwise throw NullPointerException, which the
        // JSONException catch does not handle and which therefore reaches the caller.
        JSONObject data = new JSONObject();
        try {
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), name);
            // Getters that return null objects make put remove their keys, so a profile with, for
            // example, no city set simply sends no city entry.
            data.put(StringLookup.decode(""), user.getNickname());
            data.put(StringLookup.decode(""), user.getId());
            data.put(StringLookup.decode(""), user.getAge());
            data.put(StringLookup.decode(""), user.getHeight());
            data.put(StringLookup.decode(""), user.getWeight());
            data.put(StringLookup.decode(""), user.getCity());
            data.put(StringLookup.decode(""), user.getStatus());
            data.put(StringLookup.decode(""), user.getIncome());
            data.put(StringLookup.decode(""), user.getJob());
            data.put(StringLookup.decode(""), user.getEducation());
            data.put(StringLookup.decode(""), user.getMarriage());
            data.put(StringLookup.decode(""), user.getSignature());
            data.put(StringLookup.decode(""), user.getAvatar());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.userProfilePath, data.toString());
    }

    /**
     * Build session request.
     */
    public static RequestParams buildSessionRequest() {
        // Takes no arguments. Every value comes from MyApplication, so the payload reflects
        // whichever user and device state exists at the moment this runs.
        JSONObject data = new JSONObject();
        try {
            // The user id and token are always added as a pair and only while a user id exists;
            // signed out, only the five device and version values below are sent. The same guard
            // opens most builders in this class.
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), MyApplication.getChannel());
            data.put(StringLookup.decode(""), MyApplication.getVersionName());
            data.put(StringLookup.decode(""), MyApplication.getImei());
            data.put(StringLookup.decode(""), MyApplication.getVersionCode());
            data.put(StringLookup.decode(""), MyApplication.getMacAddress());
        } catch (Exception e) {
            // This catch takes any Exception, not only JSONException, so a failure in one of the
            // MyApplication getters also ends with a partly filled payload instead of reaching the
            // caller.
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.sessionPath, data.toString());
    }

    /**
     * Build device info request.
     */
    public static RequestParams buildDeviceInfoRequest(String token, String channelId) {
        // No session guard: token and channelId come from the caller, and the remaining values
        // describe the app and the device.
        JSONObject data = new JSONObject();
        try {
            data.put(StringLookup.decode(""), token);
            data.put(StringLookup.decode(""), channelId);
            data.put(StringLookup.decode(""), StringLookup.decode(""));
            data.put(StringLookup.decode(""), MyApplication.deviceInfo.model);
            // Build.MODEL is read directly from the Android framework and sent under its own key,
            // next to MyApplication.deviceInfo.model.
            data.put(StringLookup.decode(""), Build.MODEL);
            data.put(StringLookup.decode(""), MyApplication.getVersionName());
            data.put(StringLookup.decode(""), MyApplication.getChannel());
            data.put(StringLookup.decode(""), MyApplication.getImei());
            data.put(StringLookup.decode(""), MyApplication.getVersionCode());
            data.put(StringLookup.decode(""), MyApplication.getMacAddress());
            // Timestamp taken at build time, as in the login builders.
            data.put(StringLookup.decode(""), System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.deviceInfoPath, data.toString());
    }

    /**
     * Build create date request.
     */
    public static RequestParams buildCreateDateRequest(CreateDate createDate) {
        // Reads the public fields of createDate, which must be non-null; the first field read
        // would otherwise throw NullPointerException past the JSONException catch. The date fields
        // and the app version values are mixed in one flat object.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), createDate.dateType);
            data.put(StringLookup.decode(""), createDate.theme);
            data.put(StringLookup.decode(""), createDate.content);
            data.put(StringLookup.decode(""), createDate.time);
            data.put(StringLookup.decode(""), createDate.address);
            data.put(StringLookup.decode(""), createDate.cityId);
            data.put(StringLookup.decode(""), createDate.fee);
            data.put(StringLookup.decode(""), createDate.payType);
            data.put(StringLookup.decode(""), createDate.genderLimit);
            data.put(StringLookup.decode(""), createDate.peopleCount);
            data.put(StringLookup.decode(""), createDate.remark);
            data.put(StringLookup.decode(""), MyApplication.getVersionName());
            data.put(StringLookup.decode(""), MyApplication.getChannel());
            data.put(StringLookup.decode(""), MyApplication.getImei());
            data.put(StringLookup.decode(""), MyApplication.getVersionCode());
            data.put(StringLookup.decode(""), MyApplication.getMacAddress());
            data.put(StringLookup.decode(""), createDate.contact);
            data.put(StringLookup.decode(""), createDate.duration);
            data.put(StringLookup.decode(""), createDate.placeName);
            data.put(StringLookup.decode(""), createDate.placeAddress);
            // -1.0 marks an unknown coordinate. For latitude -1.0 and longitude 121.47 only the
            // longitude is sent. The test is exact, so a computed value such as -0.9999 is still
            // sent.
            if (createDate.latitude != -1.0) {
                data.put(StringLookup.decode(""), createDate.latitude);
            }
            if (createDate.longitude != -1.0) {
                data.put(StringLookup.decode(""), createDate.longitude);
            }
            // A placeId of 0 means no stored place was chosen and its key is left out; placeName
            // and placeAddress are sent regardless.
            if (createDate.placeId != 0) {
                data.put(StringLookup.decode(""), createDate.placeId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.createDatePath, data.toString());
    }

    /**
     * Build status update request.
     */
    public static RequestParams buildStatusRequest(long id, int status) {
        // status is stored before id; when signed out the payload holds just these two values.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), status);
            data.put(StringLookup.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.statusPath, data.toString());
    }

    /**
     * Build notice request.
     */
    public static RequestParams buildNoticeRequest(String type, long id) {
        // Sends id and type after the session pair. A null type removes its key, leaving only the
        // id.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.noticePath, data.toString());
    }

    /**
     * Build notice read request.
     */
    public static RequestParams buildNoticeReadRequest(String type, long id) {
        // Same two values, in the same order, as buildNoticeRequest; only the endpoint differs,
        // noticeReadPath instead of noticePath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.noticeReadPath, data.toString());
    }

    /**
     * Build location request.
     */
    public static RequestParams buildLocationRequest(String address, long id, Double lat, Double lng) {
        // id and address are always written; a null address removes its key.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), address);
            // The coordinates are boxed Doubles and each is checked alone, so a caller can send
            // latitude without longitude. A NaN value would make put throw JSONException, ending
            // the fill at that point.
            if (lat != null) {
                data.put(StringLookup.decode(""), lat);
            }
            if (lng != null) {
                data.put(StringLookup.decode(""), lng);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.locationPath, data.toString());
    }

    /**
     * Build query request.
     */
    public static RequestParams buildQueryRequest(String query, int id) {
        // id is an int here, stored before the query string; a null query removes its key.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.queryPath, data.toString());
    }

    /**
     * Build query count request.
     */
    public static RequestParams buildQueryCountRequest(String type, int id) {
        // Same shape as buildQueryRequest but posted to queryCountPath, with type in place of
        // query.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.queryCountPath, data.toString());
    }

    /**
     * Build action request.
     */
    public static RequestParams buildActionRequest(String query, String type, int id) {
        // Sends id, type and query in that order; each null string removes its own key without
        // affecting the others.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), type);
            data.put(StringLookup.decode(""), query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.actionPath, data.toString());
    }

    /**
     * Assemble a full RequestParams with headers and payload.
     */
    private static RequestParams buildRequest(String url, String payload) {
        // Every JSON builder ends here, so a change to these headers applies to all of them at
        // once.
        RequestParams params = new RequestParams(url);

        HashMap<String, String> headers = new HashMap<String, String>();
        // The JSON text travels as a header value rather than a request body, and the same string
        // is signed below, so the payload header and the signature header always describe
        // identical text.
        headers.put(StringLookup.decode(""), payload);
        headers.put(StringLookup.decode(""), StringLookup.decode(""));
        headers.put(StringLookup.decode(""), StringLookup.decode(""));
        // Signing uses the finished payload string; any value put into the JSONObject after
        // toString was called would not be part of it.
        headers.put(StringLookup.decode(""), signPayload(payload));
        headers.put(StringLookup.decode(""), StringLookup.decode(""));
        // channelId and userIdText are static fields of AppConstants, unlike the endpoint paths,
        // which are read from AppConstants.instance.
        headers.put(StringLookup.decode(""), AppConstants.channelId);
        headers.put(StringLookup.decode(""), AppConstants.userIdText);
        headers.put(StringLookup.decode(""), StringLookup.decode(""));

        params.setHeaders(headers);
        // Every request built here gets jsonParser (ParamRequestTask) as its handler; only the
        // multipart builders choose another class.
        params.setHandlerClass(jsonParser);
        return params;
    }

    /**
     * Compute the signature for request integrity (double digest of payload plus salt).
     */
    private static String signPayload(String payload) {
        // payload must be non-null, since length() is called on it. Only its length is logged
        // here, not its text.
        Logger.log(StringLookup.decode(""), "" + payload.length());
        // Digest.digest runs twice: first on payload followed by a looked-up suffix, then on the
        // result of that first pass. For payload "{}" the first input is "{}" with the suffix
        // appended, and the second input is the first digest.
        String signature = Digest.digest(Digest.digest(payload + StringLookup.decode("")));
        // The finished signature is logged before it is returned to buildRequest.
        Logger.log(StringLookup.decode(""), "" + signature);
        return signature;
    }

    /**
     * Build switch request.
     */
    public static RequestParams buildSwitchRequest(String query, Long userId, boolean enabled) {
        // Sends query, channel, version name, userId and enabled. userId is a boxed Long, so null
        // removes its key; enabled is a primitive and is always present.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), query);
            data.put(StringLookup.decode(""), MyApplication.getChannel());
            data.put(StringLookup.decode(""), MyApplication.getVersionName());
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), enabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.switchPath, data.toString());
    }

    /**
     * Build set count request.
     */
    public static RequestParams buildSetCountRequest(long id, int count) {
        // A plain id and count pair after the session values; both are primitives and always
        // present.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.setCountPath, data.toString());
    }

    /**
     * Build order request.
     */
    public static RequestParams buildOrderRequest(long userId, int count, int result, int id, Integer status) {
        // Sends userId, count, result, id and status in that order. status is a boxed Integer, so
        // a null status removes its key and the other four values remain.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), count);
            data.put(StringLookup.decode(""), result);
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.orderPath, data.toString());
    }

    /**
     * Build order update request.
     */
    public static RequestParams buildOrderUpdateRequest(long userId, int count, int result, int id, Integer status) {
        // Same five values in the same order as buildOrderRequest; only the endpoint,
        // orderUpdatePath, differs.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), count);
            data.put(StringLookup.decode(""), result);
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.orderUpdatePath, data.toString());
    }

    /**
     * Build order cancel request.
     */
    public static RequestParams buildOrderCancelRequest(long userId, int count, int result, int id, Integer status) {
        // Same payload again, posted to orderCancelPath; changes to the order payload usually need
        // to be made in all three order builders.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), count);
            data.put(StringLookup.decode(""), result);
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.orderCancelPath, data.toString());
    }

    /**
     * Build token request.
     */
    public static RequestParams buildTokenRequest(String token) {
        // No session guard: only the caller's token and MyApplication.deviceInfo.id are sent, so
        // the result is the same whether or not a user is signed in.
        JSONObject data = new JSONObject();
        try {
            data.put(StringLookup.decode(""), token);
            data.put(StringLookup.decode(""), MyApplication.deviceInfo.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.tokenPath, data.toString());
    }

    /**
     * Build message request.
     */
    public static RequestParams buildMessageRequest(long userId, String token, String signature, int messageType, boolean encrypted) {
        // The signature argument is stored as a plain field of the payload; it is not the value
        // produced by signPayload, which buildRequest adds separately.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), token);
            data.put(StringLookup.decode(""), signature);
            data.put(StringLookup.decode(""), messageType);
            data.put(StringLookup.decode(""), userId);
            // encrypted is a primitive boolean and is always sent as true or false.
            data.put(StringLookup.decode(""), encrypted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.messagePath, data.toString());
    }

    /**
     * Build chat request.
     */
    public static RequestParams buildChatRequest(long userId, String message, int channel) {
        // Sends the target userId, the message text and the channel number; a null message removes
        // only its own key.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), message);
            data.put(StringLookup.decode(""), channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.chatPath, data.toString());
    }

    /**
     * Build gift request.
     */
    public static RequestParams buildGiftRequest(long userId, Long giftId, Integer quantity, boolean sendToAll) {
        // Posts to messagePath, the same endpoint as buildMessageRequest. giftId and quantity are
        // boxed, so a null removes its key; sendToAll is always sent.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), giftId);
            data.put(StringLookup.decode(""), quantity);
            data.put(StringLookup.decode(""), sendToAll);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.messagePath, data.toString());
    }

    /**
     * Build follow request.
     */
    public static RequestParams buildFollowRequest(long id, long followId, String extra) {
        // Sends id, followId and extra; a null extra removes its key.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), followId);
            data.put(StringLookup.decode(""), extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.followPath, data.toString());
    }

    /**
     * Build search request.
     */
    public static RequestParams buildSearchRequest(Long gender, String query, String city, String region,
            long profileId, int type) {
        // gender is a boxed Long and is stored without a check, so a null gender removes its key.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), gender);
            // TextUtils.isEmpty is true for null and for "", so query, city and region are each
            // sent only when they hold at least one character.
            if (!TextUtils.isEmpty(query)) {
                data.put(StringLookup.decode(""), query);
            }
            if (!TextUtils.isEmpty(city)) {
                data.put(StringLookup.decode(""), city);
            }
            if (!TextUtils.isEmpty(region)) {
                data.put(StringLookup.decode(""), region);
            }
            // profileId is turned into decimal text, for example 15 becomes "15", and compared
            // with a looked-up string. Only when they differ are profileId and type both added, so
            // type is never sent without profileId.
            if (!TextUtils.equals(profileId + "", StringLookup.decode(""))) {
                data.put(StringLookup.decode(""), profileId);
                data.put(StringLookup.decode(""), type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.searchPath, data.toString());
    }

    /**
     * Build avatar upload request.
     */
    public static RequestParams buildAvatarUploadRequest(File avatarFile) {
        // Multipart path: values go into a HashMap handed to setParams instead of into headers,
        // and no signature is computed.
        RequestParams params = new RequestParams(AppConstants.instance.avatarUploadPath);
        FilePartList fileList = new FilePartList();
        HashMap<String, Object> uploadParams = new HashMap<String, Object>();

        try {
            // HashMap accepts null values, but this guard still leaves out the id and token when
            // signed out.
            if (MyApplication.getCurrentUserId() != null) {
                uploadParams.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                uploadParams.put(StringLookup.decode(""), MyApplication.getToken());
            }
            // addFile can throw FileNotFoundException. The catch then skips the remaining puts,
            // leaving the map with at most the id and token, and the params are still returned
            // with that map and fileParser set.
            fileList.addFile(StringLookup.decode(""), avatarFile);
            uploadParams.put(StringLookup.decode(""), fileList);
            uploadParams.put(StringLookup.decode(""), StringLookup.decode(""));
            uploadParams.put(StringLookup.decode(""), StringLookup.decode(""));
            uploadParams.put(StringLookup.decode(""), StringLookup.decode(""));
            // The last six entries follow a pattern similar to buildRequest's headers, with
            // AppConstants.channelId and userIdText between looked-up values, but carry no payload
            // or signature.
            uploadParams.put(StringLookup.decode(""), AppConstants.channelId);
            uploadParams.put(StringLookup.decode(""), AppConstants.userIdText);
            uploadParams.put(StringLookup.decode(""), StringLookup.decode(""));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        params.setParams(uploadParams);
        params.setHandlerClass(fileParser);
        return params;
    }

    /**
     * Build photo upload request.
     */
    public static RequestParams buildPhotoUploadRequest(File photoFile, long photoId, String channelId) {
        RequestParams params = new RequestParams(AppConstants.instance.photoUploadPath);
        FilePartList fileList = new FilePartList();

        try {
            // If addFile throws, everything after it in the try is skipped, including setParams
            // and setHandlerClass, so the returned params hold only the URL.
            fileList.addFile(StringLookup.decode(""), photoFile);
            HashMap<String, Object> uploadParams = new HashMap<String, Object>();
            // No session id or token is added here; photoId and channelId come from the caller,
            // and the fixed 1 is sent with every photo.
            uploadParams.put(StringLookup.decode(""), photoId);
            uploadParams.put(StringLookup.decode(""), channelId);
            uploadParams.put(StringLookup.decode(""), fileList);
            uploadParams.put(StringLookup.decode(""), 1);
            uploadParams.put(StringLookup.decode(""), StringLookup.decode(""));
            uploadParams.put(StringLookup.decode(""), StringLookup.decode(""));
            uploadParams.put(StringLookup.decode(""), StringLookup.decode(""));
            uploadParams.put(StringLookup.decode(""), AppConstants.channelId);
            uploadParams.put(StringLookup.decode(""), AppConstants.userIdText);
            uploadParams.put(StringLookup.decode(""), StringLookup.decode(""));

            // The params and handler are set inside the try, so they are attached only when the
            // file was added.
            params.setParams(uploadParams);
            params.setHandlerClass(fileParser);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Build count request.
     */
    public static RequestParams buildCountRequest(Long userId) {
        // userId is boxed; a null value removes its key, so a signed-out call with a null id sends
        // "{}".
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.countPath, data.toString());
    }

    /**
     * Build favorite request.
     */
    public static RequestParams buildFavoriteRequest(String query) {
        // A single query string after the session values.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.favoritePath, data.toString());
    }

    /**
     * Build favorite add request.
     */
    public static RequestParams buildFavoriteAddRequest(String favoriteId, String token) {
        // Sends favoriteId and a caller-supplied token; this token is separate from the session
        // token that MyApplication.getToken() adds above.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), favoriteId);
            data.put(StringLookup.decode(""), token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.favoriteAddPath, data.toString());
    }

    /**
     * Build record request.
     */
    public static RequestParams buildRecordRequest(Long userId, int type) {
        // userId is boxed and may be null, which removes its key; type is always sent.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.recordPath, data.toString());
    }

    /**
     * Build record delete request.
     */
    public static RequestParams buildRecordDeleteRequest(Long recordId) {
        // recordId is boxed; when it is null and no user is signed in, the signed payload is "{}".
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), recordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.recordDeletePath, data.toString());
    }

    /**
     * Build place request.
     */
    public static RequestParams buildPlaceRequest(long userId, int count, int page) {
        // Besides the paging values it sends channel, version name, version code and
        // MyApplication.getSystemVersion(), read when the request is built.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), MyApplication.getChannel());
            data.put(StringLookup.decode(""), MyApplication.getVersionName());
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), count);
            data.put(StringLookup.decode(""), page);
            data.put(StringLookup.decode(""), MyApplication.getVersionCode());
            data.put(StringLookup.decode(""), MyApplication.getSystemVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.placePath, data.toString());
    }

    /**
     * Build pay request.
     */
    public static RequestParams buildPayRequest(String query, long id) {
        // query and id after the session pair; a null query removes its key.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), query);
            data.put(StringLookup.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.payPath, data.toString());
    }

    /**
     * Build point request.
     */
    public static RequestParams buildPointRequest(Long userId, int count, int page, String token) {
        // Sends channel and version name, then userId, count, page and a caller token; a null
        // userId or token removes its key.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), MyApplication.getChannel());
            data.put(StringLookup.decode(""), MyApplication.getVersionName());
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), count);
            data.put(StringLookup.decode(""), page);
            data.put(StringLookup.decode(""), token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.pointPath, data.toString());
    }

    /**
     * Build account request.
     */
    public static RequestParams buildAccountRequest() {
        // Holds only the session pair, so a signed-out call signs and sends "{}".
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.accountPath, data.toString());
    }

    /**
     * Build tags request from two lists of values.
     */
    public static RequestParams buildTagsRequest(List<String> firstTags, List<String> secondTags) {
        // Both lists must be non-null; size() is called on each. The elements are copied in list
        // order into two separate arrays.
        int index = 0;
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            JSONArray firstArray = new JSONArray();
            // An empty list still produces an empty JSON array under its key, so the server always
            // receives both arrays.
            for (int i = 0; i < firstTags.size(); i++) {
                firstArray.put(firstTags.get(i));
            }
            JSONArray secondArray = new JSONArray();
            for (; index < secondTags.size(); index++) {
                secondArray.put(secondTags.get(index));
            }
            // The arrays are attached only after both loops have finished, so a failure while
            // copying leaves neither array in the payload.
            data.put(StringLookup.decode(""), firstArray);
            data.put(StringLookup.decode(""), secondArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.tagsPath, data.toString());
    }

    /**
     * Build toggle request.
     */
    public static RequestParams buildToggleRequest(boolean enabled) {
        // A single boolean that is always sent as true or false.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), enabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.togglePath, data.toString());
    }

    /**
     * Build card request.
     */
    public static RequestParams buildCardRequest(long count, int cardType, Object card, int cardInfo) {
        // Sends a fixed 1, count, cardType and a looked-up constant value; card details are added
        // only when cardType is 4. For any other cardType, card is ignored and may be null.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), 1);
            data.put(StringLookup.decode(""), count);
            data.put(StringLookup.decode(""), cardType);
            data.put(StringLookup.decode(""), StringLookup.decode(""));
            // cardInfo picks the card class: 3 casts card to BankCard and sends four of its
            // fields, 4 casts it to RechangeCard and sends number and password, any other value
            // sends cardInfo alone. A card of the wrong class throws ClassCastException, which
            // this catch does not handle.
            if (cardType == 4) {
                data.put(StringLookup.decode(""), cardInfo);
                if (cardInfo == 3) {
                    BankCard bank = (BankCard) card;
                    data.put(StringLookup.decode(""), bank.getBankName());
                    data.put(StringLookup.decode(""), bank.getCardNumber());
                    data.put(StringLookup.decode(""), bank.getHolderName());
                    data.put(StringLookup.decode(""), bank.getBranchName());
                } else if (cardInfo == 4) {
                    RechangeCard recharge = (RechangeCard) card;
                    data.put(StringLookup.decode(""), recharge.getCardNumber());
                    data.put(StringLookup.decode(""), recharge.getPassword());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.cardPath, data.toString());
    }

    /**
     * Build card withdrawal request.
     */
    public static RequestParams buildCardWithdrawRequest(long userId, Long amount, int cardType, Object card, int cardInfo, String extra) {
        // Same card branch as buildCardRequest, with userId, extra and amount added. amount is a
        // boxed Long, so null removes its key.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), 1);
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), extra);
            data.put(StringLookup.decode(""), cardType);
            data.put(StringLookup.decode(""), amount);
            data.put(StringLookup.decode(""), StringLookup.decode(""));
            // With cardType 4 and cardInfo 3, for example, the payload gains cardInfo and the bank
            // name, card number, holder name and branch name from the BankCard.
            if (cardType == 4) {
                data.put(StringLookup.decode(""), cardInfo);
                if (cardInfo == 3) {
                    BankCard bank = (BankCard) card;
                    data.put(StringLookup.decode(""), bank.getBankName());
                    data.put(StringLookup.decode(""), bank.getCardNumber());
                    data.put(StringLookup.decode(""), bank.getHolderName());
                    data.put(StringLookup.decode(""), bank.getBranchName());
                } else if (cardInfo == 4) {
                    RechangeCard recharge = (RechangeCard) card;
                    data.put(StringLookup.decode(""), recharge.getCardNumber());
                    data.put(StringLookup.decode(""), recharge.getPassword());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.cardWithdrawPath, data.toString());
    }

    /**
     * Build reward request.
     */
    public static RequestParams buildRewardRequest(long userId, int amount, int page, long giftId, int type, long campaignId) {
        // Sends type, userId, amount, giftId and page, in that order.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), type);
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), amount);
            data.put(StringLookup.decode(""), giftId);
            data.put(StringLookup.decode(""), page);
            // A campaignId of 0 means none and is left out; for example campaignId 7 is sent, 0 is
            // not.
            if (campaignId != 0) {
                data.put(StringLookup.decode(""), campaignId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.rewardPath, data.toString());
    }

    /**
     * Build stop request.
     */
    public static RequestParams buildStopRequest(Long userId) {
        // userId is boxed and is stored even when null, which removes its key.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.stopPath, data.toString());
    }

    /**
     * Build detail request.
     */
    public static RequestParams buildDetailRequest(long userId) {
        // A single primitive userId, always present, after the session pair.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.detailPath, data.toString());
    }

    /**
     * Build list request.
     */
    public static RequestParams buildListRequest() {
        // Only the session pair, posted to listPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.listPath, data.toString());
    }

    /**
     * Build like request.
     */
    public static RequestParams buildLikeRequest(long userId) {
        // Shares likePath with buildDeleteRequest; the trailing fixed 0 here and 1 there are what
        // separate the two requests in the payload.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.likePath, data.toString());
    }

    /**
     * Build delete request.
     */
    public static RequestParams buildDeleteRequest(long id) {
        // Same endpoint and shape as buildLikeRequest, with the fixed value 1 in place of 0.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.likePath, data.toString());
    }

    /**
     * Build visit request.
     */
    public static RequestParams buildVisitRequest(long id) {
        // A single id after the session pair, posted to visitPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.visitPath, data.toString());
    }

    /**
     * Build block request.
     */
    public static RequestParams buildBlockRequest(long id) {
        // A single id after the session pair, posted to blockPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.blockPath, data.toString());
    }

    /**
     * Build goods request.
     */
    public static RequestParams buildGoodsRequest(Long userId, String orderId, Goods goods) {
        // Sends userId, a fixed 0 and orderId, then product code and price from goods.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), 0);
            data.put(StringLookup.decode(""), orderId);
            // goods may be null; the product code and price are then left out and the other values
            // are still sent.
            if (goods != null) {
                data.put(StringLookup.decode(""), goods.getProductCode());
                data.put(StringLookup.decode(""), goods.getPrice());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.goodsPath, data.toString());
    }

    /**
     * Build goods status request.
     */
    public static RequestParams buildGoodsStatusRequest(Long userId, String orderId) {
        // Shares goodsPath with buildGoodsRequest but sends a fixed 1 instead of 0 and never any
        // goods details.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), 1);
            data.put(StringLookup.decode(""), orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.goodsPath, data.toString());
    }

    /**
     * Build set level request.
     */
    public static RequestParams buildSetLevelRequest(int level, Long userId, int count) {
        // level comes first in the parameter list but is stored last, after userId and count.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), count);
            data.put(StringLookup.decode(""), level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.setLevelPath, data.toString());
    }

    /**
     * Build set rank request.
     */
    public static RequestParams buildSetRankRequest(int rank, Long userId, int count) {
        // Same shape as buildSetLevelRequest with rank in place of level, posted to setRankPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), count);
            data.put(StringLookup.decode(""), rank);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.setRankPath, data.toString());
    }

    /**
     * Build evaluate request.
     */
    public static RequestParams buildEvaluateRequest(Long userId, int type) {
        // A boxed userId, which may be null, and an int type.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.evaluatePath, data.toString());
    }

    /**
     * Build set time request.
     */
    public static RequestParams buildSetTimeRequest(Long userId, int count, Long time) {
        // time is stored before count; both userId and time are boxed, so a null removes its key.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), time);
            data.put(StringLookup.decode(""), count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.setTimePath, data.toString());
    }

    /**
     * Build certification upload request.
     */
    public static RequestParams buildCertUploadRequest(File file) throws FileNotFoundException {
        // addFile runs before any map is built, so its FileNotFoundException reaches the caller
        // through the throws clause and no params are returned.
        RequestParams params = new RequestParams(AppConstants.instance.certUploadPath);
        FilePartList fileList = new FilePartList();
        fileList.addFile(StringLookup.decode(""), file);

        HashMap<String, Object> uploadParams = new HashMap<String, Object>();
        // No session guard here: getCurrentUserId() and getToken() are put directly, and because
        // HashMap allows nulls, a signed-out call stores null values under both keys.
        uploadParams.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
        uploadParams.put(StringLookup.decode(""), MyApplication.getToken());
        uploadParams.put(StringLookup.decode(""), fileList);
        // The fixed 1 and the entries after it match those used in buildPhotoUploadRequest.
        uploadParams.put(StringLookup.decode(""), 1);
        uploadParams.put(StringLookup.decode(""), StringLookup.decode(""));
        uploadParams.put(StringLookup.decode(""), StringLookup.decode(""));
        uploadParams.put(StringLookup.decode(""), StringLookup.decode(""));
        uploadParams.put(StringLookup.decode(""), AppConstants.channelId);
        uploadParams.put(StringLookup.decode(""), AppConstants.userIdText);
        uploadParams.put(StringLookup.decode(""), StringLookup.decode(""));

        params.setParams(uploadParams);
        params.setHandlerClass(fileParser);
        return params;
    }

    /**
     * Build code request.
     */
    public static RequestParams buildCodeRequest(String code) {
        // No session values: the code string alone forms the payload, and a null code leaves "{}".
        JSONObject data = new JSONObject();
        try {
            data.put(StringLookup.decode(""), code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.codePath, data.toString());
    }

    /**
     * Build pair request.
     */
    public static RequestParams buildPairRequest(String token, String sessionId) {
        // Sends token and sessionId only, with no session guard.
        JSONObject data = new JSONObject();
        try {
            data.put(StringLookup.decode(""), token);
            data.put(StringLookup.decode(""), sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.pairPath, data.toString());
    }

    /**
     * Build triple request.
     */
    public static RequestParams buildTripleRequest(String token, String sessionId, String deviceToken) {
        // Like buildPairRequest plus a deviceToken, posted to triplePath; the two bind-account
        // builders further down use the same endpoint.
        JSONObject data = new JSONObject();
        try {
            data.put(StringLookup.decode(""), token);
            data.put(StringLookup.decode(""), sessionId);
            data.put(StringLookup.decode(""), deviceToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.triplePath, data.toString());
    }

    /**
     * Build range request.
     */
    public static RequestParams buildRangeRequest(int page, Long userId, Long filterId) {
        // page, userId and filterId in that order; the boxed ids drop their keys when null.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), page);
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), filterId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.rangePath, data.toString());
    }

    /**
     * Build submit request.
     */
    public static RequestParams buildSubmitRequest() {
        // Only the session pair, posted to submitPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.submitPath, data.toString());
    }

    /**
     * Build keyword request; a keyword equal to the reserved value is replaced.
     */
    public static RequestParams buildKeywordRequest(String keyword) {
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            // A keyword equal to a looked-up reserved string is replaced by another looked-up
            // value; any other keyword is sent unchanged. TextUtils.equals accepts null, so a null
            // keyword reaches the else branch and its key is removed.
            if (TextUtils.equals(keyword, StringLookup.decode(""))) {
                data.put(StringLookup.decode(""), StringLookup.decode(""));
            } else {
                data.put(StringLookup.decode(""), keyword);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.keywordPath, data.toString());
    }

    /**
     * Build version check request.
     */
    public static RequestParams buildVersionCheckRequest() {
        // Sends the version code so that the version can be compared on the other side; no other
        // device fields are added.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), MyApplication.getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.versionCheckPath, data.toString());
    }

    /**
     * Build image publish upload request.
     */
    public static RequestParams buildImagePublishRequest(File file, int type, Double price, String content,
            ProgressCallback callback, int flag, double longitude, double latitude)
            throws FileNotFoundException {
        // addFile runs first and its FileNotFoundException goes to the caller, so a missing file
        // produces no params at all.
        RequestParams params = new RequestParams(AppConstants.instance.imagePublishPath);
        FilePartList fileList = new FilePartList();
        fileList.addFile(StringLookup.decode(""), file);

        HashMap<String, Object> uploadParams = new HashMap<String, Object>();
        // The id and token are put without a guard; when signed out the map holds null for both.
        uploadParams.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
        uploadParams.put(StringLookup.decode(""), MyApplication.getToken());
        uploadParams.put(StringLookup.decode(""), fileList);
        uploadParams.put(StringLookup.decode(""), type);
        // price is a boxed Double and HashMap stores a null price as is, unlike the JSON builders,
        // where put removes the key.
        uploadParams.put(StringLookup.decode(""), price);
        uploadParams.put(StringLookup.decode(""), content);
        // Any positive flag is sent as 1 and zero or negative sends nothing; for example flag 3
        // sends 1.
        if (flag > 0) {
            uploadParams.put(StringLookup.decode(""), 1);
        }
        // Coordinates are sent only when both are non-zero: (121.47, 31.23) sends both, while
        // (0.0, 31.23) sends neither.
        if (0.0 != longitude && 0.0 != latitude) {
            uploadParams.put(StringLookup.decode(""), longitude);
            uploadParams.put(StringLookup.decode(""), latitude);
        }
        uploadParams.put(StringLookup.decode(""), StringLookup.decode(""));
        uploadParams.put(StringLookup.decode(""), StringLookup.decode(""));
        uploadParams.put(StringLookup.decode(""), StringLookup.decode(""));
        uploadParams.put(StringLookup.decode(""), AppConstants.channelId);
        uploadParams.put(StringLookup.decode(""), AppConstants.userIdText);
        uploadParams.put(StringLookup.decode(""), StringLookup.decode(""));

        // The callback is stored on the public progressCallback field so the upload task can
        // report progress; null is stored as is.
        params.progressCallback = callback;
        params.setParams(uploadParams);
        params.setHandlerClass(imageParser);
        return params;
    }

    /**
     * Build publish request with text, values and uploaded images.
     */
    public static RequestParams buildPublishRequest(String content, Integer type, String address, Integer visibility,
            List<String> values, double longitude, double latitude, List<String> extraValues,
            List<PublishImgFileBean> images) {
        // Combines the session pair, five device and version values, the post's text, type,
        // address and visibility, the values list, the optional extra list, coordinates and the
        // image list in one JSON object.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), MyApplication.getChannel());
            data.put(StringLookup.decode(""), MyApplication.getVersionName());
            data.put(StringLookup.decode(""), MyApplication.getImei());
            data.put(StringLookup.decode(""), MyApplication.getVersionCode());
            data.put(StringLookup.decode(""), MyApplication.getMacAddress());
            data.put(StringLookup.decode(""), content);
            data.put(StringLookup.decode(""), type);
            data.put(StringLookup.decode(""), address);
            data.put(StringLookup.decode(""), visibility);
            JSONArray valueArray = new JSONArray();
            // values must be non-null; size() is called on it. Its elements are copied in order,
            // and an empty list yields an empty array.
            for (int i = 0; i < values.size(); i++) {
                valueArray.put(values.get(i));
            }
            data.put(StringLookup.decode(""), valueArray);
            // extraValues is optional; when non-null, the JSONArray constructor copies it as it is
            // at this point.
            if (extraValues != null) {
                data.put(StringLookup.decode(""), new JSONArray(extraValues));
            }
            // longitude and latitude are primitives and always sent, 0.0 included. A NaN or
            // infinite value makes put throw JSONException, which then stops filling before the
            // images are added.
            data.put(StringLookup.decode(""), longitude);
            data.put(StringLookup.decode(""), latitude);
            // The image array is added only for a non-null, non-empty list. Each image becomes one
            // object with its uploaded URL, width and height, in list order.
            if (images != null && !images.isEmpty()) {
                JSONArray imageArray = new JSONArray();
                for (int i = 0; i < images.size(); i++) {
                    JSONObject image = new JSONObject();
                    image.put(StringLookup.decode(""), images.get(i).getUploadedUrl());
                    image.put(StringLookup.decode(""), images.get(i).getWidth());
                    image.put(StringLookup.decode(""), images.get(i).getHeight());
                    imageArray.put(image);
                }
                data.put(StringLookup.decode(""), imageArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.publishPath, data.toString());
    }

    /**
     * Build comment request.
     */
    public static RequestParams buildCommentRequest(Long id, String content, String replyTo) {
        // id is boxed, so a null id removes its key; replyTo is removed the same way when it is
        // null.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), content);
            data.put(StringLookup.decode(""), replyTo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.commentPath, data.toString());
    }

    /**
     * Build comment list request.
     */
    public static RequestParams buildCommentListRequest(Long id, int page) {
        // page is stored before id, the reverse of the parameter order.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), page);
            data.put(StringLookup.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.commentListPath, data.toString());
    }

    /**
     * Build remove request.
     */
    public static RequestParams buildRemoveRequest(Long userId) {
        // A single boxed userId, removed when null.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.removePath, data.toString());
    }

    /**
     * Build praise request.
     */
    public static RequestParams buildPraiseRequest(Long id, int type) {
        // A boxed id and an int type, posted to praisePath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.praisePath, data.toString());
    }

    /**
     * Build bid request.
     */
    public static RequestParams buildBidRequest(Long userId, Long bidId, Boolean isBid, Long amount, Integer count) {
        // isBid is boxed; a null isBid removes its key while the rest is still sent.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), isBid);
            // The null check runs first, so unboxing never sees null. A userId of 0 or below is
            // left out: 42 is sent, 0 is not.
            if (userId != null && userId > 0) {
                data.put(StringLookup.decode(""), userId);
            }
            data.put(StringLookup.decode(""), MyApplication.getChannel());
            data.put(StringLookup.decode(""), MyApplication.getVersionName());
            data.put(StringLookup.decode(""), bidId);
            data.put(StringLookup.decode(""), amount);
            data.put(StringLookup.decode(""), count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.bidPath, data.toString());
    }

    /**
     * Build price request.
     */
    public static RequestParams buildPriceRequest(String query, Long price) {
        // query and price, then channel, version name, IMEI and version code; a null price removes
        // only its own key.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), query);
            data.put(StringLookup.decode(""), price);
            data.put(StringLookup.decode(""), MyApplication.getChannel());
            data.put(StringLookup.decode(""), MyApplication.getVersionName());
            data.put(StringLookup.decode(""), MyApplication.getImei());
            data.put(StringLookup.decode(""), MyApplication.getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.pricePath, data.toString());
    }

    /**
     * Build share request.
     */
    public static RequestParams buildShareRequest(String id) {
        // A single string id after the session pair.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.sharePath, data.toString());
    }

    /**
     * Build balance request.
     */
    public static RequestParams buildBalanceRequest(String query, Long amount) {
        // Sends channel, version name, amount, query and version code; amount is boxed and removed
        // when null.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), MyApplication.getChannel());
            data.put(StringLookup.decode(""), MyApplication.getVersionName());
            data.put(StringLookup.decode(""), amount);
            data.put(StringLookup.decode(""), query);
            data.put(StringLookup.decode(""), MyApplication.getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.balancePath, data.toString());
    }

    /**
     * Build register info request.
     */
    public static RequestParams buildRegisterInfoRequest(String nickname, Integer age, Integer height,
            Integer gender, Integer cityId, String phone, String password, String inviteCode) {
        // Registration fields go in with the session guard like other builders, so when no user is
        // signed in only the form values and the device values are sent. Each boxed Integer that
        // is null removes its key.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), nickname);
            data.put(StringLookup.decode(""), phone);
            data.put(StringLookup.decode(""), MyApplication.getImei());
            data.put(StringLookup.decode(""), password);
            data.put(StringLookup.decode(""), inviteCode);
            data.put(StringLookup.decode(""), MyApplication.getChannel());
            data.put(StringLookup.decode(""), MyApplication.getVersionName());
            data.put(StringLookup.decode(""), age);
            data.put(StringLookup.decode(""), height);
            data.put(StringLookup.decode(""), gender);
            data.put(StringLookup.decode(""), cityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.registerInfoPath, data.toString());
    }

    /**
     * Build config request.
     */
    public static RequestParams buildConfigRequest() {
        // Only the session pair, posted to configPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.configPath, data.toString());
    }

    /**
     * Build wallet request.
     */
    public static RequestParams buildWalletRequest() {
        // Only the session pair, posted to walletPath; signed out the body is "{}".
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.walletPath, data.toString());
    }

    /**
     * Build check-in request.
     */
    public static RequestParams buildCheckInRequest() {
        // Only the session pair, posted to checkInPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.checkInPath, data.toString());
    }

    /**
     * Build VIP info request.
     */
    public static RequestParams buildVipInfoRequest() {
        // Only the session pair, posted to vipInfoPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.vipInfoPath, data.toString());
    }

    /**
     * Build task list request.
     */
    public static RequestParams buildTaskListRequest() {
        // Only the session pair, posted to taskListPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.taskListPath, data.toString());
    }

    /**
     * Build switch status request.
     */
    public static RequestParams buildSwitchStatusRequest(int status) {
        // One int status after the session pair; it is always sent, even as 0.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.switchStatusPath, data.toString());
    }

    /**
     * Build settings request.
     */
    public static RequestParams buildSettingsRequest(int type, int status) {
        // Adds the same five device and version values as buildSessionRequest, then type and
        // status.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), MyApplication.getChannel());
            data.put(StringLookup.decode(""), MyApplication.getVersionName());
            data.put(StringLookup.decode(""), MyApplication.getImei());
            data.put(StringLookup.decode(""), MyApplication.getVersionCode());
            data.put(StringLookup.decode(""), MyApplication.getMacAddress());
            data.put(StringLookup.decode(""), type);
            data.put(StringLookup.decode(""), status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.settingsPath, data.toString());
    }

    /**
     * Build type request.
     */
    public static RequestParams buildTypeRequest(int type) {
        // Sends MyApplication.getSystemVersion() together with type.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), MyApplication.getSystemVersion());
            data.put(StringLookup.decode(""), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.typePath, data.toString());
    }

    /**
     * Build user list request.
     */
    public static RequestParams buildUserListRequest(long id, int page) {
        // version code, page and id, in that order.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), MyApplication.getVersionCode());
            data.put(StringLookup.decode(""), page);
            data.put(StringLookup.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.userListPath, data.toString());
    }

    /**
     * Build slot request.
     */
    public static RequestParams buildSlotRequest(long userId) {
        // One userId after the session pair, posted to slotPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.slotPath, data.toString());
    }

    /**
     * Build clear request.
     */
    public static RequestParams buildClearRequest() {
        // No session pair and no try block: nothing is put, so the signed payload is always "{}".
        JSONObject data = new JSONObject();
        return buildRequest(AppConstants.instance.clearPath, data.toString());
    }

    /**
     * Build empty request.
     */
    public static RequestParams buildEmptyRequest() {
        // Same as buildClearRequest, an empty object, but posted to emptyPath.
        JSONObject data = new JSONObject();
        return buildRequest(AppConstants.instance.emptyPath, data.toString());
    }

    /**
     * Build amount request.
     */
    public static RequestParams buildAmountRequest(long id, int amountType) {
        // id and amountType after the session pair; both are primitives and always present.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), amountType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.amountPath, data.toString());
    }

    /**
     * Build timed request.
     */
    public static RequestParams buildTimedRequest(long userId, long targetId, int amount) {
        // userId, targetId and amount in that order.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), targetId);
            data.put(StringLookup.decode(""), amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.timedPath, data.toString());
    }

    /**
     * Build invite request.
     */
    public static RequestParams buildInviteRequest(long id, int type) {
        // id and type after the session pair, posted to invitePath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.invitePath, data.toString());
    }

    /**
     * Build banner request.
     */
    public static RequestParams buildBannerRequest() {
        // Only the session pair, posted to bannerPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.bannerPath, data.toString());
    }

    /**
     * Build metrics request; the query must be a decimal number.
     */
    public static RequestParams buildMetricsRequest(String query, int count, int id) {
        // Five device and version values, then count and id, then the query parsed as an int.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), MyApplication.getImei());
            data.put(StringLookup.decode(""), MyApplication.getVersionCode());
            data.put(StringLookup.decode(""), MyApplication.getMacAddress());
            data.put(StringLookup.decode(""), MyApplication.getChannel());
            data.put(StringLookup.decode(""), MyApplication.getVersionName());
            data.put(StringLookup.decode(""), count);
            data.put(StringLookup.decode(""), id);
            // Integer.parseInt accepts only whole decimal numbers in int range: "42" stores 42,
            // while "4.2", "", null or "abc" throw NumberFormatException. The catch below then
            // leaves this key out; it is the last put, so every other value is kept.
            data.put(StringLookup.decode(""), Integer.parseInt(query));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.metricsPath, data.toString());
    }

    /**
     * Build progress request.
     */
    public static RequestParams buildProgressRequest(String query, int count, long id) {
        // query, count and id after the session pair.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), query);
            data.put(StringLookup.decode(""), count);
            data.put(StringLookup.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.progressPath, data.toString());
    }

    /**
     * Build vote request.
     */
    public static RequestParams buildVoteRequest(String query, int count) {
        // No session guard: query and count alone, with the same result signed in or out.
        JSONObject data = new JSONObject();
        try {
            data.put(StringLookup.decode(""), query);
            data.put(StringLookup.decode(""), count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.votePath, data.toString());
    }

    /**
     * Build settle request.
     */
    public static RequestParams buildSettleRequest(String query, String orderId, int count) {
        // Sends the current user's id again, query, orderId, count and a fixed 1; settle and
        // refund share settlePath, with this fixed 1 set against refund's fixed 2.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            // MyApplication.currentUser and its id must be non-null; otherwise
            // NullPointerException is thrown, which the JSONException catch does not handle.
            // intValue() stores the id as an int.
            data.put(StringLookup.decode(""), MyApplication.currentUser.getId().intValue());
            data.put(StringLookup.decode(""), query);
            data.put(StringLookup.decode(""), orderId);
            data.put(StringLookup.decode(""), count);
            data.put(StringLookup.decode(""), 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.settlePath, data.toString());
    }

    /**
     * Build refund request.
     */
    public static RequestParams buildRefundRequest(String nickname, Long amount, int type) {
        // Posts to settlePath like buildSettleRequest, with nickname, amount, a fixed 2 and type.
        // amount is boxed and removed when null.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), nickname);
            data.put(StringLookup.decode(""), amount);
            data.put(StringLookup.decode(""), 2);
            data.put(StringLookup.decode(""), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.settlePath, data.toString());
    }

    /**
     * Build report request; a count of -1 and an empty type are left out.
     */
    public static RequestParams buildReportRequest(String query, int count, String type) {
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            // A query equal to a looked-up reserved string is replaced by another looked-up value,
            // the same rule buildKeywordRequest uses; otherwise the query is stored as given.
            if (TextUtils.equals(query, StringLookup.decode(""))) {
                data.put(StringLookup.decode(""), StringLookup.decode(""));
            } else {
                data.put(StringLookup.decode(""), query);
            }
            // -1 means no count: count 0 is sent, count -1 is not.
            if (count != -1) {
                data.put(StringLookup.decode(""), count);
            }
            // type is sent only when it is non-null and non-empty.
            if (!TextUtils.isEmpty(type)) {
                data.put(StringLookup.decode(""), type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.reportPath, data.toString());
    }

    /**
     * Build VIP state request.
     */
    public static RequestParams buildVipStateRequest(long id) {
        // No session guard: id plus MyApplication.isVip() turned into an int, 1 when true and 0
        // when false.
        JSONObject data = new JSONObject();
        try {
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), MyApplication.isVip() ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.vipStatePath, data.toString());
    }

    /**
     * Build on/off request.
     */
    public static RequestParams buildOnOffRequest(long userId, boolean enabled) {
        // enabled is sent as 1 and disabled as 2, never as 0 or a boolean.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
            if (enabled) {
                data.put(StringLookup.decode(""), 1);
            } else {
                data.put(StringLookup.decode(""), 2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.onOffPath, data.toString());
    }

    /**
     * Build state request.
     */
    public static RequestParams buildStateRequest(int state) {
        // One int state after the session pair, posted to statePath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.statePath, data.toString());
    }

    /**
     * Build nearby request.
     */
    public static RequestParams buildNearbyRequest(Integer gender, int type) {
        // Each of the three blocks below adds keys only under its own condition, so the payload
        // can be anything from the session pair alone to the session pair plus four values.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            // City and gender are sent together or not at all: they need a non-empty
            // MyApplication.cityName and a non-null gender. With gender 1 and an empty city name,
            // neither is sent.
            if (!TextUtils.isEmpty(MyApplication.cityName) && gender != null) {
                data.put(StringLookup.decode(""), MyApplication.cityName);
                data.put(StringLookup.decode(""), gender);
            }
            // The null check on appConfig comes first, so getStatus() is reached only when a
            // config has been loaded; only status 1 adds the fixed 1.
            if (MyApplication.appConfig != null && MyApplication.appConfig.getStatus() == 1) {
                data.put(StringLookup.decode(""), 1);
            }
            // Only type 1 adds its fixed 1; any other type adds nothing.
            if (type == 1) {
                data.put(StringLookup.decode(""), 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.nearbyPath, data.toString());
    }

    /**
     * Build nearby location request.
     */
    public static RequestParams buildNearbyLocationRequest(int type, long id, double longitude, double latitude) {
        // type, id, longitude and latitude are all primitives and always sent; 0.0 coordinates are
        // sent as is.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), type);
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), longitude);
            data.put(StringLookup.decode(""), latitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.nearbyLocationPath, data.toString());
    }

    /**
     * Build code verify request.
     */
    public static RequestParams buildCodeVerifyRequest(String code, int type) {
        // code and type after the session pair, posted to codeVerifyPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), code);
            data.put(StringLookup.decode(""), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.codeVerifyPath, data.toString());
    }

    /**
     * Build bind request.
     */
    public static RequestParams buildBindRequest(String account) {
        // A fixed 2 and the account after the session pair.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), 2);
            data.put(StringLookup.decode(""), account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.bindPath, data.toString());
    }

    /**
     * Build bind account request.
     */
    public static RequestParams buildBindAccountRequest(String account, String code, String password) {
        // Posts to triplePath like buildTripleRequest, with a fixed 2, a looked-up constant value,
        // account, code and password.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), 2);
            data.put(StringLookup.decode(""), StringLookup.decode(""));
            data.put(StringLookup.decode(""), account);
            data.put(StringLookup.decode(""), code);
            data.put(StringLookup.decode(""), password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.triplePath, data.toString());
    }

    /**
     * Build bind account confirm request.
     */
    public static RequestParams buildBindAccountConfirmRequest(String account, String code, String password) {
        // Same values as buildBindAccountRequest plus a fixed 1 between code and password, also
        // posted to triplePath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), 2);
            data.put(StringLookup.decode(""), StringLookup.decode(""));
            data.put(StringLookup.decode(""), account);
            data.put(StringLookup.decode(""), code);
            data.put(StringLookup.decode(""), 1);
            data.put(StringLookup.decode(""), password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.triplePath, data.toString());
    }

    /**
     * Build share info request.
     */
    public static RequestParams buildShareInfoRequest() {
        // Only the session pair, posted to shareInfoPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.shareInfoPath, data.toString());
    }

    /**
     * Build setting request.
     */
    public static RequestParams buildSettingRequest(String query) {
        // One query string after the session pair, posted to settingPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.settingPath, data.toString());
    }

    /**
     * Build lookup request.
     */
    public static RequestParams buildLookupRequest(String query) {
        // No session guard: only the query is sent, and a null query leaves "{}".
        JSONObject data = new JSONObject();
        try {
            data.put(StringLookup.decode(""), query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.lookupPath, data.toString());
    }

    /**
     * Build feedback request.
     */
    public static RequestParams buildFeedbackRequest(String content, String contact) {
        // content and contact after the session pair; each null removes only its own key.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), content);
            data.put(StringLookup.decode(""), contact);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.feedbackPath, data.toString());
    }

    /**
     * Build category request.
     */
    public static RequestParams buildCategoryRequest(String category) {
        // One category string after the session pair.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.categoryPath, data.toString());
    }

    /**
     * Build apply request.
     */
    public static RequestParams buildApplyRequest(int type, String name, String idNumber, String contact, boolean agreed) {
        // type, name, idNumber, contact and agreed; agreed is a primitive and always sent.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), type);
            data.put(StringLookup.decode(""), name);
            data.put(StringLookup.decode(""), idNumber);
            data.put(StringLookup.decode(""), contact);
            data.put(StringLookup.decode(""), agreed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.applyPath, data.toString());
    }

    /**
     * Build topic request.
     */
    public static RequestParams buildTopicRequest(String topic) {
        // One topic string after the session pair.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), topic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.topicPath, data.toString());
    }

    /**
     * Build group request.
     */
    public static RequestParams buildGroupRequest(String group) {
        // One group string after the session pair.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), group);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.groupPath, data.toString());
    }

    /**
     * Build goods list request with the id of each goods.
     */
    public static RequestParams buildGoodsListRequest(Vector<Goods> goodsList) {
        // goodsList must be non-null; the for-each loop throws NullPointerException otherwise,
        // which the catch does not handle.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            JSONArray goodsArray = new JSONArray();
            for (Goods goods : goodsList) {
                // JSONObject.put returns the object it was called on, so each goods becomes a
                // one-entry object holding getId() and is appended in list order.
                goodsArray.put(new JSONObject().put(StringLookup.decode(""), goods.getId()));
            }
            data.put(StringLookup.decode(""), goodsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.goodsListPath, data.toString());
    }

    /**
     * Build redeem request.
     */
    public static RequestParams buildRedeemRequest(String code) {
        // One redemption code after the session pair.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.redeemPath, data.toString());
    }

    /**
     * Build gift list request.
     */
    public static RequestParams buildGiftListRequest(long id, int type, int page) {
        // id, type and page after the session pair.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), type);
            data.put(StringLookup.decode(""), page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.giftListPath, data.toString());
    }

    /**
     * Build purchase request; the sub type and its extra values are only sent for type 2.
     */
    public static RequestParams buildPurchaseRequest(int type, int subType, long id, int quantity, int payType) {
        // type and id are always sent; the other values depend on type 2 and subType.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), type);
            // Traced cases: type 2 with subType 4 sends subType, quantity and payType; type 2 with
            // subType 1 sends subType and payType; type 2 with subType 3 sends subType only; type
            // 1 sends none of the three.
            if (type == 2) {
                data.put(StringLookup.decode(""), subType);
            }
            data.put(StringLookup.decode(""), id);
            if (type == 2 && subType == 4) {
                data.put(StringLookup.decode(""), quantity);
            }
            if (type == 2 && (subType == 1 || subType == 4)) {
                data.put(StringLookup.decode(""), payType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.purchasePath, data.toString());
    }

    /**
     * Build level request.
     */
    public static RequestParams buildLevelRequest(int level) {
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            // version code, then level, after the session pair.
            data.put(StringLookup.decode(""), MyApplication.getVersionCode());
            data.put(StringLookup.decode(""), level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.levelPath, data.toString());
    }

    /**
     * Build reply request.
     */
    public static RequestParams buildReplyRequest(long id, String content, int type) {
        // id, content and type after the session pair.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), content);
            data.put(StringLookup.decode(""), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.replyPath, data.toString());
    }

    /**
     * Build label request.
     */
    public static RequestParams buildLabelRequest(String label) {
        // One label string after the session pair.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), label);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.labelPath, data.toString());
    }

    /**
     * Build page request.
     */
    public static RequestParams buildPageRequest(int type, int page) {
        // type and page after the session pair, posted to pagePath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), type);
            data.put(StringLookup.decode(""), page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.pagePath, data.toString());
    }

    /**
     * Build rank list request.
     */
    public static RequestParams buildRankListRequest(int type, int range, int page) {
        // type, range and page after the session pair.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), type);
            data.put(StringLookup.decode(""), range);
            data.put(StringLookup.decode(""), page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.rankListPath, data.toString());
    }

    /**
     * Build recommend request.
     */
    public static RequestParams buildRecommendRequest(int type, int page) {
        // type and page after the session pair, posted to recommendPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), type);
            data.put(StringLookup.decode(""), page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.recommendPath, data.toString());
    }

    /**
     * Build online request.
     */
    public static RequestParams buildOnlineRequest(long id) {
        // One id after the session pair, posted to onlinePath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.onlinePath, data.toString());
    }

    /**
     * Build refresh request (list of names to choose from).
     */
    public static RequestParams buildRefreshRequest() {
        // Only the session pair, posted to refreshPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.refreshPath, data.toString());
    }

    /**
     * Build history request (sign-in log).
     */
    public static RequestParams buildHistoryRequest() {
        // Only the session pair, posted to historyPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.historyPath, data.toString());
    }

    /**
     * Build pay info request.
     */
    public static RequestParams buildInfoRequest() {
        // Only the session pair, posted to infoPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.infoPath, data.toString());
    }

    /**
     * Build home request.
     */
    public static RequestParams buildHomeRequest() {
        // Only the session pair, posted to homePath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.homePath, data.toString());
    }

    /**
     * Build receipt request.
     */
    public static RequestParams buildReceiptRequest() {
        // Only the session pair, posted to receiptPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.receiptPath, data.toString());
    }

    /**
     * Build mall home request.
     */
    public static RequestParams buildMallHomeRequest() {
        // Only the session pair, posted to mallHomePath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.mallHomePath, data.toString());
    }

    /**
     * Build push request.
     */
    public static RequestParams buildPushRequest() {
        // Only the session pair, posted to pushPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.pushPath, data.toString());
    }

    /**
     * Build unblock request.
     */
    public static RequestParams unblock(long userId) {
        // One userId after the session pair, posted to unblockPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.unblockPath, data.toString());
    }

    /**
     * Build user report request.
     */
    public static RequestParams report(long userId) {
        // One userId after the session pair, posted to userReportPath; the longer
        // buildReportRequest above posts to reportPath instead.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.userReportPath, data.toString());
    }

    /**
     * Build dislike dynamic request.
     */
    public static RequestParams dislikeDynamic(long id) {
        // One id after the session pair, posted to dislikePath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.dislikePath, data.toString());
    }

    /**
     * Build delete dynamic request.
     */
    public static RequestParams deleteDynamic(long id, int type) {
        // id and type after the session pair, posted to dynamicDeletePath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
            data.put(StringLookup.decode(""), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.dynamicDeletePath, data.toString());
    }

    /**
     * Build want-go list request.
     */
    public static RequestParams wantGoList(long userId, int page) {
        // userId and page after the session pair, posted to wantGoPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.wantGoPath, data.toString());
    }

    /**
     * Build call request.
     */
    public static RequestParams buildRankingRequest(long userId, int amount, int type) {
        // userId, amount and type after the session pair, posted to rankingPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), amount);
            data.put(StringLookup.decode(""), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.rankingPath, data.toString());
    }

    /**
     * Build present list request.
     */
    public static RequestParams buildRoomRequest(int type) {
        // One int type after the session pair, posted to roomPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.roomPath, data.toString());
    }

    /**
     * Build tips request.
     */
    public static RequestParams buildRetryRequest(int type, int subType) {
        // type and subType after the session pair, both always present.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), type);
            data.put(StringLookup.decode(""), subType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.retryPath, data.toString());
    }

    /**
     * Build greet request.
     */
    public static RequestParams buildGreetRequest(String userId, String gender, int greetType) {
        // userId and gender are strings here, so a null removes its key; greetType is always sent.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), gender);
            data.put(StringLookup.decode(""), greetType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.greetPath, data.toString());
    }

    /**
     * Build date reply request.
     */
    public static RequestParams buildAdminRequest(String content, int dateType, long id) {
        // content, dateType and id, in that order, posted to adminPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), content);
            data.put(StringLookup.decode(""), dateType);
            data.put(StringLookup.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.adminPath, data.toString());
    }

    /**
     * Build paid date reply request.
     */
    public static RequestParams buildGeoRequest(int payType, long userId, double amount, double deduction) {
        // payType, userId, amount and deduction; the two doubles are always sent, and NaN or
        // infinite values make put throw JSONException.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), payType);
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), amount);
            data.put(StringLookup.decode(""), deduction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.geoPath, data.toString());
    }

    /**
     * Build accept gift request.
     */
    public static RequestParams buildAcceptGiftRequest(long goodsId, boolean accept) {
        // goodsId and accept; accept is a primitive and always sent.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), goodsId);
            data.put(StringLookup.decode(""), accept);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.acceptGiftPath, data.toString());
    }

    /**
     * Build option reply request.
     */
    public static RequestParams buildOptionReplyRequest(String targetId, Long optionId, String optionTag) {
        // targetId, optionId and optionTag; the boxed optionId and the strings each drop their key
        // when null.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), targetId);
            data.put(StringLookup.decode(""), optionId);
            data.put(StringLookup.decode(""), optionTag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.optionReplyPath, data.toString());
    }

    /**
     * Build call timeout request.
     */
    public static RequestParams buildRemarkRequest(String targetUserId) {
        // One targetUserId string after the session pair, posted to remarkPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), targetUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.remarkPath, data.toString());
    }

    /**
     * Build user info request.
     */
    public static RequestParams buildUserInfoRequest(String targetId) {
        // One targetId string after the session pair, posted to userInfoPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), targetId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.userInfoPath, data.toString());
    }

    /**
     * Build invitation code request.
     */
    public static RequestParams buildNoteRequest(String invitationCode) {
        // One invitation code after the session pair, posted to notePath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), invitationCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.notePath, data.toString());
    }

    /**
     * Build pay channel request.
     */
    public static RequestParams buildBatchIdRequest(int payChannelId, int type, double rating) {
        // payChannelId, type and rating; rating is a double and must be finite for put to accept
        // it.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), payChannelId);
            data.put(StringLookup.decode(""), type);
            data.put(StringLookup.decode(""), rating);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.batchIdPath, data.toString());
    }

    /**
     * Build close appointment request.
     */
    public static RequestParams closeAppointment(long userId, int type) {
        // userId and type after the session pair, posted to closeAppointmentPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.closeAppointmentPath, data.toString());
    }

    /**
     * Build appointment detail request.
     */
    public static RequestParams getAppointmentDetail(long id, Double longitude, Double latitude, int count, boolean withComments) {
        // id, count and withComments are always sent; longitude and latitude are each sent only
        // when non-null.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
            if (longitude != null) {
                data.put(StringLookup.decode(""), longitude);
            }
            if (latitude != null) {
                data.put(StringLookup.decode(""), latitude);
            }
            data.put(StringLookup.decode(""), count);
            data.put(StringLookup.decode(""), withComments);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.appointmentDetailPath, data.toString());
    }

    /**
     * Build appointment messages request.
     */
    public static RequestParams getAppointmentMessages(String page, Long userId, boolean unreadOnly) {
        // page and userId are optional and each checked alone; unreadOnly is always sent.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            if (page != null) {
                data.put(StringLookup.decode(""), page);
            }
            if (userId != null) {
                data.put(StringLookup.decode(""), userId);
            }
            data.put(StringLookup.decode(""), unreadOnly);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.appointmentMessagesPath, data.toString());
    }

    /**
     * Build appointment comments request.
     */
    public static RequestParams getComments(long id, Long commentId, Integer limit, boolean refresh) {
        // commentId and limit are optional; id and refresh are always sent.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
            if (commentId != null) {
                data.put(StringLookup.decode(""), commentId);
            }
            if (limit != null) {
                data.put(StringLookup.decode(""), limit);
            }
            data.put(StringLookup.decode(""), refresh);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.commentsPath, data.toString());
    }

    /**
     * Build date list request.
     */
    public static RequestParams getDateList(String page, int dateType) {
        // page is optional and dateType is always sent; a first page without a page value sends
        // only dateType after the session pair.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            if (page != null) {
                data.put(StringLookup.decode(""), page);
            }
            data.put(StringLookup.decode(""), dateType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.dateListPath, data.toString());
    }

    /**
     * Build received gift list request.
     */
    public static RequestParams getGiftList(long userId) {
        // One userId after the session pair, posted to receivedGiftListPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.receivedGiftListPath, data.toString());
    }

    /**
     * Build single theme request.
     */
    public static RequestParams getSingleTheme(long themeId, int page) {
        // themeId and page after the session pair.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), themeId);
            data.put(StringLookup.decode(""), page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.singleThemePath, data.toString());
    }

    /**
     * Build theme list request.
     */
    public static RequestParams getThemeList(int page) {
        // One page number after the session pair, posted to themeListPath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.themeListPath, data.toString());
    }

    /**
     * Build comment like request.
     */
    public static RequestParams likeComment(long commentId) {
        // One commentId after the session pair, posted to commentLikePath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.commentLikePath, data.toString());
    }

    /**
     * Build appointment comment request.
     */
    public static RequestParams postComment(long userId, String content, int replyId) {
        // userId, content and replyId; replyId is an int and always sent, 0 included.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), content);
            data.put(StringLookup.decode(""), replyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.postCommentPath, data.toString());
    }

    /**
     * Build appointment comment reply request.
     */
    public static RequestParams replyComment(long userId, long targetUserId, String content) {
        // userId, targetUserId and content after the session pair.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), userId);
            data.put(StringLookup.decode(""), targetUserId);
            data.put(StringLookup.decode(""), content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.replyCommentPath, data.toString());
    }

    /**
     * Build date time request.
     */
    public static RequestParams updateDateTime(String date, int timeType, long orderId) {
        // date is optional; timeType and orderId are always sent.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            if (date != null) {
                data.put(StringLookup.decode(""), date);
            }
            data.put(StringLookup.decode(""), timeType);
            data.put(StringLookup.decode(""), orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.dateTimePath, data.toString());
    }

    /**
     * Build dynamic detail request.
     */
    public static RequestParams requestDynamicDetail(Long id, Long cursor, boolean first, Long source, Integer listIndex) {
        // id and first are always written; a null id removes its key. cursor, source and listIndex
        // are each added only when non-null.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), id);
            if (cursor != null) {
                data.put(StringLookup.decode(""), cursor);
            }
            data.put(StringLookup.decode(""), first);
            if (source != null) {
                data.put(StringLookup.decode(""), source);
            }
            if (listIndex != null) {
                data.put(StringLookup.decode(""), listIndex);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.dynamicDetailPath, data.toString());
    }

    /**
     * Build topic dynamics request.
     */
    public static RequestParams listTopicDynamics(String offset, Long topicId) {
        // offset is optional; topicId is boxed and stored unchecked, so a null topicId removes its
        // key.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            if (offset != null) {
                data.put(StringLookup.decode(""), offset);
            }
            data.put(StringLookup.decode(""), topicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.topicDynamicsPath, data.toString());
    }

    /**
     * Build recommended places request.
     */
    public static RequestParams buildRateRequest(String nickname, int dateType) {
        // nickname and dateType after the session pair, posted to ratePath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), nickname);
            data.put(StringLookup.decode(""), dateType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.ratePath, data.toString());
    }
    /**
     * Build batch delete request from two lists of ids.
     */
    public static RequestParams buildBatchRequest(List<String> firstIds, List<String> secondIds) {
        // Both lists are copied into JSONArrays at this point. Later changes to the lists do not
        // reach the payload, which is already serialized when buildRequest runs.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), new JSONArray(firstIds));
            data.put(StringLookup.decode(""), new JSONArray(secondIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.batchPath, data.toString());
    }

    /**
     * Build login request with phone and password only.
     */
    public static RequestParams createLoginRequest(String phone, String password) {
        // phone takes the userId position, and the null deviceToken makes that key absent from the
        // login payload.
        return buildLoginRequest(phone, password, null);
    }

    /**
     * Build sell rate request.
     */
    public static RequestParams getSellRate() {
        // Only the session pair, posted to sellRatePath.
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.sellRatePath, data.toString());
    }

    /**
     * Build unlock video request.
     */
    public static RequestParams buildUnlockVideoRequest(String videoId) {
        // One videoId string after the session pair; a null id with no signed-in user sends "{}".
        JSONObject data = new JSONObject();
        try {
            if (MyApplication.getCurrentUserId() != null) {
                data.put(StringLookup.decode(""), MyApplication.getCurrentUserId());
                data.put(StringLookup.decode(""), MyApplication.getToken());
            }
            data.put(StringLookup.decode(""), videoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildRequest(AppConstants.instance.unlockVideoPath, data.toString());
    }
}

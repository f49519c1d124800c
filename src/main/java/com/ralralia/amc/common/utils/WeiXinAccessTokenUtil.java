/*
 * Calls the WeChat API host for server access tokens, JS-API tickets, OAuth2 user tokens and
 * mini-program session keys, parsing each JSON reply with fastjson. Access tokens and tickets are
 * kept in static maps for 115 minutes, and both cached getters are synchronized on the class so
 * the maps are only changed under that lock. getJsapiTicket takes an access token as input, such
 * as one from getAccessToken. The OAuth2 and session-key calls cache nothing and return a new JSON
 * object, or null when the reply lacks the expected fields.
 */
package com.ralralia.amc.common.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Map;
import java.util.Set;

public class WeiXinAccessTokenUtil {

    /** 微信接口地址, system.properties 的 WX_API_URL */
    public static final String API_HOST = ResourceBundle.getBundle("system").getString("WX_API_URL");

    /**
     * Maps an appid to a JSON holding "timestamp" (fetch time in ms) and "accessToken".
     */
    private static Map<String, JSONObject> appAccessTokenMap = new HashMap<>();

    /**
     * Keyed by access token, not appid; each value holds "timestamp", "jsapiTicket" and the owning
     * "appid".
     */
    private static Map<String, JSONObject> jsapiTicketMap = new HashMap<>();

    /**
     * Class-level synchronization keeps concurrent callers from both fetching and writing the
     * shared HashMap at once.
     */
    public static synchronized String getAccessToken(String appid, String secret) {
        String accessToken = null;
        if (appAccessTokenMap.containsKey(appid)) {
            JSONObject accessTokenJSON = appAccessTokenMap.get(appid);
            long timestamp = accessTokenJSON.getLong("timestamp");
            long currentTimeMillis = System.currentTimeMillis();
            // 6,900,000 ms is 115 minutes; an older entry is ignored and refetched, though it
            // stays in the map until overwritten.
            if ((currentTimeMillis - timestamp) < 6900000) {
                accessToken = accessTokenJSON.getString("accessToken");
            }
        }
        if (Assure.isNull(accessToken)) {
            String tokenUrl = API_HOST + "/cgi-bin/token?grant_type=client_credential&appid=" + appid + "&secret=" + secret;
            String tokenInfo = HttpRequestUtil.httpGetRequest(tokenUrl);
            JSONObject tokenJSON = JSONObject.parseObject(tokenInfo);
            // If the reply has no access_token, null is returned and nothing is cached, so the
            // next call tries the request again.
            if (tokenJSON.containsKey("access_token")) {
                accessToken = tokenJSON.getString("access_token");
            }
            if (Assure.isNotNull(accessToken)) {
                JSONObject accessTokenJSON = new JSONObject();
                accessTokenJSON.put("timestamp", System.currentTimeMillis());
                accessTokenJSON.put("accessToken", accessToken);
                appAccessTokenMap.put(appid, accessTokenJSON);
            }
        }
        return accessToken;
    }

    public static synchronized String getJsapiTicket(String appid, String accessToken) {
        String jsapiTicket = null;
        // Because the key is the access token, a newly fetched token always misses here and causes
        // a fresh ticket request.
        if (jsapiTicketMap.containsKey(accessToken)) {
            JSONObject jsapiTicketJSON = jsapiTicketMap.get(accessToken);
            long timestamp = jsapiTicketJSON.getLong("timestamp");
            long currentTimeMillis = System.currentTimeMillis();
            if ((currentTimeMillis - timestamp) < 6900000) {
                jsapiTicket = jsapiTicketJSON.getString("jsapiTicket");
            }
        }
        if (Assure.isNull(jsapiTicket)) {
            String ticketUrl = API_HOST + "/cgi-bin/ticket/getticket?access_token=" + accessToken + "&type=jsapi";
            String ticketInfo = HttpRequestUtil.httpGetRequest(ticketUrl);
            JSONObject ticketJSON = JSONObject.parseObject(ticketInfo);
            if (ticketJSON.containsKey("ticket")) {
                jsapiTicket = ticketJSON.getString("ticket");
            }
            if (Assure.isNotNull(jsapiTicket)) {
                // Drops one earlier entry for the same appid before the new one is stored, so
                // stale tokens do not pile up as keys; the break right after remove avoids
                // iterating a map that has just been changed.
                Set<String> keySet = jsapiTicketMap.keySet();
                for (String key : keySet) {
                    JSONObject jsapiTicketJSON = jsapiTicketMap.get(key);
                    if (jsapiTicketJSON.getString("appid").equals(appid)) {
                        jsapiTicketMap.remove(key);
                        break;
                    }
                }
                JSONObject jsapiTicketJSON = new JSONObject();
                jsapiTicketJSON.put("timestamp", System.currentTimeMillis());
                jsapiTicketJSON.put("jsapiTicket", jsapiTicket);
                jsapiTicketJSON.put("appid", appid);
                jsapiTicketMap.put(accessToken, jsapiTicketJSON);
            }
        }
        return jsapiTicket;
    }

    /**
     * Not synchronized and not cached; the returned JSON carries only access_token, openid and the
     * local fetch time.
     */
    public static JSONObject getOauth2AccessToken(String appid, String secret, String code) {
        String url = API_HOST + "/sns/oauth2/access_token?appid=" + appid + "&secret=" + secret + "&code=" + code + "&grant_type=authorization_code";
        String tokenInfo = HttpRequestUtil.httpGetRequest(url);
        JSONObject tokenJSON = JSONObject.parseObject(tokenInfo);
        if (tokenJSON.containsKey("access_token") && tokenJSON.containsKey("openid")) {
            String access_token = tokenJSON.getString("access_token");
            String openid = tokenJSON.getString("openid");
            JSONObject json = new JSONObject();
            json.put("access_token", access_token);
            json.put("openid", openid);
            json.put("timestamp", System.currentTimeMillis());
            return json;
        }
        return null;
    }

    public static JSONObject getSessionKey(String appid, String secret, String code) {
        String url = API_HOST + "/sns/jscode2session?appid=" + appid + "&secret=" + secret + "&js_code=" + code + "&grant_type=authorization_code";
        String tokenInfo = HttpRequestUtil.httpGetRequest(url);
        JSONObject tokenJSON = JSONObject.parseObject(tokenInfo);
        if (tokenJSON.containsKey("session_key") && tokenJSON.containsKey("openid")) {
            String session_key = tokenJSON.getString("session_key");
            String openid = tokenJSON.getString("openid");
            // unionid defaults to an empty string when the reply lacks it, so callers always find
            // the key present.
            String unionid = "";
            if (tokenJSON.containsKey("unionid")) {
                unionid = tokenJSON.getString("unionid");
            }


            JSONObject json = new JSONObject();
            json.put("session_key", session_key);
            json.put("openid", openid);
            json.put("unionid", unionid);
            json.put("timestamp", System.currentTimeMillis());
            return json;
        }
        return null;
    }

}

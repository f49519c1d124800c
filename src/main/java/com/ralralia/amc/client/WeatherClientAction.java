/*
 * Serves client-app data over POST: today's weather for a city, and navigation button and theme
 * settings read from JSON files on the classpath. Weather comes from WeatherService as a JSON
 * object. The three config endpoints resolve their files relative to PageTemplateAction's package
 * and parse them fresh on every call. Before replying, they append the current time as a query
 * parameter to icon and picture URLs through addUrlTimeStamp. Every reply goes through
 * CORSUtil.getResult with status 1 for success and 0 for failure, and the injected weather service
 * is the only shared state.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.action.template.PageTemplateAction;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.service.weather.WeatherService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @describe: 天气的客户端控制类
 */
@Api(tags = "获取 1.聚合数据天气预报2.客户端导航功能按钮 控制类", value = "获取 1.聚合数据天气预报2.客户端导航功能按钮 控制类")
@Controller
public class WeatherClientAction {

    /**
     * Returns the day's weather as a JSON object; a null return is reported to the client as an
     * empty result.
     */
    @Resource
    private WeatherService weatherService;

    @ApiOperation(value = "获取 聚合天气预报数据 接口", notes = "获取 聚合天气预报数据 接口")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "cityName", value = "城市名"),
            @ApiImplicitParam(name = "callback", value = "回调函数")
    })
    @RequestMapping(value = "/getTodayWeatherInfoByCityName", method = RequestMethod.POST)
    @ResponseBody
    public String getTodayWeatherInfoByCityName(String cityName, String callback) {
        // If the service throws, the failure reply carries this empty object, because the
        // assignment never completed. Only UnsupportedEncodingException is caught here, so runtime
        // exceptions leave the method.
        JSONObject result = new JSONObject();
        try {
            result = weatherService.getThisDayWeather(cityName);
            // A null result gets status 0 with its own message, distinct from the exception case.
            if (null == result) {
                return CORSUtil.getResult(0, "获取天气信息为空", result, callback);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "获取天气信息异常", result, callback);
        }
        return CORSUtil.getResult(1, "查询成功!", result, callback);
    }

    @ApiOperation(value = "获取 聚合天气预报数据 接口", notes = "获取 聚合天气预报数据 接口")
    @ApiImplicitParam(name = "callback", value = "回调函数")
    @RequestMapping(value = "/getAppFunButtonConfig", method = RequestMethod.POST)
    @ResponseBody
    public String getAppFunButtonConfig(String callback) {
        JSONObject result = new JSONObject();
        try {
            // A relative name resolves against PageTemplateAction's package. If the file is
            // absent, the URL is null, url.openStream() throws, and the catch returns status 0.
            URL url = PageTemplateAction.class.getResource("json/appButtonConfig-old.json");
            InputStreamReader isr = new InputStreamReader(url.openStream(), "utf-8");
            BufferedReader br = new BufferedReader(isr);
            String s = null;
            String obj = "";
            // readLine drops line breaks and the lines are joined with nothing between them. The
            // JSON text stays valid, since line breaks in it can only be whitespace between
            // tokens.
            while ((s = br.readLine()) != null) {
                obj += s;
            }
            br.close();
            // The old file must hold a top-level array, which is returned unchanged under list.
            JSONArray array = JSONArray.parseArray(obj);

            result.put("list", array);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "查询异常!", null, callback);
        }
        return CORSUtil.getResult(1, "查询成功!", result, callback);
    }

    @ApiOperation(value = "获取 客户端导航功能按钮 接口", notes = "获取 客户端导航功能按钮 接口")
    @ApiImplicitParam(name = "callback", value = "回调函数")
    @RequestMapping(value = "/getAppFunButtonConfigNew", method = RequestMethod.POST)
    @ResponseBody
    public String getAppFunButtonConfigNew(String callback) {
        JSONObject result = new JSONObject();
        try {
            // The new file must hold one object with topBtn, floatBtn, themeCfg and addTopBtn. The
            // objects parsed here are new on each call, so editing them in place below does not
            // affect other requests.
            URL url = PageTemplateAction.class.getResource("json/appButtonConfig.json");
            InputStreamReader isr = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8);
            BufferedReader br = new BufferedReader(isr);
            String s = null;
            String obj = "";
            while ((s = br.readLine()) != null) {
                obj += s;
            }
            br.close();
            JSONObject object = JSONObject.parseObject(obj);
            //顶部按钮
            JSONArray topBtnArray = object.getJSONArray("topBtn");
            // topBtn is passed through exactly as read, with no URL rewriting.
            result.put("topBtn", topBtnArray);

            //浮动按钮
            JSONArray floatBtnArray = object.getJSONArray("floatBtn");
            JSONArray newFloatBtn = new JSONArray();
            // A missing or empty floatBtn yields an empty array. Only buttons that have an iconUrl
            // key get it timestamped; the others are copied as they are.
            if (null != floatBtnArray && floatBtnArray.size() > 0) {
                int m = floatBtnArray.size();
                for (int i = 0; i < m; i++) {
                    JSONObject floatBtn = floatBtnArray.getJSONObject(i);
                    if (floatBtn.containsKey("iconUrl")) {
                        String iconUrl = floatBtn.getString("iconUrl");
                        floatBtn.put("iconUrl", addUrlTimeStamp(iconUrl));
                    }
                    newFloatBtn.add(floatBtn);
                }
            }
            result.put("floatBtn", newFloatBtn);

            //主题
            JSONArray themeCfgArray = object.getJSONArray("themeCfg");
            // themeCfg must be present, or size() throws and the request fails. Each entry needs
            // isShow as well, since unboxing a missing Boolean throws.
            for (int i = 0, k = themeCfgArray.size(); i < k; i++) {
                JSONObject themeObj = themeCfgArray.getJSONObject(i);
                boolean isShow = themeObj.getBoolean("isShow");
                if (!isShow) {
                    continue;
                }
                String backgroundPicUrl1x = "";
                String backgroundPicUrl2x = "";
                String backgroundPicUrl3x = "";
                if (themeObj.containsKey("backgroundPicUrl1x")) {
                    backgroundPicUrl1x = themeObj.getString("backgroundPicUrl1x");
                }
                // A missing background key is written back as "", because addUrlTimeStamp leaves
                // blank strings unchanged.
                themeObj.put("backgroundPicUrl1x", addUrlTimeStamp(backgroundPicUrl1x));
                if (themeObj.containsKey("backgroundPicUrl2x")) {
                    backgroundPicUrl2x = themeObj.getString("backgroundPicUrl2x");
                }
                themeObj.put("backgroundPicUrl2x", addUrlTimeStamp(backgroundPicUrl2x));
                if (themeObj.containsKey("backgroundPicUrl3x")) {
                    backgroundPicUrl3x = themeObj.getString("backgroundPicUrl3x");
                }
                themeObj.put("backgroundPicUrl3x", addUrlTimeStamp(backgroundPicUrl3x));
                // Only the first visible theme is returned, as a single object; if none is
                // visible, themeCfg is left out of the result.
                result.put("themeCfg", themeObj);
                break;
            }

            //顶部添加按钮
            JSONArray addTopBtnArray = object.getJSONArray("addTopBtn");
            // addTopBtn follows the theme rule: the array must be present and each entry needs
            // isShow. Only the first visible entry is returned, as one object with its six Android
            // and iOS icon URLs timestamped and any absent key written as "".
            for (int i = 0, k = addTopBtnArray.size(); i < k; i++) {
                JSONObject addTopBtnObj = addTopBtnArray.getJSONObject(i);
                boolean isShow = addTopBtnObj.getBoolean("isShow");
                if (!isShow) {
                    continue;
                }
                String androidNormalIconUrl = "";
                String androidPressIconUrl = "";
                String iosNormalIconUrlx1 = "";
                String iosPressIconUrlx1 = "";
                String iosNormalIconUrlx2 = "";
                String iosPressIconUrlx2 = "";
                if (addTopBtnObj.containsKey("android_iconUrl_normal")) {
                    androidNormalIconUrl = addTopBtnObj.getString("android_iconUrl_normal");
                }
                addTopBtnObj.put("android_iconUrl_normal", addUrlTimeStamp(androidNormalIconUrl));
                if (addTopBtnObj.containsKey("android_iconUrl_press")) {
                    androidPressIconUrl = addTopBtnObj.getString("android_iconUrl_press");
                }
                addTopBtnObj.put("android_iconUrl_press", addUrlTimeStamp(androidPressIconUrl));
                if (addTopBtnObj.containsKey("ios_iconUrl_normal_x1")) {
                    iosNormalIconUrlx1 = addTopBtnObj.getString("ios_iconUrl_normal_x1");
                }
                addTopBtnObj.put("ios_iconUrl_normal_x1", addUrlTimeStamp(iosNormalIconUrlx1));
                if (addTopBtnObj.containsKey("ios_iconUrl_press_x1")) {
                    iosPressIconUrlx1 = addTopBtnObj.getString("ios_iconUrl_press_x1");
                }
                addTopBtnObj.put("ios_iconUrl_press_x1", addUrlTimeStamp(iosPressIconUrlx1));
                if (addTopBtnObj.containsKey("ios_iconUrl_normal_x2")) {
                    iosNormalIconUrlx2 = addTopBtnObj.getString("ios_iconUrl_normal_x2");
                }
                addTopBtnObj.put("ios_iconUrl_normal_x2", addUrlTimeStamp(iosNormalIconUrlx2));
                if (addTopBtnObj.containsKey("ios_iconUrl_press_x2")) {
                    iosPressIconUrlx2 = addTopBtnObj.getString("ios_iconUrl_press_x2");
                }
                addTopBtnObj.put("ios_iconUrl_press_x2", addUrlTimeStamp(iosPressIconUrlx2));
                result.put("addTopBtn", addTopBtnObj);
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "查询异常!", null, callback);
        }
        return CORSUtil.getResult(1, "查询成功!", result, callback);
    }

    @ApiOperation(value = "获取 客户端主题样式 接口", notes = "获取 客户端主题样式 接口")
    @ApiImplicitParam(name = "callback", value = "回调函数")
    @RequestMapping(value = "/getAllAppThemeConfig", method = RequestMethod.POST)
    @ResponseBody
    public String getAllAppThemeConfig(String callback) {
        JSONObject result = new JSONObject();
        try {
            // Reads the same file as getAppFunButtonConfigNew, but returns every visible theme in
            // file order under list instead of only the first.
            URL url = PageTemplateAction.class.getResource("json/appButtonConfig.json");
            InputStreamReader isr = new InputStreamReader(url.openStream(), "utf-8");
            BufferedReader br = new BufferedReader(isr);
            String s = null;
            String arr = "";
            while ((s = br.readLine()) != null) {
                arr += s;
            }
            br.close();
            JSONObject jsonObject = JSONObject.parseObject(arr);
            //主题
            JSONArray themeCfgArray = jsonObject.getJSONArray("themeCfg");
            JSONArray newThemeCfg = new JSONArray();
            for (int i = 0, k = themeCfgArray.size(); i < k; i++) {
                JSONObject themeObj = themeCfgArray.getJSONObject(i);
                // Hidden themes are skipped, and a theme without isShow throws and fails the whole
                // request.
                boolean isShow = themeObj.getBoolean("isShow");
                if (isShow) {
                    String backgroundPicUrl1x = "";
                    String backgroundPicUrl2x = "";
                    String backgroundPicUrl3x = "";
                    if (themeObj.containsKey("backgroundPicUrl1x")) {
                        backgroundPicUrl1x = themeObj.getString("backgroundPicUrl1x");
                    }
                    themeObj.put("backgroundPicUrl1x", addUrlTimeStamp(backgroundPicUrl1x));
                    if (themeObj.containsKey("backgroundPicUrl2x")) {
                        backgroundPicUrl2x = themeObj.getString("backgroundPicUrl2x");
                    }
                    themeObj.put("backgroundPicUrl2x", addUrlTimeStamp(backgroundPicUrl2x));
                    if (themeObj.containsKey("backgroundPicUrl3x")) {
                        backgroundPicUrl3x = themeObj.getString("backgroundPicUrl3x");
                    }
                    themeObj.put("backgroundPicUrl3x", addUrlTimeStamp(backgroundPicUrl3x));
                    newThemeCfg.add(themeObj);
                }
            }
            result.put("list", newThemeCfg);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "查询异常!", null, callback);
        }
        return CORSUtil.getResult(1, "查询成功!", result, callback);
    }


    /**
     * 给url添加时间戳
     *
     * @param url
     * @return
     */
    private String addUrlTimeStamp(String url) {
        // Null, empty or whitespace-only values come back unchanged. Otherwise the current epoch
        // milliseconds are appended, so "icon.png" at time 1234 becomes "icon.png?date_time=1234".
        // Each call reads the clock again, so URLs in one response may carry different values.
        if (StringUtils.isNotBlank(url)) {
            long timestamp = new Date().getTime();
            url = url + "?date_time=" + timestamp;
        }
        return url;
    }
}

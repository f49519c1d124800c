package com.ralralia.amc.action.content;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.member.IMemberService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "管理端根据搜索条件获取业务管理下的内容列表,异步查询单条资讯对应的mongo访问量数据,根据微信内容地址获取内容", tags = "资讯管理Action")
public class ContentAction {

    @Resource
    private IContentService contentService;

    @Resource
    private IImageTextService imageTextService;

    @Resource
    private IPictureService pictureService;

    @Resource
    private IMemberService memberService;

    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    @Autowired
    private JwtUserDetailsService userDetailsService;

    @Value("${jwt.header}")
    private String tokenHeader;


    @ApiOperation(value = "根据微信内容地址，获取内容", notes = "根据微信内容地址，获取内容")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "url", value = "微信内容地址"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/content/getWeChatUrlContent.do", method = RequestMethod.POST)
    @ResponseBody
    public String getWeChatUrlContent(String url, HttpServletRequest request) {
        try {
            String[] stringArr = url.split("/");
            String yzUrlHost = stringArr[0] + "/" + stringArr[1] + "/" + stringArr[2];
            JSONObject result = new JSONObject();
            if ("http://mp.weixin.qq.com".equals(yzUrlHost) || "https://mp.weixin.qq.com".equals(yzUrlHost)) {
                String htmlCode = HttpRequestUtil.httpGetRequest(url);
                if (null != htmlCode && !"".equals(htmlCode)) {
                    //标题
                    String title = getTitle(htmlCode);
                    if (null == title || "".equals(title)) {
                        result.put("suc", 0);
                        result.put("message", "无法匹配标题!");
                        result.put("data", "{}");
                        return result.toString();
                    }
                    //正文
                    String fulltext = getContent(htmlCode);
                    if (null == fulltext || "".equals(fulltext)) {
                        result.put("suc", 0);
                        result.put("message", "无法匹配正文!");
                        result.put("data", "{}");
                        return result.toString();
                    }
                    result.put("suc", 1);
                    result.put("message", "抓取成功!");
                    title = Assure.filterEmoji(title);
                    fulltext = Assure.filterEmoji(fulltext);
                    JSONObject contentJSON = new JSONObject();
                    contentJSON.put("title", title);
                    contentJSON.put("fulltext", fulltext);
                    result.put("data", contentJSON);
                } else {
                    result.put("suc", 0);
                    result.put("message", "抓取失败!");
                    result.put("data", "{}");
                }
            } else {
                result.put("suc", 0);
                result.put("message", "只能抓取微信地址内容!");
                result.put("data", "{}");
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject result = new JSONObject();
            result.put("suc", 0);
            result.put("message", "抓取失败!");
            result.put("data", "{}");
            return result.toString();
        }
    }

    /**
     * 抓取正文
     */
    private static String getContent(final String html) {
        try {
            String resultContent = null;
            Pattern pattern = Pattern.compile("<div class=\"rich_media_content \" id=\"js_content\" style=\"visibility: hidden;\">([\\s\\S]*?)</div>");
            Matcher matcher = pattern.matcher(html);
            while (matcher.find()) {
                resultContent = getUTF8StringFromGBKString(matcher.group(1).trim());
            }
            if (Assure.isNull(resultContent)) {
                pattern = Pattern.compile("<div class=\"rich_media_content \" lang==\"en\" id=\"js_content\">([\\s\\S]*?)</div>");
                matcher = pattern.matcher(html);
                while (matcher.find()) {
                    resultContent = getUTF8StringFromGBKString(matcher.group(1).trim());
                }
            }
            if (Assure.isNull(resultContent)) {
                pattern = Pattern.compile("<div class=\"rich_media_content \" id=\"js_content\" style=\"visibility: hidden;\">([\\s\\S]*?)</div>");
                matcher = pattern.matcher(html);
                while (matcher.find()) {
                    resultContent = getUTF8StringFromGBKString(matcher.group(1).trim());
                }
            }

            //把正文中 img 标签的 data-src 替换为 src
            List<String> imgUrl = getImageUrl(resultContent);
            String oldImg = null;
            String newImg = null;
            for (int i = 0; i < imgUrl.size(); i++) {
                oldImg = imgUrl.get(i);
                newImg = oldImg.replace("data-src", "src");
                resultContent = resultContent.replace(oldImg, newImg);
            }
            return resultContent;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static List<String> getImageUrl(String HTML) {
        System.out.println("WWWWWWWWWWWWWWWWWWWWWWWW HTML=" + HTML);
        List<String> listImgUrl = new ArrayList<String>();
        if (HTML != null) {
            Matcher matcher = Pattern.compile("<[img|IMG].*?src=['|\"](.*?)['|\"].*?[/]?>").matcher(HTML);
            while (matcher.find()) {
                listImgUrl.add(matcher.group());
            }
            return listImgUrl;
        }
        return listImgUrl;
    }


    /**
     * 抓取标题
     */
    private static String getTitle(final String html) {
        try {

            String title = "";
            Pattern pattern = Pattern.compile("<h2 class=\"rich_media_title\" id=\"activity-name\">([\\s\\S]*?)</h2>");
            Matcher matcher = pattern.matcher(html);
            while (matcher.find()) {
                title = getUTF8StringFromGBKString(matcher.group(1).trim());
            }
            int indexOf = title.lastIndexOf("document.write");
            if (indexOf > -1) {
                String substring = title.substring(indexOf);
                int beginIndex = substring.indexOf("(");
                int endIndex = substring.indexOf(")");
                title = substring.substring((beginIndex + 1), endIndex);
                title = title.trim();
                if (title.startsWith("\"")) {
                    title = title.substring(1);
                }
                if (title.endsWith("\"")) {
                    title = title.substring(0, (title.length() - 1));
                }
                title = title.trim();
            }
            return title;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String outTag(final String html) {
        return html.replaceAll("<.*?>", "");
    }

    /*
     * 将GBK编码的字符串转换成UTF-8编码的字符串
     * @param gbkStr GBK编码的字符串
     * @return 由gbkStr转换而来的UTF-8编码的字符串
     */
    private static String getUTF8StringFromGBKString(String gbkStr) {
        try {
            return new String(getUTF8BytesFromGBKString(gbkStr), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new InternalError();
        }
    }

    /*
      * 将字符编码转换成UTF-8码
      */
    private static byte[] getUTF8BytesFromGBKString(String gbkStr) {
        int n = gbkStr.length();
        byte[] utfBytes = new byte[3 * n];
        int k = 0;
        for (int i = 0; i < n; i++) {
            int m = gbkStr.charAt(i);
            if (m < 128 && m >= 0) {
                utfBytes[k++] = (byte) m;
                continue;
            }
            utfBytes[k++] = (byte) (0xe0 | (m >> 12));
            utfBytes[k++] = (byte) (0x80 | ((m >> 6) & 0x3f));
            utfBytes[k++] = (byte) (0x80 | (m & 0x3f));
        }
        if (k < utfBytes.length) {
            byte[] tmp = new byte[k];
            System.arraycopy(utfBytes, 0, tmp, 0, k);
            return tmp;
        }
        return utfBytes;
    }



    @ApiOperation(value = "根据关键词获取相关内容", notes = "根据关键词获取相关内容")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "keyWord", value = "关键字"),
            @ApiImplicitParam(name = "contentId", value = "内容id"),
            @ApiImplicitParam(name = "contentType", value = "内容类型"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/content/relatedContentList.do", method = RequestMethod.POST)
    @ResponseBody
    public String relatedContentList(String keyWord, Integer contentId, Integer contentType, HttpServletRequest request) {
        String token = request.getHeader(this.tokenHeader).substring(7);
        String username = this.jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        this.memberService.findByUserName(user.getUsername());
        String nodeCode = "";
        if (loginRole == 1) {
            nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        } else {
            this.memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
            nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        }

        List<Content> contents = this.contentService.listByKeyWordAndContentType(keyWord, contentType, 20, contentId, nodeCode);

        Map<String, String> map = new HashMap<String, String>();
        JSONArray contentsJsonArray = new JSONArray();
        JSONObject jsonObject;
        for (Content model : contents) {
            String key = model.getContentId() + "_" + model.getContentType();
            if (map.get(key) != null) {
                continue;
            }
            map.put(key, "");
            jsonObject = new JSONObject();
            jsonObject.put("contentType", model.getContentType());
            jsonObject.put("id", model.getContentId());
            jsonObject.put("contentId", model.getId());
            jsonObject.put("title", model.getTitle());
            jsonObject.put("publishTime", DateUtil.dateToStr(model.getAppPublishTime(), "yyyy-MM-dd HH:mm:ss"));
            ImageText imageTextModel = this.imageTextService.findById(model.getContentId());
            if (null != imageTextModel) {
                jsonObject.put("summary", imageTextModel.getSummary());
                jsonObject.put("imgUrl", this.pictureService.getPicUrlById(imageTextModel.getSmallPictureid()));
            } else {
                jsonObject.put("summary", "");
                jsonObject.put("imgUrl", "");
            }
            contentsJsonArray.add(jsonObject);
        }
        JSONObject result = new JSONObject();
        result.put("suc", 1);
        result.put("message", "");
        JSONObject data = new JSONObject();
        data.put("relatedList", contentsJsonArray);
        result.put("data", data);
        return result.toString();
    }

    private String addColumnName(String columnName, Integer id, String channelName) {
        if (columnName == null || columnName.equals("[]")) {
            String string = "[{\"id\":\"" + id + "\",\"name\":\"" + channelName + "\"}]";
            return string;
        } else {
            JSONArray fromObject = JSONArray.parseArray(columnName);
            String string = "{\"id\":\"" + id + "\",\"name\":\"" + channelName + "\"}";
            fromObject.add(string);
            return fromObject.toString();
        }
    }

    private String delColumnName(String columnName, Integer id, String channelName) {
        if (columnName == null || columnName.equals("[]")) {
            String string = "[]";
            return string;
        } else {
            JSONArray fromObject = JSONArray.parseArray(columnName);
            JSONArray delArray = new JSONArray();
            for (int i = 0; i < fromObject.size(); i++) {
                JSONObject jsonObject = fromObject.getJSONObject(i);
                int channelId = jsonObject.getInteger("id");
                if (channelId == id.intValue()) {
                    delArray.add(jsonObject);
                }
            }
            fromObject.removeAll(delArray);
            return fromObject.toString();
        }
    }

}

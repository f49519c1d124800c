/*
 * Connects the content-management back end to a remote video catalogue service. Four POST
 * endpoints list its catalogue as a tree, page through its videos, fetch one video's detail, and
 * import a chosen video into local storage. Each endpoint first resolves the caller from the JWT
 * in the configured header, then builds a query URL from the host and partner token held in system
 * configuration. The detail endpoint returns a trimmed copy of the remote record as dataJson, and
 * the save endpoint reads mp4Address, imagePath, programLength and sourceMediaInfo back from that
 * object. Saving writes a picture, streams, a video material with one episode, then a content or
 * self-media content row and its associate record.
 */
package com.ralralia.amc.action.stream;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.model.associate.ContentAssociate;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.stream.BitStream;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.associate.IContentAssociateService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.member.impl.MemberService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Holds only injected services and the token header name, so all per-request data lives in locals.
 * Every endpoint replies with a JSON string holding suc (1 or 0) and a message.
 */
@Controller
@Api(value = "获取栏目列表,根据栏目获取视频列表", tags = "导入视频Action")
public class VideoImportAction {

    /**
     * System configuration supplies the remote host and partner token that every endpoint below
     * reads.
     */
    @Resource
    private ISystemConfigService systemConfigService;
    @Resource
    private IPictureService pictureService;
    @Resource
    private IVideoMaterialService videoMaterialService;
    @Resource
    private IStreamService streamService;
    @Resource
    private IContentService contentService;
    @Resource
    private ISelfContentService selfContentService;
    @Resource
    private ISelfMediaFreChannelService selfMediaFreChannelService;
    /**
     * Resolves the caller's member record and is used only by saveVideoDetails.
     */
    @Resource
    private MemberService memberService;
    @Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private JwtUserDetailsService userDetailsService;
    @Resource
    private IContentAssociateService contentAssociateService;

    /**
     * Name of the request header that carries the JWT, read from the jwt.header property.
     */
    @Value("${jwt.header}")
    private String tokenHeader;

    @ApiOperation(value = "获取栏目列表", notes = "获取栏目列表")
    @ApiImplicitParam(name = "request", value = "request请求")
    @RequestMapping(value = "/stream/getListColumns.do", method = RequestMethod.POST)
    @ResponseBody
    public String getVideoListColumns(HttpServletRequest request){

        JSONObject result = new JSONObject();

        // Drops the first seven characters, the length of a "Bearer " prefix, before parsing. This
        // runs outside the try block, so a missing header or an unknown user ends the request with
        // an exception rather than a suc 0 reply.
        String token = request.getHeader(this.tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();

        try {
            // The host is the base URL, and the fixed query string below is appended to it, with
            // catalogPath=0 and getAllData=1.
            String url = systemConfigService.getConfig("suobei_host");
            String partnerToken = systemConfigService.getConfig("suobei_partnerToken");
            // 从索贝接口获取栏目列表
            url = url + "?method=getCatalogList&partnerToken="+partnerToken+"&catalogStyle=1&catalogPath=0&getAllData=1&userName=exampleuser";
            // Logs the request URL with every occurrence of the partner token replaced by ***. A
            // null or empty token leaves the URL unchanged.
            System.out.println("获取栏目列表>>>对接索贝地址："+(partnerToken != null && !partnerToken.isEmpty() ? url.replace(partnerToken, "***") : url));
            String res = HttpRequestUtil.httpGetRequest(url);
            JSONArray columnsArray = null;
            // A null or empty body is reported as failure. Any other body must parse as a JSON
            // array of catalogue nodes, and a parse error falls to the catch.
            if(res != null && !res.equals("")){
                columnsArray = JSONArray.parseArray(res);
                // Nests nodes by catalogId and parentId. Nodes whose parent id is not in the list
                // become top-level entries.
                JSONArray dataResult = listToTree(columnsArray, "catalogId", "parentId", "children");
                result.put("suc",1);
                result.put("data",dataResult);
                result.put("message","获取成功");
            }else{
                result.put("suc",0);
                result.put("message","获取失败");
            }
            return result.toString();
        }catch (Exception e) {
            e.printStackTrace();
            result.put("suc",0);
            result.put("message","获取失败");
            return result.toString();
        }
    }

    /**
     * Builds a forest in two passes. The first pass indexes every element by the string form of
     * its id field. The second appends each element to the child array of the element whose id
     * equals its parent field, or to the result when no such element exists. The nodes are the
     * input objects themselves, so the input is modified and children keep input order. For
     * example, [{catalogId:1,parentId:0},{catalogId:2,parentId:1}] with no id 0 gives
     * [{catalogId:1,parentId:0,children:[{catalogId:2,parentId:1}]}].
     */
    public static JSONArray listToTree(JSONArray arr, String id, String pid, String child){
        JSONArray r = new JSONArray();
        JSONObject hash = new JSONObject();
        for (int i = 0; i < arr.size(); i++) {
            JSONObject json = arr.getJSONObject(i);
            // With duplicate ids the later element takes the slot, so children attach only to that
            // one.
            hash.put(json.getString(id), json);
        }
        for (int j = 0; j < arr.size(); j++) {
            JSONObject aVal = arr.getJSONObject(j);
            // Looks up by the parent value's string form, which matches the string keys of the
            // index even when ids are numeric.
            JSONObject hashVP = hash.getJSONObject(aVal.get(pid).toString());
            if (hashVP != null) {
                // Reuses an existing child array, so siblings accumulate in input order.
                if (hashVP.get(child) != null) {
                    JSONArray ch = hashVP.getJSONArray(child);
                    ch.add(aVal);
                    hashVP.put(child,ch);
                } else {
                    JSONArray ch = new JSONArray();
                    ch.add(aVal);
                    hashVP.put(child,ch);
                }

            } else {
                r.add(aVal);
            }
        }
        return r;
    }


    @ApiOperation(value = "根据栏目获取视频列表", notes = "根据栏目获取视频列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "catalogPath", value = "目录路径"),
            @ApiImplicitParam(name = "keywords", value = "关键字"),
            @ApiImplicitParam(name = "pageNo", value = "当前页码"),
            @ApiImplicitParam(name = "pageSize", value = "每页几条"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/stream/getListVideos.do", method = RequestMethod.POST)
    @ResponseBody
    public String getListVideos(Integer catalogPath, String keywords, Integer pageNo, Integer pageSize, HttpServletRequest request){

        JSONObject result = new JSONObject();

        String token = request.getHeader(this.tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();

        try {
            String url = systemConfigService.getConfig("suobei_host");
            String partnerToken = systemConfigService.getConfig("suobei_partnerToken");
            // An empty header map is passed to the POST because all parameters travel in the query
            // string.
            HashMap<String, String> headMap = new HashMap<>();
            // Keywords are URL-encoded as UTF-8 so that spaces and non-ASCII text survive in the
            // query. A null or empty value becomes an empty parameter.
            if(keywords != null && !keywords.equals("")){
                keywords = URLEncoder.encode(keywords,"utf-8");
            }else{
                keywords = "";
            }
            // catalogPath, pageNo and pageSize are concatenated as given. getAllData is 0 here,
            // whereas the catalogue call uses 1.
            url = url + "?method=getVideoList&partnerToken="+partnerToken+"&catalogStyle=1&catalogPath="+catalogPath+"&keywords="+keywords+"&pageNum="+pageNo+"&pageSize="+pageSize+"&getAllData=0";
            String res = HttpRequestUtil.httpPostRequest(url, headMap);
            if(res != null && !res.equals("")){
                //视频列表
                JSONObject videosJson = JSONObject.parseObject(res);
                // The body is an object whose video array holds the page. A missing or empty array
                // still yields suc 1 with an empty data list.
                JSONArray videosArray = videosJson.getJSONArray("video");
                JSONArray array = new JSONArray();
                if(videosArray != null && videosArray.size() >0){
                    for (Object obj : videosArray) {
                        // Each entry is re-parsed from its string form and copied into a smaller
                        // record, and editorName is exposed under the key edit.
                        JSONObject videoJson = JSONObject.parseObject(String.valueOf(obj));
                        JSONObject resJson = new JSONObject();
                        resJson.put("id", videoJson.get("id"));
                        resJson.put("programLength", videoJson.get("programLength"));
                        resJson.put("title", videoJson.get("title"));//	视频名称
                        resJson.put("imagePath", videoJson.get("imagePath"));//	图片地址(URL)
                        resJson.put("createTime", videoJson.get("createTime"));//	创建时间
                        resJson.put("status", videoJson.get("status"));//	视频状态
                        resJson.put("edit", videoJson.get("editorName"));//	视频编辑
                        resJson.put("reporter", videoJson.get("reporter"));
                        resJson.put("author", videoJson.get("author"));
                        resJson.put("source", videoJson.get("source"));//	来源
                        array.add(resJson);
                    }
                }
                result.put("suc",1);
                result.put("data",array);
                result.put("message","获取成功");
            }else{
                result.put("suc",0);
                result.put("message","获取失败");
            }
            return result.toString();
        }catch (Exception e) {
            e.printStackTrace();
            result.put("suc",0);
            result.put("message","获取失败");
            return result.toString();
        }
    }


    @ApiOperation(value = "根据id获取视频详情", notes = "根据id获取视频详情")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "videoId", value = "视频id"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/stream/getVideoDetails.do", method = RequestMethod.POST)
    @ResponseBody
    public String getVideoDetails(String videoId, HttpServletRequest request) {

        JSONObject result = new JSONObject();

        String token = request.getHeader(this.tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();

        try {
            String url = systemConfigService.getConfig("suobei_host");
            String partnerToken = systemConfigService.getConfig("suobei_partnerToken");
            // 管理平台接口
            url = url + "?method=getVideoById&partnerToken="+partnerToken+"&videoId="+(videoId != null ? URLEncoder.encode(videoId,"utf-8") : videoId);
            String res = HttpRequestUtil.httpGetRequest(url);
            if(res != null && !res.equals("")){
                //视频列表
                JSONObject videosJson = JSONObject.parseObject(res);
                JSONArray videosArray = videosJson.getJSONArray("video");
                JSONObject data = new JSONObject();
                if(videosArray != null && videosArray.size() >0){
                    // dataJson and videoJson are parsed separately from the same element, so
                    // removing fields from dataJson leaves videoJson whole.
                    JSONObject dataJson = JSONObject.parseObject(String.valueOf(videosArray.get(0)));
                    // The trimmed dataJson goes back to the client and is the object that
                    // saveVideoDetails later reads as dataJson. mp4Address is kept in it.
                    dataJson.remove("vodAddress");
                    dataJson.remove("tsAddress");
                    dataJson.remove("playerCodeList");

                    JSONObject videoJson = JSONObject.parseObject(String.valueOf(videosArray.get(0)));

                    JSONObject sourceMediaInfo = videoJson.getJSONObject("sourceMediaInfo");//	视频信息
                    data.put("title", videoJson.get("title"));	//视频名称
                    data.put("subTitle", videoJson.get("subTitle"));	//副标题
                    // Fields with no remote counterpart are returned as empty strings or zero.
                    data.put("editorName", "");//	编辑名称
                    data.put("keyWords", "");//	关键词
                    data.put("introduction", "");//	引言
                    data.put("content", "");//	内容
                    data.put("summary", videoJson.get("description"));//	摘要
                    data.put("recommendedResourceId", 0);
                    data.put("recommendedThumbnail", 0);
                    data.put("listResourceId", 0);
                    data.put("listThumbnail", "");
                    data.put("url", "");
                    data.put("source", "");//	来源

                    JSONObject mp4Address = videoJson.getJSONObject("mp4Address");

                    // A missing mp4Address, or one that serialises to {}, stops the request with
                    // suc 0 before any play URLs are built.
                    if(mp4Address == null || mp4Address.toString().equals("{}")){
                        result.put("suc", 0);
                        result.put("message", "未获到视频文件");
                        return result.toString();
                    }
                    String host = mp4Address.getString("host");
                    JSONArray bitStreams = new JSONArray();
                    JSONArray clips = mp4Address.getJSONArray("clips");
                    // Only the first clip is read. Its urls array is indexed in step with formats,
                    // so it needs at least as many entries; otherwise the index error is caught
                    // and reported as 获取失败.
                    JSONObject clipJson = JSONObject.parseObject(String.valueOf(clips.get(0)));
                    JSONArray urls = clipJson.getJSONArray("urls");
                    JSONArray formats = mp4Address.getJSONArray("formats");
                    JSONArray videoListArray = new JSONArray();
                    JSONObject videoListJson = new JSONObject();
                    for (int i = 0; i < formats.size(); i++) {
                        JSONObject urlsJson = new JSONObject();
                        urlsJson.put("playURL", host+urls.get(i));
                        urlsJson.put("streamName", formats.get(i).toString());
                        bitStreams.add(urlsJson);
                    }
                    videoListJson.put("bitStreams", bitStreams);
                    videoListJson.put("duration", mp4Address.get("duration"));
                    videoListArray.add(videoListJson);
                    data.put("videoList", videoListArray);

                    data.put("dataJson", dataJson);

                    result.put("suc",1);
                    result.put("data",data);
                    result.put("message","获取成功");
                }else{
                    result.put("suc",0);
                    result.put("data","");
                    result.put("message","未获取到内容");
                }
            }else{
                result.put("suc",0);
                result.put("message","获取失败");
            }
            return result.toString();
        }catch (Exception e) {
            e.printStackTrace();
            result.put("suc",0);
            result.put("message","获取失败");
            return result.toString();
        }
    }



    @ApiOperation(value = "保存视频", notes = "保存视频")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "data", value = "title=标题" +
                    "subtitle=副标题" +
                    "editorName=编辑者名称" +
                    "keyWords=关键字" +
                    "summary=概括" +
                    "content=内容" +
                    "source=来源"),
            @ApiImplicitParam(name = "flag", value = "flag=0或者为null时资讯库引入视频    " +
                    "flag=1时专题引入视频    " +
                    "flag=2时表示是自媒体引入视频"),
            @ApiImplicitParam(name = "selfMediaId", value = "视频id"),
            @ApiImplicitParam(name = "request", value = "request请求")
    })
    @RequestMapping(value = "/stream/saveVideoDetails.do", method = RequestMethod.POST)
    @ResponseBody
    public String saveVideoDetails(String data, Integer flag,Integer selfMediaId, HttpServletRequest request) {

        JSONObject result = new JSONObject();

        String token = request.getHeader(this.tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Member loginUser = memberService.findByUserName(user.getUsername());
        Integer role = user.getLoginRole();
        // These three values decide ownership of everything saved below. The node code goes on
        // pictures, streams and the material; nickName becomes the picture editor; userId becomes
        // the node user and, for flag 2, the channel id.
        String nodeCode = "";
        String nickName = "";
        Integer userId = 0;
        // Role 8 with flag 2 uses the channel whose admin account is the caller. Another role with
        // flag 2 uses the channel given by selfMediaId and rejects an unknown id. Any other flag
        // uses a fixed node code and the caller's member record.
        if(role == 8 && (flag != null && flag == 2)){
            SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
            nodeCode = smfc.getNodeCode();
            nickName = smfc.getName();
            userId = smfc.getId();
        }else if(role != 8 && (flag != null && flag == 2)){
            SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelById(selfMediaId);
            if(smfc == null){
                result.put("suc",0);
                result.put("message","参数错误");
                result.put("data","{}");
                return result.toString();
            }
            nodeCode = smfc.getNodeCode();
            nickName = smfc.getName();
            userId = smfc.getId();
        }else{
            nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
            nickName = loginUser.getNickName();
            userId = loginUser.getId();
        }
        try {
            JSONObject videoJson = null;
            // A null or empty data leaves videoJson null, so the next line throws and the catch
            // replies 程序异常.
            if(data != null && !data.equals("")){
                videoJson = JSONObject.parseObject(data);
            }
            // dataJson is the trimmed record from getVideoDetails, and programLength, mp4Address,
            // imagePath and sourceMediaInfo are read from it. The editable fields and channelId
            // come from the top level of data.
            JSONObject dataJson = videoJson.getJSONObject("dataJson");
            JSONObject sourceMediaInfo = dataJson.getJSONObject("sourceMediaInfo");

            Integer smallPictureid = 0;
            Integer focusPictureid = 0;

            // A picture is created only for a non-empty imagePath, and its id serves as both the
            // small and the focus picture; otherwise both stay 0. Width and height come from
            // sourceMediaInfo when it is present.
            if(null != dataJson.get("imagePath") && !dataJson.get("imagePath").equals("")){
                JSONObject imageJson = new JSONObject();
                imageJson.put("u",dataJson.get("imagePath"));
                if(sourceMediaInfo != null){
                    imageJson.put("w",sourceMediaInfo.get("imageWidth"));
                    imageJson.put("h",sourceMediaInfo.get("imageHeight"));
                }
                Picture picture = addPicture1(new Date(), nickName, nodeCode, imageJson, videoJson.getString("title"));
                smallPictureid = picture.getId();
                focusPictureid = smallPictureid;
            }
            VideoMaterial videoMaterial = new VideoMaterial();
            Set<MaterialEpisode> episodes = new HashSet<>();
            videoMaterial.setTitle(videoJson.getString("title"));
            videoMaterial.setSubtitle(videoJson.getString("subtitle"));
            videoMaterial.setEditorName(videoJson.getString("editorName"));
            videoMaterial.setKeyWord(videoJson.getString("keyWords"));
            videoMaterial.setSummary(videoJson.getString("summary"));
            videoMaterial.setFocusPictureid(focusPictureid);
            videoMaterial.setSmallPictureid(smallPictureid);
            videoMaterial.setText(videoJson.getString("content"));
            videoMaterial.setNodeUserid(userId);
            videoMaterial.setCode(nodeCode);
            videoMaterial.setTopCount(0);
            videoMaterial.setPlayCount(0);
            videoMaterial.setCommentCount(0);
            videoMaterial.setCreationTime(new Date());
            // Spaces in tags become commas, so "news city" gives "news,city". A missing or null
            // tags value gives an empty string.
            if(videoJson.containsKey("tags")){
                videoMaterial.setTags(videoJson.getString("tags") != null ? videoJson.getString("tags").replace(" ", ",") : "");
            }else{
                videoMaterial.setTags("");
            }
            videoMaterial.setSource(videoJson.getString("source"));
            // Only self-media imports carry a channel id on the material.
            if(null != flag && flag == 2){
                videoMaterial.setFrechannelId(userId);
            }else{
                videoMaterial.setFrechannelId(null);
            }
            videoMaterial.setMaterialType(1);
            Integer type = 0;
            // type is read from dataJson and defaults to 0 when the key is absent.
            if(dataJson.containsKey("type")){
                type = dataJson.getInteger("type");
            }
            videoMaterial.setType(type);

            Set<BitStream> bitStreams = new HashSet<>();
            // Each import creates one episode, which links back to the material and receives its
            // bit streams in the loop below.
            MaterialEpisode materialEpisode = new MaterialEpisode();
            materialEpisode.setMaterial(videoMaterial);
            //  设置默认空
            materialEpisode.setName("");
            materialEpisode.setDuration(dataJson.getLong("programLength"));
            materialEpisode.setCreationTime(new Date());

            JSONObject mp4Address = dataJson.getJSONObject("mp4Address");
            String host = mp4Address.getString("host");
            JSONArray clips = mp4Address.getJSONArray("clips");
            JSONObject clipJson = JSONObject.parseObject(String.valueOf(clips.get(0)));
            JSONArray urls = clipJson.getJSONArray("urls");
            JSONArray formats = mp4Address.getJSONArray("formats");
            // Each format yields one stream and one bit stream, pairing the name formats[i] with
            // the URL urls[i] of the first clip. Each stream is saved immediately, before the
            // material is saved.
            for (int i = 0; i < formats.size(); i++) {
                Stream stream = new Stream();
                String url = urls.get(i).toString();
                // The file name is the text after the last slash, so "/v/a.mp4" gives "a.mp4". A
                // URL with no slash is kept whole because lastIndexOf returns -1.
                String fileName = url.substring(url.lastIndexOf("/")+1);
                stream.setSource(1);
                stream.setCode(nodeCode);
                stream.setEditorName(videoJson.getString("editorName"));
                stream.setNodeUserId(userId);
                stream.setType(1);
                stream.setFileName(fileName);
                // 文件大小设置为0
                stream.setFileSize(0L);
                // programLength serves both as the episode duration, read as a Long, and as the
                // stream length, read as an Integer.
                stream.setResourceLength(dataJson.getInteger("programLength"));
                stream.setTranscodeStatus(0);
                stream.setAccessUrl(host+url);
                stream.setCreationTime(new Date());
                if(sourceMediaInfo != null){
                    stream.setVideoHeight(sourceMediaInfo.getInteger("imageHeight"));
                    stream.setVideoWidth(sourceMediaInfo.getInteger("imageWidth"));
                }

                BitStream bitStream = new BitStream();
                bitStream.setName(formats.get(i).toString());
                bitStream.setEpisode(materialEpisode);
                bitStream.setStream(stream);
                bitStream.setCreationTime(new Date());

                streamService.save(stream);
                bitStreams.add(bitStream);
            }
            materialEpisode.setBitStreams(bitStreams);
            episodes.add(materialEpisode);
            videoMaterial.setEpisodes(episodes);
            String author = "";
            String reporter = "";
            if(videoJson.containsKey("author")){
                author = videoJson.getString("author");
            }
            if(videoJson.containsKey("reporter")){
                reporter = videoJson.getString("reporter");
            }
            videoMaterial.setReporter(reporter);
            videoMaterial.setAuthor(author);
            // The material is saved with its episode set attached. Its id is read afterwards to
            // link the content row, so this call must come before both save helpers.
            videoMaterialService.addVideoMaterial(videoMaterial);

            // flag 2 files the material as self-media content for the channel; any other flag
            // files it as regular content.
            if(flag != null && flag == 2){
                saveSelfContent(nodeCode,videoJson,videoMaterial.getId(), userId, loginUser);
            } else{
                saveContent(nodeCode,videoJson,videoMaterial.getId(), loginUser);
            }
            result.put("suc",1);
            result.put("message","保存成功");
            return result.toString();

        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc",0);
            result.put("message","程序异常");
            return result.toString();
        }
    }

    /**
     * Unpacks the u, w and h keys of the image object for addPicture. The file name is the last
     * path segment of u, missing width or height default to 0, and the size is always passed as
     * "0".
     */
    private Picture addPicture1(Date createdate,String editorName,String code,JSONObject urlObject,String title){
        String url = urlObject.getString("u");
        String fileName = url.substring(url.lastIndexOf("/")+1);
        int h=0;
        if(urlObject.containsKey("h")){
            h=urlObject.getInteger("h");
        }
        int w=0;
        if(urlObject.containsKey("w")){
            w=urlObject.getInteger("w");
        }
        return  addPicture(createdate, editorName, code,fileName, "0", h, w, url, title);
    }




    /**
     * Builds a picture of type 1 with no watermark, in category 0, with the file name also used as
     * the original name. Saves it through pictureService.saveModel and returns the same instance.
     */
    private Picture addPicture(Date date ,String editorName,String code,String fileName,String size,Integer height,Integer width, String url,String title){
        Picture pic = new Picture();
        pic.setFileName(fileName);
        pic.setSize(Long.parseLong(size));
        pic.setHeight(height);
        pic.setWidth(width);
        pic.setType(1);
        pic.setCreationTime(date);
        pic.setCode(code);
        pic.setEditorName(editorName);
        pic.setUrl(url);
        pic.setIsWatermark(0);
        pic.setOriginalName(fileName);
        pic.setCategoryId(0); //默认是未分类
        pictureService.saveModel(pic);
        return pic;
    }

    /**
     * Registers the imported material as a content item of type 9 in the channel given by the
     * top-level channelId of data. New content starts unpublished on both wap and app with sort
     * order 1, and then the associate record is relinked.
     */
    private void saveContent(String nodeCode,JSONObject videoJson,Integer videoMaterialId, Member loginUser){
        Content contents = new Content();
        ContentAssociate contentAssociate = new ContentAssociate();
        contents.setAllowComment(true);
        contents.setCode(nodeCode);
        contents.setContentId(videoMaterialId);
        contents.setContentType(9);
        contents.setCreationTime(new Date());
        contents.setManualCheckComment(true);
        contents.setModificationTime(new Date());
        contents.setWapPublishStatus(0);
        contents.setWapPublishType(1);
        contents.setAppPublishStatus(0);
        contents.setAppPublishType(1);
        contents.setSortOrder(1);
        contents.setChannelId(videoJson.getInteger("channelId"));
        contents.setRecommendStatus(0);
        contents.setTitle(videoJson.getString("title"));
        contents.setSubtitle(videoJson.getString("subtitle"));
        contents.setStickStatus(0);
        contentService.addContent(contents);
        // The new content's id passed here is read after addContent has run.
        contentService.updateContentSort(contents.getId(), videoJson.getInteger("channelId"));
        // Removes any associate for this material id, reference type 2 and channel before adding
        // the new one, so this step leaves exactly one such link.
        contentAssociateService.deleteContentAssociate(videoMaterialId, 2, videoJson.getInteger("channelId"));
        contentAssociate.setOriginalId(videoMaterialId);
        contentAssociate.setContentType(9);
        contentAssociate.setReferenceType(2);
        contentAssociate.setSourceId(videoJson.getInteger("channelId"));
        contentAssociate.setNodeName(loginUser.getNickName());
        contentAssociateService.addContentAssociate(contentAssociate);
    }


    /**
     * Files the material as self-media content, with channelId from data as the category. Title,
     * subtitle, keyword and tags are re-read from the stored material, so the tags carry the comma
     * form set during the save.
     */
    private void saveSelfContent(String nodeCode,JSONObject videoJson,Integer videoMaterialId, Integer frechannelId, Member loginUser){
        SelfContent model = new SelfContent();
        ContentAssociate contentAssociate = new ContentAssociate();
        VideoMaterial material = videoMaterialService.findById(videoMaterialId);
        String title = material.getTitle();
        String subtitle = material.getSubtitle();
        String keyWord = material.getKeyWord();
        model.setNodeCode(nodeCode);
        model.setContentId(videoMaterialId);
        model.setCategoryId(videoJson.getInteger("channelId"));
        model.setContentType(9);
        model.setPublishType(0);
        model.setFrechannelId(frechannelId);
        model.setAllowComment(true);
        model.setManualCheckComment(true);
        model.setTitle(title);
        model.setSubtitle(subtitle);
        model.setKeyWord(keyWord);
        model.setCreationTime(new Date());
        model.setTags(material.getTags() != null ? material.getTags() : "");
        // updateAllSortAddOne runs for this channel and category before the insert, so the new row
        // with sort order 1 is not part of that update.
        selfContentService.updateAllSortAddOne(frechannelId, videoJson.getInteger("channelId"));
        model.setSortOrder(1);
        selfContentService.addSelfContent(model);
        // Relinks the associate exactly as saveContent does. The node name is the caller's
        // nickname even on this self-media path.
        contentAssociateService.deleteContentAssociate(videoMaterialId, 2, videoJson.getInteger("channelId"));
        contentAssociate.setOriginalId(videoMaterialId);
        contentAssociate.setContentType(9);
        contentAssociate.setReferenceType(2);
        contentAssociate.setSourceId(videoJson.getInteger("channelId"));
        contentAssociate.setNodeName(loginUser.getNickName());
        contentAssociateService.addContentAssociate(contentAssociate);
    }


    /**
     * Sends the catalogue query to a fixed address and prints the raw reply. Because it is named
     * main1, it is not a JVM entry point.
     */
    public static void main1 (String[] args) {
        String url = "http://vms.example:8607/vms/APIServiceReceiver";
        url = url + "?method=getCatalogList&partnerToken=YOUR_PARTNER_TOKEN&catalogStyle=1&catalogPath=0&getAllData=1";
        String res = HttpRequestUtil.httpGetRequest(url );
        System.out.println(res);
    }

}

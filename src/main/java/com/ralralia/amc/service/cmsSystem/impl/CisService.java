/*
 * Sends content records to a remote endpoint, withdraws them again, and fetches that endpoint's
 * category list, all over HTTP. Each call appends an action query to the base URL the caller
 * passes in. publishContent loads each content by id and builds a JSON object whose extra fields
 * come from the image-text, atlas or video-material service, chosen by content type 5, 6 or 9. It
 * posts the whole array as the request body and then writes cmsPushStatus on every listed content
 * according to the reply. cancelPublishContentToCms sets that status back to 0 only after a
 * successful delete call. Every method returns a JSON string holding suc (1 or 0) and message, and
 * treats the reply code "000" as success.
 */
package com.ralralia.amc.service.cmsSystem.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.cmsSystem.ICisService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.stream.IVideoMaterialService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.Tag;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.SimpleNodeIterator;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring bean with transactions declared at class level, so each public method runs the content
 * status updates inside one transaction.
 */
@Service
@Transactional
public class CisService implements ICisService {
    /**
     * Injected by name; contentService reads and saves the content rows whose cmsPushStatus the
     * publish and cancel calls maintain.
     */
    @Resource
    private IContentService contentService;

    @Resource
    private IImageTextService imageTextService;

    @Resource
    private IPictureService pictureService;

    @Resource
    private IAtlasService atlasService;

    @Resource
    private IAtlasPictureService atlasPictureService;

    @Resource
    private IVideoMaterialService videoMaterialService;



    /**
     * Issues a GET for the categories under parentId and rewraps the reply. On code "000", list
     * carries the reply's categorylists array; on any other code, message carries the reply's own
     * message; an empty reply gets a fixed failure message. parentId is concatenated without
     * encoding, so a null id is sent as the text null.
     */
    @Override
    public String getCategoryTree(Integer parentId, String cisUrl) {
        String url=cisUrl;
        url+="?action=getCategoryList&sid="+parentId;
        // Unlike the other two methods this one has no try/catch, so a reply that fails to parse,
        // or one lacking a code field (code.equals on null), throws to the caller.
        String result= HttpRequestUtil.httpGetRequest(url);
        JSONObject json=new JSONObject();
        if(Assure.isNotNull(result)){
            JSONObject resultJSON=JSONObject.parseObject(result);
            String code=resultJSON.getString("code");
            if(code.equals("000")){
                JSONArray categorylistsJSON=resultJSON.getJSONArray("categorylists");
                json.put("suc",1);
                json.put("message","");
                json.put("list",categorylistsJSON);
            }else {
                json.put("suc",0);
                json.put("message",resultJSON.getString("message"));
            }
        }else {
            json.put("suc",0);
            json.put("message","获取数据失败");
        }
        return json.toString();
    }

    /**
     * Builds one JSON object per id in contentIds, posts the array in a single request, and then
     * records the outcome on every listed content. It returns early with a failure if any video
     * material has no programId. Any exception, for example from a non-numeric id, is caught and
     * turned into a generic failure response.
     */
    @Override
    public String publishContent(Integer channelId,String channelName, String cisCateIds, String contentIds, String cisUrl) {
        try {
            String url = cisUrl;
            // channelId is appended as is, while the other two values go through encodeParam; for
            // example, channelName "a b" is sent as mmsCateTitle=a+b and cisCateIds "4,9" as
            // cisCateId=4%2C9.
            url += "?action=saveMmsContents&mmsCateId="+channelId+"&mmsCateTitle="+encodeParam(channelName)+"&cisCateId=" + encodeParam(cisCateIds);
            // Ids are comma separated with no trimming, so "3, 7" makes Integer.valueOf fail on "
            // 7"; the outer catch then returns the exception message and nothing is posted.
            String[] contentIdArr = contentIds.split(",");
            JSONArray contentListJSON = new JSONArray();
            for (String contentId : contentIdArr) {
                Content content = contentService.findContentById(Integer.valueOf(contentId));
                JSONObject contentJSON = new JSONObject();
                // The base fields hold both the content row id and the id of the typed record it
                // points to, which the branches below look up.
                contentJSON.put("contentId", content.getId());
                contentJSON.put("programId",content.getContentId());
                contentJSON.put("title", content.getTitle());
                contentJSON.put("subtitle",content.getSubtitle());
                contentJSON.put("type",content.getContentType());
                contentJSON.put("keyWord",content.getKeyWord());
                // Type 5 reads its details from the image-text record; a missing record gets empty
                // placeholders for the same keys.
                if (content.getContentType() == 5) {
                    ImageText imageText = imageTextService.findById(content.getContentId());
                    if (imageText != null) {
                        contentJSON.put("editorName", imageText.getEditorName());
                        contentJSON.put("source", imageText.getSource());
                        contentJSON.put("link", imageText.getLink());
                        contentJSON.put("summary", imageText.getSummary());
                        contentJSON.put("topCount", imageText.getTopCount());
                        contentJSON.put("playCount", imageText.getPlayCount());
                        // Tags are sent space separated: "news,sport" becomes "news sport", and
                        // null becomes "".
                        contentJSON.put("tags", imageText.getTags()!=null?imageText.getTags().replace(",", " "):"");
                        // The picture ids are turned into URLs before sending, so focusPictureid
                        // actually carries a URL.
                        String focusPictureUrl=pictureService.getPicUrlById(imageText.getFocusPictureid());
                        contentJSON.put("focusPictureid", focusPictureUrl);
                        String smallResourceUrl=pictureService.getPicUrlById(imageText.getSmallPictureid());
                        contentJSON.put("smallResourceUrl", smallResourceUrl);
                        JSONArray videoListJSON=new JSONArray();

                        // Parses the HTML body only to collect embedded videos; the text sent
                        // later is cut from the raw string, not from this parse.
                        Parser parser=Parser.createParser(imageText.getText(), "UTF-8");
                        NodeFilter imgFilter=new TagNameFilter("img");//设置过滤器，指定想要的节点名称
                        NodeList imgNodeList=parser.extractAllNodesThatMatch(imgFilter);
                        SimpleNodeIterator iter=imgNodeList.elements();//获取一个遍历子节点的迭代器
                        while(iter.hasMoreNodes()){
                            Node node=iter.nextNode();
                            System.out.println(node.getText());
                            // A video is recognised by a plain substring test on the raw tag text,
                            // so the attribute must appear with exactly this spelling and double
                            // quotes.
                            if(node.getText().contains("data-for=\"video\"")){
                                Tag tag=(Tag)node;
                                String dataValue=tag.getAttribute("data-value");
                                // The attribute holds JSON with its quotes escaped as &quot;, so
                                // they are restored before parsing.
                                dataValue=dataValue.replaceAll("&quot;","\"");
                                JSONObject videoJSON=JSONObject.parseObject(dataValue);
                                videoListJSON.add(videoJSON);
                            }
                        }
                        contentJSON.put("videoContents", videoListJSON);
                        String text=imageText.getText();
                        // Cuts every video section block out of the body. For example, "a<section
                        // data-plugin-type=\"video\">v</section>b" becomes "ab". The videos
                        // themselves are already sent separately in videoContents.
                        int startIndex=0;
                        int endIndex=0;
                        while (startIndex>=0){
                            System.out.println("startIndex = "+startIndex);
                            // The search always restarts at index 0 because text is rebuilt
                            // without the removed block on each pass; the loop stops when no
                            // opening tag remains.
                            startIndex=text.indexOf("<section data-plugin-type=\"video\"");
                            if(startIndex>=0){
                                endIndex=text.indexOf("</section>",startIndex);
                                // An opening tag with no closing one stops the removal, and the
                                // body is sent with that block and anything after it left in
                                // place.
                                if(endIndex<0){
                                    break;
                                }
                                String startStr=text.substring(0,startIndex);
                                String endStr=text.substring(endIndex+"</section>".length());
                                text=startStr+endStr;
                            }
                        }
                        contentJSON.put("text", text);
                    } else {
                        contentJSON.put("editorName", "");
                        contentJSON.put("editorName", "");
                        contentJSON.put("source", "");
                        contentJSON.put("link", "");
                        contentJSON.put("summary", "");
                        contentJSON.put("text", "");
                        contentJSON.put("topCount", "");
                        contentJSON.put("playCount", "");
                        contentJSON.put("focusPictureid", "");
                        contentJSON.put("smallResourceUrl", "");
                        contentJSON.put("videoContents", "[]");
                    }
                }
                // Type 6 reads from the atlas record; it has no body text, so summary and text are
                // always empty strings.
                if (content.getContentType() == 6) {
                    Atlas atlas = atlasService.getById(content.getContentId());
                    if (atlas != null) {
                        contentJSON.put("editorName", atlas.getEditorName());
                        contentJSON.put("source", atlas.getSource());
                        contentJSON.put("link", atlas.getLink());
                        contentJSON.put("summary", "");
                        contentJSON.put("text", "");
                        contentJSON.put("topCount", atlas.getTopCount());
                        contentJSON.put("playCount", atlas.getPlayCount());
                        contentJSON.put("tags", atlas.getTags()!=null?atlas.getTags().replace(",", " "):"");
                        String focusPictureUrl=pictureService.getPicUrlById(atlas.getFocusResourceId());
                        contentJSON.put("focusPictureid", focusPictureUrl);
                        String smallResourceUrl=pictureService.getPicUrlById(atlas.getSmallResourceId());
                        contentJSON.put("smallResourceUrl", smallResourceUrl);
                        // The pictures are sent in the order the atlas picture service returns
                        // them, and each one carries its own sort value for the receiver.
                        List<AtlasPicture> list = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
                        JSONArray pictureListJSON=new JSONArray();
                        for (AtlasPicture ap : list) {
                            JSONObject pictureJSON=new JSONObject();
                            String pictureUrl=pictureService.getPicUrlById(ap.getPicture().getId());
                            pictureJSON.put("pictureUrl",pictureUrl);
                            pictureJSON.put("description",ap.getDescription());
                            pictureJSON.put("sort",ap.getSort());
                            pictureListJSON.add(pictureJSON);
                        }
                        contentJSON.put("picContents", pictureListJSON);
                    } else {
                        contentJSON.put("editorName", "");
                        contentJSON.put("editorName", "");
                        contentJSON.put("source", "");
                        contentJSON.put("link", "");
                        contentJSON.put("summary", "");
                        contentJSON.put("text", "");
                        contentJSON.put("topCount", "");
                        contentJSON.put("playCount", "");
                        contentJSON.put("focusPictureid", "");
                        contentJSON.put("smallResourceUrl", "");
                        contentJSON.put("picContents", "[]");
                    }
                }
                // Type 9 reads from the video material record. A material without a programId
                // aborts the whole request before anything is posted.
                if (content.getContentType() == 9) {
                    VideoMaterial material=videoMaterialService.findById(content.getContentId());
                    if (material != null) {
                        JSONObject json=new JSONObject();
                        // Returning here drops the objects already built for earlier ids, and no
                        // cmsPushStatus is written for any id.
                        if(material.getProgramId()==null){
                            json.put("suc", 0);
                            json.put("message", "您推送的视频中包涵老视频，推送失败！");
                            return json.toString();
                        }else {
                            contentJSON.put("editorName", material.getEditorName());
                            contentJSON.put("source", "");
                            contentJSON.put("link", "");
                            contentJSON.put("summary", material.getSummary());
                            contentJSON.put("text", material.getText());
                            contentJSON.put("topCount", material.getTopCount());
                            contentJSON.put("playCount", material.getPlayCount());
                            contentJSON.put("videoMaterialId", material.getProgramId()==null?0:material.getProgramId());
                            contentJSON.put("tags", material.getTags()!=null?material.getTags().replace(",", " "):"");
                            String focusPictureUrl=pictureService.getPicUrlById(material.getFocusPictureid());
                            contentJSON.put("focusPictureid", focusPictureUrl);
                            String smallResourceUrl=pictureService.getPicUrlById(material.getSmallPictureid());
                            contentJSON.put("smallResourceUrl", smallResourceUrl);
                            // Only the first non-null episode supplies videoId, sent as 0 when its
                            // programVideoId is null; with no episodes, no videoId key is sent at
                            // all.
                            if(material.getEpisodes()!=null){
                                Iterator iterator = material.getEpisodes().iterator();
                                while (iterator.hasNext()) {
                                    MaterialEpisode materialEpisode = (MaterialEpisode) iterator.next();
                                    if(materialEpisode!=null){
                                        contentJSON.put("videoId", materialEpisode.getProgramVideoId()==null?0:materialEpisode.getProgramVideoId());
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // A missing material still goes out, with zero ids and empty strings
                        // instead of failing the request.
                        contentJSON.put("editorName", "");
                        contentJSON.put("editorName", "");
                        contentJSON.put("source", "");
                        contentJSON.put("link", "");
                        contentJSON.put("summary", "");
                        contentJSON.put("text", "");
                        contentJSON.put("topCount", "");
                        contentJSON.put("playCount", "");
                        contentJSON.put("focusPictureid", "");
                        contentJSON.put("smallResourceUrl", "");
                        contentJSON.put("videoMaterialId", 0);
                        contentJSON.put("videoId", 0);
                    }
                }
                // Types other than 5, 6 and 9 are sent with only the base fields.
                contentListJSON.add(contentJSON);
            }
            System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
            System.out.println(url);
            System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
            System.out.println(contentListJSON.toString());

            // The content array travels as the POST body, while the category and channel values
            // travel in the query string built above.
            String result = HttpRequestUtil.httpPostRequest(url, new HashMap<String, String>(), contentListJSON.toString());
            JSONObject json = new JSONObject();
            if (Assure.isNotNull(result)) {
                JSONObject resultJSON = JSONObject.parseObject(result);
                String code = resultJSON.getString("code");
                // On code "000" every listed content is reloaded and marked as pushed (1). Each
                // content is fetched again because the objects built above are JSON, not entities.
                if (code.equals("000")) {
                    for (String contentId : contentIdArr) {
                        Content content = contentService.findContentById(Integer.valueOf(contentId));
                        content.setCmsPushStatus(1);
                        contentService.updateContent(content);
                    }
                    json.put("suc", 1);
                    json.put("message", "");
                } else {
                    // Any other code, and also an empty reply, resets every listed content to 0,
                    // so a failed push also clears a status set by an earlier success.
                    for (String contentId : contentIdArr) {
                        Content content = contentService.findContentById(Integer.valueOf(contentId));
                        content.setCmsPushStatus(0);
                        contentService.updateContent(content);
                    }
                    json.put("suc", 0);
                    json.put("message", "推送失败！");
                }
            } else {
                for (String contentId : contentIdArr) {
                    Content content = contentService.findContentById(Integer.valueOf(contentId));
                    content.setCmsPushStatus(0);
                    contentService.updateContent(content);
                }
                json.put("suc", 0);
                json.put("message", "推送失败！");
            }
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject json = new JSONObject();
            json.put("suc", 0);
            json.put("message", "程序异常，推送失败！");
            return json.toString();
        }
    }

    @Override
    public String cancelPublishContentToCms(String contentIds, String cisUrl) {
        try {
            String url=cisUrl;
            // The whole id list is encoded as one value, so "3,7" is sent as ids=3%2C7.
            url+="?action=delMmscontents&ids="+encodeParam(contentIds);

            String[] contentIdArr=contentIds.split(",");

            // The request is posted with an empty parameter map and no body; all input travels in
            // the query string.
            String result=HttpRequestUtil.httpPostRequest(url,new HashMap<String, String>());
            JSONObject json=new JSONObject();
            if(Assure.isNotNull(result)){
                JSONObject resultJSON=JSONObject.parseObject(result);
                String code=resultJSON.getString("code");
                // A bad id throws inside this loop after the remote delete has already succeeded,
                // so the caller then gets the exception response.
                if(code.equals("000")){
                    for (String contentId : contentIdArr) {
                        Content content = contentService.findContentById(Integer.valueOf(contentId));
                        content.setCmsPushStatus(0);
                        contentService.updateContent(content);
                    }
                    json.put("suc",1);
                    json.put("message","");
                }else {
                    json.put("suc",0);
                    json.put("message","取消失败！");
                }
            }else {
                json.put("suc",0);
                json.put("message","取消失败！");
            }
            return json.toString();
        }catch (Exception e){
            e.printStackTrace();
            JSONObject json=new JSONObject();
            json.put("suc",0);
            json.put("message","程序异常，取消失败！");
            return json.toString();
        }
    }

    /**
     * Percent-encodes a query value as UTF-8 in form style, so a space becomes +. String.valueOf
     * turns a null value into the text "null" instead of throwing.
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
}

package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.imagetext.ImageTextPicture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.imagetext.IImageTextPictureService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.member.IMemberService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "通过频道id获取新内容,根据栏目id获得栏目详情,对内容进行顶的操作", tags = {"内容ClientAction"})
public class ContentClientAction {

    @Resource
    private IContentService contentService;

    @Resource
    private IImageTextService imageTextService;

    @Resource
    private IPictureService pictureService;

    @Resource
    private IMemberService memberService;

    @Resource
    private IImageTextPictureService imageTextPictureService;

    @ApiOperation(value = "客户推送图文咨询到本平台", notes="客户推送图文咨询到本平台")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "data", value = "JSON：title=标题，" +
            "  subhead=副标题 ，" +
            " editor=编辑者 ，" +
            " sourceURL=资源链接 ，" +
            " keywords=关键词  ，"+
            "source=来源， " +
            " introduction=引用 采用， " +
            " recommendedResourcePicture=推荐资源图片， " +
            " publishTime=发布时间"),
        @ApiImplicitParam(name = "textContent", value = "文字内容"),
        @ApiImplicitParam(name = "listResourcePicture", value = "列出资源图片"),
        @ApiImplicitParam(name = "channelId", value = "频道id"),
        @ApiImplicitParam(name = "publishStatus", value = "发布状态，是否立即发布 1立即发布  0不发布"),
        @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @RequestMapping(value = "/addContentImageText", method = RequestMethod.POST)
    @ResponseBody
    public String addContentImageText(String data,String textContent,String listResourcePicture,Integer channelId, Integer publishStatus, String callback) {

        String code = "bb0419a1-8508-479d-a279-a7c79948a8c5";
        Member member =  memberService.findByCode(code);

        if(!(channelId==null||channelId<0)){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try{
                JSONObject imageTextObject = JSONObject.parseObject(data);
                String title = imageTextObject.getString("title");
                String subtitle = imageTextObject.getString("subhead");
                String editorName = imageTextObject.getString("editor");
                String link = imageTextObject.getString("sourceURL");
                String keyWord = imageTextObject.getString("keywords");
                String source = imageTextObject.getString("source");
                String summary = imageTextObject.getString("introduction");
                String focusPictureUrl = imageTextObject.getString("recommendedResourcePicture");
                String publishTime = imageTextObject.getString("publishTime");
                //标签
                String tags= "";
                if(imageTextObject.containsKey("tags")){
                    tags = imageTextObject.getString("tags");
                }
                String text = "";
                if(text!=null){
                    text = textContent;
                }

                //保存ImageText
                ImageText imageText = new ImageText();
                imageText.setCode(code);
                imageText.setCreationTime(new Date());
                imageText.setEditorName(editorName);
                imageText.setKeyWord(keyWord);
                imageText.setLink(link);
                imageText.setNodeUserid(member.getId());
                imageText.setNodeUserNickName(member.getNickName()==null?"":member.getNickName());
                imageText.setSource(source);
                imageText.setSubtitle(subtitle);
                imageText.setSummary(summary);
                imageText.setTags(tags!=null?tags.replace(" ", ","):"");
                imageText.setText(text);
                imageText.setTitle(title);
                imageText.setPlayCount(0);
                imageText.setTopCount(0);
                imageText.setFrechannelId(0);
                //保存焦点图
                if(focusPictureUrl!= null&&focusPictureUrl.length()>0){
                    Picture pic = new Picture();
                    pic.setCreationTime(new Date());
                    pic.setCode(code);
                    pic.setEditorName(editorName);
                    pic.setType(3);
                    pic.setUrl(focusPictureUrl);
                    pictureService.saveModel(pic);
                    imageText.setFocusPictureid(pic.getId());
                }else {
                    imageText.setFocusPictureid(0);
                }
                System.out.println(listResourcePicture);
                //小图片
                List<Integer> idList = new ArrayList<>();
                if(listResourcePicture!=null&&listResourcePicture.length()>0){
                    JSONArray smallPictureUrl = JSONArray.parseArray(listResourcePicture);
                    for (int i = 0;i<smallPictureUrl.size();i++) {
                        JSONObject smallPictureJson = (JSONObject)smallPictureUrl.get(i);
                        String picUrl = smallPictureJson.getString("picUrl");
                        Picture pic = new Picture();
                        pic.setCreationTime(new Date());
                        pic.setCode(code);
                        pic.setEditorName(editorName);
                        pic.setType(3);
                        pic.setUrl(picUrl);
                        pictureService.saveModel(pic);
                        idList.add(pic.getId());
                    }
                    imageText.setSmallPictureid(idList.get(0));
                }else {
                    imageText.setSmallPictureid(0);
                }
                imageTextService.addImageText(imageText);

                System.out.println("contentAction-----------图文id:" + imageText.getId() +
                    "-----图文nodeUserid:" + imageText.getNodeUserid() + "-------------图文nodeUserNickName：" + imageText.getNodeUserNickName());
                saveImageTextPicture(imageText, idList);
                if(imageText.getId()!=null&&imageText.getId()>0){
                    //保存content
                    Content content = new Content();
                    content.setCreationTime(new Date());
                    content.setModificationTime(new Date());
                    content.setChannelId(channelId);
                    content.setContentId(imageText.getId());
                    content.setContentType(5);
                    content.setTitle(imageText.getTitle());
                    content.setSubtitle(imageText.getSubtitle());
                    content.setTags("");
                    content.setKeyWord(imageText.getKeyWord());
                    content.setRecommendStatus(0);
                    content.setStickStatus(0);
                    content.setCode(code);
                    content.setAllowComment(true);
                    content.setManualCheckComment(true);
                    content.setSortOrder(1);
                    content.setCmsPushStatus(0);
                    //检测是否立即发布
                    if(publishStatus!=null&&publishStatus==1){
                        content.setWapPublishStatus(2);
                        content.setWapPublishType(1);
                        content.setWapPublishTime(sdf.parse(publishTime));
                        content.setAppPublishStatus(2);
                        content.setAppPublishType(1);
                        content.setAppPublishTime(sdf.parse(publishTime));
                    }else{
                        content.setWapPublishStatus(0);
                        content.setWapPublishType(1);
                        content.setAppPublishStatus(0);
                        content.setAppPublishType(1);
                    }
                    contentService.addContent(content);
                    System.out.println(">"+content.getId());
                    if(!(content.getId()==null||content.getId()<=0)){
                        contentService.updateContentSort(content.getId(),channelId);
                        return CORSUtil.getResult(1,"推送成功",null, callback);
                    }else{
                        return CORSUtil.getResult(0,"咨询内容保存失败，推送失败",null, callback);
                    }
                }
                return CORSUtil.getResult(0,"图文咨询保存失败，推送失败",null, callback);
            }catch (Exception e){
                e.printStackTrace();
                return CORSUtil.getResult(0,"咨询内容保存失败，推送异常",null, callback);
            }
        }
        return CORSUtil.getResult(0,"请选择一个正确的分类",null,callback);
    }

    private void saveImageTextPicture(ImageText imageText, List<Integer> idList) {
        try{
            int sort = 1;
            for (Integer picId : idList) {
                ImageTextPicture imageTextPicture = new ImageTextPicture();
                imageTextPicture.setCreationTime(new Date());
                imageTextPicture.setImageText(imageText);
                imageTextPicture.setPictureId(picId);
                imageTextPicture.setSort(sort);
                imageTextPictureService.saveImageTextPicture(imageTextPicture);
                sort++;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * Builds JSON payloads that describe published content, columns (channels), topics (specials) and
 * topic-classified entries, and sends them as queue messages so a web site can regenerate its
 * static pages. sendCmsHtmlMsgTotal is the main entry point. It switches on a string type code
 * from "1" to "13", calls one builder and picks one of the configured queue names; the delete,
 * move and unpublish methods build and send on their own. Builders nest: column payloads come from
 * createColumnJson2 or createColumnJson, whose items come from getContentJsonByContent, and topic
 * payloads combine createTopicJson, createTopicListJson and createTopicContentDetail. Detail
 * builders return result strings that callers parse again and keep only when suc is 1. Every send
 * starts a new thread running CmsCreateMsgThread, and bulk column republishing is split into paged
 * jobs on makeQueue and makeSpecialQueue instead of being built inline.
 */
package com.ralralia.amc.service.webCms.impl;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.dao.content.ContentDao;
import com.ralralia.amc.dao.imagetext.ImageTextDao;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.disclosematerial.DisclosePicture;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.imagetext.ImageTextPicture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.special.ContentClassify;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.BitStream;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.MmsProgram;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.impl.PictureService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.content.impl.ChannelService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.imagetext.IImageTextPictureService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.member.IMemberSubscribeService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.IContentClassifyService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IMmsProgramService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;
import com.ralralia.amc.service.webCms.CmsCreateMsgThread;
import com.ralralia.amc.service.webCms.CmsHtmlDto;
import com.ralralia.amc.service.webCms.ContentQueue;
import com.ralralia.amc.service.webCms.IMakeQueue;
import com.ralralia.amc.service.webCms.IMakeSpecialQueue;
import com.ralralia.amc.service.webCms.IWebCmsService;
import com.ralralia.amc.service.webCms.SpecialContentQueue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class WebCmsService implements IWebCmsService{

	/**
	 * Source of the Content rows, which point at a resource through contentType and contentId, and
	 * of the global recommendation lists and counts that fill the column payloads.
	 */
	@Resource
	private ContentDao contentDao;
	
	@Resource
	private ChannelService channelService;
	
	/**
	 * Read directly, not through imageTextService, by constructJsonArrayByList and
	 * getImgUrlByContentId.
	 */
	@Resource
	private ImageTextDao imageTextDao;
	
	@Resource
	private PictureService pictureService;
	
	@Resource
	private IAtlasService atlasService;
	
	@Resource
	private ISpecialService specialService;
	
	@Resource
	private IVideoMaterialService videoMaterialService;
	
	@Resource
	private IAtlasPictureService atlasPictureService;
	
	@Resource
	private IOuterLinkService outerLinkService;
	
	@Resource
	private IImageTextService imageTextService;
	
	@Resource
	private IDiscloseMaterialService discloseMaterialService;
	
	@Resource
	private IMemberSubscribeService memberSubscribeService;
	
	@Resource
	private IMemberService memberService;
	
	@Resource
	private IMmsProgramService mmsProgramService;
	
	@Resource
	private IStreamService streamService;
	
	@Resource
	private IContentClassifyService contentClassifyService;
	
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	
	@Resource
	private IPageTemplateService pageTemplateService;
	
	@Resource
	private ISystemConfigService systemConfigService;
	
	/**
	 * Shared by all message threads; each CmsCreateMsgThread receives this sender together with a
	 * queue name and the JSON text.
	 */
	@Resource
    private QueueSender queueSender;

	@Resource
	private IImageTextPictureService imageTextPictureService;
	
	/**
	 * Receives ContentQueue jobs from channelUpdatePubJson, one per page of 100 image-text rows of
	 * a column.
	 */
	@Resource
	private IMakeQueue makeQueue;
	
	/**
	 * Receives SpecialContentQueue jobs from channelUpdatePubJson, one job per published topic row
	 * of a column (page size 1).
	 */
	@Resource
	private IMakeSpecialQueue makeSpecialQueue;
	
	/**
	 * Topic queue: types 1, 2, 4, 5, 6, 9 and 10 of sendCmsHtmlMsgTotal send here, and so does
	 * delTopicClassifyUpdateJson.
	 */
	@Value("${activeMQ.sendToCmsTopicQueueName}")
	private String sendToCmsTopicQueueName;
	
	/**
	 * Default queue of sendCmsHtmlMsgTotal; types 3, 7, 8 and 13 send here, and an unknown type
	 * keeps this queue but sends nothing.
	 */
	@Value("${activeMQ.sendToCmsNewsGalleryDiscloseVideoQueueName}")
	private String sendToCmsNewsGalleryDiscloseVideoQueueName;
	
	@Value("${activeMQ.sendToCmsPoliticalSituationQueueName}")
	private String sendToCmsPoliticalSituationQueueName;
	
	/**
	 * Column queue: types 11 and 12 send here, as do the delete, move, unpublish and political
	 * publish methods that send directly.
	 */
	@Value("${activeMQ.sendToCmsColumnQueueName}")
	private String sendToCmsColumnQueueName;
	
	/**
	 * 传递的所有类型
	 */
	@Override
	public void sendCmsHtmlMsgTotal(CmsHtmlDto cmsHtmlDto) {
		// Precondition: type must not be null, because a switch on a null String throws
		// NullPointerException before any case runs.
		String type=cmsHtmlDto.getType();
		String jsonStr="";
		// For an unmatched type the default branch leaves jsonStr as the empty string, which the
		// send test below rejects, so nothing is queued.
		String queueName = sendToCmsNewsGalleryDiscloseVideoQueueName;
		JSONObject resultJson = null;
		// A case clears this when its builder signals failure, either by returning null or by a
		// suc that is 0 or absent.
		boolean isSend = true;
		switch (type) 
		{
			case "1":
				queueName = sendToCmsTopicQueueName;
				resultJson = publicStatusSpecialUpdate(type,cmsHtmlDto.getTopicResourceId());
				// publicStatusSpecialUpdate returns suc 0 when the topic does not exist; only a
				// nonzero suc lets the payload through, otherwise jsonStr stays empty.
				if(resultJson.containsKey("suc")&&resultJson.getInteger("suc")!=0){
					jsonStr = resultJson.toString();
				}else{isSend = false;}
				break;
			case "2":
				queueName = sendToCmsTopicQueueName;
				// Here cId is the Content id of the topic row. The result is sent without a suc
				// check, because the three-argument publicStatusSpecialAdd never writes suc.
				resultJson = publicStatusSpecialAdd(type,cmsHtmlDto.getcId(),cmsHtmlDto.getColumnId());
				jsonStr = resultJson.toString();
				break;
			case "3":
				queueName = sendToCmsNewsGalleryDiscloseVideoQueueName;
				// createColumnListJson returns an empty object when no row matches; its text "{}"
				// is filtered out by the send checks below.
				resultJson = createColumnListJson(type,cmsHtmlDto.getColumnId(),cmsHtmlDto.getContentId(), cmsHtmlDto.getContentType(),cmsHtmlDto.getCode(),
						cmsHtmlDto.getPageNo(),cmsHtmlDto.getPageSize(),cmsHtmlDto.getFocusNo());
				jsonStr = resultJson.toString();
				break;
			case "4":
				queueName = sendToCmsTopicQueueName;
				// Passing null for the classify makes the builder load it by id. The builder
				// returns null when the classify or its topic is missing, or when any Content row
				// that references the topic is unpublished.
				jsonStr = createTopicClassifyUpdateJson(type,cmsHtmlDto.getTopicContentClassifyId(),null);
				if(null==jsonStr){
					isSend = false;
				}
				break;
			case "5":
			// Types 5 and 6 share one builder. Only "5" makes it add the detail of the changed
			// entry, so type 6 refreshes the topic and its list without a detail.
			case "6":
				queueName = sendToCmsTopicQueueName;
				jsonStr = createTopicClassifyContentUpdateJson(type,cmsHtmlDto.getTopicCategaryContentId());
				if(null==jsonStr){
					isSend = false;
				}
				break;
			case "7"://新发布咨询下稿
				queueName = sendToCmsNewsGalleryDiscloseVideoQueueName;
				// contentNewPubJson returns null when the row is missing, is unpublished or has a
				// detail with suc 0.
				jsonStr = contentNewPubJson(type,cmsHtmlDto.getColumnId(),cmsHtmlDto.getColumnName(),cmsHtmlDto.getcId());
				if(null==jsonStr){
					isSend = false;
				}
				break;
			case "8":
				queueName = sendToCmsNewsGalleryDiscloseVideoQueueName;
				// Refreshes every published Content row that references the changed resource,
				// which is identified by content type, resource id and node code.
				jsonStr = contentUpdatePubJson(type,cmsHtmlDto.getContentType(),cmsHtmlDto.getContentId(),cmsHtmlDto.getCode());
				if(null==jsonStr){
					isSend = false;
				}
				break;
			case "9":
			case "10":
				queueName = sendToCmsTopicQueueName;
				// topicResourceId is passed as the special id. jsonStr is filled even when the suc
				// test fails; isSend alone keeps such a payload from being sent.
				resultJson = PoliticalSituationContent(type, cmsHtmlDto.getTopicResourceId());
				if(!(resultJson.containsKey("suc")&&resultJson.getInteger("suc")!=0)){
					isSend = false;
				}
				jsonStr = resultJson.toString();
				break;
			case "11":
			case "12":
				queueName = sendToCmsColumnQueueName;
				// operateType decides how much is built: 3 sends only the column list, 1 and 2 add
				// the column payload, and 1 also queues paged republish jobs.
				jsonStr = channelUpdatePubJson(type, cmsHtmlDto.getCode(), cmsHtmlDto.getOperateType(),cmsHtmlDto.getColumnId(),null);
				if(null==jsonStr){
					isSend = false;
				}
				break;
			case "13":
				queueName = sendToCmsNewsGalleryDiscloseVideoQueueName;
				// createRecommandDetail always returns a string, so this case is sent even when
				// the detail lookup failed, with an empty detailListJson.
				jsonStr = createRecommandDetail(cmsHtmlDto.getcId());
				if(null==jsonStr){
					isSend = false;
				}
				break;
			default:
				break;
		}
		
		if(isSend)
		{
            // Logging only. The message goes out only when the checks below pass, and those also
            // exclude the empty string.
            if (null != jsonStr && !"{}".equals(jsonStr)) {
                System.out.println("web站静态化稿件已发送到activemq的队列.");
            } else {
                System.out.println("web站静态化稿件有误不能发送到activemq队列.");
            }
            if (!("{}".equals(jsonStr))) {
                if (null != jsonStr && !"".equals(jsonStr)) {
                    // A new thread per message lets this method return at once; any exception
                    // thrown while sending happens on that thread and does not propagate to this
                    // caller.
                    Thread messageThread = new Thread(new CmsCreateMsgThread(queueSender, queueName, jsonStr));
                    messageThread.start();
                }
            } 
		}
		
	}
	
	
	/**
	 * 根据栏目json
	 */
	@Override
	public JSONObject createColumnListJson(String type,Integer columnId,
			Integer contentId, Integer contentType, String code, Integer pageNo, Integer pageSize, Integer focusNo) {
		//根据contentId,contentType和code,oldColumnId查询返回主稿件列表
		List<Content> contentLst = contentDao.selectContentLstByContentIdAndConentTypeAndCode(contentId,contentType,columnId,code,null);
		// Content rows are matched by resource id, content type, column and node code, and the
		// returned list must be non-null because size() is called right away. The result is {type,
		// columnListJson}, or an empty object when nothing matches.
		System.out.println("根据contentType和contentId,code查询返回，contentList的大小为"+contentLst.size());
		JSONObject result = new JSONObject();
		JSONArray columnListJson = new JSONArray();
		if(contentLst.size()>0){
			for (Content content : contentLst) {
				// The == comparisons unbox channelId, so a null channel id throws. Ids -2 and -3
				// are not looked up; for them a Channel object holding only the id and the row's
				// code is built instead.
				Integer channelId = content.getChannelId();
				Channel channel = new Channel();
				if(channelId==-2){
					channel.setId(-2);
					channel.setCode(content.getCode());
				}
				else if(channelId==-3){
					channel.setId(-3);
					channel.setCode(content.getCode());
				}
				else{
					channel = channelService.findChannelById(channelId);
				}
				System.out.println("查询的channel="+channel+"channelId="+channelId);
				JSONObject columnListJsonObj = new JSONObject();
				// For -2 the column is chosen by the contentType argument, not by the row's own
				// type. A topic (7) whose specialType is 2 becomes its own column, e.g. special 88
				// gives columnId 88 with its title; any other topic gives 1495 "专题", and every
				// other type gives 1476 "热推".
				if(channelId==-2){
					//判断是不是专题的稿件
					if(contentType==7){
						Special special = specialService.getById(content.getContentId());
						if(special.getSpecialType()!=null && special.getSpecialType()==2){
							columnListJsonObj.put("columnId", special.getId());
							columnListJsonObj.put("columnName", special.getSpecialTitle());
						}else{
							//数据里直接写专题id
							columnListJsonObj.put("columnId", 1495);
							columnListJsonObj.put("columnName", "专题");
						}
					}else{
						columnListJsonObj.put("columnId", 1476);
						columnListJsonObj.put("columnName", "热推");
					}
				}else{
					columnListJsonObj.put("columnId", channelId);
					columnListJsonObj.put("columnName", channel.getName());
				}
				// Rows in -2 or -3 are resolved above but never added, so only real channels
				// appear. For example, rows in channels 12 and -2 yield one entry, for 12,
				// carrying the createColumnJson2 output.
				if(channelId==-2||channelId==-3){
					//不传对象
				}else{
					//根据channel查询同过全局推荐查询出栏目内容数据
					JSONObject columnJson = createColumnJson2(channel);
					columnListJsonObj.put("columnJson", columnJson);
					columnListJson.add(columnListJsonObj);
				}
			}
			// type and columnListJson are written only when at least one row matched, which keeps
			// the no-match result as "{}".
			result.put("type", type);
			result.put("columnListJson",columnListJson);
		}
		return result;
	}

	/**
	 * Builds the column payload {suc, message, data} for the channel of the given row, paged by
	 * pageNo and pageSize. Channels of contentType 0 get a focus list on page 0 plus a content
	 * list, and channels of contentType 15 list only topic entries. Any other channel gets empty
	 * data with suc still 1.
	 */
	@Override
	public JSONObject createColumnJson(Content content, Integer pageNo, Integer pageSize, Integer focusNo) {
		Integer channelId = content.getChannelId();
        Channel channel = channelService.findChannelById(channelId);
        String code = content.getCode();
        List<Integer> channelIds = new ArrayList<>();
        // A null channel id leaves channelIds empty for the DAO calls below.
        if (channelId != null) {
            channelIds.add(channelId);
        }
        /************************************************图文资讯的栏目**************************************************/
        JSONObject columnJson = new JSONObject();
        JSONObject data = new JSONObject();
        // The channel is dereferenced and its content type unboxed here, so the channel must exist
        // and have a content type set.
        if (channel.getContentType()==0) {// 需要取焦点图
            // 焦点图接口
            if (pageNo==0) {
            	//调用全局推荐
                List<Content> recommendContents = contentDao.getGlobalRecommendation(null, null, channelIds, 0, pageSize, 1, code, 1, 3);
                JSONArray recommentsJson = new JSONArray();
                for (Content recommentContent : recommendContents) {
                    JSONObject recommentJson = new JSONObject();
                    recommentJson.put("contentType", recommentContent.getContentType());
                    recommentJson.put("id", recommentContent.getContentId());
                    recommentJson.put("contentId", recommentContent.getId());
                    recommentJson.put("title", recommentContent.getTitle());
                    recommentJson.put("creationTime", DateUtil.format(recommentContent.getCreationTime(), "yyyy-MM-dd"));
                    //先取大图，没有再取小图
                    String imgUrl = getImgUrlByContentId(recommentContent.getContentId(), recommentContent.getContentType(), 0);
                    // The big image (flag 0) is tried first and the small one (flag 1) only when
                    // it returns the empty string; a null URL from pictureService does not trigger
                    // the fallback, because only "" is compared.
                    if("".equals(imgUrl)){
                    	imgUrl = getImgUrlByContentId(recommentContent.getContentId(), recommentContent.getContentType(), 1);
                    }
                    recommentJson.put("imgUrl", imgUrl);
                    // Topic items carry specialType, reported as 1 when unset; e.g. a political
                    // topic stored with type 2 reports 2.
                    if (recommentContent.getContentType()==7) {
                        Special special = specialService.getById(recommentContent.getContentId());
                        recommentJson.put("specialType", special.getSpecialType() != null ? special.getSpecialType() : 1);//1是普通:默认是普通,2是政情
                    }
                    if (recommentContent.getContentType().intValue() == 12) {
                        OuterLink outerLink = outerLinkService.findById(recommentContent.getContentId());
                        if (outerLink != null) {
                            recommentJson.put("linkUrl", outerLink.getLink());
                        }
                    }
                    recommentsJson.add(recommentJson);
                }
                data.put("focusList", recommentsJson);
            }
            List<Content> contents = contentDao.getGlobalRecommendation(null, null, channelIds, pageNo, pageSize, 1, code, 0, 3);
            JSONArray contentsJson = new JSONArray();
            for (Content content2 : contents) {
            	// getContentJsonByContent returns null only for a missing disclose record (type
            	// 16). Such items are skipped, yet count still uses the raw row count, e.g. 20
            	// rows with one skipped give 19 items and count 20.
            	JSONObject contentJson = getContentJsonByContent(content2, null);
            	if(contentJson == null){
            		continue;
            	}
            	contentsJson.add(contentJson);
			}
            data.put("contentList", contentsJson);
            data.put("count", contents.size());
            data.put("style", 1);//左右
            // total passes the row's own content type as the first filter, whereas
            // createColumnJson2 passes null there.
            Integer total = contentDao.totalGlobalRecommendation(content.getContentType(), null, channelIds, 1, code, 0);
            data.put("total", total);
        }else if(channel !=null && channel.getContentType() == 15){// 专题的显示：
        	//调用全局推荐
            List<Content> contents = contentDao.getGlobalRecommendation(null, null, channelIds, pageNo, pageSize, 1, code, null, 3);
            // The eighth argument is null here, unlike the 1 and 0 used for focus and list rows
            // above; only rows of type 7 with an existing special become items.
            JSONArray contentsJson = new JSONArray();
            for (Content content2 : contents) {
            	if(content2.getContentType() == 7){
            		Special special = specialService.getById(content2.getContentId());
            		if(special != null){
            			JSONObject specialContentJson = new JSONObject();
            			specialContentJson.put("contentType", content2.getContentType());
            			specialContentJson.put("id", content2.getContentId());
            			specialContentJson.put("contentId", content2.getId());
            			specialContentJson.put("title", special.getSpecialTitle());
            			// The field holds the string "[]", not a JSON array, so consumers see a
            			// string value.
            			specialContentJson.put("imageTextPictureList", "[]");
            			specialContentJson.put("imgUrl", pictureService.getPicUrlById(special.getSmallResouceId()));
            			// publishTime uses the list display format of the project's DateUtil,
            			// while appPublishTime keeps the full timestamp. The short name DateUtil
            			// refers to hutool in this file, so the project class is written out in
            			// full.
            			specialContentJson.put("publishTime", com.ralralia.amc.common.utils.DateUtil.getListPublishTime(content2.getAppPublishTime()));
            			specialContentJson.put("appPublishTime", com.ralralia.amc.common.utils.DateUtil.dateToStr(content2.getAppPublishTime(), "yyyy-MM-dd HH:mm:ss"));
            			contentsJson.add(specialContentJson);
            		}
            	}
			}
            data.put("contentList", contentsJson);
            data.put("count", contents.size());
            data.put("style", 4);//上下
            Integer total = contentDao.totalGlobalRecommendation(content.getContentType(), null, channelIds, 1, code, null);
            data.put("total", total);
            // The channel's own picture URL, looked up by its image resource id.
            data.put("channelPicUrl", pictureService.getPicUrlById(channel.getImageResourceId()));
        }
        columnJson.put("suc", 1);
        columnJson.put("message", "成功");
        columnJson.put("data", data);
        return columnJson;
	}
	
	/*栏目json创建，根据栏目*/
	@Override
	public JSONObject createColumnJson2(Channel channel) {
        // Channel-based variant of createColumnJson, used by most payloads. It always takes the
        // first page of 20 rows and always includes the focus list for channels of contentType 0.
        // Callers must pass a non-null channel, because its code and id are read before the checks
        // below.
        String code = channel.getCode();
        Integer channelId = channel.getId();
        List<Integer> channelIds = new ArrayList<>();
        if (channelId != null) {
            channelIds.add(channelId);
        }
        /************************************************图文资讯的栏目**************************************************/
        JSONObject columnJson = new JSONObject();
        JSONObject data = new JSONObject();
        // A null content type, or any type other than 0 and 15, leaves data empty while suc is
        // still 1.
        if (channel !=null && null!=channel.getContentType()&&channel.getContentType()==0) {// 需要取焦点图
            // 焦点图接口
        	//调用全局推荐
            List<Content> recommendContents = contentDao.getGlobalRecommendation(null, null, channelIds, 0, 20, 1, code, 1, 3);
            JSONArray recommentsJson = new JSONArray();
            for (Content recommentContent : recommendContents) {
                JSONObject recommentJson = new JSONObject();
                recommentJson.put("contentType", recommentContent.getContentType());
                recommentJson.put("id", recommentContent.getContentId());
                recommentJson.put("contentId", recommentContent.getId());
                recommentJson.put("title", recommentContent.getTitle());
                recommentJson.put("creationTime", DateUtil.format(recommentContent.getCreationTime(), "yyyy-MM-dd"));
                //先取大图，没有再取小图
                String imgUrl = getImgUrlByContentId(recommentContent.getContentId(), recommentContent.getContentType(), 0);
                if("".equals(imgUrl)){
                	imgUrl = getImgUrlByContentId(recommentContent.getContentId(), recommentContent.getContentType(), 1);
                }
                recommentJson.put("imgUrl", imgUrl);
                if (recommentContent.getContentType()==7) {
                    Special special = specialService.getById(recommentContent.getContentId());
                    recommentJson.put("specialType", special.getSpecialType() != null ? special.getSpecialType() : 1);//1是普通:默认是普通,2是政情
                }
                if (recommentContent.getContentType().intValue() == 12) {
                    OuterLink outerLink = outerLinkService.findById(recommentContent.getContentId());
                    if (outerLink != null) {
                        recommentJson.put("linkUrl", outerLink.getLink());
                    }
                }
                recommentsJson.add(recommentJson);
            }
            data.put("focusList", recommentsJson);
            //调用全局推荐
            List<Content> contents = contentDao.getGlobalRecommendation(null, null, channelIds, 0, 20, 1, code, 0, 3);
            JSONArray contentsJson = new JSONArray();
            for (Content content2 : contents) {
            	JSONObject contentJson = getContentJsonByContent(content2, null);
            	if(contentJson == null){
            		continue;
            	}
            	contentsJson.add(contentJson);
			}
            data.put("contentList", contentsJson);
            data.put("count", contents.size());
            data.put("style", 1);//左右
            Integer total = contentDao.totalGlobalRecommendation(null, null, channelIds, 1, code, 0);
            data.put("total", total);
        }else if(channel !=null && null!=channel.getContentType()&&channel.getContentType() == 15){
        	//调用全局推荐
            List<Content> contents = contentDao.getGlobalRecommendation(null, null, channelIds, 0, 20, 1, code, null, 3);
            JSONArray contentsJson = new JSONArray();
            for (Content content2 : contents) {
            	if(content2.getContentType() == 7){
            		Special special = specialService.getById(content2.getContentId());
            		if(special != null){
            			JSONObject specialContentJson = new JSONObject();
            			// Topic items are written here with contentType 11, while createColumnJson
            			// writes the stored type 7 for the same kind of row.
            			specialContentJson.put("contentType", 11);
            			specialContentJson.put("id", content2.getContentId());
            			specialContentJson.put("contentId", content2.getId());
            			specialContentJson.put("title", special.getSpecialTitle());
            			specialContentJson.put("imageTextPictureList", "[]");
            			specialContentJson.put("imgUrl", pictureService.getPicUrlById(special.getSmallResouceId()));
            			specialContentJson.put("publishTime", com.ralralia.amc.common.utils.DateUtil.getListPublishTime(content2.getAppPublishTime()));
            			specialContentJson.put("appPublishTime", com.ralralia.amc.common.utils.DateUtil.dateToStr(content2.getAppPublishTime(), "yyyy-MM-dd HH:mm:ss"));
            			contentsJson.add(specialContentJson);
            		}
            	}
			}
            data.put("contentList", contentsJson);
            data.put("count", contents.size());
            data.put("style", 4);//上下
            Integer total = contentDao.totalGlobalRecommendation(null, null, channelIds, 1, code, null);
            data.put("total", total);
            data.put("channelPicUrl", pictureService.getPicUrlById(channel.getImageResourceId()));
        }

        // No branch sets suc to anything else, so callers that check suc == 1 accept every result
        // of this method.
        columnJson.put("suc", 1);
        columnJson.put("message", "成功");
        columnJson.put("data", data);
		return columnJson;
	}

	/**
	 * Lists the top-level non-local columns (parent 0) as {columnId, columnName}. Any exception is
	 * printed and turned into suc 0 with null data, so callers receive an object instead of a
	 * thrown error.
	 */
	@Override
	public JSONObject createChannelListJson() {
		JSONObject jsonObject = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			boolean isLocalColumn = false;
			List<Channel> children = channelService.listChannelByParentid(0, 1, isLocalColumn, 1);
			for (Channel channel : children) {
				JSONObject obj = new JSONObject();
				obj.put("columnId", channel.getId());
				obj.put("columnName", channel.getName());
				array.add(obj);
			}
			JSONObject arrayJson= new JSONObject();
			arrayJson.put("list",array);
			jsonObject.put("suc", 1);
			jsonObject.put("message", "获取成功");
			jsonObject.put("data", arrayJson);
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject.put("suc", 0);
			jsonObject.put("message", "获取失败");
			jsonObject.put("data", null);
		}
		return jsonObject;
	}

	@Override
	public JSONObject createAreaListJson(String deviceId, Integer flag) {
		// Builds the area tree. Each channel returned by listChannel with the true flag is listed
		// together with its children under childArray, which is an empty array rather than absent
		// when there are no children.
		JSONObject jsonObject = new JSONObject();
		JSONArray cityArray = new JSONArray();
		List<Channel> parent = channelService.listChannel(0, 1, true, 1, null);
		for (Channel channel : parent) {
			JSONObject json = new JSONObject();
			List<Channel> children = channelService.listChannelByParentid(channel.getId(), 1, null, 1);
			json.put("columnId", channel.getId());
			json.put("columnName", channel.getName());
			JSONArray childrenArr = new JSONArray();
			if(children.size()>0){
				for (Channel childrenChannel : children) {
					JSONObject childrenJson = new JSONObject();
					childrenJson.put("columnId", childrenChannel.getId());
					childrenJson.put("columnName", childrenChannel.getName());
					childrenArr.add(childrenJson);
				}
				json.put("childArray", childrenArr);
			}else{
				json.put("childArray", childrenArr);
			}
			cityArray.add(json);
		}
		jsonObject.put("suc", 1);
		jsonObject.put("message", "获取成功");
		JSONObject dataJson = new JSONObject();
		dataJson.put("areaArray", cityArray);
		jsonObject.put("data", dataJson);
		return jsonObject;
	}


	/**
	 * 内容资讯详情下稿
	 * @param contentId
	 * @return
	 */
	@Override
	public String createDetailHtmlJson(Integer contentId) {
		// Detail payload for a Content id, returned as a result string holding either suc 1 and
		// the data object, or suc 0 and a message. A null id, a missing row or an unpublished row
		// (status other than 2) gives suc 0.
		if (null != contentId) {
			Content content = contentDao.getContent(contentId);
			// appPublishStatus is unboxed, so it must be set whenever the row exists.
			if (null != content && content.getAppPublishStatus().intValue() == 2) {
				// Only types 5, 6, 9, 11, 12 and 16 are detailed; any other type returns suc 0
				// before the member lookup.
				if (content.getContentType() != 5 && content.getContentType() != 6 && content.getContentType() != 9 && content.getContentType() != 11 && content.getContentType() != 12  && content.getContentType() != 16) {
					return CORSUtil.getResult(0, "只返回图文、图集、音视频、外链、报料详情数据", null, null);
				}
				// 获取发布用户信息
				Member enterpriseUser = memberService.findByCode(content.getCode());
				
				JSONObject dataObject = new JSONObject();
				dataObject.put("contentType", content.getContentType());
				dataObject.put("title", content.getTitle());
				dataObject.put("publishTime", com.ralralia.amc.common.utils.DateUtil.dateToStr(content.getAppPublishTime(),
						"yyyy-MM-dd HH:mm:ss"));
				dataObject.put("creationTime", com.ralralia.amc.common.utils.DateUtil.dateToStr(content.getCreationTime(),
						"yyyy-MM-dd"));
				// Written as a string, with -2 mapped to 1476: e.g. channel -2 gives "1476" and
				// channel 33 gives "33".
				dataObject.put("columnId", String.valueOf((content.getChannelId()==-2) ? 1476 : content.getChannelId()));
				if (content.getContentType() == 5) {// 图文
					ImageText imageText = imageTextService.findById(content.getContentId());
					if (null == imageText) {
						return CORSUtil.getResult(0, "未查询到对应图文数据", null, null);
					}
					dataObject.put("id", imageText.getId());
					dataObject.put("contentId", content.getId());
					dataObject.put("source", imageText.getSource()!=null?imageText.getSource():"");
					dataObject.put("subtitle", imageText.getSubtitle()!=null?imageText.getSubtitle():"");
					dataObject.put("text", imageText.getText()!=null?imageText.getText():"");
					dataObject.put("editor", imageText.getEditorName()!=null?imageText.getEditorName():"");
					dataObject.put("reporter", imageText.getReporter()!=null? imageText.getReporter():"");
					dataObject.put("summary", imageText.getSummary()!=null?imageText.getSummary():"");
					// Tags are stored comma-separated and shown space-separated, e.g. "a,b,c"
					// becomes "a b c".
					dataObject.put("tags", imageText.getTags()!=null ? imageText.getTags().replace(",", " "):"");
					
				} else if (content.getContentType() == 6) {// 图集
					Atlas atlas = atlasService.getById(content.getContentId());
					if (null == atlas) {
						return CORSUtil.getResult(0, "未查询到对应图集数据", null, null);
					}
					dataObject.put("id", atlas.getId());
					dataObject.put("contentId", content.getId());
					dataObject.put("source", atlas.getSource()!=null?atlas.getSource():"");
					dataObject.put("subtitle", atlas.getSubtitle()!=null?atlas.getSubtitle():"");
					dataObject.put("editor", atlas.getEditorName()!=null?atlas.getEditorName():"");
					// 设置图集中的图片信息
					JSONArray jsonArray = new JSONArray();
					// Each atlas picture contributes its picture id, URL, description and sort
					// value, in the order the service returns them.
					List<AtlasPicture> atlasPictures = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
					if (atlasPictures != null && atlasPictures.size() > 0) {
						for (AtlasPicture atlasPicture : atlasPictures) {
							JSONObject model = new JSONObject();
							model.put("id", atlasPicture.getPicture().getId());
							model.put("imagePath", pictureService.getPicUrlById(atlasPicture.getPicture().getId()));
							model.put("desc", atlasPicture.getDescription());
							model.put("sort", atlasPicture.getSort());
							jsonArray.add(model);
						}
					}
					dataObject.put("pictureList", jsonArray);
					
				}else if(content.getContentType() == 9||content.getContentType() == 11){ //音视频
					VideoMaterial material = videoMaterialService.findById(content.getContentId());
					if(null == material){
						return  CORSUtil.getResult(0, "未查询到对应音视频数据", null, null);
					}
					dataObject.put("id", material.getId());
					dataObject.put("contentId", content.getId());
					dataObject.put("source", material.getSource()!=null ? material.getSource():"");
					dataObject.put("subtitle", material.getSubtitle()!=null ? material.getSubtitle():"");
					dataObject.put("text", material.getText()!=null?material.getText():"");
					dataObject.put("editor", material.getEditorName()!=null ? material.getEditorName():"");
					dataObject.put("summary", material.getSummary()!=null ? material.getSummary():"");
					dataObject.put("tags", material.getTags()!=null?material.getTags().replace(",", " "):"");
					// 设置音视频素材单元信息
					JSONArray jsonArray = new JSONArray();
					if (material.getEpisodes() != null && material.getEpisodes().size() > 0) {
						for (MaterialEpisode materialEpisode : material.getEpisodes()) {
							JSONObject model = new JSONObject();
							model.put("title", materialEpisode.getName());
							// Episodes linked to a nonzero MMS program get their play URLs over
							// HTTP from the MMS base URL of the member found by node code above;
							// other episodes use their locally stored bit streams.
							if(materialEpisode.getMmsProgramId()!=null && materialEpisode.getMmsProgramId()!=0){//从mms端获取信息
								JSONArray bitStreamJsonArray = new JSONArray();
								MmsProgram mmsProgram = mmsProgramService.findById(materialEpisode.getMmsProgramId());
								if(mmsProgram!=null){
									//发送到mms一边
									if(Assure.isNotNull(enterpriseUser.getMmsURL())){
										String sendMmsHttpUrl = enterpriseUser.getMmsURL() + "/amc/getProgramVideoPlayUrl.jspa?programVideoId="+ mmsProgram.getProgramVideoId() +"&videoType=MOBILE";
										String returnVideoJsonStr = HttpRequestUtil.httpGetRequest(sendMmsHttpUrl);
										JSONObject returnJson = JSONObject.parseObject(returnVideoJsonStr);
										// Integer.valueOf(1).equals tolerates a missing suc. Width
										// and height are copied from the reply as strings, while
										// the local branch below writes numbers that default to 0.
										if(returnJson!=null && Integer.valueOf(1).equals(returnJson.getInteger("suc"))){//返回结果
											JSONObject returnDataJson = returnJson.getJSONObject("data");
											JSONArray streamListArray = returnDataJson.getJSONArray("streamList");
											for(int i = 0;i<streamListArray.size();i++){
												JSONObject bitStreamJson = streamListArray.getJSONObject(i);
												JSONObject jsonObject = new JSONObject();
												jsonObject.put("bitStreamName", bitStreamJson.getString("streamDisplayName"));
												jsonObject.put("playUrl", bitStreamJson.getString("url"));
												jsonObject.put("videoWidth", bitStreamJson.getString("videoWidth"));
												jsonObject.put("videoHeight", bitStreamJson.getString("videoHeight"));
												jsonObject.put("countParams", bitStreamJson.getString("countParams"));
												bitStreamJsonArray.add(jsonObject);
											}
										}
									}
								}
								model.put("playUrls", bitStreamJsonArray);
							}else{
								JSONArray bitStreamJsonArray = new JSONArray();
								for (BitStream bitStream : materialEpisode.getBitStreams()) {//媒资端获取
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("bitStreamName", bitStream.getName());
									Stream stream = bitStream.getStream();
									// Each bit stream contributes its name, transcoded play URL,
									// size and count parameters; a missing width or height becomes
									// 0.
									jsonObject.put("playUrl", streamService.getTranscodeVideoUrl(stream));
									jsonObject.put("videoWidth", stream.getVideoWidth()!=null?stream.getVideoWidth():0);
									jsonObject.put("videoHeight", stream.getVideoHeight()!=null?stream.getVideoHeight():0);
									jsonObject.put("countParams", bitStream.getCountParams());
									bitStreamJsonArray.add(jsonObject);
								}
								model.put("playUrls", bitStreamJsonArray);
							}
									
							jsonArray.add(model);
						}
					}
					dataObject.put("videoList", jsonArray);
				}else if(content.getContentType() == 12){
	            	OuterLink outerLink = outerLinkService.findById(content.getContentId());
	            	if(outerLink != null){
	            		dataObject.put("id", outerLink.getId());
	            		dataObject.put("introduction", "");
	            		dataObject.put("playCount", outerLink.getPlayCount()==null?0:outerLink.getPlayCount());
	            		//图片集大小图
	            		JSONObject imgJson = new JSONObject();
	            		String smallPicUrl = pictureService.getPicUrlById(outerLink.getSmallPictureid());
	            		imgJson.put("url", smallPicUrl);
	            		String bigPicUrl = pictureService.getPicUrlById(outerLink.getFocusPictureid());
	            		imgJson.put("bigUrl", bigPicUrl);
	            		JSONArray imgsJson = new JSONArray();
	            		imgsJson.add(imgJson);
	            		dataObject.put("imgList", imgsJson);
	    				// styleType is 2 when a small picture URL exists and 1 otherwise, as
	    				// judged by Assure.isNull.
	    				Integer styleType=2;
	    				if(Assure.isNull(smallPicUrl)){
	    					styleType=1;
	    				}
	    				dataObject.put("styleType", styleType);
	    				dataObject.put("linkUrl", outerLink.getLink());
	            	}
	            	
	            }else if (content.getContentType().intValue()==16) {//查询报料信息
	         	    // Disclose material carries the reporter's nickname and avatar, the picture
	         	    // URLs and, when a stream is attached, its play URL, size and sample picture.
	         	    DiscloseMaterial material = discloseMaterialService.findById(content.getContentId());//根据id查询报料信息
	         	    if(null == material){
	         	    	return  CORSUtil.getResult(0, "未查询到对应报料数据", null, null);
					}
	         	   dataObject.put("id", material.getId());
	         	   dataObject.put("contentId", content.getId());
	         	   dataObject.put("source", material.getSource()!=null ? material.getSource():"");
	        	   dataObject.put("description", material.getDescription()!=null?material.getDescription():"");
	         	  dataObject.put("memberNickname", material.getMember().getNickName());//用户昵称
	         	  dataObject.put("memberResourceUrl", pictureService.getPicUrlById(material.getMember().getResourceId()));//用户头像
	         	  Set<DisclosePicture> pictureList = material.getPictureList(); 
	         	  List<String> picUrlLIst = new ArrayList<String>();
	         	  if(pictureList!=null&&pictureList.size()>0){
	         		  for (DisclosePicture dp : pictureList) {
	         			  String picUrl = pictureService.getPicUrlByPicture(dp.getPicture());
	         			  picUrlLIst.add(picUrl);
					  }
	         	  }
	         	  dataObject.put("pictureUrlList", picUrlLIst);
	         	  JSONObject streamJSON =  new JSONObject();
	         	  if(material.getStream()!=null){
	         		  streamJSON.put("streamId", material.getStream().getId());
	         		  streamJSON.put("streamPlayUrl", streamService.getTranscodeVideoUrl(material.getStream()));
	         		  streamJSON.put("videoWidth", material.getStream().getVideoWidth()!=null?material.getStream().getVideoWidth():0);
	         		  streamJSON.put("videoHeight", material.getStream().getVideoHeight()!=null?material.getStream().getVideoHeight():0);
	         		  streamJSON.put("samplePicUrl", streamService.getSampleInfo(material.getStream().getId()));
	         	  }
	         	 dataObject.put("streamInfo", streamJSON);
	         	 }

				// Callers parse this string and keep it only when suc is 1.
				return CORSUtil.getResult(1, "获取成功", dataObject, null);
			}
			return CORSUtil.getResult(0, "未查询到数据", null, null);
		}
		return CORSUtil.getResult(0, "contentId 不能为空", null, null);
	}

	/**
	 * 精彩推荐下稿数据
	 * @param contentId
	 * @return
	 */
	@Override
	public String createRecommandDetail(Integer contentId) {
		// Wraps one content detail in detailListJson under the fixed column 1476. A failed detail
		// leaves the list empty, but a string is still returned; this method never returns null.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("type", "13");
		jsonObject.put("columnId", "1476");//精彩推荐
		jsonObject.put("columnName", "精彩推荐");
		String detailJSONStr = createDetailHtmlJson(contentId);
		JSONObject obj = JSONObject.parseObject(detailJSONStr);
		JSONArray array = new JSONArray();
		if(null!=obj&&obj.containsKey("suc")&&obj.getInteger("suc") ==1){
			array.add(obj);
		}
		jsonObject.put("detailListJson", array);
		return jsonObject.toString();
	}

	
	/**
	 * 根据code查询当前的专题列表(所有专题内容分类),后缀cms
	 */
	@Override
    public JSONObject createTopicListJson(String nodeCode, Integer contentClassifyId,Integer specialId) {
        // Builds one topic list page: the first 20 published classified entries (page 0, status 2)
        // for the node code, classify id and special id, formatted by constructJsonArrayByList.
        // The result is {suc 1, message, classId, data}, where data has no list key when nothing
        // matched.
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("suc", 1);
        jsonObject.put("message", "获得数据成功");
        jsonObject.put("classId", contentClassifyId);
        //查询数据
        List<ContentClassifyContent> contentClassifyContents=contentClassifyContentService.listContentClassifyContentsByCms(0, 20, nodeCode, null, contentClassifyId,2,specialId);
        
        String siteFlag = "app";
        // The "specialContentList" template for the app site supplies the per-type style names
        // that constructJsonArrayByList reads by key.
        String templateStyle = pageTemplateService.getPageTemplateForClient(nodeCode, "specialContentList",siteFlag, null);//获取专题内容列表的模板样式
        JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
        // 发布用户的分享路径
        Member enterpriseUser = memberService.findByCode(nodeCode);
        // Share links use the member's own share URL, or the SHARE_URL system setting when that
        // one is empty.
        String shareURL = enterpriseUser.getShareURL();
        if (Assure.isNull(shareURL)) {
            shareURL = systemConfigService.getConfig("SHARE_URL");
        }
        JSONArray jsonArray=new JSONArray();
        JSONObject jsonLstObj=new JSONObject();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if(contentClassifyContents!=null&&contentClassifyContents.size()>0){
        	JSONArray listArray=constructJsonArrayByList(contentClassifyContents, templateStyleJson, shareURL);
        	for (int i = 0; i < listArray.size(); i++) {
        		JSONObject contentJSON=listArray.getJSONObject(i);
        		// appPublishDate is epoch milliseconds and is 0 when the entry has no publish
        		// time. This line overwrites the list-style appPublishedTime with the full format,
        		// so a 0 is shown as the epoch instant in the server's time zone.
        		Date appPublishDate= new Date(contentJSON.getLong("appPublishDate"));
        		contentJSON.put("appPublishedTime", appPublishDate!=null?sdf.format(appPublishDate):"");
        		jsonArray.add(contentJSON);
        	}
        	jsonLstObj.put("list", jsonArray);
        }
        jsonObject.put("data", jsonLstObj);
    	return jsonObject ;
    }
	
	/**
	 * 专题发布状态修改为已发布时的下稿数据
	 */
	@Override
	public JSONObject publicStatusSpecialUpdate(String type, Integer topicResourceId) {
		// Full refresh payload for a topic that became published: the ids of the Content rows that
		// reference it, its column list, the topic header and one list per classify. suc is 0 only
		// when the special is missing.
		JSONObject jsonObject = new JSONObject();
		//1、根据专题id查询对应的所有的专题内容的数据
		Special special = specialService.getById(topicResourceId);
		if (null==special) {
			jsonObject.put("suc", 0);
			jsonObject.put("message", "获取失败");
			return jsonObject;
		}
		// Referencing rows are Content rows of type 7 whose resource id is this special and whose
		// node code is the special's, with 2 as the final filter argument.
		List<Content> specialContentLst = contentDao.selectContentLstByContentIdAndConentTypeAndCode(special.getId(), 7, null, special.getCode(),2 );
		JSONArray contentIdArr=new JSONArray();
		if(specialContentLst.size()>0){
			for (Content specialContent : specialContentLst) {
				contentIdArr.add(specialContent.getId());
			}
		}
		jsonObject.put("type", type);
		jsonObject.put("topicId",contentIdArr);
		jsonObject.put("topicResourceId", topicResourceId);
		//2、调用获取栏目
		JSONObject columnListJsonObj = createColumnListJson(type, null, special.getId(), 7, special.getCode(), 0, 20, 3);
		if(columnListJsonObj.containsKey("columnListJson")){
			jsonObject.put("columnListJson", columnListJsonObj.getJSONArray("columnListJson"));
		}
		//3、调用获取专题列表
			JSONObject topicJson = createTopicJson(topicResourceId);
			jsonObject.put("topicJson", topicJson);
		//4、调用topic列表
		//根据专题获取对应的专题内容分类数据
		List<ContentClassify>  contentClassifies = contentClassifyService.findContentClassifysListBySpecialId(special.getId());
		JSONArray jsonArray = new JSONArray();
		// One createTopicListJson result per classify, in the order the service returns the
		// classifies.
		for (ContentClassify model : contentClassifies) {
			JSONObject jsonObject3 = createTopicListJson(special.getCode(), model.getId(),null);
			jsonArray.add(jsonObject3);
		}
		jsonObject.put("suc", 1);
		jsonObject.put("message", "获取成功");
		jsonObject.put("topicListJson", jsonArray);
		return jsonObject;
	}
	
	/**
	 * 被专题加入，加入专题（对应专题的稿件id）
	 */
	@Override
	public JSONObject publicStatusSpecialAdd(String type, Integer topicId,Integer columnId) {
		// Payload for a topic that was added to a column: topicId holds only this Content id and
		// topicResourceId holds the special id behind it. The Content row must exist, since it is
		// read without a null check.
		JSONObject jsonObject = new JSONObject();
		Content content = contentDao.get(topicId);
		jsonObject.put("type", type);
		jsonObject.put("topicId", new Integer[]{topicId});
		jsonObject.put("topicResourceId", content.getContentId());
		JSONObject columnListJsonObj = createColumnListJson(type, columnId, content.getContentId(), content.getContentType(), content.getCode(), 0, 20, 3);
		if(columnListJsonObj.containsKey("columnListJson")){
			jsonObject.put("columnListJson", columnListJsonObj.getJSONArray("columnListJson"));
		}
		//3、调用获取专题列表
			JSONObject topicJson = createTopicJson(content.getContentId());
			jsonObject.put("topicJson", topicJson);
		//4、topic列表下载
		//根据专题获取对应的专题内容分类数据
		List<ContentClassify>  contentClassifies = contentClassifyService.findContentClassifysListBySpecialId(content.getContentId());
		JSONArray jsonArray = new JSONArray();
		JSONArray contentJsonArray = new JSONArray();
		// Topics with classifies get one list per classify and the details of their published
		// entries; topics without classifies take the else branch, which reads the special's
		// unclassified entries directly.
		if(contentClassifies.size()>0){
			List<Integer> integerList=new ArrayList<Integer>();
			for (ContentClassify model : contentClassifies) {
				JSONObject jsonObject2 = createTopicListJson(content.getCode(), model.getId(),null);
				jsonArray.add(jsonObject2);
				integerList.add(model.getId());
			}
			//5、调用专题下稿件
			Integer[] lst=integerList.toArray(new Integer[integerList.size()]);
			// Loads the published entries of all the topic's classifies in one call, passing the
			// classify ids as an array.
			List<ContentClassifyContent> contentClassifyContentList = contentClassifyContentService.selectContentClassifyContentLstByIdsAndPublishStatus(content.getCode(), lst,2,content.getContentId());
			if(contentClassifyContentList.size()>0){
				for (ContentClassifyContent contentClassifyContent : contentClassifyContentList) {
					String topicContentDetailJsonStr = createTopicContentDetail(contentClassifyContent.getId(),contentClassifyContent);
					JSONObject obj = JSONObject.parseObject(topicContentDetailJsonStr);
					// obj.get("suc").equals(1) compares against Integer 1, which matches how
					// fastjson parses a numeric 1; failed details are dropped.
					if(null!=obj&&obj.containsKey("suc")&&obj.get("suc").equals(1)){
						contentJsonArray.add(obj);
					}
				}
				jsonObject.put("detailListJson", contentJsonArray);
			}else{
				contentJsonArray=new JSONArray();
				jsonObject.put("detailListJson", contentJsonArray);
			}
			jsonObject.put("topicListJson", jsonArray);
		}else{
			//单独专题无归类的下稿数据的查询，此处在单独专题下稿的时候，无论是政情or单独专题都要下稿，所以增加分支逻辑
			List<ContentClassifyContent> contentClassifyContentList = contentClassifyContentService.listContentClassifyContentsByCms(0, 100, null, null, null,2,content.getContentId());
			if(contentClassifyContentList.size() > 0){
					for (ContentClassifyContent contentClassifyContent : contentClassifyContentList) {
						JSONObject contentJsonObj =new JSONObject();
						String topicContentDetailJsonStr = createTopicContentDetail(contentClassifyContent.getId(),contentClassifyContent);
						JSONObject obj = JSONObject.parseObject(topicContentDetailJsonStr);
						if(null!=obj&&obj.containsKey("suc")&&obj.get("suc").equals(1)){
							if(obj.containsKey("data")){
								JSONObject jsonData = obj.getJSONObject("data");
								if(jsonData.containsKey("columnId")){
									jsonData.remove("columnId");
								}
								// jsonObj2 is the same object as jsonData, not a copy, so the edit
								// also changes the parsed detail.
								JSONObject jsonObj2 = jsonData;
								jsonObj2.put("columnId", 1495);
								contentJsonObj.put("data", jsonObj2);
								contentJsonObj.put("suc", "1");
								contentJsonObj.put("message", "成功");
							}else{
								contentJsonObj.put("data", null);
								contentJsonObj.put("suc", "0");
								contentJsonObj.put("message", "失败");
							}
							contentJsonArray.add(contentJsonObj);
						}
					}
				jsonObject.put("detailListJson", contentJsonArray);
			}else{
				jsonObject.put("detailListJson", contentJsonArray);
			}
			// A single list entry is built by hand with classId null, holding the detail data
			// objects of the first 20 entries under data.list, in the same shape as a
			// createTopicListJson result.
			List<ContentClassifyContent> contentClassifyContents = contentClassifyContentService.listContentClassifyContentsByCms(0, 20, null, null, null,2,content.getContentId());
			JSONArray topicListArray = new JSONArray();
			JSONObject data = new JSONObject();
			JSONObject contentListObj =new JSONObject();
			JSONArray contentsJson = new JSONArray();
			for (ContentClassifyContent contentClassifyContent : contentClassifyContents) {
				String topicContentDetailJsonStr = createTopicContentDetail(contentClassifyContent.getId(),contentClassifyContent);
				JSONObject obj = JSONObject.parseObject(topicContentDetailJsonStr);
				if(obj.containsKey("data")){
            		JSONObject jsonObjectData  = obj.getJSONObject("data");
            		contentsJson.add(jsonObjectData);
            	}
				// Put again on every pass with the same array, so after the loop list holds every
				// collected data object; with no entries, data has no list key.
				contentListObj.put("list", contentsJson);
			}
			data.put("suc", 1);
			data.put("message", "查询成功");
			data.put("classId", null);
			data.put("data", contentListObj);
			topicListArray.add(data);
			jsonObject.put("topicListJson", topicListArray);
		}
		return jsonObject;
	}
	
	
	/**
	 * 获取专题json返回
	 */
	private JSONObject createTopicJson(Integer specialId){
		// Topic header with title, creation date, introduction, big picture URL and classify list;
		// the special must exist. A big picture id that is null or not positive gives "" without
		// calling pictureService.
		JSONObject jsonObject = new JSONObject();
		Special special = specialService.getById(specialId);
		jsonObject.put("contentId", specialId);
		jsonObject.put("specialTitle", special.getSpecialTitle());
		jsonObject.put("createTime", com.ralralia.amc.common.utils.DateUtil.dateToStr(special.getCreationTime(), "yyyy-MM-dd"));
		jsonObject.put("introduction", special.getIntroduction());//简介
		Integer bigResouceId = special.getBigResouceId();
		String bigPicUrl = "";
		//放入图片（专题图）从媒资获取
		if(bigResouceId!=null&&bigResouceId.intValue()>0){
			bigPicUrl = pictureService.getPicUrlById(bigResouceId);
		}
		jsonObject.put("imgUrl", bigPicUrl);
		List<ContentClassify>  contentClassifies = contentClassifyService.findContentClassifysListBySpecialId(specialId);
		JSONArray jsonArray = new JSONArray();
		for (ContentClassify model : contentClassifies) {
			JSONObject jsonObject1 = constructListJsonObjectByContentClassifyModel(model);
			jsonArray.add(jsonObject1);
		}
		jsonObject.put("contentClassifys", jsonArray);
		return jsonObject;
	}

	/**
     * 构建专题内容分类的id和名称
     *
     * @param model
     * @return
     */
    private JSONObject constructListJsonObjectByContentClassifyModel(ContentClassify model) {
        // Reduces a classify to {classifyId, classifyName} for the topic header's classify list.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("classifyId", model.getId());
        jsonObject.put("classifyName",model.getClassifyName());
    	return jsonObject;
    }

    /**
     * Detail payload for one topic entry, shaped like createDetailHtmlJson but with topicId,
     * classId and columnId "1495". A passed entry is used as is, which saves a reload; otherwise
     * the entry is fetched by id. A null id, a missing entry or a status other than 2 gives suc 0.
     */
    @Override
	public String createTopicContentDetail(Integer topicCategaryContentId,ContentClassifyContent contentClassifyContentForm) {
		if(null!=topicCategaryContentId){
			ContentClassifyContent contentClassifyContent=new ContentClassifyContent();
			if (contentClassifyContentForm!=null) {
				contentClassifyContent=  contentClassifyContentForm;
			}else {
				contentClassifyContent = contentClassifyContentService.getById(topicCategaryContentId);
			}
			if(null==contentClassifyContent||contentClassifyContent.getAppPublishStatus().intValue() != 2){
				return CORSUtil.getResult(0, "获取专题下稿件数据失败", null, null);
			}
			
			// The member is looked up by the topic's node code rather than the entry's, and only
			// its MMS base URL is used, in the video branch.
			Special sp = contentClassifyContent.getSpecial();
			// 获取发布用户信息
			Member enterpriseUser = memberService.findByCode(sp.getCode());
			
			JSONObject dataObject = new JSONObject();
			dataObject.put("contentType", contentClassifyContent.getContentType());
			dataObject.put("title", contentClassifyContent.getTitle());
			dataObject.put("publishTime", com.ralralia.amc.common.utils.DateUtil.dateToStr(contentClassifyContent.getAppPublishTime(),"yyyy-MM-dd HH:mm:ss"));
			dataObject.put("creationTime", com.ralralia.amc.common.utils.DateUtil.dateToStr(contentClassifyContent.getCreationTime(),"yyyy-MM-dd"));
			dataObject.put("topicId", sp.getId());
			// contentClassifyContent is known to be non-null at this point; columnId is written
			// only when the topic has an id.
			if(contentClassifyContent !=null && contentClassifyContent.getSpecial().getId()!=null){
				dataObject.put("columnId", "1495");//专题作为栏目id
			}
			if(null!=contentClassifyContent.getContentClassify()){
				// classId is written only for classified entries; unclassified ones have no
				// classId key.
				dataObject.put("classId", contentClassifyContent.getContentClassify().getId());//专题内容分类id
			}
			if (contentClassifyContent.getContentType() == 5) {// 图文
				ImageText imageText = imageTextService.findById(contentClassifyContent.getContentId());
				if (null == imageText) {
					return CORSUtil.getResult(0, "未查询到对应图文数据", null, null);
				}
				dataObject.put("id", imageText.getId());
				dataObject.put("contentId", contentClassifyContent.getId());
				dataObject.put("source", imageText.getSource()!=null?imageText.getSource():"");
				dataObject.put("subtitle", imageText.getSubtitle()!=null?imageText.getSubtitle():"");
				dataObject.put("text", imageText.getText()!=null?imageText.getText():"");
				dataObject.put("editor", imageText.getEditorName()!=null?imageText.getEditorName():"");
				dataObject.put("reporter", imageText.getReporter()!=null?imageText.getReporter():"");
				dataObject.put("summary", imageText.getSummary()!=null?imageText.getSummary():"");
				dataObject.put("tags", imageText.getTags()!=null?imageText.getTags().replace(",", " "):"");
				//在大图的基础上增加小图的返回
				JSONObject imgJson = new JSONObject();
	            // Image-text entries also get an imgList holding the small (url) and big (bigUrl)
	            // picture URLs.
	            JSONArray imgsJson = new JSONArray();
	            String smallPicUrl = pictureService.getPicUrlById(imageText.getSmallPictureid());
	            imgJson.put("url", smallPicUrl);
	            String bigPicUrl = pictureService.getPicUrlById(imageText.getFocusPictureid());
	            imgJson.put("bigUrl", bigPicUrl);
	            imgsJson.add(imgJson);
	            dataObject.put("imgList", imgsJson);
				
				JSONArray pictureUrls = new JSONArray();
				if (imageText.getPictureIds() != null) {
					// pictureIds is comma-separated, and String.split drops trailing empty
					// strings, e.g. "12,15," yields two lookups; items that Assure.isNotNull
					// rejects are skipped.
					String[] pictureIdArr = imageText.getPictureIds().split(",");
					for (String pictureId : pictureIdArr) {
						if(Assure.isNotNull(pictureId)){
							String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
							pictureUrls.add(picUrl);
							continue;
						}
					}
				}
				dataObject.put("pictureUrls", pictureUrls);
				// styleType is fixed at 2 for image text here, while getContentJsonByContent
				// derives it from the pictures that exist.
				dataObject.put("styleType", 2);
			} else if (contentClassifyContent.getContentType() == 6) {// 图集
				Atlas atlas = atlasService.getById(contentClassifyContent.getContentId());
				if (null == atlas) {
					return CORSUtil.getResult(0, "未查询到对应图集数据", null, null);
				}
				dataObject.put("id", atlas.getId());
				dataObject.put("contentId", contentClassifyContent.getId());
				dataObject.put("source", atlas.getSource()!=null ? atlas.getSource():"");
				dataObject.put("subtitle", atlas.getSubtitle()!=null ? atlas.getSubtitle():"");
				dataObject.put("editor", atlas.getEditorName()!=null ? atlas.getEditorName():"");
				// 设置图集中的图片信息
				JSONArray jsonArray = new JSONArray();
				List<AtlasPicture> atlasPictures = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
				if (atlasPictures != null && atlasPictures.size() > 0) {
					for (AtlasPicture atlasPicture : atlasPictures) {
						JSONObject model = new JSONObject();
						model.put("id", atlasPicture.getPicture().getId());
						model.put("imagePath", pictureService.getPicUrlById(atlasPicture.getPicture().getId()));
						model.put("desc", atlasPicture.getDescription());
						model.put("sort", atlasPicture.getSort());
						jsonArray.add(model);
					}
				}
				dataObject.put("pictureList", jsonArray);
				JSONArray imgsJson = new JSONArray();
				//图集大小图,新增小图
				JSONObject imgJson = new JSONObject();
				String smallPicUrl = pictureService.getPicUrlById(atlas.getSmallResourceId());
				imgJson.put("url", smallPicUrl);
				String bigPicUrl = pictureService.getPicUrlById(atlas.getFocusResourceId());
				imgJson.put("bigUrl", bigPicUrl);
				imgsJson.add(imgJson);
				dataObject.put("imgList", imgsJson);
				dataObject.put("summary","");
				dataObject.put("source", atlas.getSource());
				dataObject.put("topCount", atlas.getTopCount() == null ? 0 : atlas.getTopCount());
				
				JSONArray pictureUrls = new JSONArray();
				if (atlas.getPictureIds() != null) {
					// Unlike the image-text branch, entries are not screened, so each one must
					// parse as an integer or Integer.valueOf throws NumberFormatException.
					String[] pictureIdArr = atlas.getPictureIds().split(",");
					for (String pictureId : pictureIdArr) {
						String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
						pictureUrls.add(picUrl);
					}
				}
				dataObject.put("pictureUrls", pictureUrls);
				dataObject.put("styleType", 2);
			}else if(contentClassifyContent.getContentType() == 9||contentClassifyContent.getContentType() == 11){ //音视频
				VideoMaterial material = videoMaterialService.findById(contentClassifyContent.getContentId());
				if(null == material){
					return  CORSUtil.getResult(0, "未查询到对应音视频数据", null, null);
				}
				dataObject.put("id", material.getId());
				dataObject.put("contentId", contentClassifyContent.getId());
				dataObject.put("source", material.getSource()!=null ? material.getSource():"");
				dataObject.put("subtitle", material.getSubtitle()!=null ? material.getSubtitle():"");
				dataObject.put("text", material.getText()!=null?material.getText():"");
				dataObject.put("editor", material.getEditorName()!=null ? material.getEditorName():"");
				dataObject.put("summary", material.getSummary()!=null ? material.getSummary():"");
				dataObject.put("tags", material.getTags()!=null?material.getTags().replace(",", " "):"");
				// 设置音视频素材单元信息
				JSONArray jsonArray = new JSONArray();
				if (material.getEpisodes() != null && material.getEpisodes().size() > 0) {
					for (MaterialEpisode materialEpisode : material.getEpisodes()) {
						JSONObject model = new JSONObject();
						model.put("title", materialEpisode.getName());
						// Same play URL rules as in createDetailHtmlJson: MMS programs over HTTP,
						// local bit streams otherwise.
						if(materialEpisode.getMmsProgramId()!=null && materialEpisode.getMmsProgramId()!=0){//从mms端获取信息
							JSONArray bitStreamJsonArray = new JSONArray();
							MmsProgram mmsProgram = mmsProgramService.findById(materialEpisode.getMmsProgramId());
							if(mmsProgram!=null){
								//发送到mms一边
								if(Assure.isNotNull(enterpriseUser.getMmsURL())){
									String sendMmsHttpUrl = enterpriseUser.getMmsURL() + "/amc/getProgramVideoPlayUrl.jspa?programVideoId="+ mmsProgram.getProgramVideoId() +"&videoType=MOBILE";
									String returnVideoJsonStr = HttpRequestUtil.httpGetRequest(sendMmsHttpUrl);
									JSONObject returnJson = JSONObject.parseObject(returnVideoJsonStr);
									if(returnJson!=null && Integer.valueOf(1).equals(returnJson.getInteger("suc"))){//返回结果
										JSONObject returnDataJson = returnJson.getJSONObject("data");
										JSONArray streamListArray = returnDataJson.getJSONArray("streamList");
										for(int i = 0;i<streamListArray.size();i++){
											JSONObject bitStreamJson = streamListArray.getJSONObject(i);
											JSONObject jsonObject = new JSONObject();
											jsonObject.put("bitStreamName", bitStreamJson.getString("streamDisplayName"));
											jsonObject.put("playUrl", bitStreamJson.getString("url"));
											jsonObject.put("videoWidth", bitStreamJson.getString("videoWidth"));
											jsonObject.put("videoHeight", bitStreamJson.getString("videoHeight"));
											jsonObject.put("countParams", bitStreamJson.getString("countParams"));
											bitStreamJsonArray.add(jsonObject);
										}
									}
								}
							}
							model.put("playUrls", bitStreamJsonArray);
						}else{
							JSONArray bitStreamJsonArray = new JSONArray();
							for (BitStream bitStream : materialEpisode.getBitStreams()) {//媒资端获取
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("bitStreamName", bitStream.getName());
								Stream stream = bitStream.getStream();
								jsonObject.put("playUrl", streamService.getTranscodeVideoUrl(stream));
								jsonObject.put("videoWidth", stream.getVideoWidth()!=null?stream.getVideoWidth():0);
								jsonObject.put("videoHeight", stream.getVideoHeight()!=null?stream.getVideoHeight():0);
								jsonObject.put("countParams", bitStream.getCountParams());
								bitStreamJsonArray.add(jsonObject);
							}
							model.put("playUrls", bitStreamJsonArray);
						}
								
						jsonArray.add(model);
					}
				}
				dataObject.put("videoList", jsonArray);
			}else if(contentClassifyContent.getContentType() == 12){//外链
            	OuterLink outerLink = outerLinkService.findById(contentClassifyContent.getContentId());
            	if(outerLink != null){
            		dataObject.put("id", outerLink.getId());
					// Outer-link details carry contentId here, which the outer-link branch of
					// createDetailHtmlJson does not write.
					dataObject.put("contentId", contentClassifyContent.getId());
					dataObject.put("introduction", "");
					//图片集大小图,新增小图
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					String smallPicUrl = pictureService.getPicUrlById(outerLink.getSmallPictureid());
					imgJson.put("url", smallPicUrl);
					String bigPicUrl = pictureService.getPicUrlById(outerLink.getFocusPictureid());
					imgJson.put("bigUrl", bigPicUrl);
					imgsJson.add(imgJson);
					dataObject.put("imgList", imgsJson);
					Integer styleType=2;
					if(Assure.isNull(smallPicUrl)){
						styleType=1;
					}
					dataObject.put("styleType", styleType);
					dataObject.put("linkUrl", outerLink.getLink());
            	}
            	
            }else if (contentClassifyContent.getContentType().intValue()==16) {//查询报料信息
         	    // Same disclose fields as in createDetailHtmlJson.
         	    DiscloseMaterial material = discloseMaterialService.findById(contentClassifyContent.getContentId());//根据id查询报料信息
         	    if(null == material){
         	    	return  CORSUtil.getResult(0, "未查询到对应报料数据", null, null);
				}
         	   dataObject.put("id", material.getId());
        	   dataObject.put("contentId", contentClassifyContent.getId());
        	   dataObject.put("source", material.getSource()!=null ? material.getSource():"");
        	   dataObject.put("description", material.getDescription()!=null?material.getDescription():"");
         	  dataObject.put("memberNickname", material.getMember().getNickName());//用户昵称
         	  dataObject.put("memberResourceUrl", pictureService.getPicUrlById(material.getMember().getResourceId()));//用户头像
         	  Set<DisclosePicture> pictureList = material.getPictureList(); 
         	  List<String> picUrlLIst = new ArrayList<String>();
         	  if(pictureList!=null&&pictureList.size()>0){
         		  for (DisclosePicture dp : pictureList) {
         			  String picUrl = pictureService.getPicUrlByPicture(dp.getPicture());
         			  picUrlLIst.add(picUrl);
				  }
         	  }
         	  dataObject.put("pictureUrlList", picUrlLIst);
         	  JSONObject streamJSON =  new JSONObject();
         	  if(material.getStream()!=null){
         		  streamJSON.put("streamId", material.getStream().getId());
         		  streamJSON.put("streamPlayUrl", streamService.getTranscodeVideoUrl(material.getStream()));
         		  streamJSON.put("videoWidth", material.getStream().getVideoWidth()!=null?material.getStream().getVideoWidth():0);
         		  streamJSON.put("videoHeight", material.getStream().getVideoHeight()!=null?material.getStream().getVideoHeight():0);
         		  streamJSON.put("samplePicUrl", streamService.getSampleInfo(material.getStream().getId()));
         	  }
         	 dataObject.put("streamInfo", streamJSON);
         	 }
			
			
			// Returned as a result string; callers parse it and usually keep it only when suc is
			// 1.
			return CORSUtil.getResult(1, "获取成功", dataObject, null);
		}
		return CORSUtil.getResult(0, "专题下稿件id不能为空", null, null);
	}


	
	/**
	 * 直接更新专题内容下稿件分类下的稿件json
	 */
	@Override
	public String createTopicClassifyUpdateJson(String type,
			Integer topicContentClassifyId,ContentClassify delContentClassify) {
		// Builds the topic refresh sent when a classify changes or is deleted: topic ids, topic
		// header and one list per remaining classify. A passed classify is used directly, which
		// lets a classify that was just deleted still identify its topic.
		JSONObject object = new JSONObject();
		ContentClassify contentClassify;
		if(null!=delContentClassify){
			contentClassify = delContentClassify;
		}else{
			contentClassify =  contentClassifyService.getById(topicContentClassifyId);
		}
		JSONArray topicIdArr=new JSONArray();
		if(null==contentClassify){
			// null tells sendCmsHtmlMsgTotal and delTopicClassifyUpdateJson to send nothing.
			return null;
		}
		Special special = contentClassify.getSpecial();
		if (null != special) {
			List<Content> specialContent = contentDao.selectContentLstByContentIdAndConentTypeAndCode(special.getId(), 7, null, special.getCode(), 2);
			if(specialContent.size()>0){
				for (Content content : specialContent) {
					// A single unpublished referencing Content row makes the whole method return
					// null, so nothing is sent for that topic.
					if(null != content && content.getAppPublishStatus().intValue() == 2){
						Integer contentId = content.getId();
						topicIdArr.add(contentId);
						continue;
					}else{
						System.out.println("专题：id="+special.getId()+">>>title:"+special.getSpecialTitle()+"未发布");
                        return null;
					}
				}
			}
			object.put("type", type);
			object.put("topicId",topicIdArr);
			object.put("topicResourceId",special.getId());
			JSONObject topicJson = createTopicJson(special.getId());
			object.put("topicJson",topicJson);
			// The lists are rebuilt from the classifies still stored, so a deleted classify no
			// longer gets an entry.
			List<ContentClassify>  contentClassifies = contentClassifyService.findContentClassifysListBySpecialId(special.getId());
			JSONArray jsonArray = new JSONArray();
			for (ContentClassify model : contentClassifies) {
				JSONObject jsonObject = createTopicListJson(special.getCode(), model.getId(),null);
				jsonArray.add(jsonObject);
			}
			object.put("topicListJson", jsonArray);
		}else{
			System.out.println("topic classify 异常");
			return null;
		}
		return object.toString();
	}
	
	/**调用cms接口
	 * 删除专题内容分类时，下发更新后的专题数据
	 */
	@Override
	public void delTopicClassifyUpdateJson(CmsHtmlDto cmsHtmlDto,
			ContentClassify delContentClassify) {
		// Sends to the topic queue only when the builder produced a payload; a null result sends
		// nothing.
		String jsonStr = createTopicClassifyUpdateJson(cmsHtmlDto.getType(), cmsHtmlDto.getTopicContentClassifyId(),delContentClassify);
		if(null!=jsonStr){
			System.out.println("发送到activemq的队列消息json数据为"+jsonStr);
			Thread messageThread = new Thread(new CmsCreateMsgThread(queueSender, sendToCmsTopicQueueName ,jsonStr));
            messageThread.start();
		}
	}
	
	/**
	 * 独立专题：下面的栏目下面的专题内容管理，包括内容分类和不分类下的都要下稿
	 */
	@Override
	public String createTopicClassifyContentUpdateJson(String type,
			Integer topicCategaryContentId) {
		// Builds the topic refresh for one published classified entry. It returns null when the
		// entry is missing or unpublished, when its topic is missing, or when any Content row
		// referencing the topic is unpublished.
		JSONObject object = new JSONObject();
		ContentClassifyContent contentClassifyContent = contentClassifyContentService.getById(topicCategaryContentId);
		if(null==contentClassifyContent||contentClassifyContent.getAppPublishStatus().intValue()!=2){
			System.out.println("该专题分类内容:id:"+topicCategaryContentId+"不存在或未发布");
			return null;
		}
		ContentClassify contentClassify=contentClassifyContent.getContentClassify();
		Special special = contentClassifyContent.getSpecial();
		JSONArray topicIdArr=new JSONArray();
		if (null != special) {
			List<Content> specialContent = contentDao.selectContentLstByContentIdAndConentTypeAndCode(special.getId(), 7, null, special.getCode(), 2);
			if(specialContent.size()>0){
				for (Content content : specialContent) {
					if(null != content && content.getAppPublishStatus().intValue() == 2){
						Integer contentId = content.getId();
						topicIdArr.add(contentId);
						continue;
					}
					System.out.println("专题：id="+special.getId()+">>>title:"+special.getSpecialTitle()+"未发布");
					return null;
				}
			}
			object.put("type", type);
			object.put("topicId",topicIdArr);
			object.put("topicResourceId",special.getId());
			JSONObject topicJson = createTopicJson(special.getId());
			object.put("topicJson",topicJson);
			JSONArray jsonArray = new JSONArray();
			// A classified entry refreshes its classify's list, while an unclassified one passes
			// the special id instead: e.g. classify 4 gives (code, 4, null), and no classify with
			// special 9 gives (code, null, 9).
			JSONObject jsonObject = createTopicListJson(special.getCode(), contentClassify!=null?contentClassify.getId():null, contentClassify!=null?null:special.getId());
			jsonArray.add(jsonObject);
			object.put("topicListJson", jsonArray);
			// Only type "5" adds the entry's detail, and the detail is added as parsed, without a
			// suc check.
			if("5".equals(type)){
				JSONArray contentJsonArray=new JSONArray();
				String topicContentDetailJsonStr = createTopicContentDetail(topicCategaryContentId,null);
				JSONObject obj = JSONObject.parseObject(topicContentDetailJsonStr);
				contentJsonArray.add(obj);
				object.put("detailListJson", contentJsonArray);
			}
		}else{
			System.out.println("该专题分类内容:id:"+topicCategaryContentId+"数据异常：对应专题不存在");
			return null;
		}
		return object.toString();
	}
	
	/**
	 * 新发布的稿件更新
	 * 	调用接口：
	 * 		根据contentId调用资讯详情方法
	 * 		根据contentId调用栏目的方法，获取栏目
	 */
	@Override
	public String contentNewPubJson(String type, Integer columnId, String columnName,Integer contentId) {
		// Builds the payload for a newly published content: its detail plus the refreshed column.
		// Returns null when the row is missing or unpublished, or when its detail fails.
		JSONObject jsonObject=new JSONObject();
		Content content = contentDao.getContent(contentId);
		if(null==content||content.getAppPublishStatus().intValue()!=2){
			System.out.println("资讯id="+contentId+"未获取到数据或未发布");
			return null;
		}
		jsonObject.put("type", type);
		// columnId is unboxed, so it must not be null; -2 is written as 1476, e.g. -2 gives 1476
		// and 40 gives 40.
		jsonObject.put("columnId", (columnId==-2) ? 1476 : columnId );//热推id为1476
		jsonObject.put("columnName", columnName);
		//根据contentId调用详情方法,单个的
		String detailJSONStr = createDetailHtmlJson(contentId);
		JSONObject detailJson=JSONObject.parseObject(detailJSONStr);
		// A detail with suc 0 aborts the whole message.
		if(detailJson.getInteger("suc")==0){
			System.out.println("资讯id="+contentId+"详情获取异常");
			return null;
		}
		JSONArray array=new JSONArray();
		array.add(detailJson);
		jsonObject.put("detailListJson", array);
		// The column payload comes from the columnId argument, not from the row's own channel id.
		Channel channel = channelService.findChannelById(columnId);
		//根据 channelId调用全局推荐栏目方法(列表  同时有栏目和其中稿件数据  稿件可多个)
		JSONObject columnJsonIndex = createColumnJson2(channel);
		jsonObject.put("columnJson", columnJsonIndex);
		return jsonObject.toString();
	}
	
	/**
	 * 调用cms的栏目下的内容updatePubJson,根据栏目多条（多个栏目，每个栏目下多个）
	 * 新闻资讯列表栏目全推，直接更新数据
	 */
	@Override
	public String contentNewPubJson(String type, Integer columnId,String columnName,Integer contentType, String startDate, String endDate,Integer pageNo, Integer pageSize) {
		
		// Paged variant: lists the published rows of one column for the fixed node code below,
		// filtered by content type and date range, and details each one. Any detail with suc 0
		// makes the whole page return null, and detailListJson is missing when the page or its
		// list is null.
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("type", type);
		jsonObject.put("columnId", (columnId==-2) ? 1476 : columnId );//热推id为1476
		jsonObject.put("columnName", columnName);
		// Fixed node code used for the listing; it is not taken from the caller.
		String code=  "ecdc5307-888e-4322-8817-f04bd81a7e82";
		Pagination page = contentDao.listContentByCms(code,columnId,null,-1,-1,null,2,startDate,endDate, pageNo, pageSize, 1, 1, contentType);
		JSONArray array=new JSONArray();
        if ((null != page)) {
        	@SuppressWarnings("unchecked")
			List<Content> contentList = (List<Content>)page.getList();
            if(null!=contentList){
            	for (Content content : contentList) {
            		if(null != content && content.getAppPublishStatus().intValue() == 2){
            			String detailJSONStr = createDetailHtmlJson(content.getId());
            			JSONObject detailJson=JSONObject.parseObject(detailJSONStr);
            			System.out.println("当前初始化html页面数据，"
           					 +"查询栏目【"+columnName+"】，"
           					 +"对应的稿件为【"+content.getTitle()+"】。"
           					 );
            			if(detailJson.getInteger("suc")==0){
            				System.out.println("资讯id="+content.getId()+"详情获取异常");
                			return null;
            			}
            			array.add(detailJson);
            		}
				}
            	jsonObject.put("detailListJson", array);
            }
        }
        // The column payload is always the first 20 rows from createColumnJson2, whatever page was
        // detailed.
        Channel channel = channelService.findChannelById(columnId);
        //调用栏目接口信息
        JSONObject columnJsonIndex = createColumnJson2(channel);
		jsonObject.put("columnJson", columnJsonIndex);
		return jsonObject.toString();
	}

	/**
	 * 稿件内容更新后，按引用该内容的各个资讯所在栏目下发栏目和详情数据
	 *@param type
	 *@param contentType
	 *@param contentResourceId
	 *@param nodeCode
	 *@return string
	 */
	@Override
	public String contentUpdatePubJson(String type,Integer contentType,Integer contentResourceId,String nodeCode) {
		// Republish payload for a changed resource: each published Content row that references it
		// adds one column entry and, on success, one detail. Returns null when no row matches.
		JSONObject obj = new JSONObject();
		List<Content> contents = contentDao.selectContentLstByContentIdAndConentTypeAndCode(contentResourceId,contentType,null,nodeCode,2);
		
		if(null==contents||contents.size()<=0){
			System.out.println("稿件实际id("+contentResourceId+"),contentType("+contentType+")获取关联资讯为空或未发布");
			return null;
		}
		JSONArray columnListArray = new JSONArray();
		JSONArray detailListJsonArray = new JSONArray();
		for (Content content : contents) {
			// Unpublished rows are only logged, and a missing channel skips the row entirely.
			if(content.getAppPublishStatus().intValue() == 2){
			JSONObject columnJson = new JSONObject();
			//根据channelId得到columnId
			Channel channel = channelService.findChannelById(content.getChannelId());
			if(null== channel){
				System.out.println("资讯id:"+content.getId()+"获取channel异常");
				continue;
			}
			// Channel -2 is reported as column "1476" named "热推"; the id is written as a string in
			// both branches.
			if ((-2) == channel.getId()) {
				columnJson.put("columnId", String.valueOf(1476));
				columnJson.put("columnName", "热推");
			} else {
				columnJson.put("columnId", String.valueOf(channel.getId()));
				columnJson.put("columnName", channel.getName());
			}
			// Uses the row-based createColumnJson with page 0 and size 20, so its total is
			// filtered by the row's content type.
			JSONObject columnJsonIndex = createColumnJson(content, 0, 20, 3);
			columnJson.put("columnJson", columnJsonIndex);
			columnListArray.add(columnJson);
			//detailListArray 与columnListArray一一对应，通过各个资讯的channel进行下稿
			String detailJsonStr = createDetailHtmlJson(content.getId());
			JSONObject object = JSONObject.parseObject(detailJsonStr);
			// A failed detail is logged and dropped while its column entry stays, so the two
			// arrays can differ in length.
			if(object.containsKey("suc")&&object.getInteger("suc")==1){
				detailListJsonArray.add(object);
			}else{
				System.out.println("资讯id:"+content.getId()+"获取detail异常");
			}
			}else{
				System.out.println("【contentUpdatePubJson】未发布状态，不允许推送至cms方法。");
			}
		}
		obj.put("type", type);
		obj.put("columnListJson", columnListArray);
		obj.put("detailListJson", detailListJsonArray);
		return obj.toString();
	}
	
	
	
	/**
	 * 更新专题json所有内容
	 */
	@Override
	public JSONObject PoliticalSituationContent(String type,Integer columnId) {
		// Refresh payload for a political topic, where columnId is the special id. The topic
		// header is always included. columnJson is the column payload of the fixed channel 1091
		// for every type except "10", which gets a list of up to 20 entry details instead; types 9
		// and 10 also add details of up to 100 entries.
		JSONObject jsonObject = new JSONObject();
		//1、根据专题id查询对应的所有的专题内容的数据
		Special special = specialService.getById(columnId);
		if (null==special) {
			jsonObject.put("suc", 0);
			jsonObject.put("message", "查询失败");
			return jsonObject;
		}
		jsonObject.put("type", type);
		jsonObject.put("columnId", columnId);
		//中间查询专题,基本字段
		JSONObject topicJson = createTopicJson(columnId);
		jsonObject.put("topicJson", topicJson);

		//调用栏目接口信息
		Channel channel = channelService.findChannelById(1091);
		//2、调用获取栏目（json字段里包含两个）
		if(!"10".equals(type)){
			//栏目更新
			JSONObject columnJson = createColumnJson2(channel);
			jsonObject.put("columnJson", columnJson);
		}else{
			// The hand-built column for type 10 holds the detail data objects under
			// data.contentList, with suc 1 and no total.
			List<ContentClassifyContent> contentClassifyContents = contentClassifyContentService.listContentClassifyContentsByCms(0, 20, special.getCode(), null, null,2,special.getId());
			JSONObject data = new JSONObject();
			JSONObject contentListObj =new JSONObject();
			JSONArray contentsJson = new JSONArray();
			for (ContentClassifyContent contentClassifyContent : contentClassifyContents) {
				String topicContentDetailJsonStr = createTopicContentDetail(contentClassifyContent.getId(),contentClassifyContent);
				JSONObject obj = JSONObject.parseObject(topicContentDetailJsonStr);
				if(obj.containsKey("data")){
            		JSONObject jsonObjectData  = obj.getJSONObject("data");
            		contentsJson.add(jsonObjectData);
            	}
				// The key here is "contentList", whereas the three-argument publicStatusSpecialAdd
				// uses "list" for the same kind of data.
				contentListObj.put("contentList", contentsJson);
			}
			data.put("suc", 1);
			data.put("message", "查询成功");
			data.put("data", contentListObj);
			jsonObject.put("columnJson", data);
		}
		//下边根据type更新专题中稿件的数据
		if("9".equals(type)){
			//根据专题获取对应的专题内容分类下的稿件数据，即专题内容分类下的所有稿件数据
			JSONArray contentJsonArray=new JSONArray();
			// Type 9 keeps the parsed details that have integer suc 1, along with the columnId
			// "1495" set by createTopicContentDetail.
			List<ContentClassifyContent> contentClassifyContentList = contentClassifyContentService.listContentClassifyContentsByCms(0, 100, null, null, null,2,columnId);
			if(contentClassifyContentList.size() > 0){
				for (ContentClassifyContent contentClassifyContent : contentClassifyContentList) {
					String topicContentDetailJsonStr = createTopicContentDetail(contentClassifyContent.getId(),contentClassifyContent);
					JSONObject obj = JSONObject.parseObject(topicContentDetailJsonStr);
					if(null!=obj&&obj.containsKey("suc")&&obj.get("suc").equals(1)){
						contentJsonArray.add(obj);
					}
				}
				jsonObject.put("detailListJson", contentJsonArray);
			}
			jsonObject.put("detailListJson", contentJsonArray);
		}
		if("10".equals(type)){
			JSONArray contentJsonArray=new JSONArray();
			//单独专题无归类的下稿数据的查询，此处在单独专题下稿的时候，无论是政情or单独专题都要下稿，所以增加分支逻辑
			List<ContentClassifyContent> contentClassifyContentList = contentClassifyContentService.listContentClassifyContentsByCms(0, 100, null, null, null,2,columnId);
			if(contentClassifyContentList.size() > 0){
					for (ContentClassifyContent contentClassifyContent : contentClassifyContentList) {
						JSONObject contentJsonObj =new JSONObject();
						String topicContentDetailJsonStr = createTopicContentDetail(contentClassifyContent.getId(),contentClassifyContent);
						JSONObject obj = JSONObject.parseObject(topicContentDetailJsonStr);
						if(null!=obj&&obj.containsKey("suc")&&obj.get("suc").equals(1)){
							if(obj.containsKey("data")){
								JSONObject jsonData = obj.getJSONObject("data");
								if(jsonData.containsKey("columnId")){
									jsonData.remove("columnId");
								}
								JSONObject jsonObj2 = jsonData;
								jsonObj2.put("columnId", 1091);
								contentJsonObj.put("data", jsonObj2);
								contentJsonObj.put("suc", "1");
								contentJsonObj.put("message", "成功");
							}else{
								contentJsonObj.put("data", null);
								contentJsonObj.put("suc", "0");
								contentJsonObj.put("message", "失败");
							}
							contentJsonArray.add(contentJsonObj);
						}
					}
				jsonObject.put("detailListJson", contentJsonArray);
			}else{
				jsonObject.put("detailListJson", contentJsonArray);
			}
		}
		// Any special that exists yields suc 1, even when no entries were found.
		jsonObject.put("suc", 1);
		jsonObject.put("message", "查询成功");
		return jsonObject;
	}

	
	/**
	 * 更新栏目json(包含content)
	 */
	@Override
	public String channelUpdatePubJson(String type,String nodeCode,Integer operateType,Integer channelId,Channel delChannel) {
		// Column refresh payload. operateType 3 is the delete path: for a missing or disabled
		// channel it still returns the column list of the channel's kind, while other operateTypes
		// return null in that case. For a usable channel the column list is always included; 1 and
		// 2 add the column payload, and 1 also queues paged republish jobs.
		JSONObject jsonObject = new JSONObject();
		Channel channel;
		// A passed channel is used as is, so a channel already removed from storage can still
		// describe itself.
		if(null==delChannel){
			channel = channelService.findChannelById(channelId);
		}else{
			channel=delChannel;
		}
		// A channel counts as usable only when isUsed equals 1; isUsed is unboxed, so it must be
		// set.
		if(null==channel||channel.getIsUsed()!=1){
			if(operateType !=3){
				System.out.println("channelId为："+channelId+"的栏目获取不到");
				return null;
			}
			//删除时只下发栏目列表
			Boolean isLocal=channel.getIsLocalColumn();
			// Local columns send the area tree with columnType "2", other columns send the
			// top-level list with columnType "1".
			if(isLocal){
				jsonObject.put("columnType", "2");//地方栏目
				JSONObject localColumnList = createAreaListJson(null, null);
				jsonObject.put("columnListJson", localColumnList);
			}else{
				jsonObject.put("columnType", "1");//栏目
				JSONObject totalColumnList = createChannelListJson();
				jsonObject.put("columnListJson", totalColumnList);
			}
			return jsonObject.toString();
		}
		
		//获取所有的栏目的数据
		Boolean isLocal=channel.getIsLocalColumn();
		if(isLocal){
			jsonObject.put("columnType", "2");//地方栏目
			//地方栏目数据
			JSONObject localColumnList = createAreaListJson(null, null);
			jsonObject.put("columnListJson", localColumnList);
		}else{
			jsonObject.put("columnType", "1");//栏目
			//普通栏目数据
			JSONObject totalColumnList = createChannelListJson();
			jsonObject.put("columnListJson", totalColumnList);
		}
		if(operateType==1||operateType==2){
			jsonObject.put("columnId", channelId);
			jsonObject.put("columnName", channel.getName());
			JSONObject columnJson = createColumnJson2(channel);
			// createColumnJson2 always reports suc 1, so the column payload is always attached.
			if(columnJson.containsKey("suc")&&columnJson.getInteger("suc")==1){
				jsonObject.put("columnJson", columnJson);
			}
			JSONArray detailListJsonArray =new JSONArray();
			// Republishing is only queued here, never built, so the detailListJson written below
			// is always an empty array.
			if(operateType==1&&channelId!=null){
				int pageSize =0;//每页的个数
				int count_putong =0;
				int count_special =0;
				int pageCount =0;//计算得到的分页数
				int totalPageSize =0;
				//根据channelId查询对应的稿件数据(总条数)
				if(channel!= null && channel.getIsUsed() == 1){
					System.out.println("栏目channel的id="+channel.getId()+"，栏目名称为="+channel.getName()+"发布。");
					List<Integer> channelIds = new ArrayList<Integer>();
					channelIds.add(channelId);
					//普通稿，根据栏目code和publishState统计
					count_putong = contentDao.totalContentsByChannelId2(channelIds, 1, nodeCode, null, 5, null,null);
					System.out.println("当前栏目"+channel.getName()+",下一共有"+count_putong+"条["+"普通稿件"+"]已发布的稿件数据.");
					//专题稿，根据栏目code和publishState统计
					count_special = contentDao.totalContentsByChannelId2(channelIds, 1, nodeCode, null, 7, null,null);
					System.out.println("当前栏目"+channel.getName()+",下一共有"+count_special+"条["+"专题稿件"+"]已发布的稿件数据.");
				}
				//普通稿发布
				if(count_putong>0){
					pageSize =100;
					// Pages of 100 plus one extra page: count/100 + 1, e.g. 250 rows give pages 0
					// to 2, and exactly 200 rows also give 3 pages, the last one empty.
					pageCount = count_putong/pageSize+1;
					totalPageSize=pageCount+1;
					Integer columnId = channel.getId();
	        		String columnName = channel.getName();
	        		for(int i=0;i<pageCount;i++){
	        			ContentQueue  contentQueue=new ContentQueue();
	        			contentQueue.setColumnId(columnId);
	        			contentQueue.setColumnName(columnName);
	        			contentQueue.setPageSize(pageSize);
	        			contentQueue.setPageNo(i);
	        			// Job type "7" with content type 5 matches case "7" of sendCmsHtmlMsgTotal
	        			// and the parameters of the paged contentNewPubJson overload (column,
	        			// type, dates, page).
	        			contentQueue.setType("7");
	        			contentQueue.setContentType(5);
	        			contentQueue.setStartDate(null);
	        			contentQueue.setEndDate(null);
	        			// add to the end of the Queue
            			System.out.println("栏目【"+columnName+"】丢到队列Queue中，......每个100条第"+(i+1)+"个");
	        			makeQueue.addQueue(contentQueue);
					}
				}else{
					System.out.println("未查询到需要丢到队列的栏目【。。。。普通稿件。。。。】稿件数据。");
				}
				//专题稿的发布
				if(count_special>0){
					pageSize =1;
					// One job per topic row, with page size 1 and count pages, e.g. 4 topic rows
					// give pages 0 to 3.
					pageCount = count_special/pageSize;
					totalPageSize=pageCount+1;
					Integer columnId = channel.getId();
	        		String columnName = channel.getName();
	        		for(int i=0;i<pageCount;i++){
	        			SpecialContentQueue  contentQueue=new SpecialContentQueue();
	        			contentQueue.setColumnId(columnId);
	        			contentQueue.setColumnName(columnName);
	        			contentQueue.setPageSize(pageSize);
	        			contentQueue.setPageNo(i);
	        			// Job type "2" with content type 7 matches the paged
	        			// publicStatusSpecialAdd, which acts only when its page holds exactly one
	        			// row.
	        			contentQueue.setType("2");
	        			contentQueue.setContentType(7);
	        			contentQueue.setStartDate(null);
	        			contentQueue.setEndDate(null);
	        			// add to the end of the Queue
            			System.out.println("专题栏目【"+columnName+"】丢到队列Queue中，......每个1条第"+(i+1)+"个");
	        			makeSpecialQueue.addQueue(contentQueue);
					}
				}
			}
			jsonObject.put("detailListJson", detailListJsonArray);
		}
		jsonObject.put("type", type);
		return jsonObject.toString();
	}

	/**
	 * 删除栏目时下发栏目数据
	 */
	@Override
	public void delChannelUpdatePubJson(CmsHtmlDto cmsHtmlDto, Channel delChannel) {
		// Delete path: passes the removed channel so channelUpdatePubJson does not reload it, and
		// sends to the column queue when a payload exists.
		String jsonStr = channelUpdatePubJson(cmsHtmlDto.getType(), cmsHtmlDto.getCode(), cmsHtmlDto.getOperateType(), cmsHtmlDto.getColumnId(), delChannel);
		if(null!=jsonStr){
			System.out.println("发送到activemq的队列消息json数据为"+jsonStr);
			Thread messageThread = new Thread(new CmsCreateMsgThread(queueSender, sendToCmsColumnQueueName ,jsonStr));
            messageThread.start();
		}
	}

	/**
	 * 删除稿件后，下发其所在各栏目的栏目数据
	 */
	@Override
	public void delContentByContentId(String type, List<Integer> channelsLst) {
		// After a content is deleted, sends one refreshed column payload for each affected channel
		// id. The message is sent even for an empty list, with an empty columnListJson, and each
		// id must resolve to a channel.
		JSONObject resultObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		if(channelsLst.size()>0){
			for (Integer channelId : channelsLst) {
				JSONObject jsonObject = new JSONObject();
				Channel channel = channelService.findChannelById(channelId);
				jsonObject.put("columnId", channelId);
				jsonObject.put("columnName", channel.getName());
				jsonObject.put("columnJson", createColumnJson2(channel));
				jsonArray.add(jsonObject);
			}
		}
		resultObject.put("type", type);
		resultObject.put("columnListJson", jsonArray);
		System.out.println("发送到activemq的队列消息json数据为"+resultObject.toString());
		Thread messageThread = new Thread(new CmsCreateMsgThread(queueSender, sendToCmsColumnQueueName ,resultObject.toString()));
        messageThread.start();
	}

	/**
	 * 专题内容分类下稿件取消发布
	 */
	@Override
	public void UnPublicSpecial(String type, Integer topicCategaryContentId) {
		// Unpublish refresh for a topic entry, sent on the column queue. Only classified entries
		// produce data; a missing or unclassified entry still leads to a send, as "{}", because
		// object is never null here.
		JSONObject object = new JSONObject();
		ContentClassifyContent contentClassifyContent = contentClassifyContentService.getById(topicCategaryContentId);
		if(null!=contentClassifyContent){
			ContentClassify contentClassify=contentClassifyContent.getContentClassify();
			Special special = contentClassifyContent.getSpecial();
			JSONArray topicIdArr=new JSONArray();
			if(contentClassify!=null){
				List<Content> specialContent = contentDao.selectContentLstByContentIdAndConentTypeAndCode(special.getId(), 7, null, special.getCode(), 2);
				if(specialContent.size()>0){
					for (Content content : specialContent) {
						// Unpublished referencing rows are logged but still listed, whereas
						// createTopicClassifyUpdateJson returns null for them.
						if(null == content || content.getAppPublishStatus().intValue() != 2){
							System.out.println("专题：id="+special.getId()+">>>title:"+special.getSpecialTitle()+"未发布");
						}
						Integer contentId = content.getId();
						topicIdArr.add(contentId);
						System.out.println("专题内容分类的稿件取消发布，资讯栏目引用该专题的topicIdArr="+topicIdArr.toString());
					}
				}
				object.put("type", type);
				object.put("topicId",topicIdArr);
				object.put("topicResourceId",special.getId());
				JSONObject topicJson = createTopicJson(special.getId());
				object.put("topicJson",topicJson);
				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObject = createTopicListJson(special.getCode(), contentClassify.getId(),null);
				jsonArray.add(jsonObject);
				object.put("topicListJson", jsonArray);
			}
		}
		if(object!=null){
			System.out.println("专题内容分类下，稿件的取消发布，操作json数据已发送到activemq的队列中。");
			Thread messageThread = new Thread(new CmsCreateMsgThread(queueSender, sendToCmsColumnQueueName ,object.toString()));
            messageThread.start();
		}
	}

	/**
	 * 政情下稿件的发布或取消发布
	 */
	@Override
	public void publicOrNPolitical(String type, Integer topicResourceId, Integer topicContentId, Integer operType) {
		// Political publish or unpublish; returns without sending when the special is missing.
		// Otherwise it sends the topic header, the first 20 entry details as columnJson when
		// specialType is 2, and, when operType is 1, the changed entry's detail with columnId
		// 1091.
		JSONObject object = new JSONObject();
		JSONObject data = new JSONObject();
		Special special = specialService.getById(topicResourceId);
		if(special==null){
			System.out.println("政情的发布状态下，稿件的取消发布，未查询到对应的政情信息。");
			return;
		}
		object.put("type", type);
		object.put("columnId", special.getId());
		JSONObject topicJson = createTopicJson(special.getId());
		object.put("topicJson", topicJson);
		data = new JSONObject();
		if(special.getSpecialType()!=null && special.getSpecialType()==2){
			List<ContentClassifyContent> contentClassifyContents = contentClassifyContentService.listContentClassifyContentsByCms(0, 20, special.getCode(), null, null,2,special.getId());
			JSONObject contentListObj =new JSONObject();
			JSONArray contentsJson = new JSONArray();
			for (ContentClassifyContent contentClassifyContent : contentClassifyContents) {
				String topicContentDetailJsonStr = createTopicContentDetail(contentClassifyContent.getId(),contentClassifyContent);
				JSONObject obj = JSONObject.parseObject(topicContentDetailJsonStr);
				if(obj.containsKey("data")){
            		JSONObject jsonObjectData  = obj.getJSONObject("data");
            		contentsJson.add(jsonObjectData);
            	}
				contentListObj.put("contentList", contentsJson);
			}
			data.put("suc", 1);
			data.put("message", "查询成功");
			data.put("data", contentListObj);
			object.put("columnJson", data);
		}
		// operType is unboxed; only 1 adds a detail, and any other value sends only the header and
		// column data.
		if(operType==1){
			ContentClassifyContent ccContent = contentClassifyContentService.getById(topicContentId);
			if(ccContent==null){
				System.out.println("政情的发布状态下，稿件的取消发布，未查询到对应的稿件。");
			}else{
				JSONArray detailListJsonArray=new JSONArray();
				String topicContentDetailJsonStr = createTopicContentDetail(ccContent.getId(),ccContent);
				JSONObject obj = JSONObject.parseObject(topicContentDetailJsonStr);
				if(null!=obj&&obj.containsKey("suc")&&obj.get("suc").equals(1)){
					JSONObject contentJsonObj =new JSONObject();
					if(obj.containsKey("data")){
						JSONObject jsonData = obj.getJSONObject("data");
						if(jsonData.containsKey("columnId")){
							jsonData.remove("columnId");
						}
						JSONObject jsonObj2 = jsonData;
						jsonObj2.put("columnId", 1091);
						contentJsonObj.put("data", jsonObj2);
						contentJsonObj.put("suc", "1");
						contentJsonObj.put("message", "成功");
					}else{
						contentJsonObj.put("data", null);
						contentJsonObj.put("suc", "0");
						contentJsonObj.put("message", "失败");
					}
					detailListJsonArray.add(contentJsonObj);
				}
				object.put("detailListJson", detailListJsonArray);
			}
		}
		// Both objects are non-null at this point, so the message is sent whenever the special
		// exists.
		if(object!=null&&data!=null){
			System.out.println("专题内容分类下，稿件的取消发布，操作json数据已发送到activemq的队列中。");
			Thread messageThread = new Thread(new CmsCreateMsgThread(queueSender, sendToCmsColumnQueueName ,object.toString()));
            messageThread.start();
		}
	}

	/**
	 * 将专题内容分类下的稿件列表组装为json数组
	 */
	public JSONArray constructJsonArrayByList(List<ContentClassifyContent> contentClassifyContents,
			JSONObject templateStyleJson, String shareURL) {
		// Formats topic list items from classified entries. Types 5, 6, 7, 9, 11 and 12 load their
		// resource and add type-specific fields; for other types or a missing resource only the
		// shared fields at the end are written. Style names come from the template JSON by key,
		// with defaults such as "1_5_1" for image text, and the template object must be non-null.
		JSONArray dataArray = new JSONArray();
		String nyrSfm = "yyyy-MM-dd HH:mm:ss";
		String nyr = "yyyy-MM-dd";
		String sfm = "HH:mm:ss";
		new Date();
		for (ContentClassifyContent model : contentClassifyContents) {
			JSONObject dataJson = new JSONObject();
			if(model.getContentType()==5){//图文
				ImageText imageText = imageTextDao.get(model.getContentId());
				if(imageText!=null){
					dataJson.put("createdTime", com.ralralia.amc.common.utils.DateUtil.dateToStr(imageText.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", com.ralralia.amc.common.utils.DateUtil.dateToStr(imageText.getModificationTime(), nyrSfm));
					dataJson.put("subhead", imageText.getSubtitle());
					String smallPicUrl = pictureService.getPicUrlById(imageText.getSmallPictureid());
					dataJson.put("listThumbnail", smallPicUrl);
					Integer styleType=2;
					// styleType is 2 when a small picture URL exists and 1 otherwise; topics and
					// outer links below use the same rule.
					if(Assure.isNull(smallPicUrl)){
						styleType=1;
					}
					dataJson.put("styleType", styleType);
					dataJson.put("source", imageText.getSource());
					dataJson.put("sourceURL", imageText.getLink());
					dataJson.put("editor", imageText.getEditorName());
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");
					dataJson.put("praise", imageText.getTopCount()!=null?imageText.getTopCount():0);
					dataJson.put("hits", imageText.getPlayCount()!=null?imageText.getPlayCount():0);
					dataJson.put("tags", imageText.getTags()!=null?imageText.getTags().replace(",", " "):"");
					if(templateStyleJson.containsKey("news")){
						dataJson.put("style", templateStyleJson.getString("news"));
					}else{
						dataJson.put("style", "1_5_1");
					}
					JSONArray imageTextPictureJsonArr = new JSONArray();
					List<ImageTextPicture> imageTextPictureList = imageTextPictureService.listByImageTextId(imageText.getId());
					for (ImageTextPicture imageTextPicture : imageTextPictureList) {
						JSONObject imageTextPictureJson = new JSONObject();
						if(imageTextPicture.getPictureId()!=null){
							String imageTextPictureUrl = pictureService.getPicUrlById(imageTextPicture.getPictureId());
							imageTextPictureJson.put("imageTextPictureId", imageTextPicture.getId());
							imageTextPictureJson.put("imageTextPictureUrl", imageTextPictureUrl);
							imageTextPictureJsonArr.add(imageTextPictureJson);
						}
					}
					dataJson.put("imageTextPictureList", imageTextPictureJsonArr);
				}
			}else if(model.getContentType()==6){//图集
				Atlas atlas = atlasService.getById(model.getContentId());
				if(atlas!=null){
					dataJson.put("createdTime", com.ralralia.amc.common.utils.DateUtil.dateToStr(atlas.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", com.ralralia.amc.common.utils.DateUtil.dateToStr(atlas.getModificationTime(), nyrSfm));
					dataJson.put("subhead", atlas.getSubtitle());
					dataJson.put("listThumbnail", pictureService.getPicUrlById(atlas.getSmallResourceId()));
					dataJson.put("source", atlas.getSource());
					dataJson.put("sourceURL", "");
					dataJson.put("editor", atlas.getEditorName());
					Integer picNum = atlasPictureService.getPicNumByAtlasId(atlas.getId());
					dataJson.put("totalContent", picNum);
					dataJson.put("wapURL", "");
					dataJson.put("praise", atlas.getTopCount()!=null?atlas.getTopCount():0);
					dataJson.put("hits", atlas.getPlayCount()!=null?atlas.getPlayCount():0);
					dataJson.put("tags", atlas.getTags()!=null?atlas.getTags().replace(",", " "):"");
					List<AtlasPicture> apList = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
					JSONArray imgListJSON = new JSONArray();
					// At most three pictures are shown, while imgCount still reports the full
					// number, e.g. 7 pictures give 3 imgList entries and imgCount 7.
					if(apList!=null&&apList.size()>0){
						//最多取前三张图
						List<AtlasPicture> threeAPList = new ArrayList<AtlasPicture>();
						if(apList.size()>3){
							threeAPList = apList.subList(0, 3);
						}else{
							threeAPList = apList;
						}
						for (AtlasPicture atlasPicture : threeAPList) {
							JSONObject pictureObject = new JSONObject();
							pictureObject.put("url", pictureService.getPicUrlById(atlasPicture.getPicture().getId()));
							imgListJSON.add(pictureObject);
						}
					}
					dataJson.put("imgList", imgListJSON);
					Integer styleType=2;
					if(imgListJSON.size()==0){
						styleType=1;
					}
					dataJson.put("styleType", styleType);
					dataJson.put("imgCount", apList.size());
					// Share links append contentType, the entry id and fromFlag=1 to the share
					// URL, e.g. an atlas entry 31 gives ?contentType=6&contentId=31&fromFlag=1.
					dataJson.put("shareUrl", shareURL+"?contentType="+model.getContentType()+"&contentId="+model.getId()+"&fromFlag=1");
					if(templateStyleJson.containsKey("gallery")){
						dataJson.put("style", templateStyleJson.getString("gallery"));
					}else{
						dataJson.put("style", "1_6_1");
					}
				}
			}else if(model.getContentType()==7){//专题
				Special special = specialService.getById(model.getContentId());
				if(special!=null){
					dataJson.put("createdTime", com.ralralia.amc.common.utils.DateUtil.dateToStr(special.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", com.ralralia.amc.common.utils.DateUtil.dateToStr(special.getModificationTime(), nyrSfm));
					dataJson.put("subhead", "");
					String smallPicUrl = pictureService.getPicUrlById(special.getSmallResouceId());
					dataJson.put("listThumbnail", smallPicUrl);
					Integer styleType=2;
					if(Assure.isNull(smallPicUrl)){
						styleType=1;
					}
					dataJson.put("styleType", styleType);
					dataJson.put("source", "");
					dataJson.put("sourceURL", "");
					dataJson.put("editor", "");
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");
					dataJson.put("praise", special.getTopCount()!=null?special.getTopCount():0);
					dataJson.put("hits", special.getPlayCount()!=null?special.getPlayCount():0);
					// Topics get an empty style and no shareUrl or tags.
					dataJson.put("style", "");
				}
			}else if(model.getContentType()==9){//视频
				VideoMaterial material = videoMaterialService.findById(model.getContentId());
				if(material!=null){
					dataJson.put("createdTime", com.ralralia.amc.common.utils.DateUtil.dateToStr(material.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", com.ralralia.amc.common.utils.DateUtil.dateToStr(material.getModificationTime(), nyrSfm));
					dataJson.put("subhead", material.getSubtitle());
					dataJson.put("listThumbnail", pictureService.getPicUrlById(material.getSmallPictureid()));
					dataJson.put("source", "");
					dataJson.put("sourceURL", "");
					dataJson.put("editor", material.getEditorName());
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");
					dataJson.put("praise", material.getTopCount()!=null?material.getTopCount():0);
					dataJson.put("hits", material.getPlayCount()!=null?material.getPlayCount():0);
					dataJson.put("tags", material.getTags()!=null?material.getTags().replace(",", " "):"");
					if(templateStyleJson.containsKey("video")){
						dataJson.put("style", templateStyleJson.getString("video"));
					}else{
						dataJson.put("style", "1_9_1");
					}
					dataJson.put("shareUrl", shareURL+"?contentType="+model.getContentType()+"&contentId="+model.getId()+"&fromFlag=1");
					//获取时长
					Set<MaterialEpisode> episodes = material.getEpisodes();
					// Duration comes from the first episode and its first bit stream in iteration
					// order, with resourceLength split by 60 into minutes and seconds, e.g. 135
					// gives 2'15''. resourceLength is unboxed, so it must be set.
					String duration="";
					if(episodes!=null){
						Iterator<MaterialEpisode> iterator = episodes.iterator();
						if(iterator.hasNext()){
							MaterialEpisode materialEpisode = iterator.next();
							if(materialEpisode!=null){
								Set<BitStream> bitStreams = materialEpisode.getBitStreams();
								Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
								if(iteratorBitStreams.hasNext()){
									Integer durationInt = iteratorBitStreams.next().getStream().getResourceLength();
									Integer fen = durationInt/60;
									Integer miao = durationInt % 60;
									duration=fen+"'"+miao+"''";
								}
							}
						}
					}
					dataJson.put("duration", duration);
				}
			}else if(model.getContentType()==11){//音频
				VideoMaterial material = videoMaterialService.findById(model.getContentId());
				if(material!=null){
					dataJson.put("createdTime", com.ralralia.amc.common.utils.DateUtil.dateToStr(material.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", com.ralralia.amc.common.utils.DateUtil.dateToStr(material.getModificationTime(), nyrSfm));
					dataJson.put("subhead", material.getSubtitle());
					dataJson.put("listThumbnail", pictureService.getPicUrlById(material.getSmallPictureid()));
					dataJson.put("source", "");
					dataJson.put("sourceURL", "");
					dataJson.put("editor", material.getEditorName());
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");
					dataJson.put("praise", material.getTopCount()!=null?material.getTopCount():0);
					dataJson.put("hits", material.getPlayCount()!=null?material.getPlayCount():0);
					// Audio tags keep their commas, while video tags are turned into
					// space-separated text.
					dataJson.put("tags", material.getTags()!=null?material.getTags():"");
					if(templateStyleJson.containsKey("audio")){
						dataJson.put("style", templateStyleJson.getString("audio"));
					}else{
						dataJson.put("style", "1_11_1");
					}
					dataJson.put("shareUrl", shareURL+"?contentType="+model.getContentType()+"&contentId="+model.getId()+"&fromFlag=1");
					//获取时长
					Set<MaterialEpisode> episodes = material.getEpisodes();
					String duration="";
					if(episodes!=null){
						Iterator<MaterialEpisode> iterator = episodes.iterator();
						if(iterator.hasNext()){
							MaterialEpisode materialEpisode = iterator.next();
							if(materialEpisode!=null){
								Set<BitStream> bitStreams = materialEpisode.getBitStreams();
								Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
								if(iteratorBitStreams.hasNext()){
									Integer durationInt = iteratorBitStreams.next().getStream().getResourceLength();
									Integer fen = durationInt/60;
									Integer miao = durationInt % 60;
									duration=fen+"'"+miao+"''";
								}
							}
						}
					}
					dataJson.put("duration", duration);
				}
			}else if(model.getContentType()==12){//外链
				OuterLink outerLink = outerLinkService.findById(model.getContentId());
				if(outerLink!=null){
					dataJson.put("createdTime", com.ralralia.amc.common.utils.DateUtil.dateToStr(outerLink.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", com.ralralia.amc.common.utils.DateUtil.dateToStr(outerLink.getModificationTime(), nyrSfm));
					dataJson.put("subhead", outerLink.getSubtitle());
					String smallPicUrl = pictureService.getPicUrlById(outerLink.getSmallPictureid());
					dataJson.put("listThumbnail", smallPicUrl);
					Integer styleType=2;
					if(Assure.isNull(smallPicUrl)){
						styleType=1;
					}
					dataJson.put("styleType", styleType);
					dataJson.put("source", outerLink.getSource());
					dataJson.put("sourceURL", outerLink.getLink());
					dataJson.put("editor", outerLink.getEditorName());
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");
					dataJson.put("praise", outerLink.getTopCount()!=null?outerLink.getTopCount():0);
					dataJson.put("hits", outerLink.getPlayCount()!=null?outerLink.getPlayCount():0);
					if(templateStyleJson.containsKey("link")){
						dataJson.put("style", templateStyleJson.getString("link"));
					}else{
						dataJson.put("style", "1_12_1");
					}
					dataJson.put("shareUrl", shareURL+"?contentType="+model.getContentType()+"&contentId="+model.getId()+"&fromFlag=1");
				}
			}
			// Shared fields are written for every entry, even when its resource was not found;
			// unset publish times fall back to "" and 0L.
			dataJson.put("id", model.getId());
			dataJson.put("originalId", model.getContentId());
			dataJson.put("recommended", model.getRecommend());
			dataJson.put("sticky", model.getTop());
			dataJson.put("title", model.getTitle());
			dataJson.put("wapPublishStatus", model.getWapPublishStatus());
			dataJson.put("wapPublishedTime", model.getWapPublishTime()!=null?com.ralralia.amc.common.utils.DateUtil.getListPublishTime(model.getWapPublishTime()):"");
			dataJson.put("wapPublishDate", model.getWapPublishTime()!=null?model.getWapPublishTime().getTime():0L);
			dataJson.put("appPublishStatus", model.getAppPublishStatus());
			dataJson.put("appPublishedTime", model.getAppPublishTime()!=null?com.ralralia.amc.common.utils.DateUtil.getListPublishTime(model.getAppPublishTime()):"");
			dataJson.put("appPublishDate", model.getAppPublishTime()!=null?model.getAppPublishTime().getTime():0L);
			dataJson.put("contentType", model.getContentType());
			dataJson.put("sort", model.getSort());
			// The entry must belong to a special, since the special's id is read without a null
			// check.
			dataJson.put("specialId", model.getSpecial().getId());
			// Unclassified entries report classify id 0.
			dataJson.put("contentClassifyId", model.getContentClassify()==null?0:model.getContentClassify().getId());
			dataArray.add(dataJson);
		}
		return dataArray;
	}

	/**
	 * 根据content的contentType和contentId查询内容数据的所有字段
	 * @param content
	 * @param shareURL
	 * @return
	 */
    private JSONObject getContentJsonByContent(Content content,String shareURL) {
        // List item for a recommended Content row. Each type adds its pictures and extras, then
        // the shared fields are appended when present. Returns null only when a disclose record
        // (type 16) is missing; other missing resources give an item with only the shared fields.
        JSONObject contentJson = new JSONObject();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        new Date();
        // A share URL is resolved only for video (9) and disclose (16) items, the only branches
        // that build shareUrl: the member's own URL when set, else the SHARE_URL setting.
        if (Assure.isNull(shareURL) && (content.getContentType()==9 || content.getContentType()==16)) {
            Member enterpriseUser = memberService.findByCode(content.getCode());
            shareURL = (enterpriseUser != null && Assure.isNotNull(enterpriseUser.getShareURL())) ? enterpriseUser.getShareURL() : systemConfigService.getConfig("SHARE_URL");
        }
        JSONArray imgsJson = new JSONArray();
        if (content.getContentType()==5) {
            // 图文
            ImageText imageText = imageTextService.findById(content.getContentId());
            if (imageText != null) {
                // 图片集大小图
            	JSONObject imgJson = new JSONObject();
            	String smallPicUrl = pictureService.getPicUrlById(imageText.getSmallPictureid());
                imgJson.put("url", smallPicUrl);
                String bigPicUrl = pictureService.getPicUrlById(imageText.getFocusPictureid());
                imgJson.put("bigUrl", bigPicUrl);
                imgsJson.add(imgJson);
                contentJson.put("source", imageText.getSource());
                contentJson.put("topCount", imageText.getTopCount() == null ? 0 : imageText.getTopCount());
                //设置图片的集合
                JSONArray pictureUrls = new JSONArray();
                if (imageText.getPictureIds() != null) {
                	String[] pictureIdArr = imageText.getPictureIds().split(",");
                    for (String pictureId : pictureIdArr) {
                    	if(Assure.isNotNull(pictureId)){
                    		String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
                            pictureUrls.add(picUrl);
                            continue;
                    	}
                    }
                }
                contentJson.put("pictureUrls", pictureUrls);
				// 这里只根据内容的图片，不考虑频道
				Integer styleType = content.getStyleType() != null ? content.getStyleType()
						: 2;
				// The requested style defaults to 2 and drops to 1 when its picture is missing: 2
				// needs the small picture, 3 the big one, 4 at least one picture URL. && binds
				// tighter than ||, so each pair is tested on its own; e.g. style 3 with an empty
				// big picture becomes 1, while style 3 with no small picture stays 3.
				if ((styleType == 2
						&& Assure.isNull(smallPicUrl)
						|| styleType == 3
								&& Assure.isNull(bigPicUrl)
						|| styleType == 4
								&& pictureUrls.size() == 0)) {
					styleType = 1;
				}
				contentJson.put("styleType", styleType);
            }
        } else if (content.getContentType()==6) {
            // 图集
            Atlas atlas = atlasService.getById(content.getContentId());
            contentJson.put("imageTextPictureList","[]");
            if (atlas != null) {
                // 图集图片个数
                List<AtlasPicture> atlasPictures = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
                // imgCount is the number of atlas pictures, and the returned list must be
                // non-null.
                contentJson.put("imgCount", atlasPictures.size());
                // 图片集大小图
            	JSONObject imgJson = new JSONObject();
            	String smallPicUrl = pictureService.getPicUrlById(atlas.getSmallResourceId());
                imgJson.put("url", smallPicUrl);
                String bigPicUrl = pictureService.getPicUrlById(atlas.getFocusResourceId());
                imgJson.put("bigUrl", bigPicUrl);
                imgsJson.add(imgJson);
                contentJson.put("summary","");
                contentJson.put("source", atlas.getSource());
                contentJson.put("topCount", atlas.getTopCount() == null ? 0 : atlas.getTopCount());
                //设置图片的集合
                JSONArray pictureUrls = new JSONArray();
                if (atlas.getPictureIds() != null) {
                    String[] pictureIdArr = atlas.getPictureIds().split(",");
                    for (String pictureId : pictureIdArr) {
                        String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
                        pictureUrls.add(picUrl);
                    }
                }
                contentJson.put("pictureUrls", pictureUrls);
                //这里只根据内容的图片，不考虑频道
				Integer styleType = content.getStyleType() != null ? content.getStyleType()
						: 2;
				if ((styleType == 2
						&& Assure.isNull(smallPicUrl)
						|| styleType == 3
								&& Assure.isNull(bigPicUrl)
						|| styleType == 4
								&& pictureUrls.size() == 0)) {
					styleType = 1;
				}
				contentJson.put("styleType", styleType);
            }
        } else if (content.getContentType()==7) {
            // 专题
            Special special = specialService.getById(content.getContentId());
            contentJson.put("imageTextPictureList","[]");
            if (special != null) {
            	JSONObject imgJson = new JSONObject();
            	String smallPicUrl = pictureService.getPicUrlById(special.getSmallResouceId());
                imgJson.put("url", pictureService.getPicUrlById(special.getSmallResouceId()));
                String bigPicUrl = pictureService.getPicUrlById(special.getBigResouceId());
                imgJson.put("bigUrl", pictureService.getPicUrlById(special.getBigResouceId()));
                imgsJson.add(imgJson);
                contentJson.put("summary", special.getIntroduction());
                contentJson.put("topCount", special.getTopCount() == null ? 0 : special.getTopCount());
                contentJson.put("specialType", special.getSpecialType() == null ? 1 : special.getSpecialType());//1，普通，2政情
                //设置图片的集合
                JSONArray pictureUrls = new JSONArray();
                if (special.getPictureIds() != null) {
                	String[] pictureIdArr = special.getPictureIds().split(",");
                    for (String pictureId : pictureIdArr) {
                    	if(Assure.isNotNull(pictureId)){
                    		String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
                            pictureUrls.add(picUrl);
                            continue;
                    	}
                    }
                }
				contentJson.put("pictureUrls", pictureUrls);
				// 这里只根据内容的图片，不考虑频道
				Integer styleType = content.getStyleType() != null ? content.getStyleType()
						: 2;
				if ((styleType == 2
						&& Assure.isNull(smallPicUrl)
						|| styleType == 3
								&& Assure.isNull(bigPicUrl)
						|| styleType == 4
								&& pictureUrls.size() == 0)) {
					styleType = 1;
				}
				contentJson.put("styleType", styleType);
            }
        }else if (content.getContentType()==9) {
            // 视频 使用视频素材
            VideoMaterial material = videoMaterialService.findById(content.getContentId());
            contentJson.put("imageTextPictureList","[]");
            if (material != null) {
            	JSONObject imgJson = new JSONObject();
                imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid()));
                imgJson.put("bigUrl", pictureService.getPicUrlById(material.getFocusPictureid()));
                imgsJson.add(imgJson);
                contentJson.put("summary", material.getSummary());
                // Video share links use the Content id with cId=0, while disclose links below use
                // the resource id.
                contentJson.put("shareUrl", shareURL+"?contentType="+content.getContentType()+"&contentId="+content.getId()+"&cId=0");
                //获取时长
                Set<MaterialEpisode> episodes = material.getEpisodes();
                String duration="";
                if(episodes!=null){
                	Iterator<MaterialEpisode> iterator = episodes.iterator();
                	if(iterator.hasNext()){
                		MaterialEpisode materialEpisode = iterator.next();
                		if(materialEpisode!=null){
                			Set<BitStream> bitStreams = materialEpisode.getBitStreams();
                			Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
                			if(iteratorBitStreams.hasNext()){
                				BitStream next = iteratorBitStreams.next();
                				Stream stream = next.getStream();
                				Integer durationInt = stream.getResourceLength();
                				Integer fen = durationInt/60;
                				Integer miao = durationInt % 60;
                				duration=fen+"'"+miao+"''";
                			}
                		}
                	}
                }
                contentJson.put("duration",duration);
                contentJson.put("topCount", material.getTopCount() == null ? 0 : material.getTopCount());
            }
        }else if(content.getContentType()==11){
        	// 音频
            VideoMaterial material = videoMaterialService.findById(content.getContentId());
            contentJson.put("imageTextPictureList","[]");
            if (material != null) {
            	JSONObject imgJson = new JSONObject();
                imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid()));
                imgJson.put("bigUrl", pictureService.getPicUrlById(material.getFocusPictureid()));
                imgsJson.add(imgJson);
                contentJson.put("summary", material.getSummary());
                Set<MaterialEpisode> episodes = material.getEpisodes();
                String duration="";
                if(episodes!=null){
                	Iterator<MaterialEpisode> iterator = episodes.iterator();
                	if(iterator.hasNext()){
                		MaterialEpisode materialEpisode = iterator.next();
                		if(materialEpisode!=null){
                			Set<BitStream> bitStreams = materialEpisode.getBitStreams();
                			Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
                			if(iteratorBitStreams.hasNext()){
                				BitStream next = iteratorBitStreams.next();
                				Stream stream = next.getStream();
                				Integer durationInt = stream.getResourceLength();
                				Integer fen = durationInt/60;
                				Integer miao = durationInt % 60;
                				duration=fen+"'"+miao+"''";
                			}
                		}
                	}
                }
                contentJson.put("duration",duration);
                contentJson.put("topCount", material.getTopCount() == null ? 0 : material.getTopCount());
            }
        }else if (content.getContentType()==16) {
        	// 报料
        	DiscloseMaterial material = discloseMaterialService.findById(content.getContentId());
        	if(material == null){
        		return null;
        	}
        	contentJson.put("imageTextPictureList","[]");
        	contentJson.put("description", material.getDescription()!=null?material.getDescription():"");
        	contentJson.put("isExistStream", material.getStream()!=null);
        	contentJson.put("address", material.getAddress());
        	contentJson.put("longitude", material.getLongitude()!=null?material.getLongitude():"");
        	contentJson.put("latitude", material.getLatitude()!=null?material.getLatitude():"");
        	Set<DisclosePicture> pictureList = material.getPictureList();
        	JSONArray picUrlJSONLIst = new JSONArray();
        	if(pictureList!=null&&pictureList.size()>0){
        		for (DisclosePicture dp : pictureList) {
        			String picUrl = pictureService.getPicUrlByPicture(dp.getPicture());
        			picUrlJSONLIst.add(picUrl);
        		}
        	}
        	JSONObject imgJson = new JSONObject();
        	// For disclose items url holds an array of every picture URL instead of a single
        	// string.
        	imgJson.put("url", picUrlJSONLIst);
        	imgsJson.add(imgJson);
        	contentJson.put("memberNickname", material.getMember().getNickName());
        	contentJson.put("memberResourceUrl", pictureService.getPicUrlById(material.getMember().getResourceId()));
        	contentJson.put("shareUrl", shareURL+"?contentType=16&contentId="+content.getContentId());
        }
        else if (content.getContentType()==12) {
            // 外链
            OuterLink outerLink = outerLinkService.findById(content.getContentId());
            if (outerLink != null) {
                contentJson.put("introduction", "");
                contentJson.put("playCount", outerLink.getPlayCount()==null?0:outerLink.getPlayCount());
                JSONObject imgJson = new JSONObject();
                String smallPicUrl = pictureService.getPicUrlById(outerLink.getSmallPictureid());
                imgJson.put("url", smallPicUrl);
                String bigPicUrl = pictureService.getPicUrlById(outerLink.getFocusPictureid());
                imgJson.put("bigUrl", bigPicUrl);
                imgsJson.add(imgJson);
                contentJson.put("imgList", imgsJson);
				Integer styleType=2;
				if(Assure.isNull(smallPicUrl)){
					styleType=1;
				}
				contentJson.put("styleType", styleType);
				contentJson.put("linkUrl", outerLink.getLink());
            }
        }
        
        // imgList is written for every type, as an empty array when the branch added nothing.
        if(null!=imgsJson){
        	contentJson.put("imgList", imgsJson);
        }
        if(null!=content.getContentType()){
        	 contentJson.put("contentType", content.getContentType());
        }
        if(null!=content.getContentId()){
        	 contentJson.put("id", content.getContentId());
        }
        if(null!=content.getId()){
        	contentJson.put("contentId", content.getId());
        }
        
        if(null!=content.getTitle()){
        	contentJson.put("title", content.getTitle());
        }
        if(null!=content.getChannelId()){
        	contentJson.put("categoryId", content.getChannelId());
        }
        if(null!=content.getCreationTime()){
        	contentJson.put("creationTime", sdf.format(content.getCreationTime()));
        }
        if(null!=content.getStickStatus()){
        	contentJson.put("stickStatus", content.getStickStatus() != null ? content.getStickStatus() : 0);//栏目焦点图显示控制;0不是，1是
        }
        Date publishTime = content.getAppPublishTime();
       
        // publishTime is written for every item, whatever DateUtil.dateToStr returns for a null
        // time.
        contentJson.put("publishTime", com.ralralia.amc.common.utils.DateUtil.dateToStr(publishTime, "yyyy-MM-dd HH:mm:ss"));
    	return contentJson;
    }
    
    
    
	/**
	 * 判断订阅关系
	 * @param a
	 * @param b
	 * @return
	 */
	@SuppressWarnings("unused")
	private JSONArray resAllArray(JSONArray a,JSONArray b){
		// Copies each item of a and marks it isSubscribe 1 when b has an item with the same
		// columnId, else 0; Objects.equals lets two null ids match. Items are parsed again from
		// their text, so the objects in a are not changed. Example: a with ids 3 and 5 and b with
		// id 5 give 0 and 1.
		JSONArray c = new JSONArray();
		for(int i=0;i<a.size();i++) {
			  JSONObject ao = com.alibaba.fastjson.JSONObject.parseObject(String.valueOf(a.get(i)));
			  Integer channelId = ao.getInteger("columnId");
		      Boolean boo = true;
		      for(int j=0;j<b.size();j++) {
		    	   JSONObject bo = com.alibaba.fastjson.JSONObject.parseObject(String.valueOf(b.get(j)));
		    	   if(Objects.equals(bo.getInteger("columnId"), channelId)){
		    		   boo = false;
		    		   break;
		    	   }
		    	}
		      if (boo) {
		    	  ao.put("isSubscribe", 0);
			}
		      else {
		    	  ao.put("isSubscribe", 1);
			}
				 c.add(ao);
			}
		return c;
	}
	
	/**
	 * 根据内容的类型和内容Id获取图片Url（flag为0取大图，否则取小图）
	 * @param contentId
	 * @param contentType
	 * @param flag
	 * @return
	 */
	private String getImgUrlByContentId(Integer contentId,Integer contentType,Integer flag){
		//图文
		if(contentType==5){
			// Returns the focus (big) picture URL when flag is 0 and the small one otherwise,
			// chosen by content type; contentType and flag are unboxed, so neither may be null.
			ImageText imageText = imageTextDao.get(contentId);
			if(imageText!=null){
				if(flag==0){
					return pictureService.getPicUrlById(imageText.getFocusPictureid());
				}else{
					return pictureService.getPicUrlById(imageText.getSmallPictureid());
				}
			}
		}
		//图集
		else if(contentType==6){
			Atlas atlas = atlasService.getById(contentId);
			if(atlas!=null){
				if(flag==0){
					return pictureService.getPicUrlById(atlas.getFocusResourceId());
				}else{
					return pictureService.getPicUrlById(atlas.getSmallResourceId());
				}
			}
		}
		//专题
		else if(contentType==7){
			Special special = specialService.getById(contentId);
			if(special!=null){
				if(flag==0){
					return pictureService.getPicUrlById(special.getBigResouceId());
				}else{
					return pictureService.getPicUrlById(special.getSmallResouceId());
				}
			}
		}
		//视频（11:音频）
		else if(contentType==9||contentType==11){
			VideoMaterial material = videoMaterialService.findById(contentId);
			if(material!=null){
				if(flag==0){
					return pictureService.getPicUrlById(material.getFocusPictureid());
				}else{
					return pictureService.getPicUrlById(material.getSmallPictureid());
				}
			}
		}
		//外链
		else if(contentType==12){
			OuterLink outerLink = outerLinkService.findById(contentId);
			if(outerLink!=null){
				if(flag==0){
					return pictureService.getPicUrlById(outerLink.getFocusPictureid());
				}else{
					return pictureService.getPicUrlById(outerLink.getSmallPictureid());
				}
			}
		}
		// Unmatched types and missing records give the empty string, which callers use to trigger
		// the small-picture fallback.
		return "";
	}

	/**
	 * Move path: sends the refreshed column payload of the target channel to the column queue, and
	 * returns silently when the Content row is missing.
	 */
	@Override
	public void moveContent(String type, Integer cId,Integer channelId) {
		JSONObject jsonObject = new JSONObject();
		//根据资讯id查询稿件
		Content content = contentDao.get(cId);
		if(null==content){return;}
		Integer contentType = content.getContentType();
		jsonObject.put("type", type);
		Channel channel = channelService.findChannelById(channelId);
		//根据channelId查询栏目
		JSONObject columnListJsonObj = new JSONObject();
		// For channel -2 the row's stored content type chooses the column, as in
		// createColumnListJson: a political topic becomes its own column, other topics 1495, and
		// everything else 1476.
		if(channelId==-2){
			//判断是不是专题的稿件
			if(contentType==7){
				Special special = specialService.getById(content.getContentId());
				if(special.getSpecialType()!=null && special.getSpecialType()==2){
					columnListJsonObj.put("columnId", special.getId());
					columnListJsonObj.put("columnName", special.getSpecialTitle());
				}else{
					//数据里直接写专题id
					columnListJsonObj.put("columnId", 1495);
					columnListJsonObj.put("columnName", "专题");
				}
			}else{
				columnListJsonObj.put("columnId", 1476);
				columnListJsonObj.put("columnName", "热推");
			}
		}else{
			columnListJsonObj.put("columnId", channelId);
			columnListJsonObj.put("columnName", channel.getName());
		}
		//根据推荐查询得到对应的内容
		JSONObject columnJson = createColumnJson2(channel);
		// The column payload is built from the looked-up channel, -2 included. The message is sent
		// whenever the row exists, because columnListJsonObj is never null.
		columnListJsonObj.put("columnJson", columnJson);
		JSONArray jsonArray = new JSONArray();
		jsonArray.add(columnListJsonObj);
		jsonObject.put("columnListJson",jsonArray);
		if(columnListJsonObj!=null){
			System.out.println("发送到activemq的队列消息json数据为"+jsonObject.toString());
			Thread messageThread = new Thread(new CmsCreateMsgThread(queueSender, sendToCmsColumnQueueName ,jsonObject.toString()));
            messageThread.start();
		}
	}
	
	/**
     * 按栏目查询专题稿件并组装下稿数据，政情专题与普通专题分别处理
     * @param columnName
     * @param contentType
     * @param pageNo
     * @param pageSize
     * @return
     */
	@Override
	public String publicStatusSpecialAdd(String type, Integer columnId,String columnName, Integer contentType, String startDate, String endDate,Integer pageNo, Integer pageSize) {
		// Paged topic job handler: lists the topic rows of one column for the fixed node code and
		// acts only when the page holds exactly one row; otherwise it returns "{}".
		JSONObject jsonObject = new JSONObject();
		String code =  "ecdc5307-888e-4322-8817-f04bd81a7e82";
		Pagination page=contentDao.listContentByCms(code, columnId,null, -1, -1, null, 2, startDate, endDate, pageNo,pageSize ,3 , 1,contentType);
		JSONArray array=new JSONArray();
        if ((null != page)) {
        	@SuppressWarnings("unchecked")
			List<Content> contentList = (List<Content>)page.getList();
            if(null!=contentList&&contentList.size()==1){
            	Content content = contentList.get(0);
            	if(content!=null){
            		//判断专题是否为政情的
            		Special special = specialService.getById(content.getContentId());
            		//第一种情况：专题对应的为政情，单独处理
            		if(special!=null && special.getSpecialType()!=null && special.getSpecialType()==2){
            			// A political topic (specialType 2) becomes a type "10" payload keyed by
            			// the special id; its columnJson holds the first 20 entry details, and its
            			// detail list is rewritten to column 1091.
            			jsonObject.put("type", "10");
                		jsonObject.put("columnId", content.getContentId());
            			//中间查询专题,基本字段
            			JSONObject topicJson = createTopicJson(content.getContentId());
            			jsonObject.put("topicJson", topicJson);
            			//调用栏目接口信息
            			channelService.findChannelById(columnId);
            			//根据专题code，id去查询专题内容
            			List<ContentClassifyContent> contentClassifyContents = contentClassifyContentService.listContentClassifyContentsByCms(0, 20, special.getCode(), null, null,2,special.getId());
            			JSONObject data = new JSONObject();
            			JSONObject contentListObj =new JSONObject();
            			JSONArray contentsJson = new JSONArray();
            			for (ContentClassifyContent contentClassifyContent : contentClassifyContents) {
            				//获取专题内容分类数据的返回的字段：返回code和msg。
            				String topicContentDetailJsonStr = createTopicContentDetail(contentClassifyContent.getId(),contentClassifyContent);
            				JSONObject obj = JSONObject.parseObject(topicContentDetailJsonStr);
            				if(obj.containsKey("data")){
                        		JSONObject jsonObjectData = obj.getJSONObject("data");
                        		contentsJson.add(jsonObjectData);
                        	}
            				contentListObj.put("contentList", contentsJson);
            			}
            			// This column data holds only data.contentList, without the suc and
            			// message that PoliticalSituationContent adds.
            			data.put("data", contentListObj);
            			jsonObject.put("columnJson", data);
            			//专题详情的下稿(单独而不是分类的，均返回给固定的)
            			JSONArray contentJsonArray=new JSONArray();
            			//单独专题无归类的下稿数据的查询，此处在单独专题下稿的时候，无论是政情or单独专题都要下稿，所以增加分支逻辑
            			List<ContentClassifyContent> contentClassifyContentList = contentClassifyContentService.listContentClassifyContentsByCms(0, 100, null, null, null,2,content.getContentId());
            			if(contentClassifyContentList.size() > 0){
            					for (ContentClassifyContent contentClassifyContent : contentClassifyContentList) {
            						JSONObject contentJsonObj =new JSONObject();
            						String topicContentDetailJsonStr = createTopicContentDetail(contentClassifyContent.getId(),contentClassifyContent);
            						JSONObject obj = JSONObject.parseObject(topicContentDetailJsonStr);
            						if(null!=obj&&obj.containsKey("suc")&&obj.get("suc").equals(1)){
            							if(obj.containsKey("data")){
            								JSONObject jsonData = obj.getJSONObject("data");
            								if(jsonData.containsKey("columnId")){
            									jsonData.remove("columnId");
            								}
            								JSONObject jsonObj2 = jsonData;
            								jsonObj2.put("columnId", 1091);
            								contentJsonObj.put("data", jsonObj2);
            								contentJsonObj.put("suc", "1");
            								contentJsonObj.put("message", "成功");
            							}else{
            								contentJsonObj.put("data", null);
            								contentJsonObj.put("suc", "0");
            								contentJsonObj.put("message", "失败");
            							}
            							contentJsonArray.add(contentJsonObj);
            						}
            					}
            					jsonObject.put("detailListJson", contentJsonArray);
            			}else{
            				jsonObject.put("detailListJson", contentJsonArray);
            			}
            		}else{
            			//第二种情况：非政情，单独专题
            			jsonObject=new JSONObject();
            			// An ordinary topic starts again from an empty object and gets a type "2"
            			// payload built like the one from the three-argument
            			// publicStatusSpecialAdd.
            			jsonObject.put("type", "2");
            			jsonObject.put("topicId", new Integer[]{content.getId()});
            			jsonObject.put("topicResourceId", content.getContentId());
            			JSONObject columnListJsonObj = createColumnListJson(type, columnId, content.getContentId(), content.getContentType(), content.getCode(), 0, 20, 3);
            			if(columnListJsonObj.containsKey("columnListJson")){
            				jsonObject.put("columnListJson", columnListJsonObj.getJSONArray("columnListJson"));
            			}
            			//3、调用获取专题列表
        					JSONObject topicJson = createTopicJson(content.getContentId());
        					jsonObject.put("topicJson", topicJson);
        				//4、topic列表下载
        				//根据专题获取对应的专题内容分类数据
        				List<ContentClassify>  contentClassifies = contentClassifyService.findContentClassifysListBySpecialId(content.getContentId());
        				JSONArray jsonArray = new JSONArray();
        				JSONArray contentJsonArray = new JSONArray();
        				if(contentClassifies.size()>0){
        					List<Integer> integerList=new ArrayList<Integer>();
        					for (ContentClassify model : contentClassifies) {
        						JSONObject jsonObject2 = createTopicListJson(content.getCode(), model.getId(),null);
        						jsonArray.add(jsonObject2);
        						integerList.add(model.getId());
        					}
        					//5、调用专题下稿件
        					Integer[] lst=integerList.toArray(new Integer[integerList.size()]);
        					List<ContentClassifyContent> contentClassifyContentList = contentClassifyContentService.selectContentClassifyContentLstByIdsAndPublishStatus(content.getCode(), lst,2,content.getContentId());
        					if(contentClassifyContentList.size()>0){
        						for (ContentClassifyContent contentClassifyContent : contentClassifyContentList) {
        							String topicContentDetailJsonStr = createTopicContentDetail(contentClassifyContent.getId(),contentClassifyContent);
        							JSONObject obj = JSONObject.parseObject(topicContentDetailJsonStr);
        							if(null!=obj&&obj.containsKey("suc")&&obj.get("suc").equals(1)){
        								contentJsonArray.add(obj);
        							}
        						}
        						jsonObject.put("detailListJson", contentJsonArray);
        					}else{
        						contentJsonArray=new JSONArray();
        						jsonObject.put("detailListJson", contentJsonArray);
        					}
        				}else{
        					// Without classifies, the three-argument overload is called with the
        					// Content id and its detailListJson and topicListJson are reused, so
        					// both paths give the same unclassified output.
        					JSONObject singleJson = publicStatusSpecialAdd(type, content.getId(), columnId);
        					jsonObject.put("detailListJson", singleJson.get("detailListJson"));
        					jsonArray = singleJson.getJSONArray("topicListJson");
        				}
        				jsonObject.put("topicListJson", jsonArray);
            		}
            	}
            }
        }
		// "{}" when the page did not hold exactly one row.
		return jsonObject.toString();
	}	

}

package com.ralralia.amc.service.content.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ContentService implements IContentService {

	@Resource
	private ICommentService commentService; // 评论接口
	@Resource
	private IAtlasService atlasService; // 图集接口
	@Resource
	private IPictureService pictureService; // 图片接口
	@Resource
	private IMemberService memberService;
	@Resource
	private ISystemConfigService systemConfigService; // 系统配置接口
	@Resource
	private IPageTemplateService pageTemplateService; // 页面模板接口
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Resource
	private RedisService redisService;

	/**
	 * 组装自媒体图集详情数据(含相关图集和记者频道信息)
	 */
	private JSONObject getSelfContentAtlasJson(Atlas atlas, SelfContent selfContent, String picIds, String callback) {
		JSONObject dataJson = new JSONObject();
		dataJson.put("contentType", selfContent.getContentType());
		dataJson.put("code", selfContent.getNodeCode());
		dataJson.put("title", selfContent.getTitle());
		dataJson.put("publishTime", DateUtil.dateToStr(selfContent.getPublishTime(), "yyyy-MM-dd HH:mm:ss"));
		dataJson.put("topCount", atlas.getTopCount());
		// A null allowComment is sent as false so the client always gets a boolean.
		dataJson.put("allowComment", selfContent.getAllowComment() == null ? false : selfContent.getAllowComment());
		Integer commentCount = commentService.countByContentIdAndContentType(selfContent.getContentId(), selfContent.getContentType());
		dataJson.put("commentCount", commentCount);
		dataJson.put("likeType", StringUtils.isEmpty(selfContent.getLikeType()) ? "" : selfContent.getLikeType());
		String siteCode = selfContent.getNodeCode();
		Integer contentType = selfContent.getContentType();
		String siteFlag = "app";
		String templateStyle = pageTemplateService.getPageTemplateForClient(siteCode, "atlasDetailed", siteFlag, null);
		dataJson.put("templateStyle", templateStyle);
		JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
		// 相关图集个数
		int relatedAtlasCount = templateStyleJson.getInteger("relatedAtlasCount");
		JSONArray contentsJsonArray = new JSONArray();
		List<SelfContent> selfContents = new ArrayList<SelfContent>();
		Map<String, String> map = new HashMap<String, String>();
		// Counts only distinct items actually added, so duplicates do not use up the
		// relatedAtlasCount quota.
		Integer i = 0;
		for (SelfContent model : selfContents) {
			if (i >= relatedAtlasCount) {
				break;
			}
			// 防止重复数据
			String key = model.getContentId() + "_" + model.getContentType();
			if (map.get(key) != null) {
				continue;
			}
			i++;
			map.put(key, "");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("contentType", model.getContentType());
			jsonObject.put("id", model.getContentId());
			jsonObject.put("contentId", model.getId());
			jsonObject.put("title", model.getTitle());
			jsonObject.put("publishTime", DateUtil.getListPublishTime(model.getPublishTime()));
			Atlas atlasModel = atlasService.getById(model.getContentId());
			jsonObject.put("subtitle", atlasModel.getSubtitle());
			jsonObject.put("imgUrl", pictureService.getPicUrlById(atlasModel.getSmallResourceId()));
			jsonObject.put("fromFlag", 0);
			contentsJsonArray.add(jsonObject);
			picIds += atlasModel.getSmallResourceId() + ",";
		}
		// 相关推荐item为0,从redis中取
		if (contentsJsonArray.size() == 0) {
			Object arrayObj = redisService.get("relatedList_atlas");
			if (null != arrayObj) {
				JSONArray relates = JSONArray.parseArray(String.valueOf(arrayObj));
				JSONArray relateRandoms = randomRelateContents(relates, relatedAtlasCount);
				for (int k = 0; k < relateRandoms.size(); k++) {
					JSONObject obj = relateRandoms.getJSONObject(k);
					// Skip the atlas being shown so it is not recommended to itself.
					if (selfContent.getContentId().intValue() != obj.getInteger("id").intValue()) {
						if (k >= relatedAtlasCount) {
							break;
						}
						contentsJsonArray.add(obj);
					}
				}
			}
		}
		dataJson.put("relatedList", contentsJsonArray);
		// The site code must resolve to a member, since its share URL is read without a null
		// check.
		Member enterpriseUser = memberService.findByCode(siteCode);
		String shareURL = enterpriseUser.getShareURL();
		// When the member has no share URL, fall back to the global SHARE_URL setting.
		if (Assure.isNull(shareURL)) {
			shareURL = systemConfigService.getConfig("SHARE_URL");
		}
		// The link uses the self-media record id, e.g.
		// "…?contentType=2&contentId=5&cId=0&we-media=1".
		dataJson.put("shareUlr", shareURL + "?contentType=" + contentType + "&contentId=" + selfContent.getId() + "&cId=" + 0 + "&we-media=1");
		
		Integer reporterFreId=atlas.getReporterFreId();
		JSONObject reporterFreJSON=new JSONObject();
		// Without a positive reporter channel id, an empty object is sent rather than null.
		if(null!=reporterFreId && reporterFreId>0){
			SelfMediaFreChannel reportorFreChannel=selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
			if(reportorFreChannel !=null ){
				reporterFreJSON.put("id",reportorFreChannel.getId());//频道Id
				reporterFreJSON.put("name",reportorFreChannel.getName());//频道名称
				
				String lconResourceUrl = "";
				// An icon id of null or 0 means no icon, so lconImagePath stays an empty string.
				if(reportorFreChannel.getLconResourceId()!=null && reportorFreChannel.getLconResourceId() !=0){
					Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
					if(picture!=null){
						lconResourceUrl = pictureService.getPicUrlByPicture(picture);
					}
				}
				reporterFreJSON.put("lconImagePath",lconResourceUrl);//频道图标URL
				reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());//频道图标ID
				reporterFreJSON.put("introduce",reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());//频道简介
				reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum());//频道关注数
				reporterFreJSON.put("reportShareUrl","");
			}
		}
		dataJson.put("reporterFreJSON", reporterFreJSON);
		return dataJson;
	}

}

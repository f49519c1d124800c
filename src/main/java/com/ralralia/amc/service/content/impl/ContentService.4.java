package com.ralralia.amc.service.content.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.dao.content.ContentDao;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.PushContent;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IPushContentService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.statistics.impl.StatisticsPlayCountForMongoDBService;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ContentService implements IContentService {
	
	@Resource
	private ICommentService commentService;
	@Resource
	private ContentDao contentDao;
	@Resource
	private ISpecialService specialService;
	@Resource
	private IChannelService channelService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IMemberService memberService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private IPushContentService pushContentService;
	@Resource
	private StatisticsPlayCountForMongoDBService statisticsPlayCountForMongoDBService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;

	private String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";



	@Override
	public Integer totalGlobalRecommendation(Integer contentType, String keywords, List<Integer> channelIds, Integer publishFlag, String nodeCode, Integer recommendFlag) {
		return contentDao.totalGlobalRecommendation(contentType,keywords,channelIds,publishFlag,nodeCode,recommendFlag);
		
	}


	@Override
	public Integer totalGlobalRecommendationInit(String beginDate, Integer contentType, String keywords, List<Integer> channelIds, Integer publishFlag, String nodeCode, Integer recommendFlag) {

		return contentDao.totalGlobalRecommendationInit( beginDate,  contentType,  keywords,  channelIds,  publishFlag,  nodeCode,  recommendFlag);
	}

	@Override
	public Pagination recommendList(String code,
									Integer channelid,
									String keywords,
									Integer searchTitle,
									Integer searchKeywords,
									Integer wapPublishStatus,
									Integer appPublishStatus,
									String startDate,
									String endDate,
									int pageNo, int pageSize,
									int sortType,
									int sortOrder, Integer contenttype) {
		Pagination list=contentDao.recommendList(code,channelid, keywords, searchTitle,searchKeywords,wapPublishStatus,appPublishStatus,startDate,endDate, pageNo,pageSize,sortType,sortOrder,contenttype);
		return list;
	}

	@Override
	public JSONObject getContentJSON(Content content, Member member, Channel channel) {
		JSONObject contentJSON = new JSONObject();
		Integer styleType = 0;
		// The style is derived only when the content has none of its own: type 5 or 12 gives 2,
		// type 6 gives 4, type 7 gives 3, and any other type gives 0. contentType must be
		// non-null, since each comparison unboxes it.
		if(content.getStyleType() == null) {
			if(content.getContentType()==5) {
				styleType = 2;
			}else if(content.getContentType()==6) {
				styleType = 4;
			}else if(content.getContentType()==7) {
				styleType = 3;
			}else if(content.getContentType()==12){
				styleType = 2;
			}
		}else {
			styleType = content.getStyleType();
		}
		contentJSON.put("id", content.getId());
		contentJSON.put("contentId", content.getContentId());
		contentJSON.put("channelId", content.getChannelId());
		contentJSON.put("recommended", content.getRecommendStatus());
		contentJSON.put("sticky", content.getStickStatus());
		contentJSON.put("title", content.getTitle());
		
		contentJSON.put("contentType", content.getContentType());
		contentJSON.put("wapPublishStatus", content.getWapPublishStatus());
		contentJSON.put("appPublishStatus", content.getAppPublishStatus());
		contentJSON.put("originalId", content.getContentId());
		contentJSON.put("styleType",styleType);
		contentJSON.put("isStudy",content.getIsStudy()==null?0:content.getIsStudy());
		contentJSON.put("contentTag",content.getContentTag()!=null?content.getContentTag():0);
		// A new SimpleDateFormat is made on each call because the class is not thread-safe and
		// this service is shared.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// creationTime must be non-null. The other timestamps fall back to "".
		contentJSON.put("createdTime", sdf.format(content.getCreationTime()));		
		contentJSON.put("modifiedTime",
				content.getModificationTime() != null ? sdf.format(content.getModificationTime()) : "");
		contentJSON.put("appPublishedTime",
				content.getAppPublishTime() != null ? sdf.format(content.getAppPublishTime()) : "");
		contentJSON.put("wapPublishedTime",
				content.getWapPublishTime() != null ? sdf.format(content.getWapPublishTime()) : "");
		contentJSON.put("sortField", content.getSortOrder());
		contentJSON.put("cmsPushStatus",content.getCmsPushStatus()==null?0:content.getCmsPushStatus());
		PushContent pushContent=pushContentService.findPushContentByContentId(content.getId());
		Member pushMember = new Member();
		String nickName="";
		String contentPushTime="";
		// With no push record, the output carries an empty name and time and a status of -1. A
		// push whose member is not found keeps the empty name.
		Integer contentPushStatus=-1;
		if(null!=pushContent) {
			pushMember=memberService.findById(pushContent.getNodeUserid());
			if(null!=pushMember) {
				nickName=pushMember.getNickName();
			}
			// When a push record exists, its push time must be non-null, or format throws.
			contentPushTime=sdf.format(pushContent.getContentPushTime());
			contentPushStatus=pushContent.getContentPushStatus();
		}
		contentJSON.put("contentPushTime",contentPushTime);
		contentJSON.put("pushMember",nickName);
		contentJSON.put("contentPushStatus", contentPushStatus);

		SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfff = new SimpleDateFormat("HH:mm:ss");
		String shareUrl = "";
		if (member != null) {
			shareUrl = member.getShareURL();
		}
		// The share URL comes from the given member and falls back to the SHARE_URL config when
		// there is no member or its URL is empty.
		if (Assure.isNull(shareUrl)) {
			shareUrl = systemConfigService.getConfig("SHARE_URL");
		}
		// From here on, the object returned by getContentJOSN is the result. hits is put
		// afterwards, so it overrides any hits set there.
		contentJSON = getContentJOSN(contentJSON, content, shareUrl,styleType,channel);
		Integer playCount = statisticsPlayCountForMongoDBService.getPlayCount(content.getCode(), content.getContentType(),
				content.getContentId());

		contentJSON.put("hits", playCount);

		return contentJSON;

	}
	@Override
	public JSONObject getContentJSON2(Content content, Member member,Channel channel) {
		JSONObject contentJSON = new JSONObject();
		Integer styleType = 0;
		if(content.getStyleType() == null) {
			if(content.getContentType()==5) {
				styleType = 2;
			}else if(content.getContentType()==6) {
				styleType = 4;
			}else if(content.getContentType()==7) {
				styleType = 3;
			}else if(content.getContentType()==12){
				styleType = 2;
			}
		}else {
			styleType = content.getStyleType();
		}
		contentJSON.put("id", content.getId());
		contentJSON.put("contentId", content.getContentId());
		contentJSON.put("channelId", content.getChannelId());
		contentJSON.put("recommended", content.getRecommendStatus());
		contentJSON.put("sticky", content.getStickStatus());
		contentJSON.put("title", content.getTitle());
		
		contentJSON.put("contentType", content.getContentType());
		contentJSON.put("wapPublishStatus", content.getWapPublishStatus());
		contentJSON.put("appPublishStatus", content.getAppPublishStatus());
		contentJSON.put("originalId", content.getContentId());
		contentJSON.put("styleType",styleType);
		contentJSON.put("isStudy",content.getIsStudy()==null?0:content.getIsStudy());
		contentJSON.put("contentTag",content.getContentTag()!=null?content.getContentTag():0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		contentJSON.put("createdTime", sdf.format(content.getCreationTime()));		
		contentJSON.put("modifiedTime",
				content.getModificationTime() != null ? sdf.format(content.getModificationTime()) : "");
		contentJSON.put("appPublishedTime",
				content.getAppPublishTime() != null ? sdf.format(content.getAppPublishTime()) : "");
		contentJSON.put("wapPublishedTime",
				content.getWapPublishTime() != null ? sdf.format(content.getWapPublishTime()) : "");
		contentJSON.put("sortField", content.getSortOrder());
		contentJSON.put("cmsPushStatus",content.getCmsPushStatus()==null?0:content.getCmsPushStatus());
		PushContent pushContent=pushContentService.findPushContentByContentId(content.getId());
		Member pushMember = new Member();
		String nickName="";
		String contentPushTime="";
		Integer contentPushStatus=-1;
		if(null!=pushContent) {
			pushMember=memberService.findById(pushContent.getNodeUserid());
			if(null!=pushMember) {
				nickName=pushMember.getNickName();
			}
			contentPushTime=sdf.format(pushContent.getContentPushTime());
			contentPushStatus=pushContent.getContentPushStatus();
		}
		contentJSON.put("contentPushTime",contentPushTime);
		contentJSON.put("pushMember",nickName);
		contentJSON.put("contentPushStatus", contentPushStatus);

		SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfff = new SimpleDateFormat("HH:mm:ss");
		String shareUrl = "";
		if (member != null) {
			shareUrl = member.getShareURL();
		}
		if (Assure.isNull(shareUrl)) {
			shareUrl = systemConfigService.getConfig("SHARE_URL");
		}
		Integer reporterFreId=0;
		contentJSON = getContentJOSN(contentJSON, content, shareUrl,styleType,channel);
		
		// This variant does no play-count lookup and always reports 0 hits.
		contentJSON.put("hits",0);
		String reporterFreName="";
		if(null!=reporterFreId&&reporterFreId>0) {
			//记者线索
			SelfMediaFreChannel reportorFreChannel=selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
			if(reportorFreChannel!=null){
				reporterFreName=reportorFreChannel.getName();
			}
		}
		contentJSON.put("reporterFreName", reporterFreName);

		return contentJSON;

	}

	@Override
	public JSONObject buildContentJsonList(String code, Integer categoryId, String keywords, Integer searchTitle,
			Integer searchKeywords, Integer wapPublishStatus, Integer appPublishStatus, String startDate, String endDate,
			Integer currentPage, Integer pageSize, Integer sortType, Integer sortOrder, Integer contentType,
			Member vipEnterpriseMember) {
		JSONObject result = new JSONObject();
		// 数据加载
		Pagination p = listContent(code, categoryId, keywords, searchTitle, searchKeywords, wapPublishStatus,
				appPublishStatus, startDate, endDate, currentPage, pageSize, sortType, sortOrder, contentType);
		// The pagination must carry a non-null list.
		List<Content> list = (List<Content>) p.getList();
		// An empty page sets "list" to the string "[]", whereas a non-empty page sets a JSONArray.
		if (list.size() == 0) {
			result.put("suc", 0);
			result.put("message", "没有数据");
			result.put("total", 0);
			result.put("list", "[]");
			return result;
		} else {
			result.put("suc", 1);
			result.put("message", "");
			result.put("total", p.getTotalCount());
			// The channel is looked up once from categoryId and shared by every entry on the page.
			Channel channel=channelService.findChannelById(categoryId);


			JSONArray listJSON = new JSONArray();
			for (Content content : list) {
				JSONObject contentJSON = getContentJSON2(content, vipEnterpriseMember,channel);
				if (contentJSON != null) {
					listJSON.add(contentJSON);
				}
			}
			result.put("list", listJSON);
		}
		return result;
	}

	private String getPicUrl(Integer picId) {
		String picUrl = "";
		// Returns "" when no picture has this id.
		Picture picture = pictureService.getById(picId);
		if (picture != null) {
			picUrl = pictureService.getPicUrlByPicture(picture);
		}
		return picUrl;
	}

	// pics is a comma-separated list of picture ids
	private JSONArray getPicArray(String pics) {
		JSONArray array = new JSONArray();
		// pics must be non-null. split drops trailing empty pieces, so "3,4," yields two ids.
		String[] pictureIdArr = pics.split(",");
		for (String pictureId : pictureIdArr) {
			// Entries rejected by Assure.isNotNull are skipped. Any other entry must parse as an
			// integer, or Integer.valueOf throws NumberFormatException.
			if (Assure.isNotNull(pictureId)) {
				String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
				array.add(picUrl);
			}
		}
		return array;
	}

	@Override
	public String getGlobalRecommendationsInit(String beginDate, Integer contentType, String keywords, Integer column,
			Integer pageNo, Integer pageSize, Integer focusNum, String callback) {
		try {
			Channel channel = null;
			// At least a column or keywords is required. Keywords alone search without a channel
			// filter.
			if (column == null) {
				if (Assure.isNull(keywords)) {
					return CORSUtil.getResult(0, "参数错误", null, callback);
				}
			}else {
				channel = channelService.findChannelById(column);
			}
			// The enterprise member is found by the fixed code, which is also passed on as the
			// node code to every query below.
			Member enterpriseUser = memberService.findByCode(this.code);
			String shareURL = enterpriseUser.getShareURL();
			if (Assure.isNull(shareURL)) {
				shareURL = systemConfigService.getConfig("SHARE_URL");
			}
			List<Integer> channelIds = new ArrayList<>();
			if (column != null) {
				channelIds.add(column);
			}
			JSONObject result = new JSONObject();
			// A channel with contentType 0, or no channel, takes the general listing. Any other
			// nonzero type except 15 is rejected.
			if (channel != null && channel.getContentType() != 0) {
				// 判断是否是专题
				if (channel != null && channel.getContentType() == 15) {
					List<Content> contents = getGlobalRecommendation(contentType, keywords, channelIds, pageNo, pageSize,
							1, this.code, null, 3);
					JSONArray contentsJson = new JSONArray();
					for (Content content : contents) {
						// Only rows of contentType 7 that have an existing Special are emitted.
						if (content.getContentType() == 7) {
							Special special = specialService.getById(content.getContentId());
							if (special != null) {
								JSONObject specialContentJson = new JSONObject();
								specialContentJson.put("contentType", 11);
								// Unlike the generic list, the special entry puts the Special's id
								// under "id" and the Content row id under "contentId", and reports
								// contentType 11 instead of 7.
								specialContentJson.put("id", content.getContentId());
								specialContentJson.put("contentId", content.getId());
								specialContentJson.put("title", special.getSpecialTitle());
								specialContentJson.put("imageTextPictureList", "[]");
								specialContentJson.put("imgUrl", pictureService.getPicUrlById(special.getSmallResouceId()));
								specialContentJson.put("publishTime",
										DateUtil.getListPublishTime(content.getAppPublishTime()));
								specialContentJson.put("playCount", special.getPlayCount());
								specialContentJson.put("topCount", special.getTopCount());
								specialContentJson.put("appPublishTime",
										DateUtil.dateToStr(content.getAppPublishTime(), "yyyy-MM-dd HH:mm:ss"));
								specialContentJson.put("shareUlr",
										shareURL + "?contentType=" + content.getContentType() + "&contentId="
												+ content.getId() + "&cId=0");
								// Comments are counted against the Special's id under content type
								// 9.
								Integer commentCount = commentService.countByContentIdAndContentType(content.getContentId(), 9);
								specialContentJson.put("commentCount",commentCount);
								specialContentJson.put("introduction",special.getIntroduction());
								contentsJson.add(specialContentJson);
							}
						}
					}
					result.put("contentList", contentsJson);
					// count is the size of the fetched page, so it can exceed the length of
					// contentList when rows are not type 7 or have no Special.
					result.put("count", contents.size());
					result.put("style", 4);
					Integer total = totalGlobalRecommendation(contentType, keywords, channelIds, 1, this.code, null);
					result.put("total", total);
					result.put("channelPicUrl",pictureService.getPicUrlById(channel.getImageResourceId()));

				} else {
					return CORSUtil.getResult(0, "栏目类型错误", null, callback);
				}
			} else {
				// The focus list is built only for the first page (pageNo 0). It uses page 0 with
				// focusNum as its size and recommendFlag 1, while the main list and its total use
				// recommendFlag 0.
				if(pageNo==0) {
					List<Content> recommendContents = getGlobalRecommendationInit(beginDate, contentType, keywords, channelIds, 0, focusNum,
							1, this.code, 1, 3);
					JSONArray recommentsJson = new JSONArray();
					for (Content recommentContent : recommendContents) {
						JSONObject recommentJson = new JSONObject();
						recommentJson.put("contentType", recommentContent.getContentType());
						recommentJson.put("id",recommentContent.getContentId());
						recommentJson.put("contentId", recommentContent.getId());
						recommentJson.put("title", recommentContent.getTitle());
						recommentJson.put("subtitle", recommentContent.getSubtitle());
						// Hutool's DateUtil is written out in full because the imported DateUtil
						// is the project's own class.
						recommentJson.put("creationTime", cn.hutool.core.date.DateUtil.format(recommentContent.getCreationTime(), "yyyy-MM-dd"));
						String imgUrl = getImgUrlByContentId(recommentContent.getContentId(), recommentContent.getContentType(), 0);
						recommentJson.put("imgUrl", imgUrl);
						if(recommentContent.getContentType()==7) {
							Special special = specialService.getById(recommentContent.getContentId());
							// specialType defaults to 1 when the Special or its type is missing.
							recommentJson.put("specialType", special!=null&&special.getSpecialType()!=null?special.getSpecialType():1);
						}
						recommentsJson.add(recommentJson);
					}
					result.put("focusList", recommentsJson);
				}
				List<Content> contents = getGlobalRecommendationInit(beginDate, contentType, keywords, channelIds, pageNo, pageSize,
						1, this.code, 0, 3);
				JSONArray contentsJson = new JSONArray();

				for (Content content : contents) {
					JSONObject contentJson = getContentJsonByContent(content, shareURL);
					if (contentJson != null) {
						contentsJson.add(contentJson);
					}
				}
				result.put("contentList", contentsJson);
				result.put("count", contents.size());
				result.put("style", 1);
				Integer total = totalGlobalRecommendationInit(beginDate, contentType, keywords, channelIds, 1, this.code, 0);
				result.put("total", total);
				
			}
			return CORSUtil.getResult(1, "", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常,数据加载失败", null, callback);

		}

	}


}

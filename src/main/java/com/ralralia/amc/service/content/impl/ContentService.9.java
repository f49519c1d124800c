package com.ralralia.amc.service.content.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberCollect;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.selfMedia.SelfMediaSubscribe;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.member.IMemberCollectService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.mq.producer.queue.RecommendPlayContentThread;
import com.ralralia.amc.service.mq.producer.queue.StatisticsPlayCountThread;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.redis.RedisKeyConstants;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.selfMedia.ISelfMediaSubscribeService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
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

/**
 * 稿件Service
 */
@Service
@Transactional
public class ContentService implements IContentService {

	

	/** 评论 */
	@Resource
	private ICommentService commentService;

	/** 图集 */
	@Resource
	private IAtlasService atlasService;

	/**
	 * 栏目接口
	 */
	@Resource
	private IChannelService channelService;

	/**
	 * 我的收藏接口
	 */
	@Resource
	private IMemberCollectService memberCollectService;

	/**
	 * 图片接口
	 */
	@Resource
	private IPictureService pictureService;
	/**
	 * 图集图片接口
	 */
	@Resource
	private IAtlasPictureService atlasPictureService;

	/** 用户信息接口 */
	@Resource
	private IMemberService memberService;

	/** 系统配置信息接口 */
	@Resource
	private ISystemConfigService systemConfigService;
	
	@Resource
	private QueueSender queueSender;
	
	/** 稿件接口 */
	@Resource
	private IContentService contentService;
	
	/** 专题稿件接口 */
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	
	@Resource
	private IPowerOrderService powerOrderService;
	
	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;
	
	/** 用户积分规则数据接口 */
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;
	
	/** 用户积分规则记录数据接口 */
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;
	
	/** 页面模板 接口 */
	@Resource
	private IPageTemplateService pageTemplateService;
	
	/** 自媒体稿件接口 */
	@Resource
	private ISelfContentService selfContentService;
	
	/** 自媒体频道接口 */
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	
	/** 自媒体用户订阅接口 */
	@Resource
	private ISelfMediaSubscribeService selfMediaSubscribeService;
	
	@Resource
	private RedisService redisService;
	
	/** 稿件默认阅读量 */
	Integer readingVolume = 2000;

	/**
	 * Builds the atlas detail answer in three ways by fromFlag: 2 reads a self-media item, 1 reads
	 * a special-topic item, anything else reads a regular item. Only content type 6 with the
	 * required publish state is served. Status 1 means success, 0 means not found or failure, and
	 * 2 means the owner's flow is used up.
	 */
	@Override
	public String getAtlasContentById(Integer contentId, Integer fromFlag, Integer memberId, String deviceId,
			String site, String callback, Integer cId) {

		String code = "";
		Integer contentType = null;// 内容类型
		JSONObject dataJson = new JSONObject();

		// 图集
		Atlas atlas = null;
		String picIds = "";
		Integer channelId = 0;
		String channelName = null;
		Integer categoryType = null;
		try {
			// The key is built from the raw arguments before cId is normalised. It includes
			// memberId, so each member gets a separate cached entry.
			String redisKey = redisService.makeKey("_", "atlas", contentId, fromFlag, memberId);
			// A null cId becomes 0, so share URLs always carry a number.
			if (null == cId || "".equals(cId)) {
				cId = 0;
			}
			// 自媒体
			if (fromFlag != null && fromFlag == 2) {
				// 自媒体稿件
				SelfContent selfContent = selfContentService.findSelfContentById(contentId);
				// 图集
				if (selfContent == null || selfContent.getPublishType() == null || selfContent.getPublishType() != 1
						|| selfContent.getContentType() == null || selfContent.getContentType() != 6) {
					return CORSUtil.getResult(0, "没有对应的内容", null, callback);
				}
				// 内容归属部门
				code = selfContent.getNodeCode();
				// 判断垂直用户剩余流量是否已经为0
				boolean flag = powerOrderService.judgeFlowOver(code);
				if (flag) {
					return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);
				}

				atlas = this.atlasService.getById(selfContent.getContentId());
				dataJson = getSelfContentAtlasJson(atlas, selfContent, picIds, callback);

				if (null != selfContent) {
					String str = null;
					// 登录用户判断是否被收藏
					if (memberId != null) {
						str = String.valueOf(memberId);
						// Clearing deviceId makes the collection lookup key on the member only.
						// The cleared value also reaches RecommendPlayContentThread below.
						deviceId = null;
					}
					// 是否已经被收藏
					List<MemberCollect> li = memberCollectService.listMemberCollect(str, deviceId,
							selfContent.getContentType(), contentId, null, 2, 0, 1);
					if (null != li && li.size() > 0) {
						dataJson.put("isCollect", 1);
					} else {
						dataJson.put("isCollect", 0);
					}

				}

				JSONObject channelJson = new JSONObject();

				// 自媒体用户信息
				if (atlas.getFrechannelId() != null && atlas.getFrechannelId() != 0) {
					channelJson = creatSelfMedia(atlas.getFrechannelId(), memberId, code);
				}
				dataJson.put("channelJson", channelJson);

			} else if ((fromFlag != null) && (fromFlag == 1)) {

				// 获取内容分类
				if (null != cId && 0 != cId) {
					// cId names a regular item whose channel feeds the statistics thread. The
					// channel is dereferenced without a null check.
					Content content = this.contentService.findContentById(cId);
					if (null != content) {
						Channel channel = this.channelService.findChannelById(content.getChannelId());
						channelId = channel.getId();
						channelName = channel.getName();
						categoryType = channel.getCategoryType();
					}
				}

				// 获取内容
				ContentClassifyContent content = contentClassifyContentService.getById(contentId);
				// 图集
				if ((content != null) && (content.getAppPublishStatus() != null && content.getAppPublishStatus() == 2)
						&& (content.getContentType() != null && content.getContentType() == 6)) {
					// 专题
					code = content.getSpecial().getCode();
				} else {
					return CORSUtil.getResult(0, "没有对应的内容", null, callback);
				}

				atlas = this.atlasService.getById(content.getContentId());
				dataJson.put("contentType", content.getContentType());
				dataJson.put("code", code);
				dataJson.put("title", content.getTitle());
				dataJson.put("publishTime", DateUtil.dateToStr(content.getAppPublishTime(), "yyyy-MM-dd HH:mm:ss"));
				dataJson.put("topCount", atlas.getTopCount());
				Integer commentCount = commentService.countByContentIdAndContentType(content.getContentId(),
						content.getContentType());
				dataJson.put("commentCount", commentCount);
				dataJson.put("keyWords", content.getKeyWord());

				// Only a stored 1 becomes true here. The regular branch passes the stored value
				// through unchanged.
				if (content.getAllowComment() != null && content.getAllowComment() == 1) {
					dataJson.put("allowComment", true);
				} else {
					dataJson.put("allowComment", false);
				}

				// 点赞类型
				dataJson.put("likeType", StringUtils.isEmpty(content.getLikeType()) ? "" : content.getLikeType());
				contentType = content.getContentType();

				if (null != atlas) {
					String str = null;
					// 登录用户判断是否被收藏
					if (memberId != null) {
						str = String.valueOf(memberId);
						deviceId = null;
					}

					// 是否已经被收藏
					List<MemberCollect> li = memberCollectService.listMemberCollect(str, deviceId, contentType, null,
							atlas.getId(), 1, 0, 1);
					if (null != li && li.size() > 0) {
						dataJson.put("isCollect", 1);
					} else {
						dataJson.put("isCollect", 0);
					}

				}

				JSONObject channelJson = new JSONObject();

				// 自媒体用户信息
				if (atlas.getFrechannelId() != null && atlas.getFrechannelId() != 0) {
					channelJson = creatSelfMedia(atlas.getFrechannelId(), memberId, code);
				}
				dataJson.put("channelJson", channelJson);

				Integer reporterFreId = atlas.getReporterFreId();
				JSONObject reporterFreJSON = new JSONObject();

				if (null != reporterFreId && reporterFreId > 0) {
					SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService
							.findSelfMediaFreChannelById(reporterFreId);
					if (reportorFreChannel != null) {
						reporterFreJSON.put("id", reportorFreChannel.getId());
						reporterFreJSON.put("name", reportorFreChannel.getName());

						String lconResourceUrl = "";
						if (reportorFreChannel.getLconResourceId() != null
								&& reportorFreChannel.getLconResourceId() != 0) {
							Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
							if (picture != null) {
								lconResourceUrl = pictureService.getPicUrlByPicture(picture);
							}
						}

						reporterFreJSON.put("lconImagePath", lconResourceUrl);
						reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
						reporterFreJSON.put("introduce",
								reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
						reporterFreJSON.put("subscribeNum",
								reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
						reporterFreJSON.put("reportShareUrl", "");
						
					}
				}
				dataJson.put("reporterFreJSON", reporterFreJSON);

				// 判断垂直用户剩余流量是否已经为0
				boolean flag = powerOrderService.judgeFlowOver(code);
				if (flag) {
					return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);
				}

				// The template lookup uses the client's site when one is given, and "app"
				// otherwise.
				String siteFlag = "app";
				// 有站点属性时使用该站点，缺省为app
				if (site != null && !"".equals(site)) {
					siteFlag = site;
				}
				// 详情页模板数据
				String templateStyle = pageTemplateService.getPageTemplateForClient(code, "atlasDetailed",
						siteFlag, null);
				dataJson.put("templateStyle", templateStyle);

				JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);

				// Unboxing to int throws if the template has no relatedAtlasCount. The outer catch
				// then answers with status 0.
				int relatedAtlasCount = templateStyleJson.getInteger("relatedAtlasCount");

				// 相关列表
				JSONArray contentsJsonArray = new JSONArray();

				// 关键字相关新闻
				if (Assure.isNotNull(content.getKeyWord())) {
				}

				// 相关图集集合
				if (contentsJsonArray.size() == 0) {

					Object arrayObj = redisService.get("relatedList_atlas");
					if (null != arrayObj) {
						JSONArray relates = JSONArray.parseArray(String.valueOf(arrayObj));
						JSONArray relateRandoms = this.randomRelateContents(relates, relatedAtlasCount);
						// k indexes relateRandoms, not the entries added. Skipping the current
						// atlas therefore leaves one fewer entry and does not pull in a
						// replacement.
						for (int k = 0; k < relateRandoms.size(); k++) {
							JSONObject obj = relateRandoms.getJSONObject(k);
							// The cached entries' "id" holds the atlas id, the same value
							// content.getContentId() carries, so this drops the atlas being
							// viewed.
							if (content.getContentId().intValue() != obj.getInteger("id").intValue()) {
								if (k >= relatedAtlasCount) {
									break;
								}

								contentsJsonArray.add(obj);
							}
						}
					}

				}
				dataJson.put("relatedList", contentsJsonArray);

				// 获取所属站点
				Member enterpriseUser = memberService.findByCode(code);
				String shareURL = enterpriseUser.getShareURL();
				if (Assure.isNull(shareURL)) {
					shareURL = systemConfigService.getConfig("SHARE_URL");
				}
				// Clients read the "shareUlr" key as spelled. Special items carry fromFlag=1 and
				// the incoming cId.
				dataJson.put("shareUlr", shareURL + "?contentType=" + contentType + "&contentId=" + contentId
						+ "&fromFlag=1&cId=" + cId);

			} else {

				Content content = this.contentService.findContentById(contentId);
				// 图集
				if (content == null || content.getAppPublishStatus() == null
						|| content.getAppPublishStatus() != 2 || content.getContentType() == null
						|| content.getContentType() != 6) {
					return CORSUtil.getResult(0, "没有对应的内容", null, callback);
				}
				atlas = this.atlasService.getById(content.getContentId());
				dataJson.put("contentType", content.getContentType());
				dataJson.put("code", content.getCode());
				dataJson.put("title", content.getTitle());
				dataJson.put("publishTime", DateUtil.dateToStr(content.getAppPublishTime(), "yyyy-MM-dd HH:mm:ss"));
				dataJson.put("creationTime",
						cn.hutool.core.date.DateUtil.format(content.getCreationTime(), "yyyy-MM-dd"));
				dataJson.put("topCount", atlas.getTopCount());
				// The stored value goes out as is. The special branch instead maps only 1 to true.
				dataJson.put("allowComment", content.getAllowComment() == null ? false : content.getAllowComment());
				Integer commentCount = commentService.countByContentIdAndContentType(content.getContentId(),
						content.getContentType());
				dataJson.put("commentCount", commentCount);

				// 点赞类型
				dataJson.put("likeType", StringUtils.isEmpty(content.getLikeType()) ? "" : content.getLikeType());

				Channel channel = channelService.findChannelById(content.getChannelId());
				// channelId comes from the content even when no channel is found, leaving only
				// name and category type unset.
				channelId = content.getChannelId();
				if (null != channel) {
					channelName = channel.getName();
					categoryType = channel.getCategoryType();
				}

				code = content.getCode();
				contentType = content.getContentType();

				// 判断垂直用户剩余流量是否已经为0
				boolean flag = powerOrderService.judgeFlowOver(code);
				if (flag) {
					return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);
				}

				String siteFlag = "app";
				// 有站点属性时使用该站点，缺省为app
				if (site != null && !"".equals(site)) {
					siteFlag = site;
				}

				// 详情页模板数据
				String templateStyle = pageTemplateService.getPageTemplateForClient(code, "atlasDetailed",
						siteFlag, null);
				dataJson.put("templateStyle", templateStyle);

				JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);

				// Unboxing to int throws if the template has no relatedAtlasCount, which ends in
				// the status 0 answer.
				int relatedAtlasCount = templateStyleJson.getInteger("relatedAtlasCount");

				// 相关列表
				JSONArray contentsJsonArray = new JSONArray();

				// 相关稿件（去重后组装）
				List<Content> contents = new ArrayList<Content>();

				Map<String, String> map = new HashMap<String, String>();
				Integer i = 0;
				for (Content model : contents) {

					if (i >= relatedAtlasCount) {
						break;
					}

					// Related entries are deduplicated on contentId plus contentType. i counts
					// only distinct entries, so the cap applies after deduplication.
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
					jsonObject.put("publishTime", DateUtil.getListPublishTime(model.getAppPublishTime()));
					Atlas atlasModel = this.atlasService.getById(model.getContentId());
					jsonObject.put("subtitle", atlasModel.getSubtitle());
					jsonObject.put("imgUrl", pictureService.getPicUrlById(atlasModel.getSmallResourceId()));
					jsonObject.put("fromFlag", 0);
					contentsJsonArray.add(jsonObject);

					// Each id is followed by a comma. The trailing one is trimmed once after all
					// ids are gathered.
					picIds += atlasModel.getSmallResourceId() + ",";
				}

				// 相关图集集合
				if (contentsJsonArray.size() == 0) {
					Object arrayObj = redisService.get("relatedList_atlas");
					if (null != arrayObj) {
						JSONArray relates = JSONArray.parseArray(String.valueOf(arrayObj));
						JSONArray relateRandoms = this.randomRelateContents(relates, relatedAtlasCount);
						// k indexes relateRandoms, not the entries added, so skipping the current
						// atlas shortens the list by one.
						for (int k = 0; k < relateRandoms.size(); k++) {
							JSONObject obj = relateRandoms.getJSONObject(k);
							if (content.getContentId().intValue() != obj.getInteger("id").intValue()) {
								if (k >= relatedAtlasCount) {
									break;
								}
								contentsJsonArray.add(obj);
							}
						}
					}
				}
				dataJson.put("relatedList", contentsJsonArray);

				if (null != atlas) {
					String str = null;
					// 登录用户判断是否被收藏
					if (memberId != null) {
						str = String.valueOf(memberId);
						deviceId = null;
					}

					// 是否已经被收藏
					List<MemberCollect> li = memberCollectService.listMemberCollect(str, deviceId, contentType, null,
							atlas.getId(), 0, 0, 1);
					if (null != li && li.size() > 0) {
						dataJson.put("isCollect", 1);
					} else {
						dataJson.put("isCollect", 0);
					}
				}

				Member enterpriseUser = memberService.findByCode(code);
				String shareURL = enterpriseUser.getShareURL();
				if (Assure.isNull(shareURL)) {
					shareURL = systemConfigService.getConfig("SHARE_URL");
				}
				// Regular items always send cId=0. "we-media=1" is added only when the atlas
				// belongs to a self-media channel.
				shareURL = shareURL + "?contentType=" + contentType + "&contentId=" + contentId + "&cId=0";
				if (atlas.getFrechannelId() != null && atlas.getFrechannelId() != 0) {
					shareURL = shareURL + "&we-media=1";
				}
				dataJson.put("shareUlr", shareURL);

				JSONObject channelJson = new JSONObject();

				// 自媒体用户信息
				if (atlas.getFrechannelId() != null && atlas.getFrechannelId() != 0) {
					channelJson = creatSelfMedia(atlas.getFrechannelId(), memberId, code);
				}
				dataJson.put("channelJson", channelJson);

				Integer reporterFreId = atlas.getReporterFreId();
				JSONObject reporterFreJSON = new JSONObject();

				if (null != reporterFreId && reporterFreId > 0) {
					SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService
							.findSelfMediaFreChannelById(reporterFreId);
					if (reportorFreChannel != null) {
						reporterFreJSON.put("id", reportorFreChannel.getId());
						reporterFreJSON.put("name", reportorFreChannel.getName());

						String lconResourceUrl = "";
						if (reportorFreChannel.getLconResourceId() != null
								&& reportorFreChannel.getLconResourceId() != 0) {
							Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
							if (picture != null) {
								lconResourceUrl = pictureService.getPicUrlByPicture(picture);
							}
						}

						reporterFreJSON.put("lconImagePath", lconResourceUrl);
						reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
						reporterFreJSON.put("introduce",
								reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
						reporterFreJSON.put("subscribeNum",
								reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
						reporterFreJSON.put("reportShareUrl", "");
					}
				}
				dataJson.put("reporterFreJSON", reporterFreJSON);
			}

			SelfMediaSubscribe mediaSubscribe = null;
			// This runs for all three branches. The channel found here is dereferenced without a
			// null check, so a missing channel ends in status 0.
			if (atlas.getFrechannelId() != null && atlas.getFrechannelId() != 0) {
				SelfMediaFreChannel mediaFreChannel = selfMediaFreChannelService
						.findSelfMediaFreChannelById(atlas.getFrechannelId());
				dataJson.put("selfChannelId", mediaFreChannel.getId());
				dataJson.put("selfChannelName", mediaFreChannel.getName());
				dataJson.put("resourceUrl", pictureService.getPicUrlById(mediaFreChannel.getLconResourceId()));
				dataJson.put("selfChannelOrNot", true);

				// 是否订阅
				if (memberId != null) {

					// Only logged-in members are looked up, so anonymous requests always get
					// subscribeStatus false.
					mediaSubscribe = selfMediaSubscribeService.findSelfMediaSubscribeByUserIdAndFreChannelId(null,
							memberId, atlas.getFrechannelId());
				}

			} else {
				dataJson.put("selfChannelOrNot", false);
			}

			if (mediaSubscribe != null) {
				dataJson.put("subscribeStatus", true);
			} else {
				dataJson.put("subscribeStatus", false);
			}

			dataJson.put("id", atlas.getId());
			dataJson.put("contentId", contentId);
			dataJson.put("subtitle", atlas.getSubtitle());
			dataJson.put("source", atlas.getSource());

			Integer imgCount = atlasPictureService.getPicNumByAtlasId(atlas.getId());
			dataJson.put("imgCount", imgCount);
			dataJson.put("imgUrl", pictureService.getPicUrlById(atlas.getSmallResourceId()));
			// The cover id is appended for every atlas, so picIds is never empty when the trim
			// below runs.
			picIds += atlas.getSmallResourceId() + ",";

			// 相册图片集合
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
					picIds += atlasPicture.getPicture().getId() + ",";
				}
			}
			dataJson.put("pictureList", jsonArray);

			// 获取播放数
			if (atlas.getPlayCount() == null) {
				atlas.setPlayCount(1);
			} else {
				atlas.setPlayCount(atlas.getPlayCount() + 1);
			}
			// 更新播放数量
			this.atlasService.updateModel(atlas);
			// Shown read count is the stored play count plus a configured base, with 2000 passed
			// as the default. For example, a play count of 35 with that default gives 2035.
			int readNum = (atlas.getPlayCount() == null ? 0 : atlas.getPlayCount())
					+ systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);
			dataJson.put("playCount", readNum);

			// 阅读数是否展示
			int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
			if (readNum >= baseShowReadNum) {
				dataJson.put("isShowPlayCount", true);
			} else {
				dataJson.put("isShowPlayCount", false);
			}

			if (picIds.length() > 0) {
				// Drops the trailing comma. For example, "12,34," becomes "12,34".
				picIds = picIds.substring(0, picIds.length() - 1);
			}

			dataJson.put("picIds", picIds);

			// 统计垂直用户流量
			mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, code);

			// 积分
			int score = 0;
			if (null != memberId) {
				Member member = memberService.getMember(memberId);
				// Points are granted only to members with a non-empty mobile phone, under the
				// "lnr" rule of their source code.
				if ((null != member) && (null != member.getMobilephone()) && (!"".equals(member.getMobilephone()))) {

					MemberScoreRule memberScoreRule = this.memberScoreRuleService
							.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), "lnr");

					if (null != memberScoreRule) {
						JSONObject resultJson = this.memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(
								member, memberScoreRule, atlas.getId(), atlas.getTitle(), 6,
								"浏览内容");
						if (!resultJson.isEmpty()) {
							// score stays 0 unless the rule service reports suc equal to 1.
							if (resultJson.getInteger("suc") == 1) {
								score = resultJson.getInteger("score");
							}
						}
					}

				}
			}
			dataJson.put("points", score);
			// 异步处理点击量、访问量
			new Thread(new StatisticsPlayCountThread(queueSender, Integer.valueOf(6), atlas.getId(),
					atlas.getTitle(), channelId, channelName, atlas.getNodeUserId(), atlas.getNodeUserNickName(),
					atlas.getCode(), categoryType, atlas.getCreationTime())).start();

			new Thread(new RecommendPlayContentThread(queueSender, memberId, deviceId, atlas.getTitle(), "",
					atlas.getId(), Integer.valueOf(6), atlas.getCode())).start();

			// The cache is written last, so only fully built answers are stored. Any exception
			// skips this write.
			redisService.set(redisKey, dataJson.toString(), RedisKeyConstants.REDIS_TIMEOUT_SECOND_15);
		} catch (Exception e) {
			e.printStackTrace();
			// The partly built dataJson is still returned with the failure status.
			return CORSUtil.getResult(0, "操作失败。", dataJson, callback);
		}
		return CORSUtil.getResult(1, "操作成功。", dataJson, callback);
	}
	
}

package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.special.ContentClassify;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.stream.BitStream;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.IContentClassifyService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "通过频道id获取新内容,根据栏目id获得栏目详情,对内容进行顶的操作", tags = { "内容ClientAction" })
public class ContentClientAction {

	@Resource
	private IChannelService channelService;
	
	@Resource
	private IContentService contentService;
	
	@Resource
	private IContentClassifyService contentClassifyService;
	
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	
	@Resource
	private IVideoMaterialService videoMaterialService;
	
	@Resource
	private IPictureService pictureService;
	
	@Resource
	private IMemberService memberService;
	
	@Resource
	private ISystemConfigService systemConfigService;
	
	@Resource
	private IPowerOrderService powerOrderService;
	
	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;
	
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;

	// 默认阅读量基数
	Integer readingVolume = 2000;
	/**
	 * 根据栏目/专题里的视频内容ID,获取该内容发布时间之前的10条该栏目/专题下的视频内容列表
	 */
	@ApiOperation(value = "根据栏目/专题里的视频内容ID,获取该内容发布时间之前的10条该栏目/专题下的视频内容列表", notes = "根据栏目/专题里的视频内容ID,获取该内容发布时间之前的10条该栏目/专题下的视频内容列表")
	@ApiImplicitParams({ @ApiImplicitParam(name = "contentId", value = "内容id"),
			@ApiImplicitParam(name = "fromFlag", value = "fromFlag为1时，代表内容ID（中间表id，content表的主键id）。fromFlag为0时,不用给值"),
			@ApiImplicitParam(name = "cId", value = ""),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/listContentByEssenceChannel", method = RequestMethod.POST)
	@ResponseBody
	public String listContentByEssenceChannel(Integer contentId, Integer fromFlag, Integer cId, String callback) {
		try {
			String nodeCode = "";
			int publishFlag = 1;
			Pagination p = null;
			if (null == cId || "".equals(cId)) {
				cId = 0;
			}
			if (fromFlag != null && fromFlag == 1) {
				ContentClassifyContent content = contentClassifyContentService.getById(contentId);
				nodeCode = content.getSpecial().getCode();
				Date appPublishTime = content.getAppPublishTime();
				p = contentClassifyContentService.listContentsByPublishTime(content.getSpecial().getId(), publishFlag, appPublishTime, 0, 10);
			} else {
				Content c = contentService.findContentById(contentId);
				nodeCode = c.getCode();
				Date appPublishTime = c.getAppPublishTime();
				p = contentService.listContentsByPublishTime(c.getChannelId(), publishFlag, appPublishTime, 0, 10);
			}
			boolean flag = powerOrderService.judgeFlowOver(nodeCode);
			if (flag) {
				//当用户流量已不足，无法浏览
				return CORSUtil.getResult(2, "用户流量已不足，无法浏览", null, callback);
			}

			String picIds = "";
			List contents = p.getList();
			JSONArray contentsJson = new JSONArray();
			for (Object c : contents) {
				Integer materialId = null;
				Integer contentType = null;
				Integer id = null;
				Date wapPublishTime = null;
				Date appPublishTime = null;
				if (fromFlag != null && fromFlag == 1) {
					ContentClassifyContent content = (ContentClassifyContent) c;
					materialId = content.getContentId();
					contentType = content.getContentType();
					id = content.getId();
					wapPublishTime = content.getWapPublishTime();
					appPublishTime = content.getAppPublishTime();
				} else {
					Content content = (Content) c;
					materialId = content.getContentId();
					contentType = content.getContentType();
					id = content.getId();
					wapPublishTime = content.getWapPublishTime();
					appPublishTime = content.getAppPublishTime();
					cId = 0;
				}
				if (id != contentId.intValue()) {
						continue;
					}
							VideoMaterial material = videoMaterialService.findById(materialId);
							if (material != null) {

								JSONObject materialJson = new JSONObject();
								// contentType： 9代表素材库视频
								materialJson.put("contentType", 9);
								materialJson.put("id", materialId);
								materialJson.put("contentId", id);
								materialJson.put("title", material.getTitle());

								materialJson.put("subTitle", material.getSubtitle());

								// 时长
								Set<MaterialEpisode> episodes = material.getEpisodes();
								String duration = "";
								if (episodes != null) {
									Iterator<MaterialEpisode> iterator = episodes.iterator();
									if (iterator.hasNext()) {
										MaterialEpisode materialEpisode = iterator.next();
										if (materialEpisode != null) {
											Set<BitStream> bitStreams = materialEpisode.getBitStreams();
											Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
											if (iteratorBitStreams.hasNext()) {
												Integer durationInt = iteratorBitStreams.next().getStream()
														.getResourceLength();
												Integer fen = durationInt / 60;
												Integer miao = durationInt % 60;
												duration = (fen >= 0 && fen < 10 ? "0" + fen : fen) + ":"
														+ (miao >= 0 && miao < 10 ? "0" + miao : miao);
											}
										}
									}
								}
								materialJson.put("duration", duration);

								materialJson.put("imgUrl",
										pictureService.getPicUrlById(material.getSmallPictureid()));
								if (publishFlag == 0) {
									materialJson.put("publishTime",
											DateUtil.dateToStr(wapPublishTime, "yyyy-MM-dd HH:mm:ss"));
								} else if (publishFlag == 1) {
									materialJson.put("publishTime",
											DateUtil.dateToStr(appPublishTime, "yyyy-MM-dd HH:mm:ss"));
								}
								int readNum = (material.getPlayCount() == null ? 0 : material
										.getPlayCount())
										+ systemConfigService.getConfigAsInt("jimu.default.readNum",
												readingVolume);
								materialJson.put("playCount", readNum);
								// 基础展示阅读量
								int baseShowReadNum = systemConfigService
										.getConfigAsInt("jimu.default.baseShowReadNum");
								if (readNum >= baseShowReadNum) {
									materialJson.put("isShowPlayCount", true);
								} else {
									materialJson.put("isShowPlayCount", false);
								}
								materialJson.put("topCount", material.getTopCount());
								materialJson.put("appPublishTime",
										DateUtil.dateToStr(appPublishTime, "yyyy-MM-dd HH:mm:ss"));
								Member enterpriseUser = memberService.findByCode(nodeCode);

								String shareURL = enterpriseUser.getShareURL();
								if (Assure.isNull(shareURL)) {
									shareURL = systemConfigService.getConfig("SHARE_URL");
								}
								materialJson.put("shareUlr", shareURL + "?contentType=" + contentType + "&contentId=" + id
										+ "&fromFlag=" + fromFlag + "&cId=" + cId);
								materialJson.put("fromFlag", fromFlag != null ? fromFlag : 0);
								// 记者站
								Integer reporterFreId = material.getReporterFreId();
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
											Picture picture = pictureService
													.getById(reportorFreChannel.getLconResourceId());
											if (picture != null) {
												lconResourceUrl = pictureService.getPicUrlByPicture(picture);
											}
										}
										reporterFreJSON.put("lconImagePath", lconResourceUrl);
										reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
										reporterFreJSON.put("introduce",
												reportorFreChannel.getIntroduce() == null ? ""
														: reportorFreChannel.getIntroduce());
										reporterFreJSON.put("subscribeNum",
												reportorFreChannel.getSubscribeNum() == null ? 0
														: reportorFreChannel.getSubscribeNum());
										reporterFreJSON.put("reportShareUrl", "");
									}
								}
								materialJson.put("reporterFreJSON", reporterFreJSON);
								picIds += material.getSmallPictureid() + ",";
								contentsJson.add(materialJson);
							}
				
				break;
			}
			for (Object c : contents) {
				Integer materialId = null;
				Integer contentType = null;
				Integer id = null;
				Date wapPublishTime = null;
				Date appPublishTime = null;
				if (fromFlag != null && fromFlag == 1) {
					ContentClassifyContent content = (ContentClassifyContent) c;
					materialId = content.getContentId();
					contentType = content.getContentType();
					id = content.getId();
					wapPublishTime = content.getWapPublishTime();
					appPublishTime = content.getAppPublishTime();
				} else {
					Content content = (Content) c;
					materialId = content.getContentId();
					contentType = content.getContentType();
					id = content.getId();
					wapPublishTime = content.getWapPublishTime();
					appPublishTime = content.getAppPublishTime();
					cId = 0;
				}
				if ( (id == contentId.intValue() || contentType!=9)) {
					continue;
				}
							VideoMaterial material = videoMaterialService.findById(materialId);
							if (material != null) {

								JSONObject materialJson = new JSONObject();
								// contentType： 9代表素材库视频
								materialJson.put("contentType", 9);
								materialJson.put("id", materialId);
								materialJson.put("contentId", id);
								materialJson.put("title", material.getTitle());

								materialJson.put("subTitle", material.getSubtitle());

								// 时长
								Set<MaterialEpisode> episodes = material.getEpisodes();
								String duration = "";
								if (episodes != null) {
									Iterator<MaterialEpisode> iterator = episodes.iterator();
									if (iterator.hasNext()) {
										MaterialEpisode materialEpisode = iterator.next();
										if (materialEpisode != null) {
											Set<BitStream> bitStreams = materialEpisode.getBitStreams();
											Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
											if (iteratorBitStreams.hasNext()) {
												Integer durationInt = iteratorBitStreams.next().getStream()
														.getResourceLength();
												Integer fen = durationInt / 60;
												Integer miao = durationInt % 60;
												duration = (fen >= 0 && fen < 10 ? "0" + fen : fen) + ":"
														+ (miao >= 0 && miao < 10 ? "0" + miao : miao);
											}
										}
									}
								}
								materialJson.put("duration", duration);

								materialJson.put("imgUrl",
										pictureService.getPicUrlById(material.getSmallPictureid()));
								if (publishFlag == 0) {
									materialJson.put("publishTime",
											DateUtil.dateToStr(wapPublishTime, "yyyy-MM-dd HH:mm:ss"));
								} else if (publishFlag == 1) {
									materialJson.put("publishTime",
											DateUtil.dateToStr(appPublishTime, "yyyy-MM-dd HH:mm:ss"));
								}
								int readNum = (material.getPlayCount() == null ? 0 : material
										.getPlayCount())
										+ systemConfigService.getConfigAsInt("jimu.default.readNum",
												readingVolume);
								materialJson.put("playCount", readNum);
								// 基础展示阅读量
								int baseShowReadNum = systemConfigService
										.getConfigAsInt("jimu.default.baseShowReadNum");
								if (readNum >= baseShowReadNum) {
									materialJson.put("isShowPlayCount", true);
								} else {
									materialJson.put("isShowPlayCount", false);
								}
								materialJson.put("topCount", material.getTopCount());
								materialJson.put("appPublishTime",
										DateUtil.dateToStr(appPublishTime, "yyyy-MM-dd HH:mm:ss"));
								Member enterpriseUser = memberService.findByCode(nodeCode);

								String shareURL = enterpriseUser.getShareURL();
								if (Assure.isNull(shareURL)) {
									shareURL = systemConfigService.getConfig("SHARE_URL");
								}
								materialJson.put("shareUlr", shareURL + "?contentType=" + contentType + "&contentId=" + id
										+ "&fromFlag=" + fromFlag + "&cId=" + cId);
								materialJson.put("fromFlag", fromFlag != null ? fromFlag : 0);
								// 记者站
								Integer reporterFreId = material.getReporterFreId();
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
											Picture picture = pictureService
													.getById(reportorFreChannel.getLconResourceId());
											if (picture != null) {
												lconResourceUrl = pictureService.getPicUrlByPicture(picture);
											}
										}
										reporterFreJSON.put("lconImagePath", lconResourceUrl);
										reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
										reporterFreJSON.put("introduce",
												reportorFreChannel.getIntroduce() == null ? ""
														: reportorFreChannel.getIntroduce());
										reporterFreJSON.put("subscribeNum",
												reportorFreChannel.getSubscribeNum() == null ? 0
														: reportorFreChannel.getSubscribeNum());
										reporterFreJSON.put("reportShareUrl", "");
									}
								}
								materialJson.put("reporterFreJSON", reporterFreJSON);
								picIds += material.getSmallPictureid() + ",";
								contentsJson.add(materialJson);
							}
				
			}

			JSONObject dataJson = new JSONObject();
			// 过滤掉最后一个,
			if (picIds.length() > 0) {
				picIds = picIds.substring(0, picIds.length() - 1);
			}
			dataJson.put("contentList", contentsJson);
			dataJson.put("count", contents.size());
			dataJson.put("picIds", picIds);
			mongoVipFlowReportDataService.addPicVipFlowReportData(picIds, nodeCode);
			return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常,获取失败。", null, callback);
		}
	}
	
	/**
	 * 初始化内容排序
	 */
	@ApiOperation(value = "初始化内容排序", notes = "初始化内容排序")
	@RequestMapping(value = "/initializeContentSort", method = RequestMethod.POST)
	@ResponseBody
	 public String initializeContentSort() {
		JSONObject result = new JSONObject();
		try {
			List<Channel> channels = channelService.listChannel();
			for (Channel channel : channels) {
				List<Content> contents = contentService.listContentByTime(channel.getId());
				for (int i = 0; i < contents.size(); i++) {
					Content content = contents.get(i);
					content.setSortOrder(i + 1);
					contentService.updateContent(content, 1);
				}
			}
			result.put("suc", 1);
			result.put("message", "初始化成功");
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "初始化异常");
			e.printStackTrace();
		}
		return result.toString();
	}
	
	/**
	 * 初始化专题引用内容排序
	 */
	@ApiOperation(value = "初始化专题引用内容排序", notes = "初始化专题引用内容排序")
	@RequestMapping(value = "/initializeSpecialContentSort", method = RequestMethod.POST)
	@ResponseBody
	 public String initializeSpecialContentSort() {
		JSONObject result = new JSONObject();
		try {
			List<ContentClassify> contentClassifys = contentClassifyService.listContentClassify();
			for (ContentClassify contentClassify : contentClassifys) {
				List<ContentClassifyContent> contents = contentClassifyContentService.listContentClassifyContentsByParameters(null, null, 1, 1, null, contentClassify.getId(), null, null, null, -1, -1, null, null, null);
				for (int i = 0; i < contents.size(); i++) {
					ContentClassifyContent content = contents.get(i);
					content.setSort(i + 1);
					contentClassifyContentService.updateModel(content);
				}
			}
			result.put("suc", 1);
			result.put("message", "初始化成功");
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "初始化异常");
			e.printStackTrace();
		}
		return result.toString();
	}
	
}

/*
 * Stores, moderates and reports on user comments kept in a MongoDB "comment" collection, reached
 * through CommentForMongoDBDao. Most read methods build a Spring Data Criteria and Query, or a raw
 * BasicDBObject filter, then list or count through the DAO. addCommentData, checkComment and
 * checkCommentNosearch set a comment's checkStatus. On approval they award member score through
 * the score-rule services and, for top-level comments (parentId "0"), call the private
 * addCommentCount to bump the owning content's counter. Reply threading rests on parentId plus the
 * comma-separated ancestor chain parentIds that addCommentData builds. The statistics methods turn
 * per-period or per-name counts from the DAO into chart JSON, or stream them as an .xls workbook
 * through JExcel.
 */
package com.ralralia.amc.service.comment.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.dao.comment.CommentForMongoDBDao;
import com.ralralia.amc.dao.content.ChannelDao;
import com.ralralia.amc.dao.special.ContentClassifyContentDao;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.comment.Comment;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.message.UserMessage;
import com.ralralia.amc.model.sensitiveWords.SensitiveWordStrategy;
import com.ralralia.amc.model.sensitiveWords.SensitiveWords;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.message.IUserMessageService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.redis.RedisDataService;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.sensitiveWords.ISensitiveWordStrategyService;
import com.ralralia.amc.service.sensitiveWords.ISensitiveWordsService;
import com.ralralia.amc.service.sensitiveWords.impl.SensitiveWordStrategyService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CommentForMongoDBService implements ICommentService {

	@Resource
	private ISensitiveWordsService sensitiveWordsService;
	@Resource
	private CommentForMongoDBDao commentForMongoDBDao;
	@Resource
	private ILiveRoomService liveRoomService;
	@Resource
	private IActivityService activityService;
	@Resource
	private IMemberService memberService;
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IStreamService streamService;
	@Resource
	private IPictureContentService pictureContentService;
	@Resource
	private IDrawRaffleService drawRaffleService;
	@Resource
	private IImageTextService imageTextService;
	@Resource
	private IAtlasService atlasService;
	@Resource
	private ISpecialService specialService;
	@Resource
	private IPlaceholderService placeholderService;
	@Resource
	private IBallotService ballotService;
	@Resource
	private IChannelService channelService;
	@Resource
	private IContentService contentService;
	@Resource
	private IVideoMaterialService videoMaterialService;
	/**
	 * Used only by commentRanking, to resolve a channel name when an aggregation row carries no
	 * usable channelName.
	 */
	@Resource
	private ChannelDao channelDao;

	/**
	 * Supplies extra content types that are appended to contentTypes whenever its first element is
	 * 7, in findComment, exportExcelcomment and commentRanking.
	 */
	@Resource
	private ContentClassifyContentDao contentClassifyContentDao;
	/**
	 * Concrete class injected next to the interface field iSensitiveWordStrategyService.
	 * getCommentByCommentIds loads the node's strategy through this field and performs the word
	 * replacement through the interface field.
	 */
	@Resource
	private SensitiveWordStrategyService sensitiveWordStrategyService;
	@Resource
	private IUserMessageService userMessageService;
	@Resource
	private IDiscloseMaterialService discloseMaterialService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private ISensitiveWordStrategyService iSensitiveWordStrategyService;
	/**
	 * addCommentData registers newly generated tourists through addTourist on this service, and
	 * reads existing tourist records through redisService.
	 */
	@Resource
	private RedisDataService redisDataService;
	@Resource
	private RedisService redisService;

	/**
	 * Returns every comment whose guestSpeechId matches, unsorted and unpaged. A null id produces
	 * an is(null) criterion, which MongoDB matches against null or missing fields.
	 */
	@Override
	public List<Comment> listcommentBypGuestSpeechId(Integer guestSpeechId) {
		Criteria criteria = new Criteria();
		criteria.and("guestSpeechId").is(guestSpeechId);
		Query query = new Query();
		query.addCriteria(criteria);
		return commentForMongoDBDao.list(query);
	}

	/**
	 * Builds the client JSON for one comment. It resolves the author's name and avatar, converts
	 * the creation time to a relative label, filters the text for sensitive words, and adds
	 * nesting depth, reply count, picture URLs and the attached stream. A null cDetail yields an
	 * empty object. Any exception is printed, and whatever had been put so far is returned, so
	 * callers can receive a partly filled object.
	 */
	@Override
	public JSONObject getCommentByCommentIds(Comment cDetail, int type) {
		JSONArray array = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		// Comma-separated id list. It starts with the member's avatar resource id (left empty when
		// that id is 0 or absent), and the attached picture ids are appended to it further down.
		String picId = "";
		try {
			if (null != cDetail) {

				jsonObject.put("id", cDetail.getId());
				jsonObject.put("type", 1);
				jsonObject.put("userId", cDetail.getMemberId());

				String portrait = "";
				// The name stored on the comment takes priority. Only when it is blank does the
				// member's nickname, and after that the username, fill it in.
				String memberName = cDetail.getMemberName() == null ? "" : cDetail.getMemberName();
				if (cDetail.getMemberId() != null && cDetail.getMemberId() > 0) {
					Member member = memberService.findById(cDetail.getMemberId());
					if (member != null) {
						if (Assure.isNull(memberName)) {
							memberName = member.getNickName();
							if (Assure.isNull(memberName)) {
								memberName = member.getUserName() == null ? "" : member.getUserName();
							}
						}
						portrait = pictureService.getPicUrlById(member.getResourceId());
						// A resourceId of 0 is treated as "no avatar", so it adds nothing to
						// picId, although portrait has already been looked up for it.
						if (member.getResourceId() != null)
							picId = member.getResourceId().toString().equals("0") ? "" : member.getResourceId().toString();
					} else {
						picId = "";
					}
				} else
					picId = "";

				jsonObject.put("memberImg", portrait);

				jsonObject.put("memberName", memberName);

				Date creationTime = cDetail.getCreationTime();
				Date currentDate = new Date();
				// Age in milliseconds. A null creationTime throws here, and the outer catch
				// returns the object without createdTime or any later key.
				long dTime = currentDate.getTime() - creationTime.getTime();

				// Buckets the age from coarse to fine, with a month counted as 30 days
				// (2,592,000,000 ms). Example: 90,000,000 ms is 0 months, then 90,000,000 /
				// 86,400,000 = 1 day, giving "1天前". An age of 59 s fails every test and falls to
				// "刚刚".
				if (dTime / (24L * 3600L * 1000L * 30L) >= 1) {// 1个月以上
					// A new formatter is created on each call because SimpleDateFormat is not
					// thread-safe and this singleton bean serves concurrent requests.
					SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy/MM/dd");
					jsonObject.put("createdTime", sdfDate.format(creationTime));
				} else if (dTime / (24L * 3600L * 1000L) >= 1) {// 大于1天
					int days = (int) (dTime / (3600L * 1000L * 24L));
					jsonObject.put("createdTime", days + "天前");
				} else if (dTime / (3600L * 1000L) >= 1) {// 大于一小时
					int hours = (int) (dTime / (3600L * 1000L));
					jsonObject.put("createdTime", hours + "小时前");
				} else if (dTime / (60L * 1000L) >= 1) {// 大于1分钟
					int minute = (int) (dTime / (60L * 1000L));
					jsonObject.put("createdTime", minute + "分钟前");
				} else {
					jsonObject.put("createdTime", "刚刚");
				}

				// Both the word list and the strategy are keyed by the comment's nodeId. When
				// replaceSensitiveWords returns null, the stored text is sent unchanged.
				List<SensitiveWords> swList = this.sensitiveWordsService.getAllSensitiveWords(cDetail.getNodeId());
				SensitiveWordStrategy sensitiveWordStrategy = this.sensitiveWordStrategyService
						.getSensitiveWordStrategy(cDetail.getNodeId());
				String commentStr = this.iSensitiveWordStrategyService.replaceSensitiveWords(sensitiveWordStrategy,
						swList, cDetail);
				if (null != commentStr)
					jsonObject.put("comment", commentStr);
				else
					jsonObject.put("comment", cDetail.getComment());
				jsonObject.put("topCount", cDetail.getTopCount());
				jsonObject.put("position", null != cDetail.getPosition() ? cDetail.getPosition() : "");
				jsonObject.put("longitudeLatitude",
						null != cDetail.getLongitudeLatitude() ? cDetail.getLongitudeLatitude() : "");

				// Depth is 1 plus the number of ancestors in parentIds. A top-level comment with
				// an empty chain gets 1, and parentIds "a,b" gives 3.
				int buildLevel = 1;
				String parentIds = cDetail.getParentIds();
				if (null != parentIds && !"".equals(parentIds)) {
					String[] parentIdsArr = parentIds.split(",");
					buildLevel = buildLevel + parentIdsArr.length;
				}
				jsonObject.put("buildLevel", buildLevel);

				// Counts every direct child regardless of checkStatus. A lookup failure is printed
				// and leaves the count at 0 rather than aborting the whole object.
				int replyCount = 0;
				try {
					List<Comment> commentListByparentId = this.listcommentBypPrentId(cDetail.getId());
					if (null != commentListByparentId && commentListByparentId.size() > 0)
						replyCount = commentListByparentId.size();
				} catch (Exception e) {
					e.printStackTrace();
				}

				jsonObject.put("replyCount", replyCount);

				JSONArray pictureUrlArray = new JSONArray();

				// Each id in the comma-separated pictureIds adds one {pictureUrl} entry in the
				// same order. Only numeric ids are resolved through pictureService, a null URL is
				// sent as "", and a failure on one id skips only that entry.
				String pictures = cDetail.getPictureIds();
				if (null != pictures && !"".equals(pictures)) {
					String[] picturesArr = pictures.split(",");
					String pictureUrl = "";
					for (String pictureId : picturesArr) {

						// Grows the same picId string that may already hold the avatar id. For
						// example, avatar 12 and pictures "5,6" give "12,5,6".
						if (picId != null && picId.length() > 0)
							picId += "," + pictureId;
						else
							picId = pictureId;

						try {
							JSONObject pictureUrlJsonObject = new JSONObject();
							boolean numeric = StringUtils.isNumeric(pictureId);
							if (numeric)
								pictureUrl = this.pictureService.getPicUrlById(Integer.parseInt(pictureId));
							if (null != pictureUrl)
								pictureUrlJsonObject.put("pictureUrl", pictureUrl);
							else
								pictureUrlJsonObject.put("pictureUrl", "");
							pictureUrlArray.add(pictureUrlJsonObject);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// 图片id字符串
				jsonObject.put("picId", picId);
				jsonObject.put("pictures", pictureUrlArray);
				// When no stream is found, playUrl is "" and resourceLength is 0, so clients
				// always receive both keys.
				Stream stream = streamService.findById(cDetail.getStreamId());
				if (null != stream && !"".equals(stream)) {
					jsonObject.put("playUrl", stream.getAccessUrl());
					jsonObject.put("resourceLength", stream.getResourceLength());
				} else {
					jsonObject.put("playUrl", "");
					jsonObject.put("resourceLength", 0);
				}
				array.add(jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Direct children of one comment. addCommentData treats parentId "0" as "no parent", so
	 * passing "0" returns every top-level comment across all content.
	 */
	@Override
	public List<Comment> listcommentBypPrentId(String parentId) {
		Criteria criteria = new Criteria();
		criteria.and("parentId").is(parentId);
		Query query = new Query();
		query.addCriteria(criteria);
		return commentForMongoDBDao.list(query);
	}

	/**
	 * Loads the whole collection into memory with no filter, sort or paging.
	 */
	@Override
	public List<Comment> getAllComment() {
		return commentForMongoDBDao.findAll();
	}

	/**
	 * Admin listing with optional filters. nodeCode limits to one node; status -1 means any
	 * status; contentType 0 and contentId 0 mean any; frechannelId null or 0 means any. An unboxed
	 * null for status, contentType or contentId throws NullPointerException.
	 */
	@Override
	public List<Comment> getCommentListByBefore(Integer currentPage, Integer pageSize, Integer sortOrder,
			Integer sortType, String nodeCode, String keywords, Integer searchOriginalTitle,
			Integer searchOriginalKeywords, String startDate, String endDate, Integer status, String time,
			Integer contentType, Integer contentId, Integer frechannelId) {

		Criteria criteria = new Criteria();

		if (nodeCode != null && nodeCode.length() > 0) {
			criteria.and("nodeId").is(nodeCode);
		}

		// 审核状态
		if (status != -1) {
			criteria.and("checkStatus").is(status);
		}

		// 按评论、标题、关键字
		Pattern pattern = java.util.regex.Pattern.compile("^.*" + Pattern.quote(String.valueOf(keywords)) + ".*$",
				Pattern.CASE_INSENSITIVE);
		// The flag pair selects which fields are ORed with the comment text. (1,1) adds title and
		// keyword, (0 or other,1) title, (1,other) keyword, and (0,0) searches the text alone. Any
		// other pairing, such as a flag of 2, adds no text filter.
		if (keywords != null && keywords.length() > 0 && (searchOriginalKeywords == 1 && searchOriginalTitle == 1)) {// 标题、关键字
			Criteria criteria1 = Criteria.where("comment").regex(pattern);
			Criteria criteria2 = Criteria.where("contentTitle").regex(pattern);
			Criteria criteria3 = Criteria.where("contentKeyword").regex(pattern);
			criteria.orOperator(criteria1, criteria2, criteria3);
		} else if (keywords != null && keywords.length() > 0 && searchOriginalTitle == 1) {// 标题
			Criteria criteria1 = Criteria.where("comment").regex(pattern);
			Criteria criteria2 = Criteria.where("contentTitle").regex(pattern);
			criteria.orOperator(criteria1, criteria2);
		} else if (keywords != null && keywords.length() > 0 && searchOriginalKeywords == 1) {// 关键字
			Criteria criteria1 = Criteria.where("comment").regex(pattern);
			Criteria criteria2 = Criteria.where("contentKeyword").regex(pattern);
			criteria.orOperator(criteria1, criteria2);
		} else if (keywords != null && keywords.length() > 0 && searchOriginalKeywords == 0
				&& searchOriginalTitle == 0) {// 评论
			criteria.and("comment").regex(pattern);
		}

		// 文章类型
		if (contentType != 0) {
			criteria.and("contentType").is(contentType);
		}

		// 文章Id
		if (contentId != 0) {
			criteria.and("contentId").is(contentId);
		}

		// 时间或时间段查询
		if (startDate != null && startDate.length() > 0 && time != null && time.length() > 0) {
			criteria.and("creationTime").gt(DateUtil.strToDate(startDate, "yyyy-MM-dd HH:mm:ss"))
					.lt(DateUtil.strToDate(time, "yyyy-MM-dd HH:mm:ss"));
		} else if (startDate != null && startDate.length() > 0 && endDate != null && endDate.length() > 0) {
			criteria.and("creationTime").gt(DateUtil.strToDate(startDate, "yyyy-MM-dd HH:mm:ss"))
					.lt(DateUtil.strToDate(endDate, "yyyy-MM-dd HH:mm:ss"));
		} else if (startDate != null && startDate.length() > 0) {
			criteria.and("creationTime").gt(DateUtil.strToDate(startDate, "yyyy-MM-dd HH:mm:ss"));
		} else if (time != null && time.length() > 0) {
			criteria.and("creationTime").lt(DateUtil.strToDate(time, "yyyy-MM-dd HH:mm:ss"));
		} else if (endDate != null && endDate.length() > 0) {
			criteria.and("creationTime").lt(DateUtil.strToDate(endDate, "yyyy-MM-dd HH:mm:ss"));
		}

		// 栏目Id
		if (frechannelId != null && frechannelId != 0) {
			criteria.and("frechannelId").is(frechannelId);
		}

		Query query = new Query();
		if (criteria != null) {
			query.addCriteria(criteria);
		}

		// 分页
		if (currentPage > -1 && pageSize > -1) {
			query.skip(currentPage * pageSize);
			query.limit(pageSize);
		}

		// 排序
		if (sortType == 1) {// 创建时间-降序/升序
			if (sortOrder == 1) {
				query.with(Sort.by(Direction.DESC, "creationTime"));
			} else {
				query.with(Sort.by(Direction.ASC, "creationTime"));
			}
		} else if (sortType == 2) {// 点赞数-降序/升序
			if (sortOrder == 1) {
				query.with(Sort.by(Direction.DESC, "topCount"));
			} else {
				query.with(Sort.by(Direction.ASC, "topCount"));
			}
		}
		return commentForMongoDBDao.list(query);
	}

	/**
	 * Counts with the same filters as getCommentListByBefore so that page totals agree with the
	 * listed rows. Any change to one filter block has to be made in both. Counting goes through
	 * the DAO's count query instead of loading documents.
	 */
	@Override
	public Long getCommentCountByBefore(Integer sortOrder, Integer sortType, String nodeCode, String keywords,
			Integer searchOriginalTitle, Integer searchOriginalKeywords, String startDate, String endDate,
			Integer status, String time, Integer contentType, Integer contentId, Integer frechannelId) {

		Criteria criteria = new Criteria();
		if (nodeCode != null && nodeCode.length() > 0) {
			criteria.and("nodeId").is(nodeCode);
		}
		// 审核状态
		if (status != -1) {
			criteria.and("checkStatus").is(status);
		}
		// 按评论、标题、关键字
		Pattern pattern = java.util.regex.Pattern.compile("^.*" + Pattern.quote(String.valueOf(keywords)) + ".*$",
				Pattern.CASE_INSENSITIVE);
		if (keywords != null && keywords.length() > 0 && (searchOriginalKeywords == 1 && searchOriginalTitle == 1)) {// 标题、关键字
			Criteria criteria1 = Criteria.where("comment").regex(pattern);
			Criteria criteria2 = Criteria.where("contentTitle").regex(pattern);
			Criteria criteria3 = Criteria.where("contentKeyword").regex(pattern);
			criteria.orOperator(criteria1, criteria2, criteria3);
		} else if (keywords != null && keywords.length() > 0 && searchOriginalTitle == 1) {// 标题
			Criteria criteria1 = Criteria.where("comment").regex(pattern);
			Criteria criteria2 = Criteria.where("contentTitle").regex(pattern);
			criteria.orOperator(criteria1, criteria2);
		} else if (keywords != null && keywords.length() > 0 && searchOriginalKeywords == 1) {// 关键字
			Criteria criteria1 = Criteria.where("comment").regex(pattern);
			Criteria criteria2 = Criteria.where("contentKeyword").regex(pattern);
			criteria.orOperator(criteria1, criteria2);
		} else if (keywords != null && keywords.length() > 0 && searchOriginalKeywords == 0
				&& searchOriginalTitle == 0) {// 评论
			criteria.and("comment").regex(pattern);
		}
		// 文章类型
		if (contentType != 0) {
			criteria.and("contentType").is(contentType);
		}
		// 文章Id
		if (contentId != 0) {
			criteria.and("contentId").is(contentId);
		}
		// 栏目Id
		if (frechannelId != null && frechannelId != 0) {
			criteria.and("frechannelId").is(frechannelId);
		}
		// 时间或时间段查询
		if (startDate != null && startDate.length() > 0 && time != null && time.length() > 0) {
			criteria.and("creationTime").gt(DateUtil.strToDate(startDate, "yyyy-MM-dd HH:mm:ss"))
					.lt(DateUtil.strToDate(time, "yyyy-MM-dd HH:mm:ss"));
		} else if (startDate != null && startDate.length() > 0 && endDate != null && endDate.length() > 0) {
			criteria.and("creationTime").gt(DateUtil.strToDate(startDate, "yyyy-MM-dd HH:mm:ss"))
					.lt(DateUtil.strToDate(endDate, "yyyy-MM-dd HH:mm:ss"));
		} else if (startDate != null && startDate.length() > 0) {
			criteria.and("creationTime").gt(DateUtil.strToDate(startDate, "yyyy-MM-dd HH:mm:ss"));
		} else if (time != null && time.length() > 0) {
			criteria.and("creationTime").lt(DateUtil.strToDate(time, "yyyy-MM-dd HH:mm:ss"));
		} else if (endDate != null && endDate.length() > 0) {
			criteria.and("creationTime").lt(DateUtil.strToDate(endDate, "yyyy-MM-dd HH:mm:ss"));
		}

		Query query = new Query();
		if (criteria != null) {
			query.addCriteria(criteria);
		}
		return commentForMongoDBDao.count(query);

	}

	/**
	 * A second admin listing whose keyword search differs from getCommentListByBefore. It matches
	 * contentTitle when searchOriginalTitle is 1, otherwise contentKeyword when
	 * searchOriginalKeywords is 1, and never the comment text. enterpriseId filters nodeId.
	 */
	@Override
	public List<Comment> getCommentListByAfter(Integer currentPage, Integer pageSize, Integer sortOrder,
			Integer sortType, String enterpriseId, String keywords, Integer searchOriginalTitle,
			Integer searchOriginalKeywords, String startDate, String endDate, Integer status, String time,
			Integer contentType, Integer contentId, Integer frechannelId) {

		Criteria criteria = null;

		if (searchOriginalTitle == 1 && keywords != null && !"".equals(keywords)) {// 标题
			Pattern pattern = java.util.regex.Pattern.compile("^.*" + Pattern.quote(keywords) + ".*$",
					java.util.regex.Pattern.CASE_INSENSITIVE);
			criteria = new Criteria("contentTitle").regex(pattern);
		} else if (searchOriginalKeywords == 1 && keywords != null && !"".equals(keywords)) {// 关键字
			Pattern pattern = java.util.regex.Pattern.compile("^.*" + Pattern.quote(keywords) + ".*$",
					java.util.regex.Pattern.CASE_INSENSITIVE);
			criteria = new Criteria("contentKeyword").regex(pattern);
		}
		// Both branches add the same nodeId and checkStatus conditions. They differ only in
		// whether the keyword criterion was created first as the base object.
		if (criteria != null) {

			if (enterpriseId != null && enterpriseId.length() > 0) {
				criteria.and("nodeId").is(enterpriseId);
			}
			if (status != -1) {
				criteria.and("checkStatus").is(status);
			}

		} else {
			criteria = new Criteria();
			if (enterpriseId != null && enterpriseId.length() > 0) {
				criteria.and("nodeId").is(enterpriseId);
			}
			if (status != -1) {
				criteria.and("checkStatus").is(status);
			}

		}
		// 栏目Id
		if (frechannelId != null && frechannelId != 0) {
			criteria.and("frechannelId").is(frechannelId);
		}
		// 文章类型
		if (contentType != 0) {
			criteria.and("contentType").is(contentType);
		}
		// 文章Id
		if (contentId != 0) {
			criteria.and("contentId").is(contentId);
		}

		// startDate and endDate are parsed as day dates, and `time` as a full timestamp. If time
		// lies after startDate, or startDate is absent, time becomes the exclusive lower bound. A
		// null parse result leaves that side open.
		String format = "yyyy-MM-dd";
		java.util.Date start = MyBeanUtils.stringToDate(startDate, format);
		java.util.Date end = MyBeanUtils.stringToDate(endDate, format);
		format = "yyyy-MM-dd HH:mm:ss";
		java.util.Date timeDate = MyBeanUtils.stringToDate(time, format);
		if (timeDate != null && (start == null || timeDate.after(start))) {
			start = timeDate;
		}
		// Uses non-short-circuit `&` on booleans, which yields the same result as `&&` here
		// because both operands are plain null tests.
		if ((start != null) & (end == null)) {
			criteria.and("creationTime").gt(start);
		} else if ((start == null) & (end != null)) {
			criteria.and("creationTime").lt(end);
		} else if ((start != null) & (end != null)) {
			criteria.and("creationTime").gt(start).lt(end);
		}

		Query query = new Query();
		if (criteria != null) {
			query.addCriteria(criteria);
		}

		// 分页
		if (currentPage > -1 && pageSize > -1) {
			query.skip(currentPage * pageSize);
			query.limit(pageSize);
		}

		// Unlike getCommentListByBefore, sortType 2 sorts by modificationTime, and sortOrder must
		// be exactly 1 (descending) or 2 (ascending). Every other combination falls back to _id
		// descending.
		if (sortType == 1 && sortOrder == 1) {
			query.with(Sort.by(Direction.DESC, "creationTime"));
		} else if (sortType == 1 && sortOrder == 2) {
			query.with(Sort.by(Direction.ASC, "creationTime"));
		} else if (sortType == 2 && sortOrder == 1) {
			query.with(Sort.by(Direction.DESC, "modificationTime"));
		} else if (sortType == 2 && sortOrder == 2) {
			query.with(Sort.by(Direction.ASC, "modificationTime"));
		} else {
			query.with(Sort.by(Direction.DESC, "_id"));
		}

		return commentForMongoDBDao.list(query);
	}

	/**
	 * Creates one comment and reports the outcome. It returns 0 if the parent is missing or
	 * anything throws, 1 if the comment was saved pending approval (checkStatus 0), and 2 if it
	 * was saved auto-approved with score awarded and, for top-level comments, the content counter
	 * incremented.
	 */
	@Override
	public int addCommentData(Integer contentType, Integer contentId, String comment, String memberName,
			Integer memberId, String deviceId, String contentTitle, String contentKeyword, String parentId,
			String nodeId, String contentCode, String position, String longitudeLatitude, String pictureIds,
			Integer type, Integer guestSpeechId, Integer streamId, String userIp, Integer cId, Integer frechannelId,Integer mmsProgramId) {
		try {
			// Starts as 0 (pending). The content-type branches below can switch it to 1, a linked
			// Content may switch it to 1 as well, and the sensitive-word scan runs last so that
			// any match forces it back to 0.
			Integer commentType = 0;
			Integer contentMemberId = 0;
			String contentMemberNickName = "";
			// Besides the approval rule, each branch records the content owner's node user id and
			// nickname. Types 7 and any unlisted type keep owner 0 and "".
			if (contentType == 4) {// 直播
				LiveRoom liveRoom = liveRoomService.findLiveRoom(contentId);
				if (liveRoom != null) {
					if (liveRoom.getCommentType() == 1) {
						commentType = 1;
					}
					contentMemberId = liveRoom.getNodeUserId();
					contentMemberNickName = liveRoom.getNodeUserNickName();
				}
			} else if (contentType == 1) {// 活动
				Activity activity = activityService.findById(contentId);
				if (activity != null) {
					if (!activity.getCommentReview()) {
						commentType = 1;
					}
					contentMemberId = activity.getNodeUserId();
					contentMemberNickName = activity.getNodeUserNickName();
				}
			} else if (contentType == 2) {// 抽奖
				DrawRaffle drawRaffle = drawRaffleService.getById(contentId);
				if (drawRaffle != null) {
					contentMemberId = drawRaffle.getNodeUserId();
					contentMemberNickName = drawRaffle.getNodeUserNickName();
				}
			} else if (contentType == 3) {// 投票
				Ballot ballot = ballotService.findById(contentId);
				if (ballot != null) {
					contentMemberId = ballot.getNodeUserId();
					contentMemberNickName = ballot.getNodeUserNickName();
				}
			} else if (contentType == 5) {// 图文
				ImageText imageText = imageTextService.findById(contentId);
				if (imageText != null) {
					contentMemberId = imageText.getNodeUserid();
					contentMemberNickName = imageText.getNodeUserNickName();
				}
			} else if (contentType == 6) {// 图集
				Atlas atlas = atlasService.getById(contentId);
				if (atlas != null) {
					contentMemberId = atlas.getNodeUserId();
					contentMemberNickName = atlas.getNodeUserNickName();
				}
			} else if (contentType == 7) {// 专题
			} else if (contentType == 8) {// 广告位
				PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(contentId);
				if (placeholderAd != null) {
					contentMemberId = placeholderAd.getNodeUserId();
					contentMemberNickName = placeholderAd.getNodeUserNickName();
				}
			}

			String parentIds = "";
			// 对评论进行回复
			if (parentId != null && !"0".equals(parentId)) {
				Comment cDetail = this.finbCommentById(parentId);
				if (null == cDetail) {
					return 0;
				}
				if (null != cDetail.getParentIds() && !"".equals(cDetail.getParentIds()))
					parentIds = cDetail.getParentIds() + "," + parentId;
				else
					parentIds = parentId;
			}

			Integer channelId = 0;
			String channelName = "";

			// When cId resolves to a Content, its manualCheckComment flag overrides the type-based
			// decision above. Null or false auto-approves, and true leaves whatever the branches
			// chose. The content's channel id and name are copied onto the comment.
			if (null != cId) {

				Content content = this.contentService.findContentById(cId);
				// 判断评论是否需要人工审核
				if (null != content) {
					if (content.getManualCheckComment() == null || !content.getManualCheckComment()) {
						commentType = 1;
					}
					Channel channel = this.channelService.findChannelById(content.getChannelId());
					if (channel != null) {
						channelId = channel.getId();
						channelName = channel.getName();
					}
				}
			}

			// 判断该评论是否包含敏感词语
			List<SensitiveWords> swList = this.sensitiveWordsService.getAllSensitiveWords(nodeId);
			if (swList != null && swList.size() > 0) {
				for (SensitiveWords sensitiveWords : swList) {
					int indexOf = comment.indexOf(sensitiveWords.getSearch());
					if (indexOf != -1) {
						commentType = 0;
					}
				}
			}

			Comment c = new Comment();
			c.setParentId(parentId);
			c.setCreationTime(new Date());
			c.setContentType(contentType);
			c.setContentId(contentId);
			c.setComment(comment);
			c.setMemberId(memberId);
			c.setMemberName(memberName);
			c.setCheckStatus(commentType);
			c.setEssenceStatus(0);
			c.setTopCount(0);
			c.setContentKeyword(contentKeyword);
			c.setContentTitle(contentTitle);
			c.setNodeId(nodeId);
			c.setContentCode(contentCode);
			c.setPosition(position);
			c.setLongitudeLatitude(longitudeLatitude);
			c.setPictureIds(pictureIds);
			c.setType(type);
			c.setGuestSpeechId(guestSpeechId);
			c.setParentIds(parentIds);
			c.setContentMemberId(contentMemberId);
			c.setContentMemberNickName(contentMemberNickName);
			c.setChannelId(channelId);
			c.setChannelName(channelName);
			c.setUserIp(userIp);
			c.setFrechannelId(frechannelId);
			c.setStreamId(streamId);
			c.setMmsProgramId(mmsProgramId);
			//游客
			c.setDeviceId(deviceId);//添加游客取deviceid，根据游客标志存入数据库

			// Tourist path (no memberId). If Redis holds a non-empty record under the device key,
			// its touristName and deviceId replace the supplied values. Otherwise, when a deviceId
			// is present, a name of "游客" plus the current millisecond count is generated and
			// registered through addTourist.
			if(memberId==null){
				String s = "jimu_tourist_comment_"+deviceId;
				Object o = redisService.get(s);
				JSONObject jsonObject = JSONObject.parseObject(String.valueOf(o));//第一次或者马上评论不取值
				if(jsonObject!=null&&jsonObject.size()>0){
					String touristName = jsonObject.getString("touristName");
					String deviceId1 = jsonObject.getString("deviceId");
					c.setMemberName(touristName);
					c.setDeviceId(deviceId1);
				}
				if((jsonObject==null||jsonObject.size()==0)&&deviceId!=null&&!deviceId.equals("")){
					Long timeMillis = System.currentTimeMillis();
					String touristName = "游客" + timeMillis.toString();
					c.setMemberName(touristName);
					c.setDeviceId(deviceId);
					redisDataService.addTourist(touristName,deviceId);//游客存redis
				}
			}
			// Auto-approved comments get checkType 1 and an operating-log entry before the save.
			// For a member, the logged name comes from nickname or username with the mobile number
			// appended in 【】 when present. For a tourist it is the name set above.
			if (commentType == 1) {
				c.setCheckType(1);

				String nickName = "";
				Member member = memberService.getMember(memberId);
				if (memberId == null) {
					nickName = c.getMemberName();
				} else if(Assure.isNull(nickName)) {
					nickName  = member.getNickName();			
					if(Assure.isNull(nickName)) {
						nickName = member.getUserName()==null?"":member.getUserName();
					}			
					if (Assure.isNotNull(member.getMobilephone())) {
						nickName = nickName + "【" + member.getMobilephone() + "】";
					}
				}
				else {
					if (Assure.isNotNull(member.getMobilephone())) {
						nickName = nickName + "【" + member.getMobilephone() + "】";
					}
				}
				System.out.println("用户自动评论，nickName="+nickName);
				operatingLogService.addOperatingLog(nickName, memberId,
						null, "insert", null, "comment", "用户为【" + nickName
								+ "】，评论文章【" + contentTitle + "】，添加评论【"
								+ comment + "】自动审核通过", contentCode);
			}

			// The document is saved before the score and counter steps. An exception after this
			// point still returns 0 even though the comment is stored.
			commentForMongoDBDao.save(c);

			Member member = memberService.getMember(memberId);

			// Pending comments stop here. Score and counter are applied later by checkComment or
			// checkCommentNosearch when they are approved.
			if (commentType != 1) {
				return 1;
			}

			// Score is awarded only to registered members with a non-empty mobile phone, using the
			// node's rule with code "plcg". Without such a rule nothing is awarded.
			if (memberId != null && null != member.getMobilephone() && !"".equals(member.getMobilephone())) {
				// 评论积分规则
				MemberScoreRule memberScoreRule = this.memberScoreRuleService
						.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(nodeId, "plcg");

				if (memberScoreRule != null) {
					this.memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member,
							memberScoreRule, null, null, null, "发表评论并通过审核");
				}
			}

			// Only top-level comments (parentId "0") increase the content's comment counter, so
			// replies never affect it.
			if (parentId.equals("0")) {
				this.addCommentCount(contentType, contentId);
			}

			return 2;

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public void deleteComment(String commentId) {
		commentForMongoDBDao.removeOne(commentId);
	}

	/**
	 * Sets the given status and writes the entity back. For status 1 it awards the supplied rule's
	 * score to a member with a mobile phone and increments the content counter for top-level
	 * comments. The previous status is not read, so each call with status 1 repeats the award and
	 * the increment. A missing comment id throws NullPointerException.
	 */
	@Override
	public void checkComment(String commentId, Integer status, MemberScoreRule memberScoreRule) {
		Comment comment = commentForMongoDBDao.findById(commentId);
		comment.setCheckStatus(status);

		commentForMongoDBDao.updateEntity(comment);

		if (1 == status) {
			Member member = memberService.getMember(comment.getMemberId());

			if (null != member) {
				if (null != member.getMobilephone() && !"".equals(member.getMobilephone())) {
					if (null != memberScoreRule) {
						this.memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member,
								memberScoreRule, null, null, null, "发表评论并通过审核");
					}
				}
			}

			if (comment.getParentId().equals("0")) {
				// 增加评论计数器
				this.addCommentCount(comment.getContentType(), comment.getContentId());
			}
		}
	}

	/**
	 * Bulk approval of a node's pending comments. With no sensitive words configured, every
	 * pending comment is approved. Otherwise only comments containing none of the words are
	 * approved, and the rest stay at 0. Each approval writes the entity, awards score, sends reply
	 * notifications and bumps the counter for top-level comments.
	 */
	@Override
	public void checkCommentNosearch(String enterpriseId) {
		List<Comment> commentList = this.getCommentListByContentId(enterpriseId);
		for (Comment comment : commentList) {
			Member member = memberService.getMember(comment.getMemberId());
			MemberScoreRule memberScoreRule = null;
			// The score rule is looked up with a fixed unique code string rather than
			// enterpriseId, and only when the comment's member exists. A tourist comment therefore
			// never gets a rule.
			if (member != null)
				memberScoreRule = memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(
						"ecdc5307-888e-4322-8817-f04bd81a7e82", "plcg");

			String text = comment.getComment();
			// The word list is fetched again for every comment inside the loop. Matching is a
			// case-sensitive substring test that stops at the first hit.
			List<SensitiveWords> swList = this.sensitiveWordsService.getAllSensitiveWords(enterpriseId);
			if (swList != null && swList.size() > 0) {
				Boolean boo = false;
				for (SensitiveWords sw : swList) {
					if (text.contains(sw.getSearch())) {
						boo = true;
						break;
					}
				}
				if (!boo) {
					comment.setCheckStatus(1);
					commentForMongoDBDao.updateEntity(comment);
					// 增加评论的积分
					if (null != member) {
						if (null != member.getMobilephone() && !"".equals(member.getMobilephone())) {
							if (null != memberScoreRule) {
								this.memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member,
										memberScoreRule, null, null, null, "发表评论并通过审核");
							}
						}
					}

					// 增加用户信息表数据
					if (comment.getParentId() == null || comment.getParentId() == ""
							|| comment.getParentId().equals("0")) {

					} else {
						Comment parentcomment = commentForMongoDBDao.findById(comment.getParentId());
						UserMessage userMessage = new UserMessage();
						userMessage.setCreationTime(new Date());
						userMessage.setMemberId(parentcomment.getMemberId());
						userMessage.setContentId(parentcomment.getContentId());
						userMessage.setContentType(parentcomment.getContentType());
						userMessage.setMessageType(4);
						userMessage.setReplyCommentId(comment.getId());
						userMessage.setSelfCommentId(parentcomment.getId());
						userMessage.setMessageContent((member != null ? member.getNickName() : comment.getMemberName()) + "回复了你，快去看看吧!");
						this.userMessageService.addUserMessage(userMessage);
					}
					if (comment.getParentId().equals("0")) {
						// 评论是报料的。第一次回复生成的站内信
						if (comment.getContentType() == 16) {
							UserMessage userMessage = new UserMessage();
							userMessage.setCreationTime(new Date());
							DiscloseMaterial material = this.discloseMaterialService.findById(comment.getContentId());
							userMessage.setContentId(comment.getContentId());
							userMessage.setContentType(comment.getContentType());
							userMessage.setMessageType(3);
							userMessage.setReplyCommentId(comment.getId());
							userMessage.setMemberId(material.getMember().getId());
							userMessage.setMessageContent("您的报料:" + material.getTitle() + "被回复了，快去看看吧!");
							this.userMessageService.addUserMessage(userMessage);
						}
					}
					if (comment.getParentId().equals("0")) {
						// 增加评论计数器
						this.addCommentCount(comment.getContentType(), comment.getContentId());
					}
				}
			} else {
				// Branch taken when the node has no sensitive words. Unlike the filtered branch,
				// the score award here does not require a mobile phone. It relies only on the rule
				// being non-null, which in turn implies the member exists.
				comment.setCheckStatus(1);
				commentForMongoDBDao.updateEntity(comment);
				if (null != memberScoreRule) {
					if (null != memberScoreRule) {
						this.memberScoreRuleLogService.updateScoreAndExperienceByMemberScoreRule(member,
								memberScoreRule, null, null, null, "发表评论并通过审核");
					}
				}

				// 增加用户信息表数据
				if (comment.getParentId() == null || comment.getParentId() == ""
						|| comment.getParentId().equals("0")) {

				} else {
					Comment parentcomment = commentForMongoDBDao.findById(comment.getParentId());
					UserMessage userMessage = new UserMessage();
					userMessage.setCreationTime(new Date());
					userMessage.setMemberId(parentcomment.getMemberId());
					userMessage.setContentId(parentcomment.getContentId());
					userMessage.setContentType(parentcomment.getContentType());
					userMessage.setMessageType(4);
					userMessage.setReplyCommentId(comment.getId());
					userMessage.setSelfCommentId(parentcomment.getId());
					userMessage.setMessageContent((member != null ? member.getNickName() : comment.getMemberName()) + "回复了你，快去看看吧!");
					this.userMessageService.addUserMessage(userMessage);
				}
				if (comment.getParentId().equals("0")) {
					// 评论是报料的。第一次回复生成的站内信
					if (comment.getContentType() == 16) {
						UserMessage userMessage = new UserMessage();
						userMessage.setCreationTime(new Date());
						DiscloseMaterial material = this.discloseMaterialService.findById(comment.getContentId());
						userMessage.setContentId(comment.getContentId());
						userMessage.setContentType(comment.getContentType());
						userMessage.setMessageType(3);
						userMessage.setReplyCommentId(comment.getId());
						userMessage.setMemberId(material.getMember().getId());
						userMessage.setMessageContent("您的报料:" + material.getTitle() + "被回复了，快去看看吧!");
						this.userMessageService.addUserMessage(userMessage);
					}
				}
				if (comment.getParentId().equals("0")) {
					// 增加评论计数器
					this.addCommentCount(comment.getContentType(), comment.getContentId());
				}

			}
		}
	}

	/**
	 * Despite its name, this selects by node and returns only that node's comments with
	 * checkStatus 0, which is the work list checkCommentNosearch processes.
	 */
	private List<Comment> getCommentListByContentId(String enterpriseId) {
		Criteria criteria = new Criteria();
		criteria.and("nodeId").is(enterpriseId);
		criteria.and("checkStatus").is(0);
		Query query = new Query();
		if (criteria != null) {
			query.addCriteria(criteria);
		}
		return commentForMongoDBDao.list(query);
	}

	@Override
	public void update(Comment comment) {
		// Writes the whole entity back through the DAO. Fields the caller left null go to the DAO
		// exactly as they are.
		commentForMongoDBDao.updateEntity(comment);
	}

	@Override
	public Comment finbCommentById(String commentId) {
		// A null commentId throws NullPointerException from toString. addCommentData only calls
		// this with a non-null, non-"0" parent id.
		return commentForMongoDBDao.findById(commentId.toString());
	}

	/**
	 * Public list for one piece of content, including replies. It returns approved comments, plus,
	 * when memberId is given, that member's own comments in any status through the OR. sortType 2
	 * orders by likes descending, and anything else orders newest first. Paging is zero-based, and
	 * -1 disables it.
	 */
	@Override
	public List<Comment> getCommentListByContentId(Integer currentPage, Integer pageSize, Integer type, Integer contentId,
			Integer sortType, Integer memberId) {
		Criteria criteria = new Criteria();
		criteria.and("contentType").is(type);
		criteria.and("contentId").is(contentId);
		if (memberId != null) {
			Criteria criteria11 = Criteria.where("memberId").is(memberId);
			Criteria criteria21 = Criteria.where("checkStatus").is(1);
			criteria.orOperator(criteria11, criteria21);
		} else {
			criteria.and("checkStatus").is(1);
		}

		Query query = new Query();

		if (sortType != null && sortType == 2) {
			query.with(Sort.by(Direction.DESC, "topCount"));
		} else {
			query.with(Sort.by(Direction.DESC, "creationTime"));
		}
		if (criteria != null) {
			query.addCriteria(criteria);
		}
		// 分页
		if (currentPage > -1 && pageSize > -1) {
			query.skip(currentPage * pageSize).limit(pageSize);
		}
		return commentForMongoDBDao.list(query);
	}

	@Override
	public List<Comment> getCommentListByContentIdForAllType(Integer contentId) {
		Criteria criteria = new Criteria();
		criteria.and("contentId").is(contentId);

		Query query = new Query();
		query.with(Sort.by(Direction.DESC, "creationTime"));

		if (criteria != null) {
			query.addCriteria(criteria);
		}

		return commentForMongoDBDao.list(query);
	}

	/**
	 * Counts by loading the matching list, so paging limits the result. For example, page 0 with
	 * size 10 and 25 matches returns 10. Pass -1 as the page or size to get the full count.
	 */
	@Override
	public Integer getCommentCountByContentId(Integer currentPage, Integer pageSize, Integer type, Integer contentId,
			Integer memberId) {
		Criteria criteria = new Criteria();
		criteria.and("contentType").is(type);
		criteria.and("contentId").is(contentId);

		if (memberId != null) {
			Criteria criteria11 = Criteria.where("memberId").is(memberId);
			Criteria criteria21 = Criteria.where("checkStatus").is(1);
			criteria.orOperator(criteria11, criteria21);
		} else {
			criteria.and("checkStatus").is(1);
		}

		Query query = new Query();
		query.with(Sort.by(Direction.DESC, "creationTime"));

		if (criteria != null) {
			query.addCriteria(criteria);
		}
		// 分页
		if (currentPage > -1 && pageSize > -1) {
			query.skip(currentPage * pageSize).limit(pageSize);
		}
		return commentForMongoDBDao.list(query).size();

	}

	/**
	 * Increments topCount by reading the document, adding 1 in memory and writing the entity back,
	 * then returns the updated entity. An unknown id, or a null topCount, throws
	 * NullPointerException.
	 */
	@Override
	public Comment addTopDateComment(String commmentId) {
		Comment comment = commentForMongoDBDao.findById(commmentId);
		comment.setTopCount(comment.getTopCount() + 1);
		commentForMongoDBDao.updateEntity(comment);
		return comment;
	}

	/**
	 * One member's comments. The content filter is applied only when both contentType and
	 * contentId are given, so supplying just one of them is ignored. Dates are full timestamps
	 * used as exclusive bounds, pageNo is zero-based, and sorting follows the same
	 * sortType/sortOrder table as getCommentListByAfter.
	 */
	@Override
	public List<Comment> listcommentByMemberId(Integer pageNo, Integer pageSize, Integer memberId, Integer contentType,
			Integer contentId, Integer sortOrder, Integer sortType, String startDate, String endDate) {
		Criteria criteria = new Criteria();
		criteria.and("memberId").is(memberId);
		if (contentType != null && contentId != null) {
			criteria.and("contentType").is(contentType);
			criteria.and("contentId").is(contentId);
		}
		String format = "yyyy-MM-dd HH:mm:ss";
		java.util.Date start = MyBeanUtils.stringToDate(startDate, format);
		java.util.Date end = MyBeanUtils.stringToDate(endDate, format);
		if ((start != null) & (end == null)) {
			criteria.and("creationTime").gt(start);
		} else if ((start == null) & (end != null)) {
			criteria.and("creationTime").lt(end);
		} else if ((start != null) & (end != null)) {
			criteria.and("creationTime").gt(start).lt(end);
		}
		Query query = new Query();
		if (criteria != null) {
			query.addCriteria(criteria);
		}
		if (pageNo > -1 && pageSize > -1) {
			query.skip(pageNo * pageSize).limit(pageSize);
		}
		if (sortType == 1 && sortOrder == 1) {
			query.with(Sort.by(Direction.DESC, "creationTime"));
		} else if (sortType == 1 && sortOrder == 2) {
			query.with(Sort.by(Direction.ASC, "creationTime"));
		} else if (sortType == 2 && sortOrder == 1) {
			query.with(Sort.by(Direction.DESC, "modificationTime"));
		} else if (sortType == 2 && sortOrder == 2) {
			query.with(Sort.by(Direction.ASC, "modificationTime"));
		} else {
			query.with(Sort.by(Direction.DESC, "_id"));
		}
		return commentForMongoDBDao.list(query);
	}

	/**
	 * Same filters as listcommentByMemberId without paging. The count is the size of the loaded
	 * list.
	 */
	@Override
	public Integer getCommentCountByMemberId(Integer memberId, Integer contentType, Integer contentId, String startDate,
			String endDate) {
		Criteria criteria = new Criteria();
		criteria.and("memberId").is(memberId);
		if (contentType != null && contentId != null) {
			criteria.and("contentType").is(contentType);
			criteria.and("contentId").is(contentId);
		}
		String format = "yyyy-MM-dd HH:mm:ss";
		java.util.Date start = MyBeanUtils.stringToDate(startDate, format);
		java.util.Date end = MyBeanUtils.stringToDate(endDate, format);
		if ((start != null) & (end == null)) {
			criteria.and("creationTime").gt(start);
		} else if ((start == null) & (end != null)) {
			criteria.and("creationTime").lt(end);
		} else if ((start != null) & (end != null)) {
			criteria.and("creationTime").gt(start).lt(end);
		}
		Query query = new Query();
		if (criteria != null) {
			query.addCriteria(criteria);
		}
		return commentForMongoDBDao.list(query).size();
	}

	/**
	 * The two approved comments with the most likes for a content id of any type. Ties are ordered
	 * newest first, and fewer than two matches return fewer items.
	 */
	@Override
	public List<Comment> listTopTwoByTopCount(Integer contentId) {
		Criteria criteria = new Criteria();
		criteria.and("contentId").is(contentId);
		criteria.and("checkStatus").is(1);
		Query query = new Query();
		if (criteria != null) {
			query.addCriteria(criteria);
		}
		query.skip(0);
		query.limit(2);
		query.with(Sort.by(Direction.DESC, "topCount", "creationTime"));
		return commentForMongoDBDao.list(query);
	}

	/**
	 * Counts comments of every status, including replies, for one node, content and type, by
	 * loading them all.
	 */
	@Override
	public Integer countPartCount(String nodeId, Integer contentId, Integer contentType) {
		Criteria criteria = new Criteria();
		criteria.and("nodeId").is(nodeId);
		criteria.and("contentId").is(contentId);
		criteria.and("contentType").is(contentType);

		Query query = new Query();
		if (criteria != null) {
			query.addCriteria(criteria);
		}
		return commentForMongoDBDao.list(query).size();
	}

	/**
	 * Moderation list for live rooms. The keyword is matched against the comment text when
	 * searchComment is 1, otherwise against memberName when searchNickName is 1. The contentType
	 * filter is applied only when liveId is given. Paging is skipped only when a page argument is
	 * null; -1 is not treated as "no paging" here.
	 */
	@Override
	public List<Comment> listLiveRoomComment(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType,
			Integer liveId, Integer conentType, String keywords, Integer searchComment, Integer searchNickName,
			String startDate, String endDate, Integer status) {
		Criteria criteria = null;
		if (searchComment == 1 && keywords != null && !"".equals(keywords)) {// 评论
			Pattern pattern = java.util.regex.Pattern.compile("^.*" + Pattern.quote(keywords) + ".*$",
					Pattern.CASE_INSENSITIVE);
			criteria = new Criteria("comment").regex(pattern);
		} else if (searchNickName == 1 && keywords != null && !"".equals(keywords)) {// 会员姓名
			Pattern pattern = java.util.regex.Pattern.compile("^.*" + Pattern.quote(keywords) + ".*$",
					Pattern.CASE_INSENSITIVE);
			criteria = new Criteria("memberName").regex(pattern);
		}

		if (criteria != null) {
			if (liveId != null) {
				criteria.and("contentId").is(liveId);
				criteria.and("contentType").is(conentType);
			}
			if (status != -1) {
				criteria.and("checkStatus").is(status);
			}
		} else {
			criteria = new Criteria();
			if (liveId != null) {
				criteria.and("contentId").is(liveId);
				criteria.and("contentType").is(conentType);
			}
			if (status != -1) {
				criteria.and("checkStatus").is(status);
			}
		}
		// Both bounds are day dates and exclusive. An end date parsed at midnight therefore
		// excludes comments made on that day itself.
		String format = "yyyy-MM-dd";
		Date start = MyBeanUtils.stringToDate(startDate, format);
		Date end = MyBeanUtils.stringToDate(endDate, format);
		if (start != null) {
			criteria.and("creationTime").gt(start);
		}
		if (end != null) {
			criteria.and("creationTime").lt(end);
		}
		Query query = new Query();
		if (criteria != null) {
			query.addCriteria(criteria);
		}
		if (currentPage != null && pageSize != null) {
			query.skip(currentPage * pageSize);
			query.limit(pageSize);
		}

		// sortType 2 sorts by topCount here, matching getCommentListByBefore rather than
		// getCommentListByAfter. Unmatched combinations fall back to _id descending.
		if (sortType == 1 && sortOrder == 1) {
			query.with(Sort.by(Direction.DESC, "creationTime"));
		} else if (sortType == 1 && sortOrder == 2) {
			query.with(Sort.by(Direction.ASC, "creationTime"));
		} else if (sortType == 2 && sortOrder == 1) {
			query.with(Sort.by(Direction.DESC, "topCount"));
		} else if (sortType == 2 && sortOrder == 2) {
			query.with(Sort.by(Direction.ASC, "topCount"));

		} else {
			query.with(Sort.by(Direction.DESC, "_id"));
		}

		return commentForMongoDBDao.list(query);
	}

	/**
	 * Same filters as listLiveRoomComment without paging or sorting. The count is the size of the
	 * loaded list.
	 */
	@Override
	public Integer countLiveRoomComment(Integer liveId, Integer conentType, String keywords, Integer searchComment,
			Integer searchNickName, String startDate, String endDate, Integer status) {
		Criteria criteria = null;
		if (searchComment == 1 && keywords != null && !"".equals(keywords)) {// 评论
			Pattern pattern = java.util.regex.Pattern.compile("^.*" + Pattern.quote(keywords) + ".*$",
					Pattern.CASE_INSENSITIVE);
			criteria = new Criteria("comment").regex(pattern);
		} else if (searchNickName == 1 && keywords != null && !"".equals(keywords)) {// 会员姓名
			Pattern pattern = java.util.regex.Pattern.compile("^.*" + Pattern.quote(keywords) + ".*$",
					Pattern.CASE_INSENSITIVE);
			criteria = new Criteria("memberName").regex(pattern);
		}

		if (criteria != null) {
			if (liveId != null) {
				criteria.and("contentId").is(liveId);
				criteria.and("contentType").is(conentType);
			}
			if (status != -1) {
				criteria.and("checkStatus").is(status);
			}
		} else {
			criteria = new Criteria();
			if (liveId != null) {
				criteria.and("contentId").is(liveId);
				criteria.and("contentType").is(conentType);
			}
			if (status != -1) {
				criteria.and("checkStatus").is(status);
			}
		}
		String format = "yyyy-MM-dd";
		Date start = MyBeanUtils.stringToDate(startDate, format);
		Date end = MyBeanUtils.stringToDate(endDate, format);
		if (start != null) {
			criteria.and("creationTime").gt(start);
		}
		if (end != null) {
			criteria.and("creationTime").lt(end);
		}
		Query query = new Query();
		if (criteria != null) {
			query.addCriteria(criteria);
		}
		return commentForMongoDBDao.list(query).size();
	}

	@Override
	public Integer countByContentIdAndContentType(Integer contentId, Integer contentType) {
		Criteria criteria = new Criteria();
		criteria.and("contentId").is(contentId);
		criteria.and("contentType").is(contentType);
		criteria.and("checkStatus").is(1);

		Query query = new Query();
		if (criteria != null) {
			query.addCriteria(criteria);
		}
		return commentForMongoDBDao.list(query).size();

	}

	@Override
	public void deleteCommentsByMemberId(Integer memberId) {
		commentForMongoDBDao.deleteCommentsByMemberId(memberId);
	}

	/**
	 * Same visibility rule as getCommentListByContentId (approved, plus the given member's own),
	 * but unpaged and newest first.
	 */
	@Override
	public List<Comment> listCommentByContentIdAndcommentId(Integer pageSize, Integer type, Integer contentId,
			Integer memberId) {
		Criteria criteria = new Criteria();
		criteria.and("contentType").is(type);
		criteria.and("contentId").is(contentId);
		if (memberId != null) {
			Criteria criteria11 = Criteria.where("memberId").is(memberId);
			Criteria criteria21 = Criteria.where("checkStatus").is(1);
			criteria.orOperator(criteria11, criteria21);
		} else {
			criteria.and("checkStatus").is(1);
		}

		Query query = new Query();
		query.with(Sort.by(Direction.DESC, "creationTime"));

		if (criteria != null) {
			query.addCriteria(criteria);
		}
		return commentForMongoDBDao.list(query);

	}

	/**
	 * Counts a member's comments on one live room (content type 4) made inside any of the given
	 * windows. Each map supplies "startTime" and "endTime" as inclusive bounds, and the windows
	 * are ORed together, so a comment falling in two windows is counted once. An empty list adds
	 * no time condition at all.
	 */
	@Override
	public Integer findCommentCountByMemberIdAndLiveRoomIdAndDrawDaytimes(Integer memberId, Integer liveRoomId,
			List<Map<String, Date>> validTimeintervalList) {
		BasicDBObject queryM = new BasicDBObject();
		queryM.put("memberId", memberId);
		BasicDBObject queryC = new BasicDBObject();
		queryC.put("contentId", liveRoomId);
		BasicDBObject queryCT = new BasicDBObject();
		queryCT.put("contentType", 4);

		List<BasicDBObject> orQueryT = new ArrayList<BasicDBObject>();
		for (int i = 0; i < validTimeintervalList.size(); i++) {
			Map<String, Date> validTimeinterval = validTimeintervalList.get(i);
			Date startTime = validTimeinterval.get("startTime");
			Date endTime = validTimeinterval.get("endTime");
			BasicDBObject queryT = new BasicDBObject();
			queryT.put("creationTime",
					new BasicDBObject("$gte", startTime).append("$lte", endTime));
			orQueryT.add(queryT);
		}
		BasicDBObject orQueryAll = new BasicDBObject("$or", orQueryT);

		List<BasicDBObject> andQuery = new ArrayList<BasicDBObject>();
		andQuery.add(queryM);
		andQuery.add(queryC);
		andQuery.add(queryCT);
		if (orQueryT.size() > 0)
			andQuery.add(orQueryAll);

		BasicDBObject finalQuery = new BasicDBObject("$and", andQuery);

		// Uses the legacy driver collection directly. size() on the cursor returns the number of
		// matching documents.
		DBCollection coll = commentForMongoDBDao.getCollectionOld("comment");
		Integer count = coll.find(finalQuery).size();

		return count;
	}

	/**
	 * Reassigns every comment of formMemberId to toMemberId. The update is called with upsert
	 * false and multi true, so no document is created and all matches change, not just the first.
	 */
	@Override
	public void updateMemberIdByThirdMemberId(Integer formMemberId, Integer toMemberId) {
		DBCollection collection = commentForMongoDBDao.getCollectionOld("comment");
		// 查询条件
		DBObject queryFrom = new BasicDBObject();

		queryFrom.put("memberId", formMemberId);
		// 查询到的复制
		DBObject queryTo = new BasicDBObject();
		queryTo.put("$set", new BasicDBObject().append("memberId", toMemberId));
		collection.update(queryFrom, queryTo, false, true);
	}

	@Override
	public int countBySpeechId(Integer guestSpeechId) {
		return this.commentForMongoDBDao.countBySpeechId(guestSpeechId);
	}

	/**
	 * Produces chart JSON from the DAO's per-period counts. searchType chooses the axis: 1 gives
	 * months 1–12, 2 the days of searchStartTime's month, 3 a month range, 4 weekdays 1–7, 6 hours
	 * 1–24, and 5 each calendar day between the two times. statisticsType chooses the titles and,
	 * for type 3, adds a second chart.
	 */
	@Override
	public JSONArray findComment(Integer statisticsType, Integer searchType, Integer contentType,
			ArrayList<Integer> contentTypes, Integer contentId, String searchStartTime, String searchEndTime,
			ArrayList<Integer> contentMemberIds, String name, HttpServletRequest request) {

		Date begin = DateUtil.getDate(searchStartTime);
		Date end = DateUtil.getDate(searchEndTime);

		// When the first requested type is 7, the classified content types are appended to the
		// caller's own list, which is mutated. For statisticsType 1 or 2 they are looked up under
		// contentId, otherwise under -1. An empty non-null list throws IndexOutOfBoundsException.
		if (contentTypes != null && contentTypes.get(0) == 7) {
			List<Integer> list = null;
			if (statisticsType == 1 || statisticsType == 2) {
				list = this.contentClassifyContentDao.getContentClassifyContentType(contentId);
			} else {
				list = this.contentClassifyContentDao.getContentClassifyContentType(-1);// 传父Id无用
			}

			for (Integer integer : list) {
				contentTypes.add(integer);
			}
		}
		// The map's keys are period numbers as strings ("1", "2", …) for the period views, or
		// "yyyy-M-d" day strings for searchType 5. The loops below read values only by those keys.
		Map<String, Integer> map = this.commentForMongoDBDao.querycomment(statisticsType, searchType, contentType,
				contentTypes, contentId, begin, end, contentMemberIds, request);

		int b = 1;
		int totle = 0;
		int size = 0; // 获取年份的月数，例如是12，3,6.其他日过，月份的天数待加
		int count = 0;
		ArrayList<String> xaxislist = new ArrayList<String>();
		ArrayList<Integer> data = new ArrayList<Integer>();

		if (searchType == 1) {
			size = 12; // 获取年份的月数，例如是12，3,6.其他日过，月份的天数待加
		} else if (searchType == 2) {
			size = DateUtil.getMonthOfDay(searchStartTime); // 获取每月天数
		} else if (searchType == 4) {
			size = 7;
		} else if (searchType == 6) {
			b = 1;
			size = 24;
		} else if (searchType == 3) {
			// Month range: the loop runs from the start month to the end month. A start in March
			// and an end in May reads keys "3", "4" and "5" and labels them 3月, 4月, 5月.
			b = DateUtil.getMonth(searchStartTime); // 获取开始月
			size = DateUtil.getMonth(searchEndTime); // 获取结束月，例3-5月
		}

		// 图表标题和提示头、尾文字
		String title = null;
		String totletext = null;
		String yaxistitle = "条数";
		String yaxisunit = "条";

		// For statisticsType 1 and 2 the series name passed in is replaced by the chart title.
		// Type 2 also switches the y-axis units to people.
		if (statisticsType == 1) {
			title = "评论次数统计";
			totletext = "评论总次数";
			name = "评论次数统计";
		} else if (statisticsType == 2) {
			title = "评论人数统计";
			totletext = "评论总人数";
			name = "评论人数统计";
			yaxistitle = "人数";
			yaxisunit = "人";
		} else if (statisticsType == 3) {
			title = "编辑绩效评论数统计";
			totletext = "评论数";
		} else if (statisticsType == 4) {
			title = "评论数统计";
			totletext = "评论数";
		}

		String xaxistitle = "时间";
		String xaxisunit = null;
		// 循环获取月统计值
		for (int x = b; x <= size; x++) {
			String s = String.valueOf(x);
			count = map.get(s);
			totle += count;
			data.add(count);

			if (searchType == 1 | searchType == 3) {
				xaxislist.add(x + "月");
				xaxisunit = "月";
			} else if (searchType == 2) {
				xaxislist.add(x + "号");
				xaxisunit = "号";
			} else if (searchType == 4) {
				xaxisunit = "周";
				// Day 7 is labelled 周日 and days 1–6 get "周" plus the digit, so the DAO's weekday
				// keys must run from 1 to 7.
				if (x == 7) {
					xaxislist.add("周日");
				} else {
					xaxislist.add("周" + x);
				}
			} else if (searchType == 6) {
				xaxislist.add(x + "点");
				xaxisunit = "点";
			}
		}
		// Steps through the range one fixed 24-hour interval (86,400,000 ms) at a time, formatting
		// each instant as "yyyy-M-d" without zero padding to match the DAO's keys. Labels are
		// collected first and the data list is filled from them in the same order.
		if (searchType == 5) {// 日期查询

			long beginTime = DateUtil.getTime(searchStartTime);
			long endTime = DateUtil.getTime(searchEndTime);

			SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
			for (long x = beginTime; x <= endTime; x += 24 * 60 * 60 * 1000) {
				String key = format.format(new Date(x));
				int value = map.get(key);
				totle += value;
				xaxislist.add(key);
			}
			for (String s : xaxislist) {
				Integer value = map.get(s);
				data.add(value);
			}
		}
		JSONArray array = new JSONArray();
		// 图表
		JSONObject line = new JSONObject();
		// lists数组
		JSONArray lists1 = new JSONArray();
		JSONObject com1 = new JSONObject();
		// Type 3 renders the main series as columns and then appends an identical series drawn as
		// a line. Every other type produces a single line chart.
		if (statisticsType == 3) {
			line.put("type", "column");
		} else {
			line.put("type", "line");
		}
		line.put("title", title);
		line.put("totle", totle);
		line.put("totletext", totletext);
		line.put("xaxistitle", xaxistitle);
		line.put("xaxisunit", xaxisunit);
		line.put("yaxistitle", yaxistitle);
		line.put("yaxisunit", yaxisunit);
		line.put("xaxislist", xaxislist);
		com1.put("name", name);
		com1.put("data", data);
		com1.put("showInLegend", false);
		lists1.add(com1);
		line.put("lists", lists1);
		array.add(line);

		// 统计值的曲线图
		if (statisticsType == 3) {
			JSONObject line1 = new JSONObject();
			// lists数组
			JSONArray lists = new JSONArray();
			JSONObject com2 = new JSONObject();
			line1.put("type", "line");
			line1.put("title", title);
			line1.put("totle", totle);
			line1.put("totletext", totletext);
			line1.put("xaxistitle", xaxistitle);
			line1.put("xaxisunit", xaxisunit);
			line1.put("yaxistitle", yaxistitle);
			line1.put("yaxisunit", yaxisunit);
			line1.put("xaxislist", xaxislist);
			com2.put("name", name);
			com2.put("data", data);
			com2.put("showInLegend", false);
			lists.add(com2);
			line1.put("lists", lists);
			array.add(line1);
		}
		return array;
	}

	@Override
	public JSONArray findCommentpeople(Integer statisticsType, Integer searchType, Integer contentType,
			Integer contentId, String searchStartTime, String searchEndTime, ArrayList<Integer> contentMemberIds) {
		return null;
	}

	/**
	 * Streams the same statistics as findComment as an .xls download. Each period becomes a row of
	 * number, label and count, followed by a total row. Any failure is printed and rethrown as
	 * RuntimeException, possibly after response headers have already been sent.
	 */
	@Override
	public void exportExcelcomment(Integer statisticsType, Integer searchType, Integer contentType,
			ArrayList<Integer> contentTypes, Integer contentId, String searchStartTime, String searchEndTime,
			ArrayList<Integer> contentMemberIds, String name, HttpServletRequest request,
			HttpServletResponse response) {

		// 第一步，创建文件名称格式
		SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
		// 第二步，获取时间
		Date begin = DateUtil.getDate(searchStartTime);
		Date end = DateUtil.getDate(searchEndTime);

		if (contentTypes != null && contentTypes.get(0) == 7) {
			List<Integer> list = null;
			if (statisticsType == 1 || statisticsType == 2) {
				list = this.contentClassifyContentDao.getContentClassifyContentType(contentId);
			} else {
				list = this.contentClassifyContentDao.getContentClassifyContentType(-1);// 传父Id无用
			}

			for (Integer integer : list) {
				contentTypes.add(integer);
			}
		}

		// The year shown in the sheet title is taken from searchEndTime, and the months from both
		// ends of the range.
		int year = DateUtil.getYear(searchEndTime); // 获取年
		int month = DateUtil.getMonth(searchStartTime); // 获取开始月
		int month1 = DateUtil.getMonth(searchEndTime); // 获取结束月，例3-5月

		String filename = "";
		String fileNameClassify = "";
		String sheetTitle = "";

		// Excel文件命名
		fileNameClassify = "";
		if (statisticsType == 1) {
			fileNameClassify = "CommentStatistics";
		} else if (statisticsType == 2) {
			fileNameClassify = "CommentStatisticsPeoples";
		} else if (statisticsType == 3) {
			fileNameClassify = "EditorPerformanceStatistics";
		} else if (statisticsType == 4) {
			fileNameClassify = "LiveroomCommentStatistics";
		}
		try {
			// 第三步，根据文件名称创建excel文件
			request.setCharacterEncoding("UTF-8");
			// The file name is the statistic's English name plus a "yyyy-MM-dd_HH.mm.ss"
			// timestamp. After URL encoding it is pure ASCII, so the UTF-8/GBK round trip in the
			// header leaves it unchanged.
			filename = fileNameClassify + ff.format(new Date()) + ".xls";
			// 设置xls的文件名称
			filename = URLEncoder.encode(filename, "UTF-8");

			response.setHeader("Content-Disposition",
					"attachment; filename=" + new String(filename.getBytes("UTF-8"), "GBK"));

			// 用流创建excel
			ServletOutputStream outputStream = response.getOutputStream();
			WritableWorkbook workBook = null;
			WritableSheet sheet = null;
			workBook = Workbook.createWorkbook(outputStream);
			// 设置单元格文字和格式
			WritableFont wf = new WritableFont(WritableFont.createFont("宋体"), 10, WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
			WritableCellFormat wcf = new WritableCellFormat(wf);
			wcf.setVerticalAlignment(VerticalAlignment.CENTRE);

			ArrayList<String> xaxislist = new ArrayList<String>();
			ArrayList<Integer> dd = new ArrayList<Integer>();
			String[] data = null;
			String sd = null;
			int totle = 0;
			int b = 1;
			int size = 0;
			int count = 0;

			Map<String, Integer> map = this.commentForMongoDBDao.querycomment(statisticsType, searchType, contentType,
					contentTypes, contentId, begin, end, contentMemberIds, request);

			if (searchType == 1) {
				size = 12; // 获取年份的月数，例如是12，3,6.其他日过，月份的天数待加
			} else if (searchType == 2) {
				// Takes the day count from searchEndTime's month, whereas findComment uses
				// searchStartTime's month.
				size = DateUtil.getMonthOfDay(searchEndTime); // 获取每月天数
			} else if (searchType == 4) {
				size = 7;
			} else if (searchType == 6) {
				b = 1;
				size = 24;
			} else if (searchType == 3) {
				b = DateUtil.getMonth(searchStartTime); // 获取开始月
				size = DateUtil.getMonth(searchEndTime); // 获取结束月，例3-5月
			}
			// 循环获取月统计值
			if (searchType != 5) {
				for (int x = b; x <= size; x++) {
					String s = String.valueOf(x);
					count = map.get(s);
					totle += count;
					dd.add(count);

					if (searchType == 1 | searchType == 3) {
						xaxislist.add(x + "月");
					} else if (searchType == 2) {
						xaxislist.add(x + "号");
					} else if (searchType == 4) {
						if (x == 7) {
							xaxislist.add("周日");
						} else {
							xaxislist.add("周" + x);
						}
					} else if (searchType == 6) {
						xaxislist.add(x + "点");
					}
				}
				// Converts the counts to cell text through the list's toString. For example, [3,
				// 0, 5] becomes " 3 ", " 0 ", " 5 " after brackets are replaced by spaces and the
				// string is split on commas. The surrounding spaces remain in the cells.
				sd = dd.toString();
				String replace = sd.replace("[", " ");
				String replace2 = replace.replace("]", " ");
				data = replace2.split(",");
			} else if (searchType == 5) {// 日期查询

				// The day loop here starts from the parsed Date objects, whereas findComment uses
				// DateUtil.getTime on the raw strings.
				long beginTime = begin.getTime();
				long endTime = end.getTime();

				SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");

				for (long x = beginTime; x <= endTime; x += 24 * 60 * 60 * 1000) {
					String key = format.format(new Date(x));
					int value = map.get(key);
					totle += value;
					xaxislist.add(key);
				}
				for (String s : xaxislist) {
					Integer value = map.get(s);
					dd.add(value);
				}

				sd = dd.toString();
				String replace = sd.replace("[", " ");
				String replace2 = replace.replace("]", " ");
				data = replace2.split(",");
			}
			if (statisticsType == 1) {
				sheetTitle = "评论次数";
			} else if (statisticsType == 2) {
				sheetTitle = "评论人数";
			} else if (statisticsType == 3) {
				sheetTitle = "编辑绩效评论数";
			} else if (statisticsType == 4) {
				sheetTitle = "直播评论数";
			}
			if (searchType == 1)
				sheetTitle = sheetTitle + year + "年统计";
			if (searchType == 2)
				sheetTitle = sheetTitle + year + "年" + month + "月统计";
			if (searchType == 3)
				sheetTitle = sheetTitle + year + "年" + month + "月~" + month1 + "月统计";
			if (searchType == 4)
				sheetTitle = sheetTitle + "周统计";
			if (searchType == 5)
				sheetTitle = sheetTitle + "日期统计";
			if (searchType == 6)
				sheetTitle = sheetTitle + "天统计";

			// Row 0 holds the headers and rows 1..n hold the data. The total row sits at n+1, and
			// its first cell shows n+1, so twelve monthly rows put "13 / 总计 / total" on row 13.
			sheet = workBook.createSheet(sheetTitle, 0);
			// 标题行
			sheet.setColumnView(0, 10);// 第一列宽度设置
			sheet.setColumnView(1, 20);
			sheet.setColumnView(2, 20);
			sheet.setColumnView(3, 20);
			sheet.setColumnView(4, 20);
			sheet.setColumnView(5, 20);
			if (statisticsType == 1 || statisticsType == 3 || statisticsType == 4) {
				sheet.addCell(new Label(0, 0, "序号", wcf));
				sheet.addCell(new Label(1, 0, "时间", wcf));
				sheet.addCell(new Label(2, 0, "评论次数", wcf));
			} else if (statisticsType == 2) {
				sheet.addCell(new Label(0, 0, "序号", wcf));
				sheet.addCell(new Label(1, 0, "时间", wcf));
				sheet.addCell(new Label(2, 0, "评论人数", wcf));
			}
			// 将数据写入excel中
			if (xaxislist.size() >= 1) {
				int m = 1;
				for (int j = 0; j < xaxislist.size(); j++) {
					Label label1 = new Label(0, m, m + "", wcf);
					Label label2 = new Label(1, m, xaxislist.get(j), wcf);
					Label label3 = new Label(2, m, data[j], wcf);
					sheet.addCell(label1);
					sheet.addCell(label2);
					sheet.addCell(label3);
					m++;
				}
			}
			Label label1 = new Label(0, xaxislist.size() + 1, xaxislist.size() + 1 + "", wcf);
			Label label2 = new Label(1, xaxislist.size() + 1, "总计", wcf);
			Label label3 = new Label(2, xaxislist.size() + 1, " " + totle, wcf);
			sheet.addCell(label1);
			sheet.addCell(label2);
			sheet.addCell(label3);

			// The workbook must be written before it is closed. The servlet stream is then flushed
			// and closed, which ends the response.
			workBook.write();
			workBook.close();

			outputStream.flush();
			outputStream.close();

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds one column chart ranking comment counts. statisticsType 2 ranks channels, with
	 * contentMemberIds holding channel ids paired by index with categoryTypes and names. Any other
	 * type ranks editors by member id, keeping only names found in names.
	 */
	@Override
	public JSONArray commentRanking(Integer statisticsType, ArrayList<String> names, Integer searchType,
			Integer contentType, ArrayList<Integer> contentTypes, String searchStartTime, String searchEndTime,
			ArrayList<Integer> contentMemberIds, ArrayList<Integer> categoryTypes, Integer rank,
			HttpServletRequest request) {

		// 获取时间
		Date begin = DateUtil.getDate(searchStartTime);
		Date end = DateUtil.getDate(searchEndTime);

		ArrayList<String> xaxislist = new ArrayList<String>();
		ArrayList<Integer> data = new ArrayList<Integer>();

		int totle = 0;

		JSONArray array = new JSONArray();
		JSONArray json = null;
		// 柱状图
		JSONObject column = new JSONObject();
		// lists数组
		JSONArray lists2 = new JSONArray();
		JSONObject com2 = new JSONObject();

		Map<String, Integer> map = new HashMap<>();
		if (statisticsType == 2) {// 评论栏目数排行榜
				for (int n = 0; n < contentMemberIds.size(); n++) {
					int cd = contentMemberIds.get(n);
					int tp = categoryTypes.get(n);
					// The -2/-2 test reads index 0 on every iteration, so it governs the whole
					// request. Each row's channelName becomes a label. When that name is empty or
					// "null", the channel is looked up by _id.channelId and shown as "name(id)",
					// or "(id)" if no channel is found.
					if (contentMemberIds.get(0) == -2 && categoryTypes.get(0) == -2) {// 说明查全部
						json = this.commentForMongoDBDao.commentRank(statisticsType, searchType, begin, end,
								contentType, contentTypes, contentMemberIds, rank, request);
						for (int i = 0; i < json.size(); i++) {
							String k = null;
							k = json.getJSONObject(i).getString("channelName");
							int v = json.getJSONObject(i).getInteger("count");
			
							int cid = json.getJSONObject(i).getJSONObject("_id").getInteger("channelId");
							if (k.equals("") || k.equals("null")) {
								Channel channel = this.channelDao.getChannel(cid);
								String name = "(" + cid + ")";
								if (channel != null) {
									name = channel.getName() + "(" + cid + ")";
								}
								xaxislist.add(name);

							} else {
								xaxislist.add(k);
							}
							data.add(v);
						}
						// 搜索频道
					} else if (cd == -1 && tp == 3) {
						ArrayList<Integer> ids = new ArrayList<>();
						ids.add(cd);
						json = this.commentForMongoDBDao.commentRank(statisticsType, searchType, begin, end,
								contentType, contentTypes, ids, rank, request);

						for (int i = 0; i < json.size(); i++) {
							int v = json.getJSONObject(i).getInteger("count");
							data.add(v);
						}
						xaxislist.add(names.get(n));
						if (json.size() == 0) {
							data.add(0);
						}

					} else if (cd == 0) {
						ArrayList<Integer> ids = new ArrayList<>();
						String string = channelService.getAllChannelIdsByParentId(cd, tp, request);
						String[] split = string.equals("") ? new String[0] : string.split(",");
						for (String ss : split) {
							ids.add(Integer.valueOf(ss));

						}
						json = this.commentForMongoDBDao.commentRank(statisticsType, searchType, begin, end,
								contentType, contentTypes, ids, rank, request);
						int tcount = 0;
						for (int i = 0; i < json.size(); i++) {
							String k = null;
							k = json.getJSONObject(i).getString("channelName");
							int v = json.getJSONObject(i).getInteger("count");
							tcount = tcount + v;
						}

						xaxislist.add(names.get(n));
						if (json.size() == 0) {
							data.add(0);
						} else {
							data.add(tcount);
						}
					} else {
						// 取下面所有栏目包含自己
						ArrayList<Integer> ids = new ArrayList<>();
						String string = channelService.getAllChannelIdsByParentId(cd, tp, request);
						if (!string.equals("")) {
							string = string + "," + String.valueOf(cd);
							String[] split = string.split(",");
							for (String ss : split) {
								ids.add(Integer.valueOf(ss));

							}
						} else {
							ids.add(cd);
						}

						json = this.commentForMongoDBDao.commentRank(statisticsType, searchType, begin, end,
								contentType, contentTypes, ids, rank, request);

						for (int i = 0; i < json.size(); i++) {
							int v = json.getJSONObject(i).getInteger("count");
							data.add(v);
						}
						xaxislist.add(names.get(n));
						if (json.size() == 0) {
							data.add(0);
						}
					}

				}
				// 进行数组的排序
				for (int i = 0; i < xaxislist.size(); i++) {
					map.put(xaxislist.get(i), data.get(i));

				}

				List<Map.Entry<String, Integer>> list = new LinkedList<Map.Entry<String, Integer>>(map.entrySet());

				Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
					public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
						return (o2.getValue() - o1.getValue());
					}
				});
				Map<String, Integer> result = new LinkedHashMap<String, Integer>();
				for (Map.Entry<String, Integer> entry : list) {
					result.put(entry.getKey(), entry.getValue());
				}
				data.clear();
				xaxislist.clear();
				Set<String> keySet = result.keySet();
				for (String string : keySet) {
					xaxislist.add(string);
					data.add(result.get(string));
				}
			
		} else {

			if (contentTypes != null && contentTypes.get(0) == 7) {
				List<Integer> list = null;

				list = this.contentClassifyContentDao.getContentClassifyContentType(-1);// 传父Id无用

				for (Integer integer : list) {
					contentTypes.add(integer);
				}
			}

			String name = null;
			// Editor ranking. Each row carries _id.memberId and nickName. An empty or "null"
			// nickname is replaced by the member's nickname from memberService, and only names
			// present in `names` become bars.
			json = this.commentForMongoDBDao.commentRank(statisticsType, searchType, begin, end, contentType,
					contentTypes, contentMemberIds, rank, request);

			for (int i = 0; i < json.size(); i++) {
				String string = json.getJSONObject(i).getJSONObject("_id").getString("memberId");
				if (string != "null") {
					int v = json.getJSONObject(i).getInteger("count");
					name = json.getJSONObject(i).getString("nickName");
					int mid = Integer.parseInt(string);
					if (name.equals("") || name.equals("null")) {
						Member member = this.memberService.getMember(mid);
						if (member != null) {
							name = member.getNickName();
						}
					}
					// 如果是用户中心的数据，说明要过滤数据
					if (!name.equals("") && !name.equals("null") && name.length() > 0 && names.contains(name)) {
						xaxislist.add(name);
						data.add(v);
					}
				}
			}
			int size = 0;

			// Pads with zero bars for requested names that had no comments, until the chart holds
			// min(rank, names.size()) entries. With rank 5, names [a, b, c] and only b=4 returned,
			// the result is [b, a, c] with counts [4, 0, 0].
			if (names.size() >= rank) {
				size = rank;
			} else {
				size = names.size();
			}
			for (int i = 0; i < size; i++) {
				if (xaxislist.size() < size) {
					if (contentMemberIds.get(0) == -1) {
						if (!xaxislist.contains(names.get(i))) {
							xaxislist.add(names.get(i));
							data.add(0);
						}
					} else {
						if (!xaxislist.contains(names.get(i))) {
							xaxislist.add(names.get(i));
							data.add(0);
						}
					}
				}

			}

		}

		// The titles and the "编辑" x-axis label are fixed and also appear on the channel ranking.
		// The totals fields are sent empty.
		String title = "评论数排行";
		String xaxistitle = "编辑";
		String yaxistitle = "数量";

		column.put("type", "column");
		column.put("title", title);
		column.put("totle", "");
		column.put("totletext", "");
		column.put("xaxistitle", xaxistitle);
		column.put("xaxisunit", null);
		column.put("yaxistitle", yaxistitle);
		column.put("yaxisunit", null);
		column.put("xaxislist", xaxislist);
		com2.put("name", "评论数排行");
		com2.put("data", data);
		com2.put("showInLegend", false);
		lists2.add(com2);
		column.put("lists", lists2);
		array.add(column);

		return array;
	}

	/**
	 * Exports the result of commentRanking as an .xls sheet with number, name and count columns,
	 * one row per bar starting at row 1. Failures are printed and rethrown as RuntimeException.
	 */
	@Override
	public void exportExcelcommentRanking(Integer statisticsType, ArrayList<String> names, Integer searchType,
			Integer contentType, ArrayList<Integer> contentTypes, String searchStartTime, String searchEndTime,
			ArrayList<Integer> contentMemberIds, ArrayList<Integer> categoryTypes, Integer rank,
			HttpServletRequest request, HttpServletResponse response) {
		Date begin = DateUtil.getDate(searchStartTime);
		Date end = DateUtil.getDate(searchEndTime);

		// 第一步，创建文件名称格式
		SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");

		String filename = "";
		String fileNameClassify = "";
		String sheetTitle = "";

		// Excel sheet命名
		if (statisticsType == 1) {
			sheetTitle = "评论数排行";
			fileNameClassify = "CommentRanking";
		} else if (statisticsType == 2) {
			sheetTitle = "栏目评论数排行";
			fileNameClassify = "ChannelCommentRanking";
		}
		try {
			// 第三步，根据文件名称创建excel文件
			request.setCharacterEncoding("UTF-8");
			filename = fileNameClassify + ff.format(new Date()) + ".xls";
			// 设置xls的文件名称
			filename = URLEncoder.encode(filename, "UTF-8");

			response.setHeader("Content-Disposition",
					"attachment; filename=" + new String(filename.getBytes("UTF-8"), "GBK"));

			// 用流创建excel
			ServletOutputStream outputStream = response.getOutputStream();
			WritableWorkbook workBook = null;
			WritableSheet sheet = null;
			workBook = Workbook.createWorkbook(outputStream);
			// 设置单元格文字和格式
			WritableFont wf = new WritableFont(WritableFont.createFont("宋体"), 10, WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
			WritableCellFormat wcf = new WritableCellFormat(wf);
			wcf.setVerticalAlignment(VerticalAlignment.CENTRE);

			JSONArray json = this.commentRanking(statisticsType, names, searchType, contentType, contentTypes,
					searchStartTime, searchEndTime, contentMemberIds, categoryTypes, rank, request);
			String[] xaxislist = null;
			String[] data = null;
			JSONArray dd = null;
			// Labels and counts are recovered from the chart JSON by stripping brackets and quotes
			// and splitting on commas. A label containing a comma or a double quote therefore
			// splits or changes, shifting the rows. An empty ranking yields one row with blank
			// name and count cells.
			String array = json.getJSONObject(0).getString("xaxislist");
			dd = json.getJSONObject(0).getJSONArray("lists").getJSONObject(0).getJSONArray("data");
			String string = dd.toString();
			String replace = string.replace("[", "");
			String replace2 = replace.replace("]", "");
			data = replace2.split(",");
			String string2 = array.toString();
			String replace3 = string2.replace("[", "");
			String replace4 = replace3.replace("]", "");
			String replace5 = replace4.replace("\"", "");
			xaxislist = replace5.split(",");

			sheet = workBook.createSheet(sheetTitle, 0);
			// 设置列表的宽度
			sheet.setColumnView(0, 10);
			sheet.setColumnView(1, 20);
			sheet.setColumnView(2, 20);

			sheet.addCell(new Label(0, 0, "序号", wcf));
			if (statisticsType == 1) {
				sheet.addCell(new Label(1, 0, "编辑", wcf));
				sheet.addCell(new Label(2, 0, "编辑绩效评论数", wcf));
			} else if (statisticsType == 2) {
				sheet.addCell(new Label(1, 0, "栏目", wcf));
				sheet.addCell(new Label(2, 0, "栏目评论数排行", wcf));
			}

			// 将数据写入excel中
			int m = 1;
			for (int j = 0; j < data.length; j++) {
				Label label1 = new Label(0, m, m + "", wcf);
				Label label2 = new Label(1, m, xaxislist[j], wcf);
				Label label3 = new Label(2, m, data[j], wcf);
				sheet.addCell(label1);
				sheet.addCell(label2);
				sheet.addCell(label3);
				m++;
			}

			workBook.write();
			workBook.close();

			outputStream.flush();
			outputStream.close();

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * A member's comments, newest first. pageNo is zero-based, and -1 for either paging argument
	 * returns them all.
	 */
	@Override
	public List<Comment> listCommentByMemberId(Integer memberId, Integer pageNo, Integer pageSize) {
		Criteria criteria = new Criteria();
		criteria.and("memberId").is(memberId);
		Query query = new Query();
		query.with(Sort.by(Direction.DESC, "creationTime"));
		if (criteria != null) {
			query.addCriteria(criteria);
		}
		if (pageNo > -1 && pageSize > -1) {
			query.skip(pageNo * pageSize).limit(pageSize);
		}

		return commentForMongoDBDao.list(query);
	}

	/**
	 * Children of one comment with the given status, plus, when memberId is set, that member's own
	 * replies in any status. flag 2 orders by likes then newest, and anything else orders newest
	 * first.
	 */
	@Override
	public List<Comment> listcommentBypPrentIdAndCheckStatus(String parentId, Integer checkStatus, Integer memberId,
			Integer pageNo, Integer pageSize, Integer flag) {
		Criteria criteria = new Criteria();
		criteria.and("parentId").is(parentId);
		if (memberId != null) {
			Criteria criteria11 = Criteria.where("memberId").is(memberId);
			Criteria criteria2 = Criteria.where("checkStatus").is(checkStatus);
			criteria.orOperator(criteria11, criteria2);
		} else {
			criteria.and("checkStatus").is(checkStatus);
		}
		Query query = new Query();
		if (flag != null && flag == 2) {
			query.with(Sort.by(Direction.DESC, "topCount", "creationTime"));
		} else {
			query.with(Sort.by(Direction.DESC, "creationTime"));
		}
		query.addCriteria(criteria);
		if (pageNo > -1 && pageSize > -1) {
			query.skip(pageNo * pageSize).limit(pageSize);
		}
		return commentForMongoDBDao.list(query);
	}

	/**
	 * Unpaged form of the method above. Note the different argument order: flag comes third and
	 * memberId last.
	 */
	@Override
	public List<Comment> listcommentBypPrentIdAndCheckStatus(String parentId, Integer checkStatus, Integer flag,
			Integer memberId) {
		Criteria criteria = new Criteria();
		criteria.and("parentId").is(parentId);
		if (memberId != null) {
			Criteria criteria11 = Criteria.where("memberId").is(memberId);
			Criteria criteria2 = Criteria.where("checkStatus").is(checkStatus);
			criteria.orOperator(criteria11, criteria2);
		} else {
			criteria.and("checkStatus").is(checkStatus);
		}
		Query query = new Query();
		if (flag != null && flag == 2) {
			query.with(Sort.by(Direction.DESC, "topCount", "creationTime"));
		} else {
			query.with(Sort.by(Direction.DESC, "creationTime"));
		}
		query.addCriteria(criteria);
		return commentForMongoDBDao.list(query);
	}

	/**
	 * Paged list of approved top-level comments. flag 2 orders by likes then newest, and anything
	 * else orders newest first.
	 */
	@Override
	public List<Comment> findCommentListByContentId(Integer currentPage, Integer pageSize, Integer type,
			Integer contentId, Integer flag, Integer memberId) {
		// 只取审核通过的一级评论
		Criteria criteria = new Criteria();
		criteria.and("contentType").is(type);
		criteria.and("contentId").is(contentId);
		criteria.and("checkStatus").is(1);
		criteria.and("parentId").is("0");

		Query query = new Query();

		if (flag != null && flag == 2) {
			query.with(Sort.by(Direction.DESC, "topCount", "creationTime"));
		} else {
			query.with(Sort.by(Direction.DESC, "creationTime"));
		}
		if (criteria != null) {
			query.addCriteria(criteria);
		}
		// 分页
		if (currentPage > -1 && pageSize > -1) {
			query.skip(currentPage * pageSize).limit(pageSize);
		}
		return commentForMongoDBDao.list(query);
	}

	/**
	 * Approved replies under one parent. flag 1 gives oldest first (conversation order), 2 gives
	 * likes then newest, and any other value or null gives newest first.
	 */
	@Override
	public List<Comment> findCommentListByContentIdAndTypeAndParentId(Integer currentPage, Integer pageSize,
			Integer type, Integer contentId, Integer flag, String parentId) {
		// 只取审核通过的指定父评论下的评论
		Criteria criteria = new Criteria();
		criteria.and("contentType").is(type);
		criteria.and("contentId").is(contentId);
		criteria.and("checkStatus").is(1);
		criteria.and("parentId").is(parentId);

		Query query = new Query();

		if (null != flag) {
			if (flag == 2) {
				query.with(Sort.by(Direction.DESC, "topCount", "creationTime"));
			} else if (flag == 1) {
				query.with(Sort.by(Direction.ASC, "creationTime"));
			} else {
				query.with(Sort.by(Direction.DESC, "creationTime"));
			}
		} else {
			query.with(Sort.by(Direction.DESC, "creationTime"));
		}

		if (criteria != null) {
			query.addCriteria(criteria);
		}
		// 分页
		if (currentPage > -1 && pageSize > -1) {
			query.skip(currentPage * pageSize).limit(pageSize);
		}
		return commentForMongoDBDao.list(query);
	}

	// 添加评论计数器
	private void addCommentCount(Integer contentType, Integer contentId) {
		try {
			if (contentType == 4) {// 直播
				LiveRoom liveRoom = liveRoomService.findLiveRoom(contentId);
				if (liveRoom != null) {
					liveRoomService.incrementComment(liveRoom.getId());
				}
			} else if (contentType == 1) {// 活动
				Activity activity = activityService.findById(contentId);
				if (activity != null) {
					activityService.incrementComment(activity.getId());
				}
			} else if (contentType == 2) {// 抽奖
				DrawRaffle drawRaffle = drawRaffleService.getById(contentId);
				if (drawRaffle != null) {
					drawRaffleService.incrementComment(drawRaffle.getId());
				}
			} else if (contentType == 3) {// 投票
				Ballot ballot = ballotService.findById(contentId);
				if (ballot != null) {
					ballotService.incrementComment(ballot.getId());
				}
			} else if (contentType == 5) {// 图文
				ImageText imageText = imageTextService.findById(contentId);
				if (imageText != null) {
					imageTextService.incrementComment(imageText.getId());
				}
			} else if (contentType == 6) {// 图集
				Atlas atlas = atlasService.getById(contentId);
				if (atlas != null) {
					atlasService.incrementComment(atlas.getId());
				}
			} else if (contentType == 7) {// 专题
			} else if (contentType == 8) {// 广告位
				placeholderService.findPlaceholderAdByid(contentId);
			} else if (contentType == 9) {// 创作素材
				VideoMaterial videoMaterial = videoMaterialService.findById(contentId);
				if (videoMaterial != null) {
					videoMaterialService.incrementComment(videoMaterial.getId());
				}
			} else if (contentType == 10) {// 剪辑
			} else if (contentType == 11) {// 创作剪辑
				VideoMaterial videoMaterial = videoMaterialService.findById(contentId);
				if (videoMaterial != null) {
					videoMaterialService.incrementComment(videoMaterial.getId());
				}
			} else if (contentType == 16) {// 独家爆料
				DiscloseMaterial discloseMaterial = discloseMaterialService.findById(contentId);
				if (discloseMaterial != null) {
					discloseMaterialService.incrementComment(discloseMaterial.getId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int countByContentIdTypeStatusParentId(Integer contentId, Integer contentType, Integer checkStatus,
			String parentId) {
		return this.commentForMongoDBDao.countByContentIdTypeStatusParentId(contentId, contentType, checkStatus,
				parentId);
	}

	/**
	 * Unpaged counterpart of the paged listCommentByMemberId, newest first.
	 */
	@Override
	public List<Comment> listCommentByMemberId(Integer memberId) {
		Criteria criteria = new Criteria();
		criteria.and("memberId").is(memberId);
		Query query = new Query();
		query.with(Sort.by(Direction.DESC, "creationTime"));
		if (criteria != null) {
			query.addCriteria(criteria);
		}
		return commentForMongoDBDao.list(query);
	}

	@Override
	public void deleteCommentByParentId(String parentId) {
		commentForMongoDBDao.deleteCommentByParentId(parentId);
	}

	@Override
	public Comment findCommentByDeviceId(String deviceId) {
		return null;
	}
}

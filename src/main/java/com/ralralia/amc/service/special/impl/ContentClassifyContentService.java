/*
 * Maintains entries that place one piece of content, identified by a content id and a type code
 * from 1 to 12, into a category or a topic, and turns those entries into client JSON. Writes go
 * through the DAO and are then mirrored into Elasticsearch by saveContentClassifyContentToElastic,
 * or removed by delContentClassifyContentToElastic, and both are gated by the enableElasticSearch
 * setting. Deletions remove the index documents before the rows. Editing content and the timed
 * publish can also push CMS page messages. Three JSON builders load the referenced object by type
 * code and merge it with the entry's publish, sort and scope fields.
 */
package com.ralralia.amc.service.special.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.activity.ActivityDao;
import com.ralralia.amc.dao.advertisement.PlaceholderAdDao;
import com.ralralia.amc.dao.atlas.AtlasDao;
import com.ralralia.amc.dao.ballot.BallotDao;
import com.ralralia.amc.dao.drawRaffle.DrawRaffleDao;
import com.ralralia.amc.dao.imagetext.ImageTextDao;
import com.ralralia.amc.dao.liveroom.LiveRoomDao;
import com.ralralia.amc.dao.special.ContentClassifyContentDao;
import com.ralralia.amc.dao.special.SpecialDao;
import com.ralralia.amc.dao.stream.VideoMaterialDao;
import com.ralralia.amc.dao.voteTopic.VoteTopicDao;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.special.ContentClassify;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.associate.IContentAssociateService;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.impl.PictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.elasticsearch.AmcElasticSearchService;
import com.ralralia.amc.service.imagetext.IImageTextPictureService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.questionnaire.IQuestionAnswerService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.IContentClassifyService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.template.IPageTemplateService;
import com.ralralia.amc.service.util.ISystemConfigService;
import com.ralralia.amc.service.webCms.IWebCmsService;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.questionnaire.Questionnaire;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.stream.BitStream;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.model.stream.VideoMaterial;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import org.apache.commons.lang.StringUtils;
import com.ralralia.amc.model.associate.ContentAssociate;
import com.ralralia.amc.service.webCms.CmsHtmlDto;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.elasticSearch.AmcContent;
import com.ralralia.amc.model.member.Member;
import java.text.SimpleDateFormat;
import com.ralralia.amc.model.imagetext.ImageTextPicture;
import java.util.TimeZone;

@Service
@Transactional
public class ContentClassifyContentService implements IContentClassifyContentService {
	/**
	 * This is the bean registered under this service's own interface.
	 * buildListContentClassifyContents and delContentClassifyContentToElastic call the list,
	 * count, JSON-building and getById methods through it rather than through this.
	 */
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	@Resource
	private IOperatingLogService operatingLogService;
	
	/**
	 * This is the only DAO used to write entries. The other DAOs are used just to load the content
	 * an entry points at, and in constructModel to attach a ballot or raffle.
	 */
	@Resource
	private ContentClassifyContentDao contentClassifyContentDao;
	@Resource
	private AtlasDao atlasDao;
	@Resource
	private SpecialDao specialDao;
	@Resource
	private DrawRaffleDao drawRaffleDao;
	@Resource
	private VoteTopicDao voteTopicDao;
	@Resource
	private PlaceholderAdDao placeholderAdDao;
	@Resource
	private ActivityDao activityDao;
	@Resource
	private LiveRoomDao liveRoomDao;
	@Resource
	private ImageTextDao imageTextDao;
	@Resource
	private VideoMaterialDao videoMaterialDao;
	/**
	 * Turns picture ids into URLs for every thumbnail, big image and icon in the JSON builders.
	 * Its getPicUrlById results are also tested with Assure.isNull to choose the one-image style.
	 */
	@Resource
	private PictureService pictureService;
	/**
	 * Supplies the atlas picture lists and picture counts used by the atlas branches of all three
	 * builders.
	 */
	@Resource
	private IAtlasPictureService atlasPictureService;
	/**
	 * Used only by copyContents, to load each target category before attaching it to a copy.
	 */
	@Resource
	private IContentClassifyService contentClassifyService;
	/**
	 * Used both to attach a ballot in constructModel and to load ballot items in the list
	 * builders.
	 */
	@Resource
	private BallotDao ballotDao;
	@Resource
	private ICommentService commentService;
	@Resource
	private IPlaceholderService placeholderAdService;
	@Resource
	private IQuestionnaireService questionnaireService;
	@Resource
	private IOuterLinkService outerLinkService;
	@Resource
	private IImageTextPictureService imageTextPictureService;
	@Resource
	private IAtlasService atlasService;
	@Resource
	private IActivityService activityService;
	@Resource
	private IImageTextService imageTextService;
	@Resource
	private IVideoMaterialService videoMaterialService;
	@Resource
	private IStreamService streamService;
	@Resource
	private IDrawRaffleService drawRaffleService;
	@Resource
	private ILiveRoomService liveRoomService;
	@Resource
	private IBallotService ballotService;
	@Resource
	private IPageTemplateService pageTemplateService;
	@Resource
	private IMemberService memberService;
	/**
	 * Source of the settings read here: enableElasticSearch, enabled_cms_sender and SHARE_URL as
	 * strings, and jimu.default.live.basePartNum as the integer threshold for showing live
	 * participant counts.
	 */
	@Resource
	private ISystemConfigService systemConfigService;
	/**
	 * Receives CmsHtmlDto messages from updateByContentId and publishContentByPublishTime when
	 * enabled_cms_sender is true.
	 */
	@Resource
	private IWebCmsService webCmsService;
	/**
	 * Its save and delete calls return JSON text. The index helpers count a call as successful
	 * only when that text has suc 1 and a data object whose code is 200.
	 */
	@Resource
	private AmcElasticSearchService amcElasticSearchService;
	/**
	 * Finds the rows that place a topic into channels (content type 7). Those channels decide the
	 * Elasticsearch document ids for every entry of the topic.
	 */
	@Resource
	private IContentService contentService;
	@Resource
	private IChannelService channelService;
	@Resource
	private ISpecialService specialService;
	@Resource
	private IPlaceholderService placeholderService;
	@Resource
	private IQuestionAnswerService questionAnswerService;
	/**
	 * Resolves reporter channel ids to name, icon, introduction and subscriber count, both for the
	 * reporter JSON and for the index document.
	 */
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	/**
	 * Used only by copyContents, to replace the association record for each copied entry and
	 * target category.
	 */
	@Resource
	private IContentAssociateService contentAssociateService;
	

	/**
	 * Paged search passed straight to the DAO. The overload of the same name further down takes a
	 * limit and a content id and returns a plain list instead of a Pagination.
	 */
	public Pagination listByKeyWordAndContentType(String keyWord, Integer contentType, Integer pageNo, Integer pageSize,
			Integer contentClassifyId, String channelCode) {
		return contentClassifyContentDao.listByKeyWordAndContentType(keyWord, contentType, pageNo, pageSize,
				contentClassifyId, channelCode);

	}

	/**
	 * Any exception from the DAO is printed and turned into a null return, so callers must handle
	 * null as well as an empty list.
	 */
	public List findSpecialContentBySpecialId(Integer specialId, Integer pageNo, Integer pageSize) {
		try {
			List contents = contentClassifyContentDao.findSpecialContentBySpecialId(specialId, pageNo, pageSize);

			return contents;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Plain lookup by entry id. delContentClassifyContentToElastic reaches it through the self
	 * reference when it is given only an id.
	 */
	public ContentClassifyContent getById(Integer id) {
		return contentClassifyContentDao.getContentClassifyContent(id);
	}

	/**
	 * The DAO write comes first because the index document id is built from getId(). The indexing
	 * helper catches its own exceptions and its 0 or 1 result is ignored, so an index failure
	 * never undoes the save.
	 */
	public void saveModel(ContentClassifyContent contentClassifyContent) {
		contentClassifyContentDao.save(contentClassifyContent);
		this.saveContentClassifyContentToElastic(contentClassifyContent);
	}

	/**
	 * Reindexes after every update so the Elasticsearch copy follows title, keyword and publish
	 * changes. As in saveModel, the indexer's result is discarded.
	 */
	public void updateModel(ContentClassifyContent contentClassifyContent) {
		contentClassifyContentDao.update(contentClassifyContent);
		this.saveContentClassifyContentToElastic(contentClassifyContent);
	}

	/**
	 * The index removal must run before the DAO delete. Given only an id, it reloads the entry to
	 * learn its topic and the channels that topic sits in, and that lookup would find nothing once
	 * the row is gone.
	 */
	public void deleteById(Integer id) {
		this.delContentClassifyContentToElastic(id, null);
		contentClassifyContentDao.delete(id);

	}
	
	/**
	 * Same order as deleteById. Here the entry object itself is passed, so the index removal reads
	 * its topic directly instead of reloading it.
	 */
	public void deleteByModel(ContentClassifyContent contentClassifyContent) {
		this.delContentClassifyContentToElastic(null, contentClassifyContent);
		contentClassifyContentDao.delete(contentClassifyContent);
	}

	// 置顶排序或者推荐排序
	public void resetTopOrRecommendContentSort(Integer ClassifyContentId, Integer type,
			 String data,Integer specialId) {
		// data is a JSON array of objects holding contentId and contentSort. For
		// [{"contentId":15,"contentSort":3}] with type 1, the first entry found for content 15 in
		// this category or topic gets topSort 3; with type 2 it gets recommendSort 3 instead. When
		// parsing yields null or an empty array, nothing changes.
		JSONArray jsonArray = JSONArray.parseArray(data);
		if (jsonArray != null) {
			if (jsonArray.size() > 0) {
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Integer contentId = jsonObject.getInteger("contentId");
					Integer sort = jsonObject.getInteger("contentSort");
					// The DAO may return several rows for one content id. Only the first row is
					// renumbered; the others keep their old sort.
					List<ContentClassifyContent> list = contentClassifyContentDao
							.getTopOneByContentClassifyIdAndcontentId(ClassifyContentId, contentId, type, 1,specialId);
					if (list != null) {
						if (list.size() > 0) {
							ContentClassifyContent contentClassifyContent = list.get(0);
							// Type 1 writes the top position and type 2 the recommend position.
							// Any other type falls through, and the row is written back unchanged.
							if (type == 1) {
								contentClassifyContent.setTopSort(sort);
							} else if (type == 2) {
								contentClassifyContent.setRecommendSort(sort);
							}
							contentClassifyContentDao.update(contentClassifyContent);
						}
					}
				}
			}
		}
	}

	// 置顶排序或者推荐排序取值
	public JSONArray getTopOrRecommendListContentByClassifyContentId(Integer ClassifyContentId, Integer type,
			Integer specialId) {
		// type = 1 置顶, type = 2 推荐
		List<ContentClassifyContent> list = contentClassifyContentDao
				.getTopOrRecommendListContentByClassifyContentId(ClassifyContentId, type, 1, null, null,specialId);
		// Reads the top list (type 1) or the recommend list (type 2) for a category or topic. Each
		// item carries contentId, title, contentType and the matching sort as contentSort, the key
		// shape that resetTopOrRecommendContentSort consumes. The result is an empty array, never
		// null, when the DAO returns nothing.
		JSONArray array = new JSONArray();

		if (list != null) {
			if (list.size() > 0) {
				for (ContentClassifyContent model : list) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("contentId", model.getContentId());
					jsonObject.put("title", model.getTitle());
					jsonObject.put("contentType", model.getContentType());
					// For a type other than 1 or 2, the item carries no contentSort key at all.
					if (type == 1) {
						jsonObject.put("contentSort", model.getTopSort());
					} else if (type == 2) {
						jsonObject.put("contentSort", model.getRecommendSort());
					}
					array.add(jsonObject);
				}
			}
		}
		// Callers can iterate the result directly, since the array is created before any lookup.
		return array;
	}

	/**
	 * Passed through unchanged. buildListContentClassifyContents fills the String type parameter
	 * with its node code and puts its sortType into sortBy.
	 */
	@Override
	public List<ContentClassifyContent> listContentClassifyContentsByParameters(Integer currentPage, Integer pageSize,
			Integer sortOrder, Integer sortBy, String type, Integer contentClassifyId, String keywords,
			Integer searchTitle, Integer searchKeywords, Integer wapPublishStatus, Integer appPublishStatus,
			String beginPublishDate, String endPublishDate, Integer specialId) {
		return contentClassifyContentDao.listContentClassifyContentsByParameters(currentPage, pageSize, sortOrder,
				sortBy, type, contentClassifyId, keywords, searchTitle, searchKeywords, wapPublishStatus,
				appPublishStatus, beginPublishDate, endPublishDate, specialId);
	}
	
	
	/**
	 * List for the CMS side, forwarded to the DAO with the same code, category, app publish status
	 * and topic filters.
	 */
	@Override
	public List<ContentClassifyContent> listContentClassifyContentsByCms(Integer currentPage, Integer pageSize,
			String code, Integer type, Integer contentClassifyId, Integer appPublishStatus, Integer specialId) {
		return contentClassifyContentDao.listContentClassifyContentsByCms(currentPage, pageSize, code, type, contentClassifyId, appPublishStatus, specialId);
	}

	/**
	 * Count that pairs with listContentClassifyContentsByParameters for paging totals. It takes
	 * the same filters without paging and sorting, so both calls need matching values for the
	 * total to describe the listed rows.
	 */
	@Override
	public Integer countcontentClassifyContentsByParameters(String type, Integer contentClassifyId, String keywords,
			Integer searchTitle, Integer searchKeywords, Integer wapPublishStatus, Integer appPublishStatus,
			String beginPublishDate, String endPublishDate, Integer specialId) {
		return contentClassifyContentDao.countcontentClassifyContentsByParameters(type, contentClassifyId, keywords,
				searchTitle, searchKeywords, wapPublishStatus, appPublishStatus, beginPublishDate, endPublishDate, specialId);
	}

	
	
	/**
	 * 通过json数据来创建专题或栏目内容对象
	 * */
	
	@Override
	public ContentClassifyContent constructModel(JSONObject dataJson, Integer contentId,
			ContentClassify contentClassify, Special special, Integer contentType) {
		// Builds a new, unsaved entry from the client's form JSON, and the caller persists it,
		// normally through saveModel so it is also indexed. Keys read are recommended, sticky,
		// commentSupport, relatedVote, voteId, relatedRaffle, raffleId, relatedAd, adId, adTakeUp
		// and commentManualCheck, plus styleType and likeType when present.
		ContentClassifyContent contentClassifyContent = new ContentClassifyContent();
		
		// The creation time is the moment the entry object is built, not the creation time of the
		// content it points at.
		contentClassifyContent.setCreationTime(new Date());
		
		contentClassifyContent.setRecommend(dataJson.getInteger("recommended"));
		// A missing category or topic becomes 0 only for the sort lookups below. The entry itself
		// keeps the null reference through setContentClassify and setSpecial.
		Integer contentClassifyId = contentClassify != null ? contentClassify.getId() : 0;
		Integer specialId = special != null ? special.getId() : 0;
		// recommended and sticky are read as Integer and compared with int literals, so both keys
		// must be present. A value other than 0 or 1 leaves the matching sort unset.
		if(dataJson.getInteger("recommended") == 0) {
			contentClassifyContent.setRecommendSort(0);
		}else if(dataJson.getInteger("recommended") == 1) {
			//获取当前频道（专题）推荐的第一条，然后取值加一
			List<ContentClassifyContent> list = contentClassifyContentDao.getTopOrRecommendListContentByClassifyContentId(
					contentClassifyId, 2, 1, 0, 1, specialId);
			if(list != null && list.size() > 0) {
				// Example: if the first recommended row returned for this category or topic has
				// recommendSort 7, the new entry gets 8. With no recommended rows yet, it starts
				// at 1.
				contentClassifyContent.setRecommendSort(list.get(0).getRecommendSort() + 1);
			}else {
				contentClassifyContent.setRecommendSort(1);
			}
		}
		
		// The top position is numbered the same way: the first top row's topSort plus one, or 1
		// when the category or topic has none.
		contentClassifyContent.setTop(dataJson.getInteger("sticky"));
		if(dataJson.getInteger("sticky") == 0) {
			contentClassifyContent.setTopSort(0);
		}else if(dataJson.getInteger("sticky") == 1) {
			//获取当前频道（专题）置顶的第一条，然后取值加一
			List<ContentClassifyContent> list = contentClassifyContentDao.getTopOrRecommendListContentByClassifyContentId(
					contentClassifyId, 1, 1, 0, 1, specialId);
			if(list != null && list.size() > 0) {
				contentClassifyContent.setTopSort(list.get(0).getTopSort() + 1);
			}else {
				contentClassifyContent.setTopSort(1);
			}
		}
		contentClassifyContent.setAllowComment(dataJson.getInteger("commentSupport"));//是否开启评论
		contentClassifyContent.setVoteTopicFlag(dataJson.getInteger("relatedVote"));//是否绑定投票
		//选择投票的话，则设置投票
		Ballot ballot =  ballotDao.get(dataJson.getInteger("voteId"));
		if(ballot != null){
			contentClassifyContent.setBallot(ballot);
		}
		//是否绑定抽奖
		contentClassifyContent.setDrawRaffleFlag(dataJson.getInteger("relatedRaffle"));  
		//选择抽奖的话，则设置抽奖
		DrawRaffle drawRaffle = drawRaffleDao.get(dataJson.getInteger("raffleId"));
		if(drawRaffle != null){
			contentClassifyContent.setDrawRaffle(drawRaffle);  
		}
		//是否绑定广告
		contentClassifyContent.setPlaceholderAdFlag(dataJson.getInteger("relatedAd"));
		//设置广告位的id
		contentClassifyContent.setAdIds(dataJson.getString("adId"));
		// adId and adTakeUp are stored as raw comma lists and are later paired by position in
		// constructJsonByModel, so their orders must match.
		contentClassifyContent.setAdTakeUp(dataJson.getString("adTakeUp"));
		contentClassifyContent.setCommentManualCheck(dataJson.getInteger("commentManualCheck"));
		
		// Every new entry starts unpublished on both WAP and app, with publish type 1. Publishing,
		// including the timed job in publishContentByPublishTime, changes these values later.
		contentClassifyContent.setWapPublishStatus(0);
		contentClassifyContent.setWapPublishType(1);
		contentClassifyContent.setAppPublishStatus(0);
		contentClassifyContent.setAppPublishType(1);
		// The content id and type say what the entry points at. The category and topic say where
		// it is placed, and either of them may be null.
		contentClassifyContent.setContentType(contentType);
		contentClassifyContent.setContentClassify(contentClassify);
		contentClassifyContent.setSpecial(special);
		contentClassifyContent.setContentId(contentId);
		// A new entry always starts at sort 1. copyContents does the same and then calls the DAO's
		// updateContentSort.
		contentClassifyContent.setSort(1);
		//带有样式type值的话就保存，没有就不做操作
		if(dataJson.containsKey("styleType")){
			Integer styleType = dataJson.getInteger("styleType");
			contentClassifyContent.setStyleType(styleType);
		}
		//带有点赞类型的话就保存
		if(dataJson.containsKey("likeType")){
			String likeType = dataJson.getString("likeType");
			contentClassifyContent.setLikeType(likeType);
		}
		return contentClassifyContent;
	}

	/**
	 * Deletes entries given as a comma-separated id list such as "4,9,12". Ids with no row are
	 * skipped. A non-numeric token makes Integer.parseInt throw NumberFormatException, which stops
	 * the loop at that point.
	 */
	@Override
	public void deleteContentClassifyContentsByIds(String ids) {
		String[] idArr = ids.split(",");

		for (int i = 0; i < idArr.length; i++) {
			ContentClassifyContent contentClassifyContent = contentClassifyContentDao
					.get(Integer.parseInt(idArr[i]));
			if (contentClassifyContent != null) {
				// The sort is read before the delete because the renumbering call after the delete
				// needs the position the entry held.
				int sort = contentClassifyContent.getSort();
				// Exactly one of the two scope ids is non-null: the category id when the entry has
				// a category, otherwise the topic id. Both are passed to moveOneUpSort, so it
				// works only on the list the entry was removed from.
				Integer contentClassifyId = contentClassifyContent.getContentClassify() != null ? contentClassifyContent.getContentClassify().getId() : null;
				Integer specialId = contentClassifyId == null?contentClassifyContent.getSpecial().getId():null;
				// The index removal comes first, while the entry still has its topic attached, for
				// the same reason as in deleteById.
				this.delContentClassifyContentToElastic(null, contentClassifyContent);
				contentClassifyContentDao.delete(contentClassifyContent);
				// 删除和排序号大于删掉的一个展示内容的内容排序都-1
				contentClassifyContentDao.moveOneUpSort(sort, contentClassifyId, specialId);
			}
		}

	}

	
	/**
	 * 根据模板要显示的内容生成JSONArray
	 */
	@Override
	public JSONArray constructJsonArrayByList(List<ContentClassifyContent> contentClassifyContents, JSONObject templateStyleJson, String shareURL) {
		// Turns entries into the list JSON used by clients. Each item gets fields from the
		// referenced content, chosen by content type, and then the entry's own id, publish, sort
		// and scope fields. If the content row no longer exists, or the type is outside 1 to 12,
		// the item has only the common fields.
		JSONArray dataArray = new JSONArray();
		// Three patterns are used: full date-time, date only and time only. Start and end instants
		// are split into separate date and time strings with the last two, so a start at 09:30
		// gives startTime "09:30:00".
		String nyrSfm = "yyyy-MM-dd HH:mm:ss";//年月日时分秒
		String nyr = "yyyy-MM-dd";
		String sfm = "HH:mm:ss";//时分秒
		// One instant is taken for the whole call, so every item's status is judged against the
		// same moment.
		Date nowDate = new Date();
		for(ContentClassifyContent model : contentClassifyContents) {
			JSONObject dataJson = new JSONObject();
			// The content type is unboxed for each comparison. Codes 9 and 11 both read a
			// VideoMaterial, and every other code loads a different kind of object.
			if(model.getContentType() == 1) {//活动
				Activity activity = activityDao.get(model.getContentId());
				if(activity != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(activity.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(activity.getModificationTime(), nyrSfm));
					dataJson.put("listThumbnail", pictureService.getPicUrlById(activity.getListResourceId()));
					dataJson.put("startDate", DateUtil.dateToStr(activity.getStartTime(), nyr));
					dataJson.put("startTime", DateUtil.dateToStr(activity.getStartTime(), sfm));
					dataJson.put("endDate", DateUtil.dateToStr(activity.getEndTime(), nyr));
					dataJson.put("endTime", DateUtil.dateToStr(activity.getEndTime(), sfm));
					dataJson.put("sponsors", activity.getSponsors());
					dataJson.put("praise", activity.getTopCount() != null ? activity.getTopCount() : 0);
					dataJson.put("hits", activity.getPlayCount() != null ? activity.getPlayCount() : 0);
					// Status is 0 when the activity's own status is 0. Otherwise it is 1 before
					// the start, 2 from the start through the end inclusive, and 3 after the end.
					// With a start at 10:00, an end at 12:00 and now at 12:00, the result is 2.
					if(activity.getStatus() == 0) {
						dataJson.put("status", 0);
					} else if (activity.getStartTime().getTime() > nowDate.getTime()) {
						dataJson.put("status", 1);
					} else if(activity.getStartTime().getTime() <= nowDate.getTime() && activity.getEndTime().getTime() >= nowDate.getTime()){
						dataJson.put("status", 2);
					} else if(activity.getEndTime().getTime() < nowDate.getTime()){
						dataJson.put("status", 3);
					}
					dataJson.put("wapURL", "");//TODO wap URL
					// The share link carries the entry id (model.getId()), not the content id,
					// together with fromFlag=1. For entry 42 of type 1, the suffix is
					// ?contentType=1&contentId=42&fromFlag=1.
					dataJson.put("shareUrl", shareURL + "?contentType="+model.getContentType()+"&contentId="+model.getId()+"&fromFlag=1");
					// The style keys looked up across the types are activity, raffle, vote, live,
					// news, gallery, ad, video, audio and link. Each fallback has the form
					// 1_<type>_1, for example 1_1_1 here. Topics send an empty style, and
					// questionnaires send none.
					if(templateStyleJson.containsKey("activity")) {
						dataJson.put("style", templateStyleJson.getString("activity"));
					} else {
						dataJson.put("style", "1_1_1");
					}
					dataJson.put("city", activity.getCity());//活动所在城市
					dataJson.put("address", activity.getAddress() == null ? "" : activity.getAddress());//活动地址
				}
			} else if(model.getContentType() == 2) {//抽奖
				DrawRaffle drawRaffle = drawRaffleDao.get(model.getContentId());
				if(drawRaffle != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(drawRaffle.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(drawRaffle.getModificationTime(), nyrSfm));
					dataJson.put("listThumbnail", pictureService.getPicUrlById(drawRaffle.getSmallResourceId()));
					dataJson.put("startDate", DateUtil.dateToStr(drawRaffle.getStartDate(), nyr));
					dataJson.put("startTime", DateUtil.dateToStr(drawRaffle.getStartDate(), sfm));
					dataJson.put("endDate", DateUtil.dateToStr(drawRaffle.getEndDate(), nyr));
					dataJson.put("endTime", DateUtil.dateToStr(drawRaffle.getEndDate(), sfm));
					// Raffles and ballots always send an empty sponsors array, so they have the
					// same key as activities.
					dataJson.put("sponsors", new JSONArray());
					dataJson.put("praise", drawRaffle.getTopCount() != null ? drawRaffle.getTopCount() : 0);
					dataJson.put("hits", drawRaffle.getPlayCount() != null ? drawRaffle.getPlayCount() : 0);
					// Unlike activities, raffles have no offline state. Status is only 1, 2 or 3,
					// taken from the start and end dates.
					if (drawRaffle.getStartDate().getTime() > nowDate.getTime()) {
						dataJson.put("status", 1);
					} else if(drawRaffle.getStartDate().getTime() <= nowDate.getTime() && drawRaffle.getEndDate().getTime() >= nowDate.getTime()){
						dataJson.put("status", 2);
					} else if(drawRaffle.getEndDate().getTime() < nowDate.getTime()){
						dataJson.put("status", 3);
					}
					dataJson.put("wapURL", "");//TODO wap URL
					if(templateStyleJson.containsKey("raffle")) {
						dataJson.put("style", templateStyleJson.getString("raffle"));
					} else {
						dataJson.put("style", "1_2_1");
					}
				}
			} else if(model.getContentType() == 3) {//投票
				Ballot ballot = ballotDao.get(model.getContentId());
				if(ballot != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(ballot.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(ballot.getModificationTime(), nyrSfm));
					dataJson.put("listThumbnail", pictureService.getPicUrlById(ballot.getSmallPictureid()));
					dataJson.put("startDate", DateUtil.dateToStr(ballot.getStartTime(), nyr));
					dataJson.put("startTime", DateUtil.dateToStr(ballot.getStartTime(), sfm));
					dataJson.put("endDate", DateUtil.dateToStr(ballot.getEndTime(), nyr));
					dataJson.put("endTime", DateUtil.dateToStr(ballot.getEndTime(), sfm));
					dataJson.put("sponsors", new JSONArray());
					dataJson.put("praise", ballot.getTopCount() != null ? ballot.getTopCount() : 0);
					dataJson.put("hits", ballot.getPlayCount() != null ? ballot.getPlayCount() : 0);
					if (ballot.getStartTime().getTime() > nowDate.getTime()) {
						dataJson.put("status", 1);
					} else if(ballot.getStartTime().getTime() <= nowDate.getTime() && ballot.getEndTime().getTime() >= nowDate.getTime()){
						dataJson.put("status", 2);
					} else if(ballot.getEndTime().getTime() < nowDate.getTime()){
						dataJson.put("status", 3);
					}
					dataJson.put("wapURL", "");//TODO wap URL
					if(templateStyleJson.containsKey("vote")) {
						dataJson.put("style", templateStyleJson.getString("vote"));
					} else {
						dataJson.put("style", "1_3_1");
					}
				}
			} else if(model.getContentType() == 4) {//直播
				LiveRoom liveRoom = liveRoomDao.get(model.getContentId());
				if(liveRoom != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(liveRoom.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(liveRoom.getModificationTime(), nyrSfm));
					dataJson.put("listThumbnail", pictureService.getPicUrlById(liveRoom.getListPictureId()));
					dataJson.put("startDate", DateUtil.dateToStr(liveRoom.getStartTime(), nyr));
					dataJson.put("startTime", DateUtil.dateToStr(liveRoom.getStartTime(), sfm));
					dataJson.put("praise", liveRoom.getTopCount() != null ? liveRoom.getTopCount() : 0);
					dataJson.put("hits", liveRoom.getPlayCount() != null ? liveRoom.getPlayCount() : 0);
					// A live room has no end time in this calculation, so its status is only 1
					// before the start or 2 from the start onward.
					if (liveRoom.getStartTime().getTime() > nowDate.getTime()) {
						dataJson.put("status", 1);
					} else if(liveRoom.getStartTime().getTime() <= nowDate.getTime()){
						dataJson.put("status", 2);
					}
					dataJson.put("wapURL", "");//TODO wap URL
					if(templateStyleJson.containsKey("live")) {
						dataJson.put("style", templateStyleJson.getString("live"));
					} else {
						dataJson.put("style", "1_4_1");
					}
					//以下参与人数及是否显示
					int cardinalNumber = 0;
					if(liveRoom.getCardinalNumber() != null){
						cardinalNumber =  liveRoom.getCardinalNumber();
					}
					int participantsNumber = 0;
					if(liveRoom.getLiveState() == 1){
						dataJson.put("participantsNumber", participantsNumber);
					}else{
						participantsNumber = cardinalNumber + (liveRoom.getPlayCount() != null ?  liveRoom.getPlayCount() : 0);
						dataJson.put("participantsNumber", participantsNumber);
					}
					//是否显示
					int basePartNum = systemConfigService.getConfigAsInt("jimu.default.live.basePartNum");
					boolean isShowPartNum = false;
					if(participantsNumber >= basePartNum){
						isShowPartNum = true;
					}
					dataJson.put("isShowPartNum", isShowPartNum);
				}
			} else if(model.getContentType() == 5) {//图文
				ImageText imageText = imageTextDao.get(model.getContentId());
				if(imageText != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(imageText.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(imageText.getModificationTime(), nyrSfm));
					//列表上显示的副标题
					dataJson.put("subhead", imageText.getSubtitle());
					//小图里的url
					String smallPicUrl = pictureService.getPicUrlById(imageText.getSmallPictureid());
					dataJson.put("listThumbnail", smallPicUrl);
					//小图URL为空则为一图
					Integer styleType = model.getStyleType() == null ? 2 : model.getStyleType();
					if(Assure.isNull(smallPicUrl)) {
						styleType = 1;
					}
					dataJson.put("styleType", styleType);
					dataJson.put("source", imageText.getSource());
					dataJson.put("sourceURL", imageText.getLink());
					dataJson.put("editor", imageText.getEditorName());
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");//TODO wap URL
					dataJson.put("praise", imageText.getTopCount() != null ? imageText.getTopCount() : 0);
					dataJson.put("hits", imageText.getPlayCount() != null ? imageText.getPlayCount() : 0);
					// Stored tags are comma-separated and are sent space-separated, so "a,b"
					// becomes "a b". Null tags become an empty string.
					dataJson.put("tags", imageText.getTags() != null ? imageText.getTags().replace(",", " ") : "");
					if(templateStyleJson.containsKey("news")) {
						dataJson.put("style", templateStyleJson.getString("news"));
					} else {
						dataJson.put("style", "1_5_1");
					}
					// Comments are counted by the image-text id and content type, not by the entry
					// id. Every entry that points at the same item therefore shows the same count.
					Integer commentCount = commentService.countByContentIdAndContentType(imageText.getId(), model.getContentType());
					dataJson.put("commentCount", commentCount);//评论数
					dataJson.put("shareUrl", shareURL+"?fromFlag=1&contentType=5&contentId="+model.getId());//分享URL
					//追加记者消息
					Integer reporterFreId = imageText.getReporterFreId();
					String rerpoterFreName = "";
					JSONObject reporterFreJSON = new JSONObject();
					if(null != reporterFreId && reporterFreId > 0) {
						SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
						if(reportorFreChannel != null) {
							rerpoterFreName = reportorFreChannel.getName();
							reporterFreJSON.put("id", reportorFreChannel.getId());
							reporterFreJSON.put("name", rerpoterFreName);
							String lconResourceUrl = "";
							// An icon id of null or 0 skips the picture lookup. lconImagePath then
							// stays empty, while lconImageId still carries the raw value.
							if(reportorFreChannel.getLconResourceId() !=null && reportorFreChannel.getLconResourceId() !=0){
								Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
								if(picture != null){
									lconResourceUrl = pictureService.getPicUrlByPicture(picture);
								}
							}
							reporterFreJSON.put("lconImagePath", lconResourceUrl);
							reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
							reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
							reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
							reporterFreJSON.put("reportShareUrl", "");//记者频道预留分享url
						}
					}
					// The reporter object and name are put on every image-text item, even when
					// empty, so clients can rely on both keys.
					dataJson.put("reporterFreJSON", reporterFreJSON);
					dataJson.put("reporterFreName", rerpoterFreName);
				}
			} else if(model.getContentType() == 6) {//图集
				Atlas atlas = atlasDao.get(model.getContentId());
				if(atlas != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(atlas.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(atlas.getModificationTime(), nyrSfm));
					//列表上显示的副标题
					dataJson.put("subhead", atlas.getSubtitle());
					//小图里的url
					dataJson.put("listThumbnail", pictureService.getPicUrlById(atlas.getSmallResourceId()));
					dataJson.put("source", atlas.getSource());
					dataJson.put("sourceURL", "");
					dataJson.put("editor", atlas.getEditorName());
					//图集数量
					Integer picNum = atlasPictureService.getPicNumByAtlasId(atlas.getId());
					dataJson.put("totalContent", picNum);
					dataJson.put("wapURL", "");//TODO wap URL
					dataJson.put("praise", atlas.getTopCount() != null ? atlas.getTopCount() : 0);
					dataJson.put("hits", atlas.getPlayCount() != null ? atlas.getPlayCount() : 0);
					List<AtlasPicture> apList = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
					JSONArray imgListJSON = new JSONArray();
					if(apList != null && apList.size() > 0) {
						List<AtlasPicture> threeAPList = new ArrayList<AtlasPicture>();
						// At most three thumbnails are sent: an atlas of five pictures yields
						// three imgList entries and imgCount 5. subList returns a view of the
						// loaded list, which is only read here.
						if(apList.size() > 3) {
							threeAPList = apList.subList(0, 3);
						} else {
							threeAPList = apList;
						}
						for (AtlasPicture atlasPicture : threeAPList) {
							JSONObject pictureObject = new JSONObject();
							pictureObject.put("url", pictureService.getPicUrlById(atlasPicture.getPicture().getId()));
							imgListJSON.add(pictureObject);
						}
					}
					dataJson.put("imgList", imgListJSON);
					// Atlases default to style 4 and drop to 1 when no picture URLs were
					// collected.
					Integer styleType = model.getStyleType() == null ? 4 : model.getStyleType();
					if(imgListJSON.size() == 0) {
						styleType = 1;
					}
					dataJson.put("styleType", styleType);
					dataJson.put("imgCount", apList.size());
					dataJson.put("shareUrl", shareURL + "?contentType="+model.getContentType()+"&contentId="+model.getId()+"&fromFlag=1");
					Integer commentCount = commentService.countByContentIdAndContentType(atlas.getId(), model.getContentType());
					dataJson.put("commentCount", commentCount);//评论数
					if(templateStyleJson.containsKey("gallery")) {
						dataJson.put("style", templateStyleJson.getString("gallery"));
					} else {
						dataJson.put("style", "1_6_1");
					}
					// Same reporter block as for image-text items, keyed by the atlas's reporter
					// id.
					Integer reporterFreId = atlas.getReporterFreId();
					String rerpoterFreName = "";
					JSONObject reporterFreJSON = new JSONObject();
					if(null != reporterFreId && reporterFreId > 0) {
						SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
						if(reportorFreChannel != null) {
							rerpoterFreName = reportorFreChannel.getName();
							reporterFreJSON.put("id", reportorFreChannel.getId());
							reporterFreJSON.put("name", rerpoterFreName);
							String lconResourceUrl = "";
							if(reportorFreChannel.getLconResourceId() !=null && reportorFreChannel.getLconResourceId() !=0){
								Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
								if(picture != null){
									lconResourceUrl = pictureService.getPicUrlByPicture(picture);
								}
							}
							reporterFreJSON.put("lconImagePath", lconResourceUrl);
							reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
							reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
							reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
							reporterFreJSON.put("reportShareUrl", "");//记者频道预留分享url
						}
					}
					dataJson.put("reporterFreJSON", reporterFreJSON);
					dataJson.put("reporterFreName", rerpoterFreName);
				}
			} else if(model.getContentType() == 7) {//专题
				Special special = specialDao.get(model.getContentId());
				if(special != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(special.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(special.getModificationTime(), nyrSfm));
					//列表上显示的副标题
					dataJson.put("subhead", "");
					//小图url
					String smallPicUrl = pictureService.getPicUrlById(special.getSmallResouceId());
					dataJson.put("listThumbnail", smallPicUrl);
					//大图url
					String bigUrl = pictureService.getPicUrlById(special.getBigResouceId());
					dataJson.put("bigUrl", bigUrl);
					//大图URL为空则为一图
					Integer styleType = model.getStyleType() == null ? 3 : model.getStyleType();
					if(Assure.isNull(bigUrl)) {
						styleType = 1;
					}
					dataJson.put("styleType", styleType);
					dataJson.put("source", "");
					dataJson.put("sourceURL", "");
					dataJson.put("editor", "");
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");//TODO wap URL
					dataJson.put("praise", special.getTopCount() != null ? special.getTopCount() : 0);
					dataJson.put("hits", special.getPlayCount() != null ? special.getPlayCount() : 0);
					dataJson.put("style", "");//样式
				}
			} else if(model.getContentType() == 8) {//广告位
				PlaceholderAd placeholderAd = placeholderAdDao.get(model.getContentId());
				if(placeholderAd != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(placeholderAd.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(placeholderAd.getModificationTime(), nyrSfm));
					dataJson.put("subhead", "");
					dataJson.put("listThumbnail", pictureService.getPicUrlById(placeholderAd.getResourceId()));
					dataJson.put("source", "");
					dataJson.put("sourceURL", placeholderAd.getLinkUrl());
					dataJson.put("editor", "");
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");//TODO wap URL
					dataJson.put("praise", placeholderAd.getTopCount() != null ? placeholderAd.getTopCount() : 0);
					dataJson.put("hits", placeholderAd.getPlayCount() != null ? placeholderAd.getPlayCount() : 0);
					Integer commentCount = commentService.countByContentIdAndContentType(placeholderAd.getId(), model.getContentType());
					dataJson.put("commentCount", commentCount);//评论数
					if(templateStyleJson.containsKey("ad")) {
						dataJson.put("style", templateStyleJson.getString("ad"));
					} else {
						dataJson.put("style", "1_8_1");
					}
					// The ad's own type selects its extra fields: 1 adds a link, 2 adds text, 3 to
					// 6 add a shop ad id, and 7 adds a pointer to other content. Any other type
					// adds nothing beyond type.
					dataJson.put("type", placeholderAd.getType());
					if(placeholderAd.getType() == 1) {//URL
						dataJson.put("link", placeholderAd.getLinkUrl());
						dataJson.put("adText", "");
					} else if(placeholderAd.getType() == 2) {//文字
						dataJson.put("link", "");
						dataJson.put("adText", placeholderAd.getContent());
					} else if(placeholderAd.getType() == 3
							|| placeholderAd.getType() == 4
							|| placeholderAd.getType() == 5
							|| placeholderAd.getType() == 6
							){
						dataJson.put("shopAdId", placeholderAd.getShopAdId() != null ? placeholderAd.getShopAdId() : 0);
					} else if(placeholderAd.getType() == 7) {//指向内容的广告, 按内容类型取ID
						Integer adcontentType =  placeholderAd.getContentType();
						Integer adcontentId = placeholderAd.getContentId();
						// The original content id is unboxed to int here, so type 7 ads must carry
						// one.
						int adoriginalContentId= placeholderAd.getOriginalContentId();
						JSONObject json = new JSONObject();
						// The id sent depends on the target type. Types 1 to 4 and 10 send the
						// original content id, and 5, 6, 9, 11 and 12 send the ad's content id.
						// Type 7 sends both, under separate keys. A target type of 8, or any type
						// not listed, yields an empty resultContent object.
						if(adcontentType == 1){
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 2){
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 3){
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 4){
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 5){
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 6){
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 7){
							json.put("adoriginalContentId",adoriginalContentId);
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 9){
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 10){
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 11){
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 12){
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}
						dataJson.put("resultContent", json);
					}
				}
			} else if(model.getContentType() == 9) {//视频
				VideoMaterial material = videoMaterialDao.get(model.getContentId());
				if(material != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(material.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(material.getModificationTime(), nyrSfm));
					dataJson.put("subhead", material.getSubtitle());
					//大图URL
					String bigUrl = pictureService.getPicUrlById(material.getFocusPictureid());
					dataJson.put("bigUrl", bigUrl);
					//列表小图url
					dataJson.put("listThumbnail", pictureService.getPicUrlById(material.getSmallPictureid()));
					dataJson.put("source", "");
					dataJson.put("sourceURL", "");
					dataJson.put("editor", material.getEditorName());
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");//TODO wap URL
					dataJson.put("praise", material.getTopCount() != null ? material.getTopCount() : 0);
					dataJson.put("hits", material.getPlayCount() != null ? material.getPlayCount() : 0);
					if(templateStyleJson.containsKey("video")) {
						dataJson.put("style", templateStyleJson.getString("video"));
					} else {
						dataJson.put("style", "1_9_1");
					}
					dataJson.put("shareUrl", shareURL + "?contentType="+model.getContentType()+"&contentId="+model.getId()+"&fromFlag=1");
					// Only the first episode and its first bit stream feed the duration, play URL,
					// size, cover and counting parameters. Which element is first depends on the
					// Set's iteration order.
					Set<MaterialEpisode> episodes = material.getEpisodes();
					String duration = "";//时长
					String playUrl = "";//视频播放URL
					Integer videoWidth = 0;
					Integer videoHeight = 0;
					String countParams = "";//用于点击量统计
					String coverUrl = "";//视频封面
					if(episodes != null) {
						Iterator<MaterialEpisode> iterator = episodes.iterator();
						if(iterator.hasNext()) {//只取第一集数据
							MaterialEpisode materialEpisode = iterator.next();
							if(materialEpisode != null) {
								Set<BitStream> bitStreams = materialEpisode.getBitStreams();
								Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
								if(iteratorBitStreams.hasNext()) {//只取第一个BitStream数据
									BitStream bitStream = iteratorBitStreams.next();
									Stream stream = bitStream.getStream();
									//获取时长
									Integer durationInt = stream.getResourceLength();
									// Duration is whole minutes and leftover seconds, without
									// padding, so 125 seconds becomes 2'5'' and 60 becomes 1'0''.
									// An episode without bit streams leaves every play field at
									// its empty default.
									Integer fen = durationInt/60;
									Integer miao = durationInt%60;
									duration = fen + "'" + miao + "''";
									//转码后的视频播放URL
									playUrl = streamService.getTranscodeVideoUrl(stream);
									//视频大小
									videoWidth = stream.getVideoWidth() != null ? stream.getVideoWidth() : 0;
									videoHeight = stream.getVideoHeight() != null ? stream.getVideoHeight() : 0;
									//视频封面
									coverUrl = streamService.getSampleInfo(stream);
									//用于点击量统计
									countParams = bitStream.getCountParams() != null ? bitStream.getCountParams() : "";
								}
							}
						}
					}
					dataJson.put("duration", duration);
					// A blank cover from the stream falls back to the focus (big) picture URL.
					coverUrl = StringUtils.isBlank(coverUrl) ? bigUrl : coverUrl;
					// The play fields are grouped in playInfo rather than set on the item itself.
					JSONObject playInfo = new JSONObject();
					playInfo.put("playUrl", playUrl);
					playInfo.put("videoWidth", videoWidth);
					playInfo.put("videoHeight", videoHeight);
					playInfo.put("coverUrl", coverUrl);
					playInfo.put("countParams", countParams);
					dataJson.put("playInfo", playInfo);
					//追加记者消息
					Integer reporterFreId = material.getReporterFreId();
					String rerpoterFreName = "";
					JSONObject reporterFreJSON = new JSONObject();
					if(null != reporterFreId && reporterFreId > 0) {
						SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
						if(reportorFreChannel != null) {
							rerpoterFreName = reportorFreChannel.getName();
							reporterFreJSON.put("id", reportorFreChannel.getId());
							reporterFreJSON.put("name", rerpoterFreName);
							String lconResourceUrl = "";
							if(reportorFreChannel.getLconResourceId() !=null && reportorFreChannel.getLconResourceId() !=0){
								Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
								if(picture != null){
									lconResourceUrl = pictureService.getPicUrlByPicture(picture);
								}
							}
							reporterFreJSON.put("lconImagePath", lconResourceUrl);
							reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
							reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
							reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
							reporterFreJSON.put("reportShareUrl", "");//记者频道预留分享url
						}
					}
					dataJson.put("reporterFreJSON", reporterFreJSON);
					dataJson.put("reporterFreName", rerpoterFreName);
				}
			} else if(model.getContentType() == 10) {//问卷
				// Questionnaires are loaded through their service rather than a DAO. They carry no
				// praise or hit counts, so both are fixed at 0 below.
				Questionnaire questionnaire = questionnaireService.findQuestionnaireById(model.getContentId());
				if(questionnaire != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(questionnaire.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(questionnaire.getModificationTime(), nyrSfm));
					dataJson.put("listThumbnail", pictureService.getPicUrlById(questionnaire.getSmallPictureId()));
					dataJson.put("startDate", DateUtil.dateToStr(questionnaire.getStartTime(), nyr));
					dataJson.put("startTime", DateUtil.dateToStr(questionnaire.getStartTime(), sfm));
					dataJson.put("endDate", DateUtil.dateToStr(questionnaire.getEndTime(), nyr));
					dataJson.put("endTime", DateUtil.dateToStr(questionnaire.getEndTime(), sfm));
					dataJson.put("praise", 0);
					dataJson.put("hits", 0);
					dataJson.put("shareUrl", shareURL + "?contentType="+model.getContentType()+"&contentId="+model.getId()+"&fromFlag=1");	//分享URL
					// Same 1/2/3 status rules as for raffles and ballots.
					if (questionnaire.getStartTime().getTime() > nowDate.getTime()) {
						dataJson.put("status", 1);
					} else if(questionnaire.getStartTime().getTime() <= nowDate.getTime() && questionnaire.getEndTime().getTime() >= nowDate.getTime()){
						dataJson.put("status", 2);
					} else if(questionnaire.getEndTime().getTime() < nowDate.getTime()){
						dataJson.put("status", 3);
					}
					dataJson.put("wapURL", "");//TODO wap URL
				}
			}else if(model.getContentType() == 11) {//音频
				// Audio reads the same VideoMaterial table as video but sends only the duration,
				// with no playInfo and no big image.
				VideoMaterial material = videoMaterialDao.get(model.getContentId());
				if(material != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(material.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(material.getModificationTime(), nyrSfm));
					dataJson.put("subhead", material.getSubtitle());
					//列表小图url
					dataJson.put("listThumbnail", pictureService.getPicUrlById(material.getSmallPictureid()));
					dataJson.put("source", "");
					dataJson.put("sourceURL", "");
					dataJson.put("editor", material.getEditorName());
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");//TODO wap URL
					dataJson.put("praise", material.getTopCount() != null ? material.getTopCount() : 0);
					dataJson.put("hits", material.getPlayCount() != null ? material.getPlayCount() : 0);
					if(templateStyleJson.containsKey("audio")) {
						dataJson.put("style", templateStyleJson.getString("audio"));
					} else {
						dataJson.put("style", "1_11_1");
					}
					dataJson.put("shareUrl", shareURL + "?contentType="+model.getContentType()+"&contentId="+model.getId()+"&fromFlag=1");
					Set<MaterialEpisode> episodes = material.getEpisodes();
					String duration = "";//时长
					if(episodes != null) {
						Iterator<MaterialEpisode> iterator = episodes.iterator();
						if(iterator.hasNext()) {//只取第一集数据
							MaterialEpisode materialEpisode = iterator.next();
							if(materialEpisode != null) {
								Set<BitStream> bitStreams = materialEpisode.getBitStreams();
								Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
								if(iteratorBitStreams.hasNext()) {//只取第一个BitStream数据
									
									BitStream bitStream = iteratorBitStreams.next();
									Stream stream = bitStream.getStream();
									//获取时长
									Integer durationInt = stream.getResourceLength();
									// Same minute and second split as for video, so 90 seconds
									// gives 1'30''.
									Integer fen = durationInt/60;
									Integer miao = durationInt%60;
									duration = fen + "'" + miao + "''";
								}
							}
						}
					}
					dataJson.put("duration", duration);
					//追加记者消息
					Integer reporterFreId = material.getReporterFreId();
					String rerpoterFreName = "";
					JSONObject reporterFreJSON = new JSONObject();
					if(null != reporterFreId && reporterFreId > 0) {
						SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
						if(reportorFreChannel != null) {
							rerpoterFreName = reportorFreChannel.getName();
							reporterFreJSON.put("id", reportorFreChannel.getId());
							reporterFreJSON.put("name", rerpoterFreName);
							String lconResourceUrl = "";
							if(reportorFreChannel.getLconResourceId() !=null && reportorFreChannel.getLconResourceId() !=0){
								Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
								if(picture != null){
									lconResourceUrl = pictureService.getPicUrlByPicture(picture);
								}
							}
							reporterFreJSON.put("lconImagePath", lconResourceUrl);
							reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
							reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce() == null ? "" : reportorFreChannel.getIntroduce());
							reporterFreJSON.put("subscribeNum", reportorFreChannel.getSubscribeNum() == null ? 0 : reportorFreChannel.getSubscribeNum());
							reporterFreJSON.put("reportShareUrl", "");//记者频道预留分享url
						}
					}
					dataJson.put("reporterFreJSON", reporterFreJSON);
					dataJson.put("reporterFreName", rerpoterFreName);
				}
			}else if(model.getContentType() == 12) {//外链
				// Outer links follow the image-text layout: default style 2, forced to 1 without a
				// small picture.
				OuterLink outerLink = outerLinkService.findById(model.getContentId());
				if(outerLink != null){
					dataJson.put("createdTime", DateUtil.dateToStr(outerLink.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(outerLink.getModificationTime(), nyrSfm));
					//列表上显示的副标题
					dataJson.put("subhead", outerLink.getSubtitle());
					//小图里的url
					String smallPicUrl = pictureService.getPicUrlById(outerLink.getSmallPictureid());
					dataJson.put("listThumbnail", smallPicUrl);
					//小图URL为空则为一图
					Integer styleType = model.getStyleType() == null ? 2 : model.getStyleType();
					if(Assure.isNull(smallPicUrl)) {
						styleType = 1;
					}
					dataJson.put("styleType", styleType);
					dataJson.put("source", outerLink.getSource());
					// For links, sourceURL is the link target itself.
					dataJson.put("sourceURL", outerLink.getLink());//外链网址
					dataJson.put("editor", outerLink.getEditorName());
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");//TODO wap URL
					dataJson.put("praise", outerLink.getTopCount() != null ? outerLink.getTopCount() : 0);
					dataJson.put("hits", outerLink.getPlayCount() != null ? outerLink.getPlayCount() : 0);
					if(templateStyleJson.containsKey("link")) {
						dataJson.put("style", templateStyleJson.getString("link"));
					} else {
						dataJson.put("style", "1_12_1");
					}
					dataJson.put("shareUrl", shareURL + "?contentType="+model.getContentType()+"&contentId="+model.getId()+"&fromFlag=1");
				}
			}
			// These common fields are set on every item, including those whose content row was
			// missing. id is the entry id, and originalId is the id of the content it points to.
			dataJson.put("id", model.getId());
			dataJson.put("originalId", model.getContentId());
			dataJson.put("recommended", model.getRecommend());
			dataJson.put("sticky", model.getTop());
			dataJson.put("title", model.getTitle());
			dataJson.put("wapPublishStatus", model.getWapPublishStatus());//wap发布状态
			// Each publish time is sent twice: as DateUtil's list display string and as epoch
			// milliseconds. An unpublished side gives "" and 0. buildListContentClassifyContents
			// rewrites the string from the milliseconds.
			dataJson.put("wapPublishedTime", model.getWapPublishTime() != null ? DateUtil.getListPublishTime(model.getWapPublishTime()) : "");//wap发布时间String
			dataJson.put("wapPublishDate", model.getWapPublishTime() != null ? model.getWapPublishTime().getTime() : 0);//wap发布时间Long
			dataJson.put("appPublishStatus", model.getAppPublishStatus());//App发布状态
			dataJson.put("appPublishedTime", model.getAppPublishTime() != null ? DateUtil.getListPublishTime(model.getAppPublishTime()) : "");//App发布时间String
			dataJson.put("appPublishDate", model.getAppPublishTime() != null ? model.getAppPublishTime().getTime() : 0);//App发布时间Long
			dataJson.put("contentType", model.getContentType());
			dataJson.put("sort", model.getSort());
			// The entry must have a topic, because its id is read without a null check. A missing
			// category is sent as 0.
			dataJson.put("specialId", model.getSpecial().getId());
			dataJson.put("contentClassifyId", model.getContentClassify() == null ? 0 : model.getContentClassify().getId());
			
			dataArray.add(dataJson);
		}
		return dataArray;
	}


	/**
	 * Second list builder, with the same item shape as constructJsonArrayByList but a few
	 * differences. For types 5 to 12, createdTime is the entry's creation time. Image-text items,
	 * topics and links add a pictureUrls list, and no reporter data is sent. A styleType pass
	 * after the common fields overrides what the type branches set.
	 */
	@Override
	public JSONArray constructJsonArrayByList2(List<ContentClassifyContent> contentClassifyContents,
			JSONObject templateStyleJson, String shareURL) {
		JSONArray dataArray = new JSONArray();
		// One variable is reused, but a fresh object is assigned at the top of each iteration, so
		// items never share fields.
		JSONObject dataJson = null;
		String nyrSfm = "yyyy-MM-dd HH:mm:ss";
		String nyr = "yyyy-MM-dd";
		String sfm = "HH:mm:ss";
		Date nowDate = new Date();
		for (ContentClassifyContent model : contentClassifyContents) {
			dataJson = new JSONObject();
			if (model.getContentType().intValue() == 1) {
				// 活动
				Activity activity = activityDao.get(model.getContentId());
				if (activity != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(activity.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(activity.getModificationTime(), nyrSfm));
					dataJson.put("listThumbnail", pictureService.getPicUrlById(activity.getListResourceId()));
					dataJson.put("startDate", DateUtil.dateToStr(activity.getStartTime(), nyr));
					dataJson.put("startTime", DateUtil.dateToStr(activity.getStartTime(), sfm));
					dataJson.put("endDate", DateUtil.dateToStr(activity.getEndTime(), nyr));
					dataJson.put("endTime", DateUtil.dateToStr(activity.getEndTime(), sfm));
					dataJson.put("sponsors", activity.getSponsors());
					dataJson.put("praise", activity.getTopCount() != null ? activity.getTopCount() : 0);
					dataJson.put("hits", activity.getPlayCount() != null ? activity.getPlayCount() : 0);
					// Same status rules as in constructJsonArrayByList: 0 when offline, then 1, 2
					// or 3 by the start and end times.
					if (activity.getStatus().intValue() == 0) {// 下线
						dataJson.put("status", 0);
					} else if (activity.getStartTime().getTime() > nowDate.getTime()) {
						dataJson.put("status", 1);// 活动未开始
					} else if (activity.getStartTime().getTime() <= nowDate.getTime()
							&& activity.getEndTime().getTime() >= nowDate.getTime()) {
						dataJson.put("status", 2);// 活动进行中
					} else if (activity.getEndTime().getTime() < nowDate.getTime()) {
						dataJson.put("status", 3);// 活动已结束
					}
					dataJson.put("wapURL", "");
					// Same share link form as the first builder, carrying the entry id rather than
					// the content id.
					dataJson.put("shareUrl",
							shareURL + "?contentType=" + model.getContentType() + "&contentId=" + model.getId() +"&fromFlag=1");
					if (templateStyleJson.containsKey("activity")) {
						dataJson.put("style", templateStyleJson.getString("activity"));
					} else {
						dataJson.put("style", "1_1_1");
					}
					dataJson.put("city", activity.getCity());
					// 活动地址
					dataJson.put("address", activity.getAddress() == null ? "" : activity.getAddress());
				}
			} else if (model.getContentType().intValue() == 2) {
				// 抽奖
				DrawRaffle drawRaffle = drawRaffleDao.get(model.getContentId());
				if (drawRaffle != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(drawRaffle.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(drawRaffle.getModificationTime(), nyrSfm));
					dataJson.put("listThumbnail", pictureService.getPicUrlById(drawRaffle.getSmallResourceId()));
					dataJson.put("startDate", DateUtil.dateToStr(drawRaffle.getStartDate(), nyr));
					dataJson.put("startTime", DateUtil.dateToStr(drawRaffle.getStartDate(), sfm));
					dataJson.put("endDate", DateUtil.dateToStr(drawRaffle.getEndDate(), nyr));
					dataJson.put("endTime", DateUtil.dateToStr(drawRaffle.getEndDate(), sfm));
					dataJson.put("sponsors", new JSONArray());// 抽奖下的主办单位
					dataJson.put("praise", drawRaffle.getTopCount() != null ? drawRaffle.getTopCount() : 0);
					dataJson.put("hits", drawRaffle.getPlayCount() != null ? drawRaffle.getPlayCount() : 0);
					if (drawRaffle.getStartDate().getTime() > nowDate.getTime()) {
						dataJson.put("status", 1);// 抽奖还未开始
					} else if (drawRaffle.getStartDate().getTime() <= nowDate.getTime()
							&& drawRaffle.getEndDate().getTime() >= nowDate.getTime()) {
						dataJson.put("status", 2);// 抽奖正在进行
					} else if (drawRaffle.getEndDate().getTime() < nowDate.getTime()) {
						dataJson.put("status", 3);// 抽奖已结束
					}
					dataJson.put("wapURL", "");
					if (templateStyleJson.containsKey("raffle")) {
						dataJson.put("style", templateStyleJson.getString("raffle"));
					} else {
						dataJson.put("style", "1_2_1");
					}
				}
			} else if (model.getContentType().intValue() == 3) {
				// 投票
				Ballot ballot = ballotDao.get(model.getContentId());
				if (ballot != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(ballot.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(ballot.getModificationTime(), nyrSfm));
					dataJson.put("listThumbnail", pictureService.getPicUrlById(ballot.getSmallPictureid()));
					dataJson.put("startDate", DateUtil.dateToStr(ballot.getStartTime(), nyr));
					dataJson.put("startTime", DateUtil.dateToStr(ballot.getStartTime(), sfm));
					dataJson.put("endDate", DateUtil.dateToStr(ballot.getEndTime(), nyr));
					dataJson.put("endTime", DateUtil.dateToStr(ballot.getEndTime(), sfm));
					dataJson.put("sponsors", new JSONArray());// 投票下的主办单位
					dataJson.put("praise", ballot.getTopCount() != null ? ballot.getTopCount() : 0);
					dataJson.put("hits", ballot.getPlayCount() != null ? ballot.getPlayCount() : 0);
					if (ballot.getStartTime().getTime() > nowDate.getTime()) {
						dataJson.put("status", 1);// 投票还未开始
					} else if (ballot.getStartTime().getTime() <= nowDate.getTime()
							&& ballot.getEndTime().getTime() >= nowDate.getTime()) {
						dataJson.put("status", 2);// 投票正在进行
					} else if (ballot.getEndTime().getTime() < nowDate.getTime()) {
						dataJson.put("status", 3);// 投票已结束
					}
					dataJson.put("wapURL", "");
					if (templateStyleJson.containsKey("vote")) {
						dataJson.put("style", templateStyleJson.getString("vote"));
					} else {
						dataJson.put("style", "1_3_1");
					}
				}
			} else if (model.getContentType().intValue() == 4) {
				// 直播
				LiveRoom liveRoom = liveRoomDao.get(model.getContentId());
				if (liveRoom != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(liveRoom.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(liveRoom.getModificationTime(), nyrSfm));
					dataJson.put("listThumbnail", pictureService.getPicUrlById(liveRoom.getListPictureId()));
					dataJson.put("startDate", DateUtil.dateToStr(liveRoom.getStartTime(), nyr));
					dataJson.put("startTime", DateUtil.dateToStr(liveRoom.getStartTime(), sfm));
					dataJson.put("praise", liveRoom.getTopCount() != null ? liveRoom.getTopCount() : 0);
					dataJson.put("hits", liveRoom.getPlayCount() != null ? liveRoom.getPlayCount() : 0);
					// Live rooms again get only status 1 or 2, since no end time is compared.
					if (liveRoom.getStartTime().getTime() > nowDate.getTime()) {
						dataJson.put("status", 1);// 直播还未开始
					} else if (liveRoom.getStartTime().getTime() <= nowDate.getTime()) {
						dataJson.put("status", 2);// 直播正在进行
					}
					dataJson.put("wapURL", "");
					if (templateStyleJson.containsKey("live")) {
						dataJson.put("style", templateStyleJson.getString("live"));
					} else {
						dataJson.put("style", "1_4_1");
					}
					int cardinalNumber = 0;
					if (liveRoom.getCardinalNumber() != null) {
						cardinalNumber = liveRoom.getCardinalNumber();
					}
					int participantsNumber = 0;
					// Same participant rule as constructJsonArrayByList: 0 while liveState is 1,
					// otherwise the base number plus the play count.
					if(liveRoom.getLiveState() == 1) {
						dataJson.put("participantsNumber", participantsNumber);
					}else {
						int partCount = 0;
						if(liveRoom.getPlayCount() != null) {
							partCount = liveRoom.getPlayCount();
						}
						
						participantsNumber = cardinalNumber + partCount;
						dataJson.put("participantsNumber", participantsNumber);
					}
					int basePartNum = systemConfigService.getConfigAsInt("jimu.default.live.basePartNum");
					boolean isShowPartNum = false;
					if(participantsNumber >= basePartNum) {
						isShowPartNum = true;
					}
					dataJson.put("isShowPartNum", isShowPartNum);
				}
			} else if (model.getContentType().intValue() == 5) {
				//获取文章
				ImageText imageText  = imageTextDao.get(model.getContentId());
				if(imageText != null) {
					// createdTime here is the entry's own, that is, when the item was placed in
					// this category or topic. modifiedTime is still taken from the image-text
					// item.
					dataJson.put("createdTime", DateUtil.dateToStr(model.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(imageText.getModificationTime(), nyrSfm));
					dataJson.put("subhead", imageText.getSubtitle());
					dataJson.put("tags", imageText.getTags() != null ? imageText.getTags().replace(",", " ") : "");
					// 图片
					String smallPicUrl = pictureService.getPicUrlById(imageText.getSmallPictureid());
					dataJson.put("listThumbnail", smallPicUrl);
					// 样式
					Integer styleType = 2;
					if(Assure.isNull(smallPicUrl)) {
						styleType = 1;
					}
					dataJson.put("styleType",styleType);
					dataJson.put("source", imageText.getSource());
					dataJson.put("sourceURL", imageText.getLink());
					dataJson.put("editor", imageText.getEditorName());
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");
					dataJson.put("praise", imageText.getTopCount() != null ? imageText.getTopCount() : 0);
					dataJson.put("hits", imageText.getPlayCount() != null ? imageText.getPlayCount() : 0);
					if (templateStyleJson.containsKey("news")) {
						dataJson.put("style", templateStyleJson.getString("news"));
					} else {
						dataJson.put("style", "1_5_1");
					}
					// 文章评论数
					Integer commentCount = commentService.countByContentIdAndContentType(imageText.getId(), model.getContentType());
					dataJson.put("commentCount", commentCount);
					//三张图片
					JSONArray pictureUrls = new JSONArray();
					// pictureIds is a comma list. Each token accepted by Assure.isNotNull is
					// parsed with Integer.valueOf and resolved in order, so "3,8" gives two URLs.
					// A non-numeric token throws NumberFormatException.
					if(imageText.getPictureIds() != null) {
						// 获取图片对象
						String[] pictureIdArr = imageText.getPictureIds().split(",");
						for (String pictureId : pictureIdArr) {
							if(Assure.isNotNull(pictureId)) {
								String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
								pictureUrls.add(picUrl);
							}
						}
					}
					dataJson.put("pictureUrls",pictureUrls);
					// 分享url
					dataJson.put("shareUrl", shareURL + "?fromFlag=1&contentType=5&contentId=" + model.getId());

				}
			} else if (model.getContentType().intValue() == 6) {
				// 图集
				Atlas atlas = atlasDao.get(model.getContentId());
				if (atlas != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(model.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(atlas.getModificationTime(), nyrSfm));
					dataJson.put("subhead", atlas.getSubtitle());
					dataJson.put("listThumbnail", pictureService.getPicUrlById(atlas.getSmallResourceId()));
					dataJson.put("source", atlas.getSource());
					//图集为无资源
					dataJson.put("sourceURL", "");
					dataJson.put("editor", atlas.getEditorName());
					//图片数量
					Integer picNum = atlasPictureService.getPicNumByAtlasId(atlas.getId());
					dataJson.put("totalContent", picNum);
					dataJson.put("wapURL", "");
					dataJson.put("praise", atlas.getTopCount() != null ? atlas.getTopCount() : 0);
					dataJson.put("hits", atlas.getPlayCount() != null ? atlas.getPlayCount() : 0);
					// The loaded pictures feed the first-three imgList, and their full count
					// becomes imgCount.
					List<AtlasPicture> apList =  atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
					//三张图片
					JSONArray imgListJSON = new JSONArray();
					if(apList != null && apList.size() > 0) {
						List<AtlasPicture> threeAPList = new ArrayList<>();
						//若大于三张取前三位
						if(apList.size() > 3) {
							threeAPList = apList.subList(0, 3);
						}else {
							threeAPList = apList;
						}
						for (AtlasPicture atlasPicture : threeAPList) {
							JSONObject pictureObject = new JSONObject();
							pictureObject.put("url", pictureService.getPicUrlById(atlasPicture.getPicture().getId()));
							imgListJSON.add(pictureObject);
						}
					}
					dataJson.put("imgList", imgListJSON);
					// 样式
					Integer styleType = 2;
					if(imgListJSON.size() == 0) {
						styleType = 1;
					}
					dataJson.put("styleType",styleType);
					
					// imgCount is the full number of atlas pictures, while imgList holds at most
					// three.
					dataJson.put("imgCount", apList.size());
					// 分享url
					dataJson.put("shareUrl", shareURL + "?contentType=" + model.getContentType() + "&contentId=" +
							model.getId() + "&fromFlag=1");
					// 评论数
					Integer commentCount = commentService.countByContentIdAndContentType(atlas.getId(), model.getContentType());
					dataJson.put("commentCount", commentCount);
					if (templateStyleJson.containsKey("gallery")) {
						dataJson.put("style", templateStyleJson.getString("gallery"));
					} else {
						dataJson.put("style", "1_6_1");
					}
				}
			} else if (model.getContentType().intValue() == 7) {
				// 专题
				Special special = specialDao.get(model.getContentId());
				if (special != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(model.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(special.getModificationTime(), nyrSfm));
					dataJson.put("subhead", "");
					// 图片
					String smallPicUrl = pictureService.getPicUrlById(special.getSmallResouceId());
					dataJson.put("listThumbnail", smallPicUrl);
					//三张图片
					JSONArray pictureUrls = new JSONArray();
					if(special.getPictureIds() != null) {
						// 获取图片对象
						String[] pictureIdArr = special.getPictureIds().split(",");
						for (String pictureId : pictureIdArr) {
							if(Assure.isNotNull(pictureId)) {
								String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
								pictureUrls.add(picUrl);
							}
						}
					}
					dataJson.put("pictureUrls",pictureUrls);
					// 样式
					Integer styleType = 2;
					if(Assure.isNull(smallPicUrl)) {
						styleType = 1;
					}
					dataJson.put("styleType",styleType);
					dataJson.put("source", "");
					// 无资源
					dataJson.put("sourceURL", "");
					dataJson.put("editor", "");
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");
					dataJson.put("praise", special.getTopCount() != null ? special.getTopCount() : 0);
					dataJson.put("hits", special.getPlayCount() != null ? special.getPlayCount() : 0);
					dataJson.put("style", "");
				}
			} else if (model.getContentType().intValue() == 8) {
				// 广告位
				PlaceholderAd placeholderAd = placeholderAdDao.get(model.getContentId());
				if (placeholderAd != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(model.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(placeholderAd.getModificationTime(), nyrSfm));
					dataJson.put("subhead", "");
					dataJson.put("listThumbnail", pictureService.getPicUrlById(placeholderAd.getResourceId()));
					dataJson.put("source", "");
					dataJson.put("sourceURL", placeholderAd.getLinkUrl());
					dataJson.put("editor", "");
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");
					dataJson.put("praise",
							placeholderAd.getTopCount() != null ? placeholderAd.getTopCount() : 0);
					dataJson.put("hits",
							placeholderAd.getPlayCount() != null ? placeholderAd.getPlayCount() : 0);
					// 广告评论数
					Integer commentCount = commentService.countByContentIdAndContentType(placeholderAd.getId(), model.getContentType());
					dataJson.put("commentCount", commentCount);
					if (templateStyleJson.containsKey("ad")) {
						dataJson.put("style", templateStyleJson.getString("ad"));
					} else {
						dataJson.put("style", "1_8_1");
					}
					dataJson.put("type",placeholderAd.getType());
					// Ad fields follow the same type rules as in constructJsonArrayByList: link,
					// text, shop ad id, or a content pointer.
					if(placeholderAd.getType() == 1) {
						//链接
						dataJson.put("link",placeholderAd.getLinkUrl());
						dataJson.put("adText","");
					}else if(placeholderAd.getType() == 2) {
						//文字
						dataJson.put("link","");
						dataJson.put("adText",placeholderAd.getContent());
					}else if(placeholderAd.getType() == 3 || placeholderAd.getType() == 4 || placeholderAd.getType() == 5 || placeholderAd.getType() == 6) {
						//电商
						dataJson.put("shopAdId", placeholderAd.getShopAdId() != null ? placeholderAd.getShopAdId() : 0);
					}
					else if(placeholderAd.getType() == 7) {
						// 素材
						Integer adcontentType = placeholderAd.getContentType();
						Integer adcontentId = placeholderAd.getContentId();
						int adoriginalContentId = placeholderAd.getOriginalContentId();
						JSONObject json = new JSONObject();
						// Same id mapping by target type as in constructJsonArrayByList. Type 7
						// sends both ids, and types not listed give an empty object.
						if(adcontentType == 1) {
							json.put("adContentId",adoriginalContentId );
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 2) {
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 3) {
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 4) {
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 5) {
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 6) {
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 7) {
							//第一个参数是信息分类装修的原contentid  第二个参数实际的contentid
							json.put("adoriginalContentId", adoriginalContentId);
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 9) {
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 10) {
							json.put("adContentId", adoriginalContentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 11) {
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}else if(adcontentType == 12) {
							json.put("adContentId", adcontentId);
							json.put("adContentType", adcontentType);
						}
						dataJson.put("resultContent", json);
					}
				}
			} else if (model.getContentType().intValue() == 9) {
				// 音视频
				VideoMaterial material = videoMaterialDao.get(model.getContentId());
				if (material != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(model.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(material.getModificationTime(), nyrSfm));
					dataJson.put("subhead", material.getSubtitle());
					String bigUrl = pictureService.getPicUrlById(material.getFocusPictureid());
					dataJson.put("bigUrl", bigUrl);
					dataJson.put("listThumbnail", pictureService.getPicUrlById(material.getSmallPictureid()));
					dataJson.put("source", "");
					dataJson.put("sourceURL", "");
					dataJson.put("editor", material.getEditorName());
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");
					dataJson.put("praise", material.getTopCount() != null ? material.getTopCount() : 0);
					dataJson.put("hits", material.getPlayCount() != null ? material.getPlayCount() : 0);
					if (templateStyleJson.containsKey("video")) {
						dataJson.put("style", templateStyleJson.getString("video"));
					} else {
						dataJson.put("style", "1_9_1");
					}
					// 分享url
					dataJson.put("shareUrl",shareURL + "?contentType=" + model.getContentType() + "&contentId=" +
						model.getId() + "&fromFlag=1");
					// Video play data comes from the first episode's first bit stream, with the
					// same duration format as the first builder.
					Set<MaterialEpisode> episodes = material.getEpisodes();
					// 播放时长、播放地址
					String duration = "";
					String playUrl = "";
					Integer videoWidth = 0;
					Integer videoHeight = 0;
					String countParams = "";
					String coverUrl = "";
					if(episodes != null) {
						Iterator<MaterialEpisode> iterator = episodes.iterator();
						if(iterator.hasNext()) {
							MaterialEpisode materialEpisode = iterator.next();
							if(materialEpisode != null) {
								Set<BitStream> bitStreams = materialEpisode.getBitStreams();
								Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
								if(iteratorBitStreams.hasNext()) {
									BitStream bitStream = iteratorBitStreams.next();
									Stream stream = bitStream.getStream();
									Integer durationInt = stream.getResourceLength();
									// 分
									Integer fen = durationInt / 60;
									Integer miao = durationInt % 60;
									duration = fen + "'" + miao + "''";
									// 播放地址
									playUrl = streamService.getTranscodeVideoUrl(stream);
									videoWidth = stream.getVideoWidth() != null ? stream.getVideoWidth() : 0;
									videoHeight = stream.getVideoHeight() != null ? stream.getVideoHeight() : 0;
									coverUrl = streamService.getSampleInfo(stream);
									countParams = bitStream.getCountParams() != null ? bitStream.getCountParams() : "";
								}
							}
						}
					}
					dataJson.put("duration", duration);
					// The cover falls back to the focus picture URL when the stream gives a blank
					// one.
					if(StringUtils.isBlank(coverUrl)) {
						coverUrl = bigUrl;
					}
					// 播放信息
					JSONObject playInfo = new JSONObject();
					playInfo.put("playUrl", playUrl);
					playInfo.put("videoWidth", videoWidth);
					playInfo.put("videoHeight", videoHeight);
					playInfo.put("coverUrl", coverUrl);
					playInfo.put("countParams", countParams);
					dataJson.put("playInfo",playInfo);
				}
			} else if (model.getContentType().intValue() == 10) {
				// 问卷
				Questionnaire questionnaire = questionnaireService.findQuestionnaireById(model.getContentId());
				if (questionnaire != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(model.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(questionnaire.getModificationTime(), nyrSfm));
					dataJson.put("listThumbnail", pictureService.getPicUrlById(questionnaire.getSmallPictureId()));
					dataJson.put("startDate", DateUtil.dateToStr(questionnaire.getStartTime(), nyr));
					dataJson.put("startTime", DateUtil.dateToStr(questionnaire.getStartTime(), sfm));
					dataJson.put("endDate", DateUtil.dateToStr(questionnaire.getEndTime(), nyr));
					dataJson.put("endTime", DateUtil.dateToStr(questionnaire.getEndTime(), sfm));
					dataJson.put("praise", 0);
					dataJson.put("hits", 0);
					// 分享url
					dataJson.put("shareUrl",shareURL + "?contentType=" + model.getContentType() + "&contentId=" +
							model.getId() + "&fromFlag=1");
					// Questionnaires use the same 1/2/3 rules as raffles and ballots.
					if (questionnaire.getStartTime().getTime() > nowDate.getTime()) {
						dataJson.put("status", 1);// 问卷还未开始
					} else if (questionnaire.getStartTime().getTime() <= nowDate.getTime()
							&& questionnaire.getEndTime().getTime() >= nowDate.getTime()) {
						dataJson.put("status", 2);// 问卷正在进行
					} else if (questionnaire.getEndTime().getTime() < nowDate.getTime()) {
						dataJson.put("status", 3);// 问卷已结束
					}
					dataJson.put("wapURL", "");
				}
			} else if (model.getContentType().intValue() == 11) {
				// 音频
				VideoMaterial material = videoMaterialDao.get(model.getContentId());
				if (material != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(model.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(material.getModificationTime(), nyrSfm));
					dataJson.put("subhead", material.getSubtitle());
					dataJson.put("listThumbnail", pictureService.getPicUrlById(material.getSmallPictureid()));
					dataJson.put("source", "");
					dataJson.put("sourceURL", "");
					dataJson.put("editor", material.getEditorName());
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");
					dataJson.put("praise", material.getTopCount() != null ? material.getTopCount() : 0);
					dataJson.put("hits", material.getPlayCount() != null ? material.getPlayCount() : 0);
					if (templateStyleJson.containsKey("audio")) {
						dataJson.put("style", templateStyleJson.getString("audio"));
					} else {
						dataJson.put("style", "1_11_1");
					}
					// 分享url
					dataJson.put("shareUrl",shareURL + "?contentType=" + model.getContentType() + "&contentId=" +
						model.getId() + "&fromFlag=1");
					Set<MaterialEpisode> episodes = material.getEpisodes();
					// 播放时长
					String duration = "";
					if(episodes != null) {
						Iterator<MaterialEpisode> iterator = episodes.iterator();
						if(iterator.hasNext()) {
							MaterialEpisode materialEpisode = iterator.next();
							if(materialEpisode != null) {
								Set<BitStream> bitStreams = materialEpisode.getBitStreams();
								Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
								if(iteratorBitStreams.hasNext()) {
									// Audio keeps only the duration, computed as minutes and
									// leftover seconds.
									Stream stream = iteratorBitStreams.next().getStream();
									Integer durationInt = stream.getResourceLength();
									// 分
									Integer fen = durationInt / 60;
									Integer miao = durationInt % 60;
									duration = fen + "'" + miao + "''";
								}
							}
						}
					}
					dataJson.put("duration", duration);
				}
			}// 外链
			else if (model.getContentType().intValue() == 12) {
				// 外链
				OuterLink outerLink  = outerLinkService.findById(model.getContentId());
				if(outerLink != null) {
					dataJson.put("createdTime", DateUtil.dateToStr(model.getCreationTime(), nyrSfm));
					dataJson.put("modifiedTime", DateUtil.dateToStr(outerLink.getModificationTime(), nyrSfm));
					dataJson.put("subhead", outerLink.getSubtitle());
					// 图片
					String smallPicUrl = pictureService.getPicUrlById(outerLink.getSmallPictureid());
					dataJson.put("listThumbnail", smallPicUrl);
					//三张图片
					JSONArray pictureUrls = new JSONArray();
					// Links collect pictureUrls the same way as image-text items and topics.
					if(outerLink.getPictureIds() != null) {
						// 获取图片对象
						String[] pictureIdArr = outerLink.getPictureIds().split(",");
						for (String pictureId : pictureIdArr) {
							if(Assure.isNotNull(pictureId)) {
								String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
								pictureUrls.add(picUrl);
							}
						}
					}
					dataJson.put("pictureUrls",pictureUrls);
					// 样式
					Integer styleType = 2;
					if(Assure.isNull(smallPicUrl)) {
						styleType = 1;
					}
					dataJson.put("styleType",styleType);
					dataJson.put("source", outerLink.getSource());
					dataJson.put("sourceURL", outerLink.getLink());
					dataJson.put("editor", outerLink.getEditorName());
					dataJson.put("totalContent", 0);
					dataJson.put("wapURL", "");
					dataJson.put("praise", outerLink.getTopCount() != null ? outerLink.getTopCount() : 0);
					dataJson.put("hits", outerLink.getPlayCount() != null ? outerLink.getPlayCount() : 0);
					if (templateStyleJson.containsKey("link")) {
						dataJson.put("style", templateStyleJson.getString("link"));
					} else {
						dataJson.put("style", "1_12_1");
					}
					// 分享url
					dataJson.put("shareUrl",shareURL + "?contentType=" + model.getContentType() + "&contentId=" +
						model.getId() + "&fromFlag=1");
				}
			}
			// 公用字段
			dataJson.put("id", model.getId());
			// The common fields are identical to the first builder: originalId is the content id,
			// while id is the entry id.
			dataJson.put("originalId", model.getContentId());
			dataJson.put("recommended", model.getRecommend());
			dataJson.put("sticky", model.getTop());
			dataJson.put("title", model.getTitle());
			dataJson.put("wapPublishStatus", model.getWapPublishStatus());
			// The string time comes from DateUtil.getListPublishTime, and the millisecond value is
			// 0 when that side is unpublished.
			dataJson.put("wapPublishedTime",
					model.getWapPublishTime() != null ? DateUtil.getListPublishTime(model.getWapPublishTime()) : "");
			dataJson.put("wapPublishDate",
					(model.getWapPublishTime() != null ? model.getWapPublishTime().getTime() : 0));
			dataJson.put("appPublishStatus", model.getAppPublishStatus());
			dataJson.put("appPublishedTime",
					model.getAppPublishTime() != null ? DateUtil.getListPublishTime(model.getAppPublishTime()) : "");
			dataJson.put("appPublishDate",
					(model.getAppPublishTime() != null ? model.getAppPublishTime().getTime() : 0));
			dataJson.put("contentType", model.getContentType());
			dataJson.put("sort", model.getSort());
			// As in the first builder, the entry must have a topic for this line to run.
			dataJson.put("specialId", model.getSpecial().getId());
			dataJson.put("contentClassifyId",
					model.getContentClassify() == null ? 0 : model.getContentClassify().getId());
			//拼图大样式
			if(model.getStyleType() != null) {
				dataJson.put("styleType",model.getStyleType());
			}else {
				// 未设置样式时按内容类型取默认样式
				if(model.getContentType().intValue() == 5) {
					dataJson.put("styleType",2);
				}else if(model.getContentType().intValue() == 6) {
					dataJson.put("styleType",4);
				}else if(model.getContentType().intValue() == 7) {
					dataJson.put("styleType",3);
				}else if(model.getContentType().intValue() == 12) {
					dataJson.put("styleType",2);
				}
			}
			dataArray.add(dataJson);
		}
		return dataArray;
	}


	/**
	 * Builds the edit-form JSON for one entry. It uses the same flag keys constructModel reads
	 * (commentSupport, commentManualCheck, sticky, recommended, relatedVote, relatedRaffle,
	 * relatedAd, styleType, likeType). The linked ballot, raffle and ads come back as lists of
	 * objects, not as the voteId, raffleId, adId and adTakeUp fields that constructModel takes.
	 */
	@Override
	public JSONObject constructJsonByModel(ContentClassifyContent model) {
		JSONObject dataJson = new JSONObject();
		dataJson.put("commentSupport", model.getAllowComment());
		dataJson.put("commentManualCheck", model.getCommentManualCheck());
		dataJson.put("sticky", model.getTop());
		dataJson.put("recommended", model.getRecommend());
		// The vote list and the raffle list each hold at most one element, since an entry links at
		// most one ballot and one raffle.
		JSONArray voteArr = new JSONArray();
		dataJson.put("relatedVote", model.getVoteTopicFlag());
		if (model.getBallot() != null) {
			JSONObject voteJson = new JSONObject();
			voteJson.put("voteId", model.getBallot().getId());
			voteJson.put("voteTitle", model.getBallot().getTitle());
			voteArr.add(voteJson);
		}
		dataJson.put("relatedVoteList", voteArr);
		JSONArray raffleArr = new JSONArray();
		dataJson.put("relatedRaffle", model.getDrawRaffleFlag());
		if (model.getDrawRaffle() != null) {
			JSONObject raffleJson = new JSONObject();
			raffleJson.put("raffleId", model.getDrawRaffle().getId());
			raffleJson.put("raffleTitle", model.getDrawRaffle().getRaffleName());
			raffleArr.add(raffleJson);
		}
		dataJson.put("relatedRaffleList", raffleArr);
		JSONArray adArr = new JSONArray();
		dataJson.put("relatedAd", model.getPlaceholderAdFlag());
		String adIds = model.getAdIds();
		String adTakeUps = model.getAdTakeUp();
		// Ads are listed only when both the id list and the take-up list are non-empty. If either
		// is empty, relatedAdList is an empty array.
		if (StringUtils.isNotEmpty(adTakeUps) && StringUtils.isNotEmpty(adIds)) {
			String[] ids = adIds.split(",");
			String[] takeUp = adTakeUps.split(",");
			// Ids and take-up values are paired by index, so ids "5,9" with take-up "top" give ad
			// 5 with "top" and ad 9 with null. An id with no ad row is skipped without shifting
			// the later pairs.
			for (int i = 0; i < ids.length; i++) {
				PlaceholderAd placeholderAd = placeholderAdService.findPlaceholderAdByid(Integer.parseInt(ids[i]));
				if (null != placeholderAd) {
					JSONObject adJson = new JSONObject();
					adJson.put("adId", placeholderAd.getId());
					adJson.put("adTitle", placeholderAd.getTitle());
					adJson.put("adTakeUp", i < takeUp.length ? takeUp[i] : null);
					adArr.add(adJson);
				}
			}
		}
		dataJson.put("relatedAdList", adArr);
		// Same default styles as the list builders: the entry's value first, otherwise 2 for
		// image-text items and links, 4 for atlases and 3 for topics, and none for other types.
		if (model.getStyleType() != null) {
			dataJson.put("styleType", model.getStyleType());
		} else {
			if (model.getContentType() == 5) {
				dataJson.put("styleType", 2);
			} else if (model.getContentType() == 6) {
				dataJson.put("styleType", 4);
			} else if (model.getContentType() == 7) {
				dataJson.put("styleType", 3);
			} else if (model.getContentType() == 12) {
				dataJson.put("styleType", 2);
			}
		}
		// likeType is sent as an empty string when it is null or empty.
		dataJson.put("likeType", StringUtils.isEmpty(model.getLikeType()) ? "" : model.getLikeType());
		return dataJson;
	}


	

	/**
	 * Forwarded to the DAO with the category id and a page size.
	 */
	@Override
	public List<ContentClassifyContent> findContentByContentClassifyId(Integer ContentClassifyId, Integer pageSize) {

		return contentClassifyContentDao.findContentByContentClassifyId(ContentClassifyId, pageSize);
	}


	/**
	 * Called when a piece of content is edited. It copies title, keywords, editor, reporter,
	 * author and source onto every entry that points at the content. Then, for each such entry, it
	 * may push a CMS message and always reindexes it.
	 */
	@Override
	public void updateByContentId(String title, String keyWords, Integer contentId, int contentType, String edit, String reporter, String author, String source) {
		contentClassifyContentDao.updateByContentId(title, keyWords, contentId, contentType, edit, reporter, author, source);
		// The entries are reloaded after the bulk update, so the CMS push and the index see the
		// new title and keywords.
		List<ContentClassifyContent> contentClassifyContentList = contentClassifyContentDao.listByMaterialidAndContentType(contentId, contentType);
		if(contentClassifyContentList.size()>0){
			for (ContentClassifyContent contentClassifyContent : contentClassifyContentList) {
				//系统配置表中的【是否启用cms推送web站生成html静态化文件功能】开关，true：启用，false：不启用。
				if(contentClassifyContent.getAppPublishStatus() == 2){//已发布
					// Each entry is expected to have a Special. A column (type 1 or none) sends type
					// "5" with the entry id; a topic (type 2) sends type "10" with the Special's id.
					if(contentClassifyContent.getSpecial().getSpecialType() == null || contentClassifyContent.getSpecial().getSpecialType() == 1){//专栏
						// The setting is re-read for every published entry. Boolean.parseBoolean
						// accepts only "true", in any case, so a missing or any other value means
						// no push.
						String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");//是否启用cms推送web站生成html静态化文件功能
						boolean enableCms = false;
						if(null != enableCmsWeb){
							enableCms = Boolean.parseBoolean(enableCmsWeb);
							if(enableCms){//已启用
								// Only content types 5, 6, 7, 9, 11, 12 and 16 are pushed. Entries
								// of other types are still reindexed below.
								if(contentClassifyContent.getContentType()==5 || contentClassifyContent.getContentType()==6 || contentClassifyContent.getContentType()==7
										|| contentClassifyContent.getContentType()==9|| contentClassifyContent.getContentType()==11 || contentClassifyContent.getContentType()==12
										|| contentClassifyContent.getContentType()==16){//避免资源类型不通的报错
									System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能start。");
									CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
									cmsHtmlDto.setType("5");
									cmsHtmlDto.setTopicCategaryContentId(contentClassifyContent.getId());
									webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
									System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。" + "发布状态为【已发布】，推送end。");
								}
							}else{
								System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
							}
						}else{
							System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
						}
					}else if(contentClassifyContent.getSpecial().getSpecialType() == 2){//专题
						// Same setting and type filter as the column branch. A topic type other
						// than null, 1 or 2 skips the push entirely but still reaches the reindex.
						String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");//是否启用cms推送web站生成html静态化文件功能
						boolean enableCms = false;
						if(null != enableCmsWeb){
							enableCms = Boolean.parseBoolean(enableCmsWeb);
							if(enableCms){//已启用
								if(contentClassifyContent.getContentType()==5 || contentClassifyContent.getContentType()==6 || contentClassifyContent.getContentType()==7
										|| contentClassifyContent.getContentType()==9|| contentClassifyContent.getContentType()==11 || contentClassifyContent.getContentType()==12
										|| contentClassifyContent.getContentType()==16){//避免资源类型不通的报错
									System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能start。");
									CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
									cmsHtmlDto.setType("10");
									cmsHtmlDto.setTopicResourceId(contentClassifyContent.getSpecial().getId());
									webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
									System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。" + "发布状态为【已发布】，推送end。");
								}
							}else{
								System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
							}
						}else{
							System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
						}
					}
				}
				//专题、专栏稿件信息：ES更新（补充）
				saveContentClassifyContentToElastic(contentClassifyContent);
			}
		}
	}

	/**
	 * Copies entries into other categories: every id in contentIdsStr is tried against every id in
	 * targetCategoryIdsStr. Returns true when at least one pair was skipped because the target
	 * already held the same content and type, and false otherwise.
	 */
	@Override
	public boolean copyContents(String contentIdsStr, String targetCategoryIdsStr, String nickName) {
		String[] contentIds = contentIdsStr.split(",");
		String[] contentClassifyIds = targetCategoryIdsStr.split(",");
		boolean flag = false;
		// Example: copying entries "11,12" into categories "3,4" checks four pairs, in the order
		// (3,11), (3,12), (4,11), (4,12).
		for (int i = 0; i < contentClassifyIds.length; i++) {
			for (int j = 0; j < contentIds.length; j++) {
				ContentClassifyContent content = contentClassifyContentDao.get(Integer.parseInt(contentIds[j]));
				if (content != null) {
					// The duplicate check matches the source entry's content id and type within
					// the target category, with no topic filter.
					ContentClassifyContent contentModel = contentClassifyContentDao
							.findContentByContentClassifyIdAndContentIdAndContentType(content.getContentId(),
									content.getContentType(), Integer.valueOf(contentClassifyIds[i]), null);
					if (contentModel == null) {

						ContentClassifyContent model = new ContentClassifyContent();
						model.setAllowComment(content.getAllowComment());
						model.setAppPublishStatus(content.getAppPublishStatus());
						model.setAppPublishTime(content.getAppPublishTime());
						model.setAppPublishType(content.getAppPublishType());
						model.setCommentManualCheck(content.getCommentManualCheck());
						// Each copy gets a freshly loaded category and a new creation time. The
						// topic, ballot, raffle, ad lists, publish states and publish times are
						// carried over from the source entry.
						ContentClassify contentClassify = contentClassifyService
								.getById(Integer.parseInt(contentClassifyIds[i]));
						model.setContentClassify(contentClassify);
						model.setContentId(content.getContentId());
						model.setContentType(content.getContentType());
						model.setCreationTime(new Date());
						model.setDrawRaffle(content.getDrawRaffle());
						model.setDrawRaffleFlag(content.getDrawRaffleFlag());
						model.setKeyWord(content.getKeyWord());
						model.setAdIds(content.getAdIds());
						model.setAdTakeUp(content.getAdTakeUp());
						model.setPlaceholderAdFlag(content.getPlaceholderAdFlag());
						model.setRecommend(content.getRecommend());
						model.setRecommendSort(content.getRecommendSort());
						model.setSort(content.getSort());
						model.setSpecial(content.getSpecial());
						model.setTitle(content.getTitle());
						model.setTop(content.getTop());
						model.setTopSort(content.getTopSort());
						model.setBallot(content.getBallot());
						model.setVoteTopicFlag(content.getVoteTopicFlag());
						model.setWapPublishStatus(content.getWapPublishStatus());
						model.setWapPublishTime(content.getWapPublishTime());
						model.setWapPublishType(content.getWapPublishType());
						// This overrides the sort copied a few lines earlier, so every copy starts
						// at 1 before its sort is adjusted.
						model.setSort(1);
						model.setStyleType(content.getStyleType());
						// The copy is saved and indexed before its sort is adjusted, because the
						// sort update below is given the new id.
						contentClassifyContentDao.save(model);
						//专题、专栏稿件信息：ES保存/更新-（添加数据）
						saveContentClassifyContentToElastic(model);
						if (model != null && model.getId() > 0) {
							// Defaults to 1 (column) when the copied entry has no Special or its Special no type.
							Integer specialType = 1;
							if (model != null) {
								Special sp = model.getSpecial();
								if (sp != null && sp.getSpecialType() != null) {
									specialType = sp.getSpecialType();
								}
							}
							// The third argument here is the topic type, 1 by default. It goes to
							// the same DAO method that updateContentSort forwards its flag to.
							contentClassifyContentDao.updateContentSort(model.getId(),
									Integer.parseInt(contentClassifyIds[i]), specialType);// 更新置顶、推荐、排序

						}
					} else {
						// A duplicate only sets the flag. The association below is still rewritten
						// for the pair.
						flag = true;
					}
				}
				// This runs for every pair, including duplicates and missing source entries. The
				// old association for this entry id, reference type 1 and category is deleted and
				// a fresh one added, so repeating a copy leaves one record rather than piling them
				// up. Its originalId is the entry id, not the content id.
				contentAssociateService.deleteContentAssociate(Integer.parseInt(contentIds[j]), 1, Integer.parseInt(contentClassifyIds[i]));
				ContentAssociate contentAssociate = new ContentAssociate();
				contentAssociate.setOriginalId(Integer.parseInt(contentIds[j]));
				contentAssociate.setContentType(7);// 专栏
				contentAssociate.setReferenceType(1);
				contentAssociate.setSourceId(Integer.parseInt(contentClassifyIds[i]));
				contentAssociate.setNodeName(nickName);
				contentAssociateService.addContentAssociate(contentAssociate);
			}
		}
		return flag;
	}


	/**
	 * Sets or clears the recommend flag (recommendOrTopFlag 0) or the top flag (any other value)
	 * on each entry in a comma-separated id list. operateType 1 sets the flag. Any other value is
	 * stored as given and resets the matching sort to 0.
	 */
	@Override
	public void recommendOrTopContents(String idsStr, Integer operateType, int recommendOrTopFlag) {
		String[] contentIds = idsStr.split(",");
		for (int j = 0; j < contentIds.length; j++) {
			ContentClassifyContent content = contentClassifyContentDao.get(Integer.parseInt(contentIds[j]));
			// A missing entry or category gives 0, and the specialId rule below then uses the
			// topic only for entries without a category.
			Integer ContentClassifyId = content != null && content.getContentClassify() != null ? content.getContentClassify().getId() : 0;
			// specialId is taken from the Special only when the category id fell back to 0;
			// otherwise it is 0.
			Integer specialId = content != null && ContentClassifyId == 0 ? content.getSpecial().getId() : 0;
			System.out.println(specialId + "---------------------------------");
			if (content != null) {
				if (recommendOrTopFlag == 0) {
					// When setting, the entry is placed one past the first row the DAO returns: if
					// that row's recommendSort is 7, the entry gets 8. If the DAO returns nothing,
					// the entry keeps its stored sort, whereas constructModel starts at 1 in that
					// case.
					if (operateType == 1) {
						content.setRecommend(operateType);
						List<ContentClassifyContent> list = contentClassifyContentDao
								.getTopOrRecommendListContentByClassifyContentId(ContentClassifyId, 2, 1, 0, 1,
										specialId);
						if (list != null && list.size() > 0) {
							content.setRecommendSort(list.get(0).getRecommendSort() + 1);
						}
					} else {
						content.setRecommend(operateType);
						content.setRecommendSort(0);
					}
				} else {
					// The top branch numbers topSort in the same way, and clearing resets topSort
					// to 0.
					if (operateType == 1) {
						content.setTop(operateType);
						List<ContentClassifyContent> list = contentClassifyContentDao
								.getTopOrRecommendListContentByClassifyContentId(ContentClassifyId, 1, 1, 0, 1,
										specialId);
						if (list != null && list.size() > 0) {
							content.setTopSort(list.get(0).getTopSort() + 1);
						}
					} else {
						content.setTop(operateType);
						content.setTopSort(0);
					}
				}
				// Each entry is updated individually. Missing ids are skipped, a non-numeric id
				// throws before any later ids are handled, and no reindex happens here, unlike
				// updateModel.
				contentClassifyContentDao.update(content);
			}
		}
	}


	/**
	 * Removes every entry that points at one piece of content. Index documents are removed first,
	 * while the entries and their topics can still be loaded, and then one bulk DAO delete runs.
	 */
	@Override
	public void deleteByContentIdAndContentType(Integer contentId, int contentType) {
		List<ContentClassifyContent> contentClassifyContentList = contentClassifyContentDao.listByMaterialidAndContentType(contentId, contentType);
		if(contentClassifyContentList.size()>0){
			for (ContentClassifyContent contentClassifyContent : contentClassifyContentList) {
				delContentClassifyContentToElastic(null, contentClassifyContent);
			}
		}
		

		contentClassifyContentDao.deleteByContentIdAndContentType(contentId, contentType);
	}


	/**
	 * Limit-based overload: returns up to limit entries matching the keyword, type, content id and
	 * node code.
	 */
	@Override
	public List<ContentClassifyContent> listByKeyWordAndContentType(String keyWord, Integer contentType, Integer limit, Integer contentId, String nodeCode) {
		return contentClassifyContentDao.listByKeyWordAndContentType(keyWord, contentType, limit, contentId, nodeCode);
	}


	/**
	 * Looks up one entry by content id and type within a category or topic. copyContents uses the
	 * DAO form of this lookup to detect duplicates.
	 */
	@Override
	public ContentClassifyContent findContentByContentClassifyIdAndContentIdAndContentType(int contentId, Integer contentType, Integer contentClassifyId, Integer specialId) {
		return contentClassifyContentDao.findContentByContentClassifyIdAndContentIdAndContentType(contentId, contentType, contentClassifyId, specialId);
	}


	/**
	 * Publishes entries whose publish time has arrived. The app side is published with a CMS push
	 * and a reindex per entry; the WAP side is then published by a single DAO call.
	 */
	@Override
	public void publishContentByPublishTime() {
		Date date = new Date();
		/*app*/
		List<ContentClassifyContent> contentClassifyContentList = contentClassifyContentDao.getNotPublishAppContentByPublishTime(date);
		// The due entries are read before the bulk publish, because once published they would no
		// longer match the not-yet-published query. The loop below works on these loaded copies.
		contentClassifyContentDao.publishAppContentByPublishTime(date);
		if(contentClassifyContentList.size()>0){
			System.out.println("专题栏目稿件定时发布");
			for (ContentClassifyContent contentClassifyContent : contentClassifyContentList) {
				// The loaded copy is set to published in memory, so the CMS check passes and the
				// index receives the published status. The bulk call above is what writes the
				// database.
				contentClassifyContent.setAppPublishStatus(2);
				//系统配置表中的【是否启用cms推送web站生成html静态化文件功能】开关，true：启用，false：不启用。
				if(contentClassifyContent.getAppPublishStatus() == 2){//已发布
					// Same CMS routing as updateByContentId: a column or untyped topic sends the
					// entry id, and topic type 2 sends the topic id.
					if(contentClassifyContent.getSpecial().getSpecialType() == null || contentClassifyContent.getSpecial().getSpecialType() == 1){//专栏
						String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");//是否启用cms推送web站生成html静态化文件功能
						boolean enableCms = false;
						if(null != enableCmsWeb){
							enableCms = Boolean.parseBoolean(enableCmsWeb);
							if(enableCms){//已启用
								if(contentClassifyContent.getContentType()==5 || contentClassifyContent.getContentType()==6 || contentClassifyContent.getContentType()==7
										|| contentClassifyContent.getContentType()==9|| contentClassifyContent.getContentType()==11 || contentClassifyContent.getContentType()==12
										|| contentClassifyContent.getContentType()==16){//避免资源类型不通的报错
									System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能start。");
									CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
									cmsHtmlDto.setType("5");
									cmsHtmlDto.setTopicCategaryContentId(contentClassifyContent.getId());
									webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
									System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。" + "发布状态为【已发布】，推送end。");
								}
							}else{
								System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
							}
						}else{
							System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
						}
					}else if(contentClassifyContent.getSpecial().getSpecialType() == 2){//专题
						String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");//是否启用cms推送web站生成html静态化文件功能
						boolean enableCms = false;
						if(null != enableCmsWeb){
							enableCms = Boolean.parseBoolean(enableCmsWeb);
							if(enableCms){//已启用
								if(contentClassifyContent.getContentType()==5 || contentClassifyContent.getContentType()==6 || contentClassifyContent.getContentType()==7
										|| contentClassifyContent.getContentType()==9|| contentClassifyContent.getContentType()==11 || contentClassifyContent.getContentType()==12
										|| contentClassifyContent.getContentType()==16){//避免资源类型不通的报错
									System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能start。");
									CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
									cmsHtmlDto.setType("10");
									cmsHtmlDto.setTopicResourceId(contentClassifyContent.getSpecial().getId());
									webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
									System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。" + "发布状态为【已发布】，推送end。");
								}
							}else{
								System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
							}
						}else{
							System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
						}
					}
				}
				System.out.println("es更新");
				//专题、专栏稿件信息：ES更新（补充）
				saveContentClassifyContentToElastic(contentClassifyContent);
			}
		}
		// Unlike the app call, WAP publishing takes no time argument, and its entries are neither
		// pushed to CMS nor reindexed here.
		contentClassifyContentDao.publishWapContentByPublishTime();
	}


	/**
	 * description:更新抽奖ID为空
	 * @param drawRaffleId
	 */
	@Override
	public void updateDrawRaffleIdToNull(Integer drawRaffleId) {
		// Bulk detach of a raffle from all entries, done directly in the DAO without reindexing.
		contentClassifyContentDao.updateDrawRaffleIdToNull(drawRaffleId);
	}


	/** 
	 * description: 通过发布时间进行分页查询<br>
	 * @param specialId 专题id
	 * @param publishFlag  appPublishStatus或wapPublishStatus  发布类型：1>PC,2>WAP,3>APP
	 * @param publishTime 过滤开始日期
	 **/ 
	@Override
	public Pagination listContentsByPublishTime(Integer specialId,Integer publishFlag,Date publishTime,Integer pageNo, Integer pageSize) {
		// Forwarded unchanged to the DAO, with no index or JSON work.
		return contentClassifyContentDao.listContentsByPublishTime(specialId,publishFlag,publishTime,pageNo, pageSize);
	}

	
	
	/** 
	 * description:计算全部的非草稿、非删除的稿件数量 <br>
	 * @param contentClassifyId
	 * @param flag  appPublishStatus或wapPublishStatus  发布类型：1>PC,2>WAP,3>APP
	 **/ 	
	@Override
	public int countAllContent(Integer contentClassifyId,Integer flag) {
		// Forwarded unchanged; returns the DAO's count.
		return contentClassifyContentDao.countAllContent(contentClassifyId,flag);
	}

	
	/** 
	 * description:修改对应稿件的排序号<br>
	 * @param contentId 稿件ID
	 * @param categoryId
	 * @param flag  appPublishStatus或wapPublishStatus  发布类型：1>PC,2>WAP,3>APP
	 **/ 	 
	@Override
	public void updateContentSort(Integer contentId,Integer categoryId,Integer flag) {
		// copyContents calls the same DAO method directly, passing the new entry id, the target
		// category and the topic type in the third position.
		contentClassifyContentDao.updateContentSort(contentId, categoryId,flag);
	}

		
	/** 
	 * description:计算向下位移的稿件数量<br>
	 * @param sort  新的排序号
	 * @param originalSort 原排序号
	 * @param contentClassifyId 栏目id
	 * @param flag  appPublishStatus或wapPublishStatus  发布类型：1>PC,2>WAP,3>APP
	 * @return 向下位移的稿件数量
	 **/ 
	@Override
	public int moveDownSort(Integer sort,Integer originalSort,Integer contentClassifyId, Integer flag) {
		// Forwarded unchanged; the DAO computes and returns the count.
		return contentClassifyContentDao.moveDownSort(sort,originalSort,contentClassifyId, flag);
	}

	
	/** 
	 * description:计算向上位移的稿件数量<br>
	 * @param sort  新的排序号
	 * @param originalSort 原排序号
	 * @param contentClassifyId 栏目id
	 * @param flag  appPublishStatus或wapPublishStatus  发布类型：1>PC,2>WAP,3>APP
	 * @return 向上位移的稿件数量
	 **/ 
	@Override
	public int moveUpSort(Integer sort,Integer originalSort,Integer contentClassifyId,Integer flag) {
		// Forwarded unchanged, like moveDownSort, but for the upward direction.
		return contentClassifyContentDao.moveUpSort(sort,originalSort,contentClassifyId,flag);
	}

	
	/** 
	 * description:向上移动一格<br>
	 * @param originalSort  原排序号
	 * @param channelId 频道id
	 * @param specialId 专题id
	 **/ 
	@Override
	public void moveOneUpSort(Integer originalSort,Integer channelId, Integer specialId) {
		// The DAO form is also called by deleteContentClassifyContentsByIds after each delete,
		// with one of the two scope ids null.
		contentClassifyContentDao.moveOneUpSort(originalSort,channelId,specialId);
	}

	
	/** 
	 * description:根据素材主键,内容类型查找<br>
	 * @param materialid 素材主键
	 * @param contentType 内容类型
	 * @return List<ContentClassifyContent>，出错时返回null
	 **/ 
	@Override
	public List<ContentClassifyContent> listByMaterialidAndContentType(int materialid,int contentType) {
		// As in findSpecialContentBySpecialId, failures are printed and become null.
		// updateByContentId and deleteByContentIdAndContentType call the DAO directly, so they do
		// not get this handling.
		try {
			return contentClassifyContentDao.listByMaterialidAndContentType(materialid, contentType);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
	}

	
	/** 
	 * description: 分页查询信息<br>
	 * @param specialId 专栏Id
	 * @param contentClassifyId 专栏分类Id
	 * @param appPublishStatus app稿件状态，1>草稿,2>待编,3>待发,4>已发,5>删除
	 * @param pageNo 查询页码
	 * @param pageSize 查询的内容条数
	 **/ 	
		
	@Override
	public Pagination findListByParams(Integer specialId,Integer contentClassifyId,Integer appPublishStatus,
			Integer pageNo, Integer pageSize) {
		// getSpecialContentListBySpecialId calls this with a null category and app publish status
		// 2.
		return contentClassifyContentDao.findListByParams(specialId, contentClassifyId, appPublishStatus, pageNo, pageSize);
	}

	
	
	/** 
	 * description:查询列表数据,并按照指定条件排序<br>
	 * @param currentPage 分页请求页号
	 * @param pageSize 分页大小
	 * @param sortOrder 指定按照创建时间、修改时间排序0<创建,1>修改
	 * @param sortType 指定排序方法,0>升序,1>降序
	 * @param searchTitle 是否搜索标题,0>否,1>是
	 * @param searchKeywords 是否是、否搜索关键词,0>否,1>是
	 * @param keywords 搜索关键字,多个以逗号分隔
	 * @param wapPublishStatus wap是否发布 专栏状态1>草稿,2>未发,3>已发,4>删除,如果为null则全部查询
	 * @param appPublishStatus app是否发布 专栏状态1>草稿,2>未发,3>已发,4>删除,如果为null则全部查询 
	 * @param startDate 开始时间
	 * @param endDate 结束时间
	 * @param contentClassifyId 专栏分类ID
	 **/ 
	@Override 
	public List<ContentClassifyContent> listClassifyToWeb(
			Integer currentPage,Integer pageSize, Integer sortOrder,Integer sortType,
			String code,Integer contentClassifyId, String keywords,Integer searchTitle,Integer searchKeywords,
			Integer wapPublishStatus,Integer appPublishStatus,String startDate,String endDate,Integer specialId) {
		// List overload forwarded to the DAO. The count overload below takes the same filters
		// without paging and sorting.
		return contentClassifyContentDao.listClassifyToWeb(currentPage, pageSize,sortOrder,sortType, code, contentClassifyId, keywords, searchTitle,searchKeywords, wapPublishStatus,appPublishStatus, startDate, endDate,specialId);
	}

	
	/** 
	 * description: 查询稿件页面的记录条数<br>
	 **/ 
	@Override
	public Integer listClassifyToWeb(
			String code,Integer contentClassifyId, String keywords,Integer searchTitle,Integer searchKeywords,
			Integer wapPublishStatus,Integer appPublishStatus,String startDate,String endDate,Integer specialId) {
		// Same name as the list method, but with different parameters and an Integer count result,
		// used for paging totals.
		return contentClassifyContentDao.listClassifyToWeb(code, contentClassifyId, keywords, searchTitle, searchKeywords, wapPublishStatus, appPublishStatus, startDate, endDate,specialId);
	}

	
	
	/** 
	 * description: 生成返回给前端的JSON数据<br>
	 * @param currentPage 分页请求页号
	 * @param pageSize 分页大小
	 * @param sortOrder 指定按照创建时间、修改时间排序0<创建,1>修改
	 * @param sortType 指定排序方法,0>升序,1>降序
	 * @param categoryId 指定专题类型,0>专辑,1>稿件,2>节目单
	 * @param searchTitle 是否搜索标题,0>否,1>是
	 * @param searchKeywords 是否是、否搜索关键词,0>否,1>是
	 * @param keywords 搜索关键字,多个以逗号分隔
	 * @param wapPublishStatus wap是否发布 专栏状态1>草稿,2>未发,3>已发,4>删除,如果为null则全部查询
	 * @param appPublishStatus app是否发布 专栏状态1>草稿,2>未发,3>已发,4>删除,如果为null则全部查询
	 * @param startDate 开始时间
	 * @param endDate 结束时间
	 **/ 
	@Override
	public JSONObject buildListContentClassifyContents(
			Integer currentPage, Integer pageSize,
			 Integer sortOrder, Integer sortType,
			Integer categoryId, String keywords, Integer searchTitle,
			Integer searchKeywords, Integer wapPublishStatus,
			Integer appPublishStatus, String startDate, String endDate,String site,Integer specialId,String nodeCode) {
		// Builds the paged list response for a node. It reads the client template, resolves the
		// share base URL, lists entries through the self reference, converts them with
		// constructJsonArrayByList and adds a total. The result always has suc, message and total;
		// list is missing only when an exception occurred.
		JSONObject result = new JSONObject();
		try {
			// The site defaults to "app" when site is null or empty.
			String siteFlag = "app";
			if (site != null && !"".equals(site)){
				siteFlag = site; 
			}			
			//获取模板
			String templateStyle = pageTemplateService.getPageTemplateForClient(nodeCode, "specialContentList",siteFlag, null);	
			// The raw template string goes into the response as templateStyle. It is also parsed
			// for the per-type style keys the builder reads.
			result.put("templateStyle",templateStyle);
			JSONObject templateStyleJson = JSONObject.parseObject(templateStyle);
			// The member is found by node code, and its share URL is used first. The SHARE_URL
			// setting is used only when Assure.isNull reports the member's URL as missing. A node
			// code with no member throws, and the catch below turns that into suc 0.
			Member enterpriseUser = memberService.findByCode(nodeCode);
			String shareURL = enterpriseUser.getShareURL();
 			//下载APP的连接地址
			if (Assure.isNull(shareURL)){					
				shareURL = systemConfigService.getConfig("SHARE_URL");
			}			
			// Arguments are passed by position: sortType lands in sortBy and nodeCode in the
			// String type filter. The same nodeCode is the first argument of the count calls
			// below.
			List<ContentClassifyContent> contentClassifyContents = contentClassifyContentService.listContentClassifyContentsByParameters(currentPage, pageSize,
					sortOrder, sortType,nodeCode,categoryId, keywords, searchTitle, searchKeywords, wapPublishStatus, appPublishStatus, startDate, endDate,specialId);
			//内容和发布时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			if (contentClassifyContents != null && contentClassifyContents.size() > 0) {
				// The builder's list display strings are replaced below by full date-time strings
				// made from the millisecond fields. A value of 0, meaning unpublished, becomes "".
				JSONArray listArray = contentClassifyContentService.constructJsonArrayByList(contentClassifyContents, templateStyleJson, shareURL);
				for (int i = 0; i < listArray.size(); i++) {
					JSONObject contentJSON = listArray.getJSONObject(i);
					Date wapPublishDate = contentJSON.getLong("wapPublishDate") != 0 ? new Date(contentJSON.getLong("wapPublishDate")) : null;
					contentJSON.put("wapPublishedTime", wapPublishDate != null ? sdf.format(wapPublishDate) : "");
					Date appPublishDate = contentJSON.getLong("appPublishDate") != 0 ? new Date(contentJSON.getLong("appPublishDate")) : null;
					contentJSON.put("appPublishedTime", appPublishDate != null ? sdf.format(appPublishDate) : "");
				}
				// The total is counted with the same filters as the listing and is reported even
				// when the page is empty.
				Integer total = contentClassifyContentService.countcontentClassifyContentsByParameters(nodeCode, categoryId, keywords, searchTitle, searchKeywords, wapPublishStatus, appPublishStatus, startDate, endDate,specialId);
				result.put("suc", 1);
				result.put("message", "获取内容成功。");
				result.put("total", total);
				result.put("list", listArray);				
			} else {
			    Integer total = contentClassifyContentService.countcontentClassifyContentsByParameters(nodeCode, categoryId, keywords, searchTitle, searchKeywords, wapPublishStatus, appPublishStatus, startDate, endDate,specialId);
			    result.put("suc", 1);
			    result.put("message", "获取内容成功。");
			    result.put("total", total);
				result.put("list", new JSONArray());
			} 	
		} catch (Exception e) {
			// Any exception, whether from the template, member, listing or building step, yields
			// total 0, suc 0 and a generic error message, with no list key.
			e.printStackTrace();
			result.put("total", 0);
			result.put("suc", 0);
			result.put("message", "系统异常");
		}
		return result;
	}

	
	/** 
	 * description:根据ID集合和app发布状态选择专题下的稿件<br>
	 ***/	
	 @Override
	public  List<ContentClassifyContent> selectContentClassifyContentLstByIdsAndPublishStatus(String code,Integer[] lst, Integer appPublishStatus, Integer specialId) { 
		// Forwarded to the DAO with the node code, id array, app publish status and topic.
		return contentClassifyContentDao.selectContentClassifyContentLstByIdsAndPublishStatus(code, lst, appPublishStatus,specialId);
	 }

	
	/**
	 * description: 根据专题ID,返回具有相同命名分类名包括无分类名称的数量
	 * @param id 专题Id
	 * @return 返回专题下的稿件的总个数
	 **/
	@Override
	public Integer countNotClassifyCount(Integer id){
		// Forwarded unchanged to the DAO for the given topic id.
		return contentClassifyContentDao.countNotClassifyCount(id);
	}

	/** 
	 * description:新增或更新专题稿件，并保存至elasticsearch <br>
	 * <br>
	 * @param contentClassifyContent 专题稿件
	 * @return 1>成功,0>失败或未启用elasticSearch
	 ***/	
	@Override
	public Integer saveContentClassifyContentToElastic(ContentClassifyContent contentClassifyContent) {
	
		// Indexes one entry as an AmcContent document. Returns 1 only when indexing is enabled,
		// the entry's topic sits in at least one channel, and the service answers suc 1 with
		// data.code 200. Every other path, including any exception, returns 0.
		try {
			// The setting is read on every call. Only a value that Boolean.parseBoolean accepts as
			// true ("true", in any case) enables indexing.
			String enableElasticSearch=systemConfigService.getConfig("enableElasticSearch");
			if (null !=enableElasticSearch && Boolean.parseBoolean(enableElasticSearch)) {
				AmcContent amcContent=new AmcContent();
				amcContent.setId(contentClassifyContent.getId());
				amcContent.setTitle(contentClassifyContent.getTitle());
				amcContent.setSubtitle(contentClassifyContent.getTitle());
				amcContent.setKeyword(contentClassifyContent.getKeyWord());
				amcContent.setContentId(contentClassifyContent.getContentId());
				amcContent.setContentType(contentClassifyContent.getContentType());
				amcContent.setFromFlag(1);
				amcContent.setCreatedTime(contentClassifyContent.getCreationTime());
				amcContent.setAppPublishedTime(contentClassifyContent.getAppPublishTime());
				amcContent.setAppPublishedType(contentClassifyContent.getAppPublishType());
				amcContent.setWapPublishedType(contentClassifyContent.getWapPublishType());
				amcContent.setWapPublishedTime(contentClassifyContent.getWapPublishTime());
				amcContent.setAppPublishStatus(contentClassifyContent.getAppPublishStatus());	
				amcContent.setWapPublishStatus(contentClassifyContent.getWapPublishStatus());	
				// An entry without a topic leaves the channel list empty, which skips indexing and
				// returns 0.
				Special special=contentClassifyContent.getSpecial();
				List<Content> contentLst=new ArrayList<Content>();
				if(Assure.isNotNull(special)){
					Integer specialId=special.getId();
					// 取出专题所在的全部栏目
					contentLst=contentService.selectContentListByContentIdAndContentType(specialId, 7);
				}
				JSONArray jsonArray=new JSONArray();
				// Every channel the topic is placed in (content type 7 rows) is described in
				// channelArrayStr with its id, name, category type, enabled flag and the topic's
				// app publish status there.
				if (contentLst.size()>0) {
					for (Content content : contentLst) {
						// 获取频道分类
						Integer channelId = content.getChannelId();
						// The channel is looked up for each row. If a channel cannot be found,
						// channel.getName() throws, and the catch below turns that into 0.
						Channel channel = channelService.findChannelById(channelId);

						JSONObject jsonObject = new JSONObject();
						jsonObject.put("channelId", channelId);										// 频道ID
						jsonObject.put("channelName", channel.getName());							// 频道名称
						jsonObject.put("channelType", channel.getCategoryType());					// 频道类型
						jsonObject.put("isUsed", channel.getIsUsed());								// 是否启用
						jsonObject.put("specialAppPubStatus", content.getAppPublishStatus());		// 专题在该频道的app发布状态
						jsonArray.add(jsonObject);
					}
					
					String channelArrayStr = jsonArray.toString();
					// The document id uses the entry id and only the first channel's id. Entry 42
					// in channels 3 and 8 gets fid "s_42_3", while channelArrayStr lists both
					// channels.
					String fid="s_"+contentClassifyContent.getId()+"_"+contentLst.get(0).getChannelId();
					amcContent.setFid(fid);//更新ES的id
					amcContent.setFromFlag(1);
					amcContent.setChannelArrayStr(channelArrayStr);
					
					// 获取记者站ID
					switch (contentClassifyContent.getContentType()) {
					// Reporter data for image-text items (5), atlases (6) and video or audio
					// materials (9, 11) comes from the material's reporter channel. When there is
					// no positive reporter id, or the channel is missing, the reporter fields stay
					// unset.
					case 5:
						ImageText imageText = imageTextDao.get(contentClassifyContent.getContentId());
						if (null != imageText) {
							if (imageText.getReporterFreId() != null
									&& imageText.getReporterFreId() > 0) {
								SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(imageText.getReporterFreId());
								if (null != selfMediaFreChannel) {
									amcContent.setReporterFreId(selfMediaFreChannel.getId());
									amcContent.setReporterFreName(selfMediaFreChannel.getName());
								}
							}
						}
						break;
					case 6:
						Atlas atlas = atlasDao.get(contentClassifyContent.getContentId());
						if (null != atlas) {
							if (atlas.getReporterFreId() != null
									&& atlas.getReporterFreId() > 0) {
								SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(atlas.getReporterFreId());
								if (null != selfMediaFreChannel) {
									amcContent.setReporterFreId(selfMediaFreChannel.getId());
									amcContent.setReporterFreName(selfMediaFreChannel.getName());
								}
							}
						}
						break;
					case 9:
					case 11:
						VideoMaterial videoMaterial = videoMaterialDao.get(contentClassifyContent.getContentId());
						if (null != videoMaterial) {
							if (videoMaterial.getReporterFreId() != null
									&& videoMaterial.getReporterFreId() > 0) {
								SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(videoMaterial.getReporterFreId());
								if (null != selfMediaFreChannel) {
									amcContent.setReporterFreId(selfMediaFreChannel.getId());
									amcContent.setReporterFreName(selfMediaFreChannel.getName());
								}
							}
						}
						break;
					// All other content types are marked with reporter id -1 and an empty name.
					default:
						amcContent.setReporterFreId(-1);
						amcContent.setReporterFreName("");
						break;
					}
					
					
					// rCode stays 0 unless the whole response chain is present. A null reply, a
					// missing suc, a suc other than 1 or a missing code all count as failure.
					Integer rCode=0;

					// One save call per entry, carrying the single fid built above.
					String amcElasticSearchSave=amcElasticSearchService.save(amcContent);	
					if(null!=amcElasticSearchSave){
						JSONObject amcJsonObj= JSONObject.parseObject(amcElasticSearchSave);											
						if (null!=amcJsonObj && null!=amcJsonObj.get("suc")) {	
							Integer suc=Integer.parseInt(amcJsonObj.get("suc").toString());
							if (suc==1) {
								// The data value is turned back into text and reparsed, so the
								// code can be read whether the service returned an object or a
								// JSON string there.
								JSONObject jsonObjData= JSONObject.parseObject(amcJsonObj.get("data")+"");
								if (null!=jsonObjData && null!=jsonObjData.get("code")) {
									rCode= Integer.parseInt(jsonObjData.get("code").toString());
								}				
							}
						}
					}
					if (rCode!=200) {
						System.out.println("新增资讯到elasticSearch，失败.");
						return 0; //elasticSearch 处理失败
					}else{
						System.out.println("新增资讯到elasticSearch，成功.");
						return 1; //elasticSearch 处理成功
					}					
				}else{
					//未查询到专题所在的栏目
					return 0;
				}			
			}
		} catch (Exception e) {
			// Exceptions are printed and reported as 0, so callers such as saveModel and
			// updateModel never see index failures.
			e.printStackTrace();
			return 0;
		}
	
		//未启用elasticSearch
		return 0;
		
	}

	/** 
	 * description:删除专题稿件，并删除elasticsearch中的全部关联专题稿件 <br>
	 * <br>
	 * @param contentClassifyContentId 专题稿件ID，不为空时按此ID查询稿件
	 * @param contentClassifyContent 专题稿件
	 * @return 1>成功,0>失败或未启用elasticSearch
	 ***/	
	private Integer delContentClassifyContentToElastic(Integer contentClassifyContentId,ContentClassifyContent contentClassifyContent) {
		// Deletes an entry's documents from the index: one document id for each channel its topic
		// is placed in, sent in a single comma-separated delete. When an id is given the entry is
		// reloaded through getById; otherwise the passed object is used. With neither, the null
		// access throws and is caught, giving 0.
		try {
			String enableElasticSearch=systemConfigService.getConfig("enableElasticSearch");
			if (null !=enableElasticSearch && Boolean.parseBoolean(enableElasticSearch)) {
				ContentClassifyContent delContentClassifyContent=new ContentClassifyContent();
				if (Assure.isNotNull(contentClassifyContentId)) {
					delContentClassifyContent=contentClassifyContentService.getById(contentClassifyContentId);
				}else{
					delContentClassifyContent=contentClassifyContent;
				}		
				
				List<Content> contentLst=new ArrayList<Content>();
				// As when saving, an entry without a topic produces no document ids, and the
				// method returns 0 without calling the service.
				Special special=delContentClassifyContent.getSpecial();
				if(Assure.isNotNull(special)){
					Integer specialId=special.getId();
					// 取出专题所在的全部栏目
					contentLst=contentService.selectContentListByContentIdAndContentType(specialId, 7);
				}
				//拼接以逗号分隔的ES文档id
				String fIds=new String("");
				if (contentLst.size()>0) {
					for (Content content : contentLst) {
						if (Assure.isNotNull(content.getChannelId())) {
							// Unlike saving, every channel gets an id here, so entry 42 in
							// channels 3 and 8 gives "s_42_3,s_42_8". This covers the single
							// document the save wrote, whichever channel came first. Channels with
							// a null id are skipped.
							String fid="s_"+delContentClassifyContent.getId()+"_"+content.getChannelId();
							fIds=fIds+fid+",";	
						}						
					}
				}
				if (Assure.isNotNull(fIds) && !fIds.equals("")) {
					// Drops the trailing comma left by the loop.
					fIds=fIds.substring(0, fIds.length()-1); 
					
					Integer rCode=0;
					String amcElasticSearchDel = amcElasticSearchService.delete(fIds);
					if(null!=amcElasticSearchDel){											
						JSONObject amcJsonObj= JSONObject.parseObject(amcElasticSearchDel);											
						if (null!=amcJsonObj && null!=amcJsonObj.get("suc")) {	
							Integer suc=Integer.parseInt(amcJsonObj.get("suc").toString());
							if (suc==1) {
								JSONObject jsonObjData= JSONObject.parseObject(amcJsonObj.get("data")+"");
								if (null!=jsonObjData && null!=jsonObjData.get("code")) {
									rCode= Integer.parseInt(jsonObjData.get("code").toString());
								}				
							}
						}
					}
					// Same success test as for saving: suc 1 and data.code 200.
					if (rCode!=200) {
						System.out.println("【专题专栏稿件】在elasticSearch中删除，失败.");
						return 0; //elasticSearch 处理失败
					} else {
						System.out.println("【专题专栏稿件】在elasticSearch中删除，成功.");
						return 1; //elasticSearch 处理成功
					}					
				}else{
					//未查询到专题所在的栏目
					return 0;
				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	
		//未启用elasticSearch
		return 0;
	}


	/**
	 * Builds the app list for one topic from a page of its entries with app publish status 2.
	 * Unlike the other builders, each item's "id" is the content id and its "contentId" is the
	 * entry id. Share links add cId, which carries the contentId argument. Extra fields depend on
	 * the content type, followed by the shared styleType defaults.
	 */
	@Override
	public JSONArray getSpecialContentListBySpecialId(
			Integer specialId, String shareURL,Integer pageNo, Integer pageSize,Integer contentId){
		JSONArray contentArray = new JSONArray();
		
		// One formatter and one instant are used for all items, so every status is judged against
		// the same moment.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date nowDate = new Date();
		Pagination p = this.findListByParams(specialId, null, 2, pageNo, pageSize);
        // The page's list is cast to entries, so the loop covers only this page.
        List<ContentClassifyContent> contentClassifyContents = (List<ContentClassifyContent>) p.getList();
		for(ContentClassifyContent contentClassifyContent : contentClassifyContents){					
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", contentClassifyContent.getContentId());
			jsonObject.put("contentId", contentClassifyContent.getId());
			jsonObject.put("contentTitle", contentClassifyContent.getTitle());
			jsonObject.put("contentType", contentClassifyContent.getContentType());
			// Comment counts use the content id and type, as in the list builders.
			Integer commentCount = commentService.countByContentIdAndContentType(contentClassifyContent.getContentId(), contentClassifyContent.getContentType());
			jsonObject.put("commentCount", commentCount);
			jsonObject.put("appPublishTime", DateUtil.getListPublishTime(contentClassifyContent.getAppPublishTime()));
			if(contentClassifyContent.getContentType() == 1){
				// Content objects here come from the services rather than the DAOs, for example
				// activityService.findById for activities.
				Activity activity = activityService.findById(contentClassifyContent.getContentId());
				if(activity != null){
					jsonObject.put("introduction", activity.getDescription());
					jsonObject.put("playCount",activity.getPlayCount() == null?0:activity.getPlayCount());
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(activity.getListResourceId()));
					imgJson.put("bigUrl", pictureService.getPicUrlById(activity.getRecommendedResourceId()));
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					jsonObject.put("startTime",sdf.format(activity.getStartTime()));
					jsonObject.put("endTime", sdf.format(activity.getEndTime()));
					jsonObject.put("city", activity.getCity());
					// The share link carries the entry id as contentId and the method's contentId
					// argument as cId. For entry 42 and cId 7, the suffix is
					// ?contentType=1&contentId=42&fromFlag=1&cId=7.
					jsonObject.put("shareUrl", shareURL+"?contentType="+contentClassifyContent.getContentType()+"&contentId="+contentClassifyContent.getId()+"&fromFlag="+1+"&cId="+contentId);
					// Status comes from activityService.getActivityStatus, not from the start and
					// end comparison used for the other types.
					jsonObject.put("status", activityService.getActivityStatus(activity));
					Integer cardinalNumber = activity.getCardinalNumber()==null?0:activity.getCardinalNumber();
					Integer participantsNumber = activity.getParticipantsNumber()==null?0:activity.getParticipantsNumber();
					// Participants are the activity's base number plus its recorded participants,
					// each null taken as 0, so 50 and 12 give 62.
					jsonObject.put("participantsNumber", cardinalNumber+participantsNumber);
					jsonObject.put("topCount",activity.getTopCount() == null?0:activity.getTopCount());
					jsonObject.put("address",activity.getAddress()==null?"":activity.getAddress());
				}
			}else if(contentClassifyContent.getContentType() == 2){
				DrawRaffle drawRaffle = drawRaffleService.getById(contentClassifyContent.getContentId());
				if(drawRaffle != null){
					jsonObject.put("introduction", drawRaffle.getDetails());
					jsonObject.put("playCount",drawRaffle.getPlayCount() == null?0:drawRaffle.getPlayCount());
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(drawRaffle.getSmallResourceId()));
					imgJson.put("bigUrl", pictureService.getPicUrlById(drawRaffle.getBigResourceId()));
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					// Raffles and ballots use 1 before the start, 2 from the start through the end
					// inclusive, and 3 after the end.
					if(drawRaffle.getStartDate().getTime() > nowDate.getTime()){
						jsonObject.put("status", 1);
					}else if(drawRaffle.getStartDate().getTime() <= nowDate.getTime() && drawRaffle.getEndDate().getTime() >= nowDate.getTime()){
						jsonObject.put("status", 2);
					}else if(drawRaffle.getEndDate().getTime() < nowDate.getTime()){
						jsonObject.put("status", 3);
					}
				}
			}else if(contentClassifyContent.getContentType() == 3){
				Ballot ballot = ballotService.findById(contentClassifyContent.getContentId());
				if(ballot != null){
					jsonObject.put("introduction", ballot.getDescription());
					jsonObject.put("playCount",ballot.getPlayCount() == null?0:ballot.getPlayCount());
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(ballot.getSmallPictureid()));
					imgJson.put("bigUrl", pictureService.getPicUrlById(ballot.getFocusPictureid()));
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					jsonObject.put("startTime",sdf.format(ballot.getStartTime()));
					jsonObject.put("endTime", sdf.format(ballot.getEndTime()));
					jsonObject.put("topCount",ballot.getTopCount() == null?0:ballot.getTopCount());
					if(ballot.getStartTime().getTime() > nowDate.getTime()){
						jsonObject.put("status", 1);
					}else if(ballot.getStartTime().getTime() <= nowDate.getTime() && ballot.getEndTime().getTime() >= nowDate.getTime()){
						jsonObject.put("status", 2);
					}else if(ballot.getEndTime().getTime() < nowDate.getTime()){
						jsonObject.put("status", 3);
					}
				}
			}else if(contentClassifyContent.getContentType() == 4){
				LiveRoom liveRoom = liveRoomService.findLiveRoom(contentClassifyContent.getContentId());
				if(liveRoom != null){
					jsonObject.put("introduction", liveRoom.getDescription());
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(liveRoom.getListPictureId()));
					imgJson.put("bigUrl", pictureService.getPicUrlById(liveRoom.getResourceId()));
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					jsonObject.put("startTime",sdf.format(liveRoom.getStartTime()));
					// Live rooms send liveState directly as status instead of comparing times.
					jsonObject.put("status",liveRoom.getLiveState());
					//计算直播参与者
					int cardinalNumber = 0;
			        if (liveRoom.getCardinalNumber() != null) {
			            cardinalNumber = liveRoom.getCardinalNumber();
			        }
			        //基数+参与数
			        int participantsNumber = 0;
			        // Same participant rule as the list builders: 0 while liveState is 1,
			        // otherwise the base number plus the play count. The count is shown when it
			        // reaches the configured threshold.
			        if (liveRoom.getLiveState() == 1) {
			            jsonObject.put("participantsNumber",participantsNumber);
			        } else {
			        	int partCount = 0;
			        	if (liveRoom.getPlayCount() != null) {
			        		partCount = liveRoom.getPlayCount();
			        	}
			        	participantsNumber = cardinalNumber + partCount;
			        	jsonObject.put("participantsNumber",participantsNumber);
			        }
			        int basePartNum = systemConfigService.getConfigAsInt("jimu.default.live.basePartNum");
			        boolean isShowPartNum = false;
			        if(participantsNumber >= basePartNum){
			        	isShowPartNum = true;
			        }
			        jsonObject.put("isShowPartNum",isShowPartNum);
				}
			}else if(contentClassifyContent.getContentType() == 5){
				ImageText imageText = imageTextService.findById(contentClassifyContent.getContentId());
				if(imageText != null){
					jsonObject.put("introduction", imageText.getSummary());
					jsonObject.put("source", imageText.getSource());
					jsonObject.put("playCount",imageText.getPlayCount() == null?0:imageText.getPlayCount());
					jsonObject.put("tags",imageText.getTags() != null?imageText.getTags().replace(",", " "):"");
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(imageText.getSmallPictureid()));
					// For image-text items the focus picture goes on the item itself as bigUrl.
					// imgList holds only the small picture's url.
					jsonObject.put("bigUrl", pictureService.getPicUrlById(imageText.getFocusPictureid()));
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					jsonObject.put("createdTime",sdf.format(imageText.getCreationTime()));
					JSONArray imageTextPictureJsonArr = new JSONArray();
					// Every body picture that has a picture id is listed with its own id; pictures
					// without one are skipped.
					List<ImageTextPicture> imageTextPictureList = imageTextPictureService.listByImageTextId(imageText.getId());
					for(ImageTextPicture imageTextPicture : imageTextPictureList){
						JSONObject imageTextPictureJson = new JSONObject();
						if(imageTextPicture.getPictureId() != null){
							String imageTextPictureUrl = pictureService.getPicUrlById(imageTextPicture.getPictureId());
							imageTextPictureJson.put("imageTextPictureId", imageTextPicture.getId());
							imageTextPictureJson.put("imageTextPictureUrl", imageTextPictureUrl);
							imageTextPictureJsonArr.add(imageTextPictureJson);
						}
					}
					jsonObject.put("imageTextPictureList",imageTextPictureJsonArr);
			}
			}else if(contentClassifyContent.getContentType() == 6){
				Atlas atlas = atlasService.getById(contentClassifyContent.getContentId());
				if(atlas != null){
					JSONArray imgsJson = new JSONArray();
					List<AtlasPicture> atlasPictures = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
					// Up to three atlas pictures are sent, each with an empty bigUrl. imgCount is
					// the full number, so an atlas of five pictures gives three entries and
					// imgCount 5.
					for(int i=0;i<(atlasPictures.size()>3?3:atlasPictures.size());i++){
						JSONObject imgJson = new JSONObject();
						imgJson.put("url", pictureService.getPicUrlById(atlasPictures.get(i).getPicture().getId()));
						imgJson.put("bigUrl", "");
						imgsJson.add(imgJson);
					}
					jsonObject.put("imgList", imgsJson);
					jsonObject.put("introduction", "");
					jsonObject.put("playCount",atlas.getPlayCount() == null?0:atlas.getPlayCount());
					// Atlases, video, audio, links and questionnaires build their share links with
					// the same contentId and cId pair as activities.
					jsonObject.put("shareUrl", shareURL+"?contentType=6&contentId="+contentClassifyContent.getId()+"&fromFlag="+1+"&cId="+contentId);
					jsonObject.put("imgCount", atlasPictures.size());
				}
			}else if(contentClassifyContent.getContentType() == 7){
				Special specialContent = specialService.getById(contentClassifyContent.getContentId());
				if(specialContent != null){
					jsonObject.put("introduction", specialContent.getIntroduction());
					jsonObject.put("playCount",specialContent.getPlayCount() == null?0:specialContent.getPlayCount());
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(specialContent.getSmallResouceId()));
					imgJson.put("bigUrl", pictureService.getPicUrlById(specialContent.getBigResouceId()));
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					jsonObject.put("style", "");
				}
			}else if(contentClassifyContent.getContentType() == 8){
				// Ads follow the same type rules as in the list builders: a link, text, a shop ad
				// id, or a resultContent pointer for type 7.
				PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(contentClassifyContent.getContentId());
				if(placeholderAd != null){
					jsonObject.put("introduction", "");
					jsonObject.put("playCount",placeholderAd.getPlayCount() == null?0:placeholderAd.getPlayCount());
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(placeholderAd.getResourceId()));
					imgJson.put("bigUrl", "");
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					jsonObject.put("type", placeholderAd.getType());
					if(placeholderAd.getType() == 1){
							//链接地址
							jsonObject.put("link", placeholderAd.getLinkUrl());
							jsonObject.put("adText", "");
		    		}else if(placeholderAd.getType() == 2){
							//文字内容
	    					jsonObject.put("link", "");
	    					jsonObject.put("adText", placeholderAd.getContent());
	    			}else if(placeholderAd.getType() == 3
	    					||placeholderAd.getType() == 4
	    					||placeholderAd.getType() == 5
	    					||placeholderAd.getType() == 6
	    					){
	    				jsonObject.put("shopAdId", placeholderAd.getShopAdId()!=null?placeholderAd.getShopAdId():0);
	    			}else if(placeholderAd.getType() == 7){
						//推荐内容
	    					Integer adcontentType = placeholderAd.getContentType();
							Integer adcontentId = placeholderAd.getContentId();
							// Same id mapping by target type as in the list builders. Type 7 sends
							// both ids, and types not listed give an empty object.
							int adoriginalContentId = placeholderAd.getOriginalContentId();
							JSONObject json = new JSONObject();
							if(adcontentType == 1){
								json.put("adContentId", adoriginalContentId);
								json.put("adContentType", adcontentType);
							}else if(adcontentType == 2){
								json.put("adContentId", adoriginalContentId);
								json.put("adContentType", adcontentType);
							}else if(adcontentType == 3){
								json.put("adContentId", adoriginalContentId);
								json.put("adContentType", adcontentType);
							}else if(adcontentType == 4){
								json.put("adContentId", adoriginalContentId);
								json.put("adContentType", adcontentType);
							}else if(adcontentType == 5){
								json.put("adContentId", adcontentId);
								json.put("adContentType", adcontentType);
							}else if(adcontentType == 6){
								json.put("adContentId", adcontentId);
								json.put("adContentType", adcontentType);
							}else if(adcontentType == 7){
								json.put("adoriginalContentId", adoriginalContentId);
								json.put("adContentId", adcontentId);
								json.put("adContentType", adcontentType);
							}else if(adcontentType == 9){
								json.put("adContentId", adcontentId);
								json.put("adContentType", adcontentType);
							}else if(adcontentType == 10){
								json.put("adContentId", adoriginalContentId);
								json.put("adContentType", adcontentType);
							}else if(adcontentType == 11){
								json.put("adContentId", adcontentId);
								json.put("adContentType", adcontentType);
							}else if(adcontentType == 12){
								json.put("adContentId", adcontentId);
								json.put("adContentType", adcontentType);
							}
							jsonObject.put("resultContent", json);		   		
				}
			}
				
			}else if(contentClassifyContent.getContentType() == 9){
				VideoMaterial material = videoMaterialService.findById(contentClassifyContent.getContentId());
				if(material != null){
					jsonObject.put("introduction", material.getSummary());
					jsonObject.put("playCount",material.getPlayCount() == null?0:material.getPlayCount());
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid()));
					String bigUrl = pictureService.getPicUrlById(material.getFocusPictureid());
					imgJson.put("bigUrl", bigUrl);
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					// Video play data is taken from the first episode's first bit stream. Duration
					// is written as minutes, a single quote, seconds and two single quotes, and
					// the cover falls back to the focus picture.
					jsonObject.put("shareUrl",shareURL+"?contentType=9&contentId="+contentClassifyContent.getId()+"&fromFlag="+1+"&cId="+contentId);
					Set<MaterialEpisode> episodes = material.getEpisodes();
					String duration = "";
					String playUrl = "";
					Integer videoWidth = 0;
					Integer videoHeight = 0;
					String countParams = "";
					String coverUrl = "";
					if(episodes != null){
						Iterator<MaterialEpisode> iterator = episodes.iterator();
						if(iterator.hasNext()){
							MaterialEpisode materialEpisode = iterator.next();
							if(materialEpisode != null){
								Set<BitStream> bitStreams = materialEpisode.getBitStreams();
								Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
								if(iteratorBitStreams.hasNext()){
									BitStream bitStream = iteratorBitStreams.next();
									Stream stream = bitStream.getStream();
									Integer durationInt = stream.getResourceLength();
									Integer fen = durationInt/60;
									Integer miao = durationInt%60;
									duration = fen+"'"+miao+"''";
									playUrl = streamService.getTranscodeVideoUrl(stream);
									videoWidth = stream.getVideoWidth() ==null?0:stream.getVideoWidth();
									videoHeight = stream.getVideoHeight() ==null?0:stream.getVideoHeight();
									coverUrl = streamService.getSampleInfo(stream);
									countParams = bitStream.getCountParams() ==null?"":bitStream.getCountParams();
								}
							}
						}
					}
					jsonObject.put("duration", duration);
					if(StringUtils.isBlank(coverUrl)){
						coverUrl = bigUrl;
					}
					//增加点播参数
					JSONObject playInfo = new JSONObject();
					playInfo.put("playUrl", playUrl);
					playInfo.put("videoWidth", videoWidth);
					playInfo.put("videoHeight", videoHeight);
					playInfo.put("coverUrl", coverUrl);
					playInfo.put("countParams", countParams);
					jsonObject.put("playInfo", playInfo);
					jsonObject.put("topCount",material.getTopCount() == null?0:material.getTopCount());
				}
			}else if(contentClassifyContent.getContentType() == 10){
				Questionnaire questionnaire = questionnaireService.findQuestionnaireById(contentClassifyContent.getContentId());
				if(questionnaire != null){
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(questionnaire.getSmallPictureId()));
					imgJson.put("bigUrl", pictureService.getPicUrlById(questionnaire.getFocusPictureId()));
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					jsonObject.put("startTime",sdf.format(questionnaire.getStartTime()));
					jsonObject.put("endTime", sdf.format(questionnaire.getEndTime()));
					// The questionnaire share link is added only when a share base is given. The
					// other types here concatenate it unconditionally.
					if (null != shareURL) {
						jsonObject.put("shareUrl",shareURL + "?contentType=" + 10 + "&contentId=" + contentClassifyContent.getId() + "&fromFlag=" + 1 + "&cId="+contentId);
					}
					jsonObject.put("introduction", questionnaire.getSummary());
					//计算问卷调查参与人数
					int participateNumber = questionAnswerService.countAnswerByquestionId(questionnaire.getId(),null, null, null, null, null, null);
					jsonObject.put("participateNumber",participateNumber);
					if(questionnaire.getStartTime().getTime() > nowDate.getTime()){
						jsonObject.put("status", 1);
					}else if(questionnaire.getStartTime().getTime() <= nowDate.getTime() && questionnaire.getEndTime().getTime() >= nowDate.getTime()){
						jsonObject.put("status", 2);
					}else if(questionnaire.getEndTime().getTime() < nowDate.getTime()){
						jsonObject.put("status", 3);
					}
				}
			}else if(contentClassifyContent.getContentType() == 11){
				VideoMaterial material = videoMaterialService.findById(contentClassifyContent.getContentId());
				if(material != null){
					jsonObject.put("introduction", material.getSummary());
					jsonObject.put("playCount",material.getPlayCount() == null?0:material.getPlayCount());
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid()));
					imgJson.put("bigUrl", pictureService.getPicUrlById(material.getFocusPictureid()));
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					jsonObject.put("shareUrl",shareURL+"?contentType=11&contentId="+contentClassifyContent.getId()+"&fromFlag="+1+"&cId="+contentId);
					Set<MaterialEpisode> episodes = material.getEpisodes();
					String duration = "";
					if(episodes != null){
						Iterator<MaterialEpisode> iterator = episodes.iterator();
						if(iterator.hasNext()){
							MaterialEpisode materialEpisode = iterator.next();
							if(materialEpisode != null){
								Set<BitStream> bitStreams = materialEpisode.getBitStreams();
								Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
								if(iteratorBitStreams.hasNext()){
									// Audio sends only the duration, computed the same way, so 61
									// seconds gives 1'1''.
									Integer durationInt = iteratorBitStreams.next().getStream().getResourceLength();
									Integer fen = durationInt/60;
									Integer miao = durationInt%60;
									duration = fen+"'"+miao+"''";
								}
							}
						}
					}
					jsonObject.put("duration", duration);
					jsonObject.put("topCount",material.getTopCount() == null?0:material.getTopCount());
				}
			}else if(contentClassifyContent.getContentType() == 12){
				OuterLink outerLink = outerLinkService.findById(contentClassifyContent.getContentId());
				if(outerLink != null){
					jsonObject.put("introduction", "");
					jsonObject.put("playCount",outerLink.getPlayCount() == null?0:outerLink.getPlayCount());
					JSONArray imgsJson = new JSONArray();
					JSONObject imgJson = new JSONObject();
					imgJson.put("url", pictureService.getPicUrlById(outerLink.getSmallPictureid()));
					imgJson.put("bigUrl", pictureService.getPicUrlById(outerLink.getFocusPictureid()));
					imgsJson.add(imgJson);
					jsonObject.put("imgList", imgsJson);
					jsonObject.put("linkUrl", outerLink.getLink());
					jsonObject.put("shareUrl", shareURL+"?contentType=12&contentId="+contentClassifyContent.getId()+"&fromFlag="+1+"&cId="+contentId);
				}
			}
			// When the entry has no style, the default is 2 for image-text items and links, 4 for
			// atlases and 3 for topics; other types get no styleType.
			if(contentClassifyContent.getStyleType() !=null){
				jsonObject.put("styleType", contentClassifyContent.getStyleType());
			}else{
				if(contentClassifyContent.getContentType() == 5){
					jsonObject.put("styleType", 2);
				}else if(contentClassifyContent.getContentType() == 6){
					jsonObject.put("styleType", 4);
				}else if(contentClassifyContent.getContentType() == 7){
					jsonObject.put("styleType", 3);
				}else if(contentClassifyContent.getContentType() == 12){
					jsonObject.put("styleType", 2);
				}
			}
			contentArray.add(jsonObject);
		}
		// Items whose content row is missing still appear, with id, contentId, contentTitle,
		// contentType, commentCount, appPublishTime and, where one applies, styleType.
		return contentArray;
	}

	



	@Override
	public ContentClassifyContent findByContentIdAndContentTypeAndPublish(int contentId,  Integer contentType ,Integer appPublishStatus) {
		// Forwarded unchanged: finds one entry by content id, type and app publish status.
		return contentClassifyContentDao.findByContentIdAndContentTypeAndPublish(contentId, contentType, appPublishStatus);
	}

	
	public static void main(String[] args) {

		SimpleDateFormat r1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat r2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		r2.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		Date nowTime =new Date();
		try {
			String format = r1.format(nowTime);
			System.out.println(format);
			String dest = r2.format(nowTime);
			System.out.println("r2="+dest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	
	}
}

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

@Service
@Transactional
public class ContentClassifyContentService implements IContentClassifyContentService {
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	@Resource
	private IOperatingLogService operatingLogService;
	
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
	@Resource
	private PictureService pictureService;
	@Resource
	private IAtlasPictureService atlasPictureService;
	@Resource
	private IContentClassifyService contentClassifyService;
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
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private IWebCmsService webCmsService;
	@Resource
	private AmcElasticSearchService amcElasticSearchService;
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
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Resource
	private IContentAssociateService contentAssociateService;
	

	public Pagination listByKeyWordAndContentType(String keyWord, Integer contentType, Integer pageNo, Integer pageSize,
			Integer contentClassifyId, String channelCode) {
		return contentClassifyContentDao.listByKeyWordAndContentType(keyWord, contentType, pageNo, pageSize,
				contentClassifyId, channelCode);

	}

	/**
	 * Any exception is printed and swallowed, so callers get null instead of an error and must
	 * check for it.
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

	public ContentClassifyContent getById(Integer id) {
		return contentClassifyContentDao.getContentClassifyContent(id);
	}

	public void saveModel(ContentClassifyContent contentClassifyContent) {
		// The entity is indexed only after the save, so the index receives the model as it stands
		// once stored.
		contentClassifyContentDao.save(contentClassifyContent);
		this.saveContentClassifyContentToElastic(contentClassifyContent);
	}

	public void updateModel(ContentClassifyContent contentClassifyContent) {
		contentClassifyContentDao.update(contentClassifyContent);
		this.saveContentClassifyContentToElastic(contentClassifyContent);
	}

	public void deleteById(Integer id) {
		// The index entry is removed by id here and by model in deleteByModel. One of the two
		// arguments is always null.
		this.delContentClassifyContentToElastic(id, null);
		contentClassifyContentDao.delete(id);

	}
	
	public void deleteByModel(ContentClassifyContent contentClassifyContent) {
		this.delContentClassifyContentToElastic(null, contentClassifyContent);
		contentClassifyContentDao.delete(contentClassifyContent);
	}

	// 置顶排序或者推荐排序
	public void resetTopOrRecommendContentSort(Integer ClassifyContentId, Integer type,
			 String data,Integer specialId) {
		// data is a JSON array of {"contentId", "contentSort"} objects. A null result or an empty
		// array changes nothing.
		JSONArray jsonArray = JSONArray.parseArray(data);
		if (jsonArray != null) {
			if (jsonArray.size() > 0) {
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Integer contentId = jsonObject.getInteger("contentId");
					Integer sort = jsonObject.getInteger("contentSort");
					// Only the first matching entry per contentId gets the new sort. Ids with no
					// match are skipped silently.
					List<ContentClassifyContent> list = contentClassifyContentDao
							.getTopOneByContentClassifyIdAndcontentId(ClassifyContentId, contentId, type, 1,specialId);
					if (list != null) {
						if (list.size() > 0) {
							ContentClassifyContent contentClassifyContent = list.get(0);
							// type 1 writes topSort and type 2 writes recommendSort. Any other
							// value still calls update with no change. A null type throws on
							// unboxing.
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
		// The result is never null. With no rows it is an empty array.
		JSONArray array = new JSONArray();

		if (list != null) {
			if (list.size() > 0) {
				for (ContentClassifyContent model : list) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("contentId", model.getContentId());
					jsonObject.put("title", model.getTitle());
					jsonObject.put("contentType", model.getContentType());
					// contentSort is added only for type 1 or 2. Other types return entries
					// without it.
					if (type == 1) {
						jsonObject.put("contentSort", model.getTopSort());
					} else if (type == 2) {
						jsonObject.put("contentSort", model.getRecommendSort());
					}
					array.add(jsonObject);
				}
			}
		}
		return array;
	}

	@Override
	public List<ContentClassifyContent> listContentClassifyContentsByParameters(Integer currentPage, Integer pageSize,
			Integer sortOrder, Integer sortBy, String type, Integer contentClassifyId, String keywords,
			Integer searchTitle, Integer searchKeywords, Integer wapPublishStatus, Integer appPublishStatus,
			String beginPublishDate, String endPublishDate, Integer specialId) {
		return contentClassifyContentDao.listContentClassifyContentsByParameters(currentPage, pageSize, sortOrder,
				sortBy, type, contentClassifyId, keywords, searchTitle, searchKeywords, wapPublishStatus,
				appPublishStatus, beginPublishDate, endPublishDate, specialId);
	}
	
	
	@Override
	public List<ContentClassifyContent> listContentClassifyContentsByCms(Integer currentPage, Integer pageSize,
			String code, Integer type, Integer contentClassifyId, Integer appPublishStatus, Integer specialId) {
		return contentClassifyContentDao.listContentClassifyContentsByCms(currentPage, pageSize, code, type, contentClassifyId, appPublishStatus, specialId);
	}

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
		ContentClassifyContent contentClassifyContent = new ContentClassifyContent();
		
		contentClassifyContent.setCreationTime(new Date());
		
		contentClassifyContent.setRecommend(dataJson.getInteger("recommended"));
		Integer contentClassifyId = contentClassify != null ? contentClassify.getId() : 0;
		Integer specialId = special != null ? special.getId() : 0;
		// The unboxing comparison throws if "recommended" is missing or null. A value other than 0
		// or 1 leaves recommendSort unset.
		if(dataJson.getInteger("recommended") == 0) {
			contentClassifyContent.setRecommendSort(0);
		}else if(dataJson.getInteger("recommended") == 1) {
			//获取当前频道（专题）推荐的第一条，然后取值加一
			List<ContentClassifyContent> list = contentClassifyContentDao.getTopOrRecommendListContentByClassifyContentId(
					contentClassifyId, 2, 1, 0, 1, specialId);
			if(list != null && list.size() > 0) {
				contentClassifyContent.setRecommendSort(list.get(0).getRecommendSort() + 1);
			}else {
				contentClassifyContent.setRecommendSort(1);
			}
		}
		
		contentClassifyContent.setTop(dataJson.getInteger("sticky"));
		// Same rule as "recommended", applied to "sticky" and topSort.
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
		contentClassifyContent.setAdTakeUp(dataJson.getString("adTakeUp"));
		contentClassifyContent.setCommentManualCheck(dataJson.getInteger("commentManualCheck"));
		
		// Every new entry starts with status 0 and type 1 on both wap and app, and with sort 1.
		contentClassifyContent.setWapPublishStatus(0);
		contentClassifyContent.setWapPublishType(1);
		contentClassifyContent.setAppPublishStatus(0);
		contentClassifyContent.setAppPublishType(1);
		contentClassifyContent.setContentType(contentType);
		contentClassifyContent.setContentClassify(contentClassify);
		contentClassifyContent.setSpecial(special);
		contentClassifyContent.setContentId(contentId);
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

	@Override
	public void deleteContentClassifyContentsByIds(String ids) {
		// ids is a comma-separated list such as "4,9,12". Each part must parse as an integer or
		// Integer.parseInt throws, and an empty string yields one empty part, which also throws.
		// Ids with no row are skipped.
		String[] idArr = ids.split(",");

		for (int i = 0; i < idArr.length; i++) {
			ContentClassifyContent contentClassifyContent = contentClassifyContentDao
					.get(Integer.parseInt(idArr[i]));
			if (contentClassifyContent != null) {
				// The sort value is read before the delete because moveOneUpSort needs the removed
				// position. A null sort fails here on unboxing.
				int sort = contentClassifyContent.getSort();
				Integer contentClassifyId = contentClassifyContent.getContentClassify() != null ? contentClassifyContent.getContentClassify().getId() : null;
				// An entry belongs to either a classify or a special. specialId is looked up only
				// when there is no classify, so exactly one of the two ids reaches moveOneUpSort.
				// An entry with neither fails on getSpecial().
				Integer specialId = contentClassifyId == null?contentClassifyContent.getSpecial().getId():null;
				this.delContentClassifyContentToElastic(null, contentClassifyContent);
				contentClassifyContentDao.delete(contentClassifyContent);
				// 删除和排序号大于删掉的一个展示内容的内容排序都-1
				contentClassifyContentDao.moveOneUpSort(sort, contentClassifyId, specialId);
			}
		}

	}

}

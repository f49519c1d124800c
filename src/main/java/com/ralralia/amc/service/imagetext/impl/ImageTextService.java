/*
 * Keeps image-text articles and their dependent records consistent. Plain lookups and lists pass
 * straight to ImageTextDao, while deletion and the JSON update also touch picture-content records,
 * the image-text–picture link table and self-media content. The JSON update reads the submitted
 * fields and loads the stored article. It then compares old and new reporter account ids to decide
 * whether to create or delete a self-media content entry, saves the article, rebuilds picture
 * links and syncs the focus and small pictures. buildImageText goes the other way, turning a
 * stored article into JSON under the same keys the update reads. The class-level @Transactional
 * gives each call from outside the bean one transaction.
 */
package com.ralralia.amc.service.imagetext.impl;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.imagetext.ImageTextDao;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.imagetext.ImageTextPicture;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfContentCategory;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.imagetext.IImageTextPictureService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.selfMedia.ISelfContentCategoryService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service
@Transactional
public class ImageTextService implements IImageTextService{
	
	@Resource
	private ImageTextDao imageTextDao;
	
	@Resource
	private IPictureContentService pictureContentService;
	
	@Resource
	private IImageTextPictureService imageTextPictureService;
	
	@Resource
	private IPictureService pictureService;
	
	@Resource 
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	
	@Resource
	private ISelfContentCategoryService selfContentCategoryService;
	
	@Resource
	private ISelfContentService selfContentService;
	
	/**
	 * A failed save is printed and rethrown, so the caller and the transaction see the failure.
	 */
	@Override
	public void addImageText(ImageText imageText) {
		try {
			imageTextDao.save(imageText);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void updateImageText(ImageText imageText) {
		// Wrapping in RuntimeException matters because Spring's default rollback rule covers
		// unchecked exceptions, so a checked failure from the DAO still rolls the transaction
		// back.
		try {
			imageTextDao.update(imageText);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deleteImageText(int id) {
		try {
			//同步删除关联图片等信息
			pictureContentService.deleteByContentTypeAndContentId(5, id);
			// Dependent rows are removed before the article row; a failure at any step is
			// rethrown, so the transaction also discards the deletes already made.
			imageTextPictureService.deleteByImageTextId(id);
			imageTextDao.delete(id);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void deleteImageText(ImageText imageText) {
		try {
			//同步删除关联图片等信息
			pictureContentService.deleteByContentTypeAndContentId(5, imageText.getId());
			imageTextPictureService.deleteByImageTextId(imageText.getId());
			imageTextDao.delete(imageText);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public ImageText findById(int id) {
		// Any lookup failure is swallowed and reported as null, so updateImageText and
		// buildImageText treat a failed read the same as a missing article.
		try {
			return imageTextDao.getImageText(id);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Pagination listImageText(String code, String keywords, Integer searchTitle, Integer searchKeywords,
			Integer searchIntroduction, Integer searchSource, Integer searchEditor, String tags, String startDate, String endDate,
			Integer pageNo, Integer pageSize, Integer sortType, Integer sortOrder) {
		return imageTextDao.listImageText(code, keywords, searchTitle, searchKeywords,
				searchIntroduction, searchSource, searchEditor, tags, startDate, endDate, pageNo, pageSize, sortType, sortOrder);
	}

	@Override
	public void incrementComment(Integer id) {
		// The article must exist, since its current comment count is read here and passed to the
		// DAO with the id.
		ImageText imageText = imageTextDao.getImageText(id);
		imageTextDao.incrementComment(id, imageText.getCommentCount());
	}

	@Override
	public ImageText updateImageText(String jsonData) {
		try {
			JSONObject imageTextObject = JSONObject.parseObject(jsonData);
			// The id, recommendedResourceId, listResourceId and each picList entry's id and sort
			// are unboxed to int, so a missing value throws inside the try and the method ends in
			// the rollback branch, returning null.
			int id = imageTextObject.getInteger("id");
			String title = imageTextObject.getString("title");
			String subtitle = imageTextObject.getString("subhead");//副标题
			String editorName = imageTextObject.getString("editor");//编辑
			String source = imageTextObject.getString("source");//来源
			String link = imageTextObject.getString("sourceURL");//原文链接
			String keyWord = imageTextObject.getString("keywords");//关键词
			String tags = imageTextObject.getString("tags");//标签
			String summary = imageTextObject.getString("introduction");//内容简介
			
			int oldFocusPictureid = 0;//原先的首页图片
			int oldSmallPictureid = 0;//原先的小图图片
			
			int focusPictureid = imageTextObject.getInteger("recommendedResourceId");//首页图片
			int smallPictureid = imageTextObject.getInteger("listResourceId");//小图图片
			String text = imageTextObject.getString("content");
			// Optional keys: correspondent and reporter default to an empty string when absent,
			// and reporterFreId becomes 0 when absent or null, so 0 means no reporter account in
			// the checks below.
			String correspondent = ""; //通讯员
			if(imageTextObject.containsKey("correspondent")) {
				correspondent = imageTextObject.getString("correspondent");
			}
			String reporter = ""; //记者
			if(imageTextObject.containsKey("reporter")) {
				reporter = imageTextObject.getString("reporter");
			}
			Integer reporterFreId = 0; //记者账号ID
			if(imageTextObject.containsKey("reporterFreId")) {
				reporterFreId = imageTextObject.getInteger("reporterFreId") == null ? 0 : imageTextObject.getInteger("reporterFreId");
			}
			
			// A missing article returns null before anything is written.
			ImageText imageText = findById(id);
			if(imageText == null) {
				return null;
			}
			
			// The previous picture ids and reporter account id are captured before the setters
			// overwrite them, with null read as 0; they drive the self-content decision and the
			// picture sync at the end.
			oldFocusPictureid = imageText.getFocusPictureid() == null ? 0 : imageText.getFocusPictureid();
			oldSmallPictureid = imageText.getSmallPictureid() == null ? 0 : imageText.getSmallPictureid();
			
			//获取原先的记者账号ID
			int oldReporterFreId = imageText.getReporterFreId() == null ? 0: imageText.getReporterFreId();
			
			// Every field read above is copied onto the entity, including null for keys that were
			// not sent; only pictureIds is left alone when its key is absent.
			imageText.setModificationTime(new Date());//修改时间
			imageText.setEditorName(editorName);
			imageText.setFocusPictureid(focusPictureid);
			imageText.setKeyWord(keyWord);
			imageText.setLink(link);
			imageText.setSmallPictureid(smallPictureid);
			imageText.setSource(source);
			imageText.setSubtitle(subtitle);
			imageText.setSummary(summary);
			imageText.setTags(tags);
			imageText.setText(text);
			imageText.setTitle(title);
			imageText.setCorrespondent(correspondent);
			imageText.setReporter(reporter);
			imageText.setReporterFreId(reporterFreId);
			
			//关联图集的图片ID
			if(imageTextObject.containsKey("pictureIds")) {
				imageText.setPictureIds(imageTextObject.getString("pictureIds"));
			}
			
			//在保存图文资讯信息的同时自媒体稿件保存到内容库
			boolean isDeleteOldSelfContent = false;
			boolean isCreateNewSelfContent = false;
			//1：之前和现在都必须是大于0的 写 --> 删除旧的 写新的
			//2：之前有 现在没有 写-->删除
			//3：之前没有 现在有 写 --> 写新的
			if(reporterFreId > 0) {
				if(oldReporterFreId > 0) {
					if(oldReporterFreId != reporterFreId) {//旧的记者账号不等于新的记者账号
						isDeleteOldSelfContent = true;
						isCreateNewSelfContent = true;
					}
				}else {
					isCreateNewSelfContent = true;
				}
			}else {
				if(oldReporterFreId > 0) {
					isDeleteOldSelfContent = true;
				}
			}
			
			//记者账号未改变时不重复写
			if(isCreateNewSelfContent == true) {
				
				// If the new reporter id resolves to no channel, nothing is created, though an old
				// entry can still be deleted below.
				SelfMediaFreChannel reporterFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
				
				if(null != reporterFreChannel) {
					SelfContent model = new SelfContent();
					model.setNodeCode(imageText.getCode());
					model.setContentId(imageText.getId());
					model.setContentType(5);
					// The first category returned for the account (queried with 1) becomes the
					// category; with none, the category id stays unset and only a console message
					// is printed.
					List<SelfContentCategory> listSelfContentCategory = selfContentCategoryService.listSelfContentCategoryByFrechannelId(reporterFreId, 1);
					if(null != listSelfContentCategory && listSelfContentCategory.size() > 0) {
						SelfContentCategory firstSelfContentCategory = listSelfContentCategory.get(0);
						if(null != firstSelfContentCategory) {
							model.setCategoryId(firstSelfContentCategory.getId());
						}
					}else {
						System.out.println("该记者号下没有已发布的默认分类对象");
					}
					model.setPublishType(1);
					model.setPublishTime(new Date());
					model.setFrechannelId(reporterFreId);
					model.setAllowComment(true);
					model.setManualCheckComment(true);
					model.setTitle(imageText.getTitle() == null ? "" : imageText.getTitle());
					model.setSubtitle(imageText.getSubtitle() == null ? "" : imageText.getSubtitle());
					model.setKeyWord(imageText.getKeyWord() == null ? "" : imageText.getKeyWord());
					model.setTags(imageText.getTags() == null ? "" : imageText.getTags());
					model.setCreationTime(new Date());
					model.setRecommendStatus(0);//默认是没有推荐的
					model.setRecommendSort(null);
					model.setStickStatus(0);//默认是没有置顶的
					model.setStickSort(null);
					// Existing entries for this account and category are updated before the new
					// record is saved with sort order 1.
					selfContentService.updateAllSortAddOne(model.getFrechannelId(), model.getCategoryId());
					model.setSortOrder(1);//手动设置排序为1，始终保证top显示
					model.setStyleType(2);//大图
					selfContentService.addSelfContent(model);
				}
			}
			if(isDeleteOldSelfContent == true) {
				// Deletion is keyed by the old reporter account id, so only the entry tied to the
				// previous reporter is removed.
				selfContentService.deleteSelfContentByContentIdTypeAndFreChannel(id, 5, oldReporterFreId);
			}
			
			// Called on this object, so a failure comes back as its RuntimeException and lands in
			// the outer catch rather than aborting separately.
			updateImageText(imageText);
			
			//处理图片中的图文文章信息
			if(imageTextObject.containsKey("picList")) {
				//先删除关联表数据
				imageTextPictureService.deleteByImageTextId(id);
				JSONArray picList = imageTextObject.getJSONArray("picList");
				// Each entry becomes a new link row with its own picture id and sort; an empty
				// array leaves the article with no links, while an absent picList key leaves
				// existing links untouched.
				for (int i = 0; i < picList.size(); i++) {
					JSONObject picJSON = picList.getJSONObject(i);
					int picId = picJSON.getInteger("id");
					int sort = picJSON.getInteger("sort");
					ImageTextPicture imageTextPicture = new ImageTextPicture();
					imageTextPicture.setCreationTime(new Date());
					imageTextPicture.setImageText(imageText);
					imageTextPicture.setPictureId(picId);
					imageTextPicture.setSort(sort);
					imageTextPictureService.saveImageTextPicture(imageTextPicture);
				}
			}
			
			// Both pictures are synced from old id to new id with content type 5, the article id
			// as a string and its title; the third argument is 1 for the focus picture and 2 for
			// the small one.
			pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldFocusPictureid, focusPictureid, 1, 5, imageText.getId()+"", imageText.getTitle());
			pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldSmallPictureid, smallPictureid, 2, 5, imageText.getId()+"", imageText.getTitle());
			
			return imageText;
		} catch (Exception e) {
			e.printStackTrace();
			// Instead of rethrowing, the current transaction is marked rollback-only, so every
			// write made above is undone while the caller receives null; this relies on the
			// transaction opened by the class-level @Transactional.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			return null;
		}
	}
	
	/**
	 * 根据节点用户和活动批次的开始时间与结束时间查询原始化文章
	 * @param nodeUserId
	 * @param searchStartTime
	 * @param searchEndTime
	 * @return
	 */
	@Override
	public List<ImageText> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime, String searchEndTime) {
		return imageTextDao.findActivitiesByDateAndNodeUserId(nodeUserId, searchStartTime, searchEndTime);
	}
	
	@Override
	public List<ImageText> listByKeyword(String keyWord, String nodeCode){
		return imageTextDao.listByKeyword(keyWord, nodeCode);
	}

	@Override
	public ImageText findMaxByIdAndArticleUid() {
		return imageTextDao.findMaxByIdAndArticleUid();
	}

	@Override
	public ImageText findImageTextByFreChannelIdAndArticleUid(Integer frechannelId, String articleUid) {
		return imageTextDao.findImageTextByFreChannelIdAndArticleUid(frechannelId, articleUid);
	}

	@Override
	public ImageText findByOriginalId(Integer originalId, Integer thirdType) {
		return imageTextDao.findByOriginalId(originalId, thirdType);
	}

	@Override
	public JSONObject buildImageText(Integer id) {
		
		// The envelope always has suc (1 or 0), message and data; when the article is missing,
		// data is the string "{}" rather than an object.
		JSONObject result = new JSONObject();
		
		ImageText imageText = findById(id);
		if(imageText == null) {
			result.put("suc", 0);
			result.put("message", "没有找到对应的图文资讯");
			result.put("data", "{}");
			return result;
		}
		
		result.put("suc", 1);
		result.put("message", "");
		
		
		JSONObject data = new JSONObject();
		// Keys match those updateImageText(String) reads, e.g. subhead for subtitle and sourceURL
		// for link.
		data.put("id", imageText.getId());
		data.put("title", imageText.getTitle());
		data.put("subhead", imageText.getSubtitle());//副标题
		data.put("editor", imageText.getEditorName());//编辑
		data.put("source", imageText.getSource());//来源
		data.put("sourceURL", imageText.getLink());//原文链接
		data.put("keywords", imageText.getKeyWord());//关键词
		data.put("tags", imageText.getTags());//标签
		data.put("introduction", imageText.getSummary());//内容简介
		// Hutool's DateUtil renders the creation time as yyyy-MM-dd.
		data.put("creationTime", DateUtil.format(imageText.getCreationTime(), "yyyy-MM-dd"));//发稿时间
		String focusPictureUrl = "";
		// A picture id of null or 0 means no picture; the URL also stays empty when the id points
		// to no Picture.
		if(imageText.getFocusPictureid() != null && imageText.getFocusPictureid() != 0) {
			Picture focusPicture = pictureService.getById(imageText.getFocusPictureid());
			if(focusPicture != null) {
				focusPictureUrl = pictureService.getPicUrlById(focusPicture.getId());
			} 
		}
		data.put("recommendedResourceId", imageText.getFocusPictureid());
		data.put("recommendedThumbnail", focusPictureUrl);
		String smallPictureUrl = "";
		if(imageText.getSmallPictureid() != null && imageText.getSmallPictureid() != 0) {
			Picture smallPicture = pictureService.getById(imageText.getSmallPictureid());
			if(smallPicture != null) {
				smallPictureUrl = pictureService.getPicUrlById(smallPicture.getId());
			} 
		}
		data.put("listResourceId", imageText.getSmallPictureid());
		data.put("listThumbnail", smallPictureUrl);
		data.put("content", imageText.getText());
		data.put("frechannelId", imageText.getFrechannelId() == null ? 0: imageText.getFrechannelId());
		data.put("correspondent", imageText.getCorrespondent() == null ? "" : imageText.getCorrespondent()); //通讯员
		data.put("reporter", imageText.getReporter() == null ? "" : imageText.getReporter()); //记者
		Integer reporterFreId = imageText.getReporterFreId(); //记者FreID
		// reporterFreId and reporterFreName are 0 and "" unless the id is positive and resolves to
		// a channel, so an id with no channel is reported as no reporter.
		if(null != reporterFreId && reporterFreId > 0) {
			SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
			if(null != reportorFreChannel) {
				data.put("reporterFreId", reporterFreId);
				data.put("reporterFreName", reportorFreChannel.getName());
			}else {
				data.put("reporterFreId", 0);
				data.put("reporterFreName", "");
			}
		}else {
			data.put("reporterFreId", 0);
			data.put("reporterFreName", "");
		}
		String pictureIds = "";
		JSONArray pictureUrls = new JSONArray(); //图片ID对应的图片路径
		if(imageText.getPictureIds() != null && !imageText.getPictureIds().isEmpty()) {
			pictureIds = imageText.getPictureIds();
			// pictureIds holds comma-separated ids; "12,34" yields two URLs in that order, and a
			// non-numeric entry makes Integer.valueOf throw out of this method, since only
			// findById catches here.
			String[] pictureIdArr = imageText.getPictureIds().split(",");
			for (String pictureId : pictureIdArr) {
				String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
				pictureUrls.add(picUrl);
			}
		}
		data.put("pictureIds", pictureIds);
		data.put("pictureUrls", pictureUrls);
		result.put("data", data);
		return result;
	}

	@Override 
	public Pagination listBaiduAipImageTextLst(Integer channelId, Integer appPublishStatus, Integer pageNo, Integer pageSize, String nodeCode) {
		// Forwards the same arguments to the DAO's findImageTextListByChannelId.
		return imageTextDao.findImageTextListByChannelId(channelId, appPublishStatus, pageNo, pageSize, nodeCode);
	}

}

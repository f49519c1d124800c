/*
 * Imports legacy news records into the content model. The main addContent entry point turns one
 * ZiInformation and its source data into one typed item: an image text, atlas, special, outer
 * link, video or live room. It also saves the item's pictures and picture-content links, then
 * writes a Content row that points at the item by type and id. A special also pulls in every
 * legacy record of its categories as classify and relation rows, and memberDaoku imports one
 * legacy member. The typed item is always saved before the row that refers to it, because that row
 * needs its id.
 */
package com.ralralia.amc.service.zDaoku;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.imagetext.ImageTextPicture;
import com.ralralia.amc.model.liveroom.GuestSpeech;
import com.ralralia.amc.model.liveroom.LiveGuest;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.special.ContentClassify;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.special.SpecialClassify;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.imagetext.IImageTextPictureService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.impl.MemberService;
import com.ralralia.amc.service.special.ISpecialClassifyService;
import com.ralralia.amc.service.special.impl.ContentClassifyContentService;
import com.ralralia.amc.service.special.impl.ContentClassifyService;
import com.ralralia.amc.service.special.impl.SpecialService;
import com.ralralia.amc.service.zCategoryDaoku.Cate;
import com.ralralia.amc.service.zCategoryDaoku.CateDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 导库处理新闻，附件
 * 
 *
 */
@Service
@Transactional
public class NewsAddContentService {
	private static final Logger logger = Logger.getLogger(NewsAddContentService.class);

	@Resource
	private IAtlasService atlasService;
	@Resource
	private IPictureContentService pictureContentService;
	@Resource
	private IContentService contentService;
	@Resource
	private IChannelService channelService;
	@Resource
	private IAtlasPictureService atlasPictureService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IImageTextService imageTextService;
	@Resource
	private IOuterLinkService outerLinkService;
	@Resource
	private SpecialService specialService;
	@Resource
	private ContentClassifyService contentClassifyService;
	@Resource
	private ContentClassifyContentService contentClassifyContentService;
	@Resource
	private ISpecialClassifyService specialClassifyService;
	@Resource
	private IImageTextPictureService imageTextPictureService;
	/**
	 * Supplies the atlas picture list, a JSON array read by addAtlas and keyed by the
	 * information's source id.
	 */
	@Resource
	private ZiPhotoDao ziPhotoDao;
	@Resource 
	private CateDao cateDao;
	@Resource 
	private MemberService memberService;
	/**
	 * Lists the legacy information records of one category, optionally filtered by place code,
	 * when a special's categories are imported.
	 */
	@Resource 
	private ZiInformationDao ziInformationDao;
	/**
	 * Supplies article bodies for records imported into a special; addContentClassifyContent uses
	 * the content as the text.
	 */
	@Resource 
	private ZiArticleDao ziArticleDao;
	/**
	 * Supplies counters, the comment switch and the source label for records imported into a
	 * special.
	 */
	@Resource 
	private ZiSourceDataDao ziSourceDataDao;
	/**
	 * Supplies a special's banner JSON, whose first element becomes the special's large picture.
	 */
	@Resource 
	private ZiOldSpecialDao ziOldSpecialDao;
	/**
	 * Creates the video material row for content type 9 and returns its id.
	 */
	@Resource 
	private OldStreamService oldStreamService;
	@Resource 
	private ILiveRoomService liveRoomService;
	/**
	 * Supplies the text-live entries of a live room, looked up by the information's source id;
	 * each entry becomes one guest speech.
	 */
	@Resource 
	private ZiTeletextContentDao ziTeletextContentDao;
	/**
	 * Supplies the live room start time; when no row exists, the room's creation time is used.
	 */
	@Resource 
	private ZiTeletextDao ziTeletextDao;
	
	/**
	 * Entry point for one legacy record. It builds a thumbnail from the first comThumb element,
	 * then branches on contentType: 5 image text, 6 atlas, 7 special, 15 existing special found by
	 * rechid, 12 outer link, 9 video, 4 live room. Any other code leaves contentId at 0. The
	 * Content row at the end is still written in every case.
	 */
	public void addContent(
			String title, 
			String subtitle, 
			String keyWord, 
			String source, 
			String editorName, 
			Integer nodeUserId, 
			String nodeUserNickName, 
			Integer publishStatus, 
			String publishTime, 
			Integer recommended, 
			Integer sticky, 
			Date createdate, 
			Date modificationTime,
			int topCount, 
			String link, 
			String summary, 
			String text, 
			int channelId, 
			int sort, 
			Integer thirdType, 
			Integer playCount,
			Boolean allowComment, 
			int contentType,
			String reporter,
			ZiInformation information,
			String code,
			ZiSourceData sourceData,
			Integer contentTag
			){
		// The same formatter is handed to the Content overload, which parses publishTime with this
		// pattern. A string in another layout raises ParseException, which the catch below wraps.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONObject urlObject = new JSONObject();
		// Any exception below is printed and rethrown unchecked, so the transaction rolls back and
		// the caller sees the failure for this record.
		try {
			// Only the first comThumb element becomes a picture here, and that one id serves as
			// both the small and the focus picture. With no thumbnail, both ids stay 0, and that 0
			// is passed on to the typed item.
			String comThumb = information.getComThumb();
			JSONArray comThumbArray = null;
			
			JSONObject urlObject2 = null;
			Integer smallPictureid = 0;
			Integer focusPictureid = 0;
			if(null != comThumb && !"".equals(comThumb)){
				comThumbArray = JSONArray.parseArray(comThumb);
				if(null != comThumbArray && comThumbArray.size() > 0){
					urlObject2 = comThumbArray.getJSONObject(0);
					smallPictureid = addPicture1(createdate, nodeUserNickName, code, urlObject2, title, thirdType);
					focusPictureid = smallPictureid;
				}
			}
			
			// Content rows created through this path never require manual comment review.
			Boolean manualCheckComment = false;
			
			int contentId = 0;
			if(5 == contentType){					//图文类型
				contentId = addImageText(title, subtitle, keyWord, source, editorName, nodeUserId, nodeUserNickName, publishStatus, publishTime, recommended, sticky, createdate, modificationTime, topCount, link, summary, text, sort, thirdType, playCount, allowComment, contentType, code, reporter, information);
			}else if(6 == contentType){				//图集类型
				contentId = addAtlas(title, subtitle, keyWord, source, editorName, nodeUserId, nodeUserNickName, publishStatus, publishTime, recommended, sticky, createdate, modificationTime, topCount, link, summary, text, smallPictureid, sort, thirdType, playCount, allowComment, contentType, code, reporter, information);
			}else if(7 == contentType){	//专栏
				// Maps publishStatus to the special's own status code: 0 stays 0, 1 becomes 2, 2
				// becomes 1, and any other value leaves 0. A null publishStatus fails on unboxing
				// here.
				int status = 0;
				if(0 == publishStatus){
					status = 0;
				}else if(1 == publishStatus){
					status = 2;
				}else if(2 == publishStatus){
					status = 1;
				}
				// Creates a new special with special type 1, special classify id 1 and no rechid.
				// The thumbnail id is passed as the small picture.
				contentId = addSpecial(title, subtitle, keyWord, source, editorName, nodeUserId, nodeUserNickName, publishStatus, publishTime, recommended, sticky, createdate, modificationTime, topCount, link, summary, text, smallPictureid, sort, thirdType, playCount, allowComment, contentType, reporter, status, code,sourceData,information, 1, 1,null);
			}else if(15 == contentType){	//栏目
				// A column is stored as a special content type. The record is matched to an
				// already imported special by rechid; when none is found, contentId stays 0.
				contentType = 7;
				Special special = specialService.findSpecialByRechid(information.getRechid());
				if(null != special){
					contentId = special.getId();
				}
			}else if(12 == contentType){	//外链
				// The record's code fills both code arguments, and the node user nickname fills
				// both nickname arguments.
				contentId = addLink(title, subtitle, editorName, source, link, keyWord, summary, focusPictureid, smallPictureid, nodeUserId, nodeUserNickName, code, topCount, playCount, "", createdate, modificationTime, nodeUserNickName,code, thirdType);
			}else if(9 == contentType){	//视频
				// Without source data, the video is saved with an empty source URL and a zero
				// duration.
				String sourceUrl = "";
				int duration = 0;
				if(null != sourceData){
					sourceUrl = sourceData.getSourceUrl();
					duration = sourceData.getDuration();
				}
				contentId = oldStreamService.addVideoMaterial(title, subtitle, editorName, keyWord, summary, smallPictureid, text, nodeUserId, code, topCount, playCount, 0, source, sourceUrl, duration, thirdType,createdate);
			}else if(4 == contentType){	//直播
				// The replay URL is always empty here. The page view becomes the room's play
				// count, and the page-view base becomes its cardinal number.
				String replayUrl = "";
				int pageView = 0;
				int pageViewBase = 0;
				if(null != sourceData){
					pageView = sourceData.getPageView();
					pageViewBase = sourceData.getPageViewBase();
				}
				// Fixed values here: live state 3, comment type 1, comment count 0 and
				// check-comment 2. The thumbnail id is passed as both the focus and the list
				// picture.
				contentId = addLiveRoom(title, subtitle, summary, focusPictureid, smallPictureid, 3, nodeUserId, nodeUserNickName, topCount, pageView, code, publishStatus, publishTime, 1, sort, pageViewBase, replayUrl, 0, 2,createdate, modificationTime,information,thirdType);
			}
			
			// Runs after the branch so the Content row can store the typed item's id and the
			// possibly rewritten contentType. Tags are empty, and the legacy infoid is kept for
			// tracing.
			addContent(contentType, contentId, createdate, sdf, code, allowComment, manualCheckComment, publishStatus, publishTime, recommended, sticky, channelId, keyWord, subtitle, "", title, sort, thirdType,information.getInfoid(),contentTag);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * 图文导库
	 * @param title
	 * @param subtitle
	 * @param keyWord
	 * @param source
	 * @param editorName
	 * @param nodeUserId
	 * @param nodeUserNickName
	 * @param publishStatus
	 * @param publishTime
	 * @param recommended
	 * @param sticky
	 * @param createdate
	 * @param modificationTime
	 * @param topCount
	 * @param link
	 * @param summary
	 * @param text
	 * @param sort
	 * @param thirdType
	 * @param playCount
	 * @param allowComment
	 * @param contentType
	 * @param code
	 * @param reporter
	 * @param information
	 * @return
	 */
	private Integer addImageText(String title, String subtitle, String keyWord, String source, String editorName, Integer nodeUserId,
			String nodeUserNickName, Integer publishStatus, String publishTime, Integer recommended, Integer sticky,
			Date createdate, Date modificationTime, int topCount, String link, String summary, String text, int sort, Integer thirdType,
			Integer playCount, Boolean allowComment, int contentType, String code,
			String reporter, ZiInformation information) {
		// The comThumb JSON is parsed again here because every element, not just the first,
		// becomes a picture of the image text.
		String comThumb = information.getComThumb();
		JSONArray comThumbArray = null;
		JSONObject urlObject = null;
		Integer pictureId = 0;
		Integer focusResoure = 0;
		if(null != comThumb && !"".equals(comThumb)){
			comThumbArray = JSONArray.parseArray(comThumb);
			if(null != comThumbArray && comThumbArray.size() > 0){
				urlObject = comThumbArray.getJSONObject(0);
				pictureId = addPicture1(createdate, nodeUserNickName, code, urlObject, title, thirdType);
				focusResoure = pictureId;
			}
		}
		// The first thumbnail picture is both the focus and the small picture of the image text.
		ImageText imageText = new ImageText();
		imageText = constructImageText(createdate,code, imageText, editorName, title, subtitle, keyWord, source, nodeUserId, nodeUserNickName, modificationTime, topCount, link, summary, text, focusResoure, pictureId, thirdType, playCount, reporter);
		// The item is saved before its id is read. Both the picture-content links and the
		// ImageTextPicture rows below refer to it.
		imageTextService.addImageText(imageText);
		int imgId = imageText.getId();
		// Role 1 links the focus picture and role 2 links the small picture. Both links carry the
		// caller's contentType and the image text id as a string.
		if (null != imageText.getFocusPictureid()) {
			pictureContentService.saveAndUpdatePictureAndSavePictureContent2(0, imageText.getFocusPictureid(), 1, contentType,
					imageText.getId() + "", imageText.getTitle(), thirdType);
		}
		if (null != imageText.getSmallPictureid()) {
			pictureContentService.saveAndUpdatePictureAndSavePictureContent2(0, imageText.getSmallPictureid(), 2, contentType,
					imageText.getId() + "", imageText.getTitle(), thirdType);
		}
		// Element 0 reuses the picture created above instead of saving a second copy; every later
		// element creates its own Picture. Three thumbnails give three Picture rows and three
		// ImageTextPicture rows. All of those rows share the same sort value.
		if(null != comThumbArray && comThumbArray.size() > 0){
			for(int i=0;i<comThumbArray.size();i++){
				if(i == 0){
					addImageTextPicture(imageText, pictureId, sort, createdate, thirdType);
				}else{
					JSONObject comThumbObject = comThumbArray.getJSONObject(i);
					int picId = addPicture1(createdate, nodeUserNickName, code, comThumbObject, title, thirdType);
					addImageTextPicture(imageText, picId, sort, createdate, thirdType);
				}
			}
		}
		return imageText.getId();
	}

	/**
	 * 新建图文imageText
	 * @param date
	 * @param code
	 * @param imageText
	 * @param editorName
	 * @param title
	 * @param subtitle
	 * @param keyWord
	 * @param source
	 * @param nodeUserId
	 * @param nodeUserNickName
	 * @param modificationTime
	 * @param topCount
	 * @param link
	 * @param summary
	 * @param text
	 * @param focusResourceId
	 * @param smallResourceId
	 * @param thirdType 
	 * @param playCount 
	 * @param reporter
	 * @return
	 */
	private ImageText constructImageText(Date date, String code, ImageText imageText, String editorName, String title,
			String subtitle, String keyWord, String source, Integer nodeUserId, String nodeUserNickName,
			Date modificationTime,int topCount, String link, String summary, String text, Integer focusResourceId,
			Integer smallResourceId, Integer thirdType, Integer playCount, String reporter) {
		// Fills the caller's instance and returns it. Tags are blank, and the comment count and
		// frechannel id start at 0.
		imageText.setCreationTime(date);
		imageText.setModificationTime(modificationTime);
		imageText.setTitle(title);
		imageText.setSubtitle(subtitle);
		imageText.setFocusPictureid(focusResourceId);
		imageText.setSmallPictureid(smallResourceId);
		imageText.setKeyWord(keyWord);
		imageText.setTags("");
		imageText.setEditorName(editorName);
		imageText.setSource(source);
		imageText.setLink(link);
		imageText.setSummary(summary);
		imageText.setText(text);
		
		imageText.setCode(code);
		imageText.setNodeUserid(nodeUserId);
		imageText.setNodeUserNickName(nodeUserNickName);
		imageText.setPlayCount(playCount);
		imageText.setTopCount(topCount);
		imageText.setCommentCount(0);
		imageText.setFrechannelId(0);
		imageText.setThirdType(thirdType);
		imageText.setReporter(reporter);
		return imageText;
	}
	
	/**
	 * 保存图文图片
	 * @param imageText
	 * @param pictureId
	 * @param sort
	 * @param date
	 * @param thirdType
	 * @return
	 */
	private ImageTextPicture addImageTextPicture(ImageText imageText, Integer pictureId, int sort, Date date, Integer thirdType) {
		// Saves one link between an image text and a picture. Its sort and thirdType come from the
		// caller.
		ImageTextPicture imageTextPicture = new ImageTextPicture();
		imageTextPicture.setImageText(imageText);
		imageTextPicture.setPictureId(pictureId);
		imageTextPicture.setSort(sort);
		imageTextPicture.setCreationTime(date);
		imageTextPicture.setThirdType(thirdType);
		imageTextPictureService.saveImageTextPicture(imageTextPicture);
		return imageTextPicture;
	}
	
	/**
	 * 保存图片
	 * @param createdate
	 * @param editorName
	 * @param code
	 * @param urlObject
	 * @param title 
	 * @return
	 */
	public int addPicture1(Date createdate, String editorName, String code,JSONObject urlObject, String title, Integer thirdType) {
		// Reads the picture URL from key "u". The file name is taken before placeholder
		// replacement, as the text after the last slash. "${infoThumbPath}x/a.jpg" gives "a.jpg",
		// and a URL with no slash is kept whole. A missing "u" fails with a NullPointerException.
		String url = urlObject.getString("u");
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		
		// Each of the two placeholders is replaced by its fixed base URL; text without a
		// placeholder is left unchanged.
		url = url.replace("${infoThumbPath}", "http://media.example/mcp/resource/info/thumb/");
		url = url.replace("${userImgPath}", "http://media.example/mcp/resource/user/");
		// Height and width default to 0 when the JSON omits "h" or "w".
		int h = 0;
		if(urlObject.containsKey("h")){
			h = urlObject.getInteger("h");
		}
		int w = 0;
		if(urlObject.containsKey("w")){
			w = urlObject.getInteger("w");
		}
        
		return addPicture(createdate, editorName, code, fileName, "0", h, w, url, title, thirdType).getId();
	}
	
	/**
	 * 保存图片从路径
	 * @param createdate
	 * @param editorName
	 * @param code
	 * @param imagePath
	 * @param title 
	 * @return
	 */
	public int addPicture2(Date createdate, String editorName, String code,String imagePath, String title, Integer thirdType) {
		// Same path handling as addPicture1, but for a bare path string, so height and width are
		// always 0.
		String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
		
		imagePath = imagePath.replace("${infoThumbPath}", "http://media.example/mcp/resource/info/thumb/");
		imagePath = imagePath.replace("${userImgPath}", "http://media.example/mcp/resource/user/");
		int h = 0;
		int w = 0;
		        
		return addPicture(createdate, editorName, code, fileName, "0", h, w, imagePath, title, thirdType).getId();
	}
	
	/**
	 * 保存图片
	 * @param date
	 * @param editorName
	 * @param code
	 * @param fileName
	 * @param size
	 * @param height
	 * @param width
	 * @param url
	 * @param title 
	 * @return 
	 */
	public Picture addPicture(Date date, String editorName, String code, String fileName, String size, Integer height,
			Integer width, String url,
			String title, Integer thirdType) {
		// Builds and saves one Picture of type 1, without watermark, in category 0, with its
		// original name equal to its file name. The size string is parsed as a long, so "0" gives
		// 0 and non-numeric text throws NumberFormatException.
		Picture pic = new Picture();
		pic.setFileName(fileName);
		pic.setSize(Long.parseLong(size));
		pic.setHeight(height);
		pic.setWidth(width);
		pic.setType(1);
		pic.setCreationTime(date);
		pic.setCode(code);
		pic.setEditorName(editorName);
		pic.setUrl(url);
		pic.setIsWatermark(0);
		pic.setOriginalName(fileName);
		pic.setThirdType(thirdType);
		pic.setCategoryId(0);
		pictureService.saveModel(pic);
		return pic;
	}
	
	/**
	 * 保存内容
	 * @param contentType
	 * @param contentId
	 * @param date
	 * @param sdf
	 * @param allowComment
	 * @param manualCheckComment
	 * @param publishStatus
	 * @param publishTime
	 * @param recommended
	 * @param sticky
	 * @param categoryId
	 * @param keyWord
	 * @param subtitle
	 * @param tags
	 * @param title 
	 * @param sort 
	 * @param thirdType 
	 * @throws ParseException
	 */
	public void addContent(int contentType, int contentId, Date date, SimpleDateFormat sdf, String code,
			Boolean allowComment, Boolean manualCheckComment, Integer publishStatus, String publishTime,
			Integer recommended, Integer sticky, Integer categoryId, String keyWord, String subtitle, String tags,
			String title, Integer sort, Integer thirdType, Long infoid, Integer contentTag) throws ParseException {
		// Builds the Content row, stores the sort order and saves it. If the save gives a nonzero
		// id, the channel's column name is attached. When the channel id matches no channel, the
		// row stays saved without it.
		Content content = new Content();
		constructContent(contentType, contentId, date, sdf, code, allowComment, manualCheckComment, publishStatus,
				publishTime, recommended, sticky, categoryId, content, keyWord, subtitle, tags, title, thirdType, infoid,contentTag);
		content.setSortOrder(sort);
		contentService.addContent(content);
		if (content.getId() != null && content.getId() != 0) {
			Channel channel = channelService.findChannelById(categoryId);
			if (channel != null) {
				contentService.setColumName(channel, content, null, 1);
			}
		}
	}
	
	/**
	 * 创建新内容
	 * @param contentType
	 * @param contentId
	 * @param date
	 * @param sdf
	 * @param categoryId
	 * @param content
	 * @param keyWord
	 * @param subtitle
	 * @param tags
	 * @param title 
	 * @param thirdType 
	 * @throws ParseException
	 */
	private void constructContent(int contentType, int contentId, Date date, SimpleDateFormat sdf, String code,
			Boolean allowComment, Boolean manualCheckComment, Integer publishStatus, String publishTime,
			Integer recommended, Integer sticky, Integer categoryId, Content content, String keyWord, String subtitle,
			String tags, String title, Integer thirdType, Long infoid, Integer contentTag) throws ParseException {
		// The modification time is the moment of import, not the source record's modification
		// time.
		content.setThirdType(thirdType);
		content.setKeyWord(keyWord);
		content.setSubtitle(subtitle);
		content.setTags(tags);
		content.setTitle(title);
		content.setAdIds("");
		content.setAllowComment(allowComment);
		content.setChannelId(categoryId);
		content.setCode(code);
		content.setContentId(contentId);
		content.setContentType(contentType);
		content.setCreationTime(date);
		content.setManualCheckComment(manualCheckComment);
		content.setModificationTime(new Date());
		content.setRaffleIds("");
		content.setVoteIds("");
		content.setInfoid(infoid);
		content.setContentTag(contentTag);
		// publishStatus 0 sets wap and app to type 1 with no time and status 0. Status 1 sets type
		// 2, the parsed publishTime and status 1. Any other value sets type 1, the parsed time and
		// status 2. Only status 0 leaves publishTime unparsed.
		if (0 == publishStatus) {
			setByPublishStatus(content, 1, null, 0, 1, null, 0);
		} else if (1 == publishStatus) {
			Date publishTimeDate = sdf.parse(publishTime);
			setByPublishStatus(content, 2, publishTimeDate, 1, 2, publishTimeDate, 1);
		} else {
			Date publishTimeDate = sdf.parse(publishTime);
			setByPublishStatus(content, 1, publishTimeDate, 2, 1, publishTimeDate, 2);
		}
		// A recommended row goes after the current highest recommend sort for the same code. A
		// maximum of 7 gives 8, a maximum row with a null sort gives 2, and no row at all gives 1.
		// A row that is not recommended has a null sort.
		content.setRecommendStatus(recommended);
		if (recommended == 1) {
			Content recommendedMaxSort = contentService.findContentByMaxSort(code, 1);
			if (recommendedMaxSort != null) {
				Integer recommendSort = recommendedMaxSort.getRecommendSort() != null
						? recommendedMaxSort.getRecommendSort() : 1;
				content.setRecommendSort((recommendSort + 1));
			} else {
				content.setRecommendSort(1);
			}
		} else {
			content.setRecommendSort(null);
		}
		// Stick sorting follows the same rule, using the max-sort lookup with kind 2 and the stick
		// sort field.
		content.setStickStatus(sticky);
		if (sticky == 1) {
			Content stickMaxSort = contentService.findContentByMaxSort(code, 2);
			if (stickMaxSort != null) {
				Integer stickSort = stickMaxSort.getStickSort() != null ? stickMaxSort.getStickSort() : 1;
				content.setStickSort((stickSort + 1));
			} else {
				content.setStickSort(1);
			}
		} else {
			content.setStickSort(null);
		}
	}
	
	/**
	 * 为内容设置不同发布情况下的属性
	 * @param content
	 * @param wapPublishType
	 * @param wapPublishTime
	 * @param wapPublishStatus
	 * @param appPublishType
	 * @param appPublishTime
	 * @param appPublishStatus
	 * @return
	 */
	private Content setByPublishStatus(Content content, Integer wapPublishType, Date wapPublishTime,
			Integer wapPublishStatus, Integer appPublishType, Date appPublishTime, Integer appPublishStatus) {
		// The wap fields and the app fields are written separately, even though every caller in
		// this class passes the same values for both.
		content.setWapPublishType(wapPublishType);
		content.setWapPublishTime(wapPublishTime);
		content.setWapPublishStatus(wapPublishStatus);

		content.setAppPublishType(appPublishType);
		content.setAppPublishTime(appPublishTime);
		content.setAppPublishStatus(appPublishStatus);
		return content;
	}
	
	/**
	 * 图集导库
	 * @param title
	 * @param subtitle
	 * @param keyWord
	 * @param source
	 * @param editorName
	 * @param nodeUserId
	 * @param nodeUserNickName
	 * @param publishStatus
	 * @param publishTime
	 * @param recommended
	 * @param sticky
	 * @param createdate
	 * @param modificationTime
	 * @param topCount
	 * @param link
	 * @param summary
	 * @param pictureId
	 * @param sort
	 * @param thirdType
	 * @param playCount
	 * @param allowComment
	 * @param contentType
	 * @param code
	 * @param reporter
	 * @param information
	 * @return
	 */
	private Integer addAtlas(String title, String subtitle, String keyWord, String source, String editorName,
			Integer nodeUserId, String nodeUserNickName, Integer publishStatus, String publishTime, Integer recommended,
			Integer sticky, Date createdate, Date modificationTime, int topCount, String link, String summary,
			String text, Integer pictureId, int sort, Integer thirdType, Integer playCount, Boolean allowComment,
			int contentType, String code, String reporter, ZiInformation information) {
		// The caller's thumbnail id fills both the focus and the small resource of the atlas.
		// Because constructAtlas takes ints, a null id would fail on unboxing.
		Atlas atlas = new Atlas();
		Integer focusResoure = pictureId;
		atlas = constructAtlas(createdate, code, atlas, editorName, title, subtitle, keyWord, source, nodeUserId, nodeUserNickName, focusResoure, pictureId, playCount, topCount, thirdType, reporter);
		// Saved first, so the picture-content links and AtlasPicture rows below can use the atlas
		// id.
		atlasService.saveModel(atlas);
		int atlasId = atlas.getId();
		
		// These links always use content type 6, whatever contentType the caller passed.
		if(null != atlas.getFocusResourceId()){
			pictureContentService.saveAndUpdatePictureAndSavePictureContent2(0, atlas.getFocusResourceId(), 1, 6, atlas.getId() + "", atlas.getTitle(), thirdType);
		}
		if(null != atlas.getSmallResourceId()){
			pictureContentService.saveAndUpdatePictureAndSavePictureContent2(0, atlas.getSmallResourceId(), 2, 6, atlas.getId() + "", atlas.getTitle(), thirdType);
		}
		
		// The atlas pictures come from the photo row with the information's source id. With no row
		// or an empty array, the atlas is saved with no pictures.
		ZiPhoto photo = ziPhotoDao.get(information.getSourceid());
		if(null != photo){
			String data = photo.getData();
			JSONArray dataArray = JSONArray.parseArray(data);
			if(null != dataArray && dataArray.size() > 0){
				// Each element gives its description from "d" and its title from "t". Sort numbers
				// start at 1 in array order, so three elements get sorts 1, 2 and 3.
				for(int i=0;i<dataArray.size();i++){
					JSONObject dataObject = dataArray.getJSONObject(i);
					addAtlasPicture(createdate, editorName, code, atlas, i + 1, dataObject.getString("d"), thirdType, dataObject,dataObject.getString("t"));
				}
			}
		}
		
		return atlasId;
	}

	/**
	 * 创建一个新的图集
	 * @param date
	 * @param code
	 * @param atlas
	 * @param editorName
	 * @param title
	 * @param subtitle
	 * @param keyWord
	 * @param source
	 * @param nodeUserId
	 * @param nodeUserNickName
	 * @param focusResourceId
	 * @param smallResourceId
	 * @param playCount 
	 * @param topCount 
	 * @param thirdType
	 * @param reporter 
	 * @return
	 */
	private Atlas constructAtlas(Date date, String code, Atlas atlas, String editorName,
						   String title, String subtitle, String keyWord, String source, Integer nodeUserId, String nodeUserNickName,
						   int focusResourceId, int smallResourceId, int playCount, int topCount, int thirdType, String reporter) {
		// Fills and returns the given instance. Link and tags are blank, and the comment count and
		// frechannel id start at 0.
		atlas.setCreationTime(date);
		atlas.setTitle(title);
		atlas.setSubtitle(subtitle);
		atlas.setFocusResourceId(focusResourceId);
		atlas.setSmallResourceId(smallResourceId);
		atlas.setKeyWords(keyWord);
		atlas.setTags("");
		atlas.setEditorName(editorName);
		atlas.setLink("");
		atlas.setSource(source);
		atlas.setCode(code);
		atlas.setNodeUserId(nodeUserId);
		atlas.setNodeUserNickName(nodeUserNickName);
		atlas.setPlayCount(playCount);
		atlas.setTopCount(topCount);
		atlas.setCommentCount(0);
		atlas.setFrechannelId(0);
		atlas.setThirdType(thirdType);
		return atlas;
	}
	
	/**
	 * 创建图集图片
	 * @param date
	 * @param editorName
	 * @param code
	 * @param atlas
	 * @param i
	 * @param description
	 * @param thirdType 
	 * @param dataObject 
	 * @param title 
	 */
	private void addAtlasPicture(Date date, String editorName, String code, Atlas atlas, int i, String description, int thirdType,JSONObject dataObject,String title) {
		// The URL from "u" is stored as given, without the placeholder replacement that
		// addPicture1 applies. The file name is the text after its last slash.
		String imagePath = dataObject.getString("u");
		String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
		Picture pic = new Picture();
		pic.setFileName(fileName);
		pic.setSize(0L);
		pic.setHeight(0);
		pic.setWidth(0);
		pic.setType(1);
		pic.setCreationTime(date);
		pic.setCode(code);
		pic.setEditorName(editorName);
		pic.setUrl(imagePath);
		pic.setIsWatermark(0);
		pic.setOriginalName(fileName);
		// Atlas pictures are saved in category 1, while the other pictures in this class use 0.
		// Size, height and width are all 0.
		pic.setCategoryId(1);
		pic.setThirdType(thirdType);
		pic.setTitle(title);
		// The order matters: the picture is saved first, then the AtlasPicture that references it.
		// The picture-content link comes last because it is keyed by the AtlasPicture id.
		pictureService.saveModel(pic);
		AtlasPicture atlasPicture = new AtlasPicture();
		atlasPicture.setAtlas(atlas);
		atlasPicture.setPicture(pic);
		atlasPicture.setCreationTime(date);
		atlasPicture.setDescription(description);
		atlasPicture.setSort(i);
		atlasPicture.setCoverFlag(0);
		atlasPicture.setThirdType(thirdType);
		atlasPictureService.saveModel(atlasPicture);
		// Role 3 with content type 15 links the picture to its AtlasPicture row, and the link
		// carries the atlas title.
		pictureContentService.saveAndUpdatePictureAndSavePictureContent2(0, pic.getId(), 3, 15, atlasPicture.getId() + "", atlas.getTitle(), thirdType);
	}
	
	/**
	 * 外链导库
	 * @param title 标题
	 * @param subtitle 副标题
	 * @param editorName 作者
	 * @param source 来源
	 * @param link 链接
	 * @param keyWord 关键词
	 * @param summary 摘要
	 * @param focusPictureid 焦点图Id
	 * @param smallPictureid 小图Id
	 * @param nodeUserid 录入用户Id
	 * @param nodeUserNickName 录入用户昵称
	 * @param code 所属院code
	 * @param topCount 顶踩总数
	 * @param playCount 点击总数
	 * @param columnName 栏目名称
	 * @param creationTime 创建时间
	 * @param modificationTime 编辑时间
	 * @param nickname
	 * @param nodeCode
	 * @param thirdType 
	 * @return
	 */
	public Integer addLink(String title, String subtitle, String editorName, String source, String link,
    		String keyWord, String summary, Integer focusPictureid, Integer smallPictureid, Integer nodeUserid,
    		String nodeUserNickName, String code, Integer topCount, Integer playCount,
    		String columnName,Date creationTime,Date modificationTime, String nickname, String nodeCode, int thirdType) {
        // The creator nickname comes from nickname and the code from nodeCode. Top and play counts
        // are stored as 0, whatever the caller passes.
        OuterLink outerLink = new OuterLink();
        outerLink.setCreationTime(creationTime);
        outerLink.setModificationTime(modificationTime);
        outerLink.setTitle(title);
        outerLink.setSubtitle(subtitle);
        outerLink.setEditorName(editorName);
        outerLink.setSource(source);
        outerLink.setLink(link);
        outerLink.setKeyWord(keyWord);
        outerLink.setSummary(summary);
        outerLink.setFocusPictureid(focusPictureid);
        outerLink.setSmallPictureid(smallPictureid);
        outerLink.setNodeUserid(nodeUserid);
        outerLink.setNodeUserNickName(nickname);
        outerLink.setCode(nodeCode);
        outerLink.setTopCount(0);
        outerLink.setPlayCount(0);
        outerLink.setThirdType(thirdType);
        // The link is saved before the picture links, because they are keyed by its id. Both
        // picture links use content type 18 and are made even when the picture ids are 0.
        outerLinkService.addOuterLink(outerLink);
        pictureContentService.saveAndUpdatePictureAndSavePictureContent2(0, focusPictureid, 1, 18, outerLink.getId() + "", outerLink.getTitle(), thirdType);
		pictureContentService.saveAndUpdatePictureAndSavePictureContent2(0, smallPictureid, 2, 18, outerLink.getId() + "", outerLink.getTitle(), thirdType);
        return outerLink.getId();
    }
	
	/**
	 * 专栏导库
	 * @param title1
	 * @param subtitle1
	 * @param keyWord1
	 * @param source1
	 * @param editorName1
	 * @param nodeUserId1
	 * @param nodeUserNickName1
	 * @param publishStatus1
	 * @param publishTime1
	 * @param recommended1
	 * @param sticky1
	 * @param createdate1
	 * @param modificationTime1
	 * @param topCount1
	 * @param link1
	 * @param summary1
	 * @param text1
	 * @param pictureId
	 * @param sort1
	 * @param thirdType1
	 * @param playCount1
	 * @param allowComment1
	 * @param contentType1
	 * @param reporter1
	 * @param status
	 * @param code
	 * @param sourceData1
	 * @param information1
	 * @param specialType
	 * @param specialClassifyId
	 * @param rechid
	 * @return
	 * @throws Exception 
	 */
	private int addSpecial(String title1, String subtitle1, String keyWord1, String source1, String editorName1,
			Integer nodeUserId1, String nodeUserNickName1, Integer publishStatus1, String publishTime1,
			Integer recommended1, Integer sticky1, Date createdate1, Date modificationTime1, int topCount1,
			String link1, String summary1, String text1, Integer pictureId, int sort1, Integer thirdType1,
			Integer playCount1, Boolean allowComment1, int contentType1, String reporter1,
			int status, String code,ZiSourceData sourceData1,ZiInformation information1, Integer specialType, int specialClassifyId, Long rechid) throws Exception {
		// The old special's banner JSON gives the large picture from its first element, while
		// pictureId becomes the small one. Without an old special row, the large picture id is 0.
		Special special= new Special();
		
		ZiOldSpecial oldSpecial = ziOldSpecialDao.get(information1.getSourceid());
		Integer focusResoure = 0;
		String comThumb = "";
		if(null != oldSpecial){
			comThumb = oldSpecial.getComBanner();
			JSONArray comThumbArray = JSONArray.parseArray(comThumb);
			if(null != comThumbArray && comThumbArray.size() > 0){
				JSONObject urlObject = comThumbArray.getJSONObject(0);
				focusResoure = addPicture1(createdate1, nodeUserNickName1, code, urlObject, title1, thirdType1);
			}
		}
		
		// constructSpecial saves the special, so the classify rows below can reference it.
		special = constructSpecial(title1, text1, nodeUserId1, nodeUserNickName1, sort1, code, playCount1, topCount1,
				special, pictureId, createdate1, thirdType1, modificationTime1, status, focusResoure, specialClassifyId, summary1, specialType,rechid);
		
		// categorys is a JSON array of {"k": category id, "v": name}. Each category found by id
		// becomes one ContentClassify, sorted by its array position plus 1. A missing category is
		// skipped without renumbering, so if B is missing in [A, B, C], the sorts are 1 and 3.
		String categorys = "";
		if(null != sourceData1){
			categorys = sourceData1.getCategorys();
			if(null != categorys && !"".equals(categorys)){
				JSONArray categorysArray = JSONArray.parseArray(categorys);
				if(null != categorysArray && categorysArray.size() > 0){
					for(int i=0;i<categorysArray.size();i++){
						JSONObject categoryObject = categorysArray.getJSONObject(i);
						Cate cate = cateDao.getByCateId(Long.parseLong(categoryObject.get("k").toString()));
						if(null != cate){
							ContentClassify contentClassify = constructContentClassify(special, categoryObject.getString("v"), i+1, thirdType1, cate.getCreateTime(), cate.getCreateTime());
							
							List<ZiInformation> informationList = null;
							// When the record's place code equals this constant, the category's
							// records are listed with no place filter. Otherwise only records with
							// the same place code are listed.
							if(420000000010000L == information1.getPlaceCode()){
								informationList = ziInformationDao.getByCateid(cate.getCateid(), null);
							}else{
								informationList = ziInformationDao.getByCateid(cate.getCateid(), information1.getPlaceCode());
							}
							if(null != informationList && 0 < informationList.size()){
								// Each listed record is imported as a separate item and linked
								// into the classify, with sort numbers starting at 1 in list
								// order.
								for(int j=0;j<informationList.size();j++){
									ZiInformation info = informationList.get(j);
									addContentClassifyContent(special, contentClassify, j + 1, thirdType1, code, info);
								}
							}
						}
					}
				}
			}
		}
		
		return special.getId();
	}
	
	/**
	 * Imports one legacy record as a member of a special's classify. It builds the typed item the
	 * same way the main entry point does, then saves a ContentClassifyContent relation instead of
	 * a Content row.
	 */
	public void addContentClassifyContent(Special special, ContentClassify contentClassify, int sort, int thirdType, String code, ZiInformation information) throws Exception {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String source = "新闻中心";
		int topCount = 0;
		int playCount = 0;
		String text = "";
		Boolean allowComment = false;
		Integer allowComment1 = 0;
		// Without source data, the defaults stand: the fixed source label, zero counts and
		// comments turned off.
		ZiSourceData sourceData = ziSourceDataDao.get(information.getSourceid());
		if(null != sourceData){
			source = sourceData.getInsotxt();
			if(null == source || "".equals(source)){
				source = "新闻中心";
			}
			// The counters shown are the real count plus its base: support 3 with base 10 gives a
			// topCount of 13. The play count is summed the same way from the page view.
			topCount = sourceData.getSupportCount() + sourceData.getSupportBase();
			playCount = sourceData.getPageView() + sourceData.getPageViewBase();
			Integer commentSwitch = sourceData.getCommentSwitch();
			// A comment switch of 0 turns comments on, both as the Boolean for the typed item and
			// as 1 for the relation row. Any other value turns them off. A null switch fails on
			// unboxing.
			if(0 == commentSwitch){
				allowComment = true;
			}else{
				allowComment = false;
			}
			if(0 == commentSwitch){
				allowComment1 = 1;
			}else{
				allowComment1 = 0;
			}
		}

		ZiArticle article = ziArticleDao.get(information.getSourceid());
		if(null != article){
			text = article.getContent();
			// Bodies that contain a video placeholder get the placeholders turned into video tags,
			// using the article's component JSON.
			if(text.contains("<!--{video#")){
				text = replaceText(text,article);
			}
		}
		
		
		String title = information.getTitle();
		String subtitle = "";
		String keyWord = "";
		String editorName = information.getEditor();
		// Fixed node user id and nickname for every record imported this way.
		Integer nodeUserId = 18;
		String nodeUserNickName = "daoku";
		Integer publishStatus = 0;
		Integer state = information.getState();
		// Only state 30 counts as published, as publishStatus 2; all other states map to 0. This
		// path therefore never produces publishStatus 1.
		if(30 == state){
			publishStatus = 2;
		}else{
			publishStatus = 0;
		}
		// The release time is turned back into a string because the later steps parse publishTime
		// with the same pattern.
		String publishTime =sdf.format(information.getReleaseTime());
		Integer recommended = information.getRecommendType();
		int sticky = information.getStick();
		Date createdate = information.getCreateTime();
		Date modificationTime = information.getCreateTime();
		String summary = information.getSummary();
		Integer type = information.getType();
		int contentType = 0;
		// Source type mapping: 1 to 5, 3 to 6, 4 to 7, 5 to 15, 13 to 9 and 24 to 12. Types 6 and
		// 10, and any unlisted type, become 0. Types 7 and 0 have no branch below, so they are
		// linked with contentId 0.
		if(1 == type){
			contentType = 5;
		}else if(3 == type){
			contentType = 6;
		}else if(4 == type){
			contentType = 7;
		}else if(5 == type){
			contentType = 15;
		}else if(6 == type){
			contentType = 0;
		}else if(10 == type){
			contentType = 0;
		}else if(13 == type){
			contentType = 9;
		}else if(24 == type){
			contentType = 12;
		}
		String reporter = information.getAuthor();
		String link = "";
		// Only outer links, source type 24, carry an external URL.
		if(24 == type){
			link = information.getExturl();
		}
		String comThumb = information.getComThumb();
		JSONArray comThumbArray = null;
		JSONObject urlObject = null;
		Integer smallPictureid = 0;
		Integer focusPictureid = 0;
		// As in the main entry point, the first thumbnail becomes both the small and the focus
		// picture.
		if(null != comThumb && !"".equals(comThumb)){
			comThumbArray = JSONArray.parseArray(comThumb);
			if(null != comThumbArray && comThumbArray.size() > 0){
				urlObject = comThumbArray.getJSONObject(0);
				smallPictureid = addPicture1(createdate, nodeUserNickName, code, urlObject, title,thirdType);
				focusPictureid = smallPictureid;
			}
		}
		int contentId = 0;
		if(5 == contentType){					//图文类型
			contentId = addImageText(title, subtitle, keyWord, source, editorName, nodeUserId, nodeUserNickName, publishStatus, publishTime, recommended, sticky, createdate, modificationTime, topCount, link, summary, text, sort, thirdType, playCount, allowComment, contentType, code, reporter, information);
		}else if(6 == contentType){				//图集类型
			contentId = addAtlas(title, subtitle, keyWord, source, editorName, nodeUserId, nodeUserNickName, publishStatus, publishTime, recommended, sticky, createdate, modificationTime, topCount, link, summary, text, smallPictureid, sort, thirdType, playCount, allowComment, contentType, code, reporter, information);
		}else if(12 == contentType){	//外链
			contentId = addLink(title, subtitle, editorName, source, link, keyWord, summary, focusPictureid, smallPictureid, nodeUserId, nodeUserNickName, code, topCount, playCount, "", createdate, modificationTime, nodeUserNickName, code, thirdType);
		}else if(9 == contentType){	//视频
			String sourceUrl = "";
			int duration = 0;
			if(null != sourceData){
				sourceUrl = sourceData.getSourceUrl();
				duration = sourceData.getDuration();
			}
			
			contentId = oldStreamService.addVideoMaterial(title, subtitle, editorName, keyWord, summary, smallPictureid, text, nodeUserId, code, topCount, playCount, 0, source, sourceUrl, duration, thirdType, createdate);
		}else if(4 == contentType){	//直播
			String replayUrl = "";
			int pageView = 0;
			int pageViewBase = 0;
			if(null != sourceData){
				pageView = sourceData.getPageView();
				pageViewBase = sourceData.getPageViewBase();
			}
			contentId = addLiveRoom(title, subtitle, summary, focusPictureid, smallPictureid, 3, nodeUserId, nodeUserNickName, topCount, pageView, code, publishStatus, publishTime, 1, sort, pageViewBase, replayUrl, 0, 2, createdate, modificationTime, information,thirdType);
		}else if(15 == contentType){	//栏目
			return;
		}
		
		// The relation is not recommended and not on top, with both sort numbers set to 1. The
		// classify sort is passed through as the row's sort.
		constructContentClassifyContent(sort, 0, 1, 0, 1, allowComment1, special, contentClassify, contentId, contentType, title, keyWord, thirdType, publishStatus, publishTime, createdate, modificationTime);
	}
	
	/**
	 * 保存专栏—分类内容关系
	 * @param sort
	 * @param recommend
	 * @param recommendSort
	 * @param top
	 * @param topSort
	 * @param allowComment
	 * @param special
	 * @param contentClassify
	 * @param contentId
	 * @param contentType
	 * @param title
	 * @param keyWord
	 * @param thirdType 
	 * @param publishStatus 
	 * @param publishTime
	 * @param createdate
	 * @param modificationTime
	 * @throws ParseException 
	 */
	private ContentClassifyContent constructContentClassifyContent(Integer sort, Integer recommend, Integer recommendSort, Integer top, Integer topSort, Integer allowComment,
			Special special, ContentClassify contentClassify, Integer contentId, Integer contentType, String title,
			String keyWord, Integer thirdType, int publishStatus, String publishTime, Date createdate, Date modificationTime) throws ParseException {
		// Builds and saves one special-classify-content relation. Vote, raffle and placeholder-ad
		// flags are 0, and their references are null. Comment review is always manual (1).
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ContentClassifyContent contentClassifyContent = new ContentClassifyContent();
		contentClassifyContent.setSort(sort);
		contentClassifyContent.setRecommend(recommend);
		contentClassifyContent.setRecommendSort(recommendSort);
		contentClassifyContent.setTop(top);
		contentClassifyContent.setTopSort(topSort);
		contentClassifyContent.setAllowComment(allowComment);
		contentClassifyContent.setVoteTopicFlag(0);
		contentClassifyContent.setBallot(null);
		contentClassifyContent.setDrawRaffleFlag(0);
		contentClassifyContent.setDrawRaffle(null);
		contentClassifyContent.setPlaceholderAdFlag(0);
		contentClassifyContent.setAdIds(null);
		// Uses the same three-way publishStatus mapping as constructContent. Only status 0 leaves
		// publishTime unparsed.
		if(0 == publishStatus){
			setByPublishStatus(contentClassifyContent, 1, null, 0, 1, null, 0);
		}else if(1 == publishStatus){
			Date publishTimeDate = sdf.parse(publishTime);
			setByPublishStatus(contentClassifyContent, 2, publishTimeDate, 1, 2, publishTimeDate, 1);
		}else{
			Date publishTimeDate = sdf.parse(publishTime);
			setByPublishStatus(contentClassifyContent, 1, publishTimeDate, 2, 1, publishTimeDate, 2);
		}
		contentClassifyContent.setCommentManualCheck(1);
		contentClassifyContent.setSpecial(special);
		contentClassifyContent.setContentClassify(contentClassify);
		contentClassifyContent.setContentId(contentId);
		contentClassifyContent.setContentType(contentType);
		contentClassifyContent.setTitle(title);
		contentClassifyContent.setKeyWord(keyWord);
		contentClassifyContent.setThirdType(thirdType);
		contentClassifyContent.setCreationTime(createdate);
		contentClassifyContent.setModificationTime(modificationTime);
		contentClassifyContentService.saveModel(contentClassifyContent);
		return contentClassifyContent;
	}
	
	/**
	 * 为专栏-分类-内容关系设置不同发布情况下的属性
	 * @param content
	 * @param wapPublishType
	 * @param wapPublishTime
	 * @param wapPublishStatus
	 * @param appPublishType
	 * @param appPublishTime
	 * @param appPublishStatus
	 * @return
	 */
	private ContentClassifyContent setByPublishStatus(ContentClassifyContent content, Integer wapPublishType, Date wapPublishTime,
			Integer wapPublishStatus, Integer appPublishType, Date appPublishTime, Integer appPublishStatus) {
		// The relation-row version of the publish setter: it writes the wap and app publish fields
		// separately.
		content.setWapPublishType(wapPublishType);
		content.setWapPublishTime(wapPublishTime);
		content.setWapPublishStatus(wapPublishStatus);

		content.setAppPublishType(appPublishType);
		content.setAppPublishTime(appPublishTime);
		content.setAppPublishStatus(appPublishStatus);
		return content;
	}
	
	/**
	 * 新建专栏—分类关系
	 * @param special
	 * @param title
	 * @param sort
	 * @param thirdType
	 * @param createdate1
	 * @param modificationTime1
	 * @return
	 */
	private ContentClassify constructContentClassify(Special special, String title, int sort, int thirdType, Date createdate1, Date modificationTime1) {
		// The classify is saved immediately, so the relation rows created right after it can
		// reference it.
		ContentClassify contentClassify = new ContentClassify();
		contentClassify.setClassifyName(title);
		contentClassify.setSort(sort);
		contentClassify.setSpecial(special);
		contentClassify.setThirdType(thirdType);
		contentClassify.setCreationTime(createdate1);
		contentClassify.setModificationTime(modificationTime1);
		contentClassifyService.saveModel(contentClassify);
		return contentClassify;
	}
	
	/**
	 * 新建专栏
	 * @param title
	 * @param text
	 * @param nodeUserId
	 * @param nodeUserNickName
	 * @param sort
	 * @param code
	 * @param playCount
	 * @param topCount
	 * @param special
	 * @param pictureId
	 * @param createdate
	 * @param thirdType 
	 * @param modificationTime 
	 * @param status 
	 * @param focusResoure
	 * @param specialClassifyId
	 * @param summary
	 * @param specialType
	 * @param rechid
	 * @return
	 */
	public Special constructSpecial(String title, String text, Integer nodeUserId, String nodeUserNickName,
			int sort, String code, Integer playCount, int topCount, Special special, Integer pictureId, Date createdate, int thirdType, Date modificationTime, int status, Integer focusResoure, int specialClassifyId, String summary, Integer specialType, Long rechid) {
		// The large picture is focusResoure and the small one is pictureId. The classify is looked
		// up by id, and the special is saved before this method returns. Both pictures are then
		// linked with content type 7, role 1 for the large and role 2 for the small. The links are
		// made for id 0 too, since neither id is ever null on the paths in this class.
		special.setSpecialTitle(title);
		special.setIntroduction(summary);
		special.setBigResouceId(focusResoure);
		special.setSmallResouceId(pictureId);
		special.setSort(sort);
		special.setNodeUserId(nodeUserId);
		special.setNodeUserNickName(nodeUserNickName);
		special.setCode(code);
		special.setTopCount(topCount);
		special.setPlayCount(playCount);
		special.setCreationTime(createdate);
		special.setModificationTime(modificationTime);
		special.setStatus(status);
		SpecialClassify specialClassify = specialClassifyService.getById(specialClassifyId);
		special.setSpecialClassify(specialClassify);
		special.setThirdType(thirdType);
		special.setDetailed(text);
		special.setSpecialType(specialType);
		special.setRechid(rechid);
		specialService.saveModel(special);
		int specialId = special.getId();
		if(null != special.getBigResouceId()){
			pictureContentService.saveAndUpdatePictureAndSavePictureContent2(0, special.getBigResouceId(), 1, 7, special.getId() + "", special.getSpecialTitle(), thirdType);
		}
		if(null != special.getSmallResouceId()){
			pictureContentService.saveAndUpdatePictureAndSavePictureContent2(0, special.getSmallResouceId(), 2, 7, special.getId() + "", special.getSpecialTitle(), thirdType);
		}
		return special;
	}
	
	/**
	 * An avatar picture is made only when the legacy icon path is non-empty; otherwise the
	 * member's resource id stays 0. The picture is titled with a fixed label and its editor is the
	 * screen name.
	 */
	public void memberDaoku(ZiOldMember oldMember, String code, int thirdType){
		int resourceId = 0;
		if(null != oldMember.getIcon() && !"".equals(oldMember.getIcon())){
			resourceId = addPicture2(oldMember.getCreateTime(), oldMember.getScreenName(), code, oldMember.getIcon(), "头像", thirdType);
		}
		
		// A null coin count gives a score of 0; otherwise the score is the coin value.
		Integer score = 0;
		Integer coin = oldMember.getCoin();
		if(null == coin){
			score = 0;
		}else{
			score =  coin.intValue();
		}
		
		// The legacy creation time serves as both the creation and the modification time.
		addMember(resourceId,
				oldMember.getUserName(),
				oldMember.getScreenName(),
				oldMember.getPassword(),
				oldMember.getEmail(),
				oldMember.getQquid(),
				oldMember.getWeixinuid(),
				oldMember.getSinaweibouid(),
				
				oldMember.getPhone(),
				code,
				oldMember.getInvcode(),
				thirdType,
				oldMember.getMid(),
				oldMember.getCreateTime(),
				oldMember.getCreateTime(),
				score);
	}
	
	/**
	 * 创建新用户
	 * @param resourceId
	 * @param userName
	 * @param nickName
	 * @param password
	 * @param email
	 * @param qqCode
	 * @param weixinUnionID
	 * @param microblogCode
	 * @param mobilephone
	 * @param code
	 * @param invitationCode
	 * @param thirdType
	 * @param mid
	 * @param creationTime
	 * @param modificationTime
	 * @param score
	 */
	public Member addMember(Integer resourceId, String userName, String nickName, String password, String email,
			String qqCode, String weixinUnionID, String microblogCode, String mobilephone, String code, String invitationCode, int thirdType, Long mid, Date creationTime, Date modificationTime, Integer score) {
		// New members start with no logins, unlocked on web and app, type 1, role 0 and sex 1. The
		// password is stored exactly as passed in.
		Member member = new Member();
		member.setCreationTime(creationTime);
		member.setModificationTime(modificationTime);
		member.setResourceId(resourceId);
		member.setUserName(userName);
		member.setNickName(nickName);
		member.setPassword(password);
		member.setLoginCount(0);
		member.setIsLocked(0);
		member.setIsLockedInApp(0);
		member.setType(1);
		member.setRole(0);
		// A random UUID is the unique code, so importing the same legacy member twice produces two
		// different codes.
		UUID uuid = UUID.randomUUID();
		member.setUniqueCode(uuid.toString());
		member.setSex(1);
		member.setEmail(email);
		member.setQqCode(qqCode);
		member.setWeixinUnionID(weixinUnionID);
		member.setMicroblogCode(microblogCode);
		member.setMobilephone(mobilephone);
		member.setSourceCode(code);
		member.setInvitationCode(invitationCode);
		member.setThirdType(thirdType);
		member.setMid(mid);
		member.setScore(score);
		memberService.addMember(member);
		return member;
	}
	
	/**
	 * 创建直播间
     * @param title
     * @param subTitle
     * @param description
     * @param resourceId
     * @param listPictureId
     * @param liveState
     * @param nodeUserId
     * @param nodeUserNickName
     * @param topCount
     * @param playCount
     * @param code
     * @return
     * @throws Exception 
     */
	private int addLiveRoom(String title, String subTitle, String description, Integer resourceId,
			Integer listPictureId, Integer liveState, Integer nodeUserId, String nodeUserNickName, Integer topCount,
			Integer playCount, String code, Integer publishStatus, String publishTime, Integer commentType,
			Integer sort, Integer cardinalNumber, String replayUrl, Integer commentCount, Integer checkComment,
			Date creationTime, Date modificationTime, ZiInformation information, Integer thirdType) throws Exception {
		// App publishing defaults to type 1, the creation time and status 0. Only publishStatus 2
		// switches to status 2, using the parsed publishTime when that is non-empty. Status 0 or 1
		// keeps the defaults.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Integer appPublishType = 1;
		Date appPublishTime = creationTime;
		Integer appPublishStatus = 0;
		if(2 == publishStatus){
			appPublishType = 1;
			if(null != publishTime && !"".equals(publishTime)){
				appPublishTime = sdf.parse(publishTime);
			}
			appPublishStatus = 2;
		}
		
		// The start time comes from the teletext row with the same source id, or falls back to the
		// creation time.
		Date startTime =creationTime;
		ZiTeletext teletext = ziTeletextDao.get(information.getSourceid());
		if(null != teletext){
			startTime = teletext.getStartTime();
		}
		
		// constructLiveRoom saves the room and its host guest, so the room id read next is already
		// stored.
		LiveRoom liveRoom = constructLiveRoom(title, subTitle, startTime, replayUrl, description, resourceId, listPictureId, liveState, nodeUserId, nodeUserNickName, topCount, playCount, code, appPublishType, appPublishTime, appPublishStatus, commentType, sort, cardinalNumber, replayUrl, commentCount, checkComment, creationTime, modificationTime, thirdType);
		int liveRoomId = liveRoom.getId();
		List<ZiTeletextContent> teletextContentList = ziTeletextContentDao.getByInfoid(information.getSourceid());
		if(null != teletextContentList && 0 < teletextContentList.size()){
			for(int i=0;i<teletextContentList.size();i++){
				ZiTeletextContent teletextContent = teletextContentList.get(i);
				String resourceIds = "";
				// Every picture of an entry becomes its own Picture. The ids are collected with a
				// leading comma that is then cut off: ids 5 and 9 give ",5,9", which becomes
				// "5,9". An entry with no pictures keeps an empty string.
				String pics = teletextContent.getPics();
				if(null != pics && !"".equals(pics)){
					JSONArray picsArray = JSONArray.parseArray(pics);
					JSONObject urlObject = null;
					Integer pictureid = 0;
					if(null != picsArray && picsArray.size() > 0){
						for(int j=0;j<picsArray.size();j++){
							urlObject = picsArray.getJSONObject(j);
							pictureid = addPicture1(creationTime, nodeUserNickName, code, urlObject, title, thirdType);
							resourceIds = resourceIds + "," + pictureid;
						}
					}
				}
				if(!"".equals(resourceIds)){
					resourceIds = resourceIds.substring(1, resourceIds.length());
				}
				// Speeches are stored in list order with stick sort 0, 1, 2 and so on. Each speech
				// gets the room's topCount and is made by the host guest that constructLiveRoom added.
				addGuestSpeech(liveRoomService.listLiveGuest(liveRoomId).get(0).getId(), teletextContent.getContent(), resourceIds, 0, topCount, liveRoomId, 0, i + 0, thirdType, creationTime);
			}
		}
		return liveRoomId;
	}
	
	/**
	 * 创建直播间
	 * @param title
	 * @param subTitle
	 * @param startTime
	 * @param playUrl
	 * @param description
	 * @param resourceId
	 * @param listPictureId
	 * @param liveState
	 * @param nodeUserId
	 * @param nodeUserNickName
	 * @param topCount
	 * @param code
	 * @return
	 */
	private LiveRoom constructLiveRoom(String title, String subTitle, Date startTime, String playUrl, String description,
			Integer resourceId, Integer listPictureId, Integer liveState, Integer nodeUserId, String nodeUserNickName,
			Integer topCount, Integer playCount, String code, Integer appPublishType, Date appPublishTime,
			Integer appPublishStatus, Integer commentType, Integer sort, Integer cardinalNumber, String replayUrl,
			Integer commentCount, Integer checkComment, Date creationTime, Date modificationTime, int thirdType) {
		// The caller passes replayUrl as both the play and the replay URL. The wap publish fields
		// copy the app ones.
		LiveRoom liveRoom = new LiveRoom();
		liveRoom.setTitle(title);
		liveRoom.setSubTitle(subTitle);
		liveRoom.setStartTime(startTime);
		liveRoom.setPlayUrl(playUrl);
		liveRoom.setDescription(description);
		liveRoom.setResourceId(resourceId);
		liveRoom.setListPictureId(listPictureId);
		liveRoom.setLiveState(liveState);
		liveRoom.setNodeUserId(nodeUserId);
		liveRoom.setNodeUserNickName(nodeUserNickName);
		liveRoom.setTopCount(topCount);
		liveRoom.setPlayCount(playCount);
		liveRoom.setCode(code);
		liveRoom.setAppPublishType(appPublishType);
		liveRoom.setAppPublishTime(appPublishTime);
		liveRoom.setAppPublishStatus(appPublishStatus);
		liveRoom.setCommentType(commentType);
		liveRoom.setSort(sort);
		liveRoom.setCardinalNumber(cardinalNumber);
		liveRoom.setReplayUrl(replayUrl);
		liveRoom.setCheckComment(checkComment);
		liveRoom.setCreationTime(creationTime);
		liveRoom.setModificationTime(modificationTime);
		liveRoom.setThirdType(thirdType);
		liveRoom.setWapPublishType(appPublishType);
		liveRoom.setWapPublishTime(appPublishTime);
		liveRoom.setWapPublishStatus(appPublishStatus);
		liveRoomService.addLiveRoom(liveRoom);
		// Every imported room gets exactly one host guest with fixed names and no picture.
		// Speeches are attached to this guest afterwards.
		LiveGuest liveGuest = new LiveGuest();
		liveGuest.setCreationTime(creationTime);
		liveGuest.setModificationTime(modificationTime);
		liveGuest.setResourceId(0);
		liveGuest.setRoleName("主持人");
		liveGuest.setNickName("著名主持人");
		liveGuest.setDescription("");
		liveGuest.setLiveroomId(liveRoom.getId());
		liveRoomService.addLiveGuest(liveGuest);
		return liveRoom;
	}
	
	/**
	 * 创建文字直播内容
	 * @param guestId
	 * @param content
	 * @param resourceIds
	 * @param videoId
	 * @param topCount
	 * @param liveroomId
	 * @param stickStatus
	 * @param stickSort
	 * @param thirdType 
	 * @param creationTime 
	 * @return
	 */
	private GuestSpeech addGuestSpeech(Integer guestId, String content, String resourceIds, Integer videoId,
			Integer topCount, Integer liveroomId, Integer stickStatus, Integer stickSort, int thirdType, Date creationTime) {
		// Saves one text-live speech. Its modification time equals its creation time, and the
		// video id, stick status and sort come from the caller.
		GuestSpeech guestSpeech = new GuestSpeech();
		guestSpeech.setGuestId(guestId);
		guestSpeech.setContent(content);
		guestSpeech.setResourceIds(resourceIds);
		guestSpeech.setVideoId(videoId);
		guestSpeech.setTopCount(topCount);
		guestSpeech.setLiveroomId(liveroomId);
		guestSpeech.setStickStatus(stickStatus);
		guestSpeech.setStickSort(stickSort);
		guestSpeech.setThirdType(thirdType);
		guestSpeech.setCreationTime(creationTime);
		guestSpeech.setModificationTime(creationTime);
		liveRoomService.addGuestSpeech(guestSpeech);
		return guestSpeech;
	}
	
	/**
	 * 替换视频
	 * @param text
	 * @param article
	 * @return
	 */
	public String replaceText(String text,ZiArticle article) {
		// Looks for component keys "video#0" through "video#29". Each key found replaces its
		// marker, so "video#2" replaces "<!--{video#2}-->", with a video tag built from the
		// entry's poster and src. Markers numbered 30 or above, or with no matching key, stay in
		// the text. An empty component returns the text unchanged.
		String component = article.getComponent();
		if(null != component && !"".equals(component)){
			JSONObject componentObject = JSONObject.parseObject(component);
			for(int x=0;x<30;x++){
				if(componentObject.containsKey("video#" + String.valueOf(x))){
					JSONObject videoJSONObject = componentObject.getJSONObject("video#" + String.valueOf(x));
					String poster = videoJSONObject.getString("poster");
					String src = videoJSONObject.getString("src");
					String live = videoJSONObject.getString("live");
					String newVideo = "<video class=\"uevideo\" controls=\"\" preload=\"none\" x5-playsinline=\"\" playsinline=\"\" webkit-playsinline=\"true\" width=\"420\" height=\"280\" poster=\"" + poster +"\" src=\"" + src + "\"></video>";
					text = text.replace("<!--{video#" + String.valueOf(x) + "}-->",newVideo);
				}
			}
		}
		return text;
	}
}

package com.ralralia.amc.service.content.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.disclosematerial.DisclosePicture;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.BitStream;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Builds the JSON for content list items. It handles content types 5, 6, 7, 9, 11, 12 and 16.
 * Every public method runs in a Spring transaction.
 */
@Service
@Transactional
public class ContentService implements IContentService {

	@Resource
	private ICommentService commentService;
	
	@Resource
	private IImageTextService imageTextService;
	
	@Resource
	private IAtlasService atlasService;
	
	@Resource
	private ISpecialService specialService;
	
	@Resource
	private IVideoMaterialService videoMaterialService;
	
	@Resource
	private IOuterLinkService outerLinkService;
	
	@Resource
	private IPictureService pictureService;
	
	@Resource
	private IAtlasPictureService atlasPictureService;
	
	@Resource
	private IDiscloseMaterialService discloseMaterialService;
	
	@Resource
	private IStreamService streamService;

	

	/**
	 * 根据内容Id和内容类型，得到缩略图路径
	 * @param flag 标记小图还是大图
	 */
	
	private String getImgUrlByContentId(Integer contentId, Integer contentType, Integer flag) {
		
		// contentType and flag are unboxed by these comparisons, so a null in either throws a
		// NullPointerException. A flag of 0 selects the focus (big) picture, and any other value
		// selects the small one.
		if(contentType == 5) {
			ImageText imageText = imageTextService.findById(contentId);
			if(imageText != null) {
				if(flag == 0) {
					return pictureService.getPicUrlById(imageText.getFocusPictureid());
				} else {
					return pictureService.getPicUrlById(imageText.getSmallPictureid());
				}
			}
		} else if(contentType == 6) {
			Atlas atlas = atlasService.getById(contentId);
			if(atlas != null) {
				if(flag == 0) {
					return pictureService.getPicUrlById(atlas.getFocusResourceId());
				} else {
					return pictureService.getPicUrlById(atlas.getSmallResourceId());
				}
			}
		} else if(contentType == 7) {
			Special special = specialService.getById(contentId);
			if(special != null) {
				if(flag == 0) {
					return pictureService.getPicUrlById(special.getBigResouceId());
				} else {
					return pictureService.getPicUrlById(special.getSmallResouceId());
				}
			}
		} else if(contentType == 9 || contentType == 11) {
			VideoMaterial material = videoMaterialService.findById(contentId);
			if(material != null) {
				if(flag == 0) {
					return pictureService.getPicUrlById(material.getFocusPictureid());
				} else {
					return pictureService.getPicUrlById(material.getSmallPictureid());
				}
			}
		}
		// An unknown type or a missing entity both give an empty string, never null.
		return "";
	}
	
	/**
	 * 根据Content数据得到Json数据
	 */
	private JSONObject getContentJsonByContent(Content content, String shareURL) {
		JSONObject contentJson = new JSONObject();
		Integer playCount = 0;
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe and
		// this service is shared.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		new Date();
		JSONArray imgsJson = new JSONArray();
		
		// content.getContentType() is unboxed for each comparison, so a null type throws here. A
		// type not listed below gets only the common fields added at the end.
		if(content.getContentType() == 5) {
			ImageText imageText = imageTextService.findById(content.getContentId());
			
			if(imageText != null) {
				JSONObject imgJson = new JSONObject();
				
				String smallPicUrl = pictureService.getPicUrlById(imageText.getSmallPictureid());
				imgJson.put("url", smallPicUrl);	//小图
				String bigPicUrl = pictureService.getPicUrlById(imageText.getFocusPictureid());
				imgJson.put("bigUrl", bigPicUrl);   //大图
				imgsJson.add(imgJson);
				
				contentJson.put("summary", imageText.getSummary());
				contentJson.put("source", imageText.getSource());
				contentJson.put("topCount", imageText.getTopCount() == null ? 0 : imageText.getTopCount()); //置顶数量
				//图文多图
				JSONArray pictureUrls = new JSONArray();
				if(imageText.getPictureIds() != null) {
					// Integer.valueOf throws NumberFormatException for any entry that passes the
					// check but is not a plain integer, such as " 7" with a space. The exception
					// leaves this method.
					String[] pictureIdArr = imageText.getPictureIds().split(",");
					for(String pictureId : pictureIdArr) {
						if(Assure.isNotNull(pictureId)) {
							String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
							pictureUrls.add(picUrl);
						}
					}
				}
				contentJson.put("pictureUrls", pictureUrls);
				
				// 默认为2，缺少所需图片时改为1
				Integer styleType = content.getStyleType() != null ? content.getStyleType() : 2;
				// && binds tighter than ||, so these are three separate cases despite the uneven
				// brackets. For example, style 3 with no big picture becomes 1. Any style other
				// than 2, 3 or 4 is kept as given.
				if(((styleType == 2) && Assure.isNull(smallPicUrl)) || (styleType == 3) && Assure.isNull(bigPicUrl) ||
						((styleType == 4) && pictureUrls.size() == 0)) {
					styleType = 1;
				}
				contentJson.put("styleType", styleType); 
				
				playCount = imageText.getPlayCount() == null ? 0 : imageText.getPlayCount();
			}
		} else if(content.getContentType() == 6) {
			Atlas atlas = atlasService.getById(content.getContentId());
			// This is the two-character string "[]", not a JSON array.
			contentJson.put("imageTextPictureList", "[]");
			if(atlas != null) {
				List<AtlasPicture> atlasPictures = atlasPictureService.listAtlasPictureByAtlasId(atlas.getId());
				contentJson.put("imgCount", atlasPictures.size()); //图集内图片数量
				JSONObject imgJson = new JSONObject();
				
				String smallPicUrl = pictureService.getPicUrlById(atlas.getSmallResourceId());
				imgJson.put("url", smallPicUrl);
				String bigPicUrl = pictureService.getPicUrlById(atlas.getFocusResourceId());
				imgJson.put("bigUrl", bigPicUrl);
				imgsJson.add(imgJson);
				contentJson.put("summary", "");
				contentJson.put("source", atlas.getSource());
				// contentId in this link is the Content row id (content.getId()), not the atlas
				// id.
				contentJson.put("shareUrl", shareURL + "?contentType=" + content.getContentType() + "&contentId=" + content.getId() + "&cId=0");//图集分享地址
				contentJson.put("topCount", atlas.getTopCount() == null ? 0 : atlas.getTopCount()); //图集置顶数量
				//图集多图
				JSONArray pictureUrls = new JSONArray();
				if(atlas.getPictureIds() != null) {
					String[] pictureIdArr = atlas.getPictureIds().split(",");
					for(String pictureId : pictureIdArr) {
						if(Assure.isNotNull(pictureId)) {
							String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
							pictureUrls.add(picUrl);
						}
					}
				}
				contentJson.put("pictureUrls", pictureUrls);
				
				// 默认为2，缺少所需图片时改为1
				Integer styleType = content.getStyleType() != null ? content.getStyleType() : 2;
				if(((styleType == 2) && Assure.isNull(smallPicUrl)) || (styleType == 3) && Assure.isNull(bigPicUrl) ||
						((styleType == 4) && pictureUrls.size() == 0)) {
					styleType = 1;
				}
				contentJson.put("styleType", styleType);
				
				playCount = atlas.getPlayCount() == null ? 0 : atlas.getPlayCount();
			}
		} else if(content.getContentType() == 7) {
			Special special = specialService.getById(content.getContentId());
			contentJson.put("imageTextPictureList", "[]");
			if(special != null) {
				JSONObject imgJson = new JSONObject();
				String smallPicUrl = pictureService.getPicUrlById(special.getSmallResouceId());
				imgJson.put("url", pictureService.getPicUrlById(special.getSmallResouceId()));	//小图
				String bigPicUrl = pictureService.getPicUrlById(special.getBigResouceId());
				imgJson.put("bigUrl", pictureService.getPicUrlById(special.getBigResouceId()));		//大图
				imgsJson.add(imgJson);
				contentJson.put("summary", special.getIntroduction());
				contentJson.put("topCount", special.getTopCount() == null ? 0 : special.getTopCount()); //置顶数量
				
				// A missing specialType is sent as 1.
				contentJson.put("specialType", special.getSpecialType() == null ? 1 : special.getSpecialType());
				
				//特刊多图
				JSONArray pictureUrls = new JSONArray();
				if(special.getPictureIds() != null) {
					String[] pictureIdArr = special.getPictureIds().split(",");
					for(String pictureId : pictureIdArr) {
						if(!Assure.isNotNull(pictureId)) {
							continue;
						}
						String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId));
						pictureUrls.add(picUrl);
					}
				}
				contentJson.put("pictureUrls", pictureUrls);
				
				// 默认为2，缺少所需图片时改为1
				Integer styleType = content.getStyleType() != null ? content.getStyleType() : 2;
				// This uses the same fallback rule as the image-text branch.
				if(((styleType == 2) && Assure.isNull(smallPicUrl)) || (styleType == 3) && Assure.isNull(bigPicUrl) ||
						((styleType == 4) && pictureUrls.size() == 0)) {
					styleType = 1;
				}
				contentJson.put("styleType", styleType);
				
				playCount = special.getPlayCount() == null ? 0 : special.getPlayCount();
			}
		} else if(content.getContentType() == 9) {
			VideoMaterial material = videoMaterialService.findById(content.getContentId());
			contentJson.put("imageTextPictureList", "[]");
			if(material != null) {
				JSONObject imgJson = new JSONObject();
				String bigUrl = pictureService.getPicUrlById(material.getFocusPictureid());
				imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid())); //小图
				imgJson.put("bigUrl", bigUrl);	//大图
				imgsJson.add(imgJson);
				
				contentJson.put("summary", material.getSummary());
				contentJson.put("shareUrl", shareURL + "?contentType=" + content.getContentType() + "&contentId=" + content.getId() + "&cId=0");//分享地址
				
				
				// Only the first episode and its first bit stream are read. Which element is first
				// depends on the Set's iteration order.
				Set<MaterialEpisode> episodes = material.getEpisodes();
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
							// The episode's bit-stream set, its stream and the stream's resource
							// length must be non-null. A null in any of them throws.
							Iterator<BitStream> iteratorBitStreams = bitStreams.iterator();
							if(iteratorBitStreams.hasNext()) {
								BitStream bitStream = iteratorBitStreams.next();
								Stream stream = bitStream.getStream();
								Integer durationInt = stream.getResourceLength();
								// Example: a length of 125 gives "2'5''". The second part is not
								// zero-padded.
								Integer fen = durationInt / 60;
								Integer miao = durationInt % 60;
								duration = fen + "\'" + miao + "\'\'";//视频时长
								
								playUrl = streamService.getTranscodeVideoUrl(stream); //播放地址
								
								videoWidth = stream.getVideoWidth() != null ? stream.getVideoWidth() : 0; //视频宽
								videoHeight = stream.getVideoHeight() != null ? stream.getVideoHeight() : 0; //视频高
								
								coverUrl = streamService.getSampleInfo(stream);//视频封面图，如果没有就为大图
								
								countParams = bitStream.getCountParams() != null ? bitStream.getCountParams() : "";
							}
						}
					}
				}
				
				// The big picture is used only when the cover is exactly "". A null cover stays
				// null.
				if("".equals(coverUrl)) {
					coverUrl = bigUrl;
				}
				
				JSONObject playInfo = new JSONObject();
				
				playInfo.put("playUrl", playUrl);
				playInfo.put("videoWidth", videoWidth);
				playInfo.put("videoHeight", videoHeight);
				playInfo.put("coverUrl", coverUrl);
				playInfo.put("countParams", countParams);
				contentJson.put("playInfo", playInfo);
				
				contentJson.put("duration", duration);				
				
				contentJson.put("topCount", material.getTopCount() == null ? 0 : material.getTopCount()); //置顶数量
				
				contentJson.put("type", material.getType() == null ? 0 : material.getType());
				playCount = material.getPlayCount() == null ? 0 : material.getPlayCount();
			}

		} else if(content.getContentType() == 11) {
			// This is the same lookup as type 9, but without playInfo, cover or "type". Only the
			// duration is taken from the first stream.
			VideoMaterial material = videoMaterialService.findById(content.getContentId());	
			contentJson.put("imageTextPictureList", "[]");
			if(material != null) {
				JSONObject imgJson = new JSONObject();
				imgJson.put("url", pictureService.getPicUrlById(material.getSmallPictureid()));	//小图
				imgJson.put("bigUrl", pictureService.getPicUrlById(material.getFocusPictureid()));	//大图
				imgsJson.add(imgJson);
				
				contentJson.put("summary", material.getSummary());
				contentJson.put("shareUrl", shareURL + "?contentType=" + content.getContentType() + "&contentId=" + content.getId() + "&cId=0");//分享地址
				
				Set<MaterialEpisode> episodes = material.getEpisodes();
				String duration = "";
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
								Integer fen = durationInt / 60;
								Integer miao = durationInt % 60;
								duration = fen + "\'" + miao + "\'\'";
							}
						}
					}
				}

				contentJson.put("duration", duration);
				contentJson.put("topCount", material.getTopCount() == null ? 0 : material.getTopCount());
				playCount = material.getPlayCount() == null ? 0 : material.getPlayCount();
			}
		} else if(content.getContentType() == 16) {
			DiscloseMaterial material = discloseMaterialService.findById(content.getContentId());
			// Only this type returns null when the entity is missing. Other types return a partly
			// filled object, so callers must handle both.
			if(material == null) {
	    		return null;
	    	}
			contentJson.put("imageTextPictureList", "[]");
			contentJson.put("description", material.getDescription() != null ? material.getDescription() : "");//曝料内容
			contentJson.put("isExistStream", material.getStream() != null);	
			contentJson.put("address", material.getAddress());		
			contentJson.put("longitude", material.getLongitude() != null ? material.getLongitude() : "");		
			contentJson.put("latitude", material.getLatitude() != null ? material.getLatitude() : "");
			Set<DisclosePicture> pictureList = material.getPictureList();	
			JSONArray picUrlJSONLIst = new JSONArray();
			if(pictureList != null && pictureList.size() > 0) {
				for(DisclosePicture dp : pictureList) {
					String picUrl = pictureService.getPicUrlByPicture(dp.getPicture());
					picUrlJSONLIst.add(picUrl);
				}
			}
			JSONObject imgJson = new JSONObject();
			// Here "url" holds an array of every disclosure picture URL, not a single string as in
			// the other types.
			imgJson.put("url", picUrlJSONLIst);
			imgsJson.add(imgJson);
			// getMember() is dereferenced without a check, so a disclosure must have a member.
			contentJson.put("memberNickname", material.getMember().getNickName());
			contentJson.put("memberResourceUrl", pictureService.getPicUrlById(material.getMember().getResourceId()));
			// Unlike the other share links, this one uses the disclosure id (getContentId()) and
			// has no cId parameter.
			contentJson.put("shareUrl", shareURL + "?contentType=16&contentId=" + content.getContentId());//曝料分享地址
		} else if(content.getContentType() == 12) {
			OuterLink outerLink = outerLinkService.findById(content.getContentId());
			if(outerLink != null) {
				contentJson.put("introduction", "");
				contentJson.put("playCount", outerLink.getPlayCount() == null ? 0 : outerLink.getPlayCount()); //播放量
				JSONObject imgJson = new JSONObject();
				String smallPicUrl = pictureService.getPicUrlById(outerLink.getSmallPictureid());
				imgJson.put("url", smallPicUrl);	//小图
				String bigPicUrl = pictureService.getPicUrlById(outerLink.getFocusPictureid());
				imgJson.put("bigUrl", bigPicUrl);   //大图
				imgsJson.add(imgJson);
				contentJson.put("imgList", imgsJson);
				// 没有小图时改为1
				Integer styleType = 2;
				// Outer links ignore content.getStyleType(). They are always 2, or 1 when the
				// small picture URL is empty.
				if(Assure.isNull(smallPicUrl)) {
					styleType = 1;
				}
				contentJson.put("styleType", styleType);
				contentJson.put("linkUrl", outerLink.getLink()); //外链地址
			}
		}

		// These fields are set for every type. They overwrite any value a branch above put under
		// the same key.
		contentJson.put("imgList", imgsJson);
		contentJson.put("contentType", content.getContentType());
		// "id" carries the id of the typed entity, while "contentId" carries the Content row id.
		// The names are the reverse of the getters.
		contentJson.put("id", content.getContentId());
		contentJson.put("contentId", content.getId());
		contentJson.put("title", content.getTitle());
		contentJson.put("subtitle", content.getSubtitle());
		contentJson.put("categoryId", content.getChannelId());
		contentJson.put("playCount", playCount);
		// getCreationTime() must be non-null, or format throws.
		contentJson.put("creationTime", sdf.format(content.getCreationTime()));
		contentJson.put("stickStatus", content.getStickStatus() != null ? content.getStickStatus() : 0);
		// Comments are counted by the typed entity id plus the type, not by the Content row id.
		Integer commentCount = commentService.countByContentIdAndContentType(content.getContentId(), content.getContentType());
		contentJson.put("commentCount", commentCount);
		
		Date publishTime = content.getAppPublishTime();
		contentJson.put("publishTime", DateUtil.getListPublishTime(publishTime));
		// Hutool's DateUtil is written out in full because the project's own DateUtil is imported
		// under the same name. This gives the date only, for example "2024-03-09" style.
		contentJson.put("fullPublishTime", cn.hutool.core.date.DateUtil.format(publishTime, "yyyy-MM-dd"));
		contentJson.put("contentTag", content.getContentTag() != null ? content.getContentTag() : 0);
		return contentJson;
	}
	
}

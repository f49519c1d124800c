/*
 * Manages outer-link items through OuterLinkDao and maps them to and from the JSON used by an
 * editing form. updateOuterLink(String) reads the form JSON, loads the stored link, keeps its old
 * focus and list picture ids, and overwrites the fields. It then saves through
 * updateOuterLink(OuterLink) and hands the old and new ids for each picture to
 * pictureContentService. buildOuterLinkObj produces the reverse mapping with the same JSON keys
 * and adds picture URLs from pictureService. Most DAO calls print and swallow exceptions, while
 * updateOuterLink(OuterLink) rethrows them.
 */
package com.ralralia.amc.service.content.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.dao.content.OuterLinkDao;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IOuterLinkService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class OuterLinkService implements IOuterLinkService{
	
    @Resource
    private OuterLinkDao outerLinkDao;
    @Resource
	private IPictureContentService pictureContentService;
	@Resource
	private IPictureService pictureService;
    
	@Override
	public void addOuterLink(OuterLink outerLink) {
		try{
			// A failed save is only printed, and the caller is not told.
			outerLinkDao.save(outerLink);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void updateOuterLink(OuterLink outerLink) {
		try{
			outerLinkDao.update(outerLink);
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deteleOuterLink(int id) {
		try{
			outerLinkDao.delete(id);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void deteleOuterLink(OuterLink outerLink) {
		try{
			outerLinkDao.delete(outerLink);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public OuterLink findById(int id) {
		try{
			return outerLinkDao.getOuterLink(id);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	//修改外链
	@Override
	public OuterLink updateOuterLink(String json){
		// Any failure, including the RuntimeException rethrown by updateOuterLink(OuterLink), is
		// caught at the end, and the method returns null.
		try {
			JSONObject outerLinkText = JSONObject.parseObject(json);
			// The getInteger result is unboxed, so a payload without an id fails here and the
			// method returns null.
			int id = outerLinkText.getInteger("id");
			String title = outerLinkText.getString("title");
			String subtitle = outerLinkText.getString("subhead");
			String editorName = outerLinkText.getString("editor");
			String source = outerLinkText.getString("source");
			String link = outerLinkText.getString("sourceURL");
			String keyWord = outerLinkText.getString("keywords");
			String summary = outerLinkText.getString("introduction");
			int oldFocusPictureid = 0;
			int oldSmallPictureid = 0;
			// getIntValue gives 0 when the key is absent. 0 is treated as no picture, which
			// matches the defaults for the old ids and the non-zero checks in buildOuterLinkObj.
			int focusPictureid = outerLinkText.getIntValue("recommendedResourceId");
			int smallPictureid = outerLinkText.getIntValue("listResourceId");
			
			OuterLink outerLink = findById(id);
			if(outerLink == null){
				return null;
			}
			oldFocusPictureid = outerLink.getFocusPictureid() == null ? 0 : outerLink.getFocusPictureid();
			oldSmallPictureid = outerLink.getSmallPictureid() == null ? 0 : outerLink.getSmallPictureid();
			
			
			outerLink.setModificationTime(new Date());
			outerLink.setEditorName(editorName);
			outerLink.setFocusPictureid(focusPictureid);
			outerLink.setKeyWord(keyWord);
			outerLink.setLink(link);
			outerLink.setSmallPictureid(smallPictureid);
			outerLink.setSource(source);
			outerLink.setSubtitle(subtitle);
			outerLink.setSummary(summary);
			outerLink.setTitle(title);
			// Leaving out pictureIds clears the stored list rather than keeping it.
			if(outerLinkText.containsKey("pictureIds")){
				outerLink.setPictureIds(outerLinkText.getString("pictureIds"));
			}else{
				outerLink.setPictureIds(null);
			}
			
			// The link is saved before the picture calls, which read the id and title from the
			// updated entity.
			updateOuterLink(outerLink);
			
			//轮播图
			pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldFocusPictureid,focusPictureid,1,18,outerLink.getId() + "",outerLink.getTitle());
			//列表图
			pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldSmallPictureid,smallPictureid,2,18,outerLink.getId() + "",outerLink.getTitle());
			
			return outerLink;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	//根据外链进行时间范围内的查询
	@Override
	public List<OuterLink> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime, String searchEndTime) {
		
		// There is no try/catch here, so DAO exceptions reach the caller.
		return outerLinkDao.findActivitiesByDateAndNodeUserId(nodeUserId, searchStartTime, searchEndTime);
	}

	@Override
	public JSONObject buildOuterLinkObj(Integer id) {
		// The result has the shape {suc, message, data}: suc 1 with the field object, or suc 0
		// with data as the string "{}".
		JSONObject result = new JSONObject();
		OuterLink outerLink = this.findById(id);
		if(outerLink != null){
			result.put("suc", 1);
			result.put("message", "");
			
			JSONObject data = new JSONObject();
			data.put("id", outerLink.getId());
			data.put("title", outerLink.getTitle());
			data.put("subhead",outerLink.getSubtitle());
			data.put("editor", outerLink.getEditorName());
			data.put("source", outerLink.getSource());
			data.put("sourceURL",outerLink.getLink());
			data.put("keywords", outerLink.getKeyWord());
			data.put("introduction", outerLink.getSummary());
			
			String focusPictureUrl = "";
			// A URL is looked up only for a non-null, non-zero id whose Picture exists; otherwise
			// an empty string is sent beside the id.
			if(outerLink.getFocusPictureid() != null && outerLink.getFocusPictureid() != 0){
				Picture focusPicture = pictureService.getById(outerLink.getFocusPictureid());
				if(focusPicture != null){
					focusPictureUrl = pictureService.getPicUrlById(focusPicture.getId());
				}
			}
			data.put("recommendedResourceId", outerLink.getFocusPictureid());
			data.put("recommendedThumbnail", focusPictureUrl);
			
			String smallPictureUrl = "";
			if(outerLink.getSmallPictureid() != null && outerLink.getSmallPictureid() != 0){
				Picture smallPicture = pictureService.getById(outerLink.getSmallPictureid());
				if(smallPicture != null){
					smallPictureUrl = pictureService.getPicUrlById(smallPicture.getId());
				}
			}
			data.put("listResourceId", outerLink.getSmallPictureid());
			data.put("listThumbnail", smallPictureUrl);
			
			//关联图片资源的id
			String pictureIds = "";
			//关联图片资源的url
			JSONArray pictureUrls = new JSONArray();	
			if(outerLink.getPictureIds() != null){
				pictureIds = outerLink.getPictureIds();
				// pictureIds is comma-separated. For "12, ,15" each entry is trimmed, the blank
				// one is skipped, and URLs for 12 and 15 are appended in order. A non-numeric
				// entry throws NumberFormatException out of this method.
				String[] pictureIdArr = outerLink.getPictureIds().split(",");
				for(String pictureId : pictureIdArr){
					if(pictureId.trim().isEmpty()){
						continue;
					}
					String picUrl = pictureService.getPicUrlById(Integer.valueOf(pictureId.trim()));
					pictureUrls.add(picUrl);
				}
			}
			// The raw stored string is returned, or an empty string when none is stored.
			data.put("pictureIds", pictureIds);
			data.put("pictureUrls", pictureUrls);
			
			result.put("data", data);
			return result;
		}else{
			result.put("suc", 0);
			result.put("message", "没有找到对应的外链");
			result.put("data", "{}");
			return result;
		}
	}
}

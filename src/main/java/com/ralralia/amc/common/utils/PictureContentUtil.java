package com.ralralia.amc.common.utils;

import com.ralralia.amc.model.atlas.PictureContent;

import java.util.Date;

/**
 * Builds the link record between a picture and the content that uses it.
 */
public class PictureContentUtil {

	public static PictureContent editorPictureContent(int contentType, String contentId, String contentName,
			Integer pictureId, Integer thirdType) {
		PictureContent content = new PictureContent();
		content.setCreationTime(new Date());
		content.setModificationTime(new Date());
		content.setContentType(contentType);
		content.setContentId(contentId);
		content.setContentName(contentName);
		content.setPictureId(pictureId);
		content.setThirdType(thirdType);
		return content;
	}
}

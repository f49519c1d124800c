/*
 * Spring service that passes each operation on image-text–picture link records unchanged to
 * ImageTextPictureDao, adding only the class-level transaction around each call. ImageTextService
 * uses it to clear an article's links when the article is deleted, and to rebuild them when an
 * update sends a picture list.
 */
package com.ralralia.amc.service.imagetext.impl;

import com.ralralia.amc.dao.imagetext.ImageTextPictureDao;
import com.ralralia.amc.model.imagetext.ImageTextPicture;
import com.ralralia.amc.service.imagetext.IImageTextPictureService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 实现类
 *
 */
@Service
@Transactional
public class ImageTextPictureService implements IImageTextPictureService {
	@Resource
	private ImageTextPictureDao imageTextPictureDao;
	@Override
	public void saveImageTextPicture(ImageTextPicture imageTextPicture) {
		imageTextPictureDao.save(imageTextPicture);
	}

	@Override
	public void updateImageTextPicture(ImageTextPicture imageTextPicture) {
		imageTextPictureDao.update(imageTextPicture);
	}

	@Override
	public void deleteImageTextPicture(ImageTextPicture imageTextPicture) {
		imageTextPictureDao.delete(imageTextPicture);
	}

	@Override
	public void deleteImageTextPicture(int id) {
		imageTextPictureDao.delete(id);
	}

	@Override
	public ImageTextPicture getImageTextPicture(Integer id) {
		return imageTextPictureDao.get(id);
	}

	@Override
	public int deleteByImageTextId(Integer imageTextId) {
		// Returns the count the DAO reports; ImageTextService calls this only for its side effect
		// and ignores the number.
		return imageTextPictureDao.deleteByImageTextId(imageTextId);
	}

	@Override
	public int deleteByPictureId(Integer pictureId) {
		return imageTextPictureDao.deleteByPictureId(pictureId);
	}

	@Override
	public List<ImageTextPicture> listByImageTextId(Integer imageTextId) {
		return imageTextPictureDao.listByImageTextId(imageTextId);
	}

}

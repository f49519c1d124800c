package com.ralralia.amc.service.imagetext;

import com.ralralia.amc.model.imagetext.ImageTextPicture;

import java.util.List;

/**
 *
 * 图文资讯图片表
 *
 */
public interface IImageTextPictureService {
	/**
	 * 新增图片关联记录
	 * @param imageTextPicture
	 */
	void saveImageTextPicture(ImageTextPicture imageTextPicture);

	/**
	 * 更改图片关联记录
	 * @param imageTextPicture
	 */
	void updateImageTextPicture(ImageTextPicture imageTextPicture);
	/**
	 * 删除图片关联
	 * @param imageTextPicture
	 */
	void deleteImageTextPicture(ImageTextPicture imageTextPicture);
	/**
	 * 根据id删除图片关联记录
	 * @param id
	 */
	void deleteImageTextPicture(int id);
	/**
	 * 根据id获取图片关联信息
	 * @param id
	 * @return
	 */
	ImageTextPicture getImageTextPicture(Integer id);
	/**
	 * 根据图文资讯id删除关联的所有图片
	 * @param imageTextId
	 * @return
	 */
	int deleteByImageTextId(Integer imageTextId);

	/**
	 * 根据图片id删除所有关联
	 * @param pictureId
	 * @return
	 */
	int deleteByPictureId(Integer pictureId);
	/**
	 * 根据图文资讯id查找所关联的图片
	 * @param imageTextId
	 * @return
	 */
	List<ImageTextPicture> listByImageTextId(Integer imageTextId);
}

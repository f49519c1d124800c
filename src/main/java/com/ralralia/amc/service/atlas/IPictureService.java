package com.ralralia.amc.service.atlas;

import com.alibaba.fastjson.JSONArray;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.atlas.Picture;

import java.io.File;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * A picture can be found by id, by bucket and key, or by qiniuKey. Both deleteByIds and
 * deletePictureByIds take ids as one string.
 */
public interface IPictureService {
	public Picture getById(Integer id);

	public void saveModel(Picture picture);

	public void updateModel(Picture picture);

	public void deleteById(Integer id);

	public void deleteByIds(String ids);
	
	public void deleteByModel(Picture picture);

	/**
	 * 功能描述：利用图片关联id串删除相应的图片关联对象
	 * @return void
	 */
	public void deletePictureByIds(String ids);

	/**
	 * 功能描述：返回指定picture的原始URL
	 * @return String
	 */
	public String getPicUrlById(Integer id);

	/**
	 * 功能描述：直接返回根据Picture中参数的值组成的URL
	 * @return String
	 */
	public String getPicUrlByPicture(Picture picture);

	/**
	 * 功能描述：根据字节流构建文件流
	 * @params imageBytes
	 * @params suffix
	 * @return MultipartFile
	 */
	public MultipartFile getMultipartFileByCutImg(byte[] imageBytes, String suffix);

	/**
	 * 功能描述：根据字节流构建文件流
	 * @params fileBytes
	 * @params suffix
	 * @return File
	 */
	public File getFileFromBytes(byte[] fileBytes, String suffix);

	/**
	 * 功能描述：上传字节流图片并保存返回图片Id 指定图片来源
	 * @params picture
	 * @params imageData
	 * @params callback
	 * @return Picture
	 */
	public Picture privateUploadAndSaveImg(Picture picture, byte[] imageData, String callback);

	/**
	 * 功能描述：根据图片的ID生成对应的缩略图
	 * @param type
	 * @param thumbnailWidth
	 * @param thumbnailHeight
	 * @params [pictureId]
	 * @return String
	 */
	public String getHumbnailUrlById(Integer pictureId, Integer type, String thumbnailWidth, String thumbnailHeight);

	/**
	 * 功能描述：根据图片的ID组成ID 封装为json对象数组
	 * @return com.alibaba.fastjson.JSONArray
	 */
	public JSONArray buildJsonArrByPictureIds(String ids);

	/**
	 * 功能描述：根据图片的ID组成ID 封装为json对象数组 返回缩略图URL
	 * @return com.alibaba.fastjson.JSONArray
	 */
	public JSONArray buildHumbnailJsonArrByPictureIds(String ids, String thumbnailWidth, String thumbnailHeight);

	/**
	 * 功能描述：根据图片的ID组计算流量
	 * @return java.lang.Long
	 */
	public Long calculateTrafficByPicIds(String picIds);

	/**
	 * 处理返回图片列表的vip图片
	 * 
	 * @param uniqueCode
	 *            列表返回的处理后的结果集
	 * @return long
	 */
	public long countVipPicSize(String uniqueCode);

	/**
	 * 功能描述：根据条件查询图片
	 * @return com.ralralia.amc.common.page.Pagination
	 */
	public Pagination listPictureByProperty(String code, String title,
											Integer isWatermark, String startDateText, String endDateText,
											int currentPage, int pageSize, Integer categoryId);

	/**
	 * 功能描述：根据ID 检索图片原图URL地址
	 * @return java.lang.String
	 */
	public String getPictureDownloadUrlById(int pictureId);

	/**
	 * Each image operation takes the picture id and returns the resulting image as a byte array.
	 */
	public byte[] cutImg(int pictureId, int x, int y, int width, int height);
	
	/**
	 * scale and alpha are floats, code is a string, and the other values are ints.
	 */
	public byte[] markImage(int pictureId, int markPictureId, float scale,
							String code, int x, int y, float alpha);
	
	/**
	 * alpha is the only float, and text, code, fontType and color are strings.
	 */
	public byte[] markText(int pictureId, String text, String code,
						   int x, int y, float alpha, String fontType,
						   int fontSize, String color);
	
	/**
	 * Takes a quality as well as a target width and height.
	 */
	public byte[] resizeImg(int pictureId, float quality, int width, int height);

	/**
	 * The rotation angle comes before the width and height.
	 */
	public byte[] rotateImg(int pictureId, int angle, int width, int height);

	/**
	 * 功能描述：利用图片的bucket、key查询对应的图片
	 * @params [bucket, key]
	 * @return com.ralralia.amc.model.atlas.Picture
	 */
	public Picture findPictureBybucketAndkey(String bucket, String key);

	/**
	 * 功能描述：利用水印文字给指定图片加水印,主要用于私有
	 * @params [picture,markPictureUrl, scale,alpha,x,y]
	 * @return byte[]
	 */
	byte[] addWatermarkForPirvate(Picture picture, String markPictureUrl, float scale, float alpha, int x, int y);

	 /**
	 * 功能描述：利用  qiniuKey 查询指定的图片
	 * @params [qiniuKey]
	 * @return com.ralralia.amc.model.atlas.Picture
	 */
	 Picture findByQiniuKey(String qiniuKey);

	/**
	 * 功能描述：根据创建时间获取图片列表
	 * @return java.util.List<com.ralralia.amc.model.atlas.Picture>
	 */
	List<Picture> findPictureByCreationTime();
}

/*
 * Manages picture records and their image bytes. Rows are read and written through the DAO, and a
 * JSON copy of each picture is cached in Redis under an "amc_picture_" id key: URL lookups fill
 * that cache, and updates and deletes evict it. A public URL is the bucket base URL plus the
 * stored file name, or the stored url when there is no bucket key, and thumbnail and download
 * links build on that URL. Most image edits (crop, resize, rotate, watermark by picture or by
 * text) fetch the picture through a signed download URL, draw with Java 2D and return encoded
 * bytes, or null on a caught failure. Edited bytes can be sent to a separate HTTP upload service
 * in two requests and saved as a new picture row.
 */
package com.ralralia.amc.service.atlas.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qiniu.util.Auth;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.dao.atlas.PictureDao;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.platform.SystemSetting;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.atlas.IWatermarkTextService;
import com.ralralia.amc.service.platform.ISystemSettingService;
import com.ralralia.amc.service.qiniu.AccountManageService;
import com.ralralia.amc.service.qiniu.QiniuBucketService;
import com.ralralia.amc.service.redis.RedisKeyConstants;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.report.IMongoStorageReportDataService;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.springframework.mock.web.MockMultipartFile;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * Declared transactional at class level, so each public method runs inside a Spring transaction,
 * including the network and image work.
 */
@Service
@Transactional
public class PictureService implements IPictureService {

	@Resource
	private PictureDao pictureDao;

	@Resource
	private QiniuBucketService qiniuBucketService;

	@Resource
	private ISystemConfigService systemConfigService;

	@Resource
	private IMongoStorageReportDataService mongoStorageReportDataService;
	
	@Resource
	private AccountManageService accountManageService;
	
	@Resource
	private IPictureContentService pictureContentService;
	
	@Resource
	private ISystemSettingService systemSettingService;
	
	@Resource
	private IWatermarkTextService watermarkTextService;
	
	@Resource
	private RedisService redisService;
	
	/**
	 * Any DAO exception is printed and rethrown unchecked, so callers get a RuntimeException
	 * instead of a null.
	 */
	@Override
	public Picture getById(Integer id) {
		try {
			return pictureDao.getPictureById(id);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void saveModel(Picture picture) {
		pictureDao.save(picture);
	}

	/**
	 * The cached JSON copy is evicted after the update, so the next URL lookup reloads the new
	 * bucket, file name or url.
	 */
	@Override
	public void updateModel(Picture picture) {
		pictureDao.update(picture);
		deletePictureByidFromRedis(picture.getId());
	}

	/**
	 * The row is removed only when picture content counts no reference to it (count is 0);
	 * otherwise the call does nothing, and a missing id is also ignored. When a file name exists,
	 * the Mongo storage report entry of type "pic" and the bucket object are removed before the
	 * row, and the cache entry is evicted last.
	 */
	@Override
	public void deleteById(Integer id) {
		Picture picture = pictureDao.get(id);
		if (picture != null) {
			int count = pictureContentService.getPictureConentConuntByPictureId(picture.getId());
			if (0 == count) {
				if (picture.getFileName() != null) {
					mongoStorageReportDataService.deleteMongoStorageReportData(id, "pic");
					accountManageService.deleteBucketManager(picture.getBucket(), picture.getFileName());
				}
				pictureDao.delete(id);
				deletePictureByidFromRedis(id);
			}
		}
	}

	/**
	 * Takes a comma-separated id list such as "3,7" and skips each id still counted by picture
	 * content. Only the row and its cache entry are removed here, without the report and bucket
	 * steps that deleteById performs. A non-numeric token throws NumberFormatException after the
	 * earlier ids have been handled.
	 */
	@Override
	public void deleteByIds(String ids) {
		String[] idsStr = ids.split(",");
		for (int i = 0; i < idsStr.length; i++) {
			Picture picture = pictureDao.get(Integer.parseInt(idsStr[i]));
			if (picture != null) {
				int count = pictureContentService.getPictureConentConuntByPictureId(picture.getId());
				if (0 == count) { 
					pictureDao.delete(Integer.parseInt(idsStr[i]));
					deletePictureByidFromRedis(Integer.valueOf(idsStr[i]));
				}
			}
		}
	}

	@Override
	public void deleteByModel(Picture picture) {
		if (picture != null) {
			if (picture.getFileName() != null) {
				mongoStorageReportDataService.deleteMongoStorageReportData(picture.getId(), "pic");
				accountManageService.deleteBucketManager(picture.getBucket(), picture.getFileName());
			}
			pictureDao.delete(picture);
			deletePictureByidFromRedis(picture.getId());
		}
	}

	/**
	 * Hands each id to deleteById, so the reference check and bucket cleanup apply. It then evicts
	 * the cache entry again, whether or not the row was deleted.
	 */
	@Override
	public void deletePictureByIds(String ids) {
		String[] idsStr = ids.split(",");
		for (int i = 0; i < idsStr.length; i++) {
			deleteById(Integer.parseInt(idsStr[i]));
			deletePictureByidFromRedis(Integer.valueOf(idsStr[i]));
		}
	}

	/**
	 * Returns "" for a null or 0 id and for an id with no row. The cached JSON is preferred; on a
	 * miss the row is loaded and cached for one month. In both paths, a non-empty file name with a
	 * bucket gives the bucket base URL plus the file name (base "B/" and key "a.jpg" give
	 * "B/a.jpg"); otherwise the stored url is returned.
	 */
	@Override
	public String getPicUrlById(Integer id) {
		if (id != null && id != 0) {
			Object pictureByidFromRedis = findPictureByidFromRedis(id);
			if (pictureByidFromRedis != null) {
				// The cached value is the string written by JSON.toJSONString below, so its keys
				// are the Picture property names bucket, fileName and url.
				JSONObject pictureRedis = JSONObject.parseObject((String)pictureByidFromRedis);
				String bucket = pictureRedis.getString("bucket");
				String key = pictureRedis.getString("fileName");
				if (key != null && !key.equals("") && bucket != null) {
					String bucketUrl = qiniuBucketService.getBucketUrlByName(bucket);
					return bucketUrl + key;
				}
				return pictureRedis.getString("url");
			} else {
				Picture picture = pictureDao.get(id);
				if(null != picture){
					redisService.set("amc_picture_" + id,JSON.toJSONString(picture),RedisKeyConstants.REDIS_TIMEOUT_MONTH_1);
					String bucket = picture.getBucket();
					String key = picture.getFileName();
					if (key != null && !key.equals("") && bucket != null) {
						String bucketUrl = qiniuBucketService.getBucketUrlByName(bucket);
						return bucketUrl + key;
					}
					return picture.getUrl();
				}
				return "";
			}
		}
		return "";
	}

	/**
	 * Follows the same rules as getPicUrlById but starts from an object the caller already holds.
	 * On a cache miss, the given object itself is cached rather than reloaded, so its current
	 * field values become the cached copy. A null picture gives "".
	 */
	@Override
	public String getPicUrlByPicture(Picture picture) {
		if(null == picture){
			return "";
		}
		Object pictureByidFromRedis = findPictureByidFromRedis(picture.getId());
		if (pictureByidFromRedis != null) {
			JSONObject pictureRedis = JSONObject.parseObject((String)pictureByidFromRedis);
			String bucket = pictureRedis.getString("bucket");
			String key = pictureRedis.getString("fileName");
			if (key != null && !key.equals("") && bucket != null) {
				String bucketUrl = qiniuBucketService.getBucketUrlByName(bucket);
				return bucketUrl + key;
			}
			return pictureRedis.getString("url");
		}else{
			redisService.set("amc_picture_" + picture.getId(),JSON.toJSONString(picture),RedisKeyConstants.REDIS_TIMEOUT_MONTH_1);
			String bucket = picture.getBucket();
			String key = picture.getFileName();
			if (key != null && !key.equals("") && bucket != null) {
				String bucketUrl = qiniuBucketService.getBucketUrlByName(bucket);
				return bucketUrl + key;
			}
			return picture.getUrl();
		}
	}

	/**
	 * Builds a thumbnail URL on top of getPicUrlById. When both sizes are empty, the
	 * thumbnailWidth and thumbnailHeight config entries fill both; otherwise only the sizes given
	 * are added. A type of 1 or 2 picks the imageView2 mode segment, and any other type returns
	 * the plain URL. Example: width "200", height empty and type 2 give url +
	 * "?imageView2/2/w/200/interlace/1".
	 */
	@Override
	public String getHumbnailUrlById(Integer id, Integer type, String thumbnailWidth, String thumbnailHeight) {
		String url = getPicUrlById(id);
		if (Assure.isNull(url)) {
			return "";
		}
		String widthStr = "";
		String heightStr = "";
		if (Assure.isNull(thumbnailWidth) && Assure.isNull(thumbnailHeight)) {
			widthStr = "/w/" + systemConfigService.getConfig("thumbnailWidth");
			heightStr = "/h/" + systemConfigService.getConfig("thumbnailHeight");
		} else {
			if (Assure.isNull(thumbnailWidth)) {
				heightStr = "/h/" + thumbnailHeight;
			} else if (Assure.isNull(thumbnailHeight)) {
				widthStr = "/w/" + thumbnailWidth;
			} else {
				widthStr = "/w/" + thumbnailWidth;
				heightStr = "/h/" + thumbnailHeight;
			}
		}
		if (type == 1) {
			return url + "?imageView2/1" + widthStr + heightStr + "/interlace/1";
		} else if (type == 2) {
			return url + "?imageView2/2" + widthStr + heightStr + "/interlace/1";
		} else {
			return url;
		}
	}

	/**
	 * 生成 图片 json array
	 *
	 * @param ids
	 * @return
	 */
	@Override
	public JSONArray buildJsonArrByPictureIds(String ids) {
		// Null or empty ids give an empty array, and every other token must be numeric. Ids with
		// no row or with an empty URL are left out, so the result can be shorter than the id list.
		// A missing width or height is written as 0, and the output keeps the order of the id
		// list.
		JSONArray result = new JSONArray();
		String[] split = null;
		if (ids != null && ids.length() > 0) {
			split = ids.split(",");
		}
		if (split == null)
			return new JSONArray();
		for (String s : split) {
			int id = Integer.parseInt(s);
			Picture picture = pictureDao.get(Integer.valueOf(id));
			if (picture != null) {
				String url = getPicUrlByPicture(picture);
				if (!Assure.isNull(url)) {
					JSONObject o = new JSONObject();
					o.put("resourceId", id);
					o.put("url", url); 
					o.put("width", picture.getWidth() != null ? picture.getWidth() : 0);
					o.put("height", picture.getHeight() != null ? picture.getHeight() : 0);
					result.add(o);
				}
			}
		}
		return result;
	}

	/**
	 * 生成 图片 json array
	 *
	 * @param ids
	 * @return
	 */
	@Override
	public JSONArray buildHumbnailJsonArrByPictureIds(String ids, String thumbnailWidth, String thumbnailHeight) {
		// Works like buildJsonArrByPictureIds, but each URL gets a mode 1 imageView2 suffix. Empty
		// size arguments are filled from config at the first picture that has a URL. Because the
		// parameters themselves are reassigned, later pictures reuse those values without another
		// config lookup.
		JSONArray result = new JSONArray();
		String[] split = null;
		if (ids != null && ids.length() > 0) {
			split = ids.split(",");
		}
		if (split == null)
			return new JSONArray();
		for (String s : split) {
			int id = Integer.parseInt(s);
			Picture picture = pictureDao.get(Integer.valueOf(id));
			if (picture != null) {
				String url = getPicUrlByPicture(picture);
				if (!Assure.isNull(url)) {
					if (Assure.isNull(thumbnailWidth)) {
						thumbnailWidth = systemConfigService.getConfig("thumbnailWidth");
					}
					if (Assure.isNull(thumbnailHeight)) {
						thumbnailHeight = systemConfigService.getConfig("thumbnailHeight");
					}
					// Example: width "120" and height "90" give url +
					// "?imageView2/1/w/120/h/90/interlace/1".
					url = url + "?imageView2/1" + "/w/" + thumbnailWidth + "/h/" + thumbnailHeight + "/interlace/1";
					JSONObject o = new JSONObject();
					o.put("resourceId", id);
					o.put("url", url);
					o.put("width", picture.getWidth() != null ? picture.getWidth() : 0);
					o.put("height", picture.getHeight() != null ? picture.getHeight() : 0);
					result.add(o);
				}
			}
		}
		return result;
	}


	/**
	 * Sums the stored size of each listed picture, counting a null size as 0 and skipping ids with
	 * no row. Tokens that are blank or read "null", "undefined" or "(null)" are skipped, and any
	 * other token must parse as an integer. Example: "4,null,9" with sizes 100 and 250 gives 350.
	 */
	@Override
	public Long calculateTrafficByPicIds(String picIds) {
		// 计算图片总流量
		Long total = 0L;
		String[] split = picIds.split(",");
		for (String s : split) {
			if (s == null || s.trim().equals("") || s.trim().equals("null")
					|| s.trim().equals("undefined") || s.trim().equals("(null)")) {
				continue;
			}
			Picture picture = getById(Integer.valueOf(s));
			if (picture != null) {
				long picSize = picture.getSize() == null ? 0 : picture.getSize();
				total += picSize;
			}
		}
		return total;
	}

	@Override
	public long countVipPicSize(String uniqueCode) {
		return pictureDao.countVipPicSize(uniqueCode);
	}

	@Override
	public Pagination listPictureByProperty(String code, String title, Integer isWatermark, String startDateText,
			String endDateText, int currentPage, int pageSize, Integer categoryId) {
		return pictureDao.listPictureByProperty(code, title, isWatermark, 
				startDateText, endDateText, currentPage, pageSize, categoryId);
	}

	/**
	 * Signs the public URL with the Qiniu access and secret keys from the system settings, valid
	 * for the expirationTime config value. The image edits below fetch pictures through this
	 * signed link. A missing or non-numeric expirationTime throws NumberFormatException.
	 */
	@Override
	public String getPictureDownloadUrlById(int id) {
		String accessUrl = getPicUrlById(id);
		
		String accesskey = systemSettingService.getValueByKeyAndType("publicKey", SystemSetting.SETTING_TYPE_QINIU);
		
		String secretkey = systemSettingService.getValueByKeyAndType("privateKey", SystemSetting.SETTING_TYPE_QINIU);
        Auth auth = Auth.create(accesskey, secretkey);
        long expirationTime = Long.parseLong(systemConfigService.getConfig("expirationTime"));  
		return auth.privateDownloadUrl(accessUrl,expirationTime);
	}

	/**
	 * Sends edited bytes in two HTTP calls to the host, port and application name taken from the
	 * settings. First, prepareUpload receives the extension and byte count and returns sourceid,
	 * lStartPos and fileName; then httpUploadServlet receives the bytes. A suc other than 1 in
	 * either reply returns null, as does an IOException.
	 */
	@Override
	public Picture privateUploadAndSaveImg(Picture picture, byte[] imageArray, String callback) {
		try {
			// 获取站点配置根路径 httpIp、httpPort、httpApplicationName、httpAccessUrl
			
			String httpIp = systemSettingService.getValueByKeyAndType("httpIp", SystemSetting.SETTING_TYPE_QINIU);
			
			String httpPort = systemSettingService.getValueByKeyAndType("httpPort", SystemSetting.SETTING_TYPE_QINIU);
			
			String httpApplicationName = systemSettingService.getValueByKeyAndType("httpApplicationName", SystemSetting.SETTING_TYPE_QINIU);
			
			String httpAccessUrl = systemSettingService.getValueByKeyAndType("httpAccessUrl", SystemSetting.SETTING_TYPE_QINIU);
			
			String httpImagePublishPoint = systemSettingService.getValueByKeyAndType("httpImagePublishPoint", SystemSetting.SETTING_TYPE_QINIU);

			System.out.println(picture.getFileName());
			// The extension is the text after the last dot, so "a.b.png" sends filename=1.png; a
			// name with no dot sends the whole name as the extension.
			String[] fileNameStr = picture.getFileName().split("\\.");
			
			String sendHttpUrl = "http://" + httpIp + ":" + httpPort + "/" + httpApplicationName + "/prepareUpload?filename=1." + fileNameStr[fileNameStr.length -1] + "&sourceid=" + 0 + "&fileSize=" + imageArray.length + "&type=img";
			String returnJsonStr = HttpRequestUtil.httpGetRequest(sendHttpUrl);
			JSONObject returnJson = JSONObject.parseObject(returnJsonStr);
			Integer suc = returnJson.getInteger("suc");
			if(suc != 1){
				return null;
			}
			JSONObject dataJson = returnJson.getJSONObject("data");
			String sourceid = dataJson.getString("sourceid");
			String lStartPos = dataJson.getString("lStartPos");
			String fileName = dataJson.getString("fileName");
			
			
			String sendHttpUploadServletUrl = "http://" + httpIp + ":" + httpPort + "/" + httpApplicationName + "/httpUploadServlet?sourceid=" + sourceid + "&lStartPos=" + lStartPos  + "&callback=" + callback;
			String returnJStr = HttpRequestUtil.httpSendByteRequest(sendHttpUploadServletUrl,imageArray,fileName);
			JSONObject returnJ = JSONObject.parseObject(returnJStr);
			Integer s = returnJ.getInteger("suc");
			if(s != 1){
				return null;
			}
			
			// Code, editor, type and title come from the given picture; path, file name, width and
			// height come from the upload reply; size is the byte count. No bucket is set, so
			// getPicUrlById returns the url built below for this row, and the watermark flag
			// starts at 0.
			Picture cutImg = new Picture();
			JSONObject dataJ = returnJ.getJSONObject("data");
			cutImg.setCreationTime(new Date());
			cutImg.setFileRealpath(dataJ.getString("fileRealpath"));
			cutImg.setCode(picture.getCode());
			cutImg.setFileName(dataJ.getString("fileName"));
			cutImg.setEditorName(picture.getEditorName());
			cutImg.setWidth(dataJ.getInteger("width"));
			cutImg.setHeight(dataJ.getInteger("height"));
			cutImg.setSize((long) (imageArray.length));
			cutImg.setType(picture.getType());
			cutImg.setTitle(picture.getTitle());
			cutImg.setIsWatermark(0);
			// The url joins httpAccessUrl, the publish point, the returned real path and the file
			// name, in that order.
			String url = httpAccessUrl + "/" + httpImagePublishPoint + dataJ.getString("fileRealpath") + "/" + dataJ.getString("fileName");
			cutImg.setUrl(url);
			pictureDao.save(cutImg);
			return cutImg;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Wraps bytes as a multipart file by writing them to a temporary file and reading it back. The
	 * mock file copies the stream content in its constructor, so the temporary file can be removed
	 * in finally. The multipart name is the temporary file's name, and an IOException returns
	 * null.
	 */
	@Override
	public MultipartFile getMultipartFileByCutImg(byte[] byteFile, String suffix) {
		File file = getFileFromBytes(byteFile, suffix);
		try (FileInputStream inputStream = new FileInputStream(file)) {
			return new MockMultipartFile(file.getName(), inputStream);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			file.delete();
		}
	}

	/**
	 * Creates a temporary file with prefix "pattern" and the given suffix (suffix "jpg" gives a
	 * name ending ".jpg") and writes all the bytes to it. The caller owns the file and must delete
	 * it, and write failures are rethrown as RuntimeException.
	 */
	@Override
	public File getFileFromBytes(byte[] b, String suffix) {
		BufferedOutputStream stream = null;
		File file = null;
		try {
			file = File.createTempFile("pattern", "." + suffix);
			System.out.println("临时文件位置：" + file.getCanonicalPath());
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
			stream.flush();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * Crops the rectangle at (x, y), sized width by height, from the picture's first frame and
	 * returns it as JPEG bytes. The read param limits decoding to that source region. Any failure,
	 * such as a download error, no reader for the format or a region outside the image, returns
	 * null.
	 */
	@Override
	public byte[] cutImg(int pictureId, int x, int y, int width, int height) {

		InputStream is = null;
		ImageInputStream iis = null;
		try {
			String srcpath = getPictureDownloadUrlById(pictureId);
			URL url = new URL(srcpath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Only the connect step times out, after 5 seconds; no read timeout is set for the
			// body.
			conn.setConnectTimeout(5 * 1000);
			is = conn.getInputStream();

			// ImageInputStream 将该图像对象作为输入源。
			iis = ImageIO.createImageInputStream(is);
			/** 返回一个迭代器Iterator对象，该对象包含当前已注册的并声明能够读取该输入流格式的所有ImageReader */
			Iterator<ImageReader> it = ImageIO.getImageReaders(iis);
			// The first registered reader that accepts the stream is used; if there is none,
			// next() throws and the method returns null.
			ImageReader reader = it.next();

			reader.setInput(iis, true);
			ImageReadParam param = reader.getDefaultReadParam();
			Rectangle rect = new Rectangle(x, y, width, height);
			param.setSourceRegion(rect);
			BufferedImage bi = reader.read(0, param);
			// JPEG carries no alpha channel, so the crop is redrawn onto an opaque RGB image
			// before encoding.
			BufferedImage rgbImage = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D rgbGraphics = rgbImage.createGraphics();
			rgbGraphics.drawImage(bi, 0, 0, null);
			rgbGraphics.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(rgbImage, "jpg", out);
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (iis != null) {
					iis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Downloads through the signed URL, stretches the image to exactly width by height regardless
	 * of its aspect ratio, then encodes it as JPEG. ImageIO gives null for a format it can't read,
	 * which returns null, as does an IOException.
	 */
	@Override
	public byte[] resizeImg(int pictureId, float quality, int width, int height) {
		ByteArrayOutputStream out = null;
		InputStream input = null;
		try {
			String pictureDownloadUrl = getPictureDownloadUrlById(pictureId);
			URL url = new URL(pictureDownloadUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);
			input = conn.getInputStream();
			BufferedImage im = ImageIO.read(input);/* 描述图像数据 */
			if (im == null) {
				return null;
			}
			BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			bi.getGraphics().drawImage(im.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
			out = new ByteArrayOutputStream();
			ImageIO.write(bi, "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (null != input) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Rotates the picture by angle degrees onto a white canvas large enough for the turned image.
	 * That canvas is then scaled to width by height and returned as PNG bytes. Any exception
	 * returns null.
	 */
	@Override
	public byte[] rotateImg(int pictureId, int angle, int width, int height) {
		ByteArrayOutputStream out = null;
		try {
			String imagePath = getPictureDownloadUrlById(pictureId);
			URL url = new URL(imagePath);
			BufferedImage src;
			src = ImageIO.read(url);

			int src_width = src.getWidth(null);
			int src_height = src.getHeight(null);
			// 计算旋转后的图片大小
			Rectangle rect_des = CalcRotatedSize(new Rectangle(new Dimension(src_width, src_height)), angle);

			BufferedImage res = null;
			res = new BufferedImage(rect_des.width, rect_des.height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = res.createGraphics();
			Graphics2D g3 = res.createGraphics();// 用于填充背景为白色
			// 进行转换得到最后的图 片
			g2.translate((rect_des.width - src_width) / 2, (rect_des.height - src_height) / 2);
			g2.rotate(Math.toRadians(angle), src_width / 2, src_height / 2);
			// g3 draws on the same canvas, and its white fill runs before g2 draws the source, so
			// the corners the rotated picture leaves uncovered stay white.
			g3.setColor(Color.white);
			g3.fill(rect_des);// 填充矩形，使得图 片背景为白色

			g2.drawImage(src, null, null);

			// 保存生成的image
			int j1 = 0, j2 = 0, alpha = 0x00;
			int rgb;
			int R, G, B;
			BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D gd = bi.createGraphics();

			for (j1 = bi.getMinY(); j1 < bi.getHeight(); j1++) {
				for (j2 = bi.getMinX(); j2 < bi.getWidth(); j2++) {
					rgb = bi.getRGB(j2, j1);
					R = (rgb & 0xff0000) >> 16;
					G = (rgb & 0xff00) >> 8;
					B = ((rgb & 0xff));
					if (((255 - R) > 160) && ((255 - G) > 160) && ((255 - B) > 160)) {
						rgb = ((alpha + 1) << 24) | (rgb & 0x00ffffff);
					}
					bi.setRGB(j2, j1, rgb);
				}
			}

			// The rotated canvas is scaled to the requested size and drawn over bi, which is the
			// image encoded as PNG.
			gd.drawImage(res.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
			out = new ByteArrayOutputStream();
			ImageIO.write(bi, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 计算旋转后的图片尺寸
	private Rectangle CalcRotatedSize(Rectangle src, int angel) {
		// 如果旋转的角度大于90度做相应的转换
		if (angel >= 90) {
			// An odd number of quarter turns swaps width and height (90 on 100 by 50 gives 50 by
			// 100), and only the rest below 90 degrees is then used to widen the box. The passed
			// rectangle itself is changed by the swap. Angles below 90 skip this block.
			if (angel / 90 % 2 == 1) {
				int temp = src.height;
				src.height = src.width;
				src.width = temp;
			}
			angel = angel % 90;
		}

		// Each side grows by twice the chord length projected on that axis. Worked example, 100 by
		// 100 at 45 degrees: r is about 70.71, len about 54.12, angel_alpha 67.5 degrees and both
		// delta angles 45 degrees. Each growth is the truncated 54.12 times cos 67.5 degrees,
		// which is 20, giving 140 by 140. At exactly 90 the rest is 0, so len is 0.
		double r = Math.sqrt(src.height * src.height + src.width * src.width) / 2;
		double len = 2 * Math.sin(Math.toRadians(angel) / 2) * r;
		double angel_alpha = (Math.PI - Math.toRadians(angel)) / 2;
		double angel_dalta_width = Math.atan((double) src.height / src.width);
		double angel_dalta_height = Math.atan((double) src.width / src.height);

		int len_dalta_width = (int) (len * Math.cos(Math.PI - angel_alpha - angel_dalta_width));
		int len_dalta_height = (int) (len * Math.cos(Math.PI - angel_alpha - angel_dalta_height));
		int des_width = src.width + len_dalta_width * 2;
		int des_height = src.height + len_dalta_height * 2;
		return new java.awt.Rectangle(new Dimension(des_width, des_height));
	}

	/**
	 * Overlays one stored picture on another. Both are fetched through signed URLs, and the mark
	 * is drawn at (x, y), scaled by scale and blended with alpha, before the result is encoded as
	 * JPEG. An IOException leaves the result null. Example: a 200 by 80 mark at scale 0.5 is drawn
	 * 100 by 40.
	 */
	@Override
	public byte[] markImage(int pictureId, int markPictureId, float scale, String code, int x, int y, float alpha) {
		ByteArrayOutputStream out = null;
		byte[] imageArray = null; 
		try {
			String picturePath = getPictureDownloadUrlById(pictureId); 
			
			URL url = new URL(picturePath);
			BufferedImage image = ImageIO.read(url);
			int wideth = image.getWidth(null);
			int height = image.getHeight(null);
			Graphics2D g = image.createGraphics();
			g.drawImage(image, 0, 0, wideth, height, null);
			
			String markPicturePaht = getPictureDownloadUrlById(markPictureId); 
			URL url2 = new URL(markPicturePaht);
			BufferedImage src_biao = ImageIO.read(url2);
			
			// 水印文件
			int wideth_biao = src_biao.getWidth(null);
			wideth_biao = (int) (wideth_biao * scale);
			int height_biao = src_biao.getHeight(null);
			height_biao = (int) (height_biao * scale);
			
			// SRC_ATOP draws the mark only where the base image has coverage, and alpha sets its
			// opacity. alpha must lie between 0.0 and 1.0, or getInstance throws
			// IllegalArgumentException, which this method does not catch.
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha));

			g.drawImage(src_biao, x, y, wideth_biao, height_biao, null);
			g.dispose();
			
			out = new ByteArrayOutputStream();
			
			// The marked image is copied onto an opaque RGB image because JPEG has no alpha
			// channel.
			BufferedImage rgbImage = new BufferedImage(wideth, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D rgbGraphics = rgbImage.createGraphics();
			rgbGraphics.drawImage(image, 0, 0, null);
			rgbGraphics.dispose();
			ImageIO.write(rgbImage, "jpg", out);
			
			imageArray = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if(null != out){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return imageArray;
	}

	/**
	 * Draws text on the picture in the given font, size and hex colour at (x, y), blended with
	 * alpha, and returns JPEG bytes; an IOException leaves the result null.
	 */
	@Override
	public byte[] markText(int pictureId, String text, String code, int x, int y, float alpha, String fontType, int fontSize, String color) {
		// The first character of color is dropped before hex parsing, so "#FF0000" becomes
		// "FF0000" and parses to red.
		color = color.substring(1, color.length());
		ByteArrayOutputStream out = null;
		byte[] imageArray = null; 
		try {
			String picturePath = getPictureDownloadUrlById(pictureId); 
			
			URL url = new URL(picturePath);
			Image srcImg = ImageIO.read(url);
			int srcImgWidth = srcImg.getWidth(null);
			int srcImgHeight = srcImg.getHeight(null);
			BufferedImage bufImg = new BufferedImage(srcImgWidth, srcImgHeight, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = bufImg.createGraphics();
			g.drawImage(srcImg, 0, 0, srcImgWidth, srcImgHeight, null);
			Font font = new Font(fontType, Font.PLAIN, fontSize);
			Color c = new Color(Integer.parseInt(color, 16));
			g.setColor(c);
			g.setFont(font);

			// drawString places text by its baseline, so adding the font line height moves the
			// baseline down and makes y act roughly as the top of the text. Example: y 10 with a
			// line height of 17 draws at baseline 27.
			y = getWatermarkHeight(g) + y;
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha));
			g.drawString(text, x, y);
			g.dispose();
			
			out = new ByteArrayOutputStream();
			
			ImageIO.write(bufImg, "jpg", out);
			
			imageArray = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if(null != out){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return imageArray;
	}

	/**
	 * Returns the pixel width of the text in the graphics' current font.
	 */
	private int getWatermarkLength(String waterMarkContent, Graphics2D g) {
		return g.getFontMetrics(g.getFont()).charsWidth(waterMarkContent.toCharArray(), 0, waterMarkContent.length());
	}

	/**
	 * Returns the line height (ascent plus descent plus leading) of the current font, after
	 * printing it to standard output.
	 */
	private int getWatermarkHeight(Graphics2D g) {
		System.out.println(g.getFontMetrics(g.getFont()).getHeight());
		return g.getFontMetrics(g.getFont()).getHeight();
	}

	@Override
	public Picture findPictureBybucketAndkey(String bucket, String key) {
		return pictureDao.findPictureBybucketAndkey(bucket,key);
	}

	/**
	 * Does the same overlay as markImage, but the base comes from the picture's stored url rather
	 * than a signed URL, and the mark comes from the given URL. It draws into the downloaded image
	 * itself before copying it to RGB for JPEG. Any exception, not only an IOException, leaves the
	 * result null.
	 */
	@Override
	public byte[] addWatermarkForPirvate(Picture picture, String markPictureUrl,float scale, float alpha, int x, int y) {
		ByteArrayOutputStream out = null;
		byte[] imageArray = null; 
		try {
			String pictureUrl = picture.getUrl();
			URL url = new URL(pictureUrl);
			BufferedImage srcImg = ImageIO.read(url);
			int srcImgWidth = srcImg.getWidth(null);
			int srcImgHeight = srcImg.getHeight(null);
		
			Graphics2D g = srcImg.createGraphics();
			g.drawImage(srcImg, 0, 0, srcImgWidth, srcImgHeight, null);
			URL url2 = new URL(markPictureUrl);
			BufferedImage src_biao = ImageIO.read(url2);
			
			// 水印文件
			int wideth_biao = src_biao.getWidth(null);
			wideth_biao = (int) (wideth_biao * scale);
			int height_biao = src_biao.getHeight(null);
			height_biao = (int) (height_biao * scale);
			
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha));

			g.drawImage(src_biao, x, y, wideth_biao, height_biao, null);
			g.dispose();
			
			out = new ByteArrayOutputStream();
			
			BufferedImage rgbImage = new BufferedImage(srcImgWidth, srcImgHeight, BufferedImage.TYPE_INT_RGB);
			Graphics2D rgbGraphics = rgbImage.createGraphics();
			rgbGraphics.drawImage(srcImg, 0, 0, null);
			rgbGraphics.dispose();
			ImageIO.write(rgbImage, "jpg", out);
			
			imageArray = out.toByteArray();
		}catch(Exception e){
			e.printStackTrace();
		} finally{
			if(null != out){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return imageArray;
	}

	/**
	 * Finds the single row whose fileName equals the given storage key.
	 */
	@Override
	public Picture findByQiniuKey(String key) {
		return pictureDao.findUniqueByProperty("fileName", key);
	}

	@Override
	public List<Picture> findPictureByCreationTime(){
		return pictureDao.findPictureByCreationTimeDao();
	}
	

	/**
	 * Returns the cached JSON string, or null on a miss; the key is built through
	 * redisService.makeKey.
	 */
	private Object findPictureByidFromRedis(Integer id){
		String redisPictureKey = redisService.makeKey("amc_picture_" + id);
		return redisService.get(redisPictureKey);
	}
	
	/**
	 * Evicts the cached copy, so the next URL lookup reads the database again.
	 */
	private void deletePictureByidFromRedis(Integer id){
		//删除redis中id为pictureId的picture
		String redisPictureKey = redisService.makeKey("amc_picture_" + id);
		redisService.remove(redisPictureKey);
	}
}

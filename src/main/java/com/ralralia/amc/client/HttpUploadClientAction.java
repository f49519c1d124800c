/*
 * Spring controller with four POST endpoints that a client calls around an HTTP file upload. One
 * endpoint reads the upload server settings. One records an uploaded picture. One registers an
 * uploaded media file with the enterprise's program system through the video material service and
 * can also look up a default play URL. One records a program that was picked elsewhere. Each
 * handler catches any exception and answers with a result built by CORSUtil.getResult using code
 * 0, and the handlers share nothing but the injected services.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.shinyv.util.Base64Util;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.SystemSetting;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.MmsProgram;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.ISystemSettingService;
import com.ralralia.amc.service.stream.IMmsProgramService;
import com.ralralia.amc.service.stream.IVideoMaterialService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.dom4j.Element;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "客户端云上传Controller", tags = { "客户端云上传Action" })
public class HttpUploadClientAction {
	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(AnchorClientAction.class);
	// Spring injects each @Resource service field, matching by field name first and then by type.
	@Resource
	private ISystemSettingService systemSettingService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IMemberService memberService;
	@Resource
	private IMmsProgramService mmsProgramService;
	@Resource
	private IVideoMaterialService videoMaterialService;

	@ApiOperation(value = "获取文件上传服务器信息接口 ", notes = "获取文件上传服务器信息接口 ")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "callback", value = "回滚"),
			@ApiImplicitParam(name = "session", value = "session域") })
	@RequestMapping(value = "/getHttpUploadInfo", method = { RequestMethod.POST })
	@ResponseBody
	public String getHttpUploadInfo(String callback, HttpSession session) {
		// Builds the upload settings object, then Base64-encodes its JSON text and reverses the
		// encoded characters before returning them as the data field.
		try {
			JSONObject dataJson = new JSONObject();

			// Only six setting keys are kept; any other row of this type is ignored. If the list
			// is empty, the encoded text is that of an empty object. A key that appears twice
			// keeps its later value, because put replaces the entry.
			List<SystemSetting> settingList = systemSettingService.listSystemSettingsByType(SystemSetting.SETTING_TYPE_QINIU);
			for (SystemSetting temp : settingList) {
				if (temp.getSettingKey().equals("httpIp")) {
					dataJson.put(temp.getSettingKey(), temp.getSettingValue());
				}
				if (temp.getSettingKey().equals("httpPort")) {
					dataJson.put(temp.getSettingKey(), temp.getSettingValue());
				}
				if (temp.getSettingKey().equals("httpAccessUrl")) {
					dataJson.put(temp.getSettingKey(), temp.getSettingValue());
				}
				if (temp.getSettingKey().equals("httpApplicationName")) {
					dataJson.put(temp.getSettingKey(), temp.getSettingValue());
				}
				if (temp.getSettingKey().equals("httpVideoPublishPoint")) {
					// The two publish-point keys are nested one level down, under "video" and
					// "image", each in a fresh one-entry object. The client therefore reads
					// video.httpVideoPublishPoint rather than a top-level key.
					JSONObject o = new JSONObject();
					o.put(temp.getSettingKey(), temp.getSettingValue());
					dataJson.put("video", o);
				}
				if (temp.getSettingKey().equals("httpImagePublishPoint")) {
					JSONObject o = new JSONObject();
					o.put(temp.getSettingKey(), temp.getSettingValue());
					dataJson.put("image", o);
				}
			}
			// A client must reverse the data string back before Base64-decoding it. For example,
			// an encoded value "abcd" is sent as "dcba".
			String dataJsonStr = Base64Util.encode(dataJson.toString());
			char[] ssArray;
			ssArray = dataJsonStr.toCharArray();
			String reversed = "";
			for (int i = ssArray.length - 1; i >= 0; i--) {
				reversed += ssArray[i];
			}
			JSONObject resultJson = new JSONObject();
			resultJson.put("suc", 1);
			resultJson.put("message", "获得成功");
			resultJson.put("data", reversed);
			// only plain JSONP function names are echoed back as a wrapper
			if (callback == null || "".equals(callback) || !callback.matches("[\\w.$]+")) {
				// The regex accepts letters, digits, underscore, dot and dollar. A callback of
				// "cb.done" returns cb.done({...}), while "cb()" or an empty string returns the
				// bare JSON.
				return resultJson.toString();
			} else {
				return callback + "(" + resultJson.toString() + ")";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while reading settings or encoding produces a code 0 result with no
			// data.
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}

	@ApiOperation(value = "HTTP上传后，添加图片接口 ", notes = "HTTP上传后，添加图片接口 ")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "data", value = "JSON：fileName=文件名称,size=文件大小,width=文件宽度,height=文件高度,enterpriseCode=企业code码,accessUrl=访问网址,type=类型,fileRealpath=文件真实路径"),
			@ApiImplicitParam(name = "callback", value = "回滚"),
			@ApiImplicitParam(name = "session", value = "session域") })
	@RequestMapping(value = "/privateCloudsAddPicture", method = { RequestMethod.POST })
	@ResponseBody
	public String privateCloudsAddPicture(String data, String callback, HttpSession session) {
		// Here the data parameter is Base64 text of a JSON object. It is decoded and parsed, and
		// its fields are copied into a new Picture stamped with the current time. After saveModel,
		// the id read from the picture is returned together with its access URL.
		try {
			String dataJsonStr = Base64Util.decode(data);
			System.out.println(dataJsonStr);
			JSONObject pictureJson = JSONObject.parseObject(dataJsonStr);
			Picture picture = new Picture();
			picture.setFileName(pictureJson.getString("fileName"));
			// fastjson's getLong and getInteger cast their values, so numbers sent as numeric
			// strings also work. Text that cannot be cast throws, which ends in the code 0 result.
			picture.setSize(pictureJson.getLong("size"));
			picture.setWidth(pictureJson.getInteger("width"));
			picture.setHeight(pictureJson.getInteger("height"));
			// The picture's code field takes the enterpriseCode value from the request.
			picture.setCode(pictureJson.getString("enterpriseCode"));
			picture.setUrl(pictureJson.getString("accessUrl"));
			picture.setCreationTime(new Date());
			picture.setType(pictureJson.getInteger("type"));
			picture.setFileRealpath(pictureJson.getString("fileRealpath"));
			pictureService.saveModel(picture);

			JSONObject dataJson = new JSONObject();
			dataJson.put("pictureId", picture.getId());
			dataJson.put("accessUrl", picture.getUrl());
			return CORSUtil.getResult(1, "获得成功", dataJson, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}

	@ApiOperation(value = "获取mmsProgram的id ", notes = "获取mmsProgram的id")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "data", value = "JSON:" + "fileName=文件名称， type=文件类型1：视频，2：音频， fileRealpath=文件真实路径，"
					+ "  enterpriseCode=企业code码 ，title=标题， subtitle=副标题，" + " description=描述， size=文件大小， height=文件高度，"
					+ " width=文件宽度， bitRate=比特率，"
					+ " fromType=类型， needPlayurlOrNor=是否需要播放地址"),
			@ApiImplicitParam(name = "callback", value = "回滚"),
			@ApiImplicitParam(name = "session", value = "session域") })
	@RequestMapping(value = "/amcAddmmsProgram", method = { RequestMethod.POST })
	@ResponseBody
	public String amcAddmmsProgram(String data, String callback, HttpSession session) {
		// Unlike privateCloudsAddPicture, this endpoint takes data as plain JSON, not Base64. The
		// enterprise member found by enterpriseCode supplies the program system base URL, which is
		// used both for registering the material and for the play URL lookup.
		try {
			JSONObject dataJson = new JSONObject();
			JSONObject programJson = JSONObject.parseObject(data);
			String fileName = programJson.getString("fileName");
			// 类型 1：视频，2：音频
			Integer type = programJson.getInteger("type");
			String fileRealpath = programJson.getString("fileRealpath");
			String enterpriseCode = programJson.getString("enterpriseCode");
			String title = programJson.getString("title");
			String subtitle = programJson.getString("subtitle");
			String description = programJson.getString("description");
			Integer size = programJson.getInteger("size");
			Integer height = programJson.getInteger("height");
			Integer width = programJson.getInteger("width");
			Integer bitRate = programJson.getInteger("bitRate");
			Integer fromType = programJson.getInteger("fromType");
			Integer needPlayurlOrNor = programJson.getInteger("needPlayurlOrNor");

			Member enterpriseUser = memberService.findByCode(enterpriseCode);
			if (Assure.isNotNull(enterpriseUser.getMmsURL())) {
				// The reply is an XML root element. Its child texts suc, message, programId,
				// programVideoId and programJson drive every later branch. dom4j's elementTextTrim
				// gives trimmed text, or null when a child is absent.
				Element rootEle = videoMaterialService.addMaterialToMms(enterpriseUser.getMmsURL(), fromType, title, type, description, fileName, fileRealpath, width, height, bitRate);
				String suc = rootEle.elementTextTrim("suc");
				String message = rootEle.elementTextTrim("message");
				String programId = rootEle.elementTextTrim("programId");
				String programVideoId = rootEle.elementTextTrim("programVideoId");
				String programJsonStr = rootEle.elementTextTrim("programJson");

				Integer mmsProgramId = null;
				Integer materialId = null;
				MmsProgram mmsProgram = null;
				// Only the exact text "1" counts as success. Any other value returns the program
				// system's own message with an empty data object.
				if (suc.equals("1")) {
					// For fromType 1, a local MmsProgram is saved from the two returned ids, and
					// materialId stays null. Both ids must parse as decimal integers; otherwise
					// NumberFormatException leads to the code 0 result.
					if (fromType == 1) {
						mmsProgram = new MmsProgram();
						mmsProgram.setCreationTime(new Date());
						mmsProgram.setProgramId(Integer.parseInt(programId));
						mmsProgram.setProgramVideoId(Integer.parseInt(programVideoId));
						mmsProgram.setNodeCode(enterpriseCode);
						mmsProgramService.save(mmsProgram);
						mmsProgramId = mmsProgram.getId();
					} else {
						// For other fromType values, the programJson text is parsed and its
						// materialJSON is stored as a VideoMaterial. If success is false, both ids
						// and mmsProgram stay null, and the reply still has code 1 with an empty
						// playUrl.
						VideoMaterial material = null;
						JSONObject resultO = JSONObject.parseObject(programJsonStr);
						boolean success = resultO.getBoolean("success");
						if (success) {
							JSONObject materialJSON = resultO.getJSONObject("materialJSON");
							material = videoMaterialService.saveVideoMaterialByJson(materialJSON, enterpriseCode, type, Integer.parseInt(programId), fromType);
							materialId = material.getId();

							Set<MaterialEpisode> episodes = material.getEpisodes();
							Iterator<MaterialEpisode> e = episodes.iterator();
							// The loop breaks after one element, so the program id comes from
							// whichever episode the set's iterator yields first. An empty episode
							// set leaves mmsProgram null, which skips the play URL lookup.
							while (e.hasNext()) {
								mmsProgramId = e.next().getMmsProgramId();
								mmsProgram = mmsProgramService.findById(mmsProgramId);
								break;
							}
						}
					}

					dataJson.put("mmsProgramId", mmsProgramId);
					dataJson.put("materialId", materialId);

					// 获得播放地址
					String playUrl = "";
					// The play URL is fetched only when needPlayurlOrNor is 1 and a program record
					// exists. The request goes to the getProgramVideoPlayUrl.jspa path under the
					// member's base URL, asking for the MOBILE video type of that program video
					// id.
					if (needPlayurlOrNor != null && needPlayurlOrNor == 1 && mmsProgram != null && Assure.isNotNull(enterpriseUser.getMmsURL())) {
						// 请求地址
						String sendMmsHttpUrl = enterpriseUser.getMmsURL() + "/amc/getProgramVideoPlayUrl.jspa?programVideoId=" + mmsProgram.getProgramVideoId() + "&videoType=MOBILE";
						String returnVideoJsonStr = HttpRequestUtil.httpGetRequest(sendMmsHttpUrl);
						JSONObject returnJson = JSONObject.parseObject(returnVideoJsonStr);
						int returnSuc = returnJson.getInteger("suc");
						if (returnSuc == 1) {
							JSONObject returnDataJson = returnJson.getJSONObject("data");
							JSONArray streamListArray = returnDataJson.getJSONArray("streamList");
							// The first stream flagged isDefault supplies the URL. If no stream
							// has the flag, or the reply's suc is not 1, playUrl stays an empty
							// string.
							for (int i = 0; i < streamListArray.size(); i++) {
								JSONObject bitStreamJson = streamListArray.getJSONObject(i);
								if (bitStreamJson.getBoolean("isDefault")) {
									playUrl = bitStreamJson.getString("url");
									break;
								}
							}
						}
					}
					dataJson.put("playUrl", playUrl);
					return CORSUtil.getResult(1, "获得成功", dataJson, callback);
				} else {
					// On this failure path dataJson is still empty, so the reply has code 0, the
					// remote message and no ids.
					return CORSUtil.getResult(0, message, dataJson, callback);
				}
			} else {
				// A member whose program system URL is missing gets a code 0 result before any
				// remote call is made.
				return CORSUtil.getResult(0, "播控系统地址不能为空！", dataJson, callback);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}

	@ApiOperation(value = "如果是私有云，互动波后台页面从播控选取节目后，需调互动波的此接口 ", notes = "如果是私有云，互动波后台页面从播控选取节目后，需调互动波的此接口")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "programId", value = "节目id"),
			@ApiImplicitParam(name = "programVideoId", value = "节目视频id"),
			@ApiImplicitParam(name = "picUrl", value = "图片地址"),
			@ApiImplicitParam(name = "nodeCode", value = "企业nodeCode码"),
			@ApiImplicitParam(name = "callback", value = "回滚"),
			@ApiImplicitParam(name = "session", value = "session域") })
	@RequestMapping(value = "/addMmsProgram", method = { RequestMethod.POST })
	@ResponseBody
	public String addMmsProgram(Integer programId, Integer programVideoId, String picUrl, String nodeCode, String callback, HttpSession session) {
		// Records a program chosen in the program system as given, stamped with the current time.
		// Parameters that are not sent bind as null and are stored that way. The reply carries the
		// id read from the record after save.
		try {
			MmsProgram mmsProgram = new MmsProgram();
			mmsProgram.setCreationTime(new Date());
			mmsProgram.setProgramId(programId);
			mmsProgram.setProgramVideoId(programVideoId);
			mmsProgram.setPicUrl(picUrl);
			mmsProgram.setNodeCode(nodeCode);
			mmsProgramService.save(mmsProgram);

			JSONObject dataJson = new JSONObject();
			dataJson.put("mmsProgramId", mmsProgram.getId());
			return CORSUtil.getResult(1, "获得成功", dataJson, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}
}

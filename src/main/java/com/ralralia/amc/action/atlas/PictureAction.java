/*
 * Spring MVC controller for the picture library. It fetches remote images through a separate
 * upload server, lists, saves, deletes and retitles stored pictures, and crops, resizes,
 * watermarks or rotates them into new pictures; small static helpers read or write raw image
 * bytes. Several handlers identify the caller from a JWT in the configured header, while the
 * upload-token helper reads the login role from cookie data instead. Most handlers catch
 * exceptions and answer with a fastjson string that usually holds suc 1 or 0 and a Chinese
 * message. Edit results go to Qiniu when the publicORprivate config is public, else to
 * privateUploadAndSaveImg, and are returned as JSONP through safeCallback.
 */
package com.ralralia.amc.action.atlas;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qiniu.http.Response;
import com.qiniu.storage.UploadManager;
import com.qiniu.util.Auth;
import com.qiniu.util.StringMap;
import com.shinyv.util.Base64Util;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberRole;
import com.ralralia.amc.model.platform.PlatformAdmin;
import com.ralralia.amc.model.platform.SystemSetting;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.qiniu.QiniuHosts;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.cookie.CookieService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.ISystemSettingService;
import com.ralralia.amc.service.qiniu.UploadTokenService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Holds no per-request state: every field is an injected service or a configuration string, so one
 * instance serves concurrent requests.
 */
@Api(value = "图片操作Controller", tags = "图片操作Action")
@Controller
public class PictureAction {
	
	
	/**
	 * Static so that the static helpers writeImageToDisk and getImageFromNetByUrl can log through
	 * the same logger as the handlers.
	 */
	private static final org.slf4j.Logger log = LoggerFactory.getLogger(PictureAction.class);
	@Resource
	private IPictureService pictureService;
	/**
	 * Supplies the login role and login user object from cookie data; only getPictureUploadToken
	 * reads it.
	 */
	@Resource
	private CookieService sessionService;
	
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private ISystemSettingService systemSettingService;
	@Resource
	private IMemberService memberService;
	@Resource
	private UploadTokenService uploadTokenService;
	@Resource
	private IPictureContentService pictureContentService;
	Logger logger = Logger.getLogger(getClass());
	
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	
	/**
	 * Used with userDetailsService by catchPicture, listPictureByProperty and markImg to turn the
	 * token header into a JwtUser with a login role.
	 */
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	/**
	 * Name of the request header that carries the JWT; handlers drop its first seven characters
	 * before reading the username from the token.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;
	/**
	 * Lifetime passed to Qiniu's privateDownloadUrl. It is parsed with Long.valueOf once for every
	 * listed picture, and a non-numeric value sends the listing into its error reply.
	 */
	@Value("${expirationTime}")
	private String expirationTime;
	
	/**
	 * Asks the external upload server to fetch the image at url, records the returned file as a
	 * new Picture tagged with the caller's node code, and replies with the new id, access URL and
	 * dimensions. The url value goes into the query string unchanged, so the client must send it
	 * already encoded; the parameter doc asks for base64.
	 */
	@ApiOperation(value = "图片抓取接口(根据页面传来原图片地址调取上传服务器获得新的图片地址，再生成新的图片对象，返回给页面)", notes = "图片抓取接口")
	@ApiImplicitParams({@ApiImplicitParam(name = "url", value = "原图片地址  进行base64编码"),
		@ApiImplicitParam(name = "request")})
	@RequestMapping(value = "picture/catchPicture.do", method = RequestMethod.POST)
	@ResponseBody
	public String catchPicture(String url,HttpServletRequest request){
		log.info("catchPicture[图片抓取接口]，catchPicture>>>>start");
		log.info("入参url="+url);
		JSONObject result = new JSONObject();
		try {
			String nodeCode = "";
			// Drops a seven-character scheme prefix such as "Bearer ". A missing header throws a
			// NullPointerException here, and the catch turns it into the system-error reply.
			String token = request.getHeader(tokenHeader).substring(7);
			String username = this.jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = this.userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			// The node code depends on the login role. Role 8 takes the node code of the
			// self-media channel whose admin account matches the user, and role 7 uses the literal
			// platform_admin. Every other role gets the same fixed code string. loginRole is
			// unboxed, so a null role also ends in the catch.
			if (loginRole == 8) {
				SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
				nodeCode = smfc.getNodeCode();
			} else if (loginRole == 7) {
				nodeCode = "platform_admin";
			} else {
				memberService.findByUserName(user.getUsername());
				nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			}
			
	    	// The upload server's host, port and application name, and the access URL and publish
	    	// point it should use, are read from Qiniu-type system settings on every call.
	    	String httpIp = systemSettingService.getValueByKeyAndType("httpIp", SystemSetting.SETTING_TYPE_QINIU);
	    	String httpPort = systemSettingService.getValueByKeyAndType("httpPort", SystemSetting.SETTING_TYPE_QINIU);
	    	String httpApplicationName = systemSettingService.getValueByKeyAndType("httpApplicationName", SystemSetting.SETTING_TYPE_QINIU);
	    	String httpAccessUrl = systemSettingService.getValueByKeyAndType("httpAccessUrl", SystemSetting.SETTING_TYPE_QINIU);
	    	String httpImagePublishPoint = systemSettingService.getValueByKeyAndType("httpImagePublishPoint", SystemSetting.SETTING_TYPE_QINIU);
			// A plain http GET goes to the host, port and application name followed by
			// catchPicture, with url, httpAccessUrl and httpImagePublishPoint as query parameters.
			String sendHttpUrl = "http://"+httpIp+":"+httpPort+"/"+httpApplicationName+"/catchPicture?url="+url+"&httpAccessUrl="+httpAccessUrl+"&httpImagePublishPoint="+httpImagePublishPoint;
			System.out.println(sendHttpUrl);
			String returnJsonStr = HttpRequestUtil.httpGetRequest(sendHttpUrl);
			JSONObject dataJson = JSONObject.parseObject(returnJsonStr);
			// The server replies with JSON holding suc and, on success, a data object with
			// fileName, size, width, height and accessUrl. A reply without suc unboxes null and
			// lands in the catch.
			Integer suc = dataJson.getInteger("suc");
			if (suc == 1) {
				JSONObject pictureJson = dataJson.getJSONObject("data");
				Picture picture = new Picture();
				picture.setFileName(pictureJson.getString("fileName"));
				picture.setSize(pictureJson.getLong("size"));
				picture.setWidth(pictureJson.getInteger("width"));
				picture.setHeight(pictureJson.getInteger("height"));
				picture.setCode(nodeCode);
				picture.setUrl(pictureJson.getString("accessUrl"));
				picture.setCreationTime(new Date());
				picture.setType(1);
				// The picture is stored with type 1 and the current time as creation time. getId
				// is read right after saveModel, so the save must have filled in the generated id
				// for the reply to carry it.
				pictureService.saveModel(picture);
				JSONObject resultJson = new JSONObject();
				resultJson.put("pictureId", picture.getId());
                resultJson.put("accessUrl", pictureJson.getString("accessUrl"));
                resultJson.put("width", pictureJson.getInteger("width"));
                resultJson.put("height", pictureJson.getInteger("height"));
                
				result.put("suc", 1);
				result.put("data", resultJson);
				result.put("message", "抓取成功");
			}else {
				result.put("suc", 0);
				result.put("message", "调取上传服务器失败，抓取失败");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "系统异常，抓取失败");
			log.error("图片抓取接口，异常原因：",e);
		}
		return result.toString();
	}
	
	/**
	 * Refuses to delete a picture while any picture-content row still references it. When
	 * publicORprivate equals private, the file is removed through the upload server's
	 * deletePicture endpoint and the row is removed afterwards. For any other value, including a
	 * missing one, only the database row is deleted.
	 */
	@ApiOperation(value = "按照编号物理删除,同时删数据库和七牛云", notes = "按照编号物理删除")
	@ApiImplicitParam(name = "id", value = "编号ID")
	@RequestMapping(value = "picture/deleteById.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteById(Integer id){
		log.info("deleteById[按照编号物理删除,同时删数据库和七牛云]，deleteById>>>>start");
		log.info("入参id="+id);
		JSONObject result = new JSONObject();
		try {
			int count = pictureContentService.getPictureConentConuntByPictureId(id);
			// Loaded before the reference check. In private mode a missing picture makes the path
			// build below throw, and the catch reports that as 删除失败.
			Picture picture = pictureService.getById(id);
			if(0 == count) {
				String publicORprivate = systemConfigService.getConfig("publicORprivate");
				if(publicORprivate != null && publicORprivate.equals("private")) {
					String httpIp = systemSettingService.getValueByKeyAndType("httpIp", SystemSetting.SETTING_TYPE_QINIU);
			    	String httpPort = systemSettingService.getValueByKeyAndType("httpPort", SystemSetting.SETTING_TYPE_QINIU);
			    	String httpApplicationName = systemSettingService.getValueByKeyAndType("httpApplicationName", SystemSetting.SETTING_TYPE_QINIU);
			    	String httpImageStoragePath = systemSettingService.getValueByKeyAndType("httpImageStoragePath", SystemSetting.SETTING_TYPE_QINIU);
					// The full path is the configured storage root, the picture's real path, a
					// slash and the file name; for example, root /data/img, real path /a/b and
					// file x.jpg give /data/img/a/b/x.jpg. It is Base64-encoded before it goes
					// into the fullPath query parameter.
					String picUrl = httpImageStoragePath+picture.getFileRealpath()+"/"+picture.getFileName();
					String picUrlBase64 = Base64Util.encode(picUrl);
					String sendHttpUrl = "http://"+httpIp+":"+httpPort+"/"+httpApplicationName+"/deletePicture?fullPath="+picUrlBase64;
					String returnJsonStr = HttpRequestUtil.httpGetRequest(sendHttpUrl);
					JSONObject dataJson = JSONObject.parseObject(returnJsonStr);
					// The row is removed only after the remote delete reports suc 1, and the
					// remote reply itself becomes the response. A failed remote delete leaves the
					// row in place.
					if (dataJson.getInteger("suc") == 1) {
						pictureService.deleteByModel(picture);
						result = dataJson;
					}else {
						result.put("suc", 0);
						result.put("message", "删除失败");
					}
				}else {
					pictureService.deleteById(id);
					result.put("suc", 1);
					result.put("message", "删除成功");
				}
			}else {
				result.put("suc", 0);
				result.put("message", "图片正在被使用，不能删除");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "删除失败");
			log.error("按照编号物理删除,同时删数据库和七牛云，异常原因：",e);
		}
		return result.toString();
	}
	
	/**
	 * Returns one page of pictures filtered by title, watermark flag, date range and category.
	 * Each picture carries its access URL, its dimensions, a size text and a signed download URL.
	 * The reply also holds four permission flags for the caller and echoes type and categoryId.
	 */
	@ApiOperation(value = "通过检索条件列出符合条件的所有图片", notes = "通过检索条件列出符合条件的所有图片")
	@ApiImplicitParams({
		      @ApiImplicitParam(name = "categoryId", value = "分类Id"),
		      @ApiImplicitParam(name = "title", value = "标题"),
		      @ApiImplicitParam(name = "isWatermark", value = "是否是水印图片1=是，0=否"),
		      @ApiImplicitParam(name = "startDateText", value = "检索条件，起始时间"),
		      @ApiImplicitParam(name = "endDateText", value = "检索条件，结束时间"),
		      @ApiImplicitParam(name = "currentPage", value = "第几页"),
		      @ApiImplicitParam(name = "pageSize", value = "一页显示多少条"),
		      @ApiImplicitParam(name = "map", value = "模型数据"),
		      @ApiImplicitParam(name = "type", value = "0=图片库    1=页面选择图片 ")
		})
	@RequestMapping(value = "picture/listPictureByProperty.do", method = RequestMethod.POST)
	@ResponseBody
	public String listPictureByProperty(Integer categoryId,String title,Integer isWatermark,
			String startDateText,String endDateText,Integer currentPage,Integer pageSize,HttpServletRequest request,ModelMap map,Integer type){
		log.info("listPictureByProperty[通过检索条件列出符合条件的所有图片]，listPictureByProperty>>>>start");
		log.info("入参categoryId="+categoryId);
		log.info("入参title="+title);
		log.info("入参isWatermark="+isWatermark);
		log.info("入参startDateText="+startDateText);
		log.info("入参endDateText="+endDateText);
		log.info("入参currentPage="+currentPage);
		log.info("入参pageSize="+pageSize);
		log.info("入参map="+map);
		log.info("入参type="+type);
		JSONObject dataJson = new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String username = this.jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = this.userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			// Role 8 callers are mapped to the member whose code equals their channel's node code;
			// everyone else is looked up by their JWT user id. loginUser is read only in the role
			// 2 branch below, where a null member would throw.
			Member loginUser = null;
			if (loginRole == 8) {
				SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
				loginUser = memberService.findByCode(smfc.getNodeCode());
			} else {
				loginUser = memberService.findById(user.getId());
			}
			
			String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			// All four flags start at 1. Every role other than 2 therefore gets full rights, and a
			// role 2 caller with no member role or no power string keeps them too.
			Integer updateFlag = 1;
			Integer deleteFlag = 1;
			Integer downloadFlag = 1;
			Integer uploadFlag = 1;
			
			// 角色2按其权限配置中的 imageLibrary 决定操作权限
			if (loginRole == 2) {
				MemberRole memberRole = loginUser.getMemberRole();
				if (memberRole != null) {
					String power = memberRole.getPower();
					if (power != null) {
						// power is a JSON string. When it holds an imageLibrary object, that
						// object's update, delete, download and upload integers become the flags,
						// and a key missing inside it gives a null flag. When imageLibrary is
						// absent, every flag is 0. Example:
						// {"imageLibrary":{"update":1,"delete":0,"download":1,"upload":0}} yields
						// 1, 0, 1, 0.
						JSONObject jsonObject = JSONObject.parseObject(power);
			    		boolean contain = jsonObject.containsKey("imageLibrary");
			    		if (contain) {
			    			JSONObject o = jsonObject.getJSONObject("imageLibrary");
			    			updateFlag = o.getInteger("update");
							deleteFlag = o.getInteger("delete");
							downloadFlag = o.getInteger("download");
							uploadFlag = o.getInteger("upload");
			    		}else {
			    			updateFlag = 0;
							deleteFlag = 0;
							downloadFlag = 0;
							uploadFlag = 0;
			    		}
					}
				}
			}
			
			// The query uses the fixed node code assigned above, not a code derived from the
			// caller.
			Pagination pagination = pictureService.listPictureByProperty(code, title, isWatermark, startDateText, endDateText, currentPage, pageSize, categoryId);
			List<Picture> picList = (List<Picture>) pagination.getList();
			if(null != picList && 0 < picList.size()) {
				for (Picture picture : picList) {
					// The access URL comes from the service rather than the stored url field, and
					// it is also the base that the signed download link is built on.
					String accessUrl = pictureService.getPicUrlByPicture(picture);
					String pictureSize = "";
					// pictureSize is width x height, so 800 and 600 give 800x600. It stays empty
					// when either value is null.
					if(null != picture.getHeight() && null != picture.getWidth()) {
						pictureSize = picture.getWidth()+"x"+picture.getHeight();
					}
					Long space = picture.getSize();
					String pictureSpace = "";
					// The size is in bytes and is divided by 1024 with integer division, so 2500
					// gives 2KB and 500 gives 0KB. A null or zero size leaves the text empty.
					if(null != space && 0 != space) {
						pictureSpace = space/1024+"KB";
					}
					
					// The Qiniu keys are read again for every picture on the page.
					// privateDownloadUrl signs accessUrl with them, so the link expires after the
					// configured expirationTime in seconds.
					String accesskey = systemSettingService.getValueByKeyAndType("publicKey", SystemSetting.SETTING_TYPE_QINIU);
			    	String secretkey = systemSettingService.getValueByKeyAndType("privateKey", SystemSetting.SETTING_TYPE_QINIU);
					Auth auth = Auth.create(accesskey, secretkey);
					long expirationTime1 = Long.valueOf(expirationTime);
					String downloadUrl = auth.privateDownloadUrl(accessUrl,expirationTime1);
					picture.setAccessUrl(accessUrl);
					picture.setPictureSize(pictureSize);
					picture.setPictureSpace(pictureSpace);
					picture.setDownloadUrl(downloadUrl);
					// A null category id is replaced by 0, so the client always receives a number.
					int categoryid = 0;
					if (picture.getCategoryId() != null) {
						categoryid = picture.getCategoryId();
					}
					picture.setCategoryId(categoryid);
				}
			}
			// A successful reply carries list, currentPage and total, the four flags, type (0 when
			// absent), and categoryId only when one was given. It has no suc key, which is added
			// only by the error reply.
			int pageNo = pagination.getPageNo();
			dataJson.put("list", picList);
			dataJson.put("currentPage", pageNo);
			dataJson.put("total", pagination.getTotalCount());
			
			dataJson.put("updateFlag", updateFlag);
			dataJson.put("deleteFlag", deleteFlag);
			dataJson.put("downloadFlag", downloadFlag);
			dataJson.put("uploadFlag", uploadFlag);
			
			dataJson.put("type", type == null?0:type);
			if(null != categoryId) {
				dataJson.put("categoryId", categoryId);
			}
		} catch (Exception e) {
			dataJson.put("suc", 0);
			dataJson.put("message", "查询失败");
			log.error("通过检索条件列出符合条件的所有图片，异常原因：",e);
		}
		return dataJson.toString();
	}
	
	/**
	 * Expects data as JSON holding a pictureArray of objects with pictureId, title, isWatermark
	 * and categoryId. It looks up each existing picture, sets those fields, and passes the picture
	 * held in submit to updateModel. An empty array updates nothing but still replies with
	 * success. A missing pictureId unboxes null and ends in the failure reply.
	 */
	@ApiOperation(value = "保存图片", notes = "保存图片")
	@ApiImplicitParam(name = "data", value = "JSON格式:" +
			"pictureId//图片id,title//图片标题," +
			"IsWatermark//是否是水印图片0：不是；1：是,categoryId//分类id")
	@RequestMapping(value = "picture/savePicture.do", method = RequestMethod.POST)
	@ResponseBody
	public String savePicture(String data){
		log.info("savePicture[保存图片]，savePicture>>>>start");
		log.info("入参data="+data);
		JSONObject result = new JSONObject();
		try {
			JSONObject dataObj = JSONObject.parseObject(data);
			JSONArray pictureDataArray = dataObj.getJSONArray("pictureArray");
			Picture submit = null;
			for(int x=0;x<pictureDataArray.size();x++) {
				JSONObject pictureObj = pictureDataArray.getJSONObject(x);
				int pictureId = pictureObj.getInteger("pictureId");
				Picture picture = pictureService.getById(pictureId);
				if(null != picture) {
					// sourceTitle marks the picture as coming from the library; file name x.jpg
					// gives [图片库]|x.jpg.
					String sourceTitle = "[图片库]|"+picture.getFileName();
					picture.setSourceTitle(sourceTitle);
					picture.setTitle(pictureObj.getString("title"));
					picture.setIsWatermark(pictureObj.getInteger("isWatermark"));
					picture.setCategoryId(pictureObj.getInteger("categoryId"));
					if(x == (pictureDataArray.size()-1)){
						submit = picture;
					}
				}
			}
			if(null != submit) {
				pictureService.updateModel(submit);
			}
			result.put("suc", 1);
			result.put("message", "上传成功");
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "上传失败");
			log.error("保存图片，异常原因：",e);
		}
		return result.toString();
	}
	
	/**
	 * Hands the raw comma-separated ids string to the service. Any exception the service throws
	 * becomes the 操作失败 reply; otherwise the reply is success.
	 */
	@ApiOperation(value = "批量删除图片", notes = "批量删除图片")
	@ApiImplicitParam(name = "ids", value = "ids,批量删除，多个id之间用英文逗号隔开")
	@RequestMapping(value = "picture/deleteByIds.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteByIds(String ids){
		log.info("deleteByIds[批量删除图片]，deleteByIds>>>>start");
		log.info("入参ids="+ids);
		JSONObject result = new JSONObject();
		try {
			pictureService.deletePictureByIds(ids);
			result.put("suc", 1);
			result.put("message", "操作成功");
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "操作失败");
			log.error("批量删除图片，异常原因：",e);
		}
		return result.toString();
	}
	
	/**
	 * Sets the title of the picture with the given id. An unknown id changes nothing but still
	 * replies with success.
	 */
	@ApiOperation(value = "修改图片标题", notes = "修改图片标题")
	@ApiImplicitParams({
	      @ApiImplicitParam(name = "ids", value = "ids,批量删除，多个id之间用英文逗号隔开"),
	      @ApiImplicitParam(name = "title", value = "标题")
	})
	@RequestMapping(value = "picture/updatePictureTitle.do", method = RequestMethod.POST)
	@ResponseBody
	public String updatePictureTitle(Integer id,String title){
		log.info("updatePictureTitle[修改图片标题]，updatePictureTitle>>>>start");
		log.info("入参id="+id);
		JSONObject result = new JSONObject();
		try {
			Picture picture = pictureService.getById(id);
			if(null != picture) {
				picture.setTitle(title);
				pictureService.updateModel(picture);
			}
			result.put("suc", 1);
			result.put("message", "操作成功");
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "操作失败");
			log.error("修改图片标题，异常原因：",e);
		}
		return result.toString();
	}
	
	/**
	 * Fetches the picture's bytes from the download URL that the service provides and streams them
	 * to the client as an attachment named after the file, with .jpg appended. On success it
	 * returns null, so the JSON built just before that return is never sent. A JSON reply appears
	 * only when the bytes could not be fetched, on an exception, or as an empty object when id is
	 * 0.
	 */
	@ApiOperation(value = "获得图片访问（下载）地址", notes = "获得图片访问（下载）地址")
	@ApiImplicitParams({
	      @ApiImplicitParam(name = "id", value = "id"),
	      @ApiImplicitParam(name = "response"),
	      @ApiImplicitParam(name = "request")
	})
	@RequestMapping(value = "picture/downloadPicure.do", method = RequestMethod.POST)
	@ResponseBody
	public String downloadPicure(Integer id,HttpServletResponse response,HttpServletRequest request){
		log.info("downloadPicure[获得图片访问（下载）地址]，downloadPicure>>>>start");
		log.info("入参id="+id);
		JSONObject result = new JSONObject();
		try {
			// id is unboxed here, so a request without id throws and is reported as 操作失败.
			if(0 != id) {
				pictureService.getPictureDownloadUrlById(id);
				Picture picture = pictureService.getById(id);
				pictureService.getPicUrlById(id);
				String downloadUrl = pictureService.getPictureDownloadUrlById(id);
				byte[] btImg = getImageFromNetByUrl(downloadUrl);
				if(null == btImg) {
					result.put("suc", 0);
					result.put("message", "操作失败");
					return result.toString();
				}
				// The octet-stream type and the attachment disposition make browsers save the file
				// rather than display it. Closing the servlet stream below commits the response.
				response.setContentType("application/octet-stream");
				response.addHeader("Content-Disposition", "attachment; filename="+picture.getFileName()+".jpg");
				ServletOutputStream out = response.getOutputStream();
				out.write(btImg);
				out.flush();
				out.close();
				result.put("suc", 1);
				result.put("message", "操作成功");
				result.put("downloadUrl", downloadUrl);
				return null;
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "操作失败");
			log.error("获得图片访问（下载）地址，异常原因：",e);
		}
		return result.toString();
	}
	
	/**
	 * Writes the bytes to a file of the given name at the root of the C: drive, replacing any
	 * existing file of that name. Any failure is logged rather than rethrown, and the whole byte
	 * array is written to the info log first.
	 */
	public static void writeImageToDisk(byte[] img, String fileName){
		log.info("writeImageToDisk[将图片写入到磁盘]，writeImageToDisk>>>>start");
		log.info("入参img="+Arrays.toString(img));
		log.info("入参fileName="+fileName);
		try{
			File file = new File("C:\\" + fileName);
			FileOutputStream fops = new FileOutputStream(file);
			fops.write(img);
			fops.flush();
			fops.close();
			System.out.println("图片已经写入到C盘");
		}catch(Exception e){
			log.error("将图片写入到磁盘，异常原因：",e);
		}
	}
	
	/**
	 * Performs a GET with a five-second connect timeout and returns the whole body as bytes. It
	 * returns null on any failure, including a malformed URL or an HTTP error status, which makes
	 * getInputStream throw. The finally block closes the stream and disconnects even though
	 * readInputStream has already closed the stream.
	 */
	public static byte[] getImageFromNetByUrl(String strUrl){
		log.info("getImageFromNetByUrl[根据地址获得数据的字节流]，getImageFromNetByUrl>>>>start");
		log.info("入参strUrl="+strUrl);
		HttpURLConnection conn = null;
		InputStream inStream = null;
		try {
			URL url = new URL(strUrl);
			conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);
			inStream = conn.getInputStream();//通过输入流获取图片数据
			byte[] btImg = readInputStream(inStream);//得到图片的二进制数据
			return btImg;
		} catch (Exception e) {
			log.error("根据地址获得数据的字节流，异常原因：",e);
		} finally {
			if(null != inStream) {
				try {
					inStream.close();
				} catch (IOException e) {
					log.error("根据地址获得数据的字节流，异常原因：",e);
				}
			}
			if(null != conn) {
				conn.disconnect();
			}
		}
		return null;
	}
	
	/**
	 * Copies the stream into memory, at most 1024 bytes per read, until read returns -1; a
	 * 3000-byte body therefore needs at least three reads. The stream is closed before returning,
	 * so the caller cannot read from it again.
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while( (len=inStream.read(buffer)) != -1 ){
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
	}
	
	/**
	 * Crops the picture to the rectangle at x, y with the given width and height, stores the
	 * result as a new picture, and replies in JSONP form. When publicORprivate is public, the
	 * bytes go to Qiniu with a token from getPictureUploadToken. The new record's id is read from
	 * data.pictureId in the response body, updateEditorPicture derives its title, and the body
	 * becomes the reply. For any other setting, privateUploadAndSaveImg stores the bytes and the
	 * reply is built from the picture it returns.
	 */
	@ApiOperation(value = "对图片进行裁剪", notes = "对图片进行裁剪")
	@ApiImplicitParams({
	      @ApiImplicitParam(name = "pictureId", value = "需要被剪裁的图片的id"),
	      @ApiImplicitParam(name = "x", value = "x边距"),
	      @ApiImplicitParam(name = "y", value = "y边距"),
	      @ApiImplicitParam(name = "width", value = "裁剪出图片的宽"),
	      @ApiImplicitParam(name = "height", value = "裁剪出图片的高"),
	      @ApiImplicitParam(name = "fileName", value = "文件名"),
	      @ApiImplicitParam(name = "callback", value = "回滚"),
	      @ApiImplicitParam(name = "response"),
	      @ApiImplicitParam(name = "request")
	})
	@RequestMapping(value = "picture/cutImg.do", method = RequestMethod.POST)
	@ResponseBody
	public String cutImg(int pictureId,int x,int y,int width,int height,String fileName,
			HttpServletResponse response,HttpServletRequest request,String callback){
		log.info("cutImg[对图片进行裁剪]，cutImg>>>>start");
		log.info("入参pictureId="+pictureId);
		log.info("入参x="+x);
		log.info("入参y="+y);
		log.info("入参width="+width);
		log.info("入参height="+height);
		log.info("入参fileName="+fileName);
		JSONObject result = new JSONObject();
		byte[] imageArray = null;
		try {
			imageArray = pictureService.cutImg(pictureId,x,y,width,height);
			Picture picture = pictureService.getById(pictureId);
			if(null != imageArray) {
				String publicORprivate = systemConfigService.getConfig("publicORprivate");
				if("public".equals(publicORprivate)) {
					String uploadToken = getPictureUploadToken(fileName,request,response);
					UploadManager uploadManager = new UploadManager(QiniuHosts.configuration());
					// put uploads the bytes under a random UUID key with no extra parameters, no
					// MIME type and CRC checking off. The body must carry a data object, because
					// without it the pictureId read throws into the catch.
					Response qiniuResponse = uploadManager.put(imageArray, UUID.randomUUID().toString(), uploadToken,new StringMap(),null, false);
					String bodyString = qiniuResponse.bodyString();
					JSONObject bodyStrObj = JSONObject.parseObject(bodyString);
					JSONObject dataObj = bodyStrObj.getJSONObject("data");
					int newPictureId = dataObj.getInteger("pictureId");
					updateEditorPicture(pictureId,newPictureId,0,"裁剪图");
					result = JSONObject.parseObject(bodyString);
				}else {
					Picture cutImg = pictureService.privateUploadAndSaveImg(picture, imageArray,callback);
					// When privateUploadAndSaveImg returns null, the reply stays an empty object
					// with no suc key.
					if(cutImg!=null){
						JSONObject resultO = new JSONObject();
			        	resultO.put("accessUrl", cutImg.getUrl());
			        	resultO.put("isConvert", false);
			        	resultO.put("pictureId", cutImg.getId());
						result.put("suc", 1);
						result.put("data", resultO);
			        	result.put("message", "操作成功");
			        }
				}
			}else {
				result.put("suc", 0);
				result.put("message", "操作失败");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "操作失败");
			log.error("对图片进行裁剪，异常原因：",e);
		}
		// The reply is callback(json) with the name cleaned by safeCallback. Without a callback,
		// string concatenation makes the prefix the text null.
		return safeCallback(callback) + "(" + result.toString() + ")";
	}
	
	/**
	 * Follows the same storage and reply flow as cutImg. The new bytes come from resizing to width
	 * and height at the given quality, and the picture is looked up only after the bytes exist.
	 * The new record gets the 缩放图 title suffix and watermark flag 0.
	 */
	@ApiOperation(value = "缩放图片", notes = "缩放图片")
	@ApiImplicitParams({
	      @ApiImplicitParam(name = "pictureId", value = "被缩放的图片的id"),
	      @ApiImplicitParam(name = "quality", value = "图片质量"),
	      @ApiImplicitParam(name = "width", value = "宽度"),
	      @ApiImplicitParam(name = "height", value = "高度"),
	      @ApiImplicitParam(name = "fileName", value = "文件名"),
	      @ApiImplicitParam(name = "callback", value = "回滚"),
	      @ApiImplicitParam(name = "response"),
	      @ApiImplicitParam(name = "request")
	})
	@RequestMapping(value = "picture/resizeImg.do", method = RequestMethod.POST)
	@ResponseBody
	public String resizeImg(int pictureId,float quality,int width,int height,String fileName,
			HttpServletResponse response,HttpServletRequest request,String callback){
		log.info("resizeImg[缩放图片]，resizeImg>>>>start");
		log.info("入参pictureId="+pictureId);
		log.info("入参quality="+quality);
		log.info("入参width="+width);
		log.info("入参height="+height);
		log.info("入参fileName="+fileName);
		JSONObject result = new JSONObject();
		byte[] imageArray = null;
		try {
			imageArray = pictureService.resizeImg(pictureId,quality,width,height);
			if(null != imageArray) {
				Picture picture = pictureService.getById(pictureId);
				String publicORprivate = systemConfigService.getConfig("publicORprivate");
				if("public".equals(publicORprivate)) {
					String uploadToken = getPictureUploadToken(fileName,request,response);
					UploadManager uploadManager = new UploadManager(QiniuHosts.configuration());
					Response qiniuResponse = uploadManager.put(imageArray, UUID.randomUUID().toString(), uploadToken,new StringMap(),null, false);
					String bodyString = qiniuResponse.bodyString();
					JSONObject bodyStrObj = JSONObject.parseObject(bodyString);
					JSONObject dataObj = bodyStrObj.getJSONObject("data");
					int newPictureId = dataObj.getInteger("pictureId");
					updateEditorPicture(pictureId,newPictureId,0,"缩放图");
					result = JSONObject.parseObject(bodyString);
				}else {
					Picture cutImg = pictureService.privateUploadAndSaveImg(picture, imageArray,callback);
					if(cutImg!=null){
						JSONObject resultO = new JSONObject();
			        	resultO.put("accessUrl", cutImg.getUrl());
			        	resultO.put("isConvert", false);
			        	resultO.put("pictureId", cutImg.getId());
						result.put("suc", 1);
						result.put("data", resultO);
			        	result.put("message", "操作成功");
			        }
				}
			}else {
				result.put("suc", 0);
				result.put("message", "操作失败");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "操作失败");
			log.error("缩放图片，异常原因：",e);
		}
		return safeCallback(callback) + "(" + result.toString() + ")";
	}
	
	/**
	 * Adds either an image watermark or a text watermark under the fixed node code, then stores
	 * the result like cutImg and marks the new record as watermarked. Unlike the other edit
	 * handlers, the token lookup runs before the try, so a missing or bad header throws out of the
	 * method instead of producing a JSONP failure reply.
	 */
	@ApiOperation(value = "给图片加图片水印或文字水印", notes = "给图片加图片水印或文字水印")
	@ApiImplicitParams({
	      @ApiImplicitParam(name = "pictureId", value = "目标图片id"),
	      @ApiImplicitParam(name = "markPictureId", value = "水印图片id，如果不是加图片水印那么给0"),
	      @ApiImplicitParam(name = "scale", value = "尺寸"),
	      @ApiImplicitParam(name = "text", value = "水印文字"),
	      @ApiImplicitParam(name = "alpha", value = "透明度"),
	      @ApiImplicitParam(name = "x", value = "x边距"),
	      @ApiImplicitParam(name = "y", value = "y边距"),
	      @ApiImplicitParam(name = "fontType", value = "水印文字类型"),
	      @ApiImplicitParam(name = "fontSize", value = "水印文字字号"),
	      @ApiImplicitParam(name = "color", value = "水印文字颜色"),
	      @ApiImplicitParam(name = "fileName", value = "文件名"),
	      @ApiImplicitParam(name = "callback", value = "回滚"),
	      @ApiImplicitParam(name = "request"),
	      @ApiImplicitParam(name = "response")
	})
	@RequestMapping(value = "picture/markImg.do", method = RequestMethod.POST)
	@ResponseBody
	public String markImg(int pictureId,int markPictureId,float scale,String text,float alpha,
			int x,int y,String fontType,int fontSize,String color,String fileName,
			HttpServletRequest request,HttpServletResponse response,String callback){
		log.info("markImg[给图片加图片水印或文字水印]，markImg>>>>start");
		log.info("入参pictureId="+pictureId);
		log.info("入参markPictureId="+markPictureId);
		log.info("入参scale="+scale);
		log.info("入参text="+text);
		log.info("入参alpha="+alpha);
		log.info("入参x="+x);
		log.info("入参y="+y);
		log.info("入参fontType="+fontType);
		log.info("入参fontSize="+fontSize);
		log.info("入参color="+color);
		log.info("入参fileName="+fileName);
		
		String token = request.getHeader(tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
		memberService.findByUserName(user.getUsername());
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		
		JSONObject result = new JSONObject();
		try {
			byte[] imageArray = null;
			// A nonzero markPictureId selects the image watermark and takes precedence over any
			// text. With id 0, a non-empty text selects the text watermark. With neither, no bytes
			// are produced and the reply is 操作失败.
			if(0 != markPictureId) {
				imageArray = pictureService.markImage(pictureId, markPictureId, scale, code, x, y, alpha);
			}else if(null != text && !"".equals(text)) {
				imageArray = pictureService.markText(pictureId, text, code, x, y, alpha, fontType, fontSize, color);
			}
			if(null != imageArray) {
				Picture picture = pictureService.getById(pictureId);
				String publicORprivate = systemConfigService.getConfig("publicORprivate");
				if("public".equals(publicORprivate)) {
					String uploadToken = getPictureUploadToken(fileName,request,response);
					UploadManager uploadManager = new UploadManager(QiniuHosts.configuration());
					Response qiniuResponse = uploadManager.put(imageArray, UUID.randomUUID().toString(), uploadToken,new StringMap(),null, false);
					String bodyString = qiniuResponse.bodyString();
					JSONObject bodyStrObj = JSONObject.parseObject(bodyString);
					JSONObject dataObj = bodyStrObj.getJSONObject("data");
					int newPictureId = dataObj.getInteger("pictureId");
					updateEditorPicture(pictureId,newPictureId,1,"水印图");
					result = JSONObject.parseObject(bodyString);
				}else {
					Picture cutImg = pictureService.privateUploadAndSaveImg(picture, imageArray,callback);
					if(cutImg!=null){
						JSONObject resultO = new JSONObject();
			        	resultO.put("accessUrl", cutImg.getUrl());
			        	resultO.put("isConvert", false);
			        	resultO.put("pictureId", cutImg.getId());
						result.put("suc", 1);
						result.put("data", resultO);
			        	result.put("message", "操作成功");
			        }
				}
			}else{
				result.put("suc", 0);
				result.put("message", "操作失败");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "操作失败");
			log.error("给图片加图片水印或文字水印，异常原因：",e);
		}
		return safeCallback(callback) + "("+result.toString()+")";
	}
	
	/**
	 * Rotates the picture by angle degrees at the given target width and height. It then stores
	 * and replies exactly as resizeImg does, with the 旋转图 title suffix and watermark flag 0.
	 */
	@ApiOperation(value = "旋转图片", notes = "旋转图片")
	@ApiImplicitParams({
	      @ApiImplicitParam(name = "pictureId", value = "需要被旋转的图片"),
	      @ApiImplicitParam(name = "angle", value = "旋转的角度，如传入90就是旋转90度"),
	      @ApiImplicitParam(name = "width", value = "宽度"),
	      @ApiImplicitParam(name = "height", value = "高度"),
	      @ApiImplicitParam(name = "fileName", value = "文件名"),
	      @ApiImplicitParam(name = "callback", value = "回滚"),
	      @ApiImplicitParam(name = "request"),
	      @ApiImplicitParam(name = "response")
	})
	@RequestMapping(value = "picture/rotateImg.do", method = RequestMethod.POST)
	@ResponseBody
	public String rotateImg(int pictureId,int angle,int width,int height,String fileName,
									HttpServletRequest request,HttpServletResponse response,String callback){
		log.info("rotateImg[旋转图片]，rotateImg>>>>start");
		log.info("入参pictureId="+pictureId);
		log.info("入参angle="+angle);
		log.info("入参width="+width);
		log.info("入参height="+height);
		log.info("入参fileName="+fileName);
		JSONObject result = new JSONObject();
		byte[] imageArray = null;
		try {
			imageArray = pictureService.rotateImg(pictureId, angle, width, height);
			if(null != imageArray) {
				Picture picture = pictureService.getById(pictureId);
				String publicORprivate = systemConfigService.getConfig("publicORprivate");
				if("public".equals(publicORprivate)) {
					String uploadToken = getPictureUploadToken(fileName,request,response);
					UploadManager uploadManager = new UploadManager(QiniuHosts.configuration());
					Response qiniuResponse = uploadManager.put(imageArray, UUID.randomUUID().toString(), uploadToken,new StringMap(),null, false);
					String bodyString = qiniuResponse.bodyString();
					JSONObject bodyStrObj = JSONObject.parseObject(bodyString);
					JSONObject dataObj = bodyStrObj.getJSONObject("data");
					int newPictureId = dataObj.getInteger("pictureId");
					updateEditorPicture(pictureId,newPictureId,0,"旋转图");
					result = JSONObject.parseObject(bodyString);
				}else {
					Picture cutImg = pictureService.privateUploadAndSaveImg(picture, imageArray,callback);
					if(cutImg!=null){
						JSONObject resultO = new JSONObject();
			        	resultO.put("accessUrl", cutImg.getUrl());
			        	resultO.put("isConvert", false);
			        	resultO.put("pictureId", cutImg.getId());
						result.put("suc", 1);
						result.put("data", resultO);
			        	result.put("message", "操作成功");
			        }
				}
			}else {
				result.put("suc", 0);
				result.put("message", "操作失败");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "操作失败");
			log.error("旋转图片，异常原因：",e);
		}
		return safeCallback(callback) + "(" + result.toString() + ")";
	}
	
	/**
	 * Keeps only letters, digits, underscore, dollar and dot, so cb(1);x becomes cb1x and
	 * jQuery.fn_2 stays unchanged. A null callback stays null.
	 */
	private static String safeCallback(String callback) {
		return callback == null ? null : callback.replaceAll("[^\\w$.]", "");
	}
	
	/**
	 * 给编辑后产生的图片添加属性并更新
	 * @param oldPictureId
	 * @param newPictureId
	 * @param isWatermark
	 * @param pictureType
	 */
	private void updateEditorPicture(int oldPictureId,int newPictureId,int isWatermark,String pictureType){
		log.info("updateEditorPicture[给编辑后产生的图片添加属性并更新]，updateEditorPicture>>>>start");
		log.info("入参oldPictureId="+oldPictureId);
		log.info("入参newPictureId="+newPictureId);
		log.info("入参isWatermark="+isWatermark);
		log.info("入参pictureType="+pictureType);
		// If either lookup returns null, the title step throws, and the calling handler's catch
		// reports 操作失败.
		Picture oldPicture = pictureService.getById(oldPictureId);
		Picture newPicture = pictureService.getById(newPictureId);
		// The new title is the old title, or the old file name when there is no title, plus an
		// underscore and the edit kind; cropping x.jpg gives x.jpg_裁剪图. sourceTitle and the given
		// watermark flag are then set so the new record reads as derived from the old one.
		if(null == oldPicture.getTitle()) {
			newPicture.setTitle(oldPicture.getFileName()+"_"+pictureType);
		}else {
			newPicture.setTitle(oldPicture.getTitle()+"_"+pictureType);
		}
		newPicture.setSourceTitle(oldPicture.getSourceTitle());
		newPicture.setIsWatermark(isWatermark);
		pictureService.updateModel(newPicture);
	}
	
	/**
	 * 获得七牛上传图片的token
	 * @param fileName
	 * @param request
	 * @param response
	 * @return
	 */
	private String getPictureUploadToken(String fileName,HttpServletRequest request,HttpServletResponse response){
		log.info("getPictureUploadToken[获得七牛上传图片的token]，getPictureUploadToken>>>>start");
		log.info("入参fileName="+fileName);
		String bucket = null;
		Member m = null;
		// server_url is the part of the request URL before the servlet path, i.e. the scheme,
		// host, port and context path. split treats the servlet path as a regular expression.
		String server_url = request.getRequestURL().toString().split(request.getServletPath())[0];
		int port = request.getServerPort();
		String enterpriseCode = null;
		Integer nodeUserId = null;
		String userName = null;
		// The role and login object come from cookie data, not from the JWT. The cookie data must
		// hold loginRole and a loginUser of the type that role expects, or the parse or the cast
		// throws.
		Map<String, Object> info = sessionService.getCookieInfo(request);
		int role = Integer.parseInt(info.get("loginRole").toString());
		// Roles 7 and 6 use the free bucket named in system config, with the codes platform_admin
		// and union. Roles 0 to 4 use the fixed enterprise code: when the member's own role is 2
		// they take the bucket of the enterprise member found by that code, otherwise their own
		// bucket. Any other role leaves the bucket, user name and id null.
		if(role == 7) {
			PlatformAdmin platformAdmin = (PlatformAdmin) info.get("loginUser");
			nodeUserId = platformAdmin.getId();
			userName = platformAdmin.getNickName();
			enterpriseCode = "platform_admin";
			bucket = systemConfigService.getConfig("taiji_bucket_free");
		}else if (role == 0 || role == 1 || role == 2 || role == 3 || role == 4) {
			m = (Member) info.get("loginUser");
			nodeUserId = m.getId();
			userName = m.getUserName();
			enterpriseCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			if(m.getRole() == 2) {
				Member member = memberService.findByCode(enterpriseCode);
				bucket = member.getBucket();
			}else {
				bucket = m.getBucket();
			}
		}else if(role == 6) {
			UnionAdmin unionAdmin = (UnionAdmin) info.get("loginUser");
			nodeUserId = unionAdmin.getId();
			userName = unionAdmin.getNickName();
			enterpriseCode = "union";
			bucket = systemConfigService.getConfig("taiji_bucket_free");
		}
		// The policy is a query-style fragment such as
		// &enterpriseCode=platform_admin&userName=admin&source=1&nodeUserId=5&picType=0. It is
		// passed along with the server URL, port, bucket and file name.
		String policy = "&enterpriseCode="+enterpriseCode+"&userName="+userName+"&source="+1+"&nodeUserId="+nodeUserId+"&picType=0";
		return uploadTokenService.getPictureUploadToken(server_url, port,policy,bucket,fileName);
	}
	
	/**
	 * Links each listed picture to the content given by contentType and contentId through
	 * pictureContentService. Ids are split on commas and trimmed, and blank entries are skipped,
	 * so "3, ,5" handles 3 and 5. A non-numeric entry throws, leaving earlier ids already linked
	 * and replying 操作失败. A null or empty list still replies success.
	 */
	@ApiOperation(value = "提供图片id", notes = "提供图片id")
	@ApiImplicitParams({
	      @ApiImplicitParam(name = "pictureIds", value = "图片id，多个用逗号分隔"),
	      @ApiImplicitParam(name = "contentType", value = "内容类型:1、活动；2、抽奖；3、投票；4、直播间；5、图文；6、图集基本信息；7、专题；8、启动页广告；9、占位广告；10、商品；11、注册会员；12、等级划分；13、视频 "
	      		+ "；14、评论；15、图集内容图片  16、活动作品；17、音频 18、外链"),
	      @ApiImplicitParam(name = "contentId", value = "内容ID"),
	      @ApiImplicitParam(name = "title", value = "标题"),
	      @ApiImplicitParam(name = "request"),
	      @ApiImplicitParam(name = "response"),
	})
	@RequestMapping(value = "picture/supplyPictureIds.do", method = RequestMethod.POST)
	@ResponseBody
	public String supplyPictureIds(String pictureIds,Integer contentType,String contentId,String title){
		log.info("supplyPictureIds[提供图片id]，supplyPictureIds>>>>start");
		log.info("入参pictureIds="+pictureIds);
		log.info("入参contentType="+contentType);
		log.info("入参contentId="+contentId);
		log.info("入参title="+title);
		JSONObject result = new JSONObject();
		try {
			if(null != pictureIds && !"".equals(pictureIds)) {
				String[] idsArray = pictureIds.split(",");
				for (String idStr : idsArray) {
					if(StringUtils.isNotBlank(idStr.trim())) {
						pictureService.getById(Integer.parseInt(idStr.trim()));
						pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, Integer.parseInt(idStr.trim()), 11, contentType, contentId, title);
					}
				}
			}
			result.put("suc", 1);
			result.put("message", "操作成功");
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "操作失败");
			log.error("提供图片id，异常原因：",e);
		}
		return result.toString();
	}
	/**
	 * Reports convertStatus 1 with the converted URL once the modification time is later than the
	 * creation time, and 0 with an empty URL otherwise. Nothing catches exceptions here, so a
	 * service error, or a null creation time alongside a set modification time, propagates to the
	 * framework.
	 */
	@ApiOperation(value = "管理端上传图片后，获取图片压缩状态的接口（根据修改时间判断，如果修改时间不为空，且修改时间大于创建时间，则说明压缩完成）", notes = "管理端上传图片后，获取图片压缩状态的接口")
	@ApiImplicitParams({@ApiImplicitParam(name = "pictureId", value = "图片id")})
	@RequestMapping(value = "picture/getPictureStatus.do", method = RequestMethod.POST)
	@ResponseBody
	public String getPictureStatus(Integer pictureId){
		log.info("getPictureStatus[管理端上传图片后，获取图片压缩状态的接口]，getPictureStatus>>>>start");
		log.info("入参pictureId="+pictureId);
		Picture picture = pictureService.getById(pictureId);
		JSONObject result = new JSONObject();
		if (picture == null) {
			result.put("suc", 0);
			result.put("message", "没有对应的图片");
			return result.toString();
		}
		result.put("suc", 1);
		result.put("message", "");
		if (picture.getModificationTime() != null && picture.getModificationTime().after(picture.getCreationTime())) {
			String convertAccessUrl = pictureService.getPicUrlByPicture(picture);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("convertStatus", 1);
			jsonObject.put("convertAccessUrl", convertAccessUrl);
			result.put("data", jsonObject);
		}else {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("convertStatus", 0);
			jsonObject.put("convertAccessUrl", "");
			result.put("data", jsonObject);
		}
		return result.toString();
	}
	/**
	 * Returns the url stored on the record itself, not the URL that getPicUrlByPicture computes
	 * for the listing and status endpoints. Nothing catches exceptions here either.
	 */
	@ApiOperation(value = "获取图片路径", notes = "获取图片路径")
	@ApiImplicitParams({@ApiImplicitParam(name = "pictureId", value = "图片id")})
	@RequestMapping(value = "picture/getPictureUrl.do", method = RequestMethod.POST)
	@ResponseBody
	public String getPictureUrl(Integer pictureId){
		log.info("getPictureUrl[获取图片路径]，getPictureUrl>>>>start");
		log.info("入参pictureId="+pictureId);
		Picture picture = pictureService.getById(pictureId);
		JSONObject result = new JSONObject();
		if (picture == null) {
			result.put("suc", 0);
			result.put("message", "没有对应的图片");
			return result.toString();
		}
		result.put("suc", 1);
		result.put("message", "");
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("pictureId", pictureId);
		jsonObject.put("pictureUrl", picture.getUrl());
		result.put("data", jsonObject);
		return result.toString();
	}
	
	/**
	 * Fetches the given URL with a GET and a five-second connect timeout, buffers the whole body
	 * in memory, and writes it to the response output stream. It then also returns a JSON status
	 * string. The finally block flushes and closes the servlet stream first, then the buffer and
	 * the input stream, logging any close failure.
	 */
	@ApiOperation(value = "根据图片url获取图片的二进制流", notes = "根据图片url获取图片的二进制流")
	@ApiImplicitParams({
	      @ApiImplicitParam(name = "url", value = "图片原地址"),
	      @ApiImplicitParam(name = "response"),
	      @ApiImplicitParam(name = "request")
	})
	@RequestMapping(value = "/picture/getPictureByteByURL.do", method = RequestMethod.POST)
	@ResponseBody
	public String getPictureByteByURL(String url,HttpServletResponse response,HttpServletRequest request){
		log.info("getPictureByteByURL[根据图片url获取图片的二进制流]，getPictureByteByURL>>>>start");
		log.info("入参url="+url);
		JSONObject result = new JSONObject();
		InputStream inStream = null;
		ByteArrayOutputStream outStream = null;
		ServletOutputStream out = null;
		try {
			URL httpUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection)httpUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);
			inStream = conn.getInputStream();//通过输入流获取图片数据
			outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while( (len=inStream.read(buffer)) != -1 ){
				outStream.write(buffer, 0, len);
			}
			inStream.close();
			byte[] btImg = outStream.toByteArray();
			out = response.getOutputStream();
			out.write(btImg);
			result.put("suc", 1);
			result.put("message", "操作成功");
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "操作失败");
			log.error("根据图片url获取图片的二进制流，异常原因：",e);
		}finally{
			if(null != out) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					log.error("根据图片url获取图片的二进制流，异常原因：",e);
				}
			}
			
			if(null != outStream) {
				try {
					outStream.close();
				} catch (IOException e) {
					log.error("根据图片url获取图片的二进制流，异常原因：",e);
				}
			}
			
			if(null != inStream) {
				try {
					inStream.close();
				} catch (IOException e) {
					log.error("根据图片url获取图片的二进制流，异常原因：",e);
				}
			}
		}
		return result.toString();
	}
	
	/**
	 * Both ids are primitive ints, so the request must supply both parameters. An unknown picture
	 * replies 图片不存在 instead of failing.
	 */
	@ApiOperation(value = "移动图片", notes = "移动图片")
	@ApiImplicitParams({
	      @ApiImplicitParam(name = "pictureId", value = "图片ID"),
	      @ApiImplicitParam(name = "categoryId", value = "分类ID")
	})
	@RequestMapping(value = "/picture/movePictureToCategory.do", method = RequestMethod.POST)
	@ResponseBody
	public String movePictureToCategory(int pictureId,int categoryId){
		log.info("movePictureToCategory[移动图片]，movePictureToCategory>>>>start");
		log.info("入参pictureId="+pictureId);
		log.info("入参categoryId="+categoryId);
		JSONObject result = new JSONObject();
		try {
			Picture picture = pictureService.getById(pictureId);
			if(picture!=null){
				picture.setCategoryId(categoryId);
				pictureService.updateModel(picture);
				result.put("suc", 1);
				result.put("message", "移动成功");
			}else{
				result.put("suc", 0);
				result.put("message", "图片不存在");
			}
		} catch (Exception e) {
			log.error("移动图片，异常原因：",e);
			result.put("suc", 0);
			result.put("message", "异常");
		}
		return result.toString();
	}
	
	
	/**
	 * Wraps the service's list in an object under pictureByCreationTime and returns a one-element
	 * JSON array, e.g. [{"pictureByCreationTime":[...]}]. There is no error handling, so service
	 * exceptions reach the framework.
	 */
	@RequestMapping(value = "/picture/findPictureByCreationTime.do", method = RequestMethod.POST)
	@ResponseBody
	public String findPictureByCreationTime() {
		JSONObject result = new JSONObject();
		List<Picture> list = pictureService.findPictureByCreationTime();
		JSONArray arrayObjects = new JSONArray();
		result.put("pictureByCreationTime", list);
		arrayObjects.add(result);
		return arrayObjects.toString();
	}
	
}

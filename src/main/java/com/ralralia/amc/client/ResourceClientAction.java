/*
 * Serves the HTTP endpoints through which pictures, audio and video enter cloud storage on Qiniu
 * or an FTP server. Clients first ask for an upload token, whose policy string carries
 * enterpriseCode, userName, source, picType and similar values. Qiniu then posts to /uploadPicture
 * or /uploadStream, which read parameters under those same names and persist Picture or Stream
 * records. If a picture is too large or a stream needs transcoding, Qiniu later reports the
 * persistent-operation result to /notifyPicture, /notifyStream or /pfopPicture, which repoint the
 * stored record at the processed file. The FTP path is two calls: /ftpUploadVideo returns relPath
 * and fileName, and /addStream then registers them. The class keeps no mutable state besides
 * injected services and the logger.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qiniu.common.QiniuException;
import com.qiniu.http.Response;
import com.qiniu.storage.UploadManager;
import com.qiniu.util.StringMap;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.FtpUtil;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.atlas.PictureResolution;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.SystemSetting;
import com.ralralia.amc.model.qiniu.QiniuBucket;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.service.qiniu.QiniuHosts;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureResolutionService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.platform.ISystemSettingService;
import com.ralralia.amc.service.qiniu.AccountManageService;
import com.ralralia.amc.service.qiniu.QiniuBucketService;
import com.ralralia.amc.service.qiniu.UploadTokenService;
import com.ralralia.amc.service.report.IMongoStorageReportDataService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;
import javax.imageio.ImageIO;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * Every handler returns a String body; most wrap data through CORSUtil.getResult with status 1 for
 * success or 0 plus a message for failure, echoing the optional callback parameter.
 */
@Controller
@Api(value = "音视频图片用户信息上传Controller", tags = { "音视频图片用户信息上传Action" })
public class ResourceClientAction {

	// Builds picture and stream upload tokens from a policy fragment, and starts the picture
	// scaling job used by uploadPicture.
	@Resource
	private UploadTokenService uploadTokenService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IStreamService streamService;
	@Resource
	private IMemberService memberService;
	@Resource
	private QiniuBucketService qiniuBucketService;

	// judgeStorageOver returning true blocks the server-side uploads before any bytes are read.
	@Resource
	private IPowerOrderService powerOrderService;

	// Receives one storage entry per stored picture ("pic") or stream ("stream") with its byte
	// size and bucket.
	@Resource
	private IMongoStorageReportDataService mongoStorageReportDataService;

	// After a processed file replaces an original, deleteBucketManager removes the original object
	// from its bucket.
	@Resource
	private AccountManageService accountManageService;

	@Resource
	private IPictureContentService pictureContentService;

	// Supplies the FTP host, port, credentials, store paths and access URLs, all read with the
	// Qiniu setting type.
	@Resource
	private ISystemSettingService systemSettingService;

	// A per-node PictureResolution, when present, overrides the system-wide defaults from
	// systemConfigService in getPicInfo.
	@Resource
	private IPictureResolutionService pictureResolutionService;

	@Resource
	private ISystemConfigService systemConfigService;

	// Logger for progress messages; failures are printed with printStackTrace rather than logged
	// here.
	Logger logger = Logger.getLogger(this.getClass());
	
	
	
	   // Looks up the transcoded URL for streamId and returns it as url with the id as resourceId;
	   // status 1 is reported for any value the service returns, and an exception from the service
	   // is not caught here.
	   @ApiOperation(value = "获取视频访问路径", notes = "获取视频访问路径")
		@ApiImplicitParams({ 
			@ApiImplicitParam(name = "streamId", value = "视频流id"),
		  @ApiImplicitParam(name = "callback", value = "回滚")
		})
		@RequestMapping(value = "/getStreamAccessUrlByStreamId", method = RequestMethod.POST)
		@ResponseBody
	public String getStreamAccessUrlByStreamId(@RequestParam(required=true)Integer streamId, String callback) {
		   String transcodeVideoUrl = streamService.getTranscodeVideoUrl(streamId);
		   JSONObject object = new JSONObject();
		   object.put("resourceId", streamId);
		   object.put("url", transcodeVideoUrl);
		return CORSUtil.getResult(1, "", object, callback);
		
	}
	
	
	
	// Issues a picture upload token for an enterprise's bucket. A source of 1 is refused outright;
	// any other source needs a member found by enterpriseCode with non-null userName and bucket.
	// For enterpriseCode E1, userName u, source 2 and picType 1 the policy is
	// "&enterpriseCode=E1&userName=u&source=2&picType=1&uploadType=1". Any exception, including a
	// member lookup that yields null, ends as status 0.
	@ApiOperation(value = "获得图片上传凭证", notes = "获得图片上传凭证")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "source", value = "来源"),
		@ApiImplicitParam(name = "enterpriseCode", value = "企业code码"),
		@ApiImplicitParam(name = "picType", value = "上传的图片类型1：内容焦点大图，2：内容列表缩略图，3:管理端上传的其他图片，null:其他地方的图片，包括客户端图片（不同地方的图片要进行不同分辨率的压缩，如果该参数为null则不进行压缩）"),
		@ApiImplicitParam(name = "fileName", value = "云名称"),
		@ApiImplicitParam(name = "req", value = "request请求"),
	  @ApiImplicitParam(name = "callback", value = "回滚")
  })
  @RequestMapping(value = "/getResourceUploadToken", method = RequestMethod.POST)
  @ResponseBody
	public String getResourceUploadToken(@RequestParam(required=true) Integer source, String enterpriseCode, Integer picType,String fileName, HttpServletRequest req,
			String callback) {
		logger.info("ENTER getResourceUploadToken METHOD...");
		try {
			// Everything in the request URL before the servlet path, that is scheme, host, port
			// and context path, gives the base address the token service builds its callback
			// target from.
			String server_url = req.getRequestURL().toString() .split(req.getServletPath())[0];
			int port = req.getServerPort();
			String uploadToken;
			// Source 1 receives a status-0 message instead of a token, so only other sources reach
			// the member lookup.
			if (source == 1) {
				return CORSUtil.getResult(0, "调用接口已更改", null, callback);
			} else {
                Member m = memberService.findByCode(enterpriseCode);
				String bucket = m.getBucket();
				String userName = m.getUserName();
				System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
				System.out.println(userName + " | " + enterpriseCode + " | " + bucket );
				// A null userName, enterpriseCode or bucket counts as failed identity verification
				// and returns status 0.
				if (userName != null && enterpriseCode != null && bucket != null) {
					String policy = "";
					// picType is written into the policy only when sent, because uploadPicture
					// treats an absent picType like "0" and skips compression.
					if (picType != null) {
						policy = "&enterpriseCode=" + enterpriseCode + "&userName=" + userName + "&source=" + source + "&picType=" + picType+ "&uploadType=" + 1;
					} else {
						policy = "&enterpriseCode=" + enterpriseCode + "&userName=" + userName + "&source=" + source + "&uploadType=" + 1;
					}
					uploadToken = uploadTokenService.getPictureUploadToken(server_url, port, policy, bucket, fileName);
					logger.info("PIC_UPLOADTOKEN generated");
				} else {// 云账号验证失败
					return CORSUtil.getResult(0, "身份验证失败", null, callback);
				}
			}

			JSONObject result = new JSONObject();
			result.put("token", uploadToken);
			return CORSUtil.getResult(1, "", result, callback);

		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
	}

  // Issues an audio/video upload token. Compared with the picture token, the policy carries the
  // member id as nodeUserId and no uploadType, and type is passed to the token service. The result
  // object is filled inside the try and returned after it, so reaching the final return means a
  // token was stored.
  @ApiOperation(value = "获得音视频上传凭证", notes = "获得音视频上传凭证")
  @ApiImplicitParams({ 
	  @ApiImplicitParam(name = "req", value = "request请求"),
	  @ApiImplicitParam(name = "source", value = "来源"),
	  @ApiImplicitParam(name = "type", value = "类型"),
	  @ApiImplicitParam(name = "enterpriseCode", value = "企业code码"),
	  @ApiImplicitParam(name = "callback", value = "回滚")
  })
  @RequestMapping(value = "/getStreamUploadToken", method = RequestMethod.POST)
  @ResponseBody
  public String getStreamUploadToken(HttpServletRequest req, @RequestParam(required=true) Integer source, @RequestParam(required=true) Integer type, String enterpriseCode, String callback) {

		logger.info("ENTER getStreamUploadToken METHOD...");
		JSONObject result = new JSONObject();
		try {
			// Only labels the log line; a type other than 1 or 2 is logged as a bad parameter but
			// still passed on to the token service.
			logger.info("==TYPE==" + (type == 1 ? "视频" : type == 2 ? "音频" : "错误参数") + "==");
			String server_url = req.getRequestURL().toString().split(req.getServletPath())[0];
			int port = req.getServerPort();
			if (source == 1) {
				return CORSUtil.getResult(0, "调用接口已更改", null, callback);
			} else {
                Member m = memberService.findByCode(enterpriseCode);
				String userName = m.getUserName();
				String bucket = m.getBucket();
				Integer nodeUserId = m.getId();
				if (userName != null && nodeUserId != null && enterpriseCode != null && bucket != null) {
					String policy = "&enterpriseCode=" + enterpriseCode + "&userName=" + userName + "&source=" + source + "&nodeUserId=" + nodeUserId;
					String uploadToken = uploadTokenService.getStreamUploadToken(policy, server_url, port, type, bucket);
					logger.info("STREAM_UPLOADTOKEN generated");
					result.put("token", uploadToken);
				} else {// 云账号验证失败
					return CORSUtil.getResult(0, "身份验证失败", null, callback);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, callback);
		}
		return CORSUtil.getResult(1, "", result, callback);
	}
		
		// Uploads a client's file to Qiniu from the server. The storage quota is checked first,
		// then the bucket is resolved from enterpriseCode. Type 1 or 2 uses a stream token;
		// anything else, including null, uses a picture token with picType 0 so the picture
		// callback never scales it. Both tokens name userName "client", source 2 and nodeUserId 0.
		// The body of Qiniu's response is returned as is.
		@ApiOperation(value = "客户断上传文件接口", notes = "客户断上传文件接口")
        @ApiImplicitParams({
        	@ApiImplicitParam(name = "type", value = "文件类型　1、视频；2、音频（为空时为图片）"),
        	@ApiImplicitParam(name = "file", value = "上传的文件"),
        	@ApiImplicitParam(name = "enterpriseCode", value = "企业code码"),
        	@ApiImplicitParam(name = "fileName", value = "云名称"),
            @ApiImplicitParam(name = "req", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回滚")
        })
        @RequestMapping(value = "/uploadResource", method = RequestMethod.POST)
        @ResponseBody
		public String uploadFiles(@RequestParam(value="type", required=false) Integer type, @RequestParam(value="file",required=false) MultipartFile file ,@RequestParam(required=true) String enterpriseCode, String fileName, HttpServletRequest req ,String callback)  {
		
		logger.info("ENTER CLIENT_UPLOAD_FILE MOTHOD...");
		
		boolean flag =	powerOrderService.judgeStorageOver(enterpriseCode);	
			if(flag){
				return CORSUtil.getResult(0, "用户存储空间不足，无法上传", null, callback);
			}else{
				
				// Called outside the try, so an exception from the bucket lookup propagates
				// instead of becoming a status-0 result.
				String bucket = getBucketByUniqueCode(enterpriseCode);
				String server_url=req.getRequestURL().toString().split(req.getServletPath())[0];
   		 		int port=req.getServerPort();
				try {
				InputStream in = file.getInputStream();
				// The whole file is buffered in memory because UploadManager.put is called with a
				// byte array; the buffer length comes from the size the multipart part reports.
				byte [] by = new byte[(int)file.getSize()];
				in.read(by);
				if(type != null && (type == 1 || type==2) ){
					String policy="&enterpriseCode="+enterpriseCode+"&userName=client"+
	   				 "&source="+2+"&nodeUserId=0";
					String token = uploadTokenService.getStreamUploadToken(policy, server_url, port, type, bucket);
					UploadManager uploadManager = new UploadManager(QiniuHosts.configuration());
					// A null key leaves naming of the stored stream object to Qiniu and the
					// token's policy.
					Response response = uploadManager.put(by,null,token,new StringMap(), null, false);
					return response.bodyString();
				}else{		
				String policy="&enterpriseCode="+enterpriseCode+"&userName=client"+
       				 "&source="+2+"&nodeUserId=0"+"&picType="+0;
				String token = uploadTokenService.getPictureUploadToken(server_url, port, policy, bucket, fileName);
				UploadManager uploadManager = new UploadManager(QiniuHosts.configuration());
				// Pictures get a random UUID key, so two uploads of the same file never share a
				// key.
				Response response = uploadManager.put(by,UUID.randomUUID().toString(),token,new StringMap(), null, false);
				return response.bodyString();
				}
				} catch (QiniuException e) {
					Response res = e.response;
					System.out.println(res);
				    try {
						System.out.println(res.bodyString());
					} catch (QiniuException e1) {
						e1.printStackTrace();
					}
				    e.printStackTrace();
				    return CORSUtil.getResult(0, "程序异常", null, callback);
				} catch (Exception e) {
					e.printStackTrace();
					return CORSUtil.getResult(0, "程序异常", null, callback);
				}
      	       } 
	    }
		// Resolves the bucket for a unique code by trying members with role 1 first and only
		// falling back to role 4 when no role-1 member exists; the first match's bucket wins. When
		// neither role has a match, get(0) on the empty list throws IndexOutOfBoundsException.
		private String getBucketByUniqueCode(String enterpriseCode) {
			List<Member> enterprises = memberService.listByUniqueCodeAndRole(1, enterpriseCode);
			if(enterprises.size() == 0){
				List<Member> vips = memberService.listByUniqueCodeAndRole(4, enterpriseCode);
				if(vips.size() > 0){
					return vips.get(0).getBucket();
				}
			}
			return enterprises.get(0).getBucket();
	}
        
		// Uploads a member's avatar as a picture (picType 0, UUID key) and then attaches it to the
		// member. Qiniu's response body is parsed for suc and data.pictureId/accessUrl; the
		// member's resourceId is replaced, its picture-content links are rewritten, and the member
		// is saved. The response is the parsed upload result with memberInfo added under data.
		@ApiOperation(value = "上传用户头像", notes = "上传用户头像")
        @ApiImplicitParams({
        	@ApiImplicitParam(name = "file", value = "上传的文件"),
        	@ApiImplicitParam(name = "memberId", value = "会员id"),
        	@ApiImplicitParam(name = "enterpriseCode", value = "企业code码"),
        	@ApiImplicitParam(name = "fileName", value = "云名称"),
            @ApiImplicitParam(name = "req", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回滚")
        })
        @RequestMapping(value = "/uploadMemberPhoto", method = RequestMethod.POST)
        @ResponseBody
     	public String uploadFiles(@RequestParam(value="file",required=false) MultipartFile file ,@RequestParam(required=true)Integer memberId, @RequestParam(required=true) String enterpriseCode, String fileName, HttpServletRequest req ,String callback)  {
         	logger.info("ENTER CLIENT_UPLOAD_USER_PROFILE METHOD...");
        	
        	boolean flag =	powerOrderService.judgeStorageOver(enterpriseCode);	
        	if(flag){
        		return CORSUtil.getResult(0, "用户存储空间不足，无法上传", null, callback);
        	}else{
 				
 				String bucket = getBucketByUniqueCode(enterpriseCode);
 				String server_url=req.getRequestURL().toString().split(req.getServletPath())[0];
       		 		int port=req.getServerPort();
 				try {
 				InputStream in = file.getInputStream();
 				byte [] by = new byte[(int)file.getSize()];
 				in.read(by);

 				String policy="&enterpriseCode="+enterpriseCode+"&userName=client"+
        				 "&source="+2+"&nodeUserId=0"+"&picType="+0;
 				String token = uploadTokenService.getPictureUploadToken(server_url, port, policy, bucket, fileName);
 				UploadManager uploadManager = new UploadManager(QiniuHosts.configuration());
 				Response response = uploadManager.put(by,UUID.randomUUID().toString(),token,new StringMap(), null, false);
 				String bodyString = response.bodyString();
 				
 				JSONObject uploadResult = JSONObject.parseObject(bodyString);
 				Integer suc = uploadResult.getInteger("suc");
 				// Any suc other than 1 throws into the catch, giving status 0; a missing suc also
 				// lands there through unboxing null.
 				if(suc != 1) {
 					 throw new Exception("上传头像失败!");
 				 }
 				 JSONObject obj = uploadResult.getJSONObject("data");
 				 Integer resourceId = obj.getInteger("pictureId");
 				 String accessUrl = obj.getString("accessUrl");
 				
 				 Member member = this.memberService.findById(memberId);
 				 if(resourceId!=null){
 					// The previous resourceId is read before being overwritten so the old picture
 					// can be passed to the content service alongside the new one; with no previous
 					// picture, 0 is passed instead.
 					Integer memberResourceId = member.getResourceId();
 					member.setResourceId(resourceId);
 					if(null!=memberResourceId){
 						// Existing content links of content type 11 for this member are deleted
 						// before new ones are saved, so the member keeps one set of avatar links.
 						pictureContentService.deleteByContentTypeAndContentId(11, member.getId());
 						pictureContentService.saveAndUpdatePictureAndSavePictureContent(memberResourceId, resourceId, 7, 11, member.getId()+"", member.getNickName());
 					}else{
 					  pictureContentService.saveAndUpdatePictureAndSavePictureContent(0,resourceId, 7, 11, member.getId()+"", member.getNickName());
 					}
 				 }
 				 
 				 // The member is updated even when pictureId was absent, in which case its
 				 // resourceId stays unchanged.
 				 this.memberService.updateMember(member);
 				 //返回的用户信息
 				JSONObject memberInfo=new JSONObject();
 				memberInfo.put("id", member.getId());
				memberInfo.put("mobilePhone", member.getMobilephone());
				memberInfo.put("nickName", member.getNickName()); 
				memberInfo.put("sex", member.getSex());
				memberInfo.put("resourceUrl", accessUrl);
				memberInfo.put("email", member.getEmail());
				memberInfo.put("province", member.getProvince());
				memberInfo.put("city", member.getCity());
				memberInfo.put("county", member.getCountry());
 			     obj.put("memberInfo", memberInfo);
 			     // data is replaced by its serialized text, so clients receive data as a JSON
 			     // string containing memberInfo rather than as a nested object.
 			     uploadResult.put("data", obj.toString());
 				
 				 return uploadResult.toString();
 				 
 				} catch (Exception e) {
 					e.printStackTrace();
 					return CORSUtil.getResult(0, "程序异常", null, callback);
 				}
       	       }
             }
	    
        // Qiniu's callback after a picture upload. It builds a Picture from the posted bucket,
        // key, size and dimensions, stores the type from source and the editor name only for
        // source 1, records the storage entry, and when picType asks for it and the image exceeds
        // the target size, starts a scaling job. The reply carries pictureId, accessUrl and
        // isConvert; callback is always null.
        @ApiOperation(value = "此方法用于七牛云上传图片之后的回调", notes = "此方法用于七牛云上传图片之后的回调")
        @ApiImplicitParam(name = "req", value = "request请求")
        @RequestMapping(value = "/uploadPicture", method = RequestMethod.POST)
        @ResponseBody
	  public String uploadPicture(HttpServletRequest req) {
		  logger.info("ENTER savePicture MOTHOD...");
		  JSONObject result = new JSONObject();
		  try{
		  		  String bucket = req.getParameter("bucket");	
		  		  System.out.println("&&&bucket&&&===="+ bucket);
		  		  String host = qiniuBucketService.getBucketUrlByName(bucket);		 
		 		  // Ensures exactly one slash between bucket host and key: host h and key k give
		 		  // h/k whether or not h already ended with a slash.
		 		  host = host.endsWith("/") ? host : host + "/";
		 		  String accessUrl = host + req.getParameter("key");
		 		  String enterpriseCode = req.getParameter("enterpriseCode");
		 		  // fsize, h, w and source are parsed without null checks, so a callback missing
		 		  // any of them ends in the catch and status 0 before anything is saved.
		 		  long fsize = Long.parseLong(req.getParameter("fsize"));
		 		  req.getParameter("uploadType");
		 		  Picture p = new Picture();
				  p.setCreationTime(new Date());
				  p.setBucket(bucket);
				  p.setFileName(req.getParameter("key"));
				  p.setHeight(Integer.parseInt(req.getParameter("h")));
				  p.setWidth(Integer.parseInt(req.getParameter("w")));
				  p.setSize(fsize);
				  p.setCode(enterpriseCode);
				  Integer source = Integer.parseInt(req.getParameter("source"));
				  if(source == 1){
					  p.setEditorName(req.getParameter("userName"));
				  }
				  p.setType(source);
				  p.setUrl(accessUrl);				
				  // The picture is saved before the report entry so p.getId() holds the generated
				  // id passed on.
				  pictureService.saveModel(p);

				  mongoStorageReportDataService.addMongoStorageReportData(enterpriseCode, "pic", p.getId(), fsize,bucket);
				  
				  Boolean isConvert = false;
				  //指定上传图片的类型 picType【为1：大图，为2：缩略图，为3：其他地方，为null或0：不压缩】
				  String picType = req.getParameter("picType");
				  System.out.println("WWWWWWWWWWWWWWWWWWWWWWWWWWWW picType=" + picType);
				
				  // An absent picType or "0" means no compression; only other values look up a
				  // target size.
				  if(picType != null && !picType.equals("0")){
					  JSONObject picInfo = getPicInfo(Integer.valueOf(picType), enterpriseCode);
					  if(picInfo != null){
						  int picWidth = picInfo.getInteger("width");
						  int picHeight = picInfo.getInteger("height");
						  // Converts when either side is over the limit. With thumbnail "400*300",
						  // an 800x200 image converts; with picType 3 the height limit stays 9999,
						  // so for an "other" width of 1000 an image 1200x5000 converts while
						  // 900x5000 does not.
						  if(p.getWidth() > picWidth || p.getHeight() > picHeight ){
							  String server_url=req.getRequestURL().toString().split(req.getServletPath())[0];
							  uploadTokenService.picturePfop(server_url,bucket,p.getFileName(),picWidth,picHeight);
							  isConvert = true;
					   }
				     }
				  }
				  
				  result.put("pictureId", p.getId());
				  result.put("accessUrl", accessUrl);
				  result.put("isConvert", isConvert);
		  }catch(Exception e){
			  	e.printStackTrace();
			  	return CORSUtil.getResult(0, "程序异常", null, null);
		  }
		  return CORSUtil.getResult(1, "", result, null);
	  }


	// Returns null for a null picType, otherwise an object with picType, width and height. Width
	// starts at 0 and height at 9999; types 1 and 2 read "W*H" strings, type 3 reads a width only,
	// and the node's own PictureResolution is used instead of system config when one exists. Other
	// types keep width 0 and height 9999.
	private JSONObject getPicInfo(Integer picType, String nodeCode) {
		JSONObject picInfo = null;
		if(picType != null){
			picInfo = new JSONObject();
			picInfo.put("picType",picType);
		  int width = 0;
		  int height = 9999;
		  PictureResolution resolution = pictureResolutionService.getByNodeCode(nodeCode);
		  if(resolution == null){
			 if (picType == 1){
				 String recommendResolution = systemConfigService.getConfig("recommendResolution");
				 // The asterisk is escaped because split takes a regex; "1920*1080" gives width
				 // 1920 and height 1080.
				 String[] split = recommendResolution.split("\\*");
				  width = Integer.valueOf(split[0]);
				  height = Integer.valueOf(split[1]);
			   }else if(picType == 2){
				  String thumbnailResolution = systemConfigService.getConfig("thumbnailResolution");
				  String[] split = thumbnailResolution.split("\\*");
				  width = Integer.valueOf(split[0]);
				  height = Integer.valueOf(split[1]);
			   }else  if(picType == 3 ){
				  String otherWidth = systemConfigService.getConfig("otherWidth");
				   width = Integer.valueOf(otherWidth);
			   }
		  }else{
			  if (picType == 1){
				   String recommendResolution = resolution.getRecommendResolution();
				   String[] split = recommendResolution.split("\\*");
					  width = Integer.valueOf(split[0]);
					  height = Integer.valueOf(split[1]);
				   }else if(picType == 2){
					   String thumbnailResolution = resolution.getThumbnailResolution();
					   String[] split = thumbnailResolution.split("\\*");
					  width = Integer.valueOf(split[0]);
					  height = Integer.valueOf(split[1]);
				   }else  if(picType == 3 ){
					   String otherWidth = resolution.getOtherWidth();
					   width = Integer.valueOf(otherWidth);
				   }
		  }
		  picInfo.put("width",width);
		  picInfo.put("height",height);
	   }
	return picInfo;
   }
	  
	// Receives Qiniu's notice that a picture scaling job finished. The raw body is read into
	// bytes, decoded with the platform charset and handed to updatePicture; read errors are
	// printed and leave the byte array empty. The handler returns null, so no body is written.
	@ApiOperation(value = "七牛云图片裁剪或压缩完成之后通知路径", notes = "七牛云图片裁剪或压缩完成之后通知路径")
    @ApiImplicitParam(name = "req", value = "request请求")
	@RequestMapping(value = "/notifyPicture", method = RequestMethod.POST)
	@ResponseBody
	public String notifyPicture(HttpServletRequest req) {
	
		logger.info("notifyPicture ......");
		ServletInputStream inStream = null;
		try {
			inStream = req.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] in_byte = new byte[0];
		try {
			in_byte = StreamUtils.copyToByteArray(inStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String result = new String(in_byte,0,in_byte.length);
		System.out.println("图片压缩后持久化完成通知:"+ result);
		updatePicture(result);
		return null;
	}
	  
  // Applies a finished scaling job to the original Picture. Only a top-level code of 0 and only
  // the first item, itself with code 0, are considered. The new object's dimensions and size are
  // fetched from Qiniu's imageInfo query on the new URL rather than trusted from the notice. Every
  // failure, including an unparsable body, is printed and leaves the record unchanged.
  private void updatePicture(String result) {
	try {
		JSONObject resultJSON = JSONObject.parseObject(result);
		int code = resultJSON.getInteger("code");
		if(code == 0){
			String inputBucket = resultJSON.getString("inputBucket");
			String inputKey = resultJSON.getString("inputKey");
			JSONArray items = resultJSON.getJSONArray("items");
			if(items.size() > 0){
				JSONObject newPicJSON = items.getJSONObject(0);
				int newPicCode = newPicJSON.getInteger("code");
				if(newPicCode == 0){
					String newPicKey = newPicJSON.getString("key");
					
					QiniuBucket bucket = qiniuBucketService.findByBucketName(inputBucket);
					Picture picture = pictureService.findByQiniuKey(inputKey);
					
					// Both the bucket and the picture (found by its original key) must exist;
					// otherwise the notice is dropped without touching storage.
					if(bucket != null && picture != null){
						String bucketUrl = bucket.getBucketUrl();
						bucketUrl = bucketUrl.endsWith("/") ? bucketUrl : bucketUrl +"/";
						String newPicUrl = bucketUrl + newPicKey;
						String imageInfoUrl = newPicUrl + "?imageInfo";
						String imageInfoResult = HttpRequestUtil.httpGetRequest(imageInfoUrl);
						JSONObject imageInfoJSON = JSONObject.parseObject(imageInfoResult);
						long size = imageInfoJSON.getLong("size");
						int width = imageInfoJSON.getInteger("width");
						int height = imageInfoJSON.getInteger("height");
						
						picture.setModificationTime(new Date());
						picture.setFileName(newPicKey);
						picture.setWidth(width);
						picture.setHeight(height);
						picture.setSize(size);
						picture.setUrl(newPicUrl);
						
						// The record is updated before the original object is deleted, so if
						// deletion fails the picture already points at the scaled file.
						pictureService.updateModel(picture);
						
						accountManageService.deleteBucketManager(inputBucket, inputKey);
					}
				}
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
  }
	
        // Qiniu's callback after an audio/video upload. It saves a Stream with the posted bucket,
        // key, media metadata and transcodeStatus 1, with both source and access URL pointing at
        // the original object, then records the storage entry. saveTranscodeInfo later sets status
        // 0 or 2 and replaces the access URL. The reply carries streamId with a null callback.
        @ApiOperation(value = "此方法用于七牛云上传音视频之后的回调", notes = "此方法用于七牛云上传音视频之后的回调")
        @ApiImplicitParam(name = "req", value = "request请求")
        @RequestMapping(value = "/uploadStream", method = RequestMethod.POST)
        @ResponseBody
        public String uploadStream(HttpServletRequest req) {
	    logger.info("ENTER saveStream METHOD...");
		JSONObject result = new JSONObject();
		String bucket = req.getParameter("bucket");	
		// The bucket host is looked up before the try, so a failure here is not turned into a
		// status-0 result.
		String host = qiniuBucketService.getBucketUrlByName(bucket);
		host = host.endsWith("/") ? host : host + "/";
		try{
				String enterpriseCode = req.getParameter("enterpriseCode");
				Long fsize = Long.parseLong(req.getParameter("fsize"));
				
				Stream stream = new Stream();	
		 	   	stream.setCreationTime(new Date());
		 	   	stream.setBucket(req.getParameter("bucket"));
		 	   	stream.setKey(req.getParameter("key"));
		 	   	// Optional integer fields go through getInteger, where a missing or empty
		 	   	// parameter becomes null instead of throwing.
		 	   	stream.setVideoHeight(getInteger(req.getParameter("h")));
		 	   	stream.setVideoWidth(getInteger(req.getParameter("w")));
		 	   	stream.setFileSize(fsize);
		 	   	stream.setFileName(req.getParameter("fname"));
		 	   	stream.setVideoEncoder(req.getParameter("video_encoder"));
		 	   	stream.setAudioEncoder(req.getParameter("audio_encoder"));
		 	   	stream.setStreamType(req.getParameter("resourceType"));
		 	   	// duration is required; it is parsed as a float and truncated, so "12.7" stores 12
		 	   	// and a missing value ends in the catch.
		 	   	stream.setResourceLength((int)Float.parseFloat(req.getParameter("duration")));
		 	   	stream.setFlieLayout(req.getParameter("ext"));
		 	   	stream.setResourceAudioBps(getInteger(req.getParameter("resourceAudioBps")));
		 	   	stream.setResourceVideoBps(getInteger(req.getParameter("resourceVideoBps")));
		 	   	String s = req.getParameter("frameRate");
		 	   	// Frame rate failures are caught locally so a malformed or missing frameRate does
		 	   	// not stop the stream from being saved.
		 	   	try {
		 	   		int frameRateIndex = s.indexOf("/");
			 	   	// Only "numerator/denominator" forms are handled, e.g. "25/1" gives 25.0; a
			 	   	// value without a slash leaves the frame rate unset.
			 	   	if(frameRateIndex > -1) {
			 	   		int numerator = Integer.parseInt(s.substring(0, frameRateIndex));
			 	   		int denominator = Integer.parseInt(s.substring(frameRateIndex + 1));
			 	   		stream.setFrameRate(Float.parseFloat(numerator/denominator+""));
			 	   	}
				} catch (Exception e) {
					e.printStackTrace();
				}
		 	   	
		 	   	stream.setSamplingRate(getInteger(req.getParameter("samplingRate")));
		 	   	stream.setAspectRatio(req.getParameter("aspectRatio"));
		 	   	stream.setType(getInteger(req.getParameter("_type")));
		 	   	stream.setTranscodeStatus(1);
		 	   	stream.setCode(enterpriseCode);
		 	   	Integer source = getInteger(req.getParameter("source"));
		 	   	stream.setSource(source);
				// Editor name and nodeUserId are stored only for source 1; other sources leave
				// them unset.
				if(source != null && source == 1){
			 	   	stream.setEditorName(req.getParameter("userName"));
			 	   	stream.setNodeUserId(getInteger(req.getParameter("nodeUserId")));
				}
		 	    stream.setSourceAccessUrl(host + req.getParameter("key"));
		 	    stream.setAccessUrl(host + req.getParameter("key"));
				 
	            streamService.save(stream);
	            logger.info("音视频上传成功回调时的KEY,即原视频保存的KEY:"+req.getParameter("key"));
	            System.out.println("音视频上传成功回调时的KEY,即原视频保存的KEY:"+req.getParameter("key"));
	            result.put("streamId", stream.getId());
	            
	            mongoStorageReportDataService.addMongoStorageReportData(enterpriseCode, "stream", stream.getId(), fsize,bucket);
	           
		}catch(Exception e){
			e.printStackTrace();
			return CORSUtil.getResult(0, "程序异常", null, null);
		}
		return CORSUtil.getResult(1, "", result, null);
	}

        // Receives Qiniu's notice that transcoding or screenshot jobs finished. The body is read
        // and printed like notifyPicture's, but parsing and saveStreamInfo run outside any try, so
        // their exceptions propagate to Spring. Returns null, writing no body.
        @ApiOperation(value = "七牛云音视频转码完成之后通知路径", notes = "七牛云音视频转码完成之后通知路径")
        @ApiImplicitParam(name = "req", value = "request请求")
        @RequestMapping(value = "/notifyStream", method = RequestMethod.POST)
        @ResponseBody
	public String notifyStream(HttpServletRequest req) {
				
		logger.info("TRANSCODE OVER , NOTIFYING...");
		ServletInputStream inStream = null;
		try {
			inStream = req.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] in_byte = new byte[0];
		try {
			in_byte = StreamUtils.copyToByteArray(inStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String result = new String(in_byte,0,in_byte.length);
		logger.info("持久化完成通知:"+ result); 
		System.out.println("持久化完成通知:"+ result); 
		JSONObject resultJson = JSONObject.parseObject(result);	
		saveStreamInfo(resultJson);
		return null;
	}
	  
	// Null or "" gives null; any other text goes to Integer.parseInt, so a non-numeric value
	// throws NumberFormatException.
	private Integer getInteger(String s) {
		if(s != null && !s.equals("")) {
			return Integer.parseInt(s);
		}
		return null;
	}
		

	// Sends each result item to the matching handler by the prefix of its cmd: avthumb items carry
	// transcoding results and vsample items carry screenshots. Items matching neither are ignored.
	// The bucket host is resolved once and shared by both handlers to build access URLs.
	private void saveStreamInfo(JSONObject obj) {
		String inputBucket = obj.getString("inputBucket");
		String inputKey = obj.getString("inputKey");
		JSONArray jsonArray = obj.getJSONArray("items");	
		
		String host = qiniuBucketService.getBucketUrlByName(inputBucket);		 
		host = host.endsWith("/") ? host : host + "/";
		
		for (Object o : jsonArray) {
			JSONObject temp = (JSONObject) o;
			String cmd = temp.getString("cmd");		
			if(cmd.matches("^avthumb.*$")) {
				saveTranscodeInfo(host,inputBucket,inputKey,temp);
			}
			if(cmd.matches("^vsample.*$")) {
				saveSampleInfo(host,inputBucket,inputKey,temp);
			}
		}
	}
		
	// On code 0, fills the stream found by its original key with the transcoded key, hash, format
	// and URL, sets transcodeStatus 0 and deletes the original object. The format is the second
	// slash segment of cmd, so "avthumb/mp4/..." gives "mp4". Otherwise transcodeStatus 2 marks
	// failure. An unknown inputKey is ignored in both cases.
	private void saveTranscodeInfo(String host,String inputBucket, String inputKey, JSONObject item) {
		
		// A direct Integer cast is used on the raw value, so a code absent from the item takes the
		// failure branch.
		Integer code_0 = (Integer) item.get("code");
		if(code_0 != null && code_0 == 0) {
			String cmd = item.getString("cmd");
			String[] cmdInfo = cmd.split("/");
			String flieLayout = cmdInfo[1];
			String key = item.getString("key");
			// Media info for the transcoded key is requested from a fixed base address with
			// Qiniu's avinfo query, not from the bucket host used for the access URL.
			String url = "http://media-bucket.example/" + key + "?avinfo";
			JSONObject o = getStreamInfo(url);
			String hash = item.getString("hash");
			Stream stream = streamService.findByKey(inputKey);
			if(stream == null) {
				return;
			}
			// When avinfo has no streams, the size, dimensions and duration recorded at upload
			// time are kept.
			if(!o.isEmpty()) {
				int width = o.getInteger("width");
				int height = o.getInteger("height");
				long size = o.getLong("size");
				int duration = o.getInteger("duration");
				stream.setFileSize(size);
				stream.setVideoWidth(width);
				stream.setVideoHeight(height);
				stream.setResourceLength(duration);
			}
			stream.setItemKey(key);
			stream.setHashCode(hash);
			stream.setTranscodeStatus(0);
			stream.setAccessUrl(host + key);
			stream.setFlieLayout(flieLayout);
			streamService.update(stream);
			logger.info("BUCKET:【 "+ inputBucket + " 】中  KEY为["+ inputKey + "]的视频【转码】完成：保存的KEY为："+ key);
			// stream.getKey() is still the original upload key, so this removes the source file
			// only after the record points at the transcoded one.
			accountManageService.deleteBucketManager(stream.getBucket(),stream.getKey());
		}else {
			
			logger.info("BUCKET:【 "+ inputBucket + " 】中  KEY为["+ inputKey + "]的视频【转码】失败："+ item.getString("error"));
			Stream stream = streamService.findByKey(inputKey);
			if(stream == null) {
				return;
			}
			stream.setTranscodeStatus(2);
			streamService.update(stream);
		}
	}



	// Fetches avinfo JSON and, only when it contains streams, takes width and height from the
	// first stream and size and duration from format. Otherwise the returned object is empty,
	// which saveTranscodeInfo checks with isEmpty.
	private JSONObject getStreamInfo(String url) {
		
		JSONObject json = new JSONObject();
		String result = HttpRequestUtil.httpGetRequest(url);
		JSONObject o = JSONObject.parseObject(result);
		if(o.containsKey("streams")) {
			JSONArray streamsArray = o.getJSONArray("streams");
			JSONObject streamJson = (JSONObject) streamsArray.get(0);
			int width = streamJson.getInteger("width");
			int height = streamJson.getInteger("height");
			JSONObject streamFormat = o.getJSONObject("format");
			long size = streamFormat.getLong("size");
			int duration = streamFormat.getInteger("duration");
			json.put("width", width);
			json.put("height", height);
			json.put("size", size);
			json.put("duration", duration);
		}
		return json;
	}

	// On code 0 with a keys entry, stores the first screenshot key as the stream's picture key and
	// builds its access URL from the bucket host. Failures and items without keys are only logged,
	// and the stream is untouched.
	private void saveSampleInfo(String host,String inputBucket, String inputKey, JSONObject item) {
		
		Integer code_0 = (Integer) item.get("code");
		if(code_0 != null && code_0 == 0) {
			if(!item.containsKey("keys")) {
				return;
			}
			String keys = item.getString("keys");
			String key =(String) JSONArray.parseObject(keys).get(0);
			Stream stream = streamService.findByKey(inputKey);
			if(stream == null) {
				return;
			}
			stream.setPicKey(key);
			stream.setPicAccessUrl(host + key);
			streamService.update(stream);
			logger.info("BUCKET:【 "+ inputBucket + " 】中  KEY为["+ inputKey + "]的视频【截图】完成：保存的KEY为："+ key);
					
			}else {
				
				logger.info("BUCKET:【 "+ inputBucket + " 】中  KEY为["+ inputKey + "]的视频【截图】失败："+ item.getString("error"));
			}
	}
	
	// Uploads a picture to the configured FTP server and registers it as a Picture of type 2. A
	// direct login checks the credentials first; the upload itself is done by FtpUtil with the
	// same credentials passed as a map. Width and height come from decoding the file with ImageIO.
	// Any exception, including an unknown nodeCode, a non-image file or a name without an
	// extension, returns status 0 with the upload-error message.
	@ApiOperation(value = "ftp上传图片", notes = "ftp上传图片")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "nodeCode", value = "企业nodeCode码"),
        @ApiImplicitParam(name = "file", value = "图片文件"),
        @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @RequestMapping(value = "/ftpUploadPictrue", method = RequestMethod.POST)
    @ResponseBody
	public String ftpUploadPictrue( String nodeCode,MultipartFile file,String callback) {
		JSONObject result = new JSONObject();
		Member member = memberService.findByCode(nodeCode);
		try {
			String hostIp = systemSettingService.getValueByKeyAndType("ftpHostIp", SystemSetting.SETTING_TYPE_QINIU);
			String ftpPort = systemSettingService.getValueByKeyAndType("ftpHostPort", SystemSetting.SETTING_TYPE_QINIU);
			String ftpUserName = systemSettingService.getValueByKeyAndType("ftpUserName", SystemSetting.SETTING_TYPE_QINIU);
			String ftpPassword = systemSettingService.getValueByKeyAndType("ftpPassword", SystemSetting.SETTING_TYPE_QINIU);
			String ftpImageStorePath = systemSettingService.getValueByKeyAndType("ftpImageStorePath", SystemSetting.SETTING_TYPE_QINIU);
			String ftpImageAccessUrl = systemSettingService.getValueByKeyAndType("ftpImageAccessUrl", SystemSetting.SETTING_TYPE_QINIU);
			
			FTPClient client = new FTPClient();
			client.connect(hostIp, Integer.parseInt(ftpPort));
            boolean login = client.login(ftpUserName, ftpPassword);
			if (login) {
				Map<String, String> serverinfo = new HashMap<>();
	      		serverinfo.put("username", ftpUserName);
	      		serverinfo.put("password", ftpPassword);
	      		serverinfo.put("ip", hostIp);
	      		serverinfo.put("port", ftpPort);
	     		
	      		Calendar calendar = GregorianCalendar.getInstance();
	            // Calendar.MONTH counts from 0, so +1 gives the calendar month; parts are not
	            // zero-padded, giving paths like store/year/9/5/.
	            int month = calendar.get(Calendar.MONTH)+1;
	     		String rootPath =  ftpImageStorePath+calendar.get(Calendar.YEAR)+"/"+month+"/"+calendar.get(Calendar.DAY_OF_MONTH)+"/";
	     		// The date path without the store prefix is what gets appended to the public
	     		// access URL, since the store path only matters on the FTP side.
	     		String rootPath1 =  calendar.get(Calendar.YEAR)+"/"+month+"/"+calendar.get(Calendar.DAY_OF_MONTH)+"/";
	     		
	     		long fileSize = file.getSize();
	     		BufferedImage bi = ImageIO.read(file.getInputStream());
	     		int width = bi.getWidth();
	     		int height = bi.getHeight();
				byte[] b = file.getBytes();
				
				 //获得文件后缀名
	            String fileName = file.getOriginalFilename();
	            String uuid = UUID.randomUUID().toString();
	            // The extension keeps its dot and case, so "photo.PNG" is saved as the UUID
	            // followed by ".PNG".
	            String type = fileName.substring(fileName.lastIndexOf("."));
	            String newname = uuid+type;
	            
	            FtpUtil.ftpUpload(serverinfo,rootPath,newname, b);
	            
	            Picture pic = new Picture();
	            pic.setCreationTime(new Date());
	            pic.setModificationTime(new Date());
	            pic.setHeight(height);
	            pic.setWidth(width);
				pic.setSize(fileSize);
				pic.setType(2);
				pic.setFileName(newname);
				pic.setEditorName(member.getNickName()==null?"":member.getNickName());
				pic.setOriginalName(fileName);
				pic.setUrl(ftpImageAccessUrl+rootPath1+newname);
				// The record is saved only after FtpUtil.ftpUpload returns, so a failed transfer
				// leaves no Picture behind.
				pictureService.saveModel(pic);
				
				String filePath = ftpImageAccessUrl+rootPath1+newname;
				result.put("resourceId", pic.getId());
				result.put("url", filePath);
				 return CORSUtil.getResult(1, "上传成功", result, callback);
				 
			}else {
				client.disconnect();
				return CORSUtil.getResult(0, "无效的账户或密码", null, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "上传异常", null, callback);
		}
	}
	
	
	
	// Uploads audio or video to the FTP server without creating a record; the relPath, fileName
	// and originalFilename it returns are meant to be sent to addStream. relPath joins "amcVideo"
	// directly to the year, then month and day with trailing slash, e.g. amcVideo followed by
	// year/9/5/.
	@ApiOperation(value = "ftp上传音视频", notes = "ftp上传音视频")
    @ApiImplicitParams({
        @ApiImplicitParam(name = "nodeCode", value = "企业nodeCode码"),
        @ApiImplicitParam(name = "file", value = "音视频文件"),
        @ApiImplicitParam(name = "type", value = "类型"),
        @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @RequestMapping(value = "/ftpUploadVideo", method = RequestMethod.POST)
    @ResponseBody
	public String ftpUploadVideo( String nodeCode,MultipartFile file,Integer type,String callback) {
		JSONObject result = new JSONObject();
		memberService.findByCode(nodeCode);
		try {
			String hostIp = systemSettingService.getValueByKeyAndType("ftpHostIp", SystemSetting.SETTING_TYPE_QINIU);
			String ftpPort = systemSettingService.getValueByKeyAndType("ftpHostPort", SystemSetting.SETTING_TYPE_QINIU);
			String ftpUserName = systemSettingService.getValueByKeyAndType("ftpUserName", SystemSetting.SETTING_TYPE_QINIU);
			String ftpPassword = systemSettingService.getValueByKeyAndType("ftpPassword", SystemSetting.SETTING_TYPE_QINIU);
			String ftpVideoStorePath = systemSettingService.getValueByKeyAndType("ftpVideoStorePath", SystemSetting.SETTING_TYPE_QINIU);
			systemSettingService.getValueByKeyAndType("ftpVideoAccessUrl", SystemSetting.SETTING_TYPE_QINIU);
			
			FTPClient client = new FTPClient();
			client.connect(hostIp, Integer.parseInt(ftpPort));
            boolean login = client.login(ftpUserName, ftpPassword);
			if (login) {
				Map<String, String> serverinfo = new HashMap<>();
	      		serverinfo.put("username", ftpUserName);
	      		serverinfo.put("password", ftpPassword);
	      		serverinfo.put("ip", hostIp);
	      		serverinfo.put("port", ftpPort);
	      
	      		
	      		Calendar calendar = GregorianCalendar.getInstance();
	            int month = calendar.get(Calendar.MONTH)+1;
	            String relPath = "amcVideo"+ calendar.get(Calendar.YEAR)+"/"+month+"/"+calendar.get(Calendar.DAY_OF_MONTH)+"/";
	     		String rootPath = ftpVideoStorePath+relPath;
	     		
	     		file.getSize();
				byte[] b = file.getBytes();
				
				 //获得文件后缀名
	            String fileName = file.getOriginalFilename();
	            String uuid = UUID.randomUUID().toString();
	            String videoType = fileName.substring(fileName.lastIndexOf("."));
	            String newname = uuid+videoType;
	            
	            FtpUtil.ftpUpload(serverinfo,rootPath,newname, b);
	  
				result.put("relPath", relPath);
				result.put("fileName", newname);
				result.put("originalFilename", fileName);
				 return CORSUtil.getResult(1, "", result, callback);
				 
			}else {
				client.disconnect();
				return CORSUtil.getResult(0, "无效的账户或密码", null, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "上传异常", null, callback);
		}
	}

    
	
	// Registers an FTP-uploaded stream through streamService.addStream. relPath must end with "/"
	// and fileName must contain a dot, matching what ftpUploadVideo returns; otherwise status 0
	// with a parameter error. Only the service call is inside the try.
	@ApiOperation(value = "保存音视频", notes = "保存音视频")
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "relPath", value = "相对路径"),
        @ApiImplicitParam(name = "fileName", value = "文件名称"),
        @ApiImplicitParam(name = "originalFilename", value = "原文件名称"),
        @ApiImplicitParam(name = "fileType", value = "文件类型  1视频，2音频"),
        @ApiImplicitParam(name = "nodeCode", value = "企业nodeCode码"),
        @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @RequestMapping(value = "/addStream", method = RequestMethod.POST)
    @ResponseBody
	public String addStream(String relPath,String fileName,String originalFilename,int fileType,String nodeCode,String callback) {
		if(relPath.endsWith("/")&&fileName.indexOf(".")!=-1) {
			try {
				Stream stream =streamService.addStream(relPath, fileName, originalFilename, fileType, nodeCode);
				JSONObject data = new JSONObject();
				data.put("streamId", stream.getId());
				return CORSUtil.getResult(1, "", data, callback);
			} catch (Exception e) {
				e.printStackTrace();
				return CORSUtil.getResult(0, "程序异常", null, callback);
			}
		}
		return CORSUtil.getResult(0, "参数异常", null, callback);
	}
	
	 // Another persistent-operation notice for pictures. The UTF-8 body is read line by line, and
	 // only when desc contains "successfully" is the original picture looked up by bucket and key.
	 // Each successful item then rewrites fileName and URL and saves, so when several succeed the
	 // last one wins. Errors are printed; nothing is returned.
	 @ApiOperation(value = "文件持久化处理通知", notes = "文件持久化处理通知")
	 @ApiImplicitParam(name = "req", value = "request请求")
	 @RequestMapping(value = "/pfopPicture", method = RequestMethod.POST)
	 @ResponseBody
	 public void pfopPicture(HttpServletRequest req) {
		  StringBuffer sb = new StringBuffer();
		 try {
			BufferedReader responseReader = new BufferedReader(new InputStreamReader(req.getInputStream(),"UTF-8"));
		       String readLine;
		       while((readLine = responseReader.readLine())!=null) {
		            sb.append(readLine).append("\n");
		        }
		       responseReader.close();
		        System.out.println(sb.toString());
		        JSONObject o =JSONObject.parseObject(sb.toString());
		        String desc = o.getString("desc");
		        if(desc!=null&&desc.contains("successfully")) {
		        	String inputBucket = o.getString("inputBucket");
			        String inputKey = o.getString("inputKey");
			        // 按bucket和key取出原图片
			        Picture pic = pictureService.findPictureBybucketAndkey(inputBucket, inputKey);
			        if(pic!=null) {
			        	String url = pic.getUrl();
				        // Keeps the original URL up to its last slash and swaps in the new key: a
				        // URL ending in "/2/a.jpg" with new key "b.jpg" becomes ".../2/b.jpg".
				        String http = url.substring(0,url.lastIndexOf("/"));
				        JSONArray items = o.getJSONArray("items");
				        for(int i=0;i<items.size();i++) {
				        	JSONObject json = (JSONObject) items.get(i);
				        	String itemdesc = json.getString("desc");
				        	if(itemdesc!=null&&itemdesc.contains("successfully")) {
				        		String key = json.getString("key");
				        		
				        		//修改key、modifyTime、url
				        		
				        		pic.setModificationTime(new Date());
				        		pic.setFileName(key);
				        		pic.setUrl(http+"/"+key);
				        		pictureService.updateModel(pic);
				        	}
				        }
			        }
		        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}

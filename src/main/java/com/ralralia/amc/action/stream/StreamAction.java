/*
 * Serves three POST endpoints for audio and video material records: edit and save, logical delete,
 * and a filtered paged listing. Each one reads the caller's JWT from the configured header, gets
 * the username from it, loads the user details and looks up the matching member. It then works
 * through the stream service and replies with a fastjson object serialized to a string, holding
 * "suc" (1 or 0) and "message". Save and delete write an operating log entry with the member's
 * nickname, id, role and remote host. The listing passes the same fixed code string to its query
 * instead.
 */
package com.ralralia.amc.action.stream;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.qiniu.QiniuBucketService;
import com.ralralia.amc.service.stream.IStreamService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Swagger annotations describe the endpoints, and the mapped paths are relative to the servlet
 * context.
 */
@Api(value = "音频视频素材Controller",tags={"音频视频素材Action"})
@Controller
public class StreamAction {
	
	@Autowired
	private  JwtTokenUtil jwtTokenUtil;
	
	@Autowired
    private JwtUserDetailsService userDetailsService;
	
	// Name of the request header that carries the token, taken from the jwt.header property.
	@Value("${jwt.header}")
	    private String tokenHeader;
	    
	@Resource
	private IMemberService memberService;
	@Resource
	private IStreamService streamService;
	@Resource
	private IPictureService pictureService;
	@Resource 
	private QiniuBucketService qiniuBucketService;
	@Resource
	private IOperatingLogService operatingLogService;
	
	
	/**
	 * 编辑保存视频素材
	 * */
	@ApiOperation(value = "编辑保存视频素材",notes = "编辑保存视频素材")
    @ApiImplicitParam(name = "data",value = "json格式数据入参data")
	@RequestMapping(value="stream/saveStream.do",method = RequestMethod.POST)
	@ResponseBody
	public String saveStream(String data,HttpServletRequest request) {
		JSONObject result = new JSONObject();
		
		// 获取当前用户
		String token = request.getHeader(tokenHeader).substring(7);
		// The header value is cut after its first seven characters, the length of a "Bearer "
		// prefix, and the rest is treated as the raw token.
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		// The member found here supplies the nickname, id and role for the operating log written
		// after a successful save.
		Member loginUser = this.memberService.findByUserName(user.getUsername());			
		
		try {
			// A non-numeric streamId or coverId makes Integer.parseInt throw; the catch below
			// turns that into suc 0 with the upload-failed message.
			JSONObject dataObj = JSONObject.parseObject(data);
			int streamId = 0;
			if(dataObj.containsKey("streamId")) {
				Object streamIdObj = dataObj.get("streamId");
				if(null != streamIdObj) {
					streamId = Integer.parseInt(streamIdObj.toString());
				}
			}
			// An absent or null streamId stays 0, so it is rejected the same way as an explicit 0
			// or a negative id.
			if(streamId <= 0) {
				result.put("suc", 0);
				result.put("message", "streamId 参数为空");
				return result.toString();
			}
			
			Stream stream = this.streamService.findById(streamId);
			if(null == stream) {
				result.put("suc", 0);
				result.put("message", "streamId找不到对应视频素材");
				return result.toString();
			}
			
			String title = dataObj.getString("title");
			String prefixStr = "[视频库]";
			// Type 2 selects the audio-library prefix; a null type or any other value keeps the
			// video-library prefix.
			Integer type = stream.getType();
			if(null != type && type.intValue() == 2) {
				prefixStr = "[音频库]";
			}
			// A blank title falls back to the prefix plus the stored file name, for example
			// "[音频库]" followed by "a.mp3" for an audio record. The result is stored as the
			// original filename, which the listing shows as the title.
			if(StringUtils.isBlank(title)){
				title = prefixStr+stream.getFileName();
			}
			stream.setOriginalFilename(title);
			
			int coverId = 0;
			if(dataObj.containsKey("coverId")) {
				Object coverIdObj = dataObj.get("coverId");
				if(null != coverIdObj) {
					coverId = Integer.parseInt(coverIdObj.toString());
				}
			}
			// The cover is only replaced when coverId is positive and names an existing picture;
			// otherwise the stream keeps its current cover fields.
			if(coverId > 0) {
				Picture coverPic = this.pictureService.getById(coverId);
				if(null != coverPic) {
					String pickey = coverPic.getFileName();
					String bucket = coverPic.getBucket();
					stream.setPicKey(pickey);
					stream.setBucket(bucket);
					String pictureUrl = "";
					// With a non-empty key and a bucket, the cover URL is the bucket's base URL
					// joined directly to the key, with no separator added. Without them, the
					// picture's own stored URL is used.
					if (pickey != null && !pickey.equals("")&& bucket != null) {
						String bucketUrl = qiniuBucketService.getBucketUrlByName(bucket);
						pictureUrl = bucketUrl + pickey;
					}
					else{
						pictureUrl = coverPic.getUrl();
					}
					stream.setPicAccessUrl(pictureUrl);
				}
			}
			
			// The modification time is set just before saving, so every successful edit updates
			// it, even when no title or cover was sent.
			stream.setModificationTime(new Date());
			
			this.streamService.save(stream);
			
			//添加日志
			this.operatingLogService.addOperatingLog(
					loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "save", 
					request.getRemoteHost(), "stream", "在[视频库]模块下保存素材, id:"+streamId+",标题："+stream.getOriginalFilename()
					, "ecdc5307-888e-4322-8817-f04bd81a7e82");
			
			result.put("suc", 1);
			result.put("message", "上传视频成功");
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "上传视频失败");
			e.printStackTrace();
		}		

		return result.toString();
	}	
	
	/***
	 * 根据id删除(逻辑删除)
	 * */
	@ApiOperation(value = "根据id删除(逻辑删除)",notes = "根据id删除(逻辑删除)")
    @ApiImplicitParam(name = "id",value = "视频素材id")
	@RequestMapping(value="stream/deleteLogicById.do",method = RequestMethod.POST)
	@ResponseBody
	public String deleteLogicById(Integer id,HttpServletRequest request) {	
		JSONObject result = new JSONObject();
		
		// 获取当前用户
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Member loginUser = this.memberService.findByUserName(user.getUsername());			
		
		try {
			// The service performs the logical delete and returns the affected record; null means
			// no record matched the id. The log entry is written only in the non-null case.
			Stream stream = this.streamService.deleteStreamLogic(id);
			if(null == stream) {
				result.put("suc", 0);
				result.put("message", "找不到id:"+id+"对应素材");
			}else {
				result.put("suc", 1);
				result.put("message", "删除成功");
				
				//添加日志
				this.operatingLogService.addOperatingLog(
						loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "delete", 
						request.getRemoteHost(), "stream", "在[视频库]模块下删除素材, id:"+id+",标题："+stream.getOriginalFilename()
						, "ecdc5307-888e-4322-8817-f04bd81a7e82");
			}
			
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "删除失败");
			e.printStackTrace();
		}		

		return result.toString();
	}
	
	@ApiOperation(value = "通过检索条件列出符合条件的所有视频",notes = "通过检索条件列出符合条件的所有视频")
	@ApiImplicitParams({
		
	    @ApiImplicitParam(name = "contentId",value = "(冗余)实际稿件Id"),
	    @ApiImplicitParam(name = "title",value = "标题"),
	    @ApiImplicitParam(name = "startDateText",value = "检索条件，起始时间 (yyyy-mm-dd hh:MM:ss)"),
	    @ApiImplicitParam(name = "endDateText",value = "检索条件，结束时间 (yyyy-mm-dd hh:MM:ss)"),
	    @ApiImplicitParam(name = "currentPage",value = "第几页"),
	    @ApiImplicitParam(name = "pageSize",value = "一页显示多少条"),
	    @ApiImplicitParam(name = "type",value = "1视频2音频")
	})
	@RequestMapping(value="stream/listStreamByProperty.do",method = RequestMethod.POST)
	@ResponseBody
	public String listStreamByProperty(Integer contentId,String title,String startDateText,String endDateText,
			Integer currentPage,Integer pageSize,HttpServletRequest request,Integer type) {
		
		JSONObject result = new JSONObject();
		
		try {
			// 获取当前用户
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			this.memberService.findByUserName(user.getUsername()); 
			// The same fixed code string used in the save and delete logs is passed as the last
			// filter argument of the page query.
			String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			
			// Missing paging or type parameters default to page 0, 20 rows per page and type 1.
			if(null == currentPage) {
				currentPage = 0;
			}
			if(null == pageSize) {
				pageSize = 20;
			}
			if(null == type) {
				type = 1;
			}
			
			// The single formatter parses both optional date filters and later formats each row's
			// creation time. Text that does not match yyyy-MM-dd HH:mm:ss throws ParseException
			// and yields suc 0.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date startDate = null;
			if(StringUtils.isNotBlank(startDateText)){
				startDate = simpleDateFormat.parse(startDateText.trim());
			}
			Date endDate = null;
			if(StringUtils.isNotBlank(endDateText)){
				endDate = simpleDateFormat.parse(endDateText.trim());
			} 
			
			// The fifth argument is passed as the constant 0 alongside the title, content id, date
			// range, type and code filters.
			Pagination pagination = this.streamService.findStreamPageByParam(currentPage, pageSize, 
					title, contentId, 0, startDate, endDate, type, code);
			
			@SuppressWarnings("unchecked")
			List<Stream> streamList = (List<Stream>)pagination.getList();
			JSONArray array = new JSONArray();
			if (null != streamList && 0<streamList.size()){
				for(Stream stream : streamList){
					JSONObject object = new JSONObject();
					
					Integer videoType = null;
					// 判断是否转码，有七牛转码ID，证明转码过了
					if(stream.getBucket()!=null && stream.getKey()!=null&& !stream.getKey().equals("")){
						// 七牛云点播
						videoType = 0;
					}else{
						// 七牛云普通存储
						videoType = 1;
					}
					// videoType is 0 when the row has both a bucket and a non-empty key, otherwise
					// 1. The cover checks below use the separate picture key.
					String bucket = stream.getBucket();
					String key = stream.getPicKey();
					String itemKey = stream.getItemKey();
					String picAccessUrl = stream.getPicAccessUrl();
					String videoPlayUrl = "";
					String videoDownLoadUrl = "";
					// When the cover key or bucket is missing, a null or empty stored cover URL is
					// replaced by "", so the coverUrl field is never null in that case.
					if (((key==null)||(key.equals("")))||bucket==null){
						
						if ((picAccessUrl == null)||picAccessUrl.equals("")){
							// 如果原事封面，和七牛的封面为空，则为空啊
							picAccessUrl = "";
						}
					}
					
					// Rows with an item key get URLs built from the bucket's base URL; rows
					// without one use their stored access URL for both play and download.
					if (itemKey != null && !itemKey.equals("")&&itemKey != null){
						// 如果有七牛的key，则是七牛视频
						String bucketUrl = qiniuBucketService.getBucketUrlByName(bucket);
						String filePathBase = bucketUrl + itemKey;
						// 转码后的格式
						if(stream.getFlieLayout() != null && !"".equals(stream.getFlieLayout())){
							 String fileLayout = stream.getFlieLayout();
							 videoPlayUrl = filePathBase + "?format="+ fileLayout;
							 videoDownLoadUrl = filePathBase+"?format="+ fileLayout + "&attname=" + itemKey + "." + fileLayout;
						}else{
							// 未转码时按类型默认为mp4（视频）或mp3（音频）
							String defaultLayout = stream.getType() == 1 ? "mp4" : "mp3";
							// Without a stored layout, the download name gets mp4 when type is 1
							// and mp3 otherwise. For example, base "B" and item key "v1" with type
							// 2 give the play URL "Bv1" and the download URL "Bv1?attname=v1.mp3".
							// With layout "mp4" they would be "Bv1?format=mp4" and
							// "Bv1?format=mp4&attname=v1.mp4".
							videoPlayUrl = filePathBase;
							videoDownLoadUrl = filePathBase+"?attname=" + itemKey + "." + defaultLayout;
						}
						
					}else{
						// 实事的播放url
						videoPlayUrl = stream.getAccessUrl();
						videoDownLoadUrl = stream.getAccessUrl();
					}
					// The duration text is built from the resource length in seconds, split into
					// minutes and remaining seconds: 125 becomes 2'5'', and 59 becomes 0'59''.
					Integer durationInt = stream.getResourceLength();
					Integer fen = durationInt / 60;
					Integer miao = durationInt % 60;
					String duration = "" + fen +"'"+miao+"''"; 
					String sourceTitle =  stream.getOriginalFilename() == null ? "" :stream.getOriginalFilename();
					String editorName = stream.getEditorName()==null ? "" : stream.getEditorName();
					//封面地址
					object.put("coverUrl",picAccessUrl);
					//id
					object.put("id", stream.getId());
					//视频播放地址
					object.put("playURL",videoPlayUrl);
					//视频类型
					object.put("videoType", videoType);
					//时长
					object.put("duration", duration);
					//标题
					object.put("sourceTitle", sourceTitle);
					//上传人
					object.put("editorName",editorName);
					//下载地址
					object.put("downloadUrl",videoDownLoadUrl);
					//上传日期
					object.put("creationTime",simpleDateFormat.format(stream.getCreationTime()));

					array.add(object);
				}
				
				// The reply reports the page number from the pagination object and its total
				// count, not the raw request value.
				int pageNo = pagination.getPageNo();
				
				result.put("suc",1);
				result.put("message","查询成功");
				result.put("list",array);
				result.put("currentPage",pageNo);
				result.put("total", pagination.getTotalCount());
			}else{
				// 没有数据
				result.put("suc",1);
				result.put("message","没有更多的数据了");
				result.put("list","[]");
				// When a page has no rows, the reply echoes the request's page number (0 if none
				// was sent) with a total of 0 and "list" set to the string "[]".
				result.put("currentPage",currentPage);
				result.put("total",0);
			}
		} catch (Exception e) {
			// Any failure while reading the token, parsing dates, querying or building rows
			// discards the partial array and returns only suc 0 with the query-failed message.
			result.put("suc",0);
			result.put("message","查询失败");
			e.printStackTrace();
		}
		
		return result.toString();
		
	}
	
}

/*
 * Serves the audio and video material screens as Spring MVC POST endpoints for create, read,
 * update, batch delete, paged list and play-URL lookup. Every endpoint answers with a fastjson
 * object turned into a String that carries "suc" (1 or 0) and "message", plus "data" or, for the
 * list, "total" and "list". The create, update and delete endpoints first resolve the caller from
 * the JWT in the configured header and accept only login roles 0, 1, 2, 4 and 8. A material owns a
 * set of episodes, and each episode owns a set of bit streams that point at an uploaded Stream;
 * create and update build exactly one of each. After saving, create and update push title,
 * keywords and related fields to the content, classify, self-content and picture-content services,
 * so these services must see the saved material id.
 */
package com.ralralia.amc.action.stream;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.associate.ContentAssociate;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.stream.BitStream;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.associate.IContentAssociateService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.stream.IMmsProgramService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
 * Stateless apart from the injected services and the header name, so one instance can serve
 * concurrent requests; every per-request value lives in local variables.
 */
@Controller
@Api(value ="新增音视频素材,修改一获取音视频素材,根据streamId 获取音视频素材播放地址",tags = "视频素材Action")
public class VideoMaterialAction {
	/**
	 * Owns persistence of VideoMaterial rows together with their episode and bit-stream sets.
	 */
	@Resource
	private IVideoMaterialService videoMaterialService;
	@Resource
	private IPictureService pictureService;
	/**
	 * Resolves Stream records by id and builds their transcoded play URLs.
	 */
	@Resource
	private IStreamService streamService;
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	@Resource
	private IContentService contentService;
	@Resource
	private IPictureContentService pictureContentService;
	@Resource
	private ISelfContentService selfContentService;
	
	@Resource
	private IMemberService memberService;
	
	@Resource
	private IMmsProgramService mmsProgramService;
	/**
	 * Used only by addVideoMaterial to link a new material to its category.
	 */
	@Resource
	private IContentAssociateService contentAssociateService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Resource
	private IChannelService channelService;
	// 登录处理
		@Autowired
		private JwtTokenUtil jwtTokenUtil;
		@Autowired
		private JwtUserDetailsService userDetailsService;
		/**
		 * Name of the request header that carries the JWT; the write endpoints drop the first
		 * seven characters of its value, the length of a "Bearer " prefix, before parsing the
		 * token.
		 */
		@Value("${jwt.header}")
		private String tokenHeader;
	
	
	/**
	 * 新增音视频素材
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@ApiOperation(value = "新增音视频素材",notes = "新增音视频素材")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "data", value = "title=标题"
				+ "subhead=副标题"
				+ "editor=编辑"
				+ "keywords=关键字"
				+ "introduction=介绍"
				+ "recommendedResourceId=推荐的资源id"
				+ "listResourceId=资源的id"
				+ "content=内容"
				+ "source=内容来源"
				+ "streamId=链接id"
				+ "frechannelId=频道id"
				+ "type=类型"
				+ "materialType=音视频类型"
				),
		@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = "/stream/addVideoMaterial.do", method = RequestMethod.POST)
	@ResponseBody
	public String addVideoMaterial(String data,
			HttpServletRequest request){
		JSONObject result = new JSONObject();
		try {
			
				// The token chain runs inside the try, so a missing header, bad token or unknown
				// user ends in the generic failure reply instead of leaving the method.
				String token = request.getHeader(tokenHeader).substring(7);
				String username = jwtTokenUtil.getUsernameFromToken(token);
				JwtUser user = userDetailsService.loadUserByUsername(username);
				Integer role = user.getLoginRole();
				Member loginUser = memberService.findByUserName(user.getUsername());
				//role为8 表示自媒体添加，股需要id
				if (role==null||(role!=8&&role!=0&&role!=1&&role!=2&&role!=4)) { // 若不是超级管理员， 排除普通会员
					result.put("suc", 0);
					result.put("message", "该操作需要企业管理员或自媒体管理员登录");
					result.put("data", "{}");
					return result.toString();
				}
				// Role 8 takes the node code of the self-media channel whose admin account is this
				// user, and every other allowed role gets the fixed code; the value becomes the
				// material's code and the node passed to autoAddContent.
				String nodeCode = "";
				String nickName = loginUser.getNickName();
				if (role==8) {
					SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
					nodeCode =smfc.getNodeCode();
				}else {
					nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
				}
				
				// getString and getInteger return null for absent keys, so title, subhead, editor,
				// keywords, introduction, content and both picture ids may be stored as null.
				JSONObject materialJSON = JSONObject.parseObject(data);
				String title = materialJSON.getString("title");
				String subtitle = materialJSON.getString("subhead");
				String editorName = materialJSON.getString("editor");
				String keyWord= materialJSON.getString("keywords");
				String summary = materialJSON.getString("introduction");
				Integer focusPictureid = materialJSON.getInteger("recommendedResourceId");
				Integer smallPictureid = materialJSON.getInteger("listResourceId");
				String text = materialJSON.getString("content");
				// Source defaults to the empty string, but it is copied onto the material only
				// when the key is present, so an absent key leaves the field unset.
				String source = "";
				if(materialJSON.containsKey("source")) {
					source = materialJSON.getString("source");
				}
				Integer streamId = materialJSON.getInteger("streamId");
				// The stream must resolve, because its resource length is read below to fill the
				// episode duration.
				Stream stream = streamService.findById(streamId);
				// Optional numeric fields default here: frechannelId 0, reporterFreId 0, type 0
				// and materialType 1. A key that is present with a null value still overwrites the
				// default with null.
				Integer frechannelId =0;
				if(materialJSON.containsKey("frechannelId")) {
					frechannelId = materialJSON.getInteger("frechannelId");
				}
				Integer reporterFreId=0;
				if(materialJSON.containsKey("reporterFreId")) {
					reporterFreId = materialJSON.getInteger("reporterFreId");
				}
				Integer type =0; //类型表示长　短视频
				if(materialJSON.containsKey("type")) {
					type = materialJSON.getInteger("type");
				}
				Integer materialType =1; //类型表示音视频
				if(materialJSON.containsKey("materialType")) {
					materialType = materialJSON.getInteger("materialType");
				}
				
				// The same creation instant is shared by the material, its episode and its bit
				// stream, while the modification time takes its own new Date.
				Date creatTime = new Date();
				VideoMaterial material = new VideoMaterial();
				material.setEditorName(editorName);
				material.setFocusPictureid(focusPictureid);
				material.setKeyWord(keyWord);
				material.setModificationTime(new Date());
				material.setSmallPictureid(smallPictureid);
				material.setSubtitle(subtitle);
				material.setSummary(summary);
				material.setText(text);
				if(materialJSON.containsKey("source")) {
					material.setSource(source);
				}
				material.setTitle(title);
				material.setCreationTime(creatTime);
				material.setTopCount(0);
				material.setPlayCount(0);
				material.setFrechannelId(frechannelId);
				material.setCode(nodeCode);
				material.setType(type);
				material.setMaterialType(materialType);
				// Builds the fixed graph of one episode named "第一集" holding one bit stream named
				// "标清" that points at the uploaded stream; both directions of every link are set
				// before the material is saved.
				Set<MaterialEpisode> episodeSet = new HashSet<MaterialEpisode>();
				MaterialEpisode materialEpisode = new MaterialEpisode();
				materialEpisode.setCreationTime(creatTime);
				Long duration = 0l;
				// The resource length passes through toString and parseLong, so a length of 125
				// becomes 125L; a null length keeps 0.
				if(stream.getResourceLength()!=null) {
					duration = Long.parseLong(stream.getResourceLength().toString());
				}
				
				materialEpisode.setDuration(duration);
				materialEpisode.setMaterial(material);
				materialEpisode.setName("第一集");
				Set<BitStream> bitStreamSet = new HashSet<BitStream>();
				BitStream bitStream = new BitStream();
				bitStream.setCreationTime(creatTime);
				bitStream.setName("标清");
				bitStream.setStream(stream);
				bitStream.setEpisode(materialEpisode);
				bitStreamSet.add(bitStream);
				materialEpisode.setBitStreams(bitStreamSet);
				episodeSet.add(materialEpisode);
				material.setEpisodes(episodeSet);
				material.setReporterFreId(reporterFreId);
				//栏目
				Integer categoryId =0;
				if(materialJSON.containsKey("categoryId")) {
					categoryId = materialJSON.getInteger("categoryId");
				}
				String reporter = "";
				String author = "";
				if(materialJSON.containsKey("reporter")) {
					reporter = materialJSON.getString("reporter");
				}
				if(materialJSON.containsKey("author")) {
					author = materialJSON.getString("author");
				}
				//存在栏目，音视频上添加栏目；综合不添加;视频中遗留-3栏目,视频素材列表需要展示
				if(categoryId!=null&&categoryId!=0) {
					Channel channel = channelService.findChannelById(categoryId);
					String columnName=null;
					if(channel!=null) {
						columnName="[{\"id\":\""+categoryId+"\",\"name\":\""+channel.getName()+"\"}]";
					}else {
						if(categoryId==-3&&materialType==1) {
							columnName="[{\"id\":\""+categoryId+"\",\"name\":\"视频管理\"}]";
						}
					}
					material.setColumnName(columnName);
				}
				material.setReporter(reporter);
				material.setAuthor(author);
				
				// The material id is read only after this call, so the content registration and
				// the reply both depend on the service having set it.
				videoMaterialService.addVideoMaterial(material);
				// Material type 1 maps to content type 9 and 2 maps to 11; any other value keeps
				// 9.
				Integer contentType =9; 
				if(materialType==1) {
					contentType =9;
				}else if(materialType==2) {
					contentType =11;
				}
				// When there is a category, the content entry is created first. The existing
				// association for the triple (material id, reference type 0, category) is then
				// deleted before a new one is added, so a repeated call leaves a single link.
				if(categoryId!=null&&categoryId!=0) {
					
					contentService.autoAddContent(nodeCode, categoryId, 0,
							material.getId(), contentType,
							material.getKeyWord(), material.getSubtitle(), "", material.getTitle(), 
							material.getEditorName(), material.getReporter(), material.getAuthor(), material.getSource());
					contentAssociateService.deleteContentAssociate(material.getId(), 0, categoryId);
					ContentAssociate contentAssociate = new ContentAssociate();
					contentAssociate.setOriginalId(material.getId());
					contentAssociate.setContentType(contentType);
					contentAssociate.setReferenceType(0);
					contentAssociate.setSourceId(categoryId);
					contentAssociate.setNodeName(nickName);
					contentAssociateService.addContentAssociate(contentAssociate);
					
				}
				
				// The data value is a plain string such as {id:42} with an unquoted key, not a
				// nested JSON object.
				result.put("suc", 1);
				result.put("message", "添加成功");
				result.put("data", "{id:"+material.getId()+"}");
				return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "添加失败");
			return result.toString();
		}
	}
	
	/**
	 * 修改一获取音视频素材
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@ApiOperation(value = "修改一获取音视频素材",notes = "修改一获取音视频素材")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id", value = "视频素材ID"),
		@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = "/stream/getVideoMaterial.do", method = RequestMethod.POST)
	@ResponseBody
	public String getVideoMaterial(Integer id,
			HttpServletRequest request){
		JSONObject result = new JSONObject();
		// An unknown id yields the else branch with suc 0 and an empty data object.
		VideoMaterial material = videoMaterialService.findById(id);
		if(material != null) {
			result.put("suc", 1);
			result.put("message", "");
			//音视频基本信息
			JSONObject data = new JSONObject();
			data.put("id", material.getId());
			data.put("title", material.getTitle());
			data.put("subhead", material.getSubtitle());
			data.put("editor", material.getEditorName());
			data.put("keywords", material.getKeyWord());
			data.put("introduction", material.getSummary());
			data.put("content", material.getText());
			// Null type and material type are reported as 0 and 1, the same defaults
			// addVideoMaterial applies on create.
			data.put("type", material.getType()==null?0:material.getType());
			data.put("materialType", material.getMaterialType()==null?1:material.getMaterialType());
			String focusPictureUrl="";
			// A null or zero picture id means no picture, so the thumbnail is the empty string
			// while the raw id is still echoed back. An id whose picture is missing also gives the
			// empty string.
			if(material.getFocusPictureid()!=null && material.getFocusPictureid()!=0) {//推荐图片
				Picture focusPicture = pictureService.getById(material.getFocusPictureid());
				if(focusPicture!=null) {
					focusPictureUrl = pictureService.getPicUrlById(focusPicture.getId());
				}
			}
			data.put("recommendedResourceId", material.getFocusPictureid());
			data.put("recommendedThumbnail", focusPictureUrl);
			
			String smallPictureUrl="";
			if(material.getSmallPictureid()!=null && material.getSmallPictureid()!=0) {//列表图片
				Picture smallPicture = pictureService.getById(material.getSmallPictureid());
				if(smallPicture!=null) {
					smallPictureUrl = pictureService.getPicUrlById(smallPicture.getId());
				}
			}
			data.put("listResourceId", material.getSmallPictureid());
			data.put("listThumbnail", smallPictureUrl);
			//加入自媒体信息
			Integer reporterFreId = material.getReporterFreId();
			// Only a positive id whose self-media channel still exists is reported with its name;
			// every other case reports 0 and the empty string.
			if(null != reporterFreId && reporterFreId > 0){
				SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
				if(null != reportorFreChannel){
					data.put("reporterFreId", reporterFreId);
					data.put("reporterFreName", reportorFreChannel.getName());
				}else{
					data.put("reporterFreId", 0);
					data.put("reporterFreName", "");
				}
			}else{
				data.put("reporterFreId", 0);
				data.put("reporterFreName", "");
			}
			
			//选集和码率信息
			JSONArray videoListJSON = new JSONArray();//视频选集列表
			// videoType is declared outside both loops, so a bit stream whose stream is null
			// repeats the value of the previous bit stream, or null if it is the first.
			Integer videoType = null;
			Set<MaterialEpisode> episodes = material.getEpisodes();
			for (MaterialEpisode episode : episodes) {
				JSONObject episodeJSON = new JSONObject();
				episodeJSON.put("displayName", episode.getName());//选集名称
				episodeJSON.put("duration", episode.getDuration());//时长
				JSONArray bitStreamsJSON = new JSONArray();//码率列表
				Set<BitStream> bitStreams = episode.getBitStreams();
				for (BitStream bitStream : bitStreams) {
					JSONObject bitStreamJSON = new JSONObject();
					bitStreamJSON.put("streamName", bitStream.getName());
					// The play URL comes from the stream service's transcode lookup and is taken
					// before the stream itself is inspected.
					String playURL = streamService.getTranscodeVideoUrl(bitStream.getStream());
					Stream stream = bitStream.getStream();
					if(stream != null){
						// A stream with a non-null bucket and a non-empty key is flagged 0 (the
						// commented storage service); any other stream is flagged 1.
						if(stream.getBucket() != null &&  stream.getKey() != null &&  !stream.getKey().equals("")){
							videoType = 0;//七牛视频
						}else{
							videoType = 1;//非七牛视频
						}
					}
					bitStreamJSON.put("playURL", playURL);
					bitStreamJSON.put("videoType", videoType);
					bitStreamsJSON.add(bitStreamJSON);
				}
				episodeJSON.put("bitStreams", bitStreamsJSON);
				videoListJSON.add(episodeJSON);
			}
			data.put("videoList", videoListJSON);
			
			result.put("data", data);
			
			return result.toString();
		}else {
			result.put("suc", 0);
			result.put("message", "没有找到对应的视频素材");
			result.put("data", "{}");
			return result.toString();
		}
	}
	
	/**
	 * 修改音视频素材
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@ApiOperation(value = "修改音视频素材",notes = "修改音视频素材")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "data", value = "id=音视频id"
				+ "title=音视频标题"
				+ "subhead=音视频副标题"
				+ "editor=编辑"
				+ "keywords=关键字"
				+ "introduction=介绍"
				+ "recommendedResourceId=推荐的资源id"
				+ "listResourceId=资源的id"
				+ "content=内容"
				+ "contentType=内容类型"
				+ "source=来源链接"
				+ "type=0或null(兼容老数据)长视频  1为短视频"
				+ "isChange=修改时页面需要判断是否重新上传了视频：0未重新上传1重新上传"
				+ "streamId=新的资源id"
				),
		@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = "/stream/updateVideoMaterial.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateVideoMaterial(String data,Integer contentId,
			HttpServletRequest request){
		JSONObject result = new JSONObject();
		// Unlike addVideoMaterial, the token handling and everything after it run outside any try
		// block, so an exception here leaves the method instead of producing a suc 0 reply.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer role = user.getLoginRole();
		if (role==null||(role!=8&&role!=0&&role!=1&&role!=2&&role!=4)) { // 排除普通会员
			result.put("suc", 0);
			result.put("message", "该操作需要企业管理员或自媒体管理员登录");
			result.put("data", "{}");
			return result.toString();
		}

				JSONObject materialJSON = JSONObject.parseObject(data);
				// When the id key is absent, -1 is looked up, and a missing material takes the
				// "修改失败" branch.
				int id = -1;
				if(materialJSON.containsKey("id")) {
					id = materialJSON.getInteger("id");
				}
				
				String title = materialJSON.getString("title");
				String subtitle = materialJSON.getString("subhead");
				String editorName = materialJSON.getString("editor");
				String keyWord= materialJSON.getString("keywords");
				String summary = materialJSON.getString("introduction");
				// getIntValue yields 0 for an absent or null key, so omitting a picture id clears
				// it to 0, whereas addVideoMaterial stores null.
				int focusPictureid = materialJSON.getIntValue("recommendedResourceId");//推荐图片
				int smallPictureid = materialJSON.getIntValue("listResourceId");//缩略图
				String text = materialJSON.getString("content");
				// contentType is unboxed into an int, so the request must supply it; it selects
				// the content sync and the picture slots below.
				int contentType = materialJSON.getInteger("contentType");
				String source = "";
				if(materialJSON.containsKey("source")) {
					source = materialJSON.getString("source");
				}
				Integer reporterFreId=0;
				if(materialJSON.containsKey("reporterFreId")) {
					reporterFreId = materialJSON.getInteger("reporterFreId");
				}
				
				VideoMaterial material = videoMaterialService.findById(id);
				if(material != null) {
					//原来图片修改后删除
					int oldFocusPictureid = 0; //老数据视频没有图片
					if(material.getFocusPictureid()!=null){
						oldFocusPictureid = material.getFocusPictureid();
					}
					int oldSmallPictureid = 0;
					if(material.getSmallPictureid()!=null){
						oldSmallPictureid = material.getSmallPictureid();
					}
					Date creatTime = new Date();
					material.setEditorName(editorName);
					material.setFocusPictureid(focusPictureid);
					material.setKeyWord(keyWord);
					material.setModificationTime(creatTime);
					material.setSmallPictureid(smallPictureid);
					material.setSubtitle(subtitle);
					material.setSummary(summary);
					material.setText(text);
					material.setTitle(title);
					// Source is always written here, so an absent key clears it to the empty
					// string.
					material.setSource(source);
					//判断修改时长视频还是短视频
					Integer type = 0;
					if(materialJSON.containsKey("type")){
						type = materialJSON.getInteger("type");
					}
					material.setType(type);
					material.setReporterFreId(reporterFreId);
					//判断是否重新上传了视频
					if(materialJSON.containsKey("isChange")){
						Integer isChange = materialJSON.getInteger("isChange");
						if(isChange == 1){
							Integer streamId = 0;
							if(materialJSON.containsKey("streamId")){
								Object streamIdObj = materialJSON.get("streamId");
								if(null != streamIdObj){
									// The raw value is cast directly to Integer, so streamId must
									// arrive as a JSON integer.
									streamId = (Integer)streamIdObj;
								}
							}
							Stream stream = null;
							if(null != streamId && streamId > 0){//streamId为0或空是为老数据修改没有重新上传视频
								stream = streamService.findById(streamId);
							}
							if(null != stream){
								//将老的选集信息删除，重设选集
								//并且更换了视频
								Set<MaterialEpisode> episodeSet = new HashSet<MaterialEpisode>();
								MaterialEpisode materialEpisode = new MaterialEpisode();
								materialEpisode.setCreationTime(creatTime);
								Long duration = 0l;//视频时长
								if(null != stream && stream.getResourceLength()!=null) {
									duration = Long.parseLong(stream.getResourceLength().toString());
								}
								materialEpisode.setDuration(duration);
								materialEpisode.setMaterial(material);
								materialEpisode.setName("第一集");
								Set<BitStream> bitStreamSet = new HashSet<BitStream>();//码率集合
								BitStream bitStream = new BitStream();
								bitStream.setCreationTime(creatTime);
								bitStream.setName("标清");
								bitStream.setStream(stream);
								bitStream.setEpisode(materialEpisode);
								bitStreamSet.add(bitStream);
								materialEpisode.setBitStreams(bitStreamSet);
								episodeSet.add(materialEpisode);
								material.setEpisodes(episodeSet);
							}
						}
					}
					
					// Saved before the syncs below, which read the updated title, keywords and
					// editor from the material.
					videoMaterialService.updateVideoMaterial(material);
					
					//更新自媒体
					if(material.getFrechannelId()!=null&&material.getFrechannelId()!=0 && contentId!=null) {
						SelfContent selfContent = selfContentService.findSelfContentById(contentId);
						Integer prevContentId = selfContent.getContentId();
						selfContent.setContentId(id); //这里根据业务规则,用户修改以后将视频id更换
						
						selfContent.setTitle(title);
						selfContent.setSubtitle(subtitle);
						selfContent.setKeyWord(keyWord);
						selfContentService.updateSelfContent(selfContent);
						System.out.println("----------contentId---------:"+contentId);
						//稿件id与当前视频id不同时，将内容中心数据指向当前视频，并删除老数据
						if(prevContentId != null && prevContentId.intValue() != id){
							Integer oldMaterialId = prevContentId;
							//修改内容中心数据
							List<Content> contents = contentService.findContentByContentIdAndContentType(oldMaterialId, 9);//根据原来稿件id查询
							for (Content model : contents) {
								// 修改文章信息
								model.setContentId(id);
								model.setTitle(title);
								model.setSubtitle(subtitle);
								model.setKeyWord(keyWord);
								contentService.updateContent(model);
							}
							
							//删除老数据
					    	 videoMaterialService.deleteVideoMaterial(oldMaterialId);
						}
					}
					
					// Both syncs use the contentType from the request rather than one derived from
					// the material type.
					contentService.updateSyncProperty(material.getTitle(), material.getSubtitle(), material.getKeyWord(), 
							"", material.getId(), contentType, material.getEditorName(),
							material.getReporter(), material.getAuthor(), material.getSource());
					contentClassifyContentService.updateByContentId(material.getTitle(), material.getKeyWord(), material.getId(),
							contentType, material.getEditorName(),material.getReporter(),material.getAuthor(),material.getSource());
					
					//视频对应中图图片
					if(contentType==11){//音频
						pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldFocusPictureid, focusPictureid, 1, 17, id+"", material.getTitle());
						pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldSmallPictureid, smallPictureid, 2, 17, id+"", material.getTitle());
					}else{
					pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldFocusPictureid, focusPictureid, 1, 13, id+"", material.getTitle());
					pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldSmallPictureid, smallPictureid, 2, 13, id+"", material.getTitle());
					}
					
					// The reply matches the one from addVideoMaterial, with the id in a string
					// such as {id:42}.
					result.put("suc", 1);
					result.put("message", "");
					result.put("data", "{id:"+material.getId()+"}");
					return result.toString();
				}else {
					result.put("suc", 0);
					result.put("message", "修改失败");
					result.put("data", "{}");
					return result.toString();
				}
			
	}
	
	
	/**
	 * 管理端批量删除音视频素材
	 * @param ids  音视频的id串
	 * @param request
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@ApiOperation(value = "管理端批量删除音视频素材",notes = "管理端批量删除音视频素材")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "ids", value = "音视频的id串，id之间用英文逗号隔开"),
		@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = "/stream/deleteVideoMaterial.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteVideoMaterial(String ids,
			HttpServletRequest request){
		JSONObject result = new JSONObject();
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer role = user.getLoginRole();
		// A rejected caller gets suc 0 and a message but, unlike the other endpoints, no data key.
		if (role==null||(role!=8&&role!=0&&role!=1&&role!=2&&role!=4)) { // 排除普通会员
			result.put("suc", 0);
			result.put("message", "该操作需要企业管理员或自媒体管理员登录");
			return result.toString();
		}
		
		try {
			// Ids are deleted one by one in request order, so "3,5" deletes 3 and then 5. A
			// non-numeric entry throws inside the loop, giving suc 0 while the deletions before it
			// stay in effect.
			String[] idArr = ids.split(",");//必须是string
			for (String id : idArr) {
				// Only entries accepted by Assure.isNotNull are parsed and deleted.
				if(Assure.isNotNull(id)) {
					videoMaterialService.deleteVideoMaterial(Integer.valueOf(id));
				}
			}
			result.put("suc", 1);
			result.put("message", "");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "删除失败");
			return result.toString();
		}
		
	}
	
	/**
	 * 综合媒资列表查询
	 *@param  
	 * 	code 企业code
	 *  keywords  搜索关键词
	 *  searchTitle 搜索标题
	 *  searchKeywords 搜索关键词
	 *  searchIntroduction 搜索简介
	 *  searchEditor 搜索编辑器
	 *  startDate  开始时间	 
	 *	endDate 结束时间
	 *  currentPage当前页码
	 *	pageSize 每页数据条数
	 *长短视频走这个查询
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@ApiOperation(value = "管理端根据搜索条件获取视频素材列表",notes = "（视频模块使用--对应发布库视频稿件，即返回时去除自媒体类型添加的视频稿件列表）")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "currentPage", value = "当前页码"),
		@ApiImplicitParam(name = "pageSize", value = "每页条数"),
		@ApiImplicitParam(name = "sortOrder", value = "排序类型"),
		@ApiImplicitParam(name = "sortType", value = "排序方式"),
		@ApiImplicitParam(name = "code", value = "企业code"),
		@ApiImplicitParam(name = "keywords", value = "关键字"),		
		@ApiImplicitParam(name = "searchTitle", value = "搜索标题"),	
		@ApiImplicitParam(name = "searchKeywords", value = "搜索关键字"),
		@ApiImplicitParam(name = "searchIntroduction", value = "搜索简介"),	
		@ApiImplicitParam(name = "searchEditor", value = "搜索编辑器"),	
		@ApiImplicitParam(name = "startDate", value = "开始日期"),
		@ApiImplicitParam(name = "endDate", value = "结束日期"),
		@ApiImplicitParam(name = "isContent", value = "区分返回列表内容：null或0 --则只返回发布库对应时视频稿件--即自媒体频道id为null或0    ；"
				+ " 1则返回自媒体对应视频稿件--即自媒体频道id>0 ；" + " -1 则返回所有"),
		@ApiImplicitParam(name = "materialType", value = "类型: 1:video ;2：audio  ;-1 全部")
		})
	@RequestMapping(value = "/stream/listVideoMaterial.do", method = RequestMethod.POST)
	@ResponseBody
	public String listVideoMaterial(Integer currentPage,Integer pageSize,Integer sortOrder,Integer sortType, String code,
			String keywords,Integer searchTitle,Integer searchKeywords,Integer searchIntroduction,
			Integer searchEditor,String startDate,String endDate,Integer isContent,Integer materialType){
		JSONObject result = new JSONObject();
		// Page 0 is accepted because only negative pages are rejected, and the page size must be
		// at least 1; missing values get the same failure reply.
		if (currentPage == null || pageSize == null || currentPage < 0 || pageSize < 1) {
			result.put("suc", 0);
			result.put("message", "分页参数错误");
			result.put("total", 0);
			result.put("list", "[]");
			return result.toString();
		}
		// isContent defaults to 0 and materialType defaults to -1, the value that selects both
		// video and audio.
		if(null == isContent){
			isContent = 0;
		}
		if(null == materialType){
			materialType = -1;
		}
		//materialType -1：全部  1：视频 2：音频
		try {
			// Filtering, sorting and paging all happen in the service; this method only maps the
			// returned page into JSON.
			Pagination p = videoMaterialService.listVideoMaterialByCondition(code, keywords, searchTitle, searchKeywords, searchIntroduction,
					searchEditor, startDate, endDate, currentPage, pageSize, sortType, sortOrder,isContent,materialType);
			List<VideoMaterial> list = (List<VideoMaterial>) p.getList();
			result.put("suc", 1);
			result.put("message", "");
			result.put("total", p.getTotalCount());
			JSONArray listJSON = new JSONArray();
			// A new formatter is created per call, so no formatter state is shared between
			// requests.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (VideoMaterial material : list) {
				JSONObject materialJSON = new JSONObject();
				materialJSON.put("id", material.getId());
				// The creation time is formatted without a null check, while a null modification
				// time is reported as the empty string.
				materialJSON.put("createdTime", sdf.format(material.getCreationTime()));
				materialJSON.put("modifiedTime", material.getModificationTime()!=null?sdf.format(material.getModificationTime()):"");
				materialJSON.put("title", material.getTitle());
				materialJSON.put("subhead", material.getSubtitle());
				materialJSON.put("editor", material.getEditorName());
				
				String listThumbnail = "";
				// Same null-or-zero rule as getVideoMaterial, but the URL here is built from the
				// Picture object rather than from its id.
				if(material.getSmallPictureid()!=null&&material.getSmallPictureid()!=0) {
					Picture picture = pictureService.getById(material.getSmallPictureid());
					if(picture!=null) {
						listThumbnail = pictureService.getPicUrlByPicture(picture);
						
					}
				}
				materialJSON.put("listThumbnail", listThumbnail);
				//类型type用来区别长短视频 0 或null 长，   1短  长
				materialJSON.put("type", material.getType()==null?0:material.getType());
				//类型materialType :1:video ;2：audio
				materialJSON.put("materialType", material.getMaterialType()==null?1:material.getMaterialType());
				listJSON.add(materialJSON);
			}
			result.put("list", listJSON);
			return result.toString();
		} catch (Exception e) {
			// Any exception gives suc 0 with a zero total and an empty list string.
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "查询失败");
			result.put("total", 0);
			result.put("list", "[]");
			return result.toString();
		}
	}
	
	/**
	 * 根据streamId 获取音视频素材播放地址
	 * @param streamId
	 * @param request
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@ApiOperation(value = "根据streamId 获取音视频素材播放地址",notes = "根据streamId 获取音视频素材播放地址")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "streamId", value = "视频素材ID"),
		@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = "/stream/getVideoPlayUrlByStreamId.do", method = RequestMethod.POST)
	@ResponseBody
	public String getVideoPlayUrlByStreamId(Integer streamId,
			HttpServletRequest request){
		JSONObject result = new JSONObject();
		// A null, zero or negative streamId is rejected before any lookup.
		if(null != streamId && streamId > 0){
			Stream stream = streamService.findById(streamId);
			if(null != stream){
				String playUrl = streamService.getTranscodeVideoUrl(stream);
				JSONObject obj = new JSONObject();
				// Conversion status is 1 when the stream has no bucket, or when both itemKey and
				// flieLayout are non-blank; otherwise it stays 0. This check reads getItemKey,
				// while getVideoMaterial reads getKey.
				Integer convertStatus = 0;//转码状态   0：未转码    1：已转码
				String bucket = stream.getBucket();
				String key = stream.getItemKey();
				if(bucket == null){
					convertStatus = 1;
				}else if(StringUtils.isNotBlank(key) && StringUtils.isNotBlank(stream.getFlieLayout())){
					convertStatus = 1;
				}
				// The play URL is returned whatever the status is, so the caller decides from
				// convertStatus whether to use it.
				obj.put("playUrl", playUrl);
				obj.put("convertStatus", convertStatus);
				result.put("suc", 1);
				result.put("message", "获取音视频素材播放地址成功");
				result.put("data", obj);
				return result.toString();
			}else {
				result.put("suc", 0);
				result.put("message", "没有找到对应的视频素材");
				result.put("data", "{}");
				return result.toString();
			}
		}else {
			result.put("suc", 0);
			result.put("message", "参数streamId异常");
			result.put("data", "{}");
			return result.toString();
		}
	}
	
	
}

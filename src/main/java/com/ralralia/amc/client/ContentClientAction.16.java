package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberCollect;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.BitStream;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.member.IMemberCollectService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "通过频道id获取新内容,根据栏目id获得栏目详情,对内容进行顶的操作", tags = "内容ClientAction")
public class ContentClientAction {
	
	
	
	
	@Resource
	private IChannelService channelService;
	@Resource 
	private IContentService contentService;
	@Resource
	private ISpecialService specialService;
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	@Resource
	private IVideoMaterialService videoMaterialService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private ICommentService commentService;
	@Resource
	private IMemberService memberService;
	@Resource
	private IStreamService streamService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private ISelfContentService selfContentService;
	
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Resource
	private IMemberCollectService memberCollectService;
	
	/**
	 * Passed as the fallback for the "jimu.default.readNum" config lookup in buildJimuVideoJson,
	 * so it acts as the initial read count added to every video's play count.
	 */
	Integer readingVolume = 2000;
	
	@ApiOperation(value="极目定制：获取视频详情以及相关视频分页列表", notes="极目定制：获取视频详情以及相关视频分页列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name="contentId",value="自媒体内容分类id"),
		@ApiImplicitParam(name="fromFlag",value="1:专题下的视频内容，2：自媒体下的视频内容"),
		@ApiImplicitParam(name="nodeCode",value="会员CODE"),
		@ApiImplicitParam(name="memberId",value="会员id"),
		@ApiImplicitParam(name="deviceId",value="设备id"),
		@ApiImplicitParam(name="pageNo",value="当前页"),
		@ApiImplicitParam(name="pageSize",value="每页几条"),
	})
	@RequestMapping(value="/getVideoContentByIdWithRelateVideoPage",method=RequestMethod.POST)
	public @ResponseBody String getVideoContentByIdWithRelateVideoPage(Integer contentId,Integer fromFlag,String nodeCode,Integer memberId,String deviceId,Integer pageNo,Integer pageSize,HttpServletRequest request,String callback){
		// Page 0 is treated as the first page. Only that page gets the source item prepended ahead
		// of the related videos.
		if(null==pageNo){
			pageNo = 0;
		}
		if(null ==pageSize){
			pageSize = 10;
		}
		JSONObject dataJson = new JSONObject();
		// Any exception in this block, including a lookup on an unknown nodeCode, is logged and
		// returned as a code-0 result rather than thrown.
		try{
			Member enterpriseUser =  memberService.findByCode(nodeCode);//获取会员
			String shareURL = enterpriseUser.getShareURL();
			// The member's own share URL takes precedence. The SHARE_URL system setting is used
			// only when the member's value is empty.
			if(Assure.isNull(shareURL)){
				shareURL = systemConfigService.getConfig("SHARE_URL");
			}
			JSONArray contentsJson = new JSONArray();
			Pagination p;
			List contents = new ArrayList();
			// fromFlag 2 reads self-media content and 1 reads special-topic content. Null or any
			// other value falls through to ordinary content.
			if(fromFlag!=null && fromFlag == 2){//自媒体内容
				SelfContent content = selfContentService.findSelfContentById(contentId);
				// Only self-media items with publishType 1 and content type 9 or 11 are served.
				// Anything else, including a missing item, gets a code-0 "no content" result.
				if(content!=null && content.getPublishType()!=null && content.getPublishType() == 1 && content.getContentType()!=null && (content.getContentType() ==9 || content.getContentType()==11)){//存在的稿件
					String keyWord = content.getKeyWord();
					Integer materialId = content.getContentId();
					Integer contentType = content.getContentType();
					// Related items are looked up by the source item's keyword and content type,
					// together with its material id and the member code.
					p = selfContentService.listByKeyWordAndContentType(keyWord,contentType,pageNo,pageSize,materialId,nodeCode);
					contents = p.getList();
					JSONObject thisContentJson;
					//二级列表的第一条是原始的信息
					if(pageNo ==0){//第一页
						// The source item's material id goes in as the JSON "id", and its own row
						// id as "contentId".
						thisContentJson = buildJimuVideoJson(materialId,content.getId(),contentType,content.getPublishTime(),memberId,deviceId);
						thisContentJson.put("fromFlag",2);
						// The source item's share link carries the requested contentId. Related
						// items' links below carry their material id instead.
						String contentShareUrl = shareURL+"?contentType="+contentType+"&contentId="+contentId+"&cId=0";
						
						thisContentJson.put("shareUlr", contentShareUrl);
						contentsJson.add(thisContentJson);
					}
					JSONObject relateJson;
					String contentShareUrl;
					if(null != contents&&contents.size()>0){
						for(SelfContent content1:(List<SelfContent>)contents){
							relateJson = buildJimuVideoJson(content1.getContentId(),content1.getId(),content1.getContentType(),content1.getPublishTime(),memberId,deviceId);
							relateJson.put("fromFlag",2);
							contentShareUrl = shareURL+"?contentType="+content1.getContentType()+"&contentId="+content1.getContentId()+"&cId=0";
							relateJson.put("shareUlr", contentShareUrl);
							contentsJson.add(relateJson);
						}
					}
				}else{
					return CORSUtil.getResult(0, "没有对应的内容", null, callback);
				}
				
			}else if(fromFlag!=null && fromFlag==1){//专题内容
				ContentClassifyContent content = contentClassifyContentService.getById(contentId);
				// Special-topic and ordinary content are served only when appPublishStatus is 2
				// and the content type is 9 or 11.
				if(content!=null && content.getAppPublishStatus()!=null && content.getAppPublishStatus() == 2 && content.getContentType()!=null && (content.getContentType() ==9|| content.getContentType()== 11)){//存在的稿件
					String keyWord = content.getKeyWord();
					Integer materialId = content.getContentId();
					Integer contentType = content.getContentType();
					p = contentClassifyContentService.listByKeyWordAndContentType(keyWord,contentType,pageNo,pageSize,materialId,nodeCode);
					contents = p.getList();
					JSONObject thisContentJson;
					//二级列表的第一条是原始的信息
					if(pageNo ==0){//第一页
						thisContentJson = buildJimuVideoJson(materialId,content.getId(),contentType,content.getAppPublishTime(),memberId,deviceId);
						thisContentJson.put("fromFlag",1);
						String contentShareUrl = shareURL+"?contentType="+contentType+"&contentId="+contentId+"&cId=0";
						
						thisContentJson.put("shareUlr", contentShareUrl);
						contentsJson.add(thisContentJson);
					}
					JSONObject relateJson;
					String contentShareUrl;
					if(null != contents&&contents.size()>0){
						for(ContentClassifyContent content1:(List<ContentClassifyContent>)contents){
							relateJson = buildJimuVideoJson(content1.getContentId(),content1.getId(),content1.getContentType(),content1.getAppPublishTime(),memberId,deviceId);
							relateJson.put("fromFlag",1);
							contentShareUrl = shareURL+"?contentType="+content1.getContentType()+"&contentId="+content1.getContentId()+"&cId=0";
							relateJson.put("shareUlr", contentShareUrl);
							contentsJson.add(relateJson);
						}
					}
				}else{
					return CORSUtil.getResult(0, "没有对应的内容", null, callback);
				}
				
			}else{
				Content content = contentService.findContentById(contentId);//默认的是本新闻
				if(content!=null && content.getAppPublishStatus()!=null && content.getAppPublishStatus() == 2 && content.getContentType()!=null && (content.getContentType() ==9|| content.getContentType()== 11)){//存在的稿件
					String keyWord = content.getKeyWord();
					Integer materialId = content.getContentId();
					Integer contentType = content.getContentType();
					p = contentService.listByKeyWordAndContentType(keyWord,contentType,pageNo,pageSize,materialId,nodeCode);
					contents = p.getList();
					JSONObject thisContentJson;
					//二级列表的第一条是原始的信息
					if(pageNo ==0){//第一页
						thisContentJson = buildJimuVideoJson(materialId,content.getId(),contentType,content.getAppPublishTime(),memberId,deviceId);
						thisContentJson.put("fromFlag",0);
						String contentShareUrl = shareURL+"?contentType="+contentType+"&contentId="+contentId+"&cId=0";
						
						thisContentJson.put("shareUlr", contentShareUrl);
						contentsJson.add(thisContentJson);
					}
					JSONObject relateJson;
					String contentShareUrl;
					if(null != contents&&contents.size()>0){
						for(Content content1:(List<Content>)contents){
							relateJson = buildJimuVideoJson(content1.getContentId(),content1.getId(),content1.getContentType(),content1.getAppPublishTime(),memberId,deviceId);
							relateJson.put("fromFlag",0);
							contentShareUrl = shareURL+"?contentType="+content1.getContentType()+"&contentId="+content1.getContentId()+"&cId=0";
							relateJson.put("shareUlr", contentShareUrl);
							contentsJson.add(relateJson);
						}
					}
				}else{
					return CORSUtil.getResult(0, "没有对应的内容", null, callback);
				}
			}
			dataJson.put("contentList", contentsJson);
			if(null != contents){
				// Count includes the prepended source item only on page 0. For example, page 0
				// with 10 related items reports 11, and page 1 with 10 reports 10.
				dataJson.put("count", (pageNo == 0 ? contents.size()+1:contents.size()));
			}else{
				dataJson.put("count",(pageNo == 0 ? 1: 0));
			}
			// Total is the related-item total plus one, for the source item that heads page 0.
			dataJson.put("total", p.getTotalCount()+1);
			dataJson.put("pageNo", p.getPageNo());
			dataJson.put("pageSize", p.getPageSize());
		}catch(Exception e){
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常,数据加载失败。", null, callback);
		}
		return CORSUtil.getResult(1, "获取成功。",  dataJson, callback);
	}
	
	/**
	 * Builds one video entry from the material id (contentId) and the wrapping row id (id). If the
	 * material is not found, an empty object is returned and still added to the list.
	 */
	private JSONObject buildJimuVideoJson(Integer contentId,Integer id, Integer contentType, Date appPublishTime,Integer memberId,String deviceId){
		
		JSONObject materialJson = new JSONObject();
		VideoMaterial videoMaterial = videoMaterialService.findById(contentId);
		if(videoMaterial!=null){
			// The reported contentType is always 9, whatever type the caller passed. The passed
			// type is used only for the collection lookup.
			materialJson.put("contentType", 9);
			materialJson.put("id", contentId);
			materialJson.put("contentId", id);
			materialJson.put("title", videoMaterial.getTitle());
			materialJson.put("subTitle", videoMaterial.getSubtitle());
			String bigUrl =  pictureService.getPicUrlById(videoMaterial.getFocusPictureid());
			materialJson.put("bigUrl", bigUrl);
			Set<MaterialEpisode> episodes = videoMaterial.getEpisodes();
			String duration = "";
			String playUrl = "";
			Integer videoWidth = 0;
			Integer videoHeight = 0;
			String countParams = "";
			String coverUrl = "";
			if(episodes!=null){
				Iterator<MaterialEpisode> it = episodes.iterator();
				// Only the first episode and its first bit stream feed the play info. Which one
				// comes first is decided by the Set's iteration order.
				if(it.hasNext()){
					MaterialEpisode materialEpisode = it.next();
					if(materialEpisode!=null){
						Set<BitStream> bitStreams = materialEpisode.getBitStreams();
						Iterator<BitStream> it2 = bitStreams.iterator();
						if(it2.hasNext()){
							BitStream bitStream = it2.next();
							Stream stream = bitStream.getStream();
							Integer durationInt = stream.getResourceLength();
							// Duration is whole minutes and leftover seconds, with no zero
							// padding. For example, 125 seconds gives 2'5''.
							Integer fen = durationInt /60 ;
							Integer miao = durationInt % 60;
							duration = fen+"\'"+miao+"\'\'";
							
							playUrl = streamService.getTranscodeVideoUrl(stream);
							videoWidth = stream.getVideoWidth()!=null? stream.getVideoWidth():0;
							videoHeight = stream.getVideoHeight()!=null ? stream.getVideoHeight():0;
							coverUrl = streamService.getSampleInfo(stream);
							countParams =  bitStream.getCountParams()!=null? bitStream.getCountParams():"";
						}
					}
				}
			}
			// The cover falls back to the focus picture whenever no sample image was found,
			// including when the material has no episodes.
			if("".equals(coverUrl)){//如果样本图为空，置为focousPic
				coverUrl = bigUrl;
			}
			
			JSONObject playInfo = new JSONObject();
			playInfo.put("playUrl", playUrl);
			playInfo.put("videoWidth", videoWidth);
			playInfo.put("videoHeight", videoHeight);
			playInfo.put("coverUrl", coverUrl);
			playInfo.put("countParams", countParams); //计数参数
			materialJson.put("playInfo", playInfo);
			
			materialJson.put("duration", duration);
			materialJson.put("imageTextPictureList", "[]");
			materialJson.put("imgUrl", pictureService.getPicUrlById(videoMaterial.getSmallPictureid()));
			materialJson.put("publishTime", DateUtil.dateToStr(appPublishTime, "yyyy-MM-dd HH:mm:ss"));
			// A missing play count counts as 0.
			int readNum = videoMaterial.getPlayCount()==null?0: videoMaterial.getPlayCount();//实际阅读量
			int initReadNum = systemConfigService.getConfigAsInt("jimu.default.readNum", readingVolume);//初始阅读量
			
			// The displayed count is the real count plus the configured initial count. For
			// example, 350 real plays with the 2000 fallback shows 2350.
			readNum = readNum + initReadNum;
			
			materialJson.put("playCount", readNum);
			
			int baseShowReadNum = systemConfigService.getConfigAsInt("jimu.default.baseShowReadNum");
			// The count is marked for display only once the inflated total reaches the
			// baseShowReadNum threshold.
			if(readNum>=baseShowReadNum){
				materialJson.put("isShowPlayCount", true);
			}else{
				materialJson.put("isShowPlayCount", false);
			}
			
			materialJson.put("topCount", videoMaterial.getTopCount());
			materialJson.put("appPublishTime", DateUtil.dateToStr(appPublishTime, "yyyy-MM-dd HH:mm:ss"));
			
			Integer commentCount = commentService.countByContentIdAndContentType(contentId, 9);
			materialJson.put("commentCount", commentCount);
			materialJson.put("style", "1_9_1");
			materialJson.put("type", (videoMaterial.getType()==null?0:videoMaterial.getType()));
			String memberIdText=null;
			// When a member id is given, the device id is dropped, so collection status is looked
			// up by member alone. Without a member id, the device id is used.
			if(memberId!=null){
				memberIdText = String.valueOf(memberId);
				deviceId = null;
			}
			
			// Collection is matched on the caller's contentType and the wrapping row id, not the
			// material id.
			List<MemberCollect> memberCollects = memberCollectService.listMemberCollect(memberIdText, deviceId, contentType, id, null, 1, 0, 1);
			// Any matching collection record marks the item as collected.
			if(null!=memberCollects && memberCollects.size()>0){//此稿件被该设备或者帐号收藏
				materialJson.put("isCollect", 1);
			}else{
				materialJson.put("isCollect", 0);
			}
			
			Integer reporterFreId = videoMaterial.getReporterFreId();
			JSONObject reporterFreJSON = new JSONObject();
			// The reporter object stays empty when there is no reporter id, the id is not
			// positive, or the channel is not found. The key is always present either way.
			if(null!=reporterFreId && reporterFreId>0){
				SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
				if(reportorFreChannel!=null){
					reporterFreJSON.put("id", reportorFreChannel.getId());
					reporterFreJSON.put("name", reportorFreChannel.getName());
					String lconResourceUrl = "";
					// The icon path stays an empty string when the icon id is null or 0, or when
					// its picture record is missing.
					if(reportorFreChannel.getLconResourceId()!=null && reportorFreChannel.getLconResourceId()!=0){
						Picture picture = pictureService.getById(reportorFreChannel.getLconResourceId());
						if(picture!=null){
							lconResourceUrl = pictureService.getPicUrlByPicture(picture);
						}
					}
					reporterFreJSON.put("lconImagePath", lconResourceUrl);
					reporterFreJSON.put("lconImageId", reportorFreChannel.getLconResourceId());
					reporterFreJSON.put("introduce", reportorFreChannel.getIntroduce()==null?"":reportorFreChannel.getIntroduce());
					reporterFreJSON.put("subscribeNum", (reportorFreChannel.getSubscribeNum()==null?0:reportorFreChannel.getSubscribeNum()));
					reporterFreJSON.put("reportShareUrl", "");
				}
			}
			materialJson.put("reporterFreJSON", reporterFreJSON);
		}
		return materialJson;
	}
	
	
	//根据专题Id查找专题SlidshowContent
	@ApiOperation(value = "根据专题id查找轮播图", notes = "根据专题id查找轮播图")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "specialId", value = "专题id"),
		@ApiImplicitParam(name = "pageNo", value = "当前页码"),
		@ApiImplicitParam(name = "pageSize", value = "每页条数"),
		@ApiImplicitParam(name = "callback", value = "回调函数"),
	})
	@RequestMapping(value = "/findSpecialSlideShowContentsBySpecialId",method = RequestMethod.POST)
	public @ResponseBody String findSpecialSlideShowContentsBySpecialId(Integer specialId,Integer pageNo,Integer pageSize,String callback){
		JSONObject result = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			
			Special special = specialService.getById(specialId);
			if(special==null||special.equals("")){
				// An unknown specialId returns code 0 with an empty result object rather than
				// null.
				return CORSUtil.getResult(0, "此专题不存在", result, callback);
			}
			
			List list = contentClassifyContentService.findSpecialContentBySpecialId(specialId,pageNo,pageSize);
			if(list==null||list.equals("")||list.size()==0){
				// A special with no items also returns code 0, so callers cannot tell it apart
				// from an unknown special by the code alone.
				return CORSUtil.getResult(0, "此专题下没有稿件", result, callback);
			}
			
			// The whole list is added as a single element, so "specialContents" is an array that
			// wraps one array of items.
			jsonArray.add(list);
			result.put("specialContents", jsonArray);
			
			return CORSUtil.getResult(1, "获取成功", result, callback);
		
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}
	

	@ApiOperation(value = "获取首页栏目下所有已发布且推荐的稿件作为轮播图", notes = "获取首页栏目下所有已发布且推荐的稿件作为轮播图")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "pageNo", value = "当前页码"),
		@ApiImplicitParam(name = "pageSize", value = "每页条数"),
		@ApiImplicitParam(name = "callback", value = "回调函数"),
	})
	@RequestMapping(value = "/findHomeColumnContent",method = RequestMethod.POST)
	public @ResponseBody String  findHomeColumnContent(Integer pageNo,Integer pageSize,String callback){
		JSONObject result = new JSONObject();
		JSONArray contnetArray = new JSONArray();
		try {
			
			List<Channel> list = channelService.findAllChannelIdByHomeChannel();
			if(list==null||list.equals("")||list.size()==0){
				// With no home channels there is nothing to page through, so code 0 is returned
				// before any content query.
				return CORSUtil.getResult(0, "首页栏目类型下没有任何栏目", result, callback);
			}
			
			for (int i = 0; i < list.size(); i++) {
				// The same pageNo and pageSize are applied to each home channel separately.
				Pagination contentPage = contentService.findAllContentByHomeChannel(list.get(i).getId(),pageNo,pageSize);
				if(contentPage!=null||!contentPage.equals("")){
					List<Content> content = (List<Content>) contentPage.getList();
					// Each channel's page is added as its own nested array, in the order the
					// channels were returned.
					contnetArray.add(content);
				}
			}

			result.put("contentList", contnetArray);

			if(result.size()==0){
				return CORSUtil.getResult(0, "此首页栏目下没有稿件", result, callback);
			}
			
			return CORSUtil.getResult(1, "获取推荐内容成功", result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}
}

/*
 * Spring MVC controller for a client's favourites ("collects"), with four POST endpoints: add,
 * cancel, list and clear. A caller is identified by memberId, or by deviceId when memberId is
 * blank. A given memberId must match an existing member. Add and cancel first check that the
 * target is published in one of three sources, picked by isSpecial (2, 1 or anything else). Add,
 * cancel and clear evict four per-member "image_text" Redis keys before writing, and list turns
 * collect rows into JSON through resJson. Every endpoint catches any exception and returns status
 * 0 with 系统异常, so callers only ever see the string built by CORSUtil.getResult.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.ContentSpecial;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberCollect;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.advertisement.IStartAdService;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.content.IUnionContentService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberCollectService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "客户端增加收藏,会员取消收藏,获取收藏列表,客户端清空收藏列表",tags = {"客户端会员收藏Action"})
public class MemberCollectClientAction {

	@Resource
	private IMemberService memberService;
	@Resource
	private IContentService contentService;
	// Owns the collect rows. The find, list, save, delete and bulk-delete calls here all filter by
	// memberId or deviceId plus content type, content id and isSpecial.
	@Resource
	private IMemberCollectService memberCollectService;
	@Resource
	private ILiveRoomService liveRoomService;
	@Resource
	private IImageTextService imageTextService;
	@Resource
	private IAtlasService atlasService;
	@Resource
	private ISpecialService specialService;
	@Resource
	private IPlaceholderService placeholderService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IAtlasPictureService atlasPictureService;
	@Resource
	private IVideoMaterialService videoMaterialService;
	@Resource
	private IActivityService activityService;
	@Resource
	private IDrawRaffleService drawRaffleService;
	@Resource
	private IBallotService ballotService;
	@Resource
	private IUnionContentService unionContentService;
	@Resource
	private IQuestionnaireService questionnaireService;
	@Resource
	private IOuterLinkService outerLinkService;
	@Resource
	private IStartAdService startAdService;
	@Resource
	private IDiscloseMaterialService discloseMaterialService;
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	@Resource
	private ISelfContentService selfContentService;
	// Used here only to build and evict cache keys. Add, cancel and clear each remove the four
	// flag variants (1, null, 0, 2) of a content id before changing collects.
	@Resource
	private RedisService redisService;
	
	
	// Adds one collect after four steps: validate the identity, confirm the target is published,
	// evict the cache, reject duplicates. Here contentId is the id in the chosen source table,
	// while rId stores the underlying content id read from that row.
	@ApiOperation(value = "客户端增加收藏", notes = "客户端增加收藏")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "memberId",value = "会员id"),
		@ApiImplicitParam(name = "deviceId",value = "设备id（保留字段）"),
		@ApiImplicitParam(name = "contentType",value = "内容类型"),
		@ApiImplicitParam(name = "isSpecial",value = "是否是专题专栏 0 不是  1是"),
		@ApiImplicitParam(name = "contentId",value = "内容中间表id"),
		@ApiImplicitParam(name = "request",value = "request请求"),
		@ApiImplicitParam(name = "callback",value = "回滚")
	})
	@ResponseBody
	@RequestMapping(value = "/addMemberCollect",method = RequestMethod.POST)
	public String addMemberCollect(String memberId,String deviceId,Integer contentType,Integer isSpecial,Integer contentId,HttpServletRequest request,String callback){
		try {
			// At least one identity is required. Both null and "" count as absent, so a blank
			// memberId with a deviceId follows the device path everywhere below.
			if((null == memberId || memberId.equals("")) 
					&& (null == deviceId || deviceId.equals(""))){
				return CORSUtil.getResult(0, "参数错误", null, callback);
			}
			if(null != memberId && !memberId.equals("")){
				// Integer.valueOf throws NumberFormatException for a non-numeric memberId. The
				// catch below turns that into 系统异常 rather than 用户未找到.
				Member member = memberService.findById(Integer.valueOf(memberId));
				if(null == member){
					return CORSUtil.getResult(0, "用户未找到", null, callback);
				}
			}
			//查询当前内容是否发布可见，否则过滤
			Integer rId = 0;
			// isSpecial selects the source. 2 means a self-media row, which must have publishType
			// 1. 1 means a classify-content row, and anything else (including null) means a plain
			// Content row; both need appPublishStatus 2. For example, isSpecial=1 with
			// contentId=15 loads classify row 15, and rId becomes that row's contentId.
			if(isSpecial != null && isSpecial==2){
				SelfContent selfContent=selfContentService.findSelfContentById(contentId);
				// A null publish type or status is unboxed for the != comparison. That throws, so
				// such a row answers 系统异常 instead of 文章未找到.
				if(null == selfContent || selfContent.getPublishType()!=1){
					return CORSUtil.getResult(0, "文章未找到", null, callback);
				}else{
					rId= selfContent.getContentId();
				}
			}else if(isSpecial != null && isSpecial==1){
				ContentClassifyContent content=contentClassifyContentService.getById(contentId);
				if(null == content || content.getAppPublishStatus()!=2){
					return CORSUtil.getResult(0, "文章未找到", null, callback);
				}else{
					rId= content.getContentId();
				}
			}else{
				Content content=contentService.findContentById(contentId);
				if(null == content || content.getAppPublishStatus()!=2){
					return CORSUtil.getResult(0, "文章未找到", null, callback);
				}else{
					rId= content.getContentId();
				}
			}
			System.out.println("客户端增加收藏....");
			// The four keys differ only in the flag slot (1, null, 0, 2). Whatever isSpecial a
			// cached entry was made with, the one for this contentId and member is cleared. A
			// device-only caller passes a null memberId here.
			String key1 = redisService.makeKey("_", "image_text", contentId,1, memberId);
			System.out.println("表示是专题下的内容key1="+key1);
			Object result1 = redisService.get(key1);
			if(result1!=null){
				System.out.println("-------get member collect ImageTextContentById from redis delete1----------");
				redisService.remove(key1);
			}
			
			String key2 = redisService.makeKey("_", "image_text", contentId, null, memberId);
			Object result2 = redisService.get(key2);
			if(result2!=null){
				System.out.println("-------get member collect ImageTextContentById from redis delete2----------");
				redisService.remove(key2);
			}
			
			String key3 = redisService.makeKey("_", "image_text", contentId, 0, memberId);
			Object result3 = redisService.get(key3);
			if(result3!=null){
				System.out.println("-------get member collect ImageTextContentById from redis delete3----------");
				redisService.remove(key3);
			}
			
			String key4 = redisService.makeKey("_", "image_text", contentId, 2, memberId);
			Object result4 = redisService.get(key4);
			if(result4!=null){
				System.out.println("-------get member collect ImageTextContentById from redis delete4----------");
				redisService.remove(key4);
			}
			
			
			//是否已经收藏过
			MemberCollect mc = new MemberCollect();
			if(null != memberId && !memberId.equals("")){
				// The new MemberCollect above is only a placeholder. It is replaced by the lookup
				// result, and a non-null result means a duplicate.
				mc = memberCollectService.findMemberCollect(memberId, null, contentType, contentId, isSpecial);
			}else{
				mc = memberCollectService.findMemberCollect(null, deviceId, contentType, contentId, isSpecial);
			}
			if(null != mc){
				return CORSUtil.getResult(0, "该内容已收藏", null, callback);
			}
			List<MemberCollect> list = new ArrayList <MemberCollect> ();
			if(null != memberId && !memberId.equals("")){
				// A second duplicate check through the list query: first page, size 10, filtered
				// by the same identity, type, content id and isSpecial. Any hit is also answered
				// with 该内容已收藏.
				list = memberCollectService.listMemberCollect(memberId, null, contentType, null, contentId, isSpecial, 0, 10);
			}else{
				list = memberCollectService.listMemberCollect(null, deviceId, contentType, null, contentId, isSpecial, 0, 10);
			}
			if(null != list && list.size()>0){
				return CORSUtil.getResult(0, "该内容已收藏", null, callback);
			}
			MemberCollect memberCollect = new MemberCollect();
			memberCollect.setContentId(contentId);
			memberCollect.setContentType(contentType);
			memberCollect.setCreationTime(new Date());
			// A member-owned row stores an empty deviceId, so the row is tied only to the member.
			// The device path stores the deviceId instead.
			if(memberId!=null&&!memberId.equals("")){
				memberCollect.setDeviceId("");
			}else{
				memberCollect.setDeviceId(deviceId);
			}
			// Only null is turned into "". A blank memberId stays "", so device-only rows always
			// store an empty memberId.
			if(memberId==null){
				memberId="";
			}
			memberCollect.setMemberId(memberId);
			memberCollect.setrId(rId);
			// A null isSpecial is stored as 0. The lookups above still ran with null, and the
			// validation above treated null like 0 (plain Content).
			if(isSpecial==null){
				isSpecial=0;
			}
			memberCollect.setIsSpecial(isSpecial);
			memberCollectService.save(memberCollect);
			return CORSUtil.getResult(1, "收藏成功", null, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}
	
	
	
	// Removes one collect. It needs the same identity and published-source checks as add, so a
	// collect whose content is no longer published answers 文章未找到 and stays in place.
	@ApiOperation(value = "会员取消收藏", notes = "会员取消收藏")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "memberId",value = "会员id"),
		@ApiImplicitParam(name = "deviceId",value = "设备id（保留字段）"),
		@ApiImplicitParam(name = "contentType",value = "内容类型"),
		@ApiImplicitParam(name = "contentId",value = "内容id"),
		@ApiImplicitParam(name = "isSpecial",value = "是否是专题专栏 0 不是  1是"),
		@ApiImplicitParam(name = "request",value = "request请求"),
		@ApiImplicitParam(name = "callback",value = "回滚")
	})
	@ResponseBody
	@RequestMapping(value = "/cancelMemberCollect",method = RequestMethod.POST)
	public String cancelMemberCollect(String memberId,String deviceId,Integer contentType,
			Integer contentId,Integer isSpecial,HttpServletRequest request,String callback){
		try {
			if((null == memberId || memberId.equals("")) 
					&& (null == deviceId || deviceId.equals(""))){
				return CORSUtil.getResult(0, "参数错误", null, callback);
			}
			if(null != memberId && !memberId.equals("")){
				Member member = memberService.findById(Integer.valueOf(memberId));
				if(null == member){
					return CORSUtil.getResult(0, "用户未找到", null, callback);
				}
			}
			//查询当前内容是否发布可见，否则过滤
			if(isSpecial != null && isSpecial==2){
				SelfContent selfContent=selfContentService.findSelfContentById(contentId);
				if(null == selfContent || selfContent.getPublishType()!=1){
					return CORSUtil.getResult(0, "文章未找到", null, callback);
				}
			}else if(isSpecial != null && isSpecial==1){
				ContentClassifyContent content=contentClassifyContentService.getById(contentId);
				if(null == content || content.getAppPublishStatus()!=2){
					return CORSUtil.getResult(0, "文章未找到", null, callback);
				}
			}else{
				Content content=contentService.findContentById(contentId);
				if(null == content || content.getAppPublishStatus()!=2){
					return CORSUtil.getResult(0, "文章未找到", null, callback);
				}
			}
			
			// The cache is evicted before the lookup. The four keys are cleared even when no
			// matching collect exists and the call ends with 收藏未找到.
			String key1 = redisService.makeKey("_", "image_text", contentId,1, memberId);
			Object result1 = redisService.get(key1);
			if(result1!=null){
				System.out.println("-------get member collect ImageTextContentById from redis delete1----------");
				redisService.remove(key1);
			}
			
			String key2 = redisService.makeKey("_", "image_text", contentId, null, memberId);
			Object result2 = redisService.get(key2);
			if(result2!=null){
				System.out.println("-------get member collect ImageTextContentById from redis delete2----------");
				redisService.remove(key2);
			}
			
			String key3 = redisService.makeKey("_", "image_text", contentId, 0, memberId);
			Object result3 = redisService.get(key3);
			if(result3!=null){
				System.out.println("-------get member collect ImageTextContentById from redis delete3----------");
				redisService.remove(key3);
			}
			
			String key4 = redisService.makeKey("_", "image_text", contentId, 2, memberId);
			Object result4 = redisService.get(key4);
			if(result4!=null){
				System.out.println("-------get member collect ImageTextContentById from redis delete4----------");
				redisService.remove(key4);
			}
			MemberCollect mc = new MemberCollect();
			if(null != memberId && !memberId.equals("")){
				// The lookup uses the same identity rule as add: memberId when present, otherwise
				// deviceId. The row is then deleted by its own id.
				mc = memberCollectService.findMemberCollect(memberId, null, contentType, contentId, isSpecial);
			}else{
				mc = memberCollectService.findMemberCollect(null, deviceId, contentType, contentId, isSpecial);
			}
			if(null == mc){
				return CORSUtil.getResult(0, "收藏未找到", null, callback);
			}
			memberCollectService.delete(mc.getId());
			return CORSUtil.getResult(1, "取消收藏成功", null, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}
	
	
	// Returns one page of the caller's collects as {collectArray: [...]}. Rows whose source is
	// missing or unpublished are dropped after paging, so a page can hold fewer than pageSize
	// items.
	@ApiOperation(value = "获取收藏列表", notes = "获取收藏列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "memberId",value = "会员id"),
		@ApiImplicitParam(name = "deviceId",value = "设备id（保留字段）"),
		@ApiImplicitParam(name = "contentType",value = "内容类型"),
		@ApiImplicitParam(name = "pageNo",value = "当前几页"),
		@ApiImplicitParam(name = "pageSize",value = "每页几条"),
		@ApiImplicitParam(name = "request",value = "request请求"),
		@ApiImplicitParam(name = "callback",value = "回滚")
	})
	@ResponseBody
	@RequestMapping(value = "/listMemberCollect",method = RequestMethod.POST)
	public String listMemberCollect(String memberId,String deviceId,Integer contentType,
			Integer pageNo,Integer pageSize,HttpServletRequest request,String callback){
		// obj is built only on the success path. Every error path returns null data instead.
		JSONObject obj = new JSONObject();
		try {
			if((null == memberId || memberId.equals("")) 
					&& (null == deviceId || deviceId.equals(""))){
				return CORSUtil.getResult(0, "参数错误", null, callback);
			}
			if(null != memberId && !memberId.equals("")){
				Member member = memberService.findById(Integer.valueOf(memberId));
				if(null == member){
					return CORSUtil.getResult(0, "用户未找到", null, callback);
				}
			}
			JSONArray collectArray = new JSONArray();
			List<MemberCollect> list = new ArrayList <MemberCollect> ();
			if(null != memberId && !memberId.equals("")){
				// pageNo and pageSize go to the service unchanged. Content id and isSpecial are
				// null here, so every collect of the given contentType for this identity is
				// candidate.
				list = memberCollectService.listMemberCollect(memberId, null, contentType, null, null, null, pageNo, pageSize);
			}else{
				list = memberCollectService.listMemberCollect(null, deviceId, contentType, null, null, null, pageNo, pageSize);
			}
			if(null != list && list.size() > 0){
				for(MemberCollect mc : list){
					// fl becomes the isSpecial value in the output: 2 for self-media, 1 for
					// classify rows, 0 for plain content. A null or unknown stored isSpecial
					// reports as 0.
					Integer fl = 0;
					if(mc != null){
						ContentSpecial contentSpecial=new ContentSpecial();
						if(null != mc.getIsSpecial() && mc.getIsSpecial()==2){
							SelfContent selfContent=selfContentService.findSelfContentById(mc.getContentId());
							if(null!=selfContent){
								// Bean properties are copied by matching names into one
								// ContentSpecial shape, so resJson can treat all three sources the
								// same way.
								BeanUtils.copyProperties(selfContent, contentSpecial);
								//自媒体是否发布
								if(selfContent.getPublishType()==1){
									contentSpecial.setAppPublishStatus(2);
								}else{
									contentSpecial.setAppPublishStatus(0);
								}
							}
							// fl is set even when the self-media row is missing. In that case the
							// status stays null, and the row is skipped below.
							fl=2;
						}else if(null != mc.getIsSpecial() && mc.getIsSpecial()==1){
							ContentClassifyContent cc=contentClassifyContentService.getById(mc.getContentId());
							if(null!=cc){
								BeanUtils.copyProperties(cc, contentSpecial);
							}
							fl=1;
						}else{
							Content con=contentService.findContentById(mc.getContentId());
							if(con!=null){
								BeanUtils.copyProperties(con, contentSpecial);
							}
						}
						// Only status 2 is kept. A row with a missing source keeps a null status
						// and is skipped, not reported as an error.
						if(contentSpecial!=null && null != contentSpecial.getAppPublishStatus() && contentSpecial.getAppPublishStatus() == 2){
							collectArray.add(this.resJson(contentSpecial,fl));
						}
					}
				}
			}
			obj.put("collectArray", collectArray);
			return CORSUtil.getResult(1, "获取成功", obj, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}
	
	
	
	// Maps a ContentSpecial to its client JSON. "contentId" is the copied source-row id, and "id"
	// is the underlying content id. picUrl is resolved through the entity of the matching type and
	// its picture, and defaults to "".
	private JSONObject resJson(ContentSpecial content,Integer flag){
		JSONObject json = new JSONObject();
		json.put("contentId", content.getId());
		json.put("title", content.getTitle());
		json.put("contentType", content.getContentType());
		json.put("isSpecial", flag);
		String picUrl = "";
		// contentType picks the entity and its picture field. 1 means an activity's list resource,
		// and 5, 6 and 7 the small picture of an image-text, atlas or special. 9 and 11 both mean
		// a video material's small picture. Any other type keeps picUrl "". A null contentType
		// throws on unboxing, and the caller turns that into 系统异常 for the whole list.
		if(content.getContentType() == 1){
			Activity activity = activityService.findById(content.getContentId());
			if(activity != null){
				// A picture id of null or 0 means none, and the picture service is not called. A
				// picture id that finds no row also leaves picUrl empty.
				if( activity.getListResourceId() != null &&  activity.getListResourceId() != 0){
					Picture picture = pictureService.getById(activity.getListResourceId());
					if(picture != null){
						picUrl = pictureService.getPicUrlByPicture(picture);
					}
				}
			}
		}else if(content.getContentType() == 5){
			ImageText imageText = imageTextService.findById(content.getContentId());
			if(imageText != null){
				if(imageText.getSmallPictureid() != null && imageText.getSmallPictureid() != 0){
					Picture picture = pictureService.getById(imageText.getSmallPictureid());
					if(picture != null){
						picUrl = pictureService.getPicUrlByPicture(picture);
					}
				}
			}
		}else if(content.getContentType() == 6){
			Atlas atlas = atlasService.getById(content.getContentId());
			if(atlas != null){
				if(atlas.getSmallResourceId() != null && atlas.getSmallResourceId() != 0){
					Picture picture = pictureService.getById(atlas.getSmallResourceId());
					if(picture != null){
						picUrl = pictureService.getPicUrlByPicture(picture);
					}
				}
			}
		}else if(content.getContentType() == 7){
			Special special = specialService.getById(content.getContentId());
			if(special != null){
				if(special.getSmallResouceId() != null && special.getSmallResouceId() != 0){
					Picture picture = pictureService.getById(special.getSmallResouceId());
					if(picture != null){
						picUrl = pictureService.getPicUrlByPicture(picture);
					}
				}
			}
		}else if(content.getContentType() == 9){
			VideoMaterial material = videoMaterialService.findById(content.getContentId());
			if(material != null){
				if(material.getSmallPictureid() != null && material.getSmallPictureid() != 0){
					Picture picture = pictureService.getById(material.getSmallPictureid());
					if(picture != null){
						picUrl = pictureService.getPicUrlByPicture(picture);
					}
				}
			}
		}else if(content.getContentType() == 11){
			VideoMaterial material = videoMaterialService.findById(content.getContentId());
			if(material != null){
				if(material.getSmallPictureid() != null && material.getSmallPictureid() != 0){
					Picture picture = pictureService.getById(material.getSmallPictureid());
					if(picture != null){
						picUrl = pictureService.getPicUrlByPicture(picture);
					}
				}
			}
		}
		json.put("picUrl", picUrl);
		// Both ids are written so the client keeps the source-row id it sends back to add or
		// cancel, plus the underlying content id.
		json.put("id", content.getContentId());
		return json;
	}
	
	
	
	// Clears all collects of one identity, optionally limited to a contentType. It first evicts
	// the cache keys of every collect it finds, then bulk-deletes through the service.
	@ApiOperation(value = "客户端清空收藏列表", notes = "客户端清空收藏列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "memberId",value = "会员id"),
		@ApiImplicitParam(name = "deviceId",value = "设备id（保留字段）"),
		@ApiImplicitParam(name = "contentType",value = "内容类型"),
		@ApiImplicitParam(name = "request",value = "request请求"),
		@ApiImplicitParam(name = "callback",value = "回滚")
	})
	@ResponseBody
	@RequestMapping(value = "/deleteAllMemberCollect",method = RequestMethod.POST)
	public String deleteAllMemberCollect(String memberId,String deviceId,Integer contentType,
			HttpServletRequest request,String callback){
		try {
			if((null == memberId || memberId.equals("")) 
					&& (null == deviceId || deviceId.equals(""))){
				return CORSUtil.getResult(0, "参数错误", null, callback);
			}
			if(null != memberId && !memberId.equals("")){
				Member member = memberService.findById(Integer.valueOf(memberId));
				if(null == member){
					return CORSUtil.getResult(0, "用户未找到", null, callback);
				}
			}
			// Unlike the other endpoints, this passes both memberId and deviceId through as given,
			// with -1 for page number and size. The same pair is used by the bulk delete below.
			List<MemberCollect> listMemberCollect = memberCollectService.listMemberCollect(memberId, deviceId, contentType, null, null, null, -1, -1);
			if(null != listMemberCollect && listMemberCollect.size() >0){
				for (MemberCollect memberCollect : listMemberCollect) {
					// The cache is evicted per stored contentId, using the same four flag variants
					// as add and cancel. An empty list skips this loop, but the bulk delete below
					// still runs.
					Integer contentId = memberCollect.getContentId();
					String key1 = redisService.makeKey("_", "image_text", contentId,1, memberId);
					Object result1 = redisService.get(key1);
					if(result1!=null){
						System.out.println("-------get member collect ImageTextContentById from redis delete1----------");
						redisService.remove(key1);
					}
					
					String key2 = redisService.makeKey("_", "image_text", contentId, null, memberId);
					Object result2 = redisService.get(key2);
					if(result2!=null){
						System.out.println("-------get member collect ImageTextContentById from redis delete2----------");
						redisService.remove(key2);
					}
					
					String key3 = redisService.makeKey("_", "image_text", contentId, 0, memberId);
					Object result3 = redisService.get(key3);
					if(result3!=null){
						System.out.println("-------get member collect ImageTextContentById from redis delete3----------");
						redisService.remove(key3);
					}
					
					String key4 = redisService.makeKey("_", "image_text", contentId, 2, memberId);
					Object result4 = redisService.get(key4);
					if(result4!=null){
						System.out.println("-------get member collect ImageTextContentById from redis delete4----------");
						redisService.remove(key4);
					}
				}
			}
			// The delete runs after all evictions, and its outcome is not checked. The response is
			// 已清空 whenever no exception is thrown.
			memberCollectService.deleteCollectsByMemberIdOrDeviceId(memberId, deviceId, contentType);
			return CORSUtil.getResult(1, "已清空", null, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常", null, callback);
		}
	}
}

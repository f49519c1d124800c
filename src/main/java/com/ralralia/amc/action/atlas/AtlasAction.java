/*
 * Serves the atlas (picture collection) admin endpoints: fetch one atlas, batch delete, update,
 * create, and paged search, each answering with a JSON string that carries "suc" (1 or 0) and
 * "message". Every endpoint except the single fetch first resolves the caller from the JWT in the
 * configured header, then works through the injected services. Update and create keep related
 * records in line with the atlas: content entries, picture-content links, classify and self-media
 * copies, and content associations. When the "enabled_cms_sender" config is "true", changes are
 * also pushed to the web CMS. Each successful write ends with an operating-log entry.
 */
package com.ralralia.amc.action.atlas;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.advertisement.StartPicture;
import com.ralralia.amc.model.associate.ContentAssociate;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.advertisement.IStartAdService;
import com.ralralia.amc.service.associate.IContentAssociateService;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.IContentClassifyContentService;
import com.ralralia.amc.service.util.ISystemConfigService;
import com.ralralia.amc.service.webCms.CmsHtmlDto;
import com.ralralia.amc.service.webCms.IWebCmsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value = "根据图集id获得图集详情-包括其下的图片信息,修改图集详情", tags = { "图集Action" })
@Controller
public class AtlasAction{

	private static final Logger log = LoggerFactory.getLogger(AtlasAction.class);
	
	@Resource
	private IAtlasService atlasService;
	
	@Resource
	private IAtlasPictureService atlasPictureService;
	
	@Resource
	private IContentService contentService;
	
	@Resource
	private IChannelService channelService;
	
	@Resource
	private IOperatingLogService operatingLogService;
	
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	
	@Resource
	private IPictureContentService pictureContentService;
	
	@Resource
	private IPlaceholderService placeholderService;
	
	@Resource
	private IStartAdService startAdService;
	
	@Resource
	private ISelfContentService selfContentService;
	
	@Resource
	private IWebCmsService webCmsService;
	
	@Resource
	private ISystemConfigService systemConfigService;

	@Resource
	private IMemberService memberService;
	
	@Autowired
	private JwtTokenUtil jwtTokenUtil;

	@Autowired
	private JwtUserDetailsService userDetailsService;
	
	// Name of the request header that holds the JWT, read from the jwt.header property; each
	// authenticated handler reads this header and drops its first seven characters before parsing
	// the token.
	@Value("${jwt.header}")
    private String tokenHeader;
	
	// Fixed node code passed as the code filter when deleteAtlasByIds looks up content rows; the
	// same literal is written inline as the node code in the log calls and in the admin branches.
	private String code="ecdc5307-888e-4322-8817-f04bd81a7e82";
	
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	
	@Resource
	private IContentAssociateService contentAssociateService;
	


	
    // Returns whatever atlasService.getAtlasById builds, with no login check; a null result would
    // throw NullPointerException at toString() instead of giving a JSON failure.
    @ApiOperation(value = "根据图集id获得图集详情", notes = "根据图集id获得图集详情")
    @ApiImplicitParam(name = "id", value = "id")
	@RequestMapping(value="/atlas/getOneAtlasById.do",method=RequestMethod.GET)
	@ResponseBody
	public String getOneAtlasById(Integer id) {

		log.info("getOneAtlasById[根据图集id获得图集详情，包括其下的图片信息]，getOneAtlasById>>>>start");

		log.info("入参id=" + id);

		JSONObject result = atlasService.getAtlasById(id);

		return result.toString();
	}
	
    
    
  
		/**
		 * 根据图集ids批量删除图集,同时该图集下的与图片的关联表数据一起删除
		 * @param ids
		 * @param request
		 * @return
		 */
	    @ApiOperation(value = "根据图集ids批量删除图集,同时该图集下的与图片的关联表数据一起删除", notes = "根据图集ids批量删除图集")
	    @ApiImplicitParam(name = "ids", value = "图集ids,多个之间用','隔开")
		@RequestMapping(value="/atlas/deleteAtlasByIds.do",method=RequestMethod.POST)
		@ResponseBody
		public String deleteAtlasByIds(String ids,HttpServletRequest request) {
			
			log.info("deleteAtlasByIds[根据图集ids批量删除图集,同时该图集下的与图片的关联表数据一起删除]，deleteAtlasByIds>>>>start");
			
			log.info("入参ids=" + ids);
			
			JSONObject result=new JSONObject();
			
			//获取登录用户对象
			String token = request.getHeader(tokenHeader).substring(7);
			// The token is read before the try block, so a missing header or a bad token throws
			// out of the handler rather than producing a "suc":0 response.
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			
			// loginUser is loaded outside the try and is only read at the end, for the
			// operating-log entry.
			Member loginUser=memberService.findByUserName(user.getUsername());
			
			try {
				
				//判断是否存在于占位广告或启动页广告中
				String[] idsStr=ids.split(",");
				
				// Every id is checked before anything is deleted: the first id that a placeholder
				// ad or a start-page ad still references ends the request with "suc":0, and no id
				// in the batch is removed. For example, with "3,7" where 7 is used by a start-page
				// ad, atlas 3 is also kept. A non-numeric id makes parseInt throw, and the catch
				// below turns that into the generic failure message.
				for(int i=0;i<idsStr.length;i++) {
					Integer id=Integer.parseInt(idsStr[i]);
					
					// 6 is the content type used throughout this class for atlases, as the
					// contentType note on the update endpoint states.
					List<PlaceholderAd> placeholderAdList=placeholderService.listByContentIdAndContentType(id, 6);
					if(placeholderAdList.size()>0) {
						result.put("suc", 0);
						result.put("message", "您删除的图集在占位广告中被引用，请先取消引用再删除!");
						return result.toString();
					}
					
					List<StartPicture> startPictureList=startAdService.listByContentIdAndContentType(id, 6);
					if(startPictureList.size()>0) {
						result.put("suc", 0);
						result.put("message", "您删除的图集在启动页广告中被引用，请先取消引用再删除!");
						return result.toString();
					}
				}
				
				//webcms 接口调用，需要先删除推送到发布库中的数据。
				String enableCmsWeb =systemConfigService.getConfig("enabled_cms_sender");

				// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing
				// or any other config value leaves CMS pushing off.
				boolean enableCms=false;
				List<Integer> channelsLst=new ArrayList<Integer>();
				String[] deleltIdsStr=ids.split(",");
				// For each id, the channel ids of its matching content rows are gathered before
				// deleteAtlasByIds runs, so the lookup sees the rows as they stood before
				// deletion. The body indexes idsStr, which holds the same split of ids as
				// deleltIdsStr.
				for(int i=0;i<deleltIdsStr.length;i++) {
					if(null != enableCmsWeb) {
						enableCms=Boolean.parseBoolean(enableCmsWeb);
						if(enableCms) {
							System.out.println("【已启用】cms推送门户web站生成html静态化文件功能。【删除图集稿件操作】。。。。。");
							List<Content> selectContentLstByContentIdAndConentTypeAndCode = contentService.selectContentLstByContentIdAndConentTypeAndCode(Integer.parseInt(idsStr[i]), 6, null, code,2);
							if(selectContentLstByContentIdAndConentTypeAndCode.size()>0) {
								for(Content contena:selectContentLstByContentIdAndConentTypeAndCode) {
									channelsLst.add(contena.getChannelId());
								}
							}
							System.out.println("【已启用】cms推送门户web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
						}else {
							System.out.println("【未启用】cms推送门户web站生成html静态化文件功能。");
						}
					}else {
						System.out.println("【未启用】cms推送门户web站生成html静态化文件功能。");
					}
				}
				
				// Reached only when no id is referenced by an ad; the service deletes the atlases
				// together with their picture link rows, as the method's doc states.
				atlasService.deleteAtlasByIds(ids);
				
				result.put("suc", 1);
				result.put("message", "删除成功。");
				
				//webcms 接口调用，推送删除。
				if(null != enableCmsWeb) {
					enableCms=Boolean.parseBoolean(enableCmsWeb);
					if(enableCms) {
						System.out.println("【已启用】cms推送门户web站生成html静态化文件功能。【删除图集稿件操作】。。。。。");
						if(channelsLst.size()>0) {
							webCmsService.delContentByContentId("3", channelsLst);
							System.out.println("【已启用】cms推送门户web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
						}
					}else {
						System.out.println("【未启用】cms推送门户web站生成html静态化文件功能。");
					}
				}else {
					System.out.println("【未启用】cms推送门户web站生成html静态化文件功能。");
				}
				
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "delete", request.getRemoteHost(), 
						"atlas", "在[图集管理]模块下批量删除了图集，ids:" + ids,
						"ecdc5307-888e-4322-8817-f04bd81a7e82");
				
			}catch(Exception e) {
				
				// Any exception in the try, including one thrown after deleteAtlasByIds has run,
				// replaces "suc" and "message" with the failure values.
				log.error("根据图集ids批量删除图集,同时该图集下的与图片的关联表数据一起删除，异常原因：", e);
				
				result.put("suc", 0);
				result.put("message", "系统异常，删除失败");
			}
			
			return result.toString();
		}
	    
	    /**
	     * 修改图集详情
	     */
	    @ApiOperation(value = "修改图集详情", notes = "修改图集详情")
	    @ApiImplicitParams({
		@ApiImplicitParam(name = "request", value = "请求"),
		@ApiImplicitParam(name = "data", value = "{id: [ Integer ] ID,title: [ String ] 标题,subhead: [ String ] 副标题,editor: [ String ] 责编，多个空格区分,source: [ String ] 来源,sourceURL: [ String ] "
				+ "来源链接,keywords: [ String ] 关键字，多个用空格区分,tags: [ String ] 标签，多个空格区分,recommendedResourceId: [ Integer ] 推荐大图素材id,recommendedThumbnail: [ String ] 推荐大图路径,"
				+ "listResourceId: [ Integer ] 列表图片素材id,listThumbnail: [ String ] 列表图片路径"
		 	    + "//----专题模块添加图集才有效-----"
				+ "commentSupport: [ Integer ] 是否允许评论。1、是；0、否,"
				+ "commentManualCheck: [ Integer ] 是否手动审核评论。1、是；0、否,"
				+ "sticky: [ Integer ] 是否置顶。1、是；2、否"
				+ "praiseAmount: [ Integer ] 点赞次数；"
				+ "viewedTimes: [ Integer ] 浏览次数；"
				+ "relatedVote: [ Integer ] 是否关联投票调查。1、是；2、否；voteId: [ Integer ] 关联投票id"
				+ "；relatedRaffle: [ Integer ] 是否关联抽奖。1、是；2、否；raffleId: [ Integer ] 关联抽奖id；"
				+ "relatedAd: [ Integer ] 是否关联广告。1、是；2、否；adId: [ Integer ] 关联占位广告id；"
				+ "contentType: [ Integer ] 内容类型。6、图集,"
				+ "//----专题模块添加图集才有效-----"
				+ "comeFromType: [ Integer ] 0:图集自身模块；1：专题添加图集内容；2：发布库添加图集")
	    })
	    @RequestMapping(value="/atlas/updateAtlas.do",method=RequestMethod.POST)
		@ResponseBody
		public String updateAtlas(String data,HttpServletRequest request) {

			log.info("updateAtlas[修改图集详情]，updateAtlas>>>>start");
			log.info("入参data=" + data);

			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			
			// The role comes from the JWT user and is written into the operating log; update does
			// not branch on it.
			Integer loginRole=user.getLoginRole();
			
			JSONObject result=new JSONObject();
			
			String nodeCode="";//节点code
			String nickname="";//执行操作人员昵称
			Integer nodeUserid=null; //执行操作人员ID
			
			Member loginUser=memberService.findById(user.getId());
			nodeUserid=loginUser.getId();
			nodeCode="ecdc5307-888e-4322-8817-f04bd81a7e82";
			nickname=loginUser.getNickName();
			
			// data is parsed before the try, so a parse exception from malformed JSON is not
			// turned into the JSON failure response.
			JSONObject dataJSONObject=JSONObject.parseObject(data);
			
			try {
				
				//获取图集
				Integer id=dataJSONObject.getInteger("id");
				Atlas atlas=atlasService.getById(id);
				
				if(atlas!=null) {
					// A null stored image id becomes 0. getIntValue on the next lines also yields
					// 0 for a missing key, so with no image before or after, the picture-content
					// service gets the pair (0, 0).
					int oldFocusResourceId = atlas.getFocusResourceId() == null ? 0 : atlas.getFocusResourceId();//原推荐图Id
					int oldSmallResourceId = atlas.getSmallResourceId() == null ? 0 : atlas.getSmallResourceId();//原列表图Id
					
					int focusResourceId = dataJSONObject.getIntValue("recommendedResourceId");//推荐图资源Id现推荐图资源Id
					int smallResourceId = dataJSONObject.getIntValue("listResourceId");//列表图资源Id现列表图资源Id
					atlas.setModificationTime(new Date());//修改时间
					atlas.setTitle(dataJSONObject.getString("title"));
					atlas.setSubtitle(dataJSONObject.getString("subhead"));
					atlas.setLink(dataJSONObject.getString("sourceURL"));
					atlas.setSource(dataJSONObject.getString("source"));
					atlas.setKeyWords(dataJSONObject.getString("keywords"));
					// getInteger returns null for an absent key, so a request that leaves out
					// pictureCount, title or similar fields clears the stored value instead of
					// keeping it.
					atlas.setPictureCount(dataJSONObject.getInteger("pictureCount"));//图集图片个数
					atlas.setEditorName(dataJSONObject.getString("editor"));//责任编辑
					// An existing node code is kept; the fixed code is written only when the
					// stored code is null or empty.
					if(atlas.getCode() == null || atlas.getCode().isEmpty()) {
						atlas.setCode(nodeCode); 
					}
					if(dataJSONObject.containsKey("tags")){
						// Spaces become commas, so "sport news" is stored as "sport,news"; when
						// the key is absent, the tags are cleared to an empty string.
						atlas.setTags(dataJSONObject.getString("tags").replace(" ", ","));//标签
					}else{
						atlas.setTags("");
					}
					// The entity stores null for an absent image id, while the local ints passed
					// to the picture-content service hold 0 for the same case.
					atlas.setFocusResourceId(dataJSONObject.getInteger("recommendedResourceId"));//推荐大图
					atlas.setSmallResourceId(dataJSONObject.getInteger("listResourceId"));//列表图片
					atlas.setCoverResourceId(dataJSONObject.getInteger("coverImageId"));// 默认封面图片
					
					if(dataJSONObject.containsKey("pictureIds")){
					    atlas.setPictureIds(dataJSONObject.getString("pictureIds"));
					}else{
					    atlas.setPictureIds(null);
					}
					
					// The atlas row is saved before the related updates below, which read its id,
					// title and other saved fields.
					atlasService.updateModel(atlas);
					
					//保存或更新图片并将其信息保存
					//将原推荐大图更新为现推荐大图信息
					pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldFocusResourceId, focusResourceId,1,6,atlas.getId()+"",atlas.getTitle());
					//将原列表图片更新为现列表图片信息
					pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldSmallResourceId, smallResourceId,2,6,atlas.getId()+"",atlas.getTitle());
					
					
					//更新图片表
					String images=dataJSONObject.getString("images");//图集图片
					// images is a JSON array such as [{"imageId":5,"imageSort":2}], which sets the
					// sort of atlas picture 5 to 2. Entries with a missing id or sort, and ids
					// with no atlas picture, are skipped; only the sort field changes.
					if(images!=null && images.length()>0) {
						JSONArray jsonArray=JSONArray.parseArray(images);
						for(int i=0;i<jsonArray.size();i++) {
							JSONObject jsonObject=jsonArray.getJSONObject(i);
							Integer pictureId=jsonObject.getInteger("imageId");
							Integer sort=jsonObject.getInteger("imageSort");
							if(pictureId!=null && sort!=null) {
								AtlasPicture atlasPicture=atlasPictureService.getById(pictureId);
								if(atlasPicture!=null) {
									atlasPicture.setSort(sort);;
									atlasPictureService.updateModel(atlasPicture);
								}
							}
						}
					}
					
					//更改标题，副标题，内容标签，责任编辑，来源
					contentService.updateSyncProperty(atlas.getTitle(),atlas.getSubtitle(), atlas.getKeyWords(),atlas.getTags(), atlas.getId(), 6, atlas.getEditorName(),atlas.getReporter(),atlas.getAuthor(),atlas.getSource());
					
					// Copies the edited title, keywords, editor and source into the
					// classify-content and self-media content records tied to this atlas, after
					// the content rows above, so those copies match the atlas.
					contentClassifyContentService.updateByContentId(atlas.getTitle(), atlas.getKeyWords(), atlas.getId(), 6, atlas.getEditorName(),atlas.getReporter(),atlas.getAuthor(),atlas.getSource());
					
					selfContentService.updateByContentId(atlas.getTitle(), atlas.getSubtitle(),atlas.getKeyWords(),atlas.getTags(), atlas.getId(), 6);
						
					//更改cms对应图集，,巡链cid去content 表查重。
					Content existingContent = contentService.findByContentIdAndContentTypeAndPublish(atlas.getId(), 6, 2);
					// The CMS update is pushed only when a content row exists for this atlas with
					// content type 6 and publish value 2; without such a row, only the local data
					// changes.
					if(null !=  existingContent) {
						String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
						boolean enableCms = false;
						if(null != enableCmsWeb) {
							enableCms=Boolean.parseBoolean(enableCmsWeb);
							if(enableCms) {
								System.out.println("【已启用】cms推送门户web站生成html静态化文件功能start。");
								
								// A CMS message of type "8" carries the atlas id, its content type
								// and its node code.
								CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
								cmsHtmlDto.setContentType(6);
								cmsHtmlDto.setType("8");
								cmsHtmlDto.setContentId(atlas.getId());
								cmsHtmlDto.setCode(atlas.getCode());
								
								webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
								System.out.println("【已启用】cms推送门户web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
							}else {
								System.out.println("【未启用】cms推送门户web站生成html静态化文件功能。");
							}
						}else {
							System.out.println("【未启用】cms推送门户web站生成html静态化文件功能。");
						}
					}
						
					//成功
					result.put("suc", 1);
					// The operating log is written only on success and after the result fields are
					// set, so a log failure still makes the catch overwrite them with the failure
					// message.
					result.put("message", "修改成功。");
					
					operatingLogService.addOperatingLog(nickname, nodeUserid, loginRole, "update", request.getRemoteHost(), 
							"atlas", "在[图集管理]模块下修改了图集，id:" + id+",标题："+atlas.getTitle(),
							nodeCode);
					
				}else {
					//该id的图集不存在，无法修改
					result.put("suc", 0);
					result.put("message", "该id的图集不存在，修改失败");
				}
				
				// The requested id is returned under "data" in both the success case and the
				// not-found case.
				JSONObject dataJson=new JSONObject();
				dataJson.put("id", id);
				
				result.put("data", dataJson);
				
			}catch(Exception e) {
				
				// Any exception from the saves, the picture and content syncing or the CMS push
				// ends here; steps that had already run are not undone by this handler.
				log.error("修改图集详情，异常原因：", e);
				
				//失败
				result.put("suc", 0);
				result.put("message", "系统异常，修改失败");
			}
			
			
			return result.toString();
	}
	    

	    @ApiOperation(value = "新增图集详情", notes = "新增图集详情")
	    @ApiImplicitParams({
		@ApiImplicitParam(name = "categoryId", value = "分类编号"),
		@ApiImplicitParam(name = "publishStatus", value = "发补状态"),
		@ApiImplicitParam(name = "data", value = "{id: [ Integer ] ID,title: [ String ] 标题,subhead: [ String ] 副标题,editor: [ String ] 责编，多个空格区分,source: [ String ] 来源,sourceURL: [ String ] "
				+ "来源链接,keywords: [ String ] 关键字，多个用空格区分,tags: [ String ] 标签，多个空格区分,recommendedResourceId: [ Integer ] 推荐大图素材id,recommendedThumbnail: [ String ] 推荐大图路径,"
				+ "listResourceId: [ Integer ] 列表图片素材id,listThumbnail: [ String ] 列表图片路径"
		 	    + "//----专题模块添加图集才有效-----"
				+ "commentSupport: [ Integer ] 是否允许评论。1、是；0、否,"
				+ "commentManualCheck: [ Integer ] 是否手动审核评论。1、是；0、否,"
				+ "sticky: [ Integer ] 是否置顶。1、是；2、否；"
				+ "praiseAmount: [ Integer ] 点赞次数；"
				+ "viewedTimes: [ Integer ] 浏览次数；"
				+ "relatedVote: [ Integer ] 是否关联投票调查。1、是；2、否；voteId: [ Integer ] 关联投票id；"
				+ "relatedRaffle: [ Integer ] 是否关联抽奖。1、是；2、否；raffleId: [ Integer ] 关联抽奖id；"
				+ "relatedAd: [ Integer ] 是否关联广告。1、是；2、否；adId: [ Integer ] 关联占位广告id；"
				+ "contentType: [ Integer ] 内容类型。6、图集,"
			    + "//----专题模块添加图集才有效-----"
				+ "comeFromType: [ Integer ] 0:图集自身模块；1：专题添加图集内容；2：发布库添加图集" + "}")
	    })
	    @RequestMapping(value="/atlas/saveAtlas.do",method=RequestMethod.POST)
		@ResponseBody
		public String saveAtlas(Integer categoryId, Integer publishStatus, String data, HttpServletRequest request) {
			
		    
			log.info("saveAtlas[新增图集详情]，saveAtlas>>>>start");
			
			log.info("入参categoryId=" + categoryId);
			log.info("入参publishStatus=" + publishStatus);
			log.info("入参data=" + data);
			
			//获取登录用户对象
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			
			// The role selects where the node code, nickname and source come from in the branch
			// below.
			Integer loginRole=user.getLoginRole();
			
			JSONObject result=new JSONObject();
			
			// Parsed outside the try, like the token, so malformed data is not reported through
			// the JSON failure fields.
			JSONObject dataJSONObject=JSONObject.parseObject(data);
			
			String nodeCode="";//节点code
			String nickname="";//执行操作人员昵称
			Integer nodeUserid=null; //执行操作人员ID
			String source="";
			
			// Role 8 takes the node code, nickname and source from the self-media channel whose
			// admin account is this user, and ignores any "source" in the request. Every other
			// role uses the fixed node code, the member's nickname and the requested source. This
			// runs before the try, so a lookup that returns null throws out of the handler.
			if(loginRole==8){//自媒体
				SelfMediaFreChannel smfc=selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
				nodeUserid=user.getId();
				nodeCode=smfc.getNodeCode();
				nickname=smfc.getName();
				source=smfc.getName();
				
			}
			
			else{
			    Member loginUser=memberService.findById(user.getId());
				nodeUserid=user.getId();
				nodeCode="ecdc5307-888e-4322-8817-f04bd81a7e82";
				nickname=loginUser.getNickName();
				source=dataJSONObject.getString("source");
			}
			
			try {
				
				// New atlases start with play and top counters at 0; the creation time is set
				// here, while the modification time is left unset.
				Atlas atlas=new Atlas();
				atlas.setCreationTime(new Date());//创建时间
				atlas.setTitle(dataJSONObject.getString("title"));
				atlas.setSubtitle(dataJSONObject.getString("subhead"));
				atlas.setFocusResourceId(dataJSONObject.getInteger("recommendedResourceId"));//推荐大图
				atlas.setSmallResourceId(dataJSONObject.getInteger("listResourceId"));//列表图片
				atlas.setKeyWords(dataJSONObject.getString("keywords"));
				atlas.setPictureCount(dataJSONObject.getInteger("pictureCount"));//图集图片个数
				atlas.setEditorName(dataJSONObject.getString("editor"));//责任编辑
				atlas.setLink(dataJSONObject.getString("sourceURL"));
				atlas.setSource(source);
				atlas.setCode(nodeCode); 
				atlas.setNodeUserId(nodeUserid); 
				atlas.setNodeUserNickName(nickname); 
				atlas.setPlayCount(0); 
				atlas.setTopCount(0);
				
				if(dataJSONObject.containsKey("tags")){//标签
					atlas.setTags(dataJSONObject.getString("tags").replace(" ", ","));
				}else{
					atlas.setTags("");
				}
				
				// frechannelId is set only when the key is present; otherwise the entity keeps its
				// default.
				if(dataJSONObject.containsKey("frechannelId")){
					atlas.setFrechannelId(dataJSONObject.getInteger("frechannelId"));//媒体Id，自媒体用到
				}
				
				/***
				 * 根据分类编号修改分栏名称
				 */
				if(categoryId!=null && categoryId!=0) {
					String columnName="";
					if(-2 == categoryId) {
						columnName="[{\"id\":\""+categoryId+"\",\"name\":\"全局推荐\"}]";
					}else{
						Channel channel=channelService.findChannelById(categoryId);
						columnName="[{\"id\":\""+categoryId+"\",\"name\":\""+channel.getName()+"\"}]";
					}
					atlas.setColumnName(columnName);;
				}
				
				 if(dataJSONObject.containsKey("pictureIds")){
			            atlas.setPictureIds(dataJSONObject.getString("pictureIds"));
			        }
				 
				 // reporter and author default to empty strings rather than null when the request
				 // omits them, and are later passed to autoAddContent.
				 String reporter ="";
				 String author = "";
				 if(dataJSONObject.containsKey("reporter")){
					 reporter = dataJSONObject.getString("reporter");
				 }
				 
				 if(dataJSONObject.containsKey("author")){
					 author = dataJSONObject.getString("author");
				 }
				 atlas.setReporter(reporter);
				 atlas.setAuthor(author);
				// The calls after this read atlas.getId(), so they rely on saveModel having
				// assigned the new id.
				atlasService.saveModel(atlas);
				
				// Old resource id 0 marks that no earlier image is linked to a new atlas; slot 1
				// is the recommended image and slot 2 the list image.
				pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, atlas.getFocusResourceId(), 1, 6, atlas.getId()+"", atlas.getTitle());
				pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, atlas.getSmallResourceId(), 2, 6, atlas.getId()+"", atlas.getTitle());
				
				//成功
				result.put("suc", 1);
				result.put("message", "新增成功。");
				
				//返回创建对象id
				JSONObject dataJson=new JSONObject();
				// The id of the new atlas is returned so the client can open it right away for
				// editing.
				dataJson.put("id", atlas.getId());
				
				result.put("data", dataJson);
				
				//保存操作日志
				operatingLogService.addOperatingLog(nickname, nodeUserid, loginRole, "add", request.getRemoteHost(), 
						"atlas", "在[图集管理]模块下新增图集，id:" + atlas.getId()+",标题："+atlas.getTitle(),
						nodeCode);
				
				/***
				 * 若分类编号不=0，将atlas自动添加内容，内容管理
				 */
				if(categoryId!=null && categoryId!=0) {
					// With a non-zero category, a content entry for the atlas (type 6) is created
					// in that category with the given publish status, carrying the same title,
					// tags, editor and source.
					Content content=contentService.autoAddContent(nodeCode,categoryId,publishStatus,atlas.getId(),6,atlas.getKeyWords(),atlas.getSubtitle(),atlas.getTags(),atlas.getTitle(),atlas.getEditorName(),atlas.getReporter(),atlas.getAuthor(),atlas.getSource());
					
					//webcms 接口调用。
					if(publishStatus != null && publishStatus ==1) {
						// A CMS push is tried only for publishStatus 1, and only when
						// "enabled_cms_sender" parses as true.
						String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");

						boolean enableCms = false;
						if(null != enableCmsWeb) {
							enableCms=Boolean.parseBoolean(enableCmsWeb);
							if(enableCms) {
								System.out.println("【已启用】cms推送门户web站生成html静态化文件功能。");
								if(publishStatus ==1) {
									System.out.println("【已启用】cms推送门户web站生成html静态化文件功能。发布状态为【已发布】，推送start。");
									// Only the listed content types build and send a CMS message;
									// any other type skips the push silently.
									if(content.getContentType() == 5 || content.getContentType() == 6 || content.getContentType() == 9 || content.getContentType() == 11 || content.getContentType() == 12 || content.getContentType() == 16) {
										CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
										if(null != content) {
											if(null != content.getCode()) {
												cmsHtmlDto.setCode(content.getCode());
											}
											if(null != content.getId()) {
												cmsHtmlDto.setcId(content.getId());
											}
											cmsHtmlDto.setContentType(content.getContentType());
											// The category picks the message: -2 and -3 are sent
											// with fixed column names and type "13", and any other
											// id uses its channel's id and name with type "7".
											// When no channel is found for that id, nothing is
											// sent.
											if(-2 == categoryId) {
												cmsHtmlDto.setColumnId(-2);
												cmsHtmlDto.setColumnName("全局推荐");
												cmsHtmlDto.setType("13");
												
												webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
											}else if(-3 == categoryId) {
												cmsHtmlDto.setColumnId(-3);
												cmsHtmlDto.setColumnName("视频管理");
												cmsHtmlDto.setType("13");
												
												webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
											}else {
												Channel channel = channelService.findChannelById(categoryId);
												if(null != channel) {
													cmsHtmlDto.setColumnId(channel.getId());
													cmsHtmlDto.setColumnName(channel.getName());
													cmsHtmlDto.setType("7");
													
													webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
												}
											}

											System.out.println("【已启用】cms推送门户web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
										}
									}
								}else {
									System.out.println("【已启用】cms推送门户web站生成html静态化文件功能。发布状态为【未发布】，无需推送........。");
								}
							}else {
								System.out.println("【未启用】cms推送门户web站生成html静态化文件功能。");
							}
						}else {
							System.out.println("【未启用】cms推送门户web站生成html静态化文件功能。");
						}
					}
					
					//保存操作日志
					operatingLogService.addOperatingLog(nickname, nodeUserid, loginRole, "add", request.getRemoteHost(), 
							"content", "在[资讯管理]模块下引用内容, ids:" + content.getId()+",标题："+content.getTitle(),
							nodeCode);
					
					/**新增内容关联**/
					//删除内容的关联
					contentAssociateService.deleteContentAssociate(atlas.getId(),0,categoryId);
					//新增内容的关联
					ContentAssociate contentAssociate=new ContentAssociate();
					// The delete just above removes any association for this atlas and category
					// first, so each run leaves a single fresh association with reference type 0,
					// content type 6, and the category as its source.
					contentAssociate.setOriginalId(atlas.getId());
					contentAssociate.setContentType(6);
					contentAssociate.setReferenceType(0);
					contentAssociate.setSourceId(categoryId);
					contentAssociate.setNodeName(nickname);
					contentAssociateService.addContentAssociate(contentAssociate);
					
				}
			}catch(Exception e) {
				
				// Failures after saveModel, such as in content creation or the CMS push, still
				// report "新增失败", although the atlas row may already be saved.
				log.error("新增图集详情，异常原因：", e);
				
				//失败
				result.put("suc", 0);
				result.put("message", "系统异常，新增失败");
			}
			
			return result.toString();
	}
	    
	    
	    
	    @ApiOperation(value = "分页检索图集", notes = "分页检索图集")
	    @ApiImplicitParams({
		@ApiImplicitParam(name = "currentPage", value = "第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）"),
		@ApiImplicitParam(name = "pageSize", value = "每页显示M条。不足M条，按实际条数返回"),
		@ApiImplicitParam(name = "sortOrder", value = "排序顺序。1、降序；2、升序"),
		@ApiImplicitParam(name = "sortType", value = "排序类型。1、创建时间；2、修改时间"),
		@ApiImplicitParam(name = "code", value = "code"),
		@ApiImplicitParam(name = "keywords", value = "搜索词，传递空串，忽略该参数"),
		@ApiImplicitParam(name = "searchTitle", value = "是否在标题中检索。1、是；0、否"),
		@ApiImplicitParam(name = "searchKeywords", value = "是否在内容关键字中检索。1、是；0、否"),
		@ApiImplicitParam(name = "searchSource", value = "是否在内容来源中检索。1、是；0、否"),
		@ApiImplicitParam(name = "searchEditor", value = "是否在内容责编中检索。1、是；0、否"),
		@ApiImplicitParam(name = "tags", value = "标签JSON；数组长度为0表示所有，json格式-[{ label: 标签文字 }]"),
		@ApiImplicitParam(name = "startDate", value = "时间段检索开始日期，yyyy-MM-dd。传递空串，忽略该参数"),
		@ApiImplicitParam(name = "endDate", value = "时间段检索结束日期（含），yyyy-MM-dd。传递空城，忽略该参数")
	    })
		@RequestMapping(value="/atlas/listAtlasByParameters.do",method=RequestMethod.POST)
		@ResponseBody
		public String listAtlasByParameters(Integer currentPage,Integer pageSize,Integer sortOrder,Integer sortType,String code,
				String keywords,Integer searchTitle,Integer searchKeywords,Integer searchSource,Integer searchEditor,
				String tags,String startDate,String endDate,HttpServletRequest request) {
	    	
	    	log.info("listAtlasByParameters[分页检索图集]，listAtlasByParameters>>>>start");
	    	
	    	log.info("入参currentPage=" + currentPage);
	    	log.info("入参pageSize=" + pageSize);
	    	log.info("入参sortOrder=" + sortOrder);
	    	log.info("入参sortType=" + sortType);
	    	log.info("入参code=" + code);
	    	log.info("入参keywords=" + keywords);
	    	log.info("入参searchTitle=" + searchTitle);
	    	log.info("入参searchKeywords=" + searchKeywords);
	    	log.info("入参csearchSource=" + searchSource);
	    	log.info("入参searchEditor=" + searchEditor);
	    	log.info("入参tags=" + tags);
	    	log.info("入参startDate=" + startDate);
	    	log.info("入参endDate=" + endDate);
	    	
	    	// Same token handling as the other endpoints: a missing header throws before any role
	    	// check.
	    	String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
	    	JwtUser user = userDetailsService.loadUserByUsername(username);
			
			Integer loginRole=user.getLoginRole();
			memberService.findByUserName(user.getUsername());
			
			JSONObject result=new JSONObject();
			
			// Only roles 0, 1, 2 and 4 may search; a null or any other role gets "suc":0 and no
			// query runs.
			if(loginRole!=null && (loginRole==0 || loginRole==1 || loginRole==2 || loginRole==4)) {
				
			//管理员角色登录，展示全部数据
				String nodeCode="ecdc5307-888e-4322-8817-f04bd81a7e82";
				
				try {
					// The list query applies paging, sorting and all filters together with the
					// fixed node code. The total is counted separately with the same filters but
					// no paging, so for 23 matches and pageSize 10, "list" holds at most 10
					// entries while "total" is 23.
					List<Atlas> atlas=atlasService.listAtlasByParameters(currentPage, pageSize, sortOrder, sortType, nodeCode, keywords,
							searchTitle, searchKeywords, searchSource, searchEditor, tags, startDate, endDate);
					
					result.put("suc", 1);
					result.put("message", "加载数据成功。");
					
					// The atlas list is turned into the response JSON array by the service, not by
					// this controller.
					JSONArray listArray=atlasService.constructJsonArrayByAtlasList(atlas);
					//查询总条数
					Integer total=atlasService.countAtlasByParameters(nodeCode, keywords, searchTitle, searchKeywords, searchSource, searchEditor, tags, startDate, endDate);
					
					result.put("total", total);
					result.put("list", listArray);
					
				}catch(Exception e) {
					
					log.error("分页检索图集，异常原因：", e);
					
					result.put("suc", 0);
					result.put("message", "系统异常,数据加载失败。");
				}
		    	
				
			}else {
				//其他角色没有权限调用该接口
				result.put("suc", 0);
				result.put("message", "该操作需要企业管理员登录");
				// In this branch "data" is the string "{}" rather than a JSON object.
				result.put("data", "{}");
			}
	    	
	    	return result.toString();
	    }
}

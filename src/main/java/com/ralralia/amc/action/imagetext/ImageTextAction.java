/*
 * Serves the admin HTTP endpoints that create, read, update, delete and list image-text articles,
 * and each returns a JSON string whose suc field is 1 or 0, alongside a message and either data or
 * list. The add, update and delete endpoints first resolve the caller from the JWT in the
 * configured header. Add and update then derive a node code, user id and nickname, either from the
 * self-media channel the caller administers (login role 8) or from the member record plus the
 * fixed code field. Creation fans out from the saved article to picture links, a column content
 * entry, content associations, a reporter channel's self-content and an optional background
 * audio-conversion thread, while deletion and update keep those side records in step. CMS
 * static-page messages are sent only when the enabled_cms_sender config parses as true.
 */
package com.ralralia.amc.action.imagetext;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.advertisement.StartPicture;
import com.ralralia.amc.model.associate.ContentAssociate;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.imagetext.ImageTextPicture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfContentCategory;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.advertisement.IStartAdService;
import com.ralralia.amc.service.associate.IContentAssociateService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.baiduApi.BaiduAipService;
import com.ralralia.amc.service.baiduApi.ThreadBaiduAudioThread;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.imagetext.IImageTextPictureService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfContentCategoryService;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value = "管理端添加图文资讯,管理端根据图文资讯ID获取详细信息,管理端根据搜索条件获取图文资讯列表", tags={"管理端图文Action"})
@Controller
public class ImageTextAction{

	@Resource
	private IImageTextService imageTextService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IContentService contentService;
	@Resource
	private IChannelService channelService;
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
	private IImageTextPictureService imageTextPictureService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
    private IWebCmsService webCmsService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Resource
	private IMemberService memberService;
	@Resource
	private BaiduAipService baiduAipService;
	@Resource
	private ISelfContentCategoryService selfContentCategoryService;
	@Resource
	private IContentAssociateService contentAssociateService;
	
	@Autowired
	private JwtTokenUtil jwtTokenUtil;

	@Autowired
	private JwtUserDetailsService userDetailsService;
	// Name of the header carrying the token; every endpoint takes substring(7) of it, so the
	// header value must begin with a seven-character scheme prefix such as "Bearer " followed by
	// the token, or the token passed on will be cut wrongly.
	@Value("${jwt.header}")
	private String tokenHeader;
	// Node code stamped on content created by callers who are not role 8, used as the default
	// filter when listing, and passed to the content lookup in the delete path.
	private String code="ecdc5307-888e-4322-8817-f04bd81a7e82";
	
	// Creates an article from the data JSON, saves it first so its generated id can key every
	// later record, then attaches pictures, column content, associations and reporter-channel
	// content in that order.
	@ApiOperation(value = "管理端添加图文资讯-接口", notes = "管理端添加图文资讯")
	@RequestMapping(value = "/imagetext/addImageText.do", method = RequestMethod.POST)
	@ApiImplicitParams({ 
		@ApiImplicitParam(name = "categoryId", value = "类别ID"),
		@ApiImplicitParam(name = "publishStatus", value = "发布状态。-1、全部；0、未发布；1、定时发布中；2、已发布"),
		@ApiImplicitParam(name = "data", value = "JSON格式：source,title,subhead,editor,sourceURL,keywords,tags,introduction,recommendedResourceId,listResourceId,content,correspondent,reporter,frechannelId,pictureIds,picList,")
	 })
	@ResponseBody
	public String addImageText(Integer categoryId, Integer publishStatus, String data, HttpServletRequest request) {
		JSONObject result = new JSONObject();

		// Strips the seven-character scheme prefix before parsing; a missing header makes
		// getHeader return null and the call throws before the try block, so that case never
		// reaches the JSON failure response.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
	    Integer loginRole = user.getLoginRole();
	    
		String nodeCode = "";
		String nickname = "";
		Integer nodeUserid = null;
		String source = "";
		try {
			JSONObject imageTextObject = JSONObject.parseObject(data);
			
			// Role 8 callers administer a self-media channel, so the node code, nickname and
			// source all come from that channel and the payload's source is ignored; other callers
			// use their member record, the fixed code and the payload source.
			if(loginRole.intValue() == 8) {
				//自媒体频道管理员
				SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
				nodeUserid = this.memberService.findById(user.getId()).getId();
				nodeCode = smfc.getNodeCode();
				nickname = smfc.getName();
				source = smfc.getName();
			}else {
				Member loginUser = memberService.findByUserName(user.getUsername());
				nodeUserid = loginUser.getId();
				nodeCode = this.code;
				nickname = loginUser.getNickName();
				
				source = imageTextObject.getString("source");
			}
			
			String title = imageTextObject.getString("title");
			String subtitle = imageTextObject.getString("subhead");
			String editorName = imageTextObject.getString("editor");
			String link = imageTextObject.getString("sourceURL");
			String keyWord = imageTextObject.getString("keywords");
			String tags = imageTextObject.getString("tags");
			String summary = imageTextObject.getString("introduction");
			// getInteger returns an Integer that is unboxed here, so a missing
			// recommendedResourceId or listResourceId throws a NullPointerException and the
			// request ends in the catch block with the failure response.
			int focusPictureid = imageTextObject.getInteger("recommendedResourceId");
			int smallPictureid = imageTextObject.getInteger("listResourceId");
			
			// The optional text fields default to an empty string rather than null, and
			// reporterFreId defaults to 0, which every later check reads as "no reporter channel".
			String text = "";
			if(imageTextObject.containsKey("content")) {
				text = imageTextObject.getString("content");
			} 
			
			String correspondent = "";
			if(imageTextObject.containsKey("correspondent")) {
				correspondent = imageTextObject.getString("correspondent");
			}
			
			String reporter = "";
			if(imageTextObject.containsKey("reporter")) {
				reporter = imageTextObject.getString("reporter");
			}
			
			Integer reporterFreId = 0;
			if(imageTextObject.containsKey("reporterFreId")) {
				reporterFreId = imageTextObject.getInteger("reporterFreId");
			}
			
			
			ImageText imageText = new ImageText();
			imageText.setCode(nodeCode);
			imageText.setCreationTime(new Date());
			imageText.setEditorName(editorName);
			imageText.setFocusPictureid(focusPictureid);
			imageText.setKeyWord(keyWord);
			imageText.setLink(link);
			imageText.setNodeUserid(nodeUserid);
			imageText.setNodeUserNickName(nickname);
			imageText.setSmallPictureid(smallPictureid);
			imageText.setSource(source);
			imageText.setSubtitle(subtitle);
			imageText.setSummary(summary);
			imageText.setTags(tags);
			imageText.setText(text);
			imageText.setTitle(title);
			// A new article starts with zero plays and zero likes; the list endpoint reports these
			// counts as hits and praise.
			imageText.setPlayCount(0);
			imageText.setTopCount(0);
			
			if(imageTextObject.containsKey("frechannelId")) {
				imageText.setFrechannelId(imageTextObject.getInteger("frechannelId"));
			}
			
			imageText.setCorrespondent(correspondent);
			imageText.setReporter(reporter);
			imageText.setReporterFreId(reporterFreId);
			//setColumnName
			if(categoryId!=null && categoryId!=0){
				Channel channel = channelService.findChannelById(categoryId);
				String columnName = null;
				if(channel != null) {
					columnName = "[{\"id\":\""+categoryId+"\",\"name\":\""+channel.getName()+"\"}]";
				}
				imageText.setColumnName(columnName);
			}
			
			//setPictureIds
			if(imageTextObject.containsKey("pictureIds")) {
				imageText.setPictureIds(imageTextObject.getString("pictureIds"));
			}else{
				imageText.setPictureIds(null);
			}
			
			//setAuthor
			if(imageTextObject.containsKey("author")) {
				imageText.setAuthor(imageTextObject.getString("author"));
			}else{
				imageText.setAuthor(null);
			}
			
			// This check runs before anything is saved, so a reporter channel that exists but has
			// no published category (list fetched with status 1) rejects the whole request without
			// writing anything. For example, reporterFreId 7 with an empty category list returns
			// suc 0 here.
			if(reporterFreId.intValue() > 0 && null != selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId)) {
				//寻找记者号下面第一个已发布的分类
				List<SelfContentCategory> reporterCategories = selfContentCategoryService.listSelfContentCategoryByFrechannelId(reporterFreId, 1);
				if(null==reporterCategories || reporterCategories.size()<=0 || null==reporterCategories.get(0)) {
					result.put("suc", 0);
					result.put("message", "该记者号下没有已发布的默认分类对象");
					result.put("data", "{}");
					return result.toString();
				}
			}
			
			// Every step below reads imageText.getId(), so this call must leave the generated id
			// on the object.
			imageTextService.addImageText(imageText);
			System.out.println("imageTextAction-----------图文id:"+imageText.getId()+"-----图文nodeUserid:"+imageText.getNodeUserid()+"-------------图文nodeUserNickName："+imageText.getNodeUserNickName());
			
			// Each picList element must carry integer id and sort fields, because both are unboxed
			// to int. If either is missing, the loop throws partway through and the request
			// reports failure even though the article above has already been passed to the
			// service.
			if(imageTextObject.containsKey("picList")) {
				JSONArray picList = imageTextObject.getJSONArray("picList");
				for(int i = 0; i< picList.size(); i++) {
					JSONObject picJSON = picList.getJSONObject(i);
					int picId = picJSON.getInteger("id");
					int sort = picJSON.getInteger("sort");
					
					ImageTextPicture imageTextPicture = new ImageTextPicture();
					imageTextPicture.setCreationTime(new Date());
					imageTextPicture.setImageText(imageText);
					imageTextPicture.setPictureId(picId);
					imageTextPicture.setSort(sort);
					imageTextPictureService.saveImageTextPicture(imageTextPicture);
				}
			}
			
			//建立新的图片对象关系关联关系
			pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, focusPictureid, 1, 5, imageText.getId() + "",imageText.getTitle());
			// Same call as the line above for the list picture; the third argument is 2 here and 1
			// for the focus picture, and 5 is the content type this controller uses for image-text
			// everywhere.
			pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, smallPictureid, 2, 5, imageText.getId() + "",imageText.getTitle());
			operatingLogService.addOperatingLog(nickname, nodeUserid, loginRole, "add", request.getRemoteHost(), "imageText", "在[图文资讯]模块下添加图文, id:" + imageText.getId() + ",标题："  + imageText.getTitle(), nodeCode);
			
			
			//更新资讯管理对象
			if(categoryId!=null && categoryId!=0){
				// The content entry exists only when a category was given; the CMS push, the
				// content log and the column association below all depend on the returned content
				// object.
				Content content = contentService.autoAddContent(nodeCode, categoryId, publishStatus, imageText.getId(), 5, imageText.getKeyWord(), imageText.getSubtitle(), imageText.getTags(), imageText.getTitle(),imageText.getEditorName(),imageText.getReporter(),imageText.getAuthor(),imageText.getSource());
				
				// The CMS message is considered only when publishStatus is exactly 1, so a null
				// status or any other value skips straight to logging.
				if(publishStatus != null && publishStatus == 1){
					String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
					boolean enableCms = false;
					// A missing config value or any value other than "true" (ignoring case, per
					// Boolean.parseBoolean) leaves the push disabled.
					if(null!=enableCmsWeb) {
						enableCms = Boolean.parseBoolean(enableCmsWeb);
						if(enableCms){
								System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。");
								if(publishStatus == 1) {
									System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。发布状态为【已发布】，推送start。");
									// Only content types 5, 6, 7, 9, 11, 12 and 16 are pushed;
									// because this controller creates type 5, its own content
									// normally passes this test.
									if(content.getContentType()==5||content.getContentType()==6||content.getContentType()==7||content.getContentType()==9||content.getContentType()==11||content.getContentType()==12||content.getContentType()==16) {
										CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
										if(null!=content) {
											if(null!=content.getCode()) {
												cmsHtmlDto.setCode(content.getCode());
											}
											if(null!=content.getId()) {
												cmsHtmlDto.setcId(content.getId());
											}
											cmsHtmlDto.setContentType(content.getContentType());
											// Category -2 stands for the global recommendation
											// pool and is sent with message type 13 and a fixed
											// column name. Any other category is looked up and
											// sent with type 7 under that channel's name; an
											// unknown channel sends nothing.
											if(-2 == categoryId) {
												cmsHtmlDto.setColumnId(-2);
												cmsHtmlDto.setColumnName("全局推荐");
												cmsHtmlDto.setType("13");//新增稿件至全局推荐库
												webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
											}else {
												Channel channel = channelService.findChannelById(categoryId);
												if(null != channel) {
													cmsHtmlDto.setColumnId(channel.getId());
													cmsHtmlDto.setColumnName(channel.getName());
													cmsHtmlDto.setType("7");//新增稿件至栏目
													webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
												}
											}
											
											System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
										}
									}
								}else {
									System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。发布状态为【未发布】，无需推送........。");
								}
							
						}else {
							System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
						}
					}else {
						System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
					}
				}
				
				//添加日志
				operatingLogService.addOperatingLog(nickname, nodeUserid, loginRole, "add", request.getRemoteHost(), "content", "在[资讯管理]模块下引用内容, ids:" + content.getId() + ",标题："  + content.getTitle(), nodeCode);
			
				//关联关系，指定图文，指定栏目
				contentAssociateService.deleteContentAssociate(imageText.getId(), 0, categoryId);
				// The delete call just before this keeps at most one reference-type-0 association
				// per article and column, so resubmitting for the same pair replaces the row
				// instead of duplicating it.
				ContentAssociate contentAssociate = new ContentAssociate();
				contentAssociate.setOriginalId(imageText.getId());//原创者的内容id
				contentAssociate.setContentType(5); //引用的类型id
				contentAssociate.setReferenceType(0); //指定栏目
				contentAssociate.setSourceId(categoryId); //资讯管理的栏目id
				contentAssociate.setNodeName(nickname);
				contentAssociateService.addContentAssociate(contentAssociate);
			}
			
			//添加记者直属频道
			if(reporterFreId.intValue() > 0) {
				// The reporter channel is fetched again here; the pre-save check only ran its test
				// and did not keep the result.
				SelfMediaFreChannel reporterFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
				if(null != reporterFreChannel) {
					SelfContent model = new SelfContent();
					model.setNodeCode(nodeCode);
					model.setContentId(imageText.getId());
					model.setContentType(5);
					//寻找记者号下面第一个已发布的分类
					List<SelfContentCategory> listSelfContentCategory = selfContentCategoryService.listSelfContentCategoryByFrechannelId(reporterFreId, 1);
					// Repeats the pre-save category test, so for a channel that passed the check
					// it normally succeeds. If it fails, the article and column records above are
					// already written when this error is returned.
					if(null==listSelfContentCategory || listSelfContentCategory.size()<=0) {
						//当没有已发布的自媒体频道分类对象时，返回错误
						result.put("suc", 0);
						result.put("message", "该记者号下没有已发布的默认分类对象");
						result.put("data", "{}");
						return result.toString();
					}
					
					SelfContentCategory firstSelfContentCategory = listSelfContentCategory.get(0);
					
					if(null==firstSelfContentCategory) {
						result.put("suc", 0);
						result.put("message", "该记者号下没有已发布的默认内容分类");
						result.put("data", "{}");
						return result.toString();
					}
					model.setCategoryId(firstSelfContentCategory.getId());
					
					// Status 2 publishes the self-content immediately, with publishType 1 and the
					// current time. Every other status, including null, stores it unpublished with
					// a null publish time.
					if(publishStatus != null && publishStatus.intValue() == 2){
						model.setPublishType(1);
						model.setPublishTime(new Date());
					}else{
						model.setPublishType(0);
						model.setPublishTime(null);
					}
					model.setFrechannelId(reporterFreId);
					model.setAllowComment(true);
					model.setManualCheckComment(true);
					model.setTitle(imageText.getTitle()==null?"":imageText.getTitle());
					model.setSubtitle(imageText.getSubtitle()==null?"":imageText.getSubtitle());
					model.setKeyWord(imageText.getKeyWord()==null?"":imageText.getKeyWord());
					model.setTags(imageText.getTags()==null?"":imageText.getTags());
					
					model.setCreationTime(new Date());
					model.setRecommendStatus(0);
					model.setRecommendSort(null);
					model.setStickStatus(0);
					model.setStickSort(null);
					
					//设置整个分类的所有内容的排序+1，最后将新增的对象序号设置为1
					selfContentService.updateAllSortAddOne(model.getFrechannelId(), model.getCategoryId());
					model.setSortOrder(1);
					model.setStyleType(2);
					
					model.setEdit(editorName);
					model.setReporter(reporter);
					model.setAuthor(imageText.getAuthor());
					model.setSource(source);
					
					selfContentService.addSelfContent(model);
					// Logs the raw title variable from the payload, which matches
					// imageText.getTitle() because the article was built from it.
					operatingLogService.addOperatingLog(nickname, nodeUserid, loginRole, "add", request.getRemoteHost(), "selfContent", "图文绑定记者号, 在[自媒体频道内容管理]模块下添加频道内容, id:" + model.getId() + ",标题："  + title, nodeCode);
					
					//关联关系，指定图文，指定自媒体内容分类
					contentAssociateService.deleteContentAssociate(imageText.getId(), 2, model.getCategoryId());
					// A type-2 association links the article to the reporter channel's content
					// category, and the delete call before it keeps that pair unique in the same
					// way as the column association.
					ContentAssociate contentAssociate = new ContentAssociate();
					contentAssociate.setOriginalId(imageText.getId());//原创者的内容id
					contentAssociate.setContentType(5); //引用的类型id
					contentAssociate.setReferenceType(2); //指定自媒体频道内容分类对象
					contentAssociate.setSourceId(model.getCategoryId()); //自媒体-内容分类id
					contentAssociate.setNodeName(nickname);
					contentAssociateService.addContentAssociate(contentAssociate);
					
				}
				
			}
			
			// Audio conversion is off unless the config key is set, with false as the default.
			// When it is on, it runs on a new thread that receives the title, a full stop and the
			// body text, and the response returns without waiting for it.
			boolean baiduAipEnable = systemConfigService.getConfigAsBool("jimu.baiduAip.enable", false);
			if(baiduAipEnable) {
				//新开线程进行转语音操作
				new Thread(new ThreadBaiduAudioThread(imageText.getId(), 5, imageText.getTitle()+"。"+imageText.getText(),baiduAipService,imageTextService)).start();
			}
			
			result.put("suc", 1);
			result.put("message", "添加成功");
			// data is set to a plain string rather than a nested object; an id of 42 gives the
			// string "{id:42}".
			result.put("data", "{id:" + imageText.getId() + "}");
			return result.toString();
		} catch (Exception e) {
			// Any exception thrown inside the try block, including bad JSON or a null unboxing,
			// produces the same generic creation-failure response.
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "创建图文资讯失败");
			result.put("data", "{}");
			return result.toString();
		}
	}
	
	@ApiOperation(value = "管理端根据图文资讯ID获取详细信息-接口", notes = "管理端根据图文资讯ID获取详细信息")
	@RequestMapping(value = "/imagetext/getImageText.do", method = RequestMethod.GET)
	@ApiImplicitParam(name = "id", value = "id")
	@ResponseBody
	public String getImageText(Integer id) {
		// The service builds the whole response for the given id; this endpoint adds nothing
		// beyond converting the result to a string.
		JSONObject result = imageTextService.buildImageText(id);
		return result.toString();
	}
	
	// Deletes a comma-separated batch of articles after checking that none of them is referenced
	// by an ad, then removes their content rows, classification rows, audio and CMS pages.
	@ApiOperation(value = "管理端批量删除图文资讯-接口", notes = "管理端批量删除图文资讯")
	@RequestMapping(value = "/imagetext/deleteImageText.do", method = RequestMethod.POST)
	@ApiImplicitParam(name = "ids", value = "批量删除id，多个值之间用英文逗号隔开")
	@ResponseBody
	public String deleteImageText(String ids, HttpServletRequest request) {

		JSONObject result = new JSONObject();

		String token = request.getHeader(tokenHeader).substring(7);
        String username = this.jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        user.getLoginRole();

		try {
			// Splitting "3,8" yields two ids; a non-numeric entry makes parseInt throw and the
			// catch block return "删除失败". This first loop checks every id before any deletion, so
			// one id that a placeholder ad or start-page ad still references aborts the whole
			// batch with nothing removed.
			String idArr[] = ids.split(",");
			for(int i=0; i< idArr.length; i++) {
				Integer id = Integer.parseInt(idArr[i]);
				List<PlaceholderAd> placeholderAdList = placeholderService.listByContentIdAndContentType(id, 5);
				if (placeholderAdList.size() > 0) {
					result.put("suc", 0);
					result.put("message", "您删除的图文在占位广告中被引用，请先取消引用再删除!");
					return result.toString();
				}
				List<StartPicture> startPictureList = startAdService.listByContentIdAndContentType(id, 5);
				if (startPictureList.size() > 0) {
					result.put("suc", 0);
					result.put("message", "您删除的图文在启动页广告中被引用，请先取消引用再删除!");
					return result.toString();
				}
			}
			
			for (String id : idArr) {
				// Second pass over the same strings; each id goes through CMS lookup, audio
				// removal, record deletion and the CMS removal message in that order.
				if (Assure.isNotNull(id)) {
					List<Integer> channelsLst = new ArrayList<Integer>();
						String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
						boolean enableCms = false;
						if(null!=enableCmsWeb) {
							enableCms = Boolean.parseBoolean(enableCmsWeb);
							if(enableCms){
								System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。【imagetext删除稿件操作】。。。。。");
								//发布稿件获取所属栏目
								List<Content> selectContentLstByContentIdAndConentTypeAndCode = contentService.selectContentLstByContentIdAndConentTypeAndCode(Integer.parseInt(id), 5, null,code,2);
								if(selectContentLstByContentIdAndConentTypeAndCode.size()>0) {
									for (Content contenta : selectContentLstByContentIdAndConentTypeAndCode) {
										channelsLst.add(contenta.getChannelId());
									}
								}
								System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
							}else {
								System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
							}
						}else {
							System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
						}
					
					//删除语音
					boolean baiduAipEnable = systemConfigService.getConfigAsBool("jimu.baiduAip.enable", false);
					if(baiduAipEnable) {
						// The article is read before deletion because its stored audio id is
						// needed to remove the audio; a missing article skips that step.
						ImageText imageText = imageTextService.findById(Integer.valueOf(id));
						if(null!=imageText) {
							baiduAipService.deleteBaiduAipAudio(imageText.getBaiduAipId());
						}
					}
					
					//删除所属栏目
					contentService.deleteByContentIdAndContentType(Integer.valueOf(id), 5);
					contentClassifyContentService.deleteByContentIdAndContentType(Integer.valueOf(id), 5);
					imageTextService.deleteImageText(Integer.valueOf(id));
					
					// Reuses the config value read at the top of this iteration; the removal
					// message is sent only when CMS is enabled and at least one channel was
					// collected.
					if(null!=enableCmsWeb) {
						enableCms = Boolean.parseBoolean(enableCmsWeb);
						if(enableCms){
							System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。【删除imagetext稿件操作】。。。。。");
							if(channelsLst.size()>0) {
								webCmsService.delContentByContentId("3", channelsLst);
								System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
							}
						}else {
							System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
						}
					}else {
						System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
					}
				}
			}
			
			result.put("suc", 1);
			result.put("message", "删除成功");
			// The log entry takes the role from the member record rather than the JWT login role,
			// and uses the fixed code as the node code.
			Member loginUser = memberService.findByUserName(user.getUsername());
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "delete", request.getRemoteHost(), "imageText", "在[图文资讯]模块下删除图文, ids:" + ids, code);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "删除失败");
			return result.toString();
		}
	}
	
	// Updates an article through the service, copies the changed fields onto every record that
	// mirrors it, and refreshes the CMS page when a published content row exists.
	@ApiOperation(value = "管理端修改图文资讯-接口", notes = "管理端修改图文资讯")
	@RequestMapping(value = "/imagetext/updateImageText.do", method = RequestMethod.POST)
	@ApiImplicitParam(name = "data", value = "修改图文数据JSON格式：id,title,subhead,editor,source,sourceURL,keywords,tags,introduction,recommendedResourceId,listResourceId,correspondent,reporter,pictureIds,picList")
	@ResponseBody
	public String updateImageText(String data, HttpServletRequest request) {

		JSONObject result = new JSONObject();

		String token = request.getHeader(tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		// Only login roles 0, 1, 2, 4, 6 and 8 may update; a null role or any other value gets the
		// rejection response and nothing is changed.
		if (loginRole == null || !(loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4 || loginRole == 6 || loginRole == 8)) {
			result.put("suc", 0);
			result.put("message", "该操作需要企业或联盟管理员登录");
			result.put("data", "{}");
			return result.toString();

		} else {
			// The service parses the data JSON itself and returns the updated article, or null to
			// signal failure, which produces the suc 0 branch at the end.
			ImageText imageText = imageTextService.updateImageText(data);
			if (imageText != null) {
				
				// The title, keywords and other fields are copied into the column content, the
				// classification rows and the self-media content, so lists built from those tables
				// show the new values.
				contentService.updateSyncProperty(imageText.getTitle(), imageText.getSubtitle(), imageText.getKeyWord(), imageText.getTags(), imageText.getId(), 5,imageText.getEditorName(),imageText.getReporter(),imageText.getAuthor(),imageText.getSource());
				contentClassifyContentService.updateByContentId(imageText.getTitle(), imageText.getKeyWord(), imageText.getId(), 5,imageText.getEditorName(),imageText.getReporter(),imageText.getAuthor(),imageText.getSource());
				selfContentService.updateByContentId(imageText.getTitle(), imageText.getSubtitle(), imageText.getKeyWord(), imageText.getTags(), imageText.getId(), 5);

				// The CMS message is sent only when a content row in publish state 2 exists for
				// this article. It uses message type 8 with the article's id and code, with no
				// column information.
				Content existingContent = contentService.findByContentIdAndContentTypeAndPublish(imageText.getId(), 5,2);
				if (null != existingContent) {
					String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
					boolean enableCms = false;
					if(null!=enableCmsWeb) {
						enableCms = Boolean.parseBoolean(enableCmsWeb);
						if(enableCms){
								System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能start。");
								if(existingContent.getContentType()==5||existingContent.getContentType()==6||existingContent.getContentType()==7||existingContent.getContentType()==9||existingContent.getContentType()==11||existingContent.getContentType()==12||existingContent.getContentType()==16) {
									CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
									cmsHtmlDto.setContentType(5);
									cmsHtmlDto.setType("8");
									cmsHtmlDto.setContentId(imageText.getId());
									cmsHtmlDto.setCode(imageText.getCode());
									webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
									System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
								}
							
						}else {
							System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
						}
					}else {
						System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
					}
				}
				
				result.put("suc", 1);
				result.put("message", "修改成功");
				result.put("data", "{id:" + imageText.getId() + "}");
				
				String nodeCode = "";
				String nickname = "";
				Integer nodeUserid = null;
				// For role 8 the logged user id here is the channel's own id, whereas the add
				// endpoint logs the member id for the same role.
				if(loginRole.intValue() == 8) {
					//自媒体频道管理员
					SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
					nodeUserid = smfc.getId();
					nodeCode = smfc.getNodeCode();
					nickname = smfc.getName();
				}else {
					Member loginUser = memberService.findByUserName(user.getUsername());
					nodeUserid = loginUser.getId();
					nodeCode = this.code;
					nickname = loginUser.getNickName();
				}
				
				operatingLogService.addOperatingLog(nickname, nodeUserid, loginRole, "update", request.getRemoteHost(), "imageText", "在[图文资讯]模块下修改图文, id:" + imageText.getId() + ",标题："  + imageText.getTitle(), nodeCode);
				
				// Regenerates the audio from the updated title and text on a new thread whenever
				// the feature is enabled.
				boolean baiduAipEnable = systemConfigService.getConfigAsBool("jimu.baiduAip.enable", false);
				if(baiduAipEnable) {
					//新开线程进行转语音操作
					new Thread(new ThreadBaiduAudioThread(imageText.getId(), 5, imageText.getTitle()+"。"+imageText.getText(),baiduAipService,imageTextService)).start();
				}
				 
			} else {
				result.put("suc", 0);
				result.put("message", "修改失败");
				result.put("data", "{}");
			}

			return result.toString();
		}
	}
	
	// Lists one page of articles matching the search filters and enriches each entry with a
	// thumbnail URL and a reporter channel name.
	@ApiOperation(value = "管理端根据搜索条件获取图文资讯列表-接口", notes = "管理端根据搜索条件获取图文资讯列表")
	@RequestMapping(value = "/imagetext/listImageText.do", method = RequestMethod.POST)
	@ApiImplicitParams({
		@ApiImplicitParam(name = "currentPage", value = "当前页", required = true),
		@ApiImplicitParam(name = "pageSize", value = "每页长度", required = true),
		@ApiImplicitParam(name = "sortOrder", value = "类别排序"),
		@ApiImplicitParam(name = "sortType", value = "排序类型"),
		@ApiImplicitParam(name = "code", value = "企业账号唯一标识"),
		@ApiImplicitParam(name = "keywords", value = "关键字"),
		@ApiImplicitParam(name = "searchTitle", value = "标题搜索"),
		@ApiImplicitParam(name = "searchKeywords", value = "搜索关键词"),
		@ApiImplicitParam(name = "searchIntroduction", value = "搜索介绍"),
		@ApiImplicitParam(name = "searchSource", value = "搜索源"),
		@ApiImplicitParam(name = "searchEditor", value = "搜索编辑器"),
		@ApiImplicitParam(name = "tags", value = "标签"),
		@ApiImplicitParam(name = "startDate", value = "开始日期"),
		@ApiImplicitParam(name = "endDate", value = "结束日期"),
	})
	@ResponseBody
	public String listImageText(Integer currentPage, Integer pageSize, Integer sortOrder,
			Integer sortType, String code, String keywords, Integer searchTitle, Integer searchKeywords, 
			Integer searchIntroduction, Integer searchSource, Integer searchEditor,String tags, 
			String startDate, String endDate, HttpServletRequest request) {

		JSONObject result = new JSONObject();
		// Page 0 is accepted and only negative pages or sizes below 1 are rejected; a null
		// currentPage or pageSize is unboxed here and throws before any response is built.
		if (currentPage < 0 || pageSize < 1) {
			result.put("suc", 0);
			result.put("message", "分页参数错误");
			result.put("total", 0);
			result.put("list", "[]");
			return result.toString();
		}
		
		String token = request.getHeader(tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
	    user.getLoginRole();
	    
		// When Assure.isNull holds for the supplied code, the listing falls back to the fixed code
		// field.
		if(Assure.isNull(code)) {
			memberService.findByUserName(user.getUsername());
			code = this.code;
		}

		try {
			Pagination p = imageTextService.listImageText(code, keywords,
					searchTitle,searchKeywords,searchIntroduction,searchSource,searchEditor, tags,startDate,endDate, currentPage, pageSize, sortType, sortOrder);
			// The unchecked cast relies on the service putting ImageText objects into the
			// pagination list.
			List<ImageText> list = (List<ImageText>)p.getList();
			// An empty page returns suc 1 and total 0 but no message key, unlike the populated
			// response.
			if (list == null || list.size() == 0) {
				result.put("suc", 1);
				result.put("total", 0);
				result.put("list", "[]");
				return result.toString();
			}

			result.put("suc", 1);
			result.put("message", "");

			result.put("total", p.getTotalCount());
			JSONArray listJSON = new JSONArray();
			// SimpleDateFormat is not thread-safe, so it is created once per request and only
			// reused across this page's rows.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (ImageText imageText : list) {
				JSONObject imageTextJSON = new JSONObject();
				imageTextJSON.put("id", imageText.getId());
				// The creation time is formatted directly and must be set on every row; the
				// modification time may be null and then becomes an empty string.
				imageTextJSON.put("createdTime", sdf.format(imageText.getCreationTime()));
				imageTextJSON.put("modifiedTime", imageText.getModificationTime() != null ? sdf.format(imageText.getModificationTime()) : "");
				imageTextJSON.put("title", imageText.getTitle());
				imageTextJSON.put("subhead", imageText.getSubtitle());
				imageTextJSON.put("source", imageText.getSource());
				imageTextJSON.put("sourceURL", imageText.getLink());
				imageTextJSON.put("editor", imageText.getEditorName());
				imageTextJSON.put("praise", imageText.getTopCount() != null ? imageText.getTopCount():0);
				imageTextJSON.put("hits", imageText.getPlayCount() != null ? imageText.getPlayCount(): 0);
				imageTextJSON.put("reporter", imageText.getReporter()!=null ? imageText.getReporter(): "");
				imageTextJSON.put("author", imageText.getAuthor()!=null ? imageText.getAuthor(): "");
				
				String listThumbnail = "";
				// A thumbnail URL is produced only for a non-null, non-zero list picture id that
				// resolves to a stored picture; otherwise the field is an empty string.
				if(imageText.getSmallPictureid() != null && imageText.getSmallPictureid() != 0) {
					Picture picture = pictureService.getById(imageText.getSmallPictureid());
					if(picture != null) {
						listThumbnail = pictureService.getPicUrlByPicture(picture);
					}
				}
				imageTextJSON.put("listThumbnail", listThumbnail);
				
				//设置记者关联分类名称
				String reporterFreName = "";
				// Rows with a reporter channel id above 0 show that channel's name, and a deleted
				// or missing channel leaves it blank.
				Integer reporterFreId = imageText.getReporterFreId();
				if(null != reporterFreId && reporterFreId.intValue() > 0) {
					SelfMediaFreChannel reportorFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(reporterFreId);
					if(reportorFreChannel != null) {
						reporterFreName = reportorFreChannel.getName();
					}
				}
				imageTextJSON.put("reporterFreName", reporterFreName);
				
				listJSON.add(imageTextJSON);
			}
			result.put("list", listJSON);
			return result.toString();
		} catch (Exception e) {
			// Any exception during the query or while building rows returns suc 0 with an empty
			// list and total 0.
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "查询失败");
			result.put("total", 0);
			result.put("list", "[]");
			return result.toString();
		}

	}
	
	
}

/*
 * Spring MVC controller for an external editing system that pushes image-text articles into this
 * node and reads them back through POST endpoints under /export/i/. The save endpoint creates or
 * updates an ImageText record, its Picture and ImageTextPicture rows, one or more Content rows and
 * the matching self-media SelfContent rows. It can then start the CMS static-page push and the
 * speech-synthesis thread. The other endpoints list published articles for a time range, return
 * one article, withdraw it, change or clear its stick order, and list channels. Every handler that
 * takes a token first compares it with an MD5 digest of the prefix "vendor.example" plus request
 * values. All lookups and new records are scoped by the shared code field.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.MD5andKL;
import com.ralralia.amc.dto.CTDSBPOJO;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.imagetext.ImageTextPicture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfContentCategory;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.baiduApi.BaiduAipService;
import com.ralralia.amc.service.baiduApi.ThreadBaiduAudioThread;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextPictureService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberCollectService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.member.IMemberTopCountContnentService;
import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.mq.producer.queue.StatisticsPublishCountThread;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.questionnaire.IQuestionnaireService;
import com.ralralia.amc.service.selfMedia.ISelfContentCategoryService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.util.ISystemConfigService;
import com.ralralia.amc.service.webCms.CmsHtmlDto;
import com.ralralia.amc.service.webCms.IWebCmsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The whole controller is stateless apart from the injected services and the code field, so
 * concurrent requests share nothing mutable here; every handler builds its own JSONObject
 * response.
 */
@Api(value = "发布稿件并返回稿件ID，通过稿件ID查询详细内容", tags = "APP混合方案Action")
@Controller
public class AppBlendingSchemeClientAction {

    private static final Logger logger = Logger.getLogger(AppBlendingSchemeClientAction.class);

    @Resource
    private IImageTextService               imageTextService;

    @Resource
    private IImageTextPictureService        imageTextPictureService;

    @Resource
    private IPictureService                 pictureService;

    @Resource
    private IContentService                 contentService;

    @Resource
    private IPictureContentService          pictureContentService;

    @Resource
    private IChannelService                 channelService;

    @Resource
    private ICommentService                 commentService;

    @Resource
    private IMemberService                  memberService;

    @Resource
    private ISystemConfigService            systemConfigService;

    @Resource
    private IMemberCollectService           memberCollectService;

    @Resource
    private QueueSender                     queueSender;

    @Resource
    private IActivityService                activityService;

    @Resource
    private IDrawRaffleService              drawRaffleService;

    @Resource
    private IBallotService                  ballotService;

    @Resource
    private ILiveRoomService                liveRoomService;

    @Resource
    private IAtlasService                   atlasService;

    @Resource
    private ISpecialService                 specialService;

    @Resource
    private IPlaceholderService             placeholderService;

    @Resource
    private IVideoMaterialService           videoMaterialService;

    @Resource
    private IQuestionnaireService           questionnaireService;

    @Resource
    private IOuterLinkService               outerLinkService;


    @Resource
    private IOperatingLogService            operatingLogService;

    @Resource
    private IWebCmsService                  webCmsService;

    @Resource
    private BaiduAipService                 baiduAipService;

    @Resource
    private ISelfMediaFreChannelService     selfMediaFreChannelService;

    @Resource
    private IMemberTopCountContnentService  iMemberTopCountContnentService;

    @Resource
    private ISelfContentService             selfContentService;

    @Resource
    private ISelfContentCategoryService     selfContentCategoryService;

    /**
     * Node code that scopes every member, channel, fre-channel and max-sort lookup in this class,
     * and is written onto each ImageText, Content, Picture and SelfContent record the save
     * endpoint creates.
     */
    private String code = "YOUR_NODE_CODE";

    
	/**
	 * Creates or updates one article keyed by the caller's id. The caller's id is stored as
	 * originalId with thirdType 1. The response's infoid is the local ImageText id, which the
	 * getInfoById, back, stick and unstick endpoints expect. The work runs in a fixed order: token
	 * check, parameter checks, editor resolution, then the create or update branch. A shared pass
	 * that refreshes self-media rows and optionally starts speech synthesis follows.
	 */
	@ApiOperation(value="发布稿件并返回稿件ID", notes="发布稿件并返回稿件ID")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id", value = "采编id") 
		,@ApiImplicitParam(name = "title", value = "标题") 
		,@ApiImplicitParam(name = "content", value = "稿件正文") 
		,@ApiImplicitParam(name = "author", value = "作者") 
		,@ApiImplicitParam(name = "infosource", value = "来源") 
		,@ApiImplicitParam(name = "flag", value = "标签 0-无标签（默认选中）、1-热门、2-独家、3-快讯、4-推广、5-置顶、6、视频") 
		,@ApiImplicitParam(name = "cateid", value = "频道id")
	    ,@ApiImplicitParam(name = "desc",  value = "备注描述") 
		,@ApiImplicitParam(name = "stick", value = "推荐状态（0：未推荐\t1：推荐）") 
		,@ApiImplicitParam(name = "createTime", value = "创建时间") 
		,@ApiImplicitParam(name = "comThumb", value = "图片集合jsonArray对象的string串")  
		,@ApiImplicitParam(name = "token", value = "token验证") 
		,@ApiImplicitParam(name = "keyword", value = "关键字 （新增参数）")
		,@ApiImplicitParam(name = "isOriginal", value = "是否原创 1:原创，0：非原创（新增参数）")
		,@ApiImplicitParam(name = "isTop", value = "是否置顶 1，置顶，0：不置顶")
		,@ApiImplicitParam(name = "style", value = "样式  0-无图，1-小图，2-大图，3-三图") 
		,@ApiImplicitParam(name = "callback", value = "回滚")
		,@ApiImplicitParam(name = "request", value = "请求")
	})
	@RequestMapping(value = "/export/i/save", method = RequestMethod.POST)
	@ResponseBody
	public String publishManuscripts(HttpServletRequest request,Integer id, String title, String content, String author,
			String infosource, Integer flag, Integer cateid, String desc, Integer stick, String createTime,
			String comThumb, String token, String keyword, Integer isOriginal, Integer isTop, Integer style,
			Integer isPublish, String callback,String tags) {
		// Single response object for every exit: code 1 with infoid on success, code 0 with a
		// message on any rejection or exception.
		JSONObject result = new JSONObject();
		try {
			// Request values are echoed to standard output for tracing; only the token is masked,
			// so title, content and author appear in full.
			System.out.println("======================================发布稿件并返回稿件ID请求参数如下==============================================");
			System.out.println("采编推送请求id=" + id);
			System.out.println("采编推送请求title=" + title);
			System.out.println("采编推送请求content=" + content);
			System.out.println("采编推送请求author=" + author);
			System.out.println("采编推送请求infosource=" + infosource);
			System.out.println("采编推送请求flag=" + flag);
			System.out.println("采编推送请求cateid=" + cateid);
			System.out.println("采编推送请求desc=" + desc);
			System.out.println("采编推送请求stick=" + stick);
			System.out.println("采编推送请求createTime=" + createTime);
			System.out.println("采编推送请求comThumb=" + comThumb);
			System.out.println("采编推送请求token=" + (token == null ? null : "***"));
			System.out.println("采编推送请求keyword=" + keyword);
			System.out.println("采编推送请求isOriginal=" + isOriginal);
			System.out.println("采编推送请求isTop=" + isTop);
			System.out.println("采编推送请求style=" + style);
			System.out.println("采编推送请求接入thirdType=" + "1");
			System.out.println("=========================================================================================");

			// Expected token is the MD5 of the prefix, the title, "-" and createTime, concatenated
			// as strings. For title "Hi" and createTime "t1" the hashed input is
			// "vendor.exampleHi-t1", so the caller must send exactly the same title and createTime
			// it signed.
			String tok = MD5andKL.getMD5("vendor.example" + title + "-" + createTime);
			String editorName = author;
			// Null flag becomes 0 so the range check below can unbox it.
			if (Assure.isNull(flag)) {
				flag = 0;
			}
			// Only 1 to 6 survive; any other value, such as 9 or -1, becomes 0. The single &
			// evaluates every comparison, but the result equals the && form because the operands
			// are plain comparisons.
			if (flag != 1 & flag != 3 & flag != 2 & flag != 4 & flag != 5 & flag != 6) {
				flag = 0;
			}
			Integer contentTag = flag;
			Integer channelId = cateid;

			// A null token makes equals throw here, and the outer catch then answers code 0 with
			// "系统异常" instead of the token message.
			if (!token.equals(tok)) {
				result.put("code", 0);
				result.put("message", "token验证失败");
				return result.toString();
			}
			String source = "示例新闻";
			// Source falls back to the fixed default only when infosource is null or empty; a
			// blank string of spaces is kept as given.
			if (!(infosource == null) && !infosource.equals("")) {
				source = infosource;
			}
			String summary = desc;
			String text = content;
			String thumb = comThumb;
			JSONArray comThumbArray = null;
			// comThumb is parsed only when non-empty; malformed JSON throws and ends in the
			// generic error response. A null comThumbArray later means the article has no
			// pictures.
			if (null != thumb && !thumb.equals("")) {
				comThumbArray = JSONArray.parseArray(thumb);
			}

			if (id == null || id.equals("")) {
				// Missing id is rejected before any database work; ids of 0 or below pass this
				// check and later force the create path.
				result.put("code", 0);
				result.put("message", "id参数不能为空");
				return result.toString();
			}

			if (title == null || title.equals("")) {
				result.put("code", 0);
				result.put("message", "title参数不能为空");
				return result.toString();
			}

			// Author is required because it drives both the editor lookup and the self-media
			// channel matching below.
			if (editorName == null || editorName.equals("")) {
				result.put("code", 0);
				result.put("message", "参数错误");
				return result.toString();
			}

			// Authors are comma-separated, and the first name that matches a role-2 member of this
			// node becomes the acting member. For "Li,Wang" where only Wang is registered, member
			// is Wang; isEditor records whether any name matched.
			String[] authors = editorName.split(",");
			String editorReporter = "";
			boolean isEditor = false;
			boolean isSelfFreChannelId = false;
			// This placeholder is overwritten by the lookup result on every loop pass, so after
			// the loop member is either a found editor or null.
			Member member = new Member();
			if (null != authors && authors.length > 0) {
				for (int i = 0; i < authors.length; i++) {
					editorReporter = authors[i];
					member = memberService.getMemberByUniqueCodeAndRoleAndNickName(2, code, editorReporter);
					if (null != member) {
						isEditor = true;
						break;
					}
				}
			}
			if (!isEditor) {
				// When no author matches, the editor id comes from system config. If that member
				// does not exist the request stops with a message asking for a default editor
				// account, before anything is written.
				Integer defaultEditorId = systemConfigService.getConfigAsInt("jimu.appBlendingScheme.default.editor.id");
				member = memberService.findById(defaultEditorId);
				if (null == member) {
					result.put("code", 0);
					result.put("message", "请设置默认编辑账号");
					return result.toString();
				}
			}

			editorReporter = "";
			// Second pass over the same names collects every author that owns a self-media fre
			// channel, in author order. Unlike the editor loop it does not stop at the first hit,
			// so one article can be filed under several fre channels.
			List<SelfMediaFreChannel> freChannels = new ArrayList<>();
			if (null != authors && authors.length > 0) {
				for (int i = 0; i < authors.length; i++) {
					editorReporter = authors[i];
					SelfMediaFreChannel reportFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelByName(code, editorReporter);
					if (null != reportFreChannel) {
						freChannels.add(reportFreChannel);
						isSelfFreChannelId = true;
					}
				}
			}

			boolean isCreate = true;
			ImageText imageText = null;
			// Only a positive id is looked up. An existing ImageText with this originalId and
			// thirdType 1 switches to the update branch; otherwise, and for any id of 0 or below,
			// a new article is created.
			if (id > 0) {
				imageText = imageTextService.findByOriginalId(id, 1);
				if (null != imageText) {
					isCreate = false;
				}
			}

			if (isCreate) {
				// 添加小图
				Integer smallPictureid = 0;
				// Picture ids of 0 mean "no picture". When thumbnails exist, the first one is
				// saved once and its id serves as both the small and the focus picture.
				Integer focusPictureid = 0;
				if (null != comThumbArray && comThumbArray.size() > 0) {
					JSONObject urlObject = comThumbArray.getJSONObject(0);
					smallPictureid = addPicture1(new Date(), editorName, code, urlObject, title).getId();
					focusPictureid = smallPictureid;
				}

				// 添加ImageText
				imageText = new ImageText();
				// The new article copies the request fields. The node user is the resolved member,
				// while nodeUserNickName and editorName keep the raw author string, which may list
				// several names.
				imageText.setCode(code);
				imageText.setCreationTime(new Date());
				imageText.setFocusPictureid(focusPictureid);
				imageText.setNodeUserid(member.getId());
				imageText.setNodeUserNickName(editorName);
				imageText.setSmallPictureid(smallPictureid);
				imageText.setSource(source);
				imageText.setSummary(summary);
				if (Assure.isNotNull(keyword)) {
					imageText.setKeyWord(keyword);
				}
				if (Assure.isNotNull(isOriginal)) {
					imageText.setIsOriginal(isOriginal);
				}
				imageText.setText(text);
				imageText.setTitle(title);
				imageText.setSubtitle("");
				imageText.setPlayCount(0);
				imageText.setTopCount(0);
				imageText.setEditorName(editorName);
				imageText.setOriginalId(id);
				// Tags arrive space-separated and are stored comma-separated, for example "sport
				// local" becomes "sport,local"; the read endpoints turn commas back into spaces.
				imageText.setTags(tags!=null?tags.replace(" ", ","):"");
				imageText.setThirdType(1);
				if(isSelfFreChannelId){
					// Only the first matched fre channel is recorded on the article itself; every
					// matched channel still gets its own SelfContent row further down.
					imageText.setReporterFreId(freChannels.get(0).getId());
				}
				// The article must be saved here before the picture links, ImageTextPicture rows
				// and Content row are created, because all of them use the id assigned by this
				// call.
				imageTextService.addImageText(imageText);

				// The focus picture is linked with kind 1 and the small picture with kind 2, both
				// for content type 5 and the article id as a string. With a single thumbnail the
				// same picture id is linked twice.
				if (null != focusPictureid && focusPictureid > 0) {
					pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, focusPictureid, 1, 5, imageText.getId() + "",
							imageText.getTitle());
				}

				if (null != smallPictureid && smallPictureid > 0) {
					pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, smallPictureid, 2, 5, imageText.getId() + "",
							imageText.getTitle());
				}

				// 添加ImageTextPicture
				if (null != comThumbArray && comThumbArray.size() > 0) {

					// Index 0 reuses the picture already saved as the small thumbnail instead of
					// saving it again; every later entry is saved now. Each picture's sort equals
					// its array index, and pictureIds collects the ids in order, for example
					// "11,12,13,".
					String pictureIds = new String("");

					for (int i = 0; i < comThumbArray.size(); i++) {
						if (i == 0) {
							addImageTextPicture(imageText, smallPictureid, 0, new Date());
							pictureIds += smallPictureid + ",";
						} else {
							JSONObject comThumbObject = comThumbArray.getJSONObject(i);
							int picId = addPicture1(new Date(), editorName, code, comThumbObject, title).getId();
							addImageTextPicture(imageText, picId, i, new Date());
							pictureIds += picId + ",";
						}
					}

					if (Assure.isNotNull(style)) {
						if (style.equals(3)) {
							// 如果是三张图，在最后一位删除","号，并将picturesId加入到imageText中
							pictureIds = pictureIds.substring(0, pictureIds.length() - 1);
							// For the three-picture style the trailing comma is dropped, giving
							// "11,12,13". This is passed to updateImageText on a fresh ImageText
							// that carries only the id and pictureIds. Other styles never store
							// the list.
							ImageText imageText1 = new ImageText();
							imageText1.setId(imageText.getId());
							imageText1.setPictureIds(pictureIds);
							imageTextService.updateImageText(imageText1);
						}
					}
				}

				// 添加Content
				Content contents = new Content();
				// One Content row places the article (content type 5, contentId = ImageText id) in
				// the requested channel; comments are allowed but need manual review, and the WAP
				// side starts unpublished.
				contents.setAllowComment(true);
				contents.setCode(code);
				contents.setContentId(imageText.getId());
				contents.setContentType(5);
				contents.setCreationTime(new Date());
				contents.setManualCheckComment(true);
				contents.setWapPublishStatus(0);
				contents.setWapPublishType(1);
				// 根据中央稿库发布类型进行相关操作
				if (null != isPublish && isPublish == 1) {
					// isPublish 1 publishes to the app at once with status 2 and the current time.
					// Any other value, including null, leaves status 0 and no publish time. Status
					// 2 is the same value the list and detail endpoints pass when fetching
					// published rows.
					contents.setAppPublishStatus(2);
					contents.setAppPublishType(1);
					contents.setAppPublishTime(new Date());
				} else {
					contents.setAppPublishStatus(0);
					contents.setAppPublishType(1);
					contents.setAppPublishTime(null);
				}
				contents.setSortOrder(1);
				contents.setChannelId(channelId);
				contents.setContentTag(contentTag);
				contents.setRecommendStatus(stick);
				contents.setTitle(imageText.getTitle());
				contents.setSubtitle("");

				// Style n maps to styleType n + 1 for n from 0 to 3; any other style leaves
				// styleType unset.
				if (Assure.isNotNull(style)) {
					if (style.equals(0)) {
						// 无图
						contents.setStyleType(1);
					}
					if (style.equals(1)) {
						// 小图
						contents.setStyleType(2);
					}
					if (style.equals(2)) {
						// 大图
						contents.setStyleType(3);
					}
					if (style.equals(3)) {
						// 三图
						contents.setStyleType(4);
					}
				}

				// 是否置顶、 置顶序号
				if (Assure.isNotNull(isTop) && isTop == 1) {
					// isTop 1 puts the row above every stuck item: stickSort becomes the current
					// maximum from findContentByMaxSort(code, 2) plus 1, for example 4 becomes 5,
					// or 1 when nothing is stuck. isTop 0 clears the sort; a null isTop only sets
					// status 0.
					contents.setStickStatus(1);
					Content stickMaxSort = contentService.findContentByMaxSort(code, 2);
					if (stickMaxSort != null && stickMaxSort.getStickSort() != null) {
						contents.setStickSort(stickMaxSort.getStickSort() + 1);
					} else {
						contents.setStickSort(1);
					}
				} else if (Assure.isNotNull(isTop) && isTop == 0) {
					contents.setStickStatus(0);
					contents.setStickSort(null);
				} else {
					contents.setStickStatus(0);
				}

				contentService.addContent(contents);

				// Steps after addContent need the generated Content id. They run only when an id
				// was assigned: re-sorting the channel, then appending the channel to the
				// article's columnName JSON through addColumnName and saving the article again.
				if (contents.getId() != null && contents.getId() != 0) {
					contentService.updateContentSort(contents.getId(), channelId);
					Channel channel = channelService.findChannelById(channelId);
					if (channel != null) {
						String columnName = imageText.getColumnName();
						String names = "";
						names = addColumnName(columnName, channel.getId(), channel.getName());
						imageText.setColumnName(names);
						imageTextService.updateImageText(imageText);
					}
				}

				// The operation log records the resolved member, the caller's host and the new
				// Content id.
				operatingLogService.addOperatingLog(member.getNickName(), member.getId(), member.getRole(), "add",
						request.getRemoteHost(), "content", "中央稿库签发稿件, ids:" + contents.getId() + ",标题："
								+ title,"YOUR_NODE_CODE");
				// Publish statistics are counted on a separate thread that is started and never
				// joined, so the response does not wait for it.
				new Thread(new StatisticsPublishCountThread(member, member.getId(),
						queueSender, "/imagetext/addImageText.do")).start();

				// web端的生成html静态化相关代码===start
				String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
				// The CMS push runs only when config enabled_cms_sender parses as true;
				// Boolean.parseBoolean yields false for null-free values other than "true" in any
				// letter case, and a missing key also skips it.
				boolean enableCms = false;
				if (null != enableCmsWeb) {
					enableCms = Boolean.parseBoolean(enableCmsWeb);
					if (enableCms) {
						System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。进入addContent方法");
						System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。发布状态为【已发布】，推送start。");
						// The type check always passes here because contentType was set to 5
						// above. The DTO carries the Content id, the channel id and name, and type
						// "7". If the channel lookup returns null, nothing is sent.
						CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
						// 静态化
						if (null != contents && (contents.getContentType() == 5 || contents.getContentType() == 6
								|| contents.getContentType() == 7 || contents.getContentType() == 9
								|| contents.getContentType() == 11 || contents.getContentType() == 12 || contents.getContentType() == 16)) {
							if (null != contents.getId()) {
								cmsHtmlDto.setcId(contents.getId()); // 发布栏目的ID
							}
							Channel channel = channelService.findChannelById(channelId);
							if (channel != null) {
								cmsHtmlDto.setColumnId(channel.getId()); // 栏目ID
								cmsHtmlDto.setColumnName(channel.getName());
								cmsHtmlDto.setContentType(5);
								System.out.println("CmsHtmlDto赋值type为[" + 7 + "] 普通稿件类型-- 图文类型-采编接入");
								cmsHtmlDto.setType("7");
								webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
								System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
							} else {
								System.out.println("channel栏目获取为空，【取消发布】");
							}
						}
					} else {
						System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
					}
				} else {
					System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
				}
				// web端的生成html静态化相关代码===end

				// 自媒体频道内容添加【开始】
				if(isSelfFreChannelId && null!= freChannels && freChannels.size() > 0){
					// Each matched fre channel gets its own SelfContent row, filed under the first
					// category returned by listSelfContentCategoryByFrechannelId(channel id, 1). A
					// channel with no such category is skipped with a console message, so the
					// article may reach only some of the author channels.
					for(SelfMediaFreChannel tempFreChannel : freChannels){
						SelfContent model = new SelfContent();
						model.setNodeCode(code);
						model.setContentId(imageText.getId());
						model.setContentType(5);
						List<SelfContentCategory> listSelfContentCategory = selfContentCategoryService.listSelfContentCategoryByFrechannelId(tempFreChannel.getId(), 1);
						if(null!=listSelfContentCategory && listSelfContentCategory.size() > 0){
							SelfContentCategory firstSelfContentCategory = listSelfContentCategory.get(0);
							if(null!=firstSelfContentCategory){							
								model.setCategoryId(firstSelfContentCategory.getId());
								// Publish state mirrors the main Content row: isPublish 1
								// publishes now, and anything else leaves publishType 0 with no
								// time.
								if (null != isPublish && isPublish == 1) {
									model.setPublishType(1);
									model.setPublishTime(new Date());
								}else{
									model.setPublishType(0);
									model.setPublishTime(null);
								}
								model.setFrechannelId(tempFreChannel.getId());
								model.setAllowComment(true);
								model.setManualCheckComment(true);
								model.setTitle(imageText.getTitle() == null ? "" : imageText.getTitle());
								model.setSubtitle(imageText.getSubtitle() == null ? "" : imageText.getSubtitle());
								model.setKeyWord(imageText.getKeyWord() == null ? "" : imageText.getKeyWord());
								model.setTags(imageText.getTags() == null ? "" : imageText.getTags());
								model.setCreationTime(new Date());
								model.setRecommendStatus(stick);
								// Recommended items get the next recommend sort within this
								// channel and category, taken from findContentByMaxSort(..., 2).
								// For example a maximum of 6 gives 7, and a missing maximum or
								// missing row gives 1. Unrecommended items get no sort.
								if (null != stick && stick == 1) {
									SelfContent stickMaxSort = selfContentService.findContentByMaxSort(model.getFrechannelId(), model.getCategoryId(), 2);
									if (stickMaxSort != null) {
										model.setRecommendSort(stickMaxSort.getRecommendSort() != null ? stickMaxSort.getRecommendSort() + 1 : 1);
									} else {
										model.setRecommendSort(1);
									}
								} else {
									model.setRecommendSort(null);
								}
								// Stick handling repeats the main Content rule but is scoped to
								// this channel and category and uses findContentByMaxSort(..., 1).
								if (Assure.isNotNull(isTop) && isTop == 1) {
									model.setStickStatus(1);
									SelfContent stickMaxSort = selfContentService.findContentByMaxSort(model.getFrechannelId(), model.getCategoryId(), 1);
									if (stickMaxSort != null) {
										model.setStickSort(stickMaxSort.getStickSort() != null ? stickMaxSort.getStickSort() + 1 : 1);
									} else {
										model.setStickSort(1);
									}
								} else if (Assure.isNotNull(isTop) && isTop == 0) {
									model.setStickStatus(0);
									model.setStickSort(null);
								}else{
									model.setStickStatus(0);
								}				
								//更新此自媒体频道栏目下的排序号，将所有的新内容排序号+1
								selfContentService.updateAllSortAddOne(model.getFrechannelId(),model.getCategoryId());
								// Together with the updateAllSortAddOne call just above, this puts
								// the new item first. Existing items in the channel and category
								// move down one place, for example orders 1 and 2 become 2 and 3,
								// and the new row takes 1. The shift must happen before the insert
								// or the new row would be shifted too.
								model.setSortOrder(1);
								
								// Same style-to-styleType mapping as the main Content row.
								if (Assure.isNotNull(style)) {
									if (style.equals(0))
										model.setStyleType(1); // 无图
									if (style.equals(1))
										model.setStyleType(2); // 小图
									if (style.equals(2))
										model.setStyleType(3); // 大图
									if (style.equals(3))
										model.setStyleType(4); // 三图
								}
								selfContentService.addSelfContent(model);
								
								// A separate log entry is written for each SelfContent row that is
								// added.
								operatingLogService.addOperatingLog(member.getNickName(), member.getId(), member.getRole(), "add",
										request.getRemoteHost(), "selfContent", "中央稿库签发稿件, 在[自媒体频道内容管理]模块下添加频道内容, id:" + model.getId() + ",标题："+ title,"YOUR_NODE_CODE");
							}else{
								System.out.println("该记者号已发布的默认分类对象异常");
							}
						}else {
							System.out.println("该记者号没有已发布的默认分类");
						}
					}
				}
				// 自媒体频道内容添加【结束】	
			} else {
				// 编辑
				// 添加小图
				Integer smallPictureid = 0;
				// Update path for an article already pushed earlier. Each call saves the first
				// thumbnail again as a new Picture. When no thumbnails are sent, both picture ids
				// are reset to 0. Tags, subtitle, originalId and the channel are not changed here.
				Integer focusPictureid = 0;
				if (null != comThumbArray && comThumbArray.size() > 0) {
					JSONObject urlObject = comThumbArray.getJSONObject(0);
					smallPictureid = addPicture1(new Date(), editorName, code, urlObject, title).getId();
					focusPictureid = smallPictureid;
				}	
				// Keyword and isOriginal are overwritten only when supplied; an omitted value
				// keeps the stored one.
				if (Assure.isNotNull(keyword)) {
					imageText.setKeyWord(keyword);
				}
				if (Assure.isNotNull(isOriginal)) {
					imageText.setIsOriginal(isOriginal);
				}
				// 修改ImageText
				imageText.setModificationTime(new Date());
				imageText.setFocusPictureid(focusPictureid);
				imageText.setNodeUserid(member.getId());
				imageText.setNodeUserNickName(editorName);
				imageText.setSmallPictureid(smallPictureid);
				imageText.setSource(source);
				imageText.setSummary(summary);
				imageText.setText(text);
				imageText.setTitle(title);
				imageText.setEditorName(editorName);
				imageText.setThirdType(1);
				if(isSelfFreChannelId){
					imageText.setReporterFreId(freChannels.get(0).getId());
				}
				imageTextService.updateImageText(imageText);

				// 修改Content
				Content existingContent = null;
				String ids = "";
				// Every Content row of this article is updated, which can be one per channel, and
				// their ids are joined into ids for the log, for example "41,42,".
				List<Content> contents = contentService.findContentByContentIdAndContentType(imageText.getId(), 5);
				if (contents != null && contents.size() > 0) {
					for (Content con : contents) {
						ids += con.getId() + ",";
						con.setModificationTime(new Date());
						con.setManualCheckComment(true);
						// Publishing is only ever upgraded. A row whose appPublishType is not 2
						// becomes published when isPublish is 1. isPublish 0 or null never
						// unpublishes a row, and a null appPublishType skips the block.
						if (null != con.getAppPublishType() & null != isPublish) {
							if (con.getAppPublishType() != 2) {
								if (null != isPublish && isPublish == 1) {
									con.setAppPublishStatus(2);
									con.setAppPublishType(1);
									con.setAppPublishTime(new Date());
								}
							}
						}
						con.setRecommendStatus(stick);
						// Title, subtitle, keyword and tags are copied from the updated article so
						// every channel row shows the same text.
						con.setTitle(imageText.getTitle());
						con.setSubtitle(imageText.getSubtitle());
						con.setKeyWord(imageText.getKeyWord());
						con.setTags(imageText.getTags());

						// 是否置顶、 置顶序号
						if (Assure.isNotNull(isTop) && isTop == 1) {
							// Same stick rule as on create, but a null isTop leaves each row's
							// current stick state untouched. When several rows are updated, each
							// reads the maximum again after the previous row was saved, so
							// successive rows get increasing sorts.
							con.setStickStatus(1);
							Content stickMaxSort = contentService.findContentByMaxSort(code, 2);
							if (stickMaxSort != null && stickMaxSort.getStickSort() != null) {
								con.setStickSort(stickMaxSort.getStickSort() + 1);
							} else {
								con.setStickSort(1);
							}
						} else if (Assure.isNotNull(isTop) && isTop == 0) {
							con.setStickStatus(0);
							con.setStickSort(null);
						}

						contentService.updateContent(con);
					}
					// The first row only serves as a marker that the article has Content rows; the
					// CMS update is sent only in that case.
					existingContent = contents.get(0);
				}

				operatingLogService.addOperatingLog(member.getNickName(), member.getId(), member.getRole(), "update",
						request.getRemoteHost(), "content", "中央稿库更新稿件, ids:" + ids + ",标题："
								+ title,"YOUR_NODE_CODE");

				if (null != existingContent) {
					// web端的生成html静态化相关代码===start
					String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
					boolean enableCms = false;
					if (null != enableCmsWeb) {
						enableCms = Boolean.parseBoolean(enableCmsWeb);
						if (enableCms) {
							System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能start。");
							// The update notice uses type "8" and identifies the article by
							// ImageText id and code, not by a Content or channel id as the create
							// notice does.
							CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
							cmsHtmlDto.setContentType(5);
							cmsHtmlDto.setType("8"); // 稿件修改
							cmsHtmlDto.setContentId(imageText.getId());
							cmsHtmlDto.setCode(imageText.getCode());
							webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
							System.out.println("【已启用】cms推送示例报web站生成html静态化文件功能。发布状态为【已发布】，推送end。");
						} else {
							System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
						}
					} else {
						System.out.println("【未启用】cms推送示例报web站生成html静态化文件功能。");
					}
					// web端的生成html静态化相关代码===end
				}
			}
			
			// 更新自媒体频道稿件内容：
			List<SelfContent> selfContentLst = selfContentService.listByMaterialidAndContentType(imageText.getId(), 5);
			// Runs after both branches, so on create it also processes the SelfContent rows
			// inserted above. Every self-media row for this article receives the current title,
			// subtitle, keyword, tags and recommend status.
			if(null!=selfContentLst && selfContentLst.size() > 0){
				for(SelfContent temp : selfContentLst){
					temp.setModificationTime(new Date());					
					temp.setManualCheckComment(true);
					// As with Content rows, publishType is only raised to 1 when isPublish is 1,
					// and never lowered.
					if (null != temp.getPublishType() && null != isPublish) {
						if (temp.getPublishType() != 1) {
							if (null != isPublish && isPublish == 1) {
								temp.setPublishType(1);
								temp.setPublishTime(new Date());
							}
						}
					}										
					temp.setTitle(imageText.getTitle());
					temp.setSubtitle(imageText.getSubtitle());
					temp.setKeyWord(imageText.getKeyWord());
					temp.setTags(imageText.getTags());
					temp.setRecommendStatus(stick);
					// Recommend and stick sorts are recomputed within each row's own fre channel
					// and category with the same max-plus-one rule; a null isTop here sets stick
					// status 0 rather than keeping the old one.
					if (null != stick && stick == 1) {
						SelfContent stickMaxSort = selfContentService.findContentByMaxSort(temp.getFrechannelId(), temp.getCategoryId(), 2);
						if (stickMaxSort != null) {
							temp.setRecommendSort(stickMaxSort.getRecommendSort() != null ? stickMaxSort.getRecommendSort() + 1 : 1);
						} else {
							temp.setRecommendSort(1);
						}
					} else {
						temp.setRecommendSort(null);
					}
					
					if (Assure.isNotNull(isTop) && isTop == 1) {
						temp.setStickStatus(1);
						SelfContent stickMaxSort = selfContentService.findContentByMaxSort(temp.getFrechannelId(), temp.getCategoryId(), 1);
						if (stickMaxSort != null) {
							temp.setStickSort(stickMaxSort.getStickSort() != null ? stickMaxSort.getStickSort() + 1 : 1);
						} else {
							temp.setStickSort(1);
						}
					} else if (Assure.isNotNull(isTop) && isTop == 0) {
						temp.setStickStatus(0);
						temp.setStickSort(null);
					} else {
						temp.setStickStatus(0);
					}
					selfContentService.updateSelfContent(temp);
				}
			}
			
			// 百度语音相关代码====start
			boolean baiduAipEnable = systemConfigService.getConfigAsBool("jimu.baiduAip.enable", false);
			// Speech synthesis is off unless jimu.baiduAip.enable is true. When on, a background
			// thread receives the article id, type 5 and the title joined to the body with "。".
			if (baiduAipEnable) {
				new Thread(new ThreadBaiduAudioThread(imageText.getId(),5,imageText.getTitle() + "。" + imageText.getText(),
						baiduAipService, imageTextService)).start();
			}
			// 百度语音相关代码====end

			result.put("code", 1);
			// infoid is the local ImageText id, which the caller must keep for the read, withdraw
			// and stick endpoints.
			result.put("infoid", imageText.getId());
			result.put("message", "发布成功");

			return result.toString();
		} catch (Exception e) {
			// Every exception ends here with code 0. The catch only builds the error response and
			// does nothing about records written before the failure.
			e.printStackTrace();
			result.put("code", 0);
			result.put("message", "系统异常");
			return result.toString();
		}
	}
	
	
    /**
     * Lists published articles in a time range for the external system, with counters and a share
     * link for each Content row found.
     */
    @ApiOperation(value = "获取某个时间段的稿件数据列表(查询content表下contenttype=5而且已经发布的稿件)", notes = "获取某个时间段的稿件数据列表")
    @ApiImplicitParams({
                           @ApiImplicitParam(name = "startTime", value = "开始时间")
                           ,@ApiImplicitParam(name = "endTime", value = "结束时间")
                           ,@ApiImplicitParam(name = "token", value = "token")
                           ,@ApiImplicitParam(name = "request", value = "请求")
                           ,@ApiImplicitParam(name = "callback", value = "回调")
    })
    @RequestMapping(value = "/export/i/getInfosByTime", method = RequestMethod.POST)
    @ResponseBody
    public String getListContributionsByTime(String startTime, String endTime, String token,
                                                 HttpServletRequest request, String callback){
        JSONObject result = new JSONObject();
        String tok = null;
        // The date format is used only to render each article's creation time in the response.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try{
            // Parameters are URL-decoded before the token check, so the digest must be computed
            // over the decoded values. A null parameter throws here and ends in the generic error
            // response.
            startTime = URLDecoder.decode(startTime, "UTF-8");
            endTime = URLDecoder.decode(endTime, "UTF-8");
            token = URLDecoder.decode(token, "UTF-8");
            // Expected token is the MD5 of the prefix, startTime, "-" and endTime, so signing
            // "vendor.example" + "s-e" covers start "s" and end "e".
            tok = MD5andKL.getMD5("vendor.example"+startTime+"-"+endTime);
            if(!token.equals(tok)){
                result.put("code", 0);
                result.put("message", "token验证失败");
                return result.toString();
            }
            // The node's member record supplies the share-link base; if it has none, config
            // SHARE_URL is used. A missing member record throws when the first link is built.
            Member enterpriseUser = memberService.findByCode(code);
            // Asks for content type 5 with 2 as the second filter, the same value save uses as
            // app-published status; the list is dereferenced directly, so a null result lands in
            // the catch.
            List<Content> contentList = contentService.findListContributionsByTime(5, 2, startTime, endTime);
            JSONArray contentArray = new JSONArray();
            if(contentList.size() > 0){
                for(Content content : contentList){
                    // Each Content row points at its ImageText through contentId. Rows whose
                    // article no longer exists are skipped silently, so the output can be shorter
                    // than the Content list.
                    ImageText imageText = imageTextService.findById(content.getContentId());
                    if(null != imageText){
                        JSONObject imageTextJSON = new JSONObject();
                        // Comment count uses the same filter values as the detail endpoint:
                        // content type 5, status 2 and parent "0".
                        int commentCount = commentService.countByContentIdTypeStatusParentId(content.getContentId(), 5, 2, "0");
                        imageTextJSON.put("infoid", imageText.getId());
                        imageTextJSON.put("createdTime", sdf.format(imageText.getCreationTime()));
                        imageTextJSON.put("title", imageText.getTitle());
                        imageTextJSON.put("desc", imageText.getSummary());
                        imageTextJSON.put("shareCount", 0);
                        // praise and topCount both report the article's top count, null as 0.
                        // shareCount is always 0, and pageview comes from playCount.
                        imageTextJSON.put("praise", imageText.getTopCount() != null ? imageText.getTopCount() : 0);
                        imageTextJSON.put("repcount", commentCount);
                        imageTextJSON.put("pageview", imageText.getPlayCount() != null ? imageText.getPlayCount() : 0);
                        // Stored comma-separated tags are returned space-separated, the inverse of
                        // the save conversion.
                        imageTextJSON.put("tags", imageText.getTags() != null ? imageText.getTags().replace(",", " ") : "");
                        imageTextJSON.put("topCount", imageText.getTopCount() != null ? imageText.getTopCount() : 0);
                        String shareURL = enterpriseUser.getShareURL();
                        if (Assure.isNull(shareURL))
                            shareURL = systemConfigService.getConfig("SHARE_URL");
                        // The link names the Content id, not the ImageText id. For base B and
                        // Content 42 it reads B?contentType=5&contentId=42&cId=0, with &fromFlag=0
                        // added when the article has a nonzero fre channel id.
                        shareURL += "?contentType="+ 5 +"&contentId=" + content.getId() + "&cId=0";
                        if(imageText.getFrechannelId() != null && imageText.getFrechannelId() != 0){
                            shareURL += "&fromFlag=0";
                        }
                        imageTextJSON.put("url", shareURL);
                        contentArray.add(imageTextJSON);
                    }
                }
            }
            result.put("code", 1);
            result.put("data", contentArray);
            result.put("message", "获取成功");
        }catch(Exception e){
            e.printStackTrace();
            result.put("code", 0);
            result.put("message", "系统异常");
            return result.toString();
        }
        return result.toString();
    }
	
	
    /**
     * Returns one article by its ImageText id, adding channel and flag only when a published
     * Content row exists.
     */
    @ApiOperation(value = "通过稿件ID查询详细内容", notes = "通过稿件ID查询详细内容")
    @ApiImplicitParams({
                           @ApiImplicitParam(name = "infoid", value = "稿件id")
                           ,@ApiImplicitParam(name = "token", value = "token")
                           ,@ApiImplicitParam(name = "request", value = "请求")
                           ,@ApiImplicitParam(name = "callback", value = "回调")
    })
    @RequestMapping(value = "/export/i/getInfoById", method = RequestMethod.POST)
    @ResponseBody
    public String getDetailsContributionById(Integer infoid, String token, 
                                             HttpServletRequest request, String callback){
        JSONObject result = new JSONObject();
        String tok = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try{
            // Token is the MD5 of the prefix followed by infoid as text, so for infoid 7 the
            // hashed input is "vendor.example7".
            token = URLDecoder.decode(token, "UTF-8");
            tok = MD5andKL.getMD5("vendor.example"+infoid);
            if(!token.equals(tok)){
                result.put("code", 0);
                result.put("message", "token验证失败");
                return result.toString();
            }
            // The share-link base is resolved before the article lookup, with the same
            // member-then-config fallback as the list endpoint.
            Member enterpriseUser = memberService.findByCode(code);
            String shareURL = enterpriseUser.getShareURL();
            if (Assure.isNull(shareURL))
                shareURL = systemConfigService.getConfig("SHARE_URL");
            ImageText imageText = imageTextService.findById(infoid);
            if(null != imageText){
                JSONObject data = new JSONObject();
                // Only a Content row in the published state is used; for an unpublished or
                // withdrawn article, cateid and flag are left out, and the link gets an empty
                // contentId.
                Content content = contentService.findByContentIdAndContentTypeAndPublish(infoid, 5, 2);
                int commentCount = commentService.countByContentIdTypeStatusParentId(infoid, 5, 2, "0");
                Integer flag = null;
                if(null != content){
                    flag = content.getContentTag();
                    // Only tags 1 to 4 are reported as they are. Tags 5 and 6, which save accepts,
                    // come back as 0, so a stored flag of 5 reads as 0 here.
                    if(flag != 1 & flag != 3 & flag !=2 & flag != 4){
                        flag = 0;
                    }
                    data.put("cateid", content.getChannelId());
                    data.put("flag", flag); 
                }
                data.put("infoid", imageText.getId());
                data.put("title", imageText.getTitle());
                data.put("subhead", imageText.getSubtitle());
                data.put("createdTime", sdf.format(imageText.getCreationTime()));
                data.put("author", imageText.getEditorName());
                data.put("shareCount", 0);
                data.put("desc", imageText.getSummary());
                data.put("infosource", imageText.getSource());
                data.put("praise", imageText.getTopCount() != null ? imageText.getTopCount() : 0);
                data.put("repcount", commentCount);
                data.put("content", imageText.getText());
                data.put("tags", imageText.getTags() != null ? imageText.getTags().replace(",", " ") : "");
                data.put("topCount", imageText.getTopCount() != null ? imageText.getTopCount() : 0);
                // contentId in the link is the published Content id when one exists, otherwise
                // empty, giving "contentId=&cId=0".
                shareURL += "?contentType="+ 5 +"&contentId=" + (null != content ? content.getId() : "") + "&cId=0";
                if(imageText.getFrechannelId() != null && imageText.getFrechannelId() != 0){
                    shareURL += "&fromFlag=0";
                }
                data.put("url", shareURL);
                result.put("data", data);
                result.put("code", 1);
                result.put("message", "查询成功");
                return result.toString();
            }else{
                result.put("code", 0);
                result.put("message", "没有找到对应的图文资讯");
                // data is the literal string "{}" in the failure responses, not an empty JSON
                // object.
                result.put("data", "{}");
                return result.toString();
            }
        }catch(Exception e){
            e.printStackTrace();
            result.put("code", 0);
            result.put("data", "{}");
            result.put("message", "系统异常");
            return result.toString();
        }
    }
	
    /**
     * Withdraws an article from the app by resetting every Content row of it to unpublished; the
     * ImageText and SelfContent rows stay as they are.
     */
    @ApiOperation(value = "通过稿件ID撤销稿件", notes = "通过稿件ID撤销稿件")
    @ApiImplicitParams({
                           @ApiImplicitParam(name = "infoid", value = "稿件id")
                           ,@ApiImplicitParam(name = "token", value = "token")
                           ,@ApiImplicitParam(name = "request", value = "请求")
                           ,@ApiImplicitParam(name = "callback", value = "回调")
    })
    @RequestMapping(value = "/export/i/back", method = RequestMethod.POST)
    @ResponseBody
    public String cancellationManuscript(Integer infoid, String token, HttpServletRequest request,
                                               String callback){
        JSONObject result = new JSONObject();
        try{
            // Same token scheme as getInfoById: MD5 of the prefix plus infoid.
            String tok = MD5andKL.getMD5("vendor.example"+infoid);
            token = URLDecoder.decode(token, "UTF-8");
            if(!token.equals(tok)){
                result.put("code", 0);
                result.put("message", "token验证失败");
                return result.toString();
            }
            ImageText imageText = imageTextService.findById(infoid);
            if (imageText == null) {
                result.put("code", 0);
                result.put("message", "文章未找到");
                return result.toString();
            }
            // The member is looked up by the stored editorName only for the log. When that name is
            // a comma list or unregistered, the lookup can return null and the log entry is
            // skipped without failing the request.
            Member member = memberService.getMemberByUniqueCodeAndRoleAndNickName(2,code, imageText.getEditorName());
            String ids = "";
            List<Content> contents = contentService.findContentByContentIdAndContentType(infoid, 5);
            if (contents != null && contents.size() > 0) {
                for (Content content : contents) {
                    // Each row gets status 0 and no publish time, and member collections of that
                    // Content id are deleted through deleteCollectsByContentId(id, 0).
                    content.setAppPublishStatus(0);
                    content.setAppPublishTime(null);
                    contentService.updateContent(content);
                    ids += content.getId() + ",";
                    memberCollectService.deleteCollectsByContentId(content.getId(), 0);
                }
                if (null != member) {
                    operatingLogService.addOperatingLog(member.getNickName(), member.getId(), member.getRole(),
                                                        "update", request.getRemoteHost(), "content",
                                                        "中央稿库撤销稿件, ids:" + ids + ",标题："
                                                            + imageText.getTitle(),"YOUR_NODE_CODE");
                }
                result.put("code", 1);
                result.put("infoid", infoid);
                result.put("message", "撤销文章成功");
                return result.toString();
            }else{
                // An article with no Content rows reports code 0 even though the ImageText exists.
                result.put("code", 0);
                result.put("message", "撤销文章未找到");
                return result.toString();
            }
        }catch(Exception e){
            e.printStackTrace();
            result.put("code", 0);
            result.put("message", "系统异常");
            return result.toString();
        }
    }

	
    /**
     * Sticks the article's published Content row at a requested position. Unlike the other
     * endpoints, it answers with plain text: infoid as a string on success, an empty string on any
     * failure.
     */
    @ApiOperation(value = "通过稿件ID置顶 排序", notes = "通过稿件ID置顶 排序")
    @ApiImplicitParams({
                           @ApiImplicitParam(name = "infoid", value = "稿件id")
                           ,@ApiImplicitParam(name = "token", value = "token")
                           ,@ApiImplicitParam(name = "appoint", value = "appoint")
                           ,@ApiImplicitParam(name = "stick", value = "stick")
                           ,@ApiImplicitParam(name = "request", value = "请求")
                           ,@ApiImplicitParam(name = "callback", value = "回调")
    })
    @RequestMapping(value = "/export/i/stick", method = RequestMethod.POST)
    @ResponseBody
    public String stick(Integer infoid, String token, Integer appoint,Integer stick, HttpServletRequest request,
                            String callback){
    	JSONObject result = new JSONObject();
        try{
            // Token scheme as getInfoById. On mismatch the JSON built here is discarded, and the
            // caller receives only "".
            String tok = MD5andKL.getMD5("vendor.example"+infoid);
            token = URLDecoder.decode(token, "UTF-8");
            if(!token.equals(tok)){
                result.put("code", 0);
                result.put("message", "token验证失败");
                return "";
            }
            // Only the published Content row is moved; an unpublished article returns "".
            Content content = contentService.findByContentIdAndContentTypeAndPublish(infoid, 5, 2);
            if (content == null) {
                return "";
            }
            content.setStickStatus(1);
            // appoint is unboxed here, so a null value throws and the caller gets "". Position 1
            // takes the current maximum stick sort plus 1, or 1 when none exists.
            if (appoint == 1) {
                //置顶到TOP1
                Content stickMaxSort = contentService.findContentByMaxSort(code, 2);
                if (stickMaxSort != null && stickMaxSort.getStickSort() != null) {
                    content.setStickSort(stickMaxSort.getStickSort() + 1);
                } else {
                    content.setStickSort(1);
                }
            } else {
                // The remaining positions work on the stuck items returned by
                // findListByStickStatus(5, 2, 1), in the order that call returns them; with no
                // stuck items the row simply gets 1.
                List<Content> sortContents = contentService.findListByStickStatus(5, 2, 1);
                if (sortContents == null || sortContents.size() == 0) {
                    content.setStickSort(1);
                } else {
                    // When appoint exceeds the number of stuck items, the row takes the last
                    // item's sort and every listed item moves up by 1. For list sorts [9,7,5] and
                    // appoint 5, the row gets 5 and the items become 10, 8 and 6.
                    if (sortContents.size() < appoint) {
                        //置顶到最后一个
                        content.setStickSort(sortContents.get(sortContents.size() - 1).getStickSort());
                        for (int i = 0 ; i < sortContents.size() ; i ++ ) {
                            Content sortContent = sortContents.get(i);
                            sortContent.setStickSort(sortContent.getStickSort() + 1);
                            contentService.updateContent(sortContent, 1);
                        }
                    } else {
                        //置顶到指定排序号
                        content.setStickSort(sortContents.get(appoint - 1).getStickSort() + 1);
                        // Otherwise the row takes the sort of item appoint - 1 plus 1, and only
                        // the items before that index move up. For [9,7,5] and appoint 2 the row
                        // gets 8, item 0 becomes 10, and 7 and 5 stay. An appoint of 0 or below
                        // reaches get(-1), throws and returns "".
                        for (int i = 0 ; i < sortContents.size() ; i ++) {
                            Content sortContent = sortContents.get(i);
                            if (i < appoint - 1) {
                                sortContent.setStickSort(sortContent.getStickSort() + 1);
                                contentService.updateContent(sortContent, 1);
                            }
                        }
                    }
                }
            }
            //更新content
            contentService.updateContent(content, 1);
            
            // The target row itself is saved after the other rows have been moved, using the same
            // updateContent(content, 1) form.
            return infoid+"";
        }catch(Exception e){
            e.printStackTrace();
            return "";
        }
    }
	
    /**
     * Clears stick state on every Content row of the article, published or not, and returns infoid
     * as text, or "" when there are no rows or on any failure.
     */
    @ApiOperation(value = "通过稿件ID取消置顶", notes = "通过稿件ID取消置顶")
    @ApiImplicitParams({
                           @ApiImplicitParam(name = "infoid", value = "稿件id")
                           ,@ApiImplicitParam(name = "token", value = "token")
                           ,@ApiImplicitParam(name = "request", value = "请求")
                           ,@ApiImplicitParam(name = "callback", value = "回调")
    })
    @RequestMapping(value = "/export/i/unstick", method = RequestMethod.POST)
    @ResponseBody
    public String unstick(Integer infoid, String token, HttpServletRequest request,
                            String callback){
    	JSONObject result = new JSONObject();
        try{
            // Same token scheme as getInfoById. On mismatch the message is only printed to the
            // console, and the caller receives "".
            String tok = MD5andKL.getMD5("vendor.example"+infoid);
            token = URLDecoder.decode(token, "UTF-8");
            if(!token.equals(tok)){
                result.put("code", 0);
                result.put("message", "token验证失败");
                System.out.println(result.toString());
                return "";
            }
            List<Content> contents = contentService.findContentByContentIdAndContentType(infoid, 5);
            if (contents != null && contents.size() > 0) {
                for (Content content : contents) {
                    // Clearing both status and sort removes the row from the stuck ordering; the
                    // sorts of the remaining stuck rows are not renumbered.
                    content.setStickStatus(0);
                    content.setStickSort(null);
                    contentService.updateContent(content, 1);
                }
                return infoid+"";
            }else{
                return "";
            }
        }catch(Exception e){
            e.printStackTrace();
            return "";
        }
    }
	
    /**
     * Lists the node's channels of category type 0 for the external system, signed by a request
     * timestamp.
     */
    @ApiOperation(value="获取综合栏目列表", notes="获取综合栏目列表")
    @ApiImplicitParams({
                           @ApiImplicitParam(name = "token", value = "token")
                           ,@ApiImplicitParam(name = "requestTime", value = "请求时间")
    })
    @RequestMapping(value = "/export/i/getAllChannels", method = RequestMethod.POST)
    @ResponseBody
    public String getAllChannels(String token, Long requestTime) {
    	JSONObject result = new JSONObject();
        // requestTime must be positive; null, 0 or a negative value is rejected before the token
        // is checked.
        if (null != requestTime && requestTime > 0) {
            try {
            	// Token is the MD5 of the prefix plus requestTime as decimal text. The time itself
            	// is only checked for sign, so any positive value with a matching digest is
            	// accepted.
            	String tok = MD5andKL.getMD5("vendor.example"+requestTime);
                token = URLDecoder.decode(token, "UTF-8");
                if(!token.equals(tok)){
                    result.put("code", 0);
                    result.put("message", "token验证失败");
                    System.out.println(result.toString());
                    return result.toString();
                }
                // Category type 0 is the only type requested, so channels of other types are never
                // listed.
                List<Integer> cateList = new ArrayList<Integer>();
                cateList.add(0);//综合栏目
                List<Channel> list = channelService.listChannelBycategoryTypes(code, cateList);
                if (list != null) {
                    // Success here is reported under "suc" rather than "code". Each entry gives
                    // channelId, parentId, channelName, isUsed and sort, in the order the service
                    // returns them.
                    result.put("suc", 1);
                    result.put("message", "获取综合栏目列表成功");
                    JSONArray listJSON = new JSONArray();
                    for (Channel channel : list) {
                        JSONObject channelJSON = new JSONObject();
                        channelJSON.put("channelId", channel.getId());
                        channelJSON.put("parentId", channel.getParentId());
                        channelJSON.put("channelName", channel.getName());
                        channelJSON.put("isUsed", channel.getIsUsed());
                        channelJSON.put("sort", channel.getSort());
                        listJSON.add(channelJSON);
                    }
                    result.put("list", listJSON);
					return result.toString();
				} else {
					result.put("suc", 0);
	                result.put("message", "获取数据失败!");
					return result.toString();
				}
            } catch (Exception e) {
                // On an exception the response is whatever result holds at that point, usually an
                // empty JSON object with neither code nor suc.
                e.printStackTrace();
                return result.toString();
            }
        } else {
            result.put("code", 0);
            result.put("message", "requestTime异常");
            System.out.println(result.toString());
            return result.toString();
        }
    }
    
    /**
     * Links a saved picture to an article at the given sort position and persists the link. The
     * article must already have an id, since the ImageTextPicture stores the ImageText itself.
     */
    private ImageTextPicture addImageTextPicture(ImageText imageText, Integer pictureId, int sort, Date date){
        ImageTextPicture imageTextPicture = new ImageTextPicture();
        imageTextPicture.setImageText(imageText);
        imageTextPicture.setPictureId(pictureId);
        imageTextPicture.setSort(sort);
        imageTextPicture.setCreationTime(date);
        imageTextPictureService.saveImageTextPicture(imageTextPicture);
        return imageTextPicture;
    }

    /**
     * 
     * @Description: 添加图片
     * @param createdate
     * @param editorName
     * @param code
     * @param urlObject
     * @param title
     * @return Picture
     */
    public Picture addPicture1(Date createdate, String editorName, String code, JSONObject urlObject, String title) {
        // Reads one entry of the comThumb array: "u" is the image URL, and "h" and "w" are
        // optional and default to 0. A missing "u" makes the next line throw, which ends the save
        // in the generic error response.
        String url = urlObject.getString("u");
        // The file name is the text after the last "/", for example "a.jpg" from ".../img/a.jpg".
        // A URL without "/" is used whole, because lastIndexOf returns -1 and the substring starts
        // at 0.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        int h = 0;
        if (urlObject.containsKey("h")) {
            h = urlObject.getInteger("h");
        }
        int w = 0;
        if (urlObject.containsKey("w")) {
            w = urlObject.getInteger("w");
        }
        return addPicture(createdate, editorName, code, fileName, "0", h, w, url, title);
    }

    /**
     * 
     * @Description: 添加图片
     * @param date
     * @param editorName
     * @param code
     * @param fileName
     * @param size
     * @param height
     * @param width
     * @param url
     * @param title
     * @return Picture
     */
    public Picture addPicture(Date date, String editorName, String code, String fileName, String size, Integer height,
                              Integer width, String url, String title) {
        // Builds and saves a Picture record pointing at the remote URL. The callers pass size "0",
        // so the stored size is 0 and the file name doubles as the original name.
        Picture pic = new Picture();
        pic.setFileName(fileName);
        // size must be decimal text; anything else makes Long.parseLong throw a
        // NumberFormatException.
        pic.setSize(Long.parseLong(size));
        pic.setHeight(height);
        pic.setWidth(width);
        // New pictures are fixed to type 1, no watermark and category 0.
        pic.setType(1);
        pic.setCreationTime(date);
        pic.setCode(code);
        pic.setEditorName(editorName);
        pic.setUrl(url);
        pic.setIsWatermark(0);
        pic.setOriginalName(fileName);
        pic.setCategoryId(0);
        // Callers read getId() on the returned object right after this save, so they rely on
        // saveModel filling in the generated id on pic.
        pictureService.saveModel(pic);
        return pic;
    }

    /**
     * Maintains the article's columnName, a JSON array of channel id and name pairs, by adding one
     * channel.
     */
    private String addColumnName(String columnName, Integer id, String channelName){
        // A null or "[]" value starts a new one-entry array; channel 3 named News gives
        // [{"id":"3","name":"News"}].
        if(columnName == null  || columnName.equals("[]")){
            return "[{\"id\":\"" + id + "\",\"name\":\"" + channelName + "\"}]";
        }
        // Otherwise the stored array is parsed, and the new entry, built as text in the same
        // shape, is appended before the array is serialized again; an existing entry for the same
        // channel is not detected.
        JSONArray columnArray = JSONArray.parseArray(columnName);
        String string = "{\"id\":\"" + id + "\",\"name\":\"" + channelName + "\"}";
        columnArray.add(string);
        return columnArray.toString();
    }
    
    @RequestMapping(value="/export/i/publishOfctdsb")
    @ResponseBody
    public String publishOfctdsb(@RequestBody CTDSBPOJO  data){
    	
    	return null;
    }
}

/*
 * Serves the admin HTTP endpoints for self-media channels: create, edit, delete with its content
 * categories and contents, publish per terminal, enable or stop, recommend and order, and list or
 * view. Most handlers first turn the token in the configured header into a JwtUser and then a
 * Member, who becomes the author of the operating-log entry and the viewer passed to
 * constructModelJson. Persistence goes through ISelfMediaFreChannelService, together with the
 * category, content and picture services. Each handler answers with a JSON string whose suc field
 * is 1 or 0 and whose message field holds text. The controller keeps no per-request state; its
 * fields are only injected services and the header name.
 */
package com.ralralia.amc.action.selfMedia;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberRole;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfContentCategory;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.cookie.CookieService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfContentCategoryService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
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

/**
 * Each handler is a POST endpoint returning a JSON string built by hand. Every handler that writes
 * records uses the same fixed node code, both on new records and as the last argument of
 * addOperatingLog.
 */
@Controller
@Api(value = "自媒体频道Controller", tags = { "自媒体频道Action" })
public class SelfMediaFreChannelAction {
	
	@Resource
	private CookieService sessionService;
	
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private IPictureService pictureService;

	// The main store for channel records; handlers load a channel by id, change fields on that
	// object, then save the whole object back with updateSelfMediaFreChannel.
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Resource
	private ISelfContentCategoryService selfContentCategoryService;
	@Resource
	private ISelfContentService selfContentService;
	@Resource
	private IMemberService memberService;
	@Resource
	private IPictureContentService pictureContentService;
	
	// Together with memberService, these resolve the request token to the acting user: the token
	// gives a username, the username gives a JwtUser with a login role, and the JwtUser's username
	// gives the Member.
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	// Name of the request header that carries the token, read from the jwt.header property.
	// Handlers drop the first seven characters of its value before parsing the rest as the token.
	@Value("${jwt.header}")
	private String tokenHeader;
	
	
	// Sets recommendSort from a JSON array of {id, sort} objects, loading and saving each channel
	// in turn. Ids with no channel are skipped without error. Bad JSON, a missing header or a
	// failing save lands in the catch, which returns suc 0. Rows saved before the failure keep
	// their new order.
	@ApiOperation(value = "修改自媒体频道的排序", notes = "修改自媒体频道的排序")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "smfcSortDatas", value = "[{id:1, sort:1},{id:2, sort:2}]"),
		@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value = "/selfMedia/updateRecommendSort.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateRecommendSort(String smfcSortDatas, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {
			// A missing header makes getHeader return null, and a value shorter than seven
			// characters makes substring throw. Both cases go to the catch and return suc 0.
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			// The Member is used here only to fill the author fields of the log entry.
			Member loginUser = memberService.findByUserName(user.getUsername());
			
			// Collects "id," for each channel actually updated. For example, updating 3 and 5
			// gives "3,5,", and the log trims this to "3,5". When nothing matched, the log shows
			// an empty id list.
			String ids = "";
			JSONArray smfcArrJson = JSONArray.parseArray(smfcSortDatas);
			for(int i=0; i<smfcArrJson.size(); i++) {
				JSONObject modelJson = smfcArrJson.getJSONObject(i);
				SelfMediaFreChannel model = selfMediaFreChannelService.findSelfMediaFreChannelById(modelJson.getInteger("id"));
				if(model!=null) {
					model.setRecommendSort(modelJson.getInteger("sort"));
					selfMediaFreChannelService.updateSelfMediaFreChannel(model);
					ids += modelJson.getInteger("id")+",";
				}
			}
			
			// One log entry is written after the whole loop, not one per row.
			operatingLogService.addOperatingLog(
					loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), 
					"update", request.getRemoteHost(), "selfMedia", 
					"在[自媒体频道管理]模块下修改频道排序, ids:"+(ids.isEmpty() ? "" : ids.substring(0, ids.length()-1)), "ecdc5307-888e-4322-8817-f04bd81a7e82"
			);
			
			result.put("suc", 1);
			result.put("message", "修改排序成功");
			return result.toString();
			
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
			return result.toString();
		}
	}
	
	
	
	// Returns the channels that listByParams yields for flag 1 and sortFlag 2, each turned into
	// JSON by constructModelJson for the current member. The whole list comes back at once, with
	// no paging, and total is its size.
	@ApiOperation(value = "查询自媒体频道的推荐列表，按照推荐排序倒序排 ", notes = "查询自媒体频道的推荐列表，按照推荐排序倒序排 ")
	@ApiImplicitParam(name = "request", value = "request请求")
	@RequestMapping(value = "/selfMedia/listRecommend.do", method = RequestMethod.POST)
	@ResponseBody
	public String listRecommend(HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			Member loginUser = memberService.findByUserName(user.getUsername());
			String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			// Arguments in order are the node code, appPublishStatus null, enableStatus null, flag
			// 1 and sortFlag 2. These are the same values recommendOrNetSelfMediaFreChannel uses
			// to find the current highest recommend order.
			List<SelfMediaFreChannel> list = selfMediaFreChannelService.listByParams(nodeCode, null, null, 1, 2);
			if(list==null || list.size()==0) {
				result.put("suc", 1);
				result.put("message", "暂无数据");
				result.put("total", 0);
				// In the empty case "[]" is stored as a string, so the response carries
				// "list":"[]" in quotes, not the JSON array returned when rows exist.
				result.put("list", "[]");
				return result.toString();
			}
			
			JSONArray arrJson = new JSONArray();
			for(SelfMediaFreChannel selfMediaFreChannel: list) {
				JSONObject modelJson = selfMediaFreChannelService.constructModelJson(selfMediaFreChannel, loginUser);
				arrJson.add(modelJson);
			}
			
			result.put("list", arrJson);
			result.put("suc", 1);
			result.put("message", "获得列表成功");
			result.put("total", list.size());
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
			return result.toString();
		}
	}
	
	
	
	// With recommendFlag 1, marks the given channels as recommended and places them after the
	// current highest recommendSort. Any other value clears the flag and sets recommendSort to 0.
	// Ids are processed in the order given.
	@ApiOperation(value = "推荐或取消推荐自媒体频道 支持批量", notes = "推荐或取消推荐自媒体频道 支持批量")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "ids", value = "自媒体频道id 多个用逗号隔开"),
		@ApiImplicitParam(name = "recommendFlag", value = "1-推荐； 0-不推荐"),
		@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value = "/selfMedia/recommendOrNetSelfMediaFreChannel.do", method = RequestMethod.POST)
	@ResponseBody
	public String recommendOrNetSelfMediaFreChannel(String ids, Integer recommendFlag, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			Member loginUser = memberService.findByUserName(user.getUsername());
			String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			String logDes = "取消推荐";
			
			// Starts at 0, so when no channel is recommended yet the first one added gets
			// recommendSort 1.
			Integer maxSort = 0;
			// recommendFlag is unboxed here, so a missing parameter throws and the catch returns
			// suc 0.
			if(recommendFlag==1) {
				Integer appPublishStatus = null;
				Integer enableStatus = null;
				Integer flag = 1;
				Integer sortFlag = 2;
				List<SelfMediaFreChannel> list = selfMediaFreChannelService.listByParams(nodeCode, appPublishStatus, enableStatus, flag, sortFlag);
				if(list!=null && list.size()>0) {
					// The first row of this list is taken as the one holding the highest
					// recommendSort. Only that row is read.
					SelfMediaFreChannel maxRecommendSortModel  = list.get(0);
					if(maxRecommendSortModel!=null) {
						maxSort = maxRecommendSortModel.getRecommendSort();
					}
				}
				logDes = "推荐";
			}
			
			// Each piece must parse as an integer. "3,4," splits into two ids because trailing
			// empty pieces are dropped, but "3,,4" yields an empty piece that throws. Channels
			// handled before the throw stay saved.
			String[] smfcids = ids.split(",");
			for(int i=0; i<smfcids.length; i++) {
				Integer smfcId = Integer.parseInt(smfcids[i]);
				SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(smfcId);
				if(null!=selfMediaFreChannel){
					selfMediaFreChannel.setRecommendFlag(recommendFlag);
					if(recommendFlag==1) {
						// Numbers are handed out in the order of ids. For example, with a current
						// maximum of 7 and ids "3,5", channel 3 gets 8 and channel 5 gets 9. An id
						// with no channel does not use up a number.
						selfMediaFreChannel.setRecommendSort(++maxSort);
					} else {
						selfMediaFreChannel.setRecommendSort(0);
					}
					
					selfMediaFreChannelService.updateSelfMediaFreChannel(selfMediaFreChannel);
				}
			}
			
			// The log records the raw ids parameter, including ids that matched no channel.
			operatingLogService.addOperatingLog(
					loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), 
					"update", request.getRemoteHost(), "selfMedia", 
					"在[自媒体频道管理]模块下"+logDes+"频道, ids:"+ids, "ecdc5307-888e-4322-8817-f04bd81a7e82"
			);
			result.put("suc", 1);
			result.put("message", logDes+"自媒体频道成功");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
			return result.toString();
		}
	}
	
	

	
	
	// Creates a channel from the JSON in data. The steps run in a fixed order because the later
	// ones need the new channel's id: reject an adminAccount already used by a channel, insert the
	// channel, add its default content category, record both pictures, run the category sort
	// update, then log.
	@ApiOperation(value = "管理端添加频道", notes = "管理端添加频道")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "data", value = "{'name': '示例频道','categoryId': '1','introduce':'测试介绍','lconResourceId': '5','resourceId': '6','adminAccount':'admin'}"),
		@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value = "/selfMedia/addSelfMediaFreChannel.do", method = RequestMethod.POST)
	@ResponseBody
	public String addSelfMediaFreChannel(String data, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			Member loginUser = memberService.findByUserName(user.getUsername());
			String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";

			JSONObject selfMediaFreChannelJSON = JSONObject.parseObject(data);
			String adminAccount = selfMediaFreChannelJSON.getString("adminAccount");
			// The adminAccount must be unique across channels. A match returns suc 0 before
			// anything is written.
			SelfMediaFreChannel FreChannelByAdminAccount = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(adminAccount);
			if(null != FreChannelByAdminAccount) {
				result.put("suc", 0);
				result.put("message", "该用户名已经被注册，请更换用户名！");
				return result.toString();
			}
			SelfMediaFreChannel selfMediaFreChannel = new SelfMediaFreChannel();
			
			selfMediaFreChannel.setName(selfMediaFreChannelJSON.getString("name"));
			selfMediaFreChannel.setCategoryId(selfMediaFreChannelJSON.getInteger("categoryId"));
			selfMediaFreChannel.setIntroduce(selfMediaFreChannelJSON.getString("introduce"));
			Integer lconResourceId = selfMediaFreChannelJSON.getInteger("lconResourceId");
			selfMediaFreChannel.setLconResourceId(lconResourceId);
			Integer resourceId = selfMediaFreChannelJSON.getInteger("resourceId");
			selfMediaFreChannel.setResourceId(resourceId);
			selfMediaFreChannel.setFocusPictureid(selfMediaFreChannelJSON.getInteger("focusPictureid"));
			selfMediaFreChannel.setAdminAccount(selfMediaFreChannelJSON.getString("adminAccount"));
			selfMediaFreChannel.setTags(selfMediaFreChannelJSON.getString("tags"));
			// These three fields are set only when their key is present; otherwise the entity
			// keeps whatever value it starts with.
			if(selfMediaFreChannelJSON.containsKey("playtime")){
				selfMediaFreChannel.setPlaytime(selfMediaFreChannelJSON.getInteger("playtime"));
			}
			if(selfMediaFreChannelJSON.containsKey("playmode")){
				selfMediaFreChannel.setPlaymode(selfMediaFreChannelJSON.getInteger("playmode"));
			}
			if(selfMediaFreChannelJSON.containsKey("display")){
				selfMediaFreChannel.setDisplay(selfMediaFreChannelJSON.getInteger("display"));
			}
			// Every new channel gets the MD5 hex digest of the same fixed default password.
			// resetPassword writes this same value back.
			String adminPassword = md5("000000");
			selfMediaFreChannel.setAdminPassword(adminPassword);
			// A new channel starts with sort 1, zero subscribers and zero views. The
			// category-level sort update further down runs after the insert.
			selfMediaFreChannel.setSort(1);
			selfMediaFreChannel.setSubscribeNum(0);
			selfMediaFreChannel.setBrowseNum(0);
			
			selfMediaFreChannel.setCreationTime(new Date());
			selfMediaFreChannel.setNodeCode(nodeCode);
			
			// Both terminals start unpublished (0). publishSelfMediaFreChannel uses 2 for
			// published and 0 for unpublished.
			selfMediaFreChannel.setWapPublishStatus(0);
			selfMediaFreChannel.setAppPublishStatus(0);
			
			// New channels start enabled, with the enable time set to now. They are not
			// recommended, and their recommendSort is 0, the same value the un-recommend path
			// writes.
			selfMediaFreChannel.setEnableStatus(1);
			selfMediaFreChannel.setEnableTime(new Date());
			selfMediaFreChannel.setRecommendFlag(0);
			selfMediaFreChannel.setRecommendSort(0);
			
			// All later steps read selfMediaFreChannel.getId(): the category link, the picture
			// records, the sort update and the response. So the id must be set on this object by
			// the insert.
			selfMediaFreChannelService.addSelfMediaFreChannel(selfMediaFreChannel);
			
			//频道下新建内容分类
			SelfContentCategory model=new SelfContentCategory();
			// Each channel gets one category named as the default, with sort 1 and resource id 0,
			// tied to the channel through frechannelId.
			model.setCreationTime(new Date());
			model.setFrechannelId(selfMediaFreChannel.getId());
			model.setIsUsed(1);
			model.setName("默认分类");
			model.setNodeCode(nodeCode);
			model.setSort(1);
			model.setResourceId(0);
			model.setIntroduce("");
			
			selfContentCategoryService.addSelfContentCategory(model);
			
			
			//频道图片用新增
			pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, lconResourceId, 1, 24, selfMediaFreChannel.getId()+"", selfMediaFreChannel.getName());
			// Both picture calls pass 0 as the previous resource id, since a new channel has none.
			// The update handler passes the stored ids in that position instead. The third
			// argument is 1 for lconResourceId and 2 for resourceId. Both calls use 24 and the
			// channel id and name as the remaining arguments.
			pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, resourceId, 2, 24, selfMediaFreChannel.getId()+"", selfMediaFreChannel.getName());
			// The category sort update runs only when the insert produced a non-null, non-zero id.
			if(null!=selfMediaFreChannel.getId() && selfMediaFreChannel.getId()!=0) {
				selfMediaFreChannelService.updateSelfMediaFreChannelSort(selfMediaFreChannel.getId(),selfMediaFreChannelJSON.getInteger("categoryId"));
			}
			
			result.put("suc", 1);
			result.put("message", "");
			// data is a plain string, not a nested object. For id 42 it reads "{id:42}", with the
			// key unquoted.
			result.put("data", "{id:"+selfMediaFreChannel.getId()+"}");
			
			// The log is written after the result is filled. If logging throws, the catch
			// overwrites suc with 0, even though the channel, its category and the pictures are
			// already saved.
			operatingLogService.addOperatingLog(
					loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), 
					"add", request.getRemoteHost(), "selfMedia", 
					"在[自媒体频道管理]模块下添加频道, id:"+selfMediaFreChannel.getId(), "ecdc5307-888e-4322-8817-f04bd81a7e82"
			);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
			return result.toString();
		}
	}
	
	
	
	// Edits an existing channel from the JSON in data. Six fields are always replaced: name,
	// introduce, lconResourceId, resourceId, tags and focusPictureid. Playtime, playmode and
	// display change only when their key is present. Category, admin account, publish, enable and
	// recommend state are left untouched.
	@ApiOperation(value = "管理端修改频道", notes = "管理端修改频道")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id", value = "频道id"),
		@ApiImplicitParam(name = "data", value = "data(JSON): name,introduce,lconResourceId,resourceId,tags,focusPictureid"),
		@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value = "/selfMedia/updateSelfMediaFreChannel.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateSelfMediaFreChannel(Integer id, String data, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			Member loginUser = memberService.findByUserName(user.getUsername());
			int memberId = loginUser.getId();
			String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";

			
			SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(id);
			if(null!=selfMediaFreChannel){
				// The stored picture ids are read before they are overwritten. The picture service
				// then gets both the old and the new id for each picture.
				Integer oldLconResourceId = selfMediaFreChannel.getLconResourceId();
				Integer oldResourceId = selfMediaFreChannel.getResourceId();
				
				JSONObject selfMediaFreChannelJSON = JSONObject.parseObject(data);
				// getString and getInteger return null for absent keys, so omitting any of these
				// six keys clears that field on save.
				selfMediaFreChannel.setName(selfMediaFreChannelJSON.getString("name"));
				selfMediaFreChannel.setIntroduce(selfMediaFreChannelJSON.getString("introduce"));
				Integer lconResourceId = selfMediaFreChannelJSON.getInteger("lconResourceId");
				selfMediaFreChannel.setLconResourceId(lconResourceId);
				Integer resourceId = selfMediaFreChannelJSON.getInteger("resourceId");
				selfMediaFreChannel.setResourceId(resourceId);
				selfMediaFreChannel.setTags(selfMediaFreChannelJSON.getString("tags"));
				selfMediaFreChannel.setFocusPictureid(selfMediaFreChannelJSON.getInteger("focusPictureid"));
				
				if(selfMediaFreChannelJSON.containsKey("playtime")){
					selfMediaFreChannel.setPlaytime(selfMediaFreChannelJSON.getInteger("playtime"));
				}
				if(selfMediaFreChannelJSON.containsKey("playmode")){
					selfMediaFreChannel.setPlaymode(selfMediaFreChannelJSON.getInteger("playmode"));
				}
				if(selfMediaFreChannelJSON.containsKey("display")){
					selfMediaFreChannel.setDisplay(selfMediaFreChannelJSON.getInteger("display"));
				}

				selfMediaFreChannelService.updateSelfMediaFreChannel(selfMediaFreChannel);
				// Logging happens before the picture updates. An exception in the picture calls
				// leaves the channel saved and logged but returns suc 0.
				operatingLogService.addOperatingLog(
						loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), 
						"update", request.getRemoteHost(), "selfMedia", 
						"在[自媒体频道管理]模块下修改频道, id:"+selfMediaFreChannel.getId(), "ecdc5307-888e-4322-8817-f04bd81a7e82"
				);
				//频道图片处理
				pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldLconResourceId, lconResourceId, 1, 24, selfMediaFreChannel.getId()+"", selfMediaFreChannel.getName());
				pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldResourceId, resourceId, 2, 24, selfMediaFreChannel.getId()+"", selfMediaFreChannel.getName());
				
				result.put("suc", 1);
				result.put("message", "修改成功");
				return result.toString();
			} else {
				// A missing channel still returns suc 1; callers tell it apart only by the
				// message. detailSelfMediaFreChannel and resetPassword do the same.
				result.put("suc", 1);
				result.put("message", "频道不存在");
				return result.toString();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
			return result.toString();
		}
	}
	
	
	// Deletes each listed channel together with its categories and their contents, then calls
	// moveOneUpSort with the deleted channel's sort and category. This handler has no catch. A
	// missing header, a non-numeric id or a service exception propagates out of the method instead
	// of producing a suc 0 JSON reply.
	@ApiOperation(value = "删除频道(支持多个同时删除)", notes = "删除频道(支持多个同时删除)")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "ids", value = "频道id(支持多个同时删除)"),
		@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value = "/selfMedia/deleteSelfMediaFreChannel.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteSelfMediaFreChannel(String ids, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		Member loginUser = memberService.findByUserName(user.getUsername());
		String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";

		String[] idsArr = ids.split(",");
		for (int i=0; i<idsArr.length; i++) {
			// Ids with no channel are skipped. The loaded object is kept so that its sort and
			// categoryId are still available after the row is deleted.
			SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(Integer.valueOf(idsArr[i]));
			if(null != selfMediaFreChannel){
				// size() is called straight on the result, so this lookup must return a list,
				// possibly empty, never null.
				List<SelfContentCategory> selfContentCategoryList = selfContentCategoryService.listSelfContentCategoryByFrechannelId(Integer.valueOf(idsArr[i]),null);
				if(selfContentCategoryList.size()>0){
					for(SelfContentCategory selfContentCategory : selfContentCategoryList){
						// Contents are found by node code and category id. The bulk delete runs
						// only when at least one exists, and the category itself is always deleted
						// afterwards.
						List<SelfContent> selfContentList=selfContentService.listSelfContentByCode(nodeCode,selfContentCategory.getId());
						if(selfContentList.size() > 0){
							selfContentService.deleteSelfContentByCategoryId(selfContentCategory.getId(),nodeCode);
						}
						selfContentCategoryService.deleteSelfContentCategory(selfContentCategory.getId());
					}
				}
				// The channel row is deleted only after all its categories are gone. The sort call
				// then uses the sort and category values captured before the delete.
				selfMediaFreChannelService.deleteSelfMediaFreChannel(Integer.valueOf(idsArr[i]));
				selfMediaFreChannelService.moveOneUpSort(selfMediaFreChannel.getSort(),selfMediaFreChannel.getCategoryId());
			}
		}
		operatingLogService.addOperatingLog(
				loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), 
				"delete", request.getRemoteHost(), "selfMedia", 
				"在[自媒体频道管理]模块下批量删除频道, ids:"+ids, "ecdc5307-888e-4322-8817-f04bd81a7e82"
		);
		
		result.put("suc", 1);
		result.put("message", "删除成功");
		return result.toString();
	}
	
	
	
	// With operateType 1, publishes the listed channels on one terminal (2 for WAP, 1 for app) by
	// setting that terminal's status to 2 and its time to now. Any other operateType sets the
	// status to 0 and clears the time. A terminal other than 1 or 2 saves each channel unchanged.
	// The first missing id returns suc 0 at once, and channels handled before it stay saved.
	@ApiOperation(value = "发布/取消发布内容（批量）", notes = "发布/取消发布内容（批量）")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "terminal", value = "发布终端(WAP发布：2; app发布：1)"),
		@ApiImplicitParam(name = "ids", value = "逗号分隔的多个内容id，如：1,2,3,4,5;"),
		@ApiImplicitParam(name = "operateType", value = "操作类型(1：发布; 0：取消发布)"),
		@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value = "/selfMedia/publishSelfMediaFreChannel.do", method = RequestMethod.POST)
	@ResponseBody
	public String publishSelfMediaFreChannel(Integer terminal, String ids, Integer operateType, HttpServletRequest request) {
		// result is created inside try, so the catch builds its own fresh object.
		try {
			JSONObject result = new JSONObject();
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Member loginUser = memberService.findByUserName(user.getUsername());
			
			String[] idsArr = ids.split(",");
			
			String str = "";
			// Each iteration overwrites the same key. The returned data holds the time of the last
			// channel processed, or "" when unpublishing.
			JSONObject publishTimeJSON = new JSONObject();
			if(operateType==1) {
				for(String id: idsArr) {
					SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(Integer.valueOf(id));
					if(selfMediaFreChannel==null) {
		    			result.put("suc", 0);
		    			result.put("message", "发布的频道不存在");
		    			return result.toString();
		    		}
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// terminal is unboxed here, so a missing terminal throws and the catch returns
					// "操作失败".
					if(terminal==2) {
						selfMediaFreChannel.setWapPublishStatus(2);
						selfMediaFreChannel.setWapPublishTime(new Date());
						
						publishTimeJSON.put("wapPublishTime", sdf.format(selfMediaFreChannel.getWapPublishTime()));
					} else if(terminal==1) {
						selfMediaFreChannel.setAppPublishStatus(2);
						selfMediaFreChannel.setAppPublishTime(new Date());
						
						publishTimeJSON.put("appPublishTime", sdf.format(selfMediaFreChannel.getAppPublishTime()));
					}
					selfMediaFreChannelService.updateSelfMediaFreChannel(selfMediaFreChannel);
				}
				
				str = "发布";
			} else {
				for(String id: idsArr) {
					SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(Integer.valueOf(id));
					if(selfMediaFreChannel==null) {
		    			result.put("suc", 0);
		    			result.put("message", "取消发布的频道不存在");
		    			return result.toString();
		    		}
					
					if(terminal==2) {
						selfMediaFreChannel.setWapPublishStatus(0);
						selfMediaFreChannel.setWapPublishTime(null);
						
						publishTimeJSON.put("wapPublishTime", "");
					} else if(terminal==1) {
						selfMediaFreChannel.setAppPublishStatus(0);
						selfMediaFreChannel.setAppPublishTime(null);
						
						publishTimeJSON.put("appPublishTime", "");
					}
					selfMediaFreChannelService.updateSelfMediaFreChannel(selfMediaFreChannel);
				}
				
				str = "取消发布";
			}
			
			result.put("suc", 1);
			// The same success message is returned for both publish and unpublish; only the log
			// text differs through str.
			result.put("message", "发布成功");
			result.put("data", publishTimeJSON);
			
			// This handler logs under module "content", while the add, update and recommend
			// handlers log under "selfMedia".
			operatingLogService.addOperatingLog(
					loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), 
					"update", request.getRemoteHost(), "content", 
					"在[自媒体频道管理]模块下批量"+str+"频道, ids:"+ids, "ecdc5307-888e-4322-8817-f04bd81a7e82"
			);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
	}
	
	
	
	// Overwrites one publish time of a channel without changing its publish status. It reads no
	// token and writes no log. type 1 sets the app time; any other value, including 2, sets the
	// WAP time.
	@ApiOperation(value = "修改发布时间", notes = "修改发布时间")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id", value = "频道id"),
		@ApiImplicitParam(name = "type", value = "发布类型，1、app；2、h5；"),
		@ApiImplicitParam(name = "time", value = "发布时间，YYYY-MM-DD hh:mm:ss")
	})
	@RequestMapping(value = "/selfMedia/updatePublishTime.do", method = RequestMethod.POST)
	@ResponseBody
	public String updatePublishTime(Integer id, Integer type, String time) {
		try {
			JSONObject result = new JSONObject();
			
			SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(id);
			if(selfMediaFreChannel==null) {
				result.put("suc", 0);
    			result.put("message", "频道不存在");
    			return result.toString();
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The time must match "yyyy-MM-dd HH:mm:ss". Anything else makes parse throw
            // ParseException, and the catch returns suc 0 with nothing saved.
            Date publishTime = sdf.parse(time);
			if(type==1) {
				selfMediaFreChannel.setAppPublishTime(publishTime);
			} else {
				selfMediaFreChannel.setWapPublishTime(publishTime);
			}
			selfMediaFreChannelService.updateSelfMediaFreChannel(selfMediaFreChannel);
			
			result.put("suc", 1);
			result.put("message", "修改成功");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
	}
	
	
	
	// Returns one channel as built by constructModelJson for the current member. The same builder
	// is used by the list handlers, so detail and list entries have the same shape.
	@ApiOperation(value = "获取频道详细", notes = "获取频道详细")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id", value = "频道id"),
		@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value = "/selfMedia/detailSelfMediaFreChannel.do", method = RequestMethod.POST)
	@ResponseBody
	public String detailSelfMediaFreChannel(Integer id, HttpServletRequest request){
		JSONObject result = new JSONObject();
		try{
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			Member loginUser = memberService.findByUserName(user.getUsername());
			
			SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(id);
			if(null!=selfMediaFreChannel){
				
				JSONObject modelJson = selfMediaFreChannelService.constructModelJson(selfMediaFreChannel, loginUser);
				result.put("suc", 1);
				result.put("message", "获取成功");
				result.put("detail", modelJson);
				return result.toString();
			} else {
				result.put("suc", 1);
				result.put("message", "内容不存在");
				return result.toString();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
			result.put("suc", 0);
			result.put("message", "程序异常");
			return result.toString();
		}
	}
	
	
	
	// Hashes plainText's bytes in the platform default charset and returns the 16-byte digest as
	// 32 lowercase hex digits. If the MD5 algorithm is unavailable, it prints the stack trace and
	// returns an empty string.
	private String md5(String plainText) {
		String re_md5 = new String();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
	        byte b[] = md.digest();
	        int i;
	        StringBuffer buf = new StringBuffer("");
	        for (int offset = 0; offset < b.length; offset++) {
	        	// Java bytes are signed, so digest bytes from 0x80 up arrive negative. Adding 256
	        	// maps them into 0 to 255; for example, -1 becomes 255 and prints as "ff".
	        	i = b[offset];
	            if (i < 0) {
	            	i += 256;
	            }
	            // Integer.toHexString gives a single digit below 16, so a leading zero keeps two
	            // characters per byte. For example, 10 prints as "0a", not "a".
	            if (i < 16) {
	            	buf.append("0");
	            }
	            buf.append(Integer.toHexString(i));
	        }
	        re_md5 = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return re_md5;
	}

	// Moves a channel to position sortField within categoryId. The other channels are shifted by
	// moveDownSort when moving to a smaller position, or by moveUpSort when moving to a larger
	// one. The channel's own sort is saved only if that call reports more than zero rows. The
	// token work, validation and count run before the try, so their exceptions propagate instead
	// of returning suc 0.
	@ApiOperation(value = "手动修改内容排序字段", notes = "手动修改内容排序字段")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id", value = "内容id"),
		@ApiImplicitParam(name = "sortField", value = "排序字段"),
		@ApiImplicitParam(name = "categoryId", value = "类型id"),
		@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value = "/selfMedia/updateSelfMediaFreChannelSort.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateContentSort(Integer id,Integer sortField ,Integer categoryId,HttpServletRequest request){
		JSONObject result = new JSONObject();
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Member loginUser = memberService.findByUserName(user.getUsername());
		// Positions start at 1. A null sortField throws here, outside the try.
		if(sortField<=0){
			result.put("suc", 0);
			result.put("message", "排序参数不能小于1");
			return result.toString();
		}
		// Requests past the end are clamped to the category's channel count. For example, with 5
		// channels, a request for 9 becomes 5.
		int total = selfMediaFreChannelService.countAllSelfMediaFreChannel(categoryId);
		if(sortField>total){
			sortField=total;
		}
		try{
			SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(id);
			if (selfMediaFreChannel!=null){
				Integer originalSort = selfMediaFreChannel.getSort();
				JSONObject json = new JSONObject();
				// Worked case: a channel at 5 moved to 2 calls moveDownSort(2, 5, categoryId) and
				// then stores sort 2. Moving it from 2 to 5 calls moveUpSort(5, 2, categoryId)
				// instead.
				if(sortField<originalSort){
					int re = selfMediaFreChannelService.moveDownSort(sortField,originalSort,categoryId);
					if(re>0){
						selfMediaFreChannel.setSort(sortField);
						selfMediaFreChannelService.updateSelfMediaFreChannel(selfMediaFreChannel);
						json.put("sortField", sortField);

						result.put("suc", 1);
						result.put("message", "修改成功");
						result.put("data", json.toString());
						operatingLogService.addOperatingLog(
								loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
								"update", request.getRemoteHost(), "content",
								"在[自媒体管理]模块下修改频道排序, id:" + id+",名称："+selfMediaFreChannel.getName(), "ecdc5307-888e-4322-8817-f04bd81a7e82"
						);

					}else{
						result.put("suc", 0);
						result.put("message", "修改失败");
					}
				}else if(sortField>originalSort){
					int re = selfMediaFreChannelService.moveUpSort(sortField,originalSort,categoryId);
					if(re>0){
						selfMediaFreChannel.setSort(sortField);
						selfMediaFreChannelService.updateSelfMediaFreChannel(selfMediaFreChannel);
						json.put("sortField", sortField);
						result.put("suc", 1);
						result.put("message", "修改成功");
						result.put("data", json.toString());
						operatingLogService.addOperatingLog(
								loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
								"update", request.getRemoteHost(), "content",
								"在[自媒体管理]模块下修改频道排序, id:" + id+",名称："+selfMediaFreChannel.getName(), "ecdc5307-888e-4322-8817-f04bd81a7e82"
						);
					}else{
						result.put("suc", 0);
						result.put("message", "修改失败");
					}
				}else{
					result.put("suc", 0);
					result.put("message", "此频道正在当前位置，不必移动");
				}
			} else {
				result.put("suc", 0);
				result.put("message", "频道不存在");
			}




		}catch(Exception e){
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
		}


		// Every branch inside the try only fills result, so this single return serves success,
		// refusal and the catch alike.
		return result.toString();
	}
	
	// Resets a channel's admin password to the same default digest used when channels are created.
	// No operating-log entry is written for this.
	@ApiOperation(value = "重置密码", notes = "重置密码")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id", value = "id"),
		@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value = "/selfMedia/resetPassword.do", method = RequestMethod.POST)
	@ResponseBody
	public String resetPassword(Integer id, HttpServletRequest request){
		JSONObject result = new JSONObject();
		try{
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			Member loginUser = memberService.findByUserName(user.getUsername());
			int memberId = loginUser.getId();
			String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			
			SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(id);
			if(null!=selfMediaFreChannel){
				String adminPassword = md5("000000");
				selfMediaFreChannel.setAdminPassword(adminPassword);
				selfMediaFreChannelService.updateSelfMediaFreChannel(selfMediaFreChannel);
				result.put("suc", 1);
				result.put("message", "修改成功");
				return result.toString();
			} else {
				result.put("suc", 1);
				result.put("message", "频道不存在");
				return result.toString();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
			return result.toString();
		}
	}
	

	// With operateType 1, sets each listed channel's enableStatus to 1; any other value sets it to
	// 0. Both paths stamp enableTime with now, so the field records the last change either way.
	// The first missing id returns suc 0, and channels handled before it stay saved.
	@ApiOperation(value = "启用/停止（批量）", notes = "启用/停止（批量）")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "ids", value = "逗号分隔的多个内容id，如：1,2,3,4,5;"),
			@ApiImplicitParam(name = "operateType", value = "操作类型(1：启用; 0：停止)"),
			@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value = "/selfMedia/enableSelfMediaFreChannel.do", method = RequestMethod.POST)
	@ResponseBody
	public String enableSelfMediaFreChannel(String ids, Integer operateType, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Member loginUser = memberService.findByUserName(user.getUsername());

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String[] idsArr = ids.split(",");
			String str = "";
			JSONObject enableTimeJSON = new JSONObject();
			if(operateType==1) {
				for(String id: idsArr) {
					SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(Integer.valueOf(id));
					if(selfMediaFreChannel==null) {
						result.put("suc", 0);
						result.put("message", "启用的频道不存在");
						return result.toString();
					}
					selfMediaFreChannel.setEnableStatus(1);
					selfMediaFreChannel.setEnableTime(new Date());
					// The key is overwritten on each pass, so the returned enableTime is the one
					// of the last channel processed.
					enableTimeJSON.put("enableTime", sdf.format(selfMediaFreChannel.getEnableTime()));
					selfMediaFreChannelService.updateSelfMediaFreChannel(selfMediaFreChannel);
				}
				str = "启用";
			} else {
				for(String id: idsArr) {
					SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelById(Integer.valueOf(id));
					if(selfMediaFreChannel==null) {
						result.put("suc", 0);
						result.put("message", "停止的频道不存在");
						return result.toString();
					}
					selfMediaFreChannel.setEnableStatus(0);
					selfMediaFreChannel.setEnableTime(new Date());
					enableTimeJSON.put("enableTime", sdf.format(selfMediaFreChannel.getEnableTime()));
					selfMediaFreChannelService.updateSelfMediaFreChannel(selfMediaFreChannel);
				}
				str = "停止";
			}
			result.put("suc", 1);
			result.put("message", str+"成功");

			result.put("data", enableTimeJSON);


			operatingLogService.addOperatingLog(
					loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
					"update", request.getRemoteHost(), "content",
					"在[自媒体频道管理]模块下批量"+str+"频道, ids:"+ids, "ecdc5307-888e-4322-8817-f04bd81a7e82"
			);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();

			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
	}

    // Returns one page of channels for the fixed node code, filtered by category and flag and
    // sorted by sortType and sortOrder. A login role other than 1 is limited to the channel ids
    // its role grants. Role 1 sees all channels.
    @ApiOperation(value = "获取频道列表", notes = "获取频道列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "type", value = "类型"),
			@ApiImplicitParam(name = "categoryId", value = "频道类别id"),
			@ApiImplicitParam(name = "currentPage", value = "当前页码"),
			@ApiImplicitParam(name = "pageSize", value = "每页几条"),
			@ApiImplicitParam(name = "sortType", value = "排序类型"),
			@ApiImplicitParam(name = "sortOrder", value = "排序方式"),
			@ApiImplicitParam(name = "flag", value = "flag为1时  表示引用列表（停用状态或者未发布状态不显示）   不传或者为0时  表示展示列表"),
			@ApiImplicitParam(name = "request", value = "request请求")
	})
    @RequestMapping(value = "/selfMedia/listSelfMediaFreChannel.do", method = RequestMethod.POST)
    @ResponseBody
    public String listSelfMediaFreChannel(Integer type, Integer categoryId, Integer currentPage, Integer pageSize,
										Integer sortType, Integer sortOrder,Integer flag, HttpServletRequest request) {
        JSONObject result = new JSONObject();
        try {
			// currentPage may be 0 but not negative, and pageSize must be at least 1. A missing
			// value throws on unboxing and ends in the catch.
			if(currentPage<0 || pageSize <1) {
				result.put("suc", 0);
				result.put("message", "分页参数错误");
				result.put("total", 0);
				result.put("list", "[]");
				return result.toString();
			}

			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			Member loginUser = memberService.findByUserName(user.getUsername());
			String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";

			// 登录角色不为1时，只查询角色授权的"channel-"频道
			String ids = "";
			int selfMediaIdsType = 0;
			// loginRole is unboxed for the comparison, so a JwtUser without a login role throws
			// here.
			if(!(loginRole == 1)) {
				MemberRole memberRole = loginUser.getMemberRole();
				if(memberRole!=null && Assure.isNotNull(memberRole.getSelfMediaIds())) {
					String selfMediaIds = memberRole.getSelfMediaIds();
					String[] selfMediaIdArr = selfMediaIds.split(",");
					// Only entries of the form "channel-N" are kept, each added with a leading
					// comma. For example, "channel-3,other-7,channel-9" builds ",3,9", which
					// becomes "3,9" once the first comma is dropped.
					for (String selfMediaId : selfMediaIdArr) {
						if (Assure.isNotNull(selfMediaId) && selfMediaId.startsWith("channel-")) {
							// split("-")[1] takes the text between the first and second hyphen, so
							// "channel-12" and "channel-12-x" both yield "12".
							String[] split = selfMediaId.split("-");
							ids += "," + split[1];
						}
					}
				}
			} else {
				selfMediaIdsType = 1;
			}

			// Role 1 is passed to the service as null ids, meaning no id restriction.
			if(selfMediaIdsType==1) {
				ids = null;
			}
			if(Assure.isNotNull(ids)) {
				ids = ids.substring(1);
			}
			
			Pagination p = selfMediaFreChannelService.listSelfMediaFreChannel(nodeCode, categoryId, flag, ids, currentPage, pageSize, sortType, sortOrder);
			// The page list is cast without a type check. size() is then called on it directly, so
			// the pagination must always hold a list.
			List<SelfMediaFreChannel> list = (List<SelfMediaFreChannel>) p.getList();
			if(list.size()==0){
				result.put("suc", 1);
				result.put("message", "暂无数据");
				result.put("total", 0);
				result.put("list", "[]");
				return result.toString();
			}
            result.put("suc", 1);
            result.put("message", "");
            // total is the full match count across all pages, not the length of this page.
            result.put("total", p.getTotalCount());
            JSONArray listJSON = new JSONArray();
            for(SelfMediaFreChannel selfMediaFreChannel: list) {
            	JSONObject modelJson = selfMediaFreChannelService.constructModelJson(selfMediaFreChannel, loginUser);
            	listJSON.add(modelJson);
            }
            result.put("list", listJSON);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常");
            return result.toString();
        }
    }


	// Builds its id restriction and checks its paging exactly as listSelfMediaFreChannel does. It
	// differs only in fetching the page through the service's findSelfMedioRecommend query.
	@ApiOperation(value = "获取已发布且推荐的自媒体", notes = "获取已发布且推荐的自媒体")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "type", value = "类型"),
			@ApiImplicitParam(name = "categoryId", value = "频道类别id"),
			@ApiImplicitParam(name = "currentPage", value = "当前页码"),
			@ApiImplicitParam(name = "pageSize", value = "每页几条"),
			@ApiImplicitParam(name = "sortType", value = "排序类型"),
			@ApiImplicitParam(name = "sortOrder", value = "排序方式"),
			@ApiImplicitParam(name = "flag", value = "flag为1时  表示引用列表（停用状态或者未发布状态不显示）   不传或者为0时  表示展示列表"),
			@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value = "/selfMedia/findSelfMedioRecommend.do", method = RequestMethod.POST)
	@ResponseBody
	public String findSelfMedioRecommend(Integer type, Integer categoryId, Integer currentPage, Integer pageSize,
									 Integer sortType, Integer sortOrder,Integer flag, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {
			if(currentPage<0 || pageSize <1) {
				result.put("suc", 0);
				result.put("message", "分页参数错误");
				result.put("total", 0);
				result.put("list", "[]");
				return result.toString();
			}

			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			Member loginUser = memberService.findByUserName(user.getUsername());
			String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";

			// 登录角色不为1时，只查询角色授权的"channel-"频道
			String ids = "";
			int selfMediaIdsType = 0;
			if(!(loginRole == 1)) {
				MemberRole memberRole = loginUser.getMemberRole();
				if(memberRole!=null && Assure.isNotNull(memberRole.getSelfMediaIds())) {
					String selfMediaIds = memberRole.getSelfMediaIds();
					String[] selfMediaIdArr = selfMediaIds.split(",");
					for (String selfMediaId : selfMediaIdArr) {
						if (Assure.isNotNull(selfMediaId) && selfMediaId.startsWith("channel-")) {
							String[] split = selfMediaId.split("-");
							ids += "," + split[1];
						}
					}
				}
			} else {
				selfMediaIdsType = 1;
			}

			if(selfMediaIdsType==1) {
				ids = null;
			}
			if(Assure.isNotNull(ids)) {
				ids = ids.substring(1);
			}

			// Same arguments in the same order as the list handler's query. Only the service
			// method differs.
			Pagination p = selfMediaFreChannelService.findSelfMedioRecommend(nodeCode, categoryId, flag, ids, currentPage, pageSize, sortType, sortOrder);
			List<SelfMediaFreChannel> list = (List<SelfMediaFreChannel>) p.getList();
			if(list.size()==0){
				result.put("suc", 1);
				result.put("message", "暂无数据");
				result.put("total", 0);
				result.put("list", "[]");
				return result.toString();
			}
			result.put("suc", 1);
			result.put("message", "");
			result.put("total", p.getTotalCount());
			JSONArray listJSON = new JSONArray();
			for(SelfMediaFreChannel selfMediaFreChannel: list) {
				JSONObject modelJson = selfMediaFreChannelService.constructModelJson(selfMediaFreChannel, loginUser);
				listJSON.add(modelJson);
			}
			result.put("list", listJSON);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
			return result.toString();
		}
	}

}

/*
 * Spring MVC controller whose POST endpoints list, create, rename and delete member roles, and
 * read or write each role's permission JSON and its channel, special-category and self-media id
 * lists. Most handlers find the caller by reading the header named by tokenHeader, skipping its
 * first seven characters, turning the token into a username with jwtTokenUtil and loading a
 * JwtUser whose node code scopes the roles. getRolePower merges the caller's node-level Power
 * switches with the role's stored power JSON into one display object per module.
 * getSpecialClassifyTreeAndChannelTree rebuilds three checkable trees from the comma-bracketed id
 * strings that updateRolePower stores. belongsToCurrentNode reads the token again from the request
 * bound to the current thread, so it only works while a request is being handled.
 */
package com.ralralia.amc.action.member;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.member.MemberRole;
import com.ralralia.amc.model.power.Power;
import com.ralralia.amc.model.selfMedia.SelfMediaCategory;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.special.SpecialClassify;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.cookie.CookieService;
import com.ralralia.amc.service.member.IMemberRoleService;
import com.ralralia.amc.service.power.IPowerService;
import com.ralralia.amc.service.selfMedia.ISelfMediaCategoryService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.ISpecialClassifyService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Controller
@Api(value = "会员角色Controller", tags = "会员角色Action")
public class MemberRoleAction
{
	/**
	 * Loads, lists, adds, updates and deletes MemberRole rows; listAllMemberRole is always given
	 * the caller's node code.
	 */
	@Resource
	private IMemberRoleService memberRoleService;

	@Resource
	private CookieService sessionService;

	/**
	 * Gives the Power record of the logged-in member; its powerJson holds the 0/1 module switches
	 * that getRolePower turns into isShow and isShowAppPublish flags.
	 */
	@Resource
	private IPowerService powerService;
	
	/**
	 * Source of the special-category tree; getSpecialClassifyTree queries it once per node, by
	 * parent id and node code.
	 */
	@Resource
	private ISpecialClassifyService specialClassifyService;

	/**
	 * Source of the channel tree; listChannelByNodecodeAndParentid is queried once per node with a
	 * node code, a parent id and a category type.
	 */
	@Resource
	private IChannelService channelService;
	
	/**
	 * Lists the top-level self-media categories that form the first level of the self-media tree.
	 */
	@Resource
	private ISelfMediaCategoryService selfMediaCategoryService;
	
	/**
	 * Lists the self-media channels under each category, which form the second and last level of
	 * that tree.
	 */
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	
	 /**
	  * Turns the raw token string into the username that userDetailsService then loads.
	  */
	 @Autowired
	 private JwtTokenUtil jwtTokenUtil;
	 /**
	  * Loads the JwtUser whose id picks the Power record and whose node code scopes every role
	  * query and ownership check.
	  */
	 @Autowired
	 private JwtUserDetailsService userDetailsService;
	 /**
	  * Name of the request header that carries the token, from the jwt.header property; if a
	  * request lacks it, getHeader returns null and the substring(7) call throws.
	  */
	 @Value("${jwt.header}")
	 private String tokenHeader;
	
	
	@ApiOperation(value = "查询会员列表", notes = "查询会员列表")
	@ApiImplicitParams
	({
        @ApiImplicitParam(name = "request", value = "request请求"),
        @ApiImplicitParam(name = "map", value = "map")
	})
	@RequestMapping(value="/memberRole/listMemberRole.do", method = RequestMethod.POST)
	@ResponseBody
	public String listMemberRole(HttpServletRequest request, ModelMap map)
	{
		JSONObject result = new JSONObject();
		try
		{
			  // Skips the first seven characters of the header value; a header shorter than seven
			  // characters makes substring throw, which lands in the catch below.
			  String token = request.getHeader(tokenHeader).substring(7);
			  String username = jwtTokenUtil.getUsernameFromToken(token);
			  JwtUser user = userDetailsService.loadUserByUsername(username);
			  // Only roles whose node code equals the caller's are returned, so two nodes never
			  // see each other's roles through this call.
			  List<MemberRole> list = memberRoleService.listAllMemberRole(user.getNodeCode());
			  map.put("list", list);
			  result.put("memberRole", map);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "获取失败");
		}
		return result.toString();
	}
	
	@ApiOperation(value = "保存企业第三方信息数据", notes = "保存企业第三方信息数据")
	@ApiImplicitParam(name = "request", value = "request请求")
	@RequestMapping(value="/memberRole/listMemberRoleByJSON.do", method = RequestMethod.POST)
	@ResponseBody
	public String listMemberRoleByJSON(HttpServletRequest request)
	{
		try
		{
			  String token = request.getHeader(tokenHeader).substring(7);
			  String username = jwtTokenUtil.getUsernameFromToken(token);
			  JwtUser user = userDetailsService.loadUserByUsername(username);
			  List<MemberRole> list = memberRoleService.listAllMemberRole(user.getNodeCode());
			  JSONArray roleJSONList = new JSONArray();
			  // An empty role list still yields suc 1 with an empty array; only an exception gives
			  // suc 0.
			  for(MemberRole role:list) {
				  JSONObject roleJSON = new JSONObject();
				  roleJSON.put("id", role.getId());
				  roleJSON.put("name", role.getName());
				  roleJSONList.add(roleJSON);
			  }
			  JSONObject result = new JSONObject();
			  result.put("suc", 1);
			  result.put("message", "");
			  result.put("list", roleJSONList);
			  return result.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "获取失败");
			return result.toString();
		}
	}
	
	@ApiOperation(value = "获取角色权限", notes = "获取角色权限")
	@ApiImplicitParams
	({
        @ApiImplicitParam(name = "request", value = "request请求"),
        @ApiImplicitParam(name = "roleId", value = "roleId"),
        @ApiImplicitParam(name = "map", value = "map")
	})
	@RequestMapping(value = "/memberRole/getRolePower.do", method = RequestMethod.POST)
	@ResponseBody
	public String getRolePower(Integer roleId, HttpServletRequest request,
			ModelMap map)
	{
		// result carries only the failure replies and result2 only the success reply.
		JSONObject result = new JSONObject();
		JSONObject result2 = new JSONObject();
		try
		{

			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			// The Power looked up belongs to the caller (by user id), not to the role being read;
			// a null Power or a missing powerJson throws and is reported as 系统异常.
			Power power = powerService.findByMemberId(user.getId());
			JSONObject powerJson = JSONObject.parseObject(power.getPowerJson());
			JSONObject rolePowerJSON = null;
			// The role is loaded first and checked against the caller's node before any of its
			// data is put in the map.
			MemberRole role = memberRoleService.findById(roleId);
			if (!belongsToCurrentNode(role))
			{
				result.put("suc", 0);
				result.put("message", "获取失败");
				return result.toString();
			}
			map.put("role", role);
			// When the role has no stored power, rolePowerJSON stays null and every module below
			// falls back to its default operate object.
			if (Assure.isNotNull(role.getPower()))
			{
				rolePowerJSON = JSONObject.parseObject(role.getPower());
			}
			/**
			 * 活动
			 */
			int app = powerJson.getInteger("app");//app是否开启（0表示未开启，1表示开启）
			// app, activity and the other switches read without a containsKey guard are unboxed
			// straight into int, so if powerJson lacks one of them getInteger gives null and the
			// unboxing throws; from statistics onward the switches are guarded and default to 0.
			int activity = powerJson.getInteger("activity");
			JSONObject activityJSON = new JSONObject();// 新建一个JSON
			// Only the exact value 1 shows the module; 0, 2 or any other number gives isShow
			// false.
			if (activity == 1)
			{
				activityJSON.put("isShow", true);
			}
			else
			{
				activityJSON.put("isShow", false);
			}
			// isShowAppPublish follows the single node-wide app switch, so activity, raffle, vote,
			// live, special, manager and questionnarieSurvey all show or hide app publishing
			// together.
			if(app == 1){
				activityJSON.put("isShowAppPublish", true);
			}else
			{
				activityJSON.put("isShowAppPublish", false);
			}
			// A stored sub-object is passed through as it is and not merged with the default, so
			// an action key the role never saved is absent rather than 0.
			if (rolePowerJSON != null
					&& rolePowerJSON.containsKey("activity"))
			{
				activityJSON.put("operate", rolePowerJSON.getJSONObject("activity"));// 获取小JSON
			}
			else
			{
				// The default lists every activity action at 0, so the client always gets the full
				// key set for a role that never saved activity rights.
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				members.put("add", 0);// 添加
				members.put("update", 0);// 更新
				members.put("updateCardinalNumber", 0);// 更新基数
				members.put("updateTopCount", 0);// 更新头条权重
				members.put("delete", 0);// 删除
				members.put("h5Publish", 0);// H5发布
				members.put("appPublish", 0);//app发布
				activityJSON.put("operate", members);// 添加到JSON
			}
			map.put("activity", activityJSON);// 添加到JSON
			/**
			 * 抽奖
			 */
			int raffle = powerJson.getInteger("raffle");
			JSONObject raffleJSON = new JSONObject();
			if (raffle == 1)
			{
				raffleJSON.put("isShow", true);
			}
			else
			{
				raffleJSON.put("isShow", false);
			}
			if(app == 1){
				raffleJSON.put("isShowAppPublish", true);
			}else
			{
				raffleJSON.put("isShowAppPublish", false);
			}
			// Same pattern as activity: raffle switch for isShow, app switch for isShowAppPublish,
			// role JSON or zero defaults for operate.
			if (rolePowerJSON != null && rolePowerJSON.containsKey("raffle"))
			{
				raffleJSON.put("operate", rolePowerJSON.getJSONObject("raffle"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				members.put("add", 0);
				members.put("update", 0);
				members.put("delete", 0);
				members.put("h5Publish", 0);// H5发布
				members.put("appPublish", 0);//app发布
				raffleJSON.put("operate", members);
			}
			map.put("raffle", raffleJSON);
			/** 投票 */
			int vote = powerJson.getInteger("vote");
			JSONObject voteJSON = new JSONObject();
			if (vote == 1)
			{
				voteJSON.put("isShow", true);
			}
			else
			{
				voteJSON.put("isShow", false);
			}
			if(app == 1){
				voteJSON.put("isShowAppPublish", true);
			}else
			{
				voteJSON.put("isShowAppPublish", false);
			}
			// Vote defaults differ from activity only in lacking updateCardinalNumber and
			// updateTopCount.
			if (rolePowerJSON != null && rolePowerJSON.containsKey("vote"))
			{
				voteJSON.put("operate", rolePowerJSON.getJSONObject("vote"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				members.put("add", 0);
				members.put("update", 0);
				members.put("delete", 0);
				members.put("h5Publish", 0);// H5发布
				members.put("appPublish", 0);//app发布
				voteJSON.put("operate", members);
			}
			map.put("vote", voteJSON);
			/** 评论 */
			int comment = powerJson.getInteger("comment");
			JSONObject commentJSON = new JSONObject();
			if (comment == 1)
			{
				commentJSON.put("isShow", true);
			}
			else
			{
				commentJSON.put("isShow", false);
			}
			// Comment has no isShowAppPublish flag; its defaults are the four moderation actions.
			if (rolePowerJSON != null && rolePowerJSON.containsKey("comment"))
			{
				commentJSON
						.put("operate", rolePowerJSON.getJSONObject("comment"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);// 评论
				members.put("delete", 0);// 评论删除
				members.put("check", 0);// 开启评论审核
				members.put("blacklist", 0);// 加入黑名单
				commentJSON.put("operate", members);
			}
			map.put("comment", commentJSON);
			/** 直播 */
			int live = powerJson.getInteger("live");
			JSONObject liveJSON = new JSONObject();
			if (live == 1)
			{
				liveJSON.put("isShow", true);
			}
			else
			{
				liveJSON.put("isShow", false);
			}
			if(app == 1){
				liveJSON.put("isShowAppPublish", true);
			}else
			{
				liveJSON.put("isShowAppPublish", false);
			}
			// Live defaults add liveControl on top of the activity-style actions.
			if (rolePowerJSON != null && rolePowerJSON.containsKey("live"))
			{
				liveJSON.put("operate", rolePowerJSON.getJSONObject("live"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				members.put("add", 0);
				members.put("update", 0);
				members.put("updateCardinalNumber", 0);
				members.put("delete", 0);
				members.put("h5Publish", 0);// H5发布
				members.put("appPublish", 0);//app发布
				members.put("liveControl", 0);// 启用关闭直播
				liveJSON.put("operate", members);
			}
			map.put("live", liveJSON);
			/** 新闻 */
			int publishManager = powerJson.getInteger("publishManager");
			JSONObject newsJSON = new JSONObject();
			if (publishManager == 1)
			{
				newsJSON.put("isShow", true);
			}
			else
			{
				newsJSON.put("isShow", false);
			}
			// The role's rights are stored under the key news, while visibility comes from the
			// publishManager switch.
			if (rolePowerJSON != null && rolePowerJSON.containsKey("news"))
			{
				newsJSON.put("operate", rolePowerJSON.getJSONObject("news"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				members.put("add", 0);// 添加
				members.put("update", 0);// 更新
				members.put("updateTopCount", 0);//更新权重
				members.put("updatePlayCount", 0);// 更新播放量
				members.put("delete", 0);// 删除
				newsJSON.put("operate", members);
			}
			map.put("news", newsJSON);
			/** 图集 */
			JSONObject galleryJSON = new JSONObject();
			// Gallery reuses the publishManager switch read for news, so news, gallery and manager
			// are shown or hidden together.
			if (publishManager == 1)
			{
				galleryJSON.put("isShow", true);
			}
			else
			{
				galleryJSON.put("isShow", false);
			}
			if (rolePowerJSON != null && rolePowerJSON.containsKey("gallery"))
			{
				galleryJSON.put("operate", rolePowerJSON.getJSONObject("gallery"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				members.put("add", 0);// 添加
				members.put("update", 0);// 更新
				members.put("updateTopCount", 0);//更新权重
				members.put("updatePlayCount", 0);// 更新播放量
				members.put("delete", 0);// 删除
				galleryJSON.put("operate", members);
			}
			map.put("gallery", galleryJSON);
			/** 广告 */
			int publishManager_ad = powerJson.getInteger("publishManager_ad");
			JSONObject adMgrJSON = new JSONObject();
			if (publishManager_ad == 1)
			{
				adMgrJSON.put("isShow", true);
			}
			else
			{
				adMgrJSON.put("isShow", false);
			}
			// Stored under adMgr while visibility comes from publishManager_ad; the default
			// operate has only enabled.
			if (rolePowerJSON != null && rolePowerJSON.containsKey("adMgr"))
			{
				adMgrJSON.put("operate", rolePowerJSON.getJSONObject("adMgr"));
			}
			else
			{
				adMgrJSON.put("operate", new JSONObject().fluentPut("enabled", 0));
			}
			map.put("adMgr", adMgrJSON);
			/** 开机页 */
			int publishManager_ad_startpage = powerJson
					.getInteger("publishManager_ad_startpage");
			JSONObject startpageJSON = new JSONObject();
			if (publishManager_ad_startpage == 1)
			{
				startpageJSON.put("isShow", true);
			}
			else
			{
				startpageJSON.put("isShow", false);
			}
			// Start-page visibility has its own switch, publishManager_ad_startpage, separate from
			// the ad manager switch.
			if (rolePowerJSON != null && rolePowerJSON.containsKey("startpage"))
			{
				startpageJSON.put("operate",
						rolePowerJSON.getJSONObject("startpage"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				members.put("add", 0);// 添加
				members.put("update", 0);// 更新
				members.put("delete", 0);// 删除
				members.put("enableOrDisable", 0);// 启用和禁用
				startpageJSON.put("operate", members);
			}
			map.put("startpage", startpageJSON);
			/** 广告内容 */
			int publishManager_ad_content = powerJson
					.getInteger("publishManager_ad_content");
			JSONObject adJSON = new JSONObject();
			if (publishManager_ad_content == 1)
			{
				adJSON.put("isShow", true);
			}
			else
			{
				adJSON.put("isShow", false);
			}
			// Ad content rights are stored under the short key ad and shown by
			// publishManager_ad_content.
			if (rolePowerJSON != null && rolePowerJSON.containsKey("ad"))
			{
				adJSON.put("operate", rolePowerJSON.getJSONObject("ad"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				members.put("add", 0);// 添加
				members.put("update", 0);// 更新
				members.put("delete", 0);// 删除
				adJSON.put("operate", members);
			}
			map.put("ad", adJSON);
			
			/**
			 * 专题
			 */
			int publishManager_special = powerJson
					.getInteger("publishManager_special");
			JSONObject specialJSON = new JSONObject();
			if (publishManager_special == 1)
			{
				specialJSON.put("isShow", true);
			}
			else
			{
				specialJSON.put("isShow", false);
			}
			if(app ==1){
				specialJSON.put("isShowAppPublish", true);
			}
			else
			{
				specialJSON.put("isShowAppPublish", false);
			}
			// Special has the largest default set, covering group and category actions as well as
			// content and publishing actions.
			if (rolePowerJSON != null && rolePowerJSON.containsKey("special"))
			{
				specialJSON.put("operate",
						rolePowerJSON.getJSONObject("special"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				members.put("add", 0);// 添加
				members.put("update", 0);// 更新
				members.put("delete", 0);// 删除
				members.put("quote", 0);// 专题引用
				members.put("updatePublish", 0);// 更新发布
				members.put("updateTopCount", 0);// 更新权重
				members.put("updatePlayCount", 0);// 更新播放量
				members.put("h5Publish", 0);// H5发布
				members.put("appPublish", 0);//app发布
				members.put("addGroup", 0);// 新增专题分组
				members.put("updateGroup", 0);// 修改专题分组
				members.put("deleteGroup", 0);// 删除专题分组
				members.put("addCategory", 0);// 新增专题稿件分类
				members.put("updateCategory", 0);// 修改专题稿件分类
				members.put("deleteCategory", 0);// 删除专题稿件分类
				specialJSON.put("operate", members);
			}
			map.put("special", specialJSON);
			/** 内容管理 */
			JSONObject managerJSON = new JSONObject();
			if (publishManager == 1)
			{
				managerJSON.put("isShow", true);
			}
			else
			{
				managerJSON.put("isShow", false);
			}
			if(app == 1){
				managerJSON.put("isShowAppPublish", true);
			}else
			{
				managerJSON.put("isShowAppPublish", false);
			}
			if (rolePowerJSON != null && rolePowerJSON.containsKey("manager"))
			{
				managerJSON.put("operate",
						rolePowerJSON.getJSONObject("manager"));
				// The three checks add updatePlayCount, pushed and showPlayCount as 0 when a
				// stored manager object lacks them, so the client sees those keys; the change is
				// made only in the parsed object and is not written back to the role here.
				if(!managerJSON.getJSONObject("operate").containsKey("updatePlayCount"))
				{
					managerJSON.getJSONObject("operate").put("updatePlayCount", 0);
				}
				if(!managerJSON.getJSONObject("operate").containsKey("pushed"))
				{
					managerJSON.getJSONObject("operate").put("pushed", 0);
				}
				if(!managerJSON.getJSONObject("operate").containsKey("showPlayCount"))
				{
					managerJSON.getJSONObject("operate").put("showPlayCount", 0);
				}
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				members.put("add", 0);// 添加
				members.put("update", 0);// 更新
				members.put("delete", 0);// 删除
				members.put("quote", 0);// 内容管理引用
				members.put("pushed", 0);// 内容管理全媒体推送
				members.put("updatePublish", 0);// 更新发布
				members.put("updateTopCount", 0);// 更新权重
				members.put("showPlayCount", 0);//显示播放量
				members.put("updatePlayCount", 0);// 更新播放量
				members.put("h5Publish", 0);// H5发布
				members.put("appPublish", 0);//app发布
				members.put("addCategory", 0);// 新增稿件分类
				members.put("updateCategory", 0);// 修改稿件分类
				members.put("deleteCategory", 0);// 删除稿件分类
				managerJSON.put("operate", members);
			}
			map.put("manager", managerJSON);
			
			/** 主播中心 */
			JSONObject anchorCenterJSON = new JSONObject();
			// From anchorCenter to account the module objects carry no isShow at all, only
			// operate, except the four hard-coded ones further down.
			if (rolePowerJSON != null && rolePowerJSON.containsKey("anchorCenter"))
			{
				anchorCenterJSON.put("operate", rolePowerJSON.getJSONObject("anchorCenter"));
			}
			else
			{
				anchorCenterJSON.put("operate", new JSONObject().fluentPut("enabled", 0));
			}
			map.put("anchorCenter", anchorCenterJSON);
			
			/** 主播信息*/
			JSONObject anchorInfoJSON = new JSONObject();
			if (rolePowerJSON != null && rolePowerJSON.containsKey("anchorInfo"))
			{
				anchorInfoJSON.put("operate", rolePowerJSON.getJSONObject("anchorInfo"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);//主播信息 权限管理
				members.put("addAnchorCategory", 0);// 增加主播分类
				members.put("updateAnchorCategory", 0);// 修改主播分类
				members.put("deleteAnchorCategory", 0);// 删除主播分类
				members.put("add", 0);// 添加主播
				members.put("delete", 0);//删除主播
				members.put("update", 0);// 编辑主播
				members.put("lockedAnchor", 0);//锁定主播
				members.put("anchorGift", 0);//主播礼品权限管理
				members.put("anchorReward", 0);//主播打赏权限管理
				anchorInfoJSON.put("operate", members);
			}
			map.put("anchorInfo", anchorInfoJSON);
			
			/** 主播管理*/
			JSONObject anchorLiveInfoJSON = new JSONObject();
			// Anchor live-info defaults use prefixed action names such as anchorLiveTagAdd rather
			// than the plain add, update and delete used elsewhere.
			if (rolePowerJSON != null && rolePowerJSON.containsKey("anchorLiveInfo"))
			{
				anchorLiveInfoJSON.put("operate", rolePowerJSON.getJSONObject("anchorLiveInfo"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);//主播管理 权限管理
				members.put("anchorLiveTagAdd", 0);// 增加主播管理标签
				members.put("anchorLiveTagDelete", 0);// 删除主播管理标签
				members.put("anchorLiveRelease", 0);// 发布主播管理
				members.put("anchorLiveUpdate", 0);//修改主播管理
				members.put("anchorLiveDelete", 0);// 删除主播管理
				
				anchorLiveInfoJSON.put("operate", members);
			}
			map.put("anchorLiveInfo", anchorLiveInfoJSON);
			
			
			/** 用户中心 */
			JSONObject usercenterJSON = new JSONObject();
			if (rolePowerJSON != null && rolePowerJSON.containsKey("usercenter"))
			{
				usercenterJSON.put("operate", rolePowerJSON.getJSONObject("usercenter"));
			}
			else
			{
				usercenterJSON.put("operate", new JSONObject().fluentPut("enabled", 0));
			}
			map.put("usercenter", usercenterJSON);
			
			/** 用户等级 积分设定*/
			JSONObject pointsJSON = new JSONObject();
			// Points defaults allow only update and enableOrDisable.
			if (rolePowerJSON != null && rolePowerJSON.containsKey("points"))
			{
				pointsJSON.put("operate", rolePowerJSON.getJSONObject("points"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				members.put("update", 0);// 更新
				members.put("enableOrDisable", 0);// 启用和禁用
				pointsJSON.put("operate", members);
			}
			map.put("points", pointsJSON);
			
			/** 会员等级权限   会员等级管理*/
			JSONObject levelJSON = new JSONObject();
			if (rolePowerJSON != null && rolePowerJSON.containsKey("level"))
			{
				levelJSON.put("operate", rolePowerJSON.getJSONObject("level"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				members.put("add", 0);// 添加
				members.put("update", 0);// 更新
				members.put("delete", 0);// 删除
				levelJSON.put("operate", members);
			}
			map.put("level", levelJSON);
			
			/** 会员配置   会员管理*/
			JSONObject memberJSON = new JSONObject();
			// Member defaults list delete and lock but no add or update.
			if (rolePowerJSON != null && rolePowerJSON.containsKey("member"))
			{
				memberJSON.put("operate", rolePowerJSON.getJSONObject("member"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				members.put("delete", 0);// 删除
				members.put("lock", 0);// 锁定
				memberJSON.put("operate", members);
			}
			map.put("member", memberJSON);
			
			/** 用户管理   终端用户分组*/
			JSONObject groupJSON = new JSONObject();
			if (rolePowerJSON != null && rolePowerJSON.containsKey("group"))
			{
				groupJSON.put("operate", rolePowerJSON.getJSONObject("group"));
			}
			else
			{
				groupJSON.put("operate", new JSONObject().fluentPut("enabled", 0));
			}
			map.put("group", groupJSON);
			
			/** 学习  学习设定*/
			JSONObject learnJSON = new JSONObject();
			if (rolePowerJSON != null && rolePowerJSON.containsKey("learn"))
			{
				learnJSON.put("operate", rolePowerJSON.getJSONObject("learn"));
			}
			else
			{
				learnJSON.put("operate", new JSONObject().fluentPut("enabled", 0));
			}
			map.put("learn", learnJSON);
			
			/**又红又专活动报名审核 活动报名审核**/
			JSONObject departmentInvitationJSON = new JSONObject();
			// Department invitation defaults add export and watch on top of add, update and
			// delete.
			if (rolePowerJSON != null && rolePowerJSON.containsKey("departmentInvitation"))
			{
				departmentInvitationJSON.put("operate", rolePowerJSON.getJSONObject("departmentInvitation"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				members.put("add", 0);// 添加
				members.put("update", 0);// 更新
				members.put("delete", 0);// 删除
				members.put("export", 0);// 导出
				members.put("watch", 0);// 预览
				departmentInvitationJSON.put("operate", members);
			}
			map.put("departmentInvitation", departmentInvitationJSON);	
			
			
			/** 商城 积分商品*/
			JSONObject mallJSON = new JSONObject();
			if (rolePowerJSON != null && rolePowerJSON.containsKey("mall"))
			{
				mallJSON.put("operate", rolePowerJSON.getJSONObject("mall"));
			}
			else
			{
				mallJSON.put("operate", new JSONObject().fluentPut("enabled", 0));
			}
			map.put("mall", mallJSON);
			
			/** 商城 商家管理 */
			JSONObject vendorJSON = new JSONObject();
			if (rolePowerJSON != null && rolePowerJSON.containsKey("vendor"))
			{
				vendorJSON.put("operate", rolePowerJSON.getJSONObject("vendor"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				members.put("add", 0);// 添加
				members.put("update", 0);// 更新
				members.put("delete", 0);// 删除
				vendorJSON.put("operate", members);
			}
			map.put("vendor", vendorJSON);
			
			/** 商城 商品管理 */
			JSONObject goodsJSON = new JSONObject();
			// Goods defaults include category actions under the names addGroup, updateGroup and
			// deleteGroup.
			if (rolePowerJSON != null && rolePowerJSON.containsKey("goods"))
			{
				goodsJSON.put("operate", rolePowerJSON.getJSONObject("goods"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				members.put("add", 0);// 添加
				members.put("update", 0);// 更新
				members.put("delete", 0);// 删除
				members.put("addGroup", 0);// 新增商品分类
				members.put("updateGroup", 0);// 修改商品分类
				members.put("deleteGroup", 0);// 删除商品分类
				goodsJSON.put("operate", members);
			}
			map.put("goods", goodsJSON);
			
			
			/** 商城 订单管理 */
			JSONObject orderJSON = new JSONObject();
			// Order defaults cover update and export only.
			if (rolePowerJSON != null && rolePowerJSON.containsKey("order"))
			{
				orderJSON.put("operate", rolePowerJSON.getJSONObject("order"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				members.put("update", 0);// 更新
				members.put("export", 0);// 导出
				orderJSON.put("operate", members);
			}
			map.put("order", orderJSON);
			/**
			 * 系统管理
			 */
			/** 日志管理 */
			JSONObject logJSON = new JSONObject();
			if (rolePowerJSON != null && rolePowerJSON.containsKey("log"))
			{
				logJSON.put("operate", rolePowerJSON.getJSONObject("log"));
			}
			else
			{
				logJSON.put("operate", new JSONObject().fluentPut("enabled", 0));
			}
			map.put("log", logJSON);
			/**
			 * 爆料管理JSON
			 */
			JSONObject discloseMaterialJSON = new JSONObject();
			// isShow is fixed to true whatever the caller's Power says; onlineAnswer,
			// answerQuestions and search do the same.
			discloseMaterialJSON.put("isShow", true);
			if (rolePowerJSON != null
					&& rolePowerJSON.containsKey("discloseMaterial"))
			{
				discloseMaterialJSON.put("operate",
						rolePowerJSON.getJSONObject("discloseMaterial"));
			}
			else
			{
				discloseMaterialJSON.put("operate", new JSONObject().fluentPut(
						"enabled", 0));
			}
			map.put("discloseMaterial", discloseMaterialJSON);
			/** 在线提问JSON */
			JSONObject onlineAnswerJSON = new JSONObject();
			onlineAnswerJSON.put("isShow", true);
			if (rolePowerJSON != null
					&& rolePowerJSON.containsKey("onlineAnswer"))
			{
				onlineAnswerJSON.put("operate",
						rolePowerJSON.getJSONObject("onlineAnswer"));
			}
			else
			{
				onlineAnswerJSON
						.put("operate", new JSONObject().fluentPut("enabled", 0));
			}
			map.put("onlineAnswer", onlineAnswerJSON);
			/**
			 * 提问互动JSON
			 */
			JSONObject answerQuestionsJSON = new JSONObject();
			answerQuestionsJSON.put("isShow", true);
			if (rolePowerJSON != null
					&& rolePowerJSON.containsKey("answerQuestions"))
			{
				answerQuestionsJSON.put("operate",
						rolePowerJSON.getJSONObject("answerQuestions"));
			}
			else
			{
				answerQuestionsJSON.put("operate", new JSONObject().fluentPut(
						"enabled", 0));
			}
			map.put("answerQuestions", answerQuestionsJSON);
			/** 搜索高级管理JSON */
			JSONObject searchJSON = new JSONObject();
			searchJSON.put("isShow", true);
			if (rolePowerJSON != null && rolePowerJSON.containsKey("search"))
			{
				searchJSON.put("operate", rolePowerJSON.getJSONObject("search"));
			}
			else
			{
				searchJSON.put("operate", new JSONObject().fluentPut("enabled", 0));
			}
			map.put("search", searchJSON);
			/** 数据统计JSON */
			int statistics = 0;
			// This switch is optional: when powerJson lacks statistics the value stays 0 and the
			// module is hidden instead of throwing.
			if (powerJson.containsKey("statistics"))
			{
				statistics = powerJson.getInteger("statistics");
			}
			JSONObject statisticsJSON = new JSONObject();
			if (statistics == 1)
			{
				statisticsJSON.put("isShow", true);
			}
			else
			{
				statisticsJSON.put("isShow", false);
			}
			if (rolePowerJSON != null && rolePowerJSON.containsKey("statistics"))
			{
				statisticsJSON.put("operate",
						rolePowerJSON.getJSONObject("statistics"));
			}
			else
			{
				statisticsJSON.put("operate", new JSONObject()
						.fluentPut("enabled", 0));
			}
			map.put("statistics", statisticsJSON);
			/**
			 * 用户管理JSON
			 */
			JSONObject accountJSON = new JSONObject();
			// Account defaults cover both role actions and account actions, each at 0.
			if (rolePowerJSON != null && rolePowerJSON.containsKey("account"))
			{
				accountJSON.put("operate", rolePowerJSON.getJSONObject("account"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				members.put("addRole", 0);// 添加角色
				members.put("updateRole", 0);// 编辑角色
				members.put("deleteRole", 0);// 删除角色
				members.put("add", 0);// 添加账户
				members.put("update", 0);// 编辑账户
				members.put("delete", 0);// 删除账户
				accountJSON.put("operate", members);
			}
			map.put("account", accountJSON);
			/**
			 * 是否显示栏目管理
			 */
			if (Assure.isNotNull(role.getChannelIds()))
			{
				// These three flags are plain booleans, true when Assure.isNotNull accepts the
				// role's stored id string for channels, special categories or self-media.
				map.put("managerCategory", true);
			}
			else
			{
				map.put("managerCategory", false);
			}
			/**
			 * 是否显示专题分组管理
			 */
			if (Assure.isNotNull(role.getSpecialCateIds()))
			{
				map.put("specialGroup", true);
			}
			else
			{
				map.put("specialGroup", false);
			}
			/**
			 * 是否显示来源管理
			 */
			if (Assure.isNotNull(role.getSelfMediaIds()))
			{
				map.put("selfMediaCategory", true);
			}
			else
			{
				map.put("selfMediaCategory", false);
			}
			/**
			 * 图片库
			 */
			int imageLibrary = 0;
			if (powerJson.containsKey("imageLibrary"))
			{
				imageLibrary = powerJson.getInteger("imageLibrary");
			}
			JSONObject imageLibraryJSON = new JSONObject();
			if (imageLibrary == 1)
			{
				imageLibraryJSON.put("isShow", true);
			}
			else
			{
				imageLibraryJSON.put("isShow", false);
			}
			if (rolePowerJSON != null && rolePowerJSON.containsKey("imageLibrary"))
			{
				imageLibraryJSON.put("operate", rolePowerJSON.getJSONObject("imageLibrary"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				members.put("update", 0);// 修改 重命名
				members.put("delete", 0);// 删除
				members.put("download", 0);// 下载
				members.put("upload", 0);// 上传
				imageLibraryJSON.put("operate", members);
			}
			map.put("imageLibrary", imageLibraryJSON);
			/**
			 * 模板管理
			 */
			int template = 0;
			if (powerJson.containsKey("template"))
			{
				template = powerJson.getInteger("template");
			}
			JSONObject templateJSON = new JSONObject();
			if (template == 1)
			{
				templateJSON.put("isShow", true);
			}
			else
			{
				templateJSON.put("isShow", false);
			}
			if (rolePowerJSON != null && rolePowerJSON.containsKey("template"))
			{
				templateJSON.put("operate",
						rolePowerJSON.getJSONObject("template"));
			}
			else
			{
				templateJSON.put("operate", new JSONObject().fluentPut("enabled", 0));
			}
			map.put("template", templateJSON);
			/**
			 * 采集管理
			 */
			int spider = 0;
			if (powerJson.containsKey("spider"))
			{
				spider = powerJson.getInteger("spider");
			}
			JSONObject spiderJSON = new JSONObject();
			if (spider == 1)
			{
				spiderJSON.put("isShow", true);
			}
			else
			{
				spiderJSON.put("isShow", false);
			}
			if (rolePowerJSON != null && rolePowerJSON.containsKey("spider"))
			{
				spiderJSON.put("operate",
						rolePowerJSON.getJSONObject("spider"));
			}
			else
			{
				spiderJSON.put("operate", new JSONObject().fluentPut("enabled", 0));
			}
			map.put("spider", spiderJSON);
			/**
			 * 自媒体
			 */
			int selfMedia = 0;
			// The switch is read from key we-media but the module is emitted as selfMedia; the
			// powerJson null test comes after powerJson has already been used many times above.
			if (powerJson != null && powerJson.containsKey("we-media"))
			{
				selfMedia = powerJson.getInteger("we-media");//获取自媒体权限
			}
			JSONObject selfMediaJSON = new JSONObject();
			if (selfMedia == 1)
			{
				selfMediaJSON.put("isShow", true);
			}
			else
			{
				selfMediaJSON.put("isShow", false);
			}
			if (rolePowerJSON != null && rolePowerJSON.containsKey("selfMedia"))
			{
				selfMediaJSON.put("operate",rolePowerJSON.getJSONObject("selfMedia"));
			}
			else
			{
				// Self-media defaults mix channel actions such as stop with classify and label
				// actions.
				JSONObject members = new JSONObject();
				members.put("add", 0);//添加自媒体
				members.put("update", 0);//更新自媒体
				members.put("delete", 0);//删除自媒体
				members.put("enabled", 0);//启用自媒体
				members.put("stop", 0);//停止自媒体
				members.put("appPublish", 0);//app发布
				members.put("addClassify", 0);//增加分类
				members.put("updateClassify", 0);//更新分类
				members.put("deleteClassify", 0);//删除分类
				members.put("addLabel", 0);//加入标签
				members.put("deleteLabel", 0);//删除标签
				selfMediaJSON.put("operate",members);
			}
			map.put("selfMedia", selfMediaJSON);
			
			
			/**
			 * 调查问卷
			 */
			int questionnarieSurvey = 0;
			if (powerJson.containsKey("questionnarieSurvey"))
			{
				questionnarieSurvey = powerJson.getInteger("questionnarieSurvey");
			}
			JSONObject questionnarieSurveyJSON = new JSONObject();
			if (questionnarieSurvey == 1)
			{
				questionnarieSurveyJSON.put("isShow", true);
			}
			else
			{
				questionnarieSurveyJSON.put("isShow", false);
			}
			// Questionnaire is the last module that also follows the app switch for
			// isShowAppPublish.
			if (app == 1)
			{
				questionnarieSurveyJSON.put("isShowAppPublish", true);
			}
			else
			{
				questionnarieSurveyJSON.put("isShowAppPublish", false);
			}
			if (rolePowerJSON != null && rolePowerJSON.containsKey("questionnarieSurvey"))
			{
				questionnarieSurveyJSON.put("operate", rolePowerJSON.getJSONObject("questionnarieSurvey"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				members.put("add", 0);// 添加
				members.put("update", 0);// 更新
				members.put("delete", 0);// 删除
				members.put("h5Publish", 0);// H5发布
				members.put("appPublish", 0); // app发布
				questionnarieSurveyJSON.put("operate", members);
			}
			map.put("questionnarieSurvey", questionnarieSurveyJSON);
			
			
			/**
			 * 统计编辑部
			 */
			int statisticsEdit = 0;
			// statisticsEdit, statisticsInfo, statisticsRact, push and videoMaterial follow one
			// shape: an optional switch that defaults to 0 and a default operate holding only
			// enabled.
			if (powerJson.containsKey("statisticsEdit"))
			{
				statisticsEdit = powerJson.getInteger("statisticsEdit");
			}
			JSONObject statisticsEditJSON = new JSONObject();
			if (statisticsEdit == 1)
			{
				statisticsEditJSON.put("isShow", true);
			}
			else
			{
				statisticsEditJSON.put("isShow", false);
			}
			if (rolePowerJSON != null && rolePowerJSON.containsKey("statisticsEdit"))
			{
				statisticsEditJSON.put("operate", rolePowerJSON.getJSONObject("statisticsEdit"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				statisticsEditJSON.put("operate", members);
			}
			map.put("statisticsEdit", statisticsEditJSON);
			
			/**
			 * 数据通报
			 */
			int statisticsInfo = 0;
			if (powerJson.containsKey("statisticsInfo"))
			{
				statisticsInfo = powerJson.getInteger("statisticsInfo");
			}
			JSONObject statisticsInfoJSON = new JSONObject();
			if (statisticsInfo == 1)
			{
				statisticsInfoJSON.put("isShow", true);
			}
			else
			{
				statisticsInfoJSON.put("isShow", false);
			}
			if (rolePowerJSON != null && rolePowerJSON.containsKey("statisticsInfo"))
			{
				statisticsInfoJSON.put("operate", rolePowerJSON.getJSONObject("statisticsInfo"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				statisticsInfoJSON.put("operate", members);
			}
			map.put("statisticsInfo", statisticsInfoJSON);
			
			/**
			 * 排行榜
			 */
			int statisticsRact = 0;
			if (powerJson.containsKey("statisticsRact"))
			{
				statisticsRact = powerJson.getInteger("statisticsRact");
			}
			JSONObject statisticsRactJSON = new JSONObject();
			if (statisticsRact == 1)
			{
				statisticsRactJSON.put("isShow", true);
			}
			else
			{
				statisticsRactJSON.put("isShow", false);
			}
			if (rolePowerJSON != null && rolePowerJSON.containsKey("statisticsRact"))
			{
				statisticsRactJSON.put("operate", rolePowerJSON.getJSONObject("statisticsRact"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				statisticsRactJSON.put("operate", members);
			}
			map.put("statisticsRact", statisticsRactJSON);
			
			/**
			 * 消息推送
			 */
			int push = 0;
			if (powerJson.containsKey("push"))
			{
				push = powerJson.getInteger("push");
			}
			JSONObject pushJSON = new JSONObject();
			if (push == 1)
			{
				pushJSON.put("isShow", true);
			}
			else
			{
				pushJSON.put("isShow", false);
			}
			if (rolePowerJSON != null && rolePowerJSON.containsKey("push"))
			{
				pushJSON.put("operate", rolePowerJSON.getJSONObject("push"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				pushJSON.put("operate", members);
			}
			map.put("push", pushJSON);
			
			/**
			 * 视频素材
			 */
			int videoMaterial = 0;
			if (powerJson.containsKey("videoMaterial"))
			{
				videoMaterial = powerJson.getInteger("videoMaterial");
			}
			JSONObject videoMaterialJSON = new JSONObject();
			if (videoMaterial == 1)
			{
				videoMaterialJSON.put("isShow", true);
			}
			else
			{
				videoMaterialJSON.put("isShow", false);
			}
			if (rolePowerJSON != null && rolePowerJSON.containsKey("videoMaterial"))
			{
				videoMaterialJSON.put("operate", rolePowerJSON.getJSONObject("videoMaterial"));
			}
			else
			{
				JSONObject members = new JSONObject();
				members.put("enabled", 0);
				videoMaterialJSON.put("operate", members);
			}
			map.put("videoMaterial", videoMaterialJSON);
			
			// Reached only after every module is built, so a partly built map is never returned as
			// a success.
			result2.put("suc", 1);
			result2.put("message", "获取成功");
			result2.put("role", map);
		}
		catch (Exception e)
		{
			// Any exception in the body, such as a missing required switch or malformed stored
			// JSON, ends here.
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常");
			return result.toString();
		}
		return result2.toString();
	}

	@ApiOperation(value = "修改角色权限", notes = "修改角色权限")
	@ApiImplicitParams
	({
        @ApiImplicitParam(name = "roleId", value = "角色id"),
        @ApiImplicitParam(name = "power", value = "角色拥有的模块权限和操作权限"),
        @ApiImplicitParam(name = "channelIds", value = "角色拥有权限的资讯栏目ID（例如：,1,2,3,4,5,）"),
        @ApiImplicitParam(name = "specialCateIds", value = "角色拥有权限的专题分类ID（例如：,1,2,3,4,5,）"),
        @ApiImplicitParam(name = "selfMediaIds", value = "角色拥有权限的自媒体分类ID和自媒体号ID（例如：,cate-1,cate-2,cate-3,channel-4,channel-5,）")
	})
	@RequestMapping(value = "/memberRole/updateRolePower.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateRolePower(Integer roleId, String power,
			String channelIds, String specialCateIds, String selfMediaIds)
	{
		try
		{
			MemberRole memberRole = memberRoleService.findById(roleId);
			// belongsToCurrentNode also rejects a null role, so an unknown roleId gets 保存失败
			// instead of a null-pointer failure.
			if (!belongsToCurrentNode(memberRole))
			{
				JSONObject result = new JSONObject();
				result.put("result", false);
				result.put("message", "保存失败");
				return result.toString();
			}
			memberRole.setModificationTime(new Date());
			// The power string is saved without parsing; getRolePower parses it later, and
			// malformed text only shows up then as 系统异常.
			memberRole.setPower(power);
			memberRole.setChannelIds(channelIds);
			memberRole.setSpecialCateIds(specialCateIds);
			memberRole.setSelfMediaIds(selfMediaIds);
			// Node code and creation time are not touched, so an update cannot move a role to
			// another node.
			memberRoleService.updateMemberRole(memberRole);
			JSONObject result = new JSONObject();
			result.put("result", true);
			result.put("message", "保存成功");
			return result.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("result", false);
			result.put("message", "保存失败");
			return result.toString();
		}
	}

	
	/**
	 * 添加或修改会员角色
	 */
	@ApiOperation(value = "添加或修改角色", notes = "添加或修改角色")
	@ApiImplicitParams
	({
        @ApiImplicitParam(name = "roleId", value = "角色id"),
        @ApiImplicitParam(name = "name", value = "角色名称"),
        @ApiImplicitParam(name = "request", value = "request"),
        @ApiImplicitParam(name = "introduction", value = "角色的描述")
	})
	@RequestMapping(value="/memberRole/addOrUpdateRole.do", method = RequestMethod.POST)
	@ResponseBody
	public String addOrUpdateRole(Integer roleId, String name,
			String introduction, HttpServletRequest request)
	{
		try
		{
	
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			 JwtUser user = userDetailsService.loadUserByUsername(username);
			MemberRole role = null;
			//没有id即表示新建
			if (roleId == null || roleId == 0)
			{ // 新增角色
				role = new MemberRole();
				role.setCreationTime(new Date());//创建时间
				role.setIntroduction(introduction);//介绍
				role.setName(name);//名字
				role.setNodeCode(user.getNodeCode());
				// The id returned below for a new role is whatever getId() gives after
				// addMemberRole, so the reply's id depends on that call filling it in.
				memberRoleService.addMemberRole(role);
			}
			else
			{ // 修改角色
				role = memberRoleService.findById(roleId);
				// Checks ownership inline with the user already loaded, instead of
				// belongsToCurrentNode, so the token is read only once on this path.
				if (role == null || !user.getNodeCode().equals(role.getNodeCode()))
				{
					JSONObject result = new JSONObject();
					result.put("result", false);
					result.put("id", 0);
					result.put("message", "操作失败");
					return result.toString();
				}
				role.setName(name);
				role.setModificationTime(new Date());
				role.setIntroduction(introduction);
				memberRoleService.updateMemberRole(role);
			}
			JSONObject result = new JSONObject();
			result.put("result", true);
			result.put("id", role.getId());
			result.put("message", "操作成功");
			return result.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("result", false);
			result.put("id", 0);
			result.put("message", "操作失败");
			return result.toString();
		}
	}

	@ApiOperation(value = "删除角色", notes = "删除角色")
	@ApiImplicitParam(name = "roleId", value = "角色id")
	@RequestMapping(value="/memberRole/deleteRole.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteRole(Integer roleId)
	{
		try
		{
			if (!belongsToCurrentNode(memberRoleService.findById(roleId)))
			{
				JSONObject result = new JSONObject();
				result.put("result", false);
				result.put("message", "操作失败");
				return result.toString();
			}
			// Deletion is by id after the ownership check; the check and the delete are two
			// separate service calls.
			memberRoleService.deleteMemberRole(roleId);
			JSONObject result = new JSONObject();
			result.put("result", true);
			result.put("message", "操作成功");
			return result.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("result", false);
			result.put("message", "操作失败");
			return result.toString();
		}
	}

	@ApiOperation(value = "同步获得JSON结构的专题分类树和资讯栏目树", notes = "同步获得JSON结构的专题分类树和资讯栏目树")
	@ApiImplicitParams
	({
        @ApiImplicitParam(name = "request", value = "request请求"),
        @ApiImplicitParam(name = "roleId", value = "角色id")
	})
	@RequestMapping(value = "/memberRole/getSpecialClassifyTreeAndChannelTree.do", method = RequestMethod.POST)
	@ResponseBody
	public String getSpecialClassifyTreeAndChannelTree(Integer roleId, HttpServletRequest request)
	{
		
        // Token handling matches the other handlers; the node code read here scopes all three
        // trees.
        String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
		String nodeCode = user.getNodeCode();
		MemberRole role = memberRoleService.findById(roleId);
		// 获得全部的资讯栏目树json结构
		
		String channelIds = "";
		// Null id strings become empty strings so the contains checks in the builders never see
		// null and simply mark everything unchecked.
		if (Assure.isNotNull(role.getChannelIds()))
		{
			channelIds = role.getChannelIds();
		}
		JSONArray channelTreeJSON = getChannelTreeJSON(nodeCode, channelIds);
		String specialCateIds = "";
		if (Assure.isNotNull(role.getSpecialCateIds()))
		{
			specialCateIds = role.getSpecialCateIds();
		}
		// 获得全部的专题分类json结构
		JSONArray specialClassifyTreeJSON = getSpecialClassifyTreeJSON(nodeCode, specialCateIds);
		String selfMediaIds = "";
		if (Assure.isNotNull(role.getSelfMediaIds()))
		{
			selfMediaIds = role.getSelfMediaIds();
		}
		// 获得自媒体分类和自媒体号
		JSONArray selfMediaCategoryTreeJSON = getSelfMediaCategoryTreeJSON(nodeCode, selfMediaIds);
		JSONObject result = new JSONObject();
		// Each builder returns null only when it caught an exception, so one failed tree fails the
		// whole reply.
		if (specialClassifyTreeJSON != null && channelTreeJSON != null && selfMediaCategoryTreeJSON != null)
		{
			result.put("result", true);
			result.put("message", "");
			result.put("specialClassifyList", specialClassifyTreeJSON);
			result.put("channelList", channelTreeJSON);
			result.put("selfMediaCategoryList", selfMediaCategoryTreeJSON);
			return result.toString();
		}
		else
		{
			result.put("result", false);
			result.put("message", "获取资讯栏目树或专题分类树失败");
			return result.toString();
		}
	}
	/**
	 * 获得全部的专题分类json结构
	 */
	private JSONArray getSpecialClassifyTreeJSON(String nodeCode, String specialCateIds)
	{
		try
		{
			List<SpecialClassify> specialClassifyList = specialClassifyService.findListByParentIdAndNodeUserId(0, nodeCode);
			JSONArray specialClassifyListJSON = new JSONArray();
			for (SpecialClassify specialClassify : specialClassifyList)
			{
				JSONObject specialClassifyJSON = getSpecialClassifyTree(nodeCode, specialClassify, specialCateIds);
				specialClassifyListJSON.add(specialClassifyJSON);
			}
			return specialClassifyListJSON;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 专题分类树json结构
	 */
	private JSONObject getSpecialClassifyTree(String nodeCode, SpecialClassify specialClassify, String specialCateIds)
	{
		JSONObject json = new JSONObject();
		json.put("id", specialClassify.getId());
		json.put("name", specialClassify.getClassifyName());//分类名称
		// The commas keep ids from matching inside other ids: category 1 against ",11,12," tests
		// for ",1," and finds nothing, so it stays unchecked.
		if (specialCateIds.contains("," + specialClassify.getId() + ","))
		{
			json.put("checked", true);
		}
		else
		{
			json.put("checked", false);
		}
		JSONArray childrenJSON = new JSONArray();
		List<SpecialClassify> children = specialClassifyService.findListByParentIdAndNodeUserId(specialClassify.getId(), nodeCode);
		for (SpecialClassify child : children)
		{
			JSONObject specialClassifyJSON = getSpecialClassifyTree(nodeCode,child, specialCateIds);
			childrenJSON.add(specialClassifyJSON);
		}
		json.put("children", childrenJSON);
		return json;
	}
	/**
	 * 返回所有树的json格式数据
	 */
	private JSONArray getChannelTreeJSON(String nodeCode, String channelIds)
	{
		try
		{
			JSONArray channelListJSON = new JSONArray();
			/** 综合栏目 */
			JSONObject zhlmJSON = new JSONObject();
			zhlmJSON.put("id", 0);//栏目id
			zhlmJSON.put("name", "综合栏目");//栏目的名字
			if (channelIds.contains("," + 0 + ","))
			{
				zhlmJSON.put("checked", true);
			}
			else
			{
				zhlmJSON.put("checked", false);
			}
			JSONArray zhlmChildrenJSON = new JSONArray();
			// Parent id 0 with category type 0 picks the top-level channels of the 综合栏目 group.
			List<Channel> zhlmChildren = channelService.listChannelByNodecodeAndParentid(nodeCode, 0, 0);
			for (Channel child : zhlmChildren)
			{
				// The category type is passed down so every descendant is looked up within the
				// same group as its root.
				JSONObject childJSON = getChannelTree(nodeCode, child, 0, channelIds);
				zhlmChildrenJSON.add(childJSON);
			}
			zhlmJSON.put("children", zhlmChildrenJSON);
			channelListJSON.add(zhlmJSON);// 小JSON添加到大JSON
			/** 首页栏目 */
			JSONObject sylmJSON = new JSONObject();// 新建一个JSON
			sylmJSON.put("id", -1);
			sylmJSON.put("name", "首页栏目");
			if (channelIds.contains("," + -1 + ","))
			{
				sylmJSON.put("checked", true);
			}
			else
			{
				sylmJSON.put("checked", false);
			}
			JSONArray sylmChildrenJSON = new JSONArray();// 新建一个JSONArray
			List<Channel> sylmChildren = channelService
					.listChannelByNodecodeAndParentid(nodeCode, 0, 1);
			for (Channel child : sylmChildren)
			{
				JSONObject childJSON = getChannelTree(nodeCode, child, 1,
						channelIds);
				sylmChildrenJSON.add(childJSON);
			}
			sylmJSON.put("children", sylmChildrenJSON);// 添加分类
			channelListJSON.add(sylmJSON);// 添加到大JSON
			/** 精品栏目 */
			JSONObject jplmJSON = new JSONObject();
			jplmJSON.put("id", -2);
			jplmJSON.put("name", "精品栏目");
			if (channelIds.contains("," + -2 + ","))
			{
				jplmJSON.put("checked", true);
			}
			else
			{
				jplmJSON.put("checked", false);
			}
			JSONArray jplmChildrenJSON = new JSONArray();
			List<Channel> jplmChildren = channelService
					.listChannelByNodecodeAndParentid(nodeCode, 0, 2);
			for (Channel child : jplmChildren)
			{
				JSONObject childJSON = getChannelTree(nodeCode, child, 2,
						channelIds);
				jplmChildrenJSON.add(childJSON);
			}
			jplmJSON.put("children", jplmChildrenJSON);
			channelListJSON.add(jplmJSON);
			/** 推荐栏目 */
			JSONObject tjlmJSON = new JSONObject();
			tjlmJSON.put("id", -3);
			tjlmJSON.put("name", "推荐栏目");
			// The 推荐栏目 node always gets an empty children array so it has the same shape as the
			// other nodes.
			tjlmJSON.put("children", new JSONArray());// 没有分类，添加空数组
			if (channelIds.contains("," + -3 + ","))
			{
				tjlmJSON.put("checked", true);
			}
			else
			{
				tjlmJSON.put("checked", false);
			}
			channelListJSON.add(tjlmJSON);// 添加到大JSON
			return channelListJSON;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 树的信息
	 */
	private JSONObject getChannelTree(String nodeCode, Channel channel,
			Integer categoryType, String channelIds)
	{
		JSONObject json = new JSONObject();
		json.put("id", channel.getId());
		json.put("name", channel.getName());
		if (channelIds.contains("," + channel.getId() + ","))
		{
			json.put("checked", true);
		}
		else
		{
			json.put("checked", false);
		}
		JSONArray childrenJSON = new JSONArray();
		List<Channel> children = channelService
				.listChannelByNodecodeAndParentid(nodeCode, channel.getId(),
						categoryType);
		for (Channel child : children)
		{
			JSONObject channelJSON = getChannelTree(nodeCode, child,
					categoryType, channelIds);
			childrenJSON.add(channelJSON);
		}
		json.put("children", childrenJSON);
		return json;
	}
	
	/**
	 * 获得自媒体分类和自媒体号
	 */
	private JSONArray getSelfMediaCategoryTreeJSON(String nodeCode,
			String selfMediaIds)
	{
		try
		{
			List<SelfMediaCategory> selfMediaCategoryList = selfMediaCategoryService
					.listSelfMediaCategoryByCode(nodeCode, 0);
			JSONArray selfMediaListJSON = new JSONArray();
			for (SelfMediaCategory selfMediaCategory : selfMediaCategoryList)
			{
				JSONObject json = new JSONObject();
				json.put("id", "cate-" + selfMediaCategory.getId());
				json.put("name", selfMediaCategory.getName());//获取自媒体分类名称
				if (selfMediaIds.contains(",cate-" + selfMediaCategory.getId()+ ","))
				{
					json.put("checked", true);
				}
				else
				{
					json.put("checked", false);
				}
				JSONArray channelListJSON = new JSONArray();
				// Only the node code and category id are given; every other filter argument is
				// passed as null, and the channels are taken from the Pagination's list.
				Pagination p=selfMediaFreChannelService.listSelfMediaFreChannel(nodeCode,selfMediaCategory.getId(),null,null,null,null,null,null);
				List<SelfMediaFreChannel> channelList=(List<SelfMediaFreChannel>)p.getList();
				for (SelfMediaFreChannel channel : channelList)
				{
					JSONObject channelJSON = new JSONObject();
					channelJSON.put("id", "channel-" + channel.getId());
					channelJSON.put("name", channel.getName());
					if (selfMediaIds.contains(",channel-" + channel.getId()+ ","))
					{
						channelJSON.put("checked", true);
					}
					else
					{
						channelJSON.put("checked", false);
					}
					// Channels are leaves, but still get an empty children array so every node has
					// the same keys.
					channelJSON.put("children", new JSONArray());
					channelListJSON.add(channelJSON);
				}
				json.put("children", channelListJSON);
				selfMediaListJSON.add(json);
			}
			return selfMediaListJSON;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 判断角色是否属于当前登录用户的节点
	 */
	private boolean belongsToCurrentNode(MemberRole role)
	{
		// The request is taken from the thread-bound context, so this only works inside a request
		// thread; outside one, currentRequestAttributes throws.
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		String token = request.getHeader(tokenHeader).substring(7);
		JwtUser user = userDetailsService.loadUserByUsername(jwtTokenUtil.getUsernameFromToken(token));
		// False for a null role or a caller with no node code; otherwise the node codes must be
		// equal, and a role with a null node code never matches.
		return role != null && user.getNodeCode() != null && user.getNodeCode().equals(role.getNodeCode());
	}

}

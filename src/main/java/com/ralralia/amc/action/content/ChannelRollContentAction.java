/*
 * Exposes POST endpoints for the items of a channel's roll: adding an item, deleting one, moving
 * one to a new position in the channel's sort order, publishing or unpublishing one, and reading
 * one item or a page of them. Each handler builds a fastjson JSONObject with the keys suc (1 on
 * success, 0 when the request is rejected or fails), message and data, and returns it as a string.
 * Errors are reported in that body, not through HTTP status. Storage and JSON rendering are done
 * by the injected services; the controller checks input and decides which service calls to make.
 * Only the reordering endpoint reads the JWT header, to find the member whose action goes into the
 * operating log.
 */
package com.ralralia.amc.action.content;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.ChannelRollContent;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.content.IChannelRollContentService;
import com.ralralia.amc.service.content.IChannelRollService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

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

/**
 * A singleton Spring bean: the injected collaborators are shared by all requests, and no
 * per-request state is kept in fields.
 */
@Controller
@Api(value = "添加稿件，稿件排序修改，删除稿件", tags = "滚动新闻稿件Action")
public class ChannelRollContentAction {
	
	@Resource
	private IChannelService channelService;
	@Resource
	private IChannelRollService channelRollService;
	@Resource
	private IChannelRollContentService channelRollContentService;
	@Resource
	private IContentService contentService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Autowired
    private JwtTokenUtil jwtTokenUtil;
	@Autowired
    private JwtUserDetailsService userDetailsService;
	/**
	 * The name of the HTTP header that carries the JWT, read from the jwt.header property.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;
	@Resource
	private IMemberService memberService;
	
	/**
	 * Checks input in a fixed order and returns at the first failure: channelId, title, that the
	 * channel exists, linkType, then either linkUrl (when linkType is 1) or a contentId that
	 * exists and is not already in this channel's roll. Optional fields are copied to the new item
	 * only when they are non-null.
	 */
	@ApiOperation(value = "添加稿件", notes = "添加稿件")
	@ApiImplicitParams({ @ApiImplicitParam(name = "channelId", value = "栏目id "),
			@ApiImplicitParam(name = "title", value = "标题"),
			@ApiImplicitParam(name = "contentId", value = "发布库content表的id"),
			@ApiImplicitParam(name = "contentType", value = "对应的稿件类型 内容类型"),
			@ApiImplicitParam(name = "publishStatus", value = "APP端发布方式（0：未发布	1：已发布）"),
			@ApiImplicitParam(name = "linkType", value = " 是否外链（0：否， 1：是）"),
			@ApiImplicitParam(name = "linkUrl", value = "外链地址 (为外链的时候 ，linkUrl不能为空)"), 
			@ApiImplicitParam(name = "attr", value = "备用字段"),
			@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = "/channelRollContent/AddChannelRollContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String addChannel(Integer channelId, String title, Integer contentId, Integer contentType,
			Integer publishStatus, Integer linkType, String linkUrl, String attr, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		if (Assure.isNull(channelId)) {
			result.put("suc", 0);
			result.put("message", "栏目id不能为空");
			result.put("data", "{}");
			return result.toString();
		}
		if (Assure.isNull(title)) {
			result.put("suc", 0);
			result.put("message", "滚动资讯标题不能为空");
			result.put("data", "{}");
			return result.toString();
		}
		
		Channel channel = channelService.findChannelById(channelId);
		if (Assure.isNull(channel)) {
			result.put("suc", 0);
			result.put("message", "未查询到相关栏目");
			result.put("data", "{}");
			return result.toString();
		}
		if(Assure.isNull(linkType)) {
			result.put("suc", 0);
			result.put("message", "是否外链不能为空");
			result.put("data", "{}");
			return result.toString();
		}
		// Any value other than 1, including 0, takes the internal-content branch.
		if(linkType == 1) {
			if(Assure.isNull(linkUrl)) {
				result.put("suc", 0);
				result.put("message", "外链地址不能为空");
				result.put("data", "{}");
				return result.toString();
			}
		}else {
			if(Assure.isNull(contentId)) {
				result.put("suc", 0);
				result.put("message", "内链稿件contentId不能为空");
				result.put("data", "{}");
				return result.toString();
			}
			Content content = contentService.findContentById(contentId);
			if(Assure.isNull(content)) {
				result.put("suc", 0);
				result.put("message", "未查询到对于的稿件");
				result.put("data", "{}");
				return result.toString();
			}
			// The duplicate check covers internal items only; external links are never compared
			// with existing rows.
			ChannelRollContent channelRollContent =  channelRollContentService.findByChannelIdAndConentId(channelId, contentId);
			if(Assure.isNotNull(channelRollContent)) {
				result.put("suc", 0);
				result.put("message", "不能添加相同的稿件");
				result.put("data", "{}");
				return result.toString();
			}
		}
		
		ChannelRollContent channelRollContent = new ChannelRollContent();
		// For an external link a supplied contentId is still stored, although that branch never
		// looked it up.
		if (Assure.isNotNull(contentId)) {
			 channelRollContent.setContentId(contentId);
		}
		if (Assure.isNotNull(contentType)) {
			 channelRollContent.setContentType(contentType);
		}
		
		channelRollContent.setTitle(title);
		channelRollContent.setChannel(channel);
		if (Assure.isNotNull(publishStatus)) {
			channelRollContent.setPublishStatus(publishStatus);
			// The publish time is set only when the item is created already published; a
			// publishStatus of 0, or none, leaves it unset.
			if(publishStatus == 1) {
				channelRollContent.setPublishTime(new Date());
			}
		}
		if (Assure.isNotNull(linkType)) {
			channelRollContent.setLinkType(linkType);
		}
		if (Assure.isNotNull(linkUrl)) {
			channelRollContent.setLinkUrl(linkUrl);
		}
		if (Assure.isNotNull(attr)) {
			channelRollContent.setAttr(attr);
		}
		// Sort positions are 1-based and 1 is the top, so the new item starts first.
		channelRollContent.setSortOrder(1);
		channelRollContent.setCreationTime(new Date());
		// The id is read only after this save, because the re-sort call and the response both use
		// it.
		channelRollContentService.addChannelRollContent(channelRollContent);
		// The new item takes place 1: the others of the channel move down one place.
		channelRollContentService.updateContentSort(channelRollContent.getId(), channelId);
		result.put("suc", 1);
		result.put("message","");
		// data is a hand-built string, not nested JSON: for id 42 it reads
		// {channelRollContentId:42}, with an unquoted key.
		result.put("data", "{channelRollContentId:"+channelRollContent.getId()+"}");
		return result.toString();
	}
	
	/**
	 * Any non-null id gets suc 1; this method does not check whether a row with that id existed.
	 */
	@ApiOperation(value = "删除稿件", notes = "删除稿件")
	@ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "稿件id") })
	@RequestMapping(value = "/channelRollContent/deleteChannelRollContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteChannelRollContent(Integer id) {
		JSONObject result = new JSONObject();
		if (Assure.isNotNull(id)) {
			channelRollContentService.deleteChannelRollContent(id);
			result.put("suc", 1);
			result.put("message", "删除成功");
			result.put("data", null);
		} else {
			result.put("suc", 0);
			result.put("message", "传入id为空");
			result.put("data", "{}");
		}
		return result.toString();
	}

	/**
	 * Moves one item to a new 1-based position within the channel, shifts the items between its
	 * old and new positions through the service, saves the item's new position and writes an
	 * operating-log entry.
	 */
	@ApiOperation(value = "稿件排序修改", notes = "稿件排序修改")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "channelRollContentId", value = "滚动新闻id"),
		@ApiImplicitParam(name = "sortField", value = "排序字段"),
		@ApiImplicitParam(name = "channelId", value = "频道id"),
		@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = "/channelRollContent/updateChannelRollContentSort.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateChannelRollContentSort(Integer channelRollContentId, Integer sortField,  Integer channelId, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		// skip the "Bearer " prefix of the authorization header
		String token = request.getHeader(tokenHeader).substring(7);	
		// Resolves the logged-in member from the token's username; the member's nick name, id and
		// role are recorded in the log entry.
		String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Member loginUser = memberService.findByUserName(user.getUsername());
		// A null position or any value below 1 is rejected before anything is read or changed.
		if (Assure.isNull(sortField) || sortField <= 0) {
			result.put("suc", 0);
			result.put("message", "排序参数不能小于1");
			return result.toString();
		}
		// Positions past the end are clamped to the channel's item count: with 5 items, a request
		// for position 9 becomes 5.
		int total = channelRollContentService.countAllChannelRollContent(channelId);
		if(sortField > total) {
			sortField = total;
		}
		try {
			ChannelRollContent channelRollContent = channelRollContentService.findByChannelRollContentId(channelRollContentId);
			// For an unknown channelRollContentId no key is set, so the reply is the empty object
			// {}.
			if (channelRollContent != null) {
				Integer originalSort = channelRollContent.getSortOrder();
				JSONObject json = new JSONObject();
				// Moving toward the top, for example from 7 to 3. moveDownSort gets the new
				// position, the old one and the channel. Its return must be positive before the
				// item's own position is saved; zero reports failure and leaves the item as it
				// was.
				if (sortField < originalSort) {
					int re = channelRollContentService.moveDownSort(sortField, originalSort, channelId);
					if (re > 0) {
						channelRollContent.setSortOrder(sortField);
						channelRollContentService.updateChannelRollContent(channelRollContent);
						json.put("sortField", sortField);
						result.put("suc", 1);
						result.put("message", "修改成功");
						result.put("data", json.toString());
						// The log entry is written only after both updates succeed. Its module
						// label is channelRollContent here and content in the opposite branch.
						operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update",
								request.getRemoteHost(), "channelRollContent",
								"在[栏目滚动]模块下修改内容排序, id:"+channelRollContentId+",标题："+channelRollContent.getTitle(),
			            		"ecdc5307-888e-4322-8817-f04bd81a7e82");
					} else {
						result.put("suc", 0);
						result.put("message", "修改失败");
					}
				}else if (sortField > originalSort) {
					int re = channelRollContentService.moveUpSort(sortField, originalSort, channelId);
					if (re > 0) {
						channelRollContent.setSortOrder(sortField);
						channelRollContentService.updateChannelRollContent(channelRollContent);
						json.put("sortField", sortField);
						result.put("suc", 1);
						result.put("message", "修改成功");
						result.put("data", json.toString());
						operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update",
								request.getRemoteHost(), "content",
								"在[栏目滚动]模块下修改内容排序, id:"+channelRollContentId+",标题："+channelRollContent.getTitle(),
			            		"ecdc5307-888e-4322-8817-f04bd81a7e82");
					} else {
						result.put("suc", 0);
						result.put("message", "修改失败");
					}
				}else {
					result.put("suc", 0);
					result.put("message", "此内容正在当前位置，不必移动");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "修改失败");
		}
		return result.toString();
	}
	
	/**
	 * Stores whatever publishStatus is supplied. Only 1 sets a new publish time, so unpublishing
	 * keeps the earlier one.
	 */
	@ApiOperation(value = "稿件发布、取消发布", notes = "稿件发布、取消发布")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id", value = "滚动新闻id"),
		@ApiImplicitParam(name = "publishStatus", value = "APP端发布方式（0：未发布 1：已发布）")})
	@RequestMapping(value = "/channelRollContent/publishChannelRollContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String publishChannelRollContent(Integer id, Integer publishStatus) {
		JSONObject result = new JSONObject();
		if (Assure.isNotNull(id)) {
			// The item is looked up before publishStatus is checked, so an unknown id is reported
			// even when the status is also missing.
			ChannelRollContent channelRollContent = channelRollContentService.findByChannelRollContentId(id);
			if(Assure.isNull(channelRollContent)){
				result.put("suc", 0);
				result.put("message", "未查询到数据");
				result.put("data", null);
				return result.toString();
			}
			if(Assure.isNull(publishStatus)) {
				result.put("suc", 0);
				result.put("message", "发布状态不能为空");
				result.put("data", "{}");
				return result.toString();
			}
			channelRollContent.setPublishStatus(publishStatus);
			if(publishStatus == 1) {
				channelRollContent.setPublishTime(new Date());
			}
			channelRollContentService.updateChannelRollContent(channelRollContent);
			result.put("suc", 1);
			result.put("message", "操作成功");
			result.put("data", null);
		} else {
			result.put("suc", 0);
			result.put("message", "传入id为空");
			result.put("data", "{}");
		}
		return result.toString();
	}
	
	/**
	 * Renders the item with getChannelRollContentJSON, the same method the list endpoint uses, so
	 * a single item and a list entry share one shape. suc is 1 whenever an id is given.
	 */
	@ApiOperation(value = "单条查询", notes = "单条查询")
	@ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "滚动新闻id") })
	@RequestMapping(value = "/channelRollContent/selectChannelRollContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String selectChannelRollContent(Integer id) {
		JSONObject result = new JSONObject();
		if (Assure.isNotNull(id)) {
			ChannelRollContent channelRollContent = channelRollContentService.findByChannelRollContentId(id);
			JSONObject contentJson = channelRollContentService.getChannelRollContentJSON(channelRollContent);
			result.put("suc", 1);
			result.put("message", "查询成功");
			result.put("data", contentJson);
		} else {
			result.put("suc", 0);
			result.put("message", "传入id为空");
			result.put("data", "{}");
		}
		return result.toString();
	}
	
	/**
	 * pageNo and pageSize are primitive ints, so the request must supply both. publishStatus may
	 * be null and is passed unchanged to findListByChannelId, along with the paging values.
	 */
	@ApiOperation(value = "根据栏目获取视频列表", notes = "根据栏目获取视频列表")
	@ApiImplicitParams({ @ApiImplicitParam(name = "channelId", value = "滚动新闻列表id"), 
		@ApiImplicitParam(name = "publishStatus", value = "发布状态"),
		@ApiImplicitParam(name = "pageNo", value = "当前页码"),
		@ApiImplicitParam(name = "pageSize", value = "每页几条") })
	@RequestMapping(value = "/channelRollContent/selectChannelRollContentList.do", method = RequestMethod.POST)
	@ResponseBody
	public String selectChannelRollContentList(Integer channelId, Integer publishStatus, int pageNo, int pageSize) {
		JSONObject result = new JSONObject();
		if (Assure.isNotNull(channelId)) {
			// Paging and any filtering by publish status happen in the service; this method
			// renders each returned item in order.
			List<ChannelRollContent> channelRollContentLst = channelRollContentService.findListByChannelId(channelId, publishStatus, pageNo, pageSize);
			List<JSONObject> resultLst = new ArrayList<JSONObject>();
			if(channelRollContentLst.size()>0) {
				for(ChannelRollContent channelRollContent : channelRollContentLst) {
					JSONObject contentJson = channelRollContentService.getChannelRollContentJSON(channelRollContent);
					resultLst.add(contentJson);
				}
			}
			
			// A channel with no items, or a page past the end, still gives suc 1 with an empty
			// data array.
			result.put("suc", 1);
			result.put("message", "查询成功");
			result.put("data", resultLst);
		} else {
			// The only rejected case here is a missing channelId.
			result.put("suc", 0);
			result.put("message", "查询为空");
			result.put("data", "{}");
		}
		return result.toString();
	}
}

/*
 * Serves POST endpoints that reorder, delete, rename, create and list the content categories of a
 * special topic, each returning a JSON string whose "suc" field is 1 or 0 with a message. The
 * delete, update and save endpoints resolve the current user from the JWT in the configured
 * header, persist the change through the category service, then, in a nested try, write an
 * operating log for that member and call sendCmsHtmlMsgForContentClassify to push a CMS update.
 * Reordering skips the user lookup and logging but still sends one CMS message. Because the nested
 * block catches its own exceptions, a logging or CMS failure never changes a success already
 * placed in the response.
 */
package com.ralralia.amc.action.special;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.special.ContentClassify;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.impl.MemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.special.IContentClassifyService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.util.ISystemConfigService;
import com.ralralia.amc.service.webCms.CmsHtmlDto;
import com.ralralia.amc.service.webCms.IWebCmsService;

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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value = "内容分类排序,根据专题id批量删除内容分类,修改内容分类,在专题下新增内容分类", tags = "内容分类Action")
@Controller
public class ContentClassifyAction {
	@Resource
	private ISpecialService specialService;
	@Resource
	private IContentClassifyService contentClassifyService;
	// 操作日志：
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private IWebCmsService webCmsService;
	
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	/**
	 * Name of the HTTP header carrying the JWT, read from the jwt.header property and used by the
	 * delete, update and save endpoints to identify the caller.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;
	@Resource
	private MemberService memberService;

	/**
	 * The raw data string goes unparsed to the service, which returns the reordered categories.
	 * Only the first one is passed on, so a reorder of five categories sends one CMS message, not
	 * five. A null or empty list skips the message but still reports success.
	 */
	@ApiOperation(value = "内容分类排序", notes = "内容分类排序")
	@ApiImplicitParam(name = "data", value = "[{categoryId:内容分类Id;categorySort:顺序;}]")
	@RequestMapping(value = "/special/resetContentClassifysSort.do", method = RequestMethod.POST)
	@ResponseBody
	public String resetContentClassifysSort(String data) {
		JSONObject result = new JSONObject();
		try {
			List<ContentClassify> cates = contentClassifyService.resetContentClassifySortByContentClassifyId(data);
			if(null != cates && cates.size() > 0) {
				//取第一个元素得到分类对象
				ContentClassify contentClassify = cates.get(0);
				//发送综合栏目分类更新接口，只发送一次
				sendCmsHtmlMsgForContentClassify(contentClassify, false);
			}
			result.put("suc", 1);
			result.put("message", "排序成功");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常，排序失败");
		}
		return result.toString();
	}

	@ApiOperation(value = "根据专题id批量删除内容分类", notes = "根据专题id批量删除内容分类")
	@ApiImplicitParams({ @ApiImplicitParam(name = "categoryId", value = "内容分类ID"),
		@ApiImplicitParam(name = "request", value = "请求") })
	@RequestMapping(value = "/special/deleteContentClassifyById.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteContentClassifyById(Integer categoryId, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		// 获取请求头信息
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		// The category is loaded before it is deleted so its id can still go to the CMS
		// afterwards. If no category has that id, the null reaches the sender, which then does
		// nothing.
		try {
			//获取内容分类
			ContentClassify contentClassify = this.contentClassifyService.getById(categoryId);
			// 删除内容分类
			contentClassifyService.deleteById(categoryId);
			result.put("suc", 1);
			result.put("message", "删除成功");
			// Errors from logging or CMS notification are only printed here, so the client still
			// sees 删除成功 once the delete itself has succeeded.
			try {
			// 记录操作日志
			Member loginUser = memberService.findByUserName(user.getUsername());
			// The log entry holds the nickname, id and role of the member found by the token's
			// username, the action, the client host, the module "special", a description with the
			// category id, and a fixed identifier string.
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "delete",
					request.getRemoteHost(), "special", "在[专题管理]模块下删除内容分类, id:" + categoryId,
					"ecdc5307-888e-4322-8817-f04bd81a7e82");
			//发送综合栏目分类更新接口
			sendCmsHtmlMsgForContentClassify(contentClassify, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常，删除失败");
		}
		return result.toString();
	}

	@ApiOperation(value = "修改内容分类", notes = "修改内容分类")
	@ApiImplicitParams({ @ApiImplicitParam(name = "categoryId", value = "内容分类id"),
		@ApiImplicitParam(name = "categoryName", value = "内容分类名字"),
		@ApiImplicitParam(name = "request", value = "请求") })
	@RequestMapping(value = "/special/updateContentClassify.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateContentClassify(Integer categoryId, String categoryName, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		// 获取请求头信息
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		try {
			ContentClassify contentClassify = contentClassifyService.getById(categoryId);
			// A null result means no such category. The client then gets suc 0 with an empty data
			// object, so every response from this endpoint carries a data key.
			if (contentClassify != null) {
				contentClassify.setClassifyName(categoryName);
				contentClassify.setModificationTime(new Date());
				contentClassifyService.updateModel(contentClassify);
				result.put("suc", 1);
				result.put("message", "修改成功");
				JSONObject data = new JSONObject();
				// The id echoed back is the one the client sent, so categoryId 12 gives data
				// {"id":12}.
				data.put("id", categoryId);
				result.put("data", data);
				try {
				// 记录操作日志
				Member loginUser = memberService.findByUserName(user.getUsername());
				// The description uses the category after renaming, so it records the new title.
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
						"update", request.getRemoteHost(), "special", "在[专题管理]模块下修改内容分类, id:" + contentClassify.getId()
						+ ",标题：" + contentClassify.getClassifyName(), "ecdc5307-888e-4322-8817-f04bd81a7e82");
				//发送综合栏目分类更新接口
				sendCmsHtmlMsgForContentClassify(contentClassify, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				result.put("suc", 0);
				result.put("message", "该内容分类不存在，修改失败");
				result.put("data", new JSONObject());
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常，修改失败");
			result.put("data", new JSONObject());
		}
		return result.toString();
	}

	@ApiOperation(value = "在专题下新增内容分类", notes = "在专题下新增内容分类")
	@ApiImplicitParams({ @ApiImplicitParam(name = "specialId", value = "专题id"),
		@ApiImplicitParam(name = "categoryName", value = "内容分类名字"),
		@ApiImplicitParam(name = "request", value = "请求") })
	@RequestMapping(value = "/special/saveContentClassify.do", method = RequestMethod.POST)
	@ResponseBody
	public String saveContentClassify(Integer specialId, String categoryName, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		// 获取请求头信息
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		try {
			Special special = specialService.getById(specialId);
			// The new category is created only under an existing special topic. An unknown
			// specialId returns suc 0 with an empty data object.
			if (special != null) {
				// 数据库添加内容分类
				ContentClassify contentClassify = new ContentClassify();
				contentClassify.setClassifyName(categoryName);
				contentClassify.setCreationTime(new Date());
				contentClassify.setSpecial(special);
				contentClassifyService.saveModel(contentClassify);
				result.put("suc", 1);
				result.put("message", "添加成功");
				JSONObject data = new JSONObject();
				// The id is read after saveModel, so the response holds whatever id the save left
				// on the object.
				data.put("id", contentClassify.getId());
				result.put("data", data);
				try {
				// 记录操作日志
				Member loginUser = memberService.findByUserName(user.getUsername());
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
						"add", request.getRemoteHost(), "special",
						"在[专题管理]模块下添加内容分类, id:" + contentClassify.getId() + ",标题：" + contentClassify.getClassifyName(),
						"ecdc5307-888e-4322-8817-f04bd81a7e82");
				//发送综合栏目分类更新接口
				sendCmsHtmlMsgForContentClassify(contentClassify, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				result.put("suc", 0);
				result.put("message", "该专题不存在，添加失败");
				result.put("data", new JSONObject());
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常，添加失败");
			result.put("data", new JSONObject());
		}
		return result.toString();
	}
	
	/**
	 * 
	 * @param contentClassify 内容分类
	 * @param isDel 是否删除操作
	 */
	private void sendCmsHtmlMsgForContentClassify(ContentClassify contentClassify, boolean isDel) {
		//check if enabled cms sender
		String enableCmsWeb = systemConfigService.getConfig("enabled_cms_sender");
		// Sending stays off unless the enabled_cms_sender config parses as true.
		// Boolean.parseBoolean accepts only "true", ignoring case, so a missing value or any other
		// text just prints the disabled notice.
		boolean enableCms = false;
		if(null != enableCmsWeb) {
			enableCms = Boolean.parseBoolean(enableCmsWeb);
			if(enableCms) {
				System.out.println("【已启用】cms推送样例web站生成html静态化文件功能。");
					// A null category, such as from deleting an unknown id, is passed over without
					// sending anything or printing a notice.
					if(null != contentClassify) {
						// Both branches build a DTO of type "4" holding only the category id.
						// Deletion goes to delTopicClassifyUpdateJson, which also gets the whole
						// category; create, update and reorder go to sendCmsHtmlMsgTotal.
						if(isDel) {
							System.out.println("专题下分类删除，发送综合栏目更新消息");
							CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
							cmsHtmlDto.setType("4");
							//传递分类id
							//只用传递这一个参数
							cmsHtmlDto.setTopicContentClassifyId(contentClassify.getId());
							webCmsService.delTopicClassifyUpdateJson(cmsHtmlDto, contentClassify);
						}else {
							System.out.println("专题下分类新增/修改/排序，发送综合栏目更新消息");
							CmsHtmlDto cmsHtmlDto = new CmsHtmlDto();
							cmsHtmlDto.setType("4");
							//传递分类id
							//只用传递这一个参数
							cmsHtmlDto.setTopicContentClassifyId(contentClassify.getId());
							webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
						}
					}
			}else {
				System.out.println("【未启用】cms推送样例web站生成html静态化文件功能。");
			}
		}else {
			System.out.println("【未启用】cms推送样例web站生成html静态化文件功能。");
		}
	}

	@ApiOperation(value = "根据专题id获得内容分类", notes = "根据专题id获得内容分类")
	@ApiImplicitParam(name = "specialId", value = "专题id")
	@RequestMapping(value = "/special/findContentClassifysListBySpecialId.do", method = RequestMethod.POST)
	@ResponseBody
	public String findContentClassifysListBySpecialId(Integer specialId) {
		// Listing is left to the service, which builds the whole JSON object. There is no try
		// here, so a service exception is not turned into a suc 0 response.
		JSONObject result = this.contentClassifyService.buildContentClassifysListJsonObject(specialId);
		return result.toString();
	}
}

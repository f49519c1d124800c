/*
 * Serves anchor-category administration through POST endpoints that return JSON text with a suc
 * value of 1 or 0 and a message. Most endpoints first resolve the caller from a JWT in the
 * configured header and load the member record. For login role 2 they read permission flags from
 * the anchorInfo object inside the member role's power JSON; other roles keep each flag at 1.
 * Category lists, option and anchor lookups, deletes, stored categories and log entries all use
 * the same fixed node code string. Write endpoints consult hasCategoryPower before changing data,
 * and they write an operating-log entry only after their service calls return.
 */
package com.ralralia.amc.action.anchor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.anchor.Anchor;
import com.ralralia.amc.model.anchor.AnchorCategory;
import com.ralralia.amc.model.anchor.GiftAndRewardOption;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberRole;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.anchor.IAnchorCategoryService;
import com.ralralia.amc.service.anchor.IAnchorService;
import com.ralralia.amc.service.anchor.IGiftAndRewardOptionService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value = "获得主播分类列表,根据主播分类id获得主播分类详情", tags = "主播分类Action")
@Controller
public class AnchorCategoryAction {
	/**
	 * 日志
	 */
	private static final Logger log = LoggerFactory.getLogger(AnchorCategoryAction.class);

	/**
	 * 注入
	 */
	@Resource
	private IAnchorCategoryService anchorCategoryService;
	@Resource
	private IOperatingLogService operatingLogService;
	/**
	 * Used only by the update and save handlers, to link the chosen picture to the category id and
	 * name.
	 */
	@Resource
	private IPictureContentService pictureContentService;
	/**
	 * Resolves a picture id to its URL for the edit list and for the edit-detail payload.
	 */
	@Resource
	private IPictureService pictureService;
	@Resource
	private IAnchorService anchorService;
	@Resource
	private IGiftAndRewardOptionService giftAndRewardOptionService;
	@Resource
	private IMemberService memberService;
	@Autowired
	private JwtTokenUtil jwtTokenUtil;

	@Autowired
	private JwtUserDetailsService userDetailsService;

	/**
	 * Name of the request header that carries the JWT, read from the jwt.header property; each
	 * token-reading handler drops the first seven characters of this header's value to get the
	 * token.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;

	/**
	 * 
	 * <p>描述: 跳转到主播分类列表，编辑主播分类</p>
	 *
	 * @param map
	 * @return
	 */
	@ApiOperation(value = "跳转到主播分类列表，编辑主播分类", notes = "跳转到主播分类列表，编辑主播分类")
	@RequestMapping(value = { "/anchorCategory/toAnchorCategoryEdit.do" }, method = RequestMethod.POST)
	@ResponseBody
	public String toAnchorCategoryEdit(HttpServletRequest request, ModelMap map) {
		log.info("toAnchorCategoryEdit[跳转到主播分类列表，编辑主播分类]，toAnchorCategoryEdit>>>>start");
		log.info("入参map=" + map);
		// The token is taken from the eighth character of the header value onward. The user, role
		// and member lookups happen before the try block, so a failure here propagates out of the
		// handler rather than becoming the suc 0 reply below.
		final String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);// 获取用户信息
		Integer loginRole = user.getLoginRole();// 登录角色
		Member loginUser = memberService.findByUserName(user.getUsername());
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";

		// 设置默认权限
		Integer addAnchorCategoryFlag = 1;
		Integer deleteAnchorCategoryFlag = 1;
		Integer updateAnchorCategoryFlag = 1;
		try {
			// Role 2 reads its flags from the power string; for example
			// {"anchorInfo":{"addAnchorCategory":1,"deleteAnchorCategory":0}} gives add 1 and
			// delete 0. A key missing inside anchorInfo leaves that flag null. A power string with
			// no anchorInfo object makes getInteger throw, and the catch then answers suc 0.
			if (loginRole == 2) {
				MemberRole memberRole = loginUser.getMemberRole();
				if (memberRole != null) {
					String power = memberRole.getPower();
					if (power != null) {
						JSONObject o = JSONObject.parseObject(power).getJSONObject("anchorInfo");
						addAnchorCategoryFlag = o.getInteger("addAnchorCategory");
						deleteAnchorCategoryFlag = o.getInteger("deleteAnchorCategory");
						updateAnchorCategoryFlag = o.getInteger("updateAnchorCategory");
					}
				}
			}

			// Fills each category's picUrl from its picture id before the list is returned; a null
			// or empty list skips the loop and goes into the map unchanged.
			List<AnchorCategory> list = anchorCategoryService.findAllList(code);
			if (list != null && list.size() > 0) {
				for (AnchorCategory category : list) {
					String picUrl = pictureService.getPicUrlById(category.getPictureId());
					category.setPicUrl(picUrl);
				}
			}
			map.put("anchorCategorys", list);
			map.put("addAnchorCategoryFlag", addAnchorCategoryFlag);
			map.put("deleteAnchorCategoryFlag", deleteAnchorCategoryFlag);
			map.put("updateAnchorCategoryFlag", updateAnchorCategoryFlag);
			// The reply wraps the request's ModelMap under the key AnchorCategory, so the list and
			// the three flags appear as that object's entries.
			JSONObject result = new JSONObject();
			result.put("suc", 1);
			result.put("message", "获取成功");
			result.put("AnchorCategory", map);
			return result.toString();
		} catch (Exception e) {
			log.error("跳转到主播分类列表，编辑主播分类，异常原因：", e);
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "系统异常");
			return result.toString();
		}
	}

	/**
	 * 
	 * <p>描述: 跳转到主播分类树，获得主播分类数据</p>
	 * @param categoryId 主播分类id 当前点击的主播分类id
	 * @param map
	 * @return
	 */
	@ApiOperation(value = "跳转到主播分类树，获得主播分类数据", notes = "跳转到主播分类树，获得主播分类数据")
	@ApiImplicitParam(name = "categoryId", value = "主播分类id 当前点击的主播分类id")
	@RequestMapping(value = { "/anchorCategory/toAnchorCategoryList.do" }, method = RequestMethod.POST)
	@ResponseBody
	public String toAnchorCategoryList(Integer categoryId, HttpServletRequest request, ModelMap map) {
		log.info("toAnchorCategoryList[跳转到主播分类树，获得主播分类数据]，toAnchorCategoryList>>>>start");
		log.info("入参categoryId=" + categoryId);
		final String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);// 获取用户信息
		Integer loginRole = user.getLoginRole();// 登录角色
		Member loginUser = memberService.findByUserName(user.getUsername());
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";

		// 设置默认权限
		Integer anchorGiftFlag = 1;
		Integer anchorRewardFlag = 1;
		JSONObject result = new JSONObject();
		try {
			// Only the anchorGift and anchorReward keys are read here, with the same defaulting
			// and failure behaviour as the edit-list handler.
			if (loginRole == 2) {
				MemberRole memberRole = loginUser.getMemberRole();
				if (memberRole != null) {
					String power = memberRole.getPower();
					if (power != null) {
						JSONObject o = JSONObject.parseObject(power).getJSONObject("anchorInfo");
						anchorGiftFlag = o.getInteger("anchorGift");
						anchorRewardFlag = o.getInteger("anchorReward");
					}
				}
			}
			List<AnchorCategory> list = anchorCategoryService.findAllList(code);
			if (list != null && list.size() > 0) {
				// 默认第一个主播分类
				if (categoryId == null || categoryId == 0) {
					categoryId = list.get(0).getId();
				}
			}
			String giftOption = "";
			String rewardOption = "";
			// The loop sorts whatever options come back by their flag: flag 1 sets giftOption and
			// flag 2 sets rewardOption. If several options share a flag, the last one in the list
			// wins; with no match both stay empty strings.
			List<GiftAndRewardOption> gros = giftAndRewardOptionService.getByCodeAndFlag(code, null);
			if (gros != null && gros.size() > 0) {
				for (GiftAndRewardOption gro : gros) {
					if (gro.getFlag() == 1) {
						giftOption = gro.getGiftOrRewardOption();
					}
					if (gro.getFlag() == 2) {
						rewardOption = gro.getGiftOrRewardOption();
					}
				}
			}
			map.put("giftOption", giftOption);
			map.put("rewardOption", rewardOption);
			map.put("anchorCategorys", list);
			map.put("categoryId", categoryId);
			map.put("anchorGiftFlag", anchorGiftFlag);
			map.put("anchorRewardFlag", anchorRewardFlag);
			result.put("suc", 1);
			result.put("message", "获取成功");
			result.put("AnchorCategory", map);
			return result.toString();
		} catch (Exception e) {
			log.error("跳转到主播分类树，获得主播分类数据，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "系统异常");
			return result.toString();
		}
	}

	/**
	 * 
	 * <p>描述: 跳转到编辑详情页面</p>
	 * @param id 主播分类id
	 * @param map
	 * @return
	 */
	@ApiOperation(value = "跳转到编辑详情页面", notes = "跳转到编辑详情页面")
	@ApiImplicitParam(name = "id", value = "主播分类id")
	@RequestMapping(value = { "/anchorCategory/toAddOrUpdateAnchorCategory.do" }, method = RequestMethod.POST)
	@ResponseBody
	public String toAddOrUpdateAnchorCategory(Integer id, ModelMap map) {
		log.info("toAddOrUpdateAnchorCategory[跳转到编辑详情页面]，toAddOrUpdateAnchorCategory>>>>start");
		log.info("入参id=" + id);
		JSONObject result = new JSONObject();
		try {
			AnchorCategory anchorCategory = new AnchorCategory();
			// id为空或id=0为新增
			if (id == null || id == 0) {
				anchorCategory.setId(0);
				anchorCategory.setCategoryName("");
				anchorCategory.setCode("");
				anchorCategory.setPictureId(0);
			} else {
				// 根据id查询主播分类
				anchorCategory = anchorCategoryService.getById(id);
				String picUrl = pictureService.getPicUrlById(anchorCategory.getPictureId());
				anchorCategory.setPicUrl(picUrl);
			}
			result.put("anchorCategory", anchorCategory);

		} catch (Exception e) {
			// This failure reply has no suc key, unlike the other handlers, so a caller can only
			// tell success apart by the anchorCategory value.
			result.put("anchorCategory", "[]");
			log.error("跳转到编辑详情页面，异常原因：", e);
		}
		return result.toString();
	}

	/**
	 * <p>标题: findAllList</p>
	 * <p>描述: 获得主播分类列表</p>
	 * @param map
	 * @return
	 */
	@ApiOperation(value = "获得主播分类列表", notes = "获得主播分类列表")
	@RequestMapping(value = { "/anchorCategory/findAllList.do" }, method = RequestMethod.POST)
	@ResponseBody
	public String findAllList(HttpServletRequest request, ModelMap map) {
		log.info("findAllList[获得主播分类列表]，findAllList>>>>start");
		final String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);// 获取用户信息
		Integer loginRole = user.getLoginRole();// 登录角色
		Member loginUser = memberService.findByUserName(user.getUsername());
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";

		// 设置默认权限
		Integer addAnchorCategoryFlag = 1;
		Integer updateAnchorCategoryFlag = 1;
		Integer deleteAnchorCategoryFlag = 1;
		JSONObject result = new JSONObject();
		try {
			if (loginRole == 2) {
				MemberRole memberRole = loginUser.getMemberRole();
				if (memberRole != null) {
					String power = memberRole.getPower();
					if (power != null) {
						JSONObject o = JSONObject.parseObject(power).getJSONObject("anchorInfo");
						addAnchorCategoryFlag = o.getInteger("addAnchorCategory");
						updateAnchorCategoryFlag = o.getInteger("updateAnchorCategory");
						deleteAnchorCategoryFlag = o.getInteger("deleteAnchorCategory");
					}
				}
			}
			// Only id and categoryName are copied for each category, giving entries such as
			// {"id":5,"categoryName":"x"}. A null list from the service makes the loop throw, and
			// the catch answers suc 0.
			List<AnchorCategory> list = anchorCategoryService.findAllList(code);
			JSONArray array = new JSONArray();
			for (AnchorCategory ac : list) {
				JSONObject model = new JSONObject();
				model.put("id", ac.getId());
				model.put("categoryName", ac.getCategoryName());
				array.add(model);
			}
			map.put("list", array);
			map.put("addAnchorCategoryFlag", addAnchorCategoryFlag);
			map.put("updateAnchorCategoryFlag", updateAnchorCategoryFlag);
			map.put("deleteAnchorCategoryFlag", deleteAnchorCategoryFlag);
			result.put("suc", 1);
			result.put("message", "获取成功");
			result.put("allAnchor", map);
			return result.toString();
		} catch (Exception e) {
			log.error("获得主播分类列表，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "系统异常");
			return result.toString();
		}
	}

	/**
	 * 
	 * <p>描述: 根据主播分类id获得主播分类详情</p>
	 * @param id 主播分类id
	 * @return
	 */
	@ApiOperation(value = "根据主播分类id获得主播分类详情", notes = "根据主播分类id获得主播分类详情")
	@ApiImplicitParam(name = "id", value = "主播分类id")
	@RequestMapping(value = { "/anchorCategory/getOneAnchorCategoryById.do" }, method = RequestMethod.POST)
	@ResponseBody
	public String getOneAnchorCategoryById(Integer id) {
		log.info("getOneAnchorCategoryById[根据主播分类id获得主播分类详情]，getOneAnchorCategoryById>>>>start");
		log.info("入参id=" + id);
		JSONObject result = new JSONObject();
		try {
			AnchorCategory anchorCategory = anchorCategoryService.getById(id);
			if (anchorCategory != null) {
				// Building the detail JSON is left to the category service. The missing-category
				// and error branches still put an empty data object, so every reply has a data
				// key.
				JSONObject jsonObject = anchorCategoryService.constructJsonObject(anchorCategory);
				result.put("suc", 1);
				result.put("message", "获取成功。");
				result.put("data", jsonObject);
			} else {
				result.put("suc", 0);
				result.put("message", "该id的主播分类不存在，获取失败。");
				result.put("data", new JSONObject());
			}
		} catch (Exception e) {
			log.error("根据主播分类id获得主播分类详情，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "系统异常，获取失败");
			result.put("data", new JSONObject());
		}

		return result.toString();
	}

	/**
	 * 
	 * <p>描述: 根据主播分类id删除主播分类，同时该主播分类下的与图片的关联表数据一起删除</p>
	 * @param id 主播分类id
	 * @return
	 */
	@ApiOperation(value = "根据主播分类id删除主播分类，同时该主播分类下的与图片的关联表数据一起删除", notes = "根据主播分类id删除主播分类，同时该主播分类下的与图片的关联表数据一起删除")
	@ApiImplicitParam(name = "id", value = "主播分类id")
	@RequestMapping(value = { "/anchorCategory/deleteAnchorCategoryById.do" }, method = RequestMethod.POST)
	@ResponseBody
	public String deleteAnchorCategoryById(Integer id, HttpServletRequest request) {
		log.info(
				"deleteAnchorCategoryById[根据主播分类id删除主播分类，同时该主播分类下的与图片的关联表数据一起删除]，deleteAnchorCategoryById>>>>start");
		log.info("入参id=" + id);
		JSONObject result = new JSONObject();

		final String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);// 获取用户信息
		Member loginUser = memberService.findByUserName(user.getUsername());
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		try {
			// Role 2 must have deleteAnchorCategory equal to 1, judged by hasCategoryPower; other
			// roles skip the check. Because the check runs inside the try, a power string that
			// fails to parse yields the system-error reply.
			if (user.getLoginRole() == 2 && !hasCategoryPower(loginUser, "deleteAnchorCategory")) {
				result.put("suc", 0);
				result.put("message", "没有权限");
				return result.toString();
			}
			// 根据主播分类id查询所有主播-----start----
			List<Anchor> anchors = anchorService.findAnchorsByCategoryId(id, code);
			// 根据主播分类id查询所有主播-----end----
			// 该主播分类下有主播则不允许删除-----start----
			if (anchors != null && anchors.size() > 0) {
				result.put("suc", 0);
				result.put("message", "该主播分类下有主播，不允许删除。");
			} else {
				// Reached only when the anchor lookup for this id and code found nothing; a
				// category that still has anchors gets suc 0 above and nothing is deleted or
				// logged.
				anchorCategoryService.deleteById(id, code);
				result.put("suc", 1);
				result.put("message", "删除成功。");
				// The log entry records the member's nickname, id and role plus the caller's
				// remote host, and it is written after deleteById returns. If logging throws, the
				// delete has already run, yet the catch replaces the reply with the system-error
				// message.
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
						"delete", request.getRemoteHost(), "anchorCategory",
						"在[主播分类管理]模块下批量删除了主播分类，id:" + id, "ecdc5307-888e-4322-8817-f04bd81a7e82"); // 记录操作信息
			}
			// 该主播分类下有主播则不允许删除-----end----
		} catch (Exception e) {
			log.error(
					"根据主播分类id删除主播分类，同时该主播分类下的与图片的关联表数据一起删除，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "系统异常，删除失败");
		}
		return result.toString();
	}

	/**
	 * 
	 * <p>描述: 修改主播分类详情</p>
	 * @param categoryId 主播分类id
	 * @param categoryName 主播标题
	 * @param picId 图片id
	 * @return
	 */
	@ApiOperation(value = "修改主播分类详情", notes = "修改主播分类详情")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "categoryId", value = "[ Integer ] 专题模块中，内容分类的id(专题模块添加主播分类才有效) "),
			@ApiImplicitParam(name = "categoryName", value = "[ String ] 标题,"),
			@ApiImplicitParam(name = "picId", value = "[ Integer ] 图片id") })
	@RequestMapping(value = { "/anchorCategory/updateAnchorCategory.do" }, method = RequestMethod.POST)
	@ResponseBody
	public String updateAnchorCategory(Integer categoryId, String categoryName, Integer picId,
			HttpServletRequest request) {
		log.info("updateAnchorCategory[修改主播分类详情]，updateAnchorCategory>>>>start");
		log.info("入参categoryId=" + categoryId);
		log.info("入参categoryName=" + categoryName);
		log.info("入参picId=" + picId);
		final String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);// 获取用户信息
		Member loginUser = memberService.findByUserName(user.getUsername());
		JSONObject result = new JSONObject();
		String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		try {
			// Role 2 needs updateAnchorCategory equal to 1; hasCategoryPower decides how missing
			// role data is treated.
			if (user.getLoginRole() == 2 && !hasCategoryPower(loginUser, "updateAnchorCategory")) {
				result.put("suc", 0);
				result.put("message", "没有权限");
				return result.toString();
			}
			// oldPictureId is read before setPictureId overwrites it, so the picture-content call
			// receives both the previous and the new picture id. A category whose picture id is
			// null passes 0.
			Integer oldPictureId = 0;
			AnchorCategory anchorCategory = anchorCategoryService.getById(categoryId);
			if (anchorCategory != null) { // 更新
				if (anchorCategory.getPictureId() != null) {
					oldPictureId = anchorCategory.getPictureId();
				}
				anchorCategory.setModificationTime(new Date());
				anchorCategory.setCategoryName(categoryName);
				// An update also rewrites code and parentId, so an existing category is reset to
				// the fixed node code and parent 0 whatever it held before. A null picId is set on
				// the object as given.
				anchorCategory.setCode(nodeCode);
				anchorCategory.setParentId(0); // 父id默认设置为0
				anchorCategory.setPictureId(picId);
				anchorCategoryService.updateModel(anchorCategory);
				// 图片打标与昵称关联
				if (picId != null) { // 为空则没有给图片
					// 和分类建议关联关系并修改,修改最新打标昵称
					pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldPictureId, picId, 3, 23,
							anchorCategory.getId() + "", anchorCategory.getCategoryName());
				}
				result.put("suc", 1);
				result.put("message", "修改成功。");
				// The logged name is the updated one, and the entry is written only after both
				// updateModel and the picture call have returned.
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
						"update", request.getRemoteHost(), "anchorCategory",
						"在[主播分类管理]模块下修改了主播分类，id:" + categoryId + ",名称：" + anchorCategory.getCategoryName(),
						"ecdc5307-888e-4322-8817-f04bd81a7e82"); // 记录操作信息
			} else {
				result.put("suc", 0);
				result.put("message", "该id的主播分类不存在，修改失败");
			}
		} catch (Exception e) {
			log.error("修改主播分类详情，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "系统异常，修改失败");
		}
		return result.toString();
	}

	/**
	 * 
	 * <p>描述: 新增主播分类详情</p>
	 * @param categoryId 主播分类id
	 * @param categoryName 主播标题
	 * @param picId 图片id
	 * @return
	 */
	@ApiOperation(value = "新增主播分类详情", notes = "新增主播分类详情")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "categoryId", value = "[ Integer ] 专题模块中，内容分类的id(专题模块添加主播分类才有效) "),
			@ApiImplicitParam(name = "categoryName", value = "[ String ] 标题,"),
			@ApiImplicitParam(name = "picId", value = "[ Integer ] 图片id") })
	@RequestMapping(value = { "/anchorCategory/saveAnchorCategory.do" }, method = RequestMethod.POST)
	@ResponseBody
	public String saveAnchorCategory(Integer categoryId, String categoryName, Integer picId,
			HttpServletRequest request) {
		log.info("saveAnchorCategory[新增主播分类详情]，saveAnchorCategory>>>>start");
		log.info("入参categoryId=" + categoryId);
		log.info("入参categoryName=" + categoryName);
		log.info("入参picId=" + picId);
		final String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);// 获取用户信息
		Member loginUser = memberService.findByUserName(user.getUsername());
		JSONObject result = new JSONObject();
		String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		try {
			if (user.getLoginRole() == 2 && !hasCategoryPower(loginUser, "addAnchorCategory")) {
				result.put("suc", 0);
				result.put("message", "没有权限");
				return result.toString();
			}
			// Builds the new category with the fixed node code, parent 0 and a creation time; no
			// modification time is set here.
			AnchorCategory anchorCategory = new AnchorCategory();
			anchorCategory.setCreationTime(new Date());
			anchorCategory.setCategoryName(categoryName);
			anchorCategory.setCode(nodeCode);
			anchorCategory.setParentId(0); // 父id默认设置为0
			anchorCategory.setPictureId(picId);

			anchorCategoryService.saveModel(anchorCategory);
			// 图片打标与名称关联
			if (picId != null) { // 为空则没有给图片
				// 和分类建议关联关系并修改,修改最新打标昵称
				pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, picId, 3, 23,
						anchorCategory.getId() + "", anchorCategory.getCategoryName());
			}
			result.put("suc", 1);
			result.put("message", "新增成功。");
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "add",
					request.getRemoteHost(), "anchorCategory",
					"在[主播分类管理]模块下新增主播分类，id:" + anchorCategory.getId() + ",名称：" + anchorCategory.getCategoryName(),
					"ecdc5307-888e-4322-8817-f04bd81a7e82"); // 记录操作信息

		} catch (Exception e) {
			log.error("新增主播分类详情，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "系统异常，新增失败");
		}
		return result.toString();
	}

	/**
	 * Returns true when the member has no role or no power string, and also when power has no
	 * anchorInfo object. Otherwise it returns true only if the key's value is exactly 1:
	 * {"anchorInfo":{"addAnchorCategory":0}} denies add, and a missing key denies too. The list
	 * handlers differ, since they throw when anchorInfo is missing, while this check grants.
	 */
	private boolean hasCategoryPower(Member loginUser, String key) {
		MemberRole memberRole = loginUser.getMemberRole();
		if (memberRole == null || memberRole.getPower() == null) {
			return true;
		}
		JSONObject o = JSONObject.parseObject(memberRole.getPower()).getJSONObject("anchorInfo");
		return o == null || Integer.valueOf(1).equals(o.getInteger(key));
	}

}

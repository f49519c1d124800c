/*
 * Spring MVC endpoints that manage the pictures inside an atlas: choosing the cover, batch
 * deleting, editing one picture's description or image, and adding one picture. Every handler
 * follows the same path. It reads the caller from the JWT in the request header. It then resolves
 * the identity used for the operating log: role 8 uses a self-media channel record, and other
 * roles use a member record with a fixed node code. The service work runs inside a try block and
 * builds a JSON string with "suc", "message" and usually "data". An operating-log entry is written
 * only after the work succeeds, and any exception becomes "suc" 0.
 */
package com.ralralia.amc.action.atlas;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.atlas.AtlasPicture;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IAtlasPictureService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;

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

@Api(value = "图集图片Controller", tags = { "图集图片Action" })
@Controller
public class AtlasPictureAction {

	private static final Logger log = LoggerFactory.getLogger(AtlasPictureAction.class);

	@Resource
	private IAtlasService atlasService;

	@Resource
	private IPictureService pictureService;

	@Resource
	private IAtlasPictureService atlasPictureService;

	@Resource
	private IOperatingLogService operatingLogService;

	@Resource
	private IPictureContentService pictureContentService;

	@Resource
	private IMemberService memberService;

	@Autowired
	private JwtTokenUtil jwtTokenUtil;

	@Autowired
	private JwtUserDetailsService userDetailsService;

	// Name of the request header that carries the JWT, injected from the jwt.header property; each
	// handler drops the header value's first seven characters, a prefix such as "Bearer ", before
	// parsing the token.
	@Value("${jwt.header}")
	private String tokenHeader;

	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;

	// Sets the cover flag to 1 on imageId and to 0 on every other picture listed for galleryId
	// that had it set. For example, with pictures 5 (cover), 6 and 7 and imageId 7, picture 5 is
	// saved with 0 and then 7 with 1.
	@ApiOperation(value = "设为封面", notes = "设为封面")
	@ApiImplicitParams({ @ApiImplicitParam(name = "galleryId", value = "素材id"),
			@ApiImplicitParam(name = "imageId", value = "内容图片id") })
	@RequestMapping(value = "/atlas/setToCoverByAtlasIdAndPictureId.do", method = RequestMethod.POST)
	@ResponseBody
	public String setToCoverByAtlasIdAndPictureId(Integer galleryId, Integer imageId, HttpServletRequest request) {
		log.info("setToCoverByAtlasIdAndPictureId[设为封面]，setToCoverByAtlasIdAndPictureId>>>>start");
		log.info("入参galleryId=" + galleryId);
		log.info("入参imageId=" + imageId);
		JSONObject result = new JSONObject();

		// 获取用户信息
		String token = request.getHeader(tokenHeader).substring(7);
		// The token's username is reloaded as a JwtUser so its login role can choose where the log
		// identity comes from.
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		String nodeCode = "";
		String nickname = "";
		Integer nodeUserid = null;
		// Role 8 takes id, node code and name from the self-media channel whose admin account is
		// this username. Any other role takes id and nickname from the member record and uses the
		// fixed node code below. This lookup is outside the try block, so its exceptions are not
		// turned into a JSON error.
		if (loginRole == 8) {
			SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
			nodeUserid = smfc.getId();
			nodeCode = smfc.getNodeCode();
			nickname = smfc.getName();
		} else {
			Member loginUser = memberService.findByUserName(user.getUsername());
			nodeUserid = loginUser.getId();
			nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			nickname = loginUser.getNickName();
		}

		try {
			// Clears the old cover before setting the new one, so after success no other listed
			// picture of the atlas keeps flag 1.
			for (AtlasPicture other : atlasPictureService.listAtlasPictureByAtlasId(galleryId)) {
				// coverFlag is an Integer, so it is null-checked before being unboxed for the
				// comparison with 1.
				if (!other.getId().equals(imageId) && other.getCoverFlag() != null && other.getCoverFlag() == 1) {
					other.setCoverFlag(0);
					atlasPictureService.updateModel(other);
				}
			}
			// Loaded by id alone. A missing row gives null, and the setter then throws into the
			// catch below, producing the "suc" 0 reply.
			AtlasPicture atlasPicture = atlasPictureService.getById(imageId);
			atlasPicture.setCoverFlag(1);
			atlasPictureService.updateModel(atlasPicture);

			result.put("suc", 1);
			result.put("message", "设置封面成功");
			JSONObject returnData = new JSONObject();
			returnData.put("id", atlasPicture.getId());
			result.put("data", returnData);
			// Logged with action "update" and module "atlas" only after both saves succeeded.
			operatingLogService.addOperatingLog(nickname, nodeUserid, loginRole, "update",
					request.getRemoteHost(), "atlas", "在[图集管理]模块下将图片设为封面，图片id:" + imageId, nodeCode);
		} catch (Exception e) {
			log.error("设为封面，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "系统异常，设置封面失败");
		}

		return result.toString();
	}

	@ApiOperation(value = "批量删除图集下的图片", notes = "批量删除图集下的图片")
	@ApiImplicitParams({ @ApiImplicitParam(name = "galleryId", value = "图集Id"),
			@ApiImplicitParam(name = "ids", value = "用英文逗号分隔的多个内容图片id，如：1,2,3,4,5") })
	@RequestMapping(value = "/atlas/deleteAtlasPicturesByIds.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteAtlasPicturesByIds(Integer galleryId, String ids, HttpServletRequest request) {
		log.info("deleteAtlasPicturesByIds[批量删除图集下的图片]，deleteAtlasPicturesByIds>>>>start");
		log.info("入参galleryId=" + galleryId);
		log.info("入参ids=" + ids);
		JSONObject result = new JSONObject();

		// 获取用户信息
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		String nodeCode = "";
		String nickname = "";
		Integer nodeUserid = null;
		if (loginRole == 8) {
			SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
			nodeUserid = smfc.getId();
			nodeCode = smfc.getNodeCode();
			nickname = smfc.getName();
		} else {
			Member loginUser = memberService.findByUserName(user.getUsername());
			nodeUserid = loginUser.getId();
			nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			nickname = loginUser.getNickName();
		}

		try {
			// For example, "1, 2,,3" splits into "1", " 2", "" and "3". The blank entry is skipped
			// and the others are trimmed and parsed. A non-numeric entry throws
			// NumberFormatException, which yields the system-error reply.
			for (String id : ids.split(",")) {
				AtlasPicture ap = id.trim().isEmpty() ? null : atlasPictureService.getById(Integer.valueOf(id.trim()));
				// An id with no row gives null and passes this check, so the check rejects only
				// pictures owned by another atlas.
				if (ap != null && !galleryId.equals(ap.getAtlas().getId())) {
					result.put("suc", 0);
					result.put("message", "该图集下该素材不存在");
					return result.toString();
				}
			}
			// Receives the original untrimmed string, not the parsed ids.
			atlasPictureService.deleteByIds(ids);
			result.put("suc", 1);
			result.put("message", "删除成功");
			operatingLogService.addOperatingLog(nickname, nodeUserid, loginRole, "delete",
					request.getRemoteHost(), "atlas", "在[图集管理]模块下批量删除图集id为" + galleryId + "下的图片，图片ids:" + ids,
					nodeCode);
		} catch (Exception e) {
			log.error("批量删除图集下的图片，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "系统异常，删除失败");
		}

		return result.toString();
	}

	@ApiOperation(value = "修改单张图片的描述", notes = "修改单张图片的描述")
	@ApiImplicitParams({ @ApiImplicitParam(name = "galleryId", value = "图集Id"),
			@ApiImplicitParam(name = "data", value = "json格式：{imageResourceId: 素材id,imageDescription:描述}") })
	@RequestMapping(value = "/atlas/updateAtlasPicture.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateAtlasPicture(Integer galleryId, String data, HttpServletRequest request) {
		log.info("updateAtlasPicture[修改单张图片的描述]，updateAtlasPicture>>>>start");
		log.info("入参galleryId=" + galleryId);
		log.info("入参data=" + data);
		JSONObject result = new JSONObject();

		// 获取用户信息
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		String nodeCode = "";
		String nickname = "";
		Integer nodeUserid = null;
		if (loginRole == 8) {
			SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
			nodeUserid = smfc.getId();
			nodeCode = smfc.getNodeCode();
			nickname = smfc.getName();
		} else {
			// This branch loads the member by the JwtUser id, unlike the other handlers, which
			// look it up by username.
			Member loginUser = memberService.findById(user.getId());
			nodeUserid = loginUser.getId();
			nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			nickname = loginUser.getNickName();
		}

		try {
			Atlas atlas = atlasService.getById(galleryId);
			if (atlas != null) {
				// A malformed data string makes the parse throw, which gives the system-error
				// reply.
				JSONObject model = JSONObject.parseObject(data);
				AtlasPicture atlasPicture = atlasPictureService.getById(model.getInteger("imageId"));
				if (atlasPicture != null && galleryId.equals(atlasPicture.getAtlas().getId())) {
					atlasPicture.setDescription(model.getString("imageDescription"));
					atlasPicture.setModificationTime(new Date());
					if (model.containsKey("pictureId")) {
						Picture oldPicture = atlasPicture.getPicture();
						// Unboxed to int. A present key with a null value throws here and lands in
						// the catch.
						int pictureId = model.getInteger("pictureId");
						// oldPicture.getId() is unboxed, so this compares numeric values rather
						// than Integer references. For example, ids 12 and 12 skip the swap and 12
						// and 40 perform it.
						if (oldPicture.getId() != pictureId) {
							Picture newPicture = pictureService.getById(pictureId);
							atlasPicture.setPicture(newPicture);
							// Passes the old and new picture ids, the constants 3 and 15, the
							// atlas-picture id as a string and the atlas title to the content
							// service.
							pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldPicture.getId(), newPicture.getId(), 3, 15, atlasPicture.getId() + "", atlas.getTitle());
						}
					}
					// Saved after the optional swap, so the new picture and the description are
					// persisted together.
					atlasPictureService.updateModel(atlasPicture);
					result.put("suc", 1);
					result.put("message", "修改成功");
					JSONObject returnData = new JSONObject();
					returnData.put("id", atlasPicture.getId());
					result.put("data", returnData);
					operatingLogService.addOperatingLog(nickname, nodeUserid, loginRole, "update",
							request.getRemoteHost(), "atlas", "在[图集管理]模块下修改图集id为" + galleryId + "下的图片，图片id:" + atlasPicture.getId(), nodeCode);
				} else {
					result.put("suc", 0);
					result.put("message", "该图集下该素材不存在");
					result.put("data", new JSONObject());
				}
			} else {
				result.put("suc", 0);
				result.put("message", "该图集不存在");
				result.put("data", new JSONObject());
			}
		} catch (Exception e) {
			log.error("修改单张图片的描述，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "系统异常，修改失败");
			result.put("data", new JSONObject());
		}

		return result.toString();
	}

	@ApiOperation(value = "添加单张图片", notes = "添加单张图片")
	@ApiImplicitParams({ @ApiImplicitParam(name = "galleryId", value = "图集Id"),
			@ApiImplicitParam(name = "data", value = "json格式：{imageResourceId: 素材id,imagePath:路径,imageDescription:描述,imageSort:顺序}") })
	@RequestMapping(value = "/atlas/saveAtlasPicture.do", method = RequestMethod.POST)
	@ResponseBody
	public String saveAtlasPicture(Integer galleryId, String data, HttpServletRequest request) {
		log.info("saveAtlasPicture[添加单张图片]，saveAtlasPicture>>>>start");
		log.info("入参galleryId=" + galleryId);
		log.info("入参data=" + data);
		JSONObject result = new JSONObject();

		// 获取用户信息
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		String nodeCode = "";
		String nickname = "";
		Integer nodeUserid = null;
		if (loginRole == 8) {
			SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
			nodeUserid = smfc.getId();
			nodeCode = smfc.getNodeCode();
			nickname = smfc.getName();
		} else {
			Member loginUser = memberService.findByUserName(user.getUsername());
			nodeUserid = loginUser.getId();
			nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			nickname = loginUser.getNickName();
		}

		try {
			Atlas atlas = atlasService.getById(galleryId);
			if (atlas != null) {
				JSONObject model = JSONObject.parseObject(data);
				// getInteger returns null for a missing key, and what getById does with null is
				// left to the service.
				Picture picture = pictureService.getById(model.getInteger("imageResourceId"));
				if (picture != null) {
					AtlasPicture atlasPicture = new AtlasPicture();
					atlasPicture.setAtlas(atlas);
					atlasPicture.setPicture(picture);
					atlasPicture.setCreationTime(new Date());
					atlasPicture.setDescription(model.getString("imageDescription"));
					// Stays null when "imageSort" is absent from the JSON.
					atlasPicture.setSort(model.getInteger("imageSort"));
					// A new picture never becomes the cover here; setToCoverByAtlasIdAndPictureId
					// changes that.
					atlasPicture.setCoverFlag(0);
					// The atlas-picture id is read after this call, both for the content service
					// and for the reply, so the save must come first.
					atlasPictureService.saveModel(atlasPicture);

					// Passes 0 as the old picture id, unlike the update handler, which passes the
					// replaced picture's id.
					pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, picture.getId(), 3, 15, atlasPicture.getId() + "", atlas.getTitle());

					result.put("suc", 1);
					result.put("message", "添加成功。");
					JSONObject returnData = new JSONObject();
					returnData.put("id", atlasPicture.getId());
					result.put("data", returnData);
					// The add is logged with action "update", the same action the edit handler
					// uses.
					operatingLogService.addOperatingLog(nickname, nodeUserid, loginRole, "update",
							request.getRemoteHost(), "atlas", "在[图集管理]模块下图集id为" + galleryId + "下添加的图片，图片id:" + atlasPicture.getId(), nodeCode);
				} else {
					result.put("suc", 0);
					result.put("message", "该素材不存在");
					result.put("data", new JSONObject());
				}
			} else {
				result.put("suc", 0);
				result.put("message", "该图集不存在");
				result.put("data", new JSONObject());
			}
		} catch (Exception e) {
			log.error("添加单张图片，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "系统异常，添加失败");
			result.put("data", new JSONObject());
		}

		return result.toString();
	}
}

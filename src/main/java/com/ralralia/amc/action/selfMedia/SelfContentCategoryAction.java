/*
 * Serves the POST endpoints that delete, fetch, add, list, update and reorder content categories
 * for a self-media channel, each returning a fastjson object serialized as a string. Every handler
 * first drops the first seven characters of the configured token header, resolves the username
 * through JwtTokenUtil and loads the JwtUser to check its login role before touching data. Delete,
 * add and update look up the caller's channel by admin account, use its id and node code to check
 * or stamp ownership, and write an operating log entry. Add and update also pass the category's
 * picture resource change to the picture-content service. Any exception, including a missing or
 * too-short header, is caught and answered with suc 0 and an error message.
 */
package com.ralralia.amc.action.selfMedia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfContentCategory;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.cookie.CookieService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfContentCategoryService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.selfMedia.impl.SelfMediaFreChannelService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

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
 * 自媒体频道分类相关接口
 */

 
@Controller
@Api(value = "自媒体内容分类Controller", tags = { "自媒体内容分类Action" })
public class SelfContentCategoryAction {

    @Resource
    private CookieService                          sessionService;
    @Resource
    private ISelfContentCategoryService              selfContentCategoryService;
    @Resource
    private IOperatingLogService                  operatingLogService ;  
    // Turns a category's resourceId into a Picture and then into the URL returned as imagePath.
    @Resource
    private IPictureService                          pictureService ;
	@Resource
	private ISelfContentService                    selfContentService;
    // Called after add and update with the previous and new resource id plus the category id and
    // name.
    @Resource
    private IPictureContentService					pictureContentService;
    @Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
    // Name of the header carrying the token; handlers call substring(7) on its value, so it must
    // start with a seven-character prefix such as "Bearer ".
    @Value("${jwt.header}")
    private String tokenHeader;	  
	
	// Maps the logged-in admin's username to the channel whose id and node code scope the
	// categories.
	@Resource
	private SelfMediaFreChannelService selfMediaFreChannelService;
	
	
	 
	
	/**
	 * 通过id删除自媒体频道内容类别分类
	 * @param id
	 * @param request
	 * @return
	 */
	@ApiOperation(value = "根据id删除自媒体内容类别分类", notes = "根据id删除自媒体内容类别分类")
	@ApiImplicitParams(value = { 
			@ApiImplicitParam(name = "id", value = "id"),
			@ApiImplicitParam(name = "request", value = "request请求")
		})
	@RequestMapping(value = "/selfContent/deleteSelfContentCategoryById.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteSelfContentCategoryById(Integer id, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);
	        String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user =  userDetailsService.loadUserByUsername(username);
			Integer loginRole =user.getLoginRole();
			// The channel is fetched before the role check; if no channel matches, the first
			// dereference of smfc below throws and the request ends in the generic error response.
			SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
			if(loginRole==null||loginRole!=8) {
				result.put("suc", 0);
				result.put("message", "该操作需要自媒体管理员登录");
				result.put("data", "{}");
				return result.toString();
			}
			//验证参数
			if(id==null||id==0) {
				result.put("suc", 0);
				result.put("message", "id不能为空");
				return result.toString();
			}
			
			SelfContentCategory category = selfContentCategoryService.findSelfContentCategoryByid(id);
			// A category owned by another channel, or by no channel, is refused; a category that
			// does not exist passes this check and goes on to the content check and delete call.
			if(category!=null&&(category.getFrechannelId()==null||!category.getFrechannelId().equals(smfc.getId()))) {
				result.put("suc", 0);
				result.put("message", "无权删除该分类");
				return result.toString();
			}
			
			// Deletion is refused while any content under this channel's node code still refers to
			// the category id, so this path does not remove a category that has content.
			List<SelfContent> selfContents = selfContentService.listSelfContentByCode(smfc.getNodeCode(),id);
			if(selfContents!=null&&selfContents.size()>0) {
				result.put("suc", 0);
				result.put("message", "该分类下有内容则不允许删除");
				return result.toString();
			}
			
			selfContentCategoryService.deleteSelfContentCategory(id);
			
			// Logged with the channel's name and id as the operator, role 8 and the caller's
			// remote host; the entry is written only after the delete call has returned without
			// throwing.
			operatingLogService.addOperatingLog(smfc.getName(), smfc.getId(), 8, "delete", request.getRemoteHost(), "selfContent", "在[自媒体频道内容管理]模块下删除频道内容分类, id:"+id, smfc.getNodeCode());
			result.put("suc", 1);
			result.put("message", "删除成功");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
		}
		return result.toString();
	}
	
	

	
	/**
	 * 根据ID获得内容类别分类
	 * @param id 内容类别分类ID
	 * @param request
	 * @return
	 */
	@ApiOperation(value = "根据id获得内容分类", notes = "根据id获得内容分类")
	@ApiImplicitParams(value = { 
			@ApiImplicitParam(name = "id", value = "id"),
			@ApiImplicitParam(name = "request", value = "request请求")
		})
	@RequestMapping(value = "/selfContent/getSelfContentCategoryById.do", method = RequestMethod.POST)
	@ResponseBody
	public String getSelfContentCategoryById(Integer id, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {  
			String token = request.getHeader(tokenHeader).substring(7);
	        String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user =  userDetailsService.loadUserByUsername(username);
			Integer loginRole =user.getLoginRole();
			
			if(loginRole==null||loginRole!=8) {
				result.put("suc", 0);
				result.put("message", "该操作需要自媒体管理员登录");
				result.put("data", "{}");
				return result.toString();
			}
			
			// The id is passed to the service as given, including null; a null result falls
			// through to the 获取失败 response with suc 0.
			SelfContentCategory model = selfContentCategoryService.findSelfContentCategoryByid(id);
			if(model!=null) {
				JSONObject modelJson = new JSONObject();
				modelJson.put("id", model.getId());
				modelJson.put("name", model.getName());
				modelJson.put("sort", model.getSort());
				modelJson.put("isUsed", model.getIsUsed());
				modelJson.put("createdTime", DateUtil.dateToStr(model.getCreationTime(), "yyyy-MM-dd HH:mm:ss")); 
				modelJson.put("modifiedTime", DateUtil.dateToStr(model.getModificationTime(), "yyyy-MM-dd HH:mm:ss")); 
				// Null resource and channel ids are sent as the string "0" and present ones as
				// strings, so the client always gets a string here; for example resourceId 42
				// becomes "42".
				modelJson.put("resourceId", model.getResourceId()!=null?model.getResourceId()+"":"0"); 
				modelJson.put("frechannelId", model.getFrechannelId()!=null?model.getFrechannelId()+"":"0"); 
				modelJson.put("introduce", model.getIntroduce());
				String imageResourceUrl = ""; 
				// Both null and 0 mean no picture and leave imagePath empty; a resource id whose
				// picture lookup returns null also yields an empty path.
				if(model.getResourceId()!=null&&model.getResourceId()!=0) {
					Picture picture = pictureService.getById(model.getResourceId());
					//处理图片URL
					if(picture!=null) {
						imageResourceUrl = pictureService.getPicUrlByPicture(picture);
					}
				}
				modelJson.put("imagePath", imageResourceUrl);

				result.put("suc", 1);
				result.put("message", "获取成功！");
				result.put("model", modelJson); 
				return result.toString();
			}
			
			result.put("suc", 0);
			result.put("message", "获取失败！");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常！");
			return result.toString();
		}
	}

 
	
	
	/**
	 * 管理端添加频道内容分类（日志）
	 * @param data name,resourceId,isUsed,introduce
	 * @param request
	 * @return
	 */
	@ApiOperation(value = "管理端添加自媒体频道内容分类", notes = "管理端添加自媒体频道内容分类")
	@ApiImplicitParams(value = { 
			@ApiImplicitParam(name = "data", value = "data(JSON):name,resourceId,isUsed,introduce"),
			@ApiImplicitParam(name = "request", value = "request请求")
		})
	@RequestMapping(value = "/selfContent/addSelfContentCategory.do", method = RequestMethod.POST)
	@ResponseBody
	public String addSelfContentCategory(String data, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {  
			String token = request.getHeader(tokenHeader).substring(7);
	        String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user =  userDetailsService.loadUserByUsername(username);
			Integer loginRole =user.getLoginRole();
			// The channel is fetched before the role check; a caller with no channel record fails
			// at the node code read below and gets the generic error.
			SelfMediaFreChannel loginUser = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
			if(loginRole==null||loginRole!=8) {
				result.put("suc", 0);
				result.put("message", "该操作需要自媒体管理员登录");
				result.put("data", "{}");
				return result.toString();
			}
			String nodeCode = loginUser.getNodeCode();
			// data must be a JSON object string; a null or malformed value makes the parse or the
			// following field reads fail into the catch block.
			JSONObject modelJson=JSONObject.parseObject(data);
			SelfContentCategory model =new SelfContentCategory();
			model.setName(modelJson.getString("name"));
			model.setFrechannelId(loginUser.getId());
			model.setNodeCode(nodeCode);
			Integer resourceId= modelJson.getInteger("resourceId");
			model.setResourceId(resourceId);
			model.setCreationTime(new Date());
			// A missing isUsed defaults to 0; the update endpoint applies no such default.
			Integer isUsed=modelJson.getInteger("isUsed");
			if(isUsed==null) {
				isUsed=0;
			}
			model.setIsUsed(isUsed);
			// New categories go to the end of the order: sort is one more than the highest sort
			// within the node code, so an existing maximum of 5 gives 6, and a node code with no
			// categories starts at 1.
			SelfContentCategory maxSortSelfContentCategory = selfContentCategoryService.findSelfContentCategoryByMaxSort(nodeCode);
			if(maxSortSelfContentCategory!=null){
				model.setSort(maxSortSelfContentCategory.getSort()+1); 
			}
			else {
				model.setSort(1);
			}  
			model.setIntroduce(modelJson.getString("introduce")); 
			// model.getId() is read only after this insert, and the id used in the log entry, the
			// picture call and the response comes from it.
			selfContentCategoryService.addSelfContentCategory(model);
			// The log entry is written before the picture handling, so if the picture step throws,
			// the category and its log stay saved while the response reports an error. The picture
			// call passes 0 as the previous resource id, since a new category has none.
			operatingLogService.addOperatingLog( loginUser.getName(), loginUser.getId(), 8, "add", request.getRemoteHost(), "selfContent", "在[自媒体频道内容管理]模块下添加频道内容分类, id:"+model.getId(), loginUser.getNodeCode());
			//图片资源的发布与去掉
			pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, resourceId, 1, 24,
					model.getId()+"" , model.getName());
			
			result.put("suc", 1);
			result.put("message", "");
			// data is a hand-built string such as "{id:15}", not a nested JSON object.
			result.put("data", "{id:"+model.getId()+"}");	
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常！");
			return result.toString();
		}

	}




    
    
	/**
	 * 管理端获取频道内容分类列表
	 * @param frechannelId 频道id
	 * @param isUsed
	 * @param request
	 * @return
	 */
	@ApiOperation(value = "管理端获取频道内容分类列表", notes = "管理端获取频道内容分类列表")
	@ApiImplicitParams(value = { 
			@ApiImplicitParam(name = "frechannelId", value = "频道id"),
			@ApiImplicitParam(name = "isUsed", value = "isUsed"),
			@ApiImplicitParam(name = "request", value = "request请求")
		})
	@RequestMapping(value = "/selfContent/findSelfContentCategoryList.do", method = RequestMethod.POST)
	@ResponseBody  
	public String findSelfContentCategoryList(Integer frechannelId, Integer isUsed, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {  
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user =  userDetailsService.loadUserByUsername(username);
			Integer loginRole =user.getLoginRole();
			// By operator precedence the condition reads: role is null, or role is none of 0, 1,
			// 2, 4 and 8; those five roles are accepted.
			if(loginRole==null||loginRole!=0&&loginRole!=1&&loginRole!=2&&loginRole!=4&&loginRole!=8) {
				result.put("suc", 0);
				result.put("message", "该操作需要企业管理员或自媒体管理员登录");
				result.put("data", "{}");
				return result.toString();
			}  
			
			// frechannelId and isUsed are forwarded exactly as received, including null, and the
			// service decides how null filters behave.
			List<SelfContentCategory> listSelfContentCategory= selfContentCategoryService.listSelfContentCategoryByFrechannelId(frechannelId, isUsed);
			if(listSelfContentCategory!=null) {
				JSONArray listJSON =new JSONArray();
				// Created per request and reused for every row in this loop.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				for (SelfContentCategory selfContentCategory : listSelfContentCategory) {
					JSONObject modelJson = new JSONObject();
					modelJson.put("id", selfContentCategory.getId());
					modelJson.put("name", selfContentCategory.getName());
					modelJson.put("sort", selfContentCategory.getSort());
					modelJson.put("isUsed", selfContentCategory.getIsUsed());
					// creationTime is formatted with no null fallback, while a null
					// modificationTime becomes an empty string.
					modelJson.put("createdTime", sdf.format(selfContentCategory.getCreationTime())); 
					modelJson.put("modifiedTime",selfContentCategory.getModificationTime()!=null?sdf.format(selfContentCategory.getModificationTime()):""); 
					// Unlike the single-item endpoint, resourceId is returned here as a number, 0
					// when absent.
					modelJson.put("resourceId",selfContentCategory.getResourceId()!=null?selfContentCategory.getResourceId():0); 
					modelJson.put("introduce", selfContentCategory.getIntroduce());
					String imageResourceUrl = "";
					if(selfContentCategory.getResourceId()!=null&&selfContentCategory.getResourceId()!=0) {
						Picture picture = pictureService.getById(selfContentCategory.getResourceId());
						//处理图片URL
						if(picture!=null) {
							imageResourceUrl = pictureService.getPicUrlByPicture(picture);
						}
					}
					modelJson.put("imagePath", imageResourceUrl);
					listJSON.add(modelJson);
				}  
				
				result.put("suc", 1);
				result.put("message", "获取成功！");
				result.put("list", listJSON);
				return result.toString();
			}
			// A null list still reports suc 1, with the 获取失败 message and no list key.
			result.put("suc", 1);
			result.put("message", "获取失败！");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常！");
			return result.toString();
		}

	}


	
	
	/**
	 * 修改频道内容分类
	 * @param categoryId 类型分类id
	 * @param data name,resourceId,isUsed,introduce
	 * @param request
	 * @return
	 */
	@ApiOperation(value = "修改频道内容分类", notes = "修改频道内容分类")
	@ApiImplicitParams(value = { 
			@ApiImplicitParam(name = "categoryId", value = "类型分类id"),
			@ApiImplicitParam(name = "data", value = "data(JSON):name,resourceId,isUsed,introduce"),
			@ApiImplicitParam(name = "request", value = "request请求")
		})
	@RequestMapping(value = "/selfContent/updateSelfContentCategory.do", method = RequestMethod.POST)
	@ResponseBody  
	public String updateSelfContentCategory(Integer categoryId, String data, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {  
			String token = request.getHeader(tokenHeader).substring(7);
	        String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user =  userDetailsService.loadUserByUsername(username);
			Integer loginRole =user.getLoginRole();
			if(loginRole==null||loginRole!=8) {
				result.put("suc", 0);
				result.put("message", "该操作需要自媒体管理员登录");
				result.put("data", "{}");
				return result.toString();
			}
			
			// Here the channel lookup happens only after the role check has passed.
			SelfMediaFreChannel loginUser = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
			SelfContentCategory model = selfContentCategoryService.findSelfContentCategoryByid(categoryId);
			// The update runs only when the category exists and belongs to the caller's channel;
			// otherwise nothing changes and the response is suc 1 with the 修改失败 message.
			if(model!=null&&model.getFrechannelId()!=null&&model.getFrechannelId().equals(loginUser.getId())) {
				// The previous resource id is kept before being overwritten so the picture service
				// receives both the old and the new id.
				Integer oldResourceId = model.getResourceId();
				JSONObject modelJson=JSONObject.parseObject(data);
				// Name, resource id, isUsed and introduce are all replaced from data, so keys
				// absent from the JSON become null; sort, node code and channel id keep their
				// stored values.
				model.setName(modelJson.getString("name"));
				Integer resourceId=modelJson.getInteger("resourceId");
				model.setResourceId(resourceId);
				model.setModificationTime(new Date());
				Integer isUsed=modelJson.getInteger("isUsed");
				model.setIsUsed(isUsed);
				model.setIntroduce(modelJson.getString("introduce") );
				selfContentCategoryService.updateSelfContentCategory(model);
				// Logged the same way as add, after the row is updated and before the picture
				// handling, so a failure in the picture step leaves both saved while the response
				// reports an error.
				operatingLogService.addOperatingLog( loginUser.getName(), loginUser.getId(), 8, "update", request.getRemoteHost(), "selfContent", "在[自媒体频道内容管理]模块下修改频道内容分类, id:"+model.getId(), loginUser.getNodeCode());
				//图片资源的发布与去掉
				pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldResourceId, resourceId, 1, 24,
						model.getId()+"" , model.getName());
				result.put("suc", 1);
				result.put("message", "");
				// Same hand-built "{id:N}" string as the add endpoint returns.
				result.put("data", "{id:"+model.getId()+"}");	
				return result.toString();
			}
			     
			result.put("suc", 1);
			result.put("message", "修改失败");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
			return result.toString();
		}

	}

	
	
	
	
	/**
	 * 设置自媒体类型分类排序
	 * @param data [{'id':21,'sort':1}]
	 * @param request
	 * @return
	 */
	@ApiOperation(value = "设置自媒体类型分类排序", notes = "设置自媒体类型分类排序")
	@ApiImplicitParams(value = { 
			@ApiImplicitParam(name = "data", value = "data(JSON):[{'id':21,'sort':1}]"),
			@ApiImplicitParam(name = "request", value = "request请求")
		})
	@RequestMapping(value = "/selfContent/setSelfContentCategorySort.do", method = RequestMethod.POST)
	@ResponseBody  
	public String setSelfContentCategorySort(String data, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {  
			String token = request.getHeader(tokenHeader).substring(7);
	        String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user =  userDetailsService.loadUserByUsername(username);
			Integer loginRole =user.getLoginRole();
			if(loginRole==null||loginRole!=8) {
				result.put("suc", 0);
				result.put("message", "该操作需要自媒体管理员登录");
				result.put("data", "{}");
				return result.toString();
			}
			
			// data is a JSON array of {id, sort} objects; each element is re-serialized and parsed
			// back into a JSONObject so getInteger can read it whatever element type fastjson
			// produced.
			JSONArray selfContentCategoryArr = JSONArray.parseArray(data);
			for (Object selfContentCategoryObject : selfContentCategoryArr) {
				JSONObject modelJson=JSONObject.parseObject( JSON.toJSONString(selfContentCategoryObject));
				// Both values are unboxed into int, so an element missing id or sort throws and
				// ends the loop; elements before it have already been passed to
				// updateSelfContentCategory.
				int id= modelJson.getInteger("id");
				int sort= modelJson.getInteger("sort");
				SelfContentCategory selfContentCategory= selfContentCategoryService.findSelfContentCategoryByid(id);
				// Unknown ids are skipped, and the response still reports success.
				if(selfContentCategory==null) {
					continue;
				}
				// Only sort changes; the rest of the loaded row is written back unchanged, and
				// sort values are not checked for duplicates or range.
				selfContentCategory.setSort(sort);
				selfContentCategoryService.updateSelfContentCategory(selfContentCategory);
			}
			result.put("suc", 1);
			result.put("message", "修改成功");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
			return result.toString();
		}
	}

}

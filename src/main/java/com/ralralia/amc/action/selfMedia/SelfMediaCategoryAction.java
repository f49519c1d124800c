/*
 * Handles the admin endpoints for self-media channel categories under one fixed node code: adding,
 * listing, listing the children of a parent, updating, reordering and deleting them. Five of the
 * six handlers read a JWT from the configured header and resolve it to a JwtUser and a Member.
 * Add, update and delete accept only login roles 0, 1, 2 and 4. Category rows go through
 * SelfMediaCategoryService and picture links through the picture services, and successful adds,
 * updates and deletes write an operating log. Every handler answers a JSON string with suc set to
 * 1 or 0 and a message.
 */
package com.ralralia.amc.action.selfMedia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberRole;
import com.ralralia.amc.model.selfMedia.SelfMediaCategory;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberRoleService;
import com.ralralia.amc.service.member.impl.MemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.impl.SelfMediaCategoryService;
import com.ralralia.amc.service.selfMedia.impl.SelfMediaFreChannelService;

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

@Controller
@Api(value = "自媒体类型分类Controller", tags = {"自媒体类型分类Action"})
public class SelfMediaCategoryAction {
	@Resource
	private SelfMediaCategoryService selfMediaCategoryService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private SelfMediaFreChannelService selfMediaFreChannelService;
	@Resource
	private IPictureContentService pictureContentService;
	@Resource
	private IMemberRoleService memberRoleService;
	@Resource
	private MemberService  memberService;
	@Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private JwtUserDetailsService userDetailsService;
    // Name of the HTTP header holding the token, read from the jwt.header property; each handler
    // that reads a token takes this header's value and strips its first seven characters.
    @Value("${jwt.header}")
    private String tokenHeader;
	
	@ApiOperation(value = "管理端添加自媒体频道分类", notes = "管理端添加自媒体频道分类")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "data", value = "{'name': '教育','resourceId': '1','isUsed': '1','parenId': '0'}"),
		@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = { "/selfMedia/addSelfMediaCategory.do" }, method = { RequestMethod.POST })
	@ResponseBody
	public String addSelfMediaCategory(String data, HttpServletRequest request) {    
		JSONObject result=new JSONObject();
		try {
			// Drops the first seven characters, the length of a "Bearer " prefix. A missing header
			// makes getHeader return null, and the resulting exception lands in the catch below,
			// which answers suc 0.
			String token = request.getHeader(tokenHeader).substring(7);  
            String username = jwtTokenUtil.getUsernameFromToken(token);  
            JwtUser user = userDetailsService.loadUserByUsername(username);
            Integer loginRole =user.getLoginRole(); 
            Member loginUser = this.memberService.findByUserName(user.getUsername());
            // Only login roles 0, 1, 2 and 4 may add. Any other role, or no role, gets suc 0 with
            // an empty data object, and nothing is written.
            if(loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)){
            	int loginUserId=loginUser.getId();
            	String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
				JSONObject selfMediaCategoryJSON = JSONObject.parseObject(data);
				SelfMediaCategory selfMediaCategory=new SelfMediaCategory();
				selfMediaCategory.setName(selfMediaCategoryJSON.getString("name"));
				selfMediaCategory.setNodeCode(nodeCode);
				Integer resourceId = selfMediaCategoryJSON.getInteger("resourceId");
				selfMediaCategory.setResourceId(resourceId);
				
				selfMediaCategory.setCreationTime(new Date());
				// A missing isUsed key is stored as 0.
				Integer isUsed =selfMediaCategoryJSON.getInteger("isUsed");
				if (isUsed==null) {
					isUsed=0;
				}
				selfMediaCategory.setIsUsed(isUsed);
				// parenId becomes 0 both when the key is absent and when getInteger throws because
				// the value cannot be read as an integer, for example "abc". A bad value therefore
				// makes a top-level category instead of failing the add.
				try {
					Integer parenId = selfMediaCategoryJSON.getInteger("parenId");
					selfMediaCategory.setParenId(parenId != null ? parenId : 0);
				} catch (Exception e) {
					selfMediaCategory.setParenId(0);
				}
				// New categories go to the end of the order. If the highest sort in this node is
				// currently 5, the new category gets 6; if the node has no categories yet, it gets
				// 1.
				SelfMediaCategory maxSortSelfMediaCategory = this.selfMediaCategoryService.findSelfMediaCategoryByMaxSort(nodeCode);
				if (maxSortSelfMediaCategory != null) {
					selfMediaCategory.setSort(maxSortSelfMediaCategory.getSort() + 1);
				} else {
					selfMediaCategory.setSort(1);
				}
				this.selfMediaCategoryService.addSelfMediaCategory(selfMediaCategory);
				// Called after the insert, so the category id read here (as text) is the same one
				// that goes into the response and the log. It passes 0 as the previous resource
				// id, since a new category has none, together with the new resourceId.
				this.pictureContentService.saveAndUpdatePictureAndSavePictureContent(0,resourceId, 1, 24, selfMediaCategory.getId()+"", selfMediaCategory.getName());
				result.put("suc", 1);  
				result.put("message", "");
				// data is a plain string such as "{id:42}", not a nested JSON object.
				result.put("data", "{id:" +selfMediaCategory.getId() + "}");
				this.operatingLogService.addOperatingLog(loginUser.getNickName(), loginUserId, loginUser.getRole(),"add", request.getRemoteHost(), "selfMedia", "在[自媒体频道管理]模块下添加频道分类, id:" +selfMediaCategory.getId(), "ecdc5307-888e-4322-8817-f04bd81a7e82");
			}else{
				result.put("suc", 0);
				result.put("message", "该操作需要企业管理员登录");
				result.put("data", "{}");
			}
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);  
			result.put("message", "程序异常！"); 
			return result.toString();
		}	
	}
	
	@ApiOperation(value = "管理端获取频道分类列表", notes = "管理端获取频道分类列表")
	@ApiImplicitParam(name = "request", value = "request请求")
	@RequestMapping(value = { "/selfMedia/getSelfMediaCategoryList.do" }, method = { RequestMethod.POST })
	@ResponseBody
	public String getSelfMediaCategoryList(HttpServletRequest request) {

		JSONObject result=new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);  
		    String username = jwtTokenUtil.getUsernameFromToken(token);  
			JwtUser user = userDetailsService.loadUserByUsername(username);

			Integer loginRole =user.getLoginRole();
			Member loginUser = memberService.findByUserName(user.getUsername());
			
			// Ids of the categories that the member's role grants. This list is consulted only for
			// logins other than role 1.
			List<Integer> categoryIdList = new ArrayList<Integer>();
			
			MemberRole memberRole = loginUser.getMemberRole();
			if (memberRole != null && Assure.isNotNull(memberRole.getSelfMediaIds())) {
				
				// selfMediaIds is a comma-separated list of prefix-id tokens, and only tokens with
				// the prefix "cate" contribute. For example, "cate-3,x-7,cate-9" yields [3, 9].
				// Blank tokens are skipped. A "cate" token with no id or a non-numeric id throws
				// into the catch below.
				String[] selfMediaIdArr = memberRole.getSelfMediaIds().split(",");
				
				for (String selfMediaId : selfMediaIdArr) {
					
					if (Assure.isNotNull(selfMediaId)) {
						
						String[] split = selfMediaId.split("-");
						
						if (split[0].equals("cate")) {
						
							categoryIdList.add(Integer.valueOf(split[1]));
						}
						
					}
					
				}
				
			}
			
			String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";   
			// Reads all of the node's categories through the service, passing the extra argument
			// 1. Filtering by role and grant happens in the loop below.
			List<SelfMediaCategory> listSelfMediaCategory = this.selfMediaCategoryService.listSelfMediaCategoryByCode(nodeCode,1);
			// A null or empty result answers suc 1 with the failure message and no list key. A
			// non-empty result whose entries are all filtered out answers an empty list with the
			// success message.
			if (listSelfMediaCategory != null && listSelfMediaCategory.size() > 0) {
				JSONArray listJSON = new JSONArray();
				// SimpleDateFormat is not thread-safe, so one instance is created per request and
				// shared only within this loop.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				for (SelfMediaCategory selfMediaCategory : listSelfMediaCategory) {

					// Role 1 sees every category. Any other role sees only the categories whose id
					// is in categoryIdList, so a member with no role or no grants gets an empty
					// list.
					if ((loginRole != null && loginRole == 1) || categoryIdList.contains(selfMediaCategory.getId())) {
						
						JSONObject selfMediaCategoryJSON = new JSONObject();
						selfMediaCategoryJSON.put("id",selfMediaCategory.getId());
						selfMediaCategoryJSON.put("name",selfMediaCategory.getName());
						selfMediaCategoryJSON.put("sort",selfMediaCategory.getSort());
						selfMediaCategoryJSON.put("isUsed",selfMediaCategory.getIsUsed());
						selfMediaCategoryJSON.put("createdTime",sdf.format(selfMediaCategory.getCreationTime()));
						// modifiedTime is an empty string when no modification time is set. On the
						// next line, a null resourceId is reported as 0.
						selfMediaCategoryJSON.put("modifiedTime", selfMediaCategory.getModificationTime() != null ? sdf.format(selfMediaCategory.getModificationTime()) : "");
						selfMediaCategoryJSON.put("resourceId", selfMediaCategory.getResourceId() != null ?selfMediaCategory.getResourceId() : 0);
						String imageResourceUrl = "";
						// A picture URL is looked up only for a non-zero resource id that resolves
						// to a Picture; otherwise imagePath stays empty.
						if (selfMediaCategory.getResourceId() != null && selfMediaCategory.getResourceId() != 0) {
							Picture picture = this.pictureService.getById(selfMediaCategory.getResourceId());
							if (picture != null) {
								imageResourceUrl = this.pictureService.getPicUrlByPicture(picture);
							}
						}
						selfMediaCategoryJSON.put("imagePath",imageResourceUrl);
						listJSON.add(selfMediaCategoryJSON);

					}
				}

				result.put("suc", 1);
				result.put("message", "获取成功！");
				result.put("list", listJSON);
				return result.toString();
			}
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
	
	@ApiOperation(value = "管理端通过父级id获取子级分类", notes = "管理端通过父级id获取子级分类")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "request", value = "request请求"),
		@ApiImplicitParam(name = "parentId", value = "父级id")})
	@ResponseBody
	@RequestMapping(value = { "/selfMedia/getListMediaCategoryByParentId.do" }, method = { RequestMethod.POST })
	public String getListMediaCategoryByParenId(HttpServletRequest request,Integer parentId){
		
		JSONObject result=new JSONObject();
		
		String token = request.getHeader(tokenHeader).substring(7);  
	    String username = jwtTokenUtil.getUsernameFromToken(token);  
		JwtUser user = userDetailsService.loadUserByUsername(username);
	
		user.getLoginRole();
		Member loginUser = memberService.findByUserName(user.getUsername());
		
		loginUser.getMemberRole();
		
		String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";  
		// The service's third filter argument is passed as null, and a null parentId is forwarded
		// unchanged.
		List<SelfMediaCategory> selfMediaCategories = this.selfMediaCategoryService.listSelfMediaCategoryByParenId(nodeCode,parentId,null);
		
		// Only a null result gives the failure message; an empty list still answers suc 1 with an
		// empty list.
		if (selfMediaCategories != null) {
			
			JSONArray listJSON = new JSONArray();
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			for (SelfMediaCategory selfMediaCategory : selfMediaCategories) {
				
				JSONObject selfMediaCategoryJSON = new JSONObject();
					
					selfMediaCategoryJSON.put("id",selfMediaCategory.getId());
					selfMediaCategoryJSON.put("name",selfMediaCategory.getName());
					selfMediaCategoryJSON.put("sort",selfMediaCategory.getSort());
					selfMediaCategoryJSON.put("isUsed",selfMediaCategory.getIsUsed());
					selfMediaCategoryJSON.put("createdTime",sdf.format(selfMediaCategory.getCreationTime()));
					selfMediaCategoryJSON.put("modifiedTime", selfMediaCategory.getModificationTime() != null ? sdf.format(selfMediaCategory.getModificationTime()) : "");
					selfMediaCategoryJSON.put("resourceId", selfMediaCategory.getResourceId() != null ?selfMediaCategory.getResourceId() : 0);
					selfMediaCategoryJSON.put("parentId", selfMediaCategory.getParenId());
					
					String imageResourceUrl = "";
					
					if (selfMediaCategory.getResourceId() != null && selfMediaCategory.getResourceId() != 0) {
						
						Picture picture = this.pictureService.getById(selfMediaCategory.getResourceId());
						
						if (picture != null) {
							
							imageResourceUrl = this.pictureService.getPicUrlByPicture(picture);
							
							
						}
						
					}
					
					selfMediaCategoryJSON.put("imagePath",imageResourceUrl);
					
					Integer isHasChild = 0; 
					
					// Costs one count query per child. isHasChild is 1 when the count is positive,
					// so 3 grandchildren gives 1 and 0 gives 0.
					Integer childCount = this.selfMediaCategoryService.countChannelChildCate(nodeCode,selfMediaCategory.getId(),null);
					
					if (childCount > 0) {
						
						isHasChild = 1; 
					}
					
					selfMediaCategoryJSON.put("isHasChild",isHasChild);
					
					listJSON.add(selfMediaCategoryJSON);
					
					
			}
			
			result.put("suc", 1);
			result.put("message", "获取成功！"); 
			result.put("list", listJSON); 
			return result.toString();
			
		} else {
			
			result.put("suc", 1);
			result.put("message", "获取失败！"); 
			return result.toString();
			
		}
		
	}
	
	@ApiOperation(value = "修改频道分类", notes = "修改频道分类")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "categoryId", value = "类型分类id"),
		@ApiImplicitParam(name = "data", value = "data(JSON):{name:xxx,resourceId:222,isUsed:111}"),
		@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = { "/selfMedia/updateSelfMediaCategory.do" }, method = { RequestMethod.POST })
	@ResponseBody
	public String updateSelfMediaCategory(Integer categoryId, String data, HttpServletRequest request) {
		JSONObject result=new JSONObject();	
		try {
			String token = request.getHeader(tokenHeader).substring(7);  
		    String username = jwtTokenUtil.getUsernameFromToken(token);  
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			// The role is checked before any lookup. Roles other than 0, 1, 2 and 4, or no role,
			// get suc 0, and nothing is read or written.
			if (loginRole == null || !(loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {
				result.put("suc", 0);
				result.put("message", "该操作需要企业管理员登录");
				result.put("data", "{}");
				return result.toString();
			}
			// An unknown categoryId answers suc 1 with a failure message rather than suc 0.
			SelfMediaCategory selfMediaCategory = this.selfMediaCategoryService.findSelfMediaCategoryByid(categoryId);
			if (selfMediaCategory != null) {
				 // The old resource id is captured before it is overwritten, so the picture
				 // content call below receives both the old and the new id.
				 Integer oldResourceId = selfMediaCategory.getResourceId();
				JSONObject selfMediaCategoryJSON = JSONObject.parseObject(data);
				// name, resourceId and isUsed are overwritten from data as given, so a key missing
				// from data becomes null. Unlike adding, isUsed gets no default of 0 here.
				selfMediaCategory.setName(selfMediaCategoryJSON.getString("name"));
				Integer resourceId = selfMediaCategoryJSON.getInteger("resourceId");
				selfMediaCategory.setResourceId(resourceId);
				selfMediaCategory.setModificationTime(new Date());
				Integer isUsed = selfMediaCategoryJSON.getInteger("isUsed");
				selfMediaCategory.setIsUsed(isUsed);
				// A missing parenId keeps the current parent, while a parenId that cannot be
				// parsed as an integer resets it to 0.
				try {
					Integer parenId = selfMediaCategoryJSON.getInteger("parenId");
					if (parenId != null) {
						selfMediaCategory.setParenId(parenId);
					}
				} catch (Exception e) {
					selfMediaCategory.setParenId(0);
				}
				// The row is saved before the log entry and the picture call. An exception in
				// either of those leaves the update saved but answers suc 0.
				this.selfMediaCategoryService.updateSelfMediaCategory(selfMediaCategory);
				result.put("suc", 1);   
				result.put("message", "");
				result.put("data", "{id:" +selfMediaCategory.getId() + "}");
				Member loginUser = this.memberService.findByUserName(user.getUsername());
				
				this.operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(),
						"update", request.getRemoteHost(), "selfMedia",
						"在[自媒体频道管理]模块下修改频道分类, id:" + selfMediaCategory.getId(), "ecdc5307-888e-4322-8817-f04bd81a7e82");

				this.pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldResourceId,resourceId,1, 24, selfMediaCategory.getId()+"",selfMediaCategory.getName());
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
	
	@ApiOperation(value = "设置自媒体类别分类排序", notes = "设置自媒体类别分类排序")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "data", value = "data:[{categoryId:15,categorySort:1}]"),
		@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = { "/selfMedia/setSelfMediaCategorySort.do" }, method = { RequestMethod.POST })
	@ResponseBody
	public String setSelfMediaCategorySort(String data, HttpServletRequest request) {
		JSONObject result=new JSONObject();	
		try {
			
			Integer loginUserId=4;
			// data is a JSON array of objects such as {categoryId:15,categorySort:1}. Each element
			// is serialized and parsed again so it can be read as a JSONObject, whatever form
			// fastjson produced it in.
			JSONArray selfMediaCategoryArr = JSONArray.parseArray(data);
			for(Object selfMediaCategoryObject:selfMediaCategoryArr){
				JSONObject selfMediaCategoryJSON = JSONObject.parseObject(JSON.toJSONString(selfMediaCategoryObject));
				// Unboxing to int means an element missing categoryId or categorySort throws and
				// jumps to the catch. Sorts already saved for earlier elements stay saved.
				int categoryid = selfMediaCategoryJSON.getInteger("categoryId");
				int sort = selfMediaCategoryJSON.getInteger("categorySort");
				SelfMediaCategory selfMediaCategory = this.selfMediaCategoryService.findSelfMediaCategoryByid(categoryid);
				// Unknown ids are skipped silently, so the reply is still a success.
				if (selfMediaCategory == null) {
					continue;
				}
				selfMediaCategory.setSort(sort);
				this.selfMediaCategoryService.updateSelfMediaCategory(selfMediaCategory);	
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
	
	@ApiOperation(value = "删除自媒体类别", notes = "删除自媒体类别")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "categoryId", value = "类别分类id"),
		@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = { "/selfMedia/deleteSelfMediaCategory.do" }, method = { RequestMethod.POST })
	@ResponseBody
	public String deleteSelfMediaCategory(Integer categoryId, HttpServletRequest request) {
		JSONObject result=new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);  
		    String username = jwtTokenUtil.getUsernameFromToken(token);  
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			// Same role check as add and update, but refusals here carry no data key.
			if (loginRole == null || !(loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {
				result.put("suc", 0);
				result.put("message", "该操作需要企业管理员登录");
				return result.toString();
			}
			Member loginUser = memberService.findByUserName(user.getUsername());
			int loginUserId=loginUser.getId();
			String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";  
			// The delete is refused while the category still has SelfMediaFreChannel entries. Only
			// getTotalCount of the returned Pagination is checked, so any positive total blocks
			// the delete.
			Pagination listFreChannel = selfMediaFreChannelService.listSelfMediaFreChannel(nodeCode,categoryId, null, null, 0, 10, null, null);
			if (listFreChannel.getTotalCount() > 0) {
				result.put("suc", 0);
				result.put("message", "频道分类下有内容，不能删除！");
				return result.toString();
			}
			// The log entry is written only after the delete call returns.
			this.selfMediaCategoryService.deleteSelfMediaCategory(categoryId);
			this.operatingLogService.addOperatingLog(loginUser.getNickName(), loginUserId, loginUser.getRole(),"delete", request.getRemoteHost(), "selfMedia", "在[自媒体频道管理]模块下删除频道分类, id:" +categoryId, "ecdc5307-888e-4322-8817-f04bd81a7e82");
			result.put("suc", 1);
			result.put("message", "删除成功");
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);   
			result.put("message", "程序异常"); 
			return result.toString(); 
		}
	}

}

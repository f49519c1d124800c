/*
 * Serves HTTP POST endpoints that create, edit, delete, fetch and list picture categories. Each
 * one parses its input, calls ICategoryService and returns a fastjson object serialized as a
 * string. Every reply carries suc (1 on success, 0 on failure) and a message, with details under
 * data or, for listing, under list. Create and list first resolve the caller from the JWT in the
 * request header, then work with one fixed node code, so categories created here are the ones the
 * list endpoint returns. Exceptions raised inside each try block are logged with their stack trace
 * and turned into suc=0 replies rather than propagated.
 */
package com.ralralia.amc.action.atlas;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.atlas.Category;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.ICategoryService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value = "图片分类Controller", tags = { "图片分类Action" })
@Controller
public class CategoryAction {
	// Each endpoint logs its start and raw input at info level, and any caught failure with the
	// stack trace at error level.
	private final static Logger log = LoggerFactory.getLogger(CategoryAction.class);
	@Resource
	private ICategoryService categoryService;
	@Resource
	private IMemberService memberService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	
	@Autowired  
    private JwtTokenUtil jwtTokenUtil;  

    @Autowired  
    private JwtUserDetailsService userDetailsService;  
      
    // Name of the request header holding the JWT, read from the jwt.header property; the handlers
    // cut off the first seven characters of its value before parsing the token.
    @Value("${jwt.header}")
    private String tokenHeader;

	@ApiOperation(value = "添加图片分类", notes = "添加图片分类")
	@ApiImplicitParam(name = "data", value = "json格式：categoryName,description")
	@RequestMapping(value = "/picture/addCategory.do", method = { RequestMethod.POST })
	@ResponseBody
	public String addCategory(String data, HttpServletRequest request) {
		log.info("addCategory[添加图片分类]，addCategory>>>>start");
		log.info("入参data=" + data);
		JSONObject result = new JSONObject();
        // Seven characters match the length of a "Bearer " prefix. This line and the user lookup
        // run before the try block, so a missing header or an unknown user surfaces as an
        // exception instead of a suc=0 reply.
        String token = request.getHeader(tokenHeader).substring(7);  
        String username = jwtTokenUtil.getUsernameFromToken(token);  
        JwtUser user = userDetailsService.loadUserByUsername(username);  
        memberService.findByUserName(user.getUsername());
        String nodeCode="ecdc5307-888e-4322-8817-f04bd81a7e82";
		try {
			// Malformed JSON throws here and is caught below as 添加异常. An absent key does not throw
			// here; it just leaves that field null.
			JSONObject o = JSONObject.parseObject(data);
			String categoryName = o.getString("categoryName");
			String description= o.getString("description");
			Category category = new Category();
			category.setCreationTime(new Date());
			category.setCategoryName(categoryName);
			category.setDescription(description);
			// The fixed node code is what listCategory filters on, so it must stay identical in
			// both methods.
			category.setCode(nodeCode);
			categoryService.addCategory(category);
			JSONObject dataJson=new JSONObject();
			// The id is read from the same object after addCategory, so it reflects whatever the
			// service set on it while saving.
			dataJson.put("id", category.getId());
			result.put("suc", 1);
			result.put("message", "添加成功。");
			result.put("data", dataJson);
		} catch (Exception e) {
			log.error("添加图片分类，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "添加异常");
		}
		return result.toString();
	}
	

	@ApiOperation(value = "修改图片分类", notes = "修改图片分类")
	@ApiImplicitParam(name = "data", value = "json格式:id,categoryName,description")
	@RequestMapping(value = "/picture/updateCategory.do", method = { RequestMethod.POST })
	@ResponseBody
	public String updateCategory(String data, HttpServletRequest request) {
		log.info("updateCategory[修改图片分类]，updateCategory>>>>start");
		log.info("入参data=" + data);
		JSONObject result = new JSONObject();
		try {
			JSONObject o = JSONObject.parseObject(data);
			Integer id =o.getInteger("id");
			String categoryName =o.getString("categoryName");
			String description= o.getString("description");
			Category category=categoryService.getCategory(id);
			if (category!=null) {
				category.setModificationTime(new Date());
				category.setCategoryName(categoryName);
				category.setDescription(description);
				// Saves through the same service call used for creation, passing the loaded entity
				// that already carries its id.
				categoryService.addCategory(category);
				JSONObject dataJson=new JSONObject();
				dataJson.put("id", category.getId());
				result.put("suc", 1);
				result.put("message", "修改成功。");
				result.put("data", dataJson);
			}else {
				result.put("suc", 0);
				result.put("message", "修改的分类不存在，修改失败");
			}
		} catch (Exception e) {
			log.error("修改图片分类，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "修改异常");
		}
		return result.toString();
	}
	

	@ApiOperation(value = "删除图片分类", notes = "删除图片分类")
	@ApiImplicitParam(name = "categoryId", value = "分类ID")
	@RequestMapping(value = "/picture/deleteCategory.do", method = { RequestMethod.POST })
	@ResponseBody
	public String deleteCategory(Integer categoryId) {
		log.info("deleteCategory[删除图片分类]，deleteCategory>>>>start");
		log.info("入参categoryId=" + categoryId);
		JSONObject result = new JSONObject();
		try {
			categoryService.deleteCategory(categoryId);
			result.put("suc", 1);
			result.put("message", "删除成功");
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "删除异常");
			log.error("删除图片分类，异常原因：", e);
		}
		return result.toString();
	}
	
	@ApiOperation(value = "根据分类id获取分类详情", notes = "根据分类id获取分类详情")
	@ApiImplicitParam(name = "categoryId", value = "分类ID")
	@RequestMapping(value = "/picture/getCategoryDetail.do", method = { RequestMethod.POST })
	@ResponseBody
	public String getCategoryDetail(Integer categoryId) {
		log.info("getCategoryDetail[获取分类详情]，getCategoryDetail>>>>start");
		log.info("入参categoryId=" + categoryId);
		JSONObject result = new JSONObject();
		try {
			Category category= categoryService.getCategory(categoryId);
			if (category!=null) {
				JSONObject json=new JSONObject();
				json.put("id", category.getId());
				json.put("categoryName", category.getCategoryName());
				json.put("description", category.getDescription());
				result.put("suc", 1);
				result.put("message", "获取详情成功");
				result.put("data", json);
			}else {
				result.put("suc", 0);
				result.put("message", "获取分类不存在，获取失败");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "获取异常");
			log.error("获取分类详情，异常原因：", e);
		}
		return result.toString();
	}
	
	@ApiOperation(value = "获取所有分类详情", notes = "获取所有分类详情")
	@ApiImplicitParam(name = "request")
	@RequestMapping(value = "/picture/listCategory.do", method = { RequestMethod.POST })
	@ResponseBody
	public String listCategory(HttpServletRequest request) {
		log.info("listCategory[获取所有分类详情]，listCategory>>>>start");
		JSONObject result = new JSONObject();
        String token = request.getHeader(tokenHeader).substring(7);  
        String username = jwtTokenUtil.getUsernameFromToken(token);  
        JwtUser user = userDetailsService.loadUserByUsername(username);  
        memberService.findByUserName(user.getUsername());
        String nodeCode="ecdc5307-888e-4322-8817-f04bd81a7e82";
		try {
			JSONArray jsonArr=new JSONArray();
			List<Category> categoryList=categoryService.listCategory(nodeCode);
			for (Category category : categoryList) {
				JSONObject json=new JSONObject();
				json.put("id", category.getId());
				json.put("categoryName", category.getCategoryName());
				json.put("description", category.getDescription());
				jsonArr.add(json);
			}
			result.put("suc", 1);
			result.put("message", "获取成功");
			result.put("list", jsonArr);
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "获取异常");
			log.error("获取所有分类详情，异常原因：", e);
		}
		return result.toString();
	}
}

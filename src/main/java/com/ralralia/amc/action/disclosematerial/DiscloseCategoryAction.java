/*
 * Handles HTTP POST endpoints that manage disclosure categories, and answers each as a JSON string
 * whose "suc" field is 1 on success and 0 on failure. A caller can first ask for a fresh six-digit
 * code, then submit it with a name and type to create a category. Listing and deletion work on the
 * same fixed node code. The add, list and delete endpoints each resolve the caller from the token
 * in the configured header, load that user, and accept only login roles 0, 1, 2 and 4 before
 * touching the category service. Successful adds and deletes are recorded through the
 * operating-log service with the caller's nickname, id and client IP.
 */
package com.ralralia.amc.action.disclosematerial;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.model.disclosematerial.DiscloseCategory;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.disclosematerial.IDiscloseCategoryService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value = "报料类别类型Controller",tags = { "报料类别类型Action" })
@Controller
public class DiscloseCategoryAction {

	@Resource
	private IDiscloseCategoryService discloseCategoryService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	
	@Resource
	private IMemberService memberService;
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	// Name of the request header that carries the token, read from the jwt.header property; the
	// handlers drop its first seven characters to get the token itself.
	@Value("${jwt.header}")
	private String tokenHeader;
	@Resource
	private IOperatingLogService operatingLogService;
	
	@ApiOperation(value = "获取报料类别Code码", notes = "获取报料类别Code码")
	@ResponseBody
	@RequestMapping(value = { "/disclosematerial/getDiscloseCategoryCode.do" }, method = {
			RequestMethod.POST })
	public String getDiscloseCategoryCode() {
		// The code is only checked as unused at this moment and is not stored, so
		// addDiscloseCategory checks it again when it is submitted.
		String code = createCode();
		JSONObject result = new JSONObject();
		result.put("suc", 1);
		result.put("message", "");
		result.put("data", new JSONObject());
		// The code goes at the top level of the response, beside an empty "data" object.
		result.put("code", code);
		return result.toString();
	}
	
	// 生成6位数字码，已存在时重新生成
	private String createCode(){
		// Each of the six positions draws uniformly from these ten digits, so codes range from
		// 000000 to 999999 and may start with zero, for example "042917".
		String base = "1234567890";
		Random random = new Random();
		StringBuffer sbuffer = new StringBuffer();
		for(int i=0;i<6;i++){
			int number = random.nextInt(base.length());
			sbuffer.append(base.charAt(number));
		}
		String code = sbuffer.toString();
		// A non-null lookup means the code is taken, and the method calls itself to draw a new
		// code until the lookup returns null.
		DiscloseCategory disclosecategory = discloseCategoryService.findByCode(code);
		if(disclosecategory != null)
			return createCode();
		return code;
	}
	
	@ApiOperation(value = "添加报料类别", notes = "添加报料类别")
	@ApiImplicitParams({ 
		@ApiImplicitParam(name = "name", value = "名字"),
		@ApiImplicitParam(name = "code", value = "码"),
		@ApiImplicitParam(name = "type", value = "类型"),
		@ApiImplicitParam(name = "request", value = "请求") 
		})
	@ResponseBody
	@RequestMapping(value = { "/disclosematerial/addDiscloseCategory.do" }, method = {
			RequestMethod.POST })
	public String addDiscloseCategory(@RequestParam(required = true) String name,@RequestParam(required = true) String code,Integer type,
			HttpServletRequest request) {

		// The duplicate-code check runs before the token is read, so a taken code is reported
		// without any role check.
		DiscloseCategory checkDisclosecategory = discloseCategoryService.findByCode(code);
		if (checkDisclosecategory != null) {
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "CODE已存在，添加失败");
			result.put("data", "{}");
			return result.toString();
		}
		
		// The caller is resolved here and again in the other handlers: the token comes from the
		// header, the username from the token, then the user record whose login role gates the
		// operation.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser jwtuser = userDetailsService.loadUserByUsername(username);
		Integer loginrole = jwtuser.getLoginRole();
		// Role 3, any role above 4 or a missing role all get the administrator-required message
		// with suc 0.
		if (loginrole == null || (loginrole != 0 && loginrole != 1 && loginrole != 2 && loginrole != 4)) {
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "该操作需要企业账号管理员操作");
			result.put("data", "{}");
			return result.toString();
		}
		Member loginuser = memberService.findByUserName(jwtuser.getUsername());
		// Every category is created, listed and logged under this one fixed node code.
		String nodecode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		// A missing type defaults to 0, and it is stored as such. Only type 1 switches the log
		// label; every other value keeps the default label.
		if(type==null)
			type = 0;
		String str = "报料";
		if(type==1)
			str = "在线问答";
		try {
			DiscloseCategory disclosecategory = new DiscloseCategory();
			disclosecategory.setCode(code);
			disclosecategory.setCreationTime(new Date());
			disclosecategory.setName(name);
			disclosecategory.setType(type);
			disclosecategory.setNodeCode(nodecode);
			discloseCategoryService.addDiscloseCategory(disclosecategory);
			// 添加operatingLog
			String ip = HttpRequestIpAddrUtil.getIpAddress(request);
			// The id in the log message and in the response is read from the entity after the
			// service has added it.
			operatingLogService.addOperatingLog(loginuser.getNickName(), loginuser.getId(),loginrole, "add", ip,
					"disclosematerial", "添加" + str + "栏目分类【" + disclosecategory.getName() + " id:"
					+ disclosecategory.getId() + "】成功", nodecode);
			
			JSONObject result = new JSONObject();
			result.put("suc", 1);
			result.put("message", "");
			result.put("data", new JSONObject());
			result.put("id", disclosecategory.getId());
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "程序异常");
			result.put("data", "{}");
			return result.toString();
		}
	}
	
	@ApiOperation(value = "查询爆料category接口", notes = "查询test")
	@ApiImplicitParams({ 
		@ApiImplicitParam(name = "request", value = "请求"),
		@ApiImplicitParam(name = "type", value = "类型") 
		})
	@ResponseBody
	@RequestMapping(value = { "/disclosematerial/listDiscloseCategory.do" }, method = {
			RequestMethod.POST })
	public String listDiscloseCategory(HttpServletRequest request, Integer type) {
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser jwtuser = userDetailsService.loadUserByUsername(username);
		Integer loginrole = jwtuser.getLoginRole();
		if (loginrole == null || (loginrole != 0 && loginrole != 1 && loginrole != 2 && loginrole != 4)) {
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "该操作需要企业账号管理员操作");
			result.put("data", "{}");
			return result.toString();
		}
		
		memberService.findByUserName(jwtuser.getUsername());
		String nodecode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		// The type is passed through as given, including null, to filter the node's categories.
		List<DiscloseCategory> list = discloseCategoryService.listByNodeCode(nodecode, type);
		
		JSONObject result = new JSONObject();
		result.put("suc", 1);
		result.put("message", "");
		result.put("data", new JSONObject());
		// The category entities are placed under "list" and serialized with the rest of the
		// response.
		result.put("list", list);
		
		return result.toString();
	}
	
	// 删除
	@ApiOperation(value = "删除爆料category接口", notes = "删除test")
	@ApiImplicitParams({
	@ApiImplicitParam(name = "id", value = "爆料id"),
	@ApiImplicitParam(name = "request", value = "请求")})
	@ResponseBody
	@RequestMapping(value = { "/disclosematerial/deleteDiscloseCategory.do" }, method = {
			RequestMethod.POST })
	public String deleteDiscloseCategory(Integer id, HttpServletRequest request) {
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser jwtuser = userDetailsService.loadUserByUsername(username);
		Integer loginrole = jwtuser.getLoginRole();
		if (loginrole == null || (loginrole != 0 && loginrole != 1 && loginrole != 2 && loginrole != 4)) {
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "该操作需要企业账号管理员操作");
			result.put("data", "{}");
			return result.toString();
		}
		// An id that matches no category gives suc 0 with a not-found message, and nothing is
		// deleted or logged.
		DiscloseCategory disclosecategory = discloseCategoryService.findById(id);
		if(disclosecategory==null){
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "该分类不存在");
			result.put("data", "{}");
			return result.toString();
		}
		// The name is captured before deletion so the log message can still name the removed
		// category.
		String str2 = disclosecategory.getName();
		discloseCategoryService.deleteDiscloseCategory(disclosecategory);
		String str = "报料";
		// The type is read from the in-memory entity after the delete call; a null type keeps the
		// default label.
		if(disclosecategory.getType()!=null&&disclosecategory.getType()==1)
			str = "在线问答";
		Member loginuser = memberService.findByUserName(jwtuser.getUsername());
		// 添加operatingLog
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		// Unlike the add endpoint, the role logged here comes from the member record rather than
		// from the login role checked above.
		operatingLogService.addOperatingLog(loginuser.getNickName(), loginuser.getId(), loginuser.getRole(), "delete",
				ip, "disclosematerial", "删除"+str+"栏目分类【" + str2 +"】成功", "ecdc5307-888e-4322-8817-f04bd81a7e82");
		
		JSONObject result = new JSONObject();
		result.put("suc", 1);
		result.put("message", "");
		result.put("data", "{}");
		return result.toString();
	}
}

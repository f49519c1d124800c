/*
 * Serves the points-mall HTTP POST endpoints that manage merchant accounts, which are stored as
 * Member records: a filtered paged list, a blank or existing record for an edit form, insert or
 * update, batch delete, a detail lookup and login. listMerchant and addOrUpdateMerchant resolve
 * the caller from a bearer token in the configured header, through JwtTokenUtil and then
 * JwtUserDetailsService. Each endpoint answers with a JSONObject carrying a "suc" flag of 1 or 0
 * and a message; deleteMerchant prints it to the response writer, and the others return it as a
 * string. Passwords are saved as MD5 hex digests and blanked before records are sent back.
 */
package com.ralralia.amc.action.pointsMall;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberRole;
import com.ralralia.amc.model.pointsMall.Commodity;
import com.ralralia.amc.model.pointsMall.OrderForm;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.pointsMall.ICommodityService;
import com.ralralia.amc.service.pointsMall.IOrderFormService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 商户Action
 *
 */
@Api(value="商户Controller",tags="商户Action")
@Controller
public class MerchantAction {
	
	@Resource
	private IMemberService memberService;
	
	@Resource
	private IOrderFormService orderFormService;
	
	@Resource
	private ICommodityService commodityService;
	
	@Resource
	private IOperatingLogService operatingLogService;
	
	@Resource 
	private ISystemConfigService systemConfigService;
	
	@Autowired
  private JwtTokenUtil jwtTokenUtil;
	
	@Autowired
  private JwtUserDetailsService userDetailsService;
	
	/**
	 * Names the request header that holds the token; its value is expected to carry a
	 * seven-character prefix such as "Bearer " ahead of the token itself.
	 */
	@Value("${jwt.header}")
  private String tokenHeader;
	
	@ApiOperation(value="依据条件，分页查询商户列表" ,notes = "依据条件，分页查询商户列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name="request",value="session中的nodecode"),
		@ApiImplicitParam(name="organization",value="商户名称"),
		@ApiImplicitParam(name="linkman",value="联系人"),
		@ApiImplicitParam(name="startDate",value="开始时间"),
		@ApiImplicitParam(name="endDate",value="结束时间"),
		@ApiImplicitParam(name="currentPage",value="当前页"),
		@ApiImplicitParam(name="pageSize",value="每页长度"),
		@ApiImplicitParam(name="sortType",value="1.创建时间 2.修改时间"),
		@ApiImplicitParam(name="sortOrder",value="1.降序  2.升序"),
		@ApiImplicitParam(name="map",value="map")
	})
	@RequestMapping(value = "/pointsMall/listMerchant.do", method = RequestMethod.POST)
	@ResponseBody
	public String listMerchant(HttpServletRequest request,String organization,String linkman,String startDate,String endDate,Integer currentPage,Integer pageSize,Integer sortType, Integer sortOrder,ModelMap map) {	
		// Dropping the first seven characters turns "Bearer abc" into "abc"; the username is then
		// taken from the token, and the user and member are loaded by that name.
		String token = request.getHeader(tokenHeader).substring(7);
    String username = this.jwtTokenUtil.getUsernameFromToken(token);
    JwtUser user = this.userDetailsService.loadUserByUsername(username);
    Integer loginRole = user.getLoginRole();
    Member member=memberService.findByUserName(user.getUsername());
    JSONObject result= new JSONObject();
    JSONObject result2= new JSONObject();
    // All three permission flags start at 1, so callers whose login role is not 2 are reported as
    // allowed to add, update and delete; only role 2 with a stored power string can override them.
    Integer addFlag = 1;
    Integer updateFlag = 1;
    Integer deleteFlag = 1;
    // Fixed source code passed as the first filter to listMerchants; the same value is stamped on
    // merchants created in addOrUpdateMerchant and on the login log entry.
    String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
    if(loginRole == 2) {
			MemberRole memberRole = member.getMemberRole();
	    if(memberRole!=null) {
				String power = memberRole.getPower();
				if(power != null) {
					// The power string is parsed as JSON whose "vendor" object holds integer
					// "add", "update" and "delete" entries; a key that is absent yields a null
					// flag.
					JSONObject o = JSONObject.parseObject(power).getJSONObject("vendor");
					addFlag = o.getInteger("add");
					updateFlag = o.getInteger("update");
					deleteFlag = o.getInteger("delete");
				}
			}
    }
    // Both date bounds must match this pattern; a malformed string throws a ParseException, which
    // the catch below turns into suc 0.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    try {
    	Date createTimeStart = null;
      Date createTimeEnd = null;
      // A null or empty bound stays null, leaving the time filter open on that side.
      if(startDate!=null&&!startDate.equals("")) {
          createTimeStart = sdf.parse(startDate);
       }
      if(endDate!=null&&!endDate.equals("")) {
           createTimeEnd = sdf.parse(endDate);        	
       }
    	Pagination pagination=memberService.listMerchants(code,organization, linkman, createTimeStart, createTimeEnd,sortType, sortOrder,currentPage, pageSize);
    	List<Member> merchants=(List<Member>) pagination.getList();
    	// Each returned entity has its password blanked before the list is serialized into the
    	// response.
    	for (Member merchant : merchants) {
    		merchant.setPassword("");
    	}
    	// The request's own filters, paging and sort values are echoed back beside the page, the
    	// total count and the permission flags, so the client can redraw its form.
    	map.put("list", merchants);	
    	map.put("pageSize", pageSize);
    	map.put("currentPage", currentPage);
    	map.put("sortOrder", sortOrder);
    	map.put("sortType", sortType);
    	map.put("organization", organization);
    	map.put("linkman", linkman);	
    	map.put("startDate", startDate);
    	map.put("endDate", endDate);	
    	map.put("total", pagination.getTotalCount());
    	map.put("addFlag", addFlag);
    	map.put("updateFlag", updateFlag);
    	map.put("deleteFlag", deleteFlag);
      result.put("suc", 1);
      result.put("message", "获取成功");
      result.put("Merchants",  map);	
      return result.toString();
    }catch (Exception e) {
       e.printStackTrace();
    	result2.put("suc",  0);	
    	result2.put("message","系统异常");
    	return result2.toString();	
       }
	}
	@ApiOperation(value = "跳转到编辑详情页面", notes = "跳转到编辑详情页面")
	@ApiImplicitParams({@ApiImplicitParam(name = "idStr", value = "会员id"),
		@ApiImplicitParam(name = "map", value = "map")})
	@RequestMapping(value = "/pointsMall/toAddOrUpdateMerchant.do", method = RequestMethod.POST)
	@ResponseBody
	public String toUpdateMerchant(String idStr,ModelMap map) {	
		JSONObject result= new JSONObject();
		Member merchant = new Member();
		// An existing record is loaded by id after commas are removed, so "1,024" parses as 1024;
		// a missing record puts null into the map.
		if(idStr!=null&&idStr.length()>0) {
			Integer id=Integer.parseInt(idStr.replace(",", "")); 
		    merchant = memberService.getMember(id);
		    if (merchant != null) {
		    	merchant.setPassword("");
		    }
		}else {
			// With no id, an empty Member with id 0 and blank strings is returned; id 0 is what
			// addOrUpdateMerchant treats as a request to insert.
			merchant.setId(0);
			merchant.setOrganization("");
			merchant.setWebsite("");
			merchant.setLinkman("");
			merchant.setIdNumber("");
			merchant.setMobilephone("");
			merchant.setUserName("");
			merchant.setPassword("");
			merchant.setEmail("");
			merchant.setOrganizationProvince("");
			merchant.setOrganizationCity("");
			merchant.setOrganizationCounty("");
			merchant.setOrganizationAddress("");
			merchant.setZipCode("");
		}
		map.put("merchant", merchant);	
		result.put("suc",  1);	
		result.put("message","获取成功");
		result.put("Merchants",  map);			
		return result.toString();		
	     }
	@ApiOperation(value = "添加或修改商户", notes = "添加或修改商户")
	@ApiImplicitParams({@ApiImplicitParam(name = "merchant", value = "传入一个Member实体"),
		@ApiImplicitParam(name = "idStr"),@ApiImplicitParam(name = "request", value = "请求")})
	@RequestMapping(value = "/pointsMall/addOrUpdateMerchant.do", method = RequestMethod.POST)
	@ResponseBody
	public String addOrUpdateMerchant(HttpServletRequest request,Member merchant,String idStr ){ 	
		String token = request.getHeader(tokenHeader).substring(7);
    String username = this.jwtTokenUtil.getUsernameFromToken(token);
    JwtUser user = this.userDetailsService.loadUserByUsername(username);
    memberService.findByUserName(user.getUsername());
   
		JSONObject result= new JSONObject();
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		try{	
		// A non-empty id other than "0" takes the update branch; an empty id or "0" inserts a new
		// merchant.
		if(idStr!=null&&idStr.length()>0&&!idStr.equals("0")) {
			Integer id=Integer.parseInt(idStr.replace(",", "")); 
			merchant.setModificationTime(new Date());//最后修改时间	
			merchant.setId(id);
			// 判断密码是否修改
			Member member = memberService.findById(id);
			// 密码留空则不修改
			if (Assure.isNull(merchant.getPassword())) {
				merchant.setPassword(member.getPassword());
			}
	    // A submitted value that differs from the stored digest is treated as a new plain password
	    // and hashed; resubmitting the stored digest leaves it unchanged.
	    if(merchant.getPassword().equals(member.getPassword()) == false) {
				String password = DigestUtils.md5Hex(merchant.getPassword());
	    	merchant.setPassword(password);
	    }
	    memberService.updateMember(merchant);
	    
			result.put("suc",  1);	
			result.put("message","修改成功");
			return result.toString();
		}else {
			// A new merchant gets a creation time, the fixed source code, a random UUID as its
			// unique code and role 3, and its submitted password is stored as an MD5 hex digest.
			merchant.setCreationTime(new Date());//创建时间
			merchant.setSourceCode(code);
			merchant.setUniqueCode(UUID.randomUUID().toString());
			merchant.setRole(3);
			
			String password = DigestUtils.md5Hex(merchant.getPassword());
			merchant.setPassword(password);
			memberService.addMember(merchant);
			
			result.put("suc",  1);	
			result.put("message","添加成功");
			return result.toString();
		}
		}catch (Exception e) {
			e.printStackTrace();	
			result.put("suc",  0);
			result.put("message","系统异常");   
			return result.toString();
		}
	}
	@ApiOperation(value = "删除商户，支持批量" ,notes = "删除商户，支持批量")
	@ApiImplicitParams({
		@ApiImplicitParam(name="ids",value="商户id，支持批量,多个值之间用英文逗号隔开"),
		@ApiImplicitParam(name="response",value="响应")
	})
	@RequestMapping(value = "/pointsMall/deleteMerchant.do", method = RequestMethod.POST)
	@ResponseBody
	public void deleteMerchant(String ids,HttpServletResponse response) 
	{	
		JSONObject result= new JSONObject();
		try{
			// Ids are split on runs of commas or underscores, so "3,,5_7" gives 3, 5 and 7. A
			// leading separator yields an empty first element, which fails to parse, and the whole
			// request then reports suc 0.
			String[] idsArr=ids.split("[,_]+");			
		 for(int i = 0; i < idsArr.length; i++){
			 String idStr = idsArr[i].replaceAll(",", "");
			 Integer id=Integer.parseInt(idStr);
			 Member merchant = memberService.findById(id);
			 // Ids with no matching record are skipped silently. For each found merchant, its
			 // orders are deleted first, then its commodities, and the member last.
			 if(merchant!=null) {
				 //先删所有发布的订单
				 List<OrderForm> orderForms = orderFormService.listOrderFormByMerchantid(id);
				 if(orderForms!=null&&!orderForms.isEmpty())
					 for(OrderForm orderForm:orderForms)
					 {
						 orderFormService.delete(orderForm.getId());
					 }
					 //先删所有的商品				 
				 List<Commodity> commoditylist = commodityService.listCommodityByMerchantid(id);
				 if(commoditylist!=null&&!commoditylist.isEmpty())
					 for(Commodity commodity:commoditylist){
						 commodityService.delete(commodity.getId());
					 }
						 
				 memberService.deleteMember(merchant.getId());
			 }
		 }	
		 
		 // Success is reported even when some ids matched nothing; if a later id throws, the
		 // merchants already processed remain deleted.
		 result.put("suc", 1);
		 result.put("message", "删除成功。");
			}catch(Exception e) {			
				result.put("suc", 0);
				result.put("message", "删除失败");
				e.printStackTrace();
			}
			// Because the method returns void, the JSON is printed straight to the response
			// writer; an IOException there is only logged.
			try {
				response.getWriter().print(result);
			} catch (IOException e) {
				e.printStackTrace();
			}
    }
	@ApiOperation(value = "获取商户详细信息，修改用" ,notes = "获取商户详细信息，修改用")
	@ApiImplicitParam(name="id",value="商户ID")
	@RequestMapping(value = "/pointsMall/getMerchant.do", method = RequestMethod.POST)
	@ResponseBody
	public String getMerchant(Integer id) {
		JSONObject result=new JSONObject();
		try {
			Member merchant = memberService.findById(id);
			if (merchant != null) {
				// Stored fields are mapped to client-facing names, for example organization to
				// shopName, linkman to contactPerson and idNumber to identifyCode. The password is
				// always sent empty.
				JSONObject json = new JSONObject();
				json.put("id", merchant.getId());
				json.put("shopName", merchant.getOrganization());
				json.put("userName", merchant.getUserName());
				json.put("password", "");
				json.put("website", merchant.getWebsite());
				json.put("contactPerson", merchant.getLinkman());
				json.put("identifyCode", merchant.getIdNumber());
				json.put("mobile", merchant.getMobilephone());
				json.put("mail", merchant.getEmail());
				// The location is read from province, city, country and address, not from the
				// organization address fields that toUpdateMerchant fills.
				json.put("province", merchant.getProvince());
				json.put("city", merchant.getCity());
				json.put("county", merchant.getCountry());
				json.put("address", merchant.getAddress());
				json.put("longitude", merchant.getLongitude());
				json.put("latitude",merchant.getLatitude());
				json.put("zipCode", merchant.getZipCode());
				result.put("suc", 1);
				result.put("message", "查询成功");
				// data is added as a serialized JSON string rather than a nested object; both
				// failure paths send "{}" in the same form.
				result.put("data", json.toString());
				return result.toString();
			} else {
				result.put("suc", 0);
				result.put("message", "查询失败");
				result.put("data", "{}");
				return result.toString();
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "查询异常");
			result.put("data", "{}");
			e.printStackTrace();
			return result.toString();
		}
	}
	
	@ApiOperation(value = "商户登录", notes = "商户登录")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "userName", value = "用户名"),
		@ApiImplicitParam(name = "password",value = "密码"),
		@ApiImplicitParam(name = "identifyingCode",value = "识别码"),
		@ApiImplicitParam(name = "request", value = "请求"),
		@ApiImplicitParam(name = "response", value = "响应")})
	@RequestMapping(value = "/pointsMall/merchantLogin.do", method = RequestMethod.POST)
	@ResponseBody
	public String merchantLogin(@RequestParam(required = true) String userName,
			@RequestParam(required = true) String password,
			@RequestParam(required = true) String identifyingCode,
			HttpServletRequest request,
			HttpServletResponse response) {
		JSONObject result= new JSONObject();
		// The captcha is read and then removed from the session before comparison, so each code
		// allows one attempt. A missing code counts as wrong, as does a mismatch.
		String randCode = (String) request.getSession().getAttribute("RANDOMVALIDATECODEKEY");
		request.getSession().removeAttribute("RANDOMVALIDATECODEKEY");
		if(randCode != null && identifyingCode != null) {
			// The comparison ignores case, so "aB3d" matches "AB3D".
			if(!(randCode.toUpperCase().equals(identifyingCode.toUpperCase()))) {
				result.put("suc",  0);
		    result.put("message","验证码错误");   
				return result.toString();	
			}
		}else {
			result.put("suc",  0);
			result.put("message","验证码错误");   
			return result.toString();	
		}
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);
		// The submitted password is hashed the same way addOrUpdateMerchant stores it, then
		// compared with the stored digest of the member found by username.
		password= DigestUtils.md5Hex(password); 
		Member merchant = memberService.findByUserName(userName);
		if(merchant!=null) {
			if (password.equals(merchant.getPassword())) {
				JSONObject json = new JSONObject();
				json.put("nickName", merchant.getOrganization());
				// A successful login records role 3, the member and its id in the HTTP session,
				// alongside the token-based lookups used by other endpoints.
				request.getSession().setAttribute("taiji.amc.loginRole", 3);
				request.getSession().setAttribute("taiji.amc.loginUser", merchant);
				request.getSession().setAttribute("taiji.amc.loginUserId", merchant.getId());
	  		
      	// Two system settings are added to the reply, so the client can decide what to show after
      	// login.
      	String publicORprivate = systemConfigService.getConfig("publicORprivate");
	      json.put("publicORprivate", publicORprivate);
      	Integer connMmsOrNot = systemConfigService.getConfigAsInt("connMmsOrNot");
      	json.put("connMmsOrNot", connMmsOrNot);
			 	// The login is logged under the member's nickname and id with type 3, the caller's
			 	// IP address and the same fixed source code used elsewhere in this class.
			 	operatingLogService.addOperatingLog(merchant.getNickName(), merchant.getId(), 3, "login", ip,"", "商户【"+merchant.getNickName()+"】登录成功","ecdc5307-888e-4322-8817-f04bd81a7e82");
   
				result.put("suc", 1);
				result.put("message", "登录成功！");
				result.put("data", json.toString());
				return result.toString();
			}else {
				result.put("suc", 0);
				result.put("message", "密码错误！");
				result.put("data", "{}");
				return result.toString();
			}
		}else {
			result.put("suc", 0);
			result.put("message", "用户名不存在！");
			result.put("data", "{}");
			return result.toString();
		}
	}
	 
}

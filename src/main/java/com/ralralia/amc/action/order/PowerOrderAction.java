/*
 * Exposes JSON-over-POST endpoints that let a logged-in admin end, grant or replace a member's
 * plan order (PowerOrder). Other endpoints list orders and a member's plans with usage figures,
 * change invoice status in bulk, and read order details or a member's invoice. Most endpoints
 * first resolve the caller from the JWT in the configured header, going through the token utility,
 * the user-details service and then either the admin or the member service. If the role or account
 * is missing, they reply with suc 0 and a login message. Writes go through the order, member,
 * bucket, sensitive-word and log services. Each endpoint returns a JSON string, usually with suc
 * (1 or 0) and message keys.
 */
package com.ralralia.amc.action.order;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.ChineseSpellConverter;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.order.Invoice;
import com.ralralia.amc.model.order.PowerOrder;
import com.ralralia.amc.model.platform.PlatformAdmin;
import com.ralralia.amc.model.power.Power;
import com.ralralia.amc.model.report.QiniuStorageReportData;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.order.IInvoiceService;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.platform.impl.PlatformAdminService;
import com.ralralia.amc.service.power.IPowerService;
import com.ralralia.amc.service.qiniu.QiniuBucketService;
import com.ralralia.amc.service.qiniu.UploadTokenService;
import com.ralralia.amc.service.report.IQiniuFlowReportDataService;
import com.ralralia.amc.service.report.IQiniuStorageReportDataService;
import com.ralralia.amc.service.sensitiveWords.impl.SensitiveWordsService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.text.DecimalFormat;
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

@Api(tags = "权限操作Action",value="管理员权限操作Controller")
@Controller
public class PowerOrderAction {
	
	@Resource
	private IPowerOrderService powerOrderService;
	@Resource
	private IPowerService powerService;
	@Resource
	private IMemberService memberService;
	@Resource
	private IInvoiceService invoiceService;
	@Resource
	private IQiniuFlowReportDataService qiniuFlowReportDataService;
	@Resource
	private IQiniuStorageReportDataService qiniuStorageReportDataService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private QiniuBucketService qiniuBucketService;
	@Resource
	private UploadTokenService uploadTokenService;
	@Resource
	private PlatformAdminService platformAdminService; 
	@Resource
	private SensitiveWordsService sensitiveWordsService; 
	@Autowired
  private JwtTokenUtil jwtTokenUtil;
  @Autowired
  private JwtUserDetailsService userDetailsService;
  /**
   * Name of the request header that carries the token, read from the jwt.header property. Every
   * endpoint that reads it drops the first seven characters of its value before parsing, so the
   * header must be present and at least that long, or the call throws.
   */
  @Value("${jwt.header}")
  private String tokenHeader;
  
  
  @ApiOperation(value = "管理员给vip会员解除套餐", notes = "管理员给vip会员解除套餐")
  @ApiImplicitParam(name = "memberId", value = "会员Id")
	@RequestMapping(value = "/powerOrder/unbindPowerOrder.do", method = RequestMethod.POST)
	@ResponseBody
  public String unbindPowerOrder(Integer memberId,HttpServletRequest req) {
  	// Ends the member's current plan without creating a new one. There is no try/catch here, so an
  	// exception from token parsing or a service call leaves the handler instead of becoming a suc
  	// 0 reply.
  	JSONObject result = new JSONObject();
  	//从请求头中取出token
    String token = req.getHeader(tokenHeader).substring(7);
    //解析token获取当前用户名
    String username = jwtTokenUtil.getUsernameFromToken(token);
    //获取用户
    JwtUser user = userDetailsService.loadUserByUsername(username);
    //获取当前用户权限
    Integer loginRole = user.getLoginRole();
    //获取当前用户信息
    PlatformAdmin loginUser = platformAdminService.findByLoginName(user.getUsername());
    // The client address is used only in the operating-log entry written for role 7.
    String ip = HttpRequestIpAddrUtil.getIpAddress(req);
    
    // Assure.isNull decides whether the caller counts as logged in; both a role and a matching
    // PlatformAdmin record are required here.
    if(Assure.isNull(loginRole) || Assure.isNull(loginUser)) {
   		result.put("suc", 0);
 			result.put("message", "请先登录!");
   		return result.toString();
    }
  	//获取待绑定会员上一份套餐
    PowerOrder lastOrder = powerOrderService.findLastPowerOrderByMemberId(memberId);
    Date nowDate = new Date();
    // An order is still running when it has no end date (open-ended) or its end lies in the
    // future; an order that already ended is left alone. Example: end date tomorrow → the end date
    // becomes now and is saved, so the order counts as expired from this moment.
    if(lastOrder != null && (lastOrder.getEndDate() == null || lastOrder.getEndDate().getTime() > nowDate.getTime())) {
    	//上一份套餐未结束；修改状态为过期
    	lastOrder.setEndDate(nowDate);
    	powerOrderService.updatePowerOrder(lastOrder);
    }  		

    // Only role 7 callers are logged, with a message naming a platform administrator; other roles
    // that pass the login check change the order without a log entry.
    if(loginRole == 7) {
			PlatformAdmin platformAdmin = loginUser;
			operatingLogService.addOperatingLog(platformAdmin.getNickName(), platformAdmin.getId(), loginRole, "update",
					ip, "member_admin",
					"平台管理员解除用户【id:" +memberId+"】当前套餐" , "");
    }
  	
  	// Success is reported even when the member had no order or only an already-ended one, since
  	// nothing above treats that case differently.
  	result.put("suc", 1);
		result.put("message", "修改套餐成功");
  	return result.toString();
  }

  
  @ApiOperation(value = "管理员为免费会员添加套餐", notes = "管理员为免费会员添加套餐")
  @ApiImplicitParams({
  	@ApiImplicitParam(name = "powerId", value = "套餐ID"),
  	@ApiImplicitParam(name = "memberId", value = "会员id"),
  	@ApiImplicitParam(name = "organizationInfo", value = "组织信息")
  })
	@RequestMapping(value = "/powerOrder/boundPowerOrder.do", method = RequestMethod.POST)
	@ResponseBody
  public String boundPowerOrder(Integer powerId, Integer memberId, String organizationInfo,HttpServletRequest req) {
  	
  	JSONObject result = new JSONObject();
  	// Every step below runs inside this try, so any exception ends in the generic 程序异常绑定失败 reply.
  	// That includes a failure parsing organizationInfo and a plan or member id that finds nothing,
  	// since getters are then called on null.
  	try {
    	//从请求头中取出token
      String token = req.getHeader(tokenHeader).substring(7);
      //解析token获取当前用户名
      String username = jwtTokenUtil.getUsernameFromToken(token);
      //获取用户
      JwtUser user = userDetailsService.loadUserByUsername(username);
      //获取当前用户权限
      Integer loginRole = user.getLoginRole();
      //获取当前用户信息
      PlatformAdmin loginUser = platformAdminService.findByLoginName(user.getUsername());
      String ip = HttpRequestIpAddrUtil.getIpAddress(req);
      
      if(Assure.isNull(loginRole) || Assure.isNull(loginUser)) {
     		result.put("suc", 0);
   			result.put("message", "请先登录!");
     		return result.toString();
      }
      // These default to empty strings, so keys missing from the organizationInfo JSON still
      // overwrite the member's stored values with empty text.
      String userName = "";
  	  String organization = "";
  	  String organizationProvince = "";
  	  String organizationCity = "";
  	  String organizationCounty = "";
  	  String organizationAddress = "";
  	  // organizationInfo must be a JSON object string; each field is copied only when its key is
  	  // present.
  	  JSONObject o = JSONObject.parseObject(organizationInfo);
      if(o.containsKey("userName")){
      	userName = o.getString("userName");
      }
      if(o.containsKey("organization")){
    	organization = o.getString("organization");
      }
      if(o.containsKey("organizationProvince")){
      	organizationProvince = o.getString("organizationProvince");
      }
      if(o.containsKey("organizationCity")){
      	organizationCity = o.getString("organizationCity");
      }
      if(o.containsKey("organizationCounty")){
      	organizationCounty = o.getString("organizationCounty");
      }
      if(o.containsKey("organizationAddress")){
      	organizationAddress = o.getString("organizationAddress");
      	// A null or empty address value is normalised to an empty string.
      	if(organizationAddress == null || "".equals(organizationAddress)) {
      		organizationAddress = "";
      	}
      	
      }
      // Organization is the one required field: for enterprise plans it is the source of the
      // bucket name and is passed to bucket creation.
      if(Assure.isNull(organization)) {
      	result.put("suc", 0);
    		result.put("message","组织名称未填写");
    		return result.toString();
      }
    	
    	//开始日期，当前日期
    	Date startDate = new Date(); 
    	
    	//获取该套餐
    	Power power = powerService.findById(powerId);
    	
    	//获取会员
    	Member member = memberService.findById(memberId);
    	
    	
    	// The grant records a paid, zero-price order with no invoice (status 2) for the member.
    	// The member's previous order is not ended here, unlike in unbindPowerOrder and
    	// updatePowerOrder.
    	PowerOrder powerOrder = new PowerOrder();
    	
  		// 开始日期
  		powerOrder.setStartDate(startDate);
  		
  		//结束日期
  		Date endDate = powerOrderService.getEndDateByPower(power);;
  		// The end date is whatever the order service derives from the plan; it is stored without a
  		// null check.
  		powerOrder.setEndDate(endDate);
  				
  		//修改支付状态为已支付
  		   powerOrder.setPayStatus(true);
  		//不开发票
  		powerOrder.setInvoiceStatus(2);
  		
  		// 创建时间
  		powerOrder.setCreationTime(new Date());		
  		// 套餐名称
  		powerOrder.setPowerName(power.getName());		
  		//套餐id
  		powerOrder.setPowerId(powerId);
  		//用户id
      powerOrder.setMemberId(memberId);
  		//用户昵称
  		powerOrder.setMemberName(member.getNickName());
  		
  		//存储空间字节总量
  		powerOrder.setStorageTotal(power.getStorage().intValue() * 1024L * 1024L * 1024L);
  	
  		//流量字节总量
  		  powerOrder.setFlowTotal(power.getFlow().intValue() * 1024L * 1024L * 1024L);
  		
  		//支付完成时间
  		powerOrder.setPayTime(new Date());
  		
  		//活动场次
  		powerOrder.setActivityCount(power.getActivityCount());
  				
  		//活动场次已使用数
  		powerOrder.setActivityUseCount(0);
  		
  		//直播间数量
  		powerOrder.setLiveroomCount(power.getLiveroomCount());
  		//直播间已使用数
  		powerOrder.setLiveroomUseCount(0);;
  		
  		//实际支付的总金额
  		BigDecimal priceBD = new BigDecimal(0);
  		// The totals above are stored in bytes: the plan's storage and flow are multiplied by 1024
  		// three times, and the int-times-long product is computed as long, so 10 becomes
  		// 10737418240 without int overflow. The fee is recorded as zero for this admin grant.
  		powerOrder.setTotalFee(priceBD);
    	// Plan type 1 moves the member onto the shared bucket named by the taiji_bucket_vip config
    	// value and sets role 4. Type 2 sets role 1 and may create a dedicated bucket. Any other
    	// type changes neither bucket nor role.
    	if(power.getType() == 1) {//VIP套餐
  			String	vipBucket = systemConfigService.getConfig("taiji_bucket_vip");
  				member.setBucket(vipBucket);	
  			//	用户角色修改为VIP用户认证
  				member.setRole(4);
  		}else if(power.getType() == 2) {//企业套餐
	    	//判断是公有还是私有
	    	String bucketConfig = systemConfigService.getConfig("publicORprivate");
	    	// A dedicated bucket is created only when the publicORprivate config reads exactly
	    	// public; otherwise the member keeps its current bucket but still gets role 1.
	    	if("public".equals(bucketConfig)) {
	    			// The bucket name is derived from the organization name by
	    			// ChineseSpellConverter; an empty result aborts before any bucket, order or
	    			// member change is made.
	    			String bucketName = ChineseSpellConverter.getSpell(organization,true);
	          if(Assure.isNull(bucketName)) {
	          	result.put("suc", 0);
	      			result.put("message","存储空间名获取失败");
	      			return result.toString();
	          }
	          //判断bucketName是否存在
	          bucketName = getBucketName(bucketName,bucketName);
	          // Creation uses the free name chosen by getBucketName, with the organization as the
	          // second argument; a false result aborts the grant before the order and member are
	          // saved.
	          Boolean bucketCreated = qiniuBucketService.addQiniuBucket(bucketName, organization);
	          if(!bucketCreated) {
	          	result.put("suc", 0);
	      			result.put("message","存储空间创建失败");
	      			return result.toString();
	          }
	          //根据bucketname上传crossdomain文件
	    			uploadTokenService.uploadCrossDomainXml(bucketName);
	    			// The new bucket is assigned only after creation and the cross-domain upload,
	    			// so a failure earlier in this branch leaves the member's bucket unchanged.
	    			member.setBucket(bucketName);
	      }
	    	
	    	//用户角色修改为认证用户
	    	member.setRole(1);
	    	// The default sensitive words are added with a fixed identifier string. If this fails,
	    	// the method returns before the order and member are saved, though any bucket created
	    	// above already exists.
	    	boolean addDefaultSensitiveWords = sensitiveWordsService.addDefaultSensitiveWords("ecdc5307-888e-4322-8817-f04bd81a7e82");
	    	if(!addDefaultSensitiveWords) {
	    		result.put("suc", 0);
	 			result.put("message","默认敏感词添加失败");
	 			return result.toString();
	    	}
    	}
  		
  		// Organization details are written onto the member for every plan type, after any bucket
  		// and role change, so the single updateMember call below stores them together.
  		member.setUserName(userName);
  		member.setOrganization(organization);
  		member.setOrganizationProvince(organizationProvince);
  		member.setOrganizationCity(organizationCity);
  		member.setOrganizationCounty(organizationCounty);
  		member.setOrganizationAddress(organizationAddress);
  		
  		
    	// The order is saved first, then the member with its new bucket, role and organization
    	// data.
    	powerOrderService.savePowerOrder(powerOrder);
  		
  		memberService.updateMember(member);
      // As in unbindPowerOrder, only role 7 callers get an operating-log entry, here naming both
      // member and plan.
      if(loginRole == 7) {
			PlatformAdmin platformAdmin = loginUser;
			operatingLogService.addOperatingLog(platformAdmin.getNickName(), platformAdmin.getId(), loginRole, "update",
					ip, "member_admin",
					"平台管理员为用户【id:" +memberId+"】绑定套餐【powerId:"+powerId+"】" , "");
      }
    	
    	 result.put("suc", 1);
  			result.put("message", "绑定套餐成功");
    	 return result.toString();
    	}catch (Exception e) {
     // The stack trace is printed, and the caller gets suc 0 whichever step failed.
     e.printStackTrace();
     result.put("suc", 0);
 		 result.put("message", "程序异常绑定失败");
     return result.toString();
    }
  }
  
  /**
   * Returns a bucket name the bucket service reports as unused. If the candidate exists, a random
   * suffix from 0 to 99 is appended to the original name, not to the previous candidate, and the
   * check repeats by recursion until isBucketExist returns 0 or less. Example: abc exists → abc42
   * is tried; if that exists too, abc7 may be tried next, never abc427.
   */
  private String getBucketName(String bucketName,String oldBucketName){
  	int num = qiniuBucketService.isBucketExist(bucketName);
  	if(num > 0) {
  		// Math.random() is at least 0.0 and below 1.0, so the cast yields 0 to 99; suffixes can
  		// repeat between attempts.
  		int random=(int)(Math.random()*100);
      bucketName = oldBucketName+random;
    	return getBucketName(bucketName,oldBucketName);
  	}else {
  		return bucketName;
  	}
  }

  @ApiOperation(value = "管理员为vip会员修改套餐", notes = "管理员为vip会员修改套餐")
  @ApiImplicitParams({
    @ApiImplicitParam(name = "powerId", value = "套餐ID"),
    @ApiImplicitParam(name = "memberId", value = "会员ID")
})
	@RequestMapping(value = "/powerOrder/updatePowerOrder.do", method = RequestMethod.POST)
	@ResponseBody
  public String updatePowerOrder(Integer powerId,Integer memberId,HttpServletRequest req) {
  	// Replaces the member's plan. It ends the latest still-running order, then saves a new paid
  	// zero-price order for powerId. Unlike boundPowerOrder it touches neither the member record
  	// nor buckets, and it has no try/catch.
  	JSONObject result = new JSONObject();
  	
  	//从请求头中取出token
    String token = req.getHeader(tokenHeader).substring(7);
    //解析token获取当前用户名
    String username = jwtTokenUtil.getUsernameFromToken(token);
    //获取用户
    JwtUser user = userDetailsService.loadUserByUsername(username);
    //获取当前用户权限
    Integer loginRole = user.getLoginRole();
    //获取当前用户信息
    PlatformAdmin loginUser = platformAdminService.findByLoginName(user.getUsername());
    String ip = HttpRequestIpAddrUtil.getIpAddress(req);
    
    if(Assure.isNull(loginRole) || Assure.isNull(loginUser)) {
   		result.put("suc", 0);
 			result.put("message", "请先登录!");
   		return result.toString();
    }
  	
  	//获取该套餐
		Power power = powerService.findById(powerId);				

  	//获取待绑定会员上一份套餐
  	PowerOrder lastOrder = powerOrderService.findLastPowerOrderByMemberId(memberId);
  	Date nowDate = new Date();
  	// Stays 0 when the member had no running order, so the log entry then shows orPowerId:0.
  	int orPowerId = 0;//初始化原先套餐ID为0
  	// Same running-order rule as in unbindPowerOrder: no end date, or an end after now.
  	if(lastOrder != null && (lastOrder.getEndDate() == null || lastOrder.getEndDate().getTime() > nowDate.getTime())) {
  		//上一份套餐未结束；修改状态为过期
  		orPowerId = lastOrder.getPowerId();
  		lastOrder.setEndDate(nowDate);
  		powerOrderService.updatePowerOrder(lastOrder);
  	}  		
  	
  	
		//获取会员
		Member member = memberService.findById(memberId);			
  	
		// The new order is filled the same way as in boundPowerOrder and starts at the same
		// instant the previous order was ended.
		PowerOrder powerOrder = new PowerOrder();
		
		// 开始日期
		powerOrder.setStartDate(nowDate);
		
		//结束日期
		Date endDate = powerOrderService.getEndDateByPower(power);;
		// A null end date is left unset, which gives an open-ended order that buildPowerListJson
		// reports as running with usedPeriod -1.
		if(endDate != null) {
			powerOrder.setEndDate(endDate);
		}
				
		//修改支付状态为已支付
		   powerOrder.setPayStatus(true);
		//不开发票
		powerOrder.setInvoiceStatus(2);
		
		// 创建时间
		powerOrder.setCreationTime(new Date());		
		// 套餐名称
		powerOrder.setPowerName(power.getName());		
		//套餐id
		powerOrder.setPowerId(powerId);
		//用户id
    powerOrder.setMemberId(memberId);
		//用户昵称
		powerOrder.setMemberName(member.getNickName());
		
		//存储空间字节总量
		powerOrder.setStorageTotal(power.getStorage().intValue() * 1024L * 1024L * 1024L);
	
		//流量字节总量
		  powerOrder.setFlowTotal(power.getFlow().intValue() * 1024L * 1024L * 1024L);
		
		//支付完成时间
		powerOrder.setPayTime(new Date());
		
		//活动场次
		powerOrder.setActivityCount(power.getActivityCount());
				
		//活动场次已使用数
		powerOrder.setActivityUseCount(0);
		
		//直播间数量
		powerOrder.setLiveroomCount(power.getLiveroomCount());
		//直播间已使用数
		powerOrder.setLiveroomUseCount(0);;
		
		//实际支付的总金额
		BigDecimal priceBD = new BigDecimal(0);
		// The fee is recorded as zero for admin-made plan changes.
		powerOrder.setTotalFee(priceBD);
		
		powerOrderService.savePowerOrder(powerOrder);
		
    // Only role 7 callers are logged, with the old and new plan ids.
    if(loginRole == 7) {
			PlatformAdmin platformAdmin = loginUser;
			operatingLogService.addOperatingLog(platformAdmin.getNickName(), platformAdmin.getId(), loginRole, "update",
					ip, "member_admin",
					"平台管理员将用户【id:" +memberId+"】的套餐【orPowerId:"+orPowerId+"】更改为【powerId:"+powerId+"】", "");
    }
    
    result.put("suc", 1);
		result.put("message", "修改套餐成功");
  	return result.toString();
  }
 
  
  @ApiOperation(value = "查询套餐列表", notes = "查询套餐列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "currentPage", value = "第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）"),
		@ApiImplicitParam(name = "pageSize", value = "每页显示M条。不足M条，按实际条数返回"),
		@ApiImplicitParam(name = "sortOrder", value = "排序顺序。1、降序；2、升序"),
		@ApiImplicitParam(name = "startDate", value = "套餐购买时间段检索开始日期，yyyy-MM-dd。传递空串，忽略该参数"),
		@ApiImplicitParam(name = "endDate", value = "套餐购买时间段检索结束日期（含），yyyy-MM-dd。传递空城，忽略该参数"),
		@ApiImplicitParam(name = "status", value = "使用状态。-1、全部；0、未使用；1、正在用；2、已使用"),
		@ApiImplicitParam(name = "invoiceStatus", value = "发票开具状态。-1、全部；0、未开具；1、已开具；2、不开发票"),
		@ApiImplicitParam(name = "payStatus", value = "支付状态。-1、全部；0、未支付；1、已支付"),
		@ApiImplicitParam(name = "packageId", value = "套餐id。为0，忽略"),
		@ApiImplicitParam(name = "keyWords", value = "搜索词（昵称或手机或用户名）")})
	@RequestMapping(value = "/order/listPowerOrder.do", method = RequestMethod.POST)
	@ResponseBody
	public String listPowerOrder(Integer currentPage,Integer pageSize,Integer sortOrder,String startDate,String endDate,
			Integer status,Integer invoiceStatus,Integer payStatus,Integer packageId,String keyWords, HttpServletRequest request) {
		// The caller is looked up through the member service here, not the admin service, so the
		// login check passes only for accounts found as a Member.
		JSONObject result = new JSONObject();
		//从请求头中取出token
    String token = request.getHeader(tokenHeader).substring(7);
    //解析token获取当前用户名
    String username = jwtTokenUtil.getUsernameFromToken(token);
    //获取用户
    JwtUser user = userDetailsService.loadUserByUsername(username);
    //获取当前用户权限
    Integer loginRole = user.getLoginRole();
    //获取当前用户信息
    Member loginUser = memberService.findByUserName(user.getUsername());
    
   if(Assure.isNull(loginRole) || Assure.isNull(loginUser)) {
   		result.put("suc", 0);
 			result.put("message", "请先登录!");
   		return result.toString();
   }
    
    Pagination p = null;
    // Role 7 lists every member's orders by passing a null member id; any other role is limited to
    // its own orders. Filters, sort order and paging are passed to the service unchanged.
    if(loginRole == 7) {
    	p = powerOrderService.listPowerOrder(null, packageId, keyWords, startDate, endDate, 
    			status, invoiceStatus, payStatus, sortOrder, currentPage, pageSize);
    	// A null page is the only failure case; it falls through to the suc 0 reply at the end.
    	if(p != null) {
    		result.put("suc", 1);
    		result.put("message", "请求成功");
    		result.put("total", p.getTotalCount());
    		//封装订单列表JSON
    		result = buildOrderListJson(result,p);
    		return result.toString();
    	}
    }else {
    	p = powerOrderService.listPowerOrder(loginUser.getId(), packageId, keyWords, startDate, endDate, 
    			status, invoiceStatus, payStatus, sortOrder, currentPage, pageSize);
    	if(p != null) {
    		result.put("suc", 1);
    		result.put("message", "请求成功");
    		result.put("total", p.getTotalCount());
    		//封装订单列表JSON
    		result = buildOrderListJson(result,p);
    		return result.toString();
    	}
    }
		// Reached only when the service returned no page.
		result.put("suc", 0);
		result.put("message", "获取数据失败！");
		return result.toString();
	}
  
  
  @ApiOperation(value = "查询我的套餐惨列表", notes = "查询我的套餐惨列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "currentPage", value = "第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）"),
		@ApiImplicitParam(name = "pageSize", value = "每页显示M条。不足M条，按实际条数返回"),
		@ApiImplicitParam(name = "sortOrder", value = "排序顺序。1、降序；2、升序"),
		@ApiImplicitParam(name = "startDate", value = "套餐购买时间段检索开始日期，yyyy-MM-dd。传递空串，忽略该参数"),
		@ApiImplicitParam(name = "endDate", value = "套餐购买时间段检索结束日期（含），yyyy-MM-dd。传递空城，忽略该参数"),
		@ApiImplicitParam(name = "status", value = "使用状态。-1、全部；0、未使用；1、正在用；2、已使用"),
		@ApiImplicitParam(name = "invoiceStatus", value = "发票开具状态。-1、全部；0、未开具；1、已开具；2、不开发票"),
		@ApiImplicitParam(name = "payStatus", value = "支付状态。-1、全部；0、未支付；1、已支付"),
		@ApiImplicitParam(name = "packageId", value = "套餐id。为0，忽略"),
		@ApiImplicitParam(name = "keyWords", value = "搜索词（昵称或手机或用户名）"),
		@ApiImplicitParam(name = "memberId", value = "会员ID")})
	@RequestMapping(value = "/order/listMyPower.do", method = RequestMethod.POST)
	@ResponseBody
	public String listMyPower(Integer currentPage,Integer pageSize,Integer sortOrder,String startDate,String endDate,
			Integer status,Integer invoiceStatus,Integer payStatus,Integer packageId,String keyWords,Integer memberId, HttpServletRequest request) {
		// Lists a member's plans with usage figures, using the same filters as listPowerOrder plus
		// a member id.
		JSONObject result = new JSONObject();
		//从请求头中取出token
    String token = request.getHeader(tokenHeader).substring(7);
    //解析token获取当前用户名
    String username = jwtTokenUtil.getUsernameFromToken(token);
    //获取用户
    JwtUser user = userDetailsService.loadUserByUsername(username);
    //获取当前用户权限
    Integer loginRole = user.getLoginRole();
    //获取当前用户信息
    Member loginUser = memberService.findByUserName(user.getUsername());
    
    if(Assure.isNull(loginRole) || Assure.isNull(loginUser)) {
   		result.put("suc", 0);
 			result.put("message", "请先登录!");
   		return result.toString();
    }
    
    Pagination p = null;
    // Roles 1 and 4 always see their own plans, because the memberId parameter is overwritten. Any
    // other role may pass memberId to view another member, and a null memberId yields the failure
    // reply.
    if(loginRole == 1 || loginRole == 4) {
    	memberId = loginUser.getId();
    }
    if(memberId != null) {
    	p = powerOrderService.listPowerOrder(memberId, packageId, keyWords, startDate, endDate, 
    			status, invoiceStatus, payStatus, sortOrder, currentPage, pageSize);
    	if(p != null) {
    		//封装返回结果
    		result = buildPowerListJson(result,p);
    		result.put("suc", 1);
    		result.put("message", "请求成功");
    		result.put("total", p.getTotalCount());
    		return result.toString();
    	}
    }
		result.put("suc", 0);
		result.put("message", "获取数据失败");
		return result.toString();
	}
  
  /**
   * Builds one JSON entry per paid order on the page: plan details, a status (0 not started, 1
   * running, 2 expired), elapsed days, and storage and flow totals against usage in GB. Each entry
   * needs lookups of the plan, the member and report data, so one page makes several service calls
   * per order.
   */
  private JSONObject buildPowerListJson(JSONObject result,Pagination p) {
  	List<PowerOrder> list = (List<PowerOrder>) p.getList();
  	//订单列表集合JSON
  	JSONArray listJSON = new JSONArray();
  	
    Date today = new Date();
  	// Pattern 0.00 gives two decimal places for every GB figure.
  	DecimalFormat df = new DecimalFormat("0.00");//格式化小数
  	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  	//已过期套餐数
  	int count = 0;
  	for (PowerOrder po : list) {
    	// A null or false pay status skips the order entirely, so such orders count neither as
    	// listed nor as expired.
    	if(po.getPayStatus() != null && po.getPayStatus()) {  	
	  		//订单JSON
	  		JSONObject poJSON = new JSONObject();
	  		poJSON.put("id", po.getPowerId());
	  		poJSON.put("title", po.getPowerName());
	  		Power power = powerService.findById(po.getPowerId());
	  		// Type falls back to 1 when the plan record cannot be found.
	  		int type = 1;//默认类型为1
	  		if(power != null) {
	  			type = power.getType();
	  		}
	  		poJSON.put("type", type);
	  		int orderStatus = 0;
	  		int useDuration = 0;
	  		// Status rules: a start after now gives 0 with 0 days; an end before now gives 2; an
	  		// end at or after now gives 1 with days elapsed since the start; no end date gives 1
	  		// with usedPeriod -1. A null start date throws here.
	  		if(po.getStartDate().after(today)) {//未开始
	  			orderStatus = 0;
	  			useDuration = 0;
	  		}else if(po.getEndDate() != null) {//有结束日期
	    		if(po.getEndDate().before(today)) {//已过期
	    			orderStatus = 2;
	    			// For expired orders the plan's duration is preferred. Only when the plan is
	    			// missing is the span taken from the dates, using integer division by 86400000
	    			// ms that drops partial days: 30.5 days gives 30. Each expired order raises
	    			// count, which the default-plan rule below uses.
	    			useDuration = power != null ? power.getDuration() : (int) ((po.getEndDate().getTime() - po.getStartDate().getTime()) / (1000 * 60 * 60 * 24));
	    			count ++;
	    		}else {//正在使用
	    			orderStatus = 1;
	    			// Whole days since the start, truncated: an order started 2.9 days ago reports
	    			// 2.
	    			useDuration = (int) ((today.getTime() - po.getStartDate().getTime()) / (1000 * 60 * 60 * 24));
	    		}
	    	}else if (po.getEndDate() == null) {//无结束日期，一直使用
	    		orderStatus = 1;//状态为正在使用
	    		useDuration = -1;
	    	}
	  		poJSON.put("status", orderStatus);
	      //运营支持
		  poJSON.put("operationSupport", power == null ? null : power.getOperationSupport());
		  //开发支持
		  poJSON.put("developmentSupport", power == null ? null : power.getDevelopmentSupport());
	  		//套餐周期（天数）
	  		poJSON.put("period", power == null ? null : power.getDuration());
	  		//已使用周期（天数）
	  		poJSON.put("usedPeriod", useDuration);
	  		//套餐价格
	  		poJSON.put("price", po.getTotalFee());
	  		
	   	  // The member is loaded only to reach its bucket for the usage figures below.
	   	  Member member = memberService.getMember(po.getMemberId());
	  		//总存储空间 原始数据是字节   转化成GB
	  		String storage  = "";
	  		if(po.getStorageTotal() != null) {
	  			// Bytes become GB by a float division by 1073741824, then formatting: 10737418240
	  			// → 10.00. A null total leaves an empty string.
	  			storage = df.format((float)po.getStorageTotal() / (1024 * 1024 * 1024));
	  		}
	  		poJSON.put("storage", storage);
	  		//已使用存储空间
	  		String usedStorage  = "";
	  		if(member != null) {
	  			String bucket = member.getBucket();
	  			if(bucket != null ) {
	  				// Used storage is the latest storage report for the member's bucket and is not
	  				// limited to this order's period; members sharing a bucket see the same
	  				// figure.
	  				QiniuStorageReportData lastDataByBucket = qiniuStorageReportDataService.getLastDataByBucket(bucket);
	  				if(lastDataByBucket != null) {
	  					usedStorage = df.format((float)lastDataByBucket.getValue() / (1024 * 1024 * 1024));
	  				}
	  			}
	  			
	  		}
	  		poJSON.put("usedStorage", usedStorage);
	  		//总流量 原始数据是字节 转化成GB
	  		String flow = "";
	  		if(po.getFlowTotal() != null) {
	  			flow = df.format((float)po.getFlowTotal() / (1024 * 1024 * 1024));
	  		}
	  		poJSON.put("flow", flow);
	  		//已使用流量
	  		String usedFlow = "";
	  		if(member != null) {
	  			String bucket = member.getBucket();
	  			if(bucket != null) {
	  				Date startDate = po.getStartDate();
	  				Date now = new Date();
	  				// The flow query window runs from one day before the order start to now, in
	  				// epoch seconds. Example: a start at 1700000000000 ms gives startTime
	  				// 1699913600.
	  				long startTime = (startDate.getTime()-1000*60*60*24)/1000;//查询起始时间提前一天，单位秒
	  				long endTime = now.getTime()/1000;
	  				// Each returned row's first element is parsed as a byte count and summed. An
	  				// empty list gives 0.00, while a null result leaves usedFlow empty.
	  				List<Object[]> listReportDataByTime = qiniuFlowReportDataService.listReportDataByTime(bucket, startTime, endTime, 0);
	  				if(listReportDataByTime != null) {
	  					long totalUsedFlow = 0L;
	  					for(Object[] flowInfo :listReportDataByTime) {
	  						Long dateUsedFlow = Long.valueOf(flowInfo[0].toString());
	  						totalUsedFlow += dateUsedFlow;
	  					}
	  					usedFlow = df.format((float)totalUsedFlow / (1024 * 1024 * 1024));
	  				}
	  			}
	  		}
	  		poJSON.put("usedFlow", usedFlow);
	  		//创建时间
	  		poJSON.put("createdTime", sdf.format(po.getCreationTime()));
	  		listJSON.add(poJSON);
    	}
  	}
  	// On the first page (pageNo 0), a default plan entry is appended when no paid order was listed
  	// or every listed one is expired. Example: two paid orders, both expired → count 2 equals size
  	// 2 → default appended. Later pages never get it.
  	if((listJSON.size() == 0 && p.getPageNo() == 0) || (listJSON.size()==count && p.getPageNo()==0)) {//当没有可用套餐时给用户塞入默认套餐
  		JSONObject poJSON = buildDefaultPowerListJson(result);
  		listJSON.add(poJSON);
  	}
  	result.put("list", listJSON);
		return result;
  }
  
  /**
   * Builds a placeholder entry from powerService.findDefaultPower(): status 1, zero price, totals
   * and usage, and the plan's creation time. A null default plan makes this throw.
   */
  private JSONObject buildDefaultPowerListJson(JSONObject result) {
  	 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  	 Power defaultPower = powerService.findDefaultPower();
  	 JSONObject poJSON = new JSONObject();
  	 //套餐id
 		 poJSON.put("id", defaultPower.getId());
 		 //套餐名称
 	   poJSON.put("title", defaultPower.getName());
 	   //套餐类型
 	   poJSON.put("type", defaultPower.getType());
 	   // The placeholder always reports 0 used days, whatever the plan's duration.
 	   int useDuration = 0;
 	   //使用状态
 	   poJSON.put("status", 1);
     //运营支持
	   poJSON.put("operationSupport", defaultPower.getOperationSupport());
	   //开发支持
	   poJSON.put("developmentSupport", defaultPower.getDevelopmentSupport());
 	   //套餐周期（天数)
 	   poJSON.put("period", defaultPower.getDuration());
 	   //已使用周期
 	   poJSON.put("usedPeriod", useDuration);
 	   //套餐价格
 	   poJSON.put("price", 0.0);
 	   //总存储空间
 	   poJSON.put("storage", 0);
 	   //已使用存储空间
 	   poJSON.put("usedStorage", 0);
 	   //总流量
 	   poJSON.put("flow", 0);
 	   //已使用流量
 	   poJSON.put("usedFlow", 0);
 	   //创建时间
 	   poJSON.put("createdTime", sdf.format(defaultPower.getCreationTime()));
 	   return poJSON;
  }
  
  
  /**
   * Builds the admin order table with one entry per order on the page, whatever its pay status.
   * Contact details come from the current member record when it exists; otherwise the stored
   * member name is used, with empty user name and mobile.
   */
  private JSONObject buildOrderListJson(JSONObject result,Pagination p) {
  	List<PowerOrder> list = (List<PowerOrder>) p.getList();
  	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  	DecimalFormat df = new DecimalFormat("0.00");//格式化小数
  	//订单列表集合JSON
  	JSONArray listJSON = new JSONArray();
  	//订单JSON
  	for (PowerOrder po : list) {
  		Integer memberId = po.getMemberId();
  		System.out.println("***********************" + memberId);
  		Member member = memberService.findById(memberId);
  		
  		JSONObject poJSON = new JSONObject();
  		poJSON.put("id", po.getId());
  		poJSON.put("packageTitle", po.getPowerName());
  		poJSON.put("creationTime", sdf.format(po.getCreationTime()));
  		poJSON.put("invoiceStatus", po.getInvoiceStatus());
  		// Pay status is mapped to 1 or 0, and null counts as 0.
  		poJSON.put("payStatus", po.getPayStatus() == null?0:(po.getPayStatus()?1:0));
  		poJSON.put("payType", po.getPayType());
  		// The BigDecimal fee is formatted to two decimals, so a zero fee appears as 0.00.
  		poJSON.put("price", df.format(po.getTotalFee()));
  		if(member != null) {
  			poJSON.put("nickName", member.getNickName());
  			poJSON.put("userName", member.getUserName());
  			poJSON.put("mobile", member.getMobilephone());
  		}else {
  			poJSON.put("nickName", po.getMemberName());
  			poJSON.put("userName", "");
  			poJSON.put("mobile", "");
  		}
  		
  		listJSON.add(poJSON);
  	}
  	result.put("list", listJSON);
		return result;
  }
	
  
  @ApiOperation(value = "更新订单发票状态", notes = "更新订单发票状态")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "ids", value = "多个id之间用英文逗号隔开"),
		@ApiImplicitParam(name = "invoiceStatus", value = "发票状态")})
	@RequestMapping(value = "/order/updateOrderInvoiceStatus.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateOrderInvoiceStatus(String ids,Integer invoiceStatus) {
  	// ids is a comma-separated list such as 3,5,8; each id is parsed, loaded and saved in turn. A
  	// non-numeric id or one that finds no order throws partway, giving suc 0 while orders handled
  	// before it stay updated.
  	JSONObject result = new JSONObject();
  	try {
  		String[] split = ids.split(",");
  		for (String s : split) {
  			PowerOrder order = powerOrderService.findById(Integer.valueOf(s));
  			// Orders holding status 2, the no-invoice value the grant code sets, keep it; any
  			// other status is replaced by the requested one.
  			if(order.getInvoiceStatus() != 2) {//当发票状态不是不开时，能被修改
  				order.setInvoiceStatus(invoiceStatus);
  				powerOrderService.updatePowerOrder(order);
  			}
  		}
  		result.put("suc", 1);
			result.put("message", "请求成功");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
		}
  	return result.toString();
  }
  
  @ApiOperation(value = "获取套餐详情", notes = "获取套餐详情")
	@ApiImplicitParam(name = "id", value = "套餐id")
	@RequestMapping(value = "/order/getPowerOrderDetail.do", method = RequestMethod.POST)
	@ResponseBody
  public String getPowerOrderDetail(Integer id) {
  	//获取套餐订单
  	PowerOrder order = powerOrderService.findById(id);
		// An unknown id gives a null order, and the first getter below throws out of the handler.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		DecimalFormat df = new DecimalFormat("0.00");//格式化小数
  	JSONObject data = new JSONObject();
  	data.put("id", order.getId());
  	data.put("createdTime", sdf.format(order.getCreationTime()));
  	data.put("paiedTime", order.getPayTime() == null?"":sdf.format(order.getPayTime()));
  	data.put("packageId", order.getPowerId());
  	data.put("packageTitle", order.getPowerName());
  	data.put("payType", order.getPayType());
  	data.put("price", df.format(order.getTotalFee()));
  	data.put("invoiceStatus", order.getInvoiceStatus());
  	data.put("payStatus", order.getPayStatus() == null?0:(order.getPayStatus()?1:0));
  	// invoiceSupport is 0 for orders with invoice status 2 and 1 for any other status.
  	data.put("invoiceSupport", order.getInvoiceStatus() == 2? 0:1);
  	if(order.getInvoiceStatus()!= 2 ) {//不是不开发票
  		// The invoice's toString must yield JSON text: it is parsed back into an object, four
  		// bookkeeping keys are removed, and the remaining keys are copied into data, replacing any
  		// same-named keys already set.
  		Invoice invoice = order.getInvoice();
  		JSONObject object = JSONObject.parseObject(String.valueOf(invoice));
  		object.remove("id");//去掉不必要字段
  		object.remove("memberId");//去掉不必要字段
  		object.remove("creationTime");//去掉不必要字段
  		object.remove("modificationTime");//去掉不必要字段
    	for (Object key : object.keySet()) {
  			data.put(key.toString(), object.get(key.toString()));
  		}
  	}
  	JSONObject jsonObject = new JSONObject();
  	jsonObject.put("suc", 1);
  	jsonObject.put("message", "请求成功");
  	jsonObject.put("data", data);
  	return jsonObject.toString();
  	
  }
  
  @ApiOperation(value = "获取发票", notes = "获取发票")
	@RequestMapping(value = "/order/getInvoice.do", method = RequestMethod.POST)
	@ResponseBody
	public String getInvoice(HttpServletRequest request) {
  	// Returns the caller's own invoice; there is no parameter to choose another member.
  	JSONObject result = new JSONObject();
  	String token = request.getHeader(tokenHeader).substring(7);
    //解析token获取当前用户名
    String username = jwtTokenUtil.getUsernameFromToken(token);
    //获取用户
    JwtUser user = userDetailsService.loadUserByUsername(username);
    //获取当前用户权限
    Integer loginRole = user.getLoginRole();
    //获取当前用户信息
    Member loginUser = memberService.findByUserName(user.getUsername());
    
    if(Assure.isNull(loginRole) || Assure.isNull(loginUser)) {
   		result.put("suc", 0);
 			result.put("message", "请先登录!");
   		return result.toString();
    }
    
    // Only roles 1 and 4 get suc and data. For any other logged-in role nothing is added, and the
    // reply is an empty JSON object.
    if(loginRole == 1 || loginRole == 4) {
    	Invoice invoice = invoiceService.findByMemberId(loginUser.getId());
    	if(invoice != null) {
    		// As in getPowerOrderDetail, the invoice's toString must be JSON text so it can be
    		// parsed into an object.
    		JSONObject data = JSONObject.parseObject(String.valueOf(invoice));
    		
    		result.put("suc", 1);
  			result.put("message", "请求成功");
  			result.put("data", data);
    	}else {
    		// A member without an invoice still gets suc 1, with data set to the string {} rather
    		// than an object.
    		result.put("suc", 1);
    		result.put("message", "请求成功");
    		result.put("data", "{}");
    	}
    }
    return result.toString();
  }

	
}

/*
 * Serves the points-mall commodity endpoints: create, edit, list, fetch, delete and batch
 * publish-state changes. Each handler returns a JSON string with a numeric suc flag, a message
 * and, where relevant, a data object. Create and edit map a JSON "data" form onto a Commodity and
 * persist it through the commodity service. They then rebuild its picture links through the
 * picture-content service. Listing, creation, merchant lookup and publish updates first resolve
 * the caller from the JWT in the configured header. Publish state follows one rule on both writes
 * and listing: value 1 keeps a requested date and time and becomes 2 once that time has passed,
 * and any other value stamps the current moment.
 */
package com.ralralia.amc.action.pointsMall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.pointsMall.Commodity;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.pointsMall.ICommodityCategoryService;
import com.ralralia.amc.service.pointsMall.ICommodityService;
import com.ralralia.amc.service.pointsMall.IOrderFormService;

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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value = "商品Controller", tags = {"商品Action"})
@Controller
public class CommodityAction {
	
	@Resource
	private ICommodityCategoryService commodityCategoryService;
	@Resource
	private ICommodityService commodityService;
	@Resource
	private IMemberService memberService;
	@Resource
	private IPictureContentService pictureContentService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private IOrderFormService orderFormService;
	
    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    @Autowired
    private JwtUserDetailsService userDetailsService;
    
    // Name of the request header that carries the token, read from the jwt.header property.
    @Value("${jwt.header}")
    private String tokenHeader;
    
	@ApiOperation(value = "添加商品", notes = "添加商品")
	@ApiImplicitParams({
        @ApiImplicitParam(name = "categoryId", value = "分类ID"),
        @ApiImplicitParam(name = "dataStr", value = "id: [ Integer ] 商品ID,goodsName: [ String ] 商品名称,shopId: [ Integer ] 商户id,points: [ Integer ] 积分,total: [ Integer ] 总数,exchangeType: [ Integer ] 兑换方式。1、线下自提；2、快递,exchangeProvince: [ String ] 自提省,exchangeCity: [ String ] 自提市,exchangeCounty: [ String ] 自提区县,exchangeAddress: [ String ] 自提详细地址,exchangeLongitude: [ Number ] 经度,exchangeLatitude: [ Number ] 纬度,introduction: [ String ] 简介,content: [ String ] 详情,images:[{imageResourceId: [ Integer ] 图片素材Id,imagePath: [ String ] 图片路径,}]"),
        @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/pointsMall/addCommodity.do", method = RequestMethod.POST)
    @ResponseBody
    public String addCommodity(Integer categoryId,@RequestParam("data")String dataStr,HttpServletRequest request) {
    	// Drops the first seven characters of the header, the length of a "Bearer " prefix. This
    	// line and the user lookup sit outside the try, so a missing header ends the request with
    	// an exception rather than a suc 0 reply.
    	String token = request.getHeader(this.tokenHeader).substring(7);
        String username = this.jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
    	memberService.findByUserName(user.getUsername());
    	String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";//域Id
    	JSONObject result = new JSONObject();
    	// A new formatter is built on each call. It parses the scheduled publish moment and
    	// formats publishTime in the reply.
    	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	try {
    		// Any parse or lookup failure below, including a malformed publish date, lands in the
    		// catch. A failure before the save leaves nothing stored.
    		JSONObject data = JSONObject.parseObject(dataStr);
    		Commodity c = new Commodity();
    		c.setCate(commodityCategoryService.findById(categoryId));//商品分类
    		c.setCode(code);
    		c.setMerchant(memberService.findById(data.getInteger("shopId")));//所属商家
    		c.setCreationTime(new Date());//创建时间
    		c.setModificationTime(new Date());
    		c.setCommodityName(data.getString("goodsName"));//商品名称
    		c.setDiscription(data.getString("introduction"));//描述
    		c.setDetail(data.getString("content"));//详述
    		c.setDeliveryType(data.getInteger("exchangeType"));//发货方式
    		c.setPrice(data.getInteger("points"));//积分价格
    		// Stock is read from the "remain" key. The total starts at 0 because the listing
    		// computes the displayed total as remain plus exchanged orders.
    		c.setRemain(data.getInteger("remain"));//库存数量
    		c.setTotal(0);//总数量，remain+兑换数量
    		c.setDeliveryAddress(data.getString("exchangeAddress"));//自提地址
    		c.setCommodityType(data.getInteger("commodityType"));
    		// The raw images JSON text is stored on the commodity as is, and it is parsed again
    		// after the save to link each picture.
    		c.setPicture(data.getString("images"));
    		if(data.containsKey("publishType")) {
    			// getInteger returns a boxed Integer, so a publishType key that is present but
    			// null fails on unboxing and is reported as 程序异常.
    			int publish = data.getInteger("publishType");//商品上架类型,1定时，2立即，0下架
    			// Example: a scheduled time one hour in the past gives nTime >= lpublishTime, so
    			// the item is stored as 2 and keeps the requested time as its publish time. A
    			// future time stays 1 until a later write or a listing promotes it.
    			if(publish == 1) {
    				String publishDate = data.getString("publishDate");
    				String publishTime = data.getString("publishTime");
    				c.setPublishTime(sdf.parse(publishDate + " " + publishTime));
    				long lpublishTime = sdf.parse(publishDate + " " + publishTime).getTime();
    				long nTime = new Date().getTime();
    				if(nTime >=  lpublishTime) {
    					publish = 2;
    				}
    			}else {
    				c.setPublishTime(new Date());
    			}
    			
    			c.setPublish(publish);
    		}else {
    			c.setPublish(0);
    			c.setPublishTime(new Date());
    		}
    		// New commodities always start unrecommended.
    		c.setRecommend(0);
    		// Absent restriction keys fall back to false and 0, so this path never leaves those
    		// fields unset.
    		if(data.containsKey("isRestriction")) {
    			c.setIsRestriction(data.getBoolean("isRestriction"));//是否限购
    		}else {
    			c.setIsRestriction(false);
    		}
    		if(data.containsKey("restrictionTime")) {
    			c.setRestrictionTime(data.getInteger("restrictionTime"));//限购时间
    		}else {
    			c.setRestrictionTime(0);
    		}
    		if(data.containsKey("restrictionNum")) {
    			c.setRestrictionNum(data.getInteger("restrictionNum"));//限购数量
    		}else {
    			c.setRestrictionNum(0);
    		}
    		

    		// The picture links and the reply read c.getId() after this save, so the save must
    		// come first.
    		commodityService.save(c);
    		String array = data.getString("images");
			JSONArray ja = JSONArray.parseArray(array);
			for(int x = 0;x < ja.size();x++) {
				JSONObject image = ja.getJSONObject(x);
				// Each image element is read by its "picId" key. A missing picId fails on unboxing
				// into int and ends in the catch after the commodity is already saved.
				int pictureId = image.getInteger("picId");
				// Content type 10 is the same value updateCommodity passes to
				// deleteByContentTypeAndContentId, so these links are the ones an edit later
				// clears and rebuilds. The commodity id is passed as a string.
				pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, pictureId, 6, 10, c.getId()+"", c.getCommodityName());
			}
    		result.put("suc", 1);
			result.put("message", "添加成功!");
			JSONObject idJson = new JSONObject();
			idJson.put("id", c.getId());
			result.put("data", idJson);
			// Lets the client show the effective publish time, which for non-scheduled items is
			// the server's current time.
			result.put("publishTime", sdf.format(c.getPublishTime()));
    	}catch(Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}
    	return result.toString();
    }
	// Loads the existing commodity by data.id and overwrites its fields from the form. An unknown
	// id yields null, the first setter throws, and the reply is 程序异常. The code, creation time,
	// total and recommend values stay as stored.
	@ApiOperation(value = "修改商品", notes = "修改商品")
	@ApiImplicitParams({
        @ApiImplicitParam(name = "categoryId", value = "分类Id"),
        @ApiImplicitParam(name = "dataStr", value = "id: [ Integer ] 商品ID,goodsName: [ String ] 商品名称,shopId: [ Integer ] 商户id,points: [ Integer ] 积分,total: [ Integer ] 总数,exchangeType: [ Integer ] 兑换方式。1、线下自提；2、快递,exchangeProvince: [ String ] 自提省,exchangeCity: [ String ] 自提市,exchangeCounty: [ String ] 自提区县,exchangeAddress: [ String ] 自提详细地址,exchangeLongitude: [ Number ] 经度,exchangeLatitude: [ Number ] 纬度,introduction: [ String ] 简介,content: [ String ] 详情,images:[{imageResourceId: [ Integer ] 图片素材Id,imagePath: [ String ] 图片路径,}]")
    })
    @RequestMapping(value = "/pointsMall/updateCommodity.do", method = RequestMethod.POST)
    @ResponseBody
    public String updateCommodity(Integer categoryId,@RequestParam("data") String dataStr) {
    	JSONObject result = new JSONObject();
    	try {
    		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		JSONObject data = JSONObject.parseObject(dataStr);
    		Commodity c = commodityService.findById(data.getInteger("id"));
    		// A null or 0 categoryId keeps the current category. Every other field below is
    		// replaced, so keys left out of the form become null.
    		if(categoryId != null && categoryId != 0) {
    			c.setCate(commodityCategoryService.findById(categoryId));//商品分类
    		}
    		c.setMerchant(memberService.findById(data.getInteger("shopId")));//所属商家
    		c.setModificationTime(new Date());
    		c.setCommodityName(data.getString("goodsName"));//商品名称
    		c.setDiscription(data.getString("introduction"));//描述
    		c.setDetail(data.getString("content"));//详述
    		c.setDeliveryType(data.getInteger("exchangeType"));//发货方式
    		c.setPrice(data.getInteger("points"));//积分
    		c.setRemain(data.getInteger("remain"));//库存数量
    		c.setDeliveryAddress(data.getString("exchangeAddress"));//自提地址
    		c.setCommodityType(data.getInteger("commodityType"));
    		c.setPicture(data.getString("images"));

    		// Uses the same publish rule as creation: 1 keeps the requested time and turns into 2
    		// when that time is already due. Any other value takes the current time, and no key
    		// means off-shelf.
    		if(data.containsKey("publishType")) {
    			int publish = data.getInteger("publishType");//商品上架类型
    			if(publish == 1) {
    				String publishDate = data.getString("publishDate");
    				String publishTime = data.getString("publishTime");
    				c.setPublishTime(sdf.parse(publishDate + " " + publishTime));
    				long lpublishTime = sdf.parse(publishDate + " " + publishTime).getTime();
    				long nTime = new Date().getTime();
    				if(nTime >=  lpublishTime) {
    					publish = 2;
    				}
    			}else {
    				c.setPublishTime(new Date());
    			}
    			c.setPublish(publish);
    		}else {
    			c.setPublish(0);
    			c.setPublishTime(new Date());
    		}

    		
    		// Absent restriction keys reset to false and 0 rather than keeping the stored values,
    		// so they must be resent on every edit.
    		if(data.containsKey("isRestriction")) {
    			c.setIsRestriction(data.getBoolean("isRestriction"));//是否限购
    		}else {
    			c.setIsRestriction(false);
    		}
    		if(data.containsKey("restrictionTime")) {
    			c.setRestrictionTime(data.getInteger("restrictionTime"));//限购时间
    		}else {
    			c.setRestrictionTime(0);
    		}
    		if(data.containsKey("restrictionNum")) {
    			c.setRestrictionNum(data.getInteger("restrictionNum"));//限购数量
    		}else {
    			c.setRestrictionNum(0);
    		}
    		commodityService.update(c);
    		// All picture links of content type 10 for this commodity are removed before the loop
    		// re-adds one per images element. The final set therefore matches the submitted list,
    		// and an empty array leaves none.
    		pictureContentService.deleteByContentTypeAndContentId(10, c.getId());
    		String array = data.getString("images");
			JSONArray ja = JSONArray.parseArray(array);
			for(int x = 0;x < ja.size();x++) {
				JSONObject image = ja.getJSONObject(x);
				int pictureId = image.getInteger("picId");
				pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, pictureId, 6, 10, c.getId()+"", c.getCommodityName());
			}
    		result.put("suc", 1);
			result.put("message", "修改成功!");
			JSONObject idJson = new JSONObject();
			idJson.put("id", c.getId());
			result.put("data", idJson);
    	}catch(Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}
    	return result.toString();
    }
	// Hands the ids string to deleteQuantity unchanged. No null check is made here, unlike
	// deleteCommodityByids.
	@ApiOperation(value = "删除商品", notes = "删除商品")
	@ApiImplicitParams({
        @ApiImplicitParam(name = "ids", value = "ids")
    })
    @RequestMapping(value = "/pointsMall/deleteCommodity.do", method = RequestMethod.POST)
    @ResponseBody
    public String deleteCommodity(String ids) {
		JSONObject result = new JSONObject();
		try {
			commodityService.deleteQuantity(ids);
			result.put("suc", 1);
			result.put("message", "删除成功!");
		}catch(Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}
    	return result.toString();
	}
	// Returns one page of commodities for a category under the fixed code, with order counts and
	// stock worked out per row. Listing also writes: scheduled items whose time has arrived are
	// saved as live.
	@ApiOperation(value = "按类别ID列出商品", notes = "按类别ID列出商品")
	@ApiImplicitParams({
        @ApiImplicitParam(name = "currentPage", value = "当前页面"),
        @ApiImplicitParam(name = "pageSize", value = "每页长度"),
        @ApiImplicitParam(name = "sortOrder", value = "倒序正序"),
        @ApiImplicitParam(name = "sortType", value = "排序类型"),
        @ApiImplicitParam(name = "keywords", value = "关键字"),
        @ApiImplicitParam(name = "startDate", value = "开始时间"),
        @ApiImplicitParam(name = "endDate", value = "结束时间"),
        @ApiImplicitParam(name = "categoryId", value = "分类ID"),
        @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/pointsMall/listCommodityByCategoryId.do", method = RequestMethod.POST)
    @ResponseBody
    public String listCommodityByCategoryId(Integer currentPage,Integer pageSize,Integer sortOrder,
    		Integer sortType,HttpServletRequest request,String keywords,String startDate, String endDate,Integer categoryId) {
    	JSONObject result = new JSONObject();
    	String token = request.getHeader(this.tokenHeader).substring(7);
        String username = this.jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
    	memberService.findByUserName(user.getUsername());
    	String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";//域Id
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	try {
    		// Paging, sorting, keyword and date filters go to the service as received.
    		// page.getTotalCount() becomes the total in the reply.
    		Pagination page = commodityService.listCommodityByCateId(currentPage, pageSize, categoryId, code, sortOrder, sortType, keywords,startDate,endDate);
    		List<Commodity> list = (List<Commodity>)page.getList();
    		JSONArray array = new JSONArray();
    		for(Commodity c : list) {
    			JSONObject temp = new JSONObject();
    			temp.put("id", c.getId());
    			temp.put("createdTime", sdf.format(c.getCreationTime()));
    			// The creation time is formatted without a check, while a null modification time
    			// is shown as an empty string.
    			temp.put("modifiedTime", c.getModificationTime() == null ? "" : sdf.format(c.getModificationTime()));
    			temp.put("goodsName", c.getCommodityName());
    			// The merchant fields dereference getMerchant(), so one row without a merchant
    			// makes the whole page reply 查询异常.
    			temp.put("shopName",c.getMerchant().getOrganization());
    			temp.put("phoneNumber", c.getMerchant().getMobilephone());
    			temp.put("points", c.getPrice());
    			temp.put("listThumbnail", c.getPicture());
    			// Runs one order-count query per row, so a page of N items issues N extra queries.
    			int exchanged = orderFormService.countByCommodityIdAndType(c.getId());
    			temp.put("exchanged", exchanged);
    			// Example: remain 4 with 6 exchanged shows remain 4 and total 10. A stored remain
    			// at or below 0 is shown as 0, but the total still adds the stored value.
    			int remain = c.getRemain();
    			if(remain <= 0) {
    				temp.put("remain", 0);
    			}else {
    				temp.put("remain",remain);
    			}
    			temp.put("total", remain + exchanged);
    			if(c.getPublishTime() != null) {
    				temp.put("publishTime", sdf.format(c.getPublishTime()));
    			}else {
    				temp.put("publishTime", "");
    			}
    			// A scheduled item (1) past its time is reported as 2 and saved as 2 here, so the
    			// stored state catches up at the first listing after the time passes. Before that
    			// time it reports 1, and a null state is shown as 2.
    			if(c.getPublish() != null && c.getPublish() == 1) {
        			long nTime = new Date().getTime();
        			long pTime = c.getPublishTime().getTime();
        			if(nTime >= pTime) {
        				temp.put("publishType", 2);//该商品已编定时商品，因为时间已到，故已上架
        				c.setPublish(2);
        				commodityService.update(c);
        			}else {
        				temp.put("publishType", c.getPublish());//该商品已编定时商品，因为时间未到，故未上架
        			}
        		}else {
                	temp.put("publishType", c.getPublish() == null ? 2 : c.getPublish());
        		}
    			
    			array.add(temp);
    		}
    		JSONObject json = new JSONObject();
    		json.put("total", page.getTotalCount());
    		json.put("list", array);
    		result.put("suc", 1);
			result.put("message", "查询成功");
			result.put("data", json);
    	}catch(Exception e) {
    		result.put("suc",0);
    		result.put("message", "查询异常");
    		e.printStackTrace();
    	}
    	return result.toString();
    }
	// Returns the editable fields of one commodity. The publish moment is split into separate
	// publishDate and publishTime strings, the same two parts that add and update join with a
	// space.
	@ApiOperation(value = "获取商品详细信息", notes = "获取商品详细信息")
	@ApiImplicitParams({
        @ApiImplicitParam(name = "id", value = "id")
    })
    @RequestMapping(value = "/pointsMall/getCommodityById.do", method = RequestMethod.POST)
    @ResponseBody
    public String getCommodityById(Integer id) {
    	JSONObject result = new JSONObject();
    	try {
    		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
    		SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
    		Commodity c = commodityService.findById(id);
    		if(c != null) {
    			JSONObject data = new JSONObject();
    	    	data.put("id", c.getId());
    	    	// getCate() and getMerchant() are dereferenced, so a commodity missing either one
    	    	// produces 查询异常.
    	    	data.put("categoryId", c.getCate().getId());//分类id
    	    	data.put("goodsName", c.getCommodityName());//商品名称
    	    	data.put("shopId",c.getMerchant().getId());//商家id
    	    	data.put("shopName", c.getMerchant().getOrganization());//商家
    	    	data.put("points", c.getPrice());//所需积分
    	    	data.put("remain", c.getRemain());//库存
    	    	data.put("exchangeType", c.getDeliveryType());//兑换方式，1,自提，2，快递
    	    	// getDeliveryType() is unboxed in the comparison. Only type 1 exposes the stored
    	    	// address, and every other type returns an empty string.
    	    	if(c.getDeliveryType() == 1) {
    	    		data.put("exchangeAddress", c.getDeliveryAddress());
    	    	}else {
    	    		data.put("exchangeAddress", "");//自提地址
    	    	}
    	    	data.put("exchangeLongitude", c.getLongitude());//自提经度
    	    	data.put("exchangeLatitude", c.getLatitude());//自提纬度
    	    	data.put("introduction",c.getDiscription());//简介
    	    	data.put("content", c.getDetail());//详情
    	    	data.put("images", c.getPicture() == null ? "" : c.getPicture());//图片
    	    	data.put("commodityType", c.getCommodityType());
    	    	// A null publish state is reported as 2, as in the listing.
    	    	data.put("publishType", c.getPublish() == null ? 2 : c.getPublish());
    	    	if(c.getPublishTime() != null) {
    	    		data.put("publishDate", sdfDate.format(c.getPublishTime()));
        	    	data.put("publishTime", sdfTime.format(c.getPublishTime()));
    	    	}else {
    	    		data.put("publishDate", "");
        	    	data.put("publishTime", "");
    	    	}
    	    	// Null restriction fields are reported as false and 0.
    	    	data.put("isRestriction", c.getIsRestriction() == null ? false : c.getIsRestriction());//是否限购
    	    	data.put("restrictionTime", c.getRestrictionTime() == null ? 0 : c.getRestrictionTime());//限购时间
    	    	data.put("restrictionNum", c.getRestrictionNum() == null ? 0 : c.getRestrictionNum());//限购数量
    	    	
    	    	
    	    	result.put("suc",1);
            	result.put("message", "查询成功");
            	result.put("data", data);
    		}else {
    			result.put("suc",0);
            	result.put("message", "查询失败");
            	// When the lookup finds nothing or fails, data is the string "{}" rather than a
            	// JSON object.
            	result.put("data", "{}");
    		}
    	}catch(Exception e) {
    		result.put("suc",0);
        	result.put("message", "查询异常");
        	result.put("data", "{}");
    		e.printStackTrace();
    	}
    	return result.toString();
    }
	@ApiOperation(value = "根据id删除商品", notes = "根据id删除商品")
	@ApiImplicitParams({
        @ApiImplicitParam(name = "ids", value = "id,用,隔开")
    })
    @RequestMapping(value = "/pointsMall/deleteCommodityByids.do", method = RequestMethod.POST)
    @ResponseBody
    public String deleteCommodityByids(String ids) {
    	JSONObject result = new JSONObject();
    	try {
    		// Only null is rejected, so an empty string still reaches deleteQuantity.
    		if(ids != null) {
    			commodityService.deleteQuantity(ids);
    			result.put("suc",1);
            	result.put("message", "删除成功");
    		}else {
    			result.put("suc",0);
            	result.put("message", "删除失败，ID不能为空");
    		}
    	}catch(Exception e) {
    		result.put("suc",0);
    		result.put("message", "删除异常");
    		e.printStackTrace();
		}
    	return result.toString();
    }
	// Lists merchant members under the fixed code, filtered by merchant name, contact and
	// creation-date range. The numeric arguments to listMerchants are fixed in the code, not taken
	// from the request.
	@ApiOperation(value = "查商品供应商", notes = "查商品供应商")
	@ApiImplicitParams({
        @ApiImplicitParam(name = "memberId", value = "会员ID"),
        @ApiImplicitParam(name = "merchantName", value = "商家名称"),
        @ApiImplicitParam(name = "linkman", value = "联系人"),
        @ApiImplicitParam(name = "startDate", value = "开始时间"),
        @ApiImplicitParam(name = "endDate", value = "结束时间"),
        @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/pointsMall/listMerchantForselectvendor.do", method = RequestMethod.POST)
    @ResponseBody
    public String listMerchantForselectvendor(HttpServletRequest request,Integer memberId,
    		String merchantName,String linkman,String startDate,String endDate) {
    	JSONObject result = new JSONObject();
    	String token = request.getHeader(this.tokenHeader).substring(7);
        String username = this.jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
    	memberService.findByUserName(user.getUsername());
    	String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";//域Id
    	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Date sDate = null;
    	Date nextDate = null;
    	// A missing or empty start or end date leaves that bound null, and null is what goes to
    	// the service.
    	if(startDate != null && !"".equals(startDate)) {
    		sDate = DateUtil.strToDate(startDate, "yyyy-MM-dd");
    	}
    	if(endDate != null && !"".equals(endDate)) {
    		Date eDate = DateUtil.strToDate(endDate, "yyyy-MM-dd");
        	// Adds 86,400,000 ms (24 hours) to the parsed end date, so the upper bound is one day
        	// after the given end date. For an end date parsed at midnight, the bound is the next
        	// midnight, which takes in the whole end day.
        	nextDate = new Date(eDate.getTime() + 1000 * 60 * 60 * 24);
    	}
    	try {
    		JSONArray jsonArr = new JSONArray();
    		Pagination pagination = memberService.listMerchants(code, merchantName, linkman, sDate, nextDate, 1, 1, 0, 20);
    		List<Member> members = (List<Member>)pagination.getList();
    		for(Member member : members) {
    			JSONObject json = new JSONObject();
        		json.put("id", member.getId());
        		json.put("merchantName", member.getOrganization());//商家名称
        		json.put("merchantPhone", member.getMobilephone());//联系电话
        		json.put("createdTime", sdf.format(member.getCreationTime()));//创建时间
        		jsonArr.add(json);
    		}
    		JSONObject obj = new JSONObject();
    		obj.put("total", pagination.getTotalCount());
    		// list is stored as the array's JSON text, so clients get a string they must parse
    		// again. The category listing embeds a real array instead.
    		obj.put("list", jsonArr.toString());
    		result.put("suc",1);
			result.put("message", "获取成功");
			result.put("data", obj);
    	}catch(Exception e) {
    		result.put("suc",0);
    		result.put("message", "获取异常");
    		e.printStackTrace();
    	}
		return result.toString();
    }
	// Sets the publish state of one or more commodities from a shared data object. It then writes
	// an operating log naming the action and the affected items.
	@ApiOperation(value = "修改商品上下架状态", notes = "修改商品上下架状态")
	@ApiImplicitParams({
        @ApiImplicitParam(name = "ids", value = "id,可批量用逗号隔开"),
        @ApiImplicitParam(name = "data", value = "data我真不知道这里面是些啥，但是有publishType，publishDate，publishTime三个值"),
        @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/pointsMall/updatePublishStatus.do", method = RequestMethod.POST)
    @ResponseBody
    public String updatePublishStatus(String ids,String data,HttpServletRequest request) {
    	JSONObject result = new JSONObject();
    	try {
    		//获取当前登录人信息
    		String token = request.getHeader(this.tokenHeader).substring(7);
            String username = this.jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = this.userDetailsService.loadUserByUsername(username);
            Member loginUser = memberService.findByUserName(user.getUsername());
            
    		// ids is split on commas and each part is parsed with Integer.parseInt. A null ids
    		// value or a non-numeric part ends in the catch.
    		String[] commodityIdArr = ids.split(",");//商品ID
    		JSONObject publishJSON = JSONObject.parseObject(data);
    		int publishType = publishJSON.getInteger("publishType");//商品上架类型
    		String publishDate = publishJSON.getString("publishDate");
    		String publishTime = publishJSON.getString("publishTime");
    		String publishDt = publishDate + " " + publishTime;
    		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		String publishAction = "";
    		String names = "";
    		// Only type 0 is logged as taking items off the shelf. Types 1 and 2 are both logged
    		// as putting them on.
    		if(publishType == 0) {
    			publishAction = "下架";
    		}else {
    			publishAction = "上架";
    		}
    		JSONObject publishTimeJSON = new JSONObject();
    		for(String commodityId : commodityIdArr) {
    			Commodity c = commodityService.findById(Integer.parseInt(commodityId));
    			// An unknown id returns at once. Commodities earlier in the list stay updated, and
    			// no operating log is written.
    			if(c == null) {
    				result.put("suc",0);
    				result.put("message", "上、下架的商品不存在");
    				return result.toString();
    			}
    			// Example: with publishType 1 and a publishDt one minute ago, pdt <= ndt changes
    			// publishType to 2. The item goes live at once and keeps the requested time.
    			// publishDt is parsed only on this branch, so other types need no date or time.
    			if(publishType == 1) {
    				long pdt = sdf.parse(publishDt).getTime();
    				long ndt = new Date().getTime();
    				if(pdt <= ndt) {
    					publishType = 2;
    				}
    				c.setPublishTime(sdf.parse(publishDt));
        		}else {
        			c.setPublishTime(new Date());
        		}
        		c.setModificationTime(new Date());
        		c.setPublish(publishType);
        		commodityService.update(c);
        		// This key is overwritten on each pass, so the reply carries the publish time of
        		// the last commodity in ids.
        		publishTimeJSON.put("publishTime", sdf.format(c.getPublishTime()));
        		names += "[" + c.getCommodityName() + "],";
    		}
    		result.put("suc",1);
    		result.put("message", "");
        	result.put("data", publishTimeJSON);
        	// Logged only after every item is updated. If logging throws, the reply switches to
        	// suc 0, but the updates stay in place.
        	operatingLogService.addOperatingLog(loginUser.getNickName(), 
        			loginUser.getId(), loginUser.getRole(), "update",
        			request.getRemoteHost(), "pointsMall", "在[积分商城 商品子模块]下批量" + publishAction + "商品, ids:" + ids + ",商品名称：" + names, "ecdc5307-888e-4322-8817-f04bd81a7e82");
    	}catch(Exception e) {
    		result.put("suc",0);
    		result.put("message", "程序异常");
    		e.printStackTrace();
    	}
    	return result.toString();
    }
}

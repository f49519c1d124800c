/*
 * Serves points-mall commodity data to clients through four POST endpoints: a two-level category
 * tree with counts, a paged commodity list, one commodity's detail, and a batch recompute of
 * remaining stock. The first three build a fastjson object and pass it to CORSUtil.getResult with
 * status 1, or status 0 and null data when any exception is thrown, forwarding the caller's
 * callback. setCommodityRemain returns a plain JSON string. listCommodity also writes: a commodity
 * with publish 1 whose publish time has passed is switched to 2 and saved while it is listed.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.pointsMall.Commodity;
import com.ralralia.amc.model.pointsMall.CommodityCategory;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.pointsMall.ICommodityCategoryService;
import com.ralralia.amc.service.pointsMall.ICommodityService;
import com.ralralia.amc.service.pointsMall.IOrderFormService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * CommodityClientController
 *
 * @ClassName CommodityClientAction
 *
 */
@Api(value="商品ClientController", tags="商品ClientAction")
@Controller
public class CommodityClientAction {
	@Resource
	private ICommodityCategoryService commodityCategoryService;
	@Resource
	private ICommodityService commodityService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IMemberService memberService;
	@Resource
	private IOrderFormService orderFormService;
	
	/**
	 * @Description 获取全部商品分类
	 * @param nodeCode 企业code
	 * @param callback 回调
	 */
	@ApiOperation(value = "98.获取全部商品分类", notes = "98.获取全部商品分类")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "nodeCode", value = "企业code"),
		@ApiImplicitParam(name = "callback", value = "回调")
	})
	@RequestMapping(value = "/getCommodityCate", method =  RequestMethod.POST)
	@ResponseBody
	public String getCommodityCate(String nodeCode, String callback) {
		JSONObject result = new JSONObject();
		JSONArray jsonArr = new JSONArray();
		try{
			List<CommodityCategory> commodityCategorys = commodityCategoryService.listByEnterpriseCode(nodeCode, 0);//查询全部父级分类
			for(CommodityCategory commodityCategory : commodityCategorys){
				JSONObject json = new JSONObject();
				json.put("id",commodityCategory.getId());
				json.put("name",commodityCategory.getCategoryName());
				// Sums only the children's counts, so commodities linked directly to the parent
				// are not included. For example, children holding 3 and 5 commodities give a
				// commodityTotal of 8.
				int commodityTotal = 0;
				JSONArray childrenArr = new JSONArray();
				List<CommodityCategory> commodityCategoryChildren = commodityCategoryService.listByEnterpriseCode(nodeCode, commodityCategory.getId());//查询父级分类下子级分类
				for(CommodityCategory commodityCategoryChild : commodityCategoryChildren){
					JSONObject jsonChild = new JSONObject();
					jsonChild.put("id",commodityCategoryChild.getId());
					jsonChild.put("name", commodityCategoryChild.getCategoryName());
					// Issues one count query per child category. A tree with N parents and M
					// children therefore costs 1 + N + M service calls.
					int commodityCount = commodityService.countCommodityByCategoryId(commodityCategoryChild.getId());//该分类下商品个数
					jsonChild.put("commodityCount",commodityCount);
					commodityTotal += commodityCount;
					childrenArr.add(jsonChild);
				}
				// Children are stored as a JSON string rather than a nested array, so clients must
				// parse this field a second time.
				json.put("children",childrenArr.toString());
				json.put("commodityTotal",commodityTotal);
				jsonArr.add(json);
			}
			result.put("list",jsonArr);
		}catch(Exception e){
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取异常",null, callback);
		}
		return CORSUtil.getResult(1, "获取成功",result, callback);
	}
	

	/**
	 * @Description 获取商品列表
	 */
	@ApiOperation(value = "99.获取商品列表", notes = "99.获取商品列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "nodeCode", value = "企业code"),
		@ApiImplicitParam(name = "commodityName", value = "商品名称"),
		@ApiImplicitParam(name = "cateId", value = "类别ID"),
		@ApiImplicitParam(name = "isAllCommodity", value = "所有商品"),
		@ApiImplicitParam(name = "memberId", value = "会员ID"),
		@ApiImplicitParam(name = "pageNo", value = "当前页"),
		@ApiImplicitParam(name = "pageSize", value = "每页几条"),
		@ApiImplicitParam(name = "callback", value = "回调")
	})
	@RequestMapping(value = "/listCommodity", method = {RequestMethod.POST })
	@ResponseBody
	public String listCommodity(String nodeCode, String commodityName, Integer cateId, Integer isAllCommodity,
			Integer memberId, Integer pageNo, Integer pageSize, String callback) {
		JSONObject result = new JSONObject();
		JSONArray jsonArr = new JSONArray();
		try{
			// Score stays null when no positive memberId is given. An unknown member, or a member
			// with a null score, is passed on as 0.
			Integer score = null;
			if(memberId != null && !"".equals(memberId) && memberId > 0){
				Member member = memberService.findById(memberId);
				if(member == null){
					score = 0;
				}else{
					score = member.getScore() == null ? 0:member.getScore();
				}
			}
			// The category filter stays empty when cateId is null or not positive. Otherwise it
			// holds cateId, plus its direct children when isAllCommodity is 1. For example, cateId
			// 7 with children 8 and 9 gives [7, 8, 9].
			List<Integer> categoryIds = new ArrayList<>();
			if(cateId!=null && cateId>0){
				categoryIds.add(cateId);
				if(isAllCommodity!=null && isAllCommodity == 1){
					List<CommodityCategory> commodityCategorys = commodityCategoryService.listCategoryByparentId(cateId);
					for(CommodityCategory commodityCategory : commodityCategorys){
						categoryIds.add(commodityCategory.getId());
					}
				}
			}
			Pagination pagination = commodityService.listCommodityByParams(nodeCode, commodityName, categoryIds, score, pageNo, pageSize);
			List<Commodity> commoditys = (List<Commodity>) pagination.getList();
			for(Commodity commodity : commoditys){
				JSONObject json = new JSONObject();
				json.put("id",commodity.getId());
				json.put("name",commodity.getCommodityName());
				json.put("price",commodity.getPrice());
				// Remain is unboxed into an int, so a null value throws and the whole request
				// returns status 0. Negative stock is reported as 0.
				int remain = commodity.getRemain();
				if(remain <=0){
					json.put("remain",0);
				}else{
					json.put("remain",remain);
				}
				// Picture holds a JSON array of objects with "default" and "picUrl" keys. The last
				// entry whose default is 1 wins, and picUrl stays "" when none matches or picture
				// is null.
				String picUrl = "";
				String picture = commodity.getPicture();
				if(picture != null){
					JSONArray pictures = JSONArray.parseArray(picture);
					for(int i = 0; pictures != null && i < pictures.size(); i++){
						JSONObject pictureObj = (JSONObject) pictures.get(i);
						int defaultValue = pictureObj.getInteger("default");
						if(defaultValue == 1){
							picUrl = pictureObj.getString("picUrl");
						}
					}
				}
				json.put("picUrl",picUrl);
				
				//处理商品上架是否到时间
				if(commodity.getPublish().intValue() == 1){
					long nTime = new Date().getTime();//当前时间
					long pTime = commodity.getPublishTime().getTime();//商品发布时间
					if(nTime >= pTime){
						commodity.setPublish(2);
						commodityService.update(commodity);
					}
				}
				
				// Null restriction fields default to false and 0, so clients always receive a
				// value.
				json.put("isRestriction",commodity.getIsRestriction() == null ? false:commodity.getIsRestriction());//是否限制兑换
				json.put("restrictionTime",commodity.getRestrictionTime() == null ? 0:commodity.getRestrictionTime());//限制兑换时间
				json.put("restrictionNum",commodity.getRestrictionNum() == null ? 0:commodity.getRestrictionNum());//限制兑换次数
				jsonArr.add(json);
			}
			// Total is the full match count from the pagination, while count is the size of this
			// page only. pageNo is echoed exactly as received, which may be null.
			result.put("total", pagination.getTotalCount());	
			result.put("pageNo", pageNo);
			result.put("count", commoditys.size());
			result.put("list",jsonArr);
		}catch(Exception e){
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取异常",null, callback);
		}
		return CORSUtil.getResult(1, "获取成功",result, callback);
	}
	
	/**
	 * @Description 获取商品详细信息
	 */
	@ApiOperation(value = "100、获取商品详细信息", notes = "100、获取商品详细信息")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "commodityId", value = "商品ID"),
		@ApiImplicitParam(name = "callback", value = "回调")
	})
	@RequestMapping(value = "/getCommodityDetailed", method = RequestMethod.POST )
	@ResponseBody
	public String getCommodityDetailed(Integer commodityId, String callback){
		JSONObject result = new JSONObject();
		try{
			// A null or unknown commodityId falls into the else branch and returns status 0 with
			// its own message.
			Commodity commodity = commodityService.findById(commodityId);
			if(commodity!=null){
				result.put("name",commodity.getCommodityName());
				result.put("price",commodity.getPrice());
				// getMerchant() must return a merchant here; if it is null, the exception path
				// answers with status 0.
				result.put("merchantName",commodity.getMerchant().getOrganization());
				result.put("deliveryType",commodity.getDeliveryType());
				result.put("commodityType",commodity.getCommodityType());
				result.put("detail",commodity.getDetail());
				result.put("pickUpAddress",commodity.getDeliveryAddress());
				orderFormService.countByCommodityIdAndType(commodity.getId());
				// Negative remaining stock is clamped to 0, the same as in the list endpoint.
				int remain = commodity.getRemain();
				if(commodity.getRemain() <=0){
					remain = 0;
				}
				result.put("remain",remain);
				JSONArray pics = new JSONArray();
				String picture = commodity.getPicture();
				// Unlike the list endpoint, every picture is returned in order, keeping only
				// picUrl. The loop's null check covers a picture string that parses to no array.
				JSONArray pictures = JSONArray.parseArray(picture);
				for(int i = 0; pictures != null && i < pictures.size(); i++){
					JSONObject json = new JSONObject();
					JSONObject pictureObj = (JSONObject) pictures.get(i);
					json.put("picUrl", pictureObj.getString("picUrl"));
					pics.add(json);
				}
				// Pics is sent as a JSON string, like children in the category tree.
				result.put("pics", pics.toString());
				result.put("isRestriction",commodity.getIsRestriction() == null ? false : commodity.getIsRestriction());//是否限制兑换
				result.put("restrictionTime",commodity.getRestrictionTime() == null ? 0 : commodity.getRestrictionTime());//限制兑换时间
				result.put("restrictionNum",commodity.getRestrictionNum() == null ? 0 : commodity.getRestrictionNum());//限制兑换次数
			}else{
				return CORSUtil.getResult(0, "未查询到该商品",null, callback);
			}
		}catch(Exception e){
			e.printStackTrace();
			return CORSUtil.getResult(0, "获取异常",null, callback);
		}
		return CORSUtil.getResult(1, "获取成功",result, callback);
	}
	
	/**
	 * @Description 设置商品剩余
	 */
	@ApiOperation(value = "设置商品剩余", notes = "设置商品剩余")
	@RequestMapping(value = "/setCommodityRemain", method = RequestMethod.POST )
	@ResponseBody
	public String setCommodityRemain(){
		// This method takes no callback and is not wrapped by CORSUtil. Callers get a bare object
		// with success (1 or 0) and a message.
		JSONObject result = new JSONObject();
		try{
			List<Commodity> commodityList = commodityService.listCommodity();
			for(Commodity commodity: commodityList){
				// Remain is recomputed as total minus the count returned by
				// countByCommodityIdAndType, then clamped at 0. For example, total 10 with 4
				// counted gives 6, and total 10 with 12 counted gives 0.
				int total = commodity.getTotal();
				int exchanged = orderFormService.countByCommodityIdAndType(commodity.getId());
				int remain = total - exchanged;
				if(remain <= 0){
					remain = 0;
				}
				commodity.setRemain(remain);
				// Each commodity is saved individually. If an exception occurs midway, earlier
				// commodities keep their new remain, later ones are untouched, and success is
				// reported as 0.
				commodityService.update(commodity);
			}			
			result.put("success", 1);
			result.put("message", "初始化成功");
		}catch(Exception e){
			result.put("success", 0);
			result.put("message", "初始化异常");
			e.printStackTrace();
		}
		return result.toString();
	}
	
	
}

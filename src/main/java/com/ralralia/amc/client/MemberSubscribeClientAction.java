/*
 * Serves the client endpoints that save and list a member's or device's subscribed channels,
 * stored as a JSON object whose "array" holds channel entries keyed by columnId. Saving strips
 * whitespace and forced entries before persisting, so the stored JSON keeps only optional, 订阅号 and
 * location entries. The list calls rebuild the full list by prepending forced channels from the
 * channel service. A member id, when given, wins over the device id for finding the subscription
 * row. Redis flags named subscribe_is_update_ and subscribe_can_is_update_ plus the device id link
 * the writers to the two cached list endpoints: saving sets both to true, so the next list call
 * skips its cache, rebuilds, and sets the flag back to false.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberSubscribe;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.member.IMemberSubscribeService;
import com.ralralia.amc.service.redis.RedisKeyConstants;
import com.ralralia.amc.service.redis.RedisService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "客户端会员订阅Controller",tags = {"客户端会员订阅Action"})
public class MemberSubscribeClientAction {

	@Resource
	private IMemberService memberService;
	@Resource
	private IMemberSubscribeService memberSubscribeService;
	@Resource
	private IChannelService channelService;
	@Resource
	private IPictureService pictureService;
	// Holds both the cached list results and the per-device update flags that mark those caches
	// stale.
	@Resource
	private RedisService redisService;
	// Read only for the optional 报料 entry settings in listMemberSubscribe.
	@Resource
	private ISystemConfigService systemConfigService;
	
	/**
	 * 客户端会员订阅栏目保存
	 * @param memberId 会员id
	 * @param data json:data
	 * @param request
	 * @param callback
	 * @return
	 */
	@ApiOperation(value = "客户端会员订阅栏目保存", notes="客户端会员订阅栏目保存")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "memberId", value = "会员id"),
            @ApiImplicitParam(name = "deviceId", value = "设备id"),
            @ApiImplicitParam(name = "data", value = "JSON:data"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @ResponseBody
	@RequestMapping(value = "/addMemberSubscribe", method= RequestMethod.POST)
	public String addMemberSubscribe(String memberId,String deviceId,String data,HttpServletRequest request,String callback){
		// Either id must be non-empty. A memberId that is not an integer makes Integer.valueOf
		// throw, and the catch below turns that into the 系统异常 result.
		try {
			if( (null == memberId||memberId.equals(""))
					&& (null == deviceId||deviceId.equals(""))){
				return CORSUtil.getResult(0,"参数错误", null, callback);
			}else{
				if(null!=memberId&&!memberId.equals("")){
					Member member=memberService.findById(Integer.valueOf(memberId));
					if(null==member){
						return CORSUtil.getResult(0,"用户未找到", null, callback);
					}
				}
			}
			// The new object is replaced at once by the lookup; a null result means no row exists
			// yet and leads to the insert branch.
			MemberSubscribe memberSubscribe=new MemberSubscribe();
			if(null!=memberId&&!memberId.equals("")){
				memberSubscribe=this.memberSubscribeService.getSubscribe(memberId,null,null);
			}else{
				memberSubscribe=this.memberSubscribeService.getSubscribe(null,null,deviceId);
			}
			// New rows for device-only subscriptions store an empty string rather than null as the
			// member id.
			if(memberId==null){
				memberId="";
			}
			if(memberSubscribe!=null){
				// data must be a JSON object with an "array" key. removeCompelSubscribe parses it
				// and drops forced entries: an entry with subscribed 1, a name other than 订阅号 and
				// no isPosition of 1 is not stored.
				data=delChar(data);
				data=removeCompelSubscribe(data);
				memberSubscribe.setChannelJson(data);
				this.memberSubscribeService.updateSubscribe(memberSubscribe);
			}else{
				MemberSubscribe subscribe=new MemberSubscribe();
				data=delChar(data);
				data=removeCompelSubscribe(data);
				subscribe.setChannelJson(data);
				subscribe.setCreationTime(new Date());
				subscribe.setDeviceId(deviceId);
				subscribe.setMemberId(memberId);
				this.memberSubscribeService.saveSubscribe(subscribe);
			}
			// Marks both list caches of this device stale, so listMemberSubscribe and
			// listFreeMemberSubscribe rebuild on their next call.
			this.redisService.set("subscribe_is_update_"+deviceId, true);
			this.redisService.set("subscribe_can_is_update_"+deviceId, true);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0,"系统异常", null, callback);
		}
		return CORSUtil.getResult(1,"保存成功", null, callback);
	}
	
	
	/**
	 * 客户端会员定位保存
	 * @param memberId 会员id
	 * @param deviceId 设备id
	 * @param channelId 频道id
	 * @param request
	 * @param callback
	 * @return
	 */
	@ApiOperation(value = "客户端会员定位保存", notes="客户端会员定位保存")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "memberId", value = "会员id"),
            @ApiImplicitParam(name = "deviceId", value = "设备id"),
            @ApiImplicitParam(name = "channelId", value = "频道id"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @ResponseBody
	@RequestMapping(value = "/updateLocationCityChannel", method= RequestMethod.POST)
	public String updateLocationCityChannel(String memberId,String deviceId,Integer channelId,HttpServletRequest request,String callback){
		// Uses the same id checks as addMemberSubscribe. The subscription's first entry is treated
		// as the location slot, and it is replaced or preceded by the channel given by channelId.
		try {
			if( (null == memberId||memberId.equals(""))
					&& (null == deviceId||deviceId.equals(""))){
				return CORSUtil.getResult(0,"参数错误", null, callback);
			}else{
				if(null!=memberId&&!memberId.equals("")){
					Member member=memberService.findById(Integer.valueOf(memberId));
					if(null==member){
						return CORSUtil.getResult(0,"用户未找到", null, callback);
					}
				}
			}
			JSONArray array=new JSONArray();
			MemberSubscribe memberSubscribe=new MemberSubscribe();
			if(null!=memberId&&!memberId.equals("")){
				memberSubscribe=this.memberSubscribeService.getSubscribe(memberId,null,null);
			}else{
				memberSubscribe=this.memberSubscribeService.getSubscribe(null,null,deviceId);
			}
			//查询频道
			Channel chan=channelService.findChannelById(channelId);
			// With no stored subscription nothing is written, yet the success result is still
			// returned. A channelId with no channel makes chan.getId() throw, which yields the
			// 系统异常 result.
			if(memberSubscribe!=null){
				//取出已订阅的信息
				String str=memberSubscribe.getChannelJson();
				JSONObject json=JSONObject.parseObject(str);
				// The stored JSON must parse to an object with an array. The rebuilt array then
				// replaces the stored one wholesale.
				array=json.getJSONArray("array");
				
				JSONObject js=removePositionChannel(array,chan.getId());
				memberSubscribe.setChannelJson(js.toString());
				// No Redis update flag is set in this method.
				this.memberSubscribeService.updateSubscribe(memberSubscribe);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0,"系统异常", null, callback);
		}
		return CORSUtil.getResult(1,"保存成功", null, callback);
	}
	
	
	/**
	 * 客户端获取已订阅栏目
	 * @param memberId 会员id
	 * @param parentId 父id
	 * @param request
	 * @param callback
	 * @return
	 */
	@ApiOperation(value = "客户端获取已订阅栏目", notes="客户端获取已订阅栏目")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "memberId", value = "会员id"),
            @ApiImplicitParam(name = "deviceId", value = "设备id"),
            @ApiImplicitParam(name = "parentId", value = "栏目父id"),
            @ApiImplicitParam(name = "versionName", value = "版本名称"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @ResponseBody
	@RequestMapping(value = "/listMemberSubscribe", method= RequestMethod.POST)
	public String listMemberSubscribe(String memberId,String deviceId,Integer parentId,String versionName,HttpServletRequest request,String callback){
		// Builds the client's channel bar in a fixed order: forced channels (flag 2) first, then
		// an optional 报料 entry, then either a freshly initialized default list or the stored list
		// refreshed against the channel table. The result is cached per device, version and
		// member.
		System.out.println("客户端获取栏目...................................................");
		JSONObject result=new JSONObject();
		String redisKey=null;
		try {
			JSONArray array=new JSONArray();
			if( (null == memberId||memberId.equals(""))
					&& (null == deviceId||deviceId.equals(""))){
				return CORSUtil.getResult(0,"参数错误", null, callback);
			}
			// A true flag, set by addMemberSubscribe, forces a rebuild even when a cached value
			// exists.
			Object isUpdate=this.redisService.get("subscribe_is_update_"+deviceId);
			redisKey=redisService.makeKey("_", "subscribe_already",deviceId,versionName)+"_"+memberId;
			
			if((isUpdate==null)||!(Boolean)isUpdate){
				Object redisResult=this.redisService.get(redisKey);
				if(redisResult!=null){
					System.out.println("-----------listMemberSubscribe from redis-------------"+deviceId);
					result=JSONObject.parseObject((String)redisResult);
					// Values cached by this method hold only "array" and are returned as they are.
					// A value with a "suc" key returns its data when suc is 1; any other suc value
					// is deleted and the list is rebuilt.
					if(!result.containsKey("suc")){
						return CORSUtil.getResult(1,"请求成功", result, callback);
					}else if(1==(result.getInteger("suc"))){
						JSONObject redisData=result.getJSONObject("data");
						return CORSUtil.getResult(1,"请求成功", redisData, callback);
					}else{
						this.redisService.remove(redisKey);
					}
				}
			}
			if(null!=memberId&&!memberId.equals("")){
				// Member existence is checked only after the cache lookup, so a cache hit skips
				// this check.
				Member member=memberService.findById(Integer.valueOf(memberId));
				if(null==member){
					return CORSUtil.getResult(0,"用户未找到", null, callback);
				}
			}
			MemberSubscribe memberSubscribe=new MemberSubscribe();
			if(null!=memberId&&!memberId.equals("")){
				memberSubscribe=memberSubscribeService.getSubscribe(memberId,null,null);
			}else{
				memberSubscribe=memberSubscribeService.getSubscribe(null,null,deviceId);
			}
			//默认强制栏目
			JSONArray compelAray= getCacquiesceChinnel(parentId,false,2,0);
			JSONArray ar=new JSONArray();
			for (int i = 0; i < compelAray.size(); i++) {
				// Each element is reparsed from its string form into a separate JSONObject before
				// it is added.
				JSONObject res=JSONObject.parseObject(String.valueOf(compelAray.get(i)));
				ar.add(res);
			}
			//报料栏目
			Boolean isBaoliaoShow= systemConfigService.getConfigAsBool("jimu.subscribe.baoliao.isBaoliaoShow", false);
			// The 报料 entry has subscribed 1, no isPosition and a name other than 订阅号. It therefore
			// appears in the response but is stripped from the stored JSON.
			if(isBaoliaoShow){
				JSONObject baoliaoJson=new JSONObject();
				baoliaoJson.put("columnId",systemConfigService.getConfigAsInt("jimu.subscribe.baoliao.columnId", -4));
				baoliaoJson.put("contentType",16);
				String strValue= systemConfigService.getConfig("jimu.subscribe.baoliao.channelName");
				// Reinterprets the configured text as ISO-8859-1 bytes and decodes them as UTF-8.
				// A blank result falls back to 报料.
				String chn=new String(strValue.getBytes("ISO-8859-1"),"utf-8");
				if(org.apache.commons.lang.StringUtils.isBlank(chn)){
					chn="报料";
				}
				baoliaoJson.put("columnName",chn);
				baoliaoJson.put("subscribed", 1);
				baoliaoJson.put("isBaoliao", true);
				baoliaoJson.put("isBaoliaoShow", isBaoliaoShow);
				baoliaoJson.put("sortNum", systemConfigService.getConfigAsInt("jimu.subscribe.baoliao.sortNum", 3));
				ar.add(baoliaoJson);
			}
			//默认真实栏目json
			
			if(memberSubscribe!=null){
				String str=memberSubscribe.getChannelJson();
				// The stored JSON is treated as unusable when it is null, empty, does not start
				// with {, has no array key, or has an empty array. Any of these reinitializes the
				// row from the defaults.
				Boolean boo=str==null
						||str.equals("")
						||!str.startsWith("{")
						||!JSONObject.parseObject(str).containsKey("array")
						||(JSONObject.parseObject(str).containsKey("array")&&JSONObject.parseObject(str).getJSONArray("array").size()==0);
				if(boo){
					//JSON 为空
					array= getCacquiesceChinnel(parentId,false,3,0);
					for (int i = 0; i < array.size(); i++) {
						JSONObject res=JSONObject.parseObject(String.valueOf(array.get(i)));
						//已经是强制栏目，默认栏目，不在显示
						if(i==0){
							//武汉固定排第一个
							Channel chan= channelService.findChannelByName("武汉",0);
							if(chan!=null){
								// channelJson marks 武汉 with isPosition 1, which lets it survive
								// removeCompelSubscribe and be stored as the location slot.
								ar.add(channelJson(chan));
							}
							//订阅号栏目
							if(versionName!=null&&!versionName.equals("")
									&&versionName.equals("5.0.0")){
								JSONObject subJson=new JSONObject();					
								subJson.put("columnId", 0);
								subJson.put("contentType", 17);
								subJson.put("columnName", "订阅号");
								subJson.put("subscribed", 1);
								ar.add(subJson);
							}
						}
						// Defaults already flagged subscribed 1 are skipped here; the forced list
						// covers them.
						if(res.getInteger("subscribed")!=1){
							if(res.containsKey("columnId")){
								Integer columnId=res.getInteger("columnId");
								Channel channel=this.channelService.findChannelById(columnId);
								String channelName=new String();
								if(null!=channel){
									channelName=channel.getName();
								}else{
									channelName=res.getString("columnName");
								}
								JSONObject subJson=new JSONObject();			
								if(res.containsKey("channelType")){
									subJson.put("channelType", res.getInteger("channelType"));
								}
								subJson.put("columnId", res.getInteger("columnId"));
								subJson.put("columnName", channelName);
								if(res.containsKey("contentType")){
									subJson.put("contentType", res.getInteger("contentType"));
								}
								if(res.containsKey("existSubcolumn")){
									subJson.put("existSubcolumn", res.getBoolean("existSubcolumn"));
								}
								if(res.containsKey("imageUrl")){
									subJson.put("imageUrl", res.getString("imageUrl"));
								}
								if(res.containsKey("isPosition")){
									subJson.put("isPosition", res.getInteger("isPosition"));
								}
								if(res.containsKey("subscribed")){
									subJson.put("subscribed", res.getInteger("subscribed"));
								}
								if(res.containsKey("tag")){
									subJson.put("tag",res.getInteger("tag"));
								}
								ar.add(res);
							}else{
								ar.add(res);
							}
						}
					}
					// result holds only "array". The same list, minus forced and 报料 entries, is
					// saved back to the existing row with a new creation time.
					result.put("array", ar);
					JSONObject json=new JSONObject();
					json.put("array", ar);
					if(memberId==null){
						memberId="";
					}
					String data=this.removeCompelSubscribe(json.toString());
					memberSubscribe.setChannelJson(data);
					memberSubscribe.setCreationTime(new Date());
					System.out.println("客户端获取栏目异常，初始化栏目。。。。。");
					this.memberSubscribeService.updateSubscribe(memberSubscribe);
				}else{
					//JSON 不为空
					str=removeCompelSubscribe(str);
					JSONArray ja=JSONObject.parseObject(str).getJSONArray("array");
					JSONArray arr=checkChannel(ja);
					for (int i = 0; i < arr.size(); i++) {
						JSONObject res=JSONObject.parseObject(String.valueOf(arr.get(i)));
						//订阅号栏目
						if(i==1){
							if(versionName!=null&&!versionName.equals("")
									&&versionName.equals("5.0.0")){
								String columnName=res.getString("columnName");
								if(!columnName.equals("订阅号")){
									JSONObject subJson=new JSONObject();
									subJson.put("columnId", 0);
									subJson.put("contentType", 17);
									subJson.put("columnName", "订阅号");
									subJson.put("subscribed", 1);
									ar.add(subJson);
								}

							}
						}
						// Entries without columnId are dropped in this branch. The rest are
						// rebuilt field by field, with the name refreshed from the channel table
						// and the stored name used when the channel is not found.
						if(res.containsKey("columnId")){
							Integer columnId=res.getInteger("columnId");
							Channel channel=this.channelService.findChannelById(columnId);
							String channelName=new String();
							if(null!=channel){
								channelName=channel.getName();
							}else{
								channelName=res.getString("columnName");
							}
							JSONObject subJson=new JSONObject();
							
							if(res.containsKey("channelType")){
								subJson.put("channelType", res.getInteger("channelType"));
							}
							subJson.put("columnId", res.getInteger("columnId"));
							subJson.put("columnName", channelName);
							if(res.containsKey("contentType")){
								subJson.put("contentType", res.getInteger("contentType"));
							}
							if(res.containsKey("existSubcolumn")){
								subJson.put("existSubcolumn", res.getBoolean("existSubcolumn"));
							}
							if(res.containsKey("imageUrl")){
								subJson.put("imageUrl", res.getString("imageUrl"));
							}
							if(res.containsKey("isPosition")){
								subJson.put("isPosition", res.getInteger("isPosition"));
							}
							if(res.containsKey("subscribed")){
								subJson.put("subscribed", res.getInteger("subscribed"));
							}
							if(res.containsKey("tag")){
								subJson.put("tag",res.getInteger("tag"));
							}
							ar.add(subJson);
						}
					}
					result.put("array", ar);
					JSONObject json=new JSONObject();
					json.put("array", ar);
					// Writes the refreshed list back, so renamed or inactive channels are also
					// corrected in storage.
					String data=this.removeCompelSubscribe(json.toString());
					memberSubscribe.setChannelJson(data);
					this.memberSubscribeService.updateSubscribe(memberSubscribe);
				}
							
			}else{
				//新增
				array= getCacquiesceChinnel(parentId,false,3,0);
				for (int i = 0; i < array.size(); i++) {
					JSONObject res=JSONObject.parseObject(String.valueOf(array.get(i)));
					//已经是固定的默认显示列表，不需要在显示
					if(i==0){
						//武汉固定排第一个
						Channel chan= channelService.findChannelByName("武汉",0);
						if(chan!=null){
							ar.add(channelJson(chan));
						}
						//订阅号栏目
						if(versionName!=null&&!versionName.equals("")
								&&versionName.equals("5.0.0")){
							JSONObject subJson=new JSONObject();
							
							subJson.put("columnId", 0);
							subJson.put("contentType", 17);
							subJson.put("columnName", "订阅号");
							
							subJson.put("subscribed", 1);
							
							ar.add(subJson);
						}
					}
					if(res.getInteger("subscribed")!=1){
						if(res.containsKey("columnId")){
							Integer columnId=res.getInteger("columnId");
							Channel channel=this.channelService.findChannelById(columnId);
							String channelName=new String();
							if(null!=channel){
								channelName=channel.getName();
							}else{
								channelName=res.getString("columnName");
							}
							JSONObject subJson=new JSONObject();			
							if(res.containsKey("channelType")){
								subJson.put("channelType", res.getInteger("channelType"));
							}
							subJson.put("columnId", res.getInteger("columnId"));
							subJson.put("columnName", channelName);
							if(res.containsKey("contentType")){
								subJson.put("contentType", res.getInteger("contentType"));
							}
							if(res.containsKey("existSubcolumn")){
								subJson.put("existSubcolumn", res.getBoolean("existSubcolumn"));
							}
							if(res.containsKey("imageUrl")){
								subJson.put("imageUrl", res.getString("imageUrl"));
							}
							if(res.containsKey("isPosition")){
								subJson.put("isPosition", res.getInteger("isPosition"));
							}
							if(res.containsKey("subscribed")){
								subJson.put("subscribed", res.getInteger("subscribed"));
							}
							if(res.containsKey("tag")){
								subJson.put("tag",res.getInteger("tag"));
							}
							ar.add(res);
						}else{
							ar.add(res);
						}
					}
				}
				result.put("array", ar);
				JSONObject json=new JSONObject();
				json.put("array", ar);
				if(memberId==null){
					memberId="";
				}
				MemberSubscribe subscribe=new MemberSubscribe();
				String data=this.removeCompelSubscribe(json.toString());
				subscribe.setChannelJson(data);
				subscribe.setCreationTime(new Date());
				subscribe.setDeviceId(deviceId);
				subscribe.setMemberId(memberId);
				this.memberSubscribeService.saveSubscribe(subscribe);
			}
			//保存redis
			this.redisService.set(redisKey ,result.toString(),RedisKeyConstants.REDIS_TIMEOUT_SECOND_15);
			this.redisService.set("subscribe_is_update_"+deviceId, false);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0,"系统异常", null, callback);
		}
		return CORSUtil.getResult(1,"获取成功", result, callback);
	}
	
	/**
	 * 客户端获取可订阅栏目及地方栏目
	 * @param memberId 会员id
	 * @param parentId parentId
	 * @param request
	 * @param callback
	 * @return
	 */
	@ApiOperation(value = "客户端获取可订阅栏目及地方栏目", notes="客户端获取可订阅栏目及地方栏目")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "memberId", value = "会员id"),
            @ApiImplicitParam(name = "deviceId", value = "设备id"),
            @ApiImplicitParam(name = "parentId", value = "栏目父id"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @ResponseBody
	@RequestMapping(value = "/listFreeMemberSubscribe", method= RequestMethod.POST)
	public String listFreeMemberSubscribe(String memberId,String deviceId,Integer parentId,HttpServletRequest request,String callback){
		// Returns three lists of channels the client can still add: general channels under
		// parentId, local channels (parent 0) and city channels (parent -1). When a subscription
		// exists, each list excludes what it already holds.
		JSONObject result=new JSONObject();
		String redisKey=null;
		try {
			if( (null == memberId||memberId.equals(""))
					&& (null == deviceId||deviceId.equals(""))){
				return CORSUtil.getResult(0,"参数错误", null, callback);
			}
			Object isUpdate=this.redisService.get("subscribe_can_is_update_"+deviceId);
			// The key is subscribe_can, the device id, the member id and parentId joined as
			// written. A null memberId or parentId appears as the text null.
			redisKey="subscribe_can"+deviceId+"_"+memberId+"_"+parentId;
			if((isUpdate==null)||!(Boolean)isUpdate){
				Object redisResult=this.redisService.get(redisKey);
				if(redisResult!=null){
					System.out.println("-----------listFreeMemberSubscribe from redis-------------"+deviceId);
					result=JSONObject.parseObject(String.valueOf(redisResult));
					// A cached value is returned without checking its content.
					return CORSUtil.getResult(1,"请求成功", result, callback);
				}
			}
			if(null!=memberId&&!memberId.equals("")){
				Member member=memberService.findById(Integer.valueOf(memberId));
				if(null==member){
					return CORSUtil.getResult(0,"用户未找到", null, callback);
				}
			}
			MemberSubscribe memberSubscribe=new MemberSubscribe();
			if(null!=memberId&&!memberId.equals("")){
				memberSubscribe=memberSubscribeService.getSubscribe(memberId,null,null);
			}else{
				memberSubscribe=memberSubscribeService.getSubscribe(null,null,deviceId);
			}
			//默认强制栏目
			Integer fla =1;
			Integer first=1;
			if(memberSubscribe!=null){
				fla = null;
				first =0;
			}
			//默认真实栏目json
			JSONArray array=new JSONArray();
			array= getCacquiesceChinnel(parentId,false,fla,first);
			//默认真实本地栏目Json
			JSONArray localArray=new JSONArray();
			localArray= getCacquiesceChinnel(0,true,null,first);
			//城市所有栏目
			JSONArray cityArray=new JSONArray();
			cityArray= getCacquiesceChinnel(-1,true,null,first);
			if(memberSubscribe!=null){
				String str=memberSubscribe.getChannelJson();
				JSONObject res=JSONObject.parseObject(str);
				// When res is null or lacks an array, an empty array is used, so resArray only
				// removes entries with subscribed 1.
				JSONArray data=(res!=null&&res.getJSONArray("array")!=null)?res.getJSONArray("array"):new JSONArray();
				array=resArray(array,data);
				localArray=resArray(localArray,data);
				cityArray=resArray(cityArray,data);
			}
			//限制只能显示8个
			if(cityArray.size()>8){
				JSONArray cArray=new JSONArray();
				for(int i=0;i<8;i++){
					JSONObject bo=JSONObject.parseObject(String.valueOf(cityArray.get(i)));
					cArray.add(bo);
				}
				
				cityArray=cArray;
			}
			// The parent-0 list goes out under the key cityArray and the parent -1 list under
			// areaArray.
			result.put("array", array);
			result.put("cityArray", localArray);
			result.put("areaArray", cityArray);
			this.redisService.set(redisKey ,result.toString(),RedisKeyConstants.REDIS_TIMEOUT_SECOND_15);
			this.redisService.set("subscribe_can_is_update_"+deviceId, false);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0,"系统异常", null, callback);
		}
		return CORSUtil.getResult(1,"获取成功", result, callback);
	}	
	/**
	 * 客户端获取更多地方区县栏目
	 * @param memberId 会员id
	 * @param deviceId 设备id
	 * @param flag flag
	 * @param request
	 * @param callback
	 * @return
	 */
	@ApiOperation(value = "客户端获取更多地方区县栏目", notes="客户端获取更多地方区县栏目")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "memberId", value = "会员id"),
            @ApiImplicitParam(name = "deviceId", value = "设备id"),
            @ApiImplicitParam(name = "flag", value = "flag 是否是自由订阅栏目 0 不是 1 是  2 强制订阅 3 默认订阅"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @ResponseBody
	@RequestMapping(value = "/listLocalChannel", method= RequestMethod.POST)
	public String listLocalChannel(String memberId,String deviceId,Integer flag,HttpServletRequest request,String callback){
		// Delegates entirely to the channel service; request is not used.
		return channelService.getLocalChannelListString(memberId, deviceId, flag, callback);
	}
	
	
	/**
	 * 根据客户端传的地理位置获取栏目详细信息
	 * @param memberId 会员id
	 * @param channelName 频道名称
	 * @param request
	 * @param callback
	 * @return
	 */
	@ApiOperation(value = "根据客户端传的地理位置获取栏目详细信息", notes="根据客户端传的地理位置获取栏目详细信息")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "memberId", value = "会员id"),
            @ApiImplicitParam(name = "deviceId", value = "设备id"),
            @ApiImplicitParam(name = "channelName", value = "频道名称"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @ResponseBody
	@RequestMapping(value = "/getChannelDetail", method= RequestMethod.POST)
	public String getChannelDetail(String memberId,String deviceId,String channelName,HttpServletRequest request,String callback){
		// An unknown channel name falls back to the 武汉 channel with result code -1 and an empty
		// message, so the client can tell a fallback from a match. If 武汉 is not found either,
		// channelJson fails and the catch returns 系统异常.
		JSONObject result=new JSONObject();
		try {
			String mess="获取成功";
			int a=1;
			//查询频道
			Channel chan= channelService.findChannelByName(channelName,0);
			//没有则返回武汉
			if(chan==null){
				chan= channelService.findChannelByName("武汉",0);
				a=-1;
				mess="";
			}
			result=channelJson(chan);
			return CORSUtil.getResult(a,mess, result, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0,"系统异常", null, callback);
		}
	}
	
	
	/**
	 * 取默认订阅栏目
	 * @param parentId 父id
	 * @param boo 传给栏目查询的条件
	 * @param flag 订阅类型 2 强制订阅 3 默认订阅
	 * @param first 为1且boo为true时不含武汉栏目
	 * @return
	 */
	private JSONArray getCacquiesceChinnel( Integer parentId,Boolean boo,Integer flag,Integer first){
		// Lists channels under parentId via listChannel and maps each to a column entry. flag
		// selects the subscription type, and boo is passed through to both channel queries. On an
		// exception, the entries built so far are returned.
		JSONArray array=new JSONArray();
		List<Channel> children;
		try {
			children = channelService.listChannel(parentId, 1, boo, 1, flag);
			for(Channel channel:children){
				//默认显示栏目  如果是地方  不显示为武汉的
				if(first==1 && boo ){
					if(channel.getName().equals("武汉")){
						continue;
					}
				}
				JSONObject json=new JSONObject();				
				json.put("columnId", channel.getId());
				json.put("columnName", channel.getName());
				json.put("contentType", channel.getContentType());
				// Missing subscribed and tag values default to 2, unlike channelJson, where
				// subscribed defaults to 3.
				json.put("subscribed", channel.getSubscribed()!=null?channel.getSubscribed():2);
				json.put("tag", channel.getTag()!=null?channel.getTag():2);
				//取出栏目图片
				String imageUrl="";
				// An image id of 0 or null means no picture and leaves imageUrl empty.
				if(channel.getImageResourceId()!=null&&channel.getImageResourceId()!=0){
					imageUrl=pictureService.getPicUrlById(channel.getImageResourceId());					
				}
				json.put("imageUrl", imageUrl);
				//判断是否存在子栏目
				List<Channel> child=channelService.listChannelByParentid(channel.getId(), 1, boo,1);
				// Issues one extra channel query per channel to set existSubcolumn.
				if (child!=null && child.size()>0) {
					json.put("existSubcolumn", true);
				}else{
					json.put("existSubcolumn", false);
				}
				array.add(json);
			}
			return array;
		} catch (Exception e) {
			e.printStackTrace();
			return array;
		}
	}
	
	
	
	/**
	 * 地方区县栏目两个json对比，去掉已订阅及强制订阅的栏目
	 * @param a 待筛选栏目json
	 * @param b 已订阅栏目json
	 * @return
	 */
	private JSONArray resArray(JSONArray a,JSONArray b){
		// Keeps entries of a whose columnId is absent from b and whose subscribed is not 1. For a
		// ids 3, 4 (subscribed 1) and 7, with b ids 3, the result holds only 7. The nested scan
		// costs a.size() times b.size() comparisons.
		JSONArray c=new JSONArray();
		for (int i = 0; i < a.size(); i++) {
			JSONObject ao=JSONObject.parseObject(String.valueOf(a.get(i)));
			Integer channelId=ao.getInteger("columnId");
			Boolean boo=true;
			for (int j = 0; j < b.size(); j++) {
				JSONObject bo=JSONObject.parseObject(String.valueOf(b.get(j)));
				if(Objects.equals(bo.getInteger("columnId"),channelId)){
					boo=false;
					break;
				}
			}
			if(boo&&ao.getInteger("subscribed")!=1){
				c.add(ao);
			}
		}
		return c;
	}
	
	
	/**
	 * 判断JSONArray 是否有此频道
	 * @param a 栏目json
	 * @param channelId 频道id
	 * @return
	 */
	private Boolean isContainChannel(JSONArray a,Integer channelId){
		// Linear scan by columnId; Objects.equals makes a null id match only another null.
		Boolean boo=false;
		for (int i = 0; i < a.size(); i++) {
			JSONObject ao=JSONObject.parseObject(String.valueOf(a.get(i)));
			if(Objects.equals(ao.getInteger("columnId"),channelId)){
				boo=true;
				break;
			}
		}
		return boo;
	}
	
	/**
	 * 去除含有是否是定位的频道
	 * @param a 已订阅栏目json
	 * @param channelId 定位频道id
	 * @return
	 */
	private JSONObject removePositionChannel(JSONArray a,Integer channelId){
		// Index 0 is the location slot. For [12 with isPosition, 5, 20] and channelId 20 the
		// result is [20, 5]: entry 12 is replaced and the later 20 is dropped. For [5, 20] the
		// result is also [20, 5], because a first entry without isPosition is kept after the new
		// one unless it is the same channel. An empty input gives an empty array.
		JSONObject json=new JSONObject();
		JSONArray array=new JSONArray();
		for (int i = 0; i < a.size(); i++) {
			JSONObject ao=JSONObject.parseObject(String.valueOf(a.get(i)));
			if(Objects.equals(ao.getInteger("columnId"),channelId)
					&&i!=0){
				continue;
			}else if(i==0){
				// If channelId has no channel, the slot is left without a location entry.
				Channel chan=channelService.findChannelById(channelId);
				if(ao.containsKey("isPosition")){
					//如果有isPosition
					if(chan!=null){
						array.add(channelJson(chan));
					}
				}else{
					if(chan!=null){
						array.add(channelJson(chan));
					}
					if(!Objects.equals(ao.getInteger("columnId"),channelId)){
						array.add(ao);
					}
				}
			}else{
				array.add(ao);
			}
		}
		json.put("array", array);
		return json;
	}
	
	
	/**
	 * 去除频道不为1 的数据
	 * @param array
	 * @return
	 */
	private JSONArray checkChannel(JSONArray array){
		// Drops entries whose channel is not found with status 1. If any lookup throws, the
		// original array is returned unfiltered.
		JSONArray jsonArray = new JSONArray();
		try {
			for (int i = 0; i < array.size(); i++) {
				JSONObject json=JSONObject.parseObject(String.valueOf(array.get(i)));
				Channel channel=channelService.findChannelByIdAndStatus(json.getInteger("columnId"), 1);
				if(channel!=null){
					jsonArray.add(json);
				}
			}
			return jsonArray;
		} catch (Exception e) {
			e.printStackTrace();
			return array;
		}
	}
	
	
	//频道JSON
	private JSONObject channelJson(Channel chan){
		// Builds an entry that is always marked isPosition 1, which keeps it in storage through
		// removeCompelSubscribe.
		JSONObject json=new JSONObject();				
		json.put("columnId", chan.getId());
		json.put("columnName", chan.getName());
		json.put("contentType", chan.getContentType());
		json.put("isPosition", 1);
		json.put("subscribed", chan.getSubscribed()!=null?chan.getSubscribed():3);
		json.put("tag", chan.getTag()!=null?chan.getTag():2);
		//取出栏目图片
		String imageUrl="";
		if(chan.getImageResourceId()!=null&&chan.getImageResourceId()!=0){
			imageUrl=pictureService.getPicUrlById(chan.getImageResourceId());					
		}
		json.put("imageUrl", imageUrl);
		//判断是否存在子栏目
		List<Channel> children=channelService.listChannelByParentid(chan.getId(), 1, null,1);
		if (children!=null && children.size()>0) {
			json.put("existSubcolumn", true);
		}else{
			json.put("existSubcolumn", false);
		}
		return json;
	}
	
	/**
	 * 去除空格、换行、以及回车
	 * @param data
	 * @return
	 */
	private String delChar(String data){
		// The pattern removes every whitespace character, including those inside JSON string
		// values, so "a b" becomes "ab". The \s* alternative also matches empty spans, which are
		// replaced with nothing. A null input is returned unchanged.
		if (data!=null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(data);
			data = m.replaceAll("");
		}
		return data;
	}
	
	// Keeps an entry unless it has subscribed 1, a name other than 订阅号, and no isPosition of 1.
	// For entries A (subscribed 1), 订阅号 (subscribed 1), B (subscribed 1, isPosition 1) and C
	// (subscribed 3), only A is removed. The input must be a JSON object with an array key, and
	// the output is a new object holding only that key.
	private String removeCompelSubscribe(String data){
		JSONObject json=JSONObject.parseObject(data);
		JSONArray arr=json.getJSONArray("array");
		JSONArray array=new JSONArray();
		JSONObject js=new JSONObject();
		for(Object obj:arr){
			JSONObject ob=JSONObject.parseObject(String.valueOf(obj));
			if(ob.getInteger("subscribed")==1
					&&!ob.getString("columnName").equals("订阅号")
					&&(!ob.containsKey("isPosition")||(ob.getInteger("isPosition")!=1))){
				//如果是强制显示栏目  什么都不干
				continue;
			}
			array.add(ob);
		}
		js.put("array", array);
		return js.toString();
	}
	
}

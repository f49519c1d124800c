package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.advertisement.PlaceholderAd;
import com.ralralia.amc.model.atlas.Atlas;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.content.OuterLink;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.MemberTopCountContnent;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.advertisement.IPlaceholderService;
import com.ralralia.amc.service.atlas.IAtlasService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IOuterLinkService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IMemberTopCountContnentService;
import com.ralralia.amc.service.special.ISpecialService;
import com.ralralia.amc.service.stream.IVideoMaterialService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Client-facing controller; each response is built through CORSUtil.getResult, which gets a status
 * code, a message, the data and the caller's callback.
 */
@Controller
@Api(value = "通过频道id获取新内容,根据栏目id获得栏目详情,对内容进行顶的操作", tags = "内容ClientAction")
public class ContentClientAction {
	
    
    @Resource
    private IDrawRaffleService drawRaffleService;
    @Resource
    private ILiveRoomService liveRoomService;
    @Resource
    private IImageTextService imageTextService;
    @Resource
    private IAtlasService atlasService;
    @Resource
    private ISpecialService specialService;
    @Resource
    private IPlaceholderService placeholderService;
    @Resource
    private IVideoMaterialService videoMaterialService;
    @Resource
    private IActivityService activityService;
	@Resource
	private IBallotService ballotService;
	@Resource
    private IOuterLinkService outerLinkService;
	@Resource
    private IDiscloseMaterialService discloseMaterialService;
    @Resource
    private IMemberTopCountContnentService iMemberTopCountContnentService;
	
	/**
	 * Returns userLikes (1 if a like record matches, else 0) plus the content's topCount, picked
	 * by contentType. Per the API note, send only one of memberId or deviceId; anonymous callers
	 * send deviceId alone.
	 */
	@ApiOperation(value = "查询是否点赞，返回userlikes，0是未点赞，1是点了赞,入参的时候，memberId和deviceId只能传其中一个，不然无法命中结果，匿名就只传deviceId",notes = "查询是否点赞")
    @ApiImplicitParams({
        @ApiImplicitParam(name="contentId",value="内容id"),
        @ApiImplicitParam(name="memberId",value="用户id"),
        @ApiImplicitParam(name="deviceId",value="设备id"),
        @ApiImplicitParam(name="callback",value="回调函数")
    })
    @RequestMapping(value="/findUserLikesByContentIdAndMemberOrDeviceId", method=RequestMethod.POST)
    @ResponseBody
    public String findUserLikesByContentIdAndMemberOrDeviceId(Integer contentType,Integer contentId,Integer memberId,String deviceId,String callback){
        JSONObject dataJson = new JSONObject();
        // The like flag is looked up before contentType is checked, so userLikes is set in every
        // response, including failures and a null contentType.
        MemberTopCountContnent memberMemberTopCountContnent = iMemberTopCountContnentService.findMemberTopCountContnentByMemberId(contentType,contentId,memberId,deviceId);
        // Only the presence of a record matters here; none of its fields are read.
        if(memberMemberTopCountContnent!=null){
            dataJson.put("userLikes", 1);
        }else{
            dataJson.put("userLikes", 0);
        }
        // A null contentType skips every content lookup and reports success with topCount 0.
        if(null==contentType){
        	dataJson.put("topCount", 0);
        	return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
        }
        // contentType is compared by intValue, which is safe only because the null case has
        // already returned above.
        if(contentType.intValue()==1){
	        Activity activity = activityService.findById(contentId);
	        // A missing content record returns status 0 ("获取失败"), but dataJson still carries
	        // userLikes and a topCount of 0.
	        if(activity==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
        	// A null stored count is sent as 0, so topCount is never null in the response; every
        	// branch below does the same.
        	dataJson.put("topCount", activity.getTopCount()!=null?activity.getTopCount():0);
        }else if(contentType.intValue()==2){
        	DrawRaffle drawRaffle = drawRaffleService.getById(contentId);
	        if(drawRaffle==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
        	dataJson.put("topCount", drawRaffle.getTopCount()!=null?drawRaffle.getTopCount():0);
        }else if(contentType.intValue()==3){
        	Ballot ballot = ballotService.findById(contentId);
	        if(ballot==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
        	dataJson.put("topCount", ballot.getTopCount()!=null?ballot.getTopCount():0);
        }else if(contentType.intValue()==4){
        	LiveRoom liveRoom = liveRoomService.findLiveRoom(contentId);
	        if(liveRoom==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
        	dataJson.put("topCount", liveRoom.getTopCount()!=null?liveRoom.getTopCount():0);
        }else if(contentType.intValue()==5){
		    ImageText imageText = imageTextService.findById(contentId);
	        if(imageText==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
        	dataJson.put("topCount", imageText.getTopCount()!=null?imageText.getTopCount():0);
        }else if(contentType.intValue()==6){
        	Atlas atlas = atlasService.getById(contentId);
	        if(atlas==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
        	dataJson.put("topCount", atlas.getTopCount()!=null?atlas.getTopCount():0);
        }else if(contentType.intValue()==7){
        	Special special = specialService.getById(contentId);
	        if(special==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
        	dataJson.put("topCount", special.getTopCount()!=null?special.getTopCount():0);
        }else if(contentType.intValue()==8){
        	PlaceholderAd placeholderAd = placeholderService.findPlaceholderAdByid(contentId);
	        if(placeholderAd==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
        	dataJson.put("topCount", placeholderAd.getTopCount()!=null?placeholderAd.getTopCount():0);
        }else if(contentType.intValue()==9){
        	VideoMaterial material = videoMaterialService.findById(contentId);
	        if(material==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
	        dataJson.put("topCount", material.getTopCount()!=null?material.getTopCount():0);
        }else if(contentType.intValue()==11){
        	// Types 9 and 11 both read their count from the video material service by the same id,
        	// so they return the same topCount for a given contentId.
        	VideoMaterial material = videoMaterialService.findById(contentId);
	        if(material==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
	        dataJson.put("topCount", material.getTopCount()!=null?material.getTopCount():0);
        }else if(contentType.intValue()==12){
		    OuterLink outerLink = outerLinkService.findById(contentId);
	        if(outerLink==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
        	dataJson.put("topCount", outerLink.getTopCount()!=null?outerLink.getTopCount():0);
        }else if(contentType.intValue()==16){
        	DiscloseMaterial material = discloseMaterialService.findById(contentId);
	        if(material==null){
	        	dataJson.put("topCount", 0);
	        	return CORSUtil.getResult(0, "获取失败！", dataJson, callback);
	        }
	        dataJson.put("topCount", material.getTopCount()!=null?material.getTopCount():0);
        }
    	// Content types with no branch here (for example 10, 13 to 15, or 17 and up) still get
    	// status 1, but the response has no topCount key, only userLikes.
    	return CORSUtil.getResult(1, "获取成功。", dataJson, callback);
    }
	
}

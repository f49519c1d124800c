/*
 * Registers a member for an activity through a POST endpoint and wraps every reply with
 * CORSUtil.getResult, using status 1 for success and 0 otherwise. The handler loads the activity
 * and the member. It refuses when no places remain or when a record already exists for the pair.
 * Otherwise it saves a new ApplyMember and lowers the remaining count unless that count is -1.
 * Because the method is synchronized, the check, save and decrement run for one request at a time
 * on this controller object.
 */
package com.ralralia.amc.client;

import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.activity.ApplyMember;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.activity.IApplyMemberService;
import com.ralralia.amc.service.member.IMemberService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value = "HR活动Controller", tags = {"HR活动Action"})
@Controller
public class ActivityActionForHR {

	@Resource
	private IActivityService activityService;
	@Resource
	private IApplyMemberService applyMemberService;
	@Resource
	private IMemberService memberService;
	
	@ApiOperation(value = "会员报名", notes = "会员报名")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "activityId", value = "活动ID"),
			@ApiImplicitParam(name = "memberId", value = "会员ID"),
			@ApiImplicitParam(name = "callback", value = "回滚") })
	@RequestMapping(value = "/addApplyMemberForHR", method = RequestMethod.POST)
	@ResponseBody
	public synchronized String addApplyMember(Integer activityId,Integer memberId,String callback){
		try {
			Activity activity = activityService.findById(activityId);
			Member member = memberService.findById(memberId);
			// The remaining count has three cases: 0 means full, -1 means unlimited and is never
			// changed, and a positive number is lowered by one per sign-up, for example 5 becomes
			// 4.
			int remainNumber = activity.getApplyRemainNumber();
			if (remainNumber==0) {
				return CORSUtil.getResult(0, "名额已满", null, callback);
			}else{//剩余名额不为零
				// A non-null result for this activity and member pair blocks a second sign-up.
				ApplyMember am = applyMemberService.findByActivityIdAndMemberIdAndStatus(activityId,memberId);
				if (am!=null) {
					return CORSUtil.getResult(0, "您已经报过名，不能重复报名", null, callback);
				}else{//尚未报名
					ApplyMember applyMember = new ApplyMember();
					applyMember.setActivity(activity);
					applyMember.setCreationTime(new Date());
					applyMember.setEmail(member.getEmail());
					applyMember.setMember(member);
					applyMember.setMemberNickName(member.getNickName());
					applyMember.setMemberPhone(member.getMobilephone());
					applyMember.setStatus(true);
					applyMember.setCode(member.getSourceCode());
					Map<String,String> extValue = new HashMap<String,String>();
					applyMember.setExtValue(extValue);
					// The record is saved before the count is lowered, so an exception in update
					// leaves the sign-up stored with the old count.
					applyMemberService.save(applyMember);
					if (remainNumber!=-1) {//不是无限名额，减少名额
						activity.setApplyRemainNumber(remainNumber-1);
						activityService.update(activity);
					}
					return CORSUtil.getResult(1, "请求成功", null, callback);
				}
			}
		} catch (Exception e) {
			// Any exception in the try is only printed, and the caller receives the generic
			// failure reply.
			e.printStackTrace();
		}
		return CORSUtil.getResult(0, "程序异常", null, callback);
	}
	
	
	
}

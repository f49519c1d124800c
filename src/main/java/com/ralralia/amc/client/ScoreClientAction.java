/*
 * Two endpoints over member points that return through CORSUtil.getResult with the caller's
 * callback, a code of 1 or 0, a message and optional data. scoreDetails needs a memberId and an
 * existing member, then builds a page of the member's point log with a total count and the
 * member's current score. addScore finds a points rule from the member's source code and the given
 * rule code, adds the rule's score and experience to the member and saves the member. In both, an
 * exception prints its trace and falls through to a generic failure result.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.member.MemberScoreRuleLog;
import com.ralralia.amc.service.member.IMemberLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IScoreRuleService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 积分
 */

@Controller
@Api(value = "获取积分情况Controller", tags = { "获取积分情况Action" })
public class ScoreClientAction {
	
	@Resource
	private IMemberLogService memberLogService;

	@Resource
	private IMemberService memberService;
	
	@Resource
	private IScoreRuleService scoreRuleService;
	
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;
	
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;
	/**
	 * 获取积分详情
	 */
	@ApiOperation(value = "获取积分详情", notes = "获取积分详情")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "memberId", value = "会员id"),
			@ApiImplicitParam(name = "pageNo", value = "当前几页"),
			@ApiImplicitParam(name = "pageSize", value = "每页显示多少条"),
			@ApiImplicitParam(name = "callback", value = "回滚")})
	@RequestMapping(value = "/scoreDetails", method = RequestMethod.POST)
	@ResponseBody
	public String scoreDetails(Integer memberId,Integer pageNo,Integer pageSize,String callback){
		JSONObject object = new JSONObject();
		try {
			// A missing id or an unknown member returns the same failure message, so callers
			// cannot tell the two apart.
			if(memberId==null){
				return CORSUtil.getResult(0, "操作失败", null, callback);
			}
			Member member = memberService.findById(memberId);
			if(member ==null){
				return CORSUtil.getResult(0, "操作失败", null, callback);
			}
			
			//查询会员的积分记录
			Pagination pagination = this.memberScoreRuleLogService.getMemberOperationLog(pageNo, pageSize, 1, 1, memberId, null, null);
			JSONArray array = new JSONArray();
			// With no mobile phone, list is the string "[]" rather than an array, and totals are 0
			// whatever the log holds.
			if(null ==member.getMobilephone()||"".equals(member.getMobilephone())){
				object.put("totalScore",0);
				object.put("totalCount",0);
				object.put("list","[]");
			}else{
				if(pagination!=null){
					List<MemberScoreRuleLog> mlList = (List<MemberScoreRuleLog>) pagination.getList();
					for(MemberScoreRuleLog ml:mlList){
						JSONObject JSONObject = new JSONObject();
						JSONObject.put("id", ml.getId());
						String format="yyyy-MM-dd HH:mm:ss";
						JSONObject.put("createdTime",MyBeanUtils.dateToString(ml.getCreationTime(),format));
						String contentName = ml.getContentName();
						// With a content name, the text becomes the rule content, a full-width
						// colon, and then the name, such as "签到：A" for rule content "签到" and name
						// "A".
						if(null !=contentName && !"".equals(contentName)){
							String content = ml.getMemberScoreRuleContent();
							JSONObject.put("content", content + "："+ contentName);
						}else{
							JSONObject.put("content", ml.getMemberScoreRuleContent());
						}
						// Positive scores get an explicit sign, so 5 becomes "+5", -3 stays "-3"
						// and 0 is "0".
						if(ml.getScore()>0){
							JSONObject.put("score", "+"+ml.getScore());
						}else{
							JSONObject.put("score", ""+ml.getScore());
						}
						array.add(JSONObject);
					}
				}
				// totalCount is the pagination's overall total, not the size of this page, so
				// clients can page with it.
				int totalCount = pagination != null ? pagination.getTotalCount() : 0;
				// totalScore is the member's stored score, not a sum of the listed log entries.
				if(null !=member.getScore()){
					object.put("totalScore", member.getScore());
				}else{
					object.put("totalScore",0);
				}
				
				object.put("totalCount",totalCount);
				object.put("list",array);
			}
			return CORSUtil.getResult(1, "操作成功", object, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is reached only after an exception, since every normal path returns earlier.
		return CORSUtil.getResult(0, "操作失败", null, callback);
	}
	/**
	 *  前端提交积分
	 */
	@ApiOperation(value = "添加积分", notes = "添加积分")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "memberId", value = "会员id"),
			@ApiImplicitParam(name = "scoreRuleCode", value = "操作对应的积分规则CODE"),
			@ApiImplicitParam(name = "nodeCode", value = "企业唯一标识"),
			@ApiImplicitParam(name = "callback", value = "回滚")})
	@RequestMapping(value = "/addScore", method = RequestMethod.POST)
	@ResponseBody
	public String addScore(Integer memberId,String scoreRuleCode,String nodeCode,String callback){
		JSONObject result = new JSONObject();
		try {
			// Unlike scoreDetails, this uses getMember and has no explicit null check on memberId.
			Member member = this.memberService.getMember(memberId);
			if(member!=null){
				//按会员来源编码和积分规则编码查询积分规则
				MemberScoreRule scoreRule = this.memberScoreRuleService.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(member.getSourceCode(), scoreRuleCode);
				if(scoreRule!=null){
					Integer score = scoreRule.getScore();
					Integer experience = scoreRule.getExperiencePoint();
					// A null stored value counts as 0, so experience null plus rule experience 10
					// gives 10, and score 100 plus rule score 5 gives 105. A null score or
					// experience on the rule throws on unboxing and ends in the catch.
					int memberExperience = 0;
					if(member.getExperience()!=null){
						memberExperience= member.getExperience();
					}
					member.setExperience(memberExperience+experience);
					int memberScore = 0;
					if(member.getScore()!=null){
						memberScore = member.getScore();
					}
					member.setScore(memberScore+score);
					// Score and experience are both saved by this single update, after both
					// setters have run.
					this.memberService.updateMember(member);
					// points is the amount added by the rule, not the member's new total.
					result.put("points", score);
					return CORSUtil.getResult(1, "操作成功", result, callback);
				}else{
					// The not-found replies pass an empty result object, while the exception path
					// passes null.
					return CORSUtil.getResult(0, "没有对应的积分规则", result, callback);
				}
			}else{
				return CORSUtil.getResult(0, "用户不存在", result, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CORSUtil.getResult(0, "操作失败", null, callback);
	}
	
}

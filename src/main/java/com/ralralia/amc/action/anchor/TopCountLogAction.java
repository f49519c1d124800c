/*
 * Spring MVC controller with two POST endpoints that return JSON strings. The first records a like
 * on a live stream: it looks up the member, resolves the member's picture URL and passes both to
 * the log service. The second resolves the caller from the token header and admits only certain
 * login roles. It then returns one page of like records, filtered by live id, code, nickname and a
 * date range, together with a total count. Each endpoint catches exceptions inside its try block
 * and reports failure through a flag in the JSON.
 */
package com.ralralia.amc.action.anchor;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.anchor.TopCountLog;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.anchor.ITopCountLogForMongoDBService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 功能说明：点赞记录表实现类
 */
@Controller
@Api(value= "添加点赞记录,根据条件获取点赞记录" ,tags="点赞Action")
public class TopCountLogAction {
	 private static final Logger log = LoggerFactory.getLogger(TopCountLogAction.class);
	 @Resource
     private ITopCountLogForMongoDBService topCountLogForMongoDBService;
	 @Resource
	 private IMemberService memberService;
	 @Resource
	 private IPictureService pictureService;
	 
	 @Autowired
	 private JwtTokenUtil jwtTokenUtil;
	 @Autowired
	 private JwtUserDetailsService userDetailsService;
	 /**
	  * Name of the request header that carries the token, read from the jwt.header property;
	  * getTopCountLogBySearch drops its first seven characters before extracting the username.
	  */
	 @Value("${jwt.header}")
	 private String tokenHeader;
	 
	 @ApiOperation(value = "根据栏目获取视频列表",notes= "根据栏目获取视频列表")
		@ApiImplicitParams(	value= {@ApiImplicitParam(name = "code", value = "企业code"),
				@ApiImplicitParam(name = "anchorLiveName", value = "直播名"),
				@ApiImplicitParam(name = "memberId", value = "点赞会员的Id"),
				@ApiImplicitParam(name = "anchorLiveId", value = "直播Id")})
	    @RequestMapping(value="/topCountLog/listAnchorLiveTag.do", method= RequestMethod.POST)
	    @ResponseBody
	    public String addtopCountLog(String code, String anchorLiveName , Integer memberId , Integer anchorLiveId){
	    	  // The member is read first because the log entry stores the member's nickname and
	    	  // picture URL alongside the ids, not just the member id.
	    	  log.info("addtopCountLog[根据栏目获取视频列表]，addtopCountLog>>>>start");
	    	  log.info("入参code="+code);
	    	  log.info("入参anchorLiveName="+anchorLiveName);
	    	  log.info("入参memberId="+memberId);
	    	  log.info("入参anchorLiveId="+anchorLiveId);
	    	  JSONObject result  = new JSONObject();
	    	  try {
	    		    // The member must exist: a null result makes the following member calls throw,
	    		    // which lands in the catch and answers success 0.
	    		    Member member = memberService.findById(memberId);
	    		    String picUrl = pictureService.getPicUrlById(member.getResourceId());
	    			topCountLogForMongoDBService.addTopCountLog(code, memberId,member.getNickName(),picUrl,anchorLiveId,anchorLiveName);
	    			result.put("success", 1);
	    			result.put("message", "添加点赞记录成功");
	    	  }catch (Exception e) {
	    		  result.put("success", 0);
	  			  result.put("message", "添加点赞记录失败");
	  			  log.error("根据栏目获取视频列表，异常原因：",e);
	    	  }
	    	// This endpoint reports its outcome under the key "success", while
	    	// getTopCountLogBySearch uses "suc".
	    	return result.toString();
	    }
	 
	    @ApiOperation(value = "根据条件获取点赞记录",notes= "根据条件获取点赞记录")
		@ApiImplicitParams(	value= {@ApiImplicitParam(name = "anchorLiveId", value = "直播ID"),
				@ApiImplicitParam(name = "code", value = "企业code"),
				@ApiImplicitParam(name = "memberNickname", value = "会员昵称"),
				@ApiImplicitParam(name = "startDate", value = "搜索开始时间"),
				@ApiImplicitParam(name = "endDate", value = "搜索结束时间"),
				@ApiImplicitParam(name = "currentPage", value = "当前页码"),
				@ApiImplicitParam(name = "pageSize", value = "每页条数"),
				@ApiImplicitParam(name = "map", value = "ModelMap"),
				@ApiImplicitParam(name = "request", value = "request请求")})
	    @RequestMapping(value="/topCountLog/getTopCountLogBySearch.do", method= RequestMethod.POST)
	    @ResponseBody
	    public String getTopCountLogBySearch(Integer anchorLiveId ,String code , String memberNickname,
    			               String startDate,String endDate, Integer currentPage, Integer pageSize, ModelMap map ,HttpServletRequest request) {
	    	log.info("getTopCountLogBySearch[根据条件获取点赞记录]，getTopCountLogBySearch>>>>start");
	    	log.info("入参anchorLiveId="+anchorLiveId);
	    	log.info("入参code="+code);
	    	log.info("入参memberNickname="+memberNickname); 
	    	log.info("入参startDate="+startDate);
	    	log.info("入参endDate="+endDate);
	    	log.info("入参currentPage="+currentPage);
	    	log.info("入参pageSize="+pageSize);
	    	log.info("入参map="+map);
	    	
	    	// Seven characters is the length of a "Bearer " prefix, so only the raw token reaches
	    	// getUsernameFromToken.
	    	String token = request.getHeader(this.tokenHeader).substring(7);
			String username = this.jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = this.userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			memberService.findByUserName(user.getUsername());
			JSONObject result = new JSONObject();
			// Only roles 0, 1, 2 and 4 may search; a null role or any other value, such as 3,
			// returns suc 0 before any query runs.
			if(loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4 ) ){
				result.put("suc", 0);
				result.put("message","该操作会员登录");
				result.put("data","{}");
				return result.toString();
			}
	    	// Only a null code gets the fixed default; an empty string is passed through
	    	// unchanged.
	    	if(code == null){
	    	    code="ecdc5307-888e-4322-8817-f04bd81a7e82";
	    	}
		    try {
		    	// The map keeps the dates as sent so the client can echo them back, while the
		    	// query gets them widened to whole days: a day D becomes "D 00:00:00" as the start
		    	// and "D 23:59:59" as the end.
		    	if(null !=startDate && !"".equals(startDate)){
	    			map.put("startDate", startDate);
	    			startDate=startDate+" 00:00:00";
	    		}
	    		if(null !=endDate && !"".equals(endDate)){
	    			map.put("endDate", endDate);
	    			endDate=endDate+" 23:59:59";
	    		}
				List<TopCountLog> list = topCountLogForMongoDBService.getTopCountLogListBySearch(anchorLiveId ,code , memberNickname,
						       startDate,endDate , currentPage, pageSize);
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// currentPage is zero-based here, so with currentPage 2 and pageSize 10 the rows
				// are numbered 21 to 30; both values must be non-null or the multiplication throws
				// into the catch.
				int n =  currentPage*pageSize;
				for (TopCountLog topCountLog : list) {
					n=n+1;
					topCountLog.setNumber(n);
					topCountLog.setCreateTime(sdf.format(topCountLog.getCreationTime()));
					// A missing image URL is replaced with an empty string so every row carries a
					// string value.
					if(null == topCountLog.getMemberImageUrl()){
						topCountLog.setMemberImageUrl("");
					}
				}
				map.put("list", list);
				// The total uses the same filters and widened dates but no paging, so it counts
				// all matching records.
				Long totle  =  topCountLogForMongoDBService.getTopCountLogCountBySearch(anchorLiveId ,code,memberNickname,startDate,endDate );
				map.put("totle", totle);
				// The page number sent back is one-based.
				map.put("currentPage", currentPage+1);
				map.put("anchorLiveId", anchorLiveId);
				map.put("memberNickname", memberNickname);
				result.put("suc", 1);
				result.put("message","获取成功");
				result.put("TopCountLog", map );
				return result.toString();
			} catch(Exception e) {
				log.error("根据条件获取点赞记录，异常原因：",e);
				// A fresh object is used so the failure response carries only suc and message.
				result = new JSONObject();
			    result.put("suc", 0);
			    result.put("message","系统异常");
			    return result.toString();
			}
	    }
}

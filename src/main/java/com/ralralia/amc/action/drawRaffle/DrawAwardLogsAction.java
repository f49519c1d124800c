/*
 * Spring MVC controller for raffle draw records under /drawRaffle: marking a raffle's logs as not
 * winning, offline random draws, adding winners, assigning prizes, accepting or forfeiting prizes,
 * paged listings, statistics and Excel export. Most handlers build a JSONObject with "suc" (1
 * success, 0 failure) and "message", return it as a string, and turn any exception inside their
 * try block into suc 0 instead of letting it escape. Write handlers other than
 * setNotWinningForLogsByDrawRaffleId and setPrizeToMembers's early returns resolve the caller from
 * the JWT header first, call the draw-award-logs service, then record an operating log with the
 * caller's nickname, id, role and remote host. The controller itself only checks that a raffle or
 * prize exists and, when assigning prizes, that enough stock remains; the service does the draw,
 * update and query work.
 */
package com.ralralia.amc.action.drawRaffle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.drawRaffle.DrawAwardLogs;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.drawRaffle.ImmediatelyAward;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.drawRaffle.IDrawAwardLogsService;
import com.ralralia.amc.service.drawRaffle.IDrawRaffleService;
import com.ralralia.amc.service.drawRaffle.IImmediatelyAwardService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Holds no per-request state, so the single Spring instance serves all requests; only
 * setPrizeToMembers locks on it.
 */
@Api(value="抽奖记录Controller",tags={"抽奖记录Action"})
@Controller
public class DrawAwardLogsAction {

	// Performs the draws, winner changes, queries, statistics and export; most handlers are thin
	// wrappers around it.
	@Resource
	private IDrawAwardLogsService drawAwardLogsService;

	// Used to confirm a raffle id exists and to read the raffle name for audit text.
	@Resource
	private IDrawRaffleService drawRaffleService;
	
	// Receives one audit entry after each successful write handled with a logged-in caller.
	@Resource
	private IOperatingLogService operatingLogService;
	
	// Prize records whose surplus count setPrizeToMembers checks and reduces.
	@Resource
	private IImmediatelyAwardService immediatelyAwardService;
	
    @Resource
    private ISelfMediaFreChannelService selfMediaFreChannelService;
	
	// Maps the token's username to the Member whose nickname, id and role go into audit entries.
	@Resource
	private IMemberService memberService;
	
	// Extracts the username from the bearer token taken from the tokenHeader request header.
	@Autowired
    private JwtTokenUtil jwtTokenUtil;

    // Loads the JwtUser for the token's username; its username is then used for the Member lookup.
    @Autowired
    private JwtUserDetailsService userDetailsService;

 // Request Header名
    @Value("${jwt.header}")
    private String tokenHeader;
	
	
	// Rejects an unknown raffle id with suc 0 and leaves logs untouched; reads no token and writes
	// no audit entry.
	@ApiOperation(value = "通过抽奖ID设置日志，暂时没调用这个接口", notes = "通过抽奖ID设置日志，暂时没调用这个接口")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "id", value = "id"),
		@ApiImplicitParam(name = "request")
	})
	@RequestMapping(value = "/drawRaffle/setNotWinningForLogsByDrawRaffleId.do", method = RequestMethod.POST)
	@ResponseBody
	public String setNotWinningForLogsByDrawRaffleId(Integer id, HttpServletRequest request){		
		JSONObject result = new JSONObject();
		try {
			
			DrawRaffle drawRaffle = drawRaffleService.getById(id);
			
			if(drawRaffle == null){
				result.put("suc", 0);
				result.put("message", "该id的抽奖不存在。");
				
			} else {
				drawAwardLogsService.setNotWinningForLogsByDrawRaffleId(id);
				result.put("suc", 1);
				result.put("message", "设为中奖成功。");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常,设为中奖失败。");
		}
		return result.toString();
	}
	
	
	// The data parameter is a JSON array of {prizeId, amount} items; the service performs the draw
	// and returns the array sent back as "list".
	@ApiOperation(value = "线下随机抽奖", notes = "线下随机抽奖")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "raffleId", value = "抽奖Id"),
		@ApiImplicitParam(name = "data", value = "[{ prizeId: 奖项Id, amount: 抽取数量 }]"),
		@ApiImplicitParam(name = "request")
	})
	@RequestMapping(value = "/drawRaffle/randomDraw.do", method = RequestMethod.POST)
	@ResponseBody
	public String randomDraw(Integer raffleId, String data, HttpServletRequest request){		
		JSONObject result = new JSONObject();
		
		// The header must be present and longer than seven characters, the length of a "Bearer "
		// prefix; this runs outside the try, so a missing header or bad token propagates to Spring
		// instead of producing suc 0.
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		// The Member is used only for the audit entry written after the draw.
		Member loginUser = memberService.findByUserName(user.getUsername());
		
		try {

			// The draw runs before the raffle is fetched; the fetched raffle serves only the audit
			// text, so a null raffle makes getRaffleName throw after the draw has already run.
			JSONArray prizeData = drawAwardLogsService.randomDraw(raffleId, data);
			DrawRaffle drawRaffle = drawRaffleService.getById(raffleId);
			result.put("list", prizeData);
			result.put("suc", 1);
			result.put("message", "随机抽奖成功。");
			
			// Success fields are set before this call; if it throws, the catch overwrites them
			// with suc 0 and an empty list, so a draw that ran can still be reported as failed.
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update", request.getRemoteHost(), "drawRaffle","在[抽奖管理]模块下在抽奖id为"+raffleId +",标题："+ drawRaffle.getRaffleName() + "的抽奖下线下随机抽奖" , "ecdc5307-888e-4322-8817-f04bd81a7e82");

		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			// Failure responses still carry an empty "list" so clients can read the key on either
			// branch.
			result.put("list", new JSONArray());
			result.put("message", "系统异常,随机抽奖失败。");
		}
		return result.toString();
	}
	
	
	// Rows in data carry a log id, user id, nickname, mobile and prize id; the service returns a
	// memberIds string that goes into the audit text.
	@ApiOperation(value = "添加中奖者（选择N个人会员加入中奖者列表）", notes = "添加中奖者")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "raffleId", value = "抽奖Id"),
		@ApiImplicitParam(name = "data", value = "[{ id:抽奖记录id, userId: 个人用户id, nickName: 昵称, mobile: 手机, prizeId: 奖项id }]"),
		@ApiImplicitParam(name = "request")
	})
	@RequestMapping(value = "/drawRaffle/addWinAwardMembers.do", method = RequestMethod.POST)
	@ResponseBody
	public String addWinAwardMembers(Integer raffleId, String data, HttpServletRequest request){		
		JSONObject result = new JSONObject();
		
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Member loginUser = memberService.findByUserName(user.getUsername());
		
		try {
			
			DrawRaffle drawRaffle = drawRaffleService.getById(raffleId);
			if(drawRaffle != null){
				// Winners are written before the audit entry; an audit failure reports suc 0
				// although the members were already added.
				String memberIds = drawAwardLogsService.addWinAwardMembers(drawRaffle, data);
				result.put("suc", 1);
				result.put("message", "设为中奖成功。");	
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update", request.getRemoteHost(), "drawRaffle","在[抽奖管理]模块下在抽奖id为"+raffleId +",标题："+ drawRaffle.getRaffleName() + "的抽奖下添加中奖者, memberIds:"+ memberIds , "ecdc5307-888e-4322-8817-f04bd81a7e82");
				
			} else {
				result.put("suc", 0);
				result.put("message", "该id的抽奖不存在，添加中奖者失败。");
				// Only this branch adds an empty "data" object to the response.
				result.put("data", new JSONObject());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常,添加中奖者失败。");
		}
		return result.toString();
	}
	
	
	// synchronized serializes the check-then-decrement of surplus stock across requests reaching
	// this controller instance; changes to the count made elsewhere are not covered by this lock.
	@ApiOperation(value = "设为中奖(支持批量)", notes = "设为中奖(支持批量)")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "ids", value = "摇奖记录id"),
		@ApiImplicitParam(name = "prizeId", value = "设置为中奖的奖项id"),
		@ApiImplicitParam(name = "request")
	})
	@RequestMapping(value = "/drawRaffle/setPrizeToMembers.do", method = RequestMethod.POST)
	@ResponseBody
	public synchronized String setPrizeToMembers(String ids, Integer prizeId, HttpServletRequest request){		
		JSONObject result = new JSONObject();
		
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Member loginUser = memberService.findByUserName(user.getUsername());
		
		try {
			
			// Unknown prize id returns suc 0 at once, with no record or stock changed.
			ImmediatelyAward immediatelyAward = immediatelyAwardService.getById(prizeId);
			
			if(immediatelyAward == null){
				result.put("suc", 0);
				result.put("message", "没有该奖项。");
				return result.toString();
			}
			
			// The number of records is the number of comma-separated pieces: "3,5,9" gives 3;
			// split drops trailing empties, so "3,5," gives 2, while an empty string gives 1 and
			// null throws into the catch.
			String[] idArr = ids.split(",");
			
			// Example: surplus 2 and ids "3,5,9" gives 2 < 3, so the request is refused and
			// nothing changes.
			if(immediatelyAward.getSurplusPrizeNumber() < idArr.length){
				result.put("suc", 0);
				result.put("message", "该奖项剩余奖品不足。");
				return result.toString();
			}
			
			// Records are updated before stock is reduced; if updateModel then fails, the records
			// keep the prize while the stored count is unchanged and the response reports failure.
			drawAwardLogsService.setPrizeToMembers(ids, prizeId);

			// 奖项剩余奖品数量减少
			immediatelyAward.setSurplusPrizeNumber(immediatelyAward.getSurplusPrizeNumber() - idArr.length);
			// Example: surplus 10 and three ids saves 7.
			immediatelyAwardService.updateModel(immediatelyAward);
			
			result.put("suc", 1);
			result.put("message", "设为中奖成功。");
			
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update", request.getRemoteHost(), "drawRaffle","在[抽奖管理]模块下批量设为中奖, 摇奖记录ids:" + ids, "ecdc5307-888e-4322-8817-f04bd81a7e82");
			
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常,设为中奖失败。");
		}
		return result.toString();
	}
	
	
	// Same paging and filter contract as listDrawAwardLogsByParameters, except prizeId is first
	// turned into a winning status.
	@ApiOperation(value = "分页检索中奖者列表/分页检索为中奖者列表", notes = "分页检索中奖者列表/分页检索为中奖者列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "currentPage", value = "第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）"),
		@ApiImplicitParam(name = "pageSize", value = "每页显示M条。不足M条，按实际条数返回"),
		@ApiImplicitParam(name = "sortOrder", value = "排序顺序。1、降序；2、升序"),
		@ApiImplicitParam(name = "sortType", value = "排序类型。1、创建时间；2、修改是时间；3、开始时间"),
		@ApiImplicitParam(name = "raffleId", value = "抽奖id"),
		@ApiImplicitParam(name = "nickName", value = "会员昵称(传递空串，忽略该参数)"),
		@ApiImplicitParam(name = "mobile", value = "会员手机号(传递空串，忽略该参数)"),
		@ApiImplicitParam(name = "prizeId", value = "所中奖项id（传0表示所有奖项）"),
		@ApiImplicitParam(name = "startDate", value = "开始时间(传递空串，忽略该参数)"),
		@ApiImplicitParam(name = "endDate", value = "结束时间(传递空串，忽略该参数)")
	})
	@RequestMapping(value = "/drawRaffle/listAwardMembersByParameters.do", method = RequestMethod.POST)
	@ResponseBody
	public String listAwardMembersByParameters(
			Integer currentPage,
			Integer pageSize,
			Integer sortOrder,
			Integer sortType,
			Integer raffleId,
			String nickName,
			String mobile,
			Integer prizeId,
			String startDate,
			String endDate){		
		JSONObject result = new JSONObject();
		
		try {
			// prizeId 映射为中奖状态：null -> -1，0 -> -2（所有奖项），其余为奖项id
			Integer winningStatus = prizeId == null ? -1 : prizeId == 0 ? -2 : prizeId;
			// The same winningStatus feeds both the list and the count so "total" matches the
			// filter; paging and sort arguments affect only the list.
			List<DrawAwardLogs> drawAwardLogss = drawAwardLogsService.listDrawAwardLogsByParameters(currentPage, pageSize, sortOrder, sortType, raffleId, nickName, mobile, winningStatus, null, startDate, endDate);
			Integer total = drawAwardLogsService.countDrawAwardLogsByParameters(raffleId, nickName, mobile, winningStatus, startDate, endDate);
			
			// A null or empty page still returns suc 1 with an empty list and the filtered total.
			if(drawAwardLogss != null && drawAwardLogss.size() > 0){
				JSONArray listArray = drawAwardLogsService.constructJsonArrayByDrawAwardLogsList(drawAwardLogss);
				result.put("list", listArray);
				result.put("total", total);
			} else {
				result.put("total", total);
				result.put("list", new JSONArray());
			}
			result.put("suc", 1);
			result.put("message", "加载数据成功。");
			
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常,数据加载失败。");
		}
		return result.toString();
	}
	
	
	// Forfeits a batch of records by passing status 2 and the caller's type to the service's
	// acceptPrize; per the parameter note, type 1 puts the freed places back into the draw and 0
	// does not.
	@ApiOperation(value = "弃权(批量)", notes = "弃权(批量)")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "ids", value = "记录ids(1,2,3,4,5)"),
		@ApiImplicitParam(name = "type", value = "空余中奖名额处理类型。1、名额回滚，继续参与抽奖；0、不继续"),
		@ApiImplicitParam(name = "request")
	})
	@RequestMapping(value = "/drawRaffle/notAcceptPrize.do", method = RequestMethod.POST)
	@ResponseBody
	public String notAcceptPrize(String ids, Integer type, HttpServletRequest request){		
		JSONObject result = new JSONObject();
		
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Member loginUser = memberService.findByUserName(user.getUsername());
		
		try {
			// Shares acceptPrize with the accept endpoint; the second argument selects forfeit (2)
			// here versus accept (1) there.
			drawAwardLogsService.acceptPrize(ids, 2, type);
			result.put("suc", 1);
			result.put("message", "弃奖成功。");
			
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update", request.getRemoteHost(), "drawRaffle","在[抽奖管理]模块下批量弃权领奖, 摇奖记录ids:" + ids, "ecdc5307-888e-4322-8817-f04bd81a7e82");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常,弃奖失败。");
		}
		return result.toString();
	}
	
	
	// Accepts a batch of comma-separated record ids through the same service method as forfeiting.
	@ApiOperation(value = "领奖(批量)", notes = "领奖(批量)")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "ids", value = "ids 记录ids(1,2,3,4,5)"),
		@ApiImplicitParam(name = "request")
	})
	@RequestMapping(value = "/drawRaffle/acceptPrize.do", method = RequestMethod.POST)
	@ResponseBody
	public String acceptPrize(String ids, HttpServletRequest request){		
		JSONObject result = new JSONObject();
		
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Member loginUser = memberService.findByUserName(user.getUsername());
		
		try {
			// Type is null because the vacant-place handling applies only to forfeits.
			drawAwardLogsService.acceptPrize(ids, 1, null);
			result.put("suc", 1);
			result.put("message", "领奖成功。");
			
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update", request.getRemoteHost(), "drawRaffle","在[抽奖管理]模块下批量领奖, 摇奖记录ids:" + ids, "ecdc5307-888e-4322-8817-f04bd81a7e82");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常,领奖失败。");
		}
		return result.toString();
	}
	
	
	// Passes winningStatus straight to the service (0 all, -1 not winning, otherwise a prize id
	// per the parameter note), unlike the award-member list which remaps prizeId.
	@ApiOperation(value = "分页检索抽奖参与记录", notes = "分页检索抽奖参与记录")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "currentPage", value = "第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）"),
		@ApiImplicitParam(name = "pageSize", value = "每页显示M条。不足M条，按实际条数返回"),
		@ApiImplicitParam(name = "sortOrder", value = "排序顺序。1、降序；2、升序"),
		@ApiImplicitParam(name = "sortType", value = "排序类型。1、创建时间；2、修改是时间；3、开始时间"),
		@ApiImplicitParam(name = "raffleId", value = "抽奖id"),
		@ApiImplicitParam(name = "nickName", value = "会员昵称(传递空串，忽略该参数)"),
		@ApiImplicitParam(name = "mobile", value = "会员手机号(传递空串，忽略该参数)"),
		@ApiImplicitParam(name = "winningStatus", value = "中奖状态。0、所有状态；-1、未中奖；……奖项id（传递奖项id，查询中了某一奖项的记录"),
		@ApiImplicitParam(name = "startDate", value = "开始时间(传递空串，忽略该参数)"),
		@ApiImplicitParam(name = "endDate", value = "结束时间(传递空串，忽略该参数)")
	})
	@RequestMapping(value = "/drawRaffle/listDrawAwardLogsByParameters.do", method = RequestMethod.POST)
	@ResponseBody
	public String listDrawAwardLogsByParameters(
			Integer currentPage,
			Integer pageSize,
			Integer sortOrder,
			Integer sortType,
			Integer raffleId,
			String nickName,
			String mobile,
			Integer winningStatus,
			String startDate,
			String endDate){		
		JSONObject result = new JSONObject();
		
		try {
			// List and count are separate queries with the same filters; a page beyond the data
			// returns an empty list but the full total.
			List<DrawAwardLogs> drawAwardLogss = drawAwardLogsService.listDrawAwardLogsByParameters(currentPage, pageSize, sortOrder, sortType, raffleId, nickName, mobile, winningStatus, null, startDate, endDate);
			Integer total = drawAwardLogsService.countDrawAwardLogsByParameters(raffleId, nickName, mobile, winningStatus, startDate, endDate);
			// suc is set before the list is built; if conversion throws, the catch overwrites it
			// with 0.
			result.put("suc", 1);
			result.put("message", "加载数据成功。");
			if(drawAwardLogss != null && drawAwardLogss.size() > 0){
				JSONArray listArray = drawAwardLogsService.constructJsonArrayByDrawAwardLogsList(drawAwardLogss);
				result.put("list", listArray);
				result.put("total", total);
			} else {
				// total keeps the filtered count even when this page is empty.
				result.put("total", total);
				result.put("list", new JSONArray());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常,数据加载失败。");
		}
		return result.toString();
	}
	
	
	@ApiOperation(value = "抽奖统计", notes = "抽奖统计")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "startDate", value = "开始时间"),
		@ApiImplicitParam(name = "endDate", value = "结束时间"),
		@ApiImplicitParam(name = "title", value = "抽奖标题"),
		@ApiImplicitParam(name = "drawRaffleId", value = "抽奖Id"),
		@ApiImplicitParam(name = "request")
	})
	@RequestMapping(value = "/drawRaffle/statisticsDrawAwardLogs.do", method = RequestMethod.POST)
	@ResponseBody
	public String statisticsDrawAwardLogs(String startDate,String endDate,String title,Integer drawRaffleId,HttpServletRequest request){	
		JSONArray array = null;
		try {
			array = drawAwardLogsService.findLogs(startDate,endDate,title,drawRaffleId,request);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResultList(0, "程序异常", null);
		}
	
		return CORSUtil.getResultList(1, "请求成功", array);
	}
	
	@ApiOperation(value = "导出Excel", notes = "导出Excel")
	@ApiImplicitParams({
		@ApiImplicitParam(required=true,name = "startDate", value = "开始时间"),
		@ApiImplicitParam(required=true,name = "endDate", value = "结束时间"),
		@ApiImplicitParam(name = "title", value = "抽奖标题"),
		@ApiImplicitParam(required=true,name = "drawRaffleId", value = "抽奖Id"),
		@ApiImplicitParam(name = "request"),
		@ApiImplicitParam(name = "response")
	})
	@RequestMapping(value = "/drawRaffle/getExcel.do",method = RequestMethod.POST)
	public @ResponseBody void getExcel(String startDate, String endDate, String title, Integer drawRaffleId, HttpServletRequest request, HttpServletResponse response){
		drawAwardLogsService.exportExcelDrawAwardLogs(startDate,endDate,title,drawRaffleId,request,response);
	}
	

}

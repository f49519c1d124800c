/*
 * Serves three POST endpoints, each returning a JSON string whose "suc" field is 1 on success or 0
 * on failure, along with a message. Listing fetches a filtered, paged set of links between a union
 * activity and apply members and flattens each link into a JSON row. Deleting and importing first
 * resolve the caller from the JWT in the configured header, require login role 6, and look up the
 * matching UnionAdmin. They then change the links and write an operating log entry under that
 * admin. Importing copies selected apply members of a source activity into the union activity and
 * skips any that are already linked.
 */
package com.ralralia.amc.action.union;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.activity.ApplyMember;
import com.ralralia.amc.model.activity.UnionApplyMember;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.activity.IApplyMemberService;
import com.ralralia.amc.service.activity.IUnionApplyMemberService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.platform.impl.UnionAdminService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value="查询联盟活动下的报名人列表,删除报名人,导入某活动的报名人",tags="联盟活动Action")
@Controller
public class UnionActivityAction {
	
	@Resource
	private IActivityService activityService;
	@Resource
	private IApplyMemberService applyMemberService;
	@Resource
	private IUnionApplyMemberService unionApplyMemberService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	/**
	 * Name of the request header that carries the JWT, read from the jwt.header property; both
	 * write endpoints depend on it.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;
	@Resource
	private UnionAdminService unionAdminService;
	
	/**
	 * 查询联盟活动下的报名人列表
	 * @param pageSize
	 * @param currentPage
	 * @param sortOrder
	 * @param sortType
	 * @param activityId 联盟活动id
	 * @param mobile
	 * @return
	 */
	@ApiOperation(value="查询联盟活动下的报名人列表",notes="查询联盟活动下的报名人列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name="currentPage",value="第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）"),
		@ApiImplicitParam(name="pageSize",value="每页显示M条。不足M条，按实际条数返回"),
		@ApiImplicitParam(name="sortOrder",value="排序顺序。1、降序；2、升序"),
		@ApiImplicitParam(name="sortType",value="排序类型。1、创建时间"),
		@ApiImplicitParam(name="activityId",value="联盟活动id"),
		@ApiImplicitParam(name="nickName",value="会员昵称"),
		@ApiImplicitParam(name="mobile",value="会员手机号"),
		@ApiImplicitParam(name="startDateStr",value="查询开始时间"),
		@ApiImplicitParam(name="endDateStr",value="查询结束时间"),
		@ApiImplicitParam(name="signed",value="是否已经签到")
	})
	@RequestMapping(value="/union/listApplyMember.do",method=RequestMethod.POST)
	@ResponseBody
	public String listApplyMember (Integer currentPage,Integer pageSize,Integer sortOrder,Integer sortType,Integer activityId,String nickName,String mobile,@RequestParam("startDate")String startDateStr,@RequestParam("endDate")String endDateStr,Integer signed){
		JSONObject result=new JSONObject();
		try {
			// One formatter both parses the optional start/end filters and formats each row's
			// creation time, so input and output share the yyyy-MM-dd HH:mm:ss pattern.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Integer pageNo=currentPage;
			Date startDate=null;
			Date endDate=null;
			try {
				// A null or empty string leaves that bound null, so no filter applies on that
				// side; a value without the time part fails to parse.
				if(startDateStr!=null&&!startDateStr.equals(""))
					startDate=sdf.parse(startDateStr);
				if(endDateStr!=null&&!endDateStr.equals(""))
					endDate=sdf.parse(endDateStr);
			} catch (ParseException e) {
				// A malformed date returns before any query, with suc 0 and its own message
				// instead of the generic one.
				e.printStackTrace();
				result.put("suc", 0);
				result.put("message", "时间格式错误!");
				return result.toString();
			}
			// Filtering, sorting and paging happen in the service; pg holds this page's rows plus
			// the overall count, which is returned as total.
			Pagination pg = unionApplyMemberService.listByParameter(pageNo, pageSize, sortOrder, sortType, activityId, nickName, mobile, startDate, endDate, signed);
			List<UnionApplyMember> list=(List<UnionApplyMember>) pg.getList();
			com.alibaba.fastjson.JSONArray array=new com.alibaba.fastjson.JSONArray();
			for (UnionApplyMember uam : list) {
				// Each row mixes data from the link, its ApplyMember and that member's Member; a
				// null apply member, member or union admin throws and turns the whole response
				// into the generic failure.
				Member m=uam.getApplyMember().getMember();
				JSONObject temp=new JSONObject();
				temp.put("id", uam.getId());
				temp.put("createdTime", sdf.format(uam.getApplyMember().getCreationTime()));
				temp.put("userId", m.getId());
				temp.put("nickName", uam.getApplyMember().getMemberNickName());
				temp.put("mobile", uam.getApplyMember().getMemberPhone());
				// Three-way mapping: null gives 0, true gives 1, false gives 2.
				temp.put("status", uam.getApplyMember().getStatus()==null?0:(uam.getApplyMember().getStatus()==true?1:2));
				// Only true gives 1; false and null both collapse to 0.
				temp.put("signed", uam.getApplyMember().getSigned()==null?0:(uam.getApplyMember().getSigned()==true?1:0));
				temp.put("enterpriseName", uam.getUnionAdmin().getNickName());
				// The avatar URL is resolved from the member's resource id through the picture
				// service.
				temp.put("profile", pictureService.getPicUrlById(m.getResourceId()));
				temp.put("enterpriseId", uam.getUnionAdmin().getId());
				array.add(temp);
			}
			result.put("suc", 1);
			result.put("message", "请求成功!");
			result.put("total", pg.getTotalCount());
			result.put("list", array);
		} catch (Exception e) {
			// Any other exception, from the service or the row loop, yields suc 0 with a generic
			// message and no partial list.
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}
		return result.toString();
	}
	
	/**
	 * 删除报名人
	 * @param ids 中间表的id
	 * @return
	 */
	@ApiOperation(value="删除报名人",notes="删除报名人")
	@ApiImplicitParam(value="ids", name="要删除的报名人的id, 中间表的id,英文逗号隔开")
	@RequestMapping(value="/union/deleteApplyMember.do",method=RequestMethod.POST)
	@ResponseBody
	public String deleteApplyMember(@RequestParam(required=true) String ids,HttpServletRequest request,HttpServletResponse response){
		JSONObject result=new JSONObject();
		try {
			// Drops the first seven characters of the header value to get the token; a missing
			// header makes getHeader return null, which throws and lands in the catch below.
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser jwtUser = userDetailsService.loadUserByUsername(username);
			Integer loginRole = jwtUser.getLoginRole();
			// Only login role 6 passes; a null role is rejected too, before any lookup or change
			// happens.
			if(loginRole==null||loginRole!=6){
				result.put("suc", 0);
				result.put("message", "该操作需要是联盟管理员登录");
				return result.toString();
			}
			UnionAdmin unionAdmin = unionAdminService.findUnionAdmin(jwtUser.getUsername());
			// The raw comma-separated ids string is handed to the service unchanged.
			unionApplyMemberService.deleteByIds(ids);
			result.put("suc", 1);
			result.put("message", "删除报名人成功");
			// The log entry records the admin's nickname and id, the remote host, and the ids
			// exactly as the client sent them.
			operatingLogService.addOperatingLog(unionAdmin.getNickName(), unionAdmin.getId(), 6, "delete", request.getRemoteHost(), "activity", "联盟管理员在[活动管理]模块下删除活动的报名人，ids:"+ids, "");			
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常，删除报名人失败");
		}
		return result.toString();
	}
	
	/**
	 * 导入某活动的报名人
	 * @param unionActivityId
	 * @param sourceActivityId
	 * @param type 导入规则。 1：全部参选状态作品的报名人； 2：支持数前N作品的报名人； 3：支持数大于等于N作品的报名人
	 * @param value 当type等于2 、3时的N值
	 * @param request
	 * @param response
	 * @return
	 */
	@ApiOperation(value="导入某活动的报名人",notes="导入某活动的报名人")
	@ApiImplicitParams({
		@ApiImplicitParam(name="unionActivityId",value="联盟活动id，报名人要导入的活动"),
		@ApiImplicitParam(name="sourceActivityId",value="导入该活动的报名人"),
		@ApiImplicitParam(name="type",value="导入规则。   1：全部参选状态作品的报名人； 2：支持数前N作品的报名人； 3：支持数大于等于N作品的报名人"),
		@ApiImplicitParam(name="value",value="type等于2、3时的N值")
	})
	@RequestMapping(value="/union/importApplyMember.do",method=RequestMethod.POST)
	@ResponseBody
	public String importApplyMember(@RequestParam(required=true) Integer unionActivityId,@RequestParam(required=true)Integer sourceActivityId,@RequestParam(required=true)Integer type,@RequestParam(required=false)Integer value,HttpServletRequest request,HttpServletResponse response){
		JSONObject result=new JSONObject();
		try {
			// Same token parsing and role 6 check as in deleteApplyMember.
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser jwtUser = userDetailsService.loadUserByUsername(username);
			Integer loginRole = jwtUser.getLoginRole();
			if(loginRole==null||loginRole!=6){
				result.put("suc", 0);
				result.put("message", "该操作需要是联盟管理员登录");
				return result.toString();
			}
			UnionAdmin unionAdmin = unionAdminService.findUnionAdmin(jwtUser.getUsername());
			////批量保存id
			String ids="";
			////批量保存报名人昵称
			String nicks="";
			// The service picks the source activity's apply members from type and value; value is
			// optional and may be null, which the parameter docs allow for type 1.
			List<ApplyMember> applyMembers = applyMemberService.listTopByActivityId(sourceActivityId, type, value);
			// Fetched once and attached to every new link created in the loop.
			Activity unionActivity = activityService.findById(unionActivityId);
			for (ApplyMember applyMember : applyMembers) {
				// Guard against duplicates: an apply member already linked to this union activity
				// is skipped, so running the same import twice adds only members not yet present.
				UnionApplyMember uam = unionApplyMemberService.findByUnionActivityIdAndApplyMemberIdAndMemberId(unionActivityId,applyMember.getId(),null);
				if(uam==null){
					UnionApplyMember unionApplyMember=new UnionApplyMember();
					unionApplyMember.setActivity(unionActivity);
					unionApplyMember.setApplyMember(applyMember);
					unionApplyMember.setUnionAdmin(unionAdmin);
					// Each new link belongs to the importing admin and is stamped with the current
					// time.
					unionApplyMember.setCreationTime(new Date());
					unionApplyMemberService.save(unionApplyMember);
					// The id is read after save and collected with a trailing comma; for example,
					// saves giving ids 5 and 9 build "5,9,".
					ids+=unionApplyMember.getId()+",";
					// The nickname list appends the apply member's string form in brackets, also
					// with a trailing comma.
					nicks+="["+unionApplyMember.getApplyMember()+"],";
				}
			}
			result.put("suc", 1);
			result.put("message", "导入报名人成功。");
			// Removes the final comma so "5,9," becomes "5,9"; when nothing was imported it stays
			// empty, while nicks keeps its trailing comma.
			ids=ids.length()>0?ids.substring(0,ids.length()-1):"";
			// Logged only after the loop finishes, so the entry covers every link this call saved.
			operatingLogService.addOperatingLog(unionAdmin.getNickName(), unionAdmin.getId(), 6, "add", request.getRemoteHost(), "activity", "联盟管理员在[活动管理]模块下导入了其他活动的报名人，ids:"+ids+",昵称："+nicks, "");
		} catch (Exception e) {
			// An exception midway leaves already saved links in place, but the response reports
			// suc 0.
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常，导入报名人失败");
		}
		return result.toString();
	}

}

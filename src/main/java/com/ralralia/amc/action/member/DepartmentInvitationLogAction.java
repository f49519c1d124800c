/*
 * Serves two POST endpoints over the entries logged for one department invitation: a paged JSON
 * listing and a spreadsheet download. Both resolve the caller from the JWT in the configured
 * header, load the invitation, and refuse it unless its code equals the caller's node code. Both
 * also derive an export flag. It defaults to 1, and for login role 2 it is replaced by the
 * "export" value under "departmentInvitation" in the member role's power JSON. The listing only
 * reports the flag, while the download requires it to be exactly 1.
 */
package com.ralralia.amc.action.member;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.model.member.DepartmentInvitation;
import com.ralralia.amc.model.member.DepartmentInvitationLog;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberRole;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IDepartmentInvitationLogService;
import com.ralralia.amc.service.member.IDepartmentInvitationService;
import com.ralralia.amc.service.member.IMemberService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value = "根据部门邀请id获取部门邀请信息,根据部门邀请id获取信息", tags = "部门邀请日志操作Action")
public class DepartmentInvitationLogAction {

	@Resource
	private IDepartmentInvitationLogService departmentInvitationLogService;
	@Resource
	private IDepartmentInvitationService departmentInvitationService;
	@Autowired
	private JwtTokenUtil jwtTokenUtil;

	@Autowired
	private JwtUserDetailsService userDetailsService;

	@Resource
	private IMemberService memberService;
	
	/**
	 * Name of the request header that carries the token, read from the jwt.header property.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;
	
	@ApiOperation(value = "根据部门邀请id获取部门邀请信息", notes = "根据部门邀请id获取部门邀请信息")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "departmentInvitationId", value = "部门邀请码id", required = true),
		@ApiImplicitParam(name = "currentPage", value = "当前页码", required = true),
		@ApiImplicitParam(name = "pageSize", value = "每页条数", required = true),
		@ApiImplicitParam(name = "map", value = "map"),
		@ApiImplicitParam(name = "refreshCurrentPage", value = "刷新当前页码", required = true),
		@ApiImplicitParam(name = "refreshPageSize", value = "刷新每页条数", required = true),
		@ApiImplicitParam(name = "refreshDepartmentName", value = "刷新部门名称"),
		@ApiImplicitParam(name = "refreshContactName", value = "刷新联系人姓名"),
		@ApiImplicitParam(name = "refreshinvitationCode", value = "刷新邀请码"),
		@ApiImplicitParam(name = "request", value = "request请求")})
	@RequestMapping(value = "/departmentInvitation/listDepartmentInvitationLogByDepartmentInvitationId.do", method = RequestMethod.POST)
	@ResponseBody
	public String listDepartmentInvitationLogByDepartmentInvitationId(Integer departmentInvitationId, int currentPage,
																	  int pageSize, ModelMap map,
																	  int refreshCurrentPage, int refreshPageSize,
																	  String refreshDepartmentName, String refreshContactName,
																	  String refreshinvitationCode, HttpServletRequest request) {
		JSONObject result2 = new JSONObject();
		try {
			//根据token获取用户信息
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			String userNodeCode = user.getNodeCode();//登录人机构编码
			DepartmentInvitation di = departmentInvitationService.getDepartmentInvitationById(departmentInvitationId);
			// Ownership check: a missing invitation, or one whose code differs from the caller's
			// node code, is refused with suc 0 before any log is read.
			if (null == di || !Objects.equals(di.getCode(), userNodeCode)) {
				result2.put("suc", 0);
				result2.put("message","操作失败");
				return result2.toString();
			}
			JSONObject result = new JSONObject();
			Pagination pagination=departmentInvitationLogService.listDepartmentInvitationLogByDepartmentInvitationId(departmentInvitationId, currentPage, pageSize);
			List<DepartmentInvitationLog> logList = new ArrayList<DepartmentInvitationLog>();
			// An empty or null page leaves logList as the fresh empty list, so the reply still
			// carries list as an empty array.
			if(null != pagination && null != pagination.getList() && 0 < pagination.getList().size()) {
				logList = (List<DepartmentInvitationLog>) pagination.getList();
				// Overwrites each returned log's id with a running position number that starts
				// after pageSize * currentPage. For pageSize 10 and currentPage 2, the rows get
				// ids 21, 22 and so on.
				int count = pageSize * currentPage;
				for (DepartmentInvitationLog d : logList) {
					count = count + 1;
					d.setId(count);
				}
			}
			
			int pageNo = pagination.getPageNo();
			// Defaults to 1, so any login role other than 2 keeps export allowed. For role 2 it
			// takes the role's configured value, which becomes null when power has a
			// departmentInvitation object but no export entry.
			Integer exportFlag = 1;
			//判断权限,权限问题
			Member member = memberService.findById(user.getId());
			String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			Integer loginRole = user.getLoginRole();
			// 判断登录权限
			if (loginRole == 2) {
				MemberRole memberRole = member.getMemberRole();
				if (memberRole != null) {
					String power = memberRole.getPower();
					if (power != null) {
						// Power is parsed as JSON on every call; a role whose power has no
						// departmentInvitation object keeps the default flag.
						JSONObject o = JSONObject.parseObject(power).getJSONObject("departmentInvitation");
						if (o != null) {
							exportFlag = o.getInteger("export");
						}
					}
				}
			}
			// The refresh* arguments are echoed back unchanged alongside the page, the total count
			// and the export flag, all nested under departmentInvitation in the reply.
			map.put("list", logList);
			map.put("currentPage", pageNo);
			map.put("total", pagination.getTotalCount());
			map.put("refreshCurrentPage", refreshCurrentPage);
			map.put("refreshPageSize", refreshPageSize);
			map.put("refreshDepartmentName", refreshDepartmentName);
			map.put("refreshContactName", refreshContactName);
			map.put("refreshinvitationCode", refreshinvitationCode);
			map.put("exportFlag", exportFlag);
			result.put("suc", 1);
			result.put("message","获取成功");
			result.put("departmentInvitation", map);
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result2.put("suc", 0);
			result2.put("message","系统异常");
			return result2.toString();
		}

	}

	@ApiOperation(value = "根据部门邀请id获取信息", notes = "根据部门邀请id获取信息")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "request", value = "request请求"),
		@ApiImplicitParam(name = "departmentInvitationId", value = "部门邀请id"),
		@ApiImplicitParam(name = "response", value = "每页条数"),
		})
	@RequestMapping(value = "/departmentInvitation/exportDepartmentInvitationLogByDepartmentInvitationId.do", method = RequestMethod.POST)
	@ResponseBody
	public String exportDepartmentInvitationLogByDepartmentInvitationId(Integer departmentInvitationId, HttpServletRequest request,
																		HttpServletResponse response) {
		JSONObject result = new JSONObject();
		try {
			//根据token获取用户信息
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			String userNodeCode = user.getNodeCode();//登录人机构编码
			Integer exportFlag = 1;
			if (user.getLoginRole() == 2) {
				MemberRole memberRole = memberService.findById(user.getId()).getMemberRole();
				if (memberRole != null && memberRole.getPower() != null) {
					JSONObject o = JSONObject.parseObject(memberRole.getPower()).getJSONObject("departmentInvitation");
					if (o != null) {
						exportFlag = o.getInteger("export");
					}
				}
			}
			DepartmentInvitation di = departmentInvitationService.getDepartmentInvitationById(departmentInvitationId);
			// Refuses unless exportFlag is exactly 1 and the invitation belongs to the caller's
			// node. A null flag, from a role without an export entry, fails the equals test and is
			// refused.
			if (!Integer.valueOf(1).equals(exportFlag) || null == di || !Objects.equals(di.getCode(), userNodeCode)) {
				result.put("suc", 0);
				result.put("message", "操作失败");
				return result.toString();
			}
			request.setCharacterEncoding("UTF-8");
			String filename = "部门邀请记录.xls";
			// URL-encoding turns the Chinese file name into ASCII percent escapes, so re-reading
			// its UTF-8 bytes as GBK leaves the text unchanged in the Content-Disposition header.
			filename = URLEncoder.encode(filename, "UTF-8");
			response.setHeader("Content-Disposition",
					"attachment; filename=" + new String(filename.getBytes("UTF-8"), "GBK"));
			ServletOutputStream outputStream = response.getOutputStream();
			// The workbook streams straight into the response body, so the download header has to
			// be set before this point.
			WritableWorkbook workBook = Workbook.createWorkbook(outputStream);
			WritableFont wf = new WritableFont(WritableFont.createFont("宋体"), 10, WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
			WritableCellFormat wcf = new WritableCellFormat(wf);
			wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
			String sheetTitle = "积分记录列表";
			WritableSheet sheet = workBook.createSheet(sheetTitle, 0);
			sheet.setColumnView(0, 20);
			sheet.setColumnView(1, 20);
			sheet.setColumnView(2, 20);
			sheet.addCell(new Label(0, 0, "被邀请人", wcf));
			sheet.addCell(new Label(1, 0, "联系电话", wcf));
			sheet.addCell(new Label(2, 0, "被邀请时间", wcf));

			// Passes -1 for both page number and page size; every log in the returned list becomes
			// one spreadsheet row.
			Pagination pagination = departmentInvitationLogService.listDepartmentInvitationLogByDepartmentInvitationId(departmentInvitationId, -1, -1);
			List<DepartmentInvitationLog> dilList = (List<DepartmentInvitationLog>)pagination.getList();
			if(null != dilList && 0 < dilList.size()) {
				// Row 0 holds the three headers, so log x goes to row x + 1, with its creation
				// time formatted as yyyy-MM-dd HH:mm:ss.
				for (int x = 0;x < dilList.size(); x++) {
					DepartmentInvitationLog dil = dilList.get(x);
					String format="yyyy-MM-dd HH:mm:ss";
					Label labe1 = new Label(0, x + 1, dil.getInviteMemberNickName(), wcf);
					Label labe2 = new Label(1, x + 1, dil.getInviteMemberMobilephone(), wcf);
					Label labe3 = new Label(2, x + 1, MyBeanUtils. dateToString(dil.getCreationTime(),format), wcf);
					sheet.addCell(labe1);
					sheet.addCell(labe2);
					sheet.addCell(labe3);
				}
			}
			
			// write() must come before close(), and the stream is flushed and closed only after
			// the workbook has emitted its bytes.
			workBook.write();
			workBook.close();
			outputStream.flush();
			outputStream.close();
			result.put("suc", 1);
		} catch (Exception e) {
			result.put("suc", 0);
			e.printStackTrace();
			// Once bytes have reached the client the response can no longer be reset, so null is
			// returned. Otherwise reset() discards headers and buffered output so the JSON reply
			// with suc 0 is sent instead.
			if (response.isCommitted()) {
				return null;
			}
			response.reset();
		}
		return result.toString();
	}

}

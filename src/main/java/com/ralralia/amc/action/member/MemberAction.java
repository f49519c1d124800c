package com.ralralia.amc.action.member;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.common.utils.ClientValidateCode;
import com.ralralia.amc.common.utils.RandomValidateCode;
import com.ralralia.amc.common.utils.SendMessageUtil;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.ballot.BallotMember;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberApplication;
import com.ralralia.amc.model.member.MemberLog;
import com.ralralia.amc.model.member.MemberScoreRule;
import com.ralralia.amc.model.order.PowerOrder;
import com.ralralia.amc.model.platform.Grade;
import com.ralralia.amc.model.platform.PlatformAdmin;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.model.power.Power;
import com.ralralia.amc.model.systemSetting.EnterpriseSystemSetting;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.ballot.IBallotMemberService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.member.IEnterpriseSystemSettingService;
import com.ralralia.amc.service.member.IMemberApplicationService;
import com.ralralia.amc.service.member.IMemberLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberScoreRuleService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.message.IShortMessageService;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.platform.IGradeService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.platform.IScoreRuleService;
import com.ralralia.amc.service.platform.impl.PlatformAdminService;
import com.ralralia.amc.service.power.IPowerService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Alignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * A Spring MVC controller whose only instance state is the injected services and the header name
 * below, so concurrent requests share nothing held in the object itself. Data shared between
 * requests sits in the session, in cookies and in static maps of the utility classes.
 */
@Controller
@Api(value = "分页检索个人用户列表，通过平台id获得会员信息", tags = "会员Action")
public class MemberAction {

	/**
	 * Member persistence and queries. Nearly every handler goes through this service for lookups
	 * by id, user name, node code or mobile, for paged listing, and for updates.
	 */
	@Resource
	private IMemberService memberService;
	@Resource
	private IGradeService gradeService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IBallotMemberService ballotMemberService;
	@Resource
	private IBallotService ballotService;
	@Resource
	private IScoreRuleService scoreRuleService;
	@Resource
	private IMemberLogService memberLogService;
	@Resource
	private IMemberApplicationService memberApplicationService;
	@Resource
	private IPowerOrderService powerOrderService;
	@Resource
	private IPowerService powerService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private IShortMessageService shortMessageService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private IMemberScoreRuleService memberScoreRuleService;
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;
	@Resource
	private IEnterpriseSystemSettingService enterpriseSystemSettingService;
	/**
	 * Injected as the concrete class, not an interface. It is used only to resolve a role-7 caller
	 * to a PlatformAdmin by login name, for operation logs and for the admin check in
	 * updateVipConfig.
	 */
	@Resource
	private PlatformAdminService platformAdminService;
	/**
	 * Reads the user name out of the bearer token. Handlers pass it to userDetailsService to get
	 * the JwtUser that carries loginRole, id, nodeCode and username.
	 */
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	/**
	 * Name of the request header that holds the token, taken from the jwt.header property.
	 * Handlers call substring(7) on its value, dropping a seven-character scheme prefix such as
	 * "Bearer ". A request without the header makes getHeader return null, and the call then
	 * throws.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;

	/**
	 * Streams every member matching the filters to the response as an .xls workbook: a heading row
	 * 0, then one row per member from row 1. Callers with roles 0 to 4 see only their own node.
	 * Errors are printed and swallowed, and the finally block writes and closes whatever the
	 * workbook holds.
	 */
	@ApiOperation(value = "导出Excel", notes = "导出Excel")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "sortOrder", value = "排序"),
			@ApiImplicitParam(name = "sortType", value = "排序类型"),
			@ApiImplicitParam(name = "nickName", value = "用户昵称"),
			@ApiImplicitParam(name = "mobile", value = "手机"),
			@ApiImplicitParam(name = "mail", value = "邮件"),
			@ApiImplicitParam(name = "identity", value = "会员的身份：1.网友; 2.记者; 3.特约（为前台用户登陆后报料时与播控系统对接而增加的字段, 默认为1）"),
			@ApiImplicitParam(name = "startDate", value = "开始时间"),
			@ApiImplicitParam(name = "endDate", value = "结束时间"),
			@ApiImplicitParam(name = "uniqueCode", value = "会员CODE"),
			@ApiImplicitParam(name = "request", value = "request"),
			@ApiImplicitParam(name = "response", value = "response") })
	@RequestMapping(value = "/member/exprotMemberExcel.do", method = RequestMethod.POST)
	@ResponseBody
	public void exprotMemberExcel(Integer sortOrder, Integer sortType,
			String nickName, String mobile, String mail, Integer identity,
			String startDate, String endDate, String uniqueCode, HttpServletRequest request, HttpServletResponse response) {

		// The token is resolved outside the try block, so a missing header or an unknown user
		// escapes to the framework instead of producing a partial file.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService
				.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		String nodeCode = null;
		// Only roles 0 to 4 are scoped to their own node code. Any other role, for example 7,
		// leaves nodeCode null for the export query.
		if (loginRole == 0 || loginRole == 1 || loginRole == 2
				|| loginRole == 3 || loginRole == 4) {
			nodeCode = user.getNodeCode();
		}

		ServletOutputStream outputStream = null;
		WritableWorkbook workBook = null;

		try {

			// The query runs before the response is touched. If it throws, the catch fires while
			// workBook and outputStream are still null, and nothing is written.
			List<Member> list = this.memberService.listMembersForExport(  
					sortOrder, sortType, nodeCode, nickName, mobile, mail,
					identity, startDate, endDate);

			// reset clears any buffered content and headers so the binary workbook is the only
			// body.
			response.reset();
			response.setCharacterEncoding("UTF-8");
			// A 14-digit yyyyMMddHHmmss stamp goes into the download name, so repeated exports get
			// distinct file names.
			SimpleDateFormat nyrsfm = new SimpleDateFormat("yyyyMMddHHmmss");
			String filename = "注册会员列表_"+ nyrsfm.format(new Date())+".xls";
			WritableSheet sheet = null;
			outputStream = response.getOutputStream();
			// The workbook is bound straight to the servlet output stream. Cells are only
			// collected in memory until workBook.write() in the finally block sends them.
			workBook = Workbook.createWorkbook(outputStream);
			sheet = workBook.createSheet("注册会员列表", 0);
			
			// 10号字体
			WritableFont wf = new WritableFont(WritableFont.createFont("宋体"), 10,
					WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
			// 设置单元格的文字格式
			WritableCellFormat wcf = new WritableCellFormat(wf);
			// Every heading and data cell shares this centred 10-point format object.
			wcf.setAlignment(Alignment.CENTRE);
			
			
			// The file name is encoded per browser. MSIE is tested first because IE user-agent
			// strings also contain "Mozilla". IE and unknown agents get a percent-encoded UTF-8
			// name; Mozilla agents get the raw UTF-8 bytes carried in an ISO-8859-1 string, so the
			// header emits those bytes unchanged.
			String userAgent = request.getHeader("USER-AGENT");
			if (userAgent.contains("MSIE")) {
				filename = URLEncoder.encode(filename, "UTF8");
			} else if (userAgent.contains("Mozilla")) {
				filename = new String(filename.getBytes("UTF-8"), "ISO8859-1");
			} else {
				filename = URLEncoder.encode(filename, "UTF8");
			}
			response.setHeader("Content-Disposition", "attachment; filename=\""+ filename+"\"");
			response.setContentType("application/vnd.ms-excel; charset=utf-8");
			
			// i is the column cursor. j is the data-row cursor and starts at 1 because row 0 holds
			// the headings.
			int i = 0;
			int j = 1;
			// 设置列宽
			sheet.setColumnView(i++, 20);
			sheet.setColumnView(i++, 20);
			sheet.setColumnView(i++, 20);
			sheet.setColumnView(i++, 20);
			sheet.setColumnView(i++, 20);
			sheet.setColumnView(i++, 20);
			sheet.setColumnView(i++, 20);
			sheet.setColumnView(i++, 20);
			sheet.setColumnView(i++, 20);
			sheet.setColumnView(i++, 20);
			sheet.setColumnView(i++, 20);
			// The bare increment skips index 11, the 微信号 heading column, which keeps the sheet's
			// default width.
			i++;
			sheet.setColumnView(i++, 20);
			sheet.setColumnView(i++, 20);
			sheet.setColumnView(i++, 20);
			sheet.setColumnView(i++, 20);
			sheet.setColumnView(i++, 20);
			sheet.setColumnView(i++, 20);
			sheet.setColumnView(i++, 20);
			sheet.setColumnView(i++, 20);
			sheet.setColumnView(i++, 20);
						
			// The 20 headings are written in the same order as the labels built per member below
			// (k = 0..19). Adding or moving a column means changing both lists together.
			i = 0;			
			sheet.addCell(new Label(i++, 0, "会员昵称",wcf));
			sheet.addCell(new Label(i++, 0, "手机号",wcf));
			sheet.addCell(new Label(i++, 0, "邮箱",wcf));
			sheet.addCell(new Label(i++, 0, "身份",wcf));
			sheet.addCell(new Label(i++, 0, "注册时间",wcf));
			sheet.addCell(new Label(i++, 0, "邀请码",wcf));
			sheet.addCell(new Label(i++, 0, "积分",wcf));
			sheet.addCell(new Label(i++, 0, "经验值",wcf));
			sheet.addCell(new Label(i++, 0, "年龄",wcf));
			sheet.addCell(new Label(i++, 0, "QQ",wcf));
			sheet.addCell(new Label(i++, 0, "QQ昵称",wcf));
			sheet.addCell(new Label(i++, 0, "微信号",wcf));
			sheet.addCell(new Label(i++, 0, "微信昵称",wcf));
			sheet.addCell(new Label(i++, 0, "性别",wcf));
			sheet.addCell(new Label(i++, 0, "出生日期",wcf));
			sheet.addCell(new Label(i++, 0, "省",wcf));
			sheet.addCell(new Label(i++, 0, "市",wcf));
			sheet.addCell(new Label(i++, 0, "区县",wcf));
			sheet.addCell(new Label(i++, 0, "血型",wcf));
			sheet.addCell(new Label(i++, 0, "星座",wcf));
			
			
			
			// A null or empty result produces a sheet with only the heading row.
			if (list != null && list.size() > 0) {
				int k = 0;
				for (Member m : list) {
					k = 0;
					// Null text fields are written as empty strings so every column of the row
					// gets a cell.
					Label title0 = new Label(k++, j, m.getNickName()== null ? "" : m.getNickName(), wcf);
					Label title1 = new Label(k++, j, m.getMobilephone() == null ? "" : m.getMobilephone(), wcf);
					Label title2 = new Label(k++, j, m.getEmail()== null ? "" : m.getEmail(), wcf);
					// Identity text: 1 becomes 网友, 2 becomes 记者, and any other non-null value, for
					// example 7, becomes 特约. A null identity leaves the cell blank.
					String identityStr = "";
					if(m.getIdentity() != null){
						identityStr = (m.getIdentity() == 1 ? "网友" : (m.getIdentity() == 2 ? "记者" : "特约"));
					}
					
					Label title3 = new Label(k++, j, identityStr, wcf);
					// Dates are rendered through DateUtil as text, with full time for registration
					// and date only for birthday.
					Label title4 = new Label(k++, j, DateUtil.dateToStr(m.getCreationTime(), "yyyy-MM-dd HH:mm:ss"), wcf);
					Label title5 = new Label(k++, j, m.getInvitationCode()== null ? "" : m.getInvitationCode(), wcf);
					// Numbers are turned into text labels, not numeric cells, and null counts as
					// 0. A score of 150 becomes the string "150".
					Label title6 = new Label(k++, j, (m.getScore()== null ? 0 : m.getScore())+"", wcf);
					Label title7 = new Label(k++, j, (m.getExperience()== null ? 0 : m.getExperience())+"", wcf);
					Label title8 = new Label(k++, j, (m.getAge() == null ? 0 : m.getAge())+"", wcf);
					Label title9 = new Label(k++, j, m.getQq() == null ? "" : m.getQq(), wcf);
					Label title10 = new Label(k++, j, m.getQqNickName() == null ? "" : m.getQqNickName(), wcf);
					Label title11 = new Label(k++, j, m.getWeixin() == null ? "" : m.getWeixin(), wcf);
					Label title12 = new Label(k++, j, m.getWeixinNickName() == null ? "" : m.getWeixinNickName(), wcf);
					
					String sex  = "";
					if(m.getSex() != null ){
						// Sex code: 1 becomes 男, 2 becomes 女, any other non-null value becomes 不详,
						// and null leaves the cell blank.
						sex = (m.getSex() == 1 ? "男" : (m.getSex() == 2 ? "女" : "不详"));
					}
					Label title13 = new Label(k++, j, sex, wcf);
					Label title14 = new Label(k++, j, DateUtil.dateToStr(m.getBirthday(), "yyyy-MM-dd"), wcf);
					Label title15 = new Label(k++, j, m.getProvince() == null ? "" : m.getProvince(), wcf);
					Label title16 = new Label(k++, j, m.getCity() == null ? "" : m.getCity(), wcf);
					Label title17 = new Label(k++, j, m.getCountry() == null ? "" : m.getCountry(), wcf);
					Label title18 = new Label(k++, j, m.getBloodType() == null ? "" : m.getBloodType(), wcf);
					Label title19 = new Label(k++, j, m.getConstellation() == null ? "" : m.getConstellation(), wcf);
					
					// All 20 labels are built first and then added in column order.
					sheet.addCell(title0);
					sheet.addCell(title1);
					sheet.addCell(title2);
					sheet.addCell(title3);
					sheet.addCell(title4);
					sheet.addCell(title5);
					sheet.addCell(title6);
					sheet.addCell(title7);
					sheet.addCell(title8);
					sheet.addCell(title9);
					sheet.addCell(title10);
					sheet.addCell(title11);
					sheet.addCell(title12);
					sheet.addCell(title13);
					sheet.addCell(title14);
					sheet.addCell(title15);
					sheet.addCell(title16);
					sheet.addCell(title17);
					sheet.addCell(title18);
					sheet.addCell(title19);
					
					// Moves to the next sheet row. Rows stay contiguous because every member adds
					// exactly one row.
					j++;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			// write() must come before close(), because the workbook is serialized to the stream
			// only on write. The stream is closed in the nested finally even if writing or closing
			// the workbook throws.
			try {
				if (workBook != null) {
					workBook.write();
					workBook.close();
				}
			} catch (WriteException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Returns one page of members as JSON, from one of two paths. One lists a single node through
	 * getJson; the other walks every enterprise of a union and merges their pages. A non-empty
	 * uniqueCode replaces the caller's node code. A null unionId fails the unboxed comparison and
	 * lands in the catch with suc 0.
	 */
	@ApiOperation(value = "分页检索个人用户列表", notes = "分页检索个人用户列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "sortOrder", value = "排序"),
			@ApiImplicitParam(name = "sortType", value = "排序类型"),
			@ApiImplicitParam(name = "currentPage", value = "当前页码"),
			@ApiImplicitParam(name = "pageSize", value = "每页条数"),
			@ApiImplicitParam(name = "nickName", value = "用户昵称"),
			@ApiImplicitParam(name = "unionId", value = "联盟id"),
			@ApiImplicitParam(name = "mobile", value = "手机"),
			@ApiImplicitParam(name = "mail", value = "邮件"),
			@ApiImplicitParam(name = "identity", value = "会员的身份：1.网友; 2.记者; 3.特约（为前台用户登陆后报料时与播控系统对接而增加的字段, 默认为1）"),
			@ApiImplicitParam(name = "startDate", value = "开始时间"),
			@ApiImplicitParam(name = "endDate", value = "结束时间"),
			@ApiImplicitParam(name = "uniqueCode", value = "会员CODE"),
			@ApiImplicitParam(name = "request", value = "request")})
	@RequestMapping(value = "/member/MemberList.do", method = RequestMethod.POST)
	@ResponseBody
	public String MemberList(Integer currentPage, Integer pageSize,
			Integer sortOrder, Integer sortType, HttpServletRequest request,
			String nickName, String mobile, String mail, Integer identity,
			String startDate, String endDate, String uniqueCode,
			Integer unionId) {
		JSONObject resultJson = new JSONObject();
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService
				.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		String nodeCode = null;
		// Same scoping as the export: roles 0 to 4 start from their own node code, other roles
		// from null.
		if (loginRole == 0 || loginRole == 1 || loginRole == 2
				|| loginRole == 3 || loginRole == 4) {
			nodeCode = user.getNodeCode();
		}

		try {
			// With unionId 0, an empty uniqueCode keeps the caller's node, and anything else,
			// including null, replaces it. With a non-zero unionId, a non-empty uniqueCode narrows
			// to that node; otherwise the union-wide listing below runs.
			if (unionId == 0) {
				if ("".equals(uniqueCode)) {
					return getJson(currentPage, pageSize, sortOrder, sortType,
							request, nickName, mobile, mail, identity,
							startDate, endDate, nodeCode, unionId, resultJson);

				} else {
					// "".equals(null) is false, so a missing uniqueCode lands here too and sets
					// nodeCode to null.
					nodeCode = uniqueCode;
					return getJson(currentPage, pageSize, sortOrder, sortType,
							request, nickName, mobile, mail, identity,
							startDate, endDate, nodeCode, unionId, resultJson);
				}
			}
			else {
				if (!"".equals(uniqueCode)) {
					nodeCode = uniqueCode;
					return getJson(currentPage, pageSize, sortOrder, sortType,
							request, nickName, mobile, mail, identity,
							startDate, endDate, nodeCode, unionId, resultJson);
				}
			}
			// Union-wide listing: each enterprise member of the union is queried separately with
			// role filter {0} and its own unique code as the node.
			List<Member> listEU = memberService
					.listEnterpriseUsersByUnionId(unionId);
			Pagination pagination;
			Member eu;
			JSONArray array = new JSONArray();
			int totalCount = 0;
			// The same currentPage and pageSize are applied to every enterprise, so one response
			// can hold up to pageSize times the number of enterprises. For example, 3 enterprises
			// with pageSize 10 give up to 30 rows, and totalCount is the sum of the three totals.
			for (Member unionEu : listEU) {
				nodeCode = unionEu.getUniqueCode();
				pagination = memberService.listMembers(new Integer[] { 0 },
						currentPage, pageSize, sortOrder, sortType, nodeCode,
						nickName, mobile, mail, null, identity, startDate,
						endDate);
				// The node's own record is fetched once per enterprise to label each row with its
				// organization name.
				eu = memberService.findByCode(nodeCode);
				JSONObject jsonObject;
				@SuppressWarnings("unchecked")
				List<Member> memberList = (List<Member>) pagination.getList();
				for (Member member : memberList) {
					jsonObject = new JSONObject();
					jsonObject.put("id", member.getId()); // 个人用户id

					String format = "yyyy-MM-dd HH:mm:ss";
					jsonObject
							.put("createdTime", MyBeanUtils.dateToString(
									member.getCreationTime(), format));
					jsonObject.put("modifiedTime", MyBeanUtils.dateToString(
							member.getModificationTime(), format));
					jsonObject
							.put("nickName",
									member.getNickName() != null ? member
											.getNickName() : ""); // 用户昵称
					// The portrait URL is looked up only for a positive resource id; otherwise it
					// is an empty string.
					String portrait = "";
					if (member.getResourceId() != null
							&& member.getResourceId() > 0) {
						portrait = pictureService.getPicUrlById(member
								.getResourceId());
					}
					jsonObject.put("portrait", portrait); // 头像
					jsonObject.put("mobile",
							member.getMobilephone() != null ? member
									.getMobilephone() : ""); // 手机
					jsonObject.put("mail",
							member.getEmail() == null ? "" : member.getEmail()); // 邮箱
					jsonObject.put("status", member.getIsLocked()); // 是否锁定
					jsonObject.put("enterpriseName", eu == null ? "" : eu
							.getOrganization()); // 注册自哪个企业用户
					jsonObject
							.put("identity",
									member.getIdentity() != null ? member
											.getIdentity() : 1); // 身份信息默认是网友

					array.add(jsonObject);

				}
				// Totals are summed across enterprises, not taken from the array size.
				totalCount += pagination.getTotalCount();
			}

			resultJson.put("totalCount", totalCount);
			resultJson.put("list", array);
			resultJson.put("suc", 1);
			resultJson.put("message", "操作成功");
			return resultJson.toString();

		} catch (Exception e) {
			e.printStackTrace();
			resultJson.put("suc", 0);
			resultJson.put("message", "操作失败");
			return resultJson.toString();
		}

	}

	/**
	 * Fills resultJson with one page for a single node code and no role filter, and returns it
	 * serialized. Unlike the union path, an empty nickname is replaced by a generated label and
	 * the mobile is passed through as is.
	 */
	private String getJson(Integer currentPage, Integer pageSize,
			Integer sortOrder, Integer sortType, HttpServletRequest request,
			String nickName, String mobile, String mail, Integer identity,
			String startDate, String endDate, String nodeCode, Integer unionId,
			JSONObject resultJson) {
		// The null first argument is the role filter slot that the other callers fill with arrays
		// such as {0}. nodeCode may be null when the caller chose no node.
		Pagination pagination = memberService.listMembers(null, currentPage,
				pageSize, sortOrder, sortType, nodeCode, nickName, mobile,
				mail, null, identity, startDate, endDate);
		// Looked up once for the whole page. If no member has this code, enterpriseName is "" on
		// every row.
		Member eu = memberService.findByCode(nodeCode);
		JSONObject jsonObject;
		JSONArray array = new JSONArray();
		int totalCount = 0;
		@SuppressWarnings("unchecked")
		List<Member> memberList = (List<Member>) pagination.getList();
		for (Member member : memberList) {
			jsonObject = new JSONObject();
			jsonObject.put("id", member.getId()); // 个人用户id

			String format = "yyyy-MM-dd HH:mm:ss";
			jsonObject.put("createdTime",
					MyBeanUtils.dateToString(member.getCreationTime(), format));
			jsonObject.put(
					"modifiedTime",
					MyBeanUtils.dateToString(member.getModificationTime(),
							format));
			// Null or empty nicknames get a placeholder built from the id. Member 42 shows as
			// 普通会员_42.
			if(member.getNickName() != null && !"".equals(member.getNickName())){
				jsonObject.put("nickName", member.getNickName());
			}else{
				jsonObject.put("nickName", "普通会员_"+member.getId());
			}
			
			String portrait = "";
			if (member.getResourceId() != null && member.getResourceId() > 0) {
				portrait = pictureService.getPicUrlById(member.getResourceId());
			}
			jsonObject.put("portrait", portrait); // 头像
			// The mobile is put unchanged, so a null value leaves the key without a value here,
			// whereas the union path writes "".
			jsonObject.put("mobile", member.getMobilephone()); // 手机
			jsonObject.put("mail", member.getEmail() == null ? "" : member.getEmail()); // 邮箱
			jsonObject.put("status", member.getIsLocked()); // 是否锁定
			jsonObject.put("enterpriseName", eu == null ? "" : eu
					.getOrganization()); // 注册自哪个企业用户
			jsonObject.put("identity", member.getIdentity() != null ? member
					.getIdentity() : 1); // 身份信息默认是网友

			array.add(jsonObject);
		}
		// totalCount comes from the pagination's full count, not the page length, so clients can
		// compute page numbers.
		totalCount = pagination.getTotalCount();
		resultJson.put("totalCount", totalCount);
		resultJson.put("list", array);
		resultJson.put("suc", 1);
		resultJson.put("message", "操作成功");
		return resultJson.toString();
	}

	/**
	 * Platform-side member list filtered by accountLevel. 0 means any role, 1 roles {1, 4}, 2 role
	 * {0} and 3 role {5}. Any other level skips the query and returns total 0 with no list. The
	 * keyword goes into the nickname, mobile and a third filter slot, so a match on any of them
	 * counts. The sort type is fixed at 1.
	 */
	@ApiOperation(value = "获取会员列表（新）", notes = "获取会员列表（新）")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "sortOrder", value = "排序"),
			@ApiImplicitParam(name = "keywords", value = "关键词"),
			@ApiImplicitParam(name = "startDate", value = "开始时间"),
			@ApiImplicitParam(name = "endDate", value = "结束时间"),
			@ApiImplicitParam(name = "accountLevel", value = "会员身份等级，0全部，1vip，2普通会员，3游客"),
			@ApiImplicitParam(name = "pageSize", value = "每页条数") })
	@RequestMapping(value = "/member/listMembersForPlatform.do", method = RequestMethod.POST)
	@ResponseBody
	public String listMembersForPlatform(
			@RequestParam(value = "currentPage") int pageNo, int pageSize,
			int sortOrder, String keywords, String startDate, String endDate,
			int accountLevel) {

		JSONObject result = new JSONObject();
		try {
			Pagination members = null;
			JSONArray arr = null;
			// Every branch differs only in the role array passed first. The rows are then shaped
			// by getMembersJSON.
			if (accountLevel == 0) {
				members = memberService.listMembers(null, pageNo, pageSize,
						sortOrder, 1, null, keywords, keywords, null, keywords,
						null, startDate, endDate);
				arr = getMembersJSON(members);
			} else if (accountLevel == 1) {
				// VIP levels cover two stored roles, 1 and 4. getMembersJSON later tells them
				// apart through vipType.
				members = memberService.listMembers(
						new Integer[] { 1, 4 }, pageNo, pageSize,
						sortOrder, 1, null, keywords, keywords, null, keywords,
						null, startDate, endDate);
				arr = getMembersJSON(members);
			} else if (accountLevel == 2) {
				members = memberService.listMembers(
						new Integer[] { 0 }, pageNo,
						pageSize, sortOrder, 1, null, keywords, keywords, null,
						keywords, null, startDate, endDate);
				arr = getMembersJSON(members);
			} else if (accountLevel == 3) {
				members = memberService.listMembers(
						new Integer[] { 5 }, pageNo,
						pageSize, sortOrder, 1, null, keywords, keywords, null,
						keywords, null, startDate, endDate);
				arr = getMembersJSON(members);
			}

			result.put("suc", 1);
			result.put("message", "请求成功");
			// A level outside 0 to 3 leaves members null, so total becomes 0 and list stays unset.
			result.put("total", members == null ? 0 : members.getTotalCount());
			result.put("list", arr);

		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
		}
		return result.toString();
	}

	/**
	 * Converts a page of members into platform JSON rows. The shape depends on role: VIP fields
	 * for roles 1 and 4, a registration source for roles 0 and 5. Rows with role 3 are dropped, so
	 * a page can hold fewer rows than its total suggests.
	 */
	private JSONArray getMembersJSON(Pagination members) {

		// A null page gives a null array, which the caller puts as the list value.
		if (members == null)
			return null;

		JSONArray arr = new JSONArray();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONObject o;
		PowerOrder powerOrder;

		@SuppressWarnings("unchecked")
		List<Member> memberList = (List<Member>) members.getList();
		for (Member m : memberList) {

			// Role 3 members are skipped entirely and never reach the array.
			if (m.getRole() == 3)
				continue;

			o = new JSONObject();
			o.put("id", m.getId());
			// accountLevel: roles 1 and 4 become 1, 0 becomes 2, 5 becomes 3, and anything else
			// becomes 4. A role-2 member therefore reports level 4.
			o.put("accountLevel", m.getRole() == 1
					|| m.getRole() == 4 ? 1
					: (m.getRole() == 0 ? 2 : (m
							.getRole() == 5 ? 3 : 4)));

			o.put("createdTime", sdf.format(m.getCreationTime()));
			// A missing modification time falls back to the creation time, so both fields are
			// always formatted. Creation time itself must be non-null.
			o.put("modifiedTime", m.getModificationTime() == null ? sdf
					.format(m.getCreationTime()) : sdf.format(m
					.getModificationTime()));
			o.put("authenticationTime",
					m.getAuthenticationTime() == null ? "" : sdf.format(m
							.getAuthenticationTime()));
			o.put("adminLocked", m.getIsLocked() == null ? 0 : m.getIsLocked());
			o.put("clientLocked",
					m.getIsLockedInApp() == null ? 0 : m.getIsLockedInApp());

			o.put("userName", m.getUserName() == null ? "" : m.getUserName());
			o.put("nickName", m.getNickName() == null ? "" : m.getNickName());

			// VIP rows: vipType is 1 for role 1 and 2 for role 4. The package title comes from the
			// active power order, or from the default power when none is active.
			if (m.getRole() == 1
					|| m.getRole() == 4) {
				powerOrder = powerOrderService
						.findActivePowerOrderByMemberId(m.getId());

				o.put("vipType",
						m.getRole() == 1 ? 1 : 2);
				o.put("packageTitle",
						powerOrder == null ? powerService.findDefaultPower()
								.getName() : powerOrder.getPowerName());
				o.put("organizationName", m.getOrganization());
				// The uniqueCode in these rows is the same fixed string for every VIP, not the
				// member's own code.
				o.put("uniqueCode", "ecdc5307-888e-4322-8817-f04bd81a7e82");
				o.put("mobile", m.getMobilephone());
			}

			// Ordinary members (role 0) get a registFrom label from their source code. An empty
			// code gives "". A code equal to the taiji_unique_code config value gives 默认. Any
			// other code that resolves gives the source's organization, and one that does not
			// resolve gives 未知来源.
			if (m.getRole() == 0) {
				o.put("mobile", m.getMobilephone());
				String organizationName = null;
				String uniqueCode = m.getSourceCode();
				if (uniqueCode != null && uniqueCode.length() != 0) {
					Member source = memberService.findByCode(uniqueCode);
					if (source != null) {
						String defaultCode = systemConfigService
								.getConfig("taiji_unique_code");
						if (uniqueCode.equals(defaultCode))
							organizationName = "默认";
						else
							organizationName = source.getOrganization();
					} else {
						organizationName = "未知来源";
					}
					o.put("registFrom", organizationName);
				} else {
					o.put("registFrom", "");
				}
			}

			if (m.getRole() == 5) {
				if (m.getOpenId() != null && m.getOpenId().length() > 0)
					o.put("thirdName", "微信用户");
				if (m.getOpenId() != null && m.getOpenId().length() > 0)
					o.put("thirdName", "QQ用户");
				if (m.getOpenId() != null && m.getOpenId().length() > 0)
					o.put("thirdName", "微博用户");

				// For role 5 the registration source is resolved the same way as for role 0, but
				// without the default-code check, so the configured code shows its organization
				// name.
				String organizationName = null;
				String uniqueCode = m.getSourceCode();
				if (uniqueCode != null && uniqueCode.length() != 0) {
					Member source = memberService.findByCode(uniqueCode);
					if (source != null) {
						organizationName = source.getOrganization();
					} else {
						organizationName = "未知来源";
					}
					o.put("registFrom", organizationName);
				} else {
					o.put("registFrom", "");
				}
			}

			arr.add(o);
		}

		return arr;
	}

	/**
	 * Returns one member's profile for an admin view, with the grade resolved from the member's
	 * experience and the caller's node code. A non-numeric id or a missing member ends in the
	 * catch with suc 0.
	 */
	@ApiOperation(value = "获取个人用户基本信息", notes = "获取个人用户基本信息")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "request", value = "request"),
			@ApiImplicitParam(name = "id", value = "个人用户id") })
	@RequestMapping(value = "/member/getMember.do", method = RequestMethod.POST)
	@ResponseBody
	public String getMember(HttpServletRequest request, String id) {

		// 向json对象添加用户属性
		JSONObject resultJson = new JSONObject();

		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService
					.loadUserByUsername(username);
			// The caller's node code is used only to pick the grade table, not to restrict which
			// member can be read.
			String uniqueCode = user.getNodeCode();
			// id arrives as a string and is parsed here; "abc" throws NumberFormatException and is
			// answered by the catch.
			Member member = memberService.getMember(Integer.valueOf(id));
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", member.getId());
			jsonObject.put("userName", member.getUserName());
			jsonObject.put("nickName", member.getNickName());

			String portrait = "";
			if (member.getResourceId() != null && member.getResourceId() > 0) {
				portrait = pictureService.getPicUrlById(member.getResourceId());
			}
			jsonObject.put("portrait", portrait); // 头像
			jsonObject.put("mobile", member.getMobilephone());
			if (null != member.getInvitationCode()
					&& !"".equals(member.getInvitationCode())) {
				jsonObject.put("invitationCode", member.getInvitationCode());
			} else {
				jsonObject.put("invitationCode", "");
			}
			// password is always sent as an empty string, and the stored value is not read.
			jsonObject.put("password", "");
			jsonObject.put("points", member.getScore());
			jsonObject.put("virtualCurrency", member.getVirtualCurrency());
			jsonObject.put("experience",
					member.getExperience() != null ? member.getExperience() : 0);
			jsonObject.put("mail", member.getEmail());
			jsonObject.put("qq", member.getQq());
			jsonObject.put("weixin", member.getWeixin());
			jsonObject.put("sex", member.getSex());
			String format = "yyyy-MM-dd HH:mm:ss";
			jsonObject.put("birthday",
					MyBeanUtils.dateToString(member.getBirthday(), format));
			jsonObject.put("province", member.getProvince());
			jsonObject.put("city", member.getCity());
			jsonObject.put("county", member.getCountry());
			jsonObject.put("age", member.getAge());
			jsonObject.put("bloodGroup", member.getBloodType());
			jsonObject.put("constellation", member.getConstellation());
			// Null experience counts as 0 for the grade lookup, matching the value reported above.
			int experience = member.getExperience() != null ? member
					.getExperience() : 0;

			Grade grade = gradeService.getGradeByExperienceAndSourceCode(
					experience, uniqueCode);
			// Without a matching grade, level, honor and badgePath are simply absent from the
			// data.
			if (grade != null) {
				jsonObject.put("level", grade.getName());
				jsonObject.put("honor", grade.getDescription());
				jsonObject.put("badgePath", grade.getIconUrl());
			}
			resultJson.put("data", jsonObject);
			resultJson.put("suc", 1);
			resultJson.put("message", "操作成功");
			return resultJson.toString();
		} catch (Exception e) {
			e.printStackTrace();
			resultJson.put("suc", 0);
			resultJson.put("message", "操作失败");
			return resultJson.toString();
		}
	}

	/**
	 * Full profile for the platform side, including organization, operator, messaging, MMS, CMS
	 * and third-party settings. Null strings become "" and null numbers become 0. The image lists
	 * are sent as JSON text inside the data object, not as nested arrays.
	 */
	@ApiOperation(value = "通过平台id获得会员信息", notes = "通过平台id获得会员信息")
	@ApiImplicitParam(name = "id", value = "个人用户id")
	@RequestMapping(value = "/member/getMemberByIdForPlatform.do", method = RequestMethod.POST)
	@ResponseBody
	public String getMemberByIdForPlatform(int id) {

		JSONObject result = new JSONObject();
		try {

			Member m = memberService.findById(id);
			JSONObject data = new JSONObject();
			data.put("id", m.getId());
			// Same accountLevel mapping as getMembersJSON: roles 1 and 4 give 1, 0 gives 2, 5
			// gives 3, and others give 4.
			data.put("accountLevel", m.getRole() == 1
					|| m.getRole() == 4 ? 1
							: (m.getRole() == 0 ? 2
									: (m.getRole() == 5 ? 3
											: 4)));

			// vipType is 1 for role 1, 2 for role 4 and null otherwise. With fastjson's default
			// serialization a null value drops the key from the output.
			data.put("vipType",
					m.getRole() == 1 ? Integer.valueOf(1)
					: (m.getRole() == 4 ? Integer.valueOf(2) : null));
			data.put("userName", m.getUserName() == null ? "" : m.getUserName());
			data.put("nickName", m.getNickName() == null ? "" : m.getNickName());
			data.put("introduction",
					m.getIntroduction() == null ? "" : m.getIntroduction());
			data.put("fieldCode",
					m.getFieldCode() == null ? "" : m.getFieldCode());
			data.put("secondLevelDomain",
					m.getSecondLevelDomain() == null ? "" : m.getSecondLevelDomain());
			data.put("organizationName",
					m.getOrganization() == null ? "" : m.getOrganization());
			data.put("organizationProvince",
					m.getOrganizationProvince() == null ? "" : m.getOrganizationProvince());
			data.put("organizationCity",
					m.getOrganizationCity() == null ? "" : m.getOrganizationCity());
			data.put("organizationCounty",
					m.getOrganizationCounty() == null ? "" : m.getOrganizationCounty());
			data.put("organizationLongitude",
					m.getOrganizationLongitude() == null ? 0 : m.getOrganizationLongitude());
			data.put("organizationLatitude",
					m.getOrganizationLatitude() == null ? 0 : m.getOrganizationLatitude());
			data.put("organizationAddress",
					m.getOrganizationAddress() == null ? "" : m.getOrganizationAddress());

			// authorizationIds is a comma-separated list of picture ids. "12,15" becomes two
			// entries, each with the id string and its resolved URL path. A non-numeric entry
			// throws and ends in the catch with suc 0.
			String authorizationIds = m.getAuthorizationIds();
			if (authorizationIds != null && !"".equals(authorizationIds)) {
				JSONArray jsonArr = new JSONArray();

				// split(",") keeps inner empty strings, so "12,,15" gives an empty entry that
				// parseInt rejects.
				String[] authorizationIdArr = authorizationIds.split(",");
				for (int i = 0; i < authorizationIdArr.length; i++) {
					JSONObject o15 = new JSONObject();
					String operatorIdentifyId = authorizationIdArr[i];
					String path = pictureService.getPicUrlById(Integer
							.parseInt(operatorIdentifyId));
					o15.put("resourceId", operatorIdentifyId);
					o15.put("path", path);
					jsonArr.add(o15);
				}

				data.put("authorizationImages", jsonArr.toString());
			} else {
				data.put("authorizationImages", "[]");
			}

			data.put("organizationWebsite",
					m.getWebsite() == null ? "" : m.getWebsite());
			data.put("operatorName",
					m.getLinkman() == null ? "" : m.getLinkman());
			data.put("operatorIdentifyCode",
					m.getIdNumber() == null ? "" : m.getIdNumber());

			String operatorIdentifyIds = m.getOperatorIdentifyIds();
			if (operatorIdentifyIds != null && !"".equals(operatorIdentifyIds)) {
				JSONArray jsonArr = new JSONArray();

				String[] operatorIdentifyIdArr = operatorIdentifyIds.split(",");
				for (int i = 0; i < operatorIdentifyIdArr.length; i++) {
					JSONObject o18 = new JSONObject();
					String operatorIdentifyId = operatorIdentifyIdArr[i];
					String path = pictureService.getPicUrlById(Integer
							.parseInt(operatorIdentifyId));
					o18.put("resourceId", operatorIdentifyId);
					o18.put("path", path);
					jsonArr.add(o18);
				}

				data.put("operatorIdentifyImages", jsonArr.toString());
			} else {
				data.put("operatorIdentifyImages", "[]");
			}

			data.put("operatorMail", m.getEmail() == null ? "" : m.getEmail());
			data.put("operatorProvince",
					m.getProvince() == null ? "" : m.getProvince());
			data.put("operatorCity", m.getCity() == null ? "" : m.getCity());
			data.put("operatorCounty",
					m.getCountry() == null ? "" : m.getCountry());
			data.put("operatorLongitude",
					m.getLongitude() == null ? 0 : m.getLongitude());
			data.put("operatorLatitude",
					m.getLatitude() == null ? 0 : m.getLatitude());

			data.put("operatorAddress",
					m.getAddress() == null ? "" : m.getAddress());
			data.put("mobile",
					m.getMobilephone() == null ? "" : m.getMobilephone());

			data.put("childAmount",
					m.getChildAmounts() == null ? "" : m.getChildAmounts());
			data.put("telephone",
					m.getTelePhone() == null ? "" : m.getTelePhone());
			data.put("zipCode", m.getZipCode() == null ? "" : m.getZipCode());
			data.put("remark", m.getMessage() == null ? "" : m.getMessage());

			data.put("msgAPPKEY",
					m.getMsgAPPKEY() == null ? "" : m.getMsgAPPKEY());
			data.put("msgID", m.getMsgID() == null ? "" : m.getMsgID());
			data.put("pushKey", m.getPushKey() == null ? "" : m.getPushKey());
			data.put("pushValue",
					m.getPushValue() == null ? "" : m.getPushValue());

			data.put("mmsURL", m.getMmsURL() == null ? "" : m.getMmsURL());
			data.put("mmsUserName",
					m.getMmsUserName() == null ? "" : m.getMmsUserName());
			data.put("mmsToken",
					m.getMmsToken() == null ? "" : m.getMmsToken());
			data.put(
					"clientDownloadUrl",
					m.getClientDownloadUrl() == null ? "" : m
							.getClientDownloadUrl());

			data.put("cmsURL", m.getCmsURL() == null ? "" : m.getCmsURL());
			data.put("cmsUserName",
					m.getCmsUserName() == null ? "" : m.getCmsUserName());
			data.put("cmsPassword",
					m.getCmsPassword() == null ? "" : m.getCmsPassword());
			data.put("cmsSupport",
					m.getCmsSupport() == null ? 0 : m.getCmsSupport());

			data.put("mmsTerminalType",
					m.getMmsTerminalType() == null ? "" : m.getMmsTerminalType());
			data.put("shareURL", m.getShareURL() == null ? "" : m.getShareURL());
			data.put("largeScreenURL",
					m.getLargeScreenURL() == null ? "" : m.getLargeScreenURL());
			data.put(
					"thirdPartyPlatformInfo",
					m.getThirdPartyPlatformInfo() == null ? "" : m
							.getThirdPartyPlatformInfo());
			data.put("points", m.getScore() == null ? 0 : m.getScore());
			data.put("experience",
					m.getExperience() == null ? 0 : m.getExperience());
			data.put("adminLocked", m.getIsLocked() == null ? 0 : m.getIsLocked());
			data.put("clientLocked",
					m.getIsLockedInApp() == null ? 0 : m.getIsLockedInApp());

			// 新的第三方设置
			JSONObject thirdPartyJson = new JSONObject();
			List<EnterpriseSystemSetting> list = enterpriseSystemSettingService
					.listEnterpriseSystemSettings("ecdc5307-888e-4322-8817-f04bd81a7e82");
			for (EnterpriseSystemSetting enterpriseSystemSetting : list) {
				thirdPartyJson.put(enterpriseSystemSetting.getSettingKey(),
						enterpriseSystemSetting.getSettingValue());
			}
			data.put("thirdPartyPlatformInfo_new", thirdPartyJson.toString());

			result.put("suc", 1);
			result.put("message", "请求成功");
			result.put("data", data);

		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
		}
		return result.toString();
	}

	/**
	 * Locks each member in the comma-separated ids with the given type, then writes one operation
	 * log entry naming the raw ids string. Only login roles 0, 1, 2, 4 and 7 may proceed; others
	 * get 权限验证失败.
	 */
	@ApiOperation(value = "锁定个人用户（批量）", notes = "锁定个人用户（批量）")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "ids", value = "ids"),
			@ApiImplicitParam(name = "type", value = "type") })
	@RequestMapping(value = "/member/lockMember.do", method = RequestMethod.POST)
	@ResponseBody
	public String lockMember(HttpServletRequest request, String ids, int type) {
		JSONObject resultJson = new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService
					.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			String ip = HttpRequestIpAddrUtil.getIpAddress(request);

			// Role and user must both pass the null check before any member is touched.
			if (Assure.isNotNull(loginRole) && Assure.isNotNull(user)) {
				if (loginRole == 0 || loginRole == 1 || loginRole == 2
						|| loginRole == 4 || loginRole == 7) {
					// Members are locked one by one. A bad id such as "5,x" throws after member 5
					// is already locked, and the catch then reports suc 0 with no log entry.
					String[] id = ids.split(",");
					for (String memberId : id) {

						memberService.lockMember(Integer.valueOf(memberId),
								type);
					}
				} else {
					resultJson.put("suc", 0);
					resultJson.put("message", "权限验证失败");
					return resultJson.toString();
				}
				// The log author depends on the caller. Role 7 is a platform admin found by login
				// name and logged under management_admin with an empty code. Other roles are
				// loaded as a Member by JwtUser id and logged under member with the fixed code
				// string.
				if (loginRole == 7) {
					PlatformAdmin platformAdmin = platformAdminService
							.findByLoginName(user.getUsername());
					operatingLogService.addOperatingLog(
							platformAdmin.getNickName(), platformAdmin.getId(),
							loginRole, "update", ip, "management_admin",
							"锁定个人用户【" + ids + "】", "");
				} else {
					// The acting member is re-read by id so the log stores its current nickname.
					Member member = memberService.findById(user.getId());
					operatingLogService.addOperatingLog(
							member.getNickName(),
							member.getId(),
							loginRole,
							"update",
							ip,
							"member",
							"锁定个人用户【" + ids + "】",
							"ecdc5307-888e-4322-8817-f04bd81a7e82");
				}
			}
			resultJson.put("suc", 1);
			resultJson.put("message", "操作成功");
			return resultJson.toString();
		} catch (Exception e) {
			e.printStackTrace();
			resultJson.put("suc", 0);
			resultJson.put("message", "操作失败");
			return resultJson.toString();
		}
	}

	/**
	 * Mirror of lockMember: the same role gate and id loop, each id passed to unlockMember with
	 * the type, and the same two log paths with the text 解锁.
	 */
	@ApiOperation(value = "解锁个人用户（批量）", notes = "解锁个人用户（批量）")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "ids", value = "ids"),
			@ApiImplicitParam(name = "type", value = "type") })
	@RequestMapping(value = "/member/unlockMember.do", method = RequestMethod.POST)
	@ResponseBody
	public String unlockMember(HttpServletRequest request, String ids, int type) {
		JSONObject resultJson = new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService
					.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			Member loginUser = memberService.findByUserName(user.getUsername());

			String ip = HttpRequestIpAddrUtil.getIpAddress(request);

			if (Assure.isNotNull(loginRole) && Assure.isNotNull(user)) {
				if (loginRole == 0 || loginRole == 1 || loginRole == 2
						|| loginRole == 4 || loginRole == 7) {
					String[] id = ids.split(",");
					for (String memberId : id) {

						memberService.unlockMember(Integer.valueOf(memberId),
								type);
					}
				} else {
					resultJson.put("suc", 0);
					resultJson.put("message", "权限验证失败");
					return resultJson.toString();
				}
				if (loginRole == 7) {
					PlatformAdmin platformAdmin = platformAdminService
							.findByLoginName(user.getUsername());
					operatingLogService.addOperatingLog(
							platformAdmin.getNickName(), platformAdmin.getId(),
							loginRole, "update", ip, "management_admin",
							"解锁个人用户【" + ids + "】", "");
				} else {
					Member member = memberService.findById(user.getId());
					operatingLogService.addOperatingLog(
							member.getNickName(),
							member.getId(),
							loginRole,
							"update",
							ip,
							"member",
							"解锁个人用户【" + ids + "】",
							"ecdc5307-888e-4322-8817-f04bd81a7e82");
				}
			}
			resultJson.put("suc", 1);
			resultJson.put("message", "操作成功");
			return resultJson.toString();
		} catch (Exception e) {
			e.printStackTrace();
			resultJson.put("suc", 0);
			resultJson.put("message", "操作失败");
			return resultJson.toString();
		}
	}

	/**
	 * Deletes each listed member and logs one entry naming them as "nickname id:N". The gate
	 * differs from lock and unlock: the caller must also exist as a Member found by user name, and
	 * a failed gate answers 权限验证失败.
	 */
	@ApiOperation(value = "删除个人用户（批量）", notes = "删除个人用户（批量）")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "ids", value = "ids"),
			@ApiImplicitParam(name = "type", value = "type") })
	@RequestMapping(value = "/member/deleteMember.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteMember(HttpServletRequest request, String ids) {
		JSONObject resultJson = new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService
					.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			Member loginUser = memberService.findByUserName(user.getUsername());
			String ip = HttpRequestIpAddrUtil.getIpAddress(request);

			// loginUser, not user, is checked here. A caller whose token name has no Member record
			// is refused even with an allowed role.
			if (Assure.isNotNull(loginRole) && Assure.isNotNull(loginUser)) {
				if (loginRole == 0 || loginRole == 1 || loginRole == 2
						|| loginRole == 4 || loginRole == 7) {
					String memberName = "";
					String[] id = ids.split(",");
					for (String memberId : id) {
						// The member is read before deletion only to collect its name for the log.
						// Ids with no record are still passed to deleteMember.
						Member member = memberService.findById(Integer.valueOf(memberId));
						if (member != null) {
							memberName += member.getNickName() + " id:"
									+ member.getId() + ",";
						}
						// Deletion happens inside the loop, so a non-numeric id later in the list
						// stops processing after earlier deletions have already run.
						memberService.deleteMember(Integer.valueOf(memberId));
					}
					// Drops the trailing comma: "A id:5,B id:9," becomes "A id:5,B id:9". If no
					// listed id resolved, the name list stays empty.
					if (memberName.length() > 0) {
						memberName = memberName.substring(0,
								memberName.length() - 1);
					}

					// Same log-author split as in lockMember, with action "delete" and the
					// collected names in the text.
					if (loginRole == 7) {
						PlatformAdmin platformAdmin = platformAdminService
								.findByLoginName(user.getUsername());

						operatingLogService.addOperatingLog(
								platformAdmin.getNickName(),
								platformAdmin.getId(), loginRole, "delete", ip,
								"management_admin", "删除个人用户【" + memberName
										+ "】", "");
					} else {
						Member member = memberService.findById(user.getId());
						operatingLogService
								.addOperatingLog(
										member.getNickName(),
										member.getId(),
										loginRole,
										"delete",
										ip,
										"member",
										"删除个人用户【" + memberName + "】",
										"ecdc5307-888e-4322-8817-f04bd81a7e82");
					}
					resultJson.put("suc", 1);
					resultJson.put("message", "操作成功");
					return resultJson.toString();
				} else {
					resultJson.put("suc", 0);
					resultJson.put("message", "权限验证失败");
					return resultJson.toString();
				}
			} else {
				resultJson.put("suc", 0);
				resultJson.put("message", "权限验证失败");
				return resultJson.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultJson.put("suc", 0);
			resultJson.put("message", "操作失败");
			return resultJson.toString();
		}
	}

	/**
	 * Passes the new score value for one member to the service, then logs the change. It uses the
	 * same gate as deleteMember: allowed role and an existing Member for the caller's user name.
	 */
	@ApiOperation(value = "修改个人用户积分", notes = "修改个人用户积分")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "userId", value = "个人用户id"),
			@ApiImplicitParam(name = "value", value = "value") })
	@RequestMapping(value = "/member/updateScore.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateScore(HttpServletRequest request, Integer userId,
			Integer value) {
		JSONObject resultJson = new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService
					.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			Member loginUser = memberService.findByUserName(user.getUsername());
			String ip = HttpRequestIpAddrUtil.getIpAddress(request);

			// Both the role and the caller's Member record must be present; otherwise the answer
			// is 权限验证失败 and nothing changes.
			if (Assure.isNotNull(loginRole) && Assure.isNotNull(loginUser)) {
				if (loginRole == 0 || loginRole == 1 || loginRole == 2
						|| loginRole == 4 || loginRole == 7) {

					// userId and value go to the service unchecked, including null; the service
					// decides how value is applied.
					memberService.updateScore(userId, value);

					if (loginRole == 7) {
						PlatformAdmin platformAdmin = platformAdminService
								.findByLoginName(user.getUsername());
						operatingLogService.addOperatingLog(
								platformAdmin.getNickName(),
								platformAdmin.getId(), loginRole, "update", ip,
								"management_admin", "修改个人用户【" + userId + "】积分",
								"");
					} else {
						Member member = memberService.findById(user.getId());
						operatingLogService
								.addOperatingLog(
										member.getNickName(),
										member.getId(),
										loginRole,
										"update",
										ip,
										"member",
										"修改个人用户【" + userId + "】积分",
										"ecdc5307-888e-4322-8817-f04bd81a7e82");
					}
					resultJson.put("suc", 1);
					resultJson.put("message", "操作成功");
					return resultJson.toString();
				} else {
					resultJson.put("suc", 0);
					resultJson.put("message", "权限验证失败");
					return resultJson.toString();
				}
			} else {
				resultJson.put("suc", 0);
				resultJson.put("message", "权限验证失败");
				return resultJson.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultJson.put("suc", 0);
			resultJson.put("message", "操作失败");
			return resultJson.toString();
		}
	}

	/**
	 * Same flow as updateScore, but the value is passed to updateExperience and the log text says
	 * 经验.
	 */
	@ApiOperation(value = "修改个人用户经验值", notes = "修改个人用户经验值")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "userId", value = "个人用户id"),
			@ApiImplicitParam(name = "value", value = "经验") })
	@RequestMapping(value = "/member/updateExperience.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateExperience(HttpServletRequest request, Integer userId,
			Integer value) {
		JSONObject resultJson = new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService
					.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			Member loginUser = memberService.findByUserName(user.getUsername());
			String ip = HttpRequestIpAddrUtil.getIpAddress(request);
			if (Assure.isNotNull(loginRole) && Assure.isNotNull(loginUser)) {
				if (loginRole == 0 || loginRole == 1 || loginRole == 2
						|| loginRole == 4 || loginRole == 7) {
					// The update runs before logging, so a failure while writing the log returns
					// suc 0 even though the experience was already changed.
					memberService.updateExperience(userId, value);

					if (loginRole == 7) {
						PlatformAdmin platformAdmin = platformAdminService
								.findByLoginName(user.getUsername());
						operatingLogService.addOperatingLog(
								platformAdmin.getNickName(),
								platformAdmin.getId(), loginRole, "update", ip,
								"management_admin", "修改个人用户【" + userId + "】经验",
								"");
					} else {
						Member member = memberService.findById(user.getId());
						operatingLogService
								.addOperatingLog(
										member.getNickName(),
										member.getId(),
										loginRole,
										"update",
										ip,
										"member",
										"修改个人用户【" + userId + "】经验",
										"ecdc5307-888e-4322-8817-f04bd81a7e82");
					}
					resultJson.put("suc", 1);
					resultJson.put("message", "操作成功");
					return resultJson.toString();
				} else {
					resultJson.put("suc", 0);
					resultJson.put("message", "权限验证失败");
					return resultJson.toString();
				}
			} else {
				resultJson.put("suc", 0);
				resultJson.put("message", "权限验证失败");
				return resultJson.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultJson.put("suc", 0);
			resultJson.put("message", "操作失败");
			return resultJson.toString();
		}
	}

	/**
	 * Returns one ballot paper together with the given member's stored answer, as a research
	 * object holding a single-question array. If either lookup returns null, the dereference fails
	 * and the catch answers suc 0.
	 */
	@ApiOperation(value = "获取个人用户提交的投票调查答案", notes = "获取个人用户提交的投票调查答案")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "paperId", value = "投票调查答案"),
			@ApiImplicitParam(name = "userId", value = "个人用户id") })
	@RequestMapping(value = "/member/getBallot.do", method = RequestMethod.POST)
	@ResponseBody
	public String getBallot(Integer paperId, Integer userId) {
		JSONObject resultJson = new JSONObject();
		try {
			Ballot ballot = ballotService.findById(paperId);
			JSONObject vtObject = new JSONObject();
			JSONArray vsArray = new JSONArray();
			JSONObject vsObject = new JSONObject();
			vsObject.put("question", ballot.getQuestion());
			vsObject.put("multipleChoise", ballot.getIsMultiselect());
			vsObject.put("imageChoise", ballot.getSupportPicture());
			// The answer record is keyed by paper and member. The stored choice reply is passed
			// through unparsed as answers.
			BallotMember bm = ballotMemberService.getBallotMember(paperId,
					userId);
			String answers = bm.getChoiceReply();
			vsObject.put("answers", answers);
			vsArray.add(vsObject);

			vtObject.put("id", ballot.getId());
			vtObject.put("researchName", ballot.getTitle());

			String formatDate = "yyyy-MM-dd";
			String formatTime = "HH:mm:ss";
			// Start and end timestamps are each split into a yyyy-MM-dd date string and an
			// HH:mm:ss time string.
			vtObject.put("startDate",
					MyBeanUtils.dateToString(ballot.getStartTime(), formatDate));
			vtObject.put("startTime",
					MyBeanUtils.dateToString(ballot.getStartTime(), formatTime));
			vtObject.put("endDate",
					MyBeanUtils.dateToString(ballot.getEndTime(), formatDate));
			vtObject.put("endTime",
					MyBeanUtils.dateToString(ballot.getEndTime(), formatTime));
			vtObject.put("commentSupport", ballot.getSupportComment());
			vtObject.put("commentManualCheck", ballot.getCheckComment());
			vtObject.put("foreword", ballot.getForeword());
			vtObject.put("peroration", ballot.getPeroration());
			vtObject.put("recommendedResourceId", ballot.getFocusPictureid());
			vtObject.put(
					"recommendedThumbnail",
					ballot.getRecommendedThumbnail() == null ? "" : ballot
							.getRecommendedThumbnail());
			vtObject.put("listResourceId", ballot.getSmallPictureid());
			vtObject.put("listThumbnail", ballot.getListThumbnail() == null ? ""
					: ballot.getListThumbnail());
			vtObject.put("keywords", ballot.getKeyWords());
			vtObject.put("questions", vsArray);

			resultJson.put("suc", 1);
			resultJson.put("message", "操作成功");
			resultJson.put("data", vtObject);
			return resultJson.toString();

		} catch (Exception e) {
			e.printStackTrace();
			resultJson.put("suc", 0);
			resultJson.put("message", "操作失败");
			return resultJson.toString();
		}
	}

	/**
	 * Sends an SMS verification code once the image captcha checks out. Steps: the cookie code
	 * must equal the session code, the submitted code must match it, the daily per-phone and
	 * per-IP limits must not be reached, the configured enterprise must exist, and the per-mobile
	 * resend interval must have passed. Only then is the SMS sent and recorded.
	 */
	@ApiOperation(value = "获取验证码", notes = "获取验证码")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "mobile", value = "移动手机"),
			@ApiImplicitParam(name = "identifyingCode", value = "识别码"),
			@ApiImplicitParam(name = "nodeCode", value = "企业nodecode码"),
			@ApiImplicitParam(name = "request", value = "request") })
	@RequestMapping(value = "/member/getAuthCode.do", method = RequestMethod.POST)
	@ResponseBody
	public String getAuthCode(String mobile, String identifyingCode,
			String nodeCode, HttpServletRequest request) {

		JSONObject result = new JSONObject();

		try {
			// The captcha code set by getValidateCode is read back from the REGISTRANDOMCODEKEY
			// cookie. If several cookies share that name, the last one wins.
			Cookie[] cookies = request.getCookies();
			String randCode = null;
			System.out.println(request.getRequestURI());
			if (cookies != null && cookies.length > 0) {
				for (Cookie cookie : cookies) {
					String name = cookie.getName();
					if ("REGISTRANDOMCODEKEY".equals(name)) {
						randCode = cookie.getValue();
					}
				}
			}
			// The cookie value counts only when it equals the session copy, ignoring case. A
			// missing session code, a missing cookie or a mismatch all reset randCode to null and
			// give the same 图形验证码错误.
			Object sessionCode = request.getSession().getAttribute("RANDOMVALIDATECODEKEY");
			if (sessionCode == null || randCode == null
					|| !randCode.equalsIgnoreCase(sessionCode.toString())) {
				randCode = null;
			}
			// The user's entry is compared upper-cased, so "ab3k" matches "AB3K".
			if (randCode == null || identifyingCode == null) {
				result.put("suc", 0);
				result.put("message", "图形验证码错误");
				return result.toString();
			} else if (!randCode.toUpperCase().equals(
					identifyingCode.toUpperCase())) {
				result.put("suc", 0);
				result.put("message", "图形验证码错误");
				return result.toString();
			}

			String ip = HttpRequestIpAddrUtil.getIpAddress(request);

			// Both daily limits are parsed from config. A missing or non-numeric value throws and
			// answers 程序异常！.
			int maxPhone = Integer
					.parseInt(systemConfigService
							.getConfig("sendMessage_maximum_phone"));
			int maxIp = Integer.parseInt(systemConfigService
					.getConfig("sendMessage_maximum_ip"));

			// Limits apply only when a mobile is given. A limit of 5 with 5 sends already today
			// refuses, because the check is <=.
			if (mobile != null) {
				int countMobile = shortMessageService.countPhoneOfDay(mobile);
				if (maxPhone <= countMobile) {
					result.put("suc", 0);
					result.put("message", "您今天发送验证码的次数已达上限");
					return result.toString();
				}
				int countIp = shortMessageService.countIpOfDay(ip);
				if (maxIp <= countIp) {
					result.put("suc", 0);
					result.put("message", "此IP发送验证码的次数已达上限");
					return result.toString();
				}
			}

			// The SMS account is taken from the member whose code is the taiji_unique_code config
			// value, not from the nodeCode parameter.
			String taijiCode = systemConfigService
					.getConfig("taiji_unique_code");

			Member eu = memberService.findByCode(taijiCode);

			String msgID = "";
			String msgAPPKEY = "";
			// A member of a union uses the union admin's msgID and msgAPPKEY; otherwise the
			// member's own pair is used.
			if (eu != null) {
				UnionAdmin unionAdmin = eu.getUnionAdmin();
				if (unionAdmin != null) {
					msgID = unionAdmin.getMsgID();
					msgAPPKEY = unionAdmin.getMsgAPPKEY();
				} else {
					msgID = eu.getMsgID();
					msgAPPKEY = eu.getMsgAPPKEY();
				}

				// authCodeMap is a static map keyed by mobile, shared across requests. Its entry
				// holds the last code and its send time in milliseconds.
				Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap
						.get(mobile);
				if (authCodeMap != null) {
					long timeStamp = (Long) authCodeMap
							.get("timeStamp");
					long currentTimeMillis = System.currentTimeMillis();
					int timeInterval = systemConfigService
							.getConfigAsInt("sendMessage_time_interval");
					// The interval is configured in seconds. With 60, a code sent 45000 ms ago is
					// refused, because 45000 <= 60000, while one sent 61000 ms ago passes.
					if (currentTimeMillis - timeStamp <= timeInterval * 1000) {
						result.put("suc", 0);
						result.put("message", "该手机号一分钟内已经获取过验证码");
						return result.toString();
					}
				}
			} else {
				result.put("suc", 0);
				result.put("message", "企业唯一标识不正确");
				return result.toString();
			}

			// The utility returns the code it sent. It is stored with the enterprise id, mobile,
			// IP and type 1, and those stored rows feed the daily counts above.
			String authCode = SendMessageUtil.sendAuthMessage(mobile, msgID,
					msgAPPKEY);
			shortMessageService.addShortMessage(eu.getId(), mobile, authCode,
					ip, Integer.valueOf(1));
			result.put("suc", 1);
			result.put("message", "发送成功");

		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常！");
			return result.toString();
		}
		return result.toString();
	}

	/**
	 * Registers a member by mobile under the node named by the taiji_unique_code config. It checks
	 * the SMS code, rejects a mobile already registered in that node, creates the member, applies
	 * the "zccg" score rule when one exists, and returns session data plus role and id cookies.
	 * The nodeCode parameter is not used to pick the node.
	 */
	@ApiOperation(value = "会员注册", notes = "会员注册")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "mobile", value = "移动手机"),
			@ApiImplicitParam(name = "password", value = "密码"),
			@ApiImplicitParam(name = "nodeCode", value = "企业nodecode码"),
			@ApiImplicitParam(name = "request", value = "request"),
			@ApiImplicitParam(name = "response", value = "response"),
			@ApiImplicitParam(name = "authCode", value = "授权码") })
	@RequestMapping(value = "/member/memberRegister.do", method = RequestMethod.POST)
	@ResponseBody
	public String memberRegister(String mobile, String password,
			String nodeCode, HttpServletRequest request,
			HttpServletResponse response, String authCode) {
		JSONObject result = new JSONObject();
		try {
			String taijiCode = systemConfigService
					.getConfig("taiji_unique_code");

			// The code entered must equal the last code sent to this mobile exactly, case
			// included. Without an entry in authCodeMap, registration fails with 验证码错误.
			String authCodeStr = null;
			Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap
					.get(mobile);
			if (authCodeMap != null) {
				authCodeStr = (String) authCodeMap
						.get("authCode");
			}
			// This check runs before the mobile emptiness check, so a missing mobile normally
			// fails here, since there is no map entry for it.
			if (authCodeStr == null || !authCodeStr.equals(authCode)) {
				result.put("suc", 0);
				result.put("message", "验证码错误");
				return result.toString();
			}

			// Duplicates are checked only within the configured node. The same number may already
			// exist under another node.
			if (mobile != null && mobile.length() > 0) {
				Member member = memberService.findByMobilephoneAndNodecode(
						mobile, taijiCode);// 注册的用户属于taiji-unique-code
				if (member != null) {
					result.put("suc", 0);
					result.put("message", "手机号存在");
					return result.toString();
				}

				// The member is created here. Any later failure, for example in the power lookup,
				// still leaves the new member stored, while the response reports 注册失败 through the
				// catch.
				Member memberAdd = memberService.addMember(mobile, password,
						taijiCode, Integer.valueOf(3), null);

				// Score and experience from the "zccg" rule are granted only when the new member
				// has a non-empty mobile. A MemberLog entry with object 5 and content id 0 is
				// written whenever the rule exists.
				if (memberAdd != null) {
					// 按注册积分规则增加会员积分
					MemberScoreRule memberScoreRule = memberScoreRuleService
							.getMemberScoreRuleByUniqueCodeAndMemberScoreRuleCode(
									"ecdc5307-888e-4322-8817-f04bd81a7e82",
									"zccg");
					if (null != memberScoreRule) {
						if (null != memberAdd.getMobilephone()
								&& !"".equals(memberAdd.getMobilephone())) {
							memberScoreRuleLogService
									.updateScoreAndExperienceByMemberScoreRule(
											memberAdd, memberScoreRule, null,
											null, null, "注册成功");
						}
						MemberLog memberLog = new MemberLog();
						memberLog.setCreationTime(new Date());
						memberLog.setMember(memberAdd);

						memberLog.setContent("注册成功");
						memberLog.setContentId(0);
						memberLog.setObject(5);
						memberLog.setScoreRuleCode("zccg");
						memberLog.setScoreTotal(memberAdd.getScore());
						memberLog
								.setExperienceTotal(memberAdd.getExperience() != null ? memberAdd
										.getExperience() : 0);
						memberLog
								.setUniqueCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
						memberLogService.addMemberLog(memberLog);
					}

					// The session payload is fixed for a new member: accountLevel 2, vipType 0,
					// isPrimary 1, overdue 0, empty period dates, and the fixed code string as
					// uniqueCode.
					JSONObject json = new JSONObject();
					json.put("accountLevel", 2);
					json.put("vipType", 0);
					json.put("nickName", memberAdd.getNickName());
					json.put("uniqueCode",
							"ecdc5307-888e-4322-8817-f04bd81a7e82");
					json.put("periodStartDate", "");
					json.put("periodEndDate", "");
					json.put("isPrimary", 1);
					json.put("childAmount", memberAdd.getChildAmounts());
					// packageAuthority comes from the power bound to the new member's id. A null
					// result makes getPowerJson throw into the catch.
					Power power = powerService.findByMemberId(memberAdd.getId());
					json.put("packageAuthority", power.getPowerJson());
					json.put("overdue", 0);

					if (memberAdd.getMmsURL() == null) {
						json.put("mmsURL", "");
					} else {
						json.put("mmsURL", memberAdd.getMmsURL());
					}
					if (memberAdd.getMmsUserName() == null) {
						json.put("mmsUserName", "");
					} else {
						json.put("mmsUserName", memberAdd.getMmsUserName());
					}
					json.put("clientDownloadUrl",
							memberAdd.getClientDownloadUrl() == null ? ""
									: memberAdd.getClientDownloadUrl());
					// Union data: without a union admin the fields are 0, 0 and "[]". Otherwise
					// the list names each enterprise member of the union, serialized as JSON text.
					UnionAdmin unionAdmin = memberAdd.getUnionAdmin();
					if (unionAdmin == null) {
						json.put("isUnionMember", 0);
						json.put("unionId", 0);
						json.put("unionMemberList", "[]");
					} else {
						json.put("isUnionMember", 1);
						json.put("unionId", unionAdmin.getId());

						Set<Member> enterpriseUsers = unionAdmin
								.getEnterpriseUsers();
						JSONArray unionArr = new JSONArray();
						JSONObject unionJson;
						for (Member enterpriseUser2 : enterpriseUsers) {
							unionJson = new JSONObject();
							unionJson.put("enterpriseId",
									enterpriseUser2.getId());
							unionJson
									.put("uniqueCode",
											"ecdc5307-888e-4322-8817-f04bd81a7e82");
							unionJson.put("organizationName",
									enterpriseUser2.getOrganization());
							unionArr.add(unionJson);
						}
						json.put("unionMemberList", unionArr.toString());
					}

					json.put("cmsSupport", memberAdd.getCmsSupport() == null ? 0
									: memberAdd.getCmsSupport());

					// Two cookies, login role "6" and the new member id, valid for the whole site
					// for one hour (60 × 60 = 3600 seconds).
					Cookie cookie = new Cookie("taiji.amc.loginRole", "6");
					Cookie cookie1 = new Cookie("taiji.amc.loginUserId",
							memberAdd.getId() + "");
					cookie.setPath("/");
					cookie1.setPath("/");
					cookie.setMaxAge(60 * 60);
					cookie1.setMaxAge(60 * 60);

					response.addCookie(cookie);
					response.addCookie(cookie1);
					result.put("suc", 1);
					result.put("message", "注册成功");
					result.put("data", json.toString());
					return result.toString();
				} else {
					result.put("suc", 0);
					result.put("message", "注册失败");
					result.put("data", "{}");
					return result.toString();
				}

			} else {
				result.put("suc", 0);
				result.put("message", "手机号不能为空");
				return result.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常，注册失败！");
			return result.toString();
		}

	}

	/**
	 * Returns the registration profile for a member-type caller (roles 0, 1, 2 and 4). Roles 0, 1
	 * and 4 read their own record; role 2 reads the member stored under the fixed code string. The
	 * data object is sent as JSON text. Unlike the platform view, null coordinates become "" here
	 * rather than 0.
	 */
	@ApiOperation(value = "获取注册资料", notes = "获取注册资料")
	@ApiImplicitParam(name = "request", value = "request")
	@RequestMapping(value = "/member/getMemberInfo.do", method = RequestMethod.POST)
	@ResponseBody
	public String getMemberInfo(HttpServletRequest request) {
		JSONObject result = new JSONObject();

		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService
				.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		// The role check runs before the try block, so a missing token header escapes as an
		// exception instead of a suc 0 answer.
		if (loginRole == null
				|| !(loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {

			result.put("suc", 0);
			result.put("message", "该操作需要会员登录");
			result.put("data", "{}");
			return result.toString();
		}

		try {
			Member member = null;
			// Roles 0, 1 and 4 are resolved by JwtUser id. Role 2 ends up with the fixed-code
			// member; the user-name lookup just before it is discarded.
			if (loginRole == 0 || loginRole == 1 || loginRole == 4) {

				member = memberService.findById(user.getId());
			} else {

				memberService.findByUserName(user.getUsername());
				member = memberService
						.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
			}
			JSONObject json = new JSONObject();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			json.put("id", member.getId());
			// This role mapping differs from the platform one: role 0 gives level 2 and vipType 2,
			// roles 1 and 2 give 1/1, role 4 gives 1/2, role 5 gives 3/2, and anything else gives
			// -1/-1.
			if (member.getRole() == 0) {
				json.put("accountLevel", 2);
				json.put("vipType", 2);
			} else if (member.getRole() == 1 || member.getRole() == 2) {
				json.put("accountLevel", 1);
				json.put("vipType", 1);
			} else if (member.getRole() == 4) {
				json.put("accountLevel", 1);
				json.put("vipType", 2);
			} else if (member.getRole() == 5) {
				json.put("accountLevel", 3);
				json.put("vipType", 2);
			} else {
				json.put("accountLevel", -1);
				json.put("vipType", -1);
			}
			json.put("userName",
					member.getUserName() == null ? "" : member.getUserName());
			json.put("introduction",
					member.getIntroduction() == null ? "" : member
							.getIntroduction());
			json.put("fieldCode",
					member.getFieldCode() == null ? "" : member.getFieldCode());
			json.put("secondLevelDomain",
					member.getSecondLevelDomain() == null ? "" : member.getSecondLevelDomain());
			json.put("organizationName",
					member.getOrganization() == null ? "" : member
							.getOrganization());
			json.put("organizationProvince",
					member.getOrganizationProvince() == null ? "" : member
							.getOrganizationProvince());
			json.put("organizationCity",
					member.getOrganizationCity() == null ? "" : member
							.getOrganizationCity());
			json.put("organizationCounty",
					member.getOrganizationCounty() == null ? "" : member
							.getOrganizationCounty());
			// Null coordinates are sent as "" here, while getMemberByIdForPlatform sends 0.
			// Clients must accept both.
			json.put("organizationLongitude",
					member.getOrganizationLongitude() == null ? "" : member
							.getOrganizationLongitude());
			json.put("organizationLatitude",
					member.getOrganizationLatitude() == null ? "" : member
							.getOrganizationLatitude());
			json.put("organizationAddress",
					member.getOrganizationAddress() == null ? "" : member
							.getOrganizationAddress());

			String authorizationIds = member.getAuthorizationIds();
			if (authorizationIds != null && !"".equals(authorizationIds)) {
				JSONArray jsonArr = new JSONArray();

				String[] authorizationIdArr = authorizationIds.split(",");
				for (int i = 0; i < authorizationIdArr.length; i++) {
					JSONObject o12 = new JSONObject();
					String operatorIdentifyId = authorizationIdArr[i];
					String path = pictureService.getPicUrlById(Integer
							.parseInt(operatorIdentifyId));
					o12.put("resourceId", operatorIdentifyId);
					o12.put("path", path);
					jsonArr.add(o12);
				}

				json.put("authorizationImages", jsonArr.toString());
			} else {
				json.put("authorizationImages", "[]");
			}

			json.put("organizationWebsite",
					member.getWebsite() == null ? "" : member.getWebsite());
			json.put("operatorName",
					member.getLinkman() == null ? "" : member.getLinkman());
			json.put("operatorIdentifyCode",
					member.getIdNumber() == null ? "" : member.getIdNumber());

			String operatorIdentifyIds = member.getOperatorIdentifyIds();
			if (operatorIdentifyIds != null && !"".equals(operatorIdentifyIds)) {
				JSONArray jsonArr = new JSONArray();

				String[] operatorIdentifyIdArr = operatorIdentifyIds.split(",");
				for (int i = 0; i < operatorIdentifyIdArr.length; i++) {
					JSONObject o15 = new JSONObject();
					String operatorIdentifyId = operatorIdentifyIdArr[i];
					String path = pictureService.getPicUrlById(Integer
							.parseInt(operatorIdentifyId));
					o15.put("resourceId", operatorIdentifyId);
					o15.put("path", path);
					jsonArr.add(o15);
				}

				json.put("operatorIdentifyImages", jsonArr.toString());
			} else {
				json.put("operatorIdentifyImages", "[]");
			}

			json.put("operatorMail",
					member.getEmail() == null ? "" : member.getEmail());
			json.put("operatorProvince",
					member.getProvince() == null ? "" : member.getProvince());
			json.put("operatorCity",
					member.getCity() == null ? "" : member.getCity());
			json.put("operatorCounty",
					member.getCountry() == null ? "" : member.getCountry());
			json.put("operatorLongitude",
					member.getLongitude() == null ? "" : member.getLongitude());
			json.put("operatorLatitude",
					member.getLatitude() == null ? "" : member.getLatitude());

			json.put("operatorAddress",
					member.getAddress() == null ? "" : member.getAddress());
			json.put("mobile",
					member.getMobilephone() == null ? "" : member
							.getMobilephone());

			// Period dates come from the active power order as yyyy-MM-dd. With no active order
			// both are "", and an order without an end date gives an empty end only.
			PowerOrder powerOrder = powerOrderService
					.findActivePowerOrderByMemberId(member.getId());
			if (powerOrder == null) {
				json.put("periodStartDate", "");
				json.put("periodEndDate", "");
			} else {
				json.put("periodStartDate",
						sdf.format(powerOrder.getStartDate()));
				if (powerOrder.getEndDate() != null) {
					json.put("periodEndDate",
							sdf.format(powerOrder.getEndDate()));
				} else {
					json.put("periodEndDate", "");
				}

			}
			json.put("childAmount", member.getChildAmounts());

			json.put("telephone",
					member.getTelePhone() == null ? "" : member.getTelePhone());
			json.put("zipCode",
					member.getZipCode() == null ? "" : member.getZipCode());
			json.put("remark",
					member.getMessage() == null ? "" : member.getMessage());

			json.put("msgAPPKEY",
					member.getMsgAPPKEY() == null ? "" : member.getMsgAPPKEY());
			json.put("msgID", member.getMsgID() == null ? "" : member.getMsgID());
			json.put("pushKey",
					member.getPushKey() == null ? "" : member.getPushKey());
			json.put("pushValue",
					member.getPushValue() == null ? "" : member.getPushValue());

			json.put("mmsURL", member.getMmsURL() == null ? "" : member.getMmsURL());
			json.put("mmsUserName",
					member.getMmsUserName() == null ? "" : member
							.getMmsUserName());
			json.put("mmsToken",
					member.getMmsToken() == null ? "" : member.getMmsToken());
			json.put("clientDownloadUrl",
					member.getClientDownloadUrl() == null ? "" : member
							.getClientDownloadUrl());
			json.put("shareURL",
					member.getShareURL() == null ? "" : member.getShareURL());

			json.put("points", member.getScore());
			json.put("experience",
					member.getExperience() != null ? member.getExperience() : 0);
			json.put("adminLocked", member.getIsLocked());
			json.put("clientLocked", member.getIsLockedInApp());

			result.put("suc", 1);
			result.put("message", "获取详细成功");
			result.put("data", json.toString());

		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "获取详细失败");
			result.put("data", "{}");
		}

		return result.toString();
	}

	/**
	 * Returns the about-us text and app top logo for the caller's member record. Roles 0, 1 and 4
	 * use their own record and role 2 uses the fixed-code member. Other roles get suc 0 with an
	 * empty data object.
	 */
	@ApiOperation(value = "获取个性化设置", notes = "获取个性化设置")
	@ApiImplicitParam(name = "request", value = "request请求")
	@RequestMapping(value = "/member/getPersonalization.do", method = RequestMethod.POST)
	@ResponseBody
	public String getPersonalization(HttpServletRequest request) {

		JSONObject result = new JSONObject();

		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService
				.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();

		try {
			JSONObject json = new JSONObject();
			// Roles 0, 1 and 4 are read by user name here, whereas getMemberInfo reads them by id.
			if (loginRole == 0 || loginRole == 1 || loginRole == 4) {

				Member loginUser = memberService.findByUserName(user.getUsername());

				json.put("aboutUs",
						loginUser.getAboutUs() == null ? "" : loginUser.getAboutUs());
				json.put("appHomeTopLogoResourceId",loginUser.getAppHomeTopLogoResourceId() == null ? 0 : loginUser.getAppHomeTopLogoResourceId());
				// The logo URL is resolved only for a non-null, non-zero resource id; otherwise
				// the path is "".
				if(loginUser.getAppHomeTopLogoResourceId() != null && loginUser.getAppHomeTopLogoResourceId() != 0){
					String appHomeTopLogoPath = pictureService.getPicUrlById(loginUser.getAppHomeTopLogoResourceId());
					json.put("appHomeTopLogoPath", appHomeTopLogoPath);
				}else{
					json.put("appHomeTopLogoPath", "");
				}
				
				result.put("suc", 1);
				result.put("message", "获取成功");
				result.put("data", json.toString());

			} else if (loginRole == 2) {

				// The user-name lookup result is discarded. Role 2 reads and shows the member
				// stored under the fixed code string.
				memberService.findByUserName(user.getUsername());
				Member member = memberService
						.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");

				json.put("aboutUs", member.getAboutUs() == null ? "" : member.getAboutUs());
				json.put("appHomeTopLogoResourceId",member.getAppHomeTopLogoResourceId() == null ? 0 : member.getAppHomeTopLogoResourceId());
				if(member.getAppHomeTopLogoResourceId() != null && member.getAppHomeTopLogoResourceId() != 0){
					String appHomeTopLogoPath = pictureService.getPicUrlById(member.getAppHomeTopLogoResourceId());
					json.put("appHomeTopLogoPath", appHomeTopLogoPath);
				}else{
					json.put("appHomeTopLogoPath", "");
				}
				result.put("suc", 1);
				result.put("message", "获取成功");
				result.put("data", json.toString());
			} else {

				result.put("suc", 0);
				result.put("message", "该操作需要会员登录");
				result.put("data", json.toString());
			}
		} catch (Exception e) {
			// An exception is only printed, so the response is then a JSON object without suc or
			// message.
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * Saves about-us text and the app logo id from a JSON data string onto the caller's member
	 * record, or onto the fixed-code member for role 2, and logs the change under the caller's own
	 * nickname.
	 */
	@ApiOperation(value = "保存个性化设置", notes = "保存个性化设置")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "data", value = "data") })
	@RequestMapping(value = "/member/savePersonalization.do", method = RequestMethod.POST)
	@ResponseBody
	public String savePersonalization(HttpServletRequest request, String data) {

		JSONObject result = new JSONObject();

		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService
				.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		String ip = HttpRequestIpAddrUtil.getIpAddress(request);

		// Parsing happens before the try block, so malformed or missing data escapes as an
		// exception.
		JSONObject o = JSONObject.parseObject(data);
		String aboutUs = o.getString("aboutUs");
		// A missing key yields null, and the setters below then clear the stored value instead of
		// keeping it.
		Integer appHomeTopLogoResourceId = o.getInteger("appHomeTopLogoResourceId");

		try {

			// The member is reloaded by user name, changed and written back through updateMember
			// before the log entry is added.
			if (loginRole == 0 || loginRole == 1 || loginRole == 4) {

				Member loginUser = memberService
						.findByUserName(user.getUsername());
				loginUser.setAboutUs(aboutUs);//关于我们
				loginUser.setAppHomeTopLogoResourceId(appHomeTopLogoResourceId);//logo
				memberService.updateMember(loginUser);

				operatingLogService.addOperatingLog(loginUser.getNickName(),
						loginUser.getId(), loginRole, "update", ip, "member",
						"更改个性化设置，昵称：" + loginUser.getNickName(),
						"ecdc5307-888e-4322-8817-f04bd81a7e82");
				result.put("suc", 1);
				result.put("message", "保存成功");

			} else if (loginRole == 2) {

				Member loginUser = memberService
						.findByUserName(user.getUsername());
				// Role 2 edits the shared fixed-code member, but the log still names the calling
				// member.
				Member member = memberService
						.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
				member.setAboutUs(aboutUs);//关于我们
				member.setAppHomeTopLogoResourceId(appHomeTopLogoResourceId);//logo
				memberService.updateMember(member);

				// If the role-2 caller has no Member record for their user name, loginUser is null
				// here and the log call throws after the update has already been saved.
				operatingLogService.addOperatingLog(loginUser.getNickName(),
						loginUser.getId(), loginRole, "update", ip, "member",
						"更改个性化设置，昵称：" + loginUser.getNickName(),
						"ecdc5307-888e-4322-8817-f04bd81a7e82");

				result.put("suc", 1);
				result.put("message", "保存成功");
			} else {

				result.put("suc", 0);
				result.put("message", "该操作需要会员登录");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * Tells a member-type caller whether a user name is free. A name is taken if a member already
	 * has it, or if an application holds it for another member. An application by the caller for
	 * that same name counts as free, so the caller can resubmit.
	 */
	@ApiOperation(value = "唯一验证", notes = "唯一验证")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "userName", value = "用户名字") })
	@RequestMapping(value = "/member/uniqueAuth.do", method = RequestMethod.POST)
	@ResponseBody
	public String uniqueAuth(HttpServletRequest request, String userName) {
		JSONObject result = new JSONObject();

		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService
				.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();

		if (loginRole == null
				|| !(loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {

			result.put("suc", 0);
			result.put("message", "该操作需要会员登录");
			result.put("data", "{}");
			return result.toString();
		}

		// The caller's own record is needed only for the application-owner comparison below.
		Member loginUser = memberService.findByUserName(user.getUsername());
		try {
			// An existing member with this user name settles it as taken before any application is
			// looked at.
			Member member = memberService.findByUserName(userName);
			if (member == null) {
				MemberApplication memberApplication = memberApplicationService
						.findByUserName(userName);
				// With no member and no application the name is free. With an application,
				// ownership decides.
				if (memberApplication == null) {
					result.put("suc", 1);
					result.put("message", "该用户名可用");
					return result.toString();
				} else {
					// Objects.equals compares the Integer ids by value. Caller 8 checking a name
					// held by application owner 8 gets 该用户名可用.
					if (Objects.equals(loginUser.getId(), memberApplication.getMember()
							.getId())) {
						result.put("suc", 1);
						result.put("message", "该用户名可用");
						return result.toString();
					} else {
						result.put("suc", 0);
						result.put("message", "该用户名已被使用");
						return result.toString();
					}
				}
			} else {
				result.put("suc", 0);
				result.put("message", "该用户名已被使用");
				return result.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * Returns basic profile data. With no id, or id 0, it returns the caller's own record and
	 * requires a member-type role. With any other id it looks the member up directly and does not
	 * check the caller's role or token.
	 */
	@ApiOperation(value = "获取用户基本资料", notes = "获取用户基本资料")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "id", value = "用户id") })
	@RequestMapping(value = "/member/getMemberBasicInfo.do", method = RequestMethod.POST)
	@ResponseBody
	public String getMemberBasicInfo(Integer id, 
			HttpServletRequest request) {

		// id.equals("") compares an Integer with a String and is never true, so only null and 0
		// take this branch.
		if (id == null || id == 0 || id.equals("")) {
			
			
			JSONObject result = new JSONObject();
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService
					.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			
			if (loginRole == null
					|| !(loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {

				result.put("suc", 0);
				result.put("message", "该操作需要会员登录");
				result.put("data", "{}");
				return result.toString();
			}
			
			// The caller's own record is found by JwtUser id. A null result becomes suc 0 inside
			// buildMemberBasicInfoJson.
			Member member = memberService.findById(user.getId());
			
			try {
				result = buildMemberBasicInfoJson(result, member);
			} catch (Exception e) {
				
				result.put("suc", 0);
				result.put("message", "获取基本信息异常");
				result.put("data", "{}");
				e.printStackTrace();
				
			}
			return result.toString();
			
		}

		JSONObject result = new JSONObject();

		Member member = memberService.findById(id);

		try {
			result = buildMemberBasicInfoJson(result, member);
		} catch (Exception e) {
			
			result.put("suc", 0);
			result.put("message", "获取基本信息异常");
			result.put("data", "{}");
			e.printStackTrace();
			
		}

		return result.toString();
	}

	/**
	 * Fills result with suc 1 and the basic fields as JSON text, or suc 0 with "{}" when the
	 * member is null. It returns the same object it was given.
	 */
	private JSONObject buildMemberBasicInfoJson(JSONObject result, Member member) {
		if (member != null) {
			JSONObject json = new JSONObject();
			json.put("id", member.getId());
			json.put("mobile",
					member.getMobilephone() == null ? "" : member
							.getMobilephone());
			json.put("nickName",
					member.getNickName() == null ? "" : member.getNickName());

			json.put("portraitResourceId",
					member.getResourceId() == null ? 0 : member.getResourceId());
			// portraitPath is resolved only for a non-null, non-zero resource id.
			// portraitResourceId itself reports null as 0.
			if (member.getResourceId() != null && member.getResourceId() != 0) {
				String portraitPath = pictureService.getPicUrlById(member
						.getResourceId());
				json.put("portraitPath", portraitPath);
			} else {
				json.put("portraitPath", "");
			}
			
			json.put("points", member.getScore());
			json.put("experience",
					member.getExperience() != null ? member.getExperience() : 0);
			// level is always the fixed string "0" here; no grade lookup is made.
			json.put("level", "0");
			json.put("telephone",
					member.getTelePhone() == null ? "" : member.getTelePhone());
			json.put("qq", member.getQq() == null ? "" : member.getQq());
			json.put("weixin",
					member.getWeixin() == null ? "" : member.getWeixin());
			json.put("vblog",
					member.getVblog() == null ? "" : member.getVblog());
			

			result.put("suc", 1);
			result.put("message", "获取基本信息成功");
			result.put("data", json.toString());
			
			

		} else {
			result.put("suc", 0);
			result.put("message", "获取基本信息失败");
			result.put("data", "{}");
		}
		return result;
	}

	/**
	 * Overwrites seven basic fields of the caller's own member record from a JSON data string,
	 * then logs the change with the new nickname. It is limited to member-type roles.
	 */
	@ApiOperation(value = "保存基本资料", notes = "保存基本资料")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "data", value = "data") })
	@RequestMapping(value = "/member/saveMemberBasicInfo.do", method = RequestMethod.POST)
	@ResponseBody
	public String saveMemberBasicInfo(HttpServletRequest request, String data) {

		JSONObject result = new JSONObject();

		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService
				.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();

		String ip = HttpRequestIpAddrUtil.getIpAddress(request);

		if (loginRole == null
				|| !(loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {

			result.put("suc", 0);
			result.put("message", "该操作需要会员登录");
			result.put("data", "{}");
			return result.toString();
		}

		// The record is loaded by JwtUser id before the try block, so a lookup failure escapes
		// rather than answering 保存异常.
		Member member = memberService.findById(user.getId());
		try {
			if (member != null) {

				// Malformed data throws inside the try block and answers 保存异常.
				JSONObject o = JSONObject.parseObject(data);
				String mobile = o.getString("mobile");
				String nickName = o.getString("nickName");
				Integer portraitResourceId = o.getInteger("portraitResourceId");
				String telephone = o.getString("telephone");
				String qq = o.getString("qq");
				String weixin = o.getString("weixin");
				String vblog = o.getString("vblog");

				// Every field is set even when its key is absent, so omitting, for example, qq
				// clears the stored qq. Clients must send the full set.
				member.setMobilephone(mobile);
				member.setNickName(nickName);
				member.setResourceId(portraitResourceId);
				member.setTelePhone(telephone);
				member.setQq(qq);
				member.setWeixin(weixin);
				member.setVblog(vblog);

				memberService.updateMember(member);

				operatingLogService.addOperatingLog(member.getNickName(),
						member.getId(), loginRole, "update", ip, "member",
						"修改了自己的资料信息，昵称：" + member.getNickName(),
						"ecdc5307-888e-4322-8817-f04bd81a7e82");
				result.put("suc", 1);
				result.put("message", "保存成功");
			} else {
				result.put("suc", 0);
				result.put("message", "保存失败");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "保存异常");
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * Reports whether a mobile is already registered under the taiji_unique_code node. suc 0 means
	 * it exists and suc 1 means it is free.
	 */
	@ApiOperation(value = "判断手机号是否被注册", notes = "判断手机号是否被注册")
	@ApiImplicitParam(name = "mobile", value = "手机号")
	@RequestMapping(value = "/member/mobilePhoneExist.do", method = RequestMethod.POST)
	@ResponseBody
	public String mobilePhoneExist(String mobile) {
		JSONObject result = new JSONObject();

		try {
			// An empty or null mobile skips the lookup and returns "{}" with no suc field.
			if (mobile != null && mobile.length() > 0) {
				String taijiCode = systemConfigService
						.getConfig("taiji_unique_code");
				Member member = memberService.findByMobilephoneAndNodecode(
						mobile, taijiCode);
				// The result is inverted from the usual success sense: a found member gives suc 0
				// with 手机号存在.
				if (member != null) {
					result.put("suc", 0);
					result.put("message", "手机号存在");
				} else {
					result.put("suc", 1);
					result.put("message", "手机号不存在");
				}
			}
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常！");
			return result.toString();
		}
	}

	/**
	 * Resets the password of the member with this mobile in the taiji_unique_code node after
	 * checking the SMS code recorded by getAuthCode. The member must exist before the code is
	 * examined.
	 */
	@ApiOperation(value = "找回密码", notes = "找回密码")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "mobile", value = "手机号"),
			@ApiImplicitParam(name = "authCode", value = "授权码"),
			@ApiImplicitParam(name = "password", value = "密码") })
	@RequestMapping(value = "/member/updatePassword.do", method = RequestMethod.POST)
	@ResponseBody
	public String updatePassword(String mobile, String authCode, String password) {
		JSONObject result = new JSONObject();

		try {
			if (mobile != null && mobile.length() > 0) {
				String taijiCode = systemConfigService
						.getConfig("taiji_unique_code");
				// An unknown mobile answers 手机号不存在 before the code is compared.
				Member member = memberService.findByMobilephoneAndNodecode(
						mobile, taijiCode);
				if (member == null) {
					result.put("suc", 0);
					result.put("message", "手机号不存在");
					return result.toString();
				}

				String authCodeStr = null;
				Map<String, Object> authCodeMap = SendMessageUtil.authCodeMap
						.get(mobile);
				if (authCodeMap != null) {
					authCodeStr = (String) authCodeMap.get("authCode");
				}
				// The code must equal the last one sent to this mobile exactly. Without a map
				// entry the reset is refused.
				if (authCodeStr == null || !authCodeStr.equals(authCode)) {
					result.put("suc", 0);
					result.put("message", "验证码错误");
					return result.toString();
				}
				// The new password is stored as the lowercase hex MD5 of the submitted string. A
				// null password makes md5Hex throw into the catch.
				member.setPassword(DigestUtils.md5Hex(password));
				memberService.updateMember(member);
				result.put("suc", 1);
				result.put("message", "密码修改成功！");
				return result.toString();
			} else {
				result.put("suc", 0);
				result.put("message", "手机号不能为空");
				return result.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常，修改失败！");
			return result.toString();
		}

	}

	/**
	 * Lets a platform admin overwrite a member's messaging, push, MMS, CMS, share and third-party
	 * settings from a JSON data string. It also upserts the newer key-value settings under the
	 * fixed code string, then logs the change under member_admin.
	 */
	@ApiOperation(value = "修改VIP设置", notes = "修改VIP设置")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "dataStr", value = "修改的配置"),
			@ApiImplicitParam(name = "request", value = "request") })
	@RequestMapping(value = "/member/updateVipConfig.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateVipConfig(
			@RequestParam(value = "data") String dataStr,
			HttpServletRequest request) {
		JSONObject result = new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService
					.loadUserByUsername(username);
			// Admin status is decided by finding a PlatformAdmin with the token's user name;
			// loginRole itself is not checked.
			PlatformAdmin platformAdmin = platformAdminService
					.findByLoginName(user.getUsername());
			Integer loginRole = user.getLoginRole();
			String ip = HttpRequestIpAddrUtil.getIpAddress(request);
			if (platformAdmin == null) {
				result.put("suc", 0);
				result.put("message", "权限验证失败");
				return result.toString();
			}

			JSONObject obj = JSONObject.parseObject(dataStr);
			// The id is unboxed to int, so a missing id throws and answers 程序异常.
			int memberId = obj.getInteger("id");
			Member member = memberService.findById(memberId);
			if (member == null) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("suc", 0);
				jsonObject.put("message", "未找到ID为" + memberId + "的会员");
				return jsonObject.toString();
			}
			member.setChildAmounts(obj.getInteger("childAmount"));
			member.setMsgAPPKEY(obj.getString("msgAPPKEY"));
			member.setMsgID(obj.getString("msgID"));
			member.setPushKey(obj.getString("pushKey"));
			member.setPushValue(obj.getString("pushValue"));
			member.setMmsURL(obj.getString("mmsURL"));
			member.setMmsUserName(obj.getString("mmsUserName"));
			member.setMmsToken(obj.getString("mmsToken"));
			member.setMmsTerminalType(obj.getString("mmsTerminalType"));

			// clientDownloadUrl is the only field kept when its key is absent. Every other field
			// here is overwritten, with null when missing.
			if (obj.containsKey("clientDownloadUrl")) {
				member.setClientDownloadUrl(obj.getString("clientDownloadUrl"));
			}
			member.setCmsURL(obj.getString("cmsURL"));
			member.setCmsUserName(obj.getString("cmsUserName"));
			member.setCmsPassword(obj.getString("cmsPassword"));
			member.setCmsSupport(obj.getInteger("cmsSupport"));
			member.setShareURL(obj.getString("shareURL"));
			member.setLargeScreenURL(obj.getString("largeScreenURL"));
			member.setThirdPartyPlatformInfo(obj.getString("thirdPartyPlatformInfo"));
			
			//新的第三方设置
			String thirdPartyPlatformInfo_new = obj.getString("thirdPartyPlatformInfo_new");
			// An empty string or null gives a null object and skips the upsert, leaving the stored
			// settings unchanged.
			JSONObject o = JSONObject.parseObject(thirdPartyPlatformInfo_new);
				if(o!=null && !o.isEmpty()){
					EnterpriseSystemSetting ess;
					String key;
					// The key set is copied into an array so the loop can index it. Each key
					// becomes one EnterpriseSystemSetting with its value taken as a string.
					JSONArray names = new JSONArray(new ArrayList<Object>(o.keySet()));
					for(int i=0;i< names.size();i++){
						ess = new EnterpriseSystemSetting();
						key = names.getString(i);
						ess.setSettingKey(key);
						ess.setSettingValue(o.getString(key));
						// All settings are saved under the fixed code string regardless of which
						// member is edited, so they are shared by every member and match what
						// getMemberByIdForPlatform reads.
						ess.setCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
						enterpriseSystemSettingService.saveOrUpdateEnterpriseSystemSetting(ess);
					}
				}

			// The member update runs after the settings upsert. A failure here leaves the settings
			// already saved.
			memberService.updateMember(member);

			// The log records the admin's nickname and id, the edited member id and nickname, and
			// an empty code.
			operatingLogService.addOperatingLog(
					platformAdmin.getNickName(),
					platformAdmin.getId(),
					loginRole,
					"update",
					ip,
					"member_admin",
					"平台管理员修改会员【" + memberId + "】第三方信息,昵称：" + member.getNickName(),
					"");

			result.put("suc", 1);
			result.put("message", "修改成功");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常");
		}
		return result.toString();
	}

	/**
	 * Issues the image captcha that getAuthCode and checkValidateCode verify later. The same code
	 * is stored in the session, in a site-wide cookie and, when awardLogsId is given, in the
	 * shared client map keyed by that id.
	 */
	@ApiOperation(value = "获取图形验证码", notes = "图片; 验证码存入session(RANDOMVALIDATECODEKEY)和cookie(REGISTRANDOMCODEKEY)")
	@RequestMapping(value = "/member/getValidateCode.do", method = RequestMethod.GET)
	public void getValidateCode(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// One code feeds all stores, so cookie, session and image always agree for this request.
		String randCode = RandomValidateCode.createCode();
		request.getSession().setAttribute("RANDOMVALIDATECODEKEY", randCode);
		// The static client map entry for awardLogsId is replaced on each call, so only the latest
		// image for that id counts.
		if (request.getParameter("awardLogsId") != null) ClientValidateCode.clientAuthCodeMap.put(request.getParameter("awardLogsId"), randCode);
		// The cookie has no max age, so it lasts for the browser session and is sent with every
		// path under "/".
		Cookie cookie = new Cookie("REGISTRANDOMCODEKEY", randCode);
		cookie.setPath("/");
		response.addCookie(cookie);
		// The cookie is added before the image is written, because headers can no longer be set
		// once the body has been committed.
		RandomValidateCode.writeImage(randCode, response);
	}

	/**
	 * Checks a submitted captcha against the REGISTRANDOMCODEKEY cookie only, ignoring case, and
	 * formats the answer through CORSUtil with the optional callback. The session copy is not
	 * consulted here, unlike getAuthCode.
	 */
	@ApiOperation(value = "检验注册时图形验证码是否正确", notes = "检验注册时图形验证码是否正确")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "identifyingCode", value = "识别码"),
			@ApiImplicitParam(name = "request", value = "request"),
			@ApiImplicitParam(name = "callback", value = "callback") })
	@RequestMapping(value = "/member/checkValidateCode.do", method = RequestMethod.POST)
	@ResponseBody
	public String checkValidateCode(HttpServletRequest request,
			String identifyingCode, String callback) {
		Cookie[] cookies = request.getCookies();
		String randCode = null;
		// If several cookies share the captcha name, the last value read is the one compared.
		if (cookies != null && cookies.length > 0) {
			for (Cookie cookie : cookies) {
				String name = cookie.getName();
				if ("REGISTRANDOMCODEKEY".equals(name)) {
					randCode = cookie.getValue();
				}
			}
		}
		// A missing cookie or missing input fails the same way as a wrong code, and "x7Kp" matches
		// "X7KP".
		if (randCode == null || identifyingCode == null) {
			return CORSUtil.getResult(0, "验证码错误", null, callback);
		} else if (!randCode.toUpperCase().equals(identifyingCode.toUpperCase())) {
			return CORSUtil.getResult(0, "验证码错误", null, callback);
		} else {
			return CORSUtil.getResult(1, "验证通过", null, callback);
		}
	}

	/**
	 * Reports whether a second-level domain is free. It is taken if a member already uses it or an
	 * application with status 0 holds it. Any exception is printed and answers "{}".
	 */
	@ApiOperation(value = "检测二级域名是否已存在", notes = "检测二级域名是否已存在")
	@ApiImplicitParam(name = "secondLevelDomain", value = "二级域名")
	@RequestMapping(value = "/member/checkSecondLevelDomainExist.do", method = RequestMethod.POST)
	@ResponseBody
	public String checkSecondLevelDomainExist(String secondLevelDomain) {

		JSONObject result = new JSONObject();
		try {

			// An existing member is checked first; applications are consulted only when none is
			// found.
			Member member = memberService.findBySecondLevelDomain(secondLevelDomain);
			if (member == null) {
				// Only applications with status 0 block the domain. An application in another
				// status, for example 1, does not.
				MemberApplication memberApplication = memberApplicationService
						.findBySecondLevelDomainAndStatus(secondLevelDomain, 0);
				if (memberApplication == null) {
					result.put("suc", 1);
					result.put("message", "该二级域名可用");
				} else {
					result.put("suc", 0);
					result.put("message", "该二级域名已存在");
				}
			} else {
				result.put("suc", 0);
				result.put("message", "该二级域名已存在");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * Stores the watermark text on the caller's member record. Roles 0, 1 and 4 use their own id
	 * and role 2 uses the member found by the caller's node code; other roles are refused.
	 */
	@ApiOperation(value = "修改水印设置", notes = "修改水印设置")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "watermarkInfo", value = "水印信息") })
	@RequestMapping(value = "/member/setWatermarkInfo.do", method = RequestMethod.POST)
	@ResponseBody
	public String setWatermarkInfo(String watermarkInfo,
			HttpServletRequest request) {

		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService
				.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();

		Member member = null;
		// Role 2 resolves by its own node code here, while getWatermarkInfo reads role 2 from the
		// fixed code string. The two match only when that node code equals the fixed string.
		if(loginRole == 0 || loginRole == 1 || loginRole == 4){
			member = memberService.findById(user.getId());
		}else if(loginRole == 2){
			member = memberService.findByCode(user.getNodeCode());
		}else{
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "该操作需要会员登录");
			return result.toString();
		}
		
		// The text is stored as sent, including null, which clears it.
		member.setWatermarkInfo(watermarkInfo);
		memberService.updateMember(member);
		JSONObject result = new JSONObject();
		result.put("suc", 1);
		result.put("message", "保存成功");
		return result.toString();
	}
	/**
	 * Returns the stored watermark text for a member-type caller, with null sent as "". The
	 * success message text is the same one used by the save endpoint.
	 */
	@ApiOperation(value = "获取水印设置", notes = "获取水印设置")
	@ApiImplicitParam(name = "request", value = "request请求")
	@RequestMapping(value = "/member/getWatermarkInfo.do", method = RequestMethod.POST)
	@ResponseBody
	public String getWatermarkInfo(HttpServletRequest request) {

		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService
				.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();

		Member member = null;
		// Roles 0, 1 and 4 read their own record by id. Role 2 reads the fixed-code member, and
		// its user-name lookup result is discarded.
		if(loginRole == 0 || loginRole == 1 || loginRole == 4){
			member = memberService.findById(user.getId());
		}else if(loginRole == 2){
			memberService.findByUserName(user.getUsername());
			member = memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
		}else{
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "该操作需要会员登录");
			return result.toString();
		}
		
		JSONObject result = new JSONObject();
		result.put("suc", 1);
		result.put("message", "保存成功");
		JSONObject data = new JSONObject();
		// data is a nested object here, not JSON text as in the profile endpoints.
		data.put("watermarkInfo", member.getWatermarkInfo() != null ? member.getWatermarkInfo() : "");
		result.put("data", data);
		
		return result.toString();
	}
	
	/**
	 * Sets a member's identity value for callers with roles 0, 1, 2, 4 or 7. Identity 1, 2 and any
	 * other value show in the export as 网友, 记者 and 特约. No operation log entry is written.
	 */
	@ApiOperation(value = "设置会员身份", notes = "设置会员身份")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "memberId", value = "会员id"),
			@ApiImplicitParam(name = "identity", value = "身份信息") })
	@RequestMapping(value = "/member/setMemberIdentity.do", method = RequestMethod.POST)
	@ResponseBody
	public String setMemberIdentity(HttpServletRequest request, Integer memberId, Integer identity) {

		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService
				.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		// Same allowed roles as lock and unlock. The check runs outside any try block, so a
		// missing token or user escapes as an exception.
		if (!(loginRole == 0 || loginRole == 1 || loginRole == 2
				|| loginRole == 4 || loginRole == 7)) {
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "权限验证失败");
			return result.toString();
		}

		Member member = memberService.findById(memberId);
		
		if(member == null){
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "该操会员不存在");
			return result.toString();
		}
		// The value is stored unchecked, so null or an out-of-range number such as 9 is saved as
		// given.
		member.setIdentity(identity);
		memberService.updateMember(member);
		
		JSONObject result = new JSONObject();
		result.put("suc", 1);
		result.put("message", "操作成功");
		return result.toString();
	}
	
}

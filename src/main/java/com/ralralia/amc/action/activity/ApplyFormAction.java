/*
 * Handles back-office endpoints for activity entries. They export a filtered entry list as an .xls
 * download and page entries as JSON with media and enrollment data. They also show one entry,
 * change its vote count, sort value or field values, set review or promotion status in bulk, and
 * turn upload and vote counts into daily records, a line chart or a spreadsheet. Each handler
 * parses its parameters, delegates to the injected services and wraps the outcome in a fastjson
 * object with "suc" 1 or 0, or a CORSUtil result when a callback is passed. Requests share no
 * state beyond the injected services and the token header name.
 */
package com.ralralia.amc.action.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.activity.ApplyForm;
import com.ralralia.amc.model.activity.ApplyFormExt;
import com.ralralia.amc.model.activity.ApplyFormExtValue;
import com.ralralia.amc.model.activity.ApplyFormModel;
import com.ralralia.amc.model.activity.ApplyMember;
import com.ralralia.amc.model.activity.ApplyMemberExt;
import com.ralralia.amc.model.activity.UnionApplyMember;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.model.stream.MmsProgram;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.activity.IApplyFormExtService;
import com.ralralia.amc.service.activity.IApplyFormModelService;
import com.ralralia.amc.service.activity.IApplyFormService;
import com.ralralia.amc.service.activity.IApplyMemberExtService;
import com.ralralia.amc.service.activity.IApplyMemberService;
import com.ralralia.amc.service.activity.IUnionApplyMemberService;
import com.ralralia.amc.service.activity.IVoteLogService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.stream.IMmsProgramService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Alignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 参选列表提供给客户端的接口
 *
 */
@Api(value = "参选列表Controller", tags = "参选列表Action")
@Controller
public class ApplyFormAction {
    private static final Logger log = LoggerFactory.getLogger(ApplyFormAction.class);
    /**
     * Main data access for entries: paged and full listings, counts by review status, status
     * updates, statistics, and loading and saving single entries all go through it.
     */
    @Resource
    private IApplyFormService applyFormService;
    @Resource
    private IPictureService pictureService;
    @Resource
    private IStreamService streamService;
    @Resource
    private IApplyFormModelService applyFormModelService;
    @Resource
    private IApplyFormExtService applyFormExtService;
    @Resource
    private IApplyMemberService applyMemberService;
    @Resource
    private IApplyMemberExtService applyMemberExtService;
    @Resource
    private IActivityService activityService;
    @Resource
    private IMemberService memberService;
    /**
     * Used only for activities with a non-zero unionId, to find the enrollment record of an
     * entry's member through the union enrollment table.
     */
    @Resource
    private IUnionApplyMemberService unionApplyMemberService;
    @Resource
    private IOperatingLogService operatingLogService;
    @Resource
    private IPictureContentService pictureContentService;
    @Resource
    private IVoteLogService voteLogService;
    @Resource
    private ISystemConfigService systemConfigService;
    /**
     * Looks up media programs whose video id is put into the play-URL request when an entry's
     * video value carries the program marker.
     */
    @Resource
    private IMmsProgramService mmsProgramService;

    /**
     * Together with userDetailsService, turns the token read from the tokenHeader header into a
     * JwtUser whose login role gates updateSupportNumbers and setApplyFormCheckStatus.
     */
    @Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private JwtUserDetailsService userDetailsService;

    /**
     * Name of the request header that carries the token; callers drop its first seven characters,
     * so the value must begin with a seven-character prefix such as "Bearer " before the token
     * itself.
     */
    @Value("${jwt.header}")
    private String tokenHeader;

    /**
     * Streams one activity's filtered entries as an .xls attachment: a header row, then one row
     * per entry with eight fixed columns, one column per custom form field and per custom
     * enrollment field whose fieldType is not 5, and a final link column. Nothing is returned as a
     * value; on any failure inside the try block the response is reset to status 500 with no
     * workbook body.
     */
    @ApiOperation(value = "根据条件导出参选列表", notes = "根据条件导出参选列表")
    @ApiImplicitParams({
            @ApiImplicitParam(required = true, name = "sortOrder", value = "排序类型：1.倒序；2.升序"),
            @ApiImplicitParam(required = true, name = "sortType", value = "排序类型：1时间倒序，2支持数倒序"),
            @ApiImplicitParam(required = true, name = "activityId", value = "活动ID"),
            @ApiImplicitParam(name = "startDateStr", value = "开始时间"),
            @ApiImplicitParam(name = "endDateStr", value = "结束时间"),
            @ApiImplicitParam(name = "status", value = "状态"),
            @ApiImplicitParam(required = true, name = "modelId", value = "表单模板id。传递0，返回所有模板作品,如果不设置值就会空指针"),
            @ApiImplicitParam(name = "title", value = "标题"),
            @ApiImplicitParam(name = "keyList", value = "key值集合"),
            @ApiImplicitParam(name = "request", value = "请求"),
            @ApiImplicitParam(name = "response", value = "响应"),
    })
    @RequestMapping(value = "/activity/exportApplyForms.do", method = RequestMethod.POST)
    public void exportApplyForms(@RequestParam(required = true) Integer sortOrder,
                                 @RequestParam(required = true) Integer sortType,
                                 @RequestParam(required = true) Integer activityId,
                                 @RequestParam(value = "startDate", required = false) String startDateStr,
                                 @RequestParam(value = "endDate", required = false) String endDateStr,
                                 Integer status,
                                 @RequestParam(required = false) Integer modelId,
                                 String title, String keyList,
                                 HttpServletRequest request, HttpServletResponse response) {
        log.info("exportApplyForms[根据条件导出参选列表]，exportApplyForms>>>>start");
        log.info("入参sortOrder=" + sortOrder);
        log.info("入参sortType=" + sortType);
        log.info("入参activityId=" + activityId);
        log.info("入参startDateStr=" + startDateStr);
        log.info("入参endDateStr=" + endDateStr);
        log.info("入参modelId=" + modelId);
        // Both date parameters are parsed with this full date-time pattern; the end date gets its
        // time part appended below, so it must be sent as a bare day.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        ServletOutputStream outputStream = null;
        WritableWorkbook workBook = null;
        try {
            Date startDate = null;
            Date endDate = null;
            if (startDateStr != null && !startDateStr.equals("")) {
                startDate = sdf.parse(startDateStr);
            }
            // Appending 23:59:59 stretches the end day to its last second, so every entry created
            // on that day is still included by the filter.
            if (endDateStr != null && !endDateStr.equals("")) {
                endDateStr += " 23:59:59";
                endDate = sdf.parse(endDateStr);
            }
            ApplyFormModel applyFormModel = null;
            // With modelId 0 the form model is whatever getValidModel picks for the activity;
            // either way, it is the chosen model's id, not modelId itself, that filters the query
            // below.
            if (modelId == 0) {
                applyFormModel = applyFormModelService.getValidModel(activityId);
            } else {
                // 根据id获取表单模板
                applyFormModel = applyFormModelService.findById(modelId);
            }
            // A missing model is raised as an exception so the shared catch block turns it into a
            // 500 response with no file.
            if (applyFormModel == null) {
                throw new IllegalArgumentException("没有对应的参选表单!");
            }
            // reset() drops any headers and buffered content set earlier in the request, so only
            // the attachment headers and workbook bytes set below go out.
            response.reset();
            response.setCharacterEncoding("UTF-8");
            SimpleDateFormat nyrsfm = new SimpleDateFormat("yyyyMMddHHmmss");
            String filename = "会员报名作品列表_" + nyrsfm.format(new Date()) + ".xls";
            WritableSheet sheet = null;
            // The workbook is assembled in memory over the servlet stream and its bytes are
            // written only by workBook.write() in the finally block, which is why headers can
            // still be set, or the response reset, while the sheet is being filled.
            outputStream = response.getOutputStream();
            workBook = Workbook.createWorkbook(outputStream);
            sheet = workBook.createSheet("报名记录", 0);

            // 创建字体和样式
            WritableFont wf = new WritableFont(WritableFont.createFont("宋体"), 10, WritableFont.NO_BOLD, false,
                    UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
            // One centred 10-point format is shared by every cell of the sheet, header row
            // included.
            WritableCellFormat wcf = new WritableCellFormat(wf);
            wcf.setAlignment(Alignment.CENTRE);

            // The order of these checks matters: IE agent strings also contain "Mozilla", so MSIE
            // is tested first and gets the URL-encoded name. Other Mozilla-style agents receive
            // the name's UTF-8 bytes re-read as ISO-8859-1, which carries those raw bytes through
            // the header unchanged.
            String userAgent = request.getHeader("USER-AGENT");
            if (userAgent.contains("MSIE")) {//IE浏览器
                filename = URLEncoder.encode(filename, "UTF8");
            } else if (userAgent.contains("Mozilla")) {//google,火狐浏览器
                filename = new String(filename.getBytes("UTF-8"), "ISO8859-1");
            } else {
                filename = URLEncoder.encode(filename, "UTF8");//其他浏览器
            }
            // The filename is quoted inside Content-Disposition, and the content type marks the
            // body as an Excel sheet for the browser.
            response.setHeader("Content-Disposition", "attachment; filename=\"" + filename + "\"");
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            
            List<ApplyFormExt> applyFormExts = null;
            List<ApplyMemberExt> applyMemberExts = null;
            List<Object[]> applyFormsObjects = null;
            String applyFormPageUrl = "";
            // 解析扩展查询字段
            Map<String, String> applyMemberExtFields = new HashMap<>();
            // keyList is a JSON array of objects with keyType, keywords and, for other types,
            // applyFieldUUID. keyType 2 is stored under the key memberPhone, 3 under
            // memberNickName, and anything else under the field UUID. A later element with the
            // same key replaces the earlier keyword, since the map keeps one value per key.
            if (Assure.isNotNull(keyList)) {
                // 解析key值
                JSONArray extFieldListJSON = JSONArray.parseArray(keyList);
                for (Object extField : extFieldListJSON) {
                    JSONObject extFieldJSON = JSONObject.parseObject(extField.toString());
                    int keyType = extFieldJSON.getInteger("keyType");
                    if (keyType == 2) {
                        applyMemberExtFields.put("memberPhone", extFieldJSON.getString("keywords"));
                    } else if (keyType == 3) {
                        applyMemberExtFields.put("memberNickName", extFieldJSON.getString("keywords"));
                    } else {
                        applyMemberExtFields.put(extFieldJSON.getString("applyFieldUUID"), extFieldJSON.getString("keywords"));
                    }
                }
            }
            // 根据活动获取活动信息
            Activity activity = activityService.findById(activityId);
            // The activity's enterprise user code selects both the listing variant and the base of
            // the link column. One specific code lists with the final flag true and uses a fixed
            // detail page. Every other code lists with the flag false and builds a share link from
            // the owning member's share URL, falling back to the SHARE_URL system setting when
            // that is empty. Both bases end in "applyFormId=" so each row can append its entry id.
            String code = activity.getEnterpriseUserCode();
            if (code.equals("c8184ccb-bff4-4362-8c35-b73a13ddad20")){
                applyFormsObjects = applyFormService
                        .listAllApplyFormsByParameters(activityId, title, startDate, endDate, status, applyFormModel.getId(),
                                sortType, sortOrder, applyMemberExtFields,true);
                applyFormPageUrl = "http://reader.example/index.php?option=wys,vedio_play&index=4&applyFormId=";
            }else {
                applyFormsObjects = applyFormService
                        .listAllApplyFormsByParameters(activityId, title, startDate, endDate, status, applyFormModel.getId(),
                                sortType, sortOrder, applyMemberExtFields,false);
                // 创建分享链接
                Member member = memberService.findByCode(code);
                String shareURL = member.getShareURL();
                if (Assure.isNull(shareURL)) {
                    shareURL = systemConfigService.getConfig("SHARE_URL");
                }
                applyFormPageUrl = shareURL + "?contentType=activity_work_detail&contentCode=" + code + "&applyFormId=";
            }

            // Column sets are read from the first result only: the custom fields of that entry's
            // form model and the enrollment fields of its member's activity. Every later row is
            // laid out by these same lists and looks its values up by field UUID.
            if (applyFormsObjects != null && applyFormsObjects.size() > 0) {
                Object[] applyFormsAndApplyMembersObject = applyFormsObjects.get(0);
                ApplyForm applyForm = (ApplyForm) applyFormsAndApplyMembersObject[0];
                applyFormExts = applyFormExtService.listByApplyFormModelId(applyForm.getApplyFormModel().getId());
                ApplyMember applyMember = (ApplyMember) applyFormsAndApplyMembersObject[1];
                applyMemberExts = applyMemberExtService.listByActivityId(applyMember.getActivity().getId());
            }

            // 填充标题
            int i = 8;//默认从第I列开始
            int j = 1;//默认从第二行开始
            sheet.setColumnView(0, 20);
            sheet.setColumnView(1, 20);
            sheet.setColumnView(2, 20);
            sheet.setColumnView(3, 20);
            sheet.setColumnView(4, 30);
            sheet.setColumnView(5, 20);
            sheet.addCell(new Label(0, 0, "会员昵称", wcf));
            sheet.addCell(new Label(1, 0, "手机号", wcf));
            sheet.addCell(new Label(2, 0, "标题", wcf));
            sheet.addCell(new Label(3, 0, "审核状态", wcf));
            sheet.addCell(new Label(4, 0, "审核时间", wcf));
            sheet.addCell(new Label(5, 0, "支持票数", wcf));
            sheet.addCell(new Label(6, 0, "邮箱", wcf));
            sheet.addCell(new Label(7, 0, "上传时间", wcf));

            // 作品自定义字段标题头
            if (applyFormExts != null && applyFormExts.size() > 0) {
                for (int k = 0; k < applyFormExts.size(); k++) {
                    // Fields with fieldType 5 get no column here, and the row loops below skip the
                    // same type in the same order, which keeps headers and values aligned. For
                    // example, form fields of types 1, 5, 2 take columns 8 and 9, one enrollment
                    // field of type 3 takes column 10, and the link column becomes 11.
                    if (applyFormExts.get(k).getFieldType() != 5) {
                        sheet.setColumnView(i, 20);
                        sheet.addCell(new Label(i, 0, applyFormExts.get(k).getDisplayName(), wcf));
                        i++;
                    }
                }
            }
            // 会员报名信息自定义字段标题头
            if (applyMemberExts != null && applyMemberExts.size() > 0) {
                for (int k = 0; k < applyMemberExts.size(); k++) {
                    if (applyMemberExts.get(k).getFieldType() != 5) {
                        sheet.setColumnView(i, 20);
                        sheet.addCell(new Label(i, 0, applyMemberExts.get(k).getDisplayName(), wcf));
                        i++;
                    }
                }
            }
            // The link column always comes last, after all custom columns, even when the query
            // found no entries.
            sheet.setColumnView(i, 20);
            sheet.addCell(new Label(i, 0, "作品详情地址", wcf));
            i++;

            if (applyFormsObjects != null && applyFormsObjects.size() > 0) {
                for (int k = 0; k < applyFormsObjects.size(); k++) {
                    // Each row restarts at column 8 so its custom values land under the headers
                    // written above.
                    i = 8;
                    ApplyForm applyForm = (ApplyForm) applyFormsObjects.get(k)[0];
                    ApplyMember applyMember = (ApplyMember) applyFormsObjects.get(k)[1];

                    Label label0 = new Label(0, j, applyForm.getMemberNickName() + "", wcf);
                    Label label1 = new Label(1, j, applyForm.getMemberPhone(), wcf);
                    Label label2 = new Label(2, j, applyForm.getTitle(), wcf);
                    // Review status 0 shows as not reviewed, 1 as passed, and any other value as
                    // not passed.
                    Label label3 = new Label(3, j, applyForm.getApplyCheckStatus() == 0 ? "未审核" : (applyForm.getApplyCheckStatus() == 1 ? "审核通过" : "审核未通过"), wcf);
                    Label label4 = new Label(4, j, DateUtil.dateToStr(applyForm.getApplyCheckTime(), "yyyy-MM-dd HH:mm:ss"), wcf);
                    Label label5 = new Label(5, j, applyForm.getVoteNumber() + "", wcf);
                    Label label6 = new Label(6, j, applyMember.getEmail(), wcf);
                    Label label7 = new Label(7, j, DateUtil.dateToStr(applyForm.getCreationTime(), "yyyy-MM-dd HH:mm:ss"), wcf);
                    sheet.addCell(label0);
                    sheet.addCell(label1);
                    sheet.addCell(label2);
                    sheet.addCell(label3);
                    sheet.addCell(label4);
                    sheet.addCell(label5);
                    sheet.addCell(label6);
                    sheet.addCell(label7);
                    // 得到作品表单的扩展字段及值
                    Map<String, String> applyFormExtValues = applyForm.getExtValue();
                    if (applyFormExts != null && applyFormExts.size() > 0) {
                        for (int m = 0; m < applyFormExts.size(); m++) {
                            if (applyFormExts.get(m).getFieldType() != 5) {
                                Label labeli = new Label(i, j, applyFormExtValues.get(applyFormExts.get(m).getFieldUUID()), wcf);
                                sheet.addCell(labeli);
                                i++;
                            }
                        }
                    }
                    // 得到会员报名的扩展字段及值
                    Map<String, String> applyMemberExtValues = applyMember.getExtValue();
                    if (applyMemberExts != null && applyMemberExts.size() > 0) {
                        for (int m = 0; m < applyMemberExts.size(); m++) {
                            if (applyMemberExts.get(m).getFieldType() != 5) {
                                Label labeli = new Label(i, j, applyMemberExtValues.get(applyMemberExts.get(m).getFieldUUID()), wcf);
                                sheet.addCell(labeli);
                                i++;
                            }
                        }
                    }
                    // The cell holds the base chosen earlier with the entry id appended: a base
                    // ending in "applyFormId=" and id 57 give a link ending in "applyFormId=57".
                    Label labeli = new Label(i, j, applyFormPageUrl + applyForm.getId(), wcf);
                    sheet.addCell(labeli);
                    j++;
                }
            }
        } catch (Exception e) {
            // Clearing workBook keeps the finally block from writing a partial workbook, and
            // reset() removes the attachment headers so the client receives a bare 500.
            log.error("根据条件导出参选列表，异常原因：", e);
            workBook = null;
            response.reset();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            // On the success path write() sends the workbook bytes before close(), and the stream
            // is closed in both paths; write and IO failures here are only logged, as the status
            // has already been decided.
            try {
                if (workBook != null) {
                    workBook.write();
                    workBook.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (WriteException e) {
                log.error("写入异常，异常原因：", e);
            } catch (IOException e) {
                log.error("IO异常，异常原因：", e);
            }
        }
    }

    /**
     * Returns one page of entries as JSON, together with the overall total and the number of
     * entries in review states 1, 2 and 0. Each item carries the entry's own fields, its video and
     * image lists taken from the first two custom fields of its model, and the enrollment record
     * of its member.
     */
    @ApiOperation(value = "根据条件查找参选列表", notes = "根据条件查找参选列表")
    @ApiImplicitParams({
            @ApiImplicitParam(required = true, name = "currentPage", value = "分页编号"),
            @ApiImplicitParam(required = true, name = "pageSize", value = "分页大小"),
            @ApiImplicitParam(required = true, name = "sortOrder", value = "排序类型：1.倒序；2.升序"),
            @ApiImplicitParam(required = true, name = "sortType", value = "排序类型：1时间倒序，2支持数倒序"),
            @ApiImplicitParam(required = true, name = "activityId", value = "活动Id"),
            @ApiImplicitParam(name = "startDateStr", value = "开始时间"),
            @ApiImplicitParam(name = "endDateStr", value = "结束时间"),
            @ApiImplicitParam(name = "status", value = "状投票状态。-1、全部，0、待定，1、参选，2、淘汰；态"),
            @ApiImplicitParam(name = "modelId", value = "表单模板id。传递0，返回所有模板作品,如果不设置值就会空指针", required = true),
            @ApiImplicitParam(name = "title", value = "标题"),
            @ApiImplicitParam(name = "keyList", value = "key值集合"),}
    )
    @RequestMapping(value = "/activity/listApplyForms.do", method = RequestMethod.POST)
    @ResponseBody
    public String listApplyForms(@RequestParam(value = "currentPage", required = true) Integer pageNo,
                                 @RequestParam(value = "pageSize", required = true) Integer pageSize,
                                 @RequestParam(required = true) Integer sortOrder,
                                 @RequestParam(required = true) Integer sortType,
                                 @RequestParam(required = true) Integer activityId,
                                 @RequestParam(value = "startDate", required = false) String startDateStr,
                                 @RequestParam(value = "endDate", required = false) String endDateStr,
                                 Integer status,
                                 @RequestParam(required = false) Integer modelId,
                                 String title, String keyList) {
        log.info("listApplyForms[根据条件查找参选列表]，listApplyForms>>>>start");
        log.info("入参pageNo=" + pageNo);
        log.info("入参pageSize=" + pageSize);
        log.info("入参sortOrder=" + sortOrder);
        log.info("入参sortType=" + sortType);
        log.info("入参activityId=" + activityId);
        log.info("入参startDateStr=" + startDateStr);
        log.info("入参endDateStr=" + endDateStr);
        log.info("入参modelId=" + modelId);
        log.info("入参title=" + title);
        log.info("入参keyList=" + keyList);
        JSONObject result = new JSONObject();
        // Used both to parse the two date filters and to format each entry's creation time in the
        // reply.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            // 解析时间
            Date startDate = null;
            Date endDate = null;
            if (startDateStr != null && !startDateStr.equals("")) {
                startDate = sdf.parse(startDateStr);
            }
            // The end date is parsed as sent, time included, unlike the export, which stretches a
            // bare day to 23:59:59.
            if (endDateStr != null && !endDateStr.equals("")) {
                endDate = sdf.parse(endDateStr);
            }

            // 根据活动Id查找活动
            Activity activity = activityService.findById(activityId);
            ApplyFormModel applyFormModel = null;
            // Same model choice as the export: 0 picks the activity's valid model, any other value
            // that id. A missing model returns suc 0 with a message instead of throwing.
            if (modelId == 0) {
                applyFormModel = applyFormModelService.getValidModel(activityId);
            } else {
                // 根据id获取表单模板
                applyFormModel = applyFormModelService.findById(modelId);
            }
            if (applyFormModel == null) {
                result.put("suc", 0);
                result.put("message", "没有对应的参选表单!");
                return result.toString();
            }
            // 解析扩展查询字段
            Map<String, String> applyMemberExtFields = new HashMap<>();
            if (Assure.isNotNull(keyList)) {
                // 解析key值
                JSONArray extFieldListJSON = JSONArray.parseArray(keyList);
                for (Object extField : extFieldListJSON) {
                    JSONObject extFieldJSON = JSONObject.parseObject(extField.toString());
                    int keyType = extFieldJSON.getInteger("keyType");
                    // keyType 2 and 3 are stored under the keys "2" and "3" here, where the export
                    // uses memberPhone and memberNickName; other types use the field UUID as key,
                    // as in the export.
                    if (keyType == 2) {
                        applyMemberExtFields.put("2", extFieldJSON.getString("keywords"));

                    } else if (keyType == 3) {
                        applyMemberExtFields.put("3", extFieldJSON.getString("keywords"));
                    } else {
                        applyMemberExtFields.put(extFieldJSON.getString("applyFieldUUID"), extFieldJSON.getString("keywords"));
                    }
                }
            }

            // Paging is applied by the service; the review-state totals further down are separate
            // queries with the same filters but without the status filter or paging.
            Pagination applyForms = applyFormService.listApplyForms(activityId, title, startDate,
                    endDate, status, applyFormModel.getId(), pageNo, pageSize, sortType, sortOrder, applyMemberExtFields);
            // The page's list is cast to ApplyForm, so each element the service puts into the
            // Pagination must be an ApplyForm.
            List<ApplyForm> formList = (List<ApplyForm>) applyForms.getList();
            JSONArray formArray = new JSONArray();
            for (ApplyForm af : formList) {
                String nodeCode = af.getCode();
                JSONObject applyFormItem = new JSONObject();
                applyFormItem.put("id", af.getId());
                applyFormItem.put("status", af.getApplyCheckStatus());
                applyFormItem.put("createdTime", sdf.format(af.getCreationTime()));
                applyFormItem.put("userId", af.getMember().getId());
                applyFormItem.put("praise", af.getVoteNumber());
                applyFormItem.put("nickName", af.getMemberNickName());
                applyFormItem.put("mobile", af.getMemberPhone());
                // The cover picture id and the member's resource id are turned into URLs through
                // pictureService.
                applyFormItem.put("profile", pictureService.getPicUrlById(af.getProfileId()));
                applyFormItem.put("title", af.getTitle());
                applyFormItem.put("unAuditReason", af.getUnAuditReason() == null ? "" : af.getUnAuditReason());
                applyFormItem.put("memberPortrait", pictureService.getPicUrlById(af.getMember().getResourceId()));
                applyFormItem.put("checkMemberId", af.getCheckMemberId());
                applyFormItem.put("checkMemberName", af.getCheckMemberName());
                applyFormItem.put("checkMemberRole", af.getCheckMemberRole());
                applyFormItem.put("checkTime", af.getApplyCheckTime() != null ? DateUtil.dateToStr(af.getApplyCheckTime(), "yyyy-MM-dd HH:mm:ss") : "");
                applyFormItem.put("sort", af.getSort() == null ? "" : af.getSort());
                applyFormItem.put("applyFormModelId", applyFormModel.getId());

                // Media fields come from each entry's own form model, costing one field-list query
                // per entry on the page.
                ApplyFormModel formModel = af.getApplyFormModel();
                List<ApplyFormExt> formExts = applyFormExtService
                        .listByApplyFormModelId(formModel.getId());
                Map<String, String> extValue = af.getExtValue();
                // Both media objects start with support 0 and the string "[]" as list, and stay
                // that way when no matching field is examined.
                JSONObject videoUpload = new JSONObject();
                videoUpload.put("support", 0);
                videoUpload.put("list", "[]");
                JSONObject imageUpload = new JSONObject();
                imageUpload.put("support", 0);
                imageUpload.put("list", "[]");
                // Only the first two custom fields of the model are examined: the counter is
                // raised before the test, so the third iteration breaks. With fields [text, video,
                // image] the image field is never reached and imageUpload keeps support 0.
                int loopTimes = 0;
                for (ApplyFormExt ext : formExts) {
                    if (++loopTimes > 2)
                        break;
                    if (ext.getFileType() != null && ext.getFileType() == 1) {
                        // clear() drops the defaults before support is set to 1, so a later video
                        // field among the two fully replaces an earlier one.
                        videoUpload.clear();
                        videoUpload.put("support", 1);
                        String videoIdStr = extValue.get(ext
                                .getFieldUUID());
                        if (Assure.isNotNull(videoIdStr)) {
                            // A value without the "$mmsProgramId_" marker is handed to
                            // streamService as stream ids. A value with it is a comma-separated
                            // list of tokens, each carrying a program id after its first
                            // underscore.
                            if(videoIdStr.indexOf("$mmsProgramId_")==-1){
                                videoUpload.put("list",streamService.buildJsonArrByStreamIds(videoIdStr, 1));
                            }else{
                                String[] vIdStr = videoIdStr.split(",");
                                JSONArray videoArray = new JSONArray();
                                for(String pIdStr:vIdStr){
                                    // For a token "$mmsProgramId_42", split("_") gives
                                    // ["$mmsProgramId", "42"], so the program id is 42. A token
                                    // without an underscore or with a non-numeric id throws, and
                                    // the whole request answers suc 0.
                                    String[] pId = pIdStr.split("_");
                                    Integer mmsProgramId = Integer.parseInt(pId[1]);
                                    MmsProgram mmsProgram = mmsProgramService.findById(mmsProgramId);
                                    // The member owning the entry's code supplies the media
                                    // service base URL. Tokens are skipped when it has none, so
                                    // the video list can be shorter than the token count, or
                                    // empty.
                                    Member user = memberService.findByCode(nodeCode);
                                    if(Assure.isNotNull(user.getMmsURL())){
                                        String sendMmsHttpUrl = user.getMmsURL()+"/amc/getProgramVideoPlayUrl.jspa?programVideoId="+mmsProgram.getProgramVideoId()+"&videoType=MOBILE";
                                        JSONObject videoUrlJson = applyFormService.getVideoUrlFromCms(sendMmsHttpUrl,pIdStr);
                                        videoArray.add(videoUrlJson);
                                    }
                                }
                                videoUpload.put("list",videoArray);
                            }
                        } else {
                            videoUpload.put("list", "[]");
                        }
                    } else if (ext.getFileType() != null && ext.getFileType() == 3) {
                        // Image fields (fileType 3) turn the stored picture ids into a list
                        // through pictureService, with the same clear-then-set rule as videos.
                        imageUpload.clear();
                        imageUpload.put("support", 1);
                        imageUpload.put("list", pictureService.buildJsonArrByPictureIds(extValue
                                .get(ext.getFieldUUID())));
                    }
                }
                applyFormItem.put("videoUpload", videoUpload);
                applyFormItem.put("imageUpload", imageUpload);

                Integer enrollId = null;
                String enrollName = "";
                String enrollMobile = "";
                ApplyMember applyMember = null;
                // A non-zero unionId marks a union activity, whose enrollment is found through the
                // union table by this activity id and the entry's member. Other activities look it
                // up by the entry's own activity and member.
                if (activity.getUnionId() != null && activity.getUnionId() != 0) {
                    // 根据联盟活动id和applyMemberId或memberId获取联盟活动报名会员
                    UnionApplyMember unionApplyMember = unionApplyMemberService.findByUnionActivityIdAndApplyMemberIdAndMemberId(activityId, null, af.getMember().getId());

                    applyMember = unionApplyMember.getApplyMember();
                } else {
                    applyMember = applyMemberService.findByActivityIdAndMemberIdAndStatus(af.getActivity().getId(), af.getMember().getId());
                }
                // Without an enrollment record the item is still sent, with enrollId null and
                // empty name and mobile.
                if (applyMember != null) {
                    enrollId = applyMember.getId();
                    enrollName = applyMember.getMemberNickName();
                    enrollMobile = applyMember.getMemberPhone();
                }
                applyFormItem.put("enrollId", enrollId);
                applyFormItem.put("enrollName", enrollName);
                applyFormItem.put("enrollMobile", enrollMobile);
                formArray.add(applyFormItem);
            }
            // The three totals count entries in states 1, 2 and 0 over the whole filtered set
            // rather than the page, so they are the same whatever status filter or page was
            // requested.
            Integer passTotal = applyFormService.getCountByCheckStatus(activityId, title, startDate,
                    endDate, applyFormModel.getId(), applyMemberExtFields, 1);
            Integer unPassTotal = applyFormService.getCountByCheckStatus(activityId, title, startDate,
                    endDate, applyFormModel.getId(), applyMemberExtFields, 2);
            Integer unAuditTotal = applyFormService.getCountByCheckStatus(activityId, title, startDate,
                    endDate, applyFormModel.getId(), applyMemberExtFields, 0);

            // targetType is the chosen form model's type and total the overall count reported by
            // the paged query.
            JSONObject data = new JSONObject();
            data.put("targetType", applyFormModel.getApplyFormType());
            data.put("total", applyForms.getTotalCount());
            data.put("passTotal", passTotal);
            data.put("unPassTotal", unPassTotal);
            data.put("unAuditTotal", unAuditTotal);
            data.put("formList", formArray);
            result.put("suc", 1);
            result.put("message", "请求成功!");
            result.put("data", data);
        } catch (Exception e) {
            log.error("根据条件查找参选列表，异常原因：", e);
            result.put("suc", 0);
            result.put("message", "请求失败!");
        }
        return result.toString();
    }

    /**
     * Returns one entry with its title, cover and review note, sorting every custom field of its
     * model into three groups. Video fields have fileType 1 or 2 and image fields fileType 3. All
     * others go into a custom list with their display names and stored values. Unlike the listing,
     * all fields are examined, and each media object also reports the field's type, UUID and file
     * type.
     */
    @ApiOperation(value = "获取参选表单详细", notes = "获取参选表单详细")
    @ApiImplicitParam(name = "formId", value = "表格ID")
    @RequestMapping(value = "/activity/getApplyFormDetail.do", method = RequestMethod.POST)
    @ResponseBody
    public String getApplyFormDetail(Integer formId) {
        log.info("getApplyFormDetail[获取参选表单详细]，getApplyFormDetail>>>>start");
        log.info("入参formId=" + formId);
        JSONObject result = new JSONObject();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            ApplyForm af = applyFormService.findById(formId);
            ApplyFormModel formModel = af.getApplyFormModel();
            String nodeCode = af.getCode();
            JSONObject applyFormItem = new JSONObject();
            applyFormItem.put("id", af.getId());
            applyFormItem.put("createdTime", sdf.format(af.getCreationTime()));
            applyFormItem.put("targetType", formModel.getApplyFormType());
            applyFormItem.put("title", af.getTitle() == null ? "" : af.getTitle());
            applyFormItem.put("unAuditReason", af.getUnAuditReason() == null ? "" : af.getUnAuditReason());
            applyFormItem.put("profile", pictureService.getPicUrlById(af.getProfileId()));

            List<ApplyFormExt> formExts = applyFormExtService
                    .listByApplyFormModelId(formModel.getId());
            Map<String, String> extValue = af.getExtValue();
            JSONObject videoUpload = new JSONObject();
            videoUpload.put("support", 0);
            videoUpload.put("list", "[]");
            JSONObject imageUpload = new JSONObject();
            imageUpload.put("support", 0);
            imageUpload.put("list", "[]");
            
            JSONArray custom = new JSONArray();
            // Each video or image field clears and refills its object, so only the last field of
            // each kind reaches the reply.
            for (ApplyFormExt ext : formExts) {
                if (ext.getFileType() != null && (ext.getFileType() == 1 || ext.getFileType() == 2)) {
                    videoUpload.clear();
                    String videoIdStr = extValue.get(ext.getFieldUUID());
                    videoUpload.put("fieldType", ext.getFieldType());
                    videoUpload.put("fieldUUID", ext.getFieldUUID());
                    videoUpload.put("support", 1);
                    videoUpload.put("fileType", ext.getFileType());
                    if (Assure.isNotNull(videoIdStr)) {
                        // A video field with an empty value keeps support 1 but has no list key at
                        // all, because clear() removed the default and nothing is put back. Marker
                        // handling matches the listing.
                        if(videoIdStr.indexOf("$mmsProgramId_")==-1){
                            videoUpload.put("list",streamService.buildJsonArrByStreamIds(videoIdStr, 1));
                        }else{
                            String[] vIdStr = videoIdStr.split(",");
                            JSONArray videoArray = new JSONArray();
                            for(String pIdStr:vIdStr){
                                String[] pId = pIdStr.split("_");
                                Integer mmsProgramId = Integer.parseInt(pId[1]);
                                MmsProgram mmsProgram = mmsProgramService.findById(mmsProgramId);
                                Member user = memberService.findByCode(nodeCode);
                                if(Assure.isNotNull(user.getMmsURL())){
                                    String sendMmsHttpUrl = user.getMmsURL()+"/amc/getProgramVideoPlayUrl.jspa?programVideoId="+mmsProgram.getProgramVideoId()+"&videoType=MOBILE";
                                    JSONObject videoUrlJson = applyFormService.getVideoUrlFromCms(sendMmsHttpUrl,pIdStr);
                                    videoArray.add(videoUrlJson);
                                }
                            }
                            videoUpload.put("list",videoArray);
                        }
                    }
                } else if (ext.getFileType() != null && ext.getFileType() == 3) {
                    imageUpload.clear();
                    imageUpload.put("support", 1);
                    imageUpload.put("fieldType", ext.getFieldType());
                    imageUpload.put("fieldUUID", ext.getFieldUUID());
                    imageUpload.put("fileType", ext.getFileType());
                    imageUpload.put("list", pictureService.buildJsonArrByPictureIds(extValue
                            .get(ext.getFieldUUID())));
                } else {
                    // Every other field becomes a custom item; a missing value is sent as an empty
                    // string rather than null.
                    JSONObject customItem = new JSONObject();
                    customItem.put("customId",ext.getId());
                    customItem.put("fieldType",ext.getFieldType());
                    customItem.put("fieldUUID",ext.getFieldUUID());
                    customItem.put("displayName",ext.getDisplayName());
                    customItem.put("valueList", extValue
                            .get(ext.getFieldUUID()) != null ? extValue
                            .get(ext.getFieldUUID()) : "");
                    custom.add(customItem);
                }

            }

            applyFormItem.put("videoUpload", videoUpload);
            applyFormItem.put("imageUpload", imageUpload);
            applyFormItem.put("custom", custom);

            result.put("suc", 1);
            result.put("message", "请求成功!");
            result.put("data", applyFormItem);
        } catch (Exception e) {
            log.error("getApplyFormDetail，异常原因：", e);
            result.put("suc", 0);
            result.put("message", "程序异常!");
        }
        return result.toString();
    }

    /**
     * Overwrites an entry's vote count with the given value rather than adding to it, for callers
     * whose login role is 0, 1, 2, 4 or 6. It then writes an operating log. Role 4 is logged under
     * the member's union admin; every other allowed role is logged under the member found by user
     * name, with a fixed node code.
     */
    @ApiOperation(value = "修改报名表单支持数", notes = "修改报名表单支持数")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "formId", value = "表格ID"),
            @ApiImplicitParam(name = "value", value = "票数"),
            @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/activity/updateSupportNumbers.do", method = RequestMethod.POST)
    @ResponseBody
    public String updateSupportNumbers(Integer formId, Integer value, HttpServletRequest request) {
        log.info("updateSupportNumbers[修改报名表单支持数]，updateSupportNumbers>>>>start");
        log.info("入参formId=" + formId);
        log.info("入参value=" + value);
        JSONObject result = new JSONObject();
        try {
            // The header value loses its first seven characters, the length of a "Bearer " prefix;
            // a missing header throws inside the try and is answered with suc 0.
            String token = request.getHeader(this.tokenHeader)
                    .substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = userDetailsService.loadUserByUsername(username);
            Integer loginRole = user.getLoginRole();
            // Any other role gets suc 0, a message and "data" as the string "{}" before anything
            // is loaded or changed.
            if (!(loginRole == 0 || loginRole == 1 ||
                    loginRole == 2 || loginRole == 4 ||
                    loginRole == 6)) {
                result.put("suc", 0);
                result.put("message", "该操作需要企业管理员或联盟管理员登录");
                result.put("data", "{}");
                return result.toString();
            }
            ApplyForm af = applyFormService.findById(formId);
            // The count is saved before the log is written, so an exception while logging yields
            // suc 0 even though the new count is already stored.
            af.setVoteNumber(value);
            applyFormService.update(af);
            result.put("suc", 1);
            result.put("message", "请求成功!");
            //往日志表添加记录
            if (loginRole == 4) {
                UnionAdmin unionAdmin = memberService.findById(user.getId()).getUnionAdmin();
                operatingLogService.addOperatingLog(unionAdmin.getNickName(), unionAdmin.getId(), 4, "update", request.getRemoteHost(), "activity", "在[活动管理]修改选手报名的支持数，formId:" + formId + ",名称：" + af.getTitle(), "");

            } else {
                //其他角色
                Member loginUser = memberService.findByUserName(user.getUsername());
                operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "update", request.getRemoteHost(), "activity", "在[活动管理]修改选手报名的支持数，formId:" + formId + ",名称：" + af.getTitle(), "ecdc5307-888e-4322-8817-f04bd81a7e82");
            }
        } catch (Exception e) {
            log.error("修改报名表单支持数，异常原因：", e);
            result.put("suc", 0);
            result.put("message", "程序异常!");
        }
        return result.toString();
    }

    /**
     * Sets the review status and reason for every entry in a comma-separated id list in one
     * service call, stamping the reviewer's id, name and role and one shared check time. It then
     * returns those details and writes one operating log naming all titles. Caller resolution and
     * the role check run before the try block, so failures there are not turned into a suc 0
     * reply.
     */
    @ApiOperation(value = "批量审核", notes = "批量审核")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "status", value = "审核状态。0、未审核，1、过审，2、未过审"),
            @ApiImplicitParam(name = "ids", value = "id(可批量,用英文逗号隔开)"),
            @ApiImplicitParam(name = "unAuditReason", value = "若审核通过，则有效，审核不通过原因"),
            @ApiImplicitParam(name = "request", value = "请求"),
    })
    @RequestMapping(value = "/activity/setApplyFormCheckStatus.do", method = RequestMethod.POST)
    @ResponseBody
    public String setApplyFormCheckStatus(Integer status, String ids, String unAuditReason,
                                          HttpServletRequest request
    ) {
        log.info("setApplyFormCheckStatus[批量审核]，setApplyFormCheckStatus>>>>start");
        log.info("入参status=" + status);
        log.info("入参ids=" + ids);
        log.info("入参unAuditReason=" + unAuditReason);
        JSONObject result = new JSONObject();

        String token = request.getHeader(this.tokenHeader)
                .substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        Integer memberId = null;
        String memberName = "";
        String nodeCode = "";
        if (!(loginRole == 0 || loginRole == 1 ||
                loginRole == 2 || loginRole == 4 ||
                loginRole == 6)) {
            result.put("suc", 0);
            result.put("message", "该操作需要企业管理员或联盟管理员登录");
            result.put("data", "{}");
            return result.toString();
        }
        UnionAdmin unionAdmin = null;
        Member loginUser = null;
        // Role 6 is recorded as the member's union admin with an empty node code, every other
        // allowed role as the member itself with a fixed node code. Both the review stamp and the
        // log use this identity.
        if (loginRole == 6) {
            unionAdmin = memberService.findById(user.getId()).getUnionAdmin();
            memberId = unionAdmin.getId();
            memberName = unionAdmin.getNickName();
        } else {
            //其他角色
            loginUser = memberService.findById(user.getId());
            memberId = loginUser.getId();
            memberName = loginUser.getNickName();
            nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        }
        try {
            Date checkTime = new Date();
            applyFormService.setApplyFormCheckStatus(status, ids, unAuditReason, memberId, memberName, loginRole, checkTime);
            // The ids are loaded again only to collect titles for the log: "3,5" with titles A and
            // B gives "[A],[B],", trailing comma included.
            String[] idArr = ids.split(",");
            String titles = "";
            for (String idStr : idArr) {
                ApplyForm applyForm = applyFormService.findById(Integer.parseInt(idStr));
                titles += "[" + applyForm.getTitle() + "],";

            }
            // The reply echoes the reviewer name, the formatted check time and the reason; the log
            // records role 6 when a union admin was resolved and the member's own role otherwise.
            result.put("suc", 1);
            result.put("checkMemberName", memberName);
            result.put("checkTime", DateUtil.dateToStr(checkTime, "yyyy-MM-dd HH:mm:ss"));
            result.put("unAuditReason", unAuditReason);
            result.put("message", "请求成功!");

            //往日志表添加记录
            operatingLogService.addOperatingLog(memberName, memberId, unionAdmin != null ? 6 : loginUser.getRole(), "update", request.getRemoteHost(), "activity", "在[活动管理]批量审核上传作品，报名ids:" + ids + ",名称：" + titles, nodeCode);

        } catch (Exception e) {
            log.error("批量审核，异常原因：", e);
            result.put("suc", 0);
            result.put("message", "程序异常!");
        }
        return result.toString();
    }

    /**
     * Groups the entries matched by status, model, date range and two sets of custom-field
     * keywords into one record per calendar day. Each record holds that day's total, its counts
     * for review states 0, 1 and 2, and its counts per model. Days with no entries still get a
     * record with zeros. Only parse failures become a suc 0 reply; other exceptions leave the
     * method.
     */
    @ApiOperation(value = "上传作品统计", notes = "上传作品统计")
    @ApiImplicitParams({
            @ApiImplicitParam(required = true, name = "activityId", value = "活动Id"),
            @ApiImplicitParam(required = true, name = "status", value = "投票状态。-1、全部，0、待定，1、参选，2、淘汰"),
            @ApiImplicitParam(required = true, name = "modelId", value = "表单模板id。传递0，返回所有模板作品"),
            @ApiImplicitParam(name = "startDate", value = "时间段检索开始日期，yyyy-MM-dd。传递空串，忽略该参数"),
            @ApiImplicitParam(name = "endDate", value = "时间段检索结束日期（含），yyyy-MM-dd。传递空城，忽略该参数"),
            @ApiImplicitParam(name = "applyKeyList", value = "JSON，报名自定义字段[{keywords：检索关键字applyFieldUUID：报名自定义检索字段id；}]"),
            @ApiImplicitParam(name = "voteKeyList", value = "JSON，评选表单自定义字段[{keywords：检索关键字。voteFieldUUID：评选表单自定义检索字段id;}]")
    })
    @RequestMapping(value = "/activity/applyFormStatistic.do", method = RequestMethod.POST)
    @ResponseBody
    public String applyFormStatistic(Integer activityId, Integer status, Integer modelId,
                                     String startDate, String endDate,
                                     String applyKeyList, String voteKeyList) {
        log.info("applyFormStatistic[上传作品统计]，applyFormStatistic>>>>start");
        log.info("入参activityId=" + activityId);
        log.info("入参status=" + status);
        log.info("入参modelId=" + modelId);
        log.info("入参startDate=" + startDate);
        log.info("入参endDate=" + endDate);
        log.info("入参applyKeyList=" + applyKeyList);
        log.info("入参voteKeyList=" + voteKeyList);

        try {
            // 解析扩展查询字段
            Map<String, String> applyMemberExtFields = new HashMap<>();
            // applyKeyList holds objects with applyFieldUUID and keywords; a repeated field id
            // keeps its last keyword.
            if (Assure.isNotNull(applyKeyList)) {
                // 解析key值
                JSONArray extFieldListJSON = JSONArray.parseArray(applyKeyList);
                for (Object extField : extFieldListJSON) {
                    JSONObject extFieldJSON = JSONObject.parseObject(extField.toString());
                    applyMemberExtFields.put(extFieldJSON.getString("applyFieldUUID"), extFieldJSON.getString("keywords"));
                }
            }
            // 解析扩展查询字段
            Map<String, String> applyFormExtFields = new HashMap<>();
            // voteKeyList is read the same way but keyed by voteFieldUUID, giving a separate
            // filter map passed as the last service argument.
            if (Assure.isNotNull(voteKeyList)) {
                // 解析key值
                JSONArray extFieldListJSON = JSONArray.parseArray(voteKeyList);
                for (Object extField : extFieldListJSON) {
                    JSONObject extFieldJSON = JSONObject.parseObject(extField.toString());
                    applyFormExtFields.put(extFieldJSON.getString("voteFieldUUID"), extFieldJSON.getString("keywords"));
                }
            }
            // The service receives the date strings as sent; the parsing below only fixes the
            // range of days in the output.
            List<ApplyForm> list = applyFormService.applyFormUploadStatistic(activityId, status, modelId, startDate, endDate, applyMemberExtFields, applyFormExtFields);
            Date start = null;
            Date end = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            Activity activity = activityService.findById(activityId);
            // Both bounds are "yyyy-MM-dd" days; when absent, the activity's start and end times
            // are formatted and re-parsed with the day pattern, which drops their time of day so
            // the bounds sit at midnight like the day keys compared below.
            if (Assure.isNotNull(startDate)) {
                start = sdf.parse(startDate);
            } else {
                start = sdf.parse(sdf.format(activity.getStartTime()));
            }
            if (Assure.isNotNull(endDate)) {
                end = sdf.parse(endDate);
            } else {
                end = sdf.parse(sdf.format(activity.getEndTime()));
            }
            //按天分组得到数组
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(start);
            JSONArray listJSON = new JSONArray();

            // The loop includes the end day: start D and end D+2 give three records. An end before
            // the start gives an empty list, while "total" still counts every matched entry.
            while (calendar.getTime().getTime() <= end.getTime()) {
                int num = 0;
                Map<Integer, Integer> statusNum = new HashMap<>();
                Map<Integer, Map<String, Object>> modelInfo = new HashMap<>();
                // Every day rescans the whole result, so work grows with days times entries; each
                // creation time is truncated to its day, like the bounds, before the milliseconds
                // are compared.
                for (ApplyForm af : list) {
                    Date afCreationDate = sdf.parse(sdf.format(af.getCreationTime()));
                    if (afCreationDate.getTime() == calendar.getTime().getTime()) {
                        num++;
                        // A state seen for the first time starts at 1 and later ones add 1; states
                        // other than 0, 1 and 2 still count in num but appear nowhere in
                        // statusList.
                        Integer applyCheckStatusNum = statusNum.get(af.getApplyCheckStatus());
                        if (applyCheckStatusNum == null) {
                            statusNum.put(af.getApplyCheckStatus(), 1);
                        } else {
                            statusNum.put(af.getApplyCheckStatus(), applyCheckStatusNum + 1);
                        }
                        // Per-model counts are keyed by model id, keeping the title from the first
                        // entry seen and raising "num" for each later one.
                        Map<String, Object> modelMap = modelInfo.get(af.getApplyFormModel().getId());
                        if (modelMap == null) {
                            modelMap = new HashMap<>();
                            modelMap.put("modelTitle", af.getApplyFormModel().getModelTitle());
                            modelMap.put("num", 1);
                            modelInfo.put(af.getApplyFormModel().getId(), modelMap);
                        } else {
                            Integer modelNum = Integer.valueOf(modelMap.get("num").toString());
                            modelMap.put("num", modelNum + 1);
                        }
                    }
                }
                JSONObject recordJSON = new JSONObject();
                recordJSON.put("date", sdf.format(calendar.getTime()));
                recordJSON.put("num", num);
                JSONArray statusListJSON = new JSONArray();
                // States 0, 1 and 2 are always emitted in that order, with 0 when absent, so each
                // day's statusList has exactly three items.
                Integer status0Num = statusNum.get(0);
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("status", 0);
                jsonObject1.put("num", (status0Num != null ? status0Num : 0));
                statusListJSON.add(jsonObject1);
                Integer status1Num = statusNum.get(1);
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("status", 1);
                jsonObject2.put("num", (status1Num != null ? status1Num : 0));
                statusListJSON.add(jsonObject2);
                Integer status2Num = statusNum.get(2);
                JSONObject jsonObject3 = new JSONObject();
                jsonObject3.put("status", 2);
                jsonObject3.put("num", (status2Num != null ? status2Num : 0));
                statusListJSON.add(jsonObject3);
                recordJSON.put("statusList", statusListJSON);

                JSONArray modelListJSON = new JSONArray();
                // modelList holds only models that had entries that day, in HashMap key order.
                Set<Integer> keySet = modelInfo.keySet();
                for (Integer key : keySet) {
                    JSONObject modelJSON = new JSONObject();
                    modelJSON.put("modelId", key);
                    Map<String, Object> map = modelInfo.get(key);
                    modelJSON.put("modelTitle", map.get("modelTitle").toString());
                    modelJSON.put("num", Integer.valueOf(map.get("num").toString()));
                    modelListJSON.add(modelJSON);
                }
                recordJSON.put("modelList", modelListJSON);
                listJSON.add(recordJSON);
                // Calendar.add rolls over month and year ends, so the records stay on consecutive
                // days across them.
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }

            JSONObject result = new JSONObject();
            result.put("suc", 1);
            result.put("message", "");
            result.put("total", list.size());
            result.put("list", listJSON);
            return result.toString();
        } catch (ParseException e) {
            log.error("上传作品统计，异常原因：", e);
            JSONObject result = new JSONObject();
            result.put("suc", 0);
            result.put("message", "获取数据失败!");
            return result.toString();
        }
    }

    /**
     * Applies a promotion status to one model's entries chosen by one of six filters, each mapped
     * to a service call with a mode string. filterType 1 and 2 pick the top or bottom filterValue
     * entries by support. 3 and 4 compare the support count with filterValue using ">=" or "<". 5
     * and 6 compare the author's entry count the same way. Replies go through CORSUtil with the
     * callback.
     */
    @ApiOperation(value = "批量晋级或淘汰", notes = "批量晋级或淘汰")
    @ApiImplicitParams({
            @ApiImplicitParam(required = true, name = "status", value = "投票状态。0、待定，1、晋级，2、淘汰"),
            @ApiImplicitParam(required = true, name = "modelId", value = "评选模板id"),
            @ApiImplicitParam(required = true, name = "filterType", value = "1、选取支持数前N；" +
                    "2、选取支持数后N；" +
                    "3、选取支持数大于等于N；" +
                    "4、选取支持数小于N；" +
                    "5、作品数量大于等于N的报名人的作品；" +
                    "6、作品数量小于N的报名人的作品；"),
            @ApiImplicitParam(required = true, name = "filterValue", value = "筛选补充条件。配合filterType情况不同，表示N"),
            @ApiImplicitParam(name = "callback", value = "回滚"),
    })
    @RequestMapping(value = "/activity/batchUpdateApplyFormStatus.do", method = RequestMethod.POST)
    @ResponseBody
    public String batchUpdateApplyFormStatus(int status, int modelId, int filterType, int filterValue, String callback) {
        log.info("batchUpdateApplyFormStatus[批量晋级或淘汰]，batchUpdateApplyFormStatus>>>>start");
        log.info("入参status=" + status);
        log.info("入参modelId=" + modelId);
        log.info("入参filterType=" + filterType);
        log.info("入参filterValue=" + filterValue);
        log.info("入参callback=" + callback);
        // status must be 0 to 2 and filterType 1 to 6; anything else is answered as a parameter
        // error before any service call, which also ensures the switch below always hits a case.
        if (status < 0 || status > 2 || filterType < 1 || filterType > 6)
            return CORSUtil.getResult(0, "参数错误", null, callback);
        try {
            int update = 0;
            switch (filterType) {
                case 1:
                    //选取支持数前N
                    update = applyFormService.updateCheckStatusBySupportRank(status, filterValue, modelId, "top");
                    break;
                case 2:
                    //选取支持数后N；
                    update = applyFormService.updateCheckStatusBySupportRank(status, filterValue, modelId, "bottom");
                    break;
                case 3:
                    //选取支持数大于等于N；
                    update = applyFormService.updateCheckStatusBySupportNum(status, filterValue, modelId, ">=");
                    break;
                case 4:
                    //选取支持数小于N；
                    update = applyFormService.updateCheckStatusBySupportNum(status, filterValue, modelId, "<");
                    break;
                case 5:
                    //5、作品数量大于等于N的报名人的作品；
                    update = applyFormService.updateCheckStatusByFormCount(status, filterValue, modelId, ">=");
                    break;
                case 6:
                    //6、作品数量小于N的报名人的作品；
                    update = applyFormService.updateCheckStatusByFormCount(status, filterValue, modelId, "<");
                    break;
            }
            System.out.println("update:" + update);
            // The services report failure by returning -1; any other count, zero included, is
            // answered as success.
            if (update == -1)
                return CORSUtil.getResult(0, "程序异常", null, callback);
            return CORSUtil.getResult(1, "", null, callback);
        } catch (Exception e) {
            log.error("批量晋级或淘汰，异常原因：", e);
            return CORSUtil.getResult(0, "程序异常", null, callback);
        }
    }

    /**
     * Stores a manual sort value on one entry; the value is set as sent, and an unknown id gives
     * suc 0 with a failure message.
     */
    @ApiOperation(value = "对作品手动排序", notes = "对作品手动排序")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "applyFormId", value = "参选表格ID"),
            @ApiImplicitParam(name = "sort", value = "分类")
    })
    @RequestMapping(value = "/activity/updateApplyFormSort.do", method = RequestMethod.POST)
    @ResponseBody
    public String updateApplyFormSort(Integer applyFormId, Integer sort) {
        log.info("updateApplyFormSort[对作品手动排序]，updateApplyFormSort>>>>start");
        log.info("入参applyFormId=" + applyFormId);
        log.info("入参sort=" + sort);

        JSONObject result = new JSONObject();
        try {
            ApplyForm applyForm = applyFormService.findById(applyFormId);
            if (applyForm != null) {
                applyForm.setSort(sort);
                applyFormService.update(applyForm);

                result.put("suc", 1);
                result.put("message", "修改成功");
            } else {
                result.put("suc", 0);
                result.put("message", "修改失败");
            }
        } catch (Exception e) {
            result.put("suc", 0);
            result.put("message", "修改异常");
            log.error("对作品手动排序，异常原因：", e);
        }
        return result.toString();

    }

    /**
     * Replaces an entry's title and custom field values from valueList, a JSON array of objects
     * with customUUID and value, and rebuilds the entry's picture links. Existing links under the
     * entry's content type are deleted first. One link is then saved for each picture id in image
     * upload fields and one for the cover, so the links end up matching only the current values.
     */
    @ApiOperation(value = "修改作品，示例出版社书评大赛定制", notes = "修改作品，示例出版社书评大赛定制")
    @ApiImplicitParams({
            @ApiImplicitParam(required = true, name = "applyFormId", value = "参选表格ID"),
            @ApiImplicitParam(name = "title", value = "标题"),
            @ApiImplicitParam(required = true, name = "valueList", value = "value集合"),
            @ApiImplicitParam(name = "callback", value = "回滚"),
    })
    @RequestMapping(value = "/activity/updateApplyForm.do", method = RequestMethod.POST)
    @ResponseBody
    public String updateApplyForm(Integer applyFormId, String title, String valueList, String callback) {
        log.info("updateApplyForm[修改作品，示例出版社书评大赛定制]，updateApplyForm>>>>start");
        log.info("入参applyFormId=" + applyFormId);
        log.info("入参title=" + title);
        log.info("入参valueList=" + valueList);
        log.info("入参callback=" + callback);
        try {
            ApplyForm applyForm = applyFormService.findById(applyFormId);
            if (applyForm == null) {
                return CORSUtil.getResult(0, "作品不存在！", null, callback);
            } else {
                pictureContentService.deleteByContentTypeAndContentId(16, applyFormId);
                applyForm.setTitle(title);
                // Title and modification time are set on the loaded object and saved together with
                // the new field values by updateApplyForm further down.
                applyForm.setModificationTime(new Date());
                JSONArray valueArray = JSONArray.parseArray(valueList);

                Map<String, String> extValue = new HashMap<>();
                List<ApplyFormExtValue> list = new ArrayList<>();
                // Each element yields one stored field value keyed by its customUUID, in array
                // order.
                for (Object o : valueArray) {
                    JSONObject temp = JSONObject.parseObject(o.toString());

                    String key = temp.getString("customUUID");
                    String value = temp.getString("value");
                    extValue.put(key, value);
                    ApplyFormExtValue applyFormExtValue = new ApplyFormExtValue();
                    applyFormExtValue.setFieldUuid(key);
                    applyFormExtValue.setFieldValue(value);
                    list.add(applyFormExtValue);
                    ApplyFormExt afe = applyFormExtService.findByFieldUUID(key);
                    // Only fields found by UUID with fieldType 5, fileType 3 and a non-empty value
                    // are treated as picture lists: "12,15" saves links for pictures 12 and 15
                    // under the entry's new title.
                    if (null != afe && !"".equals(value) && 5 == afe.getFieldType() && 3 == afe.getFileType()) {
                        String[] valArray = value.split(",");
                        for (String valId : valArray) {
                            pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, Integer.parseInt(valId), 10, 16, applyForm.getId() + "", applyForm.getTitle());
                        }
                    }
                }
                applyFormService.updateApplyForm(applyForm, list);
                // The cover picture is linked only when the entry has one, and only after the
                // entry and its field values have been saved.
                if (null != applyForm.getProfileId()) {
                    pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, applyForm.getProfileId(), 9, 16, applyForm.getId() + "", applyForm.getTitle());
                }
                return CORSUtil.getResult(1, "修改成功！", null, callback);
            }
        } catch (Exception e) {
            log.error("修改作品，示例出版社书评大赛定制，异常原因：", e);
            return CORSUtil.getResult(0, "程序异常！", null, callback);
        }
    }


    /**
     * Builds one line-chart object: bucket values of entry counts (statisticsType 1) or votes
     * (statisticsType 2) between startDate and endDate, their sum, axis titles and a single
     * series. Counts come from applyFormService or voteLogService as a map from bucket key to
     * count. Any exception gives suc 0 with list "[]".
     */
    @ApiOperation(value = "活动评选作品统计", notes = "活动评选作品统计")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "statisticsType", value = "统计类型：1、作品数统计 2、投票数统计"),
            @ApiImplicitParam(required = true, name = "activityId", value = "活动id"),
            @ApiImplicitParam(required = true, name = "modelId", value = "评选表单Id"),
            @ApiImplicitParam(name = "status", value = "状态"),
            @ApiImplicitParam(required = true, name = "startDate", value = "开始时间"),
            @ApiImplicitParam(required = true, name = "endDate", value = "结束时间"),
            @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/activity/statisticApplyForm.do", method = RequestMethod.POST)
    @ResponseBody
    public String statisticApplyForm(Integer statisticsType, Integer activityId, Integer modelId, Integer status, String startDate, String endDate, HttpServletRequest request) {
        log.info("statisticApplyForm[活动评选作品统计]，statisticApplyForm>>>>start");
        log.info("入参statisticsType=" + statisticsType);
        log.info("入参activityId=" + activityId);
        log.info("入参modelId=" + modelId);
        log.info("入参status=" + status);
        log.info("入参startDate=" + startDate);
        log.info("入参endDate=" + endDate);
        JSONObject result = new JSONObject();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // DateUtil.getDate parses both bounds; the vote service receives these Date values
            // while the entry service receives the original strings.
            Date begin = DateUtil.getDate(startDate);
            Date end = DateUtil.getDate(endDate);
            Map<String, Long> map = new HashMap<>();
            // A statisticsType other than 1 or 2 leaves the map empty, so the first lookup below
            // returns null, its unboxing throws, and the reply is suc 0.
            if (statisticsType == 1) {
                map = applyFormService.statisticApplyForm(activityId, modelId, status, startDate, endDate, request);
            } else if (statisticsType == 2) {
                ArrayList<Integer> applyFormIds = new ArrayList<>();
                map = voteLogService.statisticApplyForm(activityId, modelId, status, begin, end, applyFormIds, request);
            }
            int b = DateUtil.getDayOfYear(startDate);
            int e = DateUtil.getDayOfYear(endDate);
            long beginTime = begin.getTime();
            long edTime = end.getTime();
            int totle = 0;
            String sd = "";
            ArrayList<String> xaxislist = new ArrayList<>();
            ArrayList<Long> data = new ArrayList<>();
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-M-d");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            // The hourly view, keys "1" to "24" labelled with 点, is chosen only when the two
            // bounds share a day of the year but lie in different years; every other range is
            // shown day by day.
            if (b == e && (DateUtil.getYear(startDate) != DateUtil.getYear(endDate))) {
                for (int x = 1; x <= 24; x++) {
                    String s = String.valueOf(x);
                    long value = map.get(s);
                    totle += value;
                    data.add(value);
                }
                for (int x = 1; x <= 24; x++) {
                    xaxislist.add(x + "点");
                }
            } else {
                // Days advance by a fixed 86,400,000 ms from begin to end inclusive: begin at
                // midnight and end two days later give three keys. Entry counts use keys like
                // "yyyy-MM-dd" and vote counts like "yyyy-M-d", and the map must hold a key in
                // that form for every day in the range.
                for (long x = beginTime; x <= edTime; x += 24 * 60 * 60 * 1000) {
                    String key = null;
                    if (statisticsType == 1) {
                        key = format2.format(new Date(x));
                    } else if (statisticsType == 2) {
                        key = format1.format(new Date(x));
                    }
                    long value = map.get(key);
                    totle += value;
                    xaxislist.add(key);
                }
                // Values are read a second time in label order to build the series, so data lines
                // up item by item with xaxislist.
                for (String s : xaxislist) {
                    long value = map.get(s);
                    data.add(value);
                }
            }
            String titleLi = "";
            String totletext = "";
            String name = "";
            // The titles follow the same type switch; totle is the sum of every bucket shown on
            // the x axis.
            if (statisticsType == 1) {
                titleLi = "作品数统计";
                totletext = "作品总数";
                name = "作品总数";
            } else if (statisticsType == 2) {
                titleLi = "投票数数统计";
                totletext = "投票总数";
                name = "投票总数";
            }
            String xaxistitle = "时间";//x轴名称
            String yaxistitle = "数量";//y轴名称
            String xaxisunit = null;//x轴单位
            String yaxisunit = null;//y轴单位
            JSONArray array = new JSONArray();
            // The chart object carries type "line", the titles, the total and the x labels;
            // "lists" holds a single series with its legend hidden.
            JSONObject line = new JSONObject();//type,title,totle,totletext,xaxistile,lists
            JSONArray lists1 = new JSONArray();
            JSONObject com1 = new JSONObject();
            line.put("type", "line");
            line.put("title", titleLi);
            line.put("totle", totle);
            line.put("totletext", totletext);
            line.put("xaxistitle", xaxistitle);
            line.put("xaxisunit", xaxisunit);
            line.put("yaxistitle", yaxistitle);
            line.put("yaxisunit", yaxisunit);
            line.put("xaxislist", xaxislist);
            com1.put("name", name);
            com1.put("data", data);
            com1.put("showInLegend", false);
            lists1.add(com1);
            line.put("lists", lists1);
            array.add(line);
            result.put("suc", 1);
            result.put("message", "");
            result.put("list", array);
            return result.toString();
        } catch (Exception e) {
            log.error("活动评选作品统计，异常原因：", e);
            result.put("suc", 0);
            result.put("message", "");
            result.put("list", "[]");
            return result.toString();
        }
    }


    /**
     * Computes the same buckets as statisticApplyForm and streams them as an .xls sheet with
     * sequence number, bucket label and count columns, followed by a total row. Failures are only
     * logged; no error status or message is set on the response.
     */
    @ApiOperation(value = "活动评选作品统计 导出Excel", notes = "活动评选作品统计 导出Excel")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "statisticsType", value = "统计类型：1、作品数统计 2、投票数统计"),
            @ApiImplicitParam(name = "activityId", value = "活动id"),
            @ApiImplicitParam(name = "modelId", value = "评选表单Id"),
            @ApiImplicitParam(name = "status", value = "状态"),
            @ApiImplicitParam(name = "startDate", value = "开始时间"),
            @ApiImplicitParam(name = "endDate", value = "结束时间"),
            @ApiImplicitParam(name = "request", value = "请求"),
            @ApiImplicitParam(name = "response", value = "响应")
    })
    @RequestMapping(value = "/activity/statisticApplyFormGetExcel.do", method = RequestMethod.POST)
    @ResponseBody
    public void statisticApplyFormGetExcel(Integer statisticsType, Integer activityId, Integer modelId, Integer status, String startDate, String endDate, HttpServletRequest request, HttpServletResponse response) {
        log.info("statisticApplyFormGetExcel[活动评选作品统计,导出Excel]，statisticApplyFormGetExcel>>>>start");
        log.info("入参statisticsType=" + statisticsType);
        log.info("入参activityId=" + activityId);
        log.info("入参modelId=" + modelId);
        log.info("入参status=" + status);
        log.info("入参startDate=" + startDate);
        log.info("入参endDate=" + endDate);
        SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
        String fileNameClassify = "StatisticApplyForm";
        String sheetTitle = "";
        // Any statisticsType other than 1 is titled as vote statistics here, though only 1 and 2
        // load any data.
        if (statisticsType == 1) {
            sheetTitle = "作品数统计";
        } else {
            sheetTitle = "投票数统计";
        }
        String filename = "";
        try {
            request.setCharacterEncoding("UTF-8");
            // URL-encoding leaves only ASCII characters, so re-reading the name's UTF-8 bytes as
            // GBK gives back the same text, and the header carries the encoded name.
            filename = fileNameClassify + ff.format(new Date()) + ".xls";
            filename = URLEncoder.encode(filename, "UTF-8");
            response.setHeader("Content-Disposition", "attachment; filename=" + new String(filename.getBytes("UTF-8"), "GBK"));
            ServletOutputStream outputStream = response.getOutputStream();
            WritableWorkbook workBook = null;
            WritableSheet sheet = null;
            workBook = Workbook.createWorkbook(outputStream);
            WritableFont wf = new WritableFont(WritableFont.createFont("宋体"), 10, WritableFont.NO_BOLD, false,
                    UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
            WritableCellFormat wcf = new WritableCellFormat(wf);
            wcf.setVerticalAlignment(VerticalAlignment.CENTRE);

            // Parsing, map lookups and the hourly or daily choice follow statisticApplyForm,
            // including the need for a map key per bucket.
            Date begin = DateUtil.getDate(startDate);
            Date end = DateUtil.getDate(endDate);
            Map<String, Long> map = new HashMap<>();
            if (statisticsType == 1) {
                map = applyFormService.statisticApplyForm(activityId, modelId, status, startDate, endDate, request);
            } else if (statisticsType == 2) {
                ArrayList<Integer> applyFormIds = new ArrayList<>();
                map = voteLogService.statisticApplyForm(activityId, modelId, status, begin, end, applyFormIds, request);
            }
            int b = DateUtil.getDayOfYear(startDate);
            int e = DateUtil.getDayOfYear(endDate);
            long beginTime = begin.getTime();
            long edTime = end.getTime();
            long totle = 0;
            String[] data = null;
            String sd = "";
            ArrayList<String> xaxislist = new ArrayList<>();
            ArrayList<Long> dd = new ArrayList<>();
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-M-d");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            if (b == e && (DateUtil.getYear(startDate) != DateUtil.getYear(endDate))) {
                for (int x = 1; x <= 24; x++) {
                    String s = String.valueOf(x);
                    long value = map.get(s);
                    totle += value;
                    dd.add(value);
                }
                for (int x = 1; x <= 24; x++) {
                    xaxislist.add(x + "点");
                }
                // Counts become cell texts through the list's string form: [3, 0, 5] becomes " 3,
                // 0, 5 " and splits into " 3", " 0" and " 5 ", so cells keep their surrounding
                // spaces.
                sd = dd.toString();
                String replace = sd.replace("[", " ");
                String replace1 = replace.replace("]", " ");
                data = replace1.split(",");
            } else {
                for (long x = beginTime; x <= edTime; x += 24 * 60 * 60 * 1000) {
                    String key = null;
                    if (statisticsType == 1) {
                        key = format2.format(new Date(x));
                    } else if (statisticsType == 2) {
                        key = format1.format(new Date(x));
                    }
                    long value = map.get(key);
                    totle += value;
                    xaxislist.add(key);
                }
                for (String s : xaxislist) {
                    long value = map.get(s);
                    dd.add(value);
                }
                sd = dd.toString();
                String replace = sd.replace("[", " ");
                String replace1 = replace.replace("]", " ");
                data = replace1.split(",");
            }
            // The sheet name adds the range in "yyyy-M-d" form, start "~" end, then 统计; the sheet
            // is created only now because its name needs this range.
            String bb = format1.format(new Date(beginTime));
            String ee = format1.format(new Date(edTime));

            sheetTitle = sheetTitle + bb + "~" + ee + "统计";
            sheet = workBook.createSheet(sheetTitle, 0);
            sheet.setColumnView(0, 10);
            sheet.setColumnView(1, 20);
            sheet.setColumnView(2, 20);

            sheet.addCell(new Label(0, 0, "序号", wcf));
            sheet.addCell(new Label(1, 0, "时间", wcf));
            sheet.addCell(new Label(2, 0, "数量", wcf));
            // Data rows are written only when there is more than one bucket, so a single-day range
            // leaves row 1 empty and puts the total in row 2. The total row always sits right
            // after the last bucket row, numbered one past the bucket count, with the total
            // preceded by a space.
            if (xaxislist.size() > 1) {
                int m = 1;
                for (int j = 0; j < xaxislist.size(); j++) {
                    Label label1 = new Label(0, m, m + "", wcf);
                    Label label2 = new Label(1, m, xaxislist.get(j), wcf);
                    Label label3 = new Label(2, m, data[j], wcf);
                    sheet.addCell(label1);
                    sheet.addCell(label2);
                    sheet.addCell(label3);
                    m++;
                }
            }
            Label label1 = new Label(0, xaxislist.size() + 1, (xaxislist.size() + 1) + "", wcf);
            Label label2 = new Label(1, xaxislist.size() + 1, "总数", wcf);
            Label label3 = new Label(2, xaxislist.size() + 1, " " + totle, wcf);
            sheet.addCell(label1);
            sheet.addCell(label2);
            sheet.addCell(label3);
            // The workbook bytes are written and the stream flushed and closed only when every
            // earlier step succeeded.
            workBook.write();
            workBook.close();
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            log.error("活动评选作品统计,导出Excel，异常原因：", e);
        }
    }
}

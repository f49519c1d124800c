/*
 * Serves live-room flower-gift logs as JSON over POST endpoints: a filtered, paged log list with
 * per-flower statistics, the catalogue of flower types read from classpath JSON files, an anchor's
 * paged gift list with money and points totals, and an Excel export of that anchor data. Query and
 * aggregation are done by the flowers-log service, and this class turns request parameters into
 * service arguments and folds the returned rows into ModelMap and JSONObject results. The two
 * anchor endpoints read the JWT from the configured header, load the user through the user-details
 * service and check the login role before doing any work. Failures are caught and answered with a
 * "suc" flag of 0 rather than an HTTP error, except in the export.
 */
package com.ralralia.amc.action.liveroom;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.liveroom.FlowersLog;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.liveroom.IFlowersLogService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 送花记录日志Action
 *
 */
@Controller
@Api(value="查询所有送花记录,查询送花记录",tags="送花记录日志Action")
public class FlowersLogAction {
    @Resource
    private IFlowersLogService flowersLogService;
    @Resource
    private ISelfMediaFreChannelService selfMediaFreChannelService;
    @Resource
    private IMemberService memberService;
    @Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private JwtUserDetailsService userDetailsService;
    /**
     * Name of the request header that carries the JWT; the anchor endpoints read the token from
     * this header.
     */
    @Value("${jwt.header}")
    private String tokenHeader;

    /**
     * 根据条件查询所有送花记录
     *
     * @param liveRoomId     直播间id
     * @param memberNickname 送花会员的昵称
     * @param chargeType     收费类型：0：免费 1：扣除积分 2：付费
     * @param pageNo         当前几页
     * @param pageSize       每页几条
     * @param map            map
     */
    @ApiOperation(value = "查询所有送花记录", notes = "查询所有送花记录")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "liveRoomId", value = "直播间id"),
            @ApiImplicitParam(name = "memberNickname", value = "送花会员的昵称"),
            @ApiImplicitParam(name = "chargeType", value = "收费类型：0：免费 1：扣除积分 2：付费"),
            @ApiImplicitParam(name = "startDate", value = "开始日期"),
            @ApiImplicitParam(name = "endDate", value = "结束日期"),
            @ApiImplicitParam(name = "pageNo", value = "当前几页"),
            @ApiImplicitParam(name = "pageSize", value = "每页几条"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "map", value = "map")
    })
    @RequestMapping(value = "/liveRoom/listFlowersLogs.do", method = RequestMethod.POST)
    @ResponseBody
    public String listFlowersLogs(Integer liveRoomId,
                                  String memberNickname,
                                  Integer chargeType,
                                  String startDate, String endDate,
                                  Integer pageNo,
                                  Integer pageSize,
                                  HttpServletRequest request, ModelMap map) {
        try {
            // Both dates must match this full pattern including the time, so a date-only string
            // fails to parse and the request ends in the catch's system-error response.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startTime = null;
            Date endTime = null;
            // A null or empty date leaves its bound as null, which is passed through to the
            // service as no bound on that side.
            if (startDate != null && !startDate.equals("")) {
                startTime = sdf.parse(startDate);
            }
            if (endDate != null && !endDate.equals("")) {
                endTime = sdf.parse(endDate);
            }
            // The same filters are sent to both the paged query and the statistics query, so the
            // totals describe every matching row, not just the current page.
            Pagination pagination = flowersLogService.listFlowersLogs(liveRoomId, null, null,
                    memberNickname, chargeType, null, startTime,
                    endTime, null, pageNo, pageSize);

            //            选项统计信息
            List<Object[]> statisticsList = flowersLogService.getStatistics(liveRoomId, null, memberNickname,
                    chargeType, null, startTime,
                    endTime, null);

            // Each statistics row is read by position: flower name, count, amount and points.
            JSONObject statisticsInfo = new JSONObject();
            JSONArray flowersCountList = new JSONArray();
            // The amount is summed as BigDecimal from each row's string form so that decimal money
            // values are not rounded through double.
            BigDecimal totalAamount = new BigDecimal(0.0);
            int totalPoints = 0;

            // For example, rows {rose, 3, 30.00, null} and {lily, 2, null, 40} give two count
            // entries, totalAamount 30.00 and totalPoints 40.
            for (Object[] record : statisticsList) {
                JSONObject flowersCountInfo = new JSONObject();
                flowersCountInfo.put("flowerName", record[0].toString());
                flowersCountInfo.put("count", record[1].toString());
                flowersCountList.add(flowersCountInfo);
                // A null amount or points column is skipped rather than counted as zero, so a row
                // only adds to the totals it actually has.
                if (record[2] != null) {
                    BigDecimal decimal = new BigDecimal(record[2].toString());
                    totalAamount = totalAamount.add(decimal);
                }
                if (record[3] != null) {
                    totalPoints += Integer.valueOf(record[3].toString());
                }
            }

            statisticsInfo.put("flowersCountList", flowersCountList);
            statisticsInfo.put("totalAamount", totalAamount);
            statisticsInfo.put("totalPoints", totalPoints);


            // The request filters are echoed back with the page so the caller can redisplay the
            // query it made.
            map.put("list", pagination.getList());
            map.put("total", pagination.getTotalCount());
            map.put("pageNo", pageNo);
            map.put("pageSize", pageSize);
            map.put("liveRoomId", liveRoomId);
            map.put("memberNickname", memberNickname);
            map.put("chargeType", chargeType);
            map.put("startDate", startDate);
            map.put("endDate", endDate);

//            添加map
            map.put("statisticsInfo", statisticsInfo);

            // The ModelMap itself is embedded under "listFlowersLog" and serialised with the
            // result, so it carries the payload rather than feeding a view.
            JSONObject result = new JSONObject();
            result.put("suc", 1);
            result.put("message", "获取成功");
            result.put("listFlowersLog", map);

            return result.toString();

        } catch (Exception e) {
            // Any failure, including a date parse error, gives the same "suc" 0 response with no
            // detail for the caller.
            e.printStackTrace();
            JSONObject result = new JSONObject();
            result.put("suc", 0);
            result.put("message", "系统异常");
            return result.toString();
        }
    }

    /**
     * 查询送花记录
     *
     * @return String
     */
    @ApiOperation(value = "查询送花记录", notes = "查询送花记录")
    @RequestMapping(value = "/liveroom/listFlowers.do", method = RequestMethod.POST)
    @ResponseBody
    public String listFlowers() {
        try {
            JSONObject result = new JSONObject();
            // Flower types are found by listing a classpath directory; a missing directory leaves
            // url null and falls through to the "not found" response.
            URL url = getClass().getResource("/flowersTypeJson");
            if (url != null) {
                // The resource URL is turned into a File, which only works when it resolves to a
                // file URI; any other URI makes the File constructor throw and ends in the catch's
                // failure response.
                File file = new File(new URI(url.toExternalForm()));
                if (file.isDirectory()) {
                    JSONArray flowersTypeList = new JSONArray();
                    File[] listFiles = file.listFiles();
                    // Only regular files ending in ".json" become entries; subdirectories and
                    // other files are ignored.
                    for (File f : listFiles) {
                        if (f.isFile()) {
                            String name = f.getName();
                            if (name.endsWith(".json")) {
                                JSONObject flowersType = new JSONObject();
                                // The type name is the file name up to the last dot, so
                                // "rose.json" gives "rose" and "a.b.json" gives "a.b".
                                int index = name.lastIndexOf(".");
                                String flowersTypeName = name.substring(0, index);
                                flowersType.put("flowersType", flowersTypeName);
                                InputStream inputStream = new FileInputStream(f);
                                byte[] buffer = new byte[1024];
                                int len = 0;
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                try {
                                    // The whole file is copied into memory in 1024-byte chunks,
                                    // and the input stream is closed in the finally block even if
                                    // a read fails.
                                    while ((len = inputStream.read(buffer)) != -1) {
                                        bos.write(buffer, 0, len);
                                    }
                                } finally {
                                    inputStream.close();
                                }
                                bos.close();
                                byte[] getData = bos.toByteArray();
                                // File bytes are decoded as UTF-8 before being parsed as a JSON
                                // object.
                                String json = new String(getData,"utf-8");
                                JSONObject flowersJSON = JSONObject.parseObject(json);
                                // The file's keys are merged after "flowersType" is set, so a
                                // "flowersType" key inside the file replaces the name taken from
                                // the file name.
                                flowersType.putAll(flowersJSON);
                                flowersTypeList.add(flowersType);
                            }
                        }
                    }
                    // On success "data" is an empty JSON object, while the failure branches below
                    // put the string "{}" there instead.
                    result.put("suc", 1);
                    result.put("message", "");
                    result.put("data", new JSONObject());
                    result.put("list", flowersTypeList);
                    return result.toString();
                }
            }
            // Reached when the resource is missing or is not a directory.
            result.put("suc", 0);
            result.put("message", "没有找到送花类型的文件");
            result.put("data", "{}");
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject result = new JSONObject();
            result.put("suc", 0);
            result.put("message", "获取数据失败");
            result.put("data", "{}");
            return result.toString();
        }
    }

    /**
     * 主播秀送礼列表
     */
    @ApiOperation(value = "主播秀送礼列表", notes = "主播秀送礼列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "anchorLiveId", value = "直播间id"),
            @ApiImplicitParam(name = "anchorId", value = "送花会员的昵称"),
            @ApiImplicitParam(name = "memberNickname", value = "会员昵称"),
            @ApiImplicitParam(name = "chargeType", value = "消费方式:0、免费 1、积分 2、付费"),
            @ApiImplicitParam(name = "startDate", value = "开始日期"),
            @ApiImplicitParam(name = "endDate", value = "结束日期"),
            @ApiImplicitParam(name = "currentPage", value = "当前几页"),
            @ApiImplicitParam(name = "pageSize", value = "每页几条"),
            @ApiImplicitParam(name = "returnFlag", value = "返回标志"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "map", value = "map")
    })
    @RequestMapping(value = "/anchor/listFlowersLogsForAnchor.do", method = RequestMethod.POST)
    @ResponseBody
    public String listFlowersLogsForAnchor(Integer anchorLiveId, Integer anchorId,
                                           String memberNickname, Integer chargeType, String startDate, String endDate,
                                           Integer currentPage, Integer pageSize, String returnFlag, HttpServletRequest request, ModelMap map) {
        //        通过token获取useranem
        final String requestHeader = request.getHeader(tokenHeader);
        // The header value is assumed to start with a seven-character prefix before the token, and
        // only the rest is parsed.
        String authToken = requestHeader.substring(7);
        //        生成一个JwtUser对象
        String username = jwtTokenUtil.getUsernameFromToken(authToken);
        // The role check needs the stored user record, so the user is loaded by the name taken
        // from the token.
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        memberService.findByUserName(user.getUsername());
        JSONObject result = new JSONObject();
        // Only login roles 0, 1, 2 and 4 may continue; a null role or any other value, such as 3,
        // gets the rejection response.
        if (loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4)) {
            result.put("suc", 0);
            result.put("message", "该操作会员登录");
            result.put("data", "{}");
            return result.toString();
        }
        //      获取企业code
        String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startTime = null;
            Date endTime = null;
            // A given date is also put into the map so it is echoed in the response, while absent
            // dates are left out.
            if (startDate != null && !startDate.equals("")) {
                map.put("startDate", startDate);
                startTime = sdf.parse(startDate);
            }
            if (endDate != null && !endDate.equals("")) {
                map.put("endDate", endDate);
                endTime = sdf.parse(endDate);
            }
            // Paging, the anchor and room ids and the member filters go to the paged query along
            // with the fixed enterprise code.
            Pagination pagination = flowersLogService.getAnchorFlowersLog(currentPage, pageSize, code,
                    anchorId, anchorLiveId, memberNickname, null, chargeType, startTime, endTime);
            List<FlowersLog> list = null;
            if (pagination != null) {
                list = (List<FlowersLog>) pagination.getList();
                if (null != list && 0 < list.size()) {
                    // Row numbers continue from the rows of earlier pages, which treats
                    // currentPage as zero-based: with pageSize 10 and currentPage 2 the rows get
                    // numbers 21 to 30.
                    int n = pageSize * currentPage;
                    for (FlowersLog flowersLog : list) {
                        n++;
                        flowersLog.setNumber(n);
                    }
                }
            }
            // The totals come from a second query filtered only by code, anchor and room, so
            // nickname, charge type and dates do not narrow them.
            List<FlowersLog> list2 = flowersLogService.listAnchorFlowersLogByAnchorLiveIdOrAnchorId(code,
                    anchorId, anchorLiveId);
            if (null != list2 && 0 < list2.size()) {
                BigDecimal money = new BigDecimal(0);
                Integer points = 0;
                BigDecimal closeMoney = new BigDecimal(0);
                Integer closePoints = 0;
                for (FlowersLog flowersLog : list2) {
                    Integer chargetype = flowersLog.getChargeType();
                    // Points count for charge type 1, and money counts for charge type 2 only when
                    // payStatus is 2; for example a paid 5.00 gift with payStatus 1 adds nothing
                    // to money.
                    if (chargetype == 1) {
                        points = points + flowersLog.getPoints();
                    } else if (chargetype == 2 && flowersLog.getPayStatus() == 2) {
                        money = money.add(flowersLog.getAmount());
                    }
                    // Settlement status 1 adds the same gift to the closed totals, with no
                    // payStatus check for money, so closeMoney can include gifts left out of
                    // money.
                    Integer status = flowersLog.getSettlementStatus();
                    if (status == 1) {
                        if (chargetype == 1) {
                            closePoints = closePoints + flowersLog.getPoints();
                        } else if (chargetype == 2) {
                            closeMoney = closeMoney.add(flowersLog.getAmount());
                        }
                    }
                }
                map.put("money", money);
                map.put("points", points);
                map.put("closeMoney", closeMoney);
                map.put("closePoints", closePoints);
            }
            map.put("list", list);
            // The totals keys appear only when the second query returned rows, while the page data
            // and filters are always added.
            map.put("total", pagination.getTotalCount());
            map.put("anchorId", anchorId);
            map.put("anchorLiveId", anchorLiveId);
            // The page number is sent back one-based, the opposite of the zero-based value used
            // for row numbering.
            map.put("currentPage", currentPage + 1);
            map.put("memberNickname", memberNickname);
            map.put("chargeType", chargeType);
            result.put("suc", 1);
            result.put("message", "获取成功");
            result.put("flowersLog", map);
            return result.toString();
        } catch (Exception e) {
            // The auth and role checks run outside this try, so only failures after them reach
            // this system-error response.
            e.printStackTrace();
            JSONObject result2 = new JSONObject();
            result2.put("suc", 0);
            result2.put("message", "系统异常");
            return result2.toString();
        }
    }

    /**
     * 导出送花日志记录
     *
     * @param code         企业code
     * @param anchorLiveId 直播间id
     * @param anchorId     主播的id
     * @param request      请求
     * @param response     响应
     */
    @ApiOperation(value = "导出送花日志记录", notes = "导出送花日志记录")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "code", value = "企业code"),
            @ApiImplicitParam(name = "anchorLiveId", value = "直播间id"),
            @ApiImplicitParam(name = "anchorId", value = "主播的id"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "response", value = "response请求")
    })
    @RequestMapping(value = "/anchor/exportFlowersLog.do", method = RequestMethod.POST)
    @ResponseBody
    public void exportFlowersLog(String code, Integer anchorLiveId,
                                 Integer anchorId,
                                 HttpServletRequest request, HttpServletResponse response) {
        //        通过token获取useranem
        final String requestHeader = request.getHeader(tokenHeader);
        // The same token and role handling as the anchor list runs here before the export.
        String authToken = requestHeader.substring(7);
        //        生成一个JwtUser对象
        String username = jwtTokenUtil.getUsernameFromToken(authToken);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        memberService.findByUserName(user.getUsername());
        JSONObject result = new JSONObject();
        // Because the method returns void, a rejected caller gets the JSON message written
        // straight into the response body.
        if (loginRole == null || (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4)) {
            result.put("suc", 0);
            result.put("message", "该操作会员登录");
            result.put("data", "{}");
            try {
                response.setContentType("application/json;charset=UTF-8");
                response.getWriter().write(result.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
        // A missing code falls back to the same fixed enterprise code that the anchor list always
        // uses.
        if (code == null) code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        try {
            // The service writes the Excel output to the response itself, so nothing is returned
            // from here on success.
            flowersLogService.getAnchorFlowersLogExcel(code, anchorId, anchorLiveId, request, response);
        } catch (Exception e) {
            e.printStackTrace();
            // An export failure is reported only by setting status 500, without a JSON body.
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }
}

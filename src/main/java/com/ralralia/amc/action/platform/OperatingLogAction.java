/*
 * Handles a POST that returns one page of back-office operating-log entries as a JSON string. The
 * caller's username is read from a JWT in a configured header and resolved to a user before any
 * querying. Optional day-level date bounds, content and nickname filters go to
 * IOperatingLogService for both the page of entries and the total count. Each entry is flattened
 * into a small JSON object. Any exception inside the query block yields suc 0 with an empty list
 * instead of propagating.
 */
package com.ralralia.amc.action.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.platform.OperatingLog;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 后台操作日志action
 */
@Controller
@Api(tags = "后台操作日志Action", value = "后台操作日志列表")
public class OperatingLogAction {

    @Resource
    private IOperatingLogService operatingLogService;
    @Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private JwtUserDetailsService userDetailsService;
    /**
     * Name of the request header that carries the token; its value comes from the jwt.header
     * property.
     */
    @Value("${jwt.header}")
    private String tokenHeader;
    @Resource
    private IMemberService memberService;


    /**
     * 后台操作日志列表
     */
    @ApiOperation(value = "后台操作日志列表", notes = "后台操作日志列表")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "request", name = "request请求"),
            @ApiImplicitParam(value = "currentPage", name = "当前页码"),
            @ApiImplicitParam(value = "pageSize", name = "每页条数"),
            @ApiImplicitParam(value = "sortOrder", name = "排序方式"),
            @ApiImplicitParam(value = "startDate", name = "开始时间"),
            @ApiImplicitParam(value = "endDate", name = "结束时间"),
            @ApiImplicitParam(value = "content", name = "内容"),
            @ApiImplicitParam(value = "nickName", name = "昵称"),
    })
    @RequestMapping(value = "/platform/listOperatingLog.do",method = RequestMethod.POST)
    @ResponseBody
    public String listOperatingLog(HttpServletRequest request, Integer currentPage, Integer pageSize, Integer sortOrder, String startDate, String endDate, String content, String nickName) {
        // Drops the first seven characters of the header value, a fixed prefix in front of the
        // token, so only the token itself is parsed.
        String token = request.getHeader(this.tokenHeader).substring(7);
        // 从token中获取用户名
        String username = this.jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        JSONObject result = new JSONObject();
        try {
            // A fresh formatter per call keeps SimpleDateFormat, which is not thread-safe, from
            // being shared across requests.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startTime = null, endTime = null;
            // Only the date part is parsed, so the start bound is midnight at the beginning of the
            // given day.
            if (startDate != null && !"".equals(startDate) && startDate.length() > 0)
                startTime = DateUtil.strToDate(startDate,"yyyy-MM-dd");
            if (endDate != null && !"".equals(endDate) && endDate.length() > 0) {
                Date eDate = DateUtil.strToDate(endDate,"yyyy-MM-dd");
                // Adds 86,400,000 ms (one day), so an endDate parsed to midnight of day N becomes
                // midnight of day N+1 and entries from anywhere in day N are included.
                endTime = new Date(eDate.getTime() + 1000 * 60 * 60 * 24);
            }
            this.memberService.findByUserName(user.getUsername());
            JSONArray jsonArr = new JSONArray();
            List<OperatingLog> operatingLogs = this.operatingLogService.listOperatingLog("ecdc5307-888e-4322-8817-f04bd81a7e82",currentPage, pageSize, sortOrder, startTime, endTime, content, nickName);
            for (OperatingLog operatingLog : operatingLogs) {
                JSONObject json = new JSONObject();
                json.put("id", operatingLog.getId());
                // If an entry has no creation time, format throws; the catch then discards the
                // whole page rather than skipping that entry.
                json.put("createdTime", sdf.format(operatingLog.getCreationTime()));
                json.put("content", operatingLog.getDescription());
                json.put("nickName", operatingLog.getUserName());
                json.put("accountId", operatingLog.getUserId());
                jsonArr.add(json);
            }
            // The count gets the same first argument and filters as the listing but no paging or
            // sort, so total covers every matching row for the pager.
            Integer total = this.operatingLogService.countOperatingLog("ecdc5307-888e-4322-8817-f04bd81a7e82",startTime, endTime, content, nickName);
            result.put("suc", 1);
            result.put("message", "查询成功");
            result.put("total", total);
            // The list is stored as a JSON string rather than a nested array, so clients must
            // parse it a second time; the error branch also uses a string, "[]".
            result.put("list", jsonArr.toString());
        } catch (Exception e) {
            result.put("suc", 0);
            result.put("message", "查询异常");
            result.put("total", 0);
            result.put("list", "[]");
            e.printStackTrace();
        }
        return result.toString();
    }

}

/*
 * Serves the read endpoints for points-to-virtual-coin exchange records. One endpoint covers a
 * single member's records and totals; the other covers every member of the caller's enterprise.
 * Both identify the caller from the JWT header, page through results via IVirtualService, and
 * answer with a JSON string carrying suc 1 or 0 and a message. Any exception becomes suc 0 with
 * "查询失败".
 */
package com.ralralia.amc.action.virtual;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.virtual.Virtual;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.virtual.IVirtualService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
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
 * @ClassName: VirtualAction
 * @Description: 用户虚拟币兑换记录表Action
 */
@Controller
@Api(value = "获取个人兑换记录,获取企业下会员所有兑换记录", tags = {"积分兑换虚拟币记录Action"})
public class VirtualAction {
    @Resource
    private IMemberService memberService; // 会员

    @Resource
    private IVirtualService virtualService;

    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    @Autowired
    private JwtUserDetailsService userDetailsService;

    // Header name taken from the jwt.header property; both handlers strip its first seven
    // characters to get the token.
    @Value("${jwt.header}")
    private String tokenHeader;

    /**
     * @description 获取个人兑换记录
     */
    @ApiOperation(value = "获取个人兑换记录", notes = "获取个人兑换记录")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "memberId", value = "用户id"),
            @ApiImplicitParam(name = "pageNo", value = "当前页码"),
            @ApiImplicitParam(name = "pageSize", value = "每页条数")
    })
    @RequestMapping(value = "/virtual/getExchange.do", method = RequestMethod.POST)
    @ResponseBody
    public String getExchange(HttpServletRequest request, Integer memberId, Integer pageNo, Integer pageSize) {
        JSONObject result = new JSONObject();
        try {
            String token = request.getHeader(tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = this.userDetailsService.loadUserByUsername(username);
            // The enterprise code here comes from the token's user. getAllExchange instead uses
            // the member's unique code.
            String nodeCode = user.getNodeCode();
            JSONObject recordItem = new JSONObject();
            JSONArray formArray = new JSONArray();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // With no memberId nothing is queried, and the reply is a success with an empty data
            // object.
            if (memberId != null) {
                // 只查本企业会员（兑换记录的nodeCode取自会员的sourceCode）
                if (!nodeCode.equals(memberService.findById(memberId).getSourceCode())) {
                    // A member from another enterprise gets the same reply as an error. An unknown
                    // id also fails, through the exception thrown by getSourceCode on null.
                    result.put("suc", 0);
                    result.put("message", "查询失败");
                    return result.toString();
                }
                Pagination pagination = virtualService.listRecord(memberId, pageNo, pageSize);
                @SuppressWarnings("unchecked")
                List<Virtual> virtualsList = (List<Virtual>)pagination.getList();
                // Each row of the sum query holds total consumed points at index 0 and total coins
                // at index 1. Every row with both values non-null overwrites the previous one, so
                // the last such row wins; for example, rows [null,null] and [300,30] give 300 and
                // 30.
                List<Object[]> sumList = this.virtualService.getSumById(memberId);
                Integer sumCScore = 0;
                Integer sumExVirtual = 0;
                if (sumList.size() > 0) {
                    for (Object[] object : sumList) {
                        if (object[0] != null && object[1] != null) {
                            sumCScore = Integer.parseInt(String.valueOf(object[0]));
                            sumExVirtual = Integer.parseInt(String.valueOf(object[1]));
                        }
                    }
                }
                recordItem.put("sumCScore", sumCScore);
                recordItem.put("sumExVirtual", sumExVirtual);
                // An empty page returns before data is attached, so the totals computed above are
                // not sent.
                if (virtualsList.size() <= 0) {
                    result.put("suc", 1);
                    result.put("message", "没有兑换记录");
                    return result.toString();
                }
                for (Virtual vir : virtualsList) {
                    JSONObject record = new JSONObject();
                    record.put("exQuantity",vir.getExQuantity());
                    record.put("exchangeTime", sdf.format(vir.getExchangeTime()));
                    record.put("consumeScore",vir.getConsumeScore());
                    formArray.add(record);
                }

                // The page's list and total go at the top level of the reply, while the sums go
                // inside data.
                result.put("list", formArray);
                result.put("total", pagination.getTotalCount());
            }

            result.put("suc", 1);
            result.put("message", "查询成功!");
            result.put("data", recordItem);
        } catch (Exception e) {
            result.put("suc", 0);
            result.put("message", "查询失败");
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * @description 获取企业下会员所有兑换记录
     */
    @ApiOperation(value = "获取企业下会员所有兑换记录", notes = "获取企业下会员所有兑换记录")
    @ApiImplicitParams({
            @ApiImplicitParam(name="request",value = "request请求"),
            @ApiImplicitParam(name = "pageNo", value = "当前页码"),
            @ApiImplicitParam(name = "pageSize", value = "每页条数")
    })
    @SuppressWarnings({"static-access", "unchecked"})
    @RequestMapping(value = "/virtual/getAllExchange.do", method = RequestMethod.POST)
    @ResponseBody
    public String getAllExchange(HttpServletRequest request, Integer pageNo, Integer pageSize) {
        JSONObject result = new JSONObject();
        try {
            String token = request.getHeader(tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = this.userDetailsService.loadUserByUsername(username);
            user.getLoginRole();
            Member loginUser = memberService.findByUserName(user.getUsername());
            String nodeCode = loginUser.getUniqueCode();
            JSONObject recordItem = new JSONObject();
            JSONArray formArray = new JSONArray();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A null unique code skips the query and still reports success with an empty data
            // object.
            if (nodeCode != null) {
                Pagination pagination = virtualService.listAllRecord(nodeCode, pageNo, pageSize);
                List<Virtual> virtualsList = (List<Virtual>)pagination.getList();
                if (virtualsList.size() <= 0) {
                    result.put("suc", 1);
                    result.put("message", "没有兑换记录");
                    return result.toString();
                }
                for (Virtual vir : virtualsList) {
                    JSONObject record = new JSONObject();
                    Integer memberIds = vir.getMemberId();
                    // Looks up one member per record to get its nickname; a record whose member is
                    // missing makes the whole request fail.
                    Member members = memberService.findById(memberIds);
                    record.put("exQuantity",vir.getExQuantity());
                    record.put("nickName", members.getNickName());
                    record.put("exchangeTime", sdf.format(vir.getExchangeTime()));
                    record.put("consumeScore",vir.getConsumeScore());
                    formArray.add(record);
                }
                recordItem.put("list", formArray);
                // Reports the requested page number plus one, so a request for pageNo 0 is
                // answered with pageNo 1. count simply echoes pageSize.
                recordItem.put("pageNo", pageNo == null ? null : pageNo + 1);
                recordItem.put("count", pageSize);
                recordItem.put("total", pagination.getTotalCount());
            }
            result.put("suc", 1);
            result.put("message", "查询成功!");
            result.put("data", recordItem);
        } catch (Exception e) {
            result.put("suc", 0);
            result.put("message", "查询失败");
            e.printStackTrace();
        }
        return result.toString();
    }
}

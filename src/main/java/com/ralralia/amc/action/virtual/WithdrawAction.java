/*
 * Serves two POST endpoints that return withdrawal records as a JSON string holding suc, message
 * and data. Both read the JWT from the configured header and load the caller through
 * JwtUserDetailsService, then use that caller to limit what can be read. getWithdraw requires the
 * member's sourceCode to equal the caller's nodeCode. getAllWithdraw looks up the caller's own
 * Member and lists records by its uniqueCode. Each page of Withdraw rows becomes plain objects
 * with formatted times, and any exception becomes suc 0 with a failure message.
 */
package com.ralralia.amc.action.virtual;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.virtual.Withdraw;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.virtual.IWithdrawService;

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
 * 个人提现记录Action
 *
 */

@Api(value = "获取个人提现记录,获取企业下会员所有提现记录", tags = "虚拟币提现Action")
@Controller
public class WithdrawAction {

    @Resource
    private IMemberService memberService;

    @Resource
    private IWithdrawService withdrawService;

    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    @Autowired
    private JwtUserDetailsService userDetailsService;

    /**
     * jwt头名称
     */
    @Value("${jwt.header}")
    private String tokenHeader;

    @ApiOperation(value = "获取个人提现记录", notes = "获取个人提现记录")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "memberId", value = "用户id"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "pageNo", value = "当前页码"),
            @ApiImplicitParam(name = "pageSize", value = "每页条数"),
    })
    @RequestMapping(value = "/virtual/getWithdraw.do", method = RequestMethod.POST)
    @ResponseBody
    public String getWithdraw(HttpServletRequest request,Integer memberId,Integer pageNo,Integer pageSize) {

        JSONObject result = new JSONObject();

        try {

            // Drops the first seven characters of the header, the length of a "Bearer " prefix. A
            // missing header throws NullPointerException, which the catch turns into suc 0.
            String token = request.getHeader(tokenHeader).substring(7);

            String username = jwtTokenUtil.getUsernameFromToken(token);

            JwtUser user = this.userDetailsService.loadUserByUsername(username);

            String nodeCode = user.getNodeCode();

            JSONObject recordItem = new JSONObject();

            JSONArray formArray = new JSONArray();

            // Built per request as a local, so no formatter is shared between threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // With no memberId the query is skipped and the method still answers suc 1 with an
            // empty data object.
            if (memberId != null) {

                // 只查本企业会员（提现记录的nodeCode取自会员的sourceCode）
                if (!nodeCode.equals(memberService.findById(memberId).getSourceCode())) {

                    result.put("suc", 0);

                    result.put("message", "查询失败");

                    return result.toString();

                }

                // Only reached when the member belongs to the caller's node. If findById returns
                // null or nodeCode is null, the check above throws and the catch answers with
                // failure.
                Pagination pagination = withdrawService.listDwRecord(memberId,pageNo, pageSize);

                List<Withdraw> withdrawList = (List<Withdraw>) pagination.getList();

                // Each row is read as [amount total, virtual total]. The loop keeps the last row
                // whose two columns are both non-null, so one row such as ["12.5", 3] gives 12.5
                // and 3; with no rows both stay 0.
                List<Object[]> sumList = withdrawService.getSumById(memberId);

                double sumDwAmount = 0;

                int sumCVirtual = 0;

                if (sumList.size() > 0) {

                    for (Object[] object : sumList) {

                        if (object[0]!=null&&object[1]!=null) {

                            sumDwAmount = Double.parseDouble(object[0].toString());

                            sumCVirtual = Integer.parseInt(String.valueOf(object[1]));

                        }

                    }

                }

                recordItem.put("sumCVirtual",sumCVirtual);

                recordItem.put("sumDwAmount",sumDwAmount);

                // An empty page returns early with suc 1 and a no-records message, so the sums
                // computed above are not sent.
                if (withdrawList.size() > 0) {

                    for (Withdraw wid : withdrawList) {
                        JSONObject record = new JSONObject();

                        record.put("dwAmount",wid.getDwAmount());

                        // A null withdrawTime makes format throw, which fails the whole request
                        // rather than the one record.
                        record.put("withdrawTime",sdf.format(wid.getWithdrawTime()));
                        record.put("consumeVirtual",wid.getConsumeVirtual());

                        formArray.add(record);

                    }

                    recordItem.put("list", formArray);

                    // totalCount comes from the pagination, so it counts matching records across
                    // all pages, not just this page's rows.
                    recordItem.put("total",pagination.getTotalCount());

                }else {

                    result.put("suc",1);

                    result.put("message", "没有兑换记录");

                    return result.toString();

                }

            }
                result.put("suc", 1);
                result.put("message", "查询成功!");
                result.put("data",recordItem);
        } catch (Exception e) {
            result.put("suc", 0);
            result.put("message", "查询失败");
            e.printStackTrace();
        }

        return result.toString();
    }

    @ApiOperation(value = "获取企业下会员所有提现记录", notes = "获取企业下会员所有提现记录")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "pageNo", value = "当前页码"),
            @ApiImplicitParam(name = "pageSize", value = "每页条数"),
    })
    @RequestMapping(value = "/virtual/getAllWithdraw.do", method = RequestMethod.POST)
    @ResponseBody
    public String getAllWithdraw(HttpServletRequest request,Integer pageNo,Integer pageSize) {

        JSONObject result = new JSONObject();

        try {

            // Same token handling as getWithdraw, so a missing header ends in the catch with suc
            // 0.
            String token = request.getHeader(tokenHeader).substring(7);

            String username = jwtTokenUtil.getUsernameFromToken(token);

            JwtUser user = this.userDetailsService.loadUserByUsername(username);

            user.getLoginRole();

            // Scope comes from the Member whose user name matches the login, not from the
            // JwtUser's nodeCode as in getWithdraw. That member's uniqueCode is the code the
            // records are listed by.
            Member loginUser = memberService.findByUserName(user.getUsername());

            String nodeCode = loginUser.getUniqueCode();

            JSONObject recordItem = new JSONObject();

            JSONArray formArray = new JSONArray();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // A null uniqueCode skips the listing and answers suc 1 with an empty data object.
            if (nodeCode != null){

                Pagination pagination = withdrawService.listAllDwRecord(nodeCode,pageNo, pageSize);

                List<Withdraw> withdrawList = (List<Withdraw>) pagination.getList();

                if (withdrawList.size() > 0) {

                    for (Withdraw wid : withdrawList) {

                        JSONObject record = new JSONObject();

                        // Each record makes its own findById call to get the nickname, so a page
                        // of N rows costs N extra lookups. A null result makes getNickName throw
                        // and fails the request.
                        Integer memberId = wid.getMemberId();

                        // 用户信息
                        Member members = memberService.findById(memberId);

                        record.put("dwAmount",wid.getDwAmount());

                        record.put("nickName",members.getNickName());

                        record.put("withdrawTime",sdf.format(wid.getWithdrawTime()));

                        record.put("consumeVirtual",wid.getConsumeVirtual());

                        formArray.add(record);

                    }

                    recordItem.put("list", formArray);

                    recordItem.put("total",pagination.getTotalCount());

                }else {

                    // An empty page returns early with suc 1, so data is absent rather than an
                    // empty list.
                    result.put("suc",1);

                    result.put("message", "没有提现记录");

                    return result.toString();

                }

            }

            result.put("suc", 1);
            result.put("message", "查询成功!");
            result.put("data",recordItem);
        } catch (Exception e) {
            result.put("suc", 0);
            result.put("message", "查询失败");
            e.printStackTrace();
        }

        return result.toString();
    }

}

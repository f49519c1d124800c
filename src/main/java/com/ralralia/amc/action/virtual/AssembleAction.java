/*
 * Serves the back-office endpoints that list, add, delete and switch on or off the rules for
 * converting points into virtual coins. Each endpoint answers with a JSON string whose suc field
 * is 1 on success and 0 on failure, plus a message. Any exception is caught and becomes suc 0. The
 * list, add and switch endpoints work out the caller from the JWT header, then load the member
 * record, and the list and add endpoints use its unique code as the enterprise nodeCode. The
 * enterprise's free-text rule description is kept separately as the exchangeRules system setting.
 */
package com.ralralia.amc.action.virtual;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.systemSetting.EnterpriseSystemSetting;
import com.ralralia.amc.model.virtual.Assemble;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IEnterpriseSystemSettingService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.virtual.IAssembleService;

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
 * @ClassName: AssembleAction
 * @Description: 积分兑换虚拟币规则表Action
 */
@Controller
@Api(value = "根据企业nodeCode查询所有兑换规则,添加兑换规则", tags = {"虚拟币兑换规则Action"})
public class AssembleAction {
    @Resource
    private IAssembleService assembleService;

    @Resource
    private IEnterpriseSystemSettingService enterpriseSystemSettingService;

    @Resource
    private IMemberService memberService;

    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    @Autowired
    private JwtUserDetailsService userDetailsService;

    // Header name taken from the jwt.header property. The list, add and switch handlers read the
    // token from this header; delRegulation does not.
    @Value("${jwt.header}")
    private String tokenHeader;

    /**
     * @description 返回所有兑换规则条目
     */
    @SuppressWarnings("static-access")
    @ApiOperation(value = "根据企业nodeCode查询所有兑换规则条目（后台）", notes = "根据企业nodeCode查询所有兑换规则条目（后台）")
    @ApiImplicitParam(name = "request", value = "request请求")
    @RequestMapping(value = "/virtual/allMainRegulation.do", method = RequestMethod.POST)
    @ResponseBody
    public String allMainRegulation(HttpServletRequest request) {
        JSONObject result = new JSONObject();
        // A new formatter is made on each call, so concurrent requests never share one
        // SimpleDateFormat instance.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Drops the first seven characters, the length of a "Bearer " prefix. If the header is
            // absent, getHeader returns null and the resulting NullPointerException ends in the
            // catch as a failure response.
            String token = request.getHeader(tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = this.userDetailsService.loadUserByUsername(username);
            user.getLoginRole();
            Member loginUser = memberService.findByUserName(user.getUsername());
            JSONObject regulationItem = new JSONObject();
            JSONArray formArray = new JSONArray();
            // The member's unique code is the enterprise nodeCode, so only that enterprise's rules
            // and setting are read.
            String nodeCode = loginUser.getUniqueCode();
            String exchangeRules = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "exchangeRules");
            List<Assemble> assembleList = this.assembleService.listAllMainRegulation(nodeCode);
            // When there are no rules, the request still succeeds but returns no data, so the
            // exchangeRules text fetched above is not returned either.
            if (assembleList.size() <= 0) {
                result.put("suc", 1);
                result.put("message", "没有兑换规则");
                return result.toString();
            }
            for (Assemble ass : assembleList) {
                JSONObject record = new JSONObject();
                record.put("id", ass.getId());
                record.put("nodeCode", ass.getNodeCode());
                record.put("status", ass.getStatus());
                record.put("managerId", ass.getManagerId());
                record.put("managerName", ass.getManagerName());
                // The virtual-coin amount goes out under the key exQuantity, not virtualQuantity,
                // which is the key the add endpoint expects.
                record.put("exQuantity", ass.getVirtualQuantity());
                record.put("scoreQuantity", ass.getScoreQuantity());
                // A rule with a null creation time makes format throw, which turns the whole
                // listing into a failure response.
                record.put("creationTime", sdf.format(ass.getCreationTime()));
                formArray.add(record);
            }
            regulationItem.put("list", formArray);
            regulationItem.put("exchangeRules", exchangeRules);
            result.put("suc", 1);
            result.put("message", "请求成功!");
            result.put("data", regulationItem);
        } catch (Exception e) {
            result.put("suc", 0);
            result.put("message", "查询失败");
            e.printStackTrace();
        }
        return result.toString();
    }
    /**
     * @description 添加兑换规则
     */
    @ApiOperation(value = "添加兑换规则", notes = "添加兑换规则")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "exchangeRules", value = "兑换规则说明"),
            @ApiImplicitParam(name = "data", value = "scoreQuantity=积分数量,virtualQuantity=虚拟币数量,status=状态")
    })
    @RequestMapping(value = "/virtual/addRegulation.do", method = RequestMethod.POST)
    @ResponseBody
    @SuppressWarnings("static-access")
    public String saveRegulation(HttpServletRequest request, String data, String exchangeRules) {
        JSONObject result = new JSONObject();
        try {
            String token = request.getHeader(tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = this.userDetailsService.loadUserByUsername(username);
            user.getLoginRole();
            Member loginUser = memberService.findByUserName(user.getUsername());
            // The logged-in member becomes the manager recorded on every rule added by this
            // request: its nickname, unique code and id.
            String  managerName = loginUser.getNickName();
            String nodeCode = loginUser.getUniqueCode();
            Integer managerId = loginUser.getId();

            // data must be a JSON array of objects, for example
            // [{"scoreQuantity":100,"virtualQuantity":10,"status":1}]. A null parse result is
            // turned into an exception so that the catch reports failure.
            JSONArray regulationArr = JSONArray.parseArray(data);
            if (regulationArr == null) {
                throw new IllegalArgumentException("data");
            }
            EnterpriseSystemSetting ess = new EnterpriseSystemSetting();
            ess.setSettingKey("exchangeRules");
            ess.setSettingValue(exchangeRules);
            ess.setCode(nodeCode);
            // The description is stored under the fixed key exchangeRules for this nodeCode before
            // any rule is inserted. An empty array therefore still updates the description and
            // adds no rules.
            this.enterpriseSystemSettingService.saveOrUpdateEnterpriseSystemSetting(ess);

            for (Object regulationObject : regulationArr) {
                // Each element is written back to text and parsed again, so every element must
                // itself be a JSON object.
                JSONObject regulationJSON = JSONObject.parseObject(String.valueOf(regulationObject));
                // getInteger yields null for a missing key, so absent fields are stored as null
                // rather than rejected here.
                Integer scoreQuantity = regulationJSON.getInteger("scoreQuantity");
                Integer virtualQuantity = regulationJSON.getInteger("virtualQuantity");
                Integer status = regulationJSON.getInteger("status");
                Assemble assembles = new Assemble();
                assembles.setManagerId(managerId);
                assembles.setManagerName(managerName);
                assembles.setNodeCode(nodeCode);
                // Each rule gets its own new Date, taken as it is built.
                assembles.setCreationTime(new Date());
                assembles.setScoreQuantity(scoreQuantity);
                assembles.setVirtualQuantity(virtualQuantity);
                assembles.setStatus(status);
                this.assembleService.addRegulation(assembles);
            }
            result.put("suc", 1);
            result.put("message", "添加成功!");
        } catch (Exception e) {
            result.put("suc", 0);
            result.put("message", "添加失败");
            e.printStackTrace();
        }
            return result.toString();
    }

    /**
     * @description 删除兑换规则
     */
    @ApiOperation(value = "删除兑换规则", notes = "删除兑换规则")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "兑换规则id"),
            @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/virtual/delRegulation.do", method = RequestMethod.POST)
    @ResponseBody
    public String delRegulation(HttpServletRequest request, Integer id) {
        JSONObject result = new JSONObject();
        try {
            // Only the id is passed on. No token is read here, so the caller's identity plays no
            // part in this handler.
            this.assembleService.delRegulation(id);
            result.put("suc", 1);
            result.put("message", "删除成功!");
        } catch (Exception e) {
            result.put("suc", 0);
            result.put("message", "删除失败");
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * @description 停用或开启兑换规则
     */
    @ApiOperation(value = "停用或开启兑换规则", notes = "停用或开启兑换规则")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "兑换规则id"),
            @ApiImplicitParam(name = "status", value = "停用或开启的转态 0或1"),
            @ApiImplicitParam(name = "request", value = "请求")
    })
    @RequestMapping(value = "/virtual/sooRegulation.do", method = RequestMethod.POST)
    @ResponseBody
    @SuppressWarnings("static-access")
    public String sooRegulation(HttpServletRequest request, Integer id, Integer status) {
        JSONObject result = new JSONObject();
        try {
            String token = request.getHeader(tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = this.userDetailsService.loadUserByUsername(username);
            Member loginUser = memberService.findByUserName(user.getUsername());

         // Passes the caller's nickname and the current time to the service together with the rule
         // id and the new status, which the API documentation gives as 0 or 1.
         this.assembleService.sooRegulation(id, status, loginUser.getNickName(), new Date());
            result.put("suc", 1);
            result.put("message", "修改成功!");
        } catch (Exception e) {
            result.put("suc", 0);
            result.put("message", "修改失败");
            e.printStackTrace();
        }
        return result.toString();
    }
}

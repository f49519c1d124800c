/*
 * Spring MVC controller for union administrator accounts, where each POST endpoint returns a JSON
 * string carrying "suc" (1 or 0) and a "message". Login checks a one-time verification code held
 * in the HTTP session, compares an MD5-hex password hash, stores the union admin in the session
 * and returns its enterprise members, each with an overdue flag. The add, update, toggle and
 * delete endpoints first resolve the calling platform admin from the JWT in the configured header,
 * do their work inside try/catch so a thrown exception becomes suc 0, and then write an operating
 * log entry naming that admin. The list and fetch-by-id endpoints read without logging.
 */
package com.ralralia.amc.action.union;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.PlatformAdmin;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.platform.IUnionAdminService;
import com.ralralia.amc.service.platform.impl.PlatformAdminService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 联盟
 *
 * <p>
 * 联盟Action
 * </p>
 */
@Api(tags = "联盟Action",value="联盟")
@Controller
public class UnionAction {

    /**
     * Used for every read and write of union admin records: login lookup, listing, save, update,
     * fetch by id and bulk delete.
     */
    @Resource
    private IUnionAdminService unionAdminService;

    @Resource
    private IMemberService memberService;

    @Resource
    private IOperatingLogService operatingLogService;

    @Resource
    private ISystemConfigService systemConfigService;

    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    @Autowired
    private JwtUserDetailsService userDetailsService;

    /**
     * Name of the request header read by the management endpoints, which drop its first seven
     * characters (the length of a "Bearer " prefix) before parsing the token.
     */
    @Value("${jwt.header}")
    private String tokenHeader;

    /**
     * Looks up the platform admin whose name and id go into operating log entries.
     */
    @Resource
    private PlatformAdminService platformAdminService;


    /**
     * 联盟用户登录
     *
     * @param userName
     *            用户名
     * @return String
     */
    @ApiOperation(value = "联盟用户登录", notes = "联盟用户登录")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "userName", value = "登录名"),
            @ApiImplicitParam(name = "password", value = "密码"),
            @ApiImplicitParam(name = "identifyingCode", value = "验证码"),
    })
    @RequestMapping(value = "/union/unionUserLogin.do", method = RequestMethod.POST)
    @ResponseBody
    public String unionUserLogin(
            @RequestParam(required = true) String userName,
            @RequestParam(required = true) String password,
            @RequestParam(required = true) String identifyingCode,
            HttpServletRequest request,
            HttpServletResponse response){
        // Every exit returns this object serialized; failures set suc 0 and a message, and the
        // password and unknown-user branches also set data to the literal string "{}".
        JSONObject result = new JSONObject();
        //判断验证码是否正确
        String randCode = (String) request.getSession().getAttribute("RANDOMVALIDATECODEKEY");
        // The code is removed right after it is read, before comparing, so one issued code serves
        // only one attempt, whether that attempt matches or not.
        request.getSession().removeAttribute("RANDOMVALIDATECODEKEY");
        // A null session value means no code was issued or an earlier attempt already used it.
        if (randCode == null || identifyingCode == null) {
            result.put("suc", 0);
            result.put("message", "验证码错误");
            return result.toString();
        }
        // Both sides are upper-cased, so the comparison ignores case: an input of "ab3k" matches a
        // stored "AB3K".
        if(!randCode.toUpperCase().equals(identifyingCode.toUpperCase())) {
            result.put("suc", 0);
            result.put("message", "验证码错误");
            return result.toString();
        }
        // 获取ip地址
        String ip = HttpRequestIpAddrUtil.getIpAddress(request);
        // The stored password is compared as an MD5 hex digest, the same form addUnion and
        // updateUnion write, so both paths must hash the same way.
        password = DigestUtils.md5Hex(password);
        // 登录名
        UnionAdmin unionAdmin = unionAdminService.findUnionAdmin(userName);
        // A null lookup skips to the "用户名不存在" reply at the end of the method.
        if(unionAdmin != null) {
            if(password.equals(unionAdmin.getPassword())){
                JSONObject json = new JSONObject();
                json.put("nickName",unionAdmin.getNickName());
                json.put("id",unionAdmin.getId());
                Set<Member> enterpriseUsers = unionAdmin.getEnterpriseUsers();
                JSONArray jsonArr = new JSONArray();
                for(Member enterpriseUser : enterpriseUsers){
                    JSONObject o2 = new JSONObject();
                    o2.put("enterpriseId",enterpriseUser.getId());
                    o2.put("uniqueCode",enterpriseUser.getUniqueCode());
                    o2.put("organizationName",enterpriseUser.getOrganization());
                    // overdue is 1 when there is no over time or when now is strictly later than
                    // it; with an over time of 1000 ms, a now of 1001 gives 1 and a now of exactly
                    // 1000 gives 0.
                    Date overTime = memberService.getOverTime(enterpriseUser.getId());
                    if(overTime != null){
                        long endTime = overTime.getTime();
                        long nowTime = new Date().getTime();
                        if(nowTime > endTime){
                            o2.put("overdue",1);
                        }else{
                            o2.put("overdue",0);
                        }
                    }else{
                        o2.put("overdue",1);
                    }
                    jsonArr.add(o2);
                }
                // memberList is put in as a serialized string, not a nested array, and data is
                // serialized the same way below, so clients must parse those values a second time.
                json.put("memberList",jsonArr.toString());
                // The role value 6 put in the session is the same role value passed to the login
                // log entry below.
                request.getSession().setAttribute("taiji.amc.loginRole",6);
                request.getSession().setAttribute("taiji.amc.loginUser",unionAdmin);
                request.getSession().setAttribute("taiji.amc.loginUserId",unionAdmin.getId());

                // 新增系统操作日志
                operatingLogService.addOperatingLog(unionAdmin.getNickName(), unionAdmin.getId(), 6, "login", ip, "", "联盟管理员【" + unionAdmin.getLoginName() + "】登录成功", "");

                // These system config values are passed to the client unchanged alongside the
                // login data.
                String publicORprivate = systemConfigService.getConfig("publicORprivate");
                json.put("publicORprivate",publicORprivate);

                Integer connMmsOrNot = systemConfigService.getConfigAsInt("connMmsOrNot");
                json.put("connMmsOrNot",connMmsOrNot);

                result.put("suc", 1);
                result.put("message", "登录成功");
                result.put("data",json.toString());
                return result.toString();
            }else {
                // The account exists but the hash differs; the message differs from the
                // unknown-user case.
                result.put("suc", 0);
                result.put("message", "密码错误！");
                result.put("data","{}");
                return result.toString();
            }
        }
        result.put("suc", 0);
        result.put("message", "用户名不存在！");
        result.put("data","{}");
        return result.toString();
    }

    @ApiOperation(value = "列出所有联盟", notes = "列出所有联盟")
    @RequestMapping(value = "/union/listAllUnions.do", method = RequestMethod.POST)
    @ResponseBody
    public String listAllUnions() {
        JSONObject result = new JSONObject();
        // SimpleDateFormat is not thread-safe, so each call builds its own instance instead of
        // sharing one field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            List<UnionAdmin> list = unionAdminService.listAll();
            JSONArray array = new JSONArray();
            for(UnionAdmin union : list) {
                JSONObject obj = new JSONObject();
                obj.put("id", union.getId());
                obj.put("unionName", union.getNickName());
                obj.put("userName", union.getLoginName());
                // status is sent as 1 or 0 rather than a boolean, the same encoding addUnion and
                // updateUnion read back.
                obj.put("status", union.getActive()?1:0);
                // Formatting a null creation time throws, and the catch then turns the whole list
                // into suc 0, not just that one row.
                obj.put("createdTime", sdf.format(union.getCreationTime()));
                // A union that has never been updated has no modification time and is sent as an
                // empty string.
                obj.put("modifiedTime", union.getModificationTime()==null?"":sdf.format(union.getModificationTime()));
                array.add(obj);
            }
            result.put("suc", 1);
            result.put("message", "请求成功!");
            result.put("list", array);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常!");
        }
        return result.toString();
    }

    @ApiOperation(value = "添加联盟", notes = "添加联盟")
    @ApiImplicitParam(name="dataStr", value=
            "memberList,status,userName,unionName,periodStartDate," +
            "periodEndDate,password,msgID,msgAPPKEY,pushKey,pushValue")
    @RequestMapping(value = "/union/addUnion.do", method = RequestMethod.POST)
    @ResponseBody
    public String addUnion(@RequestParam(required=true, value="data") String dataStr, HttpServletRequest request) {
        // Token resolution runs before the try block, so a missing header or a token failure
        // leaves the handler as an exception instead of a suc 0 reply.
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser jwtUser = userDetailsService.loadUserByUsername(username);
        Integer loginRole = jwtUser.getLoginRole();
        PlatformAdmin loginUser = platformAdminService.findByLoginName(jwtUser.getUsername());
        String ip = HttpRequestIpAddrUtil.getIpAddress(request);

        JSONObject result = new JSONObject();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            JSONObject data = JSONObject.parseObject(dataStr);
            // memberList must be an array whose elements are strings, each holding a JSON object
            // with enterpriseId, e.g. ["{\"enterpriseId\":5}"]; an element given as a plain object
            // fails the String cast and the reply is suc 0.
            JSONArray array = (JSONArray) data.get("memberList");
            Set<Member> set = new HashSet<Member>();
            for(Object o: array) {
                int id = JSONObject.parseObject((String)o).getInteger("enterpriseId");
                Member user = memberService.findById(id);
                set.add(user);
            }
            UnionAdmin union = new UnionAdmin();
            // Only status 1 makes the account active; a missing status is null and unboxing it
            // throws, giving suc 0.
            union.setActive(data.getInteger("status") == 1);
            union.setCreationTime(new Date());
            union.setLoginName(data.getString("userName"));
            union.setNickName(data.getString("unionName"));
            // Both period dates must match "yyyy-MM-dd HH:mm:ss"; a ParseException is caught and
            // returned as suc 0, before anything is saved.
            union.setStartDate(sdf.parse(data.getString("periodStartDate")));
            union.setEndDate(sdf.parse(data.getString("periodEndDate")));
            // Hashing here gives the stored form that unionUserLogin compares against.
            union.setPassword(DigestUtils.md5Hex(data.getString("password")));
            union.setEnterpriseUsers(set);

            union.setMsgID(data.getString("msgID"));
            union.setMsgAPPKEY(data.getString("msgAPPKEY"));
            union.setPushKey(data.getString("pushKey"));
            union.setPushValue(data.getString("pushValue"));

            // The id is read only after save, both for the log text and for the returned data.
            unionAdminService.save(union);

            // 新增系统操作日志
            operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "add", ip, "management_admin", "添加新联盟用户【" + union.getNickName() + " id:"+union.getId()+"】", "");
            result.put("suc", 1);
            result.put("message", "请求成功!");
            JSONObject idData = new JSONObject();
            idData.put("id", union.getId());
            // The reply carries the new id under data.id so the client can refer to the created
            // union.
            result.put("data", idData);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常!");
        }
        return result.toString();
    }

    @ApiOperation(value = "更新联盟", notes = "更新联盟")
    @ApiImplicitParam(name="dataStr", value=
            "memberList,status,userName,unionName,periodStartDate," +
            "periodEndDate,password,msgID,msgAPPKEY,pushKey,pushValue")
    @RequestMapping(value = "/union/updateUnion.do", method = RequestMethod.POST)
    @ResponseBody
    public String updateUnion(@RequestParam(required=true, value="data") String dataStr, HttpServletRequest request) {
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser jwtUser = userDetailsService.loadUserByUsername(username);
        Integer loginRole = jwtUser.getLoginRole();
        PlatformAdmin loginUser = platformAdminService.findByLoginName(jwtUser.getUsername());
        String ip = HttpRequestIpAddrUtil.getIpAddress(request);

        JSONObject result = new JSONObject();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            JSONObject data = JSONObject.parseObject(dataStr);
            JSONArray array = (JSONArray) data.get("memberList");
            Set<Member> set = new HashSet<Member>();
            for(Object o: array) {
                int id = JSONObject.parseObject((String)o).getInteger("enterpriseId");
                Member user = memberService.findById(id);
                set.add(user);
            }
            // The existing record is loaded by the payload's id, and every field below is
            // overwritten from the payload; the member set is replaced as a whole, not merged.
            UnionAdmin union = unionAdminService.findById(data.getInteger("id"));
            union.setActive(data.getInteger("status") == 1);
            // This is the modification time that listAllUnions shows once it is set.
            union.setModificationTime(new Date());
            union.setLoginName(data.getString("userName"));
            union.setNickName(data.getString("unionName"));
            union.setStartDate(sdf.parse(data.getString("periodStartDate")));
            union.setEndDate(sdf.parse(data.getString("periodEndDate")));
            // The password changes only when the payload value is non-empty and differs from the
            // stored hash, so the blank value getUnionAdminById sends keeps the old hash; a
            // missing password key is null, which throws here and gives suc 0.
            if(!data.getString("password").isEmpty() && !data.getString("password").equals(union.getPassword())) {
                union.setPassword(DigestUtils.md5Hex(data.getString("password")));
            }
            union.setEnterpriseUsers(set);

            union.setMsgID(data.getString("msgID"));
            union.setMsgAPPKEY(data.getString("msgAPPKEY"));
            union.setPushKey(data.getString("pushKey"));
            union.setPushValue(data.getString("pushValue"));

            // The log entry is written only after update returns, so a failed update leaves no
            // "update" log.
            unionAdminService.update(union);

            // 新增系统操作日志
            operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip, "management_admin", "修改联盟用户【id:"+union.getId()+"】信息", "");
            result.put("suc", 1);
            result.put("message", "请求成功!");
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常!");
        }
        return result.toString();
    }

    @ApiOperation(value = "通过id获取联盟管理员", notes = "通过id获取联盟管理员")
    @ApiImplicitParam(name="id", value="联盟管理员id")
    @RequestMapping(value = "/union/getUnionAdminById.do", method = RequestMethod.POST)
    @ResponseBody
    public String getUnionAdminById(Integer id) {
        JSONObject result = new JSONObject();
        // Dates go out as date only, but addUnion and updateUnion parse "yyyy-MM-dd HH:mm:ss", so
        // a client sending these values back must add a time part.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // A null id or a record that is not found makes the following dereference throw, and
            // the reply is suc 0.
            UnionAdmin unionAdmin = unionAdminService.findById(id);

            Set<Member> users = unionAdmin.getEnterpriseUsers();
            JSONArray array = new JSONArray();
            for(Member user: users) {
                JSONObject o = new JSONObject();
                o.put("enterpriseId", user.getId());
                o.put("enterpriseUniqueCode", user.getUniqueCode());
                o.put("organizationName", user.getOrganization());
                array.add(o);
            }

            JSONObject data = new JSONObject();
            data.put("id", unionAdmin.getId());
            data.put("unionName", unionAdmin.getNickName());
            data.put("userName", unionAdmin.getLoginName());
            // The password is always sent blank, which updateUnion treats as "keep the current
            // password".
            data.put("password", "");
            data.put("periodStartDate", sdfDate.format(unionAdmin.getStartDate()));
            data.put("periodEndDate", sdfDate.format(unionAdmin.getEndDate()));
            data.put("status", unionAdmin.getActive()?1:0);
            data.put("msgID", unionAdmin.getMsgID());
            data.put("msgAPPKEY", unionAdmin.getMsgAPPKEY());
            data.put("pushKey", unionAdmin.getPushKey());
            data.put("pushValue", unionAdmin.getPushValue());

            // Here memberList is a JSON array of objects, unlike the serialized string login
            // returns and the string elements that add and update expect.
            data.put("memberList", array);
            result.put("suc", 1);
            result.put("message", "请求成功!");
            result.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常!");
        }
        return result.toString();
    }

    @ApiOperation(value = "切换活动状态", notes = "切换活动状态")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "联盟管理员id"),
            @ApiImplicitParam(name = "status", value = "活动状态"),
    })
    @RequestMapping(value = "/union/switchActiveStatus.do", method = RequestMethod.POST)
    @ResponseBody
    public String switchActiveStatus(Integer id, Integer status, HttpServletRequest request) {
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser jwtUser = userDetailsService.loadUserByUsername(username);
        Integer loginRole = jwtUser.getLoginRole();
        PlatformAdmin loginUser = platformAdminService.findByLoginName(jwtUser.getUsername());
        String ip = HttpRequestIpAddrUtil.getIpAddress(request);

        JSONObject result = new JSONObject();
        try {
            UnionAdmin admin = unionAdminService.findById(id);
            // Status 1 activates the account and any other value deactivates it; a null status
            // throws on unboxing and gives suc 0.
            admin.setActive(status == 1);
            unionAdminService.update(admin);

            result.put("suc", 1);
            result.put("message", "请求成功!");

            // The log text follows the same status test as the flag set above, so the enable or
            // disable wording matches what was stored.
            if(status == 1) {
                // 启用
                operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip, "management_admin", "启用联盟用户【id:"+id+"】", "");
            } else {
                // 禁用
                operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip, "management_admin", "禁用联盟用户【id:"+id+"】", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常!");
        }
        return result.toString();
    }

    @ApiOperation(value = "删除数量", notes = "删除数量")
    @ApiImplicitParam(name="ids", value="英文逗号隔开")
    @RequestMapping(value = "/union/deleteQuantity.do", method = RequestMethod.POST)
    @ResponseBody
    public String deleteQuantity(String ids, HttpServletRequest request) {
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser jwtUser = userDetailsService.loadUserByUsername(username);
        Integer loginRole = jwtUser.getLoginRole();
        PlatformAdmin loginUser = platformAdminService.findByLoginName(jwtUser.getUsername());
        String ip = HttpRequestIpAddrUtil.getIpAddress(request);

        JSONObject result = new JSONObject();
        try {
            // ids is passed through unparsed as a comma-separated string, and the log entry
            // records the same raw string.
            unionAdminService.deleteQuantity(ids);

            // 新增系统操作日志
            operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "delete", ip, "management_admin", "删除联盟用户【ids:"+ids+"】", "");

            result.put("suc", 1);
            result.put("message", "请求成功!");
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常!");
        }
        return result.toString();
    }
}

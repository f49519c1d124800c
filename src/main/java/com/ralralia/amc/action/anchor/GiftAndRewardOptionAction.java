/*
 * Serves two POST endpoints that save and read one gift or reward configuration per flag (1 gift,
 * 2 reward), looked up by a fixed code string that both methods share. Each request first resolves
 * the caller from the JWT in the configured header: the token's username is loaded through the
 * user details service and then looked up as a Member. The save endpoint stores the option JSON
 * text as received, updating the first row found for that code and flag or creating one, then
 * writes an operating log entry. The read endpoint returns the stored row. Both reply with a JSON
 * string whose suc field is 1 on success and 0 otherwise.
 */
package com.ralralia.amc.action.anchor;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.anchor.GiftAndRewardOption;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.anchor.IGiftAndRewardOptionService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(tags = "直播打赏礼物Action",value="直播打赏礼物Controller")
@Controller
public class GiftAndRewardOptionAction {
    private static final Logger log = LoggerFactory.getLogger(   GiftAndRewardOptionAction.class);
    @Resource
    private IGiftAndRewardOptionService groService;
    @Resource
    private IOperatingLogService operatingLogService;
    @Resource
    private IMemberService memberService;
    @Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private JwtUserDetailsService userDetailsService;
    /**
     * Name of the request header that carries the token, taken from the jwt.header property.
     */
    @Value("${jwt.header}")
    private String tokenHeader;
    
    @ApiOperation(value ="添加或修改送礼、打赏配置" ,notes = "添加或修改送礼、打赏配置" )
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "option", value = "送礼项，json格式字符串，格式如下：\n"
            + "\t *\t{\"options\":[\n"
            + "\t *\t{\"name\":\"鸡蛋花\", //礼物名称\n"
            + "\t *\t\"chargeType\":\"0\",//消费类型0：免费\t1：扣除积分\t2：付费\n"
            + "\t *\t\"picUrl\":\"http://n/a.png\",//图片地址\n"
            + "\t *\t\"amount\":0 //消费金额\n"
            + "\t *\t}]}\n"
            + "\t *      (或者是)\n"
            + "\t *\t打赏项，json格式字符串，格式如下：\n"
            + "\t *\t{\"options\":[\n"
            + "\t *\t{\"name\":\"捐款0.01元\",\"\n"
            + "\t *\tamount\":0.01\n"
            + "\t *\t}],\n"
            + "\t *\t\"supportCustom\":FALSE}"),
            @ApiImplicitParam(name = "flag", value = "送礼、打赏标识（1-送礼，2-打赏）")
            })
    @RequestMapping(value = "/anchor/addOrUpdateGro.do", method = RequestMethod.POST)
    @ResponseBody
    public String   addOrUpdateGro(HttpServletRequest request,Integer flag ,String option){
        log.info("addOrUpdateGro[添加或修改送礼、打赏配置]，addOrUpdateGro>>>>start" );
        log.info("入参flag="+flag);
        log.info("入参option="+option);
        JSONObject  result =new JSONObject();
        // Drops the first seven characters of the header value before parsing. A missing header
        // makes getHeader return null, so this line throws outside the try and no suc=0 reply is
        // built.
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Member    loginUser =memberService.findByUserName(user.getUsername());
        String  code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        String olStr = "";
        // This lookup also runs before the try, so an exception from it propagates instead of
        // producing a suc=0 reply.
        List<GiftAndRewardOption>  groes = groService.getByCodeAndFlag(code, flag);
        GiftAndRewardOption gro =null;
        try {
            // Only the first row is updated. If two rows exist for flag 2, the second is left
            // unchanged. The option text is never parsed, so whatever string the client sends is
            // what gets stored.
            if(groes!=null&&groes.size()>0){
                gro =groes.get(0);
                gro.setModificationTime(new Date());
                gro.setGiftOrRewardOption(option);
                groService.updateModel(gro);
                olStr ="修改";
            }else{
                gro = new GiftAndRewardOption();
                gro.setFlag(flag);
                gro.setGiftOrRewardOption(option);
                gro.setCode(code);
                // Only a new row gets a creation time. The update branch sets only the
                // modification time.
                gro.setCreationTime(new Date());
                groService.saveModel(gro);
                olStr ="新增";
            }
            // Runs only after the save or update call returns. A null loginUser or a failure in
            // logging also lands in the catch and gives suc=0, even though the save call already
            // returned.
            operatingLogService.addOperatingLog(       
                    loginUser.getNickName(), 
                    loginUser.getId(), 
                    loginUser.getRole(), 
                    "edit", 
                    request.getRemoteHost(), 
                    "anchor", 
                    "在[送礼、打赏配置管理]模块下"+olStr+"了送礼、打赏配置，id:"+gro.getId(), 
                    "ecdc5307-888e-4322-8817-f04bd81a7e82");
            // The client reads suc (1 or 0) and a message string.
            result.put("suc", 1);
            result.put("message", "保存成功。");
        } catch (Exception e) {
            log.error("添加或修改送礼、打赏配置，异常原因：",e);
            result.put("suc", 0);
            result.put("message", "保存异常。");
        }
        return result.toString();
    }
    
    @ApiOperation(value ="跳转到编辑详情页面" ,notes = "跳转到编辑详情页面" )
    @ApiImplicitParam(name = "flag", value = "1-送礼,2-打赏")
    @RequestMapping(value = "/anchor/editGroByFlag.do", method = RequestMethod.POST)
     @ResponseBody
    public String editGroByFlag(Integer flag,ModelMap map ,HttpServletRequest request){
        log.info("editGroByFlag[跳转到编辑详情页面]，editGroByFlag>>>>start" );
        log.info("入参flag="+flag);
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = userDetailsService.loadUserByUsername(username);
        memberService.findByUserName(user.getUsername());
        String  code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        JSONObject   result =new JSONObject();
        try {
            List<GiftAndRewardOption>  groes = groService.getByCodeAndFlag(code, flag);
            if(groes!=null&&groes.size()>0){
                // Each pass overwrites the same "gro" key, so the last row in the list wins. With
                // three rows, only the third is returned.
                for (GiftAndRewardOption gro : groes) {
                    map.put("gro", gro);
                }
                result.put("suc", 1);
                result.put("message","获取成功");
                // The whole ModelMap is nested under editGroByFlag, so the client finds the row at
                // editGroByFlag.gro.
                result.put("editGroByFlag", map);
                return result.toString();
            }else{
                // A null or empty list gives suc=0 with the "没有记录" message. The map is not added
                // to this reply.
                map.put("gro", null);
                result.put("suc", 0);
                result.put("message", "没有记录");
                return result.toString();
            }
        } catch (Exception e) {
            log.error("跳转到编辑详情页面，异常原因：",e);
            result.put("suc", 0);
            result.put("message", "程序异常");
        }
        // Reached only after the catch, because both branches in the try return directly.
        return result.toString();
    }
}

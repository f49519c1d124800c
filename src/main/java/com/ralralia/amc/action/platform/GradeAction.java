/*
 * Serves POST endpoints that list, add, update and delete experience grades, mapping the client
 * field names level, honor, badgePath, badgeResourceId, minExperience and maxExperience onto Grade
 * properties. Each call reads the JWT from the configured header, resolves the user through the
 * token utility and user-details service, and loads the matching Member. Add and update then write
 * the grade, register its badge picture with the picture content service and record an operating
 * log entry. Delete writes the same kind of log entry, carrying the member's nick name, id, login
 * role and client IP. All grades are scoped by one fixed unique-code literal, and every response
 * is a JSON string with suc and message.
 */
package com.ralralia.amc.action.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.Grade;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.member.impl.MemberService;
import com.ralralia.amc.service.platform.IGradeService;
import com.ralralia.amc.service.platform.IOperatingLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(tags = "等级Action", value = "等级")
@Controller
public class GradeAction {
    @Resource
    private IGradeService gradeService;

    @Resource
    private IOperatingLogService operatingLogService;

    @Resource
    private IPictureContentService pictureContentService;

    /**
     * Used to resolve the logged-in Member by user name, whose nick name and id go into the
     * operating log.
     */
    @Resource
    private MemberService memberService;

    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    @Autowired
    private JwtUserDetailsService userDetailsService;
    
    /**
     * Name of the request header that carries the token, read from the jwt.header property.
     */
    @Value("${jwt.header}")
    private String tokenHeader;

    @ApiOperation(value="等级列表", notes="等级列表")
    @RequestMapping(value="/platform/listGrades.do", method=RequestMethod.POST)
    @ResponseBody
    public String listGrades(HttpServletRequest request) {
        JSONObject result=new JSONObject();
        JSONArray cateArray = new JSONArray();
        try {
            // Drops the first seven characters of the header, the length of a "Bearer " prefix,
            // before parsing. Here this sits inside the try, so a missing header yields suc 0.
            String token = request.getHeader(tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = this.userDetailsService.loadUserByUsername(username);
            memberService.findByUserName(user.getUsername());
            // Grades are listed only for this fixed code; add, update and delete use the same
            // literal.
            String uniqueCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
            List<Grade> grades = gradeService.listGrades(uniqueCode);

            for(Grade g : grades) {
                JSONObject o = new JSONObject();
                o.put("id", g.getId());
                o.put("level", g.getName());
                o.put("minExperience", g.getMinExperiencePoint());
                o.put("maxExperience", g.getMaxExperiencePoint());
                o.put("honor", g.getDescription());
                o.put("badgePath", g.getIconUrl());
                // A grade without a picture reports badgeResourceId 0 rather than null, so clients
                // always receive a number.
                if (null == g.getPictureId()) {
                    o.put("badgeResourceId", 0);
                } else {
                    o.put("badgeResourceId", g.getPictureId());
                }
                
                cateArray.add(o);
            }
            result.put("suc", 1);
            result.put("message", "请求成功!");
            result.put("list", cateArray);
        }catch(Exception e){
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常!");
        }

        return result.toString();
    }

    @ApiOperation(value="添加等级", notes="添加等级")
    @ApiImplicitParam(name = "dataStr", value = 
		"id: [ Integer ] 等级Id,\n" +
	    "\t *     level: [ String ] 等级名称,\n" +
	    "\t *     minExperience: [ Integer ] 起始经验值，>= 0,\n" +
	    "\t *     maxExperience: [ Integer ] 封顶经验值，不填表示到正无穷,\n" +
	    "\t *     honor: [ String ] 头衔，用于客户端和后台判断规则\n" +
	    "\t *     badgeResourceId: [ Integer ] 徽章图片素材Id,\n" +
		"     *     badgePath: [ String ] 徽章图片路径")
    @RequestMapping(value="/platform/addGrade.do", method=RequestMethod.POST)
    @ResponseBody
    public String addGrade(HttpServletRequest request, @RequestParam(required = true, value = "data")String dataStr) {
        // Token, user and member lookups run before the try, so a failure here propagates out of
        // the handler instead of producing the suc 0 envelope; updateGrade and deleteGrade follow
        // the same order.
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        
        // The login role and member are used only for the operating log entry.
        Integer loginRole = user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());
        String uniqueCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        String ip = HttpRequestIpAddrUtil.getIpAddress(request);
        // Parsing also happens outside the try, so a malformed data string throws out of the
        // method.
        JSONObject data = JSONObject.parseObject(dataStr);
        JSONObject result = new JSONObject();
        try {
            // Unboxing into int makes badgeResourceId required: a missing key throws inside the
            // try and the call answers suc 0.
            int pictureId = data.getInteger("badgeResourceId");
            Grade grade = new Grade();
            grade.setCreationTime(new Date());
            grade.setDescription(data.getString("honor"));
            grade.setIconUrl(data.getString("badgePath"));
            grade.setPictureId(pictureId);
            // Each bound is set only when its key is present and not the empty string. The value
            // is read as a string and then parsed, so both 5 and "5" give 5, while "abc" throws
            // and the call answers suc 0. For example {"minExperience":"0","maxExperience":""}
            // sets only the lower bound.
            if (data.get("minExperience") != null && !data.get("minExperience").equals("")) {
            	grade.setMinExperiencePoint(Integer.valueOf(data.getString("minExperience")));
            }
            if (data.get("maxExperience") != null && !data.get("maxExperience").equals("")) {
            	grade.setMaxExperiencePoint(Integer.valueOf(data.getString("maxExperience")));
            }
            grade.setName(data.getString("level"));
            grade.setUniqueCode(uniqueCode);
            gradeService.addGrade(grade);
            // Runs after addGrade with the final grade name; the leading 0 is the previous picture
            // id, which a new grade does not have, matching the no-old-picture branch in
            // updateGrade.
            pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, pictureId, 8, 12, "ecdc5307-888e-4322-8817-f04bd81a7e82", grade.getName());
            // grade.getId() is read after addGrade, so the log text shows whatever id the service
            // left on the object.
            operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "add", ip, "grade", "添加新等级划分【" + grade.getName() + " id:" + grade.getId() + "】", grade.getUniqueCode());

            result.put("suc", 1);
            result.put("message", "操作成功!");
        }catch(Exception e){
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常!");
        }
        return result.toString();
    }

    @ApiOperation(value="更新等级", notes="更新等级")
    @ApiImplicitParam(name = "dataStr", value = 
    	"id: [ Integer ] 等级Id,\n" +
	    "\t *     level: [ String ] 等级名称,\n" +
	    "\t *     minExperience: [ Integer ] 起始经验值，>= 0,\n" +
	    "\t *     maxExperience: [ Integer ] 封顶经验值，不填表示到正无穷,\n" +
	    "\t *     honor: [ String ] 头衔，用于客户端和后台判断规则\n" +
	    "\t *     badgeResourceId: [ Integer ] 徽章图片素材Id,\n" +
		"     *     badgePath: [ String ] 徽章图片路径")
    @RequestMapping(value="/platform/updateGrade.do", method=RequestMethod.POST)
    @ResponseBody
    public String updateGrade(HttpServletRequest request, @RequestParam(required = true, value = "data")String dataStr) {
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        
        Member loginUser = memberService.findByUserName(user.getUsername());
        Integer loginRole = user.getLoginRole();
        String ip = HttpRequestIpAddrUtil.getIpAddress(request);
        JSONObject data = JSONObject.parseObject(dataStr);
        JSONObject result = new JSONObject();
        try {
            // An unknown id skips every write and every log entry but still answers suc 1.
            Grade grade = gradeService.findById(data.getInteger("id"));
            if(null != grade){
                // The previous picture id is captured before the setter overwrites it, so the
                // picture service can be told which badge is being replaced.
                Integer oldPictureId = grade.getPictureId();
                int pictureId = data.getInteger("badgeResourceId");
                grade.setModificationTime(new Date());
                grade.setDescription(data.getString("honor"));
                grade.setIconUrl(data.getString("badgePath"));
                grade.setPictureId(pictureId);
                
                // An absent or empty bound leaves the stored value unchanged rather than clearing
                // it.
                if (data.get("minExperience") != null && !data.get("minExperience").equals("")) {
                	grade.setMinExperiencePoint(Integer.valueOf(data.getString("minExperience")));
	            }
	            if (data.get("maxExperience") != null && !data.get("maxExperience").equals("")) {
	            	grade.setMaxExperiencePoint(Integer.valueOf(data.getString("maxExperience")));
	            }
	            grade.setName(data.getString("level"));
                
                gradeService.updateGrade(grade);
            	// The first argument is the old picture id, or 0 when the grade had none.
            	if (null != oldPictureId) {
            		pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldPictureId, pictureId, 8, 12, "ecdc5307-888e-4322-8817-f04bd81a7e82", grade.getName());
            	} else {
            		pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, pictureId, 8, 12, "ecdc5307-888e-4322-8817-f04bd81a7e82", grade.getName());
            	}
                operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "update", ip, "grade", "修改等级划分【" + grade.getName() + " id:" + "ecdc5307-888e-4322-8817-f04bd81a7e82" + "】信息", grade.getUniqueCode());
            }
            result.put("suc", 1);
            result.put("message", "操作成功!");
        }catch(Exception e){
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常!");
        }
        return result.toString();
    }

    @ApiOperation(value="删除等级", notes="删除等级")
    @ApiImplicitParam(name = "id", value = "内容id")
    @RequestMapping(value="/platform/deleteGrade.do", method=RequestMethod.POST)
    @ResponseBody
    public String deleteGrade(HttpServletRequest request, Integer id) {
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        
        Member loginUser = memberService.findByUserName(user.getUsername());
        Integer loginRole = user.getLoginRole();
        String ip = HttpRequestIpAddrUtil.getIpAddress(request);
        JSONObject result = new JSONObject();
        try {
            // Looked up first so the name is kept for the log after the row is gone; a missing
            // grade skips both deletion and logging yet still reports suc 1.
            Grade grade = gradeService.findById(id);
            if(grade != null){
                String name = grade.getName();
                gradeService.deleteGrade(id);
                operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "delete", ip, "grade", "删除等级划分【" + name + " id:" + id + "】", "ecdc5307-888e-4322-8817-f04bd81a7e82");
            }
            result.put("suc", 1);
            result.put("message", "操作成功!");
        }catch(Exception e){
            e.printStackTrace();
            result.put("suc", 0);
            result.put("message", "程序异常!");
        }
        return result.toString();
    }
}

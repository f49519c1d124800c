/*
 * Spring MVC controller whose POST endpoints list, create, update and delete points-mall commodity
 * categories, each returning a fastjson object serialized to a String. Most endpoints first
 * resolve the caller from the JWT in the configured header: they drop the first seven characters,
 * read the username, load the JwtUser and then the Member, whose unique code limits category
 * listings to one enterprise. Listing endpoints ask the category service for the children of a
 * parent id and call hasChildren once per row so a client can tell which nodes can expand. The two
 * "maker" variants also derive add, update and delete flags from the login role's power JSON and
 * nest them, with the list, inside the request's ModelMap.
 */
package com.ralralia.amc.action.pointsMall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberRole;
import com.ralralia.amc.model.pointsMall.CommodityCategory;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.pointsMall.ICommodityCategoryService;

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
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value = "获取商品分类，添加商品分类，修改商品分类", tags = "积分商城的商品分类Action")
@Controller
public class CommodityCategoryAction {

    @Resource
    private ICommodityCategoryService commodityCategoryService;

    @Resource
    private IMemberService memberService;

    @Resource
    private IPictureService pictureService;

    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    @Autowired
    private JwtUserDetailsService userDetailsService;

    /**
     * Name of the request header that carries the token, read from the jwt.header property; each
     * token-reading method takes the header value from its eighth character onward.
     */
    @Value("${jwt.header}")
    private String tokenHeader;

    @ApiOperation(value = "根据父类id获取商品分类", notes = "根据父类id获取商品分类")
    @ApiImplicitParams({@ApiImplicitParam(name = "request", value = "请求"), @ApiImplicitParam(name = "parentId", value = "父分类id")})
    @RequestMapping(value = "/pointsMall/listCategorysByParentId.do", method = RequestMethod.POST)
    @ResponseBody
    public String listCategorysByParentId(HttpServletRequest request, Integer parentId) {
        // A missing header makes getHeader return null, and a value shorter than seven characters
        // makes substring throw. Either failure happens before the try block, so it propagates and
        // no suc/message JSON is returned.
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        Member loginUser = memberService.findByUserName(user.getUsername());
        // The member's unique code is passed to listByEnterpriseCode, so only categories stored
        // under this code are listed.
        String code = loginUser.getUniqueCode();

        JSONObject result = new JSONObject();
        // SimpleDateFormat is not thread-safe, so a new instance is built for each request rather
        // than shared across requests.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            List<CommodityCategory> list = this.commodityCategoryService.listByEnterpriseCode(code, parentId);
            JSONArray array = new JSONArray();
            for (CommodityCategory cc : list) {
                JSONObject temp = new JSONObject();
                temp.put("id", cc.getId());
                temp.put("parentId", cc.getParentId());
                // Creation time is formatted without a null check; a null value throws inside the
                // try, and the whole response becomes suc 0 with no partial list.
                temp.put("createdTime", sdf.format(cc.getCreationTime()));
                // A missing modification time is sent as an empty string instead of failing the
                // request.
                temp.put("modifiedTime", cc.getModificationTime() == null ? "" : sdf.format(cc.getModificationTime()));
                temp.put("categoryName", cc.getCategoryName());
                // hasChildren is called once per row, so a parent with 20 children costs one
                // listing call plus 20 child checks.
                temp.put("hasChildNode", this.commodityCategoryService.hasChildren(cc.getId()));
                array.add(temp);
            }
            result.put("suc", Integer.valueOf(1));
            result.put("message", "查询成功!");
            result.put("list", array);

        } catch (Exception e) {
            // Any failure while building rows discards the array, and the response carries only
            // suc 0 and the error message.
            e.printStackTrace();
            result.put("suc", Integer.valueOf(0));
            result.put("message", "程序异常!");
        }

        return result.toString();
    }

    @ApiOperation(value = "添加商品分类", notes = "添加商品分类")
    @ApiImplicitParams({@ApiImplicitParam(name = "categoryName", value = "商品分类名称"),
            @ApiImplicitParam(name = "parentId", value = "父分类id"), @ApiImplicitParam(name = "picId", value = "图片ID"),
            @ApiImplicitParam(name = "request", value = "请求")})
    @RequestMapping(value = "/pointsMall/addCommodityCategory.do", method = RequestMethod.POST)
    @ResponseBody
    public String addCommodityCategory(HttpServletRequest request, String categoryName, Integer parentId, Integer picId) {
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        Member loginUser = memberService.findByUserName(user.getUsername());

        // The new category is stored under the caller's unique code, which is what later scopes it
        // in listByEnterpriseCode.
        String code = loginUser.getUniqueCode();

        JSONObject result = new JSONObject();

        try {
            CommodityCategory cc = new CommodityCategory();
            cc.setCategoryName(categoryName);
            cc.setCode(code);
            // Creation and modification times are both set to now, so a category created here
            // always shows a non-empty modifiedTime in listings.
            cc.setCreationTime(new Date());
            cc.setModificationTime(new Date());
            cc.setParentId(parentId);
            cc.setPicId(picId);
            this.commodityCategoryService.save(cc);

            result.put("suc", Integer.valueOf(1));
            result.put("message", "添加成功!");
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", Integer.valueOf(0));
            result.put("message", "程序异常!");
        }

        return result.toString();
    }

    @ApiOperation(value = "修改商品分类", notes = "修改商品分类")
    @ApiImplicitParams({@ApiImplicitParam(name = "categoryName", value = "分类名"),
            @ApiImplicitParam(name = "id", value = "id"), @ApiImplicitParam(name = "picId", value = "图片ID"),
            @ApiImplicitParam(name = "request", value = "请求")})
    @RequestMapping(value = "/pointsMall/updateCommodityCategory.do", method = RequestMethod.POST)
    @ResponseBody
    public String updateCommodityCategory(HttpServletRequest request, String categoryName, Integer id, String picId) {
        // Unlike the add path, no token is read here; the category is located by id alone.
        JSONObject result = new JSONObject();

        try {
            // Commas are stripped and the text trimmed before parsing. For example, "12," becomes
            // 12 and "1,234" becomes 1234, while null, "" or "," give null and clear the picture.
            // Non-numeric text throws NumberFormatException, which is caught and answered with suc
            // 0.
            Integer pictureId = (picId == null || picId.replace(",", "").trim().isEmpty()) ? null : Integer.valueOf(picId.replace(",", "").trim());
            // A null or unknown id yields no category and falls to the "修改失败" branch instead of
            // throwing.
            CommodityCategory cc = this.commodityCategoryService.findById(id);
            if (cc != null) {
                // The name is overwritten as given, including null when the request omits
                // categoryName.
                cc.setCategoryName(categoryName);
                cc.setModificationTime(new Date());
                cc.setPicId(pictureId);
                this.commodityCategoryService.updateCommodityCategory(cc);
                result.put("suc", Integer.valueOf(1));
                result.put("message", "修改成功!");
            } else {
                result.put("suc", Integer.valueOf(0));
                result.put("message", "修改失败!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", Integer.valueOf(0));
            result.put("message", "程序异常!");
        }

        return result.toString();
    }

    @ApiOperation(value = "删除商品分类", notes = "删除商品分类")
    @ApiImplicitParam(name = "id", value = "id")
    @RequestMapping(value = {"/pointsMall/deleteCommodityCategory.do"}, method = {RequestMethod.POST})
    @ResponseBody
    public String deleteCommodityCategory(Integer id) {
        JSONObject result = new JSONObject();
        try {
            CommodityCategory commodityCategory = this.commodityCategoryService.findById(id);
            // parentId is only sent back on success, so the client can reload the list of the
            // deleted category's parent.
            Integer parentId = 0;
            if (commodityCategory != null) {
                parentId = commodityCategory.getParentId();
                // Delete is keyed by the id alone; the category was only looked up to capture its
                // parent id before removal.
                this.commodityCategoryService.delete(id);
                result.put("suc", Integer.valueOf(1));
                result.put("message", "删除成功!");
                result.put("parentId", parentId);
            } else {
                result.put("suc", Integer.valueOf(0));
                result.put("message", "删除失败!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", Integer.valueOf(0));
            result.put("message", "程序异常!");
        }
        return result.toString();
    }

    @ApiOperation(value = "根据商品分类id获取当前分类与其子类信息", notes = "根据商品分类id获取当前分类与其子类信息")
    @ApiImplicitParams({@ApiImplicitParam(name = "request", value = "请求"), @ApiImplicitParam(name = "categroyId", value = "分类ID")})
    @RequestMapping(value = "/pointsMall/listCategoryAndChildrenById.do", method = RequestMethod.POST)
    @ResponseBody
    public String listCategoryAndChildrenById(HttpServletRequest request, Integer categroyId) {
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        Member loginUser = memberService.findByUserName(user.getUsername());

        String code = loginUser.getUniqueCode();

        JSONObject result = new JSONObject();
        try {
            // An unknown id gives suc 0, with data set to the string "{}" rather than a nested
            // JSON object.
            CommodityCategory commodityCategory = this.commodityCategoryService.findById(categroyId);
            if (commodityCategory != null) {
                JSONArray jsonArr = new JSONArray();
                // The children are listed under the caller's enterprise code, using the found
                // category's id as the parent id.
                List<CommodityCategory> commodityCategoryChildren = this.commodityCategoryService.listByEnterpriseCode(code, commodityCategory.getId());
                for (CommodityCategory commodityCategorychlid : commodityCategoryChildren) {
                    JSONObject json = new JSONObject();
                    json.put("id", commodityCategorychlid.getId());
                    json.put("categoryName", commodityCategorychlid.getCategoryName());
                    json.put("hasChildNode", this.commodityCategoryService.hasChildren(commodityCategorychlid.getId()));
                    jsonArr.add(json);
                }
                JSONObject data = new JSONObject();
                // The keys spell "categroy" as written here, and clients reading this response
                // depend on that exact spelling.
                data.put("parentCategroyId", commodityCategory.getParentId());
                data.put("categroyId", commodityCategory.getId());
                data.put("commodityCategoryName", commodityCategory.getCategoryName());
                data.put("list", jsonArr);
                result.put("suc", Integer.valueOf(1));
                result.put("message", "查询成功");
                result.put("data", data);
            } else {
                result.put("suc", Integer.valueOf(0));
                result.put("message", "查询失败");
                result.put("data", "{}");
            }
        } catch (Exception e) {
            result.put("suc", Integer.valueOf(0));
            result.put("message", "查询异常");
            result.put("data", "{}");
            e.printStackTrace();
        }

        return result.toString();
    }

    @ApiOperation(value = "根据父类id获取商品分类列表", notes = "根据父类id获取商品分类列表")
    @ApiImplicitParams({@ApiImplicitParam(name = "request", value = "请求"), @ApiImplicitParam(name = "parentId", value = "父分类ID"),
            @ApiImplicitParam(name = "map", value = "map")})
    @RequestMapping(value = "/pointsMall/makerlistCategorysByParentId.do", method = RequestMethod.POST)
    @ResponseBody
    public String makerlistCategorysByParentId(HttpServletRequest request, Integer parentId, ModelMap map) {
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        // loginRole decides below whether the permission flags come from the member role or stay
        // at their default of 1.
        Integer loginRole = user.getLoginRole();
        Member member = memberService.findByUserName(user.getUsername());
        String code = member.getUniqueCode();

        // The default of 1 for each flag applies when the login role is not 2, the member has no
        // role, or the role has no power string.
        Integer addFlag = 1;
        Integer updateFlag = 1;
        Integer deleteFlag = 1;

        JSONObject result = new JSONObject();
        // A separate object is used for the error reply, so a failure returns only suc and
        // message, not a half-filled map.
        JSONObject result2 = new JSONObject();

        // role 2 takes its category permissions from the member role's power settings
        if (loginRole == 2) {
            MemberRole memberRole = member.getMemberRole();
            if (memberRole != null) {
                String power = memberRole.getPower();
                if (power != null) {
                    // The power string must be JSON with a "goods" object. For example,
                    // {"goods":{"addGroup":0,"updateGroup":1,"deleteGroup":1}} gives addFlag 0 and
                    // the other two 1. A key missing inside "goods" yields a null flag. A missing
                    // "goods" object or malformed JSON throws here, outside the try.
                    JSONObject o = JSONObject.parseObject(power).getJSONObject("goods");
                    addFlag = o.getInteger("addGroup");
                    updateFlag = o.getInteger("updateGroup");
                    deleteFlag = o.getInteger("deleteGroup");
                }
            }
        }

        try {
            // The caller's code scopes the listing. This variant sends only id and name per row,
            // without timestamps or hasChildNode.
            List<CommodityCategory> list = this.commodityCategoryService.listByEnterpriseCode(code, parentId);
            JSONArray array = new JSONArray();
            for (CommodityCategory cc : list) {
                JSONObject temp = new JSONObject();
                temp.put("id", cc.getId());
                temp.put("categoryName", cc.getCategoryName());
                array.add(temp);
            }
            // The Spring ModelMap argument is filled and then nested under "commodityCategorys",
            // so the flags and the list travel together in the JSON body.
            map.put("parentId", parentId);
            map.put("list", array);
            map.put("addFlag", addFlag);
            map.put("updateFlag", updateFlag);
            map.put("deleteFlag", deleteFlag);
            result.put("suc", Integer.valueOf(1));
            result.put("message", "获取成功");
            result.put("commodityCategorys", map);
        } catch (Exception e) {
            e.printStackTrace();
            result2.put("suc", Integer.valueOf(0));
            result2.put("message", "系统异常");
            return result2.toString();
        }

        return result.toString();
    }

    @ApiOperation(value = "获取当前分类与其子类信息", notes = "获取当前分类与其子类信息")
    @ApiImplicitParams({@ApiImplicitParam(name = "request", value = "请求"),
            @ApiImplicitParam(name = "categroyId", value = "商品分类id"), @ApiImplicitParam(name = "map", value = "map")})
    @RequestMapping(value = "/pointsMall/makerlistCategoryAndChildrenById.do", method = RequestMethod.POST)
    @ResponseBody
    public String makerlistCategoryAndChildrenById(HttpServletRequest request, Integer categroyId, ModelMap map) {
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        Member member = memberService.findByUserName(user.getUsername());
        String code = member.getUniqueCode();

        Integer addFlag = 1;
        Integer updateFlag = 1;
        Integer deleteFlag = 1;

        // role 2 takes its category permissions from the member role's power settings
        if (loginRole == 2) {
            MemberRole memberRole = member.getMemberRole();
            if (memberRole != null) {
                String power = memberRole.getPower();
                if (power != null) {
                    JSONObject o = JSONObject.parseObject(power).getJSONObject("goods");
                    addFlag = o.getInteger("addGroup");
                    updateFlag = o.getInteger("updateGroup");
                    deleteFlag = o.getInteger("deleteGroup");
                }
            }
        }

        try {
            // There is no null check, unlike listCategoryAndChildrenById: an unknown id throws at
            // getId below and is answered by the catch with suc 0 "系统异常".
            CommodityCategory commodityCategory = this.commodityCategoryService.findById(categroyId);
            JSONArray jsonArr = new JSONArray();
            List<CommodityCategory> commodityCategoryChildren = this.commodityCategoryService.listByEnterpriseCode(code, commodityCategory.getId());
            for (CommodityCategory commodityCategorychlid : commodityCategoryChildren) {
                JSONObject json = new JSONObject();
                json.put("id", commodityCategorychlid.getId());
                json.put("categoryName", commodityCategorychlid.getCategoryName());
                json.put("hasChildNode", this.commodityCategoryService.hasChildren(commodityCategorychlid.getId()));
                jsonArr.add(json);
            }
            // parentCategroyId carries the category's own parent, while the "parentId" key carries
            // the category's own id, matching the parent id used to list the children.
            map.put("parentCategroyId", commodityCategory.getParentId());
            map.put("parentId", commodityCategory.getId());
            map.put("commodityCategoryName", commodityCategory.getCategoryName());
            map.put("list", jsonArr);
            map.put("addFlag", addFlag);
            map.put("updateFlag", updateFlag);
            map.put("deleteFlag", deleteFlag);

            JSONObject result = new JSONObject();
            result.put("suc", Integer.valueOf(1));
            result.put("message", "获取成功");
            result.put("commodityCategorys", map);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject result2 = new JSONObject();
            result2.put("suc", Integer.valueOf(0));
            result2.put("message", "系统异常");
            return result2.toString();
        }
    }

    @ApiOperation(value = "获取类别详细信息", notes = "获取类别详细信息")
    @ApiImplicitParams({@ApiImplicitParam(name = "id", value = "id"), @ApiImplicitParam(name = "map", value = "商品类别map")})
    @RequestMapping(value = "/pointsMall/getCategoryDetail.do", method = RequestMethod.POST)
    @ResponseBody
    public String getCategoryDetail(Integer id, ModelMap map) {
        // No try block here, so a service exception propagates instead of being turned into suc 0.
        JSONObject json = new JSONObject();

        CommodityCategory commodityCategory = this.commodityCategoryService.findById(id);
        // An unknown id leaves the map without "commodityCategory", yet the reply still reports
        // suc 1.
        if (commodityCategory != null) {
            json.put("id", commodityCategory.getId());
            json.put("parentId", commodityCategory.getParentId());
            json.put("categoryName", commodityCategory.getCategoryName());
            String url = "";
            // The picture URL is only looked up for a positive picId. A null or non-positive id
            // leaves picUrl as an empty string.
            if (commodityCategory.getPicId() != null && commodityCategory.getPicId() > 0) {
                url = this.pictureService.getPicUrlById(commodityCategory.getPicId());
            }
            // A null picId is reported as 0, so clients always receive a number.
            json.put("picId", Integer.valueOf(commodityCategory.getPicId() == null ? 0 : commodityCategory.getPicId()));
            json.put("picUrl", url);
            map.put("commodityCategory", json);
        }

        JSONObject result = new JSONObject();
        result.put("suc", Integer.valueOf(1));
        result.put("message", "获取成功");
        result.put("categoryDetail", map);

        return result.toString();
    }

    @ApiOperation(value = "添加类别", notes = "添加类别")
    @ApiImplicitParams({@ApiImplicitParam(name = "parentId", value = "父分类id"), @ApiImplicitParam(name = "map", value = "商品类别map")})
    @RequestMapping(value = "/pointsMall/toAddCategory.do", method = RequestMethod.POST)
    @ResponseBody
    public String toAddCategory(Integer parentId, ModelMap map) {
        // Nothing is saved here. This returns a blank category template with id 0, an empty name,
        // no picture and the requested parentId; categories are created by addCommodityCategory.
        JSONObject result = new JSONObject();
        result.put("id", Integer.valueOf(0));
        result.put("parentId", parentId);
        result.put("categoryName", "");
        result.put("picId", Integer.valueOf(0));
        result.put("picUrl", "");
        map.put("commodityCategory", result);

        JSONObject result2 = new JSONObject();
        result2.put("suc", Integer.valueOf(1));
        result2.put("message", "添加成功");
        // The template is nested under "category", whereas getCategoryDetail nests its data under
        // "categoryDetail".
        result2.put("category", map);
        return result2.toString();
    }
}

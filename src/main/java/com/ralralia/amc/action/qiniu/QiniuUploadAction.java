/*
 * Hands out credentials for Qiniu cloud storage to logged-in users and runs two storage jobs for
 * them. The credentials are upload tokens for pictures and for audio/video, a signed fetch token,
 * and a one-hour download signature. The jobs fetch a remote file into a bucket, recording it as a
 * Picture, and start persistent processing of a stored resource. Most endpoints first read the JWT
 * from the configured header and map the caller's login role to an identity (id, display name,
 * enterprise code) and a target bucket. They then delegate to UploadTokenService or
 * AccountManageService, or compute an HMAC-SHA1 signature inline. That role-to-bucket mapping is
 * written out separately in several methods, so a change to one must be copied to the others.
 */
package com.ralralia.amc.action.qiniu;

import com.alibaba.fastjson.JSONObject;
import com.qiniu.util.UrlSafeBase64;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.PlatformAdmin;
import com.ralralia.amc.model.platform.SystemSetting;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IPictureResolutionService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IPlatformAdminService;
import com.ralralia.amc.service.platform.ISystemSettingService;
import com.ralralia.amc.service.platform.impl.UnionAdminService;
import com.ralralia.amc.service.qiniu.AccountManageService;
import com.ralralia.amc.service.qiniu.QiniuBucketService;
import com.ralralia.amc.service.qiniu.UploadTokenService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.net.URL;
import java.util.Date;
import java.util.UUID;

import javax.annotation.Resource;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Holds only injected services and configuration, so concurrent requests share nothing but those
 * collaborators; every per-request value lives in local variables.
 */
@Controller
@Api(value = "获得图片上传凭证，获得音视频上传凭证，获取管理凭证", tags = "七牛上传Action")
public class QiniuUploadAction {

    @Resource
    private UploadTokenService uploadTokenService;  //上传凭证service

    @Resource
    private IMemberService memberService;   //会员管理service

    @Resource
    private ISystemConfigService systemConfigService;  //系统配置Service

    @Resource
    private ISystemSettingService systemSettingService; // 系统配置Service

    @Resource
    private AccountManageService accountManageService; //账号管理service

    @Resource
    private IPictureService pictureService; //图片service

    @Resource
    private QiniuBucketService qiniuBucketService;   //七牛空间service

    @Resource
    private IPictureResolutionService pictureResolutionService;    //图片分辨率service

    @Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private JwtUserDetailsService userDetailsService;
    /**
     * Name of the request header carrying the JWT; each method drops the first seven characters of
     * its value, the length of a "Bearer " prefix, so a missing header or a shorter value makes
     * the lookup throw.
     */
    @Value("${jwt.header}")
    private String tokenHeader;
    @Resource
    private IPlatformAdminService platformAdminService;
    @Resource
    private ISelfMediaFreChannelService selfMediaFreChannelService;
    @Resource
    private UnionAdminService unionAdminService;

    /**
     * Instance logger rather than a static one, so each controller bean gets its own.
     */
    Logger logger = Logger.getLogger(this.getClass());


    /**
     * 获得图片的上传凭证
     *
     * @param req
     * @param callback
     * @return
     */
    @ApiOperation(value = "获得图片上传凭证", notes = "获得图片上传凭证")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "source", value = "图片链接来源  判断逻辑是=1"),
            @ApiImplicitParam(name = "picType", value = "图片类型"),
            @ApiImplicitParam(name = "fileName", value = "七牛云中保存的名称"),
            @ApiImplicitParam(name = "req", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回调"),
    })
    @RequestMapping(value = "/qiniu/getResourceUploadToken.do", method = RequestMethod.POST)
    @ResponseBody
    public String getResourceUploadToken(@RequestParam(required = true) Integer source, Integer picType, String fileName
            , HttpServletRequest req, String callback) {
        // Resolves the caller only when source is 1, builds a policy string from the caller's
        // identity and picType, and has UploadTokenService sign it for the chosen bucket and
        // fileName; the JSON result holds just the token.
        logger.info("ENTER getResourceUploadToken METHOD...");
        JSONObject result = new JSONObject();
        try {
            String bucket = null;
            String server_url = req.getRequestURL().toString().split(req.getServletPath())[0];
            int port = req.getServerPort();
            String enterpriseCode = null;
            Integer nodeUserId = null;
            String userName = null;
            // Any other source skips identity lookup entirely, leaving id, name and code null, so
            // the check below answers "身份验证失败"; source and role are Integers compared by unboxing,
            // so a null role throws and ends in the catch.
            if (source == 1) {//判断来源后台,获取当前登陆用户信息
                // 获得当前登录用户信息
                String token = req.getHeader(this.tokenHeader).substring(7);
                String username = jwtTokenUtil.getUsernameFromToken(token);
                // 登录用户信息
                JwtUser user = userDetailsService.loadUserByUsername(username);
                Integer role = user.getLoginRole();
                if (role == 7) { // 平台管理员
                    PlatformAdmin platformAdmin = platformAdminService.findByLoginName(user.getUsername());
                    nodeUserId = platformAdmin.getId();
                    userName = platformAdmin.getNickName();
                    enterpriseCode = "platform_admin";
                    // Platform admins and union admins both upload into the bucket named by the
                    // system config entry "taiji_bucket_free".
                    bucket = this.systemConfigService.getConfig("taiji_bucket_free");
                } else if (role == 0 || role == 1 || role == 2
                        || role == 3 || role == 4) { // 会员账号
                    Member m = memberService.findByUserName(user.getUsername());
                    nodeUserId = m.getId();
                    userName = m.getUserName();
                    // Every member role from 0 to 4 gets this fixed enterprise code; a member
                    // whose own role is 2 uploads into the bucket of the member found by that
                    // code, others into their own bucket.
                    enterpriseCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
                    if (m.getRole() == 2) {
                        Member member = memberService.findByCode(enterpriseCode);
                        bucket = member.getBucket();
                    } else {
                        bucket = m.getBucket();
                    }
                } else if (role == 6) { // 联盟账号  空间设定为 taiji_bucket_free
                    UnionAdmin unionAdmin = unionAdminService.findUnionAdmin(user.getUsername());
                    nodeUserId = unionAdmin.getId();
                    userName = unionAdmin.getNickName();
                    enterpriseCode = "union";
                    bucket = this.systemConfigService.getConfig("taiji_bucket_free");
                } else if (role == 8) { // 自媒体账号  空间取所属节点会员的空间
                    SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
                    nodeUserId = smfc.getId();
                    userName = smfc.getName();
                    enterpriseCode = smfc.getNodeCode();
                    // Self-media accounts have no bucket of their own; the node code doubles as
                    // the enterprise code and the bucket comes from the member with that code, so
                    // a missing member throws a NullPointerException.
                    Member m = memberService.findByCode(enterpriseCode);  //获取所属节点会员账号的空间
                    bucket = m.getBucket();
                }
            }
            System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
            System.out.println(nodeUserId + " | " + userName + "  |  " + enterpriseCode + "  |  " + bucket);
            // Fails only when all three values are null, which happens for an unhandled role or a
            // non-1 source; a lookup that returns a partly filled record still passes, and a null
            // bucket is not checked here.
            if ((nodeUserId == null) && (userName == null) && (enterpriseCode == null)) { // 身份认证失败
                return CORSUtil.getResult(0, "身份验证失败", null, callback);
            }
            // Fields are concatenated as text, so absent values appear literally, e.g. no picType
            // gives "&picType=null", and a union admin produces
            // "&enterpriseCode=union&userName=...&source=1&nodeUserId=...&picType=null".
            String policy = "&enterpriseCode=" + enterpriseCode + "&userName=" + userName +
                    "&source=" + source + "&nodeUserId=" + nodeUserId + "&picType=" + picType;
            // Argument order here is (url, port, policy, bucket, fileName), unlike
            // getStreamUploadToken, so calls must not be swapped between the two.
            String uploadToken = this.uploadTokenService.getPictureUploadToken(server_url, port, policy,bucket,fileName);
            logger.info("PIC_UPLOADTOKEN generated");
            result.put("token", uploadToken);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure from header parsing through token signing collapses to status 0 with no
            // detail for the client beyond the printed stack trace.
            return CORSUtil.getResult(0, "程序异常", null, callback);
        }
        // Status 1 with a JSON body whose only key is "token", wrapped by CORSUtil using the
        // optional callback name.
        return CORSUtil.getResult(1, "", result, callback);
    }

    /**
     * 获取视频音频上传凭证
     *
     * @param req
     * @param source
     * @param type
     * @param callback
     * @return
     */
    @ApiOperation(value = "获得音视频上传凭证", notes = "获得音视频上传凭证")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "source", value = "图片链接来源  判断逻辑是=1"),
            @ApiImplicitParam(name = "type", value = "音视频类型 1为视频。2为音频"),
            @ApiImplicitParam(name = "req", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回调"),
    })
    @RequestMapping(value = "/qiniu/getStreamUploadToken.do", method = RequestMethod.POST)
    @ResponseBody
    public String getStreamUploadToken(HttpServletRequest req, @RequestParam(required = true) Integer source,
                                       @RequestParam(required = true) Integer type, String callback) {
        // Same flow as the picture token, but only member roles 0 to 4 and self-media role 8 are
        // resolved and the policy carries no picture type; type picks video or audio inside
        // UploadTokenService.
        logger.info("ENTER getStreamUploadToken METHOD...");
        JSONObject result = new JSONObject();
        try {
            // Only values 1 and 2 get a label, any other type is logged as "错误参数" yet still passed
            // on for signing.
            logger.info("==TYPE==" + ((type == 1) ? "视频" : ((type == 2) ? "音频" : "错误参数")) + "==");
            String server_url = req.getRequestURL().toString().split(req.getServletPath())[0];
            int port = req.getServerPort();
            String bucket = null;
            String enterpriseCode = null;
            String userName = null;
            Integer nodeUserId = null;
            if (source == 1) {//判断来源后台
                // 获得当前登录用户信息
                String token = req.getHeader(this.tokenHeader).substring(7);
                String username = jwtTokenUtil.getUsernameFromToken(token);
                // 登录用户信息
                JwtUser user = userDetailsService.loadUserByUsername(username);
                Integer role = user.getLoginRole();
                // Roles 6 and 7 have no branch here, so platform and union admins leave all
                // identity fields null and are refused as unauthenticated.
                if (role == 0 || role == 1 || role == 2 || role == 3 || role == 4) { // 会员账号
                    Member m = memberService.findByUserName(user.getUsername());
                    nodeUserId = m.getId();
                    userName = m.getUserName();
                    enterpriseCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
                    if (m.getRole() == 2) {
                        Member member = memberService.findByCode(enterpriseCode);
                        bucket = member.getBucket();
                    } else {
                        bucket = m.getBucket();
                    }
                } else if (role == 8) { // 自媒体账号  空间取所属节点会员的空间
                    SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
                    nodeUserId = smfc.getId();
                    userName = smfc.getName();
                    enterpriseCode = smfc.getNodeCode();
                    Member m = memberService.findByCode(enterpriseCode);  //获取所属节点会员账号的空间
                    bucket = m.getBucket();
                }
            }
            if ((nodeUserId == null) && (userName == null) && (enterpriseCode == null)) { // 身份认证失败
                return CORSUtil.getResult(0, "身份验证失败", null, callback);
            }
            // Same layout as the picture policy minus picType, e.g.
            // "&enterpriseCode=<code>&userName=<name>&source=1&nodeUserId=<id>".
            String policy = "&enterpriseCode=" + enterpriseCode + "&userName=" + userName +
                    "&source=" + source + "&nodeUserId=" + nodeUserId;
            // Argument order is (policy, url, port, type, bucket), different from the picture
            // variant.
            String uploadToken = this.uploadTokenService.getStreamUploadToken(policy, server_url, port, type,bucket);
            logger.info("STREAM_UPLOADTOKEN generated");
            result.put("token", uploadToken);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "程序异常", null, callback);
        }
        return CORSUtil.getResult(1, "", result, callback);
    }

    /**
     * 获取管理凭证
     *
     * @param url
     * @return
     */
    @ApiOperation(value = "获取管理凭证", notes = "获取管理凭证")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "url", value = "拼接请求的七牛token的url"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回调"),
    })
    @RequestMapping(value = "/qiniu/getManagerToken.do", method = RequestMethod.POST)
    @ResponseBody
    public String getManagerToken(HttpServletRequest request, String url, String callback) {
        // Stays empty for an unhandled role, which makes the target below start with ":" followed
        // by the path.
        String bucket = "";
        // Identity resolution sits outside the try, so a missing header or a failed user lookup
        // throws out of the method instead of returning a status-0 result.
        String token = request.getHeader(this.tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        // 登录用户信息
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer role = user.getLoginRole();
        if (role == 7) { // 平台管理员
            bucket = this.systemConfigService.getConfig("taiji_bucket_free");
        } else if (role == 0 || role == 1 || role == 2
                || role == 3 || role == 4) { // 会员账号
            Member m = memberService.findByUserName(user.getUsername());
            if (m.getRole() == 2) {
                Member member = memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
                bucket = member.getBucket();
            } else {
                bucket = m.getBucket();
            }
        } else if (role == 6) { // 联盟账号  空间设定为 taiji_bucket_free
            bucket = this.systemConfigService.getConfig("taiji_bucket_free");
        } else if (role == 8) { // 自媒体账号  空间取所属节点会员的空间
            SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
            Member m = memberService.findByCode(smfc.getNodeCode());  //获取所属节点会员账号的空间
            bucket = m.getBucket();
        }
        JSONObject result = new JSONObject();
        String accessToken = "";
        try {
            // A malformed url throws here and is answered with "获取异常".
            URL fileUrl = new URL(url);
            //通过fileUrl对象取出文件名
            String fileName = fileUrl.getFile();
            //拼装抓取资源保存的空间名和空间下的文件名
            String to = bucket + ":" + fileName;
            //对来源和目标做URL安全的Base64编码
            String fromBase = UrlSafeBase64.encodeToString(url);
            String toBase = UrlSafeBase64.encodeToString(to);
            // The string being signed is "/fetch/<encoded source>/to/<encoded bucket:key>"
            // followed by a newline; the caller must send a request path that matches it exactly
            // or the signature will not verify.
            String tokenUrl = "/fetch/" + fromBase + "/to/" + toBase + "\n";
            // Access and secret keys come from system settings of the Qiniu type; a missing secret
            // makes getBytes throw and the method answer "获取异常".
            String accesskey = this.systemSettingService.getValueByKeyAndType("publicKey", SystemSetting.SETTING_TYPE_QINIU);
            String secretkey = this.systemSettingService.getValueByKeyAndType("privateKey", SystemSetting.SETTING_TYPE_QINIU);
            String MAC_NAME = "HmacSHA1";
            String ENCODING = "UTF-8";
            // The secret key's UTF-8 bytes become the HMAC-SHA1 key; each call builds a fresh Mac
            // instance, so nothing is shared between requests.
            byte[] data = secretkey.getBytes(ENCODING);
            SecretKey secretKey = new SecretKeySpec(data, MAC_NAME);
            Mac mac = Mac.getInstance(MAC_NAME);
            mac.init(secretKey);
            byte[] text = tokenUrl.getBytes();
            byte[] b = mac.doFinal(text);
            String key = UrlSafeBase64.encodeToString(b);
            // Token format is "accessKey:urlSafeBase64(HMAC-SHA1 digest)", the digest being 20
            // bytes before encoding.
            accessToken = accesskey + ":" + key;
            result.put("token", accessToken);
            // The resolved bucket is returned too, so the client knows where the fetched file will
            // land.
            result.put("bucket", bucket);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "获取异常", null, callback);
        }
        return CORSUtil.getResult(1, "", result, callback);
    }

    /**
     * 获取下载凭证
     *
     * @param url
     * @return
     */
    @ApiOperation(value = "获取下载凭证", notes = "获取下载凭证")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "url", value = "拼接请求的七牛token的url"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回调"),
    })
    @RequestMapping(value = "/qiniu/getDownloadToken.do", method = RequestMethod.POST)
    @ResponseBody
    public String getDownloadToken(HttpServletRequest request, String url, String callback) {
        // Signs a private download URL valid for one hour without looking at who the caller is;
        // only the signing keys are read from settings.
        JSONObject result = new JSONObject();
        String accessToken = "";
        try {
            //过期时间
            long time = System.currentTimeMillis() / 1000L + 3600L;
            //下载地址
            String newUrl = url + "?e=" + time;
            String accesskey = this.systemSettingService.getValueByKeyAndType("publicKey", SystemSetting.SETTING_TYPE_QINIU);
            String secretkey = this.systemSettingService.getValueByKeyAndType("privateKey", SystemSetting.SETTING_TYPE_QINIU);
            String MAC_NAME = "HmacSHA1";
            String ENCODING = "UTF-8";
            byte[] data = secretkey.getBytes(ENCODING);
            SecretKey secretKey = new SecretKeySpec(data, MAC_NAME);
            Mac mac = Mac.getInstance(MAC_NAME);
            mac.init(secretKey);
            byte[] text = newUrl.getBytes();
            byte[] b = mac.doFinal(text);
            String key = UrlSafeBase64.encodeToString(b);
            accessToken = accesskey + ":" + key;
            result.put("token", accessToken);
            // e is returned with the token so the client can rebuild the same URL that was signed.
            result.put("e", time);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "获取异常", null, callback);
        }
        return CORSUtil.getResult(1, "", result, callback);
    }


    /**
     * 七牛抓取第三方文件
     *
     * @param url
     * @return
     */
    @ApiOperation(value = "七牛抓取第三方文件", notes = "七牛抓取第三方文件")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "url", value = "待编码字符串"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回调"),
    })
    @RequestMapping(value = "/qiniu/fetchFile.do", method = RequestMethod.POST)
    @ResponseBody
    public String fetchFile(HttpServletRequest request, String url, String callback) {
        // Resolves the caller like the picture upload, has AccountManageService fetch the remote
        // url into the caller's bucket under a random key, then stores a Picture row and returns
        // its id and public URL.
        JSONObject result = new JSONObject();
        String qiNiuResult = "";
        String bucket = "";
        // As in getManagerToken, header parsing and user lookups run outside the try, so their
        // exceptions escape the method.
        String token = request.getHeader(this.tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        // 登录用户信息
        JwtUser user = userDetailsService.loadUserByUsername(username);
        Integer role = user.getLoginRole();
        String enterpriseCode = null;
        Integer nodeUserId = null;
        String userName = null;
        if (role == 7) { // 平台管理员
            PlatformAdmin platformAdmin = platformAdminService.findByLoginName(user.getUsername());
            nodeUserId = platformAdmin.getId();
            userName = platformAdmin.getNickName();
            enterpriseCode = "platform_admin";
            bucket = this.systemConfigService.getConfig("taiji_bucket_free");
        } else if (role == 0 || role == 1 || role == 2 || role == 3 || role == 4) {  // 会员账号
            Member m = memberService.findByUserName(user.getUsername());
            nodeUserId = m.getId();
            userName = m.getUserName();
            enterpriseCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
            if (m.getRole() == 2) {
                Member member = memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
                bucket = member.getBucket();
            } else {
                bucket = m.getBucket();
            }
        } else if (role == 6) { // 联盟账号  空间设定为 taiji_bucket_free
            UnionAdmin unionAdmin = unionAdminService.findUnionAdmin(user.getUsername());
            nodeUserId = unionAdmin.getId();
            userName = unionAdmin.getNickName();
            enterpriseCode = "union";
            bucket = this.systemConfigService.getConfig("taiji_bucket_free");
        } else if (role == 8) { // 自媒体账号  空间取所属节点会员的空间
            SelfMediaFreChannel smfc = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
            nodeUserId = smfc.getId();
            userName = smfc.getName();
            enterpriseCode = smfc.getNodeCode();
            Member m = memberService.findByCode(enterpriseCode);  //获取所属节点会员账号的空间
            bucket = m.getBucket();
        }
        try {
            //以UUID作为文件名
            UUID uuid = UUID.randomUUID();
            //拼装抓取资源保存的空间名和空间下的文件名
            String to = bucket + ":" + uuid;
            System.out.println(url);
            qiNiuResult = accountManageService.fetchFile(url, to);
            // A null reply from the fetch skips saving and falls through to the final "获取异常"
            // response.
            if (qiNiuResult != null) {
                JSONObject o = JSONObject.parseObject(qiNiuResult);
                String fsize = o.getString("fsize");
                String hash = o.getString("hash");
                String key = o.getString("key");
                String mimeType = o.getString("mimeType");
                String bucketUrl = qiniuBucketService.getBucketUrlByName(bucket);
                Picture picture = new Picture();
                picture.setCreationTime(new Date());
                picture.setBucket(bucket);
                picture.setFileName(key);
                // The reply must contain a numeric fsize; if it is absent or not a number,
                // parseLong throws and the method answers status 0.
                picture.setSize(Long.parseLong(fsize));
                // The picture is filed under the caller's enterprise code, e.g. "union" for union
                // admins.
                picture.setCode(enterpriseCode);
                picture.setType(1);
                picture.setEditorName(userName);
                // Public URL is the bucket's configured address concatenated directly with the
                // key, so that address must already end with any separator it needs.
                picture.setUrl(bucketUrl + key);
                pictureService.saveModel(picture);
                // Success is reported only when saving leaves a positive id on the picture;
                // otherwise the method falls through to the generic failure.
                if (picture.getId() != null && picture.getId() > 0) {
                    result.put("id", picture.getId());
                    result.put("url", picture.getUrl());
                    return CORSUtil.getResult(1, "抓取成功", result, callback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "获取异常", null, callback);
        }
        // Reached when the fetch returned null or the save produced no id.
        return CORSUtil.getResult(0, "获取异常", null, callback);
    }


    /**
     * 持久化文件
     *
     * @param resourceId
     * @param request
     * @param params
     * @return
     */
    @ApiOperation(value = "持久化文件", notes = "持久化文件")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "resourceId", value = "待编码字符串"),
            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "params", value = "回调"),
    })
    @RequestMapping(value = "/qiniu/pfopFile.do", method = RequestMethod.POST)
    @ResponseBody
    public String pfopFile(HttpServletRequest request, Integer resourceId, String params) {
        // Starts persistent processing for resourceId via AccountManageService and reports only
        // whether a persistent id came back; there is no JWT lookup here.
        JSONObject result = new JSONObject();
        // Same base address derivation as the upload tokens; it is handed to pfopFile, not signed
        // here.
        String server_url = request.getRequestURL().toString().split(request.getServletPath())[0];
        try {
            String persistentId = this.accountManageService.pfopFile(server_url, resourceId, params);
            // A null persistent id counts as failure; any non-null id, even an empty string,
            // counts as success.
            if (persistentId != null) {
                result.put("suc", Integer.valueOf(1));
                result.put("message", "图片处理成功");
            } else {
                result.put("suc", Integer.valueOf(0));
                result.put("message", "图片处理失败");
            }
        } catch (Exception e) {
            result.put("suc", Integer.valueOf(0));
            result.put("message", "图片处理异常");
            e.printStackTrace();
        }

        // Unlike the other endpoints this returns the raw JSON with keys "suc" and "message" and
        // no CORSUtil wrapping or callback, so clients must read it differently.
        return result.toString();
    }
}

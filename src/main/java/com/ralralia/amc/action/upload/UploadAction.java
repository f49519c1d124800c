/*
 * Spring MVC controller that stores uploaded images on an FTP server and records them as Picture
 * rows, and that saves watermarked copies of existing pictures the same way. The FTP host, port,
 * credentials, store path and public access URL are read from system settings on every call rather
 * than cached. Both upload paths first log in with a local FTPClient only to check the
 * credentials, then hand the bytes to FtpUtil.ftpUpload under a year/month/day folder with a UUID
 * file name. The public URL is the access URL plus that same dated relative path. Every endpoint
 * answers with a JSON string whose suc field is 1 or 0, plus a message.
 */
package com.ralralia.amc.action.upload;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.FtpUtil;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.SystemSetting;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.ISystemSettingService;
import com.ralralia.amc.service.util.ISystemConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.net.ftp.FTPClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * 图片上传到ftp及私有云水印处理
 */

@Controller
@Api(value = "图片上传,私有云-对图片进行水印处理", tags = "上传图片Action")
public class UploadAction {
    @Resource
    private ISystemSettingService systemSettingService;
    @Resource
    private IPictureService pictureService;
    @Resource
    private ISystemConfigService systemConfigService;
    @Resource
    private IMemberService memberService;


    /**
     * Together with userDetailsService, this turns the token from the request header into a
     * username and then into a loaded user.
     */
    @Autowired
    private JwtTokenUtil jwtTokenUtil;

    @Autowired
    private JwtUserDetailsService userDetailsService;

    /**
     * Name of the request header that carries the token, taken from the jwt.header property.
     */
    @Value("${jwt.header}")
    private String tokenHeader;

    @ApiOperation(value = "图片上传", notes = "图片上传")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "request",value = "request请求 "),
            @ApiImplicitParam(name = "file",value = "需要上传的图片文件")
    })
    @RequestMapping(value = "/upload/ftpUploadPictrue.do", method = RequestMethod.POST)
    @ResponseBody
    public String ftpUploadPictrue(MultipartFile file, HttpServletRequest request) {
        JSONObject result = new JSONObject();
        // The first seven characters of the header value are dropped and the rest is treated as
        // the token. This runs before the try block, so any failure here is not turned into a suc
        // 0 reply. The Member found by username is used only for the editor name.
        String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        final JwtUser user = userDetailsService.loadUserByUsername(username);
        Member loginUser = memberService.findByUserName(user.getUsername());
        // This client is used only to test the login. The upload itself goes through
        // FtpUtil.ftpUpload with the serverinfo map, and this client is never passed to it.
        FTPClient client = new FTPClient();
        try {
            String hostIp = systemSettingService.getValueByKeyAndType("ftpHostIp", SystemSetting.SETTING_TYPE_QINIU);
            String ftpPort = systemSettingService.getValueByKeyAndType("ftpHostPort", SystemSetting.SETTING_TYPE_QINIU);
            String ftpUserName = systemSettingService.getValueByKeyAndType("ftpUserName", SystemSetting.SETTING_TYPE_QINIU);
            String ftpPassword = systemSettingService.getValueByKeyAndType("ftpPassword", SystemSetting.SETTING_TYPE_QINIU);
            String ftpImageStorePath = systemSettingService.getValueByKeyAndType("ftpImageStorePath", SystemSetting.SETTING_TYPE_QINIU);
            String ftpImageAccessUrl = systemSettingService.getValueByKeyAndType("ftpImageAccessUrl", SystemSetting.SETTING_TYPE_QINIU);

            // A non-numeric port setting makes parseInt throw, which the catch below reports as
            // 上传失败.
            client.connect(hostIp, Integer.parseInt(ftpPort));
            boolean login = client.login(ftpUserName, ftpPassword);
            if (login) {
                // FtpUtil.ftpUpload receives the connection details under the keys username,
                // password, ip and port.
                Map<String, String> serverinfo = new HashMap<>();
                serverinfo.put("username", ftpUserName);
                serverinfo.put("password", ftpPassword);
                serverinfo.put("ip", hostIp);
                serverinfo.put("port", ftpPort);

                // Calendar.MONTH is zero-based, so a raw 0 becomes folder 1. Parts are not
                // zero-padded, so the fifth day of the third month gives year/3/5/. rootPath is
                // the server-side folder, and rootPath1 is the matching suffix for the public URL.
                Calendar calendar = GregorianCalendar.getInstance();
                int month = calendar.get(Calendar.MONTH) + 1;
                String rootPath = ftpImageStorePath + "/" + calendar.get(Calendar.YEAR) + "/" + month + "/" + calendar.get(Calendar.DATE) + "/";
                String rootPath1 = calendar.get(Calendar.YEAR) + "/" + month + "/" + calendar.get(Calendar.DATE) + "/";
                //获取文件大小
                long fileSize = file.getSize();
                // ImageIO.read returns null when no registered reader understands the data. The
                // getWidth call then throws, and the catch reports 上传失败.
                BufferedImage bi = ImageIO.read(file.getInputStream());
                int width = bi.getWidth();
                int height = bi.getHeight();
                byte[] b = file.getBytes();
                String fileName = file.getOriginalFilename();
                String uuid = UUID.randomUUID().toString();
                // The stored name keeps only the extension of the client's name. The base name is
                // replaced by a UUID, so two uploads of the same file never collide.
                String type = imageSuffix(fileName, file);
                String newname = uuid + type;
                FtpUtil.ftpUpload(serverinfo, rootPath, newname, b);

                Picture pic = new Picture();
                pic.setCreationTime(new Date());
                pic.setHeight(height);
                pic.setWidth(width);
                pic.setSize(fileSize);
                pic.setType(1);
                pic.setFileName(newname);
                // A null nickname is stored as an empty editor name.
                pic.setEditorName(loginUser.getNickName() == null ? "" : loginUser.getNickName());
                pic.setOriginalName(fileName);
                pic.setUrl(ftpImageAccessUrl + "/" + rootPath1 + newname);
                pic.setIsWatermark(0);
                pictureService.saveModel(pic);
                String filePath = ftpImageAccessUrl + "/" + rootPath1 + newname;
                result.put("suc", 1);
                result.put("message", "上传成功");
                // The id is read only after saveModel, so the reply carries whatever id the save
                // left on the object.
                result.put("resourceId",pic.getId());
                result.put("url",filePath);
            } else {
                // Disconnecting here is harmless twice over, because disconnectQuietly in finally
                // skips a client that is no longer connected.
                client.disconnect();
                result.put("suc", 0);
                result.put("message", "无效的账户或密码");
            }
        } catch (Exception e) {
            result.put("suc", 0);
            result.put("message", "上传失败");
            e.printStackTrace();
        } finally {
            disconnectQuietly(client);
        }
        return result.toString();
    }

    /**
     * 根据后台配置获取前端上传方式
     */
    @Deprecated
    @ApiOperation(value = "获取上传方式（此接口已不用）", notes = "获取上传方式（此接口已不用）")
    @RequestMapping(value = "/upload/getUploadMode.do", method = RequestMethod.POST)
    @ResponseBody
    public String getUploadMode() {
        JSONObject result = new JSONObject();
        try {
            // Returns the raw uploadType config value. Any exception from the lookup yields suc 0
            // with 获取异常.
            String uploadType = systemConfigService.getConfig("uploadType");
            result.put("suc", 1);
            result.put("message", "获取成功");
            result.put("uploadType", uploadType);
        } catch (Exception e) {
            result.put("suc", 0);
            result.put("message", "获取异常");
            e.printStackTrace();
        }
        return result.toString();
    }


    /**
     * 私有云
     * 对图片进行水印处理
     */

    @ApiOperation(value = "私有云   对图片进行水印处理", notes = "私有云   对图片进行水印处理")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "request",value = "request请求 "),
            @ApiImplicitParam(name = "pictureId", value = "要加水印的图片id"),
            @ApiImplicitParam(name = "params", value = "水印参数 参数之间用逗号隔开了   json对象{markPictureUrl:水印图片url,scale:1   float  缩放比例,alpha:1   float  透明度,x : 21  x边距,y : 21  y边距")
    })
    @RequestMapping(value = "/upload/addPrivateWatermark.do", method = RequestMethod.POST)
    @ResponseBody
    public String addPirvateWatermark(HttpServletRequest request, Integer pictureId, String params) {
        JSONObject result = new JSONObject();
        try {

            // A missing picture ends the call before params is parsed, so bad params are never
            // reported for an unknown id.
            Picture picture = pictureService.getById(pictureId);
            if (picture == null) {
                result.put("suc", 0);
                result.put("message", "需要加水印的图片不存在");
                return result.toString();
            }
            // Null params, or a missing x or y (unboxing a null Integer), or a missing scale or
            // alpha (parseFloat of null) all throw. The outer catch reports them as 添加水印异常.
            JSONObject o = JSONObject.parseObject(params);
            String markPictureUrl = o.getString("markPictureUrl");
            String scale = o.getString("scale");
            String alpha = o.getString("alpha");
            int x = o.getInteger("x");
            int y = o.getInteger("y");
            byte[] imageArray = null;
            // A null array from the watermark service is reported as 添加水印失败. Nothing is uploaded
            // or saved in that case.
            imageArray = pictureService.addWatermarkForPirvate(picture, markPictureUrl, Float.parseFloat(scale), Float.parseFloat(alpha), x, y);
            if (imageArray != null) {
                // Only the path and URL settings are read here. uploadFtp reads the host and
                // credentials itself.
                String ftpImageStorePath = systemSettingService.getValueByKeyAndType("ftpImageStorePath", SystemSetting.SETTING_TYPE_QINIU);
                String ftpImageAccessUrl = systemSettingService.getValueByKeyAndType("ftpImageAccessUrl", SystemSetting.SETTING_TYPE_QINIU);

                Calendar calendar = GregorianCalendar.getInstance();
                int month = calendar.get(Calendar.MONTH) + 1;
                String rootPath = ftpImageStorePath + "/" + calendar.get(Calendar.YEAR) + "/" + month + "/" + calendar.get(Calendar.DATE) + "/";
                String rootPath1 = calendar.get(Calendar.YEAR) + "/" + month + "/" + calendar.get(Calendar.DATE) + "/";
                String url = picture.getUrl();
                // The extension is copied from the source picture's stored URL. For example, a URL
                // ending in abc.jpg gives .jpg, so the copy keeps the original format suffix.
                String type = url.substring(url.lastIndexOf("."));
                String uuid = UUID.randomUUID().toString();
                String newname = uuid + type;
                // 1 means the login worked and FtpUtil.ftpUpload returned without throwing. Any
                // other value leaves no new Picture row.
                int re = uploadFtp(imageArray, rootPath, newname);
                if (re == 1) {
                    //保存水印图片
                    Picture newPic = new Picture();
                    newPic.setCreationTime(new Date());
                    // Width and height are taken from the source record, and size is the byte
                    // length of the watermarked image. The copy gets no original name, and
                    // isWatermark 1 marks it.
                    newPic.setHeight(picture.getHeight());
                    newPic.setWidth(picture.getWidth());
                    newPic.setSize(Long.parseLong(imageArray.length + ""));
                    newPic.setType(1);
                    newPic.setFileName(newname);
                    newPic.setEditorName(picture.getEditorName());
                    newPic.setUrl(ftpImageAccessUrl + "/" + rootPath1 + newname);
                    newPic.setIsWatermark(1);
                    pictureService.saveModel(newPic);

                    // Unlike the plain upload, the id and url are nested under a data object.
                    JSONObject json = new JSONObject();
                    json.put("resourceId", newPic.getId());
                    json.put("url", newPic.getUrl());

                    result.put("suc", 1);
                    result.put("message", "保存水印图片成功");
                    result.put("data", json);
                } else {
                    result.put("suc", 0);
                    result.put("message", "保存水印图片失败");
                }
            } else {
                result.put("suc", 0);
                result.put("message", "添加水印失败");
            }
        } catch (Exception e) {
            result.put("suc", 0);
            result.put("message", "添加水印异常");
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * 根据文件名及图片实际格式确定文件后缀
     */
    private static String imageSuffix(String fileName, MultipartFile file) throws IOException {
        // A name without a dot, or a null name, gives an empty suffix and falls through to content
        // sniffing.
        int dot = fileName == null ? -1 : fileName.lastIndexOf(".");
        String suffix = dot >= 0 ? fileName.substring(dot + 1) : "";
        // The suffix is matched in lower case but returned in the client's case. For example,
        // photo.JPG matches jpg and yields .JPG.
        if (!suffix.isEmpty() && Arrays.asList(ImageIO.getReaderFileSuffixes()).contains(suffix.toLowerCase(Locale.ROOT))) {
            return "." + suffix;
        }
        // The content is sniffed from a fresh stream. The first reader's provider supplies the
        // first suffix it lists, for example notes.txt holding image data gets that format's
        // suffix.
        try (ImageInputStream in = ImageIO.createImageInputStream(file.getInputStream())) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReaderSpi spi = readers.next().getOriginatingProvider();
                String[] suffixes = spi == null ? null : spi.getFileSuffixes();
                if (suffixes != null && suffixes.length > 0) {
                    return "." + suffixes[0];
                }
            }
        }
        // In ftpUploadPictrue this exception lands in the general catch as 上传失败, after the image
        // has already been read.
        throw new IOException("unsupported image type");
    }

    /**
     * 上传图片到ftp上
     */
    private int uploadFtp(byte[] imageArray, String rootPath, String newname) {
        // Returns 1 on success and 0 on failed login or any exception. The exception is printed,
        // not rethrown.
        FTPClient client = new FTPClient();
        try {
            String hostIp = systemSettingService.getValueByKeyAndType("ftpHostIp", SystemSetting.SETTING_TYPE_QINIU);
            String ftpPort = systemSettingService.getValueByKeyAndType("ftpHostPort", SystemSetting.SETTING_TYPE_QINIU);
            String ftpUserName = systemSettingService.getValueByKeyAndType("ftpUserName", SystemSetting.SETTING_TYPE_QINIU);
            String ftpPassword = systemSettingService.getValueByKeyAndType("ftpPassword", SystemSetting.SETTING_TYPE_QINIU);
            client.connect(hostIp, Integer.parseInt(ftpPort));
            boolean login = client.login(ftpUserName, ftpPassword);
            if (login) {
                Map<String, String> serverinfo = new HashMap<>();
                serverinfo.put("username", ftpUserName);
                serverinfo.put("password", ftpPassword);
                serverinfo.put("ip", hostIp);
                serverinfo.put("port", ftpPort);
                FtpUtil.ftpUpload(serverinfo, rootPath, newname, imageArray);
                // The finally block still runs after this return, so the check client is always
                // closed.
                return 1;
            } else {
                client.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            disconnectQuietly(client);
        }
        return 0;
    }

    /**
     * Closes the client only if it is still connected, so it is a no-op after a failed connect or
     * an explicit disconnect. An IOException is printed instead of thrown, so it cannot replace
     * the caller's result or exception.
     */
    private static void disconnectQuietly(FTPClient client) {
        if (client.isConnected()) {
            try {
                client.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}

/*
 * Spring MVC controller for buying service plans. It creates plan orders, gets WeChat Pay links,
 * reports and cancels orders, and takes WeChat's payment notification. createPowerOrder checks the
 * cookie login, copies quota and price from the chosen Power into a new PowerOrder, optionally
 * saves invoice details, and stores the order. It then asks WXPayService for a pay link keyed by
 * the order number. WXPayNotify receives the raw XML notification, checks its signature and marks
 * that order paid through powerOrderService. The four JSON endpoints reply through
 * CORSUtil.getResult with success flag 1 or 0, and any exception caught inside them becomes a
 * "程序异常" reply.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.OrderNoGenerator;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.order.Invoice;
import com.ralralia.amc.model.order.PowerOrder;
import com.ralralia.amc.model.power.Power;
import com.ralralia.amc.service.cookie.CookieService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.order.IInvoiceService;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.payment.WXPayService;
import com.ralralia.amc.service.power.IPowerService;
import com.ralralia.amc.service.sensitiveWords.impl.SensitiveWordsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Controller;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.xml.sax.SAXException;

/**
 * 生成订单二维码之类的Action
 *
 */
@Controller
@Api(value = "生成订单二维码之类的Controller", tags = { "生成订单二维码之类的Action" })
public class PowerOrderClientAction {

    // Services injected by the container; the endpoints hold no state of their own beyond these
    // references.
    @Resource
    private IMemberService         memberService;
    @Resource
    private IPowerService          powerService;
    @Resource
    private IPowerOrderService     powerOrderService;
    @Resource
    private CookieService          cookieService;
    @Resource
    private IInvoiceService        invoiceService;
    @Resource
    private SensitiveWordsService sensitiveWordsService;

    /**
     * 生成订单的二维码,  发送payLink
     */
    @ApiOperation(value = "生成订单", notes = "生成订单")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "powerId", value = "套餐权限id"),
            @ApiImplicitParam(name = "memberId", value = "会员id"),
            @ApiImplicitParam(name = "payType", value = "支付方式"),
            @ApiImplicitParam(name = "invoiceSupport", value = "发票"),
            @ApiImplicitParam(name = "dataStr", value = "JSON：invoiceType=发票类型，invoiceTitle=发票标题，taxNumber=税号，depositBank=存款银行 ，"
                    + " depositAccount=存款账号 ， companyProvince=公司的省份，  companyCity=公司的城市 ， companyCounty=公司的哪个县 ， "
                    + "companyAddress=公司的地址，  companyTelephone=公司的电话号码 ， deliverProvince=送达的省份 ，"
                    + " deliverCity=送达的城市 ， deliverCounty=送达的哪个县 ， deliverAddress=送达的地址 ， "
                    + "deliverZipCode=邮递编号 ， deliverContact=提供联系方式 ， deliverContactMobile=提供联系人移动手机号码     "),

            @ApiImplicitParam(name = "request", value = "request请求"),
            @ApiImplicitParam(name = "callback", value = "回滚")})
    @RequestMapping(value = "/createPowerOrder", method = RequestMethod.POST)
    @ResponseBody
    public String createPowerOrder(Integer powerId, Integer memberId, int payType, Integer invoiceSupport, @RequestParam("data") String dataStr,
            HttpServletRequest request, String callback) {
        try {
            // Login state comes from the request's cookie, as a map with "loginRole" and
            // "loginUser" entries.
            Map<String, Object> info = cookieService.getCookieInfo(request);
            // The role is parsed from the entry's string form, so a missing entry throws here and
            // is answered by the generic catch below rather than the login message.
            Integer loginRole = Integer.parseInt(info.get("loginRole").toString());
            Object loginUser = info.get("loginUser");
            if (Assure.isNull(loginRole) || Assure.isNull(loginUser)) {
                return CORSUtil.getResult(0, "请先登录", null, callback);
            }
            // Only roles 1 and 4 may buy a plan; any other logged-in role gets the VIP message.
            if (loginRole != 1 && loginRole != 4) {
                return CORSUtil.getResult(0, "请先申请VIP用户", null, callback);
            }

            // The memberId request parameter is overwritten with the logged-in member's id, so the
            // value the client sends is never used.
            memberId = ((Member) loginUser).getId();
            Member member = memberService.findById(memberId);
            Power power = powerService.findById(powerId);
            PowerOrder powerOrder = new PowerOrder();
            Invoice invoice = null;
            // With invoiceSupport 1 the order gets invoice status 0 and the member's invoice
            // record is created or refreshed from dataStr. Any other value, including null, gives
            // status 2 and no invoice.
            if (invoiceSupport != null && invoiceSupport == 1) {
                powerOrder.setInvoiceStatus(0);
                invoice = newOrUpdateInvoice(memberId, dataStr);
            } else {
                powerOrder.setInvoiceStatus(2);
            }
            powerOrder.setCreationTime(new Date());
            // The order number is made before saving. It is later sent to WeChat as the trade
            // number and comes back as out_trade_no in the notification.
            powerOrder.setOrderNo(OrderNoGenerator.getOrderNo(null));
            // The plan's flow and storage values are scaled by 1024 three times using long
            // literals, so the product is long. A value of 5 becomes 5368709120.
            powerOrder.setFlowTotal(power.getFlow() * 1024L * 1024L * 1024L);
            powerOrder.setFlowUse(0L);
            powerOrder.setStorageTotal(power.getStorage() * 1024L * 1024L * 1024L);
            powerOrder.setStorageUse(0L);
            powerOrder.setMemberId(member.getId());
            // Role 1 members are listed under their organization; every other role uses the
            // nickname.
            powerOrder.setMemberName(member.getRole().intValue() == 1 ? member.getOrganization() : member.getNickName());//如果是企业用户用机构名，高校和会员用用户名
            powerOrder.setPowerId(powerId);
            powerOrder.setPowerName(power.getName()); // 套餐名字
            powerOrder.setInvoice(invoice);
            powerOrder.setTotalFee(power.getPrice()); // 设置金额
            powerOrder.setActivityCount(power.getActivityCount());
            powerOrder.setActivityUseCount(0);
            powerOrder.setLiveroomCount(power.getLiveroomCount());
            powerOrder.setLiveroomUseCount(0);
            // The plan period starts now; the service derives the end date from the plan.
            powerOrder.setStartDate(Calendar.getInstance().getTime());
            powerOrder.setEndDate(powerOrderService.getEndDateByPower(power));
            // The order is saved before the pay link is requested, so the notification can find it
            // by order number.
            powerOrderService.savePowerOrder(powerOrder);
            // 支付二维码的内容
            String qrCodeStr = createPayQrCode(payType, powerOrder);
            // The reply carries the pay link and the order number, which the client can use to
            // poll getPowerOrderPayStatus.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("payLink", qrCodeStr);
            jsonObject.put("orderNo", powerOrder.getOrderNo());
            JSONObject obj = jsonObject;
            return CORSUtil.getResult(1, "请求成功", obj, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CORSUtil.getResult(0, "程序异常", null, callback);
    }

    /**
     * 根据订单号查询订单支付状态
     *
     * @param orderNo 订单号
     * @param callback 回滚函数名
     * @return 成功：{success:1, msg:'',
     *         obj:{status:true/false}}
     *         失败：{success:0, msg:'', obj:null}
     */
    @ApiOperation(value = "查询订单支付状况", notes = "查询订单支付状况")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "orderNo", value = "订单号"),
            @ApiImplicitParam(name = "callback", value = "回滚")})
    @RequestMapping(value = "/getPowerOrderPayStatus", method = RequestMethod.POST)
    @ResponseBody
    public String getPowerOrderPayStatus(String orderNo, String callback) {
        try {
            PowerOrder order = powerOrderService.findByOrderNo(orderNo);
            JSONObject object = new JSONObject();
            // A null pay status is reported as false, so the client always gets a boolean.
            object.put("status", order.getPayStatus() == null ? false : order.getPayStatus());
            return CORSUtil.getResult(1, "", object, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CORSUtil.getResult(0, "程序异常", null, callback);
    }

    /**
     * 支付订单
     *
     * @param id       支付订单的ID
     * @param payType  支付方式
     * @param callback 回滚函数
     * @return 成功：{success:1, msg:'',
     * obj:{payLink, orderNo}}  payLink为支付的二维码的链接
     * 失败：{success:0, msg:'', obj:null}
     */
    @ApiOperation(value = "支付订单", notes = "支付订单")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "订单id"),
            @ApiImplicitParam(name = "payType", value = "支付方式"),
            @ApiImplicitParam(name = "callback", value = "回滚")})
    @RequestMapping(value = "/payForOrder", method = RequestMethod.POST)
    @ResponseBody
    public String payForOrder(Integer id, Integer payType, String callback) {
        try {
            // A fresh pay link is built for an existing order, reusing its order number and fee,
            // so a later notification resolves to the same record. A null payType fails on
            // unboxing and is answered as "程序异常".
            PowerOrder order = powerOrderService.findById(id);
            String qrCodeStr = createPayQrCode(payType, order);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("payLink", qrCodeStr);
            jsonObject1.put("orderNo", order.getOrderNo());
            JSONObject object = jsonObject1;
            return CORSUtil.getResult(1, "", object, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CORSUtil.getResult(0, "程序异常", null, callback);
    }

    /**
     * 取消订单
     *
     * @param id       订单ID
     * @param callback 回滚函数
     * @return 成功：{success:1, msg:'', obj:null}
     * 失败：{success:0, msg:'', obj:null}
     */
    @ApiOperation(value = "取消订单", notes = "取消订单")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "订单id"),
            @ApiImplicitParam(name = "callback", value = "回滚")})
    @RequestMapping(value = "/cancelOrder", method = RequestMethod.POST)
    @ResponseBody
    public String cancelOrder(Integer id, HttpServletRequest request, String callback) {
        try {
            Map<String, Object> info = cookieService.getCookieInfo(request);
            Object loginUser = info.get("loginUser");
            if (Assure.isNull(loginUser)) {
                return CORSUtil.getResult(0, "请先登录", null, callback);
            }
            PowerOrder order = powerOrderService.findById(id);
            // The caller must be a Member whose id equals the order's memberId. Objects.equals
            // compares the two ids without failing when either is null.
            if (!(loginUser instanceof Member) || !Objects.equals(((Member) loginUser).getId(), order.getMemberId())) {
                return CORSUtil.getResult(0, "无权操作该订单", null, callback);
            }
            // A null pay status counts as unpaid, so such orders can still be deleted.
            if (order.getPayStatus() != null && order.getPayStatus()) {
                return CORSUtil.getResult(0, "不能删除已支付的订单", null, callback);
            }
            powerOrderService.delete(id);
            return CORSUtil.getResult(1, "", null, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CORSUtil.getResult(0, "程序异常", null, callback);
    }

    /**
     * 支付多媒体--创建支付二维码的内容
     */
    private String createPayQrCode(int payType, PowerOrder order) {
        String qrCodeStr = null;
        // Only payType 1 (WeChat) produces a link. Any other value returns null, which callers
        // still put into payLink.
        switch (payType) {
        case 1:
            qrCodeStr = payByWXpay(order.getOrderNo(), order.getTotalFee(), order.getPowerName());
            break;
        }
        return qrCodeStr;
    }



    /**
     * 没有则添加Invoice,有则更新
     *
     * @param memberId   默认用户
     * @param dataStr    发票的具体内容，JSON
     * @return Invoice
     */
    private Invoice newOrUpdateInvoice(Integer memberId, String dataStr) {
        // Each member keeps at most one invoice record, looked up by member id. A new one gets its
        // creation time and member id once; later calls only overwrite the details.
        Invoice invoice = invoiceService.findByMemberId(memberId);
        if (invoice == null) {
            invoice = new Invoice();
            invoice.setCreationTime(new Date()); ///第一次开票，初始化创造时间
            invoice.setMemberId(memberId);
        }
        // Every field is taken from the JSON by key. A key missing from dataStr sets that field to
        // null.
        JSONObject invoiceJson = JSONObject.parseObject(dataStr);
        invoice.setModificationTime(new Date()); // 设置修改时间
        invoice.setInvoiceType(invoiceJson.getInteger("invoiceType"));
        invoice.setInvoiceTitle(invoiceJson.getString("invoiceTitle"));
        invoice.setTaxNumber(invoiceJson.getString("taxNumber"));
        invoice.setDepositBank(invoiceJson.getString("depositBank"));
        invoice.setDepositAccount(invoiceJson.getString("depositAccount"));
        invoice.setCompanyProvince(invoiceJson.getString("companyProvince"));
        invoice.setCompanyCity(invoiceJson.getString("companyCity"));
        invoice.setCompanyCounty(invoiceJson.getString("companyCounty"));
        invoice.setCompanyAddress(invoiceJson.getString("companyAddress"));
        invoice.setCompanyTelephone(invoiceJson.getString("companyTelephone"));
        invoice.setDeliverProvince(invoiceJson.getString("deliverProvince"));
        invoice.setDeliverCity(invoiceJson.getString("deliverCity"));
        invoice.setDeliverCounty(invoiceJson.getString("deliverCounty"));
        invoice.setDeliverAddress(invoiceJson.getString("deliverAddress"));
        invoice.setDeliverZipCode(invoiceJson.getString("deliverZipCode"));
        invoice.setDeliverContact(invoiceJson.getString("deliverContact"));
        invoice.setDeliverContactMobile(invoiceJson.getString("deliverContactMobile"));

        // A positive id means the record is already stored, so it is updated; otherwise it is
        // inserted.
        if (invoice.getId() != null && invoice.getId() > 0) {
            invoiceService.update(invoice);
        } else {
            invoiceService.save(invoice);
        }
        return invoice;
    }


    /**
     * 微信支付处理，金额按分提交
     */
    private String payByWXpay(String orderNo, BigDecimal totalFee, String productDesc) {
        // The fee in yuan is multiplied by 100 and cut to int, so 12.34 becomes 1234 and any
        // fraction of a fen is dropped.
        int totalFeefen = totalFee.multiply(new BigDecimal(100)).intValue();
        return WXPayService.unifiedOrder(totalFeefen, orderNo, productDesc);
    }

    /**
     * 功能描述:  微信回调，修改订单的支付状态
     */
    @ApiOperation(value = "微信支付通知", notes = "微信支付通知")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "req", value = "request请求")
    })
    @RequestMapping(value = "/WXPayNotify", method = RequestMethod.POST)
    @ResponseBody
    public String WXPayNotify(HttpServletRequest req) {

        // The whole request body is read as the notification XML; a read failure yields an empty
        // string.
        String reqXML = getRequestInfoXML(req);
        String info = null;
        Document doc = null;
        try {
            // 禁止DOCTYPE，防止外部实体注入
            SAXReader reader = new SAXReader();
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            doc = reader.read(new StringReader(reqXML));
        } catch (DocumentException | SAXException e) {
            e.printStackTrace();
        }

        Element inRoot = doc.getRootElement();

        String returnCode = inRoot.elementText("return_code");
        // return_code only reports whether the message itself is valid; the payment outcome is
        // checked through result_code further down.
        if (returnCode.equals("SUCCESS")) {
            //判断签名是否正确
            List<Element> elements = inRoot.elements();//获取所有子节点
            // A TreeMap keeps the fields sorted by name, the order the signature is computed in.
            // The sign element is skipped because it cannot sign itself.
            Map<String, String> map = new TreeMap<>();
            for (Element e : elements) {
                String name = e.getName();
                if (name.equals("sign")) {
                    continue;
                }
                String value = e.getTextTrim();
                map.put(name, value);
            }
            // The signature is recomputed with the merchant key. The payment is only trusted when
            // it equals the sign value sent in the message.
            String sign = WXPayService.createSign(map, WXPayService.getKEY());
            System.out.println("sign==" + sign);
            if (sign.equals(inRoot.elementTextTrim("sign"))) {
                String orderNo = inRoot.elementTextTrim("out_trade_no");
                if (inRoot.elementText("result_code").equals("SUCCESS")) {
                    String payTimeStr = inRoot.elementTextTrim("time_end");
                    String winxinPayTradeId = inRoot.elementTextTrim("transaction_id");

                    Date payTime = null;
                    try {
                        // time_end comes as yyyyMMddHHmmss. If it cannot be parsed, payTime stays
                        // null and is still passed on.
                        payTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(payTimeStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // paySuccess records pay type 1 and WeChat's transaction id. Its false result
                    // is answered with "后台处理异常".
                    boolean flag = powerOrderService.paySuccess(orderNo, 1, winxinPayTradeId, payTime);
                    if (flag) {
                        //根据订单号，查询会员，为其添加默认敏感词
						PowerOrder powerOrder = powerOrderService.findByOrderNo(orderNo);
						Member member = memberService.findById(powerOrder.getMemberId());

						boolean addDefaultSensitiveWords = false;
						// If the member is not found, no words are added and the flag stays false,
						// so the reply below is FAIL.
						if (null != member){
							addDefaultSensitiveWords = sensitiveWordsService.addDefaultSensitiveWords(member.getUniqueCode());
						}

                        // SUCCESS is sent only when both the payment update and the word setup
                        // return true. Every other branch falls through to the FAIL reply with its
                        // reason.
                        if (addDefaultSensitiveWords) {
                            //告诉微信务器我收到信息了，不要在调用回调
                            Document d = DocumentHelper.createDocument();
                            Element root = DocumentHelper.createElement("xml");
                            root.add(DocumentHelper.createElement("return_code").addCDATA("SUCCESS"));
                            root.add(DocumentHelper.createElement("return_msg").addCDATA("OK"));
                            d.add(root);
                            String xml = d.asXML(); //获取返回的xml
                            System.out.println("**************xml=" + xml);
                            return xml;
                        } else {
                            info = "默认敏感词添加失败";
                        }
                    } else {
                        info = "后台处理异常";
                    }
                } else {
                    info = "用户支付失败";
                }
            } else {
                info = "签名不匹配";
            }
        } else {
            info = "returnCode处理异常";
        }
        //通知微信,处理失败
        Document d = DocumentHelper.createDocument();
        Element root = DocumentHelper.createElement("xml");
        root.add(DocumentHelper.createElement("return_code").addCDATA("FAIL"));
        root.add(DocumentHelper.createElement("return_msg").addCDATA(info));
        d.add(root);
        String xml = d.asXML(); //获取返回的xml
        System.out.println("**********xml=" + xml);
        return xml;
    }

    // Reads the raw body as UTF-8. An IOException is printed and an empty string returned instead
    // of being thrown.
    private String getRequestInfoXML(HttpServletRequest req) {
        String result = "";
        try {
            result = StreamUtils.copyToString(req.getInputStream(), Charset.forName("utf8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}

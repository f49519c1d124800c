/*
 * Builds WeChat Pay unified-order requests. Parameters go into a TreeMap, are MD5-signed with a
 * merchant key, are written as an xml root with CDATA children, and are POSTed to PAYURL, and the
 * reply XML is then parsed. The three-argument unifiedOrder uses the merchant settings loaded once
 * by the static block and returns code_url for a NATIVE QR payment. The ten-argument overload
 * takes those settings from the caller, shares only PAYURL, and returns prepay_id. Both return
 * null when the reply cannot be parsed or is not SUCCESS on both return_code and result_code.
 */
package com.ralralia.amc.service.payment;

import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.HttpRequestUtil;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.transaction.annotation.Transactional;
import org.xml.sax.SAXException;

@Transactional
public class WXPayService {
    private static String APPID=null;
    private static String KEY=null;
    private static String MCHID=null;
    private static String NOTIFYURL=null;
    private static String REALIP=null;
    private static String PAYURL=null;
    /**
     * Runs once at class load; ResourceBundle.getString throws on a missing key, which fails class
     * initialisation, and later uses of the class then throw NoClassDefFoundError.
     */
    static
    {
        ResourceBundle bundle = ResourceBundle.getBundle("system");
        APPID = bundle.getString("WX_APP_ID");
        KEY = bundle.getString("WX_KEY");
        MCHID=bundle.getString("WX_MCH_ID");
        NOTIFYURL= bundle.getString("WX_NOTIFY_URL");
        REALIP = bundle.getString("WX_REAL_IP");
        PAYURL = bundle.getString("WX_PAY_URL");
    }
    /**
     * 统一下订单方法。需要微信的appId/mch_id/key信息。订单号当做nonce_str,也当做out_trade_no
     * @param totalFee 总价(单位：分)
     * @param trade_no 订单号
     * @param body 商品描述
     * @return 支付二维码链接
     */
    public static String unifiedOrder(int totalFee,String trade_no,String body){
        // A TreeMap is required because createSign concatenates entries in iteration order, and
        // WeChat verifies against parameters sorted by name.
        Map<String, String> map = new TreeMap<>();
        map.put("appid",APPID);
        map.put("mch_id",MCHID);
        map.put("nonce_str", trade_no);
        map.put("body", body);
        map.put("out_trade_no", trade_no);
        map.put("total_fee", totalFee+"");
        map.put("spbill_create_ip",REALIP);
        map.put("notify_url",NOTIFYURL);
        map.put("trade_type", "NATIVE");
        // The signature is computed before "sign" is added, and createSign would skip that key
        // anyway.
        String sign = createSign(map,KEY);
        map.put("sign", sign);
        String xmlString = buildXmlString(map);
        System.out.println();
        System.out.println("&&&&&&&&\n" + xmlString);
        String responseXml = HttpRequestUtil.httpPostRequest(PAYURL,new HashMap<>(),xmlString);
        System.out.println("&&&&&&&&\n" + responseXml);
        String codeURL = getQrCodeUrlFromResponseXml(responseXml);
        return codeURL;
    }

    //解析微信返回的xml，不允许DOCTYPE声明以防外部实体注入
    private static Document parseXml(String xmlStr) throws DocumentException {
        SAXReader reader = new SAXReader();
        try {
            // A failure to set the feature is rewrapped as DocumentException, so callers handle a
            // single exception type.
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (SAXException e) {
            throw new DocumentException(e);
        }
        return reader.read(new StringReader(xmlStr));
    }

    //从微信返回的xml得到二维码链接
    private static String getQrCodeUrlFromResponseXml(String xmlStr){
        Document document;
        try {
            document = parseXml(xmlStr);
        } catch (DocumentException e) {
            e.printStackTrace();
            return null;
        }
        // return_code describes the communication and result_code the business outcome. For
        // example, return_code SUCCESS with result_code FAIL skips the first two branches, logs
        // err_code_des and returns null. When return_code is FAIL, the && stops before result_code
        // is read.
        Element root=document.getRootElement();
        if(root.elementTextTrim("return_code").equals("SUCCESS") &&
                root.elementTextTrim("result_code").equals("SUCCESS")){
            return root.elementTextTrim("code_url");
        }else if(root.elementTextTrim("return_code").equals("FAIL")){
            System.out.println("[request error,error message]:"+root.elementTextTrim("return_msg"));
            return null;
        }else if(root.elementTextTrim("result_code").equals("FAIL")){
            System.out.println("[request handle error,error message]:"+root.elementTextTrim("err_code_des"));
            return null;
        }else{
            return null;
        }
    }
    /**
     * 从map构建请求xml字符串
     * @param map
     * @return
     */
    private static String buildXmlString(Map<String, String> map) {
        // Child elements follow the map's iteration order, so with a TreeMap "sign" sits
        // alphabetically among the others; CDATA lets values with < or & pass without escaping.
        Element root=DocumentHelper.createElement("xml");
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            //所有元素全包含在 <![CDATA[]]> 中。
            Element element= DocumentHelper.createElement(key).addCDATA(value);
            root.add(element);
        }
        Document document= DocumentHelper.createDocument(root);
        return document.asXML();
    }

    /**
     * 构造签名
     */
    public static String createSign(Map<String, String> parameters, String key) {
        // Appends k=v& for each entry that is not null or empty and is not named sign or key, then
        // adds key=<merchant key>. The upper-case MD5 hex of that text is the signature. For
        // example, {appid=wx1, body="", mch_id=10} with key K signs "appid=wx1&mch_id=10&key=K".
        // The body is left out because it is empty, yet it is still sent as an empty element.
        StringBuffer sb = new StringBuffer();
        Set es = parameters.entrySet();
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            if (null != v && !"".equals(v)
                    && !"sign".equals(k) && !"key".equals(k)) {
                sb.append(k + "=" + v + "&");
            }
        }
        sb.append("key=" + key);
        String sign = DigestUtils.md5Hex((sb.toString())).toUpperCase();
        return sign;
    }

    /**
     * Because getString throws rather than returning null, these getters return non-null values
     * once the class has loaded.
     */
    public static String getAPPID()
    {
        return APPID;
    }

    public static String getMCHID()
    {
        return MCHID;
    }
    public static String getKEY()
    {
        return KEY;
    }

    /**
     * 统一下订单方法。订单号当做nonce_str,也当做out_trade_no
     * @param totalFee 总价(单位：分)
     * @param trade_no 订单号
     * @param body 商品描述
     * @return 预支付交易会话标识prepay_id
     */
    public static String unifiedOrder(String appid,String mch_id,int totalFee,String trade_no,String body,String clientip,
                                      String notifyUrl,String tradeType,String mchkey,String openid){
        Map<String, String> map = new TreeMap<>();
        map.put("appid",appid);
        map.put("mch_id",mch_id);
        map.put("nonce_str", trade_no);
        map.put("body", body);
        map.put("out_trade_no", trade_no);
        map.put("total_fee", totalFee+"");
        map.put("spbill_create_ip",clientip);
        map.put("notify_url",notifyUrl);
        map.put("trade_type", tradeType);
        //在app支付的时候不需要传递openid
        if(tradeType.equals("JSAPI")){
            if(Assure.isNull(openid))
                return null;
            else
                map.put("openid",openid);
        }
        String sign = createSign(map,mchkey);
        map.put("sign", sign);
        String xmlString = buildXmlString(map);
        System.out.println("@@@@@@@@@@@@@@@@@@@@@@@ requestXml=" + xmlString);
        String responseXml = HttpRequestUtil.httpPostRequest(PAYURL,new HashMap<>(),xmlString);
        System.out.println("@@@@@@@@@@@@@@@@@@@@@@@ responseXml=" + responseXml);
        String prepayid = getPrePayIdFromResponseXml(responseXml);
        return prepayid;
    }

    //从微信返回的xml得到prepay_id
    private static String getPrePayIdFromResponseXml(String xmlStr){
        // Uses the same branch order as getQrCodeUrlFromResponseXml but returns prepay_id. A parse
        // failure is logged and also yields null.
        try {
            Document document = parseXml(xmlStr);
            Element root = document.getRootElement();
            if(root.elementTextTrim("return_code").equals("SUCCESS") &&
                    root.elementTextTrim("result_code").equals("SUCCESS")){
                return root.elementTextTrim("prepay_id");
            }else if(root.elementTextTrim("return_code").equals("FAIL")){
                System.out.println("[request error,error message]:"+root.elementTextTrim("return_msg"));
                return null;
            }else if(root.elementTextTrim("result_code").equals("FAIL")){
                System.out.println("[request handle error,error message]:"+root.elementTextTrim("err_code_des"));
                return null;
            }else{
                return null;
            }
        } catch (DocumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}

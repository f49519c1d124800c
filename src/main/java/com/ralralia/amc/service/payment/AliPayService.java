/*
 * Wraps Alipay open-platform calls for app and mobile-web order creation, notification signature
 * checks, the OAuth code-for-token exchange, member lookup, account transfer and signing an
 * auth-SDK parameter string. The order methods and getAlipayAuthSdkCode only sign locally and
 * return a string for the client to hand to Alipay. The token, user-info and transfer methods call
 * the gateway through execute and return the raw response body only when isSuccess is true. For
 * login, the client uses the getAlipayAuthSdkCode string, getOauthToken trades the resulting code,
 * and the caller must extract the access token from that body before calling getAliUserInfo.
 * GATEWAY is read once at class load, so a missing ALIPAY_GATEWAY key makes the class fail to
 * initialise.
 */
package com.ralralia.amc.service.payment;

import com.alipay.api.AlipayApiException;
import com.alipay.api.AlipayClient;
import com.alipay.api.DefaultAlipayClient;
import com.alipay.api.domain.AlipayTradeAppPayModel;
import com.alipay.api.internal.util.AlipaySignature;
import com.alipay.api.request.AlipayFundTransToaccountTransferRequest;
import com.alipay.api.request.AlipaySystemOauthTokenRequest;
import com.alipay.api.request.AlipayTradeAppPayRequest;
import com.alipay.api.request.AlipayTradeWapPayRequest;
import com.alipay.api.request.AlipayUserInfoShareRequest;
import com.alipay.api.response.AlipayFundTransToaccountTransferResponse;
import com.alipay.api.response.AlipaySystemOauthTokenResponse;
import com.alipay.api.response.AlipayTradeAppPayResponse;
import com.alipay.api.response.AlipayTradeWapPayResponse;
import com.alipay.api.response.AlipayUserInfoShareResponse;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Stateless helpers. Every call builds its own DefaultAlipayClient for the gateway that system.properties names with
 * RSA2 signing, so each caller supplies its own app id and key pair. Failures come back as null
 * (false for checkSign) and are never thrown.
 */
public class AliPayService
{
    /** 支付宝网关, system.properties 的 ALIPAY_GATEWAY */
    private static final String GATEWAY = ResourceBundle.getBundle("system").getString("ALIPAY_GATEWAY");

    /**
     * 统一下订单方法
     * @param appid 应用ID
     * @param appPrivateKey 应用私钥
     * @param aliPayPublicKey 支付宝公钥
     * @param totalAmount 总金额
     * @param outTradeNo 商户订单号
     * @param notifyUrl 通知回调地址
     * @return
     */
    public static String unifiedOrder(String appid, String appPrivateKey, String aliPayPublicKey, BigDecimal totalAmount,
                                      String outTradeNo, String notifyUrl)
    {
        // The app private key signs outgoing requests, and the Alipay public key verifies signed
        // responses; RSA2 selects SHA256withRSA.
        AlipayClient alipayClient = new DefaultAlipayClient(GATEWAY, appid,
              appPrivateKey,"JSON","utf-8",aliPayPublicKey,"RSA2");
        AlipayTradeAppPayRequest request = new AlipayTradeAppPayRequest();
        AlipayTradeAppPayModel model = new AlipayTradeAppPayModel();
        model.setSubject("AppPay");
        model.setOutTradeNo(outTradeNo);
        // timeout_express limits how long the unpaid order stays payable, here thirty minutes from
        // creation.
        model.setTimeoutExpress("30m");
        System.out.println("WWWWWWWWWWQQQQQQQQQQQQQQQQQQ totalAmount.floatValue()="+totalAmount.floatValue());
        // The amount goes through float and string concatenation, so a BigDecimal of 12.50 is sent
        // as "12.5" and 100 as "100.0".
        model.setTotalAmount(totalAmount.floatValue()+"");
        // QUICK_MSECURITY_PAY is the product code Alipay expects for in-app payment.
        model.setProductCode("QUICK_MSECURITY_PAY");
        request.setBizModel(model);
        request.setNotifyUrl(notifyUrl);
        // sdkExecute makes no network call, so the exception here comes from local signing, for
        // example when the private key cannot be parsed.
        try {
            //这里和普通的接口调用不同，使用的是sdkExecute
            AlipayTradeAppPayResponse response = alipayClient.sdkExecute(request);
            //就是orderString 可以直接给客户端请求，无需再做处理。
            System.out.println(response.getBody());
            return response.getBody();
        } catch (AlipayApiException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Mobile-web variant: returnUrl is where the buyer's browser lands after paying, while
     * notifyUrl receives Alipay's asynchronous server notification.
     */
    public static String unifiedOrder(String appid, String appPrivateKey, String aliPayPublicKey, BigDecimal totalAmount,
                                      String outTradeNo, String notifyUrl, String returnUrl)
    {
        AlipayClient alipayClient = new DefaultAlipayClient(GATEWAY,
                appid, appPrivateKey, "json", "UTF-8",
                aliPayPublicKey, "RSA2");

        AlipayTradeWapPayRequest alipayRequest = new AlipayTradeWapPayRequest();//创建API对应的request
        alipayRequest.setReturnUrl(returnUrl);
        alipayRequest.setNotifyUrl(notifyUrl);//在公共参数中设置回跳和通知地址

        AlipayTradeAppPayModel model = new AlipayTradeAppPayModel();
        model.setSubject("WAP支付");
        model.setOutTradeNo(outTradeNo);
        model.setTotalAmount(totalAmount.floatValue()+"");
        alipayRequest.setBizModel(model);

        String form = null;
        try {
            // pageExecute with no method argument builds a POST form whose HTML auto-submits to
            // the gateway, and the caller writes this form to the browser as is.
            form = alipayClient.pageExecute(alipayRequest).getBody();//调用SDK生成表单
            System.out.println(form);
            return form;
        } catch (AlipayApiException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Verifies an Alipay notification by copying every request parameter into a sorted map;
     * getParameter keeps only the first value of a repeated name.
     */
    public static boolean checkSign(HttpServletRequest request, String aliPayPublicKey)
    {
        Enumeration<String> parameterNames = request.getParameterNames();
        Map<String,String> map = new TreeMap<>();
        while (parameterNames.hasMoreElements())
        {
            String key = parameterNames.nextElement();
            String value = request.getParameter(key);
            map.put(key,value);
        }
        try {
            // rsaCheckV1 drops sign and sign_type, joins the rest as key=value pairs with & in key
            // order, and checks sign against that text. For example, out_trade_no=A1 and
            // trade_status=TRADE_SUCCESS are checked as
            // "out_trade_no=A1&trade_status=TRADE_SUCCESS". A bad key gives false, as a wrong
            // signature does.
            boolean rsaCheckV1 = AlipaySignature.rsaCheckV1(map, aliPayPublicKey,"utf-8","RSA2");
            return rsaCheckV1;
        } catch (AlipayApiException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 用支付宝授权码换取授权访问令牌
     * @param appid
     * @param appPrivateKey
     * @param aliPayPublicKey
     * @param code
     * @return
     */
    public static String getOauthToken(String appid,String appPrivateKey,String aliPayPublicKey,String code)
    {
        AlipayClient alipayClient = new DefaultAlipayClient(GATEWAY,
                appid,appPrivateKey,"json","UTF-8",aliPayPublicKey,"RSA2");

        AlipaySystemOauthTokenRequest request = new AlipaySystemOauthTokenRequest();
        // The authorization_code grant trades the one-time code from the client-side login for an
        // access token.
        request.setGrantType("authorization_code");
        //设置授权码
        request.setCode(code);
        try {
            AlipaySystemOauthTokenResponse oauthTokenResponse = alipayClient.execute(request);
            // A false isSuccess means the gateway answered with an error code, and only a log line
            // records it.
            if(oauthTokenResponse.isSuccess()){
                System.out.println("换取授权访问令牌接口调用成功");
                return oauthTokenResponse.getBody();
            }else{
                System.out.println("换取授权访问令牌接口调用失败");
                return null;
            }
        } catch (AlipayApiException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取支付宝会员信息
     * @param appid
     * @param appPrivateKey
     * @param aliPayPublicKey
     * @param accessToken
     * @return
     */
    public static String getAliUserInfo(String appid,String appPrivateKey,String aliPayPublicKey,String accessToken)
    {
        AlipayClient alipayClient = new DefaultAlipayClient(GATEWAY,
                appid,appPrivateKey,"json","UTF-8",aliPayPublicKey,"RSA2");
        AlipayUserInfoShareRequest request = new AlipayUserInfoShareRequest();
        try {
            // The two-argument execute sends accessToken as the auth_token public parameter, which
            // selects whose member details come back.
            AlipayUserInfoShareResponse shareResponse = alipayClient.execute(request,accessToken);
            if(shareResponse.isSuccess()){
                System.out.println("获取支付宝会员信息成功");
                return shareResponse.getBody();
            }else {
                System.out.println("获取支付宝会员信息失败");
                return null;
            }
        } catch (AlipayApiException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 支付宝转账
     * @param appid
     * @param appPrivateKey
     * @param aliPayPublicKey
     * @param amount
     * @param outTradeNo
     * @param alipayUserid
     * @return
     */
    public static String alipayTransfer(String appid,String appPrivateKey,String aliPayPublicKey,BigDecimal amount,
                                        String outTradeNo,String alipayUserid)
    {
        AlipayClient alipayClient = new DefaultAlipayClient(GATEWAY,
                appid,appPrivateKey,"json","UTF-8",aliPayPublicKey,"RSA2");

        AlipayFundTransToaccountTransferRequest request = new AlipayFundTransToaccountTransferRequest();
        // biz_content is built by hand, so outTradeNo and alipayUserid are inserted unescaped and
        // must not contain double quotes. The amount is formatted as in unifiedOrder, so 100.00
        // becomes "100.0". ALIPAY_USERID makes payee_account an Alipay user id rather than a login
        // name.
        request.setBizContent("{" +
                "\"out_biz_no\":\""+outTradeNo+"\"," +
                "\"payee_type\":\"ALIPAY_USERID\"," +
                "\"payee_account\":\""+alipayUserid+"\"," +
                "\"amount\":\""+amount.floatValue()+"\"," +
                "\"payer_show_name\":\"融币提现\"" +
                "}");
        try {
            AlipayFundTransToaccountTransferResponse transferResponse = alipayClient.execute(request);
            if(transferResponse.isSuccess()){
                System.out.println("调用支付宝提现接口成功");
                return transferResponse.getBody();
            }else {
                System.out.println("调用支付宝提现接口失败");
                return null;
            }
        } catch (AlipayApiException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取app_auth_code
     * @param appid
     * @param pid
     * @param privateKey
     * @param targetId
     * @return
     */
    public static String getAlipayAuthSdkCode(String appid,String pid,String privateKey,String targetId)
    {
        // No gateway call is made here, so only the app id and private key are needed, and the
        // TreeMap keeps the returned string in the same key order that was signed.
        Map<String,String> params = new TreeMap<>();
        params.put("apiname", "com.alipay.account.auth");
        params.put("method","alipay.open.auth.sdk.code.get");
        params.put("app_id",appid);
        params.put("app_name","mc");
        params.put("biz_type","openservice");
        params.put("pid",pid);
        params.put("product_id","APP_FAST_LOGIN");
        params.put("scope","kuaijie");
        params.put("target_id",targetId);
        params.put("auth_type","LOGIN");
        params.put("sign_type","RSA2");

        // getSignContent joins non-empty entries as key=value with &, in ascending key order.
        // Unlike notification checks, sign_type stays inside the signed content here.
        String signContent = AlipaySignature.getSignContent(params);
        String sign = "";
        try {
            sign = AlipaySignature.rsaSign(signContent, privateKey, "UTF-8", "RSA2");
        } catch (AlipayApiException e) {
            e.printStackTrace();
            return null;
        }
        // The result is the signed content with "&sign=" and the Base64 RSA2 signature appended,
        // for example "apiname=...&app_id=...&target_id=...&sign=...".
        return signContent + "&sign=" + sign;
    }
}

package com.ralralia.amc.config.filter;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.MD5andKL;

import java.io.IOException;
import java.util.Date;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * client接口请求，token验证过滤器
 */


@WebFilter(urlPatterns = "/client/*", filterName = "clientTokenFilter")
public class ClientTokenFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(ClientTokenFilter.class);

    private ServletContext servletContext;
    /**
     * Taken from the servlet context in init and used only to read configuration.
     */
    private ApplicationContext applicationContext;

    /**
     * 配置是否需要进行token check
     * 默认不检查
     */
    String isCheckToken;

    /**
     * Secret mixed into the inner hash of every token, so clients must use the same value.
     */
    String saltKey;

    /**
     * Word hashed into the token when a request has no deviceId header.
     */
    String h5Client;

    /**
     * 单位MS 配置时间内，时间戳用于请求加密
     */
    Long usedExpireTime = 15 * 1000L;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        this.servletContext = filterConfig.getServletContext();
        this.applicationContext = WebApplicationContextUtils.getWebApplicationContext(servletContext);

        Environment env = applicationContext.getEnvironment();
        this.isCheckToken = env.getProperty("client.api.token.isCheck", "false");
        // Normalised so doFilter can compare against exactly true; any other value, such as yes,
        // disables the check.
        this.isCheckToken = isCheckToken.equalsIgnoreCase("true") ? "true" : "false";

        this.saltKey = env.getProperty("client.api.token.saltKey", "YOUR_SALT_KEY");

        this.h5Client = env.getProperty("client.api.token.h5Client", "h5Client-id");

        String usedExpireTimeStr = env.getProperty("client.api.token.usedExpireTime", "15000");
        // Sets the maximum allowed distance in milliseconds between server time and requestTime; a
        // non-numeric value throws here and fails filter initialisation.
        this.usedExpireTime = Long.valueOf(usedExpireTimeStr);

        log.info("read env prop:isCheckToken:" + isCheckToken
                + ">>h5Client:" + h5Client
                + ">>usedExpireTime:" + usedExpireTime
                + ">> end >>");

    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        boolean flag = false;
        log.info(">>>>>>>>>>> client request token check >>>> start >>>>>>");
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse res = (HttpServletResponse) servletResponse;
        String method = request.getMethod();

        String msg = "";
        int checkResult = 1;
        // Preflight requests skip the token check: the status is set to 204 and the chain still
        // runs.
        if (HttpMethod.OPTIONS.toString().equals(method)) {
            res.setStatus(HttpStatus.NO_CONTENT.value());
            flag = true;
        } else {
            if ("true".equals(this.isCheckToken)) {
                log.info("token check begin !");
                String token = request.getHeader("token");
                String timestampStr = request.getHeader("requestTime");

                if (StringUtils.isBlank(timestampStr)) {
                    // A missing or non-numeric requestTime becomes 0, which validToken rejects
                    // with code 2, unless the token is blank, which yields code 0 first.
                    timestampStr = "0";
                }
                Long timestamp;
                try {
                    timestamp = Long.valueOf(timestampStr);
                } catch (NumberFormatException e) {
                    timestamp = 0L;
                }

                String deviceId = request.getHeader("deviceId");

                String word = this.h5Client;
                // A device id, when present, replaces the configured h5Client word, so the token
                // is bound to that device.
                if (StringUtils.isNotBlank(deviceId)) {
                    word = deviceId;
                }
                checkResult = validToken(token, timestamp, word);
                if (1 != checkResult) {
                    flag = false;
                    msg = tokenValidMsg(checkResult);
                } else {
                    flag = true;
                }
                log.info("token check result:" + checkResult + ";msg:" + msg);
            } else {
                log.info("current token check is unused !");
                flag = true;
            }
            log.info(">>>>>>>>>>> client request token check >>>> end >>>>>>");
        }



        // On failure the chain is not called; the JSON carries the result code in suc plus the
        // message, and the HTTP status is left unchanged.
        if (flag) {
            filterChain.doFilter(servletRequest, servletResponse);
        } else {
            JSONObject result = new JSONObject();
            result.put("suc", checkResult);
            result.put("message", msg);
            result.put("data", "{}");

            // The encoding must be set before getWriter for the body to be written as UTF-8.
            servletResponse.setCharacterEncoding("utf-8");
            servletResponse.getWriter().print(result.toString());
        }
    }

    @Override
    public void destroy() {

    }

    /***
     * 校验请求的Token有效性
     * @param token
     * @param requestTime
     * @param word
     * @return
     */
    public int validToken(String token, long requestTime, String word) {
        // Checks run in a fixed order and return the first failure: 0 for a blank token, 2 for a
        // non-positive time, 3 for a time outside the window, 4 for a hash mismatch, and 1 when
        // valid.
        if (StringUtils.isBlank(token)) {
            return 0;
        }
        if (requestTime <= 0) {
            return 2;
        }

        // The window is two-sided, so stamps ahead of the server clock also count: with
        // usedExpireTime 15000, a requestTime 20000 ms behind now gives 3, while one 10000 ms
        // ahead passes.
        long currentTimeInMS = new Date().getTime();
        log.info("this time:"+currentTimeInMS);
        log.info("requestTime time:"+requestTime);
        log.info("差值："+(currentTimeInMS - requestTime));
        // 超过配置的有效时间，过期
        if (Math.abs(currentTimeInMS - requestTime) > this.usedExpireTime) {
            log.error("requestTime time out!");
            return 3;
        }

        StringBuffer buffer = new StringBuffer();
        // The token is the hash of word$appKey$requestTime, where appKey is the hash of
        // saltKey$requestTime; for word dev1 and requestTime 5000, the outer input is dev1$<hash
        // of saltKey$5000>$5000.
        String appKey = MD5andKL.getMD5(this.saltKey + "$" + requestTime);
        buffer.append(word).append("$")
                .append(appKey).append("$")
                .append(requestTime);
        String tokenMd5 = MD5andKL.getMD5(buffer.toString());
        // Exact, case-sensitive comparison against the computed hash text.
        if (!tokenMd5.equals(token)) {
            return 4;
        }
        return 1;
    }

    /**
     * @param validCode
     * @return
     */
    public String tokenValidMsg(int validCode) {
        // Code 1 maps to an empty string; codes outside 0 to 4 get a generic failure message.
        String result = "";
        switch (validCode) {
            case 0:
                result = "token为空";
                break;
            case 1:
                break;
            case 2:
                result = "token验证缺少必要参数";
                break;
            case 3:
                result = "token过期";
                break;
            case 4:
                result = "token匹配异常";
                break;
            default:
                result = "token验证异常";
        }
        return result;
    }

    /**
     * Prints a current requestTime and the matching token, computed with the same formula as
     * validToken for the default fallback word; both are usable as headers within the time window.
     */
    public static void main(String[] args) {

        String saltKey = "YOUR_SALT_KEY";
        Long requestTime = new Date().getTime();
        String word = "h5Client-id";
        String deviceId = "";
        StringBuffer buffer = new StringBuffer();
        String appKey = MD5andKL.getMD5(saltKey + "$" + requestTime);
        buffer.append(word).append("$")
                .append(appKey).append("$")
                .append(requestTime);
        System.out.println("requestTime:" + requestTime);
        String tokenMd5 = MD5andKL.getMD5(buffer.toString());
        System.out.println("token:" + tokenMd5);

    }
}

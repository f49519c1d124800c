/*
 * Implements the client endpoints for a member's virtual currency. Points turn into currency under
 * an exchange rule, and currency is paid out to the member's bound Alipay account through a
 * transfer. Every handler loads or changes rows through the injected services and wraps its reply
 * with CORSUtil.getResult using the caller's callback: code 1 means success, 2 means nothing to do
 * or not enough balance, 0 means failure or exception. The bound Alipay JSON written by
 * boundAlipay is what withdraw later reads its "alipayId" from. The exchange and withdraw handlers
 * are synchronized on the shared controller instance, so neither overlaps the other within that
 * instance.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.OrderNoGenerator;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.virtual.Assemble;
import com.ralralia.amc.model.virtual.Virtual;
import com.ralralia.amc.model.virtual.Withdraw;
import com.ralralia.amc.service.member.IEnterpriseSystemSettingService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.payment.AliPayService;
import com.ralralia.amc.service.virtual.IAssembleService;
import com.ralralia.amc.service.virtual.IVirtualService;
import com.ralralia.amc.service.virtual.IWithdrawService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Title: VirtualClientAction
 * @Package com.ralralia.amc.client
 */
@Controller
@Api(value = "虚拟货币交易Controller",tags = {"虚拟货币交易Action"})
public class VirtualClientAction {

    // Services are injected by name via @Resource. Member rows hold the score, the
    // virtual-currency balance, the source node code and the bound Alipay JSON that the handlers
    // below read and rewrite.
    @Resource
    private IMemberService memberService;
    @Resource
    private IAssembleService assembleService;
    @Resource
    private IVirtualService virtualService;
    @Resource
    private IEnterpriseSystemSettingService enterpriseSystemSettingService;
    @Resource
    private IWithdrawService withdrawService;


    // Swapping points for currency reads the balance and writes it back in two separate service
    // calls. That is why the method is synchronized: two requests for one member in this instance
    // cannot both read the old score before either writes.
    @ApiOperation(value = "积分兑换虚拟币",notes = "积分兑换虚拟币")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "request",value = "request请求"),
            @ApiImplicitParam(name = "memberId",value = "用户id"),
            @ApiImplicitParam(name = "id",value = "根据兑换规则id查询兑换规则信息"),
            @ApiImplicitParam(name = "callback",value = "回滚")
    })
    @RequestMapping(value = "/virtualExchange",method = RequestMethod.POST)
    @ResponseBody
    public synchronized String exchange(HttpServletRequest request,Integer memberId,Integer id,String callback){
        // Filled only on success, and then only with the remaining score.
        JSONObject result = new JSONObject();
        try {
            Member member = memberService.findById(memberId);
            Assemble assemble = assembleService.findById(id); //兑换规则详细信息
            Integer score = member.getScore();
            // A member who has never exchanged may have a null balance, which the null branch
            // below treats as zero.
            Integer virtualCurrency = member.getVirtualCurrency();  //虚拟货币数量会为空
            Integer scorequantity = assemble.getScoreQuantity();
            Integer sumvirtual = null;
            // Auto-unboxing here throws if the member's score or the rule's score cost is null;
            // the catch then turns that into code 0.
            if (score >= scorequantity){
                Integer virtual = assemble.getVirtualQuantity();
                String nodeCode = member.getSourceCode();
                // Worked example: score 120 with a rule costing 100 points for 5 coins leaves
                // subscore 20. With a null balance, sumvirtual becomes 5; with a balance of 7, it
                // becomes 12.
                Integer subscore = score - scorequantity;  //兑换完剩余的积分数
                if (virtualCurrency == null){
                    sumvirtual = virtual;
                }else {
                    sumvirtual = virtualCurrency + virtual;  //更新到用户表中的虚拟货币数量
                }
                // Score and balance are written in one call before the history row is added. If
                // addRecord then throws, the balance change remains and the caller still gets code
                // 0.
                memberService.updateScoreAndVirtual(memberId,subscore,sumvirtual);  //更新用户虚拟货币数量和截止兑换后剩余积分数量
                //添加兑换记录至表中
                Virtual virt = new Virtual();
                virt.setNodeCode(nodeCode);
                virt.setConsumeScore(scorequantity); //消耗积分数量
                virt.setExchangeTime(new Date());
                virt.setMemberId(memberId);
                virt.setExQuantity(virtual);
                virt.setAssembleId(id);
                virtualService.addRecord(virt);
                result.put("subscore",subscore);
                return  CORSUtil.getResult(1,"兑换成功",result,callback);
            }else {
                // The member row is left untouched when the score is short.
                return CORSUtil.getResult(2,"积分不足",null,callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0,"程序异常",null,callback);
        }
    }


    // Returns one page of a member's exchange history plus lifetime totals. pageNo and pageSize
    // are passed straight to the service's paging.
    @ApiOperation(value = "获取个人兑换记录",notes = "获取个人兑换记录")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "request",value = "request请求"),
            @ApiImplicitParam(name = "memberId",value = "用户id"),
            @ApiImplicitParam(name = "pageNo",value = "当前几页"),
            @ApiImplicitParam(name = "pageSize",value = "每页几条"),
            @ApiImplicitParam(name = "callback",value = "回滚")
    })
    @RequestMapping(value = "/getVirtualExchange",method = RequestMethod.POST)
    @ResponseBody
    public String getExchange(HttpServletRequest request,Integer memberId,Integer pageNo,Integer pageSize,String callback){
        JSONObject result = new JSONObject();
        try {
            JSONArray formArray = new JSONArray();
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A null memberId skips the lookup and still answers code 1 with an empty result.
            if (memberId != null){
                Pagination pagination = virtualService.listRecord(memberId,pageNo,pageSize);
                List<Virtual> virtualsList = (List<Virtual>) pagination.getList();
                List<Object[]> sumList = virtualService.getSumById(memberId); //sum
                Integer sumCScore = 0;  //获取总消费积分数量
                Integer sumExVirtual = 0;  //获取总兑换虚拟币数量
                // Each sum row is read as [total points spent, total coins gained]. If several
                // rows qualify, the last one with both values non-null wins, and with no usable
                // row both totals stay 0. String.valueOf before parseInt accepts whatever numeric
                // type the query returns, as long as its text is a whole number.
                if (sumList.size() > 0){
                    for (Object[] object : sumList) {
                        if (object[0] != null && object[1] != null){
                            sumCScore = Integer.parseInt(String.valueOf(object[0])); //获取总消费积分数量
                            sumExVirtual = Integer.parseInt(String.valueOf(object[1]));//获取总兑换虚拟币数量
                        }
                    }
                }
                result.put("sumCScore",sumCScore);
                result.put("sumExVirtual",sumExVirtual);
                // The sums are placed in result first, but this reply sends null data, so a member
                // with no records gets no totals.
                if (virtualsList.size() <= 0){
                    return CORSUtil.getResult(2,"没有兑换记录",null,callback);
                }
                for (Virtual vir : virtualsList) {
                    JSONObject record = new JSONObject();
                    record.put("exQuantity",vir.getExQuantity());
                    // Each record's time is formatted with the same pattern, down to the second.
                    record.put("exchangeTime",sdf.format(vir.getExchangeTime()));
                    record.put("consumeScore",vir.getConsumeScore());
                    formArray.add(record);
                }
                result.put("list",formArray);
                result.put("total",pagination.getTotalCount());
            }
            return CORSUtil.getResult(1,"查询成功",result,callback);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0,"程序异常",null,callback);
        }
    }


    // Lists every exchange rule for one enterprise node, together with the free-text
    // "exchangeRules" setting for that node, so a client can show the choices before calling
    // /virtualExchange with one of the returned ids.
    @ApiOperation(value = "根据企业nodeCode查询所有兑换规则条目",notes = "根据企业nodeCode查询所有兑换规则条目")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "request",value = "request请求"),
            @ApiImplicitParam(name = "nodeCode",value = "企业nodeCode码"),
            @ApiImplicitParam(name = "callback",value = "回滚")
    })
    @RequestMapping(value = "/allRegulation",method = RequestMethod.POST)
    @ResponseBody
    public String allRegulation(HttpServletRequest request,String nodeCode,String callback){
        JSONObject result = new JSONObject();
        try {
            JSONArray formArray = new JSONArray();
            // The setting value is returned as-is alongside the list, even when the node has no
            // rules and the list is empty.
            String exchangeRules = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode,"exchangeRules");
            List<Assemble> assembleList = assembleService.listAllRegulation(nodeCode);
            for (Assemble ass : assembleList) {
                JSONObject record = new JSONObject();
                record.put("virtualQuantity",ass.getVirtualQuantity());
                record.put("id",ass.getId());
                record.put("scoreQuantity",ass.getScoreQuantity());
                formArray.add(record);
            }
            result.put("list",formArray);
            result.put("exchangeRules",exchangeRules);
            return CORSUtil.getResult(1,"查询成功",result,callback);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0,"程序异常",null,callback);
        }
    }


    // Pays dwAmount out to the member's Alipay account and deducts whole coins from the balance.
    // It shares the instance lock with exchange because it also reads the balance, then writes it
    // back after a remote call.
    @ApiOperation(value = "虚拟币提现",notes = "虚拟币提现")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "request",value = "request请求"),
            @ApiImplicitParam(name = "memberId",value = "用户id"),
            @ApiImplicitParam(name = "dwAmount",value = "用户的虚拟币量"),
            @ApiImplicitParam(name = "callback",value = "回滚")
    })
    @RequestMapping(value = "/virtualWithdraw",method = RequestMethod.POST)
    @ResponseBody
    public synchronized String withdraw(HttpServletRequest request,Integer memberId,float dwAmount,String callback){
        JSONObject result = new JSONObject();
        try {
            Member member = memberService.findById(memberId);
            Integer virtualCurrency = member.getVirtualCurrency();  //虚拟币数量
            if (virtualCurrency == null){
                virtualCurrency = 0;
            }
            String nodeCode = member.getSourceCode();
            String alipayInformation = member.getAlipayInformation();  //用户绑定支付宝信息
            // The stored JSON is the one built by boundAlipay, so "alipayId" here is the id saved
            // at binding time.
            JSONObject alipayJson = JSONObject.parseObject(alipayInformation);
            String alipayId = alipayJson.getString("alipayId");   //用户支付宝id
            // A new "TX"-prefixed number is made per request, and the same number is sent to
            // Alipay and stored on the record, linking the transfer to the history row.
            String withdrawNo = OrderNoGenerator.getOrderNo("TX");  //生成提现单号
            //获取企业支付宝信息
            String appid = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode,"alipayAppId");
            String appPrivateKey = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode,"alipayPrivateSecret");
            String aliPayPublicKey = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode,"alipayPublicSecret");

            // Going through Float.toString keeps the short decimal text of the float. For example,
            // 0.1f becomes 0.1 instead of the long binary expansion that new BigDecimal(double)
            // would give.
            BigDecimal amount = new BigDecimal(Float.toString(dwAmount));
            // Because the balance is a whole number, passing this check also means ceil(dwAmount)
            // fits. For example, a balance of 5 allows 4.5, which rounds up to 5, but refuses 5.5.
            if (virtualCurrency >= dwAmount){
                // The transfer is made before any balance change, so a failed or rejected transfer
                // leaves the member row as it was.
                String alipay = AliPayService.alipayTransfer(appid, appPrivateKey,
                        aliPayPublicKey, amount, withdrawNo, alipayId);
                if (alipay == null) {
                    System.out.println("调用支付宝提现接口失败");
                    return CORSUtil.getResult(0,"提现失败",null,callback);
                }
                JSONObject alipayJSON = JSONObject.parseObject(alipay);
                // Alipay wraps its reply in an object named after the method. Only result code
                // "10000" is treated as a completed transfer; any other code returns failure
                // without deducting.
                JSONObject alipay_response = alipayJSON.getJSONObject("alipay_fund_trans_toaccount_transfer_response");
                String code = alipay_response.getString("code");  //获取支付宝返回结果码
                if (!"10000".equals(code)){   //不等于10000 提现失败
                    return CORSUtil.getResult(0,"提现失败",null,callback);
                }
                // Fractional amounts are charged up to the next whole coin. Example: a balance of
                // 10 and dwAmount 3.2 give consumeVirtual 4, a new balance of 6, and a record of
                // 3.2 paid and 4 consumed.
                int consumeVirtual = (int) Math.ceil(dwAmount);  //提现的虚拟币数量
                // The deduction is computed from the balance read at the start. The synchronized
                // method stops this instance's exchange and withdraw calls from interleaving with
                // it.
                memberService.updateVirtual(memberId, virtualCurrency - consumeVirtual);  //扣除提现的虚拟币
                //添加提现记录至表中
                Withdraw withdraw = new Withdraw();
                withdraw.setNodeCode(nodeCode);
                withdraw.setConsumeVirtual(consumeVirtual);
                withdraw.setWithdrawTime(new Date());
                withdraw.setMemberId(memberId);
                withdraw.setDwAmount(amount);
                withdraw.setAlipayId(alipayId);
                withdraw.setWithdrawNo(withdrawNo);
                withdrawService.addDwRecord(withdraw);  //添加到表中

                // The client gets the balance after deduction without needing to query the member
                // again.
                result.put("virtualCurrency",virtualCurrency - consumeVirtual);
            }else {
                return CORSUtil.getResult(2,"虚拟币不足",null,callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0,"程序异常",null,callback);
        }
        // Reached only when the transfer, deduction and record all succeed, since every other path
        // returns earlier.
        return CORSUtil.getResult(1,"提现成功",result,callback);
    }


    // Returns the current balance, the bound Alipay JSON, one page of withdrawals and lifetime
    // totals for a member.
    @ApiOperation(value = "获取个人提现记录",notes = "获取个人提现记录")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "request",value = "request请求"),
            @ApiImplicitParam(name = "memberId",value = "用户id"),
            @ApiImplicitParam(name = "pageNo",value = "当前页数"),
            @ApiImplicitParam(name = "pageSize",value = "每页几条"),
            @ApiImplicitParam(name = "callback",value = "回滚")
    })
    @RequestMapping(value = "/getVirtualWithdraw",method = RequestMethod.POST)
    @ResponseBody
    public String getWithdraw(HttpServletRequest request,Integer memberId,Integer pageNo,Integer pageSize,String callback){
        JSONObject result = new JSONObject();
        try {
            JSONArray formArray = new JSONArray();
            Member member = memberService.findById(memberId);
            Integer virtualCurrency = member.getVirtualCurrency();
            if (virtualCurrency == null){
                virtualCurrency = 0;
            }
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (memberId != null){
                // The paging arguments go to the service unchanged, as in getExchange.
                Pagination pagination = withdrawService.listDwRecord(memberId,pageNo,pageSize);
                List<Withdraw> withdrawList = (List<Withdraw>) pagination.getList();
                List<Object[]> sumList = withdrawService.getSumById(memberId); //sum
                double sumDwAmount = 0;
                int sumCVirtual = 0;
                // Each sum row is read as [total amount paid, total coins consumed]. The amount is
                // parsed as a double because dwAmount is stored as a decimal. As with exchanges,
                // the last row with both values present wins, and both totals default to 0.
                if (sumList.size() > 0){
                    for (Object[] object : sumList) {
                        if (object[0] != null && object[1] != null){
                            sumDwAmount=Double.parseDouble(object[0].toString());
                            sumCVirtual = Integer.parseInt(String.valueOf(object[1]));
                        }
                    }
                }
                result.put("virtualCurrency",virtualCurrency);  //当前虚拟币余额
                result.put("alipayInformation",member.getAlipayInformation());  //当前绑定支付宝信息
                // Unlike getExchange, the empty-history reply still carries the balance and Alipay
                // info so the client can show them, but the totals and list are left out.
                if (withdrawList.size() <= 0){
                    return CORSUtil.getResult(2,"没有提现记录",result,callback);
                }
                for (Withdraw wid : withdrawList) {
                    JSONObject record = new JSONObject();
                    record.put("dwAmount",wid.getDwAmount());
                    record.put("withdrawTime",sdf.format(wid.getWithdrawTime()));
                    record.put("consumeVirtual",wid.getConsumeVirtual());
                    formArray.add(record);
                }
                result.put("sumCVirtual",sumCVirtual);
                result.put("sumDwAmount",sumDwAmount);
                result.put("list",formArray);
                result.put("total",pagination.getTotalCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0,"程序异常",null,callback);
        }
        return CORSUtil.getResult(1,"查询成功",result,callback);
    }

    // Saves the member's Alipay binding as one JSON string with keys alipayId, alipayNickname and
    // alipayHead. Withdraw depends on the "alipayId" key, so these key names must stay in step
    // with it.
    @ApiOperation(value = "绑定支付宝",notes = "绑定支付宝")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "request",value = "request请求"),
            @ApiImplicitParam(name = "memberId",value = "用户id"),
            @ApiImplicitParam(name = "alipayId",value = "支付宝id"),
            @ApiImplicitParam(name = "alipayNickname",value = "支付宝昵称"),
            @ApiImplicitParam(name = "alipayHead",value = "支付宝Head"),
            @ApiImplicitParam(name = "callback",value = "回滚")
    })
    @RequestMapping(value = "/boundAlipay",method = RequestMethod.POST)
    @ResponseBody
    public String boundAlipay(HttpServletRequest request,Integer memberId,String alipayId,String alipayNickname,
                              String alipayHead,String callback){
        JSONObject result = new JSONObject();
        try {
            JSONObject alipayJSON = new JSONObject();
            alipayJSON.put("alipayId",alipayId);
            alipayJSON.put("alipayNickname",alipayNickname);
            alipayJSON.put("alipayHead",alipayHead);
            // Any of the three values may be null; they are stored as given, with no check.
            String alipayInformation = alipayJSON.toString();  //将支付宝信息转换为String保存至member表中
            memberService.updateAlipayInformation(memberId,alipayInformation);
            // The saved string is echoed back so the client can update its view without a separate
            // lookup.
            result.put("alipayInformation",alipayInformation);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0,"程序异常",null,callback);
        }
        return CORSUtil.getResult(1,"查询成功",result,callback);
    }

    // Unbinds Alipay by clearing the member's stored binding to null. Nothing else about the
    // member is changed, and the reply data is an empty object.
    @ApiOperation(value = "解除绑定支付宝",notes = "解除绑定支付宝")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "request",value = "request请求"),
            @ApiImplicitParam(name = "memberId",value = "用户id"),
            @ApiImplicitParam(name = "callback",value = "回滚")
    })
    @RequestMapping(value = "/alipayLift",method = RequestMethod.POST)
    @ResponseBody
    public String alipaylift(HttpServletRequest request,Integer memberId,String callback){
        JSONObject result = new JSONObject();
        try {
            memberService.updateAlipayInformation(memberId,null);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0,"程序异常",null,callback);
        }
        return CORSUtil.getResult(1,"解除成功",result,callback);
    }
}

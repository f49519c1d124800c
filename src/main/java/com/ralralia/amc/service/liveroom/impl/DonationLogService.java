/*
 * Spring service for donation logs, with class-level transactions, that passes saves, updates,
 * lookups, paging, counts and sums straight to the injected DonationLogDao. It also turns the
 * DAO's per-hour or per-day donation counts into a line-chart description (statisticVoteLog) or an
 * .xls download of the same series (statisticVoteLogGetExcel). getListDonationLogsExcel loads
 * donation records for an anchor or live show and streams them as an .xls sheet with amount
 * totals. The DAO is the only shared state. Each export method sets response headers before it
 * opens the output stream, and writes the workbook before closing it.
 */
package com.ralralia.amc.service.liveroom.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.liveroom.DonationLogDao;
import com.ralralia.amc.model.liveroom.DonationLog;
import com.ralralia.amc.service.liveroom.IDonationLogService;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DonationLogService implements IDonationLogService {
	@Resource
	private DonationLogDao donationLogDao;
	@Override
	public void addDonationLog(DonationLog donationLog){
		this.donationLogDao.save(donationLog);
	}
	@Override
	public void updateDonationLog(DonationLog donationLog){
		this.donationLogDao.update(donationLog);
	}
	@Override
	public DonationLog findDonationLog(Integer id){
		return this.donationLogDao.get(id);
	}
	@Override
	public DonationLog findDonationLogByOrderNo(String orderNo){
		// "orderNo" is a property name resolved by the DAO, so it must match the DonationLog field
		// name exactly.
		return this.donationLogDao.findUniqueByProperty("orderNo", orderNo);
	}
	@Override
	public Pagination listDonationLogs(Integer liveRoomId,Integer anchorLiveId,Integer memberId, String memberNickname,String payType,Integer payStatus,Date startTime,Date endTime,String nodeCode, Integer pageNo, Integer pageSize) {
		return this.donationLogDao.listDonationLogs(liveRoomId,anchorLiveId,memberId, memberNickname, payType, payStatus, startTime, endTime, nodeCode, pageNo, pageSize);
	}
	@Override
	public Integer countDonationLogBycondition(Integer liveRoomId,Integer memberId, Integer payStatus){
		return this.donationLogDao.countDonationLogBycondition(liveRoomId, memberId, payStatus);
	}
	@Override
	public BigDecimal getDonationTotalAmount(Integer liveRoomId, Integer memberId, String memberNickname, String payType, Integer payStatus, Date startTime, Date endTime, String nodeCode){
		return this.donationLogDao.getDonationTotalAmount(liveRoomId, memberId, memberNickname, payType, payStatus, startTime, endTime, nodeCode);
	}

	@Override
	public JSONArray statisticVoteLog(Integer liveroomId, Date startDate, Date endDate, String name, HttpServletRequest request) {
		
		//第i天
		Calendar c1=Calendar.getInstance();
		c1.setTime(startDate);
		Calendar c2=Calendar.getInstance();
		c2.setTime(endDate);
		// Encodes a calendar day as year*1000 plus day of year, for example Y*1000+45 for the 45th
		// day. Day of year never exceeds 366, so two different days never produce the same number,
		// and b==e means both dates fall on one calendar day.
		int b=c1.get(Calendar.YEAR)*1000+c1.get(Calendar.DAY_OF_YEAR);
		int e=c2.get(Calendar.YEAR)*1000+c2.get(Calendar.DAY_OF_YEAR);
		
		// The DAO map is keyed by hour strings "1".."24" for a single day, or by yyyy-MM-dd
		// strings otherwise. Each lookup below is unboxed to long, so the branch taken expects its
		// keys to be present.
		Map<String, Long> map = donationLogDao.statisticVoteLog(liveroomId,startDate,endDate,request);
		long beginTime=startDate.getTime();
		long edTime=endDate.getTime();
		// The int total takes each long through compound assignment, which narrows it implicitly;
		// the Excel variant keeps a long.
		int totle=0;
		String  sd="";
		ArrayList<String>xaxislist=new ArrayList<String>();
		ArrayList<Long> dd=new ArrayList<>();
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		// Start and end falling on the same day selects the hourly view, read from map
		// keys "1" to "24". Any other pair selects the daily view, keyed by yyyy-MM-dd strings.
		if(b==e) {
			// Hours are numbered 1 to 24 rather than 0 to 23, matching the keys the DAO map is
			// read with.
			for(int x=1;x<=24;x++){
				String s=String.valueOf(x);
				long value = map.get(s);
				totle+=value;
				dd.add(value);
			}
			for(int x=1;x<=24;x++){
				xaxislist.add(x+"点");
			}
		}else {
			//第i天
			for (long x = beginTime; x<=edTime; x+=(24*60*60*1000)) {
				String key = format.format(new Date(x));
				long value= map.get(key);
				totle+=value;
				xaxislist.add(key);
			}
			// A second pass re-reads the map for each label, so dd lines up index by index with
			// xaxislist.
			for(String s:xaxislist) {
				long value = map.get(s);
					dd.add(value);
			}
		}
		String titleLi="直播间打赏统计";
		String totletext="打赏总次数";
		String xaxistitle="时间";
		String yaxistitle="数量";
		String xaxisunit=null;
		String yaxisunit="次数";
		
		// The result is a one-element array: a chart object carrying titles, units, the total and
		// the x labels, plus "lists" holding one series whose "data" is dd.
		JSONArray array = new JSONArray();
		
		//折线图
		JSONObject line = new JSONObject();
		//数据
		JSONArray lists1 = new JSONArray();
		JSONObject com1= new JSONObject();
		
		
		//折线图
		line.put("type", "line");
		//标题
		line.put("title", titleLi);
		line.put("totle", totle);
		line.put("totletext", totletext);
		line.put("xaxistitle", xaxistitle);
		line.put("xaxisunit", xaxisunit);
		line.put("yaxistitle", yaxistitle);
		line.put("yaxisunit", yaxisunit);
		line.put("xaxislist", xaxislist);
		
		//折线
		com1.put("name", name);
		com1.put("data", dd);
		com1.put("showInLegend", false);
		lists1.add(com1);
		
		line.put("lists", lists1);
		array.add(line);
		return array;
	}
	
	/**
	 * Same series as statisticVoteLog, written as an .xls download straight into the response. Any
	 * exception is printed and rethrown as a RuntimeException, so the caller is signalled even if
	 * the client has already received a partial file.
	 */
	@Override
	public void statisticVoteLogGetExcel(Integer liveroomId, Date startDate, Date endDate, String name,HttpServletRequest request, HttpServletResponse response) {
		// The timestamp format gives a download name like StatisticVoteLog plus date and time plus
		// .xls. It uses '_' and '.' rather than spaces or colons.
		SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
        String fileNameClassify="StatisticVoteLog";
        String sheetTitle="直播间打赏统计";
        String filename = "";
        try {
            request.setCharacterEncoding("UTF-8");
            filename = fileNameClassify+ff.format(new Date()) + ".xls";
            // After URL encoding the name is pure ASCII, so the following UTF-8 bytes to GBK
            // string step produces the same characters.
            filename = URLEncoder.encode(filename, "UTF-8");
            // Headers must be set before getOutputStream and any write, because once body bytes
            // are sent the response is committed and later headers are ignored.
            response.setHeader("Content-Disposition",
                    "attachment; filename=" + new String(filename.getBytes("UTF-8"), "GBK"));

            ServletOutputStream outputStream = null;
            outputStream = response.getOutputStream();
            WritableWorkbook workBook = null;
            WritableSheet sheet = null;

            // 创建Excel工作薄
            workBook = Workbook.createWorkbook(outputStream);
            WritableFont wf = new WritableFont(
                    WritableFont.createFont("宋体"),
                    10,
                    WritableFont.NO_BOLD,
                    false,
                    UnderlineStyle.NO_UNDERLINE,
                    Colour.BLACK);
            WritableCellFormat wcf = new WritableCellFormat(wf);
            // 设置居中
            wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
            
            
            //第i天
    		Calendar c1=Calendar.getInstance();
    		c1.setTime(startDate);
    		Calendar c2=Calendar.getInstance();
    		c2.setTime(endDate);
    		// Same single-day test as in statisticVoteLog, deciding between 24 hourly rows and one
    		// row per day.
    		int b=c1.get(Calendar.YEAR)*1000+c1.get(Calendar.DAY_OF_YEAR);
    		int e=c2.get(Calendar.YEAR)*1000+c2.get(Calendar.DAY_OF_YEAR);
    		
    		Map<String, Long> map = donationLogDao.statisticVoteLog(liveroomId,startDate,endDate,request);
    		long beginTime=startDate.getTime();
    		long edTime=endDate.getTime();
    		// The total is a long here, so it sums the map values without narrowing.
    		long totle=0;
    		String[] split=null;
    		String  sd="";
    		String []data= null;
    		ArrayList<String>xaxislist=new ArrayList<String>();
    		ArrayList<Long> dd=new ArrayList<>();
    		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
    		if(b==e) {
    			
    			for(int x=1;x<=24;x++){
    				String s=String.valueOf(x);
    				long value = map.get(s);
    				totle+=value;
    				dd.add(value);
    			}
    			for(int x=1;x<=24;x++){
    				xaxislist.add(x+"点");
    			}
    			
    			// Converts the counts to strings by text manipulation: [3, 5] becomes " 3, 5 ",
    			// which is split on commas into " 3" and " 5 ". The cells therefore keep those
    			// spaces and are stored as text, not numbers.
    			sd=dd.toString();
    			String replace=sd.replace("[", " ");
    			String replace2=replace.replace("]", " ");
    			split=replace2.split(",");
    			data=split;
    			
    		}else {
    			
    			//第i天
    			for (long x = beginTime; x<=edTime; x+=(24*60*60*1000)) {
    				String key = format.format(new Date(x));
    				long value= map.get(key);
    				totle+=value;
    				xaxislist.add(key);
    			}
    			for(String s:xaxislist) {
    				long value = map.get(s);
    					dd.add(value);
    			}
    			
    			// Same string conversion as the hourly branch. data has as many entries as
    			// xaxislist, which the row loop indexes in step.
    			sd=dd.toString();
    			String replace=sd.replace("[", " ");
    			String replace2=replace.replace("]", " ");
    			split=replace2.split(",");
    			data=split;
    			
    		}
    		String startTime=format.format(new Date(beginTime));
    		String endTime=format.format(new Date(edTime));
    		// The sheet is created only after the series is built, so a failed map lookup above
    		// leaves the workbook without a sheet before the exception is rethrown.
    		sheet= workBook.createSheet(sheetTitle, 0);
            // 设置项目的宽度
            sheet.setColumnView(0, 10);
            sheet.setColumnView(1, 20);
            sheet.setColumnView(2, 20);
            
            // 下面3行代码执行的是头部标签的填写
            sheet.addCell(new Label(0, 0,"序号", wcf));//列 行
            sheet.addCell(new Label(1, 0,"时间", wcf));
            sheet.addCell(new Label(2, 0,"数量", wcf));
           
            int m = 1;
            // Data rows are written only when there is more than one label. With one label, only
            // the header row and the total row appear.
            if(xaxislist.size()>1)
            for (int j = 0; j < xaxislist.size(); j++){
                // 创建序号单元格
                Label label1 = new Label(0, m, m+"",wcf);
                // 创建时间的单元格
                Label label2 = new Label(1, m, xaxislist.get(j), wcf);
                // 创建数量的单元格
                Label label3 = new Label(2, m, data[j] , wcf);
                sheet.addCell(label1);
                sheet.addCell(label2);
                sheet.addCell(label3);
                m++;
            }
            
            //下面这行代码填写的是一行统计，计算的是数据的汇总数
            Label  label1 = new Label(0, xaxislist.size()+1,xaxislist.size()+1+"", wcf);//列 行
            Label  label2=new Label(1, xaxislist.size()+1,"总数", wcf);
            // The total is written as text with a leading space, like the data cells built from
            // the split string.
            Label  label3=new Label(2, xaxislist.size()+1," "+totle, wcf);
            sheet.addCell(label1);
            sheet.addCell(label2);
            sheet.addCell(label3);
            
            //把Excel添加到输出流输出
            workBook.write();
            workBook.close();
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            // Any failure, including one after bytes were sent, is printed and then wrapped so the
            // caller and the transaction see it.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
	}

	@Override
	public Pagination getListDonationLogs(Integer currentPage, Integer pageSize,String code, Integer anchorId, Integer anchorLiveId,
			String memberNickname, String anchorLiveName, String payType, Date startTime, Date endTime) {
		return donationLogDao.getListDonationLogs(currentPage,pageSize,code, anchorId, anchorLiveId, memberNickname, anchorLiveName, payType, startTime, endTime);
	}
	
	@Override
	public List getListDonationLogsByAnchorIdOrAnchorLiveId(String code, Integer anchorId, Integer anchorLiveId) {
		return donationLogDao.getListDonationLogsByAnchorIdOrAnchorLiveId(code,anchorId,anchorLiveId);
	}

	/**
	 * Exports donation records to .xls. When anchorLiveId is set, a live-name column is added and
	 * the sheet is named after the records; otherwise the default title and six columns are used.
	 * Exceptions are printed and rethrown as a RuntimeException.
	 */
	@Override
	public void getListDonationLogsExcel(String code,Integer anchorId, Integer anchorLiveId,
			HttpServletRequest request, HttpServletResponse response) {
		// ff builds the download name; sdf formats each record's creation time for the time
		// column.
		SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String fileNameClassify="StatisticFlowersLog";
        String sheetTitle="主播秀打赏列表";
        String filename = "";
        try {
            request.setCharacterEncoding("UTF-8");
            filename = fileNameClassify+ff.format(new Date()) + ".xls";
            filename = URLEncoder.encode(filename, "UTF-8");
            response.setHeader("Content-Disposition",
                    "attachment; filename=" + new String(filename.getBytes("UTF-8"), "GBK"));

            ServletOutputStream outputStream = null;
            outputStream = response.getOutputStream();
            WritableWorkbook workBook = null;
            WritableSheet sheet = null;

            // 创建Excel工作薄
            workBook = Workbook.createWorkbook(outputStream);
            WritableFont wf = new WritableFont(
                    WritableFont.createFont("宋体"),
                    10,
                    WritableFont.NO_BOLD,
                    false,
                    UnderlineStyle.NO_UNDERLINE,
                    Colour.BLACK);
            WritableCellFormat wcf = new WritableCellFormat(wf);
            // 设置居中
            wcf.setVerticalAlignment(VerticalAlignment.CENTRE);

            // The same DAO query that backs getListDonationLogsByAnchorIdOrAnchorLiveId. The lists
            // below are filled in parallel, one entry per record, and read back by index when rows
            // are written.
            List<DonationLog> list = donationLogDao.getListDonationLogsByAnchorIdOrAnchorLiveId(code,anchorId, anchorLiveId);
            ArrayList<String> anchorLiveNames = new ArrayList<>();
            ArrayList<String> memberNicknames = new ArrayList<>();
            ArrayList<String> times = new ArrayList<>();
            ArrayList<String> payTypess = new ArrayList<>();
            ArrayList<String> numbers = new ArrayList<>();
            ArrayList<String> settlementStatuss = new ArrayList<>();
            // Built from the double 0.00, which yields zero with scale 0. Adding amounts takes on
            // their scale, for example 0 + 12.50 gives 12.50.
            BigDecimal totalAamount =new BigDecimal(0.00);
            BigDecimal settleAamount =new BigDecimal(0.00);
            
            for(  DonationLog d:list) {
            	// Live names are collected only when anchorLiveId is set, which is the only branch
            	// that reads anchorLiveNames. The sheet title is overwritten on each record, so it
            	// ends with the last record's live name. An empty list keeps the default title.
            	if(anchorLiveId!=null) {
	            	anchorLiveNames.add(d.getAnchorLiveName());
	            	sheetTitle=d.getAnchorLiveName()+"打赏列表";
            	}
            	memberNicknames.add(d.getMemberNickname());
            	times.add(sdf.format(d.getCreationTime()));
            	payTypess.add(d.getPayType());
            	// Amount cells are text with a yuan suffix; the numeric sum is kept separately in
            	// totalAamount.
            	numbers.add(d.getAmount().toString()+"元");
            	totalAamount=totalAamount.add(d.getAmount());
            	// Only 0 (unsettled) and 1 (settled) add a status entry, and only settled records
            	// add to settleAamount. The row loop reads settlementStatuss by record index, so
            	// it depends on every status being 0 or 1.
            	Integer status = d.getSettlementStatus();
            	if(status == 0) {
            		 settlementStatuss.add("未结算");
            	} else if(status == 1) {
            		 settlementStatuss.add("已结算");
            		 settleAamount=settleAamount.add(d.getAmount());
            	}
            }
            // The sheet is created after the loop because its title may depend on the records.
            sheet= workBook.createSheet(sheetTitle, 0);
            // 设置项目的宽度
            if(anchorLiveId!=null) {
            	sheet.setColumnView(0, 10);
            	sheet.setColumnView(1, 20);
            	sheet.setColumnView(2, 20);
            	sheet.setColumnView(3, 20);
            	sheet.setColumnView(4, 20);
            	sheet.setColumnView(5, 20);
            	sheet.setColumnView(6, 20);
            	//打赏总金额
            	sheet.addCell(new Label(0, 0,"打赏总金额：", wcf));//列 行
            	sheet.addCell(new Label(1, 0,totalAamount.toString(), wcf));
            	//结算总金额
            	sheet.addCell(new Label(2, 0,"结算总金额:", wcf));//列 行
            	sheet.addCell(new Label(3, 0,settleAamount.toString(), wcf));
            	
                // 下面代码执行的是头部标签的填写
                sheet.addCell(new Label(0, 1,"序号", wcf));//列 行
                sheet.addCell(new Label(1, 1,"直播名称", wcf));
                sheet.addCell(new Label(2, 1,"送礼会员昵称", wcf));
                sheet.addCell(new Label(3, 1,"时间", wcf));
                sheet.addCell(new Label(4, 1,"支付方式", wcf));
                sheet.addCell(new Label(5, 1,"金额", wcf));
                sheet.addCell(new Label(6, 1,"是否结算", wcf));
               
                // m starts at 2 because rows 0 and 1 are used, and the sequence cell shows m-1, so
                // the first record is numbered 1.
                int m = 2;
                for (int i = 0; i < list.size(); i++){
                    // 创建序号单元格
                    Label label1 = new Label(0, m, m-1+"",wcf);
                    // 创建直播名称的单元格
                    Label label2 = new Label(1, m, anchorLiveNames.get(i), wcf);
                    // 创建会员昵称的单元格
                    Label label3 = new Label(2, m, memberNicknames.get(i) , wcf);
                    //创建时间单元格
                    Label label4 = new Label(3, m, times.get(i) , wcf);
                    //创建支付方式单元格
                    Label label5 = new Label(4, m, payTypess.get(i) , wcf);
                    //创建金额单元格
                    Label label6 = new Label(5, m, numbers.get(i) , wcf);
                    //是否结算
                    Label label7 = new Label(6, m, settlementStatuss.get(i) , wcf);
                  
                    sheet.addCell(label1);
                    sheet.addCell(label2);
                    sheet.addCell(label3);
                    sheet.addCell(label4);
                    sheet.addCell(label5);
                    sheet.addCell(label6);
                    sheet.addCell(label7);
                    m++;
                }
            }else {
            	sheet.setColumnView(0, 10);
                sheet.setColumnView(1, 20);
                sheet.setColumnView(2, 20);
                sheet.setColumnView(3, 20);
                sheet.setColumnView(4, 20);
                sheet.setColumnView(5, 20);
              //打赏总金额
                sheet.addCell(new Label(0, 0,"打赏总金额：", wcf));//列 行
                sheet.addCell(new Label(1, 0,totalAamount.toString(), wcf));
                //结算总金额
                sheet.addCell(new Label(2, 0,"结算总金额:", wcf));//列 行
                sheet.addCell(new Label(3, 0,settleAamount.toString(), wcf));
                
                // 下面代码执行的是头部标签的填写
                sheet.addCell(new Label(0, 1,"序号", wcf));//列 行
                sheet.addCell(new Label(1, 1,"送礼会员昵称", wcf));
                sheet.addCell(new Label(2, 1,"时间", wcf));
                sheet.addCell(new Label(3, 1,"支付方式", wcf));
                sheet.addCell(new Label(4, 1,"金额", wcf));
                sheet.addCell(new Label(5, 1,"是否结算", wcf));
               
                // Same layout as the other branch: records from row 2, numbered from 1, one row
                // per record in list order.
                int m = 2;
                for (int i = 0; i < list.size(); i++){
                    // 创建序号单元格
                    Label label1 = new Label(0, m, m-1+"",wcf);//列 行
                    // 创建会员昵称的单元格
                    Label label2 = new Label(1, m, memberNicknames.get(i) , wcf);
                    //创建时间单元格
                    Label label3 = new Label(2, m, times.get(i) , wcf);
                    //创建支付方式单元格
                    Label label4 = new Label(3, m, payTypess.get(i) , wcf);
                    //创建金额单元格
                    Label label5 = new Label(4, m, numbers.get(i) , wcf);
                    //是否结算
                    Label label6 = new Label(5, m, settlementStatuss.get(i) , wcf);
                  
                    sheet.addCell(label1);
                    sheet.addCell(label2);
                    sheet.addCell(label3);
                    sheet.addCell(label4);
                    sheet.addCell(label5);
                    sheet.addCell(label6);
                    m++;
                    
                }
            }

            //把Excel添加到输出流输出
            workBook.write();
            workBook.close();
            outputStream.flush();
            outputStream.close();
            
        } catch (Exception e) {
            // Any failure is printed and rethrown wrapped in a RuntimeException.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
	
		
	}
}

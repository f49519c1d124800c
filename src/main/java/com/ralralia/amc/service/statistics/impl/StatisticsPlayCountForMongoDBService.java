package com.ralralia.amc.service.statistics.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.dao.content.ChannelDao;
import com.ralralia.amc.dao.special.ContentClassifyContentDao;
import com.ralralia.amc.dao.statistics.StatisticsPlayCountForMongoDBDao;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.statistics.StatisticsPlayCount;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.cookie.CookieService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.statistics.IStatisticsPlayCountService;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

/**
 * <p>Service接口实现类</p>
 *
 **/
@Service
@Transactional
public class StatisticsPlayCountForMongoDBService implements IStatisticsPlayCountService{
	/**
	 * Source of every count in this class: slot-keyed maps, ranking arrays, single play counts and
	 * record save/update.
	 */
	@Resource
	private StatisticsPlayCountForMongoDBDao statisticsPlayCountForMongoDBDao;
	/**
	 * Used only to look up a channel's name when a ranking row from the DAO carries an empty or
	 * "null" channelName.
	 */
	@Resource
	private ChannelDao channelDao;
	/**
	 * Supplies a channel's descendant ids as a comma-separated string; an empty string means none,
	 * and the callers then fall back to the id itself or to nothing.
	 */
	@Resource
	private IChannelService channelService;
	/**
	 * Used only to look up a member's nickname when a ranking row carries an empty or "null"
	 * nickName.
	 */
	@Resource
	private IMemberService memberService;
	/**
	 * Supplies the extra content types appended in getContentRanking when the first requested type
	 * is 7.
	 */
	@Resource
	private ContentClassifyContentDao contentClassifyContentDao;
	/**
	 * Read only in getContentRanking, where the cookie info map's "loginUser" entry is cast to
	 * Member.
	 */
	@Resource 
	private CookieService sessionService;
	
	/**
	 * 根据条件查询访问量
	 */
	@Override
	public JSONArray findStatisticsPlayCount(Integer statisticsType,ArrayList<String> names,Integer searchType,String searchStartTime,String searchEndTime,ArrayList<Integer> memberIds,Integer contentType,ArrayList<Integer> contentTypes,ArrayList<Integer> channelIds,Integer contentId, HttpServletRequest request) {
        // The year, month and quarter below are all taken from the end date, not from the start
        // date, and are passed to the DAO together with both times.
        Long beginTime=DateUtil.getTime(searchStartTime);
        Long endTime=DateUtil.getTime(searchEndTime);
        Integer year=DateUtil.getYear(searchEndTime);//搜索查询结束时间年
        Integer month=DateUtil.getMonth(searchEndTime);//搜索查询结束时间月
        Integer quarter=DateUtil.getQuarter(searchEndTime);
        DateUtil.getDate(searchStartTime);//搜索查询开始时间
        DateUtil.getDate(searchEndTime);//搜索查询结束时间
		// The DAO returns counts keyed by slot label: "1", "2" and so on for months, days,
		// weekdays or hours, and "yyyy-M-d" strings for a custom range. Every value is unboxed
		// into an int below, so each slot the loops visit must be present in the map or a
		// NullPointerException follows.
		Map<String, Integer> map=statisticsPlayCountForMongoDBDao.listStatisticsPlayCount(statisticsType,searchType,beginTime,endTime,year,quarter,month,null,memberIds,contentType,contentTypes,channelIds,contentId,request);  
        ArrayList<String> xaxislist=new ArrayList<String>();
        ArrayList<Integer> data=new ArrayList<Integer>();
        // b and size bound the slot loop below, both ends included. Example: searchType 3 with a
        // start in month 4 and an end in month 6 gives slots 4, 5 and 6. searchType 5, and any
        // type not listed, leaves size at 0 so that loop runs zero times.
        int b=1;//month=1点;month=2号
        int size=0;
        int totle=0;
        int count=0; 
        if(searchType==1){
        	size=12;
        }else if(searchType==3){
        	b=DateUtil.getMonth(searchStartTime);
        	size=DateUtil.getMonth(searchEndTime);
        }else if(searchType==2){
        	// The value becomes the last day slot; each slot from 1 up to it is looked up as its
        	// plain number and labelled with 号.
        	size=DateUtil.getMonthOfDay(searchEndTime);
        }else if(searchType==4){
        	size=7;
        }else if(searchType==6){
        	// Hours are keyed "1" to "24", not "0" to "23".
        	b=1;
        	size=24;
        }
        
       
        String title="";
        // Types 1 and 2 get a title only when channelIds is non-null; otherwise, and for types
        // outside 1 to 4, the title stays empty.
        if(statisticsType==1&&channelIds!=null){
			title="编辑访问量统计";
		}else if(statisticsType==2&&channelIds!=null){
			title="单条资讯访问量统计";
		}else if(statisticsType==3){
			title="活动访问量统计";
		}else if(statisticsType==4){
			title="直播访问量统计";
		}
        String totletext="访问总量";
        String xaxistitle="时间";
        String yaxistitle="访问量";
        // Only the slot loop sets xaxisunit, so it stays null for a custom range; yaxisunit is
        // never set.
        String xaxisunit=null;
        String yaxisunit=null;
        // Builds data in the same order as xaxislist and keeps the running total totle. Example:
        // year search with counts 2 in month 1 and 0 elsewhere gives twelve labels 1月…12月, data
        // [2,0,…,0] and totle 2.
        for(int x=b;x<=size;x++){//具体月份和具体号
        	String s=String.valueOf(x);
        	count=map.get(s);
        	totle+=count;
        	data.add(count);
        	// The single | evaluates both comparisons but gives the same result as ||; years and
        	// quarters both use month labels.
        	if(searchType==1|searchType==3){//年和季度
        		xaxislist.add(x+"月");
        		xaxisunit="月";
        	}else if(searchType==2){//月
    			xaxislist.add(x+"号");
    			xaxisunit="号";
    		}else if(searchType==4){//周
    			xaxisunit="周";
    			// Slot 7 is labelled 周日 and slots 1 to 6 become 周1 to 周6, so the DAO's count for
    			// Sunday is the one under key "7".
    			if(x==7){
    				xaxislist.add("周日");
    			}else{
    				xaxislist.add("周"+x);
    			}
    			}else if(searchType==6){//天
    				xaxislist.add(x+"点");
        			xaxisunit="点";
    			}
        	}
        
        // Walks the range in fixed steps of 86,400,000 ms, formatting each step with month and day
        // not zero padded; a range whose endpoints lie two days apart yields three keys, each of
        // which must be present in the map.
        if(searchType==5){//自定义日期段
	        SimpleDateFormat format =new SimpleDateFormat("yyyy-M-d");
	        for (Long i = beginTime; i <= endTime; i += 24 * 60 *60 * 1000) {
	          String key=format.format(new Date(i));
	          int value=map.get(key);
	          totle+=value;
	          xaxislist.add(key);//转String：yyyy-M-d日期格式
	        }
	        // A second pass fills data in label order; since the slot loop ran zero times for this
	        // type, xaxislist holds only these date labels and data lines up with it one to one.
	        for(String s:xaxislist){
    			Integer value=map.get(s);
    			data.add(value);
     		}
        }
        
        // Type 1 yields a column chart followed by a line chart that share the same label and data
        // lists; types 2 to 4 yield one line chart; any other type returns an empty array.
        JSONArray array=new JSONArray();
		if(statisticsType==1){
			JSONObject column=new JSONObject();//列表形式
			JSONArray lists2=new JSONArray();
			JSONObject com2=new JSONObject();
			column.put("type", "column");
			column.put("title", title);
			column.put("totle", totle);
			column.put("totletext", totletext);
			column.put("xaxistitle", xaxistitle);
			column.put("xaxisunit", xaxisunit);
			column.put("yaxistitle", yaxistitle);
			column.put("yaxisunit", yaxisunit);
			column.put("xaxislist", xaxislist);
			// The legend name is the list's text form, such as "[a, b]", and is hidden because
			// showInLegend is false.
			com2.put("name", names.toString());
			com2.put("data", data);
			com2.put("showInLegend", false);
			lists2.add(com2);
			column.put("lists", lists2);
			array.add(column);
			JSONObject line=new JSONObject();//曲线图形式
			JSONArray lists1=new JSONArray();
			JSONObject com1=new JSONObject();
			line.put("type", "line");
			line.put("title", title);
			line.put("totle", totle);
			line.put("totletext", totletext);
			line.put("xaxistitle", xaxistitle);
			line.put("xaxisunit", xaxisunit);
			line.put("yaxistitle", yaxistitle);
			line.put("yaxisunit", yaxisunit);
			line.put("xaxislist", xaxislist);
			com1.put("name", names.toString());
			com1.put("data", data);
			com1.put("showInLegend", false);
			lists1.add(com1);
			line.put("lists", lists1);
			array.add(line);
		}else if(statisticsType==2||statisticsType==3||statisticsType==4){//单条资讯
			JSONObject line=new JSONObject();//曲线图形式
			JSONArray lists1=new JSONArray();
			JSONObject com1=new JSONObject();
			line.put("type", "line");
			line.put("title", title);
			line.put("totle", totle);
			line.put("totletext", totletext);
			line.put("xaxistitle", xaxistitle);
			line.put("xaxisunit", xaxisunit);
			line.put("yaxistitle", yaxistitle);
			line.put("yaxisunit", yaxisunit);
			line.put("xaxislist", xaxislist);
			// Activity and live totals use a fixed series name, while single-item statistics reuse
			// the names list text.
			if(statisticsType==3||statisticsType==4){
				com1.put("name", "访问总量");
			}else if(statisticsType==2){
				com1.put("name", names.toString());
			}
			com1.put("data", data);
			com1.put("showInLegend", false);
			lists1.add(com1);
			line.put("lists", lists1);
			array.add(line);
		}
		return array;
	}

	/**
	 * 根据条件导出访问量数据到Excel
	 */
	@Override
	public void exportExcelStatisticsPlayCount(Integer statisticsType,ArrayList<String> names,Integer searchType, String searchStartTime,String searchEndTime,ArrayList<Integer> memberIds,Integer contentType,ArrayList<Integer> contentTypes, ArrayList<Integer> channelIds,Integer contentId, HttpServletRequest request, HttpServletResponse response) {
    	// Writes the same series as findStatisticsPlayCount to an .xls file sent as an attachment.
    	// Row 0 holds headers, then one row per slot, then a 总计 row. Any exception is passed
    	// on to the caller as an unchecked exception.
    	SimpleDateFormat ff=new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
    	String filename="";
    	String fileNameClassify="";
    	String sheetTitle="";
    	// The file prefix and sheet title depend on statisticsType; any other value leaves both
    	// empty, so the file name is only the timestamp.
    	if(statisticsType==1){
    		fileNameClassify="EditorPerformanceStatistics";
        	sheetTitle="编辑绩效访问量统计";
    	}else if(statisticsType==2){
    		fileNameClassify="ContentStatistics";
        	sheetTitle="单条资讯访问量";
    	}else if(statisticsType==3){
    		fileNameClassify="ActivityPlayCountStatistics";
        	sheetTitle="活动访问量统计";
    	}else if(statisticsType==4){
    		fileNameClassify="LiveroomPlayCountStatistics";
        	sheetTitle="直播访问量统计";
    	}
        try {
        	// Sets the request body encoding; the response headers follow and must be set before
        	// the workbook starts writing to the output stream.
        	request.setCharacterEncoding("UTF-8");
        	// Example: "ContentStatistics" + the current time as yyyy-MM-dd_HH.mm.ss + ".xls". The
        	// URL-encoded name is plain ASCII, so re-reading its UTF-8 bytes as GBK leaves it as
        	// it is.
        	filename=fileNameClassify+ff.format(new Date())+".xls";
        	filename = java.net.URLEncoder.encode(filename, "UTF-8");
        	 response.setHeader("Content-Disposition","attachment; filename=" + new String(filename.getBytes("UTF-8"),"GBK"));
        	 ServletOutputStream outputStream = response.getOutputStream();
        	 WritableWorkbook workBook = null;
        	 WritableSheet sheet = null;
        	 // The workbook writes straight into the response stream; nothing is buffered in a
        	 // separate file.
        	 workBook = Workbook.createWorkbook(outputStream);
        	 // One 10-point, non-bold, black font with vertical centring is shared by every cell
        	 // in the sheet.
        	 WritableFont wf = new WritableFont(WritableFont.createFont("宋体"),10, WritableFont.NO_BOLD, false,UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
             WritableCellFormat wcf = new WritableCellFormat(wf);
             wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
             Long beginTime=DateUtil.getTime(searchStartTime);
             Long endTime=DateUtil.getTime(searchEndTime);
             Integer year=DateUtil.getYear(searchEndTime);//搜索查询结束时间年
             Integer month=DateUtil.getMonth(searchEndTime);//搜索查询结束时间月
             Integer quarter=DateUtil.getQuarter(searchEndTime);
             DateUtil.getDate(searchStartTime);//搜索查询开始时间
             DateUtil.getDate(searchEndTime);//搜索查询结束时间
             // Same DAO call and the same slot bounds as findStatisticsPlayCount, so the sheet
             // shows the same series as the chart.
             Map<String, Integer> map=statisticsPlayCountForMongoDBDao.listStatisticsPlayCount(statisticsType,searchType,beginTime,endTime,year,quarter,month,null,memberIds,contentType,contentTypes,channelIds,contentId, request);  
             ArrayList<String> xaxislist=new ArrayList<String>();
             ArrayList<Integer> dd=new ArrayList<Integer>();
            String[] data=null;
            String sd=null;
            int b=1;//month=1点
            int size=0;
            int totle=0;
            int count=0; 
            if(searchType==1){
              	size=12;
              }else if(searchType==3){
              	b=DateUtil.getMonth(searchStartTime);
              	size=DateUtil.getMonth(searchEndTime);
              }else if(searchType==2){
              	size=DateUtil.getMonthOfDay(searchEndTime);
              }else if(searchType==4){
              	size=7;
              }else if(searchType==6){
              	b=1;
              	size=24;
              }

            // Date slots are filled before the numbered slot loop here, which changes nothing
            // because that loop is empty for a custom range.
            if(searchType==5){//自定义查询日期段
    	        SimpleDateFormat format =new SimpleDateFormat("yyyy-M-d");
    	        for (Long i = beginTime; i <= endTime; i += 24 * 60 *60 * 1000) {
    	          String key=format.format(new Date(i));
    	          int value=map.get(key);
    	          totle+=value;
    	          xaxislist.add(key);
    	        }
    	        for(String s:xaxislist){//日期数据
        			Integer value=map.get(s);
        			dd.add(value);
         		}
            }
            for(int x=b;x<=size;x++){//具体月份和具体号
            	String s=String.valueOf(x);
            	count=map.get(s);
            	totle+=count;
            	dd.add(count);
            	if(searchType==1|searchType==3){//年和季度
            		xaxislist.add(x+"月");
            	}else if(searchType==2){//月
        			xaxislist.add(x+"号");
        		}else if(searchType==4){//周
	    			if(x==7){
	    				xaxislist.add("周日");
	    			}else{
	    				xaxislist.add("周"+x);
	    			}
        		}else if(searchType==6){//天
        			xaxislist.add(x+"点");
    			}
            	}
            // Turns the counts into cell strings by text surgery: [3, 5] becomes "[3, 5]", then "
            // 3, 5 ", then the pieces " 3" and " 5 ", so cell texts keep their spaces. data is
            // indexed in step with xaxislist.
            sd=dd.toString();
            String replace = sd.replace("[", " ");
            String replace2 = replace.replace("]", " ");
            data = replace2.split(",");
         	
         	// Sheet title suffix by search type. Example: a quarter search from month 4 to month 6
         	// appends year Y, then "年4月~6月统计".
         	if(searchType==1){
         		sheetTitle=sheetTitle+year+"年统计";
         	}
         	if(searchType==2){
         		sheetTitle=sheetTitle+year+"年"+month+"月统计";
         	}
         	if(searchType==3){
         		sheetTitle=sheetTitle+year+"年"+b+"月~"+size+"月统计";
         	}
         	if(searchType==4){//周
        		sheetTitle=sheetTitle+"周统计";
         	}
         	if(searchType==5){
         		sheetTitle=sheetTitle+"日期统计";
         	}
         	if(searchType==6){
         		sheetTitle=sheetTitle+"天统计";
         	}
     	    sheet = workBook.createSheet(sheetTitle, 0);
             //设置导出Excel表格列宽
             sheet.setColumnView(0, 10);
             sheet.setColumnView(1, 20);
             sheet.setColumnView(2, 20);
             // Row 0 holds the headers 序号, 时间 and 访问量; slot rows start at row 1.
             sheet.addCell(new  Label(0, 0, "序号", wcf));
             sheet.addCell(new  Label(1, 0, "时间", wcf));
             sheet.addCell(new  Label(2, 0, "访问量", wcf));
             // Each slot j goes to row j+1, with its 1-based index in column 0, its label in
             // column 1 and its count text in column 2.
             if(xaxislist.size() >= 1){
                 int m=1;//行变量
                 for (int j=0;j<xaxislist.size();j++) {
	                	Label label1=new Label(0,m,m+"",wcf);//第一列
	                	Label label2=new Label(1,m,xaxislist.get(j),wcf);
	                	Label label3=new Label(2,m,data[j],wcf);
	                	//将生成的单元格添加到工作表中 
	                	sheet.addCell(label1);
	                	sheet.addCell(label2);
	                	sheet.addCell(label3);
                     m=m+1;
	                }
             }
         	// The total row sits just below the last slot row, and its index cell continues the
         	// numbering: with 12 slots it is row 13 and shows "13". The total gets a leading space
         	// like the data cells.
         	Label label1=new Label(0,xaxislist.size()+1,xaxislist.size()+1+"",wcf);//第一列
        	Label label2=new Label(1,xaxislist.size()+1,"总计",wcf);
        	Label label3=new Label(2,xaxislist.size()+1," "+totle+"",wcf);
        	//将生成的单元格添加到工作表中 
        	sheet.addCell(label1);
        	sheet.addCell(label2);
        	sheet.addCell(label3);
             // The workbook must be written and closed before the stream is flushed and closed,
             // otherwise the download is incomplete.
             workBook.write();
             workBook.close();
             outputStream.flush();
             outputStream.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 根据条件查询排行榜(编辑/栏目)
	 */
	@Override
	public JSONArray findStatisticsPlayCountPeople(Integer statisticsType,ArrayList<String> names,Integer searchType,String searchStartTime,String searchEndTime,ArrayList<Integer> memberIds,Integer contentType,ArrayList<Integer> contentTypes,ArrayList<Integer> channelIds,ArrayList<Integer> categoryTypes,Integer rank,HttpServletRequest request) {
        // Start and end strings become times that are passed unchanged to every DAO ranking call
        // below.
        Long beginTime=DateUtil.getTime(searchStartTime);
        Long endTime=DateUtil.getTime(searchEndTime);
        JSONArray array=new JSONArray();
        JSONArray json=new JSONArray();
		JSONObject column=new JSONObject();//列表形式
		JSONArray lists2=new JSONArray();
		JSONObject com2=new JSONObject();
        ArrayList<String> xaxislist=new ArrayList<String>();
        ArrayList<Integer> data=new ArrayList<Integer>();
        Map<String, Integer> map=new HashMap<String, Integer>();
        // statisticsType 2 ranks channels; any other value ranks editors.
        if(statisticsType==2){//栏目
            // channelIds and categoryTypes are read in pairs at index n, so categoryTypes must be
            // at least as long as channelIds.
            for(int n=0;n<channelIds.size();n++){
             int cd=channelIds.get(n);
             int tp=categoryTypes.get(n);
             // This test reads entry 0 rather than entry n, so when the list starts with the
             // all-channels pair, each iteration takes this branch and passes the full list.
             if(channelIds.get(0)==-2&&categoryTypes.get(0)==-2){//全部栏目
             	// Each returned row carries channelName, playCount and _id.channelId.
             	json=statisticsPlayCountForMongoDBDao.statisticsPlayCountPeoples(statisticsType,searchType,beginTime,endTime,memberIds,contentType,contentTypes,channelIds,rank, request);
                 String k=null;
                 for(int i=0;i<json.size();i++){
    	          	k=json.getJSONObject(i).getString("channelName");
    	          	int v=json.getJSONObject(i).getInteger("playCount");
    	          	int cid=json.getJSONObject(i).getJSONObject("_id").getInteger("channelId");
 		          	// An empty name or the literal text "null" is treated as missing and replaced
 		          	// by the stored channel's name when one exists.
 		          	if((k.equals("")||k.equals("null"))){
 		          		Channel channel=channelDao.getChannel(cid);
 		          		if(channel!=null){
 		          		k=channel.getName();
 		          		}
 		          	}
 		          	// Rows whose name is still empty or "null" are dropped, along with their
 		          	// counts.
 		          	if(!((k.equals("")||k.equals("null"))||(k.length()<=0))){
 		          		xaxislist.add(k);
 		          		data.add(v);
 		          	}
                 	}
             }else if(cd==-1&&tp==3){
   		      	ArrayList<Integer> ids=new ArrayList<Integer>();
   		      	ids.add(cd);
		      	json=statisticsPlayCountForMongoDBDao.statisticsPlayCountPeoples(statisticsType,searchType,beginTime,endTime,memberIds,contentType,contentTypes,ids,rank, request);
		      	int totle=0;
   		        for(int i=0;i<json.size();i++){
	              int v=json.getJSONObject(i).getInteger("playCount");
	              totle+=v;
   		        }
                xaxislist.add(names.get(n));
                data.add(totle);
             }else if(cd==0){
  		        ArrayList<Integer> ids=new ArrayList<Integer>();
  		     	String string=channelService.getAllChannelIdsByParentId(cd,tp,request);
  		     	if(string.equals("")){
  		     		xaxislist.add(names.get(n));
  		     		data.add(0);
  		     	}else{
  		     		String[] split=string.split(",");
  		     		for(String ss:split){
  	  		     	 	ids.add(Integer.valueOf(ss));
  	  		     	}
  		   		   json=statisticsPlayCountForMongoDBDao.statisticsPlayCountPeoples(statisticsType,searchType,beginTime,endTime,memberIds,contentType,contentTypes,ids,rank, request);
                   String k=null;
                   int totle=0;
                   for(int i=0;i<json.size();i++){
                   	k=json.getJSONObject(i).getString("channelName");
                   	int v=json.getJSONObject(i).getInteger("playCount");
                   	totle+=v;
                	}
                   xaxislist.add(names.get(n));
                   data.add(totle);
  		     	}
  		     }else {
                 ArrayList<Integer> ids=new ArrayList<Integer>();
                 String string=channelService.getAllChannelIdsByParentId(cd,tp,request);
   	     		 if(!string.equals("")){
   	     		    string=string+","+String.valueOf(cd);
   	     		    String[] split=string.split(",");
   	     		    for(String ss:split){
   	  		     	 	ids.add(Integer.valueOf(ss));
   	  		     	}
   	     		}else{
   	     			ids.add(cd);
   	     		}
		  	    json=statisticsPlayCountForMongoDBDao.statisticsPlayCountPeoples(statisticsType,searchType,beginTime,endTime,memberIds,contentType,contentTypes,ids,rank, request);
                int totle=0;
		        for(int i=0;i<json.size();i++){
           		   int v=json.getJSONObject(i).getInteger("playCount");
           		   totle+=v;
		        }
               xaxislist.add(names.get(n));
               data.add(totle);
             }
          }
		// Labels become map keys, so two bars with the same name collapse into one and the later
		// value wins.
		for (int i = 0; i<xaxislist.size(); i++){  
            map.put(xaxislist.get(i), data.get(i));  
        }
		// Sorts by count, highest first. Example: {x=2, y=9, z=5} becomes y, z, x. The sort is
		// stable, so equal counts keep the HashMap's iteration order.
		List<Map.Entry<String, Integer>> list=new LinkedList<Map.Entry<String, Integer>>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {    
            @Override   
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
            	return (o2.getValue() - o1.getValue()); 
            }
        });
        // A LinkedHashMap keeps the sorted order while the two lists are rebuilt from it.
        Map<String, Integer> result=new LinkedHashMap<String, Integer>();  
        for (Map.Entry<String, Integer> entry:list) {  
            result.put(entry.getKey(), entry.getValue());  
        }  
        data.clear();
        xaxislist.clear();
        Set<String> keySet=result.keySet();
        for(String str:keySet){
        	xaxislist.add(str);
        	data.add(result.get(str));
        }
        }else{
        	  // Editor ranking: each row carries nickName, _id.memberId and playCount, in the
        	  // order the DAO returns them; this branch does not re-sort.
        	  json=statisticsPlayCountForMongoDBDao.statisticsPlayCountPeoples(statisticsType,searchType,beginTime,endTime,memberIds,contentType,contentTypes,channelIds,rank,request);
              String k=null;
              for(int i=0;i<json.size();i++){
            	k=json.getJSONObject(i).getString("nickName");
            	int mid=json.getJSONObject(i).getJSONObject("_id").getInteger("memberId");
            	int v=json.getJSONObject(i).getInteger("playCount");
            	// A missing nickname is filled from the stored member when one exists, using the
            	// same empty or "null" test as for channels.
            	if((k.equals("")||k.equals("null"))){
            		Member member=memberService.getMember(mid);
            		if(member!=null){
            			k=member.getNickName();
            		}
            	}
            	// Only editors whose name is in names are kept.
            	if(names.contains(k)){//筛选指定编辑
            	    if(!((k.equals("")||k.equals("null"))||(k.length()<=0))){
            		    xaxislist.add(k);
            		    data.add(v);
            	    }
            	}
              }
        		 // size is the smaller of rank and names.size(). Editors with no counts are padded
        		 // in as zero bars until the list reaches size. Example: names [a, b, c], rank 2,
        		 // DAO row only for c: i=0 appends a:0, giving [c, a]; i=1 finds the list full.
        		 int size=0;
        		 if(names.size()>=rank){
        			 size=rank;
        		 }else{
        			 size=names.size();
        		 }
             for(int i=0;i<size;i++){//查询指定编辑的排行总量，无数据为0
            	 if(xaxislist.size()<size){
            		 // Both branches append the same way; entry 0 of memberIds is read, so that
            		 // list must not be empty here.
            		 if((memberIds.get(0)==-1)){//全部编辑
            			 if(!xaxislist.contains(names.get(i))){
            				 xaxislist.add(names.get(i));
            				 data.add(0);
            			 }
            		 }else{
            			 if(!xaxislist.contains(names.get(i))){
            				 xaxislist.add(names.get(i));
            				 data.add(0);
            			 }
            		 }
            	 }
              }
        }
		// Ranking charts leave totle and totletext blank and give the x axis the name 编辑 or 栏目
		// only for types 1 and 2.
		String title="访问量排行";
        String xaxistitle="";
		if(statisticsType==1){
			 xaxistitle="编辑";
		}else if(statisticsType==2){
			 xaxistitle="栏目";
		}
        String yaxistitle="数量";
		column.put("type", "column");
		column.put("title", title);
		column.put("totle", "");
		column.put("totletext", "");
		column.put("xaxistitle", xaxistitle);
		column.put("xaxisunit", null);
		column.put("yaxistitle", yaxistitle);
		column.put("yaxisunit", null);
		column.put("xaxislist", xaxislist);
		com2.put("name", "访问量排行");
		com2.put("data", data);
		com2.put("showInLegend", false);
		lists2.add(com2);
		column.put("lists", lists2);
		array.add(column);
		return array;
	}
	/**
	 * 根据条件导出访问量数据排行榜到Excel
	 */
	@Override
	public void exportExcelStatisticsPlayCountPeople(Integer statisticsType,ArrayList<String> names,Integer searchType,String searchStartTime, String searchEndTime,ArrayList<Integer> memberIds,Integer contentType,ArrayList<Integer> contentTypes, ArrayList<Integer> channelIds,ArrayList<Integer> categoryTypes,Integer rank,HttpServletRequest request, HttpServletResponse response) {
    	SimpleDateFormat ff=new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
        // The returned times are not used; the ranking itself is computed by
        // findStatisticsPlayCountPeople below.
        DateUtil.getTime(searchStartTime);
        DateUtil.getTime(searchEndTime);
        
    	String filename="";
    	String fileNameClassify="";
    	String sheetTitle="";
    	// Only types 1 and 2 set a sheet title and file prefix; other values leave both empty.
    	if(statisticsType==1){
        	sheetTitle="编辑绩效访问量排行";
        	fileNameClassify="EditorPerformanceStatistics";
    	}else if(statisticsType==2){
        	sheetTitle="栏目访问量排行";
        	fileNameClassify="ChannelStatistics";
    	}
        try {
        	request.setCharacterEncoding("UTF-8");
        	filename=fileNameClassify+ff.format(new Date())+".xls";
        	filename=java.net.URLEncoder.encode(filename, "UTF-8");
        	// Same naming as the other exports: prefix, timestamp, ".xls", URL-encoded ASCII that
        	// is unchanged when read back as GBK.
        	response.setHeader("Content-Disposition","attachment; filename="+new String(filename.getBytes("UTF-8"), "GBK"));
        	ServletOutputStream outputStream=response.getOutputStream();
        	WritableWorkbook workBook=null;
        	WritableSheet sheet=null;
        	workBook=Workbook.createWorkbook(outputStream);
        	WritableFont wf=new WritableFont(WritableFont.createFont("宋体"),10, WritableFont.NO_BOLD, false,UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
            WritableCellFormat wcf=new WritableCellFormat(wf);
            wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
            // Reuses the on-screen ranking, so the rows appear in the same order as the chart's
            // bars.
            JSONArray json=findStatisticsPlayCountPeople(statisticsType,names,searchType,searchStartTime,searchEndTime,memberIds,contentType,contentTypes,channelIds,categoryTypes,rank, request);
            String[] xaxislist=null;
            String[] data=null;
            // getString on the nested array gives its JSON text, such as ["a","b"].
            String array=json.getJSONObject(0).getString("xaxislist");
            JSONArray dd=json.getJSONObject(0).getJSONArray("lists").getJSONObject(0).getJSONArray("data");
            String string=dd.toString();//数量
            // The counts are parsed by stripping brackets and splitting on commas: [9,5] gives "9"
            // and "5". Names also lose their double quotes, so a name that itself contains a comma
            // is cut into separate pieces here.
            String replace=string.replace("[", "");
            String replace2=replace.replace("]", "");
            data=replace2.split(",");
            String string2=array.toString();//编辑或者栏目名称
            String replace3=string2.replace("[", "");
            String replace4=replace3.replace("]", "");//去掉[]
            String replace5=replace4.replace("\"", "");//去掉\"
            // An empty ranking leaves both arrays as a single empty string, so the sheet then gets
            // one row with index 1 and blank name and count.
            xaxislist=replace5.split(",");
     	    sheet=workBook.createSheet(sheetTitle,0);
            //设置导出Excel表格列宽
            sheet.setColumnView(0, 10);
            sheet.setColumnView(1, 20);
            sheet.setColumnView(2, 20);
            sheet.addCell(new Label(0, 0, "序号", wcf));
            // Column 1's header follows the ranking kind; for any other type it stays blank.
            if(statisticsType==1){
                sheet.addCell(new Label(1, 0, "编辑", wcf));
            }else if(statisticsType==2){
                sheet.addCell(new Label(1, 0, "栏目", wcf));
            }
            sheet.addCell(new Label(2, 0, "访问量", wcf));
            int m=1;//行变量
            // The number of rows is taken from the counts, and names are read at the same index.
            for(int j=0;j<data.length;j++){
            	Label label1=new Label(0,m,m+"",wcf);//第一列
            	Label label2=new Label(1,m,xaxislist[j],wcf);
            	Label label3=new Label(2,m,data[j],wcf);
            	//将生成的单元格添加到工作表中 
            	sheet.addCell(label1);
            	sheet.addCell(label2);
            	sheet.addCell(label3);
                m=m+1;
            }
            workBook.write();
            workBook.close();
            outputStream.flush();
            outputStream.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * 根据条件查询折柱图(栏目)
	 */
	@Override
	public JSONArray columnPV(Integer statisticsType,Integer searchType,ArrayList<String> names,String searchStartTime,String searchEndTime,ArrayList<Integer> channelIds,ArrayList<Integer> categoryTypes,HttpServletRequest request) {
        DateUtil.getDate(searchStartTime);
        DateUtil.getDate(searchEndTime);
        Long beginTime=DateUtil.getTime(searchStartTime);
        Long endTime=DateUtil.getTime(searchEndTime);
        String[] table=new String[(channelIds.size()+3)];
        JSONArray array=new JSONArray();
		String title="栏目访问量统计";
		String totletext="访问总量";
		String xaxistitle="时间";
		String yaxistitle="访问量";
		String xaxisunit=null;
		String yaxisunit=null;
        ArrayList<String> xaxislist=new ArrayList<String>();
        ArrayList<Integer> dataz=new ArrayList<Integer>();
		ArrayList<Integer> pz=new ArrayList<Integer>();
		ArrayList<String> pn=new ArrayList<String>();
		int b=1;
        int size=0;
        int count=0; 
        // A list starting with -2, or holding a single pair, takes the one-series path; any longer
        // list takes the multi-channel path. The list must not be empty, because entry 0 is read
        // first.
        if(channelIds.get(0)==-2||channelIds.size()==1){//一个条目(全部栏目没有折柱图，直接查询每列的量，没有遍历)
       	 ArrayList<Integer> data=new ArrayList<Integer>();
      	 ArrayList<Integer> z=new ArrayList<Integer>();//添加全部栏目
      	 // The all-channels marker -2 is handed to the DAO as it is.
      	 if(channelIds.get(0)==-2){
      		z.add(-2);
	      	}else{
	         // A single channel is queried with its descendants followed by itself, the same
	         // expansion as in the ranking.
	         String string=channelService.getAllChannelIdsByParentId(channelIds.get(0),categoryTypes.get(0),request);
	         if(!string.equals("")){
  	     		 string=string+","+String.valueOf(channelIds.get(0));
  	     		 String[] split=string.split(",");
  	     		 for(String ss:split){
 	     			z.add(Integer.valueOf(ss));
  	     		 }
  	     	 }else{
  	     		z.add(channelIds.get(0));
  	     	 }
      	     // When 0 is among the ids, the last element (the selected id appended above) is
      	     // removed. Example: selecting 0 with descendants "3,7" gives [3, 7, 0], then [3, 7];
      	     // with no descendants [0] becomes empty.
      	     if(z.contains(0)){
      		     z.remove(z.size()-1);
      	     }
	      }
      	 // Returns the same slot-keyed map shape as listStatisticsPlayCount, read below with the
      	 // same keys and the same unboxing rule.
      	 Map<String,Integer> map= statisticsPlayCountForMongoDBDao.editorPieChartMap(statisticsType,searchType,beginTime,endTime,z,request);
		if(searchType==1){
	        	size=12;
	        }else if(searchType==3){
	        	b=DateUtil.getMonth(searchStartTime);
	        	size=DateUtil.getMonth(searchEndTime);
	        }else if(searchType==2){//月
	        	size=DateUtil.getMonthOfDay(searchEndTime);
	        }else if(searchType==4){
	        	 size=7;
	         }else if(searchType==6){
	           	b=1;
	           	size=24;
	         }
		int totle=0;
        for(int x=b;x<=size;x++){//具体月份和具体号
        	String s=String.valueOf(x);
        	count=map.get(s);
        	totle+=count;
        	data.add(count);
        	if(searchType==1|searchType==3){//年和季度
        		xaxislist.add(x+"月");
        		xaxisunit="月";
        	}else if(searchType==2){//月
    			xaxislist.add(x+"号");
    			xaxisunit="号";
    		}else if(searchType==4){//周
    			xaxisunit="周";
    			 if(x==7){
    				 xaxislist.add("周日");
    			 }else{
  				     xaxislist.add("周"+x);
    			 }
    			}else if(searchType==6){//天
    				xaxislist.add(x+"点");
        			xaxisunit="点";
    			}
    	 }
        if(searchType==5){//自定义日期段
	        SimpleDateFormat format =new SimpleDateFormat("yyyy-M-d");
	        for (Long i = beginTime; i <= endTime; i += 24 * 60 *60 * 1000) {
	          String key=format.format(new Date(i));
	          int value=map.get(key);
	          totle+=value;
	          xaxislist.add(key);
	        }
	        for(String s:xaxislist){
    			Integer value=map.get(s);
    			data.add(value);
     		}
        }
        // Only statisticsType 1 produces a chart on this path; any other type returns the empty
        // array.
        if(statisticsType==1){
	        JSONObject column=new JSONObject();//列表形式
	        JSONArray lists2=new JSONArray();
	        JSONObject com2=new JSONObject();
	        column.put("type", "line");
	        column.put("title", title);
	        column.put("totle", totle);
	        column.put("totletext", totletext);
	        column.put("xaxistitle", xaxistitle);
	        column.put("xaxisunit", xaxisunit);
	        column.put("yaxistitle", yaxistitle);
	        column.put("yaxisunit", yaxisunit);
	        column.put("xaxislist", xaxislist);
	        com2.put("name", names.get(0));
	        com2.put("data", data);
	        com2.put("showInLegend", false);
	        lists2.add(com2);
	        column.put("lists", lists2);
	        array.add(column);
        }
 		
			  
        }else if(channelIds.get(0)==-1||channelIds.size()>1){//多个栏目   遍历折柱图查询
				// One line chart holds a visible-legend series per channel; a total line and a
				// percentage pie follow it.
				JSONObject line=new JSONObject();//time曲线图形式
				JSONArray lists1=new JSONArray();
		        ArrayList<Integer> z=new ArrayList<Integer>();//添加全部栏目
        		for(int i=0;i<channelIds.size();i++){
				  JSONObject com1=new JSONObject();
				  ArrayList<Integer> data=new ArrayList<Integer>();
				  ArrayList<Integer> c=new ArrayList<Integer>();//栏目及子栏目添加
				  int cd=channelIds.get(i);
                  int tp=categoryTypes.get(i);
				  // c holds the ids for this channel only, expanded exactly as in the ranking: -1
				  // / 3 alone, 0 as descendants only, other ids as descendants plus themselves.
				  if(cd==-1&&tp==3){
					 c.add(cd);
	   		     	 z.add(cd);
				  }else if(cd==0){
					 String string=channelService.getAllChannelIdsByParentId(cd,tp,request);
				   	 String[] split=string.equals("")?new String[0]:string.split(",");
			   		 for(String ss:split){
			   			c.add(Integer.valueOf(ss));
			   			z.add(Integer.valueOf(ss));
			   		 }
				  }else{
	                  String string=channelService.getAllChannelIdsByParentId(cd, tp, request);
	     	     	  if(!string.equals("")){
		     	     		string=string+","+String.valueOf(cd);
		     	     		String[] split=string.split(",");
		     	     		for(String ss:split){
		     	     			c.add(Integer.valueOf(ss));
						   		z.add(Integer.valueOf(ss));
		     	     		}
		     	     	}else{
		     	     		c.add(cd);
		      	     		z.add(cd);
			     	     	}
					 }
	     	        // One DAO call per channel; c is cleared afterwards, and a fresh list is
	     	        // created for the next iteration anyway.
	     	        Map<String,Integer> map= statisticsPlayCountForMongoDBDao.editorPieChartMap(statisticsType,searchType,beginTime,endTime,c,request);
          	        c.clear();
					// The bounds are recomputed each time from the same inputs, so every series
					// has the same length and the labels built after the loop match all of them.
					if(searchType==1){
				        	size=12;
				        }else if(searchType==3){
				        	b=DateUtil.getMonth(searchStartTime);
				        	size=DateUtil.getMonth(searchEndTime);
				        }else if(searchType==2){//月
				        	size=DateUtil.getMonthOfDay(searchEndTime);
				        }else if(searchType==4){
		   	        	    size=7;
		   	        	 }else if(searchType==6){
		   	            	b=1;
		   	            	size=24;
		   	        	 }
					// pt is this channel's total over all slots and becomes its pie share.
					int pt=0;//单个栏目总数,扇形图
			        for(int x=b;x<=size;x++){//具体月份和具体号
			        	String s=String.valueOf(x);
			        	count=map.get(s);
			        	pt+=count;
			        	data.add(count);
			    	 }
			        // For a custom range the values are appended in date order; the date labels
			        // are built only once, after the loop.
			        if(searchType==5){//自定义日期段
		    	        SimpleDateFormat format =new SimpleDateFormat("yyyy-M-d");
		    	        for (Long j = beginTime; j<= endTime; j += 24 * 60 *60 * 1000) {
		    	          String key=format.format(new Date(j));
		    	          // A missing date key already fails here with a NullPointerException,
		    	          // before the value is added.
		    	          map.get(key).intValue();
		    	          Integer v = map.get(key);
					      pt+=v;
					      data.add(v);
		    	        }
			        }
			        // The running sum dataz gets one zero per slot on the first channel and is
			        // then added to element by element. Example: series [1, 2] and [3, 4] give [4,
			        // 6].
			        if(i==0){//单个栏目和
			           for(int j=0;j<data.size();j++){
			           dataz.add(0);
			           }
			        }
			        for(int j=0;j<data.size();j++){
			        	Integer integer = data.get(j);
			        	dataz.set(j,dataz.get(j)+integer);
			        }
			        // pz and pn are filled in the same order as lists1, which the export relies on
			        // to pair each channel row with its pie entry.
			        pz.add(pt);//单个栏目条目
			        com1.put("name", names.get(i));
			        com1.put("data", data);
			        com1.put("showInLegend", true);
			        pn.add(names.get(i));
			        lists1.add(com1);
		            }
				    // The grand total over dataz equals the sum of all channel totals in pz.
				    int totle=0;//总计
				    for(Integer integer:dataz){
				    	totle+=integer;
				    }
				    // Labels are built once, with the b and size of the last iteration, which
				    // match every series.
				    for(int x=b;x<=size;x++){//具体月份和具体号
			        	if(searchType==1|searchType==3){//年和季度
			        		xaxislist.add(x+"月");
			        		xaxisunit="月";
			        	}else if(searchType==2){//月
			    			xaxislist.add(x+"号");
			    			xaxisunit="号";
			    		}else if(searchType==4){//周
			    			xaxisunit="周";
			    			if(x==7){
			    				 xaxislist.add("周日");
			    			 }else{
			  				     xaxislist.add("周"+x);
			    			 }
			    			}else if(searchType==6){//天
			    				xaxislist.add(x+"点");
			        			xaxisunit="点";
			    			}
			    	 }
			        if(searchType==5){//自定义日期段
		    	        SimpleDateFormat format =new SimpleDateFormat("yyyy-M-d");
		    	        for (Long j = beginTime; j<= endTime; j += 24 * 60 *60 * 1000) {
		    	          xaxislist.add(format.format(new Date(j)));
		    	        }
			        }
	        line.put("type", "line");
	        line.put("title", title);
	        line.put("totle", totle);
	        line.put("totletext", totletext);
	        line.put("xaxistitle", xaxistitle);
	        line.put("xaxisunit", xaxisunit);
	        line.put("yaxistitle", yaxistitle);
	        line.put("yaxisunit", yaxisunit);
	        line.put("xaxislist", xaxislist);
	        line.put("lists", lists1);
	        array.add(line);
	        
			// Second chart: one series named 总量 holding the per-slot sum over all channels.
			JSONObject linez=new JSONObject();//time曲线图形式总和
			JSONArray lists1z=new JSONArray();
			JSONObject com1z=new JSONObject();
	        linez.put("type", "line");
	        linez.put("title", "栏目访问总量统计");
	        linez.put("totle", totle);
	        linez.put("totletext", totletext);
	        linez.put("xaxistitle", xaxistitle);
	        linez.put("xaxisunit", xaxisunit);
	        linez.put("yaxistitle", yaxistitle);
	        linez.put("yaxisunit", yaxisunit);
	        linez.put("xaxislist", xaxislist);
	        com1z.put("name", "总量");
	        com1z.put("data", dataz);
	        com1z.put("showInLegend", false);
	        lists1z.add(com1z);
	        linez.put("lists", lists1z);
	        array.add(linez);
	        
            // Third chart: each channel's share of the grand total as a percentage.
            JSONObject pie=new JSONObject();
            JSONArray listsp=new JSONArray();
            pie.put("type", "pie");
            pie.put("title", "栏目访问百分比");
            pie.put("totle", totle);
            pie.put("totletext", totletext);
            pie.put("sortype", "占有率");
            for(int l=0;l<pz.size();l++){
				 JSONObject comp=new JSONObject();
				 int p=pz.get(l);
				 // When totle is 0 the double division gives a non-finite value, which is replaced
				 // by 0 before it reaches BigDecimal, whose constructor rejects such values.
				 double pd=(double)p/totle;
				 if(totle==0){
					 pd=0;
				 }
				 // Rounds the percentage half up to two decimals. Example: totals 1 and 2 out of 3
				 // give 33.33 and 66.67; three equal totals give 33.33 each, which add up to
				 // 99.99.
				 BigDecimal bg=new BigDecimal(pd*100);
				 double f1=bg.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
			     comp.put("name", pn.get(l));
			     comp.put("y", f1);
			     comp.put("sliced", false);
			     comp.put("selected", false);
			     listsp.add(comp);
			   }
            pie.put("lists", listsp);
            array.add(pie);
          return array;
      }
		return array;
	}
	/**
	 * 根据条件导出折柱图数据到Excel
	 */
	@Override
	public void exportColumnPV(Integer statisticsType,Integer searchType,ArrayList<String> names,String searchStartTime,String searchEndTime,ArrayList<Integer> channelIds,ArrayList<Integer> categoryTypes,HttpServletRequest request, HttpServletResponse response) {
        DateUtil.getDate(searchStartTime);
        DateUtil.getDate(searchEndTime);
        DateUtil.getTime(searchStartTime);
        DateUtil.getTime(searchEndTime);
		SimpleDateFormat ff=new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
    	String filename="";
    	String fileNameClassify="";
    	// The sheet title and file prefix are fixed here, whatever statisticsType is passed.
    	String sheetTitle="栏目访问量统计";
    	fileNameClassify="ChannelStatisticsPlayCount";
        ArrayList<String> xaxislist=new ArrayList<String>();
        ArrayList<Integer>  data=new ArrayList<Integer>();
 	    ArrayList<Integer>  pz=new ArrayList<Integer>();
 		ArrayList<String> pn=new ArrayList<String>();
		int b=1;
        int size=0;
        int count=0; 
        try {
        	request.setCharacterEncoding("UTF-8");
        	filename=fileNameClassify+ff.format(new Date())+".xls";
        	filename=java.net.URLEncoder.encode(filename, "UTF-8");
        	// Same header and naming scheme as the other exports.
        	response.setHeader("Content-Disposition","attachment; filename="+new String(filename.getBytes("UTF-8"), "GBK"));
        	ServletOutputStream outputStream=response.getOutputStream();
        	WritableWorkbook workBook=null;
        	WritableSheet sheet=null;
        	workBook=Workbook.createWorkbook(outputStream);
        	WritableFont wf=new WritableFont(WritableFont.createFont("宋体"),10, WritableFont.NO_BOLD, false,UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
            WritableCellFormat wcf=new WritableCellFormat(wf);
            wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
            // The sheet exists before columnPV runs, so a failure in the query comes after the
            // response stream has been opened.
            sheet=workBook.createSheet(sheetTitle,0);
          JSONArray columnPV=columnPV(statisticsType,searchType,names,searchStartTime,searchEndTime,channelIds,categoryTypes,request);
          // The multi-channel layout needs all three charts from columnPV's multi-channel path. A
          // list of all channels (-2) or of one channel goes to the branch below instead, which
          // reads only chart 0 and its first series.
          if(channelIds.get(0)!=-2&&channelIds.size()>1){//多个栏目 
        	  // Charts 0, 1 and 2 are the per-channel lines, the summed line and the pie, in the
        	  // order columnPV adds them.
        	  JSONObject channl=columnPV.getJSONObject(0);//时间项
        	  JSONObject tch=columnPV.getJSONObject(1);//时间项总和
        	  JSONObject bch=columnPV.getJSONObject(2);//百分比
        	  JSONArray bls=bch.getJSONArray("lists");
              JSONArray time=channl.getJSONArray("xaxislist");//时间 X轴数据
              JSONArray cls=channl.getJSONArray("lists");//各时间段数据
              JSONArray td=tch.getJSONArray("lists").getJSONObject(0).getJSONArray("data");//各时间段数据
              // Widths are set for the name column and one column per slot, plus one more.
              for(int l=0;l<(time.size()+2);l++){
               sheet.setColumnView(l, 10);
               }
              // Layout: row 0 holds the slot labels, with 总量 and 百分比 in the two columns after the
              // last slot. Each channel has its own row, and the summed row comes last.
              sheet.addCell(new Label(0,0,"",wcf));
              sheet.addCell(new Label(time.size()+1,0,"总量",wcf));//总量
              sheet.addCell(new Label(time.size()+2,0,"百分比",wcf));//百分比
              sheet.addCell(new Label(0,(cls.size()+1),"总量",wcf));//总量
              for(int h=0;h<cls.size();h++){
            	  sheet.addCell(new Label(0,h+1,cls.getJSONObject(h).getString("name"),wcf));//栏目名称
              }
              for(int l=0;l<time.size();l++){
	              sheet.addCell(new Label(l+1,0,time.getString(l),wcf));//时间条目列数据
              }
             // Each channel row writes its slot counts, then a total recomputed by summing the
             // parsed data, then the pie share of the same index followed by "%".
             for(int h=0;h<cls.size();h++){
            	 int result=0;//栏目总数
 	            for(int l=0;l<time.size();l++){
 	                sheet.addCell(new Label(l+1,h+1,cls.getJSONObject(h).getJSONArray("data").getString(l),wcf));//时间条目列数据
 	            }
		      	// The data array is re-parsed so its elements can be cast to Integer and summed.
		      	List list = JSONArray.parseArray(String.valueOf(cls.getJSONObject(h).getJSONArray("data")));
				  for (Object num : list) {
					  result += (Integer) num;
				  }
              sheet.addCell(new Label(time.size()+2,h+1,bls.getJSONObject(h).getString("y")+"%",wcf));//百分比
              sheet.addCell(new Label(time.size()+1,h+1,String.valueOf(result),wcf));//统计数据
             }
            // The summed row uses the per-slot totals from chart 1; its share is written as a
            // fixed 100%.
            int result=0;
            for(int l=0;l<time.size();l++){
	            sheet.addCell(new Label(l+1,cls.size()+1,td.getString(l),wcf));
            }
	      	List list = JSONArray.parseArray(String.valueOf(td));
			  for (Object num : list) {
				  result += (Integer) num;
			  }
            sheet.addCell(new Label(time.size()+1,cls.size()+1,String.valueOf(result),wcf));
            sheet.addCell(new Label(time.size()+2,cls.size()+1,100+"%",wcf));
        }else if(channelIds.get(0)==-2||channelIds.size()==1){//一个栏目
        	  JSONObject channl=columnPV.getJSONObject(0);//时间项
              JSONArray time=channl.getJSONArray("xaxislist");//时间
              JSONArray cls=channl.getJSONArray("lists");//数据
              JSONArray td=cls.getJSONObject(0).getJSONArray("data");//各时间段数据
	      	  // The single series is summed the same way as the channel rows above.
	      	  List list = JSONArray.parseArray(String.valueOf(td));
	          int result=0;//栏目总数
			  for (Object num : list) {
				  result += (Integer) num;
			  }
	        for(int l=0;l<(time.size()+2);l++){
	          sheet.setColumnView(l, 10);
	        }
            sheet.addCell(new Label(0,0,"",wcf));
            sheet.addCell(new Label(time.size()+1,0,"总量",wcf));//总量
            // With one series cls.size() is 1, so the total lands on row 1, beside that series'
            // counts.
            sheet.addCell(new Label(time.size()+1,cls.size(),String.valueOf(result),wcf));//统计数据
            for(int l=0;l<time.size();l++){
	            sheet.addCell(new Label(l+1,0,time.getString(l),wcf));//时间条目列数据
            }
        	   // The row label comes from names.get(0) rather than from the series name.
        	   sheet.addCell(new Label(0,1,names.get(0),wcf));
              for(int l=0;l<time.size();l++){
	              sheet.addCell(new Label(l+1, 1,td.getString(l),wcf));
              }
         }
             // Write and close the workbook first, then flush and close the stream, as in the
             // other exports.
             workBook.write();
             workBook.close();
             outputStream.flush();
             outputStream.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}	
	}

	
	@Override
	public JSONArray getContentRanking(String searchStartTime, String searchEndTime, ArrayList<Integer> contentTypes, ArrayList<Integer> channelIds, ArrayList<Integer> categoryTypes, Integer rank,HttpServletRequest request) {
		 // Reads the cookie info map for this request and casts its "loginUser" entry to Member.
		 Map<String, Object> sessionInfo=sessionService.getCookieInfo(request);
	     Member loginUser=(Member) sessionInfo.get("loginUser");
		 // This fixed code string is passed unchanged as the last argument of both DAO ranking
		 // calls.
		 String code="ecdc5307-888e-4322-8817-f04bd81a7e82";
		 // When the first requested type is 7, the classified content types are appended to the
		 // caller's own list, which is changed in place; calling again with the same list appends
		 // them again.
		 if(contentTypes!=null&&contentTypes.get(0)==7){
			 List<Integer> list=null;
			 list=contentClassifyContentDao.getContentClassifyContentType(-1);
			 for(Integer integer:list){
				 contentTypes.add(integer);
			 }
		 }
		 Long beginTime=DateUtil.getTime(searchStartTime);
		 Long endTime=DateUtil.getTime(searchEndTime);
		 JSONArray array=new JSONArray();
		 JSONArray json=new JSONArray();
		 JSONObject column=new JSONObject();//列表形式
		 JSONArray lists2=new JSONArray();
		 JSONObject com2=new JSONObject();
		 ArrayList<String> xaxislist=new ArrayList<String>();
		 ArrayList<Integer> data=new ArrayList<Integer>();
		 ArrayList<Integer> ids=new ArrayList<Integer>();
		 // channelIds and categoryTypes are read in pairs, and ids collects the expanded ids of
		 // every non-all pair for one shared query after the loop.
		 for(int n=0;n<channelIds.size();n++){
		 int cd=channelIds.get(n);
		 int tp=categoryTypes.get(n);
		 // The all-channels pair queries the DAO directly with the full list, rank and skip 0. As
		 // in the channel ranking, the test reads entry 0, so every iteration takes it when the
		 // list starts with this pair.
		 if(channelIds.get(0)==-2&&categoryTypes.get(0)==-2){//全部栏目
			 json=statisticsPlayCountForMongoDBDao.contentRanking(beginTime,endTime,contentTypes,channelIds,rank,0,code);
			    for(int i=0;i<json.size();i++){
		              String k=json.getJSONObject(i).getString("contentTitle");
		              // Each row's contentTitle becomes a label and its playCount a bar.
		              int v=json.getJSONObject(i).getInteger("playCount");
		              xaxislist.add(k);
		              data.add(v);
			    }
		 }else if(cd==-1&&tp==3){
			 ids.add(cd);
		 }else if(cd==0){
		     String string=channelService.getAllChannelIdsByParentId(cd,tp,request);
		     String[] split=string.equals("")?new String[0]:string.split(",");
	 		 for(String ss:split){
	 			ids.add(Integer.valueOf(ss));
	 		 }
		 }else{
		    String string=channelService.getAllChannelIdsByParentId(cd, tp, request);
		    if(!string.equals("")){
		    	string=string+","+String.valueOf(cd);
		     	String[] split=string.split(",");
		     		 for(String ss:split){
		     			ids.add(Integer.valueOf(ss));
		     		 }
		    }else{
		    	ids.add(cd);
		    }
		 }
		 }
		 // One ranking over all collected ids runs only when neither first entry is -2, so the two
		 // queries never both run.
		 if(channelIds.get(0)!=-2&&categoryTypes.get(0)!=-2){//除全部栏目外
			 json=statisticsPlayCountForMongoDBDao.contentRanking(beginTime,endTime,contentTypes,ids,rank,0,code);
			 for(int i=0;i<json.size();i++){
		         String k=json.getJSONObject(i).getString("contentTitle");
		         int v=json.getJSONObject(i).getInteger("playCount");
		         xaxislist.add(k);
		         data.add(v); 
		     }
		 }
		 // Same column descriptor shape as the other rankings, with totle left blank.
		 String title="资讯访问量排行";
		 String xaxistitle="内容";
		 String yaxistitle="数量";
		 column.put("type", "column");
		 column.put("title", title);
		 column.put("totle", "");
		 column.put("totletext", "");
		 column.put("xaxistitle", xaxistitle);
		 column.put("xaxisunit", null);
		 column.put("yaxistitle", yaxistitle);
		 column.put("yaxisunit", null);
		 column.put("xaxislist", xaxislist);
		 com2.put("name", "资讯访问量排行");
		 com2.put("data", data);
		 com2.put("showInLegend", false);
		 lists2.add(com2);
		 column.put("lists", lists2);
		 array.add(column);
		return array;
	}

	@Override
	public void exportContentRanking(String searchStartTime, String searchEndTime,ArrayList<Integer> contentTypes, ArrayList<Integer> channelIds, ArrayList<Integer> categoryTypes,  Integer rank,HttpServletRequest request, HttpServletResponse response) {
		DateUtil.getTime(searchStartTime);
		DateUtil.getTime(searchEndTime);
		SimpleDateFormat ff=new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
    	String filename="";
    	String fileNameClassify="";
    	String sheetTitle="资讯访问量排行统计";
    	fileNameClassify="ContentPlayCountRanking";
    	try {
        	request.setCharacterEncoding("UTF-8");
        	filename=fileNameClassify+ff.format(new Date())+".xls";
        	filename=java.net.URLEncoder.encode(filename, "UTF-8");
        	// Same header and naming scheme as the other exports.
        	response.setHeader("Content-Disposition","attachment; filename="+new String(filename.getBytes("UTF-8"), "GBK"));
        	ServletOutputStream outputStream=response.getOutputStream();
        	WritableWorkbook workBook=null;
        	WritableSheet sheet=null;
        	workBook=Workbook.createWorkbook(outputStream);
        	WritableFont wf=new WritableFont(WritableFont.createFont("宋体"),10, WritableFont.NO_BOLD, false,UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
            WritableCellFormat wcf=new WritableCellFormat(wf);
            wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
            // Reuses the on-screen ranking, so rows follow the DAO's order.
            JSONArray json=getContentRanking(searchStartTime, searchEndTime, contentTypes, channelIds, categoryTypes, rank,request);
            String[] xaxislist=null;
            String[] data=null;
            // The counts are taken from the data array's JSON text by stripping brackets and
            // splitting on commas; the counts contain no commas, so each piece is one value.
            String array=json.getJSONObject(0).getString("xaxislist");//资讯
            JSONArray dd=json.getJSONObject(0).getJSONArray("lists").getJSONObject(0).getJSONArray("data");
            String string=dd.toString();//数量
            String replace=string.replace("[", "");
            String replace2=replace.replace("]", "");
            data=replace2.split(",");
            String string2=array.toString();
            String replace3=string2.replace("[", "");
            String replace4=replace3.replace("]", "");//去掉[]
            String replace5=replace4.replace("\"", "");//去掉\"
            // Titles are taken from the array directly when it has any, so a title with commas or
            // quotes stays whole. Only an empty ranking falls back to the split string, which
            // yields one blank entry.
            JSONArray titles=json.getJSONObject(0).getJSONArray("xaxislist");
            xaxislist=titles.isEmpty()?replace5.split(","):titles.toArray(new String[0]);
     	    sheet=workBook.createSheet(sheetTitle,0);
            //设置导出Excel表格列宽
            sheet.setColumnView(0, 10);
            // The content column is three times as wide as the count column to fit titles.
            sheet.setColumnView(1, 60);
            sheet.setColumnView(2, 20);
            sheet.addCell(new Label(0, 0, "序号", wcf));
            sheet.addCell(new Label(1, 0, "内容", wcf));
            sheet.addCell(new Label(2, 0, "访问量", wcf));
            int m=1;//行变量
            // The number of rows comes from the counts; an empty ranking still writes one blank
            // row, because both arrays then hold a single empty string.
            for(int j=0;j<data.length;j++){
            	Label label1=new Label(0,m,m+"",wcf);//第一列
            	Label label2=new Label(1,m,xaxislist[j],wcf);
            	Label label3=new Label(2,m,data[j],wcf);
            	//将生成的单元格添加到工作表中 
            	sheet.addCell(label1);
            	sheet.addCell(label2);
            	sheet.addCell(label3);
                m=m+1;
            }
            workBook.write();
            workBook.close();
            outputStream.flush();
            outputStream.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	

	
	

	@Override
	public JSONArray  contentRanking(Long beginTime,Long endTime,ArrayList<Integer> contentTypes,ArrayList<Integer> channelIds,Integer rank,Integer skip,String code){
		// Hands the DAO ranking through unchanged, letting the caller choose skip and the code
		// string.
		return statisticsPlayCountForMongoDBDao.contentRanking(beginTime,endTime,contentTypes,channelIds,rank,skip,code);
	}
	
	/**
	 * 根据条件提取访问量数据
	 */
    public Integer getPlayCount(String code,Integer contentType,Integer contentId) {
		// Returns the DAO's stored count for this code, content type and content id.
		return statisticsPlayCountForMongoDBDao.getPlayCount(code,contentType,contentId);
	}

 
	@Override
	public StatisticsPlayCount findBy(Long day_time, Integer hour_of_day, Integer contentType, Integer contentId,Integer channelId){
		// Looks up the record for one day, hour, content and channel, as the DAO matches them.
		return statisticsPlayCountForMongoDBDao.findBy(day_time,hour_of_day,contentType,contentId,channelId);
	}

	@Override
	public void addStatisticsPlayCount(StatisticsPlayCount statisticsPlayCount){
        // New records go through save, while existing ones go through updateEntity below.
        statisticsPlayCountForMongoDBDao.save(statisticsPlayCount);
	}

	@Override
	public void updateStatisticsPlayCount(StatisticsPlayCount statisticsPlayCount){
        statisticsPlayCountForMongoDBDao.updateEntity(statisticsPlayCount);
	}
    
}

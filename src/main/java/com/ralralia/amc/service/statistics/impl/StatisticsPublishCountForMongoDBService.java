/*
 * Turns editor publish counts, and optionally play and comment counts, from the MongoDB-backed
 * DAOs into chart JSON or .xls sheets, for three views: counts per time period, a per-editor
 * ranking, and a per-editor detail of publish and play counts. Each view has a JSON builder and an
 * export. The period export recomputes its numbers itself. The ranking and detail exports call
 * their JSON builder and re-split its string form into cells. The class keeps no state between
 * calls beyond the injected DAOs and member service, so the methods can be called in any order.
 */
package com.ralralia.amc.service.statistics.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.dao.comment.CommentForMongoDBDao;
import com.ralralia.amc.dao.statistics.StatisticsPlayCountForMongoDBDao;
import com.ralralia.amc.dao.statistics.StatisticsPublishCountForMongoDBDao;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.statistics.IStatisticsPublishCountService;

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
 * Builds chart JSON (column and line series) and .xls downloads for editor publish-count
 * statistics. Every export writes straight to the response stream, and any exception is printed
 * and rethrown as an unchecked exception.
 */
@Service
@Transactional
public class StatisticsPublishCountForMongoDBService implements IStatisticsPublishCountService{
	/**
	 * Source of the period-keyed count map used by the period charts, and of the per-editor
	 * publish totals used by the ranking and detail views.
	 */
	@Resource
	private StatisticsPublishCountForMongoDBDao statisticsPublishCountForMongoDBDao;
	/**
	 * Consulted only when a DAO row's nickName is an empty string or the text "null", to fetch the
	 * member's nickname by memberId.
	 */
	@Resource
	private IMemberService memberService;
	/**
	 * Supplies per-editor play counts for the play/publish ranking (statisticsType 4) and for the
	 * details view.
	 */
	@Resource
	private StatisticsPlayCountForMongoDBDao statisticsPlayCountForMongoDBDao;
	/**
	 * Supplies per-editor comment counts for the comment/publish ranking (statisticsType 5).
	 */
	@Resource
	private CommentForMongoDBDao commentForMongoDBDao;
	
	/**	
	 * 描述： (统计发稿量)
	 */
	@Override
	public JSONArray findStatisticsPublishCount(ArrayList<String> names, Integer searchType, String searchStartTime,
			String searchEndTime, ArrayList<Integer> memberIds, String contentType, HttpServletRequest request) {
		// searchType picks the bucketing: 1 = the months of a year, 2 = the days of a month, 3 = a
		// span of months, 4 = the seven weekdays, 5 = each calendar day between start and end.
		// Year, month and quarter are all taken from the end time, not the start time.
		Long beginTime = DateUtil.getTime(searchStartTime);
		Long	endTime = DateUtil.getTime(searchEndTime);
		Integer  year = DateUtil.getYear(searchEndTime);//获得年
		Integer  month = DateUtil.getMonth(searchEndTime);  //获取月
		Integer  quarter = DateUtil.getQuarter(searchEndTime);  //获取季度
		DateUtil.getDate(searchStartTime);
		DateUtil.getDate(searchEndTime);
		
		ArrayList <Integer>contentTypes = new ArrayList<Integer>();
		
		// An empty contentType becomes the single type 0. Otherwise each comma-separated part goes
		// through Integer.parseInt, so "1,3" gives [1, 3], while "1, 3" throws
		// NumberFormatException because of the space.
		if ("".equals(contentType)){
			contentTypes.add(0);
		}else{
		String[] ctype = contentType.split(",");
		for(String string : ctype ){
		contentTypes.add(Integer.parseInt(string));
		}
		}
		
		// Types 1–4 read keys "1".."n" from this map and type 5 reads date keys. Every key in the
		// range must be present, because the count is unboxed into an int and a missing key throws
		// NullPointerException.
		Map<String,Integer> map = statisticsPublishCountForMongoDBDao.listStatisticsPublishCount(searchType,beginTime,endTime,year,quarter,month,memberIds,contentTypes,request);
		ArrayList <String>xaxislist = new ArrayList<String>();//X轴信息
		ArrayList <Integer>data = new ArrayList<Integer>();//发稿量
		int b = 1;
		int size = 0;
		int totle = 0;//总发稿量
		int count = 0;//单数量
		// Sets the inclusive key range b..size. Type 1 gives 1..12. Type 3 with a start in April
		// and an end in June gives 4..6. Type 2 for a 30-day end month gives 1..30. Type 4 gives
		// 1..7. Type 5 leaves size at 0, so the loop below does nothing and the day loop fills the
		// chart instead.
		if (searchType ==1){//按年统计
			size = 12;
		}else if(searchType ==3){//按季度统计
			b = DateUtil.getMonth(searchStartTime);
			size = DateUtil.getMonth(searchEndTime);
		}else if (searchType ==2){//按月统计
			size = DateUtil.getMonthOfDay(searchEndTime);//获取这个月的天数
		}else if (searchType ==4){//按周统计
			size = 7;
		}
		
		String title = "发稿数统计";//表标题
		String totletext = "发稿总量";//标题后小字
		String xaxistitle ="时间";
		String yaxistitle ="数量";
		String xaxisunit =null;
		String yaxisunit =null;
		// Each pass reads one bucket, adds it to the running total and appends one axis label. For
		// type 3 with b=4 and size=6, the keys "4", "5" and "6" give the labels 4月, 5月 and 6月.
		for (int x=b;x<=size;x++){//主要针对.按年，季度，月 查询时间
			String s = String.valueOf(x);
			// The map's Integer is unboxed here, so this line is where a missing key fails.
			count = map.get(s);
			totle +=count;
			data.add(count);
			if (searchType==1 | searchType==3){
				xaxislist.add(x+"月");
				xaxisunit ="月";
			}else if (searchType==2){
				xaxislist.add(x+"号");
				xaxisunit ="号";
			}else if (searchType==4){

				xaxisunit ="周";
				// Day 7 is labelled 周日 and days 1–6 get 周 followed by the digit.
				if (x==7){
					xaxislist.add("周日");
				}else{
				xaxislist.add("周"+x);
				}
			}
		}
		
		//如果是时间段查询的话
		if (searchType ==5){
			// The key format has no leading zeros on month or day, so the DAO's date keys must use
			// the same unpadded form.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
			// Steps from beginTime through endTime inclusive, 86400000 ms (one day) at a time.
			// Each day contributes its key to the axis and its count to the total.
			for (long x=beginTime;x<=endTime;x = x+86400000){
				String key = format.format(new Date(x));
				int value = map.get(key);
				totle+=value;
				xaxislist.add(key);
			}
			// Fills the data series in a second pass over the same keys, so data lines up index by
			// index with xaxislist.
			for(String s: xaxislist){
				Integer value = map.get(s);
				data.add(value);
			}
		}
		
		//封装json
		JSONArray array = new JSONArray();
		// The result holds two chart objects with the same metadata, a column chart and then a
		// line chart. Both hold the same xaxislist and data list objects, and the series name is
		// the whole names list. xaxisunit stays null for type 5 because the period loop never
		// runs, and yaxisunit is always null.
		JSONObject column = new JSONObject(); //簇状图
		JSONArray lists2 = new JSONArray();
		JSONObject com2 = new JSONObject();

		column.put("type", "column");
		column.put("title", title);
		column.put("totle", totle);
		column.put("totletext", totletext);
		column.put("xaxistitle", xaxistitle);
		column.put("xaxisunit", xaxisunit);
		column.put("yaxistitle", yaxistitle);
		column.put("yaxisunit", yaxisunit);
		column.put("xaxislist", xaxislist);
		com2.put("name", names);
		com2.put("data", data);
		com2.put("showInLegend", false);
		lists2.add(com2);
		column.put("lists", lists2);
		array.add(column);

		// The line chart repeats the column chart's fields, so a change to one usually has to be
		// made to the other as well.
		JSONObject line = new JSONObject();//折线图
		JSONArray lists = new JSONArray();
		JSONObject com1 = new JSONObject();

		line.put("type", "line");
		line.put("title", title);
		line.put("totle", totle);
		line.put("totletext", totletext);
		line.put("xaxistitle", xaxistitle);
		line.put("xaxisunit", xaxisunit);
		line.put("yaxistitle", yaxistitle);
		line.put("yaxisunit", yaxisunit);
		line.put("xaxislist", xaxislist);
		com1.put("name", names);
		com1.put("data", data);
		com1.put("showInLegend", false);
		lists.add(com1);
		line.put("lists", lists);
		array.add(line);

		return array;
	}

	@Override
	public void exportExcelStatisticsPublishCount(ArrayList<String> names, Integer searchType, String searchStartTime,
			String searchEndTime, ArrayList<Integer> memberIds, String contentType, HttpServletRequest request,
			HttpServletResponse response) {
		// The file name is the fixed prefix plus the current time in this pattern plus ".xls". The
		// pattern has no characters that are illegal in file names.
		SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
		String filename = "";
		String fileNameClassify ="";
        String sheetTitle ="编辑发稿数";
		fileNameClassify ="StatisticsPlayCount";
			try {
				// 1. 设置请求编码
				request.setCharacterEncoding("UTF-8");
				//2. 设置下载响应头Content-Disposition。涉及编码问题
				filename = fileNameClassify + ff.format(new Date())+ ".xls";
				// URLEncoder produces only ASCII, so re-decoding its UTF-8 bytes as GBK on the
				// next line leaves the name unchanged.
				filename = URLEncoder.encode(filename, "UTF-8");
				response.setHeader(
						"Content-Disposition",
						"attachment; filename="
								+ new String(filename.getBytes("UTF-8"), "GBK"));
				//3. 得到ServletOutputStream流
				ServletOutputStream outputStream = response.getOutputStream();
				
				//4. 创建工作空间WritableWorkbook对象和WritableSheet对象
				WritableWorkbook workBook = null;
				WritableSheet sheet = null;
				//5. 把outputStream流传到WritableWorkbook工作空间中
				workBook = Workbook.createWorkbook(outputStream);
				//6. 创建字体样式，单元格样式
				WritableFont wf = new WritableFont(WritableFont.createFont("宋体"),
						10, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE,
						Colour.BLACK);// 定义格式字体
				// This single cell format (10pt 宋体, black, vertically centred) is shared by every
				// header, data and total cell in the sheet.
				WritableCellFormat wcf = new WritableCellFormat(wf);// 单元格定义
				wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
				
				//6.获取数据
				Long beginTime = DateUtil.getTime(searchStartTime);
				Long	endTime = DateUtil.getTime(searchEndTime);
				Integer  year = DateUtil.getYear(searchEndTime);//获得年
				Integer  month = DateUtil.getMonth(searchEndTime);  //获取月
				Integer  quarter = DateUtil.getQuarter(searchEndTime);  //获取季度
				DateUtil.getDate(searchStartTime);
				DateUtil.getDate(searchEndTime);
				
				//将contentType字符串分割，封装到数组当中
				ArrayList <Integer>contentTypes = new ArrayList<Integer>();
				// An empty contentType is sent as the single type 0, as in the chart method.
				// Otherwise every comma-separated part must parse as an integer.
				if ("".equals(contentType)){
					contentTypes.add(0);
				}else{
				String[] split = contentType.split(",");
				
				for(String string : split ){
					contentTypes.add(Integer.parseInt(string));
				}
				}
				
				//传参
				Map<String,Integer> map = statisticsPublishCountForMongoDBDao.listStatisticsPublishCount(searchType,beginTime,endTime, year,quarter,month,memberIds, contentTypes,request);
				// The steps below repeat the chart method's bucketing. Every value is then written
				// as a text Label, not as a numeric cell.
				ArrayList <String>xaxislist = new ArrayList<String>();//X轴信息
				ArrayList <Integer>dd = new ArrayList <Integer>();//发稿量
				String [] data = null;
				String sd = null;
				int b = 1;
				int size = 0;
				int totle = 0;//总发稿量
				int count = 0;//单数量
				if (searchType ==1){//按年统计
					size = 12;
				}else if(searchType ==3){//按季度统计
					b = DateUtil.getMonth(searchStartTime);
					size = DateUtil.getMonth(searchEndTime);
				}else if (searchType ==2){//按月统计
					size = DateUtil.getMonthOfDay(searchEndTime);//获取这个月的天数
				}else if (searchType ==4){//按周统计
					size = 7;
				}
				//如果是时间段查询的话
				if (searchType ==5){
					// For type 5 the day loop fills xaxislist and dd. The period loop that follows
					// does nothing, because size is still 0 for that type.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
					for (long x=beginTime;x<=endTime;x = x+86400000){
						String key = format.format(new Date(x));
						int value = map.get(key);
						totle+=value;
						xaxislist.add(key);
					}
					for(String s: xaxislist){
						Integer value = map.get(s);
						dd.add(value);
					}
				}
				for (int x=b;x<=size;x++){//主要针对.按年，季度，月 查询时间
					String s = String.valueOf(x);
					count = map.get(s);
					totle +=count;
					//数据
					dd.add(count);
					//表格X轴
					if (searchType==1 | searchType==3){
						xaxislist.add(x+"月");
					}else if (searchType==2){
						xaxislist.add(x+"号");
					}else if (searchType==4){
						if (x==7){
							xaxislist.add("周日");
						}else{
						xaxislist.add("周"+x);
						}
					}
				}
				
				// Converts the counts to cell text via the list's string form. [3, 5, 0] becomes "
				// 3, 5, 0 " and splits into " 3", " 5" and " 0 ", so each cell keeps its
				// surrounding spaces. data[j] matches xaxislist.get(j) because both lists were
				// filled in the same order.
				sd= dd.toString();//转字符串
				String replace = sd.replace("[", " ");
				String replace2 = replace.replace("]", " ");
				
				// With an empty dd the split still yields one blank element. The fill loop below
				// is bounded by xaxislist.size(), so that element is never written.
				data = replace2.split(",");
				//设置标题
				if (searchType ==1){
					// The sheet title encodes the range. For example, type 2 with an end date in
					// March gives 编辑发稿数, then the year, then 年3月统计. Type 3 prints the b and size
					// months.
					sheetTitle=sheetTitle+year+"年统计";//表标题		
				}
				if (searchType ==2){
					sheetTitle=sheetTitle+year+"年"+month+"月统计";//表标题		
				}
				if (searchType ==3){
					sheetTitle=sheetTitle+year+"年"+b+"月~"+size+"月统计";//表标题		
				}
				if (searchType ==4){
					sheetTitle=sheetTitle+"周统计";//表标题		
				}
				if (searchType ==5){
					sheetTitle=sheetTitle+"日期统计";//表标题		
				}
				//7.创建sheet
				sheet = workBook.createSheet(sheetTitle, 0);
				sheet.setColumnView(0, 10);// 设置列宽
				sheet.setColumnView(1, 20);
				sheet.setColumnView(2, 20);
				//设置每一列的标题
				sheet.addCell(new Label(0, 0, "序号", wcf));// 表头
				// Row 0 is the header: serial number, period label and publish count.
				sheet.addCell(new Label(1, 0, "时间",wcf));// 表头
				sheet.addCell(new Label(2, 0, "发稿数",wcf));// 表头
				
				//遍历数据并填充数据
				if (xaxislist.size()>=1) {
					//行改变
					int m = 1;
					// Data rows start at row 1, and m serves both as the row index and as the
					// serial number shown in column 0.
					for (int j = 0; j < xaxislist.size(); j++) {
						//创建单元格
						Label label1 = new Label(0, m, m + "", wcf);
						Label label2 = new Label(1, m, xaxislist.get(j), wcf);
						Label label3 = new Label(2, m, data[j], wcf);
						//把单元格添加到sheet中
						sheet.addCell(label1);
						sheet.addCell(label2);
						sheet.addCell(label3);
						m = m + 1;
					}
				}
				//总计行
				Label label1 = new Label(0, xaxislist.size()+1, xaxislist.size()+1 + "", wcf);
				// The total row goes directly below the data. With 3 periods, the data fills rows
				// 1–3 and row 4 holds serial "4", the label 总计 and the total prefixed with a
				// space.
				Label label2 = new Label(1, xaxislist.size()+1, "总计", wcf);
				Label label3 = new Label(2, xaxislist.size()+1, " "+totle, wcf);
				//把单元格添加到sheet中
				sheet.addCell(label1);
				sheet.addCell(label2);
				sheet.addCell(label3);
				//8.写入数据
				workBook.write();
				//9.关闭资源
				workBook.close();
				// The workbook is written and closed before the servlet stream is flushed and
				// closed, so the whole .xls is in the response before it ends.
				outputStream.flush();
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}

	/**
	 * 描述： (发稿数统计排行)
	 */
	@Override
	public JSONArray findStatisticsPublishCountRanking(Integer statisticsType, ArrayList<String> names,
			Integer searchType, String searchStartTime, String searchEndTime, ArrayList<Integer> memberIds,
			Integer contentType, ArrayList<Integer> contentTypes, Integer rank, HttpServletRequest request) {
		//参数处理
		Long beginTime = DateUtil.getTime(searchStartTime);
		// statisticsType chooses the ranking: 1 = raw publish counts, 4 = play count divided by
		// publish count, 5 = comment count divided by publish count. Every type starts from the
		// per-editor publish totals.
		Long	endTime = DateUtil.getTime(searchEndTime);
		JSONArray array = new JSONArray();
		JSONArray playCountJson = new JSONArray();
		JSONArray publishCountJson = new JSONArray();
		JSONArray commentJson = new JSONArray();
		//封装
		JSONObject column = new JSONObject();//柱状图
		JSONArray lists2 = new JSONArray();
		JSONObject com2 = new JSONObject();
		
		ArrayList <String>xaxislist = new ArrayList<String>();//x轴名字
		ArrayList <Number>data = new ArrayList<Number>();//显示的数据
		ArrayList <Number>playcount = new ArrayList<Number>();
		ArrayList <Number>publishTotal = new ArrayList<Number>();
		
		//编辑发稿量统计
		if (statisticsType==1){
			// The publish DAO receives the raw content type, the content type list and rank. Its
			// rows carry nickName, publishTotal and _id.memberId.
			publishCountJson=statisticsPublishCountForMongoDBDao.statisticsPublishCountPeoples(beginTime,endTime,memberIds,contentType,contentTypes,rank,request);
		}else if (statisticsType==4){//发稿数/访问量
			publishCountJson=statisticsPublishCountForMongoDBDao.statisticsPublishCountPeoples(beginTime,endTime,memberIds,contentType,contentTypes,rank,request);
			// Besides the shared filters, the play DAO also receives searchType, a leading 1 and a
			// null argument. Its rows carry nickName, playCount and _id.memberId.
			playCountJson=statisticsPlayCountForMongoDBDao.statisticsPlayCountPeoples(1,searchType,beginTime,endTime,memberIds,contentType,contentTypes,null,rank,request);
			}else if(statisticsType==5){//评论 comment
				publishCountJson=statisticsPublishCountForMongoDBDao.statisticsPublishCountPeoples(beginTime,endTime,memberIds,contentType,contentTypes,rank,request);
				// The comment DAO takes Date bounds instead of epoch millis, so both times are
				// parsed a second time.
				Date begin = DateUtil.getDate(searchStartTime);
				Date end = DateUtil.getDate(searchEndTime);
				commentJson=commentForMongoDBDao.commentRank(1,searchType,begin,end,contentType,contentTypes,memberIds,rank,request);
			}
		//设置一个中间map存储数据，处理排行和显示的数据
		Map<String,List<Integer>> map = new HashMap<String,List<Integer>>();
		Map<String,Double> finalMap = new HashMap<String,Double>();//最终展示map
		int size = 0;
		// size = min(rank, names.size()). It caps how many names the padding step below may add.
		if(names.size()>=rank){
			size=rank;
		}else{
			size=names.size();
		}
		//获取id
		int mid;
		String name=null;
		//先给数据map枚举集合放入发稿数据
			for (int i=0;i<publishCountJson.size();i++){
				// Pulls the three fields from each publish row. An editor's display name is the
				// key that ties publish rows to play or comment rows later on.
				name=publishCountJson.getJSONObject(i).getString("nickName");
				int v =publishCountJson.getJSONObject(i).getInteger("publishTotal");
				 mid=publishCountJson.getJSONObject(i).getJSONObject("_id").getInteger("memberId");
				//如果昵称为空从数据库中查
				if (name.equals("")| name.equals("null")){
					Member member =memberService.getMember(mid);
					if (member!=null){
						name = member.getNickName();
					}
				}
				if (name.equals("")| name.equals("null") | name.length()<=0){
					
				}else{
					if (names.contains(name)){
						// Only type 1 charts raw counts, so only type 1 appends to the axis here,
						// in DAO row order. Types 4 and 5 rebuild the axis later from the sorted
						// ratios.
						if (statisticsType==1 ){
							data.add(v);
							xaxislist.add(name);
						}
						List<Integer> number = new ArrayList<Integer>();
						number.add(v);
						
					// map holds each editor's values in a fixed order, [publish, play] or
					// [publish, comment]. A repeated name replaces the earlier list.
					map.put(name, number);
					}
				}
			}
			//如果排行的人有的数据没有超过一条，做相应补充 因为  publishCountJson的Json数据中如果无发稿则不存在这一段数据
				for (int i=0;i<size;i++){
					//如果小于size直接以0补充
					if (xaxislist.size()<size){
						// Pads with zero-count editors whom the DAO omitted, checking names in
						// order. With rank 3, names [A,B,C,D] and DAO rows for A and D, the axis
						// [A,D] gains B with 0, and then stops at size 3, so C is not added. For
						// types 4 and 5 the axis stays empty, so each of the first size names is
						// checked.
						if (!xaxislist.contains(names.get(i)) && statisticsType==1 ){
							data.add(0);
							xaxislist.add(names.get(i));
						}
						// A padded editor starts with a publish count of 0, so its ratio later
						// comes out as 0.
						if (!map.containsKey(names.get(i))){
							List<Integer> number = new ArrayList<Integer>();
							number.add(0);
						map.put(names.get(i), number);
						}
					}
				}	
				//访问量/发稿数
		if (statisticsType==4){
			// Attaches each play count to an editor who already has a publish entry. Play rows for
			// names outside map are ignored.
			for (int i=0;i<playCountJson.size();i++){	
				 name=playCountJson.getJSONObject(i).getString("nickName");
				 mid=playCountJson.getJSONObject(i).getJSONObject("_id").getInteger("memberId");
				int v =playCountJson.getJSONObject(i).getInteger("playCount");	
				
				if (name.equals("")| name.equals("null")){
					Member member =memberService.getMember(mid);
					if (member!=null){
						name = member.getNickName();
					}
				}
			if (name.equals("")| name.equals("null") | name.length()<=0){
			}else{
				if (names.contains(name)){
				// The second element becomes list.get(1) below. Extra play rows for the same name
				// add more elements that are never read.
				if (map.get(name)!=null){
					List<Integer> list = map.get(name);
					list.add(v);
					map.put(name, list);
				}	
				}
			}
				}
				Set<String> keySet = map.keySet();
				for (String string : keySet) {
					List<Integer> list = map.get(string);
					// Editors without a play row get 0 as their second value, so list.get(1)
					// always exists.
					if (list.size()<2){
						list.add(0);
					}
					double publishCount = list.get(0);
					double playCount = list.get(1);
					double bl = 0;
					// The ratio is computed only when both counts are non-zero and is otherwise 0.
					// For example, 3 publishes and 10 plays give 3.333…, which rounds half-up to
					// 3.33.
					if ((publishCount!=0)&&(playCount!=0)){
					//相除求出比例
					double d = playCount/publishCount;
					//四舍五入
					BigDecimal bg = new BigDecimal(d);  
			        bl = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();  
					}
					// Packs name, publish count and play count into the key so they survive the
					// sort. The key is split back on commas, so split[0] is the whole name only
					// when the name contains no comma.
					String key  = string+","+(int)publishCount+","+(int)playCount;
					finalMap.put(key, bl);
				}
				//将得到的数据进行排行榜排序
				 List<Map.Entry<String, Double>> list = new LinkedList<Map.Entry<String, Double>>(finalMap.entrySet());
				 //进行比例排行榜排序，降序
			     Collections.sort(list, new Comparator<Map.Entry<String, Double>>() {
			             // Sorts by ratio, highest first. Editors with equal ratios keep the order
			             // in which the HashMap iterated them.
			             public int compare(Map.Entry<String, Double> o1,
			             Map.Entry<String, Double> o2) {
			            	 return new Double(o2.getValue()).compareTo(new Double(o1.getValue()));
			             }
			    });
			    //处理最后排序好的map，按照新的顺序存储
			    Map<String, Double> result = new LinkedHashMap<String, Double>();
			    // A LinkedHashMap keeps the sorted order when the keys are iterated below.
			    for (Map.Entry<String, Double> entry : list) {
			         result.put(entry.getKey(), entry.getValue());
			    }
			    Set<String> treeKeySet = result.keySet();
			    // Discards any earlier axis and data and rebuilds them from the sorted entries.
			    // Every list built from here on follows ranking order, index by index.
			    data.clear();
			    xaxislist.clear();
			    for (String string : treeKeySet) {
			    	Double bl = result.get(string);
			    	String[] split = string.split(",");
			    	xaxislist.add(split[0]);//名字
			    	data.add(bl);//比例
			    	// publishTotal and playcount are emitted as extra arrays next to the chart,
			    	// and the export uses them for its count columns.
			    	publishTotal.add(Integer.valueOf(split[1]));//发稿数
			    	playcount.add(Integer.valueOf(split[2]));//访问量
				}
		}else if (statisticsType==5){//评论
			// Uses the same name resolution as the play loop. Here memberId arrives as a string,
			// and rows without one are skipped before any parsing.
			for (int i=0;i<commentJson.size();i++){	
				String string=commentJson.getJSONObject(i).getJSONObject("_id").getString("memberId");
				// A null id, or the text "null", would make Integer.parseInt fail below, so such
				// rows contribute nothing.
				if (string!=null && !"null".equals(string)){
				int v =commentJson.getJSONObject(i).getInteger("count");
				 name=commentJson.getJSONObject(i).getString("nickName");
				 // The id must be a decimal integer string, otherwise parseInt throws and the
				 // whole request fails.
				 mid =Integer.parseInt(string.toString());
				
				if (name.equals("")| name.equals("null")){
					Member member =memberService.getMember(mid);
					if (member!=null){
						name = member.getNickName();
					}
				}
			if (name.equals("")| name.equals("null") | name.length()<=0){
			}else{
				if (names.contains(name)){
				if (map.get(name)!=null){
					List<Integer> list = map.get(name);
					list.add(v);
					map.put(name, list);
				}	
				}
			}
				}
				}
			Set<String> keySet = map.keySet();
			for (String string : keySet) {
				List<Integer> list = map.get(string);
				if (list.size()<2){
					list.add(0);
				}
				double publishCount = list.get(0);
				double commentCount = list.get(1);
				double bl = 0;
				// Same rule as the play ratio: 0 unless both counts are non-zero. For example, 4
				// publishes and 6 comments give 1.5.
				if ((publishCount!=0)&&(commentCount!=0)){
				//相除求出比例
				double d = commentCount/publishCount;
				//四舍五入
				BigDecimal bg = new BigDecimal(d);  
		        bl = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();  
				}
				String key  = string+","+(int)publishCount+","+(int)commentCount;
				finalMap.put(key, bl);
				
			}
			//将得到的数据进行排行榜排序
			 List<Map.Entry<String, Double>> list = new LinkedList<Map.Entry<String, Double>>(finalMap.entrySet());
			 //进行比例排行榜排序，降序
		     Collections.sort(list, new Comparator<Map.Entry<String, Double>>() {
		             public int compare(Map.Entry<String, Double> o1,
		             Map.Entry<String, Double> o2) {
		            	 return new Double(o2.getValue()).compareTo(new Double(o1.getValue()));
		             }
		    });
		    //处理最后排序好的map，按照新的顺序存储
		    Map<String, Double> result = new LinkedHashMap<String, Double>();
		    for (Map.Entry<String, Double> entry : list) {
		         result.put(entry.getKey(), entry.getValue());
		    }
		    Set<String> treeKeySet = result.keySet();
		    data.clear();
		    xaxislist.clear();
		    for (String string : treeKeySet) {
		    	Double bl = result.get(string);
		    	String[] split = string.split(",");
		    	xaxislist.add(split[0]);//名字
		    	data.add(bl);//比例
		    	publishTotal.add(Integer.valueOf(split[1]));//发稿数
		    	// For type 5 the list named playcount holds comment counts. The export reads it
		    	// under the same key for both types.
		    	playcount.add(Integer.valueOf(split[2]));//评论数
			}
		}
			String title="";
			String totletext ="";
			String yaxistitle = "";
				// The chart and series titles depend on statisticsType. totle is always blank,
				// since a ranking has no single total.
				if (statisticsType==1 ){
					title="发稿数排行";
					yaxistitle="数量";
					column.put("totle", "");
					column.put("totletext", totletext);
					com2.put("name", "发稿数排行");
				}else if (statisticsType==4){//访问量/发稿数 
					title="访问量/发稿数 排行";
					yaxistitle="比例";
					column.put("totle", "");
					column.put("totletext", "");
					com2.put("name", "访问量/发稿数 排行");
				}else if(statisticsType==5){
					title="评论数/发稿数 排行";
					yaxistitle="比例";
					column.put("totle", "");
					column.put("totletext", "");
					com2.put("name", "评论数/发稿数 排行");
				}
		String xaxistitle = "编辑";
		
		column.put("type", "column");
		column.put("title", title);
		column.put("xaxistitle", xaxistitle);
		column.put("xaxisunit", "人");
		column.put("yaxistitle", yaxistitle);
		column.put("xaxislist", xaxislist);
		com2.put("data", data);
		com2.put("showInLegend", false);
		lists2.add(com2);
		column.put("lists", lists2);
		//其他数据
		column.put("playcount", playcount);
		// These two arrays are empty for type 1, because only the ratio branches fill them.
		column.put("publishTotal", publishTotal);
		
		
		array.add(column);
		return array;
	}
		

	@Override
	public void exportExcelStatisticsPublishCountRanking(Integer statisticsType, ArrayList<String> names,
			Integer searchType, String searchStartTime, String searchEndTime, ArrayList<Integer> memberIds,
			Integer contentType, ArrayList<Integer> contentTypes, Integer rank, HttpServletRequest request,
			HttpServletResponse response) {
		// The file prefix and sheet title both follow statisticsType, and the rows come from the
		// ranking JSON method rather than from a separate query.
		SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
		DateUtil.getTime(searchStartTime);
		DateUtil.getTime(searchEndTime);
		String filename = "";
		String fileNameClassify ="";
        String sheetTitle ="";
        // Any other statisticsType leaves the file prefix and sheet title empty and gives no data
        // columns.
        if (statisticsType==1 ){
        	sheetTitle = "发稿数排行";
			fileNameClassify="StatisticsPublishCountPeople";
		}else if (statisticsType==4){//访问量/发稿数 
			sheetTitle = "访问量/发稿数 排行";
			fileNameClassify="PlayandPublishRamking";
		}else if(statisticsType==5){
			sheetTitle = "评论数/发稿数 排行";
			fileNameClassify="CommentandPublishRamking";
		}
			try {
				// 1. 设置请求编码
				request.setCharacterEncoding("UTF-8");
				//2. 设置下载响应头Content-Disposition。涉及编码问题
				filename = fileNameClassify + ff.format(new Date())+ ".xls";
				filename = URLEncoder.encode(filename, "UTF-8");
				response.setHeader(
						"Content-Disposition",
						"attachment; filename="
								+ new String(filename.getBytes("UTF-8"), "GBK"));
				//3. 得到ServletOutputStream流
				ServletOutputStream outputStream = response.getOutputStream();
				
				//4. 创建工作空间WritableWorkbook对象和WritableSheet对象
				WritableWorkbook workBook = null;
				WritableSheet sheet = null;
				//5. 把outputStream流传到WritableWorkbook工作空间中
				workBook = Workbook.createWorkbook(outputStream);
				//6. 创建字体样式，单元格样式
				WritableFont wf = new WritableFont(WritableFont.createFont("宋体"),
						10, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE,
						Colour.BLACK);// 定义格式字体
				WritableCellFormat wcf = new WritableCellFormat(wf);// 单元格定义
				wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
				//6.获取json数据
				
				JSONArray json =findStatisticsPublishCountRanking(statisticsType,names,searchType,searchStartTime,searchEndTime,
						memberIds,contentType,contentTypes,rank,request);
				// The ranking JSON's arrays are read back as strings and split into cell texts.
				// The row order therefore matches the chart's ranking order.
				String []xaxislist =null; //名字
				String []data =null;//显示的数据
				String []playcount = null;		//访问量或评论数
				String []publishTotal = null;//发稿数
					
				
				//规范xaxislist数据为了更改在表格中显示的格式
				String jxalist = json.getJSONObject(0).getString("xaxislist");	
				// ["A","B"] becomes A,B once the brackets and quotes are removed, and then splits
				// into A and B. A name containing a comma or a quote would split into the wrong
				// cells.
				String replace = jxalist.replace("[", "");
				String replace2 = replace.replace("]", "");
				String replace3 = replace2.replace("\"", "");
				xaxislist = replace3.split(",");
				
				//规范 data数据
				if (statisticsType==1 ){
					// Numbers are split the same way, so [3.33,1.5] becomes 3.33 and 1.5. For type
					// 1 these are raw publish counts.
					String jdata = json.getJSONObject(0).getJSONArray("lists").getJSONObject(0).getString("data");	
					String dreplace = jdata.replace("[", "");
					String dreplace2 = dreplace.replace("]", "");
					data = dreplace2.split(",");
				}else if (statisticsType==4||statisticsType==5){
					String jdata = json.getJSONObject(0).getJSONArray("lists").getJSONObject(0).getString("data");	
					String dreplace = jdata.replace("[", "");
					String dreplace2 = dreplace.replace("]", "");
					data = dreplace2.split(",");
					//访问量
					String jplaycount = json.getJSONObject(0).getString("playcount");
					String preplace = jplaycount.replace("[", "");
					String preplace2 = preplace.replace("]", "");
					playcount = preplace2.split(",");
					//发稿数量
					String jpublishTotal  = json.getJSONObject(0).getString("publishTotal");
					String treplace = jpublishTotal.replace("[", "");
					String treplace2 = treplace.replace("]", "");
					publishTotal = treplace2.split(",");
				}
			
				//7.创建sheet
				sheet = workBook.createSheet(sheetTitle, 0);
			
				sheet.setColumnView(0, 10);// 设置列宽
				sheet.setColumnView(1, 20);
				sheet.setColumnView(2, 20);
				sheet.setColumnView(3, 20);
				sheet.setColumnView(4, 20);
				
				//设置每一列的标题
				sheet.addCell(new Label(0, 0, "序号", wcf));// 表头
				sheet.addCell(new Label(1, 0, "编辑",wcf));// 表头
				// Header layout: type 1 has three columns. Types 4 and 5 have five: other count,
				// publish count, ratio.
				if (statisticsType==1 ){
					sheet.addCell(new Label(2, 0, "发稿数", wcf));
				}else if (statisticsType==4){
					sheet.addCell(new Label(2, 0, "访问量", wcf));
					sheet.addCell(new Label(3, 0, "发稿数", wcf));
					sheet.addCell(new Label(4, 0, "访问量/发稿数", wcf));
				}else if(statisticsType==5){
					sheet.addCell(new Label(2, 0, "评论数", wcf));
					sheet.addCell(new Label(3, 0, "发稿数", wcf));
					sheet.addCell(new Label(4, 0, "评论数/发稿数", wcf));
				}
				
				//遍历数据并填充数据
				
					//行改变
					int m = 1;
					// The row count follows data.length. An empty ranking serialises as [], which
					// splits into one empty string, so the sheet gets a single row with serial 1
					// and blank cells.
					for (int j = 0; j < data.length; j++) {
						if (statisticsType==1 ){
							//创建单元格
							Label label1 = new Label(0, m, m + "", wcf);
							Label label2 = new Label(1, m, xaxislist[j], wcf);
							Label label3 = new Label(2, m, data[j], wcf);
							//把单元格添加到sheet中
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							m = m + 1;
						}else if (statisticsType==4||statisticsType==5){
							//创建单元格
							Label label1 = new Label(0, m, m + "", wcf);
							Label label2 = new Label(1, m, xaxislist[j], wcf);
							// Column 2 holds the play or comment count, column 3 the publish count
							// and column 4 the ratio, all at index j of the same ranking order.
							Label label3 = new Label(2, m, playcount[j], wcf);
							Label label4 = new Label(3, m,  publishTotal[j], wcf);
							Label label5 = new Label(4, m, data[j], wcf);
							//把单元格添加到sheet中
							sheet.addCell(label1);
							sheet.addCell(label2);
							sheet.addCell(label3);
							sheet.addCell(label4);
							sheet.addCell(label5);
							m = m + 1;
						}
					}
				
				
				//8.写入数据
				workBook.write();
				//9.关闭资源
				workBook.close();
				outputStream.flush();
				outputStream.close();
			
			}catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 描述： (查询明细)
	 */
	@Override
	public JSONArray details(String searchStartTime, String searchEndTime ,ArrayList memberIds , ArrayList<String> names,
			ArrayList<Integer> contentTypes, HttpServletRequest request) {
		// Builds a two-series column chart, publish count and play count, for each editor in
		// names, plus the matching memberIds.
		Long beginTime = DateUtil.getTime(searchStartTime);
		Long	endTime = DateUtil.getTime(searchEndTime);
		// A fixed cutoff instant sets the lowest start. Any earlier start is raised to it, as
		// epoch millis here for the publish DAO.
		Long time = DateUtil.getTime("2017-12-12 12:10:00");
		if (beginTime<time){beginTime=time;}
		Date begin = DateUtil.getDate(searchStartTime);
		Date end = DateUtil.getDate(searchEndTime);
		// The same cutoff is applied to the Date form, because the play DAO takes Date bounds.
		Date date = DateUtil.getDate("2017-12-12 12:10:00");
		if (date.getTime()>begin.getTime()){begin=date;};
		
		ArrayList <String>xaxislist = new ArrayList<String>();//x轴名字
		ArrayList <Number>publishdata = new ArrayList<Number>();//发稿数
		ArrayList <Number>plaicountdata = new ArrayList<Number>();
		ArrayList ids = new ArrayList();
		//1. 获取发稿量数据
		JSONArray publishCountJson = statisticsPublishCountForMongoDBDao.statisticsPublishCountPeoples(beginTime,endTime,memberIds, null, contentTypes, null, request);
		//2.获取访问量数据
		JSONArray playCountJson = statisticsPlayCountForMongoDBDao.detailsForPlayCount(begin,end,memberIds,contentTypes, request);
		//3. 处理发稿数
		for (int i=0;i<publishCountJson.size();i++){
			String name=publishCountJson.getJSONObject(i).getString("nickName");
			int v =publishCountJson.getJSONObject(i).getInteger("publishTotal");
			int mid=publishCountJson.getJSONObject(i).getJSONObject("_id").getInteger("memberId");
			if (name.equals("")| name.equals("null")){
				Member member =memberService.getMember(mid);
				if (member!=null){
					name = member.getNickName();
				}
			}
			if(name.equals("")| name.equals("null") | name.length()<=0){
			}else{
				if (names.contains(name)){
					publishdata.add(v);
					xaxislist.add(name);	
					ids.add(mid);
				}
			}
		}
		//如果排行的人有的数据没有超过一条，做相应补充
		for(int i =0;i<names.size();i++){
			// Editors missing from the publish rows are appended with 0. Their id is taken as
			// memberIds.get(i), so memberIds must be index-aligned with names and at least as
			// long.
			if (!xaxislist.contains(names.get(i))){//补充0
				publishdata.add(0);
				xaxislist.add(names.get(i));	
				ids.add(memberIds.get(i));
			}
		}
		
		//处理访问量
		Map<String,Integer> palicountmap = new HashMap<String,Integer>();
		// Play counts are collected by resolved name. If a name appears more than once, the last
		// row wins.
		for (int i=0;i<playCountJson.size();i++){	
			String name=playCountJson.getJSONObject(i).getString("nickName");
			int v =playCountJson.getJSONObject(i).getInteger("playCount");
			int mid=playCountJson.getJSONObject(i).getJSONObject("_id").getInteger("memberId");
			if (name.equals("")| name.equals("null")){
				Member member =memberService.getMember(mid);
				if (member!=null){
					name = member.getNickName();
				}
			}
		if (name.equals("")| name.equals("null") | name.length()<=0){
		}else{
			if (names.contains(name)){
			palicountmap.put(name, v);
			}
		}
		}
		Set<String> keySet = palicountmap.keySet();
		// The play series is aligned with the axis built above, and editors without a play row get
		// 0. Both series therefore have exactly xaxislist.size() entries.
		for (int i=0;i<xaxislist.size();i++){
			if (keySet.contains(xaxislist.get(i))){
				Integer integer = palicountmap.get(xaxislist.get(i));
				plaicountdata.add(integer);
			}else{
				plaicountdata.add(0);
			}
		}
		
		
		
		JSONArray array = new JSONArray();
		//封装柱状图  坐标轴的数据对象
		JSONObject column = new JSONObject();//柱状图
		JSONArray lists2 = new JSONArray();
		// lists holds the publish series first and the play series second, and the export depends
		// on that order.
		JSONObject com1 = new JSONObject(),com2 = new JSONObject();
		//类型为二项发展柱状图
		column.put("type", "column");
		
		column.put("title", "");
		column.put("totle", "");
		column.put("totletext", "");
		column.put("xaxistitle", "编辑");
		column.put("xaxisunit", "人");
		column.put("yaxistitle", "数量");
		column.put("xaxislist", xaxislist);
		
		
		
		com1.put("name", "发稿数");
		com1.put("data", publishdata);
		com1.put("showInLegend", false);
		lists2.add(com1);
		com2.put("name", "访问量");
		com2.put("data", plaicountdata);
		com2.put("showInLegend", false);
		lists2.add(com2);
		column.put("lists", lists2);
		// ids lets a client map each bar back to a memberId. It has one entry per axis name, in
		// the same order.
		column.put("ids", ids);
		
		
		array.add(column);
		
		return array;
	}

	/**
	 *导出Excel
	 */
	@Override
	public void exportExcelDetails(String searchStartTime, String searchEndTime,ArrayList memberIds , ArrayList<String> names,
			ArrayList<Integer> contentTypes, HttpServletRequest request, HttpServletResponse response) {
		// Writes one row per editor from the details JSON: serial, name, publish count and play
		// count.
		SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
		String filename = "";
		String fileNameClassify ="EditPerformance";
        String sheetTitle ="编辑绩效发稿数 访问量 ";
			try {
				// 1. 设置请求编码
				request.setCharacterEncoding("UTF-8");
				//2. 设置下载响应头Content-Disposition。涉及编码问题
				filename = fileNameClassify + ff.format(new Date())+ ".xls";
				filename = URLEncoder.encode(filename, "UTF-8");
				response.setHeader(
						"Content-Disposition",
						"attachment; filename="
								+ new String(filename.getBytes("UTF-8"), "GBK"));
				//3. 得到ServletOutputStream流
				ServletOutputStream outputStream = response.getOutputStream();
				
				//4. 创建工作空间WritableWorkbook对象和WritableSheet对象
				WritableWorkbook workBook = null;
				WritableSheet sheet = null;
				//5. 把outputStream流传到WritableWorkbook工作空间中
				workBook = Workbook.createWorkbook(outputStream);
				//6. 创建字体样式，单元格样式
				WritableFont wf = new WritableFont(WritableFont.createFont("宋体"),
						10, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE,
						Colour.BLACK);// 定义格式字体
				WritableCellFormat wcf = new WritableCellFormat(wf);// 单元格定义
				wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
				//6.获取json数据
				
				JSONArray jsonArray = details(searchStartTime,searchEndTime,memberIds,names,contentTypes,request);	
				
				String []xaxislist =null; //名字
				String []data =null;//显示的数据
				String []playcount = null;		//访问量
				String []publishTotal = null;//发稿数
					
				//规范xaxislist数据为了更改在表格中显示的格式
				String jxalist = jsonArray.getJSONObject(0).getString("xaxislist");	
				// Names are parsed from the JSON string as in the ranking export, so the same
				// comma and quote limits apply.
				String replace = jxalist.replace("[", "");
				String replace2 = replace.replace("]", "");
				String replace3 = replace2.replace("\"", "");
				xaxislist = replace3.split(",");
				
				// lists index 0 is the publish series and index 1 is the play series, matching the
				// order in which details adds them.
				String jpublishTotal = jsonArray.getJSONObject(0).getJSONArray("lists").getJSONObject(0).getString("data");		
				String treplace = jpublishTotal.replace("[", "");
				String treplace2 = treplace.replace("]", "");
				publishTotal = treplace2.split(",");
				
				String jplaycount = jsonArray.getJSONObject(0).getJSONArray("lists").getJSONObject(1).getString("data");		
				String preplace = jplaycount.replace("[", "");
				String preplace2 = preplace.replace("]", "");
				playcount = preplace2.split(",");
				//7.创建sheet
				sheet = workBook.createSheet(sheetTitle, 0);
			
				sheet.setColumnView(0, 10);// 设置列宽
				sheet.setColumnView(1, 20);
				sheet.setColumnView(2, 20);
				sheet.setColumnView(3, 20);
			
				//设置每一列的标题
				sheet.addCell(new Label(0, 0, "序号", wcf));// 表头
				sheet.addCell(new Label(1, 0, "编辑",wcf));// 表头
				sheet.addCell(new Label(2, 0, "发稿数", wcf));
				sheet.addCell(new Label(3, 0, "访问量", wcf));
				
				//遍历数据并填充数据
				
					//行改变
					int m = 1;
					// Rows follow xaxislist.length. Both series have the same length, so
					// publishTotal[j] and playcount[j] belong to the name in that row.
					for (int j = 0; j < xaxislist.length; j++) {
						//创建单元格
						Label label1 = new Label(0, m, m + "", wcf);
						Label label2 = new Label(1, m, xaxislist[j], wcf);
						Label label3 = new Label(2, m, publishTotal[j], wcf);
						Label label4 = new Label(3, m, playcount[j], wcf);
						//把单元格添加到sheet中
						sheet.addCell(label1);
						sheet.addCell(label2);
						sheet.addCell(label3);
						sheet.addCell(label4);
						m = m + 1;
					}
				
				//8.写入数据
				workBook.write();
				//9.关闭资源
				workBook.close();
				outputStream.flush();
				outputStream.close();
			
			}catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
	}
}

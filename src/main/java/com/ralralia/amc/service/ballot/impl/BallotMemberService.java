/*
 * Serves ballot participation records. Plain CRUD goes through BallotMemberDao, while the bulk
 * delete runs HQL directly on the session bound to the current transaction. The two statistics
 * methods share one pipeline. They fetch a count map from the DAO and look up counts by hour key
 * ("1" to "24") for a single-day range, or by "yyyy-MM-dd" date otherwise. From this they build
 * parallel lists of axis labels and counts. One method packs these lists into chart JSON; the
 * other writes them as rows of an .xls sheet into the HTTP response.
 */
package com.ralralia.amc.service.ballot.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.ballot.BallotMemberDao;
import com.ralralia.amc.model.ballot.BallotMember;
import com.ralralia.amc.service.ballot.IBallotMemberService;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class BallotMemberService implements IBallotMemberService {
	@Resource
	private BallotMemberDao ballotMemberDao;
	/**
	 * Filled by the autowired setter below; getSession depends on it.
	 */
	protected SessionFactory sessionFactory;

	@Autowired
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/**
	 * getCurrentSession relies on the transaction opened by the class-level Transactional
	 * annotation.
	 */
	protected Session getSession() {
		return this.sessionFactory.getCurrentSession();
	}
	@Override
	public void addBallotMember(BallotMember ballotMember) {
		this.ballotMemberDao.save(ballotMember);
	}

	@Override
	public void updateBallotMember(BallotMember ballotMember) {
		this.ballotMemberDao.update(ballotMember);
	}

	@Override
	public void deleteBallotMember(Integer ballotMemberId) {
		this.ballotMemberDao.delete(ballotMemberId);
	}

	@Override
	public void deleteBallotMemberForBallotId(Integer ballotId) {
		System.out.println("@@@@@@@@@@@@@@@@@@ballotId="+ballotId);
		// A bulk HQL delete runs as a single database statement. It skips entity cascades and
		// leaves any BallotMember objects already loaded in this session unchanged.
		String hql="delete BallotMember t where t.ballotId=:ballotId";
		Query q = getSession().createQuery(hql);
		q.setParameter("ballotId", ballotId);
		q.executeUpdate();
	}

	
	@Override
	public BallotMember findById(Integer ballotMemberId) {
		return this.ballotMemberDao.getBallotMember(ballotMemberId);
	}

	@Override
	public BallotMember getBallotMember(Integer ballotId, Integer memberId) {
		
		return this.ballotMemberDao.getBallotMember(ballotId, memberId);
	}

	@Override
	public JSONArray statisticBallotMember(Integer ballotId, Date startDate,
			Date endDate, String name, HttpServletRequest request) {
		// The calendars are used only to decide whether start and end fall on the same calendar
		// day, meaning the same day of year and the same year.
		Calendar c1 = Calendar.getInstance();
		c1.setTime(startDate);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(endDate);
		int b = c1.get(Calendar.DAY_OF_YEAR);
		int e = c2.get(Calendar.DAY_OF_YEAR);
		// Each count is unboxed to long, so the map must contain every key the loops below ask
		// for.
		Map<String, Long> map=this.ballotMemberDao.statisticBallotMember(ballotId, startDate, endDate, request);
		long beginTime = startDate.getTime();
		long edTime = endDate.getTime();
		int totle = 0;
		String sd = "";
		ArrayList<String> xaxislist = new ArrayList<String>();
		ArrayList<Long> data = new ArrayList<Long>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		 // For a single day there are 24 points keyed "1" through "24" and labelled with the hour
		 // number. Example: 3 votes under key "9" and none elsewhere gives data[8] = 3 and totle =
		 // 3.
		 if(b==e && c1.get(Calendar.YEAR)==c2.get(Calendar.YEAR)){//同一天处理方式
			 for(int x=1;x<=24;x++){
				String s= String.valueOf(x);
				 long value=map.get(s);
				 totle += value;
				 data.add(value);
			 }
			 for(int x=1;x<=24;x++){
				 xaxislist.add(x+"点");
			 }   
		 }else{
			 // Steps 86400000 ms (one day) from the start instant up to and including the end
			 // instant. Example: a start at midnight of day D and an end at midnight of day D+2
			 // give keys D, D+1 and D+2. If the end's time of day is earlier than the start's, the
			 // end date itself is not reached.
			 for(long x=beginTime;x<=edTime;x+=86400000){
				String key=format.format(new Date(x));
				long value=map.get(key);
				totle += value;
				xaxislist.add(key);
			}
		 	// Counts are read back in label order, so data[i] always matches xaxislist[i].
		 	for (String s : xaxislist) {
			   long value=map.get(s);
			   data.add(value);
			}
		 }
		String titleLi = "投票统计";
		String totletext = "投票总次数";
		String xaxistitle = "时间";
		String yaxistitle = "票数";
		String xaxisunit = null;
		String yaxisunit = "票";
		// The returned array holds one line-chart object with the labels and "totle" as the summed
		// count. Its "lists" holds a single series named after name and hidden from the legend.
		JSONArray array = new JSONArray();
		JSONObject line = new JSONObject();
		JSONArray lists1 = new JSONArray();
		JSONObject com1 = new JSONObject();
		line.put("type", "line");
		line.put("title", titleLi);
		line.put("totle", totle);
		line.put("totletext", totletext);
		line.put("xaxistitle", xaxistitle);
		line.put("xaxisunit", xaxisunit);
		line.put("yaxistitle", yaxistitle);
		line.put("yaxisunit", yaxisunit);
		line.put("xaxislist", xaxislist);
		com1.put("name", name);
		com1.put("data", data);
		com1.put("showInLegend", false);
		lists1.add(com1);
		line.put("lists", lists1);
		array.add(line); 
		return array;
	}

	@Override
	public void statisticBallotMemberGetExcel(Integer ballotId, Date startDate, Date endDate, String name,
			HttpServletRequest request, HttpServletResponse response) {
		// The file name is StatisticBallotMember followed by the current date and time in this
		// pattern, then ".xls".
		SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
		String fileNameClassify="StatisticBallotMember";
		String sheetTitle=name+"投票统计";
		String filename="";
		try{
			request.setCharacterEncoding("UTF-8");
			filename = fileNameClassify + ff.format(new Date())+ ".xls";
			// URL encoding leaves only ASCII characters, so the UTF-8-to-GBK re-decoding on the
			// next line returns the same string.
			filename = URLEncoder.encode(filename, "UTF-8");
			response.setHeader("Content-Disposition", "attachment; filename="+ new String(filename.getBytes("UTF-8"), "GBK"));
			ServletOutputStream outputStream = response.getOutputStream();
			WritableWorkbook workBook = null;
			WritableSheet sheet = null;
			// The workbook writes into the response output; every cell must be added before
			// write(), and close() finishes the file.
			workBook = Workbook.createWorkbook(outputStream);
			// All cells share one format: a 10-point regular black font, centred vertically.
			WritableFont wf = new WritableFont(WritableFont.createFont("宋体"), 10, WritableFont.NO_BOLD, false,UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
			WritableCellFormat wcf = new WritableCellFormat(wf);
			wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
			
			Calendar c1 = Calendar.getInstance();
			c1.setTime(startDate);
			Calendar c2 = Calendar.getInstance();
			c2.setTime(endDate);
			int b = c1.get(Calendar.DAY_OF_YEAR);
			int e = c2.get(Calendar.DAY_OF_YEAR);
			Map<String, Long> map=this.ballotMemberDao.statisticBallotMember(ballotId, startDate, endDate, request);
			long beginTime = startDate.getTime();
			long edTime = endDate.getTime();
			long totle = 0;
			String[] data = null;
			String sd = "";
			ArrayList<String> xaxislist = new ArrayList<String>();
			ArrayList<Long> dd = new ArrayList<Long>();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			 // Same branching as statisticBallotMember; the counts then pass through the list's
			 // toString form so they can be split into one string per row.
			 if(b==e && c1.get(Calendar.YEAR)==c2.get(Calendar.YEAR)){//同一天处理方式
				 for(int x=1;x<=24;x++){
					String s= String.valueOf(x);
					 long value=map.get(s);
					 totle += value;
					 dd.add(value);
				 }
				 for(int x=1;x<=24;x++){
					 xaxislist.add(x+"点");
				 } 
				 // Example: counts [3, 0, 5] print as "[3, 0, 5]", become " 3, 0, 5 " and split
				 // into " 3", " 0", " 5 ". The cells therefore keep the surrounding spaces.
				 sd=dd.toString();
				 String replace = sd.replace("[", " ");
				 String replace2 = replace.replace("]", " ");
				 data = replace2.split(",");
			 }else{
				 for(long x=beginTime;x<=edTime;x+=86400000){
					String key=format.format(new Date(x));
					long value=map.get(key);
					totle += value;
					xaxislist.add(key);
				}
				for (String s : xaxislist) {
				   long value=map.get(s);
				   dd.add(value);
				}
			 	sd=dd.toString();
			 	String replace = sd.replace("[", " ");
			 	String replace2 = replace.replace("]", " ");
			 	data = replace2.split(",");
			 }
			format.format(new Date(beginTime));
			format.format(new Date(edTime));
			// One sheet titled with name plus a fixed suffix; the index, time and count columns
			// get widths 10, 20 and 20.
			sheet = workBook.createSheet(sheetTitle, 0);
			sheet.setColumnView(0, 10);
			sheet.setColumnView(1, 20);
			sheet.setColumnView(2, 20);
		 	sheet.addCell(new Label(0, 0, "序号", wcf));
			sheet.addCell(new Label(1, 0, "时间", wcf));
			sheet.addCell(new Label(2, 0, "票数", wcf));
			// Data rows start at row 1 under the header and are written only when there are at
			// least two labels; a same-day range always has 24.
			if(xaxislist.size()>1){
				int m=1;
			 	for(int j=0;j<xaxislist.size();j++){
					Label label1 = new Label(0, m, m+"", wcf);
					Label label2 = new Label(1, m, xaxislist.get(j), wcf);
					Label label3 = new Label(2, m, data[j], wcf);
					sheet.addCell(label1);
					sheet.addCell(label2);
					sheet.addCell(label3);
					m++;
				}
			}
			// The total row comes right after the label rows, at row size+1 and numbered size+1;
			// with 24 hourly points it is row 25.
			Label label1 = new Label(0, xaxislist.size()+1, (xaxislist.size()+1)+"", wcf);
			Label label2 = new Label(1, xaxislist.size()+1, "总数", wcf);
			Label label3 = new Label(2, xaxislist.size()+1, " "+totle, wcf);
			sheet.addCell(label1);
			sheet.addCell(label2);
			sheet.addCell(label3);
			
			workBook.write();
			workBook.close();
			outputStream.flush();
			outputStream.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	public Pagination listByMemberIdAndParams(Integer currentPage, Integer pageSize, Integer sortOrder,
			Integer sortType, Integer userId, String startDate, String endDate) {
		return this.ballotMemberDao.listByMemberIdAndParams(currentPage,pageSize,sortOrder,sortType,userId,startDate,endDate);
	}


}

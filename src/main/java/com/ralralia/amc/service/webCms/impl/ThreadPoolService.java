/*
 * Drains three work queues, starting at most one item per call. Each method runs only when the
 * shared executor reports no active threads. It reads its queue's head and wraps that data in a
 * Runnable that gets the web CMS service (the article and topic tasks also get the MQ sender). It
 * submits the Runnable, then deletes the head. Repeated calls, such as those from
 * ContentToCmsService, work through a queue one item at a time. The executor used is the injected
 * taskExecutor field, not this subclass itself.
 */
package com.ralralia.amc.service.webCms.impl;

import com.ralralia.amc.service.mq.producer.queue.QueueSender;
import com.ralralia.amc.service.webCms.AddSingleSpecialRunnable;
import com.ralralia.amc.service.webCms.CmsHtmlDto;
import com.ralralia.amc.service.webCms.ContentQueue;
import com.ralralia.amc.service.webCms.ContentRunnable;
import com.ralralia.amc.service.webCms.IAddSpecialQueue;
import com.ralralia.amc.service.webCms.IMakeQueue;
import com.ralralia.amc.service.webCms.IMakeSpecialQueue;
import com.ralralia.amc.service.webCms.IWebCmsService;
import com.ralralia.amc.service.webCms.SpecialContentQueue;
import com.ralralia.amc.service.webCms.SpecialRunnable;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

/*************************************************************************
 * 类名：ThreadPoolService
 *
 *	线程池服务类，在此方法是读取队列，然后开启线程执行业务代码，
 *	此类适合同步返回结果的队列操作数据
 * 
 *************************************************************************/  
@Service
public class ThreadPoolService extends ThreadPoolTaskExecutor{
	/**
	 * All three methods check this one executor's active count, so a running task from any queue
	 * blocks new work from the other two as well.
	 */
	@Autowired 
	private ThreadPoolTaskExecutor taskExecutor;
	
	@Resource
	private IWebCmsService webCmsService;
	@Resource 
	private IMakeQueue makeQueue;
	@Resource 
	private IMakeSpecialQueue makeSpecialQueue;
	@Resource 
	private IAddSpecialQueue addSpecialQueue;
	@Resource
	private QueueSender queueSender;
	
	/**
	 * 
	 *功能描述:[读取mq同步大三数据或者组装大三] 
	 */
	public void puTongContentToCms(){
		//判断是否有正在执行的线程
		if(0 == taskExecutor.getActiveCount()){
			// The size is only logged; the decision to proceed rests on isQueueEmpty below.
			int size = makeQueue.queueSize();
			System.out.println("当前队列里面还有"+size+"个队列需要处理");
				//线程是否为空证明之前的业务代码已经执行完毕，此时在调用另一，存在纸队列再次调用
				if(!makeQueue.isQueueEmpty()){
					// If the head is not a ContentQueue, the cast throws and delQueue is never
					// reached, so the same head is met again on the next call.
					ContentQueue contentQueue = (ContentQueue) makeQueue.getQueueHeader();
					// A null head submits nothing, but delQueue still runs, so the null entry is
					// dropped instead of blocking the queue.
					if(null!=contentQueue){
						System.out.println("开始执行线程操作。。。。");
						String type = contentQueue.getType();
						Integer columnId = contentQueue.getColumnId();
						String columnName = contentQueue.getColumnName();
						Integer pageNo = contentQueue.getPageNo();
						Integer pageSize = contentQueue.getPageSize();
						Integer contentType = contentQueue.getContentType();
						String StartDate = contentQueue.getStartDate();
						String endDate = contentQueue.getEndDate();
						
						System.out.println("【普通稿件】当前执行数据任务,栏目【"+columnName+"】，栏目id=["+columnId+"]，页面pageNo="+pageNo+"，pageSize="+pageSize);
						// The constructor order differs from the getter order above: contentType
						// comes before columnName, and the dates come before pageNo and pageSize.
						ContentRunnable runnable = new ContentRunnable(queueSender,type,columnId,contentType,columnName,StartDate,endDate,pageNo,pageSize,webCmsService);
						// execute returns at once, so delQueue below removes the item while its
						// work may still be running, and nothing here puts the item back if the
						// Runnable fails.
						taskExecutor.execute(runnable);
					}
					//删除当前的任务队列
					makeQueue.delQueue();
				}
		}
	}
	
	/**
	 * 
	 *功能描述:[读取 专题队列，向大三同步或组装数据] 
	 */
	public void zhuanTiToCms(){
		//判断是否有正在执行的线程
		if(0 == taskExecutor.getActiveCount()){
			//判断是否有正在执行的线程
			if(0 == taskExecutor.getActiveCount()){
				int size = makeSpecialQueue.queueSize();
				System.out.println("当前[专题]队列里面还有"+size+"个队列需要处理");
				//线程是否为空证明之前的业务代码已经执行完毕，此时在调用另一，存在纸队列再次调用
				if(!makeSpecialQueue.isQueueEmpty()){
					// Same flow as puTongContentToCms, except the head must be a
					// SpecialContentQueue and runs as a SpecialRunnable with the same argument
					// order.
					SpecialContentQueue contentQueue = (SpecialContentQueue) makeSpecialQueue.getQueueHeader();
					if(null!=contentQueue){
						System.out.println("开始执行线程操作。。。。");
						String type = contentQueue.getType();
						Integer columnId = contentQueue.getColumnId();
						String columnName = contentQueue.getColumnName();
						Integer pageNo = contentQueue.getPageNo();
						Integer pageSize = contentQueue.getPageSize();
						Integer contentType = contentQueue.getContentType();
						String StartDate = contentQueue.getStartDate();
						String endDate = contentQueue.getEndDate();
						
						System.out.println("【专题类型】当前执行数据任务,栏目【"+columnName+"】，栏目id=["+columnId+"]，页面pageNo="+pageNo+"，pageSize="+pageSize);
						SpecialRunnable runnable = new SpecialRunnable(queueSender,type,columnId,contentType,columnName,StartDate,endDate,pageNo,pageSize,webCmsService);
						taskExecutor.execute(runnable);
						
						
					}
					//删除当前的任务队列
					makeSpecialQueue.delQueue();
				}
			}
		}
	}
	
	public void zhengQingToCms(){
		if(0 == taskExecutor.getActiveCount()){
			
		}
	}
	
	/**
	 * 
	 *功能描述:[读取mq队列，执行新增单个专题的任务] 
	 */
	public void addSingleTopic() {
		if(0 == taskExecutor.getActiveCount()){
			//判断是否有正在执行的线程
			if(0 == taskExecutor.getActiveCount()){
				int size = addSpecialQueue.queueSize();
				System.out.println("当前新增单个[专题]队列里面还有"+size+"个队列需要处理");
				//线程是否为空证明之前的业务代码已经执行完毕，此时在调用另一，存在纸队列再次调用
				if(!addSpecialQueue.isQueueEmpty()){
					// The whole CmsHtmlDto goes to AddSingleSpecialRunnable; unlike the other two
					// tasks it gets no queue sender.
					CmsHtmlDto cmsHtmlDto = (CmsHtmlDto) addSpecialQueue.getQueueHeader();
					if(null!=cmsHtmlDto){
						System.out.println("开始执行线程操作。。。。");
						//调用新增/更新单个专题方法
						AddSingleSpecialRunnable runnable = new AddSingleSpecialRunnable(cmsHtmlDto,webCmsService);
						taskExecutor.execute(runnable);
					}
					//删除当前的任务队列
					addSpecialQueue.delQueue();
				}
			}
		}
	}

}

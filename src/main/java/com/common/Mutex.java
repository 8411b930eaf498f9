package com.common;

public class Mutex
{
	private boolean syncLock = false ;  //是否已加锁
	
	/**
	 * 加锁，锁被占用时等待
	 * @param
	 * 		millis	每次等待的超时时间，单位：毫秒，0 表示一直等待
	 * @return
	 * 		true	已锁定
	 * 		false	等待被中断，未锁定
	 * */
	public synchronized boolean lock(int millis )  
	{  
		try  
		{  
			// The flag is checked again after every wake-up, because a timed wait or notifyAll can
			// return while another thread still holds the lock.
			while (syncLock ){   
				if (millis == 0 ) {
					wait();
	            } else {
	                wait(millis);
	            }  
			}
			
			this.syncLock = true;  
			return this.syncLock;   
		}  
		catch (Exception ex)  
		{  
			// An interrupted wait lands here, so lock returns false without taking the lock.
			ex.printStackTrace();   
		}   
		
		return false;   
	}  
	
	/**
	 * 解锁
	 * */
	public synchronized void unlock()   
	{   
		this.syncLock = false ;  //释放标志
		notifyAll();  //唤醒等待的线程
	}  
	
	/**
	 * 检查锁是否有效 
	 * @return	
	 * 		true	已锁定
	 * 		false	未锁定
	 * */
	public synchronized boolean islocked()   
	{   
		return this.syncLock ;   
	}  
}

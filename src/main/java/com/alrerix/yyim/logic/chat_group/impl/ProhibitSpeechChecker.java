/*
 * Rate-limits sending in one chat by counting sends inside a 6000 ms window and entering a
 * prohibited state on the third send. updateForSend is called for each send and updates
 * lastSendTime, accumulateCount and prohibit; while prohibited it changes none of them. Entering
 * that state notifies the observer. A Handler-based countdown then ticks once per second and
 * reports the remaining seconds, and at the end it clears all counters and notifies the observer
 * again. The observer receives int arrays {type, seconds} with a null Observable.
 */
package com.alrerix.yyim.logic.chat_group.impl;

import android.os.Handler;

import java.util.Observer;

/**
 * 具有自动禁言功能的逻辑检查判读类（主要用在群聊场景不允许快速发送消息）。
 * 
 * @see ProhibitSpeechCheckerProvider
 */
public class ProhibitSpeechChecker
{
	/**
	 * 两次消息发送的（间隔）大于此值时才不会影响原累计
	 */
	public final static int TIME_INTERVAL = 6000;
	/**
	 * 累计达到此次数时自动进入禁言
	 */
	public final static int MAX_SEND_COUNT = 3;
	/**
	 * 自动禁言时长
	 */
	public final static int AUTO_PROHIBIT_COUNTER_COUNT = 10;
	/**
	 * 解禁倒数计时器的时间间隔
	 */
	public final static int AUTO_PROHIBIT_DELAY_TIME_WITH_MILLISECOND = 1000;

	/**
	 * Sentinel for "no send recorded". updateForSend treats a lastSendTime equal to it as the
	 * first send, and the countdown resets lastSendTime to it.
	 */
	private final static int DEFAULT_INIT_TIMESTAMP = 0;

	/**
	 * 观察者通知类型：当前被禁言了哦。
	 */
	public final static int OBSERVER_NOTIFY_TYPE_PROHIBITNOW = 0;
	/**
	 * 观察者通知类型：当前被解禁了哦。
	 */
	public final static int OBSERVER_NOTIFY_TYPE_UNPROHIBITNOW = 1;
	/**
	 * 观察者通知类型：当禁言时剩余的解禁倒计时。
	 */
	public final static int OBSERVER_NOTIFY_TYPE_PROHOBITREMAIN = 2;

	/** 当前时间戳；用于记录“本次”发言的时间 */
	private long lastSendTime = DEFAULT_INIT_TIMESTAMP;
	/** 累加计数器 */
	private int accumulateCount = 0;
	
	/** 是否被禁言了，true表示是，否则不是。 */
	private boolean prohibit = false;

	/** 被禁言时，禁言通知观察者 */
	private Observer prohibitObserver = null;

	/**
	 * Prefix for every log line, so the logs of several checkers can be told apart.
	 */
	private String logTAG = "";

	public ProhibitSpeechChecker(String logTAG)
	{
		this.logTAG = logTAG;
	}

	public Observer getProhibitObserver()
	{
		return prohibitObserver;
	}

	/**
	 * 设置被禁言时的Ob：将有3种方式的通知：0表示的是通知“禁言”，1表示的是通知“解除了禁言”，2表示的是解禁倒计时。
	 * 返回格式为int[]，即{type, time}，其中type的值参见本类中的OBSERVER_NOTIFY_TYPE_* 常量。
	 *
	 * @param prohibitObserver
	 */
	public void setProhibitObserver(Observer prohibitObserver)
	{
		this.prohibitObserver = prohibitObserver;
	}

	/** 开始进行发送前的状态检查和累计数据更新 */
	public void updateForSend()
	{
		// Read once so that all the gap checks below compare against the same instant.
		long currrentTimestamp = System.currentTimeMillis();

		System.out.println("[" + logTAG + "]》》【禁言[检查]程序运行中】标识更新[前]，prohibit=" + this.prohibit
				+ ", lastSendTime=" + this.lastSendTime + ", currentTimestamp=" + currrentTimestamp
				+ ", 时间差：" + (currrentTimestamp - lastSendTime) + ", accumulateCount=" + this.accumulateCount);

		// lastSendTime marks the start of the window, and later sends inside it do not move it.
		// Example: sends at 0, 2000 and 4000 ms give count 1, then 2 at a 2000 ms gap; at the 4000
		// ms gap the count of 2 is not below 2, so the third send triggers prohibition.
		if (lastSendTime == DEFAULT_INIT_TIMESTAMP) // first
		{
			lastSendTime = System.currentTimeMillis();
			accumulateCount = 1;
		}
		else if (!this.prohibit)
		{
			// 两次消息发送的（间隔）大于此值时才不会影响原累计
			if ((currrentTimestamp - lastSendTime) > TIME_INTERVAL)
			{
				// A gap over 6000 ms starts a new window; while prohibited this branch is not
				// reached, so only the countdown clears prohibit.
				lastSendTime = System.currentTimeMillis();
				accumulateCount = 1;
				this.prohibit = false;
			}
			else if ((currrentTimestamp - lastSendTime) <= TIME_INTERVAL)
			{
				// 累加count，用于判断是否发送过于频繁出现刷屏操作
				if (accumulateCount < (MAX_SEND_COUNT - 1))
				{
					accumulateCount++;
				}
				// 刷屏了
				else
				{
					// 通知UI
					notifyProhibitNow();

					// Further sends are not counted until this countdown ends and clears
					// prohibit, so only one countdown runs at a time.
					this.prohibit = true;

					// 抛出一个10秒延时来解禁
					new DelayedHandler()
					{
						// Runs once the countdown is over, about 11 seconds after prohibition: ten
						// ticks report 9 down to 0, and the eleventh tick lands here.
						@Override
						protected void runOver()
						{
							System.out.println("[" + logTAG + "]【禁言自动解禁程序运行中】已经解禁了（交给界面处理之！）....");
							/** 清空，为下次做准备 */
							lastSendTime = DEFAULT_INIT_TIMESTAMP;
							accumulateCount = 0;
							ProhibitSpeechChecker.this.prohibit = false;

							//通知UI解禁
							notifyUnprohibitNow();
						}
					};
				}
			}
		}

		System.out.println("[" + logTAG + "]》》【禁言[检查]程序运行中】标识更新[后]，prohibit=" + this.prohibit
				+ ", lastSendTime=" + this.lastSendTime
				+ ", accumulateCount=" + this.accumulateCount);
	}

	/**
	 * 返回当前是否处于禁言状态（true表示是，否则不是）
	 */
	public boolean isProhibit()
	{
		return prohibit;
	}

	/**
	 * 通知UI当前正处于禁言状态。
	 * 返回格式为int[]，即{type, time}，其中type的值参见本类中的OBSERVER_NOTIFY_TYPE_* 常量，time的值
	 * 当type为OBSERVER_NOTIFY_TYPE_PROHOBITREMAIN时才有用，其它情况下忽略即可。
	 */
	private void notifyProhibitNow()
	{
		System.out.println("[" + logTAG + "]【禁言[检查]程序运行中】您已被禁言了，禁言自动启动程序马上启动！");

		// The observer is optional; without one the state still changes but nobody is told. The -1
		// fills the unused time slot.
		if (prohibitObserver != null)
			prohibitObserver.update(null, new int[]{OBSERVER_NOTIFY_TYPE_PROHIBITNOW, -1});
	}


	/**
	 * 通知UI禁言已经解除。
	 */
	private void notifyUnprohibitNow()
	{
		System.out.println("[" + logTAG + "]【禁言[检查]程序运行中】禁言已经解除了！");

		if (prohibitObserver != null)
			prohibitObserver.update(null, new int[]{OBSERVER_NOTIFY_TYPE_UNPROHIBITNOW, -1});
	}

	/**
	 * 通知UI当前正处于禁言状态下的剩余解禁时长计时。
	 * 返回格式为int[]，即{type, time}，其中type的值参见本类中的OBSERVER_NOTIFY_TYPE_* 常量，time的值
	 * 当type为OBSERVER_NOTIFY_TYPE_PROHOBITREMAIN时才有用，其它情况下忽略即可。
	 */
	protected void notifyProhobitRemain(int seconds)
	{
		System.out.println("[" + logTAG + "]【禁言自动解禁程序运行中】当前解禁倒计时：" + seconds);

		if (prohibitObserver != null)
			prohibitObserver.update(null, new int[]{OBSERVER_NOTIFY_TYPE_PROHOBITREMAIN, seconds});
	}


	/**
	 * 此Handler利用runable实现一个延时X秒的处理。
	 */
	private abstract class DelayedHandler extends Handler
	{
		private int counter = AUTO_PROHIBIT_COUNTER_COUNT;


		/**
		 * Handler() binds to the Looper of the thread that creates it, so updateForSend must run
		 * on a Looper thread, and every tick and runOver run on that thread. The first tick is
		 * posted 1000 ms after construction.
		 */
		public DelayedHandler()
		{
			// 开启runnable
			this.postDelayed(runnable, AUTO_PROHIBIT_DELAY_TIME_WITH_MILLISECOND);
		}

		public void stop()
		{
			// 停止runnable
			this.removeCallbacks(runnable);
		}

		private Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				// Each tick before zero decrements the counter, reports it, then re-posts itself.
				// Because counter starts at 10, the values reported are 9 down to 0.
				if (counter > 0)
				{
					counter--; // 超时之前不断更新剩余秒数

					//向指定Ob通知当前剩余禁言时长还有XX秒
					notifyProhobitRemain(counter);

					// 未超时结束，则每秒执行1次下面的内容
					DelayedHandler.this.postDelayed(runnable, AUTO_PROHIBIT_DELAY_TIME_WITH_MILLISECOND);
				}
				else
				{
					runOver();
				}
			}
		};

		/**
		 * 子类实现此方法来进行正常超时后的逻辑处理
		 */
		protected abstract void runOver();
	}
}

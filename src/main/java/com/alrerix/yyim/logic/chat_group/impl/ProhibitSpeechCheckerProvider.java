/*
 * Keeps one ProhibitSpeechChecker per group ID in a lazily created shared instance. Each group's
 * send counting and prohibition are therefore independent, and they persist between getChecker
 * calls until clear drops them all.
 */
package com.alrerix.yyim.logic.chat_group.impl;

import java.util.HashMap;

/**
 * 为每一页群聊界面都提供个自己的刷屏禁言逻辑类。
 * 
 * @see ProhibitSpeechChecker
 */
public class ProhibitSpeechCheckerProvider
{
	private static ProhibitSpeechCheckerProvider instance = null;
	
	private HashMap<String, ProhibitSpeechChecker> checkerList = new HashMap<>();
	
	public static ProhibitSpeechCheckerProvider getInstance()
	{
		if(instance == null)
			instance = new ProhibitSpeechCheckerProvider();
		
		return instance;
	}

	/**
	 * 获得群聊天UI所引用的“刷屏禁言检查类”实例。
	 *
	 * @param groupId 用于标识所要获得的“刷屏禁言检查类”的实例
	 * @return 如果不存在则会先创建这个对象，否则直接返回
	 */
	public ProhibitSpeechChecker getChecker(String groupId)
	{
		// The first request for a group creates its checker, tagged with the group ID. Later
		// requests return that same object with its current state.
		ProhibitSpeechChecker checker = checkerList.get(groupId);
		if(checker == null)
		{
			checker = new ProhibitSpeechChecker("群"+groupId);
			checkerList.put(groupId, checker);
		}

		return checker;
	}

	/**
	 * After clearing, the next getChecker for any group starts with fresh counters. A countdown
	 * that is still running keeps acting on its old checker.
	 */
	public void clear()
	{
		checkerList.clear();
	}
}

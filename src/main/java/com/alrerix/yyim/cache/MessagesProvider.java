/*
 * Keeps each chat peer's messages in memory as an observable list keyed by peer id, mirrors them
 * in the local chat history table, and tracks sent messages still waiting for an acknowledgement.
 * getMessages loads a peer's first page from the database the first time it is asked for and
 * caches the list. putMessage appends to that list on the main thread and writes to the database.
 * The fingerprint lookups and removeMessage work only on the cached lists, and removal can also
 * delete the row from the database. Several database helpers reassign the shared chatMessageTable
 * field, open it, and close it again in a finally block.
 */
package com.alrerix.yyim.cache;

import android.content.Context;
import android.util.Log;

import com.alrerix.yyim.bean.Message2;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.eva.ArrayListObservable;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.sqlite.ChatHistoryTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.x52im.mobileimsdk.android.utils.MBThreadPoolExecutor;

/**
 * Holds two concurrent maps. One maps a peer id to that peer's cached message list, and the other
 * maps a protocol fingerprint to a sent message with no acknowledgement yet. The lists are changed
 * from whichever thread calls in, except in putMessage, where the append is posted to the main
 * thread.
 */
public class MessagesProvider {

	private final static String TAG = "MessagesProvider";
	
	/**
	 * 未收到应答的发出消息：key为指纹（每条消息都有一个唯一的此ID）。
	 */
	protected ConcurrentHashMap<String, Message> allFriendsMessagesGhostForNoReceived = new ConcurrentHashMap<String, Message>();

	// 消息记录数据库
	protected ChatHistoryTable chatMessageTable = null;

	/**
	 * Closes only the table that the last database helper stored in the shared chatMessageTable
	 * field. The two delete helpers use a local variable, so their tables are never reached here.
	 */
	public void closeDb() {
		if (chatMessageTable != null) {
			chatMessageTable.close();
		}
	}

	/**
	 * 新增发出消息（该消息异步加入主线程中observables，此外也会存入本地db）.
	 * 
	 * @param con
	 * @param friendId
	 * @param message
	 */
	public void putMessage(final Context con, final String friendId, final Message2 message) {
		// Runs on the calling thread and may read the database, because the first call for a peer
		// loads and caches that peer's history page.
		ArrayListObservable<Message2> observables = getMessages(con, friendId);

		// Only the append and the ghost registration are posted to the main thread. saveHistory
		// below runs straight away on the calling thread, so the database row can exist before the
		// message appears in the observable list.
		MBThreadPoolExecutor.runOnMainThread(new Runnable() {
			public void run() {
				if (observables != null) {
					Message lastMsg = null;
					int size = observables.getDataList().size();
					if (size > 0) {
						// The current tail of the list is the message that will sit directly above
						// the new one, so the time-header check compares against it.
						lastMsg = observables.get(size - 1);
					}

					setMessageShowTopTime(message, lastMsg);
					observables.add(message);
				}

				// 对于本地用户已发出的消息，将之放入GhostForNoReceived列表以备送达质量检查
				if(message.getFingerPrintOfProtocal() != null) {
					allFriendsMessagesGhostForNoReceived.put(message.getFingerPrintOfProtocal(), message);
					Log.w(TAG, "【QoS------------A0】fingerPrint=" + message.getFingerPrintOfProtocal()
							+"已发出，正在放入ghost列表中哦." + allFriendsMessagesGhostForNoReceived.size());
				}
			}
		});
		saveHistory(con, friendId, message);

	}

	public void putMessage2(final Context con, final String friendId, final Message2 message){
		// Unlike putMessage, this only persists the message, through the static table call. The
		// in-memory list and the ghost map are left unchanged.
		saveHistory2(con,friendId,message);
	}

	/**
	 * 从allMessage中删除某些人的聊天.
	 * @param id
	 */
	public void removeMessagesById(String id){
		// Dropping the entry makes the next getMessages for this id reload from the database
		// instead of reusing the old list.
		if (allFriendsMessages != null){
			allFriendsMessages.remove(id);
		}
	}


	/**
	 * 获取和指定用户(friendId)的聊天消息内容.
	 * 
	 * @param con
	 * @param friendId 对方
	 * @return 可能为null
	 */
	public ArrayListObservable<Message2> getMessages(Context con, String friendId){
		// Cache hit: the database is not touched, even if rows were added outside this provider.
		ArrayListObservable<Message2> observables = allFriendsMessages.get(friendId);
		if(observables == null){
			observables = new ArrayListObservable<>();

			// 首次就加载最新的聊天内容（一个pageSize的消息内容）
			List<Message2> reses = loadHistory(con, friendId,"0");
			for(Message2 r : reses)
			{
				observables.add(r);
			}

			allFriendsMessages.put(friendId, observables);
		}

		// Reads the map again instead of returning the local variable. The value is the same
		// unless another thread changed the entry in between.
		return allFriendsMessages.get(friendId);
	}

	/**
	 * Does the same as removeMessagesById and forces a reload on the next getMessages.
	 */
	public void removeCacheId(String id){
		if (allFriendsMessages != null){
			allFriendsMessages.remove(id);
		}
	}

	public ArrayList<Message2> getPageMessages2(Context con, String friendId, String messageId)
	{
		// Goes straight to the database and does not touch the cached list, so the caller is
		// responsible for merging the page.
		return loadHistory(con,friendId,messageId);
	}

	/**
	 * 根据fingerPrint精确查找到目标消息对象的引用（本方法查到的是消息本身而不是其索引）。
	 * 
	 * @param friendId 聊天对方
	 * @param fingerPrint 拟要查的指纹
	 * @return 如果找到则返回对象，否则返回null
	 * @see #findIndexByFingerPrint(String, String)
	 * @see #findMessageByFingerPrintX(String, String)
	 * @see #removeMessage(Context, String, String, boolean)
	 */
	public Message findMessageByFingerPrint(String friendId, String fingerPrint) {
		// Searches only the in-memory list, so a message that is only in the database is not
		// found.
		FindResult fd = findMessageByFingerPrintX(friendId, fingerPrint);
		return fd != null?fd.getMessage():null;
	}

	/**
	 * 根据fingerPrint，从本地聊天记录中查找出该指纹之后的消息列表.
	 *
	 * @param friendId
	 * @param fingerPrint
	 * @param size
	 * @return
	 */
	public List<Message2> findHisFpAfter(String friendId, String fingerPrint, String size){
		List<Message2> messages= new ArrayList<>();
		RosterElementEntity2 currentClient = YYIMManager.getIMClientManager().getLocalUserInfo();
		// With no logged-in local user, the result is an empty list and no query runs.
		if (currentClient == null) return messages;
		try {

			// Uses the SDK-wide context rather than a caller-supplied one. It also overwrites the
			// shared chatMessageTable field, which the finally block then closes.
			chatMessageTable = ChatHistoryTable.getInstance(YYIMManager.contextSDK);
			chatMessageTable.open();

			messages = chatMessageTable.findHisFpAfter(currentClient.getUser_uid(), friendId, fingerPrint, size);


		} catch (Exception eee) {
			Log.w(TAG, eee);
		} finally {
			try {
				if (chatMessageTable != null) {
					// 关闭数据连接
					chatMessageTable.close();
				}
			} catch (Exception e) {

			}
		}

		return messages;

	}

	/**
	 * 用msg_id 查询出数据
	 * @param friendId
	 * @param fingerPrint
	 * @return
	 */
	public Message2 findMessageDBByFp(String friendId, String fingerPrint){
		// Starts as an empty Message2, so a caller gets a non-null object when there is no local
		// user or when the query throws. The caller sees only what getMsgDbByFp itself returned
		// otherwise.
		Message2 messages= new Message2();
		RosterElementEntity2 currentClient = YYIMManager.getIMClientManager().getLocalUserInfo();
		if (currentClient == null) return messages;

		try {
			chatMessageTable = ChatHistoryTable.getInstance(YYIMManager.contextSDK);
			chatMessageTable.open();
			messages = chatMessageTable.getMsgDbByFp(currentClient.getUser_uid(),fingerPrint);

		} catch (Exception eee) {
			Log.w(TAG, eee);
		} finally {
			try {
				if (chatMessageTable != null) {
					// 关闭数据连接
					chatMessageTable.close();
				}
			} catch (Exception e) {

			}
		}
		return messages;
	}

	/**
	 * 返回指定的fingerPrint是索引号，返回-1表示未找到哦.
	 * 
	 * @param friendId
	 * @param fingerPrint 拟要查的指纹
	 * @return 如果找到则返回对象，否则返回-1 
	 * @see #findMessageByFingerPrint(String, String)
	 * @see #findMessageByFingerPrintX(String, String)
	 * @see #removeMessage(Context, String, String, boolean)
	 */
	public int findIndexByFingerPrint(String friendId, String fingerPrint) {
		FindResult fd = findMessageByFingerPrintX(friendId, fingerPrint);
		// Maps "not found" to -1, which removeMessage(String, int) treats as an invalid index and
		// skips.
		return fd != null?fd.getIndex():-1;
	}
	
	/**
	 * 根据fingerPrint精确查找到目标消息对象的引用及其索引。
	 * 
	 * @param friendId 聊天对方
	 * @param fingerPrint 拟要查的指纹
	 * @return 如果找到则返回对象，否则返回null
	 * @see #findIndexByFingerPrint(String, String)
	 * @see #findMessageByFingerPrint(String, String)
	 * @see #removeMessage(Context, String, String, boolean)
	 */
	public FindResult findMessageByFingerPrintX(String friendId, String fingerPrint) {
		// A null fingerprint, an uncached peer, or an empty list all lead to null.
		if (fingerPrint != null) {
			ArrayListObservable<Message2> oas = allFriendsMessages.get(friendId);
			if (oas != null && oas.getDataList().size() > 0) {
				
				Message t = null;
				String fp = null;
				// Linear scan that returns the first match. With duplicate fingerprints, later
				// copies are never reported.
				for (int i = 0; i < oas.getDataList().size(); i++) {
					t = oas.getDataList().get(i);
					fp = t.getFingerPrintOfProtocal();
					if (fp != null && fingerPrint.equals(fp)) {
						return new FindResult(t, i);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Pairs a found message with its position in the peer's cached list at the moment of the
	 * search. The index becomes stale if the list changes afterwards.
	 */
	public static class FindResult {
		/**
		 * @return the message
		 */
		public Message getMessage() {
			return message;
		}
		/**
		 * @param m the message to set
		 */
		public void setMessage(Message m) {
			this.message = m;
		}
		/**
		 * @return the index
		 */
		public int getIndex() {
			return index;
		}
		/**
		 * @param index the index to set
		 */
		public void setIndex(int index) {
			this.index = index;
		}

		private Message message;
		private int index = -1;

		public FindResult(Message message, int index) {
			super();
			this.message = message;
			this.index = index;
		}
		
	}
	
	/**
	 * 根据fingerPrint定位到真正要删除的消息然后调用removeMessage(String, int)来执行最终的删除操作。
	 * <p>此方法并未在本类中直接被使用，而是给聊天列表删除记录时用哦。</p>
	 * 
	 * @param context
	 * @param friendId
	 * @param fingerPrint
	 * @param deleteFromDB
	 * @return RemoveResult对象，若此对象getDeletedMessage()的返回值为null表示删除失败！
	 * @see #findIndexByFingerPrint(String, String)
	 * @see #findMessageByFingerPrint(String, String)
	 * @see #findMessageByFingerPrintX(String, String)
	 */
	public RemoveResult removeMessage(Context context, String friendId
			, String fingerPrint, boolean deleteFromDB) {
	    // Finds the position by fingerprint first. When it is not in memory the index is -1, the
	    // removal fails, and the database row is kept even if deleteFromDB is true.
	    int indexOfRemoveMessage = this.findIndexByFingerPrint(friendId, fingerPrint);
		RemoveResult r = this.removeMessage(friendId, indexOfRemoveMessage);
	    // The database delete happens only after the in-memory removal succeeded, so the two never
	    // diverge in the direction of a row that is gone while the message is still displayed.
	    if(r != null && r.isDeletedSucess()) {
	    	if(deleteFromDB)
	    		deleteHistoryWithFp(context, fingerPrint);
	    }
	    else {
            Log.w(TAG, "removeMessage时，removeResult.isDeletedSucess()?"+(r!=null?r.isDeletedSucess():r)+".");
        }
         
	    return r;
	}
	
	/**
	 * 从内存消息列表中删除指定的消息（本方法不调用持久化处理、外部须额外手动调用）.
	 * 
	 * @param fId 对方id
	 * @param index       欲删除的数据对象在内存中的数组下标（注意：不是ID）
	 * @return
	 * @see #removeMessage(Context, String, String, boolean)
	 */
	public synchronized RemoveResult removeMessage(String fId, int index) {
        // Starts as a failed result, and any exception below is caught and logged. Callers
        // therefore always receive a non-null result and must check isDeletedSucess.
        RemoveResult r = new RemoveResult();
        try {
            if(index >= 0) {
                ArrayListObservable<Message2> ms = allFriendsMessages.get(fId);
                int size = ms.getDataList().size();
                if (ms != null && size > 0 && index <= size - 1) {
                    // Only one neighbour is recorded. If the target is last, the one before it is
                    // kept. Otherwise the one after it is kept. For a size of 3, index 2 records
                    // element 1 as previous, and index 0 records element 1 as behind.
                    boolean isLast = index == (size - 1);
                    // 四种情况：（紧挨着在被删除的消息前面的）前一条消息、（即将排在被删除消息下方的）后面一条消息、是否上一条/下一条都木有、是否最后一条
                    Message previousDeletedMessage = null;
                    Message behindDeletedMessage = null;
                    if(isLast) {
                        // A single-element list has no previous message, so null is stored.
                        previousDeletedMessage = index-1>=0 ? ms.get(index-1) : null;
                    }
                    else {
                        behindDeletedMessage = index+1<=(size-1) ? ms.get(index+1) : null;
                    }
                    
                    // The neighbours are read before this removal because the indexes shift
                    // afterwards.
                    Message deletedMessage = ms.remove(index, true);
                    if(deletedMessage != null) {
                        // setBehindDeletedMessage returns void, so it must stay last in this
                        // chain.
                        r.setDeletedSucess(true)
                                .setDeletedMessage(deletedMessage)
                                .setLast(isLast)
                                .setPreviousDeletedMessage(previousDeletedMessage)
                                .setBehindDeletedMessage(behindDeletedMessage)
                        ;
                    }
                }
            }
            else {
                Log.w(TAG, "removeMessage时，无效的index="+index+"，无法完成删除操作！");
            }
        }
        catch (Exception e){Log.w(TAG, e);}
        
        return r;
    }
	
	/**
	 * Describes the outcome of removing one cached message, including the neighbour that stays
	 * next to the gap and whether it was the tail.
	 */
	public static class RemoveResult {
        private boolean deletedSucess = false;
        private Message deletedMessage;
        private Message previousDeletedMessage;
        private Message behindDeletedMessage;
        private boolean isLast = false;
        
        public boolean isDeletedSucess() {
            return deletedSucess;
        }
        
        public RemoveResult setDeletedSucess(boolean deletedSucess) {
            this.deletedSucess = deletedSucess;
            return this;
        }
        
        public Message getDeletedMessage() {
            return deletedMessage;
        }
        
        public RemoveResult setDeletedMessage(Message deletedMessage) {
            this.deletedMessage = deletedMessage;
            return this;
        }

        public Message getPreviousDeletedMessage() {
            return previousDeletedMessage;
        }

        public RemoveResult setPreviousDeletedMessage(Message previousDeletedMessage) {
            this.previousDeletedMessage = previousDeletedMessage;
            return this;
        }

        public Message getBehindDeletedMessage() {
            return behindDeletedMessage;
        }

        /**
         * Returns nothing, unlike the other setters, so it cannot be followed by further chained
         * calls.
         */
        public void setBehindDeletedMessage(Message behindDeletedMessage) {
            this.behindDeletedMessage = behindDeletedMessage;
        }

        public boolean isLast() {
            return isLast;
        }

        public RemoveResult setLast(boolean last) {
            isLast = last;
            return this;
        }
    }
	
	/**
	 * 删除用于fId的消息对象引用，是否同时删除本地db中的消息记录由deleteHistory决定.
	 * 
	 * @param con
	 * @param fId
	 * @param deleteHistory
	 * @param recycleObjects 是否清除相关对象引用以期快速释放内存
	 */
	public void removeMessages(final Context con, String fId, boolean deleteHistory, boolean recycleObjects) {
		// Empties the list but keeps the map entry. A later getMessages returns this empty list
		// rather than reloading from the database.
		ArrayListObservable<Message2> observables = allFriendsMessages.get(fId);

		if (observables != null) {
			observables.clear(recycleObjects);
		}

		if (deleteHistory) {
			deleteHistory(con, fId);
		}
	}
 
	/** 
	 * 触发对外界的UI数据变更通知。
	 */
	public void notifyAllObserver() {
		// Sends an update of type unknow with no data to every cached list, so observers have to
		// refresh their whole view.
		ConcurrentHashMap<String, ArrayListObservable<Message2>> map = allFriendsMessages;

		Set<String> ks = map.keySet();
		for (String k : ks) {
			ArrayListObservable<Message2> oas = map.get(k);
			if (oas != null) {
				oas.notifyObservers(new ArrayListObservable.UpdateDataToObserver<>(
						ArrayListObservable.UpdateTypeToObserver.unknow, null));
			}
		}
	}

	// //////////////////////////////////////////////////////////////////////////////
	// about database operation of messages.
	// //////////////////////////////////////////////////////////////////////////////

	/**
	 * @param message
	 * @param lastMessage 本条消息前面的那一条
	 */
	public static void setMessageShowTopTime(Message message, Message lastMessage) {
		// The threshold is two minutes, which is 120000 ms. For example, a previous message at
		// 1000 ms and a new one at 130000 ms differ by 129000 ms, so the header is shown. The flag
		// is only ever set to true and never cleared here.
		long diffTime = 2 * 60 * 1000;

		if (message != null) {
			// The first message in a list has nothing above it, so it always gets a time header.
			if (lastMessage == null) {
				message.setShowTopTime(true);
			} else {
				if (message.getDate() - lastMessage.getDate() > diffTime) {
					message.setShowTopTime(true);
				}
			}
		}
	}

	/**
	 * 保存聊天记录到本地db.
	 */
	protected void saveHistory(Context con, String id, Message2 message) {
		RosterElementEntity2 currentClient = YYIMManager.getIMClientManager().getLocalUserInfo();
		if (currentClient == null) return;

		try {
			// Reassigns the shared chatMessageTable field, opens it, and closes it in finally, so
			// every insert uses its own open/close pair.
			chatMessageTable = ChatHistoryTable.getInstance(con);
			chatMessageTable.open();
			chatMessageTable.insertHistory(currentClient.getUser_uid(), id, message);
		} catch (Exception eee) {
			Log.w(TAG, eee);
		} finally {
			try {
				if (chatMessageTable != null) {
					// 关闭数据连接
					chatMessageTable.close();
				}
			} catch (Exception e) {
			}
		}
	}


	protected void saveHistory2(Context con, String id, Message2 message){
		RosterElementEntity2 currentClient = YYIMManager.getIMClientManager().getLocalUserInfo();
		if (currentClient == null) return;
        // Makes no open or close call in this class, unlike saveHistory.
        ChatHistoryTable.insertHistory2(currentClient.getUser_uid(),id,message);
	}


	/**
	 * 从db获取未加载的消息记录.
	 *
	 * @param con
	 * @param id
	 * @param messageId
	 */
	protected ArrayList<Message2> loadHistory(Context con, String id, String messageId) {
		ArrayList<Message2> messages = new ArrayList<Message2>();
		RosterElementEntity2 currentClient = YYIMManager.getIMClientManager().getLocalUserInfo();
		// Returns an empty list, not null, when no user is logged in, when no rows match, or when
		// the query fails.
		if (currentClient == null) return messages;

		try {

			chatMessageTable = ChatHistoryTable.getInstance(con);
			chatMessageTable.open();
			ArrayList<Message2> reses = chatMessageTable.findHistory(currentClient.getUser_uid(), id,messageId);
			if (reses != null && reses.size() > 0) {
				// Walks the query result from the end. Each element is checked against the one
				// after it in the result, and the final element is compared with null, so it
				// always shows its time.
				for (int i = reses.size() - 1; i >= 0; i--) {
					MessagesProvider.setMessageShowTopTime(reses.get(i), i == reses.size() - 1 ? null : reses.get(i + 1));
				}

				// Inserting each row at index 0 reverses the order. A result of [C, B, A] comes
				// out as [A, B, C], so the neighbour used above ends up directly before each
				// message.
				for (Message2 r : reses) {
					messages.add(0, r);
				}

				Log.i(TAG, "与uid:" + id + "本地历史记录读取完成，读取的行数为：" + reses.size());
				//noinspection UnnecessaryReturnStatement
				return messages;
			} else {
				Log.i(TAG, "与uid:" + id + "本地历史记录读取完成，但没有数据记录.");
			}
		} catch (Exception eee) {
			Log.w(TAG, eee);
		} finally {
			// The close call runs on every path, including the early return above. Its own failure
			// is swallowed so that the loaded messages are still returned.
			try {
				if (chatMessageTable != null) {
					// 关闭数据连接
					chatMessageTable.close();
				}
			} catch (Exception e) {
			}
		}

		return messages;
	}

	/**
	 * 从db获取下一页更多的消息记录.
	 * 
	 * @param con
	 * @param id
	 * @param forwordMessageId 【键】向前指定的消息ID（不包含此消息哦）
	 */
	public ArrayList<Message2> loadNextPageHistory(Context con, String id, String forwordMessageId) {
		ArrayList<Message2> messages = new ArrayList<Message2>();
		RosterElementEntity2 currentClient = YYIMManager.getIMClientManager().getLocalUserInfo();
		if (currentClient == null) return messages;

		try {

			chatMessageTable = ChatHistoryTable.getInstance(con);
			chatMessageTable.open();
			// The key message itself is excluded from the page. Time flags and reversal then
			// follow the same rules as loadHistory.
			ArrayList<Message2> reses = chatMessageTable.findNextHistory(currentClient.getUser_uid(), id,forwordMessageId);
			if (reses != null && reses.size() > 0) {
				for (int i = reses.size() - 1; i >= 0; i--) {
					MessagesProvider.setMessageShowTopTime(reses.get(i),
						i == reses.size() - 1 ? null : reses.get(i + 1));
				}

				for (Message2 r : reses) {
					messages.add(0, r);
				}

				Log.i(TAG, "与uid:" + id + "本地历史记录读取完成，读取的行数为：" + reses.size());
				//noinspection UnnecessaryReturnStatement
				return messages;
			} else {
				Log.i(TAG, "与uid:" + id + "本地历史记录读取完成，但没有数据记录.");
			}
		} catch (Exception eee) {
			Log.w(TAG, eee);
		} finally {
			try {
				if (chatMessageTable != null) {
					// 关闭数据连接
					chatMessageTable.close();
				}
			} catch (Exception e) {
			}
		}

		return messages;
	}
	
	/**
	 * 删除指定id的所有聊天记录.
	 * 
	 * @param context
	 * @param id the id which would be deleted!
	 */
	protected void deleteHistory(Context context, String id) {
		RosterElementEntity2 currentClient = YYIMManager.getIMClientManager().getLocalUserInfo();
		// A null peer id would otherwise reach the table delete, so the method returns early.
		if (currentClient == null || id == null) return;

		// Uses a local table reference, so the shared chatMessageTable field is not changed by a
		// delete.
		ChatHistoryTable table = null;
		try {
			table = ChatHistoryTable.getInstance(context);
			table.open();
			table.deleteHistory(currentClient.getUser_uid(), id);
		} catch (Exception eee) {
			Log.w(TAG, eee);
		} finally {
			try {
            	if (table != null) {
            		// 关闭数据连接
            		table.close();
            	}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Deletes by fingerprint only, scoped to the local user, without the peer id. It is reached
	 * from removeMessage only after the in-memory removal succeeded.
	 */
	protected void deleteHistoryWithFp(Context context, String fingerPrint) {
		RosterElementEntity2 currentClient = YYIMManager.getIMClientManager().getLocalUserInfo();
		if (currentClient == null || fingerPrint == null) return;

		ChatHistoryTable table = null;
		try {
			table = ChatHistoryTable.getInstance(context);
			table.open();
			table.deleteHistoryWithFp(currentClient.getUser_uid(), fingerPrint);
		} catch (Exception eee) {
			Log.w(TAG, eee);
		} finally {
			try {
				if (table != null) {
					// 关闭数据连接
					table.close();
				}
			} catch (Exception e) {
			}
		}
	}
	
	/********************************************* about QoS机制  start **********************************************/
	
	/**
	 * UI上调用此方法，表明对方已收到了指定指纹特征码的消息.
	 *
	 * @param fingerPrint
	 */
	public void friendReceivedMessage(String fingerPrint) {
		// A null fingerprint is ignored. Removing an unknown fingerprint is a no-op that returns
		// null and logs nothing.
		if (fingerPrint != null) {
			// 从ghost列表中移除，不为null说明此前确实记录过该消息
			Message ghostM = allFriendsMessagesGhostForNoReceived.remove(fingerPrint);
			if (ghostM != null) {
				Log.w(TAG, "【QoS------------R1】fingerPrint=" + fingerPrint
						+ "已收到应答，已从ghost中删除！" + allFriendsMessagesGhostForNoReceived.size());
			}
		}
	}

	/**
	 * UI上调用此方法，表明消息未被成功发送给对方而最终失败（或超时）！
	 *
	 * @param fingerPrint
	 */
	public void sendToFriendFaild(String fingerPrint) {
		// Only logs the current size of the ghost map.
		if (fingerPrint != null) {
			Log.w(TAG, "【QoS------------R2】fingerPrint=" + fingerPrint
					+ "未收到应答且超时了，已从ghost中删除！" + allFriendsMessagesGhostForNoReceived.size());
		}
	}

	/********************************************* about QoS机制  end **********************************************/
	
	public ConcurrentHashMap<String, Message> getAllFriendsMessagesGhostForNoReceived() {
		// Returns the live map, so changes made by callers affect the same entries that putMessage
		// and friendReceivedMessage use.
		return allFriendsMessagesGhostForNoReceived;
	}

	/**
	 * 存储各聊天对象消息记录的map数据.
	 * <p>
	 * key为对方ID。
	 */
	protected ConcurrentHashMap<String, ArrayListObservable<Message2>> allFriendsMessages = new ConcurrentHashMap<String, ArrayListObservable<Message2>>();
}

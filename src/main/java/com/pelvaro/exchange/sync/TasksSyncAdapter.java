/*
 * Synchronizes one mailbox's tasks with the server in both directions over a WBXML stream.
 * sendLocalChanges reads locally added, changed and deleted tasks from three provider views and
 * writes them under one shared budget of 200 entries. The inner TasksParser reads the server
 * reply: incoming adds, changes and deletes are collected into the adapter's lists and applied by
 * commitChanges, while commitResponses turns per-item results for the sent changes into provider
 * updates. Ids recorded while sending are kept in fields until applyDeletions removes them from
 * the updated and deleted views. Each provider batch runs under the service's sync lock and is
 * skipped once the service is cancelled.
 */
package com.pelvaro.exchange.sync;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.provider.ProviderRuntimeException;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.exchange.ExchangeService;
import com.pelvaro.exchange.SyncException;
import com.pelvaro.task.provider.RecurrenceUtils;
import com.pelvaro.task.provider.TaskContract.Task;
import com.pelvaro.task.provider.TaskContract.Task.TaskBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TasksSyncAdapter extends SyncAdapterBase
{
	/**
	 * Tasks built from incoming tag-7 elements by TasksParser.parseCommands; they are held here
	 * until commitChanges turns them into provider operations and clears the list.
	 */
	private List<Task>	addedTasks = new ArrayList<Task>();
	/**
	 * Tasks built from incoming tag-8 elements. sendLocalChanges declares a local list with the
	 * same name, so it does not touch this field; only the parser fills it and commitChanges
	 * clears it.
	 */
	private List<Task>	changedTasks = new ArrayList<Task>();
	/**
	 * Local _id values that parseDelete found by server id; commitChanges deletes each row by
	 * appending the id to the content URI.
	 */
	private List<Long>	deletedTaskIds = new ArrayList<Long>();
	/**
	 * Non-empty server ids written as delete commands by sendLocalChanges; applyDeletions later
	 * removes the matching rows from the deleted-tasks view for this account.
	 */
	private List<String> deletedServerIds = new ArrayList<String>();
	/**
	 * Local ids of every changed task that loadChangedTasks returned during sending;
	 * applyDeletions removes these rows from the updated-tasks view after the round.
	 */
	private List<Long> localIdsToDelete = new ArrayList<Long>();
	
	public TasksSyncAdapter(ExchangeService service) {
		super(service);
	}
	
	@Override
	public boolean sendLocalChanges(WbxmlWriter s) throws IOException
	{
		boolean moreAvailable = false;
		// Before the first key exchange (sync key "0") nothing is written and false is returned.
		if(getSyncKey().equals("0") == true)
			return moreAvailable;
		
		// Records whether the wrapping tag-22 element is open, so that the three sections below
		// open it at most once between them and it is closed only if one of them opened it.
		boolean emptyZoneAdded = false;
		
		// Add changes
		List<Task> newTasks = new ArrayList<Task>();
		// One budget is shared by all three sections: each loader decrements it per item and
		// returns the remainder. With 150 new tasks and 80 changed ones, 150 adds are loaded, then
		// only 50 changes, and deletions get a budget of 0.
		int maxEntries = 200;
		maxEntries = loadUnsyncedTasks(newTasks, maxEntries);
		if (!newTasks.isEmpty())
		{
			s.start(22);
			emptyZoneAdded = true;
            log("Sending Tasks changes to the server");
			
			for(Task task : newTasks)
			{
				String clientId = task.getClientId();
				log("Creating new Task with clientId: ", clientId);
				// The client id goes out under tag 12 so that handleAddResponse can find the local
				// row again from the server's reply.
				s.start(7).data(12, clientId);
				task.writeTo(s);
				s.end();
			}
		}
		// A budget of exactly 0 means more local changes may remain, so true is returned. Exactly
		// 200 pending items also ends here with true.
		if(maxEntries == 0)
			moreAvailable = true;
		
		
		// Modify changes
		List<Task> changedTasks = new ArrayList<Task>();
		maxEntries = loadChangedTasks(changedTasks, maxEntries);
		if (!changedTasks.isEmpty())
		{
			if (!emptyZoneAdded)
			{
				s.start(22);
				emptyZoneAdded = true;
                log("Sending Tasks changes to the server");
			}
			for(Task changedTask : changedTasks)
			{
				// The local id of each loaded changed task is queued for applyDeletions to clear
				// from the updated view.
				localIdsToDelete.add(changedTask.mId);
				String serverId = changedTask.getServerId();
				// A change command is addressed by server id, so a task without one is not
				// written.
				if (!TextUtils.isEmpty(serverId))
				{
					log("Upsync change to contact with serverId: "+serverId);
					s.start(8).data(13, serverId);
					changedTask.writeTo(s);
					s.end();
				}
			}
		}
		// Once the budget reaches 0, later loaders skip their query and return 0 unchanged, so
		// this stays true; the extra check only avoids resetting it.
		if(maxEntries == 0 && !moreAvailable)
			moreAvailable = true;
		
		
		// Deletions
		List<String> delTasks = new ArrayList<String>();
		maxEntries = loadDeletedServerIds(delTasks, maxEntries);
		if (!delTasks.isEmpty())
		{
			if (!emptyZoneAdded)
			{
				s.start(22);
				emptyZoneAdded = true;
				log("Sending Tasks changes to the server");
			}
			
			for(String serverId : delTasks)
			{
				log("Deleting task with serverId: ", serverId);
				
				// Empty or null server ids from the deleted view are neither sent nor recorded for
				// applyDeletions.
				if (!TextUtils.isEmpty(serverId))
				{
					deletedServerIds.add(serverId);
					s.start(9).data(13, serverId).end();
				}
			}
		}
		if(maxEntries == 0 && !moreAvailable)
			moreAvailable = true;
		
		
		// The wrapper is closed only if a section opened it, so a round with nothing to send
		// writes no element at all.
		if(emptyZoneAdded)
			s.end();
		return moreAvailable;
	}
	
	
	/**
	 * Fills list with tasks of this mailbox that have not been sent to the server yet.
	 *
	 * @param list
	 *            the list to fill with tasks that should be sent to the server. May not be
	 *            <code>null</code>.
	 * @param maxEntries Maximum records/changes allowed i.e the current values
	 * @return Changes allowed Left after the operation.
	 */
	private int loadUnsyncedTasks(List<Task> list, int maxEntries)
	{
		// With no budget left no query runs and the budget is returned unchanged.
		if (maxEntries > 0)
		{
			// The empty first argument lets the selection match tasks whose serverId is stored as
			// an empty string as well as null ones.
			String[] selectionArgs = new String[] { "", String.valueOf(mailbox.getId()), 
					String.valueOf(mailbox.getAccountKey()) };
			
			// Query the content provider for tasks of this mailbox that don't have a serverId.
			Cursor c = ContentResolver.query(resolver, Task.CONTENT_URI,
					new String[] {"_id"},
					"( serverId IS null OR serverId = ? ) AND folderId = ? AND accountId = ?",
					selectionArgs, null);
			
			if(c != null)
			{
				// The loop stops at the end of the cursor or when the budget runs out; unread rows
				// stay unsynced for a later round.
				while(c.moveToNext() && maxEntries > 0)
				{
					TaskBuilder taskBuilder = new TaskBuilder();
					// Each row is reloaded in full by its _id before a Task is created for upload.
					taskBuilder.loadById(this.protocolVersion, c.getLong(0));
					
					list.add(taskBuilder.createTask(protocolVersion));
					maxEntries--;
				}
				c.close();
			}
		}
		
		return maxEntries;
	}
	
	/**
	 * Loads up to maxEntries locally changed tasks from the updated view for this folder and
	 * account. Each one is kept only if its row in the main table still has this mailbox's
	 * folderId; the remaining budget is returned.
	 */
	private int loadChangedTasks(List<Task> list, int maxEntries)
	{
		if (maxEntries > 0)
		{
			String[] selectionArgs = new String[] { 
					String.valueOf(mailbox.getId()), 
					String.valueOf(mailbox.getAccountKey()) };
			
			// Load up to maxEntries tasks that were changed locally.
			Cursor c = ContentResolver.query(resolver, Task.UPDATED_CONTENT_URI,
					new String[] {"_id"},
					"folderId = ? AND accountId = ?", selectionArgs, null);
			
			if(c != null)
			{
				while(c.moveToNext() && maxEntries > 0)
				{
					TaskBuilder taskBuilder = new TaskBuilder();
					taskBuilder.loadById(this.protocolVersion, c.getLong(0));
					Task task = taskBuilder.createTask(protocolVersion);
					
					// A task the builder could not create is skipped without using up budget.
					if(task == null)
						continue;
					
					// A second query reads the task's current folderId from the main table by id
					// and account.
					Cursor c2 = ContentResolver.query(resolver, Task.CONTENT_URI,
							new String[] { "_id", "folderId" }, "_id = ? AND accountId = ?",
							new String[] { String.valueOf(task.mId), String.valueOf(task.getAccountKey()) }, null);
					if(c2 != null)
					{
						// Only send the change if the task still belongs to this mailbox.
						if(c2.moveToFirst() && c2.getLong(c2.getColumnIndex("folderId")) == mailbox.getId())
						{
							list.add(task);
							maxEntries--;
						}
						c2.close();
					}
				}
				c.close();
			}
		}
		
		return maxEntries;
	}
	
	/**
	 * Collects server ids of locally deleted tasks for this folder and account from the deleted
	 * view, up to maxEntries; values may be null or empty, which sendLocalChanges filters out.
	 */
	private int loadDeletedServerIds(List<String> list, int maxEntries)
	{
		if (maxEntries > 0)
		{
			String[] selectionArgs = new String[] { 
					String.valueOf(mailbox.getId()), 
					String.valueOf(mailbox.getAccountKey()) };
			
			// Load up to maxEntries server ids of tasks that were deleted locally.
			Cursor c = ContentResolver.query(resolver, Task.DELETED_CONTENT_URI,
					new String[] {"serverId"},
					"folderId = ? AND accountId = ?", selectionArgs, null);
			
			if(c != null)
			{
				while(c.moveToNext() && maxEntries > 0)
				{
					list.add(c.getString(0));
					maxEntries--;
				}
				c.close();
			}
		}
		
		return maxEntries;
	}
	
	
	@Override
	public boolean parse(InputStream in) throws IOException, SyncException
	{
		// A fresh parser is created per response; as an inner class it writes into this adapter's
		// lists.
		return new TasksParser(in, this).parse();
	}
	
	/**
	 * Reads a server response for this mailbox. parseCommands collects incoming items,
	 * commitChanges applies them, and commitResponses handles results for items this client sent.
	 */
	public class TasksParser extends ResponseParserBase
	{
		/**
		 * Computed once when the parser is created and used as the folderId argument in
		 * queryByServerId.
		 */
		private final String mailboxIdString = Long.toString(mailbox.getId());
		
		public TasksParser(InputStream in, SyncAdapterBase target) throws IOException
		{
			super(in, target);
		}
		
		@Override
		public void parseCommands() throws IOException, SyncException
		{
            log("commandsParser", "Starting parsing for Mailbox ID: " + TasksSyncAdapter.this.mailbox.getId() 
                    + " with name: " + mailbox.getDisplayName() 
                    + " SyncKey: " + mailbox.getSyncKey());
			// Every loop in this parser ends when nextTag returns 3 for the element it was given,
			// here tag 22.
			while(nextTag(22) != 3)
			{
				if (tag == 7)
				{
					Task addedTask = parseAdd();
					if (addedTask != null)
						addedTasks.add(addedTask);
				}
				else if(tag == 8)
				{
					Task changedTask = parseChange();
					if (changedTask != null)
						changedTasks.add(changedTask);
				}
				else if(tag == 9)
				{
					// Deletions are only recorded as local ids here; the rows are removed later in
					// commitChanges.
					parseDelete(deletedTaskIds, tag);
				}
			}
		}
		
		/**
		 * Parses an add command into a new task.
		 *
		 * @return the parsed task, or <code>null</code> if it could not be built
		 * @throws java.io.IOException
		 * @throws SyncException 
		 */
		private Task parseAdd() throws IOException, SyncException
		{
			// Status starts at 1, so an element with no status child is accepted.
			int status = 1;
			String serverId = null;
			
			TaskBuilder taskBuilder = new TaskBuilder();
			// Folder and account are set first so the new task is stored under this mailbox.
			taskBuilder.setFolderId(TasksSyncAdapter.this.mailbox.getId());
			taskBuilder.setAccountKey(TasksSyncAdapter.this.mailbox.getAccountKey());
			
			while(nextTag(7) != 3)
			{
				switch(tag)
				{
				case 13:
					serverId = getValue();
					taskBuilder.loadByServerId(this.protocolVersion, serverId, TasksSyncAdapter.this.mailbox.getAccountKey());
					taskBuilder.setServerId(serverId);
					break;
				case 29:
					parseTaskBody(taskBuilder, tag);
				    break;
				case 14:
					status = getValueInt();
					break;
				default:
					// We skip these silently.
					skipTag();
					break;
				}
			}
			
			// Any status other than 1 stops parsing with a SyncException carrying the status and
			// server id.
			if(status != 1)
				throw new SyncException(status, serverId);
			
			// An IllegalArgumentException from build is logged and null is returned, which
			// parseCommands drops.
			try
			{
				return taskBuilder.build(protocolVersion);
			}
			catch(IllegalArgumentException e)
			{
				LogHelper.error("AddParser", "This should not ideally happen since the data from server can't be in inconsistent state");
			}
			
			return null;
		}

		private Task parseChange() throws IOException, SyncException
		{
			int status = 1;
			String serverId = null;
			
			// Unlike parseAdd, no folder or account is set here; the builder gets only what
			// loadByServerId and the task body supply.
			TaskBuilder taskBuilder = new TaskBuilder();
			
			while(nextTag(8) != 3)
			{
				switch(tag)
				{
				case 13:
					serverId = getValue();
					taskBuilder.loadByServerId(this.protocolVersion, serverId, TasksSyncAdapter.this.mailbox.getAccountKey());
					break;
				case 29:
					parseTaskBody(taskBuilder, tag);
				    break;
				case 14:
					status = getValueInt();
					break;
				default:
					// We skip these silently.
					skipTag();
					break;
				}
			}
			
			if(status != 1)
				throw new SyncException(status, serverId);

			try
			{
				return taskBuilder.build(protocolVersion);
			}
			catch(IllegalArgumentException e)
			{
				LogHelper.error("changeParser", "This should not ideally happen since the data from server can't be in inconsistent state");
			}
			
			return null;
		}
	    
		/**
		 * Parses a delete command and collects the local ids of the matching tasks.
		 * 
		 * @param deletedTaskIds
		 *            existing list of item ids to have delete command results appended to. Must not
		 *            be <code>null</code>.
		 * @throws IOException
		 */
		private void parseDelete(List<Long> deletedTaskIds, int endTag) throws IOException
		{
			// Called with endTag 9 from parseCommands; each server id child is looked up in this
			// mailbox.
			while (nextTag(endTag) != 3)
			{
				switch (tag)
				{
				case 13:
					String serverId = getValue();
					// queryByServerId throws ProviderRuntimeException on a null cursor, so c is
					// non-null here.
					Cursor c = queryByServerId(serverId, PROJECTION);
					try
					{
						// Only the first matching row is used; a server id with no local row adds
						// nothing.
						if (c.moveToFirst())
						{
							deletedTaskIds.add(c.getLong(c.getColumnIndex("_id")));
							
							if (ExchangeConfig.DEBUG == true)
							{
								// Reading subject here relies on PROJECTION including that column.
								log("Deleting ", serverId + ", " + c.getString(c.getColumnIndex("subject")));
							}
						}
					}
					finally
					{
						c.close();
					}
					break;
				default:
					skipTag();
				}
			}
		}
		
		/**
		 * Copies each known child of the body element into the builder. Date elements are turned
		 * into milliseconds by CommonUtils.parseIsoDateMillis; categories, the extra body element
		 * and recurrence are nested elements parsed by their own methods.
		 */
		private void parseTaskBody(TaskBuilder taskBuilder, int endTag) throws IOException
		{
			while(nextTag(endTag) != 3)
			{
				switch (this.tag)
				{
				case 584:
					parseCategories(taskBuilder, tag);
					break;
				
				case 1098:
					parseExtras(taskBuilder, tag);
                    break;
				
				case 586:
					taskBuilder.setComplete(getValue());
					break;
				
				case 587:
					taskBuilder.setDateCompleted(CommonUtils.parseIsoDateMillis(getValue()));
				    break;
				
				case 588:
					taskBuilder.setDueDate(CommonUtils.parseIsoDateMillis(getValue()));
		            break;
				
				case 589:
					taskBuilder.setUtcDueDate(CommonUtils.parseIsoDateMillis(getValue()));
		            break;
				
				case 590:
					taskBuilder.setImportance(getValue());
                    break;
					
				case 591:
					taskBuilder.setRecurrence(parseRecurrence());
					break;
					
				case 603:
					taskBuilder.setReminderSet(getValue());
					break;
					
				case 604:
					taskBuilder.setReminderTime(CommonUtils.parseIsoDateMillis(getValue()));
					break;
					
				case 605:
					taskBuilder.setSensitivity(getValue());
					break;
					
				case 606:
					taskBuilder.setStartDate(CommonUtils.parseIsoDateMillis(getValue()));
		            break;
				
				case 607:
					taskBuilder.setUtcStartDate(CommonUtils.parseIsoDateMillis(getValue()));
		            break;
				
				case 608:
					taskBuilder.setSubject(getValue());
					break;
				
				default:
					// Unknown tags are printed to standard output and then skipped.
					System.out.println("Tag: " + tag);
					skipTag();
					break;
				}
			}
		}
		
		/**
		 * Reads the nested recurrence element and returns the string
		 * RecurrenceUtils.buildRecurrence makes from it. Numeric fields stay -1 and the two flag
		 * fields stay 0 when their child is absent.
		 */
		public String parseRecurrence() throws IOException{
			//Default values
			int mFrequencyType = -1;
			String mStarted = null;
			String mUntil = null;
			int mInterval = -1;
			int mOccurrences = -1;
			int mDayOfWeek = -1;
			int mDayOfMonth = -1;
			int mWeekOfMonth = -1;
			int mMonthOfYear = -1;
			int mRegenerate = 0;
			int mDeadOccur = 0;
			
			while(nextTag(591) != 3) {
				switch(tag) {
				
				case 592:
					mFrequencyType = getValueInt();
					break;
					
				case 593:
					mStarted = getValue();
				    break;
				    
				case 594:
					mUntil = getValue();
				    break;
				    
				case 595:
					mOccurrences = getValueInt();
				    break;
				    
				case 596:
					mInterval = getValueInt();
				    break;
				    
				case 597:
					mDayOfMonth = getValueInt();
				    break;
				    
				case 598:
					mDayOfWeek = getValueInt();
				    break;
				    
				case 599:
					mWeekOfMonth = getValueInt();
				    break;
				    
				case 600:
					mMonthOfYear = getValueInt();
				    break;
				    
				case 601:
					mRegenerate = getValueInt();
				    break;
				    
				case 602:
					mDeadOccur = getValueInt();
				    break;
				    
				default:
					skipTag();
					break;
				}
			}
			
			// Arguments go in a different order from the read order: occurrences comes before
			// interval, and until before the start value.
			return RecurrenceUtils.buildRecurrence(mFrequencyType, mOccurrences, mInterval, mDayOfWeek, mDayOfMonth,
                    mWeekOfMonth, mMonthOfYear, mUntil, mStarted, mRegenerate, mDeadOccur);
		}
		
		/**
		 * Each tag-585 child adds one category, so repeated values are each added.
		 */
		private void parseCategories(TaskBuilder taskBuilder, int endTag) throws IOException
		{
			while (nextTag(endTag) != 3)
			{
				switch (tag)
				{
				case 585:
					taskBuilder.addCategory(getValue());
					break;
				default:
					skipTag();
				}
			}
		}
		
		/**
		 * Reads the body type as an int and the body text as a string; other children are skipped.
		 */
		private void parseExtras(TaskBuilder taskBuilder, int endTag) throws IOException
		{
			while (nextTag(endTag) != 3)
			{
				switch (tag)
				{
				case 1094:
					taskBuilder.setBodyType(getValueInt());
					break;
				case 1099:
					taskBuilder.setBody(getValue());
					break;	
				default:
					skipTag();
				}
			}
		}
		
		
		/**
		 * Returns a cursor with the _id of the task that has the given client id.
		 *
		 * @param clientId
		 *            the client id of the task.
		 * @return a Cursor selecting _id
		 */
		private Cursor queryByClientId(String clientId)
		{
			// Unlike queryByServerId, this matches the client id alone, with no folder or account
			// filter.
			return ContentResolver.query(resolver, Task.CONTENT_URI,
					new String[] { "_id" },
					"clientId= ?", new String[] { clientId }, null);
		}
		
		/**
		 * Convenience method to return a cursor for a task server ID.
		 *
		 * @param serverId
		 *            a task's server ID.
		 * @param projection
		 *            a valid projection representing the columns desired.
		 * @return for a projection, returns the query.
		 * @throws ProviderRuntimeException
		 *             if the query returns null.
		 */
		private Cursor queryByServerId(String serverId, String[] projection)
		{
			// The three values fill the serverId, folderId and accountId placeholders in that
			// order.
			String[] selectionArgs = new String[] {
					serverId,
					mailboxIdString,
					String.valueOf(TasksSyncAdapter.this.mailbox.getAccountKey()) };
			
			Cursor c = ContentResolver.query(resolver, Task.CONTENT_URI, projection,
					"serverId=? and folderId = ? AND accountId = ?", selectionArgs, null);
			
			if(c == null)
				throw new ProviderRuntimeException();
			
			// Duplicates are only logged; callers read just the first row.
			if (c.getCount() > 1)
			{
				log("Multiple messages with the same serverId/mailbox: " + serverId);
			}
			
			return c;
		}
		
		//Response parser methods..
		/**
		 * Handles results from Add commands and adds the server ID to the task.
		 *
		 * @throws IOException
		 */
		public void handleAddResponse(List<ContentProviderOperation> mCpoList) throws IOException
		{
			ContentValues values = new ContentValues();
			String serverId = null;
			String clientId = null;
			// Status starts at 16, so a reply with no status child is logged as failed rather than
			// applied, since only 1 is applied.
			int status = 16;
			
			while (nextTag(7) != 3)
			{
				switch(tag)
				{
				case 13:
					serverId = getValue();
					break;
				case 12:
					clientId = getValue();
					break;
				case 14:
					status = getValueInt();
					break;
				default:
					skipTag();
					break;
				}
			}
			
			// Both ids are required; a reply missing either leaves the local task unchanged.
			if(serverId != null && clientId != null)
			{
				if(status == 1)
				{
					
					Cursor c = queryByClientId(clientId);
					try
					{
						if(c.moveToFirst())
						{
							// Setting serverId and clearing clientId takes the row out of
							// loadUnsyncedTasks' selection, so it is not sent as new again.
							values.put("serverId", serverId);
							values.putNull("clientId");

							// Locate the saved new task (by ClientID) and update its ServerID
							ContentProviderOperation.Builder cpo = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Task.CONTENT_URI,
								c.getLong(0))).withValues(values);
							// The update is only queued here; commitResponses applies it with the
							// others.
							mCpoList.add(cpo.build());
							
							log("New task " + clientId + " was given serverId: " + serverId);
						}
					}
					finally
					{
						c.close();
					}
				}
				else
				{
					log("Task addition with client ID: " + clientId + " failed with status " + status);
				}
			}
		}
		
		/**
		 * Handles results from Change commands.
		 *
		 * @throws IOException
		 */
		public void handleChangeResponse(List<ContentProviderOperation> mCpoList) throws IOException
		{
			String serverId = null;
			int status = 16;
			
			while (nextTag(8) != 3)
			{
				switch(tag)
				{
				case 13:
					serverId = getValue();
					break;
				case 14:
					status = getValueInt();
					break;
				default:
					skipTag();
					break;
				}
			}
			
			// Status 1 and 7 only log, 8 deletes the local rows with this server id in this folder
			// and account, and any other status is logged as a failed update.
			if(serverId != null)
			{
				if(status == 1)
				{
					log("Changed task with " + serverId);
				}
				else if(status == 7)
				{
					log("Conflict for task with " + serverId + ". Will retain server content.");
				}
				else if(status == 8)
				{
					mCpoList.add(ContentProviderOperation.newDelete(Task.CONTENT_URI)
						.withSelection("serverId=? and folderId = ? AND accountId = ?",
							new String[] {serverId, String.valueOf(mailbox.getId()), 
								String.valueOf(mailbox.getAccountKey())}).build());
				}
				else
				{
					log("Update of task with server ID: " + serverId + " failed.");
				}
			}
		}
		
		/**
		 * Handles results from delete commands.
		 *
		 * @throws IOException
		 */
		public void handleDeleteResponse(List<ContentProviderOperation> mCpoList) throws IOException
		{
			String serverId = null;
			int status = 16;
			
			while (nextTag(9) != 3)
			{
				switch(tag)
				{
				case 13:
					serverId = getValue();
					break;
				case 14:
					status = getValueInt();
					break;
				default:
					skipTag();
					break;
				}
			}
			
			if(serverId != null)
			{
				if(status == 1)
				{
					log("Deleted tASK with server ID: " + serverId);
				}
				else if(status != 8)
				{
					log("Deleting TASK with server ID: " + serverId + " failed. Will retry.");
					
					// We should retry this POST.
					service.setRetry(true);
				}
			}
		}
		
		@Override
		public void commitResponses() throws IOException
		{
			// Gathers operations from every tag-7, 8 and 9 result inside element 6 and applies
			// them in one batch, only if there is at least one.
			ArrayList<ContentProviderOperation> mCpoList = new ArrayList<ContentProviderOperation>();
			
			while (nextTag(6) != 3)
			{
				if(tag == 7)
				{
					handleAddResponse(mCpoList);
				}
				else if(tag == 8)
				{
					handleChangeResponse(mCpoList);
				}
				else if(tag == 9)
				{
					handleDeleteResponse(mCpoList);
				}
				else{
					skipTag();
				}
			}
			
			if (mCpoList.size() > 0)
			{
				synchronized(service.getSyncLock())
				{
					// The cancel check is made while holding the lock, so a cancellation that
					// arrives first drops all queued operations.
					if(service.isCancelled()) return;
					
					try
					{
						resolver.applyBatch("com.pelvaro.email.provider", mCpoList);
						
						log(mailbox.getDisplayName(), " SyncKey saved as: ", mailbox.getSyncKey());
					}
					catch(RemoteException e)
					{
						service.logError(
								"RemoteException while commiting applying batch content provider operation in responsesParser of TasksSyncAdapter" + e.getLocalizedMessage());
					}
					catch(OperationApplicationException e)
					{
						service.logError(
								"OperationApplicationException while commiting applying batch content provider operation in responsesParser of TasksSyncAdapter" + e.getLocalizedMessage());
					}
				}
			}
		}
		
		@Override
		public void commitChanges() throws IOException
		{
		    // Queues operations for incoming adds, then changes, then deletions, and applies them
		    // as one batch.
		    ArrayList<ContentProviderOperation> mCpoList = new ArrayList<ContentProviderOperation>();
        
			for (Task addedTask: addedTasks)
			{
				log("New Task: ", addedTask.getServerId());
				addedTask.addOperations(mCpoList, true);
			}
			// Commit Changes. These include updates and deletions.
			for(Task changedTask : changedTasks)
			{
				log("Update Task: ", changedTask.getServerId());
				changedTask.addOperations(mCpoList, true);
			}
			
			for(Long tasksId: deletedTaskIds)
			{
				log("Task deleted: " + tasksId);
                mCpoList.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(Task.CONTENT_URI, tasksId)).build());
			}
			
			synchronized(service.getSyncLock())
			{
				// A cancelled service returns here before the lists below are cleared.
				if(service.isCancelled()) return;
				
				try
				{
					resolver.applyBatch("com.pelvaro.email.provider", mCpoList);
					
					log(mailbox.getDisplayName(), " SyncKey saved as: ", mailbox.getSyncKey());
				}
				catch(RemoteException e)
				{
					service.logError(
							"RemoteException while commiting applying batch content provider operation in TasksSyncAdapter" + e.getLocalizedMessage());
				}
				catch(OperationApplicationException e)
				{
					service.logError(
							"OperationApplicationException while commiting applying batch content provider operation in TasksSyncAdapter" + e.getLocalizedMessage());
				}
			}
			// It's now ok to clear the changed, added and deleted task lists.
			addedTasks.clear();
			changedTasks.clear();
			deletedTaskIds.clear();
		}
	}
	
	@Override
	public void wipe(){
		//Do nothing...
	}
	
	@Override
	public void applyDeletions()
	{
		// Removes updated-view rows by local id and deleted-view rows by server id and account in
		// one batch, under the sync lock.
		ArrayList<ContentProviderOperation> mCpoList = new ArrayList<ContentProviderOperation>();
        
		// Delete task now.
		for(Long tasksId: localIdsToDelete)
		{
            mCpoList.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(Task.UPDATED_CONTENT_URI, tasksId)).build());
		}
		for(String tasksId: deletedServerIds)
		{
			mCpoList.add(ContentProviderOperation.newDelete(Task.DELETED_CONTENT_URI).withSelection(
					"serverId = ? AND accountId = ?", new String[]{tasksId,
					String.valueOf(mailbox.getAccountKey())}).build());
		}
		
		synchronized(service.getSyncLock())
		{
			if(service.isCancelled()) return;
			
			try
			{
				resolver.applyBatch("com.pelvaro.email.provider", mCpoList);
				
				log(mailbox.getDisplayName(), " SyncKey saved as: ", mailbox.getSyncKey());
			}
			catch(RemoteException e)
			{
				service.logError(
						"RemoteException while commiting applying batch content provider operation in cleanup of TasksSyncAdapter" + e.getLocalizedMessage());
			}
			catch(OperationApplicationException e)
			{
				service.logError(
						"OperationApplicationException while commiting applying batch content provider operation in cleanup of TasksSyncAdapter" + e.getLocalizedMessage());
			}
		}
	}
	
	@Override
	public void sendSyncOptions(Double protocolVersion, final WbxmlWriter s, final boolean initialSync, 
            final boolean moreLoadsPending) throws IOException
	{
        // On an initial sync no options are written.
        if (!initialSync) {
            final String filterType = getFilterType(moreLoadsPending);
            writeOptions(protocolVersion, s, filterType);
        }
	}
	
	protected void writeOptions(Double protocolVersion, final WbxmlWriter s,
            String filterType) throws IOException {
        // Writes fixed values for tags 19 and 21, then element 23; element 1093 with 1094 set to
        // "1" is added only when protocolVersion is at least 12.
        s.data(19, "1");
		s.data(21, filterType);
		
		s.start(23);
		
		if (protocolVersion >= 12)
		{
			s.start(1093);
			s.data(1094, "1");
			s.end();
		}
		s.end();
	}
	
	private String getFilterType(boolean moreLoadsPending)
	{
		// "5" is used while more loads are pending, otherwise "100".
		if (moreLoadsPending)
		{
			return "5";
		}
		return "100";
	}
	
	@Override
	public String getCollectionName()
	{
		return "Tasks";
	}
	
	@Override
	public boolean isSyncable()
	{
		// Tasks can be synced in every case.
		return true;
	}
	
	/**
	 * Columns read by parseDelete: _id for the delete and subject for the debug log.
	 */
	private static final String[] PROJECTION = {
		"_id",
		"subject",
	};
}

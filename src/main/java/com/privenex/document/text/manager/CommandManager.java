package com.privenex.document.text.manager;

import com.privenex.document.text.control.EditCtrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Undo history in which entries sharing a command number form one group that undo and redo handle
 * together; numStack holds one entry per group.
 */
public class CommandManager implements TEConstant.Size
{
	private List<UndoCommand> currentStack;
	private List<UndoCommand> redoStack;
	private List<Integer> numStack;
	
	private EditCtrl m_EditCtrl;
	
	private boolean m_bOneWord = false;
	private boolean m_bOneAction = false;
	private int m_nCmdNum = 0;
	private boolean m_bOneActionAddCmd = false;

	public CommandManager(EditCtrl edit)
	{
		m_EditCtrl = null;
		m_EditCtrl = edit;

		currentStack = Collections.synchronizedList(new ArrayList<UndoCommand>());
		redoStack = Collections.synchronizedList(new ArrayList<UndoCommand>());
		numStack = Collections.synchronizedList(new ArrayList<Integer>());
	}

	public void clearCommand()
	{
		redoStack.clear();
		currentStack.clear();
		numStack.clear();

		m_nCmdNum = 0;
	}

	/**
	 * Rewrites the newest command in place when block, insert/delete kind and start position
	 * agree. It drops the last nLengh characters of its text and appends strReplace; if the text
	 * is shorter than nLengh, strReplace replaces it entirely.
	 */
	public void replaceCommand(int nBlock, String strReplace, int nStart,
			int nLengh, boolean bInsert)
	{
		if ( currentStackLength() == 0 )
			return;

		UndoCommand command = currentStack.get( currentStackLength()-1);

		if(nBlock == command.getBlock())
		{
			if(nStart >= command.getStart())
			{
				if(bInsert == command.isInsert())
				{
					String str = "";
					String strTemp = command.getText();
					if(command.getLength()>=nLengh)
					{
						str = strTemp.substring(0, command.getLength()-nLengh);
					}

					str += strReplace;
					command.setText(str);
					command.setLength(str.length());
				}
			}
		}
	}

	/**
	 * Records one edit. It is merged into the newest command when possible; otherwise it is pushed
	 * as a new command, and any pending redo history is discarded.
	 */
	public void addCommand(int nBlock, String strReplace, int nStart,
			int nLength, boolean bInsert)
	{
		// 마지막 커맨드에 한 단어로 합칠 수 있으면 새 커맨드를 추가하지 않는다
		if ( currentStackLength() != 0 && m_bOneWord == false )
		{
			boolean ret = checkOneWord(nBlock, strReplace, nStart, nLength, bInsert);
			if( ret == true ){
				return;
			}
		}

		// Inside a one-action span, the number was already reserved by setOneAction(true), so
		// every command added there joins one group.
		if ( m_bOneAction )
			m_bOneActionAddCmd = true;
		else
			addNumStack();

		// A one-word break lasts for a single addCommand call; merging resumes afterwards.
		m_bOneWord = false;

		// 새로운 커맨드가 들어오면 redoStack초기화
		redoStack.clear();

		// 메모리 관리를 위한 치환부분 Open ===>>
		long before = Runtime.getRuntime().freeMemory();

		UndoCommand command = new UndoCommand(m_EditCtrl, nBlock, strReplace, nStart, nLength, bInsert, m_nCmdNum);

		long after = Runtime.getRuntime().freeMemory();
		long after_after = 0;
		// sum is the free memory the new command consumed. Oldest groups are evicted while free
		// memory stays below that amount.
		long sum = before - after;

		after_after = Runtime.getRuntime().freeMemory();

		while ( sum > after_after )
		{
			if ( currentStackLength() == 0 )  // 남은 메모리가 데이터 크기보다 작은 곳에서 삭제할 스택이 없을 경우.. 루프를 빠져나간다.
				break;

			removeFirstStack();

			after_after = Runtime.getRuntime().freeMemory();
		}
		// <<=== 메모리 관리를 위한 치환부분 Close

		currentStack.add(command);

		// Undo,Redo 용량을 줄이기 위해 SIZE_STACKCOUNT까지만 사용한다.
		if ( numStack.size() > SIZE_STACKCOUNT && currentStackLength() > SIZE_STACKCOUNT)
		{
			removeFirstStack();
		}
	}

	/**
	 * Needs a non-empty currentStack. It removes the leading run of entries that share the first
	 * number, plus one numStack entry for that group.
	 */
	private void removeFirstStack()
	{
		// 맨 앞 커맨드와 같은 num을 가진 커맨드를 모두 삭제한다
		int nCurrentFirstNum = currentStack.get(0).getNum();

		while( currentStackLength() > 0 && nCurrentFirstNum == currentStack.get(0).getNum() )
		{
			currentStack.remove(0);				// Stack Pop
		}

		numStack.remove(0);
	}

	// 한단어 저장하기. 
	// nStart좌표가 같은 곳에서 inset한 경우
	// bInsert가 같은 경우
	// delete한경우는 뒤쪽좌표 같은경우
	// str(nStart+count에서 앞의 글자 1문자)이 " "이면 " "포함된걸로만 하나의 액션함.
	private boolean checkOneWord(int nBlock, String strReplace, int nStart,
			int nLengh, boolean bInsert)
	{
		UndoCommand command = currentStack.get(currentStackLength()-1);
		String strTemp = command.getText();  // 시작 했던곳 텍스트
		
		if(bInsert == command.isInsert() && nBlock == command.getBlock() )
		{
			if(bInsert) // insert한경우
			{	
				// 이전에 입력했던 문자열의 첫 문자
				String strPre = strTemp.substring(0, 1);
				
				// 이전에 입력했던 문자열이 공백으로 시작하고 현재 문자가 공백(" " "\t" "\n")이 아니면 합치지 않는다
				if( (strPre.compareTo(" ") ==0 || strPre.compareTo("\n") ==0 || strPre.compareTo("\t") ==0)
						&& ( strReplace.compareTo(" ") != 0 && strReplace.compareTo("\n") != 0 &&  strReplace.compareTo("\t") != 0 ) )
				{
					return false;
				}
				
				// 이전에 입력했던 문자열의 Start 시작 점과 ( current입력 문자의 길이 + 현재 문자열의 시작 Start ) != 같아야지! 
				if(nStart + nLengh != command.getStart())
				{
					return false;
				}
				else
				{
					command.setStart(nStart);
					strTemp = strReplace + strTemp;
				}
			}
			else  // 1. delete한경우, inset/delete가 같은 경우에만 아래로 넘어왔음.
			{	
				// 현재 입력되어 있는 문자열의 맨 마지막값
				String strPost = "";
				if(strTemp.length() > 0)
				{
					strPost = strTemp.substring(strTemp.length()-1);
				}
				
				if( (strPost.compareTo(" ") ==0 || strPost.compareTo("\n") ==0 || strPost.compareTo("\t") ==0)
						&& ( strReplace.compareTo(" ") != 0 && strReplace.compareTo("\n") != 0 &&  strReplace.compareTo("\t") != 0 ) )
				{
					return false;
				}
				
				// A delete merges only when it begins where the stored range ends: start + length
				// == nStart.
				if(command.getStart() + command.getLength() != nStart)
				{
					return false;
				}
				else
				{
					strTemp = strTemp + strReplace;
				}
			}
			command.setText(strTemp);
			command.setLength(command.getLength()+nLengh);
			return true;
		}
		return false;
	}

	/**
	 * 현재 Stack의 Length값
	 * @return 
	 */
	public int currentStackLength()
	{
		return currentStack.toArray().length;
	}

	/**
	 * Undo기능
	 * @return
	 */
	public int undo()
	{
		if(currentStackLength()<=0)	return -1;
		int nLastNum = currentStack.get(currentStackLength()-1).getNum();

		int nResult = -1;
		while ( currentStackLength() > 0 && nLastNum == currentStack.get( currentStackLength()-1).getNum())
		{
			UndoCommand command = currentStack.get( currentStackLength()-1 );
			int pTop = currentStackLength()-1;
			currentStack.remove(pTop);
			nResult = command.execute();
			command.setInsert( !command.isInsert() );
			redoStack.add(command);
		}
		m_nCmdNum = currentStackLength() > 0 ? currentStack.get(currentStackLength()-1).getNum() % 10 : 0;
		return nResult;
	}

	/**
	 * Redo 가 가능한가(stack)
	 * @return
	 */
	public boolean hasMoreRedo()
	{
		return redoStack.toArray().length > 0;
	}

	/**
	 * Undo 가능한가(stack)
	 * @return
	 */
	public boolean hasMoreUndo()
	{
		return currentStack.toArray().length > 0;
	}

	/**
	 * Redo 기능 호출
	 */
	public int redo()
	{
		if(redoStack.toArray().length<=0)	return -1;
		int nLastNum = redoStack.get( redoStack.toArray().length-1).getNum();

		int nResult = -1;
		while ( redoStack.toArray().length > 0 && nLastNum == redoStack.get( redoStack.toArray().length-1).getNum())
		{
			UndoCommand command = redoStack.get( redoStack.toArray().length-1 );
			redoStack.remove(redoStack.toArray().length-1);
			nResult = command.execute();
			command.setInsert( !command.isInsert() );
			currentStack.add(command);
		}
		m_nCmdNum = nLastNum % 10;
		return nResult;
	}

	// 1 word action
	public void setOneWord()
	{
		m_bOneWord = true;
	}

	/**
	 * true reserves a group number for the commands that follow. false releases that number again
	 * if no command was added in the span.
	 */
	public void setOneAction(boolean bOneAction)
	{
		m_bOneAction = bOneAction;

		if(bOneAction == true)
		{
			addNumStack();
			m_bOneActionAddCmd = false;
		}
		else
		{
			if(m_bOneActionAddCmd == false)
			{
				numStack.remove(numStack.size()-1);
				m_nCmdNum--;
			}
		}
	}

	/**
	 * Numbers run 1..10, and the counter wraps to 0 after 10 is issued. Groups are told apart only
	 * by adjacent entries having different numbers.
	 */
	private void addNumStack()
	{
		m_nCmdNum++;
		numStack.add(m_nCmdNum);

		if(m_nCmdNum >= 10)
		{
			m_nCmdNum = 0;
		}
	}
}

/*
 * Gives up to five hints per logo in a random order with no repeats. reinitialize must be called
 * with a logo before getHint, because getHint reads that logo's name and category. After five
 * calls, every further hint is TAG_NO_HINT_AVAILABLE.
 */
package com.dorririx;

import android.util.Log;

import com.zaldenia.model.Logo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HintHelper
{
	private Logo content;
	private final int MAX_HINT = 5; 
	private int hintId = -1;
	private int hintCount = 0 ;
	private List<Integer> hintIndexList;
	
	public HintHelper()
	{
		// Holds the hint ids 0 to 4, built once. reinitialize reshuffles the list and hintCount
		// walks through it.
		hintIndexList = new ArrayList<Integer>();
		
		for (int i = 0; i < MAX_HINT; i++) 
		{
			hintIndexList.add(i);
		}
	}
	
	public void reinitialize(Logo content)
	{
		this.content = content;
		Log.i("TEST", "Logo Name: "+this.content.getName());
		hintCount = 0;
		Collections.shuffle(hintIndexList);
	}

	/**
	 * 
	 * 0-Name start
	 * 1-name ending
	 * 2-length
	 * 3-category
	 * 4-remove option
	 * @return the hint text or a hint tag
	 */
	public String getHint()
	{
		String hint = "";
		
		if (hintCount < MAX_HINT)
		{
			hintId  = hintIndexList.get(hintCount);
			hintCount++;
		}
		else
		{
			hintId = -1;
		}
		
		Log.i("HindId", "HintId: " +hintId);
		
		switch (hintId) 
		{
			case 0:
				// The first letter keeps its case, while case 1 upper-cases the last letter.
				hint = "Starts with '"+content.getName().charAt(0)+"'";
				break;
	
			case 1:
				Character lastLetter = content.getName().charAt(content.getName().length() - 1);
				hint = "Ends with '" + lastLetter.toString().toUpperCase() + "'";
				break;
	
			case 2:
				// Whitespace is removed before counting, so "Coca Cola" gives '8'.
				hint = "'"+content.getName().replaceAll("\\s+","").length()+ "' letters looong";
				break;
				
			case 3:
				hint = "Category: '"+content.getCategory()+ "'";
				break;
				
			case 4:
				// This tag and the default one are markers for the caller, not hint text.
				hint = "TAG_REMOVE_OPTIONS";
				break;
			
			default:
				hint = "TAG_NO_HINT_AVAILABLE";
		}
		
		return hint;
	}
}

/*
 * Orders ids held in FolderItem or FileItem lists. Type 0 orders folders by spelling, A to Z,
 * ignoring case. Any other type orders files by create time, newest first. Each id is looked up in
 * the shared KnowledgeData, and that lookup adds an empty item for an unknown id, so such an id
 * sorts as an empty spelling or time 0.
 */
package com.quadalix.cn.knowledge;

import java.util.Comparator;

public class KnowledgeComparator implements Comparator<Integer> {
	
	private KnowledgeData mKnowledgeData;
	private int type;
	
	public KnowledgeComparator(KnowledgeData mKnowledgeData, int type){
		this.mKnowledgeData = mKnowledgeData;
		this.type = type;
	}

	@Override
	public int compare(Integer lhs, Integer rhs) {
		// type 0 sorts folders by spelling, anything else sorts files by create time
		return type == 0 ? onCompareFolder(lhs, rhs) : onCompareFile(lhs, rhs);
	}
	
	public int onCompareFolder(Integer folder_id1, Integer folder_id2){
		
		int result = 0;
		
		FolderItem folderItem1 = mKnowledgeData.getFolderMap(folder_id1);
		FolderItem folderItem2 = mKnowledgeData.getFolderMap(folder_id2);
		
		result = folderItem1.getSpell().compareToIgnoreCase(folderItem2.getSpell());
		
		// Reduces any positive or negative difference to exactly 1 or -1, and 0 stays 0.
		result = result > 0 ? 1 : (result < 0 ? -1 : 0);
		
		return result;
	}
	
	public int onCompareFile(Integer file_id1, Integer file_id2){
		
		int result = 0;
		
		FileItem fileItem1 = mKnowledgeData.getFileMap(file_id1);
		FileItem fileItem2 = mKnowledgeData.getFileMap(file_id2);
		
		// The order is reversed on purpose: times 200 and 100 give -1, so the file created at 200
		// is placed first.
		result = fileItem1.getCreate_time() > fileItem2.getCreate_time() ? -1 : (fileItem1.getCreate_time() < fileItem2.getCreate_time() ? 1 : 0);
		
		return result;
	}

}

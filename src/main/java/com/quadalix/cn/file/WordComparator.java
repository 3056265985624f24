/*
 * Orders paths by their cached WordItems, newest time first, and falls back to name order for
 * equal times; looking up an unknown path adds a blank item to the shared map.
 */
package com.quadalix.cn.file;

import java.util.Comparator;

public class WordComparator implements Comparator<String> {

    private WordData mWordData;

    public WordComparator(WordData wordData) {
        mWordData = wordData;
    }

    @Override
    public int compare(String s1, String s2) {
        WordItem l1 = mWordData.getLinkedHashMap(s1);
        WordItem l2 = mWordData.getLinkedHashMap(s2);
        if (l1.time > l2.time) {
            return -1;
        } else if (l1.time < l2.time) {
            return 1;
        } else {
            return l1.name.compareTo(l2.name);
        }
    }

}

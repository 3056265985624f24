/*
 * Callback that receives the label text after a label is added.
 */
package com.quadalix.cn.lebelmanager;

public interface LebelAddListener {
	void onLebelAdd(String lebel);
}

/*
 * Orders strings in reverse of their natural String order by negating compareTo, and logs both
 * inputs and the raw result on each call.
 */
package com.quadalix.cn.nb.daily;

import java.util.Comparator;

import org.talbenor.log.TeamLog;

public class DailyReportComparator implements Comparator<String> {

    protected DailyReportComparator() {

    }

    @Override
    public int compare(String date1, String date2) {

        int result1 = date1.compareTo(date2);

        TeamLog.showErrorLog("", "date1:" + date1);
        TeamLog.showErrorLog("", "date2:" + date2);

        TeamLog.showErrorLog("", "compare:" + result1);

        return - result1;
    }
}

/*
 * Process-wide mutable state held in static fields. It covers the logged-in user, paging and
 * filter values, the current request, order and doctor ids, references to some live activities,
 * and label lists grouped by an integer key. None of it is synchronized, and it lasts as long as
 * the process.
 */
package com.quanelio.global;

import com.quanelio.activity.CustOrderActivity;
import com.quanelio.activity.LoginChooseActivity;
import com.quanelio.activity.MainActivity;
import com.quanelio.dao.LabelDate;
import com.quanelio.dao.MediaInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppState {
    public static boolean versionChecked = false;
    public static MediaInfo userInfo = new MediaInfo();
    public static int currentPage = 0;
    public static String commentFilter = "0";
    public static int requestType = 1;
    public static String requestId = "44";
    public static String orderId = "25";
    public static String doctorId = "25";
    public static Date lastUpdateTime = new Date();
    public static String lastMessageId = "0";
    public static MainActivity mainActivity = null;
    public static LoginChooseActivity loginChooseActivity = null;
    public static CustOrderActivity custOrderActivity = null;
    public static int tabIndex = 0;
    public static Map<Integer, List<LabelDate>> labelsByGroup = new HashMap();
    public static String defaultPin = "12345";

    /**
     * Only a non-null userInfo whose doctor flag is exactly "1" counts as a doctor; a null
     * userInfo gives false.
     */
    public static boolean isDoctor() {
        return userInfo != null && "1".equals(userInfo.getIsDoctor());
    }
}

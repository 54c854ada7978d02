/*
 * Builds identifiers for records: random hex keys, short time-based item codes, and sales numbers
 * that embed that day's stored sales count.
 */
package com.evvitor.aibaopos.storage.sql.base;

import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesHRead;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.StringUtils;
import com.evvitor.baselibrary.util.DateUtil;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.UUID;

public class SqlUtils {
   public static String getUUID() {
      return UUID.randomUUID().toString().replace("-", "");
   }
   public static String itemCode(){
      String pfixString = System.currentTimeMillis() + StringUtils.getFixLengthString(2);
      // A 13-digit millisecond count plus two characters gives 15 characters, and dropping the
      // first three leaves 12.
      return pfixString.substring(3);
   }
   public static String salesNo(SalesType type, Date date) {
      String now = DateUtil.parseDateToStr(date,"yyyy-MM-dd HH:mm:ss");
      String today = now.split(" ")[0];
      int size = new POS_SalesHRead().thatDayCount(today);
      String item = now.replace("-","").replace(" ","").replace(":","").substring(2);
      DecimalFormat format = new DecimalFormat("0000");
      // For type ordinal 1 and count 7, the result is 1, then 01, then yyMMddHHmmss, then 0007.
      return type.ordinal() + "01" + item + format.format(size);

   }
}

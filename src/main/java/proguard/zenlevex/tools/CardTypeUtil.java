/*
 * Maps an account number to a type code by its first two digits: 10 to 15 give "1", 25 to 30 give
 * "2", 62 gives "3", and anything else gives "9". A type string can be normalised to the same four
 * codes. Both methods dereference their argument, so null input throws NullPointerException.
 */
package proguard.zenlevex.tools;

public class CardTypeUtil {
    public static String detectCardType(String acctNo){
        // The prefix sets do not overlap, so test order does not change the result. For example,
        // "6228…" gives "3", "3100…" gives "9", and "1" alone gives "9".
        if(isType1Prefix(acctNo))
            return "1";
        else if(isType2Prefix(acctNo))
            return "2";
        else if(isType3Prefix(acctNo))
            return "3";
        else
            return "9";
    }

    public static String normalizeCardType(String cardType){
        // Trimming first means " 2 " gives "2". An empty string or any other value falls to "9".
        if(cardType.trim().equalsIgnoreCase("1"))
            return "1";
        else if(cardType.trim().equalsIgnoreCase("2"))
            return "2";
        else if(cardType.trim().equalsIgnoreCase("3"))
            return "3";
        else
            return "9";
    }

    private static boolean isType1Prefix(String acctNo){
        return acctNo.startsWith("10")
                || acctNo.startsWith("11")
                || acctNo.startsWith("12")
                || acctNo.startsWith("13")
                || acctNo.startsWith("14")
                || acctNo.startsWith("15");
    }

    private static boolean isType2Prefix(String acctNo){
        return acctNo.startsWith("25")
                || acctNo.startsWith("26")
                || acctNo.startsWith("27")
                || acctNo.startsWith("28")
                || acctNo.startsWith("29")
                || acctNo.startsWith("30");
    }

    private static boolean isType3Prefix(String acctNo){
        return acctNo.startsWith("62");
    }
}

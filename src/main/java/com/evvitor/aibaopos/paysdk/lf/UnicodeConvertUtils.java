package com.evvitor.aibaopos.paysdk.lf;

public class UnicodeConvertUtils {

    /**
     * 把应答中的 \\uXXXX 转义还原为中文字符，其余字符原样保留
     */
    public static String toGb2312(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
                try {
                    out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException ignored) {
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }
}

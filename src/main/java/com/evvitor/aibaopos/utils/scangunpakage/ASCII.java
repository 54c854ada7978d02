/*
 * Names each of the 128 seven-bit ASCII codes, 0 through 127, as a char constant, so other code
 * can compare or build characters by name instead of by raw number. Control and punctuation codes
 * are written as cast integers, while digits and letters are written as character literals. The
 * groups interleave so that every value from 0 to 127 appears exactly once.
 */
package com.evvitor.aibaopos.utils.scangunpakage;

/**
 * Holds only static final fields with constant initializers, so each is a compile-time constant:
 * it can serve as a switch case label, and its value is copied into the code that uses it, so
 * callers must be recompiled if a value here changes.
 */
public class ASCII {
    /**
     * Codes 0 through 31 are the control characters, which print nothing; this run continues
     * unbroken up to 47 before the gap left for the digits.
     */
    public static final char CHAR_SIGN_NUL = (char) 0 ;
    public static final char CHAR_SIGN_SOH = (char) 1 ;
    public static final char CHAR_SIGN_STX = (char) 2 ;
    public static final char CHAR_SIGN_ETX = (char) 3 ;
    public static final char CHAR_SIGN_EOT = (char) 4 ;
    public static final char CHAR_SIGN_ENQ = (char) 5 ;
    public static final char CHAR_SIGN_ACK = (char) 6 ;
    public static final char CHAR_SIGN_BEL = (char) 7 ;
    public static final char CHAR_SIGN_BS = (char) 8 ;
    public static final char CHAR_SIGN_HT = (char) 9 ;
    /**
     * LF (10) and CR (13), declared below, are the codes that line endings are built from, either
     * alone or as the pair 13 followed by 10.
     */
    public static final char CHAR_SIGN_LF = (char) 10 ;
    public static final char CHAR_SIGN_VT = (char) 11 ;
    public static final char CHAR_SIGN_FF = (char) 12 ;
    public static final char CHAR_SIGN_CR = (char) 13 ;
    public static final char CHAR_SIGN_SO = (char) 14 ;
    public static final char CHAR_SIGN_SI = (char) 15 ;
    public static final char CHAR_SIGN_DLE = (char) 16 ;
    public static final char CHAR_SIGN_DC1 = (char) 17 ;
    public static final char CHAR_SIGN_DC2 = (char) 18 ;
    public static final char CHAR_SIGN_DC3 = (char) 19 ;
    public static final char CHAR_SIGN_DC4 = (char) 20 ;
    public static final char CHAR_SIGN_NAK = (char) 21 ;
    public static final char CHAR_SIGN_SYN = (char) 22 ;
    public static final char CHAR_SIGN_ETB = (char) 23 ;
    public static final char CHAR_SIGN_CAN = (char) 24 ;
    public static final char CHAR_SIGN_EM = (char) 25 ;
    public static final char CHAR_SIGN_SUB = (char) 26 ;
    public static final char CHAR_SIGN_ESC = (char) 27 ;
    public static final char CHAR_SIGN_FS = (char) 28 ;
    public static final char CHAR_SIGN_GS = (char) 29 ;
    public static final char CHAR_SIGN_RS = (char) 30 ;
    public static final char CHAR_SIGN_US = (char) 31 ;
    /**
     * Space (32) is the first printable code; every code from here up to 126 prints either a
     * visible glyph or a blank.
     */
    public static final char CHAR_SIGN_SPACE = (char) 32 ;
    public static final char CHAR_SIGN_EXCLAM = (char) 33 ;
    public static final char CHAR_SIGN_DOUBLE_QUOTE = (char) 34 ;
    public static final char CHAR_SIGN_HASH = (char) 35 ;
    public static final char CHAR_SIGN_DOLLAR = (char) 36 ;
    public static final char CHAR_SIGN_PERCENT = (char) 37 ;
    public static final char CHAR_SIGN_AMPERSAND = (char) 38 ;
    public static final char CHAR_SIGN_QUOTE = (char) 39 ;
    public static final char CHAR_SIGN_PAREN_LEFT = (char) 40 ;
    public static final char CHAR_SIGN_PAREN_RIGHT = (char) 41 ;
    public static final char CHAR_SIGN_STAR = (char) 42 ;
    public static final char CHAR_SIGN_PLUS = (char) 43 ;
    public static final char CHAR_SIGN_COMMA = (char) 44 ;
    public static final char CHAR_SIGN_MINUS = (char) 45 ;
    public static final char CHAR_SIGN_PERIOD = (char) 46 ;
    public static final char CHAR_SIGN_SLASH = (char) 47 ;
    /**
     * Numbering jumps from 47 to 58 because 48 to 57 are the digits, which are declared separately
     * below as CHAR_NUM_0 to CHAR_NUM_9.
     */
    public static final char CHAR_SIGN_COLON = (char) 58 ;
    public static final char CHAR_SIGN_SEMICOLON = (char) 59 ;
    public static final char CHAR_SIGN_LESS = (char) 60 ;
    public static final char CHAR_SIGN_EQUALS = (char) 61 ;
    public static final char CHAR_SIGN_GREATER = (char) 62 ;
    public static final char CHAR_SIGN_QUESTION = (char) 63 ;
    public static final char CHAR_SIGN_AT = (char) 64 ;
    /**
     * Jumps from 64 to 91, past the uppercase letters 65 to 90; this block of six fills 91 to 96
     * before the lowercase letters begin.
     */
    public static final char CHAR_SIGN_BRACKET_LEFT = (char) 91 ;
    public static final char CHAR_SIGN_BACKSLASH = (char) 92 ;
    public static final char CHAR_SIGN_BRACKET_RIGHT = (char) 93 ;
    public static final char CHAR_SIGN_CARET = (char) 94 ;
    public static final char CHAR_SIGN_UNDERSCORE = (char) 95 ;
    public static final char CHAR_SIGN_BACKTICK = (char) 96 ;
    /**
     * Jumps from 96 to 123, past the lowercase letters 97 to 122; these last five codes run up to
     * 127.
     */
    public static final char CHAR_SIGN_BRACE_LEFT = (char) 123 ;
    public static final char CHAR_SIGN_BAR = (char) 124 ;
    public static final char CHAR_SIGN_BRACE_RIGHT = (char) 125 ;
    public static final char CHAR_SIGN_TILDE = (char) 126 ;
    /**
     * 127 is the highest seven-bit value and, like 0 to 31, a control code rather than a printable
     * one.
     */
    public static final char CHAR_SIGN_DELETE = (char) 127 ;

    /**
     * The literals '0' to '9' hold 48 to 57 in order, so subtracting CHAR_NUM_0 gives a digit's
     * numeric value, e.g. CHAR_NUM_7 - CHAR_NUM_0 = 55 - 48 = 7.
     */
    public static final char CHAR_NUM_0 = '0' ;
    public static final char CHAR_NUM_1 = '1' ;
    public static final char CHAR_NUM_2 = '2' ;
    public static final char CHAR_NUM_3 = '3' ;
    public static final char CHAR_NUM_4 = '4' ;
    public static final char CHAR_NUM_5 = '5' ;
    public static final char CHAR_NUM_6 = '6' ;
    public static final char CHAR_NUM_7 = '7' ;
    public static final char CHAR_NUM_8 = '8' ;
    public static final char CHAR_NUM_9 = '9' ;

    /**
     * Uppercase 'A' to 'Z' hold 65 to 90 in order, and each sits exactly 32 below its lowercase
     * partner, e.g. 'A' 65 + 32 = 97 = 'a'.
     */
    public static final char CHAR_LETTER_A = 'A' ;
    public static final char CHAR_LETTER_B = 'B' ;
    public static final char CHAR_LETTER_C = 'C' ;
    public static final char CHAR_LETTER_D = 'D' ;
    public static final char CHAR_LETTER_E = 'E' ;
    public static final char CHAR_LETTER_F = 'F' ;
    public static final char CHAR_LETTER_G = 'G' ;
    public static final char CHAR_LETTER_H = 'H' ;
    public static final char CHAR_LETTER_I = 'I' ;
    public static final char CHAR_LETTER_J = 'J' ;
    public static final char CHAR_LETTER_K = 'K' ;
    public static final char CHAR_LETTER_L = 'L' ;
    public static final char CHAR_LETTER_M = 'M' ;
    public static final char CHAR_LETTER_N = 'N' ;
    public static final char CHAR_LETTER_O = 'O' ;
    public static final char CHAR_LETTER_P = 'P' ;
    public static final char CHAR_LETTER_Q = 'Q' ;
    public static final char CHAR_LETTER_R = 'R' ;
    public static final char CHAR_LETTER_S = 'S' ;
    public static final char CHAR_LETTER_T = 'T' ;
    public static final char CHAR_LETTER_U = 'U' ;
    public static final char CHAR_LETTER_V = 'V' ;
    public static final char CHAR_LETTER_W = 'W' ;
    public static final char CHAR_LETTER_X = 'X' ;
    public static final char CHAR_LETTER_Y = 'Y' ;
    public static final char CHAR_LETTER_Z = 'Z' ;

    /**
     * Lowercase 'a' to 'z' hold 97 to 122, and subtracting 32 maps each to its uppercase form,
     * e.g. 'z' 122 - 32 = 90 = 'Z'.
     */
    public static final char CHAR_LETTER_a = 'a' ;
    public static final char CHAR_LETTER_b = 'b' ;
    public static final char CHAR_LETTER_c = 'c' ;
    public static final char CHAR_LETTER_d = 'd' ;
    public static final char CHAR_LETTER_e = 'e' ;
    public static final char CHAR_LETTER_f = 'f' ;
    public static final char CHAR_LETTER_g = 'g' ;
    public static final char CHAR_LETTER_h = 'h' ;
    public static final char CHAR_LETTER_i = 'i' ;
    public static final char CHAR_LETTER_j = 'j' ;
    public static final char CHAR_LETTER_k = 'k' ;
    public static final char CHAR_LETTER_l = 'l' ;
    public static final char CHAR_LETTER_m = 'm' ;
    public static final char CHAR_LETTER_n = 'n' ;
    public static final char CHAR_LETTER_o = 'o' ;
    public static final char CHAR_LETTER_p = 'p' ;
    public static final char CHAR_LETTER_q = 'q' ;
    public static final char CHAR_LETTER_r = 'r' ;
    public static final char CHAR_LETTER_s = 's' ;
    public static final char CHAR_LETTER_t = 't' ;
    public static final char CHAR_LETTER_u = 'u' ;
    public static final char CHAR_LETTER_v = 'v' ;
    public static final char CHAR_LETTER_w = 'w' ;
    public static final char CHAR_LETTER_x = 'x' ;
    public static final char CHAR_LETTER_y = 'y' ;
    public static final char CHAR_LETTER_z = 'z' ;
}

/*
 * Public static String fields hold emoji sequences and Arabic sentences written with Java Unicode
 * escapes. The fields are not final, so any code can reassign them. Values that need characters
 * outside the Basic Multilingual Plane spell them as UTF-16 surrogate pairs.
 */
package sa.briletor.fadfedapp.util;

public class EmojiStrings {
    public static String onboardingTopEmoji1 ="\uD83D\uDE0D\uD83D\uDE0D";
    public static String onBoardingTopEmoji2Done ="\u270D\uD83C\uDFFB";
    /**
     * Several characters here are combined with zero-width joiners and variation selectors, so
     * length() counts UTF-16 units, not visible symbols.
     */
    public static String onBoardingTopEmoji2 = "\uD83D\uDE45\uD83C\uDFFB\u200D\u2640\uFE0F\u2696\uFE0F\uD83D\uDC6E\uD83C\uDFFB\u200D\u2642";
    public static String onboardingTopEmoji3 = "\uD83C\uDF89\u2728";
    public static String agreementcheckedDoneEmoji = "\u270D\uD83C\uDFFB" ;
    public static String checkPointOne = "ما راح أكتب كلام وصخ ومنحرف لأني إنسان راقي ومحترم \uD83D\uDC81\uD83C\uDFFC\u200D\u2640\uFE0F";
    public static String checkPointTwo = " ما راح أنسخ وألصق نفس الكلام أو أدخل وأطلع بسرعة لأني مو بثر \uD83C\uDF1A";
    public static String checkPointThree = "إذا شفت أحد يغلط راح أبلغ عن المحادثة تتعاملون معه لآني مو فاضي له \uD83D\uDEB6\uD83C\uDFFD\u200D\u2642\uFE0F";
    public static String checkPointFour = "راح ألتزم بالشروط صدق من غير تسليك عشان ما تحظروني \uD83D\uDC40";
    public static String sadFaceEmoji = "\uD83D\uDE1E";
    /**
     * The embedded newline splits this title over two lines when it is displayed as is.
     */
    public static String warningTitle = "تم حظرك\nمؤقتـًا \uD83D\uDE13\uD83D\uDEAB";
    public static String wanringTitle1 = "- بلاغات المستخدمين الآخرين عن محادثاتك معهم \uD83D\uDEAB\uD83D\uDE16";
    public static String wanringTitle2 = "- نظامنا الذكي في كشف الكلام السيء \uD83E\uDD16\uD83D\uDDA5";
    public static String wanringTitle3 = "- مراجعتنا\uD83D\uDCC4\uD83D\uDD0D";
    public static String wanringTitle5 = "- لا ترسل كلاما سيئا (سيكشفك النظام) \uD83D\uDC40\uD83E\uDD16";
    public static String wanringTitle6 = "- كن محترما مع الآخرين \uD83D\uDE07\u2728";
}

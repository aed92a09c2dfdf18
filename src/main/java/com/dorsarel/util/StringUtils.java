/*
 * Static helpers for the app's text handling: number, money, discount and distance formatting,
 * masking of card and phone numbers, regex checks on user input, URL query building, styled
 * TextView text and clipboard access. The three DecimalFormat fields are shared by every caller.
 * formatMoney and formatMoneyOneDecimal both reconfigure moneyFormat before formatting, so the
 * most recent call decides its fraction digits until the next one resets them. setPriceText feeds
 * setSpanStyle, and appendParam feeds appendParams, which uses hasQuestionMark to pick each
 * separator. Methods that call trim, matches or a number parser on their argument throw on null.
 */
package com.dorsarel.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import com.dorsarel.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtils {

    /**
     * Shared by formatMoney and formatMoneyOneDecimal. The pattern gives at least one integer
     * digit and two fraction digits, and both methods overwrite the fraction limits and rounding
     * before each use.
     */
    private static DecimalFormat moneyFormat = new DecimalFormat("#0.00");

    /**
     * Used only by formatOneDecimalString. It has default HALF_EVEN rounding and exactly one
     * fraction digit, so "5" becomes "5.0" and "3.14" becomes "3.1".
     */
    private static DecimalFormat oneDecimalFormat = new DecimalFormat("#0.0");

    /**
     * No fraction digits and default HALF_EVEN rounding, so 2.5 gives "2" and 3.5 gives "4".
     */
    private static DecimalFormat integerFormat = new DecimalFormat("#");

    static {

        // Rounding DOWN truncates toward zero instead of rounding, so 12.349 gives "12.34".
        // Grouping size 0 prints 12345.6 as "12345.60" with no thousands separator.
        moneyFormat.setMaximumFractionDigits(2);
        moneyFormat.setGroupingSize(0);
        moneyFormat.setRoundingMode(RoundingMode.DOWN);
    }

    public static String formatMoney(double value) {

        // These settings are reapplied on every call because formatMoneyOneDecimal sets the
        // maximum fraction digits of this same instance to 1, which also pulls the minimum down to
        // 1. Resetting both to 2 brings back output such as 7 giving "7.00".
        moneyFormat.setMaximumFractionDigits(2);
        moneyFormat.setMinimumFractionDigits(2);
        moneyFormat.setGroupingSize(0);
        moneyFormat.setRoundingMode(RoundingMode.DOWN);

        String resultValue = moneyFormat.format(value);

        if (resultValue.startsWith(".")) {
            resultValue = "0" + resultValue;
        }

        return resultValue;
    }

    public static String formatInteger(double value) {

        return integerFormat.format(value);
    }

    /**
     * Returns 1 when the trimmed length is outside 2 to 10, 3 when the whole untrimmed name is 2
     * to 10 characters from U+4E00 to U+9FA5, ASCII letters, digits or underscore, and 2
     * otherwise. A null name throws NullPointerException.
     */
    public static int nameCheckLevel(String name) {

        if (name.trim().length() < 2 || name.trim().length() > 10) {
            return 1;
        }

        // The regex runs on the untrimmed name, so " ab" passes the trimmed length check but fails
        // here and yields 2.
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z_0-9]{2,10}");
        Matcher m = p.matcher(name);

        if (m.matches()) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * The greedy match keeps the first four digits and the last four digits and replaces
     * everything between them with exactly eight asterisks, however long that middle is. For
     * example, "123456789012345678" becomes "1234********5678". A string with no such match comes
     * back unchanged.
     */
    public static String maskIdCard(String originStr) {

        if (!TextUtils.isEmpty(originStr)) {
            return originStr.replaceAll("(\\d{4}).+(\\d{4})", "$1********$2");
        }

        return originStr;
    }

    /**
     * Parses with Double.parseDouble, so a non-numeric or null string throws; any other input
     * gives the same output as formatMoney.
     */
    public static String formatMoneyString(String originStr) {

        return formatMoney(Double.parseDouble(originStr));

    }

    /**
     * Parses with Double.parseDouble, so a non-numeric or null string throws; "2.5" gives "2"
     * under integerFormat's HALF_EVEN rounding.
     */
    public static String formatIntegerString(String originStr) {

        return formatInteger(Double.parseDouble(originStr));
    }

    public static String formatOneDecimalString(String originStr) {

        String resultValue = oneDecimalFormat.format(Double.parseDouble(originStr));
        if (resultValue.startsWith(".")) {
            resultValue = "0" + resultValue;
        }

        return resultValue;
    }

    public static String formatMoneyOneDecimal(String originStr) {

        // Changes the shared moneyFormat. Lowering the maximum to 1 also lowers the pattern's
        // minimum of 2 to 1, so "12.39" gives "12.3" and "5" gives "5.0". The next formatMoney
        // call restores two digits.
        moneyFormat.setMaximumFractionDigits(1);
        moneyFormat.setGroupingSize(0);
        moneyFormat.setRoundingMode(RoundingMode.DOWN);

        String resultValue = moneyFormat.format(Double.parseDouble(originStr));
        if (resultValue.startsWith(".")) {
            resultValue = "0" + resultValue;
        }

        return resultValue;
    }

    /**
     * Returns "无折扣" for empty input or a value equal to 1.0, and "折扣" when parsing throws. Any
     * other value is formatted with one decimal and followed by "折".
     */
    public static String toDiscount(String discountStr) {
        try {
            if (!TextUtils.isEmpty(discountStr)) {
                if (Double.valueOf(discountStr) == 1.0) {
                    return "无折扣";
                } else {
                    Double discount = Double.valueOf(discountStr);
                    // Values below 1 are scaled by ten, so "0.85" becomes 8.5 and then "8.5折".
                    // Values above 1 are used as given.
                    if (discount < 1.0) {
                        discount = discount * 10;
                    }
                    String resultString = new DecimalFormat("0.0").format(discount);
                    // A trailing zero keeps only the first character, so 0.8 becomes 8.0, then
                    // "8.0", then "8折".
                    if (resultString.endsWith("0")) {
                        resultString = resultString.substring(0, 1) + "折";
                    } else {
                        resultString = resultString + "折";
                    }
                    return resultString;
                }
            } else {
                return "无折扣";
            }
        } catch (Exception e) {
            return "折扣";
        }
    }

    /**
     * Empty or null input gives "0m". A string that is not an integer, such as "12.5", gives "".
     */
    public static String formatDistance(String distance) {

        if (!TextUtils.isEmpty(distance)) {
            StringBuffer sb = new StringBuffer();

            int meters = 0;

            try {
                meters = Integer.valueOf(distance);
            } catch (Exception ex) {
                return "";
            }

            // Kilometres and tenths are both truncated: "1530" gives 1 and 5 and prints "1.5km",
            // and "1999" prints "1.9km".
            int km = meters / 1000;
            int tenths = meters % 1000 / 100;


            if (km > 0) {
                sb.append(km);
                sb.append(".");
                sb.append(tenths);
                sb.append("km");
            } else {
                // Below 1000 metres, negatives included, the original string is printed as given,
                // so "850" gives "850m".
                sb.append(distance);
                sb.append("m");
            }
            return sb.toString();
        }
        return "0m";
    }

    /**
     * Only an 11-character value is masked, turning "13812345678" into "138****5678". Null, empty
     * or any other length comes back as is.
     */
    public static String maskPhone(String phone) {

        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return phone;
    }

    /**
     * Works at any length. It keeps the first three and last four digits around a greedy middle
     * and replaces that middle with four asterisks, so "0101234567890" gives "010****7890".
     */
    public static String maskPhoneLoose(String phone) {

        if (!TextUtils.isEmpty(phone)) {
            return phone.replaceAll("(\\d{3}).+(\\d{4})", "$1****$2");
        }
        return phone;
    }

    /**
     * Unlike formatDistance, this accepts decimals and rounds to at most one fraction digit with
     * no trailing zero. "1500" gives "1.5km", "2000" gives "2km" and "800" gives "800m". A
     * non-numeric string throws NumberFormatException.
     */
    public static String formatDistanceKm(String distance) {

        if (!TextUtils.isEmpty(distance)) {
            double meters = Double.valueOf(distance);
            DecimalFormat format = new DecimalFormat("#.#");
            if (meters >= 1000) {
                return format.format(meters / 1000) + "km";
            } else {
                return format.format(meters) + "m";
            }
        }
        return "";
    }

    /**
     * "6222021234567890" returns "7890". Null, empty or shorter values come back unchanged.
     */
    public static String getLast4Digits(String cardNumber) {

        if (!TextUtils.isEmpty(cardNumber) && cardNumber.length() >= 4) {
            return cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
        }

        return cardNumber;
    }

    /**
     * 判断URL 是否有？ 即是否有参数
     */
    public static boolean hasQuestionMark(String url) {

        // Throws NullPointerException on null. appendParams calls it to choose between "?" and
        // "&".
        return url.contains("?");
    }

    public static boolean isBankCard(String cardNumber) {

        // The length test trims, but the regex runs on the untrimmed string, so only 15 to 19
        // digits with no surrounding spaces pass.
        if (cardNumber.trim().length() >= 15 && cardNumber.trim().length() <= 19) {
            Pattern pattern = Pattern.compile("^[0-9]+\\d{14,18}");
            Matcher matcher = pattern.matcher(cardNumber);
            if (matcher.matches()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmail(String emailAddress) {

        Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");

        Matcher matcher = pattern.matcher(emailAddress);

        return matcher.matches();
    }

    public static boolean isIdOrCode(String code) {

        // Matches only 11 to 18 ASCII letters or digits, nothing else.
        Pattern p = Pattern.compile("^[0-9A-Za-z]{11,18}$");
        Matcher m = p.matcher(code);
        return m.matches();
    }

    public static boolean isStrongPassword(String password) {

        Pattern pattern;

        // Accepts 8 to 20 characters of any kind except line terminators, and rejects them only
        // when they are all digits, all letters or all non-alphanumeric. "abcd1234" and "!!!!aaaa"
        // pass; "abcdefgh" fails.
        String patternStr = "^(?![\\d]+$)(?![a-zA-Z]+$)(?![^\\da-zA-Z]+$).{8,20}$";

        pattern = Pattern.compile(patternStr);
        return pattern.matcher(password).matches();
    }

    public static boolean isPasswordValid(String password) {

        // Allows only letters and digits, 8 to 20 of them, not all of one kind. "abc12345" passes
        // and "abc_1234" fails.
        String patternStr = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,20}$";

        return password.matches(patternStr);
    }

    public static boolean isVerifyCode(String verifyCode) {

        // String.matches must cover the whole string, so exactly six ASCII digits pass.
        return verifyCode.matches("[0-9]{6}");
    }

    public static boolean isPhoneNumber(String phoneNumber) {

        if (phoneNumber.trim().length() != 11) {
            return false;
        }

        // With the length fixed at 11, this means a 1, one digit from 3 to 9 and nine more digits.
        // "13812345678" passes and "12812345678" fails. Surrounding spaces fail here even though
        // the length test trims.
        Pattern pattern = Pattern.compile("^[1][3-9]+\\d{9}");
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    public static boolean isPasswordMixed(String password) {

        // Requires at least two of digits, letters and the listed symbols, and every character
        // must come from those sets. "abc123" and "abc!" pass; "abcdef" and "abc 123" fail.
        String matches = "^((?=.*?\\d)(?=.*?[A-Za-z])|(?=.*?\\d)(?=.*?[-.`~!@#$%^&*()+=_?><])|(?=.*?[A-Za-z])(?=.*?[-.`~!@#$%^&*()+=_?><]))[\\dA-Za-z-.`~!@#$%^&*()+=_?><]+$";
        Pattern pattern = Pattern.compile(matches);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    public static boolean isValidText(String text) {

        // Tests one character at a time, so any space, emoji or character outside U+4E00 to
        // U+9FA5, ASCII letters, digits and underscore gives false. Null or empty input gives
        // true.
        if (!TextUtils.isEmpty(text)) {
            String checkRegex = "[\\u4e00-\\u9fa5a-zA-Z_0-9]";
            Pattern pattern = Pattern.compile(checkRegex);
            char[] charSeq = text.toCharArray();
            for (int i = 0; i < charSeq.length; i++) {
                Matcher matcher = pattern.matcher(charSeq[i] + "");
                if (!matcher.matches()) {
                    return false;
                }
            }
        }

        return true;
    }

    public static String removeCommas(String text) {

        // "1,234.50" becomes "1234.50". Null comes back as null.
        if (!TextUtils.isEmpty(text)) {
            return text.replace(",", "");
        }

        return text;
    }

    public static String defaultZeroMoney(String sourceStr) {

        if (!TextUtils.isEmpty(sourceStr)) {
            return sourceStr;
        } else {
            // Only null or empty input is replaced; whitespace is returned as given.
            return "0.00";
        }
    }

    public static String appendParam(String url, String key, String value) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(key, value);

        return appendParams(url, params);
    }

    public static String appendParams(String url, HashMap<String, String> params) {

        String retUrl = url;
        if (!TextUtils.isEmpty(url) && params != null) {
            // HashMap iteration order is not defined, so several parameters may come out in a
            // different order from the one they were put in.
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();

                // The first pair gets "?" unless url already has one, and each later pair gets "&"
                // because the growing string now contains "?". "/page" with a=1 gives "/page?a=1",
                // and "/page?x=0" gives "/page?x=0&a=1".
                if (hasQuestionMark(retUrl)) {
                    retUrl = retUrl + "&";
                } else {
                    retUrl = retUrl + "?";
                }
                // Key and value are joined as given, and a null value becomes the text "null".
                retUrl = retUrl + key + "=" + params.get(key);
            }
        }

        return retUrl;
    }

    public static boolean isWordChar(char ch) {

        // Wraps the char in a one-character string so it can be matched against the same class
        // that isValidText uses.
        String text = ch + "";

        Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z_0-9]");
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    /**
     * ">" is appended right after startFlag, so startFlag supplies an opening tag without its
     * bracket. "<b" with "hi" gives "<html><body><b><big>hi</big></body></html>", and empty text
     * gives "".
     */
    public static String buildHtmlText(Context context, String startFlag, String text) {

        if (!TextUtils.isEmpty(text)) {
            StringBuffer sb = new StringBuffer();
            sb.append("<html><body>");
            sb.append(startFlag).append("><big>");
            sb.append(text);
            sb.append("</big>");
            sb.append("</body></html>");
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Applies two TextAppearanceSpans chosen by index, one over [0, start) and one over [start,
     * end), then sets the text as spannable. An index other than "0" to "9" leaves the text
     * unstyled, and a null index throws NullPointerException. setSpan throws unless 0 <= start <=
     * end <= the text length, and empty text leaves tv untouched.
     */
    public static void setSpanStyle(Context ctx, TextView tv, String text, int start, int end, String index) {

        if (!TextUtils.isEmpty(text)) {
            SpannableString textSpan = new SpannableString(text);

            switch (index) {
            case "0":
                textSpan.setSpan(new TextAppearanceSpan(ctx, R.style.style0), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textSpan.setSpan(new TextAppearanceSpan(ctx, R.style.style1), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case "1":
                textSpan.setSpan(new TextAppearanceSpan(ctx, R.style.style11), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textSpan.setSpan(new TextAppearanceSpan(ctx, R.style.style12), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case "2":
                textSpan.setSpan(new TextAppearanceSpan(ctx, R.style.style3), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textSpan.setSpan(new TextAppearanceSpan(ctx, R.style.style5), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case "3":
                textSpan.setSpan(new TextAppearanceSpan(ctx, R.style.style1), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textSpan.setSpan(new TextAppearanceSpan(ctx, R.style.style2), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case "4":
                textSpan.setSpan(new TextAppearanceSpan(ctx, R.style.style3), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textSpan.setSpan(new TextAppearanceSpan(ctx, R.style.style8), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case "5":
                textSpan.setSpan(new TextAppearanceSpan(ctx, R.style.style9), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textSpan.setSpan(new TextAppearanceSpan(ctx, R.style.style10), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case "6":
                textSpan.setSpan(new TextAppearanceSpan(ctx, R.style.style2), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textSpan.setSpan(new TextAppearanceSpan(ctx, R.style.style3), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case "7":
                textSpan.setSpan(new TextAppearanceSpan(ctx, R.style.style6), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textSpan.setSpan(new TextAppearanceSpan(ctx, R.style.style7), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case "8":
                textSpan.setSpan(new TextAppearanceSpan(ctx, R.style.style7), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textSpan.setSpan(new TextAppearanceSpan(ctx, R.style.style12), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case "9":
                textSpan.setSpan(new TextAppearanceSpan(ctx, R.style.style13), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textSpan.setSpan(new TextAppearanceSpan(ctx, R.style.style6), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;


            }
            tv.setText(textSpan, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Splits at the first dot, so "12.50" styles "12" and ".50" separately. Text without a dot,
     * such as "12", is retried once as "12.00", which has a dot and so ends the recursion.
     */
    public static void setPriceText(Context ctx, TextView tv, String text, String index) {

        if (!TextUtils.isEmpty(text)) {

            if (text.contains(".")) {
                setSpanStyle(ctx, tv, text, text.indexOf("."), text.length(), index);
            } else {
                setPriceText(ctx, tv, text + ".00", index);
            }
        }
    }

    public static String stripPunctuation(String str) throws PatternSyntaxException {

        // Removes every ASCII and full-width punctuation mark listed in the class, then trims, so
        // "Hello, world!" gives "Hello world".
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>〈〉/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

        Pattern p = Pattern.compile(regEx);

        Matcher m = p.matcher(str);

        return m.replaceAll("").trim();
    }

    /**
     * With non-empty info, the text is wrapped in a font tag between the optional pre and suffix.
     * The tag's color is the decimal int from getColor, which is -65536 for opaque red. Otherwise
     * pre and suffix are joined without markup, and both paths go through Html.fromHtml.
     */
    public static Spanned buildColoredHtml(Context ctx, int colorRes, String pre, String info, String suffix) {

        StringBuffer sb = new StringBuffer();

        if (!TextUtils.isEmpty(info)) {
            sb.append("<html><body>");
            if (!TextUtils.isEmpty(pre)) {
                sb.append(pre);
            }
            sb.append("<font color=");

            sb.append(ctx.getResources().getColor(colorRes));
            sb.append(">");
            sb.append(info);
            sb.append("</font>");
            if (!TextUtils.isEmpty(suffix)) {
                sb.append(suffix);
            }
            sb.append("</body></html>");
        } else {
            if (!TextUtils.isEmpty(pre)) {
                sb.append(pre);
            }
            if (!TextUtils.isEmpty(info)) {
                sb.append(info);
            }
            if (!TextUtils.isEmpty(suffix)) {
                sb.append(suffix);
            }
        }
        return Html.fromHtml(sb.toString());
    }

    public static void copyToClipboard(String text, Context context) {

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // The text is trimmed before storing, and a null text throws NullPointerException.
        clipboard.setText(text.trim());
    }

    @SuppressWarnings("deprecation")
    public static String getClipboardText(Context context) {

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        CharSequence clip = clipboard.getText();
        // An empty clipboard gives "" instead of null.
        return clip == null ? "" : clip.toString().trim();
    }

}

/*
 * Text helpers: numeric formatters round doubles or numeric strings to fixed decimals, maskers
 * hide the middle digits of phone and card numbers, and validators match input against regexes.
 * There are also random values and a multi-style SpannableString builder. The one-decimal-down and
 * two-decimal formatters share one static DecimalFormat and set its digit limits and rounding mode
 * on every call, so each call changes the state the next one starts from. The String overloads
 * parse with Double.parseDouble and throw NumberFormatException on non-numeric text. DecimalFormat
 * uses the default locale's decimal separator.
 */
package com.teldarex.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValueFormatter {

    private static DecimalFormat roundingFormat = new DecimalFormat("#0.00");
    private static DecimalFormat oneDecimalFormat = new DecimalFormat("#0.0");
    /**
     * "#" rounds to a whole number with the default HALF_EVEN mode, so 2.5 gives "2" and 3.5 gives
     * "4".
     */
    private static DecimalFormat wholeNumberFormat = new DecimalFormat("#");

    public static String formatWhole(double value) {
        return wholeNumberFormat.format(value);
    }

    public static String formatOneDecimalDown(double value) {
        // Lowering the maximum to 1 also lowers the minimum to 1, so 2.789 gives "2.7" and 3 gives
        // "3.0".
        roundingFormat.setMaximumFractionDigits(1);
        roundingFormat.setGroupingSize(0);
        roundingFormat.setRoundingMode(RoundingMode.DOWN);
        return roundingFormat.format(value);
    }

    public static String formatTwoDecimalDown(double value) {
        roundingFormat.setMaximumFractionDigits(2);
        // The minimum is set again here because the one-decimal method may have lowered it. With
        // DOWN, 0.129 gives "0.12" and 5 gives "5.00".
        roundingFormat.setMinimumFractionDigits(2);
        roundingFormat.setGroupingSize(0);
        roundingFormat.setRoundingMode(RoundingMode.DOWN);
        return roundingFormat.format(value);
    }

    public static String formatTwoDecimalHalfUp(double value) {
        roundingFormat.setMaximumFractionDigits(2);
        roundingFormat.setMinimumFractionDigits(2);
        roundingFormat.setGroupingSize(0);
        // With HALF_UP, 0.125 gives "0.13".
        roundingFormat.setRoundingMode(RoundingMode.HALF_UP);
        return roundingFormat.format(value);
    }

    public static String formatTwoDecimalUp(double value) {
        roundingFormat.setMaximumFractionDigits(2);
        roundingFormat.setMinimumFractionDigits(2);
        roundingFormat.setGroupingSize(0);
        // UP rounds away from zero, so 0.121 gives "0.13".
        roundingFormat.setRoundingMode(RoundingMode.UP);
        return roundingFormat.format(value);
    }

    public static String maskPhoneNumber(String number) {
        if (!TextUtils.isEmpty(number))
            return number.replaceAll("(\\d{3}).+(\\d{4})", "$1****$2");
        return number;
    }

    /**
     * Strips spaces, then inserts a space every four characters, working from the highest position
     * down so earlier offsets do not move. If the length is a multiple of 4, the last position is
     * skipped to avoid a trailing space. Sixteen digits give four groups of four, and eighteen
     * give 4-4-4-4-2.
     */
    public static String groupBankCardNumber(String value) {
        StringBuilder stringBuilder = new StringBuilder(value.replace(" ", ""));
        int point = stringBuilder.length() / 4;
        if (stringBuilder.length() % 4 == 0)
            point--;
        for (int i = point; i > 0; i--) {
            stringBuilder = stringBuilder.insert(i * 4, " ");
        }
        return stringBuilder.toString();
    }

    public static String maskElevenDigitPhone(String number) {
        // Only non-empty text of exactly 11 characters is masked; anything else is returned
        // unchanged.
        if (!TextUtils.isEmpty(number) && number.length() == 11)
            return maskPhoneNumber(number);
        return number;
    }

    public static String formatWanCount(String countStr) {
        String resultCount;
        if (!TextUtils.isEmpty(countStr)) {
            double count = Double.parseDouble(countStr);
            if (count >= 10000) {
                // 123456 becomes 12.3456, which prints as "12.35万+". Counts below 10,000 keep the
                // original text, and empty text gives "0".
                DecimalFormat df = new DecimalFormat("#.##万");
                resultCount = df.format(count / 10000) + "+";
            } else {
                resultCount = countStr;
            }
        } else {
            resultCount = "0";
        }
        return resultCount;
    }

    public static boolean isBankCardNumber(String strNumber) {
        boolean flag = false;
        // Together with the length check, the pattern needs 15 to 19 digits and nothing else. The
        // length is measured on trimmed text but the untrimmed text is matched, so surrounding
        // spaces fail.
        String strPattern = "^[0-9]+\\d{14,18}";
        if (strNumber.trim().length() >= 15 && strNumber.trim().length() <= 19) {
            Pattern p = Pattern.compile(strPattern);
            Matcher m = p.matcher(strNumber);
            flag = m.matches();
        }
        return flag;
    }

    public static boolean isEmail(String strEmail) {
        // Local part: letters, digits, '_', '-' and '.'. Domain: dot-separated labels or a
        // bracketed three-part numeric prefix. Ending: 2–4 letters or 1–3 digits, with an optional
        // ']'.
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    public static boolean isWordCharsOnly(String str) {

        // Null or empty text returns true. Otherwise each char must be in the CJK range 4E00–9FA5,
        // an ASCII letter, a digit or '_'.
        if (!TextUtils.isEmpty(str)) {
            char[] chars = str.toCharArray();
            /*
              匹配汉字   \\u4e00-\\u9fa5a-zA-Z_0-9
             */
            Pattern ps = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z_0-9]");
            for (int i = 0; i < chars.length; i++) {
                Matcher m = ps.matcher("" + chars[i]);
                if (!m.matches()) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isValidPassword(String accountPassword) {
        // Allows 6 to 12 ASCII letters and digits. The lookaheads reject all-digit and all-letter
        // strings, so at least one of each is required.
        return accountPassword.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,12}$");
    }

    public static boolean isCardCode(String cardCode) {
        String pattern = "^[0-9A-Za-z]{11,18}$";
        Pattern regex = Pattern.compile(pattern);
        Matcher matcher = regex.matcher(cardCode);
        return matcher.matches();
    }

    public static boolean isSixDigitCode(String verifyCode) {
        return verifyCode.matches("[0-9]{6}");
    }

    public static boolean isMobilePhone(String strMobilePhone) {
        boolean flag = false;
        // With the length fixed at 11, the pattern needs a leading 1, then a digit from 3 to 9,
        // then nine more digits. Spaces around the number pass the trimmed length check but fail
        // the match.
        String strPattern = "^[1][3-9]+\\d{9}";
        if (strMobilePhone.trim().length() == 11) {
            Pattern p = Pattern.compile(strPattern);
            Matcher m = p.matcher(strMobilePhone);
            flag = m.matches();
        }
        return flag;
    }

    public static boolean isStrongPassword(String strPwd) {
        // Needs characters from at least two of three classes (digit, letter, listed symbol) and
        // only those characters. There is no length limit, but empty text fails.
        String strPattern = "^((?=.*?\\d)(?=.*?[A-Za-z])|(?=.*?\\d)(?=.*?[-.`~!@#$%^&*()+=_?><])|(?=.*?[A-Za-z])(?=.*?[-.`~!@#$%^&*()+=_?><]))[\\dA-Za-z-.`~!@#$%^&*()+=_?><]+$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strPwd);
        return m.matches();
    }

    public static String formatStringWhole(String value) {
        return formatWhole(Double.parseDouble(value));
    }

    public static String formatStringOneDecimalDown(String value) {
        return formatOneDecimalDown(Double.parseDouble(value));
    }

    public static String formatStringTwoDecimalDown(String value) {
        return formatTwoDecimalDown(Double.parseDouble(value));
    }

    public static String formatStringOneDecimal(String value) {
        // Unlike formatStringOneDecimalDown, this uses its own format with the default HALF_EVEN
        // rounding.
        return oneDecimalFormat.format(Double.parseDouble(value));
    }

    public static String formatStringTwoDecimalUp(String value) {
        return formatTwoDecimalUp(Double.parseDouble(value));
    }

    public static String toFullWidth(String input) {
        char[] charArray = input.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            // Space (32) becomes the ideographic space 12288. Other chars below 127 shift by 65248
            // into the fullwidth forms, so 'A' (65) becomes 65313.
            if (charArray[i] == 32) {
                charArray[i] = (char) 12288;
            } else if (charArray[i] < 127) {
                charArray[i] = (char) (charArray[i] + 65248);
            }
        }
        return new String(charArray);
    }

    public static String formatRatioAsPercent(String input) {
        try {
            NumberFormat nf = NumberFormat.getInstance();
            // NumberFormat parses in the default locale and ignores trailing text. For example,
            // "0.256" becomes 25.6, which prints as "26" with no decimals. A parse failure returns
            // the input unchanged.
            double number = nf.parse(input).doubleValue();
            number = 100d * number;
            nf.setGroupingUsed(false);
            nf.setMaximumFractionDigits(0);
            input = nf.format(number);
        } catch (ParseException parseException) {
            parseException.printStackTrace();
        }
        return input;
    }

    public static boolean isValidName(String name) {
        boolean flag = false;
        // Length is checked on trimmed text, but isWordCharsOnly sees the untrimmed text, so
        // spaces make the name invalid.
        if (name.trim().length() >= 2 && name.trim().length() <= 10) {
            flag = isWordCharsOnly(name);
        }
        return flag;
    }

    public static String randomDigits(int length) {
        Random random = new Random();
        // Each position is an independent digit from 0 to 9, so the result can start with 0. A
        // negative length returns "" because the loop never runs.
        if (length == 0) {
            return "";
        }
        String strRandom = "";
        for (int i = 0; i < length; i++) {
            int digit = random.nextInt(10);
            strRandom += digit;
        }
        return strRandom;
    }

    public static String defaultMoneyIfEmpty(String strValue) {
        if (!TextUtils.isEmpty(strValue)) {
            return strValue;
        }
        return "0.00";
    }

    public static String formatCentsAsAmount(String input) {
        try {
            NumberFormat nf = NumberFormat.getInstance();
            double number = nf.parse(input).doubleValue();
            // Divides by 100 and shows at most two decimals with no padding, so "1234" gives
            // "12.34" and "1200" gives "12".
            number = number / 100;
            nf.setGroupingUsed(false);
            nf.setMaximumFractionDigits(2);
            input = nf.format(number);
        } catch (ParseException parseException) {
            parseException.printStackTrace();
        }
        return input;
    }

    public static String formatDistance(String distanceStr) {
        if (!TextUtils.isEmpty(distanceStr)) {
            double distance = Double.valueOf(distanceStr);
            DecimalFormat df = new DecimalFormat("#.#");
            // Values of 1000 and above are shown in km with at most one decimal, so 1250 gives
            // "1.2km" (HALF_EVEN). Below 1000 the m suffix is used, so 999 gives "999m". Empty
            // text is returned as is.
            if (distance >= 1000) {
                distanceStr = df.format(distance / 1000) + "km";
            } else {
                distanceStr = df.format(distance) + "m";
            }
        }
        return distanceStr;
    }

    public static String maskBankCardNumber(String cardNumber) {

        if (!TextUtils.isEmpty(cardNumber)) {
            // Keeps the first and last four digits and puts eight asterisks between them whatever
            // the length. Text shorter than 9 characters does not match and is returned unchanged.
            cardNumber = cardNumber.replaceAll("(\\d{4}).+(\\d{4})", "$1********$2");
        }
        return cardNumber;
    }

    public static double randomIntInRange(int min, final int max) {
        // 平均随机获得的值
        double value = Math.random();
        // Because Math.random() is below 1, floor keeps the result within [min, max]. For example,
        // min 1 and max 6 give a whole number from 1.0 to 6.0.
        value = Math.floor(value * (max - min + 1) + min);
        return value;
    }

    public static SpannableString buildStyledText(Context context, String text, int[] styles, int[] length) {

        SpannableString spannable = new SpannableString(text);

        int offset = 0;
        // styles and length are parallel arrays laid end to end from offset 0, so lengths {2, 3}
        // give spans [0,2) and [2,5). Lengths summing past the text's end make setSpan throw.
        for (int i = 0; i < styles.length; i++) {
            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(context, styles[i]);
            spannable.setSpan(textAppearanceSpan, offset, offset + length[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            offset = offset + length[i];
        }
        return spannable;
    }
}

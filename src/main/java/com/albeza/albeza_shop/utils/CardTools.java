/*
 * Validation, masking and formatting helpers for identity-card numbers, bank-card numbers and
 * phone numbers, plus lookups from bank codes to drawable resources. The two static maps are
 * filled once in the static initializer and read by getBankBackById and getBankIconById. ID
 * validation goes through the lazily created shared instance: checkCard chains a format regex, a
 * two-digit prefix check against vcity and a birth-year range check, stopping at the first
 * failure. Bank-card checks rely on the Luhn computation in getBankCardCheckCode, and
 * bankCardNumAddSpace attaches a watcher that regroups typed digits in fours.
 */
package com.albeza.albeza_shop.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.albeza.albeza_shop.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardTools {
    /**
     * Holds the instance that getInstance creates on its first call and returns afterwards.
     */
    public static CardTools mCardTools;
    /**
     * Maps a bank code to a card-background drawable, read by getBankBackById.
     */
    private static Map<String, Integer> mapLight = new HashMap<>();
    /**
     * Maps a bank code to an icon drawable, read by getBankIconById.
     */
    private static Map<String, Integer> mapIcon = new HashMap<>();
    /**
     * Two-digit prefixes that checkProvince accepts as the first two characters of an ID number.
     */
    private String[] vcity = {"11", "12", "13", "14", "15",
            "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65",
            "71", "81", "82", "91"
    };


    //银行卡背景与icon
    static {
        // Both maps receive the same 22 bank codes. Codes absent from them fall back to default
        // drawables in the getters.
        mapLight.put("ABC", R.drawable.abc_1);
        mapLight.put("CCB", R.drawable.ccb_1);
        mapLight.put("BOC", R.drawable.boc_1);
        mapLight.put("CITIC", R.drawable.citic_1);
        mapLight.put("PSBC", R.drawable.psbc_1);
        mapLight.put("CZB", R.drawable.czb_1);
        mapLight.put("SPDB", R.drawable.spdb_1);
        mapLight.put("SDB", R.drawable.sdb_1);
        mapLight.put("BCM", R.drawable.bcm_1);
        mapLight.put("JSB", R.drawable.jsb_1);
        mapLight.put("SHB", R.drawable.shb_1);
        mapLight.put("HXB", R.drawable.hxb_1);
        mapLight.put("GDB", R.drawable.gdb_1);
        mapLight.put("CEB", R.drawable.ceb_1);
        mapLight.put("DGCB", R.drawable.dgcb_1);
        mapLight.put("CBHB", R.drawable.cbhb_1);
        mapLight.put("BOB", R.drawable.bob_1);
        mapLight.put("BGZ", R.drawable.bgz_1);
        mapLight.put("CMB", R.drawable.cmb_1);
        mapLight.put("CIB", R.drawable.cib_1);
        mapLight.put("CMBC", R.drawable.cmbc_1);
        mapLight.put("ICBC", R.drawable.icbc_1);

        mapIcon.put("ABC", R.drawable.abc_icon);
        mapIcon.put("CCB", R.drawable.ccb_icon);
        mapIcon.put("BOC", R.drawable.boc_icon);
        mapIcon.put("CITIC", R.drawable.citic_icon);
        mapIcon.put("PSBC", R.drawable.psbc_icon);
        mapIcon.put("CZB", R.drawable.czb_icon);
        mapIcon.put("SPDB", R.drawable.spdb_icon);
        mapIcon.put("SDB", R.drawable.sdb_icon);
        mapIcon.put("BCM", R.drawable.bcm_icon);
        mapIcon.put("JSB", R.drawable.jsb_icon);
        mapIcon.put("SHB", R.drawable.shb_icon);
        mapIcon.put("HXB", R.drawable.hxb_icon);
        mapIcon.put("GDB", R.drawable.gdb_icon);
        mapIcon.put("CEB", R.drawable.ceb_icon);
        mapIcon.put("DGCB", R.drawable.dgcb_icon);
        mapIcon.put("CBHB", R.drawable.cbhb_icon);
        mapIcon.put("BOB", R.drawable.bob_icon);
        mapIcon.put("BGZ", R.drawable.bgz_icon);
        mapIcon.put("CMB", R.drawable.cmb_icon);
        mapIcon.put("CIB", R.drawable.cib_icon);
        mapIcon.put("CMBC", R.drawable.cmbc_icon);
        mapIcon.put("ICBC", R.drawable.icbc_icon);
    }

    public static CardTools getInstance() {
        if (mCardTools == null) {
            mCardTools = new CardTools();
        }
        return mCardTools;
    }


    /**
     * 验证身份证是否合法，不合法时返回 true
     */
    public boolean checkCard(String idcard) {
        // Each check runs only after the previous one passed. checkProvince and checkBirthday take
        // substrings and rely on the regex having already guaranteed 15 or 18 characters.
        if (TextUtils.isEmpty(idcard)) {
            return true;
        }

        // 判断号码的长度 15位或18位
        if (!isCard(idcard)) {
            return true;
        }
        // 验证省份
        if (!checkProvince(idcard)) {
            return true;
        }
        // 校验生日
        if (!checkBirthday(idcard)) {
            return true;
        }

        return false;
    }

    // 判断号码的长度 15位或18位
    private boolean isCard(String idcard) {
        if (idcard == null) {
            return false;
        } else {
            // First digit 1-9, then either 14 more digits (15 in total), 17 more digits, or 16
            // digits plus X or x (18 in total). Every other length fails.
            String REGEX_ID_CARD = "^[1-9]([0-9]{14}|[0-9]{17}|[0-9]{16}[Xx])$";
            return Pattern.matches(REGEX_ID_CARD, idcard);
        }
    }

    // 验证省份
    private boolean checkProvince(String provinceOrCity) {
        // Only the leading two characters are compared. An ID starting with 11 passes, while one
        // starting with 10 fails because 10 is not listed.
        String province = provinceOrCity.substring(0, 2);
        for (String s : vcity) {
            if (province.equals(s)) {
                return true;
            }
        }
        return false;
    }

    // 校验生日，年龄在合理范围内返回 true
    private boolean checkBirthday(String idcard) {
        // Age is the difference in calendar years only. A birthday later in the current year does
        // not change the result.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int day = Calendar.getInstance().get(Calendar.DATE);

        if (idcard.length() == 15) {
            String pyear = idcard.substring(6, 8);
            String pmonth = idcard.substring(8, 10);
            String pday = idcard.substring(10, 12);
            // A 15-digit number carries two year digits, which are read as 19xx. Ages from 3 to
            // 100 inclusive pass.
            int iyear = Integer.parseInt("19" + pyear);
            int age = year - iyear;
            if (age < 3 || age > 100) {
                return false;
            } else {
                return true;
            }
        } else if (idcard.length() == 18) {
            String pyear = idcard.substring(6, 10);
            String pmonth = idcard.substring(10, 12);
            String pday = idcard.substring(12, 14);
            // An 18-digit number carries a four-digit year at positions 6-9. Ages from 3 to 150
            // inclusive pass, and a year after the current one gives a negative age, which fails.
            int iyear = Integer.parseInt(pyear);

            int age = year - iyear;
            if (age < 3 || age > 150) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }

    }

    // 验证日期（未实现，始终返回 false）
    private boolean verifyBirthday(String idcard, String pyear, String pmonth,
                                   String pday) {
        return false;

    }

    // 判断最后一位的值
    private boolean checkParity(String idcard) {
        if (changeFivteen2Eighteen(idcard).length() == 18) {
            int[] verifyI = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9,
                    10, 5, 8, 4, 2};
            String[] parity = new String[]{"1", "0", "X", "9", "8", "7",
                    "6", "5", "4", "3", "2"};
            int ai = 0;
            for (int i = 0; i < 17; i++) {
                int am = Integer.parseInt(idcard.substring(i, 1));
                int bm = verifyI[i];
                ai = ai + am * bm;
            }
            int y = ai % 11;
            String p = parity[y];
            return p == idcard.substring(17, 1);
        } else {
            return false;
        }
    }

    // 15转18位处理
    private String changeFivteen2Eighteen(String idcard) {

        if (idcard.length() == 15) {
            int ai = 0;
            int[] verifyI = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9,
                    10, 5, 8, 4, 2};
            String[] parity = new String[]{"1", "0", "X", "9", "8", "7",
                    "6", "5", "4", "3", "2"};
            idcard = idcard.substring(0, 6) + "19"
                    + idcard.substring(6, idcard.length() - 6);
            for (int i = 0; i < 17; i++) {
                int am = Integer.parseInt(idcard.substring(i, 1)); // idcard 字符串
                int bm = verifyI[i];
                ai = ai + am * bm;
            }
            int y = ai % 11;
            String p = parity[y];
            idcard = idcard + p;
        }
        return idcard;
    }


    /**
     * 验证银行卡卡号
     *
     * @param cardId
     * @return
     */
    public static boolean isBankCardNo(String cardId) {
        if (TextUtils.isEmpty(cardId)) return false;
        boolean bool = false;
        // Only 16-character numbers are checked digit by digit: they must be all digits, and the
        // last digit must equal the Luhn code of the first 15. Lengths 14, 15, and 17 or more
        // return true with no further test. Lengths of 13 or fewer return false.
        if (cardId.length() == 16) {
            if (!cardId.matches("\\d+")) return false;
            char bit = getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));
            if (cardId.charAt(cardId.length() - 1) == bit) {
                bool = true;
            }
        } else if (cardId.length() > 13) {
            bool = true;
        }
        return bool;
    }

    /**
     * 从不含校验位的银行卡卡号采用 Luhm 校验算法获得校验位
     *
     * @param nonCheckCodeBankCard
     * @return
     */
    public static char getBankCardCheckCode(String nonCheckCodeBankCard) {
        // Throws for null, blank or non-digit input. Because the regex runs on the untrimmed
        // string, surrounding spaces also throw.
        if (nonCheckCodeBankCard == null
                || nonCheckCodeBankCard.trim().length() == 0
                || !nonCheckCodeBankCard.matches("\\d+")) {
            //如果传的不是数字则抛出异常
            throw new IllegalArgumentException("Bank card code must be number!");
        }
        char[] chs = nonCheckCodeBankCard.trim().toCharArray();
        int luhmSum = 0;
        // Walks from the rightmost digit, with j counting positions from the right. Even j is
        // doubled because the appended check digit will push this digit into a doubled position of
        // the full number. Doubling 7 gives 14, which k/10 + k%10 folds to 1 + 4 = 5.
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if (j % 2 == 0) {
                k *= 2;
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // The check digit brings the total to a multiple of ten. For 7992739871 the sum is 67, so
        // it returns 10 - 7 = 3. A sum already divisible by ten gives 0.
        return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
    }


    /**
     * 银行卡自动4空格
     *
     * @param mEditText 要监听的 EditText
     */
    public static void bankCardNumAddSpace(EditText mEditText) {
        // Android calls beforeTextChanged, onTextChanged and afterTextChanged in that order on
        // each edit, and these fields carry state between the three calls.
        mEditText.addTextChangedListener(new TextWatcher() {
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;

            int location = 0;// 记录光标的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                onTextLength = s.length();
                // buffer receives the full new text, which afterTextChanged then reformats.
                buffer.append(s.toString());
                // Any length change on text longer than three characters marks the edit for
                // regrouping. If isChanged is already true, this is the nested edit caused by
                // setText below, so the flag is reset instead and that pass does nothing.
                if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                    isChanged = true;
                    return;
                }
                isChanged = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Records the old length, empties the buffer left by the previous edit, and counts
                // the spaces already in the text. afterTextChanged uses that count to tell how
                // many spaces the regrouping added.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    location = mEditText.getSelectionEnd();
                    int index = 0;
                    // Strips every space so regrouping starts from bare digits. index advances
                    // only when nothing was deleted, because a deletion shifts the next character
                    // into the current slot.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // Each inserted space shifts later characters, so the positions 4, 9, 14
                        // and so on put a space after every fourth digit: 123456789 becomes 1234
                        // 5678 9. At most six spaces go in, so digits past the 24th stay in one
                        // group.
                        if (index == 4 || index == 9 || index == 14
                                || index == 19 || index == 24 || index == 29) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // The cursor moves right by the number of spaces added, so typing across a
                    // group boundary lands after the new space. If the count of spaces fell, the
                    // cursor stays where it was before being clamped.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    // This call runs the watcher again before returning. The onTextChanged notes
                    // explain why that nested pass changes nothing.
                    mEditText.setText(str);
                    Editable etable = mEditText.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });
    }


    /**
     * 4个数一组划分卡号
     *
     * @param strNum 初始卡号，格式化处理后的用于界面文本展示
     * @return
     */
    public static String split4CardNum(String strNum) {
        // Splits the number into groups of four joined by spaces. A length divisible by four
        // leaves a trailing space, so 12345678 gives "1234 5678 " while 123456 gives "1234 56".
        if (TextUtils.isEmpty(strNum)) return "";

        String temp = "";
        int s4 = strNum.length() / 4;
        int last4 = strNum.length() % 4;
        for (int i = 0; i < s4; i++) {
            temp += strNum.substring(i * 4, (i + 1) * 4) + " ";
        }
        if (last4 > 0) {
            temp += strNum.substring(s4 * 4);
        }
        return temp;
    }

    /**
     * 保留前六位和后四位，其他的数字用*号隐藏
     *
     * @param cardNum
     * @return
     */
    public static String hideCardNumWithStar(String cardNum) {
        // Numbers shorter than 14 characters return a fixed placeholder text. Longer ones always
        // show exactly six stars whatever the hidden length, so a 19-digit number becomes 6 + 6 +
        // 4 = 16 characters.
        if (TextUtils.isEmpty(cardNum)) return "";
        if (cardNum.length() < 14) return "未知卡号";
        String beginNum = cardNum.substring(0, 6);
        String endNum = cardNum.substring(cardNum.length() - 4, cardNum.length());
        String hideWithStar = "******";
        return beginNum + hideWithStar + endNum;
    }

    /**
     * 保留前两位和后两位，其他的数字用*号隐藏
     *
     * @param idCardNum
     * @return
     */
    public static String hideIdCardNumWithStar(String idCardNum) {
        if (TextUtils.isEmpty(idCardNum)) return "";
        // The middle always becomes fourteen stars regardless of length, so both 15- and
        // 18-character inputs come out as 18 characters.
        String beginNum = idCardNum.substring(0, 2);
        String endNum = idCardNum.substring(idCardNum.length() - 2, idCardNum.length());
        String hideWithStar = "**************";
        return beginNum + hideWithStar + endNum;
    }

    /**
     * 保留前三位和后四位，其他的数字用*号隐藏
     *
     * @param phoneNum
     * @return
     */
    public static String hidePhoneNumWithStar(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) return "";
        // Input shorter than 11 characters returns a placeholder text. Longer input keeps its
        // first three and last four characters around four stars, so 12345678901 becomes
        // 123****8901.
        if (phoneNum.length() < 11) return "未知手机号";
        String beginNum = phoneNum.substring(0, 3);
        String endNum = phoneNum.substring(phoneNum.length() - 4, phoneNum.length());
        String hideWithStar = "****";
        return beginNum + hideWithStar + endNum;
    }

    /**
     * 去除空白和换行
     *
     * @param str
     * @return
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // Empty matches of \s* replace nothing, so the net effect is deleting every whitespace
            // character, including tabs and line breaks. Null input gives an empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 判断手机号是否以+86开头，若有则去掉这三个字符
     *
     * @param phone 手机号
     * @return
     */
    public static String phoneNumDispose(String phone) {
        if (TextUtils.isEmpty(phone)) return "";
        String addr = "+86";
        // Only a leading +86 is removed, and any other prefix passes through unchanged.
        if (addr.equals(phone.substring(0, 3))) {
            phone = phone.substring(3);
        }
        return phone;
    }


    /**
     * 根据银行编码获取对应的银行卡背景
     *
     * @param code     银行编码
     * @param isDetail true：返回银行卡背景，false：返回 -1
     * @return
     */
    public static int getBankBackById(String code, boolean isDetail) {
        // When isDetail is false, the method returns -1 before any lookup. Unknown or null codes
        // fall back to a generic background drawable.
        if (isDetail) {
            if (mapLight.containsKey(code)) {
                return mapLight.get(code);
            } else {
                return R.drawable.cu_1;
            }
        } else {
            return -1;
        }
    }

    /**
     * 根据银行编码获取对应的银行icon
     *
     * @param code 银行编码
     * @return icon
     */
    public static int getBankIconById(String code) {
        // Codes missing from mapIcon, including null, get a generic icon.
        if (mapIcon.containsKey(code)) {
            return mapIcon.get(code);
        } else {
            return R.drawable.all_icon;
        }
    }


}

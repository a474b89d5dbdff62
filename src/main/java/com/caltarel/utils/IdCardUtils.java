/*
 * Checks resident ID numbers by their final check character. A 15-digit number is first rewritten
 * to 18 digits by putting 19 before its two-digit year and appending a computed check character.
 * An 18-character number passes when its first 17 characters are digits and its last character
 * equals the one checkCode derives from their weighted sum modulo 11, ignoring case.
 */
package com.caltarel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 居民身份证验证工具类
 *
 */
public class IdCardUtils {

	/**
	 * 计算校验码用的前17位加权因子
	 */
	private static int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

	/**
	 * 功能描述: 根据传入的身份证号码进行校验
	 * @param idCard 身份证号码
	 * @return 是否有效
	 */
	public static boolean isValidIdCard(String idCard) {
		// 15位身份证转换为18位
		if (idCard.length() == 15) {
			// A 15-character input that is not all digits converts to null and is rejected.
			idCard = convertToEighteenDigit(idCard);
			if (idCard == null) {
				return false;
			}
		}
		// 再验证身份证是否合法
		return isValidEighteenDigit(idCard);
	}

	/**
	 * 功能描述: 身份证有效性验证
	 * @param idCard 身份证号码
	 * @return 是否有效
	 */
	public static boolean isValidEighteenDigit(String idCard) {
		if (idCard.length() != 18) {
			return false;
		}
		String idCardWithoutLastBit = idCard.substring(0, 17);
		String lastBit = idCard.substring(17, 18);
		// Only the first 17 characters must be digits; the last may also be x or X.
		if (isAllDigits(idCardWithoutLastBit)) {
			char[] chars = idCardWithoutLastBit.toCharArray();
			if (chars != null) {
				int[] middleInt = new int[idCardWithoutLastBit.length()];
				middleInt = toDigitArray(chars);
				// 验证身份证合法性
				String checkCodeCheck = checkCode(weightedSum(middleInt));
				if (checkCodeCheck == null) {
					return false;
				}
				// Worked example: seventeen 1s give a weighted sum of 100, and 100 % 11 = 1, so
				// the last character must be 0; ignoring case lets X match the x from checkCode.
				if (!lastBit.equalsIgnoreCase(checkCodeCheck)) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 功能描述: 15位转18位
	 * @param idCard 15位大陆身份证
	 * @return 18位大陆身份证
	 */
	public static String convertToEighteenDigit(String idCard) {
		if (idCard.length() != 15) {
			return null;
		}
		if (isAllDigits(idCard)) {
			// 拼接出6位年月日
			String sixDateDigit = idCard.substring(6, 12);
			// 转化一个日期对象
			Date dateWithoutCentury = null;
			try {
				// Two-digit year pattern; a ParseException is only printed.
				dateWithoutCentury = new SimpleDateFormat("yyMMdd").parse(sixDateDigit);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateWithoutCentury);
			// 获得四位年份
			String yearCentury = "19" + idCard.substring(6, 8);
			// 前6位
			String year = idCard.substring(0, 6);
			// 月日及后3位
			String yearMonthDateLastTwo = idCard.substring(8);
			// The six leading digits, then 19 plus the two-digit year, then the remaining seven
			// digits make 17 digits, to which the check character is appended.
			idCard = year + yearCentury + yearMonthDateLastTwo;
			char[] chars = idCard.toCharArray();
			if (chars != null) {
				int[] middleInt = new int[idCard.length()];
				middleInt = toDigitArray(chars);
				// 计算校验码
				String calculateCode = checkCode(weightedSum(middleInt));
				if (calculateCode == null) {
					return null;
				}
				idCard += calculateCode;
			}
		} else {
			return null;
		}

		return idCard;
	}

	/**
	 * 功能描述: 判断字符串是否全数字组成
	 * @param sourceStr 字符串的内容
	 * @return 字符串是否为全数字组成
	 */
	public static boolean isAllDigits(String sourceStr) {
		if ((sourceStr == null) || ("".equals(sourceStr))) {
			return false;
		} else {
			return sourceStr.matches("^[0-9]*$");
		}
	}

	/**
	 * 功能描述: 将17位数字与权重相乘，得到计算的结果
	 * @param integers 每一位的数字
	 * @return 加权和
	 */
	public static int weightedSum(int[] integers) {
		// A length other than 17 gives 0, which checkCode maps to 1.
		if (weights.length != integers.length) {
			return 0;
		}
		int sum = 0;
		// 让前17位每个与对应位置权重相乘之后相加
		for (int i = 0; i < integers.length; i++) {
			// The inner loop acts only when j equals i, so each digit is multiplied once by the
			// weight at its own position.
			for (int j = 0; j < weights.length; j++) {
				if (i == j) {
					sum += integers[i] * weights[j];
				}
			}
		}
		return sum;
	}

	/**
	 * 功能描述: 将相乘的结果除以11，余数放在校验码表索引的位置，得到的值就是此身份证的校验位。
	 * @param reminder 相乘得到的结果
	 * @return 身份证的校验位
	 */
	public static String checkCode(int reminder) {
		String vertiCode = null;
		// A non-negative sum gives 0 to 10; Java's % keeps a negative sign, so negative input
		// reaches default and returns null.
		int mode = reminder % 11;
		switch (mode) {
			case 0:
				vertiCode = "1";
				break;
			case 1:
				vertiCode = "0";
				break;
			case 2:
				// Lower case here; isValidEighteenDigit compares ignoring case.
				vertiCode = "x";
				break;
			case 3:
				vertiCode = "9";
				break;
			case 4:
				vertiCode = "8";
				break;
			case 5:
				vertiCode = "7";
				break;
			case 6:
				vertiCode = "6";
				break;
			case 7:
				vertiCode = "5";
				break;
			case 8:
				vertiCode = "4";
				break;
			case 9:
				vertiCode = "3";
				break;
			case 10:
				vertiCode = "2";
				break;
			default:
				break;
		}
		return vertiCode;
	}

	/**
	 * 功能描述: 将char数组变成Int数组
	 * @param charArray char数组
	 * @return Int数组
	 */
	public static int[] toDigitArray(char[] charArray) {
		int[] intArray = new int[charArray.length];
		int i = 0;
		for (char digit : charArray) {
			// Each char is parsed on its own; both callers here check isAllDigits first, so
			// parseInt does not throw for them.
			intArray[i++] = Integer.parseInt(String.valueOf(digit));
		}
		return intArray;
	}
}

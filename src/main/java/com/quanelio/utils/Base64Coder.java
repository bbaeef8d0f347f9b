/*
 * Encodes bytes to standard Base64 text with '=' padding and decodes such text back, using the two
 * tables filled by the static initializer. The encoder handles whole three-byte groups in a loop,
 * then a one- or two-byte tail. The decoder removes spaces, tabs, CR and LF, and requires the
 * remaining length to be a multiple of four. It then decodes every group but the last in a loop
 * and resolves any padding in the final group. A wrong length, an invalid character or nonzero
 * leftover bits in a padded group make decode return null.
 */
package com.quanelio.utils;

/**
 * Base64编码与解码
 *
 */
public final class Base64Coder {
	private static char PAD = '=';

	// 定义编码字典及其长度
	private static char[] ENCODE_TABLE = new char[64];

	// 定义解码字典及其长度
	private static byte[] DECODE_TABLE = new byte[128];

	static {
		int i = 0;
		int j = 0;
		for (i = 0; i < DECODE_TABLE.length; i++) {
			// -1 marks every ASCII code that is not a Base64 letter, so isBase64Char rejects it;
			// '=' also stays -1 and is recognised only by isPad.
			DECODE_TABLE[i] = -1;
		}

		// 初始化解码字典
		for (i = 'Z'; i >= 'A'; i--) {
			// Maps 'A'..'Z' to 0..25, 'a'..'z' to 26..51 and '0'..'9' to 52..61; the loop
			// direction has no effect on the result.
			DECODE_TABLE[i] = (byte) (i - 'A');
		}
		for (i = 'z'; i >= 'a'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		}
		for (i = '9'; i >= '0'; i--) {
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		}
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;

		// 初始化编码字典
		for (i = 0; i <= 25; i++) {
			// ENCODE_TABLE is the exact inverse of DECODE_TABLE, so a value from 0 to 63 picks its
			// character.
			ENCODE_TABLE[i] = (char) ('A' + i);
		}
		for (i = 26, j = 0; i <= 51; i++, j++) {
			ENCODE_TABLE[i] = (char) ('a' + j);
		}
		for (i = 52, j = 0; i <= 61; i++, j++) {
			ENCODE_TABLE[i] = (char) ('0' + j);
		}

		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	// 判断是否填充字符
	private static boolean isPad(char ch) {
		return ch == PAD;
	}

	// 判断是否base64编码后的字符
	private static boolean isBase64Char(char ch) {
		// The ch < 128 test keeps characters outside ASCII from indexing past the 128-entry table.
		return ch < 128 && DECODE_TABLE[ch] != -1;
	}

	// 将字节数组进行base64编码
	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}

		// 每3个字节一组转换为4个字符
		int iCount = data.length * 8;
		if (iCount == 0) {
			return "";
		}
		// 不足24位的剩余位数
		int remainder = iCount % 24;
		int times = iCount / 24;

		// Four characters per started 24-bit group, e.g. 4 bytes = 32 bits gives times 1 and
		// remainder 8, so 8 characters.
		int sLen = (remainder != 0 ? times + 1 : times) * 4;
		char[] newString = new char[sLen];

		int index = 0;
		int next = 0;
		byte b0, b1, b2;
		byte byte0, byte1, byte2;
		byte low0, low1;
		for (int i = 0; i < times; i++) {
			b0 = data[next++];
			b1 = data[next++];
			b2 = data[next++];
			// 根据base64编码规则，3个字节一组分成4组，每组6个bit，样例如下：
			// 第一组 b0 >> 2
			// 第二组 b0 << 4 | b1 >> 4
			// 第三组 b1 << 2 | b2 >> 6
			// 第四组 b2
			low1 = (byte) (b1 & 0x0f);
			low0 = (byte) (b0 & 0x03);
			// 负数右移时高位补1，需用异或把补上的高位清零
			byte0 = (b0 & 0xFFFFFF80) == 0 ? (byte) (b0 >> 2)
					: (byte) ((b0 >> 2) ^ 0xC0);
			byte1 = (b1 & 0xFFFFFF80) == 0 ? (byte) (b1 >> 4)
					: (byte) ((b1 >> 4) ^ 0xF0);
			byte2 = (b2 & 0xFFFFFF80) == 0 ? (byte) (b2 >> 6)
					: (byte) ((b2 >> 6) ^ 0xFC);
			newString[index++] = ENCODE_TABLE[byte0];
			// The second character joins b0's low 2 bits, shifted up 4, with b1's high 4 bits. The
			// third joins b1's low 4 bits, shifted up 2, with b2's high 2 bits. The fourth is b2's
			// low 6 bits.
			newString[index++] = ENCODE_TABLE[byte1 | (low0 << 4)];
			newString[index++] = ENCODE_TABLE[byte2 | (low1 << 2)];
			newString[index++] = ENCODE_TABLE[b2 & 0x3f];
		}
		// 如果3个字节转换为4个字符后多余1个字节
		if (remainder == 8) {
			b0 = data[next];
			low0 = (byte) (b0 & 3);
			byte0 = (b0 & 0xFFFFFF80) == 0 ? (byte) (b0 >> 2)
					: (byte) ((b0 >> 2) ^ 0xC0);
			newString[index++] = ENCODE_TABLE[byte0];
			newString[index++] = ENCODE_TABLE[low0 << 4];
			newString[index++] = PAD;
			newString[index] = PAD;
		} else if (remainder == 16) {
			//如果3个字节转换为4个字符后多余2个字节
			b0 = data[next];
			b1 = data[next + 1];
			low1 = (byte) (b1 & 0x0f);
			low0 = (byte) (b0 & 3);
			byte0 = (b0 & 0xFFFFFF80) == 0 ? (byte) (b0 >> 2)
					: (byte) ((b0 >> 2) ^ 0xC0);
			byte1 = (b1 & 0xFFFFFF80) == 0 ? (byte) (b1 >> 4)
					: (byte) ((b1 >> 4) ^ 0xF0);
			// Two leftover bytes give three characters and one pad; the third character holds b1's
			// low 4 bits shifted up 2.
			newString[index++] = ENCODE_TABLE[byte0];
			newString[index++] = ENCODE_TABLE[byte1 | (low0 << 4)];
			newString[index++] = ENCODE_TABLE[low1 << 2];
			newString[index] =  PAD;
		}

		return new String(newString);
	}

	// 将base64编码的字符进行反解码
	public static byte[] decode(String data) {
		if (data == null) {
			return null;
		}
		char[] dataTmp = data.toCharArray();
		int length = 0;
		if (dataTmp == null) {
			length = 0;
		}
		else {
			int c = 0;
			char ch = 0;
			// 去除空白字符
			for (c = 0; c < dataTmp.length; c++) {
				ch = dataTmp[c];
				if (ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t') {
					continue;
				}
				// Kept characters are packed to the front of the same array; length counts them,
				// and everything after it is ignored.
				dataTmp[length++] = dataTmp[c];
			}
		}

		// 检测长度是否为4的倍数
		byte[] newArray = null;
		// Checked after whitespace removal, so "TQ==\n" has length 4 and passes.
		if (length % 4 != 0) {
			return newArray;
		}

		// 取得分组数
		int rawLength = length / 4;
		// Empty or all-whitespace input decodes to an empty array.
		if (rawLength == 0) {
			newArray = new byte[0];
			return newArray;
		}

		// 解码
		byte bhResult = 0;
		byte bhTmp = 0;
		// Sized for full groups; the padding branches below replace it with a shorter copy.
		newArray = new byte[rawLength * 3];

		// 初始化各类需要用到的数组下标
		int newKey = 0;
		int rawKey = 0;

		int i = 0;
		// All groups but the last are decoded here and may contain no '='. The loop leaves i at
		// rawLength - 1, the number of full groups already written.
		for (i = 0; i < rawLength - 1; i++) {
			char chTmp = '\0';
			// Four 6-bit values a, b, c, d become the bytes a<<2|b>>4, (b&15)<<4|c>>2 and
			// (c&3)<<6|d.
			chTmp = dataTmp[rawKey++];
			if (isBase64Char(chTmp)) {
				int dTmp = DECODE_TABLE[chTmp];
				bhResult = (byte) (dTmp << 2);
			} else {
				return null;
			}

			chTmp = dataTmp[rawKey++];

			if (isBase64Char(chTmp)) {
				bhTmp = DECODE_TABLE[chTmp];
				bhResult = (byte) (bhResult | (bhTmp >> 4));
				newArray[newKey++] = bhResult;

				bhResult = (byte) ((bhTmp & 0x0f) << 4);
			} else {
				return null;
			}

			chTmp = dataTmp[rawKey++];
			if (isBase64Char(chTmp)) {
				bhTmp = DECODE_TABLE[chTmp];
				bhResult = (byte) (bhResult | ((bhTmp >> 2) & 0x0f));
				newArray[newKey++] = bhResult;

				bhResult = (byte) (bhTmp << 6);
			} else {
				return null;
			}

			chTmp = dataTmp[rawKey++];
			if (isBase64Char(chTmp))
				bhResult = (byte) (bhResult | DECODE_TABLE[chTmp]);
			else {
				return null;
			}
			newArray[newKey++] = bhResult;

		}

		// The first two characters of the last group must be real Base64 characters; padding is
		// only allowed in its last two positions.
		char chLast2 = dataTmp[rawKey++];
		char chLast3 = dataTmp[rawKey++];

		if (!isBase64Char(chLast2) || !isBase64Char(chLast3)) {
			return null;
		}

		byte dLast2 = DECODE_TABLE[chLast2];
		byte dLast3 = DECODE_TABLE[chLast3];

		char chLast4 = dataTmp[rawKey++];
		char chLast5 = dataTmp[rawKey++];

		// No padding means a full three bytes.
		if (isBase64Char(chLast4) && (isBase64Char(chLast5))) {
			byte dLast4 = DECODE_TABLE[chLast4];
			byte dLast5 = DECODE_TABLE[chLast5];

			bhResult = (byte) (dLast2 << 2);
			bhTmp = (byte) (dLast3 >> 4);
			bhResult = (byte) (bhResult | bhTmp);
			newArray[newKey++] = bhResult;

			bhResult = (byte) ((dLast3 & 0x0f) << 4);
			bhTmp = (byte) (dLast4 >> 2 & 0x0f);
			bhResult = (byte) (bhResult | bhTmp);
			newArray[newKey++] = bhResult;

			bhResult = (byte) (dLast5 | (dLast4 << 6));
			newArray[newKey++] = bhResult;
		}

		else if (isPad(chLast4) && isPad(chLast5)) {
			// 末组只含1个字节：由第一个字符的6位与第二个字符的高2位组成
			if ((dLast3 & 0x0f) != 0) {
				// With two pads, the second character's low 4 bits would belong to a missing byte,
				// so they must be zero; "TR==" fails because 'R' is 17.
				return null;
			}
			// Keeps the i*3 bytes decoded so far plus one; newKey equals i*3 at this point.
			byte[] bBuffer = new byte[i * 3 + 1];
            System.arraycopy(newArray, 0, bBuffer, 0, i * 3);
            bhResult = (byte)(dLast2 << 2);
            bhTmp = (byte)(dLast3 >> 4);
            bhResult = (byte)(bhResult | bhTmp);
            bBuffer[newKey] = bhResult;
            newArray = bBuffer;
		} else if (!isPad(chLast4) && isPad(chLast5)) {
			// With one pad, the result is two bytes, and the third character's low 2 bits must be
			// zero.
			byte dLast4 = DECODE_TABLE[chLast4];
			if ((dLast4 & 3) != 0)
				return null;
			byte abyte2[] = new byte[i * 3 + 2];
            System.arraycopy(newArray, 0, abyte2, 0, i * 3);
            bhResult = (byte)(dLast2 << 2);
            bhTmp = (byte)(dLast3 >> 4);
            bhResult = (byte)(bhResult | bhTmp);
            abyte2[newKey] = bhResult;
            newKey++;
            bhResult = (byte)(dLast3 & 0xf);
            bhResult = (byte)((bhResult << 4) | (dLast4 >> 2 & 0xf));
            abyte2[newKey] = bhResult;
            newArray = abyte2;
		} else {
            // Any other ending, such as '=' followed by a non-pad character, is rejected.
            return null;
        }
		return newArray;
	}
}

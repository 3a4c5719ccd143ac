/*
 * Converts between ints and four-byte arrays with the least significant byte first, and between
 * single bytes and eight-character binary strings.
 */
package app.util;

public abstract class BitUtils {
   public static int bytesToInt(byte[] bytes) {
      // Each byte is masked with 255 before shifting so a negative byte doesn't sign-extend over
      // higher bytes; {1, 0, 0, 0} gives 1 and {-1, 0, 0, 0} gives 255.
      return bytes[0] & 255 | (bytes[1] & 255) << 8 | (bytes[2] & 255) << 16 | (bytes[3] & 255) << 24;
   }

   public static boolean getBit(byte value, int bit) {
      // Bit 0 is the least significant, i.e. the last character; bit must be 0–7 or charAt throws.
      return byteToBinary(value).charAt(7 - bit) == '1';
   }

   public static byte[] intToBytes(int value) {
      return new byte[]{(byte)(value & 255), (byte)(value >> 8 & 255), (byte)(value >> 16 & 255), (byte)(value >> 24 & 255)};
   }

   public static byte binaryToByte(String binary) {
      // Parses as an int, then the narrowing cast keeps the low eight bits: "11111111" gives 255,
      // stored as -1.
      return (byte)Integer.parseInt(binary, 2);
   }

   public static String byteToBinary(byte value) {
      String binary = Integer.toBinaryString(value);
      String result;
      if (value < 0) {
         // negative bytes expand to 32 bits, keep the low 8
         result = binary.substring(24);
      } else {
         int length = binary.length();
         String padded = binary;
         // Adds leading zeros up to eight digits: 5 is "101" and becomes "00000101".
         if (length < 8) {
            for(int i = 0; i < 8 - length; ++i) {
               StringBuilder builder = new StringBuilder();
               builder.append("0");
               builder.append(padded);
               padded = builder.toString();
            }
         }

         result = padded;
      }

      return result;
   }
}

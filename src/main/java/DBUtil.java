/*
 * Static helpers for a database-backed program. They handle timestamps kept as 14-digit strings in
 * year, month, day, hour, minute, second order, and convert those strings to epoch milliseconds or
 * to a zone-shifted form. They also convert hexadecimal text to and from byte arrays, read and
 * write Base64 files with UTF-8 text, and parse numbers. encodeFile and the two file decoders go
 * through encodeString and decodeString, so a file written by encodeFile can be read back by
 * decodeFileToStr or decodeFile. GetVarUniqueID uses the caller's JDBC connection to take sequence
 * values until one exceeds the numeric maximum already stored in a column.
 */
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;
import sun.misc.CharacterDecoder;
import sun.misc.CharacterEncoder;

/**
 * 数据库操作类
 * 
 */
public class DBUtil {

  // 数据时间字符串-----------------
  public static String getCurrentDBTime(){
	  // Two-digit zero padding, so month 3 becomes "03" and every field after the year has a fixed
	  // width.
	  NumberFormat fmt = new DecimalFormat("00");
	  
	  Calendar calendar = Calendar.getInstance();
	  
	  // Calendar months start at zero, hence the +1. The year is not padded, so a four-digit year
	  // gives 14 characters; month 3, day 7 at 09:05:02 gives the year followed by "0307090502".
	  return calendar.get(Calendar.YEAR) + fmt.format(calendar.get(Calendar.MONTH) + 1) +
	         fmt.format(calendar.get(Calendar.DAY_OF_MONTH)) + fmt.format(calendar.get(Calendar.HOUR_OF_DAY)) +
	         fmt.format(calendar.get(Calendar.MINUTE)) + fmt.format(calendar.get(Calendar.SECOND));                        
  } 

  // 将数据库的时间格式化成长整型(毫秒)-----------------
  public static long time2Long(String time){
 	  Calendar calendar = Calendar.getInstance(); 
 	  // Expects the 14-digit form made by getCurrentDBTime; seconds run from position 12 to the
 	  // end. Milliseconds are zero, and the fields are read in the default time zone.
 	  calendar.set(
 	      Integer.valueOf(time.substring(0, 4)).intValue(),
 	      Integer.valueOf(time.substring(4, 6)).intValue() - 1,
 	      Integer.valueOf(time.substring(6, 8)).intValue(),
 	      Integer.valueOf(time.substring(8, 10)).intValue(),
 	      Integer.valueOf(time.substring(10, 12)).intValue(),
 	      Integer.valueOf(time.substring(12)).intValue()
 	  			);
 	  // set(...) keeps the milliseconds of the current moment; clearing them makes two calls with
 	  // the same string return the same value.
 	  calendar.set(Calendar.MILLISECOND, 0);
 	  
 	  return calendar.getTime().getTime();
  }

  // 将系统指定时区时间转化为GMT时间(例如东8区是减去 8 小时；如果是夏令时，再减一小时)------------------
  public static String getGMTTimeByTimeDiffDaylight(String localTime, int sysTimeDiffActual, boolean daylight){
       // Ends up as the signed shift in seconds added to the parsed time; the hour offset is
       // subtracted, so a zone east of GMT moves the time back.
       int timeDiffDaylight = 0;
       
       NumberFormat fmtYear = new DecimalFormat("0000");
       NumberFormat fmt = new DecimalFormat("00");
       
       // A non-numeric slice throws NumberFormatException and a string shorter than 13 characters
       // throws StringIndexOutOfBoundsException.
       Calendar calendar = new GregorianCalendar(
                              (new Integer(localTime.substring(0, 4))).intValue(),
                              (new Integer(localTime.substring(4, 6))).intValue() - 1,
                              (new Integer(localTime.substring(6, 8))).intValue(),
                              (new Integer(localTime.substring(8, 10))).intValue(),
                              (new Integer(localTime.substring(10, 12))).intValue(),
                              (new Integer(localTime.substring(12))).intValue()
                           );
       
       if (daylight){
           // The extra hour is counted only when the default time zone, not the offset passed in,
           // reports daylight time at the parsed moment; with offset 8 and daylight time the shift
           // becomes -32400 seconds.
           if (TimeZone.getDefault().inDaylightTime(calendar.getTime()))
               timeDiffDaylight = 1 * 60 * 60; // 为一个小时，表示夏令时
           
           timeDiffDaylight = timeDiffDaylight + sysTimeDiffActual * 60 * 60;
           timeDiffDaylight = timeDiffDaylight * (-1); // 得到与标准时间的差(秒)，如东八区是-28800，东6区是 -21600，等等 
       }
       else{ // 反方向相加
           timeDiffDaylight = sysTimeDiffActual * 60 * 60 * (-1); // 如东八区是-28800，东6区是 -21600，等等 
       }

       // Calendar.add rolls over day, month and year, so with offset 8 and no daylight, 03:00 on a
       // day becomes 19:00 of the previous day.
       calendar.add(Calendar.SECOND, timeDiffDaylight);
       
       // Unlike getCurrentDBTime, the year here is padded to four digits.
       return fmtYear.format(calendar.get(Calendar.YEAR)) +
              fmt.format(calendar.get(Calendar.MONTH) + 1) +
              fmt.format(calendar.get(Calendar.DAY_OF_MONTH)) +
              fmt.format(calendar.get(Calendar.HOUR_OF_DAY)) +
              fmt.format(calendar.get(Calendar.MINUTE)) +
              fmt.format(calendar.get(Calendar.SECOND));
  }
  
  // 字符串转换成字节数组------------------
  public static byte[] str2ByteArr(String t, int iLenIn){
      int iTemp1 = 0;
      int iTemp2 = 0;         
      // The result always has exactly iLenIn bytes; characters of t beyond the first 2*iLenIn are
      // ignored.
      byte[] byteArr = new byte[iLenIn]; 

      String sInit = "";
      String sTemp1 = "";
      String sTemp2 = ""; 
      
      for(int i = 0; i < iLenIn; i++)
  	  {
          sInit = sInit + "00";	
  	  }

      // sInit holds 2*iLenIn zeros, so appending its tail from t.length() pads t with "0" to
      // exactly 2*iLenIn characters; "1F" with iLenIn 2 becomes "1F00".
      if (t.length() < iLenIn * 2){
          t =  t + sInit.substring(t.length());
      } 
      
      for (int i = 0; i < iLenIn; i++){
          // 一次取两个字节
          iTemp1 = 0;
          iTemp2 = 0;
          sTemp1 = t.substring(i * 2, i * 2 + 1);
          sTemp2 = t.substring(i * 2 + 1, i * 2 + 2);
          
          // High digit times 16. Only uppercase 0-9 and A-F are recognised; any other character,
          // including lowercase a-f, leaves the digit at 0.
          if (sTemp1.equals("0"))
              iTemp1 = 0;
          else if (sTemp1.equals("1"))
              iTemp1 = 16;
          else if (sTemp1.equals("2"))
              iTemp1 = 32;
          else if (sTemp1.equals("3"))
              iTemp1 = 48;
          else if (sTemp1.equals("4"))
              iTemp1 = 64;
          else if (sTemp1.equals("5"))
              iTemp1 = 80;
          else if (sTemp1.equals("6"))
              iTemp1 = 96;
          else if (sTemp1.equals("7"))
              iTemp1 = 112;
          else if (sTemp1.equals("8"))
              iTemp1 = 128;
          else if (sTemp1.equals("9"))
              iTemp1 = 144;
          else if (sTemp1.equals("A"))
              iTemp1 = 160;
          else if (sTemp1.equals("B"))
              iTemp1 = 176;
          else if (sTemp1.equals("C"))
              iTemp1 = 192;
          else if (sTemp1.equals("D"))
              iTemp1 = 208;
          else if (sTemp1.equals("E"))
              iTemp1 = 224;
          else if (sTemp1.equals("F"))
              iTemp1 = 240;

          if (sTemp2.equals("0"))
              iTemp2 = 0;
          else if (sTemp2.equals("1"))
              iTemp2 = 1;
          else if (sTemp2.equals("2"))
              iTemp2 = 2;
          else if (sTemp2.equals("3"))
              iTemp2 = 3;
          else if (sTemp2.equals("4"))
              iTemp2 = 4;
          else if (sTemp2.equals("5"))
              iTemp2 = 5;
          else if (sTemp2.equals("6"))
              iTemp2 = 6;
          else if (sTemp2.equals("7"))
              iTemp2 = 7;
          else if (sTemp2.equals("8"))
              iTemp2 = 8;
          else if (sTemp2.equals("9"))
              iTemp2 = 9;
          else if (sTemp2.equals("A"))
              iTemp2 = 10;
          else if (sTemp2.equals("B"))
              iTemp2 = 11;
          else if (sTemp2.equals("C"))
              iTemp2 = 12;
          else if (sTemp2.equals("D"))
              iTemp2 = 13;
          else if (sTemp2.equals("E"))
              iTemp2 = 14;
          else if (sTemp2.equals("F"))
              iTemp2 = 15;

          // "1F" gives 16 + 15 = 31; "FF" gives 255, which the cast stores as -1.
          byteArr[i] = (byte)(iTemp1 + iTemp2);
      }

      return byteArr;    
  }

  // 字节数组转换成字符串------------------
  public static String byteArr2Str(byte[] byteArrIn, int iLenIn){
		  String s = "";

          String[] ss = {
                   "0", "1", "2", "3", "4", "5",
                   "6", "7", "8", "9", "A", "B",
                   "C", "D", "E", "F"
          };

		  // iLenIn may be smaller than the array to convert only a prefix; a larger value throws
		  // ArrayIndexOutOfBoundsException.
		  for (int i = 0; i < iLenIn; i++) {
              // Masking after the shift drops the sign bits copied in for negative bytes, so -1
              // yields "F" rather than a negative index; each byte gives two uppercase digits, and
              // 31 gives "1F".
              s = s + ss[(byteArrIn[i] >> 4) & 0x0f];
              s = s + ss[byteArrIn[i] & 0x0f];
		  }

		  return s;    
  }

  // 将字符串编码后写入文件------------------
  public static int encodeFile(String sFilePath, String sFileContent) throws Exception{
          // Returns -1 for a missing path, -2 for missing content and 0 after writing; an existing
          // file is overwritten, not appended to.
          if (sFilePath == null || sFilePath.length() == 0)
              return -1;
          else if (sFileContent == null || sFileContent.length() == 0)
              return -2;

          PrintWriter printWriter = new PrintWriter(new FileWriter(new File(sFilePath)), true);  
          printWriter.print(encodeString(sFileContent));
          printWriter.close();
          
          return 0;
  }
  
  // 对文件进行解码并转成字符串------------------
  public static String decodeFileToStr(String filePath) throws Exception{
          if (filePath == null || filePath.length() == 0)
              return null;
         
	      FileInputStream fileInputStream = new FileInputStream(new File(filePath));
	      // The buffer is sized from available() on a freshly opened file and filled by one read;
	      // the bytes are taken as UTF-8 Base64 text, so a file that is not Base64 yields null.
	      byte[] byteArr = new byte[fileInputStream.available()];  
		  fileInputStream.read(byteArr);
		  fileInputStream.close();  
          
          return decodeString(new String(byteArr, "UTF8"));           
  }

  // 对文件进行解码并转成流------------------
  public static InputStream decodeFile(String filePath) throws Exception{
          if (filePath == null || filePath.length() == 0)
              return null;
          
          InputStream binaryStream = new FileInputStream(new File(filePath));
		      int iLen = 0;
		      int iRead;
		      byte[] b = new byte[512];
		
		      // 先读一遍，统计文件长度
		      do {
		          // Reads 512-byte chunks and stops at the first read that does not fill the
		          // buffer, including -1 at end of file.
		          iRead = binaryStream.read(b);
		          if (iRead > 0) iLen += iRead;
		      } while (iRead == b.length);
		
		      binaryStream.close();
		      // An empty file gives null rather than an empty stream.
		      if (iLen == 0) return null;
		      
		      byte[] byteArr = new byte[iLen];  
		
		      InputStream fileInputStream = new FileInputStream(new File(filePath));
		      fileInputStream.read(byteArr);
		      fileInputStream.close();   

		      String sContent = decodeString(new String(byteArr, "UTF8"));
		      // decodeString returns null on bad input, which here becomes an exception naming the
		      // file.
		      if (sContent == null) throw new Exception(filePath + " is not Base64");

		      // The stream holds the decoded text encoded again as UTF-8, not the raw file bytes.
		      return new ByteArrayInputStream(sContent.getBytes("UTF8"));  
  }

  // 对字符串进行编码------------------
  public static String encodeString(String sContent) throws Exception{
          // Null and empty input both give null, as does any failure while encoding, so callers
          // must check for null.
          if (sContent == null || sContent.length() == 0)
              return null;
         
          CharacterEncoder enc = new BASE64Encoder();
          
          try {
              return enc.encode(sContent.getBytes("UTF8"));
          } catch (Exception e) {
              return null;
          }
  }

  // 对字符串进行解码------------------
  public static String decodeString(String sContent) throws Exception{
          if (sContent == null || sContent.length() == 0)
              return null;
         
          CharacterDecoder dec = new BASE64Decoder();
                   
          try {
              // Decoded bytes are read as UTF-8, matching the encoding used by encodeString.
              return new String(dec.decodeBuffer(sContent), "UTF8");
          } catch (Exception e) {
              return null;
          }
  }
  
  // 字符串转换成双精度------------------
  public static double convertStrToDbl(String s) throws Exception{
      
      // Text that Double cannot parse throws NumberFormatException.
      return new Double(s).doubleValue();    
      
  }
  
  // 字符串转换成短整型------------------
  public static short convertStrToSht(String s) throws Exception{
      
      // Non-integer text or values outside -32768 to 32767 throw NumberFormatException.
      return new Short(s).shortValue();    
      
  }

  // 产生文本字段位数不固定的唯一序列值------------------
  public static String GetVarUniqueID(String sequenceName, int iLen, String tableName, String fieldName, Connection conn) throws Exception {
      // Holds the last sequence value read, zero-padded to iLen characters; it is returned once it
      // is greater than every value now in the column.
      String id = null;
      long maxId = 0;
      
      // 得到对应字段的最大值-------------
      Statement stmt = conn.createStatement();
      ResultSet rs = null;
      try {
          // Column values are converted to numbers, so every stored value must be numeric text; an
          // empty table gives SQL NULL, which getLong reads as 0.
          rs = stmt.executeQuery(" SELECT MAX(TO_NUMBER(" + fieldName + ")) FROM " + tableName);

          if (rs.next()) maxId = rs.getLong(1);
      
          if (rs != null) {
              rs.close();
          }
      } finally {
          if (stmt != null) {
              stmt.close();
          }
      }
      
      // 从指定序列中取值-------------
      PreparedStatement pstmt = null;
      rs = null;
      
      do{
            // The statement is prepared and closed again on each pass; the sequence name is placed
            // into the SQL text while the width is bound as a parameter.
            pstmt = conn.prepareStatement(" SELECT LPAD(" + sequenceName + ".NEXTVAL,?,'0') FROM DUAL ");
            try {
                pstmt.setInt(1, iLen);
                rs = pstmt.executeQuery();
            
                if (rs.next()) {
                    id = rs.getString(1);
                }

                if (rs != null) {
                    rs.close();
                }
            } finally {
                if (pstmt != null) {
                    pstmt.close();
                }
            }
            
      } while (maxId >= (new Long(id)).longValue());  // 确保取出的值大于表中该字段的最大值
      
      return id;
  }  
}

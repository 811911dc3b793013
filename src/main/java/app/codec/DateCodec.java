/*
 * Turns dates packed into little-endian bytes into text. parseDate picks one of three bit layouts
 * by type code, extracts the fields with shifts and masks, and returns a zero-filled placeholder
 * on a wrong length or an exception. bytesToInt builds an unsigned little-endian int.
 */
package app.codec;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期处理工具类。提供根据各种格式的二进制数据来生成日期字符串的方法。
 */
@SuppressLint("DefaultLocale")
public class DateCodec {
	/**
	 * 日期数据类别常量
	 */
	private static final int date = 1;
	/**
	 * Codes outside 1-3 match no branch, so parseDate returns the empty string.
	 */
	private static final int dateTime = 2;
	private static final int dateOrder = 3;

	/**
	 * 将不同格式的二进制日期转换为字符串。
	 * @param byteDate 二进制日期
	 * @param type 日期数据类别
	 * @return 返回解析后的日期字符串
	 */
	public static String parseDate(byte[] byteDate,int type){
		String strDate="";
		try {
			if(type==date){
				if(byteDate.length!=2){
					return "0000-00-00";
				}
				// The masks drop the sign bits that a right shift copies from signed bytes.
				// Example {0x21, 0x30}: year 0x30>>1 = 24, month 0 + (0x21>>5) = 1, day 0x21&0x1F
				// = 1, giving 2024-01-01.
				int year=(byteDate[1]>>1)&0x7F;
				int month=((byteDate[1]&0x01)<<3)+((byteDate[0]>>5)&0x07);
				int day=byteDate[0]&0x1F;
				SimpleDateFormat mFormat=new SimpleDateFormat( "yyyy-MM-dd",Locale.CHINA);
				Calendar c=Calendar.getInstance();
				// Calendar months count from zero.
				c.set(year+2000, month-1,day);
				strDate=mFormat.format(c.getTime());
			}else if(type==dateTime){
				if(byteDate.length!=4){
					return "0000-00-00 00:00:00";
				}
				// Bits 31-26 hold the year, 25-22 the month, 21-17 the day, 16-12 the hour, 11-6
				// the minute and 5-0 the second; the values are printed as decoded, without a
				// calendar check.
				int year=((byteDate[3]) >> 2)&0x3F;
				int month= (((byteDate[3]) & 0x03) << 2) + (((byteDate[2]) >> 6)&0x03);
				int day = ((byteDate[2]) >> 1) & 0x1F;
				int hour=(((byteDate[2])&0x01)<<4)+(((byteDate[1])>>4)&0x0F);
				int minute=(((byteDate[1] & 0x0F) << 2)+
						(((byteDate[0] ) >> 6)&0x03));
				int second=byteDate[0]&0x3F;
				strDate=String.format("%04d-%02d-%02d %02d:%02d:%02d",
						year + 2000,month,day,hour,minute,second);

			}else if(type==dateOrder){
				/*
				无符号字节，从最高位开始计数，
				第0-5位为年份 年份值+2000
				第6-9位为月份
				第10-14位为天
				第15位无效位
				 */
				if(byteDate.length!=2){
					return "0000-00-00";
				}
				int year=(byteDate[1]>>2)&0x3F;
				int month=((byteDate[1]&0x03)<<2)+((byteDate[0]>>6)&0x03);
				int day=(byteDate[0]>>1)&0x1F;
				strDate=String.format("%04d-%02d-%02d",
						year+2000,month,day);

			}

		}catch (Exception e){
			if(type==date){
				return "0000-00-00";
			}else if(type==dateTime){
				return "0000-00-00 00:00:00";
			}

			return "0000-00-00";
		}
		return strDate;
	}
	
	/**
	 * Byte i lands at bits 8i and up; {0x34, 0x12} gives 0x1234 = 4660, and an empty array gives
	 * 0.
	 */
	public static int bytesToInt(byte[] array){
		int integer=0;
		for(int i=0;i<array.length;++i){
			integer+=(0xFF&array[i])<<(i*8);
		}
		return integer;
	}
}

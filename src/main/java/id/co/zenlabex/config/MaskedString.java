/*
 * Holds a plain string with a mask spec of visible character counts and shows it in masked form
 * through toString, unless hidden, when toString gives an empty string. encrypt packs the spec and
 * value as "mask|value" under AES/CBC with Util.cryptKey and the static IV, then Base64-encodes
 * the result. decrypt reverses those steps and rebuilds the object. The other methods work on the
 * plain value.
 */
package id.co.zenlabex.config;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class MaskedString {
	
	/**
	 * maskstr keeps the spec text exactly as given, so encrypt can rebuild the "mask|value"
	 * payload.
	 */
	private String str, maskstr;
	/**
	 * One entry is the count of leading characters shown; two entries are the counts of leading
	 * and trailing characters shown.
	 */
	private int[] mask;
	private boolean hide;
	private Logger log = Logger.getLogger(getClass());
	
	private static byte[] iv = {00,01,02,03,04,05,06,07,
		   						8,9,10,11,12,13,14,15};

	// the actual IV is each byte of the table above XORed with 0x1B
	static{
		// Runs once at class load and changes the shared table in place, so encrypt and decrypt
		// use the same IV.
		for(int i = 0,il = iv.length; i < il; i++)
			iv[i] = ((byte)(iv[i] ^ 0x1B));
	}
	
	
	/**
	 * Create a new instance of MaskedString
	 * @param str : original string
	 * @param mask : mask lengths separated by ';'
	 * @param hide : hide the string
	 */
	public MaskedString(String str, String mask, boolean hide) {
		super();
		this.str = str;
		this.maskstr = mask;
		// Each ';' part must be an integer: an empty mask gives [""], and parseInt then throws
		// NumberFormatException.
		String[] masks = mask.split(";");
		this.mask = new int[masks.length];
		for(int i = 0, il = masks.length; i < il; i++)
			this.mask[i] = Integer.parseInt(masks[i]);
		this.hide = hide;
	}

	/**
	 * Create a new instance of MaskedString
	 * @param str : original string
	 * @param mask : mask lengths separated by ';'
	 */
	public MaskedString(String str, String mask) {
		super();
		this.str = str;
		this.maskstr = mask;
		String[] masks = mask.split(";");
		this.mask = new int[masks.length];
		for(int i = 0, il = masks.length; i < il; i++)
			this.mask[i] = Integer.parseInt(masks[i]);
		this.hide = false;
	}

	/**
	 * Decrypt an encrypted masked string
	 * @param value : encrypted string
	 * @param hide : hide the string
	 * @return MaskedString
	 */
	public static MaskedString decrypt(String value, boolean hide){
		try{
			Cipher dcipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			dcipher.init(Cipher.DECRYPT_MODE, Util.cryptKey, new IvParameterSpec(iv));
			String dval = Util.getString(dcipher.doFinal(Util.base64Decode(value)));
			// The first '|' splits the payload, so the value may contain '|' but the mask may not;
			// "4;4|1234567890" gives mask "4;4" and value "1234567890".
			int ix = dval.indexOf('|');
			if(ix < 0)
				throw new Exception("Invalid masked string ["+value+"].");
			return new MaskedString(dval.substring(ix+1), dval.substring(0,ix), hide);
		}
		catch(Exception ex){
			// Any failure here, such as bad padding or a missing '|', is rethrown unchecked with
			// the input appended.
			throw new RuntimeException(ex.getMessage() + " [" + value + "]",ex);
		}
	}
	
	/**
	 * Decrypt an encrypted masked string
	 * @param value : encrypted string
	 * @return MaskedString
	 */
	public static MaskedString decrypt(String value){
		return decrypt(value, false);
	}
	
	/**
	 * Encrypt masked string
	 * @return encrypted masked string
	 */
	public String encrypt(){
		try{
			Cipher ecipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			ecipher.init(Cipher.ENCRYPT_MODE, Util.cryptKey, new IvParameterSpec(iv));
			return Util.base64Encode(ecipher.doFinal((maskstr+"|"+str).getBytes()));
		}
		catch(Exception ex){
			throw new RuntimeException(ex.getMessage(),ex);
		}
	}
	
	public String getValue(){
		return str;
	}
	
	/**
	 * The null test comes after the instanceof tests because instanceof is false for null.
	 */
	public static String getValue(Object val){
		if(val instanceof String)
			return (String)val;
		else if(val instanceof MaskedString)
			return ((MaskedString)val).getValue();
		else if(val == null)
			return null;
		return val.toString();
	}
	
	public boolean isHidden(){
		return hide;
	}

	public String substring(int beginIndex, int endIndex){
		return str.substring(beginIndex, endIndex);
	}
	
	public String substring(int beginIndex){
		return str.substring(beginIndex);
	}

	public String padRight(int length, String pad){
		// This appends length copies of pad and cuts the result to length: ("abc", 5, "0") gives
		// "abc00", and a longer str is truncated.
		return (str + String.format("%"+length+"s", "").replace(" ", String.valueOf(pad))).substring(0, length);
	}

	public String padLeft(int length, String pad){
		// With a one-character pad, this keeps the last length characters: ("abc", 5, "0") gives
		// "00abc".
		return (String.format("%"+length+"s", "").replace(" ", String.valueOf(pad)) + str).substring(str.length(), length + str.length());
	}
	
	public String[] split(String str){
		return this.str.split(str);
	}

	
	@Override
	public String toString(){
		try{
			if(hide)
				return "";
			// The masked result keeps the original length: "1234567890" with "4" gives
			// "1234******".
			if(mask.length == 1){
				StringBuffer sb = new StringBuffer();
				int sl = str.length();
				sb.append(str.substring(0,Math.min(mask[0],sl)));
				while(sb.length() < sl)
					sb.append("**********");
				sb.setLength(sl);
				return sb.toString(); 
			}
			else if(mask.length == 2){
				int sl = str.length();
				int m0 = mask[0];
				int m1 = mask[1];
				int ml = m0+m1;
				// The two visible parts must leave something to hide: "4;4" gives "1234**7890",
				// while "0;10" (10 is not less than 10) returns the full string, as does any other
				// number of mask entries.
				if(ml < sl){
					StringBuffer sb = new StringBuffer();
					sb.append(str.substring(0,m0));
					int slx = sl - m1; 
					while(sb.length() < slx)
						sb.append("**********");
					sb.setLength(slx);
					sb.append(str.substring(sl - m1));
					return sb.toString();
				}
			}
			return str;
		}
		catch(Exception ex){
			log.warn(ex.getMessage(), ex);
			return "******";
		}
	}
	
	public static void main(String[] args){
		try{
			BasicConfigurator.configure();
			
			System.out.println(">>> ["+(new MaskedString("1234567890", "0;10"))+"]");
			System.out.println(">>> ["+(new MaskedString("1234567890", "4"))+"]");
			System.out.println(">>> ["+(new MaskedString("1234567890", "0;4"))+"]");
			System.out.println(">>> ["+(new MaskedString("1234567890", "4;4"))+"]");
			System.out.println(">>> "+(new MaskedString("12345=7890", "4;4")).split("=")[1]);
		}
		catch(Exception ex){ex.printStackTrace();}
	}
}

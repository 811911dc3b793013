/*
 * Sends contact-sync requests as HTTP(S) POSTs to endpoints built from a mutable static base URL,
 * and returns the response bodies as bytes or UTF-8 strings. HttpGet, both HttpPost forms and
 * syncContacts all go through doRequest, which opens its connection with getURLConnection and can
 * be aborted through a ConnObservable. setBaseUrl and setSyncUrl rewrite the shared static URLs
 * that the getters read, so those getters reflect the last call. The class also provides MD5/SHA-1
 * hex digests, a browser-style user agent, a walker that fills an Auth from an XML reply, avatar
 * download and random digit strings.
 */
package com.chinamobile.icloud.im.sync.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.chinamobile.contacts.sdk.utils.HttpsHostnameVerifier;
import com.chinamobile.contacts.sdk.utils.HttpsX509TrustManager;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.platform.ContactManager;
import com.chinamobile.icloud.im.sync.platform.SyncContactJsonProducer;
import com.chinamobile.icloud.im.sync.util.http.entity.ContentProducer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public final class HttpUtils {
	/**
	 * Read once from the "contacts.sync.url" system property. Every URL field below is computed
	 * from it at class load, and setBaseUrl later recomputes only the non-final ones.
	 */
	public static String BASE_URL = System.getProperty("contacts.sync.url", "https://sync.example/");
	public static final String URL_SYNC = "mcloud/jsonrpc_api.php";
	public static final String URL_RPC = "mcloud/jsonrpc_api.php";
	public static final String URL_MCLOUD = "dev/mcloud/jsonrpc_api.php";
	public static String BASE_URL_MCLOUD = BASE_URL + URL_SYNC;
	public static String BASE_URL_PIM= BASE_URL + "pim/jsonrpc_api.php";
	/**
	 * This is final and copied at class load, so it keeps the startup base URL, as does AUTH_URI.
	 * getAoiUrl therefore ignores any later setBaseUrl call.
	 */
	private static final String BASE_URL_HTTPS = BASE_URL;
	private static final String BASE_URL_OUTER = "https://sync.example/";
	
	private static String SYNC_URL_1 = BASE_URL + URL_SYNC;
	/**
	 * Starts out equal to SYNC_URL_1, but after that only setSyncUrl changes it. setBaseUrl
	 * updates SYNC_URL_1 and leaves this field alone.
	 */
	private static String SYNC_URL = SYNC_URL_1;
	
	public static final String MONITORLOG_LOGSETTINGINFO_URL = "https://10.17.37.116:8030/logupload/api/logSetting/getLogSetting";
	public static final String MONITORLOG_LOGUPLOAD_URL = "https://10.17.37.116:8030/logupload/api/log/errorUpload.action";
	
	public static final String PARAM_UID = "userId";
	public static final String PARAM_USERNAME = "username";
	public static final String PARAM_PASSWORD = "password";
	public static final String PARAM_TYPE = "authType";
	public static final String PARAM_TOKEN = "password";
	public static final String PARAM_MOBILE = "mobile";
	public static final String PARAM_QUERY = "query";
	public static final String AUTH_URI = BASE_URL_PIM;
	public static final String QUERYACTION = "queryContactCount";
	private static String LOGIN_URI = BASE_URL + "c/jsonrpc_api.php?%s";
	
	private static final int IO_BUFFER_SIZE = 4 * 1024; 
	
	private static final double PREVIOUS_VERSION = 3.1;
	public static final int HTTP_REQUEST_TIMEOUT_MS = 60000;
	public static final int SO_TIMEOUT_MS = 120000;
	/**
	 * doRequest always sets the method to POST, so this sends a POST with an empty body. Any
	 * exception is printed and turned into a null result.
	 */
	public static String HttpGet(String url, ConnObservable observable) {
		String result = null;
		try {
			byte[] ret = doRequest(url, observable, null, false);
			if (ret != null) {
				result = new String(ret, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Writes the producer's body and decodes the reply as UTF-8. Any failure is printed and yields
	 * null.
	 */
	public static String HttpPost(String url, ConnObservable observable,
			ContentProducer producer, boolean isCompression) {
		String result = null;
		try {
			byte[] ret = doRequest(url, observable, producer, isCompression);
			if (ret != null) {
				result = new String(ret, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns "" for null or empty input. Each char is narrowed to its low 8 bits rather than
	 * charset-encoded: 'A' (0x41) stays 0x41, while U+4E2D becomes 0x2D. The 16 digest bytes
	 * become 32 lowercase hex digits.
	 */
	public static String MD5(final String s) {
		if(TextUtils.isEmpty(s)){
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			char[] chars = s.toCharArray();
			byte[] bytes = new byte[chars.length];
			for(int i=0;i<chars.length;i++){
				bytes[i] = (byte)chars[i];
			}
			byte[] digest = md.digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask maps the signed byte into 0..255. Values below 0x10 need the padding
				// because toHexString drops the leading zero: 0x0A would otherwise give "a"
				// instead of "0a".
				int a = b & 0xFF;
				if(a < 0x10){
					sb.append("0");					
				}
				sb.append(Integer.toHexString(a));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return "";
	}
	
	/**
	 * 进行SHA1加密
	 */
	public static String Sha1(String val) {  
        MessageDigest sha;  
        try {  
            sha = MessageDigest.getInstance("SHA-1");  
        } catch (Exception e) {  
            e.printStackTrace();  
            return "";  
        }  
        // Uses the platform default charset and does no null check, so a null value throws a
        // NullPointerException here instead of returning "". The result is 40 hex digits.
        sha.update(val.getBytes());  
        byte[] bytes = sha.digest();  
        StringBuilder sb = new StringBuilder();  
        for (byte b : bytes) {  
        	int a = b & 0xFF;  
            if(a < 0x10){  
                sb.append("0");                                        
            }  
            sb.append(Integer.toHexString(a));                                        
        }  
        return sb.toString();  
    } 

	public static void setBaseUrl(String server) {
		if (server != null) {
			int index = server.indexOf("/",9);
			if (index != -1) {
				BASE_URL = server.substring(0, index+1);
			} else {
				BASE_URL = server;
			}
			BASE_URL_MCLOUD = BASE_URL + URL_SYNC;
			BASE_URL_PIM= BASE_URL + "pim/jsonrpc_api.php";
			LOGIN_URI = BASE_URL + "c/jsonrpc_api.php?%s";
			SYNC_URL_1 = BASE_URL + URL_SYNC;
		}
	}
	
	/**
	 * Keeps the full URL as SYNC_URL, so getSyncUrl returns it exactly, while the other derived
	 * URLs use only its host root.
	 */
	public static void setSyncUrl(String syncUrl){
		SYNC_URL =  syncUrl;
		setBaseUrl(syncUrl);
	}
	
	public static String getPimSyncUrl() {
		return BASE_URL_PIM;
	}
	
	/**
	 * Rebuilt from the current BASE_URL on every call, so after setBaseUrl it gives the same value
	 * as getPimSyncUrl.
	 */
	public static String getReportUrl() {
		return BASE_URL + "pim/jsonrpc_api.php";
	}
	
	public static String getSyncUrl() {
		return SYNC_URL;
	}
	
	public static String getAoiUrl() {
		return BASE_URL_HTTPS + URL_SYNC;
	}
	
	
	/**
	 * Maps the three legacy language codes to their current forms. Any other code, and null,
	 * passes through unchanged.
	 */
	private static String convertObsoleteLanguageCodeToNew(String language) {
		if (language == null) {
			return null;
		}
		switch(language) {
		case "iw": return "he";
		case "in": return "id";
		case "ji": return "yi";
		default: return language;
		}
    }
	
	/**
	 * Builds the platform part of the string. For example, release "9", locale zh_CN, a release
	 * build with model "X" and build id "ABC" give "9; zh-cn; X Build/ABC".
	 */
	public static String getCurrentUserAgent() {
		Locale locale = Locale.getDefault();
		StringBuilder buffer = new StringBuilder();
		String version = Build.VERSION.RELEASE;
        // A release name that does not start with a digit is replaced by PREVIOUS_VERSION, which
        // appends as "3.1". An empty release name gives "1.0".
        if (version.length() > 0) {
        	if (Character.isDigit(version.charAt(0))) {
        		buffer.append(version);
        	} else {
        		buffer.append(PREVIOUS_VERSION);
        	}
        } else {
            buffer.append("1.0");
        }
        buffer.append("; ");
        buffer.append(convertObsoleteLanguageCodeToNew(locale.getLanguage()));
        String country = locale.getCountry();
        buffer.append("-");
        buffer.append(country.toLowerCase());
        buffer.append(";");
        // The device model is added only on release builds, whose codename is "REL".
        if ("REL".equals(Build.VERSION.CODENAME)) {
            final String model = Build.MODEL;
            if (model.length() > 0) {
                buffer.append(" ");
                buffer.append(model);
            }
        }
        
        final String id = Build.ID;
        if (id.length() > 0) {
            buffer.append(" Build/");
            buffer.append(id);
        }
        
        // The built buffer fills the first %s and "Mobile " fills the second.
        return String.format(
				"Mozilla/5.0 (Linux; U; Android %s)"
						+ "AppleWebKit/534.30 (KHTML, like Gecko) "
						+ "Version/4.0 %s Safari/534.30",
				buffer, "Mobile ");
    }
	
	/**
	 * Copies in 4 KB chunks until end of stream. It neither flushes nor closes either stream; the
	 * caller owns both.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	public static byte[] doRequest(String url, ConnObservable observable,
			ContentProducer producer, boolean isCompression) throws Exception{
		return doRequest(url, observable, producer, isCompression, null);
	}
	
	/**
	 * Performs one POST: it configures the connection, streams the producer's body, reads the
	 * whole reply into memory and gunzips it when the server flags it. The connection is always
	 * disconnected and the observer detached on the way out.
	 */
	public static byte[] doRequest(String url, ConnObservable observable,
			ContentProducer producer, boolean isCompression, HashMap<String, String> headers) throws Exception {
		
		final HttpURLConnection connection = getURLConnection(url);
		// drops the connection in the background when the observable reports a change
		ConnObserver observer = new ConnObserver() {

			@Override
			public void connChange() {
					if (connection != null){
						// Disconnect runs on its own thread, so the thread that signals the change
						// does not perform the teardown itself.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								connection.disconnect();
								
							}
						}).start();
					}
			}
		};
		InputStream is = null;
	    OutputStream buffer = null;
	    OutputStream out = null;
	    ByteArrayOutputStream bo = null;
	    boolean isGzip = false;
		try {
			connection.setDoInput(true);  
	        connection.setDoOutput(true);
	        connection.setRequestMethod("POST");
	        connection.setRequestProperty("Connection", "Keep-Alive");
	        connection.setRequestProperty("Charset", "GB2312");
	        connection.setRequestProperty("content-type", "text/html");
	        
	        
	        // Caller headers are applied after the defaults, and setRequestProperty replaces an
	        // existing value, so a header with the same name overrides the default.
	        if(headers!=null){
		        Set<String> keys = headers.keySet();
		        for (String key:keys) {
		        	String value = headers.get(key);
		        	connection.setRequestProperty(key, value);
				}
		      
	        }
	        connection.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
	        connection.setReadTimeout(HTTP_REQUEST_TIMEOUT_MS);
	        // This only asks the server to compress. Whether the reply is decompressed depends on
	        // the response header checked below, not on this flag.
	        if(isCompression){
	      	  	connection.setRequestProperty("Compress", "gzip");
			}
	        connection.connect();	        
	        // The observer is attached only after connect, so a change signalled before this point
	        // does not abort the request. The finally block always detaches it.
	        observable.attach(observer);
	        out = connection.getOutputStream();
	        
	        if (null != producer) {
				// A SyncContactJsonProducer is closed right after it has written the body.
				producer.writeTo(out);
				if(producer instanceof SyncContactJsonProducer){
					((SyncContactJsonProducer) producer).close();
				}
			}
	        is = connection.getInputStream();

	        connection.getResponseCode();
	        // a gzip body is announced by the "Compresss" response header
	        String isOptimize = connection.getHeaderField("Compresss");
	        if(isOptimize != null && isOptimize.equals("gzip")){
	        	isGzip = true;
	        }
			
	        byte[] contentByte = null;
	        // This branch copies the raw bytes. A null stream gives an empty array.
	        if(!isGzip || is == null){
	        	bo = new ByteArrayOutputStream();
	            buffer= new BufferedOutputStream(bo, IO_BUFFER_SIZE);
	            if(is != null){
	            	copy(is, buffer);
	            }	            
	            buffer.flush();
	            contentByte = bo.toByteArray();	           
	            buffer.close();
	            buffer = null;
	        }else{//使用GZIPInputStream解压缩
	        	GZIPInputStream  inGZ= new GZIPInputStream (new BufferedInputStream(is));	        	
	            bo = new ByteArrayOutputStream();
	            buffer= new BufferedOutputStream(bo, IO_BUFFER_SIZE);	            
	            copy(inGZ, buffer);
	            buffer.flush();
	            contentByte = bo.toByteArray();
	            inGZ.close();
	        }
	        
	        // The output stream is closed only after the whole reply has been read.
	        out.close();
			out = null;
			if(buffer != null){
				buffer.close();
				buffer = null;
			}
	        
	        if(is != null){
	        	is.close();
		        is = null;
	        }	        
	        return contentByte;

		} catch (Exception e) {
			// On failure the open streams are closed and the exception is rethrown; the finally
			// block still disconnects and detaches.
			if (is != null) {
				is.close();
			}
			if (buffer != null) {
				buffer.close();
			}
			if (out != null) {
				out.close();
			}
			throw e;

		} finally {
			observable.detach(observer);
			if (connection != null){
				connection.disconnect();
			}
		}
	}

	/**
	 * For URLs starting with the lowercase prefix "https", installs a TLS context built with
	 * HttpsX509TrustManager and HttpsHostnameVerifier. Exceptions are printed, so a malformed URL
	 * returns null, and doRequest then fails on its first setter.
	 */
	public static HttpURLConnection getURLConnection(String url){
		HttpURLConnection connection = null;
		try{
			URL url1 = new URL(url);
			connection = (HttpURLConnection) url1.openConnection();
			if   (url.startsWith("https")){
				SSLContext sc = SSLContext.getInstance("TLS"); 

				sc.init(null, new TrustManager[] { new HttpsX509TrustManager() },   
							new SecureRandom()); 
				((HttpsURLConnection) connection).setSSLSocketFactory(sc.getSocketFactory());
				((HttpsURLConnection) connection).setHostnameVerifier(new HttpsHostnameVerifier()); 
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return connection;
	}

	/**
	 * Parses an XML reply and copies the recognised fields into auth. On a parse error the
	 * exception goes to ContactManager and auth keeps whatever it held before.
	 */
	public static void transformXmlToDom(String source, Auth auth) {
		try {
			
			// Removes every U+FEFF character anywhere in the text, not only a leading byte-order
			// mark, before trimming and parsing.
			Pattern p = Pattern.compile("\\ufeff", Pattern.UNICODE_CASE);
			Matcher m = p.matcher(source);
			String str = m.replaceAll("");
			
			
			DocumentBuilderFactory objDocumentBuilderFactory;
			DocumentBuilder objDocumentBuilder;
			Document objDocument;
			objDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
			objDocumentBuilder = objDocumentBuilderFactory.newDocumentBuilder();
			objDocument = objDocumentBuilder.parse(new InputSource(
					new StringReader(str.trim())));
			Element root = objDocument.getDocumentElement();
			stepThrough(root, auth);
		} catch (Exception e) {
			ContactManager.getInstance().onThrowException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Walks the tree depth-first. A text node is assigned according to its parent element's name,
	 * so <r><session_key>abc</session_key></r> recurses into session_key and calls
	 * setSessionkey("abc").
	 */
	private static void stepThrough(Node startNode, Auth auth) {
		String nodeName = startNode.getNodeName();
		Node child = startNode.getFirstChild();
		while (null != child) {
			switch (child.getNodeType()) {
			case Node.TEXT_NODE:
				// When an element has several text children, the last one wins. Text under element
				// names not listed here is ignored.
				switch (nodeName) {
				case "user_id_139":
					auth.setUserId(((Text) child).getData());
					break;
				case "phonenumber":
					auth.setUsername(((Text) child).getData());
					break;
				case "session_key":
					auth.setSessionkey(((Text) child).getData());
					break;
				case "error":
				case "error_response":
					auth.setAuth(false);
					auth.setMessage(((Text) child).getData());
					break;
				case "session":
					auth.setSession(((Text) child).getData());
					break;
				}
				break;
			// Any node that is not a text node is recursed into.
			default:
				stepThrough(child, auth);
				break;
			}
			child = child.getNextSibling();
		}
	}

	/**
	 * Compression is requested only when the producer is a SyncContactJsonProducer that reports
	 * it. Unlike HttpPost, exceptions propagate to the caller.
	 */
	public static String syncContacts(String url, ConnObservable observable,
			ContentProducer producer) throws Exception {
		boolean isCompression = false;
		if(producer instanceof SyncContactJsonProducer){
			isCompression = ((SyncContactJsonProducer) producer).getCompressStatus();
		}
		
		byte[] ret = doRequest(url, observable, producer, isCompression);
		if (ret != null) {
			return new String(ret, "UTF-8");
		} else {
			return null;
		}
	}
	
	/**
	 * Uses a plain connection without the TLS setup from getURLConnection. It decodes the image
	 * and re-encodes it as JPEG at quality 95, returning null on any failure.
	 */
	public static byte[] downloadAvatar(String address){
		try {
			URL url = new URL(address);
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			http.connect();

			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap bigBitmap = BitmapFactory.decodeStream(http.getInputStream(), null, options);
				// The width*height*4 value is only the initial buffer size. If the stream is not a
				// decodable image, bigBitmap is null and this line throws; the exception is
				// reported and null is returned.
				ByteArrayOutputStream out = new ByteArrayOutputStream(bigBitmap.getWidth() * bigBitmap.getHeight() * 4);
				bigBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);

				out.flush();
				out.close();
				bigBitmap.recycle();
				return out.toByteArray();
			} finally {
				http.disconnect();
			}
			
		} catch (Exception e) {
			ContactManager.getInstance().onThrowException(e);
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns length random decimal digits, keeping leading zeros; for example, 4 might give
	 * "0372". Zero or a negative length gives "".
	 */
	public static String generateString(int length) {
		StringBuilder builder = new StringBuilder();
		Random ran = new Random();
		for (int i = 0; i < length; i++) {
			builder.append(ran.nextInt(10));
		}
		return builder.toString();
	}
	
	/**
	 * Sends content, encoded with the default charset, as the body. A fresh ConnObservable, not
	 * held anywhere else here, is passed, and failures yield null.
	 */
	public static String HttpPost(String url, final String content) {
		String result = null;
		try {
			byte[] ret = doRequest(url, new ConnObservable(), new ContentProducer(){

				@Override
				public void writeTo(OutputStream outstream) throws IOException {
					outstream.write(content.getBytes());
					outstream.flush();
					outstream.close();
				}}, false);
			if (ret != null) {
				result = new String(ret, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}

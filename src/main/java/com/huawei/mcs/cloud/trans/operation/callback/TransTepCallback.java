/*
 * Turns the lifecycle events of one HTTP transfer into status changes and callbacks on a shared
 * McsOperation. onStart marks the operation running, and onProcess forwards progress.
 * onResponseCode accepts only 200, 206 and 302 and throws UnsupportedHttpCodeException for any
 * other code. onResult reads the body, parses a code and description, and fires success or error.
 * onError sorts the throwable into an McsError by type or class name, stores its message, and
 * fires an error event unless the operation is already canceled.
 */
package com.huawei.mcs.cloud.trans.operation.callback;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.api.patch.IHttpRequest;
import com.huawei.mcs.api.patch.SimpleHttpCallback;
import com.huawei.mcs.api.patch.exception.TepParamErrorException;
import com.huawei.mcs.api.patch.exception.UnsupportedHttpCodeException;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.util.McsResponseResultParser;
import okhttp3.Response;


public class TransTepCallback extends SimpleHttpCallback {
    
    private static final String TAG = "TransTepCallback";
    
    /**
     * Every handler writes the result and status of this operation, and every event is sent
     * through its mcsCallback with its mInvoker.
     */
    private McsOperation mcsOperation;
    
    public TransTepCallback(McsOperation operation) {
        this.mcsOperation = operation;
    }
    
    /**
     * Matches on the exact fully qualified class name rather than instanceof, so subclasses of
     * these exceptions do not match.
     */
    private boolean isHttpNoResponseError(Throwable e) {
    	String errorName = e.getClass().getName();
    	Logger.d(TAG, "isHttpNoResponseError name:" + errorName);

        return "ch.boye.httpclientandroidlib.NoHttpResponseException".equals(errorName)
               || "org.apache.http.NoHttpResponseException".equals(errorName);
    }
    
    
    /**
     * Uses the same exact-name matching, so an IOException subclass that is not listed here falls
     * through to the later branches of onError.
     */
    private boolean isSocketError(Throwable e) {
    	String errorName = e.getClass().getName();
    	Logger.d(TAG, "isSocketError name:" + errorName);
    	
        if ("java.net.ConnectException".equals(errorName)
               ||"java.net.SocketException".equals(errorName)
               ||"java.net.SocketTimeoutException".equals(errorName)               
               ||"org.apache.http.conn.ConnectTimeoutException".equals(errorName)               
             		|| "org.apache.http.conn.ConnectionPoolTimeoutException".equals(errorName)
             		|| "org.apache.http.conn.HttpHostConnectException".equals(errorName)
             		|| "org.apache.http.ConnectionClosedException".equals(errorName) 
             		|| "ch.boye.httpclientandroidlib.conn.HttpHostConnectException".equals(errorName)
             		|| "ch.boye.httpclientandroidlib.conn.ConnectionPoolTimeoutException".equals(errorName)
             		|| "ch.boye.httpclientandroidlib.conn.ConnectTimeoutException".equals(errorName) 
             		|| "ch.boye.httpclientandroidlib.ConnectionClosedException".equals(errorName)
             		|| "java.io.EOFException".equals(errorName)
             		|| "java.io.IOException".equals(errorName) 
             		
             		|| "java.net.UnknownHostException".equals(errorName)
                ) {
                return true;
            } else {
            	return false; 
            }
     }


     @Override
     public void onCancel(IHttpRequest httpClient) {
         Logger.d(TAG, "onCancel");
         super.onCancel(httpClient);
    }
    

    @Override
    public void onError(IHttpRequest httpClient, Throwable throwable) {
        Logger.e(TAG, "onError, requestID = " + httpClient.getRequestID());
        Logger.e(TAG, String.valueOf(throwable));
        // A canceled operation gets no error event, and its result is left as it was.
        if(this.mcsOperation.status == McsStatus.canceled) {
        	 Logger.e(TAG, "onError, event = error, curStatus = canceled");
             return ;
        }
        // Returns early, because the branches below call getMessage on the throwable; the error
        // event carries no description.
        if(throwable == null) {
            this.mcsOperation.result.mcsError = McsError.sdkInnerError;
            this.mcsOperation.mcsCallback(this.mcsOperation.mInvoker, null, McsEvent.error, null);
            return;
        }
        // The first check that matches decides the error. For example, a
        // java.net.SocketTimeoutException fails the no-response names and then matches the socket
        // list, so it becomes SocketError.
        if(throwable instanceof UnsupportedHttpCodeException) {
            Logger.e(TAG, "onError, event = error, UnsupportedHttpCodeException");

    		this.mcsOperation.result.httpCode = String.valueOf(((UnsupportedHttpCodeException)throwable).getHttpCode());
    		this.mcsOperation.result.mcsError = McsError.HttpError;
	  	}else if (isHttpNoResponseError(throwable)) {
	  		Logger.e(TAG, "onError, event = error, NoResponse");
	  		this.mcsOperation.result.mcsError = McsError.NoResponse;
	  	} else if (isSocketError(throwable)) {
            this.mcsOperation.result.mcsError = McsError.SocketError;
	  		Logger.e(TAG, "onError, event = error, isSocketError");
	  	} else if (throwable instanceof TepParamErrorException){
	  		Logger.e(TAG, "onError, event = error, TepParamErrorException");
	  		this.mcsOperation.result.mcsError = McsError.IllegalInputParam;
		} else {
			Logger.e(TAG, "onError, event = error, sdkInnerError");
	  		//其它网络原因造成的错误
	  		this.mcsOperation.result.mcsError = McsError.sdkInnerError;
		}
			
		// Every classified case overwrites mcsDesc with the throwable message, which may be null.
		this.mcsOperation.result.mcsDesc = throwable.getMessage();
		
		this.mcsOperation.mcsCallback(this.mcsOperation.mInvoker, null, McsEvent.error, null);
	}

    @Override
    public void onFinish(IHttpRequest httpClient) {
		Logger.i(TAG, "onFinish");
    	super.onFinish(httpClient);
    }

    @Override
    public void onPause(IHttpRequest httpClient) {
    	Logger.i(TAG, "onPause");
    }

    @Override
    public void onProcess(IHttpRequest httpClient, long currentLength, long contentLength) {
    	Logger.d(TAG, "onProcess");
    	McsParam param = new McsParam();
    	// The total comes first and the current length second; for example, contentLength 1000 and
    	// currentLength 250 give {1000, 250}.
    	param.paramLong = new long[]{contentLength, currentLength};
    	
    	this.mcsOperation.mcsCallback(this.mcsOperation.mInvoker, null, McsEvent.progress, param);
	}

	@Override
	public void onResponseCode(IHttpRequest httpClient, Response response) 
			throws UnsupportedHttpCodeException {
		int responseCode = response.code();
		
		// Any other code, for example 404, throws. onError maps that exception to HttpError and
		// records its code as httpCode; accepted codes are recorded on the next line.
		if (responseCode != 200 && responseCode != 206 && responseCode != 302) {
			throw new UnsupportedHttpCodeException(response.code());
		}
		this.mcsOperation.result.httpCode = String.valueOf(response.code());
	}

	@Override
	public void onResult(IHttpRequest httpClient, Response response) {
	    byte[] responseBytes = null;
	    // A failure while reading the body goes through onError, so it is classified like a
	    // transport error; for example, a plain java.io.IOException becomes SocketError.
	    try {
            responseBytes = response.body().bytes();
        } catch (Throwable e) {
            e.printStackTrace();
            onError(httpClient, e);
            return;
        }
        // When there are no body bytes, success is reported only for the accepted codes; for any
        // other code no event fires at all.
        if (responseBytes == null) {
            Logger.d(TAG, "onResult(), response.getBytes() = null");
			if (response.code() == 200 || response.code() == 206 || response.code() == 302) {
				this.mcsOperation.status = McsStatus.succeed;
				this.mcsOperation.mcsCallback(this.mcsOperation.mInvoker, null, McsEvent.success, null);
			}
            return;
        }
        
        Logger.d(TAG, "onResult(), response = " + new String(responseBytes));
        

        String[] result;
        // Element 0 is the code and element 1 is the description; a null element leaves the value
        // already stored in result.
        result = new McsResponseResultParser().doParse(new String(responseBytes));
        
        if (result[0] != null) {
			this.mcsOperation.result.mcsCode = result[0];
		}
		if (result[1] != null) {
			this.mcsOperation.result.mcsDesc = result[1];
		}

		McsOperation operation = this.mcsOperation;
		// A code of "0", or no code at all, counts as success. Any other code, for example "200",
		// sets McsError and the failed status and fires an error event.
		if (operation.result.mcsCode != null) {
			if (!operation.result.mcsCode.equals("0")) {
				operation.result.mcsError = McsError.McsError;
				operation.status = McsStatus.failed;	//这里的error是指产生了一个McsError
				this.mcsOperation.mcsCallback(this.mcsOperation.mInvoker, null, McsEvent.error, null);
			} else {
				operation.status = McsStatus.succeed;
				this.mcsOperation.mcsCallback(this.mcsOperation.mInvoker, null, McsEvent.success, null);
			}
		} else {
			operation.status = McsStatus.succeed;
			this.mcsOperation.mcsCallback(this.mcsOperation.mInvoker, null, McsEvent.success, null);
		}
	}
    
    
	@Override
	public void onStart(IHttpRequest httpClient) {
		Logger.i(TAG, "onStart");
		super.onStart(httpClient);
		// The status is set to running only after the superclass handler has run.
		this.mcsOperation.status = McsStatus.running;
	}

    
}

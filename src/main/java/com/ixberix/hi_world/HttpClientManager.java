/*
 * Sends one POST request per call to a server endpoint chosen by a numeric request code, and
 * returns the parsed reply. request first checks that Wi-Fi or mobile data is active. It then
 * resolves the URL through getUrl, lets the DataProvider initialise itself and supply the body,
 * opens the connection with openConnection and writes that body as UTF-8. On HTTP 200 the whole
 * reply is read by readStream and handed to the provider's parseResponse. No network, an
 * unresolvable URL, any other status, or an exception during the exchange each give null.
 */
package com.ixberix.hi_world;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpClientManager {
	
	private Context context;
	private NetworkInfo wifiNetworkInfo = null, mobileNetworkInfo = null;
	private ConnectivityManager connectivityManager;
	private PreferenceStore preferences;
	private Helper helper;
	
	// 요청 코드별 API URL
	private String getUrl(int reqCmd) {
		String mainAddr = null;
		try {
			// The base comes from the vns.server system property, or the built-in default when it
			// is unset. Each path is appended directly to it, so the base must end with a slash;
			// for example, code 1006 yields the base followed by app_vns/vns/balance/.
			mainAddr = System.getProperty("vns.server", "https://open.vns-service.example:37373/");
        	// Accepts the 23 consecutive codes 1000 to 1022, the same request codes that
        	// ManagerThread forwards.
        	switch(reqCmd) {
        		case 1000:   	return (mainAddr + "app_vns/vns/agency/");
        		case 1001:       	return (mainAddr + "app_vns/vns/renew/");
        		case 1002:       	return (mainAddr + "app_vns/vns/join/");
        		case 1003:       	return (mainAddr + "app_vns/vns/qryPw/");
        		case 1004:       return (mainAddr + "app_vns/vns/rejoin/");
        		case 1005:       	return (mainAddr + "app_vns/vns/call/");
        		case 1006:      return (mainAddr + "app_vns/vns/balance/");
        		case 1007:   return (mainAddr + "app_vns/vns/modNation/");
        		case 1008: 		return (mainAddr + "app_vns/vns/modLang/");
        		case 1009: 		return (mainAddr + "app_vns/vns/modTelNo/");
        		case 1010: 		return (mainAddr + "app_vns/vns/modEmail/");
        		case 1011: 		return (mainAddr + "app_vns/vns/modPassWord/");
        		case 1012: 	return (mainAddr + "app_vns/vns/rechargeAmt/");        		
        		case 1013: 	return (mainAddr + "app_vns/vns/recharge/");
        		case 1014: 		return (mainAddr + "app_vns/vns/flatRate/");        		
        		case 1015:  return (mainAddr + "app_vns/vns/qryMyInfo/");
        		case 1016:  return (mainAddr + "app_vns/vns/ModFlatRate/");
        		case 1017:  return (mainAddr + "app_vns/vns/qryVNS/");        		
        		case 1018:  return (mainAddr + "app_vns/vns/Counsel/");
        		case 1019:  return (mainAddr + "app_vns/vns/transReg/");
        		case 1020:  return (mainAddr + "app_vns/vns/transReq/");
        		case 1021:  return (mainAddr + "app_vns/vns/PushFlag/");
        		case 1022:  return (mainAddr + "app_vns/vns/PushChk/");
        	}
        } catch(Exception e) {
        	e.printStackTrace();
        }
		
		// Reached only for an unknown request code, and the caller passes that null on to
		// openConnection unchecked.
		return null;
	}

	/**
	 * The Context is kept for DataProvider.init in request and supplies the ConnectivityManager
	 * that isNetworkConnected queries.
	 */
	public HttpClientManager(Context cont) {
		this.context = cont;
		connectivityManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		preferences = new PreferenceStore(this.context);
		helper = new Helper(this.context);
	}
	
	
	/**
	 * Decodes the stream as UTF-8 in chunks of up to 1024 chars until end of stream and returns
	 * the text. After a read error it returns whatever was read before the error, and afterwards
	 * closes both the stream and the reader.
	 */
	public static String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
        	char[] buf = new char[1024];
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));     // 웹에서 읽어온 값을 저장할 버퍼

            while(true) {
                int cnt = reader.read(buf);
                // read returns -1 only at end of stream. A smaller count is normal, so only the
                // first cnt chars of the buffer are appended.
                if(cnt == -1) break;
                sb.append(buf, 0, cnt);
            }
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try{
            	is.close();
            	reader.close();
            } catch(IOException e) {
            	e.printStackTrace();
            }
        }
        
        return sb.toString();
    }
	

	/**
	 * An unknown request code gives a null urlValue, which makes new URL throw
	 * MalformedURLException; this method then logs it and returns null, like every other failure
	 * here.
	 */
	private HttpURLConnection openConnection(int reqCmd, String urlValue) {
		try {
			URL url = new URL(urlValue);
			int port = url.getPort();
		
			// Rebuilding from protocol, host, port and path drops any query string or fragment, so
			// ?x=1 on the input is lost. A port of -1 keeps the protocol's default port.
			URL uri = new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getPath());
		
			HttpURLConnection connection = (HttpURLConnection) uri.openConnection();
			connection.setConnectTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            
			return connection;
			
		  } catch (MalformedURLException e) {
			  Log.e("HttpClientManager", "??? MalformedURLException["+e.toString()+"]");
			  return null;

		  } catch (ProtocolException e) {
			  Log.e("HttpClientManager", "??? ProtocolException["+e.toString()+"]");
			  return null;

		  } catch (IOException e) {
			  Log.e("HttpClientManager", "??? IOException["+e.toString()+"]");
			  return null;

		  } catch (Exception e) {
			  Log.e("HttpClientManager", "??? Exception["+e.toString()+"]");
			  return null;

		  }
	}
	
	/**
	 * Only an active Wi-Fi or mobile network counts as connected; any other network type, or no
	 * active network at all (a null info), returns false.
	 */
	private boolean isNetworkConnected() {
		Log.e("HttpClientManager", "isNetworkConnected check!!");
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if(activeNetworkInfo != null) {
			if(activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				Log.e("HttpClientManager", "isNetworkConnected: true[TYPE_WIFI]");
				return true;
			}
			else if(activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				Log.e("HttpClientManager", "isNetworkConnected: true[TYPE_MOBILE]");
				return true;
			}
			else {
				Log.e("HttpClientManager", "isNetworkConnected: false");
				return false;
			}
		}
		else {
			Log.e("HttpClientManager", "isNetworkConnected: false");
			return false;
		}
	}
	
	/*
	 * POST 방식의 HTTP 요청을 서버에 전달 하여 파싱된 결과를 리턴
	 * 네트워크 연결상태를 먼저 체크함.
	 */
	public Object request(int reqCmd, Object inDataItem) {
		
		// 네트워크에 연결되어 있지 않을 경우 리턴NULL
		if (!this.isNetworkConnected()) {
			return null;
		}
		
		// inDataItem must be a DataProvider. The cast and init run outside the try below, so their
		// exceptions reach the caller instead of becoming null.
		DataProvider dataProvider = (DataProvider)inDataItem;
		
		/*
		 * 네트워크 연결이 정상인 경우 URL 확인 및 요청 Form Paramter 확인
		 */
		String reqUrl = this.getUrl(reqCmd);
		
		// The provider is initialised before getRequestBody() is read as the request body.
		dataProvider.init(this.context);

		//============================================================================
		HttpURLConnection connection =  null;
		try {
			
			// A null here means the request code was unknown or the URL could not be opened.
			connection = this.openConnection(reqCmd, reqUrl);
			if(connection == null) return null;
			
			 String reqParam = dataProvider.getRequestBody();
			 // Getting the output stream opens the connection, so the body is sent before the
			 // timeouts below are set.
			 OutputStream os = connection.getOutputStream();
			 BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			 writer.write(reqParam);
			
			 writer.flush();
			 writer.close();
			 os.close();
			
			connection.setConnectTimeout(5000);
			// The 5-second read timeout bounds the wait for the reply that getResponseCode and
			// getInputStream read.
			connection.setReadTimeout(5000);
			connection.connect();
			
			
			final int responseCode = connection.getResponseCode();

			
			// Only exactly 200 counts as success; any other status, including other 2xx codes,
			// ends in null.
			if(responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inStream = connection.getInputStream();
				// Surrounding whitespace and line breaks are trimmed, so parseResponse receives
				// only the body text.
				String str = readStream(inStream).trim();
				
				/* 응답 본문을 요청별 데이터 객체로 파싱함. */
				Object obj = dataProvider.parseResponse(str);
				connection.disconnect();
				return obj;
			}
			else {
				Log.e("HttpClientManager", ">>> connection.getResponseCode()["+connection.getResponseCode()+"]");
				connection.disconnect();
			}
			
			return null;
			
		} catch(Exception e) {
			// Timeouts, I/O errors and exceptions from parseResponse all end here, are logged and
			// turn into null.
			Log.e("HttpClientManager", "??? Exception ERROR["+e+"]");
			
		}
		return null;
	}


}

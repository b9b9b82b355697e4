/*
 * Loads one ad for an AdListener over HTTP, after settling the device user-agent string that the
 * loader keeps in static fields. The first AdLoader built runs UserAgentThread and waits for it;
 * fetchUserAgent sets a raw userAgentHeader for GET requests and an encoded userAgent for the ad
 * request body. loadAds starts an AdFetchThread on this loader. fetchAds posts form parameters
 * with postAdRequest and parses the JSON reply. It then loads the image through download, which
 * follows redirects, fires the optional beacon and hit requests, and reports a four-element Vector
 * or an error code to the listener.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class AdLoader {

	/**
	 * Replaced by each loadAds call; earlier threads are not tracked.
	 */
	private Thread adThread;

	private Thread userAgentThread;

	private String adsUrl = "http://api.adnetwork.example/Advertisement/1.1/GetAds";

	private String userAgentUrl = "http://api.adnetwork.example/Advertisement/1.1/GetUserAgent?model=";

	private String setUserAgentUrl = "http://api.adnetwork.example/Advertisement/1.1/SetUserAgent?model=";

	private int width = 240;

	private int height = 320;

	private Image adImage = null;

	/**
	 * The fields from here to text are filled by fetchAds from the JSON reply and go into the
	 * Vector handed to the listener.
	 */
	private String adUrl = "";

	private String aid = "";

	private MIDlet midlet;

	private String showAt = "";

	private String adFound = "";

	private String beaconUrl = "";
	
	/**
	 * Static, so every loader shares it. It holds the URL-encoded form sent as the "ua" form
	 * parameter.
	 */
	public static String userAgent = "";

	/**
	 * The raw, unencoded string sent as the User-Agent header by download.
	 */
	private static String userAgentHeader = "";

	private AdListener listener = null;

	private String text;

	private String userAgentKey = "deviceuseragent";

	private String appStore = "other";

	private String wrapper = "";

	/**
	 * Static, so only the first AdLoader constructed runs the user-agent lookup.
	 */
	private static int userAgentCalls = 0;

	/**
	 * Set when the user-agent download returned nothing, so fetchUserAgent does not open the set
	 * page after a network failure.
	 */
	private boolean userAgentFailed = false;

	public AdLoader(
		MIDlet midlet, 
		String aid, 
		int width, 
		int height, 
		AdListener listener, 
		String appStore,
		String wrapper) {

		try {
			this.midlet = midlet;
			this.aid = aid;
			this.width = width;
			this.height = height;
			this.listener = listener;
			this.appStore = appStore;
			this.wrapper = wrapper;			
			// urlEncode leaves '%' unchanged, so encoding an already encoded value again on each
			// construction changes nothing.
			userAgent = urlEncode(userAgent);

			if (userAgentCalls == 0) {
				userAgentThread = new UserAgentThread(this);
				userAgentThread.start();
				
				try {
					// join blocks the constructing thread until the lookup ends, so userAgent is
					// settled before any ad request can be posted.
					userAgentThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// Counted after join whether or not the lookup succeeded, so later loaders never
				// retry it.
				++userAgentCalls;
				System.out.println("Count of getUserAgentInThread = "+userAgentCalls);
			}	
		} catch (Exception ex) {
		}
	}

	public final void loadAds() {
		adThread = new AdFetchThread(this);
		adThread.start();
	}

	/**
	 * Escapes only the six characters listed and copies all others as they are, including '%', '&'
	 * and '='. Example: "A b/c" becomes "A%20b%2Fc".
	 */
	private static String urlEncode(String rawData) {
		StringBuffer encodedData = new StringBuffer();
		for (int i = 0; i < rawData.length(); i++) {
			char ch = rawData.charAt(i);
			switch (ch) {
				case ':' :
					encodedData.append("%3A");
					break;
				case '/' :
					encodedData.append("%2F");
					break;
				case '-' :
					encodedData.append("%2D");
					break;
				case '<' :
					encodedData.append("%3C");
					break;
				case '>' :
					encodedData.append("%3E");
					break;
				case ' ' :
					encodedData.append("%20");
					break;
				default :
					encodedData.append(ch);
			}
		}

		return encodedData.toString();

	}//end urlEncode

	/**
	 * Loops because read may return fewer bytes than asked. For len 2500 it reads at most 1024,
	 * 1024, then 452, and throws EOFException if the stream ends first.
	 */
	private static byte[] readExactly(DataInputStream in, int len) throws IOException {
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		int remaining = len;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n == -1) {
				throw new EOFException();
			}
			bas.write(chunk, 0, n);
			remaining -= n;
		}
		return bas.toByteArray();
	}

	/**
	 * A missing key yields "" instead of an exception, so callers can compare the result with
	 * equalsIgnoreCase directly.
	 */
	private static String getJsonValue(org.json.JSONObject json, String key) {
		String value = "";
		try {
			value = json.getString(key);
		} catch (org.json.JSONException e) {
			value = "";
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Returns null on any failure. This includes download returning null, because the
	 * NullPointerException from imgBytes is caught below.
	 */
	private Image loadImage(String url) {
		Image image = null;
		System.out.println("10 "+url);

		try {
			byte[] imgBytes = download(url);
			System.out.println("11" + imgBytes.toString());
			if (imgBytes[0] == 255 && imgBytes[1] == 216) {
				System.out.println("Image Length valid ");
			}
			System.out.println("12 1");

			image = Image.createImage(imgBytes, 0, imgBytes.length);
			System.out.println("12");

		} catch (Exception ex) {
			 System.out.println(ex.toString());
		}
		System.out.println("13");

		return image;
	}

	/**
	 * Asks the platform to open the URL; a ConnectionNotFoundException is only printed.
	 */
	public final void openLink(String url) {
		try {
			midlet.platformRequest(url);
		} catch (ConnectionNotFoundException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * POSTs the form body and returns the response bytes only on status 200; any other status or
	 * failure returns null.
	 */
	private byte[] postAdRequest(String url) {
		
		byte buf[] = null;
		HttpConnection c = null;
		DataInputStream in = null;
		OutputStream out;

		try {
			// Sentinel that stays unless a status is actually read.
			int responseCode = -900;
			try {
				c = (HttpConnection) Connector.open(url);
			} catch (Exception e) {
				// a failed open leaves c null
			}

			if (c != null) {

				c.setRequestMethod(HttpConnection.POST);
				c.setRequestProperty(
					"Content-Type",
					"application/x-www-form-urlencoded");

				out = c.openOutputStream();

				// Only userAgent was encoded beforehand; aid, appStore and wrapper go into the
				// body as given.
				String params = "aid=" + aid;
				params = params + "&width=" + width;
				params = params + "&height=" + height;
				params = params + "&ua=" + userAgent;
				params = params + "&AppStore=" + appStore;
				params = params + "&wrapper=" + wrapper;

				System.out.println(params);

				out.write(params.getBytes());
				// The body must be written before getResponseCode, which sends the request and
				// reads the status.
				responseCode = c.getResponseCode();
				if (responseCode == 200) {

					in = c.openDataInputStream();
					// getLength is -1 when the server gives no length, and then the body is read
					// byte by byte until end of stream.
					int len = (int) c.getLength();

					if (len != -1) {
						// Get exactly x bytes 
						buf = readExactly(in, len);
					} else {
						// Get all the bytes 
						ByteArrayOutputStream bas = new ByteArrayOutputStream();
						int ch;
						while ((ch = in.read()) != -1) {
							bas.write(ch);
						}

						buf = bas.toByteArray();
						try {
						bas.close();
						}
						catch(Exception e)
						{
						}	
					}
					if (in != null) {
						try {
							in.close();
						} catch (IOException io) {
							io.printStackTrace();
						}
					}
				}
			}
		} catch (IOException io) {
			io.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, so the connection is closed even after an exception.
			try {
				// When Connector.open failed, c is null and there is nothing to close.
				if (c != null) {
					c.close();
				}
				c = null;
				System.gc();
			} catch (IOException io) {
				io.printStackTrace();
			}
		}
		return buf;
	}

	/**
	 * GETs the URL with the stored User-Agent header and returns the body on 200, or null
	 * otherwise.
	 */
	private static byte [] download(String url) {

		byte buf[] = null;
		HttpConnection c = null;
		DataInputStream in = null;

		try {

			int responseCode = -900;
			String responseStr = "";
			try {
				c = (HttpConnection) Connector.open(url);
			} catch (Exception e) {
				// a failed open leaves c null
			}

			if (c != null) {

			c.setRequestMethod(HttpConnection.GET);
			c.setRequestProperty("User-Agent", userAgentHeader);

			responseStr = "";
			responseCode = c.getResponseCode();

				int count = 0;
				// Follows 301, 302 and 307 through the location header, at most five hops. For 302
				// then 200, the first pass follows the redirect and the second breaks. If a sixth
				// redirect comes, the loop ends on a 3xx code and null is returned.
				while (count < 5) {
					if (responseCode == 307) {
						responseStr = c.getHeaderField("location");
						c.close();
						System.gc();

						c = (HttpConnection) Connector.open(responseStr);
						c.setRequestMethod(HttpConnection.GET);
						c.setRequestProperty("User-Agent", userAgentHeader);

						responseCode = c.getResponseCode();
					} else if (responseCode == 302) {
						responseStr = c.getHeaderField("location");
						c.close();
						System.gc();

						c = (HttpConnection) Connector.open(responseStr);
						c.setRequestMethod(HttpConnection.GET);
						c.setRequestProperty("User-Agent", userAgentHeader);

						responseCode = c.getResponseCode();
					} else if (responseCode == 301) {
						responseStr = c.getHeaderField("location");
						c.close();
						System.gc();

						c = (HttpConnection) Connector.open(responseStr);
						c.setRequestMethod(HttpConnection.GET);
						c.setRequestProperty("User-Agent", userAgentHeader);

						responseCode = c.getResponseCode();
					} else {
						break;
					}

					count++;
			}

			if (responseCode == 200) {

				in = c.openDataInputStream();
				int len = (int) c.getLength();

				if (len != -1) {
					// Get exactly x bytes 
					buf = readExactly(in, len);
				} else {
					// Get all the bytes
					ByteArrayOutputStream bas = new ByteArrayOutputStream();
					int ch;
					while ((ch = in.read()) != -1) {
						bas.write(ch);
					}

					buf = bas.toByteArray();
							try {
							bas.close();
							}
							catch(Exception e)
							{
							
							}
				}
				if (in != null) {
					try {
						in.close();
						in = null;
					} catch (IOException io) {
						io.printStackTrace();
					}					
				}
			}

	
			} 
		} catch (IOException io) {
			io.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (c != null) {
					c.close();
				}
				c = null;
				System.gc();
			} catch (IOException io) {
				io.printStackTrace();
			}
		}
		return buf;
	}
	
	/**
	 * Always calls the listener exactly once: adsReceived with the ad, or adsReceivedError(-1) when
	 * no ad was found or on an escaping exception.
	 */
	static void fetchAds(AdLoader adLoader) {
		String responseStr = null;
		Vector vAds = new Vector();
		try {
			System.getProperty("microedition.locale");
			
			
			byte[] buf = adLoader.postAdRequest(adLoader.adsUrl);
			
			if (buf != null) {
				responseStr = new String(buf);
			}		
			// Needs an object-like reply longer than two characters, so "{}" and non-JSON replies
			// fall through to the error callback.
			if (responseStr != null && responseStr.startsWith("{") && responseStr.length() > 2) {

				String imageUrlStr="";
				System.out.println("Json  new = " + responseStr);
				// Reset first, so a parse failure leaves adFound empty and the call ends in
				// adsReceivedError instead of reusing an earlier ad.
				adLoader.beaconUrl = "";
				adLoader.adFound = "";
				try {
					org.json.JSONObject json = new org.json.JSONObject(responseStr);

					adLoader.adUrl = getJsonValue(json, "url");
					imageUrlStr = getJsonValue(json, "image");			
					getJsonValue(json, "type");				
					adLoader.text = getJsonValue(json, "text");
					adLoader.showAt = getJsonValue(json, "ShowAt");
					adLoader.adFound = getJsonValue(json, "isAdFound");
					adLoader.beaconUrl = getJsonValue(json, "BeaconURL");
				
					// The beacon and hit requests below run only when the image loaded.
					adLoader.adImage = adLoader.loadImage(imageUrlStr);
					
					if(adLoader.adImage != null){
						// A BeaconURL of "false" or "" means there is no beacon to call.
						if(!adLoader.beaconUrl.equalsIgnoreCase("false") && !adLoader.beaconUrl.equalsIgnoreCase("")){
							 try{
								 System.out.println("parseBeaconData = "+adLoader.beaconUrl);	
								 byte beaconBytes[] = download(adLoader.beaconUrl);
								 String beaconResponse = new String(beaconBytes);
								 System.out.println("Becon Resposce = "+beaconResponse);
							 }catch(Exception exp){exp.printStackTrace();}
						}
						// send hit call if "ShowAt" is full
						if (adLoader.showAt.equalsIgnoreCase("full")) {
							// The response of this hit request is ignored.
							download(adLoader.adUrl);
						}
					}

				} catch (org.json.JSONException ex) {
					System.out.println("Json Parser Ex");
					ex.printStackTrace();
				} catch (Exception e) {
					System.out.println("Json Parser Ex");
					e.printStackTrace();
				}
				System.out.println("Json Parser end");				

				// Listeners read the Vector by position: image, click URL, beacon URL, text.
				if(adLoader.adFound.equalsIgnoreCase("true"))
				{
					vAds.addElement(adLoader.adImage);
					vAds.addElement(adLoader.adUrl);
					vAds.addElement(adLoader.beaconUrl);
					vAds.addElement(adLoader.text);
				}
	
			}	
		} catch (Exception e) {
			adLoader.listener.adsReceivedError(-1);
			return;
		}
		
		// Empty when the reply was missing, unparsable or had isAdFound other than "true".
		if (vAds.isEmpty()) {
			adLoader.listener.adsReceivedError(-1);
			return;
		}
		adLoader.listener.adsReceived(vAds);
	}
	
	/**
	 * Uses the value cached in PreferenceStore if present; otherwise asks the server and stores the
	 * result.
	 */
	static void fetchUserAgent(AdLoader adLoader) {		
		try {
			String url;
			String responseStr="";
			byte[] buf;
			String storedUserAgent = PreferenceStore.getValue(adLoader.userAgentKey);
			// An empty cached value means no lookup has been stored yet, so the server is asked
			// using the encoded platform name.
			if (storedUserAgent.equalsIgnoreCase("")) {

				url = adLoader.userAgentUrl + urlEncode(
					System.getProperty("microedition.platform"));		
				
				buf = download(url);
				if (buf != null) {
					responseStr = new String(buf);
				} else {
					adLoader.userAgentFailed = true;
				}						

				// A reply of "false" or "" means the server has no string for this model. If the
				// download itself worked, the set page for the model is opened in the platform
				// browser instead.
				if (responseStr.equalsIgnoreCase("false") || responseStr.equalsIgnoreCase("")) {
					if (!adLoader.userAgentFailed) {
						url =
							adLoader.setUserAgentUrl + urlEncode(
								System.getProperty("microedition.platform"));

						System.out.println("UA SET UA" + urlEncode(System.getProperty("microedition.platform")));
						try {
							adLoader.midlet.platformRequest(url);
						} catch (ConnectionNotFoundException ex) {
							ex.printStackTrace();
						}
					}				
				} else {
				userAgent = responseStr;
				// The header and the stored value keep the raw string while userAgent is encoded.
				userAgentHeader = responseStr;
				userAgent = urlEncode(userAgent);
				PreferenceStore.setValue(adLoader.userAgentKey, responseStr);
				}
			} else {
				// Cached path: both forms are rebuilt from the single stored raw string.
				userAgentHeader = storedUserAgent;
				userAgent = urlEncode(storedUserAgent);
			}
		} catch (Exception ex) {
		}
	}
}

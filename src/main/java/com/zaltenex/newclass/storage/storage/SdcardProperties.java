/*
 * Reads string settings from a bundled properties resource through a lazily created singleton.
 * getSdcardProperty asks getProperties for a Properties object, which is loaded only while the
 * cached field is still null, so a missing resource is tried again on the next call. Each
 * non-empty value is re-decoded from ISO-8859-1 bytes to UTF-8 before it is returned.
 */
package com.zaltenex.newclass.storage.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class SdcardProperties {

	private Properties properties;

	private static SdcardProperties instance;
	
	private SdcardProperties(){
	}
	
	public static SdcardProperties getInstance(){
		if(instance == null){
			instance = new SdcardProperties();
		}
		
		return instance;
	}
	
	@SuppressWarnings("resource")
	private Properties loadProperties(String propertiesPath) {
		if (propertiesPath == null || propertiesPath.equals("")) {
			return null;
		}

		Properties properties = null;
		InputStream in = SdcardProperties.class
				.getResourceAsStream(propertiesPath);
		if (in != null) {
			properties = new Properties();
			try {
				// If load throws, the empty or partly filled Properties is still returned and
				// cached.
				properties.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}finally{	//保证InputStream被释放
		        try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return properties;
	}
	
	private Properties getProperties(String propertiesName) {
		// The name argument is used only while nothing is cached; once a load succeeds, later
		// calls get the same object whatever name they pass.
		if(properties == null){
			properties = loadProperties(propertiesName);
		}
		return properties;
	}

	public String getSdcardProperty(String key) {
		String propertiesPath = "/assets/sdcard.properties";
		Properties properties = getProperties(propertiesPath);
		if (properties == null) {
			return null;
		}
		String value = properties.getProperty(key);
		if(value!=null && !value.equals("")){
			try {
				// Properties.load reads the stream as ISO-8859-1, so turning the characters back
				// into those bytes and decoding them as UTF-8 recovers text stored as UTF-8 in the
				// file.
				value = new String(value.getBytes("ISO8859-1"), "UTF-8");
				return value;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}

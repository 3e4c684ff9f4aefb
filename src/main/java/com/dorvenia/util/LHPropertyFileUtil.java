package com.dorvenia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Eagerly created singleton. Its methods keep no state between calls.
 */
public class LHPropertyFileUtil {
	private static LHPropertyFileUtil instance = new LHPropertyFileUtil();
	
	private LHPropertyFileUtil(){}
	
	public static LHPropertyFileUtil getInstance(){
		return instance;
	}
	
	/**
	 * 读取项目classpath下的配置文件中属性对应的值
	 * 
	 * @param fileName
	 *            classpath下的配置文件名
	 * @param propertyName
	 *            配置文件中的属性名称
	 * @return
	 * @throws Exception
	 */
	public String getPropertyClssLoader(String fileName, String propertyName) throws Exception {
		Properties prop = new Properties();
		// Reads through a UTF-8 Reader, so values in the file are taken as UTF-8 rather than
		// the ISO-8859-1 that Properties.load(InputStream) uses. Both are closed even when load fails.
		try (InputStream is = this.getClass().getClassLoader().getResourceAsStream(fileName);
				InputStreamReader reader = new InputStreamReader(is, "UTF-8")) {
			prop.load(reader);
		} catch (Exception e) {
			// Every failure is rethrown with the file and property names. Only the original
			// message is kept.
			throw new Exception("读取资源文件【" + fileName + "】的属性【" + propertyName + "】过程中发生错误：" + e.getMessage());
		}
		// Returns null when the property is absent.
		return prop.getProperty(propertyName);
	}

	/**
	 * 读取指定路径的配置文件中属性对应的值
	 * @param filePath
	 * @param propertyName
	 * @return
	 * @throws Exception
	 */
	public String getProperty(String filePath, String propertyName) throws Exception {
		Properties prop = new Properties();
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(filePath), "UTF-8")) {
			prop.load(reader);
		} catch (Exception e) {
			throw new Exception("读取资源文件【" + filePath + "】的属性【" + propertyName + "】过程中发生错误：" + e.getMessage());
		}
		// Leading and trailing spaces of the value are dropped; null when the property is absent.
		String value = prop.getProperty(propertyName);
		return value == null ? null : value.trim();
	}
	
	/**
	 * 将\替换为/后，去除url结尾的/
	 * @param url
	 * @return
	 */
	public String removeLastSlash(String url){//去掉结尾的／
		// The regex "\\\\" matches one backslash. Only one trailing slash is removed, so
		// "a\\dir//" becomes "a/dir/".
		String rst = url.trim().replaceAll("\\\\", "/");
		if(rst.endsWith("/")){
			return rst.substring(0, rst.length()-1);
		}else{
			return rst;
		}
	}
	
	/**
	 * 将\替换为/后，去除开头的/
	 * @param str
	 * @return
	 */
	public String removeFirstSlash(String str){
		// Only one leading slash is removed.
		String rst = str.trim().replaceAll("\\\\", "/");
		if(rst.startsWith("/")){
			return rst.substring(1, rst.length());
		}else{
			return rst;
		}
	}
	
	/**
	 * 将\替换为/后，若开头不是/则在开头添加/
	 * @param str
	 * @return
	 */
	public String prependSlash(String str){
		String rst = str.trim().replaceAll("\\\\", "/");
		if(rst.startsWith("/")){
			return rst;
		}else{
			return "/"+ rst;
		}
	}
	
	/**
	 * 将\替换为/后，若结尾不是/则在url后追加/
	 * @param url
	 * @return
	 */
	public String appendSlash(String url){
		String rst = url.trim().replaceAll("\\\\", "/");
		if(rst.endsWith("/")){
			return rst;
		}else{
			return rst + "/";
		}
	}
	/**
	 * 在url结尾追加分隔符；系统分隔符为\时，将/替换为\并去掉开头的\
	 * @param url
	 * @return
	 */
	public String appendSlashWithSystem(String url){
		// On systems whose separator is \, "/usr/local" becomes "usr\local\".
		url = url.trim().replaceAll("\\\\", "/");
		if(!url.endsWith("/")){
			url = url + "/";
		}
		if(File.separator.equals("\\")){
			url = url.replace("/", "\\");
			if(url.startsWith("\\")){
				url = url.substring(1);
			}
		}
		return url;
	}
	
	/**
	 * 去掉url结尾的分隔符；系统分隔符为\时，将/替换为\并去掉开头的\
	 * @param url
	 * @return
	 */
	public String removeSlashWithSystem(String url){//去掉结尾的／
		// With the main sample on a / system, the result is
		// "/usr/local/tomcat/webapps/ROOT/WEB-INF/config/guideStatus.properties". On a \ system,
		// the leading \ is dropped.
		url = url.trim().replaceAll("\\\\", "/");
		if(url.endsWith("/")){
			url =  url.substring(0, url.length()-1);
		}
		if(File.separator.equals("\\")){
			url = url.replace("/", "\\");
			if(url.startsWith("\\")){
				url = url.substring(1);
			}
		}
		return url;
	}
	
	public static void main(String[] args) {
		String s = "\\usr\\local\\tomcat\\webapps\\ROOT\\WEB-INF\\config\\guideStatus.properties";
		s = LHPropertyFileUtil.getInstance().removeSlashWithSystem(s);
		System.out.println(s);
		
	}
}

/*
 * Sends one GET or form POST with Apache HttpClient and returns the body as UTF-8 text. Both paths
 * turn the map into name/value pairs and share execute, which opens and closes a client on each
 * call.
 */
package com.dorvenia.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求：get的参数拼在查询串上，post的参数按表单提交；都返回响应体。
 */
public class LHHttpClientUtil {

	public static String get(String url, Map<String, String> params) throws Exception {
		URIBuilder builder = new URIBuilder(url);
		// Pairs are appended to any query already in url; the tests pass a url with its own query
		// and null params.
		builder.addParameters(toPairs(params));
		return execute(new HttpGet(builder.build()));
	}

	public static String post(String url, Map<String, String> params) throws Exception {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(toPairs(params), "UTF-8"));
		return execute(post);
	}

	private static List<NameValuePair> toPairs(Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// A null map gives an empty list, so no parameters are sent.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		return pairs;
	}

	private static String execute(HttpUriRequest request) throws Exception {
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			// The handler reads the body whatever the status code, so error pages come back as
			// ordinary text.
			return client.execute(request, response -> EntityUtils.toString(response.getEntity(), "UTF-8"));
		}
	}
}

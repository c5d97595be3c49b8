package com.taltavik.athome.util;

/**
 * Pages of the account server (a path under its address, see AtHomeHttpClient.getServerUrl),
 * as MessageFormat patterns.
 */
public class SurveyUrls {
	/** The user survey: {0} session, {1} cid, {2} client tag, {3} client code, {4} client info. */
	public static final String SURVEY_URL_DEFAULT = "/survey?session={0}&cid={1}&client={2}&code={3}&info={4}";
	/** The same survey for the servers' mode one. */
	public static final String SURVEY_URL_MODE_ONE = "/survey/one?session={0}&cid={1}&client={2}&code={3}&info={4}";
	/** The cloud service introduction for Chinese: {0} app version, {1} language. */
	public static final String INTRO_URL_CN = "/cloud/intro/cn?version={0}&lang={1}";
	/** The cloud service introduction for other languages. */
	public static final String INTRO_URL = "/cloud/intro?version={0}&lang={1}";
}

/*
 * Flattens a push XML string into a map from element name to its text, read with a pull parser.
 * Empty input returns null without parsing. Text is filed under the most recent start tag.
 */
package cn.evledex.maillauncher.helper;

import android.util.Log;

import cn.evledex.text.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PushMessageParser {
	public static HashMap parsePushXml(String popMail) throws IOException,
			XmlPullParserException {

		// Stays null when popMail is empty.
		HashMap mailMap = null;

		if (!StringUtils.isEmpty(popMail)) {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			// 实列化解析XML的pull parser对象
			XmlPullParser parser = factory.newPullParser();

			// 为pull parser输入流
			parser.setInput(new ByteArrayInputStream(popMail.getBytes()),
					"UTF-8");

			int eventType = parser.getEventType();

			String name = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The map is created at START_DOCUMENT, the first event the parser reports.
					mailMap = new HashMap();
					break;
				case XmlPullParser.START_TAG:
					// Remembers the last opened tag, so text after a child's end tag is still
					// filed under that child's name.
					name = parser.getName();
					break;
				case XmlPullParser.TEXT:
					// Repeated element names overwrite earlier entries. For example,
					// "<m><a>1</a><a>2</a></m>" ends with a mapped to "2".
					mailMap.put(name, parser.getText());
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			if (null != mailMap)
				Log.i("MailReceivedPushParserUtils", mailMap.toString());
		}
		return mailMap;
	}
}

package com.ta.utdid2.storage;

import android.util.Xml;

import com.landarix.feiji.StringDecryptor;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes the map of a Store file: one element a value, named by its type.
 */
public class XmlUtils {
   private static final String TAG_MAP = StringDecryptor.decrypt("GRcJ");
   private static final String TAG_STRING = StringDecryptor.decrypt("BwILHFhe");
   private static final String TAG_INT = StringDecryptor.decrypt("HRgN");
   private static final String TAG_LONG = StringDecryptor.decrypt("GBkXEg==");
   private static final String TAG_FLOAT = StringDecryptor.decrypt("EhoWFEI=");
   private static final String TAG_BOOLEAN = StringDecryptor.decrypt("FhkWGVNYVw==");
   private static final String ATTR_NAME = StringDecryptor.decrypt("GhcUEA==");
   private static final String ATTR_VALUE = StringDecryptor.decrypt("AhcVAFM=");
   private static final String ENCODING = StringDecryptor.decrypt("ISI/WA4=");

   public static HashMap readMap(InputStream in) throws XmlPullParserException, IOException {
      XmlPullParser parser = Xml.newPullParser();
      parser.setInput(in, ENCODING);
      HashMap map = new HashMap();
      boolean inMap = false;
      for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
         if (type != XmlPullParser.START_TAG) {
            continue;
         }
         String tag = parser.getName();
         if (TAG_MAP.equals(tag)) {
            inMap = true;
            continue;
         }
         String name = parser.getAttributeValue(null, ATTR_NAME);
         if (!inMap || name == null) {
            throw new XmlPullParserException(tag, parser, null);
         }
         if (TAG_STRING.equals(tag)) {
            map.put(name, parser.nextText());
            continue;
         }
         String value = parser.getAttributeValue(null, ATTR_VALUE);
         try {
            if (TAG_INT.equals(tag)) {
               map.put(name, Integer.valueOf(value));
            } else if (TAG_LONG.equals(tag)) {
               map.put(name, Long.valueOf(value));
            } else if (TAG_FLOAT.equals(tag)) {
               map.put(name, Float.valueOf(value));
            } else if (TAG_BOOLEAN.equals(tag)) {
               map.put(name, Boolean.valueOf(value));
            } else {
               throw new XmlPullParserException(tag, parser, null);
            }
         } catch (NumberFormatException e) {
            throw new XmlPullParserException(value, parser, e);
         }
      }
      if (!inMap) {
         throw new XmlPullParserException(TAG_MAP, parser, null);
      }
      return map;
   }

   public static void writeMap(Map map, OutputStream out) throws IOException {
      XmlSerializer serializer = Xml.newSerializer();
      serializer.setOutput(out, ENCODING);
      serializer.startDocument(ENCODING, Boolean.TRUE);
      serializer.startTag(null, TAG_MAP);
      for (Object item : map.entrySet()) {
         Map.Entry entry = (Map.Entry) item;
         Object value = entry.getValue();
         String tag;
         if (value instanceof String) {
            tag = TAG_STRING;
         } else if (value instanceof Integer) {
            tag = TAG_INT;
         } else if (value instanceof Long) {
            tag = TAG_LONG;
         } else if (value instanceof Float) {
            tag = TAG_FLOAT;
         } else if (value instanceof Boolean) {
            tag = TAG_BOOLEAN;
         } else {
            continue;
         }
         serializer.startTag(null, tag);
         serializer.attribute(null, ATTR_NAME, String.valueOf(entry.getKey()));
         if (value instanceof String) {
            serializer.text((String) value);
         } else {
            serializer.attribute(null, ATTR_VALUE, value.toString());
         }
         serializer.endTag(null, tag);
      }
      serializer.endTag(null, TAG_MAP);
      serializer.endDocument();
      out.flush();
   }
}

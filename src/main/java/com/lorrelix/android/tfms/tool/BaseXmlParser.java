/*
 * Base SAX handler that owns the raw XML bytes and a text buffer. parse() feeds the bytes to a SAX
 * parser with this object as the handler, and characters() appends all text to builder. Subclasses
 * read the buffer with the getTagContent helpers in their own endElement and must clear it
 * themselves. Parse failures are only logged, so the caller keeps whatever was gathered before the
 * error.
 */
package com.lorrelix.android.tfms.tool;

import android.util.Log;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BaseXmlParser extends DefaultHandler{
	protected byte[] data;

	// 用来缓存标签内容的
	protected StringBuilder builder = new StringBuilder();
	public BaseXmlParser(String xml){
		 // String.getBytes() encodes with the platform default charset.
		 data = xml.getBytes();
	}
	public BaseXmlParser(byte[] data){
		this.data = data;
	}
	
	
	public void parse() {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 禁止解析外部实体；不支持这些特性的解析器照常解析
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {}
		try {
			SAXParser parser = factory.newSAXParser();
			// Any exception, including one for malformed XML, lands in the catch below and is not
			// rethrown.
			parser.parse(new ByteArrayInputStream(data), this);
		} catch (Exception e) {
			Log.e("XML Parser", "解析XML失败", e);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// SAX may split one text node over several calls, so the pieces are appended rather than
		// replaced.
		builder.append(ch, start, length);
	}
	
	
	protected String getAttrValue(Attributes attr, String qName, String def){
		final String ret =  attr.getValue(qName);
		return ret != null ? ret : def;
	}
	/**
	 * A missing attribute makes getValue return null, which parseInt rejects, so def is returned.
	 * The same happens for text such as "abc" or " 5".
	 */
	protected int getAttrValueInt(Attributes attr, String qName, int def){
		try{
			def= Integer.parseInt(attr.getValue(qName));
		} catch(Exception e){}
		return def;
	}
	protected long getAttrValueLong(Attributes attr, String qName, long def){
		try{
			def= Long.parseLong(attr.getValue(qName));
		} catch(Exception e){}
		return def;
	}
	protected double getAttrValueDouble(Attributes attr, String qName, double def){
		try{
			def= Double.parseDouble(attr.getValue(qName));
		} catch(Exception e){}
		return def;
	}
	
	
	protected String getTagContent() {
		return builder.toString();
	}
	/**
	 * The whole buffer is parsed, so any surrounding whitespace makes the parse fail. For example,
	 * "12" gives 12, but a newline before the 12 gives def.
	 */
	protected int getTagContentInt(int def) {
		try{
			def = Integer.parseInt(builder.toString());
		}catch(Exception e){}
		return def ;
	}
	protected long getTagContentLong(long def) {
		try{
			def = Long.parseLong(builder.toString());
		}catch(Exception e){}
		return def ;
	}
	protected double getTagContentDouble(double def) {
		try{
			def = Double.parseDouble(builder.toString());
		}catch(Exception e){}
		return def ;
	}
}

/*
 * Turns an XML alarm list into a PageBean of Alarm objects using the SAX callbacks of
 * BaseXmlParser. The paging numbers come from attributes on the root element, and each alarm
 * element starts a new Alarm. Each child end tag copies the buffered text into that Alarm, and the
 * closing alarm tag adds it to the page. Call parse() first, then getData().
 */
package com.lorrelix.android.tfms.tool;

import com.lorrelix.android.bean.PageBean;
import com.lorrelix.android.tfms.bean.Alarm;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AlarmListParser extends BaseXmlParser{
	private static final String TAG_ROOT = "data";
	private static final String TAG_ITEM = "alarm";


	
	/**
	 * Filled as parsing proceeds. getData returns this same instance, so it is only complete after
	 * parse() has returned.
	 */
	private PageBean<Alarm> pagebean = new PageBean<Alarm>();

	// 当前正在处理的对象
	private Alarm currentItem;

	public AlarmListParser(byte[] xmldata) {
		super(xmldata);
	}

	public PageBean<Alarm> getData() {
		return pagebean;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attr) throws SAXException {
		super.startElement(uri, localName, qName, attr);
		
		// Missing or non-numeric attributes fall back to page 1, page size 10 and 0 total rows.
		if (localName.equalsIgnoreCase(TAG_ROOT)) {
			pagebean.setCurrentPage(getAttrValueInt(attr, "page", 1));
			pagebean.setPageSize(getAttrValueInt(attr, "pagesize", 10));
			pagebean.setTotalRow(getAttrValueInt(attr, "totalrow", 0));
			
		} else if (localName.equalsIgnoreCase(TAG_ITEM)) {
			currentItem = new Alarm();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);

		// End tags seen before the first alarm element change nothing except clearing the buffer.
		if (currentItem == null) {
			builder.setLength(0);
			return;
		}

		if (localName.equalsIgnoreCase("id")) {
			// Numeric children whose text does not parse get -1 instead.
			currentItem.setId(getTagContentLong(-1));
		} else if (localName.equalsIgnoreCase("nodeid")) {
			currentItem.setNodeId(getTagContentLong(-1));
		} else if (localName.equalsIgnoreCase("nodename")) {
			currentItem.setNodeName(getTagContent());
		} else if (localName.equalsIgnoreCase("type")) {
			currentItem.setType(getTagContentInt(-1));
		} else if (localName.equalsIgnoreCase("starttime")) {
			currentItem.setStartTime(getTagContent());
		} else if (localName.equalsIgnoreCase("updatetime")) {
			currentItem.setUpdateTime(getTagContent());
		} else if (localName.equalsIgnoreCase("state")) {
			currentItem.setState(getTagContent());
		} else if (localName.equalsIgnoreCase("level")) {
			currentItem.setLevel(getTagContent());
		} else if (localName.equalsIgnoreCase("keyword")) {
			currentItem.setKeyWord(getTagContent());
		} else if (localName.equalsIgnoreCase("content")) {
			currentItem.setContent(getTagContent());
		} else if (localName.equalsIgnoreCase("desc")) {
			currentItem.setDescription(getTagContent());
		}else if (localName.equalsIgnoreCase(TAG_ITEM)) {
			pagebean.add(currentItem);
		}
		
		// Clearing after every end tag keeps one element's text out of the next field.
		builder.setLength(0);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
}

/*
 * Scrolling tree built from XML: each child element becomes an item view made by a
 * CommonTreeViewAdapter, wrapped in a vertical item container together with an indented sub
 * container holding that element's own children. Containers are found again only through view
 * parents and the SUB_CONTIANER tag, which switchDisplay, expandTo and appendSubTree depend on. A
 * tree adapter must be set before loadTree or appendSubTree, since addSubTree calls it for every
 * element, and initExpand and subMargin are read while rows are built, so they must be set first.
 */
package com.lorrelix.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrelix.android.util.Util;

import java.io.StringReader;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class CommonTreeView extends ScrollView {
	/**
	 * Lets callers supply item views and react when a sub container is shown or hidden by a tap.
	 */
	public static interface CommonTreeViewAdapter {
		View createItemView(Context context, Element e, View parent);

		void onExpand(View itemview, View expand_icon_container, LinearLayout sub_container);

		void onCollapse(View itemview, View expand_icon_container, LinearLayout sub_container);
	}

	/**
	 * Shows each element's name attribute as black 20dip text and shows a short toast on expand
	 * and collapse.
	 */
	public static class DefaultCommonTreeViewAdapter implements CommonTreeViewAdapter {

		@Override
		public View createItemView(Context context, Element element, View parent) {
			TextView txt = new TextView(context);
			String name = element.attributeValue("name");
			String displayname = name;
			txt.setText(displayname);
			txt.setTextColor(Color.BLACK);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			txt.setTag(name);
			return txt;
		}

		@Override
		public void onExpand(View itemview, View expand_icon_container, LinearLayout sub_container) {
			Util.showToastShort("expand:" + itemview.getTag());
		}

		@Override
		public void onCollapse(View itemview, View expand_icon_container, LinearLayout sub_container) {
			Util.showToastShort("collapse:" + itemview.getTag());
		}

	}

	/**
	 * The expand-icon tag is searched inside the item view, so an adapter can tag a child to
	 * receive it in onExpand and onCollapse; without one, null is passed.
	 */
	public static final String EXPAND_ICON_CONTIANER = "expand_icon_container";
	public static final String ITEM_CONTIANER = "item_container";
	public static final String SUB_CONTIANER = "sub_container";

	public CommonTreeView(Context context) {
		super(context);
		init();
	}

	public CommonTreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CommonTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	LinearLayout treeview;

	/**
	 * Left indent of each sub container in dip, converted to pixels per container.
	 */
	int subMargin = 20;
	CommonTreeViewAdapter adapter;
	/**
	 * When false, sub containers start hidden unless their element has an expand attribute other
	 * than false.
	 */
	boolean initExpand = true;

	public int getSubMargin() {
		return subMargin;
	}

	public void setSubMargin(int margin) {
		this.subMargin = margin;
	}

	public void setTreeAdapter(CommonTreeViewAdapter adapter) {
		this.adapter = adapter;
	}
	public void setInitExpand(boolean initExpand){
		this.initExpand=initExpand;
	}

	/**
	 * treeview is the ScrollView's single child and the root container for top-level items.
	 */
	private void init() {
		treeview = new LinearLayout(getContext());
		treeview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		treeview.setOrientation(LinearLayout.VERTICAL);
		addView(treeview);
	}

	// Parses the xml without resolving external entities
	private static Document parseXml(String xml) throws DocumentException {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				// Each request for an external entity is answered with an empty stream instead of
				// the referenced content.
				return new InputSource(new StringReader(""));
			}
		});
		return reader.read(new StringReader(xml));
	}

	/**
	 * Adds the root element's children to whatever rows already exist; on a parse error the stack
	 * trace is printed and nothing is added.
	 */
	public void loadTree(String xml) {
		try {
			Document doc = parseXml(xml);
			Element root = doc.getRootElement();
			addSubTree(root, null);

		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks up from an item: its parent is its item container and the grandparent is the
	 * ancestor's sub container, which is made visible, then repeats from there until treeview;
	 * adapter callbacks are not invoked.
	 */
	public void expandTo(View itemview) {
		LinearLayout parent=(LinearLayout)itemview.getParent();
		if (parent!=null){
			LinearLayout grandparent=(LinearLayout)parent.getParent();
			if (grandparent!=null&&grandparent!=treeview){
				grandparent.setVisibility(View.VISIBLE);
				expandTo(grandparent);
			}
		}
	}

	public LinearLayout getTreeView() {
		return treeview;
	}

	/**
	 * Parses xml and adds its root's children inside the sub container of itemview's item
	 * container; a null itemview does nothing.
	 */
	public void appendSubTree(View itemview, String xml) {
		if (itemview != null) {
			try {
				Document doc = parseXml(xml);
				Element root = doc.getRootElement();
				addSubTree(root, (View) itemview.getParent());
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Depth-first: each child's row is attached, then its own children are built into its sub
	 * container before the next sibling.
	 */
	private void addSubTree(Element e, View parent) {

		List<Element> list = e.elements();
		for (Element element : list) {
			View itemview = adapter.createItemView(getContext(), element, parent);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(Util.dip2px(getContext(), subMargin), 0, 0, 0);
			LinearLayout sublayout = new LinearLayout(getContext());
			sublayout.setLayoutParams(params);
			sublayout.setTag(SUB_CONTIANER);
			sublayout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout itemlayout = new LinearLayout(getContext());
			itemlayout.setOrientation(LinearLayout.VERTICAL);
			itemlayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			itemlayout.addView(itemview);
			itemlayout.addView(sublayout);
			
			itemview.setOnClickListener(new SubTreeOnclickListener());

			// With a parent, rows go into that parent's sub container; top-level rows go straight
			// into treeview.
			if (parent != null) {
				LinearLayout parent_container = (LinearLayout) parent.findViewWithTag(SUB_CONTIANER);
				parent_container.addView(itemlayout);
			} else {
				treeview.addView(itemlayout);
			}
			addSubTree(element, itemlayout);
		}
		// Hides the parent's sub container after its children are added: with initExpand false, an
		// element lacking expand or with expand="false" starts collapsed; the root passed from
		// loadTree is never checked.
		if (parent!=null){
			String expand=e.attributeValue("expand");
			if (initExpand==false&&(expand==null||expand.equalsIgnoreCase("false"))){
				LinearLayout sub_container = (LinearLayout) parent.findViewWithTag(SUB_CONTIANER);
				sub_container.setVisibility(View.GONE);
			}
		}
	}

	class SubTreeOnclickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			switchDisplay(v);
		}

		/**
		 * The tapped item's parent is its item container, whose tagged sub container is toggled;
		 * the matching adapter callback runs after the visibility change.
		 */
		private void switchDisplay(View v) {
			LinearLayout sub_container = (LinearLayout) ((LinearLayout) v.getParent()).findViewWithTag(SUB_CONTIANER);
			View expand_icon_container = v.findViewWithTag(EXPAND_ICON_CONTIANER);
			if (sub_container.getVisibility() == View.GONE) {
				sub_container.setVisibility(View.VISIBLE);
				adapter.onExpand(v, expand_icon_container, sub_container);
			} else {
				sub_container.setVisibility(View.GONE);
				adapter.onCollapse(v, expand_icon_container, sub_container);
			}
		}

	}
}

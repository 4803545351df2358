/*
 * Shows an XML element tree in a CommonTreeView. onCreate loads the layout, styles the tree and
 * hands it a TreeViewAdapter. The adapter turns each dom4j Element into a row view, choosing the
 * icon from the element's type attribute and showing its name attribute in black 16dip text.
 * Expanding and collapsing a node does nothing beyond what the tree does itself.
 */
package com.lorrelix.android.tfms.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.android.tfms.BaseActivity;
import com.lorrelix.android.tfms.R;
import com.lorrelix.android.ui.CommonTreeView;

import org.dom4j.Element;

public class CustomTreeView extends BaseActivity {
    
    LinearLayout treeview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_tree_view);
        
        CommonTreeView tree = (CommonTreeView) this.findViewById(R.id.common_tree_view);
        tree.setBackgroundResource(R.drawable.listbg);
        tree.setSubMargin(16);
        tree.setTreeAdapter(new TreeViewAdapter());
        tree.setInitExpand(false);
    }
    
    /**
     * Builds one row per Element. Every row comes from ticket_level_tree_item, whatever the
     * subContainer argument holds.
     */
    class TreeViewAdapter implements CommonTreeView.CommonTreeViewAdapter {

        @Override
        public View createItemView(Context context, Element element, View subContainer) {
            View itemView = LayoutInflater.from(getBaseContext()).inflate(R.layout.ticket_level_tree_item, null);
            TextView txtName = (TextView) itemView.findViewById(R.id.item_name);
            ImageView icon = (ImageView) itemView.findViewById(R.id.item_icon);
            
            String type = element.attributeValue("type");
            String name = element.attributeValue("name");
            String displayname = name;

            // An element with no type attribute is treated as PE. Only U and P set an icon here;
            // PE and any other type keep the image the layout declares, so type="X" shows the
            // layout's default icon.
            type = (type == null ? "PE" : type);
            if(type.equals("U")) {
                icon.setImageResource(R.drawable.icon_area_0);
            }else if(type.equals("P")) {
                icon.setImageResource(R.drawable.icon_port_0);
            }else if(type.equals("PE")) {

            }
            txtName.setText(displayname);
            txtName.setTextColor(Color.BLACK);
            txtName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            
            return itemView;
        }

        /**
         * Expand and collapse add no work of their own; any change to the item view or expand icon
         * must be made here.
         */
        @Override
        public void onExpand(View itemview, View expandicon, LinearLayout subContainer) {
            
        }

        @Override
        public void onCollapse(View itemview, View expandicon, LinearLayout subContainer) {
            
        }
        
    }
    
}

/*
 * A header area that inflates view_headers and switches among its three toolbars. init looks up
 * the basic, tools and edit-text toolbars once. showHeader hides all three before revealing the
 * one that matches an id, so exactly one of them is visible after each call.
 */
package io.selrinia.selrinia.Views;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import io.selrinia.selrinia.R;

public class HeaderContainer extends RelativeLayout {

    private LayoutInflater inflater;

    private Toolbar basicToolbar;
    private Toolbar toolsToolbar;
    /**
     * Ids accepted by showHeader; any other value shows the basic toolbar.
     */
    public static final int BASIC_ACTION_BAR = 0;
    public static final int TOOLS_ACTION_BAR = 1;
    public static final int TEXT_ACTION_BAR = 2;
    private Toolbar editTextToolbar;


    public HeaderContainer(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        init();
    }

    public HeaderContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        init();
    }

    public HeaderContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        init();
    }

    public void init() {
        View view = inflater.inflate(R.layout.view_headers, this, true);
        basicToolbar = (Toolbar) view.findViewById(R.id.header_basic);
        toolsToolbar = (Toolbar) view.findViewById(R.id.header_tools);
        editTextToolbar = (Toolbar) view.findViewById(R.id.header_edit_text);
    }

    /**
     * showHeader(TOOLS_ACTION_BAR) leaves only the tools toolbar visible, while showHeader(7)
     * falls to the default case and shows the basic one.
     */
    public void showHeader(int id){
        basicToolbar.setVisibility(View.GONE);
        toolsToolbar.setVisibility(View.GONE);
        editTextToolbar.setVisibility(View.GONE);

        switch (id){
            case BASIC_ACTION_BAR:
                basicToolbar.setVisibility(View.VISIBLE);
                break;
            case TOOLS_ACTION_BAR:
                toolsToolbar.setVisibility(View.VISIBLE);
                break;
            case TEXT_ACTION_BAR:
                editTextToolbar.setVisibility(View.VISIBLE);
                break;
            default:
                basicToolbar.setVisibility(View.VISIBLE);
                break;
        }
    }
}

/*
 * Base for screens with a green toolbar: white back arrow, white title text and an optional
 * right-hand image or text action. onCreate calls initContent first, which must set the content
 * view because every toolbar and title lookup runs after it, then routes navigation to
 * exitActivity and both menu items and the right text to onRightClick. Subclasses override those
 * hooks and call the setters, which work only after onCreate has built the toolbar.
 */
package com.rallador.recpro.ui.widget;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.rallador.recpro.R;
import com.rallador.recpro.ui.NoTitleBaseActivity;

public abstract class BaseGreenActivity extends NoTitleBaseActivity {
    public String className = getClass().getSimpleName();
    protected Toolbar toolbar;
    private TextView rightText;
    private TextView toolbarTitle;

    public abstract void initContent();

    /**
     * Default back action; subclasses can override it to do work before closing.
     */
    public void exitActivity() {
        this.finish();
    }

    public void onRightClick() {

    }

    public void setToolbarBackground(int id) {
        toolbar.setBackgroundResource(id);
    }

    public void setNavigationIconRes(int id) {
        toolbar.setNavigationIcon(id);
    }

    /**
     * The menu image and the right text exclude each other: showing the image hides both text
     * forms.
     */
    public void showRightImage(int id) {
        toolbar.getMenu().findItem(R.id.item_text).setVisible(false);
        toolbar.getMenu().findItem(R.id.item_img).setVisible(true);
        toolbar.getMenu().findItem(R.id.item_img).setIcon(id);
        rightText.setVisibility(View.GONE);
    }

    public void hideRightViews() {
        toolbar.getMenu().findItem(R.id.item_img).setVisible(false);
        toolbar.getMenu().findItem(R.id.item_text).setVisible(false);
        rightText.setVisibility(View.GONE);
    }

    public void setRightText(int id) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(id);
    }

    public void setTitleText(int id) {
        toolbarTitle.setText(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The built-in title is blanked because toolbarTitle shows the screen's text instead.
        toolbar.setTitle("");
        toolbar.inflateMenu(R.menu.layout_menu_default);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitActivity();
            }
        });
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setTextColor(getResources().getColor(R.color.color_white));
        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setTextColor(getResources().getColor(R.color.color_white));
        rightText.setVisibility(View.GONE);
        setToolbarBackground(R.color.color_green);
        // Every menu item, image or text, goes to the same onRightClick hook and is reported as
        // handled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onRightClick();
                return true;
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        setNavigationIconRes(R.drawable.icon_back_white);
        setTitleColor(getResources().getColor(R.color.color_white));
        // Starts with no right-hand action; subclasses opt in with showRightImage or setRightText.
        hideRightViews();
    }

}

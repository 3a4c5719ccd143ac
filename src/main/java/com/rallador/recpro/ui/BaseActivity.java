/*
 * Base for screens with a top toolbar. onCreate first has the subclass set its layout through
 * setContentLayout, then finds the toolbar, title and right-hand text. It sets their default
 * colours and menu, sends the navigation icon to exitActivity, and sends both right-hand actions
 * to onRightActionClicked. The bar setters only work after this onCreate has run, because the bar
 * fields are null until then.
 */
package com.rallador.recpro.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.rallador.recpro.R;

public abstract class BaseActivity extends NoTitleBaseActivity {
	/**
	 * Simple name of the runtime subclass, for example "AboutUsActivity" rather than this base
	 * class.
	 */
	public String className = getClass().getSimpleName();

	/**
	 * The toolbar's back icon calls this; subclasses override it to go somewhere other than just
	 * finishing.
	 */
	public void exitActivity() {
		finish();
	}

	/**
	 * Must call setContentView. It runs inside onCreate before any lookup, so the layout must
	 * contain root_view, toolbar, toolbarTitle and rightText.
	 */
	public abstract void setContentLayout();

	// Called when the right toolbar action is clicked; subclasses override it.
	public void onRightActionClicked() {
	}

	/*
	 * Bar
	 */

	private LinearLayout rootLayout;
	private TextView rightText;
	private TextView titleText;
	protected Toolbar toolbar;

	public void setBarBackground(int resId) {
		rootLayout.setBackgroundResource(resId);
		toolbar.setBackgroundResource(resId);
	}

	public void setNavigationIconRes(int iconRes) {
		toolbar.setNavigationIcon(iconRes);
	}

	public void setRightTextColor(int colorRes) {
		rightText.setTextColor(getResources().getColor(colorRes));
	}

	/**
	 * Shows the image item and hides both text forms, so only one right-hand action is visible at
	 * a time.
	 */
	public void showRightImageAction(int resId) {
		this.toolbar.getMenu().findItem(R.id.item_text).setVisible(false);
		MenuItem item = this.toolbar.getMenu().findItem(R.id.item_img);
		item.setVisible(true);
		item.setIcon(resId);
		rightText.setVisibility(View.GONE);
	}

	public void hideMenuActions() {
		toolbar.getMenu().findItem(R.id.item_img).setVisible(false);
		toolbar.getMenu().findItem(R.id.item_text).setVisible(false);
		rightText.setVisibility(View.GONE);

	}

	public void showRightText(int resId) {
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(resId);
	}

	public void setTitleRes(int resId) {
		titleText.setText(resId);
	}

	public void setTitleText(String text) {
		titleText.setText(text);
	}

	public void setTitleTextColor(int resId) {
		titleText.setTextColor(getResources().getColor(resId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout();
		rootLayout = findViewById(R.id.root_view);
		toolbar = findViewById(R.id.toolbar);
		// The built-in title stays empty; the visible title is titleText.
		toolbar.setTitle("");
		toolbar.inflateMenu(R.menu.layout_menu_default);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exitActivity();
			}
		});
		titleText = findViewById(R.id.toolbarTitle);
		titleText.setTextColor(getResources().getColor(R.color.color_black));
		rightText = findViewById(R.id.rightText);
		rightText.setTextColor(getResources().getColor(R.color.color_green));
		rightText.setVisibility(View.GONE);
		setBarBackground(R.color.color_white);
		// Menu items and the right text call the same hook, so a subclass cannot tell which one
		// was tapped.
		toolbar.setOnMenuItemClickListener(
				new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				onRightActionClicked();
				return true;
			}
		});
		rightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRightActionClicked();
			}
		});
		setNavigationIconRes(R.drawable.icon_back);
		setTitleColor(getResources().getColor(R.color.color_black));

		// Every screen starts with all right actions hidden; subclasses reveal one later with
		// showRightText or showRightImageAction.
		hideMenuActions();
	}
}

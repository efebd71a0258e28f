/*
 * Feeds the grid popup widget its item labels, cell sizes, cell background resources and selection
 * state. Callers set the items, style and, if wanted, multi-choice mode and chosen positions, and
 * the popup then queries this adapter. The count and each label come from one shared array. Cell
 * sizes are the background drawable's minimum size scaled per style, and a cell reports as
 * selected only in multi-choice mode.
 */
package cn.branotia.community.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.branotia.community.ui.widget.GridPopup;
import cn.branotia.plugin.community.R;

import java.util.ArrayList;
import java.util.List;

public class TitleGridPopupAdapter implements GridPopup.GridPopupAdapter{
	public final static int POPUP_STYLE_GENERAL = 0;
	public final static int POPUP_STYLE_SMALL_RED = 1;
	public final static int POPUP_STYLE_SMALL_BLUE = 2;
	public final static int POPUP_STYLE_SMALL_WIDE = 3;
	/**
	 * Label array; it stays null until a setter gets usable input, and getCount and getItem both
	 * treat null as empty.
	 */
	private CharSequence[] items;
	/**
	 * Positions reported as selected; setChosen swaps in the caller's list itself, so later
	 * changes to that list are seen here.
	 */
	private List<Integer> chosen = new ArrayList<Integer>();
	private boolean multiChoice;
	private int popupStyle = POPUP_STYLE_GENERAL;
	private Context context;

	public TitleGridPopupAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items != null ? items.length : 0;
	}

	public void setItems(CharSequence[] _items) {
		// A null array is ignored and the old items stay, but an empty array replaces them and
		// gives a count of 0.
		if (_items != null) items = _items;
	}

	public void setItems(List<CharSequence> _items) {
		// A null or empty list is ignored, so the previous items are kept rather than cleared.
		if (_items != null && _items.size() > 0) {
			items = new CharSequence[_items.size()];
			for (int i = 0; i<items.length; i++) {
				items[i] = _items.get(i);
			}
		}
	}

	public void setPopupStyle(int _style) {
		popupStyle = _style;
	}

	@Override
	public CharSequence getItem(int position) {
		// Any position outside the array gives an empty string instead of throwing.
		return (items != null && position >= 0 && position < items.length) ? items[position] : "";
	}

	@Override
	public int getGridWidth() {
		// Width is the drawable's minimum width times a per-style factor, using integer maths;
		// with a minimum width of 40, general gives 80, small red or blue gives 40 and small wide
		// gives 100.
		switch (popupStyle){
		case POPUP_STYLE_GENERAL:
			return getGridDrawable().getMinimumWidth() * 2;
		case POPUP_STYLE_SMALL_BLUE:
		case POPUP_STYLE_SMALL_RED:
			return getGridDrawable().getMinimumWidth();
		case POPUP_STYLE_SMALL_WIDE:
			return getGridDrawable().getMinimumWidth() * 5 / 2;
		}
		// An unknown style value falls back to the plain minimum width.
		return getGridDrawable().getMinimumWidth();
	}

	@Override
	public int getGridHeight() {
		// General and small wide are one and a half times as tall, so a minimum height of 40 gives
		// 60; every other style uses 40.
		return (popupStyle == POPUP_STYLE_GENERAL || popupStyle == POPUP_STYLE_SMALL_WIDE) ?
				getGridDrawable().getMinimumHeight() * 3 / 2 : getGridDrawable().getMinimumHeight();
	}
	
	/**
	 * A new Drawable is loaded from resources on every call, and each branch names the same
	 * resource.
	 */
	private Drawable getGridDrawable() {
		if (popupStyle == POPUP_STYLE_SMALL_RED) {
			return context.getResources().getDrawable(R.drawable.grid_title_bg);
		} else if (popupStyle == POPUP_STYLE_SMALL_BLUE) {
			return context.getResources().getDrawable(R.drawable.grid_title_bg);
		} else {
			return context.getResources().getDrawable(R.drawable.grid_title_bg);
		}
	}

	@Override
	public int getTopRightGridRes(int indexOfToggleBt) {
		return popupStyle == POPUP_STYLE_SMALL_RED ? R.drawable.grid_title_bg : 
			(popupStyle == POPUP_STYLE_SMALL_BLUE ? R.drawable.grid_title_bg : 
				R.drawable.grid_title_bg);
	}

	@Override
	public int getTopLeftGridRes(int indexOfToggleBt) {
		return popupStyle == POPUP_STYLE_SMALL_RED ? R.drawable.grid_title_bg : 
			(popupStyle == POPUP_STYLE_SMALL_BLUE ? R.drawable.grid_title_bg : 
				R.drawable.grid_title_bg);
	}

	@Override
	public int getMiddleGridRes(int indexOfToggleBt) {
		return popupStyle == POPUP_STYLE_SMALL_RED ? R.drawable.grid_title_bg : 
			(popupStyle == POPUP_STYLE_SMALL_BLUE ? R.drawable.grid_title_bg : 
				R.drawable.grid_title_bg);
	}

	@Override
	public int getFullRightGridRes(int indexOfToggleBt) {
		return popupStyle == POPUP_STYLE_SMALL_RED ? R.drawable.grid_title_bg : 
			(popupStyle == POPUP_STYLE_SMALL_BLUE ? R.drawable.grid_title_bg : 
				R.drawable.grid_title_bg);
	}

	@Override
	public int getFullLeftGridRes(int indexOfToggleBt) {
		return popupStyle == POPUP_STYLE_SMALL_RED ? R.drawable.grid_title_bg : 
			(popupStyle == POPUP_STYLE_SMALL_BLUE ? R.drawable.grid_title_bg : 
				R.drawable.grid_title_bg);
	}

	@Override
	public int getBottomRightGridRes(int indexOfToggleBt) {
		return popupStyle == POPUP_STYLE_SMALL_RED ? R.drawable.grid_title_bg : 
			(popupStyle == POPUP_STYLE_SMALL_BLUE ? R.drawable.grid_title_bg : 
				R.drawable.grid_title_bg);
		}

	@Override
	public int getBottomLeftGridRes(int indexOfToggleBt) {
		return popupStyle == POPUP_STYLE_SMALL_RED ? R.drawable.grid_title_bg : 
			(popupStyle == POPUP_STYLE_SMALL_BLUE ? R.drawable.grid_title_bg : 
				R.drawable.grid_title_bg);
	}
	
	public void setChosen(List<Integer> _chosen) {
		if (_chosen != null) {
			chosen = _chosen;
		}
	}

	@Override
	public boolean isSelected(int position) {
		// The list is consulted only in multi-choice mode, so in single-choice mode this always
		// returns false; the int is boxed so that contains compares against Integer values.
		return isMultiChoice() ? chosen.contains(position) : false;
	}

	@Override
	public boolean isMultiChoice() {
		return multiChoice;
	}

	public void setMultiChoice(boolean _bool) {
		multiChoice = _bool;
	}
}
